/*
 * Edits an existing sale invoice: onCreate loads the sale from
 * SaleRecordDetailsTabActivity.currentPaymentDetails, its item rows and customer from
 * MyDataSource, and keeps a second copy of the rows in listItemsOriginal for comparison at save
 * time. Rows live in the static listItems, which the list adapter, the item dialogs and the item
 * and stock screens reached through onActivityResult all work on, and setTotal re-derives the sale
 * totals from them after every change. Saving validates, then either writes locally (saveOffline)
 * or sends the sale to the web API and applies the server's copy through updateInLocal. Both save
 * paths adjust stock by quantity differences against listItemsOriginal, update the payment record,
 * hand the result back through static fields and finish.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.SettingsActivity;
import com.app.vs.software.manageanybusiness.SplashActivity;
import com.app.vs.software.manageanybusiness.StockActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewSaleEntity;
import com.app.vs.software.manageanybusiness.mapping.SaleMapping;
import com.app.vs.software.manageanybusiness.model.Consignee;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.order.OrderRecordDetailsActivityNew;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.SyncDataUtil;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The activity handles its own button clicks through onClick; list rows, checkboxes, dialogs and
 * the charges field use their own listeners.
 */
public class UpdateNewSaleActivity extends Activity  implements View.OnClickListener {
	/**
	 * Static so other classes can read the sale under edit; onCreate replaces it with the sale
	 * from the payment details, and every handler below mutates that object in place.
	 */
	public static NewSale newSale = new NewSale();
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public final int REQUEST_CODE_SELECT_PARTY=1;
	public final int REQUEST_CODE_SELECT_ITEM=2;
	public final int REQUEST_CODE_UPDATE_ITEM=3;
	public final int REQUEST_CODE_PAYMENT=4;
	/**
	 * Static rows of the invoice being edited. The adapters read this field on every call, so
	 * assigning a new list and calling notifyDataSetChanged empties the screen.
	 */
	public static ArrayList<ItemSale> listItems = new ArrayList<ItemSale>();
	/**
	 * Set only just before a barcode scan is launched and cleared on every click, so
	 * onActivityResult parses scanner data only for a scan it started.
	 */
	private boolean isBarcodeScaning;
	private static final String TAG = "UpdateNewSaleActivity";
	/**
	 * Chooses the add-item path in addItem: 0 item ID dialog, 1 barcode scan, 2 stock screen. The
	 * default 2 opens the stock screen, and setAddItemOption changes it by dialog row position.
	 */
	int addItemOption=2;

	/**
	 * Tells the shared date listener whether the picked date is the bill date or the due date;
	 * onClick sets it before opening the picker.
	 */
	boolean isBillDate=false;
	Customer party;
	private boolean isFromOrder;
	/**
	 * Index of the row opened in ItemSaleActivity, set before the launch so that screen can locate
	 * the row through this static field.
	 */
	public static int itemUpdatePosition = 0;
	/**
	 * Both flags follow their checkboxes and only affect the VAT branch of setTotal; GST totals
	 * ignore them.
	 */
	boolean isVatApplicable=true;
	boolean isAdditionalTaxApplicable=true;
	/**
	 * Purchases added by ID or barcode in this session, listed in the check-item dialog.
	 */
	ArrayList<ItemPurchase> checklist;
	/**
	 * Rows as loaded from the database, fetched by their own call. The save paths match rows
	 * against it by ID to compute quantity differences and remove each match, so whatever remains
	 * is the rows the user deleted.
	 */
	ArrayList<ItemSale> listItemsOriginal=new ArrayList<ItemSale>();

	static UpdateNewSaleActivity saleActivity;
	MyAdapterItemList adapterItems;
	ListView lvItemList;
	CheckBox cbVAT,cbAdditionalTax;
	MyDataSource dataSource;
	ItemPurchase addedItem;
	EditText etDocNumber,etBillDate,etDueDate,etBillNumber,etCharges,etDiscount;
	TextView tvInvoiceId,tvSelectedParty,tvTotalAmount,tvNetAmount,tvReceivableAmount,tvVAT,tvVATLabel,tvGSTPerc,tvTransport,tvDetailsOfConsignee;
	SharedPreferences pref;
	private int numOfRows;
	/**
	 * isGST follows the bill date and picks the tax branch in setTotal and the rate column; isIGST
	 * follows the party address and is passed to item screens and new rows.
	 */
	private boolean isGST;
	private boolean isIGST;

	double rate;
	/**
	 * Passed to setResult when the screen closes without saving or when the app is expired; the
	 * save paths set it to 8 before finishing.
	 */
	private int resultCode = 7;
 @Override
 protected void onCreate(Bundle savedInstanceState) {
	 // requestWindowFeature has to run before setContentView, which is why it precedes
	 // super.onCreate and the layout call.
	 requestWindowFeature(Window.FEATURE_NO_TITLE);
  super.onCreate(savedInstanceState);
  saleActivity=UpdateNewSaleActivity.this;
    setContentView(R.layout.new_sale_update_screen);
  checklist=new ArrayList<ItemPurchase>();

  // Expired apps leave before any data is loaded, so nothing below runs.
  if(SplashActivity.isExpired){
   setResult(resultCode);
   finish();
   return;
  }
  tvInvoiceId=(TextView) findViewById(R.id.tvInvoiceFormat);
  dataSource=new MyDataSource(this);
  // The sale and both row lists come from the payment record chosen on the details screen; the ID
  // list stored on the sale selects the item rows.
  newSale=SaleRecordDetailsTabActivity.currentPaymentDetails.getSale();
  listItems = (ArrayList<ItemSale>) dataSource.getItemSaleListByIds(newSale.getListItems());
  listItemsOriginal = (ArrayList<ItemSale>) dataSource.getItemSaleListByIds(newSale.getListItems());


  // The customer is reloaded by ID and its name and ID are copied back onto the sale so later
  // saves carry the current values.
  party =dataSource.getCustomerByID(newSale.getCustomerId());
  Log.d(TAG,"++++selected party="+party);
  newSale.setCustomerName(party.getCustomerName());
  newSale.setCustomerId(party.getId());
  isIGST=Util.isIGST(party.getAddress());
  lvItemList=(ListView) findViewById(R.id.lvItems);
  ((ImageButton)findViewById(R.id.imgBtnBack)).setOnClickListener(this);
  ((Button)findViewById(R.id.btnCancel)).setOnClickListener(this);
  ((Button)findViewById(R.id.btnOldPurchase)).setOnClickListener(this);
  ((Button)findViewById(R.id.btnPayment)).setOnClickListener(this);
  ((ImageButton)findViewById(R.id.imgBtnAddItems)).setOnClickListener(this);
  ((ImageButton)findViewById(R.id.imgBtnBillDate)).setOnClickListener(this);
  ((ImageButton)findViewById(R.id.imgBtnDueDate)).setOnClickListener(this);
  ((Button)findViewById(R.id.btnMoreOption)).setOnClickListener(this);
  etBillNumber=(EditText)findViewById(R.id.etBillNumber);
  etBillDate=(EditText)findViewById(R.id.etBillDate);
  etDocNumber=(EditText)findViewById(R.id.etDocNumber);
  etDueDate=(EditText)findViewById(R.id.etDueDate);
  etDiscount=(EditText)findViewById(R.id.etDiscount);
  tvTransport=(TextView)findViewById(R.id.tvTransport);
  tvDetailsOfConsignee=(TextView)findViewById(R.id.tvDetailsOfConsignee);
  tvTransport.setOnClickListener(this);
  tvDetailsOfConsignee.setOnClickListener(this);
  etCharges=(EditText)findViewById(R.id.etCharges);
  pref= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
  // The preference holds the due-date type as a string and must parse as an integer; "4" is used
  // when it is absent.
  int dueDateType=Integer.parseInt(pref.getString("dueDateType","4"));
  etDueDate.setText(Util.getDateString(Util.getDueDateValue(dueDateType)));
  // Fills in the preference-based due date and today's bill date only where the sale has none.
  // initialize() later displays these values.
  if(newSale.getDueDate()<1){
   newSale.setDueDate(Util.getDueDateValue(dueDateType));
  }
  etBillDate.setText(Util.getTodayDateString());
  if(newSale.getBillDate()<1){
   newSale.setBillDate(Util.getTodayDateValue());
  }
  // Decided from the sale's bill date, which is filled with today's date above when it was
  // missing.
  isGST=Util.isGSTApplicable(newSale.getBillDate());
  tvGSTPerc=(TextView)findViewById(R.id.tvLabelPer);
  if(isGST){
   tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
  }else{
   tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
  }
  tvSelectedParty=(TextView)findViewById(R.id.tvSelectedParty);
  tvNetAmount=(TextView)findViewById(R.id.tvNetAmount);
  tvVAT=(TextView)findViewById(R.id.tvVATValue);
  tvTotalAmount=(TextView)findViewById(R.id.tvTotalAmountValue);
  tvVATLabel=(TextView)findViewById(R.id.tvVATLabel);
  tvReceivableAmount=(TextView)findViewById(R.id.tvReceivableAmountValue);
  cbVAT=(CheckBox) findViewById(R.id.cbVATApplicable);
  cbAdditionalTax=(CheckBox) findViewById(R.id.cbAdditionalTaxApplicable);
  // Toggling either checkbox re-sums every row through setTotal.
  cbVAT.setOnCheckedChangeListener(new OnCheckedChangeListener() {

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    isVatApplicable=isChecked;
    setTotal();

   }
  });

  cbAdditionalTax.setOnCheckedChangeListener(new OnCheckedChangeListener() {
   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    isAdditionalTaxApplicable=isChecked;
    setTotal();

   }
  });
  // Recomputes only the total, round-off and receivable from the net and tax totals already stored
  // by setTotal, without re-summing rows. With net 1000, tax 180 and charges 25.5 the total is
  // 1205.5 before Util.roundOffToInt, and the rounding difference from Util.getRoundOffDiff is
  // stored as round-off. It also fires when initialize writes the stored charges.
  etCharges.addTextChangedListener(new TextWatcher() {

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   newSale.setCharges(Util.getDouble(etCharges.getText().toString()));
    newSale.setTotalAmount(newSale.getTotalNetAmount()+newSale.getTotalTaxAmount()+newSale.getCharges());
    newSale.setRoundOff(Util.getRoundOffDiff(newSale.getTotalAmount()));
    newSale.setTotalAmount(Util.roundOffToInt(newSale.getTotalAmount()));
    tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
	   tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count,
                                 int after) {

   }

   @Override
   public void afterTextChanged(Editable s) {

   }
  });

  // The create date is reset to the current time each time the screen opens.
  newSale.setCreateDate((new Date()).getTime());
  // Tapping a row opens a three-option dialog whose positions follow the titles in
  // CustomDialogAdapter: edit, delete, cancel.
  lvItemList.setOnItemClickListener(new OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> parent, View view,
                           final int position, long id) {
    final Dialog dialog = new Dialog(UpdateNewSaleActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.custom_dialog);
    ListView lvDialog=(ListView) dialog.findViewById(R.id.lvDialog);
    lvDialog.setAdapter(new CustomDialogAdapter());

    lvDialog.setOnItemClickListener(new OnItemClickListener(){

     @Override
     public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
                             long id) {

      switch (itemPosition) {
       case 0:
        itemUpdatePosition = position;
        Intent intent=new Intent(getApplicationContext(), ItemSaleActivity.class);
        intent.putExtra("NeedResult", true);
        intent.putExtra("Updating", true);
        intent.putExtra("fromUpdateNewSale", true);
        intent.putExtra("isGST", isGST);
		  intent.putExtra("isIGST", isIGST);


        // The edited row comes back through the REQUEST_CODE_UPDATE_ITEM branch of
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
        dialog.dismiss();
        break;
       case 1:
        Log.d(TAG, "Deleting item:"+listItems.get(position));
        // Only the in-memory row goes; because it still sits in listItemsOriginal unmatched, the
        // save paths restore its stock and delete its database row.
        listItems.remove(position);
        adapterItems.resetItems();
        adapterItems.notifyDataSetChanged();
        setTotal();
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

  });

  lvItemList.setOnItemLongClickListener( new OnItemLongClickListener() {

   @Override
   public boolean onItemLongClick(AdapterView<?> parent,
                                  View view, int position, long id) {

    // Returning false leaves the long press unconsumed.
    return false;
   }

  });

  Intent intent=getIntent();
  // When opened from an order, the party comes from the current order and order rows with status
  // New, Allotment or Ready are appended. A row whose conversion throws is logged and skipped,
  // because the add sits inside the try after the conversion.
  isFromOrder=intent.getBooleanExtra("fromOrderDetails", false);

  if(isFromOrder){
   party =dataSource.getCustomerByID(OrderRecordDetailsActivityNew.currentOrderDetails.getCustomerId());
   Log.d(TAG,"++++selected party="+party);
   tvSelectedParty.setText(party.getCustomerName()+" ["+party.getId()+"]");
   newSale.setCustomerName(party.getCustomerName());
   newSale.setCustomerId(party.getId());
   newSale.setOrderId(OrderRecordDetailsActivityNew.currentOrderDetails.getId());
   for (int i = 0; i < OrderRecordDetailsActivityNew.listItems.size(); i++) {
    if(OrderRecordDetailsActivityNew.listItems.get(i).getStatus().equalsIgnoreCase("New")||
            OrderRecordDetailsActivityNew.listItems.get(i).getStatus().equalsIgnoreCase("Allotment")||
            OrderRecordDetailsActivityNew.listItems.get(i).getStatus().equalsIgnoreCase("Ready")){
     ItemSale item=new ItemSale();
     item.setContext(getApplicationContext());
     try {
      item.setItemSaleByItemOrder(OrderRecordDetailsActivityNew.listItems.get(i));
      listItems.add(item);
     } catch (Exception e) {
      e.printStackTrace();
     }
    }
   }
   setTotal();
  }else{
   // The party can be picked again only when the sale did not come from an order.
   RelativeLayout rlSelectParty=(RelativeLayout)findViewById(R.id.rlSelectParty);
   rlSelectParty.setOnClickListener(this);
  }
  LinearLayout llDetailsOfConsignee=(LinearLayout)findViewById(R.id.llDetailsOfConsignee);
  llDetailsOfConsignee.setOnClickListener(this);

  LinearLayout llTransport=(LinearLayout)findViewById(R.id.llTransport);
  llTransport.setOnClickListener(this);

  adapterItems=new MyAdapterItemList();
  lvItemList.setAdapter(adapterItems);
  // Runs last so the adapter is bound and every view reference is set before stored values are
  // shown.
  initialize();

 }
 /**
  * Copies the stored sale values into the views without re-summing rows. The tax label here
  * follows the GST flag stored on the sale.
  */
 private void initialize(){
  if(newSale.isGST()){
   tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
  }else{
   tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
  }
  tvSelectedParty.setText(party.getCustomerName()+" ["+party.getId()+"]");
  tvInvoiceId.setText("Invoice# "+newSale.getId());
  etBillDate.setText(Util.getDateString(newSale.getBillDate()));
  etDueDate.setText(Util.getDateString(newSale.getDueDate()));
  // Requires the sale to hold a consignee object; the consignee dialog reads the same object.
  tvDetailsOfConsignee.setText(newSale.getConsignee().getName());
  tvTransport.setText(newSale.getTransport());
  tvNetAmount.setText(Util.getRsString(newSale.getTotalNetAmount()));
  // Replaces the name-and-ID text set above with the shop name stored on the payment record.
  tvSelectedParty.setText(SaleRecordDetailsTabActivity.currentPaymentDetails.getSellerShopName());
  tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
  tvVAT.setText(Util.getRsString(newSale.getTotalTaxAmount()));
  tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
  etDiscount.setText(Util.getRsString(newSale.getTotalDiscount()));
  // Setting this text fires the charges TextWatcher, which rebuilds the total from the stored net,
  // tax and charges.
  etCharges.setText(Util.getRsString(newSale.getCharges()));
 }
 /**
  * Shows listItems, reading the static field on every call. getItem and getItemId both return the
  * position, and getView inflates a fresh row each time without reusing convertView.
  */
 public class MyAdapterItemList extends BaseAdapter{

  public void resetItems(){
   notifyDataSetChanged();
  }

  @Override
  public int getCount() {
   return listItems.size();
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
   View view=View.inflate(UpdateNewSaleActivity.this, R.layout.sale_item_list_row, null);
   TextView tvItemName=(TextView)view.findViewById(R.id.tvItemName);
   tvItemName.setText(listItems.get(position).getItemName());
   tvItemName.setFocusable(false);

   TextView tvQty=(TextView)view.findViewById(R.id.tvQty);
   tvQty.setText(Util.getQtyString(listItems.get(position).getQty()));
   tvQty.setFocusable(false);

   TextView tvRate=(TextView)view.findViewById(R.id.tvRate);
   tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
   tvRate.setFocusable(false);

   TextView tvVat=(TextView)view.findViewById(R.id.tvVat);
   // The rate column shows the row's total GST rate or its VAT rate according to the screen's
   // current isGST, not a flag stored on the row.
   if(isGST){
    tvVat.setText(""+listItems.get(position).getTotalGSTRate());
   }else{
    tvVat.setText(""+listItems.get(position).getVatRate());
   }
   tvVat.setFocusable(false);

   TextView tvNetAmount=(TextView)view.findViewById(R.id.tvNetAmount);
   tvNetAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
   tvNetAmount.setFocusable(false);
   return view;
  }

 }
 /**
  * The picker always opens on today's date rather than the stored one. The caller must set
  * isBillDate first, since it picks both the dialog title and where datePickerListener sends the
  * result; any exception is only logged.
  */
 public void showDatePickerDialog(View v) {
  try {
   Calendar cal = Calendar.getInstance(TimeZone.getDefault());
   int year = cal.get(Calendar.YEAR);
   int month = cal.get(Calendar.MONTH);
   int day = cal.get(Calendar.DAY_OF_MONTH);
   DatePickerDialog datePickerDialog = new DatePickerDialog(this,  datePickerListener, year, month,day);
   datePickerDialog.setCancelable(false);
   if(isBillDate){
    datePickerDialog.setTitle(UpdateNewSaleActivity.this.getResources().getString(R.string.selectBillDate));
   }else{
    datePickerDialog.setTitle(UpdateNewSaleActivity.this.getResources().getString(R.string.selectDueDate));
   }
   datePickerDialog.show();
  } catch (Exception e) {
   e.printStackTrace();
  }
 }
 /**
  * Builds a dd/MM/yyyy string with zero padding and turns it into a stored value through
  * Util.getDateValue.
  */
 private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
  public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

   // DatePicker months start at zero, so this shifts to calendar numbering: day 7 with month index
   // 0 becomes "07/01/" followed by the year.
   selectedMonth=selectedMonth+1;

   String date;
   if(selectedDay<10){
    date="0"+selectedDay;
   }else{
    date=""+selectedDay;
   }
   if(selectedMonth<10){
    date=date+"/0"+selectedMonth+"/"+selectedYear;
   }else{
    date=date+"/"+selectedMonth+"/"+selectedYear;
   }
   System.out.println(date+" = "+Util.getDateValue(date));
   // A bill date may change the tax regime, so it goes through billDateChanged; a due date is
   // applied directly.
   if (isBillDate){
    billDateChanged(Util.getDateValue(date));
   }else{
    etDueDate.setText(date);
    newSale.setDueDate(Util.getDateValue(date));}

  }
 };

 @Override
 public void onClick(View v) {
  // Clearing the flag on every click keeps a stale flag from an abandoned scan from making
  // onActivityResult parse an unrelated result.
  isBarcodeScaning=false;
  switch (v.getId()) {
   // Intentional fall-through: Cancel asks for confirmation in the same way Back does, and the
   // rows are emptied only when the user confirms.
   case R.id.btnCancel:
   // Both paths only show the confirmation; the rows are emptied inside its Yes handler.
   case R.id.imgBtnBack:
    Util.hideSoftKeyboard(this);
    confirmScreenClose();
    break;

   case R.id.btnMoreOption:
    Util.hideSoftKeyboard(this);
    selectOptions();
    break;
   case R.id.btnPayment:
    Util.hideSoftKeyboard(this);
    saveNewSale();
    break;
   case R.id.imgBtnAddItems:
    Util.hideSoftKeyboard(this);
    Validation validation=new Validation();
    // Items can be added only after a customer is set on the sale.
    if(!validation.validateString(newSale.getCustomerId())){
     validation.showErrorSelect(UpdateNewSaleActivity.this,getString(R.string.customer));
     return;
    }
    // The row count is capped at Util.numOfRowsInInvoice; at the cap a toast replaces the add.
    if(listItems.size()<Util.numOfRowsInInvoice){
     addItem();
    }else{
     Toast.makeText(getApplicationContext(), "You can add only "+Util.numOfRowsInInvoice+" items." , Toast.LENGTH_LONG).show();
    }
    break;
   case R.id.imgBtnBillDate:
    Util.hideSoftKeyboard(this);
    isBillDate=true;
    showDatePickerDialog(v);
    break;
   case R.id.imgBtnDueDate:
    Util.hideSoftKeyboard(this);
    isBillDate=false;
    showDatePickerDialog(v);
    break;
   case R.id.tvDetailsOfConsignee:
   case R.id.llDetailsOfConsignee:
    Util.hideSoftKeyboard(UpdateNewSaleActivity.this);
    setDetailsOfConsignee();
	   break;
	   case R.id.tvTransport:
	   case R.id.llTransport:
		   Util.hideSoftKeyboard(UpdateNewSaleActivity.this);
		   setTransportDetails();
		   break;
   case R.id.rlSelectParty:
    Util.hideSoftKeyboard(this);
    Intent intent=new Intent(getApplicationContext(), CustomerListActivity.class);
    intent.putExtra("NeedResult", true);
    startActivityForResult(intent, REQUEST_CODE_SELECT_PARTY);
    break;

   default:
    break;
  }

 }
 /**
  * Dispatches on addItemOption; a value outside 0 to 2 does nothing.
  */
 private void addItem(){
  switch (addItemOption) {
   case 0:
    addItemByID();

    break;

   case 1:
   	// The flag is set before the scanner starts so onActivityResult knows to parse its result.
   	isBarcodeScaning=true;
    new IntentIntegrator(this).initiateScan();

    break;

   case 2:
    Intent intent2=new Intent(getApplicationContext(), StockActivity.class);
    intent2.putExtra("fromUpdateNewSale", true);
    intent2.putExtra("NeedResult", true);
    intent2.putExtra("isIGST", isIGST);

    // The stock screen's result is handled in the REQUEST_CODE_SELECT_ITEM branch of
    // onActivityResult.
    startActivityForResult(intent2, REQUEST_CODE_SELECT_ITEM);
    break;
  }
 }
 /**
  * Three cases. If the new date keeps the same GST or VAT regime it is applied at once. If it
  * switches regime but there are no rows it is applied and the label switches. Otherwise a dialog
  * asks first, and Yes clears every row, since rows priced under one regime are not kept under the
  * other.
  */
 private void billDateChanged(final long date){
	 final boolean isNewGST=Util.isGSTApplicable(date);
	 if(isNewGST==isGST){
		 etBillDate.setText(Util.getDateString(date));
		 newSale.setBillDate(date);
		 numOfRows=Util.numOfRowsInInvoice;
		 return;
	 }
	  // A null or empty row list has nothing priced under the old regime, so no confirmation is
	  // needed.
	  if(listItems==null||listItems.size()==0){
		  etBillDate.setText(Util.getDateString(date));
		  newSale.setBillDate(date);
		  isGST=isNewGST;
		  if(isGST){
			  tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
		  }else{
			  tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
		  }
		  numOfRows=Util.numOfRowsInInvoice;
		  return;
	  }
	  String msg;
	 if(isGST){
		 msg ="Some items are already added with GST and you are trying to change bill date before GST applicable." +
				 " These items will be removed. \nDo you want to change bill date ?";
	 }else{
		 msg ="Some items are already added with VAT and you are trying to change bill date after GST applicable. These items will be removed. \nDo you want to change bill date ?";
	 }

	  AlertDialog.Builder alert=new AlertDialog.Builder(UpdateNewSaleActivity.this);
	 alert.setCancelable(false);
	 alert.setTitle("Confirm Bill Date Change");
	 alert.setMessage(msg);
	 alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
			 etBillDate.setText(Util.getDateString(date));
			 newSale.setBillDate(date);
			 isGST=isNewGST;
			 if(isGST){
				 tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
			 }else{
				 tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
			 }
			 // Rows are removed from memory only; their database rows stay in listItemsOriginal
			 // and are deleted at save.
			 listItems.clear();
			 adapterItems.resetItems();
			 adapterItems.notifyDataSetChanged();
			 setTotal();
			 numOfRows=Util.numOfRowsInInvoice;
		 }
	 });
	 alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {

		 }
	 });
	 AlertDialog al=alert.create();
	 al.show();
 }
 /**
  * Clears the header and total texts only; the sale object and the rows are left unchanged.
  */
 private void reset(){
  tvSelectedParty.setText("");
  etBillDate.setText("");
  etDueDate.setText("");
  etBillNumber.setText("");
  etDocNumber.setText("");
  tvNetAmount.setText("");
  tvTotalAmount.setText("");
  tvVAT.setText("");

 }

 /**
  * Steps in order: stamp the GST flag, validate, refuse more rows than the invoice format prints
  * (offering settings), require at least one row, give a sale without an ID a new ID and opening
  * balance, mark the rows sold, record the user, then save online or offline.
  */
 private void saveNewSale(){
  newSale.setGST(isGST);
  if(!validate()){
   return;
  }

  // Reached when the row limit was lowered in settings after rows were added, since imgBtnAddItems
  // stops adding at the limit.
  if(listItems.size()>Util.numOfRowsInInvoice){
   AlertDialog.Builder alert=new AlertDialog.Builder(UpdateNewSaleActivity.this);
   alert.setCancelable(false);
   alert.setTitle("Change Invoice Setting");
   alert.setMessage("Current invoice format can print max "+Util.numOfRowsInInvoice+" items. But this invoice has "+listItems.size()
		   +" items. Please change invoice format from settings");

   alert.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
	}
   });

   alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
   });
   AlertDialog al=alert.create();
   al.show();
   return;
  }

  if (listItems.size()<1){
   Toast.makeText(getApplicationContext(), "Please add at least one item." , Toast.LENGTH_LONG).show();
   return;
  }
  MyDataSource dataSource;
  dataSource=new MyDataSource(UpdateNewSaleActivity.this);
  dataSource.open();
  // A new ID is drawn from the bill date, and the opening balance is taken from the customer's
  // outstanding sales, only when the sale has no ID yet.
  if(newSale.getId()==null||newSale.getId().isEmpty()){
      newSale.setId(dataSource.getNewItemSaleID(newSale.getBillDate()));
      newSale.setOpeningBalance(dataSource.getTotalBalanceAmountSale(newSale.getCustomerId()));
  }else{
	  @SuppressWarnings("unused")
	String newID=newSale.getId();
  }
  // The sale's item ID list is emptied here; saveOffline refills it from the saved rows.
  newSale.getListItems().clear();
  Log.d(TAG, "listItems.size():"+listItems.size());
  Log.d(TAG, "========listItemsOriginal.size():"+listItemsOriginal.size());
  for (int i = 0; i < listItems.size(); i++) {

   // Every row is marked "Sold" and given the screen's GST flag before either save path runs.
   listItems.get(i).setStatus("Sold");
   listItems.get(i).setGST(isGST);
  }
  newSale.setUsername(Util.getLoggedInUser().getUsername());

  dataSource.close();
  if(Util.isAppTypeOnline()){
   saveOnline();
  }else{
   saveOffline();
  }
 }
 /**
  * Writes rows, stock, sale and payment record to the local database, then returns the updated
  * sale to the details screen through static fields and finishes.
  */
 private void saveOffline(){
  MyDataSource dataSource=new MyDataSource(this);
  dataSource.open();
  String saleId;
  ItemSale item;
  saleId=newSale.getId();
  for (int i = 0; i < listItems.size(); i++) {
   listItems.get(i).getOrderOrPurchaseId();
   listItems.get(i).setOrderOrPurchaseId(saleId);
   Log.d(TAG, "++++++++++++i:"+i);
   Log.d(TAG, "++++++++++++listItems.get(i):"+listItems.get(i));
   // A row with no ID is new: it is created, and its full quantity goes to removeItemStock.
   if(listItems.get(i).getId()==null||listItems.get(i).getId().trim().length()<1){
    Log.d(TAG, "Adding New ItemEntity:"+listItems.get(i));
    item=dataSource.createItemSale(listItems.get(i));

    ItemStock itemStock=new ItemStock(listItems.get(i));
    dataSource.removeItemStock(itemStock);
   }else{
    Log.d(TAG, "Updating existing ItemEntity:"+listItems.get(i));
    // An existing row is written with its new quantity first, because its qty is then overwritten
    // with the difference used for stock.
    item=listItems.get(i);
    dataSource.updateItemSale(item);
    for (int j = 0; j < listItemsOriginal.size(); j++) {
     if(item.getId().equalsIgnoreCase(listItemsOriginal.get(j).getId())){
      Log.d(TAG, "Prev Qty:"+listItemsOriginal.get(j).getQty());
      Log.d(TAG, "New Qty:"+item.getQty());
      // Stock moves by the difference from the original quantity (passed through
      // Util.getValue2Digit): 5 raised to 8 gives 3, and 5 lowered to 2 gives -3.
      item.setQty(item.getQty()-Util.getValue2Digit(listItemsOriginal.get(j).getQty()));
      Log.d(TAG, "Qty difference:"+item.getQty());
      ItemStock itemStock=new ItemStock(item);
      dataSource.removeItemStock(itemStock);
      // Removing the match leaves only deleted rows in listItemsOriginal; the break right after
      // keeps the loop from running on the shortened list.
      listItemsOriginal.remove(j);
      break;
     }
    }
   }

   Log.d(TAG, "+++++item:"+item);
   // For a new row this is the ID of the row returned by createItemSale.
   newSale.getListItems().add(item.getId());
   Log.d(TAG, i+"========listItems.size():"+listItems.size());

  }
  // Any original left unmatched was deleted by the user, so its quantity is negated (4 becomes -4)
  // before removeItemStock and its database row is deleted.
  for (int j = 0; j < listItemsOriginal.size(); j++) {
   item=listItemsOriginal.get(j);
   item.setQty(0.0-Util.getValue2Digit(listItemsOriginal.get(j).getQty()) );
   ItemStock itemStock=new ItemStock(item);
   dataSource.removeItemStock(itemStock);
   dataSource.deleteItemSaleByID(item.getId());
   Log.d(TAG, "Deleted item:"+item);
  }
  listItemsOriginal.clear();
  dataSource.updateNewSale(newSale);
  List<PaymentDetailsSale> list=dataSource.getPaymentDetailsSaleByNewSaleID(newSale.getId());
  // The sale must already have at least one payment record; the first one found is updated.
  PaymentDetailsSale paymentDetailsSale =list.get(0);
  paymentDetailsSale.setTotalAmount(newSale.getReceivableAmount());
  // Balance is paid minus total, so paying 300 on a 500 total gives -200. Settlement pulls it
  // toward zero: a settlement of 50 makes the net balance -150, and a positive balance of 100 with
  // settlement 20 becomes 80.
  paymentDetailsSale.setBalance(paymentDetailsSale.getPaidAmount()-paymentDetailsSale.getTotalAmount());
  paymentDetailsSale.setNetBalance(paymentDetailsSale.getBalance()>0?
          (paymentDetailsSale.getBalance()-paymentDetailsSale.getSettlement()): (paymentDetailsSale.getBalance() + paymentDetailsSale.getSettlement()));
  paymentDetailsSale.setPartyID(party.getId());
  paymentDetailsSale.setSellerShopName(party.getCustomerName());
  dataSource.updatePaymentDetailsSale(paymentDetailsSale);
  Log.d(TAG, "New sale updated successfully:"+newSale);
  Log.d(TAG, "PaymentDetailsSale updated successfully:"+paymentDetailsSale);
  dataSource.close();

  newSale.setCustomerId(party.getId());
  newSale.setCustomerName(party.getCustomerName());
  paymentDetailsSale.setSale(newSale);
  // The details screen reads the updated record from this static field and reloads because
  // isNeedToReload is set.
  SaleRecordDetailsTabActivity.currentPaymentDetails=paymentDetailsSale;
  SaleRecordDetailsTabActivity.currentPaymentDetails.setSale(newSale);
  SaleRecordDetailsTabActivity.isNeedToReload=true;

  // A fresh list leaves nothing of this invoice in the static field for the next screen that uses
  // it.
  listItems=new ArrayList<ItemSale>();
  adapterItems.notifyDataSetChanged();

  resultCode=8;
  finish();

 }
 /**
  * Checks run in order and the first failure shows its message and returns false: customer, bill
  * date, due date, party name (checked only when non-null), then mobile number.
  */
 private boolean validate(){
  Validation validation=new Validation();
  if(!validation.validateString(newSale.getCustomerId())){
   validation.showErrorSelect(UpdateNewSaleActivity.this,getString(R.string.customer));
   return false;
  }
  if(newSale.getBillDate()<1){
   validation.showErrorSelect(UpdateNewSaleActivity.this,getString(R.string.billDate));
   return false;
  }
  if(newSale.getDueDate()<1){
   validation.showErrorSelect(UpdateNewSaleActivity.this,getString(R.string.dueDate));
   return false;
  }
  if(party.getCustomerName()!=null&& !validation.validateString(party.getCustomerName())){
   validation.showError(UpdateNewSaleActivity.this, getString(R.string.partyName));
   return false;
  }
  if(!validation.validateMobile(party.getMobileNumber())){
   validation.showError(UpdateNewSaleActivity.this, getString(R.string.mobileNum));
   return false;
  }

  return true;
 }
 @Override
 protected void onResume() {
  super.onResume();
	  // The row limit is re-read on every resume, since settings may have changed it.
	  numOfRows=Util.numOfRowsInInvoice;
  //To close the keyboard
  Util.hideSoftKeyboard(this);
 }
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
  super.onActivityResult(requestCode, resultCode, intent);
  // A payment result is passed straight back to the caller and the screen closes.
  if(requestCode==REQUEST_CODE_PAYMENT){
   this.setResult(resultCode);
   finish();

  }else if(requestCode==REQUEST_CODE_SELECT_PARTY){
   // A result of 1 means a customer was chosen; it is read from CustomerListActivity's static
   // field, and IGST is re-derived from its address.
   if(resultCode==1){
    party = CustomerListActivity.currentCustomer;
    Log.d(TAG,"++++selected party="+party);
    tvSelectedParty.setText(party.getCustomerName()+" ["+party.getId()+"]");
    newSale.setCustomerName(party.getCustomerName());
    newSale.setCustomerId(party.getId());
    isIGST=Util.isIGST(party.getAddress());

   }else{
    // Cancelling the picker warns only when no party has been set at all.
    if(party==null){
     Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect)+" "+getResources().getString(R.string.party), Toast.LENGTH_LONG).show();
    }
   }
  }else if(requestCode==REQUEST_CODE_SELECT_ITEM){
   // Nothing in this branch adds to listItems, so the row read at the end is the one the stock
   // screen appended. The list must not be empty at that point.
   if(resultCode==1){
    adapterItems.resetItems();
    adapterItems.notifyDataSetChanged();
    setTotal();
    listItems.get(listItems.size()-1).setGST(isGST);
    // A row whose rate is below 0.01 has no price yet, so the item screen opens on it right away
    // and its result comes back through REQUEST_CODE_UPDATE_ITEM.
    if(listItems.get(listItems.size()-1).getRate()<0.01){
     Log.d(TAG, "Rate is not setted for last itme"+party);
     itemUpdatePosition = listItems.size()-1;
     Intent intentItemDetails=new Intent(getApplicationContext(), ItemSaleActivity.class);
     intentItemDetails.putExtra("NeedResult", true);
     intentItemDetails.putExtra("fromUpdateNewSale", true);
     intentItemDetails.putExtra("Updating", true);
     intentItemDetails.putExtra("isGST", isGST);

     startActivityForResult(intentItemDetails, REQUEST_CODE_UPDATE_ITEM);
    }
   }else{
    // Any other result still refreshes the rows and totals, or warns when the list is empty.
    if(listItems.size()<1){
     Toast.makeText(getApplicationContext(), "Please add at least one item" , Toast.LENGTH_LONG).show();
    }else{
     adapterItems.resetItems();
     adapterItems.notifyDataSetChanged();
     setTotal();
    }
   }
  }else if(requestCode==REQUEST_CODE_UPDATE_ITEM){
   if(resultCode==1){
    adapterItems.resetItems();
    adapterItems.notifyDataSetChanged();
    setTotal();
   }else{
    if(listItems.size()<1){
     Toast.makeText(getApplicationContext(), "Please add at least one item" , Toast.LENGTH_LONG).show();
    }else{
     adapterItems.resetItems();
     adapterItems.notifyDataSetChanged();
     setTotal();
    }
   }
  }

  // Runs after the request-code branches for any result while a scan is pending. The flag is
  // cleared first so only one result is parsed, and a null parse result means no scan data.
  if(isBarcodeScaning) {
   isBarcodeScaning=false;
   IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
   //we have a result
   if (scanningResult != null){
    String scanContent = scanningResult.getContents();
    String scanFormat = scanningResult.getFormatName();
    Log.d(TAG, "+++++FORMAT: " + scanFormat + "  CONTENT: " + scanContent);
    itemByBarcode(scanContent);

   }else{
    Toast toast = Toast.makeText(getApplicationContext(),
            "No scan data received!", Toast.LENGTH_SHORT);
    toast.show();
   }
  }
 }
 /**
  * Adds the in-stock purchase with the scanned ID. An ID already present among the rows (compared
  * case-insensitively), an unknown ID or a status other than "Stock" shows a toast and adds
  * nothing. If conversion throws, the exception is logged and the row is still appended.
  */
 void itemByBarcode(String barcode){
  if(barcode==null){
   Toast.makeText(getApplicationContext(), getString(R.string.errorMsg)+" "+getString(R.string.itemId), Toast.LENGTH_LONG).show();
   return;
  }
  for (int i = 0; i < listItems.size(); i++) {
   if(listItems.get(i).getItemPurchaseID().equalsIgnoreCase(barcode)){
    Toast.makeText(getApplicationContext(), "This item is already added.", Toast.LENGTH_LONG).show();
    return;
   }
  }
  ItemPurchase itemPurchase;
  dataSource.open();
  itemPurchase=dataSource.getItemPurchaseByID(barcode);
  dataSource.close();
  if(itemPurchase==null){
   Toast.makeText(getApplicationContext(), getString(R.string.errorMsg)+" "+getString(R.string.itemId), Toast.LENGTH_LONG).show();
   return;
  }
  if(!itemPurchase.getStatus().equalsIgnoreCase("Stock")){
   Toast.makeText(getApplicationContext(), "Item out of Stock", Toast.LENGTH_LONG).show();
   return;
  }
  checklist.add(itemPurchase);
  ItemSale itemSale=new ItemSale();
  itemSale.setContext(getApplicationContext());
  itemSale.setIGST(isIGST);
  try {
   itemSale.setItemSaleByItemPurchase(itemPurchase);
  } catch (Exception e) {
   e.printStackTrace();
  }
  listItems.add(itemSale);
  adapterItems.resetItems();
  adapterItems.notifyDataSetChanged();
  setTotal();


 }

 /**
  * Zeroes every total on the sale, then sums quantity, net amount, purchase amount and discount
  * over all rows. GST sales sum CGST, SGST and IGST; VAT sales sum VAT and additional tax only
  * when their checkboxes are ticked. Rows of 400 and 600 give a net of 1000.
  */
 void setTotal(){

  newSale.setAdditionalTaxAmount(0.0);
  newSale.setAdditionalTaxRate(0.0);
  newSale.setTotalAmount(0.0);
  newSale.setRoundOff(0.0);
  newSale.setTotalNetAmount(0.0);
  newSale.setTotalQty(0.0);
  newSale.setVatAmount(0.0);
  newSale.setVatPerc(0.0);
  newSale.setAdditionalTaxRate(0.0);
  newSale.setAdditionalTaxAmount(0.0);
  newSale.setTotalDiscount(0.0);
  newSale.setTotalItemPurchaseAmount(0.0);
  newSale.setcGSTAmountTotal(0.0);
  newSale.setsGSTAmountTotal(0.0);
  newSale.setiGSTAmountTotal(0.0);
  newSale.setGST(isGST);
  for (int i = 0; i < listItems.size(); i++) {
   newSale.setTotalQty(newSale.getTotalQty()+listItems.get(i).getQty());
   newSale.setTotalNetAmount(newSale.getTotalNetAmount()+listItems.get(i).getAmount());

   newSale.setTotalItemPurchaseAmount(newSale.getTotalItemPurchaseAmount()+listItems.get(i).getTotalItemPurchaseAmount());
   newSale.setTotalDiscount(newSale.getTotalDiscount()+listItems.get(i).getDiscountAmount());
   if(isGST){
    newSale.setcGSTAmountTotal(newSale.getcGSTAmountTotal()+listItems.get(i).getcGSTAmount());
    newSale.setsGSTAmountTotal(newSale.getsGSTAmountTotal()+listItems.get(i).getsGSTAmount());
    newSale.setiGSTAmountTotal(newSale.getiGSTAmountTotal()+listItems.get(i).getiGSTAmount());
   }else{
    if(isVatApplicable){
     newSale.setVatAmount(newSale.getVatAmount()+listItems.get(i).getVatAmount());
    }
    if(isAdditionalTaxApplicable){
     newSale.setAdditionalTaxAmount(newSale.getAdditionalTaxAmount()+listItems.get(i).getAdditionalTaxAmount());
    }
   }
  }
  // The total is built from the fresh sums plus the stored charges, then rounded with the
  // difference kept as round-off, in the same steps as the charges watcher.
  newSale.setTotalAmount(newSale.getTotalNetAmount()+newSale.getTotalTaxAmount()+newSale.getCharges());
  newSale.setRoundOff(Util.getRoundOffDiff(newSale.getTotalAmount()));
  newSale.setTotalAmount(Util.roundOffToInt(newSale.getTotalAmount()));
  tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
  tvNetAmount.setText(Util.getRsString(newSale.getTotalNetAmount()));
  tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
  tvVAT.setText(Util.getRsString(newSale.getTotalTaxAmount()));
  tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
  etDiscount.setText(Util.getRsString(newSale.getTotalDiscount()));
	 System.out.println("newSale.getTotalTaxAmount()="+newSale.getTotalTaxAmount()+" newSale: "+newSale);
 }
 /**
  * The tapped position becomes addItemOption, so the row order in CustomDialogMoreOptionsAdapter
  * must match the cases in addItem.
  */
 private void setAddItemOption(){
  final Dialog dialog = new Dialog(this);
  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  dialog.setContentView(R.layout.custom_dialog);
  ListView lvDialog=(ListView) dialog.findViewById(R.id.lvDialog);
  lvDialog.setAdapter(new CustomDialogMoreOptionsAdapter());
  lvDialog.setOnItemClickListener(new OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> arg0, View view, int position,
                           long arg3) {
    addItemOption=position;
    dialog.dismiss();
   }
  });
  dialog.show();
  return;
 }
 /**
  * The dialog stays open so several IDs can be entered one after another. Each accepted purchase
  * joins checklist and becomes a row, the dialog list refreshes and the field is cleared.
  * Duplicate, unknown or out-of-stock IDs follow the same rules as itemByBarcode.
  */
 private void addItemByID(){
  final Dialog dialog = new Dialog(this);
  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  dialog.setContentView(R.layout.custom_dialog_check_stock);
  ListView lvDialog=(ListView) dialog.findViewById(R.id.lvDialog);
  final CustomDialogCheckItemAdapter adapter = new CustomDialogCheckItemAdapter();
  lvDialog.setAdapter(adapter);

  Button btnCheck=(Button)dialog.findViewById(R.id.btnAdd);
  btnCheck.setText("Add");
  final EditText etName=(EditText)dialog.findViewById(R.id.etName);
  btnCheck.setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View v) {
    String itemId=etName.getText().toString();
    if(itemId==null){
     Toast.makeText(getApplicationContext(), getString(R.string.errorMsg)+" "+getString(R.string.itemId), Toast.LENGTH_LONG).show();
     return;
    }
    for (int i = 0; i < listItems.size(); i++) {
     if(listItems.get(i).getItemPurchaseID().equalsIgnoreCase(itemId)){
      Toast.makeText(getApplicationContext(), "This item is already added.", Toast.LENGTH_LONG).show();
      return;
     }
    }
    ItemPurchase itemPurchase;
    dataSource.open();
    itemPurchase=dataSource.getItemPurchaseByID(itemId);
    dataSource.close();
    if(itemPurchase==null){
     Toast.makeText(getApplicationContext(), getString(R.string.errorMsg)+" "+getString(R.string.itemId), Toast.LENGTH_LONG).show();
     return;
    }
    if(!itemPurchase.getStatus().equalsIgnoreCase("Stock")){
     Toast.makeText(getApplicationContext(), "Item out of Stock", Toast.LENGTH_LONG).show();
     return;
    }
    checklist.add(itemPurchase);
    ItemSale itemSale=new ItemSale();
    itemSale.setContext(getApplicationContext());
    itemSale.setIGST(isIGST);
    try {
     itemSale.setItemSaleByItemPurchase(itemPurchase);
    } catch (Exception e) {
     e.printStackTrace();
    }
    listItems.add(itemSale);
    adapterItems.resetItems();
    adapterItems.notifyDataSetChanged();
    setTotal();
    adapter.notifyDataSetChanged();
    adapter.resetItems();
    etName.setText("");
   }
  });
  dialog.show();
  return;
 }
 /**
  * Lists checklist with a 1-based sequence number. A purchase whose status is "Stock" shows
  * "Added" in the fully-paid colour; any other status shows the out-of-stock text.
  */
 public class CustomDialogCheckItemAdapter extends BaseAdapter{

  public void resetItems(){
   notifyDataSetChanged();
  }
  @Override
  public int getCount() {
   return checklist.size();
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
   View view=View.inflate(UpdateNewSaleActivity.this, R.layout.custom_dialog_check_stock_row, null);
   TextView tvSeq=(TextView)view.findViewById(R.id.tvSeq);
   tvSeq.setText(""+(position+1));
   tvSeq.setFocusable(false);
   TextView tvItemId=(TextView)view.findViewById(R.id.tvItemID);
   tvItemId.setText(checklist.get(position).getId());
   tvItemId.setFocusable(false);
   TextView tvItemStatus=(TextView)view.findViewById(R.id.tvItemStatus);
   tvItemStatus.setFocusable(false);
   if(checklist.get(position).getStatus().equalsIgnoreCase("Stock")){
    tvItemStatus.setText("Added");
    tvItemStatus.setTextColor(getResources().getColor(R.color.fullyPaid));
   }else{
    tvItemStatus.setText(getResources().getString(R.string.outOfStock));
   }
   return view;
  }

 }
 /**
  * Row order is the addItemOption numbering: 0 item ID, 1 barcode, 2 item details (stock screen).
  */
 public class CustomDialogMoreOptionsAdapter extends BaseAdapter{
  String []array={"Item ID","Barcode","Item Details"};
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
   View view=View.inflate(UpdateNewSaleActivity.this, R.layout.custom_dialog_row, null);
   TextView option=(TextView)view.findViewById(R.id.tvSaveCustomDialogRowTitle);
   option.setText(array[position]);
   option.setFocusable(false);
   return view;
  }
 }
 /**
  * Only the first option acts, opening settings; "Cancel" just closes the dialog.
  */
 private void selectOptions(){
  String []options={"Open Settings","Cancel"};

  CustomOptionsDialog customOptionsDialog=new CustomOptionsDialog(this, options, new OnCustomOptionSelectedListener() {

   @Override
   public void onOptionSelected(int position, String option) {
    if(position==0){
     startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
    }
   }
  });
  customOptionsDialog.showCustomOptionsDialog();
 }
 @Override
 public void onBackPressed() {

  // super.onBackPressed is not called, so Back always goes through the unsaved-changes
  // confirmation.
  confirmScreenClose();
 }
 private void confirmScreenClose(){

  AlertDialog.Builder alert=new AlertDialog.Builder(UpdateNewSaleActivity.this);

  alert.setCancelable(false);
  alert.setTitle("Confirm");
  alert.setMessage("This invoice is NOT saved. Are you sure you want to close this screen without saving it?");
  alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialog, int which) {
    // Confirming discards the in-memory rows and returns resultCode, which stays 7 on this path
    // unless a save path has already set it to 8.
    listItems=new ArrayList<ItemSale>();
    adapterItems.notifyDataSetChanged();
    setResult(resultCode);
    finish();
   }
  });

  alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int which) {

   }

  });
  AlertDialog al=alert.create();
  al.show();
 }
 public class CustomDialogAdapter extends BaseAdapter{
  /**
   * Titles are in the order the row-tap switch expects: 0 edit, 1 delete, 2 cancel.
   */
  String []rowTitles={"Edit & View","Delete","Cancel"};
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
   View view=View.inflate(UpdateNewSaleActivity.this, R.layout.custom_dialog_row, null);
   TextView option=(TextView)view.findViewById(R.id.tvSaveCustomDialogRowTitle);
   option.setText(rowTitles[position]);
   option.setFocusable(false);
   return view;
  }
 }
 /**
  * The fields are filled from the sale's current consignee. Done builds a new Consignee from all
  * five fields and replaces the one on the sale; Cancel leaves the sale unchanged.
  */
 private void setDetailsOfConsignee(){
  final Dialog dialog = new Dialog(this);
  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  dialog.setContentView(R.layout.custom_dialog_consignee_details);

  Button btnCancel=(Button)dialog.findViewById(R.id.btnCancel);
  Button btnDone=(Button)dialog.findViewById(R.id.btnDone);
  final EditText etName=(EditText)dialog.findViewById(R.id.etSellerPartyName);
  final EditText etBuildingArea=(EditText)dialog.findViewById(R.id.etBuildingArea);
  final EditText etState=(EditText)dialog.findViewById(R.id.etState);
  final EditText etStateCode=(EditText)dialog.findViewById(R.id.etStateCode);
  final EditText etGSTIN=(EditText)dialog.findViewById(R.id.etGSTIN);

	 final Consignee consignee=newSale.getConsignee();

	 etName.setText(consignee.getName());
	 etBuildingArea.setText(consignee.getAddress());
	 etState.setText(consignee.getState());
	 etStateCode.setText(consignee.getStateCode());
	 etGSTIN.setText(consignee.getGSTIN());

  btnDone.setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View v) {
    Consignee consignee=new Consignee();
    consignee.setName(etName.getText().toString());
    consignee.setAddress(etBuildingArea.getText().toString());
    consignee.setState(etState.getText().toString());
    consignee.setStateCode(etStateCode.getText().toString());
    consignee.setGSTIN(etGSTIN.getText().toString());
	   newSale.setConsignee(consignee);
	   tvDetailsOfConsignee.setText(consignee.getName());
    dialog.cancel();
   }
  });
  btnCancel.setOnClickListener(new OnClickListener() {
   @Override
   public void onClick(View v) {
    dialog.cancel();

   }

  });
  dialog.show();
 }
	/**
	 * Edits transport, LR number and packages on the sale; only Done writes them, and the label
	 * shows the transport name.
	 */
	private void setTransportDetails(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_transport_details);

		Button btnCancel=(Button)dialog.findViewById(R.id.btnCancel);
		Button btnDone=(Button)dialog.findViewById(R.id.btnDone);
		final EditText etTransport=(EditText)dialog.findViewById(R.id.etTransport);
		final EditText etLRNum=(EditText)dialog.findViewById(R.id.etLRNum);
		final EditText etPackages=(EditText)dialog.findViewById(R.id.etPackages);

		etTransport.setText(newSale.getTransport());
		etLRNum.setText(newSale.getLRNum());
		etPackages.setText(newSale.getPackages());

		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newSale.setTransport(etTransport.getText().toString());
				newSale.setPackages(etPackages.getText().toString());
				newSale.setLRNum(etLRNum.getText().toString());
				dialog.cancel();
				tvTransport.setText(etTransport.getText().toString());
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}

		});
		dialog.show();
	}

 /**
  * Applies the sale returned by the server to local stock and payment details.
  */
 private void updateInLocal(NewSale newSale3) {
  // From here the static sale is the server's copy, and listItems already holds the server's rows,
  // assigned before this call.
  newSale=newSale3;
  MyDataSource dataSource=new MyDataSource(this);
  dataSource.open();
  String saleId;
  saleId=newSale.getId();
  // Only stock, deleted rows and the payment record are written here; sale and item rows are not
  // written to the database in this method.
  for (int i = 0; i < listItems.size(); i++) {

   listItems.get(i).getOrderOrPurchaseId();
   listItems.get(i).setOrderOrPurchaseId(saleId);
   Log.d(TAG, "++++++++++++i:"+i);
   Log.d(TAG, "++++++++++++listItems.get(i):"+listItems.get(i));
   // Rows with an ID are matched against the originals and stock moves by the quantity difference;
   // rows without one remove their full quantity, as in saveOffline.
   if(listItems.get(i).getId()!=null&&listItems.get(i).getId().trim().length()>=1){
    ItemSale item=listItems.get(i);
    for (int j = 0; j < listItemsOriginal.size(); j++) {
     if(item.getId().equalsIgnoreCase(listItemsOriginal.get(j).getId())){
      Log.d(TAG, "Prev Qty:"+listItemsOriginal.get(j).getQty());
      Log.d(TAG, "New Qty:"+item.getQty());
      item.setQty(item.getQty()-Util.getValue2Digit(listItemsOriginal.get(j).getQty()));
      Log.d(TAG, "Qty difference:"+item.getQty());
      ItemStock itemStock=new ItemStock(item);
      dataSource.removeItemStock(itemStock);
      listItemsOriginal.remove(j);
      break;
     }
    }

   }else{
    ItemStock itemStock=new ItemStock(listItems.get(i));
    dataSource.removeItemStock(itemStock);

   }
  }
  ItemSale item;
  // Unmatched originals are the deleted rows: their negated quantity goes to removeItemStock and
  // their database rows are removed.
  for (int j = 0; j < listItemsOriginal.size(); j++) {
   item=listItemsOriginal.get(j);
   item.setQty(0.0-Util.getValue2Digit(listItemsOriginal.get(j).getQty()) );
   ItemStock itemStock=new ItemStock(item);
   dataSource.removeItemStock(itemStock);
   dataSource.deleteItemSaleByID(item.getId());
   Log.d(TAG, "Deleted item:"+item);
  }
  listItemsOriginal.clear();
  // Payment record update and hand-back follow the same rules and balance arithmetic as
  // saveOffline.
  List<PaymentDetailsSale> list=dataSource.getPaymentDetailsSaleByNewSaleID(newSale.getId());
  PaymentDetailsSale paymentDetailsSale =list.get(0);
  paymentDetailsSale.setTotalAmount(newSale.getReceivableAmount());
  paymentDetailsSale.setBalance(paymentDetailsSale.getPaidAmount()-paymentDetailsSale.getTotalAmount());
  paymentDetailsSale.setNetBalance(paymentDetailsSale.getBalance()>0?
          (paymentDetailsSale.getBalance()-paymentDetailsSale.getSettlement()): (paymentDetailsSale.getBalance() + paymentDetailsSale.getSettlement()));
  paymentDetailsSale.setPartyID(party.getId());
  paymentDetailsSale.setSellerShopName(party.getCustomerName());
  dataSource.updatePaymentDetailsSale(paymentDetailsSale);
  Log.d(TAG, "New sale updated successfully:"+newSale);
  Log.d(TAG, "PaymentDetailsSale updated successfully:"+paymentDetailsSale);
  dataSource.close();

  newSale.setCustomerId(party.getId());
  newSale.setCustomerName(party.getCustomerName());
  paymentDetailsSale.setSale(newSale);
  SaleRecordDetailsTabActivity.currentPaymentDetails=paymentDetailsSale;
  SaleRecordDetailsTabActivity.currentPaymentDetails.setSale(newSale);
  SaleRecordDetailsTabActivity.isNeedToReload=true;

  listItems=new ArrayList<ItemSale>();
  adapterItems.notifyDataSetChanged();

  resultCode=8;
  finish();

 }
 /**
  * Sends the sale as a one-element entity list to updateNewSale, running the request on the IO
  * scheduler and its callbacks on the main thread. The progress dialog cannot be cancelled and is
  * dismissed in both onNext and onError.
  */
 private void saveOnline(){
  final ProgressDialog pd=new ProgressDialog(this);
  pd.setMessage("Updating...");
  pd.setCancelable(false);
  pd.show();
  // Kept so the popups inside the observer can reach the activity, where this would be the
  // observer.
  UpdateNewSaleActivity activity =this;
  MyDataSource dataSource=new MyDataSource(getApplicationContext());
  dataSource.open();
  // The mapping runs while the database is open; the row entities carry the sale's new ID, its ID
  // and the registration ID.
  NewSaleEntity newSaleEntity= SaleMapping.getNewSaleEntityFromModel(newSale,Util.getRegId(),dataSource);
  newSaleEntity.setItems(SaleMapping.getItemEntitiesFromModels(listItems,newSale.getNewId(),newSale.getId(),Util.getRegId()));
  dataSource.close();
  List<NewSaleEntity> newSaleEntities=new ArrayList<>();
  newSaleEntities.add(newSaleEntity);
  Observable<GeneralResponse> newSaleResponseObservable =
          APIClient.getInstance()
                  .create(APIInterface.class)
                  .updateNewSale(newSaleEntities);
  newSaleResponseObservable.observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
   @Override
   public void onSubscribe(Disposable d) {

   }

   @Override
   public void onNext(GeneralResponse generalResponse) {
    pd.dismiss();
    Log.d(TAG, "onNext status:"+generalResponse.getStatus()+" message:"+generalResponse.getMessage()
				+" data:"+generalResponse.getData());
    // On success the response data is parsed as a list of sale entities and the first is converted
    // through SyncDataUtil. listItems is replaced with its rows before updateInLocal, so stock is
    // reconciled against the server's rows.
    if(ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus())){
     Gson gson=new Gson();
     List<NewSaleEntity> newSaleEntities1=gson.fromJson(generalResponse.getData(),
             new TypeToken<List<NewSaleEntity>>(){}.getType());
     SyncDataUtil syncDataUtil=new SyncDataUtil(getApplicationContext(),Util.getRegId());
     NewSale newSale1=syncDataUtil.updateNewSaleEntity(newSaleEntities1.get(0));
	 listItems=newSale1.getItemSales();
     updateInLocal(newSale1);
     Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
    }else if(ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(generalResponse.getStatus())){
     Util.displayPopup(activity,getString(R.string.error_title),getString(R.string.error_msg_duplicate));
    }else {
     Util.displayPopup(activity,getString(R.string.error_title),getString(R.string.error_msg_not_saved));

    }
   }

   @Override
   public void onError(Throwable e) {
    pd.dismiss();
    e.printStackTrace();
    // IOException is treated as a connectivity failure; any other error shows the generic
    // not-saved message.
    if (e instanceof IOException) {
     Util.displayPopup(activity,getString(R.string.error_title),getString(R.string.error_msg_internet_error));
    } else {
     Util.displayPopup(activity,getString(R.string.error_title),getString(R.string.error_msg_not_saved));
    }
   }

   @Override
   public void onComplete() {

   }
  });

 }
}
