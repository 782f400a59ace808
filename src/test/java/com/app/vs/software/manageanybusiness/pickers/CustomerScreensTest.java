/*
 * Drives the customer screens end to end under Robolectric, starting from the list activity built
 * in setUp. Each screen the list or a form launches is rebuilt from the intent it started for
 * result, and its outcome is handed back through Screens.returnResult. The fields list and edit
 * are shared, so openRow must run before that editor's result is returned. After each round trip
 * the test checks the rows the list adapter draws and what MyDataSource stored.
 */
package com.app.vs.software.manageanybusiness.pickers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.NewCustomerActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.UpdateCustomerActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.utils.GalleryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Add a customer with a photo, edit it (and its photo) from the customer list, deactivate it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest {
	private Context context;
	private CustomerListActivity list;
	/**
	 * Launch record of the latest row tap, written by openRow and reused to return that editor's
	 * result; each openRow call replaces it.
	 */
	private ShadowActivity.IntentForResult edit;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Runs before the list activity is built, so the list starts up against the registered
		// shop.
		TestShop.register(context);
		list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
	}

	private String shownName(int position) {
		ListView listView = list.findViewById(android.R.id.list);
		// Inflates a fresh row view from the adapter (null convertView) instead of reading an
		// on-screen child, so no layout pass is needed.
		return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(R.id.tvName))
				.getText().toString();
	}

	/** A browse-mode tap opens the customer in UpdateCustomerActivity for a result. */
	private UpdateCustomerActivity openRow() {
		// Assumes a row exists at position 0; in this test it is the one customer added earlier.
		Screens.tapRow(list, 0);
		edit = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(UpdateCustomerActivity.class.getName(), edit.intent.getComponent().getClassName());
		return Robolectric.buildActivity(UpdateCustomerActivity.class, edit.intent).setup().get();
	}

	/** The photo button opens GalleryUtil; the gallery hands back a content uri of a size x size PNG. */
	private void pickPhoto(Activity screen, int size) {
		// The size ends the uri, so the 40 and 60 pixel photos get distinct uris and the shadow
		// resolver serves each its own bytes.
		Uri photo = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + size);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// For size 40 this encodes a 40 by 40 ARGB bitmap as PNG; later the stored width tells
		// which photo was kept.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		View photoView = screen.findViewById(R.id.ivProfilePhoto);
		(photoView.getVisibility() == View.VISIBLE ? photoView : screen.findViewById(R.id.ivSetProfilePhoto)).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		GalleryUtil gallery = Robolectric.buildActivity(GalleryUtil.class, pick.intent).setup().get();
		// GalleryUtil started an activity of its own; answering it with RESULT_OK and the photo
		// uri as data stands in for the system picker.
		shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(photo));
		// Then GalleryUtil's own result is relayed to the screen through the pick launch record.
		Screens.returnResult(screen, pick, gallery);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ivProfilePhoto).getVisibility());
	}

	@Test
	public void customerIsAddedEditedAndDeactivated() {
		list.findViewById(R.id.imgBtnAdd).performClick();
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		NewCustomerActivity form = Robolectric.buildActivity(NewCustomerActivity.class, add.intent).setup().get();
		Screens.type(form, R.id.etSellerPartyName, "Anita");
		Screens.type(form, R.id.etMobileNum, "9822012345");
		Screens.type(form, R.id.etCity, "Pune");
		pickPhoto(form, 40);
		form.findViewById(R.id.btnDone).performClick();
		Screens.returnResult(list, add, form);
		// startsWith, so the check holds whatever follows the name in the row text.
		assertTrue(shownName(0).startsWith("Anita"));

		UpdateCustomerActivity editor = openRow();
		assertEquals("Pune", ((TextView) editor.findViewById(R.id.etCity)).getText().toString());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ivProfilePhoto).getVisibility());   // the stored photo
		pickPhoto(editor, 60);
		Screens.type(editor, R.id.etSellerPartyName, "Anita Shah");
		Screens.type(editor, R.id.etCity, "Nashik");
		editor.findViewById(R.id.btnDone).performClick();
		// Pins the result code the editor sets on save, before the list receives it.
		assertEquals(8, shadowOf(editor).getResultCode());
		Screens.returnResult(list, edit, editor);
		assertTrue(shownName(0).startsWith("Anita Shah"));
		// A new MyDataSource reads back what the editor saved, not what the screen shows.
		Customer stored = new MyDataSource(context).getAllActiveCustomer().get(0);
		assertEquals("Anita Shah", stored.getCustomerName());
		assertEquals("Nashik", stored.getAddress().getCity());
		// 60 matches the second pickPhoto call, not the first photo of 40, so the edit replaced
		// the stored photo.
		assertEquals(60, stored.getBitmap().getWidth());

		UpdateCustomerActivity remover = openRow();
		// In the update screen this button brings up a confirmation dialog; only its positive
		// button goes on to deactivate the customer.
		remover.findViewById(R.id.btnSaveNew).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Reuses edit, which the second openRow call has just overwritten.
		Screens.returnResult(list, edit, remover);
		ListView listView = list.findViewById(android.R.id.list);
		assertEquals(0, listView.getAdapter().getCount());
		List<Customer> inactive = new MyDataSource(context).getAllInActiveCustomer();
		assertEquals(1, inactive.size());
		// The customer is kept with its edited name but moves from the active list to the inactive
		// one, and its address reads as inactive.
		assertFalse(inactive.get(0).getAddress().isActive());
		assertEquals("Anita Shah", inactive.get(0).getCustomerName());
	}
}
