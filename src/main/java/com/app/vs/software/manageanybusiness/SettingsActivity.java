/*
 * Shows one of two preference screens, picked by the boolean "InvoiceSettings" extra, inside a
 * custom layout whose back button closes the screen, and calls Util.setInvoiceType with true each
 * time the screen pauses.
 */
package com.app.vs.software.manageanybusiness;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.app.vs.software.manageanybusiness.utils.Util;

public class SettingsActivity extends PreferenceActivity {
    private String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to false, which loads the general preferences.
        boolean isInvoiceSettings = intent.getBooleanExtra("InvoiceSettings", false);
        if(isInvoiceSettings) {
            addPreferencesFromResource(R.xml.preferences_invoice);
        } else
            addPreferencesFromResource(R.xml.preferences);

        setContentView(R.layout.setting_screen);

        ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        Util.setInvoiceType(getApplicationContext(), true);
    }
}
