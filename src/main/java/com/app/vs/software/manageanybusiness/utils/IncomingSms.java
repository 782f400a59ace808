/*
 * Reads incoming SMS messages and picks out one-time passwords sent by this app. Each PDU in the
 * broadcast becomes its own message. A message is used only when its body contains both "Manage
 * Any Business" and "OTP". The text after the first colon is sent as a local "myotp" broadcast,
 * and it is also typed into the login screen's OTP field when that screen is waiting for one.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.app.vs.software.manageanybusiness.LoginActivity;

public class IncomingSms extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // If the "pdus" extra is missing, the loop throws inside the try and the error is
                // only logged by the outer catch.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getMessageBody();
                    Log.i("SmsReceiver", "senderNum: " + phoneNumber);
                    if(message.contains("Manage Any Business")){
                    	System.out.println("++++++++++SmsReceiver 1");
                    	if(message.contains("OTP")){
	                    	System.out.println("++++++++++SmsReceiver 2");
	                    	// Everything after the first colon is kept, including any leading
	                    	// space; for "Manage Any Business OTP:4821" this gives "4821". With no
	                    	// colon, indexOf returns -1, so the whole body is taken.
	                    	String otp = message.substring(message.indexOf(":")+1);
					   	    // Prepare a local broadcast carrying the OTP
					        Intent inttent = new Intent("myotp");
					        inttent.putExtra("message",otp);
					        // Local listeners get the OTP under the extra key "message".
					        LocalBroadcastManager.getInstance(context).sendBroadcast(inttent);
					        
					        System.out.println("++++++++++SmsReceiver 3");
					        // The field is written only while the forgot-password flow waits and
					        // the field exists; a failure here is caught on its own so the loop
					        // goes on.
					        if(LoginActivity.isForgotPwdWaitingForOTP && LoginActivity.etOTP != null){
								try{
									LoginActivity.etOTP.setText(otp);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
                    	}
                    }                          	
                } // end for loop
                
            }
            
        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" +e);
            e.printStackTrace();
		}
	}
}
