/*
 * Carries the data for one tabular PDF report: column headings, a header and time text, and rows
 * held as Record lists of strings in column order. Two static parallel arrays name the tables a
 * report can draw from and the date column to filter each by.
 */
package com.app.vs.software.manageanybusiness.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class PdfReport {

    public static final String TAG = "PdfReport";

    public String[] cloumnNames = {"#", "Name", "Bill No.", "Bill Date", "Qty", "Amount"};

    public String header = "";

    public String time = "";

    public ArrayList<Record> recordList;

    /**
     * Parallel to dateColumName: the entry at index i names the date column of table i. For
     * example, "PaymentDetailsSales" at index 3 pairs with "date", and the three item tables pair
     * with "statusDate".
     */
    public static final String[] tableNames = {"NewSale", "NewPurchase",
            "NewOrder", "PaymentDetailsSales",
            "PaymentDetails",
            "PaymentDetailsOrder",
            "ItemPurchase", "ItemSale", "ItemOrder"};

    public static final String[] dateColumName = {"billDate", "billDate",
            "billDate", "date",
            "date",
            "date",
            "statusDate", "statusDate", "statusDate"};

    @Override
    public String toString() {
        return "TaxPdfReport [cloumnNames=" + Arrays.toString(cloumnNames) + ", header=" + header + ", time=" + time
                + ", recordList=" + recordList + "]";
    }

    public ArrayList<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<Record> recordList) {
        this.recordList = recordList;
    }

    public static class Record {
        private ArrayList<String> columnValueList = new ArrayList<String>();

        @Override
        public String toString() {
            return "Record [columnValueList=" + columnValueList + "]";
        }

        public void reset() {
            columnValueList.clear();
        }

        // values are added in column order
        public void addValue(String value) {
            columnValueList.add(value);
        }

        /**
         * A position at or past the number of added values logs an error and yields an empty
         * string instead of throwing.
         */
        public String getColumnValue(int position) {
            if (position < columnValueList.size())
                return columnValueList.get(position);
            else {
                Log.e(TAG, "Invalid position to getColumnValue::position=" + position);
                return "";
            }
        }
    }
}
