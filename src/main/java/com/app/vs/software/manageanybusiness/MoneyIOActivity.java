/*
 * Shows a day's income and expense records on a ViewPager page, with its totals, its list of
 * entries and buttons for adding records. onCreate reads an optional "SelectedDate" extra,
 * setPageData turns it or today into MoneyIOForOneDay pages in pageData, and MyPagesAdapter
 * inflates each page and wires up its list, delete dialog and add buttons. Deleting an entry
 * removes it from the database and subtracts its amount from that page's total. A record added
 * through the add button comes back through onActivityResult, which reads AddIncomeExpActivity's
 * static fields. The more-action button opens a date picker that starts MoneyIOJumpToDateActivity
 * for the chosen day.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.utils.MoneyIOForOneDay;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

public class MoneyIOActivity extends Activity implements OnClickListener {

	private static final String TAG = "MoneyIOActivity";
	/**
	 * Request code the add button passes to startActivityForResult; onActivityResult matches on
	 * it.
	 */
	public final int REQUEST_CODE_ADD = 1;
	MyPagesAdapter pageAdapter;
	ViewPager vp;
	LayoutInflater inflater;
	/**
	 * Index of the page being acted on. instantiateItem overwrites it with whatever page it
	 * builds, so the handlers reread vp.getCurrentItem() before using it.
	 */
	int currentPosition;
	ImageButton imgBtnMoreAction;
	/**
	 * Number of day pages setPageData builds. It stays 1 on every path shown, so the pager holds
	 * one page.
	 */
	private int DAYS = 1;
	/**
	 * Millisecond date from the launching intent, or -1 when the extra is absent. setPageData
	 * consumes it and resets it to -1.
	 */
	long selectedDate = 0;
	/**
	 * One entry per page, earliest day first. It backs getCount and holds each page's list, totals
	 * and list adapter.
	 */
	ArrayList<MoneyIOForOneDay> pageData = new ArrayList<MoneyIOForOneDay>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exp_income_main_screen);

		Intent intent = getIntent();
		selectedDate = intent.getLongExtra("SelectedDate", -1);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		vp = (ViewPager) findViewById(R.id.viewPager);
		imgBtnMoreAction = (ImageButton) findViewById(R.id.imgBtnMoreAction);
		// Runs after imgBtnMoreAction is looked up, because it may hide that button. It also runs
		// before the adapter is set, so getCount sees the pages.
		setPageData();
		imgBtnMoreAction.setOnClickListener(this);
		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);

		pageAdapter = new MyPagesAdapter();
		vp.setAdapter(pageAdapter);
		// With DAYS = 1 this selects page 0, the only page.
		vp.setCurrentItem(DAYS - 1, true);
	}

	private void setPageData() {
		long todayDateValue = Util.getTodayDateValue();
		// A passed-in date replaces today as the last page's day. It also hides the more-action
		// button, so this screen offers no further jump.
		if (selectedDate > 1) {
			DAYS = 1;
			todayDateValue = selectedDate;
			selectedDate = -1;
			try {
				imgBtnMoreAction.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pageData.clear();
		// Page i covers todayDateValue minus (i - 1) days. With DAYS = 3 the pages are two days
		// back, one day back, then the base day; with DAYS = 1 the single page is the base day
		// itself.
		for (int i = DAYS; i > 0; i--) {
			System.out.println("++++i=" + i);
			MoneyIOForOneDay moneyIOForOneDay = new MoneyIOForOneDay(
					todayDateValue - i * 86400000L + 1 * 86400000L, this);
			System.out.println("++++MoneyIOForOneDay=" + moneyIOForOneDay);
			pageData.add(moneyIOForOneDay);
		}
	}

	class MyPagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// ViewPager may also build neighbouring pages, so this value need not be the visible
			// page.
			currentPosition = position;
			View view = inflater.inflate(R.layout.exp_income_page_screen, null);
			TextView tvTotalIncome = (TextView) view
					.findViewById(R.id.tvTotalIncome);
			tvTotalIncome.setText(Util.getRsString(pageData.get(position)
					.getTotalIncome()));
			TextView tvTotalExpense = (TextView) view
					.findViewById(R.id.tvTotalExpense);
			tvTotalExpense.setText(Util.getRsString(pageData.get(position)
					.getTotalExp()));
			TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
			tvDay.setText(Util.getDateString(pageData.get(position).getDate()));
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			// The adapter is stored in the page's MoneyIOForOneDay, so the delete and add handlers
			// can refresh the same list later.
			MyAdapterItemList adapter = new MyAdapterItemList(
					pageData.get(position).getList());
			pageData.get(position).setAdapter(adapter);
			listView.setAdapter(pageData.get(position).getAdapter());
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, View itemView,
						final int position, long id) {
					// The outer position is the tapped row's index in the page list; the dialog
					// offers Delete or Cancel for that row.
					currentPosition = vp.getCurrentItem();
					final Dialog dialog = new Dialog(MoneyIOActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_dialog);
					ListView lvDialog = (ListView) dialog
							.findViewById(R.id.lvDialog);
					String[] rowTitles = { "Delete", "Cancel" };
					CustomDialogAdapter adapter = new CustomDialogAdapter(
							rowTitles);
					lvDialog.setAdapter(adapter);
					lvDialog.setOnItemClickListener(new OnItemClickListener() {
						// This field shadows the activity's currentPosition. It is fixed when the
						// row is tapped, not when the dialog option is chosen.
						int currentPosition = vp.getCurrentItem();

						@Override
						public void onItemClick(final AdapterView<?> dialogParent,
								View rowView, int which, long rowId) {
							switch (which) {
							case 0:
								// The database row is deleted first. Then the matching total is
								// reduced while the entry is still in the list; after
								// remove(position), get(position) would read a different entry.
								// Example: income total 500, deleted income of 200, new total 300.
								MyDataSource datasource = new MyDataSource(
										getApplicationContext());
								datasource
										.deleteMoneyIO(pageData
												.get(currentPosition).getList()
												.get(position));
								datasource.close();
								if (pageData.get(currentPosition).getList()
										.get(position).isExpense()) {
									pageData.get(currentPosition)
											.setTotalExp(
													pageData.get(
															currentPosition)
															.getTotalExp()
															- pageData
																	.get(currentPosition)
																	.getList()
																	.get(position)
																	.getAmount());
								} else {
									pageData.get(currentPosition)
											.setTotalIncome(
													pageData.get(
															currentPosition)
															.getTotalIncome()
															- pageData
																	.get(currentPosition)
																	.getList()
																	.get(position)
																	.getAmount());
								}

								pageData.get(currentPosition).getList()
										.remove(position);
								// Because getItemPosition returns POSITION_NONE, this rebuilds the
								// pages so the totals show the new figures.
								pageAdapter.notifyDataSetChanged();
								MyAdapterItemList adapter = (MyAdapterItemList) pageData
										.get(currentPosition).getAdapter();
								adapter.resetItems();
								adapter.notifyDataSetChanged();
								dialog.dismiss();
								// After a delete the activity closes, returning to the screen
								// beneath it.
								finish();
								break;
							case 1:
								dialog.dismiss();
								break;
							default:
								dialog.dismiss();
								break;
							}
						}
					});
					dialog.show();
				}
			});
			TextView tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
			// The empty-message view stays visible only when the day has no entries.
			if (pageData.get(position).getList().size() > 0) {
				tvEmpty.setVisibility(View.GONE);
			}
			ImageButton imgBtnAdd = (ImageButton) view
					.findViewById(R.id.imgBtnAdd);
			ImageButton imgBtnMinus = (ImageButton) view
					.findViewById(R.id.imgBtnMinus);

			imgBtnAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// AddIncomeExpActivity and later onActivityResult both read this static flag
					// to decide whether the record is income or expense.
					AddIncomeExpActivity.isExpense = false;
					System.out.println("+onclick++AddIncomeExpActivity.isExpense="
							+ AddIncomeExpActivity.isExpense);
					Intent intent = new Intent(getApplicationContext(),
							AddIncomeExpActivity.class);
					// The extra, together with startActivityForResult, routes the new record back
					// through onActivityResult on this page.
					intent.putExtra("NeedResult", true);
					startActivityForResult(intent, REQUEST_CODE_ADD);
				}
			});
			imgBtnMinus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The expense path starts AddIncomeExpActivity without asking for a result and
					// closes this screen, so onActivityResult is not reached here.
					AddIncomeExpActivity.isExpense = true;
					System.out.println("+onclick exp++AddIncomeExpActivity.isExpense="
							+ AddIncomeExpActivity.isExpense);
					Intent intent = new Intent(getApplicationContext(),
							AddIncomeExpActivity.class);
					startActivity(intent);
					finish();
				}
			});
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own root View.
			return view == (View) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// Pages are rebuilt on notifyDataSetChanged, so their totals show the changed figures.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	public class MyAdapterItemList extends BaseAdapter {

		/**
		 * This is the page's own list from MoneyIOForOneDay, assigned without copying. Removals
		 * and additions made through pageData therefore appear after notifyDataSetChanged.
		 */
		ArrayList<MoneyIO> list;

		MyAdapterItemList(ArrayList<MoneyIO> list) {
			this.list = list;
		}

		public void resetItems() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the MoneyIO record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			// A fresh row is inflated on every call; the recycled view argument is ignored.
			View row = null;
			row = View.inflate(MoneyIOActivity.this,
					R.layout.expense_list_row, null);
			TextView tvCategory = (TextView) row.findViewById(R.id.tvCategory);
			tvCategory.setText(Util.getDateString(list.get(position).getDate())+ "   "+ list.get(position).getCategoryName());
			tvCategory.setFocusable(false);

			TextView tvNote = (TextView) row.findViewById(R.id.tvNote);
			tvNote.setText(list.get(position).getNote());
			tvNote.setFocusable(false);

			TextView tvAmountRow = (TextView) row
					.findViewById(R.id.tvAmountRow);
			tvAmountRow.setText(Util.getRsString(list.get(position).getAmount()));
			tvAmountRow.setFocusable(false);
			// Expense amounts show in dark red and income amounts in dark green.
			if (list.get(position).isExpense()) {
				tvAmountRow
						.setTextColor(getResources().getColor(R.color.darkRed_color));
			} else {
				tvAmountRow
						.setTextColor(getResources().getColor(R.color.darkGreen_color));
			}
			return row;
		}
	}

	/**
	 * Feeds the Delete/Cancel and Jump To Date/Cancel dialogs. A tapped row's index is the
	 * option's index in rowTitles.
	 */
	public class CustomDialogAdapter extends BaseAdapter {

		String[] rowTitles;

		public CustomDialogAdapter(String[] rowTitles) {
			this.rowTitles = rowTitles;
		}

		@Override
		public int getCount() {
			return rowTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			View row = null;
			row = View.inflate(MoneyIOActivity.this,
					R.layout.custom_dialog_row, null);
			TextView tvTitle = (TextView) row
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvTitle.setText(rowTitles[position]);
			tvTitle.setFocusable(false);
			return row;
		}
	}

	@Override
	public void onClick(View v) {
		// Any open soft keyboard is hidden before any click is handled.
		Util.hideSoftKeyboard(this);
		switch (v.getId()) {
		case R.id.imgBtnBack:
			MoneyIOActivity.this.finish();
			break;
		case R.id.imgBtnMoreAction:
			takeMoreAction();
			break;
		default:
			break;
		}
	}

	private void takeMoreAction() {
		// Stored here although the date flow below does not read it.
		currentPosition = vp.getCurrentItem();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		String[] rowTitles = { "Jump To Date", "Cancel" };
		CustomDialogAdapter adapter = new CustomDialogAdapter(rowTitles);
		lvDialog.setAdapter(adapter);
		lvDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View rowView,
					int position, long id) {
				switch (position) {
				case 0:
					// The date picker is shown before the option dialog is dismissed, so the
					// picker opens as the menu closes.
					showDatePickerDialog(rowView);
					dialog.dismiss();
					break;
				case 1:
					dialog.dismiss();
					break;
				default:
					dialog.dismiss();
					break;
				}
			}
		});
		dialog.show();
	}

	public void showDatePickerDialog(View view) {
		try {
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			// The picker starts at the current date in the device's default time zone.
			DatePickerDialog dp = new DatePickerDialog(this,
					datePickerListener, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			// Back and outside touches cannot close the picker; only its own buttons do.
			dp.setCancelable(false);
			dp.setTitle(this.getResources().getString(R.string.selectDate));
			dp.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OnDateSetListener datePickerListener = new OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The picker's month is zero-based, so 1 is added. Day and month are zero-padded into
			// "dd/MM/" and then the year is appended. Example: selectedDay 5 and selectedMonth 2
			// give "05/03/" plus the year.
			int month = selectedMonth + 1;
			String day;
			if (selectedDay < 10) {
				day = "0" + selectedDay;
			} else {
				day = "" + selectedDay;
			}
			if (month < 10) {
				day += "/0" + month;
			} else {
				day += "/" + month;
			}
			long dateValue = Util.getDateValue(day + "/"
					+ selectedYear);
			// The date is handed over twice: through the static field and through the intent
			// extra.
			MoneyIOJumpToDateActivity.selectedDate = dateValue;
			Intent intent = new Intent(getApplicationContext(),
					MoneyIOJumpToDateActivity.class);
			intent.putExtra("SelectedDate", dateValue);
			startActivity(intent);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned record goes to whichever page is visible when the result arrives.
		currentPosition = vp.getCurrentItem();

		switch (requestCode) {
		case REQUEST_CODE_ADD:
			// Only resultCode 1 appends AddIncomeExpActivity.newMoneyIO. Any other result shows a
			// toast built from the errorMsgSelect and category strings.
			if (resultCode == 1) {
				Log.d(TAG, "++++newMoneyIO="
						+ AddIncomeExpActivity.newMoneyIO);
				Log.d(TAG, "++++currentPosition=" + currentPosition);
				pageData.get(currentPosition).getList()
						.add(AddIncomeExpActivity.newMoneyIO);

				// After the append, the list is sorted in reverse natural order of MoneyIO, so the
				// new entry moves into its sorted place rather than staying last.
				Collections.sort(pageData.get(currentPosition).getList(),
						Collections.reverseOrder());

				// Example: expense total 100 plus a new expense of 40 gives 140.
				if (AddIncomeExpActivity.isExpense) {
					pageData.get(currentPosition).setTotalExp(
							pageData.get(currentPosition).getTotalExp()
									+ AddIncomeExpActivity.newMoneyIO
											.getAmount());
				} else {
					pageData.get(currentPosition).setTotalIncome(
							pageData.get(currentPosition).getTotalIncome()
									+ AddIncomeExpActivity.newMoneyIO
											.getAmount());
				}
				pageAdapter.notifyDataSetChanged();
				MyAdapterItemList adapter = (MyAdapterItemList) pageData.get(
						currentPosition).getAdapter();
				// A page with no stored adapter gets a new one over the same list. That adapter is
				// attached to no ListView; the page rebuild above is what displays the list.
				if (adapter == null) {
					adapter = new MyAdapterItemList(pageData
							.get(currentPosition).getList());
				}
				adapter.resetItems();
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.errorMsgSelect) + " "
								+ getResources().getString(R.string.category),
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
