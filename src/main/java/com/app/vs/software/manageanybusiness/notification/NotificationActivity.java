/*
 * Hosts three tabs for overdue, due and upcoming entries plus a header showing each list's size,
 * all drawn from one notification data set built by a preparer stored in the static field prepare,
 * which the tab fragments read directly. A category dialog swaps prepare between sale, purchase
 * and order preparers; after each swap, and on every resume, the activity rereads the counts and
 * asks the current tab fragment to refresh. The current fragment is found by its tab tag, with a
 * second lookup 50 ms later when the first returns null. The back button finishes the activity.
 */
package com.app.vs.software.manageanybusiness.notification;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.model.NotificationList;
import com.app.vs.software.manageanybusiness.utils.NotificationBaseFragment;
import com.app.vs.software.manageanybusiness.utils.PrepareNotificationBase;
import com.app.vs.software.manageanybusiness.utils.PrepareOrderNotification;
import com.app.vs.software.manageanybusiness.utils.PreparePurchaseNotification;
import com.app.vs.software.manageanybusiness.utils.PrepareSaleNotification;
import com.app.vs.software.manageanybusiness.utils.Util;

public class NotificationActivity extends FragmentActivity implements View.OnClickListener {
	private final static String TAG = "NotificationActivity";

	/**
	 * Loaded from the notification string array; its order must line up with the 0 sale, 1
	 * purchase, 2 order cases in the dialog handler and refreshData.
	 */
	public String[] categotyList;

	public final int REQUEST_CODE_SELECT_PARTY = 1;

	TextView tvTodayValue, tvTomorrowValue, tvYesterdayValue;
	TextView tvSelectedCategory;

	/**
	 * -1 means no category picked yet; refreshData then keeps whichever preparer is already in
	 * prepare.
	 */
	int selectedPosition = -1;

	NotificationList notification;

	/**
	 * Fragment of the current tab, refreshed after data changes; null until a lookup by tab tag
	 * succeeds.
	 */
	NotificationBaseFragment selectedFragment;

	/**
	 * Static so the tab fragments can read it without a reference to this activity; it must be set
	 * before any fragment resumes, which onCreate does.
	 */
	public static PrepareNotificationBase prepare;

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.notification_screen);

		categotyList = getResources().getStringArray(R.array.notification);

		// Sale is the starting category, matching the Sale label set further down.
		prepare = new PrepareSaleNotification(getApplicationContext());
		notification = prepare.notification;

		RelativeLayout rlCategory = (RelativeLayout) findViewById(R.id.rlSelectCategory);
		rlCategory.setOnClickListener(this);

		tvSelectedCategory = (TextView) findViewById(R.id.tvSelectedCategory);

		tvYesterdayValue = (TextView) findViewById(R.id.tvYesterdayValue);
		tvTodayValue = (TextView) findViewById(R.id.tvTodayValue);
		tvTomorrowValue = (TextView) findViewById(R.id.tvTomorrowValue);
		((RelativeLayout) findViewById(R.id.rlSelectCategory))
				.setOnClickListener(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// The tab ids tab1 to tab3 are also the fragment tags that findFragmentByTag searches for
		// below.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("Overdue"),
				OverdueYesterdayFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("Due"),
				DueTodayFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("tab3").setIndicator("Upcoming"),
				UpcomingTomorrowFragment.class, null);
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		btnBack.setOnClickListener(this);

		((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.notificationTitle));
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(final String tabId) {
				// The new tab's fragment may not be attached yet when this fires; if the lookup
				// returns null it is tried once more after 50 ms.
				selectedFragment = (NotificationBaseFragment) getSupportFragmentManager()
						.findFragmentByTag(tabId);
				Log.d(TAG, "++++onTabChanged(): " + tabId
						+ ", selectedFragment: "
						+ selectedFragment);
				if (selectedFragment == null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							selectedFragment = (NotificationBaseFragment) getSupportFragmentManager()
									.findFragmentByTag(tabId);
							Log.d(TAG, "++++onTabChanged() delay 50ms: "
									+ tabId + ", selectedFragment: "
									+ selectedFragment);
						}
					}, 50);
				}

			}
		});
		// selectedFragment is still null at this point, so the first tab's fragment is fetched
		// after 50 ms to give later refreshes a target.
		if (selectedFragment == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					selectedFragment = (NotificationBaseFragment) getSupportFragmentManager()
							.findFragmentByTag("tab1");
					Log.d(TAG, "++++onTabChanged() delay 50ms: tab1, selectedFragment: "
							+ selectedFragment);
				}
			}, 50);
		}

		tvSelectedCategory.setText("Sale");

		// Today, upcoming and overdue counts go to the today, tomorrow and yesterday labels
		// respectively.
		tvTodayValue.setText(notification.todayList.size() + "");
		tvTomorrowValue.setText(notification.upcomingList.size() + "");
		tvYesterdayValue.setText(notification.overdueList.size() + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Styles each tab's title view: pixel text size from the tabbarText dimension, no forced
		// capitals, and the tabbarText color.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			TextView tv2 = (TextView) mTabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimension(R.dimen.tabbarText));
			tv2.setAllCaps(false);
			tv2.setTextColor(getResources().getColor(R.color.tabbarText));
		}
		// Rebuilds the data on every resume, so returning to this screen shows current counts.
		refreshData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlSelectCategory:
			Util.hideSoftKeyboard(this);
			selectCategoryNotification();

			break;
		case R.id.imgBtnBack:
			finish();
			break;
		}

	}

	/**
	 * Shows a list dialog of categories; picking one replaces prepare, refreshes the open tab and
	 * updates the three counts.
	 */
	private void selectCategoryNotification() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);

		ListView lv = (ListView) dialog.findViewById(R.id.lvDialog);

		lv.setAdapter(new CustomDialogAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				selectedPosition = position;
				tvSelectedCategory
						.setText(categotyList[selectedPosition]);
				dialog.dismiss();
				// Positions other than 0 to 2 keep the current preparer.
				switch (position) {
				case 0:
					prepare = new PrepareSaleNotification(getApplicationContext());
					break;
				case 1:
					prepare = new PreparePurchaseNotification(getApplicationContext());
					break;
				case 2:
					prepare = new PrepareOrderNotification(getApplicationContext());
					break;
				}
				notification = prepare.notification;
				// With no fragment known yet, the first tab's fragment is looked up and refreshed
				// 50 ms later; otherwise the current tab refreshes at once, reading the new static
				// prepare.
				if (selectedFragment == null) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							selectedFragment = (NotificationBaseFragment) getSupportFragmentManager()
									.findFragmentByTag("tab1");
							Log.d(TAG, "++++onTabChanged() delay 50ms: tab1, selectedFragment: "
									+ selectedFragment);
							selectedFragment.refreshFragmentData();
						}
					}, 50);
				}else{
					selectedFragment.refreshFragmentData();
				}
				tvTodayValue.setText(notification.todayList.size() + "");
				tvTomorrowValue.setText(notification.upcomingList.size() + "");
				tvYesterdayValue.setText(notification.overdueList.size() + "");

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public class CustomDialogAdapter extends BaseAdapter {

		/**
		 * Taken when the adapter is built, so it holds the category array loaded in onCreate.
		 */
		String[] rowTitles = NotificationActivity.this.categotyList;
		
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

			// Inflates a fresh row on each call without reusing convertView; the dialog list is
			// only as long as the category array.
			View rowView = View.inflate(NotificationActivity.this,
					R.layout.custom_dialog_row, null);
			
			TextView tvTitle = ((TextView) rowView
					.findViewById(R.id.tvSaveCustomDialogRowTitle));
			tvTitle.setText(rowTitles[position]);
			// Keeps the title from taking focus so the list's item click still reaches
			// onItemClick.
			tvTitle.setFocusable(false);

			return rowView;
		}
	}

	/**
	 * A new preparer is made for the chosen category; with selectedPosition still -1 the existing
	 * prepare is kept and only the counts and the fragment are refreshed.
	 */
	private void refreshData() {
		switch (selectedPosition) {
		case 0:
			prepare = new PrepareSaleNotification(getApplicationContext());
			break;
		case 1:
			prepare = new PreparePurchaseNotification(getApplicationContext());
			break;
		case 2:
			prepare = new PrepareOrderNotification(getApplicationContext());
			break;
		}
		notification = prepare.notification;
		tvTodayValue.setText(notification.todayList.size() + "");
		tvTomorrowValue.setText(notification.upcomingList.size() + "");
		tvYesterdayValue.setText(notification.overdueList.size() + "");
		
		if (selectedFragment == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					selectedFragment = (NotificationBaseFragment) getSupportFragmentManager()
							.findFragmentByTag("tab1");
					Log.d(TAG, "++++onTabChanged() delay 50ms: tab1, selectedFragment: "
							+ selectedFragment);
					selectedFragment.refreshFragmentData();
				}
			}, 50);
		}else{
			selectedFragment.refreshFragmentData();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the party-selection request is handled: any result code other than
		// RESULT_FIRST_USER shows a long toast built from the select-error and party strings.
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PARTY:
			if(resultCode != FragmentActivity.RESULT_FIRST_USER)
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect) + " " + getResources().getString(R.string.party), Toast.LENGTH_LONG).show();
			
			break;
		
		}
	}

}
