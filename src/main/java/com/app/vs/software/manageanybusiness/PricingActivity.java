/*
 * Shows the registration's plan twice: first from the first stored registration row, then from the
 * server's answer once it arrives. The click handler finishes the screen on back, shows a popup on
 * Buy, and starts MoveOnlineActivity on Move online. Everything on screen is drawn by one method,
 * which both the local row and the server answer go through.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.kotlin.db.entities.RegistrationEntity;
import com.app.vs.software.manageanybusiness.mapping.RegistrationMapping;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.oldsync.SyncOldDataUtil;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the plans and the registration's current plan, as the server has it when it answers.
 * Nothing is sold here: Buy only says that purchase is not available, and the plan stays as the
 * server set it. Move online opens MoveOnlineActivity.
 */
public class PricingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pricing_screen);

        MyDataSource dataSource = new MyDataSource(this);
        // The local row is drawn before the request goes out, so the screen has a plan to show
        // while the server is slow or unreachable.
        Registration registration = dataSource.getAllRegistrations().get(0);
        dataSource.close();
        showPlan(registration);

        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnBuy)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnMoveOnline)).setOnClickListener(this);
        downloadPlan(registration.getId());
    }

    /**
     * Fills the profCurrentPlan format string with five values: plan, max users, online or offline
     * (appType 1 is online, any other value offline), the payment status or "-" when it is null,
     * and the expiry date from Util.getDateString. It is called once from onCreate and again from
     * onNext with the server's copy.
     */
    private void showPlan(Registration registration) {
        ((TextView) findViewById(R.id.tvCurrentPlan)).setText(getString(R.string.profCurrentPlan,
                registration.getCurrentPlan(),
                registration.getMaxUser(),
                getString(registration.getAppType() == 1 ? R.string.profOnline : R.string.profOffline),
                registration.getPaymentStatus() == null ? "-" : registration.getPaymentStatus(),
                Util.getDateString(registration.getExpDate())));
    }

    /**
     * The server's copy of the account: register with the stored registration answers it. It is
     * stored as Move online's first step stores it; on failure the local row stays shown.
     */
    private void downloadPlan(String regId) {
        // Final because the observer below uses the same instance: its registration entity is the
        // request body, and it later stores the server's answer.
        final SyncOldDataUtil syncOldDataUtil = new SyncOldDataUtil(getApplicationContext(), regId);
        // The request runs on an io thread and its callbacks on the main thread, which showPlan
        // needs because it writes to a view.
        APIClient.getInstance().create(APIInterface.class)
                .register(syncOldDataUtil.getRegistrationsEntity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(GeneralResponse response) {
                        // Only status "1", in any case, counts as success; any other status leaves
                        // the local plan on screen and the store unchanged.
                        if (response.getStatus().equalsIgnoreCase("1")) {
                            RegistrationEntity registrationEntity = new Gson().fromJson(response.getData(), RegistrationEntity.class);
                            // Stored before it is shown, so the next opening starts from the
                            // server's values even without a network.
                            syncOldDataUtil.updateRegistrationEntity(registrationEntity);
                            showPlan(RegistrationMapping.getRegistrationModelFromEntity(registrationEntity));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged: there is no retry and no message, and the
                        // local plan stays shown.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnBack:
                finish();
                break;
            case R.id.btnBuy:
                Util.displayPopup(this, getString(R.string.profBuy), getString(R.string.profBuyNotAvailable));
                break;
            case R.id.btnMoveOnline:
                startActivity(new Intent(getApplicationContext(), MoveOnlineActivity.class));
                break;
        }
    }
}
