/*
 * Holds one user account: login name, password, mobile number, five int permission codes for
 * customers, items, stock, invoices and payments, and a user type. Values are stored as given and
 * returned unchanged, with no validation or decoding of the codes here. regId has a setter but no
 * getter.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;

/**
 * A user of the shop. Unlike the other entities, id is the server's number and oldId the local id.
 * The permission fields hold the same codes as the User model.
 */
public class MasterUserEntity implements Serializable {

    private String oldId;
    private String regId;
    /**
     * Primitive, so it reads 0 until setId is called, while oldId stays null.
     */
    private long id;
    /**
     * No trimming or case folding is applied, so "Admin" and "admin " stay distinct values.
     */
    private String username;
    private String password;
    private String mobileNumber;
    /**
     * Each permission int starts at 0 when its setter is never called.
     */
    private int customer;
    private int item;
    private int stock;
    private int invoice;
    private int payment;
    /**
     * 0 is the admin.
     */
    private int userType;

    public String getOldId() {
        return oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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

    /**
     * Because an int field starts at 0, a user whose setUserType was never called reads as admin
     * here.
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
