/*
 * A serializable record for one item: a String id beside a Long newId, regId, name, description,
 * unit in per, purchase, sale and discount rates, a profit margin and its type, hsnCode, GST rate,
 * a disabled flag and a stamp. Each getter and setter only returns or stores its field, with no
 * checks and no derived values.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * changing fields makes instances serialized before the change unreadable.
 */
public class ItemEntity implements Serializable{

    private String id; // old id
    /**
     * Nullable Long kept beside the String id; nothing here links the two.
     */
    private Long newId;
    private String regId;
    private String name;
    private String descr;
    private String per; // UNIT OF MEASUREMENT: PER
    /**
     * The rates are float, which holds only about seven significant digits.
     */
    private float purchaseRate;
    private int profitMarginType;
    private float profitMargin; // profitMarginType determine if this is amount or percentage
    private float saleRate;
    private float discountRate;
    private String hsnCode;
    private float gstRate;
    /**
     * Held as an int; no range is checked here.
     */
    private int disabled;
    private String stamp;

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegId() {
        return regId;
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

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public float getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(float purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public int getProfitMarginType() {
        return profitMarginType;
    }

    public void setProfitMarginType(int profitMarginType) {
        this.profitMarginType = profitMarginType;
    }

    public float getProfitMargin() {
        return profitMargin;
    }

    public void setProfitMargin(float profitMargin) {
        this.profitMargin = profitMargin;
    }

    public float getSaleRate() {
        return saleRate;
    }

    public void setSaleRate(float saleRate) {
        this.saleRate = saleRate;
    }

    public float getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(float discountRate) {
        this.discountRate = discountRate;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public float getGstRate() {
        return gstRate;
    }

    public void setGstRate(float gstRate) {
        this.gstRate = gstRate;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }
}
