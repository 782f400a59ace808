/*
 * Checks form input by trimmed length only and reports bad fields with a long toast plus a debug
 * log line. Each check returns false for null.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;

public class Validation {

    private final static String TAG="Validation";

    /**
     * The message is the localized errorMsg text, a space, then the field name; the log gets that
     * same text prefixed with "Invalid".
     */
    public void showError(Context con,String name){
        name=con.getString(R.string.errorMsg)+" "+name;
        Toast.makeText(con, name, Toast.LENGTH_LONG).show();
        Log.d(TAG,"Invalid "+name);
    }

    public void showErrorSelect(Context con,String name){
        name=con.getString(R.string.errorMsgSelect)+" "+name;
        Toast.makeText(con, name, Toast.LENGTH_LONG).show();
        Log.d(TAG,"Invalid "+name);
    }

    public boolean validateString(String text){
        // Trimming makes whitespace-only input such as "   " fail.
        if(text!=null && !text.equalsIgnoreCase("") && text.trim().length()>=1){
            return true;
        }
        return false;
    }

    public boolean validateEmail(String email){
        // Only length is checked: " ab " trims to two characters and passes.
        if(email!=null && !email.equalsIgnoreCase("") && email.trim().length()>=2){
            return true;
        }
        return false;
    }

    public boolean validateMobile(String mob){
        if(mob!=null && !mob.equalsIgnoreCase("") && mob.trim().length()>=10){
            return true;
        }
        return false;
    }





}
