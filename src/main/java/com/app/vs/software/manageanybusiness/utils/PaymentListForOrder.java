/*
 * Loads payment records from MyDataSource and attaches to each one its party's customer name and
 * its order. The full and single-date loads then sort payments into new, in-process and completed
 * lists by the order's status. The single-party load instead keeps only unsettled payments and
 * totals their balance. One static instance is shared, and the static fullList flag records
 * whether it last loaded every payment, so getInstance(Context) can rebuild it when it holds only
 * a subset. As in OrderList, blank order statuses are saved back as "New" during the sorting
 * loads.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;

import java.util.ArrayList;

public class PaymentListForOrder {
	private static PaymentListForOrder paymentList;
	/**
	 * True only after the no-argument load; the date and party loads set it to false.
	 */
	private static boolean fullList;
	private Context context;
	private static final String TAG = PaymentListForOrder.class.getSimpleName();
	/**
	 * The sum of the negative net balances from the most recent party load; it is reset to 0 at
	 * the start of that load and is not changed by the other loads.
	 */
	public static double balanceAmount;

	public ArrayList<PaymentDetailsOrder> allPaymentList;
	public ArrayList<PaymentDetailsOrder> inProcessOrderPaymentList;
	public ArrayList<PaymentDetailsOrder> completedOrderPaymentList;
	public ArrayList<PaymentDetailsOrder> newOrderPaymentList;

	private PaymentListForOrder(Context context) {
		super();
		this.context = context;
		createPaymentLists();
	}

	public static PaymentListForOrder getInstance(Context context) {
		// Rebuilds when there is no instance or the current one is a date or party subset; a full
		// instance is returned as is, without reloading.
		if (paymentList == null || !fullList) {
			paymentList = new PaymentListForOrder(context);
		}
		return paymentList;
	}

	private PaymentListForOrder(Context context, long orderDate) {
		super();
		this.context = context;
		createPaymentLists(orderDate);
	}

	public static PaymentListForOrder getInstance(Context context, long orderDate) {
		// Always creates and stores a new instance for this date, discarding the old one.
		paymentList = new PaymentListForOrder(context, orderDate);
		return paymentList;
	}

	private void createPaymentLists() {
		fullList = true;
		allPaymentList = new ArrayList<PaymentDetailsOrder>();
		inProcessOrderPaymentList = new ArrayList<PaymentDetailsOrder>();
		completedOrderPaymentList = new ArrayList<PaymentDetailsOrder>();
		newOrderPaymentList = new ArrayList<PaymentDetailsOrder>();

		MyDataSource mMyDataSource = new MyDataSource(context);
		mMyDataSource.open();
		allPaymentList = (ArrayList<PaymentDetailsOrder>) mMyDataSource
				.getAllPaymentDetailsOrder();
		NewOrder mNewOrder;
		for (int i = 0; i < allPaymentList.size(); i++) {
			PaymentDetailsOrder mPaymentDetailsOrder = allPaymentList.get(i);
			mPaymentDetailsOrder.setSellerShopName(mMyDataSource
					.getCustomerByID(mPaymentDetailsOrder.getPartyID())
					.getCustomerName());

			// The order must exist, because its status is read below without a null check.
			mNewOrder = mMyDataSource.getNewOrderByID(mPaymentDetailsOrder
					.getOrderID());
			mPaymentDetailsOrder.setOrder(mNewOrder);

			if (mPaymentDetailsOrder.getPurchaseAs() == null
					|| mPaymentDetailsOrder.getPurchaseAs().length() == 0) {
				// A blank purchase type defaults to "Rate Based" in memory only; unlike the order
				// status, it is not written back.
				mPaymentDetailsOrder.setPurchaseAs("Rate Based");
			}

			if (mNewOrder.getOrderStatus() == null
					|| mNewOrder.getOrderStatus().length() == 0) {
				mNewOrder.setOrderStatus("New");
				// Persisting the default means that loading payments can modify order rows.
				mMyDataSource.updateNewOrder(mNewOrder);
			}
			// Payments are classified by their order's status, so several payments for one order
			// all land in the same list.
			if (mNewOrder.getOrderStatus().equalsIgnoreCase("Deliverd")
					|| mNewOrder.getOrderStatus().equalsIgnoreCase("Canceled")) {
				completedOrderPaymentList.add(mPaymentDetailsOrder);
			} else {
				if (mNewOrder.getOrderStatus().equalsIgnoreCase("New")) {
					newOrderPaymentList.add(mPaymentDetailsOrder);
				} else {
					inProcessOrderPaymentList.add(mPaymentDetailsOrder);
				}
			}
		}
		mMyDataSource.close();

		Log.d(TAG, "+++inProcess:" + inProcessOrderPaymentList.size()
				+ " closed:" + completedOrderPaymentList.size() + " new:"
				+ newOrderPaymentList.size() + " all=" + allPaymentList.size());
	}

	private void createPaymentLists(long orderDate) {
		fullList = false;
		allPaymentList = new ArrayList<PaymentDetailsOrder>();
		inProcessOrderPaymentList = new ArrayList<PaymentDetailsOrder>();
		completedOrderPaymentList = new ArrayList<PaymentDetailsOrder>();
		newOrderPaymentList = new ArrayList<PaymentDetailsOrder>();

		MyDataSource mMyDataSource = new MyDataSource(context);
		mMyDataSource.open();
		allPaymentList = (ArrayList<PaymentDetailsOrder>) mMyDataSource
				.getAllPaymentDetailsOrderBetweenDate(orderDate, orderDate);
		NewOrder mNewOrder;
		for (int i = 0; i < allPaymentList.size(); i++) {
			PaymentDetailsOrder mPaymentDetailsOrder = allPaymentList.get(i);
			mPaymentDetailsOrder.setSellerShopName(mMyDataSource
					.getCustomerByID(mPaymentDetailsOrder.getPartyID())
					.getCustomerName());

			mNewOrder = mMyDataSource.getNewOrderByID(mPaymentDetailsOrder
					.getOrderID());
			mPaymentDetailsOrder.setOrder(mNewOrder);

			if (mPaymentDetailsOrder.getPurchaseAs() == null
					|| mPaymentDetailsOrder.getPurchaseAs().length() == 0) {
				mPaymentDetailsOrder.setPurchaseAs("Rate Based");
			}
			if (mNewOrder.getOrderStatus() == null
					|| mNewOrder.getOrderStatus().length() == 0) {
				mNewOrder.setOrderStatus("New");
				mMyDataSource.updateNewOrder(mNewOrder);
			}
			if (mNewOrder.getOrderStatus().equalsIgnoreCase("Deliverd")
					|| mNewOrder.getOrderStatus().equalsIgnoreCase("Canceled")) {
				completedOrderPaymentList.add(mPaymentDetailsOrder);
			} else {
				if (mNewOrder.getOrderStatus().equalsIgnoreCase("New")) {
					newOrderPaymentList.add(mPaymentDetailsOrder);
				} else {
					inProcessOrderPaymentList.add(mPaymentDetailsOrder);
				}
			}
		}
		mMyDataSource.close();

		Log.d(TAG, "+++inProcess:" + inProcessOrderPaymentList.size()
				+ " closed:" + completedOrderPaymentList.size() + " new:"
				+ newOrderPaymentList.size() + " all=" + allPaymentList.size());
	}

	private PaymentListForOrder(Context context, String partyID) {
		super();
		this.context = context;
		createPaymentLists(partyID);
	}

	public static PaymentListForOrder getInstance(Context context,
			String partyID) {
		// Unlike the other overloads, an existing instance is reloaded in place for the new party,
		// so the same object is returned with changed lists.
		if (paymentList == null) {
			paymentList = new PaymentListForOrder(context, partyID);
		} else {
			paymentList.resetAllLists(partyID);
		}
		return paymentList;
	}

	private void createPaymentLists(String partyID) {
		fullList = false;
		// Reset before the loop so that the total covers only this party.
		balanceAmount = 0d;
		allPaymentList = new ArrayList<PaymentDetailsOrder>();

		ArrayList<PaymentDetailsOrder> listOfAvailablePayments = new ArrayList<PaymentDetailsOrder>();

		MyDataSource mMyDataSource = new MyDataSource(context);
		mMyDataSource.open();
		allPaymentList = (ArrayList<PaymentDetailsOrder>) mMyDataSource
				.getAllPaymentDetailsOrderForParty(partyID);
		NewOrder mNewOrder;
		for (int i = 0; i < allPaymentList.size(); i++) {
			PaymentDetailsOrder mPaymentDetailsOrder = allPaymentList.get(i);
			mPaymentDetailsOrder.setSellerShopName(mMyDataSource
					.getCustomerByID(mPaymentDetailsOrder.getPartyID())
					.getCustomerName());

			mNewOrder = mMyDataSource.getNewOrderByID(mPaymentDetailsOrder
					.getOrderID());
			mPaymentDetailsOrder.setOrder(mNewOrder);

			if (mPaymentDetailsOrder.getPurchaseAs() == null
					|| mPaymentDetailsOrder.getPurchaseAs().length() == 0) {
				mPaymentDetailsOrder.setPurchaseAs("Rate Based");
			}

			// only payments that are not fully paid and still have an outstanding balance
			if (mPaymentDetailsOrder.isFullyPaid() == false
					&& !(mPaymentDetailsOrder.getNetBalance() >= 0)) {
				balanceAmount = balanceAmount
						+ mPaymentDetailsOrder.getNetBalance();
				listOfAvailablePayments.add(mPaymentDetailsOrder);
			}
		}
		mMyDataSource.close();

		// The data source's list is replaced by the filtered copy, and the status lists are never
		// built in this load.
		allPaymentList.clear();
		allPaymentList = null;
		allPaymentList = listOfAvailablePayments;

		Log.d(TAG, "++++++all=" + allPaymentList.size());
	}

	public void resetAllLists() {
		try {
			// The catch covers status lists that are null after a party load, which never creates
			// them; without it the reload below would be skipped.
			allPaymentList.clear();
			completedOrderPaymentList.clear();
			newOrderPaymentList.clear();
			inProcessOrderPaymentList.clear();
		} catch (Exception e) {

		}
		this.createPaymentLists();
	}

	public void resetAllLists(long orderDate) {
		try {
			allPaymentList.clear();
			completedOrderPaymentList.clear();
			newOrderPaymentList.clear();
			inProcessOrderPaymentList.clear();
		} catch (Exception e) {

		}
		this.createPaymentLists(orderDate);
	}

	public void resetAllLists(String partyID) {
		try {
			// Only allPaymentList is cleared; the status lists keep their old contents after a
			// party reload.
			if (allPaymentList != null)
				allPaymentList.clear();
		} catch (Exception e) {

		}
		this.createPaymentLists(partyID);
	}
}
