/*
 * Records a payment against the order held in NewOrderActivity.newOrder, either as a cash amount
 * (rate based) or as fine weight worked out from gatti weight and melt percentage. onCreate seeds
 * one PaymentDetailsOrder with today's date, a default rate and the order's receivable amount,
 * customer and id. A single shared TextWatcher then recomputes balances into that object and into
 * the read-only fields as the user types. Each button click goes to savePaymentDetails, which
 * fills the object from the form or with zero-payment defaults, stores it through MyDataSource,
 * adds the paid amount to today's DailyStock row, attaches the payment to the order and opens
 * PrintOrderInvoiceActivity.
 */
package com.app.vs.software.manageanybusiness.order;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentFineBased;
import com.app.vs.software.manageanybusiness.model.PaymentRateBased;
import com.app.vs.software.manageanybusiness.utils.Constants;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PaymentDetailsOrderActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "PaymentDetailsOrderActivity";

    /**
     * Input fields and computed fields share this list; the watcher reads the inputs and writes
     * the balance, fine and net balance fields.
     */
    EditText etDate, etPaidAmount, etTotalAmount, etBalance, etSettlement, etRate, etTotalFineWt, etTotalFineAmount, etPaidFineWt,
            etPaidFineAmount, etBalanceFineWt, etBalanceFineAmount, etGattiWt, etMeltPerc, etNetBalance;
    TextView tvSelectedPaymentMethod;
    CheckBox cbFullyPaid, cbPayBalanceFineWtAsAmount;
    /**
     * Picks the branch that the watcher, the save step and the payment-entry step take: true works
     * in cash amounts, false in fine weight. In this class it is set only here.
     */
    boolean isRateBased = true;

    /**
     * Working model that the listeners, the watcher and savePaymentDetails all read and write;
     * reset swaps in a fresh instance.
     */
    PaymentDetailsOrder paymentDetails = new PaymentDetailsOrder();

    /**
     * Default rate, shown in etRate and copied into the model on create; in fine mode the watcher
     * replaces the model's rate with whatever etRate holds.
     */
    double rate = 2000.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so this has to come before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_details_screen);

        etTotalAmount = (EditText) findViewById(R.id.etTotalAmount);
        etDate = (EditText) findViewById(R.id.etDate);
        // The visible date text and the stored numeric date are set together so they agree; the
        // date picker later updates both in the same way.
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
        etRate.setText(Util.getRsString(this.rate));
        paymentDetails.setRate(this.rate);
        paymentDetails.setPurchaseAs("Rate Based");

        cbFullyPaid = (CheckBox) findViewById(R.id.cbFullyPaid);
        cbPayBalanceFineWtAsAmount = (CheckBox) findViewById(R.id.cbPayBalance);

        tvSelectedPaymentMethod.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rlPaymentMethod)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSaveNew)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnDone)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imgBtnDate)).setOnClickListener(this);

        // Dereferences the static order, so NewOrderActivity.newOrder must be non-null before this
        // screen starts.
        paymentDetails.setTotalAmount(NewOrderActivity.newOrder.getReceivableAmount());
        paymentDetails.setPartyID(NewOrderActivity.newOrder.getCustomerId());
        paymentDetails.setOrderID(NewOrderActivity.newOrder.getId());
        // totalFineWt is not assigned anywhere in this class before this point, so the field shows
        // the model's initial value.
        etTotalFineWt.setText(Util.getRsString(paymentDetails.getTotalFineWt()));
        etTotalAmount.setText(Util.getRsString(paymentDetails.getTotalAmount()));
        // Fine amount is fine weight times rate; for example 2 times 2000 gives 4000.
        etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

        // Checking fills settlement with the size of the outstanding balance, and that setText
        // fires the watcher. For example, a balance of -500 gives a settlement of 500, and the
        // watcher computes a net balance of -500 + 500 = 0. The net balance field is then cleared
        // afterwards.
        cbFullyPaid.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                paymentDetails.setFullyPaid(isChecked);
                if (isChecked) {
                    if (isRateBased) {
                        // Math.abs is needed because an underpaid balance is negative (paid minus
                        // total).
                        etSettlement.setText(Util.getRsString(Math.abs(paymentDetails.getBalance())));
                    } else {
                        etSettlement.setText(Util.getWeightString(Math.abs(paymentDetails.getBalanceFineWt())));
                    }
                    etSettlement.setFocusable(true);
                    etNetBalance.setText("");
                } else {
                    // Clearing settlement makes the watcher treat it as zero, so net balance falls
                    // back to the plain balance.
                    etSettlement.setText("");
                    etSettlement.setFocusable(true);
                }
            }
        });
        // Copies its state onto cbFullyPaid. setChecked runs cbFullyPaid's listener only when that
        // box actually changes, and that listener fills settlement. This listener then clears
        // settlement and net balance again, so after checking, settlement is empty.
        cbPayBalanceFineWtAsAmount.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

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

        // One watcher serves five input fields. Every change recomputes everything from the
        // current field texts, so the order in which the user edits fields does not change the
        // result.
        TextWatcher txtWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Settlement is read first because both branches use it when they compute the net
                // balance.
                paymentDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
                if (isRateBased) {
                    paymentDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
                    // Balance is paid minus total; for example paid 300 and total 1000 give -700,
                    // where a negative value is an amount still owed.
                    paymentDetails.setBalance(paymentDetails.getPaidAmount() - paymentDetails.getTotalAmount());
                    // Settlement moves the balance toward zero from either side. For example -700
                    // with a settlement of 200 becomes -500, and an overpaid +100 with a
                    // settlement of 30 becomes 70.
                    paymentDetails.setNetBalance((paymentDetails.getBalance() > 0) ? paymentDetails.getBalance() - paymentDetails.getSettlement() : paymentDetails.getBalance() + paymentDetails.getSettlement());
                    if (paymentDetails.getBalance() > 0) {
                        // A positive balance gets an explicit plus sign; zero and negative values
                        // take the else branch.
                        etBalance.setText("+" + Util.getWeightString(paymentDetails.getBalance()));
                    } else {
                        etBalance.setText(Util.getWeightString(paymentDetails.getBalance()));
                    }
                } else {
                    // The rate is read again from etRate on each change, so editing it updates
                    // every amount below.
                    paymentDetails.setRate(Util.getDouble(etRate.getText().toString()));
                    paymentDetails.setGattiWt(Util.getDouble(etGattiWt.getText().toString()));
                    paymentDetails.setMeltPerc(Util.getDouble(etMeltPerc.getText().toString()));
                    // Paid fine is gatti weight times melt percent over 100; for example 50 and 92
                    // give 46.
                    paymentDetails.setPaidFineWt(paymentDetails.getGattiWt() * paymentDetails.getMeltPerc() / 100.0);
                    etPaidFineWt.setText(Util.getWeightString(paymentDetails.getPaidFineWt()));
                    // Uses balanceFineWt as already stored on the model, because this watcher
                    // never assigns it.
                    paymentDetails.setNetBalance((paymentDetails.getBalanceFineWt() > 0) ? paymentDetails.getBalanceFineWt() - paymentDetails.getSettlement() : paymentDetails.getBalanceFineWt() + paymentDetails.getSettlement());

                    if (paymentDetails.getBalanceFineWt() > 0) {
                        etBalanceFineWt.setText("+" + Util.getWeightString(paymentDetails.getBalanceFineWt()));
                        etBalanceFineAmount.setText("+" + Util.getWeightString(paymentDetails.getBalanceFineWt() * paymentDetails.getRate()));
                    } else {
                        etBalanceFineWt.setText(Util.getWeightString(paymentDetails.getBalanceFineWt()));
                        etBalanceFineAmount.setText(Util.getWeightString(paymentDetails.getBalanceFineWt() * paymentDetails.getRate()));
                    }
                    // Both fine amounts are weight times the current rate, so a rate edit changes
                    // them together.
                    etPaidFineAmount.setText(Util.getWeightString(paymentDetails.getPaidFineWt() * paymentDetails.getRate()));
                    etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));

                }
                // Formats the net balance in the same signed way for both modes.
                if (paymentDetails.getNetBalance() > 0) {
                    etNetBalance.setText("+" + Util.getWeightString(paymentDetails.getNetBalance()));
                } else {
                    etNetBalance.setText(Util.getWeightString(paymentDetails.getNetBalance()));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        // The watcher is attached after etRate's first setText, so that first assignment did not
        // run it. The computed fields are not watched, so writing to them from inside the watcher
        // does not start it again.
        etPaidAmount.addTextChangedListener(txtWatcher);
        etGattiWt.addTextChangedListener(txtWatcher);
        etMeltPerc.addTextChangedListener(txtWatcher);
        etRate.addTextChangedListener(txtWatcher);
        etSettlement.addTextChangedListener(txtWatcher);
        etTotalFineAmount.setText(Util.getWeightString(paymentDetails.getTotalFineWt() * paymentDetails.getRate()));
    }

    /**
     * Shows the payment methods in a dialog list. Row i of the adapter displays
     * PAYMENT_METHODS[i], so the clicked position indexes straight into that array.
     */
    private void selectPaymentMethod() {
        final Dialog dialog = new Dialog(PaymentDetailsOrderActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);

        ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
        lvDialog.setAdapter(new CustomDialogCategoryAdapter());

        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, final int position, long id) {
                // Both the model and the label are updated before the dialog closes.
                paymentDetails.setPaymentMethod(Constants.PAYMENT_METHODS[position]);
                tvSelectedPaymentMethod.setText(Constants.PAYMENT_METHODS[position]);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The new model does not have the date, rate, purchase type or order and party ids that
     * onCreate set. Gatti weight, melt percent and net balance keep their text.
     */
    private void reset() {
        paymentDetails = new PaymentDetailsOrder();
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
     * With isFinish true it records a zero payment with today's date and skips validation. With
     * false it takes the form values and validates them. It returns false only when validation
     * fails, and in that case nothing is stored.
     */
    private boolean savePaymentDetails(boolean isFinish) {
        if (!isFinish) {
            if (isRateBased) {
                paymentDetails.setPaidAmount(Util.getDouble(etPaidAmount.getText().toString()));
                paymentDetails.setBalance(Util.getDouble(etBalance.getText().toString()));
                // Exact double comparison: the fully-paid box is ticked automatically only when
                // paid equals total exactly.
                if (paymentDetails.getTotalAmount() == paymentDetails.getPaidAmount()) {
                    cbFullyPaid.setChecked(true);
                }

                // Zeroes every fine field so that a rate-based record carries no fine data.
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
                // The reverse case: a fine-based record carries no cash amount, balance or payment
                // method.
                paymentDetails.setPaidAmount(0);
                paymentDetails.setBalance(0);
                paymentDetails.setPaymentMethod("");
            }
            paymentDetails.setSettlement(Util.getDouble(etSettlement.getText().toString()));
            paymentDetails.setFullyPaid(cbFullyPaid.isChecked());
            // A net balance of zero or more marks the payment fully paid whatever the checkbox
            // says; for example a settlement that brings the net balance to 0.
            paymentDetails.setNetBalance(Util.getDouble(etNetBalance.getText().toString()));
            if (paymentDetails.getNetBalance() >= 0.0) {
                paymentDetails.setFullyPaid(true);
            }

            // Validation runs only after the model is filled, because it checks model values and
            // not field text.
            if (!validate()) {
                return false;
            }
        } else {
            // Zero-payment path: paid is 0, so balance and net balance are minus the total; for
            // example a total of 1000 gives -1000.
            paymentDetails.setDate(Util.getTodayDateValue());
            paymentDetails.setPaidAmount(0);
            paymentDetails.setBalance(paymentDetails.getPaidAmount() - paymentDetails.getTotalAmount());
            paymentDetails.setPurchaseAs("Rate Based");
            paymentDetails.setPaymentMethod("");
            paymentDetails.setNetBalance(paymentDetails.getBalance());
            paymentDetails.setPayBalanceFineWtAsAmount(false);
        }

        // Each save appends one entry string to the model's payment list; on the zero-payment path
        // that entry has amount 0 and an empty mode.
        if (isRateBased) {
            PaymentRateBased payment = new PaymentRateBased();
            payment.setDate(Util.getDateString(paymentDetails.getDate()));
            payment.setMode(paymentDetails.getPaymentMethod());
            payment.setAmount(paymentDetails.getPaidAmount());
            paymentDetails.getPaymentList().add(payment.getSting());
        } else {
            PaymentFineBased payment = new PaymentFineBased();
            payment.setDate(Util.getDateString(paymentDetails.getDate()));
            payment.setGattiWt(paymentDetails.getGattiWt());
            payment.setMeltPerc(paymentDetails.getMeltPerc());
            payment.setPaidFine(paymentDetails.getPaidFineWt());
            paymentDetails.getPaymentList().add(payment.getSting());
        }

        MyDataSource dataBase = new MyDataSource(this);
        dataBase.open();

        PaymentDetailsOrder newPaymentDetailsOrder = dataBase.createPaymentDetailsOrder(paymentDetails);

        // Add the paid amount to today's stock entry, creating it if missing
        DailyStock dailyStock;
        // A query with the same start and end date looks up only today's stock row.
        List<DailyStock> listStocks = dataBase.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue());
        if (listStocks.size() == 0) {
            dailyStock = new DailyStock();
            dailyStock.setDate(Util.getTodayDateValue());
            // A missing row is created first and then updated below together with the new order
            // total.
            dataBase.createDailyStock(dailyStock);
        } else {
            dailyStock = listStocks.get(0);
        }

        // Adds the paid amount to today's order total; for example 5000 plus 300 gives 5300. The
        // fine and zero-payment paths set paid to 0, so they add nothing.
        dailyStock.setOrderTotal(dailyStock.getOrderTotal()+paymentDetails.getPaidAmount());
        dataBase.updateDailyStock(dailyStock);

        dataBase.close();

        Log.d(TAG, "New PaymentDetails added successfully:" + newPaymentDetailsOrder);

        // Attaches the payment to the shared order before the invoice screen is started.
        NewOrderActivity.newOrder.setPayment(paymentDetails);

        startActivity(new Intent(getApplicationContext(), PrintOrderInvoiceActivity.class));
        return true;
    }

    /**
     * Runs its checks in order, and the first failure shows a message and returns false. A date
     * below 1 counts as not chosen. Rate mode needs a payment method and a paid amount no greater
     * than the total; fine mode needs a melt percent of at least 1.
     */
    private boolean validate() {
        Validation validation = new Validation();
        if (paymentDetails.getDate() < 1) {
            validation.showErrorSelect(this, getString(R.string.date));
            return false;
        } else {
            if (isRateBased) {
                if (!validation.validateString(paymentDetails.getPaymentMethod())) {
                    validation.showErrorSelect(this, getString(R.string.paymentMethod));
                    return false;
                }
                // For example a total of 1000 with 1200 paid is rejected.
                if (paymentDetails.getPaidAmount() > paymentDetails.getTotalAmount()) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.paidAmountMoreThanTotal), Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                if (paymentDetails.getMeltPerc() < 1.0) {
                    validation.showError(this, getString(R.string.meltPerc));
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled; each case also hides it again.
        Util.hideSoftKeyboard(this);
        switch (view.getId()) {

            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                // Back and cancel both store a zero payment and close the screen once the save
                // returns true.
                if (savePaymentDetails(true)) {
                    finish();
                }
                break;
            case R.id.btnCancel:
                Util.hideSoftKeyboard(this);
                if (savePaymentDetails(true)) {
                    finish();
                }
                break;
            case R.id.btnDone:
                Util.hideSoftKeyboard(this);
                if (savePaymentDetails(true)) {
                    // Done stores a zero payment too, and also returns result code 1 to the
                    // caller.
                    setResult(1);
                    finish();
                }
                break;
            case R.id.btnSaveNew:
                Util.hideSoftKeyboard(this);
                // Only this button takes the form values, so only this one can fail validation and
                // keep the screen open.
                if (savePaymentDetails(false)) {
                    finish();
                }
                break;
            case R.id.imgBtnDate:
                Util.hideSoftKeyboard(this);
                showDatePickerDialog(view);
                break;
            case R.id.tvSelectedPaymentMethod:
                Util.hideSoftKeyboard(this);
                selectPaymentMethod();
                break;
            case R.id.rlPaymentMethod:
                Util.hideSoftKeyboard(this);
                selectPaymentMethod();
                break;
            default:
                break;
        }
    }

    /**
     * DatePicker months start at zero, so one is added. Day and month are padded to two digits to
     * build a day/month/year string; for example day 5 and month index 2 become "05/03/" followed
     * by the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            selectedMonth = selectedMonth + 1;
            String day = "";
            if (selectedDay < 10) {
                day = "0" + selectedDay;
            } else {
                day = "" + selectedDay;
            }
            String date;
            if (selectedMonth < 10) {
                date = day + "/0" + selectedMonth + "/" + selectedYear;
            } else {
                date = day + "/" + selectedMonth + "/" + selectedYear;
            }
            etDate.setText(date);
            // The numeric date is parsed from the same string that is shown, so the two stay in
            // step.
            paymentDetails.setDate(Util.getDateValue(date));
        }
    };


    /**
     * The picker always opens on the current date in the default time zone, not on a date chosen
     * earlier, and it cannot be dismissed by cancelling. Any exception is printed and the dialog
     * simply does not appear.
     */
    public void showDatePickerDialog(View view) {
        try {
            final Calendar c = Calendar.getInstance(TimeZone.getDefault());
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePicker = new DatePickerDialog(this, datePickerListener, year, month, day);
            datePicker.setCancelable(false);
            datePicker.setTitle(getResources().getString(R.string.selectDate));
            datePicker.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Supplies one row per PAYMENT_METHODS entry; getItem and getItemId both return the position
     * itself.
     */
    public class CustomDialogCategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Constants.PAYMENT_METHODS.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final View rowView = View.inflate(PaymentDetailsOrderActivity.this, R.layout.custom_dialog_row, null);

            TextView tvDialogRowTitle = (TextView) rowView.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvDialogRowTitle.setText(Constants.PAYMENT_METHODS[i]);
            // A focusable child in a ListView row takes the touch away from the list, so this
            // keeps the dialog's item click working.
            tvDialogRowTitle.setFocusable(false);

            return rowView;
        }
    }
}
