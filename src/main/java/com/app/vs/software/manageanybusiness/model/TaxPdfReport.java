/*
 * Holds the data for a tax report: column headings, header, creation date and time texts, and a
 * list of Record rows. Each Record is an ordered list of cell strings that callers fill in with
 * addValue.
 */
package com.app.vs.software.manageanybusiness.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class TaxPdfReport {

    public static final String TAG = "PdfReport";
    /**
     * Parallel to dateColumName: index i pairs a table name with the column that holds that
     * table's date.
     */
    public static final String[] tableNames = {"NewSale", "NewPurchase", "NewOrder", "PaymentDetailsSales", "PaymentDetails", "PaymentDetailsOrder", "ItemPurchase", "ItemSale", "ItemOrder"};
    public static final String[] dateColumName = {"billDate", "billDate", "billDate", "date", "date", "date", "statusDate", "statusDate", "statusDate"};

    /**
     * Default headings for the six report columns; a Record is expected to supply its values in
     * this same order.
     */
    public String[] cloumnNames = {"#", "Name/GSTIN", "Bill#/Date", "TaxableValue", "GST", "TotalTax"};
    public ArrayList<Record> recordList;
    public String header = "";
    public String createdOn = "";
    public String time = "";

    @Override
    public String toString() {
        return "TaxPdfReport [cloumnNames=" + Arrays.toString(cloumnNames) + ", header=" + header + ", createdOn="
                + createdOn + ", time=" + time + ", recordList=" + recordList + "]";
    }

    public ArrayList<Record> getRecordList() {
        return recordList;
    }

    public void setRecordList(ArrayList<Record> recordList) {
        this.recordList = recordList;
    }

    public static class Record {
        private ArrayList<String> columnValueList = new ArrayList<String>();

        public void reset() {
            columnValueList.clear();
        }

        public void addValue(String s) {
            columnValueList.add(s);
        }

        /**
         * An index at or past the end is logged under TAG and returns "" instead of throwing, so
         * short rows print blank cells. A negative index is not checked here and still reaches
         * get.
         */
        public String getColumnValue(int position) {
            if (position < columnValueList.size())
                return columnValueList.get(position);
            else
                Log.e(TAG, "Invalid position to getColumnValue::position=" + position);

            return "";
        }

        @Override
        public String toString() {
            return "Record [columnValueList=" + columnValueList + "]";
        }

        public int size() {
            if (columnValueList == null)
                return 0;
            else
                return columnValueList.size();
        }
    }
}
