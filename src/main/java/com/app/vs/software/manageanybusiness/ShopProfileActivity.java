/*
 * Edits the one shop profile row. onCreate loads the row and, when there is one, setData copies it
 * into the fields. Done runs save, which copies the fields back, checks the shop name and then
 * creates or updates the row. After that it opens the second page and closes itself. A logo picked
 * through GalleryUtil is kept in selectedLogo until the next save. While
 * SplashActivity.isFirstTime is set, back, cancel and the back key cannot leave the screen.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.utils.GalleryUtil;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

import java.io.InputStream;

/**
 * First page of the shop profile: name, contact, address, tax numbers, two banks, invoice note and
 * logo. Saving creates the profile row when there is none yet, then opens the second page
 * (ShopProfile2Activity, local name/address and signature) in updating mode. That page's result
 * goes to whoever started this one, so the first-run wizard moves on once the second page is done.
 */
public class ShopProfileActivity extends Activity implements View.OnClickListener {
    /**
     * Identifies the gallery's answer in onActivityResult.
     */
    private final int GALLERY_ACTIVITY_CODE = 200;

    EditText etSellerShopName, etSellerPartyName, etMobileNum, etGSTIN, etSellerPartyTIN, etCstTIN, etPartyPAN;
    EditText etBuildingArea, etCity, etState, etStateCode, etZipCode, etInvoiceNote;
    EditText etBankName1, etAccountNum1, etAccountHolderName1, etBranchName1, etIfsCode1;
    EditText etBankName2, etAccountNum2, etAccountHolderName2, etBranchName2, etIfsCode2;
    ImageView ivShopLogo;
    /**
     * Null until a stored profile is loaded or save creates one.
     */
    private ShopProfile shopProfile;
    /**
     * The logo that save stores: the stored one, one picked from the gallery, or null.
     */
    private Bitmap selectedLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_profile_screen);
        // The first-run wizard reaches here before any screen that sets it, and the second page
        // reads the registration through Util.
        if (Util.context == null) {
            Util.context = getApplicationContext();
        }

        etSellerShopName = (EditText) findViewById(R.id.etSellerShopName);
        etSellerPartyName = (EditText) findViewById(R.id.etSellerPartyName);
        etMobileNum = (EditText) findViewById(R.id.etMobileNum);
        etGSTIN = (EditText) findViewById(R.id.etGSTIN);
        etSellerPartyTIN = (EditText) findViewById(R.id.etSellerPartyTIN);
        etCstTIN = (EditText) findViewById(R.id.etCstTIN);
        etPartyPAN = (EditText) findViewById(R.id.etSellerPartyPAN);
        etBuildingArea = (EditText) findViewById(R.id.etBuildingArea);
        etCity = (EditText) findViewById(R.id.etCity);
        etState = (EditText) findViewById(R.id.etState);
        etStateCode = (EditText) findViewById(R.id.etStateCode);
        etZipCode = (EditText) findViewById(R.id.etZipCode);
        etInvoiceNote = (EditText) findViewById(R.id.etInvoiceNote);
        etBankName1 = (EditText) findViewById(R.id.etBankName1);
        etAccountNum1 = (EditText) findViewById(R.id.etAccountNum1);
        etAccountHolderName1 = (EditText) findViewById(R.id.etAccountHolderName1);
        etBranchName1 = (EditText) findViewById(R.id.etBranchName1);
        etIfsCode1 = (EditText) findViewById(R.id.etIfsCode1);
        etBankName2 = (EditText) findViewById(R.id.etBankName2);
        etAccountNum2 = (EditText) findViewById(R.id.etAccountNum2);
        etAccountHolderName2 = (EditText) findViewById(R.id.etAccountHolderName2);
        etBranchName2 = (EditText) findViewById(R.id.etBranchName2);
        etIfsCode2 = (EditText) findViewById(R.id.etIfsCode2);
        ivShopLogo = (ImageView) findViewById(R.id.ivShopLogo);

        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        Button btnDone = (Button) findViewById(R.id.btnDone);
        imgBtnBack.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        ((Button) findViewById(R.id.btnShopLogo)).setOnClickListener(this);

        MyDataSource dataSource = new MyDataSource(this);
        shopProfile = dataSource.getShopProfile();
        dataSource.close();
        // With no stored profile the form starts empty.
        if (shopProfile != null) {
            setData();
        }

        // On the first run there is no way back, and Done moves on to the next page.
        if (SplashActivity.isFirstTime) {
            imgBtnBack.setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.INVISIBLE);
            btnDone.setText(getResources().getString(R.string.next));
        }
    }

    private void setData() {
        etSellerShopName.setText(shopProfile.getSellerShopName());
        etSellerPartyName.setText(shopProfile.getPartyName());
        etMobileNum.setText(shopProfile.getMobileNumber());
        etGSTIN.setText(shopProfile.getGSTIN());
        etSellerPartyTIN.setText(shopProfile.getSellerPartyTIN());
        etCstTIN.setText(shopProfile.getCst_TIN());
        etPartyPAN.setText(shopProfile.getPartyPAN());
        Address address = shopProfile.getAddress();
        etBuildingArea.setText(address.getBuildingArea());
        etCity.setText(address.getCity());
        etState.setText(address.getState());
        etStateCode.setText(address.getStateCode());
        // The zip code is an int, so a stored 0 shows as "0".
        etZipCode.setText("" + address.getZipCode());
        etInvoiceNote.setText(shopProfile.getInvoiceNote());

        // The two banks are read from separate getters for bank 1 and bank 2; save packs each pair
        // back into one field through bank().
        etBankName1.setText(shopProfile.getBankName1());
        etAccountNum1.setText(shopProfile.getAccountNum1());
        etAccountHolderName1.setText(shopProfile.getAccountHolderName1());
        etBranchName1.setText(shopProfile.getBranchName1());
        etIfsCode1.setText(shopProfile.getIfsCode1());
        etBankName2.setText(shopProfile.getBankName2());
        etAccountNum2.setText(shopProfile.getAccountNum2());
        etAccountHolderName2.setText(shopProfile.getAccountHolderName2());
        etBranchName2.setText(shopProfile.getBranchName2());
        etIfsCode2.setText(shopProfile.getIfsCode2());

        // Saving without choosing a new logo keeps the stored one.
        selectedLogo = shopProfile.getBitmap();
        if (selectedLogo != null) {
            ivShopLogo.setImageBitmap(selectedLogo);
        }
    }

    /**
     * Copies the form into the profile and stores it: a new row when there is none yet, else an
     * update. Only the shop name is required.
     */
    private boolean save() {
        // Decides both whether to build a new profile here and whether to create or update it
        // below.
        boolean isNew = shopProfile == null;
        if (isNew) {
            shopProfile = new ShopProfile();
            // A new profile also starts with an empty local address, which this page never fills.
            shopProfile.setAddressLocal(new Address());
        }
        shopProfile.setSellerShopName(etSellerShopName.getText().toString());
        shopProfile.setPartyName(etSellerPartyName.getText().toString());
        shopProfile.setMobileNumber(etMobileNum.getText().toString());
        shopProfile.setGSTIN(etGSTIN.getText().toString());
        shopProfile.setSellerPartyTIN(etSellerPartyTIN.getText().toString());
        shopProfile.setCst_TIN(etCstTIN.getText().toString());
        shopProfile.setPartyPAN(etPartyPAN.getText().toString());
        shopProfile.setInvoiceNote(etInvoiceNote.getText().toString());

        // An existing profile's address object is edited in place; a new profile gets a fresh one.
        Address address = isNew ? new Address() : shopProfile.getAddress();
        address.setBuildingArea(etBuildingArea.getText().toString());
        address.setCity(etCity.getText().toString());
        address.setState(etState.getText().toString());
        address.setStateCode(etStateCode.getText().toString());
        // Anything that is not a plain integer is stored as 0: "560001" gives 560001, but "", "56
        // 0001" and " 560001" all give 0.
        try {
            address.setZipCode(Integer.parseInt(etZipCode.getText().toString()));
        } catch (Exception ex) {
            address.setZipCode(0);
        }
        shopProfile.setAddress(address);

        // Each bank field is rebuilt from its stored value and the two trimmed inputs.
        shopProfile.setBankName(bank(shopProfile.getBankName(), etBankName1, etBankName2));
        shopProfile.setAccountNum(bank(shopProfile.getAccountNum(), etAccountNum1, etAccountNum2));
        shopProfile.setAccountHolderName(bank(shopProfile.getAccountHolderName(), etAccountHolderName1, etAccountHolderName2));
        shopProfile.setBranchName(bank(shopProfile.getBranchName(), etBranchName1, etBranchName2));
        shopProfile.setIfsCode(bank(shopProfile.getIfsCode(), etIfsCode1, etIfsCode2));

        // A null logo is stored as null when neither a stored nor a picked logo exists.
        shopProfile.setBitmap(selectedLogo);

        // The form is copied before it is checked. On failure an existing profile keeps the typed
        // values in memory but is not stored. A new one is dropped, so the next Done builds and
        // creates it again.
        Validation validation = new Validation();
        if (!validation.validateString(shopProfile.getSellerShopName())) {
            validation.showError(this, getString(R.string.sellerShopName));
            if (isNew) shopProfile = null;
            return false;
        }

        MyDataSource dataSource = new MyDataSource(this);
        if (isNew) {
            dataSource.createShopProfile(shopProfile);
        } else {
            dataSource.updateShopProfile(shopProfile);
        }
        dataSource.close();
        return true;
    }

    @Override
    public void onBackPressed() {
        // On the first run the back key does nothing, so the set-up chain cannot be left halfway.
        if (!SplashActivity.isFirstTime)
            super.onBackPressed();
    }

    /** One bank field packed as "bank1,,bank2". */
    private String bank(String stored, EditText bank1, EditText bank2) {
        // The first bank's text is applied to the stored value first, and the second bank's text
        // is then applied to that result, so the order of the two calls matters.
        String value = shopProfile.addBankDetailsForBank1(stored, bank1.getText().toString().trim());
        return shopProfile.addBankDetailsForBank2(value, bank2.getText().toString().trim());
    }

    @Override
    public void onClick(View view) {
        Util.hideSoftKeyboard(this);
        switch (view.getId()) {
            case R.id.btnCancel:
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.btnShopLogo:
                // The gallery screen answers in onActivityResult with GALLERY_ACTIVITY_CODE.
                startActivityForResult(new Intent(getApplicationContext(), GalleryUtil.class), GALLERY_ACTIVITY_CODE);
                break;
            case R.id.btnDone:
                // Nothing moves on until save succeeds; a missing shop name keeps this page open
                // with its error.
                if (save()) {
                    Intent intent = new Intent(getApplicationContext(), ShopProfile2Activity.class);
                    intent.putExtra("Updating", true);
                    // With this flag the second page's result goes to this page's caller, so
                    // startActivity is used, not startActivityForResult, and this page finishes at
                    // once.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an answer without data leaves the logo as it was.
        if (requestCode == GALLERY_ACTIVITY_CODE && resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = data.getParcelableExtra("pictureBitmap");
            String picturePath = data.getStringExtra("picturePath");
            // A bitmap extra is used as it is; otherwise the path is read as a Uri and decoded
            // through the content resolver.
            if (bitmap == null && picturePath != null) {
                try {
                    InputStream in = getContentResolver().openInputStream(Uri.parse(picturePath));
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    // A path that cannot be opened or decoded is only logged, and the old logo
                    // stays.
                    e.printStackTrace();
                }
            }
            // The logo is replaced only when a bitmap was actually obtained.
            if (bitmap != null) {
                selectedLogo = bitmap;
                ivShopLogo.setImageBitmap(bitmap);
            }
        }
    }
}
