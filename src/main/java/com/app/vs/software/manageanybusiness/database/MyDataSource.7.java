package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.utils.GalleryUtil;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// it's a helper class to create few query
public class MyDataSource {

    // Database fields
    private SQLiteDatabase database;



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
            PaymentDetailsSale comment = cursorToPaymentDetailsSale(cursor);
            itemList.add(comment);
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
            PaymentDetailsSale comment = cursorToPaymentDetailsSaleCustomerNewSale(cursor);
            itemList.add(comment);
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
            ShopProfile comment = cursorToShopProfile(cursor);
            itemList.add(comment);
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
        values.put("extra1", data.getExtra1());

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
            NewOrder comment = cursorToNewOrder(cursor);
            itemList.add(comment);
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
        NewOrder comment = null;
        // Returns null when no order has this ID, and only the first row is mapped.
        if (!cursor.isAfterLast()) {
            comment = cursorToNewOrder(cursor);
        }

        // Make sure to close the cursor
        cursor.close();
        close();
        return comment;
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
            NewOrder comment = cursorToNewOrder(cursor);
            itemList.add(comment);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        close();
        return itemList;
    }

}
