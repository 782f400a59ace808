/*
 * Drives the app's screens under Robolectric while logged in to an online account served by
 * StubServer, and checks that each save reaches the server's store and that the local MyDataSource
 * row carries the server's newId or values. setUp starts the server, seeds a party row and a shop
 * profile, and logs in; tearDown stops it. Tests open a screen, fill fields and tap buttons, then
 * pass each child screen's result back by hand through child, start, answer and save, waiting
 * where the server replies asynchronously. Book, stock and report screens are reopened to check
 * that they list the server's rows and apply their filters.
 */
package com.app.vs.software.manageanybusiness.online;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import static com.app.vs.software.manageanybusiness.online.OnlineTest.idle;
import static com.app.vs.software.manageanybusiness.online.OnlineTest.json;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.AddUpdateItemActivity;
import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.NavigationActivity;
import com.app.vs.software.manageanybusiness.NewPartyActivity;
import com.app.vs.software.manageanybusiness.OtherIncomeExpenseBookActivity;
import com.app.vs.software.manageanybusiness.ProductListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.ShopProfileActivity;
import com.app.vs.software.manageanybusiness.StockActivity;
import com.app.vs.software.manageanybusiness.UserListActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.order.NewOrderActivity;
import com.app.vs.software.manageanybusiness.order.OrderBookTabActivityNew;
import com.app.vs.software.manageanybusiness.purchase.NewPurchaseActivity;
import com.app.vs.software.manageanybusiness.purchase.PurchaseBookTabActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.ProfitPdfReportActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.TaxPdfReportActivity;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;
import com.app.vs.software.manageanybusiness.sale.SaleBookTabActivity;
import com.app.vs.software.manageanybusiness.start.AppStartTest;
import com.app.vs.software.manageanybusiness.stub.StubServer;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online branches of the screens against the stand-in: each sends first and keeps the server's copy. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBranchesTest {
	private Application app;
	private StubServer server;
	private MyDataSource dataSource;

	/** OnlineTest's online account (item Soap 11, customer C1), with a party and a shop profile, logged in. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server must exist before the seeding below, which writes into its store.
		server = OnlineTest.startServer(app);
		// A customer-table row with type 1 acts as the party; the party test below expects new
		// parties to be stored the same way.
		server.store().rows("customer").add(json("{id:'P1',newId:14,regId:'77',name:'Ravi Traders',mobileNum:'9822012345',type:1,"
				+ "address:{state:'Maharashtra',active:true},disabled:0}"));
		// This is the profile the profile test later updates, so that test expects it to stay the
		// only shopProfile row.
		server.store().rows("shopProfile").add(json("{id:15,regId:'77',shopName:'Web Shop',mobileNum:'9876543210',"
				+ "address:{buildingArea:'1 Main Road',city:'Pune',state:'Maharashtra'}}"));
		OnlineTest.logInOnline(server, app);
		PaymentListForPurchase.getInstance(app, Util.getTodayDateValue());
		dataSource = new MyDataSource(app);
	}

	@After
	public void tearDown() {
		// Stopping the server after each test frees it before the next setUp starts another.
		server.stop();
	}

	@Test
	public void purchaseItsBookAndAPaymentOnTheBillGoToTheStandIn() throws Exception {
		NewPurchaseActivity purchase = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
		// Picks the first party, which is the seeded P1, and a quantity of 4 of the last product,
		// Soap.
		pickPartyAndItem(purchase, "4");
		// btnDone saves the bill; the screen finishes once the server has answered, and the
		// payment screen it started is opened next.
		save(purchase, R.id.btnDone);
		Activity payment = start(shadowOf(purchase).getNextStartedActivity());
		setText(payment, R.id.etPaidAmount, "100");
		click(payment, R.id.rlPaymentMethod);
		// The payment method opens a dialog list, from which row 0 is taken.
		chooseRow(0);
		save(payment, R.id.btnSaveNew);
		JsonObject stored = server.store().rows("purchase").get(0);
		// The bill goes under the seeded party's id P1, and its line under Soap's server id 11.
		assertEquals("P1", stored.get("oldCustomerId").getAsString());
		assertEquals(11, stored.getAsJsonArray("items").get(0).getAsJsonObject().get("itemId").getAsLong());
		NewPurchase local = dataSource.getAllNewPurchase().get(0);
		// The local purchase carries the newId the server assigned.
		assertEquals(stored.get("newId").getAsLong(), (long) local.getNewId());
		// Soap's stock was 10 and the bill adds 4, giving 14 in the local stock table.
		assertEquals(14, dataSource.getItemStockByItemID("I1", 11).getQty(), 0.001);

		PurchaseBookTabActivity book = Robolectric.buildActivity(PurchaseBookTabActivity.class).setup().get();
		ListView rows = book.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Ravi Traders", rowText(rows, 0, R.id.tvShopNameRow));
		String today = Util.getTodayDateString();
		// A 100 maximum hides today's bill, so its amount is above 100, while the 100 minimum
		// further down keeps it.
		filter(book, R.id.etStartDate, today, R.id.etAmountMax, "100");
		waitFor(() -> rows.getAdapter().getCount() == 0);
		// The name filter ignores case: the party's name in lower case still finds the bill.
		filter(book, R.id.etStartDate, today, R.id.etName, "ravi traders");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		filter(book, R.id.etStartDate, today, R.id.etName, "Asha Traders"); // a customer, not a party
		waitFor(() -> rows.getAdapter().getCount() == 0);
		filter(book, R.id.etAmountMin, "100"); // no dates: every date, as offline
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// Opens the bill for a result; its screen holds a fragment tagged Payment.
		rows.performItemClick(null, 0, 0);
		FragmentActivity bill = (FragmentActivity) child(book);
		View tab = bill.getSupportFragmentManager().findFragmentByTag("Payment").getView();
		tab.findViewById(R.id.imgBtnDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Accepting the date dialog keeps the date it opened with.
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		tab.findViewById(R.id.rlPaymentMethod).performClick();
		chooseRow(0);
		((EditText) tab.findViewById(R.id.etPaidAmount)).setText("50");
		// Pays 50 on top of the 100 paid with the bill.
		tab.findViewById(R.id.btnDone).performClick();
		// the local row is written when the stand-in's answer arrives, after the stand-in stored it
		waitFor(() -> dataSource.getPaymentDetailsByPurchaseID(local.getId()).get(0).getPaidAmount() == 150);
		// Still one payment row on the server, now at 150, so the second payment updated the
		// bill's payment instead of adding one.
		assertEquals(1, server.store().rows("payment").size());
		assertEquals(150, server.store().rows("payment").get(0).get("paidAmount").getAsDouble(), 0.001);

		// After a sale of 2 the Stock screen reads the stand-in's stock: 10 + 4 bought - 2 sold.
		OnlineTest.pay(OnlineTest.newSale());
		StockActivity stock = Robolectric.buildActivity(StockActivity.class).setup().get();
		ListView stockRows = stock.findViewById(android.R.id.list);
		waitFor(() -> stockRows.getAdapter().getCount() == 1);
		// The stock row shows 12, formatted by getQtyString, which matches the local stock checked
		// next.
		assertEquals(Util.getQtyString(12), rowText(stockRows, 0, R.id.tvLabelQty));
		assertEquals(12, dataSource.getItemStockByItemID("I1", 11).getQty(), 0.001);
	}

	@Test
	public void orderGoesToTheStandInAndTheOrderBookReadsItBack() throws Exception {
		NewOrderActivity order = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		// The order picker's first row is the account's customer C1, and 3 of Soap is ordered.
		pickPartyAndItem(order, "3");
		// btnPayment saves the order; save waits for the screen to close after the server answers.
		save(order, R.id.btnPayment);
		JsonObject stored = server.store().rows("order").get(0);
		JsonObject item = stored.getAsJsonArray("items").get(0).getAsJsonObject();
		// The order goes under customer C1 with its one line of 3 under item id 11.
		assertEquals("C1", stored.get("oldCustomerId").getAsString());
		assertEquals(3, item.get("qty").getAsDouble(), 0.001);
		assertEquals(11, item.get("itemId").getAsLong());
		// The local order carries the newId the server assigned.
		assertEquals(stored.get("newId").getAsLong(), (long) dataSource.getAllNewOrder().get(0).getNewId());

		OrderBookTabActivityNew book = Robolectric.buildActivity(OrderBookTabActivityNew.class).setup().get();
		ListView rows = book.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Asha Traders", rowText(rows, 0, R.id.tvShopNameRow));
		String today = Util.getTodayDateString();
		// As in the purchase book, a 100 maximum hides the order, while the customer's name in
		// lower case finds it.
		filter(book, R.id.etStartDate, today, R.id.etAmountMax, "100");
		waitFor(() -> rows.getAdapter().getCount() == 0);
		filter(book, R.id.etStartDate, today, R.id.etName, "asha traders");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// A party's name matches no order, since orders belong to customers.
		filter(book, R.id.etStartDate, today, R.id.etName, "Ravi");
		waitFor(() -> rows.getAdapter().getCount() == 0);
		filter(book, R.id.etMobileNum, "9123456780"); // no dates: every date, as offline
		waitFor(() -> rows.getAdapter().getCount() == 1);

		// The customer's order book (account-book mode) sums the orders into its balance.
		book = Robolectric.buildActivity(OrderBookTabActivityNew.class,
				new Intent(app, OrderBookTabActivityNew.class).putExtra("isFromAccountBook", true)).setup().get();
		// In account-book mode the party selector is tapped and its first row, the customer, is
		// picked before filtering.
		click(book, R.id.rlSelectParty);
		pick(book);
		// Only the start date is filled in this filter.
		filter(book, R.id.etStartDate, today);
		ListView accountRows = book.findViewById(android.R.id.list);
		waitFor(() -> accountRows.getAdapter().getCount() == 1);
		// With one order listed, the balance total equals the server's netAmount, formatted by
		// getRsString.
		assertEquals(Util.getRsString(stored.get("netAmount").getAsDouble()),
				text(book.getWindow().getDecorView(), R.id.tvTotalBalanceAmount));
	}

	@Test
	public void itemAndItsStockAreAddedCorrectedAndEditedOnTheStandIn() throws Exception {
		// Product > Add in the drawer: the online login gave the shop its default categories.
		Activity form = start(AppStartTest.click(Robolectric.buildActivity(NavigationActivity.class).setup().get(), 5, 1));
		setText(form, R.id.etItemName, "Salt");
		setText(form, R.id.etRate, "25");
		// The unit dialog opens, and its first unit is chosen.
		click(form, R.id.rlPer);
		chooseRow(0);
		// Ticking this makes saving open the add-stock screen next.
		click(form, R.id.cbOpenAddStockScreen);
		save(form, R.id.btnDone);
		// The item is found on the server by name; the local item must carry the server's id and
		// newId.
		JsonObject stored = server.store().first("item", "name", "Salt");
		Item salt = dataSource.getItemByName("Salt");
		assertEquals(stored.get("newId").getAsLong(), (long) salt.getNewId());
		assertEquals(stored.get("id").getAsString(), salt.getId());
		Activity addStock = start(shadowOf(form).getNextStartedActivity());
		setText(addStock, R.id.etQty, "5");
		save(addStock, R.id.btnDone);
		// The stock of 5 is stored on the server under the item's old id and in the local stock
		// table.
		assertEquals(5, server.store().first("stock", "oldItemId", salt.getId()).get("qty").getAsDouble(), 0.001);
		assertEquals(5, dataSource.getItemStockByItemID(salt.getId(), salt.getNewId()).getQty(), 0.001);

		StockActivity stock = Robolectric.buildActivity(StockActivity.class).setup().get();
		ListView rows = stock.findViewById(android.R.id.list);
		// Soap and Salt give two stock rows.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// The row order is not fixed, so the Salt row is found by its name.
		int row = "Salt".equals(rowText(rows, 0, R.id.tvLabelItemName)) ? 0 : 1;
		rows.performItemClick(null, row, row);
		Activity update = child(stock);
		setText(update, R.id.etQty, "3");
		click(update, R.id.btnDone);
		// Confirms the correction dialog; the screen then finishes after the server answers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(update::isFinishing);
		assertEquals(3, server.store().first("stock", "oldItemId", salt.getId()).get("qty").getAsDouble(), 0.001);
		assertEquals(3, dataSource.getItemStockByItemID(salt.getId(), salt.getNewId()).getQty(), 0.001);
		// The edit screen is opened with Updating set and this static holding the item to edit.
		ProductListActivity.selectedItem = salt;
		Activity edit = start(new Intent(app, AddUpdateItemActivity.class).putExtra("Updating", true));
		setText(edit, R.id.etRate, "30");
		save(edit, R.id.btnDone);
		// Still two items, so the edit changed Salt's rate rather than adding a row.
		assertEquals(2, server.store().rows("item").size());
		assertEquals(30, server.store().first("item", "name", "Salt").get("saleRate").getAsDouble(), 0.001);
		assertEquals(30, dataSource.getItemByName("Salt").getRate(), 0.001);
	}

	@Test
	public void customerIsAddedAndEditedAndAPartyAddedOnTheStandIn() throws Exception {
		CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
		click(customers, R.id.imgBtnAdd);
		// The add button opens the customer form for a result.
		Activity form = child(customers);
		setText(form, R.id.etSellerPartyName, "Anita");
		setText(form, R.id.etMobileNum, "9822012345");
		save(form, R.id.btnDone);
		// Hands the form's result back to the list screen.
		answer(customers, form);
		JsonObject stored = server.store().first("customer", "name", "Anita");
		String anita = stored.get("id").getAsString();
		// The local customer carries the newId the server assigned.
		assertEquals(stored.get("newId").getAsLong(), dataSource.getCustomerByID(anita).getNewId());
		ListView rows = customers.findViewById(android.R.id.list);
		// The row order is not fixed, so the new customer is found by the start of its name.
		int row = rowText(rows, 0, R.id.tvName).startsWith("Anita") ? 0 : 1;
		rows.performItemClick(null, row, row);
		Activity editor = child(customers);
		setText(editor, R.id.etCity, "Nashik");
		save(editor, R.id.btnDone);
		// Still three customer-table rows after the edit, so the edit updated the new customer's
		// row.
		assertEquals(3, server.store().rows("customer").size());
		assertEquals("Nashik", server.store().first("customer", "id", anita).getAsJsonObject("address").get("city").getAsString());
		assertEquals("Nashik", dataSource.getCustomerByID(anita).getAddress().getCity());

		Activity party = Robolectric.buildActivity(NewPartyActivity.class).setup().get();
		setText(party, R.id.etSellerShopName, "Ramesh Traders");
		setText(party, R.id.etMobileNum, "9876501234");
		save(party, R.id.btnDone);
		stored = server.store().first("customer", "name", "Ramesh Traders");
		// Parties are stored in the customer table marked type 1, like the seeded row.
		assertEquals(1, stored.get("type").getAsInt());
		assertEquals(stored.get("newId").getAsLong(), dataSource.getPartyByID(stored.get("id").getAsString()).getNewId());
	}

	@Test
	public void incomeIsStoredOnTheStandInAndTheBookReadsItBack() throws Exception {
		OtherIncomeExpenseBookActivity book = Robolectric.buildActivity(OtherIncomeExpenseBookActivity.class).setup().get();
		click(book, R.id.imgBtnAdd);
		Activity add = child(book);
		((RadioButton) add.findViewById(R.id.rdBtnIncome)).setChecked(true);
		// With Income chosen, the category picker is opened, its first category tapped and the
		// result handed back.
		click(add, R.id.rlCategory);
		Activity picker = child(add);
		((ListView) picker.findViewById(R.id.lvCategory)).performItemClick(null, 0, 0);
		answer(add, picker);
		setText(add, R.id.etAmount, "500");
		save(add, R.id.btnSave);
		JsonObject stored = server.store().rows("moneyIO").get(0);
		assertEquals(500, stored.get("amount").getAsDouble(), 0.001);
		// The local income row carries the newId the server assigned.
		assertEquals(stored.get("newId").getAsLong(), dataSource.getAllMoneyIO().get(0).getNewId());

		book = Robolectric.buildActivity(OtherIncomeExpenseBookActivity.class).setup().get();
		ListView rows = book.findViewById(android.R.id.list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// The row shows the category name the server stored.
		assertEquals(stored.get("categoryName").getAsString(), rowText(rows, 0, R.id.tvShopNameRow));
		// The amount text ends in the two-decimal form 500.00.
		assertTrue(rowText(rows, 0, R.id.tvAmountRow).endsWith("500.00"));

		// the filter screen's amount range applies to the stand-in's rows too
		click(book, R.id.imgBtnFilter);
		Activity filter = child(book);
		setText(filter, R.id.etStartDate, Util.getTodayDateString());
		setText(filter, R.id.etEndDate, Util.getTodayDateString());
		// A 600 minimum excludes the 500 income, so the filter applies to the server's rows as
		// well.
		setText(filter, R.id.etAmountMin, "600");
		click(filter, R.id.btnDone);
		answer(book, filter);
		waitFor(() -> rows.getAdapter().getCount() == 0);
	}

	@Test
	public void booksLeftBeforeTheServerAnswersShowNoPopup() throws Exception {
		for (Class<? extends Activity> type : Arrays.asList(OtherIncomeExpenseBookActivity.class, SaleBookTabActivity.class,
				PurchaseBookTabActivity.class, OrderBookTabActivityNew.class)) {
			// a server that takes the request and drops the line only after the book is closed
			ServerSocket silent = new ServerSocket(0);
			// Port 0 binds a free port; nothing ever reads from it, so each book's request
			// connects and then waits without an answer.
			APIClient.setBaseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
			ActivityController<? extends Activity> book = Robolectric.buildActivity(type).setup();
			// The newest dialog right after setup is the book's loading dialog.
			Dialog loading = ShadowDialog.getLatestDialog();
			// The book is destroyed while its request is still pending.
			book.pause().stop().destroy();
			// Closing the listening socket drops the pending connection, so the request fails only
			// after the book is gone.
			silent.close();
			// Polls for up to 200 x 10 ms, about 2 s, calling idle each time; the loop ends early
			// if another dialog appears.
			for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == loading; i++) {
				Thread.sleep(10);
				idle();
			}
			// If the loading dialog is still the newest, the late failure opened no popup for the
			// closed book.
			assertSame(type.getSimpleName(), loading, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void taxAndProfitReportsShowTheStandInsRowsForTheSale() throws Exception {
		OnlineTest.pay(OnlineTest.newSale());
		// The sale that OnlineTest just paid is read back through NewSaleActivity.newSale for its
		// id.
		String saleId = NewSaleActivity.newSale.getId();
		View tax = firstReportRow(TaxPdfReportActivity.class);
		// Column 2 of the tax row starts with the sale id, a newline and Date:.
		assertTrue(text(tax, R.id.tvColumn2).startsWith(saleId + "\nDate:"));
		// The sale's amount shows as 200.00 in column 3 of both reports.
		assertEquals("200.00", text(tax, R.id.tvColumn3));
		View profit = firstReportRow(ProfitPdfReportActivity.class);
		// The profit row names the customer and the invoice id in column 1.
		assertEquals("Asha Traders\nInvoice#:" + saleId, text(profit, R.id.tvColumn1));
		assertEquals("200.00", text(profit, R.id.tvColumn3));
	}

	@Test
	public void teamUserAndShopProfileWithItsSignatureGoToTheStandIn() throws Exception {
		UserListActivity users = Robolectric.buildActivity(UserListActivity.class).setup().get();
		click(users, R.id.imgBtnAddItems);
		Activity rights = child(users);
		setText(rights, R.id.etUsername, "clerk");
		setText(rights, R.id.etPassword, "counter1");
		setText(rights, R.id.etMobileNum, "9000000001");
		// Grants the create-invoice right, which is later read as the user's invoice flag.
		click(rights, R.id.cbCreate_invoice);
		save(rights, R.id.btnSave);
		JsonObject clerk = server.store().first("user", "username", "clerk");
		// The user is stored under the account's registration id 77.
		assertEquals("77", clerk.get("regId").getAsString());
		// The local user's newId is the server's id, and its invoice flag matches the server's.
		assertEquals(clerk.get("id").getAsLong(), dataSource.getUserByName("clerk").getNewId());
		assertEquals(clerk.get("invoice").getAsInt(), dataSource.getUserByName("clerk").getInvoice());

		// the first run's registration screen loads the S3 settings; the signature was drawn before
		AWSUtility.downloadConfig(app);
		// Loads the storage settings as the registration screen would, and waits until the path
		// setting has a value.
		waitFor(() -> !AWSUtility.getConfigValue(app, "AWS_S3_PATH").isEmpty());
		ShopProfile profile = dataSource.getShopProfile();
		// A 30x10 signature is saved locally before the profile screens open.
		profile.setSingature(Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888));
		dataSource.updateShopProfile(profile);
		Activity first = Robolectric.buildActivity(ShopProfileActivity.class).setup().get();
		setText(first, R.id.etSellerShopName, "Web Shop Pune");
		// On the first profile screen btnDone opens the second screen instead of finishing.
		click(first, R.id.btnDone);
		Activity second = start(shadowOf(first).getNextStartedActivity());
		save(second, R.id.btnDone);
		JsonObject stored = server.store().rows("shopProfile").get(0);
		// One profile row remains, so the save updated the seeded profile.
		assertEquals(1, server.store().rows("shopProfile").size());
		assertEquals("Web Shop Pune", stored.get("shopName").getAsString());
		// The signature image was uploaded to the server's object store under signImgPath.
		assertTrue(server.store().object(stored.get("signImgPath").getAsString()).length > 0);
		assertEquals("Web Shop Pune", dataSource.getShopProfile().getSellerShopName());
	}

	/** The report screen's first report (sales), viewed: its first row, from the stand-in's rows. */
	private static View firstReportRow(Class<? extends Activity> screen) {
		Activity report = Robolectric.buildActivity(screen).setup().get();
		// Select party opens the report type list, where row 0 is the sales report.
		click(report, R.id.rlSelectParty);
		chooseRow(0);
		// Clears the toasts so that the wait below sees only this report's toast.
		ShadowToast.reset();
		click(report, R.id.btnPayment);
		// Viewing writes the report to a file and shows its path after ' saved :' in a toast.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(" saved :"));
		// The path after the marker is deleted so that report files from runs do not pile up.
		new File(ShadowToast.getTextOfLatestToast().replaceFirst(".* saved :", "")).delete();
		ListView list = report.findViewById(R.id.lvItems);
		// Exactly two rows are expected for the one sale.
		assertEquals(2, list.getAdapter().getCount());
		// Builds the first row's view from the adapter for the caller to read.
		return list.getAdapter().getView(0, null, list);
	}

	/** Runs the filter form the book opened with the given boxes filled (id, text, ...) and hands its result back. */
	static void filter(Activity book, Object... boxAndText) throws Exception {
		click(book, R.id.imgBtnFilter);
		Activity form = child(book);
		// Pairs of view id and text: the array must have even length, with each id an Integer and
		// each text a String.
		for (int i = 0; i < boxAndText.length; i += 2) setText(form, (Integer) boxAndText[i], (String) boxAndText[i + 1]);
		click(form, R.id.btnDone);
		// Hands the form's result back to the book, which then applies it.
		answer(book, form);
	}

	/** A new bill's first party (or customer) from its picker, and qty of the last product (Soap, after the categories). */
	static void pickPartyAndItem(Activity bill, String qty) throws Exception {
		click(bill, R.id.rlSelectParty);
		// The party picker's first row is taken.
		pick(bill);
		click(bill, R.id.imgBtnAddItems);
		Activity item = child(bill);
		click(item, R.id.rlItem);
		Activity products = child(item);
		// The last row is tapped until the product list finishes: each tap descends one level,
		// categories first, until a product is chosen.
		ListView rows = products.findViewById(android.R.id.list);
		while (!products.isFinishing()) rows.performItemClick(null, rows.getCount() - 1, 0);
		answer(item, products);
		setText(item, R.id.etQty, qty);
		click(item, R.id.btnDone);
		answer(bill, item);
	}

	/** Runs the picker the caller started, taps its first row and hands back its result. */
	private static void pick(Activity caller) throws Exception {
		Activity picker = child(caller);
		((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		answer(caller, picker);
	}

	/** Creates (and starts) the screen the caller opened for a result. */
	private static Activity child(Activity caller) throws Exception {
		// Takes the shadow's next for-result start, so successive calls return successive child
		// screens.
		return start(shadowOf(caller).getNextStartedActivityForResult().intent);
	}

	private static Activity start(Intent intent) throws Exception {
		// The activity class comes from the intent's component name; setup runs create, start and
		// resume with that intent.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	private static void answer(Activity caller, Activity child) {
		// Passes the child's result code and intent to the caller, matched by the intent the
		// caller started it with.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// idle after each tap lets the work the tap posted run before the next step reads the
		// screen.
		idle();
	}

	/** Taps the screen's save button and waits for the server's answer to close it. */
	private static void save(Activity screen, int id) {
		click(screen, id);
		// The screen finishes only once the server's reply arrives, so this waits for it.
		waitFor(screen::isFinishing);
	}

	private static void setText(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps a row of the open custom_dialog list (payment method, unit, report). */
	private static void chooseRow(int row) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(null, row, row);
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds the row's view afresh from the adapter instead of reading one already laid out.
		return text(list.getAdapter().getView(row, null, list), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
