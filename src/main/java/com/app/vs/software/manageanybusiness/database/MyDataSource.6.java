package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.Rate;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataSource {


    // Database fields
    private SQLiteDatabase database;

    /**
     * Writes every column, including _id, into the row with the same _id. Returns the number of
     * rows changed, 0 when none match.
     */
    public int updateItemSale(ItemSale data) {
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
        // Booleans are stored as text "true"/"false", so readers must parse them back with
        // Boolean.parseBoolean.
        values.put("isOrdered", Boolean.toString(data.isOrdered()));
        values.put("orderId", data.getOrderOrPurchaseId());
        values.put("extra1", data.getExtra1());
        // extra2 carries the item purchase ID; extraGST1 below carries the item purchase rate.
        values.put("extra2", data.getItemPurchaseID());
        values.put("extra3", data.getExtra3());

        values.put("invoiceID", data.getInvoiceID());
        values.put("discountRate", data.getDiscountRate());
        values.put("discountAmount", data.getDiscountAmount());
        values.put("vatRate", data.getVatRate());
        values.put("vatAmount", data.getVatAmount());
        values.put("additionalTaxRate", data.getAdditionalTaxRate());
        values.put("additionalTaxAmount", data.getAdditionalTaxAmount());
        values.put("totalTax",data.getTotalTax());
        values.put("amountBeforeDiscount", data.getAmountBeforeDiscount());
        values.put("amountAfterDiscount", data.getAmountAfterDiscount());
        values.put("hsnCode",data.getHsnCode());
        values.put("cGSTRate",data.getcGSTRate());
        values.put("sGSTRate",data.getsGSTRate());
        values.put("iGSTRate",data.getiGSTRate());
        values.put("cGSTAmount",data.getcGSTAmount());
        values.put("sGSTAmount",data.getsGSTAmount());
        values.put("iGSTAmount",data.getiGSTAmount());
        values.put("extraGST1",data.getItemPurchaseRate());
        values.put("extraGST2",data.getExtraGST2());
        values.put("isGST",Boolean.toString(data.isGST()));
        values.put("new_id",data.getNewId());

        // updating row
        int i= database.update("ItemSale", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();

        return i;
    }

    /**
     * Same ID scheme as payments, with the fixed prefix "R". The counter is saved before the row
     * is inserted. An existing ID on data is kept, and the counter still moves on.
     */
    public Rate createRate(Rate data) {

        IdGen idGen=new IdGen("RateIdGen");
        Log.d("MyDataSource", "++++data=>" + data);
        idGen.setFirstLetter("R");
        // getPreviousID replaces the local IdGen; the "R" set above only serves as its prefix
        // argument.
        idGen = getPreviousID("RateIdGen", idGen.getFirstLetter());
        String  newId=idGen.getNewID();
        if(data.getId()==null){
            data.setId(newId);
        }
        Log.d("MyDataSource", "++++data after id=>" + data);
            if(idGen.getSequence()<=1){
                createID(idGen);
            }else {
                updateID(idGen);
            }


        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("categoryID", data.getCategoryId());
        values.put("categoryName", data.getCategoryName());
        values.put("melt", data.getMelt());
        values.put("rate", data.getRate());
        long id = database.insert("Rate", null,values);
        Cursor cursor = database.query("Rate",
                Rate.Table.allColumns, "_id = " + id, null,
                null, null, null);
        cursor.close();
        close();
        return data;
    }

    /**
     * Indexes must follow Rate.Table.allColumns order: id, category ID, category name, melt, rate.
     */
    private Rate cursorToRate(Cursor cursor) {
        Rate data = new Rate();
        data.setId(cursor.getString(0));
        data.setCategoryId(cursor.getString(1));
        data.setCategoryName(cursor.getString(2));
        data.setMelt(cursor.getDouble(3));
        data.setRate(cursor.getDouble(4));

        return data;
    }


    public void deleteRate(Rate data) {
        open();
        Log.d("MyDataSource", "Deleting rate +" + data);
        database.delete("Rate", "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
    }

    /**
     * Each deletion opens and closes the database on its own, outside any shared transaction. A
     * failure partway keeps the earlier deletions. An empty list does nothing.
     */
    public void deleteMultipleRate(List<Rate> datas) {

        int size = datas.size();

        for (int i = 0; i < size; i++) {
            deleteRate(datas.get(i));
        }

    }

    /**
     * Sorted by category name; an empty table gives an empty list.
     */
    public List<Rate> getAllRate() {
        open();
        List<Rate> datas = new ArrayList<Rate>();

        Cursor cursor = database.query("Rate",
                Rate.Table.allColumns,
                null, null, null, null,
                "categoryName");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Rate data = cursorToRate(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return datas;
    }


    /**
     * Returns the rate of the row with the highest melt not above the given melt. Rows come back
     * sorted by ascending melt and are scanned from the top down. Example: rows (75 -> 4000) and
     * (91.6 -> 5000) give 4000 for melt 80 and 5000 for melt 95. Melt 70 matches nothing, so the
     * fallback below gives 5000. No rows at all gives 0.
     */
    public double getRateByCategoryID(String categoryId, double melt) {
        open();
        List<Rate> datas = new ArrayList<Rate>();

        Cursor cursor = database.query("Rate",
                Rate.Table.allColumns,
                "categoryID=?", new String[]{categoryId},
                null, null,
                "melt");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Rate data = cursorToRate(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        double rate=0;
        for(int i=datas.size()-1;i>=0;i--){
            if(melt>=datas.get(i).getMelt()){
                rate=datas.get(i).getRate();
                break;
            }
        }

        // A rate under 0.01, from no match or a stored zero rate, falls back to the rate of the
        // highest-melt row.
        if(rate<0.01 && datas.size()>0){
            rate=datas.get(datas.size()-1).getRate();
        }
        Log.d("MyDataSource","+++++rate="+rate);
        return rate;
    }

    public double getRateByItemID(String itemID, double melt) {
        return getRateByCategoryID(getItemById(itemID).getCategoryId(),melt);
    }


    /**
     * Compares melt with exact double equality. A computed melt that differs only by rounding from
     * a stored one counts as not added.
     */
    public boolean isRateAlreadyAdded(String categoryId, double melt) {
        open();
        List<Rate> datas = new ArrayList<Rate>();

        Cursor cursor = database.query("Rate",
                Rate.Table.allColumns,
                "categoryID=?", new String[]{categoryId},
                null, null,
                "melt");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Rate data = cursorToRate(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        for(int i=datas.size()-1;i>=0;i--){
            if(melt==datas.get(i).getMelt()){

                return true;
            }
        }

        return false;
    }

    /**
     * Leaves _id unchanged and returns the number of rows updated, 0 if the ID is not found.
     */
    public int updateRate(Rate data) {
        open();
        ContentValues values = new ContentValues();
        values.put("categoryID", data.getCategoryId());
        values.put("categoryName", data.getCategoryName());
        values.put("melt", data.getMelt());
        values.put("rate", data.getRate());

        // updating row
        int i = database.update("Rate", values,
                "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return i;
    }

    // PaymentDetailsSale starts here
    public PaymentDetailsSale createPaymentDetailsSale(PaymentDetailsSale data) {

        // Assigns an ID from a counter kept per table name and prefix, saves the advanced counter,
        // then inserts the row. The counter is written before the insert, so a failed insert still
        // uses up a number. Returns the passed object, not a re-read row.
        IdGen idGen=new IdGen("PaymentDetailsSalesIdGen");
        Log.d("MyDataSource", "++++data=>" + data);
        // Each cutoff date starts the next year-span prefix. Any date before the first cutoff,
        // however old, gets PS201718/. Dates from the last cutoff on take their key from
        // getIdKeyByDate.
        if(data.getDate()<Util.getDateValue("01/04/2018")) {
            idGen.setFirstLetter("PS201718/");
        }else
        if(data.getDate()<Util.getDateValue("01/04/2019")) {
            idGen.setFirstLetter("PS201819/");
        }else
        if(data.getDate()<Util.getDateValue("01/04/2020")) {
            idGen.setFirstLetter("PS201920/");
        }else {
            idGen.setFirstLetter("PS" + getIdKeyByDate(data.getDate()));
        }
        idGen = getPreviousID("PaymentDetailsSalesIdGen", idGen.getFirstLetter());
        String  newId=idGen.getNewID();
        // An ID already set by the caller is kept, yet the counter below is still advanced.
        if(data.getId()==null){
            data.setId(newId);
        }
        Log.d("MyDataSource", "++++data after id=>" + data);
        // A sequence of 1 or less means no counter row exists yet for this prefix, so one is
        // created instead of updated.
        if(idGen.getSequence()<=1){
            createID(idGen);
        }else {
            updateID(idGen);
        }
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("purchaseID", data.getPurchaseID());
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
        // Booleans are stored as the text "true" or "false". The readers use Boolean.parseBoolean,
        // and the fully-paid query matches the text "true".
        values.put("isPayBalanceFineWtAsAmount", Boolean.toString(data.isPayBalanceFineWtAsAmount()));
        values.put("isFullyPaid", Boolean.toString(data.isFullyPaid()));
        values.put("partyID", data.getPartyID());
        values.put("galltiWt", data.getGattiWt());
        values.put("meltPerc", data.getMeltPerc());
        values.put("netBalance", data.getNetBalance());

        // The payment list is stored wrapped as {"list":[...]}. On a JSONException the column is
        // left out of this insert.
        JSONObject listObj = new JSONObject();
        try {
            listObj.put("list", new JSONArray(data.getPaymentList()));

            String details = listObj.toString();
            values.put("list", details);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("settlement", data.getSettlement());
        values.put("transactionOrCheckID", data.getTransactionOrCheckID());
        values.put("bankName", data.getBankName());
        values.put("new_id", data.getNewId());
        // Payment IDs are stored wrapped as {"paymentIds":[...]}. The readers accept a null or
        // empty column and then leave the IDs unset.
        JSONObject paymentIdObj = new JSONObject();
        try {
            paymentIdObj.put("paymentIds", new JSONArray(data.getPaymentId()));

            String paymentIds = paymentIdObj.toString();
            values.put("payment_ids", paymentIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long id = database.insert("PaymentDetailsSales", null,
                values);
        Cursor cursor = database.query("PaymentDetailsSales",
                PaymentDetailsSale.Table.allColumns, "_id = " + id, null, null, null, null);
        cursor.close();
        close();
        return data;
    }

    /**
     * Indexes follow PaymentDetailsSale.Table.allColumns order. Column 18 is expected to hold an
     * object with a "list" array.
     */
    private PaymentDetailsSale cursorToPaymentDetailsSale(Cursor cursor) {
        PaymentDetailsSale data = new PaymentDetailsSale();


        data.setId(cursor.getString(0));
        data.setPurchaseID(cursor.getString(1));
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

        try {
            JSONObject listObj = new JSONObject(cursor.getString(18));
            JSONArray listArray = listObj.optJSONArray("list");
            ArrayList<String> paymentList = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                paymentList.add(listArray.optString(i));
            }
            data.setPaymentList(paymentList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.setSettlement(cursor.getDouble(19));
        data.setTransactionOrCheckID(cursor.getString(20));
        data.setBankName(cursor.getString(21));
        data.setNewId(cursor.getLong(22));
        try {
            // Rows without payment IDs keep whatever default the model has.
            String paymentIdString=cursor.getString(23);
            if(paymentIdString!=null && !paymentIdString.isEmpty()) {
                JSONObject paymentIdsObj = new JSONObject(paymentIdString);
                JSONArray listArray = paymentIdsObj.optJSONArray("paymentIds");
                ArrayList<Long> paymentIdList = new ArrayList<>();
                for (int i = 0; i < listArray.length(); i++) {
                    paymentIdList.add(listArray.optLong(i));
                }
                data.setPaymentId(paymentIdList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Deleting an ID that does not exist changes nothing.
     */
    public void deletePaymentDetailsSale(PaymentDetailsSale data) {
        open();
        Log.d("MyDataSource", "Deleting PaymentDetailsSale +" + data.getId() + " " + data.getId());
        database.delete("PaymentDetailsSales",
                "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
    }


    /**
     * Same per-item open and close as the rate deletions, so there is no all-or-nothing behaviour.
     */
    public void deleteMultiplePaymentDetailsSale(List<PaymentDetailsSale> list) {
        for (int i = 0; i < list.size(); i++) {

            deletePaymentDetailsSale(list.get(i));

        }
    }

    /**
     * Builds the select list column by column so the row layout is known: payment columns in
     * allColumns order, then sale columns, then c.partyName. The inner join leaves out payments
     * whose party is not in Customer or whose purchaseID matches no NewSale. Newest date first.
     */
    public List<PaymentDetailsSale> getAllPaymentDetailsSale() {
        open();
        List<PaymentDetailsSale> datas = new ArrayList<PaymentDetailsSale>();

        String MY_QUERY = "";
        for (int i = 0; i < PaymentDetailsSale.Table.allColumns.length; i++) {
            MY_QUERY = MY_QUERY + "p." + PaymentDetailsSale.Table.allColumns[i] + ", ";
        }
        for (int i = 0; i < NewSale.Table.allColumns.length; i++) {
            MY_QUERY = MY_QUERY + "s." + NewSale.Table.allColumns[i] + ", ";
        }

        MY_QUERY = MY_QUERY + "c.partyName";

        MY_QUERY = "SELECT " + MY_QUERY + " FROM PaymentDetailsSales p, NewSale s, Customer c " +
                " where p.partyID = c._id and p.purchaseID = s._id order by p.date DESC";
        Log.d("MyDataSource", "MY_QUERY=" + MY_QUERY);
        Cursor cursor = database.rawQuery(MY_QUERY, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale data = cursorToPaymentDetailsSaleCustomerNewSale(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return datas;
    }

    /**
     * Reads the joined row built by getAllPaymentDetailsSale. Columns 0-23 are the payment, 24-56
     * the NewSale and 57 the party name. These fixed offsets shift if either allColumns array
     * changes length.
     */
    private PaymentDetailsSale cursorToPaymentDetailsSaleCustomerNewSale(Cursor cursor) {
        PaymentDetailsSale data = new PaymentDetailsSale();


        data.setId(cursor.getString(0));
        data.setPurchaseID(cursor.getString(1));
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

        try {
            JSONObject listObj = new JSONObject(cursor.getString(18));
            JSONArray listArray = listObj.optJSONArray("list");
            ArrayList<String> paymentList = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                paymentList.add(listArray.optString(i));
            }
            data.setPaymentList(paymentList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data.setSettlement(cursor.getDouble(19));
        data.setTransactionOrCheckID(cursor.getString(20));
        data.setBankName(cursor.getString(21));
        data.setNewId(cursor.getLong(22));
        try {
            String paymentIdString = cursor.getString(23);
            if (paymentIdString != null && !paymentIdString.isEmpty()) {
                JSONObject paymentIdsObj = new JSONObject(paymentIdString);
                JSONArray listArray = paymentIdsObj.optJSONArray("paymentIds");
                ArrayList<Long> paymentIdList = new ArrayList<>();
                for (int i = 0; i < listArray.length(); i++) {
                    paymentIdList.add(listArray.optLong(i));
                }
                data.setPaymentId(paymentIdList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // NewSale columns follow the PaymentDetailsSales columns in the joined row
        NewSale sale = new NewSale();


        sale.setId(cursor.getString(24));
        sale.setCustomerId(cursor.getString(25));
        sale.setBillDate(cursor.getLong(26));
        sale.setDueDate(cursor.getLong(27));
        sale.setCreateDate(cursor.getLong(28));
        try {
            JSONObject listObj = new JSONObject(cursor.getString(29));
            JSONArray listArray = listObj.optJSONArray("listItems");
            ArrayList<String> listItems = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                listItems.add(listArray.optString(i));
            }
            sale.setListItems(listItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sale.setTotalQty(cursor.getDouble(30));
        sale.setTotalNetAmount(cursor.getDouble(31));
        sale.setVatAmount(cursor.getDouble(32));
        sale.setTotalAmount(cursor.getDouble(33));
        sale.setReceivableAmount(cursor.getDouble(34));
        sale.setInvoiceNum(cursor.getInt(35));
        sale.setCharges(cursor.getDouble(36));
        sale.setOpeningBalance(cursor.getDouble(37));
        sale.setTotalBalance(cursor.getDouble(38));
        sale.setPackages(cursor.getString(39));
        sale.setTransport(cursor.getString(40));
        sale.setLRNum(cursor.getString(41));
        sale.setExtra1(cursor.getDouble(42));
        sale.setTotalDiscount(cursor.getDouble(43));
        sale.setOrderId(cursor.getString(44));
        sale.setExtra4(cursor.getString(45));

        sale.setAdditionalTaxRate(cursor.getDouble(46));
        sale.setAdditionalTaxAmount(cursor.getDouble(47));
        sale.setcGSTAmountTotal(cursor.getDouble(48));
        sale.setsGSTAmountTotal(cursor.getDouble(49));
        sale.setiGSTAmountTotal(cursor.getDouble(50));
        sale.setRoundOff(cursor.getDouble(51));
        sale.setTotalItemPurchaseAmount(cursor.getDouble(52));
        sale.setGST(Boolean.parseBoolean(cursor.getString(53)));
        sale.setUsername(cursor.getString(54));
        sale.setNewId(cursor.getLong(55));
        sale.setNote(cursor.getString(56));
        // A blank username, or the literal text "null", is replaced by the admin user's username.
        if (sale.getUsername() == null || sale.getUsername().trim().isEmpty() || sale.getUsername().equalsIgnoreCase("null")) {
            sale.setUsername(getAdminUser().getUsername());
        }

        // The party name from the Customer join is stored as the seller shop name.
        data.setSellerShopName(cursor.getString(57));
        data.setSale(sale);

        return data;
    }

    /**
     * Matches the stored date value exactly. Results are ordered by the text _id, so the ordering
     * is by string, not by number.
     */
    public List<PaymentDetailsSale> getAllPaymentDetailsSale(long date) {
        open();
        List<PaymentDetailsSale> datas = new ArrayList<PaymentDetailsSale>();

        Cursor cursor = database.query(
                "PaymentDetailsSales",
                PaymentDetailsSale.Table.allColumns,
                "date=?", new String[]{Long.toString(date)},
                null, null, "_id DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale data = cursorToPaymentDetailsSale(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return datas;
    }

    /**
     * Both ends are inclusive. The bounds are longs, so concatenating them into the clause cannot
     * inject text.
     */
    public List<PaymentDetailsSale> getAllPaymentDetailsSaleBetweenDate(long startDate,long endDate) {
        open();
        List<PaymentDetailsSale> datas = new ArrayList<PaymentDetailsSale>();

        Cursor cursor = database.query(
                "PaymentDetailsSales",
                PaymentDetailsSale.Table.allColumns,
                "date >= " + startDate +" and date <= "+endDate, new String[]{},
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale data = cursorToPaymentDetailsSale(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return datas;
    }

    /**
     * purchaseID holds the NewSale _id, the same link the join in getAllPaymentDetailsSale uses.
     */
    public List<PaymentDetailsSale> getPaymentDetailsSaleByNewSaleID(String newSaleID) {
        open();
        List<PaymentDetailsSale> datas = new ArrayList<PaymentDetailsSale>();

        Cursor cursor = database.query(
                "PaymentDetailsSales",
                PaymentDetailsSale.Table.allColumns,
                "purchaseID=?", new String[]{newSaleID},
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale data = cursorToPaymentDetailsSale(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return datas;
    }

    /**
     * Matches the text "true" written by Boolean.toString at insert time.
     */
    public List<PaymentDetailsSale> getAllPaymentDetailsSaleForFullPaid() {
        open();
        List<PaymentDetailsSale> datas = new ArrayList<PaymentDetailsSale>();

        Cursor cursor = database.query(
                "PaymentDetailsSales",
                PaymentDetailsSale.Table.allColumns,
                "isFullyPaid=?", new String[]{"true"},
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale data = cursorToPaymentDetailsSale(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return datas;
    }

    // PaymentDetailsSale ends here


}
