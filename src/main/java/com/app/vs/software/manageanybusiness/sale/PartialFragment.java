/*
 * Shows the partially paid sales held by the shared PaymentListForSale as a list the user can
 * search, sort and filter, and opens a sale's detail screen on tap. Each entry of
 * partialPaymentList is wrapped in a map under the key "PaymentEntity" in originalValues, and
 * searchResults holds the subset that CustomAdapter draws. Every reload, filter or sort rebuilds
 * both lists and then calls adapter.resetItems so the adapter follows the new searchResults.
 * Reloads call resetAllLists in an AsyncTask's background step, and the list and adapter are
 * rebuilt on the UI thread afterwards. isNeedToRefresh decides whether onResume reloads.
 */
package com.app.vs.software.manageanybusiness.sale;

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
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PartialFragment extends ListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    LinearLayout llFilter, llSort;
    TextView tvFilter, tvSort;
    CustomAdapter adapter;
    private static final String TAG = "PartialFragment";
    /**
     * Last entry opened from this list. It is also copied into SaleRecordDetailsTabActivity's
     * static field, which is how the detail screen receives the entry.
     */
    public static PaymentDetailsSale currentPaymentDetails;
    Activity activity;
    ImageButton imgBtnSort, imgBtnFilter;
    /**
     * originalValues holds every loaded entry in display order. searchResults is the part of it
     * currently shown, and getView reads rows from it by position.
     */
    ArrayList<HashMap<String, Object>> originalValues, searchResults;
    PaymentListForSale paymentList;
    /**
     * Same reference as paymentList.partialPaymentList, not a copy, so the sort methods reorder
     * the shared list in place.
     */
    ArrayList<PaymentDetailsSale> list;
    /**
     * Button picked in the last sort dialog. Only its id is read later, to highlight the matching
     * button when the dialog opens again.
     */
    ImageButton selectedSortBtn;
    /**
     * Request code for the filter screen. onActivityResult handles only this code; the detail
     * screen is started with code 1, which falls through.
     */
    public final int REQUEST_CODE_FILTER = 2;
    ArrayList<Integer> listDataIndex;
    /**
     * True when the hosting activity was started with the "NeedResult" extra. Taps then open
     * details with startActivityForResult instead of startActivity.
     */
    boolean isNeedResult;
    /**
     * When true, the next onResume clears it and reloads the list. Screens whose changes should
     * show on return set it before they are started.
     */
    boolean isNeedToRefresh;

    /**
     * isNeedToRefresh starts true, so the first onResume loads the list from the database.
     */
    public PartialFragment() {
        isNeedResult = false;
        isNeedToRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_list_fragment, container, false);

        activity = getActivity();
        imgBtnSort = (ImageButton) v.findViewById(R.id.imgBtnSort);
        imgBtnSort.setOnClickListener(this);
        tvSort = (TextView) v.findViewById(R.id.tvSort);
        tvSort.setOnClickListener(this);

        imgBtnFilter = (ImageButton) v.findViewById(R.id.imgBtnFilter);
        imgBtnFilter.setOnClickListener(this);
        tvFilter = (TextView) v.findViewById(R.id.tvFilter);
        tvFilter.setOnClickListener(this);

        llSort = (LinearLayout) v.findViewById(R.id.llSort);
        llFilter = (LinearLayout) v.findViewById(R.id.llFilter);

        llSort.setOnClickListener(this);
        llFilter.setOnClickListener(this);

        paymentList = PaymentListForSale.getInstance(activity.getApplicationContext());

        // getBooleanExtra falls back to false when the extra is absent, so the plain open-details
        // path is the default.
        isNeedResult = activity.getIntent().getBooleanExtra("NeedResult", false);

        MyDataSource dataSource = new MyDataSource(activity);
        dataSource.open();
        // The entries shown before the first refreshList are whatever the shared list already
        // holds.
        list = paymentList.partialPaymentList;
        dataSource.close();

        final EditText searchBox = (EditText) v.findViewById(R.id.searchBox);

        ListView listView = (ListView) v.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        originalValues = new ArrayList<>();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
        }
        // A separate ArrayList, so the search can clear and refill it without losing entries kept
        // in originalValues.
        searchResults = new ArrayList<>(originalValues);
        adapter = new CustomAdapter(activity, R.layout.payment_list_row, searchResults);
        listView.setAdapter(adapter);


        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The box is read again instead of using s. An empty query has length 0, and
                // substring(0, 0) equals it, so every entry comes back.
                String query = searchBox.getText().toString();
                int length = query.length();

                // keep entries whose shop name starts with the query, ignoring case
                searchResults.clear();
                HashMap<String, Object> hashMap;
                PaymentDetailsSale paymentDetails;
                String shopName;
                for (int i = 0; i < originalValues.size(); i++) {
                    hashMap = originalValues.get(i);
                    paymentDetails = (PaymentDetailsSale) hashMap.get("PaymentEntity");
                    shopName = paymentDetails.getSellerShopName();
                    // Names shorter than the query are skipped before substring, which would
                    // otherwise go past the end. Example: query "ab" keeps "Abc Store", because
                    // "Ab" equalsIgnoreCase "ab", and skips "A".
                    if (length <= shopName.length()) {
                        if (query.equalsIgnoreCase(shopName.substring(0, length))) {
                            searchResults.add(originalValues.get(i));
                        }
                    }

                }
                // getCount reads items, which resetItems has pointed at this same searchResults
                // instance, so the refilled list is what the ListView counts and draws.
                adapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // ListFragment routes row taps here, so the result-returning path is taken from here too.
        if (isNeedResult) {
            onItemClick(l, v, position, id);
            return;
        }

        // Position indexes searchResults, the filtered list the rows are drawn from, so a tap
        // during a search opens the right entry. isNeedToRefresh is not set here, so returning
        // from details does not reload.
        currentPaymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
        SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
        Intent intent = new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class);
        startActivity(intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isNeedResult) {
            // Set before leaving so the list is reloaded in onResume on return. The result itself
            // is not read, because onActivityResult ignores request code 1.
            isNeedToRefresh = true;
            currentPaymentDetails = (PaymentDetailsSale) searchResults.get(position).get("PaymentEntity");
            SaleRecordDetailsTabActivity.currentPaymentDetails = currentPaymentDetails;
            Intent intent = new Intent(activity.getApplicationContext(), SaleRecordDetailsTabActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload starts, so later resumes do not reload again
        // unless something sets it.
        if (isNeedToRefresh) {
            isNeedToRefresh = false;
            refreshList();
        }
    }

    private void refreshList() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            // Created with the current activity when the task object is built, before execute
            // shows it in onPreExecute.
            private final ProgressDialog dialog = new ProgressDialog(getActivity());


            @Override
            protected void onPreExecute() {

                dialog.setMessage("Loading...");
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // The reload gives paymentList a new partialPaymentList, so list is bound to it
                // again in onPostExecute.
                paymentList.resetAllLists();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // Runs on the UI thread after the background reload, so the rebuild below does not
                // race with the view.
                list = paymentList.partialPaymentList;

                originalValues.clear();
                originalValues = new ArrayList<>();
                int length = list.size();
                for (int i = 0; i < length; i++) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("PaymentEntity", list.get(i));
                    originalValues.add(hashMap);
                }

                searchResults.clear();
                searchResults = new ArrayList<>(originalValues);

                // clear and addAll refill ArrayAdapter's own list, which is still the
                // searchResults instance passed at construction. resetItems then points items at
                // the current searchResults, so getCount and getView read the same list.
                adapter.clear();
                adapter.addAll(searchResults);
                adapter.notifyDataSetChanged();
                adapter.resetItems();
                // The dialog is dismissed only if it is still showing when the task ends.
                if (dialog.isShowing()) {

                    dialog.dismiss();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Each action is wired to its icon, label and surrounding layout, so a tap on any of the
        // three opens the same dialog.
        switch (v.getId()) {

            case R.id.imgBtnAdd:
                // The list is reloaded on return so a newly added sale appears.
                isNeedToRefresh = true;
                startActivity(new Intent(activity, NewSaleActivity.class));
                break;

            case R.id.imgBtnSort:
            case R.id.tvSort:
            case R.id.llSort:
                openSortDialog();
                break;

            case R.id.imgBtnFilter:
            case R.id.tvFilter:
            case R.id.llFilter:
                openFilterDialog();
                break;

        }
    }

    /**
     * Offers three sort keys: invoice number, date and customer name. Each has a left button that
     * sorts ascending (false) and a right button that sorts descending (true).
     */
    private void openSortDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.sort_custom_dialog);
        dialog.setTitle("Sort");


        ImageButton imgBtnInvLeft = (ImageButton) dialog.findViewById(R.id.imgBtnInvLeft1);
        ImageButton imgBtnInvRight = (ImageButton) dialog.findViewById(R.id.imgBtnInvRight1);
        ImageButton imgBtnDateLeft = (ImageButton) dialog.findViewById(R.id.imgBtnDateLeft1);
        ImageButton imgBtnDateRight = (ImageButton) dialog.findViewById(R.id.imgBtnDateRight1);
        ImageButton imgBtnCustLeft = (ImageButton) dialog.findViewById(R.id.imgBtnCustLeft1);
        ImageButton imgBtnCustRight = (ImageButton) dialog.findViewById(R.id.imgBtnCustRight1);


        TextView textViewClose = (TextView) dialog.findViewById(R.id.textViewClose);
        LinearLayout llSortClose = (LinearLayout) dialog.findViewById(R.id.llSortClose);


        // The dialog is inflated fresh each time, so the earlier choice is restored by matching
        // the stored button's id to one of the new buttons.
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

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before sorting so the next dialog can highlight this choice.
                selectedSortBtn = (ImageButton) v;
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

                // The dialog closes as soon as a sort is chosen.
                dialog.dismiss();
            }
        };


        imgBtnInvLeft.setOnClickListener(clickListener);
        imgBtnDateLeft.setOnClickListener(clickListener);
        imgBtnCustLeft.setOnClickListener(clickListener);
        imgBtnDateRight.setOnClickListener(clickListener);
        imgBtnInvRight.setOnClickListener(clickListener);
        imgBtnCustRight.setOnClickListener(clickListener);

        textViewClose.setOnClickListener(new View.OnClickListener() {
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
     * Sorts the shared list, then rebuilds originalValues and searchResults from it in the new
     * order. Example: names "Ravi", "Anil", "Mohan" become Anil, Mohan, Ravi, or Ravi, Mohan, Anil
     * when isDescending is true.
     */
    private void sortByCustomerName(boolean isDescending) {
        // Read before sorting; sorting does not change the size, so it still bounds the rebuild
        // loop.
        int length = list.size();
        if (isDescending) {
            Comparator<PaymentDetailsSale> comparator = new PaymentDetailsSale.SortByCustomerName();
            // reverseOrder flips the comparator's result, so the descending order is the exact
            // reverse of the ascending one.
            comparator = Collections.reverseOrder(comparator);
            Collections.sort(list, comparator);

        } else {
            Collections.sort(list, new PaymentDetailsSale.SortByCustomerName());
        }

        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("PaymentEntity", list.get(i));
            originalValues.add(hashMap);
        }

        // The rebuilt searchResults holds every entry, so after a sort the rows show the full list
        // whatever text is left in the search box, until that text changes again.
        searchResults.clear();
        searchResults = new ArrayList<>(originalValues);

        adapter.clear();
        adapter.addAll(searchResults);
        adapter.notifyDataSetChanged();
        adapter.resetItems();
    }

    /**
     * Same steps as sortByCustomerName, ordered with PaymentDetailsSale.SortByInvoiceNum.
     */
    private void sortByInvoiceNum(boolean isDescending) {
        int length = list.size();
        if (isDescending) {
            Comparator<PaymentDetailsSale> comparator = new PaymentDetailsSale.SortByInvoiceNum();
            comparator = Collections.reverseOrder(comparator);
            Collections.sort(list, comparator);

        } else {
            Collections.sort(list, new PaymentDetailsSale.SortByInvoiceNum());
        }

        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0; i < length; i++) {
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
     * Same steps as sortByCustomerName, ordered with PaymentDetailsSale.SortByDate.
     */
    private void sortByDate(boolean isDescending) {
        int length = list.size();
        if (isDescending) {
            Comparator<PaymentDetailsSale> comparator = new PaymentDetailsSale.SortByDate();
            comparator = Collections.reverseOrder(comparator);
            Collections.sort(list, comparator);

        } else {
            Collections.sort(this.list, new PaymentDetailsSale.SortByDate());
        }

        originalValues.clear();
        originalValues = new ArrayList<>();
        for (int i = 0; i < length; i++) {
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

    private void openFilterDialog() {
        // Cleared so the onResume that follows the filter screen does not reload the full list
        // over a filtered result. onActivityResult runs before onResume and sets it again for
        // result code 4.
        isNeedToRefresh = false;
        Intent intent = new Intent(activity, FilterDialogActivity.class);
        intent.putExtra("CustomerAct", true);
        startActivityForResult(intent, REQUEST_CODE_FILTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILTER) {

            // Only result code 1 carries filter values. Code 4 sets isNeedToRefresh, so onResume
            // reloads the list, and any other code leaves the list unchanged.
            if (resultCode == 1) {

                long startDate, endDate;
                double minAmount, maxAmount;

                String custName, custMobileNum;

                // Any criterion missing from the result comes back as -1, or as null for the two
                // strings, and is passed through to filter unchanged.
                startDate = data.getLongExtra("startDate", -1);
                endDate = data.getLongExtra("endDate", -1);
                custName = data.getStringExtra("name");
                custMobileNum = data.getStringExtra("mobileNum");
                minAmount = data.getDoubleExtra("amountMin", -1);
                maxAmount = data.getDoubleExtra("amountMax", -1);

                filter(startDate, endDate, custName, custMobileNum, minAmount, maxAmount);

            } else if (resultCode == 4) {

                isNeedToRefresh = true;
            }

        }
    }

    /**
     * Like refreshList, except that the background step calls the resetAllLists overload that
     * takes the filter criteria. The two long dates are boxed into Long when passed in.
     */
    private void filter(final Long startDate, final Long endDate, final String name, final String custMobileNum, final double minAmount, final double maxAmount) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            private final ProgressDialog dialog = new ProgressDialog(getActivity());


            @Override
            protected void onPreExecute() {

                dialog.setMessage("Loading...");
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                paymentList.resetAllLists(startDate, endDate, name, custMobileNum, minAmount, maxAmount);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // The reload has replaced partialPaymentList, so list is bound to the filtered one
                // before the rows are rebuilt from it.
                list = paymentList.partialPaymentList;

                originalValues.clear();
                originalValues = new ArrayList<>();
                int length = list.size();
                for (int i = 0; i < length; i++) {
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
                if (dialog.isShowing()) {

                    dialog.dismiss();
                }
            }
        }.execute();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed, so a long press runs no action of its
        // own here.
        return false;
    }

    /**
     * getCount reads items while getView reads searchResults. Both must refer to the same list,
     * which resetItems restores after every reload or sort.
     */
    private class CustomAdapter extends ArrayAdapter<HashMap<String, Object>> {

        /**
         * Backs getCount. At construction it is the same list that ArrayAdapter holds; after
         * resetItems it is the fragment's current searchResults.
         */
        ArrayList<HashMap<String, Object>> items;
        /**
         * One holder field shared by all rows, reassigned on every getView call before it is used.
         */
        ViewHolder viewHolder;

        public CustomAdapter(Context context, int resource, ArrayList<HashMap<String, Object>> items) {
            super(context, resource, items);
            this.items = items;
        }

        /**
         * Called after each rebuild, because searchResults then refers to a new list object that
         * items would otherwise not see.
         */
        public void resetItems() {
            items = searchResults;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {


            // A recycled row already carries its holder as its tag, so inflating and the
            // findViewById lookups happen only for new rows.
            if (view == null) {
                view = View.inflate(activity, R.layout.payment_list_row, null);
                viewHolder = new ViewHolder();
                viewHolder.tvShopName = (TextView) view.findViewById(R.id.tvShopNameRow);
                viewHolder.tvInvoiceNum = (TextView) view.findViewById(R.id.tvInvoiceNumberRow);
                viewHolder.tvDate = (TextView) view.findViewById(R.id.tvDateRow);
                viewHolder.tvListType = (TextView) view.findViewById(R.id.tvListTypeRow);
                viewHolder.tvAmount = (TextView) view.findViewById(R.id.tvAmountRow);

                // The row's text views are kept unfocusable so taps go to the row and reach the
                // list's item click handling.
                viewHolder.tvShopName.setFocusable(false);

                viewHolder.tvInvoiceNum.setFocusable(false);

                viewHolder.tvDate.setFocusable(false);

                viewHolder.tvListType.setFocusable(false);

                viewHolder.tvAmount.setFocusable(false);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Rows come from searchResults by position, matching the list that getCount counts
            // after resetItems.
            HashMap<String, Object> hashMap = searchResults.get(position);
            PaymentDetailsSale paymentDetails = (PaymentDetailsSale) hashMap.get("PaymentEntity");

            viewHolder.tvShopName.setText(paymentDetails.getSellerShopName());
            // With a sale id the line reads bill date, the bill-number label, then the id; without
            // one it shows only the bill date.
            if (paymentDetails.getSale().getId() != null) {

                viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getSale().getBillDate()) + " " + getResources().getString(R.string.billBumber) + " "+paymentDetails.getSale().getId());
            } else {
                viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails.getSale().getBillDate()));
            }
            viewHolder.tvDate.setText(getResources().getString(R.string.dueDate) + ":" + Util.getDateString(paymentDetails.getSale().getDueDate()));
            // This fragment lists only partially paid sales, so every row gets the same label and
            // background colour.
            viewHolder.tvListType.setText("Partially");
            viewHolder.tvListType.setBackgroundColor(getResources().getColor(R.color.partiallyPaid));
            // Shows the entry's net balance, formatted by Util.getRsString, after the currency
            // symbol.
            viewHolder.tvAmount.setText(getResources().getString(R.string.rsSymbol) + " "+Util.getRsString(paymentDetails.getNetBalance()));

            return view;
        }

        private class ViewHolder {
            TextView tvShopName, tvInvoiceNum, tvDate, tvListType, tvAmount;
        }
    }


    /**
     * Supplies three fixed rows titled "Edit & View", "Delete" and "Cancel", in that order.
     */
    public class CustomDialogAdapter extends BaseAdapter {

        String[] rowTitles = new String[]{"Edit & View", "Delete", "Cancel"};

        @Override
        public int getCount() {
            return rowTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's position as the item, so a caller gets the index of the chosen
            // action.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse the view it is passed; with
            // three rows this is little work.
            view = View.inflate(activity, R.layout.custom_dialog_row, null);
            TextView tvSaveCustomDialogRowTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvSaveCustomDialogRowTitle.setText(rowTitles[position]);
            tvSaveCustomDialogRowTitle.setFocusable(false);

            return view;
        }
    }

}
