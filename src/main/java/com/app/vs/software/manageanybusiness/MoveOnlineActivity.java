/*
 * Registers the logged-in user with the online service and then uploads existing local data
 * through a bound background service. A click on the online button runs save, which checks that
 * the app is online and that the fields are filled in, then createUser posts the user to the
 * server. On a success or already-created reply, the server's copy of the user is stored locally
 * and userCreated starts SyncOldDataService. That service reports progress, results, errors and
 * completion back through the SyncOldDataCallback methods. Messages build up as HTML in result,
 * which is shown in tvResult.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.MasterUserEntity;
import com.app.vs.software.manageanybusiness.mapping.MasterUserMapping;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.oldsync.SyncOldDataCallback;
import com.app.vs.software.manageanybusiness.webapi.oldsync.SyncOldDataService;
import com.app.vs.software.manageanybusiness.webapi.oldsync.SyncOldDataUtil;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MoveOnlineActivity extends Activity implements View.OnClickListener, SyncOldDataCallback {

	private static final String TAG = "MoveOnlineActivity";
	private User user;
	private EditText etUsername, etPassword;
	private TextView tvResult;
	/**
	 * Collects HTML fragments added by onResult and onError; each new render shows the whole list,
	 * so entries stay until the string is reset.
	 */
	private String result = "";
	/**
	 * True between onServiceConnected and either onServiceDisconnected or the unbind in onStop, so
	 * onStop only unbinds a live connection.
	 */
	private boolean isBounded;
	/**
	 * The upload progress dialog, set only by uploadAllData; createUser uses its own local dialog,
	 * so the service callbacks update and dismiss this one.
	 */
	private ProgressDialog dialog;
	private String regId;
	private SyncOldDataService syncOldDataService;
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast needs the service's onBind to return an OldDataSyncBinder.
			SyncOldDataService.OldDataSyncBinder binder = (SyncOldDataService.OldDataSyncBinder) service;
			syncOldDataService = binder.getService();
			// Registers this activity so the service can push progress, results and errors into
			// its dialog and result text.
			syncOldDataService.setCallback(MoveOnlineActivity.this);
			isBounded = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBounded = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires this window feature to be requested before any content is set, so it
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_online_screen);
		user = Util.getLoggedInUser();

		etUsername = findViewById(R.id.etUsername);
		etPassword = findViewById(R.id.etPassword);
		tvResult = findViewById(R.id.tvResult);

		etUsername.setText(user.getUsername());
		etPassword.setText(user.getPassword());

		// A non-zero newId means the user already has a server record, so the credentials are
		// locked to the registered ones.
		if (user.getNewId() != 0) { // if user exist
			etUsername.setEnabled(false);
			etPassword.setEnabled(false);
		}

		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		List<Registration> regList = dataSource.getAllRegistrations();
		dataSource.close();
		// Only the first registration is used, so the table must hold at least one row; on an
		// empty list get(0) throws IndexOutOfBoundsException.
		regId = regList.get(0).getId();

		// Asks for any missing permissions with request code 1.
		if (!Util.hasPermissions(this, Constants.PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, Constants.PERMISSIONS, 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOnLine:
			Util.hideSoftKeyboard(MoveOnlineActivity.this);
			// Clears earlier messages so the next render starts fresh, although tvResult keeps its
			// old text until then.
			result = "";
			save();
			break;
		case R.id.imgBtnBack:
			Util.hideSoftKeyboard(MoveOnlineActivity.this);
			finish();
			break;
		default:
			break;
		}
	}

	private void save() {
		// Stops with a popup before any field is read when the app is not in online mode.
		if (!Util.isAppTypeOnline()) {
			Util.displayPopup(this, getString(R.string.no_online_service_title), getString(R.string.no_online_service_msg));
			return;
		}

		String username = etUsername.getText().toString();
		String password = etPassword.getText().toString();
		Validation validation = new Validation();
		// Only emptiness is checked, so input made of spaces alone is accepted and sent.
		if (!username.isEmpty() && !password.isEmpty()) {
			user.setUsername(username);
			user.setPassword(password);

			createUser();
		} else {
			Toast.makeText(getApplicationContext(), "Please enter valid username/password", Toast.LENGTH_SHORT).show();
		}
	}

	private void createUser() {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Creating admin user online...");
		dialog.setCancelable(false);
		dialog.show();

		// The request entity combines the edited user with the registration id read in onCreate.
		MasterUserEntity masterUserEntity = MasterUserMapping.getUserEntityFromModel(user, regId);

		APIInterface apiService = APIClient.getInstance().create(APIInterface.class);
		// subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
		// delivers onNext and onError on the UI thread, where the dialog and views can be touched.
		apiService.addNewUser(masterUserEntity)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<GeneralResponse>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(GeneralResponse generalResponse) {
						Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
						SyncOldDataUtil syncUtil = new SyncOldDataUtil(getApplicationContext(), regId);

						// The status is compared ignoring case. Success and already-created are
						// handled the same way: data is parsed as the server's user JSON, it
						// replaces the in-memory user, and it is written to the local database.
						// Only the message passed to userCreated differs.
						if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
							Gson gson = new Gson();
							MasterUserEntity userEntity = gson.fromJson(generalResponse.getData(), MasterUserEntity.class);
							user = MasterUserMapping.getUserModelFromEntity(userEntity);
							MyDataSource dataSource = new MyDataSource(getApplicationContext());
							dataSource.open();
							dataSource.updateUser(user);
							dataSource.close();
							dialog.dismiss();
							userCreated("User created successfully\n");
						} else if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_ALREADY_CREATED)) {
							Gson gson = new Gson();
							MasterUserEntity userEntity = gson.fromJson(generalResponse.getData(), MasterUserEntity.class);
							user = MasterUserMapping.getUserModelFromEntity(userEntity);
							MyDataSource dataSource = new MyDataSource(getApplicationContext());
							dataSource.open();
							dataSource.updateUser(user);
							dataSource.close();
							dialog.dismiss();
							userCreated("User Already created.\n");
						} else {
							dialog.dismiss();
							// The message is checked for null first, so a reply with no message
							// falls through to the generic error.
							if (generalResponse.getMessage() != null && generalResponse.getMessage().equalsIgnoreCase("UsernameNotAvailable")) {
								// A null throwable makes onError skip printing a stack trace.
								MoveOnlineActivity.this.onError(null, "This username is not available. Please update username.");
							} else {
								MoveOnlineActivity.this.onError(null, "Not able to created user online. Please try again");
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						dialog.dismiss();
						MoveOnlineActivity.this.onError(e, "Not able to created user online. Please try again");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Locks the fields, shows the green message, then starts the upload. From here on, results are
	 * reported through the service callbacks.
	 */
	private void userCreated(final String resultText) {
		result = "";
		etUsername.setEnabled(false);
		etPassword.setEnabled(false);
		onResult(true, resultText);

		uploadAllData();
	}

	private void uploadAllData() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("Uploading data...");
		dialog.setCancelable(false);
		dialog.show();

		// bindService with BIND_AUTO_CREATE creates the service and delivers the binder.
		// startService also keeps the service started, so it keeps running after onStop unbinds
		// it.
		Intent mIntent = new Intent(this, SyncOldDataService.class);
		bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
		startService(mIntent);
	}

	@Override
	public void updateProgressMessage(final String msg) {
		// The service may call this from a background thread, so the change is posted to the UI
		// thread. Before any upload has begun, the call does nothing.
		if (dialog != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog.setMessage(msg);
				}
			});

		}
	}

	@Override
	public void onError(Throwable t, String error) {
		if (t != null) {
			t.printStackTrace();
		}
		// Errors are appended in red with extra line breaks. Html.fromHtml then renders the whole
		// string, earlier green or orange entries included.
		result += "<font color='#FF0000'><br><br>ERROR: " + error + "</font><br>";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvResult.setText(Html.fromHtml(result));
				// Any error ends the visible upload, so the progress dialog is dismissed along
				// with the message.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onComplete() {
		// Called by the service when the upload finishes; it dismisses the upload dialog.
		dialog.dismiss();
	}

	@Override
	public void onResult(boolean isAdded, String msg) {
		if (isAdded) {
			// Added items are shown in green and items not added in dark orange. Both are appended
			// to the same accumulated string.
			result += "<font color='#008000'><br>" + msg + "</font>";
		} else {
			result += "<font color='#FF8C00'><br>" + msg + "</font>";
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tvResult.setText(Html.fromHtml(result));
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only unbinds here. The service, having been started, keeps running until it stops
		// itself.
		if (isBounded) {
			unbindService(mConnection);
			isBounded = false;
		}
	}

	/**
	 * Requests bill payments for this registration over a fixed date range and only logs the
	 * reply; errors and completion are ignored.
	 */
	private void getDataTest() {
		GeneralRequest request = new GeneralRequest();
		request.setRegId(regId);
		request.setFromDate("2016-09-02");
		request.setToDate("2016-09-20");
		APIInterface apiService = APIClient.getInstance().create(APIInterface.class);
		Observable<GeneralResponse> call = apiService.getBillPayment(request);

		call.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<GeneralResponse>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(GeneralResponse generalResponse) {
						Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}
}
