/*
 * Static helpers that store report test data through MyDataSource and return what was stored: a
 * customer with an address, a one-line GST sale with its payment record, and a purchase with a new
 * party. sale keeps a fixed order. It stores the item line first and reads its amounts from the
 * returned line. It then copies those amounts into the sale's totals, rounds the total, saves the
 * sale, and finally saves a payment for the sale's receivable amount. Sale and purchase ids come
 * from the data source, keyed by bill date.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.content.Context;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.utils.Util;

/**
 * Report test data: sales and purchases stored through MyDataSource the way NewSaleActivity /
 * PaymentDetailsSalesActivity and NewPurchaseActivity store them (the sale screens have their own tests).
 */
final class ReportShop {

	private ReportShop() {
	}

	static Customer customer(Context context, String name) {
		Customer customer = new Customer();
		customer.setCustomerName(name);
		customer.setMobileNumber("9822012345");
		customer.setGSTIN("27AAAAA0000A1Z5");
		Address address = new Address();
		address.setBuildingArea("2 Market Road");
		address.setCity("Pune");
		address.setState("Maharashtra");
		address.setStateCode("27");
		address.setActive(true);
		customer.setAddress(address);
		// The object returned by createCustomer is handed back, and callers use its id for sales.
		return new MyDataSource(context).createCustomer(customer);
	}

	/** One line of qty x item at the item's rate with 18 % GST (CGST 9 + SGST 9), fully paid or not paid at all. */
	static NewSale sale(Context context, Customer customer, Item item, double qty, long billDate, long dueDate, boolean paid) {
		MyDataSource dataSource = new MyDataSource(context);
		NewSale sale = new NewSale();
		sale.setCustomerId(customer.getId());
		sale.setCustomerName(customer.getCustomerName());
		sale.setBillDate(billDate);
		sale.setDueDate(dueDate);
		sale.setCreateDate(billDate);
		sale.setGST(true);
		// The id is taken before the line is built because the line points back to the sale
		// through setOrderOrPurchaseId.
		sale.setId(dataSource.getNewItemSaleID(billDate));

		ItemSale line = new ItemSale();
		line.setItemId(item.getId());
		line.setItemName(item.getName());
		line.setPer(item.getPer());
		line.setQty(qty);
		line.setRate(item.getRate());
		line.setItemPurchaseRate(item.getPurchaseRate());
		line.setcGSTRate(9);
		line.setsGSTRate(9);
		line.setGST(true);
		line.setStatus("Sold");
		line.setStatusDate(billDate);
		line.setCreatedDate(billDate);
		line.setPartyIdORCustId(customer.getId());
		line.setOrderOrPurchaseId(sale.getId());
		// The line returned by createItemSale is kept. Its id and the amounts read below all come
		// from that returned object.
		line = dataSource.createItemSale(line);
		sale.getListItems().add(line.getId());

		// NewSaleActivity.setTotal
		sale.setTotalQty(qty);
		sale.setTotalNetAmount(line.getAmount());
		sale.setTotalItemPurchaseAmount(line.getTotalItemPurchaseAmount());
		sale.setTotalDiscount(line.getDiscountAmount());
		sale.setcGSTAmountTotal(line.getcGSTAmount());
		sale.setsGSTAmountTotal(line.getsGSTAmount());
		sale.setiGSTAmountTotal(line.getiGSTAmount());
		// The total is the net amount plus tax. The round-off difference is taken from this
		// unrounded total, so it has to be set before the next step overwrites the total with its
		// rounded value.
		sale.setTotalAmount(sale.getTotalNetAmount() + sale.getTotalTaxAmount());
		sale.setRoundOff(Util.getRoundOffDiff(sale.getTotalAmount()));
		sale.setTotalAmount(Util.roundOffToInt(sale.getTotalAmount()));
		dataSource.createNewSale(sale);

		// PaymentDetailsSalesActivity.save
		PaymentDetailsSale payment = new PaymentDetailsSale();
		// The payment is made out for the sale's receivable amount, read after the sale is saved.
		payment.setTotalAmount(sale.getReceivableAmount());
		payment.setPartyID(customer.getId());
		payment.setPurchaseID(sale.getId());
		payment.setDate(billDate);
		payment.setPurchaseAs("Rate Based");
		// Paid gives a paid amount equal to the total and a balance of 0. Unpaid gives 0 paid, so
		// a receivable of 200 leaves a balance of -200 and the payment is not fully paid.
		payment.setPaidAmount(paid ? payment.getTotalAmount() : 0);
		payment.setBalance(payment.getPaidAmount() - payment.getTotalAmount());
		payment.setNetBalance(payment.getBalance());
		payment.setFullyPaid(payment.getNetBalance() >= 0);
		dataSource.createPaymentDetailsSale(payment);
		return sale;
	}

	/**
	 * Each call creates a new party. The purchase has no item lines, its due date equals its bill
	 * date, and both its net and total amounts are set to the given total.
	 */
	static NewPurchase purchase(Context context, String partyName, double total, long billDate) {
		MyDataSource dataSource = new MyDataSource(context);
		Party party = new Party();
		party.setSellerShopName(partyName);
		party.setPartyName(partyName);
		party.setMobileNumber("9822054321");
		party.setAddress(new Address());
		// The party returned by createParty is kept so that its id can be set on the purchase.
		party = dataSource.createParty(party);

		NewPurchase purchase = new NewPurchase();
		purchase.setId(dataSource.getNewItemPurchaseID(billDate));
		purchase.setPartyId(party.getId());
		purchase.setBillDate(billDate);
		purchase.setDueDate(billDate);
		purchase.setCreateDate(billDate);
		purchase.setGST(true);
		purchase.setTotalNetAmount(total);
		purchase.setTotalAmount(total);
		return dataSource.createNewPurchase(purchase);
	}
}
