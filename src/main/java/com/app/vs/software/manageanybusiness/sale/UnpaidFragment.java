/*
 * Shows the unpaid sale payments as a searchable, sortable and filterable list, and opens a detail
 * screen for the tapped entry. onCreateView wraps each PaymentDetailsSale from the shared
 * PaymentListForSale instance in a one-entry map, and searchResults, the rows on screen, starts as
 * a copy of originalValues, the full set. Sorting reorders list in place, while filtering and
 * refreshing reload it on a worker thread; each path then rebuilds originalValues and
 * searchResults and rebinds CustomAdapter. isNeedToRefresh is set before screens that can change
 * the data are opened, and onResume acts on it, so the list is reloaded after returning.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class UnpaidFragment extends ListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{
	private static final String TAG = "UnpaidFragment";
	ImageButton imgBtnSort, imgBtnFilter;
	TextView tvSort, tvFilter;
	ImageButton selectedSortBtn;
	Activity activity;
	/**
	 * originalValues holds every row and searchResults the rows that match the search text; both
	 * are replaced wholesale after a sort, filter or refresh, so code must not keep references to
	 * the old lists.
	 */
	ArrayList<HashMap<String, Object>> originalValues, searchResults;
	/**
	 * Points at the shared instance's unpaidPaymentList itself, so the sort methods reorder that
	 * shared list in place.
	 */
	ArrayList<PaymentDetailsSale> list;
	ArrayList<Integer> listDataIndex;
	CustomAdapter adapter;
	LinearLayout llSort, llFilter;

	PaymentListForSale paymentList;
	/**
	 * Static so the chosen entry stays readable by other classes after the detail screen is
	 * opened; it is also copied into SaleRecordDetailsTabActivity before each launch.
	 */
	public static PaymentDetailsSale currentPaymentDetails;
	/**
	 * The true default does not last, because onCreateView reads the "NeedResult" extra with false
	 * as its fallback.
	 */
	boolean isNeedResult=true;
	public final int REQUEST_CODE_FILTER=2;
	/**
	 * Read and cleared in onResume, which Android calls after onActivityResult, so a flag set from
	 * a result is seen on the same return.
	 */
	boolean isNeedToRefresh=false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payment_list_fragment, container, false);
		activity = getActivity();		
		imgBtnSort = (ImageButton) view.findViewById(R.id.imgBtnSort);
		imgBtnSort.setOnClickListener(this);
		tvSort = (TextView) view.findViewById(R.id.tvSort);
		tvSort.setOnClickListener(this);
		imgBtnFilter = (ImageButton) view.findViewById(R.id.imgBtnFilter);
		imgBtnFilter.setOnClickListener(this);
		tvFilter = (TextView) view.findViewById(R.id.tvFilter);
		tvFilter.setOnClickListener(this);
		llSort = (LinearLayout) view.findViewById(R.id.llSort);
		llFilter = (LinearLayout) view.findViewById(R.id.llFilter);
		llSort.setOnClickListener(this);
		llFilter.setOnClickListener(this);
		
		paymentList = PaymentListForSale.getInstance(activity.getApplicationContext());
		// When the launching intent lacks "NeedResult", onItemClick does nothing.
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
		MyDataSource myDataSource = new MyDataSource(activity);
		myDataSource.open();
		// Only the reference is taken; the data source is opened and closed around it, and the
		// rows come from the shared instance.
		list = paymentList.unpaidPaymentList;
		myDataSource.close();

		final EditText searchBox = (EditText) view.findViewById(R.id.searchBox);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		originalValues = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hashMap;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			hashMap = new HashMap<String, Object>();
			hashMap.put("PaymentEntity", list.get(i));
			originalValues.add(hashMap);
		}
		// The adapter is built on searchResults, so the search listener can clear and refill that
		// same list and a notifyDataSetChanged call shows the result.
		searchResults=new ArrayList<HashMap<String,Object>>(originalValues);
		adapter = new CustomAdapter(activity, R.layout.payment_list_row,
				searchResults);
		listView.setAdapter(adapter);

		searchBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			// Keeps rows whose seller shop name starts with the typed text, ignoring case. For
			// text "ab", "Abc Stores" gives subSequence "Ab" and matches, while a shop named "A"
			// is skipped because its length 1 is under 2. Empty text matches every row.
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {				
				String text = searchBox.getText().toString();
				int textlength = text.length();
				searchResults.clear();
				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetailsSale paymentDetails = (PaymentDetailsSale) originalValues.get(i).get("PaymentEntity");
					String sellerShopName = paymentDetails.getSellerShopName();
					if (textlength <= sellerShopName.length()) {
						if (text.equalsIgnoreCase((String) sellerShopName.subSequence(0, textlength))) {
							searchResults.add(originalValues.get(i));
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes searchResults, the filtered rows, not originalValues.
		currentPaymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
		SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		Intent intent = new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class);
		// Request code 1 has no branch in onActivityResult, and this path leaves isNeedToRefresh
		// unchanged, so the list is not reloaded on return from here.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// Setting the refresh flag before launching makes onResume reload the list when the detail
		// screen closes, picking up any change made there.
		if (isNeedResult) {
			isNeedToRefresh = true;
			currentPaymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
			SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
			Intent intent = new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "+++++onResume");
		if (isNeedToRefresh) {
			// Cleared before the reload starts, so one set of the flag gives one reload.
			isNeedToRefresh = false;
			refreshList();
		}
	}

	
	
	private void refreshList() {
		new AsyncTask<Void, Void, Void>() {
			private final ProgressDialog dialog = new ProgressDialog(
					getActivity());

			// can use UI thread here
			protected void onPreExecute() {
				this.dialog.setMessage("Loading...");
				this.dialog.show();
			}

			// automatically done on worker thread (separate from UI thread)
			protected Void doInBackground(final Void... args) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Payment lists are reloaded on the worker thread. Row lists and adapter updates
				// are left to onPostExecute.
				paymentList.resetAllLists();
				return null;
			}

			// can use UI thread here
			protected void onPostExecute(final Void unused) {
				// resetAllLists may have replaced the shared unpaid list, so list is read again
				// here rather than kept from before.
				list = paymentList.unpaidPaymentList;
				originalValues.clear();
				originalValues = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> hashMap;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					hashMap = new HashMap<String, Object>();
					hashMap.put("PaymentEntity", list.get(i));
					originalValues.add(hashMap);
				}
				searchResults.clear();
				searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
				adapter.clear();
				// clear and addAll refill the ArrayAdapter's own backing list, which is still the
				// searchResults object it was built with; resetItems then points the count at the
				// new searchResults.
				adapter.addAll(searchResults);
				adapter.notifyDataSetChanged();
				adapter.resetItems();
				if (this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
			}
		}.execute();		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnAdd:
			// The new sale may be unpaid, so the flag makes onResume reload the list when
			// NewSaleActivity closes.
			isNeedToRefresh=true;
			Intent intent = new Intent(activity, NewSaleActivity.class);
			startActivity(intent);
			break;
		case R.id.imgBtnFilter:
		case R.id.llFilter:
		case R.id.tvFilter:
			openFilterDialog();
			break;
		case R.id.imgBtnSort:
		case R.id.tvSort:
		case R.id.llSort:
			openSortDialog();
			break;
		default:
			break;
		}
		
	}
	
	private void openSortDialog() {
		final Dialog sortDailog = new Dialog(getActivity());
		sortDailog.setContentView(R.layout.sort_custom_dialog);
		sortDailog.setTitle("Sort");
		ImageButton leftBtn1 = (ImageButton) sortDailog.findViewById(R.id.imgBtnInvLeft1);
		ImageButton rightBtn1 = (ImageButton) sortDailog.findViewById(R.id.imgBtnInvRight1);
		ImageButton leftBtn2 = (ImageButton) sortDailog.findViewById(R.id.imgBtnDateLeft1);
		ImageButton rightBtn2 = (ImageButton) sortDailog.findViewById(R.id.imgBtnDateRight1);
		ImageButton leftBtn3 = (ImageButton) sortDailog.findViewById(R.id.imgBtnCustLeft1);
		ImageButton rightBtn3 = (ImageButton) sortDailog.findViewById(R.id.imgBtnCustRight1);
		TextView tvClose=(TextView) sortDailog.findViewById(R.id.textViewClose);
		LinearLayout llClose = (LinearLayout) sortDailog.findViewById(R.id.llSortClose);
		// selectedSortBtn is a view from an earlier dialog, since each call inflates new buttons,
		// so it is matched by id to color the button of the last chosen sort.
		if (selectedSortBtn != null) {
			switch (selectedSortBtn.getId()) {
			case R.id.imgBtnCustLeft1:
				leftBtn3.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
				break;
			case R.id.imgBtnCustRight1:
				rightBtn3.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
				break;
			case R.id.imgBtnDateLeft1:
				leftBtn2.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
				break;
			case R.id.imgBtnDateRight1:
				rightBtn2.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
				break;
			case R.id.imgBtnInvLeft1:
				leftBtn1.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
				break;
			case R.id.imgBtnInvRight1:
				rightBtn1.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
				break;
			default:
				break;
			}
		}

		// Each row has a left button for ascending order (descending false) and a right button for
		// descending order (true), for invoice number, date and customer name.
		View.OnClickListener sortBtnClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before sorting so the next dialog can highlight this choice.
				selectedSortBtn=(ImageButton) v;
				switch (v.getId()) {
				case R.id.imgBtnInvLeft1:
					sortByInvoiceNum(false);
					break;
				case R.id.imgBtnInvRight1:
					sortByInvoiceNum(true);
					break;
				case R.id.imgBtnDateLeft1:
					sortByDate(false);
					break;
				case R.id.imgBtnDateRight1:
					sortByDate(true);
					break;
				case R.id.imgBtnCustLeft1:
					sortByCustomerName(false);
					break;
				case R.id.imgBtnCustRight1:
					sortByCustomerName(true);
					break;
				default:
					break;
				}
				sortDailog.dismiss();
			}
		};
		leftBtn1.setOnClickListener(sortBtnClickListener);
		leftBtn2.setOnClickListener(sortBtnClickListener);
		leftBtn3.setOnClickListener(sortBtnClickListener);
		rightBtn2.setOnClickListener(sortBtnClickListener);
		rightBtn1.setOnClickListener(sortBtnClickListener);
		rightBtn3.setOnClickListener(sortBtnClickListener);
		
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortDailog.dismiss();
			}
		});
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortDailog.dismiss();
			}
		});
		sortDailog.show();		
	}
	
	/**
	 * Sorts by customer name, with Collections.reverseOrder giving the descending order.
	 * Collections.sort is stable, so entries that compare equal keep their earlier relative order.
	 * The rows are then rebuilt from the sorted list, so every row is shown again whatever text is
	 * still in the search box, until the next change to that text.
	 */
	private void sortByCustomerName(boolean descending){
		if(descending){
			Comparator<PaymentDetailsSale> byCustomerDesc = Collections.reverseOrder(new PaymentDetailsSale.SortByCustomerName());
			Collections.sort(list, byCustomerDesc);
		} else{
			Collections.sort(list, new PaymentDetailsSale.SortByCustomerName());  
		}
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("PaymentEntity", list.get(i));
			originalValues.add(hashMap);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}
	
	/**
	 * Same steps as sortByCustomerName, using the invoice-number comparator.
	 */
	private void sortByInvoiceNum(boolean descending){
		if(descending){
			Comparator<PaymentDetailsSale> byInvNumDesc = Collections.reverseOrder(new PaymentDetailsSale.SortByInvoiceNum());
			Collections.sort(list, byInvNumDesc);	
		} else{
			Collections.sort(list, new PaymentDetailsSale.SortByInvoiceNum());  
		}
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("PaymentEntity", list.get(i));
			originalValues.add(hashMap);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}
	
	/**
	 * Same steps as sortByCustomerName, using the date comparator.
	 */
	private void sortByDate(boolean descending){
		if(descending){
			Comparator<PaymentDetailsSale> byDateDesc = Collections.reverseOrder(new PaymentDetailsSale.SortByDate());
			Collections.sort(list, byDateDesc);		
		} else{
			Collections.sort(list, new PaymentDetailsSale.SortByDate());  
		}
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("PaymentEntity", list.get(i));
			originalValues.add(hashMap);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}
	
	private void openFilterDialog() {
		// Cleared so that a cancelled filter screen does not reload the list; onActivityResult
		// sets it again for result code 4.
		isNeedToRefresh=false;
		Intent filterActIntent=new Intent(activity, FilterDialogActivity.class);
		// Sent as true on every launch from this fragment; how the filter screen reads it is up to
		// FilterDialogActivity.
		filterActIntent.putExtra("CustomerAct", true);
		startActivityForResult(filterActIntent, REQUEST_CODE_FILTER);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2 is REQUEST_CODE_FILTER. Result code 1 applies the filter from the returned extras, and
		// 4 sets isNeedToRefresh, so onResume reloads the list. Other results, including those of
		// request code 1, are ignored here.
		if (requestCode == REQUEST_CODE_FILTER) {
			if (resultCode == 1) {
				// A missing extra arrives as -1 for the dates and amounts and as null for the name
				// and mobile number.
				filter(data.getLongExtra("startDate", -1), data.getLongExtra("endDate", -1), data.getStringExtra("name"), data.getStringExtra("mobileNum"), data.getDoubleExtra("amountMin", -1), data.getDoubleExtra("amountMax", -1));
			}else if(resultCode==4){
				isNeedToRefresh=true;
			}
		}
	}
	
	
	/**
	 * Passes the criteria to the shared list's filtering resetAllLists overload, then rebuilds the
	 * rows the same way refreshList does. The boxed Long parameters take the primitive values from
	 * getLongExtra through autoboxing.
	 */
	private void filter(final Long startDate, final Long endDate, final String name, final String mobileNum, final double amountMin, final double amountMax){

		new AsyncTask<Void, Void, Void>() {
			private final ProgressDialog dialog = new ProgressDialog(getActivity());

			// can use UI thread here
			protected void onPreExecute() {
				this.dialog.setMessage("Loading...");
				this.dialog.show();
			}

			// automatically done on worker thread (separate from UI thread)
			protected Void doInBackground(final Void... args) {
				
				// Rebuilds the unpaid list in the background. The row lists and the adapter are
				// touched only in onPostExecute, which runs on the UI thread.
				paymentList.resetAllLists(startDate, endDate, name, mobileNum, amountMin, amountMax);
				return null;
			}

			// can use UI thread here
			protected void onPostExecute(final Void unused) {
				list = paymentList.unpaidPaymentList;
				originalValues.clear();
				originalValues = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> hashMap;
				int size = list.size();
				for (int i = 0; i < size; i++) {
					hashMap = new HashMap<String, Object>();
					hashMap.put("PaymentEntity", list.get(i));
					originalValues.add(hashMap);
				}
				searchResults.clear();
				searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
				adapter.clear();
				adapter.addAll(searchResults);
				adapter.notifyDataSetChanged();
				adapter.resetItems();
				if (this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
			}
		}.execute();	
	}
	
	/**
	 * Rows are maps holding one PaymentDetailsSale under "PaymentEntity". getCount reads the
	 * items field and getView reads searchResults directly, not the ArrayAdapter's own backing
	 * list. So whenever searchResults is replaced by a new list, resetItems must follow, or the
	 * count comes from the old list.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * Points at searchResults, first through the constructor and then through resetItems, and
		 * sets the row count.
		 */
		ArrayList<HashMap<String, Object>> items;
		/**
		 * Holds the holder of whichever row getView handled last; each row view keeps its own
		 * holder in its tag.
		 */
		ViewHolder viewHolder;

		public CustomAdapter(Context context, int resource,	ArrayList<HashMap<String, Object>> items) {
			super(context, resource, items);
			this.items = items;
		}

		/**
		 * Must follow every reassignment of searchResults; without it getCount would size the list
		 * from the old list while getView reads the new one.
		 */
		public void resetItems() {
			this.items = searchResults;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the TextViews found when it was first inflated, so
			// findViewById runs once per row view.
			if (convertView == null) {
				convertView = View.inflate(activity,R.layout.payment_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) convertView.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) convertView.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmountRow);

				// A focusable child in a row can take clicks from the list, so these TextViews are
				// made unfocusable to keep item clicks reaching the ListView.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PaymentDetailsSale paymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(paymentDetails.getSellerShopName());
			// With an id the line reads as the bill date, the bill-number label and the id;
			// without one it shows only the bill date.
			if(paymentDetails.getSale().getId()!=null){
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getSale().getBillDate())+" "+getResources().getString(R.string.billBumber)+" "+paymentDetails.getSale().getId());
			} else{
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getSale().getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)+":"+Util.getDateString(paymentDetails.getSale().getDueDate()));
			
			// The label and color are fixed because every row in this list is unpaid.
			viewHolder.tvListType.setText("Unpaid");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));
			
			// The amount shown is the net balance, after the currency symbol string.
			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+" "+Util.getRsString(paymentDetails.getNetBalance()));
			return convertView;
		}

		private class ViewHolder {
			TextView tvShopName, tvInvoiceNum, tvDate, tvListType, tvAmount;
		}
	}

	/**
	 * Lists three fixed action titles in order. getItem and getItemId both return the position, so
	 * a caller tells the chosen action by its index, with 0 as "Edit & View", 1 as "Delete" and 2
	 * as "Cancel".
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
			// Inflates a new view on every call and ignores convertView, which suits the three
			// fixed rows.
			View view = View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(rowTitles[position]);
			tvTitle.setFocusable(false);
			return view;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// Returning false leaves the long press unconsumed, so the list handles it as usual.
		return false;
	}
}
