package com.app.vs.software.manageanybusiness.pickers;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.app.vs.software.manageanybusiness.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the picker tests share: type, tap a list row, hand a child's result back. */
final class Screens {
	private Screens() {
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void tapRow(ListView listView, int position) {
		listView.performItemClick(null, position, listView.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tapRow(Activity activity, int position) {
		tapRow((ListView) activity.findViewById(android.R.id.list), position);
	}

	/** Picks a row in the latest list dialog (CustomOptionsDialog and the like). */
	static void pickInDialog(int position) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		tapRow((ListView) dialog.findViewById(R.id.lvDialog), position);
	}

	/** The child must have finished; its result goes back to the caller as Android would. */
	static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity child) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(child.isFinishing());
		shadowOf(caller).receiveResult(request.intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
