/*
 * Builds and caches the sale-side payment rows, mirroring the purchase lists but reading sale
 * payments and naming each row after its customer. One static instance is shared by the factories,
 * and the resetAllLists overloads rebuild it under a full, single-date, customer or multi-field
 * filter. Only the date builder sorts rows into fully paid, partial and unpaid lists. The customer
 * builder keeps only the rows still owing, and the full and multi-field builders fill
 * allPaymentList alone. balanceAmount is static and is recomputed only by the customer and
 * multi-field builders.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;

import java.util.ArrayList;

public class PaymentListForSale {
	
	public ArrayList<PaymentDetailsSale> partialPaymentList;
	public ArrayList<PaymentDetailsSale> fullyPaidPaymentList;
	public ArrayList<PaymentDetailsSale> unpaidPaymentList;
	public ArrayList<PaymentDetailsSale> allPaymentList;
	
	private Context context;
	
	/**
	 * getEmptyInstance, getInstance(Context) and the customer getInstance all return an instance
	 * already stored here unchanged, whatever their arguments. Only the date getInstance replaces
	 * it.
	 */
	private static PaymentListForSale paymentList = null;
	private static final String TAG = "PaymentListForSale";
	
	public static double balanceAmount = 0.0;
	private PaymentListForSale(Context context) {
		this.context = context;
		createPaymentLists();
	}
	
	private PaymentListForSale(Context context, boolean isEmpty) {
		this.context = context;
		if(isEmpty) {
			allPaymentList = new ArrayList<>();
			partialPaymentList = new ArrayList<>();
			fullyPaidPaymentList = new ArrayList<>();
			unpaidPaymentList = new ArrayList<>();
		} else {
			createPaymentLists();
		}
	}
	
	public static PaymentListForSale getEmptyInstance(Context context) {
		if(paymentList == null) {
			paymentList = new PaymentListForSale(context, true);
		}
		return paymentList;
	}
	
	public static PaymentListForSale getInstance(Context context) {
		if(paymentList == null) {
			paymentList = new PaymentListForSale(context);
		}
		return paymentList;
	}

	private PaymentListForSale(Context context, long filterDate) {

		this.context = context;
		createPaymentLists(filterDate);
	}
	
	/**
	 * Always rebuilds and replaces the cached instance, so later plain getInstance calls return
	 * these date-filtered lists.
	 */
	public static PaymentListForSale getInstance(Context context, long filterDate) {

		paymentList = new PaymentListForSale(context, filterDate);
		return paymentList;
	}
	

	/**
	 * Only allPaymentList is filled, with the data source's list itself. The status lists stay
	 * empty and purchase types are not defaulted, so the log reports zero for all three status
	 * counts.
	 */
	private void createPaymentLists() {
		allPaymentList = new ArrayList<PaymentDetailsSale>();
		partialPaymentList = new ArrayList<PaymentDetailsSale>();
		fullyPaidPaymentList = new ArrayList<PaymentDetailsSale>();
		unpaidPaymentList = new ArrayList<PaymentDetailsSale>();

		MyDataSource dataSources = new MyDataSource(context);
		dataSources.open();

		ArrayList<PaymentDetailsSale> tempPaymentList = null;

		tempPaymentList = (ArrayList<PaymentDetailsSale>) dataSources
				.getAllPaymentDetailsSale();
		
		allPaymentList = tempPaymentList;
		
		dataSources.close();
		Log.d(TAG, "+++partiallyPaid:" + partialPaymentList.size() + " fullyPaid:" + fullyPaidPaymentList.size() 
		+ " unpaid:" + unpaidPaymentList.size() + " all=" + allPaymentList.size());
	}
	

	private void createPaymentLists(long filterDate) {
		allPaymentList = new ArrayList<PaymentDetailsSale>();
		partialPaymentList = new ArrayList<PaymentDetailsSale>();
		fullyPaidPaymentList = new ArrayList<PaymentDetailsSale>();
		unpaidPaymentList = new ArrayList<PaymentDetailsSale>();

		MyDataSource dataSources = new MyDataSource(context);
		dataSources.open();

		ArrayList<PaymentDetailsSale> tempPaymentList = null;

		tempPaymentList = (ArrayList<PaymentDetailsSale>) dataSources
				.getAllPaymentDetailsSale(filterDate);
		
		allPaymentList = tempPaymentList;
		
		for (int i = 0; i < allPaymentList.size(); i++) {
			PaymentDetailsSale detail = tempPaymentList.get(i);
			
			// The customer name is stored in the seller shop name field, and the row's purchase ID
			// is used as the sale ID for the sale lookup.
			detail.setSellerShopName(dataSources.getCustomerByID(detail.getPartyID()).getCustomerName());
			
			detail.setSale(dataSources.getNewSaleByID(detail.getPurchaseID()));
			
			
			if(detail.getPurchaseAs() == null || detail.getPurchaseAs().length() == 0) {
				detail.setPurchaseAs("Rate Based");
			}
			
			// Uses the same rule as the purchase lists: a row is settled when flagged fully paid
			// or its net balance is at least zero, partial when the paid field for its type is
			// above zero, and otherwise unpaid. For example, a "Fine Weight Based" row with net
			// balance -800 and paid fine weight 2.5 lands in partial.
			if(detail.isFullyPaid() || detail.getNetBalance() >= 0) {
				fullyPaidPaymentList.add(detail);
			} else if((detail.getPurchaseAs().equalsIgnoreCase("Rate Based") && detail.getPaidAmount() > 0 )
					|| (detail.getPurchaseAs().equalsIgnoreCase("Fine Weight Based") && detail.getPaidFineWt() > 0)) {
				partialPaymentList.add(detail);
			} else {
				unpaidPaymentList.add(detail);
			}
		}
		
		dataSources.close();
	}

	private PaymentListForSale(Context context, String customerID) {

		this.context = context;
		createPaymentLists(customerID);
	}
	
	/**
	 * If an instance already exists, customerID is ignored and nothing is refiltered.
	 */
	public static PaymentListForSale getInstance(Context context, String customerID) {
		if(paymentList == null) {
			paymentList = new PaymentListForSale(context, customerID);
		}
		return paymentList;
	}

	private void createPaymentLists(String customerID) {
		// Keeps only the rows still owing and sums their net balances, so balanceAmount ends at
		// zero or below. For example, rows at -400 and 250 leave one row and a balance of -400.
		balanceAmount = 0.0;
		allPaymentList = new ArrayList<PaymentDetailsSale>();
		ArrayList<PaymentDetailsSale> pendingList = new ArrayList<PaymentDetailsSale>();

		MyDataSource dataSources = new MyDataSource(context);
		dataSources.open();

		ArrayList<PaymentDetailsSale> tempPaymentList = null;

		tempPaymentList = (ArrayList<PaymentDetailsSale>) dataSources
				.getAllPaymentDetailsSaleForParty(customerID);

		allPaymentList = tempPaymentList;
		
		for (int i = 0; i < allPaymentList.size(); i++) {
			PaymentDetailsSale detail = tempPaymentList.get(i);
			if(detail.getPurchaseAs() == null || detail.getPurchaseAs().length() == 0) {
				detail.setPurchaseAs("Rate Based");
			}
			
			if(detail.isFullyPaid() || detail.getNetBalance() >= 0) {
				continue;
			}
			
			balanceAmount += detail.getNetBalance();
			pendingList.add(detail);
		}
		
		dataSources.close();
		// Emptying the read list does not touch pendingList, which then becomes allPaymentList.
		allPaymentList.clear();
		allPaymentList = null;
		allPaymentList = pendingList;
	}

	public void resetAllLists() {
		// The empty catch lets the rebuild run even when a status list is null, as it is after a
		// customer build.
		try {
			allPaymentList.clear();
			fullyPaidPaymentList.clear();
			unpaidPaymentList.clear();
			partialPaymentList.clear();

		} catch (Exception e) {
		}
		createPaymentLists();

	}
	
	public void resetAllLists(String customerID){
		try {
			// A customer build leaves the status lists null, so only allPaymentList is cleared.
			if(allPaymentList != null) {
				allPaymentList.clear();
			}
			
		} catch (Exception e) {}
		createPaymentLists(customerID);

	}
	
	public void resetAllLists(long filterDate) {
		try {
			allPaymentList.clear();
			fullyPaidPaymentList.clear();
			unpaidPaymentList.clear();
			partialPaymentList.clear();

		} catch (Exception e) {}
		createPaymentLists(filterDate);

	}
	
	public void resetAllLists(Long fromDate, Long toDate, String fromParty, String toParty, double fromAmount, double toAmount) {
		try {
			allPaymentList.clear();
			fullyPaidPaymentList.clear();
			unpaidPaymentList.clear();
			partialPaymentList.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
		createPaymentLists(fromDate, toDate, fromParty, toParty, fromAmount, toAmount);

	}
	
	
	private void createPaymentLists(Long fromDate, Long toDate, String fromParty, String toParty, double fromAmount, double toAmount) {
		
		balanceAmount = 0.0;
		allPaymentList = new ArrayList<>();
		partialPaymentList = new ArrayList<>();
		fullyPaidPaymentList = new ArrayList<>();
		unpaidPaymentList = new ArrayList<>();
		
		MyDataSource dataSources = new MyDataSource(context);
		dataSources.open();
		ArrayList<NewSale> tempSaleList = (ArrayList<NewSale>) dataSources.getFilteredSales(fromDate, toDate, fromParty, toParty, fromAmount, toAmount);
		for (int i = 0; i < tempSaleList.size(); i++) {
			// The try covers the whole row. A sale whose payment row or customer lookup fails is
			// skipped silently and adds nothing to the list or the balance.
			try {
				NewSale newSale = tempSaleList.get(i);
				
				PaymentDetailsSale detail = dataSources.getPaymentDetailsSaleByNewSaleID(newSale.getId()).get(0);
				
				//Set Customer Name. and Sale detail of each payment data
				detail.setSellerShopName(dataSources.getCustomerByID(detail.getPartyID()).getCustomerName());
				detail.setSale(newSale);

				allPaymentList.add(detail);
				
				
				if (detail.getPurchaseAs() == null || detail.getPurchaseAs().length() == 0) {
					detail.setPurchaseAs("Rate Based");
				}

				// Every kept row's net balance is summed, positive or negative, and the status
				// lists are not filled here.
				balanceAmount += detail.getNetBalance();

			} catch (Exception e) {
			}

		}
		
		dataSources.close();
	}

	
	
}
