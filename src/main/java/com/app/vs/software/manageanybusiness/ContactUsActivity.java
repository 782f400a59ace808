/*
 * Shows a contact and help screen whose help text has tappable links, and closes when the back
 * image button is pressed.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.utils.Util;

public class ContactUsActivity extends Activity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_screen);

        ImageButton imgBtnBack = (ImageButton)findViewById(R.id.imgBtnBack);
        imgBtnBack.setOnClickListener(this);

		TextView tvHelp = (TextView) findViewById(R.id.tvHelp);
		// Without this movement method, links in the help text would show but not respond to taps.
		tvHelp.setMovementMethod(LinkMovementMethod.getInstance());
	}

    @Override
    public void onClick(View v) {
        Util.hideSoftKeyboard(this);
        int id = v.getId();
        switch (id) {
            case R.id.imgBtnBack:
                Util.hideSoftKeyboard(this);
                finish();
                break;
        }
    }

}
