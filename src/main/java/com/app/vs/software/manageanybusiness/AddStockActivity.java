/*
 * Screen for picking an item, entering quantity, rate and unit, and saving one stock record for
 * that item. onCreate reads the intent flags and either presets the item from the static
 * AddUpdateItemActivity.addedItem or wires the item row to open ProductListActivity, whose pick
 * comes back through onActivityResult. A TextWatcher keeps the shared itemStock and the amount
 * field in step while the user types. The Done button runs saveItemStock, which checks the input,
 * then either saves straight to the local database or posts to the web API first and stores the
 * server's copy locally. onDestroy cancels any pending network call.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemStockEntity;
import com.app.vs.software.manageanybusiness.mapping.ItemStockMapping;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddStockActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "AddStockActivity";

    private TextView tvSelectedName, tvSelectedPer;

    private EditText etQty, etRate, etAmount;

    /**
     * The single record being edited; the text watcher, the unit dialog, the item pick and the
     * save path all write into this same instance, and saveOnline replaces it with the server's
     * copy.
     */
    ItemStock itemStock = new ItemStock();

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private final int REQUEST_CODE_PRODUCT_LIST = 1;

    private int selectedType = -1;
    /**
     * When isUpdating is true the text watchers are never attached, so typing does not recompute
     * the amount; when isFromItem is true the item is fixed and the item picker is not wired.
     */
    private boolean isUpdating = false, isFromItem;
    Item selectedItem;
    RelativeLayout rlItem, rlPer;
    /**
     * Filled in onSubscribe during saveOnline and disposed in onDestroy, so a response that
     * arrives late does not act on a finished screen.
     */
    private Disposable saveDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_stock_screen);
        isUpdating = this.getIntent().getBooleanExtra("Updating", false);
        isFromItem = this.getIntent().getBooleanExtra("fromItem", false);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvTitle.setText(getResources().getString(R.string.addStock));

        etQty = (EditText) findViewById(R.id.etQty);
        etRate = (EditText) findViewById(R.id.etRate);
        etAmount = (EditText) findViewById(R.id.etAmount);

        tvSelectedName = (TextView) findViewById(R.id.tvSelectedItem);
        tvSelectedPer = (TextView) findViewById(R.id.tvSelectedPer);

        rlPer = (RelativeLayout) findViewById(R.id.rlPer);
        rlPer.setOnClickListener(this);
        tvSelectedPer.setOnClickListener(this);

        ImageButton backButton = (ImageButton) findViewById(R.id.imgBtnBack);
        backButton.setOnClickListener(this);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        Button btnSaveAndNew = (Button) findViewById(R.id.btnSaveNew);
        // Save-and-new is hidden in every case, so Done is the only save action on this screen.
        btnSaveAndNew.setVisibility(View.INVISIBLE);
        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        if (isFromItem) {
            btnSaveAndNew.setVisibility(View.INVISIBLE);
            // Reads a static field set by AddUpdateItemActivity; it must be non-null whenever
            // fromItem is true, or the getName call below throws.
            selectedItem = AddUpdateItemActivity.addedItem;
            tvSelectedName.setText(selectedItem.getName());
            tvSelectedPer.setText(selectedItem.getPer());
            itemStock.setItemId(selectedItem.getId());
            itemStock.setItemName(selectedItem.getName());
            itemStock.setPer(selectedItem.getPer());
            // A missing new id is stored as 0, so the later lookup by item id and new id always
            // receives a value.
            if (selectedItem.getNewId() != null) {
                itemStock.setItemIdNew(selectedItem.getNewId());
            } else {
                itemStock.setItemIdNew(0l);
            }
        } else {
            // The item row and label are clickable only when no item was preset, so a preset item
            // cannot be swapped.
            rlItem = (RelativeLayout) findViewById(R.id.rlItem);
            rlItem.setOnClickListener(this);
            tvSelectedName.setOnClickListener(this);
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    itemStock.setRate(Util.getDouble(etRate.getText().toString()));

                    itemStock.setQty(Util.getDouble(etQty.getText().toString()));

                    etAmount.setText(Util.getRsString(itemStock.getAmount()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        if (!isUpdating) {
            etQty.addTextChangedListener(watcher);
            etRate.addTextChangedListener(watcher);
        }
    }


    private void init() {
        tvSelectedName.setText(itemStock.getItemName());
        etRate.setText(itemStock.getRate() + "");
        etAmount.setText(itemStock.getAmount() + "");
        tvSelectedPer.setText(itemStock.getPer() + "");
        etAmount.setText(itemStock.getAmount() + "");
        etQty.setText(Util.getQtyString(itemStock.getQty()));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        // The row and its label trigger the same action, so a tap anywhere on either opens the
        // picker or the unit dialog.
        switch (v.getId()) {
            case R.id.rlItem:
            case R.id.tvSelectedItem:
                Intent intent = new Intent(getApplicationContext(), ProductListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_PRODUCT_LIST);
                break;
            case R.id.btnDone:
                // Hiding the keyboard before saving keeps it from lingering over any popup or
                // toast; the boolean result of saveItemStock is not used here.
                Util.hideSoftKeyboard(this);
                saveItemStock();
                break;
            case R.id.rlPer:
            case R.id.tvSelectedPer:
                selectOptions();
                break;

            case R.id.btnCancel:
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                this.finish();
                break;
        }
    }

    private void selectOptions() {
        // Choices come from the perOptions resource array; the listener writes the pick to both
        // the model and the label so they stay equal.
        String[] optionsArray = this.getResources().getStringArray(R.array.perOptions);

        CustomOptionsDialog optionsDialog = new CustomOptionsDialog(this, optionsArray, new OnCustomOptionSelectedListener() {

            @Override
            public void onOptionSelected(int position, String optionSelected) {
                itemStock.setPer(optionSelected);
                tvSelectedPer.setText(optionSelected);
            }
        });
        optionsDialog.showCustomOptionsDialog();
    }

    private void reset() {
        itemStock = new ItemStock();
        tvSelectedPer.setText("");
        tvSelectedName.setText("");

        etAmount.setText("");
        etQty.setText("");
        etRate.setText("");
    }

    /**
     * Copies the current views into itemStock first, so every check below sees what is on screen.
     * Empty quantity text gives the quantity toast before validate runs. If a stock record already
     * exists for the same item ids, its id and new id are copied over, so the save carries that
     * record's identifiers. Returns true once a save has been started, even though an online save
     * can still fail later.
     */
    private boolean saveItemStock() {
        itemStock.setQty(Util.getDouble(etQty.getText().toString()));
        itemStock.setItemName(tvSelectedName.getText().toString());
        itemStock.setRate((Util.getDouble(etRate.getText().toString())));
        itemStock.setAmount(Util.getDouble(etAmount.getText().toString()));

        // The name comes from the label text, so an empty label blocks saving whatever the model
        // held before.
        if (itemStock.getItemName() == null || itemStock.getItemName().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please select item.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (etQty.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter quantity.", Toast.LENGTH_SHORT).show();
            return false;
        }

        MyDataSource dataSource = new MyDataSource(getApplicationContext());
        ItemStock existingItemStock = dataSource.getItemStockByItemID(itemStock.getItemId(), itemStock.getItemIdNew());
        if (existingItemStock != null) {
            itemStock.setId(existingItemStock.getId());
            itemStock.setNewId(existingItemStock.getNewId());
        }

        // Status fields are filled only when the status is empty, so an existing status and its
        // dates are kept.
        if (itemStock.getStatus() == null || itemStock.getStatus().length() < 1) {
            itemStock.setStatus("Stock");
            itemStock.setStatusDate(Util.getTodayDateValue());
            itemStock.setOrdered(false);
            itemStock.setCreatedDate(Util.getTodayDateValue());
            itemStock.setOrderOrPurchaseId(null);
        }
        if (validate()) {
            // do saving here
            if (Util.isAppTypeOnline()) {
                saveOnline();
            } else {
                saveInLocal();
            }
            return true;
        }
        return false;
    }

    /**
     * Opens, writes and closes the database, then sets result code 1 for the caller and finishes.
     * It runs straight away in offline mode, or after a successful server reply with the server's
     * version of the record.
     */
    private void saveInLocal() {

        MyDataSource dataSource = new MyDataSource(this);

        dataSource.open();
        dataSource.addItemStock(itemStock);
        dataSource.close();
        Log.d(TAG, "New ItemStock added successfully");

        Toast.makeText(getApplicationContext(), "Stock added successfully", Toast.LENGTH_LONG).show();

        this.setResult(1);
        this.finish();
    }

    /**
     * Checks run in this order and stop at the first failure. Quantity must be at least 1, so 0.5
     * is rejected even though it parses. Item name and unit must each pass validateString.
     */
    private boolean validate() {
        Validation validation = new Validation();
        if (!validation.validateString(itemStock.getItemName())) {
            validation.showErrorSelect(this, this.getString(R.string.itemName));
            return false;
        }

        if (itemStock.getQty() < 1) {
            validation.showError(this, this.getString(R.string.qty));
            return false;
        }

        if (!validation.validateString(itemStock.getPer())) {
            validation.showErrorSelect(this, this.getString(R.string.per));
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == this.REQUEST_CODE_PRODUCT_LIST) {
            // Make sure the request was successful
            if (resultCode == 1) {
                selectedItem = ProductListActivity.selectedItem;
                Log.d(TAG, "++++selectedItem =" + selectedItem);
                tvSelectedName.setText(selectedItem.getName());
                tvSelectedPer.setText(selectedItem.getPer());
                itemStock.setItemId(selectedItem.getId());
                itemStock.setItemName(selectedItem.getName());
                itemStock.setPer(selectedItem.getPer());
                itemStock.setItemIdNew(selectedItem.getNewId());
            } else if(selectedItem ==null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect) + " " + getResources().getString(R.string.itemName), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void saveOnline() {
        // The dialog cannot be cancelled, so the user cannot act on the screen until onNext or
        // onError dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Saving...");
        pDialog.setCancelable(false);
        pDialog.show();

        List<ItemStock> itemStockList = new ArrayList<>();
        itemStockList.add(itemStock);

        // The API takes a list, so the single record is wrapped in a one-element list and mapped
        // to entities together with the registration id.
        List<ItemStockEntity> itemStockEntityList = ItemStockMapping.getItemStockEntitiesFromModels(itemStockList, Util.getRegId());

        final Activity activity = this;

        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        Observable<GeneralResponse> call = apiInterface.addItemStock(itemStockEntityList);
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // so the dialog and popups can be touched safely from them.
        call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        saveDisposable = d;
                    }

                    @Override
                    public void onNext(GeneralResponse value) {

                        pDialog.dismiss();
                        Log.d(TAG, "onNext status:" + value.getStatus() + " message:" + value.getMessage() + " data:" + value.getData());
                        // On success the data field is parsed as a list of entities, and the first
                        // element replaces itemStock, so the local row holds the values returned
                        // by the server. Any other status shows a popup and keeps the screen open
                        // so the user can try again.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(value.getStatus())) {
                            Gson gson = new Gson();
                            List<ItemStockEntity> itemStockEntityList = gson.fromJson(value.getData(), new TypeToken<List<ItemStockEntity>>() {
                            }.getType());
                            List<ItemStock> itemStockList = ItemStockMapping.getItemStockModelFromEntity(itemStockEntityList);
                            itemStock = itemStockList.get(0);
                            saveInLocal();
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        pDialog.dismiss();
                        e.printStackTrace();
                        // An IOException is reported as a connection problem; any other error gets
                        // the generic not-saved message.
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
    protected void onDestroy() {
        // Disposing only when still active avoids acting twice on a subscription that has already
        // ended.
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
        super.onDestroy();
    }
}
