/*
 * Lets the user add one line item to an order or edit an existing one, recomputing its amounts as
 * inputs change and writing the result into static item lists of the order screens. onCreate reads
 * two boolean extras: in add mode it starts from an empty ItemOrder, and in update mode it copies
 * the entry at the stored position from one of two lists and fills the fields through init. A text
 * watcher on the quantity, rate, discount, VAT and additional tax rate fields copies them into
 * itemOrder and shows the amounts its getters derive. A picked product comes back through
 * onActivityResult, and saveItemOrder validates the line, stores it and adjusts the order's total
 * net amount.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.ProductListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.google.gson.Gson;

public class ItemOrderDetailsActivityNew extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private static final String TAG = "ItemOrderActivity";
    /**
     * Request code passed to startActivityForResult when opening the product list;
     * onActivityResult acts only on this code.
     */
    private final int REQUEST_CODE_PRODUCT_LIST = 1;
    RelativeLayout rlItem, rlPer;
    Item selectedItem;
    private EditText etQty, etRate, etAmount, etAmountBeforeDiscount, etDiscountAmount, etDiscountRate, etVATAmount,
            etVATRate, etAdditionalTaxRate, etAdditionalTaxAmount;
    private TextView tvSelectedName, tvSelectedPer;
    /**
     * isUpdating selects edit mode over add mode; isOrderedItem is read only when updating and
     * picks the list of OrderRecordDetailsFrgament instead of OrderRecordDetailsActivityNew.
     */
    private boolean isUpdating, isOrderedItem;
    /**
     * Amount of the edited entry as loaded, before any change; saveItemOrder subtracts it from the
     * order total and adds the new amount.
     */
    private double oldAmount;

    public ItemOrderDetailsActivityNew() {
    }

    /**
     * The line being built or the copy being edited; the watcher, the unit dialog,
     * onActivityResult and saveItemOrder all write into this object, and reset replaces it.
     */
    ItemOrder itemOrder = new ItemOrder();
    /**
     * When false the watcher returns at once; onActivityResult clears it while it fills several
     * watched fields in a row.
     */
    private boolean isNeedToRefresh = true;
    TextWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sale_screen);

        try {
            // getExtras returns null when the intent carries no extras; the catch then falls back
            // to add mode.
            isUpdating = getIntent().getExtras().getBoolean("Updating", false);
            isOrderedItem = getIntent().getExtras().getBoolean("fromOrderDetails", false);
        } catch (Exception e) {
            e.printStackTrace();
            isUpdating = false;
            isOrderedItem = false;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(this.getResources().getString(R.string.itemOrder));

        etQty = (EditText) findViewById(R.id.etQty);
        etRate = (EditText) findViewById(R.id.etRate);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etAmountBeforeDiscount = (EditText) findViewById(R.id.etAmountBeforeDiscount);
        etDiscountRate = (EditText) findViewById(R.id.etDiscountRate);
        etDiscountAmount = (EditText) findViewById(R.id.etDiscountAmount);
        etVATRate = (EditText) findViewById(R.id.etVatRate);
        etVATAmount = (EditText) findViewById(R.id.etVATAmount);
        etAdditionalTaxRate = (EditText) findViewById(R.id.etAdditionalTaxRate);
        etAdditionalTaxAmount = (EditText) findViewById(R.id.etAdditionalTaxAmount);

        tvSelectedName = (TextView) findViewById(R.id.tvSelectedItem);
        tvSelectedPer = (TextView) findViewById(R.id.tvSelectedPer);

        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        rlItem = (RelativeLayout) findViewById(R.id.rlItem);
        rlItem.setOnClickListener(this);
        tvSelectedName.setOnClickListener(this);
        tvSelectedPer.setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnDone)).setOnClickListener(this);

        ((Button) findViewById(R.id.btnCancel)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btnDone)).setVisibility(View.VISIBLE);

        // One watcher instance is shared by the five inputs that feed the calculation.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isNeedToRefresh)
                    return;

                // All five watched inputs are read on every change, not only the one edited, so
                // the model matches the screen; the derived amounts are then written to fields
                // that carry no watcher, so this does not trigger itself again.
                try {
                    itemOrder.setRate(Util.getDouble(etRate.getText().toString()));
                    itemOrder.setQty(Util.getDouble(etQty.getText().toString()));
                    itemOrder.setDiscountRate(Util.getDouble(etDiscountRate.getText().toString()));
                    itemOrder.setVatRate(Util.getDouble(etVATRate.getText().toString()));
                    itemOrder.setAdditionalTaxRate(Util.getDouble(etAdditionalTaxRate.getText().toString()));

                    etAmountBeforeDiscount.setText(Util.getRsString(itemOrder.getAmountBeforeDiscount()));
                    etDiscountAmount.setText(Util.getRsString(itemOrder.getDiscountAmount()));
                    etVATAmount.setText(Util.getRsString(itemOrder.getVatAmount()));
                    etAdditionalTaxAmount.setText(Util.getRsString(itemOrder.getAdditionalTaxAmount()));

                    etAmount.setText(Util.getRsString(itemOrder.getAmount()));
                } catch (Exception e) {
                    // A parse or format failure is only logged, and any field not yet written
                    // keeps its previous text.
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
        // In update mode Save New is hidden, so the screen is left either by Done, which replaces
        // the entry, or by back, which drops the copy.
        if (isUpdating) {
            ((Button) findViewById(R.id.btnSaveNew)).setVisibility(View.INVISIBLE);
            // The list and position come from static fields of the calling screen, so they must be
            // set before this activity starts.
            if (isOrderedItem)
                itemOrder = OrderRecordDetailsFrgament.listItems
                        .get(OrderRecordDetailsFrgament.itemUpdatePosition);
            else
                itemOrder = OrderRecordDetailsActivityNew.listItems
                        .get(OrderRecordDetailsActivityNew.itemUpdatePosition);
            // A copy of the list entry is edited, so leaving the screen or a rejected save keeps the
            // entry as it was; saveItemOrder puts the copy in its place.
            itemOrder = new Gson().fromJson(new Gson().toJson(itemOrder), ItemOrder.class);

            // Taken before any edit so saveItemOrder can remove the old contribution from the
            // total.
            oldAmount = itemOrder.getAmount();
            // init runs before the watchers are attached, so the stored amounts are shown as saved
            // rather than recomputed.
            init();
            Log.d(TAG, "+++++" + itemOrder);

            etQty.addTextChangedListener(textWatcher);
            etRate.addTextChangedListener(textWatcher);
            etDiscountRate.addTextChangedListener(textWatcher);
            etVATRate.addTextChangedListener(textWatcher);
            etAdditionalTaxRate.addTextChangedListener(textWatcher);
        } else {
            // In add mode the fields start empty and itemOrder is fresh, so the first keystroke
            // drives the first calculation.
            etQty.addTextChangedListener(textWatcher);
            etRate.addTextChangedListener(textWatcher);
            etDiscountRate.addTextChangedListener(textWatcher);
            etVATRate.addTextChangedListener(textWatcher);
            etAdditionalTaxRate.addTextChangedListener(textWatcher);
        }
        // Every field except the quantity is made non-focusable, so the other watched inputs
        // change only through init, reset and onActivityResult.
        disableAll();
    }

    /**
     * Fills every field from itemOrder; most values use Java's double-to-string form, so a rate of
     * 25 shows as 25.0, while the quantity goes through Util.getQtyString.
     */
    private void init() {
        tvSelectedName.setText(itemOrder.getItemName());
        etRate.setText("" + itemOrder.getRate());
        etAmount.setText("" + itemOrder.getAmount());
        tvSelectedPer.setText("" + itemOrder.getPer());
        etAmount.setText("" + itemOrder.getAmount());
        etQty.setText(Util.getQtyString(itemOrder.getQty()));
        etAmountBeforeDiscount.setText("" + itemOrder.getAmountBeforeDiscount());
        etDiscountRate.setText("" + itemOrder.getDiscountRate());
        etDiscountAmount.setText("" + itemOrder.getDiscountAmount());
        etVATRate.setText("" + itemOrder.getVatRate());
        etVATAmount.setText("" + itemOrder.getVatAmount());
        etAdditionalTaxRate.setText("" + itemOrder.getAdditionalTaxRate());
        etAdditionalTaxAmount.setText("" + itemOrder.getAdditionalTaxAmount());

    }

    @Override
    public void onClick(View v) {
        Util.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.rlItem:
            case R.id.tvSelectedItem:
                // The product list is opened for a result; on result code 1 onActivityResult reads
                // the picked product from ProductListActivity.selectedItem.
                Intent intent = new Intent(this.getApplicationContext(),
                        ProductListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_PRODUCT_LIST);
                break;

            case R.id.rlPer:
            case R.id.tvSelectedPer:
                selectOptions();
                break;

            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(this);
                if (saveItemOrder()) {
                    // The row limit is checked after the new line is added: with a limit of 10 and
                    // 9 lines before saving, the list reaches 10, the form is not reset and the
                    // screen closes with result 1.
                    if (OrderRecordDetailsActivityNew.listItems.size() < Util.numOfRowsInInvoice) {
                        reset();
                    } else {
                        Toast.makeText(this.getApplicationContext(),
                                "You can add only " + Util.numOfRowsInInvoice + " items.", Toast.LENGTH_LONG)
                                .show();
                        setResult(1);
                        finish();
                    }
                }
                break;

            case R.id.btnDone:
                Util.hideSoftKeyboard(this);
                if (saveItemOrder()) {
                    // Result 1 is set only after a successful save; cancel and back finish without
                    // setting a result, which Android reports as RESULT_CANCELED.
                    setResult(1);
                    finish();
                }
                break;

            case R.id.btnCancel:
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                finish();
                break;

            default:
                break;
        }
    }

    private void selectOptions() {
        String[] options = getResources().getStringArray(R.array.perOptions);
        CustomOptionsDialog customOptionsDialog = new CustomOptionsDialog(this,
                options, new OnCustomOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, String selectedOption) {
                // saveItemOrder does not read the unit back from the label, so the model must
                // be set here as well as the label.
                itemOrder.setPer(selectedOption);
                tvSelectedPer.setText(selectedOption);
            }
        });
        customOptionsDialog.showCustomOptionsDialog();
    }

    private void reset() {
        // A fresh ItemOrder has no status, so the next save applies the New defaults again; each
        // cleared watched input fires the watcher, which recomputes the amount fields from the
        // emptied inputs.
        itemOrder = new ItemOrder();

        tvSelectedPer.setText("");
        tvSelectedName.setText("");
        etAmount.setText("");
        etQty.setText("");
        etRate.setText("");
        etAdditionalTaxAmount.setText("");
        etAdditionalTaxRate.setText("");
        etAmountBeforeDiscount.setText("");
        etDiscountAmount.setText("");
        etDiscountRate.setText("");
        etVATAmount.setText("");
        etVATRate.setText("");
    }

    /**
     * The name and unit labels lose focus but keep their click listeners, so a tap still opens the
     * product list or the unit dialog.
     */
    private void disableAll() {
        tvSelectedPer.setFocusable(false);
        tvSelectedName.setFocusable(false);
        etAmount.setFocusable(false);
        etQty.setFocusableInTouchMode(true);
        etRate.setFocusable(false);
        etAdditionalTaxAmount.setFocusable(false);
        etAdditionalTaxRate.setFocusable(false);
        etAmountBeforeDiscount.setFocusable(false);
        etDiscountAmount.setFocusable(false);
        etDiscountRate.setFocusable(false);
        etVATAmount.setFocusable(false);
        etVATRate.setFocusable(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Saves the item order into the order being edited.
     *
     * @return true if the item was valid and saved
     */
    private boolean saveItemOrder() {
        // Quantity, name, rate and amount are copied from the screen; the unit was already put on
        // the model by the dialog or by onActivityResult.
        itemOrder.setQty(Util.getDouble(etQty.getText().toString()));
        itemOrder.setItemName(tvSelectedName.getText().toString());
        itemOrder.setRate(Util.getDouble(etRate.getText().toString()));
        // The amount is parsed from the text the watcher last wrote, so it reflects the latest
        // recalculation.
        itemOrder.setAmount(Util.getDouble(etAmount.getText().toString()));

        // Only a line with no status yet gets the New defaults, so an edited line keeps its
        // status, dates and order id.
        if (itemOrder.getStatus() == null || itemOrder.getStatus().length() < 1) {
            itemOrder.setStatus("New");
            itemOrder.setStatusDate(Util.getTodayDateValue());
            itemOrder.setOrdered(true);
            itemOrder.setCreatedDate(Util.getTodayDateValue());
            itemOrder.setOrderOrPurchaseId(null);
        }
        // Validation runs after the model is filled; on failure no list or total is touched,
        // though itemOrder keeps the copied values.
        if (!validate())
            return false;

        if (!isUpdating) {
            // A new line is appended and its whole amount added to the running total.
            OrderRecordDetailsActivityNew.listItems.add(itemOrder);
            OrderRecordDetailsActivityNew.currentOrderDetails.setTotalNetAmount(
                    OrderRecordDetailsActivityNew.currentOrderDetails.getTotalNetAmount()
                    + itemOrder.getAmount());
            Log.d(TAG, "New ItemOrderEntity added successfully");
        } else if (isOrderedItem) {
            // Removing and inserting at the same position replaces the entry in place and keeps
            // the list order; for example a total of 500, an old amount of 120 and a new amount of
            // 150 give 500 - 120 + 150 = 530.
            OrderRecordDetailsFrgament.listItems
                    .remove(OrderRecordDetailsFrgament.itemUpdatePosition);
            OrderRecordDetailsFrgament.listItems.add(
                    OrderRecordDetailsFrgament.itemUpdatePosition, itemOrder);
            OrderRecordDetailsFrgament.newOrder.setTotalNetAmount(OrderRecordDetailsFrgament.newOrder
                    .getTotalNetAmount() - oldAmount + itemOrder.getAmount());
            Log.d(TAG, "ItemOrder updated successfully");
            Toast.makeText(getApplicationContext(), "Item updated successfully.", Toast.LENGTH_LONG)
                    .show();
        } else {
            // Same in-place replacement and total adjustment, on the list and current order of
            // OrderRecordDetailsActivityNew.
            OrderRecordDetailsActivityNew.listItems.remove(OrderRecordDetailsActivityNew.itemUpdatePosition);
            OrderRecordDetailsActivityNew.listItems.add(OrderRecordDetailsActivityNew.itemUpdatePosition, itemOrder);
            OrderRecordDetailsActivityNew.currentOrderDetails.setTotalNetAmount(
                    OrderRecordDetailsActivityNew.currentOrderDetails.getTotalNetAmount()
                    - oldAmount + itemOrder.getAmount());
        }
        return true;
    }

    /**
     * Validates the item name, rate, quantity and unit.
     *
     * @return true if all fields are valid
     */
    private boolean validate() {
        // Checks run in order and the first failure shows its message and returns false; rate and
        // quantity must be above zero, so 0 is rejected as well as negatives.
        Validation val = new Validation();

        if (!val.validateString(itemOrder.getItemName())) {
            val.showErrorSelect(this, getString(R.string.itemName));
            return false;
        }
        if (itemOrder.getRate() <= 0) {
            val.showError(this, getString(R.string.rate));
            return false;
        }
        if (itemOrder.getQty() <= 0) {
            val.showError(this, getString(R.string.qty));
            return false;
        }
        if (!val.validateString(itemOrder.getPer())) {
            val.showErrorSelect(this, getString(R.string.per));
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PRODUCT_LIST) {
            // Result code 1 means a product was picked; its name, unit, id, rate and tax rates
            // overwrite those of the current line, while the quantity typed so far is kept.
            if (resultCode == 1) {
                selectedItem = ProductListActivity.selectedItem;
                Log.d(TAG, "++++selectedItem =" + selectedItem);
                tvSelectedName.setText(selectedItem.getName());
                tvSelectedPer.setText(selectedItem.getPer());
                itemOrder.setItemId(selectedItem.getId());
                itemOrder.setItemName(selectedItem.getName());
                itemOrder.setPer(selectedItem.getPer());
                itemOrder.setRate(selectedItem.getRate());
                itemOrder.setDiscountRate(selectedItem.getDiscountRate());
                itemOrder.setVatRate(selectedItem.getVatRate());
                itemOrder.setAdditionalTaxRate(selectedItem.getAdditionalTaxRate());

                // Suppress recalculation until the rate is set last
                isNeedToRefresh = false;
                // While the flag is off each setText skips the watcher, which would otherwise copy
                // the old rate text back over the new rate in itemOrder; setting the rate after
                // turning it on fires one recalculation with every new value.
                etDiscountRate.setText("" + itemOrder.getDiscountRate());
                etVATRate.setText("" + itemOrder.getVatRate());
                etAdditionalTaxRate.setText("" + itemOrder.getAdditionalTaxRate());
                isNeedToRefresh = true;
                etRate.setText("" + itemOrder.getRate());
            } else if (selectedItem == null) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.errorMsgSelect)
                                + " "
                                + getResources().getString(R.string.itemName),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }
}
