/*
 * Shows the completed-order payment records held by the shared PaymentListForOrder instance as a
 * searchable list. Each record is wrapped in a map under the key "PaymentEntity". originalValues
 * holds every record, and searchResults holds the subset whose seller shop name starts with the
 * search text, ignoring case; the adapter draws searchResults. refreshList rebuilds both lists on
 * every resume and reapplies the current search text. Tapping a row copies the record into static
 * fields and opens OrderRecordDetailsTabActivity, which reads it from there.
 */
package com.app.vs.software.manageanybusiness.order;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.NewPartyActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.utils.PaymentListForOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCompletedFragment extends ListFragment implements OnItemClickListener, OnItemLongClickListener,
		OnClickListener {
	private static final String TAG = "OrderCompletedFragment";
	Activity activity;
	CustomAdapter adapter;
	ArrayList<HashMap<String, Object>> originalValues;
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<PaymentDetailsOrder> list;
	ArrayList<Integer> listDataIndex;
	PaymentListForOrder paymentList;
	/**
	 * Overwritten in onCreateView from the launching intent's NeedResult extra, which defaults to
	 * false when absent.
	 */
	boolean isNeedResult = true;
	/**
	 * Static, so the last tapped record is shared across every instance of this fragment.
	 */
	public static PaymentDetailsOrder currentPaymentDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.payment_list_fragment, container, false);
		activity = getActivity();
		paymentList = PaymentListForOrder.getInstance(activity.getApplicationContext());
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
		MyDataSource db = new MyDataSource(activity);
		db.open();
		// Refers to the singleton's own list field, not a copy.
		list = paymentList.completedOrderPaymentList;
		db.close();

		EditText searchBox = (EditText) v.findViewById(R.id.searchBox);
		ListView listView = (ListView) v.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		originalValues = new ArrayList<HashMap<String, Object>>();

		for (int i = 0, total = list.size(); i < total; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}
		// Starts unfiltered, and the adapter is constructed with this exact list instance.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);

		adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);

		listView.setAdapter(adapter);

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				String searchTxt = searchBox.getText().toString();
				int textlength = searchTxt.length();
				// Emptied and refilled in place, so the adapter sees the new contents after
				// notifyDataSetChanged.
				searchResults.clear();
				// Keep entries whose shop name starts with the typed text, ignoring case
				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetailsOrder paymentEntity = (PaymentDetailsOrder) originalValues.get(i).get(
							"PaymentEntity");
					String searchSellerShopName = paymentEntity.getSellerShopName();
					// The length test runs first so substring never gets an end past the name. For
					// shop "Abc", typing "ab" gives substring "Ab", a case-insensitive match, so
					// it stays; typing "abcd" fails the length test. Empty text keeps every
					// record.
					if ((textlength <= searchSellerShopName.length())
							&& (searchTxt.equalsIgnoreCase(searchSellerShopName.substring(0, textlength)))) {
						searchResults.add(originalValues.get(i));
						Log.d(TAG, "++++" + paymentEntity.getSellerShopName());
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		return v;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes the filtered searchResults, so the record matches the row shown.
		currentPaymentDetails = (PaymentDetailsOrder) searchResults.get(position).get("PaymentEntity");
		// Set before startActivity because the details screen takes the record from this static
		// field, not from the intent.
		OrderRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsTabActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Same action as onListItemClick, for the listener registered directly on the ListView.
		currentPaymentDetails = (PaymentDetailsOrder) searchResults.get(position).get("PaymentEntity");
		OrderRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsTabActivity.class));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// Returning false leaves the long press unconsumed; no long-press action exists here.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads whenever the fragment returns to the foreground, such as after coming back from
		// the details screen.
		refreshList();
		
	}

	private void refreshList() {
		paymentList.resetAllLists();
		list = paymentList.completedOrderPaymentList;

		Log.d(TAG, "PaymentEntity list=>" + list);
		originalValues.clear();

		originalValues = new ArrayList<HashMap<String, Object>>();

		for (int i = 0, total = list.size(); i < total; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}
		// Empties the list the adapter was constructed with before the field is pointed at a fresh
		// copy.
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		// getView is non-null here because onResume runs after onCreateView has returned the
		// layout.
		String searchTxt = ((EditText) getView().findViewById(R.id.searchBox)).getText().toString();
		// Walks backwards so removing an entry does not shift the indexes not yet visited.
		// regionMatches with ignoreCase true works as a prefix test and returns false when the
		// text is longer than the name. For text "ra", "Ramesh" stays and "Suresh" is removed.
		for (int i = searchResults.size() - 1; i >= 0; i--) {
			String name = ((PaymentDetailsOrder) searchResults.get(i).get("PaymentEntity")).getSellerShopName();
			if (!name.regionMatches(true, 0, searchTxt, 0, searchTxt.length()))
				searchResults.remove(i);
		}
		// clear and addAll refill the adapter's original storage. However, getCount and getView
		// read strings and the searchResults field, so resetItems must point strings at the new
		// list or the count would follow the old one.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgBtnAdd:
			startActivity(new Intent(activity, NewPartyActivity.class));
			break;
		}

	}

	/**
	 * Counts rows from strings and draws them from the fragment's searchResults field, so both
	 * must refer to the same list for positions to line up.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		ViewHolder viewHolder;
		ArrayList<HashMap<String, Object>> strings;

		public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> objects) {
			super(context, resource, objects);
			this.strings = objects;
		}

		public void resetItems() {
			strings = searchResults;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			// A row view is inflated once and its text views are cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (v == null) {
				v = View.inflate(activity, R.layout.payment_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView) v.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) v.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) v.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) v.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) v.findViewById(R.id.tvAmountRow);

				// Keeps the row's children from taking focus, so a tap goes to the list item and
				// fires the item click listeners.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			final PaymentDetailsOrder paymentEntity = (PaymentDetailsOrder) searchResults.get(position).get(
					"PaymentEntity");
			viewHolder.tvShopName.setText(paymentEntity.getSellerShopName());
			// With an order id, the line reads the date, the bill number label and the id; without
			// one, it shows only the bill date.
			if (paymentEntity.getOrder().getId() != null)
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentEntity.getOrder().getBillDate())
						+ " " + getResources().getString(R.string.billBumber) + " "
						+ paymentEntity.getOrder().getId());
			else
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentEntity.getOrder().getBillDate()));
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":"
					+ Util.getDateString(paymentEntity.getOrder().getDueDate()));
			// Only a status equal to "Deliverd", ignoring case, gets the completed label and
			// color; any other status is shown as canceled.
			if(paymentEntity.getOrder().getOrderStatus().equalsIgnoreCase("Deliverd")){
				viewHolder.tvListType.setText(getResources().getString(R.string.completed));
				viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.completedOrder));
			}
			else{
				viewHolder.tvListType.setText(getResources().getString(R.string.canceled));
				viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.canceledOrder));
			}
			// Rate Based records show a currency amount; all others show the fine weight prefixed
			// with Wt.
			if(paymentEntity.getPurchaseAs().equalsIgnoreCase("Rate Based"))
				viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(paymentEntity.getTotalAmount()));
			else
				viewHolder.tvAmount.setText("Wt "+Util.getWeightString(paymentEntity.getTotalFineWt()));

			
			return v;
		}

		private class ViewHolder {
			TextView tvShopName, tvInvoiceNum, tvDate, tvListType, tvAmount;
		}
	}

	/**
	 * Three fixed row titles. getItem and getItemId return the position itself, and getView
	 * inflates a new row on every call without reuse.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rowTitles = new String[] { "Edit & View", "Delete", "Cancel" };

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
		public View getView(int position, View view, ViewGroup parent) {

			View v = View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView textView = (TextView) v.findViewById(R.id.tvSaveCustomDialogRowTitle);
			textView.setText(rowTitles[position]);
			textView.setFocusable(false);
			return v;
		}
	}

}
