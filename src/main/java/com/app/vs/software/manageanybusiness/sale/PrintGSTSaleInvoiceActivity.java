/*
 * Builds the on-screen and printable GST sale invoice for one sale, taken either from a saved
 * record or from the sale being entered. The flow starts in onCreate, which reads invoice
 * preferences and picks the sale. setAllViewsValue then loads the items and customer from the
 * database and fills the views and the invoice fields inherited from GSTInvoiceBaseActivity.
 * createHeaderAndData next turns the items into rowDataList and refills the sale's tax-details
 * map. onResume rebuilds the rows and, on Lollipop or later, starts PDF generation.
 */
package com.app.vs.software.manageanybusiness.sale;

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
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.utils.GSTInvoiceBaseActivity;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

public class PrintGSTSaleInvoiceActivity extends GSTInvoiceBaseActivity implements View.OnClickListener{

	/**
	 * Fifteen header labels in table order: serial, item, HSN, qty, per, rate, total, discount,
	 * value, then three rate/amount pairs for CGST, SGST and IGST (or the line total).
	 */
	String[] columArr;
	/**
	 * Column weights copied into the inherited layoutWeightList in onCreate.
	 */
	float[] weightArr ={ 0.05f,0.2f,0.11f,0.1f,0.1f,0.11f,0.11f,0.11f,0.11f};
	NewSale sale;
	Customer customer;
	/**
	 * Items of the sale loaded in setAllViewsValue; createHeaderAndData reads it, so that method
	 * must run after it.
	 */
	ArrayList<ItemSale> listItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.print_new_sale_gst_screen);
		 SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		 isHSNCodeEnabled = preferences.getBoolean("HSNCodeEnable", true);
		 isIGSTColumnEnabled = preferences.getBoolean("IGSTColumnEnable", true);
		 isTotalColumnEnabled = preferences.getBoolean("totalColumnEnable", false);
		 path = "/sdcard/ManageAnyBusiness/Sale";
			
		 String invoiceTypeStr = preferences.getString("invoiceType", "1");
		 Integer.parseInt(invoiceTypeStr);
		 isInvoiceLanguageEnglish = preferences.getBoolean("invLangEnglish", true);
		 // The record-details path takes the sale from SaleRecordDetailsTabActivity's static
		 // payment details and attaches that payment to it. Otherwise the sale comes from
		 // NewSaleActivity's static field, which must already be set when this screen opens.
		 boolean fromRecordDetails = getIntent().getBooleanExtra("fromRecordDetails", false);
		 if(fromRecordDetails){
		    	
		    	sale = SaleRecordDetailsTabActivity.currentPaymentDetails.getSale();
		    	sale.setPayment(SaleRecordDetailsTabActivity.currentPaymentDetails);
		    }else
		    {
		    	sale= NewSaleActivity.newSale;
		    }
		 // The consignee must be read before setAllViewsValue, which fills it from the customer
		 // when its name is blank.
		 consignee = sale.getConsignee();
	    
		getViews();
		setAllViewsValue();
		
	    // Each weight is appended on every onCreate, after the views exist and before the rows are
	    // built.
	    for(int i=0;i<weightArr.length;i++)
	    {
	    	layoutWeightList.add(weightArr[i]);
	    }
	    createHeaderAndData();
	    
	    // Built after createHeaderAndData, because that method resets and refills the sale's
	    // tax-details map this string reads.
	    taxDetails="Tax Details: "+sale.getGSTTaxDetailsMapString();
	   
		
	}
	
	private void createHeaderAndData(){
		columArr = new String[15];
	     columArr[0]=getResources().getString(R.string.invoiceSeries);
	     columArr[1]=getResources().getString(R.string.invoiceItemName);
	   
	     columArr[2]="HSN    ";
		 columArr[3]=getResources().getString(R.string.invoiceQty)+" ";
		 columArr[4]=getResources().getString(R.string.per)+"  ";
		 columArr[5]=getResources().getString(R.string.invoiceRate)+"   ";
		 columArr[6]="Total   ";
		 columArr[7]="Discount";
		 columArr[8]="Value ";
		 columArr[9]="Rate % ";
		 columArr[10]="Amount";
		 columArr[11]="Rate %";
	     columArr[12]="Amount";
	     columArr[13]="Rate %";
	     columArr[14]="Amount";
	     // With the total column on, the IGST headers are blanked and each row's last cell holds
	     // amount plus tax instead.
	     if(isTotalColumnEnabled){
	    	 columArr[13]="";
		     columArr[14]="";
	     }
	      
		 
	     ArrayList<String> header = new  ArrayList<String>();
		 // Clearing first lets this method run again from onResume without duplicating rows.
		 rowDataList.clear();
		
		 for(int j=0;j<columArr.length;j++){
			 if(j==2){
				 if(isHSNCodeEnabled)
				 {
					 header.add(columArr[j]);
				 }else
				 {
					 header.add("");
				 }
			 }else
			 {
				 header.add(columArr[j]); 
			 }
			   
		 }
		 rowDataList.add(header);
		 // The map is reset before the loop, so the repeated call from onResume does not add each
		 // item's tax twice.
		 sale.resetTaxDetailsMap();
		 // Produces TOTAL_ROWS-1 rows below the header. Item rows come first, then empty rows, and
		 // the subtotal sits in the last slot only when it is not taken by an item. If TOTAL_ROWS
		 // were 10 with 3 items, rows 0–2 are items, 3–7 are empty lists and 8 is the subtotal,
		 // giving 10 entries with the header.
		 for(int i=0;i<TOTAL_ROWS-1;i++){
			 
			 ArrayList<String> row = new  ArrayList<String>();
			 if(i<listItems.size()){
				 row.add(""+(i+1));
				 row.add(listItems.get(i).getItemName());
				 if(isHSNCodeEnabled)
				 {
					 row.add(listItems.get(i).getHsnCode());
				 }else
				 {
					 row.add("");
				 }
				
				 row.add(Util.getQtyString(listItems.get(i).getQty())); 
				 row.add(listItems.get(i).getPer().toLowerCase());
				 row.add(""+Util.getRsString(listItems.get(i).getRate()));
				 row.add(""+Util.getRsString(listItems.get(i).getAmountBeforeDiscount()));
				 // Zero discounts and zero GST rates show as a two-space blank rather than a zero
				 // amount.
				 if(listItems.get(i).getDiscountAmount()>0){
					 row.add(""+Util.getRsString(listItems.get(i).getDiscountAmount()));
				 }else{
					 row.add("  ");
				 }
				 row.add(Util.getRsString(listItems.get(i).getAmount()));  
				 if(listItems.get(i).getcGSTRate()>0){
					 row.add(""+Util.getRsString(listItems.get(i).getcGSTRate()));
					 row.add(""+Util.getRsString(listItems.get(i).getcGSTAmount()));
				 }else{
					 row.add("  ");
					 row.add("  ");
				 }
				 if(listItems.get(i).getsGSTRate()>0){
					 row.add(""+Util.getRsString(listItems.get(i).getsGSTRate()));
					 row.add(""+Util.getRsString(listItems.get(i).getsGSTAmount()));
				 }else{
					 row.add("  ");
					 row.add("  "); 
				 }
				 if(isTotalColumnEnabled){
					 row.add("");
					 row.add(""+Util.getRsString(listItems.get(i).getAmount()+listItems.get(i).getTotalTax()));
				 }else{
					 if(listItems.get(i).getiGSTRate()>0){
						 row.add(""+Util.getRsString(listItems.get(i).getiGSTRate()));
						 row.add(""+Util.getRsString(listItems.get(i).getiGSTAmount()));
					 }else{
						 row.add("  ");
						 row.add("  ");
					 }
					 
				 }
				
				 
				 // Only taxed items go into the tax summary; rate, tax and taxable amount are each
				 // passed through Util.getValue2Digit.
				 if(listItems.get(i).getTotalGSTRate()>0){
					 sale.addTaxEntryInTaxDetailsMap(Util.getValue2Digit(listItems.get(i).getTotalGSTRate()),
							 Util.getValue2Digit(listItems.get(i).getTotalTax()), 
							 Util.getValue2Digit(listItems.get(i).getAmount()));
					 
				 }
			
			 }else{
				 // The subtotal fills all 15 cells, with net amount under Value and the CGST, SGST
				 // and IGST totals (or grand total) under their Amount columns.
				 if(i==TOTAL_ROWS-2){
					 row.add("");
					 row.add("Subtotal"); 
					 row.add("");
					 row.add("");
					 row.add("");
					 row.add("");
					 row.add("");
					 row.add("");
					 row.add(Util.getRsString(sale.getTotalNetAmount()));
		 
					 row.add("");
					 row.add(""+Util.getRsString(sale.getcGSTAmountTotal()));
		 
					 row.add("");
					 row.add(""+Util.getRsString(sale.getsGSTAmountTotal()));
					 row.add("");
					 if(isTotalColumnEnabled){
						 row.add("" + Util.getRsString(sale.getTotalNetAmount() + sale.getTotalTaxAmount()));
					 }else{
						 row.add("" + Util.getRsString(sale.getiGSTAmountTotal()));
					 }
			
					 
				 }
				 	
			 }
			 rowDataList.add(row);
						
		 }
	
		 generateItems();
	}
@Override
 protected void onResume() {
	
	super.onResume();
	// Rebuilds the rows on every resume.
	refreshInvoiceSettings();
	// PDF generation is started only on API 21 (Lollipop) and above.
	if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	 {
		 new PdfViewGenerationTask().execute();
	 }
	 
 }
private void refreshInvoiceSettings()
{
	 createHeaderAndData();
	// With HSN off, columArr is replaced by the same labels with a blank HSN entry. The header row
	// built just before already blanks that column.
	if(!isHSNCodeEnabled)
	{
		 columArr = new String[]{getResources().getString(R.string.invoiceSeries),
			     getResources().getString(R.string.invoiceItemName),"", getResources().getString(R.string.invoiceQty)+" ",
				 getResources().getString(R.string.per)+"  ",getResources().getString(R.string.invoiceRate)+"   "
				 ,"Total   ","Discount","Value " ,"Rate % ","Amount","Rate %"
				 ,"Amount","Rate %","Amount"};
		
	      
		
	}
	
}

@Override
public void setAllViewsValue()
 {

  MyDataSource dataSource = new MyDataSource(PrintGSTSaleInvoiceActivity.this);
  dataSource.open();
  // The list returned by getItemSaleListByIds is cast to ArrayList, so the call must return one.
  listItems = (ArrayList<ItemSale>) dataSource.getItemSaleListByIds(sale.getListItems());
  System.out.println("++++++Print listItems size ="+listItems.size());
		
  System.out.println("++++++Print listItems size ="+listItems.size());
  customer =dataSource.getCustomerByID(sale.getCustomerId());
  tvCustomerName.setText(customer.getCustomerName());
  if(customer.getAddress()!=null )
  {
	if(customer.getAddress().getCity()!=null)
	{
	   tvCity.setText(customer.getAddress().getCity());
	}
  }
  tvInvNo.setText(sale.getId());
  tvDate.setText(Util.getDateString(sale.getBillDate()));
  tvVatLable.setText("Total GST");
	
  tvVatAmount.setText(Util.getRsString(sale.getTotalTaxAmount()));
  tvAdditionalTaxAmount.setText("");
	
	
  tvTotalAmount.setText(Util.getRsString(sale.getTotalAmount()));
  tvDiscount.setText(Util.getRsString(sale.getPayment().getSettlement()));
  tvReceivable.setText(Util.getRsString(sale.getPayment().getPaidAmount()));
  // A positive net balance is shown with a leading plus sign.
  if(sale.getPayment().getNetBalance()>0)
  {
	  tvBalance.setText("+"+Util.getRsString(sale.getPayment().getNetBalance()));
  }else
  {
	  tvBalance.setText(Util.getRsString(sale.getPayment().getNetBalance())); 
  }
  
  tvCharge.setText(Util.getRsString(sale.getCharges()));
	
  tvPackages.setText(getResources().getString(R.string.packages)+" : "+sale.getPackages());
  tvTransport.setText(getResources().getString(R.string.transport)+" : "+sale.getTransport());
  tvLRNum.setText(getResources().getString(R.string.LRNum)+" : "+ sale.getLRNum());
  tvOpeningBalance.setText(Util.getRsString(sale.getOpeningBalance()));
  tvBillAmount.setText(Util.getRsString(sale.getTotalAmount()));
  tvTotalBalance.setText(Util.getRsString(sale.getTotalAmount()+sale.getOpeningBalance()));
  // The balance row is always hidden; the discount row appears only for a nonzero settlement.
  llBalance.setVisibility(View.GONE);
  llDiscount.setVisibility(View.GONE);
  if(sale.getPayment().getSettlement()!=0)
  {
	  llDiscount.setVisibility(View.VISIBLE);
	  
  }
  sale.getPayment().getNetBalance();
  	
  dataSource.close();
  strCustomerName = customer.getCustomerName();
  strCustomerAddress = customer.getAddress()!=null ? customer.getAddress().getAddressWithoutState() : "";
  // Split the address into two lines at a space near its middle
  int len =strCustomerAddress.length();
  // Looks forward from the middle for a space. For "12 Main Road Town" (length 17), half is 8 and
  // the first space at or after index 8 is at 12, giving "12 Main Road" and "Town".
  int half = len/2;
  int i =half;
  while(i<len)
  {
	  if(strCustomerAddress.charAt(i)==' ')
	  {
		  break;
	  }
	  i++;
  }
  // With no space after the middle, the split falls at the middle itself, possibly inside a word.
  if(i>=len)
  {
	  i=half;
  }
  // When the forward space is more than 5 characters away, a space up to 4 characters before the
  // middle is used instead, if one exists.
  if(i-half>5)
  {
	  int j= half;
	  while(j>half-5)
	  {
		  if(strCustomerAddress.charAt(j)==' ')
		  {
			  i=j;
			  break;
			  
		  }
		  j--;
  }
  }

  strCustomerAddress1="";
  strCustomerAddress2="";
  // For an empty address, i stays 0 and both lines remain empty, so the combined address is just a
  // newline.
  if(i+1<len)
  {
	  strCustomerAddress1 = strCustomerAddress.substring(0, i+1);
	  strCustomerAddress1=strCustomerAddress1.trim();
	  strCustomerAddress2=strCustomerAddress.substring(i+1);
	 
  }else
  {
	  strCustomerAddress1=strCustomerAddress;
  }
  strCustomerAddress=strCustomerAddress1+"\n"+strCustomerAddress2;
 strCustomerState = customer.getAddress()!=null ? customer.getAddress().getState() : "";
 strCustomerStateCode = customer.getAddress()!=null ? customer.getAddress().getStateCode() : "";
  System.out.println(" init=============customer="+customer);
 if(customer.getGSTIN()!=null &&customer.getGSTIN().length()>0)
 {
	  strCustomerTIN = customer.getGSTIN();
	  System.out.println(" init=============strCustomerTIN="+strCustomerTIN);
 }else
 {
	 strCustomerTIN="";
	 System.out.println(" init 2=============strCustomerTIN="+strCustomerTIN);
 }
  invoiceID =sale.getId();
  
  date = Util.getDateString(sale.getBillDate());
  gstLable = "Total GST";
  gstAmount = Util.getRsString(sale.getTotalTaxAmount());
  charges = Util.getRsString(sale.getCharges());
  strTotalAmount =Util.getRsString(sale.getTotalAmount());
  roundOff = Util.getRsString(sale.getRoundOff());
 
  
  // Any nonzero round-off, positive or negative, turns the round-off line on.
  if(sale.getRoundOff()>0 || sale.getRoundOff()<0)
  {
	  isRoundOff=true;
  }else
  {
	  isRoundOff=false;
  }
  totalAmount =sale.getTotalAmount();
  
 discount =Util.getRsString(sale.getPayment().getSettlement());
 receivable = Util.getRsString(sale.getPayment().getPaidAmount());
	  
  // A negative net balance is shown under "Balance". Otherwise the slot shows the settlement under
  // "Discount".
  if(sale.getPayment().getNetBalance()<0)
  {
	  balance = Util.getRsString(sale.getPayment().getNetBalance());
	  balanceLabel ="Balance";
  }else
  {
	  balance = Util.getRsString(sale.getPayment().getSettlement());
	  balanceLabel ="Discount";
  }
	
  packages = sale.getPackages();
  transport =sale.getTransport();
  LRNum = sale.getLRNum();
  openingBalance = Util.getRsString(sale.getOpeningBalance());
  billAmount = Util.getRsString(sale.getTotalAmount());
  totalBalance = Util.getRsString(sale.getTotalAmount()+sale.getOpeningBalance());

  
  
  try
  {
	
	// The shop profile is loaded once and reused while shopProfile stays set.
	if(shopProfile==null)
	{
		MyDataSource datasource = new MyDataSource(this);
		datasource.open();	
		shopProfile =datasource.getShopProfile();
		datasource.close();
	}
	
	// A GSTIN or CST TIN of one character or less is ignored.
	if(shopProfile.getGSTIN()!=null && shopProfile.getGSTIN().length()>1)
   	{
	   gstinNumber = shopProfile.getGSTIN();
   	}
   	
   	if(shopProfile.getCst_TIN()!=null && shopProfile.getCst_TIN().length()>1)
   	{
   		cstTIN = getResources().getString(R.string.cstTIN)+" : "+shopProfile.getCst_TIN();
   	}
   
   	
	bankName = getResources().getString(R.string.bankName)+" : "+shopProfile.getBank1DataFromString(shopProfile.getBankName());
	accountNum = getResources().getString(R.string.accountNum)+" : "+shopProfile.getBank1DataFromString(shopProfile.getAccountNum());
	branch = getResources().getString(R.string.branch)+" : "+shopProfile.getBank1DataFromString(shopProfile.getBranchName());
	ifsCode = getResources().getString(R.string.ifsCode)+" : "+shopProfile.getBank1DataFromString(shopProfile.getIfsCode());
  
 }catch(Exception e){
	 	 e.printStackTrace();
	 	 Toast.makeText(getApplicationContext(), "Please update shopProfile.",Toast.LENGTH_LONG).show();
	  }
  
  // A blank consignee takes the customer's details. This must follow the customer fields above,
  // since it copies the already split two-line address.
  if(consignee.getName()==null||consignee.getName().trim().length()<1)
  {
	  consignee.setName(strCustomerName);
	  consignee.setAddress(strCustomerAddress);
	  consignee.setState(strCustomerState);
	  consignee.setStateCode(strCustomerStateCode);
	  consignee.setGSTIN(strCustomerTIN);
  }
  

 }
	
}
