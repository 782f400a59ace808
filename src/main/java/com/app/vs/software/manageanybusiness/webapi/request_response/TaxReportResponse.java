package com.app.vs.software.manageanybusiness.webapi.request_response;

import com.app.vs.software.manageanybusiness.model.TaxPdfReport;

import java.util.ArrayList;

/**
 * Rows of a report made by the server: row 0 holds the column headers and the last row the
 * totals, in the layout of the offline report of the same type.
 */
public class TaxReportResponse {
    private String status;
    private String msg = "";
    private ArrayList<TaxPdfReport.Record> recordList;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<TaxPdfReport.Record> getRecordList() {
        return recordList;
    }
}
