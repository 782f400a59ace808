/*
 * Shows a customer account book for one chosen party. onCreate hosts a SalesAccountFragment in
 * fragmentContent, and tapping the party row or name opens CustomerListActivity for a result. When
 * that returns result code 1, the customer is read from CustomerListActivity.currentCustomer and
 * its id is stored in the static customerID. The PaymentListForSale for that id is then reset and
 * its balance is shown. OrderAccountFragment reads the static customerID, and onDestroy clears it
 * together with SalesAccountFragment's static payment selection.
 */
package com.app.vs.software.manageanybusiness.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;

public class CustomerAccountBookTabActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "CustomerAccountBookTabActivity";
	private FragmentTabHost mTabHost;
	private Customer customer;
	/**
	 * Shared per-customer sale payment list, replaced on each successful party selection.
	 */
	public static PaymentListForSale paymentListSale;
	/**
	 * Static so fragments can read the selected party id without a reference to this activity;
	 * null until a party is chosen and again after onDestroy.
	 */
	static String customerID;
	TextView tvSelectedParty, tvBalanceAmount;
	public final int REQUEST_CODE_SELECT_PARTY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to precede the
		// layout inflation.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.customer_ac_book_tab_screen);
		tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);

		tvBalanceAmount = (TextView) findViewById(R.id.tvTotalBalanceAmount);

		// set on click listener
		RelativeLayout rlSelectParty = (RelativeLayout) findViewById(R.id.rlSelectParty);
		rlSelectParty.setOnClickListener(this);
		tvSelectedParty.setOnClickListener(this);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getResources()
				.getString(R.string.customerAcBook));
		// In customer a/c book only sale list we maintain
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		SalesAccountFragment frag = new SalesAccountFragment();
		// Added on every onCreate; only the sales list is hosted here.
		ft.add(R.id.fragmentContent, frag);
		ft.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// customerID is cleared first, so it is reset even when the next line throws because
			// SalesAccountFragment has no current payment details; any such exception is caught
			// and ignored.
			customerID = null;
			SalesAccountFragment.currentPaymentDetails.paymentList.clear();
			SalesAccountFragment.currentPaymentDetails = null;
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.rlSelectParty:
		case R.id.tvSelectedParty:
			Util.hideSoftKeyboard(this);
			Intent iSelectParty = new Intent(getApplicationContext(),
					CustomerListActivity.class);
			// The list screen gets NeedResult set to true; the pick comes back through
			// onActivityResult under REQUEST_CODE_SELECT_PARTY.
			iSelectParty.putExtra("NeedResult", true);
			startActivityForResult(iSelectParty, REQUEST_CODE_SELECT_PARTY);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PARTY:
			// Only result code 1 counts as a selection; the chosen customer is taken from the
			// static CustomerListActivity.currentCustomer, not from the returned Intent.
			if (resultCode == 1) {
				// get the select customer
				customer = CustomerListActivity.currentCustomer;
				Log.d(TAG, "++++selected party=" + customer);
				tvSelectedParty.setText(customer.getCustomerName() + " ["
						+ customer.getId() + "]");
				customerID = customer.getId();

				// take an instance of payment List for sale class
				paymentListSale = PaymentListForSale.getInstance(
						getApplicationContext(), customerID);
				paymentListSale.resetAllLists(customerID);
				// balanceAmount is a static field on PaymentListForSale, read only after
				// resetAllLists has run for the new customerID.
				tvBalanceAmount.setText("" + Util.getRsString(PaymentListForSale.balanceAmount));
			} else {
				// Any other result shows a warning only if no party was ever picked; an earlier
				// selection stays in place.
				if (customer == null) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.errorMsgSelect)
									+ " "
									+ getResources().getString(R.string.party),
							Toast.LENGTH_LONG).show();
				}
			}
			break;

		default:
			break;
		}
	}
}
