/*
 * Builds the purchase due-date notification. The constructor fills a NotificationList with three
 * lists: bills due today, bills due tomorrow and overdue bills. Each list comes from its own
 * query, which opens and closes the data source around it. Each row copies the purchase id,
 * formatted due date, bill number, party name and formatted net total. onClick later opens the
 * detail screen for a chosen purchase by handing its first payment record to
 * PurchaseRecordDetailsTabActivity through a static field.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.content.Intent;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NotificationList;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.purchase.PurchaseRecordDetailsTabActivity;

import java.util.ArrayList;
import java.util.List;

public class PreparePurchaseNotification extends PrepareNotificationBase {


    /**
     * The three lists are built eagerly here, so constructing the object runs three database
     * queries in turn. Type 1 marks this notification as a purchase one; the sale version uses 2.
     */
    public PreparePurchaseNotification(Context context) {
        this.context = context;
        dataSources = new MyDataSource(context);
        notification = new NotificationList();
        notification.type = 1;

        notification.todayList =getTodayDueList();
        notification.upcomingList = getUpcomingDueList();
        notification.overdueList= getOverDueList();
    }


    /**
     * Selects purchases whose due date is strictly before today's date value, so a bill due today
     * goes only into the today list. Returns an empty list, not null, when the query yields null
     * or no rows.
     */
    public ArrayList<NotificationList.NotificationRow> getOverDueList() {
        dataSources.open();
        long todayDate=Util.getTodayDateValue();
        ArrayList<NewPurchase> purchaseList=(ArrayList<NewPurchase>)
                dataSources.getAllNewPurchaseRelatedToDate(todayDate, " < ");

       ArrayList<NotificationList.NotificationRow> notifList=new ArrayList<NotificationList.NotificationRow>();

        if(purchaseList!=null){
            for(int i=0;i<purchaseList.size();i++) {
                NotificationList.NotificationRow r = new NotificationList.NotificationRow();
                r.id=purchaseList.get(i).getId();
                r.dueDate=Util.getDateString( purchaseList.get(i).getDueDate());
                r.invoiceNo=purchaseList.get(i).getBillNumber();
                // The party is looked up per row while the data source is still open, which is why
                // close comes only after the loop.
                r.partyName=dataSources.getPartyByID(purchaseList.get(i).getPartyId()).getPartyName();
                r.total=Util.getRsString( purchaseList.get(i).getTotalNetAmount());
                notifList.add(r);
            }
        }
        System.out.println("====getOverDueList notifList="+notifList);

        dataSources.close();
        return notifList;
    }




    /**
     * Matches only due dates equal to tomorrow's value, so a bill due two or more days ahead
     * appears in none of the three lists.
     */
    public ArrayList<NotificationList.NotificationRow> getUpcomingDueList() {
        dataSources.open();
        long tomorrowDate=Util.getTomorrowDateValue();
        ArrayList<NewPurchase> purchaseList=(ArrayList<NewPurchase>)
                dataSources.getAllNewPurchaseRelatedToDate(tomorrowDate, " = ");

       ArrayList<NotificationList.NotificationRow> notifList=new ArrayList<NotificationList.NotificationRow>();

        if(purchaseList!=null){
            for(int i=0;i<purchaseList.size();i++) {
                NotificationList.NotificationRow r = new NotificationList.NotificationRow();
                r.id=purchaseList.get(i).getId();
                r.dueDate=Util.getDateString( purchaseList.get(i).getDueDate());
                r.invoiceNo=purchaseList.get(i).getBillNumber();
                r.partyName=dataSources.getPartyByID(purchaseList.get(i).getPartyId()).getPartyName();
                r.total=Util.getRsString( purchaseList.get(i).getTotalNetAmount());
                notifList.add(r);
            }
        }
        System.out.println("====getUpcomingDueList notifList="+notifList);

        dataSources.close();
        return notifList;
    }


    /**
     * Same shape as the overdue query, but it uses equality on today's date value instead of
     * less-than.
     */
    public ArrayList<NotificationList.NotificationRow> getTodayDueList() {
        dataSources.open();        
        ArrayList<NewPurchase> purchaseList=(ArrayList<NewPurchase>)
                dataSources.getAllNewPurchaseRelatedToDate(Util.getTodayDateValue(), " = ");

       ArrayList<NotificationList.NotificationRow> notifList=new ArrayList<NotificationList.NotificationRow>();

        if(purchaseList!=null){
            for(int i=0;i<purchaseList.size();i++) {
                NotificationList.NotificationRow r = new NotificationList.NotificationRow();
                r.id=purchaseList.get(i).getId();
                r.dueDate=Util.getDateString( purchaseList.get(i).getDueDate());
                r.invoiceNo=purchaseList.get(i).getBillNumber();
                r.partyName=dataSources.getPartyByID(purchaseList.get(i).getPartyId()).getPartyName();
                r.total=Util.getRsString( purchaseList.get(i).getTotalNetAmount());
                notifList.add(r);
            }
        }
        System.out.println("====getTodayDueList notifList="+notifList);

        dataSources.close();
        return notifList;
    }


    /**
     * Opens the purchase detail screen for the given id. It expects at least one payment record
     * for that purchase, since it takes the first entry and attaches the loaded purchase to it.
     */
    @Override
    public void onClick(String id) {
        dataSources.open();

        NewPurchase purch=dataSources.getNewPurchaseByID(id);

        List<PaymentDetails> paymentList = dataSources.getPaymentDetailsByPurchaseID(id);
        PaymentDetails paymentDetails=paymentList.get(0);
        paymentDetails.setPurchase(purch);

        // The detail activity gets its data from this static field, so the field must be set
        // before startActivity is called.
        PurchaseRecordDetailsTabActivity.currentPaymentDetails=paymentDetails;

        Intent i = new Intent(context, PurchaseRecordDetailsTabActivity.class);
        // Android requires this flag when an activity is started from a Context that is not an
        // Activity, such as an application or service context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        dataSources.close();

    }


}
