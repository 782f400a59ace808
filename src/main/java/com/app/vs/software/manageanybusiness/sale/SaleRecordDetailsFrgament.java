/*
 * Shows a recorded sale without editing and lets the user return chosen items to stock or delete
 * the whole sale. onCreateView takes the sale from the static currentPaymentDetails of
 * SaleRecordDetailsTabActivity, loads its item rows by id through MyDataSource, fills the summary
 * fields and binds the list adapter. listItems and isCheckedArray match by position: the adapter
 * draws rows from listItems and writes each row's check state into isCheckedArray, and the
 * select-all box and the return dialog read those flags. Deleting asks for confirmation and then
 * either deletes from the local database, or first asks the web API to delete and, on success,
 * deletes locally.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.NewSaleEntity;
import com.app.vs.software.manageanybusiness.mapping.SaleMapping;
import com.app.vs.software.manageanybusiness.model.Consignee;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.utils.Util;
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
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the click listener for the action buttons and the consignee and transport views. onClick
 * picks the action by view id.
 */
public class SaleRecordDetailsFrgament extends Fragment implements OnClickListener {
    private static final String TAG = "SaleRecordFrgament";
    /**
     * Set in onCreateView and used by the dialogs, the adapter and the toasts, so none of those
     * may run before the view is created.
     */
    Activity activity;
    public final int REQUEST_CODE_SELECT_PARTY = 1;
    public final int REQUEST_CODE_SELECT_ITEM = 2;
    Customer party;
    /**
     * The same sale object held by the tab activity, so any setter called here changes the shared
     * sale too.
     */
    NewSale newSale;
    TextView tvSelectedParty, tvNetAmount, tvVAT, tvTotalAmount, tvTransport, tvDetailsOfConsignee, tvGSTPerc;
    EditText etBillDate, etDocNumber, etDueDate, etDiscount, etCharges;
    /**
     * Chooses which field and which sale date the date picker writes. When false, the due date is
     * used.
     */
    boolean isBillDate = false;
    ListView lvItemList;
    MyAdapterItemList adapterItems;
    TextView tvReceivableAmount;
    CheckBox cbSelectAll;
    /**
     * One flag per row of listItems, at the same index. A true flag marks the row for the next
     * return.
     */
    boolean[] isCheckedArray;
    ItemSale addedItem;
    /**
     * Rows shown in the list. Their order sets the index used by isCheckedArray and by the return
     * loop.
     */
    ArrayList<ItemSale> listItems = new ArrayList<ItemSale>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.return_sale_screen_fragment, container, false);
        activity = getActivity();

        // newSale is used right away, so the tab activity must already hold payment details with a
        // sale before this view is created.
        newSale = SaleRecordDetailsTabActivity.currentPaymentDetails.getSale();
        Log.d(TAG, "+++++newSale=" + newSale);

        MyDataSource dataSource = new MyDataSource(activity);

        // The cast needs the data source to return an ArrayList. The order returned here becomes
        // the row order for the adapter and the flag array.
        listItems = (ArrayList<ItemSale>) dataSource.getItemSaleListByIds(newSale.getListItems());

        dataSource.open();
        dataSource.close();

        lvItemList = (ListView) view.findViewById(R.id.lvItems);

        ((Button) view.findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btnSaveNew)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btnDone)).setOnClickListener(this);

        // Users without update permission on invoices lose both the return and the delete actions.
        // INVISIBLE keeps the layout space, and an invisible button takes no taps.
        if (!Util.hasUserPermission(Util.getLoggedInUser().getInvoice(), "update", false)) {
            ((Button) view.findViewById(R.id.btnSaveNew)).setVisibility(View.INVISIBLE);
            ((Button) view.findViewById(R.id.btnDone)).setVisibility(View.INVISIBLE);
        }
        ((RelativeLayout) view.findViewById(R.id.rlSelectParty)).setOnClickListener(this);

        tvSelectedParty = (TextView) view.findViewById(R.id.tvSelectedParty);
        tvNetAmount = (TextView) view.findViewById(R.id.tvNetAmount);
        tvVAT = (TextView) view.findViewById(R.id.tvVATValue);
        tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmountValue);
        tvReceivableAmount = (TextView) view.findViewById(R.id.tvReceivableAmountValue);
        etBillDate = (EditText) view.findViewById(R.id.etBillDate);
        etDocNumber = (EditText) view.findViewById(R.id.etDocNumber);
        etDueDate = (EditText) view.findViewById(R.id.etDueDate);
        etDiscount = (EditText) view.findViewById(R.id.etDiscount);
        tvTransport = (TextView) view.findViewById(R.id.tvTransport);
        tvDetailsOfConsignee = (TextView) view.findViewById(R.id.tvDetailsOfConsignee);
        tvTransport.setOnClickListener(this);
        tvDetailsOfConsignee.setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.llDetailsOfConsignee)).setOnClickListener(this);
        ((LinearLayout) view.findViewById(R.id.llTransport)).setOnClickListener(this);

        etCharges = (EditText) view.findViewById(R.id.etCharges);

        tvGSTPerc = (TextView) view.findViewById(R.id.tvLabelPer);

        // initialize writes into the views found above, so it must run after every findViewById it
        // relies on.
        initialize();

        cbSelectAll = (CheckBox) view.findViewById(R.id.cbSelectAll);
        // Select-all overwrites every flag, including flags for rows already returned; the return
        // skips those rows. The adapter then redraws the rows from those flags.
        cbSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                for (int i = 0; i < isCheckedArray.length; i++) {
                    isCheckedArray[i] = isChecked;
                }
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
            }
        });

        // Created after the listener is attached but before any tap can reach it. It starts with
        // all rows unchecked, and its length must equal listItems.size().
        isCheckedArray = new boolean[listItems.size()];
        //check for items sold or not
        for (int i = 0; i < listItems.size(); i++) {
            Log.d(TAG, i + "+++++listItems.get(i)" + String.valueOf(listItems.get(i)));
            if (listItems.get(i) != null
                    && listItems.get(i).getStatus() != null
                    && listItems.get(i).getStatus().equalsIgnoreCase("Sold")) {
                break;
            }
            cbSelectAll.setClickable(false);
            cbSelectAll.setFocusable(false);
        }

        // The adapter is bound after isCheckedArray exists, because getView reads a flag for every
        // row that is not returned.
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);

        return view;
    }

    private void initialize() {
        // The tax label follows the sale's GST flag. The list rows pick GST or VAT rates the same
        // way.
        if (newSale.isGST())
            tvGSTPerc.setText(getResources().getString(R.string.GSTPerc));
        else
            tvGSTPerc.setText(getResources().getString(R.string.vatPerc));

        etBillDate.setText(Util.getDateString(newSale.getBillDate()));
        etDueDate.setText(Util.getDateString(newSale.getDueDate()));

        // getConsignee must not return null here, or the view cannot be filled.
        tvDetailsOfConsignee.setText(newSale.getConsignee().getName());
        tvTransport.setText(newSale.getTransport());


        tvNetAmount.setText(Util.getRsString(newSale.getTotalNetAmount()));
        // The party shown comes from the seller shop name in the payment details, not from the
        // party field.
        tvSelectedParty.setText(SaleRecordDetailsTabActivity.currentPaymentDetails.getSellerShopName());
        tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
        tvVAT.setText(Util.getRsString(newSale.getTotalTaxAmount()));
        tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
        etDiscount.setText(Util.getRsString(newSale.getTotalDiscount()));

        etCharges.setText(Util.getRsString(newSale.getCharges()));

    }

    @Override
    public void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel empties the list and redraws it, then falls through to hide the keyboard and
            // close the activity.
            case R.id.btnCancel:
                listItems = new ArrayList<ItemSale>();
                adapterItems.notifyDataSetChanged();
                // falls through
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(activity);
                activity.finish();
                break;
            // Despite its id, this button starts deletion of the whole sale after a confirmation.
            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(activity);
                deleteConfirmationDialog();
                break;

            case R.id.btnDone:
                Util.hideSoftKeyboard(activity);
                returnItemsConfirmationDialog();
                break;
            case R.id.tvDetailsOfConsignee:
            case R.id.llDetailsOfConsignee:
                setDetailsOfConsignee();
                break;
            case R.id.tvTransport:
            case R.id.llTransport:
                setTransportDetails();
                break;
        }
    }

    /**
     * On OK, each checked item not yet returned is marked "Returned", linked to this sale's id,
     * dated today, saved, and given a new stock record. The loop runs over newSale.getListItems()
     * but indexes isCheckedArray and listItems, so all three must match in size.
     */
    private void returnItemsConfirmationDialog() {
        // Reuses the delete confirmation layout and replaces its title and texts with the return
        // wording.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.setTitle("Return Items");
        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);

        tvText.setText(getResources().getString(R.string.returnConfirmationText));
        tvNote.setText(getResources().getString(R.string.returnNote));
        Log.d(TAG, "+++isCheckedArray=" + isCheckedArray.toString());
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDataSource dataSource = new MyDataSource(activity);
                dataSource.open();
                // With no item ids on the sale, nothing is returned, but the flags are still
                // cleared and the toast still shows.
                if (newSale.getListItems() != null) {
                    for (int i = 0; i < newSale.getListItems().size(); i++) {
                        // Rows already marked Returned are skipped, so pressing OK again for the
                        // same row adds no second stock record.
                        if (isCheckedArray[i] && !"Returned".equals(listItems.get(i).getStatus())) {
                            // load item and update status to "Returned"
                            listItems.get(i).setStatus("Returned");
                            listItems.get(i).setOrderOrPurchaseId(newSale.getId());
                            listItems.get(i).setStatusDate(Util.getTodayDateValue());

                            // The row is saved with its new status before the stock record is
                            // built, so the stock entry copies the Returned status and today's
                            // date.
                            dataSource.updateItemSale(listItems.get(i));

                            dataSource.addItemStock(new ItemStock(listItems.get(i)));
                        }
                    }
                }
                // The data source is closed only after the whole loop, so every update and insert
                // in one OK press shares one open connection.
                dataSource.close();

                // All flags are cleared after a return. The select-all box keeps its own checked
                // state until the user changes it.
                isCheckedArray = new boolean[listItems.size()];
                //check for items in stock or not
                for (int i = 0; i < listItems.size(); i++) {
                    if (!listItems.get(i).getStatus().equalsIgnoreCase("Stock")) {
                        cbSelectAll.setClickable(false);
                        cbSelectAll.setFocusable(false);
                    } else {
                        break;
                    }
                }
                // Redrawing shows the newly returned rows shaded and locked, because getView now
                // sees their Returned status.
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();
                Toast.makeText(activity.getApplicationContext(), "Returned successfully", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Confirms the delete and then picks the online or the offline path from the app type.
     */
    private void deleteConfirmationDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.setTitle("Delete");
        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before deleting, so the online path's progress dialog is
                // the only dialog left on screen.
                dialog.dismiss();
                if (Util.isAppTypeOnline()) {
                    deleteOnline();
                } else {
                    deleteOffline();
                }

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Removes the payment details, the sale and each of its item rows from the local database, in
     * that order, then closes the activity.
     */
    private void deleteOffline() {
        MyDataSource dataSource = new MyDataSource(activity);
        dataSource.open();

        dataSource.deletePaymentDetailsSale(SaleRecordDetailsTabActivity.currentPaymentDetails);

        dataSource.deleteNewSale(newSale);

        if (newSale.getListItems() != null) {
            for (int i = 0; i < newSale.getListItems().size(); i++) {
                // Each entry of the sale's item list is an item id, deleted one by one.
                dataSource.deleteItemSaleByID(newSale.getListItems().get(i));
            }
        }


        dataSource.close();
        Toast.makeText(activity.getApplicationContext(), "Deleted successfully", Toast.LENGTH_LONG).show();
        activity.finish();
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            String strDate = "";
            // The picker gives a zero-based month. For example, day 5 with month index 2 becomes
            // "05", then "/03", then "/" and the year.
            month = month + 1;
            if (day < 10)
                strDate = "0" + day;
            else
                strDate = "" + day;

            if (month < 10) {
                strDate += "/0" + month;
            } else {
                strDate += "/" + month;
            }
            strDate += "/" + year;

            // The text shown and the value stored on the sale are both taken from the same
            // formatted string, so the two stay in step.
            if (isBillDate) {
                etBillDate.setText(strDate);
                newSale.setBillDate(Util.getDateValue(strDate));
            } else {
                etDueDate.setText(strDate);
                newSale.setDueDate(Util.getDateValue(strDate));
            }
        }
    };

    /**
     * Opens on today's date in the default time zone. The title and the target field both follow
     * isBillDate.
     */
    public void showDatePickerDialog(View v) {
        try {
            final Calendar c = Calendar.getInstance(TimeZone.getDefault());

            // Create a new instance of DatePickerDialog
            DatePickerDialog dpd = new DatePickerDialog(activity, datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            // Tapping outside does not close the picker, so the user must use the picker's own
            // buttons.
            dpd.setCancelable(false);
            if (isBillDate) {
                dpd.setTitle(getResources().getString(R.string.selectBillDate));
            } else {
                dpd.setTitle(getResources().getString(R.string.selectDueDate));
            }
            dpd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the party, the dates and three amount views. The sale object and the other fields
     * keep their values.
     */
    private void reset() {
        tvSelectedParty.setText("");
        etBillDate.setText("");
        etDueDate.setText("");
        tvNetAmount.setText("");
        tvTotalAmount.setText("");
        tvVAT.setText("");
    }

    /**
     * Refuses to save with an empty list and shows a toast. Otherwise it stores the sale and
     * returns true.
     */
    private boolean saveNewSale() {
        if (listItems.size() < 1) {
            Toast.makeText(activity.getApplicationContext(), "Please add at least one item.", Toast.LENGTH_LONG).show();
            return false;
        }

        // Item ids are appended to the sale's existing id list, so the sale must already have a
        // non-null list.
        for (int i = 0; i < listItems.size(); i++) {
            newSale.getListItems().add(listItems.get(i).getItemId());
        }
        MyDataSource dataSource = new MyDataSource(activity);
        dataSource.open();
        NewSale newSaleCreated = dataSource.createNewSale(newSale);
        dataSource.close();
        Log.d(TAG, "New purchase added successfully:" + newSaleCreated);
        // The list is emptied after saving and the adapter redrawn, so no rows remain on screen.
        listItems = new ArrayList<ItemSale>();
        adapterItems.notifyDataSetChanged();

        return true;
    }

    /**
     * Rebuilds the sale totals from listItems, zeroing every total first so that repeated calls do
     * not add up.
     */
    void setTotal() {
        newSale.setAdditionalTaxAmount(0.0);
        newSale.setAdditionalTaxRate(0.0);
        newSale.setTotalAmount(0.0);
        newSale.setTotalNetAmount(0.0);
        newSale.setTotalQty(0.0);
        newSale.setVatAmount(0.0);
        newSale.setVatPerc(0.0);
        newSale.setTotalDiscount(0.0);
        for (int i = 0; i < listItems.size(); i++) {
            newSale.setTotalQty(newSale.getTotalQty() + listItems.get(i).getQty());
            newSale.setTotalNetAmount(newSale.getTotalNetAmount() + listItems.get(i).getAmount());
            newSale.setTotalDiscount(newSale.getTotalDiscount() + listItems.get(i).getDiscountAmount());
            newSale.setVatAmount(newSale.getVatAmount() + listItems.get(i).getVatAmount());
        }
        // The additional tax was just set to zero, so the total is net plus VAT plus charges. For
        // example, amounts 100 and 50 with VAT 18 and 9 and charges 10 give 150 + 27 + 10 = 187.
        newSale.setTotalAmount(newSale.getTotalNetAmount() + newSale.getVatAmount() + newSale.getAdditionalTaxAmount()
                + newSale.getCharges());

        tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));

        tvNetAmount.setText(Util.getRsString(newSale.getTotalNetAmount()));
        tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
        tvVAT.setText(Util.getRsString(newSale.getTotalTaxAmount()));
        tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));
        etDiscount.setText(Util.getRsString(newSale.getTotalDiscount()));
    }

    /**
     * Shows the sale's consignee in fields that cannot be focused, so the dialog only displays the
     * values.
     */
    private void setDetailsOfConsignee() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_consignee_details);

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        final EditText etName = (EditText) dialog.findViewById(R.id.etSellerPartyName);
        final EditText etBuildingArea = (EditText) dialog.findViewById(R.id.etBuildingArea);
        final EditText etState = (EditText) dialog.findViewById(R.id.etState);
        final EditText etStateCode = (EditText) dialog.findViewById(R.id.etStateCode);
        final EditText etGSTIN = (EditText) dialog.findViewById(R.id.etGSTIN);
        Consignee consignee = newSale.getConsignee();

        etName.setText(consignee.getName());
        etBuildingArea.setText(consignee.getAddress());
        etState.setText(consignee.getState());
        etStateCode.setText(consignee.getStateCode());
        etGSTIN.setText(consignee.getGSTIN());

        etName.setFocusable(false);
        etBuildingArea.setFocusable(false);
        etState.setFocusable(false);
        etStateCode.setFocusable(false);
        etGSTIN.setFocusable(false);

        // Only a Close button is left. Cancel is hidden, but its listener below is still attached.
        btnCancel.setVisibility(View.INVISIBLE);
        btnDone.setText("Close");

        // store the shown consignee details and close the custom dialog
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing builds a fresh Consignee from the shown fields and puts it on the shared
                // sale, replacing the old object.
                Consignee consignee = new Consignee();
                if (etName.getText().toString() != null) {
                    consignee.setName(etName.getText().toString());
                    if (etBuildingArea.getText().toString() != null)
                        consignee.setAddress(etBuildingArea.getText().toString());
                    if (etState.getText().toString() != null)
                        consignee.setState(etState.getText().toString());
                    if (etStateCode.getText().toString() != null)
                        consignee.setStateCode(etStateCode.getText().toString());
                    if (etGSTIN.getText().toString() != null)
                        consignee.setGSTIN(etGSTIN.getText().toString());

                    newSale.setConsignee(consignee);
                    tvDetailsOfConsignee.setText(consignee.getName());
                }

                dialog.cancel();
            }
        });

        // if decline button is clicked, close the custom dialog
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Shows transport, LR number and packages for the sale in fields that cannot be focused.
     */
    private void setTransportDetails() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_transport_details);

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        final EditText etTransport = (EditText) dialog.findViewById(R.id.etTransport);
        final EditText etLRNum = (EditText) dialog.findViewById(R.id.etLRNum);
        final EditText etPackages = (EditText) dialog.findViewById(R.id.etPackages);

        etTransport.setText(newSale.getTransport());
        etLRNum.setText(newSale.getLRNum());
        etPackages.setText(newSale.getPackages());

        etTransport.setFocusable(false);
        etLRNum.setFocusable(false);
        etPackages.setFocusable(false);

        btnCancel.setVisibility(View.INVISIBLE);
        btnDone.setText("Close");

        // store the shown transport details and close the custom dialog
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing copies the three shown values back onto the sale. Since the fields
                // cannot be edited, they are the values that were loaded.
                newSale.setTransport(etTransport.getText().toString());
                newSale.setPackages(etPackages.getText().toString());
                newSale.setLRNum(etLRNum.getText().toString());

                dialog.cancel();
                tvTransport.setText(etTransport.getText().toString());
            }
        });

        // if decline button is clicked, close the custom dialog
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.cancel();
            }
        });

        dialog.show();
    }


    /**
     * Reads the fragment's listItems and isCheckedArray directly, so replacing listItems and then
     * notifying is enough to refresh the rows.
     */
    public class MyAdapterItemList extends BaseAdapter {

        /**
         * Only asks the list to redraw. No rows or flags are reset here.
         */
        public void resetItems() {
            notifyDataSetChanged();
        }

        public int getCount() {
            return listItems.size();
        }

        /**
         * Returns the position, not the ItemSale, so callers must look the row up in listItems
         * themselves.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored. Each row therefore
            // gets its own checkbox and listener.
            View view = View.inflate(activity, R.layout.return_sale_item_list_row, null);
            TextView tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            tvItemName.setText(listItems.get(position).getItemName());
            tvItemName.setFocusable(false);
            TextView tvQty = (TextView) view.findViewById(R.id.tvQty);
            tvQty.setText(Util.getQtyString(listItems.get(position).getQty()));
            tvQty.setFocusable(false);
            TextView tvRate = (TextView) view.findViewById(R.id.tvRate);
            tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
            tvRate.setFocusable(false);
            TextView tvVat = (TextView) view.findViewById(R.id.tvVat);
            // Shows the combined GST rate or the VAT rate, matching the tax label chosen in
            // initialize.
            if (newSale.isGST())
                tvVat.setText("" + listItems.get(position).getTotalGSTRate());
            else
                tvVat.setText("" + listItems.get(position).getVatRate());
            tvVat.setFocusable(false);

            TextView tvNetAmount = (TextView) view.findViewById(R.id.tvNetAmount);
            tvNetAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
            tvNetAmount.setFocusable(false);
            final CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbSelect);
            // Returned rows are shaded and their checkbox locked. Their flag is not shown, so a
            // select-all flag on such a row has no visible effect.
            if (listItems.get(position).getStatus() != null && listItems.get(position).getStatus().equals("Returned")) {
                view.findViewById(R.id.rlMain).setBackgroundColor(getResources().getColor(R.color.returnedItemBg));
                cbSelect.setFocusable(false);
                cbSelect.setClickable(false);
            } else {
                // The stored flag is applied before the listener is attached, so drawing the row
                // writes nothing back to the array.
                cbSelect.setChecked(isCheckedArray[position]);
                cbSelect.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    int p;

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Records the tap at this row's position, so later returns and select-all
                        // use the same index.
                        p = position;
                        isCheckedArray[p] = isChecked;
                        System.out.println("isCheckedArray :" + p + "  " + isCheckedArray[p]);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Asks the server to delete the sale and its items, and deletes locally only after the server
     * reports success.
     */
    private void deleteOnline() {
        final Activity activity = getActivity();
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        MyDataSource dataSource = new MyDataSource(activity.getApplicationContext());
        dataSource.open();
        // The mapping reads from the data source, so it must run while the data source is open.
        NewSaleEntity newSaleEntity = SaleMapping.getNewSaleEntityFromModel(newSale, Util.getRegId(), dataSource);
        // The item entities are built from the rows loaded in onCreateView. The 0L and null
        // arguments are passed as they stand.
        newSaleEntity.setItems(SaleMapping.getItemEntitiesFromModels(listItems, 0L, null, Util.getRegId()));
        dataSource.close();

        final List<NewSaleEntity> listSales = new ArrayList<>();
        listSales.add(newSaleEntity);
        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        // The request runs on the io scheduler and its callbacks on the main thread, where the
        // progress dialog, popups and local deletion touch the UI.
        apiInterface.deleteNewSale(listSales)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
                        // A success status reuses the offline delete, which also shows the toast
                        // and closes the activity.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus())) {
                            // deleted
                            deleteOffline();
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_deleted));
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        // An IOException is shown as a connection error. Any other failure gets
                        // the same not-deleted message as a rejected status.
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
}
