/*
 * Represents one item line: quantity, rate, discount and tax figures, plus ids, bill number,
 * status and dates, together with the schema of the table that stores it. The money getters do not
 * return stored values. Each one recomputes from rate, qty and the rate fields in a chain: amount
 * before discount, then discount, then amount after discount, then each tax on the discounted
 * amount, then total tax. Each computed getter also writes its result into its field, so those
 * fields and toString show only what the latest getter calls left, and values given to setters for
 * computed fields are replaced on the next read. setBasicDataFromItem loads the rates from the
 * stored item.
 */
package com.app.vs.software.manageanybusiness.model;

import android.content.Context;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.utils.Util;

public class ItemOrder {
    /**
     * Status and stock values for this line. setStatus accepts any string and does not check it
     * against these constants.
     */
    public static final String ORDER_STATUS_NEW = "New";
    public static final String ORDER_STATUS_ALLOTMENT = "Allotment";
    public static final String ORDER_STATUS_READY = "Ready";
    public static final String ORDER_STATUS_DELEVERED = "Delivered";
    public static final String STATUS_VALUE_SOLD = "Sold";
    public static final String STATUS_VALUE_STOCK = "Stock";
    public static final String STATUS_VALUE_RETURNED = "Returned";
    /**
     * Nullable numeric id kept apart from the text id; Table gives it the integer new_id column,
     * while the text id pairs with _id.
     */
    private Long newId;
    private String id;
    private String itemId;
    private String description;
    /**
     * qty and rate are the only inputs to the amount chain besides the percentage rates. Every
     * computed amount starts from rate * qty.
     */
    private double qty;
    private double rate;
    private String per;
    /**
     * Cache written by getAmount. A value given through setAmount lasts only until getAmount
     * recomputes it from the discount chain.
     */
    private double amount;
    private String billNum;
    private String partyIdORCustId;
    private String status;
    private long statusDate;
    private long createdDate;
    private boolean isOrdered;
    private String orderOrPurchaseId;
    private String extra1;
    private String extra2;
    private double extra3;

    /**
     * Table defines no column for itemName.
     */
    private String itemName;
    private String invoiceItemID;

    /**
     * The rate fields in this block are inputs; each amount field is a cache that its getter
     * overwrites on every call.
     */
    private double discountRate;
    private double discountAmount;

    private double vatRate;
    private double vatAmount;

    private double additionalTaxRate;
    private double additionalTaxAmount;

    private double totalTax;

    private double amountBeforeDiscount;
    private double amountAfterDiscount;

    //GST details
    private String hsnCode;
    /**
     * Percentages applied to the discounted amount through rate * amount / 100, so 9 means nine
     * percent.
     */
    private double cGSTRate;
    private double sGSTRate;
    private double iGSTRate;
    private double cGSTAmount;
    private double sGSTAmount;
    private double iGSTAmount;

    /**
     * extraGST1 and extraGST2 have columns in Table but take no part in any calculation here.
     */
    private double extraGST1;
    private double extraGST2;

    public long getItemIdNew() {
        return itemIdNew;
    }

    public void setItemIdNew(long itemIdNew) {
        this.itemIdNew = itemIdNew;
    }

    /**
     * Table defines no column for itemIdNew.
     */
    private long itemIdNew;
    /**
     * Chooses which taxes getTotalTax adds up; it defaults to false, which selects VAT plus
     * additional tax.
     */
    private boolean isGST;

    public String getInvoiceItemID() {
        return invoiceItemID;
    }

    public void setInvoiceItemID(String invoiceItemID) {
        this.invoiceItemID = invoiceItemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    /**
     * Returns the rate through Util.getValue2Digit, but the amount chain reads the raw rate field.
     * Any extra decimals in the stored rate therefore still feed rate * qty.
     */
    public double getRate() {
        return Util.getValue2Digit(rate);
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    /**
     * Ignores any value given to setAmount. It stores the after-discount total in amount and
     * returns it, so this figure never includes tax. With rate 100, qty 3 and discountRate 10, the
     * result is 270.
     */
    public double getAmount() {
        amount = getAmountAfterDiscount();

        return Util.getValue2Digit(amount);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getBillNum() {
        return billNum;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public String getPartyIdORCustId() {
        return partyIdORCustId;
    }

    public void setPartyIdORCustId(String partyIdORCustId) {
        this.partyIdORCustId = partyIdORCustId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(long statusDate) {
        this.statusDate = statusDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isOrdered() {
        return isOrdered;
    }

    public void setOrdered(boolean ordered) {
        isOrdered = ordered;
    }

    public String getOrderOrPurchaseId() {
        return orderOrPurchaseId;
    }

    public void setOrderOrPurchaseId(String orderOrPurchaseId) {
        this.orderOrPurchaseId = orderOrPurchaseId;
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

    public double getExtra3() {
        return extra3;
    }

    public void setExtra3(double extra3) {
        this.extra3 = extra3;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * Takes a percentage of the pre-discount total: rate 100, qty 3 and discountRate 10 give 300 *
     * 10 / 100 = 30 before Util.getValue2Digit. A discountRate of 0 gives 0, and a rate above 100
     * makes the after-discount amount negative.
     */
    public double getDiscountAmount() {
        discountAmount = getAmountBeforeDiscount() * discountRate / 100;
        discountAmount = Util.getValue2Digit(discountAmount);

        return Util.getValue2Digit(discountAmount);
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getVatRate() {
        return vatRate;
    }

    public void setVatRate(double vatRate) {
        this.vatRate = vatRate;
    }

    public double getVatAmount() {
        // VAT is charged on the discounted amount, so vatRate 5 on 270 gives 13.5.
        vatAmount = vatRate * getAmountAfterDiscount() / 100;
        vatAmount = Util.getValue2Digit(vatAmount);

        return Util.getValue2Digit(vatAmount);
    }

    public void setVatAmount(double vatAmount) {
        this.vatAmount = vatAmount;
    }

    public double getAdditionalTaxRate() {
        return additionalTaxRate;
    }

    public void setAdditionalTaxRate(double additionalTaxRate) {
        this.additionalTaxRate = additionalTaxRate;
    }

    public double getAdditionalTaxAmount() {
        // Uses the same base as VAT, so additionalTaxRate 2 on 270 gives 5.4.
        additionalTaxAmount = additionalTaxRate * getAmountAfterDiscount() / 100;
        additionalTaxAmount = Util.getValue2Digit(additionalTaxAmount);

        return Util.getValue2Digit(additionalTaxAmount);
    }

    public void setAdditionalTaxAmount(double additionalTaxAmount) {
        this.additionalTaxAmount = additionalTaxAmount;
    }

    public double getTotalTax() {
        // When isGST is true, only the three GST amounts are added and VAT and additional tax are
        // left out; when it is false, the result is VAT plus additional tax. With cGST 9, sGST 9
        // and iGST 0 on 270, the total is 24.3 + 24.3 + 0 = 48.6.
        if (isGST()) {
            totalTax = getsGSTAmount() + getcGSTAmount() + getiGSTAmount();
        } else {
            totalTax = getVatAmount() + getAdditionalTaxAmount();
        }

        return Util.getValue2Digit(totalTax);
    }

    /**
     * Adds the three rates, not the amounts: 9 + 9 + 0 gives 18. It reads no amount and changes no
     * cached field.
     */
    public double getTotalGSTRate() {
        return Util.getValue2Digit(cGSTRate + sGSTRate + iGSTRate);
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    /**
     * Start of the chain, built from the raw rate and qty fields. It replaces any value given
     * through setAmountBeforeDiscount on every call.
     */
    public double getAmountBeforeDiscount() {
        amountBeforeDiscount = Util.getValue2Digit(rate * qty);
        return Util.getValue2Digit(amountBeforeDiscount);
    }

    public void setAmountBeforeDiscount(double amountBeforeDiscount) {
        this.amountBeforeDiscount = amountBeforeDiscount;
    }

    /**
     * Computes the pre-discount total once directly and once more inside getDiscountAmount, then
     * subtracts: 300 - 30 = 270. getAmount and every tax getter build on this value.
     */
    public double getAmountAfterDiscount() {
        amountAfterDiscount = Util.getValue2Digit(getAmountBeforeDiscount() - getDiscountAmount());
        return Util.getValue2Digit(amountAfterDiscount);
    }

    public void setAmountAfterDiscount(double amountAfterDiscount) {
        this.amountAfterDiscount = amountAfterDiscount;
    }

    /**
     * Copies rate, vatRate, discountRate, hsnCode and the three GST rates from the stored Item
     * with this line's itemId, replacing whatever was set before, so itemId must be set first.
     * additionalTaxRate and isGST are left unchanged. The data source is opened for the lookup and
     * closed afterwards.
     */
    public void setBasicDataFromItem(Context context) {
        MyDataSource dataSource = new MyDataSource(context);
        dataSource.open();

        Item item = dataSource.getItemById(itemId);

        rate = item.getRate();
        vatRate = item.getVatRate();
        discountRate = item.getDiscountRate();
        hsnCode = item.getHsnCode();
        cGSTRate = item.getcGSTRate();
        iGSTRate = item.getiGSTRate();
        sGSTRate = item.getsGSTRate();

        dataSource.close();
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public double getcGSTRate() {
        return cGSTRate;
    }

    public void setcGSTRate(double cGSTRate) {
        this.cGSTRate = cGSTRate;
    }

    public double getsGSTRate() {
        return sGSTRate;
    }

    public void setsGSTRate(double sGSTRate) {
        this.sGSTRate = sGSTRate;
    }

    public double getiGSTRate() {
        return iGSTRate;
    }

    public void setiGSTRate(double iGSTRate) {
        this.iGSTRate = iGSTRate;
    }

    /**
     * Each GST part applies its own rate to the discounted amount, so cGSTRate 9 on 270 gives
     * 24.3; the sGST and iGST getters below use the same formula.
     */
    public double getcGSTAmount() {
        cGSTAmount = cGSTRate * getAmountAfterDiscount() / 100;
        cGSTAmount = Util.getValue2Digit(cGSTAmount);

        return Util.getValue2Digit(cGSTAmount);
    }

    public void setcGSTAmount(double cGSTAmount) {
        this.cGSTAmount = cGSTAmount;
    }

    public double getsGSTAmount() {
        sGSTAmount = sGSTRate * getAmountAfterDiscount() / 100;
        sGSTAmount = Util.getValue2Digit(sGSTAmount);

        return Util.getValue2Digit(sGSTAmount);
    }

    public void setsGSTAmount(double sGSTAmount) {
        this.sGSTAmount = sGSTAmount;
    }

    public double getiGSTAmount() {
        iGSTAmount = iGSTRate * getAmountAfterDiscount() / 100;
        iGSTAmount = Util.getValue2Digit(iGSTAmount);

        return Util.getValue2Digit(iGSTAmount);
    }

    public void setiGSTAmount(double iGSTAmount) {
        this.iGSTAmount = iGSTAmount;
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

    public void setGST(boolean GST) {
        isGST = GST;
    }

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    /**
     * Prints raw fields rather than getter results. Computed fields such as amount or totalTax
     * show the last cached value, or 0 if their getters have never run, and rate is printed
     * without Util.getValue2Digit.
     */
    @Override
    public String toString() {
        return "ItemOrderEntity{" +
                "newId=" + newId +
                ", id='" + id + '\'' +
                ", itemId='" + itemId + '\'' +
                ", description='" + description + '\'' +
                ", qty=" + qty +
                ", rate=" + rate +
                ", per='" + per + '\'' +
                ", amount=" + amount +
                ", billNum='" + billNum + '\'' +
                ", partyIdORCustId='" + partyIdORCustId + '\'' +
                ", status='" + status + '\'' +
                ", statusDate=" + statusDate +
                ", createdDate=" + createdDate +
                ", isOrdered=" + isOrdered +
                ", orderOrPurchaseId='" + orderOrPurchaseId + '\'' +
                ", extra1='" + extra1 + '\'' +
                ", extra2='" + extra2 + '\'' +
                ", extra3=" + extra3 +
                ", itemName='" + itemName + '\'' +
                ", invoiceItemID='" + invoiceItemID + '\'' +
                ", discountRate=" + discountRate +
                ", discountAmount=" + discountAmount +
                ", vatRate=" + vatRate +
                ", vatAmount=" + vatAmount +
                ", additionalTaxRate=" + additionalTaxRate +
                ", additionalTaxAmount=" + additionalTaxAmount +
                ", totalTax=" + totalTax +
                ", amountBeforeDiscount=" + amountBeforeDiscount +
                ", amountAfterDiscount=" + amountAfterDiscount +
                ", hsnCode='" + hsnCode + '\'' +
                ", cGSTRate=" + cGSTRate +
                ", sGSTRate=" + sGSTRate +
                ", iGSTRate=" + iGSTRate +
                ", cGSTAmount=" + cGSTAmount +
                ", sGSTAmount=" + sGSTAmount +
                ", iGSTAmount=" + iGSTAmount +
                ", extraGST1=" + extraGST1 +
                ", extraGST2=" + extraGST2 +
                ", isGST=" + isGST +
                '}';
    }

    /**
     * Column names and create statement for the item line table. _id is the text primary key and
     * itemId is the only column declared not null. Dates are declared real, and isOrdered and
     * isGST are declared text.
     */
    public interface Table {
        public static final String TABLE_NAME = "ItemOrder";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_ITEM_ID = "itemId";
        public static final String COLUMN_DESC = "description";
        public static final String COLUMN_QTY = "qty";
        public static final String COLUMN_RATE = "rate";
        public static final String COLUMN_PER = "per";
        public static final String COLUMN_AMOUNT = "amount";
        public static final String COLUMN_BILL_NUM = "billNum";
        public static final String COLUMN_PART_ID_OR_CUSTOMER_ID = "partyIdORCustId";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_STATUS_DATE = "statusDate";
        public static final String COLUMN_CREATED_DATE = "createdDate";
        public static final String COLUMN_IS_ORDERED = "isOrdered";
        public static final String COLUMN_ORDER_ID = "orderId";
        public static final String COLUMN_EXTRA1 = "extra1";
        public static final String COLUMN_EXTRA2 = "extra2";
        public static final String COLUMN_EXTRA3 = "extra3";

        public static final String COLUMN_INVOICE_ID = "invoiceID";

        public static final String COLUMN_DISCOUNT_RATE = "discountRate";
        public static final String COLUMN_DISCOUNT_AMOUNT = "discountAmount";
        public static final String COLUMN_VAT_RATE = "vatRate";
        public static final String COLUMN_VAT_AMOUNT = "vatAmount";
        public static final String COLUMN_ADDITIONAL_TAX_RATE = "additionalTaxRate";
        public static final String COLUMN_ADDITIONAL_TAX_AMOUNT = "additionalTaxAmount";
        public static final String COLUMN_TOTAL_TAX = "totalTax";
        public static final String COLUMN_AMOUNT_BEFORE_DISCOUNT = "amountBeforeDiscount";
        public static final String COLUMN_AMOUNT_AFTER_DISCOUNT = "amountAfterDiscount";

        public static final String COLUMN_HSN_CODE = "hsnCode";
        public static final String COLUMN_CGST_RATE = "cGSTRate";
        public static final String COLUMN_SGST_RATE = "sGSTRate";
        public static final String COLUMN_IGST_RATE = "iGSTRate";
        public static final String COLUMN_CGST_AMOUNT = "cGSTAmount";
        public static final String COLUMN_SGST_AMOUNT = "sGSTAmount";
        public static final String COLUMN_IGST_AMOUNT = "iGSTAmount";
        public static final String COLUMN_EXTRA_GST1 = "extraGST1";
        public static final String COLUMN_EXTRA_GST2 = "extraGST2";

        public static final String COLUMN_IS_GST = "isGST";
        /**
         * new_id is the only integer column in the table; every other number is declared real.
         */
        public static final String COLUMN_NEW_ID = "new_id";

        public static final String CREATE_TABLE =
                "create table " + TABLE_NAME + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_ITEM_ID + " text not null ," +
                        COLUMN_DESC + " text ," +
                        COLUMN_QTY + " real ," +
                        COLUMN_RATE + " real ," +
                        COLUMN_PER + " text ," +
                        COLUMN_AMOUNT + " real ," +
                        COLUMN_BILL_NUM + " text ," +
                        COLUMN_PART_ID_OR_CUSTOMER_ID + " text ," +
                        COLUMN_STATUS + " text," +
                        COLUMN_STATUS_DATE + " real, " +
                        COLUMN_CREATED_DATE + " real, " +
                        COLUMN_IS_ORDERED + " text, " +
                        COLUMN_ORDER_ID + " text, " +
                        COLUMN_EXTRA1 + " text, " +
                        COLUMN_EXTRA2 + " text, " +
                        COLUMN_EXTRA3 + " real, " +

                        COLUMN_INVOICE_ID + " text, " +
                        COLUMN_DISCOUNT_RATE + " real, " +
                        COLUMN_DISCOUNT_AMOUNT + " real, " +
                        COLUMN_VAT_RATE + " real, " +
                        COLUMN_VAT_AMOUNT + " real, " +
                        COLUMN_ADDITIONAL_TAX_RATE + " real, " +
                        COLUMN_ADDITIONAL_TAX_AMOUNT + " real, " +
                        COLUMN_TOTAL_TAX + " real, " +
                        COLUMN_AMOUNT_BEFORE_DISCOUNT + " real, " +
                        COLUMN_AMOUNT_AFTER_DISCOUNT + " real, " +

                        COLUMN_HSN_CODE + " text, " +
                        COLUMN_CGST_RATE + " real, " +
                        COLUMN_SGST_RATE + " real, " +
                        COLUMN_IGST_RATE + " real, " +
                        COLUMN_CGST_AMOUNT + " real, " +
                        COLUMN_SGST_AMOUNT + " real, " +
                        COLUMN_IGST_AMOUNT + " real, " +

                        COLUMN_EXTRA_GST1 + " real, " +
                        COLUMN_EXTRA_GST2 + " real, " +

                        COLUMN_IS_GST + " text, " +
                        COLUMN_NEW_ID + " integer " +
                        ");";

        /**
         * Lists every column of CREATE_TABLE in the same order, so a change to one of the two
         * needs the same change in the other.
         */
        public static final String[] allColumns =
                {
                        COLUMN_ID,
                        COLUMN_ITEM_ID,
                        COLUMN_DESC,
                        COLUMN_QTY,
                        COLUMN_RATE,
                        COLUMN_PER,
                        COLUMN_AMOUNT,
                        COLUMN_BILL_NUM,
                        COLUMN_PART_ID_OR_CUSTOMER_ID,
                        COLUMN_STATUS,
                        COLUMN_STATUS_DATE,
                        COLUMN_CREATED_DATE,
                        COLUMN_IS_ORDERED,
                        COLUMN_ORDER_ID,
                        COLUMN_EXTRA1,
                        COLUMN_EXTRA2,
                        COLUMN_EXTRA3,
                        COLUMN_INVOICE_ID,
                        COLUMN_DISCOUNT_RATE,
                        COLUMN_DISCOUNT_AMOUNT,
                        COLUMN_VAT_RATE,
                        COLUMN_VAT_AMOUNT,
                        COLUMN_ADDITIONAL_TAX_RATE,
                        COLUMN_ADDITIONAL_TAX_AMOUNT,
                        COLUMN_TOTAL_TAX,
                        COLUMN_AMOUNT_BEFORE_DISCOUNT,
                        COLUMN_AMOUNT_AFTER_DISCOUNT,
                        COLUMN_HSN_CODE,
                        COLUMN_CGST_RATE,
                        COLUMN_SGST_RATE,
                        COLUMN_IGST_RATE,
                        COLUMN_CGST_AMOUNT,
                        COLUMN_SGST_AMOUNT,
                        COLUMN_IGST_AMOUNT,
                        COLUMN_EXTRA_GST1,
                        COLUMN_EXTRA_GST2,
                        COLUMN_IS_GST,
                        COLUMN_NEW_ID
                };
    }
}
