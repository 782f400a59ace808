/*
 * Holds the context, data source and notification list that a notification preparer fills, and
 * declares the handler run when a bill is clicked by its number.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NotificationList;

public abstract class PrepareNotificationBase {

    public Context context;
    public MyDataSource dataSources;
    public NotificationList notification;

    public abstract void onClick(String billno);
}
