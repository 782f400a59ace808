package com.app.vs.software.manageanybusiness.database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.TaxPdfReport;
import com.app.vs.software.manageanybusiness.utils.Util;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the table rows for TaxPdfReport. Each report method reads its rows with open() and
 * close() around the query, then builds a header row, one row per kept record and a closing TOTAL
 * row, all with the same number of cells.
 */
public class MyDataSource {
	// Database fields
	private SQLiteDatabase database;

	/**
	 * type 1 keeps rows with balance >= 0, type 2 keeps rows with balance < 0, and any other value
	 * adds no balance condition. Both date bounds are inclusive.
	 */
	public ArrayList<TaxPdfReport.Record> getAllPaymentDetailsOrderBetweenDateWithName(long startDate, long endDate, String name, int type) {
		open();
		List<PaymentDetailsOrder> list = new ArrayList<>();
		String invoiceType = "";
		if(type == 1)
			invoiceType = " and balance >= 0 ";
		else if (type == 2)
			invoiceType = " and balance < 0 ";

		// An empty String[] is passed as selection arguments because every value is already
		// written into the selection text.
		Cursor cursor = database.query("PaymentDetailsOrder", PaymentDetailsOrder.Table.allColumns, "date >= " + startDate + " and date <= " + endDate
				+ invoiceType, new String[]{}, null, null, null);

		// On an empty result moveToFirst() leaves the cursor after the last row, so the loop is
		// skipped. The report then holds only the header and a TOTAL row of zeros.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PaymentDetailsOrder comment = cursorToPaymentDetailsOrder(cursor);
			list.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		// The header has 8 cells. The rows and the TOTAL row below must add 8 values in the same
		// order, or the columns will not line up.
		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("GSTIN# ");
		header.addValue("Order#");
		header.addValue("Date");
		header.addValue("Total Amount");
		header.addValue("Paid");
		header.addValue("Balance");
		list1.add(header);
		double totalAmount = 0, totalPaidAmount = 0, totalBalanceAmount = 0;

		for (int i = 0; i < list.size(); i++) {
			PaymentDetailsOrder sale = list.get(i);
			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			// The serial number counts every fetched record, including ones the name filter drops
			// later, so a filtered report can skip numbers.
			cur.addValue("" + (i + 1));
			// The customer is looked up twice for each record, once for the name and once for the
			// GSTIN.
			cur.addValue(getCustomerByID(sale.getPartyID()).getCustomerName());
			cur.addValue(getCustomerByID(sale.getPartyID()).getGSTIN());
			cur.addValue(sale.getOrderID());
			cur.addValue(Util.getDateString(sale.getDate()));
			cur.addValue(Util.getRsString(sale.getTotalAmount()));
			cur.addValue(Util.getRsString(sale.getPaidAmount()));
			cur.addValue(Util.getRsString(sale.getBalance()));
			// A null name, or one that is a single character or shorter after trimming, does not
			// filter. For example, "a" lists every record, while "ab" keeps only names that start
			// with "ab". The match is a case-insensitive prefix test on the Name cell.
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				// Totals include only the rows that are added to the report, so the TOTAL row
				// always matches the filtered list.
				totalAmount += sale.getTotalAmount();
				totalPaidAmount += sale.getPaidAmount();
				totalBalanceAmount += sale.getBalance();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmount += sale.getTotalAmount();
					totalPaidAmount += sale.getPaidAmount();
					totalBalanceAmount += sale.getBalance();
				}
			}
		}
		// The TOTAL row leaves the cells before the amount columns blank, so its sums fall under
		// Total Amount, Paid and Balance.
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue("");
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmount));
		cur.addValue(Util.getRsString(totalPaidAmount));
		cur.addValue(Util.getRsString(totalBalanceAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemPurchaseBetweenDateWithNamePDF(long startDate, long endDate,
			String name) {
		open();
		List<ItemPurchase> list = new ArrayList<>();
		// Each column is prefixed with "item.", giving for example "item.a, item.b". This keeps
		// the selected columns on ItemPurchase when NewPurchase has columns with the same names.
		String values = "";
		for (int i = 0; i < ItemPurchase.Table.allColumns.length; i++) {
			values += "item." + ItemPurchase.Table.allColumns[i];
			if (i < ItemPurchase.Table.allColumns.length - 1) {
				values += ", ";
			}
		}
		String selectQuery = "SELECT "
				+ values + " FROM ItemPurchase item, NewPurchase sale where item.orderId = sale._id and sale.billDate >= " + startDate + " and sale.billDate <= " + endDate;
		// The whole query, including the dates, is written to the debug log.
		Log.d("MyDataSource", selectQuery);

		Cursor cursor = database.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase comment = cursorToItemPurchase(cursor);
			list.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		// These sums are taken over the kept rows only. Rate has no total.
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemPurchase item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				// Quantities are added as plain numbers, whatever the item's Per unit is.
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}
		}
		// The TOTAL row has 10 cells, matching the header. Rate and Per are left blank.
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemPurchaseStockBetweenDateWithName(long startDate, long endDate,
			String name) {
		open();
		List<ItemPurchase> list = new ArrayList<>();

		// Only items with status 'Stock' whose statusDate lies within the inclusive range are
		// listed.
		Cursor cursor = database.query("ItemPurchase", ItemPurchase.Table.allColumns,
				"status = 'Stock' and statusDate >= "
						+ startDate + " and statusDate <= " + endDate,
				new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemPurchase comment = cursorToItemPurchase(cursor);
			list.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemPurchase item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			// The Name cell is the item's name, so the name filter matches items, not parties.
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}

		}
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemSaleBetweenDateWithName(long startDate, long endDate, String name) {
		open();
		List<ItemSale> list = new ArrayList<>();

		// Only items with status 'Sold' whose statusDate lies within the inclusive range are
		// listed.
		Cursor cursor = database.query("ItemSale", ItemSale.Table.allColumns, "status = 'Sold' and statusDate >= "
				+ startDate + " and statusDate <= " + endDate, new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemSale comment = cursorToItemSale(cursor);
			list.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemSale item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}
		}
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getAllItemOrderBetweenDateWithName(long startDate, long endDate,
			String name) {
		open();
		List<ItemOrder> list = new ArrayList<>();
		// Unlike the stock and sale reports, there is no status condition here. Every order item
		// in the date range is listed.
		Cursor cursor = database.query("ItemOrder", ItemOrder.Table.allColumns,
				"statusDate >= " + startDate + " and statusDate <= " + endDate,
				new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ItemOrder comment = cursorToItemOrder(cursor);
			list.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Name");
		header.addValue("Qty    ");
		header.addValue("Rate");
		header.addValue("Per   ");
		header.addValue("Amount");
		header.addValue("Discount");
		header.addValue("Taxable Value");
		header.addValue("Total Tax");
		header.addValue("Total Amount");
		list1.add(header);
		double totalQty = 0, totalAmountBeforeDiscount = 0, totalDiscountAmount = 0, totalAmountAfterDiscount = 0,
				totalTaxAmount = 0, totalAmount = 0;
		for (int i = 0; i < list.size(); i++) {
			ItemOrder item = list.get(i);

			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			cur.addValue("" + (i + 1));
			cur.addValue(getItemById(item.getItemId()).getName());
			cur.addValue(Util.getRsString(item.getQty()));
			cur.addValue(Util.getRsString(item.getRate()));
			cur.addValue(item.getPer());
			cur.addValue(Util.getRsString(item.getAmountBeforeDiscount()));
			cur.addValue(Util.getRsString(item.getDiscountAmount()));
			cur.addValue(Util.getRsString(item.getAmountAfterDiscount()));
			cur.addValue(Util.getRsString(item.getTotalTax()));
			cur.addValue(Util.getRsString(item.getAmount()));
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
				totalDiscountAmount += item.getDiscountAmount();
				totalAmountAfterDiscount += item.getAmountAfterDiscount();
				totalTaxAmount += item.getTotalTax();
				totalAmount += item.getAmount();
				totalQty += item.getQty();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmountBeforeDiscount += item.getAmountBeforeDiscount();
					totalDiscountAmount += item.getDiscountAmount();
					totalAmountAfterDiscount += item.getAmountAfterDiscount();
					totalTaxAmount += item.getTotalTax();
					totalAmount += item.getAmount();
					totalQty += item.getQty();
				}
			}
		}
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue(Util.getRsString(totalQty));
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmountBeforeDiscount));
		cur.addValue(Util.getRsString(totalDiscountAmount));
		cur.addValue(Util.getRsString(totalAmountAfterDiscount));
		cur.addValue(Util.getRsString(totalTaxAmount));
		cur.addValue(Util.getRsString(totalAmount));
		list1.add(cur);
		return list1;
	}

	public ArrayList<TaxPdfReport.Record> getTaxAllNewSaleBetweenDateWithName(long startDate, long endDate,
			String name) {
		open();
		List<NewSale> list = new ArrayList<>();
		// Sales are picked by billDate, with both bounds inclusive.
		Cursor cursor = database.query("NewSale", NewSale.Table.allColumns,
				"billDate >= " + startDate + " and billDate <= " + endDate,
				new String[] {}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewSale comment = cursorToNewSale(cursor);
			list.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();

		ArrayList<TaxPdfReport.Record> list1 = new ArrayList<>();
		// The header has 11 cells, and the trailing spaces are part of the label text. Rows and
		// the TOTAL row must add 11 values in this order.
		TaxPdfReport.Record header = new TaxPdfReport.Record();
		header.addValue("#  ");
		header.addValue("Customer Name");
		header.addValue("GSTIN#      ");
		header.addValue("State");
		header.addValue("Invoice#     ");
		header.addValue("Date      ");
		header.addValue("Taxable Value");
		header.addValue("SGST   ");
		header.addValue("CGST   ");
		header.addValue("IGST   ");
		header.addValue("Totol Tax ");

		list1.add(header);
		double totalAmount = 0, SGst = 0, CGst = 0, IGst = 0, TotalTax = 0;

		for (int i = 0; i < list.size(); i++) {
			NewSale item = list.get(i);
			TaxPdfReport.Record cur = new TaxPdfReport.Record();
			// The customer is fetched once and reused for the name, GSTIN and state cells.
			Customer customer = getCustomerByID(item.getCustomerId());
			cur.addValue("" + (i + 1));
			cur.addValue(customer.getCustomerName());
			cur.addValue(customer.getGSTIN());
			// Three spaces are appended after the state code in the State cell.
			cur.addValue(customer.getAddress().getStateCode() + "   ");
			// The Invoice cell shows the sale's own id.
			cur.addValue(item.getId());
			cur.addValue(Util.getDateString(item.getBillDate()));
			cur.addValue(Util.getRsString(item.getTotalNetAmount()));
			cur.addValue(Util.getRsString(item.getsGSTAmountTotal()));
			cur.addValue(Util.getRsString(item.getcGSTAmountTotal()));
			cur.addValue(Util.getRsString(item.getiGSTAmountTotal()));
			cur.addValue(Util.getRsString(item.getTotalTaxAmount()));

			// The same filter rule applies here: a name of one character or less after trimming
			// lists every sale, and a longer name keeps only customer names with that prefix,
			// ignoring case.
			if (name == null || name.trim().length() <= 1) {
				list1.add(cur);
				totalAmount += item.getTotalNetAmount();
				SGst += item.getsGSTAmountTotal();
				CGst += item.getcGSTAmountTotal();
				IGst += item.getiGSTAmountTotal();
				TotalTax += item.getTotalTaxAmount();
			} else {
				if (cur.getColumnValue(1).toLowerCase().startsWith(name.trim().toLowerCase())) {
					list1.add(cur);
					totalAmount += item.getTotalNetAmount();
					SGst += item.getsGSTAmountTotal();
					CGst += item.getcGSTAmountTotal();
					IGst += item.getiGSTAmountTotal();
					TotalTax += item.getTotalTaxAmount();
				}
			}
		}
		// The TOTAL row has 11 cells. The first six are "", "TOTAL" and four blanks, so the sums
		// line up under Taxable Value through Total Tax.
		TaxPdfReport.Record cur = new TaxPdfReport.Record();
		cur.addValue("");
		cur.addValue("TOTAL");
		cur.addValue("");
		cur.addValue("");
		cur.addValue("");
		cur.addValue("");
		cur.addValue(Util.getRsString(totalAmount));
		// The SGST, CGST and IGST totals use getValue2Digit, while the taxable value and total tax
		// go through getRsString, so the two groups of totals are formatted differently.
		cur.addValue("" + Util.getValue2Digit(SGst));
		cur.addValue("" + Util.getValue2Digit(CGst));
		cur.addValue("" + Util.getValue2Digit(IGst));
		cur.addValue(Util.getRsString(TotalTax));

		list1.add(cur);
		return list1;
	}
}
