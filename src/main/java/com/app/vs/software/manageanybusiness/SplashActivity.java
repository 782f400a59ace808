package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.DefualtProduct;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.List;

/**
 * The launcher. Reads the stored registration into the statics the other screens check, then
 * routes: the first run (no registration yet) goes through registration and the set-up screens
 * (shop profile, rates) to the home screen; a later run goes to login.
 */
public class SplashActivity extends Activity {
	private static final int REQUEST_REGISTRATION = 1, REQUEST_SHOP_PROFILE = 2, REQUEST_RATE = 3;

	/** No registration stored yet: the set-up screens show "Next" and no way back. */
	public static boolean isFirstTime;
	/** Today is past the registration's expiry date (the trial ends 15 days after registering). */
	public static boolean isExpired;
	/** The server data gives the registration a paid plan. */
	public static boolean isPremiumUser;
	/** Whole days since registration. */
	public static long numberOfDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		readRegistration(getApplicationContext());
		if (isFirstTime) {
			startActivityForResult(new Intent(getApplicationContext(), RegistrationActivity.class), REQUEST_REGISTRATION);
		} else {
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			finish();
		}
	}

	/**
	 * Sets the statics from the first registration row, or marks the first run when there is none.
	 */
	static void readRegistration(Context context) {
		MyDataSource dataSource = new MyDataSource(context);
		dataSource.open();
		List<Registration> registrations = dataSource.getAllRegistrations();
		dataSource.close();

		isFirstTime = registrations.isEmpty();
		if (isFirstTime) {
			isExpired = false;
			isPremiumUser = false;
			numberOfDays = 0;
			return;
		}
		Registration registration = registrations.get(0);
		long today = Util.getTodayDateValue();
		isExpired = today > registration.getExpDate();
		isPremiumUser = registration.getCurrentPlan() > 0;
		numberOfDays = (today - registration.getRegDate()) / (24 * 60 * 60 * 1000L);
	}

	/**
	 * The first-run chain: registration (1 registered, 5 existing user), then the shop profile,
	 * then the rates, then the home screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REGISTRATION:
			if (resultCode == 1) {
				// A new shop starts with the default categories, subcategories and products.
				new DefualtProduct(getApplicationContext()).addDefaultProducts();
				startActivityForResult(new Intent(getApplicationContext(), ShopProfileActivity.class), REQUEST_SHOP_PROFILE);
			} else if (resultCode == 5) {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				finish();
			} else {
				finish();
			}
			break;
		case REQUEST_SHOP_PROFILE:
			startActivityForResult(new Intent(getApplicationContext(), RateActivity.class), REQUEST_RATE);
			break;
		case REQUEST_RATE:
			// Set-up done: the statics now describe the new registration.
			readRegistration(getApplicationContext());
			startActivity(new Intent(getApplicationContext(), NavigationActivity.class));
			finish();
			break;
		}
	}
}
