/*
 * Exercises the customer-order flow of an offline shop under Robolectric. It places orders through
 * NewOrderActivity and ItemOrderActivity, prints their PDF slips, lists them in the order book,
 * turns them into sales, cancels and deletes them, and moves their items through statuses from the
 * notification screen. setUp registers a shop with a profile, one customer and two items, which
 * the totals show priced at 10 (Pen) and 40 (Book). It also routes every AsyncTask into a list.
 * Pickers are skipped by setting a static selection and delivering result code 1 to the waiting
 * screen. Results are read from MyDataSource, views, toasts and the written PDFs.
 */
package com.app.vs.software.manageanybusiness.order;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.ProductListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentFineBased;
import com.app.vs.software.manageanybusiness.notification.NotificationActivity;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;
import com.app.vs.software.manageanybusiness.utils.OrderList;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private Context context;
	private MyDataSource dataSource;
	private Customer customer;
	/**
	 * Returned by TestShop.addItem. Some tests change an item's tax rate or unit and save it with
	 * updateItem before placing an order.
	 */
	private Item pen, book;
	/** AsyncTasks are held here; a test runs only those it needs. */
	private final List<Runnable> tasks = new ArrayList<>();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the app writes to /sdcard/ManageAnyBusiness, the device's external storage, which FileProvider serves
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		// AsyncTasks are appended here instead of run. A test runs the newest with
		// tasks.remove(tasks.size() - 1).run(), then idles the looper so the result reaches the
		// screen.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		TestShop.register(context);
		TestShop.addShopProfile(context);
		dataSource = new MyDataSource(context);
		customer = new Customer();
		customer.setCustomerName("Asha");
		customer.setMobileNumber("9123456780");
		Address address = new Address();
		address.setBuildingArea("2 Hill Street");
		address.setCity("Pune");
		address.setState("Maharashtra");
		customer.setAddress(address);
		// createCustomer returns the stored customer, whose id the order and sale assertions
		// compare against.
		customer = dataSource.createCustomer(customer);
		pen = TestShop.addItem(context, "Pen", 10, 6, 50);
		book = TestShop.addItem(context, "Book", 40, 25, 20);
		// the shared order list keeps the context it was first built with: bind it to this test's
		OrderList.getInstance(context, Util.getTodayDateValue());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** NewOrder -> CustomerList -> ItemOrder (-> ProductList) for 2 pens and 1 book -> save; returns what it started. */
	private Intent placeOrder(boolean withCustomer) {
		// Builds a fresh NewOrderActivity each call, so each call places a separate order.
		return placeOrder(Robolectric.buildActivity(NewOrderActivity.class).setup().get(), withCustomer);
	}

	private Intent placeOrder(NewOrderActivity activity, boolean withCustomer) {
		// The customer list is never built: the static currentCustomer is set, and result code 1
		// is delivered under the Intent the tap started.
		if (withCustomer) {
			activity.findViewById(R.id.rlSelectParty).performClick();
			CustomerListActivity.currentCustomer = customer;
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1, null);
		}
		// Order total 2 × 10 + 1 × 40 = 60.
		addItem(activity, pen, "2");
		addItem(activity, book, "1");
		// Payment saves the order and starts the slip screen. With no customer nothing is started,
		// and null is returned; orderWithoutCustomerIsRefused relies on this.
		activity.findViewById(R.id.btnPayment).performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private void addItem(NewOrderActivity order, Item item, String qty) {
		order.findViewById(R.id.imgBtnAddItems).performClick();
		Intent itemIntent = shadowOf(order).getNextStartedActivity();
		ItemOrderActivity itemScreen = Robolectric.buildActivity(ItemOrderActivity.class, itemIntent).setup().get();
		itemScreen.findViewById(R.id.rlItem).performClick();
		ProductListActivity.selectedItem = item;
		// The product list is skipped the same way, through the static
		// ProductListActivity.selectedItem.
		shadowOf(itemScreen).receiveResult(shadowOf(itemScreen).getNextStartedActivity(), 1, null);
		((EditText) itemScreen.findViewById(R.id.etQty)).setText(qty);
		itemScreen.findViewById(R.id.btnDone).performClick();
		// Result code 1 shows that the item screen accepted the line. The order screen then
		// receives the line under the Intent that opened the item screen.
		assertEquals(1, shadowOf(itemScreen).getResultCode());
		shadowOf(order).receiveResult(itemIntent, 1, null);
	}

	private NewOrder storedOrder() {
		// Reads index 0 only. Most tests store one order; where there are more, the assertions
		// rest on whichever order the data source lists first.
		return dataSource.getAllNewOrder().get(0);
	}

	private List<ItemOrder> storedItems(NewOrder order) {
		// An order keeps only the ids of its lines, which are resolved here to ItemOrder rows.
		return dataSource.getItemOrderListByIds(order.getListItems());
	}

	/** Opens the order book (date range: the last 7 days) and waits for its background load. */
	private OrderBookTabActivityNew openOrderBook(int expectedRows) throws InterruptedException {
		OrderBookTabActivityNew book = Robolectric.buildActivity(OrderBookTabActivityNew.class).setup().get();
		ListView list = book.findViewById(android.R.id.list);
		// The book loads in the background; it is returned only once the row count equals
		// expectedRows.
		waitFor(() -> list.getAdapter().getCount() == expectedRows);
		return book;
	}

	private static void chooseOption(int position) {
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog);
		// Clicks the row at position in the latest dialog's list; the position also serves as the
		// row id. The looper is then idled so the choice's effects finish.
		options.performItemClick(null, position, position);
		idle();
	}

	private static void confirm() {
		// Presses OK on the latest dialog, then idles so the confirmed action finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		idle();
	}

	@Test
	public void newOrderStoresOrderAndItemsAndSavesSlip() throws Exception {
		Intent slip = placeOrder(true);

		NewOrder order = storedOrder();
		assertEquals(customer.getId(), order.getCustomerId());
		assertEquals("New", order.getOrderStatus());
		// 2 pens at 10 plus 1 book at 40.
		assertEquals(60, order.getTotalAmount(), 0.001);
		List<ItemOrder> items = storedItems(order);
		// The lines are stored in the order they were added, each marked New and linked to the
		// order's id.
		assertEquals(2, items.size());
		assertEquals("Pen", items.get(0).getItemName());
		assertEquals(2, items.get(0).getQty(), 0.001);
		assertEquals("New", items.get(1).getStatus());
		assertEquals(order.getId(), items.get(1).getOrderOrPurchaseId());

		assertEquals(PrintGSTOrderInvoiceActivity.class.getName(), slip.getComponent().getClassName());
		Activity print = Robolectric.buildActivity(PrintGSTOrderInvoiceActivity.class, slip).setup().get();
		tasks.remove(tasks.size() - 1).run(); // the slip's in-app preview
		idle();
		Bitmap preview = ((BitmapDrawable) ((ImageView) print.findViewById(R.id.ivPDFView)).getDrawable()).getBitmap();
		// The preview is 595 × 842, the A4 page size in PDF points.
		assertEquals(595, preview.getWidth());
		assertEquals(842, preview.getHeight());
		print.findViewById(R.id.imgBtnSave).performClick();
		// Saving queues another task; running it writes the file and starts an ACTION_VIEW.
		tasks.remove(tasks.size() - 1).run();
		idle();
		assertEquals(Intent.ACTION_VIEW, shadowOf(print).getNextStartedActivity().getAction());
		// The expected name is "Invoice-", then the order id with any "/" removed, then "-on-",
		// then today's date as dd-MM-yyyy, then ".pdf".
		File pdf = new File("/sdcard/ManageAnyBusiness/Sale", "Invoice-" + order.getId().replace("/", "")
				+ "-on-" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".pdf");
		assertTrue(pdf.getPath(), pdf.exists());
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		// The file is removed before the text assertion, so a failure leaves no PDF on /sdcard.
		pdf.delete();
		assertTrue(text, text.contains("Asha") && text.contains("Book") && text.contains("60.00"));
	}

	@Test
	public void a5SlipDrawsTheLinesUnderItsHeaderAndTotalRows() throws Exception {
		// invoiceType "3" is the A5 format, set before the slip screen is built.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("invoiceType", "3").commit();
		Activity print = Robolectric.buildActivity(PrintGSTOrderInvoiceActivity.class, placeOrder(true)).setup().get();
		print.findViewById(R.id.imgBtnSave).performClick();
		tasks.remove(tasks.size() - 1).run();
		idle();
		File pdf = new File("/sdcard/ManageAnyBusiness/Sale", "Invoice-" + storedOrder().getId().replace("/", "")
				+ "-on-" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".pdf");
		PdfReader reader = new PdfReader(pdf.getPath());
		// The raw content stream is decoded as ISO-8859-1, a one-byte-per-character mapping, so
		// the path operators can be searched as plain text.
		String page = new String(reader.getPageContent(1), "ISO-8859-1");
		reader.close();
		pdf.delete();
		// the lines under the header row and the total row, from the left margin (A5 rows are 18 points)
		assertTrue(page.contains("\n15 386 m\n") && page.contains("\n15 188 m\n"));
	}

	@Test
	public void slipOfAnOrderLongerThanTheInvoiceFormatIsRefused() {
		assertSlipRefused(Robolectric.buildActivity(NewOrderActivity.class).setup().get(), PrintGSTOrderInvoiceActivity.class);
	}

	@Test
	public void vatSlipOfAnOrderLongerThanTheInvoiceFormatIsRefused() {
		NewOrderActivity activity = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		activity.findViewById(R.id.imgBtnBillDate).performClick(); // a bill before GST: a VAT order
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so this sets 5 January 2017.
		picker.updateDate(2017, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertSlipRefused(activity, PrintOrderInvoiceActivity.class);
	}

	/** Eleven items under the A4 format, then Settings: A5 (10 rows); the record's Print opens the slip. */
	private void assertSlipRefused(NewOrderActivity activity, Class<? extends Activity> slip) {
		// Nine extra lines at qty 1, plus the pen and book that placeOrder adds, give 11 lines,
		// one more than A5 allows.
		for (int i = 1; i <= 9; i++)
			addItem(activity, TestShop.addItem(context, "Item " + i, 5, 3, 10), "1");
		placeOrder(activity, true);
		// The format is switched to A5 only after the order is saved, so the refusal comes from
		// printing the stored order.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("invoiceType", "3").commit();
		// The details screen takes its order from this static field instead of from an Intent.
		OrderRecordDetailsActivityNew.currentOrderDetails = storedOrder();
		OrderRecordDetailsActivityNew details = Robolectric.buildActivity(OrderRecordDetailsActivityNew.class).setup().get();
		details.findViewById(R.id.btnMoreOption).performClick();
		chooseOption(1); // Print
		Intent intent = shadowOf(details).getNextStartedActivity();
		// The Print option opens the slip class matching the order's tax type: GST normally, or
		// the plain invoice screen for the VAT order dated 2017.
		assertEquals(slip.getName(), intent.getComponent().getClassName());
		Activity print = Robolectric.buildActivity(slip, intent).setup().get();
		// not a slip without its last item and subtotal: the user is asked to change the format
		assertTrue(print.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("max 10 items"));
	}

	@Test
	public void orderWithoutCustomerIsRefused() {
		// With no customer chosen, no slip is started and no order is stored; a toast names the
		// missing customer.
		assertNull(placeOrder(false));
		assertEquals(0, dataSource.getAllNewOrder().size());
		assertEquals(context.getString(R.string.errorMsgSelect) + " " + context.getString(R.string.customer),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderBookListsOrdersByStatus() throws Exception {
		placeOrder(true);
		placeOrder(true);
		// Of the two orders, the one the data source lists first is marked Canceled.
		NewOrder canceled = storedOrder();
		canceled.setOrderStatus("Canceled");
		dataSource.updateNewOrder(canceled);

		OrderBookTabActivityNew book = openOrderBook(2);
		ListView list = book.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		Spinner status = book.findViewById(R.id.billFilterOption);
		int[] expected = {2, 1, 0, 1}; // all, New, Partial, Closed
		// Position 0 (all) was already checked as 2 rows. Positions 1 to 3 pick New, Partial and
		// Closed, and the canceled order counts as Closed.
		for (int pos = 1; pos < 4; pos++) {
			// The spinner's listener is called directly, as a user selection would call it.
			status.getOnItemSelectedListener().onItemSelected(status, null, pos, pos);
			assertEquals(expected[pos], list.getAdapter().getCount());
		}
		// After the last filter, Closed, the single row is the canceled order.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(" Closed ", ((TextView) row.findViewById(R.id.tvListTypeRow)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tvInvoiceNumberRow)).getText().toString().endsWith(canceled.getId()));
	}

	@Test
	public void orderTurnedIntoInvoiceMarksItemsDeliveredAndStoresSale() throws Exception {
		placeOrder(true);
		OrderBookTabActivityNew book = openOrderBook(1);
		ListView list = book.findViewById(android.R.id.list);
		// A click on the order row opens its details.
		list.performItemClick(null, 0, 0);
		Intent detailsIntent = shadowOf(book).getNextStartedActivity();
		OrderRecordDetailsActivityNew details = Robolectric
				.buildActivity(OrderRecordDetailsActivityNew.class, detailsIntent).setup().get();
		details.findViewById(R.id.btnMoreOption).performClick();
		chooseOption(0); // Generate Invoice from order
		Intent saleIntent = shadowOf(details).getNextStartedActivity();
		// The Intent flags that the sale comes from order details, so NewSaleActivity opens with
		// the order's customer and lines.
		assertTrue(saleIntent.getBooleanExtra("fromOrderDetails", false));
		NewSaleActivity sale = Robolectric.buildActivity(NewSaleActivity.class, saleIntent).setup().get();
		// Payment saves the sale right away, using the order's lines; no item is added on this
		// screen.
		sale.findViewById(R.id.btnPayment).performClick();
		idle();

		NewOrder order = storedOrder();
		assertEquals("Deliverd", order.getOrderStatus());
		List<ItemOrder> items = storedItems(order);
		assertEquals("Delivered", items.get(0).getStatus());
		assertEquals("Delivered", items.get(1).getStatus());
		// One sale is stored, linked back by orderId, and its first line reuses the invoice item
		// id recorded on the order's first line.
		List<NewSale> sales = dataSource.getAllNewSale();
		assertEquals(1, sales.size());
		assertEquals(order.getId(), sales.get(0).getOrderId());
		assertEquals(customer.getId(), sales.get(0).getCustomerId());
		assertEquals(2, sales.get(0).getListItems().size());
		assertEquals(items.get(0).getInvoiceItemID(), sales.get(0).getListItems().get(0));
	}

	@Test
	public void cancellingAndDeletingAnOrder() {
		placeOrder(true);
		// The stored order is handed to the details screen through its static field.
		OrderRecordDetailsActivityNew.currentOrderDetails = storedOrder();
		OrderRecordDetailsActivityNew details = Robolectric.buildActivity(OrderRecordDetailsActivityNew.class).setup().get();

		details.findViewById(R.id.btnMoreOption).performClick();
		chooseOption(4); // Cancel Order
		confirm();
		assertEquals("Canceled", storedOrder().getOrderStatus());
		// The status view shows the first letter of the new status.
		assertEquals("C", ((TextView) details.findViewById(R.id.tvStatus)).getText().toString());

		details.findViewById(R.id.btnMoreOption).performClick();
		chooseOption(0); // no invoice from a closed order
		// Nothing is started, because a canceled order does not become an invoice.
		assertNull(shadowOf(details).getNextStartedActivity());

		// The line ids are read before deletion, so the test can check afterwards that the line
		// rows went with the order.
		List<String> itemIds = storedOrder().getListItems();
		details.findViewById(R.id.btnMoreOption).performClick();
		chooseOption(3); // Delete Order
		confirm();
		assertEquals(0, dataSource.getAllNewOrder().size());
		assertNull(dataSource.getItemOrderByID(itemIds.get(0)));
		assertTrue(details.isFinishing());
	}

	@Test
	public void notificationOpensOrderAndMovesItemsAlongTheirStatus() {
		// Settings: new bills due the same day; the pen carries 18% GST (9% CGST + 9% SGST)
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dueDateType", "0").commit();
		pen.setcGSTRate(18);
		// The pen's rate is set and saved before the order is placed, so the order's lines carry
		// the tax.
		dataSource.updateItem(pen);
		placeOrder(true);
		assertEquals(63.6, storedOrder().getTotalAmount(), 0.001); // 2 pens 20 + 3.60 GST, 1 book 40

		// Notification > Order > Due: the unpaid order due today; a tap opens it
		ListView due = dueOrders();
		assertEquals(1, due.getAdapter().getCount());
		// getChildAt needs the list to be laid out, which happened during the idle in dueOrders.
		// The row's own click starts the details screen.
		due.getChildAt(0).performClick(); // a tap on the row
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderRecordDetailsTabActivity.class.getName(), intent.getComponent().getClassName());
		// The controller is kept so the screen can be paused and resumed later to reread the
		// stored statuses.
		ActivityController<OrderRecordDetailsTabActivity> tabScreen = Robolectric
				.buildActivity(OrderRecordDetailsTabActivity.class, intent).setup();
		OrderRecordDetailsTabActivity tab = tabScreen.get();
		assertEquals("N", ((TextView) tab.findViewById(R.id.tvStatus)).getText().toString());
		((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		// the Order tab recomputes and saves the totals: the GST stays in the order and its payment
		assertEquals(63.6, storedOrder().getTotalAmount(), 0.001);
		// The order's payment row also holds 63.6, so the recompute did not drop the GST from the
		// payment.
		assertEquals(63.6, dataSource.getPaymentDetailsOrderByPurchaseID(storedOrder().getId()).get(0).getTotalAmount(), 0.001);
		// The Order tab's fragment is reached through its static instance.
		View order = OrderRecordDetailsFrgament.frgament.getView();
		ListView items = order.findViewById(R.id.lvItems);

		// Delivered is refused for an item that is not Ready yet
		((CheckBox) items.getAdapter().getView(0, null, items).findViewById(R.id.cbSelect)).setChecked(true);
		order.findViewById(R.id.btnDone).performClick();
		// The toast is the refusal text followed by the requested status name.
		assertEquals(context.getString(R.string.someItemsNotEligibleFor) + "Delivered", ShadowToast.getTextOfLatestToast());

		// Ready: the checked items are bought through NewOrderPurchase from a party
		((CheckBox) order.findViewById(R.id.cbSelectAll)).setChecked(true);
		order.findViewById(R.id.btnSaveNew).performClick();
		// After confirming Ready for all lines, the tab starts a purchase screen for the checked
		// items.
		confirm();
		Intent purchaseIntent = shadowOf(tab).getNextStartedActivity();
		NewOrderPurchaseActivity purchase = Robolectric.buildActivity(NewOrderPurchaseActivity.class, purchaseIntent)
				.setup().get();
		purchase.findViewById(R.id.rlSelectParty).performClick();
		Party party = new Party();
		party.setPartyName("Ravi");
		party.setSellerShopName("Ravi Stationers");
		party.setMobileNumber("9988776655");
		party.setAddress(new Address());
		// createParty returns the stored party, which becomes the picked one.
		PartyListActivity.currentParty = dataSource.createParty(party);
		shadowOf(purchase).receiveResult(shadowOf(purchase).getNextStartedActivity(), 1, null);
		purchase.findViewById(R.id.btnDone).performClick();
		idle();
		assertEquals(1, dataSource.getAllNewPurchase().size());
		// Pausing and resuming makes the tab screen reread the stored order.
		tabScreen.pause().resume();
		idle();
		assertEquals("Ready", storedItems(storedOrder()).get(0).getStatus());
		assertEquals("Ready", storedOrder().getOrderStatus());
		assertEquals("R", ((TextView) tab.findViewById(R.id.tvStatus)).getText().toString());

		// Delivered: one of the Ready items
		((CheckBox) items.getAdapter().getView(1, null, items).findViewById(R.id.cbSelect)).setChecked(true);
		order.findViewById(R.id.btnDone).performClick();
		confirm();
		List<ItemOrder> stored = storedItems(storedOrder());
		assertEquals("Ready", stored.get(0).getStatus());
		assertEquals("Delivered", stored.get(1).getStatus());
		// One line is still Ready, so the order as a whole stays Ready.
		assertEquals("Ready", storedOrder().getOrderStatus());
	}

	@Test
	public void cancellingAnItemEditAfterARefusedSaveLeavesTheLine() {
		NewOrderActivity order = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		addItem(order, pen, "2");
		shadowOf((ListView) order.findViewById(R.id.lvItems)).performItemClick(0);
		// Option 0 on a line is Edit, which opens the item screen for that line.
		chooseOption(0); // Edit
		Intent intent = shadowOf(order).getNextStartedActivity();
		ItemOrderActivity itemScreen = Robolectric.buildActivity(ItemOrderActivity.class, intent).setup().get();
		((EditText) itemScreen.findViewById(R.id.etQty)).setText("5");
		((EditText) itemScreen.findViewById(R.id.etRate)).setText("");
		itemScreen.findViewById(R.id.btnDone).performClick(); // refused: no rate
		itemScreen.findViewById(R.id.btnCancel).performClick();
		shadowOf(order).receiveResult(intent, shadowOf(itemScreen).getResultCode(), null);
		// The line keeps its original qty 2 and rate 10, because the cancelled edit did not change
		// the shared listItems.
		assertEquals(2, NewOrderActivity.listItems.get(0).getQty(), 0.001);
		assertEquals(10, NewOrderActivity.listItems.get(0).getRate(), 0.001);
	}

	@Test
	public void leavingAnItemEditOfAStoredOrderLeavesTheLine() throws Exception {
		placeOrder(true);
		OrderBookTabActivityNew book = openOrderBook(1);
		shadowOf((ListView) book.findViewById(android.R.id.list)).performItemClick(0);
		Intent intent = shadowOf(book).getNextStartedActivity();
		OrderRecordDetailsActivityNew details = Robolectric.buildActivity(OrderRecordDetailsActivityNew.class, intent)
				.setup().get();
		shadowOf((ListView) details.findViewById(R.id.lvItems)).performItemClick(0);
		Activity itemScreen = Robolectric.buildActivity(ItemOrderDetailsActivityNew.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		((EditText) itemScreen.findViewById(R.id.etQty)).setText("5");
		// Leaving by Back, without Done, leaves the stored order's line at qty 2.
		itemScreen.findViewById(R.id.imgBtnBack).performClick();
		assertEquals(2, OrderRecordDetailsActivityNew.listItems.get(0).getQty(), 0.001);
	}

	@Test
	public void itemWithoutUnitTakesItFromTheUnitDialog() {
		// the pen has no unit yet: the item screen's unit field asks for one
		pen.setPer("");
		dataSource.updateItem(pen);
		NewOrderActivity order = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		order.findViewById(R.id.imgBtnAddItems).performClick();
		ItemOrderActivity itemScreen = Robolectric
				.buildActivity(ItemOrderActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		itemScreen.findViewById(R.id.rlItem).performClick();
		ProductListActivity.selectedItem = pen;
		shadowOf(itemScreen).receiveResult(shadowOf(itemScreen).getNextStartedActivity(), 1, null);
		((EditText) itemScreen.findViewById(R.id.etQty)).setText("2");
		itemScreen.findViewById(R.id.tvSelectedPer).performClick();
		// Picks the first unit option, so the saved line's unit is perOptions[0].
		chooseOption(0);
		itemScreen.findViewById(R.id.btnDone).performClick();
		assertEquals(1, shadowOf(itemScreen).getResultCode());
		assertEquals(context.getResources().getStringArray(R.array.perOptions)[0], NewOrderActivity.listItems.get(0).getPer());
	}

	@Test
	public void vatOrderKeepsItsItemsVatWhenTheOrderTabRecomputesTotals() {
		// a bill dated before GST and due the same day: the pen carries 5% VAT
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dueDateType", "0").commit();
		pen.setVatRate(5);
		dataSource.updateItem(pen);
		NewOrderActivity activity = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
		activity.findViewById(R.id.imgBtnBillDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// 5 January 2017 (months start at 0), a date before GST, so the order is a VAT order.
		picker.updateDate(2017, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		placeOrder(activity, true);
		NewOrder order = storedOrder();
		assertEquals(61, order.getTotalAmount(), 0.001); // 2 pens 20 + 1.00 VAT, 1 book 40

		// Notification > Order > Due opens the order; its Order tab recomputes and saves the totals:
		// the items' VAT stays in the order
		ListView due = dueOrders();
		due.getChildAt(0).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		OrderRecordDetailsTabActivity tab = Robolectric.buildActivity(OrderRecordDetailsTabActivity.class, intent)
				.setup().get();
		((FragmentTabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		// The VAT amount 1 is 5% of the pens' 20.
		assertEquals(1, storedOrder().getVatAmount(), 0.001);
		assertEquals(61, storedOrder().getTotalAmount(), 0.001);
	}

	@Test
	public void fineWeightOrderWithAPaymentOpensItsPaymentTab() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dueDateType", "0").commit();
		placeOrder(true);
		// the order's payment row is fine-weight based and holds one fine entry: 4.6 of 10 paid
		PaymentDetailsOrder payment = new PaymentDetailsOrder();
		payment.setOrderID(storedOrder().getId());
		payment.setPartyID(customer.getId());
		payment.setPurchaseAs("Fine Weight Based");
		payment.setTotalFineWt(10);
		payment.setPaidFineWt(4.6);
		// The figures agree: 5 × 92 / 100 = 4.6 paid, and 4.6 − 10 = −5.4 balance.
		payment.setNetBalance(-5.4);
		PaymentFineBased entry = new PaymentFineBased();
		entry.setDate(Util.getTodayDateString());
		entry.setGattiWt(5);
		entry.setMeltPerc(92);
		// The payment row holds its entries as strings, so the entry's string form is added.
		payment.getPaymentList().add(entry.getSting());
		dataSource.createPaymentDetailsOrder(payment);

		dueOrders().getChildAt(0).performClick();
		OrderRecordDetailsTabActivity tab = Robolectric.buildActivity(OrderRecordDetailsTabActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The tab screen's list holds one row, which matches the single fine entry.
		assertEquals(1, ((ListView) tab.findViewById(R.id.lvItems)).getAdapter().getCount());
	}

	/** Notification > Order > Due: the list of unpaid orders due today. */
	private ListView dueOrders() {
		NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		notifications.findViewById(R.id.rlSelectCategory).performClick();
		// Option 2 of the category dialog is Order. Tab 1, tagged "tab2", is the Due list, and
		// idling lets it load and lay out its rows.
		chooseOption(2); // Order
		((FragmentTabHost) notifications.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		return notifications.getSupportFragmentManager().findFragmentByTag("tab2").getView()
				.findViewById(android.R.id.list);
	}
}
