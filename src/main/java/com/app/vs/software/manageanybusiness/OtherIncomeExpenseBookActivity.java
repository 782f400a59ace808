/*
 * Lists income and expense entries for a date range, loaded from the local database or a web API
 * depending on Util.isAppTypeOnline(). A load fills list with the entries that pass the filter
 * screen's name and amount checks. originalValues wraps those entries as maps keyed
 * "PaymentEntity" and is narrowed by the income/expense spinner, and searchResults is the part of
 * that matching the search box, which the adapter draws. Loads, sorts and spinner changes rebuild
 * the two wrapper lists from list, while typing narrows searchResults from originalValues. The
 * filter and add screens are started for a result, and their return can reload the range.
 */
package com.app.vs.software.manageanybusiness;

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

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * One activity instance handles the toolbar buttons and the list rows itself, and onClick
 * dispatches on the id of the tapped view.
 */
public class OtherIncomeExpenseBookActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private static final String TAG = "OtherInExpBookAct";
    OtherIncomeExpenseBookActivity activity;
    /**
     * Static so it can be read without an instance: true from onCreate and onResume, false after
     * onStop.
     */
    static boolean isActivityLive;
    /**
     * The loaded entries after the name and amount filter. The sorts reorder this list in place,
     * and every rebuild of the displayed rows starts from it.
     */
    ArrayList<MoneyIO> list;
    /**
     * Maps wrapping the entries of list that pass the spinner's income/expense choice; the search
     * box filters from this list, not from list.
     */
    ArrayList<HashMap<String, Object>> originalValues;
    /**
     * The rows on screen, a subset of originalValues. Every reassignment of this field is followed
     * by adapter.resetItems(), so the adapter's count and its getView read the same list.
     */
    ArrayList<HashMap<String, Object>> searchResults;
    /**
     * Request codes for startActivityForResult; only REQUEST_CODE_FILTER has its own branch in
     * onActivityResult, and the other codes fall to the reload branch.
     */
    public final int REQUEST_CODE_ADD = 1;
    public final int REQUEST_CODE_FILTER = 2;
    final int REQUEST_CODE_SELECT_PARTY = 3;
    EditText etBillDate, etDueDate;
    /**
     * Range bounds in the millisecond values returned by Util.getDateValue. A value of -1 on both,
     * which the filter screen can return, means no date limit.
     */
    private long endDate, startDate;
    CustomAdapter adapter;
    public static MoneyIO currentPaymentDetails;
    private Spinner spinner;
    /**
     * Set by onClick before a picker opens, and read by the picker's title and its listener to
     * choose which bound to change.
     */
    private boolean isBillDate;
    private boolean isFromAccountBook;
    /**
     * Income minus expense over list, recomputed by showBalance after each load.
     */
    private double totalBalanceAmount;
    TextView tvEmpty, tvSelectedParty, tvBalanceAmount;
    /**
     * The sort button last tapped in the sort dialog, kept so the dialog can highlight that choice
     * when it opens again.
     */
    ImageButton selectedSortBtn, imgBtnFilter, imgBtnRefresh, imgBtnSort;
    ArrayList<Integer> listDataIndex;
    /**
     * Handle of the running server request, stored in onSubscribe so onDestroy can cancel it.
     */
    private Disposable loadDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.other_income_expense_book_screen);
        // Util's static context is set from the application context, not from this activity.
        Util.context = getApplicationContext();
        activity = this;
        isActivityLive = true;
        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvBalanceAmount = (TextView) findViewById(R.id.tvTotalBalanceAmount);
        // This extra only switches which sections are visible. Both branches set the same title.
        isFromAccountBook = getIntent().getBooleanExtra("isFromAccountBook", false);
        RelativeLayout rlSelectParty = (RelativeLayout) findViewById(R.id.rlSelectParty);
        rlSelectParty.setOnClickListener(this);
        tvSelectedParty.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (isFromAccountBook) {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.VISIBLE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.VISIBLE);
            findViewById(R.id.llExtraFilters).setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.otherIncomeExpenseBook));
        } else {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.GONE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.GONE);
            findViewById(R.id.llExtraFilters).setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getString(R.string.otherIncomeExpenseBook));
        }

        spinner = (Spinner) findViewById(R.id.billFilterOption);
        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(this);

        ImageButton imgBtnAdd = (ImageButton) findViewById(R.id.imgBtnAdd);
        imgBtnAdd.setOnClickListener(this);
        // The add button is hidden unless the logged-in user's invoice permissions allow "create".
        // Without the button, the add screen cannot be opened from here.
        if (!Util.hasUserPermission(Util.getLoggedInUser().getInvoice(), "create", false)) {
            imgBtnAdd.setVisibility(View.GONE);
        }

        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        init();
    }

    private void init() {
        // default range: the last 7 days up to the end of today
        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        Calendar m = Calendar.getInstance();
        // The round trip through Util.getDateString and Util.getDateValue turns the moment seven
        // days ago into the date value the rest of the screen uses, the same conversion the date
        // picker applies to its text.
        m.add(Calendar.DAY_OF_YEAR, -7);
        startDate = Util.getDateValue(Util.getDateString(m.getTime().getTime()));
        // Adding one day minus one millisecond (86,399,999 ms) to today's value puts the upper
        // bound just short of the next day's value, so entries from any time today fall inside the
        // range.
        endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);
        etBillDate.setText(Util.getDateString(startDate));
        etDueDate.setText(Util.getDateString(endDate));

        imgBtnSort = (ImageButton) findViewById(R.id.imgBtnSort);
        imgBtnSort.setOnClickListener(this);
        imgBtnFilter = (ImageButton) findViewById(R.id.imgBtnFilter);
        imgBtnFilter.setOnClickListener(this);
        imgBtnRefresh = (ImageButton) findViewById(R.id.imgBtnRefresh);
        imgBtnRefresh.setOnClickListener(this);
        Intent intent = activity.getIntent();
        isNeedResult = intent.getBooleanExtra("NeedResult", false);
        list = new ArrayList<>();

        final EditText searchBox = (EditText) findViewById(R.id.searchBox);
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        originalValues = new ArrayList<>();
        HashMap<String, Object> parmMap;
        // list was just created empty, so this loop adds nothing at startup. The rows only appear
        // after the filter call at the end of init.
        int len = list.size();
        for (int i = 0; i < len; i++) {
            parmMap = new HashMap<>();
            parmMap.put("PaymentEntity", list.get(i));
            originalValues.add(parmMap);
        }
        searchResults = new ArrayList<>(originalValues);
        // The adapter is built on the same list object as searchResults. The layout id passed here
        // goes to ArrayAdapter, but getView inflates its own row layout.
        adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
        listView.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from the box instead of from s. An empty text matches every
                // entry, because contains("") is always true.
                String searchText = searchBox.getText().toString();
                int length = searchText.length();
                searchResults.clear();
                MoneyIO payment;
                for (int i = 0; i < originalValues.size(); i++) {
                    payment = (MoneyIO) originalValues.get(i).get("PaymentEntity");

                    // Case-insensitive substring match on the category name, or on the note when
                    // one exists. For example, "rent" matches a category "House Rent" or a note
                    // "rent for May". Entries are taken from originalValues, so the search works
                    // inside the spinner's current income/expense choice.
                    if (payment.getCategoryName().toLowerCase().contains(searchText.toLowerCase()) || payment.getNote() != null &&
                            payment.getNote().toLowerCase().contains(searchText.toLowerCase())) {
                        searchResults.add(originalValues.get(i));
                    }
                }
                // searchResults was cleared and refilled in place, so the adapter, which reads
                // that same list, only needs a redraw.
                adapter.notifyDataSetChanged();
                if (searchResults == null || searchResults.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        // The spinner's options come from R.array.incomeExpenseFilterOptionOrder. Their index is
        // the position handed to filterBillByPaymentStatus.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.incomeExpenseFilterOptionOrder,
                android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Spinner changes rebuild the rows from list and drop any search text filter until
                // the box next changes.
                filterBillByPaymentStatus(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // First load: the default range with no name or amount limits, since -1 for both amounts
        // turns the amount check off in isInFilter.
        filter(startDate, endDate, null, null, -1, -1);
    }

    /**
     * Rebuilds originalValues and searchResults from list for a spinner position. Position 1 keeps
     * entries with isExpense() false, position 2 keeps those with isExpense() true, and any other
     * position keeps all. The same map object goes into both lists, and both are filled in place
     * so the adapter's references stay valid. With three incomes and two expenses, position 1
     * gives three rows, position 2 gives two and position 0 gives five.
     */
    private void filterBillByPaymentStatus(int position) {
        searchResults.clear();
        originalValues.clear();
        HashMap<String, Object> parmMap;
        if (position == 1) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isExpense()) {
                    parmMap = new HashMap<>();
                    parmMap.put("PaymentEntity", list.get(i));
                    originalValues.add(parmMap);
                    searchResults.add(parmMap);
                }
            }
        } else if (position == 2) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isExpense()) {
                    parmMap = new HashMap<>();
                    parmMap.put("PaymentEntity", list.get(i));
                    originalValues.add(parmMap);
                    searchResults.add(parmMap);
                }
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                MoneyIO mBill = list.get(i);
                parmMap = new HashMap<>();
                parmMap.put("PaymentEntity", list.get(i));
                originalValues.add(parmMap);
                searchResults.add(parmMap);

            }
        }
        // tvEmpty is shown whenever the chosen type leaves no rows.
        adapter.notifyDataSetChanged();

        if (searchResults == null || searchResults.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cleared in onStop, not onPause, so the flag stays true while a dialog-style screen
        // partly covers this one.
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
    public void onClick(View v) {
        // Refresh reloads with the current startDate and endDate but without any name or amount
        // limits the filter screen set earlier.
        switch (v.getId()) {
            case R.id.imgBtnRefresh:
            case R.id.btnSearch:
                filter(startDate, endDate, null, null, -1, -1);
                break;
            case R.id.etDueDate:
            case R.id.imgBtnDueDate:
            case R.id.tvDueDate:
                Util.hideSoftKeyboard(activity);
                // The flag must be set before showDatePickerDialog, which reads it for the title,
                // and before the listener fires, which reads it to pick the bound.
                isBillDate = false;
                showDatePickerDialog(v);
                break;

            case R.id.etBillDate:
            case R.id.imgBtnBillDate:
            case R.id.tvBillDate:
                Util.hideSoftKeyboard(activity);
                isBillDate = true;
                showDatePickerDialog(v);
                break;

            case R.id.imgBtnAdd:
                Intent intent = new Intent(getApplicationContext(), AddIncomeExpActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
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

            case R.id.imgBtnBack:
                finish();
                break;

            default:
                break;
        }
    }

    public void showDatePickerDialog(View v) {
        try {
            // The picker always opens on today's date in the default time zone, not on the date
            // already in the field.
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
            // The dialog cannot be dismissed by tapping outside, so it closes only through its own
            // buttons.
            datePickerDialog.setCancelable(false);
            if (isBillDate) {
                datePickerDialog.setTitle(getResources().getString(R.string.selectBillDate));
            } else {
                datePickerDialog.setTitle(getResources().getString(R.string.selectDueDate));
            }
            datePickerDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are zero-based, so one is added. For example, day 5 and month
            // index 2 become "05" and "03" after zero padding, giving "05/03/" followed by the
            // year.
            selectedMonth = (selectedMonth + 1);
            String day, month;
            if (selectedDay < 10) {
                day = "0" + selectedDay;
            } else {
                day = "" + selectedDay;
            }
            if (selectedMonth < 10) {
                month = "0" + selectedMonth;
            } else {
                month = "" + selectedMonth;
            }

            // The dd/MM/yyyy text goes both to the field and to Util.getDateValue. Picking a date
            // changes only the field and the bound; the list reloads when refresh is tapped.
            String date = day + "/" + month + "/" + selectedYear;
            if (isBillDate) {
                etBillDate.setText(date);
                // The start bound keeps the day's own value, while the end bound below gets the
                // same one-millisecond-short-of-a-day extension as in init.
                startDate = Util.getDateValue(date);
            } else {
                etDueDate.setText(date);
                endDate = Util.getDateValue(date) + (TimeUnit.DAYS.toMillis(1) - 1);
            }

        }
    };

    /**
     * Builds a sort dialog with an ascending and a descending button for each of three keys. The
     * previous choice, if any, is drawn in the coloured icon, and each tap sorts and closes the
     * dialog.
     */
    private void openSortDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.sort_custom_dialog);
        dialog.setTitle("Sort");

        final ImageButton imgBtnInvLeft = (ImageButton) dialog.findViewById(R.id.imgBtnInvLeft1);
        final ImageButton imgBtnInvRight = (ImageButton) dialog.findViewById(R.id.imgBtnInvRight1);

        final ImageButton imgBtnDateLeft = (ImageButton) dialog.findViewById(R.id.imgBtnDateLeft1);
        final ImageButton imgBtnDateRight = (ImageButton) dialog.findViewById(R.id.imgBtnDateRight1);

        final ImageButton imgBtnCustLeft = (ImageButton) dialog.findViewById(R.id.imgBtnCustLeft1);
        final ImageButton imgBtnCustRight = (ImageButton) dialog.findViewById(R.id.imgBtnCustRight1);
        TextView tvClose = (TextView) dialog.findViewById(R.id.textViewClose);
        LinearLayout llSortClose = (LinearLayout) dialog.findViewById(R.id.llSortClose);

        // Only the icon of the button that matches the stored id is replaced; the others keep the
        // layout's default drawable.
        if (selectedSortBtn != null)
            switch (selectedSortBtn.getId()) {

                case R.id.imgBtnInvLeft1:
                    imgBtnInvLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;

                case R.id.imgBtnInvRight1:
                    imgBtnInvRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;

                case R.id.imgBtnDateLeft1:
                    imgBtnDateLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;

                case R.id.imgBtnDateRight1:
                    imgBtnDateRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnCustLeft1:
                    imgBtnCustLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;

                case R.id.imgBtnCustRight1:
                    imgBtnCustRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
            }

        View.OnClickListener imgBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button is remembered for highlighting. The spinner is then moved to
                // its first option, so the next type-filter rebuild uses the default position.
                selectedSortBtn = (ImageButton) v;
                spinner.setSelection(0);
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
                        break;
                }
                // The dialog closes after every sort tap, so one sort is applied per opening.
                dialog.dismiss();
            }
        };

        imgBtnInvLeft.setOnClickListener(imgBtnListener);
        imgBtnDateLeft.setOnClickListener(imgBtnListener);
        imgBtnCustLeft.setOnClickListener(imgBtnListener);
        imgBtnDateRight.setOnClickListener(imgBtnListener);
        imgBtnInvRight.setOnClickListener(imgBtnListener);
        imgBtnCustRight.setOnClickListener(imgBtnListener);
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        llSortClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sorts list in place with MoneyIO.SortByCustomerName, reversed through
     * Collections.reverseOrder when byDesc is true. It then rewraps every entry, so the displayed
     * rows lose any search or type narrowing. The other two sort methods follow the same steps
     * with their own comparator.
     */
    private void sortByCustomerName(boolean byDesc) {
        if (byDesc) {
            Comparator<MoneyIO> cmp = Collections.reverseOrder(new MoneyIO.SortByCustomerName());
            Collections.sort(list, cmp);
        } else {
            Collections.sort(list, new MoneyIO.SortByCustomerName());
        }
        originalValues.clear();
        // Replacing originalValues with a new list leaves any other reference to the old list
        // pointing at an empty list, since it was cleared just above.
        originalValues = new ArrayList<>();
        HashMap<String, Object> parmMap;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            parmMap = new HashMap<>();
            parmMap.put("PaymentEntity", list.get(i));
            originalValues.add(parmMap);
        }
        searchResults.clear();
        // clear and addAll act on the list ArrayAdapter was built with, while getCount reads
        // items. resetItems must therefore come last, so items points at this new searchResults.
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    private void sortByInvoiceNum(boolean byDesc) {
        if (byDesc) {
            Comparator<MoneyIO> cmp = Collections.reverseOrder(new MoneyIO.SortByInvoiceNum());
            Collections.sort(list, cmp);
        } else {
            Collections.sort(list, new MoneyIO.SortByInvoiceNum());
        }
        originalValues.clear();
        originalValues = new ArrayList<>();
        HashMap<String, Object> parmMap;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            parmMap = new HashMap<>();
            parmMap.put("PaymentEntity", list.get(i));
            originalValues.add(parmMap);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    private void sortByDate(boolean byDesc) {
        if (byDesc) {
            Comparator<MoneyIO> cmp = Collections.reverseOrder(new MoneyIO.SortByDate());
            Collections.sort(list, cmp);
        } else {
            Collections.sort(list, new MoneyIO.SortByDate());
        }
        originalValues.clear();
        originalValues = new ArrayList<>();
        HashMap<String, Object> parmMap;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            parmMap = new HashMap<>();
            parmMap.put("PaymentEntity", list.get(i));
            originalValues.add(parmMap);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    private void openFilterDialog() {
        // Cleared before the filter screen opens, and set to true only when that screen returns
        // result code 4.
        isNeedToRefresh = false;
        Intent intent = new Intent(activity, FilterDialogActivity.class);
        // The "CustomerAct" extra is passed to FilterDialogActivity with no other setup, and that
        // screen answers through onActivityResult.
        intent.putExtra("CustomerAct", true);
        startActivityForResult(intent, REQUEST_CODE_FILTER);
    }

    boolean isNeedToRefresh;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FILTER:
                // the filter screen returns 1 when a filter is applied, 4 when a refresh is needed
                if (resultCode == 1) {
                    // Missing extras default to -1, which makes both the date check and the amount
                    // check in the loaders treat that limit as absent.
                    startDate = data.getLongExtra("startDate", -1);
                    endDate = data.getLongExtra("endDate", -1);
                    etBillDate.setText(Util.getDateString(startDate));
                    etDueDate.setText(Util.getDateString(endDate));
                    String accountName = data.getStringExtra("name");
                    String mobileNum = data.getStringExtra("mobileNum");
                    double amountMin = data.getDoubleExtra("amountMin", -1);
                    double amountMax = data.getDoubleExtra("amountMax", -1);
                    
                    // The picked range also updates the two date fields, so a later refresh reuses
                    // it, while the name and amount limits apply only to this load.
                    filter(startDate, endDate, accountName, mobileNum, amountMin, amountMax);
                } else if (resultCode == 4) {
                    isNeedToRefresh = true;
                }
                break;

            // Any other request, such as REQUEST_CODE_ADD from the add screen, reloads the current
            // range whatever the result code is.
            default:
                // any other result reloads the current date range
                filter(startDate, endDate, null, null, -1, -1);
                break;


        }
    }

    /**
     * Chooses the loader by app type. Both loaders take the same arguments and end by replacing
     * list and rebuilding the rows.
     */
    private void filter(Long startDate, Long endDate, String selectedAccountName, String mobileNumber, double amountMin, double amountMax) {
        if (Util.isAppTypeOnline()) {
            filterOnline(startDate, endDate, selectedAccountName, mobileNumber, amountMin, amountMax);
        } else {
            filterOffline(startDate, endDate, selectedAccountName, mobileNumber, amountMin, amountMax);
        }

    }

    /**
     * Reads entries from the local database on the calling thread, keeps those passing isInFilter,
     * updates the balance and rebuilds the rows. The progress dialog is shown and dismissed within
     * this same call.
     */
    private void filterOffline(Long startDate, Long endDate, String selectedAccountName, String mobileNumber, double amountMin, double amountMax) {

        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage("Loading...");
        pd.show();
        // The spinner is reset before the reload. The rows built below contain every loaded entry
        // whatever type was chosen before.
        spinner.setSelection(0);
        MyDataSource datasource = new MyDataSource(getApplicationContext());
        datasource.open();

        // The database is closed as soon as the rows are read. Every later step works on the
        // in-memory list, which keeps the rows in the range that pass the name and amount filter.
        list = new ArrayList<>();
        // A filter without dates (-1, -1) reads every date, as the other books do.
        for (MoneyIO entry : startDate > 0 || endDate > 0 ? datasource.getAllMoneyIOBetweenDate(startDate, endDate) : datasource.getAllMoneyIO())
            if (isInFilter(entry, selectedAccountName, amountMin, amountMax))
                list.add(entry);
        datasource.close();
        // The balance is computed over all filtered entries, not over the spinner or search
        // subset.
        showBalance();

        originalValues.clear();
        originalValues = new ArrayList<>();
        HashMap<String, Object> parmMap;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            parmMap = new HashMap<>();
            parmMap.put("PaymentEntity", list.get(i));
            originalValues.add(parmMap);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        // After the dialog is dismissed, the adapter gets the rebuilt rows, and resetItems
        // repoints its count at the new searchResults.
        pd.dismiss();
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

    /**
     * Requests the entries from the server. The response is parsed and filtered off the main
     * thread, then the rows are rebuilt on it. Unlike the offline path, the spinner's current
     * choice and the search text are reapplied after loading.
     */
    private void filterOnline(Long startDate, Long endDate, String selectedAccountName, String mobileNumber, double amountMin, double amountMax) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Getting orders...");
        dialog.setCancelable(false);
        dialog.show();
        GeneralRequest request = new GeneralRequest();
        // The request carries the registration id from Util.getRegId(), plus the two bounds in the
        // server's date-time format when a range is set.
        request.setRegId(Util.getRegId());
        // A filter without dates (-1, -1) sends none, so every date is read, as offline.
        if (startDate > 0 || endDate > 0) {
            request.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
            request.setToDate(Util.getDateWithTimeFormatForServer(endDate));
        }

        // subscribeOn(Schedulers.io()) runs the call on an IO thread and
        // observeOn(AndroidSchedulers.mainThread()) delivers every callback on the main thread, so
        // the dialog and popups can be touched directly in them.
        APIClient.getInstance().create(APIInterface.class).getMoneyIO(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saving the handle here, before any result arrives, lets onDestroy cancel
                        // a request still in flight.
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(final GeneralResponse response) {
                        Log.d(TAG, "onNext status:" + response.getStatus() + " data:" + response.getData());
                        // The status is compared to ResponseType.STATUS_SUCCESS ignoring case. Any
                        // other status ends with the generic error popup.
                        if (response.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            dialog.setMessage("Loading order data...");
                            // Gson parsing and filtering run on AsyncTask's executor, so a long
                            // response does not block the main thread. The main-thread work then
                            // runs through runOnUiThread.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    List<MoneyIO> dataList = new Gson().fromJson(response.getData(), new TypeToken<List<MoneyIO>>() {
                                    }.getType());
                                    list.clear();
                                    totalBalanceAmount = 0;
                                    for (MoneyIO entry : dataList) {
                                        // Each entry's date is replaced by the value parsed from
                                        // its createdAt text, so the row date and the date sort
                                        // use the server's creation time.
                                        entry.setDate(Util.getDateTimeValueFromServer(entry.getCreatedAt()));
                                        if (isInFilter(entry, selectedAccountName, amountMin, amountMax))
                                            list.add(entry);
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Order matters here: refreshListOnline rebuilds from
                                            // the new list, filterBillByPaymentStatus narrows to
                                            // the spinner's choice, and setting the search box to
                                            // its own text fires onTextChanged, which narrows
                                            // again by the search text.
                                            dialog.dismiss();
                                            refreshListOnline();
                                            filterBillByPaymentStatus(spinner.getSelectedItemPosition());
                                            EditText searchBox = (EditText) findViewById(R.id.searchBox);
                                            searchBox.setText(searchBox.getText().toString());
                                            // The balance covers the whole filtered list, whatever
                                            // the spinner and search show.
                                            showBalance();
                                        }
                                    });

                                }
                            });
                        } else {
                            dialog.dismiss();
                            Util.displayPopup(activity, getString(R.string.error_title), "Not able to get order data. Please try again.");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        // Failures that reach Rx as IOException, such as an unreachable network,
                        // get the internet error text. Any other error gets the generic message.
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                        } else
                            Util.displayPopup(activity, getString(R.string.error_title), "Not able to get order data. Please try again.");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Whether entry passes the filter screen's name and amount criteria. The filter screen folds the
     * mobile number into the name (a customer's id, or the typed text when none matches), and the
     * name is matched against the category name, ignoring case. As in the other books, the amount
     * range applies when either bound is above 0, both bounds inclusive.
     */
    private static boolean isInFilter(MoneyIO entry, String name, double amountMin, double amountMax) {
        return (name == null || name.equalsIgnoreCase(entry.getCategoryName()))
                && (amountMin <= 0 && amountMax <= 0 || entry.getAmount() >= amountMin && entry.getAmount() <= amountMax);
    }

    /**
     * Rebuilds both wrapper lists from list with every entry, then hands the new searchResults to
     * the adapter. tvEmpty reflects the full list, before the spinner filter is applied again.
     */
    private void refreshListOnline() {
        Log.d(TAG, "list::" + list);

        originalValues.clear();
        originalValues = new ArrayList<>();
        HashMap<String, Object> parmMap;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            parmMap = new HashMap<>();
            parmMap.put("PaymentEntity", list.get(i));
            originalValues.add(parmMap);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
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

    /**
     * Sums incomes as positive and expenses as negative. Income 500 and expense 200 give 300, and
     * expenses 150 with no income give -150. An empty list gives 0.
     */
    private void showBalance() {
        totalBalanceAmount = 0;
        for (MoneyIO entry : list) {
            totalBalanceAmount += entry.isExpense() ? -entry.getAmount() : entry.getAmount();
        }
        // The amount is shown after the R.string.rsSymbol text, formatted by Util.getRsString.
        tvBalanceAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(totalBalanceAmount));
    }

    boolean isNeedResult = true;


    private void saveSelectedRecord() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
        // Returning false leaves the long press unconsumed.
        return false;
    }


    /**
     * List adapter over the wrapper maps. getCount uses items and getView reads searchResults
     * directly, bypassing ArrayAdapter's own storage, so the two fields must name the same list.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {

        ArrayList<HashMap<String, Object>> items;
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<HashMap<String, Object>> dataItems) {
            super(context, textViewResourceId, dataItems);
            this.items = dataItems;
        }

        /**
         * Called after every reassignment of searchResults. Without it, getCount would keep
         * counting the previous list.
         */
        public void resetItems() {
            this.items = searchResults;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count comes from items, so it follows searchResults only as far as resetItems
            // keeps the two in step.
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated only when the ListView has none to recycle. Its
            // ViewHolder is stored as the tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(activity,
                        R.layout.other_income_expense_list_row, null);
                viewHolder = new ViewHolder();

                viewHolder.tvShopName = (TextView) convertView
                        .findViewById(R.id.tvShopNameRow);
                viewHolder.tvInvoiceNum = (TextView) convertView
                        .findViewById(R.id.tvInvoiceNumberRow);
                viewHolder.tvDate = (TextView) convertView
                        .findViewById(R.id.tvDateRow);
                viewHolder.tvListType = (TextView) convertView.findViewById(R.id.tvListTypeRow);
                viewHolder.tvAmount = (TextView) convertView
                        .findViewById(R.id.tvAmountRow);

                // With the child views unfocusable, taps reach the ListView as row clicks.
                viewHolder.tvShopName.setFocusable(false);
                viewHolder.tvInvoiceNum.setFocusable(false);
                viewHolder.tvDate.setFocusable(false);
                viewHolder.tvListType.setFocusable(false);
                viewHolder.tvAmount.setFocusable(false);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The entry is taken from searchResults by position, so the position must be within
            // that list's size, as getCount ensures while items and searchResults match.
            MoneyIO payment = (MoneyIO) searchResults.get(position).get(
                    "PaymentEntity");


            viewHolder.tvShopName.setText(payment.getCategoryName());
            // Going by the code, the date is shown in tvInvoiceNum and the note, or an empty
            // string when null, in tvDate. Each row's text is set on every bind, so recycled views
            // show no stale values.
            viewHolder.tvInvoiceNum.setText(Util.getDateString(payment.getDate()));
            viewHolder.tvDate.setText(payment.getNote() != null ? payment.getNote() : "");
            // The type label and its background colour follow isExpense(): R.color.unPaid for
            // expenses and R.color.fullyPaid for incomes.
            if (payment.isExpense()) {
                viewHolder.tvListType.setText(" Expense ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));
            } else {
                viewHolder.tvListType.setText(" Income ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.fullyPaid));
            }

            viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(payment.getAmount()));

            return convertView;

        }

        private class ViewHolder {
            TextView tvShopName, tvInvoiceNum, tvDate, tvAmount, tvListType;
        }
    }

    /**
     * Fixed three-row adapter that inflates custom_dialog_row for each title. A fresh row is
     * inflated on each call, with no recycling.
     */
    public class CustomDialogAdapter extends BaseAdapter {

        String[] rowTitles = {"Edit & View", "Delete", "Cancel"};

        @Override
        public int getCount() {
            return rowTitles.length;
        }

        @Override
        public Object getItem(int i) {
            // Items are identified by their index, so position and id are the same number.
            return i;
        }


        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View row = View.inflate(activity, R.layout.custom_dialog_row, null);
            TextView tvRowTitle = (TextView) row
                    .findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvRowTitle.setText(rowTitles[i]);
            tvRowTitle.setFocusable(false);
            return row;
        }
    }
}
