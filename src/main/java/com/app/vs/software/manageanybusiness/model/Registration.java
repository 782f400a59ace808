/*
 * Holds the shop's registration and plan data as a serializable bean. It covers the contact and
 * login details, an Address, the registration, expiry and last backup times, a payment status and
 * message, plan numbers and the invoice numbering state. Each getter returns its field as set, and
 * no setter checks or derives anything. Table.allColumns gives the matching column names for a
 * cursor read.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;

/**
 * The single registration row of this install. Dates are millisecond values.
 */
public class Registration implements Serializable {

    /**
     * A String, although it maps to the _id column.
     */
    private String id;
    private String shopName;
    private String name;
    private String mobileNumber;
    private String emailID;
    private String username;
    private String password;
    /**
     * The only nested object; toString prints it through its own toString, or as null when unset.
     */
    private Address address;
    /**
     * regDate, expDate and lastBackupDate are long fields that read 0 until set.
     */
    private long regDate;
    private long expDate;
    private String referralID;
    private long lastBackupDate;
    private String extra1;
    private String extra2;
    private String paymentStatus;
    private String message;
    /**
     * appType, maxUser and currentPlan are plain ints, each in its own column of the same name,
     * and read 0 until set.
     */
    private int appType;
    private int maxUser;
    private int currentPlan;
    private int invoiceSeriesId;
    /**
     * A long, unlike the int series id, so the counter can pass the int range; it is the last
     * column in allColumns.
     */
    private long currentInvoiceNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    public long getExpDate() {
        return expDate;
    }

    public void setExpDate(long expDate) {
        this.expDate = expDate;
    }

    public String getReferralID() {
        return referralID;
    }

    public void setReferralID(String referralID) {
        this.referralID = referralID;
    }

    public long getLastBackupDate() {
        return lastBackupDate;
    }

    public void setLastBackupDate(long lastBackupDate) {
        this.lastBackupDate = lastBackupDate;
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

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public int getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(int currentPlan) {
        this.currentPlan = currentPlan;
    }

    public int getInvoiceSeriesId() {
        return invoiceSeriesId;
    }

    public void setInvoiceSeriesId(int invoiceSeriesId) {
        this.invoiceSeriesId = invoiceSeriesId;
    }

    public long getCurrentInvoiceNum() {
        return currentInvoiceNum;
    }

    public void setCurrentInvoiceNum(long currentInvoiceNum) {
        this.currentInvoiceNum = currentInvoiceNum;
    }

    /**
     * The password is left out.
     */
    @Override
    public String toString() {
        // Leaves out the backup date, the extras, the payment status, the message, the plan fields
        // and the invoice numbering as well.
        return "Registration{id='" + id + "', shopName='" + shopName + "', name='" + name
                + "', mobileNumber='" + mobileNumber + "', emailID='" + emailID + "', username='" + username
                + "', address=" + address + ", regDate=" + regDate + ", expDate=" + expDate
                + ", referralID='" + referralID + "'}";
    }

    /**
     * Its 24 names are the 21 fields with address replaced by the four columns buildingArea, city,
     * state and zipCode (21 - 1 + 4), in field order.
     */
    public interface Table {
        /**
         * Same order as the Registration table in MySQLiteHelper (including the columns added
         * on upgrade) and the indexes 0 to 23 read in cursorToRegistration.
         */
        String[] allColumns = {"_id", "shopName", "name", "mobileNumber", "emailID", "username", "password",
                "buildingArea", "city", "state", "zipCode", "regDate", "expDate", "referralID",
                "lastBackupDate", "extra1", "extra2", "paymentStatus", "message", "appType", "maxUser",
                "currentPlan", "invoiceSeriesId", "currentInvoiceNum"};
    }
}
