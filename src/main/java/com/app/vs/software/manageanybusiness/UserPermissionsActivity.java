/*
 * Collects a username, password, mobile number and create/view/update checkboxes for five areas
 * (customer, item, stock, invoice, payment), and saves them as a User, either in the local
 * database or through the web API. onCreate chooses edit mode, which reuses the user picked in
 * UserListActivity and fills the form from it, or create mode, which starts from a fresh User.
 * Each checkbox click turns that area's three boxes into one integer code stored on the shared
 * user field, and initPermissionValue maps a code back to boxes when the form is filled. Saving
 * validates the text fields and then, depending on Util.isAppTypeOnline, writes locally or calls
 * the API first and stores the returned user locally on success.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.MasterUserEntity;
import com.app.vs.software.manageanybusiness.mapping.MasterUserMapping;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.utils.Validation;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class UserPermissionsActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "UserPermissionsActivity";
    private EditText etUsername, etPassword,etMobileNum;;
    private CheckBox cbCreateCustomer, cbViewCustomer, cbUpdateCustomer,
            cbCreateItem, cbViewItem, cbUpdateItem,
            cbCreateStock, cbViewStock, cbUpdateStock,
            cbCreateInvoice, cbViewInvoice, cbUpdateInvoice,
            cbCreatePayment, cbViewPayment, cbUpdatePayment;
    /**
     * Read once from the "Updating" intent extra in onCreate and never changed; it chooses update
     * versus create in save, saveOffline and the dialog texts.
     */
    private boolean isUpdating;
    /**
     * In edit mode this is the same object as UserListActivity.selectedItem, so setters called
     * here change that shared instance too, even if saving later fails.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, so this call stays ahead of
        // the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_permissions);
        isUpdating = getIntent().getBooleanExtra("Updating", false);
        if (isUpdating) {
            // Edit mode relies on UserListActivity having set selectedItem before starting this
            // screen; the form below reads its fields straight away.
            user = UserListActivity.selectedItem;
        } else {
            user = new User();
            // New users start with user type 1; edit mode keeps whatever type the chosen user
            // already has.
            user.setUserType(1);
        }
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etMobileNum = (EditText) findViewById(R.id.etMobileNum);
        cbCreateCustomer = (CheckBox) findViewById(R.id.cbCreate_customer);
        cbViewCustomer = (CheckBox) findViewById(R.id.cbView_customer);
        cbUpdateCustomer = (CheckBox) findViewById(R.id.cbUpdate_customer);
        cbCreateItem = (CheckBox) findViewById(R.id.cbCreate_item);
        cbViewItem = (CheckBox) findViewById(R.id.cbView_item);
        cbUpdateItem = (CheckBox) findViewById(R.id.cbUpdate_item);
        cbCreateStock = (CheckBox) findViewById(R.id.cbCreate_stock);
        cbViewStock = (CheckBox) findViewById(R.id.cbView_stock);
        cbUpdateStock = (CheckBox) findViewById(R.id.cbUpdate_stock);
        cbCreateInvoice = (CheckBox) findViewById(R.id.cbCreate_invoice);
        cbViewInvoice = (CheckBox) findViewById(R.id.cbView_invoice);
        cbUpdateInvoice = (CheckBox) findViewById(R.id.cbUpdate_invoice);
        cbCreatePayment = (CheckBox) findViewById(R.id.cbCreate_payment);
        cbViewPayment = (CheckBox) findViewById(R.id.cbView_payment);
        cbUpdatePayment = (CheckBox) findViewById(R.id.cbUpdate_payment);
        if (isUpdating) {
            etUsername.setText(user.getUsername());
            etPassword.setText(user.getPassword());
            etMobileNum.setText(user.getMobileNumber());
            // The username is locked when editing, so the later duplicate-name check is only
            // needed on the create path.
            etUsername.setEnabled(false);
            // Each permission area is stored as a single code; these calls tick the three boxes to
            // match it, so the form opens showing the saved state.
            initPermissionValue(user.getCustomer(), cbCreateCustomer, cbViewCustomer, cbUpdateCustomer);
            initPermissionValue(user.getItem(), cbCreateItem, cbViewItem, cbUpdateItem);
            initPermissionValue(user.getStock(), cbCreateStock, cbViewStock, cbUpdateStock);
            initPermissionValue(user.getInvoice(), cbCreateInvoice, cbViewInvoice, cbUpdateInvoice);
            initPermissionValue(user.getPayment(), cbCreatePayment, cbViewPayment, cbUpdatePayment);
        }
        // Only the save button gets this listener here; the back-button case in onClick runs only
        // if that view is wired to this listener elsewhere.
        findViewById(R.id.btnSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                Util.hideSoftKeyboard(this);
                save();
                break;
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                this.finish();
                break;
        }
    }

    /**
     * The returned flag tells whether validation passed, not whether the save succeeded, since the
     * online paths finish asynchronously; onClick ignores it.
     */
    private boolean save() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        String mobileNum = etMobileNum.getText().toString();

        Validation validation = new Validation();
        // Username and password are only checked for being empty, so whitespace-only values pass;
        // the mobile number goes through Validation.validateMobile.
        if (username.isEmpty() || password.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter valid username/password", Toast.LENGTH_SHORT).show();
            return false;
        }  else if (!validation.validateMobile(mobileNum)) {
            Toast.makeText(getApplicationContext(), "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The text fields are copied onto user before branching, because both the local and the
        // online paths read them from that object.
        user.setUsername(username);
        user.setPassword(password);
        user.setMobileNumber(mobileNum);
        // Online mode goes to the server first and only writes locally after a successful reply;
        // offline mode writes locally at once.
        if (Util.isAppTypeOnline()) {
            if (isUpdating) {
                updateOnlineUser();
            } else {
                createOnlineUser();
            }
        } else {
            saveOffline();
        }
        return true;
    }

    /**
     * Opens and closes its own MyDataSource on every path, including the early return for a
     * duplicate name, so no connection stays open.
     */
    private void saveOffline() {
        MyDataSource dataSource = new MyDataSource(getApplicationContext());
        dataSource.open();
        if (isUpdating) {
            dataSource.updateUser(user);
            dataSource.close();
        } else {
            // Usernames must be unique locally: if one exists, a toast is shown and the screen
            // stays open so the name can be changed.
            User user1 = dataSource.getUserByName(user.getUsername());
            if (user1 != null) {
                dataSource.close();
                Toast.makeText(getApplicationContext(), "Username already exist", Toast.LENGTH_SHORT).show();
                return;
            }
            dataSource.createUser(user);
            dataSource.close();
        }
        if (isUpdating) {
            Toast.makeText(getApplicationContext(), "User updated successfully", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "User created successfully", Toast.LENGTH_LONG).show();
        }
        // RESULT_FIRST_USER is the signal to the calling screen that a user was saved; it is set
        // only on the success paths, right before finish.
        setResult(Activity.RESULT_FIRST_USER);
        finish();
    }

    /**
     * Receives the clicked CheckBox and recomputes the code for that box's whole area from all
     * three boxes, not only the one clicked.
     */
    public void onClickCheckbox(View view) {
        CheckBox checkBox = (CheckBox) view;
        try {
            switch (checkBox.getId()) {
                case R.id.cbCreate_customer:
                case R.id.cbView_customer:
                case R.id.cbUpdate_customer:
                    user.setCustomer(getUpdatePermissionValue(cbCreateCustomer.isChecked(), cbViewCustomer.isChecked(), cbUpdateCustomer.isChecked()));
                    break;
                case R.id.cbCreate_item:
                case R.id.cbView_item:
                case R.id.cbUpdate_item:
                    user.setItem(getUpdatePermissionValue(cbCreateItem.isChecked(), cbViewItem.isChecked(), cbUpdateItem.isChecked()));
                    break;
                case R.id.cbCreate_stock:
                case R.id.cbView_stock:
                case R.id.cbUpdate_stock:
                    user.setStock(getUpdatePermissionValue(cbCreateStock.isChecked(), cbViewStock.isChecked(), cbUpdateStock.isChecked()));
                    break;
                case R.id.cbCreate_invoice:
                case R.id.cbView_invoice:
                case R.id.cbUpdate_invoice:
                    user.setInvoice(getUpdatePermissionValue(cbCreateInvoice.isChecked(), cbViewInvoice.isChecked(), cbUpdateInvoice.isChecked()));
                    break;
                case R.id.cbCreate_payment:
                case R.id.cbView_payment:
                case R.id.cbUpdate_payment:
                    user.setPayment(getUpdatePermissionValue(cbCreatePayment.isChecked(), cbViewPayment.isChecked(), cbUpdatePayment.isChecked()));
                    break;
            }
        } catch (UpdateInvalidException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Update required View permission.", Toast.LENGTH_SHORT).show();
            checkBox.setChecked(!checkBox.isChecked());
        }
    }


    /**
     * Encodes create/view/update flags into one code: 0 all three, 1 create only, 2 view only, 3
     * view and update, 4 create and view, 5 none. Update without view, either alone or with
     * create, throws instead of returning a code.
     */
    private int getUpdatePermissionValue(boolean isCreateChecked, boolean isViewChecked, boolean isUpdateChecked) throws UpdateInvalidException {
        int permission;
        // The order of tests matters: all and none come first, then the two allowed pairs, so by
        // the update test every remaining case with update ticked lacks view.
        if (isCreateChecked && isViewChecked && isUpdateChecked) {
            permission = 0;
        } else if (!isCreateChecked && !isViewChecked && !isUpdateChecked) {
            permission = 5;
        } else if (isCreateChecked && isViewChecked) {
            permission = 4;
        } else if (isViewChecked && isUpdateChecked) {
            permission = 3;
        } else if (isUpdateChecked) {
            // Reached for update alone and for create plus update without view, for example flags
            // (true, false, true).
            throw new UpdateInvalidException("Invalid update permission. Update required view permission");
        } else {
            if (isCreateChecked) {
                permission = 1;
            } else if (isViewChecked) {
                permission = 2;
            } else {
                permission = -1;
            }
        }
        return permission;
    }

    /**
     * Reverse of getUpdatePermissionValue for the six codes, with -1 treated like 5; any other
     * value leaves the three boxes as they were.
     */
    private void initPermissionValue(int permission, CheckBox cbCreate, CheckBox cbView, CheckBox cbUpdate) {
        switch (permission) {
            case 0:
                cbCreate.setChecked(true);
                cbView.setChecked(true);
                cbUpdate.setChecked(true);
                break;
            case 1:
                cbCreate.setChecked(true);
                cbView.setChecked(false);
                cbUpdate.setChecked(false);
                break;
            case 2:
                cbCreate.setChecked(false);
                cbView.setChecked(true);
                cbUpdate.setChecked(false);
                break;
            case 3:
                cbCreate.setChecked(false);
                cbView.setChecked(true);
                cbUpdate.setChecked(true);
                break;
            case 4:
                cbCreate.setChecked(true);
                cbView.setChecked(true);
                cbUpdate.setChecked(false);
                break;
            case 5:
            case -1:
                cbCreate.setChecked(false);
                cbView.setChecked(false);
                cbUpdate.setChecked(false);
                break;
        }
    }

    /**
     * Shows a non-cancelable progress dialog, sends the edited user to the server's update
     * endpoint and, on success, stores the returned copy locally through saveOffline.
     */
    private void updateOnlineUser() {
        final ProgressDialog dialog = new ProgressDialog(this);
        if (isUpdating) {
            dialog.setMessage("Updating...");
        } else {
            dialog.setMessage("Saving...");
        }
        dialog.setCancelable(false);
        dialog.show();
        // Util.getRegId() is passed into the mapping so the request entity carries it together
        // with the user's fields.
        MasterUserEntity userEntity = MasterUserMapping.getUserEntityFromModel(user,Util.getRegId());
        final Activity activity = this;
        Observable<GeneralResponse> response = APIClient.getInstance().create(APIInterface.class)
                .updateUser(userEntity);
        // The request runs on the IO scheduler and the callbacks run on the main thread, so the
        // dialog, popups and saveOffline's toasts and finish run on the UI thread.
        response.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage());
                        // Status strings are compared ignoring case against the ResponseType
                        // constants; a null status would throw here rather than reach the else
                        // branch.
                        if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            MasterUserEntity masterUserEntity = new Gson().fromJson(generalResponse.getData(), MasterUserEntity.class);
                            // The server's copy replaces user before saveOffline, so the local row
                            // gets the server's values; saveOffline then finishes the activity and
                            // the dialog is dismissed afterwards.
                            user = MasterUserMapping.getUserModelFromEntity(masterUserEntity);
                            saveOffline();
                            dialog.dismiss();
                        } else if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_ALREADY_CREATED)) {
                            MasterUserEntity masterUserEntity = new Gson().fromJson(generalResponse.getData(), MasterUserEntity.class);
                            // The server's copy also replaces user in the already-created case,
                            // but nothing is saved and the screen stays open behind the popup.
                            user = MasterUserMapping.getUserModelFromEntity(masterUserEntity);
                            dialog.dismiss();
                            Util.displayPopup(activity, getString(R.string.error_title), "User Already exist.");
                        } else {
                            dialog.dismiss();
                            // The message is null-checked first, and a case-insensitive
                            // "UsernameNotAvailable" selects a specific popup; any other failure
                            // gets the generic not-saved text.
                            if (generalResponse.getMessage() != null && generalResponse.getMessage().equalsIgnoreCase("UsernameNotAvailable")) {
                                Util.displayPopup(activity, getString(R.string.error_title), "This username is not available. Please change username.");
                            } else {
                                Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
                        // IOException covers network failures, which get the internet-error text;
                        // other errors, such as parse failures, get the generic not-saved text.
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

    /**
     * Same flow as updateOnlineUser but posts to the add-user endpoint; on success saveOffline
     * takes its create branch and applies the local duplicate-name check to the returned user.
     */
    private void createOnlineUser() {
        final ProgressDialog dialog = new ProgressDialog(this);
        if (isUpdating) {
            dialog.setMessage("Updating...");
        } else {
            dialog.setMessage("Saving...");
        }
        dialog.setCancelable(false);
        dialog.show();
        MasterUserEntity userEntity = MasterUserMapping.getUserEntityFromModel(user,Util.getRegId());
        final Activity activity = this;
        Observable<GeneralResponse> response = APIClient.getInstance().create(APIInterface.class)
                .addNewUser(userEntity);
        // As in the update call, work runs on IO and results arrive on the main thread.
        response.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage());
                        // On success the server's user is stored locally; if that name already
                        // exists in the local database, saveOffline shows a toast and the screen
                        // stays open.
                        if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            MasterUserEntity masterUserEntity = new Gson().fromJson(generalResponse.getData(), MasterUserEntity.class);
                            user = MasterUserMapping.getUserModelFromEntity(masterUserEntity);
                            saveOffline();
                            dialog.dismiss();
                        } else if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_ALREADY_CREATED)) {
                            // The server reports this name as already created; user takes the
                            // returned data but is not stored, and a popup explains it.
                            MasterUserEntity masterUserEntity = new Gson().fromJson(generalResponse.getData(), MasterUserEntity.class);
                            user = MasterUserMapping.getUserModelFromEntity(masterUserEntity);
                            dialog.dismiss();
                            Util.displayPopup(activity, getString(R.string.error_title), "User Already exist.");
                        } else {
                            dialog.dismiss();
                            if (generalResponse.getMessage() != null && generalResponse.getMessage().equalsIgnoreCase("UsernameNotAvailable")) {
                                Util.displayPopup(activity, getString(R.string.error_title), "This username is not available. Please change username.");
                            } else {
                                Util.displayPopup(activity, getString(R.string.error_title), getString(R.string.error_msg_not_saved));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        e.printStackTrace();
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

    /**
     * Checked exception used only between getUpdatePermissionValue and onClickCheckbox, so the
     * caller must handle an invalid update-without-view combination.
     */
    private static class UpdateInvalidException extends Exception {
        UpdateInvalidException(String msg) {
            super(msg);
        }
    }
}
