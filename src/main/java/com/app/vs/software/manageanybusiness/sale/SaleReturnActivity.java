/*
 * Lists sale returns that have a bill, loaded from MyDataSource, and filters them by a prefix
 * search on party name. onCreate wraps each ItemReturn in a map under the key "Party" in
 * originalValues and copies these into searchResults, which CustomAdapter renders. Each change to
 * the search text rebuilds searchResults, and onResume reloads everything through refreshList.
 * Tapping a row stores the chosen return and its payment details in public static fields before
 * starting SaleReturnRecordDetailsActivity.
 */
package com.app.vs.software.manageanybusiness.sale;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.ItemReturn;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class SaleReturnActivity extends ListActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	private static final String TAG = "SaleReturnActivity";

	ArrayList<ItemReturn> list;
	ArrayList<Integer> listDataIndex;
	CustomAdapter adapter;

	ArrayList<HashMap<String, Object>> originalValues;
	ArrayList<HashMap<String, Object>> searchResults;
	public static ItemReturn currentReturn;
	public static PaymentDetailsSale currentPaymentDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.purchase_return_screen);

		((TextView) findViewById(R.id.tvTitle)).setText(getResources()
				.getString(R.string.saleReturn));
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		// The cast assumes the data source returns an ArrayList.
		list = (ArrayList<ItemReturn>) dataSource.getAllItemSaleReturnListWithABill();
		dataSource.close();
		Log.d(TAG, "++++list:" + list);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);

		imgBtnBack.setOnClickListener(this);

		final EditText searchBox = (EditText) findViewById(R.id.searchBox);
		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);

		// Each return sits in its own map under "Party". The filter, CustomAdapter.getView and
		// onItemClick all read that same key.
		originalValues = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("Party", list.get(i));
			originalValues.add(hm);
		}

		// This is a separate copy, so clearing searchResults while filtering never empties
		// originalValues.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);

		// searchResults is handed to the adapter, which stores it as items. Clearing and refilling
		// it in onTextChanged therefore changes the row count directly.
		adapter = new CustomAdapter(this, R.layout.party_list_row,
				searchResults);
		listView.setAdapter(adapter);

		searchBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String searchString = searchBox.getText().toString();
				int textLength = searchString.length();
				searchResults.clear();

				for (int i = 0; i < originalValues.size(); i++) {
					ItemReturn t = (ItemReturn) originalValues.get(i).get("Party");
					String partyName = t.getPartyName();
					// Names shorter than the query are skipped so substring cannot go past the
					// end. For example, the query "ram" matches "Ramesh" because substring(0, 3)
					// is "Ram" and the comparison ignores case. An empty query has length 0 and
					// matches every row.
					if (textLength <= partyName.length()) {
						// compare the String in EditText with Names in the ArrayList
						if (searchString.equalsIgnoreCase(partyName.substring(0,
								textLength))) {
							searchResults.add(originalValues.get(i));
							Log.d(TAG, "++++" + t.getPartyName());
						}
					}
				}

				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * Draws a circle with radius width/2 at the centre, then uses SRC_IN to keep only the bitmap
	 * pixels inside it. For a 100x80 bitmap, the circle is centred at (50,40) with radius 50, so
	 * its top and bottom are cut by the edges. Any exception is printed and null is returned.
	 */
	public Bitmap getCroppedBitmap(Bitmap bitmap) {
		try {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);

			canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
					bitmap.getWidth() / 2, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * One row per character in Constants.SIDE_CHAR_ARR. getItem and getItemId both just return the
	 * position.
	 */
	public class MyAdapterForSideChar extends BaseAdapter {
		@Override
		public int getCount() {
			return Constants.SIDE_CHAR_ARR.length;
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
		public View getView(int i, View v, ViewGroup p) {
			// A fresh row is inflated on every call; the recycled view v is ignored.
			View v1 = View.inflate(SaleReturnActivity.this, R.layout.side_char_list_row, null);

			TextView tv = (TextView) v1.findViewById(R.id.tvSideChar);
			tv.setText(Character.toString(Constants.SIDE_CHAR_ARR[i]));
			tv.setFocusable(false);
			return v1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		MyDataSource md = new MyDataSource(this);
		md.open();
		// the list shows the (possibly filtered) search results
		currentReturn = (ItemReturn) searchResults.get(position).get("Party");
		// The position indexes searchResults, so a filtered list still resolves to the tapped
		// return.
		NewSale ns = md.getNewSaleByID(currentReturn
				.getOrderOrPurchaseID());
		// The sale's customer id is overwritten with the return's party id.
		ns.setCustomerId(currentReturn.getPartyId());
		// Only the first payment record for the sale is used. If there are none, get(0) throws.
		currentPaymentDetails = md.getPaymentDetailsSaleByNewSaleID(ns.getId()).get(0);
		currentPaymentDetails.setSale(ns);
		currentPaymentDetails.setPartyID(currentReturn.getPartyId());
		currentPaymentDetails.setSellerShopName(currentReturn.getPartyName());

		// The data source is closed before the next screen starts; the selection travels only
		// through the static fields.
		md.close();
		startActivity(new Intent(getApplicationContext(),
				SaleReturnRecordDetailsActivity.class));

	}

	/**
	 * Three fixed rows, each shown with a non-focusable title.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rowTitles = { "Edit & View", "Delete", "Cancel" };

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
		public View getView(int i, View v, ViewGroup p) {
			View v1 = View.inflate(SaleReturnActivity.this, R.layout.custom_dialog_row, null);

			TextView tv = (TextView) v1.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tv.setText(rowTitles[i]);
			tv.setFocusable(false);
			return v1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs after onCreate as well, so on first start the returns are loaded twice.
		refreshList();
	}

	private void refreshList() {

		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		list = (ArrayList<ItemReturn>) dataSource.getAllItemSaleReturnListWithABill();
		Log.d(TAG, "Party list=>" + list);
		dataSource.close();

		originalValues.clear();
		// A new list replaces originalValues, and the search watcher picks it up because it reads
		// the field.
		originalValues = new ArrayList<HashMap<String, Object>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("Party", list.get(i));
			originalValues.add(hm);
		}

		searchResults.clear();
		// searchResults also becomes a new list. The adapter still holds the old one until
		// resetItems runs.
		searchResults = new ArrayList<HashMap<String, Object>>(originalValues);

		// clear and addAll act on the list given to the ArrayAdapter constructor, which is not the
		// new searchResults.
		adapter.clear();
		adapter.addAll(searchResults);
		adapter.notifyDataSetChanged();
		// This points items at the new searchResults. Without it, getCount would count the old
		// list while getView reads the new one.
		adapter.resetItems();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnBack:
			// Closes this screen and returns to the previous one.
			finish();
			break;

		}
	}

	/**
	 * Holds a row's three TextViews, attached to the row as its tag so a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		TextView tvShopName, tvDate, tvTotal;
	}

	private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
		/**
		 * One holder field is shared and reassigned on every getView call.
		 */
		ViewHolder vh;
		ArrayList<HashMap<String, Object>> items;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, Object>> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
		}

		/**
		 * getCount and getView read items and searchResults, not the ArrayAdapter's own list, so
		 * the row count follows whatever searchResults holds.
		 */
		public void resetItems() {
			// Must follow any reassignment of searchResults so that getCount and getView read the
			// same list.
			items = searchResults;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(int i, View view, ViewGroup vg) {
			// A row is inflated only when there is no recycled view to reuse.
			if (view == null) {
				view = View.inflate(SaleReturnActivity.this, R.layout.return_screen_list_row, null);
				vh = new ViewHolder();
				vh.tvShopName = (TextView) view.findViewById(R.id.tvShopNameRow);
				vh.tvDate = (TextView) view.findViewById(R.id.tvDateRow);
				vh.tvTotal = (TextView) view.findViewById(R.id.tvAmountRow);
				vh.tvShopName.setFocusable(false);
				vh.tvDate.setFocusable(false);
				vh.tvTotal.setFocusable(false);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}

			// This reads searchResults directly rather than items, so i must be a valid index into
			// searchResults.
			ItemReturn t = (ItemReturn) searchResults.get(i).get("Party");
			// For example, party "Shop" with id 12 shows as "Shop[12]".
			vh.tvShopName.setText(t.getPartyName()+"["+t.getPartyId()+"]");
			
			vh.tvDate.setText("Return On: "+Util.getDateString(t.getDate()));
			vh.tvTotal.setText(Util.getRsString(t.getTotal()));

			return view;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
