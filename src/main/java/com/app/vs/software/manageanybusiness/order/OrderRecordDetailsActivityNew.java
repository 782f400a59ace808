/*
 * Shows a stored order with its item rows, totals and status badge, and offers invoice, print,
 * settings, delete and cancel actions from an options popup. The record comes from the static
 * currentOrderDetails, which onCreate reads without loading it first. Each onResume reloads that
 * order and its items from MyDataSource by id, so the screen always redraws from the database.
 * Cancel and delete run against the server first when the app is in online mode, and change local
 * storage only after a success status. In offline mode they go straight to local storage.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.SettingsActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewOrderEntity;
import com.app.vs.software.manageanybusiness.mapping.OrderMapping;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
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
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrderRecordDetailsActivityNew extends Activity implements View.OnClickListener {

    private static final String TAG = "NewOrderActivity";
    TextView tvSelectedParty, tvNetAmount, tvTotalAmount, tvVAT,
            tvGSTPerc;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult;
     * REQUEST_CODE_SALE has no branch there, so a return from the invoice screen only triggers the
     * reload in onResume.
     */
    public final int REQUEST_CODE_SELECT_PARTY = 1, REQUEST_CODE_SELECT_ITEM = 2, REQUEST_CODE_UPDATE_ITEM = 3, REQUEST_CODE_SALE = 4;
    /**
     * Static order shared with other screens; onCreate reads its item id list and refreshData
     * reloads it by getId(), so the id must be in place before this screen starts. refreshData
     * replaces the reference, so other holders of the old object don't see later changes.
     */
    public static NewOrder currentOrderDetails = new NewOrder();
    /**
     * Customer picked through CustomerListActivity; validate reads its name and mobile number
     * without a null check, so a customer must have been picked before saving.
     */
    public static Customer party;
    /**
     * Static item rows for the current order, reassigned (not cleared) by refreshData,
     * saveNewOrder and the cancel button. The adapter reads this field on every call, so after a
     * reassignment notifyDataSetChanged is enough to show the new list.
     */
    public static ArrayList<ItemOrder> listItems = new ArrayList<ItemOrder>();
    /**
     * Row index saved on a tap just before the item screen opens with "Updating" set.
     */
    public static int itemUpdatePosition = 0;
    ListView lvItemList;
    MyAdapterItemList adapterItems;
    EditText etBillNumber, etBillDate,
            etDocNumber, etDueDate, etCharges;
    double rate;
    ItemPurchase addedItem;
    /**
     * Tells the single shared date listener which field to fill; it must be set before
     * showDatePickerDialog runs, as the bill and due date buttons do.
     */
    boolean isBillDate = false;
    MyDataSource dataSource;
    CheckBox cbOnApproval, cbVAT;
    int addItemOption = 0;
    /**
     * Rows for the stock-check adapter; it starts empty in onCreate and nothing in this class adds
     * to it.
     */
    ArrayList<ItemPurchase> checklist;
    TextView tvReceivableAmount, tvInvoiceFormat;

    TextView tvStatus;

    /**
     * Builds the screen, loads the order's item rows from the stored id list and wires the
     * buttons. The title bar must be removed before setContentView. Android calls onResume right
     * after, and refreshData there overwrites what is set here with the stored record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order_screen);
        checklist = new ArrayList<>();
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.orderRecord));

        tvInvoiceFormat = (TextView) findViewById(R.id.tvInvoiceFormat);
        dataSource = new MyDataSource(this);
        // Item rows are looked up by the ids the order holds; this list backs the adapter created
        // below.
        listItems = (ArrayList<ItemOrder>) dataSource.getItemOrderListByIds(currentOrderDetails.getListItems());
        lvItemList = (ListView) findViewById(R.id.lvItems);

        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(this);

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        Button btnImport = (Button) findViewById(R.id.btnOldPurchase);
        btnImport.setOnClickListener(this);
        Button btnPayment = (Button) findViewById(R.id.btnPayment);
        btnPayment.setOnClickListener(this);
        ImageButton imgBtnAddItems = (ImageButton) findViewById(R.id.imgBtnAddItems);
        // The cancel, payment and add-items buttons get listeners here but are made invisible
        // right after, so on this screen they can't be tapped.
        imgBtnAddItems.setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setVisibility(View.INVISIBLE);
        ((Button) findViewById(R.id.btnPayment)).setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.imgBtnAddItems)).setVisibility(View.INVISIBLE);
        Button btnMoreOption = (Button) findViewById(R.id.btnMoreOption);
        btnMoreOption.setOnClickListener(this);
        etBillNumber = (EditText) findViewById(R.id.etBillNumber);

        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDocNumber = (EditText) findViewById(R.id.etDocNumber);

        etDueDate = (EditText) findViewById(R.id.etDueDate);
        etCharges = (EditText) findViewById(R.id.etCharges);

        // The preference is stored as a string and parsed with Integer.parseInt; a missing key
        // yields "4", and a non-numeric value would throw NumberFormatException. The parsed value
        // goes to Util.getDueDateValue for both the field text and the order.
        int diffFromOrder = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("dueDateType", "4"));
        etDueDate.setText(Util.getDateString(Util.getDueDateValue(diffFromOrder)));
        currentOrderDetails.setDueDate(Util.getDueDateValue(diffFromOrder));
        etBillDate.setText(Util.getTodayDateString());
        currentOrderDetails.setBillDate(Util.getTodayDateValue());

        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvNetAmount = (TextView) findViewById(R.id.tvNetAmount);
        tvVAT = (TextView) findViewById(R.id.tvVATValue);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmountValue);
        tvReceivableAmount = (TextView) findViewById(R.id.tvReceivableAmountValue);
        // Create time is stamped as epoch milliseconds at the moment the screen opens.
        currentOrderDetails.setCreateDate(new Date().getTime());
        lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // The position is stored in the static field rather than as an extra, so the item
                // screen can read it.
                itemUpdatePosition = position;
                Intent intent = new Intent(getApplicationContext(),
                        ItemOrderDetailsActivityNew.class);
                intent.putExtra("NeedResult", true);
                intent.putExtra("Updating", true);
                startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
            }
        });
        // Returning false marks the long press as not handled, so it has no effect of its own.
        lvItemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int position, long arg3) {
                return false;
            }
        });
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);

        initialize();
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvStatus.setVisibility(View.VISIBLE);
        // Must run after tvStatus is found, because updateOrderStatus writes the badge into it.
        updateOrderStatus(currentOrderDetails.getOrderStatus());
    }

    /**
     * Stores the status on the order and picks a badge letter and background by case-insensitive
     * match. "New" gives N, "Deliverd" (the spelling the order uses) gives D, and "Canceled" gives
     * C. Any other text, such as "Ready" or "Allotment", falls to P. The status must not be null,
     * since equalsIgnoreCase is called on it.
     */
    public void updateOrderStatus(String status) {
        currentOrderDetails.setOrderStatus(status);
        if (currentOrderDetails.getOrderStatus().equalsIgnoreCase("New")) {
            tvStatus.setBackgroundResource(R.drawable.circle_new_bg);
            tvStatus.setText("N");
        } else if (currentOrderDetails.getOrderStatus().equalsIgnoreCase("Deliverd")) {
            tvStatus.setBackgroundResource(R.drawable.circle_delivered_bg);
            tvStatus.setText("D");
        } else if (currentOrderDetails.getOrderStatus().equalsIgnoreCase("Canceled")) {
            tvStatus.setBackgroundResource(R.drawable.circle_canceled_bg);
            tvStatus.setText("C");
        } else {
            tvStatus.setBackgroundResource(R.drawable.circle_allotment_bg);
            tvStatus.setText("P");
        }
    }

    /**
     * Copies dates, customer name and money totals from currentOrderDetails into the views.
     * Amounts are formatted by Util.getRsString. The percent column label switches between GST and
     * VAT text by the order's isGST flag, the same flag the row adapter uses for each rate.
     */
    private void initialize() {
        etBillDate.setText(Util.getDateString(currentOrderDetails.getBillDate()));
        etDueDate.setText(Util.getDateString(currentOrderDetails.getDueDate()));
        tvNetAmount.setText(Util.getRsString(currentOrderDetails.getTotalNetAmount()));
        tvSelectedParty.setText(currentOrderDetails.getCustomerName());
        tvTotalAmount.setText(Util.getRsString(currentOrderDetails.getTotalAmount()));
        tvVAT.setText(Util.getRsString(currentOrderDetails.getTotalTaxAmount()));
        tvReceivableAmount.setText(Util.getRsString(currentOrderDetails.getReceivableAmount()));
        // The label is looked up on each call because initialize runs from both onCreate and
        // refreshData.
        tvGSTPerc = (TextView) findViewById(R.id.tvLabelPer);
        if (currentOrderDetails.isGST()) {
            tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
        } else {
            tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
        }
    }

    /**
     * One handler for every clickable view, dispatched by view id. The keyboard is hidden before
     * any action so it doesn't stay over a new screen or dialog. The bill date, due date and party
     * cases only fire if those views have this activity set as their listener.
     */
    @Override
    public void onClick(View view) {
        Util.hideSoftKeyboard(this);
        switch (view.getId()) {
            case R.id.rlSelectParty:
                Util.hideSoftKeyboard(this);
                Intent intent = new Intent(getApplicationContext(),
                        CustomerListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PARTY);
                break;


            case R.id.imgBtnAddItems:
                Util.hideSoftKeyboard(this);
                // At most eight rows: with 7 rows the item screen opens, and with 8 a toast
                // refuses.
                if (listItems.size() < 8) {
                    Intent intent2 = new Intent(getApplicationContext(),
                            ItemOrderDetailsActivityNew.class);
                    intent2.putExtra("NeedResult", true);
                    startActivityForResult(intent2, REQUEST_CODE_SELECT_ITEM);
                } else {
                    Toast.makeText(getApplicationContext(), "You can add only 8 items.", Toast.LENGTH_LONG).show();
                }
                break;

            // No break here, so cancel drops the rows and then falls through into the back case,
            // which finishes the screen.
            case R.id.btnCancel:
                listItems = new ArrayList<ItemOrder>();
                adapterItems.notifyDataSetChanged();
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                finish();
                break;


            case R.id.btnMoreOption:
                Util.hideSoftKeyboard(this);
                selectOptions();
                break;

            case R.id.btnPayment:
                Util.hideSoftKeyboard(this);

                // The screen closes only when saveNewOrder returns true; on a validation failure
                // it stays open with the error shown.
                if (saveNewOrder()) {
                    finish();
                }

                break;
            case R.id.imgBtnBillDate:
                Util.hideSoftKeyboard(this);
                isBillDate = true;
                showDatePickerDialog(view);
                break;
            case R.id.imgBtnDueDate:
                Util.hideSoftKeyboard(this);
                isBillDate = false;
                showDatePickerDialog(view);
                break;
        }
    }

    /**
     * Turns the picked date into dd/MM/yyyy text and a stored value, writing into the bill or due
     * date according to isBillDate.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // DatePicker months count from 0, so one is added before formatting. For example, day
            // 5 with month index 2 becomes "05/03/" followed by the year.
            selectedMonth++;
            String day = "";
            if (selectedDay < 10) {
                day = "0" + selectedDay;
            } else {
                day = selectedDay + "";
            }
            if (selectedMonth < 10) {
                day += "/0" + selectedMonth;
            } else {
                day += "/" + selectedMonth;
            }
            day += "/" + selectedYear;
            // Text and stored value are set together, so what the field shows matches what
            // validate and save later read.
            if (isBillDate) {
                etBillDate.setText(day);
                currentOrderDetails.setBillDate(Util.getDateValue(day));
            } else {
                etDueDate.setText(day);
                currentOrderDetails.setDueDate(Util.getDateValue(day));
            }

        }
    };

    // Show Date picker dialog
    public void showDatePickerDialog(View v) {

        // Opens at today's date in the device time zone. The dialog can't be dismissed by tapping
        // outside, and its title follows isBillDate. Any exception from building or showing it is
        // printed and swallowed.
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dpDialog = new DatePickerDialog(this,
                    datePickerListener, cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dpDialog.setCancelable(false);

            if (isBillDate) {
                dpDialog.setTitle(getResources().getString(R.string.selectBillDate));
            } else {
                dpDialog.setTitle(getResources().getString(R.string.selectDueDate));
            }
            dpDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * List adapter over the static listItems: one row per item showing name, quantity, rate, tax
     * percent and amount.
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
        public Object getItem(int position) {
            // Returns the index, not the item, so callers must index listItems themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View rowView;
            // A new row view is inflated on every call and convertView is ignored, so no state
            // carries over between rows.
            rowView = View.inflate(OrderRecordDetailsActivityNew.this,
                    R.layout.order_item_list_row_new, null);

            TextView tvItemName = (TextView) rowView
                    .findViewById(R.id.tvItemName);
            tvItemName.setText(listItems.get(position).getItemName());
            tvItemName.setFocusable(false);
            TextView tvQty = (TextView) rowView.findViewById(R.id.tvQty);
            tvQty.setText(Util.getQtyString(listItems.get(position).getQty()));
            tvQty.setFocusable(false);
            TextView tvRate = (TextView) rowView.findViewById(R.id.tvRate);
            tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
            tvRate.setFocusable(false);
            TextView tvPer = (TextView) rowView.findViewById(R.id.tvPer);
            // The order-level GST flag picks the rate per row: total GST rate for GST orders, VAT
            // rate otherwise.
            if (currentOrderDetails.isGST()) {
                tvPer.setText(listItems.get(position).getTotalGSTRate() + "");
            } else {
                tvPer.setText(listItems.get(position).getVatRate() + "");
            }
            tvPer.setFocusable(false);
            TextView tvNetAmount = (TextView) rowView
                    .findViewById(R.id.tvNetAmount);
            tvNetAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
            tvNetAmount.setFocusable(false);

            // Only the exact, case-sensitive status "Delivered" tints the row; other statuses keep
            // the layout's default background.
            if (listItems.get(position).getStatus() != null
                    && listItems.get(position).getStatus().equals("Delivered")) {
                rowView.findViewById(R.id.rlMain).setBackgroundColor(getResources().getColor(R.color.deliveredItemBg));
            }
            return rowView;
        }

    }

    /**
     * Fixed three-row menu adapter with the titles below; getItem returns the index.
     */
    public class CustomDialogAdapter extends BaseAdapter {

        String[] rowTitles = {"Edit & View", "Delete", "Cancel"};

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
            View rowView;
            rowView = View.inflate(OrderRecordDetailsActivityNew.this,
                    R.layout.custom_dialog_row, null);

            TextView tvSaveCustomDialogRowTitle = (TextView) rowView
                    .findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvSaveCustomDialogRowTitle.setText(rowTitles[position]);
            tvSaveCustomDialogRowTitle.setFocusable(false);

            return rowView;
        }

    }

    /**
     * Blanks the header fields and totals and unchecks the approval box. It leaves listItems and
     * currentOrderDetails untouched, and cbOnApproval must be bound before it runs.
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
        cbOnApproval.setChecked(false);
    }

    /**
     * Validates the header, requires at least one row, then saves each row and the order under a
     * fresh order id. Rows are written first so that their returned ids can be collected into the
     * order's id list before the order itself is created. Returns true after saving and emptying
     * listItems, and false with a message shown otherwise.
     */
    private boolean saveNewOrder() {
        if (!validate()) {
            return false;
        }
        /*item must be atleast one*/
        if (listItems.size() < 1) {
            Toast.makeText(getApplicationContext(),
                    "Please add at least one item.", Toast.LENGTH_LONG).show();
            return false;
        }
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        // The new order id is derived from the bill date by MyDataSource, which is why validate
        // checks that the bill date is set first.
        String orderId = dataSource.getNewItemOrderID(currentOrderDetails.getBillDate());
        currentOrderDetails.setId(orderId);
        // The old id list is emptied so the order ends up referencing only the rows inserted in
        // this loop.
        currentOrderDetails.getListItems().clear();

        for (int i = 0; i < listItems.size(); i++) {
            listItems.get(i).setOrderOrPurchaseId(orderId);
            listItems.get(i).setStatus("New");
            // The id recorded on the order is the one on the row returned by createItemOrder, not
            // on the in-memory row.
            ItemOrder item = dataSource.createItemOrder(listItems.get(i));
            Log.d(TAG, "+++++item:" + item);
            currentOrderDetails.getListItems().add(item.getId());
        }
        currentOrderDetails.setOrderStatus("New");
        NewOrder savedOrder = dataSource.createNewOrder(currentOrderDetails);
        dataSource.close();
        Log.d(TAG, "New sale added successfully:" + savedOrder);
        // A new empty list replaces the rows after the save so the adapter shows nothing left to
        // save.
        listItems = new ArrayList<ItemOrder>();
        adapterItems.notifyDataSetChanged();

        return true;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a message: customer id,
     * bill date, due date, then party name and mobile. Dates below 1 count as unset, so 0 fails.
     */
    private boolean validate() {
        Validation v = new Validation();
        if (!v.validateString(currentOrderDetails.getCustomerId())) {
            v.showErrorSelect(OrderRecordDetailsActivityNew.this,
                    getString(R.string.customer));
            return false;
        }
        if (currentOrderDetails.getBillDate() < 1) {
            v.showErrorSelect(OrderRecordDetailsActivityNew.this,
                    getString(R.string.billDate));
            return false;
        }
        if (currentOrderDetails.getDueDate() < 1) {
            v.showErrorSelect(OrderRecordDetailsActivityNew.this,
                    getString(R.string.dueDate));
            return false;
        }
        // From here the checks read the static party, not the order, so party must be non-null
        // even when the order already has a customer id.
        if (!v.validateString(party.getCustomerName())) {
            v.showError(OrderRecordDetailsActivityNew.this,
                    getString(R.string.partyName));
            return false;
        }
        if (!v.validateMobile(party.getMobileNumber())) {
            v.showError(OrderRecordDetailsActivityNew.this,
                    getString(R.string.mobileNum));
            return false;
        }
        return true;
    }

    /**
     * Runs after onCreate and after each return from another screen, so the data shown is reloaded
     * every time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(this);
        refreshData();
    }

    /**
     * Reloads the order by its id, then its item rows by the order's id list, and redraws header,
     * totals, invoice format label, list and status badge. currentOrderDetails is replaced by the
     * object getNewOrderByID returns, so unsaved in-memory changes are dropped.
     */
    void refreshData() {
        // The dataSource field is the one created in onCreate; the lookup uses whatever id the
        // current object carries.
        currentOrderDetails = dataSource.getNewOrderByID(currentOrderDetails.getId());
        listItems = (ArrayList<ItemOrder>) dataSource.getItemOrderListByIds(currentOrderDetails.getListItems());
        tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), currentOrderDetails.isGST()));
        initialize();

        adapterItems.notifyDataSetChanged();
        updateOrderStatus(currentOrderDetails.getOrderStatus());
    }

    /**
     * A result code of 1 means the child screen made a selection; any other code counts as no
     * selection. Android calls this before onResume, and the reload there redraws the views again
     * from the stored order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_PARTY) {
            // The customer comes from CustomerListActivity's static currentCustomer, and is shown
            // as name plus id in brackets.
            if (resultCode == 1) {
                party = CustomerListActivity.currentCustomer;
                Log.d(TAG, "++++selected party=" + party);
                tvSelectedParty.setText(party.getCustomerName()
                        + " ["
                        + party.getId() + "]");
                currentOrderDetails.setCustomerName(party.getCustomerName());
                currentOrderDetails.setCustomerId(party.getId());
            } else {
                // The toast appears only when no customer was ever picked; backing out with an
                // earlier pick keeps that pick silently.
                if (party == null) {
                    Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.errorMsgSelect) + " "
                                    + getResources().getString(R.string.party), Toast.LENGTH_LONG)
                            .show();
                }

            }
        } else if (requestCode == REQUEST_CODE_SELECT_ITEM) {
            if (resultCode == 1) {
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
            } else {
                // With no rows yet a toast asks for an item; otherwise the list and totals are
                // redrawn as for a successful result.
                if (listItems.size() < 1) {
                    Toast.makeText(getApplicationContext(),
                            "Please add at least one item",
                            Toast.LENGTH_LONG).show();
                } else {
                    adapterItems.resetItems();
                    adapterItems.notifyDataSetChanged();
                    setTotal();
                }
            }
        } else if (requestCode == REQUEST_CODE_UPDATE_ITEM) {
            if (resultCode == 1) {
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();

            } else {
                if (listItems.size() < 1) {
                    Toast.makeText(getApplicationContext(),
                            "Please add at least one item",
                            Toast.LENGTH_LONG).show();
                } else {
                    adapterItems.resetItems();
                    adapterItems.notifyDataSetChanged();
                    setTotal();
                }
            }
        }
    }

    /**
     * Zeroes the order's totals, then sums quantity, net amount and tax over every row. Net plus
     * tax gives the total. Example: rows with amounts 100 and 50, VAT 18 and 9 and additional tax
     * 0 and 1 give net 150, VAT 28 and total 178. With no rows every total stays 0.
     */
    void setTotal() {
        currentOrderDetails.setTotalAmount(0);
        currentOrderDetails.setTotalNetAmount(0);
        currentOrderDetails.setTotalQty(0);
        currentOrderDetails.setVatAmount(0);
        currentOrderDetails.setVatPerc(0);
        for (int i = 0; i < listItems.size(); i++) {
            currentOrderDetails.setTotalQty(currentOrderDetails.getTotalQty() + listItems.get(i).getQty());
            currentOrderDetails.setTotalNetAmount(currentOrderDetails.getTotalNetAmount() + listItems.get(i).getAmount());
            // Additional tax is added into the VAT sum, so the total includes both kinds of tax.
            currentOrderDetails.setVatAmount(currentOrderDetails.getVatAmount() + listItems.get(i).getVatAmount() + listItems.get(i).getAdditionalTaxAmount());
            System.out.println("setVatAmount" + i + " " + currentOrderDetails.getVatAmount() + " " + listItems.get(i).getVatAmount() + " " + listItems.get(i).getAdditionalTaxAmount());
        }
        currentOrderDetails.setTotalAmount(currentOrderDetails.getTotalNetAmount() + currentOrderDetails.getVatAmount());
        tvNetAmount.setText(Util.getRsString(currentOrderDetails.getTotalNetAmount()));
        tvTotalAmount.setText(Util.getRsString(currentOrderDetails.getTotalAmount()));
        // The tax label reads getTotalTaxAmount, which this method doesn't set, while the sum
        // above goes into setVatAmount.
        tvVAT.setText(Util.getRsString(currentOrderDetails.getTotalTaxAmount()));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Non-cancelable Yes/No prompt: Yes finishes the screen, and No only closes the dialog.
     */
    private void confirmScreenClose() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(OrderRecordDetailsActivityNew.this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Confirm");
        dialogBuilder
                .setMessage("This order is NOT saved. " +
                        "Are you sure you want to close this screen without saving it?");
        dialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        dialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Shows six options and dispatches on the tapped index. Position 5, "Close popup", has no
     * case, so it just closes the popup. Invoice creation, cancel and the closed-order messages
     * all depend on the current status text.
     */
    private void selectOptions() {
        String[] options = new String[]{"Generate Invoice from order", "Generate Order slip", "Open Settings", "Delete Order", "Cancel Order", "Close popup"};
        CustomOptionsDialog customOptionsDialog = new CustomOptionsDialog(this, options, new OnCustomOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, String label) {

                switch (position) {
                    case 0:
                        // An invoice can be made only for these four statuses, matched
                        // case-insensitively; "Deliverd" and "Canceled" go to the else branch.
                        if (currentOrderDetails.getOrderStatus().equalsIgnoreCase("New")
                                || currentOrderDetails.getOrderStatus().equalsIgnoreCase("PartiallyDeliverd")
                                || currentOrderDetails.getOrderStatus().equalsIgnoreCase("Ready")
                                || currentOrderDetails.getOrderStatus().equalsIgnoreCase("Allotment")) {
                            // Without the invoice "create" permission nothing happens, and no
                            // message is shown.
                            if (Util.hasUserPermission(Util.getLoggedInUser().getInvoice(), "create")) {
                                Intent intent = new Intent(getApplicationContext(), NewSaleActivity.class);
                                intent.putExtra("fromOrderDetails", true);
                                startActivityForResult(intent, REQUEST_CODE_SALE);
                            }
                        } else {
                            // Invoice ids are appended only for delivered orders, so a canceled
                            // order gets the plain "already closed" message.
                            String invoiceID = "";
                            if (currentOrderDetails.getOrderStatus().equalsIgnoreCase("Deliverd")) {
                                invoiceID = "Invoice ID is :" + currentOrderDetails.getInvoiceIDList();
                            }
                            Util.displayPopup(OrderRecordDetailsActivityNew.this, "Message", "This order is already closed. " + invoiceID);
                        }
                        break;
                    case 1:
                        // This hands the same object to the print screens, so the empty
                        // PaymentDetailsOrder set below replaces the payment on
                        // currentOrderDetails too.
                        NewOrderActivity.newOrder = currentOrderDetails;
                        PaymentDetailsOrder paymentDetailsOrder = new PaymentDetailsOrder();
                        NewOrderActivity.newOrder.setPayment(paymentDetailsOrder);
                        Intent intent2;
                        if (NewOrderActivity.newOrder.isGST()) {
                            intent2 = new Intent(getApplicationContext(), PrintGSTOrderInvoiceActivity.class);
                        } else {
                            intent2 = new Intent(getApplicationContext(), PrintOrderInvoiceActivity.class);
                        }
                        startActivity(intent2);
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                        break;
                    case 3:
                        deleteConfirmationDialog();

                        break;
                    case 4:
                        // Canceled and delivered orders get a message instead of the prompt; all
                        // other statuses go on to the cancel confirmation.
                        if (currentOrderDetails.getOrderStatus().equalsIgnoreCase("Canceled")) {
                            String invoiceID = "";
                            Util.displayPopup(OrderRecordDetailsActivityNew.this, "Message", "This order is already canceled. " + invoiceID);
                        } else if (currentOrderDetails.getOrderStatus().equalsIgnoreCase("Deliverd")) {
                            String invoiceID = "";
                            invoiceID = "Invoice ID is :" + currentOrderDetails.getInvoiceIDList();
                            Util.displayPopup(OrderRecordDetailsActivityNew.this, "Message", "This order is already closed. " + invoiceID);
                        } else {
                            cancelConfirmationDialog();
                        }

                        break;

                }
            }
        });
        customOptionsDialog.showCustomOptionsDialog();
    }

    /**
     * Reuses the delete dialog layout with cancel texts. OK marks the order canceled and saves it
     * online or offline; the other button only dismisses.
     */
    private void cancelConfirmationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.setTitle("Cancel Order");
        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
        tvText.setText(getResources().getString(R.string.orderCancelConfirmationText));
        tvNote.setText(getResources().getString(R.string.orderCancelNote));
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);

        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The status changes in memory before the save. If the online call fails, the
                // object still says canceled until the next refreshData reloads it.
                currentOrderDetails.setOrderStatus("Canceled");
                if (Util.isAppTypeOnline()) {
                    updateOnline();
                } else {
                    updateOffline();
                }
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Writes the whole current order to local storage, confirms with a toast, and reloads so the
     * badge and fields show the stored state.
     */
    private void updateOffline() {
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        dataSource.updateNewOrder(currentOrderDetails);
        dataSource.close();
        Toast.makeText(getApplicationContext(), "Order status updated successfully", Toast.LENGTH_LONG).show();
        refreshData();
    }

    /**
     * Same dialog pattern as cancel, but OK removes the order online or offline and the screen
     * then closes on success.
     */
    private void deleteConfirmationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.setTitle("Delete Order");
        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
        tvText.setText(getResources().getString(R.string.orderDeleteConfirmationText));
        tvNote.setText(getResources().getString(R.string.orderDeleteNote));
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.btnCancel);

        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Util.isAppTypeOnline()) {
                    deleteOnline();
                } else {
                    deleteOffline();
                }
            }
        });
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Deletes the order's payment details, then the order, then each item row by stored id. A null
     * id list skips the item deletes. The screen finishes afterwards.
     */
    private void deleteOffline() {
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        dataSource.deleteMultiplePaymentDetailsOrder(dataSource.getPaymentDetailsOrderByPurchaseID(currentOrderDetails.getId()));
        dataSource.deleteNewOrder(currentOrderDetails);

        if (currentOrderDetails.getListItems() != null) {
            for (int i = 0; i < currentOrderDetails.getListItems().size(); i++) {
                dataSource.deleteItemOrderByID(currentOrderDetails.getListItems().get(i));
            }
        }
        dataSource.close();
        Toast.makeText(getApplicationContext(), "Order Deleted successfully", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Shows a blocking progress dialog, maps the order and its rows into one server entity and
     * sends it in a one-element list. The network call runs on the io scheduler and results come
     * back on the main thread, so the callbacks can touch views. A success status triggers
     * deleteOffline, which also finishes the screen; any other status or an error shows a popup
     * and keeps the local order.
     */
    private void deleteOnline() {
        final ProgressDialog dialog = new ProgressDialog(OrderRecordDetailsActivityNew.this);
        dialog.setMessage("Deleting...");
        dialog.setCancelable(false);
        dialog.show();

        MyDataSource dataSource = new MyDataSource(getApplicationContext());
        dataSource.open();
        NewOrderEntity newOrderEntity = OrderMapping.getNewOrderEntityFromModel(currentOrderDetails, Util.getRegId(), dataSource);
        // For delete the rows are mapped with 0 and null in place of the order's new id and id,
        // unlike updateOnline.
        newOrderEntity.setItems(OrderMapping.getItemEntitiesFromModels(listItems, 0, null, Util.getRegId()));
        dataSource.close();
        List<NewOrderEntity> list = new ArrayList<NewOrderEntity>();
        list.add(newOrderEntity);
        final Activity activity = this;
        APIClient.getInstance().create(APIInterface.class).deleteNewOrder(list).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GeneralResponse generalResponse) {
                dialog.dismiss();
                Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
                // Status text is compared case-insensitively against the success constant; local
                // rows are removed only on that match.
                if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus())) {
                    deleteOffline();
                } else {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_deleted));
                }

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                // An IOException is reported as a connection problem; every other error gets the
                // generic not-deleted message.
                if (e instanceof IOException) {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                } else {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_deleted));
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the changed order with its rows through the addNewOrder endpoint, with the same
     * threading and progress dialog as deleteOnline. Only a success status saves locally through
     * updateOffline, which then reloads the screen.
     */
    private void updateOnline() {
        final ProgressDialog dialog = new ProgressDialog(OrderRecordDetailsActivityNew.this);
        dialog.setMessage("Updating...");
        dialog.setCancelable(false);
        dialog.show();

        MyDataSource dataSource = new MyDataSource(getApplicationContext());
        dataSource.open();
        NewOrderEntity newOrderEntity = OrderMapping.getNewOrderEntityFromModel(currentOrderDetails, Util.getRegId(), dataSource);
        // Rows are tied to the order's new id and id here, so the server can match them to the
        // existing order.
        newOrderEntity.setItems(OrderMapping.getItemEntitiesFromModels(listItems, currentOrderDetails.getNewId(), currentOrderDetails.getId(), Util.getRegId()));
        dataSource.close();
        List<NewOrderEntity> list = new ArrayList<NewOrderEntity>();
        list.add(newOrderEntity);
        final Activity activity = this;
        APIClient.getInstance().create(APIInterface.class).addNewOrder(list).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GeneralResponse generalResponse) {
                dialog.dismiss();
                Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
                if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus())) {
                    updateOffline();
                } else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(generalResponse.getStatus())) {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                } else {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }

            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                if (e instanceof IOException) {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                } else {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }


            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Adapter for stock-check rows from checklist: a 1-based sequence number, the item id and a
     * stock label.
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
            View rowView;
            rowView = View.inflate(OrderRecordDetailsActivityNew.this,
                    R.layout.custom_dialog_check_stock_row, null);

            TextView tvSeq = (TextView) rowView
                    .findViewById(R.id.tvSeq);
            // position counts from 0, so the first row shows 1.
            tvSeq.setText((position + 1) + "");
            tvSeq.setFocusable(false);

            TextView tvItemID = (TextView) rowView
                    .findViewById(R.id.tvItemID);
            tvItemID.setText(checklist.get(position).getId());
            tvItemID.setFocusable(false);

            TextView tvItemStatus = (TextView) rowView
                    .findViewById(R.id.tvItemStatus);
            tvItemStatus.setFocusable(false);
            // A status of "Stock" in any case shows "Added" in the fully-paid color; any other
            // status shows the out-of-stock text. The status must not be null.
            if (checklist.get(position).getStatus().equalsIgnoreCase("Stock")) {
                tvItemStatus.setText("Added");
                tvItemStatus.setTextColor(getResources().getColor(R.color.fullyPaid));
            } else {
                tvItemStatus.setText(getResources().getString(R.string.outOfStock));
            }
            return rowView;
        }

    }
}
