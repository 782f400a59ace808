/*
 * Carries one payment against a purchase: private fields for amounts, fine weights, dates and IDs
 * that match the columns Table names in stored order, plus a public shop name, a list of strings,
 * a list of payment ids and an attached NewPurchase. Most methods only get or set a field; the
 * logic sits in getBalanceFineWt, which recomputes the fine-weight balance on every call, and in
 * three nested comparators. Two of those comparators read the attached purchase, so setPurchase
 * must run on every entry before a list is sorted with them; the third reads sellerShopName.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Payment record for a purchase, stored in the PaymentDetails table. The purchase and the seller
 * shop name are attached by the joined queries in MyDataSource.
 */
public class PaymentDetails implements Serializable {
    /**
     * Boxed, so it stays null until set, while Party's newId reads 0.
     */
    private Long newId;
    private String id, purchaseID;
    private double totalAmount;
    private long date;
    private String purchaseAs, paymentMethod;
    /**
     * balance and paidAmount are plain stored values; unlike the fine-weight balance, no getter
     * recomputes them.
     */
    private double paidAmount, balance, rate;
    private double totalFineWt, paidFineWt;
    /**
     * The stored value is read only by getBalanceFineWtNotAutocalculate and toString;
     * getBalanceFineWt never looks at it.
     */
    private double balanceFineWt;
    private boolean isPayBalanceFineWtAsAmount, isFullyPaid;
    private double settlement;
    private String partyID;
    private double gattiWt;
    private double meltPerc;
    private double netBalance;
    private String transactionOrCheckID, bankName;
    /**
     * Public, and also wrapped by getSellerShopName and setSellerShopName; both paths read and
     * write this same field.
     */
    public String sellerShopName;
    /**
     * Public and initialised to an empty list, so code can add to it at once without first calling
     * setPaymentList.
     */
    public ArrayList<String> paymentList = new ArrayList<>();
    /**
     * Null until setPaymentId is called.
     */
    private List<Long> paymentId;
    /**
     * Null until setPurchase is called; Table has no column named for it.
     */
    private NewPurchase purchase;

    /**
     * Returns the stored list itself, or null if setPaymentId was never called, so check for null
     * before iterating.
     */
    public List<Long> getPaymentId() {
        return paymentId;
    }

    /**
     * Stores the reference; passing null puts the field back to its starting state.
     */
    public void setPaymentId(List<Long> paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * Members are implicitly public, static and final. allColumns has 24 entries, one for each
     * declared column name, ending with new_id and payment_ids.
     */
    public interface Table {

        String TABLE_NAME = "PaymentDetails";

        /**
         * The gatti weight column is stored as "galltiWt" and isPayBalanceFineWtAsAmount as
         * "isPayBalanceFineWtAsAmount" under COLUMN_EXTRA_LESS_PAID. These strings are the stored
         * schema, so renaming them changes which column existing rows are read from.
         */
        String COLUMN_ID = "_id", COLUMN_PURCHASE_ID = "purchaseID",
                COLUMN_TOTAL_AMOUNT = "totalAmount", COLUMN_DATE = "date", COLUMN_PURCHASE_AS = "purchaseAs", COLUMN_PAYMENT_METHOD = "paymentMethod",
                COLUMN_PAID_AMOUNT = "paidAmount", COLUMN_BALANCE = "balance", COLUMN_RATE = "rate", COLUMN_TOTAL_FINE_WT = "totalFineWt",
                COLUMN_PAID_FINE_WT = "paidFineWt", COLUMN_BALANCE_WT = "balanceFineWt",
                COLUMN_EXTRA_LESS_PAID = "isPayBalanceFineWtAsAmount", COLUMN_IS_FULLY_PAID = "isFullyPaid",
                COLUMN_PARTY_ID = "partyID", COLUMN_GATTTI_WT = "galltiWt", COLUMN_MELT_PERC = "meltPerc",
                COLUMN_NET_BALANCE = "netBalance", COLUMN_LIST = "list", COLUMN_SETTLEMENT = "settlement",
                COLUMN_TRANSACTION_CHECK_ID = "transactionOrCheckID", COLUMN_BANK_NAME = "bankName",
                COLUMN_NEW_ID = "new_id", COLUMN_PAYMENT_IDS = "payment_ids";

        /**
         * Same order as the PaymentDetails table in MySQLiteHelper.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_PURCHASE_ID, COLUMN_TOTAL_AMOUNT, COLUMN_DATE, COLUMN_PURCHASE_AS,
                COLUMN_PAYMENT_METHOD, COLUMN_PAID_AMOUNT, COLUMN_BALANCE, COLUMN_RATE, COLUMN_TOTAL_FINE_WT,
                COLUMN_PAID_FINE_WT, COLUMN_BALANCE_WT, COLUMN_EXTRA_LESS_PAID,
                COLUMN_IS_FULLY_PAID, COLUMN_PARTY_ID, COLUMN_GATTTI_WT, COLUMN_MELT_PERC, COLUMN_NET_BALANCE,
        COLUMN_LIST, COLUMN_SETTLEMENT, COLUMN_TRANSACTION_CHECK_ID, COLUMN_BANK_NAME, COLUMN_NEW_ID,
        COLUMN_PAYMENT_IDS};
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

    public NewPurchase getPurchase() {
        return purchase;
    }

    public void setPurchase(NewPurchase purchase) {
        this.purchase = purchase;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPurchaseID() {
        return purchaseID;
    }

    public void setPurchaseID(String purchaseID) {
        this.purchaseID = purchaseID;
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
     * Derived from the paid and total fine weights on every call and ignores the stored
     * balanceFineWt. Paid 8.0 against a total of 10.0 gives -2.0, so an underpayment comes out
     * negative.
     */
    public double getBalanceFineWt() {
        // Positive when overpaid: paid 12.5 against a total of 10.0 gives 2.5, and equal weights
        // give 0.0.
        return paidFineWt - totalFineWt;
    }

    /**
     * Returns balanceFineWt exactly as last set, with no recalculation.
     */
    public double getBalanceFineWtNotAutocalculate() {
        return balanceFineWt;
    }

    public void setBalanceFineWt(double balanceFineWt) {
        this.balanceFineWt = balanceFineWt;
    }

    public boolean isPayBalanceFineWtAsAmount() {
        return isPayBalanceFineWtAsAmount;
    }

    public void setPayBalanceFineWtAsAmount(boolean payBalanceFineWtAsAmount) {
        // The parameter lacks the is prefix, so it does not shadow the field and needs no this.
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

    /**
     * Starts as an empty list, so it is only null if null was passed to setPaymentList.
     */
    public ArrayList<String> getPaymentList() {
        // Returns the live list, not a copy, so changes made through the result change this
        // object's list.
        return paymentList;
    }

    public void setPaymentList(ArrayList<String> paymentList) {
        // Stores the given reference as is, so later changes to the caller's list show up here.
        this.paymentList = paymentList;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    /**
     * Also prints the attached purchase through its own toString.
     */
    @Override
    public String toString() {
        // paymentList prints in ArrayList form such as [a, b], and a null paymentId or purchase
        // prints as null.
        return "PaymentDetails{" +
                "newId=" + newId +
                ", id='" + id + '\'' +
                ", purchaseID='" + purchaseID + '\'' +
                ", totalAmount=" + totalAmount +
                ", date=" + date +
                ", purchaseAs='" + purchaseAs + '\'' +
                ", paymentMethod='" + paymentMethod + '\'' +
                ", paidAmount=" + paidAmount +
                ", balance=" + balance +
                ", rate=" + rate +
                ", totalFineWt=" + totalFineWt +
                ", paidFineWt=" + paidFineWt +
                ", balanceFineWt=" + balanceFineWt +
                ", isPayBalanceFineWtAsAmount=" + isPayBalanceFineWtAsAmount +
                ", isFullyPaid=" + isFullyPaid +
                ", settlement=" + settlement +
                ", partyID='" + partyID + '\'' +
                ", gattiWt=" + gattiWt +
                ", meltPerc=" + meltPerc +
                ", netBalance=" + netBalance +
                ", transactionOrCheckID='" + transactionOrCheckID + '\'' +
                ", bankName='" + bankName + '\'' +
                ", sellerShopName='" + sellerShopName + '\'' +
                ", paymentList=" + paymentList +
                ", paymentId=" + paymentId +
                ", purchase=" + purchase +
                '}';
    }

    /**
     * Both entries need a purchase attached, since they are ordered by the purchase id.
     */
    public static class SortByInvoiceNum implements Comparator<PaymentDetails> {
        @Override
        public int compare(PaymentDetails first, PaymentDetails second) {
            // Each purchase id must also be non-null, or the length() call throws
            // NullPointerException.
            String firstId = first.getPurchase().getId(), secondId = second.getPurchase().getId();
            // Shorter ids sort first and equal lengths compare as text, so numeric ids order by
            // value: "9" comes before "10" by length, and "10" before "12" by compareTo. Lengths
            // are non-negative, so subtracting them cannot overflow.
            return firstId.length() != secondId.length() ? firstId.length() - secondId.length() : firstId.compareTo(secondId);
        }
    }

    /**
     * Orders by the attached purchase's bill date, earliest first, and needs a purchase on both
     * entries.
     */
    public static class SortByDate implements Comparator<PaymentDetails> {
        @Override
        public int compare(PaymentDetails first, PaymentDetails second) {
            // Long.compareTo returns only the sign, where subtracting two long dates and casting
            // to int could lose it. Equal bill dates return 0, so a stable sort such as List.sort
            // keeps those entries in their incoming order.
            return Long.valueOf(first.getPurchase().getBillDate()).compareTo(Long.valueOf(second.getPurchase().getBillDate()));
        }
    }

    /**
     * Case-insensitive by shop name.
     */
    public static class SortByCustomerName implements Comparator<PaymentDetails> {
        @Override
        public int compare(PaymentDetails first, PaymentDetails second) {
            // Both shop names must be non-null; "abc" and "ABC" compare as equal and return 0.
            return first.getSellerShopName().compareToIgnoreCase(second.getSellerShopName());
        }
    }

}
