/*
 * Builds string ids from a prefix and a counter, and holds the SQL for the small tables that keep
 * one counter per entity. A caller passes a table name to the constructor, sets the prefix with
 * setFirstLetter and the current count with setSequence. It then calls getNewID to advance the
 * counter and format the next id, or getLastID to format the current one without advancing. The
 * prefix and the counter are the state the two formatters share, and both write their result into
 * newId and log it under the table name. The nested Table interface gives one create statement per
 * counter table, all with the same two columns.
 */
package com.app.vs.software.manageanybusiness.model;

import android.util.Log;

public class IdGen {
    private static final String TABLE_NAME_END_TEXT = "IdGen";

    private static final String TAG = "TAG";

    /**
     * Last number handed out. getNewID adds one before formatting, so from the initial 0 the first
     * id ends in 0001.
     */
    private int sequence;
    /**
     * Read only for log messages in this class; setTableName can replace it after construction.
     */
    private String tableName;
    /**
     * Prefix put in front of the padded number. It stays null until setFirstLetter runs, and Java
     * string concatenation would then start every id with the text null. Set it before calling
     * getNewID or getLastID.
     */
    private String firstLetter;
    /**
     * Both formatters assign this just before returning it, so it always holds the most recent id
     * built by either one.
     */
    private String newId;

    /**
     * Only the table name is set here; sequence starts at 0 and firstLetter at null.
     */
    public IdGen(String tableName) {
        this.tableName = tableName;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        // A null or empty prefix falls back to MAB. That value matches none of the keep-whole
        // checks below, so it ends up as the single letter M.
        if (firstLetter == null || firstLetter.isEmpty()) {
            firstLetter = "MAB";
        }
        // A prefix that contains one of these digit groups, or ends with a slash, is stored
        // unchanged; for example "AB/" stays "AB/". The checks run in order and the first match
        // wins, though every keep-whole branch does the same thing.
        if (firstLetter.contains("201718")) {
            this.firstLetter = firstLetter;
        } else if (firstLetter.contains("1819")) {
            this.firstLetter = firstLetter;
        } else if (firstLetter.contains("1920")) {
            this.firstLetter = firstLetter;
        } else if (firstLetter.endsWith("/")) {
            this.firstLetter = firstLetter;
        } else {
            // Any other prefix is cut to its first character, upper-cased in the default locale,
            // so "shop" becomes "S" and "Invoice" becomes "I".
            this.firstLetter =
                    Character.valueOf(firstLetter.charAt(0)).toString().toUpperCase();
        }
        Log.d(TAG, "++++++firstLetter= " + this.firstLetter);
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Sets the counter with no range check. The next getNewID formats this value plus one:
     * setSequence(41) followed by getNewID gives the prefix plus "0042".
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Always returns true, whatever name is passed in.
     */
    public boolean setTableName(String tableName) {
        this.tableName = tableName;
        return true;
    }

    /**
     * Advances the counter by one and returns the id for the new value, so two calls never return
     * the same sequence number. The number is padded to four digits, as in getLastID. For example,
     * sequence 5 with prefix "M" gives "M0006" and leaves sequence at 6; sequence 9 gives "M0010".
     */
    public String getNewID() {
        // Incrementing first means that after the call, sequence equals the number inside the
        // returned id.
        sequence++;
        // Zeros are chosen by range so that 1 to 9999 come out four digits wide: 7 gives "0007",
        // 42 gives "0042", 305 gives "0305". From 1000 up no zero is added, and values above 9999
        // just get wider, so 12345 gives "12345".
        String sequenceNum = "";
        if (sequence <= 9) {
            sequenceNum = "000";
        } else if (sequence <= 99) {
            sequenceNum = "00";
        } else if (sequence <= 999) {
            sequenceNum = "0";
        } else {
            sequenceNum = "";
        }
        newId = firstLetter + sequenceNum + sequence;
        Log.d(TAG, "++++++New id generated for " + tableName + ":" + newId);
        return newId;
    }

    /**
     * Uses the same padding as getNewID but leaves the counter alone. Right after getNewID returns
     * "M0006", this returns "M0006" again. With the counter still at 0, it returns the prefix
     * followed by "0000".
     */
    public String getLastID() {
        String sequenceNum = "";
        if (sequence <= 9) {
            sequenceNum = "000";
        } else if (sequence <= 99) {
            sequenceNum = "00";
        } else if (sequence <= 999) {
            sequenceNum = "0";
        } else {
            sequenceNum = "";
        }
        newId = firstLetter + sequenceNum + sequence;
        Log.d(TAG, "++++++New id generated for " + tableName + ":" + newId);
        return newId;
    }

    /**
     * Schema for the counter tables. Each one has a text _id primary key and an integer sequence
     * column, and every create statement below has that shape, differing only in the table name.
     */
    public interface Table {
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_SEQUENCE = "sequence";

        public static final String TABLE_NAME_REGISTRATION_ID_GEN = "RegistrationIdGen";
        /**
         * The concatenation gives create table RegistrationIdGen(_id text primary key, sequence
         * integer );, and each statement below expands the same way.
         */
        public static final String CREATE_TABLE_REGISTRATION_ID_GEN =
                "create table " + TABLE_NAME_REGISTRATION_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_CATEGORY_ID_GEN = "CategoryIdGen";
        public static final String CREATE_TABLE_CATEGORY_ID_GEN =
                "create table " + TABLE_NAME_CATEGORY_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_ITEM_ID_GEN = "ItemIdGen";
        public static final String CREATE_TABLE_ITEM_ID_GEN =
                "create table " + TABLE_NAME_ITEM_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_PARTY_ID_GEN = "PartyIdGen";
        public static final String CREATE_TABLE_PARTY_ID_GEN =
                "create table " + TABLE_NAME_PARTY_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_USER_ID_GEN = "userIdGen";
        public static final String CREATE_TABLE_USER_ID_GEN =
                "create table " + TABLE_NAME_USER_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_SHOP_PROFILE_ID_GEN = "ShopProfileIdGen";
        public static final String CREATE_TABLE_SHOP_PROFILE_ID_GEN =
                "create table " + TABLE_NAME_SHOP_PROFILE_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_CUSTOMER_ID_GEN = "CustomerIdGen";
        public static final String CREATE_TABLE_CUSTOMER_ID_GEN =
                "create table " + TABLE_NAME_CUSTOMER_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_RATE_ID_GEN = "RateIdGen";
        public static final String CREATE_TABLE_RATE_ID_GEN =
                "create table " + TABLE_NAME_RATE_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_PAYMENT_DETAILS_ID_GEN = "PaymentDetailsIdGen";
        /**
         * This create constant's name leaves out ID, but it builds the table named by
         * TABLE_NAME_PAYMENT_DETAILS_ID_GEN.
         */
        public static final String CREATE_TABLE_PAYMENT_DETAILS_GEN =
                "create table " + TABLE_NAME_PAYMENT_DETAILS_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_KARIGHAR_ID_GEN = "KarigharIdGen";
        public static final String CREATE_TABLE_KARIGHAR_ID_GEN =
                "create table " + TABLE_NAME_KARIGHAR_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_MONEY_IO_ID_GEN = "MoneyIOIdGen";
        public static final String CREATE_TABLE_MONEY_IO_ID_GEN =
                "create table " + TABLE_NAME_MONEY_IO_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_PAYMENT_DETAILS_ORDER_ID_GEN = "PaymentDetailsOrderIdGen";
        public static final String CREATE_TABLE_PAYMENT_DETAILS_ORDER_ID_GEN =
                "create table " + TABLE_NAME_PAYMENT_DETAILS_ORDER_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_NEW_PURCHASE_ID_GEN = "NewPurchaseIdGen";
        public static final String CREATE_TABLE_NEW_PURCHASE_ID_GEN =
                "create table " + TABLE_NAME_NEW_PURCHASE_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_ITEM_PURCHASE_ID_GEN = "ItemPurchaseIdGen";
        public static final String CREATE_TABLE_ITEM_PURCHASE_ID_GEN =
                "create table " + TABLE_NAME_ITEM_PURCHASE_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_NEW_ORDER_ID_GEN = "NewOrderIdGen";
        public static final String CREATE_TABLE_NEW_ORDER_ID_GEN =
                "create table " + TABLE_NAME_NEW_ORDER_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_ITEM_ORDER_ID_GEN = "ItemOrderIdGen";
        public static final String CREATE_TABLE_ITEM_ORDER_ID_GEN =
                "create table " + TABLE_NAME_ITEM_ORDER_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_NEW_SALE_ID_GEN = "NewSaleIdGen";
        public static final String CREATE_TABLE_NEW_SALE_ID_GEN =
                "create table " + TABLE_NAME_NEW_SALE_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_ITEM_SALE_ID_GEN = "ItemSaleIdGen";
        public static final String CREATE_TABLE_ITEM_SALE_ID_GEN =
                "create table " + TABLE_NAME_ITEM_SALE_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_ITEM_STOCK_ID_GEN = "ItemStockIdGen";
        public static final String CREATE_TABLE_ITEM_STOCK_ID_GEN =
                "create table " + TABLE_NAME_ITEM_STOCK_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_DAILY_STOCK_ID_GEN = "DailyStockIdGen";
        public static final String CREATE_TABLE_DAILY_STOCK_ID_GEN =
                "create table " + TABLE_NAME_DAILY_STOCK_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_PARTY_PAYMENT_ID_GEN = "PartyPaymentIdGen";
        public static final String CREATE_TABLE_PARTY_PAYMENT_ID_GEN =
                "create table " + TABLE_NAME_PARTY_PAYMENT_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_CUSTOMER_PAYMENT_ID_GEN = "CustomerPaymentIdGen";
        public static final String CREATE_TABLE_CUSTOMER_PAYMENT_ID_GEN =
                "create table " + TABLE_NAME_CUSTOMER_PAYMENT_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        /**
         * The table name here says Sales while the constant names say SALE; the create constant
         * below uses this name.
         */
        public static final String TABLE_NAME_PAYMENT_DETAILS_SALE_ID_GEN = "PaymentDetailsSalesIdGen";
        public static final String CREATE_TABLE_PAYMENT_DETAILS_SALE_GEN =
                "create table " + TABLE_NAME_PAYMENT_DETAILS_SALE_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        public static final String TABLE_NAME_SUBCATEGORY_ID_GEN = "SubCategoryIdGen";
        public static final String CREATE_TABLE_SUBCATEGORY_ID_GEN =
                "create table " + TABLE_NAME_SUBCATEGORY_ID_GEN + "(" +
                        COLUMN_ID + " text primary key, " +
                        COLUMN_SEQUENCE + " integer " +
                        ");";

        /**
         * Both counter columns in the order the create statements declare them, _id then sequence.
         * It fits every counter table because they all share one layout.
         */
        public static final String[] allColumns =
                {
                        COLUMN_ID,
                        COLUMN_SEQUENCE
                };
    }
}
