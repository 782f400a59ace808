package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemReturn;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PartyPayment;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access over one SQLiteDatabase. Most public methods call open() before their query and
 * close() before returning. Some lookups, such as getItemById and getPartyByID, run while a cursor
 * from the same method is still open.
 */
public class MyDataSource {

    private SQLiteDatabase database;

    /**
     * One entry per orderId among ItemStock rows with status 'Returned', with amount summed over
     * the group. statusDate is a bare column in an aggregate query, so SQLite takes it from one
     * row of the group, not a chosen one.
     */
    public List<ItemReturn> getAllItemStockReturnListWithABill() {
        open();
        List<ItemReturn> itemReturnList = new ArrayList<ItemReturn>();
        String query = "SELECT orderId, statusDate, SUM(amount) FROM ItemStock WHERE status = 'Returned' GROUP BY orderId";
        Cursor cursor = database.rawQuery(query, null);
        // On an empty cursor, isAfterLast() is already true after moveToFirst(), so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemReturn itemReturn = new ItemReturn();
            itemReturn.setOrderOrPurchaseID(cursor.getString(0));
            itemReturn.setDate(cursor.getLong(1));
            itemReturn.setTotal(cursor.getDouble(2));
            // get seller shop name:
            if (itemReturn.getOrderOrPurchaseID() != null
                    && !itemReturn.getOrderOrPurchaseID().equalsIgnoreCase("")) {
                // condition skips invalid orderId
                itemReturn.setPartyName(getPartyByID(
                        getNewPurchaseByID(itemReturn.getOrderOrPurchaseID())
                                .getPartyId()).getSellerShopName());
                // get party id:
                itemReturn.setPartyId(getPartyByID(
                        getNewPurchaseByID(itemReturn.getOrderOrPurchaseID())
                                .getPartyId()).getId());
                // Only groups with a non-empty orderId are returned. For each one, the purchase
                // and the party are each fetched twice: once for the shop name and once for the
                // id.
                itemReturnList.add(itemReturn);
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return itemReturnList;
    }

    /**
     * One query per id, and the result keeps the order of idList. Whatever getItemStockByID
     * returns, null included, is added as is. A null idList gives an empty list.
     */
    public List<ItemStock> getItemStockListByIds(ArrayList<String> idList) {
        // returns the ItemStocks with the given ids:
        List<ItemStock> itemStocks = new ArrayList<ItemStock>();
        if (idList != null) {
            for (int i = 0; i < idList.size(); i++) {
                ItemStock temp = getItemStockByID(idList.get(i));
                itemStocks.add(temp);
            }
        }
        return itemStocks;
    }

    /**
     * Gathers stock rows of all given items but keeps only those with qty > 0. Zero and negative
     * rows are dropped, and so are null entries. A null itemList gives an empty list.
     */
    public List<ItemStock> getAllItemStockStock(ArrayList<Item> itemList) {
        // returns the ItemStocks of the given items whose qty>0:
        List<ItemStock> itemStocks = new ArrayList<ItemStock>();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                List<ItemStock> tempItemStockList = getAllItemStockByItemID(itemList
                        .get(i).getId());
                for (int j = 0; j < tempItemStockList.size(); j++) {
                    ItemStock temp = tempItemStockList.get(j);
                    if (temp != null && temp.getQty() > 0) {
                        itemStocks.add(temp);
                    }
                }
            }
        }
        return itemStocks;
    }

    /**
     * Same rule as getAllItemStockStock, for a single item id: only rows with qty > 0 are kept.
     */
    public List<ItemStock> getAllItemStockStockByItemID(String id) {
        List<ItemStock> itemStocks = new ArrayList<ItemStock>();
        List<ItemStock> tempItemStockList = getAllItemStockByItemID(id);
        for (int j = 0; j < tempItemStockList.size(); j++) {
            ItemStock temp = tempItemStockList.get(j);
            if (temp != null && temp.getQty() > 0) {
                itemStocks.add(temp);
            }
        }
        return itemStocks;
    }

    /**
     * Keeps qty > 0 only. getAllItemStockNotZeroStock differs because it keeps negative
     * quantities.
     */
    public List<ItemStock> getAllValidItemStock() {
        // only those ItemStocks whose qty>0
        List<ItemStock> itemStockList = new ArrayList<ItemStock>();
        List<ItemStock> tempItemStockList = getAllItemStock();
        for (int i = 0; i < tempItemStockList.size(); i++) {
            ItemStock temp = tempItemStockList.get(i);
            if (temp != null && temp.getQty() > 0) {
                itemStockList.add(temp);
            }
        }
        return itemStockList;
    }

    public ItemStock getItemStockByID(String id) {
        ItemStock itemStock;
        open();
        System.out.println("++++getItemStockByID id=" + id);
        String where = "_id=?";
        String[] values = new String[]{id};
        Cursor cursor = database.query("ItemStock", ItemStock.Table.allColumns, where, values, null, null, null);
        cursor.moveToFirst();
        itemStock = cursorToItemStock(cursor);
        cursor.close();// close it immediately before it can be reused...
        close();
        if (itemStock != null) {
            itemStock.setItemName(getItemById(itemStock.getItemId()).getName());
        }
        return itemStock;
    }

    /**
     * Only the first row matching itemId is used, even if the item has several stock rows. newId
     * appears only in the log line.
     */
    public ItemStock getItemStockByItemID(String id, long newId) {

        ItemStock itemStock;
        open();
        System.out.println("++++getItemStockByItemID id=" + id + "  newItemId:" + newId);

        String where = "itemId=?";
        String[] values = new String[]{id};
        Cursor cursor = database.query("ItemStock",
                ItemStock.Table.allColumns, where, values, null, null, null);
        cursor.moveToFirst();
        itemStock = cursorToItemStock(cursor);
        cursor.close();// close it immediately before it can be reused...
        close();

        if (itemStock != null) {
            itemStock.setItemName(getItemById(itemStock.getItemId()).getName());
        }
        return itemStock;
    }

    /**
     * The return value is the existing row after the merge, or null when a new row was created.
     * Callers cannot get the created row from the return.
     */
    public ItemStock addItemStock(ItemStock newItemStock) {
        // it will add Item to ItemStock:
        // If the item_id is matching to an existing ItemStock entity, the
        // item_stock.qty will be added with new qty
        // If no match is found then a new ItemStock will be created

        ItemStock itemStock = getItemStockByItemID(newItemStock.getItemId(), newItemStock.getItemIdNew());

        Log.d("MyDataSource", "*******newItemStock" + newItemStock);
        Log.d("MyDataSource", "*******itemStock" + itemStock);
        // Merge example: stored qty 2.5 plus incoming 1.25 gives 3.75. The sum passes through
        // Util.getValue2Digit before it is written.
        if (itemStock != null) {
            // item found in the ItemStock:
            itemStock.setQty(Util.getValue2Digit(itemStock.getQty()
                    + newItemStock.getQty()));
            updateItemStock(itemStock);
            Log.d("MyDataSource", "+++updating itemStock" + itemStock);

        } else {
            // Item not pre-available, create new ItemStock
            newItemStock.setId(null);
            // The id of the caller's object is cleared before createItemStock is called, so the
            // object passed in is changed.
            createItemStock(newItemStock);
            Log.d("MyDataSource", "+++creating newItemStock" + newItemStock);

        }
        return itemStock;
    }

    /**
     * Subtracts only when a row exists and its qty is above 0. Nothing holds the result at zero,
     * so 3 - 5 stores -2. The method returns null when no row matches the item.
     */
    public ItemStock removeItemStock(ItemStock newItemStock) {
        // Remove newItemStock#qty from itemStock qty
        // If no match found, there is no item in the stock

        ItemStock itemStock = getItemStockByItemID(newItemStock.getItemId(), newItemStock.getItemIdNew());

        Log.d("MyDataSource", "+++newItemStock" + newItemStock);
        Log.d("MyDataSource", "+++itemStock" + itemStock);
        if (itemStock != null && itemStock.getQty() > 0) {
            // item found in the ItemStock:
            itemStock.setQty(Util.getValue2Digit(itemStock.getQty() - Util
                    .getValue2Digit(newItemStock.getQty())));
            updateItemStock(itemStock);
            Log.d("MyDataSource", "+++updating itemStock" + itemStock);

        } else {
            // Item not pre-available in ItemStock, no need to do any
            Log.d("MyDataSource",
                    "+++This item is not available in ItemStockEntity"
                            + newItemStock);
        }
        return itemStock;
    }

    /**
     * Returns every row for the item, including zero and negative qty. A null from
     * cursorToItemStock is still added to the list.
     */
    public List<ItemStock> getAllItemStockByItemID(String id) {

        open();

        List<ItemStock> itemStocks = new ArrayList<ItemStock>();

        String where = "itemId=?";

        String[] values = new String[]{id};

        Cursor cursor = database.query("ItemStock",
                ItemStock.Table.allColumns, where, values, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemStock tmp = cursorToItemStock(cursor);

            if (tmp != null) {
                tmp.setItemName(getItemById(tmp.getItemId()).getName());
            }
            itemStocks.add(tmp);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return itemStocks;
    }

    /**
     * Keeps negative quantities and drops only rows with qty exactly 0. The sort uses ItemStock's
     * natural ordering. If sorting throws, the trace is printed and the list is returned in query
     * order.
     */
    public List<ItemStock> getAllItemStockNotZeroStock() {

        open();

        List itemStocks = new ArrayList();
        Cursor cursor = database.query("ItemStock",
                ItemStock.Table.allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemStock tmp = cursorToItemStock(cursor);
            if (tmp != null && tmp.getQty() != 0) {
                tmp.setItemName(getItemById(tmp.getItemId()).getName());
                itemStocks.add(tmp);
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        try {
            Collections.sort(itemStocks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemStocks;
    }

    /**
     * Rewrites every column from the object, matched on _id. It returns the number of rows
     * changed, which is 0 when no row has that id. isOrdered is stored as the text "true" or
     * "false".
     */
    public int updateItemStock(ItemStock itemStock) {
        open();

        ContentValues values = new ContentValues();
        values.put("_id", itemStock.getId());
        values.put("itemId", itemStock.getItemId());
        values.put("description",
                itemStock.getDescription());
        values.put("qty", itemStock.getQty());
        values.put("rate", itemStock.getRate());
        values.put("per", itemStock.getPer());
        values.put("amount", itemStock.getAmount());
        values.put("billNum", itemStock.getBillNum());
        values.put("partyIdORCustId",
                itemStock.getPartyIdORCustId());
        values.put("status", itemStock.getStatus());
        values.put("statusDate",
                itemStock.getStatusDate());
        values.put("createdDate",
                itemStock.getCreatedDate());
        values.put("isOrdered",
                Boolean.toString(itemStock.isOrdered()));
        // The orderId column holds the value of getOrderOrPurchaseId.
        values.put("orderId",
                itemStock.getOrderOrPurchaseId());
        values.put("extra1", itemStock.getExtra1());
        values.put("extra2", itemStock.getExtra2());
        values.put("extra3", itemStock.getExtra3());
        values.put("new_id", itemStock.getNewId());

        int rowsAffected = database.update("ItemStock", values,
                "_id = ?", new String[]{String.valueOf(itemStock.getId())});

        close();
        return rowsAffected;
    }

    /**
     * filter is placed between the column name and the number, so "<=" with date 100 gives
     * "dueDate<=100". A purchase is kept only if it has payment details and the first entry's
     * netBalance is below 0. Purchases with no payment details are skipped.
     */
    public List<NewPurchase> getAllNewPurchaseRelatedToDate(long date,
                                                            String filter) {
        open();

        List<NewPurchase> list = new ArrayList<NewPurchase>();

        // filter with date
        String where = "dueDate" + filter + date;
        String[] values = new String[]{};
        Cursor cursor = database.query("NewPurchase",
                NewPurchase.Table.allColumns, where, values, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewPurchase newPurchase = cursorToNewPurchase(cursor);
            // filter with balance amount:
            List<PaymentDetails> l = getPaymentDetailsByPurchaseID(newPurchase
                    .getId());
            if (l != null && l.size() > 0) {
                if (l.get(0).getNetBalance() < 0) {
                    list.add(newPurchase);
                }
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    /**
     * Same date and balance rule as getAllNewPurchaseRelatedToDate, applied to sales and their
     * PaymentDetailsSale entries.
     */
    public List<NewSale> getAllNewSaleRelatedToDate(long date, String filter) {
        open();

        List<NewSale> list = new ArrayList<NewSale>();

        // filter with date
        String where = "dueDate" + filter + date;
        String[] values = new String[]{};
        Cursor cursor = database.query("NewSale",
                NewSale.Table.allColumns, where, values, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewSale sale = cursorToNewSale(cursor);
            // filter with balance amount:
            List<PaymentDetailsSale> l = getPaymentDetailsSaleByNewSaleID(sale
                    .getId());
            if (l != null && l.size() > 0) {
                if (l.get(0).getNetBalance() < 0) {
                    list.add(sale);
                }
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    /**
     * Same date and balance rule, applied to orders and their PaymentDetailsOrder entries.
     */
    public List<NewOrder> getAllNewOrderRelatedToDate(long date, String filter) {
        open();

        List<NewOrder> list = new ArrayList<NewOrder>();

        // filter with date
        String where = "dueDate" + filter + date;
        String[] values = new String[]{};
        Cursor cursor = database.query("NewOrder",
                NewOrder.Table.allColumns, where, values, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewOrder order = cursorToNewOrder(cursor);
            // filter with balance amount:
            List<PaymentDetailsOrder> l = getPaymentDetailsOrderByPurchaseID(order
                    .getId());
            if (l != null && l.size() > 0) {
                if (l.get(0).getNetBalance() < 0) {
                    list.add(order);
                }
            }
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    /**
     * SUM returns exactly one row. When no rows match it is NULL, and getDouble reads that as 0.0,
     * so a party with no entries gets 0.0.
     */
    public double getTotalBalanceAmountSale(String sellerId) {
        double totalBalance = 0.0D;
        open();

        String query = "SELECT SUM(netBalance) FROM PaymentDetailsSales WHERE partyID = ?";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(sellerId)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            totalBalance = cursor.getDouble(0);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();

        return totalBalance;
    }

    /**
     * Deletes all rows from the transaction, stock and payment tables and from their IdGen tables,
     * so id sequences start over. Tables not listed here, PartyPayment and PartyPaymentIdGen among
     * them, keep their rows.
     */
    public void resetAppDatabaseCopy() {
        open();
        Log.d("MyDataSource", "Resetting database ");

        database.delete("MoneyIO", null, null);

        database.delete("NewPurchase", null, null);
        database.delete("ItemPurchase", null, null);
        database.delete("PaymentDetails", null, null);

        database.delete("PaymentDetailsSales", null, null);
        database.delete("NewSale", null, null);
        database.delete("ItemSale", null, null);

        database.delete("NewOrder", null, null);
        database.delete("ItemOrder", null, null);
        database.delete("PaymentDetailsOrder", null, null);

        database.delete("DailyStock", null, null);
        database.delete("ItemStock", null, null);

        database.delete("MoneyIOIdGen", null, null);
        database.delete("NewPurchaseIdGen", null, null);
        database.delete("NewOrderIdGen", null, null);
        database.delete("NewSaleIdGen", null, null);
        database.delete("ItemPurchaseIdGen", null, null);
        database.delete("ItemSaleIdGen", null, null);
        database.delete("ItemStockIdGen", null, null);
        database.delete("PaymentDetailsIdGen", null, null);
        database.delete("PaymentDetailsOrderIdGen", null, null);
        database.delete("PaymentDetailsSalesIdGen", null, null);
        database.delete("DailyStockIdGen", null, null);

        close();

    }

    /**
     * The cast is valid because the list is created as an ArrayList.
     */
    public ArrayList<NewOrder> getAllNewOrderForCustomer(String customerId) {
        open();

        List<NewOrder> newOrders = new ArrayList<NewOrder>();
        String where = "partyId=?";
        String[] values = new String[]{customerId};
        Cursor cursor = database.query("NewOrder",
                NewOrder.Table.allColumns, where, values, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewOrder newOrder = cursorToNewOrder(cursor);
            newOrders.add(newOrder);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return (ArrayList<NewOrder>) newOrders;

    }

    /**
     * A date or amount range is added when either of its bounds is above 0, and both bounds are
     * inclusive. Conditions are joined with "and". With no conditions the selection is empty and
     * every row is returned, newest billDate first.
     */
    public List<NewPurchase> getFilteredPaymentDetails(Long fromDate,
                                                       Long toDate, String partyNameOrID, String itemNameOrID, double totalAmountFrom,
                                                       double totalAmountTo) {
        open();

        List<NewPurchase> list = new ArrayList<NewPurchase>();

        String where = "";

        if (fromDate > 0 || toDate > 0) {
            where = where + "billDate >= "
                    + fromDate + " and "
                    + "billDate <= " + toDate
                    + " ";
        }
        if (totalAmountFrom > 0 || totalAmountTo > 0) {
            // A length above 1 means a condition is already present, so " and " is appended before
            // the next one.
            if (where.length() > 1)
                where = where.trim() + " and ";
            where = where + "totalAmount >= "
                    + totalAmountFrom + " and "
                    + "totalAmount <= "
                    + totalAmountTo + " ";
        }

        Cursor cursor;
        // partyNameOrID is matched against partyId exactly, passed as a bound argument.
        if (partyNameOrID != null && partyNameOrID.length() > 0) {
            if (where.length() > 1)
                where = where.trim() + " and ";
            where = where + "partyId=?";
            String[] whereArgs = new String[]{partyNameOrID};
            cursor = database.query("NewPurchase",
                    NewPurchase.Table.allColumns, where, whereArgs, null, null,
                    "billDate DESC");
        } else {
            where.trim();
            String[] whereArgs = new String[]{};
            cursor = database.query("NewPurchase",
                    NewPurchase.Table.allColumns, where, whereArgs, null, null,
                    "billDate DESC");
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewPurchase tmp = cursorToNewPurchase(cursor);
            list.add(tmp);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    /**
     * Same rules as getFilteredPaymentDetails, applied to NewSale.
     */
    public List<NewSale> getFilteredSales(Long fromDate, Long toDate,
                                          String partyNameOrID, String itemNameOrID, double totalAmountFrom,
                                          double totalAmountTo) {
        open();

        List<NewSale> list = new ArrayList<NewSale>();

        String where = "";

        if (fromDate > 0 || toDate > 0) {
            where = where + "billDate >= " + fromDate
                    + " and " + "billDate <= " + toDate
                    + " ";
        }
        if (totalAmountFrom > 0 || totalAmountTo > 0) {
            if (where.length() > 1)
                where = where.trim() + " and ";
            where = where + "totalAmount >= "
                    + totalAmountFrom + " and " + "totalAmount"
                    + " <= " + totalAmountTo + " ";
        }

        Cursor cursor;
        if (partyNameOrID != null && partyNameOrID.length() > 0) {
            if (where.length() > 1)
                where = where.trim() + " and ";
            where = where + "partyId=?";
            String[] whereArgs = new String[]{partyNameOrID};
            cursor = database.query("NewSale",
                    NewSale.Table.allColumns, where, whereArgs, null, null,
                    "billDate DESC");
        } else {
            where.trim();
            String[] whereArgs = new String[]{};
            cursor = database.query("NewSale",
                    NewSale.Table.allColumns, where, whereArgs, null, null,
                    "billDate DESC");
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewSale tmp = cursorToNewSale(cursor);

            list.add(tmp);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    /**
     * Same rules as getFilteredPaymentDetails, applied to NewOrder.
     */
    public List<NewOrder> getFilteredOrders(Long fromDate, Long toDate,
                                            String partyNameOrID, String itemNameOrID, double totalAmountFrom,
                                            double totalAmountTo) {
        open();

        List<NewOrder> list = new ArrayList<NewOrder>();

        String where = "";

        if (fromDate > 0 || toDate > 0) {
            where = where + "billDate >= " + fromDate
                    + " and " + "billDate <= " + toDate
                    + " ";
        }
        if (totalAmountFrom > 0 || totalAmountTo > 0) {
            if (where.length() > 1)
                where = where.trim() + " and ";
            where = where + "totalAmount >= "
                    + totalAmountFrom + " and " + "totalAmount"
                    + " <= " + totalAmountTo + " ";
        }

        Cursor cursor;
        if (partyNameOrID != null && partyNameOrID.length() > 0) {
            if (where.length() > 1)
                where = where.trim() + " and ";
            where = where + "partyId=?";
            String[] whereArgs = new String[]{partyNameOrID};
            cursor = database.query("NewOrder",
                    NewOrder.Table.allColumns, where, whereArgs, null, null,
                    "billDate DESC");
        } else {
            where.trim();
            String[] whereArgs = new String[]{};
            cursor = database.query("NewOrder",
                    NewOrder.Table.allColumns, where, whereArgs, null, null,
                    "billDate DESC");
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewOrder tmp = cursorToNewOrder(cursor);

            list.add(tmp);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    public PartyPayment createPartyPayment(PartyPayment data) {
        // to get Id:
        IdGen idGen = new IdGen("PartyPaymentIdGen");

        Log.d("MyDataSource", "++++data=>" + data);
        // for each data input, generate a unique id:
        idGen.setFirstLetter("PP");

        // The previous "PP" sequence is read here. A sequence is taken even when data already
        // carries an id.
        idGen = getPreviousID("PartyPaymentIdGen", idGen.getFirstLetter());
        String idGenerated = idGen.getNewID();

        // if the id is blank in data, then auto-generate ID
        if (data.getId() == null) {
            data.setId(idGenerated);
        }

        Log.d("MyDataSource", "++++data after id=>" + data);
        // A sequence of 1 or less means the counter has no row yet, so one is created. Otherwise
        // the existing row is updated. The counter is stored before the payment row is inserted.
        if (idGen.getSequence() <= 1) {
            this.createID(idGen);
        } else {
            this.updateID(idGen);
        }

        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("date", data.getDate());
        values.put("paymentMethod", data.getPaymentMethod());
        values.put("transactionOrCheckID", data.getTransactionOrCheckID());
        values.put("paidAmount", data.getPaidAmount());
        values.put("purchaseIDs", data.getPurchaseIDs());
        values.put("partyID", data.getPartyID());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("bankName", data.getBankName());
        values.put("createDate", data.getCreateDate());
        values.put("username", data.getUsername());
        values.put("new_id", data.getNewId());

        // insert returns the new rowid, or -1 if it fails. The following query is closed without
        // being read, and data is returned either way.
        long insertId = database.insert("PartyPayment", null, values);

        Cursor cursor = database.query("PartyPayment", PartyPayment.Table.allColumns,
                "_id = " + insertId, null, null, null, null);

        cursor.close();
        close();
        return data;
    }

    public int updatePartyPayment(PartyPayment data) {

        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("date", data.getDate());
        values.put("paymentMethod", data.getPaymentMethod());
        values.put("transactionOrCheckID", data.getTransactionOrCheckID());
        values.put("paidAmount", data.getPaidAmount());
        values.put("purchaseIDs", data.getPurchaseIDs());
        values.put("partyID", data.getPartyID());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("bankName", data.getBankName());
        values.put("createDate", data.getCreateDate());
        values.put("username", data.getUsername());
        values.put("new_id", data.getNewId());

        int rowsAffected = database.update("PartyPayment", values,
                "_id = ?", new String[]{String.valueOf(data.getId())});

        close();
        return rowsAffected;
    }

    /**
     * Column indexes 0–12 must follow the order of PartyPayment.Table.allColumns. The shop name
     * comes from a separate party lookup for each row.
     */
    private PartyPayment cursorToPartyPayment(Cursor cursor) {

        PartyPayment data = new PartyPayment();

        data.setId(cursor.getString(0));
        data.setDate(cursor.getLong(1));
        data.setPaymentMethod(cursor.getString(2));
        data.setTransactionOrCheckID(cursor.getString(3));
        data.setPaidAmount(cursor.getDouble(4));
        data.setPurchaseIDs(cursor.getString(5));
        data.setPartyID(cursor.getString(6));
        data.setExtra1(cursor.getString(7));
        data.setExtra2(cursor.getString(8));
        data.setBankName(cursor.getString(9));

        data.setSellerShopName(getPartyByID(data.getPartyID()).getSellerShopName());

        data.setCreateDate(cursor.getLong(10));
        data.setUsername(cursor.getString(11));
        data.setNewId(cursor.getLong(12));

        // if no username available in data, then give it Admin username:
        if (data.getUsername() == null || data.getUsername().trim().isEmpty() || data.getUsername().equalsIgnoreCase("null")) {

            data.setUsername(getAdminUser().getUsername());
        }

        Log.d("MyDataSource", "++++database PartyPayment:" + data);

        return data;
    }

    public void deletePartyPayment(PartyPayment data) {

        open();
        Log.d("MyDataSource", "Deleting PartyPayment +" + data.getId() + " "
                + data.getId());
        database.delete("PartyPayment", "_id = ?",
                new String[]{String.valueOf(data.getId())});
        close();

    }

    /**
     * Each delete opens and closes the database separately, so a failure part way through leaves
     * the earlier deletes in place. A null list throws.
     */
    public void deleteMultiplePartyPayment(List<PartyPayment> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            deletePartyPayment(dataList.get(i));
        }

    }

    /**
     * Each row also triggers a party lookup, plus an admin lookup when the username is missing.
     */
    public List<PartyPayment> getAllPartyPayment() {

        // newest first by date:
        open();

        List<PartyPayment> list = new ArrayList<PartyPayment>();

        Cursor cursor = database.query("PartyPayment",
                PartyPayment.Table.allColumns, null, null, null, null,
                "date DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PartyPayment tmp = cursorToPartyPayment(cursor);

            list.add(tmp);

            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

}
