/*
 * Collects the payment for the sale held in NewSaleActivity.newSale, keeps balance figures up to
 * date as the user types, and stores the payment through the web API or the local database.
 * onCreate fills the shared PaymentDetailsSale model from that sale and attaches one TextWatcher,
 * which recomputes balance, settlement and net balance into the read-out fields.
 * savePaymentDetails either reads and validates the form (Save) or builds a zero-payment default
 * with no validation (Done, cancel, back, low memory). It then appends a one-line payment entry
 * and calls saveOnline or saveOffline. saveOnline posts the payment and, on success, passes the
 * server's copy to saveOffline, which writes it locally, updates today's daily stock, opens the
 * GST invoice print screen and finishes with result 1.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PaymentDetailsSalesActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PaymentSalesActivity";

    EditText etTotalAmount, etPaidAmount;
    EditText etGattiWt, etMeltPerc;
    EditText etDate,etBalance, etRate;
    EditText etTotalFineWt, etTotalFineAmount, etPaidFineWt, etPaidFineAmount, etBalanceFineWt, etBalanceFineAmount;
    TextView tvSelectedPaymentMethod;
    EditText etTransactionIDChequeID;

    /**
     * Chooses between two paths in the watcher, the fully-paid checkbox and validate: the money
     * path (paid amount against total) or the fine-weight path (gatti weight times melt
     * percentage). It starts true and nothing in this class assigns it.
     */
    boolean isRateBased = true;
    CheckBox cbFullyPaid, cbPayBalanceFineWtAsAmount;
    EditText etSettlement, etNetBalance;

    private LinearLayout llTransacationIDorCheckID;
    RelativeLayout rlBankName;
    TextView tvBankName;
    /**
     * The single model that every handler reads and writes. Both reset and a successful server
     * response replace it with a new instance, so handlers read the field each time instead of
     * keeping a reference.
     */
    PaymentDetailsSale paymentDetails = new PaymentDetailsSale();

    /**
     * Default rate shown in etRate and copied into the model at start-up; the fine-weight path
     * later rereads the rate from etRate on each change.
     */
    double rate = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, which is why this
        // call comes ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_details_screen);

        etTotalAmount = (EditText) findViewById(R.id.etTotalAmount);

        etDate = (EditText) findViewById(R.id.etDate);

        llTransacationIDorCheckID = (LinearLayout) findViewById(R.id.llTransactionChequeID);

        // The text field and the model's numeric date are set together, so validate's date check
        // passes even if the picker is never opened.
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

        // This initial text is written before any TextWatcher is attached, so these start-up
        // values do not trigger a recalculation.
        etRate.setText(Util.getRsString(rate));
        paymentDetails.setRate(rate);
        paymentDetails.setPurchaseAs("Rate Based");

        cbFullyPaid = (CheckBox) findViewById(R.id.cbFullyPaid);
        cbPayBalanceFineWtAsAmount = (CheckBox) findViewById(R.id.cbPayBalance);

        tvSelectedPaymentMethod.setOnClickListener(this);

        rlBankName = (RelativeLayout) findViewById(R.id.rlBank);
        rlBankName.setOnClickListener(this);

        tvBankName = (TextView) findViewById(R.id.tvSelectedBankName);

        etTransactionIDChequeID = (EditText) findViewById(R.id.etTransactionChequeID);

        tvBankName.setOnClickListener(this);

        RelativeLayout rlPaymentMethod = (RelativeLayout) findViewById(R.id.rlPaymentMethod);
        rlPaymentMethod.setOnClickListener(this);

        ImageButton btnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        btnBack.setOnClickListener(this);
        // Back and cancel are hidden, so the user leaves through onBackPressed or Done, and both
        // of those store a default payment.
        btnBack.setVisibility(View.INVISIBLE);

        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnCancel.setVisibility(View.INVISIBLE);

        Button btnSave = (Button) findViewById(R.id.btnSaveNew);
        btnSave.setOnClickListener(this);

        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        ImageButton imgBtnDate = (ImageButton) findViewById(R.id.imgBtnDate);
        imgBtnDate.setOnClickListener(this);

        // Reads the shared static sale from NewSaleActivity, so that sale must already be set when
        // this screen starts; otherwise these calls throw NullPointerException.
        paymentDetails.setTotalAmount(NewSaleActivity.newSale.getReceivableAmount());
        paymentDetails.setPartyID(NewSaleActivity.newSale.getCustomerId());
        paymentDetails.setPurchaseID(NewSaleActivity.newSale.getId());
        // getNewId may be null. Only a non-null value is copied, as a long, into the total fine
        // weight; otherwise the model keeps its default.
        if(NewSaleActivity.newSale.getNewId()!=null) {
            paymentDetails.setTotalFineWt(NewSaleActivity.newSale.getNewId().longValue());
        }

        etTotalFineWt.setText(Util.getRsString(paymentDetails.getTotalFineWt()));
        etTotalAmount.setText(Util.getRsString(paymentDetails.getTotalAmount()));
        etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

        // Checking fills the settlement with the size of the current balance (amount or fine
        // weight) so that it cancels that balance, and clears the net balance display. Unchecking
        // just empties the settlement. For a balance of -600 the settlement shows 600.
        cbFullyPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                paymentDetails.setFullyPaid(isChecked);
                if (isChecked) {
                    if(isRateBased)
                        etSettlement.setText(Util.getRsString(Math.abs(paymentDetails.getBalance())));
                    else
                        etSettlement.setText(Util.getWeightString(Math.abs(paymentDetails.getBalanceFineWt())));
                    etSettlement.setFocusable(true);
                    etNetBalance.setText("");
                } else {
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });

        // Checking this box also checks cbFullyPaid, whose listener runs at once and fills the
        // settlement. The lines after it then empty the settlement again, so the end result is a
        // blank settlement with both boxes ticked. Unchecking unticks cbFullyPaid in the same way.
        cbPayBalanceFineWtAsAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                paymentDetails.setFullyPaid(isChecked);
                if (isChecked) {
                    cbFullyPaid.setChecked(true);
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                    etNetBalance.setText("");
                } else {
                    cbFullyPaid.setChecked(false);
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });

        // One watcher serves the paid amount, gatti weight, melt percentage and rate fields, and
        // it rebuilds the model figures from the form on each keystroke. None of the fields it
        // writes has a watcher of its own, so its updates never call it again.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                paymentDetails.setSettlement(
                        Util.getDouble(etSettlement.getText().toString()));

                if(isRateBased) {
                    paymentDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
                    // Balance is paid minus total, so underpayment is negative: a total of 1000
                    // with 400 paid gives -600.
                    paymentDetails.setBalance(paymentDetails.getPaidAmount() - paymentDetails.getTotalAmount());
                    // Settlement moves the balance toward zero from either side: it is subtracted
                    // from a positive balance and added to a zero or negative one. Balance -600
                    // with settlement 100 gives a net balance of -500; balance +50 with settlement
                    // 20 gives +30.
                    paymentDetails.setNetBalance(
                            paymentDetails.getBalance() > 0 ?paymentDetails.getBalance()-paymentDetails.getSettlement():
                            paymentDetails.getBalance()+paymentDetails.getSettlement());
                    // Positive balances get an explicit plus sign so that overpayment stands apart
                    // from amounts still owed.
                    if(paymentDetails.getBalance() > 0) {
                        etBalance.setText("+" + Util.getWeightString(paymentDetails.getBalance()));
                    }
                    else {
                        etBalance.setText(Util.getWeightString(paymentDetails.getBalance()));
                    }
                }
                else {
                    // The fine-weight path takes the rate, gatti weight and melt percentage fresh
                    // from their fields on each change, overwriting the model values.
                    paymentDetails.setRate(Util.getDouble(etRate.getText().toString()));
                    paymentDetails.setGattiWt(Util.getDouble(etGattiWt.getText().toString()));
                    paymentDetails.setMeltPerc(Util.getDouble(etMeltPerc.getText().toString()));

                    // Paid fine weight is gatti weight times melt percentage over 100: gatti 10 at
                    // melt 90 gives 9.
                    paymentDetails.setPaidFineWt((paymentDetails.getGattiWt() * paymentDetails.getMeltPerc())/100);
                    etPaidFineWt.setText(Util.getWeightString(paymentDetails.getPaidFineWt()));

                    // Applies the same toward-zero rule as the money path, but to the balance fine
                    // weight the model already holds; this branch does not recompute that balance.
                    paymentDetails.setNetBalance(
                            paymentDetails.getBalanceFineWt() > 0 ? paymentDetails.getBalanceFineWt()-paymentDetails.getSettlement()
                                    :paymentDetails.getBalanceFineWt()+paymentDetails.getSettlement());
                    if(paymentDetails.getBalanceFineWt() > 0) {
                        etBalanceFineWt.setText("+" + Util.getWeightString(paymentDetails.getBalanceFineWt()));
                        // Fine-weight amounts are weight times rate, so a balance of 2 at rate
                        // 2000 shows +4000.
                        etBalanceFineAmount.setText("+" + Util.getWeightString(paymentDetails.getBalanceFineWt() * paymentDetails.getRate()));
                    }
                    else {
                        etBalanceFineWt.setText(Util.getWeightString(paymentDetails.getBalanceFineWt()));
                        etBalanceFineAmount.setText(Util.getWeightString(paymentDetails.getBalanceFineWt() * paymentDetails.getRate()));
                    }
                    etPaidFineAmount.setText(Util.getWeightString(paymentDetails.getPaidFineWt() * paymentDetails.getRate()));
                    etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));
                }

                // Only "fully paid without pay-balance" overrides the settlement; with pay-balance
                // ticked, the settlement stays as the user left it.
                if (cbFullyPaid.isChecked() ||
                        cbPayBalanceFineWtAsAmount.isChecked()) {
                    // In the fine-weight path the settlement copies the balance fine weight text
                    // exactly as displayed, plus sign included, rather than taking its absolute
                    // value.
                    if (cbFullyPaid.isChecked() &&
                            !cbPayBalanceFineWtAsAmount.isChecked()) {
                        if (isRateBased) {
                            // The settlement takes up the whole new balance, so the net balance is 0.
                            paymentDetails.setSettlement(Math.abs(paymentDetails.getBalance()));
                            paymentDetails.setNetBalance(0);
                            etSettlement.setText(Util.getRsString(paymentDetails.getSettlement()));
                        } else
                            etSettlement.setText(etBalanceFineWt.getText().toString());
                    }
                }
                else
                {
                    if(paymentDetails.getNetBalance() > 0) {
                        etNetBalance.setText("+" + Util.getWeightString(paymentDetails.getNetBalance()));
                    }
                    else {
                        etNetBalance.setText(Util.getWeightString(paymentDetails.getNetBalance()));
                    }
                }

                // The net balance field is rewritten here in every case, after any settlement
                // override above. It therefore always ends on the model's final net balance, which
                // is 0 when the money path is fully paid.
                if(paymentDetails.getNetBalance() > 0) {
                    etNetBalance.setText("+" + Util.getWeightString(paymentDetails.getNetBalance()));
                }
                else {
                    etNetBalance.setText(Util.getWeightString(paymentDetails.getNetBalance()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Settlement is not watched, so a settlement typed by hand leaves the balances unchanged
        // until one of these four fields changes.
        etPaidAmount.addTextChangedListener(textWatcher);

        etGattiWt.addTextChangedListener(textWatcher);
        etMeltPerc.addTextChangedListener(textWatcher);
        etRate.addTextChangedListener(textWatcher);
        etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

    }

    @Override
    public void onBackPressed() {
        // Exceptions are only printed so that leaving the screen is never blocked by a failed
        // save. Online, the screen waits for the server: a stored payment closes it, and a failed
        // one leaves it open under the error popup.
        try {
            savePaymentDetails(true);
            if (Util.isAppTypeOnline())
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        setResult(3);
        finish();
    }

    @Override
    public void onLowMemory() {
        // A low-memory callback stores the same zero-payment default record as leaving the screen
        // does, and this happens before the superclass handling runs.
        try {
            savePaymentDetails(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onLowMemory();
    }

    /**
     * Shows Constants.PAYMENT_METHODS in a plain dialog. The tapped row's position indexes that
     * same array, so the adapter and this handler must use the same list.
     */
    private void selectPaymentMethod() {
        final Dialog dialog = new Dialog(PaymentDetailsSalesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView lvOptions = (ListView) dialog.findViewById(R.id.lvDialog);
        lvOptions.setAdapter(new CustomDialogCategoryAdapter());
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paymentDetails.setPaymentMethod(Constants.PAYMENT_METHODS[position]);
                tvSelectedPaymentMethod.setText(Constants.PAYMENT_METHODS[position]);

                String selectedPaymentMethod = Constants.PAYMENT_METHODS[position];
                // Cash and the three product cases need no bank, so their bank and transaction
                // fields are hidden and blanked and stale values are not saved. These four names
                // must match the exemptions in validate.
                if(selectedPaymentMethod != null &&
                        (selectedPaymentMethod.equalsIgnoreCase("CASH")
                                || selectedPaymentMethod.equalsIgnoreCase("PRODUCT RETURN")
                                || selectedPaymentMethod.equalsIgnoreCase("PRODUCT DAMAGED")
                                || selectedPaymentMethod.equalsIgnoreCase("PRODUCT EXPIRED"))) {
                    rlBankName.setVisibility(View.GONE);
                    llTransacationIDorCheckID.setVisibility(View.GONE);
                    tvBankName.setText("");
                    etTransactionIDChequeID.setText("");
                }
                else {
                    rlBankName.setVisibility(View.VISIBLE);
                    llTransacationIDorCheckID.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Replaces the model with a new empty one and blanks the displayed totals, entries, date,
     * method and bank details.
     */
    private void reset() {
        paymentDetails = new PaymentDetailsSale();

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

        tvBankName.setText("");
        etTransactionIDChequeID.setText("");
    }

    /**
     * With isDefaultValueFetch false, the form is read into the model and validated, and nothing
     * is stored if validation fails. With true, a zero-payment default is built with no
     * validation. In both cases a payment entry is appended and the record goes online or offline.
     */
    private void savePaymentDetails(boolean isDefaultValueFetch) {

        if (!isDefaultValueFetch) {
            paymentDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
            // Balance and net balance are parsed back from the display fields rather than
            // recomputed, so they reflect the watcher's last run.
            paymentDetails.setBalance(Util.getDouble(etBalance.getText().toString()));

            // Fine-weight figures are zeroed, so a record saved from the form carries only amount
            // data.
            paymentDetails.setRate(0);
            paymentDetails.setTotalFineWt(0);
            paymentDetails.setPaidFineWt(0);
            paymentDetails.setBalanceFineWt(0);

            paymentDetails.setPayBalanceFineWtAsAmount(false);

            paymentDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
            paymentDetails.setFullyPaid(cbFullyPaid.isChecked());

            paymentDetails.setNetBalance(Util.getDouble(etNetBalance.getText().toString()));

            paymentDetails.setBankName(tvBankName.getText().toString());
            paymentDetails.setTransactionOrCheckID(etTransactionIDChequeID.getText().toString());

            // A net balance of zero or more marks the sale fully paid even if the checkbox was
            // left clear; a negative one keeps the checkbox state.
            if(paymentDetails.getNetBalance() >= 0)
                paymentDetails.setFullyPaid(true);
            if(!validate())
                return;
        }
        else {
            // The default record uses today's date, nothing paid and the whole total as a negative
            // balance, so a total of 1000 gives a balance and net balance of -1000. The payment
            // method is left blank.
            paymentDetails.setDate( Util.getTodayDateValue());
            paymentDetails.setPaidAmount(0);
            paymentDetails.setBalance(paymentDetails.getPaidAmount()-paymentDetails.getTotalAmount());
            paymentDetails.setPurchaseAs("Rate Based");
            paymentDetails.setPaymentMethod("");
            paymentDetails.setNetBalance(paymentDetails.getBalance());
            paymentDetails.setPayBalanceFineWtAsAmount(false);
        }

        // The payment is summarised as one entry and appended to the model's payment list.
        // saveOnline removes this last entry again when the server does not accept it, so a retry
        // does not leave a duplicate behind.
        PaymentRateBased paymentRateBased = new PaymentRateBased();
        paymentRateBased.setDate(Util.getDateString(paymentDetails.getDate()));
        paymentRateBased.setMode(paymentDetails.getPaymentMethod());
        paymentRateBased.setAmount(paymentDetails.getPaidAmount());
        paymentRateBased.setBankName(paymentDetails.getBankName());
        paymentRateBased.setTransactionIDorCheckID(paymentDetails.getTransactionOrCheckID());

        paymentDetails.getPaymentList().add(paymentRateBased.getSting());

        if(Util.isAppTypeOnline()) {
            saveOnline();
        }
        else {
            saveOffline();
        }
    }

    /**
     * Stores the model locally, then adds its paid amount to today's daily stock sale total,
     * creating today's daily stock row first if none exists; 400 paid on a sale total of 5000
     * gives 5400. It then attaches the payment to the shared sale, opens the GST invoice print
     * screen and finishes with result 1.
     */
    private void saveOffline() {
        MyDataSource datasource = new MyDataSource(PaymentDetailsSalesActivity.this);
        datasource.open();

        PaymentDetailsSale savedPaymentDetailsSale = datasource.createPaymentDetailsSale(paymentDetails);

        //Daily Stock
        DailyStock dailyStock = null;
        // Today is passed as both start and end, so only today's rows come back, and the first one
        // found receives the amount.
        List<DailyStock> dailyStockList = datasource.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue());
        if(dailyStockList.size() == 0) {
            dailyStock = new DailyStock();
            dailyStock.setDate(Util.getTodayDateValue());
            datasource.createDailyStock(dailyStock); //Save dailystock
        }
        else {
            dailyStock = dailyStockList.get(0);
        }

        dailyStock.setSaleTotal(dailyStock.getSaleTotal() + paymentDetails.getPaidAmount());
        datasource.updateDailyStock(dailyStock);

        datasource.close();

        Log.d(TAG, "New PaymentDetails added successfully:" + savedPaymentDetailsSale);
        NewSaleActivity.newSale.setPayment(paymentDetails);

        Intent i = new Intent(getApplicationContext(), PrintGSTSaleInvoiceActivity.class);
        startActivity(i);

        setResult(1);
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own message. The
     * date comes first. The money path then checks the payment method, the bank (unless cash or a
     * product case), a paid amount of at least 1, and a paid amount not above the total. The
     * fine-weight path checks for gatti weight of at least 0.001 and a melt percentage of at least
     * 1. For example, 1200 paid against a total of 1000 shows the paid-more-than-total toast.
     */
    private boolean validate() {
        Validation v = new Validation();
        // A date value below 1 counts as no date selected.
        if (paymentDetails.getDate() < 1) {
            v.showErrorSelect(this, getString(R.string.date));
            return false;
        }

        if (isRateBased) {
            if (!v.validateString(paymentDetails.getPaymentMethod())) {
                v.showErrorSelect(this, getString(R.string.paymentMethod));
                return false;
            }

            if ((paymentDetails.getBankName() == null || paymentDetails.getBankName().trim().isEmpty())
                && (!paymentDetails.getPaymentMethod().equalsIgnoreCase("CASH")
                    && !paymentDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT RETURN")
                    && !paymentDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT DAMAGED")
                    && !paymentDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT EXPIRED")))
            {
                v.showErrorSelect(this, getString(R.string.bankName));
                return false;
            }
            if (paymentDetails.getPaidAmount() < 1) {
                v.showError(this, getString(R.string.paidAmount));
                return false;
            }
            if (paymentDetails.getPaidAmount() > paymentDetails.getTotalAmount()) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.paidAmountMoreThanTotal), Toast.LENGTH_LONG).show();
                    return false;
            }
        }
        else {
            if (paymentDetails.getGattiWt() < .001) {
                v.showError(this, getString(R.string.gattiWeight));
                return false;
            }
            if (paymentDetails.getMeltPerc() < 1) {
                v.showError(this, getString(R.string.meltPerc));
                return false;
            }
        }

        return true;
    }

    /**
     * Save runs the validated save, while Done, cancel and back store the default record without
     * validation. The date, payment method and bank rows open their pickers, and the keyboard is
     * hidden first for everything except the bank pickers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnCancel:
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(PaymentDetailsSalesActivity.this);
                savePaymentDetails(true);
                break;

            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(PaymentDetailsSalesActivity.this);
                savePaymentDetails(false);
                break;

            case R.id.btnDone:
                Util.hideSoftKeyboard(PaymentDetailsSalesActivity.this);
                savePaymentDetails(true);
                break;

            case R.id.imgBtnDate:
                Util.hideSoftKeyboard(PaymentDetailsSalesActivity.this);
                showDatePickerDialog(v);
                break;

            case R.id.tvSelectedPaymentMethod:
            case R.id.rlPaymentMethod:
                Util.hideSoftKeyboard(PaymentDetailsSalesActivity.this);
                selectPaymentMethod();
                break;

            case R.id.rlBank:
            case R.id.tvSelectedBankName:
                selectBankName();
                break;

            default:
                break;

        }
    }

    /**
     * The picker always opens on today's date in the default time zone, not on the date already
     * chosen, and it cannot be dismissed by tapping outside.
     */
    public void showDatePickerDialog(View v) {
        try {
            final Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
            datePickerDialog.setCancelable(false);
            datePickerDialog.setTitle(getResources().getString(R.string.selectDate));
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int Year, int Month, int Day) {
            String selectedDate = "";
            // DatePicker months are zero-based, so one is added. Day and month are padded to two
            // digits to give day/month/year, so day 5 with month index 2 becomes 05/03 followed by
            // the year.
            Month++;
            if (Day < 10)
                selectedDate = "0" + Day;
            else
                selectedDate = Day + "";
            if (Month < 10)
                selectedDate += "/0" + Month;
            else
                selectedDate += "/" + Month;
            selectedDate += "/" + Year;

            etDate.setText(selectedDate);
            // The text and the model date are updated together, so the shown date stays in step
            // with the value that validate checks.
            paymentDetails.setDate(Util.getDateValue(selectedDate));
        }
    };

    /**
     * A payment method must be chosen first, read from the method label. The bank list then comes
     * from the bankNames resource, and the chosen entry, looked up by index in that array, is
     * written to both the model and the label.
     */
    private void selectBankName() {
        String selectedPaymentMethod = tvSelectedPaymentMethod.getText().toString();
        if(selectedPaymentMethod == null || selectedPaymentMethod.equalsIgnoreCase("")) {
            Toast.makeText(this, "Select Payment method.", Toast.LENGTH_LONG).show();
            return;
        }

        final String[] bankNames = getResources().getStringArray(R.array.bankNames);

        CustomOptionsDialog customOptionsDialog =
                new CustomOptionsDialog(PaymentDetailsSalesActivity.this,
                        bankNames,
                        new OnCustomOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(int index, String selectedOptionName) {
                                paymentDetails.setBankName(bankNames[index]);
                                tvBankName.setText(bankNames[index]);
                            }
                        });
        customOptionsDialog.showCustomOptionsDialog();
    }

    /**
     * Adapter over Constants.PAYMENT_METHODS for the method dialog. getItem returns the position
     * itself, and each row is inflated fresh without reusing convertView.
     */
    public class CustomDialogCategoryAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return Constants.PAYMENT_METHODS.length;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            convertView = View.inflate(PaymentDetailsSalesActivity.this,
                    R.layout.custom_dialog_row, null);
            TextView tvTilte = (TextView) convertView.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvTilte.setText(Constants.PAYMENT_METHODS[position]);
            // The row title is kept non-focusable so that taps go to the list's item click
            // listener.
            tvTilte.setFocusable(false);
            return convertView;
        }
    }

    /**
     * Posts the payment as a one-item list, with the network work on the IO scheduler and the
     * results handled on the main thread. A progress dialog that cannot be cancelled stays up
     * meanwhile and is dismissed on every outcome.
     */
    private void saveOnline() {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Processing...");
        pDialog.setCancelable(false);
        pDialog.show();

        BillPaymentEntity billPaymentEntity = PaymentMapping.getBillPaymentEntityFromSaleModel(paymentDetails, Util.getRegId());

        List<BillPaymentEntity> billPaymentEntityList = new ArrayList<BillPaymentEntity>();
        billPaymentEntityList.add(billPaymentEntity);


        final Activity activity = this;

        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        apiInterface.addBillPayment(billPaymentEntityList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        pDialog.dismiss();
                        Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
                        // Any status other than success drops the entry that savePaymentDetails
                        // appended, restoring the list to its previous state.
                        if(!ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus()))
                            paymentDetails.getPaymentList().remove(paymentDetails.getPaymentList().size() - 1);
                        if(ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus()))
                        {
                            Gson gson = new Gson();
                            // On success, the response data is parsed as a JSON list of payment
                            // entities and the first one replaces the model, so saveOffline stores
                            // the server's copy. An empty list would throw here.
                            List<BillPaymentEntity> billPaymentEntityList = gson.fromJson(generalResponse.getData(), new TypeToken<List<BillPaymentEntity>>(){}.getType());

                            paymentDetails = PaymentMapping.getPaymentSaleFromEntity(billPaymentEntityList.get(0));

                            Toast.makeText(getApplicationContext(), "Saved successfully", Toast.LENGTH_SHORT).show();
                            saveOffline();
                        }
                        else if(ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(generalResponse.getStatus()))
                        {
                            // An already-created status shows the duplicate message; in this and
                            // the other failure case the screen stays open for another try.
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                        }
                        else
                        {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                        // Failures of any kind also drop the appended entry. An IOException is
                        // treated as a connection problem and gets the internet error message.
                        paymentDetails.getPaymentList().remove(paymentDetails.getPaymentList().size() - 1);
                        if(e instanceof IOException)
                        {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                        }
                        else
                        {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
