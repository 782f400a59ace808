/*
 * Shows the returned items of one purchase read-only: bill and due dates, document and bill
 * numbers, party, total quantity and the return's total. onCreate loads the purchase's items and
 * keeps those whose status is "Returned". It sums their quantity into the purchase, fills the
 * fields in initialize, and then attaches MyAdapterItemList, which reads the listItems field
 * directly. A date picker can write a chosen date back into the purchase, and isBillDate decides
 * which of the two dates it changes.
 */
package com.app.vs.software.manageanybusiness.purchase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shows the returned items of the purchase picked in PurchaseReturnActivity. It reads that class's
 * static currentPaymentDetails and currentReturn, so both must be set before this starts.
 */
public class PurchaseReturnRecordDetailsActivity extends Activity implements OnClickListener {
	ListView lvItemList;
	EditText etBillDate, etDueDate, etDocNumber, etBillNumber;
	NewPurchase purchase;
	Party party;
	ItemPurchase addedItem;
	public final int REQUEST_CODE_SELECT_PARTY = 1, REQUEST_CODE_SELECT_ITEM = 2;
	// Writes the picked date as dd/MM/yyyy into the bill or due date field
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, so one is added, and a day or month below 10 gets
			// a leading zero. Day 5 with month index 8 gives "05/09/" followed by the year.
			int month = selectedMonth + 1;
			String day;
			if (selectedDay < 10) {
				day = "0" + selectedDay;
			} else {
				day = "" + selectedDay;
			}
			String date = (month < 10 ? day + "/0" + month : day + "/" + month) + "/" + selectedYear;
			// One listener serves both dates, so isBillDate must be set before the dialog opens;
			// its default, false, targets the due date.
			if (isBillDate) {
				etBillDate.setText(date);
				purchase.setBillDate(Util.getDateValue(date));
			} else {
				etDueDate.setText(date);
				purchase.setDueDate(Util.getDateValue(date));
			}
		}
	};
	boolean isBillDate = false;
	TextView tvNetAmount, tvQTY, tvGrWeight, tvSelectedParty;
	private final static String TAG = "PurchaseReturnRecord";
	Activity activity;
	/**
	 * Replaced in onCreate by the filtered list; the adapter reads this field on every call, so
	 * any reassignment shows on the next redraw.
	 */
	ArrayList<ItemPurchase> listItems = new ArrayList<ItemPurchase>();
	MyAdapterItemList adapterItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_purchase_screen);
		activity = this;
		// This object is edited in place below, so the quantity set here is also seen wherever
		// currentPaymentDetails is read later.
		purchase = PurchaseReturnActivity.currentPaymentDetails.getPurchase();
		Log.d(TAG, "+++++purchase=" + purchase);
		MyDataSource dataSource = new MyDataSource(activity);

		listItems = (ArrayList<ItemPurchase>) dataSource.getItemPurchaseListByIds(purchase.getListItems());
		// Zeroed because the loop adds to it. With quantities 3, 2 and 5, where only the first and
		// last are "Returned", the total ends at 8.
		purchase.setTotalQty(0.0);
		
		// Keep only the returned items and count their quantity
		ArrayList<ItemPurchase> listReturnItems=new ArrayList<ItemPurchase>();
		Log.d(TAG, "++++list size:" + listItems.size());
		for (int i = 0; i < listItems.size(); i++) 
		{
			if (listItems.get(i).getStatus().equals("Returned")) 
			{
				listReturnItems.add(listItems.get(i));
				purchase.setTotalQty(purchase.getTotalQty() + listItems.get(i).getQty());
				Log.d(TAG, i + "++++added item:" + listItems.get(i));
			} 
			else 
			{
				Log.d(TAG, i + "++++removed item:" + listItems.get(i));
			}
		}
		
		// The full list is emptied and replaced by the returned-only list before the adapter is
		// created below, so the adapter never sees the other items.
		listItems.clear();
		listItems=listReturnItems;
		Log.d(TAG, "++++list size:" + listItems.size());
		lvItemList = (ListView) findViewById(R.id.lvItems);
		((ImageButton) findViewById(R.id.imgBtnBillDate)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnDueDate)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);
		etBillNumber = ((EditText) findViewById(R.id.etBillNumber));
		etBillDate = ((EditText) findViewById(R.id.etBillDate));
		etDocNumber = ((EditText) findViewById(R.id.etDocNumber));
		etDueDate = ((EditText) findViewById(R.id.etDueDate));
		tvSelectedParty = ((TextView) findViewById(R.id.tvSelectedParty));
		tvQTY = ((TextView) findViewById(R.id.tvQty));
		tvGrWeight = ((TextView) findViewById(R.id.tvGrWeight));
		tvNetAmount = ((TextView) findViewById(R.id.tvNetAmount));

		// Bill and document numbers are shown but cannot take focus, so the user cannot type into
		// them.
		etBillNumber.setFocusable(false);
		etDocNumber.setFocusable(false);

		lvItemList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			}
		});

		lvItemList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				return false;
			}
		});

		// Must follow the view lookups above, because it writes into those fields.
		initialize();

		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);

	}





	private void initialize() 
	{
		etBillDate.setText(Util.getDateString(purchase.getBillDate()));
		etDueDate.setText(Util.getDateString(purchase.getDueDate()));
		etDocNumber.setText(purchase.getDocNumber());
		etBillNumber.setText(purchase.getBillNumber());
		// The net amount shown is the return's own total, not a sum over the listed items.
		tvNetAmount.setText(Util.getRsString(PurchaseReturnActivity.currentReturn.getTotal()));
		
		// The cast drops any fraction, so a total quantity of 2.7 shows as "2".
		tvQTY.setText("" + (int) purchase.getTotalQty());
		tvSelectedParty.setText(PurchaseReturnActivity.currentPaymentDetails.getSellerShopName());

	}

	@Override
	public void onResume() {
		super.onResume();
		Util.hideSoftKeyboard(activity);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgBtnBack) {
			Util.hideSoftKeyboard(activity);
			activity.finish();
		}

	}

	/**
	 * Opens a picker set to today's date in the default time zone and sends the result to
	 * datePickerListener. The title follows isBillDate, and any exception is only printed.
	 */
	public void showDatePickerDialog(View v) 
	{
		try 
		{
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			DatePickerDialog datePickerDialog = new DatePickerDialog(activity, datePickerListener,cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
	
			datePickerDialog.setCancelable(false);
			if (isBillDate) 
			{
				datePickerDialog.setTitle(getResources().getString(R.string.selectBillDate));
			} 
			else
			{
				datePickerDialog.setTitle(getResources().getString(R.string.selectDueDate));
			}
	
			datePickerDialog.show();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	public class MyAdapterItemList extends BaseAdapter {
		public MyAdapterItemList() {

		}

		public void resetItems() {
			this.notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return listItems.size();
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
			// A fresh row is inflated on every call without reusing convertView. The sequence
			// number is position plus one, so the first row shows 1.
			View row = View.inflate(activity, R.layout.return_purchase_item_list_row_without_checkbox, null);
			TextView tvSeq = (TextView) row.findViewById(R.id.tvSeq);
			tvSeq.setText("" + (position + 1));
			tvSeq.setFocusable(false);
			TextView tvItemName = (TextView) row.findViewById(R.id.tvItemName);
			tvItemName.setText(listItems.get(position).getItemName());
			tvItemName.setFocusable(false);
			TextView tvItemQty = (TextView) row.findViewById(R.id.tvQty);
			tvItemQty.setText("" + (int) listItems.get(position).getQty());
			tvItemQty.setFocusable(false);
			TextView tvItemRate = (TextView) row.findViewById(R.id.tvRate);
			tvItemRate.setText(Util.getRsString(listItems.get(position).getRate()));
			tvItemRate.setFocusable(false);
			TextView tvItemPer = (TextView) row.findViewById(R.id.tvPer);
			tvItemPer.setText(listItems.get(position).getPer());
			tvItemPer.setFocusable(false);
			TextView tvItemAmount = (TextView) row.findViewById(R.id.tvNetAmount);
			tvItemAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
			tvItemAmount.setFocusable(false);
			
			// After the filter in onCreate every item here is "Returned", so each row gets the
			// returned background.
			if(listItems.get(position).getStatus().equals("Returned"))
			{
				row.findViewById(R.id.rlMain).setBackgroundColor(getResources().getColor(R.color.returnedItemBg));
			}

			return row;
		}

	}

	/**
	 * Zeroes the purchase's amount, net amount, quantity and VAT, rebuilds the quantity from
	 * listItems, sets the total amount to net plus VAT, and shows the net amount and quantity.
	 */
	void setTotal() 
	{
		purchase.setTotalAmount(0.0);
		purchase.setTotalNetAmount(0.0);
		purchase.setTotalQty(0.0);
		purchase.setVatAmount(0.0);
		for (int i = 0; i < listItems.size(); i++) 
		{
			purchase.setTotalQty(purchase.getTotalQty() + listItems.get(i).getQty());
		}

		purchase.setTotalAmount(purchase.getTotalNetAmount() + purchase.getVatAmount());
		tvNetAmount.setText(Util.getRsString(purchase.getTotalNetAmount()));
		tvQTY.setText("" + (int) purchase.getTotalQty());

	}
}
