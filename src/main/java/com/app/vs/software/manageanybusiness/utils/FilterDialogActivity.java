package com.app.vs.software.manageanybusiness.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Party;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The filter form of the books. Apply returns 1 with the extras startDate / endDate (long, the
 * end date covers its whole day), name, mobileNum (String), amountMin / amountMax (double); a
 * range left empty comes back as -1 / -1, and a range with one end empty gets the open value
 * (0, or the largest value) for that end. name is the id of the customer ("CustomerAct" true) or
 * party whose name and mobile number match what was typed; null for texts left empty. Reset
 * returns 4. Without the "CustomerAct" extra the mobile number field is hidden.
 */
public class FilterDialogActivity extends Activity implements View.OnClickListener {

    EditText etStartDate, etEndDate, etName, etMobileNum, etAmountMin, etAmountMax;
    /** The date box the open date picker fills. */
    private EditText dateField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_dialog_screen);

        etStartDate = (EditText) findViewById(R.id.etStartDate);
        etEndDate = (EditText) findViewById(R.id.etEndDate);
        etName = (EditText) findViewById(R.id.etName);
        etMobileNum = (EditText) findViewById(R.id.etMobileNum);
        etAmountMin = (EditText) findViewById(R.id.etAmountMin);
        etAmountMax = (EditText) findViewById(R.id.etAmountMax);
        if (!getIntent().getBooleanExtra("CustomerAct", false)) {
            etMobileNum.setVisibility(View.GONE);
        }

        etStartDate.setOnClickListener(this);
        etEndDate.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnReset).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etStartDate:
            case R.id.etEndDate:
                dateField = (EditText) v;
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The dd/MM/yyyy text Util.getDateValue reads; picker months start at 0.
                        dateField.setText(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btnDone:
                apply();
                break;
            case R.id.btnReset:
                setResult(4);
                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }

    private void apply() {
        String startDate = etStartDate.getText().toString().trim();
        String endDate = etEndDate.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("startDate", startDate.isEmpty() ? (endDate.isEmpty() ? -1L : 0L) : Util.getDateValue(startDate));
        data.putExtra("endDate", endDate.isEmpty() ? (startDate.isEmpty() ? -1L : Long.MAX_VALUE)
                : Util.getDateValue(endDate) + TimeUnit.DAYS.toMillis(1) - 1);
        data.putExtra("name", getPartyId(getFieldText(etName), getFieldText(etMobileNum)));
        data.putExtra("mobileNum", getFieldText(etMobileNum));
        double amountMin = getAmount(etAmountMin), amountMax = getAmount(etAmountMax);
        data.putExtra("amountMin", amountMin == -1 && amountMax != -1 ? 0 : amountMin);
        data.putExtra("amountMax", amountMax == -1 && amountMin != -1 ? Double.MAX_VALUE : amountMax);
        setResult(1, data);
        finish();
    }

    /**
     * The id of the first customer (CustomerAct) or party whose name (for a party its shop or
     * contact name) and mobile number match the typed ones; with no match the typed text, which
     * matches no id.
     */
    private String getPartyId(String name, String mobileNum) {
        if (name == null && mobileNum == null)
            return null;
        MyDataSource dataSource = new MyDataSource(this);
        if (getIntent().getBooleanExtra("CustomerAct", false)) {
            for (Customer customer : dataSource.getAllCustomer())
                if ((name == null || name.equalsIgnoreCase(customer.getCustomerName()))
                        && (mobileNum == null || mobileNum.equals(customer.getMobileNumber())))
                    return customer.getId();
        } else {
            for (Party party : dataSource.getAllParties())
                if (name.equalsIgnoreCase(party.getSellerShopName()) || name.equalsIgnoreCase(party.getPartyName()))
                    return party.getId();
        }
        return name == null ? mobileNum : name;
    }

    /** The trimmed text, or null when the field is empty or hidden. */
    private static String getFieldText(EditText field) {
        String text = field.getText().toString().trim();
        return text.isEmpty() || field.getVisibility() != View.VISIBLE ? null : text;
    }

    private static double getAmount(EditText field) {
        String text = getFieldText(field);
        return text == null ? -1 : Util.getDouble(text);
    }
}
