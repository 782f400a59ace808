package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data access for the DailyStock table and for tabular reports over purchases, sales, orders and
 * payments. Each method shown opens the database itself and closes it before returning, and no
 * cursor is kept after its method ends.
 */
public class MyDataSource {
    private SQLiteDatabase database;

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



}
