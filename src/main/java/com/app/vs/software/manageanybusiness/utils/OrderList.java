/*
 * Loads orders from MyDataSource and fills in each order's customer name. The full and single-date
 * loads also sort orders by status into new, in-process and completed lists. One static instance
 * is held, and the overload of getInstance or resetAllLists that was last called decides what the
 * public lists contain. The customer and filter loads fill only allOrderList and leave the three
 * status lists as they were, which is null if the instance was created that way. During the
 * sorting loads, orders with a blank status are saved back to the database as "New".
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewOrder;

import java.util.ArrayList;

public class OrderList {
	/**
	 * The no-argument and customer overloads of getInstance return this instance whatever it was
	 * built from, while the date overload always replaces it.
	 */
	private static OrderList orderList;
	/**
	 * The Context passed when the instance was created is kept and reused by every later reload.
	 */
	private Context context;
	private static final String TAG = PaymentListForOrder.class.getSimpleName();

	public ArrayList<NewOrder> allOrderList;
	public ArrayList<NewOrder> inProcessOrdeList;
	public ArrayList<NewOrder> completedOrderList;
	public ArrayList<NewOrder> newOrderList;

	private OrderList(Context context) {
		super();
		this.context = context;
		createOrderLists();
	}

	/**
	 * An existing instance is returned without reloading, so callers that need fresh data must
	 * call resetAllLists.
	 */
	public static OrderList getInstance(Context context) {
		if (orderList == null) {
			orderList = new OrderList(context);
		}
		return orderList;
	}

	private OrderList(Context context, long orderDate) {
		super();
		this.context = context;
		createOrderLists(orderDate);
	}

	public static OrderList getInstance(Context context, long orderDate) {
		// Always builds and stores a new instance for the given date, discarding the previous one.
		orderList = new OrderList(context, orderDate);
		return orderList;
	}

	private void createOrderLists() {
		allOrderList = new ArrayList<NewOrder>();
		inProcessOrdeList = new ArrayList<NewOrder>();
		completedOrderList = new ArrayList<NewOrder>();
		newOrderList = new ArrayList<NewOrder>();

		MyDataSource mMyDataSource = new MyDataSource(context);
		mMyDataSource.open();
		// The result is cast to ArrayList, so the data source must return that concrete type or a
		// ClassCastException is thrown.
		allOrderList = (ArrayList<NewOrder>) mMyDataSource.getAllNewOrder();
		NewOrder mNewOrder;
		for (int i = 0; i < allOrderList.size(); i++) {
			mNewOrder = allOrderList.get(i);
			// getCustomerByID must find a customer for every order, because a null result makes
			// the getCustomerName call throw NullPointerException.
			mNewOrder.setCustomerName(mMyDataSource.getCustomerByID(mNewOrder
					.getCustomerId()).getCustomerName());

			if (mNewOrder.getOrderStatus() == null
					|| mNewOrder.getOrderStatus().length() == 0) {
				// A blank status is saved as "New" before classification, so the order lands in
				// newOrderList.
				mNewOrder.setOrderStatus("New");
				mMyDataSource.updateNewOrder(mNewOrder);
			}
			// Matching is case-insensitive on these exact words: "deliverd" or "CANCELED" go to
			// completed, "new" goes to new, and any other status, such as "Shipped", goes to
			// in-process.
			if (mNewOrder.getOrderStatus().equalsIgnoreCase("Deliverd")
					|| mNewOrder.getOrderStatus().equalsIgnoreCase("Canceled")) {
				completedOrderList.add(mNewOrder);
			} else {
				if (mNewOrder.getOrderStatus().equalsIgnoreCase("New")) {
					newOrderList.add(mNewOrder);
				} else {
					inProcessOrdeList.add(mNewOrder);
				}
			}
		}
		mMyDataSource.close();

		Log.d(TAG, "+++inProcess:" + inProcessOrdeList.size() + " closed:"
				+ completedOrderList.size() + " new:" + newOrderList.size()
				+ " all=" + allOrderList.size());
	}

	private void createOrderLists(long orderDate) {
		allOrderList = new ArrayList<NewOrder>();
		inProcessOrdeList = new ArrayList<NewOrder>();
		completedOrderList = new ArrayList<NewOrder>();
		newOrderList = new ArrayList<NewOrder>();

		MyDataSource mMyDataSource = new MyDataSource(context);
		mMyDataSource.open();
		// orderDate is passed as both the lower and the upper bound of the date query.
		allOrderList = (ArrayList<NewOrder>) mMyDataSource
				.getAllNewOrderBetweenDate(orderDate, orderDate);
		NewOrder mNewOrder;
		for (int i = 0; i < allOrderList.size(); i++) {
			mNewOrder = allOrderList.get(i);
			mNewOrder.setCustomerName(mMyDataSource.getCustomerByID(mNewOrder
					.getCustomerId()).getCustomerName());

			if (mNewOrder.getOrderStatus() == null
					|| mNewOrder.getOrderStatus().length() == 0) {
				mNewOrder.setOrderStatus("New");
				mMyDataSource.updateNewOrder(mNewOrder);
			}
			if (mNewOrder.getOrderStatus().equalsIgnoreCase("Deliverd")
					|| mNewOrder.getOrderStatus().equalsIgnoreCase("Canceled")) {
				completedOrderList.add(mNewOrder);
			} else {
				if (mNewOrder.getOrderStatus().equalsIgnoreCase("New")) {
					newOrderList.add(mNewOrder);
				} else {
					inProcessOrdeList.add(mNewOrder);
				}
			}
		}
		mMyDataSource.close();

		Log.d(TAG, "+++inProcess:" + inProcessOrdeList.size() + " closed:"
				+ completedOrderList.size() + " new:" + newOrderList.size()
				+ " all=" + allOrderList.size());
	}

	private OrderList(Context context, String customerId) {
		super();
		this.context = context;
		createOrderLists(customerId);
	}

	public static OrderList getInstance(Context context, String customerId) {
		// An instance is created only when none exists; an existing instance of any kind is
		// returned unchanged, without loading this customer's orders.
		if (orderList == null) {
			orderList = new OrderList(context, customerId);
		}
		return orderList;
	}

	private void createOrderLists(String customerId) {
		allOrderList = new ArrayList<NewOrder>();

		ArrayList<NewOrder> listOfAvailableOrders = new ArrayList<NewOrder>();

		MyDataSource mMyDataSource = new MyDataSource(context);
		mMyDataSource.open();
		// Status lists are neither built nor sorted here; only allOrderList is filled.
		allOrderList = mMyDataSource.getAllNewOrderForCustomer(customerId);
		NewOrder mNewOrder;
		for (int i = 0; i < allOrderList.size(); i++) {
			mNewOrder = allOrderList.get(i);
			mNewOrder.setCustomerName(mMyDataSource.getCustomerByID(mNewOrder
					.getCustomerId()).getCustomerName());

			listOfAvailableOrders.add(mNewOrder);
		}
		mMyDataSource.close();

		// The data source's list is cleared and replaced by the copy, so allOrderList ends up as a
		// new ArrayList holding the same order objects.
		allOrderList.clear();
		allOrderList = null;
		allOrderList = listOfAvailableOrders;

		Log.d(TAG, "++++++all=" + allOrderList.size());
	}

	public void resetAllLists() {
		try {
			// The catch swallows the NullPointerException raised when the status lists were never
			// created, for example on an instance built for a customer, so the reload below still
			// runs.
			allOrderList.clear();
			completedOrderList.clear();
			newOrderList.clear();
			inProcessOrdeList.clear();
		} catch (Exception e) {

		}
		this.createOrderLists();
	}

	public void resetAllLists(long orderDate) {
		try {
			allOrderList.clear();
			completedOrderList.clear();
			newOrderList.clear();
			inProcessOrdeList.clear();
		} catch (Exception e) {

		}
		this.createOrderLists(orderDate);
	}

	public void resetAllLists(String customerId) {
		try {
			// Only allOrderList is cleared here; the status lists keep their old contents after a
			// customer reload.
			if (allOrderList != null)
				allOrderList.clear();
		} catch (Exception e) {

		}
		this.createOrderLists(customerId);
	}

	/**
	 * Replaces allOrderList with the orders that getFilteredOrders returns for these arguments;
	 * the status lists keep their previous contents.
	 */
	public void resetAllLists(Long startTime, Long endTime, String customerId,
			String orderStatus, double sellPriceFrom, double sellPriceTo) {
		allOrderList = new ArrayList<NewOrder>();
		ArrayList<NewOrder> listOfAvailableOrders = new ArrayList<NewOrder>();

		MyDataSource mMyDataSource = new MyDataSource(context);
		mMyDataSource.open();
		allOrderList = (ArrayList<NewOrder>) mMyDataSource
				.getFilteredOrders(startTime, endTime, customerId, orderStatus,
						sellPriceFrom, sellPriceTo);
		NewOrder mNewOrder;
		for (int i = 0; i < allOrderList.size(); i++) {
			mNewOrder = allOrderList.get(i);
			mNewOrder.setCustomerName(mMyDataSource.getCustomerByID(mNewOrder
					.getCustomerId()).getCustomerName());

			listOfAvailableOrders.add(mNewOrder);
		}
		mMyDataSource.close();

		allOrderList.clear();
		allOrderList = null;
		allOrderList = listOfAvailableOrders;

		Log.d(TAG, "++++++all=" + allOrderList.size());
	}
}
