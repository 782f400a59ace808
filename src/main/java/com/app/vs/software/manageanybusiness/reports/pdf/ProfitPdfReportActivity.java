/*
 * Builds profit reports for a chosen report type and date range, shows them as a list on screen,
 * and can render them into a Letter-size PDF with iText. Rows come either from the local database
 * through MyDataSource, or, when Util.isAppTypeOnline() is true, from the server API through
 * generateReportOnline. onClick checks the selection and start date, records the wanted follow-up
 * in actionType, and starts one of three AsyncTask classes. Those tasks fill the shared fields
 * recordList, report, textColumns, reportType, path and pdfFilename, call createPDF where a file
 * is needed, then print, open or share it. In every record list, row 0 holds column titles and the
 * last row is the totals row, and both the PDF and the list adapter depend on that shape.
 */
package com.app.vs.software.manageanybusiness.reports.pdf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.app.vs.software.manageanybusiness.model.TaxPdfReport.Record;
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

import io.reactivex.Observable;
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

public class ProfitPdfReportActivity extends Activity implements OnClickListener {

    private final static String TAG = "PdfReportBaseActivity";

    Spinner spinner;
    LinearLayout llReport, llPaymentOptions;
    ListView lvItemList;
    TextView tvSelectedParty, tvReportPath;
    TextView tvLabelColumn0, tvLabelColumn1, tvLabelColumn2, tvLabelColumn3, tvLabelColumn4, tvLabelColumn5;

    EditText etBillDate, etDueDate, etName;
    /**
     * Epoch milliseconds of the chosen range. startDate is the first millisecond of its day, and
     * endDate is its day's start plus TimeUnit.DAYS.toMillis(1) - 1, which is 86,400,000 - 1 =
     * 86,399,999 ms, so a range of a single day still covers that whole day.
     */
    long endDate, startDate;
    MyAdapterItemList adapterItems;
    /**
     * Set in createPDF to the record count; generateDetail compares an index with TOTAL_ROWS - 1
     * to spot the totals row, so it must be set before any row is drawn.
     */
    private int TOTAL_ROWS = 0;
    public String[] reportList;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * which picker returned.
     */
    private final int REQUEST_CODE_PARTY = 1;
    private final int REQUEST_CODE_CUSTOMER = 2;
    private final int REQUEST_CODE_ITEM = 3;
    /**
     * Report layouts kept in reportType; they decide which record columns feed the on-screen
     * labels and list cells.
     */
    private final int REPORT_ITEM = 1;
    private final int REPORT_PAYMENT = 2;
    private final int REPORT_BILL = 3;
    /**
     * -1 means generate without a follow-up action; the ACTION_TYPE_* values below make
     * onPostExecute print, open or share the file.
     */
    int actionType = -1;
    /**
     * Zero-based page counter; printPageNumber shows it plus one and then advances it.
     */
    private int pageNumber = 0;
    private static final int ACTION_TYPE_PRINT = 1;
    private static final int ACTION_TYPE_SAVE = 2;
    private static final int ACTION_TYPE_SHARE = 3;

    /**
     * Directory the PDFs are written to; onResume creates it when absent, and saveInvoice shows it
     * to the user.
     */
    public final String DEFAULT_STORAGE_LOCATION = "/sdcard/" + "ManageAnyBusiness/" + "Reports/";
    public int lineMargin = 2;
    /**
     * PDF table geometry in points: the frame runs from y = 50 up to 50 + 660 = 710, and from x =
     * 13 to 585 + lineMargin = 587.
     */
    int tableHeight = 660, tableStart = 13, tableEnd = 585;
    public final int xMax = Util.xMax;
    public final int yMax = 793;
    public final int yMin = 10;
    public int pageMargin = 15;
    /**
     * Usable page extents after the margins: yMaxUsing = 793 - 15 * 2 = 763 is the baseline of the
     * shop name, and xMaxUsing / 2 is the x at which header lines are centred.
     */
    public int xMaxUsing = xMax - pageMargin;
    public int yMaxUsing = yMax - pageMargin * 2;
    /**
     * Vertical steps between header lines under yMaxUsing: 763 - 15 = 748 and 763 - 24 = 739 for
     * the address, 763 - 36 = 727 and 763 - 48 = 715 for the report details.
     */
    public int headTextMargingMin = 12, headTextMargingMax = 15;
    public int textTitle = 17, textNormal = 9, textSmall = 8, textVerySmall = 8, textLarge = 11;
    /**
     * Font size of table rows; createPDF overwrites it with 7 or 8 before drawing.
     */
    public int textRow = 8;

    /**
     * Heading texts filled by setShopProfileData; they stay empty strings when no shop profile
     * exists.
     */
    String shopName = "", GSTIN = "";
    private String strAddress1 = "";
    private String strAddress2 = "";

    private boolean isItemTax = false, isPayment = false;
    /**
     * X boundaries of the PDF table: entry i is the left edge of column i and entry i + 1 its
     * right edge, so a record may have at most length - 1 values. The tasks swap in invoiceColumns
     * or itemColumns before createPDF runs, and generateLayout draws a vertical rule at every
     * interior entry.
     */
    int[] textColumns = {
            tableStart,
            33,
            135,
            175,
            235,
            272,
            345,
            400,
            465,
            520,
            tableEnd
    };
    /**
     * Eight columns (nine boundaries) used for the customer report, position 0.
     */
    int[] invoiceColumns = {
            tableStart,
            33,
            135,
            215,
            300,
            370,
            455,
            520,
            tableEnd
    };

    /**
     * Same boundaries as invoiceColumns.
     */
    int[] paymentColumns = {
            tableStart,
            33,
            135,
            215,
            300,
            370,
            455,
            520,
            tableEnd
    };

    /**
     * Ten columns (eleven boundaries) used for the item report, position 1.
     */
    int[] itemColumns = {
            tableStart,
            33,
            135,
            175,
            215,
            282,
            345,
            400,
            465,
            525,
            tableEnd
    };

    /**
     * Holds the header strings and the record list that createPDF and generateHeader draw.
     */
    public TaxPdfReport report = new TaxPdfReport();
    /**
     * File name of the last generated PDF; it is joined with path by the print adapter and by
     * saveInvoice and shareInvoice.
     */
    String pdfFilename = "";
    private int reportType;
    private BaseFont boldBaseFont, baseFont;
    boolean isBillDate = false;
    /**
     * Index into reportList picked in selectReport; -1 means no report chosen yet, which onClick
     * rejects for every action.
     */
    int selectedPosition = -1;
    /**
     * Rows shown by MyAdapterItemList; it is replaced wholesale by the tasks or by the online
     * response, never edited in place.
     */
    ArrayList<Record> recordList = new ArrayList<TaxPdfReport.Record>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generate_profit_report_screen);

        reportList = getResources().getStringArray(R.array.profitReports);

        llReport = (LinearLayout) findViewById(R.id.llReport);
        // Report list and payment options stay hidden until data is loaded or a matching report
        // type is picked.
        llReport.setVisibility(View.INVISIBLE);

        llPaymentOptions = (LinearLayout) findViewById(R.id.llPaymentOptions);
        llPaymentOptions.setVisibility(View.INVISIBLE);

        spinner = (Spinner) findViewById(R.id.spinnerOptions);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.reportPaymentOptions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        tvLabelColumn0 = (TextView) findViewById(R.id.tvLabelColumn0);
        tvLabelColumn1 = (TextView) findViewById(R.id.tvLabelColumn1);
        tvLabelColumn2 = (TextView) findViewById(R.id.tvLabelColumn2);
        tvLabelColumn3 = (TextView) findViewById(R.id.tvLabelColumn3);
        tvLabelColumn4 = (TextView) findViewById(R.id.tvLabelColumn4);
        tvLabelColumn5 = (TextView) findViewById(R.id.tvLabelColumn5);

        lvItemList = (ListView) findViewById(R.id.lvItems);

        ImageButton imageButtonSave = (ImageButton) findViewById(R.id.imgBtnSave);
        ImageButton imageButtonPrint = (ImageButton) findViewById(R.id.imgBtnPrint);
        ImageButton imageButtonShare = (ImageButton) findViewById(R.id.imgBtnShare);
        ImageButton imageButtonBack = (ImageButton) findViewById(R.id.imgBtnBack);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        Button btnPurchase = (Button) findViewById(R.id.btnOldPurchase);
        Button btnPayment = (Button) findViewById(R.id.btnPayment);
        ImageButton imgBtnSelectBillDate = (ImageButton) findViewById(R.id.imgBtnBillDate);
        ImageButton imgBtnSelectDueDate = (ImageButton) findViewById(R.id.imgBtnDueDate);
        RelativeLayout rlSelectParty = (RelativeLayout) findViewById(R.id.rlSelectParty);
        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        etName = (EditText) findViewById(R.id.etName);
        TextView tvName = (TextView) findViewById(R.id.tvName);

        imageButtonSave.setOnClickListener(this);
        imageButtonPrint.setOnClickListener(this);
        imageButtonShare.setOnClickListener(this);
        imageButtonBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        btnPayment.setOnClickListener(this);
        imgBtnSelectBillDate.setOnClickListener(this);
        imgBtnSelectDueDate.setOnClickListener(this);
        rlSelectParty.setOnClickListener(this);
        etName.setOnClickListener(this);
        tvName.setOnClickListener(this);
        // Both date fields start at today; the bill-date field maps to startDate and the due-date
        // field to endDate, as in datePickerListener.
        etDueDate.setText(Util.getTodayDateString());
        startDate = Util.getDateValue(Util.getTodayDateString());
        etBillDate.setText(Util.getTodayDateString());
        endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);

        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvReportPath = (TextView) findViewById(R.id.tvReportPath);
        tvReportPath.setVisibility(View.INVISIBLE);

        // list item adapter
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);

        // Loads the heading texts now, so every later PDF header has them without another database
        // read.
        setShopProfileData();
    }

    /**
     * Shows reportList in a dialog; picking an entry stores its index and shows its title in
     * tvSelectedParty.
     */
    public void selectReport() {

        final Dialog dialog = new Dialog(ProfitPdfReportActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView listView = (ListView) dialog.findViewById(R.id.lvDialog);

        CustomDialogAdapter customDialogAdapter = new CustomDialogAdapter();
        listView.setAdapter(customDialogAdapter);

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                selectedPosition = position;
                tvSelectedParty.setText(reportList[selectedPosition]);
                // Positions 3 to 5 show the payment options row; the tasks below branch only on
                // positions 0 and 1.
                if ((selectedPosition == 3) || (selectedPosition == 4) || (selectedPosition == 5))
                    llPaymentOptions.setVisibility(View.VISIBLE);
                else
                    llPaymentOptions.setVisibility(View.INVISIBLE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the report area and loads rows for on-screen viewing. Online, actionType is reset to
     * -1 so the PDF that PdfGenerationTaskForOnline always writes is neither printed, opened nor
     * shared. Offline, ReportGenerationTask loads rows without writing a file.
     */
    public void configureReportData() {
        // application is online or not
        llReport.setVisibility(View.VISIBLE);
        if (Util.isAppTypeOnline()) {
            actionType = -1;
            generateReportOnline();
        } else
            new ReportGenerationTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Each click hides the previous result and saved-path text before acting.
        tvReportPath.setVisibility(View.INVISIBLE);
        llReport.setVisibility(View.INVISIBLE);
        // Cutoff for the start date: print, save, share and the payment button all refuse a
        // startDate earlier than this value.
        long thr15April2018 = Util.getDateValue("15/04/2018");
        Log.d(TAG, "====startDate:" + Util.getDateString(startDate));
        Log.d(TAG, "====endDate:" + Util.getDateString(endDate));
        switch (v.getId()) {
            // Print, save and share run the same two checks and differ only in actionType, which
            // the task's onPostExecute reads once the file exists.
            case R.id.imgBtnPrint:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (startDate < thr15April2018) {
                    Toast.makeText(getApplicationContext(), "Start date must be greater than 15 Apr 2018.", Toast.LENGTH_LONG).show();
                    return;
                }
                actionType = ACTION_TYPE_PRINT;
                generateReport();
                break;
            case R.id.imgBtnSave:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (startDate < thr15April2018) {
                    Toast.makeText(getApplicationContext(), "Start date must be greater than 15 Apr 2018.", Toast.LENGTH_LONG).show();
                    return;
                }
                actionType = ACTION_TYPE_SAVE;
                generateReport();
                break;
            case R.id.imgBtnShare:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (startDate < thr15April2018) {
                    Toast.makeText(getApplicationContext(), "Start date must be greater than 15 Apr 2018.", Toast.LENGTH_LONG).show();
                    return;
                }
                actionType = ACTION_TYPE_SHARE;
                generateReport();
                break;
            case R.id.imgBtnBack:
            case R.id.btnCancel:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                finish();
                break;
            // This button clears the form back to today's range and no selected report.
            case R.id.btnOldPurchase:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                reset();
                break;
            // Loads the selected report into the on-screen list without a file action.
            case R.id.btnPayment:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                if (selectedPosition == -1) {
                    Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (startDate < thr15April2018) {
                    Toast.makeText(getApplicationContext(), "Start date must be greater than 15 Apr 2018.", Toast.LENGTH_LONG).show();
                    return;
                }
                configureReportData();
                break;
            case R.id.imgBtnBillDate:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                // isBillDate tells the shared datePickerListener which field and which bound the
                // picked day should update.
                isBillDate = true;
                showDatePickerDialog(v);
                break;
            case R.id.imgBtnDueDate:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                isBillDate = false;
                showDatePickerDialog(v);
                break;
            case R.id.rlSelectParty:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                selectReport();
                break;
            // The picker opened depends on selectedPosition; see selectName.
            case R.id.etName:
            case R.id.tvName:
                Util.hideSoftKeyboard(ProfitPdfReportActivity.this);
                selectName();
                break;
            default:
                break;
        }
    }

    /**
     * Online, the rows are fetched first and the PDF is built afterwards; offline,
     * PdfGenerationTask queries the database and builds the PDF in one background pass.
     */
    private void generateReport() {
        if (Util.isAppTypeOnline()) {
            generateReportOnline();
        } else {
            new PdfGenerationTask().execute();
        }
    }

    /**
     * The picker always opens at today, not at the date already in the field.
     */
    public void showDatePickerDialog(View v) {
        try {
            final Calendar c = Calendar.getInstance(TimeZone.getDefault());
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, year, month, day);

            // Back and outside taps do not close the dialog.
            dialog.setCancelable(false);
            if (isBillDate)
                dialog.setTitle(getResources().getString(R.string.selectBillDate));
            else
                dialog.setTitle(getResources().getString(R.string.selectDueDate));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the picked day as dd/MM/yyyy with zero padding, because Util.getDateValue parses
     * that text; a day of 5 becomes "05" and a month index of 8 becomes "09".
     */
    private OnDateSetListener datePickerListener = new OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so one is added before formatting.
            selectedMonth = selectedMonth + 1;
            String date = "";
            if (selectedDay < 10)
                date = "0" + selectedDay;
            else
                date = "" + selectedDay;

            if (selectedMonth < 10)
                date = date + "/" + "0" + selectedMonth;
            else
                date = date + "/" + selectedMonth;

            date = date + "/" + selectedYear;

            if (isBillDate) {
                etBillDate.setText(date);
                startDate = Util.getDateValue(date);
            } else {
                etDueDate.setText(date);
                // The end bound is pushed to the last millisecond of the picked day so records
                // from that day stay inside the range.
                endDate = Util.getDateValue(date) + (TimeUnit.DAYS.toMillis(1) - 1);
            }
        }
    };

    /**
     * Restores today's range and clears the name and report choice; selectedPosition -1 makes the
     * next print, save or share ask for a report again.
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
     * Runs on each resume so the output directory exists before any PDF is written. If mkdirs
     * fails the user is told and the method returns; if the directory exists but is not writable
     * only a warning is shown. In both cases a later generation fails in doInBackground and shows
     * the creation error toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // if the root path does not exist, unable to save the report
        File rootDir = new File(DEFAULT_STORAGE_LOCATION);
        if (!rootDir.exists()) {
            try {
                if (!rootDir.mkdirs())
                    throw new IOException("mkdirs returned false");
            } catch (Exception e) {
                Log.e(TAG, "Manage Any Business app unable to create directory " + rootDir + ": " + e);
                Toast.makeText(getApplicationContext(), "Manage Any Business app was unable to create the directory " +
                        rootDir + " to save the report.", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (!rootDir.canWrite()) {
                Log.e(TAG, "Manage Any Business app does not have write permission for directory: " + rootDir);
                Toast.makeText(getApplicationContext(), "Manage Any Business does not have write permission for the directory directory " +
                        rootDir + " to save the report.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Draws report.getRecordList() onto pages through absolute-position text and lines. Each new
     * page gets the frame, the heading and the title row (row 0) at y + 23 = 698, and data rows
     * begin at 675 and step down 15 each. After drawing at y = 60, y becomes 45, which is under
     * 50, so the page ends: 675 down to 60 is (675 - 60) / 15 + 1 = 42 rows per page. With one row
     * or none the loop body never runs, and only a page number is drawn.
     */
    private void createPDF(FileOutputStream outputStream) {
        pageNumber = 0;

        // isItemTax picks a 7 pt row font instead of 8 pt.
        if (isItemTax)
            textRow = 7;
        else
            textRow = 8;

        Document document = new Document();
        PdfWriter writer = null;
        initializeFonts();
        try {
            writer = PdfWriter.getInstance(document, outputStream);
            document.addAuthor("ManageAnyBusiness");
            document.addCreationDate();
            document.addProducer();
            document.addCreator("pdfreports.example");
            document.addTitle("Report");
            // Page size and zero margins must be set before open(); margins are zero because every
            // element is placed by absolute coordinates.
            document.setPageSize(PageSize.LETTER);
            document.setMargins(0f, 0f, 0f, 0f);
            document.open();
            // Direct content draws at fixed coordinates, with no layout flow between elements.
            PdfContentByte pcb = writer.getDirectContent();

            int y = 0;
            boolean isFirst = true;
            System.out.println("++++report.getRecordList().size=" + report.getRecordList().size());
            TOTAL_ROWS = report.getRecordList().size();
            y = tableHeight;
            // row 0 holds the column titles; it is drawn at the top of every page
            for (int i = 1; i < report.getRecordList().size(); i++) {
                System.out.println("++++report record=" + i);
                if (isFirst) {
                    generateLayout(document, pcb);
                    generateHeader(document, pcb);
                    y = tableHeight + 15;
                    generateDetail(document, pcb, 0, y + 23);
                    isFirst = false;
                }
                generateDetail(document, pcb, i, y);
                y = y - 15;

                if (y < 50) {
                    printPageNumber(pcb);
                    document.newPage();
                    isFirst = true;
                }
            }
            // Page number for the last, partly filled page.
            printPageNumber(pcb);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            document.close();
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Draws the table frame: an outer rectangle 574 wide and 660 high from y = 50, a horizontal
     * rule at 690 just under the title row drawn at 698, and a vertical rule at each interior
     * column boundary plus lineMargin. One stroke() at the end paints every queued path.
     */
    private void generateLayout(Document doc, PdfContentByte pcb) {
        try {
            // outer rectangle
            pcb.setLineWidth(1f);
            pcb.rectangle(tableStart, 50, tableEnd - tableStart + lineMargin, tableHeight);

            // Horizontal upper line
            pcb.moveTo(tableStart, tableHeight + 30);
            pcb.lineTo(tableEnd + lineMargin, tableHeight + 30);

            for (int i = 1; i < textColumns.length - 1; i++) {
                pcb.moveTo(textColumns[i] + lineMargin, 50);
                pcb.lineTo(textColumns[i] + lineMargin, tableHeight + 50);
            }
            pcb.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one full-width horizontal rule at y; generateDetail uses it to box the totals row.
     */
    private void drawTotalLine(Document doc, PdfContentByte pcb, int y) {
        try {
            pcb.setLineWidth(1f);
            pcb.moveTo(tableStart, y);
            pcb.lineTo(tableEnd + lineMargin, y);
            pcb.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the page heading: the shop name centred at 763, the two address lines only when
     * strAddress1 is longer than 2 characters, then report.header and GSTIN on one line at x 25
     * and 325, and report.time and report.createdOn on the next.
     */
    private void generateHeader(Document doc, PdfContentByte pcb) {
        try {
            // header of pdf
            createHeadings(pcb, xMaxUsing / 2, yMaxUsing, shopName, textTitle, Element.ALIGN_CENTER);
            if ((strAddress1 != null) && (strAddress1.length() > 2)) {
                createHeadings(pcb, xMaxUsing / 2, yMaxUsing - headTextMargingMax, strAddress1, textVerySmall, Element.ALIGN_CENTER);
                createHeadings(pcb, xMaxUsing / 2, yMaxUsing - headTextMargingMin * 2, strAddress2, textVerySmall, Element.ALIGN_CENTER);
            }
            createHeadings(pcb, 25, yMaxUsing - headTextMargingMin * 3, report.header, textNormal, Element.ALIGN_LEFT);
            createHeadings(pcb, 325, yMaxUsing - headTextMargingMin * 3, GSTIN, textNormal, Element.ALIGN_LEFT);
            createHeadings(pcb, 25, yMaxUsing - headTextMargingMin * 4, report.time, textNormal, Element.ALIGN_LEFT);
            createHeadings(pcb, 325, yMaxUsing - headTextMargingMin * 4, report.createdOn, textNormal, Element.ALIGN_LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws record index at baseline y. Row 0 (titles) and the last row (totals) are bold, and the
     * totals row is boxed by rules 9 pt above and 5 pt below its baseline. Column 1 is
     * left-aligned 6 pt inside its left edge; every other column is right-aligned 2 pt inside its
     * right edge. A record with more values than textColumns has columns throws inside the try,
     * and the remaining cells of that row are not drawn.
     */
    private void generateDetail(Document doc, PdfContentByte pcb, int index, int y) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        boolean isBold = false;
        if ((index == 0) || (index == TOTAL_ROWS - 1)) {
            isBold = true;
            if (index == TOTAL_ROWS - 1) {
                drawTotalLine(doc, pcb, y + 9);
                drawTotalLine(doc, pcb, y - 5);
            }
        }

        try {
            Record rec = report.getRecordList().get(index);
            int size = rec.size();

            for (int i = 0; i < size; i++) {

                if (i == 1) {
                    // long names are split over two lines
                    String name = rec.getColumnValue(i);
                    if ((name != null) && (name.length() >= 18)) {
                        createContent(pcb, textColumns[i] + (lineMargin * 3), y,
                                name.substring(0, 18), Element.ALIGN_LEFT, isBold);
                        createContent(pcb, textColumns[i] + (lineMargin * 3), y - 7,
                                name.substring(18), Element.ALIGN_LEFT, isBold);
                    } else {
                        createContent(pcb, textColumns[i] + (lineMargin * 3), y,
                                rec.getColumnValue(i), Element.ALIGN_LEFT, isBold);
                    }

                } else if ((i == 0) && (!isBold)) {
                    // Data rows show their index as a serial number in column 0 instead of the
                    // stored value; the title and totals rows keep their stored text because they
                    // are bold.
                    createContent(pcb, textColumns[i + 1] - (lineMargin), y, "" + index,
                            Element.ALIGN_RIGHT, isBold);
                } else {
                    createContent(pcb, textColumns[i + 1] - (lineMargin), y,
                            rec.getColumnValue(i), Element.ALIGN_RIGHT, isBold);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one table cell at the current row size textRow, bold or regular; a null value is
     * drawn as an empty string.
     */
    private void createContent(PdfContentByte pcb, int x, int y, String text, int align,
                               boolean isBold) {
        pcb.beginText();
        if (isBold)
            pcb.setFontAndSize(boldBaseFont, textRow);
        else
            pcb.setFontAndSize(baseFont, textRow);

        if (text == null)
            text = "";

        pcb.showTextAligned(align, text, x, y, 0);
        pcb.endText();
    }

    /**
     * The text itself is never rotated. It is trimmed, so it must not be null.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text, int fontSize,
                                int align) {
        cb.beginText();
        cb.setFontAndSize(boldBaseFont, fontSize);
        cb.showTextAligned(align, text.trim(), x, y, 0);
        cb.endText();
    }

    /**
     * Writes "Page No." plus the one-based page number, right-aligned at x 570 and y 25, below the
     * table's bottom edge at 50, then advances the counter for the next page.
     */
    private void printPageNumber(PdfContentByte cb) {
        cb.beginText();
        cb.setFontAndSize(boldBaseFont, 8);
        cb.showTextAligned(Element.ALIGN_RIGHT, "Page No. " + (pageNumber + 1), 570, 25, 0);
        cb.endText();
        pageNumber++;
    }

    /**
     * Fixed 8 pt regular text; text is trimmed, so it must not be null.
     */
    private void createContent(PdfContentByte cb, float x, float y, String text, int align) {
        cb.beginText();
        cb.setFontAndSize(baseFont, 8);
        cb.showTextAligned(align, text.trim(), x, y, 0);
        cb.endText();
    }

    /**
     * Creates the built-in Helvetica and Helvetica Bold fonts with WinAnsi encoding and without
     * embedding. If creation fails the fields keep their earlier values, which are null on a first
     * run.
     */
    private void initializeFonts() {

        try {
            boldBaseFont = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.WINANSI, false);
            baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI,
                    false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the last generated file to Util.sharePdfFile; path and pdfFilename must already be set
     * by a finished generation task.
     */
    protected void shareInvoice() {
        Util.sharePdfFile(ProfitPdfReportActivity.this, path + "/" + pdfFilename);
    }

    public String path;

    /**
     * Opens the generated file through Util and shows where it was saved.
     */
    protected void saveInvoice() {
        Util.openPdfFile(ProfitPdfReportActivity.this, path + "/" + pdfFilename);
        tvReportPath.setVisibility(View.VISIBLE);
        tvReportPath.setText(getResources().getString(R.string.reportSavedOn)
                + " " + DEFAULT_STORAGE_LOCATION + pdfFilename);
    }

    // copies the generated PDF file into the print job
    PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {

        // Streams the whole generated file into the print destination in 1 KB chunks, whatever
        // pages were requested, and reports ALL_PAGES. Any exception is reported through
        // onWriteFailed with its message, and both streams are closed in finally.
        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(path + "/" + pdfFilename);
                output = new FileOutputStream(destination.getFileDescriptor());

                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (output != null)
                        output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stops early when the job was cancelled; otherwise reports a document with unknown page
        // count and true for changed content, so the framework goes on to call onWrite.
        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            callback.onLayoutFinished(pdi, true);
        }
    };

    /**
     * Submits printAdapter to the system print service with default attributes; the toast appears
     * as soon as the job is handed over, not when printing ends.
     */
    protected void printInvoice() {
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        printManager.print(
                // Display name: A user-friendly name for the print
                // job that may be displayed to the user. For example,
                // in a list of print jobs.
                getString(R.string.app_name) + " Document",
                // Document adapts: The adapter that provides the
                // contents of the document to be printed.
                printAdapter,
                // Attributes: A PrintAttributes object describing
                // the initial print job settings.
                null);
        Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the shop profile and builds the heading texts. A missing profile shows a toast and
     * leaves all three texts empty. The address, city, state, zip code and phone are joined into
     * one string, which is then split into two lines at a blank near the middle.
     */
    private void setShopProfileData() {
        String strAddress;
        MyDataSource myDataSource = new MyDataSource(ProfitPdfReportActivity.this);
        myDataSource.open();

        ShopProfile shopProfile = myDataSource.getShopProfile();
        myDataSource.close();
        if (shopProfile == null) {
            Toast.makeText(getApplicationContext(), "Please set all details in Shop Profile", Toast.LENGTH_LONG).show();
            return;
        }
        shopName = shopProfile.getSellerShopName();
        GSTIN = "GSTIN Number: " + shopProfile.getGSTIN();
        Address address = shopProfile.getAddress();
        strAddress = address.getBuildingArea().trim() + ", " + address.getCity().trim() + ", " + address.getState().trim() + "-" + address.getZipCode() + " " + getResources().getString(R.string.ph) + shopProfile.getMobileNumber();
        int len = strAddress.length();
        int middle = len / 2;

        // split the address into two lines at a blank near the middle
        int foundBlank = middle;
        for (int indx = middle; indx < len; indx++) {
            if (strAddress.charAt(indx) == ' ') {
                foundBlank = indx;
                break;
            }
        }
        if ((foundBlank - middle) > 5)
            for (int indx = middle; indx > (middle - 5); indx--) {
                if (strAddress.charAt(indx) == ' ') {
                    foundBlank = indx;
                    break;
                }
            }
        System.out.println("+++++" + "strAddress=" + strAddress);
        strAddress1 = strAddress.subSequence(0, foundBlank + 1).toString().trim();
        strAddress2 = (String) strAddress.subSequence(foundBlank + 1, strAddress.length());
    }

    /**
     * Position 0 opens the customer list and position 1 the item list, each asked through the
     * "NeedResult" extra to return a pick; any other position only shows a toast.
     */
    private void selectName() {
        switch (selectedPosition) {
            case 0:
                // selectCustomer
                Intent intentCustomer = new Intent(getApplicationContext(),
                        CustomerListActivity.class);
                intentCustomer.putExtra("NeedResult", true);
                startActivityForResult(intentCustomer, REQUEST_CODE_CUSTOMER);
                break;
            case 1:
                // select Item
                Intent intentItem = new Intent(getApplicationContext(),
                        ProductListActivity.class);
                intentItem.putExtra("NeedResult", true);
                startActivityForResult(intentItem, REQUEST_CODE_ITEM);
                break;
            default:
                Toast.makeText(getApplicationContext(), "Please select report type.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * RESULT_FIRST_USER means the list returned a pick, which is read from that list activity's
     * static field and copied into etName. Any other result leaves etName unchanged and shows a
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_CUSTOMER) {
            if (resultCode == RESULT_FIRST_USER) {
                Customer customer = CustomerListActivity.currentCustomer;
                Log.d(TAG, "++++selected customer=" + customer);
                etName.setText(customer.getCustomerName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_PARTY) {
            if (resultCode == RESULT_FIRST_USER) {
                Party party = PartyListActivity.currentParty;
                Log.d(TAG, "++++selected party=" + party);
                etName.setText(party.getSellerShopName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_ITEM) {
            if (resultCode == RESULT_FIRST_USER) {
                Item product = ProductListActivity.selectedItem;
                Log.d(TAG, "++++selectedItem =" + product);
                etName.setText(product.getName());
            } else {
                Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Offline generation of both the rows and the PDF. onPreExecute reads the name on the UI
     * thread and fills the header strings. doInBackground queries rows for position 0 or 1, sets
     * the columns and layout, and writes the file. onPostExecute runs the action kept in
     * actionType and then refreshes the on-screen labels and list.
     */
    protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(
                ProfitPdfReportActivity.this);
        String name;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Generating report...");
            dialog.setCancelable(false);
            dialog.show();
            // The name filter is read here because views may only be touched on the UI thread, not
            // in doInBackground.
            name = etName.getText().toString();
            String createdTime = ""+(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"))
                    .format(Calendar.getInstance().getTime());
            report.header = "Profit Report Name : "+reportList[selectedPosition];
            report.createdOn = "Created on : " + createdTime;
            report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+report.recordList);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Positions other than 0 and 1 match no case, so rows stays empty and the PDF holds
            // only a page number.
            ArrayList<Record> rows = new ArrayList<TaxPdfReport.Record>();
            MyDataSource myDataSource = new MyDataSource(getApplicationContext());
            myDataSource.open();
            System.out.println("++++" + startDate + " " + endDate);
            switch (selectedPosition) {
                case 0:
                    // textColumns and reportType are set before createPDF and onPostExecute read
                    // them, so the column layout and label mapping follow the chosen report.
                    textColumns = invoiceColumns;
                    // REPORT_BILL makes the on-screen labels and list use the invoice layout.
                    reportType = REPORT_BILL;// for customer
                    rows = myDataSource.getProfitAllNewSaleBetweenDateWithName(startDate,endDate,name);
                    break;
                case 1:
                    textColumns = itemColumns;
                    reportType = REPORT_ITEM;// for product
                    rows = myDataSource.getProfitAllItemSaleBetweenDateWithName(startDate,endDate,name);
                    break;
                default:
                    break;
            }
            myDataSource.close();
            // Posts to the UI thread to change the dialog message to "Creating PDF...".
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate();
                }
            });

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(
                    "dd-MM-yyyy HH:mm:ss");
            // The name carries a timestamp to the second, so two runs within the same second write
            // the same file.
            pdfFilename = "Report-on-" + df.format(c.getTime()) + ".pdf";

            Environment.getExternalStorageDirectory();
            path = DEFAULT_STORAGE_LOCATION;
            System.out.println("+++++++++++path=" + path);
            // Handing the rows to report before createPDF is what gets them drawn.
            report.recordList = rows;
            File file = new File(path, pdfFilename);
            try {
                // An IOException while creating or writing the file returns null, which
                // onPostExecute reports as a creation error.
                file.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                createPDF(fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return file.getPath();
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

        /**
         * A non-null path means the file was written, and actionType then picks print, open or
         * share. The rows are copied into the activity's recordList for the list adapter, and the
         * labels are filled from title row 0.
         */
        protected void onPostExecute(String file) {

            if (file != null) {
                Toast.makeText(getApplicationContext(),
                        "Invoice saved :" + file, Toast.LENGTH_LONG).show();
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
                Toast.makeText(getApplicationContext(),
                        "Error in Invoice creation" + file, Toast.LENGTH_LONG)
                        .show();
            }

            recordList = report.recordList;
            if (recordList.isEmpty()) {
                // no title row to show
            } else if ((reportType != REPORT_BILL) && (reportType != REPORT_PAYMENT)) {
                tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
                tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
                tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n" + recordList.get(0).getColumnValue(3));
                tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n" + recordList.get(0).getColumnValue(6));
                tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n" + recordList.get(0).getColumnValue(8));
                tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
            } else {
                // In the invoice layout, titles 1+2 share a label, 3, 4, 6 and 7 have one each,
                // and title 5 is not shown.
                tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
                tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n" + recordList.get(0).getColumnValue(2));
                tvLabelColumn2.setText(recordList.get(0).getColumnValue(3));
                tvLabelColumn3.setText(recordList.get(0).getColumnValue(4));
                tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
                tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));
            }

            report.recordList = recordList;
            String createdTime = ""+(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"))
                    .format(Calendar.getInstance().getTime());
            // date format for start and end date
            report.header = "Profit Report Name : "+reportList[selectedPosition];
            report.createdOn = "Created on : " + createdTime;
            report.time = "From : " + Util.getDateString(startDate)
                    + " \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+report.recordList);
            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Offline loading of rows for the on-screen list only; no file is written. Its own recordList
     * field shadows the activity's until onPostExecute copies it over.
     */
    protected class ReportGenerationTask extends AsyncTask<Void, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(ProfitPdfReportActivity.this);
        String name;
        ArrayList<Record> recordList;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Generating Reports...");
            dialog.setCancelable(false);
            dialog.show();
            name = etName.getText().toString();
        }

        @Override
        protected String doInBackground(Void... params) {
            recordList = new ArrayList<TaxPdfReport.Record>();
            MyDataSource myDataSource = new MyDataSource(getApplicationContext());
            myDataSource.open();
            System.out.println("++++" + startDate + " " + endDate);
            switch (selectedPosition) {
                case 1:
                    textColumns = itemColumns;
                    reportType = REPORT_ITEM;// for product
                    recordList = myDataSource.getProfitAllItemSaleBetweenDateWithName(startDate,endDate,name);
                    break;
                case 0:
                    textColumns = invoiceColumns;
                    reportType = REPORT_BILL;// for customer
                    recordList = myDataSource.getProfitAllNewSaleBetweenDateWithName(startDate,endDate,name);
                    break;
                default:
                    break;
            }

            myDataSource.close();
            Log.d(TAG, "====recordList size="+recordList.size());
            return null;
        }

        protected void onPostExecute(String file) {
            // The copy to the activity field is what MyAdapterItemList reads when it is notified
            // below.
            ProfitPdfReportActivity.this.recordList = recordList;
            if (recordList.isEmpty()) {
                // no title row to show
            } else if ((reportType != REPORT_BILL) && (reportType != REPORT_PAYMENT)) {
                tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
                tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
                tvLabelColumn2.setText(recordList.get(0).getColumnValue(2));
                // For the item layout here, two labels are fixed texts instead of title values.
                tvLabelColumn3.setText("Rate");
                tvLabelColumn4.setText("Amount");
                tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
            } else {
                tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
                tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n" + recordList.get(0).getColumnValue(2));
                tvLabelColumn2.setText(recordList.get(0).getColumnValue(3));
                tvLabelColumn3.setText(recordList.get(0).getColumnValue(4));
                tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
                tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));
            }
            Log.d(TAG, "====333recordList size="+recordList.size());
            report.setRecordList(recordList);
            report.recordList = recordList;
            Log.d(TAG, "====report.recordList size="+report.recordList.size());

            String createdTime = ""+(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"))
                    .format(Calendar.getInstance().getTime());
            // date format for start and end date
            report.header = "Profit Report Name : "+reportList[selectedPosition];
            report.createdOn = "Created on : " + createdTime;
            report.time = "From : " + Util.getDateString(startDate)
                    + " \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+report.recordList);

            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();

            // An empty result shows a toast and dismisses the dialog; the adapter has already been
            // refreshed just above.
            if (report.recordList.size() < 1) {
                Toast.makeText(getApplicationContext(), "No record available", Toast.LENGTH_LONG)
                        .show();
                dialog.dismiss();
                return;
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Lists the report titles for selectReport, one freshly inflated row per position, with the
     * title array captured when the adapter is built.
     */
    public class CustomDialogAdapter extends BaseAdapter {
        String[] rowTitles = reportList;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ProfitPdfReportActivity.this, R.layout.custom_dialog_row, null);
            TextView tvRowTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvRowTitle.setText(rowTitles[position]);
            tvRowTitle.setFocusable(false);
            return view;
        }
    }

    /**
     * Shows recordList without its title row: list position p is record p + 1, so getCount is size
     * - 1 and its last position is the totals row. With only the title row the count is 0.
     */
    public class MyAdapterItemList extends BaseAdapter {
        public MyAdapterItemList() {
        }

        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (recordList.size() - 1);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(ProfitPdfReportActivity.this,
                    R.layout.tax_report_item_list_row, null);

            if ((getCount() == 0) || (recordList.size() <= 1))
                return view;

            TextView tvColumn0 = (TextView) view
                    .findViewById(R.id.tvColumn0);
            // Data rows get a one-based serial number; the totals row leaves it blank.
            if(position ==(getCount()-1)){
                tvColumn0.setText(""); // for total
            }else
                tvColumn0.setText("" + (position + 1));
            tvColumn0.setFocusable(false);
            TextView tvColumn1 = (TextView) view
                    .findViewById(R.id.tvColumn1);
            TextView tvColumn2 = (TextView) view
                    .findViewById(R.id.tvColumn2);
            TextView tvColumn3 = (TextView) view
                    .findViewById(R.id.tvColumn3);
            TextView tvColumn4 = (TextView) view
                    .findViewById(R.id.tvColumn4);
            TextView tvColumn5 = (TextView) view
                    .findViewById(R.id.tvColumn5);

            // Invoice layout: column 1 joins record values 1 and 2 with an invoice label, and
            // columns 2 to 5 take values 3, 4, 6 and 7.
            if (reportType == REPORT_BILL) {
                tvColumn1.setText(recordList.get(1 + position).getColumnValue(1)
                        + "\nInvoice#:"
                        + recordList.get(1 + position).getColumnValue(2));
                tvColumn1.setFocusable(false);
                tvColumn2.setText("" + recordList.get(1 + position).getColumnValue(3));
                tvColumn2.setFocusable(false);
                tvColumn3.setText("" + (recordList.get(1 + position).getColumnValue(4)));
                tvColumn3.setFocusable(false);
                tvColumn4.setText("" + (recordList.get(1 + position).getColumnValue(6)));
                tvColumn4.setFocusable(false);
                tvColumn5.setText("" + (recordList.get(1 + position).getColumnValue(7)));
            } else if (reportType == REPORT_PAYMENT) {
                tvColumn1.setText(recordList.get(1 + position).getColumnValue(1)
                        + "\nGSTIN: "
                        + recordList.get(1 + position).getColumnValue(2));
                tvColumn1.setFocusable(false);
                tvColumn2.setText(recordList.get(1 + position).getColumnValue(3)
                        + "\nDate:"
                        + recordList.get(1 + position).getColumnValue(4));
                tvColumn2.setFocusable(false);
                tvColumn3.setText("" + (recordList.get(1 + position).getColumnValue(5)));
                tvColumn3.setFocusable(false);
                tvColumn4.setText("" + (recordList.get(1 + position).getColumnValue(6)));
                tvColumn4.setFocusable(false);
                tvColumn5.setText("" + (recordList.get(1 + position).getColumnValue(7)));
            } else {
                tvColumn1.setText("" + recordList.get(1 + position).getColumnValue(1));
                tvColumn1.setFocusable(false);
                tvColumn2.setText(recordList.get(1 + position).getColumnValue(2));
                tvColumn2.setFocusable(false);
                tvColumn3.setText("Purc:" + recordList.get(1 + position).getColumnValue(4) + "\nSale: " + recordList.get(1 + position).getColumnValue(5));
                tvColumn3.setFocusable(false);
                tvColumn4.setText("" + (recordList.get(1 + position).getColumnValue(6)));
                tvColumn4.setFocusable(false);
                tvColumn5.setText("" + (recordList.get(1 + position).getColumnValue(9)));
            }

            tvColumn5.setFocusable(false);

            // The totals row is bold and overrides column 1 with value 1; column 2 is cleared,
            // except in the item layout, where it shows value 2 as a quantity.
            if(position == (getCount()-1)){
                tvColumn0.setTypeface(null, Typeface.BOLD);
                tvColumn1.setTypeface(null, Typeface.BOLD);
                tvColumn2.setTypeface(null, Typeface.BOLD);
                tvColumn3.setTypeface(null, Typeface.BOLD);
                tvColumn4.setTypeface(null, Typeface.BOLD);
                tvColumn5.setTypeface(null, Typeface.BOLD);
                tvColumn1.setText("" + recordList.get(1 + position).getColumnValue(1));
                if(reportType != REPORT_ITEM)
                    tvColumn2.setText("");
                else
                    tvColumn2.setText("Qty:"+recordList.get(1 + position).getColumnValue(2));
            }else {
                // Data rows reset the typeface to normal.
                tvColumn0.setTypeface(null, Typeface.NORMAL);
                tvColumn1.setTypeface(null, Typeface.NORMAL);
                tvColumn2.setTypeface(null, Typeface.NORMAL);
                tvColumn3.setTypeface(null, Typeface.NORMAL);
                tvColumn4.setTypeface(null, Typeface.NORMAL);
                tvColumn5.setTypeface(null, Typeface.NORMAL);
            }
            return view;
        }
    }

    /**
     * Requests the report rows from the server for the chosen range and optional name, then starts
     * PdfGenerationTaskForOnline to draw them. Position 0 maps to request type 5 and position 1 to
     * type 6; other positions send 0.
     */
    private void generateReportOnline() {
        final ProgressDialog dialog = new ProgressDialog(ProfitPdfReportActivity.this);
        dialog.setMessage("Getting report data...");
        dialog.setCancelable(false);
        dialog.show();
        final Context activity = this;
        int type = 0;
        switch (selectedPosition) {
            case 0:
                type = 5;// for customer
                break;
            case 1:
                type = 6;// for item
                break;
            default:
                break;
        }

        String name = etName.getText().toString();
        GeneralRequest request = new GeneralRequest();
        request.setRegId(Util.getRegId());
        request.setType(type);
        request.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
        request.setToDate(Util.getDateWithTimeFormatForServer(endDate));
        // A blank name is left out of the request instead of being sent as empty text.
        if (!name.trim().isEmpty()) {
            request.setName(name);
        }
        APIInterface apInterface = APIClient.getInstance().create(APIInterface.class);
        // A new task instance is created for each request, because an AsyncTask can be executed
        // only once.
        final PdfGenerationTaskForOnline pdfGenerationTaskForOnline = new PdfGenerationTaskForOnline();
        final Observable<TaxReportResponse> observable = apInterface.getProfitReport(request);
        final Observer<TaxReportResponse> observer = new Observer<TaxReportResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(TaxReportResponse reportDataResponse) {
                Log.d(TAG, "onNext status:" + reportDataResponse.getStatus() + " message:" + reportDataResponse.getMsg());
                // Success stores the server rows in recordList before the task starts, since the
                // task reads that field instead of querying; any other status shows an error
                // popup.
                if (reportDataResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                    recordList = reportDataResponse.getRecordList();
                    dialog.dismiss();
                    pdfGenerationTaskForOnline.execute();
                } else {
                    dialog.dismiss();
                    Util.displayPopup((Activity) activity, getString(R.string.error_title), "Not able to get report data. Please try again.");
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                // An IOException is treated as a connection problem and gets the internet error
                // message; any other error gets the generic one.
                if (e instanceof IOException) {
                    Util.displayPopup((Activity) activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                } else {
                    Util.displayPopup((Activity) activity, getString(R.string.error_title), "Not able to get report data. Please try again.");
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // The request runs on the io scheduler, and the observer callbacks run on the main thread,
        // where they can dismiss the dialog and start the task.
        observable
                .observeOn(AndroidSchedulers.mainThread())  // UI Thread
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * PDF generation for rows already fetched from the server into recordList. doInBackground only
     * picks the columns and layout for the position before writing the file, and onPostExecute
     * runs the action and fills the labels as PdfGenerationTask does.
     */
    protected class PdfGenerationTaskForOnline extends AsyncTask<Void, Void, String> {

        private final ProgressDialog dialog = new ProgressDialog(ProfitPdfReportActivity.this);
        String name;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Generating report...");
            dialog.setCancelable(false);
            dialog.show();
            name = etName.getText().toString();
            String createdTime = ""+(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"))
                    .format(Calendar.getInstance().getTime());
            report.header = "Profit Report Name : "+reportList[selectedPosition];
            report.createdOn = "Created on : " + createdTime;
            report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+report.recordList);
        }

        @Override
        protected String doInBackground(Void... params) {
            MyDataSource myDataSource = new MyDataSource(getApplicationContext());
            myDataSource.open();
            System.out.println("++++" + startDate + " " + endDate);
            switch (selectedPosition) {
                case 0:
                    textColumns = invoiceColumns;
                    reportType = REPORT_BILL;// for customer
                    break;
                case 1:
                    textColumns = itemColumns;
                    reportType = REPORT_ITEM;// for product
                    break;
                default:
                    break;
            }
            myDataSource.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate();
                }
            });

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(
                    "dd-MM-yyyy HH:mm:ss");
            pdfFilename = "Report-on-" + df.format(c.getTime()) + ".pdf";

            Environment.getExternalStorageDirectory();
            path = DEFAULT_STORAGE_LOCATION;
            System.out.println("+++++++++++path=" + path);
            // The server rows are handed to report here, which is what createPDF draws.
            report.recordList = recordList;
            File file = new File(path, pdfFilename);
            try {
                file.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                createPDF(fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return file.getPath();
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

        /**
         * When configureReportData started the request, actionType is -1, so the file is written
         * but no action runs and only the list and labels are refreshed.
         */
        protected void onPostExecute(String file) {

            if (file != null) {
                Toast.makeText(getApplicationContext(),
                        "Invoice saved :" + file, Toast.LENGTH_LONG).show();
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
                Toast.makeText(getApplicationContext(),
                        "Error in Invoice creation" + file, Toast.LENGTH_LONG)
                        .show();
            }

            if (recordList.isEmpty()) {
                // no title row to show
            } else if ((reportType != REPORT_BILL) && (reportType != REPORT_PAYMENT)) {
                tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
                tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
                tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n" + recordList.get(0).getColumnValue(3));
                tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n" + recordList.get(0).getColumnValue(6));
                tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n" + recordList.get(0).getColumnValue(8));
                tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
            } else {
                tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
                tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n" + recordList.get(0).getColumnValue(2));
                tvLabelColumn2.setText(recordList.get(0).getColumnValue(3));
                tvLabelColumn3.setText(recordList.get(0).getColumnValue(4));
                tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
                tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));
            }

            report.recordList = recordList;
            String createdTime = ""+(new SimpleDateFormat("dd-MM-yyyy HH:mm:ss"))
                    .format(Calendar.getInstance().getTime());
            // date format for start and end date
            report.header = "Profit Report Name : "+reportList[selectedPosition];
            report.createdOn = "Created on : " + createdTime;
            report.time = "From : " + Util.getDateString(startDate)
                    + " \t\tTo :" + Util.getDateString(endDate);
            System.out.println("++++recordList="+recordList);
            System.out.println("++++report.recordList="+report.recordList);
            adapterItems.resetItems();
            adapterItems.notifyDataSetChanged();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
