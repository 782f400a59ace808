/*
 * Lists one day's purchase payments, one row per PaymentDetails, and shows their total on the
 * daily report screen. The day comes from DailyReportForDateActivity.selectedDate, or today when
 * that is below 1, and the payments come from the PaymentListForPurchase instance for that day.
 * onCreateView wraps each payment in a map under "PaymentEntity" and binds searchResults to
 * CustomAdapter. onResume calls refreshList to reload, re-sum total and refill the adapter, then
 * writes total into DailyReportActivityTemp.tvTotal, so the reload must come first.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.NewPartyActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyPurchaseFragment extends ListFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	private static final String TAG = "DailyPurchaseFragment";
	Activity activity;
	CustomAdapter adapter;
	ArrayList<PaymentDetails> list;
	/**
	 * Full set of "PaymentEntity" maps; the text filter always searches this list.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	/**
	 * Rows shown now; getView reads rows from this field by position.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<Integer> listDataIndex;
	PaymentListForPurchase paymentList;

	public static PaymentDetails currentPaymentDetails;

	public static double total = 0.0;
	/**
	 * Day fixed in onCreateView and reused by refreshList.
	 */
	private long date;
	boolean isNeedResult = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.payment_list_fragment,
				container, false);
		activity = getActivity();

		System.out.println("++++++++++++selectedDate="
				+ DailyReportForDateActivity.selectedDate);
		// A selectedDate below 1 means no day was picked, so 0 falls back to
		// Util.getTodayDateValue().
		if (DailyReportForDateActivity.selectedDate < 1) {
			date = Util.getTodayDateValue();
		} else {
			date = DailyReportForDateActivity.selectedDate;
		}
		// Its allPaymentList is read here and again after each resetAllLists in refreshList.
		paymentList = PaymentListForPurchase.getInstance(
				activity.getApplicationContext(), date);
		isNeedResult = activity.getIntent().getBooleanExtra(
				"NeedResult", false);

		MyDataSource dataSource = new MyDataSource(activity);
		dataSource.open();
		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);
		dataSource.close();
		final EditText searchBox = (EditText) rootView
				.findViewById(R.id.searchBox);

		ListView lv = (ListView) rootView.findViewById(android.R.id.list);

		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

		originalValues = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap hm = new HashMap();
			hm.put("PaymentEntity", list.get(i));
			originalValues.add(hm);
		}

		// A separate copy, so the filter can clear searchResults without losing originalValues.
		searchResults = new ArrayList(originalValues);
		adapter = new CustomAdapter(activity, R.layout.payment_list_row,
				searchResults);
		lv.setAdapter(adapter);

		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps rows whose seller shop name starts with the typed text, ignoring case:
				// "ra" keeps "Ram Stores" and drops "Bharat". An empty box keeps every row, and
				// names shorter than the text are skipped, which keeps substring within bounds.
				String searchString = searchBox.getText().toString();
				int textLength = searchString.length();
				searchResults.clear();

				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetails paymentDetails = (PaymentDetails) originalValues
							.get(i).get("PaymentEntity");
					String shopName = paymentDetails.getSellerShopName();
					if (textLength <= shopName.length()) {
						if (searchString.equalsIgnoreCase(shopName.substring(0,
								textLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + paymentDetails.getSellerShopName());
						}
					}

				}
				adapter.notifyDataSetChanged();
			}
		});
		// hide search box
		searchBox.setVisibility(View.GONE);

		// Static total, reset first so a recreated view does not add onto an old sum. It counts
		// paidAmount of every row and is set here and again by refreshList.
		total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += list.get(i).getPaidAmount();
		}

		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public void onResume() {
		super.onResume();
		// refreshList runs first so the figure written below is the freshly summed total.
		refreshList();

		// set total amount of purchase report
		if (DailyReportForDateActivity.selectedDate < 1) {
			DailyReportActivityTemp.tvTotal.setText(Util.getRsString(total));
		} else {
			DailyReportActivityTemp.tvTotal.setText(Util.getRsString(total));
		}
	}

	/**
	 * Reloads the chosen day through resetAllLists, re-sums total from zero, and rebuilds
	 * originalValues as new "PaymentEntity" maps. It then makes searchResults a new copy, clears
	 * and refills the adapter, and lets resetItems point the adapter's count at the new
	 * searchResults that getView reads.
	 */
	private void refreshList() {
		paymentList.resetAllLists(date);
		list = paymentList.allPaymentList;
		total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += list.get(i).getPaidAmount();
		}
		Log.d(TAG, "PaymentEntity list=>" + list);
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap hm = new HashMap();
			hm.put("PaymentEntity", list.get(i));
			originalValues.add(hm);
		}

		searchResults.clear();
		searchResults = new ArrayList(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);

		// update adapter
		adapter.notifyDataSetChanged();
		// Must follow the reassignment of searchResults so that getCount and getView agree.
		adapter.resetItems();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * Three-row menu with fixed titles; positions double as items and ids, and rows are never
	 * reused.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View
					.inflate(activity, R.layout.custom_dialog_row, null);

			TextView tvTitle = (TextView) view
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(rowTitles[position]);
			tvTitle.setFocusable(false);

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the add button reacts, opening NewPartyActivity.
		if (v.getId() == R.id.imgBtnAdd) {
			Intent i = new Intent(activity, NewPartyActivity.class);
			startActivity(i);
		}
	}

	private class CustomAdapter extends
			ArrayAdapter<HashMap<String, Object>> {
		ViewHolder viewHolder;
		/**
		 * List whose size getCount reports; resetItems repoints it at the current searchResults.
		 */
		ArrayList<HashMap<String, Object>> strings;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> strings) {
			super(context, textViewResourceId, strings);
			this.strings = strings;
		}

		public void resetItems() {
			this.strings = searchResults;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled rows carry their ViewHolder in the tag, so lookups run only for new rows.
			if (view == null) {
				view = View.inflate(activity, R.layout.payment_list_row,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView) view
						.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) view
						.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) view
						.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) view
						.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) view
						.findViewById(R.id.tvAmountRow);

				// Non-focusable children let taps reach the list row.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			PaymentDetails paymentDetails = (PaymentDetails) searchResults
					.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(paymentDetails.getSellerShopName());
			// A non-null bill number follows the bill date and label; otherwise only the bill date
			// shows.
			if (paymentDetails.getPurchase().getBillNumber() != null) {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails
						.getPurchase().getBillDate())
						+ " "
						+ getResources().getString(R.string.billBumber)
						+ " "
						+ paymentDetails.getPurchase().getBillNumber());
			} else {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails
						.getPurchase().getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)
					+ ":"
					+ Util.getDateString(paymentDetails.getPurchase().getDueDate()));
			// Purchases use no list-type label, so it is hidden on every row.
			viewHolder.tvListType.setVisibility(View.GONE);
			// "Rate Based" payments, in any case, show rupees from paidAmount; every other
			// purchaseAs shows the fine weight after "Wt ".
			if (paymentDetails.getPurchaseAs().equalsIgnoreCase(
					"Rate Based")) {
				viewHolder.tvAmount.setText(getResources().getString(
						R.string.rsSymbol)
						+ " "
						+ Util.getRsString(paymentDetails.getPaidAmount()));
			} else {
				viewHolder.tvAmount.setText("Wt "
						+ Util.getWeightString(paymentDetails.getPaidFineWt()));
			}
			return view;
		}

		private class ViewHolder {
			TextView tvShopName;
			TextView tvInvoiceNum;
			TextView tvDate;
			TextView tvListType;
			TextView tvAmount;

		}
	}

}
