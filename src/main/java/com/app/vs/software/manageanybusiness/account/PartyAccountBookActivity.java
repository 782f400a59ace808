/*
 * Shows the unpaid purchase payments of one chosen party, lets the user filter them by shop-name
 * prefix, and lets the user type an amount or weight against each row. Tapping the party area
 * opens PartyListActivity for a result. On return, the chosen party's id goes into the static
 * partyID, and the per-party PaymentListForPurchase instance is reset and supplies the balance.
 * Because onResume runs after onActivityResult, createList then rebuilds originalValues (every
 * payment) and searchResults (the filtered view), and the adapter draws rows from searchResults.
 * Tapping a row passes the payment through static fields to PurchaseRecordDetailsTabActivity.
 */
package com.app.vs.software.manageanybusiness.account;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.purchase.PurchaseRecordDetailsTabActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PartyAccountBookActivity extends ListActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{
	private static final String TAG = "PartyAccountBookTabActivity";
	private Party party;
	/**
	 * Used both as the request code and as the result code the party list must return. A plain
	 * RESULT_OK (-1) from that screen is not treated as a selection.
	 */
	public final int REQUEST_CODE_SELECT_PARTY = 1;
	Activity activity;
	/**
	 * Static, so the selected party outlives this instance until onDestroy nulls it. createList
	 * does nothing while it is null.
	 */
	static String partyID;
	TextView tvSelectedParty, tvBalanceAmount;
	public static PaymentListForPurchase paymentListPurchase;
	public static PaymentDetails currentPaymentDetails;
	PaymentListForPurchase paymentList;
	ArrayList<PaymentDetails> list = new ArrayList<PaymentDetails>();
	/**
	 * Each map holds one PaymentDetails under the key "PaymentEntity". searchResults is the
	 * filtered subset of originalValues and is the list every row position refers to.
	 */
	ArrayList<HashMap<String, Object>> searchResults, originalValues;
	CustomAdapter adapter;
	ArrayList<Integer> listDataIndex;
	boolean isNeedResult = true;
	/**
	 * Typed values, indexed by position in originalValues rather than by visible row, so a value
	 * stays with its payment while the filter changes. The array is recreated on each refresh,
	 * which drops earlier entries.
	 */
	double[] amountOrWtArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.party_ac_book_screen);
		tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
		tvBalanceAmount = (TextView) findViewById(R.id.tvTotalBalanceAmount);
		RelativeLayout rlSelectParty = (RelativeLayout) findViewById(R.id.rlSelectParty);
		rlSelectParty.setOnClickListener(this);
		tvSelectedParty.setOnClickListener(this);
		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.partyAcBook));
		imgBtnBack.setOnClickListener(this);
		final EditText searchBox = (EditText) findViewById(R.id.searchBox);
		ListView listview = (ListView) findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		originalValues = new ArrayList<HashMap<String, Object>>();
		
		
		// list is still empty at creation, so these lists start empty and are filled by createList
		// in onResume.
		int length = list.size();
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		
		
		adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
		listview.setAdapter(adapter);
		searchBox.addTextChangedListener (new TextWatcher () {
			public void afterTextChanged (Editable s) {}
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
			// Keeps payments whose shop name starts with the typed text, ignoring case. For
			// example, "ab" keeps "Abc Traders" because substring(0,2) is "Ab". Names shorter than
			// the filter are skipped, and an empty filter keeps every row.
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				PaymentDetails payment;
				String filterString = searchBox.getText ().toString ();
				int filterStrLength = filterString.length ();
				searchResults.clear();//cleaning it up before adding the filtered results back in!
				String shopName;
				for (int i = 0; i < originalValues.size (); i++) {
					payment = (PaymentDetails) originalValues.get(i).get("PaymentEntity");
					shopName = payment.getSellerShopName();
					if (filterStrLength <= shopName.length ()) {
						if (filterString.equalsIgnoreCase (shopName.substring (0, filterStrLength))) {
							searchResults.add (originalValues.get(i));
							Log.d(TAG, "++++" + payment.getSellerShopName());
						}
					}
				}
				adapter.notifyDataSetChanged ();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception is ignored, including the one thrown when
		// PurchaseAccountFragment.currentPaymentDetails is already null, so teardown never fails
		// here.
		try{
			partyID = null;
			PurchaseAccountFragment.currentPaymentDetails.paymentList.clear();
			PurchaseAccountFragment.currentPaymentDetails = null;
		}catch(Exception e){}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.rlSelectParty:
		case R.id.tvSelectedParty:	//Go to select party activity
			Util.hideSoftKeyboard(this);
			Intent iSelectParty = new Intent(getApplicationContext(), PartyListActivity.class);
			iSelectParty.putExtra("NeedResult", true);
			startActivityForResult(iSelectParty, REQUEST_CODE_SELECT_PARTY);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE_SELECT_PARTY:
			// Any other result leaves the previous party and list in place. The error toast
			// appears only when no party has been chosen yet.
			if(resultCode == REQUEST_CODE_SELECT_PARTY){
				party = PartyListActivity.currentParty;
				Log.d(TAG, "++++selected party=" + party);
				tvSelectedParty.setText(party.getSellerShopName() + " [" + party.getId() + "]");
				partyID = party.getId();
				paymentListPurchase = PaymentListForPurchase.getInstance(getApplicationContext(), partyID);
				paymentListPurchase.resetAllLists(partyID);
				PaymentListForPurchase.getInstance(getApplicationContext(), partyID).resetAllLists(partyID);
				// balanceAmount is static and is read after resetAllLists, so it reflects the
				// party just selected.
				tvBalanceAmount.setText(""+Util.getRsString(PaymentListForPurchase.balanceAmount));
			}else if(party == null){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect)
						+" "+getResources().getString(R.string.party), Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		currentPaymentDetails = (PaymentDetails) searchResults.get(position).get("PaymentEntity");
		PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
		Intent intent = new Intent(activity.getApplicationContext(), PurchaseRecordDetailsTabActivity.class);
		startActivity(intent);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Publishes the tapped payment in two static fields before starting the detail screen,
		// which reads it from there rather than from the intent.
		if(isNeedResult){
			currentPaymentDetails = (PaymentDetails) searchResults.get(position).get("PaymentEntity");
			PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
			Intent intent = new Intent(activity.getApplicationContext(), PurchaseRecordDetailsTabActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
	@Override
	public void onResume(){
		super.onResume();
		createList();
	}
	private void createList(){
		//nothing to load until a party has been selected
		if(partyID == null)
			return;
		paymentList = PaymentListForPurchase.getInstance(activity.getApplicationContext(), partyID);
		// The data source is opened and closed around reading allPaymentList, which comes from the
		// per-party list instance.
		MyDataSource db = new MyDataSource(activity);
		db.open();
		list = paymentList.allPaymentList;
		Log.d(TAG, "PaymentEntity list=>" + list);		
		db.close();
		// Holds one typed amount or weight per payment, indexed by its place in the unfiltered
		// list. It must be sized before rows are drawn, because getView reads it.
		amountOrWtArr = new double[list.size()];
		refreshList();
	}
	private void refreshList(){
		// Reloads the party's lists on every resume, so edits made on the detail screen show up
		// when the user comes back.
		paymentList.resetAllLists(partyID);
		list = paymentList.allPaymentList;
		amountOrWtArr = new double[list.size()];
		Log.d(TAG, "PaymentEntity list=>" + list);
		originalValues.clear();
		originalValues = new ArrayList<HashMap<String, Object>>();
		int length = list.size();
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PaymentEntity", list.get(i));
			originalValues.add(map);
		}
		// Clearing first empties the list the adapter was constructed with, so clear and addAll
		// act on an empty backing list before the field points to the new copy.
		searchResults.clear();
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		// getCount and getView read the field lists, not the ArrayAdapter's own storage. This call
		// must come after searchResults is reassigned, or the row count would still come from the
		// old list.
		adapter.resetItems();
	}
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		 ArrayList<HashMap<String, Object>> strings;
		 ViewHolder viewHolder;
		public CustomAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, Object>> strings) {
		super(context, textViewResourceId, strings);
		this.strings = strings;
		}
		/**
		 * Points the row count at the current searchResults object, which refreshList replaces
		 * with a new list.
		 */
		public void resetItems() {
			strings = searchResults;
			notifyDataSetChanged();
		}
		public int getCount() {
			return strings.size();
		}
		/**
		 * A row is bound from searchResults[position]. Its holder.position is mapped into
		 * originalValues so the typed value comes from the right slot.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.account_list_row, null);
				//get the display objects
				viewHolder = new ViewHolder();
				viewHolder.tvShopName = (TextView)convertView.findViewById(R.id.tvShopNameRow);
				viewHolder.tvInvoiceNum = (TextView)convertView.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView)convertView.findViewById(R.id.tvDateRow);
				viewHolder.tvListType = (TextView)convertView.findViewById(R.id.tvListTypeRow);
				viewHolder.tvAmount = (TextView)convertView.findViewById(R.id.tvAmountRow);
				viewHolder.etAmountOrWt = (EditText)convertView.findViewById(R.id.etAmountOrWt);
				viewHolder.rlFirstPart = (RelativeLayout)convertView.findViewById(R.id.rlFirstPart);
				//make the text views non-focusable
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvInvoiceNum.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvListType.setFocusable(false);
				viewHolder.tvAmount.setFocusable(false);
				// The watcher is attached only when a row view is first inflated; it reads the
				// row's current position from the holder, which is updated on every bind.
				setNameTextChangeListener(viewHolder, position);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// Setting the position before setText matters, because setText fires the row's
				// watcher, which writes back into amountOrWtArr[holder.position]. For example,
				// with filter results [original 2], visible row 0 gets holder.position 2 and shows
				// amountOrWtArr[2], such as "0.0".
				viewHolder.position = originalValues.indexOf(searchResults.get(position));
				viewHolder.etAmountOrWt.setText(""+amountOrWtArr[viewHolder.position]);
			}
			PaymentDetails payment = (PaymentDetails) searchResults.get(position).get("PaymentEntity");
			viewHolder.tvShopName.setText(payment.getSellerShopName());
			// A purchase with an id shows its bill date followed by the bill number label and id.
			// Without an id, only the bill date is shown.
			if(payment.getPurchase().getId() != null){
				viewHolder.tvInvoiceNum.setText(Util.getDateString(payment.getPurchase().getBillDate())+
						" "+getResources().getString(R.string.billBumber)+" "+payment.getPurchase().getId());
			}else{
				viewHolder.tvInvoiceNum.setText(Util.getDateString(payment.getPurchase().getBillDate()));
			}
			viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)+":"
					+Util.getDateString(payment.getPurchase().getDueDate()));
			viewHolder.tvListType.setText("Unpaid");
			viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));
			// "Rate Based" payments show the net balance as money with the currency symbol. Any
			// other type shows it as a weight prefixed "Wt".
			if(payment.getPurchaseAs().equalsIgnoreCase("Rate Based"))
				viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+
						" "+Util.getRsString(payment.getNetBalance()));
			else
				viewHolder.tvAmount.setText("Wt "+Util.getWeightString(payment.getNetBalance()));
			// The click listener captures the position at bind time but looks up searchResults
			// when clicked, so it follows whatever list is current then.
			viewHolder.rlFirstPart.setOnClickListener(new View.OnClickListener() {
				int rowPosition = position;
				@Override
				public void onClick(View v) {
					currentPaymentDetails = (PaymentDetails) searchResults.get(rowPosition).get("PaymentEntity");
					PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
					Intent intent = new Intent(activity.getApplicationContext(), PurchaseRecordDetailsTabActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		 }
		private void setNameTextChangeListener(final ViewHolder viewHolder, final int position){
			// Fills the new row's field once at inflation. The watcher below captures this holder,
			// not the adapter's shared viewHolder field that later getView calls overwrite.
			viewHolder.position = originalValues.indexOf(searchResults.get(position));
			viewHolder.etAmountOrWt.setText(""+amountOrWtArr[viewHolder.position]);
			System.out.println("++++position="+position);
			System.out.println("++++amountOrWtArr[position]="+amountOrWtArr[position]);
			viewHolder.etAmountOrWt.addTextChangedListener(
				new TextWatcher () {
			        @Override
			        public void afterTextChanged(Editable s) {        	
			        }
			        @Override
			        public void beforeTextChanged(CharSequence s, int start, int count, int after) {            	
			        }
			        @Override
			        public void onTextChanged(CharSequence s, int start, int before, int count) {
			        	System.out.println("====position="+viewHolder.position);
						System.out.println("====amountOrWtArr[position]="+amountOrWtArr[viewHolder.position]);
			            // Empty text leaves the stored value unchanged. Otherwise the text is
			            // parsed with Util.getDouble and stored under the row's current unfiltered
			            // index.
			            if(s.length() > 0){
			            	System.out.println("s.toString()  "+s.toString());
			            	amountOrWtArr[viewHolder.position] = Util.getDouble(s.toString());
			            }
			        }
			    });
		}
		private class ViewHolder {
			RelativeLayout rlFirstPart;
			TextView tvShopName;
			TextView tvInvoiceNum;
			TextView tvDate;
			TextView tvListType;
			TextView tvAmount;
			EditText etAmountOrWt;
			/**
			 * Index into originalValues and amountOrWtArr, refreshed on every bind of this view.
			 */
			int position;

		}
	}
	/**
	 * Lists three fixed option titles. The item and id are both just the row index.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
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
        public View getView( int position, View convertView, ViewGroup parent ) {
           // Inflates a fresh row on every call and ignores convertView, which is workable only
           // because the list has three entries.
           convertView = View.inflate(activity, R.layout.custom_dialog_row, null);
           TextView title = (TextView)convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
           title.setText(rowTitles[position]);
           title.setFocusable(false);
           return convertView;
        }
        String[] rowTitles = {"Edit & View", "Delete", "Cancel"};
    }
}
