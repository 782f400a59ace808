/*
 * Holds one payment record against a sale, with money and fine-weight amounts, payment method,
 * bank details, party and linked sale, plus the SQL schema for its table in the nested Table
 * interface. Equality, hashing and natural order all look only at sellerShopName, ignoring case. A
 * HashSet or sorted set therefore keeps one record per shop name. Three comparators give other
 * orders: by the linked sale's invoice id, by its bill date, or by shop name. The first two read
 * through the sale link.
 */
package com.app.vs.software.manageanybusiness.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PaymentDetailsSale implements Serializable, Comparable<PaymentDetailsSale> {
    /**
     * Nullable numeric id stored in the integer new_id column. It is separate from the text
     * primary key held in id.
     */
    private Long newId;
    private String id, purchaseID;
    private double totalAmount;
    private long date;
    private String purchaseAs, paymentMethod;
    private double paidAmount, balance, rate;
    private double totalFineWt, paidFineWt;
    private double balanceFineWt;
    /**
     * Both flags are persisted in text columns, not integer ones.
     */
    private boolean isPayBalanceFineWtAsAmount, isFullyPaid;
    private double settlement;
    private String partyID;
    private double gattiWt;
    private double meltPerc;
    private double netBalance;
    private String transactionOrCheckID, bankName;
    /**
     * Public, and the only field that equals, hashCode and compareTo use, so it must be non-null
     * before a record is hashed, compared or sorted.
     */
    public String sellerShopName;
    /**
     * Starts as an empty list, so getPaymentList returns null only after setPaymentList(null).
     */
    public ArrayList<String> paymentList = new ArrayList<>();
    /**
     * Labels for the two purchase modes, fine-weight based or rate based.
     */
    public static final String PURCHASE_AS_FINE_WT_BASED = "Fine Weight Based";
    public static final String PURCHASE_AS_RATE_BASED = "Rate Based";
    private List<Long> paymentId;
    /**
     * SortByInvoiceNum and SortByDate dereference this link, so every record they sort needs a
     * sale set.
     */
    private NewSale sale;

    public List<Long> getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(List<Long> paymentId) {
        this.paymentId = paymentId;
    }

    public interface Table {

        String TABLE_NAME = "PaymentDetailsSales";

        /**
         * The string values, not the constant names, are the column names the database sees.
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
         * Lists every column in the same order as CREATE_TABLE. A query projecting this array puts
         * the i-th entry at cursor index i, so a new column must be added here and in
         * CREATE_TABLE.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_PURCHASE_ID, COLUMN_TOTAL_AMOUNT, COLUMN_DATE, COLUMN_PURCHASE_AS,
                COLUMN_PAYMENT_METHOD, COLUMN_PAID_AMOUNT, COLUMN_BALANCE, COLUMN_RATE, COLUMN_TOTAL_FINE_WT,
                COLUMN_PAID_FINE_WT, COLUMN_BALANCE_WT, COLUMN_EXTRA_LESS_PAID,
                COLUMN_IS_FULLY_PAID, COLUMN_PARTY_ID, COLUMN_GATTTI_WT, COLUMN_MELT_PERC, COLUMN_NET_BALANCE,
        COLUMN_LIST, COLUMN_SETTLEMENT, COLUMN_TRANSACTION_CHECK_ID, COLUMN_BANK_NAME, COLUMN_NEW_ID,
        COLUMN_PAYMENT_IDS};

        /**
         * _id is a text primary key, so a second row with the same id conflicts on insert. The
         * date column is declared real, even though the field is a long.
         */
        String CREATE_TABLE = "create table "+TABLE_NAME+"(" +
                COLUMN_ID + " text primary key, " +
                COLUMN_PURCHASE_ID + " text, " +
                COLUMN_TOTAL_AMOUNT + " real, " +
                COLUMN_DATE + " real, " +
                COLUMN_PURCHASE_AS + " text, " +
                COLUMN_PAYMENT_METHOD + " text, " +
                COLUMN_PAID_AMOUNT + " real, " +
                COLUMN_BALANCE + " real, " +
                COLUMN_RATE + " real, " +
                COLUMN_TOTAL_FINE_WT + " real, " +
                COLUMN_PAID_FINE_WT + " real, " +
                COLUMN_BALANCE_WT + " real, " +
                COLUMN_EXTRA_LESS_PAID + " text, " +
                COLUMN_IS_FULLY_PAID + " text, " +
                COLUMN_PARTY_ID + " text, " +
                COLUMN_GATTTI_WT + " real, " +
                COLUMN_MELT_PERC + " real, " +
                COLUMN_NET_BALANCE + " real, " +
                COLUMN_LIST + " text, " +
                COLUMN_SETTLEMENT + " real, " +
                COLUMN_TRANSACTION_CHECK_ID + " text, " +
                COLUMN_BANK_NAME + " text, " +
                COLUMN_NEW_ID + " integer, " +
                COLUMN_PAYMENT_IDS + " text );";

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

    public NewSale getSale() {
        return sale;
    }

    public void setSale(NewSale sale) {
        this.sale = sale;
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
     * Recomputed on every call as paid minus total, ignoring the stored balanceFineWt. For
     * example, paid 8 against a total of 10 gives -2, so the value is negative while less than the
     * total has been paid.
     */
    public double getBalanceFineWt() {
        return paidFineWt - totalFineWt;
    }

    /**
     * Returns the stored value exactly as given to setBalanceFineWt, which can differ from
     * getBalanceFineWt. toString prints this stored value.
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
     * Returns the field itself, so a caller adding to the list changes this record.
     */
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
        // Includes the linked sale's own toString, so the output grows with that sale.
        return "PaymentDetailsSale{" +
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
                ", sale=" + sale +
                '}';
    }

    @Override
    public int hashCode() {
        // Follows the String.hashCode formula over case-folded characters, so "Shop" and "SHOP"
        // hash the same, matching equalsIgnoreCase in equals. Folding to upper and then to lower
        // maps characters whose lower-case forms differ but upper-case forms agree to one value.
        int h = 0;
        for (int i = 0; i < sellerShopName.length(); i++)
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(sellerShopName.charAt(i)));
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        // True exactly when the shop names match ignoring case; id, amounts and dates play no
        // part.
        if (sellerShopName.equalsIgnoreCase(((PaymentDetailsSale)obj).sellerShopName))
            return true;
        else
            return false;
    }

    @Override
    public int compareTo(PaymentDetailsSale paymentDetails) {
        // Orders by upper-cased shop name, so "abc" and "ABC" compare as 0, in step with equals.
        return sellerShopName.toUpperCase().compareTo(paymentDetails.getSellerShopName().toUpperCase());
    }

    public static class SortByInvoiceNum implements Comparator<PaymentDetailsSale> {
        @Override
        public int compare(PaymentDetailsSale first, PaymentDetailsSale second) {
            String firstId = first.getSale().getId(), secondId = second.getSale().getId();
            // Shorter ids sort first, and only ids of equal length compare as strings. For
            // example, "9" comes before "10" because 1 < 2, while "12" against "10" falls to
            // compareTo and comes after.
            return firstId.length() != secondId.length() ? firstId.length() - secondId.length() : firstId.compareTo(secondId);
        }
    }

    public static class SortByDate implements Comparator<PaymentDetailsSale> {
        @Override
        public int compare(PaymentDetailsSale first, PaymentDetailsSale second) {
            // Ascending by the linked sale's bill date.
            return Long.valueOf(first.getSale().getBillDate()).compareTo(Long.valueOf(second.getSale().getBillDate()));
        }
    }

    public static class SortByCustomerName implements Comparator<PaymentDetailsSale> {
        @Override
        public int compare(PaymentDetailsSale first, PaymentDetailsSale second) {
            // Case-insensitive by shop name, with no use of the linked sale.
            return first.getSellerShopName().compareToIgnoreCase(second.getSellerShopName());
        }
    }

}
