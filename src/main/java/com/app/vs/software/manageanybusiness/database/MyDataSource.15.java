package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.IdGen;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

public class MyDataSource {


    private SQLiteDatabase database;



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
            ItemPurchase comment = cursorToItemPurchase(cursorPurchase);
            allItemPurchases.add(comment);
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
            NewSale comment = cursorToNewSale(cursorSale);
            allNewSales.add(comment);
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
            ItemSale comment = cursorToItemSale(cursorSale);
            allItemSales.add(comment);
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
