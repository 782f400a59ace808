/*
 * Lists one customer's sale payments, lets the user filter them by shop name and opens a detail
 * screen for the chosen row. onCreateView builds the list and the search watcher. onResume then
 * calls createList and refreshList, which load the customer's payments, wrap each one in a
 * single-key map in originalValues and copy those maps into searchResults, the list the adapter
 * draws. Each row also has an editable amount, stored in amountOrWtArr at the row's index in
 * originalValues, so a typed value stays with its row when the list is filtered or a view is
 * recycled. Choosing a row passes the payment to SaleRecordDetailsTabActivity through static
 * fields, not through the intent.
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
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.sale.SaleRecordDetailsTabActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesAccountFragment extends ListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	
	private final static String TAG = "SalesAccountFragment";
	/**
	 * Holds one value per row, indexed by position in the unfiltered list. It must be at least as
	 * long as the rows loaded, or getView goes out of bounds.
	 */
	double amountOrWtArr[];
	Activity activity;
	
	/**
	 * Static, so it is shared by every instance of this fragment; each row selection overwrites it
	 * and copies it into SaleRecordDetailsTabActivity's static field of the same name.
	 */
	public static PaymentDetailsSale currentPaymentDetails; 
    CustomAdapter adapter;
	/**
	 * The initial true is replaced in onCreateView by the intent's NeedResult extra, which
	 * defaults to false.
	 */
	boolean isNeedResult = true; 
    /**
     * Rows shown after filtering; each entry is the same map object held in originalValues, which
     * originalIndex relies on.
     */
    ArrayList<HashMap<String, Object>> searchResults;
    /**
     * One map per loaded payment, in load order; its indexes are the indexes used in
     * amountOrWtArr.
     */
    ArrayList<HashMap<String, Object>> originalValues;
    
	ArrayList<PaymentDetailsSale> list = new ArrayList<PaymentDetailsSale>();
	PaymentListForSale paymentList;
	ArrayList<Integer> listDataIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.account_list_fragment, container, false);
		
		activity = getActivity();
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
	    
	    final EditText etSearch = (EditText) rootView.findViewById(R.id.searchBox);
	    final ListView listView = (ListView)rootView.findViewById(android.R.id.list);
	    // Positions passed to these handlers index searchResults, the filtered list, not
	    // originalValues.
	    listView.setOnItemClickListener(this);
	    listView.setOnItemLongClickListener(this);
	   		
        originalValues = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> item;
        // When the view is first created, list is still its empty initial value, so rows appear
        // only after onResume runs createList.
        for (int i = 0 ; i < list.size(); i++) {
          item = new HashMap<String, Object>();
		  item.put("PaymentEntity", list.get(i));
          originalValues.add(item);
        }
        
        // A new list holding the same map references, so filtering can clear it without touching
        // originalValues.
        searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
        adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
        listView.setAdapter(adapter);
        
        etSearch.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String etText = etSearch.getText().toString();
                int textlength = etText.length();
                searchResults.clear();

                for (int i = 0; i < originalValues.size(); i++) {
                	PaymentDetailsSale paymentInfo = (PaymentDetailsSale) originalValues.get(i).get("PaymentEntity");
					String shopName = paymentInfo.getSellerShopName();
                    // The length check keeps subSequence in range: with the text "ab", a shop
                    // named "ABC Traders" is kept because "AB" matches ignoring case, while a shop
                    // named "A" is skipped. Empty text matches every row.
                    if (textlength <= shopName.length()) {
					    //compare the String in EditText with Names in the ArrayList
                        if (etText.equalsIgnoreCase((String)shopName.subSequence(0, textlength))) {
                            searchResults.add(originalValues.get(i));
                            Log.d(TAG, "++++" + paymentInfo.getSellerShopName());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
        	
        });
		
	    return rootView;
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes the filtered list, so the payment is read from searchResults and
		// handed on through the two static fields.
		currentPaymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
		SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails; 
		Intent paymentDetailIntent = new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class);
		startActivity(paymentDetailIntent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// Acts only when the hosting intent set NeedResult; otherwise a tap does nothing here.
		if(isNeedResult) {
			currentPaymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
			SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails; 
			Intent paymentDetailIntent = new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class);
			startActivity(paymentDetailIntent);
		}
	}

	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false reports the long press as not consumed.
		return false;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}
	
	public class CustomDialogAdapter extends BaseAdapter{
		
		String[] rowTitles = {"Edit & View", "Delete", "Cancel"};

		@Override
		public int getCount() {
			return rowTitles.length;
		}

		@Override
		public Object getItem(int location) {
			return location;
		}

		@Override
		public long getItemId(int location) {
			return location;
		}

		@Override
		public View getView(int location, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call; convertView is not reused.
			convertView = View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView tvFieldTitle = (TextView) convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvFieldTitle.setText(rowTitles[location]);
			tvFieldTitle.setFocusable(false);
			return convertView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads and every amount in amountOrWtArr starts again
		// at zero.
		createList();
	}

	private void createList() {
		// Without a customer id nothing loads and the previous rows stay.
		if(CustomerAccountBookTabActivity.customerID == null) {
			return;
		}
		paymentList = PaymentListForSale.getInstance(activity.getApplicationContext(), CustomerAccountBookTabActivity.customerID);		
		MyDataSource myDataSource = new MyDataSource(activity);
		myDataSource.open();
		
		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);
		myDataSource.close();
		// The array is zero-filled and sized to the list as loaded here. refreshList sizes it again
		// to the reloaded list.
		amountOrWtArr = new double[list.size()];
		refreshList();
	}

	private void refreshList(){
		paymentList.resetAllLists(CustomerAccountBookTabActivity.customerID);
		list = paymentList.allPaymentList;
		// Reallocated on every reload, so its length matches the new list and earlier typed
		// amounts are dropped.
		amountOrWtArr = new double[list.size()];
		Log.d(TAG, "PaymentEntity list=>" + list);
		originalValues.clear();
		// The search watcher reads this field, so after the reassignment it filters the new list.
		originalValues = new ArrayList<HashMap<String, Object>>();
		for (int i = 0 ; i < list.size(); i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("PaymentEntity", list.get(i));
			originalValues.add(item);
		}
		
		searchResults.clear();
		// searchResults now refers to a new list, so resetItems below must point the adapter's
		// strings at it; getCount and getView read strings and searchResults, not ArrayAdapter's
		// own list.
		searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}
	
/////////////////////////////////Item adapter/////////////////////////////////////////
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {

		/**
		 * The list getCount reads; it is set to searchResults at construction and again by
		 * resetItems.
		 */
		ArrayList<HashMap<String, Object>> strings;
		public CustomAdapter(Context context, int textViewResourceId,ArrayList<HashMap<String, Object>> strings) {
			super(context, textViewResourceId, strings);
			this.strings = strings;
		}
		
		public void resetItems() {
			strings = searchResults;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return strings.size();
		}

		/**
		 * Kept on the adapter and reassigned at the start of each getView, so it only refers to
		 * the row being bound in the current call.
		 */
		ViewHolder viewHolder;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.account_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView) convertView.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView) convertView.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmountRow);
				viewHolder.etAmountOrWt = (EditText) convertView.findViewById(R.id.etAmountOrWt);
				viewHolder.rlFirstPart = (RelativeLayout) convertView.findViewById(R.id.rlFirstPart);

				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				// The amount field's watcher is attached only when a row is first inflated. A
				// recycled view is rebound to its new position below.
				setNameTextChangeListener(viewHolder, position);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// dataIndex is updated before setText because setText fires this view's watcher,
				// which writes to amountOrWtArr at dataIndex; in the other order the new row's
				// value would land in the previous row's slot.
				viewHolder.dataIndex = originalIndex(position);
				viewHolder.etAmountOrWt.setText(""+amountOrWtArr[viewHolder.dataIndex]);
			}

			PaymentDetailsSale paymentInfo = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");

			viewHolder.tvShopName.setText(paymentInfo.getSellerShopName());

			String billDate = null;
			// With a sale id the line shows the date, the billBumber label and the id; without one
			// it shows only the date.
			if(paymentInfo.getSale().getId() != null){
				billDate = Util.getDateString(paymentInfo.getSale().getBillDate()) + " "+
						getResources().getString(R.string.billBumber) + " "+ paymentInfo.getSale().getId();
			}else{
				billDate = Util.getDateString(paymentInfo.getSale().getBillDate());
			}
			viewHolder.tvInvoiceNum.setText(billDate);

			String paymentDueOn = getResources().getString(R.string.dueDate)+":"+Util.getDateString(paymentInfo.getSale().getDueDate());
			viewHolder.tvDate.setText(paymentDueOn);

			viewHolder.tvListType.setText("Unpaid");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));


			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+" "+Util.getRsString(paymentInfo.getNetBalance()));

			// A new listener is set on every bind and captures this row's position in the filtered
			// list.
			viewHolder.rlFirstPart.setOnClickListener(new View.OnClickListener() {
				int p = position;
				@Override
				public void onClick(View view) {
					currentPaymentDetails = (PaymentDetailsSale) searchResults.get(p).get("PaymentEntity");
					SaleRecordDetailsTabActivity.currentPaymentDetails = SalesAccountFragment.currentPaymentDetails;
					Intent paymentDetailIntent = new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class);
					startActivity(paymentDetailIntent);
				}
			});

			return convertView;
		}

		/**
		 * Finds the row's index in originalValues by object identity, since searchResults holds
		 * the same map instances. For example, if originalValues [A, B, C] is filtered to [C],
		 * position 0 returns 2. If no match is found it returns position unchanged.
		 */
		private int originalIndex(int position) {
			HashMap<String, Object> row = searchResults.get(position);
			for (int i = 0; i < originalValues.size(); i++) {
				if (originalValues.get(i) == row) {
					return i;
				}
			}
			return position;
		}

		private class ViewHolder {
			  /**
			   * Index into originalValues and amountOrWtArr for the row this view shows now; the
			   * watcher reads it at each change.
			   */
			  int dataIndex;
			  TextView tvShopName;
			  TextView tvInvoiceNum;
			  TextView tvDate;
			  TextView tvListType;
			  TextView tvAmount;
			  EditText etAmountOrWt;
			  RelativeLayout rlFirstPart;
			}

			private void setNameTextChangeListener(final ViewHolder vh, final int position){

				// Set and written before the watcher is added, so this first setText writes
				// nothing back.
				vh.dataIndex = originalIndex(position);
				vh.etAmountOrWt.setText(""+amountOrWtArr[vh.dataIndex]);

			System.out.println("++++position="+position);
			System.out.println("++++amountOrWtArr[position]="+amountOrWtArr[vh.dataIndex]);

			// Added once per inflated view; it captures the holder, not a position, so its writes
			// follow dataIndex as the view is rebound.
			vh.etAmountOrWt.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					System.out.println("====position="+vh.dataIndex);
					System.out.println("====amountOrWtArr[position]="+amountOrWtArr[vh.dataIndex]);

					// An empty field leaves the stored amount unchanged.
					if(s.length() > 0){
						System.out.println("s.toString()  "+s.toString());
						amountOrWtArr[vh.dataIndex] = Util.getDouble(s.toString());
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});
		}

	}
	
}
