/*
 * Edits the quantity, rate and unit of one existing stock entry held in the static itemStock,
 * which must be set before this screen starts because onCreate reads it at once. The form is
 * filled from itemStock, and one shared watcher writes rate and quantity back into it and shows
 * the recomputed amount after each keystroke. Pressing update asks for confirmation showing the
 * old and new quantity. It then either sends the entry to the web API and stores the server's
 * returned copy locally, or writes it to the local database directly. A successful save sets
 * result code 1 and closes the screen.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpdateStockActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "AddStockActivity";
    /**
     * Shared with the screen that launches this one; it is the single entry being edited, and an
     * online save replaces it with the server's copy.
     */
    public static ItemStock itemStock;
    /**
     * Set from ProductListActivity's static selection when the product picker returns result 1.
     */
    public static Item selectedItem;
    /**
     * Request code for the product picker, matched in onActivityResult.
     */
    private final int REQUEST_CODE_PRODUCT_LIST = 1;
    RelativeLayout rlItem;
    RelativeLayout rlPer;
    private EditText etQty;
    private EditText etRate;
    private EditText etAmount;
    private TextView tvSelectedName;
    private TextView tvSelectedPer;
    /**
     * Kept from onSubscribe so onDestroy can cancel a save still in flight and keep its callbacks
     * from touching a finished activity.
     */
    private Disposable saveDisposable;

    /**
     * Quantity as loaded in init, shown in the confirmation message and restored when the user
     * answers No.
     */
    double preQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_stock_screen);
        final TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.updateStock));

        etQty = (EditText) findViewById(R.id.etQty);
        etRate = (EditText) findViewById(R.id.etRate);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvSelectedName = (TextView) findViewById(R.id.tvSelectedItem);
        tvSelectedPer = (TextView) findViewById(R.id.tvSelectedPer);

        ImageButton btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        btnBack.setOnClickListener(this);

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        Button btnSaveNew = (Button) findViewById(R.id.btnSaveNew);
        btnSaveNew.setOnClickListener(this);

        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        // Only the update path is offered here, so the save-and-new button is hidden; INVISIBLE
        // keeps its layout space.
        btnSaveNew.setVisibility(View.INVISIBLE);

        btnDone.setText(getResources().getString(R.string.update));

        TextWatcher tw = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are parsed on each change, whichever one fired, so itemStock holds
                // the pair on screen; the amount shown is whatever itemStock.getAmount derives
                // from them, formatted by Util.getRsString.
                try {
                    itemStock.setRate(Util.getDouble(etRate.getText().toString()));
                    itemStock.setQty(Util.getDouble(etQty.getText().toString()));
                    etAmount.setText(Util.getRsString(itemStock.getAmount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // init runs before the watchers are attached; otherwise setting the rate text while the
        // quantity field is still empty would fire the watcher and overwrite itemStock's quantity
        // from that empty field.
        init();
        etQty.addTextChangedListener(tw);
        etRate.addTextChangedListener(tw);
    }

    private void init() {
        // Captured before any field is set, so it holds the stored quantity rather than anything
        // typed.
        preQty = itemStock.getQty();
        tvSelectedName.setText(itemStock.getItemName());
        etRate.setText(itemStock.getRate() + "");
        etAmount.setText(itemStock.getAmount() + "");
        tvSelectedPer.setText(itemStock.getPer() + "");
        etAmount.setText(itemStock.getAmount() + "");
        // Quantity goes through Util.getQtyString, while rate and amount use plain string
        // concatenation, so they are formatted differently.
        etQty.setText(Util.getQtyString(itemStock.getQty()));
    }


    @Override
    public void onClick(View v) {
        // Back and cancel share one branch, as do each picker row and its text view for the item
        // and unit pickers.
        switch (v.getId()) {
            case R.id.imgBtnBack:
            case R.id.btnCancel:
                Util.hideSoftKeyboard(this);
                finish();
                break;
            case R.id.btnDone:
                Util.hideSoftKeyboard(this);
                saveItemStock();
                break;
            case R.id.rlItem:
            case R.id.tvSelectedItem:
                // The NeedResult extra is set so the chosen product can be read back in
                // onActivityResult under REQUEST_CODE_PRODUCT_LIST.
                Intent intent = new Intent(getApplicationContext(),
                        ProductListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_PRODUCT_LIST);
                break;
            case R.id.rlPer:
            case R.id.tvSelectedPer:
                selectOptions();
                break;
        }

    }

    /**
     * Offers the units from R.array.perOptions; the chosen text is written to both itemStock and
     * its label, so the model and the screen match.
     */
    private void selectOptions() {
        String[] options = getResources().getStringArray(R.array.perOptions);
        CustomOptionsDialog optionsDialog = new CustomOptionsDialog(this, options,
                new OnCustomOptionSelectedListener() {

                    @Override
                    public void onOptionSelected(int position, String selectedOption) {
                        itemStock.setPer(selectedOption);
                        tvSelectedPer.setText(selectedOption);
                    }
                }
        );
        optionsDialog.showCustomOptionsDialog();
    }

    /**
     * Replaces the shared itemStock with a fresh entry and blanks every field.
     */
    private void reset() {
        itemStock = new ItemStock();
        tvSelectedPer.setText("");
        tvSelectedName.setText("");
        etAmount.setText("");
        etQty.setText("");
        etRate.setText("");
    }

    /**
     * A blank quantity stops here with a toast. Anything else is parsed and written into itemStock
     * before the dialog opens, so the message can show the new value beside preQty.
     */
    private void saveItemStock() {
        if (etQty.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter quantity.", Toast.LENGTH_SHORT).show();
            return;
        }
        itemStock.setQty(Util.getDouble(etQty.getText().toString()));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog ends only through Yes or No, and No is the path that
        // restores the quantity.
        builder.setCancelable(false);
        builder.setTitle("Confirm");
        builder.setMessage("Previous Qty: " + Util.getQtyString(preQty) +
                "\nNew Qty: " + Util.getQtyString(itemStock.getQty()) +
                "\nAre you sure you want to update this stock ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Util.isAppTypeOnline picks the path: an online save reaches the local database
                // only after the server accepts it, while an offline save goes there directly.
                if (Util.isAppTypeOnline()) {
                    saveOnline();
                } else {
                    saveInLocal();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Undoes the early write in both the model and the field; setting the field also
                // re-runs the watcher, which recomputes the amount.
                itemStock.setQty(preQty);
                etQty.setText(Util.getQtyString(itemStock.getQty()));
            }
        });
        builder.create().show();
    }

    private void saveInLocal(){
        // Opens, updates and closes the database on the calling thread; in the online path that is
        // the main thread, because results are observed there.
        final MyDataSource myDataSource = new MyDataSource(this);
        myDataSource.open();
        myDataSource.updateItemStock(itemStock);
        myDataSource.close();

        Toast.makeText(getApplicationContext(),
                "Stock updated successfully", Toast.LENGTH_LONG).show();
        // Result code 1 is what the launching screen receives for a successful update.
        setResult(1);
        finish();
        // finish only schedules the close, so this log line still runs.
        Log.d(TAG, "ItemStock updated successfully");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Checks, in order, that the entry has an item name, a quantity of at least 1 and a unit,
     * shows the first failure and returns false; a quantity of 0.5 fails the second check.
     */
    private boolean validate() {
        Validation validation = new Validation();
        if (!validation.validateString(itemStock.getItemName())) {
            validation.showErrorSelect(this, getString(R.string.itemName));
            return false;
        } else if (itemStock.getQty() < 1) {
            validation.showError(this, getString(R.string.qty));
            return false;
        } else if (!validation.validateString(itemStock.getPer())) {
            validation.showErrorSelect(this, getString(R.string.per));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Result 1 copies the chosen product's id, name and unit into itemStock and the labels.
        // Any other result warns only if no product has been picked, because the static
        // selectedItem keeps an earlier choice.
        if (requestCode == REQUEST_CODE_PRODUCT_LIST) {
            if (resultCode == 1) {
                selectedItem = ProductListActivity.selectedItem;
                Log.d(TAG, "++++selectedItem =" + selectedItem);

                tvSelectedName.setText(selectedItem.getName());
                tvSelectedPer.setText(selectedItem.getPer());

                itemStock.setItemId(selectedItem.getId());
                itemStock.setItemName(selectedItem.getName());
                itemStock.setPer(selectedItem.getPer());

            } else if (selectedItem == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect) +
                                " " +
                                getResources().getString(R.string.itemName),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void saveOnline() {
        // The non-cancelable progress dialog blocks input until onNext or onError dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Updating...");
        pd.setCancelable(false);
        pd.show();

        // The API takes a list, so the single entry is wrapped and mapped to entities tagged with
        // Util.getRegId().
        List<ItemStock> stockList = new ArrayList<>();
        stockList.add(itemStock);
        List<ItemStockEntity> entityList = ItemStockMapping.getItemStockEntitiesFromModels(stockList,
                Util.getRegId());
        final Activity activity = this;

        // subscribeOn runs the request on the I/O scheduler, while observeOn delivers the
        // callbacks on the main thread, where the dialogs and toasts are shown.
        APIClient.getInstance().create(APIInterface.class)
                .updateItemStock(entityList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        saveDisposable = d;
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        pd.dismiss();
                        Log.d(TAG, "onNext status:" + generalResponse.getStatus() +
                                " message:" + generalResponse.getMessage() +
                                " data:" + generalResponse.getData());
                        // Status is compared case-insensitively. On success the data is parsed as
                        // a JSON list of stock entities and its first element replaces itemStock,
                        // so the row stored locally matches the server's copy.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus())) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ItemStockEntity>>() {
                            }.getType();
                            List<ItemStockEntity> entities = gson.fromJson(generalResponse.getData(), type);
                            List<ItemStock> stockList = ItemStockMapping.getItemStockModelFromEntity(entities);
                            itemStock = stockList.get(0);
                            saveInLocal();
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pd.dismiss();
                        e.printStackTrace();
                        // An IOException, such as a failed connection, gets the internet error
                        // message; any other error gets the generic not-saved message.
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    getString(R.string.error_msg_internet_error));
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Disposing cancels a save still running, so no callback reaches this activity after it is
        // destroyed.
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
        super.onDestroy();
    }
}
