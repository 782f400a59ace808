package com.app.vs.software.manageanybusiness.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.model.User;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: dates, money/weight/qty text, popups, permissions, the
 * logged-in user, the registration (regId, app type), the invoice page settings and file intents.
 */
public class Util {

    /**
     * Application context, set by NavigationActivity and the other entry screens. The user,
     * registration and shop profile lookups below read the database through it.
     */
    public static Context context;

    /** App dates are shown and typed as day/month/year; stored values are the start of that day. */
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    /** Sortable date-time sent to and read from the server. */
    private static final String SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    /** GST replaced VAT in India on 1 July 2017. */
    private static final String GST_START_DATE = "01/07/2017";
    /** SharedPreferences file where the login screens keep the user name. */
    private static final String PREFS_NAME = "ManageAnyBusiness";
    private static final String FILE_PROVIDER_AUTHORITY = "com.app.vs.software.manageanybusiness.fileprovider";

    /** VAT rate (%) applied to purchases made from orders. */
    public static double vatRate = 5;

    /**
     * Invoice page settings, set from the "invoiceType" preference by setInvoiceType:
     * 1 A4, 2 F4 half page (A4 sheet with fewer, taller rows), 3 A5. Sizes are PDF points.
     */
    public static int invoiceType = 1;
    public static int numOfRowsInInvoice = 15;
    public static int xMax = 595;
    public static int yMax = 842;
    public static int yMin = 0;
    public static int extraAdjustmentForF4HalfPage = 0;

    private static User loggedInUser;

    // ---------------------------------------------------------------- dates

    public static String getDateString(long date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(date));
    }

    /** "dd/MM/yyyy" to the start of that day; 0 when the text is not a date. */
    public static long getDateValue(String date) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getTodayDateString() {
        return getDateString(System.currentTimeMillis());
    }

    public static long getTodayDateValue() {
        return getDateValue(getTodayDateString());
    }

    public static long getTomorrowDateValue() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getTodayDateValue());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTimeInMillis();
    }

    public static long getOneDayValue() {
        return ONE_DAY;
    }

    /** Default due date: today plus the "dueDateType" preference's number of days. */
    public static long getDueDateValue(int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getTodayDateValue());
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    public static String getDateWithTimeFormatForServer(long date) {
        return new SimpleDateFormat(SERVER_DATE_TIME_FORMAT, Locale.US).format(new Date(date));
    }

    /**
     * Parses a server date, "yyyy-MM-dd HH:mm:ss" or a plain "yyyy-MM-dd"; 0 when it is missing or
     * not a date.
     */
    public static long getDateValueFromServer(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(SERVER_DATE_TIME_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
                return 0;
            }
        }
    }

    public static long getDateTimeValueFromServer(String date) {
        return getDateValueFromServer(date);
    }

    public static boolean isGSTApplicable(long billDate) {
        return billDate >= getDateValue(GST_START_DATE);
    }

    // ---------------------------------------------------------------- numbers

    private static String format(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /** Money: two decimals, half up, no grouping or symbol, so getDouble reads it back. */
    public static String getRsString(double amount) {
        return format(amount, 2);
    }

    /** Weight: three decimals, half up. */
    public static String getWeightString(double weight) {
        return format(weight, 3);
    }

    /** Quantity: up to three decimals, trailing zeros dropped (2.50 -> "2.5", 3.0 -> "3"). */
    public static String getQtyString(double qty) {
        if (Double.isNaN(qty) || Double.isInfinite(qty)) {
            return String.valueOf(qty);
        }
        return BigDecimal.valueOf(qty).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static double getValue2Digit(double value) {
        return Double.parseDouble(format(value, 2));
    }

    public static double getValue2Digit(String value) {
        return getValue2Digit(getDouble(value));
    }

    public static double getValue3Digit(double value) {
        return Double.parseDouble(format(value, 3));
    }

    /** Number typed by the user; 0 when empty or not a number. */
    public static double getDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Bill total rounded to whole rupees, half up. */
    public static long roundOffToInt(double amount) {
        return Math.round(amount);
    }

    /** What roundOffToInt adds to the amount (negative when it rounds down). */
    public static double getRoundOffDiff(double amount) {
        return getValue2Digit(roundOffToInt(amount) - amount);
    }

    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
            "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
            "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty",
            "Seventy", "Eighty", "Ninety"};

    private static String belowHundred(int n) {
        return n < 20 ? ONES[n] : (TENS[n / 10] + (n % 10 > 0 ? " " + ONES[n % 10] : ""));
    }

    /** Indian numbering: crore, lakh, thousand, hundred. */
    private static String numberToWords(long n) {
        StringBuilder sb = new StringBuilder();
        if (n >= 10000000) {
            sb.append(numberToWords(n / 10000000)).append(" Crore ");
            n %= 10000000;
        }
        if (n >= 100000) {
            sb.append(belowHundred((int) (n / 100000))).append(" Lakh ");
            n %= 100000;
        }
        if (n >= 1000) {
            sb.append(belowHundred((int) (n / 1000))).append(" Thousand ");
            n %= 1000;
        }
        if (n >= 100) {
            sb.append(ONES[(int) (n / 100)]).append(" Hundred ");
            n %= 100;
        }
        sb.append(belowHundred((int) n));
        return sb.toString().trim();
    }

    /**
     * Amount in words for the invoices, e.g. 1250.5 -> " Rupees One Thousand Two Hundred Fifty and
     * Fifty Paise Only". It starts with a space because callers append it to "...in words:".
     */
    public static String covertNumberToWords(double amount) {
        BigDecimal value = BigDecimal.valueOf(Math.abs(amount)).setScale(2, RoundingMode.HALF_UP);
        long rupees = value.longValue();
        int paise = value.subtract(BigDecimal.valueOf(rupees)).movePointRight(2).intValue();
        String words = " Rupees " + (amount < 0 ? "Minus " : "") + (rupees == 0 ? "Zero" : numberToWords(rupees));
        if (paise > 0) {
            words += " and " + belowHundred(paise) + " Paise";
        }
        return words + " Only";
    }

    // ---------------------------------------------------------------- popups and keyboard

    public static void displayPopup(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---------------------------------------------------------------- permissions

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Explains why the permissions are needed; OK asks for them. */
    public static void permissionPopup(final Activity activity, final String[] permissions) {
        new AlertDialog.Builder(activity)
                .setTitle("Permission required")
                .setMessage("Storage permission is required to keep invoices, reports and backups. Please allow it.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, permissions, 1);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Reads a right code as UserPermissionsActivity stores it: 0 create+view+update, 1 create,
     * 2 view, 3 view+update, 4 create+view, 5 (or -1) none. A refusal shows a toast.
     */
    public static boolean hasUserPermission(int right, String type) {
        return hasUserPermission(right, type, true);
    }

    public static boolean hasUserPermission(int right, String type, boolean showMessage) {
        boolean allowed;
        if ("create".equalsIgnoreCase(type)) {
            allowed = right == 0 || right == 1 || right == 4;
        } else if ("view".equalsIgnoreCase(type)) {
            allowed = right == 0 || right == 2 || right == 3 || right == 4;
        } else if ("update".equalsIgnoreCase(type)) {
            allowed = right == 0 || right == 3;
        } else {
            allowed = false;
        }
        if (!allowed && showMessage && context != null) {
            Toast.makeText(context, "You do not have permission to " + type + ".", Toast.LENGTH_SHORT).show();
        }
        return allowed;
    }

    // ---------------------------------------------------------------- user and registration

    /**
     * The user named by the "username" the login screens keep in the "ManageAnyBusiness" prefs,
     * read once through context and kept until resetUser.
     */
    public static User getLoggedInUser() {
        if (loggedInUser == null && context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            loggedInUser = new MyDataSource(context).getUserByName(prefs.getString("username", ""));
        }
        return loggedInUser;
    }

    public static void setLoggedInUser(User user) {
        loggedInUser = user;
    }

    public static void resetUser() {
        loggedInUser = null;
    }

    private static Registration getRegistration() {
        List<Registration> registrations = new MyDataSource(context).getAllRegistrations();
        return registrations.isEmpty() ? null : registrations.get(0);
    }

    /** Id of the stored Registration, sent with every server call. */
    public static String getRegId() {
        Registration registration = getRegistration();
        return registration == null ? null : registration.getId();
    }

    /** True only when the server has set the stored Registration's appType to 1 (online). */
    public static boolean isAppTypeOnline() {
        Registration registration = getRegistration();
        return registration != null && registration.getAppType() == 1;
    }

    /** A party outside the shop's state pays IGST; state codes are compared when both have one. */
    public static boolean isIGST(Address partyAddress) {
        ShopProfile shopProfile = new MyDataSource(context).getShopProfile();
        if (partyAddress == null || shopProfile == null || shopProfile.getAddress() == null) {
            return false;
        }
        Address shopAddress = shopProfile.getAddress();
        if (!isEmpty(partyAddress.getStateCode()) && !isEmpty(shopAddress.getStateCode())) {
            return !partyAddress.getStateCode().trim().equalsIgnoreCase(shopAddress.getStateCode().trim());
        }
        if (isEmpty(partyAddress.getState()) || isEmpty(shopAddress.getState())) {
            return false;
        }
        return !partyAddress.getState().trim().equalsIgnoreCase(shopAddress.getState().trim());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- invoice settings

    /**
     * Sets the invoice page statics from the "invoiceType" preference (1 A4, 2 F4 half page,
     * 3 A5). GST invoices carry more columns, so A4 holds fewer GST rows.
     */
    public static void setInvoiceType(Context context, boolean isGST) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        invoiceType = Integer.parseInt(prefs.getString("invoiceType", "1"));
        extraAdjustmentForF4HalfPage = 0;
        yMin = 0;
        if (invoiceType == 3) {
            xMax = 420;
            yMax = 595;
            numOfRowsInInvoice = 10;
        } else {
            xMax = 595;
            yMax = 842;
            numOfRowsInInvoice = invoiceType == 2 ? 10 : (isGST ? 15 : 20);
        }
    }

    /** Applies the invoice settings and returns the text shown for them on the bill screens. */
    public static String getInvoiceFormatString(Context context, boolean isGST) {
        setInvoiceType(context, isGST);
        String page = invoiceType == 3 ? "A5" : (invoiceType == 2 ? "F4 Half Page" : "A4");
        return (isGST ? "GST" : "VAT") + " invoice: " + page + ", " + numOfRowsInInvoice + " items";
    }

    // ---------------------------------------------------------------- files and messages

    private static void startFileIntent(Activity activity, String path, String mimeType, boolean share) {
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(path));
        Intent intent;
        if (share) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent = Intent.createChooser(intent, "Share");
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No application found to open this file.", Toast.LENGTH_LONG).show();
        }
    }

    public static void openPdfFile(Activity activity, String path) {
        startFileIntent(activity, path, "application/pdf", false);
    }

    public static void sharePdfFile(Activity activity, String path) {
        startFileIntent(activity, path, "application/pdf", true);
    }

    public static void openExcelFile(Activity activity, String path) {
        startFileIntent(activity, path, "application/vnd.ms-excel", false);
    }

    public static void shareExcelFile(Activity activity, String path) {
        startFileIntent(activity, path, "application/vnd.ms-excel", true);
    }

    /** Sends an SMS (the registration OTP); true once it is handed to the SMS service. */
    public static boolean sendMessageToMobileNumber(String mobileNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendMultipartTextMessage(mobileNumber, null, smsManager.divideMessage(message), null, null);
        return true;
    }
}
