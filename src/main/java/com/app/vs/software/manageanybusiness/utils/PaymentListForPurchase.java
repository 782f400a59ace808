/*
 * Builds and caches lists of purchase payment rows read through MyDataSource, split by whether
 * each purchase is fully paid, partly paid or unpaid. One shared static instance is handed out by
 * the getInstance and getEmptyInstance factories, and the resetAllLists overloads rebuild that
 * instance in place under a full, single-date, party or multi-field filter. Each builder opens its
 * own data source, reads the rows, defaults an empty purchase type to "Rate Based" and closes the
 * source before returning. The static balanceAmount is set only by the party and multi-field
 * builders, so its value depends on which of those ran last.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;

import java.util.ArrayList;

public class PaymentListForPurchase {

    /**
     * The three status lists are null after a party-based build, which creates only
     * allPaymentList.
     */
    public ArrayList<PaymentDetails> partialPaymentList;
    public ArrayList<PaymentDetails> fullyPaidPaymentList;
    public ArrayList<PaymentDetails> unpaidPaymentList;
    public ArrayList<PaymentDetails> allPaymentList;
    /**
     * Static, so one value is shared by every instance. After a party build it holds the sum of
     * negative net balances, and after a multi-field build the sum of all net balances. The other
     * builders leave it untouched.
     */
    public static double balanceAmount;
    private Context context;

    /**
     * Shared by all factories. getInstance(Context), getEmptyInstance and the party getInstance
     * return whatever is already stored here, so calling getEmptyInstance after a full build
     * returns the filled lists, not empty ones.
     */
    private static PaymentListForPurchase paymentList = null;
    private static final String TAG = "PaymentListForPurchase";

    private PaymentListForPurchase(Context context) {

        this.context = context;
        createPaymentLists();
    }

    /**
     * Reads every payment row only on the first call. Later calls return the cached lists, which
     * stay as they are until a resetAllLists overload runs.
     */
    public static PaymentListForPurchase getInstance(Context context) {
        if (paymentList == null) {
            paymentList = new PaymentListForPurchase(context);
        }
        return paymentList;
    }

    /**
     * With isEmpty true, the four lists are created empty and no database read happens, so a
     * caller can fill them later through a reset.
     */
    private PaymentListForPurchase(Context context, boolean isEmpty) {

        this.context = context;
        if (isEmpty) {
            allPaymentList = new ArrayList<PaymentDetails>();
            partialPaymentList = new ArrayList<PaymentDetails>();
            fullyPaidPaymentList = new ArrayList<PaymentDetails>();
            unpaidPaymentList = new ArrayList<PaymentDetails>();
        } else {
            createPaymentLists();
        }
    }

    public static PaymentListForPurchase getEmptyInstance(Context context) {
        if (paymentList == null) {
            paymentList = new PaymentListForPurchase(context, true);
        }
        return paymentList;
    }

    private PaymentListForPurchase(Context context, long filterDate) {

        this.context = context;
        createPaymentLists(filterDate);
    }

    /**
     * Unlike the other factories, this always builds a new instance and replaces the cached one,
     * so every later getInstance call returns these date-filtered lists.
     */
    public static PaymentListForPurchase getInstance(Context context, long filterDate) {

        paymentList = new PaymentListForPurchase(context, filterDate);
        return paymentList;
    }

    private void createPaymentLists() {
        allPaymentList = new ArrayList<PaymentDetails>();
        partialPaymentList = new ArrayList<PaymentDetails>();
        fullyPaidPaymentList = new ArrayList<PaymentDetails>();
        unpaidPaymentList = new ArrayList<PaymentDetails>();

        MyDataSource dataSources = new MyDataSource(context);
        dataSources.open();

        ArrayList<PaymentDetails> tempPaymentList = null;

        // The cast expects the data source to return an ArrayList, and allPaymentList then refers
        // to that same list object.
        tempPaymentList = (ArrayList<PaymentDetails>) dataSources
                .getAllPaymentDetails();
        allPaymentList = tempPaymentList;

        for (int i = 0; i < tempPaymentList.size(); i++) {
            PaymentDetails detail = tempPaymentList.get(i);
            // Rows with no purchase type are treated as rate based, which decides which paid field
            // the partial test below reads.
            if (detail.getPurchaseAs() == null
                    || detail.getPurchaseAs().length() == 0) {
                detail.setPurchaseAs("Rate Based");
            }

            // A row counts as settled when it is flagged fully paid or its net balance is zero or
            // positive. Otherwise it is partial only if the paid field matching its type is above
            // zero. For example, a "Rate Based" row with net balance -500 and paid amount 200 goes
            // to partial, while one with paid amount 0 goes to unpaid. A row of any other type
            // with a negative balance always goes to unpaid.
            if (detail.isFullyPaid() || detail.getNetBalance() >= 0) {
                fullyPaidPaymentList.add(detail);						// If it is fully paid.

            } else if ((detail.getPurchaseAs().equalsIgnoreCase("Rate Based")
                    && detail.getPaidAmount() > 0)
                    || (detail.getPurchaseAs()
                    .equalsIgnoreCase("Fine Weight Based") && detail
                    .getPaidFineWt() > 0)) {
                partialPaymentList.add(detail);							// If some part is paid.

            } else {
                unpaidPaymentList.add(detail);							// If it is unpaid.

            }

        }

        dataSources.close();

    }

    public void resetAllLists() {
        // Clearing empties the existing list objects in place, so any caller holding the old
        // references sees them empty. The empty catch lets the rebuild go ahead when a list is
        // null, as it is after a party build.
        try {
            allPaymentList.clear();
            fullyPaidPaymentList.clear();
            unpaidPaymentList.clear();
            partialPaymentList.clear();

        } catch (Exception e) {
        }
        createPaymentLists();

    }


    /*Filtering payments done on date basis. Starts from here.*/
    private void createPaymentLists(long filterDate) {
        allPaymentList = new ArrayList<>();
        partialPaymentList = new ArrayList<>();
        fullyPaidPaymentList = new ArrayList<>();
        unpaidPaymentList = new ArrayList<>();

        MyDataSource dataSources = new MyDataSource(context);
        dataSources.open();

        ArrayList<PaymentDetails> tempPaymentList;

        // Passing filterDate as both bounds limits the read to rows for that single date value.
        tempPaymentList = ((ArrayList<PaymentDetails>) dataSources
                .getAllPaymentDetailsBetweenDate(filterDate, filterDate));
        allPaymentList = tempPaymentList;

        for (int i = 0; i < tempPaymentList.size(); i++) {
            PaymentDetails detail = tempPaymentList.get(i);


            // Unlike the full build, this one attaches the party shop name and the matching
            // purchase to each row, with one lookup of each per row.
            String partyShopName = dataSources.getPartyByID(detail
                    .getPartyID()).getSellerShopName();
            detail.setSellerShopName(partyShopName);
            detail.setPurchase(dataSources
                    .getNewPurchaseByID(detail.getPurchaseID()));

            if (detail.getPurchaseAs() == null
                    || detail.getPurchaseAs().length() == 0) {
                detail.setPurchaseAs("Rate Based");
            }

            if (detail.isFullyPaid() || detail.getNetBalance() >= 0) {
                // IF PURCHASE IS FULLY PAID.
                fullyPaidPaymentList.add(detail);

            } else if ((detail.getPurchaseAs().equalsIgnoreCase("Rate Based")
                    && detail.getPaidAmount() > 0)
                    || (detail.getPurchaseAs()
                    .equalsIgnoreCase("Fine Weight Based") && detail
                    .getPaidFineWt() > 0)) {
                // IF SOME PART OF THE PURCHASE IS PAID.
                partialPaymentList.add(detail);

            } else {
                // NO PART OF THE PURCHASE IS PAID.
                unpaidPaymentList.add(detail);
            }

        }
        dataSources.close();
        Log.d(TAG, "+++partiallyPaid:" + partialPaymentList.size()
                + " fullyPaid:" + fullyPaidPaymentList.size() + " unpaid:"
                + unpaidPaymentList.size() + " all=" + allPaymentList.size());
    }

    public void resetAllLists(long filterDate) {
        try {
            allPaymentList.clear();
            fullyPaidPaymentList.clear();
            unpaidPaymentList.clear();
            partialPaymentList.clear();

        } catch (Exception e) {
        }
        createPaymentLists(filterDate);

    }
    /*Filtering payments done on date basis. Ends here.*/


    /*Filtering payments done on party basis. Start from here.*/
    private PaymentListForPurchase(Context context, String partyID) {

        this.context = context;
        createPaymentLists(partyID);

    }

    /**
     * If an instance already exists, partyID is ignored and nothing is refiltered.
     */
    public static PaymentListForPurchase getInstance(Context context,
                                                     String partyID) {
        if (paymentList == null) {
            paymentList = new PaymentListForPurchase(context, partyID);
        }
        return paymentList;
    }

    private void createPaymentLists(String partyID) {
        // Rows are not split by status here. Instead, allPaymentList ends up holding only the rows
        // still owing, and balanceAmount holds their summed net balance. For rows with net
        // balances -300, 100 and -200, the 100 row is skipped, two rows are kept and balanceAmount
        // becomes -500.
        balanceAmount = 0.0;
        allPaymentList = new ArrayList<PaymentDetails>();
        ArrayList<PaymentDetails> pendingList = new ArrayList<PaymentDetails>();

        MyDataSource dataSources = new MyDataSource(context);
        dataSources.open();

        ArrayList<PaymentDetails> tempPaymentList = null;


        tempPaymentList = (ArrayList<PaymentDetails>) dataSources
                .getAllPaymentDetailsForParty(partyID);
        allPaymentList = tempPaymentList;

        for (int i = 0; i < tempPaymentList.size(); i++) {
            PaymentDetails detail = tempPaymentList.get(i);
            if (detail.getPurchaseAs() == null
                    || detail.getPurchaseAs().length() == 0) {
                detail.setPurchaseAs("Rate Based");
            }

            if (detail.isFullyPaid() || detail.getNetBalance() >= 0) {
                continue;
            }
            balanceAmount += detail.getNetBalance();
            pendingList.add(detail);
        }

        dataSources.close();
        // The read list is emptied and dropped before pendingList takes its place. pendingList
        // holds its own references, so clearing the old list does not affect the result.
        allPaymentList.clear();
        allPaymentList = null;
        allPaymentList = pendingList;
    }

    public void resetAllLists(String partyID) {
        try {
            // Only allPaymentList is cleared, because a party build leaves the status lists null.
            if (allPaymentList != null) {
                allPaymentList.clear();
            }

        } catch (Exception e) {
        }
        createPaymentLists(partyID);

    }
    /*Filtering payments done on party basis. Ends here.*/




    /*Filtering payments done on multiple basis. Starts from here.*/
    public void resetAllLists(Long fromDate, Long toDate, String fromParty, String toParty,
                              double fromAmount, double toAmount) {
        try {
            allPaymentList.clear();
            fullyPaidPaymentList.clear();
            unpaidPaymentList.clear();
            partialPaymentList.clear();

        } catch (Exception e) {
            e.printStackTrace();
        }
        createPaymentLists(fromDate, toDate, fromParty, toParty, fromAmount,
                toAmount);

    }

    /**
     * Each filtered purchase is paired with its payment row and gets the party shop name and the
     * purchase attached. Rows are not sorted into the status lists, which stay empty, and
     * balanceAmount adds every row's net balance, positive or negative.
     */
    private void createPaymentLists(Long fromDate, Long toDate,
                                    String fromParty, String toParty, double fromAmount, double toAmount) {
        allPaymentList = new ArrayList<PaymentDetails>();
        partialPaymentList = new ArrayList<PaymentDetails>();
        fullyPaidPaymentList = new ArrayList<PaymentDetails>();
        unpaidPaymentList = new ArrayList<PaymentDetails>();
        balanceAmount = 0;

        MyDataSource dataSources = new MyDataSource(context);
        dataSources.open();

        ArrayList<NewPurchase> tempPurchaseList = (ArrayList<NewPurchase>) dataSources.getFilteredPurchases(fromDate, toDate, fromParty, toParty, fromAmount, toAmount);

        for (int i = 0; i < tempPurchaseList.size(); i++) {
            NewPurchase newPurchase = tempPurchaseList.get(i);

            // Only the first payment row for each purchase is used.
            PaymentDetails detail = dataSources.getPaymentDetailsByPurchaseID(newPurchase.getId()).get(0);

            //Set party shop name and purchase detail of each payment data
            String partyShopName = dataSources.getPartyByID(detail.getPartyID()).getSellerShopName();
            detail.setSellerShopName(partyShopName);
            detail.setPurchase(newPurchase);

            // The row is added before its empty purchase type is defaulted. The list holds the
            // same object, so the default still shows in the list.
            allPaymentList.add(detail);

            if (detail.getPurchaseAs() == null
                    || detail.getPurchaseAs().length() == 0) {
                detail.setPurchaseAs("Rate Based");
            }

            balanceAmount += detail.getNetBalance();

        }

        dataSources.close();
        Log.d(TAG, "+++partiallyPaid:" + partialPaymentList.size()
                + " fullyPaid:" + fullyPaidPaymentList.size() + " unpaid:"
                + unpaidPaymentList.size() + " all=" + allPaymentList.size());
    }

}
