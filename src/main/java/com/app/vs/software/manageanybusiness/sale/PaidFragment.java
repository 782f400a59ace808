/*
 * Lists the fully paid sale payments held by the shared PaymentListForSale instance, with a
 * shop-name search box, a sort dialog and a filter screen. Each PaymentDetailsSale is wrapped in a
 * map under the key PaymentEntity. originalValues holds every payment of list, searchResults holds
 * the rows on screen, and CustomAdapter draws rows from searchResults. Loading and filtering call
 * paymentList inside an AsyncTask and rebuild both collections on the UI thread, while sorting
 * reorders list in place and rebuilds them directly. isNeedToRefresh decides whether onResume
 * reloads, and tapping a row hands the payment to SaleRecordDetailsTabActivity through static
 * fields.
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

public class PaidFragment extends ListFragment implements
AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener{
	CustomAdapter adapter;

	PaymentListForSale paymentList;
	ArrayList<PaymentDetailsSale> list;
	/**
	 * Static, so the last selected payment outlives this fragment instance and is visible to any
	 * code holding the class; each row tap overwrites it.
	 */
	public static PaymentDetailsSale currentPaymentDetails;
	/**
	 * Overwritten in onCreateView from the launching intent's NeedResult extra, which defaults to
	 * false there; when true, taps open the details screen for a result and force a reload on
	 * return.
	 */
	boolean isNeedResult = true;
	private static final String TAG = "PaidFragment";
	ArrayList<Integer> listDataIndex;
	/**
	 * Every payment of list, in list order, each wrapped in its own map under PaymentEntity; the
	 * search always filters from this, never from searchResults.
	 */
	ArrayList<HashMap<String,Object>> originalValues;
	/**
	 * The rows on screen: getView reads positions from here, so it is a subset of originalValues
	 * in the same order.
	 */
	ArrayList<HashMap<String,Object>> searchResults;
	
	/**
	 * Keeps filter results apart from request code 1, which onItemClick uses for the details
	 * screen and onActivityResult ignores.
	 */
	public final int REQUEST_CODE_FILTER = 2;
	
	ImageButton imgBtnSort,imgBtnFilter;
	TextView tvSort,tvFilter;
	/**
	 * Only its id is read later, to mark the last chosen order when a new sort dialog is built; it
	 * stays null until the first choice.
	 */
	ImageButton selectedSortBtn;
	
	Activity activity;
	LinearLayout llFilter,llSort;
	
	/**
	 * Starts true so the first onResume loads data; cleared before each reload so later resumes
	 * skip it unless a result tap, the add button or filter result code 4 sets it again.
	 */
	boolean isNeedToRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View theLayout = inflater.inflate(R.layout.payment_list_fragment, container,false);
    	
    	activity = getActivity();
    	
    	imgBtnSort = (ImageButton)theLayout.findViewById(R.id.imgBtnSort);
    	imgBtnSort.setOnClickListener(this);
    	tvSort = (TextView)theLayout.findViewById(R.id.tvSort);
    	tvSort.setOnClickListener(this);
    	imgBtnFilter = (ImageButton)theLayout.findViewById(R.id.imgBtnFilter);
    	imgBtnFilter.setOnClickListener(this);
    	tvFilter = (TextView)theLayout.findViewById(R.id.tvFilter);
    	tvFilter.setOnClickListener(this);
    	llSort = (LinearLayout)theLayout.findViewById(R.id.llSort);
    	llFilter = (LinearLayout)theLayout.findViewById(R.id.llFilter);
    	llSort.setOnClickListener(this);
    	llFilter.setOnClickListener(this);
    	
    	paymentList = PaymentListForSale.getInstance(activity.getApplicationContext());
		
		isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
		
		MyDataSource myDS = new MyDataSource(activity);
		myDS.open();
		
		// list is the same object as the shared instance's fullyPaidPaymentList field, so sorting
		// list later reorders that shared list.
		list = paymentList.fullyPaidPaymentList;
		
		myDS.close();
		EditText editTextFilter = (EditText)theLayout.findViewById(R.id.searchBox);
			
		ListView listView = (ListView)theLayout.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		
		// Wraps each payment in a map so the adapter and the search both work on maps;
		// searchResults starts as a copy holding all rows.
		originalValues = new ArrayList<HashMap<String,Object>>(); 
		for(int i=0; i<list.size(); i++){
			HashMap<String, Object> objectMap = new HashMap<String, Object>();
			objectMap.put("PaymentEntity", list.get(i));
			originalValues.add(objectMap);
		}		
		searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
		// ArrayAdapter keeps the passed list as its backing store, so at first the adapter, its
		// items field and searchResults are one list object.
		adapter = new CustomAdapter(activity,R.layout.payment_list_row,searchResults);
		
		listView.setAdapter(adapter);
		
		editTextFilter.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Case-insensitive prefix match on the seller shop name. For search text ab, a
				// shop named ABC Traders is kept, since its first two characters AB equal ab
				// ignoring case; a shop named A is dropped because it is shorter than the text.
				// Empty text has length 0 and matches every row.
				String searchString=editTextFilter.getText().toString();
	            int textLength=searchString.length();
	            // Cleared in place so adapter items pointing at this list see the change; rows are
	            // rebuilt from originalValues on each keystroke, so deleting characters widens the
	            // result again.
	            searchResults.clear();

	            for(int i=0;i<originalValues.size();i++)
	            {
	                String shopName=((PaymentDetailsSale)originalValues.get(i).get("PaymentEntity")).getSellerShopName();
	                
	                if(textLength<=shopName.length())
	                {
	                    //compare the String in EditText with the start of the shop name
	                    if(searchString.equalsIgnoreCase(shopName.substring(0,textLength)))
	                    	searchResults.add(originalValues.get(i));
	                }
	            }
	            
	            adapter.notifyDataSetChanged();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		return theLayout;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// ListFragment routes row taps here, so the result-returning path is taken from here too.
		if(isNeedResult){
			onItemClick(l, v, position, id);
			return;
		}
		// Without the result flag the selection is handed over through static fields rather than
		// intent extras, and nothing here reloads the list on return.
		PaidFragment.currentPaymentDetails = (PaymentDetailsSale)searchResults.get(position).get("PaymentEntity");
		SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		Intent intent = new Intent(activity.getApplicationContext(),SaleRecordDetailsTabActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView,
			View view, int position,long id) {
		if(isNeedResult){
			// Setting the flag makes onResume reload after the details screen closes, since its
			// result with request code 1 is not handled by onActivityResult.
			isNeedToRefresh = true;
			PaidFragment.currentPaymentDetails = (PaymentDetailsSale)searchResults.get(position).get("PaymentEntity");
			SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
			Intent intent = new Intent(activity.getApplicationContext(),SaleRecordDetailsTabActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a flag set there for filter result code 4 is
		// picked up here.
		if(isNeedToRefresh){
			isNeedToRefresh = false;
			refreshList();
		}
	}
	
	private void refreshList() {

		new AsyncTask<Void, Void, Void>(){
			// Built when the task object is created, so getActivity must be non-null when
			// refreshList is called.
			private final ProgressDialog dialog = new ProgressDialog(getActivity());

			protected void onPreExecute(){
				dialog.setMessage("Loading...");
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread; list and the row collections are touched only in
				// onPostExecute, which runs on the UI thread.
				paymentList.resetAllLists();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Re-read from paymentList rather than reused, so list follows whatever object the
				// field holds after the reset.
				list = paymentList.fullyPaidPaymentList;
				
				originalValues.clear();
				originalValues = new ArrayList<HashMap<String,Object>>(); 
				for(int i=0; i<list.size(); i++){
					HashMap<String, Object> objectMap = new HashMap<String, Object>();
					objectMap.put("PaymentEntity", list.get(i));
					originalValues.add(objectMap);
				}
				searchResults.clear();
				// After a reload every payment is shown even if the search box still holds text,
				// until that text changes again.
				searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
				// The adapter keeps its own backing list object, so clear and addAll refill that
				// object while searchResults is now a separate new list.
				adapter.clear();
				adapter.addAll(searchResults);
				adapter.notifyDataSetChanged();
				adapter.resetItems();
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}.execute();
	}
	
	
	/**
	 * Caches a row's text views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder{
		TextView  tvListType,tvAmount,tvShopName,tvDate,tvInvoiceNum;
	}
	
	/**
	 * getCount reads items while getView reads searchResults; both must refer to the same list,
	 * or the count and the rows will not match.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String,Object>>{
		private ArrayList<HashMap<String,Object>> items;
		/**
		 * Reassigned on every getView call; it only carries the holder of the row being bound.
		 */
		ViewHolder viewHolder;
		
		public CustomAdapter(Context context, int txtViewResourceId,
				ArrayList<HashMap<String,Object>> objects) {
			super(context, txtViewResourceId, objects);
			items = objects;
		}
		
		/**
		 * Needed whenever searchResults is replaced by a new list: without it items keeps the old
		 * list, and search edits would change the rows read by getView but not the count.
		 */
		public void resetItems(){
			items = searchResults;
			notifyDataSetChanged();			
		}

		@Override
		public int getCount() {
			return items.size();
		}
		@Override

		public View getView(int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// A null convertView means there is no row to reuse, so a new row is inflated and its
			// holder stored as the tag; otherwise the holder is read back from the recycled row.
			if(view == null){
				view = View.inflate(activity, R.layout.payment_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView)view.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView)view.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView)view.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView)view.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView)view.findViewById(R.id.tvAmountRow);
				
				// Non-focusable children leave the row itself as the click target, so list item
				// clicks still fire.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				
				view.setTag(viewHolder);
			}
			else
				viewHolder = (ViewHolder)view.getTag();
	    	
			// Reads searchResults, not items, which is why resetItems must keep both naming the
			// same list.
			PaymentDetailsSale currentEntity = (PaymentDetailsSale)searchResults.get(position).get("PaymentEntity");
			
			viewHolder.tvShopName.setText(currentEntity.getSellerShopName());
			
			// With a sale id the line reads bill date, the bill number label, then the id; without
			// one only the bill date is shown.
			if(currentEntity.getSale().getId() != null)
				viewHolder.tvInvoiceNum.setText(Util.getDateString(currentEntity.getSale().getBillDate())
										+" "+getResources().getString(R.string.billBumber)+" "+currentEntity.getSale().getId());
			else
				viewHolder.tvInvoiceNum.setText(Util.getDateString(currentEntity.getSale().getBillDate()));
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)+":"+Util.getDateString(currentEntity.getSale().getDueDate()));
			// Every row in this list gets the same Paid label and fully paid color.
			viewHolder.tvListType.setText("Paid");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.fullyPaid));
			// Shows the payment's net balance after the currency symbol, formatted by
			// Util.getRsString.
			viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+" "+Util.getRsString(currentEntity.getNetBalance()));			

			return view;
		}
	
	
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Returning false leaves the long press unconsumed, so no long-press action runs here.
		return false;
	}

	/**
	 * Supplies three fixed rows, one title each; getItem and getItemId both return the position
	 * itself.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
	String[] rowTitles = {"Edit & View","Delete","Cancel"};
    @Override
    public int getCount() {
        return rowTitles.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        // A new row is inflated on every call, ignoring any view offered for reuse.
        view = View.inflate(activity, R.layout.custom_dialog_row, null);
        TextView title = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);

        title.setText(rowTitles[i]);
        title.setFocusable(false);
        
        return view ;
    }
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		// Flags a reload so the list is refreshed when this screen resumes after the new sale
		// screen.
		case R.id.imgBtnAdd:
			isNeedToRefresh = true;
			intent = new Intent(activity,NewSaleActivity.class);
			startActivity(intent);
			break;
			
		// The icon, its label and its container all lead to the same action, so any of the three
		// can be tapped.
		case R.id.imgBtnFilter:
		case R.id.llFilter:
		case R.id.tvFilter:
			openFilterDialog();
			break;
		
		case R.id.imgBtnSort:
		case R.id.llSort:
		case R.id.tvSort:
			openSortDialog();
			break;
			
		default:
			break;
		}
	}

	private void openSortDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.sort_custom_dialog);
		dialog.setTitle("Sort");
		
		ImageButton imgBtnInvLeft = (ImageButton)dialog.findViewById(R.id.imgBtnInvLeft1);
		ImageButton imgBtnInvRight = (ImageButton)dialog.findViewById(R.id.imgBtnInvRight1);
		ImageButton imgBtnDateLeft = (ImageButton)dialog.findViewById(R.id.imgBtnDateLeft1);
		ImageButton imgBtnDateRight = (ImageButton)dialog.findViewById(R.id.imgBtnDateRight1);
		ImageButton imgBtnCustLeft = (ImageButton)dialog.findViewById(R.id.imgBtnCustLeft1);
		ImageButton imgBtnCustRight = (ImageButton)dialog.findViewById(R.id.imgBtnCustRight1);
		TextView tvClose = (TextView)dialog.findViewById(R.id.textViewClose);
		LinearLayout llClose = (LinearLayout)dialog.findViewById(R.id.llSortClose);
		
		// highlight the previously chosen sort order
		if(selectedSortBtn != null){
			// Only the button matching the stored id gets the colored icon; left buttons show the
			// ascending image and right buttons the descending one.
			switch (selectedSortBtn.getId()) {
			case R.id.imgBtnInvLeft1:
				imgBtnInvLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
				break;

			case R.id.imgBtnInvRight1:
				imgBtnInvRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
				break;
				
			case R.id.imgBtnDateLeft1:
				imgBtnDateLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
				break;

			case R.id.imgBtnDateRight1:
				imgBtnDateRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
				break;
				
			case R.id.imgBtnCustLeft1:
				imgBtnCustLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
				break;

			case R.id.imgBtnCustRight1:
				imgBtnCustRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
				break;
				
			default:
				break;
			}
		}
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left buttons sort ascending and right buttons descending; the tapped button is
				// stored so the next dialog can mark it.
				selectedSortBtn = (ImageButton) v;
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
				// The dialog closes after any tap on a sort button, including ids not matched
				// above.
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
	 * Sorts list in place, then rebuilds originalValues and searchResults from it. Descending
	 * wraps the comparator in Collections.reverseOrder, and Collections.sort is stable, so
	 * payments that compare equal keep their previous relative order. The rebuild shows every
	 * payment, dropping any search-text filter until the search text changes.
	 */
	private void sortByCustomerName(boolean isDescending) {

		if(isDescending){
			Comparator<PaymentDetailsSale> comp = 
					Collections.reverseOrder(new PaymentDetailsSale.SortByCustomerName());
			Collections.sort(list,comp);
		}
		else
			Collections.sort(list,new PaymentDetailsSale.SortByCustomerName());
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String,Object>>(); 
		for(int i=0; i<list.size(); i++){
			HashMap<String, Object> objectMap = new HashMap<String, Object>();
			objectMap.put("PaymentEntity", list.get(i));
			originalValues.add(objectMap);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
		
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}
	
	/**
	 * Same steps as sortByCustomerName, ordered by PaymentDetailsSale.SortByInvoiceNum; true gives
	 * descending order.
	 */
	private void sortByInvoiceNum(boolean isDescending) {
		
		if(isDescending){
			Comparator<PaymentDetailsSale> comp = 
					Collections.reverseOrder(new PaymentDetailsSale.SortByInvoiceNum());
			Collections.sort(list,comp);
		}
		else
			Collections.sort(list,new PaymentDetailsSale.SortByInvoiceNum());
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String,Object>>(); 
		for(int i=0; i<list.size(); i++){
			HashMap<String, Object> objectMap = new HashMap<String, Object>();
			objectMap.put("PaymentEntity", list.get(i));
			originalValues.add(objectMap);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
		
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}

	/**
	 * Same steps as sortByCustomerName, ordered by PaymentDetailsSale.SortByDate; true gives
	 * descending order.
	 */
	private void sortByDate(boolean isDescending) {
		
		if(isDescending){
			Comparator<PaymentDetailsSale> comp = 
					Collections.reverseOrder(new PaymentDetailsSale.SortByDate());
			Collections.sort(list,comp);
		}
		else
			Collections.sort(list,new PaymentDetailsSale.SortByDate());
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String,Object>>(); 
		for(int i=0; i<list.size(); i++){
			HashMap<String, Object> objectMap = new HashMap<String, Object>();
			objectMap.put("PaymentEntity", list.get(i));
			originalValues.add(objectMap);
		}
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
		
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		adapter.resetItems();
	}
	
	
	private void openFilterDialog() {
		// Cleared so the onResume that follows the filter screen does not run an unfiltered reload
		// over the filter result; onActivityResult sets it again for result code 4.
		isNeedToRefresh = false;
		Intent intent = new Intent(activity,FilterDialogActivity.class);
		intent.putExtra("CustomerAct", true);
		// CustomerAct is sent as true, with request code 2, which onActivityResult matches.
		startActivityForResult(intent, REQUEST_CODE_FILTER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_FILTER){
			if(resultCode == 1){
				// Result code 1 carries filter criteria: missing dates and amounts come back as -1
				// and a missing name or mobile number as null, and all are passed on unchanged.
				Long startDate = data.getLongExtra("startDate", -1);
				Long endDate = data.getLongExtra("endDate", -1);
				String name = data.getStringExtra("name");
				String mobileNum = data.getStringExtra("mobileNum");
				double startPrice = data.getDoubleExtra("amountMin", -1);
				double endPrice = data.getDoubleExtra("amountMax", -1);
				filter(startDate,endDate,name,mobileNum,startPrice,endPrice);
			
			}else if(resultCode == 4){
				// Result code 4 asks for a full reload, which onResume performs since it runs
				// after this method; other result codes change nothing.
				isNeedToRefresh = true;
			}
		}
	}

	/**
	 * paymentList recomputes its lists in the background; onPostExecute then binds list to the new
	 * fully paid list and rebuilds the rows from it. The progress dialog stays up until
	 * onPostExecute has refilled the adapter on the UI thread.
	 */
	private void filter(final Long startDate, final Long endDate, final String name,
			final String mobileNum,final double startPrice,final double endPrice) {
		
		new AsyncTask<Void, Void, Void>(){
			private final ProgressDialog dialog = new ProgressDialog(getActivity());

			protected void onPreExecute(){
				dialog.setMessage("Loading...");
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				
				// The criteria go to paymentList as received, including -1 and null values, and
				// the fragment keeps no copy of them.
				paymentList.resetAllLists(startDate,endDate,name,mobileNum,startPrice,endPrice);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Rebuilds the rows exactly as refreshList does; any text still in the search box
				// is not reapplied to the new rows.
				list = paymentList.fullyPaidPaymentList;
				originalValues.clear();
				originalValues = new ArrayList<HashMap<String,Object>>(); 
				for(int i=0; i<list.size(); i++){
					HashMap<String, Object> objectMap = new HashMap<String, Object>();
					objectMap.put("PaymentEntity", list.get(i));
					originalValues.add(objectMap);
				}
				searchResults.clear();
				searchResults = new ArrayList<HashMap<String,Object>>(originalValues);
				adapter.clear();
				adapter.addAll(searchResults);
				adapter.notifyDataSetChanged();
				adapter.resetItems();
				if (dialog.isShowing())
					dialog.dismiss();
			}
		}.execute();
	}

}
