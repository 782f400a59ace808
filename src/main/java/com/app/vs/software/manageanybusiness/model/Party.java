/*
 * Holds one supplier record in private fields that are reached only through getters and setters,
 * and names its SQLite columns in Table.allColumns. It implements Serializable and marks no field
 * transient, so Java serialization writes every field, address and bitmap included. toString is
 * the only method with any logic; each setter stores its argument as given, with no checks.
 */
package com.app.vs.software.manageanybusiness.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Supplier (party) row; the purchase-side twin of Customer.
 */
public class Party implements Serializable {

    private String id;
    private String sellerShopName;
    private String partyTIN;
    private String partyName;
    private String mobileNumber;
    private String partyPAN;
    private Address address;
    private Bitmap bitmap;
    private String GSTIN;
    private String extra1;
    /**
     * A primitive long, so it reads 0 until setNewId is called, unlike the boxed newId in
     * PartyPayment and PaymentDetails, which stays null.
     */
    private long newId;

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

    public String getPartyTIN() {
        return partyTIN;
    }

    public void setPartyTIN(String partyTIN) {
        this.partyTIN = partyTIN;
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

    public String getGSTIN() {
        return GSTIN;
    }

    public void setGSTIN(String GSTIN) {
        this.GSTIN = GSTIN;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public long getNewId() {
        return newId;
    }

    public void setNewId(long newId) {
        this.newId = newId;
    }

    @Override
    public String toString() {
        // Leaves out partyTIN, partyPAN, GSTIN, extra1 and bitmap; address is printed through its
        // own toString, or as "null" when unset.
        return "Party{id='" + id + "', sellerShopName='" + sellerShopName + "', partyName='" + partyName
                + "', mobileNumber='" + mobileNumber + "', address=" + address + ", newId=" + newId + '}';
    }

    /**
     * Constants in an interface are implicitly public, static and final. Columns such as
     * buildingArea, city, state, zipCode, stateCode, active and profileImage have no field of the
     * same name in this class.
     */
    public interface Table {
        /**
         * Same order as the Party table in MySQLiteHelper (sellerPartyTIN holds partyTIN) and the
         * indexes 0 to 15 read in cursorToParty.
         */
        String[] allColumns = {"_id", "sellerShopName", "sellerPartyTIN", "partyName", "mobileNumber",
                "partyPAN", "buildingArea", "city", "state", "zipCode", "active", "profileImage",
                "GSTIN", "stateCode", "extra1", "new_id"};
    }
}
