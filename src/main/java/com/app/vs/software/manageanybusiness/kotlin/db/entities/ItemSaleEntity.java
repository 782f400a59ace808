/*
 * Describes one line of a sale: the invoice, customer and item it points to, whether it came from
 * an order, the quantity and unit, pricing from rate through discount to taxable value, the GST
 * figures, the purchase rate and profit, and a sold or returned status with its date. Values pass
 * through the accessors unchanged, so profit, amount and taxableValue are only as current as the
 * last caller left them. All numbers are float.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;

/**
 * One line of a sale. oldInvoiceId is the local id of the sale, or of the order or purchase the
 * line came from; invoiceId is the sale's server number.
 */
public class ItemSaleEntity implements Serializable {

    /**
     * Local id; newId is the server's number, null until the row is synced.
     */
    private String id;
    private Long newId;
    private String regId;
    private String itemName;
    /**
     * Only the local customer id is carried; there is no numeric customer field on the line.
     */
    private String oldCustomerId;
    private String oldInvoiceId;
    private String oldItemId;
    private long itemId;
    /**
     * setInvoiceId has no matching getter, so the sale's server number can be written here but not
     * read back through an accessor.
     */
    private long invoiceId;
    /**
     * Defaults to false, so a line built without setOrdered reads as not ordered.
     */
    private boolean ordered;
    /**
     * A float keeps whole numbers exactly only up to 16777216; 16777217 becomes 16777216.
     */
    private float qty;
    private String per;
    private float rate;
    /**
     * Amount before discount; taxableValue is the amount after it.
     */
    private float amount;
    /**
     * discRate and discValue are independent; setting one never changes the other or taxableValue.
     */
    private float discRate;
    private float discValue;
    private float taxableValue;
    /**
     * The sum of the CGST, SGST and IGST rates; only this total is stored.
     */
    private float gstRate;
    /**
     * Stored apart from gstRate, with no check here that they agree.
     */
    private float cGST;
    private float sGST;
    private float iGST;
    private float purchaseRate;
    /**
     * Setter only, and not computed: rate 120 with purchaseRate 100 leaves profit at 0 until
     * setProfit is called with a value.
     */
    private float profit;
    /**
     * 0 for the model's "Sold", 1 for "Returned".
     */
    private int status;
    /**
     * Free text with no enforced format; null until set.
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

    public String getOldInvoiceId() {
        return oldInvoiceId;
    }

    public void setOldInvoiceId(String oldInvoiceId) {
        this.oldInvoiceId = oldInvoiceId;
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

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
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
     * The accessor names follow the field name cGST, which gives getcGST rather than getCGST.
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

    public float getPurchaseRate() {
        return purchaseRate;
    }

    public void setPurchaseRate(float purchaseRate) {
        this.purchaseRate = purchaseRate;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    /**
     * An unset status reads 0, Sold, because an int field starts at 0.
     */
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
