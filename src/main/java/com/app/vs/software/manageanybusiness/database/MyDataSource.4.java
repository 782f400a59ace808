package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method opens the database itself and closes it before returning.
 */
public class MyDataSource {

    private SQLiteDatabase database;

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
        int updatedId = database.update("PaymentDetails", values, "_id = ?",
                new String[]{String.valueOf(paymentDetails.getId())});

        close();
        return updatedId;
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
}
