/*
 * Holds one row of daily stock figures: an ID, a date, opening and closing stock values, and the
 * day's purchase, sale, order, expense and income totals. It also has a second opening/closing
 * pair and two spare numeric columns. Only the two stock-value getters pass the stored number
 * through Util.getValue2Digit. Every other getter and toString return the raw field, and every
 * setter stores its argument unchanged. The nested Table interface gives the matching SQLite
 * table, where every column except the text _id is real.
 */
package com.app.vs.software.manageanybusiness.model;

import com.app.vs.software.manageanybusiness.utils.Util;

import java.io.Serializable;

public class DailyStock implements Serializable {

	private String 			id;
	/**
	 * This is a long in memory but is stored in a real column.
	 */
	private long 	  		date;

	private double 	openingStockRs;
	private double 	closingStockRs;
	private double 	purchaseTotal;
	private double 	saleTotal;
	private double 	orderTotal;
	private double 	expenseTotal;
	private double 	incomeTotal;

	private double 	openingStockExtra1;
	private double 	closingStockExtra1;

	/**
	 * Spare numeric slots that match the extraColumn1 and extraColumn2 columns; nothing in this
	 * class gives them a meaning.
	 */
	private double 	extraColumn1;
	private double 	extraColumn2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public double getOpeningStockRs() {
		// The value comes back through Util.getValue2Digit, while toString prints the field
		// itself, so the two can differ.
		return Util.getValue2Digit(openingStockRs);
	}

	public void setOpeningStockRs(double openingStockRs) {
		this.openingStockRs = openingStockRs;
	}

	public double getClosingStockRs() {
		return Util.getValue2Digit(closingStockRs);
	}

	public void setClosingStockRs(double closingStockRs) {
		this.closingStockRs = closingStockRs;
	}

	public double getPurchaseTotal() {
		return purchaseTotal;
	}

	public void setPurchaseTotal(double purchaseTotal) {
		this.purchaseTotal = purchaseTotal;
	}

	public double getSaleTotal() {
		return saleTotal;
	}

	public void setSaleTotal(double saleTotal) {
		this.saleTotal = saleTotal;
	}

	public double getOrderTotal() {
		return orderTotal;
	}

	public void setOrderTotal(double orderTotal) {
		this.orderTotal = orderTotal;
	}

	public double getExpenseTotal() {
		return expenseTotal;
	}

	public void setExpenseTotal(double expenseTotal) {
		this.expenseTotal = expenseTotal;
	}

	public double getIncomeTotal() {
		return incomeTotal;
	}

	public void setIncomeTotal(double incomeTotal) {
		this.incomeTotal = incomeTotal;
	}

	public double getOpeningStockExtra1() {
		return openingStockExtra1;
	}

	public void setOpeningStockExtra1(double openingStockExtra1) {
		this.openingStockExtra1 = openingStockExtra1;
	}

	public double getClosingStockExtra1() {
		return closingStockExtra1;
	}

	public void setClosingStockExtra1(double closingStockExtra1) {
		this.closingStockExtra1 = closingStockExtra1;
	}

	public double getExtraColumn1() {
		return extraColumn1;
	}

	public void setExtraColumn1(double extraColumn1) {
		this.extraColumn1 = extraColumn1;
	}

	public double getExtraColumn2() {
		return extraColumn2;
	}

	public void setExtraColumn2(double extraColumn2) {
		this.extraColumn2 = extraColumn2;
	}

	@Override
	public String toString() {
		// Prints the raw fields, not the getter results, so the two stock values appear as stored.
		return "DailyStock [id=" + id + ", date=" + date + ", openingStockRs=" + openingStockRs + ", closingStockRs="
				+ closingStockRs + ", purchaseTotal=" + purchaseTotal + ", saleTotal=" + saleTotal + ", orderTotal="
				+ orderTotal + ", expenseTotal=" + expenseTotal + ", incomeTotal=" + incomeTotal
				+ ", openingStockExtra1=" + openingStockExtra1 + ", closingStockExtra1=" + closingStockExtra1
				+ ", extraColumn1=" + extraColumn1 + ", extraColumn2=" + extraColumn2 + "]";
	}

	public interface Table {

		String TABLE_NAME        	= "DailyStock";

		String COLUMN_ID		 	= "_id";
		String COLUMN_DATE 		 	= "date";
		String COLUMN_OPENING_STOCK_RS 	= "openingStockRs";
		/**
		 * The column strings themselves are closingStockRs, purchaseTotal and closingStockExtra1,
		 * which match the field names.
		 */
		String COLUMN_CLOSINGING_STOCK_RS 	= "closingStockRs";
		String COLUMN_PURCASE_TOTAL 	 	= "purchaseTotal";
		String COLUMN_SALE_TOTAL 	 		= "saleTotal";
		String COLUMN_ORDER_TOTAL 	 		= "orderTotal";
		String COLUMN_EXPENSE_TOTAL 	 	= "expenseTotal";
		String COLUMN_INCOME_TOTAL 	 		= "incomeTotal";

		String COLUMN_OPENING_STOCK_EXTRA1 	= "openingStockExtra1";
		String COLUMN_CLOSINGING_STOCK_EXTRA1 	= "closingStockExtra1";

		String COLUMN_EXTRA_COLUMN1 	 	= "extraColumn1";
		String COLUMN_EXTRA_COLUMN2 	 	= "extraColumn2";

		/**
		 * _id is the only text column and is the primary key, so two DailyStock rows cannot share
		 * an id; everything else, including date, is real.
		 */
		String CREATE_TABLE =
				"create table " + TABLE_NAME + "("
						+ Table.COLUMN_ID + " text primary key, "
						+ Table.COLUMN_DATE + " real, "
						+ Table.COLUMN_OPENING_STOCK_RS + " real, "
						+ Table.COLUMN_CLOSINGING_STOCK_RS + " real, "
						+ Table.COLUMN_PURCASE_TOTAL + " real, "
						+ Table.COLUMN_SALE_TOTAL + " real, "
						+ Table.COLUMN_ORDER_TOTAL + " real, "
						+ Table.COLUMN_EXPENSE_TOTAL + " real, "
						+ Table.COLUMN_INCOME_TOTAL + " real, "
						+ Table.COLUMN_OPENING_STOCK_EXTRA1 + " real, "
						+ Table.COLUMN_CLOSINGING_STOCK_EXTRA1 + " real, "
						+ Table.COLUMN_EXTRA_COLUMN1 + " real, "
						+ Table.COLUMN_EXTRA_COLUMN2 + " real );";

		/**
		 * Holds the same 13 columns in the same order as CREATE_TABLE, so a cursor can be read by
		 * each column's position in this array.
		 */
		String[] allColumns = { COLUMN_ID, COLUMN_DATE, COLUMN_OPENING_STOCK_RS, COLUMN_CLOSINGING_STOCK_RS, COLUMN_PURCASE_TOTAL, COLUMN_SALE_TOTAL,
				COLUMN_ORDER_TOTAL, COLUMN_EXPENSE_TOTAL, COLUMN_INCOME_TOTAL, COLUMN_OPENING_STOCK_EXTRA1, COLUMN_CLOSINGING_STOCK_EXTRA1, COLUMN_EXTRA_COLUMN1, COLUMN_EXTRA_COLUMN2};
	}
}
