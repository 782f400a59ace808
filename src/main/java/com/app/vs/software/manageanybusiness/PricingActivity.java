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
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.Util;

/**
 * Shows the plans and the registration's current plan. Nothing is sold here: Buy only says that
 * purchase is not available, and the plan stays as the server set it. Move online opens
 * MoveOnlineActivity.
 */
public class PricingActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pricing_screen);

        MyDataSource dataSource = new MyDataSource(this);
        Registration registration = dataSource.getAllRegistrations().get(0);
        dataSource.close();
        ((TextView) findViewById(R.id.tvCurrentPlan)).setText(getString(R.string.profCurrentPlan,
                registration.getCurrentPlan(),
                registration.getMaxUser(),
                getString(registration.getAppType() == 1 ? R.string.profOnline : R.string.profOffline),
                registration.getPaymentStatus() == null ? "-" : registration.getPaymentStatus(),
                Util.getDateString(registration.getExpDate())));

        ((ImageButton) findViewById(R.id.imgBtnBack)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnBuy)).setOnClickListener(this);
        ((Button) findViewById(R.id.btnMoveOnline)).setOnClickListener(this);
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
