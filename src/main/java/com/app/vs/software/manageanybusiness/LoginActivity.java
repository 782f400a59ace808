/*
 * Logs a user in, either against the local database or through the server, and drives the forgot
 * password steps. When registration rows exist, the typed password is compared with the stored
 * user. With no registration, the server is asked instead, and its answer is saved locally before
 * the home screen opens. The forgot password flow sends a six digit OTP by SMS. The OTP is stored
 * under "SaveOTP" only once sending succeeds, and verifyOTP compares the typed value with it. The
 * static etOTP and isForgotPwdWaitingForOTP fields are shared with IncomingSms. They are set while
 * this screen waits for an OTP and cleared in onDestroy.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.DefualtProduct;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.SyncDataUtil;
import com.app.vs.software.manageanybusiness.webapi.request_response.LoginRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.LoginResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.List;

/**
 * Login against the local user table. With no registration on this device (an existing user on a
 * new install) the login goes to the server, whose answer fills the local database. Forgot
 * password: an OTP is sent by SMS to the registered mobile number; IncomingSms fills it in, and
 * the right OTP opens ChangePasswordActivity to set a new password.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LoginActivity";

	/** The OTP field, filled by IncomingSms while isForgotPwdWaitingForOTP. */
	public static EditText etOTP;
	/**
	 * Set when an OTP is sent, and cleared after a correct OTP or on destroy. While it is false,
	 * incoming OTP broadcasts are ignored.
	 */
	public static boolean isForgotPwdWaitingForOTP = false;

	EditText etUsername, etPassword;
	LinearLayout llOTP;
	Button btnForgotPassword;
	/**
	 * Read in onPostExecute so that no toast is shown after the activity is gone.
	 */
	private boolean isActivityRuning = true;
	/**
	 * Kept so that onDestroy can dispose a server login still in flight and stop its callbacks.
	 */
	private Disposable loginDisposable;

	/** IncomingSms broadcasts the OTP of a received message as "myotp" with extra "message". */
	private BroadcastReceiver otpReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isForgotPwdWaitingForOTP) {
				etOTP.setText(intent.getStringExtra("message"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);

		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etUsername.setHint(R.string.username);
		etPassword.setHint(R.string.password);
		etOTP = (EditText) findViewById(R.id.etOTP);
		llOTP = (LinearLayout) findViewById(R.id.llOTP);

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		Button btnVerifyOTP = (Button) findViewById(R.id.btnVerifyOTP);
		btnLogin.setOnClickListener(this);
		btnForgotPassword.setOnClickListener(this);
		btnVerifyOTP.setOnClickListener(this);

		// The matching unregister call is in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("myotp"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivityRuning = false;
		if (loginDisposable != null)
			loginDisposable.dispose();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
		// The static fields outlive the activity. Clearing them stops a later SMS from writing
		// into a destroyed view.
		isForgotPwdWaitingForOTP = false;
		etOTP = null;
	}

	@Override
	public void onClick(View view) {
		Util.hideSoftKeyboard(this);
		switch (view.getId()) {
		case R.id.btnLogin:
			login();
			break;
		case R.id.btnForgotPassword:
			sendOTP();
			break;
		case R.id.btnVerifyOTP:
			verifyOTP();
			break;
		}
	}

	private void login() {
		String username = etUsername.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		Validation v = new Validation();
		// Both values are trimmed before they are checked, and the username is checked first. Only
		// the first empty field is reported.
		if (!v.validateString(username)) {
			v.showError(this, getString(R.string.username));
			return;
		} else if (!v.validateString(password)) {
			v.showError(this, getString(R.string.password));
			return;
		}

		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		// No registration row means a new install, so the local user table is not consulted and
		// the server decides.
		boolean isRegistered = dataSource.getAllRegistrations().size() > 0;
		User user = dataSource.getUserByName(username);
		dataSource.close();

		if (!isRegistered) {
			loginOnline(username, password);
		} else if (user != null && password.equals(user.getPassword())) {
			openHome(user.getUsername(), password);
		} else {
			Toast.makeText(getApplicationContext(), "Invalid username or password", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The logged-in user is the one whose name is saved under "username", as registration and the
	 * password reset save it.
	 */
	private void openHome(String username, String password) {
		SharedPreferences.Editor ed = getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE).edit();
		ed.putString("username", username);
		// Only the username is kept in preferences. Any saved password is dropped.
		ed.remove("password");
		ed.commit();
		// Util.context is assigned before Util.resetUser runs.
		Util.context = getApplicationContext();
		Util.resetUser();

		startActivity(new Intent(getApplicationContext(), NavigationActivity.class));
		// Finishing removes the login screen from the back stack.
		finish();
	}

	private void loginOnline(final String username, final String password) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Logging in...");
		dialog.setCancelable(false);
		dialog.show();

		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUsername(username);
		loginRequest.setPassword(password);
		APIClient.getInstance().create(APIInterface.class).login(loginRequest)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<LoginResponse>() {
					@Override
					public void onSubscribe(Disposable d) {
						// The subscription is stored as soon as it starts, so onDestroy can cancel
						// it.
						loginDisposable = d;
					}

					@Override
					public void onNext(LoginResponse value) {
						dialog.dismiss();
						Log.d(TAG, "onNext status:" + value.getStatus() + " msg:" + value.getMsg());
						// A success status alone is not enough. The registration and the master
						// user must both be present, because saveLoginData writes them without a
						// null check.
						if ("1".equalsIgnoreCase(value.getStatus()) && value.getRegistration() != null && value.getMasterUser() != null) {
							// Saves the server data first, then adds the default products, then
							// loads the registration, and only then opens the home screen.
							saveLoginData(value);
							new DefualtProduct(getApplicationContext()).addDefaultProducts();
							SplashActivity.readRegistration(getApplicationContext());
							openHome(username, password);
						} else {
							Toast.makeText(getApplicationContext(), "Invalid username or password", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onError(Throwable e) {
						dialog.dismiss();
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Login failed. Please check internet connection and try again.", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Writes the server's copy of this account into the local database.
	 */
	private void saveLoginData(LoginResponse response) {
		// The sync helper is keyed by the id of the registration the server returned.
		SyncDataUtil syncDataUtil = new SyncDataUtil(getApplicationContext(), response.getRegistration().getId());
		syncDataUtil.updateRegistrationEntity(response.getRegistration());
		syncDataUtil.updateMasterUserEntity(response.getMasterUser());
		// The remaining sections are optional. A missing one is skipped, and whatever is already
		// in the local table for it stays unchanged.
		if (response.getShopProfile() != null)
			syncDataUtil.updateShopProfileEntity(response.getShopProfile());
		if (response.getItems() != null)
			syncDataUtil.updateItemEntities(response.getItems());
		if (response.getItemStocks() != null)
			syncDataUtil.updateItemStockEntities(response.getItemStocks());
		if (response.getCustomers() != null)
			syncDataUtil.updateCustomerEntities(response.getCustomers());
		if (response.getParties() != null)
			syncDataUtil.updatePartyEntities(response.getParties());
	}

	private void sendOTP() {
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		List<Registration> registrations = dataSource.getAllRegistrations();
		dataSource.close();
		if (registrations.isEmpty()) {
			Toast.makeText(getApplicationContext(), "No registration found on this device.", Toast.LENGTH_LONG).show();
			return;
		}
		Registration registration = registrations.get(0);
		// nextInt(1000000) gives a number from 0 to 999999, and %06d pads it with zeros to six
		// digits, so 4213 becomes "004213".
		String otp = String.format("%06d", new SecureRandom().nextInt(1000000));
		// IncomingSms takes the OTP from after the colon of a message naming the app and "OTP".
		String msg = "Dear " + registration.getName() + ", Your One Time Password(OTP) for "
				+ getString(R.string.app_name) + " is :" + otp;

		// Only the OTP sent now counts, not one saved earlier (registration saves its own).
		getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE).edit().remove("SaveOTP").commit();
		// Pressing the button again sends a new OTP. The old saved value has already been removed,
		// so only the newest OTP that was sent successfully can pass.
		isForgotPwdWaitingForOTP = true;
		llOTP.setVisibility(View.VISIBLE);
		btnForgotPassword.setText(R.string.resendOTP);
		new SendOTPTask(registration.getMobileNumber(), msg, otp).execute();
	}

	private void verifyOTP() {
		String savedOTP = getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE).getString("SaveOTP", null);
		// A null saved OTP means no send has succeeded since the last removal, so any input is
		// rejected.
		if (savedOTP == null || !savedOTP.equals(etOTP.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "Invalid OTP", Toast.LENGTH_LONG).show();
			return;
		}
		isForgotPwdWaitingForOTP = false;
		Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
		// This extra tells ChangePasswordActivity that it is being opened from the forgot password
		// path.
		intent.putExtra("ForgotPassword", true);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the SMS off the main thread, and saves the OTP only when sending reports success.
	 */
	class SendOTPTask extends AsyncTask<String, String, Boolean> {
		private String mobileNumber, msg, otp;

		SendOTPTask(String mobileNumber, String msg, String otp) {
			this.mobileNumber = mobileNumber;
			this.msg = msg;
			this.otp = otp;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isMsgSentSuccessfully = false;
			try {
				isMsgSentSuccessfully = Util.sendMessageToMobileNumber(mobileNumber, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isMsgSentSuccessfully) {
				// Save OTP
				SharedPreferences.Editor ed = getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE).edit();
				ed.putString("SaveOTP", otp);
				ed.commit();
			}
			return isMsgSentSuccessfully;
		}

		@Override
		protected void onPostExecute(Boolean isOtpSent) {
			// Skips the toast when the activity has already been destroyed.
			if (!isActivityRuning)
				return;
			if (!isOtpSent) {
				Toast.makeText(getApplicationContext(), "OTP not sent. Please click on Resend button.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
