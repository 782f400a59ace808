/*
 * Builds a Customer from the form, checks it, and then either stores it directly or first sends it
 * to the server. onClick routes every button: the two save buttons set isSaveNew and call save(),
 * which validates and picks saveOnline() or saveInDB(). saveOnline() runs the request on an IO
 * thread and handles the reply on the main thread, where a success ends in saveInDB() too. The
 * customer, the chosen picture and the isSaveNew flag are shared fields, read when the save
 * finishes, possibly after the network reply. Picked contacts and gallery pictures come back
 * through onActivityResult and only fill the form.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.CustomerEntity;
import com.app.vs.software.manageanybusiness.mapping.CustomerMapping;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.utils.GalleryUtil;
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
 * Creates customers on UpdateCustomerActivity's layout: Save closes the screen, Save & New clears
 * the form for the next one, and a phone contact can fill the name and mobile number. Online the
 * customer goes to the server first and the server's copy is stored. Returns 1 once something was
 * saved.
 */
public class NewCustomerActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NewCustomerActivity";
    /**
     * Request codes that onActivityResult uses to tell the gallery result from the contact result.
     */
    private static final int GALLERY_ACTIVITY_CODE = 200;
    private static final int REQUEST_CODE_CONTACT = 300;

    EditText etCustomerName, etSellerTIN, etPAN, etBuildingArea, etCity, etState, etZipCode,
            etStateCode, etMobile, etGSTIN;
    CheckBox cbActive;
    ImageView ivProfilePhoto, ivSetProfilePhoto;
    /**
     * The model being filled. reset() replaces it with a new one, and after a successful online
     * save it becomes the server's copy.
     */
    Customer customer;
    /**
     * The picture currently shown, written only by showPhoto(). save() attaches it to the
     * customer, so null means no picture.
     */
    Bitmap selectedBitmap;
    /** True while Save & New was pressed, so the form is cleared instead of closed after saving. */
    private boolean isSaveNew;
    /**
     * Kept from onSubscribe so onDestroy can cancel a request still in flight.
     */
    private Disposable saveDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_customer_screen);

        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.customer));
        etCustomerName = (EditText) findViewById(R.id.etSellerPartyName);
        etMobile = (EditText) findViewById(R.id.etMobileNum);
        etSellerTIN = (EditText) findViewById(R.id.etSellerPartyTIN);
        etPAN = (EditText) findViewById(R.id.etSellerPartyPAN);
        etBuildingArea = (EditText) findViewById(R.id.etBuildingArea);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etZipCode = (EditText) findViewById(R.id.etZipCode);
        etStateCode = (EditText) findViewById(R.id.etStateCode);
        etGSTIN = (EditText) findViewById(R.id.etGSTIN);
        cbActive = (CheckBox) findViewById(R.id.cbActive);
        ivProfilePhoto = (ImageView) findViewById(R.id.ivProfilePhoto);
        ivSetProfilePhoto = (ImageView) findViewById(R.id.ivSetProfilePhoto);

        // Every id here goes to the same onClick, which tells them apart by view id.
        int[] clickable = {R.id.imgBtnBack, R.id.btnCancel, R.id.btnSaveNew, R.id.btnDone,
                R.id.imgBtnSelectContact, R.id.ivProfilePhoto, R.id.ivSetProfilePhoto};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // Starts from a fresh customer and an empty form, the same state Save & New returns to.
        reset();
    }

    private void reset() {
        // A new object each time, so a Save & New entry never writes into the customer that was
        // just stored.
        customer = new Customer();
        EditText[] fields = {etCustomerName, etMobile, etSellerTIN, etPAN, etBuildingArea, etCity,
                etState, etZipCode, etStateCode, etGSTIN};
        for (EditText field : fields) {
            field.setText("");
        }
        // New customers default to active.
        cbActive.setChecked(true);
        // Null shows the placeholder icon and hides the photo view.
        showPhoto(null);
    }

    private void showPhoto(Bitmap bitmap) {
        selectedBitmap = bitmap;
        ivProfilePhoto.setImageBitmap(bitmap);
        // The two image views are toggled opposite ways, so exactly one of them is visible: the
        // photo when there is one, the placeholder otherwise.
        ivProfilePhoto.setVisibility(bitmap == null ? View.INVISIBLE : View.VISIBLE);
        ivSetProfilePhoto.setVisibility(bitmap == null ? View.VISIBLE : View.INVISIBLE);
    }

    private void save() {
        // Only the name and the mobile number are trimmed, because those two are validated. The
        // other fields are kept as typed.
        customer.setCustomerName(etCustomerName.getText().toString().trim());
        customer.setMobileNumber(etMobile.getText().toString().trim());
        customer.setCustomerTIN(etSellerTIN.getText().toString());
        customer.setCustomerPAN(etPAN.getText().toString());
        customer.setGSTIN(etGSTIN.getText().toString());
        Address address = new Address();
        address.setBuildingArea(etBuildingArea.getText().toString());
        address.setCity(etCity.getText().toString());
        address.setState(etState.getText().toString());
        address.setStateCode(etStateCode.getText().toString());
        try {
            // "560001" gives 560001. An empty box, letters, or a number too large for an int all
            // throw, and the zip code becomes 0.
            address.setZipCode(Integer.parseInt(etZipCode.getText().toString()));
        } catch (NumberFormatException e) {
            address.setZipCode(0);
        }
        address.setActive(cbActive.isChecked());
        customer.setAddress(address);
        customer.setBitmap(selectedBitmap);

        // The name is checked first and then the mobile. The first failure shows its error and
        // returns without saving, and the form keeps what was typed.
        Validation validation = new Validation();
        if (!validation.validateString(customer.getCustomerName())) {
            validation.showError(this, getString(R.string.partyName));
            return;
        }
        if (!validation.validateMobile(customer.getMobileNumber())) {
            validation.showError(this, getString(R.string.mobileNum));
            return;
        }
        // The app type decides the path: online saves reach the local store only after the server
        // accepts them.
        if (Util.isAppTypeOnline()) {
            saveOnline();
        } else {
            saveInDB();
        }
    }

    private void saveInDB() {
        new MyDataSource(this).createCustomer(customer);
        Log.d(TAG, "customer saved:" + customer);
        Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
        // The result is set before finish or reset, so the caller still gets 1 if the user later
        // leaves with Cancel after a Save & New.
        setResult(1);
        // isSaveNew was set by onClick before save() ran, so it is still valid here even after an
        // asynchronous server reply.
        if (isSaveNew) {
            reset();
        } else {
            finish();
        }
    }

    private void saveOnline() {
        final Activity activity = this;
        // The dialog can't be cancelled, which blocks further taps until onNext or onError
        // dismisses it.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Saving...");
        dialog.setCancelable(false);
        dialog.show();
        // The mapping takes a list, so the single customer is wrapped in a one-element list.
        List<Customer> customers = new ArrayList<>();
        customers.add(customer);
        APIClient.getInstance().create(APIInterface.class)
                .addCustomer(CustomerMapping.getCustomerEntitiesFromModels(customers, Util.getRegId()))
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        saveDisposable = d;
                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        dialog.dismiss();
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage());
                        // Only status "1" counts; the server's copy, with its picture kept from
                        // here, is stored locally.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
                            List<CustomerEntity> entities = new Gson().fromJson(response.getData(),
                                    new TypeToken<List<CustomerEntity>>() {}.getType());
                            // Takes the first entity of the server's data as the saved customer.
                            customer = CustomerMapping.getCustomerModelFromEntity(entities).get(0);
                            customer.setBitmap(selectedBitmap);
                            // Goes through the same store-and-finish-or-reset step as an offline
                            // save.
                            saveInDB();
                        } else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(response.getStatus())) {
                            // A customer the server already has is not stored locally, and the
                            // form stays open for changes.
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        // IOException covers network failures such as no connection. Any other
                        // error gets the generic not-saved message.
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
        // The keyboard is hidden before every click action, including the ones that leave the
        // screen.
        Util.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.imgBtnBack:
            case R.id.btnCancel:
                finish();
                break;
            case R.id.btnDone:
            case R.id.btnSaveNew:
                // Both save buttons share one path; only this flag tells whether the form closes
                // or clears afterwards.
                isSaveNew = v.getId() == R.id.btnSaveNew;
                save();
                break;
            case R.id.imgBtnSelectContact:
                // The picker returns the URI of a single phone row, which onActivityResult queries
                // for the name and number.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
                        REQUEST_CODE_CONTACT);
                break;
            case R.id.ivProfilePhoto:
            case R.id.ivSetProfilePhoto:
                startActivityForResult(new Intent(getApplicationContext(), GalleryUtil.class), GALLERY_ACTIVITY_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result Intent leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CONTACT && data.getData() != null) {
            // The picked phone row gives the contact's name and number; the number keeps only
            // digits and a leading plus.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column indexes follow the projection order: 0 is DISPLAY_NAME and 1 is
                    // NUMBER.
                    etCustomerName.setText(cursor.getString(0));
                    // "+91 98765-43210" becomes "+919876543210". A null number turns into "null"
                    // through String.valueOf, and stripping then leaves an empty field.
                    etMobile.setText(String.valueOf(cursor.getString(1)).replaceAll("[^0-9+]", ""));
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        } else if (requestCode == GALLERY_ACTIVITY_CODE) {
            // As in UpdateCustomerActivity: a bitmap extra wins, else the picture path is loaded.
            Bitmap bitmap = data.getParcelableExtra("pictureBitmap");
            String picturePath = data.getStringExtra("picturePath");
            if (bitmap == null && picturePath != null) {
                // Loading the path into the view produces the drawable. Only a BitmapDrawable
                // gives a bitmap, so any other drawable leaves bitmap null and showPhoto shows the
                // placeholder.
                ivProfilePhoto.setImageURI(Uri.parse(picturePath));
                if (ivProfilePhoto.getDrawable() instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) ivProfilePhoto.getDrawable()).getBitmap();
                }
            }
            showPhoto(bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the reply from reaching callbacks that would show dialogs on a destroyed
        // activity.
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
        super.onDestroy();
    }
}
