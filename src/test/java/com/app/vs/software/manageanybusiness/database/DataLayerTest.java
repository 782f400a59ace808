/*
 * Exercises MyDataSource under Robolectric: each test builds model objects the way a screen does,
 * stores them, reads them back through the list or lookup readers, and compares every getter
 * reflectively. fill gives each setter a distinct value from the counter n, so a value written to
 * or read from the wrong column fails the comparison. line ties a bill line to the item made in
 * setUp, and assertSameRow walks getters and nested model objects. Further tests fix the generated
 * id formats, Rate equality, invoice-number sorting and the upgrade of a version 11 database file.
 */
package com.app.vs.software.manageanybusiness.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Customer;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemOrder;
import com.app.vs.software.manageanybusiness.model.ItemPurchase;
import com.app.vs.software.manageanybusiness.model.ItemSale;
import com.app.vs.software.manageanybusiness.model.NewOrder;
import com.app.vs.software.manageanybusiness.model.NewPurchase;
import com.app.vs.software.manageanybusiness.model.NewSale;
import com.app.vs.software.manageanybusiness.model.Party;
import com.app.vs.software.manageanybusiness.model.PaymentDetails;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsOrder;
import com.app.vs.software.manageanybusiness.model.PaymentDetailsSale;
import com.app.vs.software.manageanybusiness.model.Rate;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * MyDataSource on the tables MySQLiteHelper creates: each row shape the screens store comes back
 * through the readers the screens use with every mapped value as written, and the IdGen counters
 * number the rows per table, prefix and financial year.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private Context context;
	private MyDataSource dataSource;
	private Item item;
	/**
	 * Counter behind fill's values; JUnit makes a fresh test instance for each test, so it starts
	 * at 0 in every test and only grows, keeping each filled value in a test distinct.
	 */
	private int n;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		TestShop.register(context);
		dataSource = new MyDataSource(context);
		// The item's id, name, new id and HSN code read here are what line() copies into every
		// bill line.
		item = dataSource.getItemById(TestShop.addItem(context, "Pen", 10, 6, 100).getId()); // as the pickers read it
	}

	@Test
	public void saleWithItemAndPaymentComesBackUnchanged() {
		Customer customer = customer("Ravi");
		// NewSaleActivity: the id from the bill date, the lines stored under it, then the sale
		NewSale sale = fill(new NewSale(), "Extra4"); // extra4 carries the consignee
		// Fills the consignee object that getConsignee hands back in place, so the recursion into
		// it in assertSameRow compares set values rather than defaults.
		fill(sale.getConsignee());
		sale.setCustomerId(customer.getId());
		sale.setCustomerName(customer.getCustomerName());
		sale.setBillDate(Util.getTodayDateValue());
		// The bill id is taken before the line is created because the line stores it as its bill
		// id; the sale is saved last, with the line's id already in its list.
		sale.setId(dataSource.getNewItemSaleID(sale.getBillDate()));
		ItemSale line = dataSource.createItemSale(line(fill(new ItemSale()), sale.getId(), customer.getId()));
		// getItemSaleListByIds reads lines back by these ids, so the list must hold the id that
		// createItemSale returned.
		sale.getListItems().add(line.getId());
		dataSource.createNewSale(sale);
		// PaymentDetailsSalesActivity
		PaymentDetailsSale payment = fill(new PaymentDetailsSale());
		payment.setPurchaseID(sale.getId());
		payment.setPartyID(customer.getId());
		payment.getPaymentList().add("{\"mode\":\"Cash\"}"); // the screens add one entry a payment
		payment.setPaymentId(Arrays.asList(41L, 42L));
		dataSource.createPaymentDetailsSale(payment);

		assertSameRow(sale, dataSource.getNewSaleByID(sale.getId()));
		assertSameRow(line, dataSource.getItemSaleListByIds(sale.getListItems()).get(0));
		// The single-sale payment reader leaves the shop name out, so that getter is skipped.
		assertSameRow(payment, dataSource.getPaymentDetailsSaleByNewSaleID(sale.getId()).get(0), "SellerShopName");
		// the sale book's joined row: payment, sale and the customer's name
		PaymentDetailsSale listed = dataSource.getAllPaymentDetailsSale().get(0);
		// In the joined list row the shop name column carries the customer's name, so the expected
		// value is changed to it before comparing.
		payment.setSellerShopName(customer.getCustomerName());
		// The nested sale is skipped here because the recursion takes no skip list; it is checked
		// on its own next, with CustomerName left out.
		assertSameRow(payment, listed, "Sale");
		assertSameRow(sale, listed.getSale(), "CustomerName");
	}

	@Test
	public void purchaseWithItemAndPaymentComesBackUnchanged() {
		Party party = party("Supplier");
		// NewPurchaseActivity
		NewPurchase purchase = fill(new NewPurchase());
		purchase.setPartyId(party.getId());
		purchase.setPartyName(party.getPartyName());
		purchase.setBillDate(Util.getTodayDateValue());
		// The purchase id comes from the bill date, as for sales, and must exist before the line
		// that stores it.
		purchase.setId(dataSource.getNewItemPurchaseID(purchase.getBillDate()));
		ItemPurchase line = dataSource.createItemPurchase(line(fill(new ItemPurchase()), purchase.getId(), party.getId()));
		purchase.getListItems().add(line.getId());
		dataSource.createNewPurchase(purchase);
		// PaymentDetailsActivity
		PaymentDetails payment = fill(new PaymentDetails());
		payment.setPurchaseID(purchase.getId());
		payment.setPartyID(party.getId());
		payment.getPaymentList().add("{\"mode\":\"Cash\"}");
		payment.setPaymentId(Arrays.asList(51L));
		dataSource.createPaymentDetails(payment);

		assertSameRow(purchase, dataSource.getNewPurchaseByID(purchase.getId()));
		assertSameRow(line, dataSource.getItemPurchaseListByIds(purchase.getListItems()).get(0));
		// As for sales, the single-bill payment reader leaves the shop name out.
		assertSameRow(payment, dataSource.getPaymentDetailsByPurchaseID(purchase.getId()).get(0), "SellerShopName");
		// the purchase book's joined row: payment, purchase and the party's shop name
		PaymentDetails listed = dataSource.getAllPaymentDetails().get(0);
		// Here the joined row's shop name is the party's seller shop name, not its party name.
		payment.setSellerShopName(party.getSellerShopName());
		// The nested purchase is compared separately in the next line, without PartyName.
		assertSameRow(payment, listed, "Purchase");
		assertSameRow(purchase, listed.getPurchase(), "PartyName");
	}

	@Test
	public void orderWithItemAndPaymentComesBackUnchanged() {
		Customer customer = customer("Meena");
		// NewOrderActivity
		NewOrder order = fill(new NewOrder());
		order.setCustomerId(customer.getId());
		order.setCustomerName(customer.getCustomerName());
		order.setBillDate(Util.getTodayDateValue());
		// One invoice id makes the invoice id list part of the stored row checked below.
		order.getInvoiceIDList().add("S-invoice");
		order.setId(dataSource.getNewItemOrderID(order.getBillDate()));
		ItemOrder line = dataSource.createItemOrder(line(fill(new ItemOrder()), order.getId(), customer.getId()));
		order.getListItems().add(line.getId());
		dataSource.createNewOrder(order);
		// PaymentDetailsOrderActivity
		PaymentDetailsOrder payment = fill(new PaymentDetailsOrder(), "SellerShopName");
		payment.setOrderID(order.getId());
		payment.setPartyID(customer.getId());
		payment.getPaymentList().add("{\"mode\":\"Cash\"}");
		dataSource.createPaymentDetailsOrder(payment);

		assertSameRow(order, dataSource.getNewOrderByID(order.getId()));
		assertSameRow(line, dataSource.getItemOrderListByIds(order.getListItems()).get(0));
		assertSameRow(payment, dataSource.getPaymentDetailsOrderByPurchaseID(order.getId()).get(0));
		// The full list holds only this payment, so its first element is the one written.
		assertSameRow(payment, dataSource.getAllPaymentDetailsOrder().get(0));
	}

	@Test
	public void partyComesBackUnchanged() {
		// NewPartyActivity
		Party party = fill(new Party());
		party.setAddress(fill(new Address()));
		// fill sets flags by counter parity, so Active may be false; it is forced true so that the
		// active-only reader returns the row.
		party.getAddress().setActive(true);
		dataSource.createParty(party);

		assertSameRow(party, dataSource.getAllActiveParty().get(0));
	}

	@Test
	public void customerWithPhotoComesBackUnchanged() {
		// NewCustomerActivity
		Customer customer = fill(new Customer());
		customer.setAddress(fill(new Address()));
		customer.getAddress().setActive(true);
		// assertSameRow compares bitmaps only by width and height, so the stored photo must come
		// back as 3x2.
		customer.setBitmap(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
		dataSource.createCustomer(customer);

		assertSameRow(customer, dataSource.getAllActiveCustomer().get(0));
	}

	@Test
	public void idsCountUpPerTablePrefixAndFinancialYear() {
		// TestShop took the first category, subcategory and item numbers
		assertEquals("I0001", item.getId());
		// The item made in setUp took I0001, so this one is I0002: a prefix letter plus a
		// four-digit zero-padded count.
		assertEquals("I0002", TestShop.addItem(context, "Ink", 5, 3, 1).getId());

		// 15 May 2021 lies in the April 2021 to March 2022 financial year, so sale ids for it read
		// S202122/nnnn.
		long may2021 = Util.getDateValue("15/05/2021");
		assertEquals("S202122/0001", dataSource.getNewItemSaleID(may2021));
		// 31 March 2022 is still that year's last day, so it continues the same counter with 0002.
		assertEquals("S202122/0002", dataSource.getNewItemSaleID(Util.getDateValue("31/03/2022")));
		// Calls 3 to 9 use up seven more numbers without saving any sale, so the next call yields
		// 0010.
		for (int i = 3; i <= 9; i++)
			dataSource.getNewItemSaleID(may2021);
		assertEquals("S202122/0010", dataSource.getNewItemSaleID(may2021));
		// deleting the year's last sale (the sale record's delete) gives its number back
		NewSale last = new NewSale();
		last.setId("S202122/0010");
		last.setBillDate(may2021);
		dataSource.deleteNewSale(last);
		assertEquals("S202122/0010", dataSource.getNewItemSaleID(may2021));
		// 1 April 2022 opens the 202223 year, whose counter starts at 0001; 31 March 2019 belongs
		// to 201819.
		assertEquals("S202223/0001", dataSource.getNewItemSaleID(Util.getDateValue("01/04/2022")));
		assertEquals("S201819/0001", dataSource.getNewItemSaleID(Util.getDateValue("31/03/2019")));
		// A 2016 date is expected to number under 201718, not under 201516.
		assertEquals("S201718/0001", dataSource.getNewItemSaleID(Util.getDateValue("01/01/2016")));
		// Purchases (NP) and orders (O) keep counters of their own, so each starts at 0001 in the
		// same year.
		assertEquals("NP202122/0001", dataSource.getNewItemPurchaseID(may2021));
		assertEquals("O202122/0001", dataSource.getNewItemOrderID(may2021));

		// lines and payments take their year from their own date
		assertEquals("IS202122/0001", dataSource.createItemSale(set(new ItemSale(), "setCreatedDate", may2021)).getId());
		// Each line create call is given only a created date and assigns the id itself, with IS,
		// IP and OI each counting from 0001.
		assertEquals("IP202122/0001", dataSource.createItemPurchase(set(new ItemPurchase(), "setCreatedDate", may2021)).getId());
		assertEquals("OI202122/0001", dataSource.createItemOrder(set(new ItemOrder(), "setCreatedDate", may2021)).getId());
		assertEquals("PP202122/0001", dataSource.createPaymentDetails(set(new PaymentDetails(), "setDate", may2021)).getId());
		assertEquals("PS202122/0001", dataSource.createPaymentDetailsSale(set(new PaymentDetailsSale(), "setDate", may2021)).getId());
		// Sale and order payments share the PS prefix, yet each table counts on its own, so both
		// are PS202122/0001.
		assertEquals("PS202122/0001", dataSource.createPaymentDetailsOrder(set(new PaymentDetailsOrder(), "setDate", may2021)).getId());

		// parties and customers count per upper-cased first letter of the name, each in its own table
		assertEquals("A0001", party("alpha").getId());
		assertEquals("A0002", party("Apex").getId());
		assertEquals("B0001", party("Beta").getId());
		// Customers keep their own A counter, so the first A customer is A0001 even after two A
		// parties.
		assertEquals("A0001", customer("Anil").getId());
		// an id the caller brings (a synced row) is kept, and still uses up its number
		Party synced = new Party();
		synced.setId("P-77");
		synced.setSellerShopName("Axe");
		synced.setAddress(new Address());
		// The party keeps P-77, but its shop name Axe still takes A0003, so Arc gets A0004.
		assertEquals("P-77", dataSource.createParty(synced).getId());
		assertEquals("A0004", party("Arc").getId());
	}

	@Test
	public void ratesOfTwoCategoriesAtOneRateStayTwoInASet() {
		for (String category : new String[]{"Gold", "Silver"}) {
			Rate rate = new Rate();
			rate.setCategoryId(category);
			rate.setCategoryName(category);
			// Both rates share melt and rate value and differ only in category.
			rate.setMelt(91.6);
			rate.setRate(5000);
			dataSource.createRate(rate);
		}
		List<Rate> rates = dataSource.getAllRate();
		// Two members in the set mean that equals and hashCode tell the rates apart by category.
		assertEquals(2, new HashSet<>(rates).size());
		// equals must answer false for null rather than throw.
		assertFalse(rates.get(0).equals(null));
	}

	/** Server ids differ in length: the invoice-number sorts of orders, purchases and sales put "7" before "12". */
	@Test
	public void sortByInvoiceNumPutsShorterIdsFirst() {
		List<NewOrder> orders = new ArrayList<>();
		List<PaymentDetails> purchases = new ArrayList<>();
		List<PaymentDetailsSale> sales = new ArrayList<>();
		// 12 goes in before 7, and as text 12 sorts before 7, so only a sort that weighs length or
		// number brings 7 first.
		for (String id : new String[]{"12", "7"}) {
			NewOrder order = new NewOrder();
			order.setId(id);
			orders.add(order);
			PaymentDetails purchase = new PaymentDetails();
			purchase.setPurchase(new NewPurchase());
			purchase.getPurchase().setId(id);
			purchases.add(purchase);
			PaymentDetailsSale sale = new PaymentDetailsSale();
			sale.setSale(new NewSale());
			sale.getSale().setId(id);
			sales.add(sale);
		}
		orders.sort(new NewOrder.SortByInvoiceNum());
		purchases.sort(new PaymentDetails.SortByInvoiceNum());
		sales.sort(new PaymentDetailsSale.SortByInvoiceNum());
		// One joined string checks the first element of all three lists at once, for example 7 7
		// 7.
		assertEquals("7 7 7", orders.get(0).getId() + " " + purchases.get(0).getPurchase().getId() + " " + sales.get(0).getSale().getId());
	}

	@Test
	public void aVersion11DatabaseIsUpgradedWithItsRegistration() {
		// The app's database as version 11 left it: the tables the upgrade alters (their own columns
		// play no part here), Registration with its version 11 columns, and no payment tables yet.
		context.deleteDatabase("Baheekhata2.db");
		// The file is opened directly, outside MyDataSource, so no create or upgrade runs while
		// the old schema is built.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Baheekhata2.db"), null);
		for (String table : new String[]{"Party", "Customer", "Item", "ItemStock", "ShopProfile", "NewPurchase",
				"ItemPurchase", "PaymentDetails", "NewSale", "ItemSale", "PaymentDetailsSales", "NewOrder", "ItemOrder"})
			old.execSQL("create table " + table + "(_id text primary key)");
		old.execSQL("create table Registration(_id text primary key, shopName text not null, name text not null, mobileNumber text not null, emailID text, username text not null, password text not null, buildingArea text, city text, state text, zipCode integer, regDate real, expDate real, referralID text, lastBackupDate real, extra1 text, extra2 text );");
		ContentValues registration = new ContentValues();
		registration.put("_id", "7");
		registration.put("shopName", "Old Shop");
		registration.put("name", "Owner");
		registration.put("mobileNumber", "9876543210");
		registration.put("username", TestShop.ADMIN);
		registration.put("password", TestShop.PASSWORD);
		old.insert("Registration", null, registration);
		// Marking the file as version 11 makes the helper that opens it next run its upgrade from
		// 11 instead of creating the tables.
		old.setVersion(11);
		old.close();

		// Opening a MyDataSource triggers the upgrade; the one registration row must survive it
		// with its shop name.
		List<Registration> registrations = new MyDataSource(context).getAllRegistrations();
		assertEquals(1, registrations.size());
		assertEquals("Old Shop", registrations.get(0).getShopName());
		// A second data source reads party payments from the upgraded file and expects none, since
		// version 11 had no such rows.
		assertEquals(0, new MyDataSource(context).getAllPartyPayment().size());
	}

	private Customer customer(String name) {
		Customer customer = new Customer();
		customer.setCustomerName(name);
		customer.setMobileNumber("9822012345");
		customer.setAddress(new Address());
		// The returned object carries the id the counters gave, which the ids test checks by the
		// first letter of the name.
		return dataSource.createCustomer(customer);
	}

	private Party party(String name) {
		Party party = new Party();
		// The shop name is set as well: the synced party in the ids test sets only that and still
		// uses up an A number.
		party.setSellerShopName(name);
		party.setPartyName(name);
		party.setMobileNumber("9822054321");
		party.setAddress(new Address());
		return dataSource.createParty(party);
	}

	/** A line of the shop's item as the item screens build it, kept under its bill and party. */
	private <T> T line(T line, String billId, String partyId) {
		set(line, "setItemId", item.getId());
		set(line, "setItemName", item.getName());
		set(line, "setItemIdNew", item.getNewId());
		set(line, "setHsnCode", item.getHsnCode());
		set(line, "setOrderOrPurchaseId", billId);
		// Each setter is looked up by name, so one helper serves sale, purchase and order lines;
		// the last call returns the line for chaining.
		return set(line, "setPartyIdORCustId", partyId);
	}

	/**
	 * Gives each text, number, date and flag setter a value of its own (all but the id, which the
	 * counters give), so a value stored or read under another column shows.
	 */
	private <T> T fill(T model, String... notSet) {
		// Property names after the set prefix, for example Extra4, that the caller wants left at
		// their defaults.
		List<String> skip = Arrays.asList(notSet);
		Method[] methods = model.getClass().getMethods();
		// getMethods returns no fixed order, so sorting by name gives each setter the same counter
		// value on every run.
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method m : methods) {
			// Strips the three-letter prefix; Math.min guards method names shorter than three
			// characters.
			String name = m.getName().substring(Math.min(3, m.getName().length()));
			// Skips anything other than one-parameter setters, plus the id and the properties the
			// caller named.
			if (!m.getName().startsWith("set") || m.getParameterCount() != 1 || name.equals("Id") || skip.contains(name))
				continue;
			Class<?> type = m.getParameterTypes()[0];
			// Counts every one-parameter setter, even those that get no value, so numbers never
			// repeat within a test.
			n++;
			// With n = 7: a String setter setCity gets City-7, a double 7.25, an int 7, a long
			// 7000000, a Long 1007 and a boolean false; lists and other types stay untouched.
			Object value = type == String.class ? name + "-" + n
					: type == double.class ? n + 0.25
					: type == int.class ? (Object) n
					: type == long.class ? (Object) (1_000_000L * n)
					: type == Long.class ? (Object) (1000L + n)
					: type == boolean.class ? (Object) (n % 2 == 0) : null;
			if (value != null)
				set(model, m.getName(), value);
		}
		return model;
	}

	private static <T> T set(T target, String setter, Object value) {
		try {
			// Takes the first public one-parameter method of that name, without telling overloads
			// apart; invoke unboxes wrapped values for primitive parameters.
			for (Method m : target.getClass().getMethods())
				if (m.getName().equals(setter) && m.getParameterCount() == 1) {
					m.invoke(target, value);
					return target;
				}
		} catch (ReflectiveOperationException e) {
			// A failing setter surfaces as a test failure that names the setter.
			throw new AssertionError(setter, e);
		}
		// Reached only when no such setter exists, so a renamed setter fails the test by its name.
		throw new AssertionError("no " + setter);
	}

	/**
	 * Every value the screens read from a row (its getters, the address and consignee within),
	 * stored against read back; notRead names what that reader leaves out. A payment stores the
	 * fine weight balance that getBalanceFineWt works out, not the one last set.
	 */
	private static void assertSameRow(Object written, Object read, String... notRead) {
		// A reader that finds no row fails here rather than as a reflection error further down.
		assertNotNull(read);
		List<String> skip = new ArrayList<>(Arrays.asList(notRead));
		skip.add("BalanceFineWtNotAutocalculate");
		for (Method m : written.getClass().getMethods()) {
			// Strips get or is; a name that starts with neither stays unchanged and is skipped by
			// the check below.
			String name = m.getName().replaceFirst("^(get|is)", "");
			// getClass is left out through its declaring class Object, and static methods are left
			// out too.
			if (name.equals(m.getName()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class
					|| Modifier.isStatic(m.getModifiers()) || skip.contains(name))
				continue;
			try {
				Object expected = m.invoke(written), actual = m.invoke(read);
				// Bitmaps compare only as width x height strings, for example 3x2.
				if (expected instanceof Bitmap) {
					assertEquals(name, ((Bitmap) expected).getWidth() + "x" + ((Bitmap) expected).getHeight(),
							((Bitmap) actual).getWidth() + "x" + ((Bitmap) actual).getHeight());
				} else if (expected != null && expected.getClass().getPackage() == Address.class.getPackage()) {
					assertSameRow(expected, actual);
				} else {
					// The message names class and property, for example NewSale.BillDate, which
					// points at the mismatched column.
					assertEquals(written.getClass().getSimpleName() + "." + name, expected, actual);
				}
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(name, e);
			}
		}
	}
}
