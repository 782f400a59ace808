/*
 * Lists completed orders from the shared OrderList instance as a searchable list, with the footer
 * of the reused payment list layout hidden. Each NewOrder is wrapped in a map under the key
 * "PaymentEntity". originalValues holds all of them, and searchResults holds those whose customer
 * name starts with the search text, ignoring case; the adapter draws searchResults. Every resume
 * reloads the orders through refreshList and reapplies the current search text. Tapping a row
 * stores the order in static fields and opens OrderRecordDetailsActivityNew.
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
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.utils.OrderList;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderCompletedFragmentNew extends ListFragment implements OnItemClickListener, OnItemLongClickListener,
		OnClickListener {
	/**
	 * Same tag string as OrderCompletedFragment, so log lines from both fragments appear under one
	 * tag.
	 */
	private static final String TAG = "OrderCompletedFragment";
	Activity activity;
	CustomAdapter adapter;
	ArrayList<HashMap<String, Object>> originalValues;
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<NewOrder> list;
	ArrayList<Integer> listDataIndex;
	OrderList orderList;
	/**
	 * Replaced in onCreateView by the NeedResult intent extra, which is false when absent.
	 */
	boolean isNeedResult = true;
	/**
	 * Static, so the last tapped order is shared by every instance of this fragment.
	 */
	public static NewOrder currentOrderDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.payment_list_fragment, container, false);
		activity = getActivity();
		orderList = OrderList.getInstance(activity.getApplicationContext());
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
		// Hides the footer section of the shared payment_list_fragment layout for this screen.
		v.findViewById(R.id.llFooter).setVisibility(View.GONE);
		MyDataSource db = new MyDataSource(activity);
		db.open();
		list = orderList.completedOrderList;
		db.close();

		EditText searchBox = (EditText) v.findViewById(R.id.searchBox);
		ListView listView = (ListView) v.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		originalValues = new ArrayList<HashMap<String, Object>>();

		for (int i = 0, total = list.size(); i < total; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The key name matches the payment list's, and every reader casts the value back to
			// NewOrder.
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}
		// The adapter is built on this exact list instance, so in-place changes reach it.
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
				searchResults.clear();
				// Keep orders whose customer name starts with the typed text, ignoring case
				for (int i = 0; i < originalValues.size(); i++) {
					NewOrder order = (NewOrder) originalValues.get(i).get(
							"PaymentEntity");
					String customerName = order.getCustomerName();
					// The length test runs first so substring never runs past the end of the name.
					// For customer "Mehta", "me" matches "Me" ignoring case and stays, while
					// "mehtas" fails the length test.
					if ((textlength <= customerName.length())
							&& (searchTxt.equalsIgnoreCase(customerName.substring(0, textlength)))) {
						searchResults.add(originalValues.get(i));
						Log.d(TAG, "++++" + order.getCustomerName());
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
		// position is an index into the filtered list, so the order matches the row tapped. The
		// static field is set before the details screen starts because that screen reads it from
		// there.
		currentOrderDetails = (NewOrder) searchResults.get(position).get("PaymentEntity");
		OrderRecordDetailsActivityNew.currentOrderDetails = currentOrderDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsActivityNew.class));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Same behaviour as onListItemClick, for the listener set directly on the ListView.
		currentOrderDetails = (NewOrder) searchResults.get(position).get("PaymentEntity");
		OrderRecordDetailsActivityNew.currentOrderDetails = currentOrderDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsActivityNew.class));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads so the list reflects the OrderList contents each time the fragment returns to
		// the foreground.
		refreshList();
	}

	private void refreshList() {
		orderList.resetAllLists();
		// Read after the reset so the field tracks whichever list the singleton holds afterwards.
		list = orderList.completedOrderList;

		Log.d(TAG, "PaymentEntity list=>" + list);
		originalValues.clear();

		originalValues = new ArrayList<HashMap<String, Object>>();

		for (int i = 0, total = list.size(); i < total; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}
		// Clears the list instance the adapter was constructed with; the field is then pointed at
		// a new list holding the orders that match the search box text.
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>();
		// getView is non-null because onResume follows onCreateView.
		String searchTxt = ((EditText) getView().findViewById(R.id.searchBox)).getText().toString();
		// Same prefix rule as the search box listener: empty text keeps every order, and text
		// longer than a name drops it.
		for (HashMap<String, Object> item : originalValues) {
			String name = ((NewOrder) item.get("PaymentEntity")).getCustomerName();
			if (searchTxt.length() <= name.length()
					&& searchTxt.equalsIgnoreCase(name.substring(0, searchTxt.length()))) {
				searchResults.add(item);
			}
		}
		// Refills the adapter's original storage. resetItems then points strings at the new
		// searchResults so that getCount and getView, which read those, agree on the rows.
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
	 * Row count comes from strings and row data from the searchResults field; resetItems keeps the
	 * two on the same list.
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

			// Inflates a row once and caches its text views in a ViewHolder tag for recycled rows.
			if (v == null) {
				v = View.inflate(activity, R.layout.payment_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView) v.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) v.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) v.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) v.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) v.findViewById(R.id.tvAmountRow);

				// Non-focusable children let taps reach the list item and its click listeners.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			final NewOrder order = (NewOrder) searchResults.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(order.getCustomerName());
			// With an id, the line is the bill date, the bill number label and the id; otherwise
			// it is just the bill date.
			if (order.getId() != null)
				viewHolder.tvInvoiceNum.setText(Util.getDateString(order.getBillDate())
						+ " " + getResources().getString(R.string.billBumber) + " "
						+ order.getId());
			else
				viewHolder.tvInvoiceNum.setText(Util.getDateString(order.getBillDate()));
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":"
					+ Util.getDateString(order.getDueDate()));
			// Only a status equal to "Deliverd", ignoring case, is labelled completed; any other
			// status is labelled canceled with its own color.
			if(order.getOrderStatus().equalsIgnoreCase("Deliverd")){
				viewHolder.tvListType.setText(getResources().getString(R.string.completed));
				viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.completedOrder));
			}
			else{
				viewHolder.tvListType.setText(getResources().getString(R.string.canceled));
				viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.canceledOrder));
			}
			// Unlike OrderCompletedFragment, the amount here is always the total in currency,
			// never a weight.
			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(order.getTotalAmount()));
			return v;
		}

		private class ViewHolder {
			TextView tvShopName, tvInvoiceNum, tvDate, tvListType, tvAmount;
		}
	}

	/**
	 * Fixed three-row menu adapter. getItem and getItemId both return the position, and every
	 * getView call inflates a new row.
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
