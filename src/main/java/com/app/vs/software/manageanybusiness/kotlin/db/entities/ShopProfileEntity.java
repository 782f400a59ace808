/*
 * Holds the shop's profile: name, mobile number, address, invoice note, GSTIN, a list of bank
 * accounts and storage keys for two images. Values are stored as given. The image keys have
 * setters only, so they can be written but not read back through accessors.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import com.app.vs.software.manageanybusiness.model.Address;

import java.io.Serializable;
import java.util.List;

/**
 * The shop's profile. id is the server's number; regId stands for the local profile id.
 */
public class ShopProfileEntity implements Serializable {

    /**
     * Boxed, so it is null until set, which keeps an unset id distinct from 0.
     */
    private Long id;
    private String regId;
    private String shopName;
    private String mobileNum;
    /**
     * getAddress hands out the stored Address, so edits through it change the profile.
     */
    private Address address;
    private String invoiceNote;
    private String GSTIN;
    /**
     * getBanks returns this same list, which starts as null, so callers must check for null before
     * iterating. Serializing the profile also needs the list itself to be serializable.
     */
    private List<BankEntity> banks;
    /**
     * Storage keys of the uploaded logo and signature images.
     */
    private String logoImgPath;
    private String signImgPath;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getInvoiceNote() {
        return invoiceNote;
    }

    public void setInvoiceNote(String invoiceNote) {
        this.invoiceNote = invoiceNote;
    }

    public String getGSTIN() {
        return GSTIN;
    }

    public void setGSTIN(String GSTIN) {
        this.GSTIN = GSTIN;
    }

    public List<BankEntity> getBanks() {
        return banks;
    }

    public void setBanks(List<BankEntity> banks) {
        this.banks = banks;
    }

    public void setLogoImgPath(String logoImgPath) {
        this.logoImgPath = logoImgPath;
    }

    public void setSignImgPath(String signImgPath) {
        this.signImgPath = signImgPath;
    }
}
