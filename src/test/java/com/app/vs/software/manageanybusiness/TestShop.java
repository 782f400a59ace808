/*
 * Builds a shop fixture in the app database for Robolectric tests. register stores a registration,
 * an admin user and the saved login, then points Util.context at the test context and clears the
 * cached user so later lookups find this admin. addShopProfile and addItem add the profile the
 * invoices print and items with stock. waitFor polls a condition while idling the main looper, so
 * work posted back to the main thread can finish before the test checks results.
 */
package com.app.vs.software.manageanybusiness;

import android.content.Context;
import android.os.Looper;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.Address;
import com.app.vs.software.manageanybusiness.model.Category;
import com.app.vs.software.manageanybusiness.model.Item;
import com.app.vs.software.manageanybusiness.model.ItemStock;
import com.app.vs.software.manageanybusiness.model.Registration;
import com.app.vs.software.manageanybusiness.model.ShopProfile;
import com.app.vs.software.manageanybusiness.model.SubCategory;
import com.app.vs.software.manageanybusiness.model.User;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture: the shop as RegistrationActivity leaves it (registered today, inside its 15-day
 * trial, admin user type 0 logged in), plus items with stock for the sale/purchase/order tests.
 */
public final class TestShop {

	/**
	 * These two values go both into the admin User and into the "ManageAnyBusiness" prefs, so the
	 * saved login matches the stored user.
	 */
	public static final String ADMIN = "admin", PASSWORD = "secret1";

	private TestShop() {
	}

	public static Registration register(Context context) {
		Registration registration = new Registration();
		registration.setId("1"); // the id the server's register call gives
		registration.setShopName("Test Shop");
		registration.setName("Owner");
		registration.setMobileNumber("9876543210");
		registration.setEmailID("owner@example.com");
		registration.setUsername(ADMIN);
		registration.setPassword(PASSWORD);
		registration.setRegDate(Util.getTodayDateValue());
		// Expiry is regDate plus 15 days: 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, computed as
		// a long because of the L suffix.
		registration.setExpDate(registration.getRegDate() + 15 * 24 * 60 * 60 * 1000L);
		Address address = new Address();
		address.setBuildingArea("1 Main Road");
		address.setCity("Pune");
		address.setState("Maharashtra");
		address.setZipCode(411001);
		registration.setAddress(address);

		User admin = new User();
		admin.setUserType(0);
		admin.setUsername(ADMIN);
		admin.setPassword(PASSWORD);
		admin.setMobileNumber(registration.getMobileNumber());

		MyDataSource dataSource = new MyDataSource(context);
		dataSource.createRegistration(registration);
		dataSource.createUser(admin);
		// Util.getLoggedInUser reads "username" from this prefs file; commit writes it at once, so
		// the value is there for the following lines.
		context.getSharedPreferences("ManageAnyBusiness", Context.MODE_PRIVATE).edit()
				.putString("username", ADMIN).putString("password", PASSWORD).commit();
		Util.context = context;
		// Drops any user cached by an earlier test, so the next getLoggedInUser looks up this
		// admin through the context just set.
		Util.resetUser();
		SplashActivity.readRegistration(context);
		// Returns the registration as read back from the database rather than the object built
		// above.
		return dataSource.getAllRegistrations().get(0);
	}

	/** The shop profile the first-run wizard saves (ShopProfileActivity): name, address, mobile; the invoices print it. */
	public static ShopProfile addShopProfile(Context context) {
		ShopProfile profile = new ShopProfile();
		profile.setSellerShopName("Test Shop");
		profile.setMobileNumber("9876543210");
		Address address = new Address();
		address.setBuildingArea("1 Main Road");
		address.setCity("Pune");
		address.setState("Maharashtra");
		address.setZipCode(411001);
		profile.setAddress(address);
		profile.setAddressLocal(new Address());
		return new MyDataSource(context).createShopProfile(profile);
	}

	/** An item in category/subcategory "General" with a sale rate, a purchase rate and stock. */
	public static Item addItem(Context context, String name, double rate, double purchaseRate, double stockQty) {
		MyDataSource dataSource = new MyDataSource(context);
		// An existing "General" category is reused, the last match winning, so repeated calls
		// share one category; a new subcategory is still created on each call.
		Category category = null;
		for (Category c : dataSource.getAllActiveCategory())
			if (c.getName().equals("General"))
				category = c;
		if (category == null) {
			category = new Category();
			category.setName("General");
			category.setActive(true);
			category = dataSource.createCategory(category);
		}
		SubCategory subCategory = new SubCategory();
		subCategory.setName("General");
		subCategory.setCategoryId(category.getId());
		subCategory = dataSource.createSubCategory(subCategory);

		Item item = new Item();
		item.setName(name);
		item.setCategoryId(category.getId());
		item.setSubCategoryId(subCategory.getId());
		item.setCategoryName(category.getName());
		item.setSubCategoryName(subCategory.getName());
		item.setPer("Pcs");
		item.setRate(rate);
		item.setPurchaseRate(purchaseRate);
		item = dataSource.createItem(item);

		ItemStock stock = new ItemStock();
		stock.setItemId(item.getId());
		stock.setDescription(name);
		stock.setQty(stockQty);
		// The stock row is valued at the purchase rate, not the sale rate.
		stock.setRate(purchaseRate);
		stock.setPer("Pcs");
		dataSource.addItemStock(stock);
		return item;
	}

	/**
	 * Lets the app's background work (Rx io threads, AsyncTasks, the stand-in server) run while the
	 * main looper is idled, until done holds; fails after 30 s.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		// Each pass sleeps 10 ms and then idles the main looper, so callbacks posted by background
		// threads run before done is checked again.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks done once more after the loop, so a condition that became true on the last idle
		// still passes.
		assertTrue("timed out", done.getAsBoolean());
	}
}
