package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemReturn;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method opens the database and closes it before returning. Entries are read and
 * written as whole rows, mapped to model objects by column position.
 */
public class MyDataSource {

    // Database fields
    private SQLiteDatabase database;


    /**
     * Column indexes must follow the order of NewSale.Table.allColumns. Index 19 is the extra2
     * column and index 20 is extra3, which updateNewSale fills with total discount and order id.
     */
    private NewSale cursorToNewSale(Cursor cursor) {

        NewSale newSale = new NewSale();
        newSale.setId(cursor.getString(0));
        newSale.setCustomerId(cursor.getString(1));
        newSale.setBillDate(cursor.getLong(2));
        newSale.setDueDate(cursor.getLong(3));
        newSale.setCreateDate(cursor.getLong(4));
        try {
            // listItems is stored as a JSON object wrapping one array, {"listItems":[...]},
            // matching what updateNewSale writes. If the text or the array is missing, the
            // exception is caught and listItems stays unset.
            JSONObject jObj = new JSONObject(cursor.getString(5));
            JSONArray jArray = jObj.optJSONArray("listItems");
            ArrayList<String> listItems = new ArrayList<String>();
            for (int i=0;i<jArray.length();i++){
                listItems.add(jArray.optString(i));
            }
            newSale.setListItems(listItems);
        } catch (JSONException e) {e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        newSale.setTotalQty(cursor.getDouble(6));
        newSale.setTotalNetAmount(cursor.getDouble(7));
        newSale.setVatAmount(cursor.getDouble(8));
        newSale.setTotalAmount(cursor.getDouble(9));
        newSale.setReceivableAmount(cursor.getDouble(10));
        newSale.setInvoiceNum(cursor.getInt(11));
        newSale.setCharges(cursor.getDouble(12));
        newSale.setOpeningBalance(cursor.getDouble(13));
        newSale.setTotalBalance(cursor.getDouble(14));
        newSale.setPackages(cursor.getString(15));
        newSale.setTransport(cursor.getString(16));
        newSale.setLRNum(cursor.getString(17));
        newSale.setExtra1(cursor.getDouble(18));
        newSale.setTotalDiscount(cursor.getDouble(19));
        newSale.setOrderId(cursor.getString(20));
        newSale.setExtra4(cursor.getString(21));

        newSale.setAdditionalTaxRate(cursor.getDouble(22));
        newSale.setAdditionalTaxAmount(cursor.getDouble(23));
        newSale.setcGSTAmountTotal(cursor.getDouble(24));
        newSale.setsGSTAmountTotal(cursor.getDouble(25));
        newSale.setiGSTAmountTotal(cursor.getDouble(26));
        newSale.setRoundOff(cursor.getDouble(27));
        newSale.setTotalItemPurchaseAmount(cursor.getDouble(28));
        // isGST is stored as the text "true" or "false". Any other text, or null, reads as false.
        newSale.setGST(Boolean.parseBoolean(cursor .getString(29)));
        newSale.setUsername(cursor.getString(30));
        newSale.setNewId(cursor.getLong(31));
        newSale.setNote(cursor.getString(32));
        // A missing, blank or literal "null" username falls back to the admin user's name.
        if(newSale.getUsername() == null || newSale.getUsername().trim().isEmpty() ||
                newSale.getUsername().equalsIgnoreCase("null")){
            newSale.setUsername(getAdminUser().getUsername());
        }


        Customer customer = getCustomerByID(newSale.getCustomerId());
        // The customer name stays unset when no customer matches the stored partyId.
        if(customer != null){
            newSale.setCustomerName(customer.getCustomerName());
        }
        return newSale;
    }

    public void deleteNewSale(NewSale newSale) {

        open();
        Log.d("MyDataSource","Deleting NewSaleEntity +"+newSale.getId()+" "+newSale.getCustomerId());
        database.delete("NewSale", "_id = ?", new String[]{String.valueOf(newSale.getId())});
        // This runs after the row is deleted and takes the deleted sale's id and bill date.
        updateLastNewSaleIDOnLastRecordDeleted(newSale.getId(),newSale.getBillDate());
        close();
    }

    /**
     * Each sale is deleted through deleteNewSale, so the database is opened and closed once per
     * sale.
     */
    public void deleteMultipleNewSale(List<NewSale> newSaleList) {
        for (int i = 0; i < newSaleList.size(); i++) {
            deleteNewSale(newSaleList.get(i));
        }
    }

    public List<NewSale> getAllNewSale() {

        open();
        List<NewSale> newSaleList = new ArrayList();
        Cursor cursor = database.query("NewSale", NewSale.Table.allColumns,
            null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewSale newSale = cursorToNewSale(cursor);
            newSaleList.add(newSale);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return newSaleList;
    }

    public NewSale getNewSaleByID(String id) {

        open();

        Cursor cursor = database.query("NewSale", NewSale.Table.allColumns, "_id=?", new String[]{id}, null, null, null);

        NewSale newSale = null;
        cursor.moveToFirst();
        // The loop reads at most the first matching row and returns null when there is none.
        while (!cursor.isAfterLast()) {
            newSale = cursorToNewSale(cursor);
            break;
        }
        // make sure to close the cursor
        cursor.close();

        close();

        return newSale;
    }

    public List<NewSale> getAllNewSaleBetweenDate(long fromDate,long toDate) {

        open();
        List<NewSale> newSaleList = new ArrayList();
        // Both ends are inclusive. The bounds are written into the SQL as plain long values, so no
        // selection arguments are needed.
        Cursor cursor = database.query("NewSale", NewSale.Table.allColumns,
                "billDate >= "+fromDate+" and "+

                        "billDate <= "+toDate, new String[]{}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewSale newSale = cursorToNewSale(cursor);
            newSaleList.add(newSale);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return newSaleList;
    }

    public int updateNewSale(NewSale newSale){
        open();
        ContentValues newSaleData = new ContentValues();
        newSaleData.put("partyId", newSale.getCustomerId());
        newSaleData.put("billDate", newSale.getBillDate());
        newSaleData.put("dueDate", newSale.getDueDate());
        newSaleData.put("createDate", newSale.getCreateDate());

        // forming a json object
        JSONObject jsonItemsObject = new JSONObject();
        // If the JSON cannot be built, listItems is left out of the update and the stored value
        // stays as it was.
        try {
            jsonItemsObject.put("listItems", new JSONArray(newSale.getListItems()));
            newSaleData.put("listItems", jsonItemsObject.toString());
        } catch (JSONException e) {e.printStackTrace();
        }

        newSaleData.put("totalQty", newSale.getTotalQty());
        newSaleData.put("totalNetAmount", newSale.getTotalNetAmount());
        newSaleData.put("vat", newSale.getVatPerc());
        newSaleData.put("totalAmount", newSale.getTotalAmount());
        newSaleData.put("receivableAmount", newSale.getReceivableAmount());
        newSaleData.put("invoiceNum", newSale.getInvoiceNum());
        newSaleData.put("charges", newSale.getCharges());
        newSaleData.put("openingBalance", newSale.getOpeningBalance());
        newSaleData.put("totalBalance", newSale.getTotalBalance());
        newSaleData.put("packages", newSale.getPackages());
        newSaleData.put("transport", newSale.getTransport());
        newSaleData.put("LRNum", newSale.getLRNum());
        newSaleData.put("extra1", newSale.getExtra1());
        newSaleData.put("extra2", newSale.getTotalDiscount());
        newSaleData.put("extra3", newSale.getOrderId());
        newSaleData.put("extra4", newSale.getExtra4());
        newSaleData.put("additionalTaxRate", newSale.getAdditionalTaxRate());
        newSaleData.put("additionalTaxAmount", newSale.getAdditionalTaxAmount());
        newSaleData.put("sGSTAmountTotal", newSale.getsGSTAmountTotal());
        newSaleData.put("cGSTAmountTotal", newSale.getcGSTAmountTotal());
        newSaleData.put("iGSTAmountTotal", newSale.getiGSTAmountTotal());
        newSaleData.put("extraGST1", newSale.getRoundOff());
        // EXTRA GST2 is used for total item purchase amount
        newSaleData.put("extraGST2", newSale.getTotalItemPurchaseAmount());
        newSaleData.put("isGST",Boolean.toString( newSale.isGST()));
        newSaleData.put("username", newSale.getUsername());
        newSaleData.put("new_id", newSale.getNewId());
        newSaleData.put("note", newSale.getNote());

        String whereClause = "_id = ?";

        // Returns the number of rows changed, which is 0 when no sale has this id.
        int rows = database.update("NewSale", newSaleData, whereClause, new String[]{String.valueOf(newSale.getId())});

        close();

        return rows;
    }


    public ItemSale createItemSale(ItemSale data) {

        IdGen newIdGen = new IdGen("ItemSaleIdGen");

        Log.d("MyDataSource","++++data=>"+data);
        // Ids are prefixed by year band. Before the 01/04/2018 cutoff the prefix is "IS201718/",
        // before 01/04/2019 it is "IS201819/", and before 01/04/2020 it is "IS201920/". Later
        // dates take their key from getIdKeyByDate. A createdDate between the 2018 and 2019
        // cutoffs gets "IS201819/".
        if(data.getCreatedDate() < Util.getDateValue("01/04/2018")){
            newIdGen.setFirstLetter("IS201718/");
        }else if (data.getCreatedDate() < Util.getDateValue("01/04/2019")){
            newIdGen.setFirstLetter("IS201819/");
        }else if (data.getCreatedDate() < Util.getDateValue("01/04/2020")){
            newIdGen.setFirstLetter("IS201920/");
        }else{
            String dateKey = getIdKeyByDate(data.getCreatedDate());
            newIdGen.setFirstLetter("IS"+dateKey);
        }
        // The sequence is counted per prefix, so each year band numbers its ids separately.
        IdGen idGen = getPreviousID("ItemSaleIdGen",newIdGen.getFirstLetter());
        String id = idGen.getNewID();
         // An id the caller already set is kept, but the sequence below is still advanced for this
         // prefix.
         if(data.getId() == null) {
             data.setId(id);
         }
        Log.d("MyDataSource","++++data after id=>"+data);

        // At sequence 1 or below, no counter row exists yet for this prefix, so one is created;
        // after that the existing row is updated.
        if(idGen.getSequence() <= 1) {
            idGen = createID(idGen);
        }else{
            updateID(idGen);
        }

        open();

        // create row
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
        values.put("isOrdered",  Boolean.toString( data.isOrdered()));
        values.put("orderId", data.getOrderOrPurchaseId());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getItemPurchaseID());
        values.put("extra3", data.getExtra3());
        values.put("invoiceID", data.getInvoiceID());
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
        // extra gst1 is used for purchase rate while selling item
        values.put("extraGST1", data.getItemPurchaseRate());
        values.put("extraGST2", data.getExtraGST2());
        values.put("isGST", Boolean.toString( data.isGST()));
        values.put("new_id", data.getNewId());

        long insertId = database.insert("ItemSale", null, values);
        Cursor cursor = database.query("ItemSale", ItemSale.Table.allColumns, "_id = " + insertId, null, null, null, null);

        cursor.close();
        close();

        return data;
    }

    /**
     * Column indexes must follow ItemSale.Table.allColumns. Index 15 is extra2, which holds the
     * purchase id, and index 34 is extraGST1, which holds the purchase rate.
     */
    private ItemSale cursorToItemSale(Cursor cursor) {

        ItemSale itemSale = null;
        try {
            itemSale = new ItemSale();
            itemSale.setId(cursor.getString(0));
            itemSale.setItemId(cursor.getString(1));
            itemSale.setDescription(cursor.getString(2));
            itemSale.setQty(cursor.getDouble(3));
            itemSale.setRate(cursor.getDouble(4));
            itemSale.setPer(cursor.getString(5));
            itemSale.setAmount(cursor.getDouble(6));
            itemSale.setBillNum(cursor.getString(7));
            itemSale.setPartyIdORCustId(cursor.getString(8));
            itemSale.setStatus(cursor.getString(9));
            itemSale.setStatusDate(cursor.getLong(10));
            itemSale.setCreatedDate(cursor.getLong(11));
            itemSale.setOrdered(Boolean.parseBoolean(cursor.getString(12)));
            itemSale.setOrderOrPurchaseId(cursor.getString(13));
            itemSale.setExtra1(cursor.getString(14));
            itemSale.setItemPurchaseID(cursor.getString(15));
            itemSale.setExtra3(cursor.getDouble(16));
            itemSale.setInvoiceID(cursor.getString(17));
            itemSale.setDiscountRate(cursor.getDouble(18));
            itemSale.setDiscountAmount(cursor.getDouble(19));
            itemSale.setVatRate(cursor.getDouble(20));
            itemSale.setVatAmount(cursor.getDouble(21));
            itemSale.setAdditionalTaxRate(cursor.getDouble(22));
            itemSale.setAdditionalTaxAmount(cursor.getDouble(23));
            itemSale.setTotalTax(cursor.getDouble(24));
            itemSale.setAmountBeforeDiscount(cursor.getDouble(25));
            itemSale.setAmountAfterDiscount(cursor.getDouble(26));
            itemSale.setHsnCode(cursor.getString(27));
            itemSale.setcGSTRate(cursor.getDouble(28));
            itemSale.setsGSTRate(cursor.getDouble(29));
            itemSale.setiGSTRate(cursor.getDouble(30));
            itemSale.setcGSTAmount(cursor.getDouble(31));
            itemSale.setsGSTAmount(cursor.getDouble(32));
            itemSale.setiGSTAmount(cursor.getDouble(33));
            itemSale.setItemPurchaseRate(cursor.getDouble(34));
            itemSale.setExtraGST2(cursor.getDouble(35));
            itemSale.setGST(Boolean.parseBoolean(cursor.getString(36)));
            itemSale.setNewId(cursor.getLong(37));


            // The HSN code read from the row is replaced by the item's current code.
            Item item = getItemById(itemSale.getItemId());
            itemSale.setItemName(item.getName());
            itemSale.setHsnCode(item.getHsnCode());
            itemSale.setItemIdNew(item.getNewId());

        }catch (Exception e){
            return null;
        }

        return itemSale;
    }

    public void deleteItemSale(ItemSale itemSale) {

        open();
        Log.d("MyDataSource","Deleting itemSale +"+itemSale.getId());
        database.delete("ItemSale", "_id = ?", new String[]{String.valueOf(itemSale.getId())});
        close();
    }

    public void deleteItemSaleByID(String itemSaleID) {

        open();
        Log.d("MyDataSource","Deleting itemSale +"+itemSaleID);
        int rows = database.delete("ItemSale", "_id = ?", new String[]{String.valueOf(itemSaleID)});
        Log.d("MyDataSource","Deleted itemSale records :+"+rows);
        close();
    }

    public void deleteMultipleItemSale(List<ItemSale> itemSaleList) {
        for (int i = 0; i < itemSaleList.size(); i++) {
            deleteItemSale(itemSaleList.get(i));
        }
    }

    public List<ItemSale> getAllItemSale() {

        open();
        List<ItemSale> itemSaleList = new ArrayList();
        Cursor cursor = database.query("ItemSale", ItemSale.Table.allColumns,
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Rows that fail to convert are added as null entries.
            ItemSale itemSale = cursorToItemSale(cursor);
            itemSaleList.add(itemSale);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return itemSaleList;
    }

    //Method to display item sale return list, whose status is only "Returned"
    //and completely ignoring the case when any item in that order is not returned
    public List<ItemReturn> getAllItemSaleReturnListWithABill() {

        open();
        List<ItemReturn> itemSaleReturnList = new ArrayList();
        // Rows without an aggregate are grouped by orderId. statusDate comes from one row of each
        // group, and SQLite does not specify which. Returned rows with a null orderId fall into a
        // single group.
        String Query = "SELECT orderId, statusDate, SUM(amount) FROM ItemSale WHERE status = 'Returned' GROUP BY orderId";
        System.out.println("+++++++++++++++++++*******************");
        Cursor cursor = database.rawQuery(Query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            ItemReturn itemReturn = new ItemReturn();
            itemReturn.setOrderOrPurchaseID(cursor.getString(0));
            itemReturn.setDate(cursor.getLong(1));
            itemReturn.setTotal(cursor.getDouble(2));

            // returns without an order id are skipped
            if ((itemReturn.getOrderOrPurchaseID() != null) && !(itemReturn.getOrderOrPurchaseID().equalsIgnoreCase(""))) {
                // Requires the NewSale for this orderId, and that sale's customer, to exist. Both
                // lookups are repeated for the party id.
                itemReturn.setPartyName(getCustomerByID((getNewSaleByID(itemReturn.getOrderOrPurchaseID())).getCustomerId()).getCustomerName());
                itemReturn.setPartyId(getCustomerByID((getNewSaleByID(itemReturn.getOrderOrPurchaseID())).getCustomerId()).getId());
                itemSaleReturnList.add(itemReturn);
            }
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return itemSaleReturnList;
    }

    /**
     * A null list gives an empty result. Ids with no match, or rows that fail to convert, add null
     * entries in the same position.
     */
    public List<ItemSale> getItemSaleListByIds(ArrayList<String> itemSaleIds) {
        List<ItemSale> itemSales = new ArrayList<>();
        if(itemSaleIds != null) {
            for(int i=0;i<itemSaleIds.size();i++){
                itemSales.add(getItemSaleByID(itemSaleIds.get(i)));
            }
        }
        return itemSales;
    }
    /**
     * Only entries whose status equals "Stock", ignoring case, are kept. Null entries from the
     * per-item lookup are skipped.
     */
    public List<ItemSale> getAllItemSaleStock(ArrayList<Item> items) {

        List<ItemSale> itemSaleStockList = new ArrayList<>();

        if (items != null){
            for (int i=0; i<items.size(); i++){
                List<ItemSale> itemSaleList = getAllItemSaleByItemID(items.get(i).getId());
                for (int j=0; j<itemSaleList.size(); j++){
                    ItemSale itemSale = itemSaleList.get(j);
                    if (itemSale != null) {
                        if (itemSale.getStatus().equalsIgnoreCase("Stock")) {
                            itemSaleStockList.add(itemSale);
                        }
                    }
                }
            }
        }
        return itemSaleStockList;
    }

    //Returns the item sales of the given item whose status is "Stock".
    public List<ItemSale> getAllItemSaleStockByItemID(String itemID) {

        List<ItemSale> itemSaleStockList = new ArrayList<>();
        List<ItemSale> itemSaleList = getAllItemSaleByItemID(itemID);
        for (int j=0; j<itemSaleList.size(); j++){
           ItemSale itemSale = itemSaleList.get(j);
           if (itemSale != null) {
                if (itemSale.getStatus().equalsIgnoreCase("Stock")) {
                    itemSaleStockList.add(itemSale);
                }
            }
        }
        return itemSaleStockList;
    }

    public ItemSale getItemSaleByID(String id) {

        open();
        Cursor cursor = database.query("ItemSale", ItemSale.Table.allColumns,
                "_id=?", new String[]{id}, null, null, null);

        ItemSale itemSale = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            itemSale = cursorToItemSale(cursor);
            break;
        }
        // make sure to close the cursor
        cursor.close();

        close();

        // Runs after close(), so the item lookup happens outside this method's open database.
        if(itemSale != null){
            itemSale.setItemName(getItemById(itemSale.getItemId()).getName());
        }
        return itemSale;
    }

    /**
     * Returns the rate of the sale with the newest createdDate for this customer and item. Returns
     * 0 when either id is null, when no such sale exists, or when that row fails to convert. For
     * example, sales created at 100 and 200 with rates 5.0 and 6.5 give 6.5.
     */
    public double getLastItemSaleRateForCustomer(String itemID, String partyIdORCustId) {

        if(partyIdORCustId == null || itemID == null){
            return 0;
        }
        open();
        Cursor cursor = database.query("ItemSale", ItemSale.Table.allColumns,
                "partyIdORCustId=? AND itemId=?",
                new String[]{partyIdORCustId,itemID}, null, null,
                "createdDate DESC");

        ItemSale itemSale = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            itemSale = cursorToItemSale(cursor);
            break;
        }
        // make sure to close the cursor
        cursor.close();

        close();
        Log.d("MyDataSource","getLastItemSaleRateForCustomer itemSale="+itemSale);
        if(itemSale != null){
            return itemSale.getRate();
        }
        return 0;
    }

    public List<ItemSale> getAllItemSaleByItemID(String itemID) {

        open();

        List<ItemSale> itemSaleList = new ArrayList<>();

        Cursor cursor = database.query("ItemSale", ItemSale.Table.allColumns,
                "itemId=?", new String[]{itemID}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        // A failed conversion is still added to the list as null, so callers must check each
        // entry.
        ItemSale itemSale = cursorToItemSale(cursor);
            if(itemSale != null){
                itemSale.setItemName(getItemById(itemSale.getItemId()).getName());
            }
            itemSaleList.add(itemSale);
            cursor.moveToNext();
        }
    // make sure to close the cursor
        cursor.close();
        close();
        return itemSaleList;
    }

}
