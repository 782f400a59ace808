/*
 * Shows the new-order payment entries held by the PaymentListForOrder singleton as a list, with a
 * search box that keeps only rows whose seller shop name starts with the typed text, ignoring
 * case. Each entry is wrapped in a one-key map under "PaymentEntity". originalValues keeps every
 * wrapper, and searchResults holds the ones currently shown, which CustomAdapter renders.
 * onCreateView builds both lists and wires the listeners, and onResume rebuilds them from the
 * singleton and reapplies the search text. Picking a row hands the chosen entry to
 * OrderRecordDetailsTabActivity through its static field before starting that activity.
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

public class OrderInitiatedFragment extends ListFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener {
    Activity activity;
    PaymentListForOrder paymentList;
    ArrayList<PaymentDetailsOrder> list;
    /**
     * Last entry opened from this list; being static, it is shared by every instance of the
     * fragment.
     */
    public static PaymentDetailsOrder currentPaymentDetails;
    
    /**
     * Rows currently visible, a subset of originalValues in the same order; the adapter and both
     * click handlers index into this list by position.
     */
    ArrayList<HashMap<String,Object>> 	searchResults;
    /**
     * One wrapper map per entry of the singleton's list, never filtered.
     */
    ArrayList<HashMap<String,Object>> 	originalValues;
    ArrayList<Integer> 					listDataIndex;
    CustomAdapter 						adapter;
	/**
	 * Overwritten in onCreateView by the "NeedResult" intent extra, which defaults to false there;
	 * when it is false, onItemClick does nothing.
	 */
	boolean isNeedResult=true;
	
	private static final String TAG = "OrderInitiatedFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.payment_list_fragment,
                container, false);
        
        activity = getActivity();
		paymentList=PaymentListForOrder.getInstance(activity.getApplicationContext());
		isNeedResult=activity.getIntent().getBooleanExtra("NeedResult", false);
        MyDataSource db=new MyDataSource(activity);
        db.open();
        // list refers to the singleton's own field object, so it reflects whatever the singleton
        // holds at this moment.
        list=paymentList.newOrderPaymentList;
        db.close();
        EditText       				searchBox=(EditText)rootView.findViewById(R.id.searchBox);
        ListView listview=(ListView)rootView.findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		
        // The "PaymentEntity" key used here must match every lookup in the filter, the click
        // handlers and getView.
        originalValues=new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < list.size(); i++) {
        	
        	HashMap<String,Object> hm = new HashMap<String,Object>(); 
			hm.put("PaymentEntity",list.get(i));
			originalValues.add(hm);	      	
		}
        // searchResults is a separate list holding the same wrappers, so clearing it while
        // filtering leaves originalValues intact.
        searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
        
        // ArrayAdapter keeps this list as its backing store, and CustomAdapter also keeps it in
        // strings for getCount.
        adapter=new CustomAdapter(activity,R.layout.payment_list_row, searchResults);
        
       
        listview.setAdapter(adapter);
        
        searchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering reads the box text rather than s. Example: typing "ab" keeps "Abc
				// Traders", since its first two characters "Ab" equal "ab" ignoring case. A name
				// shorter than the text, such as "A", fails the length check, which also keeps
				// substring in range. An empty box matches every row.
				String search = searchBox.getText().toString();
                int textLength = search.length();
                // searchResults is changed in place, so getCount, which reads the same list,
                // reports the new size once notifyDataSetChanged runs.
                searchResults.clear();
                PaymentDetailsOrder paymentDetails=null;
                for (int i = 0; i < originalValues.size(); i++) {
                	paymentDetails=(PaymentDetailsOrder)originalValues.get(i).get("PaymentEntity");
        			String shopName = paymentDetails.getSellerShopName(); 
                    if (textLength <= shopName.length()) 
                    {
                    //compare the String in EditText with Names in the ArrayList
                      if (search.equalsIgnoreCase(shopName.substring(0, textLength)))
                      {
                    	  searchResults.add(originalValues.get(i));
                    	  Log.d(TAG, "++++"+paymentDetails.getSellerShopName());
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
        
        return rootView;
    }
    
    
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
            super.onListItemClick(l, v, position, id);
            
                // position indexes searchResults, so the chosen entry is the filtered row the user
                // sees.
                currentPaymentDetails=(PaymentDetailsOrder)searchResults.get(position).get("PaymentEntity");
                // The entry travels through a static field on the target activity rather than as
                // an intent extra, so it must be set before startActivity.
                OrderRecordDetailsTabActivity.currentPaymentDetails=currentPaymentDetails;
                Intent intent=new Intent(activity.getApplicationContext(), OrderRecordDetailsTabActivity.class);
                startActivity(intent);
            
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the details screen only when the launching intent asked for it.
		if(isNeedResult) {
			  currentPaymentDetails=(PaymentDetailsOrder)searchResults.get(position).get("PaymentEntity");
			    OrderRecordDetailsTabActivity.currentPaymentDetails=currentPaymentDetails;
			    Intent intent=new Intent(activity.getApplicationContext(), OrderRecordDetailsTabActivity.class);
			    startActivity(intent);
		}
		
	}
    
    private class CustomAdapter extends ArrayAdapter<HashMap<String,Object>>{
		
    	ViewHolder viewHolder;
    	ArrayList<HashMap<String,Object>> strings;
		public CustomAdapter(Context context, int textViewResourceId,ArrayList<HashMap<String,Object>> strings) {
			super(context, textViewResourceId, strings);
			this.strings=strings;
		}
		
		
		/**
		 * Points getCount at the current searchResults object. refreshList replaces that field
		 * with a new list, and without this call getCount would keep reading the old one.
		 */
		public void resetItems(){			
				
			strings = searchResults;
				
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// The count comes from strings, not from ArrayAdapter's own store, so it follows
			// whichever list resetItems last installed.
			return strings.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			// A row is inflated and its five TextViews cached in a ViewHolder tag only when no
			// recycled view is offered; recycled rows reuse the cached holder.
			if(convertView==null){
				convertView=View.inflate(activity, R.layout.payment_list_row, null);
				viewHolder=new ViewHolder();
				viewHolder.tvShopName=(TextView)convertView.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum=(TextView)convertView.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate=(TextView)convertView.findViewById(R.id.tvDateRow);
				viewHolder.tvListType=(TextView)convertView.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount=(TextView)convertView.findViewById(R.id.tvAmountRow);
				
				// Making the child views non-focusable lets taps on the row reach the list's
				// item-click handling.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				convertView.setTag(viewHolder);
				
			}
			
			else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			// Reads the entry from searchResults directly rather than through getItem.
			PaymentDetailsOrder paymentDetails=(PaymentDetailsOrder)searchResults.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(paymentDetails.getSellerShopName());
			
			// The bill number is appended only when the order has an id; otherwise only the bill
			// date is shown.
			if(paymentDetails.getOrder().getId()!=null){
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getOrder().getBillDate())+" "+getResources().getString(R.string.billBumber)+" "+paymentDetails.getOrder().getId());
			}
			else{
				viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getOrder().getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)+":"+Util.getDateString(paymentDetails.getOrder().getDueDate()));
			// Every row gets the same "new" label and background colour.
			viewHolder.tvListType.setText(getResources().getString(R.string.neW));
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.newOrder));
			// "Rate Based" entries, matched ignoring case, show a rupee amount; any other purchase
			// type shows the total fine weight prefixed with "Wt".
			if(paymentDetails.getPurchaseAs().equalsIgnoreCase("Rate Based")){
				viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+" "+Util.getRsString(paymentDetails.getTotalAmount()));
				
			}
			else{
				viewHolder.tvAmount.setText("Wt "+Util.getWeightString(paymentDetails.getTotalFineWt()));
			}
			
			return convertView;
			
		}
		private class ViewHolder{
			TextView tvShopName;
			TextView tvInvoiceNum;
			TextView tvDate;
			TextView tvListType;
			TextView tvAmount;
		}
	}
   
    
    @Override
	public void onClick(View v) {
		// Only imgBtnAdd is handled, opening NewPartyActivity; any other id does nothing.
		switch (v.getId()) {
			case R.id.imgBtnAdd:
				Intent intent=new Intent(activity,NewPartyActivity.class);
				startActivity(intent);
			break;

		default:
			break;
		}
		
		
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Rebuilding here lets the list pick up changes made while another screen, such as the
		// details activity started from here, was in front.
		refreshList();
	}
    
    private void refreshList(){
    	
		
		// The singleton rebuilds its lists before newOrderPaymentList is read again.
		paymentList.resetAllLists();
    	list=paymentList.newOrderPaymentList;
        Log.d(TAG,"PaymentEntity list=>"+list);
       
		// The old list is emptied and then replaced by a new one, so wrappers from the previous
		// build are dropped.
		originalValues.clear();
		originalValues=new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < list.size(); i++) {
        	
        	HashMap<String,Object> hm = new HashMap<String,Object>(); 
			hm.put("PaymentEntity",list.get(i));
			originalValues.add(hm);	      	
		}
        
		searchResults.clear();
        // Keeps the text still in the search box applied to the rebuilt rows.
        String search=((EditText)getView().findViewById(R.id.searchBox)).getText().toString();
        searchResults = new ArrayList<HashMap<String,Object>>();
        // Same prefix rule as the text watcher: with "ab" in the box, "Abc Traders" is kept and
        // "Zed" is dropped.
        for (HashMap<String,Object> hm : originalValues) {
        	String shopName=((PaymentDetailsOrder)hm.get("PaymentEntity")).getSellerShopName();
        	if (search.length() <= shopName.length() && search.equalsIgnoreCase(shopName.substring(0, search.length()))) {
        		searchResults.add(hm);
        	}
        }
        
		// The adapter's own store is refilled with the filtered wrappers, then resetItems makes
		// getCount read the new searchResults, which holds the same rows.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Returning false leaves the long press unconsumed, and no long-press action runs.
		return false;
	}
	
	
	/**
	 * Supplies three fixed option rows; getItem and getItemId both return the position itself.
	 */
	public class CustomDialogAdapter extends BaseAdapter{
		String[] rowTitles={"Edit & View","Delete","Cancel"};
		
		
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
			// Inflates a new row on each call instead of reusing convertView.
			convertView=View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView textView=(TextView)convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
			textView.setText(rowTitles[position]);
			textView.setFocusable(false);
			return convertView;
		}
		
	}

}
