/*
 * Shows one stored item purchase in read-only form. onCreate reads an ID from
 * OrderRecordDetailsFrgament's static listItems at itemUpdatePosition, so the fragment must set
 * both before this screen opens. It then loads the matching ItemPurchase through a MyDataSource
 * that is opened and closed around that one read. init copies the model into the views and locks
 * the edit fields, and a quantity watcher refreshes the amount text from the model.
 * onActivityResult copies a product picked in ProductListActivity, via its static selectedItem,
 * into the model and labels.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.ProductListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

public class ViewOrdertIemPurchaseActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Tag for the Log.d calls in this class.
     */
    private static final String TAG = "ViewOrdertIemPurchaseActivity";
    private EditText etRate, etAmount, etQty ;
    private TextView  tvSelectedPer,tvSelectedName;
    ItemPurchase itemPurchase;
    RelativeLayout rlItem,rlPer;
    /**
     * Used both as the request code and as the result code that onActivityResult expects back.
     */
    private final int REQUEST_CODE_PRODUCT_LIST = 1;
    /**
     * Taken from ProductListActivity.selectedItem when a product result arrives; it stays null
     * until then, which onActivityResult checks.
     */
    Item selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this runs
        // before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_purchase_screen);
        MyDataSource myDataSource = new MyDataSource(getApplicationContext());
        myDataSource.open();
        // The list entry supplies only the ID; every field shown comes from this database row.
        itemPurchase = myDataSource.getItemPurchaseByID(OrderRecordDetailsFrgament.listItems.get(OrderRecordDetailsFrgament.itemUpdatePosition).getOrderOrPurchaseId()) ;
       // The connection is closed at once, so itemPurchase is the only copy of the data this
       // screen works with.
       myDataSource.close();

        etQty = (EditText) findViewById(R.id.etQty);
        etRate = (EditText) findViewById(R.id.etRate);

        etAmount = (EditText) findViewById(R.id.etAmount);
        tvSelectedName = (TextView) findViewById(R.id.tvSelectedItem);
        tvSelectedPer = (TextView) findViewById(R.id.tvSelectedPer);
        rlItem = (RelativeLayout) findViewById(R.id.rlItem);
        rlPer = (RelativeLayout) findViewById(R.id.rlPer);

        rlItem.setOnClickListener(this);

        rlPer.setOnClickListener(this);
        tvSelectedName.setOnClickListener(this);
        tvSelectedPer.setOnClickListener(this);
        (findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        (findViewById(R.id.btnCancel)).setOnClickListener(this);
        (findViewById(R.id.btnSaveNew)).setOnClickListener(this);
        (findViewById(R.id.btnDone)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSaveNew)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btnDone)).setVisibility(View.INVISIBLE);

        // Fires on every change to etQty, including the setText in init, and then overwrites
        // whatever etAmount held.
        etQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // Rate is re-read from its field here, so the amount uses both current values;
                    // editing etRate alone does not trigger this.
                    itemPurchase.setRate(Util.getDouble(etRate.getText().toString()));
                    itemPurchase.setQty(Util.getDouble(etQty.getText().toString()));
                    // The amount is read back from the model after both setters run, then
                    // formatted by Util.getRsString. Any exception is printed and swallowed,
                    // leaving etAmount unchanged.
                    etAmount.setText(Util.getRsString(itemPurchase.getAmount()));
                }catch(Exception e){e.printStackTrace();}
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable editable) {}
        });
        init();
    }

    private void init(){
         tvSelectedName.setText(itemPurchase.getItemName());
        etRate.setText(""+itemPurchase.getRate());
        // This plain text is replaced by the watcher's formatted amount once etQty is set below,
        // unless the watcher throws.
        etAmount.setText(""+itemPurchase.getAmount());
        tvSelectedPer.setText(""+itemPurchase.getPer());
        etAmount.setText(""+itemPurchase.getAmount());
        // Qty is set after rate so the watcher reads the loaded rate.
        etQty.setText(Util.getQtyString(itemPurchase.getQty()));
        // Runs after all fields are filled, so the setText calls above are not blocked.
        disableAll();

    }
    /**
     * Non-focusable fields cannot take keyboard input but still show their text. The two TextViews
     * keep their click listeners.
     */
    private void disableAll(){
        etRate.setFocusable(false);
        etAmount.setFocusable(false);
        etQty.setFocusable(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click before the switch runs.
        Util.hideSoftKeyboard(this);
        // Only cancel and back do anything, and both just finish the activity. Clicks on the other
        // registered views fall through.
        switch (view.getId()) {
            case R.id.btnCancel:
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                this.finish();
                break;

        }

    }

    private void selectOptions() {
        String[] options = getResources().getStringArray(R.array.perOptions);
        new CustomOptionsDialog(this, options, new OnCustomOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, String option) {
                itemPurchase.setPer(option);
                tvSelectedPer.setText(option);
            }
        }).showCustomOptionsDialog();
    }

    private void reset() {
        itemPurchase = new ItemPurchase();
        tvSelectedPer.setText("");
        tvSelectedName.setText("");
        etAmount.setText("");
        etQty.setText("");
        etRate.setText("");
    }

    private boolean saveItemPurchase() {
        itemPurchase.setQty(Util.getDouble(etQty.getText().toString()));
        itemPurchase.setItemName(tvSelectedName.getText().toString());
        itemPurchase.setRate(Util.getDouble(etRate.getText().toString()));
        itemPurchase.setAmount(Util.getDouble(etAmount.getText().toString()));
        if(itemPurchase.getStatus()==null || itemPurchase.getStatus().length()<1){
            itemPurchase.setStatus("Sold");
            itemPurchase.setStatusDate(Util.getTodayDateValue());
            itemPurchase.setOrdered(true);
            itemPurchase.setCreatedDate(Util.getTodayDateValue());
            itemPurchase.setOrderOrPurchaseId(null);
        }
        if(!validate()){
            return false;
        }
        Log.d(TAG, "New ItemPurchaseEntity updated successfully");
        return true;
    }

    private boolean validate(){
        Validation validation = new Validation();
        if (!validation.validateString(itemPurchase.getItemName())) {
            validation.showErrorSelect(this, getString(R.string.itemName));
            return false;
        } else   if (itemPurchase.getRate()<1) {
            validation.showError(this, getString(R.string.rate));
            return false;
        } else   if (itemPurchase.getQty()<1) {
            validation.showError(this, getString(R.string.qty));
            return false;
        }else   if (!validation.validateString(itemPurchase.getPer())) {
            validation.showErrorSelect(this, getString(R.string.per));
            return false;
        }
        return true;

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored.
        switch(requestCode){
            case REQUEST_CODE_PRODUCT_LIST:
                // The result code must equal 1, not Activity.RESULT_OK, which is -1. For example,
                // a cancelled pick returns RESULT_CANCELED (0), goes to the else branch, and shows
                // the toast only if no product was chosen earlier.
                if(resultCode==REQUEST_CODE_PRODUCT_LIST){
                    // The picked product comes from a static field on ProductListActivity, not
                    // from the Intent, and it is assumed to be non-null here.
                    selectedItem=ProductListActivity.selectedItem;
                    Log.d(TAG, "++++selectedItem ="+selectedItem);
                    tvSelectedName.setText(selectedItem.getName());
                    tvSelectedPer.setText(selectedItem.getPer());
                    // Copies the ID, name and unit into the model so the model matches the labels
                    // set just above.
                    itemPurchase.setItemId(selectedItem.getId());
                    itemPurchase.setItemName(selectedItem.getName());
                    itemPurchase.setPer(selectedItem.getPer());
                }else{
                    if(selectedItem==null){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect)+" "+getResources().getString(R.string.itemName), Toast.LENGTH_LONG).show();
                    }
                }
        }

    }
}
