/*
 * Lets the user create a new item or edit an existing one, then saves it either to the local
 * database or through the web API. onCreate reads the "Updating" extra. When editing, it takes the
 * item from ProductListActivity.selectedItem and fills the form with init(). When creating, it
 * builds a fresh Item under ProductListActivity's selected category and subcategory. While "auto
 * calculate" is checked, listeners on purchase rate, profit margin and the margin-type radio group
 * keep the sale rate in step. Done runs saveItem, which copies the form into the item, validates
 * it and, depending on Util.isAppTypeOnline(), calls saveOnline or saveInDB.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemEntity;
import com.app.vs.software.manageanybusiness.mapping.ItemMapping;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.SubCategory;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.SyncDataUtil;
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

public class AddUpdateItemActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "AddUpdateItemActivity";
	/**
	 * Codes stored in selectedType to record which selector row was tapped last; -1 means none.
	 */
	private final static int CATEGORY = 1;
	private final static int SUB_CATEGORY = 2;
	private final static int PER = 3;
	RelativeLayout rlCategory, rlSubCategory, rlPer;
	Item item;
	Category selectedCategory;
	SubCategory selectedSubCategory;
	RadioGroup rdGroupProfitMargin;
	private EditText etName, etDesc, etRate, etDiscountRate, etPurchaseRate,
			etProfitMargin, etVATRate, etAdditionalTaxRate, etHSNCode,
			etCGSTRate, etSGSTRate, etIGSTRate;
	
	CheckBox cbOpenAddStockScreen, cbAutoCalculateRate;
	/**
	 * Static hand-off for the saved item, set just before AddStockActivity is started with the
	 * "fromItem" extra.
	 */
	static Item addedItem;
	LinearLayout llOpenAddStockScreen;
	private int selectedType = -1;
	private boolean isUdating = false;
	/**
	 * Holds the subscription of a running online save so onDestroy can cancel it.
	 */
	private Disposable saveDisposable;

	private TextView tvSelectedCategory, tvSelectedSubCategory, tvSelectedPer,
			tvProfitMarginLabel;

	@Override
	protected void onCreate(Bundle arg0) {
		// The no-title window feature has to be requested before setContentView, otherwise the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.add_new_item_screen);
		item = new Item();
		// True means edit mode; when the extra is absent, it defaults to creating a new item.
		isUdating = getIntent().getBooleanExtra("Updating", false);
		// In create mode these must not be null, because their ids and names are read into the new
		// item further down.
		selectedCategory = ProductListActivity.selectedCategory;
		selectedSubCategory = ProductListActivity.selectedSubcategory;

		etName = (EditText) findViewById(R.id.etItemName);
		etDesc = (EditText) findViewById(R.id.etItemDesc);
		etRate = (EditText) findViewById(R.id.etRate);
		etDiscountRate = (EditText) findViewById(R.id.etDiscountRate);
		etVATRate = (EditText) findViewById(R.id.etVatRate);
		etAdditionalTaxRate = (EditText) findViewById(R.id.etAdditionalTaxRate);

		etPurchaseRate = (EditText) findViewById(R.id.etPurchaseRate);
		etProfitMargin = (EditText) findViewById(R.id.etProfitMargin);

		etHSNCode = (EditText) findViewById(R.id.etHSNCode);
		etCGSTRate = (EditText) findViewById(R.id.etCGSTRate);
		etSGSTRate = (EditText) findViewById(R.id.etSGSTRate);
		etIGSTRate = (EditText) findViewById(R.id.etIGSTRate);
		cbAutoCalculateRate = (CheckBox) findViewById(R.id.cbAutoCalculateRate);
		tvProfitMarginLabel = (TextView) findViewById(R.id.tvProfitMargin);

		tvSelectedCategory = (TextView) findViewById(R.id.tvSelectedCategory);
		tvSelectedSubCategory = (TextView) findViewById(R.id.tvSelectedSubCategory);
		tvSelectedPer = (TextView) findViewById(R.id.tvSelectedPer);
		
		llOpenAddStockScreen = (LinearLayout) findViewById(R.id.llOpenAddStockScreen);
		cbOpenAddStockScreen = (CheckBox) findViewById(R.id.cbOpenAddStockScreen);
		
		
		// Adding stock right after saving is only offered for new items
		if(isUdating)
			llOpenAddStockScreen.setVisibility(View.GONE);

		rlCategory = (RelativeLayout) findViewById(R.id.rlCategory);
		rlCategory.setOnClickListener(this);
		rlSubCategory = (RelativeLayout) findViewById(R.id.rlSubCategory);
		rlSubCategory.setOnClickListener(this);
		rlPer = (RelativeLayout) findViewById(R.id.rlPer);
		rlPer.setOnClickListener(this);

		tvSelectedCategory.setOnClickListener(this);
		tvSelectedSubCategory.setOnClickListener(this);
		tvSelectedPer.setOnClickListener(this);

		findViewById(R.id.imgBtnBack).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnSaveNew).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnDone).setOnClickListener(this);

		tvProfitMarginLabel
				.setText(getResources().getString(R.string.profitMargin)
						+ " (%)");
		// Percentage is the default margin mode for a new item; in edit mode the item is replaced
		// below, so the stored item's own flag applies instead.
		item.setProfitMarginInPercentage(true);
		rdGroupProfitMargin = (RadioGroup) findViewById(R.id.rdGroupProfit);
		if (isUdating) {
			// The form edits the list screen's selected Item object directly, so saveItem writes
			// onto that same instance.
			item = ProductListActivity.selectedItem;
			findViewById(R.id.btnSaveNew).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.tvTitle))
					.setText(getResources().getString(R.string.updateItem));
			// init() runs before the text watchers and the radio listener are attached, so filling
			// the fields does not trigger a sale-rate recalculation.
			init();
		} else {
			item.setCategoryId(selectedCategory.getId());
			item.setCategoryName(selectedCategory.getName());
			item.setSubCategoryId(selectedSubCategory.getId());
			item.setSubCategoryName(selectedSubCategory.getName());
		}

		double saleMargin =item.getProfitMargin();
		double saleRate = item.isProfitMarginInPercentage() ? Util.getValue2Digit(item.getPurchaseRate() + (item.getPurchaseRate() * saleMargin / 100)) : Util.getValue2Digit(item.getPurchaseRate() + saleMargin);
		// Unchecks auto calculate when there is nothing to derive from, or when the stored rate
		// does not match the derived one, so the listeners leave a hand-entered rate alone. For
		// example, purchase 100 with margin 20% derives 120; if the stored rate is 125, the box is
		// unchecked. This runs before the checkbox listener is attached, so no toast is shown.
		if (item.getPurchaseRate() == 0 || item.getProfitMargin() == 0 || saleRate != item.getRate()) {
			cbAutoCalculateRate.setChecked(false);
		}
		// Switching between percentage and amount mode changes the label and, under auto
		// calculate, re-derives the rate. Example: purchase 100, margin 20 gives 120 in % mode and
		// also 120 in amount mode (100 + 20); with margin 10, it gives 110 in both.
		rdGroupProfitMargin
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rdPercentage) {
							item.setProfitMarginInPercentage(true);
							tvProfitMarginLabel
									.setText(getResources().getString(
											R.string.profitMargin)
											+ " (%)");
						} else {
							item.setProfitMarginInPercentage(false);
							tvProfitMarginLabel.setText(getResources()
									.getString(R.string.profitMargin)
									+ " ("
									+ getResources().getString(
											R.string.rsSymbol) + ")");
						}
						
						// Purchase rate is re-read from the field here, while the margin comes
						// from the item, where the margin watcher keeps it current.
						item.setPurchaseRate(Util.getDouble(etPurchaseRate
								.getText().toString()));
						double saleMargin =item.getProfitMargin();

						// The mode and label change even when auto calculate is off; only the rate
						// recalculation is skipped.
						if(!cbAutoCalculateRate.isChecked())
							return;
							
						// check if purchaserate and profit margin is not 0,
						// then calculate SaleRate from it
						if (item.getPurchaseRate() != 0 && saleMargin != 0) {
							double saleRate = item
									.isProfitMarginInPercentage() ? Util
									.getValue2Digit(item.getPurchaseRate()
											+ (item.getPurchaseRate()
													* saleMargin / 100)) : Util
									.getValue2Digit(item.getPurchaseRate()
											+ saleMargin);
							item.setRate(saleRate);

							etRate.setText(Util.getValue2Digit(item.getRate())
									+ "");
						}
					}
				});

		// Keeps item.purchaseRate in step with every keystroke. With auto calculate on and a
		// non-zero margin, it also rewrites etRate. Example: typing 200 with a 10% margin sets the
		// rate to 220.
		etPurchaseRate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				item.setPurchaseRate(Util.getDouble(etPurchaseRate.getText()
						.toString()));
				double saleMargin =item.getProfitMargin();

				if(!cbAutoCalculateRate.isChecked())
					return;
				
				// check if profit margin is not 0, then
				// calculate SaleRate from it
				if (saleMargin != 0) {
					// Only the margin is checked for zero here. With a purchase rate of 0,
					// percentage mode yields 0, and amount mode yields the margin itself.
					double saleRate = item.isProfitMarginInPercentage() ? Util
							.getValue2Digit(item.getPurchaseRate()
									+ (item.getPurchaseRate() * saleMargin / 100))
							: Util.getValue2Digit(item.getPurchaseRate()
									+ saleMargin);
					item.setRate(saleRate);
					etRate.setText(Util.getValue2Digit(item.getRate()) + "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Mirrors the purchase-rate watcher for the margin field. The recalculation needs a
		// non-zero purchase rate, and a margin of 0 makes the rate equal the purchase rate.
		etProfitMargin.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				item.setProfitMargin(Util.getDouble(etProfitMargin.getText()
						.toString()));
				double saleMargin =item.getProfitMargin();
				
				if(!cbAutoCalculateRate.isChecked())
					return;

				// check if purchase rate is not 0, then
				// calculate SaleRate from it
				if (item.getPurchaseRate() != 0) {
					double saleRate = item.isProfitMarginInPercentage() ? Util
							.getValue2Digit(item.getPurchaseRate()
									+ (item.getPurchaseRate() * saleMargin / 100))
							: Util.getValue2Digit(item.getPurchaseRate()
									+ saleMargin);
					item.setRate(saleRate);
					etRate.setText(Util.getValue2Digit(item.getRate()) + "");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		
		
		// Checking the box re-reads both fields and applies the formula at once; unchecking it
		// changes nothing already shown.
		cbAutoCalculateRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				item.setProfitMargin(Util.getDouble(etProfitMargin.getText().toString()));
				item.setPurchaseRate(Util.getDouble(etPurchaseRate.getText().toString()));
				double saleMargin = item.getProfitMargin();

				Log.d(TAG, "purchaseRate"+item.getPurchaseRate()+" profit:"+saleMargin+" saleRate:"+0.0);

				// check if profit margin and purchase rate is not 0, then
				// calculate Sale Rate from it
				if (saleMargin != 0
						&& item.getPurchaseRate() != 0) {
					double saleRate = item.isProfitMarginInPercentage() ? Util
							.getValue2Digit(item.getPurchaseRate()
									+ (item.getPurchaseRate()
											* saleMargin / 100))
							: Util.getValue2Digit(item.getPurchaseRate()
									+ saleMargin);
					item.setRate(saleRate);
					etRate.setText(Util
							.getValue2Digit(item.getRate())
							+ "");
					Log.d(TAG, "purchaseRate"+item.getPurchaseRate()+" profit:"+saleMargin+" saleRate:"+saleRate+"");
				}
				else {
					// The box stays checked after this toast, so later edits to either field still
					// trigger a recalculation once both are non-zero.
					Toast.makeText(AddUpdateItemActivity.this, "Enter purchase rate and profit margin", Toast.LENGTH_LONG).show();
				}
			}
			}
		});
	}

	/**
	 * Copies the stored item into the form for edit mode. The SGST and IGST fields are left empty.
	 */
	private void init() {
		tvSelectedPer.setText(item.getPer());
		etName.setText(item.getName());
		etDesc.setText(item.getDescription());
		etRate.setText(item.getRate() + "");
		etDiscountRate.setText(Util.getValue2Digit(item.getDiscountRate()) + "");
		etVATRate.setText(Util.getValue2Digit(item.getVatRate()) + "");
		etAdditionalTaxRate.setText(Util.getValue2Digit(item
				.getAdditionalTaxRate()) + "");
		etHSNCode.setText(item.getHsnCode() + "");

		// CGST, SGST and IGST are summed into the single CGST field; saveItem stores that total
		// back as CGST and zeroes the other two. For example, 9 + 9 + 0 is shown and saved as CGST
		// 18.
		etCGSTRate.setText(Util.getValue2Digit((item.getcGSTRate()
				+ item.getsGSTRate() + item.getiGSTRate()))
				+ "");
		etProfitMargin.setText(Util.getValue2Digit(item.getProfitMargin()) + "");
		etPurchaseRate.setText(Util.getValue2Digit(item.getPurchaseRate()) + "");

		// Both radio buttons are set explicitly to match the item's flag, and the label is set by
		// hand because the group listener is not attached yet.
		RadioButton rdPercentage = (RadioButton) findViewById(R.id.rdPercentage);
		RadioButton rdAmount = (RadioButton) findViewById(R.id.rdAmount);
		if (item.isProfitMarginInPercentage()) {
			rdPercentage.setChecked(true);
			rdAmount.setChecked(false);
			tvProfitMarginLabel
					.setText(getResources().getString(R.string.profitMargin)
							+ " (%)");
		} else {
			rdPercentage.setChecked(false);
			rdAmount.setChecked(true);
			tvProfitMarginLabel.setText(getResources().getString(
					R.string.profitMargin)
					+ " ("
					+ getResources().getString(R.string.rsSymbol) + ")");
		}
	}

	@Override
	public void onClick(View v) {
		// hide the keyboard if shown
		// update item only if user has permission to update item
		switch (v.getId()) {
		// These taps only record selectedType; only the Per row opens a chooser.
		case R.id.rlCategory:
		case R.id.tvSelectedCategory:
			selectedType = CATEGORY;
			break;
		case R.id.rlSubCategory:
		case R.id.tvSelectedSubCategory:
			selectedType = SUB_CATEGORY;
			break;
		case R.id.rlPer:
		case R.id.tvSelectedPer:
			selectedType = PER;
			selectOptions();
			break;
		case R.id.btnCancel:
		case R.id.imgBtnBack:
			Util.hideSoftKeyboard(this);
			finish();
			break;
		case R.id.btnDone:
			Util.hideSoftKeyboard(this);
			// The update permission is checked only in edit mode; without it, the click returns
			// and nothing is saved.
			if (isUdating) {
				if (!Util.hasUserPermission(Util.getLoggedInUser()
						.getItem(), "update"))
					return;
			}
			saveItem();
			break;
		}
	}

	/**
	 * Offers the perOptions array. The chosen text becomes item.per, which validate() requires
	 * before any save.
	 */
	private void selectOptions() {
		final String[] perArr = getResources().getStringArray(R.array.perOptions);
		new CustomOptionsDialog(AddUpdateItemActivity.this, perArr,
				new OnCustomOptionSelectedListener() {

					@Override
					public void onOptionSelected(int position, String selectedValue) {
						item.setPer(selectedValue);
						tvSelectedPer.setText(selectedValue);
					}
				}).showCustomOptionsDialog();
	}
	
	private void reset() {
		item = new Item();

		tvSelectedPer.setText("");
		etName.setText("");
		etDesc.setText("");
		etRate.setText("");
		etProfitMargin.setText("");
		etPurchaseRate.setText("");
		etAdditionalTaxRate.setText("");
		etDiscountRate.setText("");
		etVATRate.setText("");
		etHSNCode.setText("");
		etCGSTRate.setText("");
		etSGSTRate.setText("");
		etIGSTRate.setText("");

		selectedType = -1;
	}

	/**
	 * set values to model object and save it
	 */
	private void saveItem() {
		// Every field is copied back here, so whatever etRate finally shows, typed or
		// auto-calculated, is the rate that gets saved. Category and subcategory are not touched;
		// they come from onCreate or from the edited item.
		item.setName(etName.getText().toString());
		item.setDescription(etDesc.getText().toString());
		item.setRate(Util.getDouble(etRate.getText().toString()));
		item.setDiscountRate(Util.getDouble(etDiscountRate.getText().toString()));
		item.setPurchaseRate(Util.getDouble(etPurchaseRate.getText().toString()));
		item.setProfitMargin(Util.getDouble(etProfitMargin.getText().toString()));
		item.setVatRate(Util.getDouble(etVATRate.getText().toString()));
		item.setAdditionalTaxRate(Util.getDouble(etAdditionalTaxRate.getText().toString()));
		item.setHsnCode(etHSNCode.getText().toString());
		item.setcGSTRate(Util.getDouble(etCGSTRate.getText().toString()));
		// SGST and IGST are forced to zero because the combined tax total was already stored as
		// CGST on the line above.
		item.setsGSTRate(0.0);
		item.setiGSTRate(0.0);


		// Validation runs after the copy, so a failed save leaves the typed values on the item and
		// the form stays open for correction.
		if (!validate()) {
			return;
		}

		
		if (Util.isAppTypeOnline()) {
			saveOnline();
		} else {
			saveInDB();
		}
	}

	/**
	 * Opens the data source, inserts or updates the item, then closes it before navigating away,
	 * so the connection is released on both branches.
	 */
	private void saveInDB() {
		// db operations 
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		if (!isUdating) {
			// insert new item in db
			Log.d(TAG, "+++item added newItem=>" + dataSource.createItem(item));
		} else {
			// update the existing item, insert it if the update fails
			try {
				// If the update throws, the item is inserted as a new row instead, so the edit is
				// still persisted.
				dataSource.updateItem(item);
			} catch (Exception e) {
				dataSource.createItem(item);
			}
			Log.d(TAG, "+++item updated newItem=>" + item);
		}
		
		dataSource.close();
		Log.d(TAG, "New Item added/updated successfully");
		// Only new items can jump to the stock screen, and that screen reads the item from the
		// static addedItem.
		if(!isUdating && cbOpenAddStockScreen.isChecked()){
			addedItem = item;
			Intent i = new Intent(getApplicationContext(), AddStockActivity.class);
			i.putExtra("fromItem", true);
			startActivity(i);
		}
		// Result code 1 lets the calling screen see that an item was saved; cancel and back finish
		// without setting it.
		setResult(1);
		finish();
	}

	/**
	 * Sends the item to the server and, on success, writes the server's copy into the local
	 * database. The progress dialog is non-cancelable, and every outcome path dismisses it.
	 */
	private void saveOnline() {
		// call rest service to add/update item
		final ProgressDialog dialog = new ProgressDialog(this);
		if(isUdating)
			dialog.setMessage("Updating...");
		else
			dialog.setMessage("Saving...");	
		dialog.setCancelable(false);
		dialog.show();

		List<Item> models = new ArrayList<>();
		models.add(item);

		// The single item is wrapped in a list because the mapping and the addItem endpoint both
		// work on lists, and each entity is tagged with Util.getRegId().
		List<ItemEntity> entities = ItemMapping.getItemEntitiesFromModels(models, Util.getRegId());

		final Activity activity = this;

		APIInterface apiService = APIClient.getInstance().create(APIInterface.class);

		// The same addItem call serves both create and update; the dialog text is the only thing
		// the mode changes here.
		Observable<GeneralResponse> itemObservable = apiService.addItem(entities);

		// The request runs on the IO scheduler and results arrive on the main thread, which the
		// dialog, toasts and finish() calls need.
		itemObservable.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<GeneralResponse>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Kept so onDestroy can cancel the request; otherwise onNext could call
						// finish() and show toasts on an activity that is already gone.
						saveDisposable = d;
					}

					@Override
					public void onNext(GeneralResponse response) {
						// Update UI with data
						dialog.dismiss();
						Log.d(TAG, "onNext status:" + response.getStatus() +
								" message:" + response.getMessage() +
								" data:" + response.getData());

						// The status is compared without regard to case. Any other status shows
						// the not-saved popup and keeps the screen open so the user can try again.
						if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
							// The response data is parsed as a JSON list of ItemEntity, meaning
							// the server's own version of the saved item.
							List<ItemEntity> entities = new Gson().fromJson(response.getData(), new TypeToken<List<ItemEntity>>() {
							}.getType());
							// Saving to db
							SyncDataUtil syncDataUtil = new SyncDataUtil(getApplicationContext(), Util.getRegId());
							// Stores the returned entities locally so the local database matches
							// what the server accepted.
							syncDataUtil.updateItemEntities(entities);
							if(isUdating)
								Toast.makeText(getApplicationContext(), "Updated successfully", Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
							if(!isUdating && cbOpenAddStockScreen.isChecked()) {
								// Unlike the offline path, the stock screen gets the first item
								// mapped back from the server's reply rather than the local form
								// object.
								addedItem = ItemMapping.getItemModelFromEntity(entities).get(0);
								Intent i = new Intent(getApplicationContext(), AddStockActivity.class);
								i.putExtra("fromItem", true);
								startActivity(i);
							}
							setResult(1);
							finish();

						} else {
							Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
						}
					}

					@Override
					public void onError(Throwable e) {
						dialog.dismiss();
						e.printStackTrace();
						// IOException covers network failures and gets the internet-error message;
						// any other error reports that the item was not saved.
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
	
	/**
	 * Checks name first and per second, and shows an error only for the first failure; the other
	 * fields are not checked here.
	 */
	private boolean validate() {
		Validation validation = new Validation();
		if(!validation.validateString(item.getName())) {
			validation.showError(this, this.getString(R.string.itemName));
			return false;
		}
		if(!validation.validateString(item.getPer())) {
			validation.showErrorSelect(this, this.getString(R.string.per));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Disposing stops a pending save from delivering results after the activity is destroyed;
		// it is skipped when nothing was subscribed or the stream already ended.
		if (saveDisposable != null && !saveDisposable.isDisposed()) {
			saveDisposable.dispose();
		}
		super.onDestroy();
	}
}
