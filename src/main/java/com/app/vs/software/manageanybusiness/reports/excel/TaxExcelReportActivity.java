/*
 * Builds GST tax reports for a chosen date range and an optional name, shows them in an on-screen
 * list, and exports them as an .xls file to save, share or print. The user picks one of four
 * report kinds from a dialog, and selectedPosition then drives the data query, the column layout
 * (textC, isItemTax) and the file name prefix. Offline, the records come from the local database
 * through MyDataSource. Online, they come from a server call, after which an AsyncTask writes the
 * workbook through ExcelUtil. The shared recordList and report fields carry the data from the
 * tasks to the list adapter and to createPDF, which redraws the same rows as a PDF when the print
 * service asks for output. Throughout, record 0 is treated as the column-name row and the last
 * record as the totals row.
 */
package com.app.vs.software.manageanybusiness.reports.excel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.ProductListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.utils.ExcelUtil;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.TaxReportResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TaxExcelReportActivity extends Activity implements View.OnClickListener{
    private static final String TAG = "PdfReportBaseActivity";
    private BaseFont bf, bfBold;
    /**
     * Number of records in the report being drawn, set by createPDF. generateDetail treats index
     * TOTAL_ROWS - 1 as the totals row.
     */
    private int TOTAL_ROWS = 0;
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell which list
     * screen returned and which static selection field to read.
     */
    private final int REQUEST_CODE_PARTY = 1;
    private final int REQUEST_CODE_CUSTOMER = 2;
    private final int REQUEST_CODE_ITEM = 3;
    /**
     * Follow-up to run once the .xls file exists: ACTION_TYPE_PRINT, ACTION_TYPE_SAVE or
     * ACTION_TYPE_SHARE. The value -1 makes the tasks' post-generation switch do nothing.
     */
    int actionType = -1;
    /**
     * Zero-based count of pages already numbered in the current PDF. printPageNumber prints this
     * value plus one and then increments it.
     */
    private int pageNumber = 0;
    /**
     * Folder the export tasks write .xls files into. onResume creates it if it is absent.
     */
    public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/Reports/";
    public String path;

    /**
     * PDF geometry in points, with the origin at the bottom-left of the page. The table box spans
     * x 13 to 587 (tableEnd + lineMargin) and y 50 to 710 (50 + tableHeight). lineMargin also
     * offsets the column rules and cell text from the textC edges.
     */
    public int lineMargin = 2;
    int tableHeight = 660;
    int tableStart = 13;
    int tableEnd = 585;
    public final int xMax = Util.xMax;
    public final int yMax = 793;
    public final int yMin = 10;
    public int pageMargin = 15;
    /**
     * Half of this value is the x centre used for the shop name and address headings.
     */
    public int xMaxUsing = xMax - pageMargin;
    /**
     * With the values above this is 793 - 2 * 15 = 763. Every heading's y position is measured
     * down from it.
     */
    public int yMaxUsing = yMax - (2 * pageMargin);
    /**
     * Vertical steps between heading lines, subtracted from yMaxUsing in generateHeader.
     */
    public int headTextMargingMin = 12;
    public int headTextMargingMax = 15;
    /**
     * Font sizes in points. createPDF switches textRow between 7 and 8 depending on isItemTax.
     */
    public int textTitle = 17;
    public int textNormal = 9;
    public int textSmall = 8;
    public int textVerySmall = 8;
    public int textLarge = 11;
    public int textRow = 8;
    /**
     * Header texts for the PDF, filled once by setShopProfileData from onCreate.
     */
    String shopName = "", GSTIN = "";
    /**
     * The shop address split into two centred header lines. setShopProfileData decides where the
     * split falls.
     */
    private String strAddress1 = "", strAddress2 = "";
    TextView tvLabelColumn0, tvLabelColumn1, tvLabelColumn2, tvLabelColumn3, tvLabelColumn4, tvLabelColumn5;
    EditText etName;
    Spinner spinner;
    LinearLayout llGSTRateOptions;
    /**
     * True for the item-wise reports (positions 1 and 3). It selects the wider column layout, the
     * smaller PDF row font and the item column mapping in MyAdapterItemList.
     */
    private boolean isItemTax = false;
    /**
     * Column edges for the PDF table. Column j ends at textC[j + 1], so the array holds one entry
     * more than the number of columns it can place. The generation tasks repoint it at one of the
     * two arrays below.
     */
    int[] textC = {tableStart, 33, 125, 182, 208, 272, 323, 385, 430, 475, 520, tableEnd};
    /**
     * Invoice layout: 12 edges, room for 11 columns.
     */
    int[] textCInvoice = {tableStart, 33, 125, 182, 208, 272, 323, 385, 430, 475, 520, tableEnd};
    /**
     * Item layout: 14 edges, room for 13 columns in the same table width.
     */
    int[] textCItems = {tableStart, 33, 120, 160, 215, 239, 296, 345, 396, 423, 461, 500, 539, tableEnd};
    /**
     * Holds the header texts and the recordList that createPDF reads. The tasks refill it before
     * each use, and its cloumnNames feeds the on-screen column labels.
     */
    public TaxPdfReport report = new TaxPdfReport();
    /**
     * File name only, without the folder. The export tasks set it to a prefix such as "Sale" and
     * then append a timestamped suffix.
     */
    String excelFilename = "";
    /**
     * Tells the shared date listener which field the open picker fills. True means the bill date,
     * which sets startDate. False means the due date, which sets endDate.
     */
    boolean isBillDate = false;
    public String[] reportList;
    TextView tvSelectedParty, tvReportPath;
    /**
     * Report range in epoch milliseconds. startDate comes from the bill-date field. endDate comes
     * from the due-date field, pushed to the last millisecond of that day.
     */
    long startDate, endDate;
    EditText etBillDate, etDueDate;
    ListView lvItemList;
    LinearLayout llReport;
    /**
     * Index into reportList chosen in the selection dialog, or -1 when nothing is chosen.
     * Positions 0 and 2 are the invoice-wise reports; 1 and 3 are the item-wise ones.
     */
    int selectedPosition = -1;
    MyAdapterItemList adapterItems;
    /**
     * Rows shown by MyAdapterItemList and written to the file. Index 0 holds the column-name row
     * and the last index the totals row. The tasks replace this reference rather than filling the
     * existing list.
     */
    ArrayList<TaxPdfReport.Record> recordList = new ArrayList();

    public TaxExcelReportActivity() {
    }

    /**
     * Wires the screen, defaults both dates to today and loads the shop header text. reportList is
     * loaded first, because CustomDialogAdapter copies its reference when it is built.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Window.FEATURE_NO_TITLE must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.generate_tax_xls_report_screen);
        // The order of this array defines the positions that the rest of the class switches on (0
        // to 3).
        this.reportList = this.getResources().getStringArray(R.array.taxReports);
        spinner = (Spinner) findViewById(R.id.spinnerGSTRates);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.reportGstOptions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        llGSTRateOptions = (LinearLayout) findViewById(R.id.llGstRateOptions);
        // The GST-rate spinner stays hidden until selectReport picks an item-wise report.
        llGSTRateOptions.setVisibility(View.GONE);
        this.llReport = (LinearLayout) this.findViewById(R.id.llReport);
        // INVISIBLE keeps the report area's space in the layout until a report is generated.
        this.llReport.setVisibility(View.INVISIBLE);
        tvLabelColumn0 = (TextView) findViewById(R.id.tvLabelColumn0);
        tvLabelColumn1 = (TextView) findViewById(R.id.tvLabelColumn1);
        tvLabelColumn2 = (TextView) findViewById(R.id.tvLabelColumn2);
        tvLabelColumn3 = (TextView) findViewById(R.id.tvLabelColumn3);
        tvLabelColumn4 = (TextView) findViewById(R.id.tvLabelColumn4);
        tvLabelColumn5 = (TextView) findViewById(R.id.tvLabelColumn5);
        lvItemList = (ListView) findViewById(R.id.lvItems);


        ((ImageButton) this.findViewById(R.id.imgBtnSave)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.imgBtnPrint)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.imgBtnShare)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnOldPurchase)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnPayment)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.imgBtnBillDate)).setOnClickListener(this);
        ((ImageButton) this.findViewById(R.id.imgBtnDueDate)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);

        etBillDate = (EditText) this.findViewById(R.id.etBillDate);
        etDueDate = (EditText) this.findViewById(R.id.etDueDate);
        etName = (EditText) this.findViewById(R.id.etName);
        etName.setOnClickListener(this);
        ((TextView) findViewById(R.id.tvName)).setOnClickListener(this);

        etDueDate.setText(Util.getTodayDateString());
        startDate = Util.getDateValue(Util.getTodayDateString());
        etBillDate.setText(Util.getTodayDateString());
        // Adds 86,399,999 ms, one millisecond short of a day, so records later on the end day
        // still fall inside the range.
        endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);
        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvReportPath = (TextView) findViewById(R.id.tvReportPath);
        tvReportPath.setVisibility(View.INVISIBLE);
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);
        // Reads the database synchronously on the UI thread, so the header strings are ready
        // before any PDF is drawn.
        setShopProfileData();

    }

    /**
     * Shows the report kinds in a dialog and stores the choice in selectedPosition. The chosen
     * index decides the query and the layout. For positions 1 and 3 it also decides the GST rate
     * filter, which is taken from the spinner.
     */
    public void selectReport() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView lv = (ListView) dialog.findViewById(R.id.lvDialog);
        lv.setAdapter(new TaxExcelReportActivity.CustomDialogAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                selectedPosition = index;
                tvSelectedParty.setText(reportList[selectedPosition]);
                // Positions 1 and 3 are the item-wise reports, the only ones whose queries take
                // the spinner position.
                if (selectedPosition == 1 || selectedPosition == 3) {
                    llGSTRateOptions.setVisibility(View.VISIBLE);
                } else {
                    llGSTRateOptions.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Generates the on-screen preview. Online, actionType is cleared to -1, so the server path
     * writes the file but runs no print, save or share. Offline, ReportGenerationTask loads the
     * rows without writing a file.
     */
    public void configureReportData() {
        this.llReport.setVisibility(View.VISIBLE);
        if (Util.isAppTypeOnline()) {
            actionType = -1;
            generateReportOnline();
        } else {
            TaxExcelReportActivity.ReportGenerationTask asyncTask = new TaxExcelReportActivity.ReportGenerationTask();
            asyncTask.execute();
        }
    }

    /**
     * Routes all taps. Each tap first hides the saved-path note and the report area, so no earlier
     * result stays on screen while inputs change. configureReportData shows the area again, and
     * saveInvoice shows the path note again.
     */
    public void onClick(View view) {
        this.tvReportPath.setVisibility(View.INVISIBLE);
        this.llReport.setVisibility(View.INVISIBLE);
        switch (view.getId()) {
            case R.id.btnCancel:
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                this.finish();
                return;
            case R.id.btnOldPurchase:
                Util.hideSoftKeyboard(this);
                this.reset();
                return;
            case R.id.btnPayment:
                Util.hideSoftKeyboard(this);
                // Every generating action requires a chosen report. selectedPosition stays -1
                // until selectReport runs, and reset sets it back to -1.
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                } else {
                    this.configureReportData();
                }
                return;
            case R.id.etName:
            case R.id.tvName:
                Util.hideSoftKeyboard(this);
                this.selectName();
                return;
            case R.id.imgBtnBillDate:
                Util.hideSoftKeyboard(this);
                this.isBillDate = true;
                this.showDatePickerDialog(view);
                return;
            case R.id.imgBtnDueDate:
                Util.hideSoftKeyboard(this);
                this.isBillDate = false;
                this.showDatePickerDialog(view);
                return;
            case R.id.imgBtnPrint:
                Util.hideSoftKeyboard(this);
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                } else {
                    // The task reads actionType only in onPostExecute, after the file is written,
                    // to pick the follow-up.
                    this.actionType = ACTION_TYPE_PRINT;
                    this.generateReport();
                }
                return;
            case R.id.imgBtnSave:
                Util.hideSoftKeyboard(this);
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                } else {
                    this.actionType = ACTION_TYPE_SAVE;
                    this.generateReport();
                }
                return;
            case R.id.imgBtnShare:
                Util.hideSoftKeyboard(this);
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                } else {
                    this.actionType = ACTION_TYPE_SHARE;
                    this.generateReport();
                }
                return;
            // This case has no return of its own and falls into default, which returns.
            case R.id.rlSelectParty:
                Util.hideSoftKeyboard(this);
                this.selectReport();
            default:
                return;
        }
    }

    /**
     * Produces the .xls file and then runs the follow-up chosen in actionType. Online, the data is
     * fetched first and ExcelGenerationTaskForOnline writes the file. Offline, ExcelGenerationTask
     * does both the query and the write.
     */
    private void generateReport() {
        if (Util.isAppTypeOnline()) {
            generateReportOnline();
        } else {
            ExcelGenerationTask asyncTask = new ExcelGenerationTask();
            asyncTask.execute();
        }
    }

    /**
     * Values for actionType. Any other value, such as -1, skips the follow-up in the tasks'
     * onPostExecute.
     */
    private static final int ACTION_TYPE_PRINT = 1, ACTION_TYPE_SAVE = 2, ACTION_TYPE_SHARE = 3;


    /**
     * Opens a picker preset to today, not to the date already in the field. isBillDate must be set
     * before the call, because the shared listener reads it when a date is picked.
     */
    public void showDatePickerDialog(View v) {

        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(this, this.datePickerListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Back-press and outside taps cannot dismiss the picker. Its own buttons still close
            // it.
            dialog.setCancelable(false);
            if (this.isBillDate) {
                dialog.setTitle(this.getResources().getString(R.string.selectBillDate));
            } else {
                dialog.setTitle(this.getResources().getString(R.string.selectDueDate));
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a zero-padded dd/MM/yyyy string, writes it to the matching field and recomputes the
     * matching bound. For example, day 5 with month index 2 gives "05/03/" followed by the year,
     * because DatePicker months count from 0.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            selectedMonth = selectedMonth + 1;
            String day = "";
            String month = "";
            if (selectedDay < 10) {
                day = "0" + selectedDay;
            } else {
                day = "" + selectedDay;
            }

            if (selectedMonth < 10) {
                month = "0" + selectedMonth;
            } else {
                month = "" + selectedMonth;
            }

            if (isBillDate) {
                String dateStr = day + "/" + month + "/" + selectedYear;
                etBillDate.setText(dateStr);
                startDate = Util.getDateValue(dateStr);
            } else {
                String dateStr = day + "/" + month + "/" + selectedYear;
                etDueDate.setText(dateStr);
                // Extends the end bound to the last millisecond of the picked day, as onCreate
                // does.
                endDate = Util.getDateValue(dateStr) + (TimeUnit.DAYS.toMillis(1) - 1);
            }

        }
    };

    /**
     * Restores the defaults: both dates set to today, no name and no report chosen. It leaves the
     * GST options row and the preview list as they are.
     */
    private void reset() {
        this.tvSelectedParty.setText("");
        this.etDueDate.setText(Util.getTodayDateString());
        this.startDate = Util.getDateValue(Util.getTodayDateString());
        this.etBillDate.setText(Util.getTodayDateString());
        this.endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);
        this.etName.setText("");
        this.tvReportPath.setVisibility(View.INVISIBLE);
        this.selectedPosition = -1;

    }

    /**
     * Makes sure the report folder exists each time the screen returns. A failed mkdirs is turned
     * into an exception so the catch logs it and shows a toast. An existing folder that cannot be
     * written only produces a warning. Neither case stops later generation.
     */
    protected void onResume() {
        super.onResume();
        File reportDir = new File("/sdcard/ManageAnyBusiness/Reports/");
        if (!reportDir.exists()) {
            try {
                if (!reportDir.mkdirs())
                    throw new IOException("mkdirs returned false");
            } catch (Exception e) {
                Log.e("PdfReportBaseActivity", "Manage Any Business app unable to create directory " + reportDir
                        + ": " + e);
                Toast.makeText(this.getApplicationContext(), "Manage Any Business app was unable to create the directory "
                        + reportDir + " to save the report.", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (!reportDir.canWrite()) {
            Log.e("PdfReportBaseActivity", "Manage Any Business app does not have write permission for directory: " + reportDir);
            Toast.makeText(this.getApplicationContext(), "Manage Any Business does not have write permission for the directory directory "
                    + reportDir + " to save the report.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws recordList as a paginated PDF into os, for the print adapter. Each page gets the grid,
     * the header block and the column-name row (record 0), then data rows 15 points apart starting
     * at y 675. A row drawn at y 60 brings endPoint to 45, below 50, so 42 rows fit on a page.
     * Exceptions are caught here, and the finally block closes the document and the writer.
     */
    private void createPDF(FileOutputStream os) {
        this.pageNumber = 0;
        // The item layout fits 13 columns into the same width, so its rows use a 7-point font
        // instead of 8.
        if (this.isItemTax) {
            this.textRow = 7;
        } else {
            this.textRow = 8;
        }
        Document document = new Document();
        PdfWriter writer = null;
        initializeFonts();
        try {
            writer = PdfWriter.getInstance(document, os);
            document.addAuthor("ManageAnyBusiness");
            document.addCreationDate();
            document.addProducer();
            document.addCreator("vendor.example");
            document.addTitle("Report");
            // Letter size with zero margins, because every string and line is placed at absolute
            // coordinates.
            document.setPageSize(PageSize.LETTER);
            document.setMargins(0, 0, 0, 0);
            document.open();

            PdfContentByte cb = writer.getDirectContent();
            int lineGap = 15;
            boolean isNewPage = true;
            int endPoint = 0;
            System.out.println("++++report.getRecordList().size=" + report.getRecordList().size());
            // Recorded so that generateDetail can recognise the last index as the totals row.
            this.TOTAL_ROWS = report.getRecordList().size();
            // Starts at 1 because record 0, the column names, is drawn separately at the top of
            // each page. With fewer than two records no rows are drawn and only the page number is
            // printed.
            for (int i = 1; i < report.getRecordList().size(); i++) {
                System.out.println("++++report record=" + i);
                if (isNewPage) {
                    isNewPage = false;
                    generateLayout(document, cb);
                    generateHeader(document, cb);
                    // Row 0 goes 23 points above the first data row, at y 698. That places it
                    // between the header rule at 690 and the table top at 710.
                    endPoint = tableHeight + 15;
                    generateDetail(document, cb, 0, endPoint + 23);
                }

                generateDetail(document, cb, i, endPoint);
                endPoint = endPoint - lineGap;
                // The page-full check runs after each row, so the next iteration starts a new page
                // with its own grid and header.
                if (endPoint < 50) {
                    printPageNumber(cb);
                    document.newPage();
                    isNewPage = true;
                }
            }
            // Numbers the last page. Earlier pages were numbered just before document.newPage().
            printPageNumber(cb);

        } catch (DocumentException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            document.close();
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Strokes the table grid: the outer box, the rule under the column-name row, and one vertical
     * rule per inner textC edge. With textCInvoice that makes 10 vertical rules at textC[1..10] +
     * 2; with textCItems it makes 12.
     */
    private void generateLayout(Document doc, PdfContentByte cb) {
        try {
            cb.setLineWidth(1f);

            // Box from (13, 50), 585 - 13 + 2 = 574 wide and 660 high, so its top edge sits at y
            // 710.
            cb.rectangle(tableStart, 50, tableEnd - tableStart + lineMargin, tableHeight);
            // Header-row rule at y 690, 20 points below the table top.
            cb.moveTo(tableStart, tableHeight + 30);

            cb.lineTo(tableEnd + lineMargin, tableHeight + 30);
            for (int i = 1; i < textC.length - 1; i++) {
                cb.moveTo(textC[i] + lineMargin, 50);
                cb.lineTo(textC[i] + lineMargin, tableHeight + 50);
            }
            cb.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one full-width horizontal rule at lineY. generateDetail calls it twice to frame the
     * totals row.
     */
    private void drawTotalLine(Document doc, PdfContentByte cb, int lineY) {
        try {
            cb.setLineWidth(1f);

            cb.moveTo(tableStart, lineY);

            cb.lineTo(tableEnd + lineMargin, lineY);
            cb.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void generateHeader(Document doc, PdfContentByte cb) {
        try {
            // Header lines, top down: y 763 for the shop name (centred), 748 and 739 for the
            // address, then 727 and 715 for report name, GSTIN, date range and creation time. All
            // sit above the table top at 710.
            createHeadings(cb, xMaxUsing / 2, yMaxUsing, shopName, textTitle, PdfContentByte.ALIGN_CENTER);
            // Skips both address lines when the first part has two characters or fewer.
            if (strAddress1 != null && strAddress1.length() > 2) {
                createHeadings(cb, xMaxUsing / 2, yMaxUsing - headTextMargingMax, strAddress1
                        , textVerySmall, PdfContentByte.ALIGN_CENTER);
                createHeadings(cb, xMaxUsing / 2, yMaxUsing - (headTextMargingMin * 2),
                        strAddress2, textVerySmall, PdfContentByte.ALIGN_CENTER);
            }
            createHeadings(cb, 25, yMaxUsing - headTextMargingMin * 3, report.header, textNormal, PdfContentByte.ALIGN_LEFT);
            createHeadings(cb, 325, yMaxUsing - headTextMargingMin * 3, GSTIN, textNormal, PdfContentByte.ALIGN_LEFT);
            createHeadings(cb, 25, yMaxUsing - headTextMargingMin * 4, report.time, textNormal, PdfContentByte.ALIGN_LEFT);
            createHeadings(cb, 325, yMaxUsing - headTextMargingMin * 4, report.createdOn, textNormal, PdfContentByte.ALIGN_LEFT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes record i as one table row with its baseline at y. Column 1 is left-aligned just
     * inside its left edge, and every other column is right-aligned against the next edge. Example
     * for the invoice layout: column 1 starts at 33 + 6 = 39, and column 2 ends at 182 - 2 = 180.
     * Rows 0 and TOTAL_ROWS - 1 are bold, and the totals row gets rules at y + 9 and y - 5 around
     * its text.
     */
    private void generateDetail(Document doc, PdfContentByte cb, int i, int y) {
        new DecimalFormat("0.00");
        boolean isTotalRow = false;
        if (i == 0 || i == TOTAL_ROWS - 1) {
            if (i == TOTAL_ROWS - 1) {
                this.drawTotalLine(doc, cb, y + 9);
                this.drawTotalLine(doc, cb, y - 5);
            }
            isTotalRow = true;
        }
        try {
            TaxPdfReport.Record row = report.getRecordList().get(i);
            int totalColumns = row.size();
            for (int j = 0; j < totalColumns; j++) {
                if (j == 1) {
                    createContent(cb, textC[j] + lineMargin * 3, y,
                            row.getColumnValue(j), PdfContentByte.ALIGN_LEFT, isTotalRow);
                } else {
                    // Ordinary rows print their own index i as the serial number instead of the
                    // record's column 0. The header and totals rows keep the stored value.
                    if(j == 0 && isTotalRow == false){
                        createContent(cb, textC[j + 1] - lineMargin, y, i+"",
                                PdfContentByte.ALIGN_RIGHT, isTotalRow);
                    } else {
                        createContent(cb, textC[j + 1] - lineMargin, y, row.getColumnValue(j),
                                PdfContentByte.ALIGN_RIGHT, isTotalRow);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws one cell in the textRow size, using the bold font for header and totals rows. A null
     * value becomes an empty string, and the text is not trimmed, unlike in the float overload
     * below.
     */
    private void createContent(PdfContentByte cb, int x, int y, String text, int align,
                               boolean isTotalRow) {

        cb.beginText();
        if (isTotalRow) {
            cb.setFontAndSize(bfBold, textRow);
        } else {
            cb.setFontAndSize(bf, textRow);
        }
        cb.showTextAligned(align, ((text == null) ? "" : text), x, y, 0);
        cb.endText();
    }

    /**
     * Writes a bold heading of the given size at (x, y). text must be non-null, because it is
     * trimmed.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text, int size,
                                int align) {

        cb.beginText();
        cb.setFontAndSize(bfBold, size);
        cb.showTextAligned(align, text.trim(), x, y, 0);
        cb.endText();

    }

    /**
     * Prints "Page No. n" right-aligned at x 570, y 25, below the table bottom at 50. createPDF
     * resets pageNumber to 0, so the first page reads 1.
     */
    private void printPageNumber(PdfContentByte cb) {
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, "Page No. " + (pageNumber + 1), 570, 25, 0);
        cb.endText();
        pageNumber++;
    }

    private void createContent(PdfContentByte cb, float x, float y, String text, int align) {
        cb.beginText();
        cb.setFontAndSize(bf, 8);
        cb.showTextAligned(align, text.trim(), x, y, 0);
        cb.endText();

    }

    /**
     * Loads the standard Helvetica and Helvetica Bold fonts with CP1252 encoding, without
     * embedding them.
     */
    private void initializeFonts() {
        try {
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
            bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void shareInvoice() {
        // Valid only after a generation run has set path and excelFilename.
        Util.shareExcelFile(this, path + "/" + this.excelFilename);
    }

    /**
     * Opens the written file with Util.openExcelFile and shows where it was saved. It must run
     * after a task has set path and excelFilename.
     */
    protected void saveInvoice() {
        Util.openExcelFile(this, path + "/" + this.excelFilename);
        this.tvReportPath.setVisibility(View.VISIBLE);
        this.tvReportPath.setText(this.getResources().getString(R.string.reportSavedOn)
                + " /sdcard/ManageAnyBusiness/Reports/" + this.excelFilename);
    }

    /**
     * Hands pda to the system print manager. The toast appears as soon as the job is queued,
     * before any output is written.
     */
    protected void printInvoice() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        // pda reads path and excelFilename when the print service asks for the data, not when the
        // job is queued.
        printManager.print(this.getString(R.string.app_name) + " " + "Document", pda, null);
        Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG).show();
    }

    /**
     * Print adapter that renders the report as PDF on demand. It reads path, excelFilename and
     * report at write time, so these must still describe the current report when the print service
     * calls back.
     */
    private PrintDocumentAdapter pda = new PrintDocumentAdapter() {
        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // Opening the saved file first means a missing file ends in onWriteFailed through
                // the FileNotFoundException branch.
                input = new FileInputStream(path + "/" + excelFilename);
                output = new FileOutputStream(destination.getFileDescriptor());
                // The print framework takes PDF, so the report is drawn as PDF, not copied as .xls.
                createPDF((FileOutputStream) output);

                // Reports all pages as written. createPDF handles its own exceptions, so only
                // stream errors reach the catch blocks below.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
                callback.onWriteFailed(ee.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {

            // Honours cancellation before doing any layout work.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();

            // No page count is given. Passing true tells the framework that the content changed,
            // so it goes on to call onWrite.
            callback.onLayoutFinished(pdi, true);
        }
    };

    /**
     * Loads the shop profile and builds the header strings. The address and phone number are
     * joined into one line and then split into two at a space near the middle.
     */
    private void setShopProfileData() {
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        ShopProfile shopProfile = dataSource.getShopProfile();
        dataSource.close();
        shopName = shopProfile.getSellerShopName();
        // The label prefix is added here, so generateHeader draws the string as is.
        GSTIN = "GSTIN Number: " + shopProfile.getGSTIN();
        Address address = shopProfile.getAddress();

        String strAddress = address.getBuildingArea().trim() + ", "
                + address.getCity().trim() + ", "
                + address.getState().trim() + "-"
                + address.getZipCode() + " " + this.getResources().getString(R.string.ph)
                + shopProfile.getMobileNumber();
        // split the address into two lines at a space near the middle
        int length = strAddress.length();
        // Split search: take the first space at or after the midpoint. If that space lies more
        // than 5 characters past the midpoint, look instead for a space among the 5 positions
        // ending at the midpoint. Example with length 40 and midpoint 20: a space at 23 is used
        // directly. If the first forward space is at 30, a space at 18 wins, provided one exists
        // in positions 16 to 20.
        int point1 = length / 2;
        int point2 = point1;
        for (int i = point2; i < length; i++) {
            if (strAddress.charAt(i) == ' ') {
                point2 = i;
                break;
            }
        }
        if (point2 - point1 > 5) {
            for (int i = point1; i > point1 - 5; i--) {
                if (strAddress.charAt(i) == ' ') {
                    point2 = i;
                    break;
                }
            }
        }
        System.out.println("+++++strAddress=" + strAddress);
        strAddress1 = strAddress.substring(0, point2 + 1).trim();
        strAddress2 = strAddress.substring(point2 + 1);
    }

    /**
     * Opens the list screen that matches the chosen report and asks it for a result. Position 0
     * opens customers, 2 opens parties, and 1 and 3 open products. With no report chosen it only
     * shows a toast.
     */
    private void selectName() {
        switch (selectedPosition) {
            case 0:
                Intent customerIntent = new Intent(getApplicationContext(),
                        CustomerListActivity.class);
                customerIntent.putExtra("NeedResult", true);
                startActivityForResult(customerIntent, REQUEST_CODE_CUSTOMER);
                break;
            case 2:
                Intent partyIntent = new Intent(getApplicationContext(),
                        PartyListActivity.class);
                partyIntent.putExtra("NeedResult", true);
                startActivityForResult(partyIntent, REQUEST_CODE_PARTY);
                break;
            // Falls through to case 1, so both item-wise reports pick a product.
            case 3:
                //item
            case 1:
                //item
                Intent itemIntent = new Intent(getApplicationContext(),
                        ProductListActivity.class);
                itemIntent.putExtra("NeedResult", true);
                startActivityForResult(itemIntent, REQUEST_CODE_ITEM);
                break;
            default:
                Toast.makeText(getApplicationContext(), "Please select report type.",
                        Toast.LENGTH_LONG).show();
        }
    }

    /**
     * RESULT_FIRST_USER signals a selection. The chosen object is read from a static field on the
     * list activity, not from the returned Intent. Its name goes into etName, which the queries
     * and the server request use as a filter.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CUSTOMER) {
            if (resultCode == RESULT_FIRST_USER) {
                Customer responseCustomer = CustomerListActivity.currentCustomer;
                Log.d(TAG, "++++selected customer=" + responseCustomer);
                etName.setText(responseCustomer.getCustomerName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG)
                        .show();
            }
        } else if (requestCode == REQUEST_CODE_PARTY) {
            if (resultCode == RESULT_FIRST_USER) {
                Party responseParty = PartyListActivity.currentParty;
                Log.d(TAG, "++++selected party=" + responseParty);
                etName.setText(responseParty.getSellerShopName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG)
                        .show();
            }
        } else if (requestCode == REQUEST_CODE_ITEM) {
            if (resultCode == RESULT_FIRST_USER) {
                Item responseItem = ProductListActivity.selectedItem;
                Log.d(TAG, "++++selectedItem =" + responseItem);
                etName.setText(responseItem.getName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Requests the chosen report from the server and, on success, hands the rows to
     * ExcelGenerationTaskForOnline. The progress dialog is dismissed on every outcome: error,
     * success or a non-success status.
     */
    private void generateReportOnline() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Getting report data...");
        dialog.setCancelable(false);
        dialog.show();
        int type = 0;
        // Server report codes differ from list positions: position 0 sends 1, 1 sends 3, 2 sends 2
        // and 3 sends 4. Any other position sends 0.
        switch (selectedPosition) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 4;
                break;
        }
        String name = etName.getText().toString();
        GeneralRequest generalRequest = new GeneralRequest();
        generalRequest.setRegId(Util.getRegId());
        generalRequest.setType(type);
        generalRequest.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
        generalRequest.setToDate(Util.getDateWithTimeFormatForServer(endDate));
        // setName is called only when the name is non-blank.
        if (name.trim().isEmpty() == false) {
            generalRequest.setName(name);
        }
        final Activity activity = this;

        // The call runs on the io scheduler and its callbacks run on the main thread, so they can
        // touch the dialog and the views.
        APIClient.getInstance().create(APIInterface.class)
                .getTaxReport(generalRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<TaxReportResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                // An IOException gets the internet-error text. Any other error gets the generic
                // retry message.
                if (e instanceof IOException) {
                    Util.displayPopup(activity,
                            getString(R.string.error_title),
                            getString(R.string.error_msg_internet_error));
                } else {
                    Util.displayPopup(activity,
                            getString(R.string.error_title),
                            "Not able to get report data. Please try again.");
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(TaxReportResponse resp) {
                Log.d(TAG, "onNext status:" + resp.getStatus() + " message:" + resp.getMsg());
                // Only a success status, compared without regard to case, replaces recordList and
                // starts the file task.
                if (resp.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                    recordList = resp.getRecordList();
                    dialog.dismiss();
                    ExcelGenerationTaskForOnline excelTask = new ExcelGenerationTaskForOnline();
                    excelTask.execute();
                } else {
                    dialog.dismiss();
                    Util.displayPopup(activity,
                            getString(R.string.error_title),
                            "Not able to get report data. Please try again.");
                }
            }
        });
    }

    /**
     * Loads the preview rows from the local database without writing a file.
     */
    protected class ReportGenerationTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(TaxExcelReportActivity.this);
        String name;
        ArrayList<TaxPdfReport.Record> recordList;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Generating Reports...");
            dialog.setCancelable(false);
            dialog.show();
            // Read here, on the UI thread, because doInBackground must not touch the EditText.
            name = etName.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            // textC and isItemTax are replaced on the background thread, and onPostExecute
            // publishes this task's recordList on the UI thread. Starting from a fresh list
            // means a position outside 0 to 3 leaves it empty.
            recordList = new ArrayList();
            MyDataSource dataSource = new MyDataSource(getApplicationContext());
            dataSource.open();
            System.out.println("++++" + startDate + " " + endDate);
            switch (selectedPosition) {
                case 0:
                    isItemTax = false;
                    textC = textCInvoice;
                    recordList = dataSource.getExcelTaxAllNewSaleBetweenDateWithName(startDate, endDate, name);
                    break;
                case 1:
                    isItemTax = true;
                    textC = textCItems;
                    recordList = dataSource.getExcelTaxAllItemSaleBetweenDateWithName(startDate, endDate,
                            name, spinner.getSelectedItemPosition());
                    break;
                case 2:
                    isItemTax = false;
                    textC = textCInvoice;
                    recordList = dataSource.getExcelTaxAllNewPurchaseBetweenDateWithName(startDate, endDate, name);
                    break;
                case 3:
                    isItemTax = true;
                    textC = textCItems;
                    recordList = dataSource.getExcelTaxAllItemPurchaseBetweenDateWithName(startDate, endDate,
                            name, spinner.getSelectedItemPosition());
                    break;
                default:
                    break;
            }
            dataSource.close();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Publishes the loaded rows to the outer field that MyAdapterItemList reads, then
            // refreshes the column labels and the header text.
            TaxExcelReportActivity.this.recordList = recordList;
            // Labels come from report.cloumnNames entries 0 to 5, whatever report was chosen.
            tvLabelColumn0.setText(report.cloumnNames[0]);
            tvLabelColumn1.setText(report.cloumnNames[1]);
            tvLabelColumn2.setText(report.cloumnNames[2]);
            tvLabelColumn3.setText(report.cloumnNames[3]);
            tvLabelColumn4.setText(report.cloumnNames[4]);
            tvLabelColumn5.setText(report.cloumnNames[5]);
            report.recordList = recordList;
            String dateString = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                    .format(Calendar.getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + dateString;
            report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
                    + Util.getDateString(endDate);
            System.out.println("++++recordList=" + recordList);
            System.out.println("++++report.recordList=" + report.recordList);
            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            // An empty result only shows a toast. The list has already been refreshed to the empty
            // data.
            if (report.recordList.size() < 1) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "No record available", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Writes a workbook from the rows that generateReportOnline already stored in the outer
     * recordList. It queries nothing: doInBackground only picks the layout and the file prefix,
     * then writes the file.
     */
    protected class ExcelGenerationTaskForOnline extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(TaxExcelReportActivity.this);
        String name;

        @Override
        protected void onPreExecute() {
            // Header text is filled up front with the current time. onPostExecute fills it again
            // with a fresh timestamp.
            String dateString = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                    .format(Calendar.getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + dateString;
            report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
                    + Util.getDateString(endDate);
            System.out.println("++++recordList=" + recordList);
            System.out.println("++++report.recordList=" + report.recordList);

            dialog.setMessage("Generating report...");
            dialog.setCancelable(false);
            dialog.show();
            name = etName.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            System.out.println("++++" + startDate + " " + endDate);
            switch (selectedPosition) {
                case 0:
                    isItemTax = false;
                    textC = textCInvoice;
                    excelFilename = "Sale";
                    break;
                case 1:
                    isItemTax = true;
                    textC = textCItems;
                    excelFilename = "Item_Sale";
                    break;
                case 2:
                    isItemTax = false;
                    textC = textCInvoice;
                    excelFilename = "Purchase";
                    break;
                case 3:
                    isItemTax = true;
                    textC = textCItems;
                    excelFilename = "Item_Purchase";
                    break;
                default:
                    excelFilename = "";
                    break;
            }
            // onProgressUpdate is called directly on the UI thread here instead of through
            // publishProgress.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate();
                }
            });

            // The timestamp uses 12-hour hh with no AM/PM marker and underscores instead of
            // colons. The result is a name such as Sale_Tax_Report_ followed by the timestamp and
            // .xls.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh_mm_ss");
            excelFilename = excelFilename + ("_Tax_Report_" + sdf.format(Calendar.getInstance().getTime()) + ".xls");
            Environment.getExternalStorageDirectory();
            // path is set here on the background thread and read later by saveInvoice,
            // shareInvoice and the print adapter.
            path = DEFAULT_STORAGE_LOCATION;
            System.out.println("+++++++++++path=" + path);
            report.recordList = recordList;

            try {
                // A false result or any exception returns null, which onPostExecute reports as an
                // error. A non-null result is the full file path shown in the toast.
                boolean isFileCreated = new ExcelUtil(recordList).createExcelFile(getApplicationContext(), path, excelFilename);
                if (!isFileCreated) {
                    return null;
                }

                return path + "/" + excelFilename;

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        /**
         * Posts the message change through runOnUiThread, so it lands on the UI thread whichever
         * thread calls it.
         */
        @Override
        protected void onProgressUpdate(Void... params) {
            super.onProgressUpdate(params);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage("Creating Excel Report...");
                }
            });
        }

        /**
         * On success runs the follow-up from actionType. It then refreshes the labels, the header
         * text and the preview list whether or not the file was written.
         */
        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                Toast.makeText(getApplicationContext(), "Report saved :" + result, Toast.LENGTH_LONG)
                        .show();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each follow-up uses the path and excelFilename that doInBackground set.
                switch (actionType) {
                    case ACTION_TYPE_PRINT:
                        printInvoice();
                        break;
                    case ACTION_TYPE_SAVE:
                        saveInvoice();
                        break;
                    case ACTION_TYPE_SHARE:
                        shareInvoice();
                        break;
                    default:
                        break;
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error in Report creation" + result, Toast.LENGTH_LONG)
                        .show();
            }
            tvLabelColumn0.setText(report.cloumnNames[0]);
            tvLabelColumn1.setText(report.cloumnNames[1]);
            tvLabelColumn2.setText(report.cloumnNames[2]);
            tvLabelColumn3.setText(report.cloumnNames[3]);
            tvLabelColumn4.setText(report.cloumnNames[4]);
            tvLabelColumn5.setText(report.cloumnNames[5]);
            report.recordList = recordList;
            String dateString = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                    .format(Calendar.getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + dateString;
            report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
                    + Util.getDateString(endDate);
            System.out.println("++++recordList=" + recordList);
            System.out.println("++++report.recordList=" + report.recordList);

            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Offline counterpart that queries the database and writes the workbook in one background
     * step, then runs the actionType follow-up. Its own recordList replaces the outer one only in
     * onPostExecute, so the preview list keeps the old rows until then.
     */
    protected class ExcelGenerationTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(TaxExcelReportActivity.this);
        String name;
        ArrayList<TaxPdfReport.Record> recordList;

        @Override
        protected void onPreExecute() {
            String dateString = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                    .format(Calendar.getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + dateString;
            report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
                    + Util.getDateString(endDate);
            System.out.println("++++recordList=" + recordList);
            System.out.println("++++report.recordList=" + report.recordList);

            dialog.setMessage("Generating report...");
            dialog.setCancelable(false);
            dialog.show();
            name = etName.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Starting from a fresh list means a position outside 0 to 3 writes a workbook from no
            // rows.
            recordList = new ArrayList();
            MyDataSource dataSource = new MyDataSource(getApplicationContext());
            dataSource.open();
            System.out.println("++++" + startDate + " " + endDate);
            switch (selectedPosition) {
                case 0:
                    isItemTax = false;
                    textC = textCInvoice;
                    recordList = dataSource.getExcelTaxAllNewSaleBetweenDateWithName(startDate, endDate, name);
                    excelFilename = "Sale";
                    break;
                case 1:
                    isItemTax = true;
                    textC = textCItems;
                    recordList = dataSource.getExcelTaxAllItemSaleBetweenDateWithName(startDate, endDate,
                            name, spinner.getSelectedItemPosition());
                    excelFilename = "Item_Sale";
                    break;
                case 2:
                    isItemTax = false;
                    textC = textCInvoice;
                    recordList = dataSource.getExcelTaxAllNewPurchaseBetweenDateWithName(startDate, endDate, name);
                    excelFilename = "Purchase";
                    break;
                case 3:
                    isItemTax = true;
                    textC = textCItems;
                    recordList = dataSource.getExcelTaxAllItemPurchaseBetweenDateWithName(startDate, endDate,
                            name, spinner.getSelectedItemPosition());
                    excelFilename = "Item_Purchase";
                    break;
                default:
                    excelFilename = "";
                    break;
            }
            dataSource.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate();
                }
            });

            // Uses the same naming pattern and folder as the online task.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh_mm_ss");
            excelFilename = excelFilename + ("_Tax_Report_" + sdf.format(Calendar.getInstance().getTime()) + ".xls");
            Environment.getExternalStorageDirectory();
            path = DEFAULT_STORAGE_LOCATION;
            System.out.println("+++++++++++path=" + path);
            report.recordList = recordList;

            try {
                boolean isFileCreated = new ExcelUtil(recordList).createExcelFile(getApplicationContext(), path, excelFilename);
                if (!isFileCreated) {
                    return null;
                }

                return path + "/" + excelFilename;

            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Void... params) {
            super.onProgressUpdate(params);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage("Creating Excel Report...");
                }
            });
        }

        @Override
        protected void onPostExecute(String result) {
            // The outer recordList changes here, on the UI thread, before the follow-up and the
            // list refresh use it.
            TaxExcelReportActivity.this.recordList = recordList;

            if (result != null) {
                Toast.makeText(getApplicationContext(), "Report saved :" + result, Toast.LENGTH_LONG)
                        .show();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                switch (actionType) {
                    case ACTION_TYPE_PRINT:
                        printInvoice();
                        break;
                    case ACTION_TYPE_SAVE:
                        saveInvoice();
                        break;
                    case ACTION_TYPE_SHARE:
                        shareInvoice();
                        break;
                    default:
                        break;
                }
            } else {
                Toast.makeText(getApplicationContext(), "Error in Report creation" + result, Toast.LENGTH_LONG)
                        .show();
            }
            tvLabelColumn0.setText(report.cloumnNames[0]);
            tvLabelColumn1.setText(report.cloumnNames[1]);
            tvLabelColumn2.setText(report.cloumnNames[2]);
            tvLabelColumn3.setText(report.cloumnNames[3]);
            tvLabelColumn4.setText(report.cloumnNames[4]);
            tvLabelColumn5.setText(report.cloumnNames[5]);
            report.recordList = recordList;
            String dateString = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                    .format(Calendar.getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + dateString;
            report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
                    + Util.getDateString(endDate);
            System.out.println("++++recordList=" + recordList);
            System.out.println("++++report.recordList=" + report.recordList);

            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Preview list over the outer recordList. Record 0 is the column-name row and is never shown,
     * so list position p shows record p + 1 and the count is one less than the record count. The
     * last position is the totals row.
     */
    public class MyAdapterItemList extends BaseAdapter {

        public MyAdapterItemList() {
        }

        /**
         * Only notifies observers. The data is whatever recordList the outer class holds at that
         * moment.
         */
        public void resetItems() {
            this.notifyDataSetChanged();
        }

        /**
         * For a 12-record report this gives 11 positions: 0 to 9 for data rows and 10 for the
         * totals row.
         */
        public int getCount() {
            return recordList.size() - 1;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call, and convertView is not reused.
            View row = View.inflate(TaxExcelReportActivity.this, R.layout.tax_report_item_list_row, null);
            // With no data, returns the blank inflated row.
            if (getCount() == 0 || recordList.size() == 0) {
                return row;
            }
            TextView tvColumn0 = (TextView) row.findViewById(R.id.tvColumn0);
            // The totals row shows no serial number; other rows are numbered from 1.
            if (position == getCount() - 1) {
                tvColumn0.setText("");
            } else {
                tvColumn0.setText((position + 1) + "");
            }
            tvColumn0.setFocusable(false);
            TextView tvColumn1 = (TextView) row.findViewById(R.id.tvColumn1);
            TextView tvColumn2 = (TextView) row.findViewById(R.id.tvColumn2);
            TextView tvColumn3 = (TextView) row.findViewById(R.id.tvColumn3);
            TextView tvColumn4 = (TextView) row.findViewById(R.id.tvColumn4);
            TextView tvColumn5 = (TextView) row.findViewById(R.id.tvColumn5);
            // Item records fill the cells from columns 1, 3 to 7 and 9 to 12, with column 8 shown
            // as the GST rate percentage. Column 2 is not shown.
            if (isItemTax) {
                tvColumn1.setText(recordList.get(position + 1).getColumnValue(1) + "\n"
                        + "GSTIN: " + recordList.get(position + 1).getColumnValue(3) + "\n"
                        + "State: " + recordList.get(position + 1).getColumnValue(4));
                tvColumn1.setFocusable(false);
                tvColumn2.setText(recordList.get(position + 1).getColumnValue(5) + "\n"
                        + "Date:" + recordList.get(position + 1).getColumnValue(6));
                tvColumn2.setFocusable(false);
                tvColumn3.setText(recordList.get(position + 1).getColumnValue(7) + "");
                tvColumn3.setFocusable(false);
                tvColumn4.setText("SGST:" + recordList.get(position + 1).getColumnValue(9) + "\n" +
                        "CGST: " + recordList.get(position + 1).getColumnValue(10) + "\n" +
                        "IGST: " + recordList.get(position + 1).getColumnValue(11));
                tvColumn4.setFocusable(false);
                tvColumn5.setText(recordList.get(position + 1).getColumnValue(12) + "\n" +
                        "GST Rate: " + recordList.get(position + 1).getColumnValue(8) + "%");
            } else {
                // Invoice records use columns 1 to 10 in order. Column 1 comes with its GSTIN and
                // state, column 4 with its date, then column 6, the three tax amounts and column
                // 10.
                tvColumn1.setText(recordList.get(position + 1).getColumnValue(1) + "\n"
                        + "GSTIN: " + recordList.get(position + 1).getColumnValue(2) + "\n"
                        + "State: " + recordList.get(position + 1).getColumnValue(3));
                tvColumn1.setFocusable(false);
                tvColumn2.setText(recordList.get(position + 1).getColumnValue(4) + "\n"
                        + "Date:" + recordList.get(position + 1).getColumnValue(5));
                tvColumn2.setFocusable(false);
                tvColumn3.setText(recordList.get(position + 1).getColumnValue(6) + "");
                tvColumn3.setFocusable(false);
                tvColumn4.setText("SGST:" + recordList.get(position + 1).getColumnValue(7) + "\n" +
                        "CGST: " + recordList.get(position + 1).getColumnValue(8) + "\n" +
                        "IGST: " + recordList.get(position + 1).getColumnValue(9));
                tvColumn4.setFocusable(false);
                tvColumn5.setText(recordList.get(position + 1).getColumnValue(10) + "");
            }

            tvColumn5.setFocusable(false);
            // Totals row: every cell is bold, column 1 is reduced to the record's own column 1
            // value and column 2 is blanked.
            if (position == getCount() - 1) {
                tvColumn0.setTypeface(null, Typeface.BOLD);
                tvColumn1.setTypeface(null, Typeface.BOLD);
                tvColumn2.setTypeface(null, Typeface.BOLD);
                tvColumn3.setTypeface(null, Typeface.BOLD);
                tvColumn4.setTypeface(null, Typeface.BOLD);
                tvColumn5.setTypeface(null, Typeface.BOLD);
                tvColumn1.setText("" + recordList.get(position + 1).getColumnValue(1));
                tvColumn2.setText("");
            } else {
                tvColumn0.setTypeface(null, Typeface.NORMAL);
                tvColumn1.setTypeface(null, Typeface.NORMAL);
                tvColumn2.setTypeface(null, Typeface.NORMAL);
                tvColumn3.setTypeface(null, Typeface.NORMAL);
                tvColumn4.setTypeface(null, Typeface.NORMAL);
                tvColumn5.setTypeface(null, Typeface.NORMAL);
            }

            return row;
        }
    }

    /**
     * Lists the report names in the selection dialog. The clicked position becomes
     * selectedPosition.
     */
    public class CustomDialogAdapter extends BaseAdapter {
        /**
         * Takes the array reference current when the adapter is built, so reportList must already
         * be loaded.
         */
        String[] rowTitles = reportList;

        CustomDialogAdapter() {
        }

        public int getCount() {
            return this.rowTitles.length;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = View.inflate(TaxExcelReportActivity.this, R.layout.custom_dialog_row, null);
            TextView tvRowTitle = (TextView) row.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvRowTitle.setText(this.rowTitles[position]);
            tvRowTitle.setFocusable(false);

            return row;
        }
    }

}
