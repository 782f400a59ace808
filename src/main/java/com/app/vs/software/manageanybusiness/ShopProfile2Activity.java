/*
 * Lets the user edit the shop name, address and signature image kept in the local database, then
 * saves them and, when editing an online app, uploads the images and profile to a server. onCreate
 * loads the stored profile and the first registration, fills the form, and on a first run hides
 * the back and cancel controls. Done runs saveShopProfile, and when the Updating extra is set and
 * the app is online it goes on to uploadShopProfileImages on a worker thread. That method hands
 * the entity to uploadShopProfile on the UI thread for the network call, and onDestroy releases
 * the shared dialog and subscription.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ShopProfileEntity;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.oldsync.SyncOldDataUtil;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class ShopProfile2Activity extends Activity implements View.OnClickListener {
    private static final String TAG = "ShopProfile2Activity";
    /**
     * Request code used to start SignatureActivity; onActivityResult checks only the result code,
     * not this value.
     */
    private final int SIGN_ACTIVITY_CODE = 200;

    EditText etSellerShopName, etBuildingArea, etCity, etState, etZipCode;
    ShopProfile shopProfile;
    private MyDataSource dataSource;
    Button btnDone, btnCancel, btnSaveNew;
    ImageButton imgBtnTakeSign;
    ImageView ivSign;
    private String regId;

    /**
     * Signature shown in ivSign and copied into shopProfile on save; it comes from the stored
     * profile or from SignatureActivity.bitmap.
     */
    private Bitmap selectedBitmap;
    /**
     * True when started with the Updating extra; with an online app type it makes Done upload
     * after the local save.
     */
    private boolean isUpdating;
    private SyncOldDataUtil syncOldDataUtil;
    private Gson gson = new Gson();
    /**
     * Created in uploadShopProfileImages and reused by uploadShopProfile to change its message and
     * to dismiss it when the request ends.
     */
    ProgressDialog  dialog;
    /**
     * Handle of the addShopProfile subscription, kept so onDestroy can dispose it.
     */
    private Disposable uploadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_profile_screen2);
        // Its entity is filled in by uploadShopProfileImages, and the server response is written
        // back through it.
        syncOldDataUtil = new SyncOldDataUtil(getApplicationContext(), Util.getRegId());

        Intent intent = getIntent();
        isUpdating = intent.getBooleanExtra("Updating", false);

        dataSource = new MyDataSource(this);
        dataSource.open();
        shopProfile = dataSource.getShopProfile();
        List<Registration> registrationList = dataSource.getAllRegistrations();
        // Needs at least one stored registration; an empty list throws IndexOutOfBoundsException
        // here.
        regId = registrationList.get(0).getId();
        Log.d(TAG, "ShopProfileEntity list=>" + shopProfile);
        // Closed after loading; saveShopProfile opens its own instance, and the upload thread
        // reopens this one.
        dataSource.close();

        etSellerShopName = (EditText) findViewById(R.id.etSellerShopName);
        etBuildingArea = (EditText) findViewById(R.id.etBuildingArea);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etZipCode = (EditText) findViewById(R.id.etZipCode);
        ivSign = (ImageView) findViewById(R.id.ivInvoiceSign);

        imgBtnTakeSign = (ImageButton) findViewById(R.id.imgBtnTakeSign);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSaveNew = (Button) findViewById(R.id.btnSaveNew);
        btnDone = (Button) findViewById(R.id.btnDone);

        btnCancel.setOnClickListener(this);
        btnSaveNew.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        imgBtnTakeSign.setOnClickListener(this);

        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(this);

        // With no stored profile the form stays empty and saveShopProfile creates a new one.
        if (shopProfile != null) {
            setData();
        }

        // On a first run the user cannot back out, so back and cancel are hidden and Done reads as
        // next.
        if(SplashActivity.isFirstTime) {
            imgBtnBack.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.INVISIBLE);
            btnDone.setText(getResources().getString(R.string.next));
        }
    }

    private void setData() {
        etSellerShopName.setText(shopProfile.getSellerShopNameLocal());
        etBuildingArea.setText(shopProfile.getAddressLocal().getBuildingArea());
        etCity.setText(shopProfile.getAddressLocal().getCity());
        etState.setText(shopProfile.getAddressLocal().getState());
        // The zip code is an int, so concatenation gives its text; a profile saved with an
        // unparsable zip shows "0".
        etZipCode.setText("" + shopProfile.getAddressLocal().getZipCode());

        // Keeps the stored signature so that saving without taking a new one does not clear it.
        selectedBitmap = shopProfile.getSingature();
        if (shopProfile.getSingature() != null) {
            ivSign.setImageBitmap(shopProfile.getSingature());
        }
    }

    /**
     * Copies the form into shopProfile, validates it, then writes it; returns false without
     * touching the database when validation fails.
     */
    private boolean saveShopProfile() {
        if (shopProfile == null) shopProfile = new ShopProfile();
        shopProfile.setSellerShopNameLocal(etSellerShopName.getText().toString());

        // A fresh Address replaces the old one on each save, so every address field comes from the
        // form.
        Address address = new Address();
        address.setBuildingArea(etBuildingArea.getText().toString());
        address.setCity(etCity.getText().toString());
        address.setState(etState.getText().toString());
        try {
            // Empty or non-numeric input such as "12a" makes parseInt throw, and the zip code is
            // stored as 0.
            address.setZipCode(Integer.parseInt(etZipCode.getText().toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
            address.setZipCode(0);
        }
        shopProfile.setAddressLocal(address);

        shopProfile.setSingature(selectedBitmap);

        // By this point the in-memory profile has already changed, even when validation fails and
        // nothing is written.
        if (!validate()) return  false;

        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();

        dataSource.updateShopProfile(shopProfile);
        Log.d(TAG, "New shopProfile updated successfully:" + shopProfile);
        dataSource.close();
        return true;
    }

    /**
     * Only shopProfile's seller shop name is checked; on failure the Validation helper shows an
     * error naming that field.
     */
    private boolean validate() {
        Validation validation = new Validation();
        if (!validation.validateString(shopProfile.getSellerShopName())) {
            validation.showError(this, getString(R.string.sellerShopName));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        Util.hideSoftKeyboard(this);
        switch (view.getId()) {
            case R.id.btnCancel:
            case R.id.imgBtnBack:
                // Cancel and back both reopen ShopProfileActivity and close this screen without
                // saving.
                startActivity(new Intent(getApplicationContext(), ShopProfileActivity.class));
                finish();
                break;

            case R.id.btnDone:
                // A failed validation keeps the screen open so the user can correct the name.
                if (saveShopProfile()) {
                    // When not updating, or offline, the local save is final and the screen closes
                    // at once; otherwise it closes only after the server accepts the profile.
                    if(isUpdating && Util.isAppTypeOnline()) {
                        uploadShopProfileImages();
                    } else
                        finish();
                }
                break;

            case R.id.imgBtnTakeSign:
                startActivityForResult(new Intent(getApplicationContext(), SignatureActivity.class), SIGN_ACTIVITY_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "++++++++1");
        // The image is read from SignatureActivity's static bitmap rather than from the returned
        // Intent; a null bitmap leaves the previous signature in place.
        if (resultCode == 1) {
            Log.d(TAG, "++++++++2");

            if (SignatureActivity.bitmap != null) {
                Log.d(TAG, "++++++++3");
                selectedBitmap = SignatureActivity.bitmap;
                ivSign.setImageBitmap(selectedBitmap);
            }
        }
    }

    //Used to crop photo
    private void performCrop(String picUri) {
        try {
            //Build Crop intent
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            File photofile = new File(picUri);
            Uri contentUri = Uri.fromFile(photofile);
            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties here
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the input, drawn through a SRC_IN paint onto a
     * canvas first cleared to transparent; any exception, such as from a null input, is printed
     * and null is returned.
     */
    public Bitmap getCroppedBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps JPEG compression and the uploads off the UI thread; the non-cancelable dialog shown
     * here stays up until uploadShopProfile gets a result.
     */
    private void uploadShopProfileImages() {
        dialog = dialog = new ProgressDialog(this);
        dialog.setMessage("Saving images...");
        dialog.setCancelable(false);
        dialog.show();

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The entity's image paths are overwritten below only for uploads that succeed;
                // otherwise they keep whatever it already held.
                final ShopProfileEntity entity = syncOldDataUtil.geShopProfileEntity();

                //Upload shop logo, sign images on AWS S3
                dataSource.open();
                // The profile is read back from the database, so the uploaded images are the ones
                // saveShopProfile just saved.
                ShopProfile shopProfile = dataSource.getShopProfile();
                dataSource.close();
                // Both images share one folder per registration: the configured S3 path with the
                // registration id and a slash appended.
                String path = AWSUtility.getConfigValue(getApplicationContext(), "AWS_S3_PATH") + Util.getRegId() + "/";
                boolean result;

                //shop logo
                if(shopProfile.getBitmap() != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Compressed as JPEG at quality 100 into memory, then sent as a byte array.
                    shopProfile.getBitmap().compress(Bitmap.CompressFormat.JPEG,
                            100, stream);
                    int ret = AWSUtility.uploadToS3(path, "shop_logo.jpg", stream.toByteArray());

                    // uploadToS3 signals success with 1; any other value counts as failure and the
                    // path is not recorded.
                    result = (ret == 1);
                    Log.d(TAG, "Shop logo uploaded:" + result);
                    if(result) entity.setLogoImgPath(path + "shop_logo.jpg");
                }

                //shop sign
                if(shopProfile.getSingature() != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    shopProfile.getSingature().compress(Bitmap.CompressFormat.JPEG,
                            100, stream);
                    int ret = AWSUtility.uploadToS3(path, "shop_sign.jpg", stream.toByteArray());

                    result = (ret == 1);
                    Log.d(TAG, "Shop sign uploaded:" + result);
                    if(result) entity.setSignImgPath(path + "shop_sign.jpg");
                }

                // The entity is sent even when one or both uploads failed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadShopProfile(entity);
                    }
                });
            }
        });
    }

    /**
     * The request runs on the io scheduler and its callbacks on the main thread, so they can touch
     * the dialog and finish the activity.
     */
    private void uploadShopProfile(final ShopProfileEntity entity) {
        dialog.setMessage("Saving data...");
        APIInterface apiService = APIClient.getInstance().create(APIInterface.class);
        //Send shop profile data to server
        apiService.addShopProfile(entity).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                uploadDisposable = d;
            }

            @Override
            public void onNext(GeneralResponse response) {
                Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                // On success the response data is parsed from JSON into a ShopProfileEntity and
                // saved locally before the screen closes.
                if(response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                    ShopProfileEntity shopProfileResponse = gson.fromJson(response.getData(), ShopProfileEntity.class);
                    syncOldDataUtil.updateShopProfileEntity(shopProfileResponse);

                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Shop Profile data saved", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Shop Profile images not uploaded. Please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Shop Profile images not uploaded. Please try again", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending callbacks from using the dialog of a destroyed activity, and
        // dismissing a showing dialog avoids leaking its window.
        if (uploadDisposable != null) uploadDisposable.dispose();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }

}
