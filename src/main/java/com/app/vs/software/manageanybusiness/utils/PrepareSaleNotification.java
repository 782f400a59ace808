/*
 * Builds the sale due-date notification. The constructor fills a NotificationList with sales due
 * today, sales due tomorrow and overdue sales. Each list comes from a separate query that opens
 * and closes the data source itself. Each row holds the sale id, formatted due date, customer name
 * and formatted net total. onClick opens the sale detail screen by placing the sale's first
 * payment record in a static field of SaleRecordDetailsTabActivity and then starting that
 * activity.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.content.Intent;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.NotificationList;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.sale.SaleRecordDetailsTabActivity;

import java.util.ArrayList;
import java.util.List;

public class PrepareSaleNotification extends PrepareNotificationBase {


    /**
     * All three queries run here at construction time. Type 2 marks a sale notification, as
     * opposed to 1 for purchases.
     */
    public PrepareSaleNotification(Context context) {
        this.context = context;
        dataSources = new MyDataSource(context);
        notification = new NotificationList();
        notification.type = 2;

        notification.todayList =getTodayDueList();
        notification.upcomingList= getUpcomingDueList();
        notification.overdueList= getOverDueList();
    }


    /**
     * Uses strictly-before on today's date value, so today's dues stay out of the overdue list.
     * Yields an empty list when the query returns null.
     */
    public ArrayList<NotificationList.NotificationRow> getOverDueList() {
        dataSources.open();
        long todayDate=Util.getTodayDateValue();
        ArrayList<NewSale> saleList=(ArrayList<NewSale>)
                dataSources.getAllNewSaleRelatedToDate(todayDate, " < ");

       ArrayList<NotificationList.NotificationRow> notifList=new ArrayList<NotificationList.NotificationRow>();

        if(saleList!=null){
            for(int i=0;i<saleList.size();i++) {
                NotificationList.NotificationRow r = new NotificationList.NotificationRow();
                r.id=saleList.get(i).getId();
                r.dueDate=Util.getDateString( saleList.get(i).getDueDate());
                // The invoice column is filled from the sale id, the same value already stored in
                // r.id.
                r.invoiceNo=saleList.get(i).getId();
                // The customer is looked up per row while the data source is open, so close must
                // stay after the loop.
                r.partyName=dataSources.getCustomerByID(saleList.get(i).getCustomerId()).getCustomerName();
                r.total=Util.getRsString( saleList.get(i).getTotalNetAmount());
                notifList.add(r);
            }
        }
        System.out.println("====getOverDueList notifList="+notifList);

        dataSources.close();
        return notifList;
    }




    /**
     * Only due dates exactly equal to tomorrow's value match, so later dues fall into none of the
     * lists.
     */
    public ArrayList<NotificationList.NotificationRow> getUpcomingDueList() {
        dataSources.open();
        long tomorrowDate=Util.getTomorrowDateValue();
        ArrayList<NewSale> saleList=(ArrayList<NewSale>)
                dataSources.getAllNewSaleRelatedToDate(tomorrowDate, " = ");

       ArrayList<NotificationList.NotificationRow> notifList=new ArrayList<NotificationList.NotificationRow>();

        if(saleList!=null){
            for(int i=0;i<saleList.size();i++) {
                NotificationList.NotificationRow r = new NotificationList.NotificationRow();
                r.id=saleList.get(i).getId();
                r.dueDate=Util.getDateString( saleList.get(i).getDueDate());
                r.invoiceNo=saleList.get(i).getId();
                r.partyName=dataSources.getCustomerByID(saleList.get(i).getCustomerId()).getCustomerName();
                r.total=Util.getRsString( saleList.get(i).getTotalNetAmount());
                notifList.add(r);
            }
        }
        System.out.println("====getUpcomingDueList notifList="+notifList);

        dataSources.close();
        return notifList;
    }



    /**
     * Equality on today's date value; this is the only list that holds sales due today.
     */
    public ArrayList<NotificationList.NotificationRow> getTodayDueList() {
        dataSources.open();        
        ArrayList<NewSale> saleList=(ArrayList<NewSale>)
                dataSources.getAllNewSaleRelatedToDate(Util.getTodayDateValue(), " = ");

       ArrayList<NotificationList.NotificationRow> notifList=new ArrayList<NotificationList.NotificationRow>();

        if(saleList!=null){
            for(int i=0;i<saleList.size();i++) {
                NotificationList.NotificationRow r = new NotificationList.NotificationRow();
                r.id=saleList.get(i).getId();
                r.dueDate=Util.getDateString( saleList.get(i).getDueDate());
                r.invoiceNo=saleList.get(i).getId();
                r.partyName=dataSources.getCustomerByID(saleList.get(i).getCustomerId()).getCustomerName();
                r.total=Util.getRsString( saleList.get(i).getTotalNetAmount());
                notifList.add(r);
            }
        }
        System.out.println("====getTodayDueList notifList="+notifList);

        dataSources.close();
        return notifList;
    }



    /**
     * Opens the sale detail screen for the given id. It expects at least one payment record for
     * that sale, because it takes the first entry and attaches the loaded sale to it.
     */
    @Override
    public void onClick(String id) {
        dataSources.open();

        NewSale s=dataSources.getNewSaleByID(id);

        List<PaymentDetailsSale> paymentList = dataSources.getPaymentDetailsSaleByNewSaleID(id);
        PaymentDetailsSale paymentDetails=paymentList.get(0);
        paymentDetails.setSale(s);

        // The activity reads this static field, so the assignment has to happen before
        // startActivity.
        SaleRecordDetailsTabActivity.currentPaymentDetails=paymentDetails;

        Intent i = new Intent(context, SaleRecordDetailsTabActivity.class);
        // This flag lets startActivity work when the context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        dataSources.close();

    }


}
