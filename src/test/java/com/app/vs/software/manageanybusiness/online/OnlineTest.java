/*
 * Drives the app's online mode end to end under Robolectric, against a StubServer that setUp
 * starts and tearDown stops around each test. The helpers seed the server's in-memory tables, log
 * in through LoginActivity, build a sale in NewSaleActivity through its customer and stock
 * pickers, and pay it on PaymentDetailsSalesActivity. Each screen is wired by hand: the Intent a
 * screen starts is taken from its shadow, the next activity is built from that Intent, and that
 * activity's result code is delivered back with receiveResult. Background work is awaited by
 * polling a condition with TestShop.waitFor or by idling the main looper. Each test then checks
 * the server's store, the local MyDataSource and the views.
 */
package com.app.vs.software.manageanybusiness.online;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.LoginActivity;
import com.app.vs.software.manageanybusiness.MoveOnlineActivity;
import com.app.vs.software.manageanybusiness.NavigationActivity;
import com.app.vs.software.manageanybusiness.PricingActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.StockActivity;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.mapping.RegistrationMapping;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.purchase.NewPurchaseActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.GeneralPdfReportActivity;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;
import com.app.vs.software.manageanybusiness.sale.PaymentDetailsSalesActivity;
import com.app.vs.software.manageanybusiness.sale.SaleBookTabActivity;
import com.app.vs.software.manageanybusiness.stub.StubServer;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.oldsync.SyncOldDataService;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online mode against the stand-in server: login, moving an offline shop online, online sale, book and report. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	/**
	 * Every row seeded in logInOnline carries this same '77' as its regId, and the first test
	 * expects Util.getRegId() to return it after login.
	 */
	private static final String REG_ID = "77";
	private Application app;
	/**
	 * A new server is made in setUp, so no table rows carry over from one test to the next.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = startServer(app);
	}

	/** Storage granted and mounted; a fresh stand-in that the app's API client points at. */
	static StubServer startServer(Application app) throws Exception {
		// Storage is granted and mounted before the server starts, because the move-online test
		// writes a backup under /sdcard/ManageAnyBusiness/Backup and later deletes it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		StubServer server = StubServer.start(0, null);
		// The base URL is set before any activity is built, so requests made through APIClient
		// after this point reach this server instance.
		APIClient.setBaseUrl(server.baseUrl());
		return server;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static void idle() {
		// Runs the tasks queued on the paused main looper, so posted UI callbacks have finished
		// before the next step reads a view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static JsonObject json(String text) {
		// Gson's parseString is lenient, so the seed rows below can use unquoted keys and
		// single-quoted strings; text that is not a JSON object throws on getAsJsonObject.
		return JsonParser.parseString(text).getAsJsonObject();
	}

	/** The account on the stand-in as a registration entity; the test alone sets it online there (a paid plan). */
	static JsonObject account(StubServer server, Registration registration) {
		// The model is mapped to its entity with RegistrationMapping and turned into a JSON tree,
		// so the server's row uses the entity's field names.
		JsonObject row = new Gson().toJsonTree(RegistrationMapping.getRegistrationEntityFromModel(registration, "1")).getAsJsonObject();
		// After PricingActivity loads this row, the move-online test waits until
		// Util.isAppTypeOnline() holds.
		row.addProperty("appType", 1);
		// The row is appended, not replaced, so calling this twice for the same shop leaves two
		// registration rows.
		server.store().rows("registration").add(row);
		return row;
	}

	/** An online account with a user, an item in stock and a customer on the stand-in; logs in on this fresh install. */
	static void logInOnline(StubServer server, Application app) throws Exception {
		Registration registration = new Registration();
		registration.setId(REG_ID);
		registration.setShopName("Web Shop");
		registration.setName("Owner");
		registration.setMobileNumber("9876543210");
		registration.setUsername("owner");
		registration.setPassword("pw123");
		registration.setAddress(new Address());
		registration.setRegDate(Util.getTodayDateValue());
		// The expiry date is today's value plus 15 one-day units.
		registration.setExpDate(registration.getRegDate() + 15 * Util.getOneDayValue());
		account(server, registration);
		// These credentials match the ones typed into the login screen below.
		server.store().rows("user").add(json("{id:5,regId:'77',username:'owner',password:'pw123',userType:0}"));
		// The item and stock rows are linked by two keys: the stock row's oldItemId 'I1' is the
		// item's id, and its itemId 11 is the item's newId. The tests pass the same pair to
		// getItemStockByItemID("I1", 11).
		server.store().rows("item").add(json("{id:'I1',newId:11,regId:'77',name:'Soap',per:'Pcs',purchaseRate:60,saleRate:100}"));
		// Opening quantity 10: a paid sale of 2 leaves 8, and a sale refused while the server is
		// down leaves 10.
		server.store().rows("stock").add(json("{id:'S1',newId:12,regId:'77',oldItemId:'I1',itemId:11,name:'Soap',qty:10,purchaseRate:60,per:'Pcs'}"));
		// The first and third tests expect this customer back under id 'C1' and newId 13.
		server.store().rows("customer").add(json("{id:'C1',newId:13,regId:'77',name:'Asha Traders',mobileNum:'9123456780',type:0,"
				+ "address:{buildingArea:'4 Market Lane',city:'Pune',state:'Maharashtra',active:true},disabled:0}"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUsername)).setText("owner");
		((EditText) login.findViewById(R.id.etPassword)).setText("pw123");
		// The login waits on the server's answer, so the code polls isFinishing instead of
		// checking at once. The screen that login started must be NavigationActivity.
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		assertEquals(NavigationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// This call comes last, after the login has stored the account. The instance it returns is
		// not kept.
		PaymentListForSale.getInstance(app, Util.getTodayDateValue());
	}

	/** Sales > New: the first customer, 2 of the first stock row, paid in full on the payment screen. */
	static NewSaleActivity newSale() throws Exception {
		NewSaleActivity sale = Robolectric.buildActivity(NewSaleActivity.class).setup().get();
		// The party row starts the customer list. That same Intent builds CustomerListActivity,
		// its first row is clicked, and the list's result code is delivered back to the sale under
		// the Intent.
		sale.findViewById(R.id.rlSelectParty).performClick();
		Intent pick = shadowOf(sale).getNextStartedActivity();
		CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class, pick).setup().get();
		shadowOf((ListView) customers.findViewById(android.R.id.list)).performItemClick(0);
		shadowOf(sale).receiveResult(pick, shadowOf(customers).getResultCode(), null);

		sale.findViewById(R.id.imgBtnAddItems).performClick();
		pick = shadowOf(sale).getNextStartedActivity();
		StockActivity stock = Robolectric.buildActivity(StockActivity.class, pick).setup().get();
		final ListView rows = stock.findViewById(android.R.id.list);
		// The stock list fills in the background, so the row is clicked only after the adapter
		// holds exactly one row. That is the single seeded item in both the online and the
		// offline-shop tests.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);
		// A stock row click opens a quantity dialog. Entering 2 and pressing Add gives the seeded
		// Soap at saleRate 100 a sale total of 200, the figure the report test expects.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etQty)).setText("2");
		dialog.findViewById(R.id.btnAdd).performClick();
		shadowOf(sale).receiveResult(pick, shadowOf(stock).getResultCode(), null);
		// Lets the sale screen finish handling the returned item before the caller presses
		// Payment.
		idle();
		return sale;
	}

	static void pay(final NewSaleActivity sale) throws Exception {
		sale.findViewById(R.id.btnPayment).performClick();
		// btnPayment may depend on the server before it starts PaymentDetailsSalesActivity; in the
		// server-down test it shows an error dialog instead. So the code polls for the started
		// activity rather than reading it at once.
		waitFor(() -> shadowOf(sale).peekNextStartedActivity() != null);
		Intent intent = shadowOf(sale).getNextStartedActivity();
		final PaymentDetailsSalesActivity payment = Robolectric.buildActivity(PaymentDetailsSalesActivity.class, intent).setup().get();
		payment.findViewById(R.id.rlPaymentMethod).performClick();
		// Picks the first entry of the payment-method dialog.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
		((EditText) payment.findViewById(R.id.etPaidAmount)).setText(String.valueOf((int) NewSaleActivity.newSale.getTotalAmount()));
		payment.findViewById(R.id.btnSaveNew).performClick();
		waitFor(payment::isFinishing);
		// The payment screen's result code goes back to the sale under the Intent that started it.
		shadowOf(sale).receiveResult(intent, shadowOf(payment).getResultCode(), null);
	}

	/** The sale book of today as it reads the sales back (online: from the stand-in). */
	private ListView saleBook(int rows) throws Exception {
		SaleBookTabActivity book = Robolectric.buildActivity(SaleBookTabActivity.class).setup().get();
		final ListView list = book.findViewById(android.R.id.list);
		// The book loads in the background, and the wait ends only when the adapter count equals
		// rows exactly.
		waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void onlineAccountLogsInOnAFreshInstallAndGetsItsItemsAndCustomers() throws Exception {
		logInOnline(server, app);
		// After a login on a fresh install, the local database holds the server's rows: the item
		// keeps newId 11, its stock of 10 is found by both ids, and the customer keeps newId 13.
		assertTrue(Util.isAppTypeOnline());
		MyDataSource dataSource = new MyDataSource(app);
		assertEquals(REG_ID, Util.getRegId());
		assertEquals("Soap", dataSource.getAllItems().get(0).getName());
		assertEquals(11L, (long) dataSource.getAllItems().get(0).getNewId());
		assertEquals(10, dataSource.getItemStockByItemID("I1", 11).getQty(), 0.001);
		Customer customer = dataSource.getAllCustomer().get(0);
		assertEquals("Asha Traders", customer.getCustomerName());
		assertEquals(13, customer.getNewId());
	}

	@Test
	public void movingAnOfflineShopOnlineUploadsItsSales() throws Exception {
		// A shop registered only locally; its id later keys the server's stock and backup rows.
		Registration shop = TestShop.register(app);
		// the first run's registration screen loads the backup settings
		AWSUtility.downloadConfig(app);
		// The download runs in the background, so setup continues only once the S3 path setting is
		// non-empty.
		waitFor(() -> !AWSUtility.getConfigValue(app, "AWS_S3_PATH").isEmpty());
		TestShop.addShopProfile(app);
		TestShop.addItem(app, "Rice", 50, 40, 10);
		Customer customer = new Customer();
		customer.setCustomerName("Bala Stores");
		customer.setMobileNumber("9123456781");
		Address address = new Address();
		address.setActive(true);
		customer.setAddress(address);
		// This is the only customer, so the sale's first customer row is Bala Stores, which the
		// sale book shows at the end.
		new MyDataSource(app).createCustomer(customer);
		Party party = new Party();
		party.setSellerShopName("Ravi Traders");
		party.setPartyName("Ravi");
		party.setMobileNumber("9822012345");
		party.setAddress(address);
		new MyDataSource(app).createParty(party);
		// The sale is recorded locally before the shop goes online.
		pay(newSale());
		String saleId = NewSaleActivity.newSale.getId();
		NewPurchaseActivity purchase = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
		// A purchase of 4, delivered with the party created above.
		OnlineBranchesTest.pickPartyAndItem(purchase, "4");
		purchase.findViewById(R.id.btnDone).performClick();
		// Before the move, the local sale has no server id: its newId is 0.
		assertEquals(0L, (long) new MyDataSource(app).getNewSaleByID(saleId).getNewId());

		// Test code alone raises the shop's plan on the stand-in; Pricing gets the server's copy of the account.
		account(server, shop);
		PricingActivity pricing = Robolectric.buildActivity(PricingActivity.class).setup().get();
		// Pricing reads the account from the server in the background; the code waits until the
		// app sees the online plan.
		waitFor(Util::isAppTypeOnline);
		pricing.findViewById(R.id.btnMoveOnline).performClick();
		Intent intent = shadowOf(pricing).getNextStartedActivity();
		final MoveOnlineActivity move = Robolectric.buildActivity(MoveOnlineActivity.class, intent).setup().get();
		// The sync service is created by hand and its binder is registered for bindService, so
		// MoveOnlineActivity binds to this instance. The start request the activity then sends is
		// replayed on the same controller with startCommand.
		ServiceController<SyncOldDataService> service = Robolectric.buildService(SyncOldDataService.class,
				new Intent(app, SyncOldDataService.class)).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncOldDataService.class),
				service.get().onBind(null));
		move.findViewById(R.id.btnOnLine).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		final TextView result = move.findViewById(R.id.tvResult);
		// The result view gains a line as each sync step ends; the code waits for the
		// income/expanse step's line.
		waitFor(() -> result.getText().toString().contains("income/expanse data"));
		String steps = result.getText().toString();
		// The whole step log is the assertion message, so a failure shows every step's report.
		assertTrue(steps, steps.contains("Database backup success") && steps.contains("Sale data synced") && !steps.contains("null"));
		// The stock step brought the stock after the sale and purchase; the uploaded bills move it no further.
		assertEquals(12, server.store().first("stock", "regId", shop.getId()).get("qty").getAsDouble(), 0.001);
		JsonObject backup = server.store().first("backup", "regId", shop.getId());
		// The backup file is deleted before the name is asserted, so it does not stay on /sdcard
		// if the assertion fails.
		new File("/sdcard/ManageAnyBusiness/Backup", backup.get("fileName").getAsString()).delete();
		// The file name begins with the shop's regId, then TestShop.ADMIN, each followed by an
		// underscore.
		assertTrue(backup.get("fileName").getAsString().startsWith(shop.getId() + "_" + TestShop.ADMIN + "_"));

		JsonObject stored = server.store().first("sale", "id", saleId);
		// The local sale now carries the newId that the server gave the uploaded row.
		assertEquals(stored.get("newId").getAsLong(), (long) new MyDataSource(app).getNewSaleByID(saleId).getNewId());
		// Once online, the sale book reads the sale back and names its customer.
		ListView book = saleBook(1);
		assertTrue(((TextView) book.getAdapter().getView(0, null, book).findViewById(R.id.tvShopNameRow)).getText().toString()
				.contains("Bala Stores"));
	}

	@Test
	public void onlineSaleIsStoredOnTheStandInAndShowsInTheSaleBook() throws Exception {
		logInOnline(server, app);
		pay(newSale());
		// The stored sale refers to the customer by the customer's old id, 'C1'.
		JsonObject stored = server.store().rows("sale").get(0);
		assertEquals("C1", stored.get("oldCustomerId").getAsString());
		assertEquals(1, server.store().rows("payment").size());
		// 10 in stock less the 2 sold.
		assertEquals(8, new MyDataSource(app).getItemStockByItemID("I1", 11).getQty(), 0.001);

		ListView book = saleBook(1);
		assertEquals("Asha Traders", ((TextView) book.getAdapter().getView(0, null, book).findViewById(R.id.tvShopNameRow))
				.getText().toString());
		// The filter's name and amount apply online too.
		Activity screen = (Activity) book.getContext();
		String today = Util.getTodayDateString();
		// A maximum amount of 100 excludes the 200 sale.
		OnlineBranchesTest.filter(screen, R.id.etStartDate, today, R.id.etAmountMax, "100");
		waitFor(() -> book.getAdapter().getCount() == 0);
		// The lower-case "asha traders" still finds "Asha Traders", so the name filter matches
		// regardless of case.
		OnlineBranchesTest.filter(screen, R.id.etStartDate, today, R.id.etName, "asha traders");
		waitFor(() -> book.getAdapter().getCount() == 1);
		OnlineBranchesTest.filter(screen, R.id.etStartDate, today, R.id.etName, "Ravi");
		waitFor(() -> book.getAdapter().getCount() == 0);
		OnlineBranchesTest.filter(screen, R.id.etMobileNum, "9123456780"); // no dates: every date, as offline
		waitFor(() -> book.getAdapter().getCount() == 1);
	}

	@Test
	public void onlineGeneralReportHasTheSalesRow() throws Exception {
		logInOnline(server, app);
		pay(newSale());
		String saleId = NewSaleActivity.newSale.getId();

		GeneralPdfReportActivity report = Robolectric.buildActivity(GeneralPdfReportActivity.class).setup().get();
		// Picks the first entry of the party dialog.
		report.findViewById(R.id.rlSelectParty).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
		// On this screen btnPayment writes the PDF. The toast text is "Invoice saved :" followed
		// by the file path.
		report.findViewById(R.id.btnPayment).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Invoice saved :"));
		// The text after the prefix is the saved file's path, which is deleted so no PDF stays
		// behind.
		new File(ShadowToast.getTextOfLatestToast().substring("Invoice saved :".length())).delete();
		ListView list = report.findViewById(R.id.lvItems);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 of the two-row report is the sale; its amount 200.00 is 2 × 100.
		assertEquals("Asha Traders\nInvoice#:" + saleId, ((TextView) row.findViewById(R.id.tvColumn1)).getText().toString());
		assertEquals("200.00", ((TextView) row.findViewById(R.id.tvColumn5)).getText().toString());
	}

	@Test
	public void standInDownGivesTheInternetPopupAndStoresNothing() throws Exception {
		logInOnline(server, app);
		NewSaleActivity sale = newSale();
		// The server is stopped after the sale is built but before payment, so the payment request
		// cannot be answered.
		server.stop();
		sale.findViewById(R.id.btnPayment).performClick();
		final String internetError = app.getString(R.string.error_msg_internet_error);
		// String.valueOf keeps the comparison from throwing while the dialog's message is still
		// null.
		waitFor(() -> internetError.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Nothing is saved locally or on the server, and the stock stays at its opening 10.
		assertEquals(0, new MyDataSource(app).getAllNewSale().size());
		assertEquals(0, server.store().rows("sale").size());
		assertEquals(10, new MyDataSource(app).getItemStockByItemID("I1", 11).getQty(), 0.001);
	}
}
