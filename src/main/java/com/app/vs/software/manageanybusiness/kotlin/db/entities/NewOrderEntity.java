/*
 * A serializable record for one order. It holds the order's ids, its customer reference as both a
 * Long and an old String, consignee and transport, dates, item lines, discount, tax and net
 * totals, payment status, user, note and stamp, plus two lists of ids. The accessors store and
 * return the objects they are given, so lists passed in or out stay shared with the caller.
 * Nothing here computes the totals or keeps them in step with the items.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import com.app.vs.software.manageanybusiness.model.Consignee;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing an instance also writes consignee, transport and each item, so writeObject throws
 * NotSerializableException if any non-null one of them is not Serializable. No serialVersionUID is
 * declared.
 */
public class NewOrderEntity implements Serializable {

    /////////////////// Order attrs
    private String id; // old id
    /**
     * Nullable Long kept beside the String id; nothing here links the two.
     */
    private Long newId;
    private String regId;
    private String invoiceNum;
    private Long customerId;  // reference to customerTable

    /**
     * String form of the customer reference; it is set separately from customerId and is not kept
     * in step with it.
     */
    private String oldCustomerId;

    private Consignee consignee;
    private TransportEntity transport;
    /**
     * Dates are plain Strings; no format is enforced here.
     */
    private String orderDate;
    private String dueDate;
    /**
     * Starts as null, unlike the two id lists, so getItems returns null until setItems is called.
     */
    private List<ItemOrderEntity> items;

    private String customerName;

    /**
     * Public and also reachable through its getter and setter; it starts empty, so a new entity
     * reads as an empty list, not null.
     */
    public List<String> itemSaleIds = new ArrayList<>();

    /**
     * These totals are float while total and netAmount are double; every value is stored as set,
     * with no rounding.
     */
    private float totalDiscValue;
    private float totalTaxableValue;
    private float totalCGST;
    private float totalSGST;
    private float totalIGST;

    private double total;
    private float extraCharges;
    private float roundOff;
    private double netAmount;

    /**
     * Held as an int; no range is checked here.
     */
    private int paymentStatus;
    private String username;
    private String note;
    private String stamp;

    /**
     * Starts empty; setInvoiceIDList replaces the list object and does not copy its contents.
     */
    private ArrayList<String> invoiceIDList = new ArrayList<>();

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

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public List<ItemOrderEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemOrderEntity> items) {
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

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    /**
     * Returns the field itself, so a caller's add or remove changes this entity.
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

    public ArrayList<String> getInvoiceIDList() {
        return invoiceIDList;
    }

    public void setInvoiceIDList(ArrayList<String> invoiceIDList) {
        this.invoiceIDList = invoiceIDList;
    }
}
