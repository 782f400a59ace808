/*
 * Lays out an order as a VAT-style slip for OrderSlipBaseActivity. onCreate picks the order from
 * the record-details screen's current payment or from the order being created, binds the views,
 * then calls setAllViewsValue. That call loads the items and customer from MyDataSource and fills
 * both the on-screen views and the base class's string fields. The item count is checked only
 * after this load. Then a nine-column header, item rows with VAT, additional-tax and discount
 * percentages, and a subtotal row go into rowDataList with matching width weights before
 * generateItems runs.
 */
package com.app.vs.software.manageanybusiness.order;

import android.content.SharedPreferences;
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
import com.app.vs.software.manageanybusiness.utils.OrderSlipBaseActivity;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

public class PrintOrderInvoiceActivity extends OrderSlipBaseActivity implements View.OnClickListener {

	NewOrder order;
	Customer customer;

    /**
     * Loaded in setAllViewsValue from the order's item ids; it must be set before onCreate checks
     * its size.
     */
    ArrayList<ItemOrder> listItems;
	/**
	 * Nine labels, one per cell of an item row, in the same order as the weights.
	 */
	String[] columArr;
	float[] weightArr = {.05f, .24f, .10f, .10f, .10f, .09f, .10f, .09f, .13f};//Series, Item, Qty, Rate, Per, VAT, Add. Tax, Disc, Amount

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.print_order_slip_screen);
        path = "/sdcard/ManageAnyBusiness/Order";
        invoiceNum = "Order#: ";
        invoiceCenterText = "ORDER";

        SharedPreferences sharedPrefernce = PreferenceManager .getDefaultSharedPreferences(this.getBaseContext());
        Integer.parseInt(sharedPrefernce.getString("invoiceType", "1"));

        isInvoiceLanguageEnglish = sharedPrefernce.getBoolean("invLangEnglish", true);
        // Only the VAT, additional-tax and discount labels are fixed English text; the rest come
        // from resources.
        columArr = new String[] {
                getResources().getString(R.string.invoiceSeries),
                getResources().getString(R.string.invoiceItemName),
                getResources().getString(R.string.invoiceQty),
                getResources().getString(R.string.invoiceRate),
                getResources().getString(R.string.per),
                "VAT ",
                "Add.Tax",
                "Disc.",
                getResources().getString(R.string.invoiceAmount)
        };

        // Without this extra, the order held by NewOrderActivity is printed.
        boolean fromRecordDetails = getIntent().getBooleanExtra("fromRecordDetails", false);

        // From record details, the stored payment is attached, because setAllViewsValue reads
        // settlement, paid amount and net balance through getPayment().
        if(fromRecordDetails) {
            order = OrderRecordDetailsTabActivity.currentPaymentDetails.getOrder();
            order.setPayment(OrderRecordDetailsTabActivity.currentPaymentDetails);
        }else{
            order = NewOrderActivity.newOrder;
        }

        getViews();
        // This loads listItems, so it has to run before the size check below.
        setAllViewsValue();
        // The slip has TOTAL_ROWS-2 item rows above the subtotal. An order with more items (the
        // invoice format was changed after they were added) is refused, as the sale screens do.
        if(listItems.size()>TOTAL_ROWS-2){
            Toast.makeText(getApplicationContext(), "Current invoice format can print max "+(TOTAL_ROWS-2)+" items. But this order has "+listItems.size()+" items. Please change invoice format from settings", Toast.LENGTH_LONG).show();
            // Returning right after finish stops onCreate before rows are built or generateItems
            // is called.
            finish();
            return;
        }
        //set width weight of each column
        for(int i=0; i<weightArr.length; i++){
            layoutWeightList.add(weightArr[i]);
        }

        ArrayList<String> strList = new ArrayList<String>();
        // The loop is bounded by weightArr.length, so the header gets exactly one label per width
        // weight, and columArr needs at least that many entries.
        for(int i=0; i<weightArr.length; i++){
            strList.add(columArr[i]);
        }
        rowDataList.add(strList);

        // Same layout as the GST slip: items, then empty rows, with the subtotal in the last row.
        for(int i=0; i<TOTAL_ROWS-1; i++){
            strList = new ArrayList<String>();
            if(i<listItems.size()){
                // Serial numbers start at 1, because the addition happens before the string
                // concatenation.
                strList.add(i+1+"");
                strList.add(listItems.get(i).getItemName());
                // A whole quantity prints without a fraction, so 2.0 prints as "2" and 2.5 as "2.5".
                strList.add(listItems.get(i).getQty() == (int) listItems.get(i).getQty() ? (int) listItems.get(i).getQty() + "" : listItems.get(i).getQty() + "");
                strList.add(Util.getRsString(listItems.get(i).getRate())+"");
                strList.add(listItems.get(i).getPer());
                // Each rate prints as a formatted number with a % sign, or as " - " when it is
                // zero, so an untaxed or undiscounted item shows a dash in that cell.
                if(listItems.get(i).getVatRate()>0)
                    strList.add(Util.getRsString(listItems.get(i).getVatRate())+"%");
                else
                    strList.add(" - ");

                if(listItems.get(i).getAdditionalTaxRate()>0)
                    strList.add(Util.getRsString(listItems.get(i).getAdditionalTaxRate())+"%");
                else
                    strList.add(" - ");

                if(listItems.get(i).getDiscountRate()>0)
                    strList.add(Util.getRsString(listItems.get(i).getDiscountRate())+"%");
                else
                    strList.add(" - ");

                // The line amount fills the ninth and last cell.
                strList.add(Util.getRsString(listItems.get(i).getAmount()));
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
            }
            // Empty rows are still added, so the grid holds the header plus TOTAL_ROWS-1 rows.
            rowDataList.add(strList);
        }
        generateItems();
    }

    @Override
    public void setAllViewsValue() {
        // Opened per call and closed once the item and customer reads are done.
        MyDataSource dataSource = new MyDataSource(this);
        dataSource.open();
        listItems = (ArrayList<ItemOrder>) dataSource.getItemOrderListByIds(order.getListItems());
        System.out.println("++++++Print listItems size ="+listItems.size());
        System.out.println("++++++Print listItems size ="+listItems.size());
        customer = dataSource.getCustomerByID(order.getCustomerId());

        if(customer.getAddress()!=null && customer.getAddress().getCity()!=null){
            tvCity.setText(customer.getAddress().getCity());
        }
        tvInvNo.setText(order.getId());
        tvDate.setText(Util.getDateString(order.getBillDate()));
        tvVatLable.setText(getResources().getString(R.string.vat));
        tvVatAmount.setText(""+Util.getRsString(order.getVatAmount()));
        tvTotalAmount.setText("" + Util.getRsString(order.getTotalAmount()));
        tvDiscount.setText(""+Util.getRsString(order.getPayment().getSettlement()));
        tvReceivable.setText(""+Util.getRsString(order.getPayment().getPaidAmount()));
        // Only a positive net balance gets a plus sign.
        if(order.getPayment().getNetBalance()>0){
            tvBalance.setText("+"+Util.getRsString(order.getPayment().getNetBalance()));
        }else{
            tvBalance.setText(""+Util.getRsString(order.getPayment().getNetBalance()));
        }

        // Both summary rows start hidden. Discount shows for a nonzero settlement and balance for
        // a nonzero net balance, so an order with zero settlement and zero net balance shows
        // neither.
        llBalance.setVisibility(View.GONE);
        llDiscount.setVisibility(View.GONE);
        if(order.getPayment().getSettlement()!=0){
            llDiscount.setVisibility(View.VISIBLE);
        }

        if(order.getPayment().getNetBalance()!=0){
            llBalance.setVisibility(View.VISIBLE);
        }
        dataSource.close();

        strCustomerName = customer.getCustomerName();
        // This uses the address's toString form. With no address the split below yields two empty
        // lines.
        strCustomerAddress = customer.getAddress() != null ? customer.getAddress().toString() : "";
        // split the address into two lines near its middle, at a space
        int addIndexLength = strCustomerAddress.length();
        int index = addIndexLength/2;
        int roughPartitionIndex = index;
        // Look for the first space at or after the middle; with none, the middle itself is the
        // split point.
        for(int i=index; i<addIndexLength; i++){
            if(strCustomerAddress.charAt(i)==' '){
                index = i;
                break;
            }
        }

        // A space more than 5 past the middle is replaced by one in the 5 positions ending at the
        // middle. For length 20 the middle is 10, a forward space at 17 is 7 away, and positions
        // 10 down to 6 are tried.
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
        // The first line keeps the text up to and including the space, trimmed; the second starts
        // after it.
        if(index+1 <addIndexLength){
            strCustomerAddress1 = strCustomerAddress.substring(0, index+1).trim();
            strCustomerAddress2 = strCustomerAddress.substring(index+1);
        }else{
            strCustomerAddress1 = strCustomerAddress;
        }
        strCustomerAddress = strCustomerAddress1+"\n"+strCustomerAddress2;
        // A customer TIN is appended as a third line, "TIN : " plus the number; without one the
        // address keeps two lines.
        if(customer.getCustomerTIN()!=null && customer.getCustomerTIN().length()>0){
            strCustomerTIN = "TIN : "+customer.getCustomerTIN();
            strCustomerAddress = strCustomerAddress+"\n"+strCustomerTIN;
        }

        invoiceID = order.getId();
        date = Util.getDateString(order.getBillDate());
        vatLable = getResources().getString(R.string.vat);
        vatAmount = Util.getRsString(order.getVatAmount())+"";
        additionalTaxLable =getResources().getString(R.string.additionalTax);
        // Amounts this slip has no data for are set to empty strings, and packages, transport and
        // LR number get only their labels.
        additionalTaxAmount = "";
        charges = "";
        strTotalAmount =  Util.getRsString(order.getTotalAmount())+"";
        totalAmount = order.getTotalAmount();
        discount = Util.getRsString(order.getPayment().getSettlement())+"";
        receivable = Util.getRsString(order.getPayment().getPaidAmount())+"";
        // A negative net balance is labelled Balance; otherwise the slot shows the settlement
        // labelled Discount.
        if(order.getPayment().getNetBalance()<0){
            balance = Util.getRsString(order.getPayment().getNetBalance())+"";
            balanceLabel = "Balance";
        }else{
            balance = Util.getRsString(order.getPayment().getSettlement())+"";
            balanceLabel = "Discount";
        }
        packages = getResources().getString(R.string.packages)+" : ";
        transport = getResources().getString(R.string.transport)+" : ";
        LRNum = getResources().getString(R.string.LRNum)+" : ";
        openingBalance = "";
        billAmount = Util.getRsString(order.getTotalAmount())+"";
        totalBalance = "";

        // Shop tax numbers are used only when longer than one character; otherwise the fields keep
        // their previous values.
        if(shopProfile.getVat_TIN()!=null &&  shopProfile.getVat_TIN().length()>1){
            vatTIN = getResources().getString(R.string.vatTIN)+" : "+shopProfile.getVat_TIN();
        }
        if(shopProfile.getCst_TIN()!= null &&  shopProfile.getCst_TIN().length()>1){
            cstTIN = getResources().getString(R.string.cstTIN)+" : "+shopProfile.getCst_TIN();
        }
        // Each bank line joins a localized label, " : ", and what getBank1DataFromString returns
        // for the stored value.
        bankName = getResources().getString(R.string.bankName)+" : "+shopProfile.getBank1DataFromString(shopProfile.getBankName());
        accountNum = getResources().getString(R.string.accountNum)+" : "+shopProfile.getBank1DataFromString(shopProfile.getAccountNum());
        branch = getResources().getString(R.string.branch)+" : "+shopProfile.getBank1DataFromString(shopProfile.getBranchName());
        ifsCode = getResources().getString(R.string.ifsCode)+" : "+shopProfile.getBank1DataFromString(shopProfile.getIfsCode());

    }


}
