/*
 * Hosts the app's main screen: a home fragment with a slide-out drawer whose two-level menu opens
 * every other screen, subject to the logged-in user's permissions. setUpDrawer builds the menu
 * from string arrays through prepareListData and ExpandableListAdapter, then turns each child
 * click into an activity launch by its group and child positions. After a one-second background
 * delay, Task makes sure a daily stock row exists for today and then calls handleDBBackup.
 * handleDBBackup either uploads a database copy through UploadDBTask and uploadDBNew, which stamps
 * the backup date on success, or offers a manual backup when offline. Interstitial ads are set up
 * only for some non-premium users and may be shown when the user confirms leaving.
 */
package com.app.vs.software.manageanybusiness;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.account.PartyPaymentBookActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.database.MySQLiteHelper;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.SubCategory;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.notification.NotificationActivity;
import com.app.vs.software.manageanybusiness.order.NewOrderActivity;
import com.app.vs.software.manageanybusiness.order.OrderBookTabActivityNew;
import com.app.vs.software.manageanybusiness.purchase.NewPurchaseActivity;
import com.app.vs.software.manageanybusiness.purchase.PurchaseBookTabActivity;
import com.app.vs.software.manageanybusiness.purchase.PurchaseReturnActivity;
import com.app.vs.software.manageanybusiness.reports.DailyReportActivity;
import com.app.vs.software.manageanybusiness.reports.GraphicalReportOptionsActivity;
import com.app.vs.software.manageanybusiness.reports.excel.GeneralExcelReportActivity;
import com.app.vs.software.manageanybusiness.reports.excel.TaxExcelReportActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.GeneralPdfReportActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.ProfitPdfReportActivity;
import com.app.vs.software.manageanybusiness.reports.pdf.TaxPdfReportActivity;
import com.app.vs.software.manageanybusiness.sale.NewSaleActivity;
import com.app.vs.software.manageanybusiness.sale.SaleBookTabActivity;
import com.app.vs.software.manageanybusiness.sale.SaleReturnActivity;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.request_response.GeneralResponse;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIInterface;
import com.app.vs.software.manageanybusiness.webapi.ResponseType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NavigationActivity extends FragmentActivity {

    /**
     * Request code shared by both database screens and the backup prompt, so that onActivityResult
     * can close this activity whichever of them returns result code 3.
     */
    private final int REQUEST_CODE_IMPORT_EXPORT_DB = 1000;
    /**
     * User behind all permission checks in the drawer; it is loaded in onCreate and reloaded or
     * replaced with a blank User inside the click handler if it is still null there.
     */
    User currentUser;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    /**
     * Maps each header title to its child titles, so the adapter finds a group's children by the
     * header text rather than by position.
     */
    HashMap<String, List<String>> listDataChild;
    ImageView home;
    /**
     * Holds the HomeScreenFragment that setUpDrawer places into content_frame.
     */
    Fragment fragment = null;
    TextView appname;
    private DrawerLayout mDrawerLayout;

    private final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    private final String INTERSTITIAL_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private final String BANNER_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    private final String TAG = "NavigationActivity";
    /**
     * Stays null unless the ad condition in onCreate holds; confirmScreenClose checks for null
     * before using it.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because the platform refuses window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Context is used in other screens, so update this value.
        Util.context = getApplicationContext();
        // Read only after Util.context is set above, in case the lookup depends on that context.
        currentUser = Util.getLoggedInUser();
        setContentView(R.layout.activity_navigation);
        home = findViewById(R.id.home);
        // The home icon is the only shown control that opens or closes the drawer (see
        // homeOnclickListener).
        home.setOnClickListener(homeOnclickListener);
        appname = findViewById(R.id.tvTitle);

        // Builds the drawer and shows the home fragment; it must come after setContentView because
        // it looks up views from the layout.
        setUpDrawer();

        // Starts the delayed startup work: the daily stock check followed by the backup check.
        new Task().execute();

        // Ads are set up only when the user is not premium and SplashActivity.numberOfDays is
        // above 1; otherwise mInterstitialAd stays null and no ad is shown on exit.
        if (!SplashActivity.isPremiumUser && SplashActivity.numberOfDays > 1) {
            MobileAds.initialize(this, ADMOB_APP_ID);
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_ID);
            // Loading runs asynchronously; the ad can only be shown later, once isLoaded reports
            // true in confirmScreenClose.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when when the interstitial ad is closed.
                }
            });

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 from a screen started with REQUEST_CODE_IMPORT_EXPORT_DB closes this
        // activity; any other result leaves the home screen open.
        if (requestCode == REQUEST_CODE_IMPORT_EXPORT_DB && resultCode == 3) {
            finish();
        }
    }

    private void setUpDrawer() {

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
        // The listener's callbacks are all empty, so opening and closing the drawer has no side
        // effects here.
        mDrawerLayout.setDrawerListener(mDrawerListener);

        expListView = findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // The adapter keeps references to the header list and child map that prepareListData has
        // just filled, so this call must follow prepareListData.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Replaces whatever is in content_frame with a new home fragment; the commit runs
        // asynchronously.
        fragment = new HomeScreenFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

        // The drawer starts closed even though the menu is already filled.
        mDrawerLayout.closeDrawer(expListView);

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Maps a tap on a drawer child to a screen by group and child position; these
            // positions must stay in step with the order of R.array.mainItems and each child
            // array, or taps will open the wrong screens.
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // An expired app blocks only child 0 of groups 0 to 4 (the "new" entry under
                // Sales, Purchase, Order, Party and Customer); every other entry still works.
                if (SplashActivity.isExpired) {
                    if (groupPosition < 5 && childPosition == 0) {
                        Toast.makeText(getApplicationContext(), "New Transaction can not be added.", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
                // Every menu action waits for both storage permissions: without them a permission
                // popup is shown, nothing opens and the drawer stays open.
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!Util.hasPermissions(getApplicationContext(), permissions)) {
                    Util.permissionPopup(NavigationActivity.this, permissions);
                    return false;
                }
                Log.d("NavigationActivity", "+++groupPosition:" + groupPosition + " childPosition:" + childPosition);
                Intent intent;
                // Falls back to a blank User so that the getUserType and permission calls below
                // never act on null.
                if (currentUser == null) {
                    currentUser = Util.getLoggedInUser();
                    if (currentUser == null) {
                        currentUser = new User();
                    }
                }
                // Case numbers match the index of each header in R.array.mainItems, as
                // prepareListData lays it out.
                switch (groupPosition) {
                    case 0://Sales
                        Log.d("NavigationActivity", "+++Sales selected");
                        switch (childPosition) {
                            case 0:
                                // A user type of 0 skips every check; any other user needs the
                                // matching permission. For sales, purchase and order entries that
                                // is the invoice permission with "create", "view" or "update". A
                                // failed check here does nothing and shows no message.
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "create"))
                                    startActivity(new Intent(getApplicationContext(), NewSaleActivity.class));
                                break;

                            case 1:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "view"))
                                    startActivity(new Intent(getApplicationContext(), SaleBookTabActivity.class));
                                break;

                            case 2:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "update"))
                                    startActivity(new Intent(getApplicationContext(), SaleReturnActivity.class));
                                break;
                        }
                        break;
                    case 1://Purchase
                        Log.d("NavigationActivity", "+++Purchase selected");
                        switch (childPosition) {
                            case 0:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "create"))
                                    startActivity(new Intent(getApplicationContext(), NewPurchaseActivity.class));
                                break;

                            case 1:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "view"))
                                    startActivity(new Intent(getApplicationContext(), PurchaseBookTabActivity.class));
                                break;

                            case 2:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "update"))
                                    startActivity(new Intent(getApplicationContext(), PurchaseReturnActivity.class));
                                break;
                        }
                        break;
                    case 2://Order
                        Log.d("NavigationActivity", "+++Order selected");
                        switch (childPosition) {
                            case 0:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "create"))
                                    startActivity(new Intent(getApplicationContext(), NewOrderActivity.class));
                                break;

                            case 1:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getInvoice(), "view"))
                                    startActivity(new Intent(getApplicationContext(), OrderBookTabActivityNew.class));
                                break;
                        }
                        break;
                    case 3://Party
                        Log.d("NavigationActivity", "+++Party selected");
                        switch (childPosition) {
                            case 0:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getCustomer(), "create"))
                                    startActivity(new Intent(getApplicationContext(), NewPartyActivity.class));
                                break;
                            case 1:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getCustomer(), "view"))
                                    startActivity(new Intent(getApplicationContext(), PartyListActivity.class));
                                break;
                            case 2://Party A/C book
                                // Party account book opens the purchase book with
                                // isFromAccountBook set, so the same screen serves both uses.
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getCustomer(), "view")) {
                                    intent = new Intent(getApplicationContext(), PurchaseBookTabActivity.class);
                                    intent.putExtra("isFromAccountBook", true);
                                    startActivity(intent);
                                }
                                break;

                            // Party payment book opens for every user, with no permission check.
                            case 3:
                                startActivity(new Intent(getApplicationContext(), PartyPaymentBookActivity.class));
                                break;
                        }
                        break;
                    case 4://Customer
                        Log.d("NavigationActivity", "+++CustomerEntity selected");
                        switch (childPosition) {
                            case 0:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getCustomer(), "create"))
                                    startActivity(new Intent(getApplicationContext(), NewCustomerActivity.class));
                                break;
                            case 1:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getCustomer(), "view"))
                                    startActivity(new Intent(getApplicationContext(), CustomerListActivity.class));
                                break;
                            case 2://Customer A/C book
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getCustomer(), "view")) {
                                    // Customer account book opens the sale book with
                                    // isFromAccountBook set, mirroring the party account book
                                    // above.
                                    intent = new Intent(getApplicationContext(), SaleBookTabActivity.class);
                                    intent.putExtra("isFromAccountBook", true);
                                    startActivity(intent);
                                }
                                break;

                        }
                        break;
                    case 5://Product
                        Log.d("NavigationActivity", "+++Product selected");
                        switch (childPosition) {
                            case 0:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getItem(), "view"))
                                    startActivity(new Intent(getApplicationContext(), ProductListActivity.class));
                                break;
                            case 1:
                                // Before the add-item screen opens, its static category and
                                // subcategory selection on ProductListActivity is preset.
                                MyDataSource myDataSource = new MyDataSource(NavigationActivity.this);
                                myDataSource.open();
                                ArrayList<Category> listCategory = (ArrayList<Category>) myDataSource.getAllActiveCategory();
                                // Needs at least one active category: on an empty list get(0)
                                // throws IndexOutOfBoundsException.
                                ProductListActivity.selectedCategory = listCategory.get(0);
                                ArrayList<SubCategory> listSubCategory = (ArrayList<SubCategory>) myDataSource.getSubCategoriesForCategory(ProductListActivity.selectedCategory.getId());
                                Log.d("NavigationActivity", "+++listSubCategory=>" + listSubCategory);
                                Collections.sort(listSubCategory);

                                // With no subcategories, selectedSubcategory keeps whatever value
                                // it held before.
                                if (listSubCategory.size() > 0)
                                    ProductListActivity.selectedSubcategory = listSubCategory.get(0);
                                myDataSource.close();
                                // The permission check comes only after the selection has been
                                // preset, so the static selection changes even when the screen
                                // does not open.
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getItem(), "create"))
                                    startActivity(new Intent(getApplicationContext(), AddUpdateItemActivity.class));
                                break;
                            case 2:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getItem(), "create"))
                                    startActivity(new Intent(getApplicationContext(), AddItemFromExcelActivity.class));
                                break;
                        }
                        break;
                    case 6://Stock
                        Log.d("NavigationActivity", "+++Stock selected");
                        switch (childPosition) {
                            case 0:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getStock(), "view"))
                                    startActivity(new Intent(getApplicationContext(), StockActivity.class));
                                break;
                            case 1:
                                if (currentUser.getUserType() == 0 || Util.hasUserPermission(currentUser.getStock(), "create"))
                                    startActivity(new Intent(getApplicationContext(), AddStockActivity.class));
                                break;
                        }
                        break;
                    case 7://Money IO
                        Log.d("NavigationActivity", "+++MoneyIO selected");
                        switch (childPosition) {
                            case 0:
                                startActivity(new Intent(getApplicationContext(), OtherIncomeExpenseBookActivity.class));
                                break;
                        }
                        break;
                    case 8://Reports
                        Log.d("NavigationActivity", "+++Reports selected");
                        // Every report is limited to user type 0; other users get a toast and none
                        // of the report screens opens.
                        if (currentUser.getUserType() != 0) {
                            Toast.makeText(getApplicationContext(), R.string.permission_not_given, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        switch (childPosition) {
                            case 0:
                                startActivity(new Intent(getApplicationContext(), GeneralPdfReportActivity.class));
                                break;
                            case 1:
                                startActivity(new Intent(getApplicationContext(), GeneralExcelReportActivity.class));
                                break;
                            case 2:
                                startActivity(new Intent(getApplicationContext(), TaxPdfReportActivity.class));
                                break;
                            case 3:
                                startActivity(new Intent(getApplicationContext(), TaxExcelReportActivity.class));
                                break;
                            case 4:
                                startActivity(new Intent(getApplicationContext(), DailyReportActivity.class));
                                break;
                            case 5:
                                startActivity(new Intent(getApplicationContext(), ProfitPdfReportActivity.class));
                                break;
                            case 6:
                                startActivity(new Intent(getApplicationContext(), GraphicalReportOptionsActivity.class));
                                break;
                        }
                        break;
                    case 9://Notification
                        Log.d("NavigationActivity", "+++Notification selected");
                        // Because && binds tighter than ||, a non-owner needs both "create" and
                        // "update" on the payment permission. Only child 0 opens the notification
                        // screen.
                        if (currentUser.getUserType() == 0 ||
                                Util.hasUserPermission(currentUser.getPayment(), "create") && Util.hasUserPermission(currentUser.getPayment(), "update"))
                            if (childPosition == 0)
                                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
                        break;
                    case 10: //Profile
                        Log.d("NavigationActivity", "+++ Profile");
                        switch (childPosition) {
                            case 0: //Personal
                                // Personal, shop and team profiles are limited to user type 0, and
                                // other users see a toast.
                                if (currentUser.getUserType() == 0)
                                    startActivity(new Intent(getApplicationContext(), PersonalInformationActivity.class));
                                else
                                    Toast.makeText(getApplicationContext(), R.string.permission_not_given, Toast.LENGTH_SHORT).show();
                                break;
                            case 1: //Shop
                                if (currentUser.getUserType() == 0)
                                    startActivity(new Intent(getApplicationContext(), ShopProfileActivity.class));
                                else
                                    Toast.makeText(getApplicationContext(), R.string.permission_not_given, Toast.LENGTH_SHORT).show();
                                break;
                            case 2: //Team
                                if (currentUser.getUserType() == 0)
                                    startActivity(new Intent(getApplicationContext(), UserListActivity.class));
                                else
                                    Toast.makeText(getApplicationContext(), R.string.permission_not_given, Toast.LENGTH_SHORT).show();
                                break;
                            case 3: //ChangePassword
                                // Change password is open to every user type.
                                startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                                break;
                        }
                        break;
                    case 11: //Database
                        Log.d("NavigationActivity", "+++Database selected");
                        // Import/export and backup/restore are both limited to user type 0 and
                        // both started for a result, so a result code of 3 closes this activity.
                        if (currentUser.getUserType() == 0) {
                            //Export/Import // Backup/Restore
                            switch (childPosition) {
                                case 0:
                                    intent = new Intent(getApplicationContext(), DatabaseImportExportActivity.class);
                                    NavigationActivity.this.startActivityForResult(intent, REQUEST_CODE_IMPORT_EXPORT_DB);
                                    break;
                                case 1:
                                    intent = new Intent(getApplicationContext(), DatabaseBackupRestoreActivity.class);
                                    NavigationActivity.this.startActivityForResult(intent, REQUEST_CODE_IMPORT_EXPORT_DB);
                                    break;
                            }
                        } else
                            Toast.makeText(getApplicationContext(), R.string.permission_not_given, Toast.LENGTH_SHORT).show();
                        break;

                    case 12: //Extra : Settings, Pricing, Contact, share etc
                        Log.d("NavigationActivity", "+++Extra selected");
                        switch (childPosition) {
                            case 0://Settings
                                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                                break;

                            case 1: //Pricing
                                startActivity(new Intent(getApplicationContext(), PricingActivity.class));
                                break;

                            case 2: //Contact Us
                                startActivity(new Intent(getApplicationContext(), ContactUsActivity.class));
                                break;

                            case 3: //Share
                                // Builds a plain-text share message with the app name and a store
                                // link that uses this package name, then offers a chooser.
                                String sharedMessage = "Check out " + getResources().getString(R.string.app_name) + " App on:\n https://play.google.com/store/apps/details?id=" + getPackageName();
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedMessage);
                                startActivity(Intent.createChooser(sharingIntent, "Share App Using:"));
                                break;

                            case 4: //Rate Us
                                // Tries the store app's market URI first; if no activity handles
                                // it, ActivityNotFoundException is caught and the store's web page
                                // is opened instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.app.vs.software.manageanybusiness")));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.app.vs.software.manageanybusiness")));
                                }
                                break;
                        }
                        break;

                    default:
                        Log.d("NavigationActivity", "+++Invalid selected");
                        break;

                }
                // Reached only after the switch; the early returns for expiry and missing storage
                // permission leave the drawer open.
                mDrawerLayout.closeDrawer(expListView);

                // Returns false in every path, so the click is reported to the list as not
                // consumed.
                return false;
            }
        });
    }

    void openBullionOptions() {
        final Dialog dialog = new Dialog(NavigationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
        CustomDialogAdapter customDialogAdapter = new CustomDialogAdapter();
        lvDialog.setAdapter(customDialogAdapter);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        dialog.show();
    }

    private void prepareListData() {
        // Header order here fixes the group positions used by onChildClick. At least 13 headers
        // are required, because indexes 0 to 12 are read below.
        listDataHeader = Arrays.asList(getResources().getStringArray(R.array.mainItems));
        listDataChild = new HashMap<String, List<String>>();

        // Adding child data
        listDataChild.put(listDataHeader.get(0), Arrays.asList(getResources().getStringArray(R.array.saleItem))); // Sale
        // If two header titles are equal, the later put overwrites the earlier child list and both
        // groups show the same children.
        listDataChild.put(listDataHeader.get(1), Arrays.asList(getResources().getStringArray(R.array.purchaseItem))); // Purchase
        listDataChild.put(listDataHeader.get(2), Arrays.asList(getResources().getStringArray(R.array.orderItem))); // Order
        listDataChild.put(listDataHeader.get(3), Arrays.asList(getResources().getStringArray(R.array.partyItem))); // Party
        listDataChild.put(listDataHeader.get(4), Arrays.asList(getResources().getStringArray(R.array.customerItem))); // Customer
        listDataChild.put(listDataHeader.get(5), Arrays.asList(getResources().getStringArray(R.array.productItem))); // Product
        listDataChild.put(listDataHeader.get(6), Arrays.asList(getResources().getStringArray(R.array.stockItem))); // Stock
        listDataChild.put(listDataHeader.get(7), Arrays.asList(getResources().getStringArray(R.array.moneyIO))); // Money IO
        listDataChild.put(listDataHeader.get(8), Arrays.asList(getResources().getStringArray(R.array.reportsItem))); // Report
        listDataChild.put(listDataHeader.get(9), Arrays.asList(getResources().getStringArray(R.array.notificationItem))); // Notification
        listDataChild.put(listDataHeader.get(10), Arrays.asList(getResources().getStringArray(R.array.profileItem))); // Profile
        listDataChild.put(listDataHeader.get(11), Arrays.asList(getResources().getStringArray(R.array.databseItem))); // Database
        listDataChild.put(listDataHeader.get(12), Arrays.asList(getResources().getStringArray(R.array.extraItem))); // Extra

    }

    private AdapterView.OnItemClickListener mDrawerItemClickedListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            mDrawerLayout.closeDrawer(expListView);

        }
    };

    private View.OnClickListener homeOnclickListener = new View.OnClickListener() {
        public void onClick(View v) {
            //Opens the drawer if drawer is closed
            if (mDrawerLayout.isDrawerOpen(expListView))
                mDrawerLayout.closeDrawer(expListView);
            else
                mDrawerLayout.openDrawer(expListView);
        }
    };

    /**
     * Overrides back without calling super, so back always asks for confirmation instead of
     * closing at once.
     */
    public void onBackPressed() {
        confirmScreenClose();
    }

    private void confirmScreenClose() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigationActivity.this);
        // Not cancelable: the user must choose Yes or No, and tapping outside or pressing back
        // does not dismiss the dialog.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Are you sure you want to close this application ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The ad is shown only if it finished loading in time; in every case the activity
                // then finishes.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d(TAG, "The interstitial wasn't loaded yet or this user is premium user.");
                }
                NavigationActivity.this.finish();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        public void onDrawerStateChanged(int newState) {
        }

        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        public void onDrawerOpened(View drawerView) {
        }

        public void onDrawerClosed(View drawerView) {
        }
    };

    public class CustomDialogAdapter extends BaseAdapter {
        String[] rowTitles = {"Bullion Purchase", "Bullion Usage"};

        @Override
        public int getCount() {
            return rowTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView, and turns off the
            // title's focus so that taps reach the list row.
            View view = View.inflate(NavigationActivity.this, R.layout.custom_dialog_row, null);

            TextView tvRowTitle = view.findViewById(R.id.tvSaveCustomDialogRowTitle);
            tvRowTitle.setText(rowTitles[position]);
            tvRowTitle.setFocusable(false);
            return view;
        }

    }


    /**
     * Serves the two-level drawer menu from a header list and a header-to-children map; group and
     * child ids are just their positions.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {

        private Context _context;
        private List<String> _listDataHeader; // header titles
        // child data in format of header title, child title
        private HashMap<String, List<String>> _listDataChild;

        public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                     HashMap<String, List<String>> listChildData) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // Looks up the child list through the group's header text. If a header has no entry in
            // the map, this throws NullPointerException.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final String childText = (String) getChild(groupPosition, childPosition);

            // Reuses the recycled row when the list supplies one and inflates the item layout only
            // when it does not.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.navigation_list_item, null);
            }

            TextView txtListChild = convertView.findViewById(R.id.lblListItem);

            txtListChild.setText(childText);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Has the same lookup rule as getChild: every header needs a child list in the map, or
            // this throws.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.navigation_list_group, null);
            }

            TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
            // Sets bold on every bind, so recycled rows always keep the header style.
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which change if the lists change, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true, otherwise the ExpandableListView would not deliver child clicks to
            // onChildClick.
            return true;
        }
    }

    /**
     * Waits briefly off the main thread and then does its database work in onPostExecute, which
     * runs on the main thread.
     */
    class Task extends AsyncTask<Void, Void, Void> {

        /*Don't perform any UI operation in this method.*/
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The one-second pause is the only background work; the task returns null whether
                // or not the sleep is interrupted.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /*Runs on the UI thread after the delay: makes sure today's daily stock entry exists, then checks the DB backup.*/
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            DailyStock dailyStock;
            MyDataSource myDataSource = new MyDataSource(NavigationActivity.this);
            myDataSource.open();
            ArrayList<DailyStock> listDailyStock = (ArrayList<DailyStock>) myDataSource.getAllDailyStock();
            // With no daily stock rows at all, today's row starts with an opening stock of 0.0,
            // and it is created only if no row already exists for today's date.
            if (listDailyStock.size() == 0) {
                dailyStock = new DailyStock();
                dailyStock.setDate(Util.getTodayDateValue());
                dailyStock.setOpeningStockRs(0.0);
                myDataSource.open();
                if (((ArrayList<DailyStock>) myDataSource.getAllDailyStockBetweenDate(dailyStock.getDate(), dailyStock.getDate())).size() == 0)
                    myDataSource.createDailyStock(dailyStock);
            } else {
                // With existing rows, a row for today is added only when none exists for today.
                // Its opening stock is copied from the closing stock of the first row that
                // getAllDailyStock returns.
                ArrayList<DailyStock> listDailyStockForToday = ((ArrayList<DailyStock>) myDataSource.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue()));
                if (listDailyStockForToday.size() == 0) {
                    dailyStock = new DailyStock();
                    dailyStock.setOpeningStockRs(listDailyStock.get(0).getClosingStockRs());
                    dailyStock.setDate(Util.getTodayDateValue());
                    myDataSource.createDailyStock(dailyStock);
                }
            }
            myDataSource.close();
            // The backup check runs after the daily stock update, once the data source is closed.
            handleDBBackup();
        }

    }

    /**
     * Decides whether to back up the database now. It does nothing without storage permission, a
     * usable referral id, or time passed since the last backup; otherwise it uploads when online,
     * or asks the user when offline and the last backup is under 100 days old.
     */
    private void handleDBBackup() {

        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!Util.hasPermissions(getApplicationContext(), permissions)) {
            return;
        }
        MyDataSource myDataSource = new MyDataSource(NavigationActivity.this);
        myDataSource.open();
        // Needs at least one registration row, since get(0) throws on an empty list.
        Registration registration = myDataSource.getAllRegistrations().get(0);
        myDataSource.close();
        Log.d("NavigationActivity", "RegistrationEntity =>" + registration);
        // Both values are treated as millisecond times, so the difference is the time since the
        // last backup in milliseconds.
        long diff = Util.getTodayDateValue() - registration.getLastBackupDate();
        double diffDouble = diff;
        // Milliseconds in a day
        double diffdays = diffDouble / 86400000L;
        System.out.println("++++++++diff=" + diff);
        Log.d("NavigationActivity", "++++++++lastbackup was before " + diffdays + " days");

        // Stops when the referral id is null or has at most one non-blank-trimmed character, or
        // when no positive time has passed since the last backup (diffdays of 0 or less).
        if (registration.getReferralID() == null || registration.getReferralID().trim().length() <= 1 || diffdays <= 0)
            return;
        // Any connected network counts as online; the upload's success is checked later in
        // UploadDBTask and uploadDBNew.
        if (isConnectingToInternet()) {
            new UploadDBTask().execute();
        } else {
            // Offline prompts appear only below 100 days, and the day count is cut down to a whole
            // number: 2.5 days is shown as 2.
            if (diffdays < 100)
                showPopupToTakeDBBackup((long) diffdays);
        }

    }

    /**
     * Asks the user to back up manually. Yes opens the backup/restore screen for a result, so a
     * result code of 3 from it closes this activity; No just dismisses the dialog.
     */
    private void showPopupToTakeDBBackup(final long daysBefore) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigationActivity.this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Database Backup Notification");
        alertDialogBuilder.setMessage("Database back is NOT taken in last " + daysBefore + " days. Please check internet connection and take backup.\nDo you want to take backup now ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getApplicationContext(), DatabaseBackupRestoreActivity.class);
                NavigationActivity.this.startActivityForResult(intent, REQUEST_CODE_IMPORT_EXPORT_DB);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state, and false when the service or its list is null.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /*AWS S3*/
    class UploadDBTask extends AsyncTask<String, String, String> {
        /**
         * resStatus is set to "1" when auto-backup is off and to "0" when the export fails; it is
         * not read anywhere in the shown code.
         */
        private String resStatus = "";
        private String resMsg = "";
        private String path = "";
        /**
         * Read from the default shared preferences in onPreExecute, with true as the default, so
         * backups are on unless the user turns them off.
         */
        private boolean isAutoBackup;
        private Date date;
        /**
         * True only when the S3 upload returns 1; it stays false when auto-backup is off or the
         * export fails, so onPostExecute then skips the server call.
         */
        private boolean synced;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Captured once so that the file name, the backup date sent to the server and the
            // stored last-backup date all share one instant.
            date = new Date();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(NavigationActivity.this.getBaseContext());
            isAutoBackup = sharedPref.getBoolean("autoBackup", true);

        }

        @Override
        protected String doInBackground(String... params) {
            // With auto-backup off, nothing is exported or uploaded, and the last backup date
            // stays unchanged.
            if (!isAutoBackup) {
                resStatus = "1";
                return null;
            }
            MyDataSource myDataSource = new MyDataSource(NavigationActivity.this);
            myDataSource.open();
            Registration registration = myDataSource.getAllRegistrations().get(0);
            Log.d(TAG, "RegistrationEntity =>" + registration);
            // The two patterns run together, giving a 14-digit stamp: 8 digits of date followed by
            // 6 digits of time.
            String datetime = new SimpleDateFormat("ddMMyyyy").format(date) + new SimpleDateFormat("HHmmss").format(date);
            String dateStr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
            SharedPreferences prefs = getSharedPreferences("ManageAnyBusiness", Context.MODE_PRIVATE);
            String userName = prefs.getString("username", "");
            String regID = registration.getId();
            // The file name joins the registration id, the stored username (empty if none is
            // saved) and the time stamp, so each backup gets its own name.
            String dbFileName = regID + "_" + userName + "_" + datetime + ".db";
            // The upload reads the file from the Backup folder under DEFAULT_STORAGE_LOCATION, so
            // this path must match where exportDB writes dbFileName.
            String pathToOurFile = MySQLiteHelper.DEFAULT_STORAGE_LOCATION + "Backup/" + dbFileName;
            try {
                // If the export fails, the data source is closed and the task ends with synced
                // still false, so no upload is attempted.
                myDataSource.exportDB(dbFileName);
            } catch (IOException e) {
                e.printStackTrace();
                myDataSource.close();
                resStatus = "0";
                return null;
            }
            myDataSource.close();

            File file = new File(pathToOurFile);
            // The remote folder is the configured AWS_S3_PATH prefix followed by the registration
            // id and a slash, which keeps each registration's backups together.
            String folder = AWSUtility.getConfigValue(getApplicationContext(), "AWS_S3_PATH") + regID + "/";
            int response = AWSUtility.uploadToS3(folder, file.getName(), file);
            synced = (response == 1) ? true : false;

            // Remote path sent to the server in uploadDBNew; it is set even when the upload
            // failed, but it is only used when synced is true.
            path = folder + dbFileName;
            Log.d(TAG, "DB synced:" + synced);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread; only a successful S3 upload goes on to register the backup
            // with the server.
            if (synced) {
                Log.d(TAG, "File uploaded successfully");
                uploadDBNew(path, date);
            } else {
                Log.d(TAG, "File not uploaded");
            }
        }
    }

    /**
     * Reports a finished S3 upload to the server as three text parts: registration id, formatted
     * backup time and remote path. The local last-backup date changes only when the server reports
     * success.
     */
    private void uploadDBNew(String path, Date date) {
        String backupDate = Util.getDateWithTimeFormatForServer(date.getTime());
        MyDataSource myDataSource = new MyDataSource(NavigationActivity.this);
        myDataSource.open();
        List<Registration> registrations = myDataSource.getAllRegistrations();
        Registration registration = registrations.get(0);
        myDataSource.close();
        Log.d(TAG, "RegistrationEntity =>" + registration);
        String regID = registration.getId();

        // All three parts are sent as text/plain request bodies.
        RequestBody regIDRequestBody = RequestBody.create(MediaType.parse("text/plain"), regID);
        RequestBody backupDateRequestBody = RequestBody.create(MediaType.parse("text/plain"), backupDate);
        RequestBody filePathsRequestBody = RequestBody.create(MediaType.parse("text/plain"), path);
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where onNext updates the local database.
        APIClient.getInstance().create(APIInterface.class).uploadDB(regIDRequestBody, backupDateRequestBody, filePathsRequestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<GeneralResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        Log.d(TAG, "onNext status:" + generalResponse.getStatus() + " message:" + generalResponse.getMessage() + " data:" + generalResponse.getData());
                        // The status is compared case-insensitively with STATUS_SUCCESS; any other
                        // status leaves the last backup date unchanged, so the next check will try
                        // again.
                        if (generalResponse.getStatus().equalsIgnoreCase(ResponseType.STATUS_SUCCESS)) {
                            Log.d(TAG, "File uploaded successfully");

                            //Update is DB as backed up
                            MyDataSource myDataSource = new MyDataSource(getApplicationContext());
                            myDataSource.open();
                            Registration registration = myDataSource.getAllRegistrations().get(0);
                            // Stores the same instant used for the file name, so the next
                            // handleDBBackup measures days from this upload.
                            registration.setLastBackupDate(date.getTime());
                            myDataSource.updateRegistration(registration);
                            myDataSource.close();
                        } else {
                            Log.d(TAG, "File not uploaded");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "Throwable");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete");
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the logged-in user is reset whenever this activity is
        // destroyed.
        Util.resetUser();
    }

}
