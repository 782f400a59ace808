/*
 * Gathers orders due before today, due today and due tomorrow into the three row lists of a
 * NotificationList when constructed, and opens an order's detail screen when one is clicked. Each
 * list method opens the shared data source, turns the matching orders into display rows with a
 * customer name and formatted total, and closes the source before returning, so the methods must
 * not overlap. A click loads the order and its payment row, creating an unpaid payment row when
 * none exists. It then hands the row to the detail activity through a static field before starting
 * that activity.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.content.Intent;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NotificationList;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.order.OrderRecordDetailsTabActivity;

import java.util.ArrayList;
import java.util.List;

public class PrepareOrderNotification extends PrepareNotificationBase {

    public PrepareOrderNotification(Context context) {
        this.context = context;
        dataSources = new MyDataSource(context);
        // The three lists are filled only once, here, so later changes to orders show only in a
        // new instance.
        notification = new NotificationList();
        notification.type = 3;
        notification.todayList = getTodayDueList();
        notification.upcomingList = getUpcomingDueList();
        notification.overdueList = getOverDueList();
    }

    public ArrayList<NotificationList.NotificationRow> getOverDueList() {

        dataSources.open();
        // The comparison operator is passed as text. With today's date, " < " selects orders whose
        // due date has already passed.
        ArrayList<NewOrder> supplyOrderList = (ArrayList<NewOrder>) dataSources.getAllNewOrderRelatedToDate(Util.getTodayDateValue(), " < ");
        ArrayList<NotificationList.NotificationRow> notifList = new ArrayList<>();
        if (supplyOrderList != null) {
            for (int i = 0; i < supplyOrderList.size(); i++) {
                NotificationList.NotificationRow row = new NotificationList.NotificationRow();
                row.id = supplyOrderList.get(i).getId();
                row.dueDate = Util.getDateString(supplyOrderList.get(i).getDueDate());
                // The order ID doubles as the invoice number, so both fields hold the same value.
                row.invoiceNo = supplyOrderList.get(i).getId();
                row.partyName = dataSources.getCustomerByID(supplyOrderList.get(i).getCustomerId()).getCustomerName();
                row.total = Util.getRsString(supplyOrderList.get(i).getTotalNetAmount());
                notifList.add(row);
            }
        }
        System.out.println("====getOverDueList notifList=" + notifList);
        dataSources.close();
        return notifList;
    }

    public ArrayList<NotificationList.NotificationRow> getUpcomingDueList() {

        dataSources.open();
        // Only orders due exactly tomorrow count as upcoming, and those due later are not listed.
        ArrayList<NewOrder> supplyOrderList = (ArrayList<NewOrder>) dataSources.getAllNewOrderRelatedToDate(Util.getTomorrowDateValue(), " = ");
        ArrayList<NotificationList.NotificationRow> notifList = new ArrayList<>();
        if (supplyOrderList != null) {
            for (int i = 0; i < supplyOrderList.size(); i++) {
                NotificationList.NotificationRow row = new NotificationList.NotificationRow();
                row.id = supplyOrderList.get(i).getId();
                row.dueDate = Util.getDateString(supplyOrderList.get(i).getDueDate());
                row.invoiceNo = supplyOrderList.get(i).getId();
                row.partyName = dataSources.getCustomerByID(supplyOrderList.get(i).getCustomerId()).getCustomerName();
                row.total = Util.getRsString(supplyOrderList.get(i).getTotalNetAmount());
                notifList.add(row);
            }
        }
        System.out.println("====getUpcomingDueList notifList=" + notifList);
        dataSources.close();
        return notifList;
    }

    public ArrayList<NotificationList.NotificationRow> getTodayDueList() {

        dataSources.open();
        ArrayList<NewOrder> supplyOrderList = (ArrayList<NewOrder>) dataSources.getAllNewOrderRelatedToDate(Util.getTodayDateValue(), " = ");
        ArrayList<NotificationList.NotificationRow> notifList = new ArrayList<>();
        if (supplyOrderList != null) {
            for (int i = 0; i < supplyOrderList.size(); i++) {
                NotificationList.NotificationRow row = new NotificationList.NotificationRow();
                row.id = supplyOrderList.get(i).getId();
                row.dueDate = Util.getDateString(supplyOrderList.get(i).getDueDate());
                row.invoiceNo = supplyOrderList.get(i).getId();
                row.partyName = dataSources.getCustomerByID(supplyOrderList.get(i).getCustomerId()).getCustomerName();
                row.total = Util.getRsString(supplyOrderList.get(i).getTotalNetAmount());
                notifList.add(row);
            }
        }
        System.out.println("====getTodayDueList notifList=" + notifList);
        dataSources.close();
        return notifList;
    }

    @Override
    public void onClick(String currentBillId) {
        dataSources.open();
        NewOrder newOrder = dataSources.getNewOrderByID(currentBillId);

        // Only the first payment row is used. NewOrderActivity stores none, so an order without one
        // gets the unpaid row PaymentDetailsOrderActivity stores.
        List<PaymentDetailsOrder> payments = dataSources.getPaymentDetailsOrderByPurchaseID(currentBillId);
        PaymentDetailsOrder paymentDetails;
        if (payments.isEmpty()) {
            paymentDetails = new PaymentDetailsOrder();
            paymentDetails.setOrderID(currentBillId);
            paymentDetails.setPartyID(newOrder.getCustomerId());
            paymentDetails.setTotalAmount(newOrder.getReceivableAmount());
            paymentDetails.setDate(Util.getTodayDateValue());
            paymentDetails.setPurchaseAs("Rate Based");
            paymentDetails.setPaymentMethod("");
            // The new row owes the whole amount, stored as a negative balance: a receivable of
            // 1500 gives a balance and net balance of -1500. The row is saved before use, and the
            // returned object replaces the local one.
            paymentDetails.setBalance(-paymentDetails.getTotalAmount());
            paymentDetails.setNetBalance(paymentDetails.getBalance());
            paymentDetails = dataSources.createPaymentDetailsOrder(paymentDetails);
        } else {
            paymentDetails = payments.get(0);
        }
        paymentDetails.setOrder(newOrder);
        // The activity reads the payment row from this static field, so it has to be set before
        // the intent is sent.
        OrderRecordDetailsTabActivity.currentPaymentDetails = paymentDetails;

        Intent intent = new Intent(context, OrderRecordDetailsTabActivity.class);
        // This flag is needed because the context may not be an Activity, and starting an activity
        // from any other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // The source closes right after the start request, because startActivity returns without
        // waiting for the activity to run.
        dataSources.close();

    }
}
