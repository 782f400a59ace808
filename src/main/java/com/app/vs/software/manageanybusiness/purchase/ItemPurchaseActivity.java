/*
 * Lets the user enter a new purchase line or edit an existing one, then stores it in the static
 * list NewPurchaseActivity.listItems. onCreate reads the mode from intent extras and, when
 * editing, loads a copy of the line being changed. It then attaches one TextWatcher that
 * recomputes discount, tax and total amounts through the ItemPurchase getters whenever an input
 * field changes. Picking an item opens ProductListActivity, and onActivityResult copies the chosen
 * item's name, unit, rate and GST rates into the line. saveItemPurchase validates the line and
 * writes it to the list, also updating the database when editing or when the GST checkbox is
 * ticked.
 */
package com.app.vs.software.manageanybusiness.purchase;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;

public class ItemPurchaseActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "ItemPurchaseActivity";
	/**
	 * Request code for the product picker; onActivityResult acts only on results that carry it.
	 */
	private final int REQUEST_CODE_PRODUCT_LIST = 1;
	private TextView tvSelectedName, tvSelectedPer;
	RelativeLayout rlPer, rlItem;
	private EditText etRate, etQty, etAmount, etAmountBeforeDiscount,
			etDiscountRate, etDiscountAmount, etVATRate, etVATAmount,
			etAdditionalTaxRate, etAdditionalTaxAmount, etCGSTRate, etSGSTRate,
			etIGSTRate, etCGSTAmount, etSGSTAmount, etIGSTAmount;
	private CheckBox cbUpdateGSTDetails;
	private int selectedType = -1;
	/**
	 * isUpdating selects edit mode. isNeedToRefresh lets onActivityResult mute the watcher while
	 * it fills several fields at once. isGST picks the GST or VAT panel and calculation. isIGST
	 * decides whether an item's rate goes to iGST or is split into cGST and sGST.
	 */
	private boolean isUpdating = false, isNeedToRefresh = true, isGST,
			isIGST;
	/**
	 * The line being built. It is replaced by a copy of the edited line in edit mode and by a
	 * fresh object in reset, so the watcher and save always act on whatever this field holds at
	 * that moment.
	 */
	ItemPurchase itemPurchase = new ItemPurchase();

	/**
	 * The catalog item behind the line. It is set from the picker result, or from the database in
	 * init when editing, and saveItemPurchase writes GST rates back to it when the checkbox is
	 * ticked.
	 */
	Item selectedItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_sale_screen);
		// These extras fix the mode for the whole screen; absent extras mean add mode, VAT fields
		// and no iGST.
		isUpdating = getIntent().getBooleanExtra("Updating", false);
		isIGST = getIntent().getBooleanExtra("isIGST", false);
		((TextView) findViewById(R.id.tvTitle)).setText(getResources()
				.getString(R.string.itemPurchase));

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
		isGST = getIntent().getBooleanExtra("isGST", false);
		// Only one tax panel is shown, and the watcher and init follow the same flag when reading
		// or filling rates.
		if (isGST) {
			((LinearLayout) findViewById(R.id.llVATDetails))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.llGSTDetails))
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.llVATDetails))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.llGSTDetails))
					.setVisibility(View.GONE);

		}
		// When ticked, saving copies this line's three GST rates onto the stored item.
		cbUpdateGSTDetails = (CheckBox) findViewById(R.id.cbUpdateGSTDetail);
		etCGSTRate = (EditText) findViewById(R.id.etCGSTRate);
		etCGSTAmount = (EditText) findViewById(R.id.etCGSTAmount);
		etSGSTRate = (EditText) findViewById(R.id.etSGSTRate);
		etSGSTAmount = (EditText) findViewById(R.id.etSGSTAmount);
		etIGSTRate = (EditText) findViewById(R.id.etIGSTRate);
		etIGSTAmount = (EditText) findViewById(R.id.etIGSTAmount);

		tvSelectedName = (TextView) findViewById(R.id.tvSelectedItem);
		tvSelectedPer = (TextView) findViewById(R.id.tvSelectedPer);
		tvSelectedName = (TextView) findViewById(R.id.tvSelectedItem);
		tvSelectedPer = (TextView) findViewById(R.id.tvSelectedPer);

		((RelativeLayout) findViewById(R.id.rlItem)).setOnClickListener(this);
		tvSelectedName.setOnClickListener(this);
		tvSelectedPer.setOnClickListener(this);

		((ImageButton) findViewById(R.id.imgBtnBack))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
		((Button) findViewById(R.id.btnDone)).setOnClickListener(this);

		// Recalculates the amounts whenever a rate, quantity or discount field changes
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Muted during onActivityResult so that each partial fill there does not trigger
				// its own recalculation.
				if (!isNeedToRefresh)
					return;
				// Inputs are pushed into the model first so the derived amounts read back below
				// reflect the current text, and the total is read last, after the tax rates are
				// set. Any exception is printed, and fields already written keep their new text.
				try {
					itemPurchase
							.setRate(Util.getDouble(etRate.getText().toString()));
					itemPurchase
							.setQty(Util.getDouble(etQty.getText().toString()));
					itemPurchase.setDiscountRate(Util.getDouble(etDiscountRate
							.getText().toString()));
					etAmountBeforeDiscount.setText(Util
							.getRsString(itemPurchase
									.getAmountBeforeDiscount()));
					etDiscountAmount.setText(Util.getRsString(itemPurchase
							.getDiscountAmount()));
					// Only the visible panel's rates are read; the hidden panel's rates stay as
					// last set on the model.
					if (isGST) {
						itemPurchase.setcGSTRate(Util.getDouble(etCGSTRate
								.getText().toString()));
						itemPurchase.setsGSTRate(Util.getDouble(etSGSTRate
								.getText().toString()));
						itemPurchase.setiGSTRate(Util.getDouble(etIGSTRate
								.getText().toString()));
						etCGSTAmount.setText(Util.getRsString(itemPurchase
								.getcGSTAmount()));
						etSGSTAmount.setText(Util.getRsString(itemPurchase
								.getsGSTAmount()));
						etIGSTAmount.setText(Util.getRsString(itemPurchase
								.getiGSTAmount()));

					} else {
						itemPurchase.setVatRate(Util.getDouble(etVATRate
								.getText().toString()));
						itemPurchase.setAdditionalTaxRate(Util
								.getDouble(etAdditionalTaxRate.getText()
										.toString()));
						etVATAmount.setText(Util.getRsString(itemPurchase
								.getVatAmount()));
						etAdditionalTaxAmount.setText(Util
								.getRsString(itemPurchase
										.getAdditionalTaxAmount()));

					}
					etAmount.setText(Util.getRsString(itemPurchase.getAmount()));

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// In edit mode init fills the fields before the watcher is attached, so the stored amounts
		// are shown unchanged until the user edits a watched field.
		if (isUpdating) {
			((Button) findViewById(R.id.btnSaveNew)).setVisibility(View.INVISIBLE);
			// When editing, a copy of the line at itemUpdatePosition in the shared list is loaded in
			// place of the empty purchase before the fields are filled, so Cancel or a rejected save
			// leaves the line as it was; saveItemPurchase puts the copy in its place.
			itemPurchase = new Gson().fromJson(new Gson().toJson(NewPurchaseActivity.listItems
					.get(NewPurchaseActivity.itemUpdatePosition)), ItemPurchase.class);

			init();
			Log.d(TAG, "+++++" + itemPurchase);
			etQty.addTextChangedListener(textWatcher);
			etRate.addTextChangedListener(textWatcher);
			etDiscountRate.addTextChangedListener(textWatcher);
			etVATRate.addTextChangedListener(textWatcher);
			etAdditionalTaxRate.addTextChangedListener(textWatcher);
			etCGSTRate.addTextChangedListener(textWatcher);
			etSGSTRate.addTextChangedListener(textWatcher);
			etIGSTRate.addTextChangedListener(textWatcher);

		} else {
			etQty.addTextChangedListener(textWatcher);
			etRate.addTextChangedListener(textWatcher);
			etDiscountRate.addTextChangedListener(textWatcher);
			etVATRate.addTextChangedListener(textWatcher);
			etAdditionalTaxRate.addTextChangedListener(textWatcher);
			etCGSTRate.addTextChangedListener(textWatcher);
			etSGSTRate.addTextChangedListener(textWatcher);
			etIGSTRate.addTextChangedListener(textWatcher);
		}
	}

	/**
	 * Expects itemPurchase to already hold the edited line. Most values are shown by plain string
	 * concatenation, and only the GST amounts go through Util formatting. The item record is
	 * fetched so its GST rates can be written back on save.
	 */
	private void init() {
		// Load the stored item and fill the fields from the item purchase
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		selectedItem = dataSource.getItemById(itemPurchase.getItemId());
		dataSource.close();
		String itemName = itemPurchase.getItemName();
		// HSN is appended only when it is present, not blank and not the literal text null; for
		// example, name Rice with HSN 1006 shows as Rice [HSN: 1006].
		if (itemPurchase.getHsnCode() != null
				&& itemPurchase.getHsnCode().trim().length() > 0
				&& !itemPurchase.getHsnCode().equalsIgnoreCase("null"))
			itemName = itemName + " [" + "HSN: " + itemPurchase.getHsnCode()
					+ "]";
		tvSelectedName.setText(itemName);
		etQty.setText(Util.getQtyString(itemPurchase.getQty()));
		etRate.setText(itemPurchase.getRate() + "");
		etAmount.setText(itemPurchase.getAmount() + "");
		tvSelectedPer.setText(itemPurchase.getPer() + "");
		etAmount.setText(itemPurchase.getAmount() + "");
		etAmountBeforeDiscount.setText(itemPurchase
				.getAmountBeforeDiscount() + "");
		etDiscountRate.setText(itemPurchase.getDiscountRate() + "");
		etDiscountAmount.setText(itemPurchase.getDiscountAmount() + "");
		if (isGST) {
			etCGSTRate.setText(itemPurchase.getcGSTRate() + "");
			etSGSTRate.setText(itemPurchase.getsGSTRate() + "");
			etIGSTRate.setText(itemPurchase.getiGSTRate() + "");
			etCGSTAmount
					.setText(Util.getRsString(itemPurchase.getcGSTAmount()));
			etSGSTAmount
					.setText(Util.getRsString(itemPurchase.getsGSTAmount()));
			etIGSTAmount
					.setText(Util.getRsString(itemPurchase.getiGSTAmount()));
		} else {
			etVATRate.setText(itemPurchase.getVatRate() + "");
			etVATAmount.setText(itemPurchase.getVatAmount() + "");
			etAdditionalTaxRate
					.setText(itemPurchase.getAdditionalTaxRate() + "");
			etAdditionalTaxAmount.setText(itemPurchase
					.getAdditionalTaxAmount() + "");

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		// Cancel and back close without setting a result, so nothing is added. Only Done, or Save
		// & New once the row limit is reached, closes with result 1.
		switch (v.getId()) {
		case R.id.btnCancel:
		case R.id.imgBtnBack:
			Util.hideSoftKeyboard(ItemPurchaseActivity.this);
			finish();
			break;
		case R.id.btnDone:
			Util.hideSoftKeyboard(ItemPurchaseActivity.this);
			// The screen stays open when validation fails so the user can correct the error shown.
			if (saveItemPurchase()) {
				setResult(1);
				finish();
			}

			break;

		case R.id.btnSaveNew:
			Util.hideSoftKeyboard(ItemPurchaseActivity.this);
			if (saveItemPurchase()) {
				// The size is checked after the save has added the line. With a limit of 10,
				// saving the tenth line makes the size 10, so the screen closes instead of
				// clearing.
				if (NewPurchaseActivity.listItems.size() < Util.numOfRowsInInvoice) {
					reset();
				} else {
					Toast.makeText(getApplicationContext(),
							"You can add only " + Util.numOfRowsInInvoice
									+ " items.", Toast.LENGTH_LONG).show();
					setResult(1);
					finish();
				}
			}

			break;
		case R.id.rlItem:
		case R.id.tvSelectedItem:
			// The picked item is read back in onActivityResult when the result code is 1.
			Intent intent = new Intent(getApplicationContext(),
					ProductListActivity.class);
			intent.putExtra("NeedResult", true);
			startActivityForResult(intent, REQUEST_CODE_PRODUCT_LIST);
			break;
		case R.id.rlPer:
		case R.id.tvSelectedPer:
			selectOptions();

			break;
		default:
			break;
		}
	}

	/**
	 * Offers the unit strings from the perOptions array. The chosen text is stored on the line and
	 * shown, and validate later requires it to be non-empty.
	 */
	private void selectOptions() {
		String[] perOptions = getResources().getStringArray(R.array.perOptions);
		CustomOptionsDialog optionsDialog = new CustomOptionsDialog(this,
				perOptions, new OnCustomOptionSelectedListener() {
					@Override
					public void onOptionSelected(int position, String item) {
						itemPurchase.setPer(item);
						tvSelectedPer.setText(item);
					}
				});
		optionsDialog.showCustomOptionsDialog();

	}

	/**
	 * The fresh object is assigned before the fields are cleared because each cleared watched
	 * field fires the watcher, which writes rates into itemPurchase. Clearing first would
	 * overwrite the line just saved in the list.
	 */
	private void reset() {
		itemPurchase = new ItemPurchase();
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
		etCGSTAmount.setText("");
		etCGSTRate.setText("");
		etSGSTAmount.setText("");
		etSGSTRate.setText("");
		etIGSTAmount.setText("");
		etIGSTRate.setText("");

	}

	/**
	 * Returns false, leaving the list and database untouched, when validation fails. Quantity,
	 * rate and amount are read from the fields here, while the other rates were already kept on
	 * the model by the watcher and the picker.
	 */
	private boolean saveItemPurchase() {
		itemPurchase.setQty(Util.getDouble(etQty.getText().toString()));
		itemPurchase.setRate(Util.getDouble(etRate.getText()
				.toString()));
		itemPurchase
				.setAmount(Util.getDouble(etAmount.getText().toString()));

		// An empty status marks a line never saved before, so default status, dates and order
		// fields are filled in once; an edited line keeps its own.
		if (itemPurchase.getStatus() == null
				|| itemPurchase.getStatus().length() < 1) {
			itemPurchase.setStatus("Sold");
			itemPurchase.setStatusDate(Util.getTodayDateValue());
			itemPurchase.setOrdered(false);
			itemPurchase.setCreatedDate(Util.getTodayDateValue());
			itemPurchase.setOrderOrPurchaseId(null);
		}
		if (!validate())
			return false;

		for (int i = 0; i < NewPurchaseActivity.listItems.size(); i++) {
			System.out.println(i + "+++++"
					+ "NewPurchaseActivity.listItems.get(i)="
					+ NewPurchaseActivity.listItems.get(i));
		}
		// Edit mode swaps the copy in at the same index, which keeps the line order, and writes
		// the line to the database at once; add mode only appends to the list.
		if (isUpdating) {
			NewPurchaseActivity.listItems
					.remove(NewPurchaseActivity.itemUpdatePosition);
			NewPurchaseActivity.listItems.add(
					NewPurchaseActivity.itemUpdatePosition, itemPurchase);

			MyDataSource dataSource = new MyDataSource(this);
			dataSource.open();
			dataSource.updateItemPurchase(itemPurchase);
			// selectedItem here comes from init, since the picker may not have been used during
			// this edit.
			if (cbUpdateGSTDetails.isChecked()) {
				selectedItem.setcGSTRate(itemPurchase.getcGSTRate());
				selectedItem.setsGSTRate(itemPurchase.getsGSTRate());
				selectedItem.setiGSTRate(itemPurchase.getiGSTRate());
				dataSource.updateItem(selectedItem);
			}

			dataSource.close();
			Log.d(TAG, "ItemPurchaseEntity updated successfully");

		} else {
			NewPurchaseActivity.listItems.add(itemPurchase);
			// In add mode selectedItem is the item picked in onActivityResult.
			if (cbUpdateGSTDetails.isChecked()) {
				MyDataSource dataSource = new MyDataSource(this);
				dataSource.open();
				selectedItem.setcGSTRate(itemPurchase.getcGSTRate());
				selectedItem.setsGSTRate(itemPurchase.getsGSTRate());
				selectedItem.setiGSTRate(itemPurchase.getiGSTRate());
				dataSource.updateItem(selectedItem);
				dataSource.close();
			}

			Log.d(TAG, "New ItemPurchaseEntity added successfully");
		}
		return true;
	}

	/**
	 * Checks run in order and stop at the first failure, showing one error: item name, rate above
	 * 0, quantity above 0, then unit. A zero or negative rate or quantity is rejected.
	 */
	private boolean validate() {
		Validation validation = new Validation();
		if (!validation.validateString(itemPurchase.getItemName())) {
			validation.showErrorSelect(this,
					getString(R.string.itemName));
			return false;

		}
		if (itemPurchase.getRate() <= 0) {
			validation.showError(this,
					getString(R.string.rate));
			return false;

		}
		if (itemPurchase.getQty() <= 0) {
			validation.showError(this,
					getString(R.string.qty));
			return false;
		}
		if (!validation.validateString(itemPurchase.getPer())) {
			validation.showErrorSelect(this,
					getString(R.string.per));
			return false;

		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means an item was chosen; the item itself is read from
		// ProductListActivity.selectedItem rather than from the intent.
		if (requestCode == REQUEST_CODE_PRODUCT_LIST) {
			if (resultCode == 1) {
				selectedItem = ProductListActivity.selectedItem;
				Log.d(TAG, "++++selectedItem =" + selectedItem);

				tvSelectedPer.setText(selectedItem.getPer());
				itemPurchase.setItemId(selectedItem.getId());
				// A missing new id is stored as 0.
				itemPurchase.setItemIdNew(selectedItem.getNewId() == null ? 0 : selectedItem.getNewId());
				itemPurchase.setItemName(selectedItem.getName());
				itemPurchase.setPer(selectedItem.getPer());
				// Suppress recalculation while the fields are filled from the item
				isNeedToRefresh = false;
				itemPurchase.setRate(selectedItem.getPurchaseRate());
				// Picking an item resets the discount to 0 and the rate to the item's purchase
				// rate, discarding earlier entries.
				itemPurchase.setDiscountRate(0);
				etDiscountRate.setText(itemPurchase.getDiscountRate() + "");
				// The item's stored cGST rate is the combined rate, so an item at 18 gives 9 for
				// cGST and 9 for sGST, or the full 18 for iGST.
				// Only one of iGST or sGST is set from the item here; the other keeps whatever
				// value this item purchase already held.
				if (isIGST){
					itemPurchase.setcGSTRate(0);
					itemPurchase.setiGSTRate(selectedItem.getcGSTRate());
				}
				else {
					itemPurchase.setcGSTRate(selectedItem.getcGSTRate() / 2);
					itemPurchase.setsGSTRate(selectedItem.getcGSTRate() / 2);
				}

				itemPurchase.setHsnCode(selectedItem.getHsnCode());
				etCGSTRate.setText(itemPurchase.getcGSTRate() + "");
				etSGSTRate.setText(itemPurchase.getsGSTRate() + "");
				etIGSTRate.setText(itemPurchase.getiGSTRate() + "");
				Log.d(TAG, "++++onActivityResult itemPurchase =" + itemPurchase);
				String itemName = itemPurchase.getItemName();
				if (itemPurchase.getHsnCode() != null
						&& itemPurchase.getHsnCode().trim().length() > 0
						&& !itemPurchase.getHsnCode().equalsIgnoreCase("null"))
					itemName = itemName + " [" + "HSN: "
							+ itemPurchase.getHsnCode() + "]";
				tvSelectedName.setText(itemName);
				// Re-enabled before the rate is set, so this last setText fires the watcher once,
				// with every other field already filled, and recomputes all amounts.
				isNeedToRefresh = true;
				etRate.setText(itemPurchase.getRate() + "");
				Log.d(TAG, "++++onActivityResult 2 itemPurchase ="
						+ itemPurchase);

			} else {
				// With no item chosen yet, the user is told to select one; if an item was chosen
				// earlier, cancelling the picker keeps it without any message.
				if (selectedItem == null)
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.errorMsgSelect)
									+ " "
									+ getResources().getString(
											R.string.itemName),
							Toast.LENGTH_LONG).show();
			}

		}
	}

}
