/*
 * Drives purchases end to end through Robolectric. It covers the new purchase screen with a party
 * and two items, its payment screen, the purchase book with date and name filters, the bill's
 * payment and return tabs, purchase returns, and party payments that settle bills. Every test
 * starts from a registered shop, one party with an active address, and Rice and Dal with 10 in
 * stock each. Screens open one another for a result: child builds the opened screen from the
 * caller's intent, answer hands its result back, and pick, chooseRow and pickToday answer lists
 * and dialogs.
 */
package com.app.vs.software.manageanybusiness.purchase;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.account.PartyPaymentActivity;
import com.app.vs.software.manageanybusiness.account.PartyPaymentBookActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchases, their payments and returns, the party account book and party payments. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

	private Context context;
	private MyDataSource dataSource;
	private Party party;
	private Item rice, dal;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		// the shared payment lists outlive a test's application; this factory replaces them
		PaymentListForPurchase.getInstance(context, 0L);
		dataSource = new MyDataSource(context);
		party = new Party();
		party.setSellerShopName("Acme Traders");
		party.setPartyName("Ravi");
		party.setMobileNumber("9822012345");
		Address address = new Address();
		address.setState("Maharashtra");
		address.setActive(true);
		party.setAddress(address);
		// The party returned by createParty replaces the local one, so tests can use its id.
		party = dataSource.createParty(party);
		// The second figures are purchase rates: 4 Rice and 5 Dal cost 4 × 50 + 5 × 30 = 350 and
		// raise stock from 10 to 14 and 15.
		rice = TestShop.addItem(context, "Rice", 60, 50, 10);
		dal = TestShop.addItem(context, "Dal", 40, 30, 10);
	}

	@Test
	public void newPurchaseStoresItemsPaymentAndAddsStock() {
		// buy returns the payment screen; result 1 comes with the saved bill.
		assertEquals(1, shadowOf(buy("100")).getResultCode());

		List<NewPurchase> purchases = dataSource.getAllNewPurchase();
		assertEquals(1, purchases.size());
		NewPurchase purchase = purchases.get(0);
		assertEquals(party.getId(), purchase.getPartyId());
		assertEquals(350, purchase.getTotalAmount(), 0.001);
		assertEquals(2, dataSource.getItemPurchaseListByIds(purchase.getListItems()).size());
		PaymentDetails paid = dataSource.getPaymentDetailsByPurchaseID(purchase.getId()).get(0);
		assertEquals(100, paid.getPaidAmount(), 0.001);
		// Net balance is paid minus total, 100 − 350 = −250, and stays negative while the bill is
		// unpaid.
		assertEquals(-250, paid.getNetBalance(), 0.001);
		assertEquals(14, stockOf(rice), 0.001);
		assertEquals(15, stockOf(dal), 0.001);
	}

	@Test
	public void cancellingAnItemEditLeavesTheLine() {
		NewPurchaseActivity screen = startPurchase(true);
		((ListView) screen.findViewById(R.id.lvItems)).performItemClick(null, 0, 0);
		chooseRow(0); // Edit
		Activity item = child(screen);
		setText(item, R.id.etQty, "9");
		click(item, R.id.btnCancel);
		answer(screen, item);
		assertEquals(4, NewPurchaseActivity.listItems.get(0).getQty(), 0.001);
	}

	@Test
	public void purchaseWithoutPartyIsRefused() {
		NewPurchaseActivity screen = startPurchase(false);
		// Without a party, Done is refused with a toast, and neither a purchase nor any stock is
		// stored.
		click(screen, R.id.btnDone);
		assertEquals(context.getString(R.string.errorMsgSelect) + " " + context.getString(R.string.party),
				ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(0, dataSource.getAllNewPurchase().size());
		assertEquals(10, stockOf(rice), 0.001);
	}

	@Test
	public void paymentAboveTheBillIsRefusedAndCancelLeavesItUnpaid() {
		// 400 is above the 350 bill, so the payment is refused and nothing is stored yet. Cancel
		// then stores the bill unpaid at −350.
		Activity payment = buy("400");
		assertEquals(context.getString(R.string.paidAmountMoreThanTotal), ShadowToast.getTextOfLatestToast());
		assertFalse(payment.isFinishing());
		assertEquals(0, dataSource.getAllPaymentDetails().size());
		click(payment, R.id.btnCancel);
		PaymentDetails bill = dataSource.getAllPaymentDetails().get(0);
		assertEquals(0, bill.getPaidAmount(), 0.001);
		assertEquals(-350, bill.getNetBalance(), 0.001);
	}

	@Test
	public void purchaseBookListsBillAndAccountBookShowsPartyBalance() {
		buy("100");
		PurchaseBookTabActivity book = Robolectric.buildActivity(PurchaseBookTabActivity.class).setup().get();
		ListView rows = book.findViewById(android.R.id.list);
		// The book fills its rows later, hence waitFor. The single row shows the party's shop name
		// and the −250 balance.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Acme Traders", rowText(rows, 0, R.id.tvShopNameRow));
		assertEquals(context.getString(R.string.rsSymbol) + " -250.00", rowText(rows, 0, R.id.tvAmountRow));
		click(book, R.id.etDueDate); // a range that ends before the bill
		DatePickerDialog endDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Confirming an end date that lies before the bill's date and then searching empties the
		// list.
		endDate.updateDate(2020, 0, 1);
		endDate.onClick(endDate, DialogInterface.BUTTON_POSITIVE);
		click(book, R.id.btnSearch);
		waitFor(() -> rows.getAdapter().getCount() == 0);
		click(book, R.id.imgBtnFilter); // the filter form finds the bill by its party's name
		Activity filter = child(book);
		// Lower-case text still matches the party's shop name and brings the row back.
		setText(filter, R.id.etName, "acme traders");
		click(filter, R.id.btnDone);
		answer(book, filter);
		waitFor(() -> rows.getAdapter().getCount() == 1);

		// With isFromAccountBook the same screen lists by party. Once the party is picked, the
		// total balance is its one bill's −250.00.
		Intent accountBook = new Intent(context, PurchaseBookTabActivity.class).putExtra("isFromAccountBook", true);
		book = Robolectric.buildActivity(PurchaseBookTabActivity.class, accountBook).setup().get();
		click(book, R.id.rlSelectParty);
		pick(book, 0);
		ListView partyRows = book.findViewById(android.R.id.list);
		waitFor(() -> partyRows.getAdapter().getCount() == 1);
		assertEquals("-250.00", ((TextView) book.findViewById(R.id.tvTotalBalanceAmount)).getText().toString());
	}

	@Test
	public void paymentOnBillLowersItsBalance() {
		buy("100");
		// The bill screen's Payment tab is a fragment found by its tag; its date, method and
		// amount are set through that fragment's view.
		Fragment tab = openBill().getSupportFragmentManager().findFragmentByTag("Payment");
		View view = tab.getView();
		view.findViewById(R.id.imgBtnDate).performClick();
		pickToday();
		view.findViewById(R.id.rlPaymentMethod).performClick();
		chooseRow(0); // CASH
		((EditText) view.findViewById(R.id.etPaidAmount)).setText("150");
		view.findViewById(R.id.btnDone).performClick();

		PaymentDetails bill = dataSource.getAllPaymentDetails().get(0);
		// Paying 150 more on a bill with 100 paid gives 250 paid, 250 − 350 = −100 left, and two
		// entries in its payment list.
		assertEquals(250, bill.getPaidAmount(), 0.001);
		assertEquals(-100, bill.getNetBalance(), 0.001);
		assertEquals(2, bill.getPaymentList().size());
	}

	@Test
	public void returnedItemLeavesStockAndIsListedUnderReturns() {
		buy("0");
		PurchaseRecordDetailsTabActivity details = openBill();
		((FragmentTabHost) details.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		View view = details.getSupportFragmentManager().findFragmentByTag("Purchase").getView();
		ListView items = view.findViewById(R.id.lvItems);
		((CheckBox) items.getAdapter().getView(0, null, items).findViewById(R.id.cbSelect)).setChecked(true);
		view.findViewById(R.id.btnDone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

		assertEquals(10, stockOf(rice), 0.001);
		assertEquals(15, stockOf(dal), 0.001);
		PurchaseReturnActivity returns = Robolectric.buildActivity(PurchaseReturnActivity.class).setup().get();
		ListView rows = returns.findViewById(android.R.id.list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("200.00", rowText(rows, 0, R.id.tvAmountRow));
		rows.performItemClick(null, 0, 0);
		// follow builds the return record from the started intent, and that record lists only the
		// returned Rice line.
		Activity record = follow(returns);
		ListView returned = record.findViewById(R.id.lvItems);
		assertEquals(1, returned.getAdapter().getCount());
		assertEquals("Rice", rowText(returned, 0, R.id.tvItemName));
	}

	@Test
	public void lumpSumPartyPaymentSettlesOpenBills() {
		buy("100");
		// Two bills of 350, one with 100 paid and one unpaid, have balances of −250 and −350, so
		// the party owes −600 in all.
		buy("0");
		PartyPaymentBookActivity book = Robolectric.buildActivity(PartyPaymentBookActivity.class).setup().get();
		click(book, R.id.rlSelectParty);
		pick(book, 0);
		click(book, R.id.imgBtnAdd);
		Activity payment = child(book);
		click(payment, R.id.rlSelectParty);
		pick(payment, 0);
		assertEquals("-600.00", ((TextView) payment.findViewById(R.id.tvTotalBalanceAmount)).getText().toString());
		setText(payment, R.id.etTotalAmount, "400"); // settles the older bill, 150 goes to the newer
		click(payment, R.id.rlPaymentMethod);
		chooseRow(0); // CASH
		click(payment, R.id.btnDone);
		assertEquals(1, shadowOf(payment).getResultCode());
		answer(book, payment);

		List<PaymentDetails> bills = dataSource.getAllPaymentDetailsForParty(party.getId());
		// The 400 clears the older bill's 250, and the remaining 150 brings the newer bill from
		// −350 to −200. The first element of the list is the older bill.
		assertTrue(bills.get(0).isFullyPaid());
		assertEquals(0, bills.get(0).getNetBalance(), 0.001);
		assertFalse(bills.get(1).isFullyPaid());
		assertEquals(-200, bills.get(1).getNetBalance(), 0.001);
		assertEquals(400, dataSource.getAllPartyPaymentForParty(party.getId()).get(0).getPaidAmount(), 0.001);
	}

	@Test
	public void purchaseSavedWithoutAPaidAmountStaysUnpaid() {
		NewPurchaseActivity screen = startPurchase(true);
		click(screen, R.id.btnDone);
		Activity payment = follow(screen);
		click(payment, R.id.rlPaymentMethod);
		chooseRow(0); // CASH
		// SaveNew, with the paid field left as it was, still stores the bill, unpaid at −350.
		click(payment, R.id.btnSaveNew);

		PaymentDetails bill = dataSource.getAllPaymentDetails().get(0);
		assertFalse(bill.isFullyPaid());
		assertEquals(-350, bill.getNetBalance(), 0.001);
	}

	@Test
	public void settlementLowersTheBalanceAndAPartyPaymentOfTheRestSettlesTheBill() {
		NewPurchaseActivity screen = startPurchase(true);
		click(screen, R.id.btnDone);
		Activity payment = follow(screen);
		setText(payment, R.id.etPaidAmount, "100");
		// A settlement counts against the balance like a payment: −350 + 100 + 50 = −200. A party
		// payment of the remaining 200 then marks the bill fully paid.
		setText(payment, R.id.etSettlement, "50");
		click(payment, R.id.rlPaymentMethod);
		chooseRow(0); // CASH
		click(payment, R.id.btnSaveNew);
		assertEquals(-200, dataSource.getAllPaymentDetails().get(0).getNetBalance(), 0.001);

		Activity partyPayment = Robolectric.buildActivity(PartyPaymentActivity.class).setup().get();
		click(partyPayment, R.id.rlSelectParty);
		pick(partyPayment, 0);
		setText(partyPayment, R.id.etTotalAmount, "200");
		click(partyPayment, R.id.rlPaymentMethod);
		chooseRow(0); // CASH
		click(partyPayment, R.id.btnDone);

		PaymentDetails bill = dataSource.getAllPaymentDetails().get(0);
		assertTrue(bill.isFullyPaid());
		assertEquals(0, bill.getNetBalance(), 0.001);
	}

	@Test
	public void partyPaymentTypedBeforeThePartyGoesToItsBillAndIsListedInTheBook() {
		buy("100");
		PartyPaymentBookActivity book = Robolectric.buildActivity(PartyPaymentBookActivity.class).setup().get();
		click(book, R.id.rlSelectParty);
		pick(book, 0);
		click(book, R.id.imgBtnAdd);
		Activity payment = child(book);
		// The amount is typed before the party is chosen and is still applied: 250 clears the −250
		// bill.
		setText(payment, R.id.etTotalAmount, "250");
		click(payment, R.id.rlSelectParty);
		pick(payment, 0);
		click(payment, R.id.rlPaymentMethod);
		chooseRow(0); // CASH
		click(payment, R.id.btnDone);
		answer(book, payment);

		assertTrue(dataSource.getAllPaymentDetails().get(0).isFullyPaid());
		ListView rows = book.findViewById(android.R.id.list);
		// The book lists the one payment with 250.00 paid.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("250.00", rowText(rows, 0, R.id.tvLabelPaidAmount));
		setText(book, R.id.searchBox, "zz"); // no payment of another party
		assertEquals(0, rows.getAdapter().getCount());
	}

	/** Through the screens: a purchase of 350 from the party, paid in cash. */
	private Activity buy(String paid) {
		NewPurchaseActivity screen = startPurchase(true);
		click(screen, R.id.btnDone);
		Activity payment = follow(screen);
		setText(payment, R.id.etPaidAmount, paid);
		click(payment, R.id.rlPaymentMethod);
		chooseRow(0);
		click(payment, R.id.btnSaveNew);
		return payment;
	}

	/** Opens the first bill of the purchase book. */
	private PurchaseRecordDetailsTabActivity openBill() {
		PurchaseBookTabActivity book = Robolectric.buildActivity(PurchaseBookTabActivity.class).setup().get();
		ListView rows = book.findViewById(android.R.id.list);
		// Rows load later, so it waits for at least one before tapping the first.
		waitFor(() -> rows.getAdapter().getCount() > 0);
		rows.performItemClick(null, 0, 0);
		return (PurchaseRecordDetailsTabActivity) child(book);
	}

	/** New purchase screen with Rice x4 and Dal x5 (350), the party picked through the party list. */
	private NewPurchaseActivity startPurchase(boolean pickParty) {
		// pickParty false leaves the party unset for the refusal test; the two items are added
		// either way.
		NewPurchaseActivity screen = Robolectric.buildActivity(NewPurchaseActivity.class).setup().get();
		if (pickParty) {
			click(screen, R.id.rlSelectParty);
			pick(screen, 0);
		}
		addItem(screen, 0, "4");
		addItem(screen, 1, "5");
		return screen;
	}

	private void addItem(Activity screen, int subcategory, String qty) {
		click(screen, R.id.imgBtnAddItems);
		Activity item = child(screen);
		click(item, R.id.rlItem);
		// The middle of the three picker taps is the subcategory row, which is what chooses Rice
		// or Dal.
		pick(item, 0, subcategory, 0);
		setText(item, R.id.etQty, qty);
		click(item, R.id.btnDone);
		answer(screen, item);
	}

	/** Runs the picker the caller started, taps the given list rows in turn and hands back its result. */
	private static void pick(Activity caller, int... rows) {
		// Each row is also passed as its id to performItemClick, and the picker is answered once
		// after all taps.
		Activity picker = child(caller);
		ListView list = picker.findViewById(android.R.id.list);
		for (int row : rows)
			list.performItemClick(null, row, row);
		answer(caller, picker);
	}

	/** Creates (and starts) the screen the caller opened for a result. */
	private static Activity child(Activity caller) {
		// getNextStartedActivityForResult takes the start off the caller's queue, so each call
		// finds the next screen that was opened.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	/** Hands the finished child's result back to its caller. */
	private static void answer(Activity caller, Activity child) {
		// The child was built from the very intent the caller started, so receiveResult can match
		// the request. Idling then runs the caller's handling.
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rowText(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter and reads one text field from it, without the
		// list being laid out.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** Creates (and starts) the screen the activity opened last. */
	private static Activity follow(Activity from) {
		// Used for screens opened without a result, such as the payment screen started by Done.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The started intent names its component class; if that class cannot be found, the
			// test fails with an AssertionError.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setText(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps a row of the open custom_dialog list (payment method, bank). */
	private static void chooseRow(int row) {
		// Works on the latest dialog, so it must be called right after the tap that opened it.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog);
		list.performItemClick(null, row, row);
	}

	/** Confirms today's date in the open date picker. */
	private static void pickToday() {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Pressing positive without changing the picker keeps the date it opened with.
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	private double stockOf(Item item) {
		// Sums every stock line of the item, so an item with no lines gives 0.
		double qty = 0;
		for (ItemStock stock : dataSource.getAllItemStockByItemID(item.getId()))
			qty += stock.getQty();
		return qty;
	}
}
