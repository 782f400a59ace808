/*
 * Describes one line of an order: which order, customer and item it belongs to, the quantity and
 * unit, the pricing steps from rate through discount to taxable value, the GST figures, and a
 * delivery status with its date. Every value is stored as given, and nothing recomputes amount,
 * discValue or taxableValue, so callers must keep them consistent. Money and quantity fields are
 * float, which keeps about seven significant digits.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;

/**
 * One line of an order. oldOrderId is the order's local id and orderId its server number.
 */
public class ItemOrderEntity implements Serializable {

    /**
     * Local id; newId is the server's number, null until the row is synced.
     */
    private String id;
    private Long newId;
    private String regId;
    private String itemName;
    /**
     * Only the local customer id is kept; unlike the order and item, the customer has no numeric
     * counterpart here.
     */
    private String oldCustomerId;
    private String oldOrderId;
    private String oldItemId;
    private long itemId;
    /**
     * Has a setter but no getter, so the order's server number can be written but not read back
     * through an accessor.
     */
    private long orderId;
    /**
     * A float cannot hold every whole number above 16777216: 16777217 is stored as 16777216.
     */
    private float qty;
    private String per;
    /**
     * Nothing links rate to qty or amount; setting qty 2 and rate 50 leaves amount at its previous
     * value.
     */
    private float rate;
    /**
     * Amount before discount; taxableValue is the amount after it.
     */
    private float amount;
    /**
     * The discount rate and its value are separate fields, so updating one leaves the other
     * unchanged.
     */
    private float discRate;
    private float discValue;
    private float taxableValue;
    /**
     * The sum of the CGST, SGST and IGST rates; only this total is stored.
     */
    private float gstRate;
    /**
     * The per-tax figures sit beside gstRate, and nothing here checks that they match it.
     */
    private float cGST;
    private float sGST;
    private float iGST;
    /**
     * 0 new, 1 delivered.
     */
    private int status;
    /**
     * Free text, null until set, with no date format enforced. A new line reads status 0 until
     * setStatus(1) is called.
     */
    private String statusDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getOldCustomerId() {
        return oldCustomerId;
    }

    public void setOldCustomerId(String oldCustomerId) {
        this.oldCustomerId = oldCustomerId;
    }

    public String getOldOrderId() {
        return oldOrderId;
    }

    public void setOldOrderId(String oldOrderId) {
        this.oldOrderId = oldOrderId;
    }

    public String getOldItemId() {
        return oldItemId;
    }

    public void setOldItemId(String oldItemId) {
        this.oldItemId = oldItemId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public float getQty() {
        return qty;
    }

    public void setQty(float qty) {
        this.qty = qty;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getDiscRate() {
        return discRate;
    }

    public void setDiscRate(float discRate) {
        this.discRate = discRate;
    }

    public float getDiscValue() {
        return discValue;
    }

    public void setDiscValue(float discValue) {
        this.discValue = discValue;
    }

    public float getTaxableValue() {
        return taxableValue;
    }

    public void setTaxableValue(float taxableValue) {
        this.taxableValue = taxableValue;
    }

    public float getGstRate() {
        return gstRate;
    }

    public void setGstRate(float gstRate) {
        this.gstRate = gstRate;
    }

    /**
     * The lower-case letter after get follows the field name, so the accessors read getcGST rather
     * than getCGST.
     */
    public float getcGST() {
        return cGST;
    }

    public void setcGST(float cGST) {
        this.cGST = cGST;
    }

    public float getsGST() {
        return sGST;
    }

    public void setsGST(float sGST) {
        this.sGST = sGST;
    }

    public float getiGST() {
        return iGST;
    }

    public void setiGST(float iGST) {
        this.iGST = iGST;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }
}
