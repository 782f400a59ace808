/*
 * Android screen for entering one line of a sale, or editing an existing line. An item picked from
 * the product list fills in rate, discount and tax rates, and one shared TextWatcher copies the
 * rate and quantity fields into the working ItemSale and writes the computed amounts back. On save
 * the entry is appended to, or put in place of an entry in, the static listItems of
 * NewSaleActivity or UpdateNewSaleActivity, as the intent extras choose. The database is written
 * only on the NewSaleActivity paths. Edits use a Gson deep copy of the entry at that list's
 * itemUpdatePosition.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.app.Activity;
import android.content.Context;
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
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ItemSaleActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "ItemSaleActivity";
	RelativeLayout rlPer;
	RelativeLayout rlItem;
	private EditText etQty;
	private EditText etRate;
	private EditText etAmount;
	private EditText etAmountBeforeDiscount;
	private EditText etDiscountRate;
	private EditText etDiscountAmount;
	private EditText etVATRate;
	private EditText etVATAmount;
	private EditText etAdditionalTaxRate;
	private EditText etAdditionalTaxAmount;
	private boolean isGST;
	private CheckBox cbUpdateGSTDetails;
	private EditText etCGSTRate;
	private EditText etCGSTAmount;
	private EditText etSGSTRate;
	private EditText etSGSTAmount;
	private EditText etIGSTRate;
	private EditText etIGSTAmount;
	private TextView tvSelectedName;
	private TextView tvSelectedPer;
	private boolean isIGST;
	/**
	 * Stored product behind the entry: loaded by id in init when editing, or taken from the
	 * product list after a pick. Its GST rates are written back when the update-GST checkbox is
	 * ticked.
	 */
	Item selectedItem;
	/**
	 * Ties the startActivityForResult call in onClick to the check in onActivityResult.
	 */
	private final int REQUEST_CODE_PRODUCT_LIST = 1;
	private int selectedType = -1;
	private boolean isUpdating = false;

	/**
	 * Working entry that the fields feed. It starts empty for a new line, becomes a copy of the
	 * list entry when editing, and is replaced by a fresh object in reset.
	 */
	ItemSale itemSale = new ItemSale();
	/**
	 * Chooses UpdateNewSaleActivity's static list over NewSaleActivity's. It is read in onCreate,
	 * in the row-limit check and in saveItemSale.
	 */
	private boolean isFromUpdateNewSale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_sale_screen);
		isIGST = getIntent().getBooleanExtra("isIGST", false);
		isUpdating = getIntent().getBooleanExtra("Updating", false);
		isFromUpdateNewSale=getIntent().getBooleanExtra("fromUpdateNewSale", false);
		((TextView) findViewById(R.id.tvTitle)).setText(getResources()
				.getString(R.string.itemSale));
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

		// The same flag later picks which rate fields the watcher reads and init fills. Only the
		// shown panel's fields are kept in step.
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
		rlItem = (RelativeLayout) findViewById(R.id.rlItem);
		tvSelectedName.setOnClickListener(this);
		tvSelectedPer.setOnClickListener(this);
		rlItem.setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnBack))
				.setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
		((Button) findViewById(R.id.btnDone)).setOnClickListener(this);

		// Registered only on the eight rate and quantity inputs. The amount fields it writes have
		// no watcher, so writing them does not start another pass. Every edit re-reads all watched
		// inputs into itemSale and refreshes the derived amounts from its getters.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					itemSale.setRate(Util.getDouble(etRate.getText().toString()));
					itemSale.setQty(Util.getDouble(etQty.getText().toString()));
					itemSale.setDiscountRate(Util.getDouble(etDiscountRate
							.getText().toString()));
					etAmountBeforeDiscount.setText(Util
							.getRsString(itemSale.getAmountBeforeDiscount()));
					etDiscountAmount.setText(Util.getRsString(itemSale
							.getDiscountAmount()));
					// Only one tax set is read per pass. The other panel's rates stay as they were
					// on itemSale.
					if (isGST) {
						itemSale.setcGSTRate(Util.getDouble(etCGSTRate
								.getText().toString()));
						itemSale.setsGSTRate(Util.getDouble(etSGSTRate
								.getText().toString()));
						itemSale.setiGSTRate(Util.getDouble(etIGSTRate
								.getText().toString()));
						etCGSTAmount.setText(Util.getRsString(itemSale
								.getcGSTAmount()));
						etSGSTAmount.setText(Util.getRsString(itemSale
								.getsGSTAmount()));
						etIGSTAmount.setText(Util.getRsString(itemSale
								.getiGSTAmount()));
					} else {
						itemSale.setVatRate(Util.getDouble(etVATRate.getText()
								.toString()));
						itemSale.setAdditionalTaxRate(Util
								.getDouble(etAdditionalTaxRate.getText()
										.toString()));
						etVATAmount.setText(Util.getRsString(itemSale
								.getVatAmount()));
						etAdditionalTaxAmount.setText(Util.getRsString(itemSale
								.getAdditionalTaxAmount()));
					}
					// The final amount is written last, after every rate it depends on has been
					// set.
					etAmount.setText(Util.getRsString(itemSale.getAmount()));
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
		
		// In edit mode Save New is hidden, so Done is the only way to store the changes.
		if(isUpdating){
			((Button) findViewById(R.id.btnSaveNew)).setVisibility(View.INVISIBLE);
			if(isFromUpdateNewSale){
				itemSale=UpdateNewSaleActivity.listItems.get(UpdateNewSaleActivity.itemUpdatePosition);
			}else{
				itemSale = NewSaleActivity.listItems.get(NewSaleActivity.itemUpdatePosition);
			}
			// The screen edits a copy of the list entry, so Cancel or a rejected save leaves the
			// entry as it was; saveItemSale puts the copy in its place. The Context is no data: it
			// is left out of the copy and set again.
			Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					return false;
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return Context.class.isAssignableFrom(clazz);
				}
			}).create();
			itemSale = gson.fromJson(gson.toJson(itemSale), ItemSale.class);
			itemSale.setContext(getApplicationContext());
			// init fills the fields before any watcher is attached. The amounts shown first
			// therefore come from the stored entry and are not recomputed from the text.
			init();
			Log.d(TAG, "+++++" + itemSale);
			etQty.addTextChangedListener(textWatcher);
			etRate.addTextChangedListener(textWatcher);
			etDiscountRate.addTextChangedListener(textWatcher);
			etVATRate.addTextChangedListener(textWatcher);
			etAdditionalTaxRate.addTextChangedListener(textWatcher);
			etCGSTRate.addTextChangedListener(textWatcher);
			etSGSTRate.addTextChangedListener(textWatcher);
			etIGSTRate.addTextChangedListener(textWatcher);
		}else{
			// New entry: the watchers go on at once and the fields start empty.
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
	 * Fills the screen from itemSale for edit mode, and loads the stored item so a GST write-back
	 * has a target.
	 */
	private void init() {
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		selectedItem = dataSource.getItemById(itemSale.getItemId());
		dataSource.close();
		// The HSN code is appended only when it is non-blank and not the text "null". For example,
		// "Soap" with HSN "3401" is shown as "Soap [HSN: 3401]".
		String itemName = itemSale.getItemName();
		if (itemSale.getHsnCode() != null
				&& itemSale.getHsnCode().trim().length() > 0
				&& !itemSale.getHsnCode().equalsIgnoreCase("null")) {
			itemName += " [HSN: " + itemSale.getHsnCode() + "]";
		}

		tvSelectedName.setText(itemName);
		// Quantity goes through Util.getQtyString, while rates are plain double concatenation, so
		// 50 shows as "50.0".
		etQty.setText(Util.getQtyString(itemSale.getQty()));
		etRate.setText(itemSale.getRate() + "");
		etAmount.setText(itemSale.getAmount() + "");
		tvSelectedPer.setText(itemSale.getPer() + "");
		etAmount.setText(itemSale.getAmount() + "");
		etAmountBeforeDiscount.setText(itemSale
				.getAmountBeforeDiscount() + "");
		etDiscountRate.setText(itemSale.getDiscountRate() + "");
		etDiscountAmount.setText(itemSale.getDiscountAmount() + "");

		if (isGST) {
			etCGSTRate.setText(itemSale.getcGSTRate() + "");
			etSGSTRate.setText(itemSale.getsGSTRate() + "");
			etIGSTRate.setText(itemSale.getiGSTRate() + "");
			etCGSTAmount.setText(Util.getRsString(itemSale
					.getcGSTAmount()));
			etSGSTAmount.setText(Util.getRsString(itemSale
					.getsGSTAmount()));
			etIGSTAmount.setText(Util.getRsString(itemSale
					.getiGSTAmount()));
		} else {
			etVATRate.setText(itemSale.getVatRate() + "");
			etVATAmount.setText(itemSale.getVatAmount() + "");
			etAdditionalTaxRate.setText(itemSale.getAdditionalTaxRate()
					+ "");
			etAdditionalTaxAmount.setText(itemSale
					.getAdditionalTaxAmount() + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves without setting a result. Any list entry stays as it was, since only the copy was
		// edited.
		case R.id.imgBtnBack:
		case R.id.btnCancel:
			Util.hideSoftKeyboard(ItemSaleActivity.this);
			finish();
			break;
		// After a successful save the list size already counts the new entry. With a limit of 10,
		// saving the 9th entry clears the form, while saving the 10th shows the toast and finishes
		// with result 1.
		case R.id.btnSaveNew:
			Util.hideSoftKeyboard(ItemSaleActivity.this);
			if (saveItemSale()) {
				// Check the limit against the list this screen actually adds to
				if (isFromUpdateNewSale ? UpdateNewSaleActivity.listItems.size() < Util.numOfRowsInInvoice
						: NewSaleActivity.listItems.size() < Util.numOfRowsInInvoice) {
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
		// Result 1 tells the caller that its list changed.
		case R.id.btnDone:
			Util.hideSoftKeyboard(ItemSaleActivity.this);
			if (saveItemSale()) {
				setResult(1);
				finish();
			}
			break;
		// Opens the product list in result mode. The pick comes back through onActivityResult.
		case R.id.tvSelectedItem:
		case R.id.rlItem:
			Intent intent = new Intent(getApplicationContext(),
					ProductListActivity.class);
			intent.putExtra("NeedResult", true);
			startActivityForResult(intent, REQUEST_CODE_PRODUCT_LIST);
			break;
		case R.id.tvSelectedPer:
		case R.id.rlPer:
			selectOptions();
			break;
		}
	}

	/**
	 * Shows the perOptions array. The choice is stored on itemSale and shown at once, overriding
	 * the unit taken from the picked item.
	 */
	private void selectOptions() {
		String options[] = null;
		options = getResources().getStringArray(R.array.perOptions);
		CustomOptionsDialog dialog = new CustomOptionsDialog(this, options,
				new OnCustomOptionSelectedListener() {

					@Override
					public void onOptionSelected(int position, String selection) {
						itemSale.setPer(selection);
						tvSelectedPer.setText(selection);
					}
				});
		dialog.showCustomOptionsDialog();
	}

	/**
	 * Starts a blank entry for Save New. Clearing each watched field fires the watcher against the
	 * new object, and selectedItem keeps its last value.
	 */
	private void reset() {
		itemSale = new ItemSale();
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
	 * Copies the final field values, fills defaults, validates, then stores the entry. A false
	 * result means the entry went into no list.
	 */
	private boolean saveItemSale() {
		itemSale.setQty(Util.getDouble(etQty.getText().toString()));
		itemSale.setRate(Util.getDouble(etRate.getText().toString()));
		// The amount is parsed back from the displayed field, not taken from the watcher's last
		// computed value.
		itemSale.setAmount(Util.getDouble(etAmount.getText().toString()));
		// Sale defaults are applied only when no status exists yet. An edited entry keeps its
		// status and dates, and a retry after failed validation does not reapply them.
		if (itemSale.getStatus() == null || itemSale.getStatus().length() < 1) {
			itemSale.setStatus("Sold");
			itemSale.setStatusDate(Util.getTodayDateValue());
			itemSale.setOrdered(false);
			itemSale.setCreatedDate(Util.getTodayDateValue());
			itemSale.setOrderOrPurchaseId(null);
		}
		if (!validate())
			return false;
		// Removing and then inserting at the same index keeps the entry's position in the list.
		if (isUpdating) {
			if(isFromUpdateNewSale){
				UpdateNewSaleActivity.listItems.remove(UpdateNewSaleActivity.itemUpdatePosition);
				UpdateNewSaleActivity.listItems.add(UpdateNewSaleActivity.itemUpdatePosition, itemSale);
				
			}else{
			NewSaleActivity.listItems.remove(NewSaleActivity.itemUpdatePosition);
			NewSaleActivity.listItems.add(NewSaleActivity.itemUpdatePosition,
					itemSale);

			// In this branch the edited sale is written to the database. When the checkbox is
			// ticked, the three GST rates from the sale are also copied onto the stored item.
			MyDataSource dataSource = new MyDataSource(this);
			dataSource.open();
			if (cbUpdateGSTDetails.isChecked()) {
				selectedItem.setcGSTRate(itemSale.getcGSTRate());
				selectedItem.setsGSTRate(itemSale.getsGSTRate());
				selectedItem.setiGSTRate(itemSale.getiGSTRate());
				dataSource.updateItem(selectedItem);
			}
			dataSource.updateItemSale(itemSale);
			dataSource.close();
			Log.d(TAG, "ItemSaleEntity updated successfully");
			}
		} else {
			// New entries are appended. Only the NewSaleActivity path writes the item's GST rates
			// back, and only when the checkbox is ticked.
			if(isFromUpdateNewSale){
				UpdateNewSaleActivity.listItems.add(itemSale);
			}else{
				NewSaleActivity.listItems.add(itemSale);
			
			if (cbUpdateGSTDetails.isChecked()) {
				MyDataSource dataSource = new MyDataSource(this);
				dataSource.open();
				selectedItem.setcGSTRate(itemSale.getcGSTRate());
				selectedItem.setsGSTRate(itemSale.getsGSTRate());
				selectedItem.setiGSTRate(itemSale.getiGSTRate());
				dataSource.updateItem(selectedItem);
				dataSource.close();
			}
			
			Log.d(TAG, "New ItemSaleEntity added successfully");
		}
		}
		return true;
	}

	/**
	 * Checks run in order: item name, rate above zero, quantity above zero, then unit. Only the
	 * first failure is shown, so a zero rate with no unit reports only the rate.
	 */
	private boolean validate() {
		Validation validation = new Validation();
		if (!validation.validateString(itemSale.getItemName())) {
			validation.showErrorSelect(ItemSaleActivity.this,
					getString(R.string.itemName));
			return false;
		} else if (itemSale.getRate() <= 0) {
			validation.showError(ItemSaleActivity.this,
					getString(R.string.rate));
			return false;
		} else if (itemSale.getQty() <= 0) {
			validation.showError(ItemSaleActivity.this, getString(R.string.qty));
			return false;
		} else if (!validation.validateString(itemSale.getPer())) {
			validation.showErrorSelect(ItemSaleActivity.this,
					getString(R.string.per));
			return false;
		}

		return true;
	}

	/**
	 * Result code 1 means the product list stored a choice in its static selectedItem.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_PRODUCT_LIST) {
			if (resultCode == 1) {
				selectedItem = ProductListActivity.selectedItem;
				Log.d(TAG, "++++selectedItem =" + selectedItem);
				tvSelectedPer.setText(selectedItem.getPer());
				itemSale.setItemId(selectedItem.getId());
				itemSale.setItemName(selectedItem.getName());
				itemSale.setPer(selectedItem.getPer());
				itemSale.setRate(selectedItem.getRate());
				itemSale.setDiscountRate(selectedItem.getDiscountRate());
				// Each setText on a watched field fires the watcher at once. The watcher re-reads
				// every watched field's current text into itemSale before the next line runs.
				etDiscountRate.setText(itemSale.getDiscountRate() + "");
				// The item stores one combined GST rate, which is split in half here: a stored 18
				// becomes 9 CGST plus 9 SGST, or the full 18 as IGST when isIGST is set.
				if (isIGST) {
					itemSale.setcGSTRate(0);
					itemSale.setiGSTRate(selectedItem.getcGSTRate());
				} else {
					itemSale.setcGSTRate(selectedItem.getcGSTRate() / 2.0);
					itemSale.setsGSTRate(selectedItem.getcGSTRate() / 2.0);
				}
				itemSale.setVatRate(selectedItem.getVatRate());
				itemSale.setAdditionalTaxRate(selectedItem
						.getAdditionalTaxRate());
				if (isGST) {
					etCGSTRate.setText(itemSale.getcGSTRate() + "");
					etSGSTRate.setText(itemSale.getsGSTRate() + "");
					etIGSTRate.setText(itemSale.getiGSTRate() + "");
				} else {
					etVATRate.setText(itemSale.getVatRate() + "");
					etAdditionalTaxRate.setText(itemSale
							.getAdditionalTaxRate() + "");
				}
				etRate.setText(itemSale.getRate() + "");
				String itemName = selectedItem.getName();
				// The HSN suffix uses the code already on the sale entry. This line does not set
				// it from the picked item.
				if (itemSale.getHsnCode() != null
						&& itemSale.getHsnCode().trim().length() > 0
						&& !itemSale.getHsnCode().equalsIgnoreCase("null")) {
					itemName += " [HSN: " + itemSale.getHsnCode() + "]";
				}
				tvSelectedName.setText(itemName);
			} else {
				// Leaving the list without a pick warns only if no item has been chosen yet.
				if (selectedItem == null) {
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
}
