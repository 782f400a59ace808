/*
 * Shows an invoice as an on-screen table and draws the same data into a PDF at fixed page
 * coordinates with iText, then prints, opens or shares the saved file. onResume reads the invoice
 * preferences and calls getViews, which picks the column x positions in textC, binds the views and
 * buttons, creates the storage folders and loads the shop profile; generateItems then checks
 * rowDataList and fills the preview. A print, save or share click starts PdfGenerationTask, whose
 * background step runs createPDF (layout lines, header and footer once per page, then one
 * generateDetail call per row) and whose UI step dispatches on actionType. textC, the font sizes,
 * the split address lines, path and pdfName are state shared across these steps.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.SettingsActivity;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Consignee;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The findViewById calls in getViews need a content view holding those IDs, and this class never
 * sets one itself; the public data fields and rowDataList are read here but filled from outside
 * the shown methods.
 */
public abstract class GSTInvoiceBaseActivity extends Activity implements
        View.OnClickListener {

    public final String TAG = "GSTInvoiceBaseActivity";
    public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/";
    /**
     * Folder the PDFs are written to. PdfGenerationTask builds the file with new File(path,
     * pdfName), while printing, sharing and opening rebuild it as path + "/" + pdfName, so path
     * must stay the same between generation and the follow-up action.
     */
    protected String path = DEFAULT_STORAGE_LOCATION;
    /**
     * Exact number of rows rowDataList must hold: the header row, Util.numOfRowsInInvoice item
     * rows and the totals row. If Util.numOfRowsInInvoice were 20, TOTAL_ROWS would be 22;
     * generateItems rejects any other list size, and the page geometry below divides by this
     * count.
     */
    protected final int TOTAL_ROWS = Util.numOfRowsInInvoice+2; //also includes header row and item total row
    /**
     * Stays -1 until a print, save or share click sets it; PdfGenerationTask.onPostExecute
     * switches on it, so with any other value the PDF is saved but no follow-up action runs.
     */
    int actionType = -1;

    public static final int ACTION_TYPE_PRINT = 1;
    public static final int ACTION_TYPE_SAVE = 2;
    public static final int ACTION_TYPE_SHARE = 3;

    // Layouts Views
    protected ImageButton imgBtnPrint, imgBtnSave, imgBtnShare, imgBtnSetting;
    protected RelativeLayout rlLayoutView, rlInvoiceBtns;
    protected LinearLayout llDiscount, llBalance;
    protected ListView lvItem;
    /**
     * Containers of the preview's fixed header and totals rows; getViews appends them in that
     * order, and generateItems reads index 0 for the header and index 1 for the totals row.
     */
    private ArrayList<LinearLayout> llList = new ArrayList<LinearLayout>();
    protected ImageView ivSign;
    protected ShopProfile shopProfile;
    /**
     * Invoice table as strings: index 0 is the column header, the last index is the totals row,
     * and every entry between is one item. Both the preview and createPDF read it by position, so
     * its size must equal TOTAL_ROWS.
     */
    protected ArrayList<ArrayList<String>> rowDataList = new ArrayList<ArrayList<String>>();
    /**
     * Relative widths of the preview columns, one per column; generateItems and the adapter create
     * one TextView per entry here, so every row needs at least this many fields.
     */
    protected ArrayList<Float> layoutWeightList = new ArrayList<Float>();
    /**
     * Chooses between the shop profile's regular and local name and address fields in
     * setShopProfileData.
     */
    protected boolean isInvoiceLanguageEnglish = true;
    String shopName = "";
    String strAddress = "";
    /**
     * File name of the last generated invoice, set in PdfGenerationTask.doInBackground and read
     * later by the print adapter, shareInvoice and saveInvoice; it is null until a generation has
     * run.
     */
    String pdfName;

    // Text Views
    protected TextView tvShopName, tvShopAddress1, tvCustomerName, tvCity,
            tvInvNo, tvDate, tvTotalAmount, tvDiscount, tvReceivable,
            tvBalance, tvVatAmount, tvNote, tvCharge, tvAddititionalRaxLable,
            tvAdditionalTaxAmount, tvOpeningBalance, tvBillAmount,
            tvTotalBalance;

    protected TextView tvPackages, tvTransport, tvLRNum, tvExtra1, tvExtra2,
            tvVatLable;

    // Data
    public String date, invoiceID, receivable, totalBalance, roundOff,
            discount, strTotalAmount, balance, charges, gstAmount, gstLable,
            balanceLabel, additionalTaxLable, additionalTaxAmount, afterOldPurchase,
            openingBalance, billAmount;

    /**
     * Numeric grand total; only the footer uses it, turning it into words through
     * Util.covertNumberToWords.
     */
    public double totalAmount;
    /**
     * When true the footer adds a Round Off line with roundOff, which moves Total Amount and the
     * whole signature block one line lower.
     */
    public boolean isRoundOff;

    // pdf image view
    protected ImageView pdfView;
    /**
     * Page counter for printPageNumber, which prints pageNumber + 1 before incrementing, so the
     * first numbered page reads Page No. 1.
     */
    private int pageNumber;
    protected String openedPdfFileName;
    /**
     * createPDF catches its own exceptions, so this flag is how PdfGenerationTask learns that
     * rendering failed; createPDF clears it at the start of every run.
     */
    private boolean isPdfCreationFailed;

    /**
     * An enumeration specifying the views currently being shown in the main
     * application layout, either the options, read, or PdfViewer views.
     */
    protected interface CurrentView {
        int OPTIONS_LAYOUT = 1;
        int READ_LAYOUT = 2;
        int WRITE_LAYOUT = 3;
        int PDF_SELECTION_LAYOUT = 4;
    }

    /**
     * The currently selected option on the options layout.
     */
    protected static int currentView;

    /**
     * Page extents supplied by Util. Every x and y below is a PDF coordinate in points measured
     * from the bottom-left corner, so a larger y is higher on the page.
     */
    public final int xMax = Util.xMax;
    public final int yMax = Util.yMax;
    public final int yMin = Util.yMin;

    //Adjustment for F4 half page
    public final int extraAdjustmentForF4HalfPage = Util.extraAdjustmentForF4HalfPage;
    /**
     * Margin kept inside the page edges. The bounds derived from it are computed once from their
     * initializers when the object is created, so changing pageMargin later does not move them.
     */
    public int pageMargin = 15;
    /**
     * With pageMargin 15 the usable area runs from x 15 to xMax - 15 and from yMin + 15 up to yMax
     * - 30, the top margin being twice the margin.
     */
    public int xMaxUsing = xMax - pageMargin;
    public int yMaxUsing = yMax - pageMargin*2;
    public int xMinUsing = pageMargin;
    public int yMinUsing = yMin + pageMargin;
    //line gaps used in the header
    public int headTextMargingMin = 12;
    /**
     * Vertical steps in the PDF header: the lines of the buyer, consignee and transport blocks are
     * headTextMargingMin (12 points) apart, below a top band of three headTextMargingMax
     * (15-point) steps.
     */
    public int headTextMargingMax = 15;

    //line gaps used in the footer
    public int bottomTextMargingMin = 10;
    /**
     * Footer lines on both sides are placed bottomTextMargingMin (10 points) apart.
     */
    public int bottomTextMargingMax = 15;

    /**
     * Default PDF font sizes in points; onResume overwrites them according to the invoiceFontSize
     * preference.
     */
    public int textTitle = 15;
    public int textNormal = 9;
    public int textSmall = 8;
    public int textVerySmall = 8;
    public int textLarge = 11;

    /**
     * Height reserved above the item table. Util.invoiceType is read once when the activity object
     * is created, so a later change of invoice type alters neither this value nor those derived
     * from it.
     */
    public int topSectionHeight = Util.invoiceType == 1 ? 179 : 185;
    public int bottomSectionHeight = 145;
    /**
     * Vertical space between the top and bottom margins, shared by the header section, the item
     * table and the footer section.
     */
    public int pageUsableHeight = yMaxUsing - yMinUsing;
    /**
     * Height of one table row: what remains after the header and footer sections, split evenly
     * over TOTAL_ROWS with integer division, plus the page-size adjustment. For example, 800
     * usable points, a 185-point header, a 145-point footer and 22 rows give 470 / 22 = 21 points
     * before the adjustment.
     */
    public int tableRowHeight = (pageUsableHeight - topSectionHeight - bottomSectionHeight) / TOTAL_ROWS + extraAdjustmentForF4HalfPage;

    /**
     * rowPadding sets how far each row rule sits below a row's text baseline (rowPadding - 2 = 4
     * points); lineMargin shifts each vertical separator 3 points right of its column's x in
     * textC.
     */
    public int rowPadding = 6;
    public int lineMargin = 3;
    /**
     * Reference y for the table: createPDF puts the header row's baseline at tableStartPoint +
     * tableRowHeight and moves each following row one tableRowHeight lower.
     */
    public int tableStartPoint = yMaxUsing - topSectionHeight - 8;

    public int outerColsPadding = 4;
    /**
     * Right edges of the table columns in points, used as x anchors for right-aligned cell text
     * and for the vertical separators. This initial value is the A4 layout with HSN and IGST;
     * getViews replaces it, and the array index matches the field index in each row.
     */
    public int[] textC = new int[] { xMinUsing + outerColsPadding*2,
            33, 165, 190, 215,
            250, 295, 330,
            373, 408, 443,
            471, 506, 535,
            xMaxUsing - outerColsPadding};

    //Starting Y value for footer
    public int footerStart = yMaxUsing - topSectionHeight - tableRowHeight
            * (TOTAL_ROWS - 1) - 10;

    /**
     * Shop address broken into two lines near its middle by setShopProfileData; the preview,
     * onResume and the PDF header all print these two lines.
     */
    private String strAddress1, strAddress2;

    // Custmer Object
    public String strCustomerName = "";
    /**
     * strCustomerAddress1 and strCustomerAddress2 are printed on two header lines under the
     * Address label of the Billed To block.
     */
    public String strCustomerAddress = "", strCustomerAddress1 = "",
            strCustomerAddress2 = "";
    public String strCustomerTIN = "", strCustomerState = "",
            strCustomerStateCode = "";

    // TransportEntity Header
    public String packages = "", transport = "", LRNum = "";

    /**
     * Text for the footer's tax line; "!!" separates a first line from an indented second one, and
     * any further parts are not printed.
     */
    public String taxDetails = "";

    //Old Purchase Adjustment
    public boolean isOldPurchaseRequired = false;

    /**
     * Header labels and seller details: invoiceCenterText becomes the centred title (from the
     * invoiceTitle preference), gstinNumber and cstTIN decide the A5 title shift, and the bank
     * fields fill the left column of the footer's bank block.
     */
    public String invoiceNum = "Invoice# : ", invoiceCenterText = "TAX INVOICE", gstinNumber = "",
            cstTIN = "", bankName = "", accountNum = "", branch = "", ifsCode = "", accountHolderName = "";

    /**
     * Print switches read from preferences in onResume; generateHeader and generateFooter consult
     * them for every page they draw.
     */
    private boolean isBankDetailsNeedToPrint, isTINNeedToPrint,
            isNoteNeedToPrint, isPreviousBalanceNeedToPrint;
    private String note, invoiceSignatureText, signAuthorityName;
    private boolean isLongTextNoteEnabled, isShopNameEnabled,
            isSignAuthorityNameEnabled, isLogoEnabled, isPrintTransportDetails,
            isPrintConsigneeDetails;

    /**
     * Preference-backed choices: invoiceFontSize picks one of three size sets (1 to 3), and the
     * two colour values are stored 1-based and reduced by one in onResume to index
     * Constants.COLORS.
     */
    private int invoiceFontSize = 2, invoiceHeaderFontColor = 1,
            invoiceNoteFontColor = 1;

    /**
     * Column settings: they select the textC layout in getViews, and generateLayout and
     * generateDetail use them to decide which separators and fields are drawn.
     */
    protected boolean isHSNCodeEnabled = true,
            isIGSTColumnEnabled = true;

    /**
     * When true, the header of column 13 reads Total, the tax group heading line stops at column
     * 12, and the last two fields of a row stay printed even with IGST off.
     */
    protected boolean isTotalColumnEnabled = false;

    /**
     * Shipped To details; generateHeader breaks its address near the middle and prints the block
     * only when consignee printing is enabled.
     */
    protected Consignee consignee = new Consignee();


    public abstract void setAllViewsValue();

    /**
     * Must run before generateItems and any PDF work: it selects textC for the page type and
     * column settings, binds the views and buttons, creates the storage folders and loads
     * shopProfile, which setShopProfileData and the PDF code dereference. onResume calls it on
     * every resume, so textC follows the latest preferences.
     */
    protected void getViews() {
        /**
         * set the column positions based on page size and the HSN and IGST settings
         */
        if(Util.invoiceType==3) {
            // A5 (invoiceType 3) has nine anchors, so generateDetail prints at most nine fields
            // per row and the index guards in generateLayout and generateHeader skip the columns
            // from 9 up.
            textC = new int[] { xMinUsing + outerColsPadding*2,
                    47, 180,
                    225, 250,
                    278, 315,
                    355,xMaxUsing - outerColsPadding};
            System.out.println("+++++++++++setting colums for size A5");
        }else {
            System.out.println("+++++++++++setting colums for size A4");
            // The four A4 variants cover every HSN and IGST combination, so on A4 textC is always
            // replaced here and always has 15 entries.
            if (isHSNCodeEnabled && isIGSTColumnEnabled) {
                textC = new int[]{xMinUsing + outerColsPadding * 2,
                        33, 165,
                        190, 215,
                        250, 295,
                        330, 373,
                        408, 443,
                        471, 506,
                        535, xMaxUsing - outerColsPadding};
            } else if (!isHSNCodeEnabled && isIGSTColumnEnabled) {
                // Without HSN, entries 2 and 3 are both 190, which gives the HSN column zero
                // width, so the item name column runs up to that point.
                textC = new int[]{xMinUsing + outerColsPadding * 2,
                        33, 190,
                        190, 215,
                        250, 295,
                        330, 373,
                        408, 443,
                        471, 506,
                        535, xMaxUsing - outerColsPadding};
            } else if (isHSNCodeEnabled && !isIGSTColumnEnabled) {
                // Without IGST the middle columns are spread wider and entry 12 is the right edge
                // of the table; entries 13 and 14 still exist, so code guarded by textC.length >
                // 13 keeps running.
                textC = new int[]{xMinUsing + outerColsPadding * 2,
                        35, 173,
                        211, 237,
                        277, 325,
                        365, 413,
                        453, 493,
                        526, xMaxUsing - outerColsPadding,
                        535,xMaxUsing - outerColsPadding};
            } else if (!isHSNCodeEnabled && !isIGSTColumnEnabled) {
                // With HSN and IGST both off, entries 2 and 3 coincide at 200 and the remaining
                // columns use the no-IGST spacing.
                textC = new int[]{xMinUsing + outerColsPadding * 2,
                        35, 200,
                        200, 233,
                        275, 325,
                        365, 413,
                        453, 493,
                        526, xMaxUsing - outerColsPadding,
                        535,xMaxUsing - outerColsPadding};
            }
        }
        // LinearLayout
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        // Each ID is looked up in whatever content view is set at this point; an ID missing from
        // it leaves its field null.
        llBalance = (LinearLayout) findViewById(R.id.llBalance);

        lvItem = (ListView) findViewById(R.id.lvItems);

        // TextViews

        tvShopName = (TextView) findViewById(R.id.tvShopName);
        tvShopAddress1 = (TextView) findViewById(R.id.tvShopAddress1);
        tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
        tvCity = (TextView) findViewById(R.id.tvCustomerCity);
        tvInvNo = (TextView) findViewById(R.id.tvInvoiceNo);
        tvDate = (TextView) findViewById(R.id.tvBillDate);
        tvExtra1 = (TextView) findViewById(R.id.tvExtra1);
        tvExtra2 = (TextView) findViewById(R.id.tvExtra2);
        tvVatLable = (TextView) findViewById(R.id.tvVatLable);
        tvVatAmount = (TextView) findViewById(R.id.tvVatAmount);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvReceivable = (TextView) findViewById(R.id.tvReceivable);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvNote = (TextView) findViewById(R.id.tvNote);
        tvCharge = (TextView) findViewById(R.id.tvChargeAmount);
        tvPackages = (TextView) findViewById(R.id.tvPackages);
        tvTransport = (TextView) findViewById(R.id.tvTransport);
        tvLRNum = (TextView) findViewById(R.id.tvLRNum);

        tvAddititionalRaxLable = (TextView) findViewById(R.id.tvAdditionalTaxLable);
        tvAdditionalTaxAmount = (TextView) findViewById(R.id.tvAdditionalTaxAmount);
        tvOpeningBalance = (TextView) findViewById(R.id.tvOpeningBalanceAmount);
        tvBillAmount = (TextView) findViewById(R.id.tvBillAmount);
        tvTotalBalance = (TextView) findViewById(R.id.tvTotalBalance);

        pdfView = (ImageView) findViewById(R.id.ivPDFView);
        rlLayoutView = (RelativeLayout) findViewById(R.id.rlLayoutView);

        /* get parent view of static item in ListView */
        llList.add((LinearLayout) findViewById(R.id.llItemHeader));
        // The header container is added just before the totals container, so index 0 is the header
        // and index 1 the totals row, matching the loop in generateItems. Each call appends two
        // more entries, but only the first two are read.
        llList.add((LinearLayout) findViewById(R.id.llItemTotal));
        ivSign = (ImageView) findViewById(R.id.ivInvoiceSign);

        imgBtnPrint = (ImageButton) findViewById(R.id.imgBtnPrint);
        // All four buttons report to the final onClick below.
        imgBtnPrint.setOnClickListener(this);
        imgBtnSave = (ImageButton) findViewById(R.id.imgBtnSave);
        imgBtnSave.setOnClickListener(this);
        imgBtnShare = (ImageButton) findViewById(R.id.imgBtnShare);
        imgBtnShare.setOnClickListener(this);
        imgBtnSetting = (ImageButton) findViewById(R.id.imgBtnSetting);
        imgBtnSetting.setOnClickListener(this);
        rlInvoiceBtns = (RelativeLayout) findViewById(R.id.rlInvoiceBtns);

        // currentView is static, so this value is shared by every instance of the subclasses.
        currentView = CurrentView.OPTIONS_LAYOUT;
        // create dir
        createDir(DEFAULT_STORAGE_LOCATION);
        // The base folder and its Sale, Purchase and Order subfolders are created when missing; a
        // failure only shows a toast and getViews goes on.
        createDir(DEFAULT_STORAGE_LOCATION + "Sale");
        createDir(DEFAULT_STORAGE_LOCATION + "Purchase");
        createDir(DEFAULT_STORAGE_LOCATION + "Order");

        // Load the shop profile from the database
        MyDataSource datasource;
        // The profile is read on every getViews call and the data source is closed right after.
        // shopProfile must not be null, since setShopProfileData and the header and footer drawing
        // call its getters directly.
        datasource = new MyDataSource(this);
        datasource.open();
        shopProfile = datasource.getShopProfile();
        datasource.close();

    }

    /**
     * Fills the item header and item total rows and sets the item list adapter.
     *
     * @return true if the row data is valid
     */

    protected boolean generateItems() {
        // Runs first so that shopName and the two address lines exist; generateHeader prints
        // strAddress1 and strAddress2, which only this path sets.
        setShopProfileData();
        Log.e(TAG, "+++TOTAL_ROWS="+ TOTAL_ROWS);
        Log.e(TAG, "+++rowDataList.size()="+ rowDataList.size());
        // Only an exact row count is accepted; a list with one row more or less is logged and
        // rejected without touching the views.
        if (rowDataList != null && rowDataList.size() == TOTAL_ROWS) {

            // A header row with fewer than three fields is rejected.
            if(rowDataList.get(0)==null || rowDataList.get(0).size()<3){
                Log.e(TAG, "+++A item row must have at least 3 colums: first one is S.No.");
                return false;
            }
            try {
                // A header and totals row of different lengths is rejected; a different number of
                // weights is only logged, and the method carries on.
                if (rowDataList.get(0).size() != rowDataList.get(TOTAL_ROWS - 1).size()) {
                    Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
                    return false;
                } else if (rowDataList.get(0).size() != layoutWeightList.size()) {
                    Log.e(TAG, "+++Each colum must have weight in layoutWeightList");
                }
            }catch(Exception e){
                Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
                return false;
            }
            // Builds the two fixed rows: i = 0 takes the header, i = 1 takes the last row of
            // rowDataList (the totals), and each goes into llList.get(i).
            for (int i = 0; i < 2; i++) {
                List<String> singleRowData=null;
                if(i==0)
                    singleRowData = rowDataList.get(0);
                else
                    singleRowData = rowDataList.get(rowDataList.size()-1);

                Log.d(TAG, i + "+++++singleRowData="+ singleRowData);
                if (singleRowData != null && singleRowData.size() > 0) {
                    // The cell count comes from layoutWeightList, not from the row, so each of
                    // these rows needs at least as many fields as there are weights.
                    for (int j = 0; j < layoutWeightList.size(); j++) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.WRAP_CONTENT,
                                layoutWeightList.get(j));
                        // Columns 0 and 1 (serial number and name) align left, the rest right.
                        // Since i is only 0 or 1 in this loop, both rows always take the bold
                        // style.
                        TextView textView = new TextView(this);
                        // alignment of S.No and Item Name to Left else Right
                        if (j == 0 || j == 1)
                            textView.setGravity(Gravity.LEFT);
                        else
                            textView.setGravity(Gravity.RIGHT);
                        //for header and total make text bold
                        if (i == 0 || i == 1)
                            textView.setTextAppearance(getApplicationContext(), R.style.boldText);
                        else
                            textView.setTextAppearance(getApplicationContext(), R.style.normalText);

                        textView.setLayoutParams(params);
                        textView.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));
                        textView.setText(singleRowData.get(j));
                        llList.get(i).addView(textView);
                        Log.d(TAG, i + " " + j + "Added+++++singleRowData.get(j)="+ singleRowData.get(j));
                    }
                }
            }
            // The adapter shows only the item rows between the header and the totals row.
            MyAdapterItemList myAdapterItemList = new MyAdapterItemList();
            lvItem.setAdapter(myAdapterItemList);
            return true;
        }else{
            Log.e(TAG, "+++The total number of item in rowDataList must be " + TOTAL_ROWS + " and it includes item header row & item total row.");
            return false;
        }
    }

    /**
     * Builds the one-line shop address from the profile, then breaks it near its middle into
     * strAddress1 and strAddress2. The break moves forward to the first space at or after the
     * middle; if that space is more than 5 characters away, the five positions from the middle
     * downwards are searched for a nearer space.
     */
    private void setShopProfileData() {
        strAddress = "";
        Address add;
            if (isInvoiceLanguageEnglish) {
                shopName = shopProfile.getSellerShopName();
                add = shopProfile.getAddress();
            } else {
                shopName = shopProfile.getSellerShopNameLocal();
                add = shopProfile.getAddressLocal();
            }
            // Format: building area, city, state, a dash, the ZIP code, then the phone label
            // string and the mobile number; the first three parts are trimmed.
            strAddress = add.getBuildingArea().trim() + ", "
                    + add.getCity().trim() + ", " + add.getState().trim()
                    + "-" + add.getZipCode() + " " + getResources().getString(R.string.ph)
                     + shopProfile.getMobileNumber();

        tvShopName.setText(shopName);
        int left, right;
        // Worked example: a 40-character address has its middle at 20. A space at 27 is 7 away,
        // more than 5, so positions 20 down to 16 are checked; a space at 18 wins, giving a first
        // line of characters 0 to 18, trimmed, and a second line from 19 on.
        left = right = strAddress.length()/2;

        // for right
        while (right < strAddress.length()) {
            if (strAddress.charAt(right) == ' ') {
                break;
            }
            right++;
        }
        // no space after the middle: split at the middle
        if (right >= strAddress.length()) {
            right = left;
        }
        if (right - left > 5) {
            for (left = strAddress.length()/2; left > strAddress.length()/2 - 5; left--) {
                if (strAddress.charAt(left) == ' ') {
                    right = left;
                    break;
                }
            }


        }
        System.out.println("+++++strAddress=" + strAddress);
        // The break character ends the first line and is trimmed away; the second line starts
        // right after it.
        strAddress1 = strAddress.substring(0, right + 1).trim();
        strAddress2 = strAddress.substring(right + 1);
        tvShopName.setText(shopName);

        tvShopAddress1.setText(strAddress1 + "\n" + strAddress2);

        // The preview's signature view is only updated when the profile has a signature; otherwise
        // it keeps its current image.
        if (shopProfile.getSingature() != null){
            ivSign.setImageBitmap(shopProfile.getSingature());
        }
        // note is also the source of the PDF footer's note, so the PDF uses the profile's note as
        // of the last generateItems call.
        note = shopProfile.getInvoiceNote();
        tvNote.setText(note);
    }

    /**
     * Makes sure the folder exists and is writable, reporting problems by log and toast; it
     * returns nothing, so callers go on even when the folder could not be made.
     */
    private void createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {

            try {
                if (!file.mkdirs())
                    throw new IOException("mkdirs returned false");
            } catch (Exception e) {
                Log.e(TAG, "+++makeOutputFile unable to create directory "+ file + ": " + e);
                Toast.makeText(getApplicationContext(),"App was unable to create the directory "+ file + " to store files.",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (!file.canWrite()) {
                Log.e(TAG, "+++++makeOutputFile does not have write permission for directory: " + file);
                Toast.makeText(getApplicationContext(), "App does not have write permission for the directory directory "
                                + file + " to store file.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Final, so subclasses cannot change this flow. Each output button hides the button bar,
     * records the action and starts a new PdfGenerationTask, whose onPostExecute shows the bar
     * again; the settings button opens SettingsActivity with the InvoiceSettings extra, and
     * onResume applies any changes on return.
     */
    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            // Printing Invoice
            case R.id.imgBtnPrint:
                actionType = ACTION_TYPE_PRINT;
                rlInvoiceBtns.setVisibility(View.GONE);
                new PdfGenerationTask().execute();
                break;

            // Saving Invoice
            case R.id.imgBtnSave:
                actionType = ACTION_TYPE_SAVE;
                rlInvoiceBtns.setVisibility(View.GONE);

                new PdfGenerationTask().execute();
                break;

            // Sharing Invoice
            case R.id.imgBtnShare:
                actionType = ACTION_TYPE_SHARE;
                rlInvoiceBtns.setVisibility(View.GONE);
                new PdfGenerationTask().execute();
                break;

            case R.id.imgBtnSetting:
                Intent intent3 = new Intent(getApplicationContext(), SettingsActivity.class);
                intent3.putExtra("InvoiceSettings", true);
                startActivity(intent3);
                break;
        }
    }

    /**
     * Renders the invoice to the stream with iText. Fonts are created first because every text
     * helper uses bf and bfBold. Without setPageSize the Document keeps its default A4 size. Zero
     * margins are fine because all content is placed at absolute coordinates. Exceptions are
     * printed and recorded in isPdfCreationFailed, and the document and writer are closed in every case.
     */
    private void createPDF(FileOutputStream out) {
        // A fresh Document for every run, with no page size set yet; the A5 choice below has to
        // come before open() to apply to the first page.
        Document document = new Document();
        isPdfCreationFailed = false;
        // Fonts are loaded on every run before any drawing, since all the text helpers use bf and
        // bfBold.
        initializeFonts();
        PdfWriter writer = null;
        try {
            // The writer is bound to the stream before the document is opened, as iText requires.
            writer = PdfWriter.getInstance(document, out);
            document.addAuthor("ManageAnyBusiness");
            document.addCreationDate();
            document.addProducer();
            document.addCreator("invoice-app.example");
            document.addTitle("Invoice");
            if (Util.invoiceType == 3) {
                document.setPageSize(PageSize.A5);
                System.out.println("+++++++++++setting page size A5");
            } else {
                System.out.println("+++++++++++setting page size A4");
            }
            document.setMargins(0, 0, 0, 0);
            document.open();
            // Lines and text go to the writer's direct content at absolute positions rather than
            // through the document flow; only the logo and signature images are added with
            // document.add.
            PdfContentByte cb = writer.getDirectContent();

            // a new page starts with layout, header and footer, then rows are written top down
            boolean beginPage = true;
            // Baseline of the next row to draw; it is reset at every page start.
            int currentHeight = 0;
            for (int i = 0; i < rowDataList.size(); i++) {
                if (beginPage) {
                    generateLayout(document, cb);
                    generateHeader(document, cb);
                    generateFooter(document, cb);
                    // Worked example: tableStartPoint 600 and row height 20 put row 0 at 620 and,
                    // with 22 rows, the last row at 620 - 21 × 20 = 200. The next value, 180,
                    // stays above 50, so the whole table fits one page and no page number is
                    // printed.
                    currentHeight = tableStartPoint + tableRowHeight;
                    beginPage = false;
                }
                generateDetail(document, cb, i, currentHeight);
                currentHeight = currentHeight - tableRowHeight;
                // Only when the next baseline would fall below 50 points does the page close: the
                // page number is stamped, a new page starts, and the next row redraws layout,
                // header and footer first. A single-page invoice therefore carries no page number.
                if (currentHeight < 50) {
                    printPageNumber(cb);
                    document.newPage();
                    beginPage = true;
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            isPdfCreationFailed = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPdfCreationFailed = true;
        } finally {
            // Closing the document finishes the PDF in the output stream even after a failure; the
            // caller still owns and closes the stream itself.
            document.close();
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Writes the invoice PDF to path off the main thread and then runs the chosen action. A new
     * task object is created per click because an AsyncTask can only be executed once.
     */
    protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(GSTInvoiceBaseActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {


            // Slashes in the displayed invoice number are removed so the number cannot add folder
            // levels to the file path; the view is only read here.
            String invNum = tvInvNo.getText().toString().replace("/", "");

            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            // pdf name for sale and purchase invoice
            String date = format.format(Calendar.getInstance().getTime());
            // Name pattern Invoice-<number>-on-<dd-MM-yyyy>.pdf with the current date; generating
            // the same invoice number twice on one day reuses the name and overwrites the earlier
            // file.
            pdfName = "Invoice-" + invNum + "-on-" + date + ".pdf";

            File filePDF = new File(path, pdfName);
            try {
                // A false result for an existing file is ignored here; FileOutputStream then
                // truncates and rewrites that file.
                filePDF.createNewFile();

                FileOutputStream out = new FileOutputStream(filePDF);
                createPDF(out);
                out.close();
                // A failed render is reported only through the flag, because createPDF catches its
                // own exceptions; a failed file creation shows up as the IOException below. Either
                // way null reaches onPostExecute.
                if (isPdfCreationFailed)
                    return null;

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return filePDF.getPath();
        }

        @Override
        protected void onPostExecute(String path) {
            // A non-null path means the file was written and createPDF reported no failure.
            if (path != null) {

                /*
                 * Change print button to enable to tell user that now printing
                 * is allowed only if invoice is saved successfully
                 */
                imgBtnPrint.setEnabled(true);

                Toast.makeText(getApplicationContext(), "Invoice saved :"+ path, Toast.LENGTH_LONG).show();
                try {
                    // The UI thread pauses for one second here before the action runs.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Print hands the saved file to the system print dialog, save opens it, and share
                // passes it on; all three helpers locate the file through path and pdfName.
                switch (actionType) {
                    case ACTION_TYPE_PRINT:
                        printInvoice();
                        break;

                    case ACTION_TYPE_SAVE:
                        saveInvoice();
                        break;

                    case ACTION_TYPE_SHARE:
                        shareInvoice();
                        break;

                }
            } else {
                Toast.makeText(getApplicationContext(), "Error in Invoice creation"+ path, Toast.LENGTH_LONG).show();
            }
            // The button bar and the progress dialog are restored on success and on failure alike.
            rlInvoiceBtns.setVisibility(View.VISIBLE);
            if (dialog.isShowing())
                dialog.dismiss();

        }
    }

    /**
     * Renders the same invoice into a fixed preview file and shows its first page in pdfView in
     * place of rlLayoutView. doInBackground returns the path in every case and does not check
     * isPdfCreationFailed, so the fallback to rlLayoutView in onPostExecute runs only when
     * displayPdfInApp throws IOException.
     */
    public class PdfViewGenerationTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(GSTInvoiceBaseActivity.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdfView.setVisibility(View.VISIBLE);
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Each preview overwrites the same DisplayPdfViewTemp.pdf in path.
            File filePDF = new File(path, "DisplayPdfViewTemp.pdf");
            try {
                filePDF.createNewFile();
                FileOutputStream out = new FileOutputStream(filePDF);
                createPDF(out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return filePDF.getPath();
        }

        @Override
        protected void onPostExecute(String path) {
            boolean isDone = false;
            if (path != null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    displayPdfInApp(path);
                    isDone = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                isDone = false;
            }
            // On success only pdfView stays visible; otherwise pdfView is hidden again and the
            // normal layout returns.
            if (isDone) {
                rlLayoutView.setVisibility(View.GONE);
            } else {
                pdfView.setVisibility(View.GONE);
                rlLayoutView.setVisibility(View.VISIBLE);
            }
            if (dialog.isShowing())
                dialog.dismiss();

        }
    }

    /**
     * Print adapter that streams the already saved invoice file without rendering it again, so it
     * relies on PdfGenerationTask having written path + "/" + pdfName first.
     */
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            InputStream in = null;
            OutputStream out = null;
            try {
                String pdfFilePath = path + "/" + pdfName;
                in = new FileInputStream(pdfFilePath);
                out = new FileOutputStream(
                        destination.getFileDescriptor());
                byte[] buf = new byte[1024];
                int bytesRead;

                // Copies in 1 KB chunks until read returns -1 at the end of the file, then reports
                // all pages as written; any failure, a missing file included, goes to
                // onWriteFailed.
                while ((bytesRead = in.read(buf)) > 0) {
                    out.write(buf, 0, bytesRead);
                }
                callback.onWriteFinished(new PageRange[]{
                        PageRange.ALL_PAGES
                });
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
                callback.onWriteFailed(ee.toString());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onWriteFailed(e.toString());
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle metadata) {
            // A cancelled layout request is acknowledged without a document description.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }

            // The page count is left unknown, and the framework is told on every call that the
            // layout changed.
            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();

            callback.onLayoutFinished(pdi, true);
        }
    };

    /**
     * Shows the first page of the given PDF as a bitmap in pdfView. The bitmap gets one pixel per
     * point of the page, so an A4 page gives about 595 × 842 pixels.
     */
    protected void displayPdfInApp(String targetPdf) throws IOException {
        Log.d("TAG", "targetPdf="+targetPdf);
        ParcelFileDescriptor fileDescriptor =
                ParcelFileDescriptor.open(new File(targetPdf), ParcelFileDescriptor.MODE_READ_ONLY);


        PdfRenderer renderer = null;
        PdfRenderer.Page page = null;
        try {
            renderer = new PdfRenderer(fileDescriptor);
            renderer.getPageCount();
            // Only page 0 is opened; later pages are not shown.
            page = renderer.openPage(0);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            Log.d("TAG", "pdfView="+pdfView+" bitmap="+bitmap);
            pdfView.setImageBitmap(bitmap);
        } finally {
            // The page is closed before the renderer, and both before the descriptor, even when
            // rendering throws.
            if (page != null)
                page.close();
            if (renderer != null)
                renderer.close();
            fileDescriptor.close();
        }

    }

    /**
     * Shares the generated invoice pdf.
     */
    protected void shareInvoice() {
        // Both helpers rebuild the file path from path and pdfName, so they refer to the invoice
        // generated most recently.
        Util.sharePdfFile(this, path + "/" + pdfName);
    }

    /**
     * Opens the saved invoice pdf.
     */
    protected void saveInvoice() {
        // Opening the saved file is the save action; the file itself was already written by
        // PdfGenerationTask.
        Util.openPdfFile(this, path + "/" + pdfName);
        Toast.makeText(getApplicationContext(), "Invoice Saved", Toast.LENGTH_LONG).show();

    }

    protected void printInvoice() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = getString(R.string.app_name) + " Document";

        // Null print attributes leave the defaults to the system; the adapter pda supplies the
        // content.
        printManager.print(jobName, pda, null);
        Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG).show();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are read on every resume, before getViews, so the column layout and fonts
        // follow any change made in the settings screen.
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        boolean signInvoice = sharedPref.getBoolean("signInvoice", true);
        isPrintTransportDetails = sharedPref.getBoolean("printTransportDetails", true);
        isPrintConsigneeDetails = sharedPref.getBoolean("printConsigneeDetails", true);
        isLogoEnabled = sharedPref.getBoolean("printLogo", true);
        isLongTextNoteEnabled = sharedPref.getBoolean("enableLongTextForInvoiceNote", false);
        isShopNameEnabled = sharedPref.getBoolean("shopNameEnable", true);
        isSignAuthorityNameEnabled = sharedPref.getBoolean("signAuthorityNameEnable", false);
        signAuthorityName = sharedPref.getString("signAuthorityName", "");
        invoiceSignatureText = sharedPref.getString("invoiceSignatureText", "Authorized Sign");

        invoiceCenterText = sharedPref.getString("invoiceTitle", getString(R.string.prefDefaultInvoiceTitle));
        // An empty or blank title falls back to the default title string.
        if(invoiceCenterText==null || invoiceCenterText.trim().length()<1)
            invoiceCenterText = getString(R.string.prefDefaultInvoiceTitle);

        invoiceFontSize = Integer.parseInt(sharedPref.getString(
                "invoiceFontSize", "2"));

        invoiceHeaderFontColor = Integer.parseInt(sharedPref.getString(
                "invoiceHeaderFontColor", "1"));

        invoiceNoteFontColor = Integer.parseInt(sharedPref.getString(
                "invoiceNoteFontColor", "1"));

        isHSNCodeEnabled = sharedPref.getBoolean("HSNCodeEnable", true);
        isIGSTColumnEnabled = sharedPref.getBoolean("IGSTColumnEnable", true);

        // The colour preferences are 1-based; the PDF code uses them as 0-based indexes into
        // Constants.COLORS.
        invoiceHeaderFontColor = invoiceHeaderFontColor - 1;
        invoiceNoteFontColor = invoiceNoteFontColor - 1;

        // getViews must come after the HSN and IGST preferences are read, since it builds textC
        // from them, and before the ivSign and heading updates below, which use the views it
        // binds.
        getViews();

        //Font sizes by preference, one point larger when fewer columns are printed

        int size = 0;
        // size is 1 only when neither IGST nor the total column is shown.
        if(isIGSTColumnEnabled==false && isTotalColumnEnabled==false)
            size = 1;
        else
            size = 0;

        // Example: set 2 with IGST and total off gives title 15, normal 9, small and very small 8,
        // large 12. Set 3 on A5 ignores the extra point, and any value outside 1 to 3 keeps the
        // current sizes.
        switch (invoiceFontSize) {
            case 1:
                textTitle = 13;
                textNormal = 8+size;
                textSmall = 7+size;
                textVerySmall = 7+size;
                textLarge = 10+size;
                break;

            case 2:
                textTitle = 15;
                textNormal = 8+size;
                textSmall = 7+size;
                textVerySmall = 7+size;
                textLarge = 11+size;
                break;

            case 3:
                if(Util.invoiceType==3) {
                    textTitle = 16;
                    textNormal = 8;
                    textSmall = 7;
                    textVerySmall = 7;
                    textLarge = 12;
                }else{
                    textTitle = 17;
                    textNormal = 8+size;
                    textSmall = 7+size;
                    textVerySmall = 7+size;
                    textLarge = 13+size;
                }
                break;

        }

        // Print toggles for bank details, GSTIN lines, the note and the previous balance; all
        // default to on.
        isBankDetailsNeedToPrint = sharedPref.getBoolean("bankDetials", true);
        isTINNeedToPrint = sharedPref.getBoolean("TIN", true);
        isNoteNeedToPrint = sharedPref.getBoolean("printNote", true);
        isPreviousBalanceNeedToPrint = sharedPref.getBoolean("printPreviousBalance", true);

        // INVISIBLE keeps the signature's space in the preview layout, unlike GONE.
        if (signInvoice) {
            ivSign.setVisibility(View.VISIBLE);
        } else {
            ivSign.setVisibility(View.INVISIBLE);
        }

        // Heading style 1 shows the shop name alone, 2 adds the two address lines, 3 and 4 show a
        // fixed word; the name and lines come from the latest setShopProfileData call.
        // generateHeader reads the same preference again for the PDF.
        int heading = Integer.parseInt(sharedPref.getString("invoiceHeading", "2"));
        switch (heading) {
            case 1:
                tvShopName.setText(shopName);
                tvShopAddress1.setVisibility(View.GONE);
                break;
            case 2:
                tvShopName.setText(shopName);
                tvShopAddress1.setVisibility(View.VISIBLE);
                tvShopAddress1.setText(strAddress1 + "\n" + strAddress2);
                break;

            case 3:
                tvShopName.setText("Invoice");
                tvShopAddress1.setVisibility(View.GONE);
                break;

            case 4:
                tvShopName.setText("Estimate");
                tvShopAddress1.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Draws the fixed grid of one page as a single path stroked once at the end: the outer
     * borders, the title band, the tax group heading line and the column separators. Any exception
     * stops the drawing and is only printed.
     */
    private void generateLayout(Document document, PdfContentByte cb) {
        try {
            cb.setLineWidth(1);

            // currentHt is row 0's baseline, the same value createPDF passes to generateDetail for
            // the first row, so these lines meet the rules generateDetail draws.
            int currentHt = tableStartPoint + tableRowHeight;

            cb.setLineWidth(1);

            // Height of the extra band above the tax group line, one row height less 4 points.
            // Worked example with tableStartPoint 600, row height 20 and 22 rows: currentHt is
            // 620, the tax group line sits at 20 + 620 - 4 = 636, the table top at 636 + 16 = 652,
            // and the vertical lines end at 620 - 21 × 20 - 4 = 196, on the rule under the last
            // row.
            int gstNoHeightStart = tableRowHeight - rowPadding+2;
            // Top border of the grid, 72 points below the usable top (four 15-point steps plus one
            // 12-point step), which leaves room for the shop name and address; the line under the
            // title sits one row height, less 2 points, lower.
            int headingTopY = yMaxUsing-headTextMargingMax * 4 - headTextMargingMin;

            //Tax column group heading line
            if(isTotalColumnEnabled && textC.length > 12) {
                // With the total column the tax group heading line spans columns 8 to 12;
                // otherwise it runs from column 8 to the right border. On A5 textC[8] is already
                // at the right edge, so the line is only a few points long.
                cb.moveTo(textC[8] + lineMargin, tableRowHeight + currentHt - rowPadding+2);
                cb.lineTo(textC[12] + lineMargin, tableRowHeight + currentHt - rowPadding+2);
            }else{
                cb.moveTo(textC[8] + lineMargin, tableRowHeight + currentHt - rowPadding+2);
                cb.lineTo(xMaxUsing, tableRowHeight + currentHt - rowPadding+2);
            }

            //Top line of item table
            cb.moveTo(xMinUsing, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
            cb.lineTo(xMaxUsing, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);

            //Top border line
            cb.moveTo(xMinUsing, headingTopY);
            cb.lineTo(xMaxUsing, headingTopY);

            //Line below invoice title
            cb.moveTo(xMinUsing, headingTopY - tableRowHeight+2);
            cb.lineTo(xMaxUsing, headingTopY - tableRowHeight+2);

            //Left border of Page
            cb.moveTo(xMinUsing, headingTopY);
            cb.lineTo(xMinUsing, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding+2);

            //Line after S. No
            cb.moveTo(textC[0] + lineMargin, tableRowHeight + currentHt - rowPadding + 2 + gstNoHeightStart);
            cb.lineTo(textC[0] + lineMargin, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding + 2);

            //Line after Item Name
            cb.moveTo(textC[2] - 37 + lineMargin, tableRowHeight + currentHt - rowPadding + 2 + gstNoHeightStart);
            cb.lineTo(textC[2] - 37 + lineMargin, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding + 2);

            // The separator right of the HSN column is skipped when HSN is off, where that column
            // has zero width anyway.
            if (isHSNCodeEnabled) {
                //Line after HSN Code column
                cb.moveTo(textC[2] + lineMargin, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
                cb.lineTo(textC[2] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);
            }

            //Column separator
            cb.moveTo(textC[3] + lineMargin, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
            cb.lineTo(textC[3] + lineMargin, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding+2);

            //Line between the address blocks
            if(isPrintTransportDetails==false && isPrintConsigneeDetails==true ||
                    isPrintTransportDetails==true && isPrintConsigneeDetails==false) {
                // With exactly one of the consignee and transport blocks, column 4's separator
                // stays inside the table and column 6's separator, drawn further down, rises to
                // the top border to divide Billed To from that one block.
                Log.d(TAG, "Print either Consignee Details or Transport details");
                cb.moveTo(textC[4] + lineMargin, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
                cb.lineTo(textC[4] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);
            }else if(isPrintTransportDetails==true && isPrintConsigneeDetails==true) {
                // With both blocks, column 4's separator rises to the top border and, on layouts
                // with more than nine anchors, a second divider at column 9 runs from the top
                // border down to the table top, giving three header blocks: Billed To, consignee
                // and transport.
                Log.d(TAG, "Print both TransportEntity and ConsigneeEntity Details");

                cb.moveTo(textC[4] + lineMargin, headingTopY);
                cb.lineTo(textC[4] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);

                if (textC.length > 9) {
                    cb.moveTo(textC[9] + lineMargin, headingTopY);
                    cb.lineTo(textC[9] + lineMargin, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
                }
            }else {
                // With neither block no vertical line crosses the header area; columns 4 and 6 are
                // separated only inside the table.
                Log.d(TAG, "Do not print both TransportEntity and ConsigneeEntity Details");
                cb.moveTo(textC[4] + lineMargin, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
                cb.lineTo(textC[4] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);
            }

            //Column separator
            cb.moveTo(textC[5] + lineMargin, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
            cb.lineTo(textC[5] + lineMargin, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding+2);

            //Column separator, reaching up to the header when one detail block is printed
            if(isPrintTransportDetails==false && isPrintConsigneeDetails==true ||
                    isPrintTransportDetails==true && isPrintConsigneeDetails==false) {
                cb.moveTo(textC[6] + lineMargin, headingTopY);
                cb.lineTo(textC[6] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding + 2);
            }else{
                cb.moveTo(textC[6] + lineMargin, tableRowHeight + currentHt - rowPadding+2 + gstNoHeightStart);
                cb.lineTo(textC[6] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);
            }

            //Column separator
            cb.moveTo(textC[7] + lineMargin, tableRowHeight + currentHt - rowPadding + 2 + gstNoHeightStart);
            cb.lineTo(textC[7] + lineMargin, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding+2);

            //Column separator
            cb.moveTo(textC[8] + lineMargin, tableRowHeight + currentHt - rowPadding + 2 + gstNoHeightStart);
            cb.lineTo(textC[8] + lineMargin, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding+2);

            // Columns 9 to 14 exist only in the 15-anchor A4 layouts. The separators at 9 and 11,
            // and at 13 when IGST is shown without the total column, start at the tax group line
            // instead of the table top, so columns 9-10, 11-12 and 13-14 each share one heading
            // cell.
            if (textC.length > 13) {
                //Column separator below the tax group heading
                cb.moveTo(textC[9] + lineMargin, tableRowHeight + currentHt - rowPadding+2);
                cb.lineTo(textC[9] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);

                //Column separator
                cb.moveTo(textC[10] + lineMargin, tableRowHeight + currentHt - rowPadding + 2 + gstNoHeightStart);
                cb.lineTo(textC[10] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);

                //Column separator below the tax group heading
                cb.moveTo(textC[11] + lineMargin, tableRowHeight + currentHt - rowPadding+2);
                cb.lineTo(textC[11] + lineMargin, currentHt - tableRowHeight
                        * (TOTAL_ROWS - 1) - rowPadding+2);

                if(isTotalColumnEnabled) {
                    cb.moveTo(textC[12] + lineMargin, tableRowHeight + currentHt - rowPadding + 2 + gstNoHeightStart);
                    cb.lineTo(textC[12] + lineMargin, currentHt - tableRowHeight
                            * (TOTAL_ROWS - 1) - rowPadding+2);
                }else if(isIGSTColumnEnabled){
                    cb.moveTo(textC[12] + lineMargin, tableRowHeight + currentHt - rowPadding + 2 + gstNoHeightStart);
                    cb.lineTo(textC[12] + lineMargin, currentHt - tableRowHeight
                            * (TOTAL_ROWS - 1) - rowPadding+2);

                    cb.moveTo(textC[13] + lineMargin, tableRowHeight + currentHt - rowPadding+2);
                    cb.lineTo(textC[13] + lineMargin, currentHt - tableRowHeight
                            * (TOTAL_ROWS - 1) - rowPadding+2);
                }
            }

            //Right Most Side Page Border Line
            cb.moveTo(xMaxUsing, headingTopY);
            cb.lineTo(xMaxUsing, currentHt - tableRowHeight
                    * (TOTAL_ROWS - 1) - rowPadding+2);

            // One stroke paints every segment queued above with the 1-point line width.
            cb.stroke();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void generateHeader(Document document, PdfContentByte cb) {

        try {
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(getBaseContext());
            // Read again here rather than taken from onResume. Style 4 has no case in this switch,
            // so the PDF keeps the shop name and full address for it, and style 3 prints the
            // invoice title in the name position.
            int heading = Integer.parseInt(sharedPref.getString("invoiceHeading", "2"));
            String sName = shopName;
            String sAddress = strAddress;
            String centerText = invoiceCenterText;
            int shift = 0;


            switch (heading) {
                case 1:
                    sName = shopName;
                    sAddress = "";
                    break;
                case 2:
                    sName = shopName;
                    sAddress = strAddress;
                    break;
                case 3:
                    sName = centerText;
                    sAddress = "";
                    break;
            }

            // On A5 with GSTIN printing on and a seller GSTIN or CST number of two or more
            // characters, the centred name and address move 50 points left.
            if(Util.invoiceType == 3 && isTINNeedToPrint) {
                if (((gstinNumber != null && gstinNumber.length() > 1) || (cstTIN != null && cstTIN.length() > 1)))
                    shift = 50;
            }

            // The logo is encoded as lossless PNG, placed with its lower-left corner 20 points
            // inside the left margin and 37 points below the usable top, and scaled to 18 percent;
            // an image that fails is skipped and the header carries on.
            if(isLogoEnabled) {
                if (shopProfile.getBitmap() != null) {
                    try {
                        Bitmap billImage = shopProfile.getBitmap();
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        billImage.compress(Bitmap.CompressFormat.PNG, 100,
                                stream1);
                        Image img = Image
                                .getInstance(stream1.toByteArray());

                        img.setAbsolutePosition(xMinUsing + 20, yMaxUsing - headTextMargingMin * 2 - 13);
                        img.scalePercent(18);
                        img.setScaleToFitLineWhenOverflow(true);
                        document.add(img);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            //Shop Name/Title at heading /Top of Invoice
            createHeadings(cb, xMaxUsing/2 - shift,
                    yMaxUsing, sName, textTitle, Element.ALIGN_CENTER, Constants.COLORS[invoiceHeaderFontColor]);

            //Shop address below the name
            if(sAddress!=null && sAddress.length()>2) {
                // The test looks at sAddress, but the two printed lines are strAddress1 and
                // strAddress2 from setShopProfileData, 15 and 24 points below the name.
                createHeadings(cb, xMaxUsing/2 - shift,
                        yMaxUsing - headTextMargingMax, strAddress1, textVerySmall, Element.ALIGN_CENTER, Constants.COLORS[invoiceHeaderFontColor]);

                createHeadings(cb, xMaxUsing/2 - shift,
                        yMaxUsing - headTextMargingMin*2, strAddress2, textVerySmall, Element.ALIGN_CENTER, Constants.COLORS[invoiceHeaderFontColor]);
            }

            //Invoice Number Date
            int itemHeadingX = textC[0];
            // Header blocks start 10 points right of a column separator: column 6 when only one
            // detail block is printed, column 4 when both are, matching the vertical lines drawn
            // in generateLayout.
            int tabularHeadingX = textC[6];
            if(isPrintTransportDetails==true && isPrintConsigneeDetails==true)
                tabularHeadingX = textC[4];
            tabularHeadingX = tabularHeadingX + 10;

            // Header lines step down 12 points: the invoice number at yMaxUsing - 55, the date at
            // yMaxUsing - 67, then Billed To at yMaxUsing - 81, the name at yMaxUsing - 93 and so
            // on, with each value placed a fixed label width right of its label.
            createHeadings(cb, itemHeadingX,
                    yMaxUsing + 2 - (headTextMargingMax * 3 + headTextMargingMin * 1),
                    invoiceNum, textNormal, Element.ALIGN_LEFT);

            //Invoice Data
            createHeadingsNormalFont(cb, itemHeadingX+44,
                    yMaxUsing + 2 - (headTextMargingMax * 3 + headTextMargingMin * 1),
                    invoiceID, textNormal, Element.ALIGN_LEFT);
            //Date Heading
            createHeadings(cb, itemHeadingX,
                    yMaxUsing + 2 -(headTextMargingMax * 3 + headTextMargingMin * 2),
                    "Date : ",textNormal, Element.ALIGN_LEFT);

            //Date Data
            createHeadingsNormalFont(cb, itemHeadingX+27,
                    yMaxUsing + 2 -(headTextMargingMax * 3 + headTextMargingMin * 2),
                    date, textNormal, Element.ALIGN_LEFT);

            //GSTIN Number
            if (isTINNeedToPrint && (gstinNumber != null && gstinNumber.length() > 1) ) {
                // The seller GSTIN shares the date line. With both detail blocks it moves to the
                // transport column, which A5's nine columns do not have.
                int gstinX = tabularHeadingX;
                // The value starts 73 points after the label's x; a seller GSTIN of one character
                // or less is not printed at all.
                if(isPrintTransportDetails==true && isPrintConsigneeDetails==true && textC.length > 9)
                    gstinX = textC[9]+10;
                createHeadings(cb, gstinX,
                        yMaxUsing + 2 -(headTextMargingMax * 3 + headTextMargingMin * 2),
                        "GSTIN Number : ", textNormal, Element.ALIGN_LEFT);

                createHeadingsNormalFont(cb, gstinX + 73,
                        yMaxUsing + 2 -(headTextMargingMax * 3 + headTextMargingMin * 2),
                        gstinNumber, textNormal, Element.ALIGN_LEFT);
            }

            //************** Buyer Details START************************************
            //Details of Receiver (Billed To)
            createHeadings(cb, itemHeadingX,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 3),
                    "Details of Receiver (Billed To)", textNormal, Element.ALIGN_LEFT);
            //Name of Buyer
            createHeadings(cb, itemHeadingX,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 4),
                    "Name : ", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(cb, itemHeadingX+33,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 4),
                    strCustomerName, textNormal, Element.ALIGN_LEFT);

            //Address of Buyer
            createHeadings(cb, itemHeadingX,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 5),
                    "Address : ", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(cb, itemHeadingX+41,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 5),
                    strCustomerAddress1, textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(cb, itemHeadingX+41,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 6),
                    strCustomerAddress2, textNormal, Element.ALIGN_LEFT);

            //State of Buyer
            createHeadings(cb, itemHeadingX,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 7),
                    "State :", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(cb, itemHeadingX+31,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 7),
                    strCustomerState, textNormal, Element.ALIGN_LEFT);

            //State Code of Buyer
            createHeadings(cb, itemHeadingX,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 8),
                    "State Code : ", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(cb, itemHeadingX+53,
                    yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 8),
                    strCustomerStateCode, textNormal, Element.ALIGN_LEFT);

            System.out.println("=============strCustomerTIN="+ strCustomerTIN);
            //GST number of Buyer
            if (isTINNeedToPrint) {
                // The buyer GSTIN line is printed whenever GSTIN printing is on, so an empty
                // strCustomerTIN leaves only the label.
                createHeadings(cb, itemHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 9),
                        "GSTIN Number : ", textNormal, Element.ALIGN_LEFT);
                createHeadingsNormalFont(cb, itemHeadingX+71,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 9),
                        strCustomerTIN, textNormal, Element.ALIGN_LEFT);
            }
            //************** Consignee Details START************************************
            String consigneeAddress = consignee.getAddress();
            String consigneeAddress1 = "";
            // The consignee address is broken like the shop address, except that without a space
            // after the middle the break stays at the middle. Example: a 30-character address with
            // a space at 17 breaks there, 2 past the middle; an empty address stays whole and
            // prints as one empty line.
            int length = consigneeAddress.length();

            // split the address at a space near the middle
            int right1 = length/2;
            for (int k = length/2; k < length; k++) {
                if (consigneeAddress.charAt(k) == ' ') {
                    right1 = k;
                    break;
                }
            }

            if (right1 - length/2 > 5) {
                for (int left1 = length/2; left1 > length/2 - 5; left1--) {
                    if (consigneeAddress.charAt(left1) == ' ') {
                        right1 = left1;
                        break;
                    }
                }
            }

            // The break is applied only when text remains after it; the first line keeps the part
            // up to the break, trimmed.
            if (right1 + 1 < length) {
                consigneeAddress1 = consigneeAddress.substring(right1 + 1);
                consigneeAddress  = consigneeAddress.substring(0, right1 + 1).trim();
            }
            int countLines = 3;
            if (isPrintConsigneeDetails) {
                //Details of Buyer (ShippedBy)
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "Details of Consignee (Shipped To)", textNormal, Element.ALIGN_LEFT);
                //Name of Buyer
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "Name : ", textNormal, Element.ALIGN_LEFT);
                createHeadingsNormalFont(cb, tabularHeadingX + 33,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines-1)),
                        consignee.getName(), textNormal, Element.ALIGN_LEFT);

                //Address of Buyer
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "Address : ", textNormal, Element.ALIGN_LEFT);
                createHeadingsNormalFont(cb, tabularHeadingX + 41,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines-1)),
                        consigneeAddress, textNormal, Element.ALIGN_LEFT);

                createHeadingsNormalFont(cb, tabularHeadingX + 41,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        consigneeAddress1, textNormal, Element.ALIGN_LEFT);

                //State of Buyer
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "State :", textNormal, Element.ALIGN_LEFT);
                createHeadingsNormalFont(cb, tabularHeadingX + 31,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines-1)),
                        consignee.getState(), textNormal, Element.ALIGN_LEFT);

                //State Code of Buyer
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "State Code : ", textNormal, Element.ALIGN_LEFT);
                createHeadingsNormalFont(cb, tabularHeadingX + 53,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines-1)),
                        consignee.getStateCode(), textNormal, Element.ALIGN_LEFT);

                if (isTINNeedToPrint) {
                    //GST number of Buyer
                    createHeadings(cb, tabularHeadingX,
                            yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                            "GSTIN Number : ", textNormal, Element.ALIGN_LEFT);
                    createHeadingsNormalFont(cb, tabularHeadingX + 71,
                            yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines-1)),
                            consignee.getGSTIN(), textNormal, Element.ALIGN_LEFT);
                }


            }

            /**** Center Invoice Title****/
            createHeadings(cb, xMaxUsing/2,
                    yMaxUsing - (headTextMargingMax * 3 - 7),
                    invoiceCenterText, textNormal, Element.ALIGN_CENTER);

            //************** TransportEntity START************************************
            // Beside the consignee the block takes column 9. A5 has no column 9, and generateLayout
            // draws no area for it there, so on A5 it prints only without the consignee.
            if(isPrintTransportDetails==true && (isPrintConsigneeDetails==false || textC.length > 9)) {
                if ((isPrintTransportDetails==true && isPrintConsigneeDetails==true)) {
                    tabularHeadingX = textC[9];
                    tabularHeadingX = tabularHeadingX + 10;
                    countLines = 3;
                }
                System.out.println("+++======displaying transport details");

                //Transport details
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "Transport Details", textNormal, Element.ALIGN_LEFT);
                //Packages for transport
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines)),
                        "Packages : ", textNormal, Element.ALIGN_LEFT);
                createHeadingsNormalFont(cb, tabularHeadingX + 43,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        packages, textNormal, Element.ALIGN_LEFT);

                //Transport
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines)),
                        "Transport : ", textNormal, Element.ALIGN_LEFT);
                createHeadingsNormalFont(cb, tabularHeadingX + 43,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        transport, textNormal, Element.ALIGN_LEFT);

                //LR Num
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines)),
                        "LR No.:", textNormal, Element.ALIGN_LEFT);
                // The LR number value is drawn 40 points right of its label and the x is restored
                // for the remaining labels; Date & Time of Supply, Veh.No and Place of Supply are
                // printed as labels with no value.
                tabularHeadingX += 40;
                createHeadingsNormalFont(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        LRNum, textNormal, Element.ALIGN_LEFT);
                tabularHeadingX -= 40;


                //Date & Time of Supply
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "Date & Time of Supply : ", textNormal, Element.ALIGN_LEFT);


                //Vehicle Number

                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines++)),
                        "Veh.No : ", textNormal, Element.ALIGN_LEFT);

                //Place of Supply
                createHeadings(cb, tabularHeadingX,
                        yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * (countLines)),
                        "Place of Supply : ", textNormal, Element.ALIGN_LEFT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void generateFooter(Document document, PdfContentByte cb) {

        // footerStart lies one row height plus 2 points below the last row's baseline. The left
        // column counts its lines in lineSpacing and the right column in amountLine, both in
        // 10-point steps down from this y.
        int currentHeight = footerStart;
        int lineSpacing = 0;

        int invoiceType = Util.invoiceType;
        try {
            // x offset for the right-hand labels: they end at xMaxUsing / 2 + 190 on A4 and at
            // xMaxUsing / 2 + 120 on A5.
            int rightSide = 40;
            if(invoiceType == 3){
                rightSide = -30;
            }

            /********************Tax Details START********************/
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(getBaseContext());
            // Tax details print only when the taxDetials preference is on, read anew for each
            // footer. An empty taxDetails still prints one empty first line and advances the left
            // column.
            boolean isTaxdetailsNeedToPrint = sharedPref.getBoolean("taxDetials", false);
            if (isTaxdetailsNeedToPrint) {
                String taxDetailsLines[] = taxDetails.split("!!");
                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        taxDetailsLines[0], Element.ALIGN_LEFT, textNormal, false);//tax details
                lineSpacing = lineSpacing + 1;
                if(taxDetailsLines.length>1) {
                    createContent(cb, xMinUsing+outerColsPadding + 40,
                            currentHeight - bottomTextMargingMin * lineSpacing, taxDetailsLines[1],
                            Element.ALIGN_LEFT, textNormal, false);//tax details

                    lineSpacing = lineSpacing + 1;
                }
            }

            /********************Tax Details END ********************/

            /********************Previous Balance START********************/
            if (isPreviousBalanceNeedToPrint) {
                // Previous Balance uses the current line without advancing lineSpacing; the
                // amount-in-words lines that follow start one line lower.
                if(Util.invoiceType == 3){
                    createContent(cb, xMinUsing + outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                            "Previous Balance :", Element.ALIGN_LEFT, textNormal, false);
                    createContent(cb, xMinUsing+outerColsPadding+75, currentHeight - bottomTextMargingMin * lineSpacing,
                            openingBalance, Element.ALIGN_LEFT, textNormal, false);
                }else {
                    createContent(cb, xMinUsing + outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                            "Previous Balance :", Element.ALIGN_LEFT, textNormal, false);
                    createContent(cb, xMinUsing+outerColsPadding+75, currentHeight - bottomTextMargingMin * lineSpacing,
                            openingBalance, Element.ALIGN_LEFT, textNormal, false);
                }
            }
            /********************Previous Balance END********************/

            // Amount in words
            String billInIndianWords = "Bill Amount in words:"+ Util.covertNumberToWords(totalAmount);


            String amountInWords1 = "";
            String amountInWords2 = "";
            if (billInIndianWords != null && billInIndianWords.trim().length() > 0) {
                int length = billInIndianWords.length();
                // Target length of the first words line: 90 characters on A4, 50 on A5, 10 fewer
                // at font size 3. Example: a 130-character string on A4 with a space at 93 breaks
                // there, giving a first line of characters 0 to 93 and a second line of the
                // remaining 36.
                int right = 90;
                if (Util.invoiceType == 3) {
                    right = 50;
                }
                if (invoiceFontSize == 3)
                    right = right - 10;
                // for right
                for (int k = right; k < length; k++) {
                    if (billInIndianWords.charAt(k) == ' ') {
                        right = k;
                        break;
                    }
                }

                // This backward search changes the break only when the forward scan found no
                // space, because otherwise it starts on that space and stops at once.
                if (length - right > 5) {
                    for (int left = right; left > right - 5; left--) {
                        if (billInIndianWords.charAt(left) == ' ') {
                            right = left;
                            break;
                        }
                    }
                }

                // A string no longer than the target stays whole on the first line and leaves the
                // second line empty.
                amountInWords1 = billInIndianWords;
                if (right < length) {
                    amountInWords1 = billInIndianWords.substring(0, right + 1).trim();
                }
                if (right + 1 < length) {
                    amountInWords2 = billInIndianWords.substring(right + 1);
                }
                // The second line is cut to as many characters as the break position and ends with
                // an ellipsis when it is longer.
                if (amountInWords2.length()>(right)) {
                    amountInWords2 = (String) amountInWords2.subSequence(0, right) + "...";
                }

                lineSpacing = lineSpacing + 1;
                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        amountInWords1, Element.ALIGN_LEFT, textNormal, false);// Display first
                lineSpacing = lineSpacing + 1;
                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        amountInWords2, Element.ALIGN_LEFT, textNormal, false);// Display first left bottom
            }

            // ***************************************************
            if (Util.invoiceType != 1) {
                // Invoice types other than 1 leave one blank line before the bank block.
                lineSpacing = lineSpacing + 1;
            }

            // Bank block: a bold heading and then four lines, each with the activity's field at
            // the left margin and the matching profile value, passed through
            // getBank2DataFromString, 160 points to its right.
            if (isBankDetailsNeedToPrint) {
                lineSpacing = lineSpacing + 1;
                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        "Bank Details:", Element.ALIGN_LEFT, textVerySmall, true);// Display  left

                lineSpacing = lineSpacing + 1;
                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        bankName, Element.ALIGN_LEFT, textVerySmall, false);// Display  left

                createContent(cb, xMinUsing+outerColsPadding+160, currentHeight - bottomTextMargingMin * lineSpacing,
                        shopProfile.getBank2DataFromString(shopProfile.getBankName()), Element.ALIGN_LEFT, textVerySmall, false);// Display  left

                lineSpacing = lineSpacing + 1;
                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        accountNum, Element.ALIGN_LEFT, textVerySmall, false);// Display  left

                createContent(cb, xMinUsing+outerColsPadding+160, currentHeight - bottomTextMargingMin * lineSpacing,
                        shopProfile.getBank2DataFromString(shopProfile.getAccountNum()), Element.ALIGN_LEFT, textVerySmall, false);// Display  left
                lineSpacing = lineSpacing + 1;

                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        branch, Element.ALIGN_LEFT, textVerySmall, false);// Display  left

                createContent(cb, xMinUsing+outerColsPadding+160, currentHeight - bottomTextMargingMin * lineSpacing,
                        shopProfile.getBank2DataFromString(shopProfile.getBranchName()), Element.ALIGN_LEFT, textVerySmall, false);// Display  left
                lineSpacing = lineSpacing + 1;

                createContent(cb, xMinUsing+outerColsPadding, currentHeight - bottomTextMargingMin * lineSpacing,
                        ifsCode, Element.ALIGN_LEFT, textVerySmall, false);// Display  left

                createContent(cb, xMinUsing+outerColsPadding+160, currentHeight - bottomTextMargingMin * lineSpacing,
                        shopProfile.getBank2DataFromString(shopProfile.getIfsCode()), Element.ALIGN_LEFT, textVerySmall, false);// Display  left

            }

            /**
             * Amounts on the right side, counted from the top of the footer
             */
            int amountLine = 0;

            createContent(cb, (xMaxUsing/2)+rightSide+150, currentHeight - bottomTextMargingMin * amountLine,
                    gstLable, Element.ALIGN_RIGHT, textNormal, false);
            createContent(cb, xMaxUsing-outerColsPadding, currentHeight - bottomTextMargingMin * amountLine,
                    gstAmount, Element.ALIGN_RIGHT, textNormal, false);
            amountLine = amountLine + 1;

            createContent(cb, (xMaxUsing / 2) + rightSide+150, currentHeight - bottomTextMargingMin *amountLine,
                    "Charges", Element.ALIGN_RIGHT, textNormal, false);
            createContent(cb, xMaxUsing-outerColsPadding, currentHeight - bottomTextMargingMin *amountLine,
                    charges, Element.ALIGN_RIGHT, textNormal, false);
            amountLine = amountLine + 1;

            //Round Off modes
            if(isRoundOff) {
                createContent(cb, (xMaxUsing/2)+rightSide+150, currentHeight - bottomTextMargingMin *amountLine,
                        "Round Off", Element.ALIGN_RIGHT, textNormal, false);
                createContent(cb, xMaxUsing-outerColsPadding, currentHeight - bottomTextMargingMin *amountLine,
                        roundOff, Element.ALIGN_RIGHT, textNormal, false);
                amountLine = amountLine + 1;
            }

            /**
             * Price After Round off
             */
            createContent(cb, (xMaxUsing/2)+rightSide+150, currentHeight - bottomTextMargingMin * amountLine,
                    "Total Amount", Element.ALIGN_RIGHT, textNormal, true);
            createContent(cb, xMaxUsing-outerColsPadding, currentHeight - bottomTextMargingMin * amountLine,
                    strTotalAmount, Element.ALIGN_RIGHT, textNormal, true);
            int signLine = amountLine + 1;


            /**
             * Signature sign of shop
             */

            if (Util.invoiceType == 3) {
                createContent(cb, (xMaxUsing/2)+rightSide+170, currentHeight
                        - bottomTextMargingMin * (signLine + 4), invoiceSignatureText,
                        Element.ALIGN_CENTER, textNormal, false);
                int shopNameLine = 5;
                if(isSignAuthorityNameEnabled && signAuthorityName!=null && signAuthorityName.trim().length()>0) {
                    createContent(cb, (xMaxUsing / 2)+rightSide+170, currentHeight
                            - bottomTextMargingMin * (signLine + 5), signAuthorityName,
                            Element.ALIGN_CENTER, textNormal, false);
                    shopNameLine = 6;
                }
                // The shop name under the signature is left out when the long note option is on.
                if(isShopNameEnabled && isLongTextNoteEnabled==false)
                    createContent(cb, (xMaxUsing/2)+rightSide+170, currentHeight
                            - bottomTextMargingMin * (signLine + shopNameLine), shopName, Element.ALIGN_CENTER, textNormal,
                            false);
            } else {

                createContent(cb, (xMaxUsing/2)+rightSide+170, currentHeight
                        - bottomTextMargingMin * (signLine + 4), invoiceSignatureText,
                        Element.ALIGN_CENTER, textNormal, false);
                int shopNameLine = 5;
                if(isSignAuthorityNameEnabled && signAuthorityName!=null && signAuthorityName.trim().length()>0) {
                    createContent(cb, (xMaxUsing / 2)+rightSide+170, currentHeight
                            - bottomTextMargingMin * (signLine + 5), signAuthorityName,
                            Element.ALIGN_CENTER, textNormal, false);
                    shopNameLine = 6;
                }
                if(isShopNameEnabled && isLongTextNoteEnabled==false)
                    createContent(cb, (xMaxUsing/2)+rightSide+170, currentHeight
                            - bottomTextMargingMin * (signLine + shopNameLine), shopName, Element.ALIGN_CENTER, textNormal,
                            false);
            }


            sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The signature image is encoded as JPEG, added only when the profile has one and
            // signInvoice is on, scaled to 25 percent, and placed with its lower-left corner 6
            // points above the signature text line.
            boolean signInvoice = sharedPref.getBoolean("signInvoice", true);
            if (shopProfile.getSingature() != null && signInvoice == true) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                shopProfile.getSingature().compress(Bitmap.CompressFormat.JPEG,
                        100, stream);
                Image signImage = Image
                        .getInstance(stream.toByteArray());
                signImage
                        .setAlignment(Element.ALIGN_CENTER);

                if (Util.invoiceType == 3) {
                    signImage.setAbsolutePosition((xMaxUsing/2)+130+rightSide, currentHeight
                            - (bottomTextMargingMin * (signLine+4) - 6));
                } else {
                    signImage.setAbsolutePosition((xMaxUsing/2)+130+rightSide, currentHeight
                            - (bottomTextMargingMin * (signLine+4) - 6));
                }
                signImage.scalePercent(25f);
                document.add(signImage);
            }

            // The note starts diff + 1 lines below signLine: 7 lines on most types and 6 on type
            // 1, one line fewer for a note over 230 characters, and two fewer with the long note
            // option.
            int diff = 6;
            if (Util.invoiceType == 1)
                diff = 5;

            if(isNoteNeedToPrint==true && note!=null && note.trim().length()>0) {
                // Example: signLine 4 and diff 6 put NOTE: at footerStart - (10 × 11 + 9) =
                // footerStart - 119, where 9 is rowPadding plus half of it.
                int smallFonthShiftForNoteMargin = diff + 1;
                boolean isLongNote = isLongTextNoteEnabled;
                if(isLongTextNoteEnabled == true) {
                    smallFonthShiftForNoteMargin = smallFonthShiftForNoteMargin - 2;
                } else if(note.length()>230){
                    smallFonthShiftForNoteMargin = smallFonthShiftForNoteMargin - 1;
                    isLongNote = true;
                }

                createHeadings(cb, xMinUsing + rowPadding, currentHeight
                                - (bottomTextMargingMin * (signLine + smallFonthShiftForNoteMargin) + (rowPadding + rowPadding/2)), "NOTE:",
                        textVerySmall, Element.ALIGN_LEFT, Constants.COLORS[invoiceNoteFontColor]);

                int length = note.length();
                System.out.println("+++++++++++++++note length="+length);

                // characters per note line
                int right = 100;
                // Characters per note line: 100 on A5, 165 otherwise, 25 fewer at font size 3; the
                // break search below moves the break to a nearby space as for the amount in words.
                if(Util.invoiceType != 3)
                    right = 165;
                if(invoiceFontSize==3)
                    right=right-25;
                // for right
                for (int k = right; k < length; k++) {
                    if (note.charAt(k) == ' ') {
                        right = k;
                        break;
                    }
                }

                if (length - right > 5) {
                    for (int left = right; left > right - 5; left--) {
                        if (note.charAt(left) == ' ') {
                            right = left;
                            break;
                        }
                    }
                }
                // Newlines become spaces only after the break is found; each replacement keeps the
                // length, so the break index still points at the same character.
                note = note.replaceAll("\n", " ");
                String note1 = note;
                String note2 = "";
                if (right + 1 < length) {
                    note1 = note1.substring(0, right + 1).trim();
                    note2 = note.substring(right + 1);
                }
                // A short note takes two lines, the second one uncut; a long note is cut into
                // pieces of exactly right characters each, without regard to spaces.
                if(isLongNote == false) {
                    createContent(cb, xMinUsing + 30 + rowPadding , currentHeight
                                    - (bottomTextMargingMin * (signLine + smallFonthShiftForNoteMargin)+ (rowPadding + rowPadding/2)) ,
                            note1, Element.ALIGN_LEFT, textVerySmall, false, Constants.COLORS[invoiceNoteFontColor]);
                    createContent(cb, xMinUsing + 30 + rowPadding , currentHeight
                                    - (bottomTextMargingMin * (signLine + (smallFonthShiftForNoteMargin + 1))
                                    + (rowPadding + rowPadding / 2)),
                            note2, Element.ALIGN_LEFT, textVerySmall, false, Constants.COLORS[invoiceNoteFontColor]);
                } else {
                    // Example: a 400-character note with right 165 gives 400 / 165 + 1 = 3 pieces,
                    // characters 0-165, 165-330 and 330-400, each 10 points below the previous
                    // one.
                    int charCount = note.length()/right + 1;
                    int startIndex = 0;
                    int endIndex = 0;
                    for(int k = 0; k < charCount && startIndex<note.length(); k++) {
                        endIndex = startIndex + right;
                        if(endIndex>note.length())
                            note1 = note.substring(startIndex);
                        else
                            note1 = note.substring(startIndex, endIndex);
                        createContent(cb, xMinUsing + 30 + rowPadding , currentHeight
                                        - (bottomTextMargingMin * ((signLine + k) + smallFonthShiftForNoteMargin)
                                        + (rowPadding + rowPadding / 2)),
                                note1, Element.ALIGN_LEFT, textVerySmall, false, Constants.COLORS[invoiceNoteFontColor]);
                        startIndex = endIndex;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one row of rowDataList at baseline currentHeight1. Rows 0 and TOTAL_ROWS - 1 are
     * bold. Column 1 is left aligned, and all others are right aligned at textC[j]; columns past
     * the last textC entry (A5 has nine) are not printed. Rows with more than 8 columns use
     * textSmall. The method always returns false, and exceptions are only
     * printed.
     */
    private boolean generateDetail(Document document, PdfContentByte cb,
                                   int i, int currentHeight1) {

        // Only the header row (0) and the totals row (TOTAL_ROWS - 1) are bold; everything is
        // drawn with the current fonts, so initializeFonts must have run first.
        boolean highlight = false;
        if(i!=0 && i!=TOTAL_ROWS-1)
            highlight = false;
        else
            highlight = true;

        try {
            List<String> singleRowData = rowDataList.get(i);

            if (singleRowData != null && singleRowData.size() > 0) {
                int size = textNormal;
                if(singleRowData.size()>8)
                    size = textSmall;

                // Example: a 15-field row on A4 with IGST and total off prints 13 fields; on A5
                // the same row is capped at the 9 anchors.
                int limitColm = singleRowData.size();

                //Without total and IGST columns the last two fields are not printed
                if(isTotalColumnEnabled==false && isIGSTColumnEnabled==false)
                    limitColm = limitColm - 2;
                //A5 has positions for the first nine columns only
                if(limitColm > textC.length)
                    limitColm = textC.length;

                for (int j = 0; j < limitColm; j++) {
                    int alignFormat = Element.ALIGN_RIGHT;
                    if(j==1)
                        alignFormat = Element.ALIGN_LEFT;
                    else
                        alignFormat = Element.ALIGN_RIGHT;

                    //Print Table Header Specific Things
                    if (i==0) {
                        // Header cells 0 to 7 sit half a row above the baseline in the taller
                        // header row; cells from 8 on print their own text on the baseline, under
                        // a group label placed just above the tax group line.
                        if(j==1)
                            createContentHeader(cb, textC[j], tableRowHeight/2 + currentHeight1,
                                    singleRowData.get(j), alignFormat, size, highlight);
                        else if(j<=7)
                            createContentHeader(cb, textC[j], tableRowHeight/2 + currentHeight1,
                                    singleRowData.get(j), alignFormat, size, highlight);
                        else{
                            // Group labels: Taxable over column 8, CGST over 9-10, SGST over
                            // 11-12, and over 13-14 either IGST or, with the total column, Total
                            // at mid-row height; CGST, SGST and the last label end 13 points right
                            // of the column's anchor.
                            switch (j) {
                                case 8:
                                    createContentHeader(cb, textC[j], tableRowHeight + currentHeight1 - 2,
                                            "Taxable", alignFormat, size, highlight);
                                 break;
                                case 9:
                                    createContentHeader(cb, textC[j]+13, tableRowHeight + currentHeight1 - 2,
                                            "CGST", alignFormat, size, highlight);
                                    break;
                                case 11:
                                    createContentHeader(cb, textC[j]+13, tableRowHeight + currentHeight1 - 2,
                                            "SGST", alignFormat, size, highlight);
                                    break;
                                case 13:
                                    if(isTotalColumnEnabled) {
                                        createContentHeader(cb, textC[j]+13, tableRowHeight/2 + currentHeight1,
                                                "Total", alignFormat, size, highlight);
                                    }else{
                                        createContentHeader(cb, textC[j]+13, tableRowHeight + currentHeight1 - 2,
                                                "IGST", alignFormat, size, highlight);
                                    }
                                    break;
                            }
                            // Each header field from column 8 on also prints its own text on the
                            // row baseline.
                            createContentHeader(cb, textC[j], currentHeight1,
                                    singleRowData.get(j), alignFormat, size, highlight);
                        }
                    } else {
                        //Long item names wrap onto a second line
                        if (j == 1) {
                            // Names of 20 or more characters are cut at character 20 and the rest
                            // goes half a row lower; the rest is not shortened.
                            String itemName = singleRowData.get(j);
                            if (itemName != null && itemName.length() >= 20) {
                                createContent(cb, textC[j], currentHeight1, itemName.substring(0, 20), alignFormat, size, highlight);
                                createContent(cb, textC[j], currentHeight1-tableRowHeight/2, itemName.substring(20), alignFormat, size, highlight);
                            } else {
                                createContent(cb, textC[j], currentHeight1, itemName, alignFormat, size, highlight);
                            }
                        } else {
                            createContent(cb, textC[j], currentHeight1,
                                    singleRowData.get(j), alignFormat, size, highlight);
                        }
                    }
                    Log.d(TAG, i + " " + j + "Added+++++singleRowData.get(j)="+ singleRowData.get(j));
                }
            }
            cb.setLineWidth(1);
            // A rule is drawn 4 points below row 0 and below the last two rows, that is under the
            // header, under the last item row and under the totals. With 22 rows these are rows 0,
            // 20 and 21.
            if(i==0 || i>TOTAL_ROWS-3) {
                cb.moveTo(xMinUsing, currentHeight1 - rowPadding+2);
                cb.lineTo(xMaxUsing, currentHeight1 - rowPadding+2);
                cb.stroke();
            }
            return false;
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        return false;

    }

    /**
     * Bold text starting at x, y; showText draws from the text matrix set just before it.
     */
    private void createHeadings(PdfContentByte cb, float x, float y,
                                String text, int size) {
        if (text == null)
            text = "";
        text = text.trim();

        cb.beginText();

        cb.setFontAndSize(bfBold, size);

        cb.setTextMatrix(x, y);

        cb.showText(text);

        cb.endText();

    }

    /**
     * Bold text placed by showTextAligned, which positions itself from x, y and align.
     */
    private void createHeadings(PdfContentByte cb, float x, float y,
                                String text, int size, int align) {
        if (text == null)
            text = "";
        text = text.trim();

        cb.beginText();

        cb.setFontAndSize(bfBold, size);

        cb.setTextMatrix(x, y);

        cb.showTextAligned(align, text, x, y, 0);

        cb.endText();
    }

    /**
     * Coloured bold text through ColumnText, which manages its own text block, so no beginText and
     * endText pair is needed; unlike the other overloads the text is not trimmed.
     */
    private void createHeadings(PdfContentByte cb, float x, float y,
                                String text, int size, int align, BaseColor color) {
        Font font = new Font(bfBold);
        font.setColor(color);
        font.setSize(size);
        Chunk chunk;
        chunk = new Chunk(text, font);
        ColumnText.showTextAligned(cb, align, new Phrase(chunk), x, y, 0);
    }

    /**
     * Coloured variant of createContent; null becomes an empty string, but the text keeps its
     * spaces.
     */
    private void createContent(PdfContentByte cb, float x, float y,
                               String text, int align, int size, boolean isBold, BaseColor color) {
        Font font;
        if (isBold) {
            font = new Font(bfBold);
        } else {
            font = new Font(bf);
        }
        text = text == null ? "" : text;
        font.setColor(color);
        font.setSize(size);
        Chunk chunk;
        chunk = new Chunk(text, font);
        ColumnText.showTextAligned(cb, align, new Phrase(chunk), x, y, 0);
    }

    /**
     * Regular-weight counterpart of the aligned createHeadings, used for header values next to
     * their bold labels.
     */
    private void createHeadingsNormalFont(PdfContentByte cb, float x,
                                          float y, String text, int size, int align) {
        if (text == null)
            text = "";
        text = text.trim();
        cb.beginText();

        cb.setFontAndSize(bf, size);

        cb.setTextMatrix(x, y);

        cb.showTextAligned(align, text, x, y, 0);

        cb.endText();
    }

    /**
     * Stamped at a fixed spot near the lower right (x 570, y 25) in 8-point bold, whatever the
     * page size.
     */
    private void printPageNumber(PdfContentByte cb) {
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.showTextAligned(Element.ALIGN_RIGHT, "Page No. "+(pageNumber+1), 570, 25, 0);
        cb.endText();
        pageNumber++;
    }

    /**
     * Regular text at a fixed 8 points, independent of the font size preference.
     */
    private void createContent(PdfContentByte cb, float x, float y, String text, int align) {
        text = text == null ? "" : text;
        text = text.trim();
        cb.beginText();
        cb.setFontAndSize(bf, 8);
        cb.showTextAligned(align, text, x, y, 0);
        cb.endText();
    }

    /**
     * Trims the text and turns null into an empty string; isBold selects bold.
     */
    private void createContent(PdfContentByte cb, float x, float y,
                               String text, int align, int size, boolean isBold) {
        if (text == null)
            text = "";
        text = text.trim();
        cb.beginText();

        if (isBold) {
            cb.setFontAndSize(bfBold, size);
        } else {
            cb.setFontAndSize(bf, size);
        }
        cb.showTextAligned(align, text, x, y, 0);
        cb.endText();
    }

    /**
     * Header cell text is drawn without trimming, so leading or trailing spaces shift
     * right-aligned captions.
     */
    private void createContentHeader(PdfContentByte cb, float x, float y,
                                     String text, int align, int size, boolean isBold) {
        if (text == null)
            text = "";
        cb.beginText();

        if (isBold) {
            cb.setFontAndSize(bfBold, size);
        } else {
            cb.setFontAndSize(bf, size);
        }
        cb.showTextAligned(align, text, x, y, 0);
        cb.endText();
    }

    /**
     * Fonts shared by every text helper; initializeFonts sets them at the start of each createPDF.
     */
    private BaseFont bfBold;
    private BaseFont bf;

    private void initializeFonts() {
        try {
            // Standard Helvetica faces with Cp1252 encoding, not embedded; that encoding limits
            // which characters can be shown. A failure is only printed, and a font that failed to
            // load keeps its previous value.
            bfBold = BaseFont.createFont("Helvetica-Bold", "Cp1252", false);
            bf = BaseFont.createFont("Helvetica", "Cp1252", false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * List adapter for the preview's item rows, indexes 1 to TOTAL_ROWS - 2 of rowDataList; the
     * header and totals rows are shown outside the list.
     */
    public class MyAdapterItemList extends BaseAdapter {

        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The header and totals rows are not counted; a list with fewer than two rows gives 0.
            int count = rowDataList.size()-2;
            if (count < 0)
                count = 0;

            return count;
        }

        @Override
        public Object getItem(int paramInt) {
            // The position itself serves as both item and ID.
            return paramInt;
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int paramInt, View paramView,
                            ViewGroup paramViewGroup) {

            // A new row view is built on every call; paramView is not reused.
            LinearLayout llMain = new LinearLayout(GSTInvoiceBaseActivity.this);
            LinearLayout.LayoutParams paramsMain = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            llMain.setLayoutParams(paramsMain);
            llMain.setOrientation(LinearLayout.HORIZONTAL);

            // skip the header row
            int position = paramInt+1;
            // List position 0 is the first item, index 1 of rowDataList, since the header sits at
            // index 0.
            List<String> singleRowData = rowDataList
                    .get(position);
            Log.d(TAG, position + "+++++singleRowData="+ singleRowData);
            if (singleRowData != null && singleRowData.size() > 0) {
                // Cells follow layoutWeightList with the same alignment rule as the fixed rows,
                // but always in the normal text style.
                for (int j = 0; j < layoutWeightList.size(); j++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT,
                            layoutWeightList.get(j));
                    TextView textView = new TextView(GSTInvoiceBaseActivity.this);
                    if(j==0 || j==1)
                        textView.setGravity(Gravity.LEFT);
                    else
                        textView.setGravity(Gravity.RIGHT);

                    textView.setTextAppearance(getApplicationContext(), R.style.normalText);
                    textView.setLayoutParams(params);
                    textView.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));
                    textView.setText(singleRowData.get(j));
                    llMain.addView(textView);
                    Log.d(TAG, position + " " + j + "Added+++++singleRowData.get(j)="+ singleRowData.get(j));
                }
            }

            return llMain;
        }

    }

}
