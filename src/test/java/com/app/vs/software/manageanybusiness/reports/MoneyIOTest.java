/*
 * Robolectric tests that drive the other income/expense book, the add screen, the category picker,
 * the filter screen and the day screen by clicking through them, then check the results in list
 * adapters, toasts and the data source. Each test starts from a book activity built in setUp. The
 * helpers record and filter chain the screens: they take the intent the caller started for a
 * result, build the target activity with it, and hand that activity's result back with
 * receiveResult. rows turns each book row into a category|date|type|amount string, so assertions
 * compare plain strings. Entries written straight through MyDataSource appear only after something
 * reloads the book, such as an add-and-cancel round trip, the refresh button or a filter.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.AddIncomeExpActivity;
import com.app.vs.software.manageanybusiness.AddIncomeExpCategoryActivity;
import com.app.vs.software.manageanybusiness.MoneyIOActivity;
import com.app.vs.software.manageanybusiness.OtherIncomeExpenseBookActivity;
import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.TestShop;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.utils.FilterDialogActivity;
import com.app.vs.software.manageanybusiness.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record other income/expense with a new category; review them by dates. */
@RunWith(RobolectricTestRunner.class)
public class MoneyIOTest {

	/**
	 * The book screen under test, rebuilt before every test. rows() reads it and record() and
	 * filter() drive it.
	 */
	private OtherIncomeExpenseBookActivity book;

	@Before
	public void setUp() {
		// This runs before the activity is built, so the book is created only after TestShop has
		// registered the application.
		TestShop.register(RuntimeEnvironment.getApplication());
		book = Robolectric.buildActivity(OtherIncomeExpenseBookActivity.class).setup().get();
	}

	@Test
	public void recordExpenseAndIncomeThenFilterTheBookByDates() {
		// Three days back, so the later today-only filter drops Fuel and keeps Consulting.
		long threeDaysAgo = Util.getTodayDateValue() - 3 * Util.getOneDayValue();
		// false skips the Income radio, so the add screen keeps its default type, which the rows
		// show as Expense. A date of 0 on the next line skips the date picker, and Consulting then
		// carries today's date.
		record(false, "Fuel", "250.5", "diesel", threeDaysAgo);
		record(true, "Consulting", "1200", null, 0);

		assertEquals(2, rows().size());
		// The typed "250.5" is shown as 250.50. rows() is passed as the failure message.
		assertTrue(rows().toString(), rows().contains("Fuel|" + Util.getDateString(threeDaysAgo) + "|Expense|250.50"));
		assertTrue(rows().contains("Consulting|" + Util.getTodayDateString() + "|Income|1200.00"));
		// both amounts go to today's DailyStock row, whatever date the entry carries
		DailyStock today = new MyDataSource(book).getAllDailyStockBetweenDate(Util.getTodayDateValue(), Util.getTodayDateValue()).get(0);
		assertEquals(250.5, today.getExpenseTotal(), 0.001);
		assertEquals(1200, today.getIncomeTotal(), 0.001);

		// filter icon -> FilterDialogActivity -> today only
		filterToToday();
		// Only Consulting, dated today, is left after the filter.
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("Consulting|"));
	}

	@Test
	public void sortByInvoiceNumFollowsTheNumbersOfServerIds() {
		List<MoneyIO> entries = new ArrayList<>();
		// The ids are out of numeric order and also out of string order. A plain string sort would
		// give "100 12 7".
		for (String id : new String[]{"12", "7", "100"}) {
			MoneyIO entry = new MoneyIO();
			entry.setId(id);
			entries.add(entry);
		}
		// SortByInvoiceNum must compare the ids as numbers to produce 7, 12, 100.
		Collections.sort(entries, new MoneyIO.SortByInvoiceNum());
		assertEquals("7 12 100", entries.get(0).getId() + " " + entries.get(1).getId() + " " + entries.get(2).getId());
	}

	@Test
	public void saveNeedsACategoryAndAnAmountOfAtLeastOne() {
		// Nothing sets a category on newMoneyIO before this first save, so the toast must name the
		// category field.
		AddIncomeExpActivity add = Robolectric.buildActivity(AddIncomeExpActivity.class).setup().get();
		((EditText) add.findViewById(R.id.etAmount)).setText("50");
		add.findViewById(R.id.btnSave).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains(add.getString(R.string.category)));

		// The category is set directly on the static newMoneyIO instead of through the picker. The
		// amount 0.99 is below one, so this save is refused on the amount.
		AddIncomeExpActivity.newMoneyIO.setCategoryName("Rent");
		((EditText) add.findViewById(R.id.etAmount)).setText("0.99");
		add.findViewById(R.id.btnSave).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains(add.getString(R.string.amount)));
		// Neither refused save wrote an entry, and the screen stays open.
		assertTrue(new MyDataSource(add).getAllMoneyIO().isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void categoryPickerRefusesANameItAlreadyHas() {
		// The test expects "Rent" to be among the picker's categories already when it opens.
		AddIncomeExpCategoryActivity picker = Robolectric.buildActivity(AddIncomeExpCategoryActivity.class).setup().get();
		ListView categories = (ListView) picker.findViewById(R.id.lvCategory);
		int count = categories.getAdapter().getCount();
		picker.findViewById(R.id.imgBtnAddItems).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etExpAddCategory)).setText("Rent");
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals("This category is already exist.", ShadowToast.getTextOfLatestToast());
		// The refused name does not change the number of rows in the list.
		assertEquals(count, categories.getAdapter().getCount());
	}

	@Test
	public void bookNarrowsByTypeAndSearchText() {
		// entry(true, ...) marks the entry as an expense, so Rent and Salary are expenses and
		// Commission is income. All three amount to 100 and are dated today.
		MyDataSource dataSource = new MyDataSource(book);
		dataSource.createMoneyIO(entry(true, "Rent", "shop rent"));
		dataSource.createMoneyIO(entry(true, "Salary", "helper"));
		dataSource.createMoneyIO(entry(false, "Commission", "rent deal"));
		// The book was built before these inserts. The test relies on the cancelled return from
		// the add screen to reload the list from the data source.
		book.findViewById(R.id.imgBtnAdd).performClick();
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(3, rows().size());

		Spinner type = (Spinner) book.findViewById(R.id.billFilterOption);
		type.setSelection(2); // Expense
		// Idling the main looper lets the spinner's selection listener run before the rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The two rows are the expenses Rent and Salary.
		assertEquals(2, rows().size());
		((EditText) book.findViewById(R.id.searchBox)).setText("RENT"); // category or note, any case
		// Among the expenses, only Rent matches, through its category. Salary's note is "helper".
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("Rent|"));
		// Position 0 drops the type filter.
		type.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) book.findViewById(R.id.searchBox)).setText("rent");
		// "rent" matches Rent by its category and Commission by its note "rent deal".
		assertEquals(2, rows().size());
	}

	@Test
	public void filterScreenNarrowsTheBookByCategoryNameAndAmount() {
		MyDataSource dataSource = new MyDataSource(book);
		dataSource.createMoneyIO(entry(true, "Rent", "shop rent"));
		// Salary is the only entry at 900. The others keep the default 100, so only Salary fits
		// the 500 to 1000 range below.
		MoneyIO salary = entry(true, "Salary", null);
		salary.setAmount(900);
		dataSource.createMoneyIO(salary);
		dataSource.createMoneyIO(entry(false, "Commission", null));

		// None of these entries has "rent" in its note, so this name filter keeps just the Rent
		// category.
		filterToToday("rent", "", "");
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("Rent|"));
		filterToToday("", "500", "1000");
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("Salary|"));
		// With all fields empty except today's date, all three entries dated today come back.
		filterToToday("", "", "");
		assertEquals(3, rows().size());
	}

	@Test
	public void refreshReloadsTheBookAndAFilteredRangeOutlivesAnAdd() {
		MyDataSource dataSource = new MyDataSource(book);
		dataSource.createMoneyIO(entry(true, "Rent", "shop rent"));
		MoneyIO older = entry(false, "Commission", null);
		// Dated three days back, so the today-only filter below leaves it out.
		older.setDate(Util.getTodayDateValue() - 3 * Util.getOneDayValue());
		dataSource.createMoneyIO(older);
		// Refresh reloads the list, and the two direct inserts appear.
		book.findViewById(R.id.imgBtnRefresh).performClick();
		assertEquals(2, rows().size());

		// filter to today only, then "+" and back: the reload keeps today's range
		filterToToday();
		// The add round trip reloads the book, and the reload still keeps only today's entry.
		book.findViewById(R.id.imgBtnAdd).performClick();
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, rows().size());
		assertTrue(rows().get(0).startsWith("Rent|"));
		// The book's date field still shows the filtered day.
		assertEquals(Util.getTodayDateString(), ((EditText) book.findViewById(R.id.etBillDate)).getText().toString());

		// a filter with its dates left empty reads every date again
		filter("", "", "", "");
		assertEquals(2, rows().size());
	}

	@Test
	public void incomeAddedFromTheDayScreenShowsInItsListAndTotal() {
		// The day screen adds an entry through the same add screen, started for a result.
		MoneyIOActivity day = Robolectric.buildActivity(MoneyIOActivity.class).setup().get();
		day.findViewById(R.id.imgBtnAdd).performClick();
		ShadowActivity.IntentForResult addIntent = shadowOf(day).getNextStartedActivityForResult();
		assertFalse(day.isFinishing());
		// The add screen is built with the exact intent the day screen started, so the day screen
		// can match the returned result.
		AddIncomeExpActivity add = Robolectric.buildActivity(AddIncomeExpActivity.class, addIntent.intent).setup().get();
		((RadioButton) add.findViewById(R.id.rdBtnIncome)).setChecked(true);
		AddIncomeExpActivity.newMoneyIO.setCategoryName("Consulting");
		((EditText) add.findViewById(R.id.etAmount)).setText("1200");
		add.findViewById(R.id.btnSave).performClick();
		// Here the add screen's real result code is returned to the day screen, unlike record(),
		// which always sends RESULT_CANCELED to the book.
		shadowOf(day).receiveResult(addIntent.intent, shadowOf(add).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		// The total is checked against Util.getRsString's own format, so the test does not depend
		// on the exact currency text.
		assertEquals(Util.getRsString(1200), text(day.findViewById(android.R.id.content), R.id.tvTotalIncome));
		assertEquals(1, ((ListView) day.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	/**
	 * The entry is built but not saved. The first argument sets the expense flag, and the amount
	 * and date default to 100 and today.
	 */
	private static MoneyIO entry(boolean expense, String category, String note) {
		MoneyIO entry = new MoneyIO();
		entry.setExpense(expense);
		entry.setCategoryName(category);
		entry.setNote(note);
		entry.setAmount(100);
		entry.setDate(Util.getTodayDateValue());
		return entry;
	}

	/** Book "+" -> AddIncomeExp -> category picker (adds a new category and picks it) -> save. */
	private void record(boolean income, String newCategory, String amount, String note, long date) {
		// The add screen is built from the intent the book started, so the later receiveResult on
		// the book matches that request.
		book.findViewById(R.id.imgBtnAdd).performClick();
		ShadowActivity.IntentForResult addIntent = shadowOf(book).getNextStartedActivityForResult();
		AddIncomeExpActivity add = Robolectric.buildActivity(AddIncomeExpActivity.class, addIntent.intent).setup().get();
		if (income)
			((RadioButton) add.findViewById(R.id.rdBtnIncome)).setChecked(true);
		// A date of 0 means the date picker is never opened.
		if (date != 0) {
			add.findViewById(R.id.imgBtnBillDate).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(date);
			// The Calendar month is zero-based, which is the same form updateDate takes.
			picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}

		// Tapping the category row opens the picker for a result.
		add.findViewById(R.id.rlCategory).performClick();
		ShadowActivity.IntentForResult pickIntent = shadowOf(add).getNextStartedActivityForResult();
		AddIncomeExpCategoryActivity picker = Robolectric.buildActivity(AddIncomeExpCategoryActivity.class, pickIntent.intent).setup().get();
		picker.findViewById(R.id.imgBtnAddItems).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etExpAddCategory)).setText(newCategory);
		dialog.findViewById(R.id.btnOk).performClick();
		ListView categories = (ListView) picker.findViewById(R.id.lvCategory);
		// pos stays -1 if no rendered row shows the new name, and the assertion below then fails.
		// When rows repeat a name, the last one found wins.
		int pos = -1;
		for (int i = 0; i < categories.getAdapter().getCount(); i++)
			if (newCategory.equals(text(categories.getAdapter().getView(i, null, categories), R.id.tvExpCategory)))
				pos = i;
		assertTrue(pos >= 0);
		// Tapping the row must finish the picker, and its result code is then handed to the add
		// screen, which shows the chosen name.
		shadowOf(categories).performItemClick(pos);
		assertTrue(picker.isFinishing());
		shadowOf(add).receiveResult(pickIntent.intent, shadowOf(picker).getResultCode(), null);
		assertEquals(newCategory, text(add.findViewById(android.R.id.content), R.id.tvSelectedCategory));

		((EditText) add.findViewById(R.id.etAmount)).setText(amount);
		if (note != null)
			((EditText) add.findViewById(R.id.etNote)).setText(note);
		add.findViewById(R.id.btnSave).performClick();
		// Idling lets any work posted by save run before the check that the add screen is
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(add.isFinishing());
		// The book always receives RESULT_CANCELED, and the tests rely on the return alone to
		// reload its list.
		shadowOf(book).receiveResult(addIntent.intent, Activity.RESULT_CANCELED, null);
	}

	/** The book's rows as category|date|type|amount. */
	private List<String> rows() {
		// The book's rows reuse ids from other lists: tvShopNameRow holds the category and
		// tvInvoiceNumberRow holds the date.
		ListView list = (ListView) book.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			// The type text is trimmed, and any leading non-digit characters of the amount, such
			// as a currency sign, are removed, leaving for example "250.50".
			rows.add(text(row, R.id.tvShopNameRow) + "|" + text(row, R.id.tvInvoiceNumberRow) + "|"
					+ text(row, R.id.tvListTypeRow).trim() + "|" + text(row, R.id.tvAmountRow).replaceAll("^\\D+", ""));
		}
		return rows;
	}

	private static String text(android.view.View parent, int id) {
		// This assumes the id exists under parent and names a TextView. Otherwise the call fails.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Filter icon -> FilterDialogActivity -> today only. */
	private void filterToToday() {
		filterToToday("", "", "");
	}

	private void filterToToday(String name, String amountMin, String amountMax) {
		// The start and end dates are both set to today, so only entries from today pass.
		filter(Util.getTodayDateString(), name, amountMin, amountMax);
	}

	/** Filter icon -> FilterDialogActivity -> this day only, with this name and amount range ("" leaves a field empty). */
	private void filter(String day, String name, String amountMin, String amountMax) {
		// The filter screen is built with the book's own started intent, so the result handed back
		// on the last line matches the request.
		book.findViewById(R.id.imgBtnFilter).performClick();
		Intent filterIntent = shadowOf(book).getNextStartedActivityForResult().intent;
		FilterDialogActivity filter = Robolectric.buildActivity(FilterDialogActivity.class, filterIntent).setup().get();
		((EditText) filter.findViewById(R.id.etStartDate)).setText(day);
		((EditText) filter.findViewById(R.id.etEndDate)).setText(day);
		((EditText) filter.findViewById(R.id.etName)).setText(name);
		((EditText) filter.findViewById(R.id.etAmountMin)).setText(amountMin);
		((EditText) filter.findViewById(R.id.etAmountMax)).setText(amountMax);
		filter.findViewById(R.id.btnDone).performClick();
		// Both the filter's result code and its result intent are passed back, and the book reads
		// the chosen criteria from them.
		shadowOf(book).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
	}
}
