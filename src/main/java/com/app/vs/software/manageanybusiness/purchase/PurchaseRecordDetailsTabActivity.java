/*
 * Shows one purchase record as a two-tab screen, Payment and Purchase, each tab backed by its own
 * fragment class placed in R.id.realtabcontent, with a back button that closes the screen.
 * onCreate builds the tabs, and onResume restyles their titles each time the screen comes forward.
 */
package com.app.vs.software.manageanybusiness.purchase;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;

public class PurchaseRecordDetailsTabActivity extends FragmentActivity implements OnClickListener{

	private FragmentTabHost mTabHost;
	private final static String TAG="PurchaseRecordDetailsTabActivity";
	/**
	 * Static so that a record chosen on another screen can be read here without an intent extra;
	 * in this class it is only logged.
	 */
	public static PaymentDetails currentPaymentDetails=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG,"++++currentPayment=>"+currentPaymentDetails);
		setContentView(R.layout.purchase_record_details_tab_screen);
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // setup must come before any addTab, since it binds the host to this activity's fragment
        // manager and to the container that each tab's fragment is placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(mTabHost.newTabSpec("Payment").setIndicator("Payment"),
        		PurchaseRecordPaymentDetailsFragment.class, null);
       
        mTabHost.addTab(mTabHost.newTabSpec("Purchase").setIndicator("Purchase"),
        		PurchaseRecordDetailsFrgament.class, null);
		
		((ImageButton)findViewById(R.id.imgBtnBack)).setOnClickListener(this);
	}
	
	
	@Override
    public void onResume() 
	{
        super.onResume();
        // Style the title of every tab
        for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++)  
        {
        	
            TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            // getDimension already returns pixels for the current density, so the size is set in
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tabbarText));
            tv.setAllCaps(false);
            tv.setTextColor(getResources().getColor(R.color.tabbarText));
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
}
