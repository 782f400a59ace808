/*
 * Shows one stored purchase with its item rows and lets the user mark checked items as returned or
 * delete the whole purchase. The purchase comes from
 * PurchaseRecordDetailsTabActivity.currentPaymentDetails, and its item rows are loaded from the
 * local database by the ids the purchase holds. onCreateView finds the views, fills them through
 * initialize, and attaches the adapter, which reads listItems and isCheckedArray by the same row
 * position, so the two must stay the same length and order. Return updates each checked item that
 * is not yet returned and removes its stock entry. Delete runs locally, or in online mode asks the
 * server first and deletes locally only on a success status.
 */
package com.app.vs.software.manageanybusiness.purchase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewPurchaseEntity;
import com.app.vs.software.manageanybusiness.mapping.PurchaseMapping;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PurchaseRecordDetailsFrgament extends Fragment implements View.OnClickListener
{
	private static final String TAG = "PurchaseRecordDetails";
	public final int REQUEST_CODE_SELECT_PARTY = 1;
	public final int REQUEST_CODE_SELECT_ITEM = 2;

	Activity activity;
	ListView lvItemList;
	MyAdapterItemList adapterItems;
	EditText etBillNumber, etBillDate, etDocNumber, etDueDate;
	TextView tvGrWeight, tvSelectedParty, tvNetAmount, tvTotalAmount, tvTotalTax, tvCharges, tvDiscount, tvVATAmount, tvAdditionalTax, tvVATLabel;
	CheckBox cbSelectAll;
	/**
	 * One flag per row of listItems, at the same index. Row checkboxes and select-all write these
	 * flags, and the return dialog reads them; a fresh array is made whenever the rows are
	 * reloaded.
	 */
	boolean[] isCheckedArray;

	/**
	 * Chooses which field a picked date goes to, both in datePickerListener and in the dialog
	 * title: true targets the bill date, false the due date.
	 */
	boolean isBillDate = false;
	ArrayList<ItemPurchase> listItems = new ArrayList<>();

	Party party;
	NewPurchase purchase;
	ItemPurchase addedItem;
	double vatPrec = 12;
	TextView tvGSTPerc;

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.return_purchase_screen_fragment, container, false);
		activity = getActivity();
		// Later edits such as charges and picked dates are made on this purchase reference, and
		// the save and delete paths read the same reference.
		purchase = PurchaseRecordDetailsTabActivity.currentPaymentDetails.getPurchase();
		Log.d(TAG, "+++++purchase="+purchase);
		MyDataSource source = new MyDataSource(activity);
		// Row order here defines the positions used by the adapter, isCheckedArray and the return
		// loop, which walks the purchase's id list by index.
		listItems = (ArrayList<ItemPurchase>) source.getItemPurchaseListByIds(purchase.getListItems());
		source.open();
		source.close();
		lvItemList = (ListView) rootView.findViewById(R.id.lvItems);

		Button btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		Button btnSaveNew = (Button) rootView.findViewById(R.id.btnSaveNew);
		btnSaveNew.setOnClickListener(this);

		Button btnDone = (Button) rootView.findViewById(R.id.btnDone);
		btnDone.setOnClickListener(this);
		// Without update permission on invoices, both action buttons are hidden but keep their
		// layout space, so neither the return flow nor the delete flow can start from this screen.
		if(!Util.hasUserPermission(Util.getLoggedInUser().getInvoice(),"update",false))
		{
			((Button) rootView.findViewById(R.id.btnSaveNew)).setVisibility(View.INVISIBLE);
			((Button) rootView.findViewById(R.id.btnDone)).setVisibility(View.INVISIBLE);
		}

		RelativeLayout rlSelectParty = (RelativeLayout) rootView.findViewById(R.id.rlSelectParty);
		rlSelectParty.setOnClickListener(this);

		etBillNumber = (EditText) rootView.findViewById(R.id.etBillNumber);
		etBillDate = (EditText) rootView.findViewById(R.id.etBillDate);
		etDocNumber = (EditText) rootView.findViewById(R.id.etDocNumber);
		etDueDate = (EditText) rootView.findViewById(R.id.etDueDate);
		tvCharges = (TextView) rootView.findViewById(R.id.tvCharges);
		tvDiscount = (TextView) rootView.findViewById(R.id.tvDiscount);
		tvAdditionalTax = (TextView) rootView.findViewById(R.id.tvAdditionalTaxAmount);
		tvVATAmount = (TextView) rootView.findViewById(R.id.tvVatAmount);
		tvSelectedParty = (TextView) rootView.findViewById(R.id.tvSelectedParty);
		tvGrWeight = (TextView) rootView.findViewById(R.id.tvGrWeight);
		tvNetAmount = (TextView) rootView.findViewById(R.id.tvNetAmount);
		tvTotalTax = (TextView) rootView.findViewById(R.id.tvVATValue);
		tvTotalAmount = (TextView) rootView.findViewById(R.id.tvTotalAmountValue);
		tvVATLabel = (TextView) rootView.findViewById(R.id.tvVATLabel);

		// Bill and document numbers are shown but cannot take focus for editing; saveNewPurchase
		// still copies whatever text they hold.
		etBillNumber.setFocusable(false);
		etDocNumber.setFocusable(false);

		// This watcher is registered before initialize() fills tvCharges. That setText call fires
		// it once, so the total is recomputed from the stored amounts as soon as the screen opens.
		tvCharges.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				purchase.setCharges(Util.getDouble(tvCharges.getText().toString()));
				// Total is net plus VAT plus additional tax plus charges, with discount not part
				// of the sum: net 1000, VAT 120, additional 0 and charges 50 give 1170.
				purchase.setTotalAmount(purchase.getTotalNetAmount() + purchase.getVatAmount() + purchase.getAdditionalTaxAmount() + purchase.getCharges());
				tvTotalAmount.setText(Util.getRsString(purchase.getTotalAmount()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}

		});

		lvItemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		tvGSTPerc = (TextView) rootView.findViewById(R.id.tvLabelPer);
		// Runs after tvGSTPerc is found and after the charges watcher is registered, since
		// initialize writes both.
		initialize();

		cbSelectAll = (CheckBox) rootView.findViewById(R.id.cbSelectAll);
		cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Every flag is set, including those of rows already returned; the return loop
				// skips returned items, so their flags have no effect.
				for (int i = 0; i < isCheckedArray.length; i++)
				{
					isCheckedArray[i] = isChecked;
				}
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
			}
		});
		// Sized only after listItems is loaded, because getView and the return loop index it by
		// row position.
		isCheckedArray = new boolean[listItems.size()];
		for (int x = 0; x < listItems.size(); x++)
		{
			if(listItems.get(x).getStatus()!=null && listItems.get(x).getStatus().equalsIgnoreCase("Stock"))
				break;
		}

		// The adapter is attached last, so its first getView already sees the filled
		// isCheckedArray.
		adapterItems = new MyAdapterItemList();
		lvItemList.setAdapter(adapterItems);

		return rootView;
	}

	private void initialize()
	{
		// The GST flag picks the label here, and the same flag picks the per-row rate in getView.
		if(purchase.isGST())
		{
			tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
		}
		else
		{
			tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
		}

		etBillDate.setText(Util.getDateString(purchase.getBillDate()));
		etDueDate.setText(Util.getDateString(purchase.getDueDate()));
		etDocNumber.setText(purchase.getDocNumber());
		etBillNumber.setText(purchase.getBillNumber());
		tvNetAmount.setText(Util.getRsString(purchase.getTotalNetAmount()));
		tvSelectedParty.setText(PurchaseRecordDetailsTabActivity.currentPaymentDetails.getSellerShopName());
		tvTotalAmount.setText(Util.getRsString(purchase.getTotalAmount()));
		tvTotalTax.setText(Util.getRsString(purchase.getTotalTaxAmount()));
		tvVATAmount.setText(Util.getRsString(purchase.getVatAmount()));
		tvAdditionalTax.setText(Util.getRsString(purchase.getAdditionalTaxAmount()));
		tvDiscount.setText(Util.getRsString(purchase.getTotalDiscount()));
		tvCharges.setText(Util.getRsString(purchase.getCharges()));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Hides the soft keyboard each time the fragment comes back to the front.
		Util.hideSoftKeyboard(activity);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// With no break, clearing the list runs and then control continues into the back case,
			// which hides the keyboard and finishes the activity.
			case R.id.btnCancel:
			{
				listItems = new ArrayList<ItemPurchase>();
				adapterItems.notifyDataSetChanged();
			}
			case R.id.imgBtnBack:
			{
				Util.hideSoftKeyboard(activity);
				activity.finish();
				break;
			}
			case R.id.btnDone:
			{
				Util.hideSoftKeyboard(activity);
				returnItemsConfirmationDialog();
				break;
			}
			// The Save New button opens the delete confirmation, not a save.
			case R.id.btnSaveNew:
			{
				Util.hideSoftKeyboard(activity);
				deleteConfirmationDialog();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	private void returnItemsConfirmationDialog()
	{
		final Dialog dialog = new Dialog(activity);
		// Reuses the delete confirmation layout, with its text and note replaced by the return
		// wording.
		dialog.setContentView(R.layout.delete_confirmation_dialog);
		// Set dialog title
		dialog.setTitle("Return Items");
		TextView tvConfirmationText = (TextView) dialog.findViewById(R.id.tvText);
		TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
		tvConfirmationText.setText(getResources().getString(R.string.returnConfirmationText));
		tvNote.setText(getResources().getString(R.string.returnNote));
		Log.d(TAG,"+++isCheckedArray="+isCheckedArray.toString());
		Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyDataSource dataSource = new MyDataSource(activity);
				dataSource.open();
				ArrayList<String> items = purchase.getListItems();
				if(items != null)
				{
					// The loop count comes from the purchase's id list, but it indexes listItems
					// and isCheckedArray; all three must have the same length and order.
					for (int i = 0; i < purchase.getListItems().size(); i++)
					{
						// Unchecked rows are skipped, and so are rows already marked Returned, so
						// pressing OK again does not update or remove stock twice.
						if (isCheckedArray[i] && !"Returned".equals(listItems.get(i).getStatus()))
						{
							listItems.get(i).setStatus("Returned");
							// The item is linked to this purchase's id and stamped with today's
							// date before being saved; then a stock record built from the same
							// item is removed.
							listItems.get(i).setOrderOrPurchaseId(purchase.getId());
							listItems.get(i).setStatusDate(Util.getTodayDateValue());
							dataSource.updateItemPurchase(listItems.get(i));
							dataSource.removeItemStock(new ItemStock(listItems.get(i)));
						}
					}
				}

				dataSource.close();
				// All checks are cleared by a new array of the same size, and the redraw shows
				// newly returned rows shaded and no longer clickable.
				isCheckedArray = new boolean[listItems.size()];
				for (int x = 0; x < listItems.size(); x++)
				{
					if(listItems.get(x).getStatus().equalsIgnoreCase("Stock"))
						break;
				}
				adapterItems.resetItems();
				adapterItems.notifyDataSetChanged();
				Toast.makeText(activity.getApplicationContext(),"Returned successfully",Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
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
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.delete_confirmation_dialog);
		// Set dialog title
		dialog.setTitle("Delete");
		Button btnOK = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is closed first; online mode then goes through the server, and
				// otherwise the records are removed locally at once.
				dialog.dismiss();
				if(Util.isAppTypeOnline()){
					deleteOnline();
				}
                else{
					deleteOffline();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Removes the payment details, the purchase, and each item purchase by the ids in its list,
	 * then finishes the activity. deleteOnline also calls it after a success response.
	 */
	private void deleteOffline(){
		MyDataSource source = new MyDataSource(activity);
		source.open();
		source.deletePaymentDetails(PurchaseRecordDetailsTabActivity.currentPaymentDetails);
		source.deleteNewPurchase(purchase);
		if(purchase.getListItems() != null)
		{
			for (int i = 0; i < purchase.getListItems().size(); i++)
			{
				source.deleteItemPurchaseByID(purchase.getListItems().get(i));
			}
		}
		source.close();
		Toast.makeText(activity.getApplicationContext(),"Deleted successfully",Toast.LENGTH_LONG).show();
		activity.finish();
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay)
		{
			// The picker's month is zero-based, so one is added. Day and month are padded to two
			// digits: day 5 with selectedMonth 1 gives "05/02/" followed by the year.
			int month = selectedMonth + 1;

			String dateString = selectedDay < 10 ? "0" + selectedDay : selectedDay + "";
			if (month < 10)
			{
				dateString += "/0" + month;
			}
			else
			{
				dateString += "/" + month;
			}

			dateString += "/" + selectedYear;
			// The text field shows the formatted string, and the purchase stores the value
			// Util.getDateValue parses from that same string.
			if (isBillDate)
			{
				etBillDate.setText(dateString);
				purchase.setBillDate(Util.getDateValue(dateString));
			}
			else
			{
				etDueDate.setText(dateString);
				purchase.setDueDate(Util.getDateValue(dateString));
			}
		}
	};

	public void showDatePickerDialog(View v)
	{
		try
		{
			// Opens on today's date in the device's default time zone.
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			DatePickerDialog dialog = new DatePickerDialog(activity, datePickerListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			// Tapping outside cannot dismiss the picker; it closes only through its own buttons.
			dialog.setCancelable(false);
			if (isBillDate)
			{
				dialog.setTitle(getResources().getString(R.string.selectBillDate));
			}
			else
			{
				dialog.setTitle(getResources().getString(R.string.selectDueDate));
			}
			dialog.show();
		}
		catch (Exception e)
		{
			// Any failure while building or showing the picker is printed and otherwise ignored.
			e.printStackTrace();
		}
	}

	private void reset()
	{
		// Clears only the header texts; the purchase object and listItems keep their values.
		tvSelectedParty.setText("");
		etBillDate.setText("");
		etDueDate.setText("");
		etBillNumber.setText("");
		etDocNumber.setText("");
		tvGrWeight.setText("");
		tvNetAmount.setText("");
		tvTotalAmount.setText("");
		tvTotalTax.setText("");
	}

	private boolean saveNewPurchase()
	{
		// add data in purchase object
		purchase.setBillNumber(etBillNumber.getText().toString());
		purchase.setDocNumber(etDocNumber.getText().toString());

		// An empty item list stops the save with a message before anything is written to the
		// database, and false is returned.
		if (listItems.size() < 1)
		{
			Toast.makeText(activity.getApplicationContext(), "Please add at least one item.", Toast.LENGTH_LONG).show();
			return false;
		}
		else
		{
			for (int i = 0; i < listItems.size(); i++)
			{
				// Each row's item id is appended to the purchase's existing id list rather than
				// replacing it.
				purchase.getListItems().add(listItems.get(i).getItemId());
			}
		}

		// entry into db
		MyDataSource ds = new MyDataSource(activity);
		ds.open();
		NewPurchase _newPurchase = ds.createNewPurchase(purchase);
		ds.close();
		Log.d(TAG, "New purchase added successfully:" + _newPurchase);
		// After the insert, the rows are emptied and the list redrawn, so the adapter reports zero
		// rows.
		listItems = new ArrayList<ItemPurchase>();
		adapterItems.notifyDataSetChanged();

		return true;
	}

	void setTotal()
	{
		// Total, net, quantity and VAT are reset first, so the loop's sum starts from zero.
		purchase.setTotalAmount(0);
		purchase.setTotalNetAmount(0);
		purchase.setTotalQty(0);
		purchase.setVatAmount(0);
		for (int i = 0; i < listItems.size(); i++)
		{
			// Only quantity is summed over the rows: quantities 2 and 3 give a total of 5.
			purchase.setTotalQty(purchase.getTotalQty() + listItems.get(i).getQty());
		}
		// Total is rebuilt from net and VAT as they stand after the resets above.
		purchase.setTotalAmount(purchase.getTotalNetAmount() + purchase.getVatAmount());

		tvNetAmount.setText(Util.getRsString(purchase.getTotalNetAmount()));
		tvTotalAmount.setText(Util.getRsString(purchase.getTotalAmount()));
		tvTotalTax.setText(Util.getRsString(purchase.getVatAmount()));
		tvTotalTax.setText(Util.getRsString(purchase.getTotalTaxAmount()));
		tvVATAmount.setText(Util.getRsString(purchase.getVatAmount()));
		tvAdditionalTax.setText(Util.getRsString(purchase.getAdditionalTaxAmount()));
		tvDiscount.setText(Util.getRsString(purchase.getTotalDiscount()));
	}

	private void deleteOnline()
	{
		// A final local copy of the activity is kept so the response callbacks can show popups
		// with it.
		final Activity activity = getActivity();
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Deleting...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		MyDataSource source = new MyDataSource(activity.getApplicationContext());
		source.open();
		// The database is open only while the purchase and its rows are mapped into the entity
		// sent to the server.
		NewPurchaseEntity newPurchaseEntity = PurchaseMapping.getNewPurchaseEntityFromModel(purchase, Util.getRegId(), source);
		newPurchaseEntity.setItems(PurchaseMapping.getItemEntitiesFromModels(listItems, 0L, null, Util.getRegId()));
		source.close();

		List<NewPurchaseEntity> list = new ArrayList<>();
		list.add(newPurchaseEntity);

		// The request runs on an io thread, and results arrive on the main thread so the callbacks
		// can dismiss the progress dialog and show popups.
		APIClient.getInstance().create(APIInterface.class).deleteNewPurchase(list)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<GeneralResponse>()
				{
					@Override
					public void onSubscribe(Disposable d) {}

					@Override
					public void onNext(GeneralResponse response)
					{
						progressDialog.dismiss();
						Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
						// The status is compared without regard to case; only a success status
						// leads to the local delete, otherwise the records stay and an error popup
						// is shown.
						if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus()))
						{
							deleteOffline();
						}
						else
						{
							Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_deleted));
						}
					}

					@Override
					public void onError(Throwable e)
					{
						progressDialog.dismiss();
						e.printStackTrace();
						// Network I/O failures get the internet error message; any other error
						// gets the not-deleted message.
						if (e instanceof IOException)
						{
							Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
						}
						else
						{
							Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_deleted));
						}
					}

					@Override
					public void onComplete() {}
				});
	}

	/**
	 * Rows are indexed by position into listItems and isCheckedArray; getItem and getItemId both
	 * return the position itself, not the item.
	 */
	public class MyAdapterItemList extends BaseAdapter
	{

		public void resetItems()
		{
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return listItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated on every call, so a checkbox listener from an earlier row
			// is never carried into another position.
			View v = View.inflate(activity, R.layout.return_purchase_item_list_row, null);

			TextView itemName = (TextView) v.findViewById(R.id.tvItemName);
			itemName.setText(listItems.get(position).getItemName());
			itemName.setFocusable(false);

			TextView qty = (TextView) v.findViewById(R.id.tvQty);
			qty.setText(Util.getQtyString(listItems.get(position).getQty()));
			qty.setFocusable(false);

			TextView rate = (TextView) v.findViewById(R.id.tvRate);
			rate.setText(Util.getRsString(listItems.get(position).getRate()));
			rate.setFocusable(false);

			TextView tvPer = (TextView) v.findViewById(R.id.tvPer);
			if(purchase.isGST())
			{
				tvPer.setText(listItems.get(position).getTotalGSTRate() + "");
			}
			else
			{
				tvPer.setText(listItems.get(position).getVatRate() + "");
			}
			tvPer.setFocusable(false);

			TextView netAmount = (TextView) v.findViewById(R.id.tvNetAmount);
			netAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
			netAmount.setFocusable(false);

			CheckBox cbSelect = (CheckBox) v.findViewById(R.id.cbSelect);
			// Returned rows are shaded, and their checkbox gets no listener and cannot be clicked.
			// Its checked state is not taken from isCheckedArray.
			if(listItems.get(position).getStatus().equals("Returned"))
			{
				v.findViewById(R.id.rlMain).setBackgroundColor(getResources().getColor(R.color.returnedItemBg));
				cbSelect.setFocusable(false);
				cbSelect.setClickable(false);
			}
			else
			{
				cbSelect.setChecked(isCheckedArray[position]);
				cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					// The listener keeps its row position so each toggle writes back to that row's
					// flag.
					int itemPosition = position;

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						isCheckedArray[itemPosition] = isChecked;
						System.out.println("isCheckedArray :" + itemPosition + "  "+isCheckedArray[itemPosition]);
					}
				});
			}

			return v;
		}
	}
}
