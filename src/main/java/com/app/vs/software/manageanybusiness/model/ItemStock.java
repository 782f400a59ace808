/*
 * Holds one stock line of an item, with its GST fields, and maps it to a database table through
 * the nested Table interface's column names and create statement. Three constructors turn an
 * ItemOrder, ItemSale or ItemPurchase into a stock line, marking it as ordered, in the Stock
 * status and dated today. getAmount derives the amount from rate and qty each time it is read, and
 * both getRate and getAmount return their values through Util.getValue2Digit. compareTo orders
 * stock lines by item name.
 */
package com.app.vs.software.manageanybusiness.model;

import com.app.vs.software.manageanybusiness.utils.Util;

public class ItemStock implements  Comparable<ItemStock> {

    /**
     * Values for the status field, next to the STATUS_VALUE_ ones below; the constructors always
     * end with STATUS_VALUE_STOCK, and any other value comes in only through setStatus.
     */
    public static final String ORDER_STATUS_NEW = "New";
    public static final String ORDER_STATUS_DELEVERED = "Delivered";
    public static final String ORDER_STATUS_READY = "Ready";
    public static final String ORDER_STATUS_ALLOTMENT = "Allotment";

    public static final String STATUS_VALUE_SOLD = "Sold";
    public static final String STATUS_VALUE_RETURNED = "Returned";

    public static final String STATUS_VALUE_STOCK = "Stock";

    /**
     * Stored in the text primary key column _id, so the table holds at most one row per id.
     */
    private String id;//key
    private String itemId;
    private String description;
    /**
     * qty and rate are multiplied together by getAmount; qty is a double, so fractional quantities
     * such as 2.5 are kept.
     */
    private double qty;
    private double rate;
    private String per;
    /**
     * Acts only as a cache: getAmount overwrites it with rate * qty on every call, so a value from
     * setAmount or a constructor lasts only until then.
     */
    private double amount;
    private String billNum;
    /**
     * No constructor sets this, so it stays 0 until setCreatedDate is called.
     */
    private long createdDate;
    private String partyIdORCustId;
    private String status; //see static constants above
    private long statusDate;
    /**
     * A boxed Long, so it can be null, unlike itemIdNew; it is stored in the integer new_id
     * column.
     */
    private Long newId;
    /**
     * All three copy constructors set this to true; it is stored in a text column.
     */
    private boolean isOrdered;
    /**
     * Stored in the column named orderId, not under this field's name.
     */
    private String orderOrPurchaseId;
    //extra fields
    private String extra1;
    private String extra2;
    private double extra3;
    /**
     * compareTo orders by this field; itemName and itemIdNew have no column in Table.
     */
    private String itemName;

    //gst related fields
    private  String hsnCode;
    private  double cGSTRate;
    private double sGSTRate;
    private double iGSTRate;
    private double extraGST1; //for any extra fields
    private double extraGST2;
    private long itemIdNew;

    public long getItemIdNew() {
        return itemIdNew;
    }

    public void setItemIdNew(long itemIdNew) {
        this.itemIdNew = itemIdNew;
    }

    public ItemStock() {
    }

    /**
     * Copies id, itemId, rate, amount, qty, per, itemName and orderOrPurchaseId from the order;
     * the status and statusDate it copies are replaced further down.
     */
    public ItemStock(ItemOrder itemOrder) {
        this.id = itemOrder.getId();
        this.itemId = itemOrder.getItemId();
        this.rate = itemOrder.getRate();
        this.amount = itemOrder.getAmount();
        this.qty = itemOrder.getQty();
        this.per = itemOrder.getPer();
        this.itemName = itemOrder.getItemName();
        this.status = itemOrder.getStatus();
        this.statusDate = itemOrder.getStatusDate();
        this.orderOrPurchaseId = itemOrder.getOrderOrPurchaseId();
        this.isOrdered = true;
        // Overrides the status copied above, so a new stock line always starts as Stock, dated
        // today, whatever the source item's status was.
        this.status = STATUS_VALUE_STOCK;
        this.statusDate = Util.getTodayDateValue();
    }

    /**
     * Fills the same fields as the ItemOrder constructor except rate; status and statusDate again
     * end as Stock and today.
     */
    public ItemStock(ItemSale itemSale) {
        this.id = itemSale.getId();
        this.itemId = itemSale.getItemId();
        this.amount = itemSale.getAmount();
        this.qty = itemSale.getQty();
        this.per = itemSale.getPer();
        this.itemName = itemSale.getItemName();
        this.status = itemSale.getStatus();
        this.statusDate = itemSale.getStatusDate();
        this.orderOrPurchaseId = itemSale.getOrderOrPurchaseId();
        this.isOrdered = true;
        this.status = STATUS_VALUE_STOCK;
        this.statusDate = Util.getTodayDateValue();
    }

    /**
     * Copies the same fields as the ItemSale constructor, this time from a purchase line.
     */
    public ItemStock(ItemPurchase itemPurchase) {
        this.id = itemPurchase.getId();
        this.itemId = itemPurchase.getItemId();
        this.amount = itemPurchase.getAmount();
        this.qty = itemPurchase.getQty();
        this.per = itemPurchase.getPer();
        this.itemName = itemPurchase.getItemName();
        this.status = itemPurchase.getStatus();
        this.statusDate = itemPurchase.getStatusDate();
        this.orderOrPurchaseId = itemPurchase.getOrderOrPurchaseId();
        this.isOrdered = true;
        this.status = STATUS_VALUE_STOCK;
        this.statusDate = Util.getTodayDateValue();
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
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
     * The field keeps the value as it was set; only the returned value goes through
     * Util.getValue2Digit, so toString shows the unprocessed rate.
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
     * Recomputes amount from rate and qty on each call and writes it back to the field. For
     * example, rate 12.5 and qty 4 give 50.0 before Util.getValue2Digit. Reading the amount
     * therefore changes what toString prints later.
     */
    public double getAmount() {
        this.amount = rate * qty;
        return Util.getValue2Digit(amount);
    }

    /**
     * The value set here is replaced on the next getAmount call.
     */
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

    public void setOrdered(boolean isOrdered) {
        this.isOrdered = isOrdered;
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

    public Long getNewId() {
        return newId;
    }

    public void setNewId(Long newId) {
        this.newId = newId;
    }

    @Override
    public String toString() {
        // Prints the raw fields, including the amount field as it was last set or computed, not
        // the result of getAmount.
        return "ItemStockEntity{" +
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
                ", hsnCode='" + hsnCode + '\'' +
                ", cGSTRate=" + cGSTRate +
                ", sGSTRate=" + sGSTRate +
                ", iGSTRate=" + iGSTRate +
                ", extraGST1=" + extraGST1 +
                ", extraGST2=" + extraGST2 +
                '}';
    }

    @Override
    public int compareTo(ItemStock itemStock) {
        // Orders by itemName with case-sensitive String.compareTo. If this itemName is null the
        // result is always -1, and a null itemName on the other item makes String.compareTo throw
        // NullPointerException.
        if (itemName!=null)
            return itemName.compareTo(itemStock.getItemName());
        else
            return -1;
    }

    /**
     * Schema for the ItemStock table: column names, the create statement and allColumns for
     * queries.
     */
    public interface Table {
        String TABLE_NAME = "ItemStock";
        String COLUMN_ID = "_id";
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
        /**
         * The column for orderOrPurchaseId, under a different name.
         */
        String COLUMN_ORDER_ID = "orderId";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra2";
        String COLUMN_EXTRA3 = "extra3";
        String COLUMN_NEW_ID = "new_id";

        //gst related
        String COLUMN_HSN_CODE = "hsnCode";
        String COLUMN_CGST_RATE = "cGSTRate";
        String COLUMN_SGST_RATE = "sGSTRate";
        String COLUMN_IGST_RATE = "iGSTRate";
        String COLUMN_EXTRA_GST1 = "extraGST1";
        String COLUMN_EXTRA_GST2 = "extraGST2";

        /**
         * Text fields and _id are text columns; qty, rate, amount, both dates and most GST fields
         * are real; isOrdered is text and new_id is integer.
         */
        String CREATE_TABLE = "create table " + TABLE_NAME + "("
                + COLUMN_ID + " text primary key, "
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

                + COLUMN_HSN_CODE + " text, "
                + COLUMN_CGST_RATE + " real, "
                + COLUMN_SGST_RATE + " real, "
                + COLUMN_IGST_RATE + " real, "
                + COLUMN_EXTRA_GST1 + " real, "
                + COLUMN_EXTRA_GST2 + " text, "
                + COLUMN_NEW_ID + " integer "
                + ");";

        /**
         * Lists all 24 columns in the same order as CREATE_TABLE, so a query that selects these
         * columns returns them in this order.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_ITEM_ID, COLUMN_DESC,
                COLUMN_QTY, COLUMN_RATE, COLUMN_PER, COLUMN_AMOUNT, COLUMN_BILL_NUM,
                COLUMN_PART_ID_OR_CUSTOMER_ID, COLUMN_STATUS, COLUMN_STATUS_DATE, COLUMN_CREATED_DATE,
                COLUMN_IS_ORDERED, COLUMN_ORDER_ID, COLUMN_EXTRA1, COLUMN_EXTRA2, COLUMN_EXTRA3, COLUMN_HSN_CODE,
                COLUMN_CGST_RATE, COLUMN_SGST_RATE, COLUMN_IGST_RATE, COLUMN_EXTRA_GST1, COLUMN_EXTRA_GST2, COLUMN_NEW_ID};
    }


}
