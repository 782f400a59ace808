/*
 * Records a payment made to a supplier party and spreads it over that party's outstanding purchase
 * bills. The user picks a party through PartyListActivity, and onActivityResult loads that party's
 * bills and total balance from PaymentListForPurchase. Each change to the amount field reruns
 * addPaidAmountToBills, which fills the parallel lists payingList and payingAmountList that
 * CustomAdapter shows as "bill / amount paying" rows. Done or Save first runs validate, then
 * savePartyPayment writes each bill's update, the party payment record and today's daily purchase
 * total through one open MyDataSource. The form state lives in the shared payment object, and
 * partyID is kept static until onDestroy clears it.
 */
package com.app.vs.software.manageanybusiness.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PartyPayment;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.model.PaymentRateBased;
import com.app.vs.software.manageanybusiness.purchase.PurchaseRecordDetailsTabActivity;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * List screen whose rows are the bills the current amount will pay, plus the form fields for
 * party, method, bank, reference, date and amount.
 */
public class PartyPaymentActivity extends ListActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final String TAG = "PartyPaymentActivity";
	RelativeLayout rlParty;
	TextView tvSelectedParty;
	public final int REQUEST_CODE_SELECT_PARTY = 1;

	EditText etTransactionIDChequeID;
	EditText etPaidAmount;
	EditText etDate;
	TextView tvBankName;
	TextView tvPartyName;
	TextView tvBalanceAmount;
	TextView tvBillIDs;
	private LinearLayout llTransacationIDorCheckID;

	RelativeLayout rlBankName;
	private Party party;

	/**
	 * Collects every form value as it is chosen; savePartyPayment reads from it, and reset
	 * replaces it with a fresh instance.
	 */
	PartyPayment payment = new PartyPayment();
	TextView tvSelectedPaymentMethod;

	/**
	 * Static, so it outlives a single screen instance; createList returns early while it is null,
	 * and onDestroy sets it back to null.
	 */
	static String partyID;
	Activity activity;
	PaymentListForPurchase paymentList;

	public static PaymentListForPurchase paymentListPurchase;
	/**
	 * Filled from PaymentListForPurchase.balanceAmount when a party is picked. The checks add it
	 * to the paid amount and reject a positive sum, so an outstanding balance is held as a
	 * negative number.
	 */
	private double totalBalanceAmount;
	/**
	 * All of the selected party's bills, in the order addPaidAmountToBills pays them; createList
	 * points it at the shared allPaymentList.
	 */
	ArrayList<PaymentDetails> list = new ArrayList<PaymentDetails>();
	/**
	 * The bills that receive part of the payment. Index i here always pairs with index i in
	 * payingAmountList, because both lists are rebuilt together in addPaidAmountToBills.
	 */
	ArrayList<PaymentDetails> payingList = new ArrayList<PaymentDetails>();

	CustomAdapter adapter;
	boolean isNeedResult = true;
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<Integer> listDataIndex;
	ArrayList<HashMap<String, Object>> originalValues;
	public static PaymentDetails currentPaymentDetails;
	ArrayList<Double> payingAmountList = new ArrayList<Double>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.party_payment_screen);
		activity = this;

		llTransacationIDorCheckID = (LinearLayout) findViewById(R.id.llTransactionChequeID);
		tvBalanceAmount = (TextView) findViewById(R.id.tvTotalBalanceAmount);
		etDate = (EditText) findViewById(R.id.etDate);
		tvBillIDs = (TextView) findViewById(R.id.tvBillIDs);
		etDate.setText(Util.getTodayDateString());
		payment.setDate(Util.getTodayDateValue());
		etPaidAmount = (EditText) findViewById(R.id.etTotalAmount);
		tvSelectedPaymentMethod = (TextView) findViewById(R.id.tvSelectedPaymentMethod);
		tvSelectedPaymentMethod.setOnClickListener(this);
		rlBankName = (RelativeLayout) findViewById(R.id.rlBank);
		rlBankName.setOnClickListener(this);
		rlParty = (RelativeLayout) findViewById(R.id.rlSelectParty);
		rlParty.setOnClickListener(this);
		tvBankName = (TextView) findViewById(R.id.tvSelectedBankName);
		tvPartyName = (TextView) findViewById(R.id.tvSelectedParty);
		etTransactionIDChequeID = (EditText) findViewById(R.id.etTransactionChequeID);
		tvBankName.setOnClickListener(this);
		tvPartyName.setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.rlPaymentMethod)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
		((Button) findViewById(R.id.btnDone)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnDate)).setOnClickListener(this);

		// Recomputes the split on every keystroke, so the list of bills always matches the amount
		// typed so far.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				payment.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
				// Example: with a balance of -1000 and 1200 typed, the sum is 200 > 0, so a toast
				// is shown and the previous split stays on screen unchanged.
				if (Util.getValue2Digit(payment.getPaidAmount() + totalBalanceAmount) > 0) {
					Toast.makeText(activity, "Amount more than balance", Toast.LENGTH_LONG).show();
					return;
				}
				payment.setPurchaseIDs(null);
				addPaidAmountToBills();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		etPaidAmount.addTextChangedListener(textWatcher);

		// Looked up but given no listener, so typing in the search box does not filter the list.
		EditText sb = (EditText) findViewById(R.id.searchBox);

		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// Built from list while it is still empty at creation time, so searchResults starts empty
		// and later party selection does not rebuild it.
		originalValues = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hashMap;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			hashMap = new HashMap<String, Object>();
			hashMap.put("PaymentEntity", list.get(i));
			originalValues.add(hashMap);
		}
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter = new CustomAdapter(activity, R.layout.payment_list_row);
		listView.setAdapter(adapter);
	}

	// Spreads the paid amount over the outstanding bills in list order
	void addPaidAmountToBills() {
		// Net balances are negative when money is owed, so a bill is fully covered when netBalance
		// + remaining >= 0. Example: bills at -300 and -500 with 600 paid. The first takes 300 and
		// leaves 300. The second has -500 + 300 < 0, so it takes the remaining 300 and the loop
		// stops with amounts [300, 300].
		double totalPayingAmount = payment.getPaidAmount();
		payingList = new ArrayList<PaymentDetails>();
		payingAmountList = new ArrayList<Double>();
		double addedAmount = 0.0;
		double remainingAmount = totalPayingAmount;

		System.out.println("totalPayingAmount=" + totalPayingAmount);
		System.out.println("addedAmount=" + addedAmount);
		System.out.println("remainingAmount=" + remainingAmount);

		// Purchase IDs are rebuilt from scratch on each pass so they list only the bills in the
		// new split.
		payment.setPurchaseIDs("");
		for (int i = 0; i < list.size(); i++) {
			// A zero or tiny amount still adds the first bill, with a paying amount equal to what
			// is left (0 when nothing was typed), before the break.
			if ((list.get(i).getNetBalance() + remainingAmount) >= 0) {
				payingAmountList.add(-list.get(i).getNetBalance());
				remainingAmount += list.get(i).getNetBalance();
				addedAmount += -list.get(i).getNetBalance();
			} else {
				payingAmountList.add(remainingAmount);
				addedAmount += remainingAmount;
				remainingAmount -= remainingAmount;
			}
			payingList.add(list.get(i));
			payment.addPurchaseID(list.get(i).getPurchaseID());
			System.out.println("===================");
			System.out.println("list.get(i).getNetBalance()=" + list.get(i).getNetBalance());
			System.out.println("totalPayingAmount=" + totalPayingAmount);
			System.out.println("addedAmount=" + addedAmount);
			System.out.println("remainingAmount=" + remainingAmount);

			// Stops once less than 0.01 is left, so bills past that point are neither shown nor
			// updated on save.
			if (remainingAmount < 0.01)
				break;
		}

		// CustomAdapter counts rows from payingList, so a refresh is needed after the lists are
		// replaced.
		adapter.notifyDataSetChanged();
		tvBillIDs.setText(payment.getPurchaseIDs());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears static state shared with other screens. Any exception, such as when
		// PurchaseAccountFragment.currentPaymentDetails is null, is swallowed so that closing the
		// screen cannot fail.
		try {
			partyID = null;
			PurchaseAccountFragment.currentPaymentDetails.paymentList.clear();
			PurchaseAccountFragment.currentPaymentDetails = null;
		} catch (Exception e) {

		}
	}

	private void selectPaymentMethod() {
		// Shows every entry in Constants.PAYMENT_METHODS. The tapped position indexes that same
		// array, because CustomDialogCategoryAdapter renders it in order.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView listView = (ListView) dialog.findViewById(R.id.lvDialog);
		listView.setAdapter(new CustomDialogCategoryAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				payment.setPaymentMethod(Constants.PAYMENT_METHODS[position]);
				tvSelectedPaymentMethod.setText(Constants.PAYMENT_METHODS[position]);
				// CASH needs no bank or reference, so those inputs are hidden and emptied. Any
				// other method shows them again, and validate then requires a bank name.
				if (Constants.PAYMENT_METHODS[position] != null && Constants.PAYMENT_METHODS[position].equalsIgnoreCase("CASH")) {
					rlBankName.setVisibility(View.GONE);
					llTransacationIDorCheckID.setVisibility(View.GONE);
					tvBankName.setText("");
					etTransactionIDChequeID.setText("");
				} else {
					rlBankName.setVisibility(View.VISIBLE);
					llTransacationIDorCheckID.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Replaces the payment object and empties the method, date and amount fields; the party, bank
	 * and reference fields keep their text.
	 */
	private void reset() {
		payment = new PartyPayment();
		tvSelectedPaymentMethod.setText("");
		etDate.setText("");
		etPaidAmount.setText("");
		tvSelectedPaymentMethod.setText("");
	}

	/**
	 * Copies the latest field text into payment before validating, so the checks see what is on
	 * screen even if no listener fired. Returns false without touching the database when validate
	 * fails.
	 */
	private boolean savePartyPayment(boolean exit) {
		payment.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
		payment.setBankName(tvBankName.getText().toString());
		payment.setTransactionOrCheckID(etTransactionIDChequeID.getText().toString());
		if (validate()) {
			// Purchase IDs are rebuilt from payingList so the saved record names exactly the bills
			// updated in the loop below.
			payment.setPurchaseIDs("");

			MyDataSource dataSource = new MyDataSource(this);
			dataSource.open();
			// Uses the split computed by the last addPaidAmountToBills call;
			// payingAmountList.get(i) is the share for payingList.get(i).
			for (int i = 0; i < payingList.size(); i++) {
				updateBillPayment(payingList.get(i), payingAmountList.get(i), dataSource);
				payment.addPurchaseID(payingList.get(i).getPurchaseID());
			}

			PartyPayment createPartyPayment = dataSource.createPartyPayment(payment);

			// Today's daily stock row is looked up or created, whatever date is set on the form. A
			// new row is inserted first and then updated with the added purchase total.
			ArrayList<DailyStock> dailyStockList = (ArrayList<DailyStock>) dataSource
					.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue());
			DailyStock dailyStock;
			if (dailyStockList.size() == 0) {
				dailyStock = new DailyStock();
				dailyStock.setDate(Util.getTodayDateValue());
				dataSource.createDailyStock(dailyStock);
			} else {
				dailyStock = dailyStockList.get(0);
			}
			dailyStock.setPurchaseTotal(dailyStock.getPurchaseTotal() + payment.getPaidAmount());

			dataSource.updateDailyStock(dailyStock);

			dataSource.close();
			Log.d(TAG, "New PartyPayment added successfully:" + createPartyPayment);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies one bill's share of the payment. balance = share + amount already paid - bill total.
	 * Example: total 1000, already paid 400, share 600 gives a balance of 0. The bill's settlement
	 * then moves a negative balance up, or a positive one down, to give its net balance. The bill
	 * is marked fully paid at net balance >= 0, and a text entry for this payment is appended to
	 * its payment list before the row is written back.
	 */
	private void updateBillPayment(PaymentDetails selectedPaymentDetails, double paidAmount,
			MyDataSource dataSource) {
		PaymentDetails pd = new PaymentDetails();
		pd.setPaidAmount(paidAmount);
		pd.setPaymentMethod(payment.getPaymentMethod());
		pd.setBankName(payment.getBankName());
		pd.setTransactionOrCheckID(payment.getTransactionOrCheckID());
		pd.setDate(payment.getDate());
		// The balance is derived from the bill's paid amount before it is increased below, so this
		// line must stay ahead of setPaidAmount.
		pd.setBalance(pd.getPaidAmount() + selectedPaymentDetails.getPaidAmount()
				- selectedPaymentDetails.getTotalAmount());
		pd.setNetBalance(pd.getBalance() > 0 ? pd.getBalance() - pd.getSettlement() : pd.getBalance()
				+ pd.getSettlement());

		// PaymentRateBased only formats this payment as the string stored in the bill's payment
		// history.
		PaymentRateBased temp = new PaymentRateBased();
		temp.setDate(Util.getDateString(pd.getDate()));
		temp.setMode(pd.getPaymentMethod());
		temp.setAmount(pd.getPaidAmount());
		temp.setBankName(pd.getBankName());
		temp.setTransactionIDorCheckID(pd.getTransactionOrCheckID());

		selectedPaymentDetails.setPaidAmount(selectedPaymentDetails.getPaidAmount()
				+ pd.getPaidAmount());
		selectedPaymentDetails.setBalance(pd.getBalance());
		selectedPaymentDetails.setNetBalance(pd.getBalance() > 0 ? pd.getBalance()
				- selectedPaymentDetails.getSettlement() : pd.getBalance()
				+ selectedPaymentDetails.getSettlement());

		selectedPaymentDetails.getPaymentList().add(temp.getSting());

		if (selectedPaymentDetails.getNetBalance() >= 0) {
			selectedPaymentDetails.setFullyPaid(true);
		}

		dataSource.updatePaymentDetails(selectedPaymentDetails);

	}

	/**
	 * Checks run in a fixed order and only the first failure is reported: party, method, bank
	 * (unless CASH), amount of at least 0.01, not above the balance, then a date value of at least
	 * 1.
	 */
	private boolean validate() {
		Validation v = new Validation();
		if (!v.validateString(payment.getPartyID())) {
			v.showErrorSelect(this, getString(R.string.party));
			return false;
		} else if (!v.validateString(payment.getPaymentMethod())) {
			v.showErrorSelect(this, getString(R.string.paymentMethod));
			return false;
		} else if ((payment.getBankName() == null || payment.getBankName().trim().isEmpty())
				&& !payment.getPaymentMethod().equalsIgnoreCase("CASH")) {
			v.showErrorSelect(this, getString(R.string.bankName));
			return false;
		} else if (payment.getPaidAmount() < 0.01) {
			v.showError(this, getString(R.string.paidAmount));
			return false;
		} else if (Util.getValue2Digit(payment.getPaidAmount() + totalBalanceAmount) > 0) {
			Toast.makeText(activity, "Amount more than balance", Toast.LENGTH_LONG).show();
			return false;
		} else if (payment.getDate() < 1) {
			v.showErrorSelect(PartyPaymentActivity.this, getString(R.string.date));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Done reports result code 1 (the same value as REQUEST_CODE_SELECT_PARTY) to the caller
		// before closing; Save & New closes without setting a result.
		case R.id.btnDone:
			Util.hideSoftKeyboard(PartyPaymentActivity.this);
			if (savePartyPayment(true)) {
				setResult(REQUEST_CODE_SELECT_PARTY);
				finish();
			}
			break;

		case R.id.btnSaveNew:
			Util.hideSoftKeyboard(PartyPaymentActivity.this);
			if (savePartyPayment(false)) {
				finish();
			}
			break;

		case R.id.imgBtnDate:
			Util.hideSoftKeyboard(PartyPaymentActivity.this);
			showDatePickerDialog(view);
			break;

		case R.id.imgBtnBack:
		case R.id.btnCancel:
			Util.hideSoftKeyboard(PartyPaymentActivity.this);
			finish();
			break;

		case R.id.tvSelectedBankName:
		case R.id.rlBank:
			selectBankName();
			break;
		case R.id.tvSelectedParty:
		case R.id.rlSelectParty:
			Util.hideSoftKeyboard(PartyPaymentActivity.this);
			// The "NeedResult" extra asks the party list to return a choice, which arrives in
			// onActivityResult.
			Intent intent = new Intent(getApplicationContext(), PartyListActivity.class);
			intent.putExtra("NeedResult", true);
			startActivityForResult(intent, REQUEST_CODE_SELECT_PARTY);
			break;
		case R.id.tvSelectedPaymentMethod:
		case R.id.rlPaymentMethod:
			Util.hideSoftKeyboard(PartyPaymentActivity.this);
			selectPaymentMethod();
			break;
		}
	}

	/**
	 * Opens on today's date, and it cannot be dismissed by tapping outside or pressing back.
	 */
	public void showDatePickerDialog(View v) {
		try {
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog.setCancelable(false);
			dialog.setTitle(getResources().getString(R.string.selectDate));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
				int selectedDay) {

			// DatePicker months are zero-based, so one is added. Day and month are zero-padded
			// into dd/MM/yyyy. Example: day 5 and month index 2 give "05/03/" followed by the
			// year.
			selectedMonth = selectedMonth + 1;

			String dateDD;
			if (selectedDay < 10)
				dateDD = "0" + selectedDay;
			else
				dateDD = "" + selectedDay;

			String dateMM;
			if (selectedMonth < 10)
				dateMM = dateDD + "/0" + selectedMonth;
			else
				dateMM = dateDD + "/" + selectedMonth;

			String date = dateMM + "/" + selectedYear;

			etDate.setText(date);
			// The numeric date stored in payment is parsed from the same text shown in etDate, so
			// the two always agree.
			payment.setDate(Util.getDateValue(date));
		}
	};

	/**
	 * Renders Constants.PAYMENT_METHODS in array order. The item and its id are both the position,
	 * which the dialog's click handler uses as the array index.
	 */
	public class CustomDialogCategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Constants.PAYMENT_METHODS.length;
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

			View view = View.inflate(PartyPaymentActivity.this, R.layout.custom_dialog_row, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(Constants.PAYMENT_METHODS[position]);
			tvTitle.setFocusable(false);
			return view;
		}
	}

	/**
	 * Reads the method from the label rather than from payment, and refuses to open until a method
	 * has been chosen.
	 */
	private void selectBankName() {
		String paymentMethod = tvSelectedPaymentMethod.getText().toString();
		if (paymentMethod == null || paymentMethod.equalsIgnoreCase("")) {
			Toast.makeText(PartyPaymentActivity.this, "Select Payment method.", Toast.LENGTH_LONG)
					.show();
			return;
		}
		final String[] bankNames = getResources().getStringArray(R.array.bankNames);

		CustomOptionsDialog customOptionDialog = new CustomOptionsDialog(this, bankNames,
				new OnCustomOptionSelectedListener() {

					@Override
					public void onOptionSelected(int position, String option) {
						payment.setBankName(bankNames[position]);
						tvBankName.setText(bankNames[position]);
					}
				});
		customOptionDialog.showCustomOptionsDialog();
	}

	/**
	 * Fixed three-row menu whose position is both item and id.
	 */
	public class CustomDialogAdapter extends BaseAdapter {

		String rowTitles[] = { "Edit & View", "Delete", "Cancel" };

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

			View view = View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(rowTitles[position]);
			tvRowTitle.setFocusable(false);
			return view;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// PartyListActivity signals a choice with result code 1 and hands over the party through
		// its static currentParty field.
		if (requestCode == REQUEST_CODE_SELECT_PARTY) {
			if (resultCode == REQUEST_CODE_SELECT_PARTY) {
				party = PartyListActivity.currentParty;
				Log.d(TAG, "++++selected party=" + party);
				tvPartyName.setText(party.getSellerShopName() + " [" + party.getId() + "], "
						+ party.getPartyName());
				payment.setPartyID(party.getId());
				payment.setSellerShopName(party.getSellerShopName());
				partyID = party.getId();
				// Resets the shared per-party lists before createList reads them, then takes the
				// party's balance and reruns the split so an amount typed before choosing a party
				// is spread over the new bills.
				paymentListPurchase = PaymentListForPurchase.getInstance(getApplicationContext(),
						partyID);
				paymentListPurchase.resetAllLists(partyID);
				createList();
				totalBalanceAmount = PaymentListForPurchase.balanceAmount;
				tvBalanceAmount.setText("" + Util.getRsString(totalBalanceAmount));
				addPaidAmountToBills();
			} else {
				// Any other result only shows an error when no party has been chosen yet; an
				// earlier selection is kept.
				if (party == null) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.errorMsgSelect)
									+ " "
									+ getResources().getString(R.string.party),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The chosen bill is handed to PurchaseRecordDetailsTabActivity through a static field
		// rather than through the intent.
		currentPaymentDetails = (PaymentDetails) searchResults.get(position).get("PaymentEntity");
		PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		startActivity(new Intent(activity.getApplicationContext(),
				PurchaseRecordDetailsTabActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (isNeedResult) {

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing until a party is selected. list then refers to the shared allPaymentList
	 * itself, so changes made elsewhere to that list show up here.
	 */
	private void createList() {

		if (partyID == null)
			return;
		paymentList = PaymentListForPurchase.getInstance(activity.getApplicationContext(), partyID);
		MyDataSource db = new MyDataSource(activity);
		db.open();
		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);
		db.close();
	}

	private void refreshList() {
		Log.d(TAG, "PaymentEntity list=>" + list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Row source is payingList and payingAmountList, not ArrayAdapter's own storage, so getCount
	 * and getView read those fields directly.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {

		ViewHolder viewHolder;

		private class ViewHolder {
			TextView tvShopName;
			TextView tvInvoiceNum;
			TextView tvDate;
			TextView tvAmount;
			TextView tvAmountPaying;
		}

		public void resetItems() {
			notifyDataSetChanged();
		}

		public CustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			return payingList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: a new view stores its ViewHolder in the tag, and a reused view
			// reads it back.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.payment_bill_list_row, null);
				viewHolder = new ViewHolder();

				viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) convertView
						.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDateRow);
				viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmountRow);
				viewHolder.tvAmountPaying = (TextView) convertView
						.findViewById(R.id.tvAmountPaying);

				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			PaymentDetails pd = payingList.get(position);
			viewHolder.tvShopName.setText(pd.getSellerShopName());
			// The bill number is appended only when the purchase has an id; otherwise only the
			// bill date is shown.
			if (pd.getPurchase().getId() != null) {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(pd.getPurchase().getBillDate())
						+ " " + getResources().getString(R.string.billBumber) + " "
						+ pd.getPurchase().getId());
			} else {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(pd.getPurchase().getBillDate()));
			}

			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":"
					+ Util.getDateString(pd.getPurchase().getDueDate()));

			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " "
					+ Util.getRsString(pd.getNetBalance()));
			// The paying amount comes from the same index in payingAmountList, which holds as long
			// as both lists are rebuilt together.
			viewHolder.tvAmountPaying.setText(getResources().getString(R.string.rsSymbol) + " "
					+ Util.getRsString(payingAmountList.get(position).doubleValue()));
			return convertView;
		}

		private void setNameTextChangeListener(final ViewHolder temp, final int position) {
		}
	}

}
