/*
 * Displays one payment record and its order in two tabs, with a header badge for the order status
 * and a more-options menu. The static currentPaymentDetails must be set before launch. onCreate
 * takes its order into the static newOrder, and the static updateOrderStatus writes the status
 * into that order and redraws the shared static badge. Other code can therefore change the badge
 * after onCreate has run. The menu opens an invoice screen, or asks for confirmation and then
 * cancels or deletes the order through MyDataSource. Cancelling saves the order with status
 * "Canceled". Deleting removes the payment record, the order and each of its items, then closes
 * the screen.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

/**
 * OrderRecordDetailsTabActivity is a screen it display details of Record(PaymentDetailsOrder)  
 */

public class OrderRecordDetailsTabActivity extends FragmentActivity implements OnClickListener
{
	
	private static final String TAG = "OrderRecordDetailsTabActivity";
	static NewOrder newOrder;

	/**
	 * Must be assigned by the caller before this activity starts; onCreate reads its order without
	 * a null check.
	 */
	public static PaymentDetailsOrder currentPaymentDetails; 
	private FragmentTabHost mTabHost;
	/**
	 * Static so updateOrderStatus can reach it without an activity instance; it holds the view set
	 * by the latest onCreate.
	 */
	static TextView tvStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.d(TAG, "++++currentPayment=>"+currentPaymentDetails);
		setContentView(R.layout.order_record_details_tab_screen);
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// The tab host needs this setup with the fragment manager and content container before any
		// tab is added.
		mTabHost.setup(OrderRecordDetailsTabActivity.this, getSupportFragmentManager(),R.id.realtabcontent);
		// Tabs are added in this order, so the payment tab is first and selected initially.
		mTabHost.addTab(mTabHost.newTabSpec("PaymentEntity").setIndicator("PaymentEntity"),OrderRecordPaymentDetailsFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("Order").setIndicator("Order"), OrderRecordDetailsFrgament.class, null);
		
		((ImageButton)findViewById(R.id.imgBtnBack)).setOnClickListener(this);
		TextView tvTitle = ((TextView)findViewById(R.id.tvTitle));
		tvTitle.setText(getResources().getString(R.string.orderRecord));
		
		((ImageButton)findViewById(R.id.imgBtnMoreAction)).setOnClickListener(this);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		
		currentPaymentDetails = currentPaymentDetails;
		newOrder = currentPaymentDetails.getOrder();
		Log.d(TAG, "+++++order="+newOrder);
		// Draws the badge for the stored status when the screen opens.
		updateOrderStatus(newOrder.getOrderStatus());
		
	}
	
	/**
	 * Requires onCreate to have run, since newOrder and tvStatus are set there, and a non-empty
	 * status, because charAt(0) fails on an empty string.
	 */
	public static void updateOrderStatus(String status)
	{
		newOrder.setOrderStatus(status);
		// The badge shows only the first letter, e.g. "Ready" becomes "R" with the ready
		// background; a status matching none of the names keeps whatever background was there.
		tvStatus.setText(newOrder.getOrderStatus().charAt(0)+"");
		if(newOrder.getOrderStatus().equalsIgnoreCase("New"))
		{
			tvStatus.setBackgroundResource(R.drawable.circle_new_bg);
			
		}
		else if(newOrder.getOrderStatus().equalsIgnoreCase("Allotment"))
		{
			tvStatus.setBackgroundResource(R.drawable.circle_allotment_bg);

		}
		else if(newOrder.getOrderStatus().equalsIgnoreCase("Ready"))
		{
			tvStatus.setBackgroundResource(R.drawable.circle_ready_bg);

		}
		else if(newOrder.getOrderStatus().equalsIgnoreCase("Deliverd"))
		{
			tvStatus.setBackgroundResource(R.drawable.circle_delivered_bg);

		}
		else if(newOrder.getOrderStatus().equalsIgnoreCase("Canceled"))
		{
			tvStatus.setBackgroundResource(R.drawable.circle_canceled_bg);

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		OrderRecordDetailsFrgament frgament = OrderRecordDetailsFrgament.frgament;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Restyles every tab title on each resume, with no capitals and the app's tab text colour.
		for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) 
		{
			TextView tv = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			// getDimension returns pixels, so the size is applied in pixel units to avoid scaling
			// it twice.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tabbarText));
			tv.setAllCaps(false);
			tv.setTextColor(getResources().getColor(R.color.tabbarText));
		}
	}

	@Override
	public void onClick(View v)
	{
		// The keyboard is hidden before either button acts.
		Util.hideSoftKeyboard(OrderRecordDetailsTabActivity.this);
		switch (v.getId()) 
		{
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.imgBtnMoreAction:
			selectMoreOptions();
			break;
		
		default:
			break;
		}
		
	}
	
	private void selectMoreOptions() 
	{
		final Dialog dialog = new Dialog(OrderRecordDetailsTabActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);

		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);

		CustomDialogMoreOptionsAdapter adapter = new CustomDialogMoreOptionsAdapter();
		lvDialog.setAdapter(adapter);
		lvDialog.setOnItemClickListener(new OnItemClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// Positions follow the order of CustomDialogMoreOptionsAdapter's array: 0 invoice,
				// 1 cancel, and anything else, which here is only 2, delete.
				if (position == 0)
				{
					//Generate Invoice
					
					Intent printInvoiceIntent = new Intent(getApplicationContext(),PrintOrderInvoiceActivity.class);
					// Tells the invoice screen it was opened from record details.
					printInvoiceIntent.putExtra("fromRecordDetails", true);
					startActivity(printInvoiceIntent);
					
					
				} 
				else if (position == 1)
				{
					//order cancel
					cancelConfirmationDialog();
					
					
				} else 
				{
					//Delete Order
					deleteConfirmationDialog();
				}
				// Only the menu dialog is closed here; the confirmation dialogs opened above are
				// separate Dialog objects and stay visible.
				dialog.dismiss();
			}
		});
		dialog.show();
	
	}
	
	
	
	public class CustomDialogMoreOptionsAdapter extends BaseAdapter
	{
		/**
		 * The index of each title is the position the menu's click handler branches on.
		 */
		String[] array = {"Generate Invoice", "Order Cancel","Order Delete"};

		@Override
		public int getCount() {
			return array.length;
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
			View view = View.inflate(OrderRecordDetailsTabActivity.this,
					R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(array[position]);
			tvRowTitle.setFocusable(false);
			return view;
		}
	}

	private void cancelConfirmationDialog()
	{
		final Dialog dialog = new Dialog(OrderRecordDetailsTabActivity.this);
		dialog.setContentView(R.layout.delete_confirmation_dialog);
		dialog.setTitle("Cancel Order");

		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
		tvText.setText(getResources().getString(R.string.orderCancelConfirmationText));
		tvNote.setText(getResources().getString(R.string.orderCancelNote));
		Button mBtnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button mBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		mBtnOk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{

				// The data source is opened and closed within this click, so no connection
				// outlives it.
				MyDataSource dataSource = new MyDataSource(OrderRecordDetailsTabActivity.this);
				dataSource.open();
				// The status is set on newOrder first, so the row written by updateNewOrder
				// carries "Canceled" and the badge shows "C" at the same time.
				updateOrderStatus("Canceled");
				// n holds the value returned by updateNewOrder and is only logged.
				int n = dataSource.updateNewOrder(newOrder);

				Log.d(TAG, "++n="+n+"+++canceled order="+newOrder);
				dataSource.close();
				
				// The screen stays open after cancelling, with the badge already updated.
				Toast.makeText(getApplicationContext(), "Order Canceled successfully", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				
				
			}
		});
		mBtnCancel.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void deleteConfirmationDialog()
	{
		final Dialog dialog = new Dialog(OrderRecordDetailsTabActivity.this);
		dialog.setContentView(R.layout.delete_confirmation_dialog);
		dialog.setTitle("Delete Order");

		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
		tvText.setText(getResources().getString(R.string.orderDeleteConfirmationText));
		tvNote.setText(getResources().getString(R.string.orderDeleteNote));
		Button mBtnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button mBtnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		
		mBtnOk.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{

				MyDataSource dataSource = new MyDataSource(OrderRecordDetailsTabActivity.this);
				dataSource.open();
				// The payment record goes first, then the order, then its items one by one by each
				// item's ID.
				dataSource.deletePaymentDetailsOrder(currentPaymentDetails);
				dataSource.deleteNewOrder(newOrder);
				// An order with a null item list skips the item deletions; an empty list makes the
				// loop run zero times.
				if(newOrder.getListItems()!=null)
				for (int i = 0; i < newOrder.getListItems().size(); i++)
				{
					dataSource.deleteItemOrderByID(newOrder.getListItems().get(i));
				
				}
				
				dataSource.close();	
				
				Toast.makeText(getApplicationContext(), "Order Deleted successfully", Toast.LENGTH_LONG).show();
				dialog.dismiss();
				// The activity closes because the record it shows no longer exists.
				finish();
				
			}
		});
		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

		
	}
	

}
