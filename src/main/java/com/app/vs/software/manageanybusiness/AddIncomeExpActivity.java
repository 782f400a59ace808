/*
 * Collects an amount, note, category and bill date for one income or expense entry and stores it.
 * onCreate resets the shared static entry and flag, and wires the views. The category comes back
 * from AddIncomeExpCategoryActivity through onActivityResult, and the date comes from a picker
 * dialog. On save, the fields are copied into newMoneyIO and validated. The entry then goes either
 * straight to the local database, or first to the server; on success the server's copy is handed
 * to the same local save. The local save also adds the amount to today's DailyStock totals and
 * closes the screen.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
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

public class AddIncomeExpActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "AddIncomeExpActivity";

    /**
     * Static, so other classes can read it. onCreate replaces it with a fresh instance, and a
     * successful online save replaces it with the server's returned copy.
     */
    public static MoneyIO newMoneyIO = new MoneyIO();

    /**
     * Static expense/income flag: onCreate resets it to true, the radio group toggles it, and save
     * copies it into newMoneyIO.
     */
    public static boolean isExpense = true;

    private EditText etAmount;
    private EditText etNote;
    private EditText etBillDate;
    /**
     * Read from the "NeedResult" extra; when true, saveOffline sets result code 1 before
     * finishing.
     */
    private boolean isNeedResult;

    /**
     * Used both as the request code and as the result code that onActivityResult treats as
     * "category chosen".
     */
    final public int REQUEST_CODE_SELECT_CATEGORY = 1;
    RelativeLayout rlCategory;

    TextView tvSelectedCategory;
    Category selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exp_add_screen);
        System.out.println("+oncreate++AddIncomeExpActivity.isExpense=" + isExpense);
        // Reset the static state so an entry or flag left from an earlier visit does not carry
        // over.
        newMoneyIO = new MoneyIO();
        isExpense = true;
        isNeedResult = getIntent().getBooleanExtra("NeedResult", false);

        // set UI elements
        etAmount = (EditText) findViewById(R.id.etAmount);
        etNote = (EditText) findViewById(R.id.etNote);
        etBillDate = (EditText) findViewById(R.id.etBillDate);

        tvSelectedCategory = (TextView) findViewById(R.id.tvSelectedCategory);
        rlCategory = (RelativeLayout) findViewById(R.id.rlCategory);
        tvSelectedCategory.setOnClickListener(this);
        rlCategory.setOnClickListener(this);

        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(this);

        Button btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);


        if (!isExpense) {
            etAmount.setTextColor(getResources().getColor(R.color.darkGreen_color));
            etNote.setTextColor(getResources().getColor(R.color.darkGreen_color));
        }

        // The date defaults to today, both as display text and as the numeric value in newMoneyIO;
        // the picker can overwrite both.
        etBillDate.setText(Util.getTodayDateString());
        newMoneyIO.setDate(Util.getTodayDateValue());

        ImageButton imgBtnBillDate = (ImageButton) findViewById(R.id.imgBtnBillDate);
        imgBtnBillDate.setOnClickListener(this);
        etBillDate.setOnClickListener(this);

        RadioGroup radioGroup_category = (RadioGroup) findViewById(R.id.radioGroupCategory);
        // Switches the expense flag and recolours amount and note, red for expense and green for
        // income.
        radioGroup_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdBtnExp) {
                    isExpense = true;
                    etAmount.setTextColor(getResources().getColor(R.color.darkRed_color));
                    etNote.setTextColor(getResources().getColor(R.color.darkRed_color));

                } else {
                    isExpense = false;
                    etAmount.setTextColor(getResources().getColor(R.color.darkGreen_color));
                    etNote.setTextColor(getResources().getColor(R.color.darkGreen_color));
                }
            }
        });
    }

    /**
     * Fields are copied into newMoneyIO before validate because validate reads from newMoneyIO.
     * Returns false when validation fails and true once a save has started; for an online save,
     * true does not mean the server accepted it.
     */
    private boolean save() {
        newMoneyIO.setAmount(Util.getDouble(etAmount.getText().toString()));
        newMoneyIO.setNote(etNote.getText().toString());
        newMoneyIO.setExpense(isExpense);
        if (validate() == false) {
            return false;
        }

        System.out.println("+save++AddIncomeExpActivity.isExpense=" + isExpense);

        // Online mode sends to the server first and reaches saveOffline only on success; offline
        // mode writes locally at once.
        if (Util.isAppTypeOnline()) {
            saveOnline();
        } else {
            saveOffline();
        }
        return true;
    }

    /**
     * Inserts the entry, then finds or creates the DailyStock row for today's date and adds the
     * amount to its expense or income total. It then writes the row back, closes the source, shows
     * a toast and finishes. Example: today's expenseTotal is 200 and a 50 expense is saved, so it
     * becomes 250.
     */
    private void saveOffline() {

        MyDataSource dataSource = new MyDataSource(this);

        dataSource.open();
        MoneyIO createdMoneyIO = dataSource.createMoneyIO(newMoneyIO);

        List<DailyStock> listDailyStock = dataSource.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue());
        DailyStock dailyStock;

        // No row for today yet: one is created with today's date, and updateDailyStock below
        // writes the new totals into it.
        if (listDailyStock.size() == 0) {
            dailyStock = new DailyStock();
            dailyStock.setDate(Util.getTodayDateValue());
            dataSource.createDailyStock(dailyStock);
        } else {
            dailyStock = listDailyStock.get(0);
        }

        if (newMoneyIO.isExpense()) {
            dailyStock.setExpenseTotal(dailyStock.getExpenseTotal() + newMoneyIO.getAmount());
        } else {
            dailyStock.setIncomeTotal(dailyStock.getIncomeTotal() + newMoneyIO.getAmount());
        }
        dataSource.updateDailyStock(dailyStock);
        dataSource.close();

        Log.d(TAG, "New Income/Exp added successfully:" + createdMoneyIO);
        Toast.makeText(getApplicationContext(), "Added Successfully", Toast.LENGTH_LONG).show();
        if (isNeedResult) {
            setResult(1);
        }
        finish();
    }

    /**
     * Checks run in order and only the first failure is shown. The category name must pass
     * validateString, and the amount must be at least 1, so 0.5 or 0 is rejected.
     */
    private boolean validate() {
        Validation validation = new Validation();
        if (validation.validateString(newMoneyIO.getCategoryName()) == false) {
            validation.showErrorSelect(this, getString(R.string.category));
            return false;
        }
        if (newMoneyIO.getAmount() < 1) {
            validation.showError(this, getString(R.string.amount));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any action, so it does not cover the dialog or the next
        // screen.
        Util.hideSoftKeyboard(this);
        Intent intent;
        switch (v.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.tvSelectedCategory:
            case R.id.rlCategory:
                // Opens the category chooser and asks it for a result, which onActivityResult
                // handles.
                intent = new Intent(getApplicationContext(), AddIncomeExpCategoryActivity.class);
                intent.putExtra("NeedResult", true);
                startActivityForResult(intent, REQUEST_CODE_SELECT_CATEGORY);
                break;
            case R.id.etBillDate:
            case R.id.imgBtnBillDate:
                Util.hideSoftKeyboard(this);
                showDatePickerDialog(v);
                break;
            case R.id.btnSave:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code equal to 1 means a category was chosen; its name is read from the static
        // selectedCategory field of AddIncomeExpCategoryActivity. Any other result code, such as a
        // cancel, shows a "select category" toast and leaves the earlier choice as it was.
        if (requestCode == REQUEST_CODE_SELECT_CATEGORY) {
            if (resultCode == REQUEST_CODE_SELECT_CATEGORY) {
                Log.d(TAG, "++++selected category=" + AddIncomeExpCategoryActivity.selectedCategory);
                tvSelectedCategory.setText(AddIncomeExpCategoryActivity.selectedCategory);
                newMoneyIO.setCategoryName(AddIncomeExpCategoryActivity.selectedCategory);
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.errorMsgSelect) + " "
                                + getResources().getString(R.string.category), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens a date picker preset to today in the default time zone. It cannot be dismissed with
     * the back key or an outside touch.
     */
    public void showDatePickerDialog(View v) {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            DatePickerDialog dialog = new DatePickerDialog(this, datePickerListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            dialog.setCancelable(false);
            dialog.setTitle(getResources().getString(R.string.date));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // Builds a zero-padded day/month/year string. Example: the picker gives month 2 and day 5
        // for March 5th, month becomes 3, and the string starts "05/03/" followed by the year.
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Month is 0 based so add 1
            month = month + 1;

            String dateStr = "";
            if (day < 10)
                dateStr += ("0" + day);
            else
                dateStr += day;

            if (month < 10)
                dateStr += ("/0" + month);
            else
                dateStr += ("/" + month);

            dateStr += ("/" + year);

            System.out.println(dateStr + " = " + Util.getDateValue(dateStr));
            // The string is converted to Util's date value and back, so the field shows Util's
            // display format while newMoneyIO keeps the numeric value.
            etBillDate.setText(Util.getDateString(Util.getDateValue(dateStr)));
            newMoneyIO.setDate(Util.getDateValue(dateStr));
        }
    };

    /**
     * Shows a progress dialog that cannot be cancelled while the request runs. It stamps createdAt
     * from the chosen date and regId, then posts the entry as a one-item list.
     */
    private void saveOnline() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Saving...");
        pd.setCancelable(false);
        pd.show();

        newMoneyIO.setCreatedAt(Util.getDateWithTimeFormatForServer(newMoneyIO.getDate()));

        newMoneyIO.setRegId(Util.getRegId());
        List<MoneyIO> listNewMoneyIO = new ArrayList<>();
        listNewMoneyIO.add(newMoneyIO);
        final Activity activity = this;
        // subscribeOn below runs the request on an IO thread, and observeOn delivers callbacks on
        // the main thread, so they can dismiss the dialog and show popups.
        APIInterface apiInterface = APIClient.getInstance().create(APIInterface.class);
        // send the new entry to the server, then store the saved copy locally
        apiInterface.addMoneyIO(listNewMoneyIO).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        pd.dismiss();
                        Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
                        // The status is compared case-insensitively. On success, the data is
                        // parsed as a list of MoneyIO and its first element becomes newMoneyIO.
                        if (ResponseType.STATUS_SUCCESS.equalsIgnoreCase(generalResponse.getStatus())) {

                            Gson gson = new Gson();
                            List<MoneyIO> listSavedMoneyIO = gson.fromJson(generalResponse.getData(), new TypeToken<List<MoneyIO>>() {
                            }.getType());
                            newMoneyIO = listSavedMoneyIO.get(0);
                            // When the server copy has no id, its newId is used as a string, so
                            // the local row gets an id before saveOffline stores it and updates
                            // today's totals.
                            if (newMoneyIO.getId() == null) {
                                newMoneyIO.setId(String.valueOf(newMoneyIO.getNewId()));
                            }
                            saveOffline();
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pd.dismiss();
                        e.printStackTrace();
                        // An IOException, meaning the network failed, shows the internet-error
                        // popup; any other error shows the not-saved popup. The screen stays open
                        // in both cases.
                        if (e instanceof IOException) {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_internet_error));
                        } else {
                            Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
