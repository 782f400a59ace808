package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.CustomerPayment;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemReturn;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.Karighar;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PartyPayment;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.Rate;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.model.SubCategory;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.GalleryUtil;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataSource {

    @SuppressWarnings("unused")
    private static final String DATABASE_NAME1 = "Baheekhata.db";

    private static final String DATABASE_NAME2 = "Baheekhata2.db";

    private static final String TAG = "MyDataSource";

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    Context mContext;

    /**
     * The helper is always built on DATABASE_NAME2. The isDB1 preference is read and printed, but
     * it does not affect which file is opened.
     */
    public MyDataSource(Context context) {
        SharedPreferences settings = context.getSharedPreferences("ManageAnyBusiness", 0); //0 - for private mode
        Boolean isDB1 = settings.getBoolean("isDB1",false);
        System.out.println("++++++isDB1="+isDB1);
        dbHelper = new MySQLiteHelper(context, DATABASE_NAME2);

        mContext = context;
    }

    /**
     * Every data method calls this itself and closes afterward. A caller must not rely on the
     * database staying open between calls.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the database handle. The database field keeps pointing at a
     * closed instance until open() runs again.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * The result and any IOException come directly from MySQLiteHelper.
     */
    public boolean importDB() throws IOException {
        return dbHelper.importDatabase();
    }

    public boolean importDB(String inFileName) throws IOException {
        return dbHelper.importDatabase(inFileName);
    }

    /**
     * The copy is made by the helper. This class adds no open or close around it.
     */
    public void exportDB() throws IOException {
        dbHelper.exportDatabase();
    }

    public void exportDB(String outFileName) throws IOException {
        dbHelper.exportDatabase(outFileName);
    }


    /**
     * This inserts a counter row whose _id is the key and whose sequence is the current value. The
     * follow-up cursor is only closed, and the caller's object is returned as it came in.
     */
    public IdGen createID(IdGen data) {
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getFirstLetter());
        values.put("sequence", data.getSequence());

        long insertId = database.insert(data.getTableName(), null, values);
        Cursor cursor = database.query(data.getTableName(), IdGen.Table.allColumns,
                "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        cursor.close();
        close();
        return data;
    }

    /**
     * Column 0 holds the key and column 1 holds the sequence. This order must match
     * IdGen.Table.allColumns.
     */
    private IdGen cursorToIdGen(Cursor cursor, String tableName) {
        IdGen data = new IdGen(tableName);
        data.setFirstLetter(cursor.getString(0));
        data.setSequence(cursor.getInt(1));
        return data;
    }

    /**
     * Only the sequence is rewritten, for the row whose _id equals the key. If no such row exists,
     * nothing changes.
     */
    public void updateID(IdGen data) {
        open();
        ContentValues values = new ContentValues();
        values.put("sequence", data.getSequence());

        database.update(data.getTableName(), values, "_id = ?",
                new String[]{String.valueOf(data.getFirstLetter())});
        close();
    }

    /**
     * This returns the stored counter for the key if one exists. If there is no row, it returns a
     * fresh IdGen for that key with sequence 0; nothing is written in that case.
     */
    public IdGen getPreviousID(String tableName, String firstLetter) {
        open();

        Cursor cursor = database.query(tableName,
                IdGen.Table.allColumns, "_id=?",
                new String[]{firstLetter}, null, null, null);
        cursor.moveToFirst();

        IdGen data;
        if (!cursor.isAfterLast()) {
            data = cursorToIdGen(cursor, tableName);
        } else {

            data = new IdGen(tableName);
            data.setFirstLetter(firstLetter);
            data.setSequence(0);
            data.setTableName(tableName);
        }

        cursor.close();
        close();
        return data;
    }

    public Party createParty(Party data) {
        IdGen idGen = new IdGen("PartyIdGen");
        Log.d(TAG, "++++data.getSellerShopName():" + data.getSellerShopName());
        Log.d(TAG, "++++data=>" + data);
        // The IdGen key here is the whole seller shop name, exactly as passed to setFirstLetter.
        // Each distinct shop name therefore gets its own sequence row in PartyIdGen.
        idGen.setFirstLetter(data.getSellerShopName());
        IdGen previousIdGen = getPreviousID("PartyIdGen", idGen.getFirstLetter());
        String newId = previousIdGen.getNewID();
        // An id the caller supplied is kept. Even so, the counter row is written below, so the
        // sequence for this key still advances.
        if (data.getId() == null) {
            data.setId(newId);
        }
        Log.d(TAG, "++++data after id=>" + data);
        // The branch depends on the sequence as it stands after getNewID(). A value of 1 or less
        // means the key has no counter row yet, so one is inserted. Higher values overwrite the
        // existing row for that key.
        if (previousIdGen.getSequence() <= 1) {
            createID(previousIdGen);
        } else {
            updateID(previousIdGen);
        }
        // Every helper call above (getPreviousID, createID, updateID) opens and then closes the
        // database itself. This open() must come after them, because the insert below needs a
        // handle that they have not already closed.
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("sellerShopName", data.getSellerShopName());
        values.put("sellerPartyTIN", data.getPartyTIN());
        values.put("partyName", data.getPartyName());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("partyPAN", data.getPartyPAN());

        // getAddress() must be non-null here. Every address field is read from it without a check.
        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        // The active flag is stored as the text "true" or "false", not as a number. The active and
        // inactive queries match these exact strings.
        values.put("active", Boolean.toString(data.getAddress().isActive()));

        // The bitmap is stored as a blob through GalleryUtil. cursorToParty turns it back with
        // GalleryUtil.getPhoto.
        values.put("profileImage", GalleryUtil.getBytes(data.getBitmap()));

        values.put("GSTIN", data.getGSTIN());
        values.put("stateCode", data.getAddress().getStateCode());
        values.put("extra1", data.getExtra1());

        // new_id is written as given. It is separate from the string _id produced by the counter.
        values.put("new_id", data.getNewId());

        long insertId = database.insert("Party", null, values);
        Cursor cursor = database.query("Party", Party.Table.allColumns,
                "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();
        return data;
    }

    /**
     * The indexes 0 to 15 must follow the order of Party.Table.allColumns. Adding or reordering a
     * column there shifts every read below.
     */
    private Party cursorToParty(Cursor cursor) {
        Party data = new Party();
        data.setId(cursor.getString(0));
        data.setSellerShopName(cursor.getString(1));
        data.setPartyTIN(cursor.getString(2));
        data.setPartyName(cursor.getString(3));
        data.setMobileNumber(cursor.getString(4));
        data.setPartyPAN(cursor.getString(5));

        Address address = new Address();
        address.setBuildingArea(cursor.getString(6));
        address.setCity(cursor.getString(7));
        address.setState(cursor.getString(8));
        address.setZipCode(cursor.getInt(9));
        // Boolean.parseBoolean yields true only for "true", ignoring case. Null or any other text
        // reads as inactive.
        address.setActive(Boolean.parseBoolean(cursor.getString(10)));

        data.setBitmap(GalleryUtil.getPhoto(cursor.getBlob(11)));

        data.setGSTIN(cursor.getString(12));
        // The state code is read from column 13 but is stored on the Address. That is why the
        // Address is attached only at the end.
        address.setStateCode(cursor.getString(13));
        data.setExtra1(cursor.getString(14));
        data.setNewId(cursor.getLong(15));

        data.setAddress(address);
        return data;
    }

    /**
     * Rows are matched on _id only. Deleting an id that is not present changes nothing and reports
     * nothing.
     */
    public void deleteParty(Party data) {
        open();
        Log.d(TAG, "Deleting party +" + data.getId() + " " + data.getPartyName());
        database.delete("Party", "_id = ?",
                new String[]{String.valueOf(data.getId())});
        close();
    }

    /**
     * Each delete opens and closes the database on its own, with no shared transaction. If one
     * call throws partway through, the deletes already made stay in place.
     */
    public void deleteMultipleParties(List<Party> datas) {

        for (int i = 0; i < datas.size(); i++) {
            Party data = datas.get(i);

            deleteParty(data);
        }
    }

    /**
     * Rows come back in whatever order SQLite returns them, since no ORDER BY is given. An empty
     * table yields an empty list, not null.
     */
    public List<Party> getAllParties() {

        open();

        List<Party> datas = new ArrayList<Party>();

        Cursor cursor = database.query("Party",
                Party.Table.allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Party data = cursorToParty(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    /**
     * This returns null when no party has the given id. Callers must check for null before use.
     */
    public Party getPartyByID(String id) {

        open();
        Cursor cursor = database.query("Party",
                Party.Table.allColumns, "_id=?",
                new String[]{id}, null, null, null);

        cursor.moveToFirst();

        Party data = null;
        if (!cursor.isAfterLast()) {
            data = cursorToParty(cursor);
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return data;
    }

    public int updateParty(Party data) {
        open();
        ContentValues values = new ContentValues();
        values.put("sellerShopName", data.getSellerShopName());
        values.put("sellerPartyTIN", data.getPartyTIN());
        values.put("partyName", data.getPartyName());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("partyPAN", data.getPartyPAN());

        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        values.put("active", Boolean.toString(data.getAddress().isActive()));

        values.put("profileImage", GalleryUtil.getBytes(data.getBitmap()));

        values.put("GSTIN", data.getGSTIN());
        values.put("stateCode", data.getAddress().getStateCode());
        values.put("extra1", data.getExtra1());

        values.put("new_id", data.getNewId());

        // The row is found by _id, and _id itself is never changed. The return value is the number
        // of rows updated, which is 0 when no row has that id. String.valueOf turns a null id into
        // the text "null".
        int update = database.update("Party", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return update;
    }

    /**
     * This matches the stored text "true" exactly. Rows whose active value holds anything else
     * appear in neither the active nor the inactive list.
     */
    public List<Party> getAllActiveParty() {

        open();
        List<Party> datas = new ArrayList<Party>();

        Cursor cursor = database.query("Party",
                Party.Table.allColumns, "active=?",
                new String[]{"true"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Party data = cursorToParty(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    /**
     * This matches the stored text "false" exactly.
     */
    public List<Party> getAllInActiveParty() {

        open();
        List<Party> datas = new ArrayList<Party>();

        Cursor cursor = database.query("Party",
                Party.Table.allColumns, "active=?",
                new String[]{"false"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Party data = cursorToParty(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    public Customer createCustomer(Customer data) {
        IdGen idGen = new IdGen("CustomerIdGen");
        Log.d(TAG, "++++data.getSellerShopName():" + data.getCustomerName());
        Log.d(TAG, "++++data=>" + data);
        // As in createParty, the full customer name is the key. Each distinct name keeps its own
        // sequence in CustomerIdGen.
        idGen.setFirstLetter(data.getCustomerName());
        IdGen previousIdGen = getPreviousID("CustomerIdGen", idGen.getFirstLetter());
        String newId = previousIdGen.getNewID();
        if (data.getId() == null) {
            data.setId(newId);
        }
        Log.d(TAG, "++++data after id=>" + data);
        if (previousIdGen.getSequence() <= 1) {
            createID(previousIdGen);
        } else {
            updateID(previousIdGen);
        }
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        // Customer names are kept in the column named partyName. Both the read order and the
        // update below depend on that column.
        values.put("partyName", data.getCustomerName());
        values.put("mobileNumber", data.getMobileNumber());

        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        values.put("active", Boolean.toString(data.getAddress().isActive()));

        values.put("profileImage", GalleryUtil.getBytes(data.getBitmap()));
        values.put("TIN", data.getCustomerTIN());
        values.put("PAN", data.getCustomerPAN());
        values.put("GSTIN", data.getGSTIN());
        values.put("stateCode", data.getAddress().getStateCode());
        values.put("extra1", data.getExtra1());

        values.put("new_id", data.getNewId());

        long insertId = database.insert("Customer", null, values);
        Cursor cursor = database.query("Customer", Customer.Table.allColumns,
                "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();
        return data;
    }

    /**
     * The indexes 0 to 14 must follow the order of Customer.Table.allColumns. Here the blob sits
     * at 8 and new_id at 14, which is not where they sit for Party.
     */
    private Customer cursorToCustomer(Cursor cursor) {
        Customer data = new Customer();
        data.setId(cursor.getString(0));
        data.setCustomerName(cursor.getString(1));
        data.setMobileNumber(cursor.getString(2));

        Address address = new Address();
        address.setBuildingArea(cursor.getString(3));
        address.setCity(cursor.getString(4));
        address.setState(cursor.getString(5));
        address.setZipCode(cursor.getInt(6));
        address.setActive(Boolean.parseBoolean(cursor.getString(7)));

        data.setBitmap(GalleryUtil.getPhoto(cursor.getBlob(8)));

        data.setCustomerTIN(cursor.getString(9));
        data.setCustomerPAN(cursor.getString(10));
        data.setGSTIN(cursor.getString(11));
        address.setStateCode(cursor.getString(12));
        data.setExtra1(cursor.getString(13));

        data.setNewId(cursor.getLong(14));

        data.setAddress(address);
        return data;
    }

    /**
     * This returns null when no customer has the given id.
     */
    public Customer getCustomerByID(String id) {
        open();
        Cursor cursor = database.query("Customer",
                Customer.Table.allColumns, "_id=?",
                new String[]{id}, null, null, null);

        cursor.moveToFirst();

        Customer data = null;
        if (!cursor.isAfterLast()) {
            data = cursorToCustomer(cursor);
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return data;
    }

    public void deleteCustomer(Customer data) {
        open();
        Log.d(TAG, "Deleting customer +" + data.getId() + " " + data.getCustomerName());
        database.delete("Customer", "_id = ?",
                new String[]{String.valueOf(data.getId())});
        close();
    }

    /**
     * Each customer is removed with its own open, delete and close. Earlier removals are not
     * undone if a later one fails.
     */
    public void deleteMultipleCustomer(List<Customer> datas) {

        for (int i = 0; i < datas.size(); i++) {
            Customer data = datas.get(i);

            deleteCustomer(data);
        }
    }

    public List<Customer> getAllCustomer() {

        open();

        List<Customer> datas = new ArrayList<Customer>();

        Cursor cursor = database.query("Customer",
                Customer.Table.allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Customer data = cursorToCustomer(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    public int updateCustomer(Customer data) {
        open();
        // Every column except _id is overwritten, including the image, from the object as it is
        // now. A field left null on the object is written as null.
        ContentValues values = new ContentValues();
        values.put("partyName", data.getCustomerName());
        values.put("mobileNumber", data.getMobileNumber());

        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        values.put("active", Boolean.toString(data.getAddress().isActive()));

        values.put("profileImage", GalleryUtil.getBytes(data.getBitmap()));

        values.put("TIN", data.getCustomerTIN());
        values.put("PAN", data.getCustomerPAN());
        values.put("GSTIN", data.getGSTIN());
        values.put("stateCode", data.getAddress().getStateCode());
        values.put("extra1", data.getExtra1());

        values.put("new_id", data.getNewId());

        int update = database.update("Customer", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return update;
    }

    public List<Customer> getAllActiveCustomer() {

        open();
        List<Customer> datas = new ArrayList<Customer>();

        Cursor cursor = database.query("Customer",
                Customer.Table.allColumns, "active=?",
                new String[]{"true"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Customer data = cursorToCustomer(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    public List<Customer> getAllInActiveCustomer() {

        open();
        List<Customer> datas = new ArrayList<Customer>();

        Cursor cursor = database.query("Customer",
                Customer.Table.allColumns, "active=?",
                new String[]{"false"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Customer data = cursorToCustomer(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    public Category createCategory(Category data) {
        IdGen idGen = new IdGen("CategoryIdGen");
        Log.d(TAG, "++++data.getName():" + data.getName());
        Log.d(TAG, "++++data=>" + data);
        // Categories share one counter row, keyed by the fixed value "C".
        idGen.setFirstLetter("C");
        IdGen previousIdGen = getPreviousID("CategoryIdGen", idGen.getFirstLetter());
        String newId = previousIdGen.getNewID();
        if (data.getId() == null) {
            data.setId(newId);
        }
        Log.d(TAG, "++++data after id=>" + data);
        if (previousIdGen.getSequence() <= 1) {
            createID(previousIdGen);
        } else {
            updateID(previousIdGen);
        }
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("name", data.getName());
        values.put("active", Boolean.toString(data.isActive()));


        long insertId = database.insert("Category", null, values);
        Cursor cursor = database.query("Category", Category.Table.allColumns,
                "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();
        return data;

    }

    /**
     * Column 0 is the id, 1 is the name, and 2 is the active text. This order must match
     * Category.Table.allColumns.
     */
    private Category cursorToCategory(Cursor cursor) {
        Category data = new Category();
        data.setId(cursor.getString(0));
        data.setName(cursor.getString(1));
        data.setActive(Boolean.parseBoolean(cursor.getString(2)));
        return data;
    }

    public void deleteCategory(Category data) {
        open();
        Log.d(TAG, "Deleting category +" + data.getId() + " " + data.getName());
        database.delete("Category", "_id = ?",
                new String[]{String.valueOf(data.getId())});
        close();
    }

    /**
     * Deleting a category leaves any SubCategory rows that carry its id untouched.
     */
    public void deleteMultipleCategory(List<Category> datas) {

        for (int i = 0; i < datas.size(); i++) {
            Category data = datas.get(i);

            deleteCategory(data);
        }
    }

    public List<Category> getAllCategory() {

        open();

        List<Category> datas = new ArrayList<Category>();

        Cursor cursor = database.query("Category",
                Category.Table.allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category data = cursorToCategory(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    /**
     * Only the name and the active text change. The id stays the same, so subcategories keep
     * pointing at this category.
     */
    public int updateCategory(Category data) {
        open();
        ContentValues values = new ContentValues();
        values.put("name", data.getName());
        values.put("active", Boolean.toString(data.isActive()));

        int update = database.update("Category", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return update;
    }

    public List<Category> getAllActiveCategory() {

        open();
        List<Category> datas = new ArrayList<Category>();

        Cursor cursor = database.query("Category",
                Category.Table.allColumns, "active=?",
                new String[]{"true"}, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Category data = cursorToCategory(cursor);
            datas.add(data);
            cursor.moveToNext();
        }

        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    public List<Category> getAllInActiveCategory() {

        open();
        List<Category> datas = new ArrayList<Category>();

        Cursor cursor = database.query("Category",
                Category.Table.allColumns, "active=?",
                new String[]{"false"}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category data = cursorToCategory(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    public SubCategory createSubCategory(SubCategory data) {
        IdGen idGen = new IdGen("SubCategoryIdGen");
        Log.d(TAG, "++++data.getName():" + data.getName());
        Log.d(TAG, "++++data=>" + data);
        // Subcategories share one counter row, keyed by the fixed value "S".
        idGen.setFirstLetter("S");
        IdGen previousIdGen = getPreviousID("SubCategoryIdGen", idGen.getFirstLetter());
        String newId = previousIdGen.getNewID();
        if (data.getId() == null) {
            data.setId(newId);
        }
        Log.d(TAG, "++++data after id=>" + data);
        if (previousIdGen.getSequence() <= 1) {
            createID(previousIdGen);
        } else {
            updateID(previousIdGen);
        }
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("categoryId", data.getCategoryId());
        values.put("name", data.getName());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());

        long insertId = database.insert("SubCategory", null, values);
        Cursor cursor = database.query("SubCategory", SubCategory.Table.allColumns,
                "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();
        return data;
    }

    /**
     * The five columns follow the order of SubCategory.Table.allColumns. SubCategory has no active
     * column, so there are no active or inactive queries for it.
     */
    private SubCategory cursorToSubCategory(Cursor cursor) {
        SubCategory data = new SubCategory();
        data.setId(cursor.getString(0));
        data.setCategoryId(cursor.getString(1));
        data.setName(cursor.getString(2));
        data.setExtra1(cursor.getString(3));
        data.setExtra2(cursor.getString(4));
        Log.d(TAG, "++++database subCategory:" + data);
        return data;
    }

    public void deleteSubCategory(SubCategory data) {
        open();
        Log.d(TAG, "Deleting subCategory +" + data.getId() + " " + data.getName());
        database.delete("SubCategory", "_id = ?",
                new String[]{String.valueOf(data.getId())});
        close();
    }

    public void deleteMultipleSubCategory(List<SubCategory> datas) {

        for (int i = 0; i < datas.size(); i++) {
            SubCategory data = datas.get(i);

            deleteSubCategory(data);
        }
    }

    public List<SubCategory> getAllSubCategory() {

        open();

        List<SubCategory> datas = new ArrayList<SubCategory>();

        Cursor cursor = database.query("SubCategory",
                SubCategory.Table.allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SubCategory data = cursorToSubCategory(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    /**
     * The category id is compared as a bound argument. A category with no subcategories yields an
     * empty list.
     */
    public List<SubCategory> getSubCategoriesForCategory(String categoryId) {

        open();

        List<SubCategory> datas = new ArrayList<>();

        Cursor cursor = database.query("SubCategory",
                SubCategory.Table.allColumns, "categoryId=?",
                new String[]{categoryId}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SubCategory data = cursorToSubCategory(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas;
    }

    /**
     * Names are not forced to be unique here. When several rows share a name, the first one the
     * cursor returns wins, and with no ORDER BY that choice is not fixed. If nothing matches, the
     * result is null.
     */
    public String getSubCategorIDBySubcategoryName(String subcategoryName) {

        open();

        List<SubCategory> datas = new ArrayList<>();

        Cursor cursor = database.query("SubCategory",
                SubCategory.Table.allColumns, "name=?",
                new String[]{subcategoryName}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SubCategory data = cursorToSubCategory(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        // This list only serves to pick the first row's id. Its other entries are discarded.
        return datas.size() > 0 ? datas.get(0).getId() : null;
    }

    /**
     * This follows the same rule as the subcategory lookup: first match by name, or null when none
     * is found.
     */
    public String getCategorIDByCategoryName(String categoryName) {
        open();

        List<Category> datas = new ArrayList<Category>();

        Cursor cursor = database.query("Category",
                Category.Table.allColumns, "name=?",
                new String[]{categoryName}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category data = cursorToCategory(cursor);
            datas.add(data);
            cursor.moveToNext();
        }
        // Make sure to cursor close
        cursor.close();
        close();
        return datas.size() > 0 ? datas.get(0).getId() : null;
    }

    public int updateSubCategory(SubCategory data) {
        open();
        ContentValues values = new ContentValues();
        // The parent category id is rewritten as well. An update can therefore move a subcategory
        // to a different category.
        values.put("categoryId", data.getCategoryId());
        values.put("name", data.getName());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());

        int update = database.update("SubCategory", values, "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return update;
    }

    /**
    * Reads and writes the Item and NewPurchase tables. Each public method opens the database and
    * closes it again before returning.
    */


	public Item createItem(Item data) {

		IdGen seqCounterId=new IdGen("ItemIdGen");
		Log.d("MyDataSource","++++data.getName():"+data.getName());
		Log.d("MyDataSource","++++data=>"+data);
		seqCounterId.setFirstLetter("I");
		IdGen seqCounter = getPreviousID("ItemIdGen", seqCounterId.getFirstLetter());
        String newID=seqCounter.getNewID();

		// An id already set by the caller is kept, but the counter below still advances.
		if(data.getId()==null){
			data.setId(newID);
		}
		Log.d("MyDataSource","++++data after id=>"+data);

		// A sequence of 1 or less counts as the counter's first use, so its row is created; any
		// later value updates the stored row.
		if( seqCounter.getSequence()<= 1){
			createID(seqCounter);
		}
		else{
			updateID(seqCounter);
		}

		open();

		ContentValues values = new ContentValues();

	   values.put("_id", data.getId());
	   values.put("name", data.getName());
		values.put("description", data.getDescription());
		values.put("category",data.getCategoryId());
		values.put("subCategory",data.getSubCategoryId());
		values.put("categoryName",data.getCategoryName());
		values.put("subCategoryName",data.getSubCategoryName());
		values.put("per",data.getPer());
		values.put("rate",data.getRate());
		values.put("extra1",data.getExtra1());
		values.put("extra2",data.getExtra2());
		values.put("purchaseRate",data.getPurchaseRate());
		values.put("discountRate",data.getDiscountRate());
		values.put("vatRate",data.getVatRate());
		values.put("additionalTaxRate",data.getAdditionalTaxRate());
		values.put("isProfitMarginInPercentage",Boolean.toString(data.isProfitMarginInPercentage()));
		values.put("profitMargin",data.getProfitMargin());

		values.put("hsnCode",data.getHsnCode());
		values.put("cGSTRate",data.getcGSTRate());
		values.put("sGSTRate",data.getsGSTRate());
		values.put("iGSTRate",data.getiGSTRate());
		values.put("extraGST1",data.getExtraGST1());
		values.put("extraGST2",data.getExtraGST2());
		values.put("new_id",data.getNewId());

		long id = database.insert("Item", null,
				values);

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, "_id = " + id, null,
				null, null, null);
		cursor.close();
		close();
		return data;

	}

	private Item cursorToItem(Cursor cursor) {

		Item data = new Item();

		// Indexes must follow the column order of Item.Table.allColumns; reordering that array
		// silently shifts every field read here.
		data.setId(cursor.getString(0));
		data.setName(cursor.getString(1));
		data.setDescription(cursor.getString(2));
		data.setCategoryId(cursor.getString(3));
		data.setSubCategoryId(cursor.getString(4));
		data.setCategoryName(cursor.getString(5));
		data.setSubCategoryName(cursor.getString(6));
		data.setPer(cursor.getString(7));
		data.setRate(cursor.getDouble(8));
		data.setExtra1(cursor.getString(9));
		data.setExtra2(cursor.getString(10));
		data.setPurchaseRate(cursor.getDouble(11));
		data.setDiscountRate(cursor.getDouble(12));
		data.setVatRate(cursor.getDouble(13));
		data.setAdditionalTaxRate(cursor.getDouble(14));
		// The flag is stored as the text "true" or "false"; any other value, including null, reads
		// back as false.
		data.setProfitMarginInPercentage(Boolean.parseBoolean(cursor.getString(15)));
		data.setProfitMargin(cursor.getDouble(16));
		data.setHsnCode(cursor.getString(17));
		data.setcGSTRate(cursor.getDouble(18));
		data.setsGSTRate(cursor.getDouble(19));
		data.setiGSTRate(cursor.getDouble(20));
		data.setExtraGST1(cursor.getDouble(21));
		data.setExtraGST2(cursor.getDouble(22));
		data.setNewId(cursor.getLong(23));

		// all GST parts are merged into the cGST rate
		data.setcGSTRate(data.getcGSTRate()+data.getiGSTRate()+data.getsGSTRate());
		data.setiGSTRate(0);
		data.setsGSTRate(0);

		return data;
	}

	public void deleteItem(Item data) {
		open();

		Log.d("MyDataSource",
				"Deleting item +" + data.getId() + " " + data.getName());
		database.delete("Item", "_id = ?",
				new String[] { String.valueOf(data.getId()) });

		close();
	}

	/**
	 * Each item is deleted with its own open and close, not in one transaction, so a failure
	 * partway leaves earlier deletions in place.
	 */
	public void deleteMultipleItem(List<Item> list) {
		for (int index = 0; index < list.size(); index++) {
			deleteItem(list.get(index));
		}
	}

	public List<Item> getAllItem() {
		List<Item> list = new ArrayList<Item>();

		open();

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, null, null, null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop does
		// not run and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	/**
	 * The _id column is not written, so an item keeps its id. Returns the number of rows changed,
	 * 0 when the id is absent.
	 */
	public int updateItem(Item data) {
		open();
		ContentValues contentvalues = new ContentValues();

	    contentvalues.put("name", data.getName());
		contentvalues.put("description", data.getDescription());
		contentvalues.put("category",data.getCategoryId());
		contentvalues.put("subCategory",data.getSubCategoryId());
		contentvalues.put("categoryName",data.getCategoryName());
		contentvalues.put("subCategoryName",data.getSubCategoryName());
		contentvalues.put("per",data.getPer());
		contentvalues.put("rate",data.getRate());
		contentvalues.put("extra1",data.getExtra1());
		contentvalues.put("extra2",data.getExtra2());
		contentvalues.put("purchaseRate",data.getPurchaseRate());
		contentvalues.put("discountRate",data.getDiscountRate());
		contentvalues.put("vatRate",data.getVatRate());
		contentvalues.put("additionalTaxRate",data.getAdditionalTaxRate());
		contentvalues.put("isProfitMarginInPercentage",Boolean.toString(data.isProfitMarginInPercentage()));
		contentvalues.put("profitMargin",data.getProfitMargin());

		contentvalues.put("hsnCode",data.getHsnCode());
		contentvalues.put("cGSTRate",data.getcGSTRate());
		contentvalues.put("sGSTRate",data.getsGSTRate());
		contentvalues.put("iGSTRate",data.getiGSTRate());
		contentvalues.put("extraGST1",data.getExtraGST1());
		contentvalues.put("extraGST2",data.getExtraGST2());

		contentvalues.put("hsnCode",data.getHsnCode());
		contentvalues.put("cGSTRate",data.getcGSTRate());
		contentvalues.put("sGSTRate",data.getsGSTRate());
		contentvalues.put("iGSTRate",data.getiGSTRate());
		contentvalues.put("extraGST1",data.getExtraGST1());
		contentvalues.put("extraGST2",data.getExtraGST2());
		contentvalues.put("new_id",data.getNewId());

		int status = database
				.update("Item",
						contentvalues,
						"_id = ?",
						new String[] { String.valueOf(data.getId()) });
		close();

		return status;
	}

	public List<Item> getAllItemsForSubcategory(String subcategory) {
		List<Item> list = new ArrayList<Item>();

		open();

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, "subCategory=?", new String[]{subcategory}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	public List<Item> getAllItemsForCategory(String category) {
		List<Item> list = new ArrayList<Item>();

		open();

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, "category=?", new String[]{category}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	public List<Item> getAllItems() {
		List<Item> listItems = new ArrayList<>();

		open();

		String WHERE = null;  //to fetch all records
		String[] WHERE_ARGS = {};

		Cursor cursor = database.query("Item",
				Item.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Item data = cursorToItem(cursor);
			listItems.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return listItems;
	}

	/**
	 * Returns the first matching row, or null when the id is not found.
	 */
	public Item getItemById(String id) {
		Item obj=null;

		open();

		final String WHERE = "_id=?";
		final String[] WHERE_ARGS = { id };
		Cursor cursor = database.query("Item",
				Item.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			obj = cursorToItem(cursor);
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return obj;
	}

	/**
	 * Names are not required to be unique here; only the first matching row is returned, or null
	 * when none matches.
	 */
	public Item getItemByName(String name) {
		Item obj=null;

		open();

		final String WHERE = "name=?";
		final String[] WHERE_ARGS = { name };
		Cursor cursor = database.query("Item",
				Item.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			obj = cursorToItem(cursor);
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return obj;
	}

	/**
	 * The counter advances on every call, whether or not the returned ID is ever saved; nothing is
	 * written to NewPurchase here.
	 */
	public String getNewItemPurchaseID(long billDate) {

		IdGen seqCounterId=new IdGen("NewPurchaseIdGen");

		// The checks run in ascending order, so a bill date takes the first prefix whose bound it
		// falls below; dates past the last bound get a prefix from getIdKeyByDate.
		if(billDate<Util.getDateValue("01/04/2018")){
			seqCounterId.setFirstLetter("NP201718/");
		}
		else if(billDate<Util.getDateValue("01/04/2019")){
			seqCounterId.setFirstLetter("NP201819/");
		}
		else if(billDate<Util.getDateValue("01/04/2020")){
			seqCounterId.setFirstLetter("NP201920/");
		}
		else{
			seqCounterId.setFirstLetter("NP"+getIdKeyByDate(billDate));
		}

		IdGen seqCounter = getPreviousID("NewPurchaseIdGen", seqCounterId.getFirstLetter());
		String newID=seqCounter.getNewID();

		if( seqCounter.getSequence()<= 1){
			createID(seqCounter);
		}
		else{
			updateID(seqCounter);
		}

		return  newID;
	}


	public NewPurchase createNewPurchase(NewPurchase data) {
		open();

		ContentValues values = new ContentValues();

		values.put("_id", data.getId());
		values.put("partyId", data.getPartyId());
		values.put("billDate", data.getBillDate());
		values.put("dueDate", data.getDueDate());
		values.put("createDate", data.getCreateDate());

		values.put("billNumber", data.getBillNumber());
		values.put("docNumber", data.getDocNumber());

		// The list is wrapped as an object under "listItems" because cursorToNewPurchase reads it
		// back by that key. If building the JSON fails, the column is left out of the insert.
		JSONObject json = new JSONObject();

		try {
			JSONArray jsonarray = new JSONArray(
					data.getListItems());
			json.put("listItems", jsonarray);
			values.put("listItems", json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		values.put("totalQty", data.getTotalQty());
		values.put("totalNetAmount", data.getTotalNetAmount());
		values.put("vat", data.getVatPerc());
		values.put("isOnApproval", Boolean.toString(data.isOnApproval()));
		values.put("totalAmount", data.getTotalAmount());
		values.put("charges", data.getCharges());

		values.put("openingBalance", data.getOpeningBalance());
		values.put("totalBalance", data.getTotalBalance());
		values.put("vatAmount", data.getVatAmount());
		values.put("totalDiscount", data.getTotalDiscount());
		values.put("additionalTaxRate", data.getAdditionalTaxRate());
		values.put("additionalTaxAmount", data.getAdditionalTaxAmount());

		values.put("sGSTAmountTotal", data.getsGSTAmountTotal());
		values.put("cGSTAmountTotal", data.getcGSTAmountTotal());
		values.put("iGSTAmountTotal", data.getiGSTAmountTotal());
		// the round-off amount is kept in the extraGST1 column
		values.put("extraGST1", data.getRoundOff());
		values.put("extraGST2", data.getExtraGST2());
		values.put("isGST", Boolean.toString(data.isGST()));
		values.put("username", data.getUsername());
		values.put("new_id", data.getNewId());
		values.put("note", data.getNote());

		Log.d("MyDataSource","+++++data.isOnApproval()="+data.isOnApproval());
		long id = database.insert("NewPurchase", null,
				values);

		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, "_id = " + id, null,
				null, null, null);
		cursor.close();
		close();
		return data;
	}

	private NewPurchase cursorToNewPurchase(Cursor cursor) {

		NewPurchase data = new NewPurchase();

		// Indexes must follow the column order of NewPurchase.Table.allColumns, not the order the
		// values are put on insert.
		data.setId(cursor.getString(0));
		data.setPartyId(cursor.getString(1));
		data.setBillDate(cursor.getLong(2));
		data.setDueDate(cursor.getLong(3));
		data.setCreateDate(cursor.getLong(4));
		data.setBillNumber(cursor.getString(5));
		data.setDocNumber(cursor.getString(6));

		String dataListItems = cursor.getString(7); // json
		// array
		try {
			// A null column, bad JSON or a missing "listItems" key all end in one of the two
			// handlers, leaving the list as NewPurchase's default.
			JSONObject json = new JSONObject(dataListItems);

			JSONArray arraylist = json.optJSONArray("listItems");
			ArrayList<String> listItems = new ArrayList<String>();
			for (int i = 0; i < arraylist.length(); i++) {
				String obj = arraylist.optString(i);

				listItems.add(obj);
			}
			data.setListItems(listItems);
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		}

		data.setTotalQty(cursor.getDouble(8));
		data.setTotalNetAmount(cursor.getDouble(9));
		data.setVatPerc(cursor.getDouble(10));

		data.setOnApproval(Boolean.parseBoolean(cursor.getString(11)));

		data.setTotalAmount(cursor.getDouble(12));
		data.setCharges(cursor.getDouble(13));

		data.setOpeningBalance(cursor.getDouble(14));
		data.setTotalBalance(cursor.getDouble(15));
		data.setVatAmount(cursor.getDouble(16));

		data.setTotalDiscount(cursor.getDouble(17));

		data.setAdditionalTaxRate(cursor.getDouble(18));
		data.setAdditionalTaxAmount(cursor.getDouble(19));

		data.setcGSTAmountTotal(cursor.getDouble(20));
		data.setsGSTAmountTotal(cursor.getDouble(21));
		data.setiGSTAmountTotal(cursor.getDouble(22));

		data.setRoundOff(cursor.getDouble(23));
		data.setExtraGST2(cursor.getDouble(24));
		data.setGST(Boolean.parseBoolean(cursor.getString(25)));

		data.setUsername(cursor.getString(26));
		data.setNewId(cursor.getLong(27));
		data.setNote(cursor.getString(28));
		// records without a user are attributed to the admin user
		if(data.getUsername()==null||data.getUsername().trim().isEmpty()||data.getUsername().equalsIgnoreCase("null")){
			data.setUsername(getAdminUser().getUsername());
		}

		// partyName is only filled when the party still exists; otherwise it stays at
		// NewPurchase's default.
		Party party=getPartyByID(data.getPartyId());
		if(party!=null){
			data.setPartyName(party.getPartyName());
		}

		Log.d("MyDataSource", "++++database newPurchase:" + data);

		return data;
	}



	public void deleteNewPurchase(NewPurchase data) {
		open();

		Log.d("MyDataSource",
				"Deleting newPurchase +" + data.getId() + " " + data.getPartyId());
		database.delete("NewPurchase", "_id = ?",
				new String[] { String.valueOf(data.getId()) });

		close();
	}

	/**
	 * Each purchase is deleted with its own open and close, so a failure partway leaves earlier
	 * deletions in place.
	 */
	public void deleteMultipleNewPurchase(List<NewPurchase> list) {
		for (int index = 0; index < list.size(); index++) {
			deleteNewPurchase(list.get(index));
		}
	}

	public List<NewPurchase> getAllNewPurchase() {
		List<NewPurchase> list = new ArrayList<NewPurchase>();

		open();

		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewPurchase data = cursorToNewPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	public NewPurchase getNewPurchaseByID(String id) {
		NewPurchase newPurchase=null;

		open();

		final String WHERE = "_id=?";
		final String[] WHERE_ARGS = { id };
		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, WHERE, WHERE_ARGS, null, null, null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			newPurchase = cursorToNewPurchase(cursor);
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return newPurchase;
	}

	public List<NewPurchase> getAllNewPurchaseBetweenDate(long fromDate, long toDate) {
		List<NewPurchase> list = new ArrayList<NewPurchase>();

		open();

		// Both bounds are inclusive, so a bill dated exactly toDate is returned. The values are
		// longs, so they are concatenated without quoting.
		final String WHERE = "billDate >= "+fromDate+" and " +
				"billDate <= "+toDate;
		Cursor cursor = database.query("NewPurchase",
				NewPurchase.Table.allColumns, WHERE, new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewPurchase data = cursorToNewPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();

		close();

		return list;
	}

	/**
	 * The _id column is not written. Returns the number of rows changed, 0 when the id is absent.
	 */
	public int updateNewPurchase(NewPurchase data) {
		open();
		ContentValues contentvalues = new ContentValues();

		contentvalues.put("partyId", data.getPartyId());
		contentvalues.put("billDate", data.getBillDate());
		contentvalues.put("dueDate", data.getDueDate());
		contentvalues.put("createDate", data.getCreateDate());

		contentvalues.put("billNumber", data.getBillNumber());
		contentvalues.put("docNumber", data.getDocNumber());

		// If building the JSON fails, the listItems column is left out of the update and keeps its
		// stored value.
		JSONObject json = new JSONObject();

		try {
			JSONArray jsonarray = new JSONArray(
					data.getListItems());
			json.put("listItems", jsonarray);
			contentvalues.put("listItems", json.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		contentvalues.put("totalQty", data.getTotalQty());
		contentvalues.put("totalNetAmount", data.getTotalNetAmount());
		contentvalues.put("vat", data.getVatPerc());

		contentvalues.put("isOnApproval", Boolean.toString(data.isOnApproval()));

		contentvalues.put("totalAmount", data.getTotalAmount());
		contentvalues.put("charges", data.getCharges());

		contentvalues.put("openingBalance", data.getOpeningBalance());
		contentvalues.put("totalBalance", data.getTotalBalance());
		contentvalues.put("vatAmount", data.getVatAmount());
		contentvalues.put("totalDiscount", data.getTotalDiscount());

		contentvalues.put("additionalTaxRate", data.getAdditionalTaxRate());
		contentvalues.put("additionalTaxAmount", data.getAdditionalTaxAmount());

		contentvalues.put("sGSTAmountTotal", data.getsGSTAmountTotal());
		contentvalues.put("cGSTAmountTotal", data.getcGSTAmountTotal());
		contentvalues.put("iGSTAmountTotal", data.getiGSTAmountTotal());
		// the round-off amount is kept in the extraGST1 column
		contentvalues.put("extraGST1", data.getRoundOff());
		contentvalues.put("extraGST2", data.getExtraGST2());
		contentvalues.put("isGST", Boolean.toString(data.isGST()));
		contentvalues.put("username", data.getUsername());
		contentvalues.put("new_id", data.getNewId());
		contentvalues.put("note", data.getNote());

		int status = database
				.update("NewPurchase",
						contentvalues,
						"_id = ?",
						new String[] { String.valueOf(data.getId()) });
		close();

		return status;
	}
    /**
    * Data access for purchase and payment rows. Every public method opens the database itself and
    * closes it before returning.
    */

	public ItemPurchase createItemPurchase(ItemPurchase data) {
		IdGen idGen = new IdGen("ItemPurchaseIdGen");

		Log.d("MyDataSource", "++++data=>" + data);

		// Id prefix follows the financial year of the created date
		if (data.getCreatedDate() < Util.getDateValue("01/04/2018")) {
			idGen.setFirstLetter("IP201718/");
		} else if (data.getCreatedDate() < Util.getDateValue("01/04/2019")) {
			idGen.setFirstLetter("IP201819/");
		} else if (data.getCreatedDate() < Util.getDateValue("01/04/2020")) {
			idGen.setFirstLetter("IP201920/");
		} else {
			idGen.setFirstLetter("IP" + getIdKeyByDate(data.getCreatedDate()));
		}

		// The prefix decides which stored generator is used. The local generator is replaced by
		// the one getPreviousID returns, and only the prefix is carried over from the branch
		// above.
		idGen = getPreviousID("ItemPurchaseIdGen", idGen.getFirstLetter());

		// The next id is drawn even when the caller already supplied one. The sequence still
		// advances and is saved below.
		String id = idGen.getNewID();

		if (data.getId() == null) {
			data.setId(id);
		}

		Log.d("MyDataSource", "++++data after id=>" + data);

		// A sequence of 1 or less means this prefix is being used for the first time, so its
		// generator row is created rather than updated. This must run before the insert so the
		// next call does not hand out the same id.
		if (idGen.getSequence() <= 1) {
			createID(idGen);
		} else {
			updateID(idGen);
		}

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
		values.put("partyIdORCustId",
				data.getPartyIdORCustId());
		values.put("status", data.getStatus());
		values.put("statusDate", data.getStatusDate());
		values.put("createdDate", data.getCreatedDate());
		// Flags are stored as the text "true" or "false". They are read back with
		// Boolean.parseBoolean, so null or any other text reads as false.
		values.put("isOrdered", Boolean.toString(data.isOrdered()));
		values.put("orderId", data.getOrderOrPurchaseId());
		values.put("extra1", data.getExtra1());
		values.put("extra2", data.getExtra2());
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
		values.put("iGSTRate", data
				.getiGSTRate());
		values.put("cGSTAmount", data.getcGSTAmount());
		values.put("sGSTAmount", data.getsGSTAmount());
		values.put("iGSTAmount",
				data.getiGSTAmount());
		values.put("extraGST1", data.getExtraGST1());
		values.put("extraGST2", data.getExtraGST2());
		values.put("isGST", Boolean.toString(data.isGST()));
		values.put("new_id", data.getNewId());

		long insertId = database.insert("ItemPurchase", null,
				values);
		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "_id = "
						+ insertId, null, null, null, null);
		cursor.close();
		close();
		return data;
	}	private ItemPurchase cursorToItemPurchase(Cursor cursor) {
		ItemPurchase data = new ItemPurchase();
		try {
			data.setId(cursor.getString(0));
			data.setItemId(cursor.getString(1));
			data.setDescription(cursor.getString(2));
			data.setQty(cursor.getDouble(3));
			data.setRate(cursor.getDouble(4));
			data.setPer(cursor.getString(5));
			data.setAmount(cursor.getDouble(6));
			data.setBillNum(cursor.getString(7));
			data.setPartyIdORCustId(cursor.getString(8));
			data.setStatus(cursor.getString(9));
			data.setStatusDate(cursor.getLong(10));
			data.setCreatedDate(cursor.getLong(11));
			data.setOrdered(Boolean.parseBoolean(cursor.getString(12)));
			data.setOrderOrPurchaseId(cursor.getString(13));
			data.setExtra1(cursor.getString(14));
			data.setExtra2(cursor.getString(15));
			data.setExtra3(cursor.getDouble(16));
			data.setInvoiceID(cursor.getString(17));
			data.setDiscountRate(cursor.getDouble(18));
			data.setDiscountAmount(cursor.getDouble(19));
			data.setVatRate(cursor.getDouble(20));
			data.setVatAmount(cursor.getDouble(21));
			data.setAdditionalTaxRate(cursor.getDouble(22));
			data.setAdditionalTaxAmount(cursor.getDouble(23));
			data.setTotalTax(cursor.getDouble(24));
			data.setAmountBeforeDiscount(cursor.getDouble(25));
			data.setAmountAfterDiscount(cursor.getDouble(26));

			data.setHsnCode(cursor.getString(27));
			data.setcGSTRate(cursor.getDouble(28));
			data.setsGSTRate(cursor.getDouble(29));
			data.setiGSTRate(cursor.getDouble(30));
			data.setcGSTAmount(cursor.getDouble(31));
			data.setsGSTAmount(cursor.getDouble(32));
			data.setiGSTAmount(cursor.getDouble(33));
			data.setExtraGST1(cursor.getDouble(34));
			data.setExtraGST2(cursor.getDouble(35));
			data.setGST(Boolean.parseBoolean(cursor.getString(36)));
			data.setNewId(cursor.getLong(37));

			data.setItemName(getItemById(data.getItemId()).getName());

			// The item's HSN code overwrites the one read from the row, so the stored hsnCode
			// column is never returned.
			Item item = getItemById(data.getItemId());
			data.setItemName(item.getName());
			data.setHsnCode(item.getHsnCode());
			data.setItemIdNew(item.getNewId());

			Log.d("MyDataSource", "++++database itemPurchase:" + data);
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	public void deleteItemPurchase(ItemPurchase data) {
		open();
		String id = data.getId();
		Log.d("MyDataSource", "Deleting itemPurchase +" + id);
		database.delete("ItemPurchase", "_id = ?",
				new String[] { String.valueOf(id) });
		close();
	}

	public void deleteItemPurchaseByID(String id) {
		open();
		Log.d("MyDataSource", "Deleting itemPurchase +" + id);
		int result = database.delete("ItemPurchase",
				"_id = ?", new String[] { String.valueOf(id) });

		Log.d("MyDataSource", "Deleted itemPurchase records :+" + result);

		close();
	}

	public void deleteMultipleItemPurchase(List<ItemPurchase> list) {
		for (int i = 0; i < list.size(); i++) {
			deleteItemPurchase(list.get(i));
		}
	}

	public List<ItemPurchase> getAllItemPurchase() {
		open();
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, null, null, null, null, null);

		// The list can contain null entries for rows that could not be converted.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase data = cursorToItemPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}

	public List<ItemPurchase> getAllItemPurchaseStockBetweenDate(
			long fromdate, long todate) {
		open();
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		// Both date bounds are inclusive. The SQL '=' on status is case-sensitive, unlike the
		// equalsIgnoreCase check in getAllItemPurchaseStock, so "stock" rows appear there but not
		// here.
		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "status"
						+ " = 'Stock' and " + "statusDate" + " >= "
						+ fromdate + " and " + "statusDate"
						+ " <= " + todate, new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase data = cursorToItemPurchase(cursor);
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}
	public List<ItemReturn> getAllItemPurchaseReturnListWithABill() {
		open();
		List<ItemReturn> list = new ArrayList<ItemReturn>();

		// One entry per orderId, with amount summed over its returned rows. statusDate is a bare
		// column in an aggregate, so SQLite takes it from one row of the group, not necessarily
		// the earliest or latest.
		Cursor cursor = database.rawQuery("SELECT orderId, statusDate, SUM(amount) FROM ItemPurchase"
				+ " WHERE status = 'Returned' GROUP BY orderId", null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemReturn data = new ItemReturn();
            data.setOrderOrPurchaseID(cursor.getString(0));
            data.setDate(cursor.getLong(1));
            data.setTotal(cursor.getDouble(2));
            // Returns with no orderId, or an empty one, are dropped because there is no purchase
            // to resolve the party from.
            if(data.getOrderOrPurchaseID()!=null && !data.getOrderOrPurchaseID().equalsIgnoreCase("")) {

                data.setPartyName(getPartyByID(getNewPurchaseByID(data.getOrderOrPurchaseID()).getPartyId()).getSellerShopName());
                data.setPartyId(getPartyByID(getNewPurchaseByID(data.getOrderOrPurchaseID()).getPartyId()).getId());

                list.add(data);
            }
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}

	/**
	 * A null id list gives an empty result. An id with no row adds a null entry, so the result
	 * keeps the same size and order as ids.
	 */
	public List<ItemPurchase> getItemPurchaseListByIds(ArrayList<String> ids) {

		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				ItemPurchase itemPurchase = getItemPurchaseByID(ids.get(i));

				list.add(itemPurchase);
			}
		}
		return list;
	}

	/**
	 * A null item list gives an empty result. Rows that failed conversion are skipped, and status
	 * is matched case-insensitively.
	 */
	public List<ItemPurchase> getAllItemPurchaseStock(ArrayList<Item> items) {
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				List<ItemPurchase> tempList = getAllItemPurchaseByItemID(items
						.get(i).getId());
				for (int j = 0; j < tempList.size(); j++) {
					ItemPurchase one = tempList.get(j);
					if (one != null) {
						if (one.getStatus().equalsIgnoreCase("Stock")) {
							list.add(one);
						}
					}
				}
			}
		}
		return list;
	}

	public List<ItemPurchase> getAllItemPurchaseStockByItemID(String itemID) {
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		List<ItemPurchase> tempList = getAllItemPurchaseByItemID(itemID);
		for (int j = 0; j < tempList.size(); j++) {
			ItemPurchase one = tempList.get(j);
			if (one != null) {
				if (one.getStatus().equalsIgnoreCase("Stock")) {
					list.add(one);
				}
			}
		}

		return list;
	}

	public ItemPurchase getItemPurchaseByID(String id) {
		open();
		System.out.println("++++getItemPurchaseByID id=" + id);
		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "_id=?",
				new String[] { id }, null, null, null);

		// When no row matches, the cursor has no current row. The conversion then fails and this
		// method returns null.
		cursor.moveToFirst();
		ItemPurchase data = cursorToItemPurchase(cursor);

		cursor.close();
		close();

		if (data != null) {
			data.setItemName(getItemById(data.getItemId()).getName());
		}

		return data;
	}

	public List<ItemPurchase> getAllItemPurchaseByItemID(String itemId) {
		open();
		List<ItemPurchase> list = new ArrayList<ItemPurchase>();

		Cursor cursor = database.query("ItemPurchase",
				ItemPurchase.Table.allColumns, "itemId=?",
				new String[] { itemId }, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase data = cursorToItemPurchase(cursor);
			if (data != null) {
				data.setItemName(getItemById(data.getItemId()).getName());
			}
			list.add(data);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return list;
	}

	/**
	 * Returns the number of rows changed, which is 0 when no row has this id. Every column is
	 * overwritten, including _id with the same value.
	 */
	public int updateItemPurchase(ItemPurchase data) {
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
		values.put("partyIdORCustId",
				data.getPartyIdORCustId());
		values.put("status", data.getStatus());
		values.put("statusDate", data.getStatusDate());
		values.put("createdDate", data.getCreatedDate());
		values.put("isOrdered", Boolean.toString(data.isOrdered()));
		values.put("orderId", data.getOrderOrPurchaseId());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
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
		values.put("iGSTRate", data
				.getiGSTRate());
		values.put("cGSTAmount", data.getcGSTAmount());
		values.put("sGSTAmount", data.getsGSTAmount());
		values.put("iGSTAmount",
				data.getiGSTAmount());
		values.put("extraGST1", data.getExtraGST1());
		values.put("extraGST2", data.getExtraGST2());
		values.put("isGST", Boolean.toString(data.isGST()));
		values.put("new_id", data.getNewId());

		int result = database.update("ItemPurchase", values,
				"_id = ?", new String[] { String.valueOf(data.getId()) });
		close();
		return result;
	}



	/**
	 * Uses the same id scheme as createItemPurchase, with a PP prefix taken from the payment date
	 * instead of the created date.
	 */
	public PaymentDetails createPaymentDetails(PaymentDetails data) {
		IdGen idGen = new IdGen("PaymentDetailsIdGen");

		Log.d("MyDataSource", "++++data=>" + data);

		// Id prefix follows the financial year of the payment date
		if (data.getDate() < Util.getDateValue("01/04/2018")) {
			idGen.setFirstLetter("PP201718/");
		} else if (data.getDate() < Util.getDateValue("01/04/2019")) {
			idGen.setFirstLetter("PP201819/");
		} else if (data.getDate() < Util.getDateValue("01/04/2020")) {
			idGen.setFirstLetter("PP201920/");
		} else {
			idGen.setFirstLetter("PP" + getIdKeyByDate(data.getDate()));
		}

		idGen = getPreviousID("PaymentDetailsIdGen", idGen.getFirstLetter());

		String id = idGen.getNewID();

		if (data.getId() == null) {
			data.setId(id);
		}

		Log.d("MyDataSource", "++++data after id=>" + data);

		if (idGen.getSequence() <= 1) {
			createID(idGen);
		} else {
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
		values.put("isPayBalanceFineWtAsAmount", Boolean.toString(data.isPayBalanceFineWtAsAmount()));
		values.put("isFullyPaid", Boolean.toString(data.isFullyPaid()));
		values.put("partyID", data.getPartyID());
		values.put("galltiWt", data.getGattiWt());
		values.put("meltPerc", data.getMeltPerc());
		values.put("netBalance", data.getNetBalance());

		// The payment list is stored wrapped as {"list":[...]}, which cursorToPaymentDetails
		// expects. If building it fails, the list column is left out of the insert.
		JSONObject jObject = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray(data.getPaymentList());
            jObject.put("list",jsonArray );
			values.put("list", jObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		values.put("settlement", data.getSettlement());
		values.put("transactionOrCheckID", data.getTransactionOrCheckID());
		values.put("bankName", data.getBankName());
		values.put("new_id", data.getNewId());
        // Payment ids are stored wrapped as {"paymentIds":[...]} in payment_ids.
        JSONObject paymentIds = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(data.getPaymentId());
            paymentIds.put("paymentIds",jsonArray );
            values.put("payment_ids", paymentIds.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

		long insertId = database.insert("PaymentDetails", null,
				values);
		Cursor cursor = database.query("PaymentDetails",
				PaymentDetails.Table.allColumns, "_id = "
						+ insertId, null, null, null, null);
		cursor.close();
		close();
		return data;
	}

	/**
	 * The index i walks the columns in the order of PaymentDetails.Table.allColumns. Adding or
	 * moving a column means changing both places.
	 */
	private PaymentDetails cursorToPaymentDetails(Cursor cursor) {
		PaymentDetails data = new PaymentDetails();
		int i = 0;
		data.setId(cursor.getString(i++));
		data.setPurchaseID(cursor.getString(i++));
		data.setTotalAmount(cursor.getDouble(i++));
		data.setDate(cursor.getLong(i++));
		data.setPurchaseAs(cursor.getString(i++));
		data.setPaymentMethod(cursor.getString(i++));
		data.setPaidAmount(cursor.getDouble(i++));
		data.setBalance(cursor.getDouble(i++));
		data.setRate(cursor.getDouble(i++));
		data.setTotalFineWt(cursor.getDouble(i++));
		data.setPaidFineWt(cursor.getDouble(i++));
		data.setBalanceFineWt(cursor.getDouble(i++));
		data.setPayBalanceFineWtAsAmount(Boolean.parseBoolean(cursor.getString(i++)));
		data.setFullyPaid(Boolean.parseBoolean(cursor.getString(i++)));
		data.setPartyID(cursor.getString(i++));
		data.setGattiWt(cursor.getDouble(i++));
		data.setMeltPerc(cursor.getDouble(i++));
		data.setNetBalance(cursor.getDouble(i++));
		try {
			// i++ is evaluated before parsing, so a parse failure still moves past this column and
			// the fields after it stay aligned.
			JSONObject json = new JSONObject(cursor.getString(i++));
			JSONArray jsonArray = json.optJSONArray("list");
			ArrayList<String> paymentList = new ArrayList<>();
			for(int j = 0; j< jsonArray.length(); j++) {
				paymentList.add(jsonArray.optString(j));
			}
			data.setPaymentList(paymentList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the list column could not be parsed, the payment list keeps whatever value a new
		// PaymentDetails has.
		data.setSettlement(cursor.getDouble(i++));
		data.setTransactionOrCheckID(cursor.getString(i++));
		data.setBankName(cursor.getString(i++));
		data.setNewId(cursor.getLong(i++));
		try {
			String paymentId = cursor.getString(i++);
			// A null or empty payment_ids column leaves the payment ids unset instead of setting
			// an empty list.
			if(paymentId != null && !paymentId.isEmpty()) {
				JSONObject json = new JSONObject(paymentId);
				JSONArray jsonArray = json.optJSONArray("paymentIds");
				ArrayList<Long> paymentIds = new ArrayList<>();
				for(int j = 0; j< jsonArray.length(); j++) {
					paymentIds.add(jsonArray.optLong(j));
				}
				data.setPaymentId(paymentIds);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("MyDataSource", "++++database payment:" + data);

		return data;
	}

	public void deletePaymentDetails(PaymentDetails data) {
		open();
		String id = data.getId();
		Log.d("MyDataSource", "Deleting payment +" + id + " " + data.getId());
		database.delete("PaymentDetails", "_id = ?",
				new String[] { String.valueOf(id) });
		close();
	}

	/**
	 * Each row is deleted with its own open and close. A failure part way leaves the earlier rows
	 * already deleted.
	 */
	public void deleteMultiplePaymentDetails(List<PaymentDetails> list) {
		for (int i = 0; i < list.size(); i++) {
			deletePaymentDetails(list.get(i));
		}
	}


    /**
    * Each public method opens the database itself and closes it before returning.
    */


    /**
     * Reads columns by position, not by name. Indexes 0 to 23 are PaymentDetails.Table.allColumns,
     * 24 to 52 are NewPurchase.Table.allColumns, and 53 is sellerShopName. This holds only while
     * the SELECT lists in getAllPaymentDetails and getAllPaymentDetailsForParty keep that order
     * and those arrays keep those lengths. Adding a column to either table shifts every later
     * index.
     */
    private PaymentDetails cursorToPaymentDetailsNewPurchaseParty(Cursor cursor) {
        PaymentDetails paymentDetails = new PaymentDetails();
        paymentDetails.setId(cursor.getString(0));
        paymentDetails.setPurchaseID(cursor.getString(1));
        paymentDetails.setTotalAmount(cursor.getDouble(2));
        paymentDetails.setDate(cursor.getLong(3));
        paymentDetails.setPurchaseAs(cursor.getString(4));
        paymentDetails.setPaymentMethod(cursor.getString(5));
        paymentDetails.setPaidAmount(cursor.getDouble(6));
        paymentDetails.setBalance(cursor.getDouble(7));
        paymentDetails.setRate(cursor.getDouble(8));
        paymentDetails.setTotalFineWt(cursor.getDouble(9));
        paymentDetails.setPaidFineWt(cursor.getDouble(10));
        paymentDetails.setBalanceFineWt(cursor.getDouble(11));
        paymentDetails.setPayBalanceFineWtAsAmount(Boolean.parseBoolean(cursor.getString(12)));
        paymentDetails.setFullyPaid(Boolean.parseBoolean(cursor.getString(13)));
        paymentDetails.setPartyID(cursor.getString(14));
        paymentDetails.setGattiWt(cursor.getDouble(15));
        paymentDetails.setMeltPerc(cursor.getDouble(16));
        paymentDetails.setNetBalance(cursor.getDouble(17));
        try {
            // If the column is null or has no "list" array, the exception is caught and
            // paymentList stays unset rather than empty. The key "list" must match the one written
            // in updatePaymentDetails.
            JSONObject paymentListObj = new JSONObject(cursor.getString(18));
            JSONArray paymentListJsonArray = paymentListObj.optJSONArray("list");
            ArrayList<String> paymentList = new ArrayList<>();
            for (int i = 0; i < paymentListJsonArray.length(); i++) {
                paymentList.add(paymentListJsonArray.optString(i));
            }
            paymentDetails.setPaymentList(paymentList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        paymentDetails.setSettlement(cursor.getDouble(19));
        paymentDetails.setTransactionOrCheckID(cursor.getString(20));
        paymentDetails.setBankName(cursor.getString(21));
        paymentDetails.setNewId(cursor.getLong(22));
        try {
            String jsonPaymentId = cursor.getString(23);
            // A null or empty payment_ids column leaves paymentId unset. Only non-empty text is
            // parsed.
            if (jsonPaymentId != null && !jsonPaymentId.isEmpty()) {
                JSONObject jsonObject = new JSONObject(jsonPaymentId);
                JSONArray jsonPaymentIds = jsonObject.optJSONArray("paymentIds");
                ArrayList<Long> paymentIdList = new ArrayList<Long>();
                for (int i = 0; i < jsonPaymentIds.length(); i++) {
                    paymentIdList.add(jsonPaymentIds.optLong(i));
                }
                paymentDetails.setPaymentId(paymentIdList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("MyDataSource", "++++database payment:" + paymentDetails);
        /*2nd NewPurchase */
        NewPurchase newPurchase = new NewPurchase();
        newPurchase.setId(cursor.getString(24));
        newPurchase.setPartyId(cursor.getString(25));
        newPurchase.setBillDate(cursor.getLong(26));
        newPurchase.setDueDate(cursor.getLong(27));
        newPurchase.setCreateDate(cursor.getLong(28));
        newPurchase.setBillNumber(cursor.getString(29));
        newPurchase.setDocNumber(cursor.getString(30));
        try {
            // Same rule as the payment list: unparseable or missing "listItems" leaves listItems
            // unset, and the remaining fields are still filled.
            JSONObject listObj = new JSONObject(cursor.getString(31));
            JSONArray listItemsJsonArray = listObj.optJSONArray("listItems");
            ArrayList<String> listItems = new ArrayList<>();
            for (int i = 0; i < listItemsJsonArray.length(); i++) {
                listItems.add(listItemsJsonArray.optString(i));
            }
            newPurchase.setListItems(listItems);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        newPurchase.setTotalQty(cursor.getDouble(32));
        newPurchase.setTotalNetAmount(cursor.getDouble(33));
        newPurchase.setVatPerc(cursor.getDouble(34));
        newPurchase.setOnApproval(Boolean.parseBoolean(cursor.getString(35)));
        newPurchase.setTotalAmount(cursor.getDouble(36));
        newPurchase.setCharges(cursor.getDouble(37));
        newPurchase.setOpeningBalance(cursor.getDouble(38));
        newPurchase.setTotalBalance(cursor.getDouble(39));
        newPurchase.setVatAmount(cursor.getDouble(40));
        newPurchase.setTotalDiscount(cursor.getDouble(41));
        newPurchase.setAdditionalTaxRate(cursor.getDouble(42));
        newPurchase.setAdditionalTaxAmount(cursor.getDouble(43));
        newPurchase.setcGSTAmountTotal(cursor.getDouble(44));
        newPurchase.setsGSTAmountTotal(cursor.getDouble(45));
        newPurchase.setiGSTAmountTotal(cursor.getDouble(46));
        newPurchase.setRoundOff(cursor.getDouble(47));
        newPurchase.setExtraGST2(cursor.getDouble(48));
        newPurchase.setGST(Boolean.parseBoolean(cursor.getString(49)));
        newPurchase.setUsername(cursor.getString(50));
        newPurchase.setNewId(cursor.getLong(51));
        newPurchase.setNote(cursor.getString(52));

        // A blank username, or the literal text "null", is replaced by the admin user's username.
        // This means the returned purchase always carries some username.
        if (newPurchase.getUsername() == null || newPurchase.getUsername().trim().isEmpty() ||
                newPurchase.getUsername().equalsIgnoreCase("null")) {
            newPurchase.setUsername(getAdminUser().getUsername());
        }
        Log.d("MyDataSource", "++++database newPurchase:" + newPurchase);
        paymentDetails.setPurchase(newPurchase);

        paymentDetails.setSellerShopName(cursor.getString(53));

        return paymentDetails;
    }

    public List<PaymentDetails> getAllPaymentDetails() {
        String selectColumns = "";
        // The order built here (payment columns, then purchase columns, then c.sellerShopName) is
        // the order the positional reader expects. Each entry ends with ", ", and the final
        // sellerShopName closes the list without a trailing comma.
        for (int i = 0; i < PaymentDetails.Table.allColumns.length; i++) {
            selectColumns += "p." + PaymentDetails.Table.allColumns[i] + ", ";
        }
        for (int i = 0; i < NewPurchase.Table.allColumns.length; i++) {
            selectColumns += "s." + NewPurchase.Table.allColumns[i] + ", ";
        }
        selectColumns += "c.sellerShopName";

        // The implicit inner join drops any payment whose party or purchase row is missing.
        // Results are newest first by payment date.
        String selectQuery = "SELECT " + selectColumns + " FROM PaymentDetails p, NewPurchase s, Party c "
                + " where p.partyID = c._id and p.purchaseID = s._id order by p.date DESC";
        Log.d("MyDataSource", "MY_QUERY=" + selectQuery);
        open();

        List<PaymentDetails> paymentDetailsList = new ArrayList<>();

        Cursor cursor = database.rawQuery(selectQuery, null);

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetails paymentDetails = cursorToPaymentDetailsNewPurchaseParty(cursor);
            paymentDetailsList.add(paymentDetails);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return paymentDetailsList;
    }

    public List<PaymentDetails> getAllPaymentDetailsBetweenDate(long fromDate, long toDate) {
        open();

        List<PaymentDetails> paymentDetailsList = new ArrayList<>();

        // Both bounds are inclusive. The values are long literals placed into the SQL text, and
        // there are no bind arguments.
        Cursor cursor = database.query("PaymentDetails", PaymentDetails.Table.allColumns,
                "date >= " + fromDate + " and date <= " + toDate, new String[]{},
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Only PaymentDetails columns are selected here, so the single-table reader is used
            // and no purchase or shop name is attached.
            PaymentDetails paymentDetails = cursorToPaymentDetails(cursor);
            paymentDetailsList.add(paymentDetails);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return paymentDetailsList;
    }

    public List<PaymentDetails> getPaymentDetailsByPurchaseID( String purchaseID) {
        open();

        List<PaymentDetails> paymentDetailsList = new ArrayList<>();

        Cursor cursor = database.query("PaymentDetails", PaymentDetails.Table.allColumns, "purchaseID=?", new String[]{purchaseID}, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetails paymentDetails = cursorToPaymentDetails(cursor);
            paymentDetailsList.add(paymentDetails);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return paymentDetailsList;
    }

    public List<PaymentDetails> getAllPaymentDetailsForFullPaid() {
        open();

        List<PaymentDetails> paymentDetailsList = new ArrayList<>();

        // Flags are stored as the text "true" or "false", written by Boolean.toString, so the
        // filter must match that exact text.
        Cursor cursor = database.query("PaymentDetails", PaymentDetails.Table.allColumns, "isFullyPaid=?", new String[]{"true"}, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetails paymentDetails = cursorToPaymentDetails(cursor);
            paymentDetailsList.add(paymentDetails);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return paymentDetailsList;
    }
    public List<PaymentDetails> getAllPaymentDetailsForPartiallyPaid() {
        open();

        List<PaymentDetails> paymentDetailsList = new ArrayList<>();

        Cursor cursor = database.query("PaymentDetails", PaymentDetails.Table.allColumns, "isFullyPaid=?", new String[]{"false"}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetails paymentDetails = cursorToPaymentDetails(cursor);
            paymentDetailsList.add(paymentDetails);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return paymentDetailsList;
    }

    public List<PaymentDetails> getAllPaymentDetailsForParty(String partyID) {
        String selectColumns = "";
        for (int i = 0; i < PaymentDetails.Table.allColumns.length; i++) {
            selectColumns += "p." + PaymentDetails.Table.allColumns[i] + ", ";
        }
        for (int i = 0; i < NewPurchase.Table.allColumns.length; i++) {
            selectColumns += "s." + NewPurchase.Table.allColumns[i] + ", ";
        }
        selectColumns += "c.sellerShopName";

        String where = "p.partyID = c._id and p.purchaseID = s._id and p.partyID = ?";
        String selectQuery = "SELECT " + selectColumns + " FROM PaymentDetails p, NewPurchase s, Party c  where " + where;
        Log.d("MyDataSource", "MY_QUERY=" + selectQuery);
        open();

        List<PaymentDetails> paymentDetailsList = new ArrayList<>();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(partyID)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetails paymentDetails = cursorToPaymentDetailsNewPurchaseParty(cursor);
            paymentDetailsList.add(paymentDetails);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return paymentDetailsList;
    }


    public int updatePaymentDetails(PaymentDetails paymentDetails) {
        open();

        ContentValues values = new ContentValues();
        values.put("purchaseID", paymentDetails.getPurchaseID());
        values.put("totalAmount", paymentDetails.getTotalAmount());
        values.put("date", paymentDetails.getDate());
        values.put("purchaseAs", paymentDetails.getPurchaseAs());
        values.put("paymentMethod", paymentDetails.getPaymentMethod());
        values.put("paidAmount", paymentDetails.getPaidAmount());
        values.put("balance", paymentDetails.getBalance());
        values.put("rate", paymentDetails.getRate());
        values.put("totalFineWt", paymentDetails.getTotalFineWt());
        values.put("paidFineWt", paymentDetails.getPaidFineWt());
        values.put("balanceFineWt", paymentDetails.getBalanceFineWt());
        // Booleans are written as text and read back with Boolean.parseBoolean, so any other
        // stored text reads as false.
        values.put("isPayBalanceFineWtAsAmount", Boolean.toString(paymentDetails.isPayBalanceFineWtAsAmount()));
        values.put("isFullyPaid", Boolean.toString(paymentDetails.isFullyPaid()));
        values.put("partyID", paymentDetails.getPartyID());
        values.put("galltiWt", paymentDetails.getGattiWt());
        values.put("meltPerc", paymentDetails.getMeltPerc());
        values.put("netBalance", paymentDetails.getNetBalance());
        JSONObject paymentListObj = new JSONObject();
        try {
            // If building the JSON fails, "list" is left out of the values and the row keeps its
            // previous list.
            paymentListObj.put("list", new JSONArray(paymentDetails.getPaymentList()));
            values.put("list", paymentListObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("settlement", paymentDetails.getSettlement());
        values.put("transactionOrCheckID", paymentDetails.getTransactionOrCheckID());
        values.put("bankName", paymentDetails.getBankName());
        values.put("new_id", paymentDetails.getNewId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("paymentIds", new JSONArray(paymentDetails.getPaymentId()));
            values.put("payment_ids", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // database.update returns the number of rows changed, not an id. It returns 0 when no row
        // has this _id.
        int rowsAffected = database.update("PaymentDetails", values, "_id = ?",
                new String[]{String.valueOf(paymentDetails.getId())});

        close();
        return rowsAffected;
    }

    /**
     * Picks the id prefix from the bill date. Every bill before the 01/04/2018 boundary shares
     * "S201718/", whatever its real year. From 01/04/2020 on, the prefix is computed, so a bill
     * from May 2021 gets "S202122/". Each prefix keeps its own sequence.
     */
    public String getNewItemSaleID(long billDate) {
        IdGen idGen = new IdGen("NewSaleIdGen");
        if (billDate < Util.getDateValue("01/04/2018")) {
            idGen.setFirstLetter("S201718/");
        } else if (billDate < Util.getDateValue("01/04/2019")) {
            idGen.setFirstLetter("S201819/");
        } else if (billDate < Util.getDateValue("01/04/2020")) {
            idGen.setFirstLetter("S201920/");
        } else {
            idGen.setFirstLetter("S" + getIdKeyByDate(billDate));
        }
        Log.d("MyDataSource", "getNewItemSaleID getFirstLetter:: " + idGen.getFirstLetter());
        idGen = getPreviousID("NewSaleIdGen", idGen.getFirstLetter());
        String id = idGen.getNewID();
        // A sequence of 1 or less is treated as the first use of this prefix, so a new generator
        // row is created. Higher values update the existing row.
        if (idGen.getSequence() <= 1) {
            createID(idGen);
        } else {
            updateID(idGen);
        }
        Log.d("MyDataSource", "getNewItemSaleID id:: " + id);
        return id;
    }

    public int getCurrentInvoiceNum(long billDate) {
        IdGen idGen = new IdGen("NewSaleIdGen");
        if (billDate < Util.getDateValue("01/04/2018")) {
            idGen.setFirstLetter("S201718/");
        } else if (billDate < Util.getDateValue("01/04/2019")) {
            idGen.setFirstLetter("S201819/");
        } else if (billDate < Util.getDateValue("01/04/2020")) {
            idGen.setFirstLetter("S201920/");
        } else {
            idGen.setFirstLetter("S" + getIdKeyByDate(billDate));
        }

        // Only the sequence of the stored generator for this prefix is used. The locally built
        // IdGen serves only to compute the prefix.
        idGen = getPreviousID("NewSaleIdGen", idGen.getFirstLetter());
        // Returns 0 when no generator exists yet for the prefix, or when its sequence is not
        // positive.
        if (idGen != null && idGen.getSequence() > 0)
            return idGen.getSequence();
        return 0;
    }

    //April 2017 to March 2018 gives "201718/"
    private String getIdKeyByDate(long billDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(billDate);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        String idKey = "";
        if (month < 4) { // less than April
            String nextYear = String.valueOf(year);
            idKey = String.valueOf(year - 1) + nextYear.substring(2) + "/";
        } else { // April and greater than April
            String nextYear = String.valueOf(year + 1);
            idKey = String.valueOf(year) + nextYear.substring(2) + "/";
        }
        Log.d("MyDataSource", "getIdKeyByDate :: " + idKey);

        return idKey;
    }

    public long getCurrentNewItemSaleID(long billDate) {
        IdGen idGen = new IdGen("NewSaleIdGen");
        if (billDate < Util.getDateValue("01/04/2018")) {
            idGen.setFirstLetter("S201718/");
        } else if (billDate < Util.getDateValue("01/04/2019")) {
            idGen.setFirstLetter("S201819/");
        } else if (billDate < Util.getDateValue("01/04/2020")) {
            idGen.setFirstLetter("S201920/");
        } else {
            idGen.setFirstLetter("S" + getIdKeyByDate(billDate));
        }
        idGen = getPreviousID("NewSaleIdGen", idGen.getFirstLetter());
        return idGen.getSequence();
    }


    /**
     * Rolls the sequence back only when the deleted sale is the last id issued for its prefix,
     * compared ignoring case. deletingNewSaleId must not be null. The lowered value is saved only
     * if it is still above 1. For example, deleting ".../5" stores 4, but if the last id was 2,
     * the drop to 1 is never written.
     */
    public void updateLastNewSaleIDOnLastRecordDeleted(String deletingNewSaleId, long billDate) {
        Log.d("MyDataSource", "getDeleteLastNewSaleIDOnLastRecordDeleted:: deletingNewSaleId=" + deletingNewSaleId);
        IdGen idGen = new IdGen("NewSaleIdGen");
        if (billDate < Util.getDateValue("01/04/2018")) {
            idGen.setFirstLetter("S201718/");
        } else if (billDate < Util.getDateValue("01/04/2019")) {
            idGen.setFirstLetter("S201819/");
        } else if (billDate < Util.getDateValue("01/04/2020")) {
            idGen.setFirstLetter("S201920/");
        } else {
            idGen.setFirstLetter("S" + getIdKeyByDate(billDate));
        }

        idGen = getPreviousID("NewSaleIdGen", idGen.getFirstLetter());
        // lastID may be null when nothing has been issued for this prefix. In that case, nothing
        // is changed.
        String lastID = idGen.getLastID();
        Log.d("MyDataSource", "getDeleteLastNewSaleIDOnLastRecordDeleted:: lastID=" + lastID);
        if (lastID != null && deletingNewSaleId.equalsIgnoreCase(lastID)) {
            Log.d("MyDataSource", "getDeleteLastNewSaleIDOnLastRecordDeleted:: prev idGen.getSequence()=" + idGen.getSequence());
            idGen.setSequence(idGen.getSequence() - 1);
            Log.d("MyDataSource", "getDeleteLastNewSaleIDOnLastRecordDeleted:: updated idGen.getSequence()=" + idGen.getSequence());
            if (idGen.getSequence() > 1) {
                updateID(idGen);
                Log.d("MyDataSource", "getDeleteLastNewSaleIDOnLastRecordDeleted:: updated ID for next use");
            }
        }
    }

    /**
     * Always changes the "S201718/" generator, whatever the current date. A value of 1 or less is
     * ignored without any error.
     */
    public void updateInvoiceNumberByAdmin(int newInvoiceId) throws Exception {
        Log.d("MyDataSource", "updateInvoiceNumberByAdmin:: new id=" + newInvoiceId);
        IdGen idGen = new IdGen("NewSaleIdGen");
        idGen.setFirstLetter("S201718/");
        idGen = getPreviousID("NewSaleIdGen", idGen.getFirstLetter());
        Log.d("MyDataSource", "updateInvoiceNumberByAdmin:: lastID=" + idGen.getLastID());
        idGen.setSequence(newInvoiceId);
        Log.d("MyDataSource", "updateInvoiceNumberByAdmin:: updated idGen.getSequence()=" + idGen.getSequence());
        if (idGen.getSequence() > 1) {
            updateID(idGen);
            Log.d("MyDataSource", "updateInvoiceNumberByAdmin:: updated ID for next use");
        }
    }

    public NewSale createNewSale(NewSale newSale) {
        open();
        ContentValues values = new ContentValues();
        Log.d("MyDataSource", "+++++createNewSale id=" + newSale.getId());
        // The primary key is the sale's own string id, not a generated rowid.
        values.put("_id", newSale.getId());
        values.put("partyId", newSale.getCustomerId());
        values.put("billDate", newSale.getBillDate());
        values.put("dueDate", newSale.getDueDate());
        values.put("createDate", newSale.getCreateDate());
        JSONArray listItemsJsonArray = null;
        JSONObject listObj = new JSONObject();
        try {
            listItemsJsonArray = new JSONArray(newSale.getListItems());
            listObj.put("listItems", listItemsJsonArray);
            values.put("listItems", listObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("totalQty", newSale.getTotalQty());
        values.put("totalNetAmount", newSale.getTotalNetAmount());
        values.put("vat", newSale.getVatAmount());
        values.put("totalAmount", newSale.getTotalAmount());
        values.put("receivableAmount", newSale.getReceivableAmount());
        values.put("invoiceNum", newSale.getInvoiceNum());
        values.put("charges", newSale.getCharges());
        values.put("openingBalance", newSale.getOpeningBalance());
        values.put("totalBalance", newSale.getTotalBalance());
        values.put("packages", newSale.getPackages());
        values.put("transport", newSale.getTransport());
        values.put("LRNum", newSale.getLRNum());
        values.put("extra1", newSale.getExtra1());
        // the generic extra columns hold the discount, order id, round-off and item purchase total
        values.put("extra2", newSale.getTotalDiscount());
        values.put("extra3", newSale.getOrderId());
        values.put("extra4", newSale.getExtra4());
        values.put("additionalTaxRate", newSale.getAdditionalTaxRate());
        values.put("additionalTaxAmount", newSale.getAdditionalTaxAmount());
        values.put("sGSTAmountTotal", newSale.getsGSTAmountTotal());
        values.put("cGSTAmountTotal", newSale.getcGSTAmountTotal());
        values.put("iGSTAmountTotal", newSale.getiGSTAmountTotal());
        values.put("extraGST1", newSale.getRoundOff());
        values.put("extraGST2", newSale.getTotalItemPurchaseAmount());
        values.put("isGST", Boolean.toString(newSale.isGST()));
        values.put("username", newSale.getUsername());
        values.put("new_id", newSale.getNewId());
        values.put("note", newSale.getNote());
        // The return value is the argument as passed in. Neither the insert result nor the
        // re-query result is copied into it.
        long insertId = database.insert("NewSale", null,
                values);
        Cursor cursor = database.query("NewSale",
                NewSale.Table.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.close();
        close();
        return newSale;
    }
    /**
    * Each public method opens the database and closes it before returning. Entries are read and
    * written as whole rows, mapped to model objects by column position.
    */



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
        newSaleData.put("vat", newSale.getVatAmount());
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


    // it's a helper class to create few query




    /**
     * Like every public method here, this opens the database itself and closes it before
     * returning. Callers must not rely on it staying open.
     */
    public List<PaymentDetailsSale> getAllPaymentDetailsSaleForPartiallyPaid() {
        open();
        List<PaymentDetailsSale> itemList = new ArrayList<PaymentDetailsSale>();

        // Booleans are stored as the text "true" or "false" via Boolean.toString. That is why the
        // filter compares against the string "false".
        Cursor cursor = database.query("PaymentDetailsSales",
                PaymentDetailsSale.Table.allColumns, "isFullyPaid=?", new String[]{"false"}, null,null,null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale paymentDetailsSale = cursorToPaymentDetailsSale(cursor);
            itemList.add(paymentDetailsSale);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return itemList;
    }


    /**
     * The columns are built in a fixed order: every PaymentDetailsSale column with prefix p, then
     * every NewSale column with prefix s, then c.partyName last.
     * cursorToPaymentDetailsSaleCustomerNewSale reads by position, so both must agree. For
     * example, with columns a, b and x the list is "p.a, p.b, s.x, c.partyName". Each loop leaves
     * a trailing ", " that the final column closes.
     */
    public List<PaymentDetailsSale> getAllPaymentDetailsSaleForParty(String partyId) {
        String the_selection_columns = "";
        for (int i = 0; i < PaymentDetailsSale.Table.allColumns.length; i++) {
            the_selection_columns = the_selection_columns + "p." + PaymentDetailsSale.Table.allColumns[i] + ", ";
        }
        for (int i = 0; i < NewSale.Table.allColumns.length; i++) {
            the_selection_columns = the_selection_columns + "s." + NewSale.Table.allColumns[i] + ", ";
        }
        the_selection_columns = the_selection_columns + "c.partyName";

        // This is an inner join. A payment row with no matching NewSale or Customer row is left
        // out of the result.
        String whereClause = "p.partyID = c._id"
                + " and " + "p.purchaseID = s._id"
                + " and p.partyID = ?";

        String MY_QUERY = "SELECT " + the_selection_columns +
                " FROM PaymentDetailsSales p, NewSale s, Customer c"
                + "  where " + whereClause;

        Log.d("MyDataSource", "MY_QUERY="+MY_QUERY);

        open();
        List<PaymentDetailsSale> itemList = new ArrayList<PaymentDetailsSale>();
        Cursor cursor = database.rawQuery(MY_QUERY, new String[]{String.valueOf(partyId)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale paymentDetailsSale = cursorToPaymentDetailsSaleCustomerNewSale(cursor);
            itemList.add(paymentDetailsSale);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return itemList;
    }

    public int updatePaymentDetailsSale(PaymentDetailsSale entity) {
        open();
        ContentValues values = new ContentValues();
        values.put("purchaseID", entity.getPurchaseID());
        values.put("totalAmount", entity.getTotalAmount());
        values.put("date", entity.getDate());
        values.put("purchaseAs", entity.getPurchaseAs());
        values.put("paymentMethod", entity.getPaymentMethod());
        values.put("paidAmount", entity.getPaidAmount());
        values.put("balance", entity.getBalance());
        values.put("rate", entity.getRate());

        values.put("totalFineWt", entity.getTotalFineWt());
        values.put("paidFineWt", entity.getPaidFineWt());
        values.put("balanceFineWt", entity.getBalanceFineWt());
        values.put("isPayBalanceFineWtAsAmount", Boolean.toString(entity.isPayBalanceFineWtAsAmount()));

        values.put("isFullyPaid", Boolean.toString(entity.isFullyPaid()));
        values.put("partyID", entity.getPartyID());
        // The column name is galltiWt, spelled differently from the getter. Keep that spelling to
        // match the table.
        values.put("galltiWt", entity.getGattiWt());
        values.put("meltPerc", entity.getMeltPerc());
        values.put("netBalance", entity.getNetBalance());


        // If building the JSON fails, "list" is left out of the values. The update then keeps the
        // column's previous contents instead of clearing it.
        JSONObject listObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(entity.getPaymentList());
            listObj.put("list", jsonArray);

            values.put("list", listObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("settlement", entity.getSettlement());
        values.put("transactionOrCheckID", entity.getTransactionOrCheckID());
        values.put("bankName", entity.getBankName());
        values.put("new_id", entity.getNewId());


        // Same rule as "list": a JSON failure leaves payment_ids unchanged in the row.
        JSONObject payObj = new JSONObject();
        try {
            JSONArray payArray = new JSONArray(entity.getPaymentId());
            payObj.put("paymentIds", payArray);
            values.put("payment_ids", payObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Returns 0 when no row has this _id. The _id itself is never changed by an update.
        int rowsAffected = database.update("PaymentDetailsSales", values,
                "_id = ?"
                , new String[]{String.valueOf(entity.getId())});
        close();
        return rowsAffected;
    }



    /////ShopProfile


    public ShopProfile createShopProfile(ShopProfile data) {

        IdGen idGener = new IdGen("ShopProfileIdGen");
        Log.d("MyDataSource", "++++data.getSellerShopName():"+data.getSellerShopName());
        Log.d("MyDataSource", "++++data=>" + data);
        // The ID prefix comes from the shop name.
        idGener.setFirstLetter(data.getSellerShopName());
        IdGen preIdGen = getPreviousID("ShopProfileIdGen", idGener.getFirstLetter());
        String newId = preIdGen.getNewID();
        // A caller-supplied ID is kept, but the counter below is still advanced either way.
        if (data.getId() == null)
            data.setId(newId);

        Log.d("MyDataSource", "++++data after id=>" + data);


        // Same create-or-advance rule as for orders: a sequence of 1 or less creates the counter
        // row, anything higher updates it.
        if (preIdGen.getSequence() <= 1) {
            createID(preIdGen);
        } else {
            updateID(preIdGen);
        }
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("sellerShopName", data.getSellerShopName());
        values.put("sellerPartyTIN", data.getSellerPartyTIN());
        values.put("partyName", data.getPartyName());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("partyPAN", data.getPartyPAN());
        // getAddress() and getAddressLocal() must both be non-null here, or the insert fails with
        // a NullPointerException.
        values.put("buildingArea", data.getAddress().getBuildingArea());
        values.put("city", data.getAddress().getCity());
        values.put("state", data.getAddress().getState());
        values.put("zipCode", data.getAddress().getZipCode());
        values.put("active", Boolean.toString(data.getAddress().isActive()));

        values.put("profileImage", GalleryUtil.getBytes(data.getBitmap()));
        values.put("signImage", GalleryUtil.getBytes(data.getSingature()));
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());


        values.put("sellerShopNameLocal", data.getSellerShopNameLocal());
        values.put("buildingAreaLocal", data.getAddressLocal().getBuildingArea());
        values.put("cityLocal", data.getAddressLocal().getCity());
        values.put("stateLocal", data.getAddressLocal().getState());
        values.put("zipCodeLocal", data.getAddressLocal().getZipCode());

        values.put("vat_TIN", data.getVat_TIN());
        values.put("cst_TIN", data.getCst_TIN());

        values.put("bankName", data.getBankName());
        values.put("accountNum", data.getAccountNum());
        values.put("accountHolderName", data.getAccountHolderName());
        values.put("branchName", data.getBranchName());
        values.put("ifsCode", data.getIfsCode());

        values.put("invoiceNote", data.getInvoiceNote());

        values.put("GSTIN", data.getGSTIN());
        values.put("stateCode", data.getAddress().getStateCode());
        values.put("new_id", data.getNewId());




        // The insert returns -1 on failure. Nothing checks it, and the method always returns the
        // object it was given rather than the stored row.
        long insertId = database.insert("ShopProfile", null, values);


        // The cursor is closed without being read, so this query does not affect the result.
        Cursor cursor = database.query("ShopProfile",
                ShopProfile.Table.allColumns, "_id"
                        + " = " + insertId, null, null, null, null);

        cursor.close();
        close();
        return data;
    }

    /**
     * Reads by column position, so indices 0 to 30 must follow the order of
     * ShopProfile.Table.allColumns exactly. Adding or reordering a column there shifts every field
     * after it.
     */
    private ShopProfile cursorToShopProfile(Cursor cursor) {
        ShopProfile shopProfile = new ShopProfile();
        shopProfile.setId(cursor.getString(0));
        shopProfile.setSellerShopName(cursor.getString(1));
        shopProfile.setSellerPartyTIN(cursor.getString(2));
        shopProfile.setPartyName(cursor.getString(3));
        shopProfile.setMobileNumber(cursor.getString(4));
        shopProfile.setPartyPAN(cursor.getString(5));

        Address address = new Address();
        address.setBuildingArea(cursor.getString(6));
        address.setCity(cursor.getString(7));
        address.setState(cursor.getString(8));
        address.setZipCode(cursor.getInt(9));
        address.setActive(Boolean.parseBoolean(cursor.getString(10)));

        shopProfile.setBitmap(GalleryUtil.getPhoto(cursor.getBlob(11)));
        shopProfile.setSingature(GalleryUtil.getPhoto(cursor.getBlob(12)));
        shopProfile.setExtra1(cursor.getString(13));
        shopProfile.setExtra2(cursor.getString(14));
        shopProfile.setSellerShopNameLocal(cursor.getString(15));


        Address addressLocal = new Address();
        addressLocal.setBuildingArea(cursor.getString(16));
        addressLocal.setCity(cursor.getString(17));
        addressLocal.setState(cursor.getString(18));
        addressLocal.setZipCode(cursor.getInt(19));

        shopProfile.setVat_TIN(cursor.getString(20));
        shopProfile.setCst_TIN(cursor.getString(21));

        shopProfile.setBankName(cursor.getString(22));
        shopProfile.setAccountNum(cursor.getString(23));
        shopProfile.setAccountHolderName(cursor.getString(24));
        shopProfile.setBranchName(cursor.getString(25));
        shopProfile.setIfsCode(cursor.getString(26));
        shopProfile.setInvoiceNote(cursor.getString(27));

        shopProfile.setGSTIN(cursor.getString(28));
        // The stateCode column belongs to the main address, not to the profile or the local
        // address. The local address gets no stateCode and no active flag.
        address.setStateCode(cursor.getString(29));
        shopProfile.setNewId(cursor.getLong(30));

        shopProfile.setAddress(address);
        shopProfile.setAddressLocal(addressLocal);

        return shopProfile;
    }


    public ShopProfile getShopProfile() {
        open();
        List<ShopProfile> itemList = new ArrayList<ShopProfile>();

        Cursor cursor = database.query("ShopProfile",
                ShopProfile.Table.allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ShopProfile shopProfile = cursorToShopProfile(cursor);
            itemList.add(shopProfile);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        // Only the first row is used, and null means no profile has been saved yet. Callers must
        // handle null.
        if (itemList.size() == 0) {
            Log.e("MyDataSource", "Shop profile is not completed");
            return null;
        } else {

            return itemList.get(0);
        }

    }

    public int updateShopProfile(ShopProfile profile) {
        open();
        ContentValues values = new ContentValues();
        values.put("sellerShopName", profile.getSellerShopName());
        values.put("sellerPartyTIN", profile.getSellerPartyTIN());
        values.put("partyName", profile.getPartyName());
        values.put("mobileNumber", profile.getMobileNumber());
        values.put("partyPAN", profile.getPartyPAN());
        values.put("buildingArea", profile.getAddress().getBuildingArea());
        values.put("city", profile.getAddress().getCity());
        values.put("state", profile.getAddress().getState());
        values.put("zipCode", profile.getAddress().getZipCode());
        values.put("active", Boolean.toString(profile.getAddress().isActive()));

        values.put("profileImage", GalleryUtil.getBytes(profile.getBitmap()));
        values.put("signImage", GalleryUtil.getBytes(profile.getSingature()));
        values.put("extra1", profile.getExtra1());
        values.put("extra2", profile.getExtra2());


        values.put("sellerShopNameLocal", profile.getSellerShopNameLocal());
        values.put("buildingAreaLocal", profile.getAddressLocal().getBuildingArea());
        values.put("cityLocal", profile.getAddressLocal().getCity());
        values.put("stateLocal", profile.getAddressLocal().getState());
        values.put("zipCodeLocal", profile.getAddressLocal().getZipCode());

        values.put("vat_TIN", profile.getVat_TIN());
        values.put("cst_TIN", profile.getCst_TIN());


        values.put("bankName", profile.getBankName());
        values.put("accountNum", profile.getAccountNum());
        values.put("accountHolderName", profile.getAccountHolderName());
        values.put("branchName", profile.getBranchName());
        values.put("ifsCode", profile.getIfsCode());

        values.put("invoiceNote", profile.getInvoiceNote());
        values.put("GSTIN", profile.getGSTIN());
        values.put("stateCode", profile.getAddress().getStateCode());
        values.put("new_id", profile.getNewId());


        // The row is matched by the profile's existing _id, and _id is left out of the values so
        // the key never changes.
        int rowsAffected = database.update("ShopProfile", values,
                "_id = ?"
                , new String[]{String.valueOf(profile.getId())});
        close();
        return rowsAffected;
    }


    ////NewOrder




    public String getNewItemOrderID(long billDate) {
        // The prefix depends on which cutoff date the bill date falls before, so each period
        // numbers its orders separately. Bill dates from the last cutoff on take their key from
        // getIdKeyByDate.
        IdGen idGener = new IdGen("NewOrderIdGen");

        if (billDate < Util.getDateValue("01/04/2018"))
            idGener.setFirstLetter("O201718/");
        else if (billDate < Util.getDateValue("01/04/2019"))
            idGener.setFirstLetter("O201819/");
        else if (billDate < Util.getDateValue("01/04/2020"))
            idGener.setFirstLetter("O201920/");
        else
            idGener.setFirstLetter("O"+getIdKeyByDate(billDate));

        IdGen preIdGen = getPreviousID("NewOrderIdGen", idGener.getFirstLetter());
        String newId = preIdGen.getNewID();

        // A sequence of 1 or less is treated as the first ID for this prefix, so a counter row is
        // created. Otherwise the existing row is advanced. The counter is saved here, before any
        // order is inserted, so an order that later fails to insert still uses up its number.
        if (preIdGen.getSequence() <= 1) {
            createID(preIdGen);
        } else {
            updateID(preIdGen);
        }

        return newId;
    }

    public NewOrder createNewOrder(NewOrder data) {

        open();
        ContentValues values = new ContentValues();
        Log.d("MyDataSource", "+++++createNewOrder id=" + data.getId());
        values.put("_id", data.getId());
        values.put("partyId", data.getCustomerId());
        values.put("billDate", data.getBillDate());
        values.put("dueDate", data.getDueDate());
        values.put("createDate", data.getCreateDate());

        // A JSON failure here leaves listItems out of the insert, and the order is stored without
        // it.
        JSONObject listObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(data.getListItems());
            listObj.put("listItems", jsonArray);

            values.put("listItems", listObj.toString());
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


        // A JSON failure leaves purchaseIdList out of the insert, as with listItems.
        JSONObject purObj = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(data.getInvoiceIDList());
            purObj.put("listPurchaseID", jsonArray);

            values.put("purchaseIdList", purObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        values.put("extra1", data.getExtra1());
        values.put("extra12", data.getExtra2());

        values.put("sGSTAmountTotal", data.getsGSTAmountTotal());
        values.put("cGSTAmountTotal", data.getcGSTAmountTotal());
        values.put("iGSTAmountTotal", data.getiGSTAmountTotal());
        values.put("extraGST1", data.getExtraGST1());
        values.put("extraGST2", data.getExtraGST2());
        values.put("isGST", Boolean.toString(data.isGST()));
        values.put("username", data.getUsername());
        values.put("new_id", data.getNewId());
        values.put("note", data.getNote());


        long insertId = database.insert("NewOrder", null,
                values);
        Cursor cursor = database.query("NewOrder",
                NewOrder.Table.allColumns, "_id"
                        + " = " + insertId, null, null, null, null);

        cursor.close();
        close();

        return data;
    }

    /**
     * Reads by position against NewOrder.Table.allColumns. Indices 5 and 15 hold JSON text wrapped
     * in an object under the keys listItems and listPurchaseID.
     */
    private NewOrder cursorToNewOrder(Cursor cursor) {
        NewOrder newOrderEntity = new NewOrder();
        newOrderEntity.setId(cursor.getString(0));
        newOrderEntity.setCustomerId(cursor.getString(1));
        newOrderEntity.setBillDate(cursor.getLong(2));
        newOrderEntity.setDueDate(cursor.getLong(3));
        newOrderEntity.setCreateDate(cursor.getLong(4));

        try {
            // A null column, bad JSON or a missing listItems key makes this throw. The catch
            // blocks below swallow it, so the order is returned with its item list left unset.
            JSONArray itemListArray = new JSONObject(cursor.getString(5)).optJSONArray("listItems");
            ArrayList<String> itemListNew = new ArrayList<>();
            for (int i = 0; i < itemListArray.length(); i++) {
                itemListNew.add(itemListArray.optString(i));
            }
            newOrderEntity.setListItems(itemListNew);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        newOrderEntity.setTotalQty(cursor.getDouble(6));
        newOrderEntity.setTotalGrWeight(cursor.getDouble(7));
        newOrderEntity.setTotalNetAmount(cursor.getDouble(8));
        newOrderEntity.setVatPerc(cursor.getDouble(9));
        newOrderEntity.setTotalAmount(cursor.getDouble(10));
        newOrderEntity.setOldPurchaseAmount(cursor.getDouble(11));
        newOrderEntity.setOldPurchaseId(cursor.getString(12));
        newOrderEntity.setReceivableAmount(cursor.getDouble(13));
        newOrderEntity.setOrderStatus(cursor.getString(14));

        try {
            JSONArray purchaseIdArray = new JSONObject(cursor.getString(15)).optJSONArray("listPurchaseID");
            ArrayList<String> purchaseIdList = new ArrayList<>();
            for (int i = 0; i < purchaseIdArray.length(); i++) {
                purchaseIdList.add(purchaseIdArray.optString(i));
            }
            newOrderEntity.setInvoiceIDList(purchaseIdList);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        newOrderEntity.setExtra1(cursor.getString(16));
        newOrderEntity.setExtra2(cursor.getString(17));
        newOrderEntity.setcGSTAmountTotal(cursor.getDouble(18));
        newOrderEntity.setsGSTAmountTotal(cursor.getDouble(19));
        newOrderEntity.setiGSTAmountTotal(cursor.getDouble(20));
        newOrderEntity.setExtraGST1(cursor.getDouble(21));
        newOrderEntity.setExtraGST2(cursor.getDouble(22));
        newOrderEntity.setGST(Boolean.parseBoolean(cursor.getString(23)));
        newOrderEntity.setUsername(cursor.getString(24));
        newOrderEntity.setNewId(cursor.getLong(25));
        newOrderEntity.setNote(cursor.getString(26));
        // An empty, blank or literal "null" username is replaced with the admin user's name. A
        // stored "null" string counts as missing.
        if (newOrderEntity.getUsername() == null || newOrderEntity.getUsername().trim().isEmpty() || newOrderEntity.getUsername().equalsIgnoreCase("null")) {
            newOrderEntity.setUsername(getAdminUser().getUsername());
        }
        // The customer name is not stored on the order. It is looked up per row, so an unknown
        // partyId leaves the name unset instead of failing.
        Customer cust = getCustomerByID(newOrderEntity.getCustomerId());
        if (cust != null)
            newOrderEntity.setCustomerName(cust.getCustomerName());
        Log.d("MyDataSource", "++++database NewOrderEntity:" + newOrderEntity);
        return newOrderEntity;
    }

    public void deleteNewOrder(NewOrder newOrderEntity) {
        open();
        String idSt = newOrderEntity.getId();
        String customerId = newOrderEntity.getCustomerId();
        Log.d("MyDataSource", "Deleting NewOrderEntity +"
                + idSt + " " + customerId);
        database.delete("NewOrder", "_id"
                + " = ?", new String[]{String.valueOf(idSt)});
        close();
    }


    /**
     * Each order is deleted with its own open and close, not in one transaction. A failure partway
     * leaves the earlier ones deleted. An empty list does nothing.
     */
    public void deleteMultipleNewOrder(List<NewOrder> list) {
        for (int i = 0; i < list.size(); i++) {
            deleteNewOrder(list.get(i));
        }
    }


    public List<NewOrder> getAllNewOrder() {
        open();
        List<NewOrder> itemList = new ArrayList<NewOrder>();

        Cursor cursor = database.query("NewOrder", NewOrder.Table.allColumns,
                null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewOrder newOrder = cursorToNewOrder(cursor);
            itemList.add(newOrder);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return itemList;
    }


    public NewOrder getNewOrderByID(String id) {
        open();
        Cursor cursor = database.query("NewOrder"
                , NewOrder.Table.allColumns, "_id=?",
                new String[]{id}, null, null, null);

        cursor.moveToFirst();
        NewOrder newOrder = null;
        // Returns null when no order has this ID, and only the first row is mapped.
        if (!cursor.isAfterLast()) {
            newOrder = cursorToNewOrder(cursor);
        }

        // Make sure to close the cursor
        cursor.close();
        close();
        return newOrder;
    }

    public List<NewOrder> getAllNewOrderBetweenDate(long startDate, long endDate) {
        open();
        List<NewOrder> itemList = new ArrayList<NewOrder>();

        // Both ends are inclusive. The bounds are longs concatenated into the SQL, and a start
        // after the end gives an empty list.
        Cursor cursor = database.query("NewOrder", NewOrder.Table.allColumns,
                "billDate >= " + startDate + " and "
                        + "billDate <= " + endDate, new String[]{}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewOrder newOrder = cursorToNewOrder(cursor);
            itemList.add(newOrder);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return itemList;
    }

    /**
    * Reads and writes orders, item orders and payment details in SQLite. Each public method calls
    * open() before its own work and close() after it.
    */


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
        values.put("extra12", data.getExtra2());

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
        long rowsAffected = database.update("NewOrder", values, "_id = ?", new String[]{String.valueOf(data.getId())});

        close();
        return (int) rowsAffected;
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
        ItemOrder itemOrder = cursorToItemOrder(cursor);

        // make sure to close the cursor
        cursor.close();
        close();

        if (itemOrder != null) {

            Item item = getItemById(itemOrder.getItemId());

            itemOrder.setItemName(item.getName());
        }

        return itemOrder;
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
        long rowsAffected = database.update("ItemOrder", values, "_id = ?", new String[]{String.valueOf(data.getId())});

        close();
        return (int) rowsAffected;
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

                tempList.add(jsonArray.optString(i));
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
            PaymentDetailsOrder paymentDetailsOrder = cursorToPaymentDetailsOrder(cursor);
            all.add(paymentDetailsOrder);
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


    /**
    * Data access class for the app's SQLite database. This part holds
    * the queries, inserts, updates and deletes for payment orders, karighar parties,
    * money entries, registrations and daily stock, plus the row-to-object helpers.
    */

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
     * @param karighars List of karighars which should be deleted
     */
    public void deleteMultipleKarighars(List<Karighar> karighars) {
        // Each delete opens and closes on its own without a shared transaction. If one fails, the
        // earlier deletes stay done.
        for (int i = 0; i < karighars.size(); i++) {
            deleteKarighar(karighars.get(i));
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
        data.setAmount(cursor.getDouble(4));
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

    /**
    * Data access for the DailyStock table and for tabular reports over purchases, sales, orders and
    * payments. Each method shown opens the database itself and closes it before returning, and no
    * cursor is kept after its method ends.
    */

    /**
     * Reads columns by position, so this order must match DailyStock.Table.allColumns: the id as
     * text first, then the date as a long, then eleven doubles. Adding or reordering a column
     * there shifts every later field.
     */
    private DailyStock cursorToDailyStock(Cursor cursor) {
        DailyStock dailyStock = new DailyStock();
        int i=0;
        dailyStock.setId(cursor.getString(i++));
        dailyStock.setDate(cursor.getLong(i++));
        dailyStock.setOpeningStockRs(cursor.getDouble(i++));
        dailyStock.setClosingStockRs(cursor.getDouble(i++));
        dailyStock.setPurchaseTotal(cursor.getDouble(i++));
        dailyStock.setSaleTotal(cursor.getDouble(i++));
        dailyStock.setOrderTotal(cursor.getDouble(i++));
        dailyStock.setExpenseTotal(cursor.getDouble(i++));
        dailyStock.setIncomeTotal(cursor.getDouble(i++));
        dailyStock.setOpeningStockExtra1(cursor.getDouble(i++));
        dailyStock.setClosingStockExtra1(cursor.getDouble(i++));
        dailyStock.setExtraColumn1(cursor.getDouble(i++));
        dailyStock.setExtraColumn2(cursor.getDouble(i++));


        return dailyStock;
    }

    /**
     * Matches the row by _id. If no row has that id, nothing is deleted and no error is raised.
     */
    public void deleteDailyStock(DailyStock dailyStock) {
        open();
        database.delete("DailyStock", "_id = ?", new String[]{String.valueOf(dailyStock.getId())});
        close();
    }

    /**
     * Each item goes through deleteDailyStock, so the database is opened and closed once per item
     * and nothing is grouped in a transaction. An exception partway through leaves the earlier
     * rows deleted. An empty list does nothing.
     */
    public void deleteMultipleDailyStock(List<DailyStock> dailyStockList)
    {
        for(int i=0;i< dailyStockList.size();i++)

            deleteDailyStock( dailyStockList.get(i));
    }

    /**
     * Rows come back newest first. On an empty table moveToFirst leaves the cursor after the last
     * row, so the loop is skipped and an empty list is returned.
     */
    public List<DailyStock> getAllDailyStock() {
        open();
        List<DailyStock> list = new ArrayList<DailyStock>();
        Cursor cursor = database.query("DailyStock",

                DailyStock.Table.allColumns, null,null, null, null, "date DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DailyStock dailyStock = cursorToDailyStock(cursor);
            list.add(dailyStock);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return list;
    }


    public DailyStock getDailyStockByID(String id) {
        open();
        Cursor cursor = database.query("DailyStock",
                DailyStock.Table.allColumns,
                "_id=?", new String[]{id},
                null, null, null);

        DailyStock dailyStock = null;
        cursor.moveToFirst();
        // This loop acts as an if: it reads only the first row and stops. null is returned when no
        // row has this id.
        while (!cursor.isAfterLast()) {
            dailyStock = cursorToDailyStock(cursor);
            break;
        }
        cursor.close();
        close();
        return dailyStock;
    }

    /**
     * Both bounds are inclusive and are compared against the stored long date. No ORDER BY is
     * given, so the row order is whatever SQLite returns.
     */
    public List<DailyStock> getAllDailyStockBetweenDate(long startDate, long endDate) {
        open();
        List<DailyStock> list = new ArrayList<DailyStock>();
        Cursor cursor = database.query("DailyStock", DailyStock.Table.allColumns,

                "date >= "+startDate+" and date <= "+endDate

                , new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DailyStock dailyStock  = cursorToDailyStock(cursor);
            list.add(dailyStock);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Recomputes closingStockRs before saving, so any closing value the caller set is replaced.
     * Example: opening 100, income 20, order 30, sale 50, purchase 40 and expense 10 give
     * 100+20+30+50-(40+10) = 150. Returns the number of rows changed, which is 0 when the id is
     * not found.
     */
    public int updateDailyStock(DailyStock dailyStock)
    {
        // closing stock = opening + income + order + sale - (purchase + expense)
        dailyStock.setClosingStockRs(Util.getValue2Digit(dailyStock.getOpeningStockRs()+dailyStock.getIncomeTotal()+dailyStock.getOrderTotal()+dailyStock.getSaleTotal()-Util.getValue2Digit(dailyStock.getPurchaseTotal()+dailyStock.getExpenseTotal())));


        open();
        ContentValues values = new ContentValues();

        // _id is not among the values, so the row keeps its id and only these twelve columns are
        // written.
        values.put("date", dailyStock.getDate());
        values.put("openingStockRs", dailyStock.getOpeningStockRs());
        values.put("closingStockRs", dailyStock.getClosingStockRs());
        values.put("purchaseTotal", dailyStock.getPurchaseTotal());
        values.put("saleTotal", dailyStock.getSaleTotal());
        values.put("orderTotal", dailyStock.getOrderTotal());
        values.put("expenseTotal", dailyStock.getExpenseTotal());
        values.put("incomeTotal", dailyStock.getIncomeTotal());
        values.put("openingStockExtra1", dailyStock.getOpeningStockExtra1());
        values.put("closingStockExtra1", dailyStock.getClosingStockExtra1());
        values.put("extraColumn1", dailyStock.getExtraColumn1());
        values.put("extraColumn2", dailyStock.getExtraColumn2());


        int val = database.update("DailyStock", values,
                "_id = ?", new String[]{String.valueOf(dailyStock.getId())});
        close();
        return val;
    }


    /**
     * Sums one column of any table over an inclusive date range. The names are pasted into the SQL
     * text, so they must be exact table and column names. An aggregate without GROUP BY returns
     * exactly one row, so the loop runs once and total ends up holding that sum.
     */
    public double getAllTotalBetweenTwoDates(long startDate, long endDate,String table_Name,String COLUMN_NAME,String COLUMN_DATE_NAME) {
        open();

        double total=0;

        String strQuery="SELECT SUM("+COLUMN_NAME+") FROM "+table_Name+" WHERE "+COLUMN_DATE_NAME+" >= "+startDate+" and "+COLUMN_DATE_NAME+" <= "+endDate;
        System.out.println("strQuery="+strQuery);
        Cursor  cursor =database.rawQuery(strQuery,null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            total=cursor.getDouble(0);

            cursor.moveToNext();
        }
        Log.d("MyDataSource","tableName="+table_Name+" total="+total);
        cursor.close();
        close();
        return total;
    }



    public HashMap<String,Double> getAllItemsTotalGrWtForSubcategories() {
        HashMap<String,Double> hashMap=new HashMap<>();
        open();
        close();

        return hashMap;
    }


    /**
     * Builds a purchase report with a header row, one row per kept purchase and a TOTAL row, so
     * even an empty range gives two rows. Every row has eight cells in the header's order.
     */
    public ArrayList<TaxPdfReport.Record> getAllNewPurchaseBetweenDateWithName(long startDate, long endDate,String nameStartWithString) {

        open();
        List<NewPurchase> newPurchaseList = new ArrayList<NewPurchase>();
        final Cursor cursor = database.query(
                "NewPurchase", NewPurchase.Table.allColumns,
                "billDate >= "+startDate+" and billDate <= "+endDate,
                new String[] {}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewPurchase newPurchase = cursorToNewPurchase(cursor);
            newPurchaseList.add(newPurchase);
            cursor.moveToNext();
        }
        cursor.close();
        close();

        // i is both the list index and the serial number shown in column 0. It counts every
        // fetched purchase, so with a name filter the numbers can skip. Example: if only the first
        // and third of three purchases match, they are shown as 1 and 3.
        int i=0;
        ArrayList<TaxPdfReport.Record> finalList = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record headerRecord=new TaxPdfReport.Record();
        headerRecord.addValue("#  ");
        headerRecord.addValue("Name");
        headerRecord.addValue("Bill# ");
        headerRecord.addValue("Date ");
        headerRecord.addValue("Discount");
        headerRecord.addValue("Taxable Value");
        headerRecord.addValue("Total Tax");
        headerRecord.addValue("Total");
        finalList.add(headerRecord);

        double qtyTotal=0;
        double taxbaleAmountTotal=0;
        double totalTaxAmountTotal=0;
        double totalAmountTotal=0;


        while (i < newPurchaseList.size()) {
            NewPurchase newPurchase = newPurchaseList.get(i);
            TaxPdfReport.Record record=new TaxPdfReport.Record();
            // The ++i here is what advances the loop. The continue below depends on it having
            // already run; if the increment were moved after the filter, a non-matching row would
            // repeat forever.
            record.addValue(""+(++i));
            record.addValue(getPartyByID(newPurchase.getPartyId()).getPartyName());
            record.addValue(newPurchase.getId());
            record.addValue(Util.getDateString(newPurchase.getBillDate()));
            record.addValue(Util.getRsString(newPurchase.getTotalDiscount()));
            record.addValue(Util.getRsString(newPurchase.getTotalNetAmount()));
            record.addValue(Util.getRsString(newPurchase.getTotalTaxAmount()));
            record.addValue(Util.getRsString(newPurchase.getTotalAmount()));
            // The filter applies only when the trimmed text has two or more characters, so null,
            // blank or single-character input keeps every row. Matching is a case-insensitive
            // prefix test on the party name in column 1, read back from the built record.
            if(nameStartWithString!=null&&nameStartWithString.trim().length()>1) {
                if(record.getColumnValue(1).toLowerCase().startsWith(nameStartWithString.trim().toLowerCase())){
                    finalList.add(record);

                    // Here qtyTotal holds the sum of discounts, which is printed under the
                    // Discount column.
                    qtyTotal+=newPurchase.getTotalDiscount();
                    taxbaleAmountTotal+=newPurchase.getTotalNetAmount();
                    totalTaxAmountTotal+=newPurchase.getTotalTaxAmount();
                    totalAmountTotal+=newPurchase.getTotalAmount();

                }else{
                    continue;
                }
            }else{
                finalList.add(record);

                qtyTotal+=newPurchase.getTotalDiscount();
                taxbaleAmountTotal+=newPurchase.getTotalNetAmount();
                totalTaxAmountTotal+=newPurchase.getTotalTaxAmount();
                totalAmountTotal+=newPurchase.getTotalAmount();
            }
        }

        // TOTAL sits in the Name column and blanks fill the #, Bill# and Date cells, so the four
        // sums line up under the last four headers.
        TaxPdfReport.Record totalRecord=new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(qtyTotal));
        totalRecord.addValue(Util.getRsString(taxbaleAmountTotal));
        totalRecord.addValue(Util.getRsString(totalTaxAmountTotal));
        totalRecord.addValue(Util.getRsString(totalAmountTotal));

        finalList.add(totalRecord);
        return finalList;
    }

    /**
     * Same layout and filter rules as the purchase report. Column 1 holds the customer name and
     * column 2 the invoice id.
     */
    public ArrayList<TaxPdfReport.Record> getAllNewSaleBetweenDateWithName(long startDate, long endDate,String nameStartWithString) {

        open();
        List<NewSale> newSaleList = new ArrayList<NewSale>();
        final Cursor cursor = database.query(
                "NewSale", NewSale.Table.allColumns,
                "billDate >= "+startDate+" and billDate <= "+endDate,
                new String[] {}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewSale newSale = cursorToNewSale(cursor);
            newSaleList.add(newSale);
            cursor.moveToNext();
        }
        cursor.close();
        close();

        int i=0;
        ArrayList<TaxPdfReport.Record> finalList = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record headerRecord=new TaxPdfReport.Record();
        headerRecord.addValue("#  ");
        headerRecord.addValue("Name");
        headerRecord.addValue("Invoice# ");
        headerRecord.addValue("Date ");
        headerRecord.addValue("Discount");
        headerRecord.addValue("Taxable Value");
        headerRecord.addValue("Total Tax");
        headerRecord.addValue("Total");
        finalList.add(headerRecord);

        double qtyTotal=0;
        double taxbaleAmountTotal=0;
        double totalTaxAmountTotal=0;
        double totalAmountTotal=0;


        while (i < newSaleList.size()) {
            NewSale newSale = newSaleList.get(i);
            TaxPdfReport.Record record=new TaxPdfReport.Record();
            record.addValue(""+(++i));
            record.addValue(getCustomerByID(newSale.getCustomerId()).getCustomerName());
            record.addValue(newSale.getId());
            record.addValue(Util.getDateString(newSale.getBillDate()));
            record.addValue(Util.getRsString(newSale.getTotalDiscount()));
            record.addValue(Util.getRsString(newSale.getTotalNetAmount()));
            record.addValue(Util.getRsString(newSale.getTotalTaxAmount()));
            record.addValue(Util.getRsString(newSale.getTotalAmount()));
            if(nameStartWithString!=null&&nameStartWithString.trim().length()>1) {
                if(record.getColumnValue(1).toLowerCase().startsWith(nameStartWithString.trim().toLowerCase())){
                    finalList.add(record);

                    qtyTotal+=newSale.getTotalDiscount();
                    taxbaleAmountTotal+=newSale.getTotalNetAmount();
                    totalTaxAmountTotal+=newSale.getTotalTaxAmount();
                    totalAmountTotal+=newSale.getTotalAmount();

                }else{
                    continue;
                }
            }else{
                finalList.add(record);

                qtyTotal+=newSale.getTotalDiscount();
                taxbaleAmountTotal+=newSale.getTotalNetAmount();
                totalTaxAmountTotal+=newSale.getTotalTaxAmount();
                totalAmountTotal+=newSale.getTotalAmount();
            }
        }

        TaxPdfReport.Record totalRecord=new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(qtyTotal));
        totalRecord.addValue(Util.getRsString(taxbaleAmountTotal));
        totalRecord.addValue(Util.getRsString(totalTaxAmountTotal));
        totalRecord.addValue(Util.getRsString(totalAmountTotal));

        finalList.add(totalRecord);
        return finalList;
    }


    /**
     * Same layout and filter rules as the purchase report, except column 4 holds the total
     * quantity instead of the discount, and qtyTotal sums that quantity.
     */
    public ArrayList<TaxPdfReport.Record> getAllNewOrderBetweenDateWithName(long startDate, long endDate,String nameStartWithString) {

        open();
        List<NewOrder> newOrderList = new ArrayList<NewOrder>();
        final Cursor cursor = database.query(
                "NewOrder", NewOrder.Table.allColumns,
                "billDate >= "+startDate+" and billDate <= "+endDate,
                new String[] {}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewOrder newOrder = cursorToNewOrder(cursor);
            newOrderList.add(newOrder);
            cursor.moveToNext();
        }
        cursor.close();
        close();

        int i=0;
        ArrayList<TaxPdfReport.Record> finalList = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record headerRecord=new TaxPdfReport.Record();
        headerRecord.addValue("#  ");
        headerRecord.addValue("Name");
        headerRecord.addValue("Order# ");
        headerRecord.addValue("Date ");
        headerRecord.addValue("Total Qty");
        headerRecord.addValue("Taxable Value");
        headerRecord.addValue("Total Tax");
        headerRecord.addValue("Total");
        finalList.add(headerRecord);

        double qtyTotal=0;
        double taxbaleAmountTotal=0;
        double totalTaxAmountTotal=0;
        double totalAmountTotal=0;


        while (i < newOrderList.size()) {
            NewOrder newOrder = newOrderList.get(i);
            TaxPdfReport.Record record=new TaxPdfReport.Record();
            record.addValue(""+(++i));
            record.addValue(getCustomerByID(newOrder.getCustomerId()).getCustomerName());
            record.addValue(newOrder.getId());
            record.addValue(Util.getDateString(newOrder.getBillDate()));
            record.addValue(Util.getRsString(newOrder.getTotalQty()));
            record.addValue(Util.getRsString(newOrder.getTotalNetAmount()));
            record.addValue(Util.getRsString(newOrder.getTotalTaxAmount()));
            record.addValue(Util.getRsString(newOrder.getTotalAmount()));
            if(nameStartWithString!=null&&nameStartWithString.trim().length()>1) {
                if(record.getColumnValue(1).toLowerCase().startsWith(nameStartWithString.trim().toLowerCase())){
                    finalList.add(record);

                    qtyTotal+=newOrder.getTotalQty();
                    taxbaleAmountTotal+=newOrder.getTotalNetAmount();
                    totalTaxAmountTotal+=newOrder.getTotalTaxAmount();
                    totalAmountTotal+=newOrder.getTotalAmount();

                }else{
                    continue;
                }
            }else{
                finalList.add(record);

                qtyTotal+=newOrder.getTotalQty();
                taxbaleAmountTotal+=newOrder.getTotalNetAmount();
                totalTaxAmountTotal+=newOrder.getTotalTaxAmount();
                totalAmountTotal+=newOrder.getTotalAmount();
            }
        }

        TaxPdfReport.Record totalRecord=new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(qtyTotal));
        totalRecord.addValue(Util.getRsString(taxbaleAmountTotal));
        totalRecord.addValue(Util.getRsString(totalTaxAmountTotal));
        totalRecord.addValue(Util.getRsString(totalAmountTotal));

        finalList.add(totalRecord);
        return finalList;
    }

    /**
     * Payment report for purchase bills: a header, one row per kept payment and a TOTAL row. Each
     * row has eight cells, with the GSTIN placed before the bill id.
     */
    public ArrayList<TaxPdfReport.Record> getAllPaymentDetailsBetweenDateWithName(long startDate, long endDate,String nameStartWithString,int balanceType) {

        // 1 = non-negative balances only, 2 = negative balances only, otherwise all
        String strBalanceType="";
        if(balanceType==1)
        {
            strBalanceType=" and balance >= 0 ";
        }else if(balanceType ==2){
            strBalanceType=" and balance < 0 ";
        }

        open();
        List<PaymentDetails> paymentDetailsList = new ArrayList<PaymentDetails>();
        final Cursor cursor = database.query(
                "PaymentDetails", PaymentDetails.Table.allColumns,
                "date >= "+startDate+" and date <= "+endDate+strBalanceType,
                new String[] {}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetails paymentDetails = cursorToPaymentDetails(cursor);
            paymentDetailsList.add(paymentDetails);
            cursor.moveToNext();
        }
        cursor.close();
        close();

        int i=0;
        ArrayList<TaxPdfReport.Record> finalList = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record headerRecord=new TaxPdfReport.Record();
        headerRecord.addValue("#  ");
        headerRecord.addValue("Name");
        headerRecord.addValue("GSTIN# ");
        headerRecord.addValue("Bill#");
        headerRecord.addValue("Date");
        headerRecord.addValue("Total Amount");
        headerRecord.addValue("Paid");
        headerRecord.addValue("Balance");
        finalList.add(headerRecord);

        double qtyTotal=0;
        double taxbaleAmountTotal=0;
        double vbalance=0;

        while (i < paymentDetailsList.size()) {
            PaymentDetails paymentDetails = paymentDetailsList.get(i);
            TaxPdfReport.Record record=new TaxPdfReport.Record();
            record.addValue(""+(++i));
            // Both the name and the GSTIN come from the party with this payment's party id.
            record.addValue(getPartyByID(paymentDetails.getPartyID()).getPartyName());
            record.addValue(getPartyByID(paymentDetails.getPartyID()).getGSTIN());
            record.addValue(paymentDetails.getPurchaseID());
            record.addValue(Util.getDateString(paymentDetails.getDate()));
            record.addValue(Util.getRsString(paymentDetails.getTotalAmount()));
            record.addValue(Util.getRsString(paymentDetails.getPaidAmount()));
            record.addValue(Util.getRsString(paymentDetails.getBalance()));
            if(nameStartWithString!=null&&nameStartWithString.trim().length()>1) {
                if(record.getColumnValue(1).toLowerCase().startsWith(nameStartWithString.trim().toLowerCase())){
                    finalList.add(record);

                    // Here qtyTotal sums total amounts and taxbaleAmountTotal sums paid amounts.
                    qtyTotal+=paymentDetails.getTotalAmount();
                    taxbaleAmountTotal+=paymentDetails.getPaidAmount();
                    vbalance+=paymentDetails.getBalance();
                }else{
                    continue;
                }
            }else{
                finalList.add(record);

                qtyTotal+=paymentDetails.getTotalAmount();
                taxbaleAmountTotal+=paymentDetails.getPaidAmount();
                vbalance+=paymentDetails.getBalance();
            }
        }

        // This row has five leading cells (#, TOTAL under Name, GSTIN, Bill#, Date), so the three
        // sums line up under Total Amount, Paid and Balance.
        TaxPdfReport.Record totalRecord=new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(qtyTotal));
        totalRecord.addValue(Util.getRsString(taxbaleAmountTotal));
        totalRecord.addValue(Util.getRsString(vbalance));

        finalList.add(totalRecord);
        return finalList;
    }


    /**
     * Same as the purchase payment report, but it reads PaymentDetailsSales and looks the party id
     * up as a customer. The getPurchaseID value fills the Invoice# column.
     */
    public ArrayList<TaxPdfReport.Record> getAllPaymentDetailsSaleBetweenDateWithName(long startDate, long endDate,String nameStartWithString, int balanceType) {

        // 1 = non-negative balances only, 2 = negative balances only, otherwise all
        String strBalanceType="";
        if(balanceType==1)
        {
            strBalanceType=" and balance >= 0 ";
        }else if(balanceType ==2){
            strBalanceType=" and balance < 0 ";
        }

        open();
        List<PaymentDetailsSale> paymentDetailsSaleList = new ArrayList<PaymentDetailsSale>();
        final Cursor cursor = database.query(
                "PaymentDetailsSales", PaymentDetailsSale.Table.allColumns,
                "date >= "+startDate+" and date <= "+endDate+strBalanceType,
                new String[] {}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentDetailsSale paymentDetailsSale = cursorToPaymentDetailsSale(cursor);
            paymentDetailsSaleList.add(paymentDetailsSale);
            cursor.moveToNext();
        }
        cursor.close();
        close();

        int i=0;
        ArrayList<TaxPdfReport.Record> finalList = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record headerRecord=new TaxPdfReport.Record();
        headerRecord.addValue("#  ");
        headerRecord.addValue("Name");
        headerRecord.addValue("GSTIN# ");
        headerRecord.addValue("Invoice#");
        headerRecord.addValue("Date");
        headerRecord.addValue("Total Amount");
        headerRecord.addValue("Paid");
        headerRecord.addValue("Balance");
        finalList.add(headerRecord);

        double qtyTotal=0;
        double taxbaleAmountTotal=0;
        double vbalance=0;

        while (i < paymentDetailsSaleList.size()) {
            PaymentDetailsSale paymentDetailsSale = paymentDetailsSaleList.get(i);
            TaxPdfReport.Record record=new TaxPdfReport.Record();
            record.addValue(""+(++i));
            record.addValue(getCustomerByID(paymentDetailsSale.getPartyID()).getCustomerName());
            record.addValue(getCustomerByID(paymentDetailsSale.getPartyID()).getGSTIN());
            record.addValue(paymentDetailsSale.getPurchaseID());
            record.addValue(Util.getDateString(paymentDetailsSale.getDate()));
            record.addValue(Util.getRsString(paymentDetailsSale.getTotalAmount()));
            record.addValue(Util.getRsString(paymentDetailsSale.getPaidAmount()));
            record.addValue(Util.getRsString(paymentDetailsSale.getBalance()));
            if(nameStartWithString!=null&&nameStartWithString.trim().length()>1) {
                if(record.getColumnValue(1).toLowerCase().startsWith(nameStartWithString.trim().toLowerCase())){
                    finalList.add(record);

                    qtyTotal+=paymentDetailsSale.getTotalAmount();
                    taxbaleAmountTotal+=paymentDetailsSale.getPaidAmount();
                    vbalance+=paymentDetailsSale.getBalance();
                }else{
                    continue;
                }
            }else{
                finalList.add(record);

                qtyTotal+=paymentDetailsSale.getTotalAmount();
                taxbaleAmountTotal+=paymentDetailsSale.getPaidAmount();
                vbalance+=paymentDetailsSale.getBalance();
            }
        }

        TaxPdfReport.Record totalRecord=new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(qtyTotal));
        totalRecord.addValue(Util.getRsString(taxbaleAmountTotal));
        totalRecord.addValue(Util.getRsString(vbalance));

        finalList.add(totalRecord);
        return finalList;
    }



    /**
    * Builds the table rows for TaxPdfReport. Each report method reads its rows with open() and
    * close() around the query, then builds a header row, one row per kept record and a closing TOTAL
    * row, all with the same number of cells.
    */

	/**
	 * type 1 keeps rows with balance >= 0, type 2 keeps rows with balance < 0, and any other value
	 * adds no balance condition. Both date bounds are inclusive.
	 */
	public ArrayList<TaxPdfReport.Record> getAllPaymentDetailsOrderBetweenDateWithName(long startDate, long endDate, String name, int type) {
		open();
		List<PaymentDetailsOrder> list = new ArrayList<>();
		String balanceCondition = "";
		if(type == 1)
			balanceCondition = " and balance >= 0 ";
		else if (type == 2)
			balanceCondition = " and balance < 0 ";

		// An empty String[] is passed as selection arguments because every value is already
		// written into the selection text.
		Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, "date >= " + startDate + " and date <= " + endDate
				+ balanceCondition, new String[]{}, null, null, null);

		// On an empty result moveToFirst() leaves the cursor after the last row, so the loop is
		// skipped. The report then holds only the header and a TOTAL row of zeros.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PaymentDetailsOrder paymentDetailsOrder = cursorToPaymentDetailsOrder(cursor);
			list.add(paymentDetailsOrder);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		// The header has 8 cells. The rows and the TOTAL row below must add 8 values in the same
		// order, or the columns will not line up.
		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("GSTIN# ");
		header.addValue("Order#");
		header.addValue("Date");
		header.addValue("Total Amount");
		header.addValue("Paid");
		header.addValue("Balance");
		list1.add(header);
		double totalAmount = 0, totalPaidAmount = 0, totalBalanceAmount = 0;

		for (int i = 0; i < list.size(); i++) {
			PaymentDetailsOrder payment = list.get(i);
			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			// The serial number counts every fetched record, including ones the name filter drops
			// later, so a filtered report can skip numbers.
			cur.addValue("" + (i + 1));
			// The customer is looked up twice for each record, once for the name and once for the
			// GSTIN.
			cur.addValue(getCustomerByID(payment.getPartyID()).getCustomerName());
			cur.addValue(getCustomerByID(payment.getPartyID()).getGSTIN());
			cur.addValue(payment.getOrderID());
			cur.addValue(Util.getDateString(payment.getDate()));
			cur.addValue(Util.getRsString(payment.getTotalAmount()));
			cur.addValue(Util.getRsString(payment.getPaidAmount()));
			cur.addValue(Util.getRsString(payment.getBalance()));
			// A null name, or one that is a single character or shorter after trimming, does not
			// filter. For example, "a" lists every record, while "ab" keeps only names that start
			// with "ab". The match is a case-insensitive prefix test on the Name cell.
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				// Totals include only the rows that are added to the report, so the TOTAL row
				// always matches the filtered list.
				totalAmount += payment.getTotalAmount();
				totalPaidAmount += payment.getPaidAmount();
				totalBalanceAmount += payment.getBalance();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmount += payment.getTotalAmount();
					totalPaidAmount += payment.getPaidAmount();
					totalBalanceAmount += payment.getBalance();
				}
			}
		}
		// The TOTAL row leaves the cells before the amount columns blank, so its sums fall under
		// Total Amount, Paid and Balance.
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue("");
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmount));
		cur.addValue(Util.getRsString(totalPaidAmount));
		cur.addValue(Util.getRsString(totalBalanceAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemPurchaseBetweenDateWithNamePDF(long startDate, long endDate,
			String name) {
		open();
		List<ItemPurchase> list = new ArrayList<>();
		// Each column is prefixed with "item.", giving for example "item.a, item.b". This keeps
		// the selected columns on ItemPurchase when NewPurchase has columns with the same names.
		String columns = "";
		for (int i = 0; i < ItemPurchase.Table.allColumns.length; i++) {
			columns += "item." + ItemPurchase.Table.allColumns[i];
			if (i < ItemPurchase.Table.allColumns.length - 1) {
				columns += ", ";
			}
		}
		String selectQuery = "SELECT "
				+ columns + " FROM ItemPurchase item, NewPurchase sale where item.orderId = sale._id and sale.billDate >= " + startDate + " and sale.billDate <= " + endDate;
		// The whole query, including the dates, is written to the debug log.
		Log.d("MyDataSource", selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase itemPurchase = cursorToItemPurchase(cursor);
			list.add(itemPurchase);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		// These sums are taken over the kept rows only. Rate has no total.
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemPurchase item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				// Quantities are added as plain numbers, whatever the item's Per unit is.
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}
		}
		// The TOTAL row has 10 cells, matching the header. Rate and Per are left blank.
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemPurchaseStockBetweenDateWithName(long startDate, long endDate,
			String name) {
		open();
		List<ItemPurchase> list = new ArrayList<>();

		// Only items with status 'Stock' whose statusDate lies within the inclusive range are
		// listed.
		Cursor cursor = database.query("ItemPurchase", ItemPurchase.Table.allColumns,
				"status = 'Stock' and statusDate >= "
						+ startDate + " and statusDate <= " + endDate,
				new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase itemPurchase = cursorToItemPurchase(cursor);
			list.add(itemPurchase);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemPurchase item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			// The Name cell is the item's name, so the name filter matches items, not parties.
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}

		}
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemSaleBetweenDateWithName(long startDate, long endDate, String name) {
		open();
		List<ItemSale> list = new ArrayList<>();

		// Only items with status 'Sold' whose statusDate lies within the inclusive range are
		// listed.
		Cursor cursor = database.query("ItemSale", ItemSale.Table.allColumns, "status = 'Sold' and statusDate >= "
				+ startDate + " and statusDate <= " + endDate, new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemSale itemSale = cursorToItemSale(cursor);
			list.add(itemSale);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemSale item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}
		}
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemOrderBetweenDateWithName(long startDate, long endDate,
			String name) {
		open();
		List<ItemOrder> list = new ArrayList<>();
		// Unlike the stock and sale reports, there is no status condition here. Every order item
		// in the date range is listed.
		Cursor cursor = database.query("ItemOrder", ItemOrder.Table.allColumns,
				"statusDate >= " + startDate + " and statusDate <= " + endDate,
				new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemOrder itemOrder = cursorToItemOrder(cursor);
			list.add(itemOrder);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemOrder item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}
		}
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getTaxAllNewSaleBetweenDateWithName(long startDate, long endDate,
			String name) {
		open();
		List<NewSale> list = new ArrayList<>();
		// Sales are picked by billDate, with both bounds inclusive.
		Cursor cursor = database.query("NewSale", NewSale.Table.allColumns,
				"billDate >= " + startDate + " and billDate <= " + endDate,
				new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewSale newSale = cursorToNewSale(cursor);
			list.add(newSale);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		// The header has 11 cells, and the trailing spaces are part of the label text. Rows and
		// the TOTAL row must add 11 values in this order.
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Customer Name");
		header.addValue("GSTIN#      ");
		header.addValue("State");
		header.addValue("Invoice#     ");
		header.addValue("Date      ");
		header.addValue("Taxable Value");
		header.addValue("SGST   ");
		header.addValue("CGST   ");
		header.addValue("IGST   ");
		header.addValue("Totol Tax ");

		list1.add(header);
		double totalAmount = 0, SGst = 0, CGst = 0, IGst = 0, TotalTax = 0;

		for (int i = 0; i < list.size(); i++) {
			NewSale item = list.get(i);
			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			// The customer is fetched once and reused for the name, GSTIN and state cells.
			Customer customer = getCustomerByID(item.getCustomerId());
			cur.addValue("" + (i + 1));
			cur.addValue(customer.getCustomerName());
			cur.addValue(customer.getGSTIN());
			// Three spaces are appended after the state code in the State cell.
			cur.addValue(customer.getAddress().getStateCode() + "   ");
			// The Invoice cell shows the sale's own id.
			cur.addValue(item.getId());
			cur.addValue(Util.getDateString(item.getBillDate()));
			cur.addValue(Util.getRsString(item.getTotalNetAmount()));
			cur.addValue(Util.getRsString(item.getsGSTAmountTotal()));
			cur.addValue(Util.getRsString(item.getcGSTAmountTotal()));
			cur.addValue(Util.getRsString(item.getiGSTAmountTotal()));
			cur.addValue(Util.getRsString(item.getTotalTaxAmount()));

			// The same filter rule applies here: a name of one character or less after trimming
			// lists every sale, and a longer name keeps only customer names with that prefix,
			// ignoring case.
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmount += item.getTotalNetAmount();
				SGst += item.getsGSTAmountTotal();
				CGst += item.getcGSTAmountTotal();
				IGst += item.getiGSTAmountTotal();
				TotalTax += item.getTotalTaxAmount();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmount += item.getTotalNetAmount();
					SGst += item.getsGSTAmountTotal();
					CGst += item.getcGSTAmountTotal();
					IGst += item.getiGSTAmountTotal();
					TotalTax += item.getTotalTaxAmount();
				}
			}
		}
		// The TOTAL row has 11 cells. The first six are "", "TOTAL" and four blanks, so the sums
		// line up under Taxable Value through Total Tax.
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue("");
		cur.addValue("");
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmount));
		// The SGST, CGST and IGST totals use getValue2Digit, while the taxable value and total tax
		// go through getRsString, so the two groups of totals are formatted differently.
		cur.addValue("" + Util.getValue2Digit(SGst));
		cur.addValue("" + Util.getValue2Digit(CGst));
		cur.addValue("" + Util.getValue2Digit(IGst));
		cur.addValue(Util.getRsString(TotalTax));

		list1.add(cur);
		return list1;
	}
    /**
    * Data access for stock entries and the tax report tables. Each public method here opens the
    * database, reads or writes, and closes it before returning.
    */

    /**
     * Only usable between open() and close(). Methods that call other lookups do so after close(),
     * so those lookups handle the connection themselves.
     */

    /**
     * Builds the sales tax table: a header row, one row per sold item whose sale bill date is in
     * [startDate, endDate] (both ends inclusive), then a TOTAL row. An empty result still gives
     * the header and a TOTAL row of zeros.
     */
    public ArrayList<TaxPdfReport.Record> getTaxAllItemSaleBetweenDateWithName(long startDate, long endDate, String custName, int gstRateIndex) {
        open();
        List<ItemSale> itemSaleList = new ArrayList<>();
        String columns = "";
        // Each column is prefixed with "item." because the query joins ItemSale with NewSale, and
        // an unqualified name present in both tables would be ambiguous. The order follows
        // ItemSale.Table.allColumns, which cursorToItemSale reads by index.
        for (int i = 0; i < ItemSale.Table.allColumns.length; i++) {
            columns += "item." + ItemSale.Table.allColumns[i];
            if (i < ItemSale.Table.allColumns.length - 1) {
                columns += ", ";
            }
        }
        Log.d("MyDataSource", "Selected GST rate option:" + gstRateIndex);
        // Filter on the combined GST rate of each item
        String cond = "";
        // Case 0 falls through into default, so "All" and any index outside 1..6 both leave the
        // rate unfiltered.
        switch (gstRateIndex) {
            case 0:
                Log.d("MyDataSource", "Selected GST rate option: All");
            default:
                cond = "";
                break;
            case 1:
                Log.d("MyDataSource", "Selected GST rate option:  0 % (Non GST ItemEntity)");
                // The filter uses the sum of the three rates. For example, an item with CGST 2.5,
                // SGST 2.5 and IGST 0 sums to 5 and matches case 2, and 9 + 9 + 0 matches case 4.
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 0";
                break;
            case 2:
                Log.d("MyDataSource", "Selected GST rate option:  5 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 5";
                break;
            case 3:
                Log.d("MyDataSource", "Selected GST rate option:  12 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 12";
                break;
            case 4:
                Log.d("MyDataSource", "Selected GST rate option:  18 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 18";
                break;
            case 5:
                Log.d("MyDataSource", "Selected GST rate option:  28 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 28";
                break;
            case 6:
                Log.d("MyDataSource", "Selected GST rate option:  All GST ItemEntity(Rate > 0%) ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) > 0";
                break;
        }
        String query = "SELECT " + columns
                + " FROM ItemSale item, NewSale sale where item.orderId = sale._id and sale.billDate >= " + startDate
                + " and sale.billDate <= " + endDate + cond;
        Cursor cursor = database.rawQuery(query, null);
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop does not run.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemSale itemSale = cursorToItemSale(cursor);
            itemSaleList.add(itemSale);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        ArrayList<TaxPdfReport.Record> records = new ArrayList<>();
        TaxPdfReport.Record record = new TaxPdfReport.Record();
        record.addValue("#  ");
        record.addValue("Item Name");
        record.addValue("HSN Code");
        record.addValue("GSTIN#    ");
        record.addValue("State");
        record.addValue("Invoice#     ");
        record.addValue("Date      ");
        record.addValue("Taxable Value");
        record.addValue("GST%");
        record.addValue("SGST   ");

        record.addValue("CGST   ");
        record.addValue("IGST   ");

        record.addValue("Totol Tax ");
        records.add(record);
        // The totals add up only the rows that pass the name filter below, so they always agree
        // with the rows shown.
        double taxableTotal = 0,sgstTotal=0,cgstTotal=0,igstTotal=0,taxTotal=0;
        for (int i = 0; i < itemSaleList.size(); i++) {
            ItemSale itemSale = itemSaleList.get(i);
            TaxPdfReport.Record record1=new TaxPdfReport.Record();
            // There is one sale lookup and one customer lookup per item row.
            NewSale newSale = getNewSaleByID(itemSale.getOrderOrPurchaseId());
            Customer customer = getCustomerByID(newSale.getCustomerId());
            // The row number is the position in the unfiltered list. When a name filter drops
            // rows, the numbers shown can skip, for example 1, 3, 4.
            record1.addValue((i + 1) + "");
            record1.addValue(itemSale.getItemName());
            record1.addValue(itemSale.getHsnCode());
            record1.addValue(customer.getGSTIN());
            record1.addValue(customer.getAddress().getStateCode() + "   ");
            record1.addValue(newSale.getId());
            record1.addValue(Util.getDateString(newSale.getBillDate()));
            record1.addValue(Util.getRsString(itemSale.getAmountAfterDiscount()));
            record1.addValue(Util.getRsString(itemSale.getTotalGSTRate()));
            record1.addValue(Util.getRsString(itemSale.getsGSTAmount()));
            record1.addValue(Util.getRsString(itemSale.getcGSTAmount()));
            record1.addValue(Util.getRsString(itemSale.getiGSTAmount()));
            record1.addValue(Util.getRsString(itemSale.getTotalTax()));
            // A null or blank name means no filter. Any other name keeps a row only if column 1
            // starts with it, compared case-insensitively after trimming.
            if (custName == null || custName.trim().length() <= 0) {
                records.add(record1);

                taxableTotal+=itemSale.getAmountAfterDiscount();
                sgstTotal+=itemSale.getsGSTAmount();
                cgstTotal+=itemSale.getcGSTAmount();
                igstTotal+=itemSale.getiGSTAmount();
                taxTotal+=itemSale.getTotalTax();

            } else {
                // Column 1 of these rows holds the item name.
                if (record1.getColumnValue(1).toLowerCase().startsWith(custName.trim().toLowerCase())) {
                    records.add(record1);

                    taxableTotal+=itemSale.getAmountAfterDiscount();
                    sgstTotal+=itemSale.getsGSTAmount();
                    cgstTotal+=itemSale.getcGSTAmount();
                    igstTotal+=itemSale.getiGSTAmount();
                    taxTotal+=itemSale.getTotalTax();
                }
            }

        }
        // The TOTAL row has the same 13 cells as the header. Totals sit under Taxable Value, SGST,
        // CGST, IGST and Total Tax, and all other cells are empty.
        TaxPdfReport.Record totalRow=new TaxPdfReport.Record();
        totalRow.addValue( "");
        totalRow.addValue("TOTAL");
        totalRow.addValue( "");
        totalRow.addValue("");
        totalRow.addValue( "");
        totalRow.addValue("");
        totalRow.addValue("");
        totalRow.addValue(Util.getRsString(taxableTotal));
        totalRow.addValue("");
        // The SGST, CGST and IGST totals use getValue2Digit, while the taxable and tax totals use
        // getRsString.
        totalRow.addValue(Util.getValue2Digit(sgstTotal)+"");
        totalRow.addValue(Util.getValue2Digit(cgstTotal)+"");
        totalRow.addValue(Util.getValue2Digit(igstTotal)+"");
        totalRow.addValue(Util.getRsString(taxTotal));
        records.add(totalRow);
        return records;
    }



    /**
     * Builds the purchase tax table with one row per purchase bill, not per item. Rows cover bills
     * with a billDate in [startDate, endDate], inclusive. The table has a header, the data rows
     * and a TOTAL row, each with 11 cells.
     */
    public ArrayList<TaxPdfReport.Record> getTaxAllNewPurchaseBetweenDateWithName(long startDate, long endDate, String custName) {
        open();
        List<NewPurchase> newPurchaseList = new ArrayList<>();
        Cursor cursor = database.query("NewPurchase",
                NewPurchase.Table.allColumns, "billDate >= " + startDate +
                        " and billDate <= " + endDate,
                new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewPurchase newPurchase = cursorToNewPurchase(cursor);
            newPurchaseList.add(newPurchase);
            cursor.moveToNext();
        }
        cursor.close();
        close();

        ArrayList<TaxPdfReport.Record> records = new ArrayList<>();
        TaxPdfReport.Record record = new TaxPdfReport.Record();
        record.addValue("#  ");
        record.addValue("Party Name");
        record.addValue("GSTIN#    ");
        record.addValue("State");
        record.addValue("Invoice#     ");
        record.addValue("Date      ");
        record.addValue("Taxable Value");
        record.addValue("SGST   ");
        record.addValue("CGST   ");
        record.addValue("IGST   ");
        record.addValue("Totol Tax ");
        records.add(record);

        double taxableTotal = 0,sgstTotal=0,cgstTotal=0,igstTotal=0,taxTotal=0;
        // Row numbers come from the unfiltered list, so they can skip when the name filter drops
        // rows.
        for (int i = 0; i < newPurchaseList.size(); i++) {
            NewPurchase newPurchase = newPurchaseList.get(i);

            Party party = getPartyByID(newPurchase.getPartyId());
            record = new TaxPdfReport.Record();
            record.addValue((i + 1) + "");
            // Column 1 of these rows holds the party name, and the name filter below matches
            // against it.
            record.addValue(party.getPartyName());
            record.addValue(party.getGSTIN());
            record.addValue(party.getAddress().getStateCode() + "   ");
            record.addValue(newPurchase.getId());
            record.addValue(Util.getDateString(newPurchase.getBillDate()));
            record.addValue(Util.getRsString(newPurchase.getTotalNetAmount()));
            record.addValue(Util.getRsString(newPurchase.getsGSTAmountTotal()));
            record.addValue(Util.getRsString(newPurchase.getcGSTAmountTotal()));
            record.addValue(Util.getRsString(newPurchase.getiGSTAmountTotal()));
            record.addValue(Util.getRsString(newPurchase.getTotalTaxAmount()));


            // Here a trimmed name of one character or less counts as no filter. A longer name
            // keeps a row only if it is a case-insensitive prefix of column 1.
            if (custName == null || custName.trim().length() <= 1) {
                records.add(record);

                taxableTotal+=newPurchase.getTotalNetAmount();
                sgstTotal+=newPurchase.getsGSTAmountTotal();
                cgstTotal+=newPurchase.getcGSTAmountTotal();
                igstTotal+=newPurchase.getiGSTAmountTotal();
                taxTotal+=newPurchase.getTotalTaxAmount();

            } else {
                if (record.getColumnValue(1).toLowerCase().startsWith(custName.trim().toLowerCase())) {
                    records.add(record);

                    taxableTotal+=newPurchase.getTotalNetAmount();
                    sgstTotal+=newPurchase.getsGSTAmountTotal();
                    cgstTotal+=newPurchase.getcGSTAmountTotal();
                    igstTotal+=newPurchase.getiGSTAmountTotal();
                    taxTotal+=newPurchase.getTotalTaxAmount();
                }

            }
        }
        // The TOTAL row has 11 cells to match the header, with totals under Taxable Value, SGST,
        // CGST, IGST and Total Tax.
        TaxPdfReport.Record totalRow=new TaxPdfReport.Record();
        totalRow.addValue( "");
        totalRow.addValue("TOTAL");
        totalRow.addValue( "");
        totalRow.addValue("");
        totalRow.addValue( "");
        totalRow.addValue("");
        totalRow.addValue(Util.getRsString(taxableTotal));
        totalRow.addValue(Util.getValue2Digit(sgstTotal)+"");
        totalRow.addValue(Util.getValue2Digit(cgstTotal)+"");
        totalRow.addValue(Util.getValue2Digit(igstTotal)+"");
        totalRow.addValue(Util.getRsString(taxTotal));
        records.add(totalRow);
        return records;
    }

    /**
     * Builds the purchase items tax table. It has one row per purchased item whose purchase
     * billDate is in [startDate, endDate], inclusive. The 13 columns and the rate filter follow
     * the sales version.
     */
    public ArrayList<TaxPdfReport.Record> getTaxAllItemPurchaseBetweenDateWithName(long startDate, long endDate, String custName, int gstRateIndex) {
        open();
        List<ItemPurchase> itemEntityList = new ArrayList<>();
        String columns = "";
        // The "item." prefix keeps column names unambiguous across the join. The order must match
        // what cursorToItemPurchase reads by index.
        for (int i = 0; i < ItemPurchase.Table.allColumns.length; i++) {
            columns += "item." + ItemPurchase.Table.allColumns[i];
            if (i < ItemPurchase.Table.allColumns.length - 1) {
                columns += ", ";
            }
        }
        Log.d("MyDataSource", "Selected GST rate option:" + gstRateIndex);
        // Filter on the combined GST rate of each item
        String cond = "";
        // Case 0 falls through into default, so "All" and any unknown index apply no rate filter.
        switch (gstRateIndex) {
            case 0:
                Log.d("MyDataSource", "Selected GST rate option: All");
            default:
                cond = "";
                break;
            case 1:
                Log.d("MyDataSource", "Selected GST rate option:  0 % (Non GST ItemEntity)");
                // This compares the sum of CGST, IGST and SGST rates, for example 6 + 6 + 0 = 12
                // for case 3.
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 0";
                break;
            case 2:
                Log.d("MyDataSource", "Selected GST rate option:  5 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 5";
                break;
            case 3:
                Log.d("MyDataSource", "Selected GST rate option:  12 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 12";
                break;
            case 4:
                Log.d("MyDataSource", "Selected GST rate option:  18 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 18";
                break;
            case 5:
                Log.d("MyDataSource", "Selected GST rate option:  28 % ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 28";
                break;
            case 6:
                Log.d("MyDataSource", "Selected GST rate option:  All GST ItemEntity(Rate > 0%) ");
                cond = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) > 0";
                break;
        }
        String query = "SELECT " + columns
                + " FROM ItemPurchase item, NewPurchase sale where item.orderId = sale._id and sale.billDate >= " + startDate
                + " and sale.billDate <= " + endDate + cond;
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemPurchase itemEntity = cursorToItemPurchase(cursor);
            itemEntityList.add(itemEntity);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        ArrayList<TaxPdfReport.Record> records = new ArrayList<>();
        TaxPdfReport.Record record = new TaxPdfReport.Record();
        record.addValue("#  ");
        record.addValue("Item Name");
        record.addValue("HSN Code");
        record.addValue("GSTIN#    ");
        record.addValue("State");
        record.addValue("Invoice#     ");
        record.addValue("Date      ");
        record.addValue("Taxable Value");
        record.addValue("GST%");
        record.addValue("SGST   ");

        record.addValue("CGST   ");
        record.addValue("IGST   ");

        record.addValue("Totol Tax ");
        records.add(record);
        double taxableTotal = 0,sgstTotal=0,cgstTotal=0,igstTotal=0,taxTotal=0;
        for (int i = 0; i < itemEntityList.size(); i++) {
            ItemPurchase itemEntity = itemEntityList.get(i);
            TaxPdfReport.Record record1=new TaxPdfReport.Record();
            NewPurchase newPurchase = getNewPurchaseByID(itemEntity.getOrderOrPurchaseId());
            Party party = getPartyByID(newPurchase.getPartyId());
            // The row number is the position in the unfiltered list.
            record1.addValue((i + 1) + "");
            record1.addValue(itemEntity.getItemName());
            record1.addValue(itemEntity.getHsnCode());
            record1.addValue(party.getGSTIN());
            record1.addValue(party.getAddress().getStateCode() + "   ");
            record1.addValue(newPurchase.getId());
            record1.addValue(Util.getDateString(newPurchase.getBillDate()));
            record1.addValue(Util.getRsString(itemEntity.getAmountAfterDiscount()));
            record1.addValue(Util.getRsString(itemEntity.getTotalGSTRate()));
            record1.addValue(Util.getRsString(itemEntity.getsGSTAmount()));
            record1.addValue(Util.getRsString(itemEntity.getcGSTAmount()));
            record1.addValue(Util.getRsString(itemEntity.getiGSTAmount()));
            record1.addValue(Util.getRsString(itemEntity.getTotalTax()));
            // A trimmed name of one character or less means no filter. Otherwise, column 1 (the
            // item name) must start with it, ignoring case.
            if (custName == null || custName.trim().length() <= 1) {

                records.add(record1);

                taxableTotal+=itemEntity.getAmountAfterDiscount();
                sgstTotal+=itemEntity.getsGSTAmount();
                cgstTotal+=itemEntity.getcGSTAmount();
                igstTotal+=itemEntity.getiGSTAmount();
                taxTotal+=itemEntity.getTotalTax();

            } else {
                if (record1.getColumnValue(1).toLowerCase().startsWith(custName.trim().toLowerCase())) {
                    records.add(record1);

                    taxableTotal+=itemEntity.getAmountAfterDiscount();
                    sgstTotal+=itemEntity.getsGSTAmount();
                    cgstTotal+=itemEntity.getcGSTAmount();
                    igstTotal+=itemEntity.getiGSTAmount();
                    taxTotal+=itemEntity.getTotalTax();
                }
            }

        }

        // The TOTAL row has 13 cells. Only rows that passed the filter are summed.
        TaxPdfReport.Record totalRow=new TaxPdfReport.Record();
        totalRow.addValue( "");
        totalRow.addValue("TOTAL");
        totalRow.addValue( "");
        totalRow.addValue("");
        totalRow.addValue( "");
        totalRow.addValue("");
        totalRow.addValue("");
        totalRow.addValue(Util.getRsString(taxableTotal));
        totalRow.addValue("");
        totalRow.addValue(Util.getValue2Digit(sgstTotal)+"");
        totalRow.addValue(Util.getValue2Digit(cgstTotal)+"");
        totalRow.addValue(Util.getValue2Digit(igstTotal)+"");
        totalRow.addValue(Util.getRsString(taxTotal));
        records.add(totalRow);
        return records;
    }

    /**
     * Inserts a stock entry and returns the same object, with an "IP"-prefixed ID filled in when
     * none was set.
     */
    public ItemStock createItemStock(ItemStock data) {
        IdGen idGen = new IdGen("ItemPurchaseIdGen");
        Log.d("MyDataSource", "++++data=>" + data);
        idGen.setFirstLetter("IP");
        // The sequence row for "ItemPurchaseIdGen" is read and written before open(). It advances
        // even when data already carries an ID.
        IdGen previousID = getPreviousID("ItemPurchaseIdGen", idGen.getFirstLetter());
        String newID = previousID.getNewID();
        if (data.getId() == null) {
            data.setId(newID);
        }
        Log.d("MyDataSource", "++++data after id=>" + data);
        // A sequence of 1 or less is treated as the first ID, so the generator row is inserted. A
        // higher sequence updates the existing row.
        if (previousID.getSequence() <= 1) {
            createID(previousID);
        } else {
            updateID(previousID);
        }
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
        // isOrdered is stored as the text "true" or "false", and cursorToItemStock reads it back
        // with Boolean.parseBoolean.
        values.put("isOrdered", Boolean.toString(data.isOrdered()));
        values.put("orderId", data.getOrderOrPurchaseId());
        values.put("extra1", data.getExtra1());
        values.put("extra2", data.getExtra2());
        values.put("extra3", data.getExtra3());
        values.put("hsnCode", data.getHsnCode());
        values.put("cGSTRate", data.getcGSTRate());
        values.put("sGSTRate", data.getsGSTRate());
        values.put("iGSTRate", data.getiGSTRate());
        values.put("extraGST1", data.getExtraGST1());
        values.put("extraGST2", data.getExtraGST2());
        values.put("new_id", data.getNewId());
        long insertId = database.insert("ItemStock", null,
                values);
        Cursor cursor = database.query("ItemStock",
                ItemStock.Table.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.close();
        close();
        return data;
    }

    /**
     * Reads columns by position, so the order must match ItemStock.Table.allColumns and the keys
     * written in createItemStock. Any exception, including a failed item lookup, returns null, and
     * callers add that null to their lists.
     */
    private ItemStock cursorToItemStock(Cursor cursor) {
        ItemStock itemStock = new ItemStock();
        try {
            itemStock.setId(cursor.getString(0));
            itemStock.setItemId(cursor.getString(1));
            itemStock.setDescription(cursor.getString(2));
            itemStock.setQty(cursor.getDouble(3));
            itemStock.setRate(cursor.getDouble(4));
            itemStock.setPer(cursor.getString(5));
            itemStock.setAmount(cursor.getDouble(6));
            itemStock.setBillNum(cursor.getString(7));
            itemStock.setPartyIdORCustId(cursor.getString(8));
            itemStock.setStatus(cursor.getString(9));
            itemStock.setStatusDate(cursor.getLong(10));
            itemStock.setCreatedDate(cursor.getLong(11));
            itemStock.setOrdered(Boolean.parseBoolean(cursor.getString(12)));
            itemStock.setOrderOrPurchaseId(cursor.getString(13));
            itemStock.setExtra1(cursor.getString(14));
            itemStock.setExtra2(cursor.getString(15));
            itemStock.setExtra3(cursor.getDouble(16));
            itemStock.setHsnCode(cursor.getString(17));
            itemStock.setcGSTRate(cursor.getDouble(18));
            itemStock.setsGSTRate(cursor.getDouble(19));
            itemStock.setiGSTRate(cursor.getDouble(20));
            itemStock.setExtraGST1(cursor.getDouble(21));
            itemStock.setExtraGST2(cursor.getDouble(22));
            itemStock.setNewId(cursor.getLong(23));

            // hsnCode, per and rate are taken from the linked Item rather than the stored row.
            // Edits to the item therefore show up in every stock entry that refers to it.
            Item item = getItemById(itemStock.getItemId());
            itemStock.setItemName(item.getName());
            itemStock.setHsnCode(item.getHsnCode());
            itemStock.setItemIdNew(item.getNewId());
            itemStock.setPer(item.getPer());
            itemStock.setRate(item.getPurchaseRate());
            Log.d("MyDataSource", "++++database itemStock:" + itemStock);
            return itemStock;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes by _id through a bound argument.
     */
    public void deleteItemStock(ItemStock data) {
        open();
        Log.d("MyDataSource", "Deleting itemStock +" + data.getId());
        database.delete("ItemStock", "_id = ?",
                new String[]{String.valueOf(data.getId())});
        close();
    }

    /**
     * Logs how many rows were removed. That count is 0 when no row has this id.
     */
    public void deleteItemStockByID(String id) {
        open();
        Log.d("MyDataSource", "Deleting itemStock +" + id);
        int i = database.delete("ItemStock", "_id = ?",
                new String[]{String.valueOf(id)});
        Log.d("MyDataSource", "Deleted itemStock records :+" + i);
        close();
    }

    /**
     * Each delete opens and closes on its own with no shared transaction. If one fails partway,
     * the earlier deletions stay done.
     */
    public void deleteMultipleItemStock(List<ItemStock> list) {
        for (int i = 0; i < list.size(); i++) {
            deleteItemStock(list.get(i));
        }
    }

    /**
     * Returns every stock row. A row that cannot be mapped appears as null.
     */
    public List<ItemStock> getAllItemStock() {
        open();
        List<ItemStock> itemStockList = new ArrayList<>();
        Cursor cursor = database.query("ItemStock",
                ItemStock.Table.allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemStock itemStock = cursorToItemStock(cursor);
            itemStockList.add(itemStock);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return itemStockList;
    }

    /**
     * Only rows with status 'Stock' and a statusDate in [startDate, endDate], both inclusive, are
     * returned.
     */
    public List<ItemStock> getAllItemStockStockBetweenDate(long startDate, long endDate) {
        open();
        List<ItemStock> itemStockList = new ArrayList<>();
        Cursor cursor = database.query("ItemStock",
                ItemStock.Table.allColumns,
                "status = 'Stock' and statusDate >= " + startDate + " and statusDate <= " + endDate,
                new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            itemStockList.add(cursorToItemStock(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return itemStockList;
    }

    /**
    * Data access over one SQLiteDatabase. Most public methods call open() before their query and
    * close() before returning. Some lookups, such as getItemById and getPartyByID, run while a cursor
    * from the same method is still open.
    */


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
     * Same date and balance rule, applied to orders and their PaymentDetailsOrder entries, except
     * that an order with no payment row yet (NewOrderActivity stores none) is wholly due and kept.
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
            if (l == null || l.size() == 0 || l.get(0).getNetBalance() < 0) {
                list.add(order);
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
    public List<NewPurchase> getFilteredPurchases(Long fromDate,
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
     * Same rules as getFilteredPurchases, applied to NewSale.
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
     * Same rules as getFilteredPurchases, applied to NewOrder.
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

    /**
    * Data access for payments and tax report rows. Each query method shown opens the database and
    * closes it again before returning.
    */

    /**
     * Both bounds are inclusive, so payments dated exactly startDate or endDate are included. The
     * bounds are compared directly with the stored date column, so they must be in the same unit
     * used when saving. No order is requested.
     */
    public List<PartyPayment> getAllPartyPaymentBetweenDate(long startDate,long endDate) {
        open();
        List<PartyPayment> partyPayments = new ArrayList<PartyPayment>();
        Cursor cursor = database.query("PartyPayment", PartyPayment.Table.allColumns, "date >= "+startDate+" and date <= "+endDate, new String[]{}, null, null, null);
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PartyPayment partyPayment = cursorToPartyPayment(cursor);
            partyPayments.add(partyPayment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return partyPayments;
    }



    public List<PartyPayment> getPartyPaymentByPurchaseID(String purchaseID) {
        open();
        // Wrapping in % matches the ID anywhere inside the purchaseIDs text, which may list
        // several IDs. Any ID containing this one as a substring also matches, so "P1" matches
        // "P12". A % or _ inside purchaseID acts as a wildcard.
        String param = "%"+purchaseID+"%";
        List<PartyPayment> partyPayments = new ArrayList<PartyPayment>();
        Cursor cursor = database.query("PartyPayment", PartyPayment.Table.allColumns,"purchaseIDs LIKE ?", new String[]{param}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PartyPayment partyPayment = cursorToPartyPayment(cursor);
            partyPayments.add(partyPayment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return partyPayments;
    }

    public List<PartyPayment> getAllPartyPaymentForParty(String partyID) {
        open();

        List<PartyPayment> partyPayments = new ArrayList<PartyPayment>();

        // No order is requested, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query("PartyPayment", PartyPayment.Table.allColumns,"partyID=?",new  String[]{partyID}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PartyPayment partyPayment = cursorToPartyPayment(cursor);
            partyPayments.add(partyPayment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return partyPayments;
    }
    /*customer payment data source*/

    public CustomerPayment createCustomerPayment(CustomerPayment data) {

        IdGen idGen = new IdGen("CustomerPaymentIdGen");
        Log.d("MyDataSource", "++++data=>" + data);

        idGen.setFirstLetter("CP");

        // The fresh IdGen is replaced by the one returned for the stored generator. Only its first
        // letter is passed on, so "CP" becomes the prefix of the new ID.
        idGen = getPreviousID("CustomerPaymentIdGen",idGen.getFirstLetter());

        data.setId(idGen.getNewID());

        Log.d("MyDataSource", "++++data after id=>" + data);

        // A sequence of 1 or less takes the create path. Higher values update the stored generator
        // row. The generator is written before the insert below, so it has advanced even if that
        // insert fails.
        if (idGen.getSequence() <= 1) {
            createID(idGen);
        } else {
            updateID(idGen);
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

        // Here _id holds the generated string ID, not the SQLite rowid. insert returns the rowid,
        // or -1 when the row could not be written.
        long insertId = database.insert("CustomerPayment", null, values);
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns, "_id = " + insertId, null, null, null, null);
        cursor.close();
        close();


        // Returns the argument with its new ID set, whatever the insert returned.
        return data;
    }
    /**
     * Every column is written, including _id, and the row is matched on the current ID. Returns
     * the number of rows changed, which is 0 when no row has that ID.
     */
    public int updateCustomerPayment(CustomerPayment data) {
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
        int rowsAffected = database.update("CustomerPayment", values,
                "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return rowsAffected;
    }
    /**
     * Column indexes follow the order of CustomerPayment.Table.allColumns, 0 through 12. A change
     * to that array must be matched here. Otherwise values land in the wrong fields without any
     * error.
     */
    private CustomerPayment cursorToCustomerPayment(Cursor cursor) {
        CustomerPayment data = new CustomerPayment();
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
        // One party lookup runs for every row, so reading n payments makes n extra lookups.
        data.setSellerShopName(getPartyByID(data.getPartyID()).getSellerShopName());
        data.setCreateDate(cursor.getLong(10));
        data.setUsername(cursor.getString(11));
        data.setNewId(cursor.getLong(12));
        // A username that is null, blank, or the text "null" in any case falls back to the admin
        // user's name.
        if(data.getUsername()==null || data.getUsername().trim().isEmpty() || data.getUsername().equalsIgnoreCase("null"))
        {
            data.setUsername(getAdminUser().getUsername());
        }
        Log.d("MyDataSource", "++++database CustomerPayment:" + data);
        return data;
    }
    public void deleteCustomerPayment(CustomerPayment customerPayment) {

        open();
        Log.d("MyDataSource", "Deleting CustomerPayment +" + customerPayment.getId() + " " + customerPayment.getId());
        database.delete("CustomerPayment", "_id = ?", new String[]{String.valueOf(customerPayment.getId())});
        close();
    }
    /**
     * Each record opens and closes the database on its own, with no transaction around the loop. A
     * failure partway leaves the earlier deletes in place.
     */
    public void deleteMultipleCustomerPayment(List<CustomerPayment> records){
        for(int i=0;i<records.size();i++){
            CustomerPayment p = records.get(i);
            deleteCustomerPayment(p);
        }
    }

    public List<CustomerPayment> getAllCustomerPayment() {
        open();
        List<CustomerPayment> customerPayments = new ArrayList<CustomerPayment>();
        // Newest payments come first. The other payment queries here request no order.
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns, null, null, null, null,"date DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment customerPayment = cursorToCustomerPayment(cursor);
            customerPayments.add(customerPayment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return customerPayments;
    }


    public List<CustomerPayment> getAllCustomerPaymentBetweenDate(long startDate,long endDate) {
        open();
        List<CustomerPayment> customerPayments = new ArrayList<CustomerPayment>();
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns, "date >= "+startDate+" and date <= "+endDate, new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment customerPayment = cursorToCustomerPayment(cursor);
            customerPayments.add(customerPayment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return customerPayments;
    }



    /**
     * Same substring rule as the party payment lookup: any purchaseIDs text containing this ID
     * matches.
     */
    public List<CustomerPayment> getCustomerPaymentByPurchaseID(String purchaseID) {
        open();
        String param = "%"+purchaseID+"%";
        List<CustomerPayment> customerPayments = new ArrayList<CustomerPayment>();
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns,"purchaseIDs LIKE ?", new String[]{param}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment customerPayment = cursorToCustomerPayment(cursor);
            customerPayments.add(customerPayment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return customerPayments;
    }



    public List<CustomerPayment> getAllCustomerPaymentForParty(String partyID) {
        open();

        List<CustomerPayment> customerPayments = new ArrayList<CustomerPayment>();

        // The party ID is passed as a bound argument, so its text is never parsed as SQL.
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns,"partyID=?",new  String[]{partyID},null,null,null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment customerPayment = cursorToCustomerPayment(cursor);
            customerPayments.add(customerPayment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return customerPayments;
    }


    /**
     * Builds a header row, one row per sale that passes the name filter, and a TOTAL row. The
     * totals add up only the rows kept.
     */
    public ArrayList<TaxPdfReport.Record> getExcelTaxAllNewSaleBetweenDateWithName(long startDate, long endDate, String sellerName) {
        open();
        List<NewSale> sales = new ArrayList<NewSale>();
        Cursor cursor = database.query("NewSale", NewSale.Table.allColumns, "billDate >= " + startDate + " and billDate <= " + endDate, new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewSale newSale = cursorToNewSale(cursor);
            sales.add(newSale);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        // The database is closed before the customer lookups in the loop below run.
        close();

        ArrayList<TaxPdfReport.Record> records = new ArrayList<>();


        TaxPdfReport.Record header = new TaxPdfReport.Record();

        header.addValue("#  ");
        header.addValue("Customer Name");
        header.addValue("GSTIN#    ");
        header.addValue("Supply State");
        header.addValue("State Code");
        header.addValue("Invoice#     ");
        header.addValue("Date      ");

        header.addValue("Taxable Value");
        header.addValue("SGST   ");
        header.addValue("CGST   ");
        header.addValue("IGST   ");
        header.addValue("Totol Tax ");

        records.add(header);

        double totalNetAmount = 0.0;
        double sgstTotal = 0;
        double cgstTotal = 0;
        double igstTotal = 0;
        double taxTotal = 0;

        for (int i = 0; i < sales.size(); i++) {
            NewSale sale = sales.get(i);
            TaxPdfReport.Record record = new TaxPdfReport.Record();
            Customer customer = getCustomerByID(sale.getCustomerId());

            // The row number is taken from the position in the unfiltered list, before the name
            // filter runs. When the filter drops sales, the numbers skip: keeping only the 2nd and
            // 5th sale shows 2 and 5.
            record.addValue("" +(i+1));
            record.addValue(customer.getCustomerName());
            record.addValue(customer.getGSTIN());
            // Trailing spaces pad these text cells, like the padded header labels.
            record.addValue(customer.getAddress().getState()+"   ");
            record.addValue(customer.getAddress().getStateCode()+"   ");

            record.addValue(sale.getId());
            record.addValue(Util.getDateString(sale.getBillDate()));

            record.addValue(Util.getRsString(sale.getTotalNetAmount()));
            record.addValue(Util.getRsString(sale.getsGSTAmountTotal()));
            record.addValue(Util.getRsString(sale.getcGSTAmountTotal()));
            record.addValue(Util.getRsString(sale.getiGSTAmountTotal()));
            record.addValue(Util.getRsString(sale.getTotalTaxAmount()));


            // filter by customer name prefix when a name of at least two characters is given
            if (sellerName == null || sellerName.trim().length() < 2) {
                records.add(record);
                totalNetAmount += sale.getTotalNetAmount();
                sgstTotal += sale.getsGSTAmountTotal();
                cgstTotal += sale.getcGSTAmountTotal();
                igstTotal += sale.getiGSTAmountTotal();
                taxTotal += sale.getTotalTaxAmount();
            } else {
                // Column 1 is the customer name added above. The match ignores case and
                // surrounding spaces in the filter, so " sh" matches "Shop One".
                if (record.getColumnValue(1).toLowerCase().startsWith(sellerName.trim().toLowerCase())) {
                    records.add(record);
                    totalNetAmount += sale.getTotalNetAmount();
                    sgstTotal += sale.getsGSTAmountTotal();
                    cgstTotal += sale.getcGSTAmountTotal();
                    igstTotal += sale.getiGSTAmountTotal();
                    taxTotal += sale.getTotalTaxAmount();
                }
            }

        }

        //Add total
        TaxPdfReport.Record totalRecord = new TaxPdfReport.Record();
        // Seven cells line up with the seven leading header columns, so the amounts fall under
        // Taxable Value and the tax columns.
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");

        totalRecord.addValue(Util.getRsString(totalNetAmount));
        totalRecord.addValue(Util.getRsString(sgstTotal));
        totalRecord.addValue(Util.getRsString(cgstTotal));
        totalRecord.addValue(Util.getRsString(igstTotal));
        totalRecord.addValue(Util.getRsString(taxTotal));


        records.add(totalRecord);

        return records;
    }



    /**
     * Same report shape as the sale report, but with one row per sold item and extra HSN Code and
     * GST% columns.
     */
    public ArrayList<TaxPdfReport.Record> getExcelTaxAllItemSaleBetweenDateWithName(long startDate, long endDate, String sellerName, int taxTypeOption) {
        open();



        List<ItemSale> sales = new ArrayList<ItemSale>();


        String columns = "";
        // Builds "item.col1, item.col2, ..." so the joined query returns only ItemSale columns, in
        // allColumns order. That is the same layout a plain query on ItemSale gives.
        for (int i = 0; i < ItemSale.Table.allColumns.length; i++) {
            columns += "item." + ItemSale.Table.allColumns[i];
            if (i < ItemSale.Table.allColumns.length - 1) {

                columns += ", ";
            }

        }

        String gstCondition = "";

        Log.d("MyDataSource", "Selected GST rate option:" + taxTypeOption);

        // Options 1 to 5 keep items whose three GST rates sum exactly to 0, 5, 12, 18 or 28.
        // Option 6 keeps a sum above 0. Option 0, or any other value, adds no rate condition.
        switch (taxTypeOption) {
            case 0: { //All

                Log.d("MyDataSource", "Selected GST rate option: All");
            }
            break;
            case 1: { // 0 % (Non GST ItemEntity)

                Log.d("MyDataSource", "Selected GST rate option:  0 % (Non GST ItemEntity)");
                gstCondition = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 0";


            }
            break;
            case 2: {
                // rate 5 %
                Log.d("MyDataSource", "Selected GST rate option:  5 % ");
                gstCondition = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 5";

            }
            break;
            case 3: {
                // rate 12 %
                Log.d("MyDataSource", "Selected GST rate option:  12 % ");
                gstCondition = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 12";

            }
            break;
            case 4: {
                // rate 18 %
                Log.d("MyDataSource", "Selected GST rate option:  18 % ");
                gstCondition = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 18";

            }
            break;
            case 5: {
                // rate 28 %
                Log.d("MyDataSource", "Selected GST rate option:  28 % ");
                gstCondition = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 28";

            }
            break;
            case 6: {
                // only items with a total GST rate above 0 %
                Log.d("MyDataSource", "Selected GST rate option:  All GST ItemEntity(Rate > 0%) ");
                gstCondition = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) > 0";

            }
            break;
        }
        // Select All Query
        String selectQuery = "SELECT "+columns+" FROM ItemSale item, NewSale sale where item.orderId = sale._id and sale.billDate >= " + startDate + " and sale.billDate <= " + endDate + gstCondition;

        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
            ItemSale itemSale = cursorToItemSale(cursor);
            sales.add(itemSale);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();

        ArrayList<TaxPdfReport.Record> records = new ArrayList<>();


        TaxPdfReport.Record header = new TaxPdfReport.Record();

        header.addValue("#  ");
        header.addValue("Item Name");

        header.addValue("HSN Code");

        header.addValue("GSTIN#    ");
        header.addValue("Supply State");
        header.addValue("State Code");
        header.addValue("Invoice#     ");
        header.addValue("Date      ");

        header.addValue("Taxable Value");
        header.addValue("GST%");
        header.addValue("SGST   ");
        header.addValue("CGST   ");
        header.addValue("IGST   ");
        header.addValue("Totol Tax ");

        records.add(header);

        double totalNetAmount = 0.0;
        double sgstTotal = 0;
        double cgstTotal = 0;
        double igstTotal = 0;
        double taxTotal = 0;

        for (int i = 0; i < sales.size(); i++) {
            ItemSale item = sales.get(i);
            TaxPdfReport.Record record = new TaxPdfReport.Record();
            // The sale and its customer are loaded again for every item, even though the join
            // already matched the sale.
            NewSale sale = getNewSaleByID(item.getOrderOrPurchaseId());
            Customer customer = getCustomerByID(sale.getCustomerId());

            // Numbered before filtering, as in the sale report, so kept rows can show gaps in
            // numbering.
            record.addValue("" + (i + 1));

            record.addValue(item.getItemName());

            record.addValue(item.getHsnCode());

            record.addValue(customer.getGSTIN());
            record.addValue(customer.getAddress().getState() + "   ");
            record.addValue(customer.getAddress().getStateCode() + "   ");


            record.addValue(sale.getId());
            record.addValue(Util.getDateString(sale.getBillDate()));

            record.addValue(Util.getRsString(item.getAmountAfterDiscount()));
            record.addValue(Util.getRsString(item.getTotalGSTRate()));
            record.addValue(Util.getRsString(item.getsGSTAmount()));
            record.addValue(Util.getRsString(item.getcGSTAmount()));
            record.addValue(Util.getRsString(item.getiGSTAmount()));
            record.addValue(Util.getRsString(item.getTotalTax()));


            // filter by item name prefix when a name is given
            if (sellerName == null || sellerName.trim().length() < 0) {
                records.add(record);
                totalNetAmount += item.getAmountAfterDiscount();
                sgstTotal += item.getsGSTAmount();
                cgstTotal += item.getcGSTAmount();
                igstTotal += item.getiGSTAmount();
                taxTotal += item.getTotalTax();
            } else {
                // Column 1 here is the item name, so this filter matches items, not customers.
                if (record.getColumnValue(1).toLowerCase().startsWith(sellerName.trim().toLowerCase())) {
                    records.add(record);
                    totalNetAmount += item.getAmountAfterDiscount();
                    sgstTotal += item.getsGSTAmount();
                    cgstTotal += item.getcGSTAmount();
                    igstTotal += item.getiGSTAmount();
                    taxTotal += item.getTotalTax();
                }
            }

        }

        //Add total
        TaxPdfReport.Record totalRecord = new TaxPdfReport.Record();
        // Eight cells line up with the eight leading header columns, through Date.
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");

        totalRecord.addValue(Util.getRsString(totalNetAmount));
        // Left blank under GST%, because rates are not summed.
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(sgstTotal));
        totalRecord.addValue(Util.getRsString(cgstTotal));
        totalRecord.addValue(Util.getRsString(igstTotal));
        totalRecord.addValue(Util.getRsString(taxTotal));


        records.add(totalRecord);

        return records;
    }

    /**
     * Same shape as the sale report, with purchases and their parties instead of sales and
     * customers.
     */
    public ArrayList<TaxPdfReport.Record> getExcelTaxAllNewPurchaseBetweenDateWithName(long startDate, long endDate, String sellerName) {
        open();



        List<NewPurchase> purchases = new ArrayList<NewPurchase>();
        Cursor cursor = database.query("NewPurchase", NewPurchase.Table.allColumns, "billDate >= " + startDate + " and billDate <= " + endDate, new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewPurchase newPurchase = cursorToNewPurchase(cursor);
            purchases.add(newPurchase);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();

        ArrayList<TaxPdfReport.Record> records = new ArrayList<>();


        TaxPdfReport.Record header = new TaxPdfReport.Record();

        header.addValue("#  ");
        header.addValue("Party Name");
        header.addValue("GSTIN#    ");
        header.addValue("Supply State");
        header.addValue("State Code");
        header.addValue("Invoice#     ");
        header.addValue("Date      ");

        header.addValue("Taxable Value");
        header.addValue("SGST   ");
        header.addValue("CGST   ");
        header.addValue("IGST   ");
        header.addValue("Totol Tax ");

        records.add(header);

        double totalNetAmount = 0.0;
        double sgstTotal = 0;
        double cgstTotal = 0;
        double igstTotal = 0;
        double taxTotal = 0;

        for (int i = 0; i < purchases.size(); i++) {
            NewPurchase purchase = purchases.get(i);
            TaxPdfReport.Record record = new TaxPdfReport.Record();
            // The party is looked up once per purchase, after the database has been closed above.
            Party party = getPartyByID(purchase.getPartyId());

            record.addValue("" + (i + 1));
            record.addValue(party.getPartyName());
            record.addValue(party.getGSTIN());
            record.addValue(party.getAddress().getState() + "   ");
            record.addValue(party.getAddress().getStateCode() + "   ");

            record.addValue(purchase.getId());
            record.addValue(Util.getDateString(purchase.getBillDate()));

            record.addValue(Util.getRsString(purchase.getTotalNetAmount()));
            record.addValue(Util.getRsString(purchase.getsGSTAmountTotal()));
            record.addValue(Util.getRsString(purchase.getcGSTAmountTotal()));
            record.addValue(Util.getRsString(purchase.getiGSTAmountTotal()));
            record.addValue(Util.getRsString(purchase.getTotalTaxAmount()));


            // filter by party name prefix when a name of at least two characters is given
            if (sellerName == null || sellerName.trim().length() < 2) {
                records.add(record);
                totalNetAmount += purchase.getTotalNetAmount();
                sgstTotal += purchase.getsGSTAmountTotal();
                cgstTotal += purchase.getcGSTAmountTotal();
                igstTotal += purchase.getiGSTAmountTotal();
                taxTotal += purchase.getTotalTaxAmount();
            } else {

                // Column 1 is the party name, so the filter matches parties by prefix.
                if (record.getColumnValue(1).toLowerCase().startsWith(sellerName.trim().toLowerCase())) {
                    records.add(record);
                    totalNetAmount += purchase.getTotalNetAmount();
                    sgstTotal += purchase.getsGSTAmountTotal();
                    cgstTotal += purchase.getcGSTAmountTotal();
                    igstTotal += purchase.getiGSTAmountTotal();
                    taxTotal += purchase.getTotalTaxAmount();
                }
            }

        }

        //Add total
        TaxPdfReport.Record totalRecord = new TaxPdfReport.Record();
        // Seven cells pad the total row so the amounts fall under Taxable Value and the tax
        // columns.
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");

        totalRecord.addValue(Util.getRsString(totalNetAmount));
        totalRecord.addValue(Util.getRsString(sgstTotal));
        totalRecord.addValue(Util.getRsString(cgstTotal));
        totalRecord.addValue(Util.getRsString(igstTotal));
        totalRecord.addValue(Util.getRsString(taxTotal));


        records.add(totalRecord);

        return records;
    }





    public ArrayList<TaxPdfReport.Record> getExcelTaxAllItemPurchaseBetweenDateWithName(long from, long to, String searchName, int selectedGSTRateFilterOption) {
        open();
        List<ItemPurchase> allItemPurchases = new ArrayList<ItemPurchase>();
        String allColumnsStr = "";
        for(int i=0;i<ItemPurchase.Table.allColumns.length;i++){
            allColumnsStr += "item."+ItemPurchase.Table.allColumns[i];

            if(i < ItemPurchase.Table.allColumns.length - 1){
                allColumnsStr += ", ";
            }
        }
        Log.d("MyDataSource","Selected GST rate option:"+selectedGSTRateFilterOption);
        String gstRateFilterQuery = "";
        switch (selectedGSTRateFilterOption){
            case 0:
                Log.d("MyDataSource","Selected GST rate option: All");
                break;
            case 1:
                Log.d("MyDataSource","Selected GST rate option:  0 % (Non GST ItemEntity)");
                gstRateFilterQuery = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 0";
                break;
            case 2:
                Log.d("MyDataSource","Selected GST rate option:  5 % ");
                gstRateFilterQuery = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 5";
                break;
            case 3:
                Log.d("MyDataSource","Selected GST rate option:  12 % ");
                gstRateFilterQuery = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 12";
                break;
            case 4:
                Log.d("MyDataSource","Selected GST rate option:  18 % ");
                gstRateFilterQuery = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 18";
                break;
            case 5:
                Log.d("MyDataSource","Selected GST rate option:  28 % ");
                gstRateFilterQuery = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) == 28";
                break;
            case 6:
                Log.d("MyDataSource","Selected GST rate option:  All GST ItemEntity(Rate > 0%) ");
                gstRateFilterQuery = " and ( item.cGSTRate + item.iGSTRate + item.sGSTRate ) > 0";
                break;
        }
        String purchaseQuery = "SELECT "+allColumnsStr+" FROM ItemPurchase item, NewPurchase sale where item.orderId = sale._id and sale.billDate >= "+from+" and sale.billDate <= "+to+gstRateFilterQuery;
        Cursor cursorPurchase = database.rawQuery(purchaseQuery, null);
        cursorPurchase.moveToFirst();
        while (!cursorPurchase.isAfterLast()) {
            ItemPurchase itemPurchase = cursorToItemPurchase(cursorPurchase);
            allItemPurchases.add(itemPurchase);
            cursorPurchase.moveToNext();
        }
        // make sure to close the cursor
        cursorPurchase.close();
        close();

        ArrayList<TaxPdfReport.Record> records = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record recordHeader = new TaxPdfReport.Record();
        recordHeader.addValue("#  ");
        recordHeader.addValue("Item Name");
        recordHeader.addValue("HSN Code");
        recordHeader.addValue("GSTIN#    ");
        recordHeader.addValue("Supply State");
        recordHeader.addValue("State Code");
        recordHeader.addValue("Invoice#     ");
        recordHeader.addValue("Date      ");
        recordHeader.addValue("Taxable Value");
        recordHeader.addValue("GST%");
        recordHeader.addValue("SGST   ");
        recordHeader.addValue("CGST   ");
        recordHeader.addValue("IGST   ");
        recordHeader.addValue("Totol Tax ");
        records.add(recordHeader);

        double taxableValueTotal = 0.0;
        double sGSTTotal = 0.0;
        double cGSTTotal = 0.0;
        double iGSTTotal = 0.0;
        double totalTaxTotal = 0.0;
        for(int i=0;i<allItemPurchases.size();i++){
            ItemPurchase item = allItemPurchases.get(i);
            TaxPdfReport.Record record = new TaxPdfReport.Record();
            NewPurchase purchase = getNewPurchaseByID(item.getOrderOrPurchaseId());
            Party party = getPartyByID(purchase.getPartyId());
            record.addValue((i+1)+"");
            record.addValue(item.getItemName());record.addValue(item.getHsnCode());
            record.addValue(party.getGSTIN());
            record.addValue(party.getAddress().getState()+"   ");
            record.addValue(party.getAddress().getStateCode()+"   ");
            record.addValue(purchase.getId());
            record.addValue(Util.getDateString(purchase.getBillDate()));
            record.addValue(Util.getRsString(item.getAmountAfterDiscount()));
            record.addValue(Util.getRsString(item.getTotalGSTRate()));
            record.addValue(Util.getRsString(item.getsGSTAmount()));
            record.addValue(Util.getRsString(item.getcGSTAmount()));
            record.addValue(Util.getRsString(item.getiGSTAmount()));
            record.addValue(Util.getRsString(item.getTotalTax()));
            if(searchName != null && searchName.trim().length() > 1){
                if(record.getColumnValue(1).toLowerCase().startsWith(searchName.trim().toLowerCase())){
                    records.add(record);
                    taxableValueTotal += item.getAmountAfterDiscount();
                    sGSTTotal += item.getsGSTAmount();
                    cGSTTotal += item.getcGSTAmount();
                    iGSTTotal += item.getiGSTAmount();
                    totalTaxTotal += item.getTotalTax();
                }
            }else{
                records.add(record);
                taxableValueTotal += item.getAmountAfterDiscount();
                sGSTTotal += item.getsGSTAmount();
                cGSTTotal += item.getcGSTAmount();
                iGSTTotal += item.getiGSTAmount();
                totalTaxTotal += item.getTotalTax();
            }
        }
        TaxPdfReport.Record totalRecord = new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(taxableValueTotal));
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(sGSTTotal));
        totalRecord.addValue(Util.getRsString(cGSTTotal));
        totalRecord.addValue(Util.getRsString(iGSTTotal));
        totalRecord.addValue(Util.getRsString(totalTaxTotal));
        records.add(totalRecord);
        return records;
    }


    public ArrayList<TaxPdfReport.Record> getProfitAllNewSaleBetweenDateWithName(long from, long to, String searchName) {
        open();
        List<NewSale> allNewSales = new ArrayList<NewSale>();
        Cursor cursorSale = database.query("NewSale",
                NewSale.Table.allColumns, "billDate >= "+from+" and billDate <= "+to, new String[]{}, null, null, null);
        cursorSale.moveToFirst();
        while (!cursorSale.isAfterLast()) {
            NewSale newSale = cursorToNewSale(cursorSale);
            allNewSales.add(newSale);
            cursorSale.moveToNext();
        }
        // make sure to close the cursor
        cursorSale.close();
        close();

        ArrayList<TaxPdfReport.Record> records = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record recordHeader = new TaxPdfReport.Record();
        recordHeader.addValue("#  ");
        recordHeader.addValue("Name");
        recordHeader.addValue("Invoice# ");
        recordHeader.addValue("Date ");
        recordHeader.addValue("Taxable Value");
        recordHeader.addValue("Total Tax");
        recordHeader.addValue("Total");
        recordHeader.addValue("Total Profit");
        records.add(recordHeader);

        double taxableValueTotal = 0.0;
        double totalTaxTotal = 0.0;
        double totalTotal = 0.0;
        double profitTotal = 0.0;
        for(int i=0;i<allNewSales.size();i++){
            NewSale newSale = allNewSales.get(i);
            TaxPdfReport.Record record = new TaxPdfReport.Record();
            record.addValue((i+1)+"");
            record.addValue(getCustomerByID(newSale.getCustomerId()).getCustomerName());
            record.addValue(newSale.getId());
            record.addValue(Util.getDateString(newSale.getBillDate()));
            record.addValue(Util.getRsString(newSale.getTotalNetAmount()));
            record.addValue(Util.getRsString(newSale.getTotalTaxAmount()));
            record.addValue(Util.getRsString(newSale.getTotalAmount()));
            record.addValue(Util.getRsString(newSale.getTotalProfit()));
            if(searchName != null && searchName.trim().length() > 1){
                if(record.getColumnValue(1).toLowerCase().startsWith(searchName.trim().toLowerCase())){
                    records.add(record);
                    profitTotal += newSale.getTotalProfit();
                    taxableValueTotal += newSale.getTotalNetAmount();
                    totalTaxTotal += newSale.getTotalTaxAmount();
                    totalTotal += newSale.getTotalAmount();
                }
            }else{
                records.add(record);
                profitTotal += newSale.getTotalProfit();
                taxableValueTotal += newSale.getTotalNetAmount();
                totalTaxTotal += newSale.getTotalTaxAmount();
                totalTotal += newSale.getTotalAmount();
            }
        }
        TaxPdfReport.Record totalRecord = new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(taxableValueTotal));
        totalRecord.addValue(Util.getRsString(totalTaxTotal));
        totalRecord.addValue(Util.getRsString(totalTotal));
        totalRecord.addValue(Util.getRsString(profitTotal));
        records.add(totalRecord);
        return records;
    }

    public ArrayList<TaxPdfReport.Record> getProfitAllItemSaleBetweenDateWithName(long from, long to, String searchName) {
        open();
        List<ItemSale> allItemSales = new ArrayList<ItemSale>();
        Cursor cursorSale = database.query("ItemSale",
                ItemSale.Table.allColumns, "status = 'Sold' and statusDate >= "+from+" and statusDate <= "+to, new String[]{}, null, null, null);
        cursorSale.moveToFirst();
        while (!cursorSale.isAfterLast()) {
            ItemSale itemSale = cursorToItemSale(cursorSale);
            allItemSales.add(itemSale);
            cursorSale.moveToNext();
        }
        // make sure to close the cursor
        cursorSale.close();
        close();

        ArrayList<TaxPdfReport.Record> records = new ArrayList<TaxPdfReport.Record>();
        TaxPdfReport.Record recordHeader = new TaxPdfReport.Record();
        recordHeader.addValue("#  ");
        recordHeader.addValue("Name");
        recordHeader.addValue("Qty    ");
        recordHeader.addValue("Per   ");
        recordHeader.addValue("Purchase Rate");
        recordHeader.addValue("Sale Rate");
        recordHeader.addValue("Amount");
        recordHeader.addValue("Discount");
        recordHeader.addValue("Taxable Value");
        recordHeader.addValue("Total Profit");
        records.add(recordHeader);

        double amountTotal = 0.0, qtyTotal = 0.0;
        double discountAmountTotal = 0.0;
        double amountAfterDiscountTotal = 0.0;
        double profitTotal = 0.0;
        for(int i=0;i<allItemSales.size();i++){
            ItemSale sale = allItemSales.get(i);
            TaxPdfReport.Record record = new TaxPdfReport.Record();
            record.addValue((i+1)+"");
            record.addValue(getItemById(sale.getItemId()).getName());
            record.addValue(Util.getRsString(sale.getQty()));
            record.addValue(sale.getPer());
            record.addValue(Util.getRsString(sale.getItemPurchaseRate()));
            record.addValue(Util.getRsString(sale.getRate()));
            record.addValue(Util.getRsString(sale.getAmountBeforeDiscount()));
            record.addValue(Util.getRsString(sale.getDiscountAmount()));
            record.addValue(Util.getRsString(sale.getAmountAfterDiscount()));
            record.addValue(Util.getRsString(sale.getProfit()));
            if(searchName != null && searchName.trim().length() > 1){
                if(record.getColumnValue(1).toLowerCase().startsWith(searchName.trim().toLowerCase())){
                    records.add(record);
                    amountTotal += sale.getAmountBeforeDiscount();
                    discountAmountTotal += sale.getDiscountAmount();
                    amountAfterDiscountTotal += sale.getAmountAfterDiscount();
                    profitTotal += sale.getProfit();
                    sale.getAmount();
                    qtyTotal += sale.getQty();
                }
            }else{
                records.add(record);
                amountTotal += sale.getAmountBeforeDiscount();
                discountAmountTotal += sale.getDiscountAmount();
                amountAfterDiscountTotal += sale.getAmountAfterDiscount();
                profitTotal += sale.getProfit();
                sale.getAmount();
                qtyTotal += sale.getQty();
            }
        }
        TaxPdfReport.Record totalRecord = new TaxPdfReport.Record();
        totalRecord.addValue("");
        totalRecord.addValue("TOTAL");
        totalRecord.addValue(Util.getRsString(qtyTotal));
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue("");
        totalRecord.addValue(Util.getRsString(amountTotal));
        totalRecord.addValue(Util.getRsString(discountAmountTotal));
        totalRecord.addValue(Util.getRsString(amountAfterDiscountTotal));
        totalRecord.addValue(Util.getRsString(profitTotal));
        records.add(totalRecord);
        return records;
    }
    public DailyStock getDailyStock(long startDate, long endDate) {
        DailyStock dailyStock = new DailyStock();
        dailyStock.setSaleTotal(getDailyTotalSale(startDate, endDate));
        dailyStock.setPurchaseTotal(getDailyTotalPurchase(startDate, endDate));
        dailyStock.setOrderTotal(getDailyTotalOrder(startDate, endDate));
        dailyStock.setIncomeTotal(getDailyTotalOtherIncome(startDate, endDate));
        dailyStock.setExpenseTotal(getDailyTotalOtherExpense(startDate, endDate));
        return dailyStock;
    }



    public double getDailyTotalPurchase(long from, long to) {
        double sum = 0;
        open();
        String selectQuery = "SELECT SUM( totalAmount) AS total "+
                " FROM NewPurchase"+
                " WHERE billDate >= "+from+
                " and billDate <= "+to;

        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null) {
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
            // close cursor
            cursor.close();
        }
        close();
        return sum;
    }
    public double getDailyTotalSale(long from, long to) {
        double sum = 0;
        open();
        String selectQuery = "SELECT SUM( totalAmount) AS total "+
                " FROM NewSale"+
                " WHERE billDate >= "+from+
                " and billDate <= "+to;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null) {
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
            // close cursor
            cursor.close();
        }
        close();
        return sum;
    }
    public double getDailyTotalOrder(long from, long to) {
        double sum = 0;
        open();
        String selectQuery = "SELECT SUM( totalAmount) AS total "+
                " FROM NewOrder"+
                " WHERE billDate >= "+from+
                " and billDate <= "+to;
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null) {
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
            // close cursor
            cursor.close();
        }
        close();
        return sum;
    }
    public double getDailyTotalOtherIncome(long from, long to) {
        double sum = 0;
        open();
        String selectQuery = "SELECT SUM( amount) AS total "+
                " FROM MoneyIO"+
                " WHERE date >= "+from+
                " and date <= "+to+
                " and isExpense = 'false' ";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null) {
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
            // close cursor
            cursor.close();
        }
        close();
        return sum;
    }
    public double getDailyTotalOtherExpense(long from, long to) {
        double sum = 0;
        open();
        String selectQuery = "SELECT SUM( amount) AS total "+
                " FROM MoneyIO"+
                " WHERE date >= "+from+
                " and date <= "+to+
                " and isExpense = 'true' ";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null) {
            cursor.moveToFirst();
            sum = cursor.getDouble(0);
            // close cursor
            cursor.close();
        }
        close();
        return sum;
    }
    public User createUser(User data) {

        IdGen idGen = new IdGen("userIdGen");
        Log.d("MyDataSource", "++++data=>"+data);
        idGen.setFirstLetter("U");

        IdGen previousID = getPreviousID("userIdGen", idGen.getFirstLetter());
        String newId = previousID.getNewID();
        if (data.getId() == null) {
            data.setId(newId);
        }
        if (previousID.getSequence() <= 1) {
            createID(previousID);
        } else {
            updateID(previousID);
        }
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("customer", data.getCustomer());
        values.put("username", data.getUsername());
        values.put("password", data.getPassword());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("customer", data.getCustomer());
        values.put("item", data.getItem());
        values.put("stock", data.getStock());
        values.put("invoice", data.getInvoice());
        values.put("payment", data.getPayment());
        values.put("user_type", data.getUserType());
        values.put("new_id", data.getNewId());
        long insertId = database.insert("user", null,
                values);
        Cursor cursor = database.query("user",
                User.Table.allColumns, "_id = " + insertId, null,
                null, null, null);
        cursor.close();
        close();
        return data;
    }

    private User cursorToUser(Cursor cursor) {
        User data = new User();
        data.setId(cursor.getString(0));
        data.setUsername(cursor.getString(1));
        data.setPassword(cursor.getString(2));
        data.setMobileNumber(cursor.getString(3));
        data.setCustomer(cursor.getInt(4));
        data.setItem(cursor.getInt(5));
        data.setStock(cursor.getInt(6));
        data.setInvoice(cursor.getInt(7));
        data.setPayment(cursor.getInt(8));
        data.setUserType(cursor.getInt(9));
        data.setNewId(cursor.getLong(10));
        return data;
    }

    public void deleteUser(User data) {
        open();
        Log.d("MyDataSource", "Deleting user +"+data.getId()+" "+data.getUsername());
        database.delete("user", "_id = ?",
                new String[]{String.valueOf(data.getId())});
        close();
    }

    public List<User> getAllUsers() {
        open();
        List<User> users = new ArrayList<User>();
        Cursor cursor = database.query("user",
                User.Table.allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            close();
            return users;
        }
        while (!cursor.isAfterLast()) {
            User data = cursorToUser(cursor);
            users.add(data);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return users;
    }

    /**
     * get user by name, ignoring case
     * @param userName name of user
     * @return the matching user, or null if there is none
     */
    public User getUserByName(String userName) {
        open();
        Cursor cursor = database.query("user",
                User.Table.allColumns, "username=? COLLATE NOCASE",
                new String[]{userName}, null, null, null);
        if (cursor.getCount() == 0) {
             cursor.close();
             close();
             return null;
        }
        cursor.moveToFirst();
        User data = cursorToUser(cursor);
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }
    public User getAdminUser() {
        open();
        Cursor cursor = database.query("user",
                User.Table.allColumns, "user_type=? ",
                new String[]{String.valueOf(0)}, null, null, null);
        if (cursor.getCount() == 0) {
             cursor.close();
             close();
             return null;
        }
        cursor.moveToFirst();
        User data = cursorToUser(cursor);
        // make sure to close the cursor
        cursor.close();
        close();
        return data;
    }
    public int updateUser(User data) {
        open();
        ContentValues values = new ContentValues();
        values.put("_id", data.getId());
        values.put("customer", data.getCustomer());
        values.put("username", data.getUsername());
        values.put("password", data.getPassword());
        values.put("mobileNumber", data.getMobileNumber());
        values.put("customer", data.getCustomer());
        values.put("item", data.getItem());
        values.put("stock", data.getStock());
        values.put("invoice", data.getInvoice());
        values.put("payment", data.getPayment());
        values.put("user_type", data.getUserType());
        values.put("new_id", data.getNewId());

        int row = database.update("user", values,
                "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return row;
    }
}
