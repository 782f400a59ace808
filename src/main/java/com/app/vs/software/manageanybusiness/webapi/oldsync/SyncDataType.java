/*
 * Integer codes from 1 through 14, with no gaps, that name each kind of data in the old sync:
 * registration, database backup, shop profile, customers, parties, items, stock, sales, purchases,
 * orders, their payments, and MONEY_IO.
 */
package com.app.vs.software.manageanybusiness.webapi.oldsync;

public class SyncDataType {

    public static final int REGISTRATION=1;
    public static final int DB_BACKUP=2;
    public static final int SHOP_PROFILE=3;

    public static final int CUSTOMER=4;
    public static final int PARTY=5;
    public static final int ITEM=6;
    public static final int ITEM_STOCK=7;

    public static final int SALE=8;
    public static final int SALE_PAYMENT =9;

    public static final int PURCHASE=10;
    public static final int PURCHASE_PAYMENT =11;

    public static final int ORDER=12;
    public static final int ORDER_PAYMENT=13;

    public static final int MONEY_IO=14;


}
