/*
 * Builds and prices one sale line. A line is filled from an order line, a purchased line or a
 * stock entry; the last two paths also read the item from the database for its sale rate, discount
 * and tax rates, so setContext, and setIGST where IGST applies, must come before those calls.
 * Pricing is a chain of getters: rate times qty gives the gross, the discount comes off it, and
 * every tax and the profit are taken from the discounted amount, each step rounded to two digits.
 * The amount fields only cache the last getter result, so values passed to their setters last only
 * until the next getter call.
 */
package com.app.vs.software.manageanybusiness.model;

import android.content.Context;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.utils.Util;

/**
 * One line of a sale, stored in the ItemSale table. Like ItemOrder, the amount, discount and tax
 * getters recompute their values from rate, qty and the rates on every call. The purchase line a
 * sale is taken from is kept in the extra2 column (itemPurchaseID) and its purchase rate in the
 * extraGST1 column (itemPurchaseRate); the profit is worked out from that rate.
 */
public class ItemSale {
    /**
     * Boxed, so it stays null until a value is set.
     */
    private Long newId;
    private String id;
    private String itemId;
    private String description;
    private double qty;
    private double rate;
    private String per;
    /**
     * Cache of the last getAmount result; getAmount overwrites it, so a value from setAmount shows
     * only in toString until then.
     */
    private double amount;
    private String billNum;
    private String partyIdORCustId;
    private String status;
    private long statusDate;
    private long createdDate;
    private boolean isOrdered;
    /**
     * For an ordered line, the id of the order line it delivers; for a line built from a purchase
     * or stock entry, that entry's own order-or-purchase id, not the entry's id, which goes to
     * itemPurchaseID.
     */
    private String orderOrPurchaseId;
    private String extra1;
    /**
     * Set only by setItemSaleByItemPurchase and setItemSaleByItemStock; an ordered line leaves it
     * null on a fresh object.
     */
    private String itemPurchaseID;
    private double extra3;

    /**
     * setBasicDataFromItem fills it from the item only while it is still null.
     */
    private String itemName;
    private String invoiceID;

    /**
     * A percentage of the gross amount, e.g. 10 for ten percent.
     */
    private double discountRate;
    /**
     * This and the other amount fields below only hold what their getter last worked out.
     */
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
     * Percentages taken on the amount after discount. setBasicDataFromItem writes either cGSTRate
     * and sGSTRate or iGSTRate, while setItemSaleByItemOrder copies all three from the order line.
     */
    private double cGSTRate;
    private double sGSTRate;
    private double iGSTRate;
    private double cGSTAmount;
    private double sGSTAmount;
    private double iGSTAmount;

    /**
     * Cost per unit of the goods sold; it is the base of getTotalItemPurchaseAmount and so of
     * getProfit.
     */
    private double itemPurchaseRate;
    private double extraGST2;

    private long itemIdNew;
    /**
     * Chooses which tax set getTotalTax and getTotalTaxRate use; none of the setItemSaleBy methods
     * set it, so the caller must.
     */
    private boolean isGST;

    /**
     * Used only by the setItemSaleBy... methods, to read the item's sale rates.
     */
    private Context context;
    /**
     * Read only while setBasicDataFromItem runs; changing it afterwards does not move rates
     * already split.
     */
    private boolean isIGST;

    /**
     * Must be given before any setItemSaleBy call: without it getItem returns null and the item's
     * rates are not read at all.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Decides how setItemSaleByItemPurchase and setItemSaleByItemStock split the item's GST rate:
     * all of it to IGST when true, half to CGST and half to SGST otherwise.
     */
    public void setIGST(boolean IGST) {
        isIGST = IGST;
    }

    /**
     * A sale line for an order line: the order's own rates are kept, and isOrdered with
     * orderOrPurchaseId = the order line's id marks the order line to deliver when the sale is
     * saved. The purchase rate comes from the item.
     */
    public void setItemSaleByItemOrder(ItemOrder itemOrder) {
        // An order line already carries its own sale rate, discount and tax rates, so these are
        // copied instead of read from the item; setIGST has no effect on this path.
        itemId = itemOrder.getItemId();
        itemIdNew = itemOrder.getItemIdNew();
        itemName = itemOrder.getItemName();
        description = itemOrder.getDescription();
        qty = itemOrder.getQty();
        rate = itemOrder.getRate();
        per = itemOrder.getPer();
        discountRate = itemOrder.getDiscountRate();
        vatRate = itemOrder.getVatRate();
        additionalTaxRate = itemOrder.getAdditionalTaxRate();
        hsnCode = itemOrder.getHsnCode();
        cGSTRate = itemOrder.getcGSTRate();
        sGSTRate = itemOrder.getsGSTRate();
        iGSTRate = itemOrder.getiGSTRate();
        // Together these two fields tie the sale line back to its order line.
        isOrdered = true;
        orderOrPurchaseId = itemOrder.getId();
        setNewLineStatus();

        // Only the purchase rate is read from the item. When no item comes back, itemPurchaseRate
        // keeps its current value, 0 on a fresh object, and the profit then equals the whole
        // discounted amount.
        Item item = getItem();
        if (item != null) {
            itemPurchaseRate = item.getPurchaseRate();
        }
    }

    /**
     * A sale line for a purchased line still in stock. Its id and rate become itemPurchaseID and
     * itemPurchaseRate; the sale rate, discount and taxes come from the item.
     */
    public void setItemSaleByItemPurchase(ItemPurchase itemPurchase) {
        // The purchased line becomes the cost source of this sale line.
        itemPurchaseID = itemPurchase.getId();
        itemPurchaseRate = itemPurchase.getRate();
        itemId = itemPurchase.getItemId();
        itemIdNew = itemPurchase.getItemIdNew();
        itemName = itemPurchase.getItemName();
        // The full purchased qty; the caller lowers it when only part is sold.
        qty = itemPurchase.getQty();
        per = itemPurchase.getPer();
        hsnCode = itemPurchase.getHsnCode();
        orderOrPurchaseId = itemPurchase.getOrderOrPurchaseId();
        isOrdered = false;
        setNewLineStatus();
        // Runs last because it needs the itemId set above, and it overwrites the copied HSN code
        // with the item's when an item is found. The sale rate and discount come only from the
        // item; if none is found, a fresh object keeps rate 0 and every amount getter gives 0.
        setBasicDataFromItem();
    }

    /**
     * A sale line for a stock entry. Its id and rate become itemPurchaseID and itemPurchaseRate;
     * the sale rate, discount and taxes come from the item. The caller sets the sold qty.
     */
    public void setItemSaleByItemStock(ItemStock itemStock) {
        itemPurchaseID = itemStock.getId();
        itemPurchaseRate = itemStock.getRate();
        itemId = itemStock.getItemId();
        itemIdNew = itemStock.getItemIdNew();
        itemName = itemStock.getItemName();
        // The whole stock qty is copied, so a sale of part of the stock needs setQty afterwards.
        qty = itemStock.getQty();
        per = itemStock.getPer();
        hsnCode = itemStock.getHsnCode();
        orderOrPurchaseId = itemStock.getOrderOrPurchaseId();
        isOrdered = false;
        setNewLineStatus();
        setBasicDataFromItem();
    }

    /**
     * A new line is sold today; createdDate also picks the id prefix in createItemSale.
     */
    private void setNewLineStatus() {
        // Both dates take the same day value, so a new line is created and sold on the same day.
        status = ItemOrder.STATUS_VALUE_SOLD;
        statusDate = Util.getTodayDateValue();
        createdDate = Util.getTodayDateValue();
    }

    /**
     * Looks the item up by the string itemId. It gives null, with no database access, when context
     * or itemId is missing.
     */
    private Item getItem() {
        if (context == null || itemId == null) {
            return null;
        }
        // A data source is opened and closed on each call and not kept, so each setItemSaleBy call
        // makes its own database read.
        MyDataSource dataSource = new MyDataSource(context);
        dataSource.open();
        Item item = dataSource.getItemById(itemId);
        dataSource.close();
        return item;
    }

    /**
     * Copies the item's sale rate, discount, VAT, additional tax and HSN code. The item keeps one
     * combined GST rate, which is split as in ItemSaleActivity: 18 gives CGST 9 and SGST 9, or
     * IGST 18 when isIGST is set.
     */
    private void setBasicDataFromItem() {
        Item item = getItem();
        if (item == null) {
            return;
        }
        // A name copied from the source entry wins over the item's name.
        if (itemName == null) {
            itemName = item.getName();
        }
        // The item's current sale rate replaces whatever rate the line held.
        rate = item.getRate();
        discountRate = item.getDiscountRate();
        vatRate = item.getVatRate();
        additionalTaxRate = item.getAdditionalTaxRate();
        hsnCode = item.getHsnCode();
        // The item holds its combined GST rate in its cGSTRate field. Only the chosen side is
        // written; the other rates keep their earlier values, 0 on a fresh object. An odd rate
        // splits into halves, e.g. 5 gives 2.5 and 2.5.
        if (isIGST) {
            iGSTRate = item.getcGSTRate();
        } else {
            cGSTRate = item.getcGSTRate() / 2.0;
            sGSTRate = item.getcGSTRate() / 2.0;
        }
    }

    public long getItemIdNew() {
        return itemIdNew;
    }

    public void setItemIdNew(long itemIdNew) {
        this.itemIdNew = itemIdNew;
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
     * Rounded only on the way out; getAmountBeforeDiscount multiplies the stored, unrounded rate.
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
     * The amount after discount, without taxes.
     */
    public double getAmount() {
        // For example, rate 150, qty 3 and discount 10 give 450 - 45 = 405.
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

    public String getItemPurchaseID() {
        return itemPurchaseID;
    }

    public void setItemPurchaseID(String itemPurchaseID) {
        this.itemPurchaseID = itemPurchaseID;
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

    public double getDiscountAmount() {
        // Rounded twice; the second rounding leaves an already rounded value as it is. A gross of
        // 450 with discountRate 10 gives 45.
        discountAmount = Util.getValue2Digit(getAmountBeforeDiscount() * discountRate / 100);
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
        // VAT is taken on the discounted amount, e.g. 5 percent of 405 = 20.25.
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

    public double getAdditionalTaxAmount() {
        // Taken on the same discounted base as VAT, not on the amount plus VAT, so the two taxes
        // do not compound.
        additionalTaxAmount = Util.getValue2Digit(additionalTaxRate * getAmountAfterDiscount() / 100);
        return Util.getValue2Digit(additionalTaxAmount);
    }

    public void setAdditionalTaxAmount(double additionalTaxAmount) {
        this.additionalTaxAmount = additionalTaxAmount;
    }

    /**
     * With GST only the three GST amounts count, otherwise VAT and the additional tax.
     */
    public double getTotalTax() {
        // The rates of the unused set are ignored. With CGST 9 and SGST 9 on 405, each amount is
        // 36.45 and the total is 72.90.
        if (isGST()) {
            totalTax = getsGSTAmount() + getcGSTAmount() + getiGSTAmount();
        } else {
            totalTax = getVatAmount() + getAdditionalTaxAmount();
        }
        // Each part is already rounded, so rounding the sum again only trims floating-point
        // leftovers.
        return Util.getValue2Digit(totalTax);
    }

    public void setTotalTax(double totalTax) {
        this.totalTax = totalTax;
    }

    /**
     * The rate behind getTotalTax: the three GST rates with GST, VAT plus additional tax without.
     */
    public double getTotalTaxRate() {
        if (isGST()) {
            return getTotalGSTRate();
        }
        return Util.getValue2Digit(vatRate + additionalTaxRate);
    }

    public double getTotalGSTRate() {
        return Util.getValue2Digit(cGSTRate + sGSTRate + iGSTRate);
    }

    public double getAmountBeforeDiscount() {
        // The start of every amount chain: each discount, tax, amount and profit getter comes back
        // here, so a change to rate or qty shows in all of them at the next call.
        amountBeforeDiscount = Util.getValue2Digit(rate * qty);
        return Util.getValue2Digit(amountBeforeDiscount);
    }

    public void setAmountBeforeDiscount(double amountBeforeDiscount) {
        this.amountBeforeDiscount = amountBeforeDiscount;
    }

    public double getAmountAfterDiscount() {
        // getAmountBeforeDiscount runs twice here, once directly and once through
        // getDiscountAmount; both give the same value because nothing changes in between.
        amountAfterDiscount = Util.getValue2Digit(getAmountBeforeDiscount() - getDiscountAmount());
        return Util.getValue2Digit(amountAfterDiscount);
    }

    public void setAmountAfterDiscount(double amountAfterDiscount) {
        this.amountAfterDiscount = amountAfterDiscount;
    }

    public double getItemPurchaseRate() {
        return itemPurchaseRate;
    }

    public void setItemPurchaseRate(double itemPurchaseRate) {
        this.itemPurchaseRate = itemPurchaseRate;
    }

    /**
     * What the sold qty cost: purchase rate times qty. For example, 80 x 3 = 240.
     */
    public double getTotalItemPurchaseAmount() {
        return Util.getValue2Digit(itemPurchaseRate * qty);
    }

    /**
     * The amount after discount less what the sold qty cost; taxes are left out. For example, 405
     * - 240 = 165.
     */
    public double getProfit() {
        return Util.getValue2Digit(getAmountAfterDiscount() - getTotalItemPurchaseAmount());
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

    public double getcGSTAmount() {
        // Each GST part is rounded on its own before getTotalTax adds them, so the total is the
        // sum of rounded parts.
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
     * Prints the raw fields: the amount fields show only what their getters last cached, and rate
     * shows unrounded.
     */
    @Override
    public String toString() {
        return "ItemSale{" +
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
                ", itemPurchaseID='" + itemPurchaseID + '\'' +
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
                ", itemPurchaseRate=" + itemPurchaseRate +
                ", extraGST2=" + extraGST2 +
                ", isGST=" + isGST +
                '}';
    }

    /**
     * Column names of the ItemSale table. extra2 holds itemPurchaseID and extraGST1 holds
     * itemPurchaseRate.
     */
    public interface Table {
        String TABLE_NAME = "ItemSale";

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
        String COLUMN_ORDER_ID = "orderId";
        String COLUMN_EXTRA1 = "extra1";
        String COLUMN_EXTRA2 = "extra2";
        String COLUMN_EXTRA3 = "extra3";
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
        String COLUMN_NEW_ID = "new_id";

        /**
         * Same order as the ItemSale table in MySQLiteHelper; cursorToItemSale reads by these
         * positions.
         */
        String[] allColumns = {COLUMN_ID, COLUMN_ITEM_ID, COLUMN_DESC, COLUMN_QTY, COLUMN_RATE, COLUMN_PER,
                COLUMN_AMOUNT, COLUMN_BILL_NUM, COLUMN_PART_ID_OR_CUSTOMER_ID, COLUMN_STATUS, COLUMN_STATUS_DATE,
                COLUMN_CREATED_DATE, COLUMN_IS_ORDERED, COLUMN_ORDER_ID, COLUMN_EXTRA1, COLUMN_EXTRA2, COLUMN_EXTRA3,
                COLUMN_INVOICE_ID, COLUMN_DISCOUNT_RATE, COLUMN_DISCOUNT_AMOUNT, COLUMN_VAT_RATE, COLUMN_VAT_AMOUNT,
                COLUMN_ADDITIONAL_TAX_RATE, COLUMN_ADDITIONAL_TAX_AMOUNT, COLUMN_TOTAL_TAX,
                COLUMN_AMOUNT_BEFORE_DISCOUNT, COLUMN_AMOUNT_AFTER_DISCOUNT, COLUMN_HSN_CODE, COLUMN_CGST_RATE,
                COLUMN_SGST_RATE, COLUMN_IGST_RATE, COLUMN_CGST_AMOUNT, COLUMN_SGST_AMOUNT, COLUMN_IGST_AMOUNT,
                COLUMN_EXTRA_GST1, COLUMN_EXTRA_GST2, COLUMN_IS_GST, COLUMN_NEW_ID};
    }
}
