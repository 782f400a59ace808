/*
 * Shows one day's order payments as a list, one row per PaymentDetailsOrder. onCreateView picks
 * the day from DailyReportForDateActivity.selectedDate, or today when that is below 1, and reads
 * the payments from the PaymentListForOrder instance for that day. It wraps each payment in a
 * one-entry map under "PaymentEntity" and binds the resulting searchResults list to CustomAdapter.
 * onResume calls refreshList, which reloads the same day, rebuilds the maps and refills the
 * adapter. After either pass, the public static total holds the sum of paidAmount over all rows.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.NewPartyActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.utils.PaymentListForOrder;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyOrderFragment extends ListFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private static final String TAG = "DailyOrderFragment";
    Activity activity;
    CustomAdapter adapter;
    /**
     * Payments for the chosen day, taken straight from paymentList.allPaymentList and replaced on
     * each refresh.
     */
    ArrayList<PaymentDetailsOrder> list;
    /**
     * Every payment wrapped in its own map under the single key "PaymentEntity"; the text filter
     * always searches this full list.
     */
    ArrayList<HashMap<String, Object>> originalValues;
    /**
     * Rows currently shown; getView reads rows from this field by position, so it must match the
     * adapter's count.
     */
    ArrayList<HashMap<String, Object>> searchResults;
    ArrayList<Integer> listDataIndex;
    PaymentListForOrder paymentList;

    public static PaymentDetailsOrder currentPaymentDetails;

    public static double total = 0.0;
    /**
     * Day whose payments are shown; fixed once in onCreateView and reused by refreshList.
     */
    private long date;
    /**
     * Set from the launching intent's "NeedResult" extra, false when the extra is absent.
     */
    boolean isNeedResult = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_list_fragment,
                container, false);
        activity = getActivity();

        // A selectedDate below 1 means no day was picked, so 0 falls back to
        // Util.getTodayDateValue().
        if (DailyReportForDateActivity.selectedDate < 1) {
            date = Util.getTodayDateValue();
        } else {
            date = DailyReportForDateActivity.selectedDate;
        }
        // getInstance gets the application context and the chosen day; its allPaymentList field is
        // read directly below and again in refreshList.
        paymentList = PaymentListForOrder.getInstance(
                activity.getApplicationContext(), date);
        isNeedResult = activity.getIntent().getBooleanExtra(
                "NeedResult", false);

        MyDataSource dataSource = new MyDataSource(activity);
        dataSource.open();
        list = paymentList.allPaymentList;
        Log.d(TAG, "PaymentEntity list=>" + list);
        dataSource.close();
        final EditText searchBox = (EditText) rootView
                .findViewById(R.id.searchBox);

        ListView lv = (ListView) rootView.findViewById(android.R.id.list);

        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);

        // Each payment goes under "PaymentEntity", the same key the filter and getView read back
        // with a cast.
        originalValues = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            HashMap hm = new HashMap();
            hm.put("PaymentEntity", list.get(i));
            originalValues.add(hm);
        }

        // A separate copy, so clearing searchResults while filtering leaves originalValues whole.
        searchResults = new ArrayList(originalValues);
        adapter = new CustomAdapter(activity, R.layout.payment_list_row,
                searchResults);
        lv.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Keeps rows whose seller shop name starts with the typed text, ignoring case:
                // "ab" keeps "Abc Traders" but drops "Xab". An empty box keeps every row, since a
                // zero-length prefix matches all.
                String searchString = searchBox.getText().toString();
                int textLength = searchString.length();
                searchResults.clear();

                for (int i = 0; i < originalValues.size(); i++) {
                    PaymentDetailsOrder paymentDetails = (PaymentDetailsOrder) originalValues
                            .get(i).get("PaymentEntity");
                    String shopName = paymentDetails.getSellerShopName();
                    // Names shorter than the typed text are skipped, which also keeps substring
                    // within the name's bounds.
                    if (textLength <= shopName.length()) {
                        if (searchString.equalsIgnoreCase(shopName.substring(0,
                                textLength))) {
                            searchResults.add(originalValues.get(i));
                            Log.d(TAG, "++++" + paymentDetails.getSellerShopName());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        // hide search box
        searchBox.setVisibility(View.GONE);

        // total is static and is reset before summing, so recreating the view does not add onto an
        // earlier figure. It adds paidAmount for every row, weight-based ones included. It is
        // computed here and again by refreshList.
        total = 0;
        for (int i = 0; i < list.size(); i++) {
            total += list.get(i).getPaidAmount();
        }

        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list matches current data; onResume also follows the
        // first onCreateView.
        refreshList();

    }

    /**
     * Rebuilds everything from a fresh load of the chosen day. resetAllLists refills paymentList,
     * total is summed from zero, and originalValues becomes a new list of "PaymentEntity" maps.
     * searchResults becomes a new copy of it, the adapter is cleared and refilled, and resetItems
     * points the adapter's count at the new searchResults, which getView also reads.
     */
    private void refreshList() {
        paymentList.resetAllLists(date);
        list = paymentList.allPaymentList;
        total = 0;
        for (int i = 0; i < list.size(); i++) {
            total += list.get(i).getPaidAmount();
        }
        Log.d(TAG, "PaymentEntity list=>" + list);
        originalValues.clear();
        // A new list object replaces the old one; the text filter reads the field, so it sees only
        // the reloaded payments.
        originalValues = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < list.size(); i++) {
            HashMap hm = new HashMap();
            hm.put("PaymentEntity", list.get(i));
            originalValues.add(hm);
        }

        searchResults.clear();
        searchResults = new ArrayList(originalValues);
        adapter.clear();
        adapter.addAll(searchResults);

        // update adapter
        adapter.notifyDataSetChanged();
        // resetItems must run after searchResults is reassigned, so that getCount and getView use
        // the same list.
        adapter.resetItems();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Three-row menu with fixed titles; getItem and getItemId both return the position, and each
     * row is inflated anew without reuse.
     */
    public class CustomDialogAdapter extends BaseAdapter {
        String[] rowTitles = { "Edit & View", "Delete", "Cancel" };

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
            View view = View
                    .inflate(activity, R.layout.custom_dialog_row, null);

            TextView tvTitle = (TextView) view
                    .findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvTitle.setText(rowTitles[position]);
            tvTitle.setFocusable(false);

            return view;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button reacts, opening NewPartyActivity; clicks from any other view do
        // nothing.
        if (v.getId() == R.id.imgBtnAdd) {
            Intent i = new Intent(activity, NewPartyActivity.class);
            startActivity(i);
        }
    }

    /**
     * Row adapter whose count comes from strings while the row content comes from the fragment's
     * searchResults at the same position.
     */
    private class CustomAdapter extends
            ArrayAdapter<HashMap<String, Object>> {
        ViewHolder viewHolder;
        /**
         * List whose size getCount reports; resetItems repoints it at the current searchResults.
         */
        ArrayList<HashMap<String, Object>> strings;

        public CustomAdapter(Context context, int textViewResourceId,
                             ArrayList<HashMap<String, Object>> strings) {
            super(context, textViewResourceId, strings);
            this.strings = strings;
        }

        public void resetItems() {
            this.strings = searchResults;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups run only for newly inflated rows.
            if (view == null) {
                view = View.inflate(activity, R.layout.payment_list_row,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.tvShopName = (TextView) view
                        .findViewById(R.id.tvShopNameRow);
                viewHolder.tvInvoiceNum = (TextView) view
                        .findViewById(R.id.tvInvoiceNumberRow);
                viewHolder.tvDate = (TextView) view
                        .findViewById(R.id.tvDateRow);
                viewHolder.tvListType = (TextView) view
                        .findViewById(R.id.tvListTypeRow);
                viewHolder.tvAmount = (TextView) view
                        .findViewById(R.id.tvAmountRow);

                // Child views are made non-focusable so taps go to the list row rather than to the
                // text views.
                viewHolder.tvShopName.setFocusable(false);
                viewHolder.tvInvoiceNum.setFocusable(false);
                viewHolder.tvDate.setFocusable(false);
                viewHolder.tvListType.setFocusable(false);
                viewHolder.tvAmount.setFocusable(false);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            PaymentDetailsOrder paymentDetails = (PaymentDetailsOrder) searchResults
                    .get(position).get("PaymentEntity");
            viewHolder.tvShopName.setText(paymentDetails.getSellerShopName());
            // With an order id the line reads bill date, bill-number label and id; e.g. id 12
            // gives date, label, then 12. Without an id, only the bill date shows.
            if (paymentDetails.getOrder().getId() != null) {
                viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails
                        .getOrder().getBillDate())
                        + " "
                        + getResources().getString(R.string.billBumber)
                        + " "
                        + paymentDetails.getOrder().getId());
            } else {
                viewHolder.tvInvoiceNum.setText(Util.getDateString(paymentDetails
                        .getOrder().getBillDate()));
            }
            viewHolder.tvDate.setText(getResources().getString(R.string.dueDate)
                    + ":"
                    + Util.getDateString(paymentDetails.getOrder().getDueDate()));
            // An order status of "Allotment", in any case, gets the allotment label and colour;
            // every other status gets the ready ones. The label is then hidden on the next line.
            if (paymentDetails.getOrder().getOrderStatus()
                    .equalsIgnoreCase("Allotment")) {
                viewHolder.tvListType.setText(getResources().getString(
                        R.string.allotment));
                viewHolder.tvListType
                        .setBackgroundColor(getResources().getColor(
                                R.color.allotmentOrder));
            } else {
                viewHolder.tvListType
                        .setText(getResources().getString(R.string.ready));
                viewHolder.tvListType
                        .setBackgroundColor(getResources().getColor(
                                R.color.readyOrder));
            }
            viewHolder.tvListType.setVisibility(View.GONE);
            // Only "Rate Based" payments, in any case, show a rupee amount from paidAmount; every
            // other purchaseAs shows the fine weight after "Wt ".
            if (paymentDetails.getPurchaseAs().equalsIgnoreCase(
                    "Rate Based")) {
                viewHolder.tvAmount.setText(getResources().getString(
                        R.string.rsSymbol)
                        + " "
                        + Util.getRsString(paymentDetails.getPaidAmount()));
            } else {
                viewHolder.tvAmount.setText("Wt "
                        + Util.getWeightString(paymentDetails.getPaidFineWt()));
            }
            return view;
        }

        /**
         * Holds the five row TextViews and is stored in the row's tag.
         */
        private class ViewHolder {
            TextView tvShopName;
            TextView tvInvoiceNum;
            TextView tvDate;
            TextView tvListType;
            TextView tvAmount;

        }
    }

}
