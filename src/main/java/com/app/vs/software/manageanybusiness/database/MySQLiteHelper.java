/*
 * Defines and migrates the SQLite schema for a trading business's records: parties, customers,
 * items, purchases, sales, orders, payments, stock and registration. It also copies the database
 * file to and from a backup folder on external storage. SQLiteOpenHelper calls onCreate for a file
 * with no schema and onUpgrade when the stored version is below DATABASE_VERSION, so both paths
 * must end with the same tables and columns. Export streams the live file into
 * DEFAULT_STORAGE_LOCATION plus "Backup/" after createDir has tried to make that folder. Import
 * closes the helper, overwrites the live file through copyFile, then reopens it so any version
 * migration runs. The context and database name given to the constructor are the state every file
 * operation shares.
 */
package com.app.vs.software.manageanybusiness.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Extends SQLiteOpenHelper, so the framework compares the file's stored version with
 * DATABASE_VERSION to choose between onCreate and onUpgrade, and runs whichever it picks inside a
 * transaction.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "MySQLiteHelper";
    /**
     * Built once at class load from the external storage root and ends in a slash, so callers
     * append "Backup/" and a file name directly. For example, with databaseName "shop.db" the
     * default export target is that root plus "/ManageAnyBusiness/Backup/shop.db".
     */
    public static final String DEFAULT_STORAGE_LOCATION = Environment.getExternalStorageDirectory() + "/ManageAnyBusiness/";
    public static final String path = Environment.getExternalStorageDirectory() + "/ManageAnyBusiness/Backup";

    // Database Version
    private static final int DATABASE_VERSION = 21;
    /**
     * File name handed to SQLiteOpenHelper. It is reused to find the live file through
     * getDatabasePath and serves as the backup file name for the no-argument export and import.
     */
    private String databaseName;
    /**
     * Kept for getDatabasePath, for getPackageName in the log lines and for the Toast messages in
     * createDir.
     */
    private Context context;

    /**
     * Passes no CursorFactory, so queries use the default cursors. The file is not opened here;
     * the first getWritableDatabase or getReadableDatabase call opens it.
     */
    public MySQLiteHelper(Context context, String databaseName) {
        // New files get version 21 after onCreate, while an existing file at, say, version 19 is
        // opened with onUpgrade(db, 19, 21). Raising the constant therefore needs a new onUpgrade
        // block and the same change in onCreate, because fresh installs never pass through
        // onUpgrade.
        super(context, databaseName, null, DATABASE_VERSION);
        this.context = context;
        this.databaseName = databaseName;
    }

    /**
     * Runs only for a file without a schema and must build the full current schema in one step.
     * Every column that the onUpgrade blocks append is already written into these CREATE
     * statements.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each IdGen table holds only a text key and an integer sequence. Nothing in this class
        // reads or writes their rows, so their contents are managed by callers.
        database.execSQL("create table PartyIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table CustomerIdGen(_id text primary key, sequence integer );");

        database.execSQL("create table CategoryIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table SubCategoryIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table ItemIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table NewPurchaseIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table ItemPurchaseIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table PaymentDetailsIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table PaymentDetailsSalesIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table NewSaleIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table ItemSaleIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table RateIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table ShopProfileIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table NewOrderIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table ItemOrderIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table PaymentDetailsOrderIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table KarigharIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table MoneyIOIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table RegistrationIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table DailyStockIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table ItemStockIdGen(_id text primary key, sequence integer );");

        database.execSQL("create table PartyPaymentIdGen(_id text primary key, sequence integer );");
        database.execSQL("create table CustomerPaymentIdGen(_id text primary key, sequence integer );");

        database.execSQL("create table userIdGen(_id text primary key, sequence integer );");

        // Business tables use a text _id as primary key. The integer new_id column that many of
        // them carry is the one the version-19 upgrade block adds to older files.
        database.execSQL("create table Party(_id text primary key, sellerShopName text not null, sellerPartyTIN text, partyName text not null, mobileNumber text not null, partyPAN text, buildingArea text, city text, state text, zipCode integer, active text, profileImage BLOB, GSTIN text, stateCode text, extra1 text, new_id integer );");
        database.execSQL("create table Customer(_id text primary key, partyName text not null, mobileNumber text not null, buildingArea text, city text, state text, zipCode integer, active text, profileImage BLOB, TIN text, PAN text, GSTIN text, stateCode text, extra1 text, new_id integer );");
        // SubCategory points at Category only through the text categoryId column; no foreign key
        // clause is declared, so SQLite does not enforce the link.
        database.execSQL("create table Category(_id text primary key, name text not null, active text );");
        database.execSQL("create table SubCategory(_id text primary key, name text not null, categoryId text not null, extra1 text, extra2 text );");
        // Item stores the category and subCategory values alongside their names as separate text
        // columns, so renaming a category does not change Item rows through the schema itself.
        database.execSQL("create table Item(_id text primary key, name text not null ,description text ,category text ,subCategory text ,categoryName text ,subCategoryName text ,per text ,rate real ,extra1 text, extra2 text, purchaseRate real ,discountRate real ,vatRate real ,additionalTaxRate real ,isProfitMarginInPercentage text ,profitMargin real, hsnCode text, cGSTRate real, sGSTRate real, iGSTRate real, extraGST1 real, extraGST2 text, new_id integer );");
        // Lists such as listItems, purchaseIDs, list and payment_ids are plain text columns, so
        // any structure they hold is encoded by the caller. Date columns like billDate are
        // declared real.
        database.execSQL("create table NewPurchase(_id text primary key, partyId text ,billDate real ,dueDate real ,createDate real ,billNumber text ,docNumber text ,listItems text ,totalQty real ,totalNetAmount real ,vat real ,isOnApproval real ,totalAmount real ,charges real ,openingBalance real ,totalBalance real ,vatAmount real ,totalDiscount real ,additionalTaxRate real ,additionalTaxAmount real, cGSTAmountTotal real, sGSTAmountTotal real, iGSTAmountTotal real, extraGST1 real, extraGST2 real, isGST text, username text, new_id integer, note text );");
        // ItemPurchase, ItemSale and ItemOrder share one column layout, which is why several
        // upgrade blocks append the same column lists to all three.
        database.execSQL("create table ItemPurchase(_id text primary key, itemId text not null ,description text ,qty real ,rate real ,per text ,amount real ,billNum text ,partyIdORCustId text ,status text,statusDate real, createdDate real, isOrdered text, orderId text, extra1 text, extra2 text, extra3 real, invoiceID text, discountRate real, discountAmount real, vatRate real, vatAmount real, additionalTaxRate real, additionalTaxAmount real, totalTax real, amountBeforeDiscount real, amountAfterDiscount real, hsnCode text, cGSTRate real, sGSTRate real, iGSTRate real, cGSTAmount real, sGSTAmount real, iGSTAmount real, extraGST1 real, extraGST2 real, isGST text, new_id integer );");
        // PaymentDetails and PaymentDetailsSales are identical. PaymentDetailsOrder lacks
        // transactionOrCheckID, bankName and payment_ids, matching the upgrade blocks that add
        // those columns only to the first two.
        database.execSQL("create table PaymentDetails(_id text primary key, purchaseID text, totalAmount real, date real, purchaseAs text, paymentMethod text, paidAmount real, balance real, rate real, totalFineWt real, paidFineWt real, balanceFineWt real, isPayBalanceFineWtAsAmount text, isFullyPaid text, partyID text, galltiWt real, meltPerc real, netBalance real, list text, settlement real, transactionOrCheckID text, bankName text, new_id integer, payment_ids text );");
        database.execSQL("create table PaymentDetailsSales(_id text primary key, purchaseID text, totalAmount real, date real, purchaseAs text, paymentMethod text, paidAmount real, balance real, rate real, totalFineWt real, paidFineWt real, balanceFineWt real, isPayBalanceFineWtAsAmount text, isFullyPaid text, partyID text, galltiWt real, meltPerc real, netBalance real, list text, settlement real, transactionOrCheckID text, bankName text, new_id integer, payment_ids text );");
        database.execSQL("create table NewSale(_id text primary key, partyId text ,billDate real ,dueDate real ,createDate real ,listItems text ,totalQty real ,totalNetAmount real ,vat real ,totalAmount real ,receivableAmount real ,invoiceNum real ,charges real ,openingBalance real ,totalBalance real ,packages text ,transport text ,LRNum text ,extra1 real ,extra2 real ,extra3 text ,extra4 text ,additionalTaxRate real ,additionalTaxAmount real, cGSTAmountTotal real, sGSTAmountTotal real, iGSTAmountTotal real, extraGST1 real, extraGST2 real, isGST text, username text, new_id integer, note text );");
        database.execSQL("create table ItemSale(_id text primary key, itemId text not null ,description text ,qty real ,rate real ,per text ,amount real ,billNum text ,partyIdORCustId text ,status text,statusDate real, createdDate real, isOrdered text, orderId text, extra1 text, extra2 text, extra3 real, invoiceID text, discountRate real, discountAmount real, vatRate real, vatAmount real, additionalTaxRate real, additionalTaxAmount real, totalTax real, amountBeforeDiscount real, amountAfterDiscount real, hsnCode text, cGSTRate real, sGSTRate real, iGSTRate real, cGSTAmount real, sGSTAmount real, iGSTAmount real, extraGST1 real, extraGST2 real, isGST text, new_id integer );");
        // categoryID and categoryName are both not null, so an insert into Rate without either one
        // fails.
        database.execSQL("create table Rate(_id text primary key, categoryID text not null, categoryName text not null, melt real, rate real );");
        database.execSQL("create table ShopProfile(_id text primary key, sellerShopName text not null, sellerPartyTIN text, partyName text, mobileNumber text, partyPAN text, buildingArea text, city text, state text, zipCode integer, active text, profileImage BLOB, signImage BLOB, extra1 text, extra2 text, sellerShopNameLocal text, buildingAreaLocal text, cityLocal text, stateLocal text, zipCodeLocal integer, vat_TIN text, cst_TIN text, bankName text, accountNum text, accountHolderName text, branchName text, ifsCode text, invoiceNote text, GSTIN text, stateCode text, new_id integer );");
        database.execSQL("create table NewOrder(_id text primary key, partyId text ,billDate real ,dueDate real ,createDate real ,listItems text ,totalQty real ,totalGrWeight real ,totalNetAmount real ,vat real ,totalAmount real ,oldPurchaseAmount real ,oldPurchaseId text ,receivableAmount real ,orderStatus text ,purchaseIdList text ,extra1 text ,extra12 text, cGSTAmountTotal real, sGSTAmountTotal real, iGSTAmountTotal real, extraGST1 real, extraGST2 real, isGST text, username text, new_id integer, note text );");
        database.execSQL("create table ItemOrder(_id text primary key, itemId text not null ,description text ,qty real ,rate real ,per text ,amount real ,billNum text ,partyIdORCustId text ,status text,statusDate real, createdDate real, isOrdered text, orderId text, extra1 text, extra2 text, extra3 real, invoiceID text, discountRate real, discountAmount real, vatRate real, vatAmount real, additionalTaxRate real, additionalTaxAmount real, totalTax real, amountBeforeDiscount real, amountAfterDiscount real, hsnCode text, cGSTRate real, sGSTRate real, iGSTRate real, cGSTAmount real, sGSTAmount real, iGSTAmount real, extraGST1 real, extraGST2 real, isGST text, new_id integer );");
        database.execSQL("create table PaymentDetailsOrder(_id text primary key, purchaseID text, totalAmount real, date real, purchaseAs text, paymentMethod text, paidAmount real, balance real, rate real, totalFineWt real, paidFineWt real, balanceFineWt real, isPayBalanceFineWtAsAmount text, isFullyPaid text, partyID text, galltiWt real, meltPerc real, netBalance real, list text, settlement real, new_id integer );");
        // Karighar repeats Party's first twelve columns but has no new_id and is not in the
        // version-19 list.
        database.execSQL("create table Karighar(_id text primary key, sellerShopName text not null, sellerPartyTIN text, partyName text not null, mobileNumber text not null, partyPAN text, buildingArea text, city text, state text, zipCode integer, active text, profileImage BLOB );");
        database.execSQL("create table MoneyIO(_id text primary key, date real, isExpense text not null, categoryName text not null, amount real, note text, extra1 text, extra2 text, new_id integer );");
        // The Registration columns from regDate onward appear in the same order in which the
        // version-6, version-12 and version-20 blocks append them.
        database.execSQL("create table Registration(_id text primary key, shopName text not null, name text not null, mobileNumber text not null, emailID text, username text not null, password text not null, buildingArea text, city text, state text, zipCode integer, regDate real, expDate real, referralID text, lastBackupDate real, extra1 text, extra2 text, paymentStatus text, message text, appType integer, maxUser integer, currentPlan integer, invoiceSeriesId integer, currentInvoiceNum integer );");
        // DailyStock has no new_id and is not in the version-19 list either.
        database.execSQL("create table DailyStock(_id text primary key, date real, openingStockRs real, closingStockRs real, purchaseTotal real, saleTotal real, orderTotal real, expenseTotal real, incomeTotal real, openingStockExtra1 real, closingStockExtra1 real, extraColumn1 real, extraColumn2 real );");
        database.execSQL("create table ItemStock(_id text primary key, itemId text not null ,description text ,qty real ,rate real ,per text ,amount real ,billNum text ,partyIdORCustId text ,status text,statusDate real, createdDate real, isOrdered text, orderId text, extra1 text, extra2 text, extra3 real, hsnCode text, cGSTRate real, sGSTRate real, iGSTRate real, extraGST1 real, extraGST2 text, new_id integer );");

        // Same definitions as in the version-11 upgrade block, so both routes produce identical
        // payment tables.
        database.execSQL("create table PartyPayment(_id text primary key, date real, paymentMethod text, transactionOrCheckID text, paidAmount real, purchaseIDs text, partyID text, extra1 text, extra2 text, bankName text, createDate real, username text, new_id integer );");
        database.execSQL("create table CustomerPayment(_id text primary key, date real, paymentMethod text, transactionOrCheckID text, paidAmount real, purchaseIDs text, partyID text, extra1 text, extra2 text, bankName text, createDate real, username text, new_id integer );");

        // Created here for new files and by the version-15 upgrade block for older ones, with the
        // same columns in both places.
        database.execSQL("create table user(_id text primary key, username text not null, password text not null, mobileNumber text, customer INTEGER, item INTEGER, stock INTEGER, invoice INTEGER, payment INTEGER, user_type INTEGER, new_id INTEGER );");


    }

    /**
     * The blocks are independent ifs, not else-ifs, so an old file runs every block from its own
     * version to the last one, in order. For example, oldVersion 12 runs the <= 12, 13, 14, 15,
     * 16, 18, 19 and 20 blocks and skips all earlier ones. An exception thrown in a block without
     * a catch rolls back the framework's transaction and leaves the file at its old version.
     * newVersion is only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        // This line logs as a warning under the class name rather than TAG.
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion);
        // Most blocks reassign this array. Each entry is a full column definition such as "charges
        // real" that is appended to one ALTER statement.
        String[] columnNames;
        // Covers version 1 and anything lower. The eleven NewSale columns added here appear in the
        // same order in onCreate, just after receivableAmount.
        if (oldVersion <= 1) {
            columnNames = new String[]{"invoiceNum real", "charges real", "openingBalance real", "totalBalance real",
                    "packages text",
                    "transport text", "LRNum text", "extra1 real", "extra2 real", "extra3 text",
                    "extra4 text"
            };
            // SQLite's ALTER TABLE ADD COLUMN takes one column per statement, hence the loop.
            // Adding a column that already exists throws, so a block must not repeat a column that
            // an earlier block or a CREATE in the same pass has already made.
            for (int i=0; i < columnNames.length; i++){
                database.execSQL("ALTER TABLE NewSale ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new columns in NewSale");
        }

        // These two NewSale columns follow extra4 in onCreate and come before the GST totals added
        // by the version-13 block.
        if (oldVersion <= 2) {
            columnNames = new String[]{"additionalTaxRate real", "additionalTaxAmount real",};
            for (int i=0; i < columnNames.length; i++){
                database.execSQL("ALTER TABLE NewSale ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in NewSale");
        }

        // No block tests oldVersion <= 3, so a file at version 3 starts here with the Item and
        // ItemSale additions.
        if (oldVersion <= 4) {
            columnNames = new String[]{"purchaseRate real",
                    "discountRate real",
                    "vatRate real",
                    "additionalTaxRate real",
                    "isProfitMarginInPercentage text",
                    "profitMargin real",};
            for (int i=0; i < columnNames.length; i++){
                database.execSQL("ALTER TABLE Item ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in Item");

            // ItemSale gets ten pricing and tax columns. ItemOrder and ItemPurchase receive the
            // same ten in the version-5 and version-9 blocks.
            columnNames = new String[]{"invoiceID text",  //invoiceID
                    "discountRate real",  //discountRate
                    "discountAmount real",  //discountAmount
                    "vatRate real",  //vatRate
                    "vatAmount real",  //vatAmount
                    "additionalTaxRate real",// additionalTaxRate
                    "additionalTaxAmount real",// additionalTaxAmount
                    "totalTax real",// totalTax
                    "amountBeforeDiscount real",// amountBeforeDiscount
                    "amountAfterDiscount real" // amountAfterDiscount
            };
            for (int i=0; i < columnNames.length; i++){
                database.execSQL("ALTER TABLE ItemSale ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in ItemSale");

        }

        // ItemOrder receives exactly the ten columns ItemSale got in the block above.
        if (oldVersion <= 5) {
            columnNames = new String[]{"invoiceID text",  //invoiceID
                    "discountRate real",  //discountRate
                    "discountAmount real",  //discountAmount
                    "vatRate real",  //vatRate
                    "vatAmount real",  //vatAmount
                    "additionalTaxRate real",// additionalTaxRate
                    "additionalTaxAmount real",// additionalTaxAmount
                    "totalTax real",// totalTax
                    "amountBeforeDiscount real",// amountBeforeDiscount
                    "amountAfterDiscount real" // amountAfterDiscount
            };
            for (int i=0; i < columnNames.length; i++){
                database.execSQL("ALTER TABLE ItemOrder ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in ItemOrder");

        }

        // The registration, expiry and last-backup dates are stored as real, like the other date
        // columns.
        if (oldVersion <= 6) {
            columnNames = new String[]{
                    "regDate real",//regDate
                    "expDate real", //expDate
                    "referralID text",//referralID
                    "lastBackupDate real",//lastBackupDate
                    "extra1 text",//extra1
                    "extra2 text"};//extra2
            for (int i=0; i < columnNames.length; i++){
                database.execSQL("ALTER TABLE Registration ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in Registration");
        }
            if (oldVersion <= 7) {
                columnNames = new String[]{
                        "TIN text",//TIN
                        "PAN text"};//PAN
                for (int i = 0; i < columnNames.length; i++) {
                    database.execSQL("ALTER TABLE Customer ADD COLUMN " + columnNames[i]);
                }
                Log.d(TAG, "Adding new additional columns in Customer");
            }

                // Adds bank and tax fields to ShopProfile; GSTIN and stateCode follow in the
                // version-14 block.
                if (oldVersion <= 8) {
                    columnNames = new String[]{
                            "vat_TIN text",//vat_TIN
                            "cst_TIN text",//cst_TIN
                            "bankName text",//bankName
                            "accountNum text",//accountNum
                            "accountHolderName text",//accountHolderName
                            "branchName text",//branchName
                            "ifsCode text", //ifsCode
                            "invoiceNote text"};//invoiceNote
                    for (int i = 0; i < columnNames.length; i++) {
                        database.execSQL("ALTER TABLE ShopProfile ADD COLUMN " + columnNames[i]);
                    }
                    Log.d(TAG, "Adding new additional columns in ShopProfile");
                }

                // After this block all three item tables carry the same ten pricing and tax
                // columns.
                if (oldVersion <= 9) {
                    columnNames = new String[]{"invoiceID text",  //invoiceID
                            "discountRate real",  //discountRate
                            "discountAmount real",  //discountAmount
                            "vatRate real",  //vatRate
                            "vatAmount real",  //vatAmount
                            "additionalTaxRate real",// additionalTaxRate
                            "additionalTaxAmount real",// additionalTaxAmount
                            "totalTax real",// totalTax
                            "amountBeforeDiscount real",// amountBeforeDiscount
                            "amountAfterDiscount real" // amountAfterDiscount
                    };
                    for (int i = 0; i < columnNames.length; i++) {
                        database.execSQL("ALTER TABLE ItemPurchase ADD COLUMN " + columnNames[i]);
                    }
                    Log.d(TAG, "Adding new additional columns in ItemPurchase");
                }


        // NewPurchase receives its charges, balance and tax-total columns here and its GST totals
        // in the version-13 block, in the order onCreate lists them.
        if (oldVersion <= 10) {
            columnNames = new String[]{"charges real", "openingBalance real", "totalBalance real",
                    "vatAmount real",  //vatAmount
                    "totalDiscount real",// totalDiscount
                    "additionalTaxRate real",// additionalTaxRate
                    "additionalTaxAmount real",// additionalTaxAmount
                    };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE NewPurchase ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in NewPurchase");
        }


        // Besides two columns on each payment-details table, this block creates PartyPayment,
        // CustomerPayment and their IdGen tables in their final form, including createDate,
        // username and new_id. Later blocks have to allow for that.
        if (oldVersion <= 11) {
            columnNames = new String[]{
                    "transactionOrCheckID text",//transactionOrCheckID
                    "bankName text",//bankName
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE PaymentDetails ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in PaymentDetails");

            columnNames = new String[]{
                    "transactionOrCheckID text",//transactionOrCheckID
                    "bankName text",//bankName
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE PaymentDetailsSales ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in PaymentDetailsSales");


            //new tables added
            database.execSQL("create table PartyPaymentIdGen(_id text primary key, sequence integer );");
            database.execSQL("create table CustomerPaymentIdGen(_id text primary key, sequence integer );");
            // These CREATE statements match onCreate's, so a file upgraded from version 11 or
            // lower already has createDate, username and new_id on both payment tables when the
            // version-18 and version-19 blocks run.
            database.execSQL("create table PartyPayment(_id text primary key, date real, paymentMethod text, transactionOrCheckID text, paidAmount real, purchaseIDs text, partyID text, extra1 text, extra2 text, bankName text, createDate real, username text, new_id integer );");
            database.execSQL("create table CustomerPayment(_id text primary key, date real, paymentMethod text, transactionOrCheckID text, paidAmount real, purchaseIDs text, partyID text, extra1 text, extra2 text, bankName text, createDate real, username text, new_id integer );");
        }


     // Registration receives paymentStatus and message; its plan columns follow in the version-20
     // block.
     if (oldVersion <= 12) {
        columnNames = new String[]{
                "paymentStatus text",//paymentStatus
                "message text",//message
        };
        for (int i = 0; i < columnNames.length; i++) {
            database.execSQL("ALTER TABLE Registration ADD COLUMN " + columnNames[i]);
        }
        Log.d(TAG, "Adding new additional columns in Registration");
    }


        // In this block the three item tables get GST rates and amounts, Item and ItemStock get
        // rates only, and NewSale, NewPurchase and NewOrder get GST totals plus isGST.
        if (oldVersion <= 13) {
            //ItemPurchase
            columnNames = new String[]{"hsnCode text",  //Hsn Code
                    "cGSTRate real",  //cGST Rate
                    "sGSTRate real",  //sGST Rate
                    "iGSTRate real",  //iGST Rate
                    "cGSTAmount real",  //cGST Amount
                    "sGSTAmount real",  //sGST Amount
                    "iGSTAmount real",  //iGST Amount
                    "extraGST1 real",
                    "extraGST2 real",
                    "isGST text"
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE ItemPurchase ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in ItemPurchase");


            //ItemSale
            columnNames = new String[]{"hsnCode text",  //Hsn Code
                    "cGSTRate real",  //cGST Rate
                    "sGSTRate real",  //sGST Rate
                    "iGSTRate real",  //iGST Rate
                    "cGSTAmount real",  //cGST Amount
                    "sGSTAmount real",  //sGST Amount
                    "iGSTAmount real",  //iGST Amount
                    "extraGST1 real",
                    "extraGST2 real",
                    "isGST text"
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE ItemSale ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in ItemSale");


            //ItemOrder
            columnNames = new String[]{"hsnCode text",  //Hsn Code
                    "cGSTRate real",  //cGST Rate
                    "sGSTRate real",  //sGST Rate
                    "iGSTRate real",  //iGST Rate
                    "cGSTAmount real",  //cGST Amount
                    "sGSTAmount real",  //sGST Amount
                    "iGSTAmount real",  //iGST Amount
                    "extraGST1 real",
                    "extraGST2 real",
                    "isGST text"
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE ItemOrder ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in ItemOrder");

            //Item table
            columnNames = new String[]{"hsnCode text",  //hsnCode
                    "cGSTRate real",  //cGSTRate
                    "sGSTRate real",  //sGSTRate
                    "iGSTRate real",  //iGSTRate
                    "extraGST1 real",
                    "extraGST2 real",
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE Item ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in Item");


            //Itemstock table
            columnNames = new String[]{"hsnCode text",  //hsnCode
                    "cGSTRate real",  //cGSTRate
                    "sGSTRate real",  //sGSTRate
                    "iGSTRate real",  //iGSTRate
                    "extraGST1 real",
                    "extraGST2 real",
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE ItemStock ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in ItemStock");

            //New sales table
            columnNames = new String[]{
                    "cGSTAmountTotal real",//cGSTAmountTotal
                    "sGSTAmountTotal real",//sGSTAmountTotal
                    "iGSTAmountTotal real",//iGSTAmountTotal
                    "extraGST1 real",
                    "extraGST2 real",
                    "isGST text"};
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE NewSale ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in NewSale");

            //New purchas table
            columnNames = new String[]{
                    "cGSTAmountTotal real",//cGSTAmountTotal
                    "sGSTAmountTotal real",//sGSTAmountTotal
                    "iGSTAmountTotal real",//iGSTAmountTotal
                    "extraGST1 real",
                    "extraGST2 real",
                    "isGST text"};
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE NewPurchase ADD COLUMN " + columnNames[i]);
            }

            Log.d(TAG, "Adding new additional columns in NewPurchase");

            //New order table
            columnNames = new String[]{
                    "cGSTAmountTotal real",//cGSTAmountTotal
                    "sGSTAmountTotal real",//sGSTAmountTotal
                    "iGSTAmountTotal real",//iGSTAmountTotal
                    "extraGST1 real",
                    "extraGST2 real",
                    "isGST text"};
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE NewOrder ADD COLUMN " + columnNames[i]);
            }


            Log.d(TAG, "Adding new additional columns in NewOrder");

        }



        //Party table
        if (oldVersion <= 14) {
            // GSTIN and stateCode go onto Party, Customer and ShopProfile, while extra1 goes only
            // onto Party and Customer.
            columnNames = new String[]{
                    "GSTIN text",//GSTIN
                    "stateCode text",//stateCode
                    "extra1 text"};//extra1
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE Party ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in Party");

            //Customer table
            columnNames = new String[]{
                    "GSTIN text",//GSTIN
                    "stateCode text",//stateCode
                    "extra1 text"};//extra1
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE Customer ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in Customer");


            //Shop Profile table
            columnNames = new String[]{
                    "GSTIN text",//GSTIN
                    "stateCode text",//stateCode
                    };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE ShopProfile ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in ShopProfile");


        }


        //add user table
        if (oldVersion <= 15) {
            // Creates user with the same definition as onCreate, new_id included. For files from
            // version 15 or lower, the version-19 ALTER on user therefore hits an existing column.
            database.execSQL("create table user(_id text primary key, username text not null," +
                    " password text not null, mobileNumber text, customer INTEGER, item INTEGER, stock INTEGER, " +
                    "invoice INTEGER, payment INTEGER, user_type INTEGER, new_id INTEGER );");
            Log.d(TAG, " Created table user");
        }

        //add userIdGen
        if (oldVersion <= 16) {
            // userIdGen comes one version after user, so a file at version 16 gets the sequence
            // table without re-creating user.
            database.execSQL("create table userIdGen(_id text primary key, sequence integer );");
            Log.d(TAG, " Created table create table userIdGen(_id text primary key, sequence integer );");
        }

        // No block tests oldVersion <= 17, so a file at version 17 starts here. username is added
        // to NewPurchase, NewSale and NewOrder without a guard, because no earlier block in this
        // pass creates those tables.
        if (oldVersion <= 18) {
            //NewPurchase table
            columnNames = new String[]{
                    "username text"};//username
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE NewPurchase ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in NewPurchase");


            columnNames = new String[]{
                    "username text"};//username
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE NewSale ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in NewSale");

            columnNames = new String[]{
                    "username text"};//username
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE NewOrder ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in NewOrder");

            // For oldVersion 11 or lower, the version-11 block in this same pass has just created
            // both payment tables with createDate and username. Adding them again would throw and
            // abort the whole upgrade, so the ALTERs run only for versions 12 through 18, where
            // the tables existed before this pass.
            if (oldVersion > 11) {
            columnNames = new String[]{
                    "createDate real",//createDate
                    "username text"//username
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE CustomerPayment ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in CustomerPayment");

            columnNames = new String[]{
                    "createDate real",//createDate
                    "username text"//username
            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE PartyPayment ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in PartyPayment");
            }

        }


        // Columns needed for making the data online
        if (oldVersion <= 19) {

           // Some listed tables may already have new_id: the version-11 and version-15 blocks
           // create PartyPayment, CustomerPayment and user with it. The duplicate-column error is
           // therefore expected for those tables when the file is old enough.
           String[] tableNameArray = new String[]{
                    "Customer",
                    "CustomerPayment",
                    "Item",
                    "ItemOrder",
                    "ItemPurchase",
                    "ItemSale",
                    "ItemStock",
                    "NewOrder",
                    "NewPurchase",
                    "NewSale",
                    "Party",
                    "PartyPayment",
                    "PaymentDetails",
                    "PaymentDetailsOrder",
                    "PaymentDetailsSales",
                    "ShopProfile",
                    "user",
                    "MoneyIO"
            };
            for (int i=0; i<tableNameArray.length; i++) {
                // str1 ends in a space, so appending the column gives, for example, "ALTER TABLE
                // Customer ADD COLUMN new_id integer".
                String str1 = "ALTER TABLE "+tableNameArray[i]+ " ADD COLUMN ";
                String str2 = str1 + "new_id integer";
                // The catch turns each failed ALTER into a log line, so the loop continues and the
                // transaction can still commit. Any other failure on a listed table is swallowed
                // the same way.
                try {
                    database.execSQL(str2);
                    Log.d(TAG, "Adding new_id column in " + tableNameArray[i]);
                } catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "Already new_id column in "+tableNameArray[i]+" or not able to create");
                }
            }

            String[] tableNameArray2 = new String[]{
                    "NewOrder",
                    "NewPurchase",
                    "NewSale",
            };
            // Unlike the new_id loop, these ALTERs have no catch, so an exception here rolls back
            // the upgrade. No earlier block adds note, so files from version 19 or lower do not
            // yet have it on these three tables.
            for (int i=0; i<tableNameArray2.length; i++) {
                String str1 = "ALTER TABLE "+tableNameArray2[i]+ " ADD COLUMN ";
                String str2 = str1 + "note text";
                database.execSQL(str2);
                Log.d(TAG, "Adding note column in " + tableNameArray2[i]);
            }

            Log.d(TAG, "======> Extra columns added successfully for making online");

        }

        // Adds payment_ids to the two payment-details tables and the plan and invoice-series
        // columns to Registration, again without a catch.
        if (oldVersion <= 20) {

           String[] tableNameArray3 = new String[]{
                    "PaymentDetails",
                    "PaymentDetailsSales",
            };
            for (int i=0; i<tableNameArray3.length; i++) {
                String str1 = "ALTER TABLE "+tableNameArray3[i]+ " ADD COLUMN ";
                String str2 = str1 + "payment_ids text";
                database.execSQL(str2);
                Log.d(TAG, "Adding payment ids column in " + tableNameArray3[i]);
            }

            columnNames = new String[]{
                    "appType integer",
                    "maxUser integer",
                    "currentPlan integer",
                    "invoiceSeriesId integer",
                    "currentInvoiceNum integer"

            };
            for (int i = 0; i < columnNames.length; i++) {
                database.execSQL("ALTER TABLE Registration ADD COLUMN " + columnNames[i]);
            }
            Log.d(TAG, "Adding new additional columns in Registration");

        }


    }

    /**
     * Streams the live database file into the backup folder under databaseName, overwriting any
     * earlier backup of that name. The helper stays open during the copy.
     */
    public void exportDatabase() throws IOException {
        // createDir only logs and shows a Toast when something is wrong. If the folder still does
        // not exist, new FileOutputStream below throws FileNotFoundException, which reaches the
        // caller as an IOException.
        createDir();

        Log.d(TAG, "++++++Database exporting for package :" + context.getPackageName());

        // getDatabasePath resolves databaseName in the app's database folder, which is the same
        // file SQLiteOpenHelper opens.
        String currentDBPath = context.getDatabasePath(databaseName).getPath();

        File file = new File(currentDBPath);
        // Opened before the try, so a missing database file throws FileNotFoundException while
        // nothing is yet open that needs closing.
        FileInputStream fit = new FileInputStream(file);
        try {
        String backupDBPath = DEFAULT_STORAGE_LOCATION+"Backup/"
                + databaseName;
        // Opening this stream truncates an existing backup of the same name before any bytes are
        // written.
        OutputStream os = new FileOutputStream(backupDBPath);
        try {
        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length ;
        // read returns -1 at end of file, which ends the loop. With a 1024-byte buffer, a
        // 5000-byte file takes four full writes and one of 904 bytes.
        while ((length = fit.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        // Close the streams
        os.flush();
        } finally {
        // The nested finally blocks close the output before the input, and the input is still
        // closed if writing or closing the output throws.
        os.close();
        }
        } finally {
        fit.close();
        }

        Log.d(TAG, "++++++Database exported");
    }

    /**
     * Same copy as exportDatabase(), but the target file is named backupName, so several named
     * backups can sit in the folder. importDatabase(backupName) reads them back by the same name.
     */
    public void exportDatabase(String backupName) throws IOException {
        createDir();

        Log.d(TAG, "++++++Database exporting for package :" + context.getPackageName());

        String currentDBPath = context.getDatabasePath(databaseName).getPath();

        File file = new File(currentDBPath);
        FileInputStream fit = new FileInputStream(file);
        try {
        String backupDBPath = DEFAULT_STORAGE_LOCATION + "Backup/"
                + backupName;
        OutputStream os = new FileOutputStream(backupDBPath);
        try {
        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = fit.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        // Close the streams
        os.flush();
        } finally {
        os.close();
        }
        } finally {
        fit.close();
        }

        Log.d(TAG, "++++++Database exported");
    }
    /**
     * Restores the backup named after databaseName over the live file and returns true. It returns
     * false, leaving the live file unchanged, when no such backup exists.
     */
    public boolean importDatabase() throws IOException {
        String currentDBPath = context.getDatabasePath(databaseName).getPath();

        Log.d(TAG, "++++++Database importing for package :" + context.getPackageName());
        String backupDBPath = DEFAULT_STORAGE_LOCATION+"Backup/"
                + databaseName;
        // Closes this helper's connection before the live file is overwritten. Because this runs
        // before the existence check, even a false result leaves the helper closed until the next
        // getWritableDatabase or getReadableDatabase call reopens it.
        close();

        File backupDB = new File(backupDBPath);
        File currentDB = new File(currentDBPath);

        Log.d(TAG, "++++++Database importing 1");
        // exists() is the only check made before the copy; the backup's contents are not
        // inspected.
        if (backupDB.exists()) {

            FileInputStream backupIn = new FileInputStream(backupDB);
            try {
            // Opening the FileOutputStream truncates the live database file to zero length, and
            // copyFile then fills it from the backup's first byte.
            copyFile(backupIn,
                    new FileOutputStream(currentDB));
            } finally {
                backupIn.close();
            }
            Log.d(TAG, "++++++Database importing 3");
            // Reopening makes SQLiteOpenHelper read the restored file's version. An older backup
            // runs onUpgrade, while one above DATABASE_VERSION reaches the default onDowngrade,
            // which throws SQLiteException after the file has already been replaced. The handle is
            // closed at once, so later callers open their own.
            SQLiteDatabase tempDatabase = getWritableDatabase();
            tempDatabase.close();
            Log.d(TAG, "++++++Database imported");
            return true;

        } else {
            Log.d(TAG, "++++++Database importing fail");
            return false;
        }
    }

    /**
     * Same restore as importDatabase(), but it reads DEFAULT_STORAGE_LOCATION plus "Backup/" plus
     * backupName, the file that exportDatabase(backupName) writes.
     */
    public boolean importDatabase(String backupName) throws IOException {
        String currentDBPath = context.getDatabasePath(databaseName).getPath();

        Log.d(TAG, "++++++Database importing for package :" + context.getPackageName());
        String backupDBPath = DEFAULT_STORAGE_LOCATION+"Backup/"
                + backupName;
        close();

        File backupDB = new File(backupDBPath);
        File currentDB = new File(currentDBPath);

        Log.d(TAG, "++++++Database importing 1");
        if (backupDB.exists()) {

            FileInputStream backupIn = new FileInputStream(backupDB);
            try {
            copyFile(backupIn,
                    new FileOutputStream(currentDB));
            } finally {
                backupIn.close();
            }
            Log.d(TAG, "++++++Database importing 3");
            // The reopen here likewise runs any onUpgrade that the restored file's version
            // requires before the method reports success.
            SQLiteDatabase tempDatabase = getWritableDatabase();
            tempDatabase.close();
            Log.d(TAG, "++++++Database imported");
            return true;

        } else {
            Log.d(TAG, "++++++Database importing fail");
            return false;
        }
    }

    /**
     * Static, so it needs no helper instance. It copies fromFile's channel, from position 0 up to
     * its size at call time, into toFile's channel with transferTo, then closes both channels.
     */
    public static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
        Log.d(TAG, "++++++copy Database");
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            Log.d(TAG, "++++++copy Database1");
            toChannel = toFile.getChannel();
            Log.d(TAG, "++++++copy Database2");
            // The length is read once from fromChannel.size(), so the copy covers the source as it
            // stood when the call started.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
            Log.d(TAG, "++++++copy Database 3");
        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }


    }



    /**
     * Creates DEFAULT_STORAGE_LOCATION plus "Backup", with any nonexistent parents, when it is
     * absent. When the folder exists but is not writable, it logs and shows a Toast. It returns
     * nothing in either case, so callers cannot tell whether the folder is usable.
     */
    private void createDir() {
        File dir = new File(DEFAULT_STORAGE_LOCATION + "Backup");

        if (!dir.exists()) {
            try {
                // mkdirs reports most failures by returning false, which takes no branch here.
                // Only a thrown exception, such as SecurityException, reaches the catch and
                // produces the log line and Toast.
                dir.mkdirs();
            } catch (Exception e) {
                Log.e(TAG, "+++makeOutputFile unable to create directory " +
                        dir + ": " + e);
                // Toast.makeText needs a thread with a Looper, so an exportDatabase call that can
                // reach this branch has to come from such a thread, usually the main thread.
                Toast.makeText(context,
                        "This app was unable to create the directory " +
                                dir + " to store data.",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else if (!dir.canWrite()) {
            Log.e(TAG, "+++++makeOutputFile does not have write permission " +
                    "for directory: " +
                    dir);
            Toast.makeText(context,
                    "This app does not have write permission for the " +
                            "directory directory " + dir + " to store data.",
                    Toast.LENGTH_LONG).show();
            return;

        }

    }


}
