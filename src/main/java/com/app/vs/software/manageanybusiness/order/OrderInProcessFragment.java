/*
 * Shows the in-process order payment entries held by the PaymentListForOrder singleton as a list
 * with a prefix search box, and opens a detail screen for the tapped entry. onCreateView wraps
 * each PaymentDetailsOrder in a one-key HashMap stored under PaymentEntity in originalValues,
 * copies those maps into searchResults and binds CustomAdapter to that list. The search
 * TextWatcher refilters searchResults from originalValues on each keystroke. onResume calls
 * refreshList, which resets the singleton's lists, rebuilds both collections and reapplies the
 * search text, so it relies on onCreateView having already created the view and the adapter. Row
 * taps pass the chosen entry on through static fields and then start
 * OrderRecordDetailsTabActivity.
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
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.utils.PaymentListForOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderInProcessFragment extends ListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final String TAG = "OrderInProcessFragment";
	/**
	 * Points at the singleton's inProcessOrderPaymentList and is read again from the singleton in
	 * onCreateView and in every refreshList, so a reset of the singleton is picked up.
	 */
	ArrayList<PaymentDetailsOrder> list;
	Activity activity;
	PaymentListForOrder paymentList;
	/**
	 * The entry tapped last; it is static, so it outlives the fragment and is shared by every
	 * instance of it.
	 */
	public static PaymentDetailsOrder currentPaymentDetails;
	boolean isNeedResult = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.payment_list_fragment, container, false);
		activity = getActivity();
		paymentList = PaymentListForOrder.getInstance(activity.getApplicationContext());
		// Reads the NeedResult extra of the host activity's intent, false when it is absent, which
		// replaces the field's initial true.
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
		MyDataSource dataSource = new MyDataSource(activity);
		dataSource.open();
		// The list comes from the singleton's field, not from a query on dataSource.
		list = paymentList.inProcessOrderPaymentList;
		dataSource.close();

		final EditText searchBox = (EditText) view.findViewById(R.id.searchBox);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// Each entry is wrapped in a HashMap under the single key PaymentEntity, and the filter,
		// the click handlers and getView all read it back by that key and cast it to
		// PaymentDetailsOrder.
		originalValues = new ArrayList<HashMap<String,Object>>();
		int size = list.size();
		for (int i=0;i< size; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("PaymentEntity", list.get(i));
			originalValues.add(item);
		}

		// Taking a separate copy means that clearing searchResults while filtering leaves the full
		// set in originalValues intact.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);

		// The adapter starts on this same searchResults object, so the in-place clear and add in
		// the TextWatcher become visible after notifyDataSetChanged.
		adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
		listView.setAdapter(adapter);

		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				String searchTxt = searchBox.getText().toString();    // get the text in the EditText
				int searchTxtLength = searchTxt.length();

				// Each filter pass starts again from the full originalValues, so deleting
				// characters widens the result again.
				searchResults.clear();

				// keep entries whose shop name starts with the typed text, ignoring case
				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetailsOrder paymentEntity = (PaymentDetailsOrder)originalValues.get(i).get("PaymentEntity");
					String shopName = paymentEntity.getSellerShopName();
					// Guards the substring call: a name shorter than the typed text can't match
					// and would throw StringIndexOutOfBoundsException. With empty text the length
					// is 0, substring(0, 0) is the empty string, and every entry is kept.
					if (searchTxtLength <= shopName.length()) {
						// Example: typing ra against Ram Traders compares Ra with ra ignoring case
						// and keeps the entry, while a shop named R is skipped by the guard above.
						if (searchTxt.equalsIgnoreCase(shopName.substring(0, searchTxtLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + paymentEntity.getSellerShopName());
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

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		currentPaymentDetails = (PaymentDetailsOrder)searchResults.get(position).get("PaymentEntity");
		// The detail activity receives the entry through its static field, which is set before
		// startActivity.
		OrderRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsTabActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		currentPaymentDetails = (PaymentDetailsOrder)searchResults.get(position).get("PaymentEntity");
		OrderRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		startActivity(new Intent(activity.getApplicationContext(), OrderRecordDetailsTabActivity.class));
	}


	@Override
	public boolean onItemLongClick(final AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		// Returning false leaves the long press unconsumed, and no action is attached to it.
		return false;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the list on every resume, including the first one after onCreateView, so the
		// rows follow the singleton's current contents.
		refreshList();
	}

	private void refreshList() {
		// inProcessOrderPaymentList is read only after resetAllLists, so the fragment sees the
		// field as the reset leaves it.
		paymentList.resetAllLists();
		list = paymentList.inProcessOrderPaymentList;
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
		// searchResults is now a new object, no longer the one the adapter was built on. Any text
		// still in the search box is reapplied, so only the matching entries show.
		searchResults = new ArrayList<HashMap<String, Object>>();
		// getView() is non-null here because onResume runs after onCreateView has returned the
		// view.
		String searchTxt = ((EditText) getView().findViewById(R.id.searchBox)).getText().toString();
		// Uses the same prefix rule as the TextWatcher, so with an empty box every entry passes.
		for (HashMap<String, Object> item : originalValues) {
			String name = ((PaymentDetailsOrder) item.get("PaymentEntity")).getSellerShopName();
			if (searchTxt.length() <= name.length()
					&& searchTxt.equalsIgnoreCase(name.substring(0, searchTxt.length()))) {
				searchResults.add(item);
			}
		}
		// clear and addAll act on the list the adapter was constructed with. resetItems then
		// points getCount at the new searchResults, which getView reads by position.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	@Override
	public void onClick(View v) {
		// Only imgBtnAdd is handled; a click on any other view id does nothing.
		if (v.getId() == R.id.imgBtnAdd) {
			startActivity(new Intent(activity, NewPartyActivity.class));
		}	
	}

	CustomAdapter adapter;
	/**
	 * Holds the full, unfiltered set of wrapped entries and is rebuilt on each refresh.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	/**
	 * Holds the entries matching the search text; rows and click positions index into this list.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<Integer> listDataIndex;

	/**
	 * Fills payment_list_row rows from searchResults and reuses row views through a ViewHolder
	 * kept in each view's tag.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * getCount measures this list while getView reads searchResults, so counts and rows line
		 * up only while both refer to the same object.
		 */
		ArrayList<HashMap<String, Object>> strings;
		ViewHolder viewHolder;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> objects) {
			super(context, textViewResourceId, objects);
			strings = objects;
		}

		/**
		 * Points strings at whatever searchResults refers to now and redraws; refreshList calls
		 * this after replacing searchResults.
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
			// A new row is inflated and its TextViews are looked up once, while a recycled row
			// takes them from its tag.
			if (v == null) {
				v = View.inflate(activity, R.layout.payment_list_row, null);

				viewHolder = new ViewHolder();

				viewHolder.tvShopName = (TextView)v.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView)v.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView)v.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView)v.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView)v.findViewById(R.id.tvAmountRow);

				// Keeping the child views non-focusable leaves focus with the row, so taps reach
				// the ListView's item click handling.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				
				v.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			PaymentDetailsOrder paymentEntity = (PaymentDetailsOrder)searchResults.get(position).get("PaymentEntity");

			viewHolder.tvShopName.setText(paymentEntity.getSellerShopName());
			
			// With an order id the line reads bill date, the billBumber string and the id; without
			// one it shows only the bill date.
			if (paymentEntity.getOrder().getId() != null) {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentEntity.getOrder().getBillDate()) + " " + getResources().getString(R.string.billBumber) + " " + paymentEntity.getOrder().getId());
			} else {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentEntity.getOrder().getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":" + Util.getDateString(paymentEntity.getOrder().getDueDate()));
			// The status is compared ignoring case: Allotment gets the allotment label and colour,
			// and every other status gets the ready label and colour.
			if (paymentEntity.getOrder().getOrderStatus().equalsIgnoreCase("Allotment")) {
				viewHolder.tvListType.setText(getResources().getString(R.string.allotment));
				viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.allotmentOrder));
			} else {
				viewHolder.tvListType.setText(getResources().getString(R.string.ready));
				viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.readyOrder));
			}
			// Rate Based purchases show the rupee total from Util.getRsString, and any other
			// purchaseAs value shows Wt with the fine weight.
			if (paymentEntity.getPurchaseAs().equalsIgnoreCase("Rate Based")) {
				viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(paymentEntity.getTotalAmount()));
			} else {
				viewHolder.tvAmount.setText("Wt " + Util.getWeightString(paymentEntity.getTotalFineWt()));
			}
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
	 * Serves three fixed rows. getItem and getItemId both return the position, and each getView
	 * call inflates a new row without reusing convertView.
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
