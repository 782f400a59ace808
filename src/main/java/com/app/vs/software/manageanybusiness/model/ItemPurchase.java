/*
 * Models one item line of a purchase or order: quantity, rate, discount, and either VAT-style or
 * GST-style taxes, plus the SQL schema and column list used to store it. Money values are not
 * taken from storage as they stand. getAmountBeforeDiscount multiplies rate by qty,
 * getDiscountAmount and getAmountAfterDiscount build on that, each tax amount is a percentage of
 * the after-discount amount, and getTotalTax picks the GST or the VAT branch from isGST. Each of
 * these getters writes its result back into its field before returning, so the derived fields and
 * toString show whatever was last computed. Setters for derived amounts hold a value only until
 * the matching getter runs again.
 */
package com.app.vs.software.manageanybusiness.model;

import com.app.vs.software.manageanybusiness.utils.Util;

public class ItemPurchase {
    /**
     * Kept apart from the boxed newId field; toString prints newId and leaves this one out.
     */
    private long itemIdNew;
    private String id;
    private String itemId;
    private String description;
    /**
     * qty and rate are the only inputs to getAmountBeforeDiscount, and the raw stored rate is used
     * there even though getRate passes it through Util.getValue2Digit.
     */
    private double qty;
    private double rate;
    private String per;
    /**
     * getAmount overwrites this with the after-discount total, so a value from setAmount or the
     * ItemOrder constructor lasts only until getAmount is called.
     */
    private double amount;
    private String billNum;
    private String partyIdORCustId;
    private String status;
    /**
     * Both dates are long here but are declared as real columns in CREATE_TABLE.
     */
    private long createdDate;
    private long statusDate;
    private String orderOrPurchaseId;
    /**
     * Stored in the isOrdered column, which CREATE_TABLE declares as text, as it does for isGST.
     */
    private boolean isOrdered;
    /**
     * itemName has no column in Table, so it is not part of the row described by CREATE_TABLE and
     * allColumns.
     */
    private String itemName;

    private String invoiceID;

    /**
     * A percent, not money: 10 means ten percent of the before-discount amount.
     */
    private double discountRate;
    private double discountAmount;

    private double vatRate;
    private double vatAmount;

    private double additionalTaxRate;
    private double additionalTaxAmount;

    /**
     * Cache written by getTotalTax; it holds the GST sum or the VAT-plus-additional-tax sum,
     * depending on isGST at the last call.
     */
    private double totalTax;

    private double amountBeforeDiscount;
    private double amountAfterDiscount;

    private String hsnCode;
    private double cGSTRate;
    private double sGSTRate;
    private double iGSTRate;
    private double cGSTAmount;
    private double sGSTAmount;
    private double iGSTAmount;

    private double extraGST1;
    private double extraGST2;

    private String extra1;
    private String extra2;
    private double extra3;

    private boolean isGST;

    public long getItemIdNew() {
        return itemIdNew;
    }

    public void setItemIdNew(long itemIdNew) {
        this.itemIdNew = itemIdNew;
    }

    /**
     * Column names and DDL for the ItemPurchase table; the orderOrPurchaseId field is stored under
     * the column named orderId.
     */
    public interface Table {
        String TABLE_NAME = "ItemPurchase";

        String COLUMN_ID = "_id";
        String COLUMN_NEW_ID = "new_id";
        String COLUMN_ITEM_ID = "itemId";
        String COLUMN_DESC = "description";
        String COLUMN_QTY = "qty";
        String COLUMN_RATE = "rate";
        String COLUMN_PER = "per";
        String COLUMN_AMOUNT = "amount";
        String COLUMN_BILL_NUM = "billNum";
        String COLUMN_PART_ID_OR_CUSTOMER_ID = "partyIdORCustId";
        String COLUMN_STATUS = "status";
        String COLUMN_STATUS_DATE = "statusDate";
        String COLUMN_CREATED_DATE = "createdDate";
        String COLUMN_IS_ORDERED = "isOrdered";
        String COLUMN_ORDER_ID = "orderId";

        String COLUMN_INVOICE_ID = "invoiceID";

        String COLUMN_DISCOUNT_RATE = "discountRate";
        String COLUMN_DISCOUNT_AMOUNT = "discountAmount";

        String COLUMN_VAT_RATE = "vatRate";
        String COLUMN_VAT_AMOUNT = "vatAmount";

        String COLUMN_ADDITIONAL_TAX_RATE = "additionalTaxRate";
        String COLUMN_ADDITIONAL_TAX_AMOUNT = "additionalTaxAmount";

        String COLUMN_TOTAL_TAX = "totalTax";

        String COLUMN_AMOUNT_BEFORE_DISCOUNT = "amountBeforeDiscount";
        String COLUMN_AMOUNT_AFTER_DISCOUNT = "amountAfterDiscount";

        String COLUMN_HSN_CODE = "hsnCode";
        String COLUMN_CGST_RATE = "cGSTRate";
        String COLUMN_SGST_RATE = "sGSTRate";
        String COLUMN_IGST_RATE = "iGSTRate";
        String COLUMN_CGST_AMOUNT = "cGSTAmount";
        String COLUMN_SGST_AMOUNT = "sGSTAmount";
        String COLUMN_IGST_AMOUNT = "iGSTAmount";

        String COLUMN_EXTRA_GST1 = "extraGST1";
        String COLUMN_EXTRA_GST2 = "extraGST2";

        String COLUMN_IS_GST = "isGST";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra2";
        String COLUMN_EXTRA3 = "extra3";

        /**
         * _id is a text primary key and itemId is the only not-null column, so a row without an
         * itemId is rejected; the boolean flags are text columns and the dates are real.
         */
        String CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_ID + " text primary key, "
                + COLUMN_ITEM_ID + " text not null ,"
                + COLUMN_DESC + " text ,"
                + COLUMN_QTY + " real ,"
                + COLUMN_RATE + " real ,"
                + COLUMN_PER + " text ,"
                + COLUMN_AMOUNT + " real ,"
                + COLUMN_BILL_NUM + " text ,"
                + COLUMN_PART_ID_OR_CUSTOMER_ID + " text ,"
                + COLUMN_STATUS + " text,"
                + COLUMN_STATUS_DATE + " real, "
                + COLUMN_CREATED_DATE + " real, "
                + COLUMN_IS_ORDERED + " text, "
                + COLUMN_ORDER_ID + " text, "
                + COLUMN_EXTRA1 + " text, "
                + COLUMN_EXTRA2 + " text, "
                + COLUMN_EXTRA3 + " real, "
                + COLUMN_INVOICE_ID + " text, "
                + COLUMN_DISCOUNT_RATE + " real, "
                + COLUMN_DISCOUNT_AMOUNT + " real, "
                + COLUMN_VAT_RATE + " real, "
                + COLUMN_VAT_AMOUNT + " real, "
                + COLUMN_ADDITIONAL_TAX_RATE + " real, "
                + COLUMN_ADDITIONAL_TAX_AMOUNT + " real, "
                + COLUMN_TOTAL_TAX + " real, "
                + COLUMN_AMOUNT_BEFORE_DISCOUNT + " real, "
                + COLUMN_AMOUNT_AFTER_DISCOUNT + " real, "
                + COLUMN_HSN_CODE + " text, "
                + COLUMN_CGST_RATE + " real, "
                + COLUMN_SGST_RATE + " real, "
                + COLUMN_IGST_RATE + " real, "
                + COLUMN_CGST_AMOUNT + " real, "
                + COLUMN_SGST_AMOUNT + " real, "
                + COLUMN_IGST_AMOUNT + " real, "
                + COLUMN_EXTRA_GST1 + " real, "
                + COLUMN_EXTRA_GST2 + " real, "
                + COLUMN_IS_GST + " text, "
                + COLUMN_NEW_ID + " integer "
                + ");";

        /**
         * All 38 columns, listed in the same order as CREATE_TABLE; a new column has to be added
         * to both the DDL and this array.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_ITEM_ID, COLUMN_DESC, COLUMN_QTY, COLUMN_RATE, COLUMN_PER, COLUMN_AMOUNT, COLUMN_BILL_NUM, COLUMN_PART_ID_OR_CUSTOMER_ID, COLUMN_STATUS, COLUMN_STATUS_DATE, COLUMN_CREATED_DATE, COLUMN_IS_ORDERED, COLUMN_ORDER_ID, COLUMN_EXTRA1, COLUMN_EXTRA2, COLUMN_EXTRA3, COLUMN_INVOICE_ID, COLUMN_DISCOUNT_RATE, COLUMN_DISCOUNT_AMOUNT, COLUMN_VAT_RATE, COLUMN_VAT_AMOUNT, COLUMN_ADDITIONAL_TAX_RATE, COLUMN_ADDITIONAL_TAX_AMOUNT, COLUMN_TOTAL_TAX, COLUMN_AMOUNT_BEFORE_DISCOUNT, COLUMN_AMOUNT_AFTER_DISCOUNT, COLUMN_HSN_CODE, COLUMN_CGST_RATE, COLUMN_SGST_RATE, COLUMN_IGST_RATE, COLUMN_CGST_AMOUNT, COLUMN_SGST_AMOUNT, COLUMN_IGST_AMOUNT, COLUMN_EXTRA_GST1, COLUMN_EXTRA_GST2, COLUMN_IS_GST, COLUMN_NEW_ID};
    }

    /**
     * Boxed, so it stays null until a value is assigned; toString prints it first.
     */
    private Long newId;

    /**
     * Values for the status field; the ItemOrder constructor stores ORDER_STATUS_READY in that
     * same field, so status may hold a value from either set.
     */
    public static final String STATUS_VALUE_STOCK = "Stock";
    public static final String STATUS_VALUE_SOLD = "Sold";
    public static final String STATUS_VALUE_RETURNED = "Returned";


    public static final String ORDER_STATUS_NEW = "New";
    public static final String ORDER_STATUS_ALLOTMENT = "Allotment";
    public static final String ORDER_STATUS_READY = "Ready";
    public static final String ORDER_STATUS_DELEVERED = "Delivered";

    /**
     * Leaves every number at 0 and every reference null, so all derived amounts come out 0 until
     * rate and qty are set.
     */
    public ItemPurchase() {
    }

    /**
     * Copies identity, item, pricing and GST rates from an ItemOrder and marks the line as
     * ordered, then replaces the copied status and statusDate with ORDER_STATUS_READY and
     * Util.getTodayDateValue(). Description, discountRate, vatRate, additionalTaxRate, isGST,
     * billNum, invoiceID and partyIdORCustId are not copied and keep their defaults. With
     * discountRate 0 the after-discount amount equals rate times qty, and with isGST false
     * getTotalTax takes the VAT branch until setGST(true) is called.
     */
    public ItemPurchase(ItemOrder itemOrder){
        id = itemOrder.getId();
        itemId = itemOrder.getItemId();
        rate = itemOrder.getRate();
        amount = itemOrder.getAmount();
        qty = itemOrder.getQty();
        per = itemOrder.getPer();
        itemName = itemOrder.getItemName();
        status = itemOrder.getStatus();
        statusDate = itemOrder.getStatusDate();
        orderOrPurchaseId = itemOrder.getOrderOrPurchaseId();
        isOrdered = true;
        status = ORDER_STATUS_READY;
        statusDate = Util.getTodayDateValue();
        // GST Fields
        hsnCode = itemOrder.getHsnCode();
        // Only the rates are copied; the GST amounts are rebuilt from them by their getters.
        cGSTRate = itemOrder.getcGSTRate();
        iGSTRate = itemOrder.getiGSTRate();
        sGSTRate = itemOrder.getsGSTRate();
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
     * Only the returned value goes through Util.getValue2Digit; the field keeps the raw rate that
     * every calculation uses.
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
     * Ignores the stored amount: it recomputes the after-discount value, stores it in amount and
     * returns it. For rate 50, qty 4 and discountRate 10 this is 200 minus 20, so 180.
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

    public String getInvoiceID() {
        return invoiceID;
    }

    public void setInvoiceID(String invoiceID) {
        this.invoiceID = invoiceID;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    /**
     * Derived on each call as the before-discount amount times discountRate over 100, so
     * setDiscountAmount does not change the return value. For example, 200 at rate 10 gives 20.
     */
    public double getDiscountAmount() {
        discountAmount = Util.getValue2Digit((getAmountBeforeDiscount() * discountRate) / 100);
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

    /**
     * VAT is charged on the after-discount amount, not the gross: vatRate 5 on 180 gives 9.
     */
    public double getVatAmount() {
        vatAmount = Util.getValue2Digit(vatRate * getAmountAfterDiscount() / 100);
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

    /**
     * Uses the same base as getVatAmount: additionalTaxRate 2 on 180 gives 3.6.
     */
    public double getAdditionalTaxAmount() {
        additionalTaxAmount = Util.getValue2Digit(additionalTaxRate * getAmountAfterDiscount() / 100);
        return Util.getValue2Digit(additionalTaxAmount);
    }

    public void setAdditionalTaxAmount(double additionalTaxAmount) {
        this.additionalTaxAmount = additionalTaxAmount;
    }

    /**
     * Each call recomputes the chosen branch through the amount getters, refreshing their cached
     * fields along the way. With isGST true and cGST 9, sGST 9, iGST 0 on 180, the result is 16.2
     * + 16.2 + 0 = 32.4. With isGST false, vatRate 5 and additionalTaxRate 2 give 9 + 3.6 = 12.6.
     * VAT rates are ignored in GST mode, and GST rates are ignored in VAT mode.
     */
    public double getTotalTax() {
        if(isGST()) {
            totalTax = getsGSTAmount() + getcGSTAmount() + getiGSTAmount();
        } else {
            totalTax = getVatAmount() + getAdditionalTaxAmount();
        }
        return Util.getValue2Digit(totalTax);
    }

    /**
     * Sums the three GST rates whether or not isGST is set; cGST 9 and sGST 9 with iGST 0 give 18.
     */
    public double getTotalGSTRate(){
        return Util.getValue2Digit(cGSTRate+sGSTRate+iGSTRate);
    }
    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    /**
     * The root of every money value in this class; with qty 0 or rate 0, every derived amount and
     * tax is 0.
     */
    public double getAmountBeforeDiscount() {
        amountBeforeDiscount = Util.getValue2Digit(rate * qty);
        return Util.getValue2Digit(amountBeforeDiscount);
    }

    /**
     * Stored only until getAmountBeforeDiscount runs again, which every amount and tax getter
     * triggers.
     */
    public void setAmountBeforeDiscount(double amountBeforeDiscount) {
        this.amountBeforeDiscount = amountBeforeDiscount;
    }

    /**
     * Calls getAmountBeforeDiscount both directly and through getDiscountAmount, and is itself
     * called by getAmount and by every tax getter.
     */
    public double getAmountAfterDiscount() {
        amountAfterDiscount = Util.getValue2Digit(getAmountBeforeDiscount() - getDiscountAmount());
        return Util.getValue2Digit(amountAfterDiscount);
    }

    /**
     * Overwritten the next time getAmountAfterDiscount runs, directly or through any tax getter or
     * getAmount.
     */
    public void setAmountAfterDiscount(double amountAfterDiscount) {
        this.amountAfterDiscount = amountAfterDiscount;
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
     * All three GST amounts share the after-discount base, and getTotalTax adds all three, so a
     * zero rate simply contributes 0.
     */
    public double getcGSTAmount() {
        cGSTAmount = Util.getValue2Digit(cGSTRate * getAmountAfterDiscount() / 100);
        return Util.getValue2Digit(cGSTAmount);
    }

    public void setcGSTAmount(double cGSTAmount) {
        this.cGSTAmount = cGSTAmount;
    }

    public double getsGSTAmount() {
        sGSTAmount = Util.getValue2Digit(sGSTRate * getAmountAfterDiscount() / 100);
        return Util.getValue2Digit(sGSTAmount);
    }

    public void setsGSTAmount(double sGSTAmount) {
        this.sGSTAmount = sGSTAmount;
    }

    public double getiGSTAmount() {
        iGSTAmount = Util.getValue2Digit(iGSTRate * getAmountAfterDiscount() / 100);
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

    /**
     * Chooses the branch in getTotalTax; it is stored in a text column, as isOrdered is.
     */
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
     * Prints fields as last stored, so a derived amount shows 0 or its last setter value unless
     * its getter ran first. The label reads ItemPurchaseEntity, and itemIdNew is not included.
     */
    @Override
    public String toString() {
        return "ItemPurchaseEntity{" +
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
                ", invoiceID='" + invoiceID + '\'' +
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
}
