/*
 * Fills and saves a Party, either a new one or the one chosen in the party list when the
 * "Updating" extra is true. onCreate decides the mode once: in update mode it shows the existing
 * values and hides Save & New, otherwise it starts with an empty party. save() copies the form
 * into the party and validates it, then saveOnline() or saveInDB() stores it. saveInDB() also
 * decides whether to close the screen or clear the form. An online save reaches saveInDB() only
 * after the server replies with success.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.CustomerEntity;
import com.app.vs.software.manageanybusiness.mapping.PartyMapping;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a party, or with the "Updating" extra edits PartyListActivity.currentParty. Online the
 * party goes to the server first (as a customer entity of type 1) and the server's copy is stored.
 * Returns 1 once something was saved.
 */
public class NewPartyActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NewPartyActivity";

    EditText etShopName, etPartyName, etMobile, etTIN, etPAN, etBuildingArea, etCity, etState,
            etZipCode, etStateCode, etGSTIN;
    CheckBox cbActive;
    /**
     * In update mode this is the same object as PartyListActivity.currentParty, so save() writes
     * the form straight into the list's object. In create mode it is a fresh Party from reset().
     */
    Party party;
    private boolean isUpdating;
    /** True while Save & New was pressed, so the form is cleared instead of closed after saving. */
    private boolean isSaveNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_party_screen);
        // Read before the views are set up; it selects setData() or reset() below.
        isUpdating = getIntent().getBooleanExtra("Updating", false);

        etShopName = (EditText) findViewById(R.id.etSellerShopName);
        etPartyName = (EditText) findViewById(R.id.etSellerPartyName);
        etMobile = (EditText) findViewById(R.id.etMobileNum);
        etTIN = (EditText) findViewById(R.id.etSellerPartyTIN);
        etPAN = (EditText) findViewById(R.id.etSellerPartyPAN);
        etBuildingArea = (EditText) findViewById(R.id.etBuildingArea);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etZipCode = (EditText) findViewById(R.id.etZipCode);
        etStateCode = (EditText) findViewById(R.id.etStateCode);
        etGSTIN = (EditText) findViewById(R.id.etGSTIN);
        cbActive = (CheckBox) findViewById(R.id.cbActive);

        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSaveNew).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);

        if (isUpdating) {
            party = PartyListActivity.currentParty;
            ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.updateParty));
            // With Save & New hidden, only Done can save, so isSaveNew stays false and an update
            // always closes the screen.
            findViewById(R.id.btnSaveNew).setVisibility(View.GONE);
            setData();
        } else {
            reset();
        }
    }

    private void setData() {
        etShopName.setText(party.getSellerShopName());
        etPartyName.setText(party.getPartyName());
        etMobile.setText(party.getMobileNumber());
        etTIN.setText(party.getPartyTIN());
        etPAN.setText(party.getPartyPAN());
        etBuildingArea.setText(party.getAddress().getBuildingArea());
        etCity.setText(party.getAddress().getCity());
        etState.setText(party.getAddress().getState());
        // The int zip code is shown as text, so a stored 0 appears as "0".
        etZipCode.setText("" + party.getAddress().getZipCode());
        etStateCode.setText(party.getAddress().getStateCode());
        etGSTIN.setText(party.getGSTIN());
        // The active flag lives on the address, not on the party.
        cbActive.setChecked(party.getAddress().isActive());
    }

    private void reset() {
        // A new object for each entry, so Save & New never changes the party just stored.
        party = new Party();
        EditText[] fields = {etShopName, etPartyName, etMobile, etTIN, etPAN, etBuildingArea, etCity,
                etState, etZipCode, etStateCode, etGSTIN};
        for (EditText field : fields) {
            field.setText("");
        }
        cbActive.setChecked(true);
    }

    private void save() {
        // The shop name, party name and mobile are trimmed; the remaining fields are kept as
        // typed.
        party.setSellerShopName(etShopName.getText().toString().trim());
        party.setPartyName(etPartyName.getText().toString().trim());
        party.setMobileNumber(etMobile.getText().toString().trim());
        party.setPartyTIN(etTIN.getText().toString());
        party.setPartyPAN(etPAN.getText().toString());
        party.setGSTIN(etGSTIN.getText().toString());
        Address address = new Address();
        address.setBuildingArea(etBuildingArea.getText().toString());
        address.setCity(etCity.getText().toString());
        address.setState(etState.getText().toString());
        address.setStateCode(etStateCode.getText().toString());
        try {
            // Empty, non-numeric, or too-large input gives zip code 0; for example "abc" leads to
            // 0.
            address.setZipCode(Integer.parseInt(etZipCode.getText().toString()));
        } catch (NumberFormatException e) {
            address.setZipCode(0);
        }
        address.setActive(cbActive.isChecked());
        party.setAddress(address);

        Validation validation = new Validation();
        // The shop name is the required field here, not the party name. The mobile is checked
        // next, and the first failure returns without saving.
        if (!validation.validateString(party.getSellerShopName())) {
            validation.showError(this, getString(R.string.shopName));
            return;
        }
        if (!validation.validateMobile(party.getMobileNumber())) {
            validation.showError(this, getString(R.string.mobileNum));
            return;
        }
        if (Util.isAppTypeOnline()) {
            saveOnline();
        } else {
            saveInDB();
        }
    }

    /** A party the update finds no row for (a new one) is created. */
    private void saveInDB() {
        MyDataSource datasource = new MyDataSource(this);
        // The condition short-circuits: a new party never calls updateParty, and an update that
        // changes 0 rows falls through to createParty.
        if (!isUpdating || datasource.updateParty(party) == 0) {
            datasource.createParty(party);
        }
        Log.d(TAG, "party saved:" + party);
        Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
        // The list reloads on result 1, and the result persists even if the screen is later closed
        // with Cancel.
        setResult(1);
        if (isSaveNew) {
            reset();
        } else {
            finish();
        }
    }

    private void saveOnline() {
        final Activity activity = this;
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Saving...");
        dialog.setCancelable(false);
        // Non-cancellable, so the user can't start a second save while this one is pending.
        dialog.show();
        List<Party> parties = new ArrayList<>();
        parties.add(party);
        APIClient.getInstance().create(APIInterface.class)
                .addCustomer(PartyMapping.getCustomerEntitiesFromModels(parties, Util.getRegId()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        dialog.dismiss();
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage());
                        // Only status "1" counts; the server's copy then replaces the local party.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
                            List<CustomerEntity> entities = new Gson().fromJson(response.getData(),
                                    new TypeToken<List<CustomerEntity>>() {}.getType());
                            // After this, party no longer refers to
                            // PartyListActivity.currentParty. saveInDB then writes the server's
                            // copy, and the list picks it up when it reloads.
                            party = PartyMapping.getPartyModelFromEntity(entities).get(0);
                            saveInDB();
                        } else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(response.getStatus())) {
                            // A duplicate is reported and nothing is stored, so the form stays
                            // open.
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        // Network failures get their own message; every other error is reported as
                        // not saved.
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Util.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.imgBtnBack:
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnDone:
            case R.id.btnSaveNew:
                // Set before save() so saveInDB, which may run after the server replies, knows
                // which button was pressed.
                isSaveNew = v.getId() == R.id.btnSaveNew;
                save();
                break;
        }
    }
}
