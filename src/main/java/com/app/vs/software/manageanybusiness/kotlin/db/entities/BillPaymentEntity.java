/*
 * Records one payment against a bill: the bill and party it belongs to, how it was paid (method,
 * transaction or cheque id, bank), the amounts around it (total, paid, balance, rate, settlement,
 * net balance) and two lists. Each value is stored as given and read back unchanged, and none is
 * derived from another here. No serialVersionUID is declared, so Java derives one from the class
 * shape, and adding or removing a field stops earlier serialized copies from reading back.
 */
package com.app.vs.software.manageanybusiness.kotlin.db.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A payment of a sale (type 0), purchase (type 1) or order (type 2). oldInvoiceId is the local id of
 * the sale, purchase or order and oldCustomerId that of its customer or party; customerId and invoiceId
 * carry the paid and total fine weights, not keys.
 */
public class BillPaymentEntity implements Serializable {

    /**
     * Boxed, so it is null until set, while the primitive customerId and invoiceId start at 0.
     */
    private Long newId;
    private String id;
    private String regId;
    /**
     * Primitive, so a payment built without setType reads as 0, the sale value. type and regId
     * have setters but no getters.
     */
    private int type;
    private String oldCustomerId;
    private long customerId;
    private long invoiceId;
    private String oldInvoiceId;
    /**
     * These amounts are double while the item line entities use float, so copying from a line
     * widens without loss, but copying back needs a cast.
     */
    private double totalAmount;
    private String purchaseAs;
    private String billDate;
    private String paymentMethod;
    private String transactionOrCheckID;
    private String bankName;
    private double paidAmount;
    /**
     * Nothing here keeps balance equal to totalAmount minus paidAmount: a total of 1000 with 400
     * paid leaves balance at 0 until a caller sets 600.
     */
    private double balance;
    private double rate;
    /**
     * Defaults to false and is not tied to balance reaching zero.
     */
    private boolean fullyPaid;
    private double settlement;
    private double netBalance;
    /**
     * getPaymentList returns this same list, so a caller that adds to it changes this payment. It
     * stays null until set.
     */
    private ArrayList<String> paymentList;
    /**
     * Typed as List, so serializing the payment works only when the list placed here is itself
     * serializable, as an ArrayList is.
     */
    private List<Long> paymentId;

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

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOldCustomerId() {
        return oldCustomerId;
    }

    public void setOldCustomerId(String oldCustomerId) {
        this.oldCustomerId = oldCustomerId;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getOldInvoiceId() {
        return oldInvoiceId;
    }

    public void setOldInvoiceId(String oldInvoiceId) {
        this.oldInvoiceId = oldInvoiceId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPurchaseAs() {
        return purchaseAs;
    }

    public void setPurchaseAs(String purchaseAs) {
        this.purchaseAs = purchaseAs;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getTransactionOrCheckID() {
        return transactionOrCheckID;
    }

    public void setTransactionOrCheckID(String transactionOrCheckID) {
        this.transactionOrCheckID = transactionOrCheckID;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public boolean isFullyPaid() {
        return fullyPaid;
    }

    public void setFullyPaid(boolean fullyPaid) {
        this.fullyPaid = fullyPaid;
    }

    public double getSettlement() {
        return settlement;
    }

    public void setSettlement(double settlement) {
        this.settlement = settlement;
    }

    public double getNetBalance() {
        return netBalance;
    }

    public void setNetBalance(double netBalance) {
        this.netBalance = netBalance;
    }

    public ArrayList<String> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(ArrayList<String> paymentList) {
        this.paymentList = paymentList;
    }

    public List<Long> getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(List<Long> paymentId) {
        this.paymentId = paymentId;
    }
}
