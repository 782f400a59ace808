/*
 * Lists purchase returns loaded from the database, lets the user filter them by party-name prefix,
 * and opens a detail screen for a tapped row. Each ItemReturn is wrapped in a one-entry map under
 * the key "Party". originalValues keeps every entry, and searchResults holds the visible subset
 * that CustomAdapter reads directly. onResume reloads everything through refreshList. Tapping a
 * row fills the static currentReturn and currentPaymentDetails, which
 * PurchaseReturnRecordDetailsActivity reads when it starts.
 */
package com.app.vs.software.manageanybusiness.purchase;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.ItemReturn;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class PurchaseReturnActivity extends ListActivity implements OnItemClickListener,OnClickListener, OnItemLongClickListener
{
	private final static String TAG="PartyListActivity";
	ArrayList<HashMap<String, Object>> originalValues;
	ArrayList<HashMap<String, Object>> searchResults;
	CustomAdapter adapter;
	ArrayList<Integer> listDataIndex;
	/**
	 * Rows as loaded from the database; onItemClick indexes this list by the tapped position.
	 */
	ArrayList<ItemReturn> list;
	/**
	 * Static fields shared with PurchaseReturnRecordDetailsActivity, which reads both in its
	 * onCreate, so they must be set before that screen starts.
	 */
	public static  PaymentDetails currentPaymentDetails=null;
	public static ItemReturn currentReturn=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_return_screen);
		MyDataSource dataSource=new MyDataSource(this);
		dataSource.open();
		list=(ArrayList<ItemReturn>) dataSource.getAllItemPurchaseReturnListWithABill();
		dataSource.close();
		Log.d(TAG,"++++list:"+list);
		((ImageButton)findViewById(R.id.imgBtnBack)).setOnClickListener(this);

		final EditText inputSearch = (EditText) findViewById(R.id.searchBox);
		ListView listview=(ListView)findViewById(android.R.id.list);
		listview.setOnItemClickListener(this);
		originalValues=new ArrayList<HashMap<String, Object>>();
		int size=list.size();
		for(int i=0;i<size;i++)
		{
			HashMap<String, Object> hashMap=new HashMap<String,Object>();
			hashMap.put("Party",list.get(i));
			originalValues.add(hashMap);
		}
		// A separate copy, so clearing searchResults during a search leaves originalValues whole.
		searchResults=new ArrayList<HashMap<String,Object>>(originalValues);
		adapter = new CustomAdapter(this, R.layout.party_list_row,searchResults);
		listview.setAdapter(adapter);

		inputSearch.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) 
			{
				// Every change rebuilds searchResults from originalValues with a case-insensitive
				// prefix test. Typing "ab" keeps "ABC Stores" because its first two letters match
				// "ab" when case is ignored, and it skips a one-letter name because the text is
				// longer. Empty text keeps every name, since both prefixes are then "".
				String string=inputSearch.getText().toString();
				int textlength = string.length();
				searchResults.clear();
				// Keep the parties whose name starts with the typed text
				for (int i = 0; i < originalValues.size(); i++) 
				{
					ItemReturn itemReturn = (ItemReturn) originalValues.get(i).get("Party");
					String partyName=itemReturn.getPartyName();
					// This length check keeps substring from throwing when the typed text is
					// longer than the name.
					if (textlength <= partyName.length()) 
					{
						if (string.equalsIgnoreCase(partyName.substring(0,textlength))){
							searchResults.add(originalValues.get(i));
							Log.d(TAG,"++++"+itemReturn.getPartyName());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2,int arg3) 
			{
			}

			@Override
			public void afterTextChanged(Editable arg0) 
			{
			}
		});

	
	}
	
	/**
	 * Returns a copy of the bitmap cut to a circle, or null if any step throws. The circle is
	 * centred with radius width/2 (integer division), so a 100x60 bitmap gets radius 50 and only
	 * its corner areas outside the circle become transparent.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap)
	{
		try{
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final int color = 0xff424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());

			paint.setAntiAlias(true);
			// Clears the whole canvas to transparent, so anything outside the circle stays
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			canvas.drawCircle(bitmap.getWidth() / 2,bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
			// SRC_IN keeps the bitmap's pixels only where the circle was already drawn, so the
			// circle must be drawn first to act as the mask.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap,rect, rect, paint);
			return output;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long t) 
	{
		MyDataSource dataSource=new MyDataSource(PurchaseReturnActivity.this);
		dataSource.open();
		// Loads the purchase behind the tapped return, takes its first payment record, and tags
		// both with the return's party and shop name before opening the detail screen.
		currentReturn=list.get(position);
		NewPurchase newPurchase=dataSource.getNewPurchaseByID(list.get(position).getOrderOrPurchaseID());
		// The party id comes from the return row and replaces whatever the loaded purchase holds.
		newPurchase.setPartyId(list.get(position).getPartyId());
		// get(0) requires at least one payment record for this purchase, otherwise it throws.
		currentPaymentDetails=dataSource.getPaymentDetailsByPurchaseID(newPurchase.getId()).get(0);
		currentPaymentDetails.setPurchase(newPurchase);
		currentPaymentDetails.setPartyID(list.get(position).getPartyId());
		currentPaymentDetails.setSellerShopName(list.get(position).getPartyName());
		dataSource.close();
		Intent intent=new Intent(getApplicationContext(),PurchaseReturnRecordDetailsActivity.class);
		
		startActivity(intent);
	}



	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs on every return to the screen, including right after onCreate on first launch, so
		// the rows always come from a fresh database read.
		refreshList();
	}

	/**
	 * Rebuilds originalValues and searchResults from the database and points the adapter at the
	 * new list. The typed search text is not applied again, so every return shows until the text
	 * next changes.
	 */
	private void refreshList()
	{
		MyDataSource dataSource=new MyDataSource(this);
		dataSource.open();
		list=(ArrayList<ItemReturn>)dataSource.getAllItemPurchaseReturnListWithABill();
		Log.d(TAG,"Party list=>"+list);
		dataSource.close();
		originalValues.clear();
		originalValues=new ArrayList<HashMap<String,Object>>();
		int size=list.size();
		for(int i=0;i<size;i++)
		{
			HashMap<String, Object> hashMap=new HashMap<String,Object>();
			hashMap.put("Party",list.get(i));
			originalValues.add(hashMap);
		}
		// This is the same list the constructor handed to the ArrayAdapter superclass, so clearing
		// it also clears the adapter's own list before addAll refills it.
		searchResults.clear();
		searchResults=new ArrayList<HashMap<String,Object>>(originalValues);
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		// getCount reads strings while getView reads searchResults, so strings must be repointed
		// at the new searchResults for the count to follow later search filtering.
		adapter.resetItems();
	}

	/**
	 * Gives one row per character of Constants.SIDE_CHAR_ARR; getItem returns the position itself
	 * rather than the character.
	 */
	public class MyAdapterForSideChar extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return Constants.SIDE_CHAR_ARR.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row = View.inflate(PurchaseReturnActivity.this, R.layout.side_char_list_row, null);
			TextView tvSideChar=(TextView)row.findViewById(R.id.tvSideChar);
			tvSideChar.setText(Character.toString(Constants.SIDE_CHAR_ARR[position]));
			tvSideChar.setFocusable(false);
			return row;
		}

	}


	/**
	 * Row adapter for the return list that overrides getCount and getView to read strings and
	 * searchResults instead of the superclass list, so those two must keep pointing at the same
	 * list for positions to stay in range.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>>
	{
		ArrayList<HashMap<String, Object>> strings;
		ViewHolder viewHolder;

		public CustomAdapter(Context context, int textViewResourceId,ArrayList<HashMap<String,Object>> strings)
		{
			super(context, textViewResourceId, strings);
			this.strings = strings;
		}
		public void resetItems()
		{
			this.strings = searchResults;
			this.notifyDataSetChanged();
		}
		@Override
		public int getCount() 
		{
			return strings.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			// A row is inflated only when the list offers none to recycle; a reused row carries
			// its ViewHolder in its tag, which avoids calling findViewById again.
			if (row == null ) {
				row = View.inflate(PurchaseReturnActivity.this, R.layout.return_screen_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvShopName=(TextView)row.findViewById(R.id.tvShopNameRow);
				viewHolder.tvDate=(TextView)row.findViewById(R.id.tvDateRow);
				viewHolder.tvTotal=(TextView)row.findViewById(R.id.tvAmountRow);
				// Non-focusable children let a tap reach the ListView's item click listener.
				viewHolder.tvShopName.setFocusable(false);
				viewHolder.tvDate.setFocusable(false);
				viewHolder.tvTotal.setFocusable(false);
				row.setTag(viewHolder);



			}
			else 
			{
				viewHolder = (ViewHolder) row.getTag();
			}
			ItemReturn itemReturn=(ItemReturn)searchResults.get(position).get("Party");
			// Shows the party name followed by its id in brackets, so a party "Sun" with id 7
			// reads "Sun[7]".
			viewHolder.tvShopName.setText(itemReturn.getPartyName()+"["+itemReturn.getPartyId()+"]");
			viewHolder.tvDate.setText("Return On: "+Util.getDateString(itemReturn.getDate()));
			viewHolder.tvTotal.setText(Util.getRsString(itemReturn.getTotal()));
			return row;
		}


		private class ViewHolder 
		{

			TextView tvShopName;
			TextView tvDate;
			TextView tvTotal;

		}

	}



	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.imgBtnBack)
		{

			finish();
		}

	}

	public class CustomDialogAdapter extends BaseAdapter
	{
		/**
		 * getItem and getItemId return the position, so a choice is identified by its index: 0, 1
		 * or 2.
		 */
		String rowTitles[]={"Edit & View","Delete","Cancel"};
		@Override
		public int getCount() 
		{
			return rowTitles.length;
		}

		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2)
		{
			View row = View.inflate(PurchaseReturnActivity.this, R.layout.custom_dialog_row, null);
			TextView tvRowTitles=(TextView)row.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitles.setText(rowTitles[position]);
			tvRowTitles.setFocusable(false);
			return row;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3)
	{
		return false;
	}
}
