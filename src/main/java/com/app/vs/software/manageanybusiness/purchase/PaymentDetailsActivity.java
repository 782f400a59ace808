/*
 * Records a payment against the purchase held in NewPurchaseActivity.newPurchase, in a
 * money-amount mode or a fine-weight mode chosen by isRateBased. onCreate copies the purchase's
 * total, party ID and purchase ID into one PaymentDetails record. One shared TextWatcher then
 * writes balance, net balance and fine-weight figures into that record and onto the screen. The
 * buttons go through savePaymentDetails, which either validates the entered values or builds a
 * zero-payment record, appends a summary entry to the payment list, and saves through the web API
 * when the app is online or to the local database otherwise. The local save also adds the paid
 * amount to today's daily stock total, clears the shared purchase and finishes with result 1.
 */
package com.app.vs.software.manageanybusiness.purchase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.BillPaymentEntity;
import com.app.vs.software.manageanybusiness.mapping.PaymentMapping;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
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

public class PaymentDetailsActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PartyPaymentActivity";
    EditText etDate, etTotalAmount, etPaidAmount, etBalance, etSettlement, etNetBalance;
    EditText etMeltPerc, etRate, etGattiWt, etTotalFineWt, etTotalFineAmount, etPaidFineWt, etPaidFineAmount
            , etBalanceFineWt, etBalanceFineAmount, etTransactionIDChequeID;
    TextView tvBankName, tvSelectedPaymentMethod;
  RelativeLayout rlBankName;
    /**
     * When true, the watcher, the save and validation work on money amounts. When false, they work
     * on fine weight derived from gatti weight and melt percent. The field starts true and this
     * class never assigns it again.
     */
    boolean isRateBased = true;
    /**
     * The one mutable record shared by the checkbox listeners, the watcher, validation and both
     * save paths. reset and a successful online save replace it with a new object.
     */
    PaymentDetails paymentDetails = new PaymentDetails();
    private LinearLayout llTransacationIDorCheckID;
    CheckBox cbPayBalanceFineWtAsAmount;
    /**
     * Default rate written into the rate field and the record at start. In fine-weight mode the
     * watcher rereads the rate from the field on every change.
     */
    double rate = 2000;
    CheckBox cbFullyPaid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_details_screen);
        llTransacationIDorCheckID= (LinearLayout) findViewById(R.id.llTransactionChequeID);
        etTotalAmount = (EditText) findViewById(R.id.etTotalAmount);
        etDate = (EditText) findViewById(R.id.etDate);
        // The shown date and the stored date both start at today, so validate's date check passes
        // unless the record is replaced.
        etDate.setText(Util.getTodayDateString());
        paymentDetails.setDate(Util.getTodayDateValue());
        etPaidAmount = (EditText) findViewById(R.id.etPaidAmount);
        etBalance = (EditText) findViewById(R.id.etBalance);
        etSettlement = (EditText) findViewById(R.id.etSettlement);
        etRate = (EditText) findViewById(R.id.etRate);
        etTotalFineWt = (EditText) findViewById(R.id.etTotalFineWeight);
        etTotalFineAmount = (EditText) findViewById(R.id.etTotalFineWeightAmount);
        etPaidFineWt = (EditText) findViewById(R.id.etPaidFineWeight);
        etPaidFineAmount = (EditText) findViewById(R.id.etPaidFineWeightAmount);
        etBalanceFineWt = (EditText) findViewById(R.id.etBalanceFineWeight);
        etBalanceFineAmount = (EditText) findViewById(R.id.etBalanceFineWeightAmount);
        etGattiWt = (EditText) findViewById(R.id.etGattiWeight);
        etMeltPerc = (EditText) findViewById(R.id.etMeltPerc);
        etNetBalance = (EditText) findViewById(R.id.etNetBalance);
        tvSelectedPaymentMethod = (TextView) findViewById(R.id.tvSelectedPaymentMethod);
        etRate.setText(Util.getRsString(rate));
        paymentDetails.setRate(rate);
        // The record starts labelled "Rate Based". Only the cancel path in savePaymentDetails
        // relabels it from isRateBased.
        paymentDetails.setPurchaseAs("Rate Based");
        cbFullyPaid = (CheckBox) findViewById(R.id.cbFullyPaid);
        cbPayBalanceFineWtAsAmount = (CheckBox) findViewById(R.id.cbPayBalance);

        tvSelectedPaymentMethod.setOnClickListener(this);
        rlBankName = (RelativeLayout) findViewById(R.id.rlBank);
        rlBankName.setOnClickListener(this);
        tvBankName = (TextView) findViewById(R.id.tvSelectedBankName);
        etTransactionIDChequeID = (EditText) findViewById(R.id.etTransactionChequeID);
        tvBankName.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlPaymentMethod)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);

        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnDone)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imgBtnDate)).setOnClickListener(this);
        // Reads the static purchase that NewPurchaseActivity fills in. That field must be non-null
        // when this screen opens, or these calls throw.
        paymentDetails.setTotalAmount(NewPurchaseActivity.newPurchase.getTotalAmount());
        paymentDetails.setPartyID(NewPurchaseActivity.newPurchase.getPartyId());
        paymentDetails.setPurchaseID(NewPurchaseActivity.newPurchase.getId());
        etTotalFineWt.setText(Util.getRsString(paymentDetails.getTotalFineWt()));
        etTotalAmount.setText(Util.getRsString(paymentDetails.getTotalAmount()));
        // The fine amount is fine weight times rate. At start the rate is the default 2000, so a
        // fine weight of 1.5 would show 3000.
        etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

        cbFullyPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                paymentDetails.setFullyPaid(isChecked);
                if (isChecked) {
                    // Fully paid prefills settlement with the size of the outstanding balance: the
                    // amount in rate-based mode and the fine weight otherwise.
                    if (isRateBased) {
                        etSettlement.setText(Util.getRsString(Math.abs(paymentDetails.getBalance())));
                    } else {
                        etSettlement.setText(Util.getWeightString(Math.abs(paymentDetails.getBalanceFineWt())));
                    }
                    etSettlement.setFocusable(true);
                    // Setting the settlement text above has already fired the shared watcher
                    // synchronously, so the record holds the new net balance while only this field
                    // is emptied. For example, a balance of -400 fills settlement with 400 and
                    // gives a record net balance of 0.
                    etNetBalance.setText("");
                } else {
                    // Clearing the settlement fires the watcher, so the net balance falls back to
                    // the plain balance.
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });
        cbPayBalanceFineWtAsAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                paymentDetails.setFullyPaid(isChecked);
                if (isChecked) {
                    // If cbFullyPaid was unchecked, its listener runs here first and prefills the
                    // settlement. The lines below then clear the settlement and the net balance
                    // field again, so only the fully-paid flag remains set.
                    cbFullyPaid.setChecked(true);
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                    etNetBalance.setText("");
                } else {
                    // Unchecking this box also unchecks cbFullyPaid, whose listener clears the
                    // settlement as well.
                    cbFullyPaid.setChecked(false);
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });

        // One watcher is shared by paid amount, gatti weight, melt percent, rate and settlement, so
        // a change to any of them recomputes every derived field for the current mode.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Settlement is read here, and etSettlement shares this watcher, so a new
                // settlement shows in the net balance at once.
                paymentDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
                // In amount mode the balance is paid minus total, so a negative value means money
                // is still owed. For example, a total of 1000 and a paid amount of 600 give -400.
                if (isRateBased) {
                    paymentDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
                    paymentDetails.setBalance(paymentDetails.getPaidAmount() - paymentDetails.getTotalAmount());
                    // Settlement moves the balance toward zero from either side. For example, -400
                    // with a settlement of 50 gives -350, and +100 with 30 gives 70.
                    paymentDetails.setNetBalance(paymentDetails.getBalance() > 0 ? paymentDetails.getBalance() - paymentDetails.getSettlement() : paymentDetails.getBalance() + paymentDetails.getSettlement());
                    if (paymentDetails.getBalance() > 0) {
                        // Only positive balances get an explicit "+" prefix.
                        etBalance.setText("+" + Util.getWeightString(paymentDetails.getBalance()));
                    } else
                        etBalance.setText(Util.getWeightString(paymentDetails.getBalance()));
                } else {
                    // Fine-weight mode rereads rate, gatti weight and melt percent from their
                    // fields on every change to any watched field.
                    paymentDetails.setRate(Util.getDouble(etRate.getText().toString()));
                    paymentDetails.setGattiWt(Util.getDouble(etGattiWt.getText().toString()));
                    paymentDetails.setMeltPerc(Util.getDouble(etMeltPerc.getText().toString()));

                    // Paid fine weight is gatti weight times melt percent over 100. For example,
                    // 20 at 90 percent gives 18.
                    paymentDetails.setPaidFineWt(paymentDetails.getGattiWt() * paymentDetails.getMeltPerc() / 100);
                     etPaidFineWt.setText(Util.getWeightString(paymentDetails.getPaidFineWt()));

                    // Applies the same settlement rule as the amount branch, but to balanceFineWt,
                    // which this watcher reads from the record and does not recompute.
                    paymentDetails.setNetBalance(paymentDetails.getBalanceFineWt() > 0 ? paymentDetails.getBalanceFineWt() - paymentDetails.getSettlement() : paymentDetails.getBalanceFineWt() + paymentDetails.getSettlement());
                    if (paymentDetails.getBalanceFineWt() > 0) {
                        etBalanceFineWt.setText("+" + Util.getWeightString(paymentDetails.getBalanceFineWt()));
                        // The balance fine amount is balance fine weight times rate. For example,
                        // +2 at a rate of 2000 shows +4000.
                        etBalanceFineAmount.setText("+" + Util.getWeightString(paymentDetails.getBalanceFineWt()*paymentDetails.getRate()));
                    } else {
                        etBalanceFineWt.setText(Util.getWeightString(paymentDetails.getBalanceFineWt()));
                        etBalanceFineAmount.setText(Util.getWeightString(paymentDetails.getBalanceFineWt()*paymentDetails.getRate()));
                    }
                    etPaidFineAmount.setText(Util.getWeightString(paymentDetails.getPaidFineWt() * paymentDetails.getRate()));
                    etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

                }

                // The net balance field is written for either mode, with a "+" added only when the
                // value is positive.
                if (paymentDetails.getNetBalance() > 0) {
                    etNetBalance.setText("+" + Util.getWeightString(paymentDetails.getNetBalance()));
                } else
                    etNetBalance.setText(Util.getWeightString(paymentDetails.getNetBalance()));

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        etPaidAmount.addTextChangedListener(textWatcher);
        etGattiWt.addTextChangedListener(textWatcher);
        etMeltPerc.addTextChangedListener(textWatcher);
        etRate.addTextChangedListener(textWatcher);
        etSettlement.addTextChangedListener(textWatcher);
        // The watcher ignores its arguments, so calling it directly with placeholders fills every
        // derived field from the starting values before the user types anything.
        textWatcher.onTextChanged("", 0, 0, 0);

        // Rewrites the total fine amount from the record's fine weight and rate after the first
        // watcher pass.
        etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

    }

    /**
     * Shows a list dialog of Constants.PAYMENT_METHODS. The clicked position indexes the same
     * array the adapter draws from, so the row the user taps and the stored method always match.
     */
    private void selectPaymentMethod() {
        final Dialog dialog = new Dialog(PaymentDetailsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView lv = (ListView) dialog.findViewById(R.id.lvDialog);

        lv.setAdapter(new CustomDialogCategoryAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                paymentDetails.setPaymentMethod(Constants.PAYMENT_METHODS[position]);
                tvSelectedPaymentMethod.setText(Constants.PAYMENT_METHODS[position]);
                String sMethod=Constants.PAYMENT_METHODS[position];
                // Cash and the three product methods need no bank, so the bank and transaction
                // rows are hidden and cleared. These are the same four names validate exempts from
                // the bank-name check. The save reads the bank name from tvBankName, so clearing
                // that text is enough.
                if(sMethod!=null&&(sMethod.equalsIgnoreCase("CASH")
                        || sMethod.equalsIgnoreCase("PRODUCT RETURN")
                        || sMethod.equalsIgnoreCase("PRODUCT DAMAGED")
                        || sMethod.equalsIgnoreCase("PRODUCT EXPIRED"))){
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
     * Replaces the record with a fresh PaymentDetails and blanks the fields. The date, rate, total
     * and IDs set in onCreate are not carried into the new record. Clearing the watched fields
     * fires the watcher, which writes into the new record.
     */
    private void reset() {
        paymentDetails = new PaymentDetails();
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
     * Returns false only when validation fails on the non-cancel path. True means a save was
     * started; on the online path the outcome arrives later in saveOnline's callbacks.
     */
    private boolean savePaymentDetails(boolean isCancel) {

        if (!isCancel) {


            // Fills the record from the fields of the active mode and zeros the other mode's
            // values, so each saved record carries figures for one mode only.
            if (isRateBased) {
                paymentDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
                paymentDetails.setBalance(Util.getDouble(etBalance.getText().toString()));
                // Exact equality checks the fully-paid box. If the box was unchecked, its listener
                // rewrites the settlement and empties the net balance field before both are read
                // below.
                if (paymentDetails.getTotalAmount() == paymentDetails.getPaidAmount()) {
                 cbFullyPaid.setChecked(true);
                }
                paymentDetails.setRate(0);
                paymentDetails.setTotalFineWt(0);
                paymentDetails.setPaidFineWt(0);
                paymentDetails.setBalanceFineWt(0);
                paymentDetails.setPayBalanceFineWtAsAmount(false);
            } else {
                paymentDetails.setRate(Util.getDouble(etRate.getText().toString()));
                paymentDetails.setTotalFineWt(Util.getDouble(etTotalFineWt.getText().toString()));
                paymentDetails.setPaidFineWt(Util.getDouble(etPaidFineWt.getText().toString()));
                paymentDetails.setBalanceFineWt(Util.getDouble(etBalanceFineWt.getText().toString()));
                paymentDetails.setPayBalanceFineWtAsAmount(cbPayBalanceFineWtAsAmount.isChecked());
                if (paymentDetails.getTotalFineWt() == paymentDetails.getPaidFineWt()) {
                    cbFullyPaid.setChecked(true);
                }
                paymentDetails.setPaidAmount(0);
                paymentDetails.setBalance(0);
                // Fine-weight records carry no payment method, which is why validate checks the
                // method only in amount mode.
                paymentDetails.setPaymentMethod("");
            }

            paymentDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
            paymentDetails.setFullyPaid(cbFullyPaid.isChecked());
            paymentDetails.setNetBalance(Util.getDouble(etNetBalance.getText().toString()));
            paymentDetails.setBankName(tvBankName.getText().toString());
            paymentDetails.setTransactionOrCheckID(etTransactionIDChequeID.getText().toString());

            // A net balance of zero or more marks the payment fully paid, whatever state the
            // checkbox is in.
            if (paymentDetails.getNetBalance() >= 0) {
                paymentDetails.setFullyPaid(true);
            }

            // Validation runs after the record is filled, so it checks the values about to be
            // saved. On failure nothing is appended or saved.
            if (!validate()) {
                return false;
            }

        } else {
            // The cancel path records a zero payment dated today, with the whole total
            // outstanding, and skips validation. For example, a total of 1000 gives a balance and
            // net balance of -1000.
            paymentDetails.setDate(Util.getTodayDateValue());
            paymentDetails.setPaidAmount(0);
            paymentDetails.setBalance(paymentDetails.getPaidAmount()-paymentDetails.getTotalAmount());
            if(isRateBased){
                paymentDetails.setPurchaseAs("Rate Based");
            }else{
                paymentDetails.setPurchaseAs("Fine Weight Based");
            }
            paymentDetails.setPaymentMethod("");
            paymentDetails.setNetBalance(paymentDetails.getBalance());
            paymentDetails.setPayBalanceFineWtAsAmount(false);

        }
        // Both paths append a summary string of date, method, amount, bank and transaction ID to
        // the payment list. The online failure handlers remove this last entry again.
        PaymentRateBased paymentRateBased = new PaymentRateBased();
        paymentRateBased.setDate(Util.getDateString(paymentDetails.getDate()));
        paymentRateBased.setMode(paymentDetails.getPaymentMethod());
        paymentRateBased.setAmount(paymentDetails.getPaidAmount());
        paymentRateBased.setBankName(paymentDetails.getBankName());
        paymentRateBased.setTransactionIDorCheckID(paymentDetails.getTransactionOrCheckID());
        paymentDetails.getPaymentList().add(paymentRateBased.getSting());

        // After a successful online save, saveOnline calls saveOffline itself, so the local
        // database stores the server's copy.
        if(Util.isAppTypeOnline()){
            saveOnline();
        }else{
            saveOffline();
        }


        return true;


    }

    /**
     * Writes the record, then adds its paid amount to today's DailyStock, creating today's row
     * first if there is none. For example, a purchase total of 5000 with 600 paid becomes 5600.
     */
    private void saveOffline() {

        // save data
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        PaymentDetails newPaymentDetails = dataSource.createPaymentDetails(paymentDetails);
        ArrayList<DailyStock> dailyStock = (ArrayList<DailyStock>) dataSource.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue());
        DailyStock todayStock;
        if (dailyStock.size() == 0) {
            todayStock = new DailyStock();
            todayStock.setDate(Util.getTodayDateValue());
            dataSource.createDailyStock(todayStock);
        } else
            todayStock = dailyStock.get(0);
        todayStock.setPurchaseTotal(todayStock.getPurchaseTotal() + paymentDetails.getPaidAmount());
        dataSource.updateDailyStock(todayStock);
        dataSource.close();

        Log.d(TAG, "New PaymentDetails added successfully:" + newPaymentDetails);
        // Replaces the shared purchase with an empty one before returning result 1 to the caller
        // and closing this screen.
        NewPurchaseActivity.newPurchase = new NewPurchase();
        setResult(1);
        finish();
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own message.
     */
    private boolean validate() {
        Validation validation = new Validation();
        // Date values below 1 count as not set.
        if (paymentDetails.getDate() < 1) {
            validation.showErrorSelect(this, getString(R.string.date));
            return false;
        }

        if (isRateBased) {
            if (!validation.validateString(paymentDetails.getPaymentMethod())) {
                validation.showErrorSelect(this, getString(R.string.paymentMethod));
                return false;
            }

            // A bank name is required unless the method is cash or a product return, damage or
            // expiry. The method is known to be set here because the previous check passed.
            if ((paymentDetails.getBankName() == null || paymentDetails.getBankName().trim().isEmpty())
                    && !(paymentDetails.getPaymentMethod().equalsIgnoreCase("CASH")
                    || paymentDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT RETURN")
                    || paymentDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT DAMAGED")
                    || paymentDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT EXPIRED"))
                    ) {
                validation.showErrorSelect(this, getString(R.string.bankName));
                return false;

            }
            // Overpayment is rejected with a toast. A paid amount exactly equal to the total is
            // allowed.
            if (paymentDetails.getPaidAmount() > paymentDetails.getTotalAmount()) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.paidAmountMoreThanTotal), Toast.LENGTH_LONG).show();
                return false;
            }

        } else {
            // Fine-weight mode requires only a melt percent of at least 1, so 0.5 is rejected.
            if (paymentDetails.getMeltPerc() < 1) {
                validation.showError(this, getString(R.string.meltPerc));
                return false;
            }

        }
        return true;
    }

    /**
     * Only Save New validates. Done, Cancel and the back button all take the cancel path, which
     * records a zero payment with the full total outstanding.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(this);
                savePaymentDetails(false);
                break;

            case R.id.imgBtnBack:
            case R.id.btnCancel:
                Util.hideSoftKeyboard(this);
                savePaymentDetails(true);
                break;

            case R.id.btnDone:
                Util.hideSoftKeyboard(this);
                savePaymentDetails(true);
                break;

            case R.id.imgBtnDate:
                Util.hideSoftKeyboard(this);
                showDatePickerDialog(v);
                break;
            // Bank selection opens without hiding the keyboard, unlike the other pickers.
            case R.id.tvSelectedBankName:
            case R.id.rlBank:
                selectBankName();
                break;
            case R.id.tvSelectedPaymentMethod:
            case R.id.rlPaymentMethod:
                Util.hideSoftKeyboard(this);
                selectPaymentMethod();
                break;
        }
    }

    /**
     * Opens a non-cancelable picker at today's date in the device time zone, and the chosen date
     * arrives in datePickerListener. If building the dialog throws, the exception is printed and
     * no dialog appears.
     */
    public void showDatePickerDialog(View v) {
        try {
            Calendar now = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dpd = new DatePickerDialog(this, datePickerListener,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.setCancelable(false);
            dpd.setTitle(getResources().getString(R.string.selectDate));
            dpd.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes the picked date as dd/MM/yyyy into the date field and stores it in the payment details.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
            String date = "";
            // DatePicker months start at 0, so 1 is added. For example, day 5 with month index 2
            // becomes "05/03/" followed by the year.
            int month = selectedMonth + 1;

            if (selectedDayOfMonth < 10) {
                date += "0";
            }
            date = date + selectedDayOfMonth;

            if (month < 10) {
                date += "/0" + month;
            } else
                date += "/" + month;
            date += "/" + selectedYear;

            etDate.setText(date);
            paymentDetails.setDate(Util.getDateValue(date));
        }
    };
    /**
     * A bank can be chosen only once tvSelectedPaymentMethod shows a method. The option id indexes
     * bankNames, and the chosen name goes into both the record and tvBankName.
     */
    private void selectBankName() {
        //checks if payment method is selected or not first.
        String selectedPaymentMethod=tvSelectedPaymentMethod.getText().toString();
        if(selectedPaymentMethod!=null&&!selectedPaymentMethod.equalsIgnoreCase("")){
            final String[] bankNames = getResources().getStringArray(R.array.bankNames);
            CustomOptionsDialog customOptionsDialog = new CustomOptionsDialog(PaymentDetailsActivity.this, bankNames, new OnCustomOptionSelectedListener() {
                @Override
                public void onOptionSelected(int id, String optionName) {
                    paymentDetails.setBankName(bankNames[id]);
                    tvBankName.setText(bankNames[id]);
                }
            });
            customOptionsDialog.showCustomOptionsDialog();
        }else{
            Toast.makeText(this,"Select Payment method.",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Feeds the payment method dialog one row per Constants.PAYMENT_METHODS entry. Both the item
     * and its ID are just the position.
     */
    public class CustomDialogCategoryAdapter extends BaseAdapter {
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
        public View getView(int position, View rowView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing rowView.
            View row = View.inflate(PaymentDetailsActivity.this, R.layout.custom_dialog_row, null);
            TextView title = (TextView) row.findViewById(R.id.tvSaveCustomDialogRowTitle);
            title.setText(Constants.PAYMENT_METHODS[position]);
            // Keeping the title unfocusable lets taps on a row reach the ListView's item click
            // listener.
            title.setFocusable(false);

            return row;
        }
    }

    /**
     * Sends the record as a one-item BillPaymentEntity list tagged with Util.getRegId(). The
     * request runs on the io scheduler and the callbacks run on the main thread. A non-cancelable
     * progress dialog stays up until a response or an error arrives.
     */
    private void saveOnline() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        BillPaymentEntity billPaymentEntity = PaymentMapping.getBillPaymentEntityFromPurchaseModel(paymentDetails, Util.getRegId());
        List<BillPaymentEntity> list = new ArrayList<>();
        list.add(billPaymentEntity);
        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        final Activity activity = this;
        apiInterface.addBillPayment(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }


                    @Override
                    public void onNext(GeneralResponse response) {
                        progressDialog.dismiss();
                        Log.d(TAG, "onNext status:" + response.getStatus() + " message:" + response.getMessage() + " data:" + response.getData());
                        // On success the first entity the server returns replaces the record, and
                        // saveOffline then stores it and finishes the screen.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(response.getStatus())) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<BillPaymentEntity>>() {
                            }.getType();
                            // The response data is parsed as a JSON list of entities. get(0) below
                            // needs at least one element.
                            List<BillPaymentEntity> billPaymentEntityList = gson.fromJson(response.getData(), type);
                            paymentDetails = PaymentMapping.getPaymentPurchaseFromEntity(billPaymentEntityList.get(0));
                            Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
                            saveOffline();
                        } else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(response.getStatus())) {
                            // Removes the summary entry savePaymentDetails appended, so a retry
                            // does not add it twice. The screen stays open.
                            paymentDetails.getPaymentList().remove(paymentDetails.getPaymentList().size() - 1);
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                        } else {
                            paymentDetails.getPaymentList().remove(paymentDetails.getPaymentList().size() - 1);
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        paymentDetails.getPaymentList().remove(paymentDetails.getPaymentList().size() - 1);
                        // An IOException is reported as a connection error. Any other failure is
                        // reported as not saved.
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                        } else
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
