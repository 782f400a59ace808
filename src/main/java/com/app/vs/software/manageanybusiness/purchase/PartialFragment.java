/*
 * Shows the partially paid purchase payments held by the shared PaymentListForPurchase instance,
 * and lets the user narrow the list by a shop-name prefix, re-sort it and run a filter screen.
 * Each PaymentDetails is wrapped in a one-key map under "PaymentEntity". mOriginalValues holds
 * every wrapped row, and searchResults holds the rows now shown, which CustomAdapter reads.
 * Sorting, filtering and refreshing all rebuild both lists from list and end with
 * adapter.resetItems(), so the adapter follows the new searchResults. Tapping a row hands the
 * chosen payment to PurchaseRecordDetailsTabActivity through static fields and starts it for a
 * result. Returning from that screen, or clearing the filter, reloads the list on a background
 * task.
 */
package com.app.vs.software.manageanybusiness.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForPurchase;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * One instance acts as the listener for row clicks, long presses and the sort and filter controls.
 */
public class PartialFragment extends ListFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        View.OnClickListener {

    private static final String TAG = "PartialFragment";
    /**
     * Payment chosen by the last row tap. It is static, so it outlives this instance, and it is
     * copied into PurchaseRecordDetailsTabActivity's own static field before that screen starts.
     */
    public static PaymentDetails currentPaymentDetails;
    Activity activity;
    /**
     * Shared instance obtained in onCreateView. Its partialPaymentList is the data source, and its
     * resetAllLists overloads reload that list in refreshList and filter.
     */
    PaymentListForPurchase paymentList;
    /**
     * Rows now shown. The text watcher rebuilds this list in place, while sorting, filtering and
     * refreshing replace it with a new list, after which the adapter must be pointed at it again.
     */
    private ArrayList<HashMap<String, Object>> searchResults;
    /**
     * Read from the host activity's "NeedResult" intent extra, which defaults to false;
     * onItemClick opens the details screen only when this is true.
     */
    boolean isNeedResult = false;
    private ArrayList<Integer> listDataIndex;

    // ////////////////////////FILTER///////////////////////////////////
    public final int REQUEST_CODE_FILTER = 2;
    boolean isNeedToRefresh = true;

    // ////////////////////////SORT///////////////////////////////////
    LinearLayout llSort, llFilter;
    TextView tvSort, tvFilter;
    /**
     * selectedSortBtn keeps the last button tapped in a sort dialog; later only its id is read, to
     * highlight the matching button when the next dialog opens.
     */
    ImageButton selectedSortBtn, imgBtnSort, imgBtnFilter;
    /**
     * Every wrapped row of list, in list order. The prefix search filters from this list and not
     * from searchResults, so deleting typed characters brings rows back.
     */
    private ArrayList<HashMap<String, Object>> mOriginalValues; // Original Values
    /**
     * Refers to the same object as paymentList.partialPaymentList and is not a copy, so the
     * in-place sorts below also reorder the shared instance's list.
     */
    ArrayList<PaymentDetails> list;
    CustomAdapter adapter;


    /**
     * Inflates the layout, wires the sort and filter controls, wraps list into mOriginalValues and
     * shows a copy of it. This method only reads partialPaymentList and does not reload it, so the
     * screen starts with whatever that list holds at this moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.payment_list_fragment, container,
                false);

        activity = getActivity();
        imgBtnSort = (ImageButton) view.findViewById(R.id.imgBtnSort);
        imgBtnSort.setOnClickListener(this);
        tvSort = (TextView) view.findViewById(R.id.tvSort);
        tvSort.setOnClickListener(this);
        imgBtnFilter = (ImageButton) view.findViewById(R.id.imgBtnFilter);
        imgBtnFilter.setOnClickListener(this);
        tvFilter = (TextView) view.findViewById(R.id.tvFilter);
        tvFilter.setOnClickListener(this);
        llSort = (LinearLayout) view.findViewById(R.id.llSort);
        llFilter = (LinearLayout) view.findViewById(R.id.llFilter);
        llSort.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        paymentList = PaymentListForPurchase.getInstance(activity.getApplicationContext());
        isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);
        MyDataSource m = new MyDataSource(activity);
        m.open();
        // Takes the shared list by reference rather than copying it.
        list=paymentList.partialPaymentList;
        m.close();
        final EditText searchBox = (EditText) view.findViewById(R.id.searchBox);


        final ListView listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Each payment goes into a map with the single key "PaymentEntity"; every reader below
        // casts that key's value back to PaymentDetails.
        mOriginalValues = new ArrayList<HashMap<String, Object>>();
        int count=list.size();
        for(int i=0;i<count;i++){
            HashMap<String, Object> temp = new HashMap<String, Object>();
            temp.put("PaymentEntity", list.get(i));
            mOriginalValues.add(temp);
        }


        // A separate list, so clearing it during a search leaves mOriginalValues intact; the maps
        // themselves are shared between both lists.
        searchResults = new ArrayList<HashMap<String, Object>>(
                mOriginalValues);

        // At first items and searchResults are the same list; getCount reads the first and getView
        // reads the second.
        adapter = new CustomAdapter(activity, R.layout.payment_list_row,
                searchResults);
        listView.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher() {

            // Rebuilds searchResults on each keystroke with a case-insensitive prefix match on the
            // seller shop name. Example: typing "ra" keeps "Ravi Traders", because substring(0, 2)
            // is "Ra", but drops a shop named "R", whose name is shorter than the typed text.
            // getSellerShopName must not return null.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String searchBoxValue = searchBox.getText().toString();
                int searchBoxValueLength = searchBoxValue.length();

                // Cleared in place rather than replaced, so the adapter, whose items field refers
                // to this same list, sees the new contents after notifyDataSetChanged.
                searchResults.clear();

                // Keep entries whose shop name starts with the typed text
                for (int i = 0; i < mOriginalValues.size(); i++) {
                    HashMap<String, Object> temp = mOriginalValues
                            .get(i);
                    PaymentDetails paymentDetails = (PaymentDetails) temp.get("PaymentEntity");

                    String fullName = paymentDetails.getSellerShopName();
                    // The length check comes first so substring is never asked for more characters
                    // than the name has.
                    if (searchBoxValueLength <= fullName.length()
                            && searchBoxValue.equalsIgnoreCase(fullName.substring(0,
                            searchBoxValueLength))) {
                        searchResults.add(mOriginalValues.get(i));
                        Log.d(TAG, "++++" + paymentDetails.getSellerShopName());
                    }
                }
                // Redraws from the updated searchResults; because the adapter's items is the same
                // list, the row count matches.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // position indexes searchResults, the rows currently shown after searching, not the full
        // set.
        currentPaymentDetails = (PaymentDetails) searchResults.get(position).get(
                "PaymentEntity");
        // The details screen reads the payment from its own static field, so that field must be
        // set before startActivityForResult.
        PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
        // Returning from the details screen (request code 1) reloads the list in
        // onActivityResult.
        startActivityForResult(new Intent(activity.getApplicationContext(),
                PurchaseRecordDetailsTabActivity.class),
                1);
    }

    /**
     * A second click path, set directly on the ListView. It does nothing unless the host activity
     * passed NeedResult=true; in that case it also marks isNeedToRefresh and then opens the
     * details screen the same way onListItemClick does.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        if (isNeedResult) {

            isNeedToRefresh = true;
            currentPaymentDetails = (PaymentDetails) searchResults.get(position).get(
                    "PaymentEntity");
            PurchaseRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
            startActivityForResult(new Intent(activity.getApplicationContext(),
                    PurchaseRecordDetailsTabActivity.class),
                    1);
        }

    }

    /**
     * Supplies the three fixed rows of a dialog list from rowTitles. getItem and getItemId both
     * return the position itself, so a tapped position maps to a title by index.
     */
    public class CustomDialogAdapter extends BaseAdapter {

        String[] rowTitles = {"Edit & View", "Delete", "Cancel"};

        public CustomDialogAdapter() {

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

        /**
         * Inflates a new row on every call without reusing convertView. The title is made
         * non-focusable so taps go to the list row rather than the text view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = View.inflate(activity, R.layout.custom_dialog_row, null);
            TextView tv = (TextView) rowView
                    .findViewById(R.id.tvSaveCustomDialogRowTitle);
            tv.setText(rowTitles[position]);
            tv.setFocusable(false);
            return rowView;
        }

    }

    /**
     * Returns false, so long presses are reported as not handled and no long-press action is taken
     * here.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        return false;
    }

    /**
     * Binds rows for the visible list. The count comes from items and the row data from
     * searchResults, so both must refer to the same list or positions can run past the shown rows.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {

        /**
         * The list whose size getCount reports; it is set in the constructor and again by
         * resetItems.
         */
        ArrayList<HashMap<String, Object>> items;
        ViewHolder viewholder;


        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<HashMap<String, Object>> items) {
            super(context, textViewResourceId, items);

            this.items = items;

        }

        /**
         * getCount() reads items, but getView() reads searchResults. After searchResults is
         * replaced by a new list, this must run so that both point at the same list.
         */
        public void resetItems() {
            this.items = searchResults;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Reuses convertView when one is given. On first inflation the looked-up text views are
         * stored in a holder set as the view's tag, and later calls read the holder back instead
         * of calling findViewById again. viewholder is one adapter field overwritten on each call,
         * so it holds a valid value only within a single call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.payment_list_row, null);

                viewholder = new ViewHolder();
                viewholder.tvShopName = (TextView) convertView.findViewById(R.id.tvShopNameRow);
                viewholder.tvInvoiceNum = (TextView) convertView.findViewById(R.id.tvInvoiceNumberRow);
                viewholder.tvDate = (TextView) convertView.findViewById(R.id.tvDateRow);
                viewholder.tvListType = (TextView) convertView.findViewById(R.id.tvListTypeRow);
                viewholder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmountRow);


                // Non-focusable text views leave row taps to the ListView's item click handling.
                viewholder.tvShopName.setFocusable(false);
                viewholder.tvInvoiceNum.setFocusable(false);
                viewholder.tvDate.setFocusable(false);
                viewholder.tvListType.setFocusable(false);
                viewholder.tvAmount.setFocusable(false);


                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            // position indexes searchResults, which holds the searched and sorted rows.
            PaymentDetails paymentDetails = (PaymentDetails) searchResults.get(position).get("PaymentEntity");

            viewholder.tvShopName.setText(paymentDetails.getSellerShopName());

            // With a bill number, the line reads as the bill date, the localized bill-number label
            // and the number; without one, it shows only the bill date.
            if (paymentDetails.getPurchase().getBillNumber() != null) {
                viewholder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getPurchase().getBillDate()) +" "+getResources().getString(R.string.billBumber)+" "+ paymentDetails.getPurchase().getBillNumber());
            } else {
                viewholder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getPurchase().getBillDate()));
            }
            viewholder.tvDate.setText(getResources().getString(R.string.dueDate)+":"+Util.getDateString(paymentDetails.getPurchase().getDueDate()));

            // Every row is labeled "Partially" in the partially-paid color, since this screen
            // lists only partialPaymentList.
            viewholder.tvListType.setText("Partially");
            viewholder.tvListType.setBackgroundColor(getResources().getColor(R.color.partiallyPaid));

            // purchaseAs sets the unit of the net balance: "Rate Based", in any case, shows it as
            // money after the currency symbol, and any other value shows it as a weight prefixed
            // "Wt". purchaseAs must not be null.
            if (paymentDetails.getPurchaseAs().equalsIgnoreCase("Rate Based")) {
                viewholder.tvAmount.setText(getResources().getString(R.string.rsSymbol)+" " +Util.getRsString(paymentDetails.getNetBalance()));
            } else {
                viewholder.tvAmount.setText("Wt "+Util.getWeightString(paymentDetails.getNetBalance()));
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tvShopName;
            TextView tvInvoiceNum;
            TextView tvDate;
            TextView tvListType;
            TextView tvAmount;
        }
    }

    /**
     * Dispatches on view id: the text, icon and surrounding layout of the sort control all open
     * the sort dialog, and the same three views of the filter control open the filter screen.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Opens the new-purchase screen with plain startActivity, so no onActivityResult call
            // comes back here for it.
            case R.id.imgBtnAdd:
                this.isNeedToRefresh = true;
                startActivity(new Intent(activity, NewPurchaseActivity.class));
                break;

            case R.id.tvSort:
            case R.id.imgBtnSort:
            case R.id.llSort:
                openSortDialog();
                break;

            case R.id.tvFilter:
            case R.id.imgBtnFilter:
            case R.id.llFilter:
                openFilterDialog();
                break;

        }

    }

    /**
     * Builds a new sort dialog each time. Six buttons give ascending (Left) and descending (Right)
     * order for invoice number, date and customer name; tapping one sorts the list, records the
     * choice and closes the dialog.
     */
    private void openSortDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.sort_custom_dialog);
        dialog.setTitle("Sort");

        final ImageButton imgBtnInvLeft = (ImageButton) dialog.findViewById(R.id.imgBtnInvLeft1), imgBtnInvRight = (ImageButton) dialog.findViewById(R.id.imgBtnInvRight1), imgBtnDateLeft = (ImageButton) dialog.findViewById(R.id.imgBtnDateLeft1), imgBtnDateRight = (ImageButton) dialog.findViewById(R.id.imgBtnDateRight1), imgBtnCustLeft = (ImageButton) dialog.findViewById(R.id.imgBtnCustLeft1), imgBtnCustRight = (ImageButton) dialog.findViewById(R.id.imgBtnCustRight1);
        TextView tvClose = (TextView) dialog.findViewById(R.id.textViewClose);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llSortClose);
        // selectedSortBtn is a view from an earlier, dismissed dialog, but its id matches a button
        // in this new dialog, so that button gets the colored arrow icon to show the current
        // order. Before the first sort, no button is highlighted.
        if (selectedSortBtn != null) {
            switch (selectedSortBtn.getId()) {

                case R.id.imgBtnInvLeft1: /* Invoice num small to big*/
                    imgBtnInvLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnInvRight1: /* Invoice num big to small*/
                    imgBtnInvRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnDateLeft1: /* Date small to big*/
                    imgBtnDateLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnDateRight1: /* Date big to small*/
                    imgBtnDateRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
                case R.id.imgBtnCustLeft1: /* Customer Name */
                    imgBtnCustLeft.setImageDrawable(getResources().getDrawable(R.drawable.ascending_sorting_color));
                    break;
                case R.id.imgBtnCustRight1: /* Customer Name */
                    imgBtnCustRight.setImageDrawable(getResources().getDrawable(R.drawable.descending_sorting_color));
                    break;
            }
        }
        View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Stored before sorting so the next dialog can highlight this choice.
                selectedSortBtn = (ImageButton) v;

                switch (v.getId()) {

                    case R.id.imgBtnInvLeft1: /* Invoice num small to big*/
                        sortByInvoiceNum(false);
                        break;
                    case R.id.imgBtnInvRight1: /* Invoice num big to small*/
                        sortByInvoiceNum(true);
                        break;
                    case R.id.imgBtnDateLeft1: /* Date small to big*/
                        sortByDate(false);
                        break;
                    case R.id.imgBtnDateRight1: /* Date big to small*/
                        sortByDate(true);
                        break;
                    case R.id.imgBtnCustLeft1: /* Customer Name */
                        sortByCustomerName(false);
                        break;
                    case R.id.imgBtnCustRight1: /* Customer Name */
                        sortByCustomerName(true);
                        break;
                }
                // The dialog closes after any of the six buttons, once the list has been
                // re-sorted.
                dialog.dismiss();

            }
        };
        imgBtnInvLeft.setOnClickListener(ocl);
        imgBtnDateLeft.setOnClickListener(ocl);
        imgBtnCustLeft.setOnClickListener(ocl);
        imgBtnDateRight.setOnClickListener(ocl);
        imgBtnInvRight.setOnClickListener(ocl);
        imgBtnCustRight.setOnClickListener(ocl);

        // Both the close text and its layout dismiss the dialog without changing the order.
        tvClose.setOnClickListener(new View.OnClickListener() {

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
     * Sorting based on customer name, descending or not
     */
    private void sortByCustomerName(boolean descending) {

        // Collections.sort is stable, so payments that compare equal keep their previous relative
        // order. reverseOrder flips the comparator rather than the list, so ties keep that order
        // in descending sorts too.
        if (descending) {
            Comparator<PaymentDetails> comp = Collections.reverseOrder(new PaymentDetails.SortByCustomerName());
            Collections.sort(list, comp);
        } else {
            Collections.sort(list, new PaymentDetails.SortByCustomerName());
        }
        // Rewraps the sorted payments in new maps in the new order. Text already in the search box
        // is not applied again, so all rows show until the text changes.
        mOriginalValues.clear();
        mOriginalValues = new ArrayList<HashMap<String, Object>>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            temp.put("PaymentEntity", list.get(i));
            mOriginalValues.add(temp);
        }
        // clear and addAll act on the adapter's own backing list. The final resetItems then points
        // items at the new searchResults, so both getCount and getView read the sorted rows.
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(mOriginalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Follows the same steps as sortByCustomerName with the invoice-number comparator; the Right
     * button passes descending=true. The order is whatever PaymentDetails.SortByInvoiceNum
     * defines.
     */
    private void sortByInvoiceNum(boolean descending) {
        if (descending) {
            Comparator<PaymentDetails> comp = Collections.reverseOrder(new PaymentDetails.SortByInvoiceNum());
            Collections.sort(list, comp);
        } else {
            Collections.sort(list, new PaymentDetails.SortByInvoiceNum());
        }
        mOriginalValues.clear();
        mOriginalValues = new ArrayList<HashMap<String, Object>>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            temp.put("PaymentEntity", list.get(i));
            mOriginalValues.add(temp);
        }
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(mOriginalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Follows the same steps with PaymentDetails.SortByDate; the Left button passes false for
     * ascending and the Right button passes true.
     */
    private void sortByDate(boolean descending) {
        if (descending) {
            Comparator<PaymentDetails> comp = Collections.reverseOrder(new PaymentDetails.SortByDate());
            Collections.sort(list, comp);
        } else {
            Collections.sort(list, new PaymentDetails.SortByDate());
        }
        mOriginalValues.clear();
        mOriginalValues = new ArrayList<HashMap<String, Object>>();
        int count = list.size();
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> temp = new HashMap<String, Object>();
            temp.put("PaymentEntity", list.get(i));
            mOriginalValues.add(temp);
        }
        searchResults.clear();
        searchResults = new ArrayList<HashMap<String, Object>>(mOriginalValues);
        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    // //////////////////////////////FILTER///////////////////////////////////////////////////////////

    private void openFilterDialog() {
        // Opens the filter screen with REQUEST_CODE_FILTER (2), distinct from the details screen's
        // request code 1, so onActivityResult can tell the two returns apart.
        isNeedToRefresh = false;
        startActivityForResult(new Intent(activity, FilterDialogActivity.class), REQUEST_CODE_FILTER);

    }

    /**
     * Routes returns by request code. From the filter screen, result 1 applies the returned
     * criteria, result 4 reloads the unfiltered list, and any other result changes nothing. From
     * the details screen (code 1), the list reloads whatever the result code, including a cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILTER) {
            if (resultCode == 1) {

                // Missing extras come back as -1, and filter passes them on unchanged to
                // resetAllLists. data must not be null when the result is 1.
                long startdate = data.getLongExtra("startDate", -1L);
                long enddate = data.getLongExtra("endDate", -1L);
                String name = data.getStringExtra("name");
                String contactNum = data.getStringExtra("mobileNum");
                double amountMin = data.getDoubleExtra("amountMin", -1.0);
                double amountMax = data.getDoubleExtra("amountMax", -1.0);

                filter(startdate, enddate, name, contactNum, amountMin, amountMax);

            } else if (resultCode == 4) {
                // Filter was cleared
                this.isNeedToRefresh = true;
                refreshList();
            }
        } else if (requestCode == 1) {
            refreshList();
        }
    }

    /**
     * Runs resetAllLists with the criteria on a background thread, then swaps the result into the
     * screen on the UI thread. A progress dialog opens in onPreExecute and closes in onPostExecute
     * if it is still showing.
     */
    private void filter(final Long startDate, final Long endDate, final String name, final String mobileNum, final double amountMin, final double amountMax) {

        new AsyncTask<Void, Void, Void>() {

            final ProgressDialog dialog = new ProgressDialog(getActivity());
            ArrayList<HashMap<String, Object>> values;

            @Override
            protected void onPreExecute() {
                dialog.setMessage("Loading...");
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The reload runs off the UI thread; this method builds only the wrapped values
                // list, and the shown lists are changed only in onPostExecute.
                paymentList.resetAllLists(startDate, endDate, name, mobileNum, amountMin, amountMax);
                list = paymentList.partialPaymentList;
                Log.d(TAG, "PaymentEntity list=>" + list);
                values = new ArrayList<HashMap<String, Object>>();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    HashMap<String, Object> temp = new HashMap<String, Object>();
                    temp.put("PaymentEntity", list.get(i));
                    values.add(temp);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread, where the text watcher and adapter also run, and replaces
                // both lists in one step. As after a sort, resetItems has to come last.
                mOriginalValues.clear();
                mOriginalValues = values;
                searchResults.clear();
                searchResults = new ArrayList<HashMap<String, Object>>(mOriginalValues);
                adapter.clear();
                adapter.addAll(searchResults);
                adapter.notifyDataSetChanged();
                adapter.resetItems();
                // Dismissed only if still showing, because it may have been closed already.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.execute();

    }

    /**
     * Uses the same background steps as filter but calls resetAllLists with no criteria, which
     * gives the unfiltered list. It runs after a return from the details screen and after the
     * filter is cleared.
     */
    private void refreshList() {

        new AsyncTask<Void, Void, Void>() {

            final ProgressDialog dialog = new ProgressDialog(getActivity());
            ArrayList<HashMap<String, Object>> values;

            @Override
            protected void onPreExecute() {
                dialog.setMessage("Loading...");
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                paymentList.resetAllLists();
                list = paymentList.partialPaymentList;
                Log.d(TAG, "PaymentEntity list=>" + list);
                values = new ArrayList<HashMap<String, Object>>();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    HashMap<String, Object> temp = new HashMap<String, Object>();
                    temp.put("PaymentEntity", list.get(i));
                    values.add(temp);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mOriginalValues.clear();
                mOriginalValues = values;
                searchResults.clear();
                searchResults = new ArrayList<HashMap<String, Object>>(mOriginalValues);
                adapter.clear();
                adapter.addAll(searchResults);
                adapter.notifyDataSetChanged();
                adapter.resetItems();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }.execute();

    }

}
