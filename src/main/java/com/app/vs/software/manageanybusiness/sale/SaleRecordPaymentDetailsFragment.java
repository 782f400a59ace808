/*
 * Records one more payment against a sale and shows the payments already made on it. onCreateView
 * takes the shared PaymentDetailsSale from SaleRecordDetailsTabActivity.currentPaymentDetails,
 * builds a second PaymentDetailsSale for the payment being entered, and a TextWatcher recomputes
 * the balances as amounts are typed. The Done button runs savePaymentDetailsSale, which checks the
 * input, folds the new payment into the shared object and appends it to its payment list. That
 * object is then stored either in the local database or, for online apps, sent to the server first
 * and stored locally only on success. On a failed upload the pre-save totals are put back.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.BillPaymentEntity;
import com.app.vs.software.manageanybusiness.mapping.PaymentMapping;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.PaymentRateBased;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.CustomOptionsDialog;
import com.app.vs.software.manageanybusiness.utils.OnCustomOptionSelectedListener;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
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
import java.util.List;
import java.util.TimeZone;

public class SaleRecordPaymentDetailsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SaleRecordPaymentFra";
    /**
     * Host activity, captured in onCreateView and used for dialogs, toasts and database access.
     */
    Activity activity;
    /**
     * Chooses between amount-based and fine-weight-based handling; onCreateView sets it to true
     * and nothing in this class sets it to false.
     */
    boolean isRateBased=true;
    /**
     * paymentDetails is the sale's running totals, shared with the tab activity; currentPayDetails
     * holds only the payment being entered now.
     */
    PaymentDetailsSale paymentDetails,currentPayDetails;
    CheckBox cbFullyPaid,cbPayBalanceFineWtAsAmount;
    RelativeLayout rlPaymentMethod,rlBankName;
    LinearLayout llTransacationIDorCheckID;
    EditText etTransactionIDChequeID;
    EditText etDate,etSettlement,etTotalAmount,etPaidAmount,etBalance,etRate,etTotalFineWt,etTotalFineAmount,
    etPaidFineWt,etPaidFineAmount,etBalanceFineWt,etBalanceFineAmount,etGattiWt,
            etMeltPerc, etNetBalance;
    TextView tvSelectedPaymentMethod,tvBankName;
    ListView lvItemList;
    MyAdapterItemList adapterItems;
    /**
     * Rows for lvItemList; it refers to the shared object's payment list, so items appended there
     * show up once the adapter is notified.
     */
    ArrayList<String> paymentList=new ArrayList<>();

    /**
     * Starting rate, written into etRate and copied into both details objects in onCreateView.
     */
    double rate=2000.00;
    /**
     * Snapshot of the shared totals taken just before a payment is applied, so
     * restorePaymentDetails can undo it when the upload fails.
     */
    double prevPaidAmount,prevBalance,prevNetBalance,prevSettlement;
    boolean prevFullyPaid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        paymentDetails=SaleRecordDetailsTabActivity.currentPaymentDetails;
        currentPayDetails=new PaymentDetailsSale();
        View view=inflater.inflate(R.layout.sale_record_payment_fragment,container,false);
        activity=getActivity();
        // Points the adapter's backing list at the shared payment list before the adapter is
        // created.
        paymentList=paymentDetails.getPaymentList();
        llTransacationIDorCheckID =view.findViewById(R.id.llTransactionChequeID);

        etTotalAmount=(EditText)view.findViewById(R.id.etTotalAmount);
        etDate=(EditText)view.findViewById(R.id.etDate);
        etPaidAmount=(EditText)view.findViewById(R.id.etPaidAmount);

        etBalance=(EditText)view.findViewById(R.id.etBalance);
        etSettlement=(EditText)view.findViewById(R.id.etSettlement);

        etRate=(EditText)view.findViewById(R.id.etRate);
        etTotalFineWt=(EditText)view.findViewById(R.id.etTotalFineWeight);
        etTotalFineAmount=(EditText)view.findViewById(R.id.etTotalFineWeightAmount);
        etPaidFineWt=(EditText)view.findViewById(R.id.etPaidFineWeight);
        etPaidFineAmount=(EditText)view.findViewById(R.id.etPaidFineWeightAmount);
        etBalanceFineWt=(EditText)view.findViewById(R.id.etBalanceFineWeight);
        etBalanceFineAmount=(EditText)view.findViewById(R.id.etBalanceFineWeightAmount);

        etGattiWt=(EditText)view.findViewById(R.id.etGattiWeight);
        etMeltPerc=(EditText)view.findViewById(R.id.etMeltPerc);
        etNetBalance = view.findViewById(R.id.etNetBalance);


        etTotalFineWt.setFocusable(true);

        tvSelectedPaymentMethod=(TextView)view.findViewById(R.id.tvSelectedPaymentMethod);

        rlBankName= view.findViewById(R.id.rlBank);
        rlBankName.setOnClickListener(this);
        tvBankName=view.findViewById(R.id.tvSelectedBankName);
        etTransactionIDChequeID=view.findViewById(R.id.etTransactionChequeID);
        tvBankName.setOnClickListener(this);

        //Initialize values
        etRate.setText(""+rate);
        paymentDetails.setRate(rate);
        currentPayDetails.setRate(paymentDetails.getRate());

        lvItemList=(ListView)view.findViewById(R.id.lvItems);


        adapterItems=new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);

        // Only the amount-based sections stay visible; the fine-weight layouts are hidden to match
        // isRateBased being true.
        view.findViewById(R.id.llFineWeightBased).setVisibility(View.GONE);
        view.findViewById(R.id.llRateBased).setVisibility(View.VISIBLE);

        view.findViewById(R.id.llRateBasePaymentDetail).setVisibility(View.VISIBLE);
        view.findViewById(R.id.llFineBasePaymentDetail).setVisibility(View.GONE);

        isRateBased=true;


        cbFullyPaid=view.findViewById(R.id.cbFullyPaid);


        cbPayBalanceFineWtAsAmount=view.findViewById(R.id.cbPayBalance);

        tvSelectedPaymentMethod.setOnClickListener(this);
        rlPaymentMethod =(RelativeLayout) view.findViewById(R.id.rlPaymentMethod);

        Button btnCancel=(Button)view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        Button btnSave=(Button)view.findViewById(R.id.btnSaveNew);
        btnSave.setOnClickListener(this);

        Button btnDone=(Button)view.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        ImageButton imgBtnDate=(ImageButton)view.findViewById(R.id.imgBtnDate);
        imgBtnDate.setOnClickListener(this);

        // The hidden Save button still has a click handler, and in onClick that handler opens the
        // delete confirmation.
        btnSave.setVisibility(View.INVISIBLE);

        // Users without the "update" payment permission cannot save, because the Done button is
        // hidden.
        if(!Util.hasUserPermission(Util.getLoggedInUser().getPayment(),"update", false)) {
            btnDone.setVisibility(View.INVISIBLE);
        }

        rlPaymentMethod.setOnClickListener(this);

        // Ticking Fully paid fills the settlement with whatever balance is left; unticking clears
        // it.
        cbFullyPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentPayDetails.setFullyPaid(isChecked);
                if(isChecked){
                    if(isRateBased){
                        // In amount mode the settlement becomes the current balance, which is
                        // negative while money is still owed, e.g. -500.
                        etSettlement.setText(Util.getRsString(currentPayDetails.getBalance()));
                    }
                    else{
                        // In fine-weight mode only a negative fine balance (still owed) is copied;
                        // a zero or positive balance becomes a settlement of 0.
                        if(currentPayDetails.getBalanceFineWtNotAutocalculate()<0){
                            etSettlement.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
                        }
                        else{
                            etSettlement.setText(Util.getWeightString(0));
                        }
                    }
                    etSettlement.setFocusable(true);
                }
                else{
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });//Pay fine wt balance as amount

        // Mirrors its state onto cbFullyPaid, which fires that box's listener first; the
        // settlement is then cleared here, so the value that listener wrote does not survive.
        cbPayBalanceFineWtAsAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentPayDetails.setFullyPaid(isChecked);
                if(isChecked){
                    cbFullyPaid.setChecked(true);
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }else{
                    cbFullyPaid.setChecked(false);
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }

            }
        });


        // One watcher serves the paid amount, gatti weight, melt percentage and rate fields, so
        // typing in any of them recomputes every derived figure. Edits to etSettlement itself do
        // not trigger it.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Update the values
                currentPayDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
                if(isRateBased){
                    currentPayDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
                    // Balance is the new payment plus earlier payments minus the total. For
                    // example, total 1000, already paid 300 and now 200 gives 200+300-1000 = -500,
                    // so a negative balance means money is still owed.
                    currentPayDetails.setBalance(currentPayDetails.getPaidAmount()+paymentDetails.getPaidAmount()-paymentDetails.getTotalAmount());
                    // Settlement moves the balance toward zero from either side: a balance of -500
                    // with settlement 50 gives net -450, and a positive balance of 100 with
                    // settlement 30 gives 70.
                    currentPayDetails.setNetBalance(currentPayDetails.getBalance()>0 ? currentPayDetails.getBalance()-currentPayDetails.getSettlement() : currentPayDetails.getBalance()+currentPayDetails.getSettlement());



                    // A positive balance (overpaid) is shown with an explicit "+".
                    if(currentPayDetails.getBalance()>0){
                        etBalance.setText("+"+Util.getWeightString(currentPayDetails.getBalance()));
                    }
                    else{
                        etBalance.setText(Util.getWeightString(currentPayDetails.getBalance()));
                    }
                }
                else{
                    currentPayDetails.setRate(Util.getDouble(etRate.getText().toString()));

                    currentPayDetails.setGattiWt(Util.getDouble(etGattiWt.getText().toString()));
                    currentPayDetails.setMeltPerc(Util.getDouble(etMeltPerc.getText().toString()));
                    // Paid fine weight is gatti weight times melt percentage over 100. For
                    // example, 10 at 92% gives 9.2.
                    currentPayDetails.setPaidFineWt(currentPayDetails.getGattiWt()
                            *currentPayDetails.getMeltPerc()/100);
                    etPaidFineWt.setText(Util.getWeightString(currentPayDetails.getPaidFineWt()));



                    // Same sign convention as the amount balance: new fine weight plus earlier
                    // fine weight minus total fine weight.
                    currentPayDetails.setBalanceFineWt(currentPayDetails.getPaidFineWt()+paymentDetails.getPaidFineWt()-paymentDetails.getTotalFineWt());

                    currentPayDetails.setNetBalance(currentPayDetails.getBalanceFineWtNotAutocalculate()>0 ? currentPayDetails.getBalanceFineWtNotAutocalculate()-currentPayDetails.getSettlement() : currentPayDetails.getBalanceFineWtNotAutocalculate()+currentPayDetails.getSettlement());



                    if(currentPayDetails.getBalanceFineWtNotAutocalculate()>0) {
                        etBalanceFineWt.setText("+"+Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
                        // The fine-weight balance and paid amount are converted to money by
                        // multiplying by the current rate.
                        etBalanceFineAmount.setText("+"+Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate() * currentPayDetails.getRate()));
                    }else{
                        etBalanceFineWt.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
                        etBalanceFineAmount.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate() * currentPayDetails.getRate()));
                    }
                    etPaidFineAmount.setText(Util.getWeightString(currentPayDetails.getPaidFineWt() * currentPayDetails.getRate()));
                    etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * currentPayDetails.getRate()));
                }

                //Fully paid true by entering amount or fine wt as amount
                if(cbFullyPaid.isChecked() || cbPayBalanceFineWtAsAmount.isChecked()){
                    // When both boxes are ticked the settlement is left as the user set it.
                    if(cbFullyPaid.isChecked() && cbPayBalanceFineWtAsAmount.isChecked()){

                    }
                    else if(cbFullyPaid.isChecked()) {
                        if (isRateBased) {
                            // While Fully paid is ticked, every recompute overwrites the
                            // settlement with the fresh balance so it stays equal to what is owed.
                            etSettlement.setText(Util.getRsString(currentPayDetails.getBalance()));
                        } else {
                            etSettlement.setText(etBalanceFineWt.getText().toString());
                        }
                    }
                }
                etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * currentPayDetails.getRate()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etPaidAmount.addTextChangedListener(textWatcher);
        etGattiWt.addTextChangedListener(textWatcher);
        etMeltPerc.addTextChangedListener(textWatcher);

        etRate.addTextChangedListener(textWatcher);

        setListViewHeightBasedOnChildren(lvItemList);
        return view;
    }

    /**
     * Makes a ListView as tall as all its rows, so it can sit inside a scrolling parent without
     * scrolling itself. It measures each row with an unspecified height and adds a divider between
     * each pair. For example, 3 rows of 60 px with a 2 px divider give 180 + 2*2 = 184.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the current height is kept.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view; MyAdapterItemList ignores
            // it and inflates a fresh row.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider count at zero for an empty list instead of -1.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }



    /**
     * Turns focusability on or off for every editable field and the payment-method row together.
     */
    private void setFocusable(boolean focusable){
        etTotalAmount.setFocusable(focusable);

        etDate.setFocusable(focusable);

        etPaidAmount.setFocusable(focusable);

        etBalance.setFocusable(focusable);
        etSettlement.setFocusable(focusable);
        etNetBalance.setFocusable(focusable);

        etRate.setFocusable(focusable);
        etTotalFineWt.setFocusable(focusable);
        etTotalFineAmount.setFocusable(focusable);
        etPaidFineWt.setFocusable(focusable);
        etPaidFineAmount.setFocusable(focusable);
        etBalanceFineWt.setFocusable(focusable);
        etBalanceFineAmount.setFocusable(focusable);

        etGattiWt.setFocusable(focusable);
        etMeltPerc.setFocusable(focusable);

        rlPaymentMethod.setFocusable(focusable);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume so the net balance and totals reflect changes the other tabs made
        // to the shared paymentDetails.
        initialize();
    }

    /**
     * Empties the per-payment inputs after a successful save. Resetting the date to 0 makes
     * validate demand a new date for the next payment.
     */
    private void clear(){
        etDate.setText("");
        etPaidAmount.setText("");
        etBalance.setText("");
        etSettlement.setText("");

        etPaidFineWt.setText("");
        etPaidFineAmount.setText("");
        etBalanceFineWt.setText("");
        etBalanceFineAmount.setText("");
        etGattiWt.setText("");
        etMeltPerc.setText("");

        tvSelectedPaymentMethod.setText("");
        tvBankName.setText("");
        etTransactionIDChequeID.setText("");
        currentPayDetails.setDate(0);
        currentPayDetails.setPaymentMethod("");
    }
    /**
     * Shows the sale's net balance, totals and fine-weight amount from the shared object, then
     * resizes the payment list to fit its rows.
     */
    private void initialize(){
        if(isRateBased){
            if(paymentDetails.getNetBalance()>0) {
                // Positive net balances get a "+" after the currency symbol taken from resources;
                // negative ones already carry their own sign from the formatter.
                etNetBalance.setText(getResources().getString(R.string.rsSymbol)+" +" + Util.getRsString(paymentDetails.getNetBalance()));
            }
            else{
                etNetBalance.setText(getResources().getString(R.string.rsSymbol) + Util.getRsString(paymentDetails.getNetBalance()));
            }
        }
        else{
            if(paymentDetails.getNetBalance()>0){
                etNetBalance.setText("+"+Util.getWeightString(paymentDetails.getNetBalance()));
            }else{
                etNetBalance.setText(Util.getWeightString(paymentDetails.getNetBalance()));
            }
        }




        etTotalFineWt.setText(Util.getRsString(paymentDetails.getTotalFineWt()));
        etTotalAmount.setText(Util.getRsString(paymentDetails.getTotalAmount()));
        // Fine-weight amount shown here is total fine weight times the rate stored on the shared
        // object.
        etTotalFineAmount.setText(Util.getRsString(paymentDetails.getTotalFineWt()*paymentDetails.getRate()));



        setListViewHeightBasedOnChildren(lvItemList);

    }
    /**
     * Opens a title-less dialog listing Constants.PAYMENT_METHODS; the tapped row's index picks
     * the method directly from that array.
     */
    private void selectPaymentMethod(){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);


        ListView lvDialog=(ListView)dialog.findViewById(R.id.lvDialog);


        CustomDialogCategoryAdapter adapter=new CustomDialogCategoryAdapter();
        lvDialog.setAdapter(adapter);

        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPayDetails.setPaymentMethod(Constants.PAYMENT_METHODS[position]);
                tvSelectedPaymentMethod.setText(Constants.PAYMENT_METHODS[position]);
                String payMode = Constants.PAYMENT_METHODS[position];
                // Cash and the three product modes need no bank details, so the bank and
                // transaction fields are hidden and cleared. This is the same set that validate
                // exempts from the bank-name check.
                if(payMode!=null && (payMode.equalsIgnoreCase("CASH") || payMode.equalsIgnoreCase("PRODUCT RETURN")
                        || payMode.equalsIgnoreCase("PRODUCT DAMAGED")|| payMode.equalsIgnoreCase("PRODUCT EXPIRED"))){
                    rlBankName.setVisibility(View.GONE);
                    llTransacationIDorCheckID.setVisibility(View.GONE);
                    tvBankName.setText("");
                    etTransactionIDChequeID.setText("");
                }else{
                    rlBankName.setVisibility(View.VISIBLE);
                    llTransacationIDorCheckID.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Feeds Constants.PAYMENT_METHODS into the method dialog, one text row per entry; positions
     * double as item and id.
     */
    public class CustomDialogCategoryAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return Constants.PAYMENT_METHODS.length;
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
            // A new row is inflated for every position instead of reusing convertView; the list is
            // only as long as the method array.
            convertView=View.inflate(activity,R.layout.custom_dialog_row,null);

            TextView tvTitle=(TextView)convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvTitle.setText(Constants.PAYMENT_METHODS[position]);
            tvTitle.setFocusable(false);

            return convertView;
        }
    }

    /**
     * Replaces the in-progress payment with a fresh object and blanks the input and total fields,
     * including rate and totals, which clear leaves alone.
     */
    private void reset(){
        currentPayDetails=new PaymentDetailsSale();

        tvSelectedPaymentMethod.setText("");
        etTotalAmount.setText("");
        etDate.setText("");
        etPaidAmount.setText("");
        etBalance.setText("");
        etSettlement.setText("");

        etRate.setText("");
        etTotalFineWt.setText("");
        etTotalFineAmount.setText("");
        etPaidFineWt.setText("");
        etPaidFineAmount.setText("");
        etBalanceFineWt.setText("");
        etBalanceFineAmount.setText("");
        tvSelectedPaymentMethod.setText("");

    }

    /**
     * Reads the form into currentPayDetails, validates it, then applies it to the shared
     * paymentDetails and saves. It returns false only when validation fails, leaving the shared
     * totals untouched. Once it passes, the shared object has already been changed before the save
     * starts.
     */
    private boolean savePaymentDetailsSale(){
        if(isRateBased){
            currentPayDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
            // Balance is parsed back from the displayed text, so it is whatever the TextWatcher
            // last computed.
            currentPayDetails.setBalance(Util.getDouble(etBalance.getText().toString()));



            // Amount-based payments carry no fine-weight data, so those fields are zeroed; the
            // fine-weight branch does the opposite for amounts and method.
            currentPayDetails.setRate(0);
            currentPayDetails.setTotalFineWt(0);
            currentPayDetails.setPaidFineWt(0);
            currentPayDetails.setBalanceFineWt(0);
            currentPayDetails.setPayBalanceFineWtAsAmount(false);
            currentPayDetails.setBankName(tvBankName.getText().toString());
            currentPayDetails.setTransactionOrCheckID(etTransactionIDChequeID.getText().toString());

        }
        else{
            currentPayDetails.setRate(Util.getDouble(etRate.getText().toString()));
            currentPayDetails.setTotalFineWt(Util.getDouble(etTotalFineWt.getText().toString()));
            currentPayDetails.setPaidFineWt(Util.getDouble(etPaidFineWt.getText().toString()));
            currentPayDetails.setBalanceFineWt(Util.getDouble(etBalanceFineWt.getText().toString()));
            currentPayDetails.setPayBalanceFineWtAsAmount(cbPayBalanceFineWtAsAmount.isChecked());
            currentPayDetails.setBankName(tvBankName.getText().toString());
            currentPayDetails.setTransactionOrCheckID(etTransactionIDChequeID.getText().toString());

            currentPayDetails.setPaidAmount(0);
            currentPayDetails.setBalance(0);
            currentPayDetails.setPaymentMethod("");
        }

        // Settlement is read here, after both branches, so it applies in either mode.
        currentPayDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));

        //Fully paid true by entering amount or fine wt as amount
        currentPayDetails.setFullyPaid(cbFullyPaid.isChecked());

        //Validate
        if(!validate()){
            return false;
        }
        //Add details to paymentDetailsbased On Method Using String to object
        PaymentRateBased payModeDet=new PaymentRateBased();
        payModeDet.setDate(Util.getDateString(currentPayDetails.getDate()));
        payModeDet.setMode(currentPayDetails.getPaymentMethod());
        payModeDet.setAmount(currentPayDetails.getPaidAmount());
        payModeDet.setBankName(currentPayDetails.getBankName());
        payModeDet.setTransactionIDorCheckID(currentPayDetails.getTransactionOrCheckID());

        //Set Total Amount
        prevPaidAmount=paymentDetails.getPaidAmount();
        prevBalance=paymentDetails.getBalance();
        prevNetBalance=paymentDetails.getNetBalance();
        prevSettlement=paymentDetails.getSettlement();
        prevFullyPaid=paymentDetails.isFullyPaid();
        paymentDetails.setPaidAmount(paymentDetails.getPaidAmount()+currentPayDetails.getPaidAmount());
        paymentDetails.setBalance(currentPayDetails.getBalance());
        // Net balance uses the same settlement rule as the live preview, e.g. balance -500 with
        // settlement 500 gives 0.
        paymentDetails.setNetBalance(paymentDetails.getBalance()>0 ? paymentDetails.getBalance()-currentPayDetails.getSettlement() : paymentDetails.getBalance()+currentPayDetails.getSettlement());

        //Pay balance
        paymentDetails.setSettlement(currentPayDetails.getSettlement());
        paymentDetails.setFullyPaid(currentPayDetails.isFullyPaid());
        // A ticked Fully paid box forces net balance to 0, whatever the arithmetic gave.
        if(currentPayDetails.isFullyPaid()){
            paymentDetails.setNetBalance(0);
        }

        paymentDetails.getPaymentList().add(payModeDet.getSting());

        // Reaching zero or positive net balance also marks the sale fully paid, so validate will
        // refuse any further payment.
        if(paymentDetails.getNetBalance()>=0){
            paymentDetails.setFullyPaid(true);
        }

        //Save obj
        if(Util.isAppTypeOnline()){
            saveOnline();
        }else{
            saveOffline();
        }

        return true;
    }

    /**
     * Writes the shared payment details to the local database and adds this payment's amount to
     * today's daily-stock sale total, creating today's row when none exists. It then refreshes the
     * list, clears the inputs and redraws the totals.
     */
    private void saveOffline(){
        MyDataSource dataSource=new MyDataSource(activity);
        dataSource.open();
        dataSource.updatePaymentDetailsSale(paymentDetails);
        //Update Daily stock
        ArrayList<DailyStock> listDailyStock=(ArrayList<DailyStock>) dataSource.getAllDailyStockBetweenDate(Util.getTodayDateValue(),Util.getTodayDateValue());
        DailyStock dailyStockEntry;
        // An empty query result means no daily-stock row for today yet, so one is created before
        // its total is increased.
        if(listDailyStock.size()==0){
            dailyStockEntry=new DailyStock();
            dailyStockEntry.setDate(Util.getTodayDateValue());
            dataSource.createDailyStock(dailyStockEntry);
        }
        else{
            dailyStockEntry=listDailyStock.get(0);
        }
        dailyStockEntry.setSaleTotal(dailyStockEntry.getSaleTotal()+currentPayDetails.getPaidAmount());
        dataSource.updateDailyStock(dailyStockEntry);

        dataSource.close();

        // saveOnline may have replaced paymentDetails with a new object, so the adapter's list
        // reference is re-pointed to keep count and rows in step.
        paymentList=paymentDetails.getPaymentList();
        adapterItems.resetItems();
        adapterItems.notifyDataSetChanged();
        clear();

        Toast.makeText(activity,"Payment success",Toast.LENGTH_LONG).show();
        initialize();

    }

    /**
     * Returns false and shows a message at the first failed check; shared state is not touched
     * here.
     */
    private boolean validate(){
        Validation validation=new Validation();
        //Common
        if(currentPayDetails.getDate()<1){
            validation.showErrorSelect(activity,getString(R.string.date));
            return false;
        }
        if(isRateBased){
            if(!validation.validateString(currentPayDetails.getPaymentMethod())){
                validation.showErrorSelect(activity,getString(R.string.paymentMethod));
                return false;
            }
            // Bank name is required unless the method is cash or one of the product modes. For
            // example, "CHEQUE" with an empty bank fails.
            if((currentPayDetails.getBankName()==null || currentPayDetails.getBankName().trim().isEmpty()) &&
                    !(currentPayDetails.getPaymentMethod().equalsIgnoreCase("CASH") ||
                            currentPayDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT RETURN") ||
                            currentPayDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT DAMAGED") ||
                            currentPayDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT EXPIRED"))){
                validation.showErrorSelect(activity,getString(R.string.bankName));
                return false;
            }
            // Amounts under 0.01, including zero or empty input parsed by Util.getDouble, are
            // rejected.
            if(currentPayDetails.getPaidAmount()<0.01){
                validation.showError(activity,getString(R.string.paidAmount));
                return false;
            }

            //Validate full paid
            if(paymentDetails.isFullyPaid() || (paymentDetails.getNetBalance()>=0)){
                Toast.makeText(activity.getApplicationContext(),"Already fully paid",Toast.LENGTH_LONG).show();
                return false;
            }

            // Overpayment is refused: total 1000, already paid 800, now 300 gives 1100 > 1000.
            if(currentPayDetails.getPaidAmount()+paymentDetails.getPaidAmount()>paymentDetails.getTotalAmount()){
                Toast.makeText(activity.getApplicationContext(),getResources().getString(R.string.paidAmountMoreThanTotal),Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else{
            // Fine-weight payments need a gatti weight of at least 0.001 and a melt percentage of
            // at least 1.
            if(currentPayDetails.getGattiWt()<.001){
                validation.showError(activity,getString(R.string.gattiWeight));
                return false;
            }

            if(currentPayDetails.getMeltPerc()<1){
                validation.showError(activity,getString(R.string.meltPerc));
                return false;
            }


        }

        return true;
    }


    @Override
    public void onClick(View v) {
        // Keyboard is hidden before each action so dialogs and the finishing activity are not
        // covered by it.
        switch(v.getId()){
            case R.id.imgBtnBack:
            case R.id.btnCancel:
                Util.hideSoftKeyboard(activity);
                activity.finish();
                break;
            case R.id.btnDone:
                Util.hideSoftKeyboard(activity);
                savePaymentDetailsSale();
                break;
            case R.id.tvSelectedPaymentMethod:
            case R.id.rlPaymentMethod:
                Util.hideSoftKeyboard(activity);
                selectPaymentMethod();
                break;
            case R.id.imgBtnDate:
                Util.hideSoftKeyboard(activity);
                showDatePickerDialog(v);
                break;
            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(activity);
                deleteConfirmationDialog();

                break;
            case R.id.tvSelectedBankName:
            case R.id.rlBank:
                selectBankName();
                break;


        }
    }

    /**
     * After confirmation, deletes the payment details, the sale and each record listed in the
     * sale's items, then closes the activity.
     */
    private void deleteConfirmationDialog(){
        final Dialog dialog=new Dialog(activity);
        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.setTitle("Delete");
        Button btnOk=dialog.findViewById(R.id.btnOk);
        Button btnCancel=dialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDataSource dataSource=new MyDataSource(activity);
                dataSource.open();
                dataSource.deletePaymentDetailsSale(paymentDetails);
                dataSource.deleteNewSale(paymentDetails.getSale());
                // A sale with no item list skips the per-item deletes.
                if(paymentDetails.getSale().getListItems()!=null) {
                    for(int i=0;i<paymentDetails.getSale().getListItems().size();i++) {
                        // Sale list items are used as purchase item ids.
                        dataSource.deleteItemPurchaseByID(paymentDetails.getSale().getListItems().get(i));
                    }
                }
                dataSource.close();
                Toast.makeText(activity.getApplicationContext(),"Deleted successfully",Toast.LENGTH_LONG).show();
                dialog.dismiss();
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

    //Date Picker
    public void showDatePickerDialog(View v) {
        try {

            // Picker opens on today's date in the device time zone and cannot be dismissed by
            // tapping outside or pressing back.
            Calendar c = Calendar.getInstance(TimeZone.getDefault());

            DatePickerDialog dpd = new DatePickerDialog(activity, datePickerListener, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dpd.setCancelable(false);
            dpd.setTitle(getResources().getString(R.string.selectDate));
            dpd.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the picked date as dd/MM/yyyy with zero padding and stores its numeric value via
     * Util.getDateValue. For example, day 5 with month index 2 becomes "05/03/" followed by the
     * year; the month is shifted by one because DatePicker months start at 0.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            String selectedDate = "";
            if(selectedDay<10){
                selectedDate="0"+selectedDay;
            }
            else{
                selectedDate=selectedDay+"";
            }
            if(selectedMonth+1<10){
                selectedDate+="/0"+(selectedMonth+1);
            }
            else{
                selectedDate+="/"+(selectedMonth+1);
            }
            selectedDate+="/"+selectedYear;

            etDate.setText(selectedDate);
            currentPayDetails.setDate(Util.getDateValue(selectedDate));
        }
    };

    /**
     * Bank choice is allowed only after a payment method is set. The picked name goes onto the
     * shared paymentDetails and into tvBankName, and the save path reads it from tvBankName.
     */
    private void selectBankName(){
        String paymentMethod=tvSelectedPaymentMethod.getText().toString();
        if(paymentMethod==null || paymentMethod.equalsIgnoreCase("")){
            Toast.makeText(getActivity(),"Select Payment method.",Toast.LENGTH_LONG).show();
            return;
        }
        final String[] bankNames=getResources().getStringArray(R.array.bankNames);

        CustomOptionsDialog customOptionsDialog=new CustomOptionsDialog(getActivity(), bankNames, new OnCustomOptionSelectedListener() {
            @Override
            public void onOptionSelected(int id, String name) {
                paymentDetails.setBankName(bankNames[id]);
                tvBankName.setText(bankNames[id]);
            }
        });
        customOptionsDialog.showCustomOptionsDialog();
    }

    /**
     * Renders the sale's saved payments from their stored strings, one row each with date, method
     * and paid amount.
     */
    public class MyAdapterItemList extends BaseAdapter{
        /**
         * Only asks the list to redraw; the data itself comes from paymentList.
         */
        public void resetItems(){
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return paymentList.size();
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
            if(isRateBased){
                convertView= View.inflate(activity,R.layout.payment_rate_base_list_row,null);
                PaymentRateBased payModeDet=new PaymentRateBased();
                // Rows are read from paymentDetails.getPaymentList() while the count comes from
                // paymentList, so both must refer to the same list.
                payModeDet.setValuesByStr(paymentDetails.getPaymentList().get(position));

                TextView tvDate=(TextView)convertView.findViewById(R.id.tvLabeDateR);
                tvDate.setText(payModeDet.getDate());
                tvDate.setFocusable(false);

                TextView tvMode=(TextView)convertView.findViewById(R.id.tvLabelPaymentMethod);
                String modeDetails = payModeDet.getMode();
                // Bank name is appended in brackets only when it is non-blank and not the literal
                // text "null".
                if(payModeDet.getBankName()!=null && payModeDet.getBankName().trim().length()>0 &&
                        !payModeDet.getBankName().equalsIgnoreCase("null")){
                    modeDetails+=" ("+payModeDet.getBankName()+")";
                }
                if(payModeDet.getTransactionIDorCheckID()!=null && payModeDet.getTransactionIDorCheckID().trim().length()>0 &&
                        !payModeDet.getTransactionIDorCheckID().equalsIgnoreCase("null")){
                    // A cheque gets a "Chq#:" line; any other method with an id gets "Txn:".
                    if(payModeDet.getMode().equalsIgnoreCase("CHEQUE")){
                        modeDetails+="\nChq#: "+payModeDet.getTransactionIDorCheckID();
                    }
                    else{
                        modeDetails+="\nTxn: "+payModeDet.getTransactionIDorCheckID();
                    }
                }
                tvMode.setText(modeDetails);
                tvMode.setFocusable(false);

                TextView tvAmount=(TextView)convertView.findViewById(R.id.tvLabelPaidAmount);
                tvAmount.setText(Util.getRsString(payModeDet.getAmount()));
                tvAmount.setFocusable(false);


            }
            else{
                // Only amount-based rows have a layout; other modes yield no view.
                convertView=null;
            }


            return convertView;

        }
    }



    /**
     * Undoes savePaymentDetailsSale's changes after a failed upload by restoring the snapshot and
     * dropping the last payment-list entry. It assumes that entry was just added by that method.
     */
    private void restorePaymentDetails(){
        paymentDetails.setPaidAmount(prevPaidAmount);
        paymentDetails.setBalance(prevBalance);
        paymentDetails.setNetBalance(prevNetBalance);
        paymentDetails.setSettlement(prevSettlement);
        paymentDetails.setFullyPaid(prevFullyPaid);
        paymentDetails.getPaymentList().remove(paymentDetails.getPaymentList().size()-1);
    }

    /**
     * Uploads the updated payment details as a one-item list while a non-cancellable progress
     * dialog is shown. The request runs on an IO thread and results are handled on the main
     * thread. Success stores the server's copy locally; a duplicate, any other status or an error
     * rolls the shared totals back and shows a popup.
     */
    private void saveOnline(){
        final Activity activity  = getActivity();

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Processing...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Util.getRegId is passed to the mapping along with the sale payment details.
        BillPaymentEntity billPaymentEntity = PaymentMapping.getBillPaymentEntityFromSaleModel(paymentDetails, Util.getRegId());


        List<BillPaymentEntity> billPaymentEntityList = new ArrayList<>();
        billPaymentEntityList.add(billPaymentEntity);

        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        Observable<GeneralResponse> observable = apiInterface.addBillPayment(billPaymentEntityList);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GeneralResponse result) {
                pDialog.dismiss();

                Log.d(TAG, "onNext status:" + result.getStatus() + " message:" + result.getMessage() + " data:" + result.getData());
                if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(result.getStatus())) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<BillPaymentEntity>>(){}.getType();
                    // Response data is parsed as a JSON list of BillPaymentEntity and its first
                    // element is used.
                    List<BillPaymentEntity> listResult = gson.fromJson(result.getData(), type);
                    // After this the field no longer refers to the object shared through
                    // SaleRecordDetailsTabActivity.currentPaymentDetails; saveOffline then
                    // persists the server's version.
                    paymentDetails = PaymentMapping.getPaymentSaleFromEntity(listResult.get(0));
                    saveOffline();

                } else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(result.getStatus())) {

                    restorePaymentDetails();
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                } else {

                    restorePaymentDetails();
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onError(Throwable e) {
                pDialog.dismiss();
                e.printStackTrace();
                restorePaymentDetails();
                // An IOException is treated as a connectivity problem; any other error gets the
                // generic not-saved message.
                if(e instanceof IOException){
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                }
                else {
                    Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
