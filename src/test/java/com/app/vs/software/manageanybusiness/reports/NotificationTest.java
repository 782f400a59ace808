/*
 * Robolectric tests for the notification screen, which counts unpaid sales by due date and lists
 * them in tabs. Each test stores an item, a customer and sales through TestShop and ReportShop,
 * with dates set as offsets from today. It then builds NotificationActivity and idles the main
 * looper so loading finishes before the badges and tab lists are read. rows renders a tab's list
 * as invoice|customer|due date|amount strings, and asList builds the same string from a NewSale,
 * so one comparison checks the id, name, due date and formatted net amount together.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.notification.NotificationActivity;
import com.app.vs.software.manageanybusiness.sale.SaleRecordDetailsTabActivity;
import com.app.vs.software.manageanybusiness.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Unpaid sales due today / overdue appear in their tabs; a tap opens the sale's record. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Test
	public void dueAndOverdueSalesAppearInTheirTabsAndATapOpensTheRecord() {
		Context context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		// The length of one day lets each bill date and due date be written as an offset from
		// today.
		long today = Util.getTodayDateValue(), day = Util.getOneDayValue();
		Item soap = TestShop.addItem(context, "Soap", 100, 60, 50);
		Customer asha = ReportShop.customer(context, "Asha Traders");
		// This sale falls due today. The next one fell due two days ago, and the third is due
		// today but fully paid.
		NewSale dueToday = ReportShop.sale(context, asha, soap, 2, today - 4 * day, today, false);
		NewSale overdue = ReportShop.sale(context, asha, soap, 1, today - 9 * day, today - 2 * day, false);
		ReportShop.sale(context, asha, soap, 3, today - 4 * day, today, true); // paid: no reminder

		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The overdue sale, due two days back, is counted in the yesterday badge. Only one sale
		// counts for today because the paid one is left out, and nothing is due tomorrow.
		assertEquals("1", ((TextView) screen.findViewById(R.id.tvYesterdayValue)).getText().toString());
		assertEquals("1", ((TextView) screen.findViewById(R.id.tvTodayValue)).getText().toString());
		assertEquals("0", ((TextView) screen.findViewById(R.id.tvTomorrowValue)).getText().toString());
		// The first tab lists only the overdue sale.
		assertEquals(asList(overdue), rows(screen, "tab1"));

		((FragmentTabHost) screen.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Idling lets the second tab's fragment create its view before rows() looks it up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(dueToday), rows(screen, "tab2"));

		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(android.R.id.list);
		// getChildAt needs a row that is already laid out, unlike the rows that rows() renders
		// from the adapter.
		list.getChildAt(0).performClick(); // a tap on the row
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SaleRecordDetailsTabActivity.class.getName(), opened.getComponent().getClassName());
		// Opening the record also sets the static currentPaymentDetails to the tapped sale's
		// payment.
		assertEquals(dueToday.getId(), SaleRecordDetailsTabActivity.currentPaymentDetails.getPurchaseID());
	}

	@Test
	public void badgeCountsFollowTheDataWhenTheScreenResumes() {
		Context context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		long today = Util.getTodayDateValue(), day = Util.getOneDayValue();
		Item soap = TestShop.addItem(context, "Soap", 100, 60, 50);
		Customer asha = ReportShop.customer(context, "Asha Traders");
		ReportShop.sale(context, asha, soap, 2, today - 4 * day, today, false);

		ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
		NotificationActivity screen = controller.get();
		screen.findViewById(R.id.rlSelectCategory).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0); // Sale
		// Choosing Sale recounts the sales, and the one unpaid sale due today gives a badge of 1.
		assertEquals("1", ((TextView) screen.findViewById(R.id.tvTodayValue)).getText().toString());

		// another sale falls due today while the screen is in the background
		ReportShop.sale(context, asha, soap, 1, today - 2 * day, today, false);
		// Pausing and then resuming must recount, so the new sale raises today's badge to 2.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", ((TextView) screen.findViewById(R.id.tvTodayValue)).getText().toString());
	}

	/** The tab's rows as invoice|customer|due date|amount. */
	private static List<String> rows(NotificationActivity screen, String tab) {
		// The tab's fragment is found by its tag, and it must already have a view.
		ListView list = (ListView) screen.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(android.R.id.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.tvInvoiceNumberRow) + "|" + text(row, R.id.tvName) + "|" + text(row, R.id.tvDateRow) + "|" + text(row, R.id.tvAmountRow));
		}
		return rows;
	}

	private static List<String> asList(NewSale sale) {
		List<String> rows = new ArrayList<>();
		// The amount shown is the net amount before tax, formatted by Util.getRsString, and the
		// due date is formatted by Util.getDateString.
		rows.add(sale.getId() + "|" + sale.getCustomerName() + "|" + Util.getDateString(sale.getDueDate()) + "|" + Util.getRsString(sale.getTotalNetAmount()));
		return rows;
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
