package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.CustomerPayment;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PartyPayment;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for payments and tax report rows. Each query method shown opens the database and
 * closes it again before returning.
 */
public class MyDataSource {
    // Database fields
    private SQLiteDatabase database;

    /**
     * Both bounds are inclusive, so payments dated exactly startDate or endDate are included. The
     * bounds are compared directly with the stored date column, so they must be in the same unit
     * used when saving. No order is requested.
     */
    public List<PartyPayment> getAllPartyPaymentBetweenDate(long startDate,long endDate) {
        open();
        List<PartyPayment> request = new ArrayList<PartyPayment>();
        Cursor cursor = database.query("PartyPayment", PartyPayment.Table.allColumns, "date >= "+startDate+" and date <= "+endDate, new String[]{}, null, null, null);
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PartyPayment comment = cursorToPartyPayment(cursor);
            request.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return request;
    }



    public List<PartyPayment> getPartyPaymentByPurchaseID(String purchaseID) {
        open();
        // Wrapping in % matches the ID anywhere inside the purchaseIDs text, which may list
        // several IDs. Any ID containing this one as a substring also matches, so "P1" matches
        // "P12". A % or _ inside purchaseID acts as a wildcard.
        String param = "%"+purchaseID+"%";
        List<PartyPayment> request = new ArrayList<PartyPayment>();
        Cursor cursor = database.query("PartyPayment", PartyPayment.Table.allColumns,"purchaseIDs LIKE ?", new String[]{param}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PartyPayment comment = cursorToPartyPayment(cursor);
            request.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return request;
    }

    public List<PartyPayment> getAllPartyPaymentForParty(String partyID) {
        open();

        List<PartyPayment> request = new ArrayList<PartyPayment>();

        // No order is requested, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query("PartyPayment", PartyPayment.Table.allColumns,"partyID=?",new  String[]{partyID}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PartyPayment comment = cursorToPartyPayment(cursor);
            request.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return request;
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
        int id = database.update("CustomerPayment", values,
                "_id = ?", new String[]{String.valueOf(data.getId())});
        close();
        return id;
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
    public void deleteCustomerPayment(CustomerPayment comment) {

        open();
        Log.d("MyDataSource", "Deleting CustomerPayment +" + comment.getId() + " " + comment.getId());
        database.delete("CustomerPayment", "_id = ?", new String[]{String.valueOf(comment.getId())});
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
        List<CustomerPayment> request = new ArrayList<CustomerPayment>();
        // Newest payments come first. The other payment queries here request no order.
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns, null, null, null, null,"date DESC");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment comment = cursorToCustomerPayment(cursor);
            request.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return request;
    }


    public List<CustomerPayment> getAllCustomerPaymentBetweenDate(long startDate,long endDate) {
        open();
        List<CustomerPayment> request = new ArrayList<CustomerPayment>();
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns, "date >= "+startDate+" and date <= "+endDate, new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment comment = cursorToCustomerPayment(cursor);
            request.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return request;
    }



    /**
     * Same substring rule as the party payment lookup: any purchaseIDs text containing this ID
     * matches.
     */
    public List<CustomerPayment> getCustomerPaymentByPurchaseID(String purchaseID) {
        open();
        String param = "%"+purchaseID+"%";
        List<CustomerPayment> request = new ArrayList<CustomerPayment>();
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns,"purchaseIDs LIKE ?", new String[]{param}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment comment = cursorToCustomerPayment(cursor);
            request.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return request;
    }



    public List<CustomerPayment> getAllCustomerPaymentForParty(String partyID) {
        open();

        List<CustomerPayment> request = new ArrayList<CustomerPayment>();

        // The party ID is passed as a bound argument, so its text is never parsed as SQL.
        Cursor cursor = database.query("CustomerPayment", CustomerPayment.Table.allColumns,"partyID=?",new  String[]{partyID},null,null,null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CustomerPayment comment = cursorToCustomerPayment(cursor);
            request.add(comment);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        close();
        return request;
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
            NewSale comment = cursorToNewSale(cursor);
            sales.add(comment);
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


        String query = "";
        // Builds "item.col1, item.col2, ..." so the joined query returns only ItemSale columns, in
        // allColumns order. That is the same layout a plain query on ItemSale gives.
        for (int i = 0; i < ItemSale.Table.allColumns.length; i++) {
            query += "item." + ItemSale.Table.allColumns[i];
            if (i < ItemSale.Table.allColumns.length - 1) {

                query += ", ";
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
        String selectQuery = "SELECT "+query+" FROM ItemSale item, NewSale sale where item.orderId = sale._id and sale.billDate >= " + startDate + " and sale.billDate <= " + endDate + gstCondition;

        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
            ItemSale comment = cursorToItemSale(cursor);
            sales.add(comment);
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



        List<NewPurchase> sales = new ArrayList<NewPurchase>();
        Cursor cursor = database.query("NewPurchase", NewPurchase.Table.allColumns, "billDate >= " + startDate + " and billDate <= " + endDate, new String[]{}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NewPurchase comment = cursorToNewPurchase(cursor);
            sales.add(comment);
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

        for (int i = 0; i < sales.size(); i++) {
            NewPurchase sale = sales.get(i);
            TaxPdfReport.Record record = new TaxPdfReport.Record();
            // The party is looked up once per purchase, after the database has been closed above.
            Party party = getPartyByID(sale.getPartyId());

            record.addValue("" + (i + 1));
            record.addValue(party.getPartyName());
            record.addValue(party.getGSTIN());
            record.addValue(party.getAddress().getState() + "   ");
            record.addValue(party.getAddress().getStateCode() + "   ");

            record.addValue(sale.getId());
            record.addValue(Util.getDateString(sale.getBillDate()));

            record.addValue(Util.getRsString(sale.getTotalNetAmount()));
            record.addValue(Util.getRsString(sale.getsGSTAmountTotal()));
            record.addValue(Util.getRsString(sale.getcGSTAmountTotal()));
            record.addValue(Util.getRsString(sale.getiGSTAmountTotal()));
            record.addValue(Util.getRsString(sale.getTotalTaxAmount()));


            // filter by party name prefix when a name of at least two characters is given
            if (sellerName == null || sellerName.trim().length() < 2) {
                records.add(record);
                totalNetAmount += sale.getTotalNetAmount();
                sgstTotal += sale.getsGSTAmountTotal();
                cgstTotal += sale.getcGSTAmountTotal();
                igstTotal += sale.getiGSTAmountTotal();
                taxTotal += sale.getTotalTaxAmount();
            } else {

                // Column 1 is the party name, so the filter matches parties by prefix.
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
}
