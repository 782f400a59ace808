/*
 * Lists the unpaid order payments of the party whose id is in
 * CustomerAccountBookTabActivity.customerID, with a case-insensitive prefix search on seller shop
 * name. onResume calls createList, which loads PaymentListForOrder for that id, and refreshList
 * then rebuilds originalValues (all rows) and searchResults (the filtered rows) and repoints the
 * adapter. Each row has an editable amount/weight box whose value is stored in amountOrWtArr at
 * the payment's index in originalValues; that array is reallocated, and so zeroed, on every
 * refresh. Tapping a row passes the payment to OrderRecordDetailsTabActivity through its static
 * currentPaymentDetails before starting it.
 */
package com.app.vs.software.manageanybusiness.account;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.order.OrderRecordDetailsTabActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists order payment entries for CustomerAccountBookTabActivity.customerID, with a prefix search
 * on seller shop name. Each row also has an amount/weight field whose value is kept in
 * amountOrWtArr by the payment's place in the unfiltered list.
 */
public class OrderAccountFragment extends ListFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

	private static final String TAG = "OrderAccountFragment";

	Activity activity;

	/**
	 * Last payment the user opened; also copied into OrderRecordDetailsTabActivity's static field.
	 */
	public static PaymentDetailsOrder currentPaymentDetails;
	ArrayList<PaymentDetailsOrder> list = new ArrayList<PaymentDetailsOrder>();
	/**
	 * Filtered view of originalValues; getView and the click handlers index into this list, not
	 * into list.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	/**
	 * Every payment wrapped in a map under the key PaymentEntity; its order defines the indexes
	 * used by amountOrWtArr.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	CustomAdapter adapter;

	ArrayList<Integer> listDataIndex;
	/**
	 * Overwritten in onCreateView from the hosting activity's NeedResult extra, which defaults to
	 * false when absent.
	 */
	boolean isNeedResult = true;
	PaymentListForOrder paymentList;
	/**
	 * One entry per payment in originalValues, holding what was typed in that row's amount/weight
	 * box.
	 */
	double[] amountOrWtArr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_list_fragment, container,
				false);

		activity = getActivity();
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);

		EditText searchBox = (EditText) view.findViewById(R.id.searchBox);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// Initialize the original values
		originalValues = new ArrayList<HashMap<String, Object>>();
		// On first creation list is still the empty field initializer, so the adapter starts empty
		// until onResume fills it.
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> obj = new HashMap<String, Object>();
			obj.put("PaymentEntity", list.get(i));
			originalValues.add(obj);
		}

		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter = new CustomAdapter(activity, R.layout.payment_list_row,
				searchResults);
		listView.setAdapter(adapter);
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// abstract the searchbox text entered
				String searchText = searchBox.getText().toString();
				// Prefix match: typing "ab" matches "Abc Traders" because substring(0, 2) is "Abc
				// Traders".substring(0,2) = "Ab" and the comparison ignores case; empty text gives
				// length 0 and matches every row.
				int textLength = searchText.length();

				// Note: clear your old search result
				searchResults.clear();

				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetailsOrder paymentDetails = (PaymentDetailsOrder) originalValues
							.get(i).get("PaymentEntity");

					String shopName = paymentDetails.getSellerShopName();
					// Shop names shorter than the typed text are skipped, because substring would
					// otherwise run past their end.
					if (textLength <= shopName.length()) {
						// compare entered name with all list
						if (searchText.equalsIgnoreCase(shopName.substring(0, textLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + paymentDetails.getSellerShopName());
						}
					}
				}
				adapter.notifyDataSetChanged();

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		return view;
	}

	@Override
	public void onListItemClick(ListView listView, View v, int position,
			long id) {
		super.onListItemClick(listView, v, position, id);
		// The position refers to the filtered searchResults, so the chosen payment matches what is
		// on screen.
		currentPaymentDetails = (PaymentDetailsOrder) searchResults.get(
				position).get("PaymentEntity");
		OrderRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		Intent i = new Intent(activity.getApplicationContext(),
				OrderRecordDetailsTabActivity.class);
		startActivity(i);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Rows open details here only when the host activity was started with NeedResult set to
		// true.
		if (isNeedResult) {
			HashMap<String, Object> hashMapObj = searchResults.get(position);
			currentPaymentDetails = (PaymentDetailsOrder) hashMapObj
					.get("PaymentEntity");
			OrderRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
			Intent i = new Intent(activity.getApplicationContext(),
					OrderRecordDetailsTabActivity.class);
			startActivity(i);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View v, int arg2,
			long arg3) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		createList();
	}

	/**
	 * Offers three fixed rows; getItem and getItemId both return the position itself.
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
		public View getView(int position, View v, ViewGroup arg2) {
			View rv = View.inflate(activity, R.layout.custom_dialog_row, null);

			TextView tvRowTitle = (TextView) rv
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(rowTitles[position]);
			tvRowTitle.setFocusable(false);

			return rv;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	private void createList() {
		// Nothing loads until a party has been selected in the host activity; the current list is
		// left as it is.
		if (CustomerAccountBookTabActivity.customerID == null)
			return;
		paymentList = PaymentListForOrder.getInstance(
				activity.getApplicationContext(),
				CustomerAccountBookTabActivity.customerID);
		MyDataSource dataSource = new MyDataSource(activity);
		dataSource.open();
		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);
		dataSource.close();
		// set the array with size of list
		amountOrWtArr = new double[list.size()];
		refreshList();

	}

	private void refreshList() {
		// Reloads the payment lists for the current party before the rows are rebuilt, so list
		// reflects the latest data.
		paymentList.resetAllLists(CustomerAccountBookTabActivity.customerID);
		list = paymentList.allPaymentList;
		// Any typed amounts are discarded here, since a new array is all zeros.
		amountOrWtArr = new double[list.size()];
		Log.d(TAG, "PaymentEntity list=>" + list);

		// reset the values
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> obj = new HashMap<String, Object>();
			obj.put("PaymentEntity", list.get(i));
			originalValues.add(obj);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		// The adapter's backing list is the old searchResults object, so it is refilled with the
		// new rows.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		// searchResults now points to a new list; without this the adapter's count would still
		// come from the old one.
		adapter.resetItems();
	}

	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * The list whose size getCount reports; after resetItems it is the same object as
		 * searchResults.
		 */
		ArrayList<HashMap<String, Object>> s;

		public void resetItems() {
			this.s = searchResults;
			this.notifyDataSetChanged();

		}

		@Override
		public int getCount() {

			return s.size();
		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> mDataCollection) {
			super(context, textViewResourceId, mDataCollection);

			s = mDataCollection;
		}

		ViewHolder viewHolder;

		@Override
		public View getView(final int position, View rv, ViewGroup parent) {
			// Views are recycled, so the text listener is attached only when a row is first
			// inflated; it writes to the payment the row is currently bound to.
			if (rv == null) {

				rv = View.inflate(activity, R.layout.account_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView) rv
						.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) rv
						.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) rv.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) rv
						.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) rv
						.findViewById(R.id.tvAmountRow);
				viewHolder.etAmountOrWt = (EditText) rv
						.findViewById(R.id.etAmountOrWt);
				viewHolder.rlFirstPart = (RelativeLayout) rv
						.findViewById(R.id.rlFirstPart);

				// disable the clicks
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);

				// for TextChangeListener
				setNameTextChangeListener(viewHolder, position);

				rv.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rv.getTag();
			}

			// Set to -1 first so the text watcher ignores the change made by setText on the next
			// line; it is then set to the real index, so later typing is stored there.
			viewHolder.position = -1;
			// Maps the filtered position back to the row's place in originalValues, which is the
			// index used in amountOrWtArr.
			int index = originalValues.indexOf(searchResults.get(position));
			viewHolder.etAmountOrWt.setText(amountOrWtArr[index] + "");
			viewHolder.position = index;

			PaymentDetailsOrder paymentDetails = (PaymentDetailsOrder) searchResults
					.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(paymentDetails.getSellerShopName());
			// The bill number is appended only when the order has an id; otherwise only the bill
			// date is shown.
			if (paymentDetails.getOrder().getId() != null) {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getOrder().getBillDate())
						+ " "
						+ getResources().getString(R.string.billBumber)
						+ " "
						+ paymentDetails.getOrder().getId());
			} else {
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getOrder().getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(
					R.string.dueDate)
					+ ":" + Util.getDateString(paymentDetails.getOrder().getDueDate()));

			viewHolder.tvListType.setText("Unpaid");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(
					R.color.unPaid));
			// set the amount
			if (paymentDetails.getPurchaseAs().equalsIgnoreCase(
					"Rate Based")) {
				viewHolder.tvAmount.setText(getResources().getString(
						R.string.rsSymbol)
						+ " " + Util.getRsString(paymentDetails.getNetBalance()));
			} else
				viewHolder.tvAmount
						.setText("Wt "
								+ Util.getWeightString(paymentDetails.getNetBalance()));

			// A new listener is set on each bind and captures this bind's position, so a recycled
			// row opens the payment it currently shows.
			viewHolder.rlFirstPart.setOnClickListener(new View.OnClickListener() {
				int itemPosition = position;

				@Override
				public void onClick(View v) {

					currentPaymentDetails = (PaymentDetailsOrder) searchResults
							.get(itemPosition).get("PaymentEntity");
					OrderRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
					Intent i = new Intent(activity.getApplicationContext(),
							OrderRecordDetailsTabActivity.class);
					startActivity(i);

				}
			});

			return rv;
		}

		private class ViewHolder {
			EditText etAmountOrWt;
			TextView tvInvoiceNum, tvShopName, tvDate, tvListType, tvAmount;
			RelativeLayout rlFirstPart;
			/**
			 * Index into originalValues and amountOrWtArr for the bound payment, or -1 while the
			 * row is being rebound.
			 */
			int position;
		}

		private void setNameTextChangeListener(final ViewHolder viewHolder,
				final int position) {
			viewHolder.etAmountOrWt.setText(amountOrWtArr[position] + "");
			System.out.println("++++position=" + position);
			System.out.println("++++amountOrWtArr[position]="
					+ amountOrWtArr[position]);

			viewHolder.etAmountOrWt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
						int arg3) {
					// Read at each keystroke rather than captured, so the one listener attached at
					// inflation follows the row's current binding.
					int pos = viewHolder.position;
					System.out.println("====position=" + pos);

					// Empty text is not stored, so clearing the box keeps the previous value; -1
					// marks a rebind in progress.
					if (s.length() > 0 && pos >= 0) {
						System.out.println("====amountOrWtArr[position]="
								+ amountOrWtArr[pos]);
						System.out.println("s.toString()  " + s.toString());
						amountOrWtArr[pos] = Util.getDouble(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});

		}
	}
}
