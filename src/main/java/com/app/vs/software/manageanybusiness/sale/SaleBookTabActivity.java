/*
 * Lists sale records with their payment state, loading them for a date range either from local
 * storage through PaymentListForSale or from the server through APIInterface, as
 * Util.isAppTypeOnline decides. Every load goes through filter, which fills list with
 * PaymentDetailsSale records; each record is then wrapped in a map under the key "PaymentEntity",
 * collected in originalValues and copied into searchResults, the row list CustomAdapter draws. The
 * status spinner and the sort dialog rebuild those row lists from list, while the search box
 * narrows originalValues into searchResults. In account book mode a customer must be chosen before
 * anything loads and a balance total is shown; otherwise the sale book shows its extra filters.
 * Screens started for a result report back through onActivityResult, which mostly reloads the
 * current range.
 */
package com.app.vs.software.manageanybusiness.sale;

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
import com.app.vs.software.manageanybusiness.mapping.PaymentMapping;
import com.app.vs.software.manageanybusiness.mapping.SaleMapping;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralRequest;
import com.app.vs.software.manageanybusiness.webapi.request_response.SaleResponse;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click, item click and long-click listener, so onClick tells views apart
 * only by id. Its row lists and date range are fields shared by the load, filter, sort and search
 * paths.
 */
public class SaleBookTabActivity extends Activity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
    private static final String TAG = "SaleBookTabActivity";
    /**
     * Record last tapped in the list, set in onItemClick and read by saveSelectedRecord; being
     * public and static, it can be read without this instance.
     */
    public static PaymentDetailsSale currentPaymentDetails;
    /**
     * Records from the latest load and the source the status filter and the sorts rebuild rows
     * from; the offline load replaces it with a new list, the online load clears and refills it in
     * place.
     */
    ArrayList<PaymentDetailsSale> list;
    EditText etBillDate, etDueDate;
    ImageButton imgBtnRefresh, imgBtnSort, imgBtnFilter;
    /**
     * Last sort button pressed, kept across dialogs so the next sort dialog can match its id and
     * highlight it.
     */
    ImageButton selectedSortBtn;
    private Spinner spinner;
    ArrayList<Integer> listDataIndex;
    PaymentListForSale paymentList;
    CustomAdapter adapter;
    SaleBookTabActivity activity;
    /**
     * Rows on screen, each a map holding one PaymentDetailsSale under "PaymentEntity";
     * CustomAdapter.getView reads this field by position.
     */
    ArrayList<HashMap<String, Object>> searchResults;
    /**
     * Rows after the status filter, which the search box narrows from; it is never narrowed by the
     * search itself, so deleting search text brings rows back.
     */
    ArrayList<HashMap<String, Object>> originalValues;
    TextView tvEmpty;
    private Customer party;
    TextView tvSelectedParty, tvBalanceAmount;
    /**
     * Read once in onCreate from the "isFromAccountBook" extra, default false; when true, filter
     * refuses to load until a customer is chosen.
     */
    private boolean isFromAccountBook;
    /**
     * Sum of net balances of the records the last online load kept; it is reset to zero at the
     * start of each successful load.
     */
    private double totalBalanceAmount;

    private boolean isNeedToUpdateDataUnpaid = false;
    private boolean isNeedToUpdateDataPartial = false;
    private boolean isNeedToUpdateDataPaid = false;
    /**
     * Overwritten in init by the "NeedResult" extra, which defaults to false, so the true given
     * here never reaches later code.
     */
    boolean isNeedResult = true;

    /**
     * Start of the range in milliseconds, taken at the start of the chosen day.
     */
    private long startDate;
    /**
     * End of the range, set to the last millisecond of the chosen day so records of that whole day
     * fall inside.
     */
    private long endDate;
    /**
     * Tells the date listener which end to change: true writes startDate and etBillDate, false
     * writes endDate and etDueDate.
     */
    private boolean isBillDate;
    /**
     * Static, so it is shared by all instances; true from onCreate or onResume until onStop.
     */
    static boolean isActivityLive;
    /**
     * Subscription of the running server request, kept so onDestroy can dispose of it.
     */
    private Disposable loadDisposable;
    /**
     * Used for both the new sale screen and the record details screen; their results reach the
     * final else branch of onActivityResult, which reloads.
     */
    public final int REQUEST_SALE = 1;
    public final int REQUEST_CODE_FILTER = 2;
    final int REQUEST_CODE_SELECT_PARTY = 3;
    /**
     * Set true when a record is opened or the filter dialog reports a reset, and false when the
     * filter dialog is opened.
     */
    boolean isNeedToRefresh = false;

    /**
     * Binds views and picks the mode from the intent before init runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchase_book_tab_screen);
        // Util.context is set first, ahead of any Util call in this screen.
        Util.context = getApplicationContext();

        activity = this;
        isActivityLive = true;
        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvBalanceAmount = (TextView) findViewById(R.id.tvTotalBalanceAmount);
        isFromAccountBook = getIntent().getBooleanExtra("isFromAccountBook", false);
        ((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);
        tvSelectedParty.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Account book mode shows the customer selector and balance summary and hides the extra
        // filters; sale book mode does the reverse, and the title follows the mode.
        if (isFromAccountBook) {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.VISIBLE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.VISIBLE);
            findViewById(R.id.llExtraFilters).setVisibility(View.GONE);
            tvTitle.setText(getResources().getString(R.string.customerAcBook));
        } else {
            findViewById(R.id.rlSelectPartySection).setVisibility(View.GONE);
            findViewById(R.id.rlBalanceSummary).setVisibility(View.GONE);
            findViewById(R.id.llExtraFilters).setVisibility(View.VISIBLE);
            tvTitle.setText(getResources().getString(R.string.saleBook));
        }
        spinner = (Spinner) findViewById(R.id.billFilterOption);
        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(this);
        ImageButton imgBtnAdd = (ImageButton) findViewById(R.id.imgBtnAdd);
        imgBtnAdd.setOnClickListener(this);
        // The add button is hidden when the logged-in user lacks "create" permission on invoices.
        if (!Util.hasUserPermission(Util.getLoggedInUser().getInvoice(), "create", false)) {
            imgBtnAdd.setVisibility(View.GONE);
        }
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        // init comes last because it attaches an adapter to spinner and may load at once, which
        // shows or hides tvEmpty.
        init();
    }

    /**
     * Sets the default range from seven days ago to the end of today, wires the buttons, list,
     * search box and spinner, and starts the first load in sale book mode.
     */
    private void init() {
        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -7);
        // The round trip through a date string keeps only the day, so the range starts at the
        // start of the day seven days back, whatever the time now.
        startDate = Util.getDateValue(Util.getDateString(cal.getTime().getTime()));
        // End of today: the day's value plus one day of milliseconds minus one, that is plus
        // 86,399,999.
        endDate = Util.getDateValue(Util.getTodayDateString()) + (TimeUnit.DAYS.toMillis(1) - 1);
        etBillDate.setText(Util.getDateString(startDate));
        etDueDate.setText(Util.getDateString(endDate));
        imgBtnSort = (ImageButton) findViewById(R.id.imgBtnSort);
        imgBtnSort.setOnClickListener(this);
        imgBtnFilter = (ImageButton) findViewById(R.id.imgBtnFilter);
        imgBtnFilter.setOnClickListener(this);
        imgBtnRefresh = (ImageButton) findViewById(R.id.imgBtnRefresh);
        imgBtnRefresh.setOnClickListener(this);
        paymentList = PaymentListForSale.getInstance(activity.getApplicationContext());
        isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
        // list starts empty, so the loop below adds no rows and the screen stays empty until a
        // load finishes.
        list = new ArrayList<>();

        EditText searchBox = (EditText) findViewById(R.id.searchBox);
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);

        //Define custom adapter.
        originalValues = new ArrayList<>();
        int listSize = list.size();
        for (int c = 0; c < listSize; ++c) {
            HashMap<String, Object> hashMapForaRow = new HashMap<>();
            hashMapForaRow.put("PaymentEntity", list.get(c));
            originalValues.add(hashMapForaRow);
        }
        // The adapter is built over this very searchResults object, so clearing it or adding to it
        // in place changes what the adapter holds.
        searchResults = new ArrayList<>(originalValues);
        adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
        lv.setAdapter(adapter);
        // Case-insensitive prefix search on the seller shop name over originalValues, run on each
        // keystroke. For example "ab" keeps "ABC Traders" but not "Cab"; an empty search keeps
        // every row, since an empty prefix equals any name's first zero characters.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchString = searchBox.getText().toString();
                int textLength = searchString.length();
                searchResults.clear();
                for (int i = 0; i < originalValues.size(); i++) {
                    String keywordToSearch = ((PaymentDetailsSale) originalValues.get(i).get("PaymentEntity")).getSellerShopName();
                    // A name shorter than the search text can never match, and this check also
                    // keeps substring inside the name's bounds.
                    if (textLength <= keywordToSearch.length()) {
                        if (searchString.equalsIgnoreCase(keywordToSearch.substring(0, textLength))) {
                            searchResults.add(originalValues.get(i));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // tvEmpty is shown whenever no row is left, so an empty result never shows as a
                // blank list.
                if (searchResults == null || searchResults.size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);

        // The option order in the billFilterOption array must match the positions
        // filterBillByPaymentStatus tests: 1 unpaid, 2 partial, 3 paid, any other all.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
                this, R.array.billFilterOption, android.R.layout.simple_spinner_item);

//        Specify the layout to use when the list of choices appears
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
//        Apply the adapter to the spinner
        spinner.setAdapter(adapter1);
        // Choosing a status rebuilds the rows from list, which also drops any narrowing from the
        // search box.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filterBillByPaymentStatus(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        // Only sale book mode loads at once; account book mode waits for a customer, since filter
        // stops without one.
        if (!isFromAccountBook)
            filter(startDate, endDate, null, null, -1, -1);
    }

    /**
     * Rebuilds originalValues and searchResults from list for one payment state. For example paid
     * 0 and net balance -500 counts as unpaid, paid 200 and net balance -300 as partial, and a net
     * balance of 0 or more, or a fully paid flag, as paid.
     */
    private void filterBillByPaymentStatus(int position) {
        // Both lists are cleared in place, not replaced, so the adapter and CustomAdapter.items
        // keep pointing at the list that gets refilled.
        searchResults.clear();
        originalValues.clear();
        // Unpaid means nothing paid at all, whatever the balance.
        if (position == 1) {//unpaid
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPaidAmount() == 0) {
                    HashMap<String, Object> hashMapForaRow = new HashMap<>();
                    hashMapForaRow.put("PaymentEntity", list.get(i));
                    originalValues.add(hashMapForaRow);
                    searchResults.add(hashMapForaRow);
                }
            }
        } else if (position == 2) {//partial
            for (int i = 0; i < list.size(); i++) {
                PaymentDetailsSale eDetails = list.get(i);
                // Partial needs some payment, a balance still below zero and no fully paid flag,
                // all three.
                if ((eDetails.getPaidAmount() > 0 && eDetails.getNetBalance() < 0 && !eDetails.isFullyPaid())) {
                    HashMap<String, Object> hashMapForaRow = new HashMap<>();
                    hashMapForaRow.put("PaymentEntity", list.get(i));
                    originalValues.add(hashMapForaRow);
                    searchResults.add(hashMapForaRow);
                }
            }
        } else if (position == 3) {//paid
            for (int i = 0; i < list.size(); i++) {
                PaymentDetailsSale eDetails = list.get(i);
                // Paid takes either test, so a fully paid record counts here even if its net
                // balance is below zero.
                if (eDetails.isFullyPaid() || eDetails.getNetBalance() >= 0) {
                    HashMap<String, Object> hashMapForaRow = new HashMap<>();
                    hashMapForaRow.put("PaymentEntity", list.get(i));
                    originalValues.add(hashMapForaRow);
                    searchResults.add(hashMapForaRow);
                }
            }
        } else {
            // Any other position, including 0, keeps every record in list order.
            for (int i = 0; i < list.size(); i++) {
                PaymentDetailsSale eDetails = list.get(i);
                HashMap<String, Object> hashMapForaRow = new HashMap<>();
                hashMapForaRow.put("PaymentEntity", list.get(i));
                originalValues.add(hashMapForaRow);
                searchResults.add(hashMapForaRow);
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
    protected void onStop() {
        super.onStop();
        // The flag only tracks visibility; it is read outside this class if anywhere.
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
        switch (view.getId()) {
            case R.id.rlSelectParty:
            case R.id.tvSelectedParty:
                // The keyboard is hidden before the customer list opens; its result returns under
                // REQUEST_CODE_SELECT_PARTY.
                Util.hideSoftKeyboard(SaleBookTabActivity.this);
                Intent intent = new Intent(getApplicationContext(), CustomerListActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_PARTY);
                break;
            case R.id.etBillDate:
            case R.id.imgBtnBillDate:
            case R.id.tvBillDate:
                Util.hideSoftKeyboard(SaleBookTabActivity.this);
                // isBillDate has to be set before the picker opens, because the listener reads it
                // only when a date is set.
                isBillDate = true;
                showDatePickerDialog(view);
                break;
            case R.id.etDueDate:
            case R.id.imgBtnDueDate:
            case R.id.tvDueDate:
                Util.hideSoftKeyboard(SaleBookTabActivity.this);
                isBillDate = false;
                showDatePickerDialog(view);
                break;

            case R.id.imgBtnRefresh:
            case R.id.btnSearch:
                // Refresh reloads the current range with no name, mobile or amount criteria, so
                // criteria from the filter dialog are dropped.
                filter(startDate, endDate, null, null, -1, -1);
                break;

            case R.id.imgBtnBack:
                finish();
                break;

            case R.id.tvFilter:
            case R.id.imgBtnFilter:
            case R.id.llFilter:
                openFilterDialog();
                break;

            case R.id.imgBtnSort:
            case R.id.tvSort:
            case R.id.llSort:
                openSortDialog();
                break;

            case R.id.imgBtnAdd:
                // A new sale returns under REQUEST_SALE, and onActivityResult then reloads the
                // range.
                startActivityForResult(new Intent(getApplicationContext(), NewSaleActivity.class), REQUEST_SALE);
                break;

            default:
                break;
        }
    }

    /**
     * Opens a date picker set to today in the default time zone, not to the date already in the
     * field; back key and outside touch do not close it. Any exception is only printed.
     */
    public void showDatePickerDialog(View view) {
        try {
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            final int cYear = c.get(Calendar.YEAR);
            final int cMonth = c.get(Calendar.MONTH);
            final int cDay = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, cYear, cMonth, cDay);
            dialog.setCancelable(false);
            // The title names the end being picked, as isBillDate says.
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
     * Builds a zero-padded day/month/year string from the picked date, shows it and moves one end
     * of the range; nothing reloads until refresh or a result triggers filter.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener =
            new DatePickerDialog.OnDateSetListener() {

                // when dialog box is closed, below method will be called.
                public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                    // The picker's month is zero-based, so 1 is added; picking day 5 of month
                    // index 0 gives "05/01/" followed by the year.
                    selectedMonth = selectedMonth + 1;
                    String day;
                    String month = "";
                    if (selectedDay < 10) {
                        day = "0" + selectedDay;
                    } else {
                        day = selectedDay + "";
                    }
                    if (selectedMonth < 10) {
                        month = "0" + selectedMonth;
                    } else
                        month = selectedMonth + "";
                    String date = day + "/" + month + "/" + selectedYear;

                    if (isBillDate) {
                        etBillDate.setText(date);
                        // The start value is taken as the start of the picked day.
                        startDate = Util.getDateValue(date);
                    } else {
                        etDueDate.setText(date);
                        // The end is moved to the day's last millisecond, as in init, so the
                        // picked day is included.
                        endDate = Util.getDateValue(date) + (TimeUnit.DAYS.toMillis(1) - 1);
                    }
                }
            };

    /**
     * Three update flags with public accessors; onActivityResult sets all three to true together
     * when a sale or details screen returns.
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


    @Override
    public void onItemClick(AdapterView<?> arg0, View v, final int position, long arg3) {
        // Marks that the list may change while the details screen is open.
        isNeedToRefresh = true;
        currentPaymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
        // In online mode the record is first stored locally, so the details screen can read it
        // from local storage.
        if (Util.isAppTypeOnline()) {
            saveSelectedRecord();
        }
        // The record goes to the details screen through its static field, so this assignment must
        // happen before the start call.
        SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
        startActivityForResult(new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class), REQUEST_SALE);
    }

    /**
     * Writes the chosen record into local storage as an upsert: the sale, its payment details and
     * each item are looked up by id, updated if found and created if not. The data source is
     * closed at the end.
     */
    private void saveSelectedRecord() {
        MyDataSource ds = new MyDataSource(getApplicationContext());

        if (ds.getNewSaleByID(currentPaymentDetails.getSale().getId()) != null) {

            ds.updateNewSale(currentPaymentDetails.getSale());
        } else {
            ds.createNewSale(currentPaymentDetails.getSale());
        }

        // The payment details are looked up by the record's getPurchaseID value; any match, even
        // more than one, means update.
        List<PaymentDetailsSale> entityPayments = ds.getPaymentDetailsSaleByNewSaleID(currentPaymentDetails.getPurchaseID());
        if (entityPayments != null && entityPayments.size() > 0) {
            ds.updatePaymentDetailsSale(currentPaymentDetails);
        } else {
            ds.createPaymentDetailsSale(currentPaymentDetails);
        }

        // Items come from getSale().getItemSales(), which the online load fills from the mapped
        // server items.
        for (ItemSale item : currentPaymentDetails.getSale().getItemSales()) {
            if (ds.getItemSaleByID(item.getId()) != null) {
                ds.updateItemSale(item);
            } else {
                ds.createItemSale(item);
            }
        }
        ds.close();
    }

    /**
     * Shows six sort buttons, ascending and descending for invoice number, date and customer name,
     * with the last chosen one highlighted. Picking one sorts, resets the status spinner and
     * closes the dialog.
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
        TextView textViewClose = (TextView) dialog.findViewById(R.id.textViewClose);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llSortClose);

        //to change the icon color if a sort option is already selected.
        if (selectedSortBtn != null) {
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
        }

        View.OnClickListener imgBtnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stored before sorting so the next dialog highlights this button.
                selectedSortBtn = (ImageButton) view;
                // The sort rebuilds rows from the whole of list, so the spinner goes back to
                // position 0, the all option, to match.
                spinner.setSelection(0);
                switch (view.getId()) {
                    case R.id.imgBtnInvLeft1:
                        // Left-hand buttons pass false for ascending order, right-hand ones pass
                        // true for the reversed order.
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
                dialog.dismiss();
            }
        };

        imgBtnInvLeft.setOnClickListener(imgBtnClickListener);
        imgBtnDateLeft.setOnClickListener(imgBtnClickListener);
        imgBtnCustLeft.setOnClickListener(imgBtnClickListener);

        imgBtnDateRight.setOnClickListener(imgBtnClickListener);
        imgBtnInvRight.setOnClickListener(imgBtnClickListener);
        imgBtnCustRight.setOnClickListener(imgBtnClickListener);

        textViewClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sorts list in place by customer name, reversed through Collections.reverseOrder when asked,
     * then rebuilds every row from it; any status filter or search narrowing is dropped.
     */
    private void sortByCustomerName(boolean reverse) {
        if (reverse) {
            Comparator<PaymentDetailsSale> comparator = Collections.reverseOrder(new PaymentDetailsSale.SortByCustomerName());
            Collections.sort(list, comparator);
        } else
            Collections.sort(list, new PaymentDetailsSale.SortByCustomerName());

        originalValues.clear();
        originalValues = new ArrayList<>();
        int listSize = list.size();
        for (int c = 0; c < listSize; ++c) {
            HashMap<String, Object> hashMapForaRow = new HashMap<>();
            hashMapForaRow.put("PaymentEntity", list.get(c));
            originalValues.add(hashMapForaRow);
        }
        // searchResults is replaced by a new list, so the adapter's contents are refilled and
        // resetItems points CustomAdapter.items at the new list, keeping getCount and getView on
        // the same rows.
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Same as the customer sort, ordering by invoice number with
     * PaymentDetailsSale.SortByInvoiceNum.
     */
    private void sortByInvoiceNum(boolean reverse) {
        if (reverse) {
            Comparator<PaymentDetailsSale> comparator = Collections.reverseOrder(new PaymentDetailsSale.SortByInvoiceNum());
            Collections.sort(list, comparator);
        } else
            Collections.sort(list, new PaymentDetailsSale.SortByInvoiceNum());

        originalValues.clear();
        originalValues = new ArrayList<>();
        int listSize = list.size();
        for (int c = 0; c < listSize; ++c) {
            HashMap<String, Object> hashMapForaRow = new HashMap<>();
            hashMapForaRow.put("PaymentEntity", list.get(c));
            originalValues.add(hashMapForaRow);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Same as the customer sort, ordering by date with PaymentDetailsSale.SortByDate.
     */
    private void sortByDate(boolean reverse) {
        if (reverse) {
            Comparator<PaymentDetailsSale> comparator = Collections.reverseOrder(new PaymentDetailsSale.SortByDate());
            Collections.sort(list, comparator);
        } else
            Collections.sort(list, new PaymentDetailsSale.SortByDate());

        originalValues.clear();
        originalValues = new ArrayList<>();
        int listSize = list.size();
        for (int c = 0; c < listSize; ++c) {
            HashMap<String, Object> hashMapForaRow = new HashMap<>();
            hashMapForaRow.put("PaymentEntity", list.get(c));
            originalValues.add(hashMapForaRow);
        }
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Opens the filter screen with the "CustomerAct" extra set; its outcome returns under
     * REQUEST_CODE_FILTER.
     */
    private void openFilterDialog() {
        isNeedToRefresh = false;
        Intent intent = new Intent(activity, FilterDialogActivity.class);
        intent.putExtra("CustomerAct", true);
        startActivityForResult(intent, REQUEST_CODE_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Filter result code 1 runs a filtered search using the dialog's extras, with -1 as the
        // default for anything missing. Code 4 sets isNeedToRefresh and reloads the current range.
        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == 1) {//search filter action
                filter(data.getLongExtra("startDate", -1),
                        data.getLongExtra("endDate", -1),
                        data.getStringExtra("name"),
                        data.getStringExtra("mobileNum"),
                        data.getDoubleExtra("amountMin", -1),
                        data.getDoubleExtra("amountMax", -1));
            } else if (resultCode == 4) {//screen reset action
                isNeedToRefresh = true;
                filter(startDate, endDate, null, null, -1, -1);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_PARTY) {
            if (resultCode == 1) {
                party = CustomerListActivity.currentCustomer;
                Log.d(TAG, "++++selected party=" + party);
                tvSelectedParty.setText(party.getCustomerName() + " [" + party.getId() + "]");
                filter(startDate, endDate, null, null, -1, -1);
            } else {
                if (party == null)
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsgSelect) + " "
                            + getResources().getString(R.string.customer), Toast.LENGTH_LONG).show();
            }
        } else {
            // Every other request code, such as a new sale or a details screen returning, marks
            // all three update flags and reloads the current range.
            setNeedToUpdateDataUnpaid(true);
            setNeedToUpdateDataPaid(true);
            setNeedToUpdateDataPartial(true);
            filter(startDate, endDate, null, null, -1, -1);
        }
    }

    /**
     * Single entry point for every load. In account book mode it stops with a message until a
     * customer is chosen, and then uses the customer's id as name, replacing any name from the
     * filter dialog; the load then runs online or offline as Util.isAppTypeOnline says.
     */
    private void filter(final Long startDate, final Long endDate, String name, String mobileNum, double amountMin, double amountMax) {
        if (isFromAccountBook) {
            if (party == null) {
                Toast.makeText(getApplicationContext(), "Please select customer.", Toast.LENGTH_SHORT).show();
                return;
            }
            name = party.getId();
        }

        if (Util.isAppTypeOnline()) {
            filterOnline(startDate, endDate, name, mobileNum, amountMin, amountMax);
        } else {
            filterOffline(startDate, endDate, name, mobileNum, amountMin, amountMax);
        }
    }

    /**
     * Shows a progress dialog, runs the local query on a background thread through
     * AsyncTask.execute, builds the rows there, and swaps them into the screen on the UI thread.
     */
    private void filterOffline(final Long startDate, final Long endDate, final String name, final String mobileNum, final double amountMin, final double amountMax) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.show();
        // The new rows are unfiltered, so the spinner goes back to the all option.
        spinner.setSelection(0);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // resetAllLists reruns the local query with the given criteria before
                // allPaymentList is read.
                paymentList.resetAllLists(startDate, endDate, name, mobileNum, amountMin, amountMax);
                // list then refers to this same ArrayList object, not a copy, so later in-place
                // sorts reorder it as well.
                final ArrayList<PaymentDetailsSale> loaded = activity.paymentList.allPaymentList;

                final ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
                for (int i = 0; i < loaded.size(); i++) {
                    HashMap<String, Object> hashMapForaRow = new HashMap<>();
                    hashMapForaRow.put("PaymentEntity", loaded.get(i));
                    rows.add(hashMapForaRow);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All shared fields are changed here on the UI thread, so the adapter
                        // never meets a half-built row list.
                        activity.list = loaded;
                        originalValues = rows;
                        searchResults.clear();
                        searchResults = new ArrayList<>(originalValues);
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
                            // In account book mode the balance comes from the static
                            // PaymentListForSale.balanceAmount, set by the query just run.
                            tvBalanceAmount.setText("" + Util.getRsString(PaymentListForSale.balanceAmount));
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests sales with payments for the range and customer, maps each returned record on a
     * background thread into list while summing the net balance, then refreshes the rows on the UI
     * thread. A non-success status or an error shows a popup, with an IOException reported as an
     * internet error.
     */
    private void filterOnline(final Long startDate, final Long endDate, final String name, String mobileNum, double amountMin, double amountMax) {
        final SaleBookTabActivity activity = this;
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Getting sales...");
        dialog.setCancelable(false);
        dialog.show();

        GeneralRequest request = new GeneralRequest();
        // Every request carries the registration id from Util.
        request.setRegId(Util.getRegId());
        // A filter without dates (-1, -1) sends none, so every date is read, as offline.
        if (startDate > 0 || endDate > 0) {
            request.setFromDate(Util.getDateWithTimeFormatForServer(startDate));
            request.setToDate(Util.getDateWithTimeFormatForServer(endDate));
        }
        // name is the customer id the filter found (the chosen customer's in account book mode).
        request.setOldCustomerId(name);
        // In account book mode both the chosen customer's old id and new id are sent, whatever
        // name held.
        if (isFromAccountBook) {
            request.setOldCustomerId(party.getId());
            request.setCustomerId(party.getNewId());
        }

        APIInterface apiService =
                APIClient.getInstance().create(APIInterface.class);

        // The call runs on an io thread and its callbacks on the main thread, so onNext and
        // onError can touch the dialog and show popups.
        apiService.getNewSaleWithPayment(request).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<SaleResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can drop a request still running.
                loadDisposable = d;
            }

            @Override
            public void onNext(final SaleResponse saleResponse) {
                Log.d(TAG, "onNext status:" + saleResponse.getStatus() + " message:" + saleResponse.getMsg());
                // The status is compared with STATUS_SUCCESS ignoring case.
                if (saleResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                    dialog.setMessage("Loading sale data...");
                    // Mapping may take long, so it runs off the main thread; the progress dialog
                    // stays up with a new message until the UI step.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            // The total is reset before summing, so each load starts from zero.
                            totalBalanceAmount = 0;
                            for (SaleResponse.SaleRecord record : saleResponse.getList()) {
                                NewSale newSale = SaleMapping.getNewSaleFromEntity(record.getSale());
                                PaymentDetailsSale paySale = PaymentMapping.getPaymentSaleFromEntity(record.getPayment());
                                ArrayList<ItemSale> items = (ArrayList<ItemSale>) SaleMapping.getItemModalsFromEntities(record.getSale().getItems());
                                // When the sale carries no list of item ids, one is built from the
                                // mapped items; an item whose id is null or the text "null" first
                                // takes its new id as text, so an item with new id 42 gets id
                                // "42".
                                if (newSale.getListItems() == null || newSale.getListItems().size() == 0) {
                                    if (newSale.getListItems() == null)
                                        newSale.setListItems(new ArrayList<String>());
                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i).getId() == null || items.get(i).getId().equalsIgnoreCase("null"))
                                            items.get(i).setId(String.valueOf(items.get(i).getNewId()));
                                        newSale.getListItems().add(items.get(i).getId());
                                    }
                                }

                                newSale.setItemSales(items);
                                // A record without a payment, or outside the filter's amount range
                                // (set when either end is above 0, as offline), is left out of both
                                // the list and the total balance.
                                if (paySale != null && (amountMin <= 0 && amountMax <= 0
                                        || newSale.getTotalAmount() >= amountMin && newSale.getTotalAmount() <= amountMax)) {
                                    // Example of the amount test: with min 100 and max 500 a total
                                    // of 300 is kept and 600 dropped, while min and max both -1
                                    // keep every record with a payment.
                                    paySale.setSale(newSale);
                                    // The customer name becomes the seller shop name, so the
                                    // search box and the row title both work on the customer.
                                    paySale.setSellerShopName(newSale.getCustomerName());
                                    // Net balances add up as they stand, so a record with net
                                    // balance -300 lowers the total by 300.
                                    totalBalanceAmount = totalBalanceAmount + paySale.getNetBalance();
                                    list.add(paySale);
                                }
                            }

                            SaleBookTabActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // Rows are rebuilt only after the worker finished filling
                                    // list, since this runs from the worker's last step.
                                    refreshListOnline();
                                    if (isFromAccountBook)
                                        tvBalanceAmount.setText("" + Util.getRsString(totalBalanceAmount));
                                }
                            });
                        }
                    });
                } else {
                    // The server answered but not with success, so nothing in list is changed.
                    dialog.dismiss();
                    Util.displayPopup(activity, getString(R.string.error_title), "Not able to get sale data. Please try again.");
                }
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                // An IOException gets the internet error message; any other error gets the general
                // message.
                if (e instanceof IOException) {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                } else
                    Util.displayPopup(activity, getString(R.string.error_title), "Not able to get sale data. Please try again.");

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Rebuilds every row from list and repoints the adapter at a new searchResults, then shows or
     * hides tvEmpty.
     */
    private void refreshListOnline() {
        Log.d(TAG, "list::" + list);
        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> hashMapForaRow = new HashMap<>();
            hashMapForaRow.put("PaymentEntity", list.get(i));
            originalValues.add(hashMapForaRow);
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

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Draws the rows: getCount reads items while getView reads the activity's searchResults, so
     * the two must refer to the same list; each path that replaces searchResults calls resetItems
     * afterwards.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {
        ArrayList<HashMap<String, Object>> items;
        /**
         * One holder field for the whole adapter, set again in each getView call from the row's
         * tag before use.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> objects) {
            super(context, resource, objects);
            this.items = objects;
        }

        // points the adapter at the current searchResults list
        public void resetItems() {
            this.items = searchResults;
            notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Reuses a row view when one is passed, keeping its text views in a ViewHolder stored as
         * the tag. The badge reads Paid when the record is fully paid or its net balance is zero
         * or more, Partial when something is paid, and Unpaid otherwise; for example net balance
         * -300 with 200 paid shows Partial.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.payment_list_row, null);
                viewHolder = new ViewHolder();
                viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopNameRow);
                viewHolder.tvInvoiceNum = (TextView) convertView.findViewById(R.id.tvInvoiceNumberRow);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDateRow);
                viewHolder.tvListType = (TextView) convertView.findViewById(R.id.tvListTypeRow);
                viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmountRow);

                // The text views are made non-focusable so that a tap on the row reaches the
                // list's item click.
                viewHolder.tvShopName.setFocusable(false);
                viewHolder.tvInvoiceNum.setFocusable(false);
                viewHolder.tvDate.setFocusable(false);
                viewHolder.tvListType.setFocusable(false);
                viewHolder.tvAmount.setFocusable(false);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The record is taken from searchResults at this position, not from the ArrayAdapter's
            // own contents.
            PaymentDetailsSale detailsSale = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
            viewHolder.tvShopName.setText(detailsSale.getSellerShopName());
            // With a sale id the line shows the bill date, the bill number label and the id;
            // without one, only the bill date.
            if (detailsSale.getSale().getId() != null) {
                viewHolder.tvInvoiceNum.setText(Util.getDateString(detailsSale.getSale().getBillDate())
                        + " " + getResources().getString(R.string.billBumber) + " " + detailsSale.getSale().getId());
            } else {
                viewHolder.tvInvoiceNum.setText(Util.getDateString(detailsSale.getSale().getBillDate()));
            }
            viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":" + Util.getDateString(detailsSale.getSale().getDueDate()));
            if (detailsSale.isFullyPaid() || detailsSale.getNetBalance() >= 0) {
                viewHolder.tvListType.setText("   " + "Paid" + "   ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.fullyPaid));
            } else if (detailsSale.getPaidAmount() > 0) {
                viewHolder.tvListType.setText(" " + "Partial" + " ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.partiallyPaid));
            } else {
                viewHolder.tvListType.setText(" " + "Unpaid" + " ");
                viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.unPaid));
            }
            // The amount shown is the net balance with the currency symbol, not the sale total.
            viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " " + Util.getRsString(detailsSale.getNetBalance()));

            return convertView;
        }

        /**
         * Holds the five text views of one row so they are looked up only when the row view is
         * first inflated.
         */
        private class ViewHolder {
            TextView tvShopName;
            TextView tvInvoiceNum;
            TextView tvDate;
            TextView tvListType;
            TextView tvAmount;
        }
    }


    /**
     * Adapter over three fixed rows, "Edit & View", "Delete" and "Cancel"; getItem and getItemId
     * both return the position, and getView inflates a new row view on every call instead of
     * reusing one.
     */
    public class CustomDialogAdapter extends BaseAdapter {
        String[] rowTitles;

        {
            // The titles are set in an instance initializer, so every new adapter gets the same
            // three rows in this order.
            rowTitles = new String[]{"Edit & View", "Delete", "Cancel"};
        }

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
            convertView = View.inflate(activity, R.layout.custom_dialog_row, null);
            TextView tvRowTitle = (TextView) convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvRowTitle.setText(rowTitles[position]);
            tvRowTitle.setFocusable(false);
            return convertView;
        }
    }
}
