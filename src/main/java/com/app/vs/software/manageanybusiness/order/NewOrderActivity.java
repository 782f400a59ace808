/*
 * Builds a new customer order on one screen and then saves it locally or to a web API. The
 * customer is chosen in CustomerListActivity and line items are edited in ItemOrderActivity, both
 * started for a result. The order and its items live in the public static fields newOrder and
 * listItems, which onCreate resets. The list adapter and setTotal re-read those fields after every
 * change. Saving validates the order, stamps status and GST flags, stores it through MyDataSource
 * or an RxJava/Retrofit call, then opens PrintGSTOrderInvoiceActivity and finishes with result 1.
 */
package com.app.vs.software.manageanybusiness.order;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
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

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NewOrderActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NewOrderActivity";
    TextView tvSelectedParty, tvNetAmount, tvTotalAmount, tvReceivableAmount, tvVAT, tvInvoiceFormat, tvGSTPerc;
    EditText etBillNumber, etDocNumber, etCharges, etBillDate, etDueDate;
    ListView lvItemList;
    CheckBox cbOnApproval, cbVAT;
    // Event RequestCode
    public final int REQUEST_CODE_SELECT_PARTY = 1, REQUEST_CODE_SELECT_ITEM = 2,
            REQUEST_CODE_UPDATE_ITEM = 3, REQUEST_CODE_OLD_PURCHASE = 4;
    /**
     * Public static so the order under construction is shared with other screens; onCreate
     * replaces it, so a new screen never starts from the previous order's data.
     */
    public static NewOrder newOrder = new NewOrder();
    /**
     * Line items of the current order, shared statically like newOrder. The adapter, setTotal and
     * both save paths read this list directly rather than a copy.
     */
    public static ArrayList<ItemOrder> listItems = new ArrayList<>();
    MyAdapterItemList adapterItems;

    ItemPurchase addedItem;
    ArrayList<ItemPurchase> checklist;// Used only in CustomDialog list adapters
    MyDataSource dataSource;
    Customer party;
    /**
     * Tells the single shared date listener which field to write: true for the bill date, false
     * for the due date. It is set just before the picker opens.
     */
    boolean isBillDate = false;
    int addItemOption = 0;
    double rate;
    /**
     * Row index of the item being edited. It is written before ItemOrderActivity is launched with
     * Updating=true.
     */
    public static int itemUpdatePosition = 0;
    /**
     * isGST is derived from the bill date and switches labels, totals and the item rate column
     * between GST and VAT. isIGST is derived from the selected party's address and is passed to
     * the item screen when an item is added.
     */
    private boolean isGST, isIGST;

    /**
     * Lays out the screen, resets the shared order and item list, and wires the click listeners.
     * It fills default bill and due dates, chooses GST or VAT from today's date, and attaches the
     * item list adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_order_screen);
        checklist = new ArrayList<>();
        // Fresh shared order and item list for every new screen, so leftovers from an earlier
        // order or a cancelled screen are dropped.
        newOrder = new NewOrder();
        listItems = new ArrayList<>();
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.newOrder));

        tvInvoiceFormat = (TextView) findViewById(R.id.tvInvoiceFormat);

        // Init DataBase
        dataSource = new MyDataSource(this);

        // Init ListView
        lvItemList = (ListView) findViewById(R.id.lvItems);

        // Register Button click Listener
        findViewById(R.id.imgBtnBack).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnOldPurchase).setOnClickListener(this);
        findViewById(R.id.btnPayment).setOnClickListener(this);
        findViewById(R.id.imgBtnAddItems).setOnClickListener(this);
        findViewById(R.id.imgBtnBillDate).setOnClickListener(this);
        findViewById(R.id.imgBtnDueDate).setOnClickListener(this);
        findViewById(R.id.rlSelectParty).setOnClickListener(this);

        // Init bill and doc num and date
        etBillNumber = (EditText) findViewById(R.id.etBillNumber);
        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDocNumber = (EditText) findViewById(R.id.etDocNumber);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        etCharges = (EditText) findViewById(R.id.etCharges);
        // set more option listener
        findViewById(R.id.btnMoreOption).setOnClickListener(this);
        // set default due date | today + default due days
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The preference holds the default due period in days as a string, with "4" as the
        // fallback. parseInt throws if the stored value is not numeric. Util.getDueDateValue turns
        // the day count into the timestamp that is both shown and stored on the order.
        String duedateType = preferences.getString("dueDateType", "4");
        int days = Integer.parseInt(duedateType);
        long dt = Util.getDueDateValue(days);
        etDueDate.setText(Util.getDateString(dt));
        newOrder.setDueDate(dt);
        // set default bill date as today
        etBillDate.setText(Util.getTodayDateString());
        newOrder.setBillDate(Util.getTodayDateValue());
        // calculate with GST if applicable on the bill date, otherwise with VAT
        isGST = Util.isGSTApplicable(Util.getTodayDateValue());
        // The rate column header follows isGST. billDateChanged rewrites this label whenever the
        // bill date crosses the GST boundary.
        tvGSTPerc = findViewById(R.id.tvLabelPer);
        if (isGST) {
            tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
        } else {
            tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
        }

        // Init Fields
        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvNetAmount = (TextView) findViewById(R.id.tvNetAmount);
        tvVAT = (TextView) findViewById(R.id.tvVATValue);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmountValue);
        tvReceivableAmount = (TextView) findViewById(R.id.tvReceivableAmountValue);
        // Creation time is the moment the screen opened, not the moment the order is saved.
        newOrder.setCreateDate(new Date().getTime());

        // Set Action on List item Click
        lvItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Tapping a row opens a small menu built from CustomDialogAdapter. The outer
                // position is captured as final so the menu handler knows which item to edit or
                // delete.
                final Dialog dialog = new Dialog(NewOrderActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
                lvDialog.setAdapter(new CustomDialogAdapter());

                lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> lv, View arg1, int pos, long id) {
                        // Menu positions match CustomDialogAdapter.rowTitles: 0 is Edit & View, 1
                        // is Delete, 2 is Cancel.
                        switch (pos) {
                            case 0:
                                // The row to edit is passed through the static itemUpdatePosition,
                                // not through the intent. The result returns as
                                // REQUEST_CODE_UPDATE_ITEM.
                                itemUpdatePosition = position;
                                Intent intent = new Intent(getApplicationContext(), ItemOrderActivity.class);
                                intent.putExtra("NeedResult", true);
                                intent.putExtra("Updating", true);
                                intent.putExtra("isGST", isGST);
                                startActivityForResult(intent, REQUEST_CODE_UPDATE_ITEM);
                                dialog.dismiss();
                                break;
                            case 1: // Remove
                                Log.d(TAG, "Deleting item:" + listItems.get(position));
                                // The row is removed from the shared list, and the totals are
                                // recomputed right away so the amounts match the remaining rows.
                                listItems.remove(position);
                                adapterItems.resetItems();
                                adapterItems.notifyDataSetChanged();
                                setTotal();
                                dialog.dismiss();
                                break;
                            case 2: // Cancel
                                dialog.dismiss();
                                break;
                            default:
                                dialog.dismiss();
                                break;
                        }
                    } // Dialog onItemClick
                }); // Dialog Main Close
                dialog.show();
            }
        });

        // Returning false leaves the long press unconsumed, so it has no effect of its own.
        lvItemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;

            }
        });

        // init ListView Adapter
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);
    }


    /**
     * Central click handler for the buttons registered in onCreate. The keyboard is hidden first
     * for every view.
     */
    @Override
    public void onClick(View view) {
        Util.hideSoftKeyboard(this);
        switch (view.getId()) {
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                finish();
                break;
            case R.id.btnCancel:
                // Cancel drops the items by replacing the shared list and then closes without
                // confirmation. The back button, by contrast, goes through confirmScreenClose.
                listItems = new ArrayList<>();
                adapterItems.notifyDataSetChanged();
                Util.hideSoftKeyboard(this);
                finish();
                break;
            case R.id.btnMoreOption:
                Util.hideSoftKeyboard(this);
                selectOptions();
                break;
            case R.id.btnPayment:
                Util.hideSoftKeyboard(this);
                saveNewOrder();

                break;
            case R.id.imgBtnAddItems:
                Util.hideSoftKeyboard(this);
                // The item count is capped at Util.numOfRowsInInvoice. When the list already holds
                // that many rows, the item screen is not opened.
                if (listItems.size() >= Util.numOfRowsInInvoice) {
                    Toast.makeText(getApplicationContext(), "You can add only " + Util.numOfRowsInInvoice + " items.", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ItemOrderActivity.class);
                    intent.putExtra("NeedResult", true);
                    intent.putExtra("isGST", isGST);
                    intent.putExtra("isIGST", isIGST);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_ITEM);
                }
                break;
            case R.id.imgBtnBillDate:
                Util.hideSoftKeyboard(this);
                // The flag is set before the picker opens because datePickerListener reads it when
                // a date is chosen.
                isBillDate = true;
                showDatePickerDialog(view);
                break;
            case R.id.imgBtnDueDate:
                Util.hideSoftKeyboard(this);
                isBillDate = false;
                showDatePickerDialog(view);
                break;
            case R.id.rlSelectParty:
                Util.hideSoftKeyboard(this);
                Intent intent = new Intent(getApplicationContext(), CustomerListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PARTY);
                break;
            default:
                break;
        }
    }


    /**
     * Shared callback for both pickers. It builds a dd/MM/yyyy string and sends it to the
     * bill-date or due-date path according to isBillDate.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when a date is set in the dialog, below method will be called.
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String year = selectedYear + "";
            // DatePicker months start at 0, hence the increment. For example, month index 8
            // becomes 9 and is padded to "09", and day 7 is padded to "07".
            selectedMonth++;
            String month;
            if (selectedMonth < 10) {
                month = "0" + selectedMonth;
            } else {
                month = "" + selectedMonth;
            }

            String day;
            if (selectedDay < 10) {
                day = "0" + selectedDay;
            } else {
                day = "" + selectedDay;
            }
            // The bill date goes through billDateChanged, which may need confirmation. The due
            // date is applied immediately to both the field and the order.
            String dateInString = day + "/" + month + "/" + year;
            if (isBillDate) {
                long dt = Util.getDateValue(dateInString);
                billDateChanged(dt);
            } else {
                etDueDate.setText(dateInString);
                newOrder.setDueDate(Util.getDateValue(dateInString));
            }
        }
    };

    public void showDatePickerDialog(View v) {
        try {
            final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            int mYear = cal.get(Calendar.YEAR);
            int mMonth = cal.get(Calendar.MONTH);
            int mDay = cal.get(Calendar.DAY_OF_MONTH);
            // The picker always opens on today's date, whatever date the field currently holds.
            // Because it is not cancellable, the dialog can only be closed through its own
            // buttons.
            DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, mYear, mMonth, mDay);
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
     * Applies a new bill date while keeping every item consistent with one tax mode. The date is
     * set silently when the GST mode is unchanged or when no items exist yet. Otherwise the user
     * must confirm removing all items before the mode switches.
     */
    private void billDateChanged(final long billDt) {
        final boolean isNewGST = Util.isGSTApplicable(billDt);
        // Same tax mode as before, so the items stay valid and only the date and the invoice
        // format label change.
        if (isNewGST == isGST) {
            etBillDate.setText(Util.getDateString(billDt));
            newOrder.setBillDate(billDt);
            tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
            return;
        }
        // With no items there is nothing priced in the old mode to discard, so the mode switches
        // without asking.
        if (listItems == null || listItems.size() == 0) {
            etBillDate.setText(Util.getDateString(billDt));
            newOrder.setBillDate(billDt);
            isGST = isNewGST;
            if (isGST) {
                tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
            } else {
                tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
            }
            tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
            return;
        }
        // The message depends on the current mode. Items were priced with GST and the new date
        // predates GST, or items were priced with VAT and the new date falls after it.
        String message = isGST ? "Some items are already added with GST and you are trying to change bill date before GST applicable. These items will be removed. \nDo you want to change bill date ?" : "Some items are already added with VAT and you are trying to change bill date after GST applicable. These items will be removed. \nDo you want to change bill date ?";
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Confirm Bill Date Change");
        builder.setMessage(message);
        // On Yes, the date and mode change and every item is cleared. setTotal then zeroes the
        // amounts, since no item priced in the old mode may remain.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etBillDate.setText(Util.getDateString(billDt));
                newOrder.setBillDate(billDt);
                isGST = isNewGST;
                if (isGST) {
                    tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
                } else {
                    tvGSTPerc.setText(getResources().getString(R.string.vatPerc));
                }
                listItems.clear();
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
                tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
            }
        });
        // On No, nothing changes: the bill date, mode and items keep their previous values.
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }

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
     * Checks the order and requires at least one item. It then stamps statuses and the GST flag
     * and dispatches to the online or offline save. The true result only means a save was started;
     * the online save completes asynchronously.
     */
    private boolean saveNewOrder() {
        if (!validate())
            return false;
        if (listItems.size() < 1) {
            Toast.makeText(getApplicationContext(), "Please add at least one item.", Toast.LENGTH_LONG).show();
            return false;
        }
        // The order and every item take the current tax mode, so a saved order never mixes GST and
        // VAT items.
        newOrder.setGST(isGST);
        // The order's item id list is emptied here. The offline path refills it with the ids of
        // the newly created item rows.
        newOrder.getListItems().clear();
        for (int i = 0; i < listItems.size(); i++) {
            listItems.get(i).setStatus("New");
            listItems.get(i).setGST(isGST);
        }
        newOrder.setOrderStatus("New");
        newOrder.setUsername(Util.getLoggedInUser().getUsername());
        dataSource.close();
        // The app type decides between posting to the web API and writing straight to the local
        // database.
        if (Util.isAppTypeOnline()) {
            saveOnline();
        } else {
            saveOffline();
        }
        return true;
    }

    /**
     * Writes the order and its items to the local database. It gets a new order id based on the
     * bill date and creates each item row under that id. The item ids are collected into the
     * order, and finally the order row itself is created.
     */
    private void saveOffline() {
        MyDataSource ds = new MyDataSource(this);
        ds.open();
        // The id is generated before any item is written, because every item needs it as its order
        // or purchase id.
        String id = ds.getNewItemOrderID(newOrder.getBillDate());
        newOrder.setId(id);
        ItemOrder item;
        for (int i = 0; i < listItems.size(); i++) {
            listItems.get(i).setOrderOrPurchaseId(id);
            item = ds.createItemOrder(listItems.get(i));
            Log.d(TAG, "+++++item:" + item);
            newOrder.getListItems().add(item.getId());
        }

        // The order row is created after the item loop so that the item ids collected above are
        // stored with it.
        NewOrder order = ds.createNewOrder(newOrder);
        ds.close();
        Log.d(TAG, "New order added successfully:" + order);
        // The shared item list is replaced, and the payment details are reset to a fresh object so
        // the print screen starts with no payment recorded.
        listItems = new ArrayList<>();
        adapterItems.notifyDataSetChanged();
        newOrder.setPayment(new PaymentDetailsOrder());
        Intent intent = new Intent(getApplicationContext(), PrintGSTOrderInvoiceActivity.class);
        startActivity(intent);
        // Result 1 is the success code that the screens here also use for their own results.
        setResult(1);
        finish();


    }

    /**
     * Returns false at the first failed check and shows a message for the missing field. The order
     * is checked in this sequence: customer id, bill date, due date, party name, party mobile
     * number.
     */
    private boolean validate() {
        boolean flag = true;
        Validation validation = new Validation();
        // The customer id is checked first. In this class it is set together with party, so
        // passing this check means party is non-null for the checks below.
        if (!validation.validateString(newOrder.getCustomerId())) {
            validation.showErrorSelect(this, getString(R.string.customer));
            return false;
        }
        // Dates are epoch milliseconds, so any value below 1 is treated as unset.
        if (newOrder.getBillDate() < 1) {
            validation.showErrorSelect(this, getString(R.string.billDate));
            return false;
        }
        if (newOrder.getDueDate() < 1) {
            validation.showErrorSelect(this, getString(R.string.dueDate));
            return false;
        }
        if (!validation.validateString(party.getCustomerName())) {
            validation.showError(this, getString(R.string.partyName));
            return false;
        }
        if (!validation.validateMobile(party.getMobileNumber())) {
            validation.showError(this, getString(R.string.mobileNum));
            return false;
        }
        return flag;
    }

    /**
     * Re-reads the invoice format label each time the screen returns to the front, using the
     * current GST mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(this);
        tvInvoiceFormat.setText(Util.getInvoiceFormatString(getApplicationContext(), isGST));
    }


    /**
     * Adapter over the shared listItems. A new row view is inflated on every call, with no view
     * recycling. resetItems only notifies observers, so the callers that also call
     * notifyDataSetChanged notify twice.
     */
    public class MyAdapterItemList extends BaseAdapter {
        public MyAdapterItemList() {
        }

        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count comes from listItems at call time, so reassigning the static field changes
            // what the list shows after the next notify.
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the item; callers look rows up in listItems by
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(NewOrderActivity.this, R.layout.purchase_item_list_row, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvItemName);
            tvName.setText(listItems.get(position).getItemName());
            tvName.setFocusable(false);
            TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
            tvQty.setText(Util.getQtyString(listItems.get(position).getQty()));
            tvQty.setFocusable(false);
            TextView tvRate = (TextView) view.findViewById(R.id.tvRate);
            tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
            tvRate.setFocusable(false);
            TextView tvPer = (TextView) view.findViewById(R.id.tvPer);
            // The rate column shows the total GST rate in GST mode and the VAT rate otherwise,
            // matching the header set from isGST.
            if (isGST) {
                tvPer.setText(listItems.get(position).getTotalGSTRate() + "");
            } else {
                tvPer.setText(listItems.get(position).getVatRate() + "");
            }
            tvPer.setFocusable(false);
            TextView tvNetAmount = (TextView) view.findViewById(R.id.tvNetAmount);
            tvNetAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
            tvNetAmount.setFocusable(false);
            return view;
        }
    }


    /**
     * Handles results from the party and item screens, treating resultCode 1 as success. The item
     * screens send no data back; this screen just refreshes from the shared listItems.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A chosen party is read from CustomerListActivity.currentCustomer. Its name and id go
        // onto the order, and IGST is decided from its address.
        if (requestCode == REQUEST_CODE_SELECT_PARTY) {
            if (resultCode == 1) {
                party = CustomerListActivity.currentCustomer;
                Log.d(TAG, "++++selected party=" + party);
                tvSelectedParty.setText(party.getCustomerName() + " [" + party.getId() + "]");
                newOrder.setCustomerName(party.getCustomerName());
                newOrder.setCustomerId(party.getId());
                isIGST = Util.isIGST(party.getAddress());
            } else if (party == null) {
                // The warning appears only when the selection is cancelled and no party was chosen
                // earlier; an earlier choice stays in place.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect) + " " + getResources().getString(R.string.party), Toast.LENGTH_LONG).show();
            }

        } // After Item Selection we receive item here
        else if (requestCode == REQUEST_CODE_SELECT_ITEM) {
            // After a successful add, the list and totals are refreshed. The last entry of
            // listItems is then treated as the new item and given the current GST flag.
            if (resultCode == 1) {// Item Selection Success
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
                listItems.get(listItems.size() - 1).setGST(isGST);
            } else if (listItems.size() < 1) { // Item Selection Failed
                // A failed add with an empty list only warns. A failed add with existing items
                // still refreshes, in case the list changed.
                Toast.makeText(getApplicationContext(), "Please add at least one item", Toast.LENGTH_LONG).show();
            } else { // Item Selection Failed
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
            }
        } else if (requestCode == REQUEST_CODE_UPDATE_ITEM) {
            // An edit result refreshes the list and totals the same way, whether the item screen
            // reported success or not.
            if (resultCode == 1) {// Item Selection Success
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
            } else if (listItems.size() < 1) { // Item Selection Failed
                Toast.makeText(getApplicationContext(), "Please add at least one item", Toast.LENGTH_LONG).show();
            } else { // Item Selection Failed
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                setTotal();
            }
        }

    }

    /**
     * Recomputes the order totals from scratch over listItems and shows them. Every total is
     * zeroed first, so calling it again never double-counts.
     */
    void setTotal() {

        newOrder.setTotalAmount(0);
        newOrder.setTotalNetAmount(0);
        newOrder.setTotalQty(0);
        newOrder.setVatAmount(0);
        newOrder.setVatPerc(0);
        newOrder.setcGSTAmountTotal(0);
        newOrder.setsGSTAmountTotal(0);
        newOrder.setiGSTAmountTotal(0);
        newOrder.setGST(isGST);
        // Example in VAT mode with two items of net amounts 100 and 50, VAT 5 and 2.5, and no
        // additional tax: totalNetAmount is 150 and vatAmount is 7.5.
        for (int i = 0; i < listItems.size(); i++) {

            newOrder.setTotalQty(newOrder.getTotalQty() + listItems.get(i).getQty());
            newOrder.setTotalNetAmount(newOrder.getTotalNetAmount() + listItems.get(i).getAmount());
            System.out.println("setVatAmount" + i + " " + newOrder.getVatAmount() + " " + listItems.get(i).getVatAmount() + " " + listItems.get(i).getAdditionalTaxAmount());
            // In GST mode, CGST, SGST and IGST amounts are summed separately. In VAT mode, each
            // item's VAT and additional tax are both added to the one VAT total.
            if (isGST) {
                newOrder.setcGSTAmountTotal(newOrder.getcGSTAmountTotal() + listItems.get(i).getcGSTAmount());
                newOrder.setsGSTAmountTotal(newOrder.getsGSTAmountTotal() + listItems.get(i).getsGSTAmount());
                newOrder.setiGSTAmountTotal(newOrder.getiGSTAmountTotal() + listItems.get(i).getiGSTAmount());
            } else {
                newOrder.setVatAmount(newOrder.getVatAmount() + listItems.get(i).getVatAmount() + listItems.get(i).getAdditionalTaxAmount());
            }

        }

        // The grand total is the net amount plus the tax total that NewOrder reports from the tax
        // fields summed above.
        newOrder.setTotalAmount(newOrder.getTotalNetAmount() + newOrder.getTotalTaxAmount());
        tvNetAmount.setText(Util.getRsString(newOrder.getTotalNetAmount()));
        tvTotalAmount.setText(Util.getRsString(newOrder.getTotalAmount()));
        tvVAT.setText(Util.getRsString(newOrder.getVatAmount()));

    }


    /**
     * Row titles for the per-item menu opened from the item list. Their order defines the
     * positions handled there.
     */
    public class CustomDialogAdapter extends BaseAdapter {

        String rowTitles[] = {"Edit & View", "Delete", "Cancel"};

        @Override
        public int getCount() {
            return rowTitles.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {

            View view = View.inflate(NewOrderActivity.this, R.layout.custom_dialog_row, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvTitle.setText(rowTitles[position]);
            tvTitle.setFocusable(false);
            return view;
        }
    }


    /**
     * Back is routed through a confirmation because leaving discards the unsaved order.
     */
    @Override
    public void onBackPressed() {
        confirmScreenClose();
    }

    private void confirmScreenClose() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set the message show for the Alert time
        builder.setCancelable(false);
        builder.setTitle("Confirm");
        builder.setMessage("This order is NOT saved. Are you sure you want to close this screen without saving it?");
        // Yes closes the screen without saving. No simply dismisses the dialog and keeps the
        // order.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        // Set the Negative button with No name Lable and Cancel onclick lisener
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // Create the Alert dialog
        AlertDialog alertDialog = builder.create();
        // Show the Alert Dialog box
        alertDialog.show();

    }

    // show more options
    private void selectOptions() {
        // Only the first option does anything: it opens settings. "Cancel" just closes the dialog.
        final String[] options = new String[]{"Open Settings", "Cancel"};
        CustomOptionsDialog customOptionsDialog = new CustomOptionsDialog(this, options, new OnCustomOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, String option) {
                if (position == 0) {
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                }
            }
        });
        customOptionsDialog.showCustomOptionsDialog();
    }

    /**
     * Posts the order to the web API as a single-element list, behind a non-cancellable progress
     * dialog. On success it syncs the server's copy locally, then opens the print screen and
     * finishes. On failure it shows an error popup and keeps the screen open.
     */
    private void saveOnline() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Saving...");
        dialog.setCancelable(false);
        dialog.show();

        MyDataSource localDS = new MyDataSource(getApplicationContext());
        localDS.open();
        // The local database is open only while the model is mapped into the API entity, and is
        // closed again before the network call.
        NewOrderEntity entity = OrderMapping.getNewOrderEntityFromModel(newOrder, Util.getRegId(), localDS);
        // Items are mapped from the shared listItems, not from newOrder's item id list, which the
        // online path leaves empty.
        entity.setItems(OrderMapping.getItemEntitiesFromModels(listItems, 0L, null, Util.getRegId()));
        localDS.close();
        List<NewOrderEntity> list = new ArrayList<>();
        list.add(entity);
        final Activity activity = this;
        final APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        Observable<GeneralResponse> observable = apiInterface.addNewOrder(list);
        // The request runs on the io scheduler and its callbacks come back on the main thread, so
        // the dialog and views can be touched inside them.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GeneralResponse response) {
                // The progress dialog is dismissed first in both onNext and onError, so it never
                // stays up after a response or a failure.
                dialog.dismiss();
                Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() +
                        " data:" + response.getData());
                // The status string is compared case-insensitively. Success, already-created and
                // everything else lead to three different outcomes.
                if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<NewOrderEntity>>() {
                    }.getType();
                    // The response data is JSON for a list of order entities, and only the first
                    // one is used because one order was sent.
                    List<NewOrderEntity> list = gson.fromJson(response.getData(), type);
                    SyncDataUtil syncDataUtil = new SyncDataUtil(getApplicationContext(), Util.getRegId());
                    // SyncDataUtil stores the server's version locally and returns a model, which
                    // replaces the shared newOrder before the print screen opens.
                    newOrder = syncDataUtil.updateNewOrderEntity(list.get(0));
                    Toast.makeText(getApplicationContext(),
                            "Saved successfully", Toast.LENGTH_SHORT).show();
                    listItems = new ArrayList<>();
                    adapterItems.notifyDataSetChanged();
                    newOrder.setPayment(new PaymentDetailsOrder());
                    startActivity(new Intent(getApplicationContext(),
                            PrintGSTOrderInvoiceActivity.class));
                    setResult(1);
                    finish();
                } else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(response.getStatus())) {
                    // The server reports the order already exists, so a duplicate message is shown
                    // and the screen stays open for changes.
                    Util.displayPopup(activity, getString(R.string.error_title),
                            getString(R.string.error_msg_duplicate));
                } else {
                    Util.displayPopup(activity, getString(R.string.error_title),
                            getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                // An IOException is reported as a connection problem. Any other failure gets the
                // generic not-saved message.
                if (e instanceof IOException) {
                    Util.displayPopup(activity, getString(R.string.error_title),
                            getString(R.string.error_msg_internet_error));
                } else {
                    Util.displayPopup(activity, getString(R.string.error_title),
                            getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // ************************************
    public class CustomDialogCheckItemAdapter extends BaseAdapter {

        public CustomDialogCheckItemAdapter() {
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(NewOrderActivity.this, R.layout.custom_dialog_check_stock_row, null);

            TextView tvSerialNum = (TextView) view.findViewById(R.id.tvSeq);
            tvSerialNum.setText(position + 1 + "");
            tvSerialNum.setFocusable(false);

            TextView tvBarCode = (TextView) view.findViewById(R.id.tvItemID);
            tvBarCode.setText(checklist.get(position).getId());
            tvBarCode.setFocusable(false);

            TextView tvStatus = (TextView) view.findViewById(R.id.tvItemStatus);
            tvStatus.setFocusable(false);
            if (checklist.get(position).getStatus().equalsIgnoreCase("Stock")) {
                tvStatus.setText("Added");
                tvStatus.setTextColor(getResources().getColor(R.color.fullyPaid));
            } else {
                tvStatus.setText(getResources().getString(R.string.outOfStock));
            }
            return view;
        }
    }

}
