/*
 * Holds one payment record for an order, in amounts and in fine weight, as a plain serializable
 * bean whose Table.allColumns gives the column order a cursor is read in. Apart from
 * getBalanceFineWt, which is worked out from paidFineWt and totalFineWt on each call, every getter
 * returns its field as last set. No setter checks its value or updates another field. paymentList
 * starts empty and holds one string per payment. order and sellerShopName have no entry in
 * allColumns.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Payment record for an order; the order-side twin of PaymentDetailsSale. orderID is stored in
 * the purchaseID column.
 */
public class PaymentDetailsOrder implements Serializable {
    /**
     * Boxed, so it stays null until setNewId is called; it pairs with the last column, new_id.
     */
    private Long newId;
    private String id, orderID;
    private double totalAmount;
    private long date;
    private String purchaseAs, paymentMethod;
    private double paidAmount, balance, rate;
    private double totalFineWt, paidFineWt;
    /**
     * Kept apart from the computed balance: getBalanceFineWt ignores this field, and only
     * getBalanceFineWtNotAutocalculate returns it.
     */
    private double balanceFineWt;
    /**
     * Two flags stored in the columns isPayBalanceFineWtAsAmount and isFullyPaid; their setters
     * drop the is prefix, as bean naming does for booleans.
     */
    private boolean isPayBalanceFineWtAsAmount, isFullyPaid;
    private double settlement;
    private String partyID;
    private double gattiWt;
    private double meltPerc;
    private double netBalance;
    private String sellerShopName;
    /**
     * Starts as an empty list, so getPaymentList gives a non-null list until setPaymentList
     * replaces it. Both getter and setter hand over the list object itself, so a caller that adds
     * to it changes this record.
     */
    private ArrayList<String> paymentList = new ArrayList<>();
    /**
     * Like sellerShopName, it is not among the names in Table.allColumns.
     */
    private NewOrder order;

    /**
     * Its 21 names cover the 23 fields except sellerShopName and order; the single list column
     * stands for paymentList.
     */
    public interface Table {
        /**
         * Same order as the PaymentDetailsOrder table in MySQLiteHelper and the indexes 0 to 20
         * read in cursorToPaymentDetailsOrder. The gatti weight column is spelled "galltiWt".
         */
        String[] allColumns = {"_id", "purchaseID", "totalAmount", "date", "purchaseAs", "paymentMethod",
                "paidAmount", "balance", "rate", "totalFineWt", "paidFineWt", "balanceFineWt",
                "isPayBalanceFineWtAsAmount", "isFullyPaid", "partyID", "galltiWt", "meltPerc",
                "netBalance", "list", "settlement", "new_id"};
    }

    public NewOrder getOrder() {
        return order;
    }

    public void setOrder(NewOrder order) {
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPurchaseAs() {
        return purchaseAs;
    }

    public void setPurchaseAs(String purchaseAs) {
        this.purchaseAs = purchaseAs;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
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

    public double getTotalFineWt() {
        return totalFineWt;
    }

    public void setTotalFineWt(double totalFineWt) {
        this.totalFineWt = totalFineWt;
    }

    public double getPaidFineWt() {
        return paidFineWt;
    }

    public void setPaidFineWt(double paidFineWt) {
        this.paidFineWt = paidFineWt;
    }

    /**
     * As in PaymentDetailsSale: derived from the paid and total fine weights on every call.
     */
    public double getBalanceFineWt() {
        // Paid minus total: paid 8.5 and total 10 give -1.5, so a shortfall comes out negative and
        // an overpayment positive.
        return paidFineWt - totalFineWt;
    }

    /**
     * Returns balanceFineWt exactly as last set.
     */
    public double getBalanceFineWtNotAutocalculate() {
        return balanceFineWt;
    }

    public void setBalanceFineWt(double balanceFineWt) {
        // Only the stored field changes; getBalanceFineWt still returns the computed value.
        this.balanceFineWt = balanceFineWt;
    }

    public boolean isPayBalanceFineWtAsAmount() {
        return isPayBalanceFineWtAsAmount;
    }

    public void setPayBalanceFineWtAsAmount(boolean payBalanceFineWtAsAmount) {
        isPayBalanceFineWtAsAmount = payBalanceFineWtAsAmount;
    }

    public boolean isFullyPaid() {
        return isFullyPaid;
    }

    public void setFullyPaid(boolean fullyPaid) {
        isFullyPaid = fullyPaid;
    }

    public double getSettlement() {
        return settlement;
    }

    public void setSettlement(double settlement) {
        this.settlement = settlement;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public double getGattiWt() {
        return gattiWt;
    }

    public void setGattiWt(double gattiWt) {
        this.gattiWt = gattiWt;
    }

    public double getMeltPerc() {
        return meltPerc;
    }

    public void setMeltPerc(double meltPerc) {
        this.meltPerc = meltPerc;
    }

    public double getNetBalance() {
        return netBalance;
    }

    public void setNetBalance(double netBalance) {
        this.netBalance = netBalance;
    }

    public String getSellerShopName() {
        return sellerShopName;
    }

    public void setSellerShopName(String sellerShopName) {
        this.sellerShopName = sellerShopName;
    }

    public ArrayList<String> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(ArrayList<String> paymentList) {
        this.paymentList = paymentList;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    @Override
    public String toString() {
        // Prints a subset of the fields: rate, the fine weights, settlement, gatti weight, melt
        // percentage, shop name and order are left out, and paymentList prints through
        // ArrayList.toString.
        return "PaymentDetailsOrder{newId=" + newId + ", id='" + id + "', orderID='" + orderID
                + "', totalAmount=" + totalAmount + ", date=" + date + ", purchaseAs='" + purchaseAs
                + "', paidAmount=" + paidAmount + ", netBalance=" + netBalance + ", isFullyPaid=" + isFullyPaid
                + ", partyID='" + partyID + "', paymentList=" + paymentList + '}';
    }
}
