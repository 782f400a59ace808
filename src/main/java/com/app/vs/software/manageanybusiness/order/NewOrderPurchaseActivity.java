/*
 * Builds and saves a purchase from a list of items, some of which can come from existing orders.
 * The purchase model, the item list and the position being edited are static fields, and they are
 * copied into NewPurchaseActivity's static fields before other screens are opened. Party selection
 * and item add or edit happen in other activities, whose results come back through
 * onActivityResult, which refreshes the list and recomputes totals with setTotal. Saving writes
 * each item, links ordered items back to their ItemOrder rows, then writes the purchase itself and
 * clears the list.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.purchase.ItemPurchaseActivity;
import com.app.vs.software.manageanybusiness.purchase.NewPurchaseActivity;
import com.app.vs.software.manageanybusiness.purchase.PaymentDetailsActivity;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * This activity is the user interface displaying a new
 * purchase with the given items from orders.
 * 
 */
public class NewOrderPurchaseActivity extends Activity implements
		View.OnClickListener {

	/** Debug TAG */
	private static final String TAG = "NewOrderPurchase";

	/** New purchase */
	static NewPurchase newPurchase = new NewPurchase();

	/** Item list */
	public static ArrayList<ItemPurchase> listItems = new ArrayList<ItemPurchase>();

	/** Holds position of to be updated item in listItems */
	public static int itemUpdatePosition = 0;

	/**
	 * The net, VAT and total views are rewritten by setTotal and by the VAT checkbox listener
	 * whenever the items or the VAT choice change.
	 */
	TextView tvSelectedParty, tvGrWeight, tvNetAmount, tvTotalAmount, tvVATLabel,
			tvVAT;
	ListView lvItemList;

	/** adapter for placed items */
	MyAdapterItemList adapterItems;

	/** ItemPurchase */
	ItemPurchase addedItem;

	/** On-approval and VAT checkboxes */
	CheckBox cbOnApproval, cbVAT;
	EditText etBillNume, etDocNumber, etDueDate, etBillDate;

	/** Holds selected party */
	Party party;
	/**
	 * These codes let onActivityResult tell which launched screen is returning, so each request
	 * must keep a distinct value.
	 */
	public final int REQUEST_CODE_SELECT_PARTY = 1;
	public final int REQUEST_CODE_SELECT_ITEM = 2;
	public final int REQUEST_CODE_UPDATE_ITEM = 3;

	/** True while the bill date is being picked, false for the due date */
	boolean isBillDate = false;

	/*
	 * ===================================================================
	 * Overriding listeners ===================================================
	 * ================
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the window feature to be requested before setContentView adds content,
		// so this call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_purchase_screen);

		/**
		 * Fetch all purchases
		 */

		MyDataSource dataSource = new MyDataSource(this);
		// The data source is opened only for these two reads and closed right after; the results
		// are used only in the log lines below.
		dataSource.open();
		List<NewPurchase> listPurchases = dataSource.getAllNewPurchase();
		
		// The range is built from two fixed dd/MM/yyyy strings turned into long values by
		// Util.getDateValue, the same conversion the date picker uses.
		long startDate = Util.getDateValue("25/08/2013");
		long endDate = Util.getDateValue("17/11/2013");
		List<NewPurchase> listPurchasesBetweenDate = dataSource.getAllNewPurchaseBetweenDate(startDate, endDate);		
		dataSource.close();

		Log.d(TAG, "Purchase list: size=" + listPurchases.size() + "  list= " + listPurchases);
		Log.d(TAG, "Purchase list between date: size=" + listPurchasesBetweenDate.size() + "  list= " + listPurchasesBetweenDate);
		
		lvItemList = (ListView) findViewById(R.id.lvItems);

		((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
		((Button) findViewById(R.id.btnDone)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnAddItems)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnBillDate)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnDueDate)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);

		// These fields are read back by saveNewPurchase; the bill and due date fields are also
		// written by the date picker listener.
		etBillNume = (EditText) findViewById(R.id.etBillNumber);
		etBillDate = (EditText) findViewById(R.id.etBillDate);
		etDocNumber = (EditText) findViewById(R.id.etDocNumber);
		etDueDate = (EditText) findViewById(R.id.etDueDate);

		// The preference is stored as a string, so it is parsed here, with "4" used when unset; a
		// non-numeric stored value would make parseInt throw during onCreate.
		int dateType = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("dueDateType", "4"));
		etDueDate.setText(Util.getDateString(Util.getDueDateValue(dateType)));
		// Both dates are placed in the model as well as on screen, so validate accepts them even
		// if the user never opens a picker.
		newPurchase.setDueDate(Util.getDueDateValue(dateType)); // set due date
		etBillDate.setText(Util.getTodayDateString());
		newPurchase.setBillDate(Util.getTodayDateValue()); // set bill date

		tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
		tvGrWeight = (TextView) findViewById(R.id.tvGrWeight);
		tvNetAmount = (TextView) findViewById(R.id.tvNetAmount);
		tvVAT = (TextView) findViewById(R.id.tvVATValue);
		tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmountValue);
		tvVATLabel = (TextView) findViewById(R.id.tvVATLabel);
		tvVATLabel.setText("VAT (" + Util.getRsString(Util.vatRate) + "%)");
		cbVAT = (CheckBox) findViewById(R.id.cbVATApplicable);
		cbVAT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The totals are zeroed first so that unticking leaves VAT at 0 and the total
				// equal to the stored net amount; the items are not summed again here.
				newPurchase.setTotalAmount(0);
				newPurchase.setVatAmount(0);
				newPurchase.setVatPerc(0);
				if (isChecked) {
					newPurchase.setVatPerc(Util.vatRate);
					// If the net total is 1000 and the rate is 5, VAT becomes 1000 * 5 / 100 = 50
					// and the total becomes 1050.
					newPurchase.setVatAmount((newPurchase.getTotalNetAmount() * Util.vatRate) / 100);
				}
				newPurchase.setTotalAmount(newPurchase.getTotalNetAmount() + newPurchase.getVatAmount());
				tvTotalAmount.setText(Util.getRsString(newPurchase.getTotalAmount()));
				tvVAT.setText(Util.getRsString(newPurchase.getVatAmount()));
			}
		});

		// Set creation date
		newPurchase.setCreateDate(new Date().getTime());

		// Tapping a row opens a small menu dialog whose entries come from CustomDialogAdapter.
		lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3) {

						final Dialog dialog = new Dialog(NewOrderPurchaseActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.custom_dialog);

						ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
						lvDialog.setAdapter(new CustomDialogAdapter());
						lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
								// The index matches the order of rowTitles: 0 edits, 1 deletes, 2
								// cancels.
								switch (which) {
								case 0:
									// The row position is captured from the outer listener, so the
									// edit screen gets the row that was tapped, not the menu
									// index.
									NewOrderPurchaseActivity.itemUpdatePosition = position;
									Log.d(TAG, "+++listItems size=" + listItems.size() + " itemUpdatePosition=" + itemUpdatePosition);
									// The static fields of NewPurchaseActivity are pointed at this
									// screen's list and purchase objects; they share the same
									// references, so edits made through either field affect the
									// same objects.
									NewPurchaseActivity.itemUpdatePosition = itemUpdatePosition;
									NewPurchaseActivity.listItems = listItems;
									NewPurchaseActivity.newPurchase = newPurchase;
									Intent intent = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
									intent.putExtra("Updating", true);
									intent.putExtra("NeedResult", true);
									startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
									dialog.dismiss();
									break;
								case 1:
									// Items that came from an order are kept, and only items added
									// on this screen can be removed.
									if (listItems.get(position).isOrdered() == false) {
										Log.d(TAG, "Deleting item:" + String.valueOf(listItems.get(position)));
										listItems.remove(position);
										adapterItems.resetItems();
										adapterItems.notifyDataSetChanged();
										setTotal();
									} else {
										Toast.makeText(getApplicationContext(), "This ordered item can not be deleted.", Toast.LENGTH_LONG) .show();
									}
									adapterItems.resetItems();
									adapterItems.notifyDataSetChanged();
									setTotal();
									dialog.dismiss();
									break;
								case 2:
									dialog.dismiss();
									break;
								default:
									dialog.dismiss();
									break;
								}
							}
						});
						dialog.show();
					}
				});

		lvItemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

						// Returning false leaves the long press unconsumed.
						return false;
					}
				});

		/**
		 * Set adapters
		 */
		adapterItems = new MyAdapterItemList();
		// The adapter reads the static listItems on every call, so reassigning that field later is
		// reflected after notifyDataSetChanged.
		lvItemList.setAdapter(adapterItems);
	
		Log.d(TAG, "+++++oncreate newPurchase="+newPurchase);
		// Because listItems and newPurchase are static, items left over from an earlier visit are
		// already totalled when the screen opens.
		setTotal();

	}

	/**
	 * Handles clicks on the buttons of this screen
	 */
	@Override
	public void onClick(View view) {
		Util.hideSoftKeyboard(this);
		// The shared static state is synced before every click, so any screen opened below sees
		// the current list and purchase.
		NewPurchaseActivity.itemUpdatePosition = itemUpdatePosition;
		NewPurchaseActivity.listItems = listItems;
		NewPurchaseActivity.newPurchase = newPurchase;
		switch (view.getId()) {
		// Cancel empties the list and then has no break, so it falls through to the back case and
		// closes the screen.
		case R.id.btnCancel:
			listItems = new ArrayList<ItemPurchase>();
			adapterItems.notifyDataSetChanged();
		case R.id.imgBtnBack:
			Util.hideSoftKeyboard(this);
			finish();
			break;
		case R.id.btnDone:
			Util.hideSoftKeyboard(this);
			// Done closes this screen after a successful save, while Save New below stays open and
			// clears the form for another entry.
			if (saveNewPurchase()) {
				Intent paymentIntent = new Intent(getApplicationContext(), PaymentDetailsActivity.class);
				startActivity(paymentIntent);
				finish();
			}
			break;		
		case R.id.btnSaveNew:
			Util.hideSoftKeyboard(this);
			if (saveNewPurchase()) {
				Intent paymentIntent = new Intent(getApplicationContext(), PaymentDetailsActivity.class);
				startActivity(paymentIntent);
				// reset clears only the visible fields; the values already stored in newPurchase
				// are not changed.
				reset();
			}
			break;
		case R.id.rlSelectParty:
			Util.hideSoftKeyboard(this);
			Intent partyListIntent = new Intent(getApplicationContext(), PartyListActivity.class);
			partyListIntent.putExtra("NeedResult", true);
			startActivityForResult(partyListIntent, REQUEST_CODE_SELECT_PARTY);
			break;
		case R.id.imgBtnAddItems:
			Util.hideSoftKeyboard(this);
			Intent addItemIntent = new Intent(getApplicationContext(), ItemPurchaseActivity.class);
			addItemIntent.putExtra("NeedResult", true);
			startActivityForResult(addItemIntent, REQUEST_CODE_SELECT_ITEM);
			break;
		case R.id.imgBtnBillDate:
			Util.hideSoftKeyboard(this);
			// The flag is read later by datePickerListener to decide which field and which model
			// date receive the chosen value.
			isBillDate = true;
			showDatePickerDialog(view);
			break;
		case R.id.imgBtnDueDate:
			Util.hideSoftKeyboard(this);
			isBillDate = false;
			showDatePickerDialog(view);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a DatePickerDialog to choose the bill date or the due date
	 * 
	 * @param v
	 */
	public void showDatePickerDialog(View v) {
		try {

			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			// The dialog cannot be dismissed with the back key, so it closes only through its own
			// buttons.
			datePickerDialog.setCancelable(false);
			if (isBillDate) {
				datePickerDialog.setTitle(getResources().getString(R.string.selectBillDate));
			} else {
				datePickerDialog.setTitle(getResources().getString(R.string.selectDueDate));
			}
			datePickerDialog.show();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Turns the chosen date into a dd/MM/yyyy string, shows it, and stores its long value through
	 * Util.getDateValue.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			String selectedDate = "";
			// DatePicker months start at 0, so one is added before formatting.
			month++;
			// Day and month are zero-padded to two digits, so day 5 with picker month 2 becomes
			// "05/03/" followed by the year.
			if (day < 10) {
				selectedDate += "0" + day;
			} else {
				selectedDate += "" + day;
			}

			if (month < 10) {
				selectedDate += "/0" + month;
			} else {
				selectedDate += "/" + month;
			}

			selectedDate += "/" + year;

			if (isBillDate) {
				etBillDate.setText(selectedDate);
				newPurchase.setBillDate(Util.getDateValue(selectedDate));
			} else {
				etDueDate.setText(selectedDate);
				newPurchase.setDueDate(Util.getDateValue(selectedDate));
			}
		}
	};

	/**
	 * Reset values of the new purchase screen
	 */
	private void reset() {
		tvSelectedParty.setText("");
		etBillDate.setText("");
		etDueDate.setText("");
		etBillNume.setText("");
		etDocNumber.setText("");
		tvGrWeight.setText("");
		tvNetAmount.setText("");
		tvTotalAmount.setText("");
		tvVAT.setText("");
		// cbOnApproval is not looked up in onCreate, so it can be null here and is checked before
		// use.
		if (cbOnApproval != null) {
			cbOnApproval.setChecked(false);
		}
	}

	private boolean saveNewPurchase() {
		// The typed bill and document numbers are copied into the model before validation.
		newPurchase.setBillNumber(etBillNume.getText().toString());
		newPurchase.setDocNumber(etDocNumber.getText().toString());
		newPurchase.setOnApproval(cbOnApproval != null && cbOnApproval.isChecked());

		Log.d(TAG, "+++++saveNewPurchase newPurchase="+newPurchase);
		
		// Checks run in order: validation first, then the item count, so the database is opened
		// only for a complete purchase.
		if (validate() == false) {
			return false;
		}
		if (listItems.size() < 1) {
			Toast.makeText(getApplicationContext(), "Please add at least one item.", Toast.LENGTH_LONG) .show();
			return false;
		}
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		// The new purchase ID is produced by the data source from the bill date, and each item is
		// linked to it before the purchase row exists.
		String newPurchaseID = dataSource.getNewItemPurchaseID(newPurchase.getBillDate());
		newPurchase.setId(newPurchaseID);
		ItemPurchase itemPurchase;
		ItemOrder itemOrder;
		for (int i = 0; i < listItems.size(); i++) {
			Log.d(TAG, "+++ item saving");
			itemOrder = null;
			// An ordered item's ID is used to load its ItemOrder, which is marked "Ready" and
			// updated only after the purchase item has been created.
			if (listItems.get(i).isOrdered()) {
				Log.d(TAG, "+++ odered item");
				itemOrder = dataSource.getItemOrderByID(listItems.get(i).getId());
				Log.d(TAG, "+++ itemOrder got from DB="+itemOrder);
				itemOrder.setStatus("Ready");
				Log.d(TAG, "+++after update itemOrder with purchase="+itemOrder);
			} else {
				// Items added on this screen are linked directly to the new purchase ID.
				listItems.get(i).setOrderOrPurchaseId(newPurchaseID);
			}
			// The stored item returned by the data source supplies the ID used for the order link
			// and for the purchase's item list.
			itemPurchase = dataSource.createItemPurchase(listItems.get(i));
			Log.d(TAG, "+++++purchase item saved:"+itemPurchase);
			
			if(itemOrder != null){
				// The order row is pointed at the purchase item's ID, linking the order to where
				// it was fulfilled.
				itemOrder.setOrderOrPurchaseId(itemPurchase.getId());
				int numRows = dataSource.updateItemOrder(itemOrder);
				Log.d(TAG, "+++n="+numRows+" after update in DB itemOrder="+itemOrder);
			}
			// The purchase keeps the IDs of its saved items, and is written only after all items
			// have been saved.
			newPurchase.getListItems().add(itemPurchase.getId());
		}
		
		NewPurchase saved = dataSource.createNewPurchase(newPurchase);
				
		dataSource.close();
		Log.d("NewOrderPurchase", "New purchase added successfully:" + saved);

		/**
		 * Inform OrderRecordDetailsFragment that a purchase is added
		 */
		OrderRecordDetailsFrgament.isPurchaseSuccessed = true;

		// After a save the shared list is replaced with an empty one and the adapter is refreshed,
		// so the list view shows no rows.
		listItems = new ArrayList<ItemPurchase>();
		adapterItems.notifyDataSetChanged();
		return true;
	}

	private boolean validate() {
		Validation valid = new Validation();
		// A party must have been chosen first, because onActivityResult stores the party ID in the
		// model.
		if (!valid.validateString(newPurchase.getPartyId())) {
			valid.showErrorSelect(this, getString(R.string.party));
			return false;
		}
		// Dates are stored as long values, so any value below 1 counts as unset.
		if (newPurchase.getBillDate() < 1) {
			valid.showErrorSelect(this, getString(R.string.billDate));
			return false;
		}
		if (newPurchase.getDueDate() < 1) {
			valid.showErrorSelect(this, getString(R.string.dueDate));
			return false;
		}		
		// The selected Party object must also be present, with a valid name and mobile number;
		// without it the party name error is shown.
		if (party != null) {
			if (!valid.validateString(party.getPartyName())) {
				valid.showError(this, getString(R.string.partyName));
				return false;
			}
			if (!valid.validateMobile(party.getMobileNumber())) {
				valid.showError(this, getString(R.string.mobileNum));
				return false;
			}
		} else {
			valid.showError(this, getString(R.string.partyName));
			return false;
		}
		return true;
	}

	/**
	 * Hides the keyboard when the screen resumes
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Util.hideSoftKeyboard(this);
	}

	/**
	 * Handles results of party selection, item adding and item updating
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 from the party list means a party was chosen, and it is read from
		// PartyListActivity.currentParty.
		if (requestCode == REQUEST_CODE_SELECT_PARTY) {
			if (resultCode == 1) {
				party = PartyListActivity.currentParty;
				Log.d(TAG, "++++selected party="+party);
				tvSelectedParty.setText(party.getSellerShopName() + " [" + party.getId() + "], " + party.getPartyName());	
				newPurchase.setPartyId(party.getId());
			} else if (party == null) {
				Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.errorMsgSelect) + " " +  getResources().getString(R.string.party), 
						Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == REQUEST_CODE_SELECT_ITEM) {
			// Both the add and update results refresh the list and totals, since the item screen
			// changes the shared list directly; a warning appears only when the list is still
			// empty.
			if (resultCode == 1) {
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				setTotal();
			} else {
				if (listItems.size() < 1) {
					Toast.makeText(getApplicationContext(), "Please add at least one item",
							Toast.LENGTH_LONG).show();
				} else {
					adapterItems.resetItems();
					adapterItems.notifyDataSetChanged();
					setTotal();
				}
			}
		} else if (requestCode == REQUEST_CODE_UPDATE_ITEM) {
			if (resultCode == 1) {
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				setTotal();
			} else {
				if (listItems.size() < 1) {
					Toast.makeText(getApplicationContext(), "Please add at least one item",
							Toast.LENGTH_LONG).show();
				} else {
					adapterItems.resetItems();
					adapterItems.notifyDataSetChanged();
					setTotal();
				}
			}
		}
	}

	/**
	 * All totals are rebuilt from scratch on each call: quantity and net amount are summed over
	 * every item, then VAT is applied if the box is ticked.
	 */
	void setTotal() {
		newPurchase.setTotalAmount(0);
		newPurchase.setTotalNetAmount(0);
		newPurchase.setTotalQty(0);
		newPurchase.setVatAmount(0);
		newPurchase.setVatPerc(0);
		// Two items with amounts 200 and 300 give a net of 500; with VAT off, the total is also
		// 500.
		for (int i = 0; i < listItems.size(); i++) {
			newPurchase.setTotalQty(newPurchase.getTotalQty()
					+ listItems.get(i).getQty());
			newPurchase.setTotalNetAmount(newPurchase.getTotalNetAmount()
					+ listItems.get(i).getAmount());
		}
		if (cbVAT.isChecked()) {
			newPurchase.setVatPerc(Util.vatRate);
			newPurchase.setVatAmount((newPurchase.getTotalNetAmount() * Util.vatRate) / 100);
		}
		newPurchase.setTotalAmount(newPurchase.getTotalNetAmount() + newPurchase.getVatAmount());
		tvNetAmount.setText(Util.getRsString(newPurchase.getTotalNetAmount()));
		tvTotalAmount.setText(Util.getRsString(newPurchase.getTotalAmount()));
		tvVAT.setText(Util.getRsString(newPurchase.getVatAmount()));	
	}
	
	/**
	 * Supplies the three rows of the item menu; their order must match the cases in the row click
	 * listener.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rowTitles = { "Edit & View", "Delete", "Cancel" };

		@Override
		public int getCount() {
			return rowTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, and convertView is not reused.
			final View mView = View.inflate(NewOrderPurchaseActivity.this, R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) mView.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(rowTitles[position]);
			tvRowTitle.setFocusable(false);
			return mView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Adapter to display the placed items
	 * 
	 */
	public class MyAdapterItemList extends BaseAdapter {

		/**
		 * Only calls notifyDataSetChanged, because the rows are read straight from the static
		 * listItems.
		 */
		public void resetItems() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count follows whatever list listItems points to at the moment.
			return listItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Builds one row per item, showing its name, quantity, rate, unit and amount; the views
		 * are made non-focusable, so row taps still reach the ListView's item click listener.
		 */
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			/**
			 * Purchase Item Row
			 */
			final View mView = View.inflate(NewOrderPurchaseActivity.this, R.layout.purchase_item_list_row, null);

			TextView tvItemName, tvQty, tvRate, tvPer, tvNetAmount;
			tvItemName = (TextView) mView.findViewById(R.id.tvItemName);
			tvItemName.setText(listItems.get(arg0).getItemName());
			tvItemName.setFocusable(false);
			tvQty = (TextView) mView.findViewById(R.id.tvQty);
			tvQty.setText(Util.getQtyString(listItems.get(arg0).getQty()));
			tvQty.setFocusable(false);
			tvRate = (TextView) mView.findViewById(R.id.tvRate);
			tvRate.setText(Util.getRsString(listItems.get(arg0).getRate()));
			tvRate.setFocusable(false);
			tvPer = (TextView) mView.findViewById(R.id.tvPer);
			tvPer.setText(listItems.get(arg0).getPer());
			tvPer.setFocusable(false);
			tvNetAmount = (TextView) mView.findViewById(R.id.tvNetAmount);
			tvNetAmount.setText(Util.getRsString(listItems.get(arg0).getAmount()));
			tvNetAmount.setFocusable(false);
			return mView;
		}

	};

}
