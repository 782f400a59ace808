/*
 * Shows the items of an order held in OrderRecordDetailsActivityNew's static fields as a checkable
 * list, so that launcher must set those fields before this screen starts. The per-item checked
 * state lives in isCheckedArray. The select-all box writes it for every item not marked
 * "Delivered", and each row's own checkbox writes its own slot. The row adapter reads the array
 * whenever it rebuilds a row. Delivered items get a distinct background and a checkbox that cannot
 * be clicked. Cancel closes the screen and Done only hides the soft keyboard.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

public class OrderRecordDetailsForSaleActivity extends Activity implements OnClickListener
{
	private static final String TAG = "OrderRecordDetailsSale";
	static NewOrder newOrder;
	static ArrayList<ItemOrder> listItems = new ArrayList<ItemOrder>();
	MyAdapterItemList adapterItems;
	ListView lvItemList;
	ItemOrder addedItem;
	Customer party;
	boolean isBillDate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_record_detail_for_sale_dailog);
		// Both assignments take references to the other screen's objects, so this list and that
		// screen's list are the same ArrayList, not a copy.
		newOrder = OrderRecordDetailsActivityNew.currentOrderDetails;
		listItems = OrderRecordDetailsActivityNew.listItems;
		lvItemList = (ListView)findViewById(R.id.lvItems);
		
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		Button btnDone = (Button)findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
		lvItemList.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
						
			}

			
		});
		
		lvItemList.setOnItemLongClickListener(new OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Returning false leaves the long press unconsumed, so the framework handles it as
				// usual.
				return false;
			}
		});

		cbSelectAll = (CheckBox)findViewById(R.id.cbSelectAll) ;
		cbSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() 
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean tick) 
			{
				// Only non-delivered slots are overwritten, so delivered items keep false; e.g.
				// with three items where the middle one is delivered, ticking gives [true, false,
				// true].
				for (int i = 0; i < isCheckedArray.length; i++) 
				{
					if(listItems.get(i).getStatus()!=null && listItems.get(i).getStatus().equalsIgnoreCase("Delivered"))//if status is delivered item then no select box for that item
					{
						
					}
					else
					{
						isCheckedArray[i] = tick;
					}
				}
				// Rows are rebuilt so each row checkbox picks up the new values from
				// isCheckedArray.
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				

			}
		});
		
		// One flag per item, sized to the list as it is at this point; Java starts every flag as
		// false.
		isCheckedArray= new boolean[listItems.size()];
		// select all stays disabled only when every item is delivered
		boolean allDelivered = listItems.size() > 0;
		for (int i = 0; i < listItems.size(); i++) 
		{
			
			Log.d(TAG, i+"+++++listItems.get(i)" +String.valueOf(listItems.get(i)));
			if(listItems.get(i).getStatus()==null || !listItems.get(i).getStatus().equalsIgnoreCase("Delivered"))
			{
				// Stops at the first item that is not delivered; select-all then stays enabled.
				allDelivered = false;
				break;
			}
			
		}
		// For two delivered items the loop never sets the flag to false, so select-all is made
		// unclickable; an empty list starts with false and keeps select-all usable.
		if(allDelivered)
		{
			cbSelectAll.setClickable(false);
			cbSelectAll.setFocusable(false);
		}

		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);

	}

	
	
	
	/**
	 * Indexed by list position and shared by the select-all listener and every row checkbox
	 * listener.
	 */
	boolean[] isCheckedArray;


	/**
	 * Builds one row per entry of listItems, read live through getCount and getView.
	 */
	public class MyAdapterItemList extends BaseAdapter
	{
		
		public void resetItems()
		{
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listItems.size();
			
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the ItemOrder itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A fresh row is inflated on every call, so no listener carries over from a recycled
			// view.
			View view = View.inflate(getApplicationContext(), R.layout.order_item_list_row_for_invoice, null);
			TextView tvItemName = (TextView)view.findViewById(R.id.tvItemName);
			tvItemName.setText(listItems.get(position).getItemName());
			tvItemName.setClickable(false);
			TextView tvQty = (TextView)view.findViewById(R.id.tvQty);
			tvQty.setText(Util.getQtyString(listItems.get(position).getQty()));
			tvQty.setClickable(false);
			TextView tvRate = (TextView)view.findViewById(R.id.tvRate);
			tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
			tvRate.setClickable(false);
			TextView tvAmount = (TextView)view.findViewById(R.id.tvNetAmount);
			tvAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
			tvAmount.setClickable(true);
			CheckBox cbSelect = (CheckBox)view.findViewById(R.id.cbSelect);
			
			// This delivered check is an exact, case-sensitive match on the status text.
			if(listItems.get(position).getStatus()!=null && listItems.get(position).getStatus().equals("Delivered"))
			{
				view.findViewById(R.id.rlMain).setBackgroundColor(getResources().getColor(R.color.deliveredItemBg));
				cbSelect.setFocusable(false);
				cbSelect.setClickable(false);
			}
			else
			{
				// The saved state is applied before the listener is attached, so restoring it does
				// not fire a write back into the array.
				cbSelect.setChecked(isCheckedArray[position]);
				cbSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
					// Keeps the row's index so a later tick updates the matching slot of
					// isCheckedArray.
					int rowPosition = position;
			
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean tick) {
			
						isCheckedArray[rowPosition] = tick;
						System.out.println("isCheckedArray :"+rowPosition+"  "+isCheckedArray[rowPosition]);
					}
				});
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) 
	{

		
		switch (v.getId()) 
		{
		
		case R.id.btnCancel:
			finish();
			break;
		// Done hides the soft keyboard and leaves the screen open.
		case R.id.btnDone:
			Util.hideSoftKeyboard(this);
			break;
		default:
			break;
		}
		
	}
	
	CheckBox cbSelectAll;
	/**
	 * Fixed three-row adapter for a dialog list; the row order of rowTitles is the item position a
	 * click handler would receive.
	 */
	public class CustomDialogAdapter extends BaseAdapter
	{
		

		String[] rowTitles = {"Edit & View", "Item Purchase Details", "Cancel"};
		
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
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			View view = View.inflate(getApplicationContext(), R.layout.custom_dialog_row, null);
			TextView tvSaveCustomDialogRowTitle = (TextView)view.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvSaveCustomDialogRowTitle.setText(rowTitles[position]);
			// The title is made non-focusable so a tap on the row reaches the ListView's item
			// click handling.
			tvSaveCustomDialogRowTitle.setFocusable(false);
			return view;
		}
	}	
	
}
