/*
 * Builds quarterly totals of purchases, sales and orders for the financial year that contains
 * today, where quarter 1 starts in April and quarter 4 ends the following March. The constructor
 * fixes the eight quarter bound strings from the current month and year. It then opens one data
 * source, runs the configure steps in turn and closes the source. Each purchase, sale or order
 * step asks the data source for four sums of totalAmount by billDate, one per quarter, and packs
 * them into a GraphicalReport.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.util.Log;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.GraphicalReport;
import com.app.vs.software.manageanybusiness.model.SubCategory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GraphicalReportData {

	 /**
	  * Each report holds four quarter totals and is filled during construction; the setters
	  * replace a report without running any query.
	  */
	 private GraphicalReport purchase;
	 private GraphicalReport sale;
	 private GraphicalReport order;

	private Context context;
	MyDataSource dataSource;
	private static final String TAG = "GraphicalReportData";
	/**
	 * Quarter bounds as day/month/ prefixes; the constructor appends a year to each, so the
	 * strings only become complete dates after construction.
	 */
	String q11 = "01/04/", q12 = "30/06/"; // for 1st quarter
	String q21 = "01/07/", q22 = "30/09/"; // for 2nd quarter
	String q31 = "01/10/", q32 = "31/12/"; // for 3rd quarter
	String q41 = "01/01/", q42 = "31/03/"; // for 4th quarter

	int year;

	public GraphicalReportData(Context context) {
		this.context = context;
		dataSource = new MyDataSource(this.context);

		year = Calendar.getInstance().get(Calendar.YEAR);
		Log.d(TAG, "month=" + Calendar.getInstance().get(Calendar.MONTH));
		// Calendar.MONTH is zero-based, hence the +1. For example, in February of year Y the month
		// is 2, which is not above 3, so quarters 1 to 3 get Y-1 and quarter 4 runs from 01/01/Y
		// to 31/03/Y; in May of year Y quarter 4 instead falls in Y+1.
		if (Calendar.getInstance().get(Calendar.MONTH) + 1 > 3) {// for current month
																	// between
																	// April to
																	// Dec
			q11 += year;// for 1st quarter
			q12 += year;
			q21 += year; // for 2nd quarter
			q22 += year;
			q31 += year; // for 3rd quarter
			q32 += year;
			q41 += (year + 1);// for 4th quarter
			q42 += (year + 1);

		} else {// for current month between Jan to March
			q11 += (year - 1);// for 1st quarter
			q12 += (year - 1);
			q21 += (year - 1);// for 2nd quarter
			q22 += (year - 1);
			q31 += (year - 1);// for 3rd quarter
			q32 += (year - 1);
			q41 += year;// for 4th quarter
			q42 += year;
		}

		// All configure steps share this single opened source, so they run between open() and
		// close().
		dataSource.open();
		configureItemsData();
        configurePurchaseData();
        configureSaleData();
        configureOrderData();
		dataSource.close();

	}

    public GraphicalReport getPurchase() {
        return purchase;
    }

    public void setPurchase(GraphicalReport purchase) {
        this.purchase = purchase;
    }

    public GraphicalReport getSale() {
        return sale;
    }

    public void setSale(GraphicalReport sale) {
        this.sale = sale;
    }

    public GraphicalReport getOrder() {
        return order;
    }

    public void setOrder(GraphicalReport order) {
        this.order = order;
    }

    public void configureItemsData() {
		String categId = null;

		HashMap<String, Double> map = dataSource.getAllItemsTotalGrWtForSubcategories();
		Log.d(TAG, "map=" + map);

		// get CategId for All category
		categId = dataSource.getCategorIDByCategoryName("All");
		// Without a category named "All" there are no subcategories to look up, so the method
		// stops here.
		if (categId == null)
			return;
		ArrayList<SubCategory> myItemSubcategories = (ArrayList<SubCategory>) dataSource.getSubCategoriesForCategory(categId);

        ArrayList<String> subcategoryNames = new ArrayList<>();
        ArrayList<Double> subcategoryValues = new ArrayList<>();
        // Names and values are appended together, so index i in one list matches index i in the
        // other; subcategories with no entry in the totals map are skipped.
        for (int i = 0; i < myItemSubcategories.size(); i++) {
                    if (map.containsKey(myItemSubcategories.get(i).getId())) {
                                subcategoryNames.add(myItemSubcategories.get(i).getName());
                                subcategoryValues.add(map.get(myItemSubcategories.get(i).getId()));
                    }
        }
	}

    /**
     * The four quarters differ only in their bound strings; each pair is turned into date values
     * by Util.getDateValue before the sum is taken over NewPurchase rows.
     */
    public void configurePurchaseData() {
        System.out.println("++q11=" + q11);
        double quarter1Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q11), Util.getDateValue(q12), "NewPurchase", "totalAmount", "billDate");
        double quarter2Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q21), Util.getDateValue(q22), "NewPurchase", "totalAmount", "billDate");
        double quarter3Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q31), Util.getDateValue(q32), "NewPurchase", "totalAmount", "billDate");
        double quarter4Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q41), Util.getDateValue(q42), "NewPurchase", "totalAmount", "billDate");

        purchase = new GraphicalReport();
        purchase.yearData = new GraphicalReport.YearData((quarter1Total), (quarter2Total), (quarter3Total), (quarter4Total));
        Log.d(TAG, "++purchase=" + purchase);
    }

    /**
     * Same four quarter sums as the purchase step, taken over NewSale rows.
     */
    public void configureSaleData() {
        double quarter1Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q11), Util.getDateValue(q12), "NewSale", "totalAmount", "billDate");
        double quarter2Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q21), Util.getDateValue(q22), "NewSale", "totalAmount", "billDate");
        double quarter3Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q31), Util.getDateValue(q32), "NewSale", "totalAmount", "billDate");
        double quarter4Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q41), Util.getDateValue(q42), "NewSale", "totalAmount", "billDate");

        sale = new GraphicalReport();
        sale.yearData = new GraphicalReport.YearData((quarter1Total), (quarter2Total), (quarter3Total), (quarter4Total));
    }

    /**
     * Same four quarter sums again, taken over NewOrder rows.
     */
    public void configureOrderData() {
        double quarter1Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q11), Util.getDateValue(q12), "NewOrder", "totalAmount", "billDate");
        double quarter2Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q21), Util.getDateValue(q22), "NewOrder", "totalAmount", "billDate");
        double quarter3Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q31), Util.getDateValue(q32), "NewOrder", "totalAmount", "billDate");
        double quarter4Total = dataSource.getAllTotalBetweenTwoDates(Util.getDateValue(q41), Util.getDateValue(q42), "NewOrder", "totalAmount", "billDate");

        order = new GraphicalReport();
        order.yearData = new GraphicalReport.YearData((quarter1Total), (quarter2Total), (quarter3Total), (quarter4Total));
    }
}
