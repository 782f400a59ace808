/*
 * Robolectric tests of the sale flow: creating a sale, paying it, printing the invoice, filtering
 * the sale book, part payments, editing, returns, deleting and the customer account book. setUp
 * grants storage permissions and stores one customer in Maharashtra, plus Rice (50 a unit, stock
 * 10) and Dal (80 a unit, stock 5). The helpers move between screens by taking the intent the
 * current screen started, building the target activity from it, and passing that activity's result
 * back with receiveResult. sell() yields a 180 sale with 100 paid, and later checks read that sale
 * through the static NewSaleActivity.newSale. openInvoice switches AsyncTasks to a queue, so each
 * test runs the queued tasks itself.
 */
package com.app.vs.software.manageanybusiness.sale;

import static com.app.vs.software.manageanybusiness.TestShop.waitFor;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.CustomerListActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.StockActivity;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.PaymentListForSale;
import com.app.vs.software.manageanybusiness.utils.Util;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest {

    Application app;
    MyDataSource dataSource;
    Customer customer;
    Item rice, dal;
    /**
     * openInvoice makes the AsyncTask executor add each task here. Tests then run the tasks one at
     * a time with tasks.remove(0).run().
     */
    List<Runnable> tasks = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The storage permissions are granted up front, so the invoice code can write its PDF
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the app writes to /sdcard/ManageAnyBusiness, the device's external storage, which FileProvider serves
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        TestShop.register(app);
        TestShop.addShopProfile(app);
        // the books' shared PaymentListForSale outlives a test's application: bind it to this one
        PaymentListForSale.getInstance(app, Util.getTodayDateValue());
        dataSource = new MyDataSource(app);
        customer = new Customer();
        customer.setCustomerName("Asha Traders");
        customer.setMobileNumber("9123456780");
        Address address = new Address();
        address.setBuildingArea("4 Market Lane");
        address.setCity("Pune");
        address.setState("Maharashtra");
        address.setActive(true);
        customer.setAddress(address);
        // createCustomer returns the stored customer. Reassigning it gives the id that later
        // checks compare against.
        customer = dataSource.createCustomer(customer);
        rice = TestShop.addItem(app, "Rice", 50, 40, 10);
        dal = TestShop.addItem(app, "Dal", 80, 60, 5);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private double stockOf(Item item) {
        // This reads the quantity in the item's stock row. The stock assertions start from Rice 10
        // and Dal 5.
        return dataSource.getItemStockByItemID(item.getId(), 0).getQty();
    }

    private void addFromStock(Activity sale, Item item, String qty) {
        // Clicking add items starts StockActivity for a result. The helper builds that screen from
        // the same intent and later hands its result code back, with no data, to the sale screen.
        sale.findViewById(R.id.imgBtnAddItems).performClick();
        Intent intent = shadowOf(sale).getNextStartedActivity();
        StockActivity stock = Robolectric.buildActivity(StockActivity.class, intent).setup().get();
        ListView list = stock.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter entry is a HashMap whose "ItemEntity" value is the ItemStock row. The
            // row is matched by item id rather than by position.
            ItemStock row = (ItemStock) ((HashMap<?, ?>) list.getAdapter().getItem(i)).get("ItemEntity");
            if (row.getItemId().equals(item.getId()))
                shadowOf(list).performItemClick(i);
        }
        // The quantity dialog is opened by clicking the matched row. If no row matched, the latest
        // dialog would be some other dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etQty)).setText(qty);
        dialog.findViewById(R.id.btnAdd).performClick();
        shadowOf(sale).receiveResult(intent, shadowOf(stock).getResultCode(), null);
        idle();
    }

    /** Drawer Sales > New: customer, rice x2 and dal x1 from stock. */
    private NewSaleActivity newSaleWithItems() {
        NewSaleActivity sale = Robolectric.buildActivity(NewSaleActivity.class).setup().get();
        sale.findViewById(R.id.rlSelectParty).performClick();
        Intent intent = shadowOf(sale).getNextStartedActivity();
        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class, intent).setup().get();
        // Position 0 is safe here because setUp stores only one customer.
        shadowOf((ListView) customers.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(sale).receiveResult(intent, shadowOf(customers).getResultCode(), null);
        addFromStock(sale, rice, "2");
        addFromStock(sale, dal, "1");
        return sale;
    }

    /** Saves the sale and pays `paid` in cash on the payment screen it opens; returns the invoice intent. */
    private Intent pay(NewSaleActivity sale, String paid) {
        // Clicking payment saves the sale and then opens the payment screen, which is why idle
        // runs before the next started intent is read.
        sale.findViewById(R.id.btnPayment).performClick();
        idle();
        Intent intent = shadowOf(sale).getNextStartedActivity();
        PaymentDetailsSalesActivity payment = Robolectric.buildActivity(PaymentDetailsSalesActivity.class, intent).setup().get();
        payment.findViewById(R.id.rlPaymentMethod).performClick();
        // Position 0 picks the first payment method. The paid amount and payment method are needed
        // before saving.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
        ((EditText) payment.findViewById(R.id.etPaidAmount)).setText(paid);
        payment.findViewById(R.id.btnSaveNew).performClick();
        idle();
        // Result code 1 from the payment screen means it saved. Feeding the same code back is what
        // makes the sale screen finish.
        assertEquals(1, shadowOf(payment).getResultCode());
        shadowOf(sale).receiveResult(intent, 1, null);
        assertTrue(sale.isFinishing());
        // After saving, the payment screen starts the invoice screen. That intent is returned so
        // tests can open the invoice.
        return shadowOf(payment).getNextStartedActivity();
    }

    /** A sale of 180 (rice 2 x 50, dal 1 x 80) with 100 paid; returns its id. */
    private String sell() {
        pay(newSaleWithItems(), "100");
        // NewSaleActivity.newSale is static and holds the sale saved last, so this id is valid
        // only until the next sale is saved.
        return NewSaleActivity.newSale.getId();
    }

    /** Runs the filter form the book opened with the given boxes filled (id, text, ...) and hands its result back. */
    private void filter(Activity book, Object... boxAndText) {
        book.findViewById(R.id.imgBtnFilter).performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        FilterDialogActivity form = Robolectric.buildActivity(FilterDialogActivity.class, intent).setup().get();
        // The arguments come in pairs of view id and text. An odd count would index past the end,
        // and a non-Integer id would throw ClassCastException.
        for (int i = 0; i < boxAndText.length; i += 2)
            ((EditText) form.findViewById((Integer) boxAndText[i])).setText((String) boxAndText[i + 1]);
        form.findViewById(R.id.btnDone).performClick();
        // Both the form's result code and its result intent are passed back, because the intent
        // carries the filter the book applies.
        shadowOf(book).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    /** Sale book, today's sale tapped: its record screen. */
    private SaleRecordDetailsTabActivity openRecord() throws InterruptedException {
        SaleBookTabActivity book = Robolectric.buildActivity(SaleBookTabActivity.class).setup().get();
        ListView list = book.findViewById(android.R.id.list);
        // The book loads its rows in the background, so the test polls until exactly the one sale
        // appears.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(book).getNextStartedActivity();
        SaleRecordDetailsTabActivity record = Robolectric.buildActivity(SaleRecordDetailsTabActivity.class, intent).setup().get();
        idle();
        return record;
    }

    /** The invoice screen with its in-app preview run (stubs/robolectric stands in for PdfRenderer); later AsyncTasks wait in `tasks`. */
    private PrintGSTSaleInvoiceActivity openInvoice(Intent intent) {
        // This override stays in place for the rest of the test, so later save and share tasks
        // wait in the queue too. The first queued task is the preview render, and it is run here.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        PrintGSTSaleInvoiceActivity invoice = Robolectric.buildActivity(PrintGSTSaleInvoiceActivity.class, intent).setup().get();
        tasks.remove(0).run();
        idle();
        return invoice;
    }

    /** Today's invoice PDF of the sale in the app's Sale folder. */
    private static File invoicePdf(String saleId) {
        // The file name is the sale id with '/' removed plus today's date as dd-MM-yyyy. It
        // matches only if it is built on the same day the invoice was written.
        return new File("/sdcard/ManageAnyBusiness/Sale", "Invoice-" + saleId.replace("/", "") + "-on-"
                + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".pdf");
    }

    /** The text of today's invoice PDF of the sale in the app's Sale folder, which is then deleted. */
    private static String pdfText(String saleId) throws IOException {
        File pdf = invoicePdf(saleId);
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // The PDF is deleted once read, so a later read in the same test finds no leftover file.
        pdf.delete();
        return text;
    }

    private PaymentDetailsSale paymentOf(String saleId) {
        // This takes the first payment record of the sale and throws if the sale has none.
        return dataSource.getPaymentDetailsSaleByNewSaleID(saleId).get(0);
    }

    @Test
    public void newSaleStoresItemsPaymentStockAndInvoicePdf() throws Exception {
        Intent print = pay(newSaleWithItems(), "100");

        NewSale stored = dataSource.getNewSaleByID(NewSaleActivity.newSale.getId());
        assertEquals(customer.getId(), stored.getCustomerId());
        // The total is 2 x 50 + 1 x 80 = 180. Stock falls from 10 to 8 for rice and from 5 to 4
        // for dal.
        assertEquals(180, stored.getTotalAmount(), 0.001);
        assertEquals(2, dataSource.getItemSaleListByIds(stored.getListItems()).size());
        assertEquals(8, stockOf(rice), 0.001);
        assertEquals(4, stockOf(dal), 0.001);
        PaymentDetailsSale payment = paymentOf(stored.getId());
        assertEquals(100, payment.getPaidAmount(), 0.001);
        // Net balance is paid minus total, 100 - 180 = -80, so an amount still owed is stored as a
        // negative number.
        assertEquals(-80, payment.getNetBalance(), 0.001);
        // Today's daily stock sale total equals the 100 paid, not the 180 invoiced.
        assertEquals(100, dataSource.getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue())
                .get(0).getSaleTotal(), 0.001);

        PrintGSTSaleInvoiceActivity invoice = openInvoice(print);
        Bitmap preview = ((BitmapDrawable) ((ImageView) invoice.findViewById(R.id.ivPDFView)).getDrawable()).getBitmap();
        // 595 x 842 are the point dimensions of an A4 page, and the preview bitmap is drawn at
        // that size.
        assertEquals(595, preview.getWidth());
        assertEquals(842, preview.getHeight());
        invoice.findViewById(R.id.imgBtnSave).performClick();
        // Save only queues its AsyncTask. Running the task writes the PDF and starts an
        // ACTION_VIEW intent for it.
        tasks.remove(0).run();
        idle();
        Intent view = shadowOf(invoice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        String text = pdfText(stored.getId());
        assertTrue(text, text.contains("Asha Traders"));
        assertTrue(text, text.contains("180.00"));
    }

    @Test
    public void a5InvoiceDrawsTheBuyerAndConsigneeDetailsAndTheTableLines() throws Exception {
        // Settings: invoice format A5; TIN, consignee and transport printing stay on (defaults); the shop has a GSTIN
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("invoiceType", "3").commit();
        ShopProfile shop = dataSource.getShopProfile();
        shop.setGSTIN("27ABCDE1234F1Z5");
        dataSource.updateShopProfile(shop);
        PrintGSTSaleInvoiceActivity invoice = openInvoice(pay(newSaleWithItems(), "100"));
        invoice.findViewById(R.id.imgBtnSave).performClick();
        tasks.remove(0).run();
        idle();
        PdfReader reader = new PdfReader(invoicePdf(NewSaleActivity.newSale.getId()).getPath());
        // ISO-8859-1 maps each byte to one char, so the raw content stream can be searched for PDF
        // operators. "x y m" is the PDF move-to operator.
        String page = new String(reader.getPageContent(1), "ISO-8859-1");
        reader.close();
        // the lines under the table's header row and its total row, from the left margin (A5 rows are 18 points)
        assertTrue(page.contains("\n15 386 m\n") && page.contains("\n15 188 m\n"));
        String text = pdfText(NewSaleActivity.newSale.getId());
        for (String drawn : new String[] {"27ABCDE1234F1Z5", "Details of Receiver", "Asha Traders", "4 Market Lane",
                "Details of Consignee", app.getString(R.string.prefDefaultInvoiceTitle)})
            assertTrue(drawn + " in " + text, text.contains(drawn));
    }

    @Test
    public void saleWithoutCustomerIsRefused() {
        NewSaleActivity sale = Robolectric.buildActivity(NewSaleActivity.class).setup().get();
        // Without a customer, add items starts no screen. Payment shows a toast that ends with the
        // customer string and stores no sale.
        sale.findViewById(R.id.imgBtnAddItems).performClick();
        assertNull(shadowOf(sale).getNextStartedActivity());
        sale.findViewById(R.id.btnPayment).performClick();
        idle();
        assertNull(shadowOf(sale).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.customer)));
        assertEquals(0, dataSource.getAllNewSale().size());
    }

    @Test
    public void saleBookListsTheSaleAndTheAmountFilterDropsIt() throws Exception {
        sell();
        SaleBookTabActivity book = Robolectric.buildActivity(SaleBookTabActivity.class).setup().get();
        ListView list = book.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Asha Traders", ((TextView) row.findViewById(R.id.tvShopNameRow)).getText().toString());
        // The sale row shows the balance of -80.00 at the end of its amount text.
        assertTrue(((TextView) row.findViewById(R.id.tvAmountRow)).getText().toString().endsWith("-80.00"));

        // A range of 1 to 100 drops the 180 sale. The form is rebuilt on each call, so each later
        // filter carries only its own boxes; for example, the mobile filter matches again after
        // "Ravi" failed.
        filter(book, R.id.etAmountMin, "1", R.id.etAmountMax, "100");
        waitFor(() -> list.getAdapter().getCount() == 0);
        filter(book, R.id.etAmountMin, "150"); // one end of a range: the other is open
        waitFor(() -> list.getAdapter().getCount() == 1);
        filter(book, R.id.etName, "Ravi"); // no such customer
        waitFor(() -> list.getAdapter().getCount() == 0);
        filter(book, R.id.etMobileNum, "9123456780");
        waitFor(() -> list.getAdapter().getCount() == 1);
        filter(book, R.id.etAmountMax, "100");
        waitFor(() -> list.getAdapter().getCount() == 0);
        // A start date of today plus the name in lower case still finds the sale, so the name
        // match ignores case.
        filter(book, R.id.etStartDate, Util.getTodayDateString(), R.id.etName, "asha traders");
        waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void partPaymentOnTheRecordUpdatesItsBalance() throws Exception {
        String saleId = sell();
        SaleRecordDetailsTabActivity record = openRecord();
        record.findViewById(R.id.imgBtnDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        record.findViewById(R.id.rlPaymentMethod).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
        EditText paid = record.findViewById(R.id.etPaidAmount);
        paid.setText("100");
        record.findViewById(R.id.btnDone).performClick();
        // 100 is more than the 80 still due, so it is refused and the stored paid amount stays
        // 100.
        assertEquals(app.getString(R.string.paidAmountMoreThanTotal), ShadowToast.getTextOfLatestToast());
        assertEquals(100, paymentOf(saleId).getPaidAmount(), 0.001);

        paid.setText("50");
        record.findViewById(R.id.btnDone).performClick();
        PaymentDetailsSale payment = paymentOf(saleId);
        // 50 is accepted. Paid becomes 150, the balance becomes 150 - 180 = -30, and the payment
        // list holds both entries.
        assertEquals(150, payment.getPaidAmount(), 0.001);
        assertEquals(-30, payment.getNetBalance(), 0.001);
        assertEquals(2, payment.getPaymentList().size());
    }

    @Test
    public void editingTheInvoiceChangesStockByTheDifference() throws Exception {
        String saleId = sell();
        SaleRecordDetailsTabActivity record = openRecord();
        record.findViewById(R.id.btnMoreOption).performClick();
        // In this menu, position 2 opens the update screen. The reprint test uses position 0 to
        // open the invoice.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(2);
        UpdateNewSaleActivity update = Robolectric.buildActivity(UpdateNewSaleActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        // Tapping rice, the first line, and then the first dialog option opens ItemSaleActivity
        // for that line, where the quantity becomes 5.
        shadowOf((ListView) update.findViewById(R.id.lvItems)).performItemClick(0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
        Intent intent = shadowOf(update).getNextStartedActivity();
        ItemSaleActivity item = Robolectric.buildActivity(ItemSaleActivity.class, intent).setup().get();
        ((EditText) item.findViewById(R.id.etQty)).setText("5");
        item.findViewById(R.id.btnDone).performClick();
        shadowOf(update).receiveResult(intent, shadowOf(item).getResultCode(), null);
        update.findViewById(R.id.btnPayment).performClick();
        idle();

        assertTrue(update.isFinishing());
        // Rice goes from 8 to 5, because only the extra 3 units are taken, and dal stays at 4. The
        // total becomes 5 x 50 + 80 = 330, and the balance becomes 100 - 330 = -230.
        assertEquals(5, stockOf(rice), 0.001);
        assertEquals(4, stockOf(dal), 0.001);
        assertEquals(330, dataSource.getNewSaleByID(saleId).getTotalAmount(), 0.001);
        assertEquals(-230, paymentOf(saleId).getNetBalance(), 0.001);
    }

    @Test
    public void cancellingAnItemEditLeavesTheLineAndTotal() {
        NewSaleActivity sale = newSaleWithItems();
        TextView net = sale.findViewById(R.id.tvNetAmount);
        String before = net.getText().toString();
        shadowOf((ListView) sale.findViewById(R.id.lvItems)).performItemClick(0);
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
        Intent intent = shadowOf(sale).getNextStartedActivity();
        ItemSaleActivity item = Robolectric.buildActivity(ItemSaleActivity.class, intent).setup().get();
        ((EditText) item.findViewById(R.id.etQty)).setText("5");
        item.findViewById(R.id.btnCancel).performClick();
        shadowOf(sale).receiveResult(intent, shadowOf(item).getResultCode(), null);
        // Cancel returns without a change, so the static line list keeps quantity 2 and the net
        // amount text is unchanged.
        assertEquals(2, NewSaleActivity.listItems.get(0).getQty(), 0.001);
        assertEquals(before, net.getText().toString());
    }

    @Test
    public void returningAnItemRestocksItAndListsItUnderSaleReturns() throws Exception {
        sell();
        SaleRecordDetailsTabActivity record = openRecord();
        ((TabHost) record.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        ListView items = record.findViewById(R.id.lvItems);
        View row = items.getAdapter().getView(0, null, items);
        ((CheckBox) row.findViewById(R.id.cbSelect)).setChecked(true);
        record.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Returning row 0, rice, puts its 2 units back (8 to 10) and leaves dal at 4.
        assertEquals(10, stockOf(rice), 0.001);
        assertEquals(4, stockOf(dal), 0.001);

        SaleReturnActivity returns = Robolectric.buildActivity(SaleReturnActivity.class).setup().get();
        ListView list = returns.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Asha Traders[" + customer.getId() + "]", ((TextView) row.findViewById(R.id.tvShopNameRow)).getText().toString());
        // The return row shows the customer name with its id in brackets and 100.00, the value of
        // 2 rice at 50.
        assertEquals("100.00", ((TextView) row.findViewById(R.id.tvAmountRow)).getText().toString());
        shadowOf(list).performItemClick(0);
        SaleReturnRecordDetailsActivity details = Robolectric.buildActivity(SaleReturnRecordDetailsActivity.class,
                shadowOf(returns).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ListView) details.findViewById(R.id.lvItems)).getAdapter().getCount());
    }

    @Test
    public void recordReprintSharesTheInvoicePdf() throws Exception {
        String saleId = sell();
        SaleRecordDetailsTabActivity record = openRecord();
        record.findViewById(R.id.btnMoreOption).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
        PrintGSTSaleInvoiceActivity invoice = openInvoice(shadowOf(record).getNextStartedActivity());
        invoice.findViewById(R.id.imgBtnShare).performClick();
        tasks.remove(0).run();
        idle();
        // Share starts a chooser, and the actual ACTION_SEND intent is wrapped in its
        // EXTRA_INTENT.
        Intent share = shadowOf(invoice).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
        assertTrue(pdfText(saleId).contains("Asha Traders"));
    }

    @Test
    public void deletingTheSaleRemovesItsRecord() throws Exception {
        String saleId = sell();
        SaleRecordDetailsTabActivity record = openRecord();
        ((TabHost) record.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        // On tab 1 this button deletes the sale once the confirm dialog's OK is pressed. It
        // removes the sale and its payment records.
        record.findViewById(R.id.btnSaveNew).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(record.isFinishing());
        assertNull(dataSource.getNewSaleByID(saleId));
        assertEquals(0, dataSource.getPaymentDetailsSaleByNewSaleID(saleId).size());
    }

    @Test
    public void customerAccountBookShowsTheCustomersBalance() throws Exception {
        sell();
        // The isFromAccountBook extra opens the book in account-book mode, where a customer is
        // picked first.
        Intent intent = new Intent(app, SaleBookTabActivity.class).putExtra("isFromAccountBook", true);
        SaleBookTabActivity book = Robolectric.buildActivity(SaleBookTabActivity.class, intent).setup().get();
        book.findViewById(R.id.rlSelectParty).performClick();
        Intent pick = shadowOf(book).getNextStartedActivity();
        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class, pick).setup().get();
        shadowOf((ListView) customers.findViewById(android.R.id.list)).performItemClick(0);
        shadowOf(book).receiveResult(pick, shadowOf(customers).getResultCode(), null);
        ListView bookRows = (ListView) book.findViewById(android.R.id.list);
        waitFor(() -> bookRows.getAdapter().getCount() == 1); // the pick alone loads the customer's sales
        // An empty filter still reloads the book. The check waits until the loading dialog closes.
        filter(book);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(1, bookRows.getAdapter().getCount());
        assertEquals("-80.00", ((TextView) book.findViewById(R.id.tvTotalBalanceAmount)).getText().toString());
    }

    @Test
    public void fullyPaidTickedBeforeTypingThePaidAmountClearsTheBalance() {
        NewSaleActivity sale = newSaleWithItems();
        sale.findViewById(R.id.btnPayment).performClick();
        idle();
        PaymentDetailsSalesActivity payment = Robolectric.buildActivity(PaymentDetailsSalesActivity.class,
                shadowOf(sale).getNextStartedActivity()).setup().get();
        payment.findViewById(R.id.rlPaymentMethod).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(0);
        payment.findViewById(R.id.cbFullyPaid).performClick();
        EditText paid = payment.findViewById(R.id.etPaidAmount);
        // The amount is appended one key at a time, so the text listeners fire after the
        // fully-paid box is already ticked.
        for (char key : "100".toCharArray())
            paid.append(String.valueOf(key));
        payment.findViewById(R.id.btnSaveNew).performClick();
        idle();

        PaymentDetailsSale stored = paymentOf(NewSaleActivity.newSale.getId());
        assertEquals(100, stored.getPaidAmount(), 0.001);
        // With 100 paid on 180, the remaining 80 is stored as settlement, so the net balance is 0
        // and the sale is marked fully paid.
        assertEquals(80, stored.getSettlement(), 0.001);
        assertEquals(0, stored.getNetBalance(), 0.001);
        assertTrue(stored.isFullyPaid());
    }

    @Test
    public void returningAllAfterOneItemWasReturnedRestocksOnlyTheRest() throws Exception {
        sell();
        SaleRecordDetailsTabActivity record = openRecord();
        ((TabHost) record.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        ListView items = record.findViewById(R.id.lvItems);
        ((CheckBox) items.getAdapter().getView(1, null, items).findViewById(R.id.cbSelect)).setChecked(true);
        record.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(8, stockOf(rice), 0.001);
        assertEquals(5, stockOf(dal), 0.001);

        record = openRecord();
        ((TabHost) record.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        record.findViewById(R.id.cbSelectAll).performClick();
        record.findViewById(R.id.btnDone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Select all then returns only what is still out: rice goes back to 10, and dal stays at 5
        // rather than 6.
        assertEquals(10, stockOf(rice), 0.001);
        assertEquals(5, stockOf(dal), 0.001);
    }

    @Test
    public void saleToAnotherStateTaxesTheItemAsIGST() {
        Customer ravi = new Customer();
        ravi.setCustomerName("Ravi Stores");
        ravi.setMobileNumber("9123456781");
        Address address = new Address();
        address.setBuildingArea("8 Mill Road");
        address.setCity("Hubli");
        address.setState("Karnataka");
        address.setActive(true);
        ravi.setAddress(address);
        ravi = dataSource.createCustomer(ravi);
        // Rice is given a CGST rate of 18 before the sale, and that rate shows up as IGST for this
        // customer.
        rice.setcGSTRate(18);
        dataSource.updateItem(rice);

        NewSaleActivity sale = Robolectric.buildActivity(NewSaleActivity.class).setup().get();
        sale.findViewById(R.id.rlSelectParty).performClick();
        Intent intent = shadowOf(sale).getNextStartedActivity();
        CustomerListActivity customers = Robolectric.buildActivity(CustomerListActivity.class, intent).setup().get();
        ListView list = customers.findViewById(android.R.id.list);
        // Two customers exist now, so the list row is matched by id instead of by position.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((Customer) list.getAdapter().getItem(i)).getId().equals(ravi.getId()))
                shadowOf(list).performItemClick(i);
        shadowOf(sale).receiveResult(intent, shadowOf(customers).getResultCode(), null);
        addFromStock(sale, rice, "2");
        pay(sale, "50");

        NewSale stored = dataSource.getNewSaleByID(NewSaleActivity.newSale.getId());
        assertEquals(ravi.getId(), stored.getCustomerId());
        assertEquals(18, stored.getiGSTAmountTotal(), 0.001); // 18% of 2 x 50
        assertEquals(0, stored.getcGSTAmountTotal(), 0.001);
        // 18% of 2 x 50 is 18, all of it IGST with no CGST, for a total of 100 + 18 = 118.
        assertEquals(118, stored.getTotalAmount(), 0.001);
    }

    @Test
    public void editingAnEarlierInvoiceKeepsItsDates() throws Exception {
        String saleId = sell();
        NewSale sold = dataSource.getNewSaleByID(saleId);
        // The sale is moved to three days ago with its due date one day later. Saving through the
        // update screen with no edits must keep both dates and the 180 total.
        long billDate = sold.getBillDate() - 3 * 24 * 60 * 60 * 1000L, dueDate = billDate + 24 * 60 * 60 * 1000L;
        sold.setBillDate(billDate);
        sold.setDueDate(dueDate);
        dataSource.updateNewSale(sold); // an invoice made three days ago
        SaleRecordDetailsTabActivity record = openRecord();
        record.findViewById(R.id.btnMoreOption).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog)).performItemClick(2);
        UpdateNewSaleActivity update = Robolectric.buildActivity(UpdateNewSaleActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        update.findViewById(R.id.btnPayment).performClick();
        idle();

        assertTrue(update.isFinishing());
        NewSale stored = dataSource.getNewSaleByID(saleId);
        assertEquals(billDate, stored.getBillDate());
        assertEquals(dueDate, stored.getDueDate());
        assertEquals(180, stored.getTotalAmount(), 0.001);
    }

}
