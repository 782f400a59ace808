/*
 * Lists in-process orders from the OrderList singleton's inProcessOrdeList with a customer-name
 * prefix search, and opens OrderRecordDetailsActivityNew for the tapped order. onCreateView wraps
 * each NewOrder under the key PaymentEntity in originalValues, copies the maps into the
 * searchResults list that CustomAdapter is built on, and hides the llFooter view. The TextWatcher
 * refilters searchResults in place on each text change. onResume runs refreshList, which resets
 * the singleton, rebuilds both lists, reapplies the search text and repoints the adapter. The
 * tapped order is passed on through static currentOrderDetails fields that are set before the
 * activity starts.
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
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.utils.OrderList;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderInProcessFragmentNew extends ListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final String TAG = "OrderInProcessFragment";
	/**
	 * Refers to the singleton's inProcessOrdeList, read again in onCreateView and after each
	 * resetAllLists in refreshList.
	 */
	ArrayList<NewOrder> list;
	Activity activity;
	OrderList orderList;
	/**
	 * The order tapped last; it is static, so every instance of this fragment shares it.
	 */
	public static NewOrder currentOrderDetails;
	boolean isNeedResult = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.payment_list_fragment, container, false);
		activity = getActivity();
		orderList = OrderList.getInstance(activity.getApplicationContext());
		// Defaults to false when the host intent has no NeedResult extra, which replaces the
		// initial true.
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
		MyDataSource dataSource = new MyDataSource(activity);
		dataSource.open();
		list = orderList.inProcessOrdeList;
		dataSource.close();

		final EditText searchBox = (EditText) view.findViewById(R.id.searchBox);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The footer of the shared payment_list_fragment layout is hidden here.
		view.findViewById(R.id.llFooter).setVisibility(View.GONE);
		// Orders are wrapped under the key PaymentEntity, and the filter, the clicks and getView
		// cast it back to NewOrder.
		originalValues = new ArrayList<HashMap<String,Object>>();
		int size = list.size();
		for (int i=0;i< size; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("PaymentEntity", list.get(i));
			originalValues.add(item);
		}

		// Filtering changes only this copy, so originalValues keeps every order.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);

		adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
		listView.setAdapter(adapter);

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				String searchTxt = searchBox.getText().toString();    // get the text in the EditText
				int searchTxtLength = searchTxt.length();

				// Each pass rebuilds the matches from the full originalValues, so shortening the
				// text brings orders back.
				searchResults.clear();

				// keep orders whose customer name starts with the typed text, ignoring case
				for (int i = 0; i < originalValues.size(); i++) {
					NewOrder order = (NewOrder)originalValues.get(i).get("PaymentEntity");
					String customerName = order.getCustomerName();
					// Skips names shorter than the typed text, which also keeps substring in
					// range. Empty text has length 0, so every order matches.
					if (searchTxtLength <= customerName.length()) {
						// Example: Sha matches customer Sharma because the first three letters,
						// Sha, equal it ignoring case, while customer Sh is skipped by the length
						// check.
						if (searchTxt.equalsIgnoreCase(customerName.substring(0, searchTxtLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + order.getCustomerName());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		return view;
	}

	/**
	 * Positions refer to the filtered searchResults, which are the rows on screen, and the
	 * handling matches onItemClick.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		currentOrderDetails = (NewOrder)searchResults.get(position).get("PaymentEntity");
		// The order reaches the detail activity through its static field, which must be set before
		// startActivity.
		OrderRecordDetailsActivityNew.currentOrderDetails = currentOrderDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsActivityNew.class));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		currentOrderDetails = (NewOrder)searchResults.get(position).get("PaymentEntity");
		OrderRecordDetailsActivityNew.currentOrderDetails = currentOrderDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsActivityNew.class));
	}


	@Override
	public boolean onItemLongClick(final AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		// The long press is not consumed and has no action.
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including right after onCreateView, so the rows reflect the
		// singleton's current lists.
		refreshList();
	}

	private void refreshList() {
		// The list field is re-read after resetAllLists, so the singleton's reset contents are
		// shown.
		orderList.resetAllLists();
		list = orderList.inProcessOrdeList;
		Log.d(TAG, "PaymentEntity list=>" + list);

		originalValues.clear();
		originalValues = new ArrayList<HashMap<String,Object>>();
		int size = list.size();
		for (int i=0;i< size; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("PaymentEntity", list.get(i));
			originalValues.add(item);
		}
		searchResults.clear();
		// This is a new list object holding the orders that match the search box text.
		searchResults = new ArrayList<HashMap<String, Object>>();
		// getView() is available because onResume follows onCreateView, and the box's current text
		// is reapplied to the rebuilt list.
		String searchTxt = ((EditText) getView().findViewById(R.id.searchBox)).getText().toString();
		// Uses the same prefix test as the TextWatcher.
		for (HashMap<String, Object> item : originalValues) {
			String name = ((NewOrder) item.get("PaymentEntity")).getCustomerName();
			if (searchTxt.length() <= name.length()
					&& searchTxt.equalsIgnoreCase(name.substring(0, searchTxt.length()))) {
				searchResults.add(item);
			}
		}
		// clear and addAll work on the adapter's original backing list. resetItems then aims
		// getCount at the new searchResults, which getView indexes.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	@Override
	public void onClick(View v) {
		// Handles only imgBtnAdd and ignores other ids.
		if (v.getId() == R.id.imgBtnAdd) {
			startActivity(new Intent(activity, NewPartyActivity.class));
		}	
	}

	CustomAdapter adapter;
	/**
	 * Holds every in-process order, wrapped, and is replaced on each refresh.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	/**
	 * Holds the orders matching the search text, the list that rows and click positions index.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<Integer> listDataIndex;

	/**
	 * Draws each order into payment_list_row, caching the TextViews in a ViewHolder kept in the
	 * row's tag.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * getCount measures this list while getView reads searchResults, so both have to refer to
		 * the same object for row counts to match.
		 */
		ArrayList<HashMap<String, Object>> strings;
		ViewHolder viewHolder;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> objects) {
			super(context, textViewResourceId, objects);
			strings = objects;
		}

		/**
		 * Repoints strings at the current searchResults after refreshList has replaced that
		 * object, then redraws.
		 */
		public void resetItems() {
			strings = searchResults;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return strings.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// The TextViews are found only when a row is first inflated; recycled rows take them
			// from the tag.
			if (v == null) {
				v= View.inflate(activity, R.layout.payment_list_row, null);
				viewHolder = new ViewHolder();

				viewHolder.tvShopName = (TextView)v.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView)v.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView)v.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView)v.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView)v.findViewById(R.id.tvAmountRow);

				// Non-focusable children let taps reach the ListView's item click instead of
				// stopping at a TextView.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				
				v.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// The customer name fills the shop-name field of the shared row layout.
			NewOrder order = (NewOrder)searchResults.get(position).get("PaymentEntity");

			viewHolder.tvShopName.setText(order.getCustomerName());
			
			// A non-null id adds the billBumber string and the id after the bill date; otherwise
			// only the date is shown.
			if (order.getId() != null) {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(order.getBillDate()) + " " + getResources().getString(R.string.billBumber) + " " + order.getId());
			} else {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(order.getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":" + Util.getDateString(order.getDueDate()));
			// Every order here is labelled Partial on the allotment colour, whatever its status.
			viewHolder.tvListType.setText("Partial");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.allotmentOrder));
			
			// The amount is always shown as a rupee total; this row has no weight-based form.
			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(order.getTotalAmount()));
			return v;
		}


		private class ViewHolder {
			TextView tvShopName;
			TextView tvInvoiceNum;
			TextView tvDate;
			TextView tvListType;
			TextView tvAmount;
		}
	}

	/**
	 * Serves three fixed option rows, returns the position from getItem and getItemId, and
	 * inflates a new row on each getView call.
	 */
	public class CustomDialogAdapter extends BaseAdapter{ 
		String rowTitles[] = {"Edit & View", "Delete", "Cancel"};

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

			View v= View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView tv = (TextView)v.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tv.setText(rowTitles[position]);
			tv.setFocusable(false);

			return v;           
		}
	}
}
