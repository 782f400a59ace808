/*
 * Shows a searchable, sortable list of orders for a date range. When the app is offline the orders
 * come from the local OrderList, and when it is online they come from the server through Retrofit
 * and RxJava. Every load ends by rebuilding three collections: list holds the NewOrder models,
 * originalValues wraps each in a map under the key "PaymentEntity", and searchResults holds the
 * rows the CustomAdapter shows. The status spinner rebuilds originalValues and searchResults from
 * list, the search box narrows searchResults from originalValues, and the sort dialog reorders
 * list and rebuilds both. In account-book mode a customer must be chosen through
 * CustomerListActivity before any load, and tapping an order hands it to
 * OrderRecordDetailsActivityNew through static fields.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewOrderEntity;
import com.app.vs.software.manageanybusiness.mapping.OrderMapping;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.OrderList;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class OrderBookTabActivityNew extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    private final static String TAG = "OrderBookTabActivityNew";
    /**
     * Order last tapped in the list, set in onItemClick and copied to
     * OrderRecordDetailsActivityNew's static field of the same name, which is how the detail
     * screen receives it.
     */
    public static NewOrder currentOrderDetails;
    /**
     * True from onCreate or onResume until onStop; being static, it can be read without a
     * reference to the activity and reflects the most recent instance's lifecycle.
     */
    static boolean isActivityLive = false;
    /**
     * Subscription of the running server request, stored by onSubscribe so onDestroy can dispose
     * it.
     */
    private Disposable loadDisposable;
    OrderBookTabActivityNew activity;
    OrderList orderList;
    ImageButton imgBtnSort, imgBtnFilter, imgBtnRefresh;
    ImageButton selectedSortBtn;
    /**
     * NewOrder models of the last load before any status or search narrowing; the sort methods
     * reorder it in place and every rebuild of originalValues starts from it.
     */
    ArrayList<NewOrder> list;
    CustomAdapter adapter;
    EditText etBillDate, etDueDate;
    /**
     * One single-key map per order, key "PaymentEntity" to its NewOrder; the search box filters
     * from this list, so it bounds what a search can find.
     */
    ArrayList<HashMap<String, Object>> originalValues;
    /**
     * Rows on screen, built from the same map objects as originalValues. CustomAdapter.getView
     * indexes this field directly, so whenever it is reassigned the adapter must be pointed at it
     * again through resetItems.
     */
    ArrayList<HashMap<String, Object>> searchResults;
    TextView tvEmpty;
    TextView tvSelectedParty, tvBalanceAmount;
    ArrayList<Integer> listDataIndex;
    /**
     * Starts true here, but init always overwrites it from the NeedResult extra, with false when
     * the extra is absent.
     */
    boolean isNeedResult = true;
    /**
     * Request code for the add screen; onItemClick uses the literal 1 for the detail screen, so
     * both results reach the same reload branch of onActivityResult.
     */
    public final int REQUEST_SALE = 1;
    public final int REQUEST_CODE_FILTER = 2;
    final int REQUEST_CODE_SELECT_PARTY = 3;
    /**
     * Set when an order is opened or the filter screen returns code 4, and cleared when the filter
     * screen is opened.
     */
    boolean isNeedToRefresh = false;
    /**
     * Customer chosen in account-book mode; filter refuses to load while it is null.
     */
    private Customer party;
    private Spinner spinner;
    /**
     * Range in milliseconds used by the search button and by reloads after other screens return;
     * endDate is kept one millisecond before the following day so the whole last day is inside the
     * range.
     */
    private long startDate, endDate;
    /**
     * isFromAccountBook fixes the mode for the activity's life; isBillDate tells the shared date
     * listener whether the open picker edits the start or the end field.
     */
    private boolean isFromAccountBook, isBillDate;
    /**
     * Sum of receivable amounts of the orders kept by the last online load, shown only in
     * account-book mode.
     */
    private double totalBalanceAmount;

    /**
     * Chooses one of two layouts from the isFromAccountBook extra: account-book mode shows the
     * customer picker and balance summary and hides the extra filters, the plain order book does
     * the reverse. OrderList.resetAllLists is called with no criteria before init builds the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchase_book_tab_screen);
        Util.context = getApplicationContext();
        activity = this;
        isActivityLive = true;
        tvSelectedParty = (TextView) this.findViewById(R.id.tvSelectedParty);
        tvBalanceAmount = (TextView) this.findViewById(R.id.tvTotalBalanceAmount);
        isFromAccountBook = getIntent().getBooleanExtra("isFromAccountBook", false);
        ((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);
        tvSelectedParty.setOnClickListener(this);
        TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        if (isFromAccountBook) {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.VISIBLE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.VISIBLE);
            findViewById(R.id.llExtraFilters).setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.customerOrderBook));
        } else {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.GONE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.GONE);
            findViewById(R.id.llExtraFilters).setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getString(R.string.orderBook));
        }
        spinner = (Spinner) this.findViewById(R.id.billFilterOption);
        OrderList.getInstance(getApplicationContext()).resetAllLists();
        ((ImageButton) this.findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ImageButton imgBtnAdd = ((ImageButton) this.findViewById(R.id.imgBtnAdd));
        imgBtnAdd.setOnClickListener(this);
        // The add button is hidden unless the logged-in user's invoice permission allows create.
        if (!Util.hasUserPermission(Util.getLoggedInUser().getInvoice(), "create", false))
            imgBtnAdd.setVisibility(View.GONE);
        tvEmpty = (TextView) this.findViewById(R.id.tvEmpty);
        init();
    }

    /**
     * Builds the default range of the last seven days through today, wires the list, search box
     * and status spinner to the shared collections, and starts the first load unless a customer
     * must be picked first. The adapter is created here around the initial searchResults object.
     */
    private void init() {
        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7);//-7days
        // Seven days back, passed through Util's day string and parsed back, so its value is
        // whatever Util's parser returns for that day's text.
        startDate = Util.getDateValue(Util.getDateString(calendar.getTime().getTime()));
        // TimeUnit.DAYS.toMillis(1) - 1 is 86,400,000 - 1 = 86,399,999, so the end lands one
        // millisecond before the next day's parsed value and orders later today stay inside the
        // range.
        endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);//24hrs
        etBillDate.setText(Util.getDateString(startDate));
        etDueDate.setText(Util.getDateString(endDate));
        imgBtnSort = (ImageButton) this.findViewById(R.id.imgBtnSort);
        imgBtnSort.setOnClickListener(this);
        imgBtnFilter = (ImageButton) findViewById(R.id.imgBtnFilter);
        imgBtnFilter.setOnClickListener(this);
        imgBtnRefresh = (ImageButton) findViewById(R.id.imgBtnRefresh);
        imgBtnRefresh.setOnClickListener(this);
        orderList = OrderList.getInstance(activity.getApplicationContext());
        isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
        list = new ArrayList<>();
        final EditText searchBox = (EditText) this.findViewById(R.id.searchBox);
        ListView listView = (ListView) this.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        originalValues = new ArrayList<>();
        // list was just created empty, so this loop adds nothing and the screen starts with no
        // rows until a load finishes.
        for (int i = 0, length = list.size(); i < length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
        }
        // This exact object becomes both the ArrayAdapter's backing list and the adapter's strings
        // field.
        searchResults = new ArrayList<>(originalValues);
        adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
        listView.setAdapter(adapter);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchBox.getText().toString();
                int textLength = text.length();
                // searchResults is cleared and refilled in place, so the adapter, holding the same
                // object, shows the new rows after notifyDataSetChanged.
                searchResults.clear();

                for (int i = 0; i < originalValues.size(); i++) {
                    NewOrder order = (NewOrder) originalValues.get(i).get("PaymentEntity");
                    String customerName = order.getCustomerName();
                    // Case-insensitive prefix match on the customer name: typing "ra" keeps "Rain
                    // Co" and "RADIO" but not "Star", and names shorter than the text are skipped.
                    // Empty text has length 0 and matches every name, restoring all rows of
                    // originalValues.
                    if (textLength <= customerName.length()) {
                        if (text.equalsIgnoreCase((String)
                                customerName.subSequence(0, textLength)))
                            searchResults.add(originalValues.get(i));
                    }
                }
                adapter.notifyDataSetChanged();

                // An empty match shows the empty-state text instead of a blank list.
                if (searchResults == null || searchResults.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else tvEmpty.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // This local adapter shadows the field, so the field keeps the order list's CustomAdapter.
        // The entries come from billFilterOptionOrder, and their positions, not their text, decide
        // the status in filterOrdersByStatus.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.billFilterOptionOrder, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Choosing an entry narrows the rows by status at once, from whatever list last loaded.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // On selecting a spinner item
                filterOrdersByStatus(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // In account-book mode nothing loads here, because filter would only show a prompt while
        // party is null; the user picks a customer and presses search.
        if (!isFromAccountBook)
            filter(startDate, endDate, null, null, -1, -1);
    }

    /**
     * Rebuilds originalValues and searchResults in place from list for a spinner position: 1 keeps
     * new orders, 2 partially delivered, 3 delivered or cancelled, and any other position,
     * including 0, keeps all. Both lists receive the same map objects. Text in the search box is
     * not reapplied, so the rows show the whole status group until the text changes again.
     */
    private void filterOrdersByStatus(int pos) {
        searchResults.clear();
        originalValues.clear();
        // An order with no status counts as new, matching the "New" label the adapter gives it.
        if (pos == 1) {
            //NEW Order
            for (int i = 0; i < list.size(); i++) {
                NewOrder order = list.get(i);
                if (order.getOrderStatus() == null ||
                        order.getOrderStatus().equalsIgnoreCase("New")) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("PaymentEntity", list.get(i));
                    originalValues.add(hashMap);
                    searchResults.add(hashMap);
                }
            }
        } else if (pos == 2) {
            //PartiallyDeliverd
            for (int i = 0; i < list.size(); i++) {
                // Statuses are compared ignoring case against these exact spellings; a status
                // matching none of them appears only under position 0.
                if ("PartiallyDeliverd".equalsIgnoreCase(list.get(i).getOrderStatus())) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("PaymentEntity", list.get(i));
                    originalValues.add(hashMap);
                    searchResults.add(hashMap);
                }
            }
        }
        //CLOSED
        else if (pos == 3) {
            for (int i = 0; i < list.size(); i++) {
                NewOrder order = list.get(i);
                if ("Deliverd".equalsIgnoreCase(order.getOrderStatus()) ||
                        "Canceled".equalsIgnoreCase(order.getOrderStatus())) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("PaymentEntity", list.get(i));
                    originalValues.add(hashMap);
                    searchResults.add(hashMap);
                }
            }
        } else for (int i = 0; i < list.size(); i++) {
            NewOrder order = list.get(i);
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
            searchResults.add(hashMap);
        }
        adapter.notifyDataSetChanged();
        if (searchResults == null || searchResults.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else tvEmpty.setVisibility(View.GONE);
    }

    /**
     * Marks the screen as not live while it is stopped; onResume sets it back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isActivityLive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityLive = true;
    }

    @Override
    protected void onDestroy() {
        // A server request still running is dropped, so its answer touches no dialog or popup of
        // this finished screen.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Dispatches every click this activity listens for; several ids share a branch so the icon,
     * the label and the row of one control act alike. The date branches set isBillDate before
     * opening the picker, since the picker's listener reads it.
     */
    @Override
    public void onClick(View rView) {
        switch (rView.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.imgBtnAdd:
                startActivityForResult(new Intent(getApplicationContext(), NewOrderActivity.class), REQUEST_SALE);
                break;
            case R.id.imgBtnSort:
            case R.id.llSort:
            case R.id.tvSort:
                openSortDialog();
                break;
            case R.id.imgBtnFilter:
            case R.id.llFilter:
            case R.id.tvFilter:
                openFilterDialog();
                break;
            case R.id.etBillDate:
            case R.id.imgBtnBillDate:
            case R.id.tvBillDate:
                Util.hideSoftKeyboard(this);
                isBillDate = true;
                showDatePickerDialog(rView);
                break;
            case R.id.etDueDate:
            case R.id.tvDueDate:
            case R.id.imgBtnDueDate:
                Util.hideSoftKeyboard(this);
                isBillDate = false;
                showDatePickerDialog(rView);
                break;
            // Search reloads with the dates chosen in the pickers and no name, mobile or amount
            // criterion.
            case R.id.btnSearch:
                filter(startDate, endDate, null, null, -1, -1);
                break;
            // The customer list is opened for a result; the choice arrives in onActivityResult
            // through CustomerListActivity.currentCustomer.
            case R.id.rlSelectParty:
            case R.id.tvSelectedParty:
                Util.hideSoftKeyboard(this);
                Intent intent = new Intent(getApplicationContext(), CustomerListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PARTY);
                break;
        }
    }

    /**
     * Writes the picked day into the field isBillDate names, as day/month/year with two-digit day
     * and month, and stores the parsed value. It only updates the range; nothing reloads until the
     * search button is pressed.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                              int selectedDay) {
            // DatePicker months are zero-based, so month index 2 becomes 3 and a day of 5 gives
            // the text 05/03/ followed by the year.
            selectedMonth = selectedMonth + 1;
            String selDay = "" + selectedDay;
            if (selectedDay < 10) selDay = "0" + selectedDay;
            // set selected date into textview
            String date;
            if (selectedMonth < 10)
                date = selDay + "/0" + selectedMonth + "/" + selectedYear;
            else date = selDay + "/" + selectedMonth + "/" + selectedYear;
            if (isBillDate) {
                etBillDate.setText(date);
                startDate = Util.getDateValue(date);
            } else {
                etDueDate.setText(date);
                // The end date gets the same 86,399,999 ms offset as in init so the whole chosen
                // day is included.
                endDate = Util.getDateValue(date) + (TimeUnit.DAYS.toMillis(1) - 1);//24hrs
            }
        }
    };

    /**
     * Opens a non-cancelable picker on today's date whatever the field holds; its title follows
     * isBillDate, which must be set before the call. Exceptions are printed and swallowed, so a
     * failure just shows no picker.
     */
    public void showDatePickerDialog(View rV) {
        try {
            final Calendar c = Calendar.getInstance(TimeZone.getDefault());
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            DatePickerDialog dDialog = new DatePickerDialog(this,
                    datePickerListener, year, month, day);
            dDialog.setCancelable(false);
            if (isBillDate)
                dDialog.setTitle(getResources().getString(R.string.selectBillDate));
            else dDialog.setTitle(getResources().getString(R.string.selectDueDate));
            dDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row adapter for the order list. getCount counts strings while getView reads searchResults,
     * so both must name the same list; resetItems re-points strings after a rebuild assigns a new
     * searchResults.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        ArrayList<HashMap<String, Object>> strings;
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int mTextViewResourceId,
                             ArrayList<HashMap<String, Object>> objects) {
            super(context, mTextViewResourceId, objects);
            strings = objects;
        }

        /**
         * Must follow any reassignment of searchResults, otherwise getCount would keep counting
         * the old list.
         */
        public void resetItems() {
            strings = searchResults;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        /**
         * Reuses a recycled row's ViewHolder from its tag, or inflates payment_list_row and caches
         * its text views, then fills the row from the order at this position in searchResults.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = View.inflate(activity, R.layout.payment_list_row, null);
                viewHolder = new ViewHolder();
                viewHolder.tvShopName = (TextView) row.findViewById(R.id.tvShopNameRow);
                viewHolder.tvInvoiceNum = (TextView) row.findViewById(R.id.tvInvoiceNumberRow);
                viewHolder.tvDate = (TextView) row.findViewById(R.id.tvDateRow);
                viewHolder.tvListType = (TextView) row.findViewById(R.id.tvListTypeRow);
                viewHolder.tvAmount = (TextView) row.findViewById(R.id.tvAmountRow);
                // The text views are made non-focusable so taps reach the ListView and fire
                // onItemClick.
                viewHolder.tvShopName.setFocusable(false);
                viewHolder.tvInvoiceNum.setFocusable(false);
                viewHolder.tvDate.setFocusable(false);
                viewHolder.tvListType.setFocusable(false);
                viewHolder.tvAmount.setFocusable(false);
                row.setTag(viewHolder);
            } else viewHolder = (ViewHolder) row.getTag();
            NewOrder order = (NewOrder) searchResults.get(position).get("PaymentEntity");
            viewHolder.tvShopName.setText(order.getCustomerName());
            // The second line joins the bill date, the localized order label and the order id.
            viewHolder.tvInvoiceNum.setText(Util.getDateString(order.getBillDate()) + " "
                    + getResources().getString(R.string.orderNum) + " " +
                    order.getId());
            viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":"
                    + Util.getDateString(order.getDueDate()));
            // Null or New shows New with the unpaid colour, PartiallyDeliverd shows Partial, and
            // any other status, unknown ones included, shows Closed with the fully-paid colour.
            if (order.getOrderStatus() == null || order.getOrderStatus().equalsIgnoreCase("New")) {
                viewHolder.tvListType.setText("    New    ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));
            } else {
                if (order.getOrderStatus().equalsIgnoreCase("PartiallyDeliverd")) {
                    viewHolder.tvListType.setText(" Partial ");
                    viewHolder.tvListType.setBackgroundColor(
                            getResources().getColor(R.color.partiallyPaid));
                } else {
                    viewHolder.tvListType.setText(" Closed ");
                    viewHolder.tvListType.setBackgroundColor(
                            getResources().getColor(R.color.fullyPaid));
                }
            }
            // The amount is prefixed with the currency symbol resource and formatted by
            // Util.getRsString.
            viewHolder.tvAmount
                    .setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(order.getTotalAmount()));
            return row;
        }

        /**
         * Holds the row's five text views so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView tvShopName, tvInvoiceNum, tvDate, tvListType, tvAmount;
        }
    }

    /**
     * Fixed three-row menu of Edit & View, Delete and Cancel; getItem and getItemId both return
     * the position, so a click handler tells the rows apart by index 0, 1 or 2.
     */
    public class CustomDialogAdapter extends BaseAdapter {
        String[] rowTitles = new String[]{"Edit & View", "Delete", "Cancel"};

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
            View rewView = View.inflate(activity, R.layout.custom_dialog_row, null);
            TextView tvTitle = (TextView) rewView
                    .findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvTitle.setText(rowTitles[position]);
            tvTitle.setFocusable(false);
            return rewView;
        }
    }

    /**
     * Returns false, so long presses are not reported as handled.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, final int position, long arg3) {
        return false;
    }

    /**
     * Opens the tapped order's detail screen. The order is taken from searchResults, so position
     * refers to the filtered, sorted rows the user sees. Online, the order is first written to the
     * local database.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        isNeedToRefresh = true;
        currentOrderDetails = (NewOrder) searchResults.get(position).get("PaymentEntity");
        if (Util.isAppTypeOnline()) {
            saveSelectedRecord();
        }
        OrderRecordDetailsActivityNew.currentOrderDetails = currentOrderDetails;
        // Request code 1 equals REQUEST_SALE, so the result reloads the current range in
        // onActivityResult.
        startActivityForResult(new Intent(activity.getApplicationContext(),
                OrderRecordDetailsActivityNew.class), 1);
    }

    /**
     * Upserts the current order and each of its item orders into the local database: a lookup by
     * id decides between update and create, so opening the same order again updates its records
     * instead of creating them again. It runs on the calling thread, the UI thread when called
     * from onItemClick.
     */
    private void saveSelectedRecord() {
        MyDataSource dataSource = new MyDataSource(getApplicationContext());
        //save order record
        if (dataSource.getNewOrderByID(currentOrderDetails.getId()) != null) {
            dataSource.updateNewOrder(currentOrderDetails);
        } else {
            dataSource.createNewOrder(currentOrderDetails);
        }
        //save order item record
        for (ItemOrder itemOrder : currentOrderDetails.getItemOrders()) {
            if (dataSource.getItemOrderByID(itemOrder.getId()) != null) {
                dataSource.updateItemOrder(itemOrder);
            } else {
                dataSource.createItemOrder(itemOrder);
            }
        }
        // The data source is opened per call and closed here after all writes.
        dataSource.close();
    }

    /**
     * Shows a sort dialog with ascending and descending buttons for number, date and customer
     * name. The button chosen last time is kept in selectedSortBtn and drawn with the coloured
     * icon, so the current ordering is visible.
     */
    private void openSortDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.sort_custom_dialog);
        dialog.setTitle("Sort");

        ImageButton imgBtnInvSortL = (ImageButton) dialog.findViewById(R.id.imgBtnInvLeft1);
        ImageButton imgBtnInvSortR = (ImageButton) dialog.findViewById(R.id.imgBtnInvRight1);
        ImageButton imgBtnDateSortL = (ImageButton) dialog.findViewById(R.id.imgBtnDateLeft1);
        ImageButton imgBtnDateSortR = (ImageButton) dialog.findViewById(R.id.imgBtnDateRight1);
        ImageButton imgBtnCustSortL = (ImageButton) dialog.findViewById(R.id.imgBtnCustLeft1);
        ImageButton imgBtnCustSortR = (ImageButton) dialog.findViewById(R.id.imgBtnCustRight1);
        TextView textViewClose = (TextView) dialog.findViewById(R.id.textViewClose);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llSortClose);
        if (selectedSortBtn != null) {
            switch (selectedSortBtn.getId()) {
                case R.id.imgBtnInvLeft1:
                    imgBtnInvSortL.setImageDrawable(getResources().getDrawable(
                            R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnInvRight1:
                    imgBtnInvSortR.setImageDrawable(getResources().getDrawable(
                            R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnCustLeft1:
                    imgBtnCustSortL.setImageDrawable(getResources().getDrawable(
                            R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnCustRight1:
                    imgBtnCustSortR.setImageDrawable(getResources().getDrawable(
                            R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnDateLeft1:
                    imgBtnDateSortL.setImageDrawable(getResources().getDrawable(
                            R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnDateRight1:
                    imgBtnDateSortR.setImageDrawable(getResources().getDrawable(
                            R.drawable.descending_sorting_color));
                    break;
            }
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen button is remembered for the next opening, and the spinner goes back
                // to its first entry because sorting rebuilds the rows from the whole list and
                // drops any status narrowing.
                selectedSortBtn = (ImageButton) v;
                spinner.setSelection(0);
                // Left buttons sort ascending and right buttons descending, through the isDesc
                // flag.
                switch (v.getId()) {
                    case R.id.imgBtnInvLeft1:
                        sortByInvoiceNum(false);
                        break;
                    case R.id.imgBtnInvRight1:
                        sortByInvoiceNum(true);
                        break;
                    case R.id.imgBtnDateLeft1:
                        sortByDate(false);
                        break;
                    case R.id.imgBtnDateRight1:
                        sortByDate(true);
                        break;
                    case R.id.imgBtnCustLeft1:
                        sortByCustomerName(false);
                        break;
                    case R.id.imgBtnCustRight1:
                        sortByCustomerName(true);
                }
                dialog.dismiss();
            }
        };
        imgBtnInvSortL.setOnClickListener(listener);
        imgBtnDateSortL.setOnClickListener(listener);
        imgBtnCustSortL.setOnClickListener(listener);
        imgBtnDateSortR.setOnClickListener(listener);
        imgBtnInvSortR.setOnClickListener(listener);
        imgBtnCustSortR.setOnClickListener(listener);
        // The close text and close row only dismiss the dialog and leave the order unchanged.
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sorts list by customer name, reversing the comparator for descending, then rebuilds
     * originalValues and searchResults from the whole list and refreshes the adapter; any status
     * or search narrowing is dropped.
     */
    private void sortByCustomerName(boolean isDesc) {
        if (isDesc)
            Collections.sort(list, Collections.reverseOrder(new NewOrder.SortByCustomerName()));
        else Collections.sort(list, new NewOrder.SortByCustomerName());
        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
        }
        // clear and addAll refill the ArrayAdapter's own backing list, and resetItems then points
        // strings at the new searchResults that getView reads.
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Same rebuild as sortByCustomerName, ordered by NewOrder.SortByInvoiceNum.
     */
    private void sortByInvoiceNum(boolean isDesc) {
        if (isDesc)
            Collections.sort(list, Collections.reverseOrder(new NewOrder.SortByInvoiceNum()));
        else Collections.sort(list, new NewOrder.SortByInvoiceNum());
        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Same rebuild as sortByCustomerName, ordered by NewOrder.SortByDate.
     */
    private void sortByDate(boolean isDesc) {
        if (isDesc)
            Collections.sort(list, Collections.reverseOrder(new NewOrder.SortByDate()));
        else Collections.sort(list, new NewOrder.SortByDate());
        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Opens FilterDialogActivity for a result with the CustomerAct extra set; its answer is
     * handled in onActivityResult under REQUEST_CODE_FILTER.
     */
    private void openFilterDialog() {
        isNeedToRefresh = false;
        Intent i = new Intent(activity, FilterDialogActivity.class);
        i.putExtra("CustomerAct", true);
        startActivityForResult(i, REQUEST_CODE_FILTER);
    }

    /**
     * Routes results by request code. From the filter screen, code 1 applies its criteria and code
     * 4 only marks a refresh. From the customer picker, code 1 stores and shows the chosen
     * customer without loading, and any other code warns only while no customer is chosen yet.
     * Every other request code, such as the add and detail screens' 1, reloads the current range
     * with no extra criteria whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == 1) {//APPLY FILTER
                // These locals shadow the fields, so a filter's dates apply to this load only and
                // the search button still uses the picker range; absent extras arrive as -1, which
                // filterOnline treats as no limit.
                long startDate = data.getLongExtra("startDate", -1);
                long endDate = data.getLongExtra("endDate", -1);
                String customerName = data.getStringExtra("name");
                String mobNum = data.getStringExtra("mobileNum");
                double amountMin = data.getDoubleExtra("amountMin", -1);
                double amountMax = data.getDoubleExtra("amountMax", -1);
                filter(startDate, endDate, customerName, mobNum, amountMin, amountMax);
            } else if (resultCode == 4) { //NeedToRefresh
                isNeedToRefresh = true;
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PARTY) {
            if (resultCode == 1) {
                party = CustomerListActivity.currentCustomer;
                Log.d(TAG, "++++selected party=" + party);
                // The label shows the customer's name followed by its id in brackets.
                tvSelectedParty.setText(party.getCustomerName() + " [" + party.getId() + "]");
            } else if (party == null) {
                Toast.makeText(getApplicationContext(), getResources().
                        getString(R.string.errorMsgSelect) + " " +
                        getResources().getString(R.string.customer), Toast.LENGTH_LONG).show();
            }
        } else filter(startDate, endDate, null, null, -1, -1);
    }

    /**
     * Common entry for every load. In account-book mode it stops with a prompt while no customer
     * is chosen, and otherwise the customer's id replaces the name criterion. The app's online
     * setting then picks the server load or the local one.
     */
    private void filter(Long startDate, Long endDate, String customerName,
                        String mobileNum, double amountMin, double amountMax) {
        if (isFromAccountBook) {
            if (party == null) {
                Toast.makeText(getApplicationContext(), "Please select customer.", Toast.LENGTH_SHORT).show();
                return;
            } else
                customerName = party.getId();
        }
        if (Util.isAppTypeOnline())
            filterOnline(startDate, endDate, customerName, mobileNum, amountMin, amountMax);
        else filterOffline(startDate, endDate, customerName, mobileNum, amountMin, amountMax);
    }

    /**
     * Loads through the shared OrderList on a background thread and swaps the results in on the UI
     * thread. The wrapper maps are built off the UI thread, while list, originalValues and
     * searchResults are reassigned only inside runOnUiThread.
     */
    private void filterOffline(final Long startDate, final Long endDate, final String customerName,
                               final String mobileNum, final double amountMin, final double amountMax) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        // The spinner goes back to its first entry because this load shows every loaded order
        // without status narrowing.
        spinner.setSelection(0);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // resetAllLists runs the query with the criteria and allOrderList is read right
                // after, so the two calls must stay in this order on the same thread.
                orderList.resetAllLists(startDate, endDate, customerName,
                        mobileNum, amountMin, amountMax);
                final ArrayList<NewOrder> loadedList = activity.orderList.allOrderList;
                final ArrayList<HashMap<String, Object>> loadedValues = new ArrayList<>();
                for (int i = 0; i < loadedList.size(); i++) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("PaymentEntity", loadedList.get(i));
                    loadedValues.add(hashMap);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // list takes OrderList's own allOrderList object, so later sorting
                        // reorders that shared list too.
                        list = loadedList;
                        originalValues.clear();
                        originalValues = loadedValues;
                        searchResults.clear();
                        searchResults = new ArrayList<>(originalValues);
                        progressDialog.dismiss();
                        adapter.clear();
                        adapter.addAll(searchResults);
                        adapter.notifyDataSetChanged();
                        adapter.resetItems();
                        if (searchResults == null || searchResults.size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else tvEmpty.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Fetches orders from the server. The request carries the registration id, the date range when
     * given and the customer ids; the Retrofit call runs on the io scheduler and its callbacks on
     * the main thread. A successful response is parsed and filtered by amount on a background
     * thread, then the rows are rebuilt on the UI thread with the spinner's status still applied.
     */
    private void filterOnline(Long startDate, Long endDate, String customerName, String mobileNum,
                              double amountMin, double amountMax) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Getting orders...");
        // Non-cancelable, so the user waits until a response or an error dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        GeneralRequest request = new GeneralRequest();
        request.setRegId(Util.getRegId());
        // A filter without dates (-1, -1) sends none, so every date is read, as offline.
        if (startDate > 0 || endDate > 0) {
            request.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
            request.setToDate(Util.getDateWithTimeFormatForServer(endDate));
        }
        // customerName is the customer id the filter found (the selected party's in account-book mode).
        request.setOldCustomerId(customerName);
        // In account-book mode both the old and the new id of the chosen customer are sent,
        // replacing the id set just above.
        if (isFromAccountBook) {
            request.setOldCustomerId(party.getId());
            request.setCustomerId(party.getNewId());
        }
        final OrderBookTabActivityNew activity = this;
        APIClient.getInstance()
                .create(APIInterface.class)
                .getNewOrder(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    // Keeps the subscription so onDestroy can dispose it.
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " data:" + response.getData());
                        // A status other than success dismisses the dialog and shows a retry
                        // message; success keeps the dialog up with a new message while parsing.
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            dialog.setMessage("Loading order data...");
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type, so Gson builds NewOrderEntity objects instead of plain
                                    // maps.
                                    Type listType = new TypeToken<List<NewOrderEntity>>() {
                                    }.getType();
                                    List<NewOrderEntity> orderEntities =
                                            gson.fromJson(response.getData(), listType);
                                    // list is emptied and refilled from the response; the rows
                                    // already shown keep their own maps until refreshListOnline
                                    // rebuilds them.
                                    list.clear();
                                    ArrayList<ItemOrder> itemOrders;
                                    NewOrder order;
                                    // Reset on each load so the balance does not carry over from
                                    // an earlier search.
                                    totalBalanceAmount = 0.0;
                                    for (NewOrderEntity entity : orderEntities) {
                                        order = OrderMapping.getNewOrderFromEntity(entity);
                                        itemOrders = (ArrayList<ItemOrder>) OrderMapping.getItemModalsFromEntities(entity.getItems());
                                        // When an order arrives without item ids they are filled
                                        // from its item orders; an item whose id is null or the
                                        // text "null" takes its new id, so the order's id list and
                                        // its item orders agree.
                                        if (order.getListItems() == null ||
                                                order.getListItems().size() == 0) {
                                            if (order.getListItems() == null)
                                                order.setListItems(new ArrayList<String>());
                                            // fill the item id list from the item orders, using the new id where no id is set
                                            for (int i = 0; i < itemOrders.size(); i++) {
                                                if (itemOrders.get(i).getId() == null ||
                                                        itemOrders.get(i).getId().equalsIgnoreCase("null")) {
                                                    itemOrders.get(i).setId(String.valueOf(itemOrders.get(i).getNewId()));
                                                }
                                                order.getListItems().add(itemOrders.get(i).getId());
                                            }
                                        }
                                        order.setItemOrders(itemOrders);
                                        // The filter's amount range applies when either end is above
                                        // 0, as offline. An online order carries no payment, so the
                                        // balance sums what each kept order is to receive.
                                        if (amountMin <= 0 && amountMax <= 0
                                                || order.getTotalAmount() >= amountMin && order.getTotalAmount() <= amountMax) {
                                            // With amountMin 100 and amountMax 500, an order of
                                            // 250 is kept and adds its receivable amount to the
                                            // balance while one of 600 is dropped; with both at -1
                                            // every order is kept.
                                            list.add(order);
                                            totalBalanceAmount += order.getReceivableAmount();
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // refreshListOnline rebuilds all rows from list, then
                                            // the spinner's current position narrows them again,
                                            // so a status chosen before the reload stays in
                                            // effect.
                                            refreshListOnline();
                                            filterOrdersByStatus(spinner.getSelectedItemPosition());
                                            if (isFromAccountBook)
                                                tvBalanceAmount.setText("" + Util.getRsString(totalBalanceAmount));
                                        }
                                    });
                                }
                            });
                        } else {
                            dialog.dismiss();
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    "Not able to get order data. Please try again.");
                        }
                    }

                    // Any failure before a response dismisses the dialog; an IOException, which
                    // Retrofit raises for network failures, gets the internet error text, and
                    // anything else the generic retry message.
                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    getString(R.string.error_msg_internet_error));
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    "Not able to get order data. Please try again.");
                        }
                    }

                    // Nothing is left to do here, since the single response was handled in onNext.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Wraps every order of list in a "PaymentEntity" map, rebuilds originalValues and
     * searchResults from them and refreshes the adapter as the sort methods do, then toggles the
     * empty-state text. It ignores the spinner and the search text, so callers apply status
     * narrowing afterwards.
     */
    private void refreshListOnline() {
        Log.d(TAG, "list::" + list);
        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
        if (searchResults == null || searchResults.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else tvEmpty.setVisibility(View.GONE);
    }
}
