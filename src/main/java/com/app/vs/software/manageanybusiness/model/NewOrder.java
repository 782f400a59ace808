/*
 * Holds one sales order and can be serialized as a whole. It keeps the customer link, dates, item
 * lists, quantity and money totals, the tax split and a status. Totals are set from outside; the
 * class computes only the receivable and the total tax, both from the stored amounts. Equality,
 * hashing and the natural order all key on the customer name, ignoring case. The nested
 * comparators sort by name, by id length and then text, or by bill date. The nested Table
 * interface names the SQLite table and its columns and builds its create statement.
 */
package com.app.vs.software.manageanybusiness.model;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class NewOrder implements Serializable, Comparable<NewOrder> {
    /**
     * Values for orderStatus, kept with their exact text. Code that matches a status should
     * compare with these constants rather than retyped words, since a literal that differs by one
     * letter never matches.
     */
    public final static String ORDER_STATUS_NEW = "New";
    public final static String ORDER_STATUS_READY = "Ready";
    public final static String ORDER_STATUS_PARTIAL_COMPLETED = "PartiallyDeliverd";
    public final static String ORDER_STATUS_COMPLETED = "Deliverd";
    public final static String ORDER_STATUS_ALLOTMENT = "Allotment";
    public final static String ORDER_STATUS_CANCELED = "Canceled";
    private String id;
    private String customerId;
    private long billDate;
    private long dueDate;
    private long createDate;
    /**
     * A string item list kept beside itemOrders; nothing in this class keeps the two lists, or
     * totalQty, in step.
     */
    private ArrayList<String> listItems = new ArrayList<>();
    private double totalQty;
    private double totalGrWeight;
    private double totalNetAmount;
    private double vatAmount;
    private double totalAmount;
    private double oldPurchaseAmount;
    private String oldPurchaseId;
    /**
     * Holds whatever was last set or computed by getReceivableAmount; toString prints this field
     * without recomputing it.
     */
    private double receivableAmount;
    private String customerName;
    private PaymentDetailsOrder payment;
    private String orderStatus;
    private ArrayList<String> invoiceIDList = new ArrayList<>();
    private String extra1;
    private String extra2;
    private double vatPerc;
    private double cGSTAmountTotal;
    private double sGSTAmountTotal;
    private double iGSTAmountTotal;
    private double extraGST1;
    private double extraGST2;
    private boolean isGST;
    private String username;
    /**
     * Boxed, so it is null until set; the table keeps it in the integer column new_id.
     */
    private Long newId;

    private ArrayList<ItemOrder> itemOrders = new ArrayList<>();
    private String note;

    public double getVatPerc() {
        return vatPerc;
    }

    public void setVatPerc(double vatPerc) {
        this.vatPerc = vatPerc;
        this.vatAmount = vatPerc;
    }

    public ArrayList<String> getInvoiceIDList() {
        return invoiceIDList;
    }

    public void setInvoiceIDList(ArrayList<String> invoiceIDList) {
        this.invoiceIDList = invoiceIDList;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public PaymentDetailsOrder getPayment() {
        return payment;
    }

    public void setPayment(PaymentDetailsOrder payment) {
        this.payment = payment;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public long getBillDate() {
        return billDate;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this order; the setter
     * likewise keeps the caller's list itself.
     */
    public ArrayList<String> getListItems() {
        return listItems;
    }

    public void setListItems(ArrayList<String> listItems) {
        this.listItems = listItems;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public double getTotalGrWeight() {
        return totalGrWeight;
    }

    public void setTotalGrWeight(double totalGrWeight) {
        this.totalGrWeight = totalGrWeight;
    }

    public double getTotalNetAmount() {
        return totalNetAmount;
    }

    public void setTotalNetAmount(double totalNetAmount) {
        this.totalNetAmount = totalNetAmount;
    }

    public double getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(double vatPerc) {
        this.vatPerc = vatPerc;
        this.vatAmount = vatPerc;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getOldPurchaseAmount() {
        return oldPurchaseAmount;
    }

    public void setOldPurchaseAmount(double oldPurchaseAmount) {
        this.oldPurchaseAmount = oldPurchaseAmount;
    }

    /**
     * Recomputed on every call as totalAmount minus oldPurchaseAmount and written back to the
     * field, so the next read replaces a value given to setReceivableAmount. Example: a total of
     * 1000 and an old purchase of 250 give 750; an old purchase above the total gives a negative
     * result.
     */
    public double getReceivableAmount() {
        receivableAmount = getTotalAmount() - getOldPurchaseAmount();
        return receivableAmount;
    }

    public void setReceivableAmount(double receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public String getOldPurchaseId() {
        return oldPurchaseId;
    }

    public void setOldPurchaseId(String oldPurchaseId) {
        this.oldPurchaseId = oldPurchaseId;
    }

    public double getcGSTAmountTotal() {
        return cGSTAmountTotal;
    }

    public void setcGSTAmountTotal(double cGSTAmountTotal) {
        this.cGSTAmountTotal = cGSTAmountTotal;
    }

    public double getsGSTAmountTotal() {
        return sGSTAmountTotal;
    }

    public void setsGSTAmountTotal(double sGSTAmountTotal) {
        this.sGSTAmountTotal = sGSTAmountTotal;
    }

    public double getiGSTAmountTotal() {
        return iGSTAmountTotal;
    }

    /**
     * With isGST set, the tax is the sum of the central, state and integrated parts, for example 9
     * + 9 + 0 = 18; otherwise it is vatAmount alone. extraGST1 and extraGST2 are never added in.
     */
    public double getTotalTaxAmount() {
        if (isGST) {
            return cGSTAmountTotal + sGSTAmountTotal + iGSTAmountTotal;
        }
        return vatAmount;
    }

    public void setiGSTAmountTotal(double iGSTAmountTotal) {
        this.iGSTAmountTotal = iGSTAmountTotal;
    }

    public double getExtraGST1() {
        return extraGST1;
    }

    public void setExtraGST1(double extraGST1) {
        this.extraGST1 = extraGST1;
    }

    public double getExtraGST2() {
        return extraGST2;
    }

    public void setExtraGST2(double extraGST2) {
        this.extraGST2 = extraGST2;
    }

    public boolean isGST() {
        return isGST;
    }

    /**
     * Chooses which fields getTotalTaxAmount reads. The flag starts false, so an order counts as
     * VAT until this is called with true.
     */
    public void setGST(boolean GST) {
        isGST = GST;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String userName) {
        this.username = userName;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<ItemOrder> getItemOrders() {

        return itemOrders;
    }

    public void setItemOrders(ArrayList<ItemOrder> itemOrders) {
        this.itemOrders = itemOrders;
    }

    /**
     * Agrees with equals: names that are equal ignoring case give one hash, because both are
     * folded to lower case first, so "abc" and "ABC" land in the same bucket. With no name, the
     * identity hash is used, matching the identity check in equals.
     */
    @Override
    public int hashCode() {
        if (this.customerName == null) {
            return super.hashCode();
        }
        // Upper-casing and then lower-casing with the root locale folds letters that differ only
        // by case to the same text, whatever the device language.
        return this.customerName.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public boolean equals(Object object) {
        // With a name, two orders are equal when their customer names match ignoring case,
        // whatever their ids, dates or totals differ; a HashSet of orders therefore keeps one
        // order per customer name.
        if (this.customerName == null) {
            return super.equals(object);
        }
        return this.customerName.equalsIgnoreCase(((NewOrder) object).customerName);
    }

    @Override
    public int compareTo(NewOrder o) {
        // Natural order by customer name, upper-cased with the default locale, so "abc" against
        // "ABD" compares "ABC" with "ABD" and comes first. Both names must be non-null, since
        // toUpperCase is called on each.
        return this.customerName.toUpperCase().compareTo(o.getCustomerName().toUpperCase());
    }

    @Override
    public String toString() {
        return "NewOrderEntity{" +
                "newId=" + newId +
                ", note='" + note + '\'' +
                ", id='" + id + '\'' +
                ", customerId='" + customerId + '\'' +
                ", billDate=" + billDate +
                ", dueDate=" + dueDate +
                ", createDate=" + createDate +
                ", listItems=" + listItems +
                ", totalQty=" + totalQty +
                ", totalGrWeight=" + totalGrWeight +
                ", totalNetAmount=" + totalNetAmount +
                ", vatAmount=" + vatAmount +
                ", totalAmount=" + totalAmount +
                ", oldPurchaseAmount=" + oldPurchaseAmount +
                ", oldPurchaseId='" + oldPurchaseId + '\'' +
                ", receivableAmount=" + receivableAmount +
                ", customerName='" + customerName + '\'' +
                ", payment=" + payment +
                ", orderStatus='" + orderStatus + '\'' +
                ", invoiceIDList=" + invoiceIDList +
                ", extra1='" + extra1 + '\'' +
                ", extra2='" + extra2 + '\'' +
                ", vatPerc=" + vatPerc +
                ", cGSTAmountTotal=" + cGSTAmountTotal +
                ", sGSTAmountTotal=" + sGSTAmountTotal +
                ", iGSTAmountTotal=" + iGSTAmountTotal +
                ", extraGST1=" + extraGST1 +
                ", extraGST2=" + extraGST2 +
                ", isGST=" + isGST +
                ", username='" + username + '\'' +
                '}';
    }

    /**
     * Sorts by customer name ignoring case, with no locale-based upper-casing as in compareTo;
     * both names must be non-null.
     */
    public static class SortByCustomerName implements java.util.Comparator<NewOrder> {

        @Override
        public int compare(NewOrder lhs, NewOrder rhs) {
            return lhs.getCustomerName().compareToIgnoreCase(rhs.getCustomerName());
        }
    }

    /**
     * For numeric ids without leading zeros this matches numeric order: "9", then "10", then "11".
     * An id with leading zeros counts as longer, so "010" sorts after "99".
     */
    public static class SortByInvoiceNum implements java.util.Comparator<NewOrder> {

        @Override
        public int compare(NewOrder lhs, NewOrder rhs) {
            // The shorter id first, so "9" sorts before "10"; ids of one length in string order.
            return lhs.getId().length() != rhs.getId().length() ? lhs.getId().length() - rhs.getId().length() : lhs.getId().compareTo(rhs.getId());
        }
    }

    public static class SortByDate implements java.util.Comparator<NewOrder> {
        @Override
        public int compare(NewOrder lhs, NewOrder rhs) {
            // Ascending by billDate, earliest first; Long.compareTo returns -1, 0 or 1 rather than
            // a difference that could overflow.
            return Long.valueOf(lhs.getBillDate()).compareTo(rhs.getBillDate());
        }
    }

    /**
     * SQLite schema for orders. customerName, payment and itemOrders have no column here, so this
     * table does not keep them.
     */
    public interface Table {

        String TABLE_NAME = "NewOrder";

        /**
         * BaseColumns._ID is "_id", the column name Android cursor adapters look for; here it is
         * declared as text rather than as an integer key.
         */
        String COLUMN_ID = BaseColumns._ID;
        String COLUMN_PARTY_ID = "partyId";
        String COLUMN_BILL_DATE = "billDate";
        String COLUMN_DUE_DATE = "dueDate";
        String COLUMN_CREATE_DATE = "createDate";
        String COLUMN_LIST_ITEMS = "listItems";
        String COLUMN_TOTAL_QTY = "totalQty";
        String COLUMN_TOTAL_GR_WEIGHT = "totalGrWeight";
        String COLUMN_TOTAL_NET_AMOUNT = "totalNetAmount";
        String COLUMN_VAT = "vat";
        String COLUMN_TOTAL_AMOUNT = "totalAmount";
        String COLUMN_OLD_PURCHASE_AMOUNT = "oldPurchaseAmount";
        String COLUMN_OLD_PURCHASE_ID = "oldPurchaseId";
        String COLUMN_RECEIVABLE = "receivableAmount";
        String COLUMN_ORDER_STATUS = "orderStatus";
        String COLUMN_LIST_PURCHASE_ID = "purchaseIdList";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra12";
        String COLUMN_CGST_AMOUNT_TOTAL = "cGSTAmountTotal";
        String COLUMN_SGST_AMOUNT_TOTAL = "sGSTAmountTotal";
        String COLUMN_IGST_AMOUNT_TOTAL = "iGSTAmountTotal";
        String COLUMN_EXTRA_GST1 = "extraGST1";
        String COLUMN_EXTRA_GST2 = "extraGST2";
        String COLUMN_IS_GST = "isGST";
        String COLUMN_USERNAME = "username";
        String COLUMN_NEW_ID = "new_id";
        String COLUMN_NOTE = "note";

        /**
         * Lists the columns in the same order as CREATE_TABLE, so with this projection cursor
         * index i is the i-th declared column. A new column belongs in both places, at the same
         * position.
         */
        String[] allColumns = {
                COLUMN_ID, COLUMN_PARTY_ID, COLUMN_BILL_DATE,
                COLUMN_DUE_DATE, COLUMN_CREATE_DATE, COLUMN_LIST_ITEMS,
                COLUMN_TOTAL_QTY, COLUMN_TOTAL_GR_WEIGHT, COLUMN_TOTAL_NET_AMOUNT,
                COLUMN_VAT, COLUMN_TOTAL_AMOUNT, COLUMN_OLD_PURCHASE_AMOUNT,
                COLUMN_OLD_PURCHASE_ID, COLUMN_RECEIVABLE, COLUMN_ORDER_STATUS,
                COLUMN_LIST_PURCHASE_ID, COLUMN_EXTRA1, COLUMN_EXTRA2,
                COLUMN_CGST_AMOUNT_TOTAL, COLUMN_SGST_AMOUNT_TOTAL, COLUMN_IGST_AMOUNT_TOTAL,
                COLUMN_EXTRA_GST1, COLUMN_EXTRA_GST2, COLUMN_IS_GST,
                COLUMN_USERNAME, COLUMN_NEW_ID, COLUMN_NOTE
        };

        /**
         * The id is a text primary key, so a plain insert of a second row with the same id fails.
         * Dates and totals are declared real, isGST text and new_id integer.
         */
        String CREATE_TABLE = "create table " +
                TABLE_NAME + "(" +
                COLUMN_ID + " text primary key, " +
                COLUMN_PARTY_ID + " text ," +
                COLUMN_BILL_DATE + " real ," +
                COLUMN_DUE_DATE + " real ," +
                COLUMN_CREATE_DATE + " real ," +
                COLUMN_LIST_ITEMS + " text ," +
                COLUMN_TOTAL_QTY + " real ," +
                COLUMN_TOTAL_GR_WEIGHT + " real ," +
                COLUMN_TOTAL_NET_AMOUNT + " real ," +
                COLUMN_VAT + " real ," +
                COLUMN_TOTAL_AMOUNT + " real ," +
                COLUMN_OLD_PURCHASE_AMOUNT + " real ," +
                COLUMN_OLD_PURCHASE_ID + " text ," +
                COLUMN_RECEIVABLE + " real ," +
                COLUMN_ORDER_STATUS + " text ," +
                COLUMN_LIST_PURCHASE_ID + " text ," +
                COLUMN_EXTRA1 + " text ," +
                COLUMN_EXTRA2 + " text, " +
                COLUMN_CGST_AMOUNT_TOTAL + " real, " +
                COLUMN_SGST_AMOUNT_TOTAL + " real, " +
                COLUMN_IGST_AMOUNT_TOTAL + " real, " +
                COLUMN_EXTRA_GST1 + " real, " +
                COLUMN_EXTRA_GST2 + " real, " +
                COLUMN_IS_GST + " text, " +
                COLUMN_USERNAME + " text, " +
                COLUMN_NEW_ID + " integer, " +
                COLUMN_NOTE + " text " +
                ");";
    }
}
