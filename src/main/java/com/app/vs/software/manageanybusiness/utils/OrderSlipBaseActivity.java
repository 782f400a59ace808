/*
 * Shows an invoice or order slip on screen and draws the same data into a PDF file with iText,
 * which can then be printed, opened or shared. A subclass first calls getViews to bind views, pick
 * column positions and load the shop profile. It then fills rowDataList and layoutWeightList, and
 * generateItems puts the header and total rows on screen and lists the item rows through
 * MyAdapterItemList. Tapping print, save or share records actionType and starts PdfGenerationTask.
 * That task writes the file with createPDF, which draws the border, header, footer and rows on
 * each page, and then runs the chosen action. Page geometry comes from Util once per instance,
 * while onResume reloads font sizes and print flags from preferences.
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
 * Base Class for Layout Size A5, or A4 Invoices.
 *
 */

public abstract class OrderSlipBaseActivity extends Activity implements View.OnClickListener {
	public final String TAG = "InvoiceBaseActivity";
	/**
	 * Absolute folder used for all output. getViews creates it and its Sale, Purchase and Order
	 * subfolders, but PDFs go to path, which starts out equal to this folder.
	 */
	public final String DEFAULT_STORAGE_LOCATION = "/sdcard/ManageAnyBusiness/";
	/**
	 * Subclasses may change this. Generation, sharing, saving and the print adapter each build the
	 * file location from path plus pdfName, so path must not change between writing a file and
	 * acting on it.
	 */
	protected String path = DEFAULT_STORAGE_LOCATION;
	protected ShopProfile shopProfile;

	//payment data
	public String invoiceID, date, additionalTaxLable, additionalTaxAmount;
	public String strCustomerName, openingBalance, totalBalance;
	public double totalAmount;
	public String charges, billAmount, discount, balanceLabel, receivable, balance, strTotalAmount, afterOldPurchase;
	public String  vatLable, vatAmount;
	/**
	 * Number of rows rowDataList must hold: index 0 is the column header, the last index is the
	 * total row, and the rows in between are items. For example, numOfRowsInInvoice of 10 gives 12
	 * rows.
	 */
	protected final int TOTAL_ROWS = Util.numOfRowsInInvoice + 2; // 1 for Header Line, 1 for Total Line
	/**
	 * Each inner list holds one row's cell texts. In the PDF, column j is drawn at textC[j]. On
	 * screen it gets width layoutWeightList.get(j). A row may therefore hold at most as many cells
	 * as textC has entries and as the weight list holds.
	 */
	protected ArrayList<ArrayList<String>> rowDataList = new ArrayList<ArrayList<String>>();
	/**
	 * Relative on-screen column widths, read by column index for the header, total and item rows.
	 */
	protected ArrayList<Float> layoutWeightList = new ArrayList<Float>();
	/**
	 * Chooses between the English and the local shop name and address in setShopProfileData.
	 */
	protected boolean isInvoiceLanguageEnglish = true;
	protected String openedPdfFileName;
	/*Config*/
	String shopName = "", strAddress = "";
    /**
     * Counts pages numbered by printPageNumber. Nothing here resets it, so a second PDF made by
     * the same activity instance continues the count.
     */
    private int pageNumber = 0;
	/**
	 * Page bounds in PDF points, copied once from Util. The y axis grows upward from the bottom of
	 * the page.
	 */
	public final int xMax = Util.xMax, yMax = Util.yMax, yMin = Util.yMin, extraAdjustmentForF4HalfPage = Util.extraAdjustmentForF4HalfPage;
	public int pageMargin=15;// padding at the start and end of page

	/**
	 * Usable area. The left and right edges move in by one margin, the top comes down by two
	 * margins and the bottom goes up by one. With a margin of 15, the top is yMax minus 30 and the
	 * bottom is yMin plus 15.
	 */
	public int xMaxUsing=xMax-pageMargin,yMaxUsing=yMax-pageMargin*2,xMinUsing=pageMargin, yMinUsing=yMin+pageMargin*1;
	public int headTextMargingMin=12, headTextMargingMax=15;
	public int bottomTextMargingMin=10, bottomTextMargingMax=15;
	/**
	 * These defaults equal the size set chosen by onResume when the font-size preference is 2.
	 */
	public int textTitle=15,textNormal=9,textSmall=8,textVerySmall=8,textLarge=11;


	/**
	 * Both section heights depend on Util.invoiceType as it stands when the instance is built.
	 * Changing the type afterwards does not resize them.
	 */
	public int topSectionHeight=(Util.invoiceType==1)?109:115; //header
	public int bottomSectionHeight=(Util.invoiceType==1)?195:145; //footer
	public int pageUsableHeight = yMaxUsing - yMinUsing;
	/**
	 * Integer division spreads the height left after the header and footer over every row. For
	 * example, a usable height of 760 with type 1 leaves 760-109-195=456. With 12 rows that gives
	 * 38, plus the Util adjustment.
	 */
	public int tableRowHeight=(pageUsableHeight-topSectionHeight-bottomSectionHeight)/TOTAL_ROWS+extraAdjustmentForF4HalfPage;
	public int rowPadding=6; //  To increase the data row height to fill the height
	/**
	 * Baseline of the first item row. The header row is drawn one row height above it, 8 points
	 * under the header section.
	 */
	public int tableStartPoint=yMaxUsing-topSectionHeight-8;

	public int outerColsPadding=8; // e.g starting of table colum to the line
	/**
	 * X positions of the PDF columns. Columns 0 and 1 are left aligned, so their x is the text
	 * start. Later columns are right aligned, so their x is the text end. getViews replaces this
	 * array based on the invoice type.
	 */
	public int textC[] = {xMinUsing+outerColsPadding*2,50,250,313,358,400,450, 500, xMaxUsing-outerColsPadding};
	/**
	 * Y where the footer starts, under the last of the TOTAL_ROWS-1 rows below the top row, minus
	 * 10. For example, yMaxUsing 800, header 109, row height 38 and 12 rows give
	 * 800-109-418-10=263.
	 */
	public int footerStart = (yMaxUsing-topSectionHeight-tableRowHeight*(TOTAL_ROWS-1))-10; /////  Footer of the table

	public String strCustomerAddress="", strCustomerAddress1="",  strCustomerAddress2="", strCustomerTIN="";
	/**
	 * These values only decide whether generateHeader logs a message. None of them is drawn in the
	 * PDF.
	 */
	public String packages = "", transport = "", LRNum = "";
	public boolean isOldPurchaseRequired = false;
	/**
	 * invoiceNum prefixes invoiceID in the header. invoiceCenterText is drawn centred, and it
	 * becomes the main heading when the heading preference is 3. Each TIN is printed only when it
	 * is longer than one character.
	 */
	public String invoiceNum="Invoice#: ", invoiceCenterText="INVOICE", vatTIN="", cstTIN="";



	/**
	 * These strings fill the left column of the footer's bank block. The right column on the same
	 * lines comes from the shop profile through getBank2DataFromString.
	 */
	public String bankName = "";
	public String accountNum = "";
	public String branch = "";
	public String ifsCode = "";
	public String accountHolderName = "";

	/**
	 * The two halves of the shop address produced by setShopProfileData. They are shown under the
	 * shop name on screen and as two header lines in the PDF.
	 */
	private String strAddress1, strAddress2;
	protected LinearLayout  llBalance,llDiscount;
	protected ListView lvItem;
	protected TextView  tvShopName, tvShopAddress1, tvCustomerName,tvCity,tvInvNo, tvDate,tvExtra1, tvExtra2, tvVatLable, tvVatAmount,tvTotalAmount ,tvDiscount,tvLRNum, tvBalance,tvTransport,tvPackages, tvNote,tvCharge,
		tvReceivable, tvAddititionalRaxLable, tvAdditionalTaxAmount, tvOpeningBalance, tvBillAmount, tvTotalBalance;

	protected ImageView ivSign;

	/**
	 * Preference value from 1 to 3 that selects a set of PDF text sizes in onResume.
	 */
	private int invoiceFontSize = 2;

	/**
	 * Index 0 receives the header-row cells and index 1 the total-row cells in generateItems.
	 */
	private ArrayList<LinearLayout> llList =new ArrayList<LinearLayout>();// LinearLayouts for the item header row and item total row

	protected ImageButton imgBtnPrint, imgBtnSave, imgBtnShare, imgBtnSetting;
	/**
	 * Set by onClick before the task starts and read in onPostExecute. The value -1 matches no
	 * action, so nothing runs after generation.
	 */
	int actionType = -1;
	public static final int ACTION_TYPE_PRINT = 1;
	public static final int ACTION_TYPE_SAVE = 2;
	public static final int ACTION_TYPE_SHARE = 3;
	/**
	 * Set in doInBackground and used by print, save and share to find the file just written.
	 */
	String pdfName;
	private String note;
	protected  RelativeLayout rlInvoiceBtns;

	/**
	 * Loaded from preferences in onResume, each defaulting to true. They control what the PDF
	 * header and footer include.
	 */
	private boolean isTINNeedToPrint, isBankDetailsNeedToPrint, isNoteNeedToPrint, isPreviousBalanceNeedToPrint;

	/**
	 * Static, so every instance of this class and its subclasses shares the value. getViews sets
	 * it to OPTIONS_LAYOUT.
	 */
	protected static int currentView;

	/**
	 * Must run after the content view is set, because it looks up views by id, and before
	 * generateItems and onResume use them. It also loads shopProfile, which setShopProfileData
	 * dereferences.
	 */
	protected void getViews(){
	    if (Util.invoiceType == 3) {

            // Narrower positions for the A5 page. Both arrays have nine entries, so both limit a
            // row to nine columns.
            textC = new int[]{xMinUsing + outerColsPadding * 2, 47, 180, 225, 250, 278, 315, 355, xMaxUsing - outerColsPadding};
		System.out.println("+++++++++++setting colums for size A5");

        } else {

            textC = new int[]{xMinUsing + outerColsPadding * 2, 50, 250, 313, 358, 400, 450, 500, xMaxUsing - outerColsPadding};
		System.out.println("+++++++++++setting colums for size A4");
        }

		TextView tvCenter = (TextView) findViewById(R.id .tvCenter);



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

        tvNote= (TextView) findViewById(R.id.tvNote);
        tvCharge= (TextView) findViewById(R.id.tvChargeAmount);

		tvPackages = (TextView) findViewById(R.id.tvPackages);
        tvTransport = (TextView) findViewById(R.id.tvTransport);
		tvLRNum = (TextView) findViewById(R.id.tvLRNum);

		tvAddititionalRaxLable = (TextView) findViewById(R.id.tvAdditionalTaxLable);
		tvAdditionalTaxAmount = (TextView) findViewById(R.id.tvAdditionalTaxAmount);
		tvOpeningBalance = (TextView) findViewById(R.id.tvOpeningBalanceAmount);
		tvBillAmount = (TextView) findViewById(R.id.tvBillAmount);
		tvTotalBalance = (TextView) findViewById(R.id.tvTotalBalance);


        // These two layouts take the header and total cells in that order. generateItems selects
        // them by index 0 and 1.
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

		currentView = CurrentView.OPTIONS_LAYOUT;
		// createDir only shows a warning on failure. Generation still goes ahead and then fails
		// when the file cannot be created.
		createDir(DEFAULT_STORAGE_LOCATION);
		createDir(DEFAULT_STORAGE_LOCATION + "Sale");
		createDir(DEFAULT_STORAGE_LOCATION + "Purchase");
		createDir(DEFAULT_STORAGE_LOCATION + "Order");
		// The database is opened only to read the shop profile, then closed right away. The
		// profile object stays in memory for the screen and the PDF.
		MyDataSource myDataSource = new MyDataSource(this);
		myDataSource.open();
		shopProfile = myDataSource.getShopProfile();
		myDataSource.close();

	}

	/**
	 * Implemented by subclasses to set the value in all the views.
	 */
	public abstract void setAllViewsValue();


	/**
	 * Method Generate the List of items as List View for Listing invoice
	 *
	 */
	protected boolean generateItems() {
		// Runs before validation, so the shop name, address, signature and note appear on screen
		// even when the row data is rejected.
		setShopProfileData();
		Log.e(TAG, "+++TOTAL_ROWS=" + TOTAL_ROWS);
		Log.e(TAG, "+++rowDataList.size()=" + rowDataList.size());
		// Any other row count rejects the data before any view is built. For example, 10 item rows
		// need exactly 12 entries, so unused item rows must still be present, for instance as
		// empty lists.
		if (rowDataList == null || rowDataList.size() != TOTAL_ROWS) {
			Log.e(TAG, "+++The total number of item in rowDataList must be " + TOTAL_ROWS + " and it includes item header row & item total row.");
			return false;
		}
		// The header row must have at least three cells.
		if (rowDataList.get(0) == null || rowDataList.get(0).size() < 3) // S.No., Name, Quantity, Rate, Total
		{
			Log.e(TAG, "+++A item row must have at least 3 colums: first one is S.No.");
			return false;
		}
		try {
			// If the total row is null, calling size throws. The catch below then treats that the
			// same as a column-count mismatch and returns false.
			if (rowDataList.get(0).size() != rowDataList.get(TOTAL_ROWS - 1).size()) {
				Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
				return false;
			}
			// A mismatch is only logged. Each column's weight is still read by index below and in
			// getView, so the weight list must have at least as many entries as the widest row.
			if (rowDataList.get(0).size() != layoutWeightList.size()) {
				Log.e(TAG, "+++Each colum must have weight in layoutWeightList");
			}
		} catch (Exception e) {
			Log.e(TAG, "+++The total number of colums for both header row and total row must be same.");
			return false;
		}
		ArrayList<String> singleRowData = null;
		// Only the header (i is 0) and the total row (i is 1) are built here. The adapter builds
		// the item rows.
		for (int i = 0; i < 2; i++) //  Header and Footer value
		{

			if (i == 0) {
				singleRowData = rowDataList.get(0);
			} else {
				singleRowData = rowDataList.get(rowDataList.size() - 1);
			}

			Log.d(TAG, i + "+++++singleRowData=" + singleRowData);
			if (singleRowData == null || singleRowData.size() <= 0) {
				continue;
			}
			for (int j = 0; j < singleRowData.size(); j++) {
				LinearLayout.LayoutParams params;
				params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, layoutWeightList.get(j));
				TextView tv = new TextView(this);
				if (j != 0 && j != 1) // columns after S.No. and item name are right aligned
				{
					tv.setGravity(Gravity.RIGHT);
				} else {
					tv.setGravity(Gravity.LEFT);
				}
				// i is only ever 0 or 1 in this loop, so both rows get the bold style.
				if (i == 0 || i == 1) { //Header and Total Row
					tv.setTextAppearance(getApplicationContext(), R.style.boldText);
				} else {
					tv.setTextAppearance(getApplicationContext(), R.style.normalText);
				}
				tv.setLayoutParams(params);

				tv.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));
				tv.setText(singleRowData.get(j));
				llList.get(i).addView(tv);
				Log.d(TAG, i + " " + j + "Added+++++singleRowData.get(j)=" + singleRowData.get(j));
			}
		}

		// The adapter reads rowDataList at display time, so later changes show after resetItems.
		MyAdapterItemList adapterItemList = new MyAdapterItemList();
		lvItem.setAdapter(adapterItemList);
		return true;
	}
	/**
	 * Method Fill all the details of Shop from the ShopProfile
	 */
	private void setShopProfileData(){

        strAddress="";
        Address shopAddress = null;
		if (isInvoiceLanguageEnglish) {
			shopName = shopProfile.getSellerShopName();
			shopAddress = shopProfile.getAddress();
		} else {
			shopName = shopProfile.getSellerShopNameLocal();
			shopAddress = shopProfile.getAddressLocal();
		}
        // Forms "building, city, state-zip" followed by the phone label and mobile number. A
        // missing address part in the chosen language makes trim throw.
        strAddress = shopAddress.getBuildingArea().trim() + ", " + shopAddress.getCity().trim() + ", " + shopAddress.getState().trim() + "-" + shopAddress.getZipCode() + " " +
                getResources().getString(R.string.ph) +  shopProfile.getMobileNumber();
        tvShopName.setText(shopName);
		// Splits the address into two lines near the middle. The scan starts at half the length
		// and moves right to the first space. If no space is found, the split stays exactly at the
		// middle, even inside a word.
		int lengthOfAddressString=strAddress.length();
		int breakingPoint =lengthOfAddressString/2;
		int i=breakingPoint;
		while (true){ // for XXX XX X XXX
			if(i>=lengthOfAddressString)
			{
				i=breakingPoint;
				break;
			}
			// for XXX X X XXX
			if(strAddress.charAt(i)==' ')//Geting close to middle and moving to the end
			{
				break;
			}
			i++;
		}
		// If the space found is more than 5 characters right of the middle, the four positions
		// from the middle leftward are tried instead. For example, a length of 40 gives a middle
		// of 20. A first right-hand space at 27 is 7 away, so a space at 18 would be used instead.
		// If none is found, 27 stays.
		if(i-breakingPoint>5) // for too long string //e.g We are not getting a space for approx 5 letters on right
		{
			//for XXXXXX XX X X,  X X X X XXX
			for(int loopCount=breakingPoint;loopCount>breakingPoint-5;loopCount--)
			{
				if(strAddress.charAt(loopCount)==' ')//Geting close to middle but on left
				{
					i=loopCount;
					break;
				}
			}
		}
		System.out.println("+++++strAddress=" + strAddress);
		// The first line includes the split character, so trim removes the space. The second line
		// starts just after it.
		strAddress1 = strAddress.substring(0, i+1).trim();
		strAddress2 = strAddress.substring(i+1);


        tvShopName.setText(shopName);
        tvShopAddress1.setText(strAddress1+"\n"+strAddress2);
        // Without a stored signature, the image view keeps whatever it already showed.
        if (shopProfile.getSingature() != null) {
            ivSign.setImageBitmap(shopProfile.getSingature());
        }

        // Kept for generateFooter, which prints the note in the PDF.
        note = shopProfile.getInvoiceNote();
		tvNote.setText(note);

	}

    /**
     * The failure toast appears only if mkdirs throws. An existing folder without write access
     * gets a separate warning. In neither case does the caller stop.
     */
    private void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                Log.e("InvoiceBaseActivity", "+++makeOutputFile unable to create directory " + dir + ": " + e);
                Toast.makeText(getApplicationContext(), "Auto Call Recorder was unable to create the directory " + dir + " to store " +
                        "recordings.", Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            if (!dir.canWrite()) {
                Log.e("InvoiceBaseActivity", "+++++makeOutputFile does not have write permission for directory: " + dir);
                Toast.makeText(getApplicationContext(), "Auto Call Recorder does not have write permission for the directory directory " + dir + ""
                        + " to store recordings.", Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Declared final so subclasses cannot replace the button handling. For print, save and share,
     * the button bar is hidden while the task runs, so it cannot be tapped again until
     * onPostExecute shows it.
     */
    @Override
    public final void onClick(View v) {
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
                // Opens the settings screen in invoice mode. The changed preferences take effect
                // when onResume runs on return.
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                intent.putExtra("InvoiceSettings", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the PDF on a background thread and then, on the main thread, runs the action recorded
     * in actionType.
     */
    protected class PdfGenerationTask extends AsyncTask<Void, Void, String> {
        protected String doInBackground(Void... urls) {
            String invoiceNo = tvInvNo.getText().toString();
            // Slashes are removed because a slash in the file name would be read as a folder
            // separator. For example, number "A/12" gives "Invoice-A12-on-" followed by today's
            // day-month-year and ".pdf".
            invoiceNo = invoiceNo.replace("/", "");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			pdfName = "Invoice-" + invoiceNo + "-on-" + dateFormat.format(Calendar.getInstance()
					.getTime()) +
					".pdf";


			// The name depends only on the invoice number and the day, so generating the same
			// invoice again that day overwrites the earlier file.
			File file = new File(path, pdfName);
			try {
				file.createNewFile();
				FileOutputStream fOut = new FileOutputStream(file);
				// createPDF catches its own drawing errors. Only an IOException from creating,
				// opening or closing the file makes this method return null.
				createPDF(fOut);
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			// The path is returned only when writing did not throw an IOException.
			return file.getPath();
		}

        /**
         * Runs on the main thread. After the toast it pauses that thread for one second before
         * starting the action.
         */
        protected void onPostExecute(String fileName) {
            if (fileName != null) {
                imgBtnPrint.setEnabled(true);
				Toast.makeText(getApplicationContext(), "Invoice saved :" + fileName, Toast
						.LENGTH_LONG).show();
				try {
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
                Toast.makeText(getApplicationContext(), "Error in Invoice creation" + fileName, Toast
                        .LENGTH_LONG).show();
			}
			// The button bar comes back whether the file was written or not.
			rlInvoiceBtns.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The new Document starts at iText's default A4 size, and only type 3 switches to A5. Margins
	 * are zero because every element is placed at absolute coordinates on the direct content.
	 */
	private void createPDF(FileOutputStream fOut) {
		//Create Document
		Document document = new Document();
		PdfWriter writer = null;
		// Fonts are created first because every text helper below uses bf or bfBold.
		initializeFonts();
		try {
			writer = PdfWriter.getInstance(document, fOut); // Return a PdfWriter object
			document.addAuthor("ManageAnyBusiness");
			document.addCreationDate();
			document.addProducer();
			document.addCreator("pdf-creator.example");
			document.addTitle("Invoice");

            if (Util.invoiceType == 3) {
                document.setPageSize(PageSize.A5);
                System.out.println("+++++++++++setting page size A5");
            } else {
			System.out.println("+++++++++++setting page size A4");
            }

			document.setMargins(0, 0, 0, 0);
			document.open();


			//Write within Document
			PdfContentByte canvas = writer.getDirectContent();
			int y = 0;
			boolean newPage = true;
			// Row 0, and the first row after each page break, causes the border, header and footer
			// to be drawn and y to reset to one row above tableStartPoint. Each row is then drawn
			// at y, and y drops by one row height.
			for (int i = 0; i < rowDataList.size(); i++) {
				if (newPage) {

					generateLayout(document, canvas);
					generateHeader(document, canvas);
					generateFooter(document, canvas);
					y = tableStartPoint + tableRowHeight;
					newPage = false;
				}

				generateDetail(document, canvas, i, y);
				y = y - tableRowHeight;
				// A page number is printed only at a break, so a document whose rows all fit on
				// one page carries no number.
				if (y < 50) { // page is full: number it and continue on a new page
					printPageNumber(canvas);
					document.newPage();
					newPage = true;
				}

			}
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the document writes the PDF out. The caller closes the file stream
			// afterwards.
			document.close();

			if (writer != null)
				writer.close();
		}

	}

	/**
	 * Uses the same path and name that doInBackground wrote, so this is valid only after a
	 * successful generation.
	 */
	protected void shareInvoice() {
		String pdfFileNameWithPath = path + "/" + pdfName;
		Util.sharePdfFile(this, pdfFileNameWithPath);

    }

	protected void saveInvoice() {
		String pdfFileNameWithPath = path + "/" + pdfName;
		Util.openPdfFile(this, pdfFileNameWithPath);
		Toast.makeText(getApplicationContext(), "Invoice Saved", Toast
				.LENGTH_LONG).show();
	}


	/**
	 * Gives the print framework the already generated PDF. onWrite copies the saved file whole
	 * into the destination, and onLayout reports the document without a page count.
	 */
	PrintDocumentAdapter pda = new PrintDocumentAdapter() {
		@Override
		public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback
				callback) {

			InputStream input = null;
			OutputStream output = null;

			try {

				// Refers to the activity field explicitly, because the local variable named path
				// hides it inside this method.
				String path = OrderSlipBaseActivity.this.path + "/" + pdfName;
				input = new FileInputStream(path);
				output = new FileOutputStream(destination.getFileDescriptor());

				byte[] buf = new byte[1024];
				int bytesRead;

				// Copies in 1024-byte chunks until read reports the end of the file.
				while ((bytesRead = input.read(buf)) > 0) {
					output.write(buf, 0, bytesRead);
				}

				// Reports all pages written, because the whole file is copied whatever ranges were
				// requested.
				callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

			} catch (FileNotFoundException ee) {
				ee.printStackTrace();
				callback.onWriteFailed(ee.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				callback.onWriteFailed(e.getMessage());
			} finally {
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback
				callback, Bundle metadata) {
			// A cancelled layout is reported and no document info is produced.
			if (cancellationSignal.isCanceled()) {
				callback.onLayoutCancelled();
				return;
			}

			PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

			// Passing true tells the framework the content changed, so it asks for onWrite again.
			callback.onLayoutFinished(pdi, true);
		}
	};


	/**
	 * Method sends the generated invoice to the print service
	 */
	protected void printInvoice() {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

        // Set job name, which will be displayed in the print queue
        String jobName = getString(R.string.app_name) + " Document";

        // Start a print job, passing in a PrintDocumentAdapter implementation
        // to handle the generation of a print document
        printManager.print(jobName, pda, null);
        Toast.makeText(getApplicationContext(), "Invoice given for print", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer.parseInt throws unless the stored preference is a numeric string.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        boolean signForInvoice = prefs.getBoolean("signInvoice", true);
		invoiceFontSize = Integer.parseInt(prefs.getString("invoiceFontSize", "2"));

		// Values other than 1, 2 or 3 leave the previous sizes in place. These sizes apply only to
		// PDF text, not to the on-screen views.
		switch (invoiceFontSize) {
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
				// The largest setting is scaled down on A5 so text still fits the narrower
				// columns.
				if (Util.invoiceType == 3) {
                    textTitle = 16;
                    textNormal = 9;
                    textSmall = 9;
                    textVerySmall = 8;
                    textLarge = 12;
                } else {
				textTitle = 17;
				textNormal = 11;
				textSmall = 10;
				textVerySmall = 8;
				textLarge = 13;
			}
				break;
		}

        // These flags are read again on every resume. Preference changes made in settings
        // therefore apply to the next PDF.
        isBankDetailsNeedToPrint = prefs.getBoolean("bankDetials", true);
        isTINNeedToPrint = prefs.getBoolean("TIN", true);
        isNoteNeedToPrint = prefs.getBoolean("printNote", true);
        isPreviousBalanceNeedToPrint = prefs.getBoolean("printPreviousBalance", true);

        // INVISIBLE hides the signature but keeps its space, so the layout does not shift.
        if (signForInvoice) {
            ivSign.setVisibility(View.VISIBLE);
        } else {
            ivSign.setVisibility(View.INVISIBLE);
        }
		// Uses shopName and the address halves from the last setShopProfileData call. Before
		// generateItems runs they are still empty, and then the address halves are null.
		// generateHeader reads this same key to build the PDF heading.
		int invoiceHeadingBy = Integer.parseInt(prefs.getString("invoiceHeading", "2"));
		switch (invoiceHeadingBy) {
			case 1://ShopName
				tvShopName.setText(shopName);
				tvShopAddress1.setVisibility(View.GONE);
				break;
			case 2://ShopName with address
				tvShopName.setText(shopName);
				tvShopAddress1.setVisibility(View.VISIBLE);
				tvShopAddress1.setText(strAddress1+"\n"+strAddress2);
				break;
			case 3://Invoice
				tvShopName.setText("Invoice");
				tvShopAddress1.setVisibility(View.GONE);
				break;
			case 4://Estimate
				tvShopName.setText("Estimate");
				tvShopAddress1.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Method create Simple Layout an invoice.
	 */
	private void generateLayout(Document doc, PdfContentByte canvas) {
		try {

			canvas.setLineWidth(1f);

			// Baseline of the header row. The top border lies one row height above it less the
			// padding. Both side lines run down to the line under the total row. For example, y
			// 721, row height 38, padding 6 and 12 rows put the top at 721+38-6+2=755 and the
			// bottom at 721-418-6+2=299.
			int y = tableStartPoint + tableRowHeight;


			canvas.setLineWidth(1f);

			//Border for Item Name Table

			canvas.moveTo(xMinUsing,y+tableRowHeight-(rowPadding)+2);
			canvas.lineTo(xMaxUsing,y+tableRowHeight-(rowPadding)+2);


			canvas.moveTo(xMinUsing, (y+tableRowHeight)-rowPadding+2);
			canvas.lineTo(xMinUsing,y-tableRowHeight*(TOTAL_ROWS-1)-(rowPadding)+2);

			canvas.moveTo(xMaxUsing,y+tableRowHeight-(rowPadding)+2);
			canvas.lineTo(xMaxUsing,y-tableRowHeight*(TOTAL_ROWS-1)-(rowPadding)+2);
			// One stroke draws all three segments queued since setLineWidth.
			canvas.stroke();


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method create Header for an invoice.
	 */
	private void generateHeader(Document doc, PdfContentByte canvas) {
		try {

			// Read again on every page, so every page gets the same heading.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
			/* Header Deatils */
			String headerLeft=shopName, headerCenter=strAddress;
			// Values other than 1 to 4 keep the defaults shopName and strAddress.
			int invoiceHeadingBy = Integer.parseInt(prefs.getString("invoiceHeading", "2"));
			switch (invoiceHeadingBy) {
				case 1://ShopName
					headerLeft=this.shopName;headerCenter="";
					break;
				case 2://ShopName with address
					headerLeft=this.shopName;headerCenter=this.strAddress;
					break;
				case 3://Invoice
					headerLeft=this.invoiceCenterText;headerCenter="";
					break;
				case 4://Estimate
					headerLeft="Estimate";headerCenter="";
					break;

			}
			// On A5, when a TIN is printed, the centred heading moves 50 points left so it does
			// not overlap the TIN column, which starts 110 points from the right edge.
			int taxOffset=0;
			if (Util.invoiceType == 3 && isTINNeedToPrint) {
				if ((vatTIN!=null&&vatTIN.length()>1)||(cstTIN!=null&& cstTIN.length() > 1)) {
					taxOffset = 50;
				}
			}
			// Heading for Shop Name
			createHeadings(canvas, (xMaxUsing) / 2-taxOffset, yMaxUsing, headerLeft,
					textTitle, Element.ALIGN_CENTER);//shopName
			// The address is drawn only when headingBy leaves a centre text longer than two
			// characters, which happens for case 2 and for unknown values. It always draws the
			// split halves, not headerCenter itself.
			if(headerCenter!=null&&headerCenter.length()>2) {
				createHeadings(canvas, (xMaxUsing) / 2-taxOffset, yMaxUsing - headTextMargingMax, strAddress1, textVerySmall,
						Element.ALIGN_CENTER); //shopAddress
				createHeadings(canvas, (xMaxUsing) / 2-taxOffset, yMaxUsing - headTextMargingMin*2, strAddress2, textVerySmall, Element.ALIGN_CENTER); //shopAddress
			}

			// TIN for Shop
			if(isTINNeedToPrint) {
				if (vatTIN!=null&&vatTIN.length()>1) {
					createHeadingsNormalFont(canvas, xMaxUsing - 110, yMaxUsing - headTextMargingMax, vatTIN, textVerySmall, Element.ALIGN_LEFT);
				}
				if (cstTIN!=null&& cstTIN.length() > 1) {
					createHeadingsNormalFont(canvas, xMaxUsing - 110, yMaxUsing - headTextMargingMin*2, cstTIN, textVerySmall, Element.ALIGN_LEFT);
				}
			}

			//Heading for Customer Details
			createHeadings(canvas, xMinUsing+5, yMaxUsing-(headTextMargingMax*3), "Customer:", textNormal, Element.ALIGN_LEFT);// Customer Name

			// Customer lines step down by headTextMargingMin below the "Customer:" line at
			// yMaxUsing minus 45. For example, a yMaxUsing of 800 puts the name at 743 and the
			// address lines at 731 and 719. These strings must be non-null: trim on null throws,
			// and the catch below abandons the rest of the header.
			createHeadings(canvas, xMinUsing+30, yMaxUsing-(headTextMargingMax*3+headTextMargingMin*1), strCustomerName, textNormal, Element.ALIGN_LEFT);// Customer Name
			createHeadingsNormalFont(canvas, xMinUsing+30, yMaxUsing-(headTextMargingMax*3+headTextMargingMin*2), strCustomerAddress1, textNormal, Element.ALIGN_LEFT); //Customer Address1
			createHeadingsNormalFont(canvas, xMinUsing+30, yMaxUsing-(headTextMargingMax*3+headTextMargingMin*3), strCustomerAddress2, textNormal, Element.ALIGN_LEFT); //Customer Address2

			if(isTINNeedToPrint) {
				createHeadingsNormalFont(canvas, xMinUsing+30, yMaxUsing-(headTextMargingMax*3+headTextMargingMin*4), strCustomerTIN, textNormal, Element.ALIGN_LEFT); //Customer Tin
			}
			//Heading for Invoice
			createHeadings(canvas, xMaxUsing/2, yMaxUsing-((headTextMargingMax*3)-7), invoiceCenterText, textNormal, Element.ALIGN_CENTER);// Invoice Text
			//Heading for Invoice Right Side
			createHeadings(canvas, xMaxUsing-150, yMaxUsing-(headTextMargingMax*3), invoiceNum+invoiceID, textNormal, Element.ALIGN_LEFT); //inoice#
			createHeadingsNormalFont(canvas, xMaxUsing-150, yMaxUsing-(headTextMargingMax*3+headTextMargingMin), "Date: "+date, textNormal, Element.ALIGN_LEFT); //Date

			// Transport details are only logged here. Nothing is drawn for them.
			if ((packages != null && packages.length() > 0) || (transport != null && transport.length() > 0) || (LRNum != null && LRNum.length() > 0)) {
				System.out.println("++++++displaying transport details");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Method create Footer for an invoice.
	 */
	private void generateFooter(Document doc, PdfContentByte canvas) {
		int footerStart = this.footerStart;
		/*Footer Details*/
		int footerLeftDeatilsColmW2 = (Util.invoiceType == 3) ? -30 : 40;
		try {
			int count = 0;

			// For types other than 1, the bank block starts one line lower.
			if (Util.invoiceType != 1) {
				count++; // For NOTE heading
			}
			if (isBankDetailsNeedToPrint) {
				int bankDetailsOffset = (Util.invoiceType == 3) ? 170 : 250;
				// Each ++count moves down one bottomTextMargingMin. The right-hand bank values
				// reuse count without incrementing, so they share the line of the value to their
				// left. For example, type 2 with a margin of 10 puts the label at footerStart-20
				// and the IFS line at footerStart-60.
				createContent(canvas, xMinUsing + outerColsPadding, footerStart - bottomTextMargingMin * (++count + 0), "Bank Details:", Element.ALIGN_LEFT, textVerySmall, true); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding, footerStart - bottomTextMargingMin * (++count + 0), bankName, Element.ALIGN_LEFT, textVerySmall, false); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding + bankDetailsOffset, footerStart - bottomTextMargingMin * (count + 0), shopProfile.getBank2DataFromString(shopProfile.getBankName()), Element.ALIGN_LEFT, textVerySmall, false); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding, footerStart - bottomTextMargingMin * (++count + 0), accountNum, Element.ALIGN_LEFT, textVerySmall, false); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding + bankDetailsOffset, footerStart - bottomTextMargingMin * (count + 0), shopProfile.getBank2DataFromString(shopProfile.getAccountNum()), Element.ALIGN_LEFT, textVerySmall, false); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding, footerStart - bottomTextMargingMin * (++count + 0), branch, Element.ALIGN_LEFT, textVerySmall, false); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding + bankDetailsOffset, footerStart - bottomTextMargingMin * (count + 0), shopProfile.getBank2DataFromString(shopProfile.getBranchName()), Element.ALIGN_LEFT, textVerySmall, false); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding, footerStart - bottomTextMargingMin * (++count + 0), ifsCode, Element.ALIGN_LEFT, textVerySmall, false); // ":" align
				createContent(canvas, xMinUsing + outerColsPadding + bankDetailsOffset, footerStart - bottomTextMargingMin * (count + 0), shopProfile.getBank2DataFromString(shopProfile
						.getIfsCode()), Element.ALIGN_LEFT, textVerySmall, false); // ":" align
			}
			int dealerSignLine = 8;
			if (Util.invoiceType == 3) {
				dealerSignLine = 8;
			}
			createContent(canvas, (xMaxUsing / 2) + 150 + footerLeftDeatilsColmW2, footerStart - bottomTextMargingMin * dealerSignLine, "Dealer Sign", Element.ALIGN_LEFT, textNormal, false); // For Managing Gap
			// Dealer Signature
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
			boolean signForInvoice = prefs.getBoolean("signInvoice", true);
			// The signature is re-encoded as JPEG at quality 100 and scaled to 25%. Its position,
			// footerStart-(80-6), puts it 6 points above the "Dealer Sign" text.
			if (shopProfile.getSingature() != null && signForInvoice) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				shopProfile.getSingature().compress(Bitmap.CompressFormat.JPEG, 100, stream);
				Image myImage = Image.getInstance(stream.toByteArray());
				myImage.setAlignment(Image.ALIGN_CENTER);
				if (Util.invoiceType == 3) {
					myImage.setAbsolutePosition((xMaxUsing / 2) + 130 + footerLeftDeatilsColmW2, footerStart - (bottomTextMargingMin * (dealerSignLine) - 6));

				} else {
					myImage.setAbsolutePosition((xMaxUsing / 2) + 130 + footerLeftDeatilsColmW2, footerStart - (bottomTextMargingMin * (dealerSignLine) - 6));
				}
				myImage.scalePercent(25f);
				doc.add(myImage);
			}
			// The note block starts 3 or 4 lines plus 4 lines down, with one and a half row
			// paddings more. For example, type 2 with a margin of 10 and padding of 6 gives NOTE
			// at footerStart-93 and the two text lines at -103 and -113.
			int lineCounter = (Util.invoiceType == 1) ? 3 : 4;  // Handling variable layout size A5 easy
            if (isNoteNeedToPrint) {
                ////For ShopName Note
                if (note != null && note.trim().length() > 0) {

                    createHeadings(canvas, xMinUsing + rowPadding, footerStart - (bottomTextMargingMin * (lineCounter++ + 4) + (rowPadding + rowPadding / 2)) - 4, "NOTE:",
                            textVerySmall, Element.ALIGN_LEFT);

                    // The note is cut after about this many characters. The cut moves to the first
                    // space at or after that point. If there is none, the cut stays at that count.
                    int safetyLength = 145;
                    int noteLength = note.length();
                    System.out.println("+++++++++++++++note length="+noteLength);
                    if (Util.invoiceType == 3) {
                        safetyLength = 100;
                    }

                    int i = safetyLength;
                    for (int loopCount = safetyLength; loopCount < noteLength; loopCount++) {
                        // Geting close to the safety length and moving to the end
                        if (note.charAt(loopCount) == ' ') {
                            i = loopCount;
                            break;
                        }
                    }
                    // The leftward search changes i only when no space was found after the limit.
                    // With a space at i, the loop stops on its first step. A note shorter than the
                    // limit skips both searches and prints as a single line.
                    if (noteLength - i > 5) { // more than approx 5 letters remain after the break point
                        for (int loopCount = i; loopCount > i - 5; loopCount--) {
                            if (note.charAt(loopCount) == ' ')//Geting close to the break point but on left
                            {
                                i = loopCount;
                                break;
                            }
                        }
                    }
                    String strNote2 = "";
                    String strNote1 = "";
                    // Only two lines are drawn. Everything after the cut goes on the second line,
                    // however long it is.
                    if (i + 1 < noteLength) {
                        strNote1 = note.substring(0, i + 1).trim();
                        strNote2 = note.substring(i + 1);
                    } else {
                        strNote1 = note;
                    }

                    createContent(canvas, xMinUsing + rowPadding, footerStart - (bottomTextMargingMin * (lineCounter++ + 4) + (rowPadding + rowPadding / 2)) - 4, strNote1,
                            Element.ALIGN_LEFT, textVerySmall, false); // ":" align
                    createContent(canvas, xMinUsing + rowPadding, footerStart - (bottomTextMargingMin * (lineCounter++ + 4) + (rowPadding + rowPadding / 2)) - 4, strNote2,
                            Element.ALIGN_LEFT, textVerySmall, false); // ":" align


                }
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void generateDetail(Document doc, PdfContentByte canvas, int indexNo, int y) {
		DecimalFormat df = new DecimalFormat("0.00");

		// The header row and the last row are drawn in bold.
		boolean isCellBold = (indexNo==0 || indexNo==TOTAL_ROWS-1);
		try {

			ArrayList<String> singleRowData = rowDataList.get(indexNo);
			Log.d(TAG, indexNo + "+++++singleRowData=" + singleRowData);

			if (singleRowData != null && singleRowData.size() > 0) {
				int fontSize = textNormal;
				// Rows with more than eight cells use the smaller size so they fit between the
				// columns.
				if (singleRowData.size() > 8) {
					fontSize = textSmall;
				}
				for (int j = 0; j < singleRowData.size(); j++) {
					int align = (j == 0 || j == 1) ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT;
					// A row with more cells than textC has entries throws here. The catch then
					// skips the rest of that row and its rule line.
					createContent(canvas, textC[j], y, singleRowData.get(j), align, fontSize, isCellBold);
					Log.d(TAG, indexNo + " " + j + "Added+++++singleRowData.get(j)=" + singleRowData.get(j));
				}
			}

			//Table


			canvas.setLineWidth(1f);
			// Horizontal rules go under the header row and under the last two rows. For example,
			// 12 rows give rules under indexes 0, 10 and 11, each 4 points below the text
			// baseline.
			if((indexNo==0||indexNo>TOTAL_ROWS-3)) {
				canvas.moveTo(xMinUsing, y - (rowPadding) + 2);
				canvas.lineTo(xMaxUsing, y - (rowPadding) + 2);

				canvas.stroke();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Draws bold text starting at x, without alignment. The text must be non-null because of trim.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text, int sizeF) {
		cb.beginText();
		cb.setFontAndSize(bfBold, sizeF);
		cb.setTextMatrix(x, y);
		cb.showText(text.trim());
		cb.endText();

	}

	/**
	 * showTextAligned takes its own x and y, so the position matches the text matrix set just
	 * before it.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text, int sizeF, int align) {
		cb.beginText();
		cb.setFontAndSize(bfBold, sizeF);
		cb.setTextMatrix(x, y);
		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();

	}
	/**
	 * Same as the aligned heading helper but with the regular font.
	 */
	private void createHeadingsNormalFont(PdfContentByte cb, float x, float y, String text, int sizeF, int align) {
		cb.beginText();
		cb.setFontAndSize(bf, sizeF);
		cb.setTextMatrix(x, y);
		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();

	}

	/**
	 * Prints at fixed coordinates not derived from the page bounds. It increments the count after
	 * printing, so the first number is 1.
	 */
	private void printPageNumber(PdfContentByte cb) {
		cb.beginText();
		cb.setFontAndSize(bfBold, 8);
		cb.showTextAligned(PdfContentByte.ALIGN_RIGHT, "Page No. " + (pageNumber + 1), 570, 25, 0);
		cb.endText();
		pageNumber++;

	}


	/**
	 * Method which add the table data in the PDF
	 */
	private void createContent(PdfContentByte cb, float x, float y, String text, int align) {

		// Always regular weight at size 8, with no null check on text.
		cb.beginText();
		cb.setFontAndSize(bf, 8);
		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();

	}

	private void createContent(PdfContentByte cb, float x, float y, String text, int align, int sizeF, boolean isBold) {

		cb.beginText();

		if (isBold) {
			cb.setFontAndSize(bfBold, sizeF);
		} else {
			cb.setFontAndSize(bf, sizeF);
		}
		// Null cells print as empty text instead of throwing, unlike the heading helpers.
		if (text == null) {

			text = "";
		}

		cb.showTextAligned(align, text.trim(), x, y, 0);
		cb.endText();

	}

	/**
	 * Both fonts are created at the start of each createPDF and stay null until then. Any drawing
	 * before that throws inside the helpers.
	 */
	private BaseFont bf;
	private BaseFont bfBold;


	/**
	 * Standard Helvetica fonts, not embedded, with the Windows-1252 code page. Characters outside
	 * that code page cannot be shown with them.
	 */
	private void initializeFonts() {
		try {
			bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, "Cp1252", false);
			bf = BaseFont.createFont(BaseFont.HELVETICA, "Cp1252", false);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Screen-state constants stored in currentView. getViews sets OPTIONS_LAYOUT.
	 */
	protected static interface CurrentView {
		int OPTIONS_LAYOUT = 1;
		int READ_LAYOUT = 2;
		int WRITE_LAYOUT = 3;
		int PDF_SELECTION_LAYOUT = 4;
	}

	/*****************************************************************************/
	//Class for Creating List for Item
	public class MyAdapterItemList extends BaseAdapter {

		/**
		 * Call after changing rowDataList so the list redraws its item rows.
		 */
		public void resetItems() {
			notifyDataSetChanged();
		}


		// Number of item rows, excluding the header and total rows
		@Override
		public int getCount() {
			// Leaves out the header and total rows and never returns a negative count. For
			// example, 12 rows give 10 list items.
			int row = rowDataList.size()-2; //Header & Footer
			if(row<0){
			  row =0;
			}
			return row;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row data.
			return position;
		}

		// The item id is the position.
		@Override
		public long getItemId(int position) {
			return position;
		}

		// Builds a row of TextViews for the item at the given position.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is built on every call. convertView is not reused.
			LinearLayout ll = new LinearLayout(OrderSlipBaseActivity.this);
			ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			ll.setOrientation(LinearLayout.HORIZONTAL);

			// Shifts past the header row, so list position 0 shows rowDataList index 1 and the
			// last position shows the row just before the total.
			position=position+1; //Counting Header
			ArrayList<String> singleRowData = rowDataList.get(position);
			Log.d(TAG, position + "+++++singleRowData=" + singleRowData);

			if (singleRowData != null && singleRowData.size() > 0) {
				for (int j = 0; j < singleRowData.size(); j++) {

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, layoutWeightList.get(j));

					TextView tv = new TextView(OrderSlipBaseActivity.this);
					if (j != 0 && j != 1) // columns after S.No. and item name are right aligned
					{
						tv.setGravity(Gravity.RIGHT);
					} else {
						tv.setGravity(Gravity.LEFT);
					}
					// Item rows use the normal style, while the header and total rows above use
					// bold.
					tv.setTextAppearance(getApplicationContext(), R.style.normalText);
					tv.setLayoutParams(params);
					tv.setTextSize(getResources().getDimension(R.dimen.invoiceTextItemsRow));

					tv.setText(singleRowData.get(j));
					ll.addView(tv);
					Log.d(TAG, position + " " + j + "Added+++++singleRowData.get(j)=" + singleRowData.get(j));
				}
			}
			return ll;
		}
	}



}
