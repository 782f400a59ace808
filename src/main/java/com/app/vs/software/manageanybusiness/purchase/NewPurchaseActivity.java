/*
 * Builds a new purchase bill on an Android screen: the user picks a party, bill and due dates, and
 * items, and each change is folded into the static newPurchase and listItems, which the list
 * adapter reads directly. Returns from the party or item screens, row deletes and charge edits
 * recompute the totals, mostly through setTotal. Whether GST or VAT applies is decided from the
 * bill date, and moving the date across that line clears any items already added. Done runs
 * validate, then saves either to the local database or through the web API; both paths then open
 * PaymentDetailsActivity and finish.
 */
package com.app.vs.software.manageanybusiness.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewPurchaseEntity;
import com.app.vs.software.manageanybusiness.mapping.PurchaseMapping;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.SyncDataUtil;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Every button is handled in onClick, and results from the party and item screens arrive in
 * onActivityResult, matched by the three request codes declared below.
 */
public class NewPurchaseActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NewPurchaseActivity";
	/**
	 * Static, so it outlives any one instance of the screen; onCreate replaces it with a fresh
	 * object so a previous bill's values do not carry over.
	 */
	public static NewPurchase newPurchase = new NewPurchase();
	/**
	 * Items of the bill being built. The adapter holds no copy and reads this field on every call,
	 * so assigning a new list (as Cancel and both save paths do) is enough for it to show the new
	 * contents after notifyDataSetChanged.
	 */
	public static ArrayList<ItemPurchase> listItems = new ArrayList<>();
	/**
	 * Set to the tapped row before the item screen opens in update mode, so the row being edited
	 * is known across the startActivityForResult round trip.
	 */
	public static int itemUpdatePosition = 0;

	EditText etBillDate, etDueDate, etBillNumber, etDocNumber, etCharges, etDiscount;
	TextView tvGSTPerc, tvSelectedParty, tvNetAmount, tvTotalAmount, tvGrWeight, tvTotalTax, tvVATLabel,
			tvAdditionalTax, tvVATAmount;
	CheckBox cbVAT;
	ListView lvItemList;
	/**
	 * Tell apart the three screens started for a result; onActivityResult branches on these
	 * values.
	 */
	public final int REQUEST_CODE_SELECT_PARTY = 1, REQUEST_CODE_SELECT_ITEM = 2,
			REQUEST_CODE_UPDATE_ITEM = 3;
	MyAdapterItemList adapterItems;
	ItemPurchase addedItem;
	Party party;
	/**
	 * Shared between onClick and datePickerListener: set just before the picker opens, so the
	 * chosen date is routed either to billDateChanged or to the due date.
	 */
	boolean isBillDate = false;
	/**
	 * True when GST rather than VAT applies to the current bill date. It selects the rate label,
	 * which item tax amounts setTotal sums, and which rate each list row shows.
	 */
	private boolean isGST;
	/**
	 * Derived from the selected party's address by Util.isIGST and passed to the item screen; it
	 * stays false until a party is picked.
	 */
	private boolean isIGST;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_purchase_screen);

		// Fresh objects are needed here because the static fields survive from an earlier visit to
		// this screen.
		newPurchase = new NewPurchase();
		listItems = new ArrayList();
		MyDataSource source = new MyDataSource(this);
		source.open();
		// Existing purchases, all of them and those within a fixed date range, are loaded only to
		// be logged; nothing else in this method uses them.
		List list = source.getAllNewPurchase();
		List betweenData = source
				.getAllNewPurchaseBetweenDate(Util.getDateValue("25/08/2013"), Util
						.getDateValue("17/11/2013"));
		source.close();
		Log.d(TAG, "Purchase list: size=" + list.size() + "  list= " + list);
		Log.d(TAG, "Purchase list between date: size=" + betweenData.size() + "  list= " + betweenData);

		lvItemList = (ListView) findViewById(R.id.lvItems);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);

		Button cancel = (Button) findViewById(R.id.btnCancel);
		cancel.setOnClickListener(this);

		Button save = (Button) findViewById(R.id.btnSaveNew);
		save.setVisibility(View.INVISIBLE);

		Button done = (Button) findViewById(R.id.btnDone);
		done.setOnClickListener(this);

		ImageButton imgBtnAddItems = (ImageButton) findViewById(R.id.imgBtnAddItems);
		imgBtnAddItems.setOnClickListener(this);

		ImageButton imgBtnBillDate = (ImageButton) findViewById(R.id.imgBtnBillDate);
		imgBtnBillDate.setOnClickListener(this);

		ImageButton imgBtnDueDate = (ImageButton) findViewById(R.id.imgBtnDueDate);
		imgBtnDueDate.setOnClickListener(this);

		RelativeLayout rlSelectParty = (RelativeLayout) findViewById(R.id.rlSelectParty);
		rlSelectParty.setOnClickListener(this);

		etBillNumber = (EditText) findViewById(R.id.etBillNumber);
		etBillDate = (EditText) findViewById(R.id.etBillDate);
		etDocNumber = (EditText) findViewById(R.id.etDocNumber);
		etDueDate = (EditText) findViewById(R.id.etDueDate);
		etCharges = (EditText) findViewById(R.id.etCharges);
		etDiscount = (EditText) findViewById(R.id.etDiscount);
		tvAdditionalTax = (TextView) findViewById(R.id.tvAdditionalTaxAmount);
		tvVATAmount = (TextView) findViewById(R.id.tvVatAmount);

		// default values
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// The due-date preference is stored as a string and parsed to an int, with "4" used when
		// it has never been set; Util.getDueDateValue turns it into the due date that is both
		// shown and stored.
		int dueDateType = Integer.parseInt(prefs.getString("dueDateType", "4"));
		etDueDate.setText(Util.getDateString(Util.getDueDateValue(dueDateType)));
		newPurchase.setDueDate(Util.getDueDateValue(dueDateType));

		etBillDate.setText(Util.getTodayDateString());
		newPurchase.setBillDate(Util.getTodayDateValue());

		// The tax regime follows today's date because the bill date starts as today;
		// billDateChanged evaluates it again when the user picks another date.
		isGST = Util.isGSTApplicable(Util.getTodayDateValue());
		tvGSTPerc = (TextView) findViewById(R.id.tvLabelPer);

		if (isGST) {
			tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
		} else {
			tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
		}

		tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
		tvGrWeight = (TextView) findViewById(R.id.tvGrWeight);

		tvNetAmount = (TextView) findViewById(R.id.tvNetAmount);
		tvTotalTax = (TextView) findViewById(R.id.tvVATValue);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmountValue);

		tvVATLabel = (TextView) findViewById(R.id.tvVATLabel);

		// charges edit text change listener
		etCharges.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The charge text goes through Util.getDouble. The total is then rebuilt from the
				// stored net and tax totals plus the new charges, so the item loop in setTotal
				// does not rerun on every keystroke.
				newPurchase.setCharges(Util.getDouble(etCharges.getText().toString()));

				newPurchase.setTotalAmount(newPurchase.getTotalNetAmount() + newPurchase
						.getTotalTaxAmount() + newPurchase.getCharges());
				// The round-off difference is taken from the unrounded total before the total is
				// replaced by its rounded value. Swapping these two lines would compute the
				// difference from an amount that is already rounded.
				newPurchase.setRoundOff(Util.getRoundOffDiff(newPurchase.getTotalAmount()));
				newPurchase.setTotalAmount((Util.roundOffToInt(newPurchase.getTotalAmount())));
				tvTotalAmount.setText(Util.getRsString(newPurchase.getTotalAmount()));
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});

		// Creation time is stamped in epoch milliseconds when the screen opens, not when the bill
		// is saved.
		newPurchase.setCreateDate(new Date().getTime());

		// item list item click listener
		lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Tapping a row opens a small menu whose rows come from CustomDialogAdapter; the
				// selected index maps to those titles in order.
				final Dialog dialog = new Dialog(NewPurchaseActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_dialog);

				ListView listD = (ListView) dialog.findViewById(R.id.lvDialog);
				CustomDialogAdapter adapterD = new CustomDialogAdapter();

				listD.setAdapter(adapterD);

				listD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int selection, long id) {
						switch (selection) {
							case 0:
								//if item was clicked then it is on view and edit item mode
								itemUpdatePosition = position;

								// Edit mode: the item screen receives "Updating" plus the current
								// GST and IGST flags, and its result comes back under
								// REQUEST_CODE_UPDATE_ITEM.
								Intent intent = new Intent(getApplicationContext(),
										ItemPurchaseActivity.class);
								intent.putExtra("NeedResult", true);
								intent.putExtra("Updating", true);
								intent.putExtra("isGST", isGST);
								intent.putExtra("isIGST", isIGST);
								startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
								dialog.dismiss();
								break;
							case 1:
								//delete clicked, delete item and re set the total
								Log.d(TAG, "Deleting item:" + listItems.get(position));
								// Removing by index shifts later rows up. The list is redrawn and
								// the totals recomputed at once, so the bill amounts match what is
								// shown.
								listItems.remove(position);
								adapterItems.resetItems();
								adapterItems.notifyDataSetChanged();
								setTotal();
								dialog.dismiss();
								break;
							case 2:
								//cancel clicked
								dialog.dismiss();
								break;
							default:
								dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});

		// item list item long click listener
		lvItemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long
					id) {

				// Returning false leaves the long press unconsumed, so it has no effect of its
				// own.
				return false;
			}
		});

		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);
		Log.d(TAG, "+++++on create newPurchase=" + newPurchase);
	}

	@Override
	public void onClick(View view) {
		// Every clickable view routes through this switch by its id. The save button in the layout
		// is hidden in onCreate and gets no listener.
		switch (view.getId()) {

			case R.id.imgBtnBack:
				Util.hideSoftKeyboard(this);
				finish();
				break;

			case R.id.btnDone:
				Util.hideSoftKeyboard(this);
				saveNewPurchase();
				break;

			case R.id.btnCancel:
				// A new empty list is assigned before finishing, so a later read of the static
				// list does not see this bill's items.
				listItems = new ArrayList<ItemPurchase>();
				adapterItems.notifyDataSetChanged();
				Util.hideSoftKeyboard(this);
				finish();
				break;

			case R.id.imgBtnAddItems:
				Util.hideSoftKeyboard(this);
				// Adding a new item works like edit mode but without "Updating"; onActivityResult
				// then tags the last list entry with the current GST flag.
				Intent intent = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
				intent.putExtra("NeedResult", true);
				intent.putExtra("isGST", isGST);
				intent.putExtra("isIGST", isIGST);
				startActivityForResult(intent, REQUEST_CODE_SELECT_ITEM);
				break;

			case R.id.imgBtnBillDate:
				Util.hideSoftKeyboard(this);
				isBillDate = true;
				showDatePickerDialog(view);
				break;

			case R.id.imgBtnDueDate:
				Util.hideSoftKeyboard(this);
				isBillDate = false;
				showDatePickerDialog(view);
				break;

			case R.id.rlSelectParty:
				Util.hideSoftKeyboard(this);
				Intent i = new Intent(getApplicationContext(), PartyListActivity.class);
				i.putExtra("NeedResult", true);
				startActivityForResult(i, REQUEST_CODE_SELECT_PARTY);
				break;
		}
	}

	public void showDatePickerDialog(View v) {
		try {
			// The picker always opens on today's date in the default time zone, not on the date
			// already in the field. Back and outside taps do not dismiss it.
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					datePickerListener,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.setCancelable(false);
			// The title follows isBillDate, which onClick set just before this call.
			if (isBillDate) {
				datePickerDialog.setTitle(getResources().getString(R.string.selectBillDate));
			} else {
				datePickerDialog.setTitle(getResources().getString(R.string.selectDueDate));
			}

			datePickerDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Three cases are handled. If the new date keeps the same regime, the date is simply stored.
	 * If the regime changes but there are no items, the date and label are switched. If items
	 * exist, the user must confirm and the items are cleared, because their taxes were computed
	 * under the old regime.
	 */
	private void billDateChanged(final long date) {
		boolean isNewGST = Util.isGSTApplicable(date);
		if (isNewGST == isGST) {
			etBillDate.setText(Util.getDateString(date));
			newPurchase.setBillDate(date);
		} else {
			if (listItems == null || listItems.size() == 0) {
				etBillDate.setText(Util.getDateString(date));
				newPurchase.setBillDate(date);
				isGST = isNewGST;
				if (isGST) {
					tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
				} else {
					tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
				}
			} else {
				//if items are added with wrong bill date
				String confirmMessage;
				if (isGST) {
					confirmMessage = "Some items are already added with GST and you are trying to change bill date before GST applicable. These items will be " +
							"removed. " +
							"\nDo you want to change bill date ?";
				} else {
					confirmMessage = "Some items are already added with VAT and you are trying to change bill date after GST applicable. These items will be " +
							"removed. " +
							"\nDo you want to change bill date ?";
				}

				AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(NewPurchaseActivity.this);
				alertDialogBuilder1.setCancelable(false);

				// set dialog message
				alertDialogBuilder1.setTitle("Confirm Bill Date Change");
				alertDialogBuilder1
						.setMessage(confirmMessage)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Date, flag, label and items all change only on Yes. The list is
								// cleared before setTotal runs, so the totals are rebuilt from an
								// empty list under the new regime.
								etBillDate.setText(Util.getDateString(date));
								newPurchase.setBillDate(date);
								isGST = isNewGST;
								if (isGST) {
									tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
								} else {
									tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
								}
								listItems.clear();
								adapterItems.resetItems();
								adapterItems.notifyDataSetChanged();
								setTotal();
							}
						})

						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							// No keeps the previous bill date, regime and items as they were.
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder1.create();

				// show alert
				alertDialog.show();
			}
		}
	}

	/**
	 * Clears only the visible fields; newPurchase and listItems keep their values.
	 */
	private void reset() {
		tvSelectedParty.setText("");
		etBillDate.setText("");
		etDueDate.setText("");
		etBillNumber.setText("");
		etDocNumber.setText("");
		tvGrWeight.setText("");
		tvNetAmount.setText("");
		tvTotalAmount.setText("");
		tvTotalTax.setText("");
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog
			.OnDateSetListener() {
		// when a date is set, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, so one is added before formatting.
			selectedMonth += 1;
			// Day and month are zero-padded into dd/MM/yyyy, the form passed to Util.getDateValue
			// here. For example, day 5 and month index 2 become "05/03/" followed by the year.
			String day = "";
			if (selectedDay < 10) {
				day = "0" + selectedDay;
			} else {
				day += selectedDay;
			}
			if (selectedMonth < 10) {
				day += "/0" + selectedMonth;
			} else {
				day += "/" + selectedMonth;
			}
			day += "/" + selectedYear;

			// Bill dates go through billDateChanged because they can switch the bill between GST
			// and VAT; due dates are stored directly.
			if (isBillDate) {
				billDateChanged(Util.getDateValue(day));
			} else {
				etDueDate.setText(day);
				newPurchase.setDueDate(Util.getDateValue(day));
			}
		}
	};

	private boolean saveNewPurchase() {
		// Bill and document numbers are read from their fields only at save time, because those
		// fields have no change listeners.
		newPurchase.setBillNumber(etBillNumber.getText().toString());
		newPurchase.setDocNumber(etDocNumber.getText().toString());
		newPurchase.setGST(true);
		Log.d(TAG, "+++++saveNewPurchase newPurchase=" + newPurchase);
		//save validate all data
		if (!validate()) {
			return false;
		}

		// This check comes after validate, so party and date problems are reported before a
		// missing item.
		if (listItems.size() < 1) {
			Toast.makeText(getApplicationContext(), "Please add at least one item.",
					Toast
					.LENGTH_LONG).show();
			return false;
		}

		// Util.isAppTypeOnline picks the save path. The returned true only means validation
		// passed, since the online save finishes later in a callback.
		newPurchase.setUsername(Util.getLoggedInUser().getUsername());
		if (Util.isAppTypeOnline()) {
			saveOnline();
		} else {
			saveOffline();
		}
		return true;
	}

	private void saveOffline() {
		MyDataSource source = new MyDataSource(this);
		source.open();

		// The purchase id is obtained from the data source using the bill date. It is written into
		// every item before insertion, so each item row points to its purchase.
		String newID = source.getNewItemPurchaseID(newPurchase.getBillDate());
		newPurchase.setId(newID);
		for (int i = 0; i < listItems.size(); i++) {
			listItems.get(i).setOrderOrPurchaseId(newID);
			listItems.get(i).setGST(isGST);
			ItemPurchase addedItem = source.createItemPurchase(listItems.get(i));
			Log.d(TAG, "+++++item:" + addedItem);
			// The id returned by the insert, not the list position, is recorded in the purchase's
			// item list, which is why the purchase must be created after this loop.
			newPurchase.getListItems().add(addedItem.getId());  //add saved item ids to purchase list item
			//to update item stock table
			source.addItemStock(new ItemStock(listItems.get(i)));
		}
		// The purchase row is written last, once it holds every item id.
		NewPurchase addedNewPurchase = source.createNewPurchase(newPurchase);
		source.close();

		//remove all item list
		Log.d(TAG, "New purchase added successfully:" + addedNewPurchase);
		// The items are dropped and the payment screen is opened; finish removes this screen from
		// the back stack.
		listItems = new ArrayList<ItemPurchase>();
		adapterItems.notifyDataSetChanged();
		Intent inPayment = new Intent(getApplicationContext(), PaymentDetailsActivity.class);
		startActivity(inPayment);
		finish();
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each showing its own message:
	 * party id, bill date, due date, then the selected party's shop name and mobile number. Both
	 * dates must be positive.
	 */
	private boolean validate() {
		Validation validation = new Validation();
		if (!validation.validateString(newPurchase.getPartyId())) {
			validation.showErrorSelect(this, getString(R.string.party));
			return false;
		}
		if (newPurchase.getBillDate() < 1) {
			validation.showErrorSelect(this, getString(R.string.billDate));
			return false;
		}
		if (newPurchase.getDueDate() < 1) {
			validation.showErrorSelect(this, getString(R.string.dueDate));
			return false;
		}
		// The party object is checked as well as the stored id, because the id alone does not
		// carry the shop name or mobile number.
		if (party == null || !validation.validateString(party.getSellerShopName())) {
			validation.showError(this, getString(R.string.partyName));
			return false;

		}
		if (!validation.validateMobile(party.getMobileNumber())) {
			validation.showError(this, getString(R.string.mobileNum));
			return false;

		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the party and item screens.
		Util.hideSoftKeyboard(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_PARTY) {
			// RESULT_FIRST_USER is treated as the success code. The chosen party is read from the
			// static PartyListActivity.currentParty rather than from the returned intent.
			if (resultCode == Activity.RESULT_FIRST_USER) {
				party = PartyListActivity.currentParty;

				Log.d(TAG, "++++selected party=" + party);
				tvSelectedParty.setText(party.getSellerShopName() + " [" + party.getId() + "], " +
						party.getPartyName());

				newPurchase.setPartyId(party.getId());
				// The stored party name prefers the shop name and falls back to the person's name
				// when the shop name is null or blank.
				if (party.getSellerShopName() != null && !party.getSellerShopName().trim().isEmpty
						()) {
					newPurchase.setPartyName(party.getSellerShopName());
				} else {
					newPurchase.setPartyName(party.getPartyName());
				}
				isIGST = Util.isIGST(party.getAddress());
			} else if (party == null) {
				// A cancelled pick only warns when no party has been chosen yet; an earlier choice
				// stays in place.
				Toast.makeText(getApplicationContext(), getResources().getString(R
						.string.errorMsgSelect) + " " + getResources().getString(R.string.party),
						Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == REQUEST_CODE_SELECT_ITEM) {
			if (resultCode == Activity.RESULT_FIRST_USER) {
				// resetItems only notifies the adapter, so the list is notified twice. This branch
				// expects the new item already at the end of listItems, and after setTotal it
				// stamps that last entry with the current GST flag.
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				setTotal();

				//set gst or vat for added item
				listItems.get(listItems.size() - 1).setGST(isGST);
			} else {
				// Without a success result, entries already in the list are still redrawn and
				// totaled; an empty list only triggers a warning.
				if (listItems.size() < 1) {
					Toast.makeText(getApplicationContext(), "Please add at least one item", Toast
							.LENGTH_LONG).show();
				} else {
					adapterItems.resetItems();
					adapterItems.notifyDataSetChanged();
					setTotal();
				}
			}
		} else if (requestCode == REQUEST_CODE_UPDATE_ITEM) {
			// An edited item is handled the same way: on success, or whenever the list is not
			// empty, the list is redrawn and totaled.
			if (resultCode == Activity.RESULT_FIRST_USER) {
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				setTotal();
			} else {
				if (listItems.size() < 1) {
					Toast.makeText(getApplicationContext(), "Please add at least one item", Toast
							.LENGTH_LONG).show();
				} else {
					adapterItems.resetItems();
					adapterItems.notifyDataSetChanged();
					setTotal();
				}
			}
		}
	}

	/**
	 * Rebuilds every total from listItems. All sums are zeroed first so repeated calls do not
	 * accumulate. Then each item's qty, amount and discount are added, plus either its CGST, SGST
	 * and IGST amounts or its VAT and additional tax amounts, depending on isGST. For example,
	 * items with qty 2 and 3 and amounts 100 and 50 give totalQty 5 and totalNetAmount 150.
	 */
	void setTotal() {
		newPurchase.setTotalAmount(0);
		newPurchase.setRoundOff(0);

		newPurchase.setTotalNetAmount(0);
		newPurchase.setTotalQty(0);
		newPurchase.setVatAmount(0);
		newPurchase.setVatPerc(0);
		newPurchase.setAdditionalTaxRate(0);
		newPurchase.setAdditionalTaxAmount(0);
		newPurchase.setTotalDiscount(0);
		newPurchase.setcGSTAmountTotal(0);
		newPurchase.setsGSTAmountTotal(0);
		newPurchase.setiGSTAmountTotal(0);
		newPurchase.setGST(isGST);

		for (int i = 0; i < listItems.size(); i++) {
			newPurchase.setTotalQty(newPurchase.getTotalQty() + listItems.get(i).getQty());
			newPurchase.setTotalNetAmount(newPurchase.getTotalNetAmount() + listItems.get(i)
					.getAmount());
			newPurchase.setTotalDiscount(newPurchase.getTotalDiscount() + listItems.get(i)
					.getDiscountAmount());

			if (isGST) {
				newPurchase.setcGSTAmountTotal(newPurchase.getcGSTAmountTotal() + listItems.get
						(i).getcGSTAmount());
				newPurchase.setsGSTAmountTotal(newPurchase.getsGSTAmountTotal() + listItems.get
						(i).getsGSTAmount());
				newPurchase.setiGSTAmountTotal(newPurchase.getiGSTAmountTotal() + listItems.get
						(i).getiGSTAmount());
			} else {
				newPurchase.setVatAmount(newPurchase.getVatAmount() + listItems.get(i)
						.getVatAmount());
				newPurchase.setAdditionalTaxAmount(newPurchase.getAdditionalTaxAmount() +
						listItems.get(i).getAdditionalTaxAmount());
			}
		}
		// The grand total includes the current charges, so it matches what the charges watcher
		// computes, and round-off is again taken before rounding.
		newPurchase.setTotalAmount(newPurchase.
				getTotalNetAmount() + newPurchase.getTotalTaxAmount() + newPurchase.getCharges());
		newPurchase.setRoundOff(Util.getRoundOffDiff(newPurchase.getTotalAmount()));
		newPurchase.setTotalAmount((Util.roundOffToInt(newPurchase.getTotalAmount())));

		tvNetAmount.setText(Util.getRsString(newPurchase.getTotalNetAmount()));
		tvTotalAmount.setText(Util.getRsString(newPurchase.getTotalAmount()));
		tvTotalTax.setText(Util.getRsString(newPurchase.getTotalTaxAmount()));
		tvVATAmount.setText(Util.getRsString(newPurchase.getVatAmount()));
		tvAdditionalTax.setText(Util.getRsString(newPurchase.getAdditionalTaxAmount()));
		// The discount field is overwritten with the summed item discounts; it has no listener, so
		// editing it does not change the totals.
		etDiscount.setText(Util.getRsString(newPurchase.getTotalDiscount()));
	}

	/**
	 * Maps the purchase and its items to API entities, posts them as a one-element list, and on
	 * success passes the server's copy to updateInLocal. The non-cancelable progress dialog blocks
	 * the screen until a response or error arrives.
	 */
	private void saveOnline() {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Saving...");
		dialog.setCancelable(false);
		dialog.show();

		// The data source stays open only while PurchaseMapping builds the entity, because the
		// mapping takes the source as an argument.
		final MyDataSource source = new MyDataSource(getApplicationContext());
		source.open();
		final NewPurchaseEntity entity = PurchaseMapping.getNewPurchaseEntityFromModel
				(newPurchase, Util.getRegId(), source);
		entity.setItems(PurchaseMapping.getItemEntitiesFromModels(listItems, 0L, null, Util
				.getRegId()));
		source.close();

		final List<NewPurchaseEntity> listEntity = new ArrayList<>();
		listEntity.add(entity);

		final NewPurchaseActivity activity = this;

		// The request runs on the io scheduler and the callbacks run on the main thread, so onNext
		// and onError can touch views and show popups.
		APIClient.getInstance().create(APIInterface.class).addNewPurchase(listEntity)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<GeneralResponse>() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(GeneralResponse response) {
						dialog.dismiss();
						Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response
								.getMessage() + " data:" + response.getData());
						// The status string decides the outcome. Success parses the returned data
						// as a JSON list of entities and passes the first one, converted by
						// SyncDataUtil, to updateInLocal. An already-created status shows the
						// duplicate message, and any other status shows the not-saved message.
						if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
							Gson gson = new Gson();
							List<NewPurchaseEntity> listEntities = gson.fromJson(response.getData()
									, new
											TypeToken<List<NewPurchaseEntity>>() {
											}.getType());
							SyncDataUtil syncDataUtil = new SyncDataUtil(getApplicationContext(),
									Util.getRegId());
							updateInLocal(syncDataUtil.updateNewPurchaseEntity
									(listEntities
											.get(0)));
							Toast.makeText(getApplicationContext(), "Saved successfully", Toast
									.LENGTH_SHORT).show();
						} else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(response.getStatus())) {
							Util.displayPopup(activity, getString(R.string.error_title), getString
									(R.string.error_msg_duplicate));
						} else {
							Util.displayPopup(activity, getString(R.string.error_title), getString
									(R.string.error_msg_not_saved));
						}
					}

					@Override
					public void onError(Throwable e) {
						dialog.dismiss();
						e.printStackTrace();
						// IOException covers network failures and gets the internet-error message;
						// every other error gets the generic not-saved message.
						if (e instanceof IOException) {
							Util.displayPopup(activity, getString(R.string.error_title), getString
									(R.string.error_msg_internet_error));
						} else {
							Util.displayPopup(activity, getString(R.string.error_title), getString
									(R.string.error_msg_not_saved));
						}
					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 * Replaces the static purchase and item list with the server-returned copy so stock entries
	 * are built from those items. It then clears the list and moves to the payment screen, as the
	 * offline path does.
	 */
	private void updateInLocal(NewPurchase addedNewPurchase) {
		newPurchase = addedNewPurchase;
		listItems = newPurchase.getItemPurchases();
		MyDataSource source = new MyDataSource(this);
		source.open();
		for (int i = 0; i < listItems.size(); i++) {
			source.addItemStock(new ItemStock(listItems.get(i)));
		}
		source.close();

		//remove all item list
		Log.d(TAG, "New purchase added successfully:" + newPurchase);
		listItems = new ArrayList<ItemPurchase>();
		adapterItems.notifyDataSetChanged();
		Intent inPayment = new Intent(getApplicationContext(), PaymentDetailsActivity.class);
		startActivity(inPayment);
		finish();
	}

	/**
	 * Shows listItems row by row. It keeps no copy, so every call reads whatever list the static
	 * field holds at that moment.
	 */
	public class MyAdapterItemList extends BaseAdapter {
		public void resetItems() {
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the item; callers index listItems directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View rowView = View.inflate(NewPurchaseActivity.this, R.layout.purchase_item_list_row, null);

			// initialize item name view
			TextView tvName = (TextView) rowView.findViewById(R.id.tvItemName);
			tvName.setText(listItems.get(position).getItemName());
			tvName.setFocusable(false);

			// initialize item qty view
			TextView tvQty = (TextView) rowView.findViewById(R.id.tvQty);
			// Quantity is shown as a truncated whole number, so 2.75 appears as "2".
			tvQty.setText("" + (int) listItems.get(position).getQty());
			tvQty.setFocusable(false);

			// initialize item rate view
			TextView tvRate = (TextView) rowView.findViewById(R.id.tvRate);
			tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
			tvRate.setFocusable(false);

			// initialize item GST/VAT view
			TextView tvPer = (TextView) rowView.findViewById(R.id.tvPer);
			// The rate column shows the total GST rate or the VAT rate according to the bill-wide
			// isGST, not each item's own flag.
			if (isGST) {
				tvPer.setText("" + listItems.get(position).getTotalGSTRate());
			} else {
				tvPer.setText("" + listItems.get(position).getVatRate());
			}
			tvPer.setFocusable(false);

			// initialize item amount view
			TextView tvAmount = (TextView) rowView.findViewById(R.id.tvNetAmount);
			tvAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
			tvAmount.setFocusable(false);

			return rowView;
		}

	}

	//custom dialog adapter
	public class CustomDialogAdapter extends BaseAdapter {
		/**
		 * The order must match the cases in the row-click menu: 0 edits, 1 deletes, 2 cancels.
		 */
		String[] rowTitles = {"Edit & View", "Delete", "Cancel"};

		@Override
		public int getCount() {
			return rowTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = View.inflate(NewPurchaseActivity.this, R.layout.custom_dialog_row, null);

			TextView title = (TextView) rowView
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			title.setText(rowTitles[position]);
			title.setFocusable(false);

			return rowView;
		}
	}
}
