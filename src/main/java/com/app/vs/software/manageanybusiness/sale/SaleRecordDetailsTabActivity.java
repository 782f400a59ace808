/*
 * Shows a recorded sale in two tabs, Payment and Sale, for the payment held in the static
 * currentPaymentDetails, which must be set before this activity starts. onCreate and onResume both
 * read that payment's sale without a null check. The options button offers three actions: printing
 * the GST invoice, which the print screen reads through the same static field; opening settings;
 * or editing the sale. The static isNeedToReload flag makes the next onResume recreate the visible
 * tab's fragment once.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.SettingsActivity;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;

public class SaleRecordDetailsTabActivity extends FragmentActivity implements View.OnClickListener{
	
	private FragmentTabHost mTabHost;
	TextView tvInvoiceFormat;
	
	/**
	 * Read and cleared in onResume; when true, the selected tab's fragment is rebuilt on the next
	 * resume.
	 */
	public static boolean isNeedToReload=false;
	
	/**
	 * Value passed to setResult when the back button closes the screen.
	 */
	public static int resultCode=7;
	
	private static final String TAG = "SaleRecordTabActivity";
	
	/**
	 * Shared with the print screen, which reads it when started with fromRecordDetails set to
	 * true.
	 */
	public static PaymentDetailsSale currentPaymentDetails;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Log.d(TAG, "++++currentPayment=>"+currentPaymentDetails);
		
		setContentView(R.layout.sale_record_details_tab_screen);
		
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(mTabHost.newTabSpec("Payment").setIndicator("Payment"),SaleRecordPaymentDetailsFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Sale").setIndicator("Sale"),SaleRecordDetailsFrgament.class, null);
        
        tvInvoiceFormat = (TextView)findViewById(R.id.tvInvoiceFormat);
		ImageButton btnBack = (ImageButton)findViewById(R.id.imgBtnBack);
		btnBack.setOnClickListener(this);
		
		Button btnMoreOptions = (Button)findViewById(R.id.btnMoreOption);
		btnMoreOptions.setOnClickListener(this);
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.salesRecord) + " ["+ SaleRecordDetailsTabActivity.currentPaymentDetails.getSale().getId()+"]");
	}
	
	private void selectOptions()
	{
		String invoiceDetailsOptions[] = getResources().getStringArray(R.array.invoiceDetailsOptions);
		CustomOptionsDialog optionsDialog = new CustomOptionsDialog(this, invoiceDetailsOptions,new OnCustomOptionSelectedListener() {

			@Override
			public void onOptionSelected(int position, String option) {

				if(position == 0){
					
					// Printing is blocked when the sale has more items than
					// Util.numOfRowsInInvoice; the dialog can only be dismissed by opening
					// settings or cancelling, because it is not cancelable.
					if(SaleRecordDetailsTabActivity.currentPaymentDetails.getSale().getListItems().size() > Util.numOfRowsInInvoice){
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(SaleRecordDetailsTabActivity.this);
						alertDialog.setCancelable(false);
						alertDialog.setTitle("Change Invoice Setting");
						alertDialog.setMessage("Current invoice format can print max "+Util.numOfRowsInInvoice+" items." +
								" But this invoice has "+SaleRecordDetailsTabActivity.currentPaymentDetails.getSale().getListItems().size()+" items." +
								" Please change invoice format from settings");
						alertDialog.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
							}
						});
						
						alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						alertDialog.create().show();
						return;
					}
					
					// The extra tells the print screen to take the sale from currentPaymentDetails
					// rather than from the new-sale screen.
					Intent intent = new Intent(getApplicationContext(),PrintGSTSaleInvoiceActivity.class);
					intent.putExtra("fromRecordDetails",true);
					startActivity(intent);
				
				}else if(position == 1){
					startActivity(new Intent(getApplicationContext(), SettingsActivity.class));  
				}else if(position == 2){
					// Editing opens only when the logged-in user's invoice permission allows
					// "update"; otherwise the choice does nothing.
					if(Util.hasUserPermission(Util.getLoggedInUser().getInvoice(), "update")){
						startActivity(new Intent(getApplicationContext(), UpdateNewSaleActivity.class));
					}
				}
			
			}
		});

		optionsDialog.showCustomOptionsDialog();
	
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Refreshed on every resume, so returning from settings shows the invoice format currently
		// chosen.
		tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), currentPaymentDetails.getSale().isGST()));
		
		// Tab title styling is reapplied to every tab each time the screen resumes.
		for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) 
	    {
	    
	        TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.tabbarText));
	        
	        tv.setAllCaps(false);
	        
	        tv.setTextColor(getResources().getColor(R.color.tabbarText));
	    }
		
		if(isNeedToReload){
			reloadCurrentFragment();
			isNeedToReload=false;
		}
	}
	
	// Switch away from the current tab and back so its fragment is recreated
	private void reloadCurrentFragment(){
		int selectedTab=mTabHost.getCurrentTab();
		if(selectedTab == 0){
			// With two tabs, the other tab is always 1 when tab 0 is selected and 0 otherwise, so
			// switching back to selectedTab rebuilds its fragment.
			mTabHost.setCurrentTab(1);
		}else{
			mTabHost.setCurrentTab(0);
		}
		mTabHost.setCurrentTab(selectedTab);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnMoreOption:
			selectOptions();
			break;
		case R.id.imgBtnBack:
			// Returns resultCode (7) to the caller before closing.
			setResult(resultCode);
			finish();
			break;
		default:
			break;
		}

	}
	
}
