/*
 * Holds one app user as a serializable bean: login, mobile number, one rights code per area, the
 * user type and new_id. Getters return fields as set. The int fields start at 0 when not set,
 * which for userType is the admin value.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;

/**
 * App user. userType 0 is the admin; customer, item, stock, invoice and payment hold the rights
 * codes that Util.hasUserPermission reads.
 */
public class User implements Serializable {

    private String id;
    private String username;
    private String password;
    private String mobileNumber;
    /**
     * Each rights code maps to the column of the same name, in this field order.
     */
    private int customer;
    private int item;
    private int stock;
    private int invoice;
    private int payment;
    private int userType;
    /**
     * A primitive long, so it reads 0 rather than null before setNewId, unlike the boxed newId of
     * PaymentDetailsOrder.
     */
    private long newId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getCustomer() {
        return customer;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getInvoice() {
        return invoice;
    }

    public void setInvoice(int invoice) {
        this.invoice = invoice;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getNewId() {
        return newId;
    }

    public void setNewId(long newId) {
        this.newId = newId;
    }

    /**
     * 11 names for the 11 fields in field order, with userType stored as user_type and newId as
     * new_id.
     */
    public interface Table {
        /**
         * Same order as the user table in MySQLiteHelper and the indexes 0 to 10 read in
         * cursorToUser.
         */
        String[] allColumns = {"_id", "username", "password", "mobileNumber", "customer", "item", "stock",
                "invoice", "payment", "user_type", "new_id"};
    }
}
