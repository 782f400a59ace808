/*
 * Lists the new orders held by the OrderList singleton, with a search box that keeps only orders
 * whose customer name starts with the typed text, ignoring case. Orders are wrapped in one-key
 * maps under "PaymentEntity". originalValues keeps all the wrappers, and searchResults holds the
 * shown ones, which CustomAdapter renders. onCreateView builds both lists and wires the listeners,
 * and onResume rebuilds them from the singleton with every order shown. Picking a row sets
 * OrderRecordDetailsActivityNew's static currentOrderDetails and then starts that activity.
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

public class OrderInitiatedFragmentNew extends ListFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener {
    Activity activity;
    OrderList orderList;
    ArrayList<NewOrder> list;
    /**
     * Last order opened from this list; being static, it is shared by every instance of the
     * fragment.
     */
    public static NewOrder currentOrderDetails;
    
    /**
     * Visible subset of originalValues in the same order; the adapter and the click handlers index
     * into it by position.
     */
    ArrayList<HashMap<String,Object>> 	searchResults;
    ArrayList<HashMap<String,Object>> 	originalValues;
    ArrayList<Integer> 					listDataIndex;
    CustomAdapter 						adapter;
	/**
	 * Overwritten in onCreateView by the "NeedResult" intent extra, which defaults to false; when
	 * it is false, onItemClick does nothing.
	 */
	boolean isNeedResult=true;
	
	/**
	 * Log lines from this class use the same tag string as OrderInitiatedFragment.
	 */
	private static final String TAG = "OrderInitiatedFragment";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.payment_list_fragment,
                container, false);
        
        activity = getActivity();
		orderList=OrderList.getInstance(activity.getApplicationContext());
		// The shared layout's footer is hidden for this list.
		rootView.findViewById(R.id.llFooter).setVisibility(View.GONE);
		isNeedResult=activity.getIntent().getBooleanExtra("NeedResult", false);
        MyDataSource db=new MyDataSource(activity);
        db.open();
        list=orderList.newOrderList;
        db.close();
        EditText       				searchBox=(EditText)rootView.findViewById(R.id.searchBox);
        ListView listview=(ListView)rootView.findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		
        // The key "PaymentEntity" must match every lookup in the filter, the click handlers and
        // getView.
        originalValues=new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < list.size(); i++) {
        	
        	HashMap<String,Object> hm = new HashMap<String,Object>(); 
			hm.put("PaymentEntity",list.get(i));
			originalValues.add(hm);	      	
		}
        // A separate list holding the same wrappers, so filtering can clear it without touching
        // originalValues.
        searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
        
        // The adapter stores this same list object, and getCount reads it through strings.
        adapter=new CustomAdapter(activity,R.layout.payment_list_row, searchResults);
        
       
        listview.setAdapter(adapter);
        
        searchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: the text "ra" keeps "Ravi" because "Ra" equals "ra" ignoring case. A
				// name shorter than the text fails the length check before substring, which keeps
				// substring in range. An empty box matches all orders.
				String search = searchBox.getText().toString();
                int textLength = search.length();
                searchResults.clear();
                NewOrder order=null;
                for (int i = 0; i < originalValues.size(); i++) {
                	order=(NewOrder)originalValues.get(i).get("PaymentEntity");
        			String customerName = order.getCustomerName(); 
                    if (textLength <= customerName.length()) 
                    {
                    //compare the String in EditText with Names in the ArrayList
                      if (search.equalsIgnoreCase(customerName.substring(0, textLength)))
                      {
                    	  searchResults.add(originalValues.get(i));
                    	  Log.d(TAG, "++++"+order.getCustomerName());
                      }
                    }
                     
                }
                // searchResults was changed in place, so the adapter's count already reflects the
                // filter when it redraws.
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
            
                // position indexes searchResults, so the order chosen is the filtered row that was
                // tapped.
                currentOrderDetails=(NewOrder)searchResults.get(position).get("PaymentEntity");
                // The order is passed to the details activity through its static field, which must
                // be set before startActivity.
                OrderRecordDetailsActivityNew.currentOrderDetails=currentOrderDetails;
                Intent intent=new Intent(activity.getApplicationContext(), OrderRecordDetailsActivityNew.class);
                startActivity(intent);
            
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Acts only when the launching intent set "NeedResult".
		if(isNeedResult) {
			currentOrderDetails=(NewOrder)searchResults.get(position).get("PaymentEntity");
			OrderRecordDetailsActivityNew.currentOrderDetails=currentOrderDetails;
                Intent intent=new Intent(activity.getApplicationContext(), OrderRecordDetailsActivityNew.class);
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
		 * Rebinds getCount to the list now in searchResults; refreshList swaps in a new list
		 * object and relies on this call.
		 */
		public void resetItems(){			
				
			strings = searchResults;
				
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return strings.size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			// Cached TextViews in the ViewHolder tag spare findViewById calls when a row is
			// recycled.
			if(convertView==null){
				convertView=View.inflate(activity, R.layout.payment_list_row, null);
				viewHolder=new ViewHolder();
				viewHolder.tvShopName=(TextView)convertView.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum=(TextView)convertView.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate=(TextView)convertView.findViewById(R.id.tvDateRow);
				viewHolder.tvListType=(TextView)convertView.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount=(TextView)convertView.findViewById(R.id.tvAmountRow);
				
				// Non-focusable children let taps on the row reach the list's item-click handling.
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
			NewOrder order=(NewOrder)searchResults.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(order.getCustomerName());
			
			// Orders with an id show the bill date followed by the bill number; orders without one
			// show only the date.
			if(order.getId()!=null){
				viewHolder.tvInvoiceNum.setText(Util.getDateString(order.getBillDate())+" "+getResources().getString(R.string.billBumber)+" "+order.getId());
			}
			else{
				viewHolder.tvInvoiceNum.setText(Util.getDateString(order.getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)+":"+Util.getDateString(order.getDueDate()));
			// Every row carries the same "new" label and colour.
			viewHolder.tvListType.setText(getResources().getString(R.string.neW));
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.newOrder));
			// Unlike the payment list, the amount is always shown in rupees, with no weight-based
			// case.
			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+" "+Util.getRsString(order.getTotalAmount()));

			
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
		// Only imgBtnAdd is handled, opening NewPartyActivity.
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
		// The list is rebuilt on every resume, including the return from the details screen.
		refreshList();
	}
    
    private void refreshList(){
    	
		
		// The singleton rebuilds its lists before newOrderList is read again.
		orderList.resetAllLists();
    	list=orderList.newOrderList;
        Log.d(TAG,"PaymentEntity list=>"+list);
       
		originalValues.clear();
		originalValues=new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < list.size(); i++) {
        	
        	HashMap<String,Object> hm = new HashMap<String,Object>(); 
			hm.put("PaymentEntity",list.get(i));
			originalValues.add(hm);	      	
		}
        
		searchResults.clear();
        // No filter is applied here, so every order is shown after a resume, even if text remains
        // in the search box; the filter runs again only on the next text change.
        searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
        
		// The adapter's store is refilled, then resetItems points getCount at the new
		// searchResults list.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Returning false leaves the long press unconsumed.
		return false;
	}
	
	
	/**
	 * Three fixed option rows; getItem and getItemId return the position.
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
			// A new row is inflated on each call instead of reusing convertView.
			convertView=View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView textView=(TextView)convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
			textView.setText(rowTitles[position]);
			textView.setFocusable(false);
			return convertView;
		}
		
	}

}
