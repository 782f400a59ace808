/*
 * Lets the user choose a report, a date range and an optional customer, party or item name, then
 * lists the matching rows on screen or draws them with iText into a PDF that is opened, printed or
 * shared. Offline, AsyncTasks query MyDataSource. Online, a Retrofit call through RxJava returns
 * the rows, and a task only writes the PDF. Click handlers, the date picker and the report dialog
 * fill shared fields (selectedPosition, startDate, endDate, actionType) that the tasks read. The
 * tasks set textColumns, reportType, recordList, path and pdfFilename, which drawing, the list
 * adapter and the follow-up actions then use.
 */
package com.app.vs.software.manageanybusiness.reports.pdf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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

/**
 * One onClick handles every button and field. The report list and the payment options stay hidden
 * until a report is shown or a payment report is chosen.
 */
public class GeneralPdfReportActivity extends Activity implements View.OnClickListener {

	/**
	 * Titles of the selectable reports. A tapped index becomes selectedPosition, which the query
	 * switches, the name picker and the server type mapping all read by position. Reordering the
	 * resource arrays therefore changes which report each position runs.
	 */
	public String[] reportList;
	Spinner spinner;
	private final static String TAG = "PdfReportBaseActivity";
	LinearLayout llPaymentOptions;
	EditText etName, etBillDate, etDueDate;
	LinearLayout llReport;
	/**
	 * Row count of the list being drawn, set at the start of createPDF. generateDetail compares
	 * against TOTAL_ROWS - 1 to find the totals row.
	 */
	private int TOTAL_ROWS = 0;
	TextView tvSelectedParty, tvReportPath;
	/**
	 * Headings above the on-screen list, filled from record row 0 when a task finishes.
	 */
	TextView tvLabelColumn0, tvLabelColumn1, tvLabelColumn2, tvLabelColumn3, tvLabelColumn4,
			tvLabelColumn5;
	ListView lvItemList;
	MyAdapterItemList adapterItems;
	/**
	 * Codes passed to startActivityForResult in selectName and matched again in onActivityResult.
	 */
	private final int REQUEST_CODE_PARTY = 1, REQUEST_CODE_CUSTOMER = 2, REQUEST_CODE_ITEM = 3;
	/**
	 * Layout families chosen by the tasks from selectedPosition. They decide which record columns
	 * go into the heading labels and list rows.
	 */
	private final int REPORT_ITEM = 1, REPORT_PAYMENT = 2, REPORT_BILL = 3;
	private int reportType;
	/**
	 * Selects which field the shared date listener writes: true for the bill-date button, the
	 * start of the range; false for the due-date button, the end. It must be set before the picker
	 * opens, because both the dialog title and onDateSet read it.
	 */
	boolean isBillDate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window features before any content is added, so this call comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generate_general_report_screen);

		// The online build and the offline build offer different report title arrays.
		if (Util.isAppTypeOnline()) {
			reportList = getResources().getStringArray(R.array.reports);
		} else {
			reportList = getResources().getStringArray(R.array.reportsOffline);
		}

		llReport = (LinearLayout) findViewById(R.id.llReport);
		// INVISIBLE rather than GONE keeps the space reserved in the layout while the panels are
		// hidden.
		llReport.setVisibility(View.INVISIBLE);

		llPaymentOptions = (LinearLayout) findViewById(R.id.llPaymentOptions);
		llPaymentOptions.setVisibility(View.INVISIBLE);

		spinner = (Spinner) findViewById(R.id.spinnerOptions);
		// The payment queries take this spinner's position, not its text, as their payment filter.
		// The order of the resource entries therefore matters.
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

		// Both ends of the range start at today. The end is moved forward by one day minus one
		// millisecond (86,399,999 ms), so a range starting and ending on the same day spans that
		// whole day when getDateValue returns the day's first instant.
		etDueDate.setText(Util.getTodayDateString());
		startDate = Util.getDateValue(Util.getTodayDateString());

		etBillDate.setText(Util.getTodayDateString());
		endDate = Util.getDateValue(Util.getTodayDateString())
				+ ((TimeUnit.DAYS.toMillis(1) - 1));

		tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
		tvReportPath = (TextView) findViewById(R.id.tvReportPath);
		tvReportPath.setVisibility(View.INVISIBLE);
		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);
		// Loads the shop name, GSTIN and address that generateHeader prints at the top of every
		// PDF page.
		setShopProfileData();
	}

	/**
	 * Shows the report titles in a dialog. The tapped position becomes selectedPosition, and its
	 * title appears in tvSelectedParty. The name in etName is not cleared, so a name picked for an
	 * earlier report stays.
	 */
	public void selectReport() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		lvDialog.setAdapter(new CustomDialogAdapter());
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				selectedPosition = pos;
				tvSelectedParty.setText(reportList[selectedPosition]);
				// The payment option spinner is shown for positions 3, 4 and 5, whose payment
				// queries take its current position.
				if (selectedPosition == 3 || selectedPosition == 4 || selectedPosition == 5)
					llPaymentOptions.setVisibility(View.VISIBLE);
				else
					llPaymentOptions.setVisibility(View.INVISIBLE);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the chosen report on screen. Online, actionType is set to -1 so the PDF task that
	 * follows the server call matches none of the print, save or share cases. Offline,
	 * ReportGenerationTask only queries rows and fills the list, with no file written.
	 */
	public void configureReportData() {
		llReport.setVisibility(View.VISIBLE);
		if (Util.isAppTypeOnline()) {
			actionType = -1;
			generateReportOnline();
		} else
			new ReportGenerationTask().execute();
	}

	
	@Override
	public void onClick(View v) {
		// Each click first hides the saved-path line and the on-screen report. Results from the
		// previous run vanish before anything new is requested.
		tvReportPath.setVisibility(View.INVISIBLE);
		llReport.setVisibility(View.INVISIBLE);
		Log.d(TAG, "====startDate:" + Util.getDateString(startDate));
		Log.d(TAG, "====endDate:" + Util.getDateString(endDate));

		switch (v.getId()) {
		case R.id.btnOldPurchase:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			reset();
			break;

		// The show, save, print and share buttons all refuse with a toast while selectedPosition
		// is -1, meaning no report is chosen.
		case R.id.btnPayment:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			if (selectedPosition == -1)
				Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG)
						.show();
			else
				configureReportData();
			break;

		// Save, print and share differ only in the actionType they store. The PDF task reads
		// actionType after the file is written to decide what to do with it.
		case R.id.imgBtnSave:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			if (selectedPosition == -1)
				Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG)
						.show();
			else {
				actionType = ACTION_TYPE_SAVE;
				generateReport();
			}
			break;

		case R.id.imgBtnPrint:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			if (selectedPosition == -1)
				Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG)
						.show();
			else {
				actionType = ACTION_TYPE_PRINT;
				generateReport();
			}
			break;

		case R.id.imgBtnShare:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			if (selectedPosition == -1)
				Toast.makeText(getApplicationContext(), "Please select report.", Toast.LENGTH_LONG)
						.show();
			else {
				actionType = ACTION_TYPE_SHARE;
				generateReport();
			}
			break;

		// Back and cancel fall through to the same close.
		case R.id.imgBtnBack:
		case R.id.btnCancel:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			finish();
			break;

		// isBillDate has to be set before showDatePickerDialog, which uses it for the title, and
		// before onDateSet, which uses it to choose the field.
		case R.id.imgBtnBillDate:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			isBillDate = true;
			showDatePickerDialog(v);
			break;

		case R.id.imgBtnDueDate:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			isBillDate = false;
			showDatePickerDialog(v);
			break;

		case R.id.rlSelectParty:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			selectReport();

			break;
		// Tapping either the name field or its caption opens the list that matches the chosen
		// report.
		case R.id.etName:
		case R.id.tvName:
			Util.hideSoftKeyboard(GeneralPdfReportActivity.this);
			selectName();
			break;
		}

	}

	/**
	 * Online, the rows come from the server and PdfGenerationTaskForOnline writes the file.
	 * Offline, PdfGenerationTask both queries the database and writes the file.
	 */
	private void generateReport() {
		if (Util.isAppTypeOnline())
			generateReportOnline();
		else
			new PdfGenerationTask().execute();
	}

	/**
	 * One listener serves both date buttons. isBillDate decides whether a picked date becomes the
	 * start or the end of the range.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// DatePicker months start at 0, hence the +1. Day and month are zero-padded into
			// dd/MM/yyyy; for example, day 5 with month index 2 gives "05/03/" followed by the
			// year. The variable date ends up holding the whole date string.
			selectedMonth = selectedMonth + 1;
			String date = "";
			String month = "";

			if (selectedDay < 10)
				date = "0" + selectedDay;
			else
				date = "" + selectedDay;

			if (selectedMonth < 10) {
				month = "0" + selectedMonth;
				date = date + "/" + month;
			} else
				date = date + "/" + selectedMonth;

			date = date + "/" + selectedYear;
			// The bill date sets startDate as picked. The due date sets endDate, extended to the
			// day's last millisecond as in onCreate.
			if (isBillDate == true) {
				etBillDate.setText(date);
				startDate = Util.getDateValue(date);
			} else {
				etDueDate.setText(date);
				endDate = Util.getDateValue(date) + ((TimeUnit.DAYS.toMillis(1) - 1));
			}
		}
	};

	/**
	 * Opens a picker preset to today in the default time zone, not to the date already in the
	 * field. Any failure is only printed.
	 */
	public void showDatePickerDialog(View v) {
		try {
			final Calendar c = Calendar.getInstance(TimeZone.getDefault());
			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH);
			int mDay = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, mYear, mMonth,
					mDay);
			dialog.setCancelable(false);
			if (isBillDate == true)
				dialog.setTitle(getResources().getString(R.string.selectBillDate));
			else
				dialog.setTitle(getResources().getString(R.string.selectDueDate));

			dialog.show(); // show the dialog
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the form to its start state: no report, both dates today, no name. Setting
	 * selectedPosition back to -1 makes the action buttons refuse until a report is chosen again.
	 */
	private void reset() {

		tvSelectedParty.setText("");
		etDueDate.setText(Util.getTodayDateString());
		startDate = Util.getDateValue(Util.getTodayDateString());

		etBillDate.setText(Util.getTodayDateString());
		endDate = Util.getDateValue(Util.getTodayDateString())
				+ ((TimeUnit.DAYS.toMillis(1) - 1));

		etName.setText("");
		tvReportPath.setVisibility(View.INVISIBLE);
		selectedPosition = -1;
	}

	/**
	 * Gap in points between a column boundary and the line or text placed against it. It also
	 * widens the outer box and the horizontal rules by this amount.
	 */
	public int lineMargin = 2;

	/**
	 * Each time the screen returns, checks that the report directory exists and is writable, and
	 * shows a toast if not. Later file writes are still attempted either way.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		File mkDir = new File(DEFAULT_STORAGE_LOCATION);
		if (!mkDir.exists()) {
			try {
				// mkdirs creates any missing parent directories. A false result is turned into an
				// exception so both failure paths share one message.
				if (!mkDir.mkdirs())
					throw new IOException("mkdirs returned false");
			} catch (Exception e) {
				Log.e(TAG, "Manage Any Business app unable to create directory " + mkDir + ": " + e);
				Toast.makeText(
						getApplicationContext(),
						"Manage Any Business app was unable to create the directory " + mkDir
								+ " to save the report.", Toast.LENGTH_LONG).show();
				return;
			}
		} else if (!mkDir.canWrite()) {
			Log.e(TAG, "Manage Any Business app does not have write permission for directory: " + mkDir);
			Toast.makeText(
					getApplicationContext(),
					"Manage Any Business does not have write permission for the directory directory "
							+ mkDir + " to save the report.", Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * PDF geometry in points, with the origin at the bottom left. The table box runs from x 13 to
	 * 585 and from y 50 up to 50 + 660 = 710. These fields are declared before textColumns because
	 * field initializers run in order; the arrays would otherwise capture 0 for tableStart and
	 * tableEnd.
	 */
	int tableHeight = 660, tableStart = 13, tableEnd = 585;
	/**
	 * Holds the rows and the heading texts that createPDF draws. It is created in the instance
	 * initializer, and each task refills it.
	 */
	public TaxPdfReport report;
	private BaseFont boldFont, regularFont;

	/**
	 * Writes the report onto LETTER pages, placing everything at absolute coordinates through the
	 * direct content. Row 0, the headings, is drawn with the frame on each page. Rows 1 onward run
	 * 15 points apart from y 675 downward; once the next y would fall below 50, the page is
	 * numbered and a new one begun. From 675 down to 60 that gives 42 rows per page. Exceptions
	 * are only printed, and the document is closed in every case.
	 */
	private void createPDF(FileOutputStream mFileOutputStream) {
		pageNumber = 0;

		// Row text size is 7 points when isItemTax is set, otherwise 8. createContent reads it for
		// every cell.
		if (isItemTax)
			textRow = 7;
		else
			textRow = 8;

		PdfWriter writer = null;
		Document document = new Document();
		// create the fonts we will be using
		initializeFonts();
		try {
			writer = PdfWriter.getInstance(document, mFileOutputStream);
			document.addAuthor("ManageAnyBusiness");
			document.addCreationDate();
			document.addProducer();
			document.addCreator("app-vendor.example");
			document.addTitle("Report");

			// The page size is set before open so it applies to the first page.
			document.setPageSize(PageSize.LETTER);
			// Zero margins, because all text and lines are placed at absolute positions and never
			// flowed.
			document.setMargins(0, 0, 0, 0);
			document.open();
			PdfContentByte cb = writer.getDirectContent();

			System.out.println("++++report.getRecordList().size=" + report.getRecordList().size());
			TOTAL_ROWS = report.getRecordList().size();
			boolean isFirst = true;
			int rowNo = tableHeight;

			// Starts at 1 because row 0 is the headings row, redrawn with the frame whenever
			// isFirst is set. A list with fewer than two rows draws no table, only a page number.
			for (int i = 1; i < report.getRecordList().size(); i++) {
				System.out.println("++++report record=" + i);
				if (isFirst) {
					generateLayout(document, cb);
					generateHeader(document, cb);
					// Data rows start at y 675, below the rule at 690. The headings row goes at
					// 698, in the band between that rule and the box top at 710.
					rowNo = 15 + tableHeight;
					generateDetail(document, cb, 0, rowNo + 23);
					isFirst = false;
				}
				generateDetail(document, cb, i, rowNo);
				rowNo = rowNo - 15;

				// A page that reaches the bottom is numbered and closed here. The next iteration
				// redraws frame, page header and headings on the new page.
				if (rowNo < 50) {
					printPageNumber(cb);
					isFirst = true;
					document.newPage();
				}

			}
			// Numbers the last page. pageNumber counts the pages already numbered, so the label
			// shows pageNumber + 1.
			printPageNumber(cb);
		} catch (DocumentException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			document.close();
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * Draws one page's grid: the outer box, the rule under the headings row at y 690, and a
	 * vertical line at each inner boundary of textColumns. The first and last boundaries are
	 * skipped because the box edges already mark them. All segments are queued as a path and
	 * painted by the single stroke at the end.
	 */
	private void generateLayout(Document document, PdfContentByte cb) {
		try {
			cb.setLineWidth(1.0f);
			cb.rectangle(tableStart, 50, tableEnd - tableStart + lineMargin, tableHeight);
			cb.moveTo(tableStart, tableHeight + 30);
			cb.lineTo(tableEnd + lineMargin, tableHeight + 30);

			for (int i = 1; i < textColumns.length - 1; i++) {
				cb.moveTo(textColumns[i] + lineMargin, 50);
				cb.lineTo(textColumns[i] + lineMargin, tableHeight + 50);
			}
			cb.stroke();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws a full-width horizontal rule at the given height. generateDetail calls it twice to
	 * frame the totals row.
	 */
	private void drawTotalLine(Document document, PdfContentByte cb, int yDimension) {
		try {
			cb.setLineWidth(1.0f);
			cb.moveTo(tableStart, yDimension);
			cb.lineTo(tableEnd + lineMargin, yDimension);
			cb.stroke();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int textSmall = 8;
	/**
	 * Column boundaries in x for the current layout. Column j is right-aligned against boundary j
	 * + 1, so a record may have at most length - 1 columns. The tasks replace this with one of the
	 * three arrays below before createPDF runs; until then it holds the eleven-boundary item
	 * layout.
	 */
	int[] textColumns = { tableStart, 33, 135, 175, 235, 272, 345, 400, 465, 520, tableEnd };
	
	/**
	 * Nine boundaries give eight columns for bill and payment reports. The eleven boundaries of
	 * the item layout give ten.
	 */
	int[] textColumnsInvoice = { tableStart,33, 135, 215, 300, 370, 455, 520, tableEnd };
	int[] textColumnsPayment = { tableStart,33, 135, 215, 300, 370, 455, 520, tableEnd };
	int[] textColumnsItems = { tableStart, 33, 135, 175, 235, 272, 345, 400, 465, 520,tableEnd };

	/**
	 * Prints the heading block of a page. The shop name is centred, and the two address lines
	 * appear only when the first has more than two characters. Next come the report name beside
	 * the GSTIN, then the date range beside the creation time, at x 25 and 325. With yMaxUsing
	 * 763, these lines fall at y 763, 748, 739, 727 and 715.
	 */
	private void generateHeader(Document document, PdfContentByte cb) {
		try {
			createHeadings(cb, xMaxUsing / 2, yMaxUsing, shopName, textTitle, Element.ALIGN_CENTER);
			if (strAddress1 != null && strAddress1.length() > 2) {

				createHeadings(cb, xMaxUsing / 2, yMaxUsing - headTextMargingMax, strAddress1,
						textVerySmall, Element.ALIGN_CENTER);
				createHeadings(cb, xMaxUsing / 2, yMaxUsing - headTextMargingMin * 2, strAddress2,
						textVerySmall, Element.ALIGN_CENTER);
			}
			createHeadings(cb, 25, yMaxUsing - headTextMargingMin * 3,
					report.header, textNormal, Element.ALIGN_LEFT);
			createHeadings(cb, 325, yMaxUsing - headTextMargingMin * 3, GSTIN,
					textNormal, Element.ALIGN_LEFT);
			createHeadings(cb, 25, yMaxUsing - headTextMargingMin * 4,
					report.time, textNormal, Element.ALIGN_LEFT);
			createHeadings(cb, 325, yMaxUsing - headTextMargingMin * 4,
					report.createdOn, textNormal, Element.ALIGN_LEFT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws record i at baseline y. Rows 0 and TOTAL_ROWS - 1 are bold, and the totals row also
	 * gets rules 9 points above and 5 below its baseline. Column 1 is left-aligned 6 points inside
	 * its boundary. Every other column is right-aligned 2 points before the boundary to its right.
	 * On ordinary rows, column 0 prints the row index i instead of the stored value, giving serial
	 * numbers 1, 2, 3 and so on.
	 */
	private void generateDetail(Document document, PdfContentByte cb, int i, int y) {
		DecimalFormat df = new DecimalFormat("0.00");
		boolean isTotalRow = false;
		if (i == 0 || i == TOTAL_ROWS - 1)
			isTotalRow = true;
		if (i == TOTAL_ROWS - 1) {
			drawTotalLine(document, cb, y + 9);
			drawTotalLine(document, cb, y - 5);
		}
		try {
			Record record = report.getRecordList().get(i);
			int columnCount = record.size();
			for (int j = 0; j < columnCount; j++) {
				if (j == 1) {
					String value = record.getColumnValue(j);
					if (value != null && value.length() >= 18) {
						createContent(cb, textColumns[j] + (lineMargin * 3), y,value.substring(0, 18), Element.ALIGN_LEFT, isTotalRow);
						createContent(cb, textColumns[j] + (lineMargin * 3), y - 7,
								value.substring(18), Element.ALIGN_LEFT, isTotalRow);
					} else
						createContent(cb, textColumns[j] + (lineMargin * 3), y,
								record.getColumnValue(j), Element.ALIGN_LEFT, isTotalRow);
				} else if (j == 0 && !isTotalRow)
					createContent(cb, textColumns[j + 1] - lineMargin, y, "" + (i), Element.ALIGN_RIGHT,
							isTotalRow);
				else
					createContent(cb, textColumns[j + 1] - lineMargin, y, record.getColumnValue(j),
							Element.ALIGN_RIGHT, isTotalRow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Font sizes in points. textRow is overwritten by createPDF before each document.
	 */
	public int textNormal = 9, textTitle = 17, textLarge = 11, textRow = 8, textVerySmall = 8;
	/**
	 * Vertical steps between the heading lines, subtracted from yMaxUsing in generateHeader.
	 */
	public int headTextMargingMin = 12, headTextMargingMax = 15;
	/**
	 * Filled by setShopProfileData. Without a profile they stay empty, and the empty first address
	 * line makes generateHeader skip both address lines.
	 */
	String shopName = "", GSTIN = "", strAddress1 = "", strAddress2 = "";

	/**
	 * Writes one table cell in bold or regular at textRow size. A null value prints as an empty
	 * string. Each call opens and closes its own text block, because iText takes font and text
	 * only between beginText and endText.
	 */
	private void createContent(PdfContentByte cb, int x, int y, String text, int align,
			boolean isTotalRow) {
		cb.beginText();
		if (isTotalRow)
			cb.setFontAndSize(boldFont, textRow);
		else
			cb.setFontAndSize(regularFont, textRow);
		cb.showTextAligned(align, text != null ? text : "", x, y, 0);
		cb.endText();
	}

	/**
	 * Writes bold heading text at the given size. The text is trimmed, so it must not be null.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text, int size,
			int align) {
		cb.beginText();
		cb.setFontAndSize(boldFont, size);
		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();
	}

	private int pageNumber = 0;

	/**
	 * Writes "Page No." with the 1-based count at the bottom right, then advances the counter for
	 * the next page.
	 */
	private void printPageNumber(PdfContentByte cb) {
		cb.beginText();
		cb.setFontAndSize(boldFont, 8);
		cb.showTextAligned(Element.ALIGN_RIGHT, "Page No. " + (pageNumber + 1), 570, 25, 0);
		cb.endText();
		pageNumber++;
	}

	/**
	 * Regular 8-point text. Unlike the int overload, it trims the text and so does not accept
	 * null.
	 */
	private void createContent(PdfContentByte cb, float x, float y, String text, int align) {
		cb.beginText();
		cb.setFontAndSize(regularFont, 8);
		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();
	}

	/**
	 * Loads the built-in Helvetica and Helvetica Bold with Windows-1252 encoding, without
	 * embedding them in the file. On failure the trace is printed and the fonts keep their
	 * previous values, which are null on the first run.
	 */
	private void initializeFonts() {
		try {
			boldFont = BaseFont.createFont(BaseFont.HELVETICA_BOLD, "Cp1252", false);
			regularFont = BaseFont.createFont(BaseFont.HELVETICA, "Cp1252", false);

		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Values for actionType. It starts at -1, which matches none of them, so no follow-up runs.
	 */
	private static final int ACTION_TYPE_PRINT = 1;
	private static final int ACTION_TYPE_SAVE = 2;
	private static final int ACTION_TYPE_SHARE = 3;

	/**
	 * Fixed directory that the PDF tasks write into and onResume creates. The saved-path message
	 * also shows it.
	 */
	public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/Reports/";
	int actionType = -1;
	/**
	 * path and pdfFilename are set by a PDF task on its worker thread. Save, share and the print
	 * adapter read them later to find the last file written.
	 */
	public String path;
	String pdfFilename = "";

	/**
	 * Hands the last written file to the share helper.
	 */
	protected void shareInvoice() {
		Util.sharePdfFile(this, path + "/" + pdfFilename);
	}

	/**
	 * Opens the PDF just written and shows where it was saved. DEFAULT_STORAGE_LOCATION already
	 * ends with a slash, so the message joins it directly to the file name.
	 */
	protected void saveInvoice() {
		Util.openPdfFile(this, path + "/" + pdfFilename);
		tvReportPath.setVisibility(View.VISIBLE);
		tvReportPath.setText(getResources().getString(R.string.reportSavedOn) + " "
				+ DEFAULT_STORAGE_LOCATION + pdfFilename);
	}

	/**
	 * Passes printAdapter to the print framework. The adapter streams the file named by path and
	 * pdfFilename, so both must still point at the file just written. The toast appears at once,
	 * before any printing takes place.
	 */
	protected void printInvoice() {
		PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
		printManager.print(getString(R.string.app_name) + " Document", printAdapter, null);
		Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Serves an already finished PDF instead of drawing pages: onLayout reports a document with no
	 * page count, and onWrite copies the file.
	 */
	PrintDocumentAdapter printAdapter = new PrintDocumentAdapter() {

		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
				CancellationSignal cancellationSignal, WriteResultCallback callback) {
			// The requested page ranges are ignored. The whole file is copied in 1 KB chunks and
			// ALL_PAGES is reported. Any exception goes to onWriteFailed with its message.
			InputStream input = null;
			OutputStream output = null;

			try {

				input = new FileInputStream(path + "/" + pdfFilename);
				output = new FileOutputStream(destination.getFileDescriptor());

				byte[] buf = new byte[1024];
				int bytesRead;

				// read returns -1 at the end of the file, which ends the loop.
				while ((bytesRead = input.read(buf)) > 0) {
					output.write(buf, 0, bytesRead);
				}

				callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });

			} catch (FileNotFoundException ee) {
				ee.printStackTrace();
				callback.onWriteFailed(ee.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				callback.onWriteFailed(e.getMessage());
			} finally {
				// Both streams are closed whether the copy succeeded or failed. A stream that was
				// never opened is skipped.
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

		@Override
		public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
				CancellationSignal cancellationSignal, LayoutResultCallback callback,
				Bundle metadata) {
			// A cancelled layout has to be answered with onLayoutCancelled rather than with a
			// result.
			if (cancellationSignal.isCanceled()) {
				callback.onLayoutCancelled();
				return;
			}

			// No page count is set, so the framework counts the pages itself. Passing true reports
			// changed content, which makes it ask for a write.
			PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
					.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

			callback.onLayoutFinished(pdi, true);
		}
	};

	/**
	 * Reads the shop profile once per screen creation and builds the header strings. Without a
	 * profile, a toast asks for one and the strings stay empty.
	 */
	private void setShopProfileData() {
		MyDataSource ds = new MyDataSource(this);
		ds.open();
		ShopProfile profile = ds.getShopProfile();
		ds.close();

		if (profile == null) {
			Toast.makeText(getApplicationContext(), "Please set all details in Shop Profile",
					Toast.LENGTH_LONG).show();
			return;
		}

		shopName = profile.getSellerShopName();
		GSTIN = "GSTIN Number: " + profile.getGSTIN();
		Address address = profile.getAddress();
		// Joins building or area, city, state, zip code and phone into one line, which is then
		// split in two for the page header.
		String strAddress = address.getBuildingArea().trim() + ", " + address.getCity().trim() + ", " + address.getState().trim()
				+ "-" + address.getZipCode() + " "+getResources().getString(R.string.ph)
				+ profile.getMobileNumber();
		// split the address into two lines at a space near the middle
		int size = strAddress.length();
		// The cut goes at the first space at or after the middle. If that space is more than five
		// characters past the middle, the five positions from the middle backward are searched
		// instead, and the forward space is kept if none turns up. For a 41-character string the
		// middle is 20: a first space at 28 is 8 away, so positions 20 down to 16 are checked, and
		// a space at 17 becomes the cut. With no space after the middle, the cut falls right after
		// the middle character.
		int middle = size / 2;
		int finalMiddle = middle;
		for (int i = middle; i < size; i++) {
			if (strAddress.charAt(i) == ' ') {
				finalMiddle = i;
				break;
			}
		}

		if (finalMiddle - middle > 5)
			for (int i = middle; i > middle - 5; i--) {
				if (strAddress.charAt(i) == ' ') {
					finalMiddle = i;
					break;
				}
			}
		System.out.println("+++++strAddress=" + strAddress);
		// The space at the cut ends line one and is trimmed away, so line two begins right after
		// it.
		strAddress1 = strAddress.substring(0, finalMiddle + 1).trim();
		strAddress2 = strAddress.substring(finalMiddle + 1);
	}

	/**
	 * RESULT_FIRST_USER from a list activity means an entry was picked. The picked object is read
	 * from that activity's static field, not from the Intent, and only its name goes into etName.
	 * Any other result shows a toast and leaves the name as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_CUSTOMER) {
			if (resultCode == RESULT_FIRST_USER) {
				Customer customer = CustomerListActivity.currentCustomer;
				Log.d(TAG, "++++selected customer=" + customer);
				etName.setText(customer.getCustomerName());
			} else
				Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG)
						.show();
		} else if (requestCode == REQUEST_CODE_PARTY) {
			if (resultCode == RESULT_FIRST_USER) {
				Party party = PartyListActivity.currentParty;
				Log.d(TAG, "++++selected party=" + party);
				etName.setText(party.getSellerShopName());
			} else
				Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG)
						.show();
		} else if (requestCode == REQUEST_CODE_ITEM) {
			if (resultCode == RESULT_FIRST_USER) {
				Item selectedItem = ProductListActivity.selectedItem;
				Log.d(TAG, "++++selectedItem =" + selectedItem);
				etName.setText(selectedItem.getName());
			} else
				Toast.makeText(getApplicationContext(), "Name is not selected", Toast.LENGTH_LONG)
						.show();
		}
	}

	/**
	 * Opens the list that matches the chosen report: customers for positions 0, 2, 3 and 5,
	 * parties for 1 and 4, products for 6 to 8. NeedResult asks the list to return a choice. With
	 * no report chosen, or any other position, only a toast appears.
	 */
	private void selectName() {
		switch (selectedPosition) {
		case 0:
		case 2:
		case 3:
		case 5:
			Intent customerIntent = new Intent(getApplicationContext(), CustomerListActivity.class);
			customerIntent.putExtra("NeedResult", true);
			startActivityForResult(customerIntent, REQUEST_CODE_CUSTOMER);
			break;

		case 1:
		case 4:
			Intent partyIntent = new Intent(getApplicationContext(), PartyListActivity.class);
			partyIntent.putExtra("NeedResult", true);
			startActivityForResult(partyIntent, REQUEST_CODE_PARTY);
			break;

		case 6:
		case 7:
		case 8:

			Intent itemIntent = new Intent(getApplicationContext(), ProductListActivity.class);
			itemIntent.putExtra("NeedResult", true);
			startActivityForResult(itemIntent, REQUEST_CODE_ITEM);
			break;

		default:
			Toast.makeText(getApplicationContext(), "Please select report type.", Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	/**
	 * Fetches rows from the server for the selected report and date range, then starts
	 * PdfGenerationTaskForOnline, which writes the PDF and carries out actionType. The success,
	 * failure-status and error branches each dismiss the progress dialog.
	 */
	private void generateReportOnline() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Getting report data...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		// server side report type for the selected report
		int type = 0;
		// Positions with no case below keep type 0.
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

		String name = etName.getText().toString();
		GeneralRequest request = new GeneralRequest();
		request.setRegId(Util.getRegId());
		request.setType(type);
		request.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
		request.setToDate(Util.getDateWithTimeFormatForServer(endDate));
		// The name is sent only when it has non-blank text, so an empty field asks for all names.
		// When sent, it goes untrimmed.
		if (!name.trim().isEmpty())
			request.setName(name);

		// The network call runs on the io scheduler and the callbacks on the main thread, so
		// onNext can update views and start an AsyncTask directly.
		APIClient.getInstance().create(APIInterface.class).getGenReport(request)
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
				.subscribe(new Observer<TaxReportResponse>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(TaxReportResponse response) {
						Log.d(TAG, "onNext status:" + response.getStatus() + " message:"
								+ response.getMsg());
						// Only a status equal to STATUS_SUCCESS, ignoring case, is accepted. The
						// server's rows then replace recordList before the PDF task reads it.
						if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
							recordList = response.getRecordList();
							progressDialog.dismiss();
							new PdfGenerationTaskForOnline().execute();
						} else {
							progressDialog.dismiss();
							Util.displayPopup(GeneralPdfReportActivity.this,
									getString(R.string.error_title),
									"Not able to get report data. Please try again.");
						}
					}

					@Override
					public void onError(Throwable e) {
						progressDialog.dismiss();
						e.printStackTrace();
						// An IOException is reported as a connection problem. Any other error gets
						// the generic retry message.
						if (e instanceof IOException)
							Util.displayPopup(GeneralPdfReportActivity.this,
									getString(R.string.error_title),
									getString(R.string.error_msg_internet_error));
						else
							Util.displayPopup(GeneralPdfReportActivity.this,
									getString(R.string.error_title),
									"Not able to get report data. Please try again.");
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Range bounds in epoch milliseconds. They are set in onCreate, onDateSet and reset, and
	 * passed to the database queries and, formatted, to the server request.
	 */
	long startDate, endDate;
	/**
	 * Page extent in points: yMax is 793, and xMax comes from Util.
	 */
	public final int xMax = Util.xMax, yMax = 793, yMin = 10;
	public int pageMargin = 15, xMaxUsing, yMaxUsing;
	/**
	 * Chooses the 7-point row text in createPDF when true.
	 */
	private boolean isItemTax = false;

	{ // usable page area inside the margins
		// Runs after the field initializers above it and before the constructor body, so xMax and
		// pageMargin are already set. yMaxUsing comes to 793 - 30 = 763.
		xMaxUsing = xMax - pageMargin;
		yMaxUsing = yMax - pageMargin * 2;
		report = new TaxPdfReport();
	}
	
	/**
	 * -1 means no report is chosen.
	 */
	int selectedPosition = -1;

	/**
	 * Rows of the current report: row 0 holds the headings and the last row the totals. The list
	 * adapter reads this field directly. The offline tasks replace it when they finish, and the
	 * online path replaces it when the server answers.
	 */
	ArrayList<Record> recordList = new ArrayList<>();

	/**
	 * Offline path for save, print and share. It reads the inputs on the main thread, queries the
	 * database and writes the PDF on a worker thread, then carries out actionType and refreshes
	 * the labels and list.
	 */
	protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(GeneralPdfReportActivity.this);
		String name;
		// Task-local copies; published to the activity on the main thread in onPostExecute.
		ArrayList<Record> recordList = GeneralPdfReportActivity.this.recordList;
		int reportType = GeneralPdfReportActivity.this.reportType;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Generating report...");
			dialog.setCancelable(false);
			dialog.show();
			// The name is read here on the main thread because doInBackground must not touch
			// views.
			name = etName.getText().toString();

			String timeStamp = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(Calendar.getInstance().getTime());
			// The heading texts are set before the worker draws them, and set again in
			// onPostExecute.
			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + timeStamp;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
					+ Util.getDateString(endDate);
			System.out.println("++++recordList=" + recordList);
			System.out.println("++++report.recordList=" + report.recordList);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Starts from an empty list, so a position without a case yields no rows.
			recordList = new ArrayList<>();
			MyDataSource ds = new MyDataSource(getApplicationContext());
			ds.open();
			System.out.println("++++" + startDate + " " + endDate);
			switch (selectedPosition) {
			// sales report
			case 0:
				// textColumns is chosen here because createPDF, further down this method, lays the
				// columns out with it.
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				recordList = ds.getAllNewSaleBetweenDateWithName(startDate, endDate, name);
				break;

			// purchase report
			case 1:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				recordList = ds.getAllNewPurchaseBetweenDateWithName(startDate, endDate, name);
				break;

			case 2:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				recordList = ds.getAllNewOrderBetweenDateWithName(startDate, endDate, name);
				break;

			// payment sales
			case 3:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				// The spinner's current position is passed as the payment filter.
				recordList = ds.getAllPaymentDetailsSaleBetweenDateWithName(startDate, endDate,
						name, spinner.getSelectedItemPosition());
				break;

			case 4:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				recordList = ds.getAllPaymentDetailsBetweenDateWithName(startDate, endDate, name,
						spinner.getSelectedItemPosition());
				break;

			// order payment details
			case 5:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				recordList = ds.getAllPaymentDetailsOrderBetweenDateWithName(startDate, endDate,
						name, spinner.getSelectedItemPosition());
				break;

			// item report
			case 6:
				textColumns = textColumnsItems;
				reportType = REPORT_ITEM;
				recordList = ds.getAllItemPurchaseBetweenDateWithNamePDF(startDate, endDate, name);
				break;

			case 7:
				textColumns = textColumnsItems;
				reportType = REPORT_ITEM;
				recordList = ds.getAllItemSaleBetweenDateWithName(startDate, endDate, name);
				break;

			case 8:
				textColumns = textColumnsItems;
				reportType = REPORT_ITEM;
				recordList = ds.getAllItemOrderBetweenDateWithName(startDate, endDate, name);
				break;

			default:
				break;
			}
			ds.close();

			// Runs this task's own onProgressUpdate on the main thread to switch the dialog text
			// to the PDF stage. publishProgress is not used.
			runOnUiThread(new Runnable() {
				public void run() {
					onProgressUpdate();
				}
			});

			SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			// The file name carries the current time to the second. Two reports made in the same
			// second get the same name; createNewFile then leaves the existing file, and the
			// stream overwrites it.
			pdfFilename = "Report-on-" + sf.format(Calendar.getInstance().getTime()) + ".pdf";
			Environment.getExternalStorageDirectory();
			path = DEFAULT_STORAGE_LOCATION;
			System.out.println("+++++++++++path=" + path);

			// createPDF reads its rows through report, so the list is attached here before the
			// file is written.
			report.recordList = recordList;
			File file = new File(path, pdfFilename);
			try {
				file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				createPDF(fileOutputStream);
				fileOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				// A null result makes onPostExecute show the error toast instead of carrying out
				// the action.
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
				public void run() {
					dialog.setMessage("Creating PDF...");
				}
			});
		}

		@Override
		protected void onPostExecute(final String result) {
			// The worker's results become the activity's state here, on the main thread, before
			// the list is refreshed.
			GeneralPdfReportActivity.this.recordList = recordList;
			GeneralPdfReportActivity.this.reportType = reportType;

			if (result != null) {
				Toast.makeText(getApplicationContext(), "Report saved :" + result,
						Toast.LENGTH_LONG).show();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// -1 or any other value runs none of these cases, leaving only the file and the
				// toast.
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
			} else
				Toast.makeText(getApplicationContext(), "Error in Invoice creation" + result,
						Toast.LENGTH_LONG).show();

			// Row 0, the headings, fills the six on-screen labels. Bill and payment layouts pair
			// columns 1 with 2 and 3 with 4 on two-line labels. The item layout pairs 2 with 3, 5
			// with 6 and 7 with 8, and column 4 gets no label. At least one row is needed here.
			if (reportType == REPORT_BILL || reportType == REPORT_PAYMENT) {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n"
						+ recordList.get(0).getColumnValue(2));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(3) + "\n"
						+ recordList.get(0).getColumnValue(4));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));
			} else {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n"
						+ recordList.get(0).getColumnValue(3));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n"
						+ recordList.get(0).getColumnValue(6));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n"
						+ recordList.get(0).getColumnValue(8));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
			}
			report.recordList = recordList;
			String timeStamp = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(Calendar.getInstance().getTime());
			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + timeStamp;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
					+ Util.getDateString(endDate);
			System.out.println("++++recordList=" + recordList);
			System.out.println("++++report.recordList=" + report.recordList);
			// resetItems only notifies as well, so both calls just make the list re-read
			// recordList.
			adapterItems.resetItems();
			adapterItems.notifyDataSetChanged();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Writes the PDF from the rows the server returned. Unlike the offline task it runs no query:
	 * it only picks the column layout and reportType for the position, writing reportType straight
	 * to the activity field. Positions 5 and up keep the previous layout and type.
	 */
	protected class PdfGenerationTaskForOnline extends AsyncTask<Void, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(GeneralPdfReportActivity.this);
		String name;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Generating report...");
			dialog.setCancelable(false);
			dialog.show();
			name = etName.getText().toString();

			String timeStamp = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(Calendar.getInstance().getTime());
			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + timeStamp;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
					+ Util.getDateString(endDate);
			System.out.println("++++recordList=" + recordList);
			System.out.println("++++report.recordList=" + report.recordList);
		}

		@Override
		protected String doInBackground(Void... params) {
			MyDataSource ds = new MyDataSource(getApplicationContext());
			ds.open();
			System.out.println("++++" + startDate + " " + endDate);
			switch (selectedPosition) {
			// sales report
			case 0:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				break;

			// purchase report
			case 1:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				break;

			case 2:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				break;

			case 3:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				break;

			case 4:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				break;

			default:
				break;
			}
			ds.close();

			runOnUiThread(new Runnable() {
				public void run() {
					onProgressUpdate();
				}
			});

			SimpleDateFormat sf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			pdfFilename = "Report-on-" + sf.format(Calendar.getInstance().getTime()) + ".pdf";
			Environment.getExternalStorageDirectory();
			path = DEFAULT_STORAGE_LOCATION;
			System.out.println("+++++++++++path=" + path);

			// recordList here is the activity field that onNext filled before starting this task.
			report.recordList = recordList;
			File file = new File(path, pdfFilename);
			try {
				file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				createPDF(fileOutputStream);
				fileOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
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
				public void run() {
					dialog.setMessage("Creating PDF...");
				}
			});
		}

		@Override
		protected void onPostExecute(final String result) {

			// Same follow-up as the offline task: a toast with the path, then the action chosen by
			// actionType.
			if (result != null) {
				Toast.makeText(getApplicationContext(), "Invoice saved :" + result,
						Toast.LENGTH_LONG).show();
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

			} else
				Toast.makeText(getApplicationContext(), "Error in Invoice creation" + result,
						Toast.LENGTH_LONG).show();

			// Same heading-row mapping as in PdfGenerationTask.
			if (reportType == REPORT_BILL || reportType == REPORT_PAYMENT) {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n"
						+ recordList.get(0).getColumnValue(2));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(3) + "\n"
						+ recordList.get(0).getColumnValue(4));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));
			} else {
				tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
				tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
				tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n"
						+ recordList.get(0).getColumnValue(3));
				tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n"
						+ recordList.get(0).getColumnValue(6));
				tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n"
						+ recordList.get(0).getColumnValue(8));
				tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
			}
			report.recordList = recordList;
			String timeStamp = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(Calendar.getInstance().getTime());
			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + timeStamp;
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
	 * Offline path for showing a report on screen only. It runs the same queries as
	 * PdfGenerationTask and fills the labels and list, but writes no file.
	 */
	protected class ReportGenerationTask extends AsyncTask<Void, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(GeneralPdfReportActivity.this);
		String name;
		// Task-local copies; published to the activity on the main thread in onPostExecute.
		ArrayList<Record> recordList = GeneralPdfReportActivity.this.recordList;
		int reportType = GeneralPdfReportActivity.this.reportType;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Generating Reports...");
			dialog.setCancelable(false);
			dialog.show();
			name = etName.getText().toString();
		}

		@Override
		protected String doInBackground(Void... params) {
			// An empty starting list lets a position without a case finish with no rows.
			recordList = new ArrayList<>();
			MyDataSource ds = new MyDataSource(getApplicationContext());
			ds.open();
			System.out.println("++++" + startDate + " " + endDate);
			switch (selectedPosition) {
			// sales report
			case 0:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				recordList = ds.getAllNewSaleBetweenDateWithName(startDate, endDate, name);
				break;

			// purchase report
			case 1:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				recordList = ds.getAllNewPurchaseBetweenDateWithName(startDate, endDate, name);
				break;

			case 2:
				textColumns = textColumnsInvoice;
				reportType = REPORT_BILL;
				recordList = ds.getAllNewOrderBetweenDateWithName(startDate, endDate, name);
				break;

			// payment sales
			case 3:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				recordList = ds.getAllPaymentDetailsSaleBetweenDateWithName(startDate, endDate,
						name, spinner.getSelectedItemPosition());
				break;

			case 4:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				recordList = ds.getAllPaymentDetailsBetweenDateWithName(startDate, endDate, name,
						spinner.getSelectedItemPosition());
				break;

			// order payment details
			case 5:
				textColumns = textColumnsPayment;
				reportType = REPORT_PAYMENT;
				recordList = ds.getAllPaymentDetailsOrderBetweenDateWithName(startDate, endDate,
						name, spinner.getSelectedItemPosition());
				break;

			// item report
			case 6:
				textColumns = textColumnsItems;
				reportType = REPORT_ITEM;
				recordList = ds.getAllItemPurchaseBetweenDateWithNamePDF(startDate, endDate, name);
				break;

			case 7:
				textColumns = textColumnsItems;
				reportType = REPORT_ITEM;
				recordList = ds.getAllItemSaleBetweenDateWithName(startDate, endDate, name);
				break;

			case 8:
				textColumns = textColumnsItems;
				reportType = REPORT_ITEM;
				recordList = ds.getAllItemOrderBetweenDateWithName(startDate, endDate, name);
				break;

			default:
				break;
			}
			ds.close();
			Log.d(TAG, "====recordList size=" + recordList.size());
			return null;
		}

		@Override

		protected void onPostExecute(final String result) {
			// Publishes the worker's results on the main thread before the labels and adapter read
			// them.
			GeneralPdfReportActivity.this.recordList = recordList;
			GeneralPdfReportActivity.this.reportType = reportType;

			// The labels read row 0, so they are filled only when a row exists.
			if (!recordList.isEmpty()) {
				if (reportType == REPORT_BILL || reportType == REPORT_PAYMENT) {
					tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
					tvLabelColumn1.setText(recordList.get(0).getColumnValue(1) + "\n"
							+ recordList.get(0).getColumnValue(2));
					tvLabelColumn2.setText(recordList.get(0).getColumnValue(3) + "\n"
							+ recordList.get(0).getColumnValue(4));
					tvLabelColumn3.setText(recordList.get(0).getColumnValue(5));
					tvLabelColumn4.setText(recordList.get(0).getColumnValue(6));
					tvLabelColumn5.setText(recordList.get(0).getColumnValue(7));
				} else {
					tvLabelColumn0.setText(recordList.get(0).getColumnValue(0));
					tvLabelColumn1.setText(recordList.get(0).getColumnValue(1));
					tvLabelColumn2.setText(recordList.get(0).getColumnValue(2) + "\n"
							+ recordList.get(0).getColumnValue(3));
					tvLabelColumn3.setText(recordList.get(0).getColumnValue(5) + "\n"
							+ recordList.get(0).getColumnValue(6));
					tvLabelColumn4.setText(recordList.get(0).getColumnValue(7) + "\n"
							+ recordList.get(0).getColumnValue(8));
					tvLabelColumn5.setText(recordList.get(0).getColumnValue(9));
				}
			}
			Log.d(TAG, "====333recordList size=" + recordList.size());

			// The list is handed to report both through the setter and directly through the field.
			report.setRecordList(recordList);
			report.recordList = recordList;
			Log.d(TAG, "====report.recordList size=" + report.recordList.size());

			String timeStamp = "" + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
					.format(Calendar.getInstance().getTime());
			report.header = "General Report Name : " + reportList[selectedPosition];
			report.createdOn = "Created on : " + timeStamp;
			report.time = "From : " + Util.getDateString(startDate) + " \t\tTo :"
					+ Util.getDateString(endDate);
			System.out.println("++++recordList=" + recordList);
			System.out.println("++++report.recordList=" + report.recordList);
			adapterItems.resetItems();
			adapterItems.notifyDataSetChanged();
			// With no rows, a toast says so. Both paths dismiss the progress dialog.
			if (report.recordList.size() < 1) {
				Toast.makeText(getApplicationContext(), "No record available", Toast.LENGTH_LONG)
						.show();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return;
			}

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Shows recordList without its headings row: position pos shows record pos + 1, and the last
	 * position is the totals row. With a heading, three records and totals (five rows), getCount
	 * is 4. Positions 0 to 2 show serials 1 to 3, and position 3 shows the totals in bold.
	 */
	public class MyAdapterItemList extends BaseAdapter {
		public MyAdapterItemList() {
		}

		/**
		 * Holds no data of its own. It only tells the list to read recordList again.
		 */
		public void resetItems() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Excludes the headings row, which appears in the labels above the list instead.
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
		public View getView(int pos, View view, ViewGroup parent) {
			// A new row is inflated on every call; the recycled view is not reused.
			View v = View.inflate(GeneralPdfReportActivity.this, R.layout.tax_report_item_list_row,
					null);
			// With nothing past the headings row there is nothing to show, so the blank row is
			// returned.
			if (getCount() == 0 || recordList.size() <= 1)
				return v;

			TextView tvColumn0 = (TextView) v.findViewById(R.id.tvColumn0);
			// The totals row gets no serial number.
			if (pos == getCount() - 1)
				tvColumn0.setText("");
			else
				tvColumn0.setText("" + (pos + 1));
			tvColumn0.setFocusable(false);

			TextView tvColumn1 = (TextView) v.findViewById(R.id.tvColumn1);
			TextView tvColumn2 = (TextView) v.findViewById(R.id.tvColumn2);
			TextView tvColumn3 = (TextView) v.findViewById(R.id.tvColumn3);
			TextView tvColumn4 = (TextView) v.findViewById(R.id.tvColumn4);
			TextView tvColumn5 = (TextView) v.findViewById(R.id.tvColumn5);

			// Bill rows pair columns 1 with 2 and 3 with 4 under invoice and quantity captions.
			// Payment rows use GSTIN and date captions. Item rows show quantity with rate, column
			// 5 with discount and column 7 with GST, and leave column 4 out.
			if (reportType == REPORT_BILL) {

				tvColumn1.setText(recordList.get(pos + 1).getColumnValue(1) + "\nInvoice#:"
						+ recordList.get(pos + 1).getColumnValue(2));
				tvColumn1.setFocusable(false);
				tvColumn2.setText(recordList.get(pos + 1).getColumnValue(3) + "\nQty:"
						+ recordList.get(pos + 1).getColumnValue(4));
				tvColumn2.setFocusable(false);

				tvColumn3.setText("" + recordList.get(pos + 1).getColumnValue(5));
				tvColumn3.setFocusable(false);
				tvColumn4.setText("" + recordList.get(pos + 1).getColumnValue(6));
				tvColumn4.setFocusable(false);
				tvColumn5.setText("" + recordList.get(pos + 1).getColumnValue(7));
			} else if (reportType == REPORT_PAYMENT) {
				tvColumn1.setText(recordList.get(pos + 1).getColumnValue(1) + "\nGSTIN: "
						+ recordList.get(pos + 1).getColumnValue(2));
				tvColumn1.setFocusable(false);
				tvColumn2.setText(recordList.get(pos + 1).getColumnValue(3) + "\nDate:"
						+ recordList.get(pos + 1).getColumnValue(4));
				tvColumn2.setFocusable(false);
				tvColumn3.setText("" + recordList.get(pos + 1).getColumnValue(5));
				tvColumn3.setFocusable(false);
				tvColumn4.setText("" + recordList.get(pos + 1).getColumnValue(6));
				tvColumn4.setFocusable(false);
				tvColumn5.setText("" + recordList.get(pos + 1).getColumnValue(7));
			} else {

				tvColumn1.setText("" + recordList.get(pos + 1).getColumnValue(1));
				tvColumn1.setFocusable(false);
				tvColumn2.setText("Qty:" + recordList.get(pos + 1).getColumnValue(2) + "\nRate:"
						+ recordList.get(pos + 1).getColumnValue(3));
				tvColumn2.setFocusable(false);
				tvColumn3.setText(recordList.get(pos + 1).getColumnValue(5) + "\nDis: "
						+ recordList.get(pos + 1).getColumnValue(6));
				tvColumn3.setFocusable(false);
				tvColumn4.setText(recordList.get(pos + 1).getColumnValue(7) + "\nGST: "
						+ recordList.get(pos + 1).getColumnValue(8));
				tvColumn4.setFocusable(false);
				tvColumn5.setText("" + recordList.get(pos + 1).getColumnValue(9));
			}
			tvColumn5.setFocusable(false);

			// The totals row is bold. It drops the second line of column 1 and shows only the
			// quantity (item reports) or nothing in column 2. Other rows are set back to normal.
			if (pos == getCount() - 1) {
				tvColumn0.setTypeface(null, Typeface.BOLD);
				tvColumn1.setTypeface(null, Typeface.BOLD);
				tvColumn2.setTypeface(null, Typeface.BOLD);
				tvColumn3.setTypeface(null, Typeface.BOLD);
				tvColumn4.setTypeface(null, Typeface.BOLD);
				tvColumn5.setTypeface(null, Typeface.BOLD);

				tvColumn1.setText("" + recordList.get(pos + 1).getColumnValue(1));
				if (reportType != REPORT_ITEM)
					tvColumn2.setText("");
				else
					tvColumn2.setText("Qty:" + recordList.get(pos + 1).getColumnValue(2));
			} else {
				tvColumn0.setTypeface(null, Typeface.NORMAL);
				tvColumn1.setTypeface(null, Typeface.NORMAL);
				tvColumn2.setTypeface(null, Typeface.NORMAL);
				tvColumn3.setTypeface(null, Typeface.NORMAL);
				tvColumn4.setTypeface(null, Typeface.NORMAL);
				tvColumn5.setTypeface(null, Typeface.NORMAL);
			}
			return v;
		}
	}

	/**
	 * Lists the report titles in the selection dialog.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		/**
		 * Taken from reportList when the adapter is built, so reportList must already be loaded,
		 * as onCreate ensures.
		 */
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
		public View getView(final int position, View reuseView, ViewGroup parent) {
			View v = View.inflate(GeneralPdfReportActivity.this, R.layout.custom_dialog_row, null);
			TextView tvTitle = (TextView) v.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(rowTitles[position]);
			tvTitle.setFocusable(false);
			return v;
		}
	}
}
