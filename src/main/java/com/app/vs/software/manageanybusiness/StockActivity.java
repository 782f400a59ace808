/*
 * Shows the stock list and lets the user filter it by a name prefix or by a picked item. A row
 * click either opens the stock record for editing or, when the screen was started for a result,
 * adds that stock line to a sale. In offline mode rows come straight from the local database. In
 * online mode stock is fetched from the web API, written into the local database, and then read
 * back through the same offline loader. The rows are held three ways: list holds ItemStock models,
 * originalValues wraps each one in a map under the key "ItemEntity", and searchResults is the
 * filtered subset the adapter draws.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.ItemStockEntity;
import com.app.vs.software.manageanybusiness.mapping.ItemStockMapping;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.SubCategory;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;
import com.app.vs.software.manageanybusiness.sale.UpdateNewSaleActivity;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StockActivity extends ListActivity implements
		View.OnClickListener {
	private static final String TAG = "StockActivity";
	/**
	 * Request codes for the two child screens; onActivityResult reloads the list only when either
	 * screen returns result code 1.
	 */
	protected static final int REQUEST_CODE_UPDATE_STOCK = 1;
	private static final int REQUEST_CODE_ADD_STOCK = 2;
	ListView lvItemList;
	/**
	 * Every stock row wrapped in a map under "ItemEntity"; the search filter always reads from
	 * this full set.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	/**
	 * Rows currently shown. The search box clears and refills this same list in place, so the
	 * adapter keeps seeing it without being rebound.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	MyDataSource dataSource;
	MyAdapterItemList adapterItems;
	TextView tvSelectedCategory, tvSelectedSubCategory, tvSelectedItemName;

	Category selectedCategory;
	SubCategory selectedSubCategory;
	Item selectedItem;

	TextView tvTotalQty;
	/**
	 * Set from the "NeedResult" extra; when true, a row click adds the stock line to a sale
	 * instead of opening the stock editor.
	 */
	boolean isNeedResult = false;
	/**
	 * Chooses whether a picked line goes to UpdateNewSaleActivity.listItems or to
	 * NewSaleActivity.listItems.
	 */
	private boolean isFromUpdateNewSale;
	private boolean isIGST;
	ArrayList<Category> listCategory = new ArrayList<Category>();
	ArrayList<SubCategory> listSubCategory = new ArrayList<SubCategory>();
	ArrayList<Item> listItem = new ArrayList<Item>();
	/**
	 * ItemStock models behind the current rows; each refresh reloads them from the database.
	 */
	ArrayList<ItemStock> list = new ArrayList<ItemStock>();
	/**
	 * Stock records already entered in the check dialog; reset each time that dialog opens.
	 */
	ArrayList<ItemStock> checklist = new ArrayList<ItemStock>();
	/**
	 * Sale line under construction: it is built on a row click and completed by the quantity
	 * dialog.
	 */
	ItemSale newSale = new ItemSale();
	/**
	 * Stock row clicked last; takeWeight reads its unit and available quantity.
	 */
	protected ItemStock selectedItemStock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock);

		isNeedResult = getIntent().getBooleanExtra("NeedResult", false);
		isFromUpdateNewSale = getIntent().getBooleanExtra("fromUpdateNewSale", false);
		isIGST = getIntent().getBooleanExtra("isIGST", false);
		originalValues = new ArrayList<HashMap<String, Object>>();

		dataSource = new MyDataSource(this);
		listCategory = (ArrayList<Category>) dataSource
				.getAllActiveCategory();
		listSubCategory = (ArrayList<SubCategory>) dataSource
				.getAllSubCategory();
		listItem = (ArrayList<Item>) dataSource.getAllItem();

		// Online mode starts with an empty list that the server call at the end of onCreate fills.
		// Offline mode shows the rows with non-zero stock at once, sorted by ItemStock's natural
		// order.
		if (Util.isAppTypeOnline()) {
			list = new ArrayList<>();
		} else {
			list = (ArrayList<ItemStock>) dataSource
					.getAllItemStockNotZeroStock();
			Log.d(TAG, "ItemStock list=>" + list);
			Collections.sort(list);
		}

		lvItemList = (ListView) findViewById(android.R.id.list);
		tvSelectedCategory = (TextView) findViewById(R.id.tvSelectedCategory);
		tvSelectedSubCategory = (TextView) findViewById(R.id.tvSelectedSubCategory);
		tvSelectedItemName = (TextView) findViewById(R.id.tvSelectedItemName);
		tvTotalQty = (TextView) findViewById(R.id.tvTotalQty);

		((RelativeLayout) findViewById(R.id.rlSelectCategory))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rlSelectSubCategory))
				.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rlSelectItemName))
				.setOnClickListener(this);
		findViewById(R.id.imgBtnBack).setOnClickListener(this);
		findViewById(R.id.btnCheck).setOnClickListener(this);

		ImageButton imgBtnAdd = (ImageButton)findViewById(R.id.imgBtnAdd);
		imgBtnAdd.setOnClickListener(this);
		// Hides the add button when the logged-in user's stock permission lacks "create".
		if(!Util.hasUserPermission(Util.getLoggedInUser().getStock(), "create",false)){
			imgBtnAdd.setVisibility(View.GONE);
		}

		lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row is looked up in searchResults, so the position counts within the
				// filtered list, not the full one.
				selectedItemStock = (ItemStock) searchResults.get(position).get("ItemEntity");
				if(isNeedResult){
					newSale = new ItemSale();
					newSale.setIGST(isIGST);
					// Exceptions while the sale line is filled are printed and ignored, and the
					// flow continues with whatever fields were already set.
					try {
						newSale.setContext(StockActivity.this);
						Log.d(TAG,"++++item:"+selectedItemStock);
						newSale.setItemSaleByItemStock(selectedItemStock);
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.d(TAG,"++++newSale:"+newSale);

					// Rejects a stock line whose purchase ID already appears in the target sale
					// list, compared ignoring case, so an existing "P10" blocks a new "p10".
					// Entries with a null purchase ID never match.
					for(int i=0;i<(isFromUpdateNewSale ? UpdateNewSaleActivity.listItems.size() : NewSaleActivity.listItems.size());i++){
						if(isFromUpdateNewSale){
							if(UpdateNewSaleActivity.listItems.get(i).getItemPurchaseID() != null && UpdateNewSaleActivity.listItems.get(i).getItemPurchaseID().equalsIgnoreCase(newSale.getItemPurchaseID())){
								Toast.makeText(getApplicationContext(), "This item is already added", Toast.LENGTH_LONG).show();
								return;
							}
						}else{
							if(NewSaleActivity.listItems.get(i).getItemPurchaseID() != null && NewSaleActivity.listItems.get(i).getItemPurchaseID().equalsIgnoreCase(newSale.getItemPurchaseID())){
								Toast.makeText(getApplicationContext(), "This item is already added", Toast.LENGTH_LONG).show();
								return;
							}
						}
					}

					takeWeight();
				}else{
					// Without update permission the click does nothing. Otherwise the record is
					// handed to UpdateStockActivity through its static field before that screen
					// starts.
					if(!Util.hasUserPermission(Util.getLoggedInUser().getStock(), "update"))
					{
						return;
					}
					UpdateStockActivity.itemStock = (ItemStock) searchResults.get(position).get("ItemEntity");
					Intent i = new Intent(getApplicationContext(),UpdateStockActivity.class);
					startActivityForResult(i, REQUEST_CODE_UPDATE_STOCK);
				}
			}
		});

		// Reloads list from the database, either for the selected item or as all non-zero rows,
		// rebinds the adapter and shows the summed quantity.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(selectedItem == null){
					list = (ArrayList<ItemStock>) dataSource.getAllItemStockNotZeroStock();
				}else
				{
					list = (ArrayList<ItemStock>) dataSource.getAllItemStockByItemID(selectedItem.getId());
				}
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				double qty = 0;
				for (int i = 0; i < list.size(); i++) {
					qty += list.get(i).getQty();
				}
				tvTotalQty.setText(Util.getQtyString(qty));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		final EditText searchBox = (EditText) findViewById(R.id.searchBox);
		// Wraps each stock model in a map so that the rows share one shape with the search filter.
		for (int i = 0, size = list.size(); i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemEntity", list.get(i));
			originalValues.add(map);
		}
		// A separate copy, so filtering searchResults never removes entries from originalValues.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapterItems = new MyAdapterItemList(this,
				R.layout.stock_item_list_row, searchResults);
		lvItemList.setAdapter(adapterItems);

		searchBox.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matches the item name by prefix, ignoring case. The key "ri" keeps "Rice"
				// because its first two characters "Ri" equal the key, and drops "Oil". Names
				// shorter than the key are skipped, and an empty key keeps every row.
				String key = searchBox.getText().toString();
				int textlength = key.length();
				searchResults.clear();
				for (int i = 0; i < originalValues.size(); i++) {
					ItemStock item = (ItemStock) originalValues.get(i).get("ItemEntity");
					String itemName = item.getItemName();

					if (textlength <= itemName.length()) {
						if (key.equalsIgnoreCase((String) itemName.subSequence(
								0, textlength))) {
							searchResults.add(originalValues.get(i));
						}
					}
				}
				adapterItems.notifyDataSetChanged();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});

		// Started last, after the adapter exists, because the fetch ends by rebinding
		// adapterItems.
		if (Util.isAppTypeOnline()) {
			getAllListOnline();
		}
	}

	/**
	 * Asks for the quantity of selectedItemStock to sell, showing its unit and the amount
	 * available.
	 */
	private void takeWeight() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_weight_qty);
		Button btnAdd = (Button) dialog.findViewById(R.id.btnAdd);
		final EditText etQty = (EditText) dialog.findViewById(R.id.etQty);
		final TextView tvPer = (TextView) dialog.findViewById(R.id.tvPer);
		final TextView tvAvailableStock = (TextView) dialog.findViewById(R.id.tvAvailableStock);
		tvPer.setText(selectedItemStock.getPer());
		tvAvailableStock.setText("Available stock : " + Util.getQtyString(selectedItemStock.getQty())+ " " + selectedItemStock.getPer());


		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String saleQty = etQty.getText().toString();
					// Empty input is refused with a message and the dialog stays open.
					if(saleQty == null || saleQty.length() < 1){
						Toast.makeText(getApplicationContext(),
								getString(R.string.errorMsg) + " "
										+ getString(R.string.qty),
								Toast.LENGTH_LONG).show();
						return;
					}

					double qty = Util.getDouble(saleQty);

					// Only quantities above the stock are refused: with 5 in stock, 5 is accepted
					// and 5.5 is not.
					if(qty > selectedItemStock.getQty()){
						Toast.makeText(getApplicationContext(),
								"Entered Qty is more than stock.",
								Toast.LENGTH_LONG).show();
						return;
					}

					// The line is appended to the static list of the sale screen chosen by
					// isFromUpdateNewSale. Result code 1 then tells the caller that a line was
					// added.
					newSale.setQty(qty);
					if(isFromUpdateNewSale){
						UpdateNewSaleActivity.listItems.add(newSale);
					}else{
						NewSaleActivity.listItems.add(newSale);
					}
					dialog.dismiss();
					setResult(1);
					finish();
				} catch (NumberFormatException e) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.errorMsg) + " "
									+ getString(R.string.weight1),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before every click action, including the ones that open dialogs.
		Util.hideSoftKeyboard(this);
		switch (v.getId()) {
		case R.id.imgBtnAdd:
			Intent i = new Intent(getApplicationContext(),AddStockActivity.class);
			startActivityForResult(i, REQUEST_CODE_ADD_STOCK);
			break;
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.rlSelectCategory:
			selectCategory();
			break;
		case R.id.rlSelectSubCategory:
			selectSubCategory();
			break;
		case R.id.rlSelectItemName:
			selectItem();
			break;
		case R.id.btnCheck:
			checkItemStock();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a dialog where stock IDs are entered one at a time; each record found is listed with
	 * an in-stock or out-of-stock status.
	 */
	private void checkItemStock() {
		// A fresh list for each dialog, so IDs checked in an earlier dialog do not carry over.
		checklist = new ArrayList<ItemStock>();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_check_stock);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		final CustomDialogCheckItemAdapter adapter = new CustomDialogCheckItemAdapter();
		lvDialog.setAdapter(adapter);

		Button btnAdd = (Button) dialog.findViewById(R.id.btnAdd);
		final EditText etName = (EditText) dialog.findViewById(R.id.etName);

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = etName.getText().toString();
				if(id == null){
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.errorMsg) + " "
									+ getString(R.string.itemId),
							Toast.LENGTH_LONG).show();
					return;
				}

				// An ID that is already in the list is refused, compared ignoring case.
				for(int i=0;i<checklist.size();i++){
					if(checklist.get(i).getId().equalsIgnoreCase(id)){

						Toast.makeText(
								getApplicationContext(),
								"This item id is already checked.",
								Toast.LENGTH_LONG).show();
						return;

					}
				}

				// An ID with no stock record shows an error and is not added.
				ItemStock item = dataSource.getItemStockByID(id);
				if(item == null){
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.errorMsg) + " "
									+ getString(R.string.itemId),
							Toast.LENGTH_LONG).show();
					return;
				};

				checklist.add(item);
				adapter.notifyDataSetChanged();
				adapter.resetItems();
				etName.setText("");
			}
		});

		dialog.show();
	}

	/**
	 * Picking a category clears the subcategory and item choices, reloads both picker lists for
	 * that category, and refreshes the stock. The stock query depends only on selectedItem, which
	 * is cleared here, so the refresh shows all non-zero stock.
	 */
	private void selectCategory() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		lvDialog.setAdapter(new CustomDialogCategoryAdapter());
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectedCategory = listCategory.get(position);
				tvSelectedCategory.setText(selectedCategory.getName());
				tvSelectedSubCategory.setText("");
				tvSelectedItemName.setText("");
				selectedSubCategory = null;
				selectedItem = null;

				listSubCategory = (ArrayList<SubCategory>) dataSource
						.getSubCategoriesForCategory(selectedCategory.getId());
				listItem = (ArrayList<Item>) dataSource
						.getAllItemsForCategory(selectedCategory.getId());

				setStockList();

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Picking a subcategory clears the item choice and limits the item picker to that subcategory
	 * before the stock is refreshed.
	 */
	private void selectSubCategory() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		lvDialog.setAdapter(new CustomDialogSubCategoryAdapter());
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Until a category is picked, listSubCategory holds every subcategory; the
				// position indexes whichever list the picker showed.
				selectedSubCategory = listSubCategory.get(position);
				tvSelectedSubCategory.setText(selectedSubCategory.getName());
				tvSelectedItemName.setText("");
				selectedItem = null;
				listItem = (ArrayList<Item>) dataSource
						.getAllItemsForSubcategory(selectedSubCategory.getId());
				setStockList();

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Picking an item narrows the stock list to that item's records.
	 */
	private void selectItem() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		lvDialog.setAdapter(new CustomDialogItemCategoryAdapter());
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectedItem = listItem.get(position);
				tvSelectedItemName.setText(selectedItem.getName());

				setStockList();

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Loads stock rows off the UI thread and publishes them on it. doInBackground queries the
	 * database, wraps the rows and sums the quantities into the task's own fields. onPostExecute
	 * then moves them into originalValues and rebinds the adapter.
	 */
	@SuppressWarnings("unchecked")
	private void getListOffLine(final ArrayList<ItemStock> list) {
		new AsyncTask<Void, Void, Void>() {
			double totalQty = 0;
			double totalGrWt = 0;
			ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

			@Override
			protected Void doInBackground(Void... params) {
				// With no selected item, every row with non-zero stock is loaded; with a selected
				// item, only that item's rows are loaded.
				if (selectedItem == null) {
					StockActivity.this.list = (ArrayList<ItemStock>) dataSource
							.getAllItemStockNotZeroStock();
				} else {
					StockActivity.this.list = (ArrayList<ItemStock>) dataSource.getAllItemStockStockByItemID(selectedItem.getId());
				}
				for (int i = 0, size = StockActivity.this.list.size(); i < size; i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("ItemEntity", StockActivity.this.list.get(i));
					rows.add(map);
				}

				// Quantities of 2.5 and 4 give a total of 6.5.
				for (int i = 0; i < StockActivity.this.list.size(); i++) {
					totalQty += StockActivity.this.list.get(i).getQty();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// originalValues is filled in place so the search box keeps filtering the same
				// list. searchResults is replaced, so resetItems has to follow to rebind the
				// adapter.
				originalValues.clear();
				originalValues.addAll(rows);
				searchResults = new ArrayList<HashMap<String, Object>>(
						originalValues);
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				tvTotalQty.setText(Util.getQtyString(totalQty));
			}

		}.execute();
	}

	/**
	 * Both child screens report a change with result code 1. Online mode then fetches again from
	 * the server, while offline mode reloads the non-zero stock, rebuilds the rows and rebinds the
	 * adapter. Any other code leaves the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("onActivityResult requestCode=" + requestCode
				+ " resultCode=" + resultCode);
		if (requestCode == REQUEST_CODE_UPDATE_STOCK && resultCode == 1) {
			if (Util.isAppTypeOnline()) {
				getAllListOnline();
			} else {
				list = (ArrayList<ItemStock>) dataSource.getAllItemStockNotZeroStock();
				// recreateList replaces searchResults, so resetItems has to run after it.
				recreateList();
				adapterItems.resetItems();
			}
		} else if (requestCode == REQUEST_CODE_ADD_STOCK && resultCode == 1) {
			if (Util.isAppTypeOnline()) {
				getAllListOnline();
			} else {
				list = (ArrayList<ItemStock>) dataSource.getAllItemStockNotZeroStock();
				recreateList();
				adapterItems.resetItems();
			}
		}
	}

	/**
	 * Rebuilds originalValues from list and shows every row. A prefix already typed in the search
	 * box is not applied again until the text changes.
	 */
	private void recreateList() {
		originalValues.clear();
		searchResults.clear();
		for (int i = 0, size = list.size(); i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemEntity", list.get(i));
			originalValues.add(map);
		}
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
	}

	/**
	 * Sends a refresh either to the server fetch or to the local database, depending on the app
	 * mode.
	 */
	private void setStockList() {
		if (Util.isAppTypeOnline()) {
			getAllListOnline();
		} else {
			getListOffLine(null);
		}
	}

	/**
	 * Fetches stock for the registration ID from the web API. The progress dialog cannot be
	 * cancelled, so the user waits until a response or an error arrives.
	 */
	private void getAllListOnline() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Getting Stock...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		GeneralRequest requestObject = new GeneralRequest();
		requestObject.setRegId(Util.getRegId());

		// The request runs on an IO thread and its callbacks run on the main thread, as set where
		// the observer subscribes below.
		APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
		Observable<GeneralResponse> observable = apiInterface.getItemStock(requestObject);

		Observer<GeneralResponse> itemStockSyncObserver = new Observer<GeneralResponse>() {
			@Override
			public void onSubscribe(Disposable disposable) {
			}

			@Override
			public void onNext(GeneralResponse generalResponse) {
				Log.d(TAG, "onNext status:" + generalResponse.getStatus()
						+ " message:" + generalResponse.getMessage() + " data:"
						+ generalResponse.getData());
				// On success, the data string is parsed as a JSON array of ItemStockEntity and
				// mapped to models.
				if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {

					java.lang.reflect.Type listType = new TypeToken<List<ItemStockEntity>>() {
					}.getType();
					Gson gson = new Gson();
					List<ItemStockEntity> listItemStockEntity = gson.fromJson(generalResponse.getData(), listType);
					list = (ArrayList<ItemStock>) ItemStockMapping.getItemStockModelFromEntity(listItemStockEntity);

					ItemStock existingItemStock;
					// Writes each received record into the local database. A record is matched
					// first by its stock ID and then by its item IDs. A match is updated under the
					// local ID; otherwise the record is inserted with its ID set to null.
					dataSource.open();
					//create and update local db
					for (ItemStock updatedItemStock : ItemStockMapping.getItemStockModelFromEntity(listItemStockEntity)) {
						if(updatedItemStock.getId() != null) {
							existingItemStock = dataSource.getItemStockByID(updatedItemStock.getId());
						}else{
							existingItemStock = null;
						}
						if(existingItemStock == null) existingItemStock = dataSource.getItemStockByItemID(updatedItemStock.getItemId(),updatedItemStock.getItemIdNew());

						if (existingItemStock == null) {
							if(updatedItemStock.getId() != null) updatedItemStock.setId(null);
							dataSource.createItemStock(updatedItemStock);
						} else {
							// The received values are written under the matched record's local ID.
							updatedItemStock.setId(existingItemStock.getId());
							dataSource.updateItemStock(updatedItemStock);
						}
					}
					dataSource.close();
					progressDialog.dismiss();
					// The list shown is then read back from the local database, so online and
					// offline modes share one display path.
					getListOffLine(null);
				} else {
					progressDialog.dismiss();
					Util.displayPopup(StockActivity.this,getString(R.string.error_title),"Not able to get stock. Please try again.");
				}

			}

			@Override
			public void onError(Throwable e) {
				progressDialog.dismiss();
				e.printStackTrace();
				// An IOException is treated as a connection failure with its own message; any
				// other error gets the generic message.
				if (e instanceof IOException) {
					Util.displayPopup(StockActivity.this,getString(R.string.error_title),getString(R.string.error_msg_internet_error));
				} else {
					Util.displayPopup(StockActivity.this,getString(R.string.error_title),"Not able to get stock. Please try again.");
				}
			}

			@Override
			public void onComplete() {
			}
		};

		observable.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(itemStockSyncObserver);


	}

	/**
	 * Lists the stock records checked in the dialog; getItem and getItemId both return the
	 * position.
	 */
	public class CustomDialogCheckItemAdapter extends BaseAdapter {

		public void resetItems() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return checklist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View row = View.inflate(StockActivity.this,
					R.layout.custom_dialog_check_stock_row, null);

			TextView tvSeq = (TextView) row.findViewById(R.id.tvSeq);
			tvSeq.setText(""+(arg0+1));
			tvSeq.setFocusable(false);

			TextView tvItemID = (TextView) row.findViewById(R.id.tvItemID);
			tvItemID.setText(checklist.get(arg0).getId());
			tvItemID.setFocusable(false);

			TextView tvItemStatus = (TextView) row.findViewById(R.id.tvItemStatus);
			tvItemStatus.setFocusable(false);
			// A quantity above zero counts as in stock; zero or a negative quantity counts as out
			// of stock.
			if(checklist.get(arg0).getQty() > 0){
				tvItemStatus.setText(getResources().getString(R.string.inStock));
				tvItemStatus.setTextColor(getResources().getColor(R.color.fullyPaid));
			}else{
				tvItemStatus.setText(getResources().getString(R.string.outOfStock));
				tvItemStatus.setTextColor(getResources().getColor(R.color.unPaid));
			}
			return row;
		}
	}

	/**
	 * Adapter for the stock list. getCount reads rows while getView reads searchResults, so
	 * both must refer to the same list. The constructor receives searchResults, and resetItems
	 * rebinds after each replacement.
	 */
	public class MyAdapterItemList extends ArrayAdapter<HashMap<String, Object>> {
		ArrayList<HashMap<String, Object>> rows;
		/**
		 * Holder for the row being bound. A reused row carries its holder in the view tag, so
		 * findViewById runs only when a row is first inflated.
		 */
		ViewHolder viewHolder;

		public void resetItems() {
			rows = searchResults;
			notifyDataSetChanged();
		}

		public MyAdapterItemList(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> rows) {
			super(context, textViewResourceId, rows);
			this.rows = rows;
		}

		public int getCount() {
			return rows.size();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View rowView = v;
			if (rowView == null) {
				rowView = View.inflate(StockActivity.this,
						R.layout.stock_item_list_row, null);
				viewHolder = new ViewHolder();

				viewHolder.tvSeq = (TextView) rowView
						.findViewById(R.id.tvLabelSeq);
				viewHolder.tvSeq.setFocusable(false);

				viewHolder.tvItemID = (TextView) rowView
						.findViewById(R.id.tvLabelItemID);
				viewHolder.tvItemID.setFocusable(false);

				viewHolder.tvItemName = (TextView) rowView
						.findViewById(R.id.tvLabelItemName);
				viewHolder.tvItemName.setFocusable(false);

				viewHolder.tvQty = (TextView) rowView
						.findViewById(R.id.tvLabelQty);
				viewHolder.tvQty.setFocusable(false);

				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}

			// Sequence numbers follow the filtered position, so the rows renumber as the search
			// narrows the list.
			ItemStock itemStock = (ItemStock) searchResults.get(position)
					.get("ItemEntity");

			viewHolder.tvSeq.setText(""+(position+1));

			viewHolder.tvItemID.setText(itemStock.getId());
			viewHolder.tvItemName.setText(itemStock.getItemName());
			viewHolder.tvQty.setText(Util.getQtyString(itemStock.getQty()));
			// The ID field ends up showing the stock value, quantity times rate rounded to two
			// digits: 3 at a rate of 12.5 gives 37.5 before money formatting.
			viewHolder.tvItemID.setText(Util.getRsString(Util.getValue2Digit(itemStock.getQty() * itemStock.getRate())));
			return rowView;
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView tvItemID, tvItemName, tvQty, tvSeq;
		}
	}

	/**
	 * Picker rows for categories, drawn from listCategory; their positions match the indexes that
	 * selectCategory reads.
	 */
	public class CustomDialogCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listCategory.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View row = View.inflate(StockActivity.this,
					R.layout.custom_dialog_row, null);
			TextView tvTitle = (TextView) row
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(listCategory.get(arg0).getName());
			tvTitle.setFocusable(false);
			return row;
		}
	}

	/**
	 * Picker rows drawn from listSubCategory; their positions match the indexes that
	 * selectSubCategory reads.
	 */
	public class CustomDialogSubCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listSubCategory.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View row = View.inflate(StockActivity.this,
					R.layout.custom_dialog_row, null);
			TextView tvTitle = (TextView) row
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(listSubCategory.get(arg0).getName());
			tvTitle.setFocusable(false);
			return row;
		}
	}

	/**
	 * Picker rows drawn from listItem; their positions match the indexes that selectItem reads.
	 */
	public class CustomDialogItemCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View row = View.inflate(StockActivity.this,
					R.layout.custom_dialog_row, null);
			TextView tvTitle = (TextView) row
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(listItem.get(arg0).getName());
			tvTitle.setFocusable(false);
			return row;
		}
	}
}
