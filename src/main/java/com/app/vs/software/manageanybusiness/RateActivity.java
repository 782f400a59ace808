/*
 * Lets the user keep a list of rates, each with a category, a melt % and a rate. onCreate loads
 * the active categories and all stored rates from MyDataSource into the two in-memory lists. The
 * user picks a category from a dialog and types melt and rate; Done validates them, stores a new
 * rate and puts it at the top of the list. Each row's melt and rate fields are editable, and edits
 * go straight into the shared list. Save (labelled Next during first-time setup) writes every rate
 * in the list back with updateRate and closes the screen.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Dialog;
import android.app.ListActivity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Rate;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

import java.util.ArrayList;

public class RateActivity extends ListActivity implements OnClickListener {

	private static final String TAG = "RateActivity";
	EditText etMelt,etRate;
	TextView tvSelectedCategory;
	ListView lvItemList;
	MyDataSource dataSource;
	Category selectedCategory;
	/**
	 * Backs the category dialog; a dialog row's position indexes straight into this list.
	 */
	ArrayList<Category> listCategory=new ArrayList<Category>();
	/**
	 * Shared by the row adapter, the row text watchers and the save loop, so edits made in rows
	 * are what Save writes.
	 */
	ArrayList<Rate> list=new ArrayList<Rate>();
	MyAdapterItemList adapterItems;
	/**
	 * Holds the rate built by the latest addRate call; it is replaced with a fresh object after
	 * each successful add.
	 */
	Rate rate=new Rate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_rate_setup_screen);
		// The data source is opened only for these two reads and closed again; every later use
		// reopens it.
		dataSource = new MyDataSource(this);
		dataSource.open();
		listCategory = (ArrayList<Category>) dataSource.getAllActiveCategory();
		list = (ArrayList<Rate>) dataSource.getAllRate();
		dataSource.close();
		
		lvItemList = (ListView) findViewById(android.R.id.list);
		etMelt = (EditText) findViewById(R.id.etMelt);
		tvSelectedCategory = (TextView) findViewById(R.id.tvSelectedCategory);
		etRate = (EditText) findViewById(R.id.etRate);
		RelativeLayout rlCategory = (RelativeLayout)findViewById(R.id.rlCategory);
		rlCategory.setOnClickListener(this);
		Button btnDone = (Button)findViewById(R.id.btnDone);
		Button btnSaveNew = (Button)findViewById(R.id.btnSaveNew);
		btnDone.setOnClickListener(this);
		btnSaveNew.setOnClickListener(this);
		ImageButton btnBack = (ImageButton)findViewById(R.id.imgBtnBack);
		btnBack.setOnClickListener(this);
		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);
		lvItemList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		// During first-time setup the screen can't be left by going back: the back button is
		// hidden here and onBackPressed ignores the key.
		if (SplashActivity.isFirstTime) {
			btnBack.setVisibility(View.INVISIBLE);
			btnSaveNew.setText(getResources().getString(R.string.next));
		}
	}
	
	
	@Override
	public void onBackPressed() {
		if (!SplashActivity.isFirstTime)
			super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View view) {
		Util.hideSoftKeyboard(this);
		switch (view.getId()) {
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.rlCategory:
			selectCategory();
			break;
		case R.id.btnDone:
			addRate();
			break;
		case R.id.btnSaveNew:
			// Rates added in this session were already inserted by createRate, so here they are
			// only updated, together with any values changed in the rows.
			dataSource.open();
			for (int i = 0; i < list.size(); i++) {
				dataSource.updateRate(list.get(i));
			}
			dataSource.close();
			Toast.makeText(getApplicationContext(), "All items saved",Toast.LENGTH_LONG).show();
			Log.d(TAG, "++++list:"+list);
			finish();
			break;
		}
	}

	private void selectCategory() {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.custom_dialog);
		ListView lv = (ListView) d.findViewById(R.id.lvDialog);
		lv.setAdapter(new CustomDialogCategoryAdapter());
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is valid for listCategory because the dialog adapter counts and
				// draws from that same list.
				selectedCategory = listCategory.get(position);
				tvSelectedCategory.setText(selectedCategory.getName());
				d.dismiss();
			}
		});
		d.show();
	}

	private void addRate() {
		rate = new Rate();
		rate.setMelt(Util.getValue2Digit(etMelt.getText().toString()));
		rate.setRate(Util.getValue2Digit(etRate.getText().toString()));
		Validation v = new Validation();
		// Checks run in order (category chosen with a valid id, then melt, then rate) and only the
		// first failure is reported.
		if (selectedCategory != null && v.validateString(selectedCategory.getId())) {
			// A melt of 0.005 is rejected, while 0.01 passes; the rate check below uses the same
			// bound.
			if (rate.getMelt() < 0.01) {
				v.showError(this, getString(R.string.meltPerc));
			} else if (rate.getRate() < 0.01) {
				v.showError(this, getString(R.string.rateRs));
			} else {
				rate.setCategoryId(selectedCategory.getId());
				rate.setCategoryName(selectedCategory.getName());
				// A rate whose category id and melt % match an existing one is refused, and the
				// typed values stay in the fields.
				if(dataSource.isRateAlreadyAdded(rate.getCategoryId(), rate.getMelt())) {
					Toast.makeText(getApplicationContext(), "This melt % is already added.",Toast.LENGTH_LONG).show();
					return;
				}
				// Index 0 puts the newest rate at the top of the list.
				list.add(0, rate);
				dataSource.open();
				dataSource.createRate(rate);
				dataSource.close();
				Toast.makeText(getApplicationContext(), "Added Successfully",Toast.LENGTH_LONG).show();
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				// A fresh object keeps later adds from changing the rate now held in the list.
				rate = new Rate();
				etMelt.setText("");
				etRate.setText("");
			}
		} else {
			v.showErrorSelect(this, getString(R.string.category));
		}
	}

	/**
	 * Draws the category names for the selection dialog; getItem and getItemId both return the
	 * position itself.
	 */
	public class CustomDialogCategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listCategory.size();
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
			// A new row view is inflated on every call; convertView is never reused.
			convertView = View.inflate(RateActivity.this, R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(listCategory.get(position).getName());
			tvRowTitle.setFocusable(false);
			return convertView;
		}
	}

	/**
	 * Draws each rate as a row with its category name and editable melt and rate fields.
	 */
	public class MyAdapterItemList extends BaseAdapter {

		public void resetItems() {
			MyAdapterItemList.this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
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
			final int p = position;
			convertView = View.inflate(RateActivity.this, R.layout.rate_list_row, null);
			TextView tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
			tvCategory.setText(list.get(position).getCategoryName());
			tvCategory.setFocusable(false);
			final EditText etMelt = (EditText) convertView.findViewById(R.id.etMelt);
			etMelt.setText(""+ list.get(position).getMelt());
			final EditText etRate = (EditText) convertView.findViewById(R.id.etRate);
			etRate.setText(""+ list.get(position).getRate());
			// Keeps the row's rate in the list in sync with its edited values
			TextWatcher tw = new TextWatcher() {
				
				// The watcher keeps the position its row was drawn for, so edits land on that rate
				// in the list.
				int itemPosition = p;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					 // Both fields are read again on any change to either one, so the rate always
					 // holds the row's current melt and rate.
					 list.get(itemPosition).setMelt(Util.getValue2Digit(etMelt.getText().toString()));
					 list.get(itemPosition).setRate(Util.getValue2Digit(etRate.getText().toString()));
					 Log.d(TAG, "++++list.get(p)" + list.get(itemPosition));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
			
			// One watcher serves both fields of the row.
			etMelt.addTextChangedListener(tw);
			etRate.addTextChangedListener(tw);
			
			return convertView;
		}
	}
}
