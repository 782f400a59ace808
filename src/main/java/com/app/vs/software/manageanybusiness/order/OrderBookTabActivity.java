/*
 * Hosts the order book screen: a tab host with three fragment tabs (New, InProcess, Closed), a
 * back button that closes the screen, and an add button that opens NewOrderActivity. The add
 * button is hidden when the logged-in user lacks create permission on invoices. Tab titles are
 * restyled on every resume.
 */
package com.app.vs.software.manageanybusiness.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.utils.PaymentListForOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

public class OrderBookTabActivity extends FragmentActivity implements OnClickListener {
	private FragmentTabHost mTabHost;
	private static final String TAG="OrderBookTabActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_book_tab_screen);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to come before any addTab call; each tab's fragment is placed in the
		// realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		mTabHost.addTab(mTabHost.newTabSpec("New").setIndicator("New"), OrderInitiatedFragment.class, null);

		mTabHost.addTab(mTabHost.newTabSpec("InProcess").setIndicator("InProcess"),

		OrderInProcessFragment.class, null);

		mTabHost.addTab(mTabHost.newTabSpec("Closed").setIndicator("Closed"), 

		OrderCompletedFragment.class, null);

		// Resets the shared PaymentListForOrder instance, which is the same object
		// OrderCompletedFragment reads its list from.
		PaymentListForOrder.getInstance(getApplicationContext()).resetAllLists();
		
		((ImageButton)findViewById(R.id.imgBtnBack)).setOnClickListener(this);
		ImageButton imgBtnAdd=(ImageButton)findViewById(R.id.imgBtnAdd);
		imgBtnAdd.setOnClickListener(this);
		// GONE removes the button from the layout entirely, so it takes no space when the
		// permission check fails.
		if(!Util.hasUserPermission(Util.getLoggedInUser().getInvoice(),"create",false)){
			imgBtnAdd.setVisibility(View.GONE);
		}
		((TextView)findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.orderBook));
	}

	@Override
	public void onResume() {
		super.onResume();
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			// getDimension already returns pixels, so the size is applied with the pixel unit to
			// avoid scaling it a second time.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tabbarText));
			tv.setAllCaps(false);
			tv.setTextColor(getResources().getColor(R.color.tabbarText));
		}
	}

	@Override
	public void onClick(View v) {
		Util.hideSoftKeyboard(this);
		switch(v.getId()){
		
		case R.id.imgBtnBack:
			finish();
			break;
			
		case R.id.imgBtnAdd:
			startActivity(new Intent(getApplicationContext(), NewOrderActivity.class));
			break;
			
		}
		
	}
}
