/*
 * Tests product browsing, item entry and Excel import against a shop holding the one item added in
 * setUp. Browsing drills from category to subcategory to items, then adds and edits an item
 * through AddUpdateItemActivity. The Excel tests write items.xls to external storage with Apache
 * POI, run AddItemFromExcelActivity through importTheFile, and compare its success and failure
 * texts with the database. Selection passes between screens through static ProductListActivity
 * fields (selectedCategory, selectedSubcategory, selectedItem), so a form built on its own needs
 * them set first.
 */
package com.app.vs.software.manageanybusiness.pickers;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.AddItemFromExcelActivity;
import com.app.vs.software.manageanybusiness.AddUpdateItemActivity;
import com.app.vs.software.manageanybusiness.ProductListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Item;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Browse products by category, add and edit an item, import items from Excel. */
@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		TestShop.addItem(context, "Basmati", 80, 60, 0);
	}

	/**
	 * Reads a TextView's text by id under any root view, whether a row or a window's decor view.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String shownName(ProductListActivity list, int position) {
		ListView listView = list.findViewById(android.R.id.list);
		return text(listView.getAdapter().getView(position, null, listView), R.id.tvName);
	}

	@Test
	public void itemIsAddedInTheBrowsedSubcategoryThenEdited() {
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
		// At the top level the list shows categories, and row 0 is General.
		assertEquals("General", shownName(list, 0));
		// The first tap opens the category, the second its subcategory, after which row 0 is the
		// existing item.
		Screens.tapRow(list, 0);
		Screens.tapRow(list, 0);
		assertEquals("Basmati", shownName(list, 0));

		list.findViewById(R.id.imgBtnAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		AddUpdateItemActivity form = Robolectric.buildActivity(AddUpdateItemActivity.class, add.intent).setup().get();
		Screens.type(form, R.id.etItemName, "Sona Masoori");
		Screens.type(form, R.id.etPurchaseRate, "50");
		Screens.type(form, R.id.etProfitMargin, "10");
		form.findViewById(R.id.cbAutoCalculateRate).performClick();
		// Ticking auto calculate fills the rate from purchase rate and margin: 50 plus 10 percent
		// of 50 gives 55.0.
		assertEquals("55.0", text(form.getWindow().getDecorView(), R.id.etRate));
		form.findViewById(R.id.rlPer).performClick();
		// Picks the unit at index 1 in the dialog, which the test later expects to be saved as Kg.
		Screens.pickInDialog(1);
		form.findViewById(R.id.btnDone).performClick();
		Screens.returnResult(list, add, form);
		// The new item lands at row 1, after the item added in setUp.
		assertEquals("Sona Masoori", shownName(list, 1));
		Item added = new MyDataSource(context).getItemByName("Sona Masoori");
		assertEquals("Kg", added.getPer());
		assertEquals(55, added.getRate(), 0);
		// The item is saved under the subcategory chosen by browsing, read from the static field.
		assertEquals(ProductListActivity.selectedSubcategory.getId(), added.getSubCategoryId());

		Screens.tapRow(list, 1);
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		AddUpdateItemActivity editor = Robolectric.buildActivity(AddUpdateItemActivity.class, edit.intent).setup().get();
		// The editor reloads the saved unit into its label.
		assertEquals("Kg", text(editor.getWindow().getDecorView(), R.id.tvSelectedPer));
		Screens.type(editor, R.id.etRate, "58");
		editor.findViewById(R.id.btnDone).performClick();
		Screens.returnResult(list, edit, editor);
		assertEquals(58, new MyDataSource(context).getItemById(added.getId()).getRate(), 0);
		// Still two items, so the edit updated the row rather than inserting another.
		assertEquals(2, new MyDataSource(context).getAllItem().size());
	}

	@Test
	public void itemWithoutUnitIsRefused() {
		// No list is built here, so the static selection the form depends on is set directly.
		ProductListActivity.selectedCategory = new MyDataSource(context).getAllActiveCategory().get(0);
		ProductListActivity.selectedSubcategory = new MyDataSource(context).getAllSubCategory().get(0);
		AddUpdateItemActivity form = Robolectric.buildActivity(AddUpdateItemActivity.class).setup().get();
		Screens.type(form, R.id.etItemName, "Jeera");
		form.findViewById(R.id.btnDone).performClick();
		assertFalse(form.isFinishing());
		assertNull(new MyDataSource(context).getItemByName("Jeera"));
	}

	@Test
	public void itemsAreImportedFromExcelAndTheBadRowIsReported() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("Sheet1");
		// Header names in this column order; the empty-header test shows the import checks them.
		String[] header = {"Item Name", "Item Description", "Per", "Purchase Rate", "Profit Margin Type",
				"Profit Margin", "Sale rate", "Discount %", "HSN Code", "GST Rate"};
		HSSFRow row = sheet.createRow(0);
		for (int i = 0; i < header.length; i++)
			row.createCell(i).setCellValue(header[i]);
		row = sheet.createRow(1);
		row.createCell(0).setCellValue("Toor Dal");
		// Cells are placed by header index: Per in column 2, Purchase Rate in 3, Profit Margin
		// Type in 4, Profit Margin in 5, GST Rate in 9.
		row.createCell(2).setCellValue("Kg");
		row.createCell(3).setCellValue(90);
		row.createCell(4).setCellValue("Amount");
		row.createCell(5).setCellValue(10);
		row.createCell(9).setCellValue(5);
		row = sheet.createRow(2);
		// Row 2 has no Per cell, so the import must reject it while keeping row 1.
		row.createCell(0).setCellValue("Moong Dal");
		row.createCell(3).setCellValue(70);
		File file = new File(Environment.getExternalStorageDirectory(), "items.xls");
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();

		View root = importTheFile();
		// Saved rows are listed by sheet row number, and failures as the row number followed by
		// the reason.
		assertEquals("Row saved successfully :\n[1]", text(root, R.id.tvSuccess));
		assertEquals("Row failed(not saved):\n2: Item per(like KG, ML, NOS etc) can not be empty", text(root, R.id.tvFail));
		Item imported = new MyDataSource(context).getItemByName("Toor Dal");
		// With margin type Amount, 90 plus a margin of 10 gives a sale rate of 100; GST Rate 5 is
		// read back as the cGST rate.
		assertEquals(100, imported.getRate(), 0);
		assertEquals(5, imported.getcGSTRate(), 0);
		assertNull(new MyDataSource(context).getItemByName("Moong Dal"));

		// with no category, the imported item is listed beside the categories for a picker
		ProductListActivity picker = Robolectric.buildActivity(ProductListActivity.class,
				new Intent(context, ProductListActivity.class).putExtra("NeedResult", true)).setup().get();
		// Row 0 is still the category, so the item without a category follows it at row 1.
		assertEquals("Toor Dal", shownName(picker, 1));
		Screens.tapRow(picker, 1);
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals(imported.getId(), ProductListActivity.selectedItem.getId());
	}

	/** Picks the one Excel file on storage in the import screen; returns the screen's report. */
	private static View importTheFile() {
		// AsyncTask work now runs inline on the calling thread, so the import finishes without a
		// background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AddItemFromExcelActivity screen = Robolectric.buildActivity(AddItemFromExcelActivity.class).setup().get();
		screen.findViewById(R.id.btnAddItemFromExcel).performClick();
		// Lets the main looper run posted work so the file dialog is up before a pick.
		shadowOf(Looper.getMainLooper()).idle();
		// Index 0 is the only file the tests write, items.xls.
		Screens.pickInDialog(0);
		// Idles again so the import's results reach the report views before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return screen.getWindow().getDecorView();
	}

	@Test
	public void unreadableExcelFileIsReported() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "items.xls"));
		// Plain CSV text under an .xls name, which POI cannot open as a workbook.
		out.write("Item Name,Per\nToor Dal,Kg\n".getBytes("UTF-8"));
		out.close();

		View root = importTheFile();
		assertEquals("Unable to read the selected excel file.", text(root, R.id.tvFail));
		// Nothing is reported as saved when the file cannot be read.
		assertEquals("", text(root, R.id.tvSuccess));
	}

	@Test
	public void excelFileWithAnEmptyHeaderCellIsRefused() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("Sheet1");
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue("Item Name");
		// Column 1 of the header stays empty, so the header check fails.
		row.createCell(2).setCellValue("Per");
		row = sheet.createRow(1);
		row.createCell(0).setCellValue("Toor Dal");
		row.createCell(2).setCellValue("Kg");
		FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "items.xls"));
		workbook.write(out);
		out.close();

		View root = importTheFile();
		assertEquals("Invalid column name :\nPlease do not change column names in downloaded item excel file.",
				text(root, R.id.tvFail));
		// Row 1 is valid but not saved; a bad header stops the whole file.
		assertNull(new MyDataSource(context).getItemByName("Toor Dal"));
	}
}
