/*
 * Shows purchase bills as a list of payment records for a date range. The records load either from
 * the local store through PaymentListForPurchase or from the server through a Retrofit call, and
 * the user can narrow them by payment status, shop-name prefix, a filter screen or a chosen party.
 * Three lists are shared: list holds the loaded PaymentDetails, originalValues wraps each record
 * under the key PaymentEntity, and searchResults is the subset the adapter draws. Every load or
 * sort replaces list, rebuilds the other two and calls resetItems, so the adapter's count follows
 * the new searchResults; the status spinner and search box then narrow those rows in place. In
 * account-book mode nothing loads until a party is picked, and that party's total net balance is
 * shown.
 */
package com.app.vs.software.manageanybusiness.purchase;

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

import com.app.vs.software.manageanybusiness.PartyListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.mapping.PaymentMapping;
import com.app.vs.software.manageanybusiness.mapping.PurchaseMapping;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.PurchaseResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click, item-click and long-click listener. onClick dispatches by view id, so an
 * icon, its label and its enclosing layout can share one action.
 */
public class PurchaseBookTabActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    private static final String TAG = "PurchaseBookTabActivity";
    PurchaseBookTabActivity activity;
    /**
     * All three are raised together whenever a screen returns under a request code other than the
     * filter or party codes; they are exposed through the public accessors below and are not
     * cleared in this class.
     */
    private boolean isNeedToUpdateDataUnpaid = false, isNeedToUpdateDataPartial = false,
            isNeedToUpdateDataPaid = false;
    PaymentListForPurchase paymentList;
    EditText etBillDate, etDueDate;
    /**
     * Millisecond bounds of the current range: startDate is the start of the first day and endDate
     * the last millisecond of the last day. Only init and the date picker change them; refresh,
     * the filter reset and returns from the add or details screens reuse them.
     */
    private long startDate, endDate;
    /**
     * Tells the shared date picker listener which field and bound the chosen date goes to; it is
     * set just before the dialog is shown.
     */
    private boolean isBillDate;
    ImageButton imgBtnSort, imgBtnFilter, imgBtnRefresh;
    /**
     * originalValues holds every record that passed the status filter, each as a map with the
     * single key PaymentEntity; searchResults is the subset matching the search box, and it is
     * what the adapter draws and onItemClick indexes.
     */
    ArrayList<HashMap<String, Object>> searchResults, originalValues;
    /**
     * Record last tapped in the list, kept static so it can be read without an instance of this
     * screen.
     */
    public static PaymentDetails currentPaymentDetails;
    ArrayList<PaymentDetails> list;
    TextView tvEmpty;
    ArrayList<Integer> listDataIndex;
    boolean isNeedResult = true;
    /**
     * REQUEST_SALE is used for both the add screen and the details screen; onActivityResult treats
     * it, like any code other than the filter and party codes, as a signal to reload.
     */
    public final int REQUEST_SALE = 1, REQUEST_CODE_FILTER = 2;
    final int REQUEST_CODE_SELECT_PARTY = 3;
    CustomAdapter adapter;
    /**
     * Sort button last tapped in the sort dialog. Only its id is read later, to highlight the
     * matching icon when the dialog opens again.
     */
    ImageButton selectedSortBtn;
    /**
     * Party chosen in account-book mode. Until it is set, filter shows a toast and loads nothing.
     */
    private Party party;
    private boolean isFromAccountBook;
    TextView tvSelectedParty, tvBalanceAmount;
    private Spinner spinner;
    /**
     * Sum of net balances of the records kept by the last online load; offline loads show
     * PaymentListForPurchase.balanceAmount instead.
     */
    private double totalBalanceAmount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchase_book_tab_screen);
        Util.context = getApplicationContext();
        activity = this;
        // Static flag, set true here and in onResume and false in onStop.
        isActivityLive = true;
        spinner = (Spinner) findViewById(R.id.billFilterOption);
        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvBalanceAmount = (TextView) findViewById(R.id.tvTotalBalanceAmount);
        // Account-book mode shows the party picker and the balance summary and hides the extra
        // filters; purchase-book mode does the reverse and shows its own title.
        isFromAccountBook = getIntent().getBooleanExtra("isFromAccountBook", false);
        ((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);
        tvSelectedParty.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        if (isFromAccountBook) {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.VISIBLE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.partyAcBook));
            findViewById(R.id.llExtraFilters).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.GONE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.purchaseBook));
            findViewById(R.id.llExtraFilters).setVisibility(View.VISIBLE);
        }
        // Clears the lists held by the shared PaymentListForPurchase instance before this screen
        // loads its own.
        PaymentListForPurchase.getInstance(getApplicationContext()).resetAllLists();
        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ImageButton addBtn = (ImageButton) findViewById(R.id.imgBtnAdd);
        addBtn.setOnClickListener(this);
        // The add button stays visible only if the logged-in user's invoice permission allows
        // create.
        if (!Util.hasUserPermission(Util.getLoggedInUser().getInvoice(), "create", false))
            addBtn.setVisibility(View.GONE);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        init();
    }

    /**
     * Sets the default range to the last seven days through today, wires the list, search box and
     * status spinner, and in purchase-book mode starts the first load.
     */
    private void init() {
        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        // Converting through the date string gives the day value the text fields show. Adding
        // 86,399,999 ms (one day minus 1 ms) to today's day value reaches the last millisecond of
        // today, so bills dated today fall inside the range.
        startDate = Util.getDateValue(Util.getDateString(calendar.getTime().getTime()));
        endDate = Util.getDateValue(Util.getTodayDateString()) + (
                TimeUnit.DAYS.toMillis(1) - 1);
        etBillDate.setText(Util.getDateString(startDate));
        etDueDate.setText(Util.getDateString(endDate));
        imgBtnSort = (ImageButton) findViewById(R.id.imgBtnSort);
        imgBtnSort.setOnClickListener(this);
        imgBtnFilter = (ImageButton) findViewById(R.id.imgBtnFilter);
        imgBtnFilter.setOnClickListener(this);
        imgBtnRefresh = (ImageButton) findViewById(R.id.imgBtnRefresh);
        imgBtnRefresh.setOnClickListener(this);
        paymentList = PaymentListForPurchase.getInstance(activity.getApplicationContext());
        Intent in = activity.getIntent();
        isNeedResult = in.getBooleanExtra("NeedResult", false);
        // The list starts empty, so the loop below builds no rows; the first rows appear only when
        // a load replaces list.
        list = new ArrayList<PaymentDetails>();
        final EditText edSearchBox = (EditText) findViewById(R.id.searchBox);
        final ListView listView;
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        originalValues = new ArrayList<HashMap<String, Object>>();
        for (int i = 0, count = list.size(); i < count; i++) {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("PaymentEntity", list.get(i));
            originalValues.add(hm);
        }
        // searchResults starts as a copy of originalValues, and the adapter is built on that same
        // searchResults object, so its count and its rows begin on one list.
        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
        adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
        listView.setAdapter(adapter);

        edSearchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = edSearchBox.getText().toString();
                int length = txt.length();
                // Cleared and refilled in place rather than replaced, so the adapter, which reads
                // this same object, sees the new rows after notifyDataSetChanged.
                searchResults.clear();
                for (int i = 0; i < originalValues.size(); i++) {
                    String shopName = ((PaymentDetails) originalValues.get(i).get("PaymentEntity")).getSellerShopName();
                    if (length <= shopName.length()) {
                        if (txt.equalsIgnoreCase((String) shopName.subSequence(0, length))) {
                            searchResults.add(originalValues.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (searchResults == null || searchResults.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Entries come from the billFilterOption array; the chosen position goes to
        // filterBillByPaymentStatus, where 0 means all bills.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.billFilterOption, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                filterBillByPaymentStatus(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // In account-book mode the first load waits for a party to be picked, because filter
        // refuses to load without one.
        if (!isFromAccountBook)
            filter(startDate, endDate, null, null, -1, -1);
    }

    /**
     * Rebuilds originalValues and searchResults from list for a spinner position: 1 keeps bills
     * with nothing paid, 2 keeps bills with some amount paid, a negative net balance and not
     * marked fully paid, 3 keeps bills marked fully paid or with a net balance of 0 or more, and
     * any other position keeps all. The same map goes into both lists, so the search box then
     * narrows within this status; text already typed in the box is not reapplied here.
     */
    private void filterBillByPaymentStatus(int position) {
        searchResults.clear();
        originalValues.clear();
        // Example: a bill with 300 paid and net balance -200 lands under 2, one with 0 paid and
        // net balance -500 under 1, and one with 500 paid and net balance 0 under 3.
        if (position == 1) { //Unpaid
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPaidAmount() == 0) {
                    HashMap<String, Object> hm = new HashMap<String, Object>();
                    hm.put("PaymentEntity", list.get(i));
                    originalValues.add(hm);
                    searchResults.add(hm);
                }
            }
        } else if (position == 2) { //Partial Paid
            for (int i = 0; i < list.size(); i++) {
                PaymentDetails payment = list.get(i);
                if (payment.getPaidAmount() > 0 && payment.getNetBalance() < 0 && !payment
                        .isFullyPaid()) {
                    HashMap<String, Object> hm = new HashMap<String, Object>();
                    hm.put("PaymentEntity", list.get(i));
                    originalValues.add(hm);
                    searchResults.add(hm);
                }
            }
        } else if (position == 3) { //Paid Bills
            for (int i = 0; i < list.size(); i++) {
                PaymentDetails payment = list.get(i);
                if (payment.isFullyPaid() || payment.getNetBalance() >= 0) {
                    HashMap<String, Object> hm = new HashMap<String, Object>();
                    hm.put("PaymentEntity", list.get(i));
                    originalValues.add(hm);
                    searchResults.add(hm);
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                PaymentDetails payment = list.get(i);
                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("PaymentEntity", list.get(i));
                originalValues.add(hm);
                searchResults.add(hm);
            }
        }
        adapter.notifyDataSetChanged();
        if (searchResults == null || searchResults.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    static boolean isActivityLive;
    /**
     * Subscription of the running server request, stored in onSubscribe so onDestroy can dispose
     * it.
     */
    private Disposable loadDisposable;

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

    @Override
    public void onClick(View view) {
        // The icon, label and layout of one control share a case, so a tap anywhere on it does the
        // same thing.
        switch (view.getId()) {
            case R.id.imgBtnRefresh:
            case R.id.btnSearch: {
                // Reloads with the range in the date fields and no name, mobile or amount filter;
                // -1 marks an unset amount.
                filter(startDate, endDate, null, null, -1, -1);
            }
            break;
            case R.id.imgBtnAdd: {
                // Opened for a result, so its return reaches the last branch of onActivityResult
                // and reloads the list.
                startActivityForResult(new Intent(getApplicationContext(), NewPurchaseActivity.class), REQUEST_SALE);
            }
            break;
            case R.id.imgBtnBack: {
                finish();
            }
            break;
            case R.id.etBillDate:
            case R.id.imgBtnBillDate:
            case R.id.tvBillDate: {
                Util.hideSoftKeyboard(this);
                // isBillDate is set before the dialog opens so the shared listener writes the
                // choice to the from field and startDate.
                isBillDate = true;
                showDatePickerDialog(view);
            }
            break;
            case R.id.etDueDate:
            case R.id.imgBtnDueDate:
            case R.id.tvDueDate: {
                Util.hideSoftKeyboard(this);
                isBillDate = false;
                showDatePickerDialog(view);
            }
            break;
            case R.id.imgBtnFilter:
            case R.id.tvFilter:
            case R.id.llFilter:
                openFilterDialog();
                break;
            case R.id.imgBtnSort:
            case R.id.tvSort:
            case R.id.llSort:
                openSortDialog();
                break;
            case R.id.tvSelectedParty:
            case R.id.rlSelectParty: {
                Util.hideSoftKeyboard(this);
                // The party list is opened with NeedResult so it returns a choice; the chosen
                // party is then read from its static field in onActivityResult.
                Intent intentParty = new Intent(getApplicationContext(), PartyListActivity.class);
                intentParty.putExtra("NeedResult", true);
                startActivityForResult(intentParty, REQUEST_CODE_SELECT_PARTY);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the date as day/month/year with zero padding, adding 1 because DatePicker months
     * start at 0: day 5 with month index 2 becomes 05/03 followed by the year. Only the text field
     * and one bound change; nothing reloads until refresh is tapped.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            selectedMonth = selectedMonth + 1;
            String dayStr;
            if (selectedDay < 10) {
                dayStr = "0" + selectedDay;
            } else {
                dayStr = selectedDay + "";
            }
            if (selectedMonth < 10)
                dayStr += "/0" + selectedMonth;
            else
                dayStr += "/" + selectedMonth;
            dayStr += "/" + selectedYear;
            if (isBillDate) {
                etBillDate.setText(dayStr);
                startDate = Util.getDateValue(dayStr);
            } else {
                etDueDate.setText(dayStr);
                // The to-bound is pushed to the day's last millisecond, as in init, so the whole
                // chosen day stays in range.
                endDate = Util.getDateValue(dayStr) + (
                        TimeUnit.DAYS.toMillis(1) - 1);
            }
        }
    };

    /**
     * Opens a picker preset to today in the default time zone. setCancelable(false) keeps it open
     * on back or an outside tap, so it closes through its own buttons. Any exception while
     * building it is printed and no picker appears.
     */
    @SuppressWarnings("deprecation")
    public void showDatePickerDialog(View v) {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.setCancelable(false);
            if (isBillDate)
                dialog.setTitle(getResources().getString(R.string.selectBillDate));
            else
                dialog.setTitle(getResources().getString(R.string.selectDueDate));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accessors for the three reload flags; in this class only onActivityResult sets them.
     */
    public boolean isNeedToUpdateDataUnpaid() {
        return isNeedToUpdateDataUnpaid;
    }

    public void setNeedToUpdateDataUnpaid(boolean isNeedToUpdateDataUnpaid) {
        this.isNeedToUpdateDataUnpaid = isNeedToUpdateDataUnpaid;
    }

    public boolean isNeedToUpdateDataPartial() {
        return isNeedToUpdateDataPartial;
    }

    public void setNeedToUpdateDataPartial(boolean isNeedToUpdateDataPartial) {
        this.isNeedToUpdateDataPartial = isNeedToUpdateDataPartial;
    }

    public boolean isNeedToUpdateDataPaid() {
        return isNeedToUpdateDataPaid;
    }

    public void setNeedToUpdateDataPaid(boolean isNeedToUpdateDataPaid) {
        this.isNeedToUpdateDataPaid = isNeedToUpdateDataPaid;
    }

    /**
     * Set when a row is opened or the filter result is a reset, and cleared when the filter screen
     * opens.
     */
    boolean isNeedToRefresh = false;

    @Override
    public void onItemClick(AdapterView<?> a, View v, int position, long id) {
        isNeedToRefresh = true;
        currentPaymentDetails = (PaymentDetails) searchResults.get(position).get("PaymentEntity");
        if (Util.isAppTypeOnline())
            saveSelectedRecord();
        PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
        startActivityForResult(new Intent(activity.getApplicationContext(), PurchaseRecordDetailsTabActivity.class), REQUEST_SALE);
    }

    /**
     * Upserts the selected record into the local database: the purchase by its id, the payment
     * details by purchase id, and each item purchase by its id, updating rows that exist and
     * creating those that do not. The data source is closed once all writes are done.
     */
    private void saveSelectedRecord() {
        MyDataSource dataSource = new MyDataSource(getApplicationContext());
        NewPurchase existNewPurchased = dataSource.getNewPurchaseByID(currentPaymentDetails.getPurchase().getId());
        if (existNewPurchased != null) {
            dataSource.updateNewPurchase(currentPaymentDetails.getPurchase());
        } else {
            dataSource.createNewPurchase(currentPaymentDetails.getPurchase());
        }
        List<PaymentDetails> existPaymentDetails = dataSource.getPaymentDetailsByPurchaseID(currentPaymentDetails.getPurchaseID());
        // A purchase id with any stored payment rows counts as existing, so the record is updated
        // rather than created a second time.
        if (existPaymentDetails != null && existPaymentDetails.size() > 0) {
            dataSource.updatePaymentDetails(currentPaymentDetails);
        } else {
            dataSource.createPaymentDetails(currentPaymentDetails);
        }
        for (ItemPurchase itemPurchase : currentPaymentDetails.getPurchase().getItemPurchases()) {
            ItemPurchase existItemPurchase = dataSource.getItemPurchaseByID(itemPurchase.getId());
            if (existItemPurchase != null) {
                dataSource.updateItemPurchase(itemPurchase);
            } else {
                dataSource.createItemPurchase(itemPurchase);
            }
        }
        dataSource.close();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
        return false;
    }

    /**
     * Adapter for a fixed three-row option list. Each getView inflates a new row and ignores
     * convertView, and getItem returns the position itself rather than a title.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = View.inflate(activity, R.layout.custom_dialog_row, null);
            final TextView tvRowTitle = (TextView) v.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvRowTitle.setText(rowTitles[position]);
            tvRowTitle.setFocusable(false);
            return v;
        }
    }

    /**
     * Draws the rows of searchResults. getCount reads strings while getView reads searchResults
     * directly, so whenever searchResults is replaced by a new list, resetItems must point strings
     * at it or the count and the rows would come from different lists.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        ViewHolder viewHolder;
        ArrayList<HashMap<String, Object>> strings;

        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<HashMap<String, Object>> objects) {
            super(context, textViewResourceId, objects);
            this.strings = objects;
        }

        /**
         * Called last in every load and sort, after searchResults has been replaced, so the count
         * matches the rows getView reads.
         */
        public void resetItems() {
            this.strings = searchResults;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A new row caches its text views in a holder stored as the view tag; a recycled row
            // reads them back, so findViewById runs once per row view.
            if (v == null) {
                v = View.inflate(activity, R.layout.payment_list_row, null);
                viewHolder = new ViewHolder();
                viewHolder.tvShopName = v.findViewById(R.id.tvShopNameRow);
                viewHolder.tvInvoiceNum = v.findViewById(R.id.tvInvoiceNumberRow);
                viewHolder.tvDate = v.findViewById(R.id.tvDateRow);
                viewHolder.tvListType = v.findViewById(R.id.tvListTypeRow);
                viewHolder.tvAmount = v.findViewById(R.id.tvAmountRow);
                // Child views are kept unfocusable so taps reach the list's item-click and
                // long-click listeners.
                viewHolder.tvShopName.setFocusable(false);
                viewHolder.tvInvoiceNum.setFocusable(false);
                viewHolder.tvDate.setFocusable(false);
                viewHolder.tvListType.setFocusable(false);
                viewHolder.tvAmount.setFocusable(false);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            PaymentDetails paymentDetails = (PaymentDetails) searchResults.get(position).get("PaymentEntity");
            viewHolder.tvShopName.setText(paymentDetails.getSellerShopName());
            // Bills with a number show the bill date, the bill-number label and the number; bills
            // without one show only the date.
            if (paymentDetails.getPurchase().getBillNumber() != null) {
                viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getPurchase().getBillDate())
                        + " " + getResources().getString(R.string.billBumber) + " " + paymentDetails.getPurchase().getBillNumber());
            } else {
                viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getPurchase().getBillDate()));
            }
            viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":" + Util.getDateString(paymentDetails.getPurchase().getDueDate()));
            // Same tests as the status filter, checked in this order: paid if marked fully paid or
            // the net balance is 0 or more, partial if anything is paid, otherwise unpaid. The
            // order matters: a fully paid bill with a paid amount is labelled paid, not partial.
            if (paymentDetails.isFullyPaid() || paymentDetails.getNetBalance() >= 0) {
                viewHolder.tvListType.setText("   Paid   ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.fullyPaid));
            } else if (paymentDetails.getPaidAmount() > 0) {
                viewHolder.tvListType.setText(" Partial ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.partiallyPaid));
            } else {
                viewHolder.tvListType.setText(" Unpaid ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));
            }
            // Rate Based purchases show the balance as currency; any other purchaseAs value shows
            // it as a weight.
            if (paymentDetails.getPurchaseAs().equalsIgnoreCase("Rate Based")) {
                viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(paymentDetails.getNetBalance()));
            } else {
                viewHolder.tvAmount.setText("Wt " + Util.getWeightString(paymentDetails.getNetBalance()));
            }
            return v;
        }

        private class ViewHolder {
            TextView tvShopName, tvInvoiceNum, tvDate, tvAmount, tvListType;
        }
    }

    /**
     * Shows six sort buttons, ascending (Left) and descending (Right) for bill number, date and
     * customer name, and highlights the one chosen last time with its colored icon. A tap on a
     * sort button sorts, remembers the button and closes the dialog; the close text and its layout
     * only close it.
     */
    private void openSortDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.sort_custom_dialog);
        dialog.setTitle("Sort");
        ImageButton imgBtnInvLeft = dialog.findViewById(R.id.imgBtnInvLeft1);
        ImageButton imgBtnInvRight = dialog.findViewById(R.id.imgBtnInvRight1);
        ImageButton imgBtnDateLeft = dialog.findViewById(R.id.imgBtnDateLeft1);
        ImageButton imgBtnDateRight = dialog.findViewById(R.id.imgBtnDateRight1);
        ImageButton imgBtnCustLeft = dialog.findViewById(R.id.imgBtnCustLeft1);
        ImageButton imgBtnCustRight = dialog.findViewById(R.id.imgBtnCustRight1);
        TextView textViewClose = (TextView) dialog.findViewById(R.id.textViewClose);
        LinearLayout llSort = (LinearLayout) dialog.findViewById(R.id.llSortClose);
        if (selectedSortBtn != null) {
            switch (selectedSortBtn.getId()) {
                case R.id.imgBtnCustRight1:
                    imgBtnCustRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnDateLeft1:
                    imgBtnDateLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnDateRight1:
                    imgBtnDateRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnInvLeft1:
                    imgBtnInvLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnInvRight1:
                    imgBtnInvRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnCustLeft1:
                    imgBtnCustLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;
            }
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSortBtn = (ImageButton) v;
                // The status spinner goes back to all bills, because each sort rebuilds the rows
                // from the whole list.
                spinner.setSelection(0);
                switch (v.getId()) {
                    case R.id.imgBtnCustRight1:
                        sortByCustomerName(true);
                        break;
                    case R.id.imgBtnDateLeft1:
                        sortByDate(false);
                        break;
                    case R.id.imgBtnDateRight1:
                        sortByDate(true);
                        break;
                    case R.id.imgBtnInvLeft1:
                        sortByInvoiceNum(false);
                        break;
                    case R.id.imgBtnInvRight1:
                        sortByInvoiceNum(true);
                        break;
                    case R.id.imgBtnCustLeft1:
                        sortByCustomerName(false);
                        break;
                }
                dialog.dismiss();
            }
        };
        imgBtnCustLeft.setOnClickListener(onClickListener);
        imgBtnDateLeft.setOnClickListener(onClickListener);
        imgBtnInvLeft.setOnClickListener(onClickListener);
        imgBtnCustRight.setOnClickListener(onClickListener);
        imgBtnDateRight.setOnClickListener(onClickListener);
        imgBtnInvRight.setOnClickListener(onClickListener);
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sorts list in place with PaymentDetails.SortByCustomerName, reversed through
     * Collections.reverseOrder when descending, then rebuilds originalValues and searchResults
     * from it. Any search text or status filter stops applying, since the rows come from all of
     * list.
     */
    private void sortByCustomerName(boolean isDecending) {
        if (isDecending) {
            Comparator sortDesc = Collections.reverseOrder(new PaymentDetails.SortByCustomerName());
            Collections.sort(list, sortDesc);
        } else {
            Collections.sort(list, new PaymentDetails.SortByCustomerName());
        }
        originalValues.clear();
        // New lists replace the old ones, so resetItems at the end is needed to point the
        // adapter's count at the new searchResults.
        originalValues = new ArrayList<HashMap<String, Object>>();
        for (int i = 0, count = list.size(); i < count; i++) {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("PaymentEntity", list.get(i));
            originalValues.add(hm);
        }
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Same steps as sortByCustomerName, ordered by PaymentDetails.SortByInvoiceNum.
     */
    private void sortByInvoiceNum(boolean isDesc) {
        if (isDesc) {
            Comparator sortDesc = Collections.reverseOrder(new PaymentDetails.SortByInvoiceNum());
            Collections.sort(list, sortDesc);
        } else {
            Collections.sort(list, new PaymentDetails.SortByInvoiceNum());
        }
        originalValues.clear();
        originalValues = new ArrayList<HashMap<String, Object>>();
        for (int i = 0, count = list.size(); i < count; i++) {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("PaymentEntity", list.get(i));
            originalValues.add(hm);
        }
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Same steps as sortByCustomerName, ordered by PaymentDetails.SortByDate.
     */
    private void sortByDate(boolean isDesc) {
        if (isDesc) {
            Comparator sortDesc = Collections.reverseOrder(new PaymentDetails.SortByDate());
            Collections.sort(list, sortDesc);
        } else {
            Collections.sort(list, new PaymentDetails.SortByDate());
        }
        originalValues.clear();
        originalValues = new ArrayList<HashMap<String, Object>>();
        for (int i = 0, count = list.size(); i < count; i++) {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("PaymentEntity", list.get(i));
            originalValues.add(hm);
        }
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Opens FilterDialogActivity with CustomerAct false; its result arrives under
     * REQUEST_CODE_FILTER in onActivityResult.
     */
    private void openFilterDialog() {
        isNeedToRefresh = false;
        Intent intent = new Intent(activity, FilterDialogActivity.class);
        intent.putExtra("CustomerAct", false);
        startActivityForResult(intent, REQUEST_CODE_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILTER) {
            // Result 1 carries the filter criteria. Result 4 clears the filter and reloads the
            // current range.
            if (resultCode == 1) {
                // These locals shadow the fields, so a filter result loads its own range without
                // changing startDate, endDate or the date fields. A missing extra reads as -1,
                // which the server load treats as no date.
                long startDate = data.getLongExtra("startDate", -1);
                long endDate = data.getLongExtra("endDate", -1);
                String name = data.getStringExtra("name");
                String mobileNum = data.getStringExtra("mobileNum");
                double amountMin = data.getDoubleExtra("amountMin", -1);
                double amountMax = data.getDoubleExtra("amountMax", -1);
                filter(startDate, endDate, name, mobileNum, amountMin, amountMax);
            } else if (resultCode == 4) {
                isNeedToRefresh = true;
                filter(startDate, endDate, null, null, -1, -1);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PARTY) {
            if (resultCode == 1) {
                // The chosen party is read from a static field set by the party list. Its bills of
                // every date load at once, and the load shows their balance.
                party = PartyListActivity.currentParty;
                Log.d(TAG, "++++selected party=" + party);
                tvSelectedParty.setText(party.getSellerShopName() + " [" + party.getId() + "]");
                filter(-1L, -1L, null, null, -1, -1);
            } else {
                if (party == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect) + " " + getResources().getString(R.string.party), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Any other request code, such as REQUEST_SALE from the add and details screens,
            // raises the three update flags and reloads the current range whatever the result
            // code.
            setNeedToUpdateDataUnpaid(true);
            setNeedToUpdateDataPaid(true);
            setNeedToUpdateDataPartial(true);
            filter(startDate, endDate, null, null, -1, -1);
        }
    }

    /**
     * Single entry for every load. In account-book mode the name filter is replaced by the
     * selected party's id, and without a party it shows a toast and loads nothing.
     * Util.isAppTypeOnline then picks the server or the local load, and both get the same
     * arguments.
     */
    private void filter(final Long startDate, final Long endDate, final String name, final String mobileNum, final double amountMin, final double amountMax) {
        String customerName = name;
        if (isFromAccountBook) {
            if (party != null) {
                customerName = party.getId();
            } else {
                Toast.makeText(getApplicationContext(), "Please select party.", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (Util.isAppTypeOnline()) {
            filterOnline(startDate, endDate, customerName, mobileNum, amountMin, amountMax);
        } else {
            filterOffline(startDate, endDate, customerName, mobileNum, amountMin, amountMax);
        }

    }

    /**
     * Loads through the shared PaymentListForPurchase on a background thread started by
     * AsyncTask.execute, then swaps the results in on the UI thread. The spinner goes back to all
     * bills first, because the new rows are not filtered by status.
     */
    private void filterOffline(final Long  startDate, final Long  endDate, final String name,
                               final String mobileNum, final double amountMin, final double amountMax) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.show();
        spinner.setSelection(0);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // resetAllLists fills allPaymentList for the given criteria. Rows are built here,
                // off the UI thread, and assigned to the fields only inside runOnUiThread, so the
                // adapter never reads a list while it is being filled.
                paymentList.resetAllLists(startDate, endDate, name, mobileNum, amountMin, amountMax);
                final ArrayList<PaymentDetails> loaded = activity.paymentList.allPaymentList;
                final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                for (int i = 0, count = loaded.size(); i < count; i++) {
                    HashMap<String, Object> hm = new HashMap<String, Object>();
                    hm.put("PaymentEntity", loaded.get(i));
                    rows.add(hm);
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        list = loaded;
                        originalValues = rows;
                        searchResults.clear();
                        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
                        dialog.dismiss();
                        adapter.clear();
                        adapter.addAll(searchResults);
                        adapter.notifyDataSetChanged();
                        adapter.resetItems();
                        if (searchResults == null || searchResults.size() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tvEmpty.setVisibility(View.GONE);
                        }
                        if (isFromAccountBook) {
                            // In account-book mode the balance is read from
                            // PaymentListForPurchase's static balanceAmount after the load.
                            tvBalanceAmount.setText("" + Util.getRsString(PaymentListForPurchase.balanceAmount));
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches purchases with payments from the server for the date range, and for the party in
     * account-book mode. It then rebuilds list and the balance total. name (the party id the
     * filter found) is sent as oldCustomerId and the amount range is applied to the returned
     * bills; mobileNum only feeds name, as offline.
     */
    private void filterOnline(Long startDate, Long endDate, String name,
                              String mobileNum, double amountMin, double amountMax) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Getting purchases...");
        // Not cancelable, so the list cannot be used until the callbacks below dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
        GeneralRequest requestObject = new GeneralRequest();
        requestObject.setRegId(Util.getRegId());
        // A filter without dates (-1, -1) sends none, so every date is read, as offline.
        if (startDate > 0 || endDate > 0) {
            requestObject.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
            requestObject.setToDate(Util.getDateWithTimeFormatForServer(endDate));
        }
        requestObject.setOldCustomerId(name);
        if (isFromAccountBook) {
            // In account-book mode the party's id replaces the name as oldCustomerId, and its
            // newId goes as customerId.
            requestObject.setOldCustomerId(party.getId());
            requestObject.setCustomerId(party.getNewId());
        }
        // Local reference to this screen, used by the observer as the owner of error popups.
        final PurchaseBookTabActivity activity = this;
        Observable<PurchaseResponse> responseObservable = APIClient.getInstance().create(APIInterface.class).getNewPurchaseWithPayment(requestObject);
        // The request runs on the io scheduler and its callbacks come back on the main thread, so
        // onNext and onError can update the dialog and show popups directly.
        responseObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                subscribe(new Observer<PurchaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(final PurchaseResponse response) {
                        Log.d("PurchaseBookTabActivity", "onNext status:" + response.getStatus() +
                                " message:" + response.getMsg() + " data:" + response.getList());
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            dialog.setMessage("Loading purchase data...");
                            // Mapping walks every returned record, so it runs on a background
                            // thread; the dialog stays up with a new message until the UI-thread
                            // step at the end dismisses it.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // list and the balance total are reset before the loop, so
                                    // records from an earlier load never carry over into this one.
                                    list.clear();
                                    totalBalanceAmount = 0d;
                                    for (PurchaseResponse.PurchaseRecord entityItem : response.getList()) {
                                        NewPurchase newPurchase = PurchaseMapping.getNewPurchaseFromEntity(entityItem.getPurchase());
                                        PaymentDetails paymentDetails = PaymentMapping.getPaymentPurchaseFromEntity(entityItem.getPayment());
                                        ArrayList<ItemPurchase> itemPurchases = (ArrayList) PurchaseMapping.getItemModalsFromEntities(entityItem.getPurchase().getItems());
                                        // When the purchase has no item id list, one is built from
                                        // its items. An item whose id is null or the text null
                                        // takes its newId as its id, so every entry added is
                                        // non-null.
                                        if (newPurchase.getListItems() == null || newPurchase.getListItems().size() == 0) {
                                            if (newPurchase.getListItems() == null)
                                                newPurchase.setListItems(new ArrayList<String>());
                                            for (int i = 0; i < itemPurchases.size(); i++) {
                                                if (itemPurchases.get(i).getId() == null || itemPurchases.get(i).getId().equalsIgnoreCase("null"))
                                                    itemPurchases.get(i).setId(String.valueOf(itemPurchases.get(i).getNewId()));
                                                newPurchase.getListItems().add(itemPurchases.get(i).getId());
                                            }
                                        }
                                        // In the test below the amount check groups as (both ends
                                        // 0 or less) or (total between min and max). Example: min
                                        // 100 and max 500 keep a total of 250 and drop 600; min -1
                                        // and max 500 keep 250, since 250 is at least -1; min -1
                                        // and max -1 keep every total.
                                        newPurchase.setItemPurchases(itemPurchases);
                                        // Records without payment details, or outside the filter's
                                        // amount range (set when either end is above 0, as offline),
                                        // are left out of both the list and the balance total.
                                        if (paymentDetails != null && (amountMin <= 0 && amountMax <= 0
                                                || newPurchase.getTotalAmount() >= amountMin && newPurchase.getTotalAmount() <= amountMax)) {
                                            paymentDetails.setPurchase(newPurchase);
                                            // The purchase's party name becomes the shop name that
                                            // the search box matches and each row shows.
                                            paymentDetails.setSellerShopName(newPurchase.getPartyName());
                                            list.add(paymentDetails);
                                            // Net balances are summed as they are, so unpaid bills
                                            // with -500 and -200 and a paid bill with 0 give a
                                            // total of -700.
                                            totalBalanceAmount += paymentDetails.getNetBalance();
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            // The rows are rebuilt from the whole list, then the
                                            // spinner's current status is reapplied, since unlike
                                            // the offline load this path does not reset the
                                            // spinner.
                                            refreshListOnline();
                                            filterBillByPaymentStatus(spinner.getSelectedItemPosition());
                                            if (isFromAccountBook) {
                                                tvBalanceAmount.setText("" + Util.getRsString(totalBalanceAmount));
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // A reply whose status is not success dismisses the dialog and shows a
                            // generic error; the list keeps its earlier rows.
                            dialog.dismiss();
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    "Not able to get purchase data. Please try again.");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        // An IOException stands for a network failure and gets the internet-error
                        // message; any other error gets the generic one.
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    getString(R.string.error_msg_internet_error));
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title),
                                    "Not able to get purchase data. Please try again.");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Rebuilds originalValues and searchResults as new lists from list, pushes them into the
     * adapter and points its count at the new searchResults through resetItems. It touches views,
     * so it runs on the UI thread.
     */
    private void refreshListOnline() {
        Log.d(TAG, "list::" + list);
        originalValues.clear();
        originalValues = new ArrayList<HashMap<String, Object>>();
        for (int i = 0, count = list.size(); i < count; i++) {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("PaymentEntity", list.get(i));
            originalValues.add(hm);
        }
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
        if (searchResults == null || searchResults.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }
}
