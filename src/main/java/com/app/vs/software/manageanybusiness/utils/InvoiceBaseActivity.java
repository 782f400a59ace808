/*
 * Shows an invoice on screen and renders the same data as a PDF with iText, which it then prints,
 * opens or shares. Subclasses fill rowDataList (header row, item rows, total row),
 * layoutWeightList and the public text fields. getViews finds the views and loads the shop
 * profile, and generateItems then builds the on-screen table. onResume reads the print preferences
 * that set font sizes and which sections appear. The print, save and share buttons run
 * PdfGenerationTask, which writes the file through createPDF off the UI thread. onPostExecute then
 * starts printing, opening or sharing the file according to actionType.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
 * Invoice Base activity. It holds the common invoice display and PDF generation logic.
 */

abstract public class InvoiceBaseActivity extends Activity implements View.OnClickListener {

    public final String TAG = "InvoiceBaseActivity";
    public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/";
    /**
     * Folder the PDF is written into; shareInvoice, saveInvoice and the print adapter all read the
     * file back as path + "/" + pdfName.
     */
    protected String path = DEFAULT_STORAGE_LOCATION;
    // Name of the generated Pdf file inside path.
    String pdfName;
    /**
     * Chooses between the English and the local shop name and address in setShopProfileData.
     */
    protected boolean isInvoiceLanguageEnglish = true;
    // Final Pdf file generated and opened for preview / printing.
    protected String openedPdfFileName;
    // fields that need to be populated on the Invoice.
    public String invoiceID;
    /**
     * Text values drawn into the PDF header and footer. Values passed to createContent may be null
     * and are drawn as empty. Values passed to createHeadings or createHeadingsNormalFont are
     * trimmed without a null check, so a null ends generateHeader early through its catch.
     */
    public String date;
    public String transport = "";
    public String balance;
    public String additionalTaxLable;
    public String additionalTaxAmount;
    public String vatLable;
    public String vatAmount;
    public String receivable;
    public String charges;
    public String discount;
    public String afterOldPurchase;
    public String balanceLabel;
    public String packages = "";
    public String LRNum = "";
    public String strTotalAmount;
    public String strCustomerName;
    public String openingBalance;
    public String billAmount;
    public String totalBalance;
    public String taxDetails = "";
    public boolean isOldPurchaseRequired;
    /**
     * Numeric total that generateFooter converts to words with Util.covertNumberToWords.
     */
    public double totalAmount;
    /**
     * Prefix joined with invoiceID in the top-right header block.
     */
    public String invoiceNum = "Invoice#: ";
    /**
     * Centered title line of the header, which also replaces the shop name when the heading
     * preference is 3.
     */
    public String invoiceCenterText = "INVOICE";
    /**
     * Exact row count rowDataList must have for generateItems to accept it. For example, with 10
     * item rows TOTAL_ROWS is 12: row 0 is the header and row 11 is the total.
     */
    protected final int TOTAL_ROWS = Util.numOfRowsInInvoice + 2;// 2 extra for header and total rows

    /**
     * Outer list holds rows and inner lists hold column texts. Index 0 is the header, TOTAL_ROWS-1
     * is the total, and the rows between are items. The same list feeds the screen table, the list
     * adapter and every PDF page.
     */
    protected ArrayList<ArrayList<String>> rowDataList = new ArrayList<ArrayList<String>>();
    /**
     * One layout weight per column, indexed by column number, so it needs at least as many entries
     * as the widest row.
     */
    protected ArrayList<Float> layoutWeightList = new ArrayList<Float>();
    /**
     * fields that need to populate the Header of Invoice.
     */
    String shopName  = "";
    /**
     * Full one-line shop address built in setShopProfileData. generateHeader only prints the
     * address when the heading keeps it and it is longer than 2 characters.
     */
    String strAddress  = "";
    /**
     * The two halves of strAddress after the split near its middle; they are shown on screen and
     * printed as two header lines.
     */
    private String strAddress1;
    private String strAddress2;
    /**
     * fields that need to populate the Customer Details of Invoice.
     */
    public String strCustomerAddress = "";
    /**
     * Customer lines drawn under the customer name in the PDF header. The TIN line is only drawn
     * when the TIN preference is on.
     */
    public String strCustomerAddress1 = "";
    public String strCustomerAddress2 = "";
    public String strCustomerTIN = "";

	/**
     * TIN and bank details printed on the invoice.
     */
	public String vatTIN = "";
    public String cstTIN = "";
	public String bankName = "";
	public String accountNum = "";
	public String branch = "";
	public String ifsCode = "";
	public String accountHolderName = "";
    /**
     * Views for invoice.
     */
    protected TextView tvShopName, tvShopAddress1, tvCustomerName, tvCity, tvInvNo, tvDate;
    protected TextView tvExtra1, tvExtra2, tvVatLable, tvVatAmount, tvTotalAmount, tvDiscount, tvReceivable, tvTransport;
    protected TextView tvAdditionalTaxAmount, tvAddititionalRaxLable, tvBalance, tvNote, tvCharge, tvPackages, tvLRNum, tvOpeningBalance, tvBillAmount, tvTotalBalance;
    /**
     * Counter advanced by printPageNumber; the printed number is this value plus one.
     */
    private int pageNumber;
    /**
     * Page bounds in PDF points, taken from Util. iText measures y upward from the bottom, so
     * later rows get smaller y values.
     */
    public final int xMax = Util.xMax;
	public final int yMax = Util.yMax;
	public final int yMin = Util.yMin;
	/**
	 * Extra adjustment added to each table row height.
	 */
	public final int extraAdjustmentForF4HalfPage = Util.extraAdjustmentForF4HalfPage; 
	/**
	 * Usable drawing area inside the margin. With pageMargin 15, xMaxUsing is xMax-15, yMaxUsing
	 * is yMax-30, xMinUsing is 15 and yMinUsing is yMin+15.
	 */
	public int pageMargin = 15;
	public int xMaxUsing = xMax-pageMargin;
	public int yMaxUsing = yMax-2*pageMargin;
	public int xMinUsing = pageMargin;
	public int yMinUsing = yMin+pageMargin;

	/**
	 * Vertical steps between stacked header lines (Min and Max) and footer lines
	 * (bottomTextMargingMin, 10 points per footer row).
	 */
	public int headTextMargingMin = 12;
	public int headTextMargingMax = 15;
	public int bottomTextMargingMin = 10;
	public int bottomTextMargingMax = 15;
	/**
	 * PDF font sizes in points, replaced in onResume according to the invoiceFontSize preference.
	 */
	public int textTitle = 15;
	public int textNormal = 9;
	public int textSmall = 8;
	public int textVerySmall = 8;
	public int textLarge = 11;
	/**
	 * Heights reserved above and below the item table. They depend on Util.invoiceType and are
	 * read only once, when the activity object is created.
	 */
	public int topSectionHeight = Util.invoiceType==1?109:115;
	public int bottomSectionHeight = Util.invoiceType==1?195:145;
	
	public int pageUsableHeight = yMaxUsing-yMinUsing;
	/**
	 * The height left between the top and bottom sections is split evenly over all table rows,
	 * then the extra adjustment is added; the division is on integers. For example, 800 usable
	 * minus 115 and 145 leaves 540, and 540/12 gives 45 per row before the adjustment.
	 */
	public int tableRowHeight = (pageUsableHeight-topSectionHeight-bottomSectionHeight)/(TOTAL_ROWS)+extraAdjustmentForF4HalfPage;
	public int rowPadding = 6;
	/**
	 * Baseline just under the top section. createPDF draws the header row one row height above it.
	 */
	public int tableStartPoint = yMaxUsing-topSectionHeight-rowPadding-2;
	public int outerColsPadding = 8;
	/**
	 * X anchor for each column in the PDF. Columns 0 and 1 are left-aligned from their anchor and
	 * the others are right-aligned to it. generateDetail indexes this array by column, so a row
	 * can have at most 9 columns. getViews replaces it with narrower values for A5.
	 */
	public int[] textC = new int[] { xMinUsing+2*outerColsPadding, 50, 250, 313, 358, 400, 450,500, xMaxUsing-outerColsPadding };

	/**
	 * Y where the footer begins, 10 points below the baseline of the last table row.
	 * generateFooter places every footer line relative to it.
	 */
	public int footerStart = yMaxUsing-topSectionHeight-tableRowHeight*(TOTAL_ROWS-1)-10;
	
    /**
     * Buttons for invoice.
     */
	protected ImageButton imgBtnPrint,imgBtnSave,imgBtnSetting,imgBtnShare;
	/**
	 * Values for actionType, set by onClick and read by onPostExecute to choose what to do with
	 * the written file.
	 */
	public  final static int ACTION_TYPE_PRINT = 1;
	public  final static int ACTION_TYPE_SAVE = 2;
	public  final static int ACTION_TYPE_SHARE = 3;
	/**
	 * Stays -1 until a button is clicked; onPostExecute's switch has no case for -1.
	 */
	int actionType = -1;
    /**
     * Flags to let the user disable printing of parts of the invoice.
     */
    private boolean isPrintTransportDetails;
	/**
	 * Section switches loaded from preferences in onResume, each defaulting to true; they decide
	 * which parts generateHeader and generateFooter draw.
	 */
	private boolean isBankDetailsNeedToPrint;
	private boolean isTINNeedToPrint;
	private boolean isNoteNeedToPrint;
	private boolean isPreviousBalanceNeedToPrint;

    /**
     * Screen-state constants. Only OPTIONS_LAYOUT is assigned in this class, by getViews.
     */
    protected interface CurrentView {
        public static final int OPTIONS_LAYOUT = 1;
        public static final int READ_LAYOUT = 2;
        public static final int WRITE_LAYOUT = 3;
        public static final int PDF_SELECTION_LAYOUT = 4;
    }

    /**
     * Loaded from the database in getViews. setShopProfileData, generateFooter and the bank lines
     * read it without a null check.
     */
    protected ShopProfile shopProfile ;
	/**
	 * Invoice note from the shop profile, shown on screen and split over two lines in the PDF
	 * footer.
	 */
	private String note;
    /**
     * Static, so its value is shared by every instance of this class and its subclasses.
     */
    protected static int currentView;
    protected RelativeLayout rlInvoiceBtns;
    protected LinearLayout llBalance;
    protected LinearLayout llDiscount;
    protected ListView lvItem;
    /**
     * Screen containers for the fixed rows: index 0 holds the header row and index 1 the total
     * row. generateItems picks the container by its loop index.
     */
    private ArrayList<LinearLayout> llList = new ArrayList<LinearLayout>();

    protected ImageView ivSign;
    /**
     * Fonts used in the PDF.
     */
    private  BaseFont bf, bfBold;
	/**
	 * Font size choice from 1 to 3. Choice 3 also moves the line-break points in the footer's
	 * amount in words and note further left.
	 */
	private int invoiceFontSize = Integer.parseInt("2");
	/**
	 * Generate All layout views
	 */
	protected void getViews() {
		// invoice type 3 is printed on A5 paper
		if(Util.invoiceType==3){
			   
			    // A5 (invoice type 3) has a narrower page, so the column anchors are packed closer
			    // together.
			    textC = new int[] { xMinUsing+2*outerColsPadding, 47, 180, 225, 250, 278, 315,
						355, xMaxUsing-outerColsPadding };
			    System.out.println("+++++++++++setting colums for size A5");
		}else{
			   
			   textC = new int[] { xMinUsing+2*outerColsPadding, 50, 250, 313, 358, 400, 450,500, xMaxUsing-outerColsPadding };			    
			    System.out.println("+++++++++++setting colums for size A4");
		}

	    // Invoice Views.
        TextView tvInvoice = (TextView) findViewById(R.id.tvCenter);
	    // Looks up every view the other methods use; generateItems, setShopProfileData and
	    // onResume need these fields set first.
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

       // llItemHeader
        llList.add((LinearLayout) findViewById(R.id.llItemHeader));
        // Header container is added first and total container second, matching llList indexes 0
        // and 1.
        llList.add((LinearLayout) findViewById(R.id.llItemTotal));

		// Signature inserted at the bottom.
        ivSign = (ImageView) findViewById(R.id.ivInvoiceSign);
		
		// Buttons.
		imgBtnPrint = (ImageButton) findViewById(R.id.imgBtnPrint);
		// All four buttons share onClick on this activity.
		imgBtnPrint.setOnClickListener(this);
		imgBtnSave = (ImageButton) findViewById(R.id.imgBtnSave);
		imgBtnSave.setOnClickListener(this);
		imgBtnShare = (ImageButton) findViewById(R.id.imgBtnShare);
		imgBtnShare.setOnClickListener(this);
        imgBtnSetting = (ImageButton) findViewById(R.id.imgBtnSetting);
        imgBtnSetting.setOnClickListener(this);
        rlInvoiceBtns = (RelativeLayout) findViewById(R.id.rlInvoiceBtns);
        // Setting up the CurrentView as Option Layout initially.
        currentView = CurrentView.OPTIONS_LAYOUT;
		// Create Folder wherever necessary.
        createDir(DEFAULT_STORAGE_LOCATION);
        createDir(DEFAULT_STORAGE_LOCATION+"Sale");
        createDir(DEFAULT_STORAGE_LOCATION+"Purchase");
        createDir(DEFAULT_STORAGE_LOCATION+"Order");
		// Invoice Base functionality.
		MyDataSource myDataSource = new MyDataSource(this);
		// The data source is opened only to read the shop profile and is closed right after.
		myDataSource.open();
		shopProfile = myDataSource.getShopProfile();
		myDataSource.close();
	}
	
	/**
	 * Method for adding rows dynamically with item details.
	 */
    protected boolean generateItems(){
        // Fills the shop header views first, so shopName and the address halves exist before the
        // table is built.
        setShopProfileData();
        Log.e(TAG, "+++TOTAL_ROWS="+TOTAL_ROWS);
        Log.e(TAG, "+++rowDataList.size()="+rowDataList.size());
        // Checks in order: the row count must equal TOTAL_ROWS and the header must have at least 3
        // columns. If either check fails, the method logs the problem and returns false without
        // building anything.
        if(rowDataList==null || rowDataList.size()!=TOTAL_ROWS){
            Log.e(TAG, "+++The total number of item in rowDataList must be "+TOTAL_ROWS+" and it includes item header row & item total row.");
        }else if(rowDataList.get(0)==null || rowDataList.get(0).size()<3){
            Log.e(TAG, "+++A item row must have at least 3 colums: first one is S.No.");
        }else{
            try{
                // The header and total rows must have the same number of columns; otherwise the
                // method logs and returns false.
                if(rowDataList.get(0).size()!=rowDataList.get(TOTAL_ROWS-1).size()){
                    Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
                    return false;
                }
                // A mismatch with layoutWeightList is only logged. The weights must still cover
                // every column, because the loops below index layoutWeightList by column.
                if(rowDataList.get(0).size()!=layoutWeightList.size()){
                    Log.e(TAG, "+++Each colum must have weight in layoutWeightList");
                }

            }catch(Exception e){
                Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
                return false;
            }

            ArrayList<String> singleRowData;

            // attach header and total rows
            for(int i=0;i<2;i++){
                // The loop runs twice: pass 0 takes the header row (index 0) into llList[0], and
                // pass 1 takes the last row (the total) into llList[1].
                if(i==0){
                    // header row
                    singleRowData = rowDataList.get(0);
                }else{
                    //total row
                    singleRowData = rowDataList.get(rowDataList.size()-1);
                }
                Log.d(TAG,i+"+++++singleRowData="+singleRowData);
                if(singleRowData!=null && singleRowData.size()>0){
                    for(int j=0;j<singleRowData.size();j++){
                        // Width 0 with a weight lets the LinearLayout share its width across the
                        // cells in proportion to layoutWeightList.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,layoutWeightList.get(j));

                        TextView tvRow = new TextView(this);
                        // The first two columns are left-aligned and the rest right-aligned, as in
                        // the PDF.
                        if(j==0 || j==1){
                            tvRow.setGravity(Gravity.LEFT);
                        }else{
                            tvRow.setGravity(Gravity.RIGHT);
                        }
                        if(i==0 || i==1){
                            tvRow.setTextAppearance(getApplicationContext(), R.style.boldText);
                        }else{
                            tvRow.setTextAppearance(getApplicationContext(), R.style.normalText);
                        }
                        tvRow.setLayoutParams(params);
                        tvRow.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));
                        tvRow.setText(singleRowData.get(j));
                        llList.get(i).addView(tvRow);
                        Log.d(TAG,i+" "+j+"Added+++++singleRowData.get(j)="+singleRowData.get(j));
                    }
                }
            }

            // Item rows: dynamic list view.
            MyAdapterItemList adapter = new MyAdapterItemList();
            // Item rows between the header and the total are shown by MyAdapterItemList rather
            // than added as fixed views.
            lvItem.setAdapter(adapter);

            return true;
        }
        return false;
    }

    /**
     * Builds the shop heading and address from the profile in the chosen language, splits the
     * address into two lines, and shows the signature and the note.
     */
    private void setShopProfileData() {
        strAddress = "";
        Address mAddress;//store address
        //store name and address
        if(isInvoiceLanguageEnglish){
            shopName = shopProfile.getSellerShopName();
            mAddress = shopProfile.getAddress();
        }else{
            shopName = shopProfile.getSellerShopNameLocal();
            mAddress = shopProfile.getAddressLocal();
        }
        // The format is "area, city, state-zip " followed by the phone label and the mobile
        // number. Each part except the zip code is trimmed, so those parts must not be null.
        strAddress = mAddress.getBuildingArea().trim()+ ", "+ mAddress.getCity().trim()+ ", "+ mAddress.getState().trim()+ "-"+ mAddress.getZipCode()+" "+ getResources().getString(R.string.ph)+ shopProfile.getMobileNumber();

        tvShopName.setText(shopName);
        // split the address into two lines at a space near the middle
        int length = strAddress.length();
        // Finds the split point. It starts at the middle and takes the first space to its right.
        // If that space is more than 5 characters past the middle, it checks the middle and the 4
        // characters before it for a space. For example, with length 40 and middle 20, a first
        // space at 28 is 8 past, so it scans 20 down to 16; a space at 17 makes that the split. If
        // no space is found on either side, the split stays where the first scan left it.
        int locationIndex = length/2;
        int k=locationIndex;
        for(int i=locationIndex;i<length;i++){
            char eachChar = strAddress.charAt(i);
            if(eachChar==' '){
                k=i;
                break;
            }
        }

        if(k-locationIndex>5){
            for(int i=locationIndex;i>locationIndex-5;i--){
                char eachChar = strAddress.charAt(i);
                if(eachChar==' '){
                    k=i;
                    break;
                }
            }
        }


        System.out.println("+++++strAddress="+strAddress);
        // The first half includes the space at the split and is trimmed; the second half starts
        // just after it.
        strAddress1 = strAddress.substring(0, k+1).trim();
        strAddress2 = strAddress.substring(k+1);
        tvShopName.setText(shopName);
        tvShopAddress1.setText(strAddress1+"\n"+strAddress2);
        // The signature view keeps its old image when the profile has none.
        if(shopProfile.getSingature()!=null){
            ivSign.setImageBitmap(shopProfile.getSingature());
        }

        // Setting up the Note


        note = shopProfile.getInvoiceNote();

        // The note is shown here and reused by generateFooter.
        tvNote.setText(note);
    }

    /**
     * Creating Directory On runtime.
     *
     * @param dirName : Name of the directory to be created.
     */
    private void createDir(String dirName) {
        File file = new File(dirName);
        // mkdirs also creates missing parent folders. A failure shows a toast and returns. A
        // folder that exists but cannot be written to only triggers a warning.
        if (!file.exists()) {
            try {
                if (!file.mkdirs()) throw new IOException("mkdirs returned false");
            } catch (Exception e) {
                Log.e(TAG, "+++makeOutputFile unable to create directory " + file + ": " + e);
                Toast.makeText(getApplicationContext(), "Auto Call Recorder was unable to create the directory " + file + " to store recordings.",
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (!file.canWrite()) {
                Log.e(TAG, "+++++makeOutputFile does not have write permission for directory: " + file);
                Toast.makeText(getApplicationContext(), "Auto Call Recorder does not have write permission for the directory directory " + file + " to store recordings.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * onClick listener for all the buttons in the invoice screen.
     */
    @Override
    public final void onClick(View v) {
        // Print, save and share each record the action, hide the button bar until onPostExecute
        // restores it, and start a new PdfGenerationTask. Settings opens SettingsActivity with an
        // "InvoiceSettings" flag, and any changes are read back in onResume.
        switch (v.getId()) {
        case R.id.imgBtnPrint:
            actionType = ACTION_TYPE_PRINT;
            rlInvoiceBtns.setVisibility(View.GONE);
            new PdfGenerationTask().execute();
            break;
        case R.id.imgBtnSave:
            actionType = ACTION_TYPE_SAVE;
            rlInvoiceBtns.setVisibility(View.GONE);
		    new PdfGenerationTask().execute();

			break;
		case R.id.imgBtnShare:
            actionType = ACTION_TYPE_SHARE;
            rlInvoiceBtns.setVisibility(View.GONE);
		    new PdfGenerationTask().execute();
            break;
        case R.id.imgBtnSetting:
            Intent intent = new Intent(getApplicationContext(),SettingsActivity.class);
            intent.putExtra("InvoiceSettings", true);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
	 * Method for creating Pdf file.
	 * 
	 * @param os : OutputStream of the File to be generated in Pdf format.
	 */
	private void createPDF(FileOutputStream os){
		// An iText Document is A4 by default; only invoice type 3 switches it to A5 below.
		Document document = new Document();
		
		// The fonts must be created before any text is drawn.
		initializeFonts();
		PdfWriter docWriter = null;
		
		try {
			
			docWriter = PdfWriter.getInstance(document, os);
			document.addAuthor("ManageAnyBusiness");
		    document.addCreationDate();
		    document.addProducer();
		    document.addCreator("ManageAnyBusiness.com");
		    document.addTitle("Invoice");
		    
			if(Util.invoiceType==3){
				document.setPageSize(PageSize.A5);
				System.out.println("+++++++++++setting page size A5");
			}else{
				System.out.println("+++++++++++setting page size A4");
			}
		    // All content is placed at absolute coordinates, so page margins are zero.
		    document.setMargins(0.0F, 0.0F, 0.0F, 0.0F);
		    
		 // open document   
		    
		    document.open();			        

		    // Direct content takes absolute x/y positions, which all the drawing helpers rely on.
		    PdfContentByte cb = docWriter.getDirectContent();
		    //prepare to print @ new page
		    boolean isNewPage = true;
		    int currentHeight=0;
		    // Every row, header and total included, is drawn in order. Each new page first gets
		    // the table borders, header and footer. The first row sits one row above
		    // tableStartPoint and each later row one tableRowHeight lower. Once the next baseline
		    // would fall below 50, the page number is printed and a new page starts. For example,
		    // with tableStartPoint 600 and rows of 45, rows fall at 645, 600, 555 and so on.
		    for(int i=0;i<rowDataList.size();i++){        	
		    	//print if new page
		    	if(isNewPage){
		    		  generateLayout(document, cb);
		    	      generateHeader(document, cb);
		    	      generateFooter(document, cb);
		    		//update for new height
		    		currentHeight = tableStartPoint +tableRowHeight;
		    		isNewPage=false;
		    	}
		    	//print rows
		    	generateDetail(document, cb,i,currentHeight);
		    	// subtract row height from current height
		    	currentHeight = currentHeight-tableRowHeight; 
		    	//check if new page is required after rows are added
		    	
		    	if(currentHeight<50){
		    		//print footer page number
		    		printPageNumber(cb);
		    		//next add new page
		    		document.newPage();
		    		//made new page to true
		    		isNewPage=true;
		    	}
		    }

		} catch (DocumentException dex) {
			dex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Errors above are only printed, so the document and writer are still closed and
			// doInBackground still returns the file path.
			if (document != null) {
				document.close();
			}
			if (docWriter != null) {
				docWriter.close();
			}
		}
	}

	/**
	 * Function for sharing the invoice to other apps.
	 */
	protected void shareInvoice() {
        // Shares the file named by the latest PdfGenerationTask run.
        Util.sharePdfFile(this, path+"/"+pdfName);
	}

	/**
	 * Function for opening the saved invoice.
	 */
	protected void saveInvoice() {
        // Opens the just-written file through Util, then confirms with a toast.
        Util.openPdfFile(this, path+"/"+pdfName);
        Toast.makeText(getApplicationContext(), "Invoice Saved", Toast.LENGTH_LONG).show();
	}

	/**
	 * Function for printing the PDF file through the print service.
	 */
	protected void printInvoice() {
		
		PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
	    String jobName = this.getString(R.string.app_name) + " Document";
	    
	    // Passing null attributes leaves page size and the other print options to the print
	    // dialog. The adapter pda supplies the saved file's bytes.
	    printManager.print(jobName, pda, null);
		
        Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG).show();
	}


	/**
     * Reloads the invoice print settings.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // retrieve settings to customise invoicing printing information
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The signature preference defaults to true and controls only the on-screen signature
        // here; generateFooter reads it again for the PDF.
        boolean isSignInvoice = prefs.getBoolean("signInvoice", true);
        isPrintTransportDetails = prefs.getBoolean("printTransportDetails", true);
		// The stored string is parsed as an int. A value other than 1, 2 or 3 leaves the current
		// sizes. Choice 3 uses smaller sizes on A5 than on other types.
		invoiceFontSize = Integer.parseInt(prefs.getString("invoiceFontSize", "2"));
		switch(invoiceFontSize){
		case 1:
			textTitle = 13;
			textNormal = 8;
			textSmall = 7;
			textVerySmall = 7;
			textLarge = 10;
			break;
		case 2:
			textTitle = 15;
			textNormal = 9;
			textSmall = 8;
			textVerySmall = 8;
			textLarge = 11;
			break;
		case 3:
			if(Util.invoiceType==3){
				textTitle = 16;
				textNormal = 9;
				textSmall = 9;
				textVerySmall = 8;
				textLarge = 12;
			}else{
				textTitle = 17;
				textNormal = 11;
				textSmall = 10;
				textVerySmall = 8;
				textLarge = 13;
			}
			break;
		}
		// These preference keys must match the ones the settings screen writes.
		isBankDetailsNeedToPrint = prefs.getBoolean("bankDetials", true);
		isTINNeedToPrint = prefs.getBoolean("TIN", true);
		isNoteNeedToPrint = prefs.getBoolean("printNote", true);
		isPreviousBalanceNeedToPrint = prefs.getBoolean("printPreviousBalance", true);
        // INVISIBLE hides the signature but keeps its space in the layout.
        if (isSignInvoice) {
            ivSign.setVisibility(View.VISIBLE);
        } else {
            ivSign.setVisibility(View.INVISIBLE);
        }
        // Heading choice: 1 shows the name only, 2 the name and the two address lines, 3 the word
        // "Invoice" and 4 "Estimate". Any other value leaves the views unchanged.
        int heading = Integer.parseInt(prefs.getString("invoiceHeading", "2"));
        switch (heading) {
            case 1://shop name
                tvShopName.setText(shopName);
                tvShopAddress1.setVisibility(View.GONE);
                break;
            case 2://name and address
                tvShopName.setText(shopName);
                tvShopAddress1.setVisibility(View.VISIBLE);
                tvShopAddress1.setText(strAddress1+"\n"+strAddress2);

                break;
            case 3://just Invoice
                tvShopName.setText("Invoice");
                tvShopAddress1.setVisibility(View.GONE);
                break;
            case 4://estimate
                tvShopName.setText("Estimate");
                tvShopAddress1.setVisibility(View.GONE);
                break;

        }
    }

	/**
	 * Draws the table's top, left and right borders; the horizontal lines between rows come from
	 * generateDetail.
	 */
	private void generateLayout(Document document, PdfContentByte cb) {

		try {
			// Adding Item Table Details
			cb.setLineWidth(1f); // Outer Block
			float baseline = tableStartPoint;
			// The header row's baseline. The top border is drawn one row height above it, less
			// padding. The side borders end where generateDetail draws the line under the total
			// row: its baseline, TOTAL_ROWS-1 rows lower, minus rowPadding plus 2.
			float adjustedBaseline = baseline+tableRowHeight;
			cb.setLineWidth(1f);
			//top border
			cb.moveTo(xMinUsing, adjustedBaseline + tableRowHeight-rowPadding + 2);
			cb.lineTo(xMaxUsing, adjustedBaseline + tableRowHeight-rowPadding + 2);
			//left border
			cb.moveTo(xMinUsing, adjustedBaseline + tableRowHeight-rowPadding + 2);
			cb.lineTo(xMinUsing, adjustedBaseline - (TOTAL_ROWS- 1) * tableRowHeight-rowPadding + 2);
			//right border
			cb.moveTo(xMaxUsing, adjustedBaseline + tableRowHeight-rowPadding + 2);
			cb.lineTo(xMaxUsing, adjustedBaseline - (TOTAL_ROWS- 1) * tableRowHeight-rowPadding + 2);
			// One stroke draws all three segments built since the line width was set.
			cb.stroke();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method for adding Header Details on each invoice.
	 * 
	 * @param document
	 * @param cb
	 */
    private void generateHeader(Document document, PdfContentByte cb) {

		try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			// Defaults are the name and the full address. Heading 1 drops the address, 3 uses
			// invoiceCenterText, and any other value, 4 included, keeps these defaults.
			String shopHeading = shopName;
			String shopHeadingAddress1 = strAddress;

			int heading = Integer.parseInt(prefs.getString("invoiceHeading", "2"));
			switch (heading) {
				case 1://shop name
					shopHeading = shopName;
					shopHeadingAddress1 = "";
					break;
				case 2://name and address
					shopHeading = shopName;
					shopHeadingAddress1 = strAddress;
					break;
				case 3://just Invoice
					shopHeading = invoiceCenterText;
					shopHeadingAddress1 = "";
					break;
			}

			// on A5 the heading moves left to make room for the TIN numbers
			int tinDeleteFromAddressHeading = 0;
			// On A5, when a TIN will be printed, the centered heading moves 50 points left so it
			// does not run into the TIN text on the right.
			if(Util.invoiceType==3 && isTINNeedToPrint && ((vatTIN!=null && vatTIN.length()>1)||(cstTIN!=null && cstTIN.length()>1))){
				tinDeleteFromAddressHeading = 50;
			}
            // The title is centered near the top of the page.
            createHeadings(cb, xMaxUsing/2-tinDeleteFromAddressHeading, yMaxUsing , shopHeading,textTitle,Element.ALIGN_CENTER);

			// The check uses the full address string, but the two split halves are what gets
			// drawn, one header step apart.
			if(shopHeadingAddress1!=null && shopHeadingAddress1.length()>2){
				createHeadings(cb, xMaxUsing/2-tinDeleteFromAddressHeading, yMaxUsing-headTextMargingMax , strAddress1,textVerySmall,Element.ALIGN_CENTER);
				createHeadings(cb, xMaxUsing/2-tinDeleteFromAddressHeading, yMaxUsing-2*headTextMargingMin , strAddress2,textVerySmall,Element.ALIGN_CENTER);
			}

			// TIN numbers
			if(isTINNeedToPrint){
				if(vatTIN!=null && vatTIN.length()>1){
					// TINs start 110 points in from the right edge, on the same rows as the two
					// address lines.
					createHeadingsNormalFont(cb, xMaxUsing-110, yMaxUsing-headTextMargingMax,vatTIN, textVerySmall, Element.ALIGN_LEFT);
				}
				if(cstTIN!=null && cstTIN.length()>1){
					createHeadingsNormalFont(cb, xMaxUsing-110, yMaxUsing-2*headTextMargingMin,cstTIN, textVerySmall, Element.ALIGN_LEFT);
				}
			}

			// Customer Name
			createHeadings(cb, xMinUsing+5, yMaxUsing-headTextMargingMax*3, "Customer:",textNormal, Element.ALIGN_LEFT);
			// The customer block steps down 12 points per line from 45 points below the top. For
			// example, with yMaxUsing 800 the label falls at 755, the name at 743, the address
			// lines at 731 and 719, and the TIN at 707.
			createHeadings(cb, xMinUsing+30, yMaxUsing-headTextMargingMax*3-headTextMargingMin*1, strCustomerName,textNormal, Element.ALIGN_LEFT);
			createHeadingsNormalFont(cb, xMinUsing+30, yMaxUsing-headTextMargingMax*3-headTextMargingMin*2, strCustomerAddress1,textNormal, Element.ALIGN_LEFT);
			createHeadingsNormalFont(cb, xMinUsing+30, yMaxUsing-headTextMargingMax*3-headTextMargingMin*3, strCustomerAddress2,textNormal, Element.ALIGN_LEFT);
			if(isTINNeedToPrint){
				createHeadingsNormalFont(cb, xMinUsing+30, yMaxUsing-headTextMargingMax*3-headTextMargingMin*4, strCustomerTIN,textNormal, Element.ALIGN_LEFT);
			}

			// Raised 7 points above the customer label row so the title sits between the two side
			// blocks.
			createHeadings(cb, xMaxUsing/2, yMaxUsing-headTextMargingMax*3+7, invoiceCenterText,textNormal, Element.ALIGN_CENTER);

			// The invoice number, date and transport lines are stacked 150 points in from the
			// right edge.
			createHeadings(cb, xMaxUsing-150, yMaxUsing-headTextMargingMax*3, invoiceNum+invoiceID,textNormal, Element.ALIGN_LEFT);
			createHeadingsNormalFont(cb, xMaxUsing-150, yMaxUsing-headTextMargingMax*3-headTextMargingMin, "Date: "+date,textNormal, Element.ALIGN_LEFT);

            // The transport block is drawn only when the preference is on and at least one of
            // packages, transport or LRNum has text. All three lines are then drawn, empty ones
            // included.
            if(isPrintTransportDetails && ((packages!=null && packages.length()>0)||(transport!=null && transport.length()>0)||(LRNum!=null && LRNum.length()>0))){
				System.out.println("++++++displaying transport details");
				createHeadingsNormalFont(cb, xMaxUsing-150, yMaxUsing-headTextMargingMax*3-headTextMargingMin*2, packages,textNormal, Element.ALIGN_LEFT);
				createHeadingsNormalFont(cb, xMaxUsing-150, yMaxUsing-headTextMargingMax*3-headTextMargingMin*3, transport,textNormal, Element.ALIGN_LEFT);
				createHeadingsNormalFont(cb, xMaxUsing-150, yMaxUsing-headTextMargingMax*3-headTextMargingMin*4, LRNum,textNormal, Element.ALIGN_LEFT);
			}

        } catch (Exception ex) {
            ex.printStackTrace();
		}
	}

	/**
     * Method for adding footer Details on each page of the invoice.
	 * 
	 * @param document
	 * @param pcb
	 */
    private void generateFooter(Document document, PdfContentByte pcb) {
        // Local copy of the field; every footer line is placed at footerStart minus a multiple of
        // bottomTextMargingMin.
        int footerStart = this.footerStart;
        // Shifts the right-hand amounts column: 30 points left on A5 and 40 points right
        // otherwise.
        int extraAdjustment = (Util.invoiceType==3)?-30:40;
		try {


            PdfContentByte cb = pcb; 
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			boolean isTaxDetailsNeedToPrint = prefs.getBoolean("taxDetials", false);
			// Counts the left-column footer rows already used. For example, with no tax details
			// the previous balance takes row 0 and the amount in words rows 1 and 2; with tax
			// details they move down to rows 1, 2 and 3.
			int totalExtraRowsListed = 0;
			if(isTaxDetailsNeedToPrint){
				createContent(cb, xMinUsing+outerColsPadding,footerStart-bottomTextMargingMin*(totalExtraRowsListed), taxDetails,Element.ALIGN_LEFT, textNormal,false);
				totalExtraRowsListed++;
      		}
    		// The previous balance is drawn on the current row without advancing the counter; the
    		// pre-increments below move past it.
    		if(isPreviousBalanceNeedToPrint){	
	    		if(Util.invoiceType==3){
					createContent(cb, xMinUsing+outerColsPadding,footerStart-bottomTextMargingMin*(0+totalExtraRowsListed), "Previous Balance",Element.ALIGN_LEFT,textNormal,false);	    		
					createContent(cb, xMaxUsing/2-2*bottomTextMargingMin,footerStart-bottomTextMargingMin*(0+totalExtraRowsListed), openingBalance,Element.ALIGN_RIGHT,textNormal,false);				
	    		}else{
					createContent(cb, xMinUsing+outerColsPadding,footerStart-bottomTextMargingMin*(0+totalExtraRowsListed), "Previous Balance",Element.ALIGN_LEFT,textNormal,false);
					createContent(cb, xMinUsing+130+extraAdjustment,footerStart-bottomTextMargingMin*(0+totalExtraRowsListed), openingBalance,Element.ALIGN_RIGHT,textNormal,false);
	    		}
			}
			
			// Bill Amount in words, split over two lines at a space
			String billAmnt = "Bill Amount in words:"+Util.covertNumberToWords(totalAmount);
			if(billAmnt!=null && billAmnt.trim().length()>0){
				// The amount in words is split near index 80 (50 on A5), 10 earlier at font size
				// 3, at the first space from there. When no space follows, it looks back up to 4
				// characters for one. A string shorter than the start index is never split, so all
				// of it stays on the first line.
				int locationIndex = 80;
				int length = billAmnt.length();
				if(Util.invoiceType==3){
					locationIndex = 50;
				}
				if(invoiceFontSize==3){
					locationIndex = locationIndex-10;
				}
				int k = locationIndex;
				
				for(int i=locationIndex;i<length;i++){
					char eachChar = billAmnt.charAt(i);
					if(eachChar==' '){
						k=i;
						break;
					}
				}
				
				if(length-k>5){
					for(int i=k;i>k-5;i--){
						char eachChar = billAmnt.charAt(i);
						if(eachChar==' '){
							k=i;
							break;
						}
					}
				}
				
				
				String strBillAmntInWords1 = billAmnt;
				String strBillAmntInWords2 = "";
				
				// Splits only when the split point lies inside the string; otherwise the second
				// line stays empty.
				if(k+1<length){
					strBillAmntInWords1 = billAmnt.substring(0, k+1).trim();
					strBillAmntInWords2 = billAmnt.substring(k+1);
				}
				// A second line longer than the split index is cut to that many characters and
				// ends with "...". For example, with a split at 82 and a 100-character remainder,
				// 82 characters are kept.
				if(strBillAmntInWords2.length()>k){
					strBillAmntInWords2 = strBillAmntInWords2.subSequence(0, k) + "...";
				}
				createContent(cb, xMinUsing+outerColsPadding, footerStart-bottomTextMargingMin*(++totalExtraRowsListed), strBillAmntInWords1,Element.ALIGN_LEFT, textNormal,false);
				createContent(cb, xMinUsing+outerColsPadding, footerStart-bottomTextMargingMin*(++totalExtraRowsListed), strBillAmntInWords2,Element.ALIGN_LEFT, textNormal,false);
			}

			// Invoice types other than 1 leave one blank footer row before the bank details.
			if(Util.invoiceType!=1){
				totalExtraRowsListed++;
			}
			
			// The bank block is a bold label plus four lines. Each line holds this class's bank
			// field on the left and the shop profile's second bank value on the same row, 170
			// points to the right on A5 and 250 otherwise.
			if(isBankDetailsNeedToPrint){
	// hard coding
			int bankDetailsXMargin = Util.invoiceType==3?170:250;
			
// bank details
			int alignType = Element.ALIGN_LEFT; 
			createContent(cb, xMinUsing+outerColsPadding, footerStart-bottomTextMargingMin*(++totalExtraRowsListed), "Bank Details:",alignType, textVerySmall,true);
			createContent(cb, xMinUsing+outerColsPadding, footerStart-bottomTextMargingMin*(++totalExtraRowsListed), bankName,alignType, textVerySmall,false);
			createContent(cb, xMinUsing+outerColsPadding+bankDetailsXMargin, footerStart-bottomTextMargingMin*(totalExtraRowsListed), shopProfile.getBank2DataFromString(shopProfile.getBankName()),alignType, textVerySmall,false);
			
			createContent(cb, xMinUsing+outerColsPadding, footerStart-bottomTextMargingMin*(++totalExtraRowsListed), accountNum,alignType, textVerySmall,false);
			createContent(cb, xMinUsing+outerColsPadding+bankDetailsXMargin, footerStart-bottomTextMargingMin*(totalExtraRowsListed), shopProfile.getBank2DataFromString(shopProfile.getAccountNum()),alignType, textVerySmall,false);
			
			createContent(cb, xMinUsing+outerColsPadding, footerStart-bottomTextMargingMin*(++totalExtraRowsListed), branch,alignType, textVerySmall,false);
			createContent(cb, xMinUsing+outerColsPadding+bankDetailsXMargin, footerStart-bottomTextMargingMin*(totalExtraRowsListed), shopProfile.getBank2DataFromString(shopProfile.getBranchName()),alignType, textVerySmall,false);
			
			createContent(cb, xMinUsing+outerColsPadding, footerStart-bottomTextMargingMin*(++totalExtraRowsListed), ifsCode,alignType, textVerySmall,false);
			createContent(cb, xMinUsing+outerColsPadding+bankDetailsXMargin, footerStart-bottomTextMargingMin*(totalExtraRowsListed), shopProfile.getBank2DataFromString(shopProfile.getIfsCode()),alignType, textVerySmall,false);
			}

// Bill Details			
			
			createContent(cb, xMaxUsing/2+150+extraAdjustment, footerStart-bottomTextMargingMin*(0), vatLable,Element.ALIGN_RIGHT, textNormal,false);
			createContent(cb, xMaxUsing-outerColsPadding, footerStart-bottomTextMargingMin*(0), vatAmount,Element.ALIGN_RIGHT, textNormal,false);
			
			createContent(cb, xMaxUsing/2+150+extraAdjustment, footerStart-bottomTextMargingMin*(1), additionalTaxLable,Element.ALIGN_RIGHT, textNormal,false);
			createContent(cb, xMaxUsing-outerColsPadding, footerStart-bottomTextMargingMin*(1), additionalTaxAmount,Element.ALIGN_RIGHT, textNormal,false);
			
			createContent(cb, xMaxUsing/2+150+extraAdjustment, footerStart-bottomTextMargingMin*(2), "Charges",Element.ALIGN_RIGHT, textNormal,false);
			createContent(cb, xMaxUsing-outerColsPadding, footerStart-bottomTextMargingMin*(2), charges,Element.ALIGN_RIGHT, textNormal,false);

			createContent(cb, xMaxUsing/2+150+extraAdjustment, footerStart-bottomTextMargingMin*(3), "Total Amount",Element.ALIGN_RIGHT, textNormal,true);
			createContent(cb, xMaxUsing-outerColsPadding, footerStart-bottomTextMargingMin*(3), strTotalAmount,Element.ALIGN_RIGHT, textNormal,true);


// Dealer sign
			if(Util.invoiceType==3){
				// "Dealer Sign" sits 8 footer rows (80 points) below footerStart.
				createContent(cb, xMaxUsing/2+150+extraAdjustment, footerStart-bottomTextMargingMin*(8), "Dealer Sign",Element.ALIGN_LEFT, textNormal,false);
			}else{
				createContent(cb, xMaxUsing/2+150+extraAdjustment, footerStart-bottomTextMargingMin*(8), "Dealer Sign",Element.ALIGN_LEFT, textNormal,false);
			}

			// The same preference that shows the on-screen signature controls whether the PDF gets
			// the signature image.
			boolean isSignInvoice = prefs.getBoolean("signInvoice", true);

			if(shopProfile.getSingature()!=null && isSignInvoice){
				 // Setting up the Signature.
				 ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
				 // The bitmap is compressed to JPEG at quality 100 in memory, because
				 // Image.getInstance takes encoded image bytes.
				 shopProfile.getSingature().compress(Bitmap.CompressFormat.JPEG, 100,
				 stream1);
				 Image signature = Image.getInstance(stream1.toByteArray());
				 signature.setAlignment(Image.ALIGN_CENTER);
				 if(Util.invoiceType==3){
					 // Absolute position is the image's lower-left corner: 20 points left of the
					 // Dealer Sign label and 74 points below footerStart (8 rows minus 6). The
					 // image is then drawn at 25% of its pixel size.
					 signature.setAbsolutePosition(xMaxUsing/2+130+extraAdjustment, footerStart-(bottomTextMargingMin*8-6));
				 }else{
					 signature.setAbsolutePosition(xMaxUsing/2+130+extraAdjustment, footerStart-(bottomTextMargingMin*8-6));
				 }
				 signature.scalePercent(25f);
				 document.add(signature);

			}
// Note
			int noteRowsListed = Util.invoiceType==1?3:4;
			if(isNoteNeedToPrint && note!=null && note.trim().length()>0){
				 if(isTaxDetailsNeedToPrint){
					 noteRowsListed++;
				 }
				 createHeadings(cb, xMinUsing+rowPadding, footerStart-bottomTextMargingMin*(noteRowsListed+4)-(rowPadding+rowPadding/2)-4, "NOTE:",textVerySmall,Element.ALIGN_LEFT);			
				// Same split rule as the amount in words, starting at 145 (100 on A5) and 25
				// earlier at font size 3. The second line is not shortened.
				int locationIndex = 145;
				int length = note.length();
				System.out.println("+++++++++++++++note length="+length);
				if(Util.invoiceType==3){
					locationIndex = 100;
				}
				if(invoiceFontSize==3){
					locationIndex = locationIndex-25;
				}
				
				int k = locationIndex;
				
				for(int i=locationIndex;i<length;i++){
					char eachChar = note.charAt(i);
					if(eachChar==' '){
						k=i;
						break;
					}
				}
				
				if(length-k>5){
					for(int i=k;i>k-5;i--){
						char eachChar = note.charAt(i);
						if(eachChar==' '){
							k=i;
							break;
						}
					}
				}
				
				String strNote1 = note;
				String strNote2 = "";
				if(k+1<length){
					strNote1 = note.substring(0, k+1).trim();
					strNote2 = note.substring(k+1);
				}
				createContent(cb, xMinUsing+rowPadding, footerStart-bottomTextMargingMin*(noteRowsListed+1+4)-(rowPadding+rowPadding/2)-4, strNote1,Element.ALIGN_LEFT, textVerySmall,false);
			
				createContent(cb, xMinUsing+rowPadding, footerStart-bottomTextMargingMin*(noteRowsListed+2+4)-(rowPadding+rowPadding/2)-4, strNote2,Element.ALIGN_LEFT, textVerySmall,false);

			}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	
	/**
     * Method for adding row details.
	 * 
	 * @param document
	 * @param pcb
	 */
    private void generateDetail(Document document, PdfContentByte pcb, int rowPos, int currentHeight) {
    	DecimalFormat df = new DecimalFormat("0.00");//2 digit after decimal point
    	// The header and total rows are drawn in bold.
    	boolean isBold = rowPos==0 || rowPos==TOTAL_ROWS-1;

        try {

			ArrayList<String> singleRowData = rowDataList.get(rowPos);
			Log.d(TAG,rowPos+"+++++singleRowData="+singleRowData);
			if(singleRowData!=null && singleRowData.size()>0){
				int fontSize = textNormal;
				// Rows with more than 8 columns switch to the smaller font so they fit within the
				// column anchors.
				if(singleRowData.size()>8){
					fontSize = textSmall;
				}
				for(int j=0;j<singleRowData.size();j++){
					int alignType=Element.ALIGN_LEFT;
					if(j!=0 && j!=1){
						alignType=Element.ALIGN_RIGHT;
					}
					// Column j is anchored at textC[j]. An extra column beyond the array ends the
					// row through the catch below.
					createContent(pcb, textC[j] ,currentHeight,singleRowData.get(j),alignType, fontSize,isBold);
					Log.d(TAG,rowPos+" "+j+"Added+++++singleRowData.get(j)="+singleRowData.get(j));
				}
			}
				
				
				pcb.setLineWidth(1f);

        	// Lines are drawn under the header row and under the last two rows (the final item row
        	// and the total). For example, with TOTAL_ROWS 12 that is rows 0, 10 and 11.
        	if(rowPos==0 || rowPos>TOTAL_ROWS-3){
				// draw line under the row, relative to the base
				pcb.moveTo(xMinUsing, currentHeight-rowPadding + 2);
				pcb.lineTo(xMaxUsing, currentHeight-rowPadding + 2);
				pcb.stroke();
			}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	 private void createHeadings(PdfContentByte cb, float x, float y, String text, int textSize) {
	        cb.beginText();
	        cb.setFontAndSize(bfBold, textSize);
	        cb.setTextMatrix(x, y);
	        cb.showText(text.trim());
	        cb.endText();
	    }
	/**
	 * Bold text anchored at (x, y) with an iText alignment; the text must not be null because it
	 * is trimmed.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text, int textSize,int aligntype) {
		cb.beginText();
		cb.setFontAndSize(bfBold, textSize);
		cb.setTextMatrix(x, y);
		cb.showTextAligned(aligntype, text.trim(), x, y, 0);
		cb.endText();
	}

	/**
	 * Same as the aligned createHeadings but in the regular font.
	 */
	private void createHeadingsNormalFont(PdfContentByte cb, float x, float y, String text, int textSize,int aligntype) {
		cb.beginText();
		cb.setFontAndSize(bf, textSize);
		cb.setTextMatrix(x, y);
		cb.showTextAligned(aligntype, text.trim(), x, y, 0);
		cb.endText();
	}

	 /**
	  * The page number is right-aligned at a fixed point (570, 25) in 8-point bold, then the
	  * counter advances.
	  */
	 private void printPageNumber(PdfContentByte cb) {
	        cb.beginText();
	        cb.setFontAndSize(bfBold, 8);
	        cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, "Page No. "
	                + (pageNumber + 1), 570, 25, 0);
	        cb.endText();
	        pageNumber++;
	    }
	 
	 private void createContent(PdfContentByte cb, float x, float y, String text, int aligntype) {
	        cb.beginText();
	        cb.setFontAndSize(bf, 8);
	        cb.showTextAligned(aligntype, text.trim(), x, y, 0);
	        cb.endText();
	    }
	 /**
	  * Null text is drawn as empty, so footer values may be left unset.
	  */
	 private void createContent(PdfContentByte cb, float x, float y, String text, int aligntype, int fontsize ,boolean isBold) {
	        cb.beginText();
	        if(isBold){
	            cb.setFontAndSize(bfBold, fontsize);
	        }else{
	            cb.setFontAndSize(bf, fontsize);
	        }
			if(text==null){
				text="";
			}
			cb.showTextAligned(aligntype, text.trim(), x, y, 0);
			cb.endText();
	    }
	/**
	 * set up the fonts.
	 */
	private void initializeFonts() {
        // Helvetica in the CP1252 encoding, not embedded; only text within that code page can be
        // rendered with these fonts.
        try {
            this.bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
            this.bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
        } catch (DocumentException de) {
            de.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

	
	 /**
	  * Writes the PDF off the UI thread, then on the UI thread carries out the action chosen in
	  * onClick.
	  */
	 protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {
	     @Override
	     protected String doInBackground(Void... arg0) {
	    		 // Slashes are removed from the invoice number so it cannot form a path separator;
	    		 // "12/A" becomes "12A" in a name shaped "Invoice-12A-on-dd-MM-yyyy.pdf".
	    		 // Generating the same invoice again on the same day replaces that file.
	    		 String invNo = tvInvNo.getText().toString().replace("/", "");
	    		 SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
				// The name is stored in the field because share, save and print read it after this
				// task ends.
				pdfName = "Invoice-"+invNo+"-on-"+dateFormat.format(Calendar.getInstance().getTime())+".pdf";
	    		 
	             File file = new File(path, pdfName);

	         try {
	             // createNewFile does nothing when the file already exists; the stream below then
	             // truncates it.
	             file.createNewFile();
	             //use the FileOutputStream
	   	         FileOutputStream buffOutStream = new FileOutputStream(file);
	   	         createPDF(buffOutStream);
	   	         buffOutStream.close();
	       } catch (IOException e) {
	           e.printStackTrace();
	           // A null result tells onPostExecute that writing the file failed.
	           return null;

	       }
	         return file.getPath();
	     }       

	    @Override
	    protected void onPostExecute(String path) {

	         // This parameter is the written file's path and hides the path field inside this
	         // method.
	         if(path != null){
                 imgBtnPrint.setEnabled(true);
                 Toast.makeText(getApplicationContext(),
                         "Invoice saved :" + path, Toast.LENGTH_LONG).show();
                 try {
                     // Blocks the UI thread for one second before the chosen action runs.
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
	         }else
	             Toast.makeText(getApplicationContext(), "Error in Invoice creation" + path,
			                     Toast.LENGTH_LONG).show();
             // The button bar comes back whether the file was written or not.
             rlInvoiceBtns.setVisibility(View.VISIBLE);
	     }
	 }
	



	/**
	 * Supplies the item rows to lvItem; list position p shows rowDataList[p + 1], skipping the
	 * header row.
	 */
	public class MyAdapterItemList extends BaseAdapter {

        public void resetItems() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Leaves out the header and total rows and never goes below zero; for example, 12 rows
            // give 10 list items.
            int size = rowDataList.size()-2; // leave 0 which is heading and last which is Total
            if(size<0)size=0;
            return size;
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
            // A new row view is built on every call, with one weighted TextView per column like
            // the header and total rows.
            LinearLayout rowLayout = new LinearLayout(InvoiceBaseActivity.this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            ArrayList<String> singleRowData = rowDataList.get(position+1);
            Log.d(TAG,position+1+"+++++singleRowData="+singleRowData);
            if(singleRowData!=null && singleRowData.size()>0){
                for(int j=0;j<singleRowData.size();j++){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,layoutWeightList.get(j));

                    TextView tvRow = new TextView(InvoiceBaseActivity.this);
                    if(j==0 ||j==1){
                        tvRow.setGravity(Gravity.LEFT);
                    }else{
                        tvRow.setGravity(Gravity.RIGHT);
                    }
                    tvRow.setTextAppearance(getApplicationContext(), R.style.normalText);
                    tvRow.setLayoutParams(params);
                    tvRow.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));
                    tvRow.setText(singleRowData.get(j));
                    rowLayout.addView(tvRow);
                    Log.d(TAG,position+1+" "+j+"Added+++++singleRowData.get(j)="+singleRowData.get(j));
                }
            }

            return rowLayout;
        }
    }

    /**
     * Implemented by each subclass; it is not called in this class.
     */
    public abstract void setAllViewsValue();


    // Copies the generated Pdf file to the print service.
    PrintDocumentAdapter pda = new PrintDocumentAdapter()
    {
        // Copies the saved PDF at path/pdfName into the print destination in 1 KB chunks and
        // reports all pages as written. Any error is passed to onWriteFailed.
        @Override
        public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination,
                            final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
            InputStream input = null;
            OutputStream output = null;

            try {
                String pdfFilePath = path + "/" + pdfName;
                input = new FileInputStream(pdfFilePath);
                output = new FileOutputStream(destination.getFileDescriptor());

                byte[] buf = new byte[1024];
                int bytesRead;

                // read returns -1 at the end of the file, which ends the loop.
                while ((bytesRead = input.read(buf)) > 0) {
                    output.write(buf, 0, bytesRead);
                }

                callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });

            } catch (FileNotFoundException ee) {
                ee.printStackTrace();
                callback.onWriteFailed(ee.getMessage());
            } catch (Exception ee) {
                ee.printStackTrace();
                callback.onWriteFailed(ee.getMessage());
            }finally {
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

        // Stops if the job was cancelled. Otherwise it reports a document with no page count and
        // true for "layout changed", after which the print framework asks onWrite for the content.
        @Override
        public void onLayout(final PrintAttributes oldAttributes, final PrintAttributes newAttributes,
                             final CancellationSignal cancellationSignal, final LayoutResultCallback callback,
                             final Bundle metadata) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }


            PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

            callback.onLayoutFinished(pdi, true);
        }
    };

}
