/*
 * Shows a sale's already-returned items as a list with totals, and lets the user confirm a return
 * or delete the whole sale record. On creation it takes the sale from the static current payment
 * details held by SaleReturnActivity. It loads that sale's item records, keeps only those whose
 * status is Returned, and sums their quantity and amount into the sale. The list adapter, the
 * return dialog and the totals all read the shared listItems field, and isCheckedArray runs
 * parallel to it by index. Confirming a return writes each flagged item as Returned and its
 * purchase record back to Stock; confirming delete removes the payment details, the sale and its
 * item records, then closes the screen.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Every button and the party row register this activity as their listener, so all taps are routed
 * through the single onClick switch below.
 */
public class SaleReturnRecordDetailsActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SaleReturnRecordDetailsActivity";
    EditText etBillNumber;
    EditText etBillDate;
    EditText etDueDate;
    TextView tvSelectedParty;
    TextView tvGrWeight;
    TextView tvNetAmount;
    TextView tvVAT;
    TextView tvTotalAmount;
    TextView tvVATLabel;
    TextView tvOldPurchaseAmount;
    TextView tvReceivableAmount;

    /**
     * The sale being shown; the totals recomputed in onCreate and setTotal, and the dates picked
     * in the date dialog, are written into this object.
     */
    NewSale newSale;

    CheckBox cbVAT;

    ListView lvItemList;

    MyAdapterItemList adapterItems;

    Customer party;

    public final int REQUEST_CODE_SELECT_PARTY = 1;
    public final int REQUEST_CODE_SELECT_ITEM = 2;

    boolean isBillDate = false;

    Activity activity;
    ItemSale addedItem;
    /**
     * The adapter reads this field on every call, so code that replaces it with a new list must
     * call notifyDataSetChanged for the rows to follow.
     */
    ArrayList<ItemSale> listItems = new ArrayList<ItemSale>();

    /**
     * Percentage applied by setTotal when the VAT box is checked: 12 means 12% of the net amount.
     */
    double vatPrec = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_return_record_details_screen);

        activity = this;

        // SaleReturnActivity.currentPaymentDetails must already be set before this screen starts;
        // if it were null, this line would throw.
        newSale = SaleReturnActivity.currentPaymentDetails.getSale();
        Log.d(TAG, "+++++purchase=" + newSale);

        MyDataSource dataSource = new MyDataSource(activity);
        // Fetches the item records whose ids are stored on the sale; the cast relies on the data
        // source returning an ArrayList.
        listItems = (ArrayList<ItemSale>) dataSource.getItemSaleListByIds(newSale.getListItems());
        dataSource.open();
        dataSource.close();

        // Keep only the items already returned and total them up
        newSale.setTotalQty(0);
        // Both totals are zeroed first, so the stored values are overwritten with returned-only
        // sums. For example, a Returned item with qty 2 and amount 100 plus a Sold item with qty 1
        // and amount 50 give totalQty 2 and net 100.
        newSale.setTotalNetAmount(0);
        ArrayList<ItemSale> returnedItems = new ArrayList<>();
        Log.d(TAG, "++++list size:" + listItems.size());
        Log.d(TAG, "++++list size:" + listItems.size());
        for (int i = 0; i < listItems.size(); i++) {

            // Exact, case-sensitive match on "Returned", unlike the equalsIgnoreCase checks used
            // elsewhere in this class.
            if (listItems.get(i).getStatus().equals("Returned")) {
                returnedItems.add(listItems.get(i));

                newSale.setTotalQty(newSale.getTotalQty() + listItems.get(i).getQty());
                newSale.setTotalNetAmount(newSale.getTotalNetAmount() + listItems.get(i).getAmount());
                Log.d(TAG, i + "++++added item:" + listItems.get(i));
            } else {
                Log.d(TAG, i + "++++removed item:" + listItems.get(i));
            }
        }

        listItems.clear();
        // From here on, listItems holds only the filtered items, and every later index refers to
        // this list.
        listItems = returnedItems;
        Log.d(TAG, "++++list size:" + listItems.size());


        lvItemList = (ListView) findViewById(R.id.lvItems);

        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnDone)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgBtnBillDate)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgBtnDueDate)).setOnClickListener(this);

        ((RelativeLayout) findViewById(R.id.rlSelectParty)).setOnClickListener(this);

        etBillNumber = (EditText) findViewById(R.id.etBillNumber);
        etBillDate = (EditText) findViewById(R.id.etBillDate);
        etDueDate = (EditText) findViewById(R.id.etDueDate);

        tvSelectedParty = (TextView) findViewById(R.id.tvSelectedParty);
        tvGrWeight = (TextView) findViewById(R.id.tvGrWeight);
        tvNetAmount = (TextView) findViewById(R.id.tvNetAmount);
        tvVAT = (TextView) findViewById(R.id.tvVATValue);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmountValue);

        tvVATLabel = (TextView) findViewById(R.id.tvVATLabel);
        tvOldPurchaseAmount = (TextView) findViewById(R.id.tvOldPurchaseValue);
        tvReceivableAmount = (TextView) findViewById(R.id.tvReceivableAmountValue);

        // The label uses the VAT percent stored on the sale, while setTotal uses vatPrec.
        tvVATLabel.setText("VAT (" + Util.getRsString(newSale.getVatPerc()) + "%)");
        cbVAT = (CheckBox) findViewById(R.id.cbVATApplicable);

        // The bill number field shows the sale id and is made non-focusable so it cannot be typed
        // into.
        etBillNumber.setFocusable(false);

        // Must run after the views are bound and after the totals above are summed, because it
        // displays totalNetAmount.
        initialize();

        // One flag per row, with index i matching listItems index i; it starts all false.
        isCheckedArray = new boolean[listItems.size()];
        for (int i = 0; i < listItems.size(); i++) {


            Log.d(TAG, i + "+++++listItems.get(i)" + listItems.get(i));
            if (listItems.get(i).getStatus() != null) {
                if (listItems.get(i).getStatus().equalsIgnoreCase("Sold")) {

                    break;
                }
            }
        }
        // Created only after listItems has been filtered, so the list shows just the returned
        // items.
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);

    }

    private void initialize() {

        etBillDate.setText(Util.getDateString(newSale.getBillDate()));
        etDueDate.setText(Util.getDateString(newSale.getDueDate()));

        etBillNumber.setText(newSale.getId());
        tvNetAmount.setText(Util.getRsString(newSale.getTotalNetAmount()));
        tvSelectedParty.setText(SaleReturnActivity.currentPaymentDetails.getSellerShopName());

        tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
        tvVAT.setText(Util.getRsString(newSale.getVatAmount()));
        tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));


        // An amount under one hundredth counts as no VAT, so rounding leftovers do not tick the
        // box.
        if (newSale.getVatAmount() < .01) {
            cbVAT.setChecked(false);

        } else {
            cbVAT.setChecked(true);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        Util.hideSoftKeyboard(activity);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCancel:
                // Swaps in an empty list and refreshes the rows before the fall-through finishes
                // the activity.
                listItems = new ArrayList<>();
                adapterItems.notifyDataSetChanged();
                // falls through to close the screen

            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(activity);
                activity.finish();
                break;

            case R.id.btnDone:
                Util.hideSoftKeyboard(activity);
                returnItemsConfirmationDialog();
                break;
            // This button opens the delete confirmation; it does not save a sale.
            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(activity);
                deleteConfirmationDialog();
                break;

        }

    }


    /**
     * Builds a confirmation dialog from the delete layout with return texts. On OK it writes every
     * flagged row as Returned, then refreshes the list.
     */
    private void returnItemsConfirmationDialog() {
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


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyDataSource dataSource = new MyDataSource(activity);
                dataSource.open();

                ArrayList<String> list = newSale.getListItems();

                // The null check is on the sale's id list, but the loop walks listItems and
                // isCheckedArray.
                if (list != null) {

                    for (int i = 0; i < listItems.size(); i++) {
                        // isCheckedArray must be at least as long as listItems, or this index
                        // throws.
                        if (isCheckedArray[i]) {
                            listItems.get(i).setStatus("Returned");
                            // Each flagged item is linked to this sale's id and stamped with
                            // today's date before it is saved.
                            listItems.get(i).setOrderOrPurchaseId(newSale.getId());
                            listItems.get(i).setStatusDate(Util.getTodayDateValue());
                            dataSource.updateItemSale(listItems.get(i));
                            // The purchase record the item came from is looked up by its purchase
                            // id and put back into Stock with today's date.
                            ItemPurchase iPurchase = dataSource.getItemPurchaseByID(listItems.get(i).getItemPurchaseID());
                            iPurchase.setStatus("Stock");
                            iPurchase.setStatusDate(Util.getTodayDateValue());
                            dataSource.updateItemPurchase(iPurchase);

                        }
                    }
                }
                dataSource.close();
                // Reallocated so the length matches listItems again and every flag returns to
                // false.
                isCheckedArray = new boolean[listItems.size()];
                for (int i = 0; i < listItems.size(); i++) {
                    if (listItems.get(i).getStatus().equalsIgnoreCase("Stock")) {

                        break;
                    }
                }
                adapterItems.resetItems();
                adapterItems.notifyDataSetChanged();

                Toast.makeText(activity.getApplicationContext(), "Returned successfully", Toast.LENGTH_LONG).show();

                dialog.dismiss();

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * On OK, deletes the payment details, then the sale, then each item record by the ids stored
     * on the sale, and closes the screen. Cancel only dismisses the dialog.
     */
    private void deleteConfirmationDialog() {
        final Dialog dialog = new Dialog(activity);

        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.setTitle("Delete");
        TextView tvText = (TextView) dialog.findViewById(R.id.tvText);
        TextView tvNote = (TextView) dialog.findViewById(R.id.tvNote);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyDataSource dataSource = new MyDataSource(activity);
                dataSource.open();

                dataSource.deletePaymentDetailsSale(SaleReturnActivity.currentPaymentDetails);
                dataSource.deleteNewSale(newSale);
                if (newSale.getListItems() != null) {

                    for (int i = 0; i < newSale.getListItems().size(); i++) {

                        dataSource.deleteItemSaleByID(newSale.getListItems().get(i));
                    }
                }
                dataSource.close();

                Toast.makeText(activity.getApplicationContext(), "Deleted successfully", Toast.LENGTH_LONG).show();

                dialog.dismiss();
                // The dialog is dismissed before finishing so it is not left attached to a closing
                // activity.
                activity.finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /**
     * Opens a picker on today's date in the device's default time zone. isBillDate chooses the
     * title, and later the field, the result goes to. Any exception is printed and swallowed.
     */
    public void showDatePickerDialog(View view) {
        try {
            Calendar c = Calendar.getInstance(TimeZone.getDefault());
            int day = c.get(Calendar.DAY_OF_MONTH);
            int month = c.get(Calendar.MONTH);
            int year = c.get(Calendar.YEAR);
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, datePickerListener, year, month, day);
            // Back presses and outside taps do not close the picker; only its own buttons do.
            datePickerDialog.setCancelable(false);
            if (isBillDate) {
                datePickerDialog.setTitle(getResources().getString(R.string.selectBillDate));

            } else {
                datePickerDialog.setTitle(getResources().getString(R.string.selectDueDate));
            }

            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int yr, int mnth, int dy) {
            // DatePicker months are zero-based, hence the +1. Day and month are zero-padded to two
            // digits, so dy 5 and mnth 2 become "05" and "03" in the day/month/year string.
            String day = "" + dy, month = "" + (mnth + 1), year = yr + "";
            if (dy < 10) {
                day = "0" + dy;

            }
            if (mnth + 1 < 10) {
                month = "0" + (mnth + 1);
            }
            String dateInString = day + "/" + month + "/" + year;

            if (isBillDate) {
                etBillDate.setText(dateInString);
                // The text shown and the value stored on the sale come from the same string, so
                // they stay in step.
                newSale.setBillDate(Util.getDateValue(dateInString));

            } else {
                etDueDate.setText(dateInString);
                newSale.setDueDate(Util.getDateValue(dateInString));

            }
        }
    };


    /**
     * Blanks the header and total fields; it does not touch listItems or the sale object.
     */
    private void reset() {
        tvSelectedParty.setText("");

        etBillDate.setText("");
        etDueDate.setText("");
        etBillNumber.setText("");
        tvGrWeight.setText("");
        tvNetAmount.setText("");
        tvTotalAmount.setText("");
        tvVAT.setText("");


    }

    /**
     * Returns false with a toast when the list is empty. Otherwise it appends each item's id to
     * the sale's id list, stores the sale, and clears the list.
     */
    private boolean saveNewSale() {

        if (listItems.size() < 1) {
            Toast.makeText(activity.getApplicationContext(), "Please add at least one item.", Toast.LENGTH_LONG).show();
            return false;
        }

        for (int i = 0; i < listItems.size(); i++) {

            // Adds to the sale's existing id list, which must be non-null here.
            newSale.getListItems().add(listItems.get(i).getItemId());

        }

        MyDataSource dataSource = new MyDataSource(activity);
        dataSource.open();
        NewSale savedSale = dataSource.createNewSale(newSale);
        dataSource.close();
        Log.d(TAG, "New purchase added successfully:" + savedSale);
        // A new list replaces the saved items, and the following notify empties the visible rows.
        listItems = new ArrayList<>();

        adapterItems.notifyDataSetChanged();
        return true;
    }

    /**
     * Recomputes quantity, net, VAT and total from listItems and shows them. For example, items of
     * 100 and 150 with VAT checked give net 250, VAT 250 × 12 / 100 = 30, and total 280.
     */
    void setTotal() {

        // All four totals are reset first, so repeated calls do not add onto earlier sums.
        newSale.setTotalAmount(0);
        newSale.setTotalNetAmount(0);
        newSale.setTotalQty(0);
        newSale.setVatAmount(0);

        for (int i = 0; i < listItems.size(); i++) {

            newSale.setTotalQty(newSale.getTotalQty() + listItems.get(i).getQty());
            newSale.setTotalNetAmount(newSale.getTotalNetAmount() + listItems.get(i).getAmount());
        }

        if (cbVAT.isChecked()) {
            // With the box unchecked, VAT stays at the 0 set above, and the total equals the net
            // amount.
            newSale.setVatAmount(newSale.getTotalNetAmount() * vatPrec / 100);
        }



        newSale.setTotalAmount(newSale.getTotalNetAmount() + newSale.getVatAmount());

        tvNetAmount.setText(Util.getRsString(newSale.getTotalNetAmount()));
        tvTotalAmount.setText(Util.getRsString(newSale.getTotalAmount()));
        tvVAT.setText(Util.getRsString(newSale.getVatAmount()));

        // The receivable amount is read back from the sale as stored; nothing in this method
        // changes it.
        tvReceivableAmount.setText(Util.getRsString(newSale.getReceivableAmount()));



    }



    /**
     * Return-selection flags kept parallel to listItems by index; they are read by the return
     * dialog.
     */
    boolean[] isCheckedArray;

    /**
     * Shows listItems as read-only rows; it holds no data of its own and reads the outer fields
     * directly.
     */
    public class MyAdapterItemList extends BaseAdapter {

        public void resetItems() {
            // Only asks the list to redraw; the data itself lives in listItems.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return listItems.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position rather than the ItemSale at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

                // A new row is inflated on every call, so any recycled view passed in is replaced.
                convertView = View.inflate(activity,
                        R.layout.return_purchase_item_list_row_without_checkbox, null);

            TextView tvSeq = (TextView) convertView.findViewById(R.id.tvSeq);
            // Sequence numbers are 1-based, so position 0 shows as 1.
            tvSeq.setText("" + (position + 1));
            tvSeq.setFocusable(false);

            TextView tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            tvItemName.setText(listItems.get(position).getItemName());
            tvItemName.setFocusable(false);

            TextView tvQty = (TextView) convertView.findViewById(R.id.tvQty);
            // The quantity is cast to int, so a fractional value such as 2.75 is shown as 2.
            tvQty.setText("" + (int) listItems.get(position).getQty());
            tvQty.setFocusable(false);

            TextView tvRate = (TextView) convertView.findViewById(R.id.tvRate);
            tvRate.setText(Util.getRsString(listItems.get(position).getRate()));
            tvRate.setFocusable(false);

            TextView tvPer = (TextView) convertView.findViewById(R.id.tvPer);
            tvPer.setText(listItems.get(position).getPer());
            tvPer.setFocusable(false);

            TextView tvRowNetAmount = (TextView) convertView.findViewById(R.id.tvNetAmount);
            tvRowNetAmount.setText(Util.getRsString(listItems.get(position).getAmount()));
            tvRowNetAmount.setFocusable(false);

            // Every row gets the returned-item background, because this list holds only Returned
            // items.
            convertView.findViewById(R.id.rlMain).setBackgroundColor(getResources().getColor(R.color.returnedItemBg));


            return convertView;
        }


    }


}
