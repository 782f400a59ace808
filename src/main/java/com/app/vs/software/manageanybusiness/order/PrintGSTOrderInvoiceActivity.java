/*
 * Lays out an order as a GST invoice slip by filling the fields and row grid of
 * GSTOrderSlipBaseActivity. onCreate takes the order either from the record-details screen's
 * current payment or from the order being created. It then calls getViews and setAllViewsValue,
 * which loads the order's items and customer from MyDataSource and fills both the on-screen text
 * views and the base class's string fields. Only after that load can it check the item count,
 * build the header and item rows into rowDataList and call generateItems. onResume then starts
 * PdfViewGenerationTask on Lollipop and later.
 */
package com.app.vs.software.manageanybusiness.order;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.utils.GSTOrderSlipBaseActivity;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

public class PrintGSTOrderInvoiceActivity extends GSTOrderSlipBaseActivity implements View.OnClickListener {

	NewOrder order;
	Customer customer;

    /**
     * Loaded by setAllViewsValue from the ids held in the order; its size decides how many grid
     * rows hold items and whether the slip is refused.
     */
    ArrayList<ItemOrder> listItems;
	/**
	 * Header labels, one per cell of an item row, 15 in all: serial, name, HSN, quantity, unit,
	 * rate, total, discount and value, then a rate and amount pair for each of the three taxes in
	 * the order the item rows fill them.
	 */
	String[] columArr;
	/**
	 * Nine width weights that onCreate copies into layoutWeightList in this order.
	 */
	float[] weightArr = {.05f, .20f, .11f, .10f, .10f, .11f, .11f, .11f, .11f};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.print_new_order_gst_screen);
        path = "/sdcard/ManageAnyBusiness/Sale";
        invoiceNum = "Order#: ";
        invoiceCenterText = "ORDER";

        SharedPreferences sharedPrefernce = PreferenceManager .getDefaultSharedPreferences(this.getBaseContext());
        Integer.parseInt(sharedPrefernce.getString("invoiceType", "1"));

        isInvoiceLanguageEnglish = sharedPrefernce.getBoolean("invLangEnglish", true);
        // Trailing spaces pad some labels to widen their text; the HSN, total, discount, value and
        // tax labels are fixed English text rather than resources.
        columArr = new String[] {
                getResources().getString(R.string.invoiceSeries),
                getResources().getString(R.string.invoiceItemName),
                "HSN    ",
                getResources().getString(R.string.invoiceQty)+" ",
                getResources().getString(R.string.per)+"  ",
                getResources().getString(R.string.invoiceRate)+"   ",
                "Total   ", "Discount", "Value ", "Rate % ", "Amount", "Rate %", "Amount","Rate %", "Amount"
        };

        // Defaults to false, so an intent without this extra prints the order held by
        // NewOrderActivity.
        boolean fromRecordDetails = getIntent().getBooleanExtra("fromRecordDetails", false);

        // order must be set before setAllViewsValue reads it. When coming from record details, the
        // stored payment is attached so the getPayment() calls there read it.
        if(fromRecordDetails) {
            order = OrderRecordDetailsTabActivity.currentPaymentDetails.getOrder();
            order.setPayment(OrderRecordDetailsTabActivity.currentPaymentDetails);
        }else{
            order = NewOrderActivity.newOrder;
        }

        // setAllViewsValue writes to the view fields, so getViews runs first.
        getViews();
        // This also loads listItems, which the size check and the row loop below read.
        setAllViewsValue();
        // The slip has TOTAL_ROWS-2 item rows above the subtotal. An order with more items (the
        // invoice format was changed after they were added) is refused, as the sale screens do.
        if(listItems.size()>TOTAL_ROWS-2){
            Toast.makeText(getApplicationContext(), "Current invoice format can print max "+(TOTAL_ROWS-2)+" items. But this order has "+listItems.size()+" items. Please change invoice format from settings", Toast.LENGTH_LONG).show();
            // Returning right after finish stops onCreate before any row is added, so
            // generateItems never runs for an oversized order.
            finish();
            return;
        }
        //set width weight of each column
        for(int i=0; i<weightArr.length; i++){
            layoutWeightList.add(weightArr[i]);
        }

        ArrayList<String> strList = new ArrayList<String>();
        for(int i=0; i<columArr.length; i++){
            strList.add(columArr[i]);
        }
        // The header is the first entry of rowDataList, so item rows follow it from position 1.
        rowDataList.add(strList);

        // Fills TOTAL_ROWS-1 rows under the header: items first, then empty rows, then the
        // subtotal last. With TOTAL_ROWS = 10 and 3 items, rows 0-2 are items, 3-7 are empty and 8
        // is the subtotal.
        for(int i=0; i<TOTAL_ROWS-1; i++){
            strList = new ArrayList<String>();
            if(i<listItems.size()){
                // The addition happens before the string concatenation, so i = 0 gives "1".
                strList.add(i+1+"");
                strList.add(listItems.get(i).getItemName());
                strList.add(listItems.get(i).getHsnCode());
                strList.add(Util.getQtyString(listItems.get(i).getQty()));
                strList.add(listItems.get(i).getPer());
                strList.add(Util.getRsString(listItems.get(i).getRate())+"");
                strList.add(Util.getRsString(listItems.get(i).getAmountBeforeDiscount())+"");
                // A zero discount prints as blanks rather than a number, keeping the row at 15
                // cells.
                if(listItems.get(i).getDiscountAmount()>0){
                    strList.add(Util.getRsString(listItems.get(i).getDiscountAmount())+"");
                }else{
                    strList.add("  ");
                }

                strList.add(Util.getRsString(listItems.get(i).getAmount()));


                // Each tax adds two cells, its rate and amount, or two blanks, so every item row
                // has 15 cells whichever taxes apply.
                if(listItems.get(i).getcGSTRate()>0) {
                    strList.add(Util.getRsString(listItems.get(i).getcGSTRate())+"");
                    strList.add(Util.getRsString(listItems.get(i).getcGSTAmount())+"");
                }else{
                    strList.add("  ");
                    strList.add("  ");
                }
                if(listItems.get(i).getsGSTRate()>0){
                    strList.add(Util.getRsString(listItems.get(i).getsGSTRate())+"");
                    strList.add(Util.getRsString(listItems.get(i).getsGSTAmount())+"");
                }else{
                    strList.add("  ");
                    strList.add("  ");
                }
                if(listItems.get(i).getiGSTRate()>0) {
                    strList.add(Util.getRsString(listItems.get(i).getiGSTRate())+"");
                    strList.add(Util.getRsString(listItems.get(i).getiGSTAmount())+"");
                }else{
                    strList.add("  ");
                    strList.add("  ");
                }
            }else if(i==TOTAL_ROWS-2){
                strList.add("");
                strList.add("Subtotal");
                strList.add("");
                strList.add("");
                strList.add("");
                strList.add("");
                strList.add("");
                strList.add("");
                strList.add(Util.getRsString(order.getTotalNetAmount()));
                strList.add("");
                strList.add(Util.getRsString(order.getcGSTAmountTotal())+"");
                strList.add("");
                strList.add(Util.getRsString(order.getsGSTAmountTotal())+"");
                strList.add("");
                strList.add(Util.getRsString(order.getiGSTAmountTotal())+"");
            }
            // Added even when empty, so when onCreate gets this far rowDataList ends with
            // TOTAL_ROWS rows: the header plus TOTAL_ROWS-1 below it.
            rowDataList.add(strList);
        }
        // Runs only once the header, every row and the weights are in place.
        generateItems();
        taxDetails = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On versions before Lollipop (API 21) the task is not started; on later versions it
        // starts again on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new PdfViewGenerationTask().execute();
        }
    }

    @Override
    public void setAllViewsValue() {
        // A new data source is opened per call and closed once the item and customer reads are
        // done, before the address is processed.
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        // Item records are fetched by the ids the order holds.
        listItems = (ArrayList<ItemOrder>) dataSource.getItemOrderListByIds(order.getListItems());
        System.out.println("++++++Print listItems size ="+listItems.size());
        System.out.println("++++++Print listItems size ="+listItems.size());
        customer = dataSource.getCustomerByID(order.getCustomerId());

        tvCustomerName.setText(customer.getCustomerName());
        // The city is set only when both the address and its city exist; otherwise the view keeps
        // its layout text.
        if(customer.getAddress()!=null && customer.getAddress().getCity()!=null){
            tvCity.setText(customer.getAddress().getCity());
        }
        tvInvNo.setText(order.getId());
        tvDate.setText(Util.getDateString(order.getBillDate()));
        tvVatLable.setText("Total GST");
        tvVatAmount.setText(""+ Util.getRsString(order.getTotalTaxAmount()));
        tvAdditionalTaxAmount.setText("");
        tvTotalAmount.setText(""+Util.getRsString(order.getTotalAmount()));
        tvDiscount.setText(""+ Util.getRsString(order.getPayment().getSettlement()));
        tvReceivable.setText(""+Util.getRsString(order.getPayment().getPaidAmount()));
        // A positive net balance gets an explicit plus sign; zero and negative values get no added
        // sign.
        if(order.getPayment().getNetBalance()>0){
            tvBalance.setText("+"+ Util.getRsString(order.getPayment().getNetBalance()));
        }else{
            tvBalance.setText(""+ Util.getRsString(order.getPayment().getNetBalance()));
        }

        tvCharge.setVisibility(View.GONE);
        tvBillAmount.setText(""+Util.getRsString(order.getTotalAmount()));

        // The discount row is shown only when the settlement is nonzero.
        llBalance.setVisibility(View.GONE);
        llDiscount.setVisibility(View.GONE);
        if(order.getPayment().getSettlement()!=0){
            llDiscount.setVisibility(View.VISIBLE);
        }

        if(order.getPayment().getNetBalance()!=0){
        }
        dataSource.close();

        strCustomerName = customer.getCustomerName();
        // With no address this is empty, and the split below leaves both lines empty, so the
        // address becomes just "\n".
        strCustomerAddress = customer.getAddress()!=null ? customer.getAddress().getAddressWithoutState() : "";
        // split the address into two lines near its middle, at a space
        int addIndexLength = strCustomerAddress.length();
        int index = addIndexLength/2;
        int roughPartitionIndex = index;
        // Scan forward from the middle for the first space; if there is none, index stays at the
        // middle and the split falls inside a word.
        for(int i=index; i<addIndexLength; i++){
            if(strCustomerAddress.charAt(i)==' '){
                index = i;
                break;
            }
        }

        // When that space is more than 5 characters past the middle, the middle and the 4
        // characters before it are checked instead. For length 30 the middle is 15, so a forward
        // space at 22 is 7 away; positions 15 down to 11 are tried and a space at 13 wins. If none
        // of those is a space, 22 stays.
        if(index- roughPartitionIndex >5){
            for( int i= roughPartitionIndex; i> roughPartitionIndex -5; i--){
                if(strCustomerAddress.charAt(i)==' '){
                    index = i;
                    break;
                }
            }
        }

        strCustomerAddress1 = "";
        strCustomerAddress2 = "";
        // The split falls just after the space: the first line is trimmed of it and the second
        // starts with the next character. When the split point is the last character, the whole
        // address stays on the first line.
        if(index+1 <addIndexLength){
            strCustomerAddress1 = strCustomerAddress.substring(0, index+1).trim();
            strCustomerAddress2 = strCustomerAddress.substring(index+1);
        }else{
            strCustomerAddress1 = strCustomerAddress;
        }
        strCustomerAddress = strCustomerAddress1+"\n"+strCustomerAddress2;



        // With no address, state and state code keep whatever values the base class already holds.
        if(customer.getAddress()!=null){
            strCustomerState = customer.getAddress().getState();
            strCustomerStateCode = customer.getAddress().getStateCode();
        }
        // A missing or empty GSTIN becomes an empty string, never null.
        if(customer.getGSTIN()!=null && customer.getGSTIN().length()>0){
            strCustomerTIN = customer.getGSTIN();
        }else{
            strCustomerTIN ="";
        }


        invoiceID = order.getId();
        date = Util.getDateString(order.getBillDate());
        gstLable = "Total GST";
        gstAmount = Util.getRsString(order.getTotalTaxAmount())+"";
        strTotalAmount =  Util.getRsString(order.getTotalAmount())+"";
        totalAmount = order.getTotalAmount();
        discount = Util.getRsString(order.getPayment().getSettlement())+"";
        receivable = Util.getRsString(order.getPayment().getPaidAmount())+"";
        // A negative net balance prints under the label Balance. Otherwise the same slot shows the
        // settlement under the label Discount, so a zero balance with 20 settled shows Discount
        // 20.
        if(order.getPayment().getNetBalance()<0){
            balance = Util.getRsString(order.getPayment().getNetBalance())+"";
            balanceLabel = "Balance";
        }else{
            balance = Util.getRsString(order.getPayment().getSettlement())+"";
            balanceLabel = "Discount";
        }
        billAmount = Util.getRsString(order.getTotalAmount())+"";

        // The shop GSTIN is taken only when it is longer than one character; otherwise gstinNumber
        // keeps its previous value.
        if(shopProfile.getGSTIN()!=null &&  shopProfile.getGSTIN().length()>1){
            gstinNumber = shopProfile.getGSTIN();
        }
        if(shopProfile.getCst_TIN()!= null &&  shopProfile.getCst_TIN().length()>1){
            cstTIN = getResources().getString(R.string.cstTIN)+" : "+shopProfile.getCst_TIN();
        }
        // Each bank line is a localized label, " : ", and what getBank1DataFromString returns for
        // the stored value.
        bankName = getResources().getString(R.string.bankName)+" : "+shopProfile.getBank1DataFromString(shopProfile.getBankName());
        accountNum = getResources().getString(R.string.accountNum)+" : "+shopProfile.getBank1DataFromString(shopProfile.getAccountNum());
        branch = getResources().getString(R.string.branch)+" : "+shopProfile.getBank1DataFromString(shopProfile.getBranchName());
        ifsCode = getResources().getString(R.string.ifsCode)+" : "+shopProfile.getBank1DataFromString(shopProfile.getIfsCode());
        // A consignee with no name, or only whitespace, is filled from the customer, including the
        // two-line address built above, so an unnamed consignee defaults to the buyer.
        if(consignee.getName()==null || consignee.getName().trim().length()<1){
            consignee.setName(strCustomerName);
            consignee.setAddress(strCustomerAddress);
            consignee.setState(strCustomerState);
            consignee.setStateCode(strCustomerStateCode);
            consignee.setGSTIN(strCustomerTIN);
        }
    }


}
