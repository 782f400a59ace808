/*
 * Drives the profile, user and data screens through Robolectric against a registered test shop and
 * its database. It covers the personal and shop profile forms, a drawn signature, team users with
 * per-area rights, password change and login, export and import, a cloud backup and restore
 * against a stub server, and the invoice format setting. Tests check what the screens show
 * (toasts, result codes, finishing) and also what MyDataSource reads back afterwards. Child
 * screens are built from the intent their caller started, and their result is handed back by hand.
 */
package com.app.vs.software.manageanybusiness.profile;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.vs.software.manageanybusiness.ChangePasswordActivity;
import com.app.vs.software.manageanybusiness.DatabaseBackupRestoreActivity;
import com.app.vs.software.manageanybusiness.DatabaseImportExportActivity;
import com.app.vs.software.manageanybusiness.LoginActivity;
import com.app.vs.software.manageanybusiness.NavigationActivity;
import com.app.vs.software.manageanybusiness.PersonalInformationActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.SettingsActivity;
import com.app.vs.software.manageanybusiness.ShopProfile2Activity;
import com.app.vs.software.manageanybusiness.ShopProfileActivity;
import com.app.vs.software.manageanybusiness.SignatureActivity;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.UserListActivity;
import com.app.vs.software.manageanybusiness.UserPermissionsActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.database.MySQLiteHelper;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.sale.SaleBookTabActivity;
import com.app.vs.software.manageanybusiness.stub.StubServer;
import com.app.vs.software.manageanybusiness.utils.AWSUtility;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.app.vs.software.manageanybusiness.webapi.retrofit.APIClient;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private Application app;
    private MyDataSource data;
    /**
     * Only the cloud backup test sets this; the other tests leave it null, so tearDown has nothing
     * to stop.
     */
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front for the export, import and backup screens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestShop.register(app);
        data = new MyDataSource(app);
        File[] backups = new File(MySQLiteHelper.path).listFiles();   // the folder outlives a test
        // listFiles gives null when the folder does not exist yet, which ends the loop without
        // deleting anything.
        for (int i = 0; backups != null && i < backups.length; i++) backups[i].delete();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs whatever the click posted, so the next assertion
     * sees its toast, result or started activity.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void personalInformationIsSavedAndShownAgainButABadMobileIsRefused() {
        // A five-digit mobile is refused with the mobile error toast. The screen stays open, and
        // the stored owner name is still the registered one.
        PersonalInformationActivity screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        type(screen, R.id.etSellerPartyName, "New Owner");
        type(screen, R.id.etMobileNum, "98765");
        click(screen, R.id.btnDone);
        assertEquals(app.getString(R.string.errorMsg) + " " + app.getString(R.string.mobileNum), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Owner", data.getAllRegistrations().get(0).getName());

        // With a ten-digit mobile the save goes through and closes the screen. A new instance then
        // shows the saved fields, while the shop name in the same registration row stays as
        // registered.
        type(screen, R.id.etMobileNum, "9123456789");
        type(screen, R.id.etCity, "Nashik");
        click(screen, R.id.btnDone);
        assertTrue(screen.isFinishing());

        PersonalInformationActivity again = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals("New Owner", ((EditText) again.findViewById(R.id.etSellerPartyName)).getText().toString());
        assertEquals("9123456789", ((EditText) again.findViewById(R.id.etMobileNum)).getText().toString());
        assertEquals("Nashik", ((EditText) again.findViewById(R.id.etCity)).getText().toString());
        assertEquals("Test Shop", data.getAllRegistrations().get(0).getShopName());
    }

    @Test
    public void shopProfileWithItsSecondPageAndADrawnSignatureIsStored() {
        ShopProfileActivity first = Robolectric.buildActivity(ShopProfileActivity.class).setup().get();
        type(first, R.id.etSellerShopName, "Sharma Traders");
        type(first, R.id.etGSTIN, "27ABCDE1234F1Z5");
        type(first, R.id.etBankName1, "State Bank");
        click(first, R.id.btnDone);
        // Done on the first page saves it and opens the second page with Updating set.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ShopProfile2Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("Updating", false));

        ShopProfile2Activity second = Robolectric.buildActivity(ShopProfile2Activity.class, next).setup().get();
        type(second, R.id.etSellerShopName, "Sharma Traders Local");
        click(second, R.id.imgBtnTakeSign);
        Intent sign = shadowOf(second).getNextStartedActivityForResult().intent;
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, sign).setup().get();
        // The drawing view is the pad container's first child. Laying it out at 300 by 120 gives
        // it a size, so the down, move and up events inside those bounds draw one stroke.
        View signaturePad = ((LinearLayout) pad.findViewById(R.id.llSignPad)).getChildAt(0);
        signaturePad.layout(0, 0, 300, 120);
        long now = SystemClock.uptimeMillis();
        signaturePad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 60, 0));
        signaturePad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 30, 0));
        signaturePad.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 280, 90, 0));
        click(pad, R.id.btnDone);
        assertEquals(1, shadowOf(pad).getResultCode());
        // The pad's result is handed back to the second page before that page is saved. The stored
        // profile then holds fields from both pages.
        shadowOf(second).receiveResult(sign, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        click(second, R.id.btnDone);
        assertTrue(second.isFinishing());

        ShopProfile stored = data.getShopProfile();
        assertEquals("Sharma Traders", stored.getSellerShopName());
        assertEquals("27ABCDE1234F1Z5", stored.getGSTIN());
        assertEquals("State Bank", stored.getBankName1());
        assertEquals("Sharma Traders Local", stored.getSellerShopNameLocal());
        // A width of 300 matches the width the pad was laid out at.
        assertEquals(300, stored.getSingature().getWidth());
    }

    @Test
    public void aTeamUserWithViewOnlySaleRightsCanOpenTheSaleBookButNotANewSale() {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        // Add on the user list opens the rights screen for a result; the new user is saved with
        // result 1.
        click(list, R.id.imgBtnAddItems);
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        UserPermissionsActivity rights = Robolectric.buildActivity(UserPermissionsActivity.class, add).setup().get();
        type(rights, R.id.etUsername, "clerk");
        type(rights, R.id.etPassword, "counter1");
        type(rights, R.id.etMobileNum, "9000000001");
        // Toggling create and update for invoices leaves the stored invoice figure at 2, which the
        // navigation checks below treat as view only; the user type is stored as 1.
        click(rights, R.id.cbCreate_invoice);
        click(rights, R.id.cbUpdate_invoice);
        click(rights, R.id.btnSave);
        assertEquals(1, shadowOf(rights).getResultCode());
        User clerk = data.getUserByName("clerk");
        assertEquals(1, clerk.getUserType());
        assertEquals(2, clerk.getInvoice());
        assertEquals("9000000001", clerk.getMobileNumber());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, "clerk");
        type(login, R.id.etPassword, "counter1");
        click(login, R.id.btnLogin);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());

        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, home).setup().get();
        ExpandableListView drawer = (ExpandableListView) nav.findViewById(R.id.lvExp);
        // In an expanded group, flat position 0 is the group row and positions 1 and 2 are its
        // first two children.
        drawer.expandGroup(0);
        // Earlier starts are cleared so that the null check below sees only what the New sale tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        drawer.performItemClick(null, 1, 0);   // Sales > New sale
        shadowOf(Looper.getMainLooper()).idle();
        // Without create rights the tap gives a toast and starts nothing, while Sale book still
        // opens.
        assertEquals("You do not have permission to create.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
        drawer.performItemClick(null, 2, 0);   // Sales > Sale book
        assertEquals(SaleBookTabActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUpdateRightWithoutTheViewRightIsRefused() {
        UserPermissionsActivity rights = Robolectric.buildActivity(UserPermissionsActivity.class).setup().get();
        type(rights, R.id.etUsername, "helper");
        type(rights, R.id.etPassword, "helper1");
        type(rights, R.id.etMobileNum, "9000000002");
        // After these four taps, update ends unchecked and the last toast is the view rule's. The
        // stored figures are 5 for payments and 0 for the untouched invoices.
        click(rights, R.id.cbUpdate_payment);
        click(rights, R.id.cbCreate_payment);
        click(rights, R.id.cbView_payment);
        click(rights, R.id.cbUpdate_payment);
        assertEquals("Update required View permission.", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) rights.findViewById(R.id.cbUpdate_payment)).isChecked());
        click(rights, R.id.btnSave);
        assertEquals(5, data.getUserByName("helper").getPayment());
        assertEquals(0, data.getUserByName("helper").getInvoice());
    }

    @Test
    public void theViewRightUnderAnUpdateRightStaysChecked() {
        UserPermissionsActivity rights = Robolectric.buildActivity(UserPermissionsActivity.class).setup().get();
        type(rights, R.id.etUsername, "keeper");
        type(rights, R.id.etPassword, "keeper1");
        type(rights, R.id.etMobileNum, "9000000003");
        click(rights, R.id.cbCreate_stock);   // view and update stay
        click(rights, R.id.cbView_stock);     // update would be left without view
        assertEquals("Update required View permission.", ShadowToast.getTextOfLatestToast());
        // Unchecking view while update is checked is refused, so the box stays checked and the
        // stored stock figure is 3.
        assertTrue(((CheckBox) rights.findViewById(R.id.cbView_stock)).isChecked());
        click(rights, R.id.btnSave);
        assertEquals(3, data.getUserByName("keeper").getStock());
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsIn() {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // A wrong old password is refused with a toast; with the registered password the change is
        // saved and the screen returns 1.
        type(change, R.id.etOldPassword, "wrong");
        type(change, R.id.etPassword, "newpass9");
        type(change, R.id.etConfirmPassword, "newpass9");
        click(change, R.id.btnDone);
        assertEquals("Invalid old password", ShadowToast.getTextOfLatestToast());
        type(change, R.id.etOldPassword, TestShop.PASSWORD);
        click(change, R.id.btnDone);
        assertEquals(1, shadowOf(change).getResultCode());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUsername, TestShop.ADMIN);
        type(login, R.id.etPassword, TestShop.PASSWORD);
        click(login, R.id.btnLogin);
        // After the change the old password starts nothing, and only the new one opens
        // NavigationActivity.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.etPassword, "newpass9");
        click(login, R.id.btnLogin);
        assertEquals(NavigationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anImportBringsBackTheExportedDataAndClosesTheDrawer() {
        DatabaseImportExportActivity screen = Robolectric.buildActivity(DatabaseImportExportActivity.class).setup().get();
        // Export writes the current data, and the shop is then renamed so the import has something
        // to undo.
        click(screen, R.id.btnExport);
        assertEquals(app.getString(R.string.profExported), ShadowToast.getTextOfLatestToast());
        renameShop("Changed after export");

        click(screen, R.id.btnImport);
        // Import asks for confirmation first. After the positive button, the screen finishes with
        // result 3 and the shop name is back to the exported one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("Test Shop", data.getAllRegistrations().get(0).getShopName());
    }

    @Test
    public void anImportWithNothingExportedChangesNothing() {
        // With the backup folder emptied in setUp and nothing exported, import fails with a toast,
        // the screen stays open and the rename is kept.
        renameShop("Kept");
        DatabaseImportExportActivity screen = Robolectric.buildActivity(DatabaseImportExportActivity.class).setup().get();
        click(screen, R.id.btnImport);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.profImportFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Kept", data.getAllRegistrations().get(0).getShopName());
    }

    @Test
    public void aCloudBackupIsRestoredFromTheServer() throws Exception {
        server = StubServer.start(0, null);
        // APIClient is pointed at the stub server before any call is made.
        APIClient.setBaseUrl(server.baseUrl());
        AWSUtility.downloadConfig(app);   // as registration does
        // The config arrives later, so this polls up to 200 times at 25 ms, about 5 seconds, until
        // the S3 path is set.
        for (int i = 0; i < 200 && AWSUtility.getConfigValue(app, "AWS_S3_PATH").isEmpty(); i++) Thread.sleep(25);

        DatabaseBackupRestoreActivity screen = Robolectric.buildActivity(DatabaseBackupRestoreActivity.class).setup().get();
        click(screen, R.id.btnBackup);
        // The backup finishes later. The wait ends on either the stored backup date or any toast,
        // and that toast must then be the success one.
        waitFor(() -> data.getAllRegistrations().get(0).getLastBackupDate() > 0 || ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.profBackupDone), ShadowToast.getTextOfLatestToast());
        assertTrue(data.getAllRegistrations().get(0).getLastBackupDate() > 0);
        // The stub server's store holds a backup record for registration 1 whose file name starts
        // with 1, an underscore, the admin name and another underscore.
        assertTrue(server.store().first("backup", "regId", "1").get("fileName").getAsString().startsWith("1_" + TestShop.ADMIN + "_"));
        renameShop("Changed after backup");

        click(screen, R.id.btnRestore);
        // The restore list appears in a dialog only after the server answers, so the wait checks
        // that the latest dialog is showing and contains the list.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog) != null);
        ListView backups = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog);
        assertEquals(1, backups.getAdapter().getCount());
        backups.performItemClick(null, 0, 0);
        // Choosing the one backup restores it and finishes with result 3; the name changed after
        // the backup is back to the registered one.
        waitFor(screen::isFinishing);
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals("Test Shop", data.getAllRegistrations().get(0).getShopName());
    }

    @Test
    public void anInvoiceFormatChosenInSettingsIsTheOneUtilReports() {
        // The default reading is A4 with 15 items. After the third entry value is chosen and the
        // settings screen is paused, it reads A5 with 10 items and Util.xMax is 420.
        assertEquals("GST invoice: A4, 15 items", Util.getInvoiceFormatString(app, true));
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("InvoiceSettings", true)).setup();
        ListPreference invoiceType = (ListPreference) settings.get().findPreference("invoiceType");
        invoiceType.setValue(invoiceType.getEntryValues()[2].toString());
        settings.pause();
        assertEquals("GST invoice: A5, 10 items", Util.getInvoiceFormatString(app, true));
        assertEquals(420, Util.xMax);
    }

    private void renameShop(String name) {
        // Renames the first registration and asserts that the rename was stored. A later match
        // with the old name then shows a restore rather than a failed rename.
        Registration registration = data.getAllRegistrations().get(0);
        registration.setShopName(name);
        data.updateRegistration(registration);
        assertEquals(name, data.getAllRegistrations().get(0).getShopName());
    }
}
