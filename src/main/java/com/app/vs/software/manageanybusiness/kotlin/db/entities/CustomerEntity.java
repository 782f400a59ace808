/*
 * Holds one customer or party: name, mobile number, GSTIN, an Address, a stamp and a disabled
 * flag, plus its local id and server number. Values are stored as given, and type and regId can be
 * set but have no getters.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import com.app.vs.software.manageanybusiness.model.Address;

import java.io.Serializable;

/**
 * A customer (type 0) or a party (type 1).
 */
public class CustomerEntity implements Serializable {

    /**
     * Local id; newId is the server's number, 0 until the row is synced.
     */
    private String id;
    private long newId;
    private String regId;
    private String name;
    private String mobileNum;
    private String GSTIN;
    /**
     * Primitive, so a record built without setType counts as type 0, a customer.
     */
    private int type;
    /**
     * getAddress returns this same Address object, so a caller editing it changes the customer
     * too. It is null until set.
     */
    private Address address;
    private String stamp;
    /**
     * 1 when the address is inactive, else 0.
     */
    private int disabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getNewId() {
        return newId;
    }

    public void setNewId(long newId) {
        this.newId = newId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getGSTIN() {
        return GSTIN;
    }

    public void setGSTIN(String GSTIN) {
        this.GSTIN = GSTIN;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    /**
     * Returns 0 when setDisabled was never called, since an int field starts at 0, so a new record
     * reads as not disabled.
     */
    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }
}
