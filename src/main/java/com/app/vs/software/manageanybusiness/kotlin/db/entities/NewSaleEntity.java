/*
 * Holds one sale bill as a mutable serializable bean with the same header, customer, consignee,
 * transport, date, total and payment fields as the purchase bean. Its items are ItemSaleEntity
 * objects, and it adds openingBalance and totalBalance. Callers fill it through plain
 * getter/setter pairs, and itemSaleIds is also exposed as a public field. No method derives one
 * value from another. toString is the only method with logic: it writes every field into one line
 * for logging or debugging.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import com.app.vs.software.manageanybusiness.model.Consignee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Built through the implicit no-argument constructor, so object references start null and numeric
 * fields start at 0. Java serialization of an instance also needs the non-null consignee,
 * transport and item objects to be serializable; otherwise NotSerializableException is thrown.
 */
public class NewSaleEntity implements Serializable {

    /**
     * newId is a boxed Long and id a String, so either can be null independently; nothing here
     * keeps them in step.
     */
    private Long newId;
    private String id;
    private String oldCustomerId;
    private String invoiceNum;
    private String regId;
    /**
     * Boxed Long: null until set, and unboxing that null to long throws NullPointerException.
     */
    private Long customerId;
    private String customerName;
    private Consignee consignee;
    private TransportEntity transport;
    /**
     * Dates stay as unparsed strings; no format or ordering between billDate and dueDate is
     * enforced here.
     */
    private String billDate;
    private String dueDate;
    private String stamp;

    /**
     * Null until setItems. The setter stores the caller's list reference and the getter returns
     * it, so both sides share one list.
     */
    private List<ItemSaleEntity> items;

    /**
     * The float totals mix with the double total and netAmount; arithmetic across them widens to
     * double, e.g. 0.1f becomes about 0.10000000149.
     */
    private float totalDiscValue;
    private float totalTaxableValue;
    private float totalCGST;
    private float totalSGST;
    private float totalIGST;
    private double total;
    private float totalProfit;
    private float extraCharges;
    private float roundOff;
    private double netAmount;
    /**
     * 0 on a fresh object; the integer codes are not defined in this class.
     */
    private int paymentStatus;
    private String username;
    private String note;
    /**
     * Both balances default to 0.0f. totalBalance is not computed from openingBalance or netAmount
     * here; each keeps only what was last set.
     */
    private float openingBalance;
    private float totalBalance;

    /**
     * Public and pre-initialized to an empty list, so a fresh object never returns null here. That
     * holds only until setItemSaleIds is given null.
     */
    public List<String> itemSaleIds = new ArrayList<>();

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

    public String getOldCustomerId() {
        return oldCustomerId;
    }

    public void setOldCustomerId(String oldCustomerId) {
        this.oldCustomerId = oldCustomerId;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    public TransportEntity getTransport() {
        return transport;
    }

    public void setTransport(TransportEntity transport) {
        this.transport = transport;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public List<ItemSaleEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemSaleEntity> items) {
        this.items = items;
    }

    public float getTotalDiscValue() {
        return totalDiscValue;
    }

    public void setTotalDiscValue(float totalDiscValue) {
        this.totalDiscValue = totalDiscValue;
    }

    public float getTotalTaxableValue() {
        return totalTaxableValue;
    }

    public void setTotalTaxableValue(float totalTaxableValue) {
        this.totalTaxableValue = totalTaxableValue;
    }

    public float getTotalCGST() {
        return totalCGST;
    }

    public void setTotalCGST(float totalCGST) {
        this.totalCGST = totalCGST;
    }

    public float getTotalSGST() {
        return totalSGST;
    }

    public void setTotalSGST(float totalSGST) {
        this.totalSGST = totalSGST;
    }

    public float getTotalIGST() {
        return totalIGST;
    }

    public void setTotalIGST(float totalIGST) {
        this.totalIGST = totalIGST;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public float getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(float totalProfit) {
        this.totalProfit = totalProfit;
    }

    public float getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(float extraCharges) {
        this.extraCharges = extraCharges;
    }

    public float getRoundOff() {
        return roundOff;
    }

    public void setRoundOff(float roundOff) {
        this.roundOff = roundOff;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public float getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(float openingBalance) {
        this.openingBalance = openingBalance;
    }

    public float getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(float totalBalance) {
        this.totalBalance = totalBalance;
    }

    /**
     * Hands out the live list, not a copy, so callers that add ids change this entity directly.
     */
    public List<String> getItemSaleIds() {
        return itemSaleIds;
    }

    public void setItemSaleIds(List<String> itemSaleIds) {
        this.itemSaleIds = itemSaleIds;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, with string fields in single quotes. A
        // null id prints as id='null', the same as the text "null". Floats use Java's default
        // form, so totalCGST set to 9 prints totalCGST=9.0. items and itemSaleIds go through
        // List.toString, giving a bracketed, comma-separated form such as itemSaleIds=[a, b].
        // Nested objects print through their own toString.
        return "NewSaleEntity{" +
                "newId=" + newId +
                ", id='" + id + '\'' +
                ", oldCustomerId='" + oldCustomerId + '\'' +
                ", invoiceNum='" + invoiceNum + '\'' +
                ", regId='" + regId + '\'' +
                ", customerId=" + customerId +
                ", customerName='" + customerName + '\'' +
                ", consignee=" + consignee +
                ", transport=" + transport +
                ", billDate='" + billDate + '\'' +
                ", dueDate='" + dueDate + '\'' +
                ", stamp='" + stamp + '\'' +
                ", items=" + items +
                ", totalDiscValue=" + totalDiscValue +
                ", totalTaxableValue=" + totalTaxableValue +
                ", totalCGST=" + totalCGST +
                ", totalSGST=" + totalSGST +
                ", totalIGST=" + totalIGST +
                ", total=" + total +
                ", totalProfit=" + totalProfit +
                ", extraCharges=" + extraCharges +
                ", roundOff=" + roundOff +
                ", netAmount=" + netAmount +
                ", paymentStatus=" + paymentStatus +
                ", username='" + username + '\'' +
                ", note='" + note + '\'' +
                ", openingBalance=" + openingBalance +
                ", totalBalance=" + totalBalance +
                ", itemSaleIds=" + itemSaleIds +
                '}';
    }
}
