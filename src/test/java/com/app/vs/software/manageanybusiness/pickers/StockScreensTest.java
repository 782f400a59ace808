/*
 * Drives the stock screens through Robolectric. A stock line is added through the add-stock form
 * and its item picker, then its quantity is corrected through the update screen and a confirm
 * dialog. Saving a new item can open add stock, which refuses quantities below one. Opened with
 * NeedResult, the stock list acts as a sale picker that checks the typed quantity against stock.
 * Each child screen is built from the intent its caller started, and Screens hands its result
 * back, so the steps run in order on the main looper.
 */
package com.app.vs.software.manageanybusiness.pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.AddStockActivity;
import com.app.vs.software.manageanybusiness.AddUpdateItemActivity;
import com.app.vs.software.manageanybusiness.ProductListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.StockActivity;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.UpdateStockActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add stock for an item, correct its quantity, and pick stock for a sale. */
@RunWith(RobolectricTestRunner.class)
public class StockScreensTest {
	private Context context;
	private Item sugar;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		// With 0 as the last figure, Sugar starts without any stock line, which the first test
		// checks as an empty list.
		sugar = TestShop.addItem(context, "Sugar", 45, 40, 0);
	}

	/** The one row's quantity and stock value, as shown. */
	private static String shownFigures(StockActivity stock) {
		// Asserts that there is exactly one row and that it is Sugar, then joins its quantity and
		// value labels with a space, for example "10 400.00".
		ListView listView = stock.findViewById(android.R.id.list);
		assertEquals(1, listView.getAdapter().getCount());
		View row = listView.getAdapter().getView(0, null, listView);
		assertEquals("Sugar", ((TextView) row.findViewById(R.id.tvLabelItemName)).getText().toString());
		return ((TextView) row.findViewById(R.id.tvLabelQty)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tvLabelItemID)).getText();
	}

	@Test
	public void stockIsAddedForAnItemThenItsQuantityCorrected() {
		StockActivity stock = Robolectric.buildActivity(StockActivity.class).setup().get();
		assertEquals(0, ((ListView) stock.findViewById(android.R.id.list)).getAdapter().getCount());

		stock.findViewById(R.id.imgBtnAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(stock).getNextStartedActivityForResult();
		AddStockActivity form = Robolectric.buildActivity(AddStockActivity.class, add.intent).setup().get();
		form.findViewById(R.id.rlItem).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, pick.intent).setup().get();
		Screens.tapRow(products, 0);
		Screens.tapRow(products, 0);
		Screens.tapRow(products, 0);
		Screens.returnResult(form, pick, products);
		Screens.type(form, R.id.etQty, "10");
		Screens.type(form, R.id.etRate, "40");
		// The form works out the amount from quantity times rate: 10 × 40 shows 400.00 before
		// anything is saved.
		assertEquals("400.00", ((EditText) form.findViewById(R.id.etAmount)).getText().toString());
		form.findViewById(R.id.btnDone).performClick();
		Screens.returnResult(stock, add, form);
		// Only after the form's result reaches the list does its row show quantity 10 and value
		// 400.00.
		assertEquals("10 400.00", shownFigures(stock));

		Screens.tapRow(stock, 0);
		ShadowActivity.IntentForResult update = shadowOf(stock).getNextStartedActivityForResult();
		UpdateStockActivity editor = Robolectric.buildActivity(UpdateStockActivity.class, update.intent).setup().get();
		assertEquals("10", ((EditText) editor.findViewById(R.id.etQty)).getText().toString());
		// Changing 10 to 8 does not save at once; Done opens a confirm dialog whose message starts
		// with the previous and new quantities.
		Screens.type(editor, R.id.etQty, "8");
		editor.findViewById(R.id.btnDone).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Previous Qty: 10\nNew Qty: 8"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the confirm is accepted, the value follows the new quantity, 8 × 40 = 320.00, and
		// the stored stock line holds exactly 8.
		Screens.returnResult(stock, update, editor);
		assertEquals("8 320.00", shownFigures(stock));
		assertEquals(8, new MyDataSource(context).getAllItemStockByItemID(sugar.getId()).get(0).getQty(), 0);
	}

	@Test
	public void newItemOpensAddStockWhichRefusesLessThanOne() {
		MyDataSource dataSource = new MyDataSource(context);
		// The item form gets the first active category and subcategory through
		// ProductListActivity's static fields, which are set before the form is built.
		ProductListActivity.selectedCategory = dataSource.getAllActiveCategory().get(0);
		ProductListActivity.selectedSubcategory = dataSource.getAllSubCategory().get(0);
		AddUpdateItemActivity item = Robolectric.buildActivity(AddUpdateItemActivity.class).setup().get();
		Screens.type(item, R.id.etItemName, "Salt");
		item.findViewById(R.id.rlPer).performClick();
		Screens.pickInDialog(0);
		// With this box ticked, a successful save returns result 1 and also starts
		// AddStockActivity for the new item, already showing its name.
		item.findViewById(R.id.cbOpenAddStockScreen).performClick();
		item.findViewById(R.id.btnDone).performClick();
		assertEquals(1, shadowOf(item).getResultCode());

		Intent next = shadowOf(item).getNextStartedActivity();
		AddStockActivity form = Robolectric.buildActivity(AddStockActivity.class, next).setup().get();
		assertEquals("Salt", ((TextView) form.findViewById(R.id.tvSelectedItem)).getText().toString());
		// 0.5 is refused with the quantity error toast and the form stays open; 3 is then
		// accepted, closes the form and is stored as the item's stock.
		Screens.type(form, R.id.etQty, "0.5");
		form.findViewById(R.id.btnDone).performClick();
		assertFalse(form.isFinishing());
		assertEquals(context.getString(R.string.errorMsg) + " " + context.getString(R.string.qty),
				ShadowToast.getTextOfLatestToast());
		Screens.type(form, R.id.etQty, "3");
		form.findViewById(R.id.btnDone).performClick();
		assertTrue(form.isFinishing());
		String saltId = dataSource.getItemByName("Salt").getId();
		assertEquals(3, dataSource.getAllItemStockByItemID(saltId).get(0).getQty(), 0);
	}

	@Test
	public void pickerAddsTheChosenQuantityToTheSale() {
		TestShop.addItem(context, "Tea", 300, 250, 5);
		// listItems is a static list that receives the picked lines, so it is reset here to start
		// from an empty sale.
		NewSaleActivity.listItems = new ArrayList<>();
		StockActivity stock = Robolectric.buildActivity(StockActivity.class,
				new Intent(context, StockActivity.class).putExtra("NeedResult", true)).setup().get();
		Screens.tapRow(stock, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etQty)).setText("6");
		dialog.findViewById(R.id.btnAdd).performClick();
		// Tea has 5 in stock, so 6 is refused with a toast. 2 is within stock, ends the picker
		// with result 1 and adds one sale line at Tea's first figure, 300.
		assertEquals("Entered Qty is more than stock.", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.etQty)).setText("2");
		dialog.findViewById(R.id.btnAdd).performClick();
		assertEquals(1, shadowOf(stock).getResultCode());
		assertEquals(1, NewSaleActivity.listItems.size());
		assertEquals("Tea", NewSaleActivity.listItems.get(0).getItemName());
		assertEquals(2, NewSaleActivity.listItems.get(0).getQty(), 0);
		assertEquals(300, NewSaleActivity.listItems.get(0).getRate(), 0);
	}
}
