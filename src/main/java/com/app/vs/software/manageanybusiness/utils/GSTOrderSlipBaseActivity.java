/*
 * Builds an order slip twice from the same data: as an on-screen Android layout, and as a PDF
 * drawn with iText at absolute coordinates that can then be printed, opened or shared. A subclass
 * fills rowDataList, layoutWeightList and the public customer, tax and total fields, and calls
 * getViews before generateItems. getViews must also run before onResume, which uses ivSign and
 * tvShopName. A button click sets actionType and starts PdfGenerationTask; it writes the file
 * through createPDF off the UI thread, then dispatches to printInvoice, saveInvoice or
 * shareInvoice. createPDF draws frame lines, header and footer once per page, then each row, all
 * placed from geometry fields derived from Util's page bounds. Preference flags and font sizes are
 * read in onResume and later read by the drawing methods.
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
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Abstract base for slip screens; subclasses supply the data and the layout resource that holds
 * every id bound in getViews.
 */
public abstract class GSTOrderSlipBaseActivity extends Activity implements View.OnClickListener {

    /**
     * Action codes stored in actionType when a button is clicked and switched on in
     * PdfGenerationTask.onPostExecute.
     */
    public static final int ACTION_TYPE_PRINT = 1;
    public static final int ACTION_TYPE_SAVE = 2;
    public static final int ACTION_TYPE_SHARE = 3;
    /**
     * Stays -1 until a PDF button is clicked; a value outside 1 to 3 makes onPostExecute save the
     * file without any follow-up action.
     */
    int actionType = -1;
    public final String TAG = "GSTOrderSlipBaseActivity";
    /**
     * Root folder for generated PDFs; getViews also creates its Sale, Purchase and Order
     * subfolders.
     */
    public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/";
    /**
     * Write path of the PDF file
     */
    protected String path = DEFAULT_STORAGE_LOCATION;

    /**
     * Index 0 is the header-row container and index 1 the total-row container, in the order
     * getViews adds them; generateItems relies on this when it calls llList.get(i) with i 0 or 1.
     */
    private ArrayList<LinearLayout> llList = new ArrayList<LinearLayout>();

    /**
     * Item rows plus one header row and one total row; for example, if numOfRowsInInvoice were 20,
     * TOTAL_ROWS would be 22.
     */
    protected final int TOTAL_ROWS = Util.numOfRowsInInvoice + 2;
    /**
     * Index 0 is the header row, the last index is the total row, and everything between is item
     * rows; generateItems accepts the list only when it holds exactly TOTAL_ROWS entries.
     */
    protected ArrayList<ArrayList<String>> rowDataList = new ArrayList<ArrayList<String>>();
    /**
     * One layout weight per column for the on-screen rows; the loops that build TextViews iterate
     * over this list, not over the row data.
     */
    protected ArrayList<Float> layoutWeightList = new ArrayList<Float>();
    /**
     * Chooses between the English and local shop name and address in setShopProfileData.
     */
    protected boolean isInvoiceLanguageEnglish = true;
    String shopName = "";
    String strAddress = "";

    /**
     * Incremented by printPageNumber each time it stamps a page; the printed label is this value
     * plus one.
     */
    private int pageNumber = 0;

    /**
     * Page bounds in PDF points, with y increasing upward, as iText coordinates do.
     */
    public final int xMax = Util.xMax, yMax = Util.yMax, yMin = Util.yMin,
            extraAdjustmentForF4HalfPage = Util.extraAdjustmentForF4HalfPage;

    /**
     * The usable frame sits inside a margin: xMaxUsing is xMax - 15, yMaxUsing is yMax - 30 and
     * yMinUsing is yMin + 15, with the default margin of 15.
     */
    public int pageMargin = 15;
    public int xMaxUsing = xMax - pageMargin;
    public int yMaxUsing = yMax - pageMargin * 2;
    public int xMinUsing = pageMargin;
    public int yMinUsing = yMin + pageMargin;

    /**
     * Vertical steps between header text lines; generateHeader and generateLayout both compute
     * offsets such as headTextMargingMax * 3 + headTextMargingMin * n from them.
     */
    public int headTextMargingMin = 12;
    public int headTextMargingMax = 15;
    /**
     * Footer text lines are spaced bottomTextMargingMin apart, so each step of tempYPoint in
     * generateFooter moves down 10 points.
     */
    public int bottomTextMargingMin = 10;
    public int bottomTextMargingMax = 15;

    /**
     * Defaults only; onResume overwrites these from the invoiceFontSize preference before a PDF is
     * drawn.
     */
    public int textTitle = 15; // Main Title
    public int textNormal = 9;
    public int textSmall = 8;
    public int textVerySmall = 8;
    public int textLarge = 11; // Sub Titles

    /**
     * Height reserved above the table: 179 points for invoiceType 1 and 185 otherwise.
     */
    public int topSectionHeight = (Util.invoiceType == 1) ? 1 * 179 : 1 * 185;
    public int bottomSectionHeight = (Util.invoiceType == 1) ? 1 * 145 : 1 * 145;
    /**
     * Height between the usable top and bottom, shared by the top section, the table and the
     * bottom section.
     */
    public int pageUsableHeight = yMaxUsing - yMinUsing;
    /**
     * Integer division truncates: with a usable height of 800, sections of 185 and 145, and
     * TOTAL_ROWS 22, (800 - 330) / 22 gives 21, and extraAdjustmentForF4HalfPage is then added.
     */
    public int tableRowHeight = (pageUsableHeight - topSectionHeight - bottomSectionHeight)
            / (TOTAL_ROWS)+extraAdjustmentForF4HalfPage;
    public int rowPadding = 6;
    public int lineMargin = 3;
    /**
     * Reference y for the table; createPDF draws the header row one tableRowHeight above this
     * point and each later row one tableRowHeight lower.
     */
    public int tableStartPoint = yMaxUsing - topSectionHeight - rowPadding - 2;

    public int outerColsPadding = 4;
    // X positions of the table columns
    public int[] textC = {
            xMinUsing + 2 * outerColsPadding, // S.NO
            33,      // Item
            165,
            190,
            215,
            250,
            295,
            330,
            373,
            408,
            443,
            471,
            506,
            535,
            xMaxUsing - outerColsPadding};

    /**
     * Top y of the footer, just below the last table row; for example, yMaxUsing 812, top 185, row
     * height 21 and 22 rows give 812 - 185 - 441 - 10 = 176.
     */
    public int footerStart = yMaxUsing - topSectionHeight - tableRowHeight * (TOTAL_ROWS - 1) - 10;


    /**
     * Customer fields set by the subclass and drawn as values in the receiver block of
     * generateHeader; null values print as empty text.
     */
    public String strCustomerName = "";
    public String strCustomerAddress = "";
    public String strCustomerAddress1 = "";
    public String strCustomerAddress2 = "";
    public String strCustomerTIN = "";
    public String strCustomerState = "";
    public String strCustomerStateCode = "";
    public String packages = "";
    public String transport = "";
    public String LRNum = "";
    public String taxDetails = "";
    public boolean isOldPurchaseRequired=false;

    /**
     * totalAmount is spelled out in words in the footer, while strTotalAmount is printed as-is
     * beside "Total Amount".
     */
    public double totalAmount;
    public String strTotalAmount;


    /**
     * invoiceID is printed after the invoiceNum label; invoiceCenterText is drawn under the title
     * and also replaces the shop name when the heading preference is 3.
     */
    public String invoiceID;
    public String date;
    public String invoiceNum = "Order# : ";
    public String invoiceCenterText = "ORDER";
    /**
     * Shop GSTIN printed at the right of the header; on A5, a value longer than one character here
     * or in cstTIN also shifts the centred title 50 points left.
     */
    public String gstinNumber = "";
    public String cstTIN = "";

    /**
     * Footer strings from the subclass; generateFooter draws gstLable and gstAmount on its first
     * right-hand line.
     */
    public String gstLable, gstAmount;
    public String additionalTaxLable, additionalTaxAmount;
    public String discount, charges, billAmount;
    public String receivable, openingBalance, balance, totalBalance,balanceLabel;
    public String afterOldPurchase;


    /**
     * Receives the bitmap of the first PDF page from displayPdfInApp.
     */
    protected ImageView pdfView;

    /**
     * Set at the start of every createPDF by initializeFonts; the text helpers pick one of the two
     * by their bold flag.
     */
    private BaseFont bfBold;
    private BaseFont bf;

    /**
     * rlInvoiceBtns is hidden while a PDF is written and shown again in onPostExecute;
     * rlLayoutView is swapped with pdfView by PdfViewGenerationTask.
     */
    protected RelativeLayout rlInvoiceBtns, rlLayoutView;

    protected ImageButton imgBtnPrint, imgBtnSave, imgBtnShare, imgBtnSetting;

    /**
     * Shows only the item rows through MyAdapterItemList; the header and total rows sit in
     * separate containers.
     */
    protected ListView lvItem;

    protected LinearLayout llDiscount, llBalance;
    protected TextView tvCustomerName, tvShopName, tvShopAddress1, tvVatLable, tvVatAmount, tvNote, tvCharge, tvPackages, tvTransport, tvLRNum,
            tvAdditionalTaxAmount, tvAddititionalRaxLable, tvOpeningBalance, tvBillAmount;

    protected TextView tvExtra1, tvExtra2, tvCity, tvBalance, tvTotalAmount, tvDate, tvInvNo, tvTotalBalance, tvDiscount, tvReceivable;

    /**
     * Signature image, filled from the shop profile and shown or hidden in onResume by the
     * signInvoice preference.
     */
    protected ImageView ivSign;

    protected String openedPdfFileName;
    /**
     * Name of the last file written by PdfGenerationTask; the print adapter, shareInvoice and
     * saveInvoice rebuild the full path from it.
     */
    String pdfName;

    /**
     * Loaded once in getViews; setShopProfileData and generateFooter dereference it, so it must be
     * non-null before either runs.
     */
    protected ShopProfile shopProfile;

    /**
     * Preference flags read in onResume; they stay at Java's default false until the first resume.
     */
    private boolean isNoteNeedToPrint;
    private boolean isPreviousBalanceNeedToPrint;
    private String note, strAddress1, strAddress2;
    private boolean isTINNeedToPrint;
    private boolean isPrintTransportDetails;
    private boolean isBankDetailsNeedToPrint;
    /**
     * Font-size choice from 1 to 3; when it is 3, generateFooter also breaks the amount-in-words
     * and note lines earlier.
     */
    private int invoiceFontSize = 2;

    /**
     * First-bank values printed in the left bank column of the footer; the second bank's values
     * come from shopProfile.
     */
    public String bankName = "";
    public String accountNum = "";
    public String branch = "";
    public String ifsCode = "";
    public String accountHolderName = "";
    protected Consignee consignee=new Consignee();

    /**
     * Screen-state codes; getViews sets currentView to OPTIONS_LAYOUT.
     */
    protected interface CurrentView {
        int OPTIONS_LAYOUT = 1, READ_LAYOUT = 2,
                WRITE_LAYOUT = 3, PDF_SELECTION_LAYOUT = 4;
    }

    /**
     * Static, so the value is shared by every instance of every subclass.
     */
    protected static int currentView;

    /**
     * Binds views, wires the four buttons to onClick, creates the output folders and loads the
     * shop profile. findViewById returns null for an id the layout lacks, and the four buttons are
     * dereferenced here, so the subclass layout must contain them.
     */
    protected void getViews() {

        // invoiceType 3 swaps in a nine-entry column set for A5; generateLayout and generateDetail
        // check textC.length before they use any higher index.
        if (Util.invoiceType == 3) {
            textC = new int[]{
                    xMinUsing + 2 * outerColsPadding, // S.NO
                    47,      // Item
                    180,
                    225,
                    250,
                    278,
                    315,
                    355,
                    xMaxUsing - outerColsPadding};
            System.out.println("+++++++++++setting colums for size A5");
        } else {
            System.out.println("+++++++++++setting colums for size A4");
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvCenter);


        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        llBalance = (LinearLayout) findViewById(R.id.llBalance);

        lvItem = (ListView) findViewById(R.id.lvItems);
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


        // Header first and total second; generateItems indexes llList by that order.
        llList.add((LinearLayout) findViewById(R.id.llItemHeader));
        llList.add((LinearLayout) findViewById(R.id.llItemTotal));


        ivSign = (ImageView) findViewById(R.id.ivInvoiceSign);

        imgBtnPrint = (ImageButton) findViewById(R.id.imgBtnPrint);
        imgBtnPrint.setOnClickListener(this);

        imgBtnSave = (ImageButton) findViewById(R.id.imgBtnSave);
        imgBtnSave.setOnClickListener(this);

        imgBtnShare = (ImageButton) findViewById(R.id.imgBtnShare);
        imgBtnShare.setOnClickListener(this);


        imgBtnSetting = (ImageButton) findViewById(R.id.imgBtnSetting);
        imgBtnSetting.setOnClickListener(this);


        rlInvoiceBtns = (RelativeLayout) findViewById(R.id.rlInvoiceBtns);

        // The profile is read once and the data source is closed right after, so later code uses
        // only the in-memory ShopProfile.
        currentView = CurrentView.OPTIONS_LAYOUT;

        createDir(DEFAULT_STORAGE_LOCATION);
        createDir(DEFAULT_STORAGE_LOCATION+"Sale");
        createDir(DEFAULT_STORAGE_LOCATION+"Purchase");
        createDir(DEFAULT_STORAGE_LOCATION+"Order");


        MyDataSource myDataSource = new MyDataSource(this);
        myDataSource.open();
        shopProfile = myDataSource.getShopProfile();

        myDataSource.close();


    }


    /**
     * Subclass hook for filling the bound views with its own data.
     */
    public abstract void setAllViewsValue();

    /**
     * Adapter over the item rows only, skipping the header row at index 0 and the total row at the
     * last index.
     */
    public class MyAdapterItemList extends BaseAdapter {
        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Subtracts the header and total rows, so 22 entries give 20 items; fewer than two
            // entries clamp to zero instead of going negative.
            int count = rowDataList.size() - 2;
            return (count >= 0) ? count : 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A fresh row is built on every call and convertView is not reused, so each row's
            // TextViews match the current rowDataList entry.
            LinearLayout linearLayout = new LinearLayout(GSTOrderSlipBaseActivity.this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Offset by one past the header, so list position 0 shows rowDataList index 1.
            ArrayList<String> singleRowData = rowDataList.get(position + 1);
            Log.d(TAG, position + 1 + "+++++singleRowData=" + singleRowData);

            if (singleRowData != null && singleRowData.size() > 0) {
                //setting text value
                for (int j = 0; j < layoutWeightList.size(); j++) {

                    // Zero width plus a weight lets layoutWeightList split the row width between
                    // columns.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.WRAP_CONTENT,
                            layoutWeightList.get(j));

                    TextView textView = new TextView(GSTOrderSlipBaseActivity.this);
                    // The first two columns are left-aligned and the rest right-aligned.
                    if (j == 0 || j == 1) {
                        textView.setGravity(Gravity.LEFT);
                    } else {
                        textView.setGravity(Gravity.RIGHT);
                    }
                    textView.setTextAppearance(getApplicationContext(), R.style.normalText);
                    textView.setLayoutParams(params);
                    textView.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));
                    // The row must have at least as many entries as layoutWeightList, or get(j)
                    // throws IndexOutOfBoundsException.
                    textView.setText(singleRowData.get(j));
                    linearLayout.addView(textView);
                    Log.d(TAG, position + 1 + " " + j + "Added+++++singleRowData.get(j)=" + singleRowData.get(j));
                }
            }
            return linearLayout;
        }

    }
    /**
     * Validates rowDataList, fills the header and total containers and attaches the item adapter;
     * it returns true only when all of that succeeded.
     */
    protected boolean generateItems() {

        // Shop name, address, signature and note are refreshed first, so they appear even when
        // validation later fails.
        setShopProfileData();
        Log.e(TAG, "+++TOTAL_ROWS=" + TOTAL_ROWS);
        Log.e(TAG, "+++rowDataList.size()=" + rowDataList.size());
        // Any count other than TOTAL_ROWS, for example 21 entries when TOTAL_ROWS is 22, skips all
        // building and returns false.
        if (rowDataList != null && rowDataList.size() == TOTAL_ROWS) {
            // The header must have at least three columns.
            if (rowDataList.get(0) == null || rowDataList.get(0).size() < 3) {
                Log.e(TAG, "+++A item row must have at least 3 colums: first one is S.No.");
                return false;
            }
            try {
                // The header and total rows must have the same column count; an exception while
                // comparing, such as a null total row, also returns false.
                if (rowDataList.get(0).size() != rowDataList.get(TOTAL_ROWS - 1).size()) {
                    Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
                    return false;
                }
                // A weight mismatch is only logged and building continues, so each row still needs
                // at least layoutWeightList.size() entries.
                if (rowDataList.get(0).size() != layoutWeightList.size()) {
                    Log.e(TAG, "+++Each colum must have weight in layoutWeightList");
                }
            } catch (Exception e) {
                Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
                return false;
            }
            // Only two passes are made: i 0 takes the header row and i 1 the total row, matching
            // the llList indexes.
            for (int i = 0; i < 2; i++) {

                ArrayList<String> singleRowData = null;
                if (i == 0) {
                    singleRowData = rowDataList.get(0);
                } else {
                    singleRowData = rowDataList.get(rowDataList.size() - 1);
                }
                Log.d(TAG, i + "+++++singleRowData=" + singleRowData);

                if (singleRowData != null && singleRowData.size() > 0) {
                    for (int j = 0; j < layoutWeightList.size(); j++) {

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.WRAP_CONTENT,
                                layoutWeightList.get(j));

                        TextView textView = new TextView(GSTOrderSlipBaseActivity.this);
                        if (j == 0 || j == 1) {
                            textView.setGravity(Gravity.LEFT);
                        } else {
                            textView.setGravity(Gravity.RIGHT);
                        }
                        // Since i is only 0 or 1 here, both the header and total rows get the bold
                        // style.
                        if (i == 0 || i == 1) {
                            textView.setTextAppearance(getApplicationContext(), R.style.boldText);
                        } else {
                            textView.setTextAppearance(getApplicationContext(), R.style.normalText);
                        }
                        textView.setLayoutParams(params);
                        textView.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));
                        textView.setText(singleRowData.get(j));
                        llList.get(i).addView(textView);
                        Log.d(TAG, i + " " + j + "Added+++++singleRowData.get(j)=" + singleRowData.get(j));
                    }
                }
            }

            // The adapter is attached last, so the list appears only after both fixed rows were
            // built.
            MyAdapterItemList myAdapterItemList = new MyAdapterItemList();
            lvItem.setAdapter(myAdapterItemList);
            return true;
        } else {
            Log.e(TAG, "+++The total number of item in rowDataList must be " + TOTAL_ROWS + " and it includes item header row & item total row.");
        }
        return false;

    }


    /**
     * Builds a one-line shop address from the profile and splits it into two roughly equal lines
     * for both the screen and the PDF header.
     */
    private void setShopProfileData() {
        strAddress = "";
        Address address = null;
        if (isInvoiceLanguageEnglish) {
            shopName = shopProfile.getSellerShopName();
            address = shopProfile.getAddress();
        } else {
            shopName = shopProfile.getSellerShopNameLocal();
            address = shopProfile.getAddressLocal();
        }

        // Each address part is trimmed and joined; a null address or null part would throw
        // NullPointerException, so the profile must hold complete address data.
        strAddress = address.getBuildingArea().trim() + ", "
                + address.getCity().trim() + ", " + address.getState().trim()
                + "-" + address.getZipCode() + " " +
                getResources().getString(R.string.ph)
                + shopProfile.getMobileNumber();

        tvShopName.setText(shopName);

        // Break near the middle: for a 40-character address, the search starts at 20 and takes the
        // first space at or after it, say at 27. Because 27 - 20 = 7 exceeds 5, it then looks back
        // from 20 down to 16; a space at 18 wins, otherwise 27 stays.
        int length = strAddress.length();
        int breakIndex = length / 2;
        int tempBreakIndex = breakIndex;
        //Find next space
        for (int i = breakIndex; i < length; i++) {
            if (strAddress.charAt(i) == ' ') {
                breakIndex = i;
                break;
            }
        }
        if (breakIndex - tempBreakIndex > 5) {
            for (int i = tempBreakIndex; i > tempBreakIndex - 5; i--) {
                if (strAddress.charAt(i) == ' ') {
                    breakIndex = i;
                    break;
                }
            }
        }
        System.out.println("+++++strAddress=" + strAddress);

        // The space at breakIndex stays with the first line and is removed by trim; the second
        // line starts right after it.
        strAddress1 = strAddress.substring(0, breakIndex + 1).trim();
        strAddress2 = strAddress.substring(breakIndex + 1);
        tvShopName.setText(shopName);
        tvShopAddress1.setText(strAddress1 + "\n" + strAddress2);

        // The signature view keeps its previous image when the profile has none.
        if (shopProfile.getSingature() != null) {
            ivSign.setImageBitmap(shopProfile.getSingature());
        }

        // The note is kept in a field because generateFooter prints it later in the PDF.
        note = shopProfile.getInvoiceNote();
        tvNote.setText(note);
    }

    /**
     * Creates a folder with any missing parents, or warns by log and toast when an existing folder
     * is not writable; callers continue either way because nothing is returned.
     */
    private void createDir(String dir) {
        File directory = new File(dir);
        if (!directory.exists()) {
            try {
                directory.mkdirs();
            } catch (Exception e) {
                Log.e(TAG, "+++makeOutputFile unable to create directory " + directory + ": " + e);
                Toast.makeText(getApplicationContext(),
                        "Auto Call Recorder was unable to create the directory " + directory + " to store recordings.",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (!directory.canWrite()) {
                Log.e(TAG, "+++++makeOutputFile does not have write permission for directory: " + directory);
                Toast.makeText(
                        getApplicationContext(),
                        "Auto Call Recorder does not have write permission for the directory directory " + directory + " to store recordings.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * final, so subclasses cannot change the dispatch. The three PDF buttons hide the button bar
     * until onPostExecute restores it; Settings opens with an extra, and changed preferences are
     * picked up in onResume on return.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBtnSave:
                actionType = ACTION_TYPE_SAVE;
                rlInvoiceBtns.setVisibility(View.GONE);
                new PdfGenerationTask().execute();
                break;
            case R.id.imgBtnPrint:
                actionType = ACTION_TYPE_PRINT;
                rlInvoiceBtns.setVisibility(View.GONE);
                new PdfGenerationTask().execute();
                break;

            case R.id.imgBtnShare:
                actionType = ACTION_TYPE_SHARE;
                rlInvoiceBtns.setVisibility(View.GONE);
                new PdfGenerationTask().execute();
                break;


            case R.id.imgBtnSetting:
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                i.putExtra("InvoiceSettings", true);
                startActivity(i);
                break;
        }
    }

    /**
     * Writes the PDF off the UI thread, then shows the result and runs the action chosen in
     * actionType.
     */
    protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {
        /**
         * A new dialog per task instance, shown in onPreExecute and dismissed in onPostExecute.
         */
        private final ProgressDialog dialog = new ProgressDialog(
                GSTOrderSlipBaseActivity.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Slashes are removed because they would act as path separators; an invoice text
            // "A/15" gives "Invoice-A15-on-" followed by the dd-MM-yyyy date and ".pdf".
            String invNum = tvInvNo.getText().toString().replace("/", "");

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            pdfName = "Invoice-" + invNum + "-on-"
                    + sdf.format(Calendar.getInstance().getTime()) + ".pdf";

            // The same invoice number on the same day produces the same name; createNewFile leaves
            // an existing file in place and FileOutputStream then overwrites its contents.
            File pdfFile = new File(path, pdfName);

            try {
                pdfFile.createNewFile();

                FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);

                // createPDF catches its own drawing errors, so only file creation, opening or
                // closing failures reach the catch below.
                createPDF(fileOutputStream);

                fileOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
                // null tells onPostExecute that no file was written.
                return null;
            }
            return pdfFile.getPath();
        }

        @Override
        protected void onPostExecute(String filePath) {
            String message;
            if (filePath != null) {
                message = "Invoice saved :" + filePath;
                imgBtnPrint.setEnabled(true);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                try {
                    // Pauses the UI thread for one second before the action starts.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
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
                // filePath is null on this path, so the message ends with the text "null".
                message = "Error in Invoice creation" + filePath;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

            // Restored on both success and failure so the user can try again.
            rlInvoiceBtns.setVisibility(View.VISIBLE);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }

    }

    /**
     * Draws every row of rowDataList onto one or more pages and writes them to the given stream.
     * The caller owns the stream and closes it after this returns.
     */
    private void createPDF(FileOutputStream fileOutputStream) {
        com.itextpdf.text.Document document = new com.itextpdf.text.Document();

        // Initialize Fonts
        initializeFonts();
        PdfWriter pdfWriter = null;

        try {
            pdfWriter = PdfWriter.getInstance(document, fileOutputStream);
            document.addAuthor("ManageAnyBusiness");
            document.addCreationDate();
            document.addProducer();
            document.addCreator("pdfcreator.example");
            document.addTitle("Invoice");

            // invoiceType 3 uses A5; every other type keeps iText's default page size, A4.
            if (Util.invoiceType == 3) {
                document.setPageSize(PageSize.A5);
                System.out.println("+++++++++++setting page size A5");
            } else {
                System.out.println("+++++++++++setting page size A4");
            }

            // Zero margins because all content is placed at absolute coordinates.
            document.setMargins(0f, 0f, 0f, 0f);
            document.open();

            // When true, the next row starts a page, so the frame, header and footer are drawn
            // before it.
            boolean isFirstIteration = true;
            PdfContentByte contentByte = pdfWriter.getDirectContent();
            int lineYStartPoint = 0, currentYPoint = 0;

            for (int i = 0; i < rowDataList.size(); i++) {

                if (isFirstIteration) {
                    //generate layout lines
                    generateLayout(document, contentByte);
                    generateHeader(document, contentByte);
                    generateFooter(document, contentByte); // bottom area

                    isFirstIteration = false;
                    // Row 0 is drawn one row above tableStartPoint and each later row one row
                    // lower; with tableStartPoint 600 and row height 21, rows 0, 1 and 2 sit at
                    // 621, 600 and 579.
                    lineYStartPoint = tableStartPoint;
                    currentYPoint = lineYStartPoint + tableRowHeight;
                }

                generateDetail(document, contentByte, i, currentYPoint);
                currentYPoint = currentYPoint - tableRowHeight;

                // Below y 50 the page is numbered and a new one begins; the next row is then drawn
                // at the top after a fresh frame, and the header row is not repeated.
                // printPageNumber runs only when a page is left.
                if (currentYPoint < 50) {
                    printPageNumber(contentByte);
                    document.newPage();
                    isFirstIteration = true;
                }
            }
        } catch (DocumentException documentException) {
            documentException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the document finishes the PDF; the writer is then closed as well.
            document.close();
            if (pdfWriter != null) {
                pdfWriter.close();
            }
        }
    }

    /**
     * Shares the file from the last PdfGenerationTask, rebuilding its path from path and pdfName.
     */
    protected void shareInvoice() {
        String filePath = path + "/" + pdfName;
        Util.sharePdfFile(GSTOrderSlipBaseActivity.this, filePath);
    }

    /**
     * Hands the saved file to Util.openPdfFile and confirms with a toast.
     */
    protected void saveInvoice() {
        String filePath = path + "/" + pdfName;
        Util.openPdfFile(GSTOrderSlipBaseActivity.this, filePath);
        Toast.makeText(getApplicationContext(), "Invoice Saved", Toast.LENGTH_LONG).show();
    }


    /**
     * Print adapter that streams the already-saved PDF file to the print framework instead of
     * drawing pages itself.
     */
    PrintDocumentAdapter pda = new PrintDocumentAdapter() {
        @Override
        public void onWrite(PageRange[] pages,
                            ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {

            // Copies the file in 1 KB chunks until read stops returning a positive count, then
            // reports the whole document as written.
            InputStream input = null;
            OutputStream output = null;
            try {
                input = new FileInputStream(path + "/" + pdfName);
                output = new FileOutputStream(destination.getFileDescriptor());
                byte[] buf = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
                callback.onWriteFailed(ee.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onWriteFailed(e.getMessage());
            } finally {
                // Each stream is closed only when it was opened; a close failure is logged.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // A cancelled request is acknowledged and stops here; otherwise the document info is
        // reported with changed set to true, so the framework then asks onWrite for content.
        @Override
        public void onLayout(PrintAttributes oldAttributes,
                             PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal,
                             LayoutResultCallback callbacks,
                             Bundle metadata) {
            // Create Print Document
            if (cancellationSignal.isCanceled()) {
                callbacks.onLayoutCancelled();
                return;
            }

            PrintDocumentInfo pdi = new PrintDocumentInfo
                    .Builder("Name of file")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();

            callbacks.onLayoutFinished(pdi, true);
        }
    };

    /**
     * Prints the file from the last PdfGenerationTask through the print adapter; the job name is
     * the app name plus " Document".
     */
    protected void printInvoice() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        printManager.print(getString(R.string.app_name) + " Document", pda, null);
        Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG).show();
    }


    /**
     * Runs on every resume, so changes made in SettingsActivity apply to the next PDF and to the
     * on-screen heading.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        boolean isInvoiceNeedToSign = prefs.getBoolean("signInvoice", true);

        isPrintTransportDetails = prefs.getBoolean("printTransportDetails", true);
        // The preference is stored as a string; a value that is not an integer throws
        // NumberFormatException here.
        invoiceFontSize = Integer.parseInt(prefs.getString("invoiceFontSize", "2"));
        // Values other than 1, 2 or 3 keep the current sizes. Every case sets textNormal to 8,
        // below the field default of 9.
        switch (invoiceFontSize) {
            case 1: {
                textTitle = 13; // Main Title
                textNormal = 8;
                textSmall = 7;
                textVerySmall = 7;
                textLarge = 10; // Sub Titles
            }
            break;

            case 2: {
                textTitle = 15; // Main Title
                textNormal = 8;
                textSmall = 7;
                textVerySmall = 7;
                textLarge = 11; // Sub Titles
            }
            break;

            case 3: {
                // At the largest size, A5 gets one point smaller titles than A4 to fit its
                // narrower page.
                if (Util.invoiceType == 3) {
                    textTitle = 16; // Main Title
                    textNormal = 8;
                    textSmall = 7;
                    textVerySmall = 7;
                    textLarge = 12; // Sub Titles
                } else {
                    textTitle = 17; // Main Title
                    textNormal = 8;
                    textSmall = 7;
                    textVerySmall = 7;
                    textLarge = 13; // Sub Titles
                }
            }
            break;

        }
        isBankDetailsNeedToPrint = prefs.getBoolean("bankDetials", true);
        isTINNeedToPrint = prefs.getBoolean("TIN", true);
        isNoteNeedToPrint = prefs.getBoolean("printNote", true);
        isPreviousBalanceNeedToPrint = prefs.getBoolean("printPreviousBalance", true);

        // INVISIBLE keeps the signature's space in the layout, so the rest of the slip does not
        // shift.
        if (isInvoiceNeedToSign) {
            ivSign.setVisibility(View.VISIBLE);
        } else {
            ivSign.setVisibility(View.INVISIBLE);
        }

        // On-screen heading modes from 1 to 4: name only, name with address, the word "Invoice",
        // or the word "Estimate". Other values leave the views unchanged.
        switch (Integer.parseInt(prefs.getString("invoiceHeading", "2"))) {
            case 1: {
                //Display Only Shop Name Without Address
                tvShopName.setText(shopName);
                tvShopAddress1.setVisibility(View.GONE);
            }
            break;

            case 2: {
				/*
				 * Display Shop Name With Address
				 */
                tvShopName.setText(shopName);
                tvShopAddress1.setVisibility(View.VISIBLE);
                tvShopAddress1.setText(strAddress1 + "\n" + strAddress2);
            }
            break;

            case 3: {
				/*
				 * Display Invoice on the top of the bill without shop name
				 */
                tvShopName.setText("Invoice");
                tvShopAddress1.setVisibility(View.GONE);

            }
            break;

            case 4: {
				/*
				 * Display Estimate on the top of the bill without shop name
				 */
                tvShopName.setText("Estimate");
                tvShopAddress1.setVisibility(View.GONE);

            }
            break;

        }

    }


    /**
     * Adds every frame line to one path and strokes it once at the end, so the line width set
     * first applies to all segments.
     */
    private void generateLayout(Document document, PdfContentByte contentByte) {
        try {

            contentByte.setLineWidth(1f);
            //Get the yStartPoint of the line
            int lineStart = tableStartPoint + tableRowHeight;

            contentByte.setLineWidth(1f);
            // Height of the upper header band; lines that add it reach one band higher than those
            // that do not.
            int tempYIncrement = tableRowHeight - rowPadding + 2;
            // With the default margins this is yMaxUsing - (60 + 12) = yMaxUsing - 72, the top of
            // the boxed receiver area.
            int containerLine2StartPoint = yMaxUsing - (headTextMargingMax * 4 + headTextMargingMin);

            // Horizontal line after Header
            contentByte.moveTo(textC[8] + lineMargin, lineStart + tableRowHeight - rowPadding + 2);
            contentByte.lineTo(xMaxUsing, lineStart + tableRowHeight - rowPadding + 2);

            contentByte.moveTo(xMinUsing, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(xMaxUsing, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);

            // Horizontal line after top 2x2 tables
            contentByte.moveTo(xMinUsing, containerLine2StartPoint);
            contentByte.lineTo(xMaxUsing, containerLine2StartPoint);

            // Horizontal line before top 2x2 tables
            contentByte.moveTo(xMinUsing, containerLine2StartPoint - tableRowHeight + 2);
            contentByte.lineTo(xMaxUsing, containerLine2StartPoint - tableRowHeight + 2);

            // Left vertical line
            contentByte.moveTo(xMinUsing, containerLine2StartPoint);
            // Every vertical line ends at lineStart - tableRowHeight * (TOTAL_ROWS - 1) -
            // rowPadding + 2, the rule under the total row.
            contentByte.lineTo(xMinUsing, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);

            // line bw s.no & item
            contentByte.moveTo(textC[0] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[0] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            // Column separators
            contentByte.moveTo(textC[2] - 37 + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[2] - 37 + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[2] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[2] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[3] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[3] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[4] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[4] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[5] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[5] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[6] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[6] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[7] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[7] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[8] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[8] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            // Only the fifteen-entry A4 set has these columns; the nine-entry A5 set skips them.
            if (textC.length > 13) {
            // Columns 9, 11 and 13 start at the lower band, so each tax group's pair of
            // sub-columns shares one label cell above.
            contentByte.moveTo(textC[9] + lineMargin, lineStart + tableRowHeight - rowPadding + 2);
            contentByte.lineTo(textC[9] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);

            contentByte.moveTo(textC[10] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[10] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[11] + lineMargin, lineStart + tableRowHeight - rowPadding + 2);
            contentByte.lineTo(textC[11] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[12] + lineMargin, lineStart + tableRowHeight - rowPadding + 2 + tempYIncrement);
            contentByte.lineTo(textC[12] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            contentByte.moveTo(textC[13] + lineMargin, lineStart + tableRowHeight - rowPadding + 2);
            contentByte.lineTo(textC[13] + lineMargin, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            }

            // Right Vertical line
            contentByte.moveTo(xMaxUsing, containerLine2StartPoint);
            contentByte.lineTo(xMaxUsing, lineStart - tableRowHeight * (TOTAL_ROWS - 1) - rowPadding + 2);
            // Strokes every segment added since the first moveTo.
            contentByte.stroke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the title, shop address, slip number, date, shop GSTIN and receiver block at fixed
     * offsets from yMaxUsing. Any exception is caught, so a failure stops the rest of the header
     * but not the PDF.
     */
    private void generateHeader(Document document, PdfContentByte content) {
        try {
            String name, address;

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            //Check if we need to print shop address and name both or not
            name = shopName;
            address = strAddress;

            // PDF heading modes: 1 is name only, 2 is name with address, 3 is invoiceCenterText
            // without address; any other value, 4 included, keeps the name and address set above.
            switch (Integer.parseInt(prefs.getString("invoiceHeading", "2"))) {
                case 1: {
                    //Display Only Shop Name Without Address
                    name = shopName;
                    address = "";//To blank the address
                }
                break;

                case 2: {
				/*
				 * Display Shop Name With Address
				 */
                    name = shopName;
                    address = strAddress;
                }
                break;

                case 3: {
				/*
				 * Display the center text on the top of the bill without shop name
				 */
                    name = invoiceCenterText;
                    address = "";//To blank the address
                }
                break;
            }

            // On A5 the centred title and address move 50 points left when a GSTIN or CST number
            // exists, leaving room for the GSTIN at the right.
            int adjustForGST = 0;//In case of GST Print
            if (Util.invoiceType == 3) {
                if (isTINNeedToPrint) {
                    if ((gstinNumber != null && gstinNumber.length() > 1) || (cstTIN != null && cstTIN.length() > 1)) {
                        adjustForGST = 50;
                    }
                }
            }

            createHeadings(content, (xMaxUsing / 2 - adjustForGST), yMaxUsing, name, textTitle, Element.ALIGN_CENTER);
            // The printed lines are strAddress1 and strAddress2 from setShopProfileData; address
            // only decides whether they appear.
            if (address != null && address.length() > 2) {
                createHeadings(content, (xMaxUsing / 2 - adjustForGST), yMaxUsing - headTextMargingMax, strAddress1, textVerySmall, Element.ALIGN_CENTER);
                createHeadings(content, (xMaxUsing / 2 - adjustForGST), yMaxUsing - headTextMargingMin * 2, strAddress2, textVerySmall, Element.ALIGN_CENTER);
            }

            int leftPos = 0, midPos = 0, rightPos = 0;

            // Calculate the co-ordinates for the three columns
            leftPos = textC[0];
            // With transport details the right block starts at column 4, otherwise at column 6, in
            // both cases 10 points right of that column.
            midPos = textC[6];
            if (!isPrintTransportDetails) {
                rightPos = textC[6];
            } else {
                rightPos = textC[4];
            }
            rightPos = rightPos + 10;

            float temp = 2.0f;
            // LEFT-- Invoice Number, Date, Details of Reciever Billed To:
            createHeadings(content, leftPos, yMaxUsing + temp - (headTextMargingMax * 3 + headTextMargingMin * 1),
                    invoiceNum, textNormal, Element.ALIGN_LEFT);
            // Value x offsets such as 44, 27 and 33 are fixed and do not change with font size.
            createHeadingsNormalFont(content, leftPos + 44, yMaxUsing + temp - (headTextMargingMax * 3 + headTextMargingMin * 1),
                    invoiceID, textNormal, Element.ALIGN_LEFT);

            createHeadings(content, leftPos, yMaxUsing + temp - (headTextMargingMax * 3 + headTextMargingMin * 2), "Date : ", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(content, leftPos + 27, yMaxUsing + temp - (headTextMargingMax * 3 + headTextMargingMin * 2),
                    date, textNormal, Element.ALIGN_LEFT);

            // GSTIN Number
            if (isTINNeedToPrint) {
                if (gstinNumber != null && gstinNumber.length() > 1) {

                    // On the fifteen-column A4 set, when transport details print, the GSTIN moves
                    // further right to column 9 + 10.
                    if (isPrintTransportDetails && textC.length > 9) {
                        rightPos = textC[9] + 10;
                    }
                    createHeadings(content, rightPos, yMaxUsing + temp - (headTextMargingMax * 3 + headTextMargingMin * 2),
                            "GSTIN Number : ", textNormal, Element.ALIGN_LEFT);
                    // Moves past the bold label so the number follows it.
                    rightPos += 73;
                    createHeadingsNormalFont(content, rightPos, yMaxUsing + temp - (headTextMargingMax * 3 + headTextMargingMin * 2),
                            gstinNumber, textNormal, Element.ALIGN_LEFT);
                }
            }

            // Receiver lines step down by headTextMargingMin; with defaults, Name sits at
            // yMaxUsing - (45 + 48) = yMaxUsing - 93.
            createHeadings(content, leftPos, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 3),
                    "Details of Receiver (Billed To)", textNormal, Element.ALIGN_LEFT);

            createHeadings(content, leftPos, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 4), "Name : ", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(content, leftPos + 33, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 4),
                    strCustomerName, textNormal, Element.ALIGN_LEFT);

            createHeadings(content, leftPos, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 5), "Address : ", textNormal, Element.ALIGN_LEFT);

            createHeadingsNormalFont(content, leftPos + 41, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 5), strCustomerAddress1, textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(content, leftPos + 41, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 6), strCustomerAddress2, textNormal, Element.ALIGN_LEFT);

            createHeadings(content, leftPos, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 7), "State :", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(content, leftPos + 31, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 7),
                    strCustomerState, textNormal, Element.ALIGN_LEFT);

            createHeadings(content, leftPos, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 8), "State Code : ", textNormal, Element.ALIGN_LEFT);
            createHeadingsNormalFont(content, leftPos + 53, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 8),
                    strCustomerStateCode, textNormal, Element.ALIGN_LEFT);

            if (isTINNeedToPrint) {
                createHeadings(content, leftPos, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 9), "GSTIN Number : ", textNormal, Element.ALIGN_LEFT);
                // leftPos is local and not used after this value.
                leftPos += 71;
                createHeadingsNormalFont(content, leftPos, yMaxUsing - (headTextMargingMax * 3 + headTextMargingMin * 9),
                        strCustomerTIN, textNormal, Element.ALIGN_LEFT);
            }


            // With defaults this is yMaxUsing - 38, centred horizontally on the page.
            createHeadings(content, (xMaxUsing / 2), yMaxUsing - (headTextMargingMax * 3 - 7), invoiceCenterText, textNormal, Element.ALIGN_CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the amount in words and bank details on the left, GST and total on the right, then the
     * signature, dealer sign and note, all measured down from footerStart.
     */
    private void generateFooter(Document document, PdfContentByte contentByte) {

        int yPoint = footerStart;
        // The right-hand block shifts 30 points left on A5 and 40 points right otherwise.
        int leftShift = (Util.invoiceType == 3) ? -30 : 40;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            boolean isTaxDetailsNeedToPrint = prefs.getBoolean("taxDetials", false);

            int tempYPoint = -1;
            String mStr = "Bill Amount in words:" + Util.covertNumberToWords(totalAmount);
            String secondLine = "";

            // The fixed prefix makes mStr non-empty, so this branch always runs.
            if (mStr != null && mStr.trim().length() > 0) {
                tempYPoint = 2;
                int length = mStr.length();
                //1. compute end point
                //Initially it's length of first line
                int endIndex = 90;
                if (Util.invoiceType == 3) {
                    //Initially it's length of first line
                    endIndex = 50;
                }

                if (invoiceFontSize == 3) {
                    endIndex -= 10;
                }
                //Find next space
                for (int i = endIndex; i < length; i++) {
                    if (mStr.charAt(i) == ' ') {
                        endIndex = i;
                        break;
                    }
                }
                //2. Make sure we do not have big word, otherwise, break in between
                //If there is no space in next 5 characters then break the word and continue on next line
                if (length - endIndex > 5) {
                    for (int i = endIndex; i > endIndex - 5; i--) {
                        if (mStr.charAt(i) == ' ') {
                            endIndex = i;
                            break;
                        }
                    }
                }

                String mStrSubStr1 = mStr;
                String mStrSubStr2 = "";

                // A string shorter than the limit, for example 40 characters against 90, stays
                // whole on the first line and the second line stays empty.
                if (endIndex < length) {
                    mStrSubStr1 = mStr.substring(0, endIndex + 1).trim();
                }

                if ((endIndex + 1) < length) {
                    //If we want to add full second line
                    mStrSubStr2 = mStr.substring((endIndex + 1));
                }

                // An overlong remainder is cut to endIndex characters plus "..."; with endIndex 90
                // and 120 characters left, the second line is 90 characters and the ellipsis.
                if (mStrSubStr2.length() > endIndex) {
                    //If we want to add only part of it
                    secondLine = mStrSubStr2.subSequence(0, endIndex) + "...";
                } else {
                    secondLine = mStrSubStr2;
                }
                // With tempYPoint 2, the lines sit 10 and 20 points below footerStart.
                createContent(contentByte, (xMinUsing + outerColsPadding), yPoint - (bottomTextMargingMin * (tempYPoint - 1)), mStrSubStr1, Element.ALIGN_LEFT, textNormal, false);
                createContent(contentByte, (xMinUsing + outerColsPadding), yPoint - (bottomTextMargingMin * tempYPoint), secondLine, Element.ALIGN_LEFT, textNormal, false);
            } else {
                tempYPoint = 0;
            }

            //Extra space

            if (Util.invoiceType != 1) {
                tempYPoint++;
            }

            // Bank details take five lines under the words; the second bank's values go 160 points
            // to the right on the same lines.
            if (isBankDetailsNeedToPrint) {
                createContent(contentByte, (xMinUsing + outerColsPadding), yPoint - (bottomTextMargingMin * (tempYPoint + 1)), "Bank Details:", Element.ALIGN_LEFT, textVerySmall, true);

                //Bank Name, with the second bank's value beside it
                createContent(contentByte, (xMinUsing + outerColsPadding), yPoint - (bottomTextMargingMin * (tempYPoint + 2)), bankName, Element.ALIGN_LEFT, textVerySmall, false);
                createContent(contentByte, (xMinUsing + outerColsPadding + 160), yPoint - (bottomTextMargingMin * (tempYPoint + 2)),
                        shopProfile.getBank2DataFromString(shopProfile.getBankName()), Element.ALIGN_LEFT, textVerySmall, false);

                //Account Num
                createContent(contentByte, (xMinUsing + outerColsPadding), yPoint - (bottomTextMargingMin * (tempYPoint + 3)), accountNum, Element.ALIGN_LEFT, textVerySmall, false);
                createContent(contentByte, (xMinUsing + outerColsPadding + 160), yPoint - (bottomTextMargingMin * (tempYPoint + 3)),
                        shopProfile.getBank2DataFromString(shopProfile.getAccountNum()), Element.ALIGN_LEFT, textVerySmall, false);

                createContent(contentByte, (xMinUsing + outerColsPadding), yPoint - (bottomTextMargingMin * (tempYPoint + 4)), branch, Element.ALIGN_LEFT, textVerySmall, false);
                createContent(contentByte, (xMinUsing + outerColsPadding + 160), yPoint - (bottomTextMargingMin * (tempYPoint + 4)),
                        shopProfile.getBank2DataFromString(shopProfile.getBranchName()), Element.ALIGN_LEFT, textVerySmall, false);

                createContent(contentByte, (xMinUsing + outerColsPadding), yPoint - (bottomTextMargingMin * (tempYPoint + 5)), ifsCode, Element.ALIGN_LEFT, textVerySmall, false);
                createContent(contentByte, (xMinUsing + outerColsPadding + 160), yPoint - (bottomTextMargingMin * (tempYPoint + 5)),
                        shopProfile.getBank2DataFromString(shopProfile.getIfsCode()), Element.ALIGN_LEFT, textVerySmall, false);

            }
            // Resets to 0 so the right column starts at footerStart again, independent of the left
            // column.
            tempYPoint = 0;
            //3. Print GST
            createContent(contentByte, xMaxUsing / 2 + 150 + leftShift, yPoint - bottomTextMargingMin * tempYPoint, gstLable, Element.ALIGN_RIGHT, textNormal, false);
            createContent(contentByte, (xMaxUsing - outerColsPadding), yPoint - bottomTextMargingMin * tempYPoint, gstAmount, Element.ALIGN_RIGHT, textNormal, false);
            tempYPoint++;

            //4. Print TOTAL
            createContent(contentByte, xMaxUsing / 2 + 150 + leftShift, yPoint - bottomTextMargingMin * tempYPoint, "Total Amount", Element.ALIGN_RIGHT, textNormal, true);
            createContent(contentByte, (xMaxUsing - outerColsPadding), yPoint - bottomTextMargingMin * tempYPoint, strTotalAmount, Element.ALIGN_RIGHT, textNormal, true);
            tempYPoint = 6;

            if (Util.invoiceType == 3) {
                createContent(contentByte, xMaxUsing / 2 + 150 + leftShift, yPoint - bottomTextMargingMin * tempYPoint, "Dealer Sign", Element.ALIGN_LEFT, textNormal, false);
                tempYPoint++;
                createContent(contentByte, xMaxUsing / 2 + 170 + leftShift, yPoint - bottomTextMargingMin * tempYPoint, shopName, Element.ALIGN_CENTER, textNormal, false);
            } else {
                createContent(contentByte, xMaxUsing / 2 + 150 + leftShift, yPoint - bottomTextMargingMin * tempYPoint, "Dealer Sign", Element.ALIGN_LEFT, textNormal, false);
                tempYPoint++;
                createContent(contentByte, xMaxUsing / 2 + 170 + leftShift, yPoint - bottomTextMargingMin * tempYPoint, shopName, Element.ALIGN_CENTER, textNormal, false);
            }


            //Print Sign
            boolean isInvoiceNeedToSign = prefs.getBoolean("signInvoice", true);
            // The bitmap is JPEG-compressed at quality 100 and embedded as an iText image at 25
            // percent scale, placed by absolute position.
            if (shopProfile.getSingature() != null && isInvoiceNeedToSign) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                shopProfile.getSingature().compress(Bitmap.CompressFormat.JPEG, 100, stream);

                Image img = Image.getInstance(stream.toByteArray());
                img.setAlignment(Image.ALIGN_CENTER);
                if (Util.invoiceType == 3) {
                    // With bottomTextMargingMin 10 this is yPoint - 54, just above the dealer-sign
                    // label.
                    img.setAbsolutePosition(xMaxUsing / 2 + 130 + leftShift, yPoint - (bottomTextMargingMin * 6 - 6));
                } else {
                    img.setAbsolutePosition(xMaxUsing / 2 + 130 + leftShift, yPoint - (bottomTextMargingMin * 6 - 6));
                }
                img.scalePercent(25f);
                document.add(img);

            }

            tempYPoint = (Util.invoiceType == 1) ? 3 : 4;

            if (isNoteNeedToPrint && note != null && note.trim().length() > 0) {

                if (isTaxDetailsNeedToPrint) {
                    tempYPoint++;
                }

                tempYPoint++;
                tempYPoint++;
                tempYPoint++;
                createHeadings(contentByte, (xMinUsing + rowPadding), (yPoint - ((bottomTextMargingMin * (tempYPoint)) + (rowPadding + rowPadding / 2))) - 4,
                        "NOTE:", textVerySmall, Element.ALIGN_LEFT);

                //Print the note split into two lines
                tempYPoint++;
                int length = note.length();
                System.out.println("+++++++++++++++note length=" + length);
                //Initially it's length of first line
                int endIndex = 175;
                if (Util.invoiceType == 3) {
                    //Initially it's length of first line
                    endIndex = 100;
                }
                if (invoiceFontSize == 3) {
                    endIndex -= 25;
                }
                //Find next space
                for (int i = endIndex; i < length; i++) {
                    if (note.charAt(i) == ' ') {
                        endIndex = i;
                        break;
                    }
                }
                //If there is no space in next 5 characters then break the word and continue on next line
                if (length - endIndex > 5) {
                    for (int i = endIndex; i > endIndex - 5; i--) {
                        if (note.charAt(i) == ' ') {
                            endIndex = i;
                            break;
                        }
                    }
                }
                String mStrSubStr1 = note;
                String mStrSubStr2 = "";

                // The note splits only when text remains after endIndex; unlike the amount in
                // words, the second line is never cut.
                if ((endIndex + 1) < length) {
                    mStrSubStr1 = note.substring(0, endIndex + 1).trim();

                    //If we want to add full second line
                    mStrSubStr2 = note.substring((endIndex + 1));
                }


                createContent(contentByte, (xMinUsing + rowPadding), (yPoint - ((bottomTextMargingMin * (tempYPoint)) + (rowPadding + rowPadding / 2))) - 4,
                        mStrSubStr1, Element.ALIGN_LEFT, textVerySmall, false);

                createContent(contentByte, (xMinUsing + rowPadding), (yPoint - ((bottomTextMargingMin * (tempYPoint + 1)) + (rowPadding + rowPadding / 2))) - 4,
                        mStrSubStr2, Element.ALIGN_LEFT, textVerySmall, false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws row i of rowDataList at baseline currentYCordinate. Column j is positioned at
     * textC[j]; columns past the last textC entry (A5 has nine) are not printed. The header row (0)
     * and total row (TOTAL_ROWS - 1) are bold.
     */
    private void generateDetail(Document document, PdfContentByte contentByte, int i, int currentYCordinate) {
        // Not used in this method's body.
        DecimalFormat df2 = new DecimalFormat("0.00");
        boolean isBold = (i == 0 || i == TOTAL_ROWS - 1);
        try {

            ArrayList<String> singleRowData = rowDataList.get(i);
            Log.d(TAG, i + "+++++singleRowData=" + singleRowData);

            if (singleRowData != null && singleRowData.size() > 0) {
                //setting text value
                int fontSize=(singleRowData.size()>8)?textSmall:textNormal;
                for (int j = 0; j < singleRowData.size() && j < textC.length; j++) {

                    // Only column 1 is left-aligned in the PDF, while the on-screen rows
                    // left-align columns 0 and 1.
                    int alignment = (j == 1) ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT;

                    if (i == 0) {
                        // Header columns 0 to 7 are drawn half a row higher, centred across both
                        // header bands; columns 8 and above get their own text at the baseline.
                        if (j <= 7) {
                            createContentHeader(contentByte, textC[j], currentYCordinate + tableRowHeight / 2, singleRowData.get(j), alignment, fontSize, isBold);
                        } else {
                            switch (j) {
                                // Group labels go in the upper band at columns 8, 9, 11 and 13; 9,
                                // 11 and 13 are shifted 13 points right to sit over their column
                                // pair.
                                case 8:
                                    createContentHeader(contentByte, textC[j], currentYCordinate + tableRowHeight - 2, "Taxable", alignment, fontSize, isBold);
                                    break;
                                case 9:
                                    createContentHeader(contentByte, textC[j] + 13, currentYCordinate + tableRowHeight - 2, "CGST", alignment, fontSize, isBold);

                                    break;
                                case 11:
                                    createContentHeader(contentByte, textC[j] + 13, currentYCordinate + tableRowHeight - 2, "SGST", alignment, fontSize, isBold);
                                    break;
                                case 13:
                                    createContentHeader(contentByte, textC[j] + 13, currentYCordinate + tableRowHeight - 2, "IGST", alignment, fontSize, isBold);
                                    break;
                            }

                            createContentHeader(contentByte, textC[j], currentYCordinate, singleRowData.get(j), alignment, fontSize, isBold);
                        }
                    } else {
                        createContent(contentByte, textC[j], currentYCordinate, singleRowData.get(j), alignment, fontSize, isBold);
                    }
                    Log.d(TAG, i + " " + j + "Added+++++singleRowData.get(j)=" + singleRowData.get(j));
                }
            }
            contentByte.setLineWidth(1f);

            // Rules go under the header row and under the last two rows; with TOTAL_ROWS 22, that
            // is rows 0, 20 and 21.
            if (i == 0 || i > TOTAL_ROWS - 3) {
                contentByte.moveTo(xMinUsing, currentYCordinate - rowPadding + 2);
                contentByte.lineTo(xMaxUsing, currentYCordinate - rowPadding + 2);
                contentByte.stroke();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bold text placed with setTextMatrix and showText, so it starts at x with no alignment; null
     * prints as empty text and text is trimmed.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text, int size) {
        cb.beginText();
        cb.setFontAndSize(bfBold, size);
        cb.setTextMatrix(x, y);
        if (text == null) {
            text = "";
        }
        cb.showText(text.trim());
        cb.endText();
    }

    /**
     * Bold text aligned around x by showTextAligned; null prints as empty text and text is
     * trimmed.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text, int size, int align) {
        cb.beginText();
        cb.setFontAndSize(bfBold, size);
        cb.setTextMatrix(x, y);
        if (text == null) {
            text = "";
        }
        cb.showTextAligned(align, text.trim(), x, y, 0f);
        cb.endText();
    }

    /**
     * Same as the aligned createHeadings but in the regular font, used for values after bold
     * labels.
     */
    private void createHeadingsNormalFont(PdfContentByte cb, float x, float y, String text, int size, int align) {
        cb.beginText();
        cb.setFontAndSize(bf, size);
        cb.setTextMatrix(x, y);
        if (text == null) {
            text = "";
        }
        cb.showTextAligned(align, text.trim(), x, y, 0f);

        cb.endText();
    }


    /**
     * Stamps "Page No." with pageNumber + 1, right-aligned at a fixed point (570, 25) near the
     * bottom right.
     */
    private void printPageNumber(PdfContentByte cb) {

        cb.beginText();
        cb.setFontAndSize(bfBold, 8);

        float x = 570, y = 25f;
        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, "Page No. " + (pageNumber + 1), x, y, 0f);
        pageNumber++;
        cb.endText();
    }

    /**
     * Regular font at a fixed 8 points; null prints as empty text and text is trimmed.
     */
    private void createContent(PdfContentByte cb, float x, float y, String text, int align) {
        cb.beginText();
        cb.setFontAndSize(bf, 8);

        if (text == null) {
            text = "";
        }

        cb.showTextAligned(align, text.trim(), x, y, 0f);
        cb.endText();
    }

    /**
     * Picks the bold or regular font by isBold at the given size; null prints as empty text and
     * text is trimmed.
     */
    private void createContent(PdfContentByte cb, float x, float y, String text, int align, int fontSize, boolean isBold) {
        cb.beginText();
        if (isBold) {
            cb.setFontAndSize(bfBold, fontSize);
        } else {
            cb.setFontAndSize(bf, fontSize);
        }
        if (text == null) {
            text = "";
        }

        cb.showTextAligned(align, text.trim(), x, y, 0f);
        cb.endText();
    }

    /**
     * Like createContent but without trimming, so leading or trailing spaces in header text keep
     * their effect on alignment.
     */
    private void createContentHeader(PdfContentByte cb, float x, float y, String text, int align, int fontSize, boolean isBold) {
        cb.beginText();
        if (isBold) {
            cb.setFontAndSize(bfBold, fontSize);
        } else {
            cb.setFontAndSize(bf, fontSize);
        }
        if (text == null) {
            text = "";
        }

        cb.showTextAligned(align, text, x, y, 0f);
        cb.endText();
    }

    /**
     * Standard Helvetica faces, not embedded and encoded as CP1252, so only characters in that
     * code page can be shown.
     */
    private void initializeFonts() {
        try {
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
            bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders only the first page of the file into a bitmap the size of the page and shows it in
     * pdfView. It throws IOException when the file cannot be opened or read as a PDF.
     */
    protected void displayPdfInApp(String fileName) throws IOException {

        ParcelFileDescriptor fileDescriptor =
                ParcelFileDescriptor.open(new File(fileName),
                        ParcelFileDescriptor.MODE_READ_ONLY);

        PdfRenderer pdfRenderer = null;
        PdfRenderer.Page page = null;
        try {
            pdfRenderer = new PdfRenderer(fileDescriptor);

            final int pageCount = pdfRenderer.getPageCount();

            // open page with specified index
            page = pdfRenderer.openPage(0);

            final Bitmap bitmap =
                    Bitmap.createBitmap(page.getWidth(),
                            page.getHeight(), Bitmap.Config.ARGB_8888);

            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

            Log.d("TAG", "pdfView=" + pdfView + " bitmap=" + bitmap);
            pdfView.setImageBitmap(bitmap);
        } finally {
            // close the page
            if (page != null) {
                page.close();
            }

            // close the renderer
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            // close the file descriptor
            fileDescriptor.close();
        }

    }

    /**
     * Writes a preview to a fixed temporary file, then shows its first page in pdfView instead of
     * the layout view. It falls back to the layout view when rendering fails.
     */
    public class PdfViewGenerationTask extends AsyncTask<Void, Void, String> {
        private final ProgressDialog dialog = new ProgressDialog(
                GSTOrderSlipBaseActivity.this);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // pdfView is shown before generation starts and hidden again in onPostExecute if
            // loading fails.
            pdfView.setVisibility(View.VISIBLE);

            dialog.setMessage("Loading...");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Each run overwrites the same preview file in path.
            File pdfFile = new File(path, "DisplayPdfViewTemp.pdf");
            try {
                pdfFile.createNewFile();

                FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);

                createPDF(fileOutputStream);

                fileOutputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The path is returned even when writing failed; onPostExecute then relies on
            // displayPdfInApp throwing IOException to fall back to the layout view.
            return pdfFile.getPath();
        }

        @Override
        protected void onPostExecute(String filePath) {
            boolean isPDFLoaded = false;
            if (filePath != null) {
                isPDFLoaded = true;
                try {
                    // Pauses the UI thread for one second before rendering.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    displayPdfInApp(filePath);
                } catch (IOException e) {
                    isPDFLoaded = false;
                    e.printStackTrace();

                }

            }

            // On success only the PDF image stays visible; on failure pdfView is hidden and the
            // layout view is shown again.
            if (isPDFLoaded) {
                rlLayoutView.setVisibility(View.GONE);
            } else {
                pdfView.setVisibility(View.GONE);
                rlLayoutView.setVisibility(View.VISIBLE);
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }

    }
}
