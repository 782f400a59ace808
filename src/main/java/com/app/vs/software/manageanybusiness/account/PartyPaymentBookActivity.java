/*
 * Lists the payments recorded for one party, with a search box that filters the rows by shop-name
 * prefix. Tapping the party bar opens PartyListActivity for a result. When it returns result code
 * 1, the chosen party's id goes into the static partyID, its payments are loaded through
 * MyDataSource, and rebuildResults refills originalValues and searchResults before the adapter is
 * notified. The add button opens PartyPaymentActivity the same way, and a successful return
 * reloads the list for the current party. The adapter counts and draws rows straight from
 * searchResults, so any change to that list shows after notifyDataSetChanged.
 */
package com.app.vs.software.manageanybusiness.account;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PartyPayment;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PartyPaymentBookActivity extends ListActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener {

	CustomAdapter adapter;
	/**
	 * Every payment of the selected party, each wrapped in a map under the key "PaymentEntity";
	 * each search starts again from this full list.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	/**
	 * The filtered subset of originalValues, holding the same map objects. This is the list given
	 * to the adapter, so it is only cleared and refilled, never reassigned.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	double[] amountOrWtArr;
	ArrayList<Integer> listDataIndex;
	/**
	 * Set on a list click to the payment at the clicked row; being public and static, it can be
	 * read from any class.
	 */
	public static PartyPayment currentPayment;
	private static final String TAG = "PartyPaymentBookAc";
	Activity activity;
	private final int REQUEST_CODE_SELECT_PARTY = 1;
	private static final int REQUEST_CODE_PAYMENT = 2;
	TextView tvBalanceAmount, tvSelectedParty;
	/**
	 * Id of the party whose payments are shown. It is null until a party is picked and is nulled
	 * again in onDestroy. Being static, it outlives any one instance of the screen.
	 */
	static String partyID;
	private Party party;
	ArrayList<PartyPayment> list = new ArrayList<PartyPayment>();
	boolean isNeedResult = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.party_payment_book_screen);

		tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
		tvBalanceAmount = (TextView) findViewById(R.id.tvTotalBalanceAmount);

		((RelativeLayout) findViewById(R.id.rlSelectParty))
				.setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnAdd)).setOnClickListener(this);

		((TextView) findViewById(R.id.tvTitle))
				.setText(getResources().getString(R.string.partyAcBook));

		final EditText searchBox = (EditText) findViewById(R.id.searchBox);

		ListView lv = (ListView) findViewById(android.R.id.list);

		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

		// On a new instance, list still holds the empty field initializer, so this loop adds
		// nothing and the screen starts with no rows until a party is chosen.
		originalValues = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter = new CustomAdapter(activity, R.layout.payment_list_row,
				searchResults);
		lv.setAdapter(adapter);
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The whole box text is read on every change and the filter is rebuilt from
				// scratch rather than narrowed step by step.
				String search = searchBox.getText().toString();
				int textLength = search.length();
				searchResults.clear();

				for (int i = 0; i < originalValues.size(); i++) {
					PartyPayment payment = (PartyPayment) originalValues.get(i)
							.get("PaymentEntity");
					String shopName = payment.getSellerShopName();
					// Case-insensitive prefix match. For example, "ra" keeps "Ravi Traders"
					// because substring(0, 2) is "Ra". A name shorter than the search text is
					// skipped, and an empty search matches every row because both sides are "".
					if (textLength <= shopName.length()) {
						if (search.equalsIgnoreCase(shopName.substring(0,
								textLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + payment.getSellerShopName());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			// Clears the static party id so a later instance does not start with this party's
			// selection.
			partyID = null;
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlSelectParty:
			Util.hideSoftKeyboard(this);
			Intent intentParty = new Intent(getApplicationContext(),
					PartyListActivity.class);
			// Both launches pass NeedResult=true, and their request codes decide which branch of
			// onActivityResult handles the reply.
			intentParty.putExtra("NeedResult", true);
			startActivityForResult(intentParty, REQUEST_CODE_SELECT_PARTY);
			break;

		case R.id.imgBtnAdd:
			Util.hideSoftKeyboard(this);
			Intent intentAdd = new Intent(getApplicationContext(),
					PartyPaymentActivity.class);
			intentAdd.putExtra("NeedResult", true);
			startActivityForResult(intentAdd, REQUEST_CODE_PAYMENT);
			break;

		case R.id.imgBtnBack:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_SELECT_PARTY) {
			// Result code 1 counts as success, and the chosen party is taken from
			// PartyListActivity's static currentParty, not from the returned intent.
			if (resultCode == 1) {
				party = PartyListActivity.currentParty;

				Log.d(TAG, "++++selected party=" + party);

				tvSelectedParty.setText(party.getSellerShopName() + " ["
						+ party.getId() + "]");
				partyID = party.getId();
				MyDataSource dataSource = new MyDataSource(this);
				list = (ArrayList<PartyPayment>) dataSource
						.getAllPartyPaymentForParty(partyID);
				dataSource.close();
				// The rows are rebuilt before the adapter is notified, so the redraw sees the new
				// payments. This also drops any search filter that was in effect.
				rebuildResults();
				adapter.notifyDataSetChanged();
			} else {
				// The warning appears only if no party has been chosen yet; cancelling after an
				// earlier pick keeps the current list without a message.
				if (party == null)

					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.errorMsgSelect)
									+ " "
									+ getResources().getString(R.string.party),
							Toast.LENGTH_LONG).show();
			}
		}

		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode != 1) {

				Toast.makeText(getApplicationContext(),
						"Payment not added.", Toast.LENGTH_LONG).show();

			} else if (partyID != null) {
				MyDataSource dataSource = new MyDataSource(this);
				list = (ArrayList<PartyPayment>) dataSource
						.getAllPartyPaymentForParty(partyID);
				dataSource.close();
				rebuildResults();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position refers to the filtered searchResults, not to originalValues.
		currentPayment = (PartyPayment) searchResults.get(position).get(
				"PaymentEntity");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (isNeedResult) {
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v,
			int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Refills both lists in place from list, so the adapter keeps the same searchResults object it
	 * was built with.
	 */
	private void rebuildResults() {
		originalValues.clear();
		for (PartyPayment payment : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", payment);
			originalValues.add(map);
		}
		searchResults.clear();
		searchResults.addAll(originalValues);
	}

	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		ArrayList<HashMap<String, Object>> strings;
		ViewHolder viewHolder;

		public void resetItems() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count comes from searchResults, the filtered rows shown by the adapter.
			return searchResults.size();
		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> strings) {

			// The resource id is only passed to the superclass; getView inflates its own row
			// layout.
			super(context, textViewResourceId, strings);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled row views keep their ViewHolder as a tag, so the findViewById lookups run
			// only once per inflated row.
			if (convertView == null) {

				convertView = View.inflate(activity,
						R.layout.payment_rate_base_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvDate = (TextView) convertView
						.findViewById(R.id.tvLabeDateR);
				viewHolder.tvMode = (TextView) convertView
						.findViewById(R.id.tvLabelPaymentMethod);
				viewHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.tvLabelPaidAmount);

				// Keeps the row's text views from taking focus, so touches on a row go to the
				// list's item listeners.
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvMode.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Rows are read from searchResults by position, so they use the same range as getCount.
			PartyPayment payment = (PartyPayment) searchResults.get(position)
					.get("PaymentEntity");

			viewHolder.tvDate.setText(Util.getDateString(payment.getDate()));
			String method = payment.getPaymentMethod();

			// The bank name is added only if it is non-null, not blank and not the literal text
			// "null".
			if (payment.getBankName() != null
					&& payment.getBankName().trim().length() > 0
					&& !payment.getBankName().equalsIgnoreCase("null"))
				method = method + " (" + payment.getBankName() + ")";

			if (payment.getTransactionOrCheckID() != null
					&& payment.getTransactionOrCheckID().trim().length() > 0
					&& !payment.getTransactionOrCheckID().equalsIgnoreCase(
							"null")) {

				// For example, method "Cheque", bank "Bank X" and id "123456" give "Cheque (Bank
				// X)" on the first line and "Chq#: 123456" on the second. Any other method gets
				// "Txn: " instead.
				if (payment.getPaymentMethod().equalsIgnoreCase("CHEQUE")) {
					method = method + "\nChq#: "
							+ payment.getTransactionOrCheckID();
				} else {

					method = method + "\nTxn: "
							+ payment.getTransactionOrCheckID();
				}

			}

			viewHolder.tvMode.setText(method);

			viewHolder.tvAmount.setText(Util.getRsString(payment
					.getPaidAmount()));

			return convertView;
		}

		private class ViewHolder {

			TextView tvDate, tvMode;
			TextView tvAmount;

		}
	}

	/**
	 * A fixed three-entry menu adapter. getItem and getItemId both return the row position itself.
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row view is inflated on every call, and convertView is never reused.
			View convertView1 = View.inflate(activity,
					R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) convertView1
					.findViewById(R.id.tvSaveCustomDialogRowTitle);

			tvRowTitle.setText(rowTitles[position]);
			tvRowTitle.setFocusable(false);

			return convertView1;
		}

	}

}
