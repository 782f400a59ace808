/*
 * Screen that sets a new password, either as a change for the logged-in user or as a reset of the
 * admin account when started with the ForgotPassword extra. onCreate reads that flag, hides the
 * old-password row, back and cancel controls in reset mode, and loads the user either from the
 * database or from Util. Pressing Done runs savePassword, which calls validate and then writes the
 * password through MyDataSource. On success in reset mode it saves the username to shared
 * preferences, removes the stored password and opens NavigationActivity, then finishes with result
 * 1.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.MyJSONParserForWebService;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

/**
 * Its used to modify password screen
 */
public class ChangePasswordActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "ChangePasswordActivity";

	/**
	 * Account whose password is changed; set once in onCreate and read by validate and onClick, so
	 * it must be non-null before Done is pressed.
	 */
	User user;
    /**
     * True when started with the ForgotPassword extra; it turns off the old-password check and
     * every way of leaving the screen except Done.
     */
    boolean isResetPwd = false;
	Button btnDone, btnCancel;
	EditText etOldPassword, etPassword, etConfirmPassword;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password_screen);

        isResetPwd = getIntent().getBooleanExtra("ForgotPassword",false);
		etOldPassword = (EditText) findViewById(R.id.etOldPassword);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

		btnDone = (Button) findViewById(R.id.btnDone);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnDone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(this);

		// Opened only to fetch the user and closed at the end of onCreate; savePassword opens its
		// own connection.
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
        if (isResetPwd) {
            imgBtnBack.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.INVISIBLE);
            LinearLayout llOldPwd = (LinearLayout) findViewById(R.id.llOldPwd);
            llOldPwd.setVisibility(View.GONE);
            user = dataSource.getAdminUser();
        } else {
            // Util gets the application context if no earlier screen set it, before the logged-in
            // user is read.
            if(Util.context==null){
                Util.context = getApplicationContext();
            }
            user = Util.getLoggedInUser();
        }
		dataSource.close();

	}

    @Override
    public void onBackPressed() {
        // In reset mode back presses are ignored, so the user cannot leave before a new password
        // is saved.
        if (!isResetPwd) {
            super.onBackPressed();
        }
    }

	/**
	 * validate the entered passwords and store the new password in database
	 */
	private boolean savePassword() {
		// Nothing is written unless every check passes; the new text replaces the password on the
		// in-memory user and the whole user is then updated.
		if (!validate())
			return false;

		user.setPassword(etPassword.getText().toString());

		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		dataSource.updateUser(user);
		dataSource.close();
		Log.d(TAG, "User updated successfully");
		Toast.makeText(getApplicationContext(), "Password updated successfully",
				Toast.LENGTH_LONG).show();

		return true;
	}

	/**
	 * validate the fields for user entered password information
	 * 
	 * @return true/false
	 */
	private boolean validate() {
		String oldPassword = etOldPassword.getText().toString();
		String newPassword = etPassword.getText().toString();
		String confirmPassword = etConfirmPassword.getText().toString();

		boolean flag = false;

		Validation validation = new Validation();

		// The old password is only required when changing, not when resetting.
		if (!isResetPwd) {
            flag = validation.validateString(oldPassword);
            if (!flag) {
                validation.showError(this, getString(R.string.oldPwd));
                return false;
            }
        }
            flag = validation.validateString(newPassword);
		if (!flag) {
			validation.showError(this, getString(R.string.newPwd));
			return false;
		}

		flag = validation.validateString(confirmPassword);
		if (!flag) {
			validation.showError(this, getString(R.string.confirmPassword));
			return false;
		}

		// Example: new "abc1" with confirm "abc2" stops here, the confirm field turns red and
		// nothing is saved.
		if (!newPassword.equals(confirmPassword)) {
			Toast.makeText(getApplicationContext(),
					"Please confirm the password.", Toast.LENGTH_LONG).show();
			etConfirmPassword.setTextColor(getResources().getColor(
					android.R.color.holo_red_dark));
			return false;
		}
        if (!isResetPwd) {
            // Exact, case-sensitive match against the password on the user loaded in onCreate.
            if (!user.getPassword().equals(oldPassword)) {
                Toast.makeText(getApplicationContext(), "Invalid old password", Toast.LENGTH_LONG).show();
                return false;
            }
        }
	

		return true;
	}

	@Override
	public void onClick(View v) {
		Util.hideSoftKeyboard(this);
		int id = v.getId();
		switch (id) {
		case R.id.btnDone:
			if (savePassword()) {
                if (isResetPwd) {
                    // After a reset the username is remembered and any saved password is removed,
                    // so a stored login never holds the old value; NavigationActivity then opens
                    // as the next screen.
                    SharedPreferences sPref = getSharedPreferences("ManageAnyBusiness", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putString("username", user.getUsername());
                    editor.remove("password");
                    editor.commit();
                    startActivity(new Intent(getApplicationContext(),
                            NavigationActivity.class));

                }
				// Result 1 tells a caller that started this screen for a result that the password
				// was saved; the cancel paths finish without setting it.
				setResult(1);
				finish();
			}
			break;

		case R.id.imgBtnBack:
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	public class RegistrationTask extends AsyncTask<String, String, String> {

		MyJSONParserForWebService jsonParser = new MyJSONParserForWebService();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
		}

	}

}
