/*
 * Shows one stored order's items in a checkable list with its totals, and moves the checked items
 * through the stages New, Ready (by purchase), Allotment and Delivered. onCreateView takes the
 * order from OrderRecordDetailsTabActivity.currentPaymentDetails and loads its items into the
 * static listItems. isCheckedArray holds one flag per row at the same index. A button click runs
 * validateForStatusUpdate, then a confirmation dialog, then updateStatus, which changes the
 * checked items and recomputes the order's status. onResume recomputes the totals each time the
 * fragment shows and writes the order and its payment record back. The static fields let static
 * methods and other screens reach the fragment shown last.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class OrderRecordDetailsFrgament extends Fragment implements
		OnClickListener {
	private final static String TAG = "OrderRecordDetails";
	/**
	 * Set to the current instance in onCreateView, so the static updateStatus and
	 * updateOrderStatus can reach its views, flags and activity.
	 */
	public static OrderRecordDetailsFrgament frgament;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	public final int REQUEST_CODE_SELECT_PARTY = 1,
			REQUEST_CODE_SELECT_KARIGHAR = 2, REQUEST_CODE_SELECT_ITEM = 3,
			REQUEST_CODE_UPDATE_ITEM = 4;
	MyAdapterItemList adapterItems;
	TextView tvSelectedParty, tvNetAmount, tvVAT, tvTotalAmount, tvVATLabel,
			tvReceivableAmount;
	CheckBox cbVAT;
	/**
	 * Chooses which field the date picker fills: the bill date when true, the due date when false.
	 */
	boolean isBillDate = false;
	/**
	 * One selection flag per row, at the same index as listItems. It is rebuilt all false whenever
	 * updateStatus finishes.
	 */
	boolean[] isCheckedArray;
	Activity activity;
	
	/**
	 * Remembers which radio button was chosen, so onActivityResult can tell which kind of
	 * selection came back.
	 */
	private boolean isAssignedToParty;
	View rootView;
	Customer party;
	
	/**
	 * The order on display, shared with the static status methods. totals, dates and status are
	 * changed on this object and then saved.
	 */
	static NewOrder newOrder;
	EditText etBillDate, etDueDate, etBillNumber;
	CheckBox cbSelectAll;
	ListView lvItemList;
	ItemOrder addedItem;
	/**
	 * Holds the chosen party's id after an allotment to a party succeeds.
	 */
	public static String partyOrKarigharID;
	/**
	 * Static list read directly by the adapter, so replacing or editing it and then calling
	 * notifyDataSetChanged redraws the rows.
	 */
	static ArrayList<ItemOrder> listItems = new ArrayList<ItemOrder>();
	/**
	 * Checked in onResume: when true, the checked items are marked Ready and the flag is cleared,
	 * so the update runs only once.
	 */
	public static boolean isPurchaseSuccessed = false;
	/**
	 * Index of the row last opened from the row dialog. onActivityResult saves the item at this
	 * index after an edit.
	 */
	public static int itemUpdatePosition=0;
	
	

	public OrderRecordDetailsFrgament() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.order_record_detail_fragment,
				container, false);
		activity = getActivity();
		frgament = this;
		// The order comes from the payment record the tab activity currently holds, so that record
		// must be set before this fragment is created.
		newOrder=OrderRecordDetailsTabActivity.currentPaymentDetails.getOrder();
		Log.d(TAG,"+++++purchase="+newOrder);

		MyDataSource dataSource = new MyDataSource(activity);
		// The items are looked up by the ids stored in the order.
		listItems = (ArrayList<ItemOrder>) dataSource
				.getItemOrderListByIds(newOrder.getListItems());
		dataSource.open();
		dataSource.close();
		lvItemList = (ListView) rootView.findViewById(R.id.lvItems);
		Button btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		// The allotment button starts hidden.
		btnCancel.setVisibility(android.view.View.INVISIBLE);
		Button btnSave = (Button) rootView.findViewById(R.id.btnSaveNew);
		btnSave.setOnClickListener(this);
		Button btnDone = (Button) rootView.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
		// updateOrderStatus stores "Deliverd" as the order status once every item is delivered. In
		// that state all three buttons are hidden, so nothing more can be changed here.
		if(newOrder.getOrderStatus().equalsIgnoreCase("Deliverd")){
			btnCancel.setVisibility(android.view.View.INVISIBLE);
			btnSave.setVisibility(android.view.View.INVISIBLE);
			btnDone.setVisibility(android.view.View.INVISIBLE);	
		}
		ImageButton imageButton = (ImageButton) rootView
				.findViewById(R.id.imgBtnBillDate);
		imageButton.setOnClickListener(this);
		imageButton = (ImageButton) rootView.findViewById(R.id.imgBtnDueDate);
		imageButton.setOnClickListener(this);
		RelativeLayout rlSelectParty = (RelativeLayout) rootView
				.findViewById(R.id.rlSelectParty);
		rlSelectParty.setOnClickListener(this);

		etBillNumber = (EditText) rootView.findViewById(R.id.etBillNumber);
		etBillDate = (EditText) rootView.findViewById(R.id.etBillDate);

		etDueDate = (EditText) rootView.findViewById(R.id.etDueDate);
		tvSelectedParty = (TextView) rootView.findViewById(R.id.tvSelectedParty);
		tvNetAmount = (TextView) rootView.findViewById(R.id.tvNetAmount);
		tvVAT = (TextView) rootView.findViewById(R.id.tvVATValue);
		tvTotalAmount = (TextView) rootView
				.findViewById(R.id.tvTotalAmountValue);
		
		tvVATLabel = (TextView) rootView.findViewById(R.id.tvVATLabel);
		tvReceivableAmount = (TextView) rootView
				.findViewById(R.id.tvReceivableAmountValue);
		// The VAT label shows the order's VAT percentage, formatted by the same money formatter
		// used for amounts.
		tvVATLabel.setText(Util.getRsString(newOrder.getVatPerc()));
		cbVAT = (CheckBox) rootView.findViewById(R.id.cbVATApplicable);
		// The bill number and the VAT box are shown read-only. The box's state comes from
		// initialize, and setTotal reads it.
		etBillNumber.setFocusable(false);
		cbVAT.setFocusable(false);
		cbVAT.setClickable(false);
		// Taps on a whole row do nothing. Row options open from the click listeners that getView
		// sets on each cell.
		lvItemList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		lvItemList.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		initialize();

		cbSelectAll = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		cbSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Select-all sets or clears the flag of every row that is not delivered, and
				// delivered rows keep their flag. The array is created below, before any user can
				// tap the box.
				for (int i = 0; i < isCheckedArray.length; i++) {
					if(!listItems.get(i).getStatus().equalsIgnoreCase(
							"Delivered")){
					isCheckedArray[i] = isChecked;
					}
				}
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
			}
		});
		// Must exist before the adapter is attached, because getView reads it for every row that
		// is not delivered.
		isCheckedArray = new boolean[listItems.size()];
		// Select-all stays disabled while the leading items are already delivered
		for (int i = 0; i < listItems.size(); i++) {
			
			Log.d(TAG,""+i+"+++++listItems.get(i)"+String.valueOf(listItems.get(i)));
			// Example: statuses [Delivered, New] disable select-all on the first pass and stop at
			// the second. [New, Delivered] stops at once, so select-all stays usable.
			if (listItems.get(i).getStatus() == null || !listItems.get(i).getStatus().equalsIgnoreCase(
					"Delivered")) {
				break;
			}
			cbSelectAll.setClickable(false);
			cbSelectAll.setFocusable(false);
		}
		
		// The adapter is created last, once listItems and isCheckedArray are both ready.
		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);
		return rootView;
	}

	/**
	 * Fills the header and amount fields from the stored order, and ticks the VAT box from the
	 * stored VAT amount.
	 */
	private void initialize() {
		etBillDate.setText(Util.getDateString(newOrder.getBillDate()));
		etDueDate.setText(Util.getDateString(newOrder.getDueDate()));
		etBillNumber.setText(newOrder.getId());
		tvNetAmount.setText(Util.getRsString(newOrder.getTotalNetAmount()));
		tvSelectedParty
				.setText(OrderRecordDetailsTabActivity.currentPaymentDetails
						.getSellerShopName());
		tvTotalAmount.setText(Util.getRsString(newOrder.getTotalAmount()));
		tvVAT.setText(Util.getRsString(newOrder.getVatAmount()));
		tvReceivableAmount.setText(Util.getRsString(newOrder.getReceivableAmount()));
		// Example: a stored VAT of 0.005 leaves the box unticked, so the next setTotal adds no VAT
		// at all.
		if(newOrder.getVatAmount()<0.01){
			cbVAT.setChecked(false);
		}else{
			cbVAT.setChecked(true);
		}
	}

	/**
	 * Runs on first display and on every return from another screen, so totals are recomputed and
	 * saved each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Util.hideSoftKeyboard(activity);
		// The purchase must be applied before setTotal, because marking items Ready reloads them
		// from storage.
		if(isPurchaseSuccessed){
			updateStatus("Ready");
			isPurchaseSuccessed=false;
		}
		setTotal();
		MyDataSource dataSource=new MyDataSource(activity);
		dataSource.open();	
		dataSource.updateNewOrder(newOrder);	
		// The payment record's total is kept equal to the order's receivable amount, which
		// setTotal does not itself compute.
		PaymentDetailsOrder paymentDetailsOrder=OrderRecordDetailsTabActivity.currentPaymentDetails;
		paymentDetailsOrder.setTotalAmount(newOrder.getReceivableAmount());
		dataSource.updatePaymentDetailsOrder(paymentDetailsOrder);
		dataSource.close();
	}

	/**
	 * Opens the three-row option dialog for one item. The chosen row index selects the action, in
	 * the order given by CustomDialogAdapter.
	 */
	void rowOptions(final int position) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvCustomDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		lvCustomDialog.setAdapter(new CustomDialogAdapter());
		lvCustomDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				switch (pos) {
				case 0:
					// The position is stored in the static field first, because onActivityResult
					// saves the item at that index once the edit returns.
					itemUpdatePosition=position;
					Intent i = new Intent(
							activity.getApplicationContext(),
							ItemOrderActivity.class);
					
					i.putExtra("NeedResult", true);
					i.putExtra("Updating", true);
					i.putExtra("fromOrderDetails", true);
					
					startActivityForResult(i,
							REQUEST_CODE_UPDATE_ITEM);
					dialog.dismiss();
					break;
				case 1:
					itemUpdatePosition=position;
					// Purchase details are shown only when the item carries a non-empty
					// order-or-purchase id. Otherwise a toast explains that it has not been
					// purchased.
					if(listItems.get(position).getOrderOrPurchaseId()!=null&&listItems.get(position).getOrderOrPurchaseId().length()>=1){
						startActivity(new Intent(activity, ViewOrdertIemPurchaseActivity.class));
					} else{
						Toast.makeText(
								activity,
								"Yet item is not purchased.",
								Toast.LENGTH_LONG).show();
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
	 * The Save button starts a purchase and the Done button starts a delivery. Each runs only when
	 * validateForStatusUpdate accepts the checked rows.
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
			if (validateForStatusUpdate("Ready")) {
				purchaseConfirmationDialog();
			}
			break;
		case R.id.btnDone:
			Util.hideSoftKeyboard(activity);
			if (validateForStatusUpdate("Delivered")) {
				deliverConfirmationDialog();
			}
			break;
		case R.id.btnCancel:
			if (validateForStatusUpdate("Allotment")) {
				allotementConfirmationDialog();
			}
			break;
		case R.id.imgBtnBillDate:
			// The flag must be set before the picker opens, because datePickerListener reads it
			// later to choose the target field.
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
	 * Confirms a delivery. OK marks every checked row Delivered through updateStatus.
	 */
	private void deliverConfirmationDialog() {

		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.delete_confirmation_dialog);
		dialog.setTitle("Deliver Item");
		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);

		tvText.setText(getResources().getString(R.string.orderDeliverConfirmationText));
		tvNote.setText(getResources().getString(R.string.orderDeliverNote));
		
		Log.d(TAG,"+++isCheckedArray="+isCheckedArray.toString());
	
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
              updateStatus("Delivered");	
              dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	};

	/**
	 * Asks whether to allot the checked items to a party or to a karighar. On OK it opens the
	 * selection screen for a result, and onActivityResult finishes the allotment.
	 */
	private void allotementConfirmationDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.allotment_confirmation_dialog);
		dialog.setTitle("Item Allotment");

		final RadioButton rdBtnKarighar = (RadioButton) dialog
				.findViewById(R.id.rdBtnKarighar);
		final RadioButton rdBtnParty = (RadioButton) dialog
				.findViewById(R.id.rdBtnParty);

		Log.d(TAG,"+++isCheckedArray="+isCheckedArray.toString());
	
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				int requestCode;
				Intent intent = null;
				// A party selection opens PartyListActivity with REQUEST_CODE_SELECT_PARTY.
				if (rdBtnParty.isChecked()) {
					isAssignedToParty = true;
					requestCode = REQUEST_CODE_SELECT_PARTY;
					intent = new Intent(getActivity().getApplicationContext(),
							PartyListActivity.class);
				} else {
					isAssignedToParty = false;
					requestCode = REQUEST_CODE_SELECT_KARIGHAR;
				}
				intent.putExtra("NeedResult", true);
				startActivityForResult(intent, requestCode);
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	};

	/**
	 * Confirms a purchase. On OK it hands copies of the checked items to NewOrderPurchaseActivity
	 * through that class's static fields, then opens that screen.
	 */
	private void purchaseConfirmationDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.delete_confirmation_dialog);
		dialog.setTitle("Item Purchase");
		TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
		TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);

		tvText.setText(getResources().getString(R.string.orderPurchaseConfirmationText));
		tvNote.setText(getResources().getString(R.string.orderPurchaseNote));
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is assigned to the static field before it is filled. Because it is the
				// same object, the items added below are visible there.
				ArrayList<ItemPurchase> purchaseList=new ArrayList<>();
				NewOrderPurchaseActivity.listItems=purchaseList;
				NewOrderPurchaseActivity.newPurchase=new NewPurchase();
				if (newOrder.getListItems() != null) {
					// The loop runs to the size of the order's id list but indexes isCheckedArray
					// and listItems, so all three must have the same length.
					for (int i = 0; i < newOrder.getListItems().size(); i++) {
						if (isCheckedArray[i]) {
							ItemPurchase itemPurchase=new ItemPurchase(listItems.get(i));
							itemPurchase.setOrderOrPurchaseId(newOrder.getId());
							purchaseList.add(itemPurchase);
						}
					}
				}
				Intent intent = new Intent(activity, NewOrderPurchaseActivity.class);
				intent.putExtra("NeedResult", true);
				// Started without waiting for a result. onResume checks isPurchaseSuccessed when
				// this fragment shows again.
				startActivity(intent);
				dialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showDatePickerDialog(View v) {
		try {
			int day, month, year;

			// The picker opens at today's date in the default time zone, not at the stored date.
			// It cannot be cancelled, so a date must be picked.
			final Calendar c = Calendar.getInstance(TimeZone.getDefault());

			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog fromDatePickerDialog = new DatePickerDialog(
					activity, datePickerListener, year, month, day);
			fromDatePickerDialog.setCancelable(false);
			if (isBillDate) {
				fromDatePickerDialog.setTitle(getResources().getString(R.string.selectBillDate));
			} else {
				fromDatePickerDialog.setTitle(getResources().getString(R.string.selectDueDate));
			}

			fromDatePickerDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int month,
				int selectedDay) {
			// DatePicker months are zero-based, so one is added. Day and month are padded to two
			// digits, so day 5 becomes "05" and zero-based month 8 becomes "09".
			int monthOfYear = month + 1;
			String day = "";
			if (selectedDay < 10) {
				day = "0" + selectedDay;
			} else {
				day = "" + selectedDay;
			}

			String date = day;
			if (monthOfYear < 10)
				date += "/0" + monthOfYear;
			else
				date += "/" + monthOfYear;

			date += "/" + selectedYear;

			// The parsed date is kept only in newOrder until a later updateNewOrder call, such as
			// the one in onResume, writes it.
			if (isBillDate) {
				etBillDate.setText(date);
				newOrder.setBillDate(Util.getDateValue(date));
			} else {
				etDueDate.setText(date);
				newOrder.setDueDate(Util.getDateValue(date));
			}
		}
	};

	/**
	 * Clears the header and amount texts. It does not change newOrder or the item list.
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
	 * Draws rows straight from the static listItems and isCheckedArray. getItem and getItemId
	 * return just the position.
	 */
	public class MyAdapterItemList extends BaseAdapter {
		public void resetItems() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listItems.size();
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
		public View getView(final int position, View view, ViewGroup arg2) {

			
			// A fresh row is inflated on every call, so the listeners below always belong to the
			// current position.
			view = View.inflate(activity, R.layout.order_item_list_row, null);
			TextView tvName, tvRate, tvStatus, tvNetAmount, tvQty;
			CheckBox cbSelect;
			tvName = (TextView) view.findViewById(R.id.tvItemName);
			tvName.setText(listItems.get(position).getItemName());
			tvName.setClickable(false);
			tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			// The status badge shows only the first letter of the item's status.
			tvStatus.setText(listItems.get(position).getStatus().charAt(0) + "");
			// A canceled order gives every row the canceled badge, whatever each item's own status
			// is. Otherwise the badge colour follows the item's status.
			if(newOrder.getOrderStatus().equalsIgnoreCase("Canceled")){
				tvStatus.setBackgroundResource(R.drawable.circle_canceled_bg_row);
			} else if (listItems.get(position).getStatus()
					.equalsIgnoreCase("Allotment")) {
				tvStatus.setBackgroundResource(R.drawable.circle_allotment_bg_row);
			} else if (listItems.get(position).getStatus()
					.equalsIgnoreCase("Ready")) {
				tvStatus.setBackgroundResource(R.drawable.circle_ready_bg_row);
			} else if (listItems.get(position).getStatus()
					.equalsIgnoreCase("Delivered")) {
				tvStatus.setBackgroundResource(R.drawable.circle_delivered_bg_row);
			} else if (listItems.get(position).getStatus()
					.equalsIgnoreCase("New")) {
				tvStatus.setBackgroundResource(R.drawable.circle_new_bg_row);
			} 
			tvStatus.setClickable(false);
			tvQty = (TextView) view.findViewById(R.id.tvQty);
			tvQty.setText(Util.getQtyString(listItems.get(position).getQty()));
			tvQty.setClickable(false);
			tvRate = (TextView) view.findViewById(R.id.tvRate);
			tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
			tvRate.setClickable(false);
			tvNetAmount = (TextView) view.findViewById(R.id.tvNetAmount);
			tvNetAmount.setText(Util
					.getRsString(listItems.get(position).getAmount()));
			tvNetAmount.setClickable(true);
			// Each text cell opens the row option dialog for this row.
			OnClickListener clickListener = new OnClickListener() {
				int itemPosition = position;
				@Override
				public void onClick(View v) {
					rowOptions(itemPosition);
				}
			};
			tvName.setOnClickListener(clickListener);
			tvQty.setOnClickListener(clickListener);
			tvRate.setOnClickListener(clickListener);
			tvNetAmount.setOnClickListener(clickListener);
			cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
			if (listItems.get(position).getStatus() != null && listItems.get(position).getStatus().equals("Delivered")) {
				view.findViewById(R.id.rlMain).setBackgroundColor(
						getResources().getColor(R.color.deliveredItemBg));
				cbSelect.setFocusable(false);
				cbSelect.setClickable(false);
			} else {
				// The saved flag is applied before the listener is attached, so restoring it does
				// not write back. Delivered rows get no listener and keep an inert, shaded box.
				cbSelect.setChecked(isCheckedArray[position]);

				cbSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							int itemPosition=position;
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								isCheckedArray[itemPosition] = isChecked;
								System.out.println("isCheckedArray :"+ itemPosition+ "  "+ isCheckedArray[itemPosition]);
							}
						});
			}
			return view;
		}
	}

	/**
	 * Supplies the row option dialog's titles.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		/**
		 * The order of these titles matches the switch cases in rowOptions: 0 is edit, 1 is
		 * purchase details and 2 is cancel. Reordering them changes what each tap does.
		 */
		String[] rowTitles = { "Edit & View", "Item Purchase Details", "Cancel" };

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
		public View getView(int position, View view, ViewGroup arg2) {
			view = View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView tvName = (TextView) view
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvName.setText(rowTitles[position]);
			tvName.setFocusable(false);
			return view;
		}
	}
	
	/**
	 * Every total is zeroed first so repeated calls do not add up. Quantity, net amount and the
	 * GST of the GST items are summed again, and the gross weight stays at zero. The total is the
	 * net plus VAT plus GST.
	 */
	void setTotal(){
		newOrder.setTotalAmount(0.0);
		newOrder.setTotalGrWeight(0.0);
		newOrder.setTotalNetAmount(0.0);
		newOrder.setTotalQty(0.0);
		newOrder.setVatAmount(0.0);
		newOrder.setcGSTAmountTotal(0.0);
		newOrder.setsGSTAmountTotal(0.0);
		newOrder.setiGSTAmountTotal(0.0);
		for (int i = 0; i < listItems.size(); i++) {
			newOrder.setTotalQty(newOrder.getTotalQty()+listItems.get(i).getQty());
			newOrder.setTotalNetAmount(newOrder.getTotalNetAmount()+listItems.get(i).getAmount());
			if(listItems.get(i).isGST()){
				newOrder.setcGSTAmountTotal(newOrder.getcGSTAmountTotal()+listItems.get(i).getcGSTAmount());
				newOrder.setsGSTAmountTotal(newOrder.getsGSTAmountTotal()+listItems.get(i).getsGSTAmount());
				newOrder.setiGSTAmountTotal(newOrder.getiGSTAmountTotal()+listItems.get(i).getiGSTAmount());
			}
		}
		if(cbVAT.isChecked()){
			// VAT is added only while the checkbox is ticked: each VAT item's VAT and additional
			// tax at its own rates, as the order was saved with.
			for (int i = 0; i < listItems.size(); i++) {
				if(!listItems.get(i).isGST())
					newOrder.setVatAmount(newOrder.getVatAmount()+listItems.get(i).getVatAmount()+listItems.get(i).getAdditionalTaxAmount());
			}
		}			
		// Example: net 1000, VAT 50, CGST 9, SGST 9 and IGST 0 give a total of 1068.
		newOrder.setTotalAmount(newOrder.getTotalNetAmount()+newOrder.getVatAmount()+newOrder.getcGSTAmountTotal()
				+newOrder.getsGSTAmountTotal()+newOrder.getiGSTAmountTotal());
		
		
		tvNetAmount.setText(Util.getRsString(newOrder.getTotalNetAmount()));
		tvTotalAmount.setText(Util.getRsString(newOrder.getTotalAmount()));
		tvVAT.setText(Util.getRsString(newOrder.getVatAmount()));
		// The receivable amount is displayed as newOrder already holds it, because this method
		// does not recompute it.
		tvReceivableAmount.setText(Util.getRsString(newOrder.getReceivableAmount()));
	}	
	
	double vatPrec=12;

	/**
	 * Success is result code 1 here, not Activity.RESULT_OK (-1). The party and karighar branches
	 * read their state through frgament, the static instance.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == frgament.REQUEST_CODE_SELECT_PARTY
				|| requestCode == frgament.REQUEST_CODE_SELECT_KARIGHAR) {
			// After a selection, the checked rows become Allotment. For a party, the chosen
			// party's id is kept in partyOrKarigharID first.
			if (resultCode == 1) {
				if (frgament.isAssignedToParty) {
					partyOrKarigharID = PartyListActivity.currentParty.getId();

				}
				updateStatus("Allotment");

			} else {
				if (frgament.isAssignedToParty) {
					Toast.makeText(frgament.activity.getApplicationContext(),
							frgament.getResources().getString(R.string.errorMsgSelect)+" "+frgament.getResources().getString(R.string.party), Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(frgament.activity.getApplicationContext(),
							frgament.getResources().getString(R.string.errorMsgSelect)+" "+frgament.getResources().getString(R.string.karighar), Toast.LENGTH_LONG)
							.show();
				}
			}
		}
		// After an item edit returns with 1, the rows are redrawn, totals recomputed and both the
		// order and the edited item saved. Any other result only redraws and recomputes, unless
		// the list is empty.
		if (requestCode == REQUEST_CODE_UPDATE_ITEM) {
			if (resultCode == 1) {
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				setTotal();
				
				MyDataSource dataSource=new MyDataSource(activity);
				dataSource.open();
						
				dataSource.updateNewOrder(newOrder);
				dataSource.updateItemOrder(listItems.get(itemUpdatePosition));
				dataSource.close();
				
			}else{
				if (listItems.size() < 1) {
					Toast.makeText(activity.getApplicationContext(),
							"Please add at least one item", Toast.LENGTH_LONG).show();
					return;
				}
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				setTotal();
			}
		}
	}

	
	/**
	 * Allows a status change only when at least one row is checked and every checked row may move
	 * to the given status. Each refusal shows a toast and returns false at the first failing row.
	 */
	boolean validateForStatusUpdate(String status) {
		Log.d(TAG, "+++++validateForStatusUpdate");
		int selectedCount = 0;

		if (newOrder.getListItems() != null) {
			for (int i = 0; i < newOrder.getListItems().size(); i++) {
				Log.d(TAG,""+i+"+++isCheckedArray[i]="+isCheckedArray[i]+"+++listItems.get(i)="+String.valueOf(listItems.get(i)));
				if (isCheckedArray[i]) {
					selectedCount++;
					// Example: for "Ready", checked rows [New, Ready] fail here on the second row.
					// Rows [New, Allotment] fail the next test, because Ready needs New.
					if (listItems.get(i).getStatus().equalsIgnoreCase(status)) {
						Toast.makeText(activity.getApplicationContext(),
								getResources().getString(R.string.someItemsAlreayInState)+status, Toast.LENGTH_LONG)
								.show();
						Log.d(TAG, "+++++validateForStatusUpdate someItemsAlreayInState");
						return false;
					} else
						if(status.equalsIgnoreCase("Ready")&&!listItems.get(i).getStatus().equalsIgnoreCase("New")
								||status.equalsIgnoreCase("Delivered")&&!listItems.get(i).getStatus().equalsIgnoreCase("Ready")
								){
						Log.d(TAG, "+++++validateForStatusUpdate someItemsAlreayInState");
						Toast.makeText(activity.getApplicationContext(),
								getResources().getString(R.string.someItemsNotEligibleFor)+status, Toast.LENGTH_LONG)
								.show();
						return false;
					}
				}
			}
		}
		// Reached only when no checked row failed. A check with nothing ticked still fails here.
		if (selectedCount < 1) {
			Toast.makeText(activity.getApplicationContext(),
					getResources().getString(R.string.selectAtLeastOneItem), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Static so that onResume and onActivityResult can apply a change through frgament. Each
	 * checked row gets today's status date and the new status.
	 */
	public static void updateStatus(String statusBeingUpdated) {
		MyDataSource dataSource = new MyDataSource(
				frgament.activity);
		dataSource.open();
		if (frgament.newOrder.getListItems() != null) {
			for (int i = 0; i < frgament.newOrder.getListItems().size(); i++) {
				Log.d(TAG,""+i+"+++isCheckedArray[i]="+frgament.isCheckedArray[i]+"+++listItems.get(i)="+String.valueOf(listItems.get(i)));
				if (frgament.isCheckedArray[i]) {
					listItems.get(i).setStatusDate(
							Util.getTodayDateValue());
					listItems.get(i).setStatus(
							statusBeingUpdated);
					// Allotment and Delivered rows are written to storage as changed here.
					if (statusBeingUpdated.equalsIgnoreCase("Allotment")) {
						Toast.makeText(frgament.activity
								.getApplicationContext(),
								"Allotment successfully", Toast.LENGTH_LONG)
								.show();
						dataSource.updateItemOrder(listItems.get(i));
					} else if (statusBeingUpdated
							.equalsIgnoreCase("Ready")) {
						// Reload the item as stored by the purchase
						ItemOrder itemOrder=dataSource.getItemOrderByID(listItems.get(i).getId());
						// The status and date set just above are replaced by whatever the stored
						// row holds.
						listItems.remove(i);
						listItems.add(i, itemOrder);
						Toast.makeText(frgament.activity
								.getApplicationContext(),
								"Purchase successfully", Toast.LENGTH_LONG)
							    .show();
					} else if (statusBeingUpdated
							.equalsIgnoreCase("Delivered")) {
						Toast.makeText(frgament.activity
								.getApplicationContext(),
								"Delivered successfully", Toast.LENGTH_LONG)
								.show();
						dataSource.updateItemOrder(listItems.get(i));
					}
					// The order's status is recomputed after each changed row, and saved only when
					// it differs.
					updateOrderStatus();
				}
			}
		}
		dataSource.close();
		// A fresh all-false array clears the selection, sized to the list as it stands now.
		frgament.isCheckedArray = new boolean[listItems
				.size()];
		
		if (frgament.newOrder
				.getOrderStatus().equalsIgnoreCase("Deliverd")) {
			frgament.cbSelectAll.setClickable(false);
			Button btnCancel = (Button) frgament.rootView
					.findViewById(R.id.btnCancel);
			btnCancel.setVisibility(android.view.View.INVISIBLE);
			Button btnSave = (Button) frgament.rootView
					.findViewById(R.id.btnSaveNew);
			btnSave.setVisibility(android.view.View.INVISIBLE);
			Button btnDone = (Button) frgament.rootView
					.findViewById(R.id.btnDone);
			btnDone.setVisibility(android.view.View.INVISIBLE);	
		}
		// Unticking select-all, if it was ticked, runs its listener, which only writes false into
		// the fresh array and redraws.
		frgament.cbSelectAll.setChecked(false);
		try {
			frgament.adapterItems.resetItems();
			frgament.adapterItems.notifyDataSetChanged();
		} catch (Exception a) {
			a.printStackTrace();
		}
	}	

	// The order takes the earliest stage that any of its items is still in
	private static void updateOrderStatus() {
		// Example: item statuses [Ready, Allotment, Delivered] give Allotment, and all Delivered
		// give "Deliverd". An empty list leaves null, and nothing is saved.
		String statusBeingUpdated = null;
		for (int i = 0; i < frgament.listItems
				.size(); i++) {
			if (frgament.listItems
					.get(i).getStatus()
					.equalsIgnoreCase("New")) {
				statusBeingUpdated = "New";
				break;
			}
		}
		if (statusBeingUpdated == null) {
			for (int i = 0; i < frgament.listItems
					.size(); i++) {
				if (frgament.listItems
						.get(i).getStatus()
						.equalsIgnoreCase("Allotment")) {
					statusBeingUpdated = "Allotment";
					break;
				}
			}
		}
		if (statusBeingUpdated == null) {
			for (int i = 0; i < frgament.listItems
					.size(); i++) {
				if (frgament.listItems
						.get(i).getStatus()
						.equalsIgnoreCase("Ready")) {
					statusBeingUpdated = "Ready";
					break;
				}
			}
		}		
		
		if (statusBeingUpdated == null) {
			for (int i = 0; i < frgament.listItems
					.size(); i++) {
				if (frgament.listItems
						.get(i).getStatus()
						.equalsIgnoreCase("Delivered")) {
					statusBeingUpdated = "Deliverd";
					break;
				}
			}
		}
		
		// The new status is pushed to the tab activity and saved only when it differs,
		// case-insensitively, from the current one.
		if(statusBeingUpdated!=null&&!statusBeingUpdated.equalsIgnoreCase(frgament.newOrder.getOrderStatus())){
			frgament.newOrder.setOrderStatus(statusBeingUpdated);
			OrderRecordDetailsTabActivity.updateOrderStatus(statusBeingUpdated);
			
			MyDataSource dataSource=new MyDataSource(frgament.activity);
			dataSource.open();	
			dataSource.updateNewOrder(frgament.newOrder);;
			dataSource.close();
		}
	}

	/**
	 * Needs at least one item. It appends every item's id to the order's id list and stores the
	 * order as a new record.
	 */
	private boolean saveNewOrder() {

		if (listItems.size() < 1) {
			Toast.makeText(activity.getApplicationContext(),
					"Please add at least one item.", Toast.LENGTH_LONG).show();
			return false;
		}
		for (int i = 0; i < listItems.size(); i++) {
			newOrder.getListItems()
					.add(listItems.get(i).getItemId());
		}
		MyDataSource dataSource = new MyDataSource(activity);
		dataSource.open();
		NewOrder newOrderNew =dataSource
				.createNewOrder(newOrder);
		dataSource.close();
		Log.d(TAG, "New Order added successfully:"+newOrderNew);
		// The static list is replaced, so the adapter, which reads it on each redraw, shows an
		// empty list.
		listItems = new ArrayList<ItemOrder>();
		adapterItems.notifyDataSetChanged();

		return true;
	}
}
