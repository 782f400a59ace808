/*
 * Holds a party's shop name, TIN, PAN, contact name, mobile number, Address and an in-memory
 * Bitmap, and the nested Table interface names its database columns. Equality, hashing and
 * ordering go by sellerShopName alone and ignore case. So two parties whose shop names differ only
 * in case count as one in a HashSet and compare as 0.
 */
package com.app.vs.software.manageanybusiness.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Karighar implements Serializable , Comparable<Karighar> {

    private String id;
    private String sellerShopName;
    private String sellerPartyTIN;
    private String partyName;
    private String mobileNumber;
    private String partyPAN;
    private Address address;
    /**
     * Marked transient, so serialization skips it and a deserialized Karighar has a null bitmap.
     */
    private transient Bitmap bitmap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSellerShopName() {
        return sellerShopName;
    }

    public void setSellerShopName(String sellerShopName) {
        this.sellerShopName = sellerShopName;
    }

    public String getSellerPartyTIN() {
        return sellerPartyTIN;
    }

    public void setSellerPartyTIN(String sellerPartyTIN) {
        this.sellerPartyTIN = sellerPartyTIN;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPartyPAN() {
        return partyPAN;
    }

    public void setPartyPAN(String partyPAN) {
        this.partyPAN = partyPAN;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "\nParty => id:"+id+", sellerShopName:"+sellerShopName+", sellerPartyTIN:"+sellerPartyTIN+
                ", partyName:"+partyName+", mobileNumber:"+mobileNumber+", partyPAN:"+partyPAN+", bitmap"+
                bitmap+", "+address;
    }

    /**
     * Each character passes through upper case and then lower case before the usual 31 * h step,
     * so "gold" and "GOLD" hash alike; a null sellerShopName throws NullPointerException.
     */
    @Override
    public int hashCode() {
        // Ignores case, like equals.
        int h = 0;
        for (int i = 0; i < sellerShopName.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(sellerShopName.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        // Casts without a type check, so an argument that is not a Karighar throws
        // ClassCastException and null throws NullPointerException; only the shop names are
        // compared.
        return sellerShopName.equalsIgnoreCase(((Karighar)obj).sellerShopName);
    }

    @Override
    public int compareTo(Karighar myCustomer) {
        // Upper-cases both shop names before comparing, so "abc" and "ABC" give 0, in line with
        // equals.
        return sellerShopName.toUpperCase().compareTo(myCustomer.getSellerShopName().toUpperCase());
    }

    /**
     * There is no single address column; buildingArea, city, state and zipCode are separate
     * columns, and active and profileImage have no field of the same name in the class.
     */
    public interface Table {
        String TABLE_NAME = "Karighar";

        String COLUMN_ID = "_id";
        String COLUMN_SELLER_SHOP_NAME = "sellerShopName";
        String COLUMN_SELLER_PARTY_TIN = "sellerPartyTIN";
        String COLUMN_PARTY_NAME = "partyName";
        String COLUMN_MOBILE_NUMBER = "mobileNumber";
        String COLUMN_PARTY_PAN = "partyPAN";

        String COLUMN_BUILDING_AREA = "buildingArea";
        String COLUMN_CITY = "city";
        String COLUMN_STATE = "state";
        String COLUMN_ZIP_CODE = "zipCode";

        String COLUMN_ACTIVE = "active";
        String COLUMN_PROFILE_IMAGE = "profileImage";

        /**
         * Shop name, party name and mobile number must not be null; zipCode is an integer and
         * profileImage a BLOB.
         */
        String CREATE_TABLE = "create table " + TABLE_NAME + "("
                + COLUMN_ID + " text primary key, "
                + COLUMN_SELLER_SHOP_NAME + " text not null, "
                + COLUMN_SELLER_PARTY_TIN + " text, "
                + COLUMN_PARTY_NAME + " text not null, "
                + COLUMN_MOBILE_NUMBER + " text not null, "
                + COLUMN_PARTY_PAN + " text, "
                + COLUMN_BUILDING_AREA + " text, "
                + COLUMN_CITY + " text, "
                + COLUMN_STATE + " text, "
                + COLUMN_ZIP_CODE + " integer, "
                + COLUMN_ACTIVE + " text, "
                + COLUMN_PROFILE_IMAGE + " BLOB "
                + ");";
        /**
         * The same 12 columns, in CREATE_TABLE order.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_SELLER_SHOP_NAME, COLUMN_SELLER_PARTY_TIN,
                COLUMN_PARTY_NAME, COLUMN_MOBILE_NUMBER, COLUMN_PARTY_PAN, COLUMN_BUILDING_AREA,
                COLUMN_CITY, COLUMN_STATE, COLUMN_ZIP_CODE, COLUMN_ACTIVE, COLUMN_PROFILE_IMAGE};
    }
}
