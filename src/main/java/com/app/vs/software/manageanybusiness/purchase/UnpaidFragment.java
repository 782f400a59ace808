/*
 * Shows the entries in the shared unpaid list of PaymentListForPurchase as a list that can be
 * searched, sorted and filtered. Each PaymentDetails is wrapped in a single-key map under
 * "PaymentEntity". originalValues holds the full set, and searchResults holds the rows on display,
 * which the search box narrows. Sorting reorders the shared list in place. Filtering and
 * refreshing reload it on a background task, then rebuild originalValues, searchResults and the
 * adapter on the UI thread. Tapping a row hands the entry to the detail screen through static
 * fields, and returning from it or from the filter screen reloads the list.
 */
package com.app.vs.software.manageanybusiness.purchase;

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
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class UnpaidFragment extends ListFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private static final String TAG = "UnpaidFragment";
	/**
	 * The last tapped entry, also copied into PurchaseRecordDetailsTabActivity's static field,
	 * which is how the detail screen receives it.
	 */
	public static PaymentDetails currentPaymentDetails;
	PaymentListForPurchase paymentList;
	/**
	 * Refers to the same object as paymentList.unpaidPaymentList and is taken again after every
	 * reload, so sorting it reorders the shared instance's list as well.
	 */
	ArrayList<PaymentDetails> list;
	CustomAdapter adapter;
	Activity activity;
	/**
	 * Read from the host activity's "NeedResult" intent extra; onItemClick opens the detail screen
	 * only when this is true.
	 */
	boolean isNeedResult = false;
	/**
	 * Unsearched rows, one map per entry; rebuilt from list after every sort, filter and reload.
	 */
	ArrayList<HashMap<String, Object>> originalValues;
	ImageButton imgBtnSort;

	ImageButton imgBtnFilter;
	/**
	 * Request code for the filter screen; the detail screen is started with 1, and
	 * onActivityResult tells the two apart by these values.
	 */
	public final int REQUEST_CODE_FILTER = 2;
	TextView tvSort;
	TextView tvFilter;
	LinearLayout llSort;
	LinearLayout llFilter;

	/**
	 * Rows currently shown; the click handlers and the adapter's getView index into it by
	 * position.
	 */
	ArrayList<HashMap<String, Object>> searchResults;
	ArrayList<Integer> listDataIndex;
	/**
	 * The sort button chosen last time; only its id is used later, to highlight the matching
	 * button when the dialog is opened again.
	 */
	ImageButton selectedSortBtn;
	boolean isNeedToRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.payment_list_fragment,
				container, false);
		activity = getActivity();
		imgBtnSort=(ImageButton)rootView.findViewById(R.id.imgBtnSort);
		imgBtnSort.setOnClickListener(this);
		tvSort=(TextView)rootView.findViewById(R.id.tvSort);
		tvSort.setOnClickListener(this);
		imgBtnFilter=(ImageButton)rootView.findViewById(R.id.imgBtnFilter);
		imgBtnFilter.setOnClickListener(this);
		tvFilter=(TextView)rootView.findViewById(R.id.tvFilter);
		tvFilter.setOnClickListener(this);
		llSort=(LinearLayout)rootView.findViewById(R.id.llSort);
		llFilter=(LinearLayout)rootView.findViewById(R.id.llFilter);
		llSort.setOnClickListener(this);
		llFilter.setOnClickListener(this);
		// The shared instance whose unpaidPaymentList supplies every row here.
		paymentList=PaymentListForPurchase.getInstance(activity.getApplicationContext());
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);

		MyDataSource source = new MyDataSource(activity);
		source.open();
		list= paymentList.unpaidPaymentList;
		source.close();

		final EditText searchBox = (EditText) rootView.findViewById(R.id.searchBox);
		ListView listView=(ListView)rootView.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// Every reader casts the "PaymentEntity" value back to PaymentDetails, so only that type
		// may be stored under the key.
		originalValues = new ArrayList<>();
		int size=list.size();
		for (int i=0;i<size;i++) {
			HashMap<String, Object> obj = new HashMap<>();
			obj.put("PaymentEntity", list.get(i));
			originalValues.add(obj);
		}
		// Starts as a copy of the full set, so every entry is shown until text is typed.
		searchResults=new ArrayList<>(originalValues);
		// The adapter is built on searchResults itself, so the text watcher's clear-and-refill of
		// that list shows up after notifyDataSetChanged.
		adapter=new CustomAdapter(activity,R.layout.payment_list_row, searchResults);
		listView.setAdapter(adapter);

		// Filter the list by the shop name typed in the search box
		searchBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			// Rebuilds searchResults on each change by a case-insensitive prefix match on the
			// seller shop name. For example, "ab" keeps "Abc Traders" but not "Xab". An empty box
			// keeps every row, since an empty prefix matches all names.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String searchString = searchBox.getText().toString();
				int textLength = searchString.length();
				searchResults.clear();
				// Check the inserted text length with the shop name
				for (int i = 0; i < originalValues.size(); i++) {
					PaymentDetails paymentDetails = (PaymentDetails) originalValues.get(i).get("PaymentEntity");
					String value = paymentDetails.getSellerShopName();

					// Names shorter than the typed text are skipped; this also keeps the substring
					// call within range.
					if (textLength <= value.length()) {
						// Compare the typed text with the start of the shop name,
						// ignoring case.
						if (searchString.equalsIgnoreCase(value.substring(0, textLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + paymentDetails.getSellerShopName());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		return rootView;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// position indexes searchResults, so a tap during a search picks from the narrowed rows,
		// not from list.
		currentPaymentDetails=(PaymentDetails)searchResults.get(position).get("PaymentEntity");
		PurchaseRecordDetailsTabActivity.currentPaymentDetails=currentPaymentDetails;
		// Request code 1 makes onActivityResult reload the list when the detail screen returns.
		startActivityForResult(new Intent(activity.getApplicationContext(),PurchaseRecordDetailsTabActivity.class),1);	        	
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			                                int position, long id) {
		// Same steps as onListItemClick, taken only when the host activity asked for a result.
		if (isNeedResult) {
			isNeedToRefresh = true;
			currentPaymentDetails = (PaymentDetails) searchResults.get(position).get("PaymentEntity");
			PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
			startActivityForResult(new Intent(activity.getApplicationContext(), PurchaseRecordDetailsTabActivity.class), 1);
		}
	}
	
	/**
	 * Reloads every list in the shared instance on a background thread behind a progress dialog.
	 * It then rebuilds originalValues and searchResults from the new unpaid list on the UI thread.
	 * Text in the search box is not applied again, so every reloaded entry is shown.
	 */
	private void refreshList() {
		new AsyncTask<Void, Void, Void>() {
			private final ProgressDialog dialog = new ProgressDialog(getActivity());

			@Override
			protected void onPreExecute() {
				dialog.setMessage("Loading...");
				dialog.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
    			try {
    				// Pauses 100 ms before the reload; if interrupted, the stack trace is printed
    				// and the reload still runs.
    				Thread.sleep(100);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			// Reloads every list in the shared instance; onPostExecute then takes its unpaid list.
    			paymentList.resetAllLists();
    			return null;
			}
			@Override
			protected void onPostExecute(Void result) {
    			// Taken again after the reload so list refers to whatever the shared instance now
    			// holds.
    			list = paymentList.unpaidPaymentList;
				Log.d(TAG, "PaymentEntity list=>" + list);
				originalValues.clear();
				originalValues=new ArrayList<>();
				int size=list.size();
				for (int i=0;i<size;i++) {
					HashMap<String, Object> obj = new HashMap<>();
					obj.put("PaymentEntity", list.get(i));
					originalValues.add(obj);
				}
				searchResults.clear();
				searchResults=new ArrayList<>(originalValues);
				// The adapter's backing list is cleared and refilled. resetItems then points its
				// strings field at the new searchResults, which getCount reads.
				adapter.clear();
				adapter.addAll(searchResults);
				adapter.notifyDataSetChanged();
				adapter.resetItems();
				// Release the Dialog
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// Sort and filter each have three touch targets (layout, label and icon), and all three
		// lead to the same action.
		switch (v.getId()) {
			case R.id.imgBtnAdd:
				isNeedToRefresh = true;
				Intent intent= new Intent(activity,NewPurchaseActivity.class);
				startActivity(intent);
				break;
			case R.id.llSort:
			case R.id.tvSort:
			case R.id.imgBtnSort:
				openSortDialog();
				break;
			case R.id.llFilter:
			case R.id.tvFilter:
			case R.id.imgBtnFilter:
				openFilterDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a dialog with ascending (left) and descending (right) buttons for customer name, date
	 * and invoice number. One shared listener maps the tapped button to a sort call, remembers the
	 * button in selectedSortBtn and closes the dialog. The close label and the close layout both
	 * dismiss the dialog without sorting.
	 */
	private void openSortDialog() {
		final Dialog dialog=new Dialog(getActivity());
		dialog.setContentView(R.layout.sort_custom_dialog);
		dialog.setTitle("Sort");
		final ImageButton imgBtnInvLeft=(ImageButton)dialog.findViewById(R.id.imgBtnInvLeft1);
		final ImageButton imgBtnInvRight=(ImageButton)dialog.findViewById(R.id.imgBtnInvRight1);
		final ImageButton imgBtnDateLeft=(ImageButton)dialog.findViewById(R.id.imgBtnDateLeft1);
		final ImageButton imgBtnDateRight=(ImageButton)dialog.findViewById(R.id.imgBtnDateRight1);
		final ImageButton imgBtnCustLeft=(ImageButton)dialog.findViewById(R.id.imgBtnCustLeft1);
		final ImageButton imgBtnCustRight=(ImageButton)dialog.findViewById(R.id.imgBtnCustRight1);

		TextView tvClose=(TextView)dialog.findViewById(R.id.textViewClose);
		LinearLayout llClose=(LinearLayout)dialog.findViewById(R.id.llSortClose);

		// The dialog is built anew each time, so the earlier choice is matched by view id rather
		// than by the old button, and only that one button is recoloured.
		if (selectedSortBtn != null) {
			switch (selectedSortBtn.getId()) {
				case R.id.imgBtnCustLeft1:
					imgBtnCustLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
					break;
				case R.id.imgBtnCustRight1:
					imgBtnCustRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
					break;
				case R.id.imgBtnDateLeft1:
					imgBtnDateLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
					break;
				case R.id.imgBtnDateRight1:
					imgBtnDateRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
					break;
				case R.id.imgBtnInvLeft1:
					imgBtnInvLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
					break;
				case R.id.imgBtnInvRight1:
					imgBtnInvRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
					break;
				default:
					break;
			}
		}
		View.OnClickListener onClickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSortBtn=(ImageButton)v;
				switch (v.getId()) {
					case R.id.imgBtnCustLeft1:
						sortByCustomerName(false);
						break;
					case R.id.imgBtnCustRight1:
						sortByCustomerName(true);
						break;
					case R.id.imgBtnDateLeft1:
						sortByDate(false);
						break;
					case R.id.imgBtnDateRight1:
						sortByDate(true);
						break;
					case R.id.imgBtnInvLeft1:
						sortByInvoiceNum(false);
						break;
					case R.id.imgBtnInvRight1:
						sortByInvoiceNum(true);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		};
		imgBtnInvLeft.setOnClickListener(onClickListener);
		imgBtnDateLeft.setOnClickListener(onClickListener);
		imgBtnCustLeft.setOnClickListener(onClickListener);
		imgBtnDateRight.setOnClickListener(onClickListener);
		imgBtnInvRight.setOnClickListener(onClickListener);
		imgBtnCustRight.setOnClickListener(onClickListener);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		llClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sorts the shared unpaid list in place with PaymentDetails.SortByCustomerName, reversed when
	 * descending is true, then rebuilds the rows. The new searchResults holds every entry, so text
	 * left in the search box no longer narrows the list until it is edited again.
	 */
	private void sortByCustomerName(boolean descending) {
		if (descending) {
			// reverseOrder inverts the given comparator, so descending is exactly the opposite of
			// SortByCustomerName's order.
			Comparator comparator = Collections.reverseOrder(new PaymentDetails.SortByCustomerName());
			Collections.sort(list, comparator);
		} else {
			Collections.sort(list, new PaymentDetails.SortByCustomerName());
		}
		originalValues.clear();
		originalValues=new ArrayList<>();
		int size=list.size();
		for (int i=0;i<size;i++) {
			HashMap<String, Object> obj = new HashMap<>();
			obj.put("PaymentEntity", list.get(i));
			originalValues.add(obj);
		}
		searchResults.clear();
		searchResults=new ArrayList<>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	/**
	 * Same steps as sortByCustomerName, but ordered by PaymentDetails.SortByInvoiceNum.
	 */
	private void sortByInvoiceNum(boolean descending) {
		if (descending) {
			Comparator comparator = Collections.reverseOrder(new PaymentDetails.SortByInvoiceNum());
			Collections.sort(list, comparator);
		} else {
			Collections.sort(list, new PaymentDetails.SortByInvoiceNum());
		}
		originalValues.clear();
		originalValues=new ArrayList<>();
		int size=list.size();
		for (int i=0;i<size;i++) {
			HashMap<String, Object> obj = new HashMap<>();
			obj.put("PaymentEntity", list.get(i));
			originalValues.add(obj);
		}
		searchResults.clear();
		searchResults=new ArrayList<>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	/**
	 * Same steps as sortByCustomerName, but ordered by PaymentDetails.SortByDate.
	 */
	private void sortByDate(boolean descending) {
		if (descending) {
			Comparator comparator = Collections.reverseOrder(new PaymentDetails.SortByDate());
			Collections.sort(list, comparator);
		} else {
			Collections.sort(list, new PaymentDetails.SortByDate());
		}

		originalValues.clear();
		originalValues=new ArrayList<>();
		int size=list.size();
		for (int i=0;i<size;i++) {
			HashMap<String, Object> obj = new HashMap<>();
			obj.put("PaymentEntity", list.get(i));
			originalValues.add(obj);
		}
		searchResults.clear();
		searchResults=new ArrayList<>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	/**
	 * Opens the filter screen; its answer reaches onActivityResult under REQUEST_CODE_FILTER.
	 */
	private void openFilterDialog() {
		isNeedToRefresh = false;
		Intent intent = new Intent(activity, FilterDialogActivity.class);
		startActivityForResult(intent, REQUEST_CODE_FILTER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes other than 1 and 4 from the filter screen leave the list as it is.
		if (requestCode == REQUEST_CODE_FILTER) {
			// 1: filter applied, 4: filter cancelled
			if (resultCode == 1) {
				// An absent long or double extra comes back as -1, and an absent name or mobileNum
				// comes back as null. These values go to resetAllLists unchanged.
				filter(data.getLongExtra("startDate", -1), data.getLongExtra("endDate", -1),
						data.getStringExtra("name"), data.getStringExtra("mobileNum"),
						data.getDoubleExtra("amountMin", -1), data.getDoubleExtra("amountMax", -1));
			} else if (resultCode == 4) {
				isNeedToRefresh = true;
				refreshList();
			}
		} else if (requestCode == 1) {
			// Any return from the detail screen reloads the list, whatever its result code, so
			// changes made there appear.
			refreshList();
		}
	}

	/**
	 * Follows the same flow as refreshList, without the initial pause. The shared instance reloads
	 * its lists with the given date range, name, mobile number and amount bounds, and the unpaid
	 * list it then holds becomes the new set of rows.
	 */
	private void filter(final Long startDate, final Long endDate, final String name,
						final String mobileNum, final double amountMin, final double amountMax) {
		new AsyncTask<Void, Void, Void>() {
			private final ProgressDialog dialog = new ProgressDialog(getActivity());

			@Override
			protected void onPreExecute() {
				dialog.setMessage("Loading...");
				dialog.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				paymentList.resetAllLists(startDate, endDate, name, mobileNum, amountMin, amountMax);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				list = paymentList.unpaidPaymentList;
				Log.d(TAG, "PaymentEntity list=>" + list);
				originalValues.clear();
				originalValues=new ArrayList<>();
				int size=list.size();
				for (int i=0;i<size;i++) {
					HashMap<String, Object> obj = new HashMap<>();
					obj.put("PaymentEntity", list.get(i));
					originalValues.add(obj);
				}
				searchResults.clear();
				searchResults=new ArrayList<>(originalValues);
				adapter.clear();
				adapter.addAll(searchResults);
				adapter.notifyDataSetChanged();
				adapter.resetItems();
				// Release the Dialog
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}.execute();
	}

	/**
	 * Returning false leaves the long press unconsumed, so nothing happens here on a long press.
	 */
	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
								   int position, long id) {
		return false;
	}
	
	/**
	 * Adapter for a fixed three-row action menu. getItem and getItemId both return the position,
	 * so an action is identified by its index, 0 to 2, in rowTitles.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rowTitles= new String[]{"Edit & View","Delete","Cancel"};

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView=View.inflate(activity,R.layout.custom_dialog_row,null);
			TextView textViewTitle=(TextView)convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
			textViewTitle.setText(rowTitles[position]);
			// Turning off focus on the title keeps the text from taking focus away from the row.
			textViewTitle.setFocusable(false);
			return convertView;
		}	
		
	}
	
			
	/**
	 * ArrayAdapter that takes its count from its strings field but draws rows from the fragment's
	 * searchResults. Each time searchResults is replaced, resetItems must follow so that the count
	 * and the drawn rows come from the same list.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>>{
		
		ArrayList<HashMap<String, Object>> strings;
		ViewHolder viewHolder;

		public CustomAdapter(Context context, int resource,
				ArrayList<HashMap<String, Object>> strings) {
			super(context, resource, strings);
			this.strings=strings;
		}
		
		/**
		 * Re-points strings at the fragment's current searchResults and redraws; called after
		 * every rebuild.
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
			// A new row caches its five TextViews in a ViewHolder stored as the view's tag, and a
			// recycled row fetches the holder back instead of looking the views up again.
			if(convertView == null)
			{
				convertView=View.inflate(activity,R.layout.payment_list_row,null);
				viewHolder=new ViewHolder();
				viewHolder.tvShopName=(TextView)convertView.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum=(TextView)convertView.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate=(TextView)convertView.findViewById(R.id.tvDateRow);
				viewHolder.tvListType=(TextView)convertView.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount=(TextView)convertView.findViewById(R.id.tvAmountRow);
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				convertView.setTag(viewHolder);
			}
			else
				viewHolder=(ViewHolder)convertView.getTag();
			
			// Reads the fragment's searchResults directly rather than strings, which is why the
			// two must refer to the same list.
			PaymentDetails paymentEntity=(PaymentDetails) searchResults.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(paymentEntity.getSellerShopName());
			// With a bill number, the line reads the bill date, the bill-number label, then the
			// number; without one, it shows only the bill date.
			if (paymentEntity.getPurchase().getBillNumber()!=null)
				viewHolder.tvInvoiceNum.setText(
						Util.getDateString(paymentEntity.getPurchase().getBillDate()) + " " + 
				getResources().getString(R.string.billBumber) + " " +
				paymentEntity.getPurchase().getBillNumber());
			else 
				viewHolder.tvInvoiceNum.setText(
						Util.getDateString(paymentEntity.getPurchase().getBillDate()));
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)+":"+
					Util.getDateString(paymentEntity.getPurchase().getDueDate()));
			// Every row here gets the fixed "Unpaid" label and the unPaid background colour.
			viewHolder.tvListType.setText("Unpaid");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));
			// A "Rate Based" purchase, matched ignoring case, shows its net balance as a currency
			// amount; any other purchaseAs value shows it as a weight prefixed "Wt".
			if (paymentEntity.getPurchaseAs().equalsIgnoreCase("Rate Based"))
			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+" "+
					Util.getRsString(paymentEntity.getNetBalance()));
			else
				viewHolder.tvAmount.setText("Wt "+Util.getWeightString(paymentEntity.getNetBalance()));
			return convertView;
		}
		/**
		 * Holds the five TextViews of one row so a recycled row view can be refilled without new
		 * lookups.
		 */
		private class  ViewHolder{
    	TextView tvShopName,tvInvoiceNum,tvDate,tvListType,tvAmount;
    }
				
	}


}
