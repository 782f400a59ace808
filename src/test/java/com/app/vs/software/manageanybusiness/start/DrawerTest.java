/*
 * Checks the drawer screen against a shop that TestShop.register sets up before each test. Tests
 * change that registration or add a user and save it through MyDataSource before building the
 * drawer. The shared click helper picks entries by group and child index, and the toast or started
 * intent it leaves shows whether an entry was allowed. With AsyncTask work run inline, start-up
 * results are checked straight after nav(), or polled with waitFor when they need the server. Only
 * the online backup test starts a StubServer, while the offline test switches every network off
 * instead.
 */
package com.app.vs.software.manageanybusiness.start;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.ChangePasswordActivity;
import com.app.vs.software.manageanybusiness.ContactUsActivity;
import com.app.vs.software.manageanybusiness.DatabaseBackupRestoreActivity;
import com.app.vs.software.manageanybusiness.NavigationActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.SplashActivity;
import com.app.vs.software.manageanybusiness.StockActivity;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.stub.StubServer;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static com.app.vs.software.manageanybusiness.start.AppStartTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer hub: its entries, rights, the trial check and the start-up task. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	/**
	 * One day in milliseconds, 86,400,000, used to move registration and backup dates.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Context context = RuntimeEnvironment.getApplication();
	private Registration registration;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The same inline executor as the start test, so start-up work done in background tasks
		// happens while nav() builds the drawer.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every test starts with one registered shop; several tests edit the returned record and
		// save it back.
		registration = TestShop.register(context);
	}

	private NavigationActivity nav() {
		// Built without an intent, as the login would start it; idling afterwards lets work the
		// drawer posted run before the test looks.
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return nav;
	}

	@Test
	public void expiredTrialRefusesNewSale() {
		// Registered 20 days ago on a 15-day trial: expiry = today − 20·DAY + 15·DAY = today −
		// 5·DAY, so the trial ended 5 days ago.
		registration.setRegDate(Util.getTodayDateValue() - 20 * DAY);
		registration.setExpDate(registration.getRegDate() + 15 * DAY);
		// Saved before the splash is built, since the splash sets isExpired from the stored
		// record.
		new MyDataSource(context).updateRegistration(registration);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(SplashActivity.isExpired);
		// Taken off the started-activity queue so that click's read below returns only what the
		// drawer entry starts.
		shadowOf(splash).getNextStartedActivity(); // the login

		// Group 0 child 0 starts nothing once the trial is over; the only sign is a toast.
		assertNull(click(nav(), 0, 0));
		assertEquals("New Transaction can not be added.", ShadowToast.getTextOfLatestToast());
		// It finishes in onCreate, so it never starts.
		NewSaleActivity newSale = Robolectric.buildActivity(NewSaleActivity.class).create().get();
		assertTrue(newSale.isFinishing());
		// Result code 7 is what the sale screen sets when it closes itself here.
		assertEquals(7, shadowOf(newSale).getResultCode());
	}

	@Test
	public void entriesOpenTheirScreensShareAndRate() {
		NavigationActivity nav = nav();
		// Entries are opened by position: stock is group 6 child 0 and change password is group 10
		// child 3.
		assertEquals(StockActivity.class.getName(), click(nav, 6, 0).getComponent().getClassName());
		assertEquals(ChangePasswordActivity.class.getName(), click(nav, 10, 3).getComponent().getClassName());

		// Sharing wraps an ACTION_SEND intent in a chooser, so the inner intent is read from
		// EXTRA_INTENT.
		Intent share = click(nav, 12, 3);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + context.getPackageName()));
		// The rate entry uses a market: URI with the package name written out in full rather than
		// read from the context.
		assertEquals("market://details?id=com.app.vs.software.manageanybusiness", click(nav, 12, 4).getDataString());

		// The contact entry's intent is used to build the real contact screen.
		ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, click(nav, 12, 2)).setup().get();
		TextView help = contact.findViewById(R.id.tvHelp);
		// The help text holds exactly one link span, which points at the Play Store page for this
		// package.
		URLSpan[] links = ((Spanned) help.getText()).getSpans(0, help.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), links[0].getURL());
	}

	@Test
	public void nonAdminIsRefusedWithThePermissionMessage() {
		// A type 1 user whose rights are set value by value, so the drawer checks them per entry.
		User clerk = new User();
		clerk.setUserType(1);
		clerk.setUsername("clerk");
		clerk.setPassword("pw");
		clerk.setCustomer(5);
		clerk.setItem(5);
		clerk.setStock(2);
		clerk.setInvoice(2);
		clerk.setPayment(5);
		new MyDataSource(context).createUser(clerk);
		context.getSharedPreferences("ManageAnyBusiness", Context.MODE_PRIVATE).edit().putString("username", "clerk").commit();
		// resetUser runs after the preference names clerk and before the drawer is built, so the
		// drawer works with clerk rather than the admin.
		Util.resetUser();
		NavigationActivity nav = nav();

		// Two refused entries give two different messages, and neither starts anything.
		assertNull(click(nav, 0, 0));
		assertEquals("You do not have permission to create.", ShadowToast.getTextOfLatestToast());
		assertNull(click(nav, 8, 0));
		assertEquals(context.getString(R.string.permission_not_given), ShadowToast.getTextOfLatestToast());
		// The stock entry still opens for this user.
		assertEquals(StockActivity.class.getName(), click(nav, 6, 0).getComponent().getClassName());
	}

	@Test
	public void startUploadsAnOverdueBackupNamedForShopAndUserWhenOnline() throws Exception {
		// Only this test needs the server, since both the config download and the backup upload go
		// to it.
		StubServer server = StubServer.start(0, null);
		try {
			APIClient.setBaseUrl(server.baseUrl());
			AWSUtility.downloadConfig(context);   // as registration does
			// The config arrives in the background; the drawer is built only once the S3 path
			// value is present.
			TestShop.waitFor(() -> !AWSUtility.getConfigValue(context, "AWS_S3_PATH").isEmpty());
			registration.setReferralID("REF01");
			// A last backup three days ago makes a backup due when the drawer starts.
			registration.setLastBackupDate(Util.getTodayDateValue() - 3 * DAY);
			new MyDataSource(context).updateRegistration(registration);
			// Building the drawer starts the upload; it is known to be done when the stored last
			// backup date reaches today.
			nav();
			TestShop.waitFor(() -> new MyDataSource(context).getAllRegistrations().get(0).getLastBackupDate() >= Util.getTodayDateValue());
			// The server records the upload under the registration's id, and the file name is read
			// from that row.
			String fileName = server.store().first("backup", "regId", registration.getId()).get("fileName").getAsString();
			// The local copy is deleted before the assert, so it is gone even when the name check
			// fails.
			new File("/sdcard/ManageAnyBusiness/Backup", fileName).delete();
			// The name begins with the registration id, an underscore, the admin username and
			// another underscore; the rest is not checked.
			assertTrue(fileName, fileName.startsWith(registration.getId() + "_" + TestShop.ADMIN + "_"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void startMakesTodaysDailyStockAndOffersTheBackupWhenOffline() {
		registration.setReferralID("REF01");
		registration.setLastBackupDate(Util.getTodayDateValue() - 3 * DAY);
		// The same overdue backup as the online test, so the network is the only difference.
		new MyDataSource(context).updateRegistration(registration);
		// Every network reports DISCONNECTED, so start-up runs without a connection.
		for (NetworkInfo network : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		NavigationActivity nav = nav();

		MyDataSource dataSource = new MyDataSource(context);
		// Start-up writes one daily stock row dated today.
		assertEquals(1, dataSource.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue()).size());
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// Offline, the overdue backup is offered in a dialog that names the 3 days.
		assertTrue(shadowOf(popup).getMessage().toString().contains("NOT taken in last 3 days"));
		// Accepting runs the dialog's handler, and idling lets the start of the backup screen
		// post.
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent toBackup = shadowOf(nav).getNextStartedActivityForResult().intent;
		assertEquals(DatabaseBackupRestoreActivity.class.getName(), toBackup.getComponent().getClassName());
		// Handing result 3 back from the backup screen makes the drawer finish itself.
		shadowOf(nav).receiveResult(toBackup, 3, null);
		assertTrue(nav.isFinishing());
	}
}
