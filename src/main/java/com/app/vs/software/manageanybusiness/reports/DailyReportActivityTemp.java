/*
 * Presents the daily purchase, sale, order and money in/out lists as four fragments in a
 * ViewPager, with a TabHost kept in step above it. Each tab change also refreshes a shared total
 * bar from the static total field of the matching fragment class, and hides the bar for the money
 * page. onCreate must build the tabs, then the pager, then restore the saved tab, because
 * restoring fires onTabChanged, which uses the pager and the total views. The more-action menu and
 * date picker lead to DailyReportForDateActivity through its static selectedDate field.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Daily report screen that switches between the tabs of a TabHost through
 * fragments. Tab changes move the ViewPager to the matching position and page
 * changes select the matching tab.
 */
public class DailyReportActivityTemp extends FragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener,
		View.OnClickListener {
	private PagerAdapter mPagerAdapter;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	/**
	 * Maps each tab tag to its TabInfo; it is filled in initialiseTabHost with the same four tags
	 * used for the tab specs.
	 */
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
	/**
	 * Public and static, so it outlives this instance; onDestroy clears it only while it still
	 * belongs to this activity.
	 */
	public static TextView tvTotal;
	RelativeLayout rlTotal;

	/**
	 * Pairs a tab tag with its fragment class and the bundle handed to initialiseTabHost, which is
	 * the saved-instance state and is null on a fresh start.
	 */
	private class TabInfo {
		private String tag;
		private Class<?> fragmentClass;
		private Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}

	}

	/**
	 * Gives every tab an empty, zero-size view, because the visible content is the ViewPager page
	 * and the TabHost only needs something to attach to each spec.
	 */
	class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		/**
		 * @param context
		 */
		public TabFactory(Context context) {
			mContext = context;
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
		 */
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Reset so a date picked earlier does not carry into the per-date screen.
		DailyReportForDateActivity.selectedDate = -1;

		// Inflate the layout
		setContentView(R.layout.daily_report_tab_screen_temp);

		// Both views must be found before the tab restore below, since onTabChanged writes to
		// them.
		tvTotal = (TextView) findViewById(R.id.tvTotalRs);
		rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
		// Initialise the TabHost
		this.initialiseTabHost(savedInstanceState);

		// Intialise ViewPager
		this.intialiseViewPager();
		// setCurrentTabByTag fires onTabChanged, which moves mViewPager, so this must run after
		// intialiseViewPager.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); // set the tab as per the saved state
		}

		ImageButton btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		
		btnBack.setOnClickListener(this);

		ImageButton btnMoreAction = (ImageButton) findViewById(R.id.imgBtnMoreAction);
		btnMoreAction.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Reset again on every return to this screen, clearing a date picked before the per-date
		// report was opened.
		DailyReportForDateActivity.selectedDate = -1;
		
		super.onResume();

		// Styles each tab's built-in title view. getDimension already returns pixels, so
		// COMPLEX_UNIT_PX applies that size without scaling it a second time; the titles also get
		// no automatic capitals and black text. This runs on every resume.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);

				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.listRowText1));
				tv.setAllCaps(false);
				tv.setTextColor(getResources().getColor(R.color.blackColor));
		}
	}
	
	@Override
	protected void onDestroy() {
		// Nulled only when the view belongs to this instance, so a newer instance that already
		// replaced the static reference keeps its own.
		if (tvTotal != null && tvTotal.getContext() == this) {
			tvTotal = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.imgBtnMoreAction:
    		takeMoreAction();
			break;
		default:
			break;
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the "tab" key that onCreate reads back.
		outState.putString("tab", mTabHost.getCurrentTabTag()); // save the tab
																// selected
		super.onSaveInstanceState(outState);
	}

	/**
	 * Intialise ViewPager
	 */
	private void intialiseViewPager() {

		// Order must match the tab order in initialiseTabHost, because tab index and page position
		// are treated as the same number in onTabChanged and onPageSelected.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this,
				DailyPurchaseFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				DailySaleFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				DailyOrderFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				DailyMoneyIOFragment.class.getName()));
		this.mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);

		this.mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
		this.mViewPager.setAdapter(this.mPagerAdapter);
		// Of the three page callbacks, only onPageSelected does any work.
		this.mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Initialise the Tab Host
	 */
	private void initialiseTabHost(Bundle args) {
		// setup() is required before adding tabs when the TabHost comes from a layout rather than
		// a TabActivity.
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		TabInfo tabInfo = null;
		// Each call creates its TabInfo inside the argument list and then records it under its
		// tag; the tabs get indices 0 to 3 in the order Purchase, Sale, Order, MoneyIO.
		DailyReportActivityTemp.AddTab(this, this.mTabHost,
				this.mTabHost.newTabSpec("Purchase").setIndicator("Purchase"),
				(tabInfo = new TabInfo("Purchase",
						DailyPurchaseFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		DailyReportActivityTemp.AddTab(this, this.mTabHost,
				this.mTabHost.newTabSpec("Sale").setIndicator("Sale"),
				(tabInfo = new TabInfo("Sale", DailySaleFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		DailyReportActivityTemp.AddTab(this, this.mTabHost,
				this.mTabHost.newTabSpec("Order").setIndicator("Order"),
				(tabInfo = new TabInfo("Order", DailyOrderFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		DailyReportActivityTemp.AddTab(this, this.mTabHost,
				this.mTabHost.newTabSpec("MoneyIO").setIndicator("MoneyIO"),
				(tabInfo = new TabInfo("MoneyIO",
						DailyMoneyIOFragment.class, args)));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		// Registered only after all tabs exist, so adding them cannot reach onTabChanged while
		// mViewPager is still null.
		mTabHost.setOnTabChangedListener(this);
	}

	/**
	 * Add Tab content to the Tabhost
	 * 
	 * @param activity
	 * @param tabHost
	 * @param tabSpec
	 * @param tabInfo
	 */
	private static void AddTab(DailyReportActivityTemp activity,
			TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// Attach a Tab view factory to the spec
		tabSpec.setContent(activity.new TabFactory(activity));
		tabHost.addTab(tabSpec);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
	 */
	public void onTabChanged(String tag) {

		// The tab index doubles as the page position; tapping Order (index 2) shows page 2, the
		// DailyOrderFragment.
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);

		// Shown by default; only the final else branch hides it.
		rlTotal.setVisibility(View.VISIBLE);

		// Show the total of the selected tab; the money tab has none
		if (pos == 0) {
			// The total is read from the fragment class's static field at the moment the tab
			// changes.
			tvTotal.setText(Util.getRsString(DailyPurchaseFragment.total));
		} else if (pos == 1) {
			tvTotal.setText(Util.getRsString(DailySaleFragment.total));
		} else if (pos == 2) {
			tvTotal.setText(Util.getRsString(DailyOrderFragment.total));
		} else {
			// Every index from 3 up, which here is only MoneyIO, hides the bar.
			rlTotal.setVisibility(View.GONE);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int
	 * , float, int)
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected
	 * (int)
	 */
	@Override
	public void onPageSelected(int position) {
		// A swipe selects the tab at the same index, which fires onTabChanged and so also
		// refreshes the total bar.
		mTabHost.setCurrentTab(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#
	 * onPageScrollStateChanged(int)
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Adapter for the View Pager
	 * 
	 */
	class PagerAdapter extends FragmentPagerAdapter {

		/**
		 * Holds the four fragments instantiated up front in intialiseViewPager; getItem returns
		 * them by position instead of creating new ones.
		 */
		private List<Fragment> fragments;

		/**
		 * @param fm
		 * @param fragments
		 */
		public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
		 */
		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.support.v4.view.PagerAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return this.fragments.size();
		}

	}
	
    /**
     * Shows a title-less dialog whose rows come from CustomDialogAdapter; row 0 opens the date
     * picker and any other row only closes the dialog.
     */
    private void takeMoreAction(){
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView lvDialog=(ListView)dialog.findViewById(R.id.lvDialog);
        String[] rows={"Jump To Date","Cancel"};
        CustomDialogAdapter customDialogAdapter=new CustomDialogAdapter();
        lvDialog.setAdapter(customDialogAdapter);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener(){
          @Override
            public void onItemClick(AdapterView<?> listView, View convertView, int rowNum,
                                    long arg3) {
              
              // The picker is shown first and the menu is dismissed afterwards.
              switch(rowNum){
                case 0:
                	showDatePickerDialog(convertView);
                	dialog.dismiss();
                	break;
                default:dialog.dismiss();
              }
            }});
        dialog.show();
    }

	/**
	 * Two fixed labels; the position doubles as item and id, matching the switch in
	 * takeMoreAction.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rows = { "Change Date", "Cancel" };
		@Override
		public int getCount() {
			return rows.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;

		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View cView, ViewGroup arg2) {

			// A fresh row is inflated on each call; cView is ignored.
			View rowView = View.inflate(DailyReportActivityTemp.this,
					R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) rowView
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(rows[pos]);
			// Non-focusable so the ListView, not the title, receives the tap.
			tvRowTitle.setFocusable(false);
			return rowView;
		}
	}

	/**
	 * Opens a picker preset to today in the default time zone that back and outside taps cannot
	 * close. Exceptions are printed and swallowed, and the v argument is ignored.
	 */
	public void showDatePickerDialog(View v) {
		try {
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialogDate = new DatePickerDialog(this,
					datePickerListener, year, month, day);
			dialogDate.setCancelable(false);
			dialogDate.setTitle(this.getResources().getString(
					R.string.selectDate));
			dialogDate.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the zero-based month to one-based and zero-pads day and month into day/month/year,
	 * so day 5 with month index 2 gives "05/03/" plus the year. The value is stored in the static
	 * field before startActivity, because the target screen reads that field.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			selectedMonth += 1;
			String strDate = (selectedDay < 10 ) ? ("0"+String.valueOf(selectedDay)) : ""+selectedDay  ;
			strDate = (selectedMonth < 10 ) ? (strDate+"/0" + selectedMonth) : strDate+"/" + (selectedMonth);
			strDate += "/" + selectedYear;
			long date = Util.getDateValue(strDate);
			DailyReportForDateActivity.selectedDate = date;
			Intent intent = new Intent(getApplicationContext(),DailyReportForDateActivity.class);
			intent.putExtra("SelectedDate", date);
			startActivity(intent);
		}
	};


}
