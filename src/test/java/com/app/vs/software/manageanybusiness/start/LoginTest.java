/*
 * Covers the runs after registration. startLater registers a shop through TestShop, checks that
 * the splash sends it straight to login and builds that login screen, while login types
 * credentials, presses the button and returns the screen it started, or null. The OTP test sends
 * the outgoing SMS back in as an incoming broadcast built by smsPdu, so the login screen can
 * verify it and go on to change the password. The last test starts with no local shop and an
 * account held only by a StubServer, and checks that logging in as an existing user copies the
 * registration and its admin into the local database.
 */
package com.app.vs.software.manageanybusiness.start;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import com.app.vs.software.manageanybusiness.ChangePasswordActivity;
import com.app.vs.software.manageanybusiness.LoginActivity;
import com.app.vs.software.manageanybusiness.NavigationActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.RegistrationActivity;
import com.app.vs.software.manageanybusiness.SplashActivity;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.mapping.RegistrationMapping;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.stub.StubServer;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

import static com.app.vs.software.manageanybusiness.start.AppStartTest.type;
import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Later runs: the launcher opens the login, which checks the user table; forgot password by OTP. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void noSmsNetwork() {
		// Puts Integer.MAX_VALUE back on the default SmsManager's subscription field after every
		// test, so the 1 set by the OTP test is not left behind.
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", Integer.MAX_VALUE);
	}

	private LoginActivity startLater() {
		// A stored registration makes the splash start the login with a plain start, not
		// registration for a result.
		TestShop.register(context);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent toLogin = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
	}

	private static Intent login(LoginActivity login, String username, String password) {
		type(login, R.id.etUsername, username);
		type(login, R.id.etPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		// Runs the click's posted work; a rejected login starts nothing, so the return is null.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void laterRunOpensTheDrawerForTheRightPasswordOnly() {
		LoginActivity login = startLater();
		// With a wrong password nothing starts and a toast names the failure.
		assertNull(login(login, TestShop.ADMIN, "wrong"));
		assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());

		Intent next = login(login, TestShop.ADMIN, TestShop.PASSWORD);
		assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
		// The logged-in user is the admin, type 0.
		assertEquals(0, Util.getLoggedInUser().getUserType());
		// Logging in does not save the password in the preferences.
		assertFalse(context.getSharedPreferences("ManageAnyBusiness", Context.MODE_PRIVATE).contains("password"));
	}

	/** An SMS-DELIVER PDU in the GSM 7-bit alphabet (plain ASCII letters, digits and punctuation). */
	private static byte[] smsPdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(0x04);
		// The sender length counts digits, not bytes.
		out.write(from.length());
		out.write(0x81);
		// Digits are packed two to a byte, so an odd count is padded with F to fill the last half.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2)
			out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		out.write(0);
		out.write(0);
		out.write(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0}, 0, 7);
		// The length counts characters and goes out as one byte, because write(int) keeps only the
		// low 8 bits.
		out.write(text.length());
		// Seven bits per character, rounded up: 10 characters need 70 bits, and (70 + 7) / 8 = 9
		// bytes.
		byte[] packed = new byte[(text.length() * 7 + 7) / 8];
		for (int i = 0; i < text.length(); i++) {
			// Character i starts at bit i·7 of the packed stream, that is byte i·7/8 at offset
			// i·7%8; for i = 1 this is byte 0, offset 7.
			int bit = i * 7 % 8, at = i * 7 / 8;
			// The compound or narrows back to byte, so only the bits that fit in this byte stay.
			packed[at] |= text.charAt(i) << bit;
			// From offset 2 up, a 7-bit character crosses into the next byte, which takes its top
			// bits; at offsets 0 and 1 it fits. For i = 1, bit 0 lands in byte 0 and the other six
			// bits in byte 1.
			if (bit > 1) packed[at + 1] |= text.charAt(i) >> (8 - bit);
		}
		out.write(packed, 0, packed.length);
		return out.toByteArray();
	}

	@Test
	public void forgotPasswordByOtpSetsANewPassword() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The test's SMS network: with no SMS service in the sandbox, the default manager needs a subscription.
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		LoginActivity login = startLater();
		login.findViewById(R.id.btnForgotPassword).performClick();
		// Pressing forgot password sends the OTP as a multipart text, whose first part is read
		// back below.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The OTP goes to the mobile number of the registered shop.
		assertEquals("9876543210", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());

		// The SMS arrives: IncomingSms passes its OTP to the waiting login screen.
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The first sent part comes back as the body of the incoming message, from the same
		// number.
		received.putExtra("pdus", new Object[]{smsPdu("9876543210", sms.getLastSentMultipartTextMessageParams().getParts().get(0))});
		context.sendBroadcast(received);
		// Delivers the broadcast to the registered receivers before verifying.
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.btnVerifyOTP).performClick();
		// A correct OTP starts the change password screen, marked as a forgotten password.
		Intent toChange = shadowOf(login).getNextStartedActivity();
		assertTrue(toChange.getBooleanExtra("ForgotPassword", false));

		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, toChange).setup().get();
		type(change, R.id.etPassword, "newpass2");
		type(change, R.id.etConfirmPassword, "newpass2");
		change.findViewById(R.id.btnDone).performClick();
		// Saving the new password goes straight to the drawer.
		assertEquals(NavigationActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		assertFalse(context.getSharedPreferences("ManageAnyBusiness", Context.MODE_PRIVATE).contains("password"));

		// A fresh login screen built without an intent checks which password is now stored.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old password no longer works.
		assertNull(login(again, TestShop.ADMIN, TestShop.PASSWORD));
		assertEquals(NavigationActivity.class.getName(), login(again, TestShop.ADMIN, "newpass2").getComponent().getClassName());
	}

	@Test
	public void existingUserOnANewInstallLogsInOnlineAndGetsTheAccount() throws Exception {
		StubServer server = StubServer.start(0, null);
		try {
			APIClient.setBaseUrl(server.baseUrl());
			// The account as the app registered it on another device: its admin stands on the registration only.
			Registration account = new Registration();
			account.setId("77");
			account.setShopName("Old Shop");
			account.setName("Owner");
			account.setMobileNumber("9876543210");
			account.setUsername("owner");
			account.setPassword("pw123");
			account.setAddress(new Address());
			account.setRegDate(Util.getTodayDateValue());
			// The same 15-day trial span that a new registration gets.
			account.setExpDate(account.getRegDate() + 15 * 24 * 60 * 60 * 1000L);
			// The server row is stored in the entity form the mapping produces, so the app reads
			// it the way it reads its own uploads.
			server.store().rows("registration").add(new Gson().toJsonTree(
					RegistrationMapping.getRegistrationEntityFromModel(account, "1")).getAsJsonObject());

			// With no local registration, the splash treats this as a first run and asks for
			// registration.
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent toRegistration = shadowOf(splash).getNextStartedActivityForResult().intent;
			RegistrationActivity registrationScreen = Robolectric.buildActivity(RegistrationActivity.class, toRegistration).setup().get();
			registrationScreen.findViewById(R.id.btnExistingUser).performClick();
			// Whatever result code the existing user button set is passed on to the splash, which
			// then starts the login.
			shadowOf(splash).receiveResult(toRegistration, shadowOf(registrationScreen).getResultCode(), null);
			final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();

			type(login, R.id.etUsername, "owner");
			type(login, R.id.etPassword, "pw123");
			login.findViewById(R.id.btnLogin).performClick();
			// Login checks the account with the server, so the test polls until the screen
			// finishes.
			waitFor(login::isFinishing);
			assertEquals(NavigationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
			MyDataSource dataSource = new MyDataSource(context);
			// The registration is copied down with the server's id, 77.
			assertEquals("77", dataSource.getAllRegistrations().get(0).getId());
			// The registration's admin becomes a local user with the same password, type 0.
			assertEquals("pw123", dataSource.getUserByName("owner").getPassword());
			assertEquals(0, dataSource.getUserByName("owner").getUserType());
			// After the online login, both static splash flags are false.
			assertFalse(SplashActivity.isFirstTime || SplashActivity.isExpired);
		} finally {
			server.stop();
		}
	}
}
