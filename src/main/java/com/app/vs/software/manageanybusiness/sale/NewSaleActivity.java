/*
 * Builds one sale invoice on a single screen. The user picks a customer, then adds items to the
 * static listItems, and the static newSale holds the running totals. The sale is then saved either
 * to the local database or to a web API, and the payment screen opens after a successful save.
 * Items come from the stock picker, a barcode scan or typed item IDs, and row edits open
 * ItemSaleActivity after itemUpdatePosition is set. setTotal recomputes the aggregates after each
 * list change. When the screen is started from an order, the order's open items are preloaded, and
 * saving a new sale updates that order's delivery status from its item statuses.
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
import android.widget.ListView;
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
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewSale;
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

public class NewSaleActivity extends Activity implements OnClickListener {
    /**
     * Set in onCreate and used as the Context for dialogs, validation messages and keyboard hiding
     * throughout the screen.
     */
    static NewSaleActivity saleActivity;
    /**
     * The sale being built. It is static, so it lives outside any one instance. onCreate replaces
     * it at each launch, and updateInLocal replaces it with the sale returned from the server.
     */
    public static NewSale newSale = new NewSale();
    /**
     * Invoice rows. The list adapter reads this static field on every call, so assigning a new
     * list (after a save or on close) empties the shown list without rebinding the adapter.
     */
    public static ArrayList<ItemSale> listItems = new ArrayList<>();
    /**
     * Index into listItems of the row being edited. It is set just before ItemSaleActivity is
     * launched with the "Updating" extra.
     */
    public static int itemUpdatePosition = 0;
    /**
     * The four request codes route results in onActivityResult. Only the payment result closes
     * this screen.
     */
    public final int REQUEST_CODE_SELECT_PARTY = 1;
    public final int REQUEST_CODE_SELECT_ITEM  = 2;
    public final int REQUEST_CODE_UPDATE_ITEM  = 3;
    public final int REQUEST_CODE_PAYMENT      = 4;
    private static final String TAG = "NewSaleActivity";

    /**
     * Refreshed from Util.numOfRowsInInvoice in onResume and on bill date changes. The item-count
     * checks read Util.numOfRowsInInvoice directly.
     */
    private int numOfRows;
    /**
     * Chosen in saveNewSale from whether newSale already has an ID. It decides between updating
     * and creating the sale, and whether order status is touched.
     */
    private boolean isUpdating;
    /**
     * True when the "fromOrderDetails" extra is set. Preloading order items and updating order
     * status after a new sale both depend on it.
     */
    private boolean isFromOrder;
    /**
     * Derived from the selected party's address. It is passed to the item pickers and set on items
     * built from scanned or typed IDs.
     */
    private boolean isIGST;
    /**
     * Cleared on every click and set only when a barcode scan starts, so onActivityResult parses a
     * scan result only after a scan-mode add.
     */
    private boolean isBarcodeScaning;
    /**
     * Tells the shared date picker listener which field to write: true for the bill date, false
     * for the due date.
     */
    boolean         isBillDate    = false;
    /**
     * Mirrors the VAT checkbox. In non-GST mode, setTotal adds item VAT amounts only while this is
     * true.
     */
    boolean         isVatApplicable = true;
    /**
     * Mirrors the additional tax checkbox. In non-GST mode, setTotal adds item additional tax
     * amounts only while this is true.
     */
    boolean         isAdditionalTaxApplicable = true;
    /**
     * Selects the add path in addItem: 0 asks for typed IDs, 1 scans a barcode, and 2 opens the
     * stock screen. It starts at 2, and setAddItemOption sets it from the tapped row index.
     */
    int             addItemOption = 2;
    /**
     * True when the bill date falls under GST. It selects GST or VAT labels, totals and item tax
     * columns, and is stamped onto each item before saving.
     */
    private boolean isGST         = true;
    /**
     * Returned to the caller by the expiry exit and by confirmScreenClose. It starts at 7 and
     * becomes 8 once a save has gone through to the payment screen.
     */
    private int     resultCode    = 7;

    /**
     * The selected customer, set either from the order's customer ID or from
     * CustomerListActivity's result. validate reads its name and mobile number.
     */
    Customer              party;
    TextView              tvSelectedParty, tvNetAmount, tvTotalAmount, tvVATLabel, tvVAT, tvGSTPerc;
    EditText              etBillNumber, etDocNumber, etBillDate, etDueDate, etDiscount, etCharges;
    SharedPreferences     pref;
    TextView	          tvInvoiceFormat, tvTransport, tvDetailsOfConsignee, tvReceivableAmount;
    CheckBox              cbVAT, cbAdditionalTax;
    MyAdapterItemList     adapterItems;
    MyDataSource          dataSource;
    ListView              lvItemList;
    ItemPurchase          addedItem;
    double                rate;
    /**
     * Items accepted by barcode or typed ID, in the order added. The typed-ID dialog lists them.
     */
    ArrayList<ItemPurchase> checklist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Assigned before any listener or dialog can run, since they use this static reference as
        // their Context.
        saleActivity = this;
        setContentView(R.layout.new_sale_screen);
        checklist = new ArrayList<>();

        // An expired app closes this screen at once with result code 7. The return skips all view
        // binding, so none of the later fields are set.
        if (SplashActivity.isExpired) {
            setResult(resultCode);
            finish();
            return;
        }

        tvInvoiceFormat = findViewById(R.id.tvInvoiceFormat);
        // Fresh static state on each launch discards items or totals left over from an earlier
        // sale screen.
        newSale = new NewSale();
        listItems = new ArrayList<>();
        dataSource = new MyDataSource(this);
        lvItemList = findViewById(R.id.lvItems);
        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOldPurchase).setOnClickListener(this);
        findViewById(R.id.btnPayment).setOnClickListener(this);
        findViewById(R.id.imgBtnAddItems).setOnClickListener(this);
        findViewById(R.id.imgBtnBillDate).setOnClickListener(this);
        findViewById(R.id.imgBtnDueDate).setOnClickListener(this);
        findViewById(R.id.btnMoreOption).setOnClickListener(this);

        etBillNumber = findViewById(R.id.etBillNumber);
        etBillDate   = findViewById(R.id.etBillDate);
        etDocNumber  = findViewById(R.id.etDocNumber);
        etDueDate    = findViewById(R.id.etDueDate);
        etDiscount   = findViewById(R.id.etDiscount);

        tvTransport = findViewById(R.id.tvTransport);
        tvDetailsOfConsignee = findViewById(R.id.tvDetailsOfConsignee);
        tvTransport.setOnClickListener(this);
        tvDetailsOfConsignee.setOnClickListener(this);

        etCharges = findViewById(R.id.etCharges);

        pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The preference is stored as a string and parsed to an int, with "4" as the default. A
        // non-numeric stored value would make parseInt throw.
        int type = Integer.parseInt(pref.getString("dueDateType", "4"));
        long dueDate = Util.getDueDateValue(type);

        etDueDate.setText(Util.getDateString(dueDate));
        newSale.setDueDate(dueDate);
        // The bill date defaults to today, and GST mode is chosen from today's date. A later bill
        // date change can switch the mode in billDateChanged.
        etBillDate.setText(Util.getTodayDateString());
        isGST = Util.isGSTApplicable(Util.getTodayDateValue());
        newSale.setBillDate(Util.getTodayDateValue());

        tvGSTPerc = findViewById(R.id.tvLabelPer);

        // The rate column label follows the tax mode chosen above.
        if(isGST){
            tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
        }else{
            tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
        }




        tvSelectedParty = findViewById(R.id.tvSelectedParty);
        tvNetAmount     = findViewById(R.id.tvNetAmount);
        tvVAT           = findViewById(R.id.tvVATValue);
        tvTotalAmount   = findViewById(R.id.tvTotalAmountValue);
        tvVATLabel      = findViewById(R.id.tvVATLabel);
        tvReceivableAmount = findViewById(R.id.tvReceivableAmountValue);

        cbVAT  = findViewById(R.id.cbVATApplicable);
        cbAdditionalTax = findViewById(R.id.cbAdditionalTaxApplicable);

        // The listener's parameter shadows the field of the same name, hence the qualified this.
        // setTotal then recomputes VAT with the new flag.
        cbVAT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isVatApplicable) {
                NewSaleActivity.this.isVatApplicable = isVatApplicable;
                setTotal();
            }
        });

        cbAdditionalTax.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isAdditionalTaxApplicable) {
                NewSaleActivity.this.isAdditionalTaxApplicable = isAdditionalTaxApplicable;
                setTotal();
            }
        });

        // Only the total changes here: the net and tax already stored in newSale plus the new
        // charges. The items are not summed again. The round-off difference is taken from the
        // unrounded total before the total is rounded, so both stay in step. Example: net 800 plus
        // tax 144 plus charges 20.5 gives 964.5, whose round-off difference is stored before the
        // total is rounded.
        etCharges.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                newSale.setCharges(Util.getDouble(etCharges.getText().toString()));
                newSale.setTotalAmount(newSale.getTotalNetAmount() + newSale.getTotalTaxAmount() + newSale.getCharges());
                newSale.setRoundOff(Util.getRoundOffDiff(newSale.getTotalAmount()));
                newSale.setTotalAmount(Util.roundOffToInt(newSale.getTotalAmount()));
                tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
                tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Creation time is the current time in epoch milliseconds.
        newSale.setCreateDate(new Date().getTime());

        // Tapping a row opens a three-choice dialog. position is captured as final so the inner
        // listener can act on that row.
        lvItemList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                final Dialog dialog = new Dialog(NewSaleActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);

                ListView lvDialog = dialog.findViewById(R.id.lvDialog);
                lvDialog.setAdapter(new CustomDialogAdapter());
                lvDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                        Intent intent;
                        // arg2 is the tapped row of CustomDialogAdapter, whose titles are in this
                        // order: 0 Edit & View, 1 Delete, 2 Cancel.
                        switch (arg2) {
                            case 0:
                                // Records which row the edit screen works on, then opens it in
                                // update mode with the current GST and IGST flags.
                                itemUpdatePosition = position;
                                intent = new Intent(getApplicationContext(), ItemSaleActivity.class);
                                intent.putExtra("NeedResult", true);
                                intent.putExtra("Updating", true);
                                intent.putExtra("isGST", isGST);
                                intent.putExtra("isIGST", isIGST);
                                startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
                                dialog.dismiss();
                                break;
                            case 1:
                                Log.d(TAG, "Deleting item:" + String.valueOf(NewSaleActivity.listItems.get(position)));
                                // Only the in-memory list changes: the row is removed by index,
                                // the list view is refreshed and the totals are recomputed. No
                                // database call is made here.
                                NewSaleActivity.listItems.remove(position);
                                adapterItems.resetItems();
                                adapterItems.notifyDataSetChanged();
                                setTotal();
                                dialog.dismiss();
                                break;
                            case 2:
                            default:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });

        // Returning false leaves the long press unconsumed.
        lvItemList.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                return false;
            }
        });

        //check if new sale is being generated from order details
        Intent fromIntent=getIntent();
        isFromOrder=fromIntent.getBooleanExtra("fromOrderDetails",false);
        if(isFromOrder){
            // Reads the customer of OrderRecordDetailsActivityNew.currentOrderDetails, so that
            // static must already be set when the screen opens with fromOrderDetails.
            party = dataSource.getCustomerByID(OrderRecordDetailsActivityNew.currentOrderDetails.getCustomerId());

            Log.d(TAG,"++++selected party="+party);
            tvSelectedParty.setText(party.getCustomerName() + " [" + party.getId() + "]");
            newSale.setCustomerName(party.getCustomerName());
            newSale.setCustomerId(party.getId());
            isIGST = Util.isIGST(party.getAddress());

            // link the sale to the order it is created from
            newSale.setOrderId(OrderRecordDetailsActivityNew.currentOrderDetails.getId());
            // Only order items whose status is New, Allotment or Ready (case-insensitive) are
            // copied. If the conversion throws, the add inside the try is skipped, so that item is
            // left out.
            for(int i=0;i<OrderRecordDetailsActivityNew.listItems.size();i++){
                if(OrderRecordDetailsActivityNew.listItems.get(i).getStatus().equalsIgnoreCase("New")||
                        OrderRecordDetailsActivityNew.listItems.get(i).getStatus().equalsIgnoreCase("Allotment")||
                        OrderRecordDetailsActivityNew.listItems.get(i).getStatus().equalsIgnoreCase("Ready")){
                    ItemSale tempItem = new ItemSale();
                    tempItem.setContext(getApplicationContext());
                    try {
                        tempItem.setItemSaleByItemOrder(OrderRecordDetailsActivityNew.listItems.get(i));
                        listItems.add(tempItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Totals are computed before the adapter exists. setTotal does not use the adapter,
            // and the adapter created below draws the preloaded rows on first layout.
            setTotal();

        }


        else{
            // Party selection is wired only for a plain sale, so a sale from an order keeps the
            // order's customer.
            findViewById(R.id.rlSelectParty).setOnClickListener(this);
        }
        findViewById(R.id.llDetailsOfConsignee).setOnClickListener(this);
        findViewById(R.id.llTransport).setOnClickListener(this);

        // The adapter holds no copy of the data. It reads the static listItems whenever it is
        // asked for its count or a row.
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);
    }

    @Override
    public void onClick(View v) {
        Validation validation;
        // Any click other than the scan start clears the scan flag, so a stale scan state cannot
        // swallow a later activity result.
        isBarcodeScaning = false;
        switch (v.getId()) {
            case R.id.rlSelectParty:
                Util.hideSoftKeyboard(saleActivity);
                Intent intent = new Intent(getApplicationContext(), CustomerListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PARTY);
                break;
            case R.id.btnCancel:
                // falls through to close the screen
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(saleActivity);
                confirmScreenClose();
                break;
            case R.id.imgBtnBillDate:
                Util.hideSoftKeyboard(saleActivity);
                // The flag must be set before the picker opens, because the shared listener reads
                // it when a date is chosen.
                isBillDate = true;
                showDatePickerDialog(v);
                break;
            case R.id.imgBtnDueDate:
                Util.hideSoftKeyboard(saleActivity);
                isBillDate = false;
                showDatePickerDialog(v);
                break;
            case R.id.tvDetailsOfConsignee:
            case R.id.llDetailsOfConsignee:
                Util.hideSoftKeyboard(saleActivity);
                setDetailsOfConsignee();
                break;
            case R.id.tvTransport:
            case R.id.llTransport:
                Util.hideSoftKeyboard(saleActivity);
                setTransportDetails();
                break;
            case R.id.btnMoreOption:
                Util.hideSoftKeyboard(saleActivity);
                selectOptions();
                break;
            case R.id.btnPayment:
                Util.hideSoftKeyboard(saleActivity);
                saveNewSale();
                break;
            case R.id.imgBtnAddItems:
                Util.hideSoftKeyboard(saleActivity);
                validation = new Validation();
                // A customer is required first, since isIGST comes from the customer's address and
                // is passed to every add path.
                if (!validation.validateString(newSale.getCustomerId())) {
                    validation.showErrorSelect(saleActivity, getString(R.string.customer));
                    return;
                }
                // Adding is allowed only while the count is below the invoice row limit. At the
                // limit, a toast states the maximum.
                if (listItems.size() < Util.numOfRowsInInvoice) {
                    addItem();
                }else{
                    Toast.makeText(getApplicationContext(), "You can add only "+ Util.numOfRowsInInvoice  + " items.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Dispatches on addItemOption. The barcode path returns through onActivityResult, where
     * isBarcodeScaning sends the scan content to itemByBarcode.
     */
    private void addItem(){

        switch (addItemOption) {
            case 0:
                addItemByID();
                break;
            case 1:
                isBarcodeScaning = true;
                IntentIntegrator ii = new IntentIntegrator(NewSaleActivity.this);
                ii.initiateScan();
                break;
            case 2:
                Intent intent = new Intent(getApplicationContext(), StockActivity.class);
                intent.putExtra("NeedResult", true);
                intent.putExtra("isIGST", isIGST);
                startActivityForResult(intent, REQUEST_CODE_SELECT_ITEM);
                break;
        }
    }

    /**
     * The picker always opens at today's date, not at the field's current value. Because it is not
     * cancelable, back presses and outside taps do not close it.
     */
    public void showDatePickerDialog(View v) {
        try {
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.setCancelable(false);

            if (isBillDate) {
                dialog.setTitle(getResources().getString(R.string.selectBillDate));
            } else {
                dialog.setTitle(getResources().getString(R.string.selectDueDate));
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dd/MM/yyyy text that Util.getDateValue parses. DatePicker months are zero-based,
     * hence the increment. Example: day 5 with month index 0 gives "05/01/" followed by the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            selectedMonth++;
            String selectedDate;
            if (selectedDay < 10)
                selectedDate = "0" + selectedDay;
            else
                selectedDate = selectedDay + "";
            if (selectedMonth < 10)
                selectedDate += "/0" + selectedMonth;
            else
                selectedDate += "/" + selectedMonth;
            selectedDate += "/" + selectedYear;
            System.out.println(selectedDate +" = "+ Util.getDateValue(selectedDate));

            // The due date is taken directly. The bill date goes through billDateChanged, because
            // moving it can switch between GST and VAT.
            if (isBillDate) {
                billDateChanged(Util.getDateValue(selectedDate));
            } else {
                etDueDate.setText(selectedDate);
                newSale.setDueDate(Util.getDateValue(selectedDate));
            }
        }
    };

    /**
     * Three cases. If the tax mode stays the same, the date is accepted. If the mode changes and
     * items exist, a confirmation asks first, because those items were priced under the other tax.
     * If the mode changes with no items, the date is accepted and the mode switches silently.
     */
    private void billDateChanged(final long date) {

        final boolean isNewGST = Util.isGSTApplicable(date);
        if (isNewGST == this.isGST) {
            etBillDate.setText(Util.getDateString(date));
            newSale.setBillDate(date);
            tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
            numOfRows = Util.numOfRowsInInvoice;
        } else if (listItems != null && listItems.size() != 0) {

            String message = "Some items are already added with VAT and you are trying to change bill date after GST applicable. These items will be removed. \nDo you want to change bill date ?";
            // The message names the tax the existing items were added with, which is the current
            // mode before the switch.
            if(this.isGST){
                message = "Some items are already added with GST and you are trying to change bill date before GST applicable. These items will be removed. \nDo you want to change bill date ?";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(saleActivity);
            builder.setCancelable(false);
            builder.setTitle("Confirm Bill Date Change");
            builder.setMessage(message);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    etBillDate.setText(Util.getDateString(date));
                    newSale.setBillDate(date);
                    isGST = isNewGST;
                    if(isGST){
                        tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
                    }else{
                        tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
                    }
                    // Clears the same static list in place, then refreshes the rows and zeroes the
                    // totals under the new mode. Choosing No leaves the date, mode and items
                    // unchanged.
                    NewSaleActivity.listItems.clear();
                    NewSaleActivity.this.adapterItems.resetItems();
                    NewSaleActivity.this.adapterItems.notifyDataSetChanged();
                    NewSaleActivity.this.setTotal();
                    tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
                    numOfRows = Util.numOfRowsInInvoice;
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            builder.create().show();
        } else {
            etBillDate.setText(Util.getDateString(date));
            newSale.setBillDate(date);
            this.isGST = isNewGST;
            if(isGST){
                tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
            }else{
                tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
            }
            tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
            numOfRows = Util.numOfRowsInInvoice;
        }
    }

    /**
     * Clears only the visible text of the date, number and amount fields. newSale and listItems
     * are left as they are.
     */
    private void reset() {
        tvSelectedParty.setText("");
        etBillDate.setText("");
        etDueDate.setText("");
        etBillNumber.setText("");
        etDocNumber.setText("");
        tvNetAmount.setText("");
        tvTotalAmount.setText("");
        tvVAT.setText("");
    }

    private void saveNewSale(){
        // The tax mode is stamped on the sale before validation, so it is in place for both save
        // paths.
        newSale.setGST(isGST);

        if (!validate()) {
            return;
        }

        // Refuses to save when there are more items than the current invoice format can print, and
        // offers to open settings instead.
        if(listItems.size() > Util.numOfRowsInInvoice) {
            AlertDialog.Builder builder = new AlertDialog.Builder(saleActivity);
            builder.setCancelable(false);
            builder.setTitle("Change Invoice Setting");
            builder.setMessage("Current invoice format can print max "+ Util.numOfRowsInInvoice + " items. But this invoice has " + listItems.size() + " items. Please change invoice format from settings");
            builder.setPositiveButton("Open Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                }
            });
            builder.create().show();
            return;
        }

        // An empty invoice is rejected with a toast.
        if (listItems.size() < 1) {
            Toast.makeText(getApplicationContext(), "Please add at least one item.", Toast.LENGTH_LONG).show();
            return;
        }

        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();

        // Every row is marked Sold and given the current tax mode before either save path maps or
        // stores it.
        for (int i = 0; i < listItems.size(); i++) {
            listItems.get(i).setStatus("Sold");
            listItems.get(i).setGST(isGST);
        }

        // A sale that already has an ID is treated as an update. A new sale records the customer's
        // outstanding balance from getTotalBalanceAmountSale as its opening balance, taken before
        // this sale is stored.
        if(newSale.getId() != null && !newSale.getId().isEmpty()){
            isUpdating = true;
        }else {
            isUpdating = false;
            newSale.setOpeningBalance(dataSource.getTotalBalanceAmountSale(newSale.getCustomerId()));
        }
        newSale.setUsername(Util.getLoggedInUser().getUsername());

        // The source is closed before branching, because each save path opens its own
        // MyDataSource.
        dataSource.close();
        if (Util.isAppTypeOnline()) {
            saveOnline();
        } else {
            saveOffline();
        }
    }

    private void saveOffline() {
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();

        // A new sale gets an ID generated from its bill date. An existing ID is kept.
        String saleID = newSale.getId();
        if(saleID == null || saleID.isEmpty()){
            saleID = dataSource.getNewItemSaleID(newSale.getBillDate());
            newSale.setId(saleID);
        }

        // The sale's list of item IDs is rebuilt from scratch from the rows stored below.
        newSale.getListItems().clear();

        for (int i = 0; i < listItems.size(); i++) {

            // The row's previous order-or-purchase ID is kept before it is overwritten with the
            // sale ID, because for ordered rows it is the order item to mark as delivered.
            String itemID = listItems.get(i).getOrderOrPurchaseId();
            listItems.get(i).setOrderOrPurchaseId(saleID);

            // The stored copy returned here carries the item ID that is linked into the order item
            // and the sale's item list.
            ItemSale item = dataSource.createItemSale(listItems.get(i));

            if (item.isOrdered()) {
                ItemOrder itemOrder = dataSource.getItemOrderByID(itemID);
                itemOrder.setStatus("Delivered");
                itemOrder.setInvoiceItemID(item.getId());
                dataSource.updateItemOrder(itemOrder);
            }

            // Each sold row is removed from stock.
            dataSource.removeItemStock(new ItemStock(listItems.get(i)));

            Log.d(TAG, "+++++item:" + item);

            newSale.getListItems().add(item.getId());
        }

        if (isUpdating) {
            dataSource.updateNewSale(newSale);
            Log.d(TAG, "New sale updated successfully:" + newSale);
        } else {
            NewSale tnewSale = dataSource.createNewSale(newSale);
            // a sale created from an order updates the order's delivery status
            if(isFromOrder){
                // The new sale's ID is appended to the order's invoice list. It reaches the
                // database only through one of the updateNewOrder calls below.
                OrderRecordDetailsActivityNew.currentOrderDetails.getInvoiceIDList().add(tnewSale.getId());
                System.out.println("OrderRecordDetailsActivityNew.currentOrderDetails="+OrderRecordDetailsActivityNew.currentOrderDetails);
                ArrayList<ItemOrder> itemOrderList=(ArrayList)dataSource.getItemOrderListByIds(OrderRecordDetailsActivityNew.
                        currentOrderDetails.getListItems());
                // Counts order items not yet Delivered. Example: with 3 order items and 1
                // undelivered, 1 is less than 3, so the order becomes PartiallyDeliverd. With all
                // 3 undelivered, the order is not updated.
                boolean isAllDelievered=true;
                int countNotDeliever=0;
                for(int i=0;i<itemOrderList.size();i++){
                    if(!itemOrderList.get(i).getStatus().equalsIgnoreCase("Delivered")){
                        isAllDelievered=false;
                        countNotDeliever=countNotDeliever+1;
                    }
                }
                if(isAllDelievered){
                    OrderRecordDetailsActivityNew.currentOrderDetails.setOrderStatus("Deliverd");
                    dataSource.updateNewOrder(OrderRecordDetailsActivityNew.currentOrderDetails);
                }else if(countNotDeliever<itemOrderList.size()){
                    OrderRecordDetailsActivityNew.currentOrderDetails.setOrderStatus("PartiallyDeliverd");
                    dataSource.updateNewOrder(OrderRecordDetailsActivityNew.currentOrderDetails);
                    System.out.println(" after update OrderRecordDetailsActivityNew.currentOrderDetails="+OrderRecordDetailsActivityNew.currentOrderDetails);
                }
            }

            Log.d(TAG, "New sale added successfully:" + tnewSale);
        }
        dataSource.close();

        // A new empty list clears the shown rows, because the adapter reads the static field.
        listItems = new ArrayList<>();
        adapterItems.notifyDataSetChanged();
        // From here on, closing the screen reports 8 to the caller instead of 7.
        resultCode = 8;

        // The payment screen's result makes onActivityResult pass that result code on and finish
        // this screen.
        Intent intent = new Intent(getApplicationContext(), PaymentDetailsSalesActivity.class);
        startActivityForResult(intent,REQUEST_CODE_PAYMENT);
    }

    /**
     * Checks in order: customer ID, bill date, due date, party name, then mobile number. The first
     * failure shows its message and returns false. It relies on party having been set by one of
     * the two selection paths.
     */
    private boolean validate() {
        Validation validation = new Validation();
        if (!validation.validateString(newSale.getCustomerId())) {
            validation.showErrorSelect(saleActivity, getString(R.string.customer));
            return false;
        }
        if (newSale.getBillDate() < 1) {
            validation.showErrorSelect(saleActivity, getString(R.string.billDate));
            return false;
        }
        if (newSale.getDueDate() < 1) {
            validation.showErrorSelect(saleActivity, getString(R.string.dueDate));
            return false;
        }

        // The name check runs only when the name is non-null, so a null name passes this step.
        if (party.getCustomerName() != null && !validation.validateString(party.getCustomerName())){
            validation.showError(saleActivity, getString(R.string.partyName));
            return false;
        }
        if (!validation.validateMobile(party.getMobileNumber())) {
            validation.showError(saleActivity, getString(R.string.mobileNum));
            return false;
        }
        return true;
    }

    /**
     * Runs each time the screen returns to the front, for example from settings, so the format
     * label and row limit reflect any change made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
        numOfRows = Util.numOfRowsInInvoice;
        Util.hideSoftKeyboard(saleActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode parameter shadows the field, so the payment screen's own code is passed
        // to the caller.
        if(requestCode ==REQUEST_CODE_PAYMENT){
            setResult(resultCode);
            finish();
        }else if (REQUEST_CODE_SELECT_PARTY == requestCode) {
            // A result code of 1 means a customer was chosen, and it is read from the static
            // CustomerListActivity.currentCustomer. Cancelling after a customer was already chosen
            // keeps that customer without any message.
            if (resultCode == 1) {
                party = CustomerListActivity.currentCustomer;
                Log.d(TAG,"++++selected party="+party);
                tvSelectedParty.setText(party.getCustomerName() + " [" + party.getId() + "]");
                newSale.setCustomerName(party.getCustomerName());
                newSale.setCustomerId(party.getId());
                isIGST = Util.isIGST(party.getAddress());
            } else if (party == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect) + " " + getResources().getString(R.string.party), Toast.LENGTH_LONG).show();
            }
        } else if (REQUEST_CODE_SELECT_ITEM == requestCode) {
            // Success is taken to mean a row was appended to listItems. The list is refreshed and
            // totals are recomputed, then the last row gets the current tax mode.
            if (resultCode == 1) {
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
                listItems.get(listItems.size() - 1).setGST(isGST);
                // A rate below 0.01 counts as unset. The edit screen opens at once for that last
                // row so a rate can be entered.
                if(listItems.get(listItems.size() - 1).getRate() < 0.01) {
                    Log.d(TAG, "Rate is not setted for last itme" + party);
                    itemUpdatePosition = listItems.size() - 1;
                    Intent intent = new Intent(getApplicationContext(), ItemSaleActivity.class);
                    intent.putExtra("NeedResult", true);
                    intent.putExtra("Updating", true);
                    intent.putExtra("isGST", isGST);
                    intent.putExtra("isIGST", isIGST);
                    startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
                }
            } else if (listItems.size() < 1) {
                Toast.makeText(getApplicationContext(), "Please add at least one item", Toast.LENGTH_LONG).show();
            } else {
                // Even without success, the rows and totals are refreshed from whatever listItems
                // now holds.
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
            }
        } else if (REQUEST_CODE_UPDATE_ITEM == requestCode) {
            // After an edit, both outcomes with a non-empty list refresh rows and totals. Only an
            // empty list shows a toast.
            if (resultCode == 1) {
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
            } else if (listItems.size() < 1) {
                Toast.makeText(getApplicationContext(), "Please add at least one item", Toast.LENGTH_LONG).show();
            } else {
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
            }
        }

        if(isBarcodeScaning){
            // IntentIntegrator.parseActivityResult returns null when the request code is not the
            // scan request. A cancelled scan yields a result with null contents, which
            // itemByBarcode rejects.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                // handle scan result
                String itemID = scanResult.getContents();
                Log.d(TAG,"+++++FORMAT: " + scanResult.getFormatName() + "  CONTENT: " + itemID);
                itemByBarcode(itemID);
            }else{
                Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds one stock item by ID. The ID must be non-null, not already in listItems
     * (case-insensitive match on the purchase ID), found in the database, and in Stock status. The
     * row is built from the purchase record with the current IGST flag. If conversion throws, the
     * trace is printed and the row is still added.
     */
    void itemByBarcode(String itemID){
        if(itemID == null){
            Toast.makeText(getApplicationContext(), getString(R.string.errorMsg) + " " + getString(R.string.itemId), Toast.LENGTH_LONG).show();
            return;
        }

        for(int i = 0; i < listItems.size(); i++){
            if(listItems.get(i).getItemPurchaseID().equalsIgnoreCase(itemID)){
                Toast.makeText(getApplicationContext(), "This item is already added." , Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The activity's shared data source is opened only around this single lookup.
        dataSource.open();
        ItemPurchase item = dataSource.getItemPurchaseByID(itemID);
        dataSource.close();

        if(item == null){
            Toast.makeText(getApplicationContext(), getString(R.string.errorMsg) + " " + getString(R.string.itemId), Toast.LENGTH_LONG).show();
            return;
        }else if(!item.getStatus().equalsIgnoreCase("Stock")){
            Toast.makeText(getApplicationContext(), "Item out of Stock", Toast.LENGTH_LONG).show();
            return;
        }

        // Accepted items are also kept in checklist, the list the typed-ID dialog displays.
        checklist.add(item);

        ItemSale tempItem = new ItemSale();
        tempItem.setContext(getApplicationContext());
        tempItem.setIGST(isIGST);
        try {
            tempItem.setItemSaleByItemPurchase(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        listItems.add(tempItem);

        adapterItems.resetItems();
        adapterItems.notifyDataSetChanged();
        setTotal();
    }

    /**
     * Every aggregate is reset and summed again from listItems, so this can be called after any
     * add, edit or delete. GST amounts are summed only in GST mode, and VAT and additional tax
     * only otherwise, each while its checkbox is ticked; the unused set stays 0. Example: items of
     * 500 and 300 give a net of 800.
     * Charges are kept from newSale.
     */
    void setTotal() {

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
        newSale.setcGSTAmountTotal(0d);
        newSale.setsGSTAmountTotal(0d);
        newSale.setiGSTAmountTotal(0d);
        newSale.setGST(isGST);

        for(int i = 0; i < listItems.size(); i++) {
            newSale.setTotalQty(newSale.getTotalQty() + listItems.get(i).getQty());
            newSale.setTotalNetAmount(newSale.getTotalNetAmount() + listItems.get(i).getAmount());
            newSale.setTotalItemPurchaseAmount(newSale.getTotalItemPurchaseAmount() + listItems.get(i).getTotalItemPurchaseAmount());
            newSale.setTotalDiscount(newSale.getTotalDiscount() + listItems.get(i).getDiscountAmount());
            if(isGST){
                newSale.setcGSTAmountTotal(newSale.getcGSTAmountTotal() + listItems.get(i).getcGSTAmount());
                newSale.setsGSTAmountTotal(newSale.getsGSTAmountTotal() + listItems.get(i).getsGSTAmount());
                newSale.setiGSTAmountTotal(newSale.getiGSTAmountTotal() + listItems.get(i).getiGSTAmount());
            }else {
                if(isVatApplicable)
                    newSale.setVatAmount(newSale.getVatAmount() + listItems.get(i).getVatAmount());
                if(isAdditionalTaxApplicable)
                    newSale.setAdditionalTaxAmount(newSale.getAdditionalTaxAmount() + listItems.get(i).getAdditionalTaxAmount());
            }
        }
        // The total is net plus tax plus charges. The round-off difference is stored from the
        // unrounded value before the total is rounded, as in the charges watcher.
        newSale.setTotalAmount(newSale.getTotalNetAmount() + newSale.getTotalTaxAmount() + newSale.getCharges());
        newSale.setRoundOff(Util.getRoundOffDiff(newSale.getTotalAmount()));
        newSale.setTotalAmount(Util.roundOffToInt(newSale.getTotalAmount()));
        tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
        tvNetAmount.setText(Util.getRsString(newSale.getTotalNetAmount()));
        tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
        tvVAT.setText(Util.getRsString(newSale.getTotalTaxAmount()));
        tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
        // The discount field shows the sum of the item discounts computed above. Editing it does
        // not feed back into newSale here.
        etDiscount.setText(Util.getRsString(newSale.getTotalDiscount()));
        System.out.println("newSale.getTotalTaxAmount()=" + newSale.getTotalTaxAmount()+" newSale: "+newSale);
    }

    /**
     * Shows the three add methods. The tapped row index becomes addItemOption, which matches the
     * cases in addItem.
     */
    private void setAddItemOption(){
        final Dialog dialog = new Dialog(NewSaleActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        ListView lvDialog = dialog.findViewById(R.id.lvDialog);
        lvDialog.setAdapter(new CustomDialogMoreOptionsAdapter());
        lvDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                addItemOption = position;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a dialog that stays open for several IDs. Each Add press runs the same checks as
     * itemByBarcode, appends the item to listItems and checklist, refreshes both lists and totals,
     * and clears the input for the next ID.
     */
    private void addItemByID(){
        final Dialog dialog = new Dialog(NewSaleActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_check_stock);

        ListView lvDialog = dialog.findViewById(R.id.lvDialog);
        final CustomDialogCheckItemAdapter adapter = new CustomDialogCheckItemAdapter();
        lvDialog.setAdapter(adapter);

        final Button btnAdd = dialog.findViewById(R.id.btnAdd);
        btnAdd.setText("Add");
        final EditText etName = dialog.findViewById(R.id.etName);

        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String itemID = etName.getText().toString();
                if(itemID == null){
                    Toast.makeText(getApplicationContext(), getString(R.string.errorMsg) + " " + getString(R.string.itemId), Toast.LENGTH_LONG).show();
                    return;
                }

                // Duplicate IDs are rejected by a case-insensitive match against rows already on
                // the invoice.
                for(int i = 0; i < listItems.size(); i++){
                    if(listItems.get(i).getItemPurchaseID().equalsIgnoreCase(itemID)){
                        Toast.makeText(getApplicationContext(), "This item is already added.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                dataSource.open();
                ItemPurchase item = dataSource.getItemPurchaseByID(itemID);
                dataSource.close();

                if(item == null){
                    Toast.makeText(getApplicationContext(), getString(R.string.errorMsg) + " " + getString(R.string.itemId), Toast.LENGTH_LONG).show();
                    return;
                }else if(!item.getStatus().equalsIgnoreCase("Stock")){
                    Toast.makeText(getApplicationContext(), "Item out of Stock", Toast.LENGTH_LONG).show();
                    return;
                }

                checklist.add(item);
                ItemSale tempItem = new ItemSale();
                tempItem.setContext(getApplicationContext());
                tempItem.setIGST(isIGST);
                // If conversion throws, the trace is printed and the row is still added below.
                try {
                    tempItem.setItemSaleByItemPurchase(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listItems.add(tempItem);
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();

                // Refreshes the dialog's own list so it shows the item just appended to checklist.
                adapter.notifyDataSetChanged();
                adapter.resetItems();

                etName.setText("");
            }
        });
        dialog.show();
    }

    /**
     * Choosing option 0 opens settings. Cancel only closes the dialog.
     */
    private void selectOptions(){

        String optionList[] = {"Open Settings","Cancel"};
        new CustomOptionsDialog(saleActivity, optionList, new OnCustomOptionSelectedListener() {
            @Override
            public void onOptionSelected(int id, String value) {
                if (id == 0) {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                }
            }
        }).showCustomOptionsDialog();
    }

    /**
     * The system back key goes through the same unsaved-invoice confirmation as the back and
     * cancel buttons.
     */
    @Override
    public void onBackPressed() {
        confirmScreenClose();
    }

    /**
     * Yes discards the rows and returns the current resultCode field to the caller. No leaves the
     * screen as it is.
     */
    private void confirmScreenClose(){
        AlertDialog.Builder builder = new AlertDialog.Builder(saleActivity);
        builder.setCancelable(false);
        builder.setTitle("Confirm");
        builder.setMessage("This invoice is NOT saved. Are you sure you want to close this screen without saving it?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                listItems = new ArrayList<>();
                adapterItems.notifyDataSetChanged();
                setResult(resultCode);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
            }
        });
        builder.create().show();
    }

    /**
     * Prefills the form from newSale.getConsignee(), so the sale must already hold a consignee
     * object. Done replaces it with a new Consignee built from the fields and shows its name.
     * Cancel discards the edits.
     */
    private void setDetailsOfConsignee(){
        final Dialog dialog = new Dialog(saleActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_consignee_details);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnDone = dialog.findViewById(R.id.btnDone);
        final EditText etName = dialog.findViewById(R.id.etSellerPartyName);
        final EditText etBuildingArea = dialog.findViewById(R.id.etBuildingArea);
        final EditText etState = dialog.findViewById(R.id.etState);
        final EditText etStateCode = dialog.findViewById(R.id.etStateCode);
        final EditText etGSTIN = dialog.findViewById(R.id.etGSTIN);

        Consignee consignee = newSale.getConsignee();

        etName.setText(consignee.getName());
        etBuildingArea.setText(consignee.getAddress());
        etState.setText(consignee.getState());
        etStateCode.setText(consignee.getStateCode());
        etGSTIN.setText(consignee.getGSTIN());

        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Consignee consignee1 = new Consignee();
                consignee1.setName(etName.getText().toString());
                consignee1.setAddress(etBuildingArea.getText().toString());
                consignee1.setState(etState.getText().toString());
                consignee1.setStateCode(etStateCode.getText().toString());
                consignee1.setGSTIN(etGSTIN.getText().toString());

                newSale.setConsignee(consignee1);

                tvDetailsOfConsignee.setText(consignee1.getName());

                dialog.cancel();

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Prefills transport, LR number and packages from newSale. Done writes all three back and
     * shows the transport name. Cancel changes nothing.
     */
    private void setTransportDetails(){
        final Dialog dialog = new Dialog(saleActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_transport_details);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnDone = dialog.findViewById(R.id.btnDone);
        final EditText etTransport = dialog.findViewById(R.id.etTransport);
        final EditText etLRNum = dialog.findViewById(R.id.etLRNum);
        final EditText etPackages = dialog.findViewById(R.id.etPackages);

        etTransport.setText(newSale.getTransport());
        etLRNum.setText(newSale.getLRNum());
        etPackages.setText(newSale.getPackages());

        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                newSale.setTransport(etTransport.getText().toString());
                newSale.setPackages(etPackages.getText().toString());
                newSale.setLRNum(etLRNum.getText().toString());

                dialog.cancel();
                tvTransport.setText(etTransport.getText().toString());
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Lists checklist for the typed-ID dialog. A row whose item status is Stock is labelled Added.
     * resetItems only notifies the list view, since the data is read live.
     */
    public class CustomDialogCheckItemAdapter extends BaseAdapter {

        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checklist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // A new row view is inflated on every call, and the recycled view passed in is not
            // reused.
            arg1 = View.inflate(NewSaleActivity.this, R.layout.custom_dialog_check_stock_row, null);
            TextView tvSeq = arg1.findViewById(R.id.tvSeq);
            tvSeq.setText("" + (arg0 + 1));
            tvSeq.setFocusable(false);

            TextView tvItemID = arg1.findViewById(R.id.tvItemID);
            tvItemID.setText(checklist.get(arg0).getId());
            tvItemID.setFocusable(false);

            TextView tvItemStatus = arg1.findViewById(R.id.tvItemStatus);
            tvItemStatus.setFocusable(false);

            // Items reach checklist only after a Stock status check, so the out-of-stock label
            // shows only if an item's status changes after it was added.
            if(checklist.get(arg0).getStatus().equalsIgnoreCase("Stock")){
                tvItemStatus.setText("Added");
                tvItemStatus.setTextColor(getResources().getColor(R.color.fullyPaid));
            }else{
                tvItemStatus.setText(getResources().getString(R.string.outOfStock));
            }

            return arg1;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
    }

    /**
     * The row order fixes the meaning of addItemOption: Item ID is 0, Barcode is 1 and Item
     * Details is 2.
     */
    public class CustomDialogMoreOptionsAdapter extends BaseAdapter {
        String[] rowTitles = { "Item ID", "Barcode", "Item Details" };

        @Override
        public int getCount() {
            return rowTitles.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            arg1 = View.inflate(NewSaleActivity.this, R.layout.custom_dialog_row, null);
            TextView tvTitle = arg1.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvTitle.setText(rowTitles[arg0]);
            tvTitle.setFocusable(false);
            return arg1;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
    }

    /**
     * Draws invoice rows straight from the static listItems. getCount reads the current list every
     * time, so reassigning the field is enough to change what is shown.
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
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            arg1 = View.inflate(NewSaleActivity.this, R.layout.sale_item_list_row, null);

            TextView tvItemName = arg1.findViewById(R.id.tvItemName);
            tvItemName.setText(listItems.get(arg0).getItemName());
            tvItemName.setFocusable(false);

            TextView tvQty = arg1.findViewById(R.id.tvQty);
            tvQty.setText(Util.getQtyString(listItems.get(arg0).getQty()));
            tvQty.setFocusable(false);

            TextView tvRate = arg1.findViewById(R.id.tvRate);
            tvRate.setText(Util.getRsString(listItems.get(arg0).getRate()));
            tvRate.setFocusable(false);

            TextView tvVat = arg1.findViewById(R.id.tvVat);
            // The tax column shows the total GST rate in GST mode and the VAT rate otherwise,
            // matching the label set in onCreate.
            if(isGST){
                tvVat.setText("" + listItems.get(arg0).getTotalGSTRate());
            }else{
                tvVat.setText("" + listItems.get(arg0).getVatRate());
            }
            tvVat.setFocusable(false);

            TextView tvNetAmount = arg1.findViewById(R.id.tvNetAmount);
            tvNetAmount.setText(Util.getRsString(listItems.get(arg0).getAmount()));
            tvNetAmount.setFocusable(false);
            return arg1;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
    }

    /**
     * The row order here is what the switch in the row-tap listener relies on: 0 edits, 1 deletes
     * and 2 cancels.
     */
    public class CustomDialogAdapter extends BaseAdapter {
        String[] rowTitles = { "Edit & View", "Delete", "Cancel" };

        @Override
        public int getCount() {
            return rowTitles.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            arg1 = View.inflate(NewSaleActivity.this, R.layout.custom_dialog_row, null);
            TextView tvTitle = arg1.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvTitle.setText(rowTitles[arg0]);
            tvTitle.setFocusable(false);
            return arg1;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }
    }

    /**
     * Finishes a successful online save in the local database. The parameter is the sale returned
     * by the server and shadows the static field, so this.newSale is the sale the user built. It
     * marks ordered rows delivered, removes sold stock and, for a new sale from an order, updates
     * the order's status the same way saveOffline does.
     */
    private void updateInLocal(NewSale newSale){
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();

        this.newSale.getListItems().clear();

        for (int i = 0; i < listItems.size(); i++) {

            String itemID = listItems.get(i).getOrderOrPurchaseId();

            if (listItems.get(i).isOrdered()) {
                ItemOrder itemOrder = dataSource.getItemOrderByID(itemID);
                itemOrder.setStatus("Delivered");
                // Takes the invoice item ID at index i of the returned sale, so that sale's item
                // ID list is expected to be in the same order as listItems.
                itemOrder.setInvoiceItemID(newSale.getListItems().get(i));
                dataSource.updateItemOrder(itemOrder);
            }

            // Each sold row is removed from stock here as well, because the online path writes no
            // rows through saveOffline.
            dataSource.removeItemStock(new ItemStock(listItems.get(i)));
        }

        if (!isUpdating) {
            // a sale created from an order updates the order's delivery status
            if(isFromOrder){
                OrderRecordDetailsActivityNew.currentOrderDetails.getInvoiceIDList().add(newSale.getId());
                System.out.println("OrderRecordDetailsActivityNew.currentOrderDetails="+OrderRecordDetailsActivityNew.currentOrderDetails);
                ArrayList<ItemOrder> itemOrderList=(ArrayList)dataSource.getItemOrderListByIds(OrderRecordDetailsActivityNew.
                        currentOrderDetails.getListItems());
                boolean isAllDelievered=true;
                int countNotDeliever=0;
                for(int i=0;i<itemOrderList.size();i++){
                    if(!itemOrderList.get(i).getStatus().equalsIgnoreCase("Delivered")){
                        isAllDelievered=false;
                        countNotDeliever=countNotDeliever+1;
                    }
                }
                if(isAllDelievered){
                    OrderRecordDetailsActivityNew.currentOrderDetails.setOrderStatus("Deliverd");
                    dataSource.updateNewOrder(OrderRecordDetailsActivityNew.currentOrderDetails);
                }else if(countNotDeliever<itemOrderList.size()){
                    OrderRecordDetailsActivityNew.currentOrderDetails.setOrderStatus("PartiallyDeliverd");
                    dataSource.updateNewOrder(OrderRecordDetailsActivityNew.currentOrderDetails);
                    System.out.println(" after update OrderRecordDetailsActivityNew.currentOrderDetails="+OrderRecordDetailsActivityNew.currentOrderDetails);
                }
            }

            Log.d(TAG, "New sale added successfully:" + newSale);
        }
        dataSource.close();

        listItems = new ArrayList<>();
        adapterItems.notifyDataSetChanged();
        resultCode = 8;
        // The static sale is replaced with the server's copy after the rows are cleared, so the
        // payment screen can use the saved version.
        this.newSale = newSale;

        Intent intent = new Intent(getApplicationContext(), PaymentDetailsSalesActivity.class);
        startActivityForResult(intent,REQUEST_CODE_PAYMENT);
    }

    /**
     * Maps the sale and its rows to API entities and posts them as a one-element list. A
     * non-cancelable progress dialog stays up until onNext or onError dismisses it. Local state
     * changes only on a success response, through updateInLocal.
     */
    private void saveOnline() {
        final NewSaleActivity activity = this;
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Saving...");
        dialog.setCancelable(false);
        dialog.show();

        MyDataSource dataSource = new MyDataSource(getApplicationContext());
        dataSource.open();

        // The data source is open only while the model is mapped to the entity, since the mapping
        // takes it as an argument.
        NewSaleEntity newSaleEntity = SaleMapping.getNewSaleEntityFromModel(newSale, Util.getRegId(), dataSource);
        newSaleEntity.setItems(SaleMapping.getItemEntitiesFromModels(listItems, 0L, null, Util.getRegId()));

        dataSource.close();

        List<NewSaleEntity> newSaleEntityList = new ArrayList<>();
        newSaleEntityList.add(newSaleEntity);

        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        final Observable<GeneralResponse> observable = apiInterface.addNewSale(newSaleEntityList);
        // The network call runs on the io scheduler, and the callbacks run on the main thread
        // because they touch dialogs and views.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GeneralResponse response) {
                dialog.dismiss();
                Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                // On success, the data field is parsed as a JSON list of sale entities. The first
                // one is converted by SyncDataUtil and passed to updateInLocal, which stores it
                // and opens payment.
                if(ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
                    Gson gson = new Gson();
                    List<NewSaleEntity> newSaleEntityList = gson.fromJson(response.getData(), new TypeToken<List<NewSaleEntity>>(){}.getType());
                    SyncDataUtil syncDataUtil = new SyncDataUtil(getApplicationContext(), Util.getRegId());
                    updateInLocal(syncDataUtil.updateNewSaleEntity(newSaleEntityList.get(0)));
                    Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
                }else if(ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(response.getStatus())) {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                } else{
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                // An IOException is reported as a connectivity error. Any other failure gets the
                // generic not-saved message.
                if(e instanceof IOException) {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                }else{
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
