/*
 * Lists the sale payments for one day and keeps their paid total in a static field. onCreateView
 * fixes the day, reads the payments from a PaymentListForSale, wraps each one in a map under the
 * key "PaymentEntity" in originalValues, and hands a copy (searchResults) to CustomAdapter. A text
 * watcher refills searchResults from originalValues by shop-name prefix. onResume calls
 * refreshList, which reloads the same day, rebuilds both lists and points the adapter at the new
 * searchResults. This relies on onCreateView having already created adapter and originalValues.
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
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists one day's sale payments. The day is DailyReportForDateActivity.selectedDate, or today when
 * that is below 1. The static total is the sum of paid amounts from the last load.
 */
public class DailySaleFragment extends ListFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private static final String TAG = "DailySaleFragment";
	/**
	 * Every loaded payment, each wrapped in a one-entry map; the filter reads from it and never
	 * changes it, and refreshList replaces it with a new list.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	/**
	 * The rows currently shown. CustomAdapter.getView reads this field directly rather than its
	 * own list.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<Integer> listDataIndex;
	CustomAdapter adapter;
	Activity activity;
	boolean isNeedResult = true;
	/**
	 * Static, so all instances share one value; each onCreateView and refreshList overwrites it.
	 */
	public static double total;
	public static PaymentDetailsSale currentPaymentDetails;
	PaymentListForSale paymentList;

	ArrayList<PaymentDetailsSale> list;

	/**
	 * Chosen once in onCreateView and reused by refreshList, so a later change to selectedDate
	 * reaches this fragment only when its view is created again.
	 */
	private long date;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.payment_list_fragment, container, false);

		
		activity = getActivity();

		
		// A value below 1 counts as no date chosen. For example, selectedDate 0 shows today's
		// payments.
		if (DailyReportForDateActivity.selectedDate < 1) {
			date = Util.getTodayDateValue();
		} else {
			date = DailyReportForDateActivity.selectedDate;
		}
		
		
		paymentList = PaymentListForSale.getInstance(activity.getApplicationContext(), date);
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);

		MyDataSource source = new MyDataSource(activity);
		source.open();
		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);
		source.close();
		final EditText inputSearch = (EditText) v.findViewById(R.id.searchBox);
		ListView listView = (ListView) v.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		originalValues = new ArrayList<HashMap<String, Object>>();
		// The key "PaymentEntity" must match the reads in the filter, in getView and in
		// refreshList.
		for (int i = 0, n = list.size(); i < n; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("PaymentEntity", list.get(i));
			originalValues.add(hm);
		}
		// A separate copy is needed because the filter clears searchResults. If it shared
		// originalValues, the first keystroke would erase the source list.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);

		listView.setAdapter(adapter);

		inputSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// get the text in the EditText
				String searchString = inputSearch.getText().toString();
				// This is a case-insensitive prefix match. "ra" matches "Ram Stores" because
				// substring(0, 2) is "Ra". An empty search matches every row.
				int textLength = searchString.length();
				searchResults.clear();
				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetailsSale pe = (PaymentDetailsSale) originalValues.get(i).get("PaymentEntity");
					String paymentShopName = pe.getSellerShopName();
					// Names shorter than the typed text are skipped, which keeps substring inside
					// the string's bounds.
					if (textLength <= paymentShopName.length()) {
						// compare the String in EditText with Names in the
						// ArrayList
						if (searchString.equalsIgnoreCase(paymentShopName.substring(0, textLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + pe.getSellerShopName());
						}
					}
				}
				// The adapter must be told after the whole rebuild, because getView indexes
				// searchResults by position.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
		});

		// The watcher stays attached, but the user cannot reach the box, so the list shows all
		// rows unless the box is made visible.
		inputSearch.setVisibility(View.GONE);

		// Reset first so a recreated view does not add to the previous sum. Payments of 100 and
		// 250.5 give 350.5. refreshList sums it again.
		total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += list.get(i).getPaidAmount();
		}

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		/*
		 * Calls when an item is selected from the list
		 */
		super.onListItemClick(l, v, position, id);

	}

	/**
	 * Holds three fixed rows. getItem and getItemId return the position itself, and getView
	 * inflates a new row on every call instead of reusing the view it is given.
	 */
	public class CustomDialogAdapter extends BaseAdapter {

		String[] rowTitles = { "Edit & View", "Delete", "Cancel" };

		@Override
		public int getCount() {
			return rowTitles.length;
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
		public View getView(int index, View view, ViewGroup arg2) {

			view = View.inflate(activity, R.layout.custom_dialog_row, null);

			TextView tvTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);

			tvTitle.setText(rowTitles[index]);
			tvTitle.setFocusable(false);
			return view;
		}

	}

	/**
	 * getCount reads strings, but getView reads the fragment's searchResults. The two must refer
	 * to the same list object, which resetItems restores after refreshList replaces searchResults.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		ArrayList<HashMap<String, Object>> strings = null;

		public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> strings) {
			super(context, textViewResourceId, strings);
			this.strings = strings;

		}

		public void resetItems() {
			this.strings = searchResults;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return (strings.size());
		}

		private class ViewHolder {
			TextView tvShopName, tvInvoiceNum, tvDate, tvListType, tvAmount;
		}

		/**
		 * Shared by all getView calls and reassigned on each one, so it is only valid for the row
		 * being bound.
		 */
		ViewHolder viewHolder;

		@Override
		public View getView(int index, View view, ViewGroup arg2) {

			// The holder is built once per inflated row and stored in the tag. Recycled rows take
			// their views from the tag instead of searching the layout again.
			if (view == null) {
				view = View.inflate(activity, R.layout.payment_list_row, null);

				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView) view.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) view.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) view.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) view.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) view.findViewById(R.id.tvAmountRow);

				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);

				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			PaymentDetailsSale paymentEntity = (PaymentDetailsSale) searchResults.get(index).get("PaymentEntity");
			viewHolder.tvShopName.setText(paymentEntity.getSellerShopName());

			// The bill number is appended only when the sale has an id. For id 12 the text reads
			// "<bill date> <billBumber text> 12"; otherwise only the bill date is shown.
			if (paymentEntity.getSale().getId() != null) {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentEntity.getSale().getBillDate()) + " "
						+ getResources().getString(R.string.billBumber) + " " + paymentEntity.getSale().getId());
			} else {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentEntity.getSale().getBillDate()));
			}

			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":"
					+ Util.getDateString(paymentEntity.getSale().getDueDate()));
			viewHolder.tvListType.setVisibility(View.GONE);
			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " "
					+ Util.getRsString(paymentEntity.getPaidAmount()));

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		refreshList();

	}

	private void refreshList() {

		// Loads the same day as onCreateView, because date is not recomputed here.
		paymentList.resetAllLists(date);
		list = paymentList.allPaymentList;
		// The total must be reset before summing, or each resume would add the day's payments
		// again.
		total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += list.get(i).getPaidAmount();
		}
		Log.d(TAG, "PaymentEntity list=>" + list);
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String, Object>>();
		for (int i = 0, n = list.size(); i < n; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("PaymentEntity", list.get(i));
			originalValues.add(hm);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		// clear and addAll refill the list the adapter was built with. resetItems must follow the
		// reassignment of searchResults so that getCount and getView read the same list.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	@Override
	public void onClick(View v) {
		// Only the add button is handled; any other view clicked with this listener does nothing.
		if (v.getId() == R.id.imgBtnAdd) {
			Intent intent = new Intent(activity, NewPartyActivity.class);
			startActivity(intent);
		}

	}

}
