/*
 * Shows one stored order with its items and lets the user move checked items through the statuses
 * New, Allotment, Ready and Delivered. onCreateView takes the order from
 * OrderRecordDetailsTabActivity.currentPaymentDetails, loads its ItemOrder records into the static
 * listItems, and builds rows whose checkboxes write into isCheckedArray, which is indexed in step
 * with listItems. Action buttons run validateForStatusUpdate and then a confirmation dialog. The
 * change is then applied either directly through updateStatus, or after another activity returns
 * through onActivityResult or through the static isPurchaseSuccessed flag that onResume reads.
 * updateStatus and updateOrderStatus are static and reach the live screen through the static
 * frgament field, so they depend on onCreateView having run. onResume recomputes the totals and
 * writes the order and its payment details back to the database.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The fragment is its own click listener, so the Ready and Deliver buttons, the two date image
 * buttons and the party row share onClick, which dispatches on the view id.
 */
public class OrderRecordDetailsFrgamentNew extends Fragment implements
		View.OnClickListener {

	Activity activity;
	
	/**
	 * Set in onActivityResult from PartyListActivity.currentParty, and only when the allotment
	 * went to a party; the other choice leaves its previous value. It is static, so the value
	 * outlives this instance.
	 */
	public static String partyOrKarigharID;

	private static final String TAG = "OrderRecordDetailsFrgament";

	View rootView;
	/**
	 * Remembers which radio button was chosen in the allotment dialog, so that onActivityResult
	 * can decide whether to take a party id and which error text to show.
	 */
	private boolean isAssignedToParty;

	/**
	 * Static so that updateStatus and updateOrderStatus can reach it; onCreateView replaces it
	 * each time the view is built.
	 */
	static NewOrder newOrder;
	/**
	 * Row i of the list, isCheckedArray[i] and index i of newOrder.getListItems() are all treated
	 * as the same item by the loops below, so their sizes must match.
	 */
	static ArrayList<ItemOrder> listItems = new ArrayList<ItemOrder>();
 /**
  * Set outside this class once the purchase screen succeeds; onResume consumes it by marking the
  * checked items Ready and then clears it, so that update runs once.
  */
 public static boolean isPurchaseSuccessed=false;
 /**
  * Holds the row chosen in the options dialog; onActivityResult uses it to save the edited item
  * back to the database.
  */
 public static int itemUpdatePosition=0;
	ListView lvItemList;
	MyAdapterItemList adapterItems;

	/**
	 * These codes tell the results apart in onActivityResult, where the party and karighar results
	 * share one branch.
	 */
	public final int REQUEST_CODE_SELECT_PARTY = 1;
	public final int REQUEST_CODE_SELECT_KARIGHAR = 2;
	public final int REQUEST_CODE_SELECT_ITEM = 3;
    public final int REQUEST_CODE_UPDATE_ITEM = 4;

	TextView tvSelectedParty, tvTotalAmount, tvVAT, tvNetAmount,
			tvReceivableAmount;
	EditText etBillDate, etDueDate, etBillNumber;
	CheckBox cbSelectAll, cbVAT;
	TextView tvVATLabel;
	ItemOrder addedItem;
	boolean isBillDate = false;
	/**
	 * Points at the most recently created instance; the static status methods act through it.
	 */
	public static OrderRecordDetailsFrgamentNew frgament;

	/**
	 * Fixed VAT percentage.
	 */
	double  vatPrec = 12;
	Customer party;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.order_record_detail_fragment,
				container, false);

		activity = getActivity();
		frgament = this;
		 // The order comes from the tab activity's current payment details, so that object must be
		 // set before this fragment is created.
		 newOrder=OrderRecordDetailsTabActivity.currentPaymentDetails.getOrder();
		Log.d(TAG, "+++++purchase="+newOrder);
		MyDataSource dataSource=new MyDataSource(activity);
		// The rows are built from the item ids stored on the order, and row positions follow the
		// list returned here.
		listItems=(ArrayList<ItemOrder>) dataSource.getItemOrderListByIds(newOrder.getListItems());
		dataSource.open();
		dataSource.close();
		
		lvItemList = (ListView) rootView.findViewById(R.id.lvItems);

		Button btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		Button btnReady = (Button) rootView.findViewById(R.id.btnSaveNew);
		Button btnDeliver = (Button) rootView.findViewById(R.id.btnDone);
		// The allotment button is hidden here and gets no listener, so this screen offers only the
		// Ready and Deliver actions.
		btnCancel.setVisibility(View.INVISIBLE);
		btnReady.setOnClickListener(this);
		btnDeliver.setOnClickListener(this);
		// "Deliverd" is the value updateOrderStatus stores once every item is delivered; such an
		// order shows no action buttons.
		if (newOrder
				.getOrderStatus().equalsIgnoreCase("Deliverd")) {
			btnCancel.setVisibility(View.INVISIBLE);
			btnReady.setVisibility(View.INVISIBLE);
			btnDeliver.setVisibility(View.INVISIBLE);
		}

		ImageButton imgbtn = (ImageButton) rootView
				.findViewById(R.id.imgBtnBillDate);
		imgbtn.setOnClickListener(this);
		imgbtn = (ImageButton) rootView.findViewById(R.id.imgBtnDueDate);
		imgbtn.setOnClickListener(this);

		RelativeLayout rl = (RelativeLayout) rootView
				.findViewById(R.id.rlSelectParty);
		rl.setOnClickListener(this);

		etBillDate = (EditText) rootView.findViewById(R.id.etBillDate);
		etDueDate = (EditText) rootView.findViewById(R.id.etDueDate);
		etBillNumber = (EditText) rootView.findViewById(R.id.etBillNumber);
		tvSelectedParty = (TextView) rootView
				.findViewById(R.id.tvSelectedParty);
		tvNetAmount = (TextView) rootView.findViewById(R.id.tvNetAmount);
		tvVAT = (TextView) rootView.findViewById(R.id.tvVATValue);
		tvTotalAmount = (TextView) rootView
				.findViewById(R.id.tvTotalAmountValue);
		
		tvVATLabel = (TextView) rootView.findViewById(R.id.tvVATLabel);
		tvReceivableAmount = (TextView) rootView.findViewById(R.id.tvReceivableAmountValue);
		
		// The label shows the order's stored VAT percentage, not the vatPrec field.
		tvVATLabel.setText("VAT (" + Util.getRsString(newOrder.getVatPerc()) + "%)");

		cbVAT = (CheckBox) rootView.findViewById(R.id.cbVATApplicable);
		// The bill number and the VAT checkbox are display-only; the checkbox state is derived in
		// initialize, and setTotal reads it.
		etBillNumber.setFocusable(false);

		cbVAT.setFocusable(false);
		cbVAT.setClickable(false);

		// Taps on a whole row do nothing; the text fields inside each row carry their own
		// listeners, set in getView, that open rowOptions.
		lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				return;
			}
		});

		lvItemList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int pos, long id) {
						
						return false;
					}

				});

		// Fills the fields from the stored order values; onResume later replaces the amounts with
		// the ones setTotal recomputes.
		initialize();
		cbSelectAll = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		// Select-all sets the flag of every row that is not Delivered, so delivered rows keep
		// their flags. The array is allocated just below, and this listener runs only on a later
		// user change.
		cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				for (int i = 0; i < isCheckedArray.length; i++) {
					if (listItems
							.get(i).getStatus().equalsIgnoreCase("Delivered")) {
						continue;
					}
					isCheckedArray[i] = isChecked;
				}

				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
			}
		});
		// A fresh array starts all false, so no row is selected when the screen opens.
		isCheckedArray=new boolean[listItems.size()];
		// Disables select-all for each leading Delivered row and stops at the first row with
		// another status. If every row is Delivered it ends disabled; if row 0 is not Delivered it
		// stays enabled.
		for (int i = 0; i <  listItems.size(); i++) {
			Log.d(TAG, i + "+++++listItems.get(i)" + listItems.get(i));
			if (listItems.get(i).getStatus() != null
					&& listItems.get(i)
							.getStatus().equalsIgnoreCase("Delivered")) {
				cbSelectAll.setClickable(false);
				cbSelectAll.setFocusable(false);
			} else {
				break;
			}
		}
		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);


		return rootView;
	}

	/**
	 * Copies the stored order into the fields, without recomputing anything.
	 */
	private void initialize() {
		
		etBillDate.setText(Util.getDateString(newOrder.getBillDate()));
		etDueDate.setText(Util.getDateString(newOrder.getDueDate()));
		
		etBillNumber.setText(newOrder.getId());
		tvNetAmount.setText(Util.getRsString(newOrder.getTotalNetAmount()));
		tvSelectedParty.setText(OrderRecordDetailsTabActivity.currentPaymentDetails.getSellerShopName());
		tvTotalAmount.setText(Util.getRsString(newOrder.getTotalAmount()));
		tvVAT.setText(Util.getRsString(newOrder.getVatAmount()));
		tvReceivableAmount.setText(Util.getRsString(newOrder.getReceivableAmount()));
		
		// The VAT box counts as checked when the stored VAT is at least 0.01; for example, 0.004
		// shows it unchecked, and setTotal then adds no VAT.
		if(newOrder.getVatAmount()<0.01){
			cbVAT.setChecked(false);
		}else{
			cbVAT.setChecked(true);
		}
		
		
		
	}

	/**
	 * A pending purchase is applied first, so that the status changes are in listItems before the
	 * totals are recomputed and the order is saved.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Util.hideSoftKeyboard(activity);
		if(isPurchaseSuccessed){
			updateStatus("Ready");
			isPurchaseSuccessed=false;
		}
		setTotal();
		MyDataSource dataSource=new MyDataSource(activity);
		dataSource.open();
		 dataSource.updateNewOrder(newOrder);
		 PaymentDetailsOrder paymentDetailsOrder = OrderRecordDetailsTabActivity.currentPaymentDetails;
		 // The payment total follows the order's receivable amount, which setTotal displays but
		 // does not change.
		 paymentDetailsOrder.setTotalAmount(newOrder.getReceivableAmount());
		 dataSource.updatePaymentDetailsOrder(paymentDetailsOrder);
		 dataSource.close();
	}

	/**
	 * Opens the per-row options dialog; the position handled in the switch matches
	 * CustomDialogAdapter.rowTitles: 0 edits, 1 shows purchase details, 2 and anything else just
	 * close.
	 */
	void rowOptions(final int position) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lv = (ListView) dialog.findViewById(R.id.lvDialog);
		lv.setAdapter(new CustomDialogAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {
				switch (which) {
				case 0:
					 // Stored before the edit screen is launched, so that the
					 // REQUEST_CODE_UPDATE_ITEM result knows which row to save.
					 itemUpdatePosition=position;
					Intent intent = new Intent(
							activity
									.getApplicationContext(),
							ItemOrderActivity.class);
					intent.putExtra("NeedResult", true);
					intent.putExtra("Updating", true);
					intent.putExtra("fromOrderDetails", true);
					startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
					dialog.dismiss();
					break;
					case 1:
						 itemUpdatePosition=position;
						 // An item with no order-or-purchase id counts as not yet purchased; only
						 // a non-empty id opens the purchase details screen.
						 if (listItems
									.get(position).getOrderOrPurchaseId() == null
									|| listItems
											.get(position)
											.getOrderOrPurchaseId()
											.length() < 1) {
								Toast.makeText(
										activity,
										"Yet item is not purchased.",
										Toast.LENGTH_LONG).show();
									} else {
										startActivity(new Intent(activity,ViewOrdertIemPurchaseActivity.class));
									}
								 
	
							dialog.dismiss();
					
						break;
				case 2:
					dialog.dismiss();

					break;

				default:
					dialog.dismiss();

					break;
				}
			}

		});

		
		dialog.show();
	}

	/**
	 * Unknown view ids fall through to the default branch and are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtnBack:
			Util.hideSoftKeyboard(activity);
			activity.finish();
			break;

		case R.id.btnSaveNew:
			Util.hideSoftKeyboard(activity);
			// The confirmation appears only when at least one item is checked and every checked
			// item is New.
			if(validateForStatusUpdate("Ready")){
				purchaseConfirmationDialog();
			}
			break;
		case R.id.btnDone:
			Util.hideSoftKeyboard(activity);
			// Delivery requires at least one checked item, and every checked item must be Ready.
			if(validateForStatusUpdate("Delivered")){
				deliverConfirmationDialog();
			}
			break;
		case R.id.btnCancel:
			if(validateForStatusUpdate("Allotment")){
				allotementConfirmationDialog();
			}
			break;
		case R.id.imgBtnBillDate:
			// The flag is set before the picker opens, because the shared datePickerListener reads
			// it when a date is picked.
			isBillDate = true;
			showDatePickerDialog(v);
			break;
		case R.id.imgBtnDueDate:
			isBillDate = false;
			showDatePickerDialog(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Reuses the delete confirmation layout. OK marks the checked rows Delivered at once, with no
	 * other screen involved.
	 */
	private void deliverConfirmationDialog() {
		
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.delete_confirmation_dialog);

		
		dialog.setTitle("Deliver Item");
		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
		tvText.setText(getResources().getString(R.string.orderDeliverConfirmationText));
		tvNote.setText(getResources().getString(R.string.orderDeliverNote));
		Log.d(TAG, "+++isCheckedArray="+isCheckedArray.toString());

		Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateStatus("Delivered");

				dialog.dismiss();
			}

		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * OK reads the radio choice: a party opens PartyListActivity for a result with
	 * REQUEST_CODE_SELECT_PARTY, and the other choice selects REQUEST_CODE_SELECT_KARIGHAR.
	 */
	private void allotementConfirmationDialog() {

		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.allotment_confirmation_dialog);

		dialog.setTitle("Item Allotment");

		RadioButton cbToKarighar = (RadioButton) dialog.findViewById(R.id.rdBtnKarighar);
		RadioButton cbToParty = (RadioButton) dialog.findViewById(R.id.rdBtnParty);
		Log.d(TAG, "+++isCheckedArray="+isCheckedArray.toString());
		Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		
		
		btnOK.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				int requestCode = 0;
				Intent intent = null;
				// The choice is saved in isAssignedToParty before launching, because
				// onActivityResult reads it later.
				if(cbToParty.isChecked()){
					isAssignedToParty=true;
					// For selecting Party
				  intent = new Intent(
							getActivity().getApplicationContext(),
							PartyListActivity.class);
					requestCode=REQUEST_CODE_SELECT_PARTY;
				}else{
					isAssignedToParty=false;
					
					// For selecting Karigar
					 requestCode=REQUEST_CODE_SELECT_KARIGHAR;
				}
				intent.putExtra("NeedResult", true);
				startActivityForResult(intent,
						requestCode);
				dialog.dismiss();
			}

		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}
/**
 * OK hands the checked items to NewOrderPurchaseActivity through its static fields rather than
 * intent extras. Since startActivity returns no result, success comes back through
 * isPurchaseSuccessed and onResume.
 */
private void purchaseConfirmationDialog() {

		
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.delete_confirmation_dialog);

		
		dialog.setTitle("Item Purchase");
			TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
			TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
			tvText.setText(getResources().getString(R.string.orderPurchaseConfirmationText));
			tvNote.setText(getResources().getString(R.string.orderPurchaseNote));

		Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		

		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Both static fields are replaced, so items from an earlier purchase do not carry
				// over.
				NewOrderPurchaseActivity.listItems=new ArrayList<ItemPurchase>();
				NewOrderPurchaseActivity.newPurchase=new NewPurchase();
				if(newOrder.getListItems()!=null){
					// Walks the order's id list with the same index into isCheckedArray and
					// listItems; each checked item is copied into an ItemPurchase tagged with this
					// order's id.
					for(int i=0;i<newOrder.getListItems().size();i++){
						
						if(isCheckedArray[i]){
							ItemPurchase item=new ItemPurchase(listItems.get(i));
							item.setOrderOrPurchaseId(newOrder.getId());
							NewOrderPurchaseActivity.listItems.add(item);
						}
						
					}
				}
				
				Intent intent = new Intent(activity,
						NewOrderPurchaseActivity.class);
				intent.putExtra("NeedResult", true);
				startActivity(intent);
				dialog.dismiss();
			}

		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		dialog.show();
	}
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// Called when a date is picked; fills the bill or due date field in dd/MM/yyyy.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// DatePicker months are zero-based, so one is added. Day 5 with month index 2 gives
			// "05/03/" followed by the year.
			selectedMonth = selectedMonth + 1;
			String date = "", month = "";
			if (selectedDay < 10) {
				date = "0" + selectedDay;
			} else {
				date = "" + selectedDay;
			}
			if (selectedMonth < 10) {
				month = "0" + selectedMonth + "/";
			} else {
				month = "" + selectedMonth + "/";
			}
			String year = "" + selectedYear;
			String selectedDate = new StringBuilder().append(date + "/")
					.append(month).append(year).toString();
			// Only the in-memory order changes here; the new date reaches the database the next
			// time newOrder is saved, for example in onResume.
			if (isBillDate) {
				etBillDate.setText(selectedDate);
				newOrder.setBillDate(Util.getDateValue(selectedDate));
			} else {
				etDueDate.setText(selectedDate);
				newOrder.setDueDate(Util.getDateValue(selectedDate));
			}

		}
	};

	/**
	 * The picker opens at today's date in the default time zone, not at the field's current value.
	 * It cannot be dismissed by cancelling, and any exception is printed and swallowed.
	 */
	public void showDatePickerDialog(View v) {

		try {
			final Calendar c = Calendar.getInstance(TimeZone.getDefault());
			int day = c.get(Calendar.DAY_OF_MONTH);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);

			DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
					datePickerListener, year, month, day);
			datePickerDialog.setCancelable(false);
			if (isBillDate) {
				datePickerDialog.setTitle(getResources().getString(R.string.selectBillDate));
			} else {
				datePickerDialog.setTitle(getResources().getString(R.string.selectDueDate));
			}

			datePickerDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the displayed fields; the receivable amount and the order object keep their
	 * values.
	 */
	private void reset() {
		tvSelectedParty.setText("");
		etBillDate.setText("");
		etDueDate.setText("");
		etBillNumber.setText("");

		tvNetAmount.setText("");
		tvTotalAmount.setText("");
		tvVAT.setText("");
	}

	/**
	 * Returns false with a message when there are no items; otherwise it records the item ids on
	 * the order, creates a new database order, then empties listItems.
	 */
	private boolean saveNewOrder() {

		if(listItems.size()<1){
			Toast.makeText(activity.getApplicationContext(), "Please add at least one item.", Toast.LENGTH_LONG).show();
		return false;
		}

		// Without braces only the add statement repeats; the database work below runs once, after
		// all the ids are appended.
		for (int i = 0; i < listItems.size(); i++)
		
			newOrder.getListItems().add(listItems.get(i).getItemId());
		
			MyDataSource datadource = new MyDataSource(activity);
			datadource.open();
			NewOrder savedOrder = datadource
					.createNewOrder(newOrder);
			datadource.close();
			Log.d(TAG, "New Order added successfully:" + savedOrder);

			listItems = new ArrayList<ItemOrder>();

			adapterItems.notifyDataSetChanged();
			
			return true;
		
	}

	

	/**
	 * One selection flag per row. updateStatus reallocates it all false after each change, and
	 * delivered rows are never set by their own row checkbox.
	 */
	boolean[] isCheckedArray;

	/**
	 * Reads the static listItems directly, so any change to that list shows after
	 * notifyDataSetChanged; resetItems does nothing more than notify.
	 */
	public class MyAdapterItemList extends BaseAdapter {

		public void resetItems() {
			notifyDataSetChanged();
		}

		public MyAdapterItemList() {

		}

		@Override
		public int getCount() {

			return listItems.size();

			
		}

		/**
		 * Returns the position rather than the ItemOrder; nothing here reads it.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// convertView is ignored and every row is inflated anew, so each row's listeners are
			// always bound to its current position.
			final View view = View.inflate(activity,
					R.layout.order_item_list_row, null);
			final TextView tvName = (TextView) view
					.findViewById(R.id.tvItemName);

			
			tvName.setText(listItems.get(position).getItemName());
			tvName.setClickable(false);
			TextView tvStatus = (TextView) view
					.findViewById(R.id.tvStatus);
			
			// Only the first letter of the status is shown; for example, "Ready" gives "R", with
			// the colour telling the statuses apart.
			tvStatus.setText(listItems.get(position)
					.getStatus().charAt(0) +"");
			// A Canceled order paints every row with the canceled colour whatever the item status
			// is; a status outside the four below keeps the layout's default background.
			if(newOrder
					.getOrderStatus().equalsIgnoreCase("Canceled")){
				tvStatus.setBackgroundResource(R.drawable.circle_canceled_bg_row);
			}else{
				
				if(listItems.get(position)
						.getStatus().equalsIgnoreCase("Allotment")){
					
					tvStatus.setBackgroundResource(R.drawable.circle_allotment_bg_row);
				}else if(listItems.get(position)
						.getStatus().equalsIgnoreCase("Ready")){
					tvStatus.setBackgroundResource(R.drawable.circle_ready_bg_row);
				}else if(listItems.get(position)
						.getStatus().equalsIgnoreCase("Delivered")){
					tvStatus.setBackgroundResource(R.drawable.circle_delivered_bg_row);
				}else if(listItems.get(position)
						.getStatus().equalsIgnoreCase("New")){
					tvStatus.setBackgroundResource(R.drawable.circle_new_bg_row);
				}
			}
			  
			tvStatus.setClickable(false);
			TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
			tvQty.setText(Util.getQtyString(listItems.get(position).getQty()));
			tvQty.setClickable(false);

			
			TextView tvRate = (TextView) view.findViewById(R.id.tvRate);
			tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
			
			tvRate.setClickable(false);
			TextView tvNetAmount = (TextView) view
					.findViewById(R.id.tvNetAmount);
			tvNetAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
			tvNetAmount.setClickable(true);

			
			
			// A tap on the name, quantity, rate or amount opens the options dialog for this row.
			View.OnClickListener listener=new View.OnClickListener() {
				int rowNumber = position;
				@Override
				public void onClick(View v) {
					rowOptions(rowNumber);
				}
			
			};
			tvName.setOnClickListener(listener);
			tvQty.setOnClickListener(listener);
			tvRate.setOnClickListener(listener);
			tvNetAmount.setOnClickListener(listener);

			
			CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
			// A row whose status matches "Delivered" exactly gets a highlight and an inert
			// checkbox; any other row shows and writes its isCheckedArray flag.
			if(listItems.get(position)
					.getStatus()!=null&&listItems.get(position)
					.getStatus().equals("Delivered")){
				view.findViewById(R.id.rlMain).setBackgroundColor(getResources().getColor(R.color.deliveredItemBg));
				cbSelect.setFocusable(false);
				cbSelect.setClickable(false);
				
			}else{
			// The box is checked before the listener is attached, so restoring the state does not
			// write back into the array.
			cbSelect.setChecked(isCheckedArray[position]);
			
			cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				int rowNumber = position;
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					isCheckedArray[rowNumber] = isChecked;
					
					System.out.println("isCheckedArray :" + rowNumber + "  "
							+ isCheckedArray[rowNumber]);

				}

			
			});
			}

			return view;
		}

	}

	/**
	 * Supplies the three option rows for rowOptions, whose switch cases follow these positions.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rowTitles = { "Edit & View", "Item Purchase Details","Cancel" };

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v = View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView tv = (TextView) v
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tv.setText(rowTitles[position]);
			tv.setFocusable(false);
			return v;
		}

	}

	/**
	 * All totals are zeroed first so repeated calls do not accumulate. VAT stays 0 unless the VAT
	 * box is checked; then it is each VAT item's VAT and additional tax. The receivable amount
	 * is displayed but not recalculated here.
	 */
	void setTotal() {

				
				newOrder.setTotalAmount((double) 0);
				newOrder.setTotalGrWeight((double) 0);
				newOrder.setTotalNetAmount((double) 0);
				newOrder.setTotalQty((double) 0);
				newOrder.setVatAmount((double) 0);


				// Two items with quantities 2 and 3 and amounts 100 and 150 give a total quantity
				// of 5 and a net amount of 250. The gross weight stays zero, because nothing here
				// adds to it.
				for (int i = 0; i < listItems.size(); i++) {

					newOrder
							.setTotalQty(newOrder.getTotalQty()
									+ listItems.get(i).getQty());

					
					newOrder
							.setTotalNetAmount(newOrder.getTotalNetAmount()
									+ listItems.get(i).getAmount());
				
				}
				if (cbVAT.isChecked()) {
					
					for (int i = 0; i < listItems.size(); i++) {
						// Items flagged as GST add nothing. One non-GST item with VAT 12 and
						// additional tax 1.5 adds 13.5.
						if (!listItems.get(i).isGST())
							newOrder.setVatAmount(newOrder.getVatAmount() + listItems.get(i).getVatAmount()
									+ listItems.get(i).getAdditionalTaxAmount());
					}
				}
				// Continuing the example, the total amount is 250 + 13.5 = 263.5.
				newOrder.setTotalAmount(newOrder.getTotalNetAmount()+newOrder.getVatAmount());


				tvNetAmount.setText(Util.getRsString(newOrder.getTotalNetAmount()));
				tvTotalAmount.setText(Util.getRsString(newOrder.getTotalAmount()));
				tvVAT.setText(Util.getRsString(newOrder.getVatAmount()));
				tvReceivableAmount.setText(Util.getRsString(newOrder.getReceivableAmount()));
			
	}

	/**
	 * Both selection results share one branch; a result code of 1 means a selection was made.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

			// Check for the request code, we might be usign multiple startActivityForReslt

			switch (requestCode) {
			case (REQUEST_CODE_SELECT_PARTY):
			case (REQUEST_CODE_SELECT_KARIGHAR):
				
				if (resultCode == 1) {
					
					
					// The party id is taken only for a party allotment; after that, updateStatus
					// marks the checked rows as Allotment.
					if(frgament.isAssignedToParty){
						partyOrKarigharID=PartyListActivity.currentParty.getId();
					}
					updateStatus("Allotment");
				} else {
				
					if(frgament.isAssignedToParty){
						Toast.makeText(
								frgament.activity
										.getApplicationContext(),
								frgament.getResources().getString(R.string.errorMsgSelect) + " "
										+frgament
										.getResources().getString(R.string.party), Toast.LENGTH_LONG)
								.show();
					}else{
						Toast.makeText(
								frgament.activity
										.getApplicationContext(),
								frgament.getResources().getString(R.string.errorMsgSelect) + " "
										+frgament
										.getResources().getString(R.string.karighar), Toast.LENGTH_LONG)
								.show();
					}
				}

				break;
			
			// Result 1 refreshes the rows, recomputes the totals and saves both the order and the
			// edited row at itemUpdatePosition.
			case (REQUEST_CODE_UPDATE_ITEM):
				
				 if (resultCode == 1) {
					 adapterItems.resetItems();
						adapterItems.notifyDataSetChanged();
						setTotal();
						MyDataSource datadource = new MyDataSource(activity);
						datadource.open();
						datadource.updateNewOrder(newOrder);
						 datadource.updateItemOrder(listItems.get(itemUpdatePosition));
						datadource.close();


				 }else{

					 // Any other result with an empty list shows a message and stops; otherwise
					 // the rows and totals are refreshed without saving.
					 if (listItems.size() < 1) {
						 Toast.makeText(activity.getApplicationContext(),
								 "Please add at least one item", Toast.LENGTH_LONG)
								 .show();
						 return;
					 }
					 adapterItems.resetItems();
						adapterItems.notifyDataSetChanged();
						setTotal();
				 }
				break;
			}
	}

	/**
	 * Checks that at least one item is selected and that every selected item
	 * may move to the given status.
	 * 
	 * @param statusToUpdate
	 * @return
	 */
	boolean validateForStatusUpdate(String statusToUpdate) {
		Log.d(TAG, "+++++validateForStatusUpdate");
		// Loops over the order's id count. A checked item already in the target status fails;
		// Ready also needs every checked item to be New, and Delivered needs it to be Ready. For
		// example, checked items [New, Ready] for Ready fail on the second item.
		int selectedCount=0;
		if(newOrder.getListItems()!=null){
			for (int i = 0; i < newOrder.getListItems().size(); i++) {
				Log.d(TAG, i+"+++isCheckedArray[i]=" + isCheckedArray[i]+"+++listItems.get(i)="+listItems.get(i));
				if (isCheckedArray[i]) {
					selectedCount++;
					if(listItems.get(i).getStatus().equalsIgnoreCase(statusToUpdate)){Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.someItemsAlreayInState)+ statusToUpdate, Toast.LENGTH_LONG).show();Log.d(TAG, "+++++validateForStatusUpdate someItemsAlreayInState");
					return false;}
					else if(((statusToUpdate.equalsIgnoreCase("Ready")&& (!listItems.get(i).getStatus().equalsIgnoreCase("New")))) ||
							(statusToUpdate.equalsIgnoreCase("Delivered")&& (!listItems.get(i).getStatus().equalsIgnoreCase("Ready")))){
						Log.d(TAG, "+++++validateForStatusUpdate someItemsAlreayInState");
						Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.someItemsNotEligibleFor)+ statusToUpdate, Toast.LENGTH_LONG).show();return false;}
				}
			}
    	}
		
		// Passes only when at least one item is checked; zero checked items are rejected even
		// though no item failed.
		if(selectedCount<1){
	    	Toast.makeText(activity.getApplicationContext(), getResources().getString(R.string.selectAtLeastOneItem), Toast.LENGTH_LONG).show();
				return false;
	    }
		return true;
	}

	/**
	 * Applies newStatus to every checked row of the live screen. Allotment and Delivered save the
	 * changed item. For Ready the row is replaced by the record read back from the database, so it
	 * shows what is stored rather than the value set just above.
	 */
	public static void updateStatus(String newStatus) {
		MyDataSource dataSource = new MyDataSource(frgament.activity);
		dataSource.open();
		if (frgament.newOrder
				.getListItems() != null) {
			for (int i = 0; i < frgament.newOrder.getListItems().size(); i++) {
				Log.d(TAG, i+"+++isCheckedArray[i]=" + frgament.isCheckedArray[i]+"+++listItems.get(i)="+frgament.listItems.get(i));
				if (frgament.isCheckedArray[i]) {
					frgament.listItems.get(i).setStatusDate(Util.getTodayDateValue());
					frgament.listItems.get(i).setStatus(newStatus);
					if(newStatus.equalsIgnoreCase("Allotment")){
						Toast.makeText(frgament.activity.getApplicationContext(), "Allotment successfully", Toast.LENGTH_LONG)
						.show();
						dataSource.updateItemOrder(frgament.listItems.get(i));
					}else if(newStatus.equalsIgnoreCase("Ready")){
						
						ItemOrder itemOrder=dataSource.getItemOrderByID(frgament.listItems.get(i).getId());
						
						frgament.listItems.remove(i);
						frgament.listItems.add(i, itemOrder);
						  Toast.makeText(frgament.activity.getApplicationContext(), "Purchase successfully", Toast.LENGTH_LONG)
							 .show();
						 
					}else if(newStatus.equalsIgnoreCase("Delivered")){
						Toast.makeText(frgament.activity.getApplicationContext(), "Delivered successfully", Toast.LENGTH_LONG)
						.show();
						dataSource.updateItemOrder(frgament.listItems.get(i));
					}
					// The order status is recomputed after each changed row; updateOrderStatus
					// saves only when the status actually differs.
					updateOrderStatus();
				}
			}
		}
		dataSource.close();
		
		// Clears every selection after an update, sized to the current list.
		frgament.isCheckedArray = new boolean[frgament.listItems.size()];

		// Once the order has become "Deliverd", the action buttons are hidden, as onCreateView
		// does on opening.
		if (frgament.newOrder
				.getOrderStatus().equalsIgnoreCase("Deliverd")) {
			frgament.cbSelectAll.setClickable(false);
			Button btnCancel = (Button) frgament.rootView.findViewById(R.id.btnCancel);
			Button btnReady = (Button) frgament.rootView.findViewById(R.id.btnSaveNew);
			Button btnDeliver = (Button) frgament.rootView.findViewById(R.id.btnDone);
			
			btnCancel.setVisibility(View.INVISIBLE);
			btnReady.setVisibility(View.INVISIBLE);
			btnDeliver.setVisibility(View.INVISIBLE);
		}

		// If select-all was checked, unchecking it fires its listener, which clears the flags of
		// non-delivered rows; they are already cleared above.
		frgament.cbSelectAll.setChecked(false);
		try {
			frgament.adapterItems.resetItems();
			frgament.adapterItems
					.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The order takes the earliest stage any of its items is still in.
	private static void updateOrderStatus() {
		// For example, item statuses [Ready, Delivered] have no New and no Allotment, so the order
		// becomes Ready.
		int i;
		String orderStatus=null;
		for (i=0; i<frgament
				.listItems.size();i++) {
			if(frgament
					.listItems.get(i).getStatus().equalsIgnoreCase("New")){
				orderStatus="New";
				break;
			}
			
		}
		
		if(orderStatus==null){
			for (i=0; i<frgament
					.listItems.size();i++) {
				if(frgament
						.listItems.get(i).getStatus().equalsIgnoreCase("Allotment")){
					orderStatus="Allotment";
					break;
				}
				
			}
		}
		if(orderStatus==null){
			for (i=0; i<frgament
					.listItems.size();i++) {
				if(frgament
						.listItems.get(i).getStatus().equalsIgnoreCase("Ready")){
					orderStatus="Ready";
					break;
				}
				
			}
		}
		// This search runs only when no item is New, Allotment or Ready, and it stores the value
		// "Deliverd" that the button-hiding checks compare against.
		if(orderStatus==null){
			for (i=0; i<frgament
					.listItems.size();i++) {
				if(frgament
						.listItems.get(i).getStatus().equalsIgnoreCase("Delivered")){
					orderStatus="Deliverd";
					break;
				}
				
			}
			
		}
		 
		// If no item has one of the four statuses, orderStatus stays null and nothing is written;
		// otherwise a changed status goes to the tab activity and to the database.
		if(orderStatus!=null && (!orderStatus.equalsIgnoreCase(frgament.newOrder.getOrderStatus()))){
			 frgament.newOrder.setOrderStatus(orderStatus);
			 OrderRecordDetailsTabActivity.updateOrderStatus(orderStatus);
			 MyDataSource dataSource = new MyDataSource(frgament.activity);
			 dataSource.open();
			 dataSource.updateNewOrder(frgament.newOrder);
			 dataSource.close();
		 }
		 
	}

}
