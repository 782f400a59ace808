package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes orders, item orders and payment details in SQLite. Each public method calls
 * open() before its own work and close() after it.
 */
public class MyDataSource {

    private SQLiteDatabase database;

    /**
     * Overwrites every listed column of the NewOrder row whose _id equals data.getId().
     */
    public int updateNewOrder(NewOrder data) {
        open();

        ContentValues values = new ContentValues();

        values.put("partyId", data.getCustomerId());

        values.put("billDate", data.getBillDate());
        values.put("dueDate", data.getDueDate());
        values.put("createDate", data.getCreateDate());

        // The items are wrapped as {"listItems":[...]}. If building the JSON fails, the column is
        // not put, so the update leaves its stored value unchanged.
        JSONObject json = new JSONObject();
        try {

            json.put("listItems", new JSONArray(data.getListItems()));

            values.put("listItems", json.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        values.put("totalQty", data.getTotalQty());
        values.put("totalGrWeight", data.getTotalGrWeight());

        values.put("totalNetAmount", data.getTotalNetAmount());

        values.put("vat", data.getVatPerc());
        values.put("totalAmount", data.getTotalAmount());

        values.put("oldPurchaseAmount", data.getOldPurchaseAmount());
        values.put("oldPurchaseId", data.getOldPurchaseId());
        values.put("receivableAmount", data.getReceivableAmount());

        values.put("orderStatus", data.getOrderStatus());

        JSONObject jsonInvoice = new JSONObject();
        try {

            jsonInvoice.put("listPurchaseID", new JSONArray(data.getInvoiceIDList()));

            values.put("purchaseIdList", jsonInvoice.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        values.put("extra1", data.getExtra1());
        values.put("extra1", data.getExtra1());

        values.put("sGSTAmountTotal", data.getsGSTAmountTotal());
        values.put("cGSTAmountTotal", data.getcGSTAmountTotal());
        values.put("iGSTAmountTotal", data.getiGSTAmountTotal());

        values.put("extraGST1", data.getExtraGST1());
        values.put("extraGST2", data.getExtraGST2());

        // Booleans are stored as the text "true" or "false" and read back with
        // Boolean.parseBoolean.
        values.put("isGST", Boolean.toString(data.isGST()));

        values.put("username", data.getUsername());

        values.put("new_id", data.getNewId());

        values.put("note", data.getNote());

        // Returns the number of rows matched by _id, cast to int; 0 means no order had that id.
        long insertId = database.update("NewOrder", values, "_id = ?", new String[]{String.valueOf(data.getId())});

        close();
        return (int) insertId;
    }

    //Item Order

    public ItemOrder createItemOrder(ItemOrder itemOrder) {

        IdGen idGen = new IdGen("ItemPurchaseIdGen");

        Log.d("MyDataSource", "++++data=>" + itemOrder);

        // The id prefix follows the year that starts on 1 April. For example, a createdDate in
        // January 2019 falls before 01/04/2019 and gets "OI201819/", while 15/04/2019 gets
        // "OI201920/". Dates on or after 01/04/2020 take their key from getIdKeyByDate.
        if (itemOrder.getCreatedDate() < Util.getDateValue("01/04/2018")) {

            idGen.setFirstLetter("OI201718/");
        } else if (itemOrder.getCreatedDate() < Util.getDateValue("01/04/2019")) {

            idGen.setFirstLetter("OI201819/");
        } else if (itemOrder.getCreatedDate() < Util.getDateValue("01/04/2020")) {

            idGen.setFirstLetter("OI201920/");
        } else {

            idGen.setFirstLetter("OI" + getIdKeyByDate(itemOrder.getCreatedDate()));
        }

        IdGen newIDGen = getPreviousID("ItemPurchaseIdGen", idGen.getFirstLetter());

        String newId = newIDGen.getNewID();

        // An id already set by the caller is kept; only a null id takes the generated one.
        if (itemOrder.getId() == null) {
            itemOrder.setId(newId);
        }

        Log.d("MyDataSource", "++++data after id=>" + itemOrder);


        // The counter is written whether or not the caller supplied its own id, so the sequence
        // for this prefix advances even when newId goes unused. It is saved before the row below
        // is inserted.
        if (newIDGen.getSequence() <= 1) {

            createID(newIDGen);
        } else {

            updateID(newIDGen);
        }

        open();

        ContentValues values = new ContentValues();

        values.put("_id", itemOrder.getId());
        values.put("itemId", itemOrder.getItemId());
        values.put("description", itemOrder.getDescription());
        values.put("qty", itemOrder.getQty());
        values.put("rate", itemOrder.getRate());
        values.put("per", itemOrder.getPer());
        values.put("amount", itemOrder.getAmount());
        values.put("billNum", itemOrder.getBillNum());
        values.put("partyIdORCustId", itemOrder.getPartyIdORCustId());
        values.put("status", itemOrder.getStatus());

        values.put("statusDate", itemOrder.getStatusDate());
        values.put("createdDate", itemOrder.getCreatedDate());
        values.put("isOrdered", Boolean.toString(itemOrder.isOrdered()));
        values.put("orderId", itemOrder.getOrderOrPurchaseId());
        values.put("extra1", itemOrder.getExtra1());
        values.put("extra2", itemOrder.getExtra2());
        values.put("extra3", itemOrder.getExtra3());

        values.put("invoiceID", itemOrder.getInvoiceItemID());

        values.put("discountRate", itemOrder.getDiscountRate());
        values.put("discountAmount", itemOrder.getDiscountAmount());
        values.put("vatRate", itemOrder.getVatRate());
        values.put("vatAmount", itemOrder.getVatAmount());
        values.put("additionalTaxRate", itemOrder.getAdditionalTaxRate());
        values.put("additionalTaxAmount", itemOrder.getAdditionalTaxAmount());
        values.put("totalTax", itemOrder.getTotalTax());
        values.put("amountBeforeDiscount", itemOrder.getAmountBeforeDiscount());
        values.put("amountAfterDiscount", itemOrder.getAmountAfterDiscount());

        values.put("hsnCode", itemOrder.getHsnCode());

        values.put("cGSTRate", itemOrder.getcGSTRate());
        values.put("sGSTRate", itemOrder.getsGSTRate());
        values.put("iGSTRate", itemOrder.getiGSTRate());
        values.put("cGSTAmount", itemOrder.getcGSTAmount());
        values.put("sGSTAmount", itemOrder.getsGSTAmount());
        values.put("iGSTAmount", itemOrder.getiGSTAmount());

        values.put("extraGST1", itemOrder.getExtraGST1());
        values.put("extraGST2", itemOrder.getExtraGST2());

        values.put("isGST", Boolean.toString(itemOrder.isGST()));

        values.put("new_id", itemOrder.getNewId());

        long insertId = database.insert("ItemOrder", null, values);

        Cursor cursor = database.query("ItemOrder", ItemOrder.Table.allColumns, "_id = " + insertId, null, null, null, null);

        cursor.close();

        close();

        // Returns the object passed in, now holding the generated id when it had none.
        return itemOrder;
    }

    /**
     * Column indexes must follow the order of ItemOrder.Table.allColumns; adding or reordering a
     * column there shifts every index here. Any exception, including one from the item lookup,
     * makes this return null instead of throwing.
     */
    private ItemOrder cursorToItemOrder(Cursor cursor) {

        ItemOrder order = new ItemOrder();
        try {

            order.setId(cursor.getString(0));
            order.setItemId(cursor.getString(1));
            order.setDescription(cursor.getString(2));
            order.setQty(cursor.getDouble(3));
            order.setRate(cursor.getDouble(4));
            order.setPer(cursor.getString(5));
            order.setAmount(cursor.getDouble(6));
            order.setBillNum(cursor.getString(7));
            order.setPartyIdORCustId(cursor.getString(8));
            order.setStatus(cursor.getString(9));
            order.setStatusDate(cursor.getLong(10));
            order.setCreatedDate(cursor.getLong(11));
            order.setOrdered(Boolean.parseBoolean(cursor.getString(12)));
            order.setOrderOrPurchaseId(cursor.getString(13));
            order.setExtra1(cursor.getString(14));
            order.setExtra2(cursor.getString(15));
            order.setExtra3(cursor.getDouble(16));

            order.setInvoiceItemID(cursor.getString(17));

            order.setDiscountRate(cursor.getDouble(18));
            order.setDiscountAmount(cursor.getDouble(19));
            order.setVatRate(cursor.getDouble(20));
            order.setVatAmount(cursor.getDouble(21));
            order.setAdditionalTaxRate(cursor.getDouble(22));
            order.setAdditionalTaxAmount(cursor.getDouble(23));
            order.setTotalTax(cursor.getDouble(24));
            order.setAmountBeforeDiscount(cursor.getDouble(25));
            order.setAmountAfterDiscount(cursor.getDouble(26));

            order.setHsnCode(cursor.getString(27));

            order.setcGSTRate(cursor.getDouble(28));
            order.setsGSTRate(cursor.getDouble(29));
            order.setiGSTRate(cursor.getDouble(30));
            order.setcGSTAmount(cursor.getDouble(31));
            order.setsGSTAmount(cursor.getDouble(32));
            order.setiGSTAmount(cursor.getDouble(33));

            order.setExtraGST1(cursor.getDouble(34));
            order.setExtraGST2(cursor.getDouble(35));

            order.setGST(Boolean.parseBoolean(cursor.getString(36)));

            order.setNewId(cursor.getLong(37));


            Item item = getItemById(order.getItemId());

            order.setItemName(item.getName());

            // The HSN code comes from the linked Item and replaces the value just read from column
            // 27.
            order.setHsnCode(item.getHsnCode());

            order.setItemIdNew(item.getNewId());

            Log.d("MyDataSource", "++++database itemOrder:" + order);

            return order;

        } catch (Exception e) {

            return null;
        }

    }

    public void deleteItemOrder(ItemOrder item) {


        open();
        Log.d("MyDataSource", "Deleting itemOrder +" + item.getId());
        database.delete("ItemOrder", "_id = ?", new String[]{String.valueOf(item.getId())});

        close();

    }

    public void deleteItemOrderByID(String id) {


        open();
        Log.d("MyDataSource", "Deleting itemOrder +" + id);
        int i = database.delete("ItemOrder", "_id = ?", new String[]{String.valueOf(id)});

        Log.d("MyDataSource", "Deleted itemOrder records :+" + i);
        close();

    }

    /**
     * Each row is deleted in its own open and close cycle with no surrounding transaction, so rows
     * deleted before a failure stay deleted.
     */
    public void deleteMultipleItemOrder(List<ItemOrder> items) {

        for (int i = 0; i < items.size(); i++) {

            deleteItemOrder(items.get(i));
        }
    }

    public List<ItemOrder> getAllItemOrder() {
        open();
        List<ItemOrder> itemList = new ArrayList<>();

        Cursor cursor = database.query("ItemOrder", ItemOrder.Table.allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        while (!cursor.isAfterLast()) {
            // A row that fails to convert is added as null, so callers must expect null entries.
            ItemOrder item = cursorToItemOrder(cursor);

            itemList.add(item);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();

        return itemList;
    }

    /**
     * Results keep the order of ids, repeat duplicates and hold a null entry for any id with no
     * row. A null list gives an empty result.
     */
    public List<ItemOrder> getItemOrderListByIds(ArrayList<String> ids) {

        List<ItemOrder> itemList = new ArrayList<>();

        if (ids != null) {

            for (int i = 0; i < ids.size(); i++) {

                itemList.add(getItemOrderByID(ids.get(i)));
            }


        }

        return itemList;
    }

    public ItemOrder getItemOrderByID(String id) {
        open();

        Cursor cursor = database.query("ItemOrder", ItemOrder.Table.allColumns, "_id=?", new String[]{id}, null, null, null);

        cursor.moveToFirst();

        // When no row matches, moveToFirst leaves no current row, so reading fails inside
        // cursorToItemOrder and this returns null; the null check below skips the name lookup.
        ItemOrder itemList = cursorToItemOrder(cursor);

        // make sure to close the cursor
        cursor.close();
        close();

        if (itemList != null) {

            Item item = getItemById(itemList.getItemId());

            itemList.setItemName(item.getName());
        }

        return itemList;
    }

    /**
     * Every item order for one item, each named from its linked Item.
     */
    public List<ItemOrder> getAllItemOrderByItemID(String itemID) {

        open();

        List<ItemOrder> itemList = new ArrayList<>();

        Cursor cursor = database.query("ItemOrder", ItemOrder.Table.allColumns, "itemId=?", new String[]{itemID}, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ItemOrder item = cursorToItemOrder(cursor);

            // Rows that fail to convert are still added to the list as null.
            if (item != null) {

                Item item1 = getItemById(item.getItemId());

                item.setItemName(item1.getName());
            }
            itemList.add(item);

            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();

        return itemList;
    }

    public int updateItemOrder(ItemOrder data) {
        open();
        ContentValues values = new ContentValues();

        values.put("_id", data.getId());
        values.put("itemId", data.getItemId());
        values.put("description", data.getDescription());
        values.put("qty", data.getQty());
        values.put("rate", data.getRate());
        values.put("per", data.getPer());
        values.put("amount", data.getAmount());
        values.put("billNum", data.getBillNum());
        values.put("partyIdORCustId", data.getPartyIdORCustId());
        values.put("status", data.getStatus());
        values.put("statusDate", data.getStatusDate());
        values.put("createdDate", data.getCreatedDate());
        values.put("isOrdered", Boolean.toString(data.isOrdered()));
        values.put("orderId", data.getOrderOrPurchaseId());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("extra3", data.getExtra3());

        values.put("invoiceID", data.getInvoiceItemID());

        values.put("discountRate", data.getDiscountRate());
        values.put("discountAmount", data.getDiscountAmount());
        values.put("vatRate", data.getVatRate());
        values.put("vatAmount", data.getVatAmount());
        values.put("additionalTaxRate", data.getAdditionalTaxRate());
        values.put("additionalTaxAmount", data.getAdditionalTaxAmount());
        values.put("totalTax", data.getTotalTax());
        values.put("amountBeforeDiscount", data.getAmountBeforeDiscount());
        values.put("amountAfterDiscount", data.getAmountAfterDiscount());
        values.put("hsnCode", data.getHsnCode());

        values.put("cGSTRate", data.getcGSTRate());
        values.put("sGSTRate", data.getsGSTRate());
        values.put("iGSTRate", data.getiGSTRate());
        values.put("cGSTAmount", data.getcGSTAmount());
        values.put("sGSTAmount", data.getsGSTAmount());
        values.put("iGSTAmount", data.getiGSTAmount());

        values.put("extraGST1", data.getExtraGST1());
        values.put("extraGST2", data.getExtraGST2());

        values.put("isGST", Boolean.toString(data.isGST()));

        values.put("new_id", data.getNewId());

        // _id is included in values, so the row keeps whatever id data carries. Returns the count
        // of updated rows, 0 if the id is unknown.
        long insertId = database.update("ItemOrder", values, "_id = ?", new String[]{String.valueOf(data.getId())});

        close();
        return (int) insertId;
    }


    public PaymentDetailsOrder createPaymentDetailsOrder(PaymentDetailsOrder data) {

        IdGen idGen = new IdGen("PaymentDetailsOrderIdGen");

        Log.d("MyDataSource", "++++data=>" + data);

        // Same 1 April year boundaries as createItemOrder, with the "PS" prefix and its own
        // counter name, so payment ids and item order ids are numbered separately.
        if (data.getDate() < Util.getDateValue("01/04/2018")) {

            idGen.setFirstLetter("PS201718/");
        } else if (data.getDate() < Util.getDateValue("01/04/2019")) {

            idGen.setFirstLetter("PS201819/");
        } else if (data.getDate() < Util.getDateValue("01/04/2020")) {

            idGen.setFirstLetter("PS201920/");
        } else {

            idGen.setFirstLetter("PS" + getIdKeyByDate(data.getDate()));
        }

        IdGen newIDGen = getPreviousID("PaymentDetailsOrderIdGen", idGen.getFirstLetter());

        String newId = newIDGen.getNewID();

        if (data.getId() == null) {
            data.setId(newId);
        }

        Log.d("MyDataSource", "++++data after id=>" + data);


        // The counter is saved even when the caller's own id is kept, so the sequence for this
        // prefix still moves on.
        if (newIDGen.getSequence() <= 1) {

            createID(newIDGen);
        } else {

            updateID(newIDGen);
        }

        open();

        ContentValues values = new ContentValues();

        values.put("_id", data.getId());
        values.put("purchaseID", data.getOrderID());
        values.put("totalAmount", data.getTotalAmount());
        values.put("date", data.getDate());
        values.put("purchaseAs", data.getPurchaseAs());
        values.put("paymentMethod", data.getPaymentMethod());
        values.put("paidAmount", data.getPaidAmount());
        values.put("balance", data.getBalance());
        values.put("rate", data.getRate());
        values.put("totalFineWt", data.getTotalFineWt());
        values.put("paidFineWt", data.getPaidFineWt());
        values.put("balanceFineWt", data.getBalanceFineWt());
        values.put("isPayBalanceFineWtAsAmount", Boolean.toString(data.isPayBalanceFineWtAsAmount()));
        values.put("isFullyPaid", Boolean.toString(data.isFullyPaid()));
        values.put("partyID", data.getPartyID());
        values.put("galltiWt", data.getGattiWt());
        values.put("meltPerc", data.getMeltPerc());
        values.put("netBalance", data.getNetBalance());

        // Stored as {"list":[...]}. On a JSON failure the column is left out of the insert.
        JSONObject json = new JSONObject();
        try {
            json.put("list", new JSONArray(data.getPaymentList()));

            values.put("list", json.toString());

        } catch (JSONException e) {

            e.printStackTrace();
        }
        values.put("settlement", data.getSettlement());
        values.put("new_id", data.getNewId());

        long insertId = database.insert("PaymentDetailsOrder", null, values);

        Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, "_id = " + insertId, null, null, null, null);

        cursor.close();

        close();

        // Returns the same object it was given, with its id filled in when it was null.
        return data;
    }

    /**
     * Indexes must follow PaymentDetailsOrder.Table.allColumns. Unlike cursorToItemOrder, errors
     * outside the JSON block propagate to the caller.
     */
    private PaymentDetailsOrder cursorToPaymentDetailsOrder(Cursor cursor) {

        PaymentDetailsOrder data = new PaymentDetailsOrder();

        data.setId(cursor.getString(0));
        data.setOrderID(cursor.getString(1));
        data.setTotalAmount(cursor.getDouble(2));
        data.setDate(cursor.getLong(3));
        data.setPurchaseAs(cursor.getString(4));
        data.setPaymentMethod(cursor.getString(5));
        data.setPaidAmount(cursor.getDouble(6));
        data.setBalance(cursor.getDouble(7));
        data.setRate(cursor.getDouble(8));
        data.setTotalFineWt(cursor.getDouble(9));
        data.setPaidFineWt(cursor.getDouble(10));
        data.setBalanceFineWt(cursor.getDouble(11));
        data.setPayBalanceFineWtAsAmount(Boolean.parseBoolean(cursor.getString(12)));
        data.setFullyPaid(Boolean.parseBoolean(cursor.getString(13)));
        data.setPartyID(cursor.getString(14));
        data.setGattiWt(cursor.getDouble(15));
        data.setMeltPerc(cursor.getDouble(16));
        data.setNetBalance(cursor.getDouble(17));

        // The column holds text shaped like {"list":[...]}, as written by
        // createPaymentDetailsOrder. A null column, bad JSON or a missing "list" key throws and is
        // caught, leaving the payment list unset while the remaining fields are still filled.
        try {
            JSONObject obj = new JSONObject(cursor.getString(18));

            JSONArray jsonArray = obj.optJSONArray("list");

            ArrayList<String> tempList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                String lU = jsonArray.optString(i);
                tempList.add(lU);
            }

            data.setPaymentList(tempList);

        } catch (JSONException e1) {

            e1.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        data.setSettlement(cursor.getDouble(19));
        data.setNewId(cursor.getLong(20));

        Log.d("MyDataSource", "++++database PaymentDetailsOrder:" + data);

        return data;

    }

    /**
     * A null order or a null id returns without opening the database.
     */
    public void deletePaymentDetailsOrder(PaymentDetailsOrder order) {

        if (order != null) {

            if (order.getId() != null) {

                open();
                Log.d("MyDataSource", "Deleting PaymentDetailsOrder +" + order.getId() + " " + order.getId());
                database.delete("PaymentDetailsOrder", "_id = ?", new String[]{String.valueOf(order.getId())});

                close();
            }

        }
    }

    /**
     * Null entries are skipped by deletePaymentDetailsOrder; each remaining row is deleted in its
     * own open and close cycle.
     */
    public void deleteMultiplePaymentDetailsOrder(List<PaymentDetailsOrder> items) {


        for (int i = 0; i < items.size(); i++) {

            deletePaymentDetailsOrder(items.get(i));
        }

    }

    public List<PaymentDetailsOrder> getAllPaymentDetailsOrder() {
        open();

        List<PaymentDetailsOrder> list = new ArrayList<>();

        // Newest payments come first.
        Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, null, null, null, null, "date DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsOrder item = cursorToPaymentDetailsOrder(cursor);
            list.add(item);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    public List<PaymentDetailsOrder> getAllPaymentDetailsOrderBetweenDate(long startDate, long endDate) {
        open();

        List<PaymentDetailsOrder> list = new ArrayList<>();

        // Both ends are inclusive: with startDate 100 and endDate 200, rows dated 100 and 200 are
        // both returned. Rows come back in no set order.
        Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, "date >= " + startDate + " and date <= " + endDate, new String[]{}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsOrder item = cursorToPaymentDetailsOrder(cursor);
            list.add(item);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();
        return list;
    }

    public List<PaymentDetailsOrder> getPaymentDetailsOrderByPurchaseID(String orderID) {
        open();

        List<PaymentDetailsOrder> all = new ArrayList<>();
        // Returns every payment linked to the given purchase id; an empty list when none match.
        Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, "purchaseID=?", new String[]{orderID}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsOrder showLoanDut = cursorToPaymentDetailsOrder(cursor);
            all.add(showLoanDut);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return all;
    }

    /**
     * Only payments whose isFullyPaid column holds "true".
     */
    public List<PaymentDetailsOrder> getAllPaymentDetailsOrderForFullPaid() {
        open();

        List<PaymentDetailsOrder> list = new ArrayList<>();

        // Matches the text "true" written by Boolean.toString in createPaymentDetailsOrder.
        Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, "isFullyPaid=?", new String[]{"true"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsOrder item = cursorToPaymentDetailsOrder(cursor);
            list.add(item);
            cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        close();

        return list;
    }


}
