/*
 * Builds the printable sale invoice screen, along with the text fields its base class uses for
 * file printing. onCreate takes the sale from one of two places. If the intent extra
 * fromRecordDetails is true, it comes from the record-details screen's static payment details;
 * otherwise it comes from the new-sale screen's static sale. setAllViewsValue then loads that
 * sale's items and customer from the database and fills both the on-screen views and the string
 * fields. Finally onCreate turns the items into a header row plus a fixed number of table rows
 * with matching column weights, totalling tax per rate on the sale, and calls generateItems.
 */
package com.app.vs.software.manageanybusiness.sale;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.utils.InvoiceBaseActivity;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

public class PrintSaleInvoiceActivity extends InvoiceBaseActivity implements View.OnClickListener {
	
	/**
	 * Relative widths of the nine invoice columns, in the same order as columArr; they add up to
	 * 1.0, and both arrays must stay the same length because the header loop indexes columArr by
	 * weightArr.length.
	 */
	float[] weightArr={0.05f,0.24f,0.1f,0.1f,0.1f,0.09f,0.1f,0.09f,0.13f};
	String[] columArr;	

	ArrayList<ItemSale> listItems;
    NewSale sale;
    Customer customer;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.print_new_sale_screen);
		
		path = "/sdcard/ManageAnyBusiness/Sale";
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Integer.parseInt(sharedPref.getString("invoiceType", "1"));
		isInvoiceLanguageEnglish=sharedPref.getBoolean("invLangEnglish", true);

		// Column titles: VAT, Add.Tax and Disc. are fixed English text, while the other six come
		// from string resources.
		columArr = new String[] {getResources().getString(R.string.invoiceSeries),getResources().getString(R.string.invoiceItemName),getResources().getString(R.string.invoiceQty),getResources().getString(R.string.invoiceRate),getResources().getString(R.string.per),"VAT ","Add.Tax","Disc.",getResources().getString(R.string.invoiceAmount)};
		
		Intent intent=getIntent();		
		boolean fromRecordDetails=intent.getBooleanExtra("fromRecordDetails", false);
		// On the record-details path the payment is attached to the sale, because setAllViewsValue
		// reads settlement, paid amount and net balance through sale.getPayment().
		if(fromRecordDetails){
			sale=SaleRecordDetailsTabActivity.currentPaymentDetails.getSale();
			sale.setPayment(SaleRecordDetailsTabActivity.currentPaymentDetails);
		}else{
			sale = NewSaleActivity.newSale;
		}
		
		// Order matters: getViews must bind the text views before setAllViewsValue writes to them,
		// and setAllViewsValue must run before the row loop below, since it is what sets
		// listItems.
		getViews();
		setAllViewsValue();
		
		for(int col=0;col<weightArr.length;col++){
			layoutWeightList.add(weightArr[col]);
		}

		ArrayList<String> rowData;
		rowData = new ArrayList<String>();
		for(int col=0;col<weightArr.length;col++){
			rowData.add(columArr[col]);
		}
		rowDataList.add(rowData);
		
		// The sale may be the same object reached through a static field, so its tax map is
		// emptied before this loop adds one entry per taxed item.
		sale.resetTaxDetailsMap();
		// Fills TOTAL_ROWS-1 rows after the header: item rows first, then empty rows, with the
		// subtotal in the last slot; for example, if TOTAL_ROWS were 12 with 3 items, slots 0-2
		// are items, 3-9 are empty lists and 10 is the subtotal.
		for(int num=0;num<(TOTAL_ROWS-1);num++){
			rowData = new ArrayList<String>();
			if(num<listItems.size()){
				rowData.add(""+(num+1));
				rowData.add(listItems.get(num).getItemName());
				rowData.add(Util.getQtyString(listItems.get(num).getQty()));
				rowData.add(""+Util.getRsString(listItems.get(num).getRate()));
				rowData.add(listItems.get(num).getPer());
				// Only items with a positive VAT rate add a tax entry, keyed by the item's total
				// tax rate rounded to two digits, with the total tax as the value.
				if(listItems.get(num).getVatRate()>0)
				{
				rowData.add(Util.getRsString(listItems.get(num).getVatRate())+"%");
				sale.addTaxEntryInTaxDetailsMap(Double.valueOf(Util.getValue2Digit(listItems.get(num).getTotalTaxRate())),Double.valueOf(Util.getValue2Digit(listItems.get(num).getTotalTax())));
				}else{
					rowData.add(" - ");
				}
				if(listItems.get(num).getAdditionalTaxRate()>0)
				rowData.add(Util.getRsString(listItems.get(num).getAdditionalTaxRate())+"%");
				else
					rowData.add(" - ");
				if(listItems.get(num).getDiscountRate()>0)
				rowData.add(Util.getRsString(listItems.get(num).getDiscountRate())+"%");
				else
					rowData.add(" - ");
				rowData.add(Util.getRsString(listItems.get(num).getAmount()));
			}else if(num==(TOTAL_ROWS-2)){
				rowData.add("");
				rowData.add("Subtotal");
				rowData.add("");
				rowData.add("");
				rowData.add("");
				rowData.add("");
				rowData.add("");
				rowData.add("");
				rowData.add(Util.getRsString(sale.getTotalNetAmount()));
			}
			rowDataList.add(rowData);
		}
		
		generateItems();
		
		// Read only after the loop, because the loop is what fills the tax map this summary comes
		// from.
		taxDetails = "Tax Details: "+sale.getTaxDetailsMapString();
		
	}
	
	/**
	 * Opens the data source, loads the sale's items by their ids and its customer, and writes the
	 * screen text views before closing it. It then builds the print strings: a two-line customer
	 * address, invoice totals, shop TINs and bank details. The customer returned by
	 * getCustomerByID is used without a null check, so the sale's customer id must exist.
	 */
	@Override
	public void setAllViewsValue(){
		
		MyDataSource dataSource = new MyDataSource(this);
		dataSource.open();
		listItems = (ArrayList) dataSource.getItemSaleListByIds(sale.getListItems());
		System.out.println("++++++Print listItems size ="+listItems.size());
		System.out.println("++++++Print listItems size ="+listItems.size());
		customer = dataSource.getCustomerByID(sale.getCustomerId());
		tvCustomerName.setText(customer.getCustomerName());
		if(customer.getAddress()!=null && customer.getAddress().getCity()!=null){
			tvCity.setText(customer.getAddress().getCity());
		}
		tvInvNo.setText(sale.getId());
		tvDate.setText(Util.getDateString(sale.getBillDate()));
		tvVatLable.setText(getResources().getString(R.string.vat));
		tvVatAmount.setText(Util.getRsString(sale.getVatAmount()));
		tvAdditionalTaxAmount.setText(Util.getRsString(sale.getAdditionalTaxAmount()));
		tvTotalAmount.setText(Util.getRsString(sale.getTotalAmount()));
		tvDiscount.setText(Util.getRsString(sale.getPayment().getSettlement()));
		tvReceivable.setText(Util.getRsString(sale.getPayment().getPaidAmount()));
		// A positive net balance is shown with a leading "+"; zero or negative values are shown as
		// formatted.
		if(sale.getPayment().getNetBalance()>0){
			tvBalance.setText("+"+Util.getRsString(sale.getPayment().getNetBalance()));
		}else{
			tvBalance.setText(Util.getRsString(sale.getPayment().getNetBalance()));
		}
		tvCharge.setText(Util.getRsString(sale.getCharges()));
		tvPackages.setText(getResources().getString(R.string.packages)+" : "+sale.getPackages());
		tvTransport.setText(getResources().getString(R.string.transport)+" : "+sale.getTransport());
		tvLRNum.setText(getResources().getString(R.string.LRNum)+" : "+sale.getLRNum());
		tvOpeningBalance.setText(Util.getRsString(sale.getOpeningBalance()));
		tvBillAmount.setText(Util.getRsString(sale.getTotalAmount()));
		tvTotalBalance.setText(Util.getRsString(sale.getTotalAmount()+sale.getOpeningBalance()));
		
		
		// Both rows are hidden first; only the discount row is shown again, and only when the
		// settlement is non-zero.
		llBalance.setVisibility(View.GONE);
		llDiscount.setVisibility(View.GONE);
		
		if(sale.getPayment().getSettlement()!=0){
			llDiscount.setVisibility(View.VISIBLE);
		}
		
		dataSource.close();
		
		//For file print
		
		strCustomerName = customer.getCustomerName();

		strCustomerAddress = customer.getAddress()!=null ? customer.getAddress().toString() : "";
		
		int strLen = strCustomerAddress.length();
		
		// Split the address into two lines at a space near the middle
		int nearSpcIndex=strLen/2;
		// Looks forward from the midpoint for a space; for "12 Main Road Pune" (length 17) the
		// search starts at index 8 and finds the space at 12.
		for(int index=strLen/2;index<strLen;index++){
			if(strCustomerAddress.charAt(index)==' '){
				nearSpcIndex = index;
			break;
			}
		}
		// A forward space more than 5 characters past the midpoint triggers a backward search of
		// up to 5 characters, and a space found there takes priority; in the example 12-8=4, so 12
		// is kept, giving "12 Main Road" and "Pune".
		if((nearSpcIndex-(strLen/2))>5){
			for(int index=strLen/2;index>((strLen/2)-5);index--){
				if(strCustomerAddress.charAt(index)==' '){
					nearSpcIndex = index;
				break;
				}
			}
		}
		
		strCustomerAddress1="";
		strCustomerAddress2="";
		// When the split point is the last character, or the address is empty, everything stays on
		// the first line and the second line is "".
		if((nearSpcIndex+1)<strLen){
			strCustomerAddress1 = strCustomerAddress.substring(0,nearSpcIndex+1).trim();
			strCustomerAddress2 = strCustomerAddress.substring(nearSpcIndex+1);
		}else
			strCustomerAddress1 = strCustomerAddress;
			
		strCustomerAddress = strCustomerAddress1+"\n"+strCustomerAddress2;
		
		
		
		
		
		// A non-empty customer TIN is appended as a third line under the two address lines.
		if(customer.getCustomerTIN()!=null && customer.getCustomerTIN().length()>0){
			strCustomerTIN = "TIN : "+customer.getCustomerTIN();
			strCustomerAddress = strCustomerAddress+"\n"+strCustomerTIN;
		}
		

		invoiceID = sale.getId();
		date = Util.getDateString(sale.getBillDate());
		vatLable = getResources().getString(R.string.vat);
		vatAmount = Util.getRsString(sale.getVatAmount());
		additionalTaxLable = getResources().getString(R.string.additionalTax);
		additionalTaxAmount = Util.getRsString(sale.getAdditionalTaxAmount());
		charges = Util.getRsString(sale.getCharges());
		strTotalAmount = Util.getRsString(sale.getTotalAmount());
		totalAmount = sale.getTotalAmount();
		discount = Util.getRsString(sale.getPayment().getSettlement());
		receivable = Util.getRsString(sale.getPayment().getPaidAmount());
		// A negative net balance prints as "Balance"; otherwise the same slot prints the
		// settlement, labelled "Discount".
		if(sale.getPayment().getNetBalance()<0){
			balance = Util.getRsString(sale.getPayment().getNetBalance());
			balanceLabel="Balance";
		}else{
			balance = Util.getRsString(sale.getPayment().getSettlement());
			balanceLabel="Discount";
		}
		packages = getResources().getString(R.string.packages)+" : "+sale.getPackages();
		transport = getResources().getString(R.string.transport)+" : "+sale.getTransport();
		LRNum = getResources().getString(R.string.LRNum)+" : "+sale.getLRNum();
		openingBalance = Util.getRsString(sale.getOpeningBalance());
		billAmount = Util.getRsString(sale.getTotalAmount());
		totalBalance = Util.getRsString(sale.getTotalAmount()+sale.getOpeningBalance());

		// Shop TINs are set only when longer than one character; otherwise vatTIN and cstTIN keep
		// whatever value the base class gave them.
		if(shopProfile.getVat_TIN()!=null && shopProfile.getVat_TIN().length()>1)
			vatTIN = getResources().getString(R.string.vatTIN)+" : "+shopProfile.getVat_TIN();
		if(shopProfile.getCst_TIN()!=null && shopProfile.getCst_TIN().length()>1)
			cstTIN = getResources().getString(R.string.cstTIN)+" : "+shopProfile.getCst_TIN();
		
		bankName = getResources().getString(R.string.bankName)+" : "+
				shopProfile.getBank1DataFromString(shopProfile.getBankName());
		accountNum = getResources().getString(R.string.accountNum)+" : "+
				shopProfile.getBank1DataFromString(shopProfile.getAccountNum());
		branch = getResources().getString(R.string.branch)+" : "+
				shopProfile.getBank1DataFromString(shopProfile.getBranchName());
		ifsCode = getResources().getString(R.string.ifsCode)+" : "+
				shopProfile.getBank1DataFromString(shopProfile.getIfsCode());
				
	}

}
