/*
 * Builds tabular business reports for a chosen report kind, date range and optional name. It shows
 * them on screen and exports them as an .xls file that can be opened, shared or printed. Rows come
 * either from the local database through MyDataSource inside AsyncTasks, or from a Retrofit/RxJava
 * call whose result feeds a background task. Record 0 of each list holds the column titles and the
 * last record holds the totals. The chosen report index, the dates, the column layout, the report
 * kind and the pending action live in activity fields that the dialogs, tasks, list adapter and
 * PDF drawing all read. Printing redraws the same records as a Letter-size PDF with iText into the
 * print destination.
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

public class GeneralExcelReportActivity extends Activity implements View.OnClickListener {


	private static final String TAG = "PdfReportBaseActivity";
	/**
	 * Directory that onResume creates or checks for write access. The tasks write into the same
	 * literal path, and saveInvoice quotes it in the saved-file message.
	 */
	public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/Reports/";
	/**
	 * Record count of the report being drawn, set by createPDF. generateDetail treats index
	 * TOTAL_ROWS - 1 as the totals row, so it must be set before any row is drawn.
	 */
	private int TOTAL_ROWS = 0;
	/**
	 * Passed to startActivityForResult by selectName and matched in onActivityResult to tell which
	 * list returned the chosen name.
	 */
	private final int REQUEST_CODE_PARTY = 1, REQUEST_CODE_CUSTOMER = 2, REQUEST_CODE_ITEM = 3;
	/**
	 * Report kinds chosen by the tasks from selectedPosition. reportType decides which record
	 * columns feed the header labels and how MyAdapterItemList formats each row.
	 */
	private final int REPORT_ITEM = 1, REPORT_PAYMENT = 2, REPORT_BILL = 3;
	public String[] reportList;
	MyAdapterItemList adapterItems;
	TextView tvSelectedParty, tvReportPath, tvLabelColumn0, tvLabelColumn1, tvLabelColumn2, tvLabelColumn3, tvLabelColumn4, tvLabelColumn5;
	ListView lvItemList;
	Spinner spinner;
	EditText etDueDate, etBillDate, etName;
	LinearLayout llReport, llPaymentOptions;
	/**
	 * Pending action after an export: -1 does nothing, and the other values are dispatched in
	 * onPostExecute of the export tasks. The Print, Save and Share buttons set it, and it is put
	 * back to -1 before an online view-only run.
	 */
	int actionType = -1;
	/**
	 * Zero-based count of finished pages. createPDF resets it, and printPageNumber prints it plus
	 * one, then increments it.
	 */
	private int pageNumber = 0;
	/**
	 * Helvetica fonts created by initializeFonts. The bold font is used for headings, page
	 * numbers, the title row and totals; the regular font is used for data rows.
	 */
	private BaseFont bfBold;
	private BaseFont bf;
	private static final int ACTION_TYPE_PRINT = 1;
	private static final int ACTION_TYPE_SAVE = 2;
	private static final int ACTION_TYPE_SHARE = 3;
	/**
	 * Report range in epoch milliseconds. startDate is the value Util.getDateValue gives for its
	 * day, and endDate is that value for its day plus one day minus one millisecond, so records
	 * anywhere in the end day fall inside.
	 */
	long startDate, endDate;
	/**
	 * Two-point offset that moves column separators right of each edge and pulls right-aligned
	 * text inside the next edge.
	 */
	public int lineMargin = 2;
	/**
	 * The table box runs from y 50 up to 50 + 660 = 710. The title row sits between the rule at
	 * 690 and the top of the box.
	 */
	int tableHeight = 660;
	int tableStart = 13, tableEnd = 585;
	/**
	 * yMaxUsing = 793 - 2 * 15 = 763 is the baseline of the shop name, and xMaxUsing / 2 is the x
	 * of all centred header text.
	 */
	public final int xMax = Util.xMax, yMax = 793, yMin = 10;
	public int pageMargin = 15, xMaxUsing = xMax - pageMargin, yMaxUsing = yMax - 2 * pageMargin, headTextMargingMin = 12, headTextMargingMax = 15;
	/**
	 * Point sizes for PDF text. createPDF overwrites textRow with 7 or 8 on each run, depending on
	 * isItemTax.
	 */
	public int textTitle = 17, textNormal = 9, textSmall = 8, textVerySmall = 8, textLarge = 11, textRow = 8;
	/**
	 * Header texts filled by setShopProfileData. They stay empty when no shop profile is stored.
	 */
	String shopName = "", GSTIN = "";
	private String strAddress1 = "", strAddress2 = "";
	private boolean isItemTax = false;
	private boolean isPayment = false;
	/**
	 * Column edges in PDF points, used by generateLayout and generateDetail; the tasks replace
	 * this array with one of the layouts below. Each pair of neighbouring entries bounds one
	 * column, so a layout of 9 edges gives 8 columns, and a record drawn with it may hold at most
	 * 8 values.
	 */
	int[] columnX = new int[]{tableStart, 33, 135, 175, 235, 272, 345, 400, 465, 520, tableEnd};
	int[] columnXInvoice = new int[]{tableStart, 33, 135, 215, 300, 370, 455, 520, tableEnd};
	int[] columnXPayment = new int[]{tableStart, 33, 135, 215, 300, 370, 455, 520, tableEnd};
	/**
	 * Eleven edges, so ten columns, for item reports whose records reach column 9.
	 */
	int columnXItems[] = new int[]{tableStart, 33, 135, 175, 235, 272, 345, 400, 465, 520, tableEnd};

	/**
	 * Loads the stored shop profile and fills the PDF header texts. With no profile it shows a
	 * toast and leaves the earlier values. The address and phone are joined into one string and
	 * split into two lines at a space near the middle.
	 */
	private void setShopProfileData() {

		MyDataSource dataSouce = new MyDataSource(GeneralExcelReportActivity.this);
		dataSouce.open();
		ShopProfile shopProfile = dataSouce.getShopProfile();
		dataSouce.close();
		if (shopProfile == null) {
			Toast.makeText(getApplicationContext(), "Please set all details in Shop Profile", Toast.LENGTH_LONG).show();
			return;
		}

		shopName = shopProfile.getSellerShopName();
		GSTIN = "GSTIN Number: " + shopProfile.getGSTIN();
		Address address = shopProfile.getAddress();
		String strAddress = "" + address.getBuildingArea().trim() + ", " + address.getCity().trim() + ", " + address.getState().trim() + "-" + address.getZipCode() + " " + getResources().getString(R.string.ph) + shopProfile.getMobileNumber();
		int lenAddress = strAddress.length();
		// secondMid starts at mid, so when no space follows the middle the split falls at the
		// middle itself.
		int mid = lenAddress / 2, secondMid = mid;

		// first space at or after the middle
		for (int brkIndex = mid; (brkIndex < lenAddress); brkIndex++) {
			if (strAddress.charAt(brkIndex) == ' ') {
				secondMid = brkIndex;
				break;
			}
		}
		int splitIndex = secondMid;
		// when that space is far away, prefer a space just before the middle
		if (secondMid - mid > 5) {
			for (int brkIndex = mid; (brkIndex > mid - 5); brkIndex--) {
				if (strAddress.charAt(brkIndex) == ' ') {
					splitIndex = brkIndex;
					break;
				}
			}
		}
		System.out.println("+++++strAddress=" + strAddress);
		// Example: a 40-character string gives mid 20. If the next space is at 27 (7 away), the
		// back search checks 20 down to 16 and splits at a space found there, or else at 27. A
		// split at 18 puts characters 0 to 18, trimmed, on line one and the rest on line two.
		strAddress1 = strAddress.substring(0, splitIndex + 1).trim();
		strAddress2 = strAddress.substring(splitIndex + 1);
	}

	/**
	 * Creates both fonts. On a DocumentException or IOException the trace is printed and the
	 * fields keep their earlier values, which are null before the first success.
	 */
	private void initializeFonts() {
		try {
			// Built-in Helvetica in CP1252 encoding; the false argument tells iText not to embed
			// the font in the PDF.
			bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
			bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generate_general_excel_report_screen);

		// The online and offline lists differ, and the switches on selectedPosition in this class
		// index into whichever list was loaded here.
		if (Util.isAppTypeOnline()) {
			reportList = getResources().getStringArray(R.array.reports);
		} else {
			reportList = getResources().getStringArray(R.array.reportsOffline);
		}

		llReport = (LinearLayout) findViewById(R.id.llReport);
		llReport.setVisibility(View.INVISIBLE);
		llPaymentOptions = (LinearLayout) findViewById(R.id.llPaymentOptions);
		llPaymentOptions.setVisibility(View.INVISIBLE);


		// Payment filter; its selected index is passed unchanged to the offline payment queries.
		spinner = (Spinner) findViewById(R.id.spinnerOptions);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.reportPaymentOptions, android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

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
		((TextView) findViewById(R.id.tvName)).setOnClickListener(this);

		// Both date fields default to today, giving a one-day range.
		etDueDate.setText(Util.getTodayDateString());
		startDate = Util.getDateValue(Util.getTodayDateString());

		etBillDate.setText(Util.getTodayDateString());
		endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);// last millisecond of the day
		tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
		tvReportPath = (TextView) findViewById(R.id.tvReportPath);
		tvReportPath.setVisibility(View.INVISIBLE);
		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);

		// Runs last so the header texts are ready before any PDF is drawn.
		setShopProfileData();
	}

	/**
	 * Index into reportList of the chosen report, or -1 when none is chosen; reset sets it back to
	 * -1.
	 */
	int selectedPosition = -1;

	/**
	 * Shows the report list in a dialog and records the chosen index. Until a choice is made,
	 * selectedPosition stays -1 and the buttons that need it refuse to run.
	 */
	public void selectReport() {
		Dialog dialog;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		lvDialog.setAdapter(new CustomDialogAdapter());
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				tvSelectedParty.setText(reportList[selectedPosition]);

				// Positions 3 and 4, and 5 offline, show the payment-options spinner. Its selected
				// index is passed to the payment queries.
				if (selectedPosition == 3 || selectedPosition == 4 || (selectedPosition == 5 && !Util.isAppTypeOnline())) {
					llPaymentOptions.setVisibility(View.VISIBLE);
				} else {
					llPaymentOptions.setVisibility(View.INVISIBLE);
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Shows the report area and loads rows for on-screen viewing. Online, actionType is reset so
	 * the export task that follows the fetch writes the file but takes no print, save or share
	 * step. Offline, ReportGenerationTask only queries and fills the list.
	 */
	public void configureReportData() {
		llReport.setVisibility(View.VISIBLE);

		if (Util.isAppTypeOnline()) {
			actionType = -1;
			generateReportOnline();
		} else {
			new ReportGenerationTask().execute();
		}
	}

	@Override
	public void onClick(View view) {
		// Every click hides the previous result, so the list and the saved path reappear only
		// after a new run finishes.
		tvReportPath.setVisibility(View.INVISIBLE);
		llReport.setVisibility(View.INVISIBLE);
		Log.d(TAG, "====startDate:" + Util.getDateString(startDate));
		Log.d(TAG, "====endDate:" + Util.getDateString(endDate));

		switch (view.getId()) {
			case R.id.btnPayment:
				Util.hideSoftKeyboard(this);
				if (selectedPosition == -1) {
					Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
					break;
				}
				configureReportData();

				break;
			case R.id.btnCancel:
			case R.id.imgBtnBack:
				Util.hideSoftKeyboard(this);
				finish();
				break;
			case R.id.etName:
			case R.id.tvName:
				Util.hideSoftKeyboard(this);
				selectName();
				break;
			case R.id.rlSelectParty:
				Util.hideSoftKeyboard(this);
				selectReport();
				break;
			case R.id.imgBtnBillDate:
				Util.hideSoftKeyboard(this);
				isBillDate = true;
				showDatePickerDialog(view);

				break;
			case R.id.imgBtnDueDate:
				Util.hideSoftKeyboard(this);
				isBillDate = false;
				showDatePickerDialog(view);

				break;
			case R.id.btnOldPurchase:
				Util.hideSoftKeyboard(this);
				reset();
				break;
			case R.id.imgBtnPrint:
				Util.hideSoftKeyboard(this);
				// These branches return instead of breaking; since nothing follows the switch, the
				// effect is the same.
				if (selectedPosition == -1) {
					Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
					return;
				}
				actionType = ACTION_TYPE_PRINT;
				generateReport();
				break;
			case R.id.imgBtnSave:
				Util.hideSoftKeyboard(this);
				if (selectedPosition == -1) {
					Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
					return;
				}
				actionType = ACTION_TYPE_SAVE;
				generateReport();
				break;
			case R.id.imgBtnShare:
				Util.hideSoftKeyboard(this);
				if (selectedPosition == -1) {
					Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG).show();
					return;
				}
				actionType = ACTION_TYPE_SHARE;
				generateReport();
				break;
		}
	}

	/**
	 * Online, rows are fetched from the server and the export runs once they arrive. Offline,
	 * PdfGenerationTask queries and exports in one background pass. Either way, the action in
	 * actionType runs after the file is written.
	 */
	private void generateReport() {
		if (Util.isAppTypeOnline()) {
			generateReportOnline();
		} else {
			new PdfGenerationTask().execute();
		}
	}

	/**
	 * Set by the export tasks. path already ends with a slash, so the joined file path contains a
	 * double slash.
	 */
	public String path;
	String excelFilename = "";

	/**
	 * The picker opens on today's date whatever the field holds. isBillDate, set by onClick just
	 * before this call, picks the title here and the field the listener updates.
	 */
	public void showDatePickerDialog(View v) {
		try {
			// Use the current date as the default date in the picker
			final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			final DatePickerDialog datePicker = new DatePickerDialog(this,
					datePickerListener, cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			datePicker.setCancelable(false);
			if (isBillDate) {
				datePicker.setTitle(getResources().getString(R.string.selectBillDate));
			} else {
				datePicker.setTitle(getResources().getString(R.string.selectDueDate));
			}
			datePicker.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the bill-date picker is open, false for the due-date picker; read by the picker
	 * title and the date listener.
	 */
	boolean isBillDate = false;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			String strDate;
			// DatePicker months are zero-based, hence the +1. Day and month are zero-padded into
			// dd/MM/yyyy: day 5 with month index 2 gives 05/03 followed by the year.
			selectedMonth += 1;
			if (selectedDay < 10) {
				strDate = "0" + selectedDay;
			} else {
				strDate = "" + selectedDay;
			}
			if (selectedMonth < 10) {
				strDate += "/0" + selectedMonth;
			} else {
				strDate += "/" + selectedMonth;
			}
			strDate += "/" + selectedYear;

			// The bill-date field sets startDate. The other field sets endDate, moved to the last
			// millisecond of its day.
			if (isBillDate) {
				etBillDate.setText(strDate);
				startDate = Util.getDateValue(strDate);
			} else {
				etDueDate.setText(strDate);
				endDate = Util.getDateValue(strDate) + (TimeUnit.DAYS.toMillis(1) - 1);// last millisecond of the day
			}
		}
	};

	/**
	 * Restores the default one-day range for today, clears the chosen report and the name, and
	 * hides the saved path. The payment-options row keeps its visibility.
	 */
	private void reset() {
		tvSelectedParty.setText("");

		etDueDate.setText(Util.getTodayDateString());
		startDate = Util.getDateValue(Util.getTodayDateString());

		etBillDate.setText(Util.getTodayDateString());
		endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);// last millisecond of the day
		etName.setText("");
		tvReportPath.setVisibility(View.INVISIBLE);
		selectedPosition = -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the directory exists before an export writes into it. A
		// failed mkdirs or an exception only shows a toast and returns, and an existing but
		// unwritable directory only warns. Neither case stops a later export.
		File file = new File(DEFAULT_STORAGE_LOCATION);
		if (!file.exists()) {
			try {
				if (!file.mkdirs()) {
					Log.e(TAG, "Manage Any Business app unable to create directory " + file);
					Toast.makeText(getApplicationContext(),"Manage Any Business app was unable to create the directory " + file + " to save the report.", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (Exception e) {
				Log.e(TAG, "Manage Any Business app unable to create directory " + file + ": " + e);
				Toast.makeText(getApplicationContext(),"Manage Any Business app was unable to create the directory " + file + " to save the report.", Toast.LENGTH_LONG).show();
				return;
			}
		} else { 
			if (!file.canWrite()) {
				Log.e(TAG, "Manage Any Business app does not have write permission for directory: " + file);
				Toast.makeText(getApplicationContext(),"Manage Any Business does not have write permission for the directory directory " + file + " to save the report.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Set by the tasks' switch; read by onPostExecute for the header labels and by
	 * MyAdapterItemList for row layout.
	 */
	private int reportType;

	/**
	 * Draws report.getRecordList() as a table on Letter pages with zero margins, writing the PDF
	 * to outputStream. Record 0 is the column-title row and is redrawn at the top of each page,
	 * while the loop draws records from index 1. Errors are printed, and the document is still
	 * closed in finally.
	 */
	private void createPDF(FileOutputStream outputStream) {
		pageNumber = 0;
		if (isItemTax) {
			textRow = 7;
		} else {
			textRow = 8;
		}
		Document document = new Document();

		PdfWriter docWriter = null;

		initializeFonts();

		try {
			// The writer is bound to the document and the metadata and page size are set before
			// open(), so they apply from the first page.
			docWriter = PdfWriter.getInstance(document, outputStream);
			document.addAuthor("ManageAnyBusiness");
			document.addCreationDate();
			document.addProducer();
			document.addCreator("shopkeeper.example");
			document.addTitle("Report");


			document.setPageSize(PageSize.LETTER);
			document.setMargins(0, 0, 0, 0);

			document.open();
			PdfContentByte cb = docWriter.getDirectContent();

			System.out.println("++++report.getRecordList().size=" + report.getRecordList().size());
			TOTAL_ROWS = report.getRecordList().size();
			int yRow = tableHeight, recordIndex = 1;
			boolean isLineDrawn = false;

			while (recordIndex < report.getRecordList().size()) {
				System.out.println("++++report record=" + recordIndex);
				if (!isLineDrawn) {
					generateLayout(document, cb);
					generateHeader(document, cb);
					// Rows start at 690 - 15 = 675 and step down 15 points. A page ends once the
					// next y falls below 50, so rows at 675 down to 60 fit, which is 42 rows per
					// page. The title row is drawn 23 points higher, at 698.
					yRow = tableHeight + 30 - 15;
					generateDetail(document, cb, 0, yRow + 23);
					isLineDrawn = true;
				}
				generateDetail(document, cb, recordIndex, yRow);
				yRow = yRow - 15;
				// yRow is not reset here. The next iteration sees isLineDrawn false, draws the
				// frame and header on the new page and resets it to 675.
				if (yRow < 50) {
					printPageNumber(cb);
					document.newPage();
					isLineDrawn = false;
				}
				recordIndex++;
			}

			// Numbers the last page, which the loop leaves open.
			printPageNumber(cb);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			document.close();
			if (docWriter != null) {
				docWriter.close();
			}
		}
	}

	/**
	 * Adds the table frame, the title-row rule and the column separators as one path and strokes
	 * it once. With the defaults the box spans x 13 to 13 + 574 = 587 and y 50 to 710. Separators
	 * sit at each inner edge plus 2 and run the full height; the outer edges come from the box.
	 */
	private void generateLayout(Document document, PdfContentByte cb) {

		try {
			cb.setLineWidth(1f);
			cb.rectangle(tableStart, 50.0f, tableEnd - tableStart + lineMargin, tableHeight);

			cb.moveTo(tableStart, tableHeight + 30);
			cb.lineTo(tableEnd + lineMargin, tableHeight + 30);
			//print all column separators
			for (int i = 1; i < columnX.length - 1; i++) {
				cb.moveTo(columnX[i] + lineMargin, 50.0f);
				cb.lineTo(columnX[i] + lineMargin, tableHeight + 50);
			}

			cb.stroke();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Horizontal rule across the table. generateDetail draws one 9 points above and one 5 points
	 * below the totals baseline to frame that row.
	 */
	private void drawTotalLine(Document document, PdfContentByte cb, int yRow) {
		try {
			cb.setLineWidth(1f);
			cb.moveTo(tableStart, yRow);
			cb.lineTo(tableEnd + lineMargin, yRow);
			cb.stroke();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Header block: the shop name (17 pt) is centred at y 763, then the two address lines at 748
	 * and 739 when the first line has more than two characters. The report name and GSTIN sit at
	 * 739 - 12 = 727, and the date range and creation time at 715, in columns at x 25 and x 325.
	 */
	private void generateHeader(Document document, PdfContentByte cb) {
		try {
			int yHead = yMaxUsing, horizontalMargin = 25, yTitle = yHead - 2 * headTextMargingMin;

			createHeadings(cb, xMaxUsing / 2, yMaxUsing, shopName, textTitle, Element.ALIGN_CENTER);
			if (strAddress1 != null && strAddress1.length() > 2) {
				createHeadings(cb, xMaxUsing / 2, yMaxUsing - headTextMargingMax, strAddress1, textVerySmall, Element.ALIGN_CENTER);
				createHeadings(cb, xMaxUsing / 2, yMaxUsing - 2 * headTextMargingMin, strAddress2, textVerySmall, Element.ALIGN_CENTER);
			}

			createHeadings(cb, horizontalMargin, yTitle - 1 * headTextMargingMin, report.header, textNormal, Element.ALIGN_LEFT);
			createHeadings(cb, 325, yTitle - 1 * headTextMargingMin, GSTIN, textNormal, Element.ALIGN_LEFT);
			createHeadings(cb, horizontalMargin, yTitle - 2 * headTextMargingMin, report.time, textNormal, Element.ALIGN_LEFT);
			createHeadings(cb, 325, yTitle - 2 * headTextMargingMin, report.createdOn, textNormal, Element.ALIGN_LEFT);

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Draws record i at baseline yAxis. Index 0, the title row, and index TOTAL_ROWS - 1, the
	 * totals row, are bold, and the totals row is also framed by two rules. Column 1 is
	 * left-aligned 6 points inside its left edge, and the others are right-aligned against the
	 * next edge. Any exception, such as a record with more values than columnX has columns, is
	 * printed and the rest of the row is skipped.
	 */
	private void generateDetail(Document document, PdfContentByte cb, int i, int yAxis) {
		DecimalFormat df = new DecimalFormat("0.00");
		boolean isTotal = false;

		if (i == 0 || i == TOTAL_ROWS - 1) {

			if (i == TOTAL_ROWS - 1) {
				drawTotalLine(document, cb, yAxis + 9);
				drawTotalLine(document, cb, yAxis - 5);
			}

			isTotal = true;
		}

		try {
			TaxPdfReport.Record record = report.getRecordList().get(i);
			int size = record.size();

			for (int j = 0; j < size; j++) {
				if (j == 1) {
					String name = record.getColumnValue(j);
					// Names of 18 or more characters are split: a 25-character name shows its
					// first 18 characters on the baseline and the last 7 seven points lower.
					if (name != null && name.length() >= 18) {
						createContent(cb, columnX[j] + lineMargin * 3, yAxis, name.substring(0, 18), Element.ALIGN_LEFT, isTotal);
						createContent(cb, columnX[j] + lineMargin * 3, yAxis - 7, name.substring(18), Element.ALIGN_LEFT, isTotal);
					} else {
						createContent(cb, columnX[j] + lineMargin * 3, yAxis, record.getColumnValue(j), Element.ALIGN_LEFT, isTotal);
					}

				} else {

					// Data rows show their position i in the first column instead of the stored
					// value, so numbering follows draw order.
					if (j == 0 && isTotal == false) {
						// Right-aligned 2 points left of the next column edge.
						createContent(cb, columnX[j + 1] - lineMargin, yAxis, "" + i, Element.ALIGN_RIGHT, isTotal);
					} else {
						createContent(cb, columnX[j + 1] - lineMargin, yAxis, record.getColumnValue(j), Element.ALIGN_RIGHT, isTotal);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Row text is bold at textRow size for the title and totals, regular otherwise. A null value
	 * is drawn as an empty string.
	 */
	private void createContent(PdfContentByte contentByte, int x, int y, String text, int align, boolean isTotal) {

		contentByte.beginText();
		if (isTotal) {
			contentByte.setFontAndSize(bfBold, textRow);
		} else {
			contentByte.setFontAndSize(bf, textRow);
		}
		if (text == null) {
			text = "";
		}
		contentByte.showTextAligned(align, text, x, y, 0);
		contentByte.endText();

	}

	/**
	 * Header text is bold and trimmed. A null text throws, which generateHeader catches, skipping
	 * its remaining headings.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text, int fontsize, int align) {

		cb.beginText();
		cb.setFontAndSize(bfBold, fontsize);
		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();

	}

	/**
	 * Prints the 1-based page number right-aligned at x 570, y 25, below the table bottom at 50,
	 * then advances the counter.
	 */
	private void printPageNumber(PdfContentByte cb) {

		cb.beginText();
		cb.setFontAndSize(bfBold, textVerySmall);
		cb.showTextAligned(Element.ALIGN_RIGHT, "Page No. " + (pageNumber + 1), 570, 25, 0);
		cb.endText();

		pageNumber++;

	}

	/**
	 * Small regular text, trimmed, so text must be non-null.
	 */
	private void createContent(PdfContentByte cb, float x, float y, String text, int align) {

		cb.beginText();
		cb.setFontAndSize(bf, textVerySmall);
		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();

	}

	/**
	 * Uses the file from the latest export task; each run overwrites path and excelFilename.
	 */
	protected void shareInvoice() {
		Util.shareExcelFile(this, path + "/" + excelFilename);
	}

	/**
	 * Opens the saved file and shows where it was written. The message uses
	 * DEFAULT_STORAGE_LOCATION, the same directory the tasks write to.
	 */
	protected void saveInvoice() {
		Util.openExcelFile(this, path + "/" + excelFilename);
		tvReportPath.setVisibility(View.VISIBLE);
		tvReportPath.setText("" + getResources().getString(R.string.reportSavedOn) + " "
				+ DEFAULT_STORAGE_LOCATION
				+ excelFilename);
	}

	/**
	 * Hands pda to the system print service. The toast appears as soon as the job is submitted.
	 */
	protected void printInvoice() {
		PrintManager printManager = (PrintManager) this
				.getSystemService(Context.PRINT_SERVICE);
		printManager.print(getString(R.string.app_name) + " Document", pda, null);
		Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG).show();
	}

	/**
	 * Print adapter: onLayout describes the document and onWrite renders its pages.
	 */
	PrintDocumentAdapter pda = new PrintDocumentAdapter() {

		// Draws the current report as PDF into the print destination and reports all pages
		// written.
		@Override
		public void onWrite(final PageRange[] pageRanges, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
			InputStream input = null;
			OutputStream output = null;
			try {
				// A missing Excel file throws FileNotFoundException here, which reports the write
				// as failed.
				input = new FileInputStream(path + "/" + excelFilename);
				output = new FileOutputStream(destination.getFileDescriptor());
				createPDF((FileOutputStream) output);
				// All pages are reported as written, since createPDF draws the whole report
				// whatever pageRanges asks for.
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
		public void onLayout(final PrintAttributes oldPrintAttributes, final PrintAttributes newPrintAttributes, final CancellationSignal cancellationSignal, final LayoutResultCallback callback, final Bundle metadata) {
			// A cancelled layout is reported and nothing is built. Otherwise the document info
			// carries no page count, and the layout is marked as changed (true).
			if (cancellationSignal.isCanceled()) {
				callback.onLayoutCancelled();
				return;
			}
			PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
			callback.onLayoutFinished(pdi, true);
		}


	};

	/**
	 * Opens the list that matches the chosen report: positions 1 and 4 pick a party, 0, 2, 3 and 5
	 * a customer, and 6 to 8 a product. With no report chosen it only shows a toast. Each list
	 * gets NeedResult set to true, and the reply comes back through onActivityResult with the
	 * matching request code.
	 */
	private void selectName() {
		Intent intent;

		switch (selectedPosition) {
			case 1:
			case 4:
				intent = new Intent(getApplicationContext(), PartyListActivity.class);
				intent.putExtra("NeedResult", true);
				startActivityForResult(intent, REQUEST_CODE_PARTY);
				break;
			case 0:
			case 2:
			case 3:
			case 5:
				intent = new Intent(getApplicationContext(), CustomerListActivity.class);
				intent.putExtra("NeedResult", true);
				startActivityForResult(intent, REQUEST_CODE_CUSTOMER);
				break;

			case 6:
			case 7:
			case 8:
				intent = new Intent(getApplicationContext(), ProductListActivity.class);
				intent.putExtra("NeedResult", true);
				startActivityForResult(intent, REQUEST_CODE_ITEM);
				break;

			default:
				Toast.makeText(getApplicationContext(), "Please select report type.", Toast.LENGTH_LONG).show();
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_CUSTOMER) {
			if (resultCode == RESULT_FIRST_USER) {
				Customer customerParty = CustomerListActivity.currentCustomer;
				Log.d(TAG, "++++selected customer=" + customerParty);
				etName.setText(customerParty.getCustomerName());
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
				Item selectedItem = ProductListActivity.selectedItem;
				Log.d(TAG, "++++selectedItem =" + selectedItem);
				etName.setText(selectedItem.getName());
			} else {
				Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Fetches report rows from the server for the chosen report and date range. selectedPosition
	 * maps to the request type: 0 gives 1, 1 gives 2, 2 gives 9, 3 gives 7 and 4 gives 8, and any
	 * other position keeps 0. The name is sent only when it is not blank.
	 */
	private void generateReportOnline() {
		int type = 0;
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Getting report data...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		switch (selectedPosition) {
			case 0:
				type = 1;
				break;
			case 1:
				type = 2;
				break;
			case 2:
				type = 9;
				break;
			case 3:
				type = 7;
				break;
			case 4:
				type = 8;
				break;
		}
		final Activity activity = this;
		String name = etName.getText().toString();
		GeneralRequest genReportRequest = new GeneralRequest();
		genReportRequest.setRegId(Util.getRegId());
		genReportRequest.setType(type);
		genReportRequest.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
		genReportRequest.setToDate(Util.getDateWithTimeFormatForServer(endDate));
		if (!name.trim().isEmpty()) {
			genReportRequest.setName(name);
		}
		// The request runs on the io scheduler and its callbacks run on the main thread, so they
		// may update views and start the AsyncTask.
		APIClient.getInstance().create(APIInterface.class).getGenReport(genReportRequest).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<TaxReportResponse>() {

			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(TaxReportResponse response) {
				Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMsg());
				// The returned rows are stored in the activity's recordList before
				// PdfGenerationTaskForOnline starts, because that task reads this field.
				if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
					recordList = response.getRecordList();
					progressDialog.dismiss();
					new PdfGenerationTaskForOnline().execute();

				} else {
					progressDialog.dismiss();
					Util.displayPopup(activity, getString(R.string.error_title), "Not able to get report data. Please try again.");
				}


			}

			@Override
			public void onError(Throwable e) {
				progressDialog.dismiss();
				e.printStackTrace();
				// An IOException gets the internet error text; any other error gets the generic
				// message.
				if (e instanceof IOException) {
					Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
				} else {
					Util.displayPopup(activity, getString(R.string.error_title), "Not able to get report data. Please try again.");
				}
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Offline export: queries rows, writes them to an .xls file, then runs the action in
	 * actionType and refreshes the on-screen report. Its own recordList shadows the activity field
	 * until onPostExecute copies it across.
	 */
	protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(GeneralExcelReportActivity.this);
		String name;
		ArrayList<TaxPdfReport.Record> recordList;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Generating report...");
			dialog.setCancelable(false);
			dialog.show();
			// The name and report texts are read on the UI thread before the background work
			// starts.
			name = etName.getText().toString();

			String createdOn = "";
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			createdOn = "" + sdf.format(Calendar.getInstance().getTime());

			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + createdOn;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :" + Util.getDateString(endDate);

			System.out.println("++++recordList=" + recordList);
			System.out.println("++++report.recordList=" + report.recordList);

		}

		@Override
		protected String doInBackground(Void... params) {
			recordList = new ArrayList<TaxPdfReport.Record>();
			MyDataSource myDataSourceItem = new MyDataSource(getApplicationContext());
			myDataSourceItem.open();
			System.out.println("++++" + startDate + " " + endDate);

			// Each case fixes the PDF column layout and report kind along with the query, and the
			// payment cases pass the spinner index as a filter. An unknown position leaves the
			// list empty and keeps the earlier layout.
			switch (selectedPosition) {
				case 0:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;
					recordList = myDataSourceItem.getAllNewSaleBetweenDateWithName(startDate, endDate, name);
					break;

				case 1:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;
					recordList = myDataSourceItem.getAllNewPurchaseBetweenDateWithName(startDate, endDate, name);
					break;

				case 2:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;
					recordList = myDataSourceItem.getAllNewOrderBetweenDateWithName(startDate, endDate, name);
					break;


				case 3:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					recordList = myDataSourceItem.getAllPaymentDetailsSaleBetweenDateWithName(startDate, endDate, name, spinner.getSelectedItemPosition());
					break;
				case 4:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					recordList = myDataSourceItem.getAllPaymentDetailsBetweenDateWithName(startDate, endDate, name, spinner.getSelectedItemPosition());
					break;

				case 5:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					recordList = myDataSourceItem.getAllPaymentDetailsOrderBetweenDateWithName(startDate, endDate, name, spinner.getSelectedItemPosition());
					break;
				case 6:
					columnX = columnXItems;
					reportType = REPORT_ITEM;
					recordList = myDataSourceItem.getAllItemPurchaseBetweenDateWithNamePDF(startDate, endDate, name);
					break;
				case 7:
					columnX = columnXItems;
					reportType = REPORT_ITEM;
					recordList = myDataSourceItem.getAllItemSaleBetweenDateWithName(startDate, endDate, name);
					break;
				case 8:
					columnX = columnXItems;
					reportType = REPORT_ITEM;
					recordList = myDataSourceItem.getAllItemOrderBetweenDateWithName(startDate, endDate, name);
					break;

				default:
					break;

			}
			myDataSourceItem.close();

			// onProgressUpdate is called directly rather than through publishProgress, so the call
			// is posted to the UI thread to change the dialog text.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					onProgressUpdate();
				}
			});

			// The file name comes from the current time with underscores in the time part, as in
			// Report-on-dd-MM-yyyy HH_mm_ss.xls with the fields filled in, so names differ from
			// one second to the next.
			SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH_mm_ss");
			String format = s.format(Calendar.getInstance().getTime());
			excelFilename = "Report-on-" + format + ".xls";
			File sdCard = Environment.getExternalStorageDirectory();

			path = "/sdcard/ManageAnyBusiness/Reports/";
			System.out.println("+++++++++++path=" + path);

			// report also gets the rows here, so createPDF can draw them when printing.
			report.recordList = recordList;

			try {
				// A true result returns the full file path. A false result or an exception returns
				// null, which onPostExecute treats as failure.
				if (new ExcelUtil(recordList).createExcelFile(getApplicationContext(), path, excelFilename)) {

					return path + "/" + excelFilename;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.setMessage("Creating Excel...");
				}
			});
		}

		@Override
		protected void onPostExecute(String file) {
			// On success the chosen action runs after a 50 ms pause on the UI thread; on failure
			// only a toast is shown. The on-screen report is refreshed in both cases.
			if (file != null) {
				Toast.makeText(getApplicationContext(), "Report saved :" + file, Toast.LENGTH_LONG).show();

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

				}

			} else {
				Toast.makeText(getApplicationContext(), "Error in Invoice creation" + file, Toast.LENGTH_LONG).show();
			}
			// The list and the header labels read from this copy. Record 0 supplies the labels, so
			// the list must hold at least the title row.
			GeneralExcelReportActivity.this.recordList = recordList;

			// Bill and payment reports stack columns 1 and 2, and columns 3 and 4, into two
			// labels. Item reports stack 2 with 3, 5 with 6 and 7 with 8, leaving column 4 out of
			// the labels.
			if (reportType == REPORT_BILL || reportType == REPORT_PAYMENT) {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n" + recordList.get(0).getColumnValue(2));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(3) + "\n" + recordList.get(0).getColumnValue(4));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));

			} else {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n" + recordList.get(0).getColumnValue(3));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n" + recordList.get(0).getColumnValue(6));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n" + recordList.get(0).getColumnValue(8));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
			}

			report.recordList = recordList;

			String createdOn = "";
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			createdOn = "" + sdf.format(Calendar.getInstance().getTime());

			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + createdOn;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :" + Util.getDateString(endDate);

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
	 * Online counterpart of PdfGenerationTask. Rows come from the activity's recordList set by the
	 * server response, so the switch only fixes the column layout and report kind. Positions
	 * outside 0 to 4 keep the layout and kind of the previous run, and the database is opened and
	 * closed without a query.
	 */
	protected class PdfGenerationTaskForOnline extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(GeneralExcelReportActivity.this);
		String name;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Generating report...");
			dialog.setCancelable(false);
			dialog.show();
			name = etName.getText().toString();

			String createdOn = "";
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			createdOn = "" + sdf.format(Calendar.getInstance().getTime());

			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + createdOn;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :" + Util.getDateString(endDate);

			System.out.println("++++recordList=" + recordList);
			System.out.println("++++report.recordList=" + report.recordList);

		}

		@Override
		protected String doInBackground(Void... params) {
			MyDataSource myDataSourceItem = new MyDataSource(getApplicationContext());
			myDataSourceItem.open();
			System.out.println("++++" + startDate + " " + endDate);

			switch (selectedPosition) {
				case 0:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;

					break;

				case 1:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;

					break;

				case 2:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;

					break;


				case 3:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					break;
				case 4:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					break;
				default:
					break;

			}
			myDataSourceItem.close();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					onProgressUpdate();
				}
			});

			SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH_mm_ss");
			String format = s.format(Calendar.getInstance().getTime());
			excelFilename = "Report-on-" + format + ".xls";
			File sdCard = Environment.getExternalStorageDirectory();

			path = "/sdcard/ManageAnyBusiness/Reports/";
			System.out.println("+++++++++++path=" + path);

			report.recordList = recordList;

			try {
				if (new ExcelUtil(recordList).createExcelFile(getApplicationContext(), path, excelFilename)) {

					return path + "/" + excelFilename;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.setMessage("Creating Excel...");
				}
			});
		}

		@Override
		protected void onPostExecute(String file) {
			if (file != null) {
				Toast.makeText(getApplicationContext(), "Report saved :" + file, Toast.LENGTH_LONG).show();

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

				}

			} else {
				Toast.makeText(getApplicationContext(), "Error in report creation" + file, Toast.LENGTH_LONG).show();
			}

			// Same label mapping as the offline export, reading the rows the server returned.
			if (reportType == REPORT_BILL || reportType == REPORT_PAYMENT) {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n" + recordList.get(0).getColumnValue(2));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(3) + "\n" + recordList.get(0).getColumnValue(4));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));

			} else {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n" + recordList.get(0).getColumnValue(3));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n" + recordList.get(0).getColumnValue(6));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n" + recordList.get(0).getColumnValue(8));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
			}

			report.recordList = recordList;

			String createdOn = "";
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			createdOn = "" + sdf.format(Calendar.getInstance().getTime());

			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + createdOn;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :" + Util.getDateString(endDate);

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
	 * Offline view-only load: runs the same queries as PdfGenerationTask but writes no file and
	 * ignores actionType. onPostExecute fills the labels and the list and hands the rows to report
	 * for later printing.
	 */
	protected class ReportGenerationTask extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(GeneralExcelReportActivity.this);
		String name;
		ArrayList<TaxPdfReport.Record> recordList;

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
			MyDataSource myDataSourceItem = new MyDataSource(getApplicationContext());
			myDataSourceItem.open();
			System.out.println("++++" + startDate + " " + endDate);

			switch (selectedPosition) {
				case 0:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;
					recordList = myDataSourceItem.getAllNewSaleBetweenDateWithName(startDate, endDate, name);
					break;

				case 1:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;
					recordList = myDataSourceItem.getAllNewPurchaseBetweenDateWithName(startDate, endDate, name);
					break;

				case 2:
					columnX = columnXInvoice;
					reportType = REPORT_BILL;
					recordList = myDataSourceItem.getAllNewOrderBetweenDateWithName(startDate, endDate, name);
					break;


				case 3:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					recordList = myDataSourceItem.getAllPaymentDetailsSaleBetweenDateWithName(startDate, endDate, name, spinner.getSelectedItemPosition());
					break;
				case 4:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					recordList = myDataSourceItem.getAllPaymentDetailsBetweenDateWithName(startDate, endDate, name, spinner.getSelectedItemPosition());
					break;

				case 5:
					columnX = columnXPayment;
					reportType = REPORT_PAYMENT;
					recordList = myDataSourceItem.getAllPaymentDetailsOrderBetweenDateWithName(startDate, endDate, name, spinner.getSelectedItemPosition());
					break;
				case 6:
					columnX = columnXItems;
					reportType = REPORT_ITEM;
					recordList = myDataSourceItem.getAllItemPurchaseBetweenDateWithNamePDF(startDate, endDate, name);
					break;
				case 7:
					columnX = columnXItems;
					reportType = REPORT_ITEM;
					recordList = myDataSourceItem.getAllItemSaleBetweenDateWithName(startDate, endDate, name);
					break;
				case 8:
					columnX = columnXItems;
					reportType = REPORT_ITEM;
					recordList = myDataSourceItem.getAllItemOrderBetweenDateWithName(startDate, endDate, name);
					break;

				default:
					break;

			}
			myDataSourceItem.close();
			Log.d(TAG, "====recordList size=" + recordList.size());
			return null;
		}

		@Override
		protected void onPostExecute(String file) {
			GeneralExcelReportActivity.this.recordList = recordList;

			if (reportType == REPORT_BILL || reportType == REPORT_PAYMENT) {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n" + recordList.get(0).getColumnValue(2));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(3) + "\n" + recordList.get(0).getColumnValue(4));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));

			} else {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n" + recordList.get(0).getColumnValue(3));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n" + recordList.get(0).getColumnValue(6));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n" + recordList.get(0).getColumnValue(8));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
			}

			Log.d(TAG, "====333recordList size=" + recordList.size());
			// Rows are stored both through the setter and through the field; createPDF reads them
			// back through getRecordList.
			report.setRecordList(recordList);

			report.recordList = recordList;
			Log.d(TAG, "====report.recordList size=" + report.recordList.size());

			String createdOn = "";
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			createdOn = "" + sdf.format(Calendar.getInstance().getTime());

			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + createdOn;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :" + Util.getDateString(endDate);

			System.out.println("++++recordList=" + recordList);
			System.out.println("++++report.recordList=" + report.recordList);
			adapterItems.resetItems();
			adapterItems.notifyDataSetChanged();
			if (report.recordList.size() < 1) {
				Toast.makeText(getApplicationContext(), "No record available", Toast.LENGTH_LONG).show();
				return;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * Lists the report names in the selection dialog. rowTitles captures reportList when the
	 * adapter is made, after onCreate has loaded it.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rowTitles = reportList;

		public CustomDialogAdapter() {
		}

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
		public View getView(final int position, View row, ViewGroup parent) {

			row = View.inflate(GeneralExcelReportActivity.this, R.layout.custom_dialog_row, null);

			TextView tvRowTitle = (TextView) row.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(rowTitles[position]);
			// The title is made non-focusable so taps reach the ListView's item click listener in
			// selectReport.
			tvRowTitle.setFocusable(false);


			return row;
		}
	}

	/**
	 * Rows shown on screen: record 0 holds the column titles and the last record the totals. The
	 * tasks and the server callback write it, and MyAdapterItemList reads it.
	 */
	ArrayList<TaxPdfReport.Record> recordList = new ArrayList<TaxPdfReport.Record>();
	/**
	 * Rows plus header texts that createPDF and generateHeader draw from.
	 */
	public TaxPdfReport report = new TaxPdfReport();

	/**
	 * Shows recordList without its title row: list position p displays record p + 1, and the last
	 * position is the totals row. Example: five records (titles, three rows, totals) give a count
	 * of 4, with positions 0 to 2 numbered 1 to 3 and position 3 drawn bold as totals.
	 */
	public class MyAdapterItemList extends BaseAdapter {
		public MyAdapterItemList() {
		}

		/**
		 * Only notifies the list; callers then notify it again.
		 */
		public void resetItems() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// first record holds the column titles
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
		public View getView(int position, View row, ViewGroup parent) {

			// Each call inflates a fresh row. The guard leaves it unfilled when recordList holds
			// no data rows.
			row = View.inflate(GeneralExcelReportActivity.this, R.layout.tax_report_item_list_row, null);
			if (getCount() != 0 && recordList.size() > 1) {

				TextView tvColumn0 = (TextView) row.findViewById(R.id.tvColumn0);
				if (position == getCount() - 1) {
					tvColumn0.setText("");
				} else {
					tvColumn0.setText("" + (position + 1));

				}
				tvColumn0.setFocusable(false);
				TextView tvColumn1 = (TextView) row.findViewById(R.id.tvColumn1);

				TextView tvColumn2 = (TextView) row.findViewById(R.id.tvColumn2);
				TextView tvColumn3 = (TextView) row.findViewById(R.id.tvColumn3);
				TextView tvColumn4 = (TextView) row.findViewById(R.id.tvColumn4);
				TextView tvColumn5 = (TextView) row.findViewById(R.id.tvColumn5);
				// Bill rows show the name with the invoice number, and column 3 with the quantity.
				// Payment rows show the name with GSTIN, and column 3 with the date. Item rows
				// show quantity with rate, column 5 with discount and column 7 with GST. Columns 5
				// to 7, or 9 for items, fill the remaining cells.
				if (reportType == REPORT_BILL) {
					tvColumn1.setText(recordList.get(position + 1).getColumnValue(1) + "\nInvoice#:" + recordList.get(position + 1).getColumnValue(2));
					tvColumn1.setFocusable(false);
					tvColumn2.setText(recordList.get(position + 1).getColumnValue(3) + "\nQty:" + recordList.get(position + 1).getColumnValue(4));
					tvColumn2.setFocusable(false);
					tvColumn3.setText("" + recordList.get(position + 1).getColumnValue(5));
					tvColumn3.setFocusable(false);
					tvColumn4.setText("" + recordList.get(position + 1).getColumnValue(6));
					tvColumn4.setFocusable(false);
					tvColumn5.setText("" + recordList.get(position + 1).getColumnValue(7));


				} else if (reportType == REPORT_PAYMENT) {
					tvColumn1.setText(recordList.get(position + 1).getColumnValue(1) + "\nGSTIN: " + recordList.get(position + 1).getColumnValue(2));
					tvColumn1.setFocusable(false);
					tvColumn2.setText(recordList.get(position + 1).getColumnValue(3) + "\nDate:" + recordList.get(position + 1).getColumnValue(4));
					tvColumn2.setFocusable(false);
					tvColumn3.setText("" + recordList.get(position + 1).getColumnValue(5));
					tvColumn3.setFocusable(false);
					tvColumn4.setText("" + recordList.get(position + 1).getColumnValue(6));
					tvColumn4.setFocusable(false);
					tvColumn5.setText("" + recordList.get(position + 1).getColumnValue(7));

				} else {
					tvColumn1.setText("" + recordList.get(position + 1).getColumnValue(1));
					tvColumn1.setFocusable(false);
					tvColumn2.setText("Qty:" + recordList.get(position + 1).getColumnValue(2) + "\nRate:" + recordList.get(position + 1).getColumnValue(3));
					tvColumn2.setFocusable(false);
					tvColumn3.setText(recordList.get(position + 1).getColumnValue(5) + "\nDis: " + recordList.get(position + 1).getColumnValue(6));
					tvColumn3.setFocusable(false);
					tvColumn4.setText(recordList.get(position + 1).getColumnValue(7) + "\nGST: " + recordList.get(position + 1).getColumnValue(8));
					tvColumn4.setFocusable(false);

					tvColumn5.setText("" + recordList.get(position + 1).getColumnValue(9));
				}
				tvColumn5.setFocusable(false);

				// last row holds the totals
				if (position == getCount() - 1) {
					// Totals are bold. The second cell keeps only column 1, and the third is
					// blanked except for item reports, which keep the quantity total.
					tvColumn0.setTypeface(null, Typeface.BOLD);
					tvColumn1.setTypeface(null, Typeface.BOLD);
					tvColumn2.setTypeface(null, Typeface.BOLD);
					tvColumn3.setTypeface(null, Typeface.BOLD);
					tvColumn4.setTypeface(null, Typeface.BOLD);
					tvColumn5.setTypeface(null, Typeface.BOLD);
					tvColumn1.setText("" + recordList.get(position + 1).getColumnValue(1));
					if (reportType != REPORT_ITEM) {
						tvColumn2.setText("");
					} else {
						tvColumn2.setText("Qty:" + recordList.get(position + 1).getColumnValue(2));
					}
				} else {
					tvColumn0.setTypeface(null, Typeface.NORMAL);
					tvColumn1.setTypeface(null, Typeface.NORMAL);
					tvColumn2.setTypeface(null, Typeface.NORMAL);
					tvColumn3.setTypeface(null, Typeface.NORMAL);
					tvColumn4.setTypeface(null, Typeface.NORMAL);
					tvColumn5.setTypeface(null, Typeface.NORMAL);
				}

			}
			return row;
		}

	}
}
