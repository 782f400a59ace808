package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for stock entries and the tax report tables. Each public method here opens the
 * database, reads or writes, and closes it before returning.
 */
public class MyDataSource {

    /**
     * Only usable between open() and close(). Methods that call other lookups do so after close(),
     * so those lookups handle the connection themselves.
     */
    private SQLiteDatabase database;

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
        ItemStock StockEntity = new ItemStock();
        try {
            StockEntity.setId(cursor.getString(0));
            StockEntity.setItemId(cursor.getString(1));
            StockEntity.setDescription(cursor.getString(2));
            StockEntity.setQty(cursor.getDouble(3));
            StockEntity.setRate(cursor.getDouble(4));
            StockEntity.setPer(cursor.getString(5));
            StockEntity.setAmount(cursor.getDouble(6));
            StockEntity.setBillNum(cursor.getString(7));
            StockEntity.setPartyIdORCustId(cursor.getString(8));
            StockEntity.setStatus(cursor.getString(9));
            StockEntity.setStatusDate(cursor.getLong(10));
            StockEntity.setCreatedDate(cursor.getLong(11));
            StockEntity.setOrdered(Boolean.parseBoolean(cursor.getString(12)));
            StockEntity.setOrderOrPurchaseId(cursor.getString(13));
            StockEntity.setExtra1(cursor.getString(14));
            StockEntity.setExtra2(cursor.getString(15));
            StockEntity.setExtra3(cursor.getDouble(16));
            StockEntity.setHsnCode(cursor.getString(17));
            StockEntity.setcGSTRate(cursor.getDouble(18));
            StockEntity.setsGSTRate(cursor.getDouble(19));
            StockEntity.setiGSTRate(cursor.getDouble(20));
            StockEntity.setExtraGST1(cursor.getDouble(21));
            StockEntity.setExtraGST2(cursor.getDouble(22));
            StockEntity.setNewId(cursor.getLong(23));

            // hsnCode, per and rate are taken from the linked Item rather than the stored row.
            // Edits to the item therefore show up in every stock entry that refers to it.
            Item item = getItemById(StockEntity.getItemId());
            StockEntity.setItemName(item.getName());
            StockEntity.setHsnCode(item.getHsnCode());
            StockEntity.setItemIdNew(item.getNewId());
            StockEntity.setPer(item.getPer());
            StockEntity.setRate(item.getPurchaseRate());
            Log.d("MyDataSource", "++++database itemStock:" + StockEntity);
            return StockEntity;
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

}
