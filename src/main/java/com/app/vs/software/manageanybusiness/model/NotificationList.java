package com.app.vs.software.manageanybusiness.model;

import java.util.ArrayList;

/**
 * Rows for the notification screen, split into overdue, due today and due tomorrow. type is 1 for
 * purchases, 2 for sales and 3 for orders.
 */
public class NotificationList {

    public int type;
    public ArrayList<NotificationRow> overdueList = new ArrayList<NotificationRow>();
    public ArrayList<NotificationRow> todayList = new ArrayList<NotificationRow>();
    public ArrayList<NotificationRow> upcomingList = new ArrayList<NotificationRow>();

    /**
     * One bill as shown in a list: id opens the record, the rest is display text.
     */
    public static class NotificationRow {
        public String id;
        public String invoiceNo;
        public String partyName;
        public String dueDate;
        public String total;

        @Override
        public String toString() {
            return "NotificationRow{id='" + id + "', invoiceNo='" + invoiceNo + "', partyName='" + partyName
                    + "', dueDate='" + dueDate + "', total='" + total + "'}";
        }
    }
}
