/*
 * Shows the purchase payments of the party chosen in PartyAccountBookActivity as a filterable list
 * with an editable amount or weight field on each row. onCreateView builds empty lists and the
 * adapter, and each onResume calls createList, which returns early until
 * PartyAccountBookActivity.partyID is set. Otherwise it gets a PaymentListForPurchase for that
 * party, and refreshList reloads allPaymentList and rebuilds originalValues, searchResults and the
 * adapter's contents. Tapping a row or its upper part stores the chosen PaymentDetails in two
 * static fields and opens PurchaseRecordDetailsTabActivity. The search box filters by shop-name
 * prefix, while edits to the row fields are kept in amountOrWtArr by each payment's index in
 * originalValues.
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
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.purchase.PurchaseRecordDetailsTabActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PurchaseAccountFragment extends ListFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener {

	CustomAdapter adapter;
	/**
	 * The full payment list, each payment wrapped in a map under "PaymentEntity"; the index of a
	 * map here is also its slot in amountOrWtArr.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	/**
	 * Filtered maps shared with originalValues. refreshList reassigns this field, so the adapter
	 * has to be pointed at the new list through resetItems.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	double[] amountOrWtArr;
	ArrayList<Integer> listDataIndex;
	private static final String TAG = "PurchaseAccountFragment";
	Activity activity;
	ArrayList<PaymentDetails> list = new ArrayList<PaymentDetails>();

	boolean isNeedResult = true;
	PaymentListForPurchase paymentList;

	public static PaymentDetails currentPaymentDetails;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.account_list_fragment, container,
				false);

		activity = getActivity();

		// Taken from the host activity's intent, defaulting to false; only when it is true does
		// onItemClick open the details screen.
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult",
				false);

		final EditText searchBox = (EditText) view
				.findViewById(R.id.searchBox);

		ListView lv = (ListView) view.findViewById(android.R.id.list);

		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

		// list is still empty here, so the adapter starts empty and gets its rows in onResume.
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
				String search = searchBox.getText().toString();
				int textLength = search.length();
				searchResults.clear();

				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetails payment = (PaymentDetails) originalValues.get(i)
							.get("PaymentEntity");
					String shopName = payment.getSellerShopName();
					// The same prefix rule as a search: "ra" keeps "Ravi Traders", and an empty
					// box keeps every row.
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

		return view;
	}

	@Override
	public void onListItemClick(ListView l, View view, int position, long id) {
		super.onListItemClick(l, view, position, id);
		// Stored in this fragment's static field and in the detail activity's static field before
		// it starts, so that activity can read it without intent extras.
		currentPaymentDetails = (PaymentDetails) searchResults.get(position).get(
				"PaymentEntity");
		PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		Intent intent = new Intent(activity.getApplicationContext(),
				PurchaseRecordDetailsTabActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isNeedResult) {
			currentPaymentDetails = (PaymentDetails) searchResults.get(position)
					.get("PaymentEntity");
			PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
			Intent intent = new Intent(activity.getApplicationContext(),
					PurchaseRecordDetailsTabActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The list is rebuilt on every resume, which also zeroes the amounts typed into the rows.
		createList();
	}

	private void createList() {

		// Without a selected party there is nothing to load, and the list keeps whatever it last
		// showed.
		if (PartyAccountBookActivity.partyID == null)
			return;

		// The helper is fetched by context and party id; its allPaymentList is read right away,
		// and refreshList then calls resetAllLists on it.
		paymentList = PaymentListForPurchase.getInstance(activity
				.getApplicationContext(), PartyAccountBookActivity.partyID);

		MyDataSource dataSource = new MyDataSource(activity);
		dataSource.open();

		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);

		dataSource.close();

		// One entry per payment, all starting at 0.0. The edit fields in the rows read from and
		// write to this array by the payment's place in the unfiltered list.
		amountOrWtArr = new double[list.size()];

		refreshList();

	}

	private void refreshList() {
		// Reloads the helper's lists for the current party before allPaymentList is read again.
		paymentList.resetAllLists(PartyAccountBookActivity.partyID);

		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);
		// Sized to match the reloaded list, with every entry 0.0.
		amountOrWtArr = new double[list.size()];
		originalValues.clear();
		// A new list replaces the old one, so existing maps lose their identity match in
		// dataIndexOf; only the new maps get indexes.
		originalValues = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}

		searchResults.clear();
		// Reassigning searchResults leaves the adapter's strings field on the old list. The clear
		// and addAll refill the adapter's own storage, and resetItems then points strings at the
		// new list. Without it, getCount would keep counting the old list.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int pos, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	/**
	 * A fixed three-entry menu adapter whose getItem and getItemId return the position.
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

			View convertView1 = View.inflate(activity,
					R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) convertView1
					.findViewById(R.id.tvSaveCustomDialogRowTitle);

			tvRowTitle.setText(rowTitles[position]);
			tvRowTitle.setFocusable(false);

			return convertView1;
		}

	}

	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		ArrayList<HashMap<String, Object>> strings;
		ViewHolder viewHolder;

		/**
		 * Points the count at the current searchResults object; it must be called whenever
		 * searchResults is reassigned.
		 */
		public void resetItems() {
			strings = searchResults;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count follows strings, which must be the same object as searchResults,
			// because getView indexes searchResults by position.
			return strings.size();
		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> strings) {

			super(context, textViewResourceId, strings);
			// Kept separately from the superclass storage so the count can be repointed by
			// resetItems.
			this.strings = strings;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				convertView = View.inflate(activity,
						R.layout.account_list_row, null);
				viewHolder = new ViewHolder();

				viewHolder.tvShopName = (TextView) convertView
						.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) convertView
						.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) convertView
						.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) convertView
						.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.tvAmountRow);
				viewHolder.etAmountOrWt = (EditText) convertView
						.findViewById(R.id.etAmountOrWt);
				viewHolder.rlFirstPart = (RelativeLayout) convertView
						.findViewById(R.id.rlFirstPart);

				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);

				// The edit listener is attached only when a row view is first inflated. It
				// writes to the index held in the view holder, which each bind updates.
				setNameTextChangeListener(viewHolder, position);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The holder's index is set before setText, because setText fires the row's text
			// watcher, which writes into amountOrWtArr at that index.
			viewHolder.dataIndex = dataIndexOf(searchResults.get(position));
			// Shows the value stored for this payment. Since the index comes from the unfiltered
			// list, a row keeps its amount when a search moves it to another position.
			viewHolder.etAmountOrWt.setText(amountOrWtArr[viewHolder.dataIndex] + "");

			PaymentDetails details = (PaymentDetails) searchResults.get(position).get(
					"PaymentEntity");
			
			viewHolder.tvShopName.setText(details.getSellerShopName());
			
			// With a purchase id, the row reads as the bill date, the bill-number label and the
			// id; without one, it shows only the bill date.
			if (details.getPurchase().getId() != null)
				viewHolder.tvInvoiceNum.setText(Util.getDateString(details
						.getPurchase().getBillDate()) + " "
						+ getResources().getString(R.string.billBumber) + " "
						+ details.getPurchase().getId());
			else
				viewHolder.tvInvoiceNum.setText(Util.getDateString(details
						.getPurchase().getBillDate()));

			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":"
					+ Util.getDateString(details.getPurchase().getDueDate()));

			// Every row is labelled "Unpaid" with the unPaid color, whatever its balance.
			viewHolder.tvListType.setText("Unpaid");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(
					R.color.unPaid));
			// "Rate Based" purchases (case-insensitive) show the net balance as money with the
			// currency symbol; all other purchases show it as a weight prefixed with "Wt ".
			if (details.getPurchaseAs().equalsIgnoreCase("Rate Based"))
				viewHolder.tvAmount.setText(getResources().getString(
						R.string.rsSymbol)
						+ " " + Util.getRsString(details.getNetBalance()));
			else
				viewHolder.tvAmount.setText("Wt "
						+ Util.getWeightString(details.getNetBalance()));

			// A new listener is set on each bind, capturing this bind's position in searchResults,
			// so a recycled row opens the payment it currently shows.
			viewHolder.rlFirstPart.setOnClickListener(new View.OnClickListener() {

				int rowPosition = position;

				@Override
				public void onClick(View v) {
					currentPaymentDetails = (PaymentDetails) searchResults.get(
							rowPosition).get("PaymentEntity");
					PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
					Intent intent = new Intent(activity.getApplicationContext(),
							PurchaseRecordDetailsTabActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * The viewHolder parameter shadows the adapter's shared field, so the watcher keeps this
		 * row's own holder and reads its dataIndex as it is at the time of each edit.
		 */
		private void setNameTextChangeListener(final ViewHolder viewHolder,
				final int position) {
			System.out.println("++++position=" + position);
			System.out.println("++++amountOrWtArr[position]="
					+ amountOrWtArr[position]);
			viewHolder.etAmountOrWt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					System.out.println("====position=" + position);
					System.out.println("====amountOrWtArr[position]="
							+ amountOrWtArr[viewHolder.dataIndex]);
					// An emptied field leaves the stored value unchanged; any other text is parsed
					// with Util.getDouble.
					if (s.length() > 0) {
						System.out.println("s.toString()  " + s.toString());
						amountOrWtArr[viewHolder.dataIndex] = Util.getDouble(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

		}

		/**
		 * Finds the row by object identity rather than by equals, so a filtered row maps back to
		 * its unfiltered slot. For example, if originalValues is [m0, m1, m2] and the search keeps
		 * only m2, position 0 gives index 2. It returns -1 if the map is not found.
		 */
		private int dataIndexOf(HashMap<String, Object> row) {
			for (int i = 0; i < originalValues.size(); i++) {
				if (originalValues.get(i) == row)
					return i;
			}
			return -1;
		}

		private class ViewHolder {

			RelativeLayout rlFirstPart;
			TextView tvShopName, tvInvoiceNum, tvDate, tvListType;
			EditText etAmountOrWt;
			TextView tvAmount;
			/**
			 * Index into originalValues and amountOrWtArr for the payment this row view currently
			 * shows; it is reset on every bind.
			 */
			int dataIndex;

		}
	}

}
