/*
 * Robolectric tests that drive the report screens the way a user would and check the files and
 * views they produce. setUp registers a shop, then stores one item, two customers, four sales on
 * different days and two purchases. The AsyncTask executor is set to run each task inline, so
 * every test must idle the main looper before the task's result shows up. choose() picks a report
 * and a date range through the screen's dialogs. save() clicks save, reads the output path from
 * the screen and records the file so that @After deletes it. pdfText and excelRows flatten each
 * file to strings, and the tests compare those strings against totals worked out by hand.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MySQLiteHelper;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PdfReport;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.reports.excel.GeneralExcelReportActivity;
import com.app.vs.software.manageanybusiness.reports.excel.TaxExcelReportActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.GeneralPdfReportActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.ProfitPdfReportActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.TaxPdfReportActivity;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** General, tax, daily, profit and graphical reports over stored sales. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	/**
	 * Every date in these tests is today minus a whole number of DAY steps, so each date range can
	 * include or exclude sales precisely.
	 */
	private static final long DAY = Util.getOneDayValue();
	private final long today = Util.getTodayDateValue();
	/**
	 * save() adds each report file it finds here, and deleteReportFiles removes all of them after
	 * each test.
	 */
	private final List<File> files = new ArrayList<>();
	private Context context;
	/**
	 * The sales sit at -10, -5, -20 and 0 days from today. The range today-12 to today-3 used
	 * below therefore takes in only inRange1 and inRange2.
	 */
	private NewSale inRange1, inRange2, outOfRange, todaySale;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		TestShop.addShopProfile(context);
		// the reports write to /sdcard/ManageAnyBusiness/Reports, the device's external storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		// the report tasks run their background part at execute(); their result then waits on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Soap sells at 100 a unit, and the profit test counts its cost as 60 a unit.
		Item soap = TestShop.addItem(context, "Soap", 100, 60, 50);
		Customer asha = ReportShop.customer(context, "Asha Traders");
		Customer bala = ReportShop.customer(context, "Bala Stores");
		// At 100 a unit plus 18% tax, the quantities 2, 3, 1 and 5 give invoice totals of 236,
		// 354, 118 and 590.
		inRange1 = ReportShop.sale(context, asha, soap, 2, today - 10 * DAY, today, true);
		inRange2 = ReportShop.sale(context, bala, soap, 3, today - 5 * DAY, today, true);
		outOfRange = ReportShop.sale(context, asha, soap, 1, today - 20 * DAY, today, true);
		todaySale = ReportShop.sale(context, bala, soap, 5, today, today, true);
		// Only the 450 purchase falls on today. The 100 purchase is dated the day before, so
		// neither purchase appears in the daily report for today-5.
		ReportShop.purchase(context, "Mill Supply", 450, today);
		ReportShop.purchase(context, "Mill Supply", 100, today - DAY);
	}

	@After
	public void deleteReportFiles() {
		// The result of delete is ignored, so a file that is already gone does not fail the
		// cleanup.
		for (File file : files)
			file.delete();
	}

	@Test
	public void generalReportPdfAndExcelHoldTheSalesBetweenTwoDates() throws Exception {
		// 2 x 100 + 18 % = 236 and 3 x 100 + 18 % = 354
		String pdf = pdfText(save(choose(GeneralPdfReportActivity.class, 0, today - 12 * DAY, today - 3 * DAY)));
		assertTrue(pdf, pdf.contains("Asha Traders " + inRange1.getId()));
		assertTrue(pdf, pdf.contains("Bala Stores " + inRange2.getId()));
		assertFalse(pdf.contains(outOfRange.getId()));
		assertFalse(pdf.contains(todaySale.getId()));
		// The total row is 0.00 in the first column, then taxable 200+300=500, tax 36+54=90 and
		// grand total 236+354=590.
		assertTrue(pdf, pdf.contains("TOTAL 0.00 500.00 90.00 590.00"));

		// The sheet has four rows: the two sale rows numbered 1 and 2, the total row last at index
		// 3, and one other row.
		List<String> rows = excelRows(save(choose(GeneralExcelReportActivity.class, 0, today - 12 * DAY, today - 3 * DAY)));
		assertEquals(4, rows.size());
		assertTrue(rows.toString(), rows.contains("1|Asha Traders|" + inRange1.getId() + "|" + Util.getDateString(inRange1.getBillDate())
				+ "|0.00|200.00|36.00|236.00"));
		assertTrue(rows.contains("2|Bala Stores|" + inRange2.getId() + "|" + Util.getDateString(inRange2.getBillDate())
				+ "|0.00|300.00|54.00|354.00"));
		assertEquals("|TOTAL|||0.00|500.00|90.00|590.00", rows.get(3));
	}

	@Test
	public void taxReportPdfAndExcelGstColumnsAddUp() throws Exception {
		// taxable | SGST | CGST | IGST | total tax: 200 | 18 | 18 | 0 | 36 and 300 | 27 | 27 | 0 | 54
		String pdf = pdfText(save(choose(TaxPdfReportActivity.class, 0, today - 12 * DAY, today - 3 * DAY)));
		assertTrue(pdf, pdf.contains(inRange1.getId() + " " + Util.getDateString(inRange1.getBillDate()) + " 200.00 18.00 18.00 0.00 36.00"));
		assertTrue(pdf, pdf.contains(inRange2.getId() + " " + Util.getDateString(inRange2.getBillDate()) + " 300.00 27.00 27.00 0.00 54.00"));
		// The PDF prints the SGST, CGST and IGST totals with one decimal (45.0 = 18+27), while the
		// Excel total row uses two decimals.
		assertTrue(pdf, pdf.contains("TOTAL 500.00 45.0 45.0 0.0 90.00"));
		assertFalse(pdf.contains(outOfRange.getId()));

		List<String> rows = excelRows(save(choose(TaxExcelReportActivity.class, 0, today - 12 * DAY, today - 3 * DAY)));
		assertEquals(rows.toString(), 4, rows.size());
		// The pattern allows any cells before the amounts and after them, so only the order and
		// values of the five totals are checked.
		assertTrue(rows.get(3), rows.get(3).matches("\\|TOTAL\\|.*\\|500.00\\|45.00\\|45.00\\|0.00\\|90.00.*"));
	}

	@Test
	public void dailyReportShowsTodaysSaleAndPurchaseTotalsAndJumpsToADate() {
		// Today's sale totals 590 (5 x 100 + 18%). Today's purchases total 450, because the 100
		// purchase falls on the previous day.
		DailyReportActivity daily = Robolectric.buildActivity(DailyReportActivity.class).setup().get();
		assertEquals("590.00", text(daily, R.id.tvSaleTotal));
		assertEquals("450.00", text(daily, R.id.tvPurchaseTotal));

		// The first entry in the more-actions dialog opens a date picker. Confirming today-5
		// starts DailyReportForDateActivity, and that screen is built from the intent that was
		// started.
		daily.findViewById(R.id.imgBtnMoreAction).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
		setDate((DatePickerDialog) ShadowDialog.getLatestDialog(), today - 5 * DAY);
		Activity forDate = Robolectric.buildActivity(DailyReportForDateActivity.class,
				shadowOf(daily).getNextStartedActivity()).setup().get();
		// 354 is inRange2 (3 x 100 + 18%), which is the only sale on that day. No purchase falls
		// on that day either.
		assertEquals("354.00", text(forDate, R.id.tvSaleTotal));
		assertEquals("0.00", text(forDate, R.id.tvPurchaseTotal));
	}

	@Test
	public void profitReportShowsSaleMinusPurchaseCost() {
		// today's sale: 5 x 100 taxable, bought at 5 x 60
		Activity profit = choose(ProfitPdfReportActivity.class, 0, today, today);
		profit.findViewById(R.id.btnPayment).performClick();
		ListView list = (ListView) profit.findViewById(R.id.lvItems);
		// Idling lets the loading task's result reach the list adapter.
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is todaySale: taxable 500, minus cost 5 x 60 = 300, gives 200 in column 5. The
		// second row also shows 200 in that column.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.tvColumn1).contains(todaySale.getId()));
		assertEquals("500.00", text(row, R.id.tvColumn3));
		assertEquals("200.00", text(row, R.id.tvColumn5));
		assertEquals("200.00", text(list.getAdapter().getView(1, null, list), R.id.tvColumn5));
	}

	@Test
	public void graphicalReportGivesTheQuarterValuesOfTheFinancialYear() {
		// the financial year runs from 1 April; quarters with no sale are left out of the chart
		Calendar c = Calendar.getInstance();
		// The financial year starts on 1 April, so January to March belong to the year that began
		// the previous April.
		int fyStartYear = c.get(Calendar.MONTH) >= Calendar.APRIL ? c.get(Calendar.YEAR) : c.get(Calendar.YEAR) - 1;
		double[] quarters = new double[4];
		for (NewSale sale : new NewSale[]{inRange1, inRange2, outOfRange, todaySale}) {
			c.setTimeInMillis(sale.getBillDate());
			// monthsIn counts months since April of the start year. A June sale gives 2, which is
			// quarter 0. A February sale in the next calendar year gives 12+1-3 = 10, which is
			// quarter 3.
			int monthsIn = (c.get(Calendar.YEAR) - fyStartYear) * 12 + c.get(Calendar.MONTH) - Calendar.APRIL;
			// A negative value means the sale falls before this financial year began, so it is not
			// counted.
			if (monthsIn >= 0)
				quarters[monthsIn / 3] += sale.getTotalAmount();
		}
		List<String> labels = new ArrayList<>();
		List<Float> values = new ArrayList<>();
		// Quarters that total zero are skipped, the same way the chart leaves them out.
		for (int q = 0; q < 4; q++)
			if (quarters[q] > 0) {
				labels.add("Quarter" + (q + 1));
				values.add((float) quarters[q]);
			}

		GraphicalReportOptionsActivity options = Robolectric.buildActivity(GraphicalReportOptionsActivity.class).setup().get();
		options.findViewById(R.id.btnSale).performClick();
		GraphicalReportActivity graph = Robolectric.buildActivity(GraphicalReportActivity.class,
				shadowOf(options).getNextStartedActivity()).setup().get();
		com.github.mikephil.charting.charts.PieChart chart = graph.findViewById(R.id.chart);
		assertEquals(labels, chart.getData().getXVals());
		List<Float> shown = new ArrayList<>();
		for (com.github.mikephil.charting.data.Entry e : chart.getData().getDataSet().getYVals())
			shown.add(e.getVal());
		assertEquals(values, shown);
		// The sum is a double concatenated into the string, so it prints in Java's double form. If
		// all four sales fall in this year, the text is "Total = 1298.0" (236+354+118+590).
		assertEquals("Total = " + (quarters[0] + quarters[1] + quarters[2] + quarters[3]), chart.getDescription());

		// the same chart opened again still names the quarters with no sale
		String note = text(graph, R.id.tvEmptyItems);
		assertTrue(note.startsWith("NOTE: There is no record for :"));
		options.findViewById(R.id.btnSale).performClick();
		GraphicalReportActivity again = Robolectric.buildActivity(GraphicalReportActivity.class,
				shadowOf(options).getNextStartedActivity()).setup().get();
		assertEquals(note, text(again, R.id.tvEmptyItems));
	}

	/** Each table PdfReport and TaxPdfReport name has the date column it pairs with that table. */
	@Test
	public void pdfReportPairsEachTableWithOneOfItsDateColumns() {
		// Each query only checks that the column exists, because rawQuery throws on an unknown
		// table or column. Both TaxPdfReport arrays must be at least as long as
		// PdfReport.tableNames, because the same index is used for both.
		SQLiteDatabase db = new MySQLiteHelper(context, "Baheekhata2.db").getReadableDatabase();
		for (int i = 0; i < PdfReport.tableNames.length; i++) {
			db.rawQuery("SELECT " + PdfReport.dateColumName[i] + " FROM " + PdfReport.tableNames[i], null).close();
			db.rawQuery("SELECT " + TaxPdfReport.dateColumName[i] + " FROM " + TaxPdfReport.tableNames[i], null).close();
		}
	}

	@Test
	public void reportsNeedAReportAndProfitAStartFrom15April2018() {
		// When no report has been chosen, save shows a toast and the path label stays invisible.
		GeneralPdfReportActivity general = Robolectric.buildActivity(GeneralPdfReportActivity.class).setup().get();
		general.findViewById(R.id.imgBtnSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please select report.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, general.findViewById(R.id.tvReportPath).getVisibility());

		// The start date is one day before the earliest date the profit report accepts, so save is
		// refused.
		Activity profit = choose(ProfitPdfReportActivity.class, 0, Util.getDateValue("14/04/2018"), today);
		profit.findViewById(R.id.imgBtnSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Start date must be greater than 15 Apr 2018.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, profit.findViewById(R.id.tvReportPath).getVisibility());
	}

	/** Opens a report screen, picks the report at position and the from/to dates. */
	private <T extends Activity> T choose(Class<T> screen, int position, long from, long to) {
		// rlSelectParty opens the list of reports. imgBtnBillDate then sets the from date, and
		// imgBtnDueDate sets the to date.
		T activity = Robolectric.buildActivity(screen).setup().get();
		activity.findViewById(R.id.rlSelectParty).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(position);
		activity.findViewById(R.id.imgBtnBillDate).performClick();
		setDate((DatePickerDialog) ShadowDialog.getLatestDialog(), from);
		activity.findViewById(R.id.imgBtnDueDate).performClick();
		setDate((DatePickerDialog) ShadowDialog.getLatestDialog(), to);
		return activity;
	}

	/** Save: the report task writes the file, opens it and shows where it is. */
	private File save(Activity report) {
		report.findViewById(R.id.imgBtnSave).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView path = report.findViewById(R.id.tvReportPath);
		String text = path.getText().toString();
		// The path label holds some text before the path, so the path is taken from the first '/'.
		// If the label had no '/', indexOf would return -1 and substring would throw.
		File file = new File(text.substring(text.indexOf('/')));
		files.add(file);
		assertTrue(file.getPath(), file.isFile());
		return file;
	}

	/** The PDF's text, runs of blanks made one. */
	private static String pdfText(File file) throws Exception {
		PdfReader reader = new PdfReader(file.getPath());
		StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1, so the loop runs up to and including getNumberOfPages.
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
		reader.close();
		// Runs of spaces and tabs become one space so that column spacing does not affect contains
		// checks. Newlines are kept.
		return text.toString().replaceAll("[ \t]+", " ");
	}

	/** Each sheet row as its cells joined by "|". */
	private static List<String> excelRows(File file) throws Exception {
		List<String> rows = new ArrayList<>();
		try (FileInputStream in = new FileInputStream(file)) {
			Sheet sheet = new HSSFWorkbook(in).getSheetAt(0);
			for (Row row : sheet) {
				StringBuilder cells = new StringBuilder();
				// getLastCellNum is one past the last cell index. Every cell up to that point must
				// exist and hold text, or the read fails.
				for (int i = 0; i < row.getLastCellNum(); i++)
					cells.append(i == 0 ? "" : "|").append(row.getCell(i).getStringCellValue().trim());
				rows.add(cells.toString());
			}
		}
		return rows;
	}

	private static void setDate(DatePickerDialog picker, long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		// Calendar months start at 0, which matches the month argument of
		// DatePickerDialog.updateDate.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// Pressing the positive button fires the screen's date listener. Idling then runs anything
		// that listener posted.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
