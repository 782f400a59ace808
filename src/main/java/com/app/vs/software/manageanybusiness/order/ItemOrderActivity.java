/*
 * Edits one line of an order, either a new line or an existing entry in the static lists of
 * NewOrderActivity or OrderRecordDetailsFrgament. Intent extras choose the mode and whether the
 * VAT or the GST panel is shown. A shared TextWatcher copies the quantity, rate, discount and
 * tax-rate fields into itemOrder and writes its computed amounts back to the screen. Picking a
 * product in ProductListActivity fills the rates through onActivityResult. Done or Save & New
 * validate itemOrder, place it in the matching static list and adjust that order's total net
 * amount. A checkbox can also write the GST rates back to the product's database record.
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
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.google.gson.Gson;

public class ItemOrderActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	// UI references.
	private EditText etQty, etRate, etAmount, etDiscountRate, etDiscountAmount,
			etVATRate, etVATAmount, etAdditionalTaxRate, etAdditionalTaxAmount,
			etAmountBeforeDiscount, etCGSTAmount, etCGSTRate, etSGSTAmount,
			etSGSTRate, etIGSTAmount, etIGSTRate;
	RelativeLayout rlItem, rlPer;
	/**
	 * isUpdating edits an existing entry instead of adding one, and isOrderedItem chooses
	 * OrderRecordDetailsFrgament's list over NewOrderActivity's. isGST picks the GST panel over
	 * the VAT panel, and isIGST sends the product's tax rate to IGST.
	 */
	private boolean isGST, isUpdating, isOrderedItem, isIGST;
	private CheckBox cbUpdateGSTDetails;
	private static final String TAG = "ItemOrderActivity";
	private final int REQUEST_CODE_PRODUCT_LIST = 1;
	/**
	 * The line being built. The watcher, product selection and saveItemOrder all write into it,
	 * and reset replaces it with a new object.
	 */
	ItemOrder itemOrder = new ItemOrder();
	private TextView tvSelectedName, tvSelectedPer;
	TextWatcher textWatcher;
	Item selectedItem;
	/**
	 * While false, the TextWatcher returns at once. onActivityResult uses this so the rates it
	 * writes one by one don't each start a recalculation.
	 */
	private boolean isNeedToRefresh = true;
	/**
	 * The amount of the entry before editing. It is subtracted from the order total on save, so
	 * the total changes only by the difference.
	 */
	private double oldAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_sale_screen);
		isIGST = getIntent().getBooleanExtra("isIGST", false);
		// getExtras() gives null when the intent has no extras, and the exception then falls back
		// to add mode.
		try {
			isUpdating = getIntent().getExtras().getBoolean("Updating");
			isOrderedItem = getIntent().getExtras().getBoolean(
					"fromOrderDetails");
		} catch (Exception e) {
			e.printStackTrace();
			isUpdating = false;
			isOrderedItem = false;
		}
		TextView tvTile = (TextView) findViewById(R.id.tvTitle);
		tvTile.setText(getResources().getString(R.string.itemOrder));
		// Set up the details form.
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

		rlItem = (RelativeLayout) findViewById(R.id.rlItem);
		rlItem.setOnClickListener(this);
		tvSelectedName.setOnClickListener(this);
		tvSelectedPer.setOnClickListener(this);

		((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
		((Button) findViewById(R.id.btnDone)).setOnClickListener(this);

		// recalculates the amounts whenever a rate or quantity field changes
		TextWatcher tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The values go into itemOrder first, and then its getters supply the amounts that
				// are shown. Amount fields carry no watcher, so writing them here does not call
				// this method again.
				if (!isNeedToRefresh)
					return;
				try {
					itemOrder.setRate(Util.getDouble(etRate.getText()
							.toString()));
					itemOrder.setQty(Util.getDouble(etQty.getText().toString()));
					itemOrder.setDiscountRate(Util.getDouble(etDiscountRate
							.getText().toString()));
					etAmountBeforeDiscount.setText(Util
							.getRsString(itemOrder.getAmountBeforeDiscount()));
					etDiscountAmount.setText(Util.getRsString(itemOrder
							.getDiscountAmount()));
					// Only the visible panel's rate fields are read, so the hidden panel's rates
					// in itemOrder stay as they were.
					if (isGST) {
						itemOrder.setcGSTRate(Util.getDouble(etCGSTRate
								.getText().toString()));
						itemOrder.setsGSTRate(Util.getDouble(etSGSTRate
								.getText().toString()));
						itemOrder.setiGSTRate(Util.getDouble(etIGSTRate
								.getText().toString()));
						etCGSTAmount.setText(Util.getRsString(itemOrder
								.getcGSTAmount()));
						etSGSTAmount.setText(Util.getRsString(itemOrder
								.getsGSTAmount()));
						etIGSTAmount.setText(Util.getRsString(itemOrder
								.getiGSTAmount()));
					} else {
						itemOrder.setVatRate(Util.getDouble(etVATRate.getText()
								.toString()));
						itemOrder
								.setAdditionalTaxRate(Util
										.getDouble(etAdditionalTaxRate
												.getText().toString()));
						etVATAmount.setText(Util.getRsString(itemOrder
								.getVatAmount()));
						etAdditionalTaxAmount.setText(Util.getRsString(itemOrder
								.getAdditionalTaxAmount()));
					}

					etAmount.setText(Util.getRsString(itemOrder.getAmount()));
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
		// Update mode hides Save & New, so the item-count check in onClick is only reached when
		// adding.
		if (isUpdating) {
			((Button) findViewById(R.id.btnSaveNew)).setVisibility(View.INVISIBLE);
			if (isOrderedItem) {
				itemOrder = OrderRecordDetailsFrgament.listItems
						.get(OrderRecordDetailsFrgament.itemUpdatePosition);
			} else {
				itemOrder = NewOrderActivity.listItems
						.get(NewOrderActivity.itemUpdatePosition);
			}
			// A copy of the list entry is edited, so Cancel or a rejected save leaves the entry as
			// it was; saveItemOrder puts the copy in its place.
			itemOrder = new Gson().fromJson(new Gson().toJson(itemOrder), ItemOrder.class);
			oldAmount = itemOrder.getAmount();
			// init fills the fields before the watchers are attached. Otherwise each setText would
			// start a recalculation and overwrite the stored amounts as they are loaded.
			init();
			Log.d(TAG, "+++++" + itemOrder);
			etQty.addTextChangedListener(tw);
			etRate.addTextChangedListener(tw);
			etDiscountRate.addTextChangedListener(tw);

			etVATRate.addTextChangedListener(tw);
			etAdditionalTaxRate.addTextChangedListener(tw);

			etCGSTRate.addTextChangedListener(tw);
			etSGSTRate.addTextChangedListener(tw);
			etIGSTRate.addTextChangedListener(tw);

		} else {
			// Add mode attaches the same watcher to the same eight fields, starting from an empty
			// ItemOrder.
			etQty.addTextChangedListener(tw);
			etRate.addTextChangedListener(tw);
			etDiscountRate.addTextChangedListener(tw);

			etVATRate.addTextChangedListener(tw);
			etAdditionalTaxRate.addTextChangedListener(tw);

			etCGSTRate.addTextChangedListener(tw);
			etSGSTRate.addTextChangedListener(tw);
			etIGSTRate.addTextChangedListener(tw);
		}

	}

	/**
	 * Loads the product record by itemOrder's item id into selectedItem, which saveItemOrder uses
	 * when the GST checkbox is ticked. Then it copies the entry's values into the fields. The HSN
	 * suffix is added only when the code is non-blank and not the text "null".
	 */
	private void init() {
		MyDataSource ds=new MyDataSource(this);
		ds.open();
		selectedItem=ds.getItemById(itemOrder.getItemId());
		ds.close();
		String itemName = itemOrder.getItemName();
		if (itemOrder.getHsnCode() != null
				&& itemOrder.getHsnCode().trim().length() > 0
				&& !itemOrder.getHsnCode().equalsIgnoreCase("null")) {
			itemName += " [HSN: " + itemOrder.getHsnCode() + "]";
		}
		tvSelectedName.setText(itemName);
		etRate.setText("" + itemOrder.getRate());
		etAmount.setText("" + itemOrder.getAmount());

		tvSelectedPer.setText(itemOrder.getPer() + "");
		etAmount.setText("" + itemOrder.getAmount());
		etQty.setText(Util.getQtyString(itemOrder.getQty()));

		etAmountBeforeDiscount.setText("" + itemOrder.getAmountBeforeDiscount());
		etDiscountRate.setText("" + itemOrder.getDiscountRate());
		etDiscountAmount.setText("" + itemOrder.getDiscountAmount());

		if (isGST) {
			etCGSTRate.setText("" + itemOrder.getcGSTRate());
			etSGSTRate.setText("" + itemOrder.getsGSTRate());
			etIGSTRate.setText("" + itemOrder.getiGSTRate());

			etCGSTAmount.setText(Util.getRsString(itemOrder.getcGSTAmount()));
			etSGSTAmount.setText(Util.getRsString(itemOrder.getsGSTAmount()));
			etIGSTAmount.setText(Util.getRsString(itemOrder.getiGSTAmount()));
		} else {
			etVATRate.setText("" + itemOrder.getVatRate());
			etVATAmount.setText("" + itemOrder.getVatAmount());
			etAdditionalTaxRate.setText("" + itemOrder.getAdditionalTaxRate());
			etAdditionalTaxAmount.setText("" + itemOrder
					.getAdditionalTaxAmount());
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any action, including the ones that finish the activity.
		Util.hideSoftKeyboard(this);
		switch (v.getId()) {
		case R.id.imgBtnBack:
		case R.id.btnCancel:
			Util.hideSoftKeyboard(this);
			finish();
			break;
		case R.id.btnDone:
			Util.hideSoftKeyboard(this);
			if (saveItemOrder()) {
				setResult(1);
				finish();
			}
			break;
		case R.id.btnSaveNew:
			Util.hideSoftKeyboard(this);
			if (saveItemOrder()) {

				// After a successful add, the form is cleared for another line while the list is
				// below Util.numOfRowsInInvoice. Otherwise a toast is shown and the activity
				// finishes with result 1.
				if (NewOrderActivity.listItems.size() < Util.numOfRowsInInvoice)
					reset();
				else {
					Toast.makeText(
							getApplicationContext(),
							"You can add only " + Util.numOfRowsInInvoice
									+ " items.", Toast.LENGTH_LONG).show();
					setResult(1);
					finish();
				}
			}
			break;
		case R.id.rlItem:
		case R.id.tvSelectedItem:
			Intent productListIntent = new Intent(getApplicationContext(),
					ProductListActivity.class);
			productListIntent.putExtra("NeedResult", true);
			// The chosen product comes back in onActivityResult under REQUEST_CODE_PRODUCT_LIST.
			startActivityForResult(productListIntent, REQUEST_CODE_PRODUCT_LIST);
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
	 * The option chosen from the perOptions array is stored in itemOrder and shown on the label
	 * straight away.
	 */
	private void selectOptions() {
		String[] perOptions = getResources().getStringArray(R.array.perOptions);

		new CustomOptionsDialog(ItemOrderActivity.this, perOptions,
				new OnCustomOptionSelectedListener() {
					@Override
					public void onOptionSelected(int position, String option) {
						itemOrder.setPer(option);
						tvSelectedPer.setText(option);
					}
				}).showCustomOptionsDialog();
	}

	private void reset() {
		// A new object is needed because the previous one is already in
		// NewOrderActivity.listItems. Reusing it would change the line just added.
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

		etCGSTAmount.setText("");
		etCGSTRate.setText("");

		etSGSTAmount.setText("");
		etSGSTRate.setText("");

		etIGSTAmount.setText("");
		etIGSTRate.setText("");
	}

	private boolean saveItemOrder() {
		itemOrder.setQty(Util.getDouble(etQty.getText().toString()));
		// The name is read from the label, without any " [HSN: ...]" suffix shown there.
		String name = tvSelectedName.getText().toString();
		// For example, with HSN code 1234, the label "Bolt [HSN: 1234]" gives the name "Bolt". A
		// label without that exact suffix is kept whole.
		String hsnSuffix = " [HSN: " + itemOrder.getHsnCode() + "]";
		if (name.endsWith(hsnSuffix))
			name = name.substring(0, name.length() - hsnSuffix.length());
		itemOrder.setItemName(name);
		itemOrder.setRate(Util.getDouble(etRate.getText().toString()));
		// The amount is parsed back from the text the watcher formatted with Util.getRsString, not
		// taken from itemOrder's getter.
		itemOrder.setAmount(Util.getDouble(etAmount.getText().toString()));
		// Only a line with no status gets the "New" defaults and today's dates. An edited line
		// keeps its status and dates.
		if (itemOrder.getStatus() == null || itemOrder.getStatus().length() < 1) {
			itemOrder.setStatus("New");
			itemOrder.setStatusDate(Util.getTodayDateValue());
			itemOrder.setOrdered(true);
			itemOrder.setCreatedDate(Util.getTodayDateValue());
			itemOrder.setOrderOrPurchaseId(null);
		}
		// The screen values are already in itemOrder at this point. On failure it returns false
		// and the activity stays open, so the user can correct the form.
		if (validate()) {
			if (!isUpdating) {
				// Appending adds the full line amount to the order total. For example, a total of
				// 500 plus a line of 120 gives 620.
				NewOrderActivity.listItems.add(itemOrder);
				NewOrderActivity.newOrder
						.setTotalNetAmount(NewOrderActivity.newOrder
								.getTotalNetAmount() + itemOrder.getAmount());
				Log.d(TAG, "New ItemOrderEntity added successfully");
			} else {
				if (isOrderedItem) {
					// Removing and then inserting at the same index replaces the entry in place.
					// The total then becomes total - oldAmount + new amount, for example 500 - 100
					// + 150 = 550.
					OrderRecordDetailsFrgament.listItems
							.remove(OrderRecordDetailsFrgament.itemUpdatePosition);
					OrderRecordDetailsFrgament.listItems.add(
							OrderRecordDetailsFrgament.itemUpdatePosition,
							itemOrder);
					OrderRecordDetailsFrgament.newOrder
							.setTotalNetAmount(OrderRecordDetailsFrgament.newOrder
									.getTotalNetAmount() - oldAmount
									+ itemOrder.getAmount());
					Log.d(TAG, "ItemOrder updated successfully");
					Toast.makeText(getApplicationContext(),
							"Item updated successfully.", Toast.LENGTH_LONG)
							.show();
				} else {
					NewOrderActivity.listItems
							.remove(NewOrderActivity.itemUpdatePosition);
					NewOrderActivity.listItems.add(
							NewOrderActivity.itemUpdatePosition, itemOrder);
					NewOrderActivity.newOrder
							.setTotalNetAmount(NewOrderActivity.newOrder
									.getTotalNetAmount() - oldAmount + itemOrder.getAmount());
				}
			}
			// The entry's CGST, SGST and IGST rates are written into selectedItem and saved to the
			// database. selectedItem comes from init or from the last product selection.
			if (cbUpdateGSTDetails.isChecked()) {
				MyDataSource ds = new MyDataSource(this);
				ds.open();
				selectedItem.setcGSTRate(itemOrder.getcGSTRate());
				selectedItem.setsGSTRate(itemOrder.getsGSTRate());
				selectedItem.setiGSTRate(itemOrder.getiGSTRate());
				ds.updateItem(selectedItem);
				ds.close();

			}

			return true;
		}
		return false;
	}

	/**
	 * The checks run in order: item name, rate above 0, quantity above 0, then unit. The first
	 * that fails shows its error and stops the rest.
	 */
	private boolean validate() {
		Validation validation = new Validation();
		if (!validation.validateString(itemOrder.getItemName())) {
			validation.showErrorSelect(this,
					getString(R.string.itemName));
			return false;
		}
		if (itemOrder.getRate() <= 0) {
			validation.showError(this, getString(R.string.rate));
			return false;
		}

		if (itemOrder.getQty() <= 0) {
			validation.showError(this, getString(R.string.qty));
			return false;
		}
		if (!validation.validateString(itemOrder.getPer())) {
			validation.showErrorSelect(this,
					getString(R.string.per));
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means a product was chosen, and it is read from the static
		// ProductListActivity.selectedItem.
		if (requestCode == REQUEST_CODE_PRODUCT_LIST) {
			if (resultCode == 1) {
				selectedItem = ProductListActivity.selectedItem;
				Log.d(TAG, "++++selectedItem =" + selectedItem);
				tvSelectedPer.setText(selectedItem.getPer());
				itemOrder.setItemId(selectedItem.getId());
				// A null new id is stored as 0.
				itemOrder.setItemIdNew(selectedItem.getNewId() == null ? 0 : selectedItem.getNewId());
				itemOrder.setItemName(selectedItem.getName());
				itemOrder.setPer(selectedItem.getPer());
				itemOrder.setRate(selectedItem.getRate());
				itemOrder.setDiscountRate(selectedItem.getDiscountRate());
				// The watcher is paused while the discount and tax rates are written. It is
				// switched back on just before etRate is set, so that one change runs a single
				// recalculation with every rate in place.
				isNeedToRefresh = false;
				etDiscountRate.setText("" + itemOrder.getDiscountRate());
				itemOrder.setHsnCode(selectedItem.getHsnCode());
				// The product's CGST rate goes wholly to IGST when isIGST is set. Otherwise it is split
				// in half between CGST and SGST. For example, 18 becomes 9 and 9.
				if (isIGST) {
					itemOrder.setcGSTRate(0);
					itemOrder.setiGSTRate(selectedItem.getcGSTRate());
				} else {
					itemOrder.setcGSTRate(selectedItem.getcGSTRate() / 2);
					itemOrder.setsGSTRate(selectedItem.getcGSTRate() / 2);
				}
				
				itemOrder.setVatRate(selectedItem.getVatRate());
				itemOrder.setAdditionalTaxRate(selectedItem
						.getAdditionalTaxRate());
				etCGSTRate.setText("" + itemOrder.getcGSTRate());
				etSGSTRate.setText("" + itemOrder.getsGSTRate());
				etIGSTRate.setText("" + itemOrder.getiGSTRate());
				etVATRate.setText("" + itemOrder.getVatRate());
				etAdditionalTaxRate.setText("" + itemOrder.getAdditionalTaxRate());
				isNeedToRefresh = true;
				etRate.setText("" + itemOrder.getRate());
				String itemName = itemOrder.getItemName();
				if (itemOrder.getHsnCode() != null
						&& itemOrder.getHsnCode().trim().length() > 0
						&& !itemOrder.getHsnCode().equalsIgnoreCase("null")) {
					itemName += " [HSN: " + itemOrder.getHsnCode() + "]";
				}
				tvSelectedName.setText(itemName);
			} else {
				if (selectedItem == null)
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.errorMsgSelect)
									+ " "
									+ getResources()
											.getString(R.string.itemName),
							Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
