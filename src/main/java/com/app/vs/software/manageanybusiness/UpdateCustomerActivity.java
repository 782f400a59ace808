/*
 * Edits an existing customer handed over through CustomerListActivity.currentCustomer. onCreate
 * binds the shared new-customer layout and setData fills it; Done copies the fields back into that
 * same Customer, validates them, then either posts it to the server or writes it straight to the
 * local database. Delete keeps the record: it marks the customer's address inactive and saves
 * through the same paths, without reading the form. The photo to save lives in selectedBitmap,
 * which setData or a gallery or crop result sets, and it is shown as a circular copy. The network
 * call's Disposable is kept so onDestroy can cancel it.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpdateCustomerActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "UpdateCustomerActivity";

    EditText etCustomerName;
    EditText etSellerTIN;
    EditText etPAN;
    EditText etBuildingArea;
    EditText etCity;
    EditText etState;
    EditText etZipCode;
    EditText etStateCode;
    EditText etMobile;
    EditText etGSTIN;
    CheckBox cbActive;

    Customer customer;
    Button btnCancel;
    Button btnDelete;
    Button btnDone;
    ImageView ivProfilePhoto, ivSetProfilePhoto;

    /**
     * Request codes that onActivityResult matches to tell a gallery pick from a crop result.
     */
    private final int GALLERY_ACTIVITY_CODE = 200;
    private final int RESULT_CROP = 400;
    /**
     * Starts at 7 and becomes 8 only after saveInDB finishes, so the caller gets 8 only when a
     * save completed, and 7 on cancel, back or close.
     */
    private int resultCode = 7;
    /**
     * Set in onSubscribe and disposed in onDestroy so a late server reply is not delivered to a
     * destroyed activity.
     */
    private Disposable saveDisposable;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature has to be requested before setContentView adds content, otherwise
        // Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_customer_screen);
        // The static customer must be set before this activity starts, because setData reads it
        // and its address without a null check.
        customer = CustomerListActivity.currentCustomer;

        ((TextView)findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.customer));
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

        btnCancel = (Button) findViewById(R.id.btnCancel);
        // The layout's "save new" button is reused here as the delete button; it is restyled below
        // and onClick sends its id to confirmDelete.
        btnDelete = (Button) findViewById(R.id.btnSaveNew);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnCancel.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        ivProfilePhoto.setOnClickListener(this);
        ivSetProfilePhoto.setOnClickListener(this);

        btnDelete.setBackgroundResource(R.drawable.delete_bg);
        btnDelete.setText(getResources().getString(R.string.delete));

        ((ImageButton)findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.imgBtnSelectContact)).setVisibility(View.INVISIBLE);

        setData();

    }

    /**
     * Writes the form into the shared customer object before validating, so the in-memory object
     * keeps the edits even when validation fails and nothing is saved.
     */
    private void updateCustomer()
    {
        customer.setCustomerName(etCustomerName.getText().toString());
        customer.setMobileNumber(etMobile.getText().toString());
        customer.setCustomerTIN(etSellerTIN.getText().toString());
        customer.setCustomerPAN(etPAN.getText().toString());
        Address address = new Address();
        address.setBuildingArea(etBuildingArea.getText().toString());
        address.setCity(etCity.getText().toString());
        address.setState(etState.getText().toString());
        address.setStateCode(etStateCode.getText().toString());

        customer.setGSTIN(etGSTIN.getText().toString());
        try
        {
            // Non-numeric or out-of-range text, such as "" or "12a", throws NumberFormatException
            // and the zip code is stored as 0.
            address.setZipCode(Integer.parseInt(etZipCode.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            address.setZipCode(0);
        }
        address.setActive(cbActive.isChecked());
        customer.setAddress(address);
        // Either the photo loaded in setData or a newly picked one, so saving without picking
        // keeps the existing photo.
        customer.setBitmap(selectedBitmap);
        boolean ok = validate();
        if (!ok) return;
        if(Util.isAppTypeOnline()) {
            saveOnline();
        } else {
            saveInDB();
        }
    }

    /**
     * Any exception from updateCustomer makes it insert the customer as a new row instead; it then
     * closes the source, sets result 8 and finishes the activity.
     */
    private void saveInDB() {
        MyDataSource datasource = new MyDataSource(this);
        datasource.open();
        try {
            datasource.updateCustomer(customer);
        } catch (Exception ex) {
            datasource.createCustomer(customer);
        }
        datasource.close();
        Log.d(TAG, "customer updated successfully:" +customer);
        resultCode = 8;
        setResult(resultCode);
        finish();
    }

    Bitmap selectedBitmap;
    /**
     * Sends the single customer as a one-item list, mapped to entities with the registration id,
     * and on success stores the server's copy locally through saveInDB.
     */
    private void saveOnline() {
        final Activity activity = this;
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Updating...");
        dialog.setCancelable(false);
        // The dialog cannot be cancelled by the user; only onNext or onError dismisses it.
        dialog.show();
        List<Customer> customers = new ArrayList<>();
        customers.add(customer);

        List<CustomerEntity> entities = CustomerMapping.getCustomerEntitiesFromModels(customers, Util.getRegId());
        APIClient.getInstance().create(APIInterface.class)
                .addCustomer(entities)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        saveDisposable = d;
                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        dialog.dismiss();
                        Log.d(TAG, "onNext status:"+response.getStatus()+" message:"+response.getMessage()+" data:"+response.getData());
                        // The status is compared ignoring case; any other status keeps the
                        // activity open with a "not saved" popup.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<CustomerEntity>>() {}.getType();
                            // The response data is parsed as a JSON list of CustomerEntity and
                            // only its first element replaces the local customer.
                            List<CustomerEntity> entities = gson.fromJson(response.getData(), listType);
                            customer = CustomerMapping.getCustomerModelFromEntity(entities).get(0);
                            // The server's new id becomes the customer's id before the local save,
                            // so the local row uses the id returned by the server.
                            customer.setId(String.valueOf(customer.getNewId()));
                            saveInDB();
                            // saveInDB has already finished the activity, so the toast uses the
                            // application context.
                            Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        // IOException means the request could not reach the server and gets the
                        // internet-error message; any other throwable gets the generic "not saved"
                        // message.
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                        }else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /** Set data to widget **/
    private void setData()
    {
        // Needs a non-null address; getAddress() is called without a check.
        etCustomerName.setText(customer.getCustomerName());
        etMobile.setText(customer.getMobileNumber());
        etBuildingArea.setText(customer.getAddress().getBuildingArea());
        etCity.setText(customer.getAddress().getCity());
        etState.setText(customer.getAddress().getState());
        // Concatenation turns the int into text, so a stored zip code of 0 is shown as "0".
        etZipCode.setText("" + customer.getAddress().getZipCode());
        cbActive.setChecked(customer.getAddress().isActive());
        etSellerTIN.setText(customer.getCustomerTIN());
        etPAN.setText(customer.getCustomerPAN());

        ivProfilePhoto.setVisibility(View.INVISIBLE);
        ivSetProfilePhoto.setVisibility(View.VISIBLE);

        etGSTIN.setText(customer.getGSTIN());
        etStateCode.setText(customer.getAddress().getStateCode());
        selectedBitmap = customer.getBitmap();
        Bitmap bitmap = customer.getBitmap();
        if (customer.getBitmap() != null) {
            // If the circular copy cannot be made, the placeholder views set above stay as they
            // are.
            bitmap = getCroppedBitmap(customer.getBitmap());
            if (bitmap != null) {
                ivProfilePhoto.setImageBitmap(bitmap);
                ivProfilePhoto.setVisibility(View.VISIBLE);
                ivSetProfilePhoto.setVisibility(View.INVISIBLE);
            }
        } else {
            Log.d(TAG, "+++++default_profile_img");
            ivProfilePhoto.setVisibility(View.INVISIBLE);
            ivSetProfilePhoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the name, then the mobile number; the first failure shows its error and stops, so at
     * most one error is shown per attempt.
     */
    private boolean validate() {
        Validation validation = new Validation();
        if (!validation.validateString(customer.getCustomerName())) {
            validation.showError(this, getString(R.string.partyName));
            return false;
        }
        if (!validation.validateMobile(customer.getMobileNumber())) {
            validation.showError(this, getString(R.string.mobileNum));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before every click, including ids the switch does not handle.
        Util.hideSoftKeyboard(this);
        switch (v.getId())
        {
            case R.id.imgBtnBack:
            case R.id.btnCancel:
                setResult(resultCode);
                finish();
                break;
            case R.id.btnDone:
                updateCustomer();
                break;
            case R.id.btnSaveNew:
                confirmDelete();
                break;
            case R.id.ivProfilePhoto:
            case R.id.ivSetProfilePhoto:
                // Both photo views open the gallery picker; its result comes back to
                // onActivityResult under GALLERY_ACTIVITY_CODE.
                startActivityForResult(new Intent(getApplicationContext(), GalleryUtil.class), GALLERY_ACTIVITY_CODE);
                break;
        }
    }

    private void reset() {
        etCustomerName.setText("");
        etMobile.setText("");
        etBuildingArea.setText("");
        etCity.setText("");
        etState.setText("");
        etZipCode.setText("");
        cbActive.setChecked(false);
        customer = new Customer();
        ivProfilePhoto.setImageBitmap(null);
        ivProfilePhoto.setVisibility(View.INVISIBLE);
        ivSetProfilePhoto.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A bitmap extra takes priority over a path; with neither, the placeholder is shown again.
        if(requestCode == GALLERY_ACTIVITY_CODE && resultCode == RESULT_OK) {
            String selectedImage = data.getStringExtra("picturePath");

            selectedBitmap = data.getExtras().getParcelable("pictureBitmap");
            if (selectedBitmap != null) {
                ivProfilePhoto.setImageBitmap(getCroppedBitmap(selectedBitmap));
                ivProfilePhoto.setVisibility(View.VISIBLE);
                ivSetProfilePhoto.setVisibility(View.INVISIBLE);
            } else if (selectedImage != null) {
                // The path is loaded into the view and the bitmap read back from its drawable,
                // which this cast requires to be a BitmapDrawable.
                Uri selectedImageUri = Uri.parse(selectedImage);
                ivProfilePhoto.setImageURI(selectedImageUri);
                BitmapDrawable drawable = (BitmapDrawable) ivProfilePhoto.getDrawable();
                selectedBitmap = drawable.getBitmap();
                ivProfilePhoto.setImageBitmap(getCroppedBitmap(selectedBitmap));
                ivProfilePhoto.setVisibility(View.VISIBLE);
                ivSetProfilePhoto.setVisibility(View.INVISIBLE);
            } else {
                ivProfilePhoto.setVisibility(View.INVISIBLE);
                ivSetProfilePhoto.setVisibility(View.VISIBLE);
            }
        }
        // The crop activity returns its bitmap in the "data" extra because return-data is
        // requested in performCrop.
        if(requestCode == RESULT_CROP && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            selectedBitmap = extras.getParcelable("data");
            if (selectedBitmap != null) {
                ivProfilePhoto.setImageBitmap(getCroppedBitmap(selectedBitmap));
                ivProfilePhoto.setVisibility(View.VISIBLE);
                ivSetProfilePhoto.setVisibility(View.INVISIBLE);
            } else {
                ivProfilePhoto.setVisibility(View.INVISIBLE);
                ivSetProfilePhoto.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks the system crop action for a 1:1 crop of the file at the given path, scaled to 200 by
     * 200, with the bitmap returned in the result extras. If no activity handles the action, a
     * toast is shown instead.
     */
    private void performCrop(String picUri) {
        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            File file = new File(picUri);
            //indicate image type and Uri
            Uri uri = Uri.fromFile(file);
            cropIntent.setDataAndType(uri, "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        catch(ActivityNotFoundException anfe){
            //display an error message
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Makes a transparent canvas the size of the input, draws an opaque circle centred on it with
     * a radius of half the width, then draws the bitmap with SRC_IN so its pixels stay only where
     * the circle is. For a 200 by 200 image the circle has centre (100,100) and radius 100, so the
     * corners become transparent. For 200 by 100 the circle reaches past the top and bottom edges,
     * so only the left and right ends are rounded. Any exception, such as a null input, returns
     * null.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint.setAntiAlias(true);

            canvas.drawARGB(0, 0, 0, 0);
            // Only the paint's alpha matters: SRC_IN keeps bitmap pixels in proportion to the
            // alpha already drawn, so the grey never shows.
            paint.setColor(0xff424242);
            canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // result must be set before finishing, or it is lost
        setResult(resultCode);
        super.onBackPressed();
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose; "No" does
     * nothing.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Delete Confirm");
        builder.setMessage(Html.fromHtml("Do you want to delete this customer ?<br><br><font color=#ff4400>Note: Once it is deleted, it can not be recovered.</font>"));
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Marks the in-memory customer inactive and saves it as it is, without
                        // copying the form fields or running validation.
                        customer.getAddress().setActive(false);
                        if(Util.isAppTypeOnline()) {
                            saveOnline();
                        } else {
                            saveInDB();
                        }
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the pending request's callbacks from touching the dialog or activity
        // after destruction.
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
        super.onDestroy();
    }
}
