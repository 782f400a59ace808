package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.SubCategory;
import com.app.vs.software.manageanybusiness.utils.GalleryUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

}
