/*
 * Holds one purchase bill from a party and can be serialized as a whole. It keeps the dates, the
 * bill and document numbers, item lists, quantity and money totals, charges, balances, discount,
 * tax rates and amounts, and a round-off. Every value is stored as given; the only computed result
 * is getTotalTaxAmount, which uses the GST parts or VAT plus the additional tax, depending on the
 * isGST flag. There is no equals, hashCode or comparator, so two purchases are equal only when
 * they are the same object. The nested Table interface names the SQLite table and its columns and
 * builds the create statement.
 */
package com.app.vs.software.manageanybusiness.model;

import android.provider.BaseColumns;

import java.io.Serializable;
import java.util.ArrayList;

public class NewPurchase implements Serializable {
    private String id;
    private String partyId;
    private long billDate;
    private long dueDate;
    private long createDate;
    private String billNumber;
    private String docNumber;
    /**
     * A string item list kept beside itemPurchases; nothing here keeps the two lists, or totalQty,
     * in step.
     */
    private ArrayList<String> listItems = new ArrayList<>();
    private double totalQty;
    private double totalNetAmount;
    /**
     * A rate held apart from vatAmount: setting one does not change the other, and only vatAmount
     * enters getTotalTaxAmount.
     */
    private double vatPerc;
    private boolean isOnApproval;
    private double totalAmount;
    /**
     * No method here derives totalBalance from charges, openingBalance or totalAmount; each field
     * holds exactly what its setter was given.
     */
    private double charges;
    private double openingBalance;
    private double totalBalance;
    private double vatAmount;
    private double totalDiscount;
    /**
     * Rate and amount are independent fields; getTotalTaxAmount reads only the amount, and only
     * when isGST is false.
     */
    private double additionalTaxRate;
    private double additionalTaxAmount;
    private double cGSTAmountTotal;
    private double sGSTAmountTotal;
    private double iGSTAmountTotal;
    private double extraGST2;
    /**
     * Starts true, unlike the order model, so a new purchase reports GST totals from
     * getTotalTaxAmount until setGST(false) is called.
     */
    private boolean isGST = true;
    private String note;
    /**
     * Boxed, so it is null until set; the table keeps it in the integer column new_id.
     */
    private Long newId;
    private String username;
    /**
     * Kept only in memory: the table below has no column for the round-off, nor for partyName or
     * itemPurchases.
     */
    private double roundOff;
    private String partyName;
    private ArrayList<ItemPurchase> itemPurchases = new ArrayList<>();

    public double getVatPerc() {
        return vatPerc;
    }

    public void setVatPerc(double vatPerc) {
        this.vatPerc = vatPerc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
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

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getDocNumber() {
        return docNumber;
    }

    public void setDocNumber(String docNumber) {
        this.docNumber = docNumber;
    }

    /**
     * Returns the live list, not a copy; changes made through the result, or to a list passed to
     * the setter, show up in this purchase.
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

    public double getTotalNetAmount() {
        return totalNetAmount;
    }

    public void setTotalNetAmount(double totalNetAmount) {
        this.totalNetAmount = totalNetAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public boolean isOnApproval() {
        return isOnApproval;
    }

    public void setOnApproval(boolean onApproval) {
        isOnApproval = onApproval;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public double getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(double vatAmount) {
        this.vatAmount = vatAmount;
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

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        this.totalDiscount = totalDiscount;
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
     * With GST it is the sum of the three parts, for example 6 + 6 + 0 = 12. Otherwise it is VAT
     * plus the additional tax, for example 50 + 5 = 55. extraGST2 is never added.
     */
    public double getTotalTaxAmount() {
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

    public double getExtraGST2() {
        return extraGST2;
    }

    public void setExtraGST2(double extraGST2) {
        this.extraGST2 = extraGST2;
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

    public ArrayList<ItemPurchase> getItemPurchases() {
        return itemPurchases;
    }

    public void setItemPurchases(ArrayList<ItemPurchase> itemPurchases) {
        this.itemPurchases = itemPurchases;
    }

    /**
     * SQLite schema for purchases. COLUMN_ID is "_id" from BaseColumns, declared as a text primary
     * key, so a plain insert cannot add a second row with the same id.
     */
    public interface Table {

        String TABLE_NAME = "NewPurchase";

        String COLUMN_ID = BaseColumns._ID;
        String COLUMN_PARTY_ID = "partyId";
        String COLUMN_BILL_DATE = "billDate";
        String COLUMN_DUE_DATE = "dueDate";
        String COLUMN_CREATE_DATE = "createDate";
        String COLUMN_BILL_NUMBER = "billNumber";
        String COLUMN_DOC_NUMBER = "docNumber";
        String COLUMN_LIST_ITEMS = "listItems";
        String COLUMN_TOTAL_QTY = "totalQty";
        String COLUMN_TOTAL_NET_AMOUNT = "totalNetAmount";
        String COLUMN_VAT_RATE = "vat";
        String COLUMN_IS_ON_APPROVAL = "isOnApproval";
        String COLUMN_TOTAL_AMOUNT = "totalAmount";
        String COLUMN_CHARGES = "charges";
        String COLUMN_OPENING_BALANCE = "openingBalance";
        String COLUMN_TOTAL_BALANCE = "totalBalance";
        String COLUMN_VAT_AMOUNT = "vatAmount";
        String COLUMN_TOTAL_DISCOUNT = "totalDiscount";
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
         * Lists all 29 columns in the same order as CREATE_TABLE, so with this projection cursor
         * index i is the i-th declared column; a new column belongs in both, at the same position.
         */
        String[] allColumns = {
                COLUMN_ID, COLUMN_PARTY_ID, COLUMN_BILL_DATE,
                COLUMN_DUE_DATE, COLUMN_CREATE_DATE, COLUMN_BILL_NUMBER,
                COLUMN_DOC_NUMBER, COLUMN_LIST_ITEMS, COLUMN_TOTAL_QTY,
                COLUMN_TOTAL_NET_AMOUNT, COLUMN_VAT_RATE, COLUMN_IS_ON_APPROVAL,
                COLUMN_TOTAL_AMOUNT, COLUMN_CHARGES, COLUMN_OPENING_BALANCE,
                COLUMN_TOTAL_BALANCE, COLUMN_VAT_AMOUNT, COLUMN_TOTAL_DISCOUNT,
                COLUMN_ADDITIONAL_TAX_RATE, COLUMN_ADDITIONAL_TAX_AMOUNT,
                COLUMN_CGST_AMOUNT_TOTAL, COLUMN_SGST_AMOUNT_TOTAL, COLUMN_IGST_AMOUNT_TOTAL,
                COLUMN_EXTRA_GST1, COLUMN_EXTRA_GST2, COLUMN_IS_GST,
                COLUMN_USERNAME, COLUMN_NEW_ID, COLUMN_NOTE
        };

        /**
         * Dates and money fields are declared real. The two flags use different types:
         * isOnApproval is real and isGST is text. Reading them back as booleans means converting
         * from those column types.
         */
        String CREATE_TABLE = "create table " +
                TABLE_NAME + "(" +
                COLUMN_ID + " text primary key, " +
                COLUMN_PARTY_ID + " text ," +
                COLUMN_BILL_DATE + " real ," +
                COLUMN_DUE_DATE + " real ," +
                COLUMN_CREATE_DATE + " real ," +
                COLUMN_BILL_NUMBER + " text ," +
                COLUMN_DOC_NUMBER + " text ," +
                COLUMN_LIST_ITEMS + " text ," +
                COLUMN_TOTAL_QTY + " real ," +
                COLUMN_TOTAL_NET_AMOUNT + " real ," +
                COLUMN_VAT_RATE + " real ," +
                COLUMN_IS_ON_APPROVAL + " real ," +
                COLUMN_TOTAL_AMOUNT + " real ," +
                COLUMN_CHARGES + " real ," +
                COLUMN_OPENING_BALANCE + " real ," +
                COLUMN_TOTAL_BALANCE + " real ," +
                COLUMN_VAT_AMOUNT + " real ," +
                COLUMN_TOTAL_DISCOUNT + " real ," +
                COLUMN_ADDITIONAL_TAX_RATE + " real ," +
                COLUMN_ADDITIONAL_TAX_AMOUNT + " real, " +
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
