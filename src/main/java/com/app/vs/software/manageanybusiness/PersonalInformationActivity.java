/*
 * Loads the first stored registration into a form and writes the edited values back to the same
 * row. onCreate reads the registration and fills the fields. On Done, save() copies the form into
 * that object and validates it, and updates the database only if every check passes. The toast and
 * closing happen in onClick, only after save() returns true. Back closes without saving.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

/**
 * Shows and edits the admin's registration details (shop name, name, mobile, e-mail, address) and
 * saves them to the stored registration row.
 */
public class PersonalInformationActivity extends Activity implements View.OnClickListener {

    EditText etShopName, etSellerPartyName, etMobileNum, etEmailID, etBuildingArea, etCity, etState, etZipCode;
    /**
     * The stored registration, loaded once in onCreate and edited in place by save().
     */
    private Registration registration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_screen);

        etShopName = (EditText) findViewById(R.id.etShopName);
        etSellerPartyName = (EditText) findViewById(R.id.etSellerPartyName);
        etMobileNum = (EditText) findViewById(R.id.etMobileNum);
        etEmailID = (EditText) findViewById(R.id.etEmailID);
        etBuildingArea = (EditText) findViewById(R.id.etBuildingArea);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etZipCode = (EditText) findViewById(R.id.etZipCode);

        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnDone)).setOnClickListener(this);

        MyDataSource dataSource = new MyDataSource(this);
        // Expects at least one stored registration; only the first is shown and edited.
        registration = dataSource.getAllRegistrations().get(0);
        dataSource.close();

        etShopName.setText(registration.getShopName());
        etSellerPartyName.setText(registration.getName());
        etMobileNum.setText(registration.getMobileNumber());
        etEmailID.setText(registration.getEmailID());
        Address address = registration.getAddress();
        etBuildingArea.setText(address.getBuildingArea());
        etCity.setText(address.getCity());
        etState.setText(address.getState());
        // The int zip code is shown as text, so 0 appears as "0".
        etZipCode.setText("" + address.getZipCode());
    }

    /**
     * Copies the form into the registration; only a valid form is stored.
     */
    private boolean save() {
        // The shop name and name are stored as typed, while the mobile and e-mail are trimmed.
        registration.setShopName(etShopName.getText().toString());
        registration.setName(etSellerPartyName.getText().toString());
        registration.setMobileNumber(etMobileNum.getText().toString().trim());
        registration.setEmailID(etEmailID.getText().toString().trim());

        Address address = new Address();
        address.setBuildingArea(etBuildingArea.getText().toString());
        address.setCity(etCity.getText().toString());
        address.setState(etState.getText().toString());
        try {
            // Any parse failure, such as empty or non-numeric input, stores zip code 0.
            address.setZipCode(Integer.parseInt(etZipCode.getText().toString()));
        } catch (Exception e) {
            address.setZipCode(0);
        }
        // The address is replaced by a new one holding only the four fields on this form; other
        // address values are not copied from the stored address.
        registration.setAddress(address);

        // The checks run in form order and stop at the first failure. By that point the fields are
        // already copied into the in-memory registration, but nothing is written.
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
        } else if (!v.validateString(registration.getEmailID())) {
            v.showError(this, getString(R.string.emailID));
            return false;
        }

        MyDataSource dataSource = new MyDataSource(this);
        // The database is written only after all four checks pass, and the data source is closed
        // right after.
        dataSource.updateRegistration(registration);
        dataSource.close();
        return true;
    }

    @Override
    public void onClick(View view) {
        Util.hideSoftKeyboard(this);
        switch (view.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.btnDone:
                // The screen stays open with its error when save() returns false; only a stored
                // profile shows the toast and closes.
                if (save()) {
                    Toast.makeText(getApplicationContext(), R.string.profSaved, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
