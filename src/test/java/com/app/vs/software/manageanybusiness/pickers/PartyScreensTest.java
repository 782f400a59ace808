/*
 * Tests the party screens against a freshly registered shop. The first test adds a party through
 * the list's add form and checks its row. A second PartyListActivity is then built in picker mode
 * with the NeedResult extra, and tapping its row must finish it and leave the tapped party in the
 * static PartyListActivity.currentParty. The second test checks that a form without a shop name
 * stays open, shows an error toast and stores no party.
 */
package com.app.vs.software.manageanybusiness.pickers;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.NewPartyActivity;
import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a party from the party list, find it there, and pick it for a caller. */
@RunWith(RobolectricTestRunner.class)
public class PartyScreensTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
	}

	@Test
	public void addedPartyIsListedAndPickedForTheCaller() {
		PartyListActivity list = Robolectric.buildActivity(PartyListActivity.class).setup().get();
		list.findViewById(R.id.imgBtnAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		// The form is built from the exact intent the list started, then its result is relayed
		// back so the list shows the new party.
		NewPartyActivity form = Robolectric.buildActivity(NewPartyActivity.class, add.intent).setup().get();
		Screens.type(form, R.id.etSellerShopName, "Ramesh Traders");
		Screens.type(form, R.id.etSellerPartyName, "Ramesh");
		Screens.type(form, R.id.etMobileNum, "9876501234");
		form.findViewById(R.id.btnDone).performClick();
		Screens.returnResult(list, add, form);

		ListView listView = list.findViewById(android.R.id.list);
		assertEquals(1, listView.getAdapter().getCount());
		TextView row = listView.getAdapter().getView(0, null, listView).findViewById(R.id.tvName);
		assertTrue(row.getText().toString().startsWith("Ramesh Traders"));

		// NeedResult true switches this second list to picker mode; it reads the same database, so
		// the saved party is row 0.
		Intent pick = new Intent(context, PartyListActivity.class).putExtra("NeedResult", true);
		PartyListActivity picker = Robolectric.buildActivity(PartyListActivity.class, pick).setup().get();
		Screens.tapRow(picker, 0);
		// The tap closes the picker at once and sets result code 1.
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		// The chosen party is read from the static field currentParty, not from a result intent.
		assertEquals("Ramesh Traders", PartyListActivity.currentParty.getSellerShopName());
		assertEquals("9876501234", PartyListActivity.currentParty.getMobileNumber());
	}

	@Test
	public void partyWithoutNameIsRefused() {
		// Built with no launching intent; no list takes part in the refusal.
		NewPartyActivity form = Robolectric.buildActivity(NewPartyActivity.class).setup().get();
		Screens.type(form, R.id.etSellerPartyName, "Ramesh");
		Screens.type(form, R.id.etMobileNum, "9876501234");
		form.findViewById(R.id.btnDone).performClick();
		assertFalse(form.isFinishing());
		// The toast joins the errorMsg and shopName strings with one space, naming the missing
		// field.
		assertEquals(context.getString(R.string.errorMsg) + " " + context.getString(R.string.shopName),
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, new MyDataSource(context).getAllParties().size());
	}
}
