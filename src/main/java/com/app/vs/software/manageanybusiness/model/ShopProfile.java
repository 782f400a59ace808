/*
 * Holds one shop's seller profile as a serializable bean: names, tax numbers, contact details, two
 * addresses, images, bank details and an invoice note, plus the SQLite column names and table
 * definition in the nested Table interface. Equality, hashing and ordering all use only
 * sellerShopName, ignoring case. Each bank field packs up to two banks into one string as
 * "bank1,,bank2". The Bank1/Bank2 getters split that string, and addBankDetailsForBank1/2 build
 * the new packed value, which the caller must store back through the matching setter.
 */
package com.app.vs.software.manageanybusiness.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShopProfile implements Serializable, Comparable<ShopProfile> {

    private Long newId;
    private String id;
    /**
     * Starts as "" rather than null so that hashCode, equals and compareTo can be called on a new
     * object; after setSellerShopName(null) those methods throw NullPointerException.
     */
    private String sellerShopName = "";
    private String sellerPartyTIN = ""; //Tax Identification Number
    private String partyName = "";
    private String mobileNumber = "";
    private String partyPAN;
    private Address address;
    private Bitmap bitmap;
    private Bitmap singature;
    private String sellerShopNameLocal;
    private Address addressLocal;
    private String extra1;
    private String extra2;
    /**
     * getVat_TIN overwrites this field with sellerPartyTIN, so toString shows a value from
     * setVat_TIN only until the getter runs.
     */
    private String vat_TIN;
    private String cst_TIN;
    /**
     * This field and the next four each hold the packed "bank1,,bank2" form, for example
     * "HDFC,,SBI", read through the numbered getters below.
     */
    private String bankName;
    private String accountNum;
    private String accountHolderName;
    private String branchName;
    private String ifsCode;
    private String invoiceNote;
    private String GSTIN = "";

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
    public int hashCode() {
        // Works like String.hashCode but folds each character to upper case and then to lower case
        // first, so names that differ only in case hash the same, as equals requires. For example
        // "Ab" and "AB" both give 31*97+98 = 3105; an empty name gives 0, and large values wrap
        // around in int arithmetic.
        int h = 0;
        for (int i = 0; i < sellerShopName.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(sellerShopName.charAt(i)));
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        // Casts without a type check, so an argument that is not a ShopProfile throws
        // ClassCastException and null throws NullPointerException.
        return sellerShopName.equalsIgnoreCase(((ShopProfile) obj).sellerShopName);
    }

    @Override
    public int compareTo(ShopProfile sp) {
        // Compares upper-cased copies made with the default locale, so a sorted list orders shops
        // by name without regard to case.
        return sellerShopName.toUpperCase().compareTo(sp.getSellerShopName().toUpperCase());
    }

    public String getGSTIN() {
        return GSTIN;
    }

    public void setGSTIN(String GSTIN) {
        this.GSTIN = GSTIN;
    }

    public Bitmap getSingature() {
        return singature;
    }

    public void setSingature(Bitmap singature) {
        this.singature = singature;
    }

    public String getSellerShopNameLocal() {
        return sellerShopNameLocal;
    }

    public void setSellerShopNameLocal(String sellerShopNameLocal) {
        this.sellerShopNameLocal = sellerShopNameLocal;
    }

    public Address getAddressLocal() {
        return addressLocal;
    }

    public void setAddressLocal(Address addressLocal) {
        this.addressLocal = addressLocal;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    public String getVat_TIN() {
        // Copies sellerPartyTIN into vat_TIN on every call, so this getter always returns the
        // seller TIN, whatever setVat_TIN stored.
        vat_TIN = sellerPartyTIN;
        return vat_TIN;
    }

    public void setVat_TIN(String vat_TIN) {
        this.vat_TIN = vat_TIN;
    }

    public String getCst_TIN() {
        return cst_TIN;
    }

    public void setCst_TIN(String cst_TIN) {
        this.cst_TIN = cst_TIN;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public void setAccountHolderName(String accountHolderName) {
        this.accountHolderName = accountHolderName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getIfsCode() {
        return ifsCode;
    }

    public void setIfsCode(String ifsCode) {
        this.ifsCode = ifsCode;
    }

    /**
     * Returns the text before the first ",,". A null or blank input gives "". For example
     * "HDFC,,SBI" gives "HDFC", a value with no separator is returned whole, and ",,SBI" gives "".
     */
    public String getBank1DataFromString(String myString) {
        String myString1 = "";

        if (myString == null || myString.trim().length() <= 0)
            return myString1;

        // Kept as the result when split returns no parts, which happens when the string holds only
        // separators, because split drops trailing empty strings.
        myString1 = myString;
        String[] arr = myString.split(",,");
        if (arr.length > 0) {
            myString1 = arr[0];
        }
        return myString1;

    }

    /**
     * Each numbered getter in this group applies the bank-1 split to its own packed field.
     */
    public String getBankName1() {
        return getBank1DataFromString(this.bankName);

    }

    public String getAccountNum1() {
        return getBank1DataFromString(this.accountNum);
    }

    public String getAccountHolderName1() {
        return getBank1DataFromString(this.accountHolderName);
    }

    public String getBranchName1() {
        return getBank1DataFromString(this.branchName);
    }

    public String getIfsCode1() {
        return getBank1DataFromString(this.ifsCode);
    }

    /**
     * Replaces the first slot and keeps any second slot. For example existing "OldA,,OldB" with
     * new "NewA" gives "NewA,,OldB", and a null, blank or separator-free existing value gives
     * "NewA,,". The field is not changed here; only the new packed string is returned.
     */
    public String addBankDetailsForBank1(String myString, String myString1) { //bank value is new for ex. account number

        if (myString == null || myString.trim().length() <= 0) {
            myString = myString1 + ",,";
        } else {
            //existing myString data to added=12456789,,12345
            String[] arr = myString.split(",,");
            // More than one part means a second bank is already stored and must be carried over.
            if (arr.length > 1)
                myString = myString1 + ",," + arr[1];
            else
                myString = myString1 + ",,";
        }
        //new account number added //newAccountNo1,,oldAccountNo2
        return myString;
    }


    /**
     * Returns the second part after splitting on ",,", or "" when there is none. For example
     * ",,SBI" gives "SBI" and "HDFC,," gives "", because split drops the trailing empty part. With
     * "A,,B,,C" only "B" is returned.
     */
    public String getBank2DataFromString(String myString) {
        String myString2 = "";

        if (myString == null || myString.trim().length() <= 0)
            return myString2;

        String[] arr = myString.split(",,");
        if (arr.length > 1)
            myString2 = arr[1];

        return myString2;

    }

    /**
     * Same pattern as the bank-1 getters, reading the second slot of each packed field.
     */
    public String getBankName2() {
        return getBank2DataFromString(this.bankName);

    }

    public String getAccountNum2() {
        return getBank2DataFromString(this.accountNum);
    }

    public String getAccountHolderName2() {
        return getBank2DataFromString(this.accountHolderName);
    }

    public String getBranchName2() {
        return getBank2DataFromString(this.branchName);
    }

    public String getIfsCode2() {
        return getBank2DataFromString(this.ifsCode);
    }

    /**
     * Replaces the second slot and keeps the first. For example existing "OldA,,OldB" with new
     * "NewB" gives "OldA,,NewB", and a null or blank existing value gives ",,NewB". As with the
     * bank-1 version, the caller must store the result.
     */
    public String addBankDetailsForBank2(String myString, String myString2) { //bank value is new for ex. account number

        if (myString == null || myString.trim().length() <= 0) {
            myString = ",," + myString2;
        } else {
            //existing myString data to added=12456789,,12345
            String[] arr = myString.split(",,");
            // The else branch covers a separator-only existing value, for which split returns an
            // empty array.
            if (arr.length > 0)
                myString = arr[0] + ",," + myString2;
            else
                myString = ",," + myString2;
        }
        //new account number added //oldAccountNo1,,newAccountNo2
        return myString;
    }

    /**
     * Lays two banks side by side on one line: the first part is right-padded with spaces to 38
     * characters and the second is appended. For example "HDFC,,SBI" becomes "HDFC" plus 34 spaces
     * plus "SBI". A first part of 38 characters or more gets no padding. A value that splits into
     * fewer than two parts, such as "HDFC,,", is returned exactly as given, separator included.
     */
    public String getBankDetailStringForInvoicePrinting(String myString) {
        String invoicePrintString = myString;

        if (myString == null || myString.trim().length() <= 0)
            return invoicePrintString;

        String[] arr = myString.split(",,");

        if (arr.length > 1) {
            String bank1String = arr[0];

            while (bank1String.length() < 38) {
                bank1String += " ";
            }

            String bank2String = arr[1];

            invoicePrintString = bank1String + (bank2String);
        }
        return invoicePrintString;
    }

    public String getInvoiceNote() {
        return invoiceNote;
    }

    public void setInvoiceNote(String invoiceNote) {
        this.invoiceNote = invoiceNote;
    }

    @Override
    public String toString() {
        // Prints the stored vat_TIN field directly rather than calling getVat_TIN, so it can
        // differ from what the getter returns.
        return "ShopProfileEntity{" +
                "newId=" + newId +
                ", id='" + id + '\'' +
                ", sellerShopName='" + sellerShopName + '\'' +
                ", sellerPartyTIN='" + sellerPartyTIN + '\'' +
                ", partyName='" + partyName + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", partyPAN='" + partyPAN + '\'' +
                ", address=" + address +
                ", bitmap=" + bitmap +
                ", singature=" + singature +
                ", sellerShopNameLocal='" + sellerShopNameLocal + '\'' +
                ", addressLocal=" + addressLocal +
                ", extra1='" + extra1 + '\'' +
                ", extra2='" + extra2 + '\'' +
                ", vat_TIN='" + vat_TIN + '\'' +
                ", cst_TIN='" + cst_TIN + '\'' +
                ", bankName='" + bankName + '\'' +
                ", accountNum='" + accountNum + '\'' +
                ", accountHolderName='" + accountHolderName + '\'' +
                ", branchName='" + branchName + '\'' +
                ", ifsCode='" + ifsCode + '\'' +
                ", invoiceNote='" + invoiceNote + '\'' +
                ", GSTIN='" + GSTIN + '\'' +
                '}';
    }

    /**
     * The address is stored as separate columns (buildingArea, city, state, stateCode, zipCode,
     * and local copies of some of these) rather than as one value. The profile and signature
     * images are BLOB columns.
     */
    public interface Table {
        String TABLE_NAME = "ShopProfile";
        String COLUMN_ID = "_id";
        String COLUMN_SELLER_SHOP_NAME = "sellerShopName";
        String COLUMN_SELLER_PARTY_TIN = "sellerPartyTIN";
        String COLUMN_PARTY_NAME = "partyName";
        String COLUMN_MOBILE_NUMBER = "mobileNumber";
        String COLUMN_PARTY_PAN = "partyPAN";
        String COLUMN_BUILDING_AREA = "buildingArea";
        String COLUMN_CITY = "city";
        String COLUMN_STATE_CODE = "stateCode";
        String COLUMN_STATE = "state";
        String COLUMN_ZIP_CODE = "zipCode";
        String COLUMN_ACTIVE = "active";
        String COLUMN_PROFILE_IMAGE = "profileImage";
        String COLUMN_SIGN_IMAGE = "signImage";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra2";
        String COLUMN_SELLER_SHOP_NAME_LOCAL = "sellerShopNameLocal";
        String COLUMN_BUILDING_AREA_LOCAL = "buildingAreaLocal";
        String COLUMN_CITY_LOCAL = "cityLocal";
        String COLUMN_STATE_LOCAL = "stateLocal";
        String COLUMN_ZIP_CODE_LOCAL = "zipCodeLocal";
        String COLUMN_VAT_TIN = "vat_TIN";
        String COLUMN_CST_TIN = "cst_TIN";
        String COLUMN_BANK_NAME = "bankName";
        String COLUMN_ACCOUNT_NUM = "accountNum";
        String COLUMN_ACCOUNT_HOLDER_NAME = "accountHolderName";
        String COLUMN_BRANCH_NAME = "branchName";
        String COLUMN_IFS_CODE = "ifsCode";
        String COLUMN_INVOICE_NOTE = "invoiceNote";
        String COLUMN_GSTIN = "GSTIN";

        String COLUMN_NEW_ID = "new_id";

        /**
         * This is the column order of a query that projects allColumns. It differs from the table
         * order: stateCode comes after GSTIN, just before new_id, so index-based cursor reads must
         * follow this array.
         */
        String[] allColumns = {
                COLUMN_ID,
                COLUMN_SELLER_SHOP_NAME,
                COLUMN_SELLER_PARTY_TIN,
                COLUMN_PARTY_NAME,
                COLUMN_MOBILE_NUMBER,
                COLUMN_PARTY_PAN,
                COLUMN_BUILDING_AREA,
                COLUMN_CITY,
                COLUMN_STATE,
                COLUMN_ZIP_CODE,
                COLUMN_ACTIVE,
                COLUMN_PROFILE_IMAGE,
                COLUMN_SIGN_IMAGE,
                COLUMN_EXTRA1,
                COLUMN_EXTRA2,
                COLUMN_SELLER_SHOP_NAME_LOCAL,
                COLUMN_BUILDING_AREA_LOCAL,
                COLUMN_CITY_LOCAL,
                COLUMN_STATE_LOCAL,
                COLUMN_ZIP_CODE_LOCAL,
                COLUMN_VAT_TIN,
                COLUMN_CST_TIN,
                COLUMN_BANK_NAME,
                COLUMN_ACCOUNT_NUM,
                COLUMN_ACCOUNT_HOLDER_NAME,
                COLUMN_BRANCH_NAME,
                COLUMN_IFS_CODE,
                COLUMN_INVOICE_NOTE,
                COLUMN_GSTIN,
                COLUMN_STATE_CODE,
                COLUMN_NEW_ID

        };

        /**
         * The _id column is a text primary key and new_id is a separate integer column, matching
         * the String id and Long newId fields. Only sellerShopName is declared not null, and both
         * zip code columns are integers.
         */
        String CREATE_TABLE = "create table "
                + TABLE_NAME + "("
                + COLUMN_ID + " text primary key, "
                + COLUMN_SELLER_SHOP_NAME + " text not null, "
                + COLUMN_SELLER_PARTY_TIN + " text, "
                + COLUMN_PARTY_NAME + " text, "
                + COLUMN_MOBILE_NUMBER + " text, "
                + COLUMN_PARTY_PAN + " text, "

                + COLUMN_BUILDING_AREA + " text, "
                + COLUMN_CITY + " text, "
                + COLUMN_STATE + " text, "
                + COLUMN_ZIP_CODE + " integer, "

                + COLUMN_ACTIVE + " text, "
                + COLUMN_PROFILE_IMAGE + " BLOB, "
                + COLUMN_SIGN_IMAGE + " BLOB, "

                + COLUMN_EXTRA1 + " text, "
                + COLUMN_EXTRA2 + " text, "
                + COLUMN_SELLER_SHOP_NAME_LOCAL + " text, "
                + COLUMN_BUILDING_AREA_LOCAL + " text, "
                + COLUMN_CITY_LOCAL + " text, "
                + COLUMN_STATE_LOCAL + " text, "
                + COLUMN_ZIP_CODE_LOCAL + " integer, "

                + COLUMN_VAT_TIN + " text, "
                + COLUMN_CST_TIN + " text, "
                + COLUMN_BANK_NAME + " text, "
                + COLUMN_ACCOUNT_NUM + " text, "
                + COLUMN_ACCOUNT_HOLDER_NAME + " text, "
                + COLUMN_BRANCH_NAME + " text, "
                + COLUMN_IFS_CODE + " text, "
                + COLUMN_INVOICE_NOTE + " text, "
                + COLUMN_GSTIN + " text, "

                + COLUMN_STATE_CODE + " text, "

                + COLUMN_NEW_ID + " integer "

                + ");";

    }

}
