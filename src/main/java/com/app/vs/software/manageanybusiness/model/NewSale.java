/*
 * Holds one sale bill: its customer, dates, totals, transport details and the lines sold, either
 * as ItemSale objects or as the ids of their rows. Most totals are plain stored values that the
 * caller works out from the lines; only the receivable amount, the total tax and the profit are
 * derived here. While an invoice is printed, resetTaxDetailsMap clears the per-rate tax summary,
 * each line is added with addTaxEntryInTaxDetailsMap, and the two string methods then read the
 * result in rate order. getExtra4 and setExtra4 convert the consignee to and from its stored text.
 */
package com.app.vs.software.manageanybusiness.model;

import android.provider.BaseColumns;

import com.app.vs.software.manageanybusiness.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sale bill (invoice) record, mapped to the NewSale table through Table. Some generic columns
 * carry named values: extra2 the total discount, extra3 the order id, extra4 the consignee as
 * JSON, extraGST1 the round-off and extraGST2 the total purchase amount of the sold lines.
 */
public class NewSale implements Serializable {
    private String id;
    private String customerId;
    private String customerName;
    private long billDate;
    private long dueDate;
    private long createDate;
    /**
     * Ids of the ItemSale lines; starts as an empty list.
     */
    private ArrayList<String> listItems = new ArrayList<>();
    /**
     * The bill totals below are stored as given; nothing here sums the lines into them.
     */
    private double totalQty;
    private double totalNetAmount;
    private double vatPerc;
    private double vatAmount;
    /**
     * Stored as given; getReceivableAmount returns it unchanged.
     */
    private double totalAmount;
    /**
     * Only a cache: getReceivableAmount overwrites it with totalAmount.
     */
    private double receivableAmount;
    private int invoiceNum;
    private double charges;
    private double openingBalance;
    private double totalBalance;
    private String packages;
    private String transport;
    private String LRNum;
    private double extra1;
    private double totalDiscount;
    private String orderId;
    /**
     * Never null, so the screens can show and edit it directly.
     */
    private Consignee consignee = new Consignee();
    private double additionalTaxRate;
    private double additionalTaxAmount;
    private double cGSTAmountTotal;
    private double sGSTAmountTotal;
    private double iGSTAmountTotal;
    /**
     * Kept apart from the totals; nothing here adds it to totalAmount.
     */
    private double roundOff;
    /**
     * getTotalProfit subtracts this from the net amount, so it must cover the same lines as
     * totalNetAmount.
     */
    private double totalItemPurchaseAmount;
    /**
     * Chooses which tax totals getTotalTaxAmount adds.
     */
    private boolean isGST;
    private String username;
    /**
     * A boxed Long, so it stays null until assigned; it maps to the integer new_id column.
     */
    private Long newId;
    private String note;

    /**
     * Neither this nor itemSales has a column in Table; both are held beside the stored fields.
     */
    private PaymentDetailsSale payment;
    private ArrayList<ItemSale> itemSales = new ArrayList<>();

    /**
     * Tax rate -> {tax, taxable value}, summed over the lines while an invoice is printed.
     */
    private TreeMap<Double, double[]> taxDetailsMap = new TreeMap<>();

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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public ArrayList<String> getListItems() {
        return listItems;
    }

    /**
     * Stores the given list itself, so later changes by the caller show here.
     */
    public void setListItems(ArrayList<String> listItems) {
        this.listItems = listItems;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public double getTotalNetAmount() {
        return totalNetAmount;
    }

    public void setTotalNetAmount(double totalNetAmount) {
        this.totalNetAmount = totalNetAmount;
    }

    /**
     * As in NewOrder, VAT percentage and VAT amount share one value: the "vat" column is written
     * from either and read back into both.
     */
    public double getVatPerc() {
        return vatPerc;
    }

    /**
     * Each VAT setter writes both fields, so the later call wins: setVatPerc(5) then
     * setVatAmount(20.25) leaves getVatPerc at 20.25.
     */
    public void setVatPerc(double vatPerc) {
        this.vatPerc = vatPerc;
        this.vatAmount = vatPerc;
    }

    public double getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(double vatAmount) {
        this.vatPerc = vatAmount;
        this.vatAmount = vatAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Recomputed on every call: a sale has no old purchase to take off (unlike NewOrder), so the
     * receivable amount is the total amount.
     */
    public double getReceivableAmount() {
        // A value given to setReceivableAmount is lost at the next call; until then only toString
        // shows it.
        receivableAmount = getTotalAmount();
        return receivableAmount;
    }

    public void setReceivableAmount(double receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public int getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(int invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public double getCharges() {
        return charges;
    }

    public void setCharges(double charges) {
        this.charges = charges;
    }

    public double getOpeningBalance() {
        return openingBalance;
    }

    public void setOpeningBalance(double openingBalance) {
        this.openingBalance = openingBalance;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getTransport() {
        return transport;
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    public String getLRNum() {
        return LRNum;
    }

    public void setLRNum(String LRNum) {
        this.LRNum = LRNum;
    }

    public double getExtra1() {
        return extra1;
    }

    public void setExtra1(double extra1) {
        this.extra1 = extra1;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    /**
     * The order this sale was made from, or null.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Consignee getConsignee() {
        return consignee;
    }

    public void setConsignee(Consignee consignee) {
        this.consignee = consignee;
    }

    /**
     * The extra4 column holds the consignee, written with Consignee.getJSONString.
     */
    public String getExtra4() {
        // A consignee set to null through setConsignee gives null here.
        return consignee == null ? null : consignee.getJSONString();
    }

    /**
     * Null or blank text gives an empty consignee.
     */
    public void setExtra4(String extra4) {
        // Always builds a new Consignee, replacing any one set before, so when both setters are
        // used the later one decides.
        this.consignee = new Consignee(extra4);
    }

    public double getAdditionalTaxRate() {
        return additionalTaxRate;
    }

    public void setAdditionalTaxRate(double additionalTaxRate) {
        this.additionalTaxRate = additionalTaxRate;
    }

    public double getAdditionalTaxAmount() {
        return additionalTaxAmount;
    }

    public void setAdditionalTaxAmount(double additionalTaxAmount) {
        this.additionalTaxAmount = additionalTaxAmount;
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

    public void setiGSTAmountTotal(double iGSTAmountTotal) {
        this.iGSTAmountTotal = iGSTAmountTotal;
    }

    /**
     * Under GST the sum of the three GST totals, otherwise VAT plus the additional tax.
     */
    public double getTotalTaxAmount() {
        // The parts are added without rounding, unlike ItemSale.getTotalTax. vatAmount is the
        // shared VAT value, so it is whatever the last VAT setter wrote.
        if (isGST) {
            return cGSTAmountTotal + sGSTAmountTotal + iGSTAmountTotal;
        }
        return vatAmount + additionalTaxAmount;
    }

    public double getRoundOff() {
        return roundOff;
    }

    public void setRoundOff(double roundOff) {
        this.roundOff = roundOff;
    }

    public double getTotalItemPurchaseAmount() {
        return totalItemPurchaseAmount;
    }

    public void setTotalItemPurchaseAmount(double totalItemPurchaseAmount) {
        this.totalItemPurchaseAmount = totalItemPurchaseAmount;
    }

    /**
     * Net amount (after discount, before tax) less what the sold lines cost. For example, 1000 -
     * 700 = 300.
     */
    public double getTotalProfit() {
        // Tax, charges and round-off are left out of the profit.
        return Util.getValue2Digit(totalNetAmount - totalItemPurchaseAmount);
    }

    public boolean isGST() {
        return isGST;
    }

    public void setGST(boolean GST) {
        isGST = GST;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public PaymentDetailsSale getPayment() {
        return payment;
    }

    public void setPayment(PaymentDetailsSale payment) {
        this.payment = payment;
    }

    public ArrayList<ItemSale> getItemSales() {
        return itemSales;
    }

    public void setItemSales(ArrayList<ItemSale> itemSales) {
        this.itemSales = itemSales;
    }

    /**
     * The map lives on the object, so without this a second print of the same bill adds each
     * line's tax again on top of the first.
     */
    public void resetTaxDetailsMap() {
        taxDetailsMap = new TreeMap<>();
    }

    /**
     * Adds one line's tax to the entry for its rate.
     */
    public void addTaxEntryInTaxDetailsMap(double taxRate, double tax) {
        // Adds nothing to the taxable value, so an entry built only this way shows on 0.00 in
        // getGSTTaxDetailsMapString.
        addTaxEntryInTaxDetailsMap(taxRate, tax, 0);
    }

    /**
     * Adds one line's tax and taxable value to the entry for its rate. Two lines at 18% with tax
     * 18 and 36 on 100 and 200 give one entry 18% -> tax 54 on 300.
     */
    public void addTaxEntryInTaxDetailsMap(double taxRate, double tax, double value) {
        // Keys are compared as exact doubles, so 18.0 and 18.0000001 land in separate entries.
        double[] entry = taxDetailsMap.get(taxRate);
        if (entry == null) {
            // A new rate starts at {0, 0}; the array is changed in place below, so no second put
            // is needed.
            entry = new double[2];
            taxDetailsMap.put(taxRate, entry);
        }
        // Each running sum is rounded after every addition.
        entry[0] = Util.getValue2Digit(entry[0] + tax);
        entry[1] = Util.getValue2Digit(entry[1] + value);
    }

    /**
     * One "rate%: tax" part per rate, lowest rate first, e.g. "5.00%: 20.25, 12.00%: 36.00".
     */
    public String getTaxDetailsMapString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Double, double[]> entry : taxDetailsMap.entrySet()) {
            // A separator goes only between parts; an empty map gives an empty string.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Index 0 of the entry is the tax; the taxable value at index 1 is not shown in this
            // form.
            sb.append(Util.getRsString(entry.getKey())).append("%: ")
                    .append(Util.getRsString(entry.getValue()[0]));
        }
        return sb.toString();
    }

    /**
     * One "GST rate% on value: tax" part per rate, lowest rate first, e.g.
     * "GST 18.00% on 300.00: 54.00".
     */
    public String getGSTTaxDetailsMapString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Double, double[]> entry : taxDetailsMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Both parts of the entry are used here: index 1 after "on" and index 0 after the
            // colon.
            sb.append("GST ").append(Util.getRsString(entry.getKey())).append("% on ")
                    .append(Util.getRsString(entry.getValue()[1])).append(": ")
                    .append(Util.getRsString(entry.getValue()[0]));
        }
        return sb.toString();
    }

    /**
     * vatPerc is left out as it equals vatAmount; itemSales, payment and the tax map are not
     * printed.
     */
    @Override
    public String toString() {
        return "NewSale{" +
                "newId=" + newId +
                ", id='" + id + '\'' +
                ", customerId='" + customerId + '\'' +
                ", customerName='" + customerName + '\'' +
                ", billDate=" + billDate +
                ", dueDate=" + dueDate +
                ", createDate=" + createDate +
                ", listItems=" + listItems +
                ", totalQty=" + totalQty +
                ", totalNetAmount=" + totalNetAmount +
                ", vatAmount=" + vatAmount +
                ", totalAmount=" + totalAmount +
                ", receivableAmount=" + receivableAmount +
                ", invoiceNum=" + invoiceNum +
                ", charges=" + charges +
                ", openingBalance=" + openingBalance +
                ", totalBalance=" + totalBalance +
                ", packages='" + packages + '\'' +
                ", transport='" + transport + '\'' +
                ", LRNum='" + LRNum + '\'' +
                ", extra1=" + extra1 +
                ", totalDiscount=" + totalDiscount +
                ", orderId='" + orderId + '\'' +
                ", consignee=" + consignee +
                ", additionalTaxRate=" + additionalTaxRate +
                ", additionalTaxAmount=" + additionalTaxAmount +
                ", cGSTAmountTotal=" + cGSTAmountTotal +
                ", sGSTAmountTotal=" + sGSTAmountTotal +
                ", iGSTAmountTotal=" + iGSTAmountTotal +
                ", roundOff=" + roundOff +
                ", totalItemPurchaseAmount=" + totalItemPurchaseAmount +
                ", isGST=" + isGST +
                ", username='" + username + '\'' +
                ", note='" + note + '\'' +
                '}';
    }

    /**
     * Column names of the NewSale table. The customer id is stored in "partyId".
     */
    public interface Table {

        String TABLE_NAME = "NewSale";

        /**
         * The platform's standard row id name, _id.
         */
        String COLUMN_ID = BaseColumns._ID;
        String COLUMN_PARTY_ID = "partyId";
        String COLUMN_BILL_DATE = "billDate";
        String COLUMN_DUE_DATE = "dueDate";
        String COLUMN_CREATE_DATE = "createDate";
        String COLUMN_LIST_ITEMS = "listItems";
        String COLUMN_TOTAL_QTY = "totalQty";
        String COLUMN_TOTAL_NET_AMOUNT = "totalNetAmount";
        /**
         * One column serves both VAT fields.
         */
        String COLUMN_VAT = "vat";
        String COLUMN_TOTAL_AMOUNT = "totalAmount";
        /**
         * A stored column, though getReceivableAmount ignores any value set and returns
         * totalAmount.
         */
        String COLUMN_RECEIVABLE = "receivableAmount";
        String COLUMN_INVOICE_NUM = "invoiceNum";
        String COLUMN_CHARGES = "charges";
        String COLUMN_OPENING_BALANCE = "openingBalance";
        String COLUMN_TOTAL_BALANCE = "totalBalance";
        String COLUMN_PACKAGES = "packages";
        String COLUMN_TRANSPORT = "transport";
        String COLUMN_LR_NUM = "LRNum";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra2";
        String COLUMN_EXTRA3 = "extra3";
        String COLUMN_EXTRA4 = "extra4";
        String COLUMN_ADDITIONAL_TAX_RATE = "additionalTaxRate";
        String COLUMN_ADDITIONAL_TAX_AMOUNT = "additionalTaxAmount";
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
         * Same order as the NewSale table in MySQLiteHelper; cursorToNewSale and the joined
         * payment readers take these positions.
         */
        String[] allColumns = {
                COLUMN_ID, COLUMN_PARTY_ID, COLUMN_BILL_DATE,
                COLUMN_DUE_DATE, COLUMN_CREATE_DATE, COLUMN_LIST_ITEMS,
                COLUMN_TOTAL_QTY, COLUMN_TOTAL_NET_AMOUNT, COLUMN_VAT,
                COLUMN_TOTAL_AMOUNT, COLUMN_RECEIVABLE, COLUMN_INVOICE_NUM,
                COLUMN_CHARGES, COLUMN_OPENING_BALANCE, COLUMN_TOTAL_BALANCE,
                COLUMN_PACKAGES, COLUMN_TRANSPORT, COLUMN_LR_NUM,
                COLUMN_EXTRA1, COLUMN_EXTRA2, COLUMN_EXTRA3, COLUMN_EXTRA4,
                COLUMN_ADDITIONAL_TAX_RATE, COLUMN_ADDITIONAL_TAX_AMOUNT,
                COLUMN_CGST_AMOUNT_TOTAL, COLUMN_SGST_AMOUNT_TOTAL, COLUMN_IGST_AMOUNT_TOTAL,
                COLUMN_EXTRA_GST1, COLUMN_EXTRA_GST2, COLUMN_IS_GST,
                COLUMN_USERNAME, COLUMN_NEW_ID, COLUMN_NOTE
        };
    }
}
