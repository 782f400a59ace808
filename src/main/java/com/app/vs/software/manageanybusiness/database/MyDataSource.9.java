package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;

import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Karighar;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.GalleryUtil;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data access class for the app's SQLite database. This part holds
 * the queries, inserts, updates and deletes for payment orders, karighar parties,
 * money entries, registrations and daily stock, plus the row-to-object helpers.
 */
public class MyDataSource {
    // Database fields
    private SQLiteDatabase database;

         /* Payment related methods */

    public List<PaymentDetailsOrder> getAllPaymentDetailsOrderForPartiallyPaid() {
        open();
        List<PaymentDetailsOrder> orders = new ArrayList();

        // isFullyPaid is stored as text, so the filter compares against the string "false".
        Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, "isFullyPaid=?", new String[]{"false"}, null, null, null);

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsOrder order = cursorToPaymentDetailsOrder(cursor);
            orders.add(order);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return orders;
    }

    public List<PaymentDetailsOrder> getAllPaymentDetailsOrderForParty(String partyID) {
        open();
        List<PaymentDetailsOrder> orders = new ArrayList();

        Cursor cursor = database.query("PaymentDetailsOrder",
                PaymentDetailsOrder.Table.allColumns,
                "partyID=?",
                new String[]{partyID}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsOrder order = cursorToPaymentDetailsOrder(cursor);
            orders.add(order);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return orders;
    }

    public int updatePaymentDetailsOrder(PaymentDetailsOrder data) {
        open();
        ContentValues values = new ContentValues();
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

        JSONObject list = new JSONObject();
        try {
            // The payment list is stored as a JSON object of the form {"list":[...]}, not as a
            // bare array. If JSON building fails, "list" is left out of values and the stored list
            // stays unchanged.
            JSONArray jArray = new JSONArray(data.getPaymentList());
            list.put("list", jArray);
            values.put("list", list.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("settlement", data.getSettlement());
        values.put("new_id", data.getNewId());

        int rows = database.update("PaymentDetailsOrder", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return rows;
    }


    /*Karighar */
    /*    Create*/
    public Karighar createKarighar(Karighar data) {

        // The counter is looked up by the first letter derived from the shop name, so each letter
        // has its own sequence. The counter advances even when data already carries an id.
        IdGen idGen = new IdGen("PartyIdGen");
        Log.d("MyDataSource", "++++data.getSellerShopName():" + data.getSellerShopName());
        Log.d("MyDataSource", "++++data=>" + data.toString());
        idGen.setFirstLetter(data.getSellerShopName());
        IdGen newIdGen = getPreviousID("PartyIdGen", idGen.getFirstLetter());
        String id = newIdGen.getNewID();

        if (data.getId() == null) {
            data.setId(id);
        }
        Log.d("MyDataSource", "++++data after id=>" + data.toString());

        // A sequence of 1 or less means no counter row exists yet for this key, so one is created;
        // higher sequences update the existing row. The counter is saved before the insert below,
        // so a failed insert still uses up the number.
        if (newIdGen.getSequence() <= 1) {
            this.createID(newIdGen);
        } else {
            this.updateID(newIdGen);
        }
        open();


        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("sellerShopName", data.getSellerShopName());
        values.put("sellerPartyTIN", data.getSellerPartyTIN());
        values.put("partyName", data.getPartyName());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("partyPAN", data.getPartyPAN());
        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        values.put("active", Boolean.toString(data.getAddress().isActive()));
        values.put("profileImage", GalleryUtil.getBytes(data.getBitmap()));
        // The returned object is the input as given, with its id possibly filled in. Whether the
        // insert succeeded is not reported to the caller.
        long insertId = database.insert("Karighar", null, values);
        Cursor cursor = database.query("Karighar",
                Karighar.Table.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.close();
        close();
        return data;
    }

    /*SELECT*/
    private Karighar cursorToKarighar(Cursor cursor) {
        // Reads columns by position, so indexes 0 to 11 must follow the order of
        // Karighar.Table.allColumns.
        Karighar data = new Karighar();
        data.setId(cursor.getString(0));
        data.setSellerShopName(cursor.getString(1));
        data.setSellerPartyTIN(cursor.getString(2));
        data.setPartyName(cursor.getString(3));
        data.setMobileNumber(cursor.getString(4));
        data.setPartyPAN(cursor.getString(5));
        Address address = new Address();
        address.setBuildingArea(cursor.getString(6));
        address.setCity(cursor.getString(7));
        address.setState(cursor.getString(8));
        address.setZipCode(cursor.getInt(9));
        address.setActive(Boolean.parseBoolean(cursor.getString(10)));
        Bitmap pic = GalleryUtil.getPhoto(cursor.getBlob(11));
        data.setBitmap(pic);
        data.setAddress(address);
        return data;
    }

    /*DELETE*/
    public void deleteKarighar(Karighar data) {
        open();
        Log.d("MyDataSource", "Deleting karighar +" + data.getId() + " " + data.getPartyName());
        String id = data.getId();
        database.delete("Karighar", "_id = ?", new String[]{String.valueOf(id)});
        close();
    }

    /**
     * Deletes every karighar in the given list.
     *
     * @param deleteIDs List of karighars which should be deleted
     */
    public void deleteMultipleKarighars(List<Karighar> deleteIDs) {
        // Each delete opens and closes on its own without a shared transaction. If one fails, the
        // earlier deletes stay done.
        for (int i = 0; i < deleteIDs.size(); i++) {
            deleteKarighar(deleteIDs.get(i));
        }
    }

    /*SELECT ALL*/
    public List<Karighar> getAllKarighars() {
        open();
        List<Karighar> datas = new ArrayList<Karighar>();
        Cursor cursor = database.query("Karighar",
                Karighar.Table.allColumns, null, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Karighar data = cursorToKarighar(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return datas;
    }

    /*SELECT BY ID*/
    public Karighar getKarigharByID(String id) {
        open();
        Cursor cursor = database.query("Karighar",
                Karighar.Table.allColumns, "_id=?",
                new String[]{id}, null, null, null);
        // The id must exist. With no matching row the cursor is not on a row, and the reads in
        // cursorToKarighar throw.
        cursor.moveToFirst();
        Karighar data = cursorToKarighar(cursor);
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    /*UPDATE*/
    public int updateKarighar(Karighar data) {
        open();
        ContentValues values = new ContentValues();
        values.put("sellerShopName", data.getSellerShopName());
        values.put("sellerPartyTIN", data.getSellerPartyTIN());
        values.put("partyName", data.getPartyName());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("partyPAN", data.getPartyPAN());
        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        values.put("active", Boolean.toString(data.getAddress().isActive()));
        values.put("profileImage", GalleryUtil.getBytes(data.getBitmap()));


        // _id is not in values, so the key is never changed by an update.
        int rows = database.update("Karighar", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return rows;
    }

    /*SELECT ACTIVE KARIGHARS*/
    public List<Karighar> getAllActiveKarighar() {
        open();
        List<Karighar> data = new ArrayList();

        // Flags are stored as the text written by Boolean.toString, so only exactly "true" matches
        // here. A row holding any other text appears in neither the active nor the inactive list.
        Cursor cursor = database.query("Karighar", Karighar.Table.allColumns, "active=?", new String[]{"true"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Karighar karighar = cursorToKarighar(cursor);
            data.add(karighar);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    /*SELECT IN ACTIVE KARIGHARS*/
    public List<Karighar> getAllInActiveKarighar() {
        open();

        List<Karighar> data = new ArrayList();

        Cursor cursor = database.query("Karighar", Karighar.Table.allColumns, "active=?", new String[]{"false"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Karighar karighar = cursorToKarighar(cursor);
            data.add(karighar);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    /**
     * Reserves the next MoneyIO id from the same counter that createMoneyIO uses, and stores the
     * advanced counter before returning.
     */
    public String getNewItemMoneyIOID() {

        IdGen idGen = new IdGen("MoneyIOIdGen");
        idGen.setFirstLetter("M");
        IdGen newIdGen = getPreviousID("MoneyIOIdGen", idGen.getFirstLetter());
        String id = newIdGen.getNewID();
        if (newIdGen.getSequence() <= 1) {
            this.createID(newIdGen);
        } else {
            this.updateID(newIdGen);
        }
        return id;
    }

    public MoneyIO createMoneyIO(MoneyIO data) {

        ContentValues values = new ContentValues();
        IdGen idGen = new IdGen("MoneyIOIdGen");
        idGen.setFirstLetter("M");
        // The MoneyIO counter advances here even when data already has an id. An id reserved
        // through getNewItemMoneyIOID and then passed in therefore uses up two sequence values.
        IdGen newIdGen = getPreviousID("MoneyIOIdGen", idGen.getFirstLetter());
        String id = newIdGen.getNewID();
        if (newIdGen.getSequence() <= 1) {
            this.createID(newIdGen);
        } else {
            this.updateID(newIdGen);
        }
        if (data.getId() == null) {
            data.setId(id);
        }
        open();

        values.put("_id", data.getId());
        values.put("date", data.getDate());
        values.put("isExpense", Boolean.toString(data.isExpense()));
        values.put("categoryName", data.getCategoryName());
        values.put("amount", data.getAmount());
        values.put("note", data.getNote());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("new_id", data.getNewId());

        Log.d("MyDataSource", "+++++data.isOnApproval()=" + data.isExpense());

        long insertId = database.insert("MoneyIO", null, values);

        Cursor cursor = database.query("MoneyIO", MoneyIO.Table.allColumns, "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();
        return data;
    }


    private MoneyIO cursorToMoneyIO(Cursor cursor) {
        // Reads by position in the order of MoneyIO.Table.allColumns.
        MoneyIO data = new MoneyIO();
        data.setId(cursor.getString(0));
        data.setDate(cursor.getLong(1));
        data.setExpense(Boolean.parseBoolean(cursor.getString(2)));
        data.setCategoryName(cursor.getString(3));
        data.setAmount(cursor.getLong(4));
        data.setNote(cursor.getString(5));
        data.setExtra1(cursor.getString(6));
        data.setExtra2(cursor.getString(7));
        data.setNewId(cursor.getLong(8));
        // createdAt is not stored; it is derived from date on every read.
        data.setCreatedAt(Util.getDateWithTimeFormatForServer(data.getDate()));
        Log.d("MyDataSource", "++++database moneyIO:" + data.toString());
        return data;
    }

    public void deleteMoneyIO(MoneyIO data) {
        open();
        Log.d("MyDataSource", "Deleting moneyIO +" + data.getId() + " " + data.getId());
        String id = data.getId();
        database.delete("MoneyIO", "_id = ?", new String[]{String.valueOf(id)});
        close();
    }

    public void deleteMultipleMoneyIO(List<MoneyIO> datas) {
        // Same as for Karighar: separate deletes, with no rollback of earlier ones if a later one
        // fails.
        for (int i = 0; i < datas.size(); i++) {
            deleteMoneyIO(datas.get(i));
        }
    }

    public List<MoneyIO> getAllMoneyIO() {
        open();
        List<MoneyIO> data = new ArrayList<MoneyIO>();
        Cursor cursor = database.query("MoneyIO", MoneyIO.Table.allColumns, null, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MoneyIO moneyIO = cursorToMoneyIO(cursor);
            data.add(moneyIO);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    public MoneyIO getMoneyIOByID(String id) {
        open();
        // The id must exist; with no match, cursorToMoneyIO reads from a cursor that is not on a
        // row and throws.
        Cursor cursor = database.query("MoneyIO", MoneyIO.Table.allColumns, "_id=?",
                new String[]{id}, null, null, null);
        cursor.moveToFirst();
        MoneyIO data = cursorToMoneyIO(cursor);
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    public List<MoneyIO> getAllMoneyIOBetweenDate(long startDate, long endDate) {
        open();
        List<MoneyIO> data = new ArrayList<MoneyIO>();
        // Both bounds are inclusive. If startDate is greater than endDate, the result is an empty
        // list.
        Cursor cursor = database.query("MoneyIO", MoneyIO.Table.allColumns, "date >= " + startDate
                        + " and date <= " + endDate, new String[]{}, null,
                null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MoneyIO moneyIO = cursorToMoneyIO(cursor);
            data.add(moneyIO);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    /*UPDATE*/
    public int updateMoneyIO(MoneyIO data) {
        open();
        ContentValues values = new ContentValues();


        // _id is set to the same value used in the WHERE clause, so the key stays unchanged.
        values.put("_id", data.getId());
        values.put("date", data.getDate());
        values.put("isExpense", Boolean.toString(data.isExpense()));
        values.put("categoryName", data.getCategoryName());
        values.put("amount", data.getAmount());
        values.put("note", data.getNote());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("new_id", data.getNewId());


        int rows = database.update("MoneyIO", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return rows;
    }

    /*registration CRUD operations*/

    public Registration createRegistration(Registration data) {

        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("shopName", data.getShopName());
        values.put("name", data.getName());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("emailID", data.getEmailID());
        values.put("username", data.getUsername());
        values.put("password", data.getPassword());
        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());

        values.put("regDate", data.getRegDate());
        values.put("expDate", data.getExpDate());
        values.put("referralID", data.getReferralID());
        values.put("lastBackupDate", data.getLastBackupDate());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("paymentStatus", data.getPaymentStatus());
        values.put("message", data.getMessage());
        values.put("appType", data.getAppType());
        values.put("maxUser", data.getMaxUser());
        values.put("currentPlan", data.getCurrentPlan());
        values.put("invoiceSeriesId", data.getInvoiceSeriesId());
        values.put("currentInvoiceNum", data.getCurrentInvoiceNum());
        long insertId = database.insert("Registration", null, values);

        Cursor cursor = database.query("Registration", Registration.Table.allColumns, "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();
        return data;
    }

    /**
     * Reads by position. Indexes 0 to 10 are the original columns, and 11 to 23 must follow
     * Registration.Table.allColumns.
     */
    private Registration cursorToRegistration(Cursor cursor) {
        Registration data = new Registration();
        data.setId(cursor.getString(0));
        data.setShopName(cursor.getString(1));
        data.setName(cursor.getString(2));
        data.setMobileNumber(cursor.getString(3));
        data.setEmailID(cursor.getString(4));
        data.setUsername(cursor.getString(5));
        data.setPassword(cursor.getString(6));

        Address address = new Address();
        address.setBuildingArea(cursor.getString(7));
        address.setCity(cursor.getString(8));
        address.setState(cursor.getString(9));
        address.setZipCode(cursor.getInt(10));
        data.setAddress(address);

        try {
            data.setRegDate(cursor.getLong(11));
            data.setExpDate(cursor.getLong(12));
            data.setReferralID(cursor.getString(13));
            data.setLastBackupDate(cursor.getLong(14));
            data.setExtra1(cursor.getString(15));
            data.setExtra2(cursor.getString(16));
            data.setPaymentStatus(cursor.getString(17));
            data.setMessage(cursor.getString(18));
            data.setAppType(cursor.getInt(19));
            data.setMaxUser(cursor.getInt(20));
            data.setCurrentPlan(cursor.getInt(21));
            data.setInvoiceSeriesId(cursor.getInt(22));
            data.setCurrentInvoiceNum(cursor.getInt(23));

            // A stored invoice number of 0 is replaced only in the returned object. The row keeps
            // 0 until updateRegistration writes it back, so every read until then computes a fresh
            // value.
            if (data.getCurrentInvoiceNum() == 0) {
                data.setCurrentInvoiceNum(getCurrentNewItemSaleID(new Date().getTime()));
            }
        } catch (Exception e) {
            // Older rows lack the newer columns: rewrite the registration with the current schema
            e.printStackTrace();
            // This deletes every Registration row, not just the one being read, and then
            // re-inserts only this object. Fields read before the failing column keep their stored
            // values, and the rest keep whatever the new Registration holds. The caller's cursor
            // is still being iterated while this runs.
            deleteRegistrationData();
            createRegistration(data);
        }
        return data;
    }

    public void deleteRegistrationData() {
        open();
        Log.d("MyDataSource", "deleteRegistrationData");
        int value = database.delete("Registration", null, null);
        Log.d("MyDataSource", "Deleted RegistrationEntity records :+" + value);
        close();
    }

    public List<Registration> getAllRegistrations() {
        open();
        List<Registration> data = new ArrayList<Registration>();
        Cursor cursor = database.query("Registration", Registration.Table.allColumns, null, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            data.add(cursorToRegistration(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    public Registration getRegistrationByID(String id) {
        open();

        // The id must exist; with no match, cursorToRegistration reads from a cursor that is not
        // on a row and throws.
        Cursor cursor = database.query("Registration", Registration.Table.allColumns, "_id=?",
                new String[]{id}, null, null, null);
        cursor.moveToFirst();
        Registration data = cursorToRegistration(cursor);
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }

    public Registration updateRegistration(Registration data) {
        open();
        ContentValues values = new ContentValues();
        values.put("shopName", data.getShopName());
        values.put("name", data.getName());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("emailID", data.getEmailID());
        values.put("username", data.getUsername());
        values.put("password", data.getPassword());

        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        values.put("regDate", data.getRegDate());
        values.put("expDate", data.getExpDate());
        values.put("referralID", data.getReferralID());
        values.put("lastBackupDate", data.getLastBackupDate());

        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("paymentStatus", data.getPaymentStatus());
        values.put("message", data.getMessage());
        values.put("appType", data.getAppType());
        values.put("maxUser", data.getMaxUser());
        values.put("currentPlan", data.getCurrentPlan());
        values.put("invoiceSeriesId", data.getInvoiceSeriesId());
        values.put("currentInvoiceNum", data.getCurrentInvoiceNum());


        // The affected row count is discarded. The same object is returned even when no row
        // matched the id.
        database.update("Registration", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return data;
    }

    public DailyStock createDailyStock(DailyStock data) {

        // Purchase and expense are added and passed through getValue2Digit before being
        // subtracted, and then the whole result is passed through it again. Example: opening 1000
        // + income 200 + order 300 + sale 500 - (purchase 400 + expense 100) = 1500.
        double stock = data.getOpeningStockRs() + data.getIncomeTotal() + data.getOrderTotal() + data.getSaleTotal()
                - Util.getValue2Digit((data.getPurchaseTotal() + data.getExpenseTotal()));
        // Any closing stock the caller set is overwritten by this computed value.
        data.setClosingStockRs(Util.getValue2Digit(stock));

        IdGen idGen = new IdGen("DailyStockIdGen");
        idGen.setFirstLetter("D");
        IdGen newIdGen = getPreviousID("DailyStockIdGen", idGen.getFirstLetter());
        String id = newIdGen.getNewID();

        // A caller-supplied id is kept; the generated one is only used when id is null, yet the
        // counter is still saved below.
        if (data.getId() == null) {
            data.setId(id);
        }
        // Same counter rule as for Karighar: 1 or less creates the counter row, higher updates it.
        if (newIdGen.getSequence() <= 1) {
            this.createID(newIdGen);
        } else {
            this.updateID(newIdGen);
        }
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("date", data.getDate());
        values.put("openingStockRs", data.getOpeningStockRs());
        values.put("closingStockRs", data.getClosingStockRs());
        values.put("purchaseTotal", data.getPurchaseTotal());
        values.put("saleTotal", data.getSaleTotal());
        values.put("orderTotal", data.getOrderTotal());
        values.put("expenseTotal", data.getExpenseTotal());
        values.put("incomeTotal", data.getIncomeTotal());
        values.put("openingStockExtra1", data.getOpeningStockExtra1());
        values.put("closingStockExtra1", data.getClosingStockExtra1());
        values.put("extraColumn1", data.getExtraColumn1());
        values.put("extraColumn2", data.getExtraColumn2());

        long insertId = database.insert("DailyStock", null, values);

        Cursor cursor = database.query("DailyStock", DailyStock.Table.allColumns, "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();
        return data;
    }

}
