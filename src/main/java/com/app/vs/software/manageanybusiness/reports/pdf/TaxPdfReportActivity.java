/*
 * Builds tax reports (sales or purchases, per invoice or per item) for a chosen date range and
 * optional name, shows them in a list, and writes them as a PDF with iText. Records come from the
 * local MyDataSource or, when Util.isAppTypeOnline() is true, from a Retrofit call observed
 * through RxJava. Either way they end up in recordList and report.recordList. Index 0 is the
 * heading record and the last index is the totals row, a layout that createPDF, generateDetail and
 * MyAdapterItemList all rely on. The save, share and print buttons set actionType before
 * generation, and the matching action runs from onPostExecute once the file exists. Column x
 * positions come from textC, which each task swaps to the invoice or item layout before drawing.
 */
package com.app.vs.software.manageanybusiness.reports.pdf;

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
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.TaxReportResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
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

public class TaxPdfReportActivity extends Activity implements  View.OnClickListener {

    private static final String TAG = "PdfReportBaseActivity";
    private BaseFont bfBold;
    private BaseFont bf;
    /**
     * Record count of the report being drawn; createPDF sets it before any row is drawn, and
     * generateDetail compares against TOTAL_ROWS - 1 to spot the totals row.
     */
    private int TOTAL_ROWS=0;

    private final int REQUEST_CODE_PARTY = 1;
    private final int REQUEST_CODE_CUSTOMER = 2;
    private final int REQUEST_CODE_ITEM = 3;

    /**
     * Values stored in actionType; each of the two PDF tasks switches on them in onPostExecute to
     * print, open or share the written file.
     */
    private static final int ACTION_TYPE_PRINT = 1;
    private static final int ACTION_TYPE_SAVE = 2;
    private static final int ACTION_TYPE_SHARE = 3;
    /**
     * -1 matches none of the ACTION_TYPE cases, so a PDF written with it triggers no follow-up
     * action; configureReportData sets it on the online path for that reason.
     */
    int actionType = -1;
    /**
     * Zero-based count of pages already numbered; createPDF resets it and printPageNumber prints
     * pageNumber + 1 and then increments it.
     */
    private int pageNumber = 0;
    /**
     * Fixed directory that onResume creates and that both PDF tasks write into; saveInvoice shows
     * this string plus the file name as the saved path.
     */
    public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/Reports/";
    /**
     * Small x offset added to every vertical rule and to text positions so lines and values do not
     * touch the column boundaries in textC.
     */
    public int lineMargin = 2;
    /**
     * Height in points of the table rectangle drawn from y = 50, so the table top sits at 710. The
     * header separator is at tableHeight + 30 = 690, and the first data row starts at
     * tableHeight + 15 = 675.
     */
    int tableHeight = 660;
    /**
     * Left and right x edges of the table; they are also the first and last entries of every
     * column array, so the rectangle spans 589 - 12 + 2 = 579 points.
     */
    int tableStart = 12;
    int tableEnd = 589;


    public final int xMax = Util.xMax;
    public final int yMax = 793;
    public final int yMin = 10;
    public int pageMargin = 15;
    /**
     * Usable page width and height after margins; generateHeader centres the shop name at
     * xMaxUsing / 2 and places header lines downward from yMaxUsing, 793 - 30 = 763.
     */
    public int xMaxUsing = xMax - pageMargin;
    public int yMaxUsing = yMax - (2 * pageMargin);
    /**
     * Vertical steps between header lines: the first address line sits 15 points below the shop
     * name, and later lines use multiples of 12 (24, 36, 48).
     */
    public int headTextMargingMin = 12;
    public int headTextMargingMax = 15;
    /**
     * Font sizes in points; textRow is the one createContent reads for table cells, and createPDF
     * sets it to 7 before drawing.
     */
    public int textTitle = 17;
    public int textNormal = 9;
    public int textSmall = 8;
    public int textVerySmall = 8;
    public int textLarge = 11;
    public int textRow = 8;
    /**
     * Shop details loaded once by setShopProfileData and printed by generateHeader on every page;
     * strAddress1 and strAddress2 are the two halves of the split address.
     */
    String shopName = "";
    String GSTIN = "";
    private String strAddress1 = "";
    private String strAddress2 = "";
    /**
     * True for the item-wise reports (positions 1 and 3), false for invoice-wise ones;
     * MyAdapterItemList uses it to choose which record columns feed each list cell.
     */
    private boolean isItemTax = false;

    /**
     * Report names from the taxReports array; an index into it is what selectedPosition holds and
     * what the report header and selection text show.
     */
    public String[] reportList;
    /**
     * Column boundaries for invoice-wise reports: 12 edges give 11 columns, matching the record
     * indices 0 to 10 the list adapter reads in that mode.
     */
    int[] textCInvoice = {tableStart, 32, 122, 202, 228, 292, 337, 399, 444, 489, 534, tableEnd};
    /**
     * Column boundaries for item-wise reports: 14 edges give 13 columns, matching record indices 0
     * to 12 read for item reports.
     */
    int[] textCItems = {tableStart, 32, 117, 154, 230, 251, 306, 349, 400, 427, 465, 504, 543, tableEnd};
    /**
     * Layout in use while drawing; generateLayout draws a vertical rule at each inner edge, and
     * generateDetail right-aligns column k at textC[k + 1], so a record may hold at most
     * textC.length - 1 values.
     */
    int[] textC = {tableStart, 32, 122, 202, 228, 292, 337, 399, 444, 489, 534, tableEnd};
    private  TextView tvLabelColumn0,tvLabelColumn1,tvLabelColumn2,tvLabelColumn3,tvLabelColumn4,tvLabelColumn5;

    /**
     * Shared model that createPDF and generateHeader read: header, time and createdOn strings, the
     * record list and the column names copied to the list labels.
     */
    public TaxPdfReport report = new TaxPdfReport();
    String pdfFilename = "";
    public String path;
    EditText etDueDate,etBillDate,etName;
    /**
     * Epoch-millisecond bounds of the report range: startDate is the start of the first day and
     * endDate the last millisecond of the final day.
     */
    long startDate, endDate;
    /**
     * Tells the shared date listener which bound the picked date sets; the two date buttons set it
     * just before opening the picker.
     */
    boolean isBillDate = false;
    Spinner spinner;
    /**
     * Index of the chosen report in reportList, or -1 when none is chosen; generation is refused
     * while it is -1.
     */
    int selectedPosition = -1;
    LinearLayout llReport,llGSTRateOptions;
    TextView tvSelectedParty,tvReportPath;
    ListView lvItemList;
    MyAdapterItemList adapterItems;
    /**
     * Records shown in the list and written to the PDF, replaced wholesale by whichever task or
     * network call finished last.
     */
    ArrayList<TaxPdfReport.Record> recordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, so this runs
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generate_tax_report_screen);

        // Must be loaded before any dialog or task indexes it with selectedPosition.
        reportList = getResources().getStringArray(R.array.taxReports);
        spinner = (Spinner) findViewById(R.id.spinnerGSTRates);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.reportGstOptions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        llGSTRateOptions = (LinearLayout) findViewById(R.id.llGstRateOptions);
        // The GST-rate spinner stays hidden until an item-wise report (position 1 or 3) is picked
        // in selectReport.
        llGSTRateOptions.setVisibility(View.GONE);

        llReport = (LinearLayout) findViewById(R.id.llReport);
        // The report list panel is hidden until a report is generated; onClick hides it again on
        // every click.
        llReport.setVisibility(View.INVISIBLE);

        tvLabelColumn0 = (TextView) findViewById(R.id.tvLabelColumn0);
        tvLabelColumn1 = (TextView) findViewById(R.id.tvLabelColumn1);
        tvLabelColumn2 = (TextView) findViewById(R.id.tvLabelColumn2);
        tvLabelColumn3 = (TextView) findViewById(R.id.tvLabelColumn3);
        tvLabelColumn4 = (TextView) findViewById(R.id.tvLabelColumn4);
        tvLabelColumn5 = (TextView) findViewById(R.id.tvLabelColumn5);

        lvItemList = (ListView) findViewById(R.id.lvItems);
        ((ImageButton) findViewById(R.id.imgBtnSave)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgBtnPrint)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgBtnShare)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);

        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnOldPurchase)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnPayment)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imgBtnBillDate)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgBtnDueDate)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);

        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        etName = (EditText) findViewById(R.id.etName);
        etName.setOnClickListener(this);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        tvName.setOnClickListener(this);

        // Both date fields start at today: startDate is midnight and endDate adds 86,400,000 - 1
        // ms, so the default range covers the whole of today.
        etDueDate.setText(Util.getTodayDateString());
        startDate = Util.getDateValue(Util.getTodayDateString());
        etBillDate.setText(Util.getTodayDateString());
        endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);
        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvReportPath = (TextView) findViewById(R.id.tvReportPath);
        tvReportPath.setVisibility(View.INVISIBLE);

        // The adapter reads recordList directly, so the tasks only need to replace that field and
        // notify the adapter.
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);

        // Loads shop name, GSTIN and split address once here so every page header can reuse them.
        setShopProfileData();
    }

    /**
     * Lists the report names in the selection dialog; rowTitles captures reportList when the
     * adapter is built.
     */
    public class CustomDialogAdapter extends BaseAdapter{

        String rowTitles[] = reportList;

        @Override
        public int getCount() {
            return rowTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View myInflatedView = view;
            // A new row view is inflated on every call and the recycled view is not reused.
            myInflatedView = View.inflate(TaxPdfReportActivity.this, R.layout.custom_dialog_row, null);

            TextView tvSaveCustomDialogRowTitle  = (TextView) myInflatedView.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvSaveCustomDialogRowTitle.setText(rowTitles[position]);
            tvSaveCustomDialogRowTitle.setFocusable(false);
            return myInflatedView;
        }
    }

    /**
     * Shows the report names in a dialog; picking one records the index, shows its name, toggles
     * the GST-rate spinner and closes the dialog.
     */
    public void selectReport(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
        lvDialog.setAdapter(new CustomDialogAdapter());
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                tvSelectedParty.setText(reportList[selectedPosition]);
                // Positions 1 and 3 are the item-wise reports, the only ones whose queries take
                // the spinner's rate position.
                if(selectedPosition == 1 || selectedPosition == 3){
                    llGSTRateOptions.setVisibility(View.VISIBLE);
                }else{
                    llGSTRateOptions.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Preview path behind the generate button: offline it only loads records into the list, while
     * online it fetches records and writes a PDF with actionType -1, so no print, save or share
     * follows.
     */
    public void configureReportData() {
        llReport.setVisibility(View.VISIBLE);
        if(Util.isAppTypeOnline()){
            actionType = -1;
            generateReportOnline();
        }else {
            new ReportGenerationTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the saved-path text and the report panel, so an old result is
        // never shown alongside a new action.
        tvReportPath.setVisibility(View.INVISIBLE);
        llReport.setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.imgBtnBack:
            case R.id.btnCancel:
                Util.hideSoftKeyboard(this);
                finish();
                break;
            case R.id.btnOldPurchase:
                Util.hideSoftKeyboard(this);
                reset();
                break;
            case R.id.btnPayment:
                Util.hideSoftKeyboard(this);
                // Generation needs a chosen report, since the tasks and the header index
                // reportList with selectedPosition.
                if(selectedPosition == -1){
                    Toast.makeText(getApplicationContext(),"Please select report.",Toast.LENGTH_LONG).show();
                }else {
                    configureReportData();
                }
                break;
            case R.id.etName:
            case R.id.tvName:
                Util.hideSoftKeyboard(this);
                selectName();
                break;
            case R.id.imgBtnBillDate:
                Util.hideSoftKeyboard(this);
                isBillDate = true;
                showDatePickerDialog(v);
                break;
            case R.id.imgBtnDueDate:
                Util.hideSoftKeyboard(this);
                isBillDate = false;
                showDatePickerDialog(v);
                break;

            case R.id.rlSelectParty:
                Util.hideSoftKeyboard(this);
                selectReport();
                break;
            case R.id.imgBtnPrint:
                Util.hideSoftKeyboard(this);
                if(selectedPosition == -1){
                    Toast.makeText(getApplicationContext(),"Please select report.",Toast.LENGTH_LONG).show();
                }else{
                    // actionType must be set before generateReport, because onPostExecute reads it
                    // after the PDF is written to decide what to do with the file.
                    actionType = ACTION_TYPE_PRINT;
                    generateReport();
                }
                break;
            case R.id.imgBtnShare:
                Util.hideSoftKeyboard(this);
                if(selectedPosition == -1){
                    Toast.makeText(getApplicationContext(),"Please select report.",Toast.LENGTH_LONG).show();
                }else{
                    actionType = ACTION_TYPE_SHARE;
                    generateReport();
                }
                break;
            case R.id.imgBtnSave:
                Util.hideSoftKeyboard(this);
                if(selectedPosition == -1){
                    Toast.makeText(getApplicationContext(),"Please select report.",Toast.LENGTH_LONG).show();
                }else{
                    actionType = ACTION_TYPE_SAVE;
                    generateReport();
                }
                break;
        }
    }

    /**
     * Online mode fetches records before writing the PDF; offline mode queries the database and
     * writes the file in one background task.
     */
    private void generateReport(){
        if(Util.isAppTypeOnline()){
            generateReportOnline();
        }else {
            new PdfGenerationTask().execute();
        }
    }

    /**
     * One listener serves both date fields; isBillDate, set before the picker opens, routes the
     * result to startDate or endDate.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so 1 is added; day 5 with month index 2 formats as
            // "05/03/" followed by the year, zero-padded to dd/MM.
            selectedMonth = selectedMonth + 1;
            String selectedDate = "";
            if (selectedDay < 10) {
                selectedDate += "0" + selectedDay;
            } else {
                selectedDate += "" + selectedDay;
            }

            if (selectedMonth < 10) {
                selectedDate += "/0" + selectedMonth;
            } else {
                selectedDate += "/" + selectedMonth;
            }
            selectedDate += "/" + selectedYear;

            // The bill-date field sets the start of the range and the due-date field sets the end,
            // which is pushed to the last millisecond of that day so records on it are included.
            if (isBillDate) {
                etBillDate.setText(selectedDate);
                startDate = Util.getDateValue(selectedDate);
            } else {
                etDueDate.setText(selectedDate);
                endDate = Util.getDateValue(selectedDate) + (TimeUnit.DAYS.toMillis(1) - 1);
            }
        }
    };
    /**
     * Opens a date picker preset to the current date in the default time zone, titled for the
     * field being set.
     */
    public void showDatePickerDialog(View v) {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(this,datePickerListener,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The dialog cannot be dismissed by tapping outside it.
            dialog.setCancelable(false);
            if (isBillDate) {
                dialog.setTitle(getResources().getString(R.string.selectBillDate));
            } else {
                dialog.setTitle(getResources().getString(R.string.selectDueDate));
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the screen to its initial state: today for both bounds, no name, no report chosen;
     * recordList and the list contents are left as they are.
     */
    private void reset() {
        tvSelectedParty.setText("");
        etDueDate.setText(Util.getTodayDateString());
        startDate = Util.getDateValue(Util.getTodayDateString());
        etBillDate.setText(Util.getTodayDateString());
        endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);
        etName.setText("");
        tvReportPath.setVisibility(View.INVISIBLE);
        selectedPosition = -1;
    }

    /**
     * Makes sure the report directory exists each time the screen resumes; failure only shows a
     * toast and does not stop later generation attempts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        File dir = new File(DEFAULT_STORAGE_LOCATION);
        if((!dir.exists())) {
            try {
                // A false return from mkdirs is turned into an exception so both failure kinds
                // reach the same log-and-toast handler and end the method early.
                if (!dir.mkdirs())
                    throw new IOException("mkdirs returned false");
            } catch (Exception e) {
                Log.e(TAG, "Manage Any Business app unable to create directory " + dir + ": " + e);
                Toast.makeText(getApplicationContext(), "Manage Any Business app was unable to create the directory "
                        + dir + " to save the report.", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (!dir.canWrite()) {
            Log.e(TAG, "Manage Any Business app does not have write permission for directory: " + dir);
            Toast.makeText(getApplicationContext(),"Manage Any Business does not have write" +
                            " permission for the directory directory " +dir+ " to save the report.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes report.recordList as a paged table to fOut. Record 0 is redrawn as a bold heading row
     * at the top of every page, data rows go 15 points apart, and a page is closed once y drops
     * below 50. It sets TOTAL_ROWS first, because generateDetail needs it to find the totals row.
     * The document and writer are closed in finally, and the caller closes fOut.
     */
    private void createPDF(FileOutputStream fOut) {
        pageNumber = 0;
        // createContent reads textRow, so it is set to 7 points here for both layouts before any
        // row is drawn.
        if(isItemTax){
            textRow = 7;
        }else{
            textRow = 7;
        }
        Document document = new Document();
        PdfWriter writer = null;
        initializeFonts();
        try {
            // The writer must be bound to the document before open(), and the page size and
            // margins must also be set before open() to apply to the first page.
            writer = PdfWriter.getInstance(document, fOut);
            document.addAuthor("ManageAnyBusiness");
            document.addCreationDate();
            document.addProducer();
            document.addCreator("app-vendor.example");
            document.addTitle("Report");
            // Letter size with zero margins, because all drawing uses absolute coordinates on the
            // direct content layer.
            document.setPageSize(PageSize.LETTER);
            document.setMargins(0, 0, 0, 0);
            document.open();
            PdfContentByte cb = writer.getDirectContent();

            System.out.println("++++report.getRecordList().size="+report.getRecordList().size());
            // A report holding only the heading record draws no page content, since the loop
            // starts at 1.
            TOTAL_ROWS = report.getRecordList().size();
            int y = tableHeight;
            boolean isNewPage = true;
            // Starts at 1 because record 0 is the heading row, drawn separately at the top of each
            // page.
            for (int i = 1; i < report.getRecordList().size(); i++) {
                System.out.println("++++report record="+i);
                // On each fresh page the frame, shop header and heading row are drawn first. The
                // heading row goes at y + 23 = 698, between the separator at 690 and the table top
                // at 710, and data rows start at 675.
                if (isNewPage) {
                    generateLayout(document, cb);
                    generateHeader(document, cb);
                    y = (tableHeight + 15);
                    generateDetail(document, cb, 0, y + 23);
                    isNewPage = false;
                }
                // With y starting at 675 and dropping 15 per row, 42 rows fit on a page: the 42nd
                // is drawn at 60, after which y becomes 45 and triggers a page break.
                generateDetail(document, cb, i, y);
                y = y - 15;
                // Numbers the page before newPage, because printPageNumber draws on the current
                // page.
                if (y < 50) {
                    printPageNumber(cb);
                    document.newPage();
                    isNewPage = true;
                }
            }
            // Numbers the last page, which the in-loop break only does for full pages.
            printPageNumber(cb);
        } catch (DocumentException dex) {
            dex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (document != null) {
                document.close();
            }
            if (writer != null) {
                writer.close();
            }
        }
    }


    /**
     * Draws the table frame: the outer rectangle, the heading separator and one vertical rule per
     * inner column edge of the current textC; all paths are stroked together at the end.
     */
    private void generateLayout(Document document, PdfContentByte cb) {
        try {
            cb.setLineWidth(1f);
            // Rectangle from x 12, y 50, 579 wide and 660 high, so its top edge is at 710.
            cb.rectangle(tableStart, 50, tableEnd - tableStart + lineMargin, tableHeight);
            cb.moveTo(tableStart, tableHeight + 30);
            cb.lineTo(tableEnd + lineMargin, tableHeight + 30);
            /*** Column V lines ***/
            for (int i = 1; i < (textC.length - 1); i++) {
                cb.moveTo(textC[i] + lineMargin, 50);
                cb.lineTo(textC[i] + lineMargin, tableHeight + 50);
            }
            cb.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one full-width horizontal rule at y; generateDetail calls it twice to box in the
     * totals row.
     */
    private void drawTotalLine(Document document, PdfContentByte cb,int y) {
        try {
            cb.setLineWidth(1f);
            cb.moveTo(tableStart, y);
            cb.lineTo(tableEnd + lineMargin, y);
            cb.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Draws the page header. The shop name is centred at y 763, and the two address lines go at
     * 748 and 739. Report name and GSTIN go at 727, the date range and creation time at 715, with
     * left text at x 25 and right text at x 325. createHeadings trims its text, so a null string
     * throws here; the catch then skips every heading after it.
     */
    private void generateHeader(Document document, PdfContentByte cb) {
        try {
            createHeadings(cb, xMaxUsing / 2, yMaxUsing, shopName, textTitle, Element.ALIGN_CENTER);
            // The address lines are drawn only when the first half has more than two characters,
            // so an almost empty profile address leaves that space blank.
            if(strAddress1 != null && strAddress1.length() > 2) {
                createHeadings(cb, xMaxUsing / 2, yMaxUsing - (headTextMargingMax), strAddress1, textVerySmall, Element.ALIGN_CENTER);
                createHeadings(cb, xMaxUsing / 2, yMaxUsing - (headTextMargingMin * 2), strAddress2, textVerySmall, Element.ALIGN_CENTER);
            }

            createHeadings(cb, 25, yMaxUsing - (headTextMargingMin * 3), report.header, textNormal, Element.ALIGN_LEFT);
            createHeadings(cb, 325, yMaxUsing - (headTextMargingMin * 3), GSTIN , textNormal, Element.ALIGN_LEFT);

            createHeadings(cb, 25, yMaxUsing - (headTextMargingMin * 4), report.time, textNormal, Element.ALIGN_LEFT);
            createHeadings(cb, 325, yMaxUsing - (headTextMargingMin * 4), report.createdOn, textNormal, Element.ALIGN_LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one record at height y. Column 1 (the name) is left-aligned after its left edge.
     * Column 0 holds a running serial number on data rows. Every other column is right-aligned
     * against the next boundary: for k = 2 in the invoice layout, x = 202 - 2 + 2 = 202. Index 0
     * and the last index are drawn bold.
     */
    private void generateDetail(Document document, PdfContentByte cb,int i, int y) {
        DecimalFormat df = new DecimalFormat("0.00");
        int startingPoint = 2;
        boolean isBold = false;
        // The heading row and the totals row are bold; only the totals row gets the extra rules
        // and the shifted x offsets.
        if ( i == 0 || i == TOTAL_ROWS - 1) {
            if(i == TOTAL_ROWS - 1){
                // The totals row text is lowered 4 points, and rules are drawn 9 above and 5 below
                // it. For a row given y 600, text sits at 596 with rules at 605 and 591.
                y-=4;
                drawTotalLine(document, cb,y + 9); //1st line on top
                drawTotalLine(document, cb,y - 5); // 2nd line below top
                // Raising startingPoint from 2 to 3 shifts right-aligned totals 1 point right and
                // the name column 1 point left, from x 37 to 36 in the invoice layout.
                startingPoint = 3;
            }
            isBold = true;
        }

        try {
            TaxPdfReport.Record record = report.getRecordList().get(i);
            int size = record.size();

            int k = 0;
            for (k = 0; k < size; k++) {
                // Names of 18 characters or more are split at character 18, and the rest is drawn
                // 7 points lower in the same cell. Only one wrap is made, so very long names keep
                // all remaining text on the second line.
                if (k == 1) {
                    String nameString = record.getColumnValue(k);
                    if(nameString != null && nameString.length() >= 18){
                        createContent(cb, textC[k] + lineMargin*3 - startingPoint + 1, y, nameString.substring(0,18), Element.ALIGN_LEFT, isBold);
                        createContent(cb, textC[k] + lineMargin*3 - startingPoint + 1, y - 7, nameString.substring(18), Element.ALIGN_LEFT, isBold);
                    }else{
                        createContent(cb, textC[k] + lineMargin*3 - startingPoint + 1, y, record.getColumnValue(k), Element.ALIGN_LEFT, isBold);
                    }
                } else if(k == 0 && !isBold){
                        createContent(cb, textC[k + 1] - lineMargin + startingPoint, y, ""+i, Element.ALIGN_RIGHT,
                                isBold);

                }
                else{
                    createContent(cb, textC[k + 1] - lineMargin + startingPoint, y, record.getColumnValue(k),
                            Element.ALIGN_RIGHT, isBold);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one table cell in bold or regular Helvetica at textRow size; a null value is drawn as
     * an empty string instead of throwing.
     */
    private void createContent(PdfContentByte cb, int x, int y, String strLine, int align, boolean isBold) {
        cb.beginText();
        if(isBold){
            cb.setFontAndSize(bfBold, textRow);
        }else{
            cb.setFontAndSize(bf, textRow);
        }
        cb.showTextAligned(align, strLine == null ? "" : strLine, x, y, 0);
        cb.endText();
    }

    /**
     * Draws header text in bold at the given size after trimming; unlike the cell writer, it does
     * not accept null.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text, int size, int align) {
        cb.beginText();
        cb.setFontAndSize(bfBold, size);
        cb.showTextAligned(align, text.trim(), x, y, 0);
        cb.endText();
    }

    /**
     * Draws "Page No. n" right-aligned at x 570, y 25 below the table and advances the counter, so
     * calls must be exactly one per page in page order.
     */
    private void printPageNumber(PdfContentByte cb) {
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.showTextAligned(Element.ALIGN_RIGHT, "Page No. "+ (pageNumber+1), 570, 25, 0);
        cb.endText();
        pageNumber++;
    }

    /**
     * Regular 8-point text writer taking float coordinates; it trims the text, so a null string
     * throws.
     */
    private void createContent(PdfContentByte cb, float x, float y, String text, int align) {
        cb.beginText();
        cb.setFontAndSize(bf, 8);
        cb.showTextAligned(align, text.trim(), x, y, 0);
        cb.endText();
    }

    /**
     * Creates the regular and bold Helvetica base fonts with CP1252 encoding and no embedding. On
     * failure it only logs, leaving the previous fonts, or null on first use.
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

    /**
     * Hands the saved file to Util for sharing; path and pdfFilename must already have been set by
     * a finished PDF task.
     */
    protected void shareInvoice() {
        Util.sharePdfFile(this,path + "/" + pdfFilename);
    }

    /**
     * Opens the saved PDF through Util and shows where it was stored. The displayed text joins
     * DEFAULT_STORAGE_LOCATION, which ends with a slash, directly with the file name.
     */
    protected void saveInvoice() {
        Util.openPdfFile(this,path + "/" + pdfFilename);
        tvReportPath.setVisibility(View.VISIBLE);
        tvReportPath.setText(getResources().getString(R.string.reportSavedOn) + " "+ DEFAULT_STORAGE_LOCATION + pdfFilename);
    }

    /**
     * Starts a system print job backed by pda, which streams the already written file; the toast
     * appears as soon as the job is handed over, not when printing ends.
     */
    protected void printInvoice() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        printManager.print(getString(R.string.app_name) + " Document", pda, null);
        Toast.makeText(getApplicationContext(), "Invoice given for print",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Print adapter that sends the saved PDF unchanged, with no re-layout for the chosen page size
     * and no selection of page ranges.
     */
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;

            try {
                // Reads the file named by the current path and pdfFilename, so a later generation
                // changes which file a pending print job would read.
                input = new FileInputStream(path + "/" + pdfFilename);
                output = new FileOutputStream(destination.getFileDescriptor());

                byte[] buf = new byte[1024];
                int bytesRead;

                // Copies in 1 KB chunks until read returns 0 or -1, then reports all pages
                // written; any failure is passed to onWriteFailed with the exception message.
                while ((bytesRead = input.read(buf)) > 0)
                {
                    output.write(buf, 0, bytesRead);
                }

                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (FileNotFoundException ee){
                ee.printStackTrace();
                callback.onWriteFailed(ee.getMessage());
            }catch (Exception e) {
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
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle bundle) {
            // A cancelled layout is reported and nothing else is done; otherwise the document is
            // declared as a generic document with no page count and as changed, which leads the
            // framework to request onWrite.
            if (cancellationSignal.isCanceled() ) {
                callback.onLayoutCancelled();
                return;
            }

            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            callback.onLayoutFinished(pdi, true);
        }


    };

    /**
     * Reads the shop profile once, then builds the GSTIN label and a single address string that is
     * split in two for the page header's two centred lines.
     */
    private void setShopProfileData() {
        MyDataSource ds = new MyDataSource(this);
        ds.open();
        ShopProfile shopProfile = ds.getShopProfile();
        ds.close();
        shopName = shopProfile.getSellerShopName();
        GSTIN = "GSTIN Number: "+shopProfile.getGSTIN();
        Address address = shopProfile.getAddress();
        // The address line is building/area, city and state joined by commas, then a dash and the
        // zip code, then the phone label and mobile number.
        String strAddress = address.getBuildingArea().trim()
                + ", " + address.getCity().trim()
                + ", " + address.getState().trim()
                + "-" + address.getZipCode()
                + " " + getResources().getString(R.string.ph)
                + shopProfile.getMobileNumber();


        // Split the address into two lines at a space near the middle
        int index = strAddress.length() / 2;
        int z = index;
        // Searches forward from the midpoint for the first space; if none is found, the split
        // falls back to the midpoint itself, even inside a word.
        for(; z < strAddress.length(); z++) {
            if(strAddress.charAt(z) == ' ') {
                break;
            }
        }
        if(z >= strAddress.length()) {
            z = index;
        }
        int splitAt = z;
        // If the space found ahead is more than 5 characters past the midpoint, up to 5 positions
        // back from the midpoint are tried instead. For length 30, midpoint 15 and next space at
        // 23, a space at 12 becomes the split point.
        if(z - index > 5) {
            for(int k = index; k > index - 5; k--) {
                if(strAddress.charAt(k) == ' ') {
                    splitAt = k;
                    break;
                }
            }
        }
        System.out.println("+++++strAddress="+strAddress);
        // The first half keeps the split character and is trimmed; the second half starts right
        // after it, so the space is dropped from both lines.
        strAddress1 = strAddress.substring(0, splitAt + 1).trim();
        strAddress2 = strAddress.substring(splitAt + 1);
    }

    /**
     * Opens the name picker that matches the report type: customers for 0, products for the
     * item-wise 1 and 3, parties for 2. The chosen name comes back through onActivityResult.
     */
    private void selectName() {
        switch (selectedPosition) {
            case 0:
                Intent customerIntent = new Intent(
                        getApplicationContext(),
                        CustomerListActivity.class);
                customerIntent.putExtra("NeedResult", true);
                startActivityForResult(customerIntent, REQUEST_CODE_CUSTOMER);
                break;
            case 1:
            case 3:
                Intent itemIntent = new Intent(getApplicationContext(),
                        ProductListActivity.class);
                itemIntent.putExtra("NeedResult", true);
                startActivityForResult(itemIntent, REQUEST_CODE_ITEM);
                break;

            case 2:
                Intent partyIntent = new Intent(getApplicationContext(),
                        PartyListActivity.class);
                partyIntent.putExtra("NeedResult", true);
                startActivityForResult(partyIntent, REQUEST_CODE_PARTY);
                break;
            default:
                Toast.makeText(getApplicationContext(), "Please select report type.", Toast.LENGTH_LONG)
                        .show();
                break;
        }
    }

    /**
     * The picker screens report success with RESULT_FIRST_USER, and the chosen object is read from
     * a static field on that screen rather than from the returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

        if (requestCode == REQUEST_CODE_CUSTOMER) {
            if (resultCode == RESULT_FIRST_USER) {
                Customer customer = CustomerListActivity.currentCustomer;
                Log.d("PdfReportBaseActivity", "++++selected customer="+customer);
                etName.setText(customer.getCustomerName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected",
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_PARTY) {
            if (resultCode == RESULT_FIRST_USER) {
                Party party = PartyListActivity.currentParty;
                Log.d("PdfReportBaseActivity", "++++selected party="+party);
                etName.setText(party.getSellerShopName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected",
                        Toast.LENGTH_LONG).show();
            }
        }else if (requestCode == REQUEST_CODE_ITEM) {
            if (resultCode == RESULT_FIRST_USER) {
                Item item = ProductListActivity.selectedItem;
                Log.d("PdfReportBaseActivity", "++++selectedItem ="+item);
                etName.setText(item.getName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches report records from the server, then starts PdfGenerationTaskForOnline on the main
     * thread. A non-cancellable progress dialog blocks input until the call succeeds, fails or
     * returns a non-success status.
     */
    private void generateReportOnline() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Getting report data...");
        dialog.setCancelable(false);
        dialog.show();
        final TaxPdfReportActivity activity = this;
        // Maps the screen's report index to the server's type codes: 0 to 1, 1 to 3, 2 to 2, 3 to
        // 4. With no report chosen the type stays 0.
        int type = 0;
        switch (selectedPosition){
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
        GeneralRequest request = new GeneralRequest();
        request.setRegId(Util.getRegId());
        request.setType(type);
        request.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
        request.setToDate(Util.getDateWithTimeFormatForServer(endDate));

        // The name filter is sent only when it holds more than whitespace, so a blank field asks
        // for all names.
        if(!name.trim().isEmpty()){
            request.setName(name);
        }
        // The request runs on the IO scheduler and results are delivered on the main thread, so
        // the callbacks can touch views and start an AsyncTask.
        APIClient.getInstance().create(APIInterface.class)
                .getTaxReport(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<TaxReportResponse>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        // An IOException is shown as a connectivity error; any other failure gets
                        // the generic retry message.
                        if(e instanceof IOException){
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    getString(R.string.error_msg_internet_error));
                        }else{
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    "Not able to get report data. Please try again.");
                        }
                    }

                    @Override
                    public void onNext(TaxReportResponse response) {
                        Log.d(TAG, "onNext status:"+response.getStatus()+" message:"+ response.getMsg());
                        // The status is compared case-insensitively with the success constant;
                        // only then are the records kept and the PDF task started.
                        if(response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)){
                            recordList = response.getRecordList();
                            dialog.dismiss();

                            new PdfGenerationTaskForOnline().execute();
                        }else{
                            dialog.dismiss();
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    "Not able to get report data. Please try again.");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * PDF writer for the online path: records are already in recordList when it starts, so the
     * background step only picks the column layout and writes the file. The follow-up action then
     * depends on actionType.
     */
    protected class PdfGenerationTaskForOnline extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(TaxPdfReportActivity.this);
        String name;

        @Override
        protected void onPreExecute() {
            // Header strings are filled before the background step, because createPDF reads them
            // from report while drawing.
            String reportCreatedOnTime = "" + (new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")).format(Calendar
                    .getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + reportCreatedOnTime;
            report.time = "From : "+ Util.getDateString(startDate)+" \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+ report.recordList);
            dialog.setMessage("Generating report...");
            dialog.setCancelable(false);
            dialog.show();
            name = etName.getText().toString();
        }

        @Override
        protected String doInBackground(Void... voids) {
            MyDataSource ds = new MyDataSource(getApplicationContext());
            ds.open();
            System.out.println("++++"+startDate+" "+ endDate);
            // Chooses the layout from the report type: item-wise reports (1, 3) use the 13-column
            // layout, invoice-wise ones the 11-column layout.
            switch (selectedPosition){
                case 0:

                    isItemTax = false;
                    textC = textCInvoice;

                    break;
                case 1:
                    isItemTax = true;
                    textC = textCItems;

                    break;
                case 2:
                    isItemTax = false;
                    textC = textCInvoice;
                    break;
                case 3:
                    isItemTax = true;
                    textC = textCItems;
                    break;
            }

            ds.close();


            // The progress text can only change on the UI thread, so the update is posted there
            // instead of going through publishProgress.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate();
                }
            });

            Environment.getExternalStorageDirectory();
            path = DEFAULT_STORAGE_LOCATION;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // The file name uses the creation time to the second, so two reports made in the same
            // second share one name.
            pdfFilename = "Report-on-" + sdf.format(Calendar.getInstance().getTime()) + ".pdf";
            System.out.println("+++++++++++path=" + path);
            // createPDF reads report.recordList, so the fetched records must be copied in before
            // drawing.
            report.recordList = recordList;
            File destinationFile = new File(path, pdfFilename);
            try {
                destinationFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(destinationFile);

                createPDF(fOut);
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Returning null tells onPostExecute that no file was written, and it shows the
                // error toast instead of an action.
                return null;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return destinationFile.getPath();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage("Creating PDF...");
                }
            });
        }

        @Override
        protected void onPostExecute(final String pdfFilePath) {
            if (pdfFilePath != null) {
                Toast.makeText(getApplicationContext(), "Report saved :" + pdfFilePath, Toast.LENGTH_LONG).show();
                try {Thread.sleep(50); } catch (InterruptedException e) {e.printStackTrace();}

                // actionType was set by the button that started generation; -1 from
                // configureReportData matches no case, so the file is only written.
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

                }
            } else {
                Toast.makeText(getApplicationContext(), "Error in Report creation" + pdfFilePath, Toast.LENGTH_LONG).show();
            }
            // Copies the first six column names into the list labels, so report.cloumnNames must
            // hold at least six entries.
            tvLabelColumn0.setText(report.cloumnNames[0]);
            tvLabelColumn1.setText(report.cloumnNames[1]);
            tvLabelColumn2.setText(report.cloumnNames[2]);
            tvLabelColumn3.setText(report.cloumnNames[3]);
            tvLabelColumn4.setText(report.cloumnNames[4]);
            tvLabelColumn5.setText(report.cloumnNames[5]);
            report.recordList = recordList;
            String reportCreatedOnTime = "" + (new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")).format(Calendar
                    .getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + reportCreatedOnTime;
            report.time = "From : "+ Util.getDateString(startDate)+" \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+ report.recordList);
            // resetItems and the notify after it both refresh the list from the replaced
            // recordList.
            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Offline preview: queries the records for the chosen report, date range and name on a
     * background thread, then shows them in the list without writing a PDF.
     */
    protected class ReportGenerationTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(TaxPdfReportActivity.this);
        String name;
        /**
         * This task keeps its own recordList, filled in the background and published to the
         * activity's field only in onPostExecute, so the adapter never sees a half-filled list.
         */
        ArrayList<TaxPdfReport.Record> recordList;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Generating Reports...");
            dialog.setCancelable(false);
            dialog.show();
            name = etName.getText().toString();
        }

        @Override
        protected String doInBackground(Void... voids) {
            recordList = new ArrayList<>();
            MyDataSource ds = new MyDataSource(getApplicationContext());
            ds.open();
            System.out.println("++++"+startDate+" "+ endDate);
            // Item-wise queries also get the GST-rate spinner's selected position; invoice-wise
            // queries filter only by date range and name.
            switch (selectedPosition){
                case 0:
                    recordList = ds.getTaxAllNewSaleBetweenDateWithName(startDate,endDate,name);
                    isItemTax = false;
                    textC = textCInvoice;

                    break;
                case 1:
                    recordList = ds.getTaxAllItemSaleBetweenDateWithName(startDate,endDate,name,spinner.getSelectedItemPosition());
                    isItemTax = true;
                    textC = textCItems;

                    break;
                case 2:
                    recordList = ds.getTaxAllNewPurchaseBetweenDateWithName(startDate,endDate,name);
                    isItemTax = false;
                    textC = textCInvoice;
                    break;
                case 3:
                    recordList = ds.getTaxAllItemPurchaseBetweenDateWithName(startDate,endDate,name,spinner.getSelectedItemPosition());
                    isItemTax = true;
                    textC = textCItems;
                    break;
            }

            ds.close();


            return null;
        }

        @Override
        protected void onPostExecute(final String pdfFilePath) {
            // Publishing here, on the UI thread, is what lets the adapter read the new records
            // safely.
            TaxPdfReportActivity.this.recordList = recordList;
            tvLabelColumn0.setText(report.cloumnNames[0]);
            tvLabelColumn1.setText(report.cloumnNames[1]);
            tvLabelColumn2.setText(report.cloumnNames[2]);
            tvLabelColumn3.setText(report.cloumnNames[3]);
            tvLabelColumn4.setText(report.cloumnNames[4]);
            tvLabelColumn5.setText(report.cloumnNames[5]);
            report.recordList = recordList;
            String reportCreatedOnTime = "" + (new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")).format(Calendar
                    .getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + reportCreatedOnTime;
            report.time = "From : "+ Util.getDateString(startDate)+" \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+ report.recordList);
            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            // An empty result shows a toast after the dialog is closed; the list has already been
            // refreshed either way.
            if(report.recordList.size() < 1){
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "No record available", Toast.LENGTH_LONG).show();
                return;
            }
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Offline save/print/share path: queries records like ReportGenerationTask, writes the PDF
     * into the report directory, then runs the action chosen by actionType and refreshes the list.
     */
    protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(TaxPdfReportActivity.this);
        String name;
        ArrayList<TaxPdfReport.Record> recordList;

        @Override
        protected void onPreExecute() {
            String reportCreatedOnTime = "" + (new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")).format(Calendar
                    .getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + reportCreatedOnTime;
            report.time = "From : "+ Util.getDateString(startDate)+" \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+ report.recordList);
            dialog.setMessage("Generating report...");
            dialog.setCancelable(false);
            dialog.show();
            name = etName.getText().toString();
        }

        @Override
        protected String doInBackground(Void... voids) {
            recordList = new ArrayList<>();
            MyDataSource ds = new MyDataSource(getApplicationContext());
            ds.open();
            System.out.println("++++"+startDate+" "+ endDate);
            switch (selectedPosition){
                case 0:
                    recordList = ds.getTaxAllNewSaleBetweenDateWithName(startDate,endDate,name);
                    isItemTax = false;
                    textC = textCInvoice;

                    break;
                case 1:
                    recordList = ds.getTaxAllItemSaleBetweenDateWithName(startDate,endDate,name,spinner.getSelectedItemPosition());
                    isItemTax = true;
                    textC = textCItems;

                    break;
                case 2:
                    recordList = ds.getTaxAllNewPurchaseBetweenDateWithName(startDate,endDate,name);
                    isItemTax = false;
                    textC = textCInvoice;
                    break;
                case 3:
                    recordList = ds.getTaxAllItemPurchaseBetweenDateWithName(startDate,endDate,name,spinner.getSelectedItemPosition());
                    isItemTax = true;
                    textC = textCItems;
                    break;
            }

            ds.close();


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate();
                }
            });

            Environment.getExternalStorageDirectory();
            path = DEFAULT_STORAGE_LOCATION;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            pdfFilename = "Report-on-" + sdf.format(Calendar.getInstance().getTime()) + ".pdf";
            System.out.println("+++++++++++path=" + path);
            // The records are given to report before createPDF and published to the activity's
            // recordList only in onPostExecute.
            report.recordList = recordList;
            File destinationFile = new File(path, pdfFilename);
            try {
                destinationFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(destinationFile);

                createPDF(fOut);
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return destinationFile.getPath();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.setMessage("Creating PDF...");
                }
            });
        }

        @Override
        protected void onPostExecute(final String pdfFilePath) {
            // The activity's list is replaced first, so the adapter refresh below shows the same
            // records that were written to the PDF.
            TaxPdfReportActivity.this.recordList = recordList;
            if (pdfFilePath != null) {
                Toast.makeText(getApplicationContext(), "Report saved :" + pdfFilePath, Toast.LENGTH_LONG).show();
                try {Thread.sleep(50); } catch (InterruptedException e) {e.printStackTrace();}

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

                }
            } else {
                Toast.makeText(getApplicationContext(), "Error in Report creation" + pdfFilePath, Toast.LENGTH_LONG).show();
            }
            tvLabelColumn0.setText(report.cloumnNames[0]);
            tvLabelColumn1.setText(report.cloumnNames[1]);
            tvLabelColumn2.setText(report.cloumnNames[2]);
            tvLabelColumn3.setText(report.cloumnNames[3]);
            tvLabelColumn4.setText(report.cloumnNames[4]);
            tvLabelColumn5.setText(report.cloumnNames[5]);
            report.recordList = recordList;
            String reportCreatedOnTime = "" + (new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")).format(Calendar
                    .getInstance().getTime());
            report.header = "Tax Report Name : " + reportList[selectedPosition];
            report.createdOn = "Created on : " + reportCreatedOnTime;
            report.time = "From : "+ Util.getDateString(startDate)+" \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+ report.recordList);
            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Shows recordList minus its heading record: list position p displays record p + 1, and the
     * last position is the totals row.
     */
    public class MyAdapterItemList extends BaseAdapter{

        /**
         * Only signals a data change; the records themselves are read live from recordList.
         */
        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One fewer than the record count because record 0 is the heading row; 12 records give
            // 11 list rows, the last being totals.
            return recordList.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A fresh row is inflated each time; the guard returns it empty when there is nothing
            // to show.
            View myInflatedView = View.inflate(TaxPdfReportActivity.this, R.layout.tax_report_item_list_row, null);
            if(getCount() == 0 || recordList.size() == 0)return myInflatedView;
            TextView tvColumn0 = (TextView) myInflatedView.findViewById(R.id.tvColumn0);
            // The totals row gets no serial number; other rows are numbered from 1.
            if(position == getCount() - 1){
                tvColumn0.setText("");
            }else{
                tvColumn0.setText(""+(position + 1));
            }
            tvColumn0.setFocusable(false);

            TextView tvColumn1 = (TextView) myInflatedView.findViewById(R.id.tvColumn1);
            TextView tvColumn2 = (TextView) myInflatedView.findViewById(R.id.tvColumn2);
            TextView tvColumn3 = (TextView) myInflatedView.findViewById(R.id.tvColumn3);
            TextView tvColumn4 = (TextView) myInflatedView.findViewById(R.id.tvColumn4);
            TextView tvColumn5 = (TextView) myInflatedView.findViewById(R.id.tvColumn5);
            // Item-wise records carry extra columns, so each cell reads indices shifted by one
            // from the invoice layout, for example GSTIN at 3 instead of 2.
            if (isItemTax) {
                // The first cell stacks name, GSTIN and state on three lines.
                tvColumn1.setText(recordList.get(position+1).getColumnValue(1)+"\nGSTIN: "+recordList.get(position+1).getColumnValue(3) +"\nState: "+recordList.get(position+1).getColumnValue(4));
                tvColumn1.setFocusable(false);
                tvColumn2.setText(recordList.get(position+1).getColumnValue(5)+"\nDate:"+recordList.get(position+1).getColumnValue(6));
                tvColumn2.setFocusable(false);
                tvColumn3.setText(""+recordList.get(position+1).getColumnValue(7));
                tvColumn3.setFocusable(false);
                // The tax cell shows SGST, CGST and IGST on separate lines from record indices 9
                // to 11 here, or 7 to 9 in the invoice layout.
                tvColumn4.setText("SGST:"+recordList.get(position+1).getColumnValue(9)+"\nCGST: "+recordList.get(position+1).getColumnValue(10)+"\nIGST: "+recordList.get(position+1).getColumnValue(11));
                tvColumn4.setFocusable(false);
                // The last cell pairs the value at index 12 with the GST rate from index 8, shown
                // as a percentage.
                tvColumn5.setText(recordList.get(position+1).getColumnValue(12)+"\nGST Rate: "+recordList.get(position+1).getColumnValue(8)+"%");

            } else {
                tvColumn1.setText(recordList.get(position+1).getColumnValue(1)+"\nGSTIN: "+recordList.get(position+1).getColumnValue(2) +"\nState: "+recordList.get(position+1).getColumnValue(3));
                tvColumn1.setFocusable(false);
                tvColumn2.setText(recordList.get(position+1).getColumnValue(4)+"\nDate:"+recordList.get(position+1).getColumnValue(5));
                tvColumn2.setFocusable(false);
                tvColumn3.setText(""+recordList.get(position+1).getColumnValue(6));
                tvColumn3.setFocusable(false);
                tvColumn4.setText("SGST:"+recordList.get(position+1).getColumnValue(7)+"\nCGST: "+recordList.get(position+1).getColumnValue(8)+"\nIGST: "+recordList.get(position+1).getColumnValue(9));
                tvColumn4.setFocusable(false);
                tvColumn5.setText(""+recordList.get(position+1).getColumnValue(10));

            }
            tvColumn5.setFocusable(false);


            // The totals row is bold and shows only its label in the first cell; the second cell
            // is cleared. Other rows are reset to normal weight.
            if (position == getCount() - 1) {
                tvColumn0.setTypeface(null,  Typeface.BOLD);
                tvColumn1.setTypeface(null, Typeface.BOLD);
                tvColumn2.setTypeface(null, Typeface.BOLD);
                tvColumn3.setTypeface(null, Typeface.BOLD);
                tvColumn4.setTypeface(null,  Typeface.BOLD);
                tvColumn5.setTypeface(null, Typeface.BOLD);

                tvColumn1.setText(""+recordList.get(position+1).getColumnValue(1));
                tvColumn2.setText("");
            } else {
                tvColumn0.setTypeface(null, Typeface.NORMAL);
                tvColumn1.setTypeface(null, Typeface.NORMAL);
                tvColumn2.setTypeface(null, Typeface.NORMAL);
                tvColumn3.setTypeface(null, Typeface.NORMAL);
                tvColumn4.setTypeface(null, Typeface.NORMAL);
                tvColumn5.setTypeface(null, Typeface.NORMAL);
            }

            return myInflatedView;
        }
    }
}
