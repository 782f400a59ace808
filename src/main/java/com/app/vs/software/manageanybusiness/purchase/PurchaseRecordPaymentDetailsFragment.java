/*
 * Lets the user record one more payment against a purchase and lists the payments already made.
 * The purchase's running totals live in a shared PaymentDetails taken from the tab activity. A
 * second PaymentDetails collects the entry being typed, and a text watcher recomputes balances
 * into that entry and onto the screen as amounts change. The screen runs in one of two modes,
 * chosen from the purchase-as value: rate based, with money amounts, or fine weight based, with
 * gatti weight, melt percentage and rate. Saving validates the entry, folds it into the shared
 * totals and payment list, then either posts it to the web API or writes it to the local database.
 * A refused or failed post rolls the shared totals back from a snapshot.
 */
package com.app.vs.software.manageanybusiness.purchase;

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

/**
 * One onClick below serves every button and row registered with this fragment, switching on the
 * view id.
 */
public class PurchaseRecordPaymentDetailsFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "PurchaseRecPaymentFra";
    /**
     * Shared purchase record, the same object the tab activity exposes statically, so totals,
     * balances and the payment list changed here change that object directly, until saveOnline
     * points this field at the server's copy.
     */
    PaymentDetails paymentDetails;
    /**
     * Holds only the payment being entered now; its balance fields are recomputed on each edit,
     * and it supplies the amounts added to the shared record on save.
     */
    PaymentDetails currentPayDetails;
    EditText etTotalAmount, etDate, etPaidAmount, etBalance, etSettlement,
            etRate, etTotalFineWt, etTotalFineAmount, etPaidFineWt, etPaidFineAmount, etBalanceFineWt, etBalanceFineAmount;
    EditText etGattiWt, etMeltPerc, etNetBalance;
    EditText etTransactionIDChequeID;
    CheckBox cbFullyPaid, cbPayBalanceFineWtAsAmount;
    Activity activity;
    /**
     * True for "Rate Based" purchases; every calculation, validation and save branch picks its
     * mode from this.
     */
    boolean isRateBased = true;
    ListView lvItemList;
    MyAdapterItemList adapterItems;
    /**
     * Points at the shared record's payment list (see onCreateView and saveOffline), so the
     * adapter counts the same entries it renders.
     */
    ArrayList<String> listItems = new ArrayList<>();
    TextView tvSelectedPaymentMethod, tvBankName;
    RelativeLayout rlPaymentMethod, rlBankName;
    private LinearLayout llTransacationIDorCheckID;
    double rate = 2000.0;
    /**
     * Snapshot of the shared record, taken just before a save changes it and written back by
     * restorePaymentDetails when an online save fails.
     */
    private double prevPaidAmount, prevPaidFineWt, prevBalance, prevNetBalance, prevSettlement;
    private boolean prevFullyPaid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static record is read with no null check, so the tab activity has to set it before
        // this view is created.
        paymentDetails = PurchaseRecordDetailsTabActivity.currentPaymentDetails;
        currentPayDetails = new PaymentDetails();
        View rootview = inflater.inflate(R.layout.purchase_record_payment_fragment, container, false);
        activity = getActivity();
        // This aliases the list instead of copying it, so the entry appended on save is counted by
        // the adapter without reassigning this field.
        listItems = paymentDetails.getPaymentList();
        llTransacationIDorCheckID = (LinearLayout) rootview.findViewById(R.id.llTransactionChequeID);

        etTotalAmount = (EditText) rootview.findViewById(R.id.etTotalAmount);

        etDate = (EditText) rootview.findViewById(R.id.etDate);
        etPaidAmount = (EditText) rootview.findViewById(R.id.etPaidAmount);
        etBalance = (EditText) rootview.findViewById(R.id.etBalance);

        etSettlement = (EditText) rootview.findViewById(R.id.etSettlement);

        etRate = (EditText) rootview.findViewById(R.id.etRate);
        etTotalFineWt = (EditText) rootview.findViewById(R.id.etTotalFineWeight);
        etTotalFineAmount = (EditText) rootview.findViewById(R.id.etTotalFineWeightAmount);
        etPaidFineWt = (EditText) rootview.findViewById(R.id.etPaidFineWeight);
        etPaidFineAmount = (EditText) rootview.findViewById(R.id.etPaidFineWeightAmount);
        etBalanceFineWt = (EditText) rootview.findViewById(R.id.etBalanceFineWeight);
        etBalanceFineAmount = (EditText) rootview.findViewById(R.id.etBalanceFineWeightAmount);
        etGattiWt = (EditText) rootview.findViewById(R.id.etGattiWeight);
        etMeltPerc = (EditText) rootview.findViewById(R.id.etMeltPerc);
        etNetBalance = (EditText) rootview.findViewById(R.id.etNetBalance);
        etTotalFineWt.setFocusable(true);

        tvSelectedPaymentMethod = (TextView) rootview.findViewById(R.id.tvSelectedPaymentMethod);
        rlBankName = (RelativeLayout) rootview.findViewById(R.id.rlBank);
        rlBankName.setOnClickListener(this);
        tvBankName = (TextView) rootview.findViewById(R.id.tvSelectedBankName);
        tvBankName.setOnClickListener(this);
        etTransactionIDChequeID = (EditText) rootview.findViewById(R.id.etTransactionChequeID);

        // The stored rate, or the default when none is stored, goes into the field and the new
        // payment, so fine amounts have a rate before the user edits it. The shared purchase
        // keeps its own rate.
        if (paymentDetails.getRate() > 0) {
            rate = paymentDetails.getRate();
        }
        // The text is set before the text watcher is attached further down, so no recalculation
        // runs during setup.
        etRate.setText(rate + "");
        currentPayDetails.setRate(rate);

        lvItemList = (ListView) rootview.findViewById(R.id.lvItems);
        adapterItems = new MyAdapterItemList();
        lvItemList.setAdapter(adapterItems);

        // The purchase-as value must be set; any value other than "Rate Based", in any letter
        // case, selects the fine-weight layouts.
        if (paymentDetails.getPurchaseAs().equalsIgnoreCase("Rate Based")) {
            rootview.findViewById(R.id.llFineWeightBased).setVisibility(View.GONE);
            rootview.findViewById(R.id.llRateBased).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.llRateBasePaymentDetail).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.llFineBasePaymentDetail).setVisibility(View.GONE);
            isRateBased = true;
        } else {
            rootview.findViewById(R.id.llFineWeightBased).setVisibility(View.VISIBLE);
            rootview.findViewById(R.id.llRateBased).setVisibility(View.GONE);
            rootview.findViewById(R.id.llRateBasePaymentDetail).setVisibility(View.GONE);
            rootview.findViewById(R.id.llFineBasePaymentDetail).setVisibility(View.VISIBLE);
            isRateBased = false;
        }
        cbFullyPaid = (CheckBox) rootview.findViewById(R.id.cbFullyPaid);
        cbPayBalanceFineWtAsAmount = (CheckBox) rootview.findViewById(R.id.cbPayBalance);

        tvSelectedPaymentMethod.setOnClickListener(this);
        rlPaymentMethod = (RelativeLayout) rootview.findViewById(R.id.rlPaymentMethod);

        Button btnCancel = (Button) rootview.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        Button btnSaveNew = (Button) rootview.findViewById(R.id.btnSaveNew);
        btnSaveNew.setOnClickListener(this);

        Button btnDone = (Button) rootview.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        rootview.findViewById(R.id.imgBtnDate).setOnClickListener(this);
        // The Save New button stays hidden; its click handler opens the delete confirmation, not a
        // save.
        btnSaveNew.setVisibility(View.INVISIBLE);

        // Without the payment "update" permission the Done button is hidden, which leaves no way
        // to reach savePaymentDetails from this screen.
        if (!Util.hasUserPermission(Util.getLoggedInUser().getPayment(), "update", false)) {
            btnDone.setVisibility(View.INVISIBLE);
        }

        rlPaymentMethod.setOnClickListener(this);

        // Ticking fully paid puts the entry's current balance into the settlement. In fine mode,
        // only a negative fine balance is carried over, and zero or an overpaid balance gives 0.
        // Unticking empties the settlement.
        cbFullyPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentPayDetails.setFullyPaid(isChecked);
                if (isChecked) {
                    if (isRateBased) {
                        etSettlement.setText(Util.getRsString(currentPayDetails.getBalance()));
                    } else {
                        if (currentPayDetails.getBalanceFineWtNotAutocalculate() < 0) {
                            etSettlement.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
                        } else {
                            etSettlement.setText(Util.getWeightString(0.0));
                        }
                    }
                    etSettlement.setFocusable(true);
                } else {
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });

        // setChecked on the fully paid box fires that box's listener first, which fills the
        // settlement; the lines after it clear the settlement again, so it ends up empty whether
        // this box is ticked or unticked.
        cbPayBalanceFineWtAsAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentPayDetails.setFullyPaid(isChecked);
                if (isChecked) {
                    cbFullyPaid.setChecked(true);
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                } else {
                    cbFullyPaid.setChecked(false);

                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });

        // One watcher serves the paid amount, gatti weight, melt percentage and rate fields. It is
        // not attached to the settlement field, so the settlement is only read here when one of
        // those fields changes.
        TextWatcher myTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentPayDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
                if (isRateBased) {
                    currentPayDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
                    // The balance is negative while money is still owed. Example: with a total of
                    // 5000 and 2000 paid before, typing 1000 now gives (1000 + 2000) - 5000 =
                    // -2000.
                    currentPayDetails.setBalance((currentPayDetails.getPaidAmount() + paymentDetails.getPaidAmount()) - paymentDetails.getTotalAmount());

                    // The settlement moves the balance toward zero from either side: a balance of
                    // -2000 with settlement 100 gives a net balance of -1900, and a balance of
                    // +500 with settlement 100 gives 400.
                    currentPayDetails.setNetBalance((currentPayDetails.getBalance() > 0) ? (currentPayDetails.getBalance() - currentPayDetails.getSettlement()) : (currentPayDetails.getBalance() + currentPayDetails.getSettlement()));

                    // Only a positive balance, meaning an overpayment, gets a plus sign prepended.
                    if (currentPayDetails.getBalance() > 0) {
                        etBalance.setText("+" + Util.getWeightString(currentPayDetails.getBalance()));
                    } else
                        etBalance.setText(Util.getWeightString(currentPayDetails.getBalance()));
                } else {   //isFineWtBased
                    currentPayDetails.setRate(Util.getDouble(etRate.getText().toString()));
                    currentPayDetails.setGattiWt(Util.getDouble(etGattiWt.getText().toString()));
                    currentPayDetails.setMeltPerc(Util.getDouble(etMeltPerc.getText().toString()));
                    // The paid fine weight is the gatti weight times the melt percentage over 100:
                    // a gatti weight of 10 at 92 gives 9.2.
                    currentPayDetails.setPaidFineWt(currentPayDetails.getGattiWt() * currentPayDetails.getMeltPerc() / 100);
                    etPaidFineWt.setText(Util.getWeightString(currentPayDetails.getPaidFineWt()));
                    // Same sign rule as the rate-based balance: with a total fine weight of 50 and
                    // 20 paid before, the 9.2 above gives 9.2 + 20 - 50 = -20.8. The value is read
                    // back below through getBalanceFineWtNotAutocalculate.
                    currentPayDetails.setBalanceFineWt(currentPayDetails.getPaidFineWt() + paymentDetails.getPaidFineWt() - paymentDetails.getTotalFineWt());
                    currentPayDetails.setNetBalance((currentPayDetails.getBalanceFineWtNotAutocalculate() > 0) ? (currentPayDetails.getBalanceFineWtNotAutocalculate() - currentPayDetails.getSettlement()) : (currentPayDetails.getBalanceFineWtNotAutocalculate() + currentPayDetails.getSettlement()));

                    if (currentPayDetails.getBalanceFineWtNotAutocalculate() > 0) {
                        etBalanceFineWt.setText("+" + Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
                        // Money equivalents are the fine weight times the rate in the field: -20.8
                        // at a rate of 2000 is -41600.
                        etBalanceFineAmount.setText("+" + Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate() * currentPayDetails.getRate()));
                    } else {
                        etBalanceFineWt.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate()));
                        etBalanceFineAmount.setText(Util.getWeightString(currentPayDetails.getBalanceFineWtNotAutocalculate() * currentPayDetails.getRate()));
                    }

                    etPaidFineAmount.setText(Util.getWeightString(currentPayDetails.getPaidFineWt() * currentPayDetails.getRate()));
                    etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * currentPayDetails.getRate()));
                }

                // While fully paid is ticked on its own, the settlement keeps following the
                // recalculated balance; with pay-balance ticked, it is left as that box's listener
                // set it. In fine mode, the balance field's text is copied, plus sign included.
                if ((cbFullyPaid.isChecked() || cbPayBalanceFineWtAsAmount.isChecked())) {
                    if (cbFullyPaid.isChecked() && !cbPayBalanceFineWtAsAmount.isChecked()) {
                        if (isRateBased) {
                            etSettlement.setText(Util.getRsString(currentPayDetails.getBalance()));
                        } else {
                            etSettlement.setText(etBalanceFineWt.getText().toString());
                        }
                    }
                }
                // This runs in both modes, so the total fine amount also follows the rate field on
                // a rate-based purchase.
                etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * currentPayDetails.getRate()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        etPaidAmount.addTextChangedListener(myTextWatcher);
        etGattiWt.addTextChangedListener(myTextWatcher);
        etMeltPerc.addTextChangedListener(myTextWatcher);
        etRate.addTextChangedListener(myTextWatcher);

        setListViewHeightBasedOnChildren(lvItemList);
        return rootview;
    }

    /**
     * Switches all entry fields and the payment method row between editable and read-only
     * together.
     */
    private void setFocusable(boolean b) {
        etTotalAmount.setFocusable(b);
        etDate.setFocusable(b);
        etPaidAmount.setFocusable(b);
        etBalance.setFocusable(b);
        etSettlement.setFocusable(b);
        etNetBalance.setFocusable(b);
        etRate.setFocusable(b);
        etTotalFineWt.setFocusable(b);
        etTotalFineAmount.setFocusable(b);
        etPaidFineWt.setFocusable(b);
        etPaidFineAmount.setFocusable(b);
        etBalanceFineWt.setFocusable(b);
        etBalanceFineAmount.setFocusable(b);

        etGattiWt.setFocusable(b);
        etMeltPerc.setFocusable(b);
        rlPaymentMethod.setFocusable(b);
    }

    @Override
    public void onResume() {
        super.onResume();

        initialize();
    }

    /**
     * Empties only the per-payment inputs, plus the entry's date and method; the totals, rate and
     * net balance are left for initialize to refill.
     */
    private void clear() {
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
     * Fills the read-only totals from the shared record. The net balance gets a rupee symbol and a
     * "+" for positive values in rate mode, and only the "+" in fine mode, where it is a weight.
     */
    private void initialize() {
        if (isRateBased) {
            if (paymentDetails.getNetBalance() > 0) {
                etNetBalance.setText(getResources().getString(R.string.rsSymbol) + " " + "+"
                        + Util.getRsString(paymentDetails.getNetBalance()));
            } else {
                etNetBalance.setText(getResources().getString(R.string.rsSymbol) + Util.getRsString(
                        paymentDetails.getNetBalance()));
            }

        } else {
            if (paymentDetails.getNetBalance() > 0) {
                etNetBalance.setText("+" + Util.getWeightString(paymentDetails.getNetBalance()));
            } else {
                etNetBalance.setText(Util.getWeightString(paymentDetails.getNetBalance()));
            }
        }
        etTotalFineWt.setText(Util.getRsString(paymentDetails.getTotalFineWt()));
        etTotalAmount.setText(Util.getRsString(paymentDetails.getTotalAmount()));
        // This uses the record's stored rate, not the rate field, so a rate typed but not yet
        // saved shows here only after the watcher next runs.
        etTotalFineAmount.setText(Util.getRsString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

        // Rows may have been added since the last call, so the list height is recomputed.
        setListViewHeightBasedOnChildren(lvItemList);
    }

    private void selectPaymentMethod() {
        // Opens a title-less dialog listing Constants.PAYMENT_METHODS; the clicked row's position
        // indexes that same array, so the adapter and this handler must stay in step.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView listCategory = (ListView) dialog.findViewById(R.id.lvDialog);
        listCategory.setAdapter(new CustomDialogCategoryAdapter());

        listCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPayDetails.setPaymentMethod(Constants.PAYMENT_METHODS[position]);

                tvSelectedPaymentMethod.setText(Constants.PAYMENT_METHODS[position]);
                String payMode = Constants.PAYMENT_METHODS[position];
                // These four methods take no bank or reference. Their fields are hidden and
                // emptied so a value from an earlier pick is not saved, and validate skips the
                // bank check for exactly the same four.
                if (payMode != null && (payMode.equalsIgnoreCase("CASH")||
                        payMode.equalsIgnoreCase("PRODUCT RETURN") ||
                        payMode.equalsIgnoreCase("PRODUCT DAMAGED") ||
                        payMode.equalsIgnoreCase("PRODUCT EXPIRED")))
                {
                    rlBankName.setVisibility(View.GONE);
                    llTransacationIDorCheckID.setVisibility(View.GONE);
                    tvBankName.setText("");
                    etTransactionIDChequeID.setText("");

                } else {
                    rlBankName.setVisibility(View.VISIBLE);
                    llTransacationIDorCheckID.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void reset() {
        // Unlike clear, this replaces the entry object and also blanks the totals and the rate.
        currentPayDetails = new PaymentDetails();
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

    private boolean savePaymentDetails() {
        // Returns false only when validation fails. Once it passes, the shared record is changed
        // in memory before the save starts, and the outcome is reported by the save's own
        // callbacks, not by this return value.
        if (isRateBased) {
            currentPayDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
            // The rate-based balance is parsed back from the balance field's text, not taken
            // straight from the watcher's computed value.
            currentPayDetails.setBalance(Util.getDouble(etBalance.getText().toString()));
            // Fields of the other mode are zeroed, so a stored entry carries the figures of one
            // mode only.
            currentPayDetails.setRate(0);
            currentPayDetails.setTotalFineWt(0);
            currentPayDetails.setPaidFineWt(0);
            currentPayDetails.setBalanceFineWt(0);
            currentPayDetails.setPayBalanceFineWtAsAmount(false);
            currentPayDetails.setBankName(tvBankName.getText().toString());
            currentPayDetails.setTransactionOrCheckID(etTransactionIDChequeID.getText().toString());
        } else {
            currentPayDetails.setRate(Util.getDouble(etRate.getText().toString()));
            currentPayDetails.setTotalFineWt(Util.getDouble(etTotalFineWt.getText().toString()));
            currentPayDetails.setPaidFineWt(Util.getDouble(etPaidFineWt.getText().toString()));
            currentPayDetails.setBalanceFineWt(Util.getDouble(etBalanceFineWt.getText().toString()));
            currentPayDetails.setPayBalanceFineWtAsAmount(cbPayBalanceFineWtAsAmount.isChecked());
            currentPayDetails.setPaidAmount(0);
            currentPayDetails.setBalance(0);
            // Fine-weight payments are stored without a payment method, and validate asks for none
            // in that mode.
            currentPayDetails.setPaymentMethod("");
            currentPayDetails.setBankName(tvBankName.getText().toString());
            currentPayDetails.setTransactionOrCheckID(etTransactionIDChequeID.getText().toString());
        }
        currentPayDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
        currentPayDetails.setFullyPaid(cbFullyPaid.isChecked());

        // Validation runs before anything in the shared record is touched, so a refused entry
        // leaves the totals and list unchanged.
        if (!validate()) {
            return false; //obj is not valid
        }

        PaymentRateBased payRateBased = new PaymentRateBased();
        payRateBased.setDate(Util.getDateString(currentPayDetails.getDate()));
        payRateBased.setMode(currentPayDetails.getPaymentMethod());
        payRateBased.setAmount(currentPayDetails.getPaidAmount());
        payRateBased.setBankName(currentPayDetails.getBankName());
        payRateBased.setTransactionIDorCheckID(currentPayDetails.getTransactionOrCheckID());

        // The snapshot has to be taken after validation and before the updates below, because
        // restorePaymentDetails writes exactly these values back.
        prevPaidAmount = paymentDetails.getPaidAmount();
        prevPaidFineWt = paymentDetails.getPaidFineWt();
        prevBalance = paymentDetails.getBalance();
        prevNetBalance = paymentDetails.getNetBalance();
        prevSettlement = paymentDetails.getSettlement();
        prevFullyPaid = paymentDetails.isFullyPaid();
        paymentDetails.setPaidAmount(paymentDetails.getPaidAmount() + currentPayDetails.getPaidAmount());
        if (!isRateBased) {
            paymentDetails.setPaidFineWt(paymentDetails.getPaidFineWt() + currentPayDetails.getPaidFineWt());
        }

        // The stored balance is the one computed for this entry. The settlement moves the net
        // balance toward zero, as on screen, and the net balance is then forced to zero when fully
        // paid is ticked.
        paymentDetails.setBalance(isRateBased ? currentPayDetails.getBalance() : currentPayDetails.getBalanceFineWtNotAutocalculate());
        paymentDetails.setNetBalance(paymentDetails.getBalance() > 0 ? paymentDetails.getBalance() - currentPayDetails.getSettlement() : paymentDetails.getBalance() + currentPayDetails.getSettlement());
        paymentDetails.setSettlement(currentPayDetails.getSettlement());
        paymentDetails.setFullyPaid(currentPayDetails.isFullyPaid());

        if (currentPayDetails.isFullyPaid()) {
            paymentDetails.setNetBalance(0);
        }

        // The payment is stored as one string built by PaymentRateBased from the date, method,
        // amount, bank and reference only, so fine-weight figures are not part of the listed
        // entry.
        paymentDetails.getPaymentList().add(payRateBased.getSting());

        // A net balance of zero or more marks the purchase fully paid even if the box was not
        // ticked: a total of 5000 with 2000 paid before and 3000 now gives a balance of 0, and so
        // fully paid.
        if(paymentDetails.getNetBalance() >= 0) {
            paymentDetails.setFullyPaid(true);
        }

        // Online mode posts the record first and writes it locally only after the server reports
        // success; offline mode writes locally at once.
        if (Util.isAppTypeOnline()) {
            saveOnline();
        } else {
            saveOffline();
        }
        return true;
    }

    private void saveOffline() {
        // Writes the shared record, then adds this payment's paid amount to today's daily stock
        // purchase total, creating today's row when none is found. In fine mode the paid amount is
        // 0, so that total does not change.
        MyDataSource dataSource = new MyDataSource(activity);
        dataSource.open();
        dataSource.updatePaymentDetails(paymentDetails);

        ArrayList<DailyStock> dailyStocks = (ArrayList)
                dataSource.getAllDailyStockBetweenDate(
                        Util.getTodayDateValue(), Util.getTodayDateValue());
        DailyStock dailyStock = null;

        // Only the first row returned for today is used.
        if (dailyStocks.size() == 0) {
            dailyStock = new DailyStock();
            dailyStock.setDate(Util.getTodayDateValue());
            dataSource.createDailyStock(dailyStock);
        } else {
            dailyStock = dailyStocks.get(0);
        }
        dailyStock.setPurchaseTotal(dailyStock.getPurchaseTotal() + currentPayDetails.getPaidAmount());
        dataSource.updateDailyStock(dailyStock);
        dataSource.close();

        // After an online save, paymentDetails is a new object, so the list reference is taken
        // again to keep the adapter on the current list.
        listItems = paymentDetails.getPaymentList();
        adapterItems.resetItems();
        adapterItems.notifyDataSetChanged();
        // currentPayDetails is not replaced here. clear() empties its date and method with their
        // fields, so the next entry needs both chosen again.
        clear();
        Toast.makeText(activity, "Payment success", Toast.LENGTH_LONG).show();
        // Re-reads the totals and net balance from the updated record and resizes the list for the
        // new row.
        initialize();
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own message: the date
     * first, then the checks for the current mode.
     */
    private boolean validate() {
        Validation validation = new Validation();
        // The date value is 0 until a date is picked, and again after clear, so an entry without a
        // date is refused here.
        if (currentPayDetails.getDate() < 1) {
            validation.showErrorSelect(activity, getString(R.string.date));
            return false;
        }

        if (isRateBased) {
            if (!validation.validateString(currentPayDetails.getPaymentMethod())) {
                validation.showErrorSelect(activity, getString(R.string.paymentMethod));
                return false;
            }
            if (currentPayDetails.getBankName() == null || currentPayDetails.getBankName().trim().isEmpty()) {
                if(!currentPayDetails.getPaymentMethod().equalsIgnoreCase("CASH") &&
                        !currentPayDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT RETURN") &&
                        !currentPayDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT DAMAGED") &&
                        !currentPayDetails.getPaymentMethod().equalsIgnoreCase("PRODUCT EXPIRED"))
                {
                    validation.showErrorSelect(activity, getString(R.string.bankName));
                    return false;
                }
            }
            // Amounts under 0.01 count as not entered.
            if (currentPayDetails.getPaidAmount() < 0.01) {
                validation.showError(activity, getString(R.string.paidAmount));
                return false;
            }
            // A net balance of zero or more means nothing is owed, so any further rate-based
            // payment is refused even when the fully paid flag is false.
            if(paymentDetails.isFullyPaid() || paymentDetails.getNetBalance() >= 0) {
                Toast.makeText(activity.getApplicationContext(), "Already fully paid", Toast.LENGTH_LONG).show();
                return false;// obj is not valid

            }
            else if (currentPayDetails.getPaidAmount() + paymentDetails.getPaidAmount() > paymentDetails.getTotalAmount()) {
                // Reached when the amount paid before plus this entry exceeds the total: with a
                // total of 5000 and 2000 paid, any entry above 3000 is refused.
                Toast.makeText(activity.getApplicationContext(),
                        getResources().getString(
                                R.string.paidAmountMoreThanTotal),
                        Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            // Fine-weight entries need a gatti weight of at least 0.001 and a melt percentage of
            // at least 1; the rate, method and bank are not checked in this mode.
            if (currentPayDetails.getGattiWt() < 0.001) {
                validation.showError(activity, getString(R.string.gattiWeight));
                return false;
            }
            if (currentPayDetails.getMeltPerc() < 1) {
                validation.showError(activity, getString(R.string.meltPerc));
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Back and Cancel close the whole activity without saving; most actions hide the soft
        // keyboard first.
        switch (v.getId()) {
            case R.id.btnCancel:
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(activity);
                activity.finish();
                break;
            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(activity);
                deleteConfirmationDialog();
                break;
            case R.id.btnDone:
                Util.hideSoftKeyboard(activity);
                savePaymentDetails();
                break;
            case R.id.imgBtnDate:
                Util.hideSoftKeyboard(activity);
                showDatePickerDialog(v);
                break;
            case R.id.rlPaymentMethod:
            case R.id.tvSelectedPaymentMethod:
                Util.hideSoftKeyboard(activity);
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
     * Lists the stored payment strings from the shared record; resetItems only notifies the list
     * view and reloads nothing.
     */
    public class MyAdapterItemList extends BaseAdapter {
        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the stored entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are only built for rate-based payments
            View rowView = new View(activity);
            if (isRateBased) {
                rowView = View.inflate(activity, R.layout.payment_rate_base_list_row, null);
                PaymentRateBased paymentRateBased = new PaymentRateBased();
                // Each stored string is parsed back into its parts. The position indexes the
                // shared list directly, which matches getCount while listItems is that same list.
                paymentRateBased.setValuesByStr(paymentDetails.getPaymentList().get(position));

                TextView tvLabelDate = (TextView) rowView.findViewById(R.id.tvLabeDateR);
                tvLabelDate.setText(paymentRateBased.getDate());
                tvLabelDate.setFocusable(false);

                TextView tvLabelPaymentMethod = (TextView) rowView.findViewById(R.id.tvLabelPaymentMethod);
                String label = paymentRateBased.getMode();
                // Bank names and references that are blank, or the literal text "null", are left
                // out. With method CHEQUE, bank B and reference 77, the label is "CHEQUE (B)" with
                // "Chq#: 77" on a second line; any other method prefixes the reference with
                // "Txn:".
                if (paymentRateBased.getBankName() != null && paymentRateBased.getBankName().trim().length() > 0 && !paymentRateBased.getBankName().equalsIgnoreCase("null")) {
                    label += " (" + paymentRateBased.getBankName() + ")";
                }
                if (paymentRateBased.getTransactionIDorCheckID() != null && paymentRateBased.getTransactionIDorCheckID().trim().length() > 0 && !paymentRateBased.getTransactionIDorCheckID().equalsIgnoreCase("null")) {
                    if (paymentRateBased.getMode().equalsIgnoreCase("CHEQUE"))
                        label += "\nChq#: " + paymentRateBased.getTransactionIDorCheckID();
                    else
                        label += "\nTxn: " + paymentRateBased.getTransactionIDorCheckID();
                }
                tvLabelPaymentMethod.setText(label);
                tvLabelPaymentMethod.setFocusable(false);

                TextView tvLabelPaidAmount = (TextView) rowView.findViewById(R.id.tvLabelPaidAmount);
                tvLabelPaidAmount.setText(Util.getRsString(paymentRateBased.getAmount()));
                tvLabelPaidAmount.setFocusable(false);
            }
            return rowView;
        }
    }

    /**
     * One row per entry of Constants.PAYMENT_METHODS, in array order, which is the order the
     * dialog's click handler indexes.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = View.inflate(activity, R.layout.custom_dialog_row, null);
            TextView tvDialogRowTitle = (TextView) rowView.findViewById(R.id.tvSaveCustomDialogRowTitle);

            tvDialogRowTitle.setText(Constants.PAYMENT_METHODS[position]);
            tvDialogRowTitle.setFocusable(false);
            return rowView;
        }
    }

    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them, so
     * every row is laid out at once.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convert view; the payment adapter ignores it
            // and inflates a fresh row each time.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                ViewGroup.LayoutParams params = new
                        ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
            }
            // Measuring with an UNSPECIFIED height lets each row report its full natural height.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 60 px with a 2 px divider give 180 + 2 * 2
        // = 184. An empty list gets height 0, because the max keeps the divider count from going
        // negative.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * On OK, deletes the payment record, its purchase and each of the purchase's items from the
     * local database, then closes the activity; no web API call is made here.
     */
    private void deleteConfirmationDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.delete_confirmation_dialog);
        dialog.setTitle("Delete");

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDataSource dataSource = new MyDataSource(activity);
                dataSource.open();
                dataSource.deletePaymentDetails(paymentDetails);
                dataSource.deleteNewPurchase(paymentDetails.getPurchase());
                // A purchase with no item list skips the per-item deletes.
                if (paymentDetails.getPurchase().getListItems() != null) {
                    for (int i = 0; i < paymentDetails.getPurchase().getListItems().size(); i++) {
                        dataSource.deleteItemPurchaseByID(paymentDetails.getPurchase().getListItems().get(i));
                    }
                }
                dataSource.close();
                Toast.makeText(activity.getApplicationContext(),
                        "Deleted successfully", Toast.LENGTH_LONG).show();
                dialog.dismiss();
                activity.finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens on today's date in the device time zone. setCancelable(false) stops a back press or an
     * outside tap from closing it, and a failure while building it is only printed.
     */
    public void showDatePickerDialog(View v) {
        try {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(activity, datePickerListener, cal
                    .get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
                    .get(Calendar.DAY_OF_MONTH));
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.selectDate));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Picker months start at 0, hence the +1. The day and month are zero-padded into
            // day/month/year: day 5 of month index 2 gives "05/03/" followed by the year.
            int month = monthOfYear + 1;
            String date = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
            date = month < 10 ? date + "/" + "0" + month : date + "/" + month;
            date += "/" + year;
            etDate.setText(date);
            // This value, not the field's text, is what validate checks and what the saved entry's
            // date string is built from.
            currentPayDetails.setDate(Util.getDateValue(date));
        }
    };

    /**
     * A payment method has to be picked first, judged by the method label's text.
     */
    private void selectBankName() {
        String payMode = tvSelectedPaymentMethod.getText().toString();
        if (payMode == null || payMode.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "Select Payment method.", Toast.LENGTH_LONG).show();
            return;
        }
        final String[] bankNames = getResources().getStringArray(R.array.bankNames);
        new CustomOptionsDialog(getActivity(), bankNames, new OnCustomOptionSelectedListener() {
            @Override
            public void onOptionSelected(int index, String token) {
                // The bank is written to the shared record and to the label; savePaymentDetails
                // later copies the label's text into the entry.
                paymentDetails.setBankName(bankNames[index]);
                tvBankName.setText(bankNames[index]);
            }
        }).showCustomOptionsDialog();
    }

    /**
     * Undoes savePaymentDetails after a refused or failed online save by writing back the snapshot
     * and dropping the last list entry, which is the one that save appended. The rate and bank
     * name are not part of the snapshot.
     */
    private void restorePaymentDetails() {
        paymentDetails.setPaidAmount(prevPaidAmount);
        paymentDetails.setPaidFineWt(prevPaidFineWt);
        paymentDetails.setBalance(prevBalance);
        paymentDetails.setNetBalance(prevNetBalance);
        paymentDetails.setSettlement(prevSettlement);
        paymentDetails.setFullyPaid(prevFullyPaid);
        paymentDetails.getPaymentList().remove(paymentDetails.getPaymentList().size() - 1);
    }

    /**
     * Maps the already updated shared record to one BillPaymentEntity, tagged with
     * Util.getRegId(), and posts it as a one-element list while a non-cancelable progress dialog
     * covers the screen.
     */
    private void saveOnline() {
        final Activity context = getActivity();
        final ProgressDialog pd = new ProgressDialog(getContext());
        pd.setMessage("Processing...");
        pd.setCancelable(false);
        pd.show();
        final BillPaymentEntity entity =
                PaymentMapping.getBillPaymentEntityFromPurchaseModel(this.paymentDetails,
                        Util.getRegId());
        List<BillPaymentEntity> entities = new ArrayList<>();
        entities.add(entity);
        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // dialog and views are touched.
        apiInterface.addBillPayment(entities)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Observer<GeneralResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(GeneralResponse generalResponse) {
                pd.dismiss();
                Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
                // On success, the response data is JSON for a list of entities; the first one is
                // mapped back, replaces the shared record field, and is then stored locally by
                // saveOffline.
                if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus())) {
                    Gson gson = new Gson();
                    Type simpleListType = new TypeToken<List<BillPaymentEntity>>() {
                    }.getType();
                    List<BillPaymentEntity> entityList = gson.fromJson(generalResponse.getData(), simpleListType);
                    paymentDetails =
                            PaymentMapping.getPaymentPurchaseFromEntity(entityList.get(0));
                    saveOffline();
                } else if (ResponseType.STATUS_ALREADY_CREATED.equalsIgnoreCase(generalResponse.getStatus())) {
                    // A duplicate response, or any status other than success, rolls the in-memory
                    // changes back, so nothing is written locally.
                    restorePaymentDetails();
                    Util.displayPopup(context, getString(R.string.error_title), getString(R.string.error_msg_duplicate));
                } else {
                    restorePaymentDetails();
                    Util.displayPopup(context, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onError(Throwable e) {
                pd.dismiss();
                // The rollback comes first; an IOException then gets the internet error message,
                // and any other error gets the not-saved message.
                restorePaymentDetails();
                e.printStackTrace();
                if (e instanceof IOException) {
                    Util.displayPopup(context, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                } else {
                    Util.displayPopup(context, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
