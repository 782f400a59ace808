/*
 * Drives the launcher under Robolectric against a StubServer whose address is handed to APIClient
 * before each test and which is stopped after it. Robolectric only records started intents, so the
 * first test builds each next screen from the intent the splash queued and feeds each screen's
 * result back into the splash by hand. Along the way it checks the server rows, the local database
 * and the preferences that registration leaves behind. The second test submits the form with an
 * empty shop name and checks that nothing is stored anywhere. The static type and click helpers
 * are also used by the drawer and login tests.
 */
package com.app.vs.software.manageanybusiness.start;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.AddUpdateItemActivity;
import com.app.vs.software.manageanybusiness.NavigationActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.RateActivity;
import com.app.vs.software.manageanybusiness.RegistrationActivity;
import com.app.vs.software.manageanybusiness.ShopProfile2Activity;
import com.app.vs.software.manageanybusiness.ShopProfileActivity;
import com.app.vs.software.manageanybusiness.SplashActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.stub.StubServer;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its launcher with the stand-in server running: the first run registers the shop
 * and walks the set-up screens to the drawer. Run it alone with `mvn -B test -Dtest=AppStartTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The tests never rely on a fixed port; the real address is read back through baseUrl.
		server = StubServer.start(0, null);
		// Set before any screen is built, so the web calls the screens below make go to this
		// server.
		APIClient.setBaseUrl(server.baseUrl());
		context = RuntimeEnvironment.getApplication();
		// Granted on the application before any activity exists, so permission checks made by the
		// screens find them already given.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// AsyncTask work runs on the calling thread; its onPostExecute waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Runs after every test, passing or failing, and each test starts its own server in setUp.
		server.stop();
	}

	/**
	 * Replaces the whole text of the EditText with this id; a missing id or a view of another type
	 * throws instead of passing quietly.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks a drawer child; returns the screen it started, or null. */
	public static Intent click(NavigationActivity nav, int group, int child) {
		ExpandableListView list = nav.findViewById(R.id.lvExp);
		// The group is expanded first so the child is part of the flat list and has a real flat
		// position.
		list.expandGroup(group);
		// The packed child position is turned into the flat index that performItemClick needs; the
		// view passed is null and the id passed is the child index.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
		// Runs work the click posted to the main looper before reading what it started.
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the next queued start, so an earlier unread start would come back instead; null
		// means the entry started nothing, as when it only shows a refusal toast.
		return shadowOf(nav).getNextStartedActivity();
	}

	private RegistrationActivity fillRegistration(Intent intent, String shopName) {
		// setup() takes the screen through create, start and resume, so its views exist for
		// typing.
		RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
		type(registration, R.id.etShopName, shopName);
		type(registration, R.id.etSellerPartyName, "Owner");
		type(registration, R.id.etMobileNum, "9876543210");
		type(registration, R.id.etEmailID, "owner@example.com");
		type(registration, R.id.etUsername, "admin");
		type(registration, R.id.etPassword, "secret1");
		type(registration, R.id.etConfirmPassword, "secret1");
		type(registration, R.id.etCity, "Pune");
		// Submission can finish later, so callers either wait on isFinishing or idle the looper.
		registration.findViewById(R.id.btnDone).performClick();
		return registration;
	}

	@Test
	public void firstRunRegistersAndWalksTheSetUpScreensToTheDrawer() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With no registration stored yet, the splash flags a first run in a static field, which
		// the test reads directly.
		assertTrue(SplashActivity.isFirstTime);
		// Registration is started for a result, so it is read from the for-result queue and its
		// result is delivered back below.
		Intent toRegistration = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(RegistrationActivity.class.getName(), toRegistration.getComponent().getClassName());

		final RegistrationActivity registration = fillRegistration(toRegistration, "Corner Store");
		// Finishing depends on the server round trip, so the test polls instead of asserting at
		// once.
		waitFor(registration::isFinishing);
		// Result code 1 is the code handed to the splash below to mean registered.
		assertEquals(1, shadowOf(registration).getResultCode());
		assertEquals(1, server.store().rows("registration").size());
		MyDataSource dataSource = new MyDataSource(context);
		Registration stored = dataSource.getAllRegistrations().get(0);
		// The local record keeps the id the server gave the row.
		assertEquals(server.store().rows("registration").get(0).get("id").getAsString(), stored.getId());
		// The trial spans exactly 15 days: 15 × 86,400,000 = 1,296,000,000 ms between registration
		// and expiry.
		assertEquals(15 * 24 * 60 * 60 * 1000L, stored.getExpDate() - stored.getRegDate());
		// The registering user is stored as type 0, the type the login test also expects for the
		// admin.
		assertEquals(0, dataSource.getUserByName("admin").getUserType());
		assertFalse(context.getSharedPreferences("ManageAnyBusiness", Context.MODE_PRIVATE).contains("password"));

		// Registered: the shop profile, its second page, then the rates ("Next" on each).
		shadowOf(splash).receiveResult(toRegistration, 1, null);
		// Receiving result 1 makes the splash queue the shop profile screen, again for a result.
		Intent toShopProfile = shadowOf(splash).getNextStartedActivityForResult().intent;
		ShopProfileActivity shopProfile = Robolectric.buildActivity(ShopProfileActivity.class, toShopProfile).setup().get();
		// On this set-up path the done button is labelled Next.
		assertEquals("Next", ((TextView) shopProfile.findViewById(R.id.btnDone)).getText().toString());
		type(shopProfile, R.id.etSellerShopName, "Corner Store");
		shopProfile.findViewById(R.id.btnDone).performClick();
		// The first profile page starts its second page with a plain start, so it is read from the
		// plain queue.
		ShopProfile2Activity shopProfile2 = Robolectric.buildActivity(ShopProfile2Activity.class,
				shadowOf(shopProfile).getNextStartedActivity()).setup().get();
		shopProfile2.findViewById(R.id.btnDone).performClick();
		assertTrue(shopProfile2.isFinishing());
		// The splash is given RESULT_CANCELED here and still moves on to the rates, so this step
		// of the walk does not depend on the result code.
		shadowOf(splash).receiveResult(toShopProfile, Activity.RESULT_CANCELED, null);

		Intent toRate = shadowOf(splash).getNextStartedActivityForResult().intent;
		RateActivity rate = Robolectric.buildActivity(RateActivity.class, toRate).setup().get();
		// Saving with nothing typed still finishes the rates screen.
		rate.findViewById(R.id.btnSaveNew).performClick();
		assertTrue(rate.isFinishing());
		shadowOf(splash).receiveResult(toRate, Activity.RESULT_CANCELED, null);

		// The drawer comes as a plain start, ending the set-up chain.
		Intent toNav = shadowOf(splash).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), toNav.getComponent().getClassName());
		// The first-run flag is cleared by the time the drawer starts.
		assertFalse(SplashActivity.isFirstTime);
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, toNav).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// 13 groups, which click addresses by position.
		assertEquals(13, ((ExpandableListView) nav.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
		assertEquals("Corner Store", ((TextView) nav.findViewById(R.id.tvShopName)).getText().toString());
		// The new shop has the default categories, so Product > Add opens.
		assertEquals(AddUpdateItemActivity.class.getName(), click(nav, 5, 1).getComponent().getClassName());
	}

	@Test
	public void registrationWithoutShopNameIsRefused() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The same form, but with an empty shop name.
		RegistrationActivity registration = fillRegistration(shadowOf(splash).getNextStartedActivityForResult().intent, "");
		// Lets the refusal toast post before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The message is the generic error string and the field's label joined by one space.
		assertEquals(context.getString(R.string.errorMsg) + " " + context.getString(R.string.shopName),
				ShadowToast.getTextOfLatestToast());
		// A refusal keeps the screen open and writes nothing to the server or to the local
		// database.
		assertFalse(registration.isFinishing());
		assertTrue(server.store().rows("registration").isEmpty());
		assertTrue(new MyDataSource(context).getAllRegistrations().isEmpty());
	}
}
