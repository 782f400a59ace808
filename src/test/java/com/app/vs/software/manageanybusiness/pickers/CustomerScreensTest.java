package com.app.vs.software.manageanybusiness.pickers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.NewCustomerActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.UpdateCustomerActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 30: add a customer, edit it from the customer list, deactivate it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest {
	private Context context;
	private CustomerListActivity list;
	private ShadowActivity.IntentForResult edit;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
	}

	private String shownName(int position) {
		ListView listView = list.findViewById(android.R.id.list);
		return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(R.id.tvName))
				.getText().toString();
	}

	/** A browse-mode tap opens the customer in UpdateCustomerActivity for a result. */
	private UpdateCustomerActivity openRow() {
		Screens.tapRow(list, 0);
		edit = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(UpdateCustomerActivity.class.getName(), edit.intent.getComponent().getClassName());
		return Robolectric.buildActivity(UpdateCustomerActivity.class, edit.intent).setup().get();
	}

	@Test
	public void customerIsAddedEditedAndDeactivated() {
		list.findViewById(R.id.imgBtnAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		NewCustomerActivity form = Robolectric.buildActivity(NewCustomerActivity.class, add.intent).setup().get();
		Screens.type(form, R.id.etSellerPartyName, "Anita");
		Screens.type(form, R.id.etMobileNum, "9822012345");
		Screens.type(form, R.id.etCity, "Pune");
		form.findViewById(R.id.btnDone).performClick();
		Screens.returnResult(list, add, form);
		assertTrue(shownName(0).startsWith("Anita"));

		UpdateCustomerActivity editor = openRow();
		assertEquals("Pune", ((TextView) editor.findViewById(R.id.etCity)).getText().toString());
		Screens.type(editor, R.id.etSellerPartyName, "Anita Shah");
		Screens.type(editor, R.id.etCity, "Nashik");
		editor.findViewById(R.id.btnDone).performClick();
		assertEquals(8, shadowOf(editor).getResultCode());
		Screens.returnResult(list, edit, editor);
		assertTrue(shownName(0).startsWith("Anita Shah"));
		Customer stored = new MyDataSource(context).getAllActiveCustomer().get(0);
		assertEquals("Anita Shah", stored.getCustomerName());
		assertEquals("Nashik", stored.getAddress().getCity());

		UpdateCustomerActivity remover = openRow();
		remover.findViewById(R.id.btnSaveNew).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.returnResult(list, edit, remover);
		ListView listView = list.findViewById(android.R.id.list);
		assertEquals(0, listView.getAdapter().getCount());
		List<Customer> inactive = new MyDataSource(context).getAllInActiveCustomer();
		assertEquals(1, inactive.size());
		assertFalse(inactive.get(0).getAddress().isActive());
		assertEquals("Anita Shah", inactive.get(0).getCustomerName());
	}
}
