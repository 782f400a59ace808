/*
 * Registers a new user. Done builds a Registration from the form, validates it, refuses to start
 * while a registration is running or with no network, draws a six-digit OTP and posts the data
 * through the Retrofit API on an RxJava I/O thread. When the reply status is "1", the server id is
 * copied into the registration, the username goes to shared preferences, and RegistrationTask
 * saves the registration and a user locally in the background, sends the OTP by SMS and ends the
 * screen with result 1. The static registration and the isRegistrationInProgress and
 * isActivityRuning flags are shared by the click handler, the network callbacks and the task.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.RegistrationEntity;
import com.app.vs.software.manageanybusiness.mapping.RegistrationMapping;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.MyJSONParserForWebService;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.ArrayList;

public class RegistrationActivity extends Activity implements OnClickListener {
	private static final String TAG = "RegistrationActivity";
	Button btnDone, btnCancel;
	EditText etShopName, etSellerPartyName, etMobileNum, etEmailID,	etReferralID;
	EditText etUsername, etPassword, etConfirmPassword;
	EditText etBuildingArea, etCity, etState, etZipCode;
	/**
	 * Static, so the registration built by setRegistration is what uploadRegistration and
	 * RegistrationTask later read.
	 */
	static Registration registration;
	String mobileNumber = "5550100000";
	private final int GALLERY_ACTIVITY_CODE = 200, RESULT_CROP = 400;
	private boolean isRegisteredSuccessful = false;
	String msg = "";
	private String otp;
	/**
	 * isRegistrationInProgress is set by the task's onPreExecute and cleared in its onPostExecute,
	 * so it blocks a second Done only while the task runs.
	 */
	boolean isAlreadyRegistered=false, isRegistrationInProgress=false;
	ProgressBar progressBar;
	/**
	 * Cleared in onDestroy so that a task still running skips its UI work when it finishes.
	 */
	private boolean isActivityRuning=true;
	/**
	 * Saved in onSubscribe and disposed in onDestroy, which stops the request callbacks from
	 * reaching a destroyed screen.
	 */
	private Disposable registrationDisposable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_screen);
		
		// A failed config download is only printed; the form still loads.
		try {
			AWSUtility.downloadConfig(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Registrations stored on the device are read here only to be logged.
		MyDataSource ds=new MyDataSource(this);
		ds.open();
		ArrayList<?> regList=(ArrayList<?>)ds.getAllRegistrations();
		Log.d(TAG, "RegistrationEntity list=>"+regList);
		ds.close();
		
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		etShopName = (EditText) findViewById(R.id.etShopName);
		etSellerPartyName = (EditText) findViewById(R.id.etSellerPartyName);
		etMobileNum = (EditText) findViewById(R.id.etMobileNum);
		etEmailID = (EditText) findViewById(R.id.etEmailID);
		etReferralID = (EditText) findViewById(R.id.etReferralID);
		etUsername = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
		etBuildingArea = (EditText) findViewById(R.id.etBuildingArea);
		etCity = (EditText) findViewById(R.id.etCity);
		etState = (EditText) findViewById(R.id.etState);
		etZipCode = (EditText) findViewById(R.id.etZipCode);

		btnDone = (Button) findViewById(R.id.btnDone);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		Button btnExistingUser = (Button) findViewById(R.id.btnExistingUser);
		btnExistingUser.setOnClickListener(this);
		Button btnTnC = (Button) findViewById(R.id.btnTnC);
		btnTnC.setOnClickListener(this);
		ImageButton btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		btnBack.setOnClickListener(this);
		// During first-time setup back and cancel are hidden and onBackPressed ignores the back
		// key, so the screen is left through Done or Existing User.
		if (SplashActivity.isFirstTime) {
			btnBack.setVisibility(View.INVISIBLE);
			btnCancel.setVisibility(View.INVISIBLE);
			btnDone.setText(getResources().getString(R.string.next));
		}
		// Permissions
		if (!Util.hasPermissions(this, Constants.PERMISSIONS)) {
			// Asks for any of Constants.PERMISSIONS not yet granted, with request code 1.
			ActivityCompat.requestPermissions(this, Constants.PERMISSIONS, 1);
		}
	}

	@Override
	public void onBackPressed() {
		if (!SplashActivity.isFirstTime)
			super.onBackPressed();
	}

	/**
	 * Returns true only when the upload was started; it returns false on a validation error, while
	 * a registration is running, or with no network.
	 */
	private boolean setRegistration() {
		registration = new Registration();
		registration.setShopName(etShopName.getText().toString());
		registration.setName(etSellerPartyName.getText().toString());
		registration.setMobileNumber(etMobileNum.getText().toString());
		registration.setEmailID(etEmailID.getText().toString());
		registration.setReferralID(etReferralID.getText().toString());

		registration.setRegDate(Util.getTodayDateValue());
		// Expiry date - 15 days after registration date
		long exp = registration.getRegDate() + 15 * 24 * 60 * 60 * 1000;
		registration.setExpDate(exp);
		// Only the username and password are trimmed; the other fields are stored as typed.
		registration.setUsername(etUsername.getText().toString().trim());
		registration.setPassword(etPassword.getText().toString().trim());

		Address address = new Address();
		address.setBuildingArea(etBuildingArea.getText().toString());
		address.setCity(etCity.getText().toString());
		address.setState(etState.getText().toString());
		try {
			// An empty or non-numeric zip code is stored as 0.
			address.setZipCode(Integer.parseInt(etZipCode.getText().toString()));
		} catch (Exception e) {
			e.printStackTrace();
			address.setZipCode(0);
		}
		registration.setAddress(address);
		// Validation runs after the object is built because validate reads the static
		// registration.
		if (!validate()) {
			return false;
		}
		
		if(isRegistrationInProgress) {
			Toast.makeText(this, "Please wait. Registration is in progress...", Toast.LENGTH_LONG).show();
			return false;
		}

		// Generate OTP
		otp = String.format("%06d", new SecureRandom().nextInt(1000000));

		msg = "User details: " + registration + "    OTP=***" + otp + "***";

		// With no network the OTP just drawn is left unused; a later Done draws a new one.
		if (!isConnectingToInternet()) {
			Toast.makeText(this.getApplicationContext(), "No connection",Toast.LENGTH_LONG).show();
			isRegistrationInProgress=false;
			return false;
		}
		uploadRegistration();
		return true;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or its
	 * network array is null.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Fields are checked in a fixed order and only the first failure is shown; the password must
	 * equal the confirmation exactly.
	 */
	private boolean validate() {
		String confirmPassword = etConfirmPassword.getText().toString();
		Validation v = new Validation();
		if (!v.validateString(registration.getShopName())) {
			v.showError(this, getString(R.string.shopName));
			return false;
		} else if (!v.validateString(registration.getName())) {
			v.showError(this, getString(R.string.name));
			return false;
		} else if (!v.validateMobile(registration.getMobileNumber())) {
			v.showError(this, getString(R.string.mobileNum));
			return false;
		} else if (!v.validateMobile(registration.getMobileNumber())) {
			v.showError(this, getString(R.string.mobileNum));
			return false;
		} else if (!v.validateString(registration.getEmailID())) {
			v.showError(this, getString(R.string.emailID));
			return false;
		} else if (!v.validateString(registration.getUsername())) {
			v.showError(this, getString(R.string.username));
			return false;
		} else if (!v.validateString(registration.getPassword())) {
			v.showError(this, getString(R.string.password));
			return false;
		} else if (!v.validateString(confirmPassword)) {
			v.showError(this, getString(R.string.confirmPassword));
			return false;
		} else if (!registration.getPassword().equals(confirmPassword)) {
			Toast.makeText(getApplicationContext(),"Please confirm the password.", Toast.LENGTH_LONG).show();
			// The confirmation text turns red to show which field to correct.
			etConfirmPassword.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		Util.hideSoftKeyboard(this);
		switch (view.getId()) {
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.btnTnC:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shopapp.example/app/apis/privacy_policy.html"));
			startActivity(intent);
			break;
		case R.id.btnExistingUser:
			// Closes the screen with result code 5 instead of registering.
			setResult(5);
			finish();
			break;
		case R.id.btnDone:
			setRegistration();
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}
	
	/**
	 * Not cancelable, so only OK closes it; the form stays open for another try.
	 */
	private void showRegistrationFailed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
		builder.setCancelable(false);
		builder.setTitle("Message");
		builder.setMessage("Registration failed. \n" + "Please check internet connection and try again.");
		String positiveText = "OK";
		builder.setPositiveButton(positiveText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isActivityRuning=true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy so that a task still running returns early from
		// onPostExecute.
		isActivityRuning=false;
		if (registrationDisposable != null) {
			registrationDisposable.dispose();
		}
	}
	
	private void uploadRegistration() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Registering...");
		dialog.setCancelable(false);
		dialog.show();
		
		// The request body is built from the static registration plus the app's version name.
		final RegistrationEntity registrationEntity=RegistrationMapping.getRegistrationEntityFromModel(registration, Util.getAppVersionName(getApplicationContext()));
		
		APIInterface apiService =APIClient.getInstance().create(APIInterface.class);
		
		// subscribeOn runs the request on an I/O thread, and observeOn delivers the callbacks on
		// the main thread, where the dialog and toasts can be touched.
		apiService.register(registrationEntity)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<GeneralResponse>() {
					
						@Override
						public void onSubscribe(Disposable d) {
							Log.d(TAG, "Disposable");
							registrationDisposable = d;
						}
			
						@Override
						public void onNext(GeneralResponse value) {
							dialog.dismiss();
							Log.d(TAG, "onNext status:"+value.getStatus()+" message:"+value.getMessage()+" data:"+value.getData());
							
							// Only a status of "1", compared ignoring case, counts as success; any
							// other status takes the failure path.
							if(value.getStatus().equalsIgnoreCase("1")) {
								// The reply data is parsed as JSON only to take the id the server
								// assigned.
								RegistrationEntity pRegistrationEntity = new Gson().fromJson(value.getData(), RegistrationEntity.class);
								registration.setId(pRegistrationEntity.getId());

								// Save Username and Password
								SharedPreferences sharedPreferences = getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE);
								SharedPreferences.Editor ed = sharedPreferences.edit();
								ed.putString("username", registration.getUsername());
								// Only the username is kept; any stored password is removed, and
								// commit writes at once.
								ed.remove("password");
								ed.commit();

								// The task starts only after the id is set, so the local record
								// carries the server id.
								new RegistrationTask().execute();
							} else {
								Toast.makeText(getApplicationContext(), "Registration failed",	Toast.LENGTH_SHORT).show();
								showRegistrationFailed();
							}
						}
			
						@Override
						public void onError(Throwable e) {
							dialog.dismiss();
							e.printStackTrace();
							
							Toast.makeText(getApplicationContext(), "Registration failed",	Toast.LENGTH_SHORT).show();
							showRegistrationFailed();
						}
			
						@Override
						public void onComplete() {
						}
					});
	}
	
	/**
	 * The local half of registration: saving on the device, sending the OTP SMS and closing the
	 * screen.
	 */
	public class RegistrationTask extends AsyncTask<String, String, String> {
		MyJSONParserForWebService jsonParser = new MyJSONParserForWebService();
		boolean isOtpSent=false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so Done is blocked from the moment
			// the task starts.
			isRegistrationInProgress=true;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			isAlreadyRegistered = false;
			isAlreadyRegistered = false;
			// Local saving is not conditional; the registration and user are written whenever the
			// task runs.
			isRegisteredSuccessful = true;
			System.out.println("++++++++++registration success="	+ isRegisteredSuccessful);
			
			// Save entry
			MyDataSource ds = new MyDataSource(getApplicationContext());
			ds.open();
			
			// Save as new registration
			Log.d(TAG, "New registration added successfully:"+ds.createRegistration(registration));
			// The user gets userType 0 and every module flag set to 0, and takes its username,
			// password and mobile number from the registration.
			User u = new User();
			u.setUserType(0);
			u.setUsername(registration.getUsername());
			u.setPassword(registration.getPassword());
			u.setMobileNumber(registration.getMobileNumber());
			u.setCustomer(0);
			u.setItem(0);
			u.setStock(0);
			u.setInvoice(0);
			u.setPayment(0);
			ds.createUser(u);
			Log.d(TAG, "Added admin");
			
			ds.close();

			// Send OTP
			boolean isMsgSentSuccessfully=false;
			// This local msg hides the field of the same name; it is the SMS text that carries the
			// OTP.
			String msg = "Dear "+ registration.getName() + ", "
					+ "Welcome to Manage Any Business app."+ " Your One Time Password(OTP) for Manage Any Business is :"+ otp;
			try {
			// Any exception while sending is caught, and the OTP is then treated as not sent.
			isMsgSentSuccessfully = Util.sendMessageToMobileNumber(registration.getMobileNumber(), msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The OTP is stored under SaveOTP only when the SMS went out.
			if(isMsgSentSuccessfully) {
				// Save OTP
				SharedPreferences sp=getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("SaveOTP", otp);
				ed.commit();
				isOtpSent=true;
			} else {
				isOtpSent=false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// A destroyed screen gets no toast, progress change or result.
			if(!isActivityRuning)
				return;
			
			if(!isOtpSent) {
				Toast.makeText(RegistrationActivity.this.getApplicationContext(), "OTP not sent. Please click on Resend button.", Toast.LENGTH_LONG).show();
			}
			
			progressBar.setVisibility(View.GONE);
			isRegistrationInProgress=false;
			// Result 1 is set whether or not the OTP was sent; only the toast shows the
			// difference.
			setResult(1);
			finish();
		}

	}

}
