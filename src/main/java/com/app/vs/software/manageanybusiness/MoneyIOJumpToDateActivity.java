/*
 * Shows one day's income and expense entries in a ViewPager, for today or for a date picked in a
 * date dialog. onCreate calls setPageData, which fills pageData from the static selectedDate (or
 * today), and then attaches MyPagesAdapter, which inflates each page with its totals, date and an
 * entry list backed by MyAdapterItemList. Choosing "Jump To Date" in the more-action dialog writes
 * the picked date into the static selectedDate and starts a new instance of this activity, and
 * that instance reads the date in setPageData. Tapping an entry offers Delete, which removes it
 * from the database and lowers the page totals. onActivityResult adds an entry created by
 * AddIncomeExpActivity to the page currently shown.
 */
package com.app.vs.software.manageanybusiness;

import android.app.Activity;
import android.app.DatePickerDialog;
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

@SuppressWarnings("unused")
public class MoneyIOJumpToDateActivity extends Activity implements OnClickListener {
	/**
	 * One MoneyIOForOneDay per pager page; its index is the pager position, which currentPosition
	 * and the click handlers use to find the page to change.
	 */
	ArrayList<MoneyIOForOneDay> pageData;
	MyPagesAdapter pageAdapter;
	ViewPager vp;
	LayoutInflater inflater;
	public final int REQUEST_CODE_ADD = 1;
	ImageButton imgBtnMoreAction;
	/**
	 * Pager index of the page being acted on; the dialog, delete and result handlers re-read it
	 * from vp.getCurrentItem() before use.
	 */
	int currentPosition;
	/**
	 * Number of pages setPageData builds; every page gets the same date.
	 */
	private int DAYS = 1;
	private static final String TAG = "MoneyIOJumpActivity";
	/**
	 * Static hand-off from the date picker listener to the next instance; values above 1 mean a
	 * pending jump, and setPageData resets it to -1 once read.
	 */
	static long selectedDate;

	public MoneyIOJumpToDateActivity() {
		super();
		pageData = new ArrayList<MoneyIOForOneDay>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this has to run before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exp_income_main_screen);
		// pageData is filled before the adapter is created so that getCount sees the final list.
		setPageData();

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vp = (ViewPager) findViewById(R.id.viewPager);
		imgBtnMoreAction = (ImageButton) findViewById(R.id.imgBtnMoreAction);
		imgBtnMoreAction.setOnClickListener(this);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);

		pageAdapter = new MyPagesAdapter();

		vp.setAdapter(pageAdapter);
		imgBtnMoreAction.setVisibility(View.INVISIBLE);
		TextView tvtitle = (TextView) findViewById(R.id.tvTitle);
	}

	/**
	 * Uses today unless a jump is pending; clearing selectedDate means a later launch without a
	 * new pick falls back to today.
	 */
	private void setPageData() {
		//calculate jump time
		long date = Util.getTodayDateValue();

		// For example, with selectedDate = X (above 1) the page date becomes X, DAYS becomes 1,
		// and exactly one page is built.
		if (selectedDate > 1) {
			DAYS = 1;
			date = selectedDate;
			selectedDate = -1;
		}

		this.pageData.clear();
		for (int i = DAYS; i > 0; i--) {
			System.out.println("++++i=" + i);
			MoneyIOForOneDay moneyIOForDay = new MoneyIOForOneDay(date, this);
			System.out.println("++++MoneyIOForOneDay=" + moneyIOForDay);
			this.pageData.add(moneyIOForDay);
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden before every button action, including back.
		Util.hideSoftKeyboard(this);
		switch (view.getId()) {
		case R.id.imgBtnBack:
			finish();
			break;
		case R.id.imgBtnMoreAction:
			takeMoreAction();
			break;

		default:
			break;
		}
	}

	/**
	 * Remembers the visible page, then shows a title-less dialog with two rows: row 0 opens the
	 * date picker, and any other row only closes the dialog.
	 */
	private void takeMoreAction() {
		currentPosition = vp.getCurrentItem();
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView listView = (ListView) dialog.findViewById(R.id.lvDialog);
		String[] rowTitles = { "Jump To Date", "Cancel" };
		CustomDialogAdapter rowAdapter = new CustomDialogAdapter(rowTitles);
		listView.setAdapter(rowAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// The date picker is a separate dialog owned by the activity, so dismissing
					// this list dialog afterwards leaves the picker open.
					showDatePickerDialog(view);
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

	/**
	 * Draws each string as a dialog row; getItem returns the position, not the string, and callers
	 * branch on that position.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and never reuses convertView.
			View listViewRow = View.inflate(MoneyIOJumpToDateActivity.this, R.layout.custom_dialog_row, null);
			TextView title = (TextView) listViewRow.findViewById(R.id.tvSaveCustomDialogRowTitle);
			title.setText(rowTitles[position]);
			title.setFocusable(false);
			return listViewRow;
		}
	}

	/**
	 * Binds one day's MoneyIO list to a ListView; it keeps the list it is given rather than a
	 * copy, so entries added to or removed from that list appear after notifyDataSetChanged.
	 */
	public class MyAdapterItemList extends BaseAdapter {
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
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listViewRow = View.inflate(MoneyIOJumpToDateActivity.this, R.layout.expense_list_row, null);
			TextView date_category = (TextView) listViewRow.findViewById(R.id.tvCategory);
			// Row text is the entry's date string, three spaces, then its category name.
			date_category.setText(Util.getDateString(list.get(position).getDate()) + "   "
					+ list.get(position).getCategoryName());
			date_category.setFocusable(false);

			TextView note = (TextView) listViewRow.findViewById(R.id.tvNote);
			note.setText(list.get(position).getNote());
			note.setFocusable(false);

			TextView amount = (TextView) listViewRow.findViewById(R.id.tvAmountRow);
			amount.setText(Util.getRsString(list.get(position).getAmount()));
			amount.setFocusable(false);

			// Expense amounts are drawn in dark red and income amounts in dark green.
			if (list.get(position).isExpense()) {
				amount.setTextColor(getResources().getColor(R.color.darkRed_color));
			}
			else {
				amount.setTextColor(getResources().getColor(R.color.darkGreen_color));
			}
			return listViewRow;
		}

	}

	/**
	 * Builds one page per pageData entry; each page's view is also the key object the pager
	 * tracks.
	 */
	class MyPagesAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The pager also instantiates neighbouring pages, so this value may not be the visible
			// page, and the handlers re-read vp.getCurrentItem().
			currentPosition = position;
			View view = inflater.inflate(R.layout.exp_income_page_screen, null);
			TextView income = (TextView) view.findViewById(R.id.tvTotalIncome);
			income.setText(Util.getRsString(pageData.get(position).getTotalIncome()));

			TextView expense = (TextView) view.findViewById(R.id.tvTotalExpense);
			expense.setText(Util.getRsString(pageData.get(position).getTotalExp()));

			TextView day = (TextView) view.findViewById(R.id.tvDay);
			day.setText(Util.getDateString(pageData.get(position).getDate()));

			ListView listView = (ListView) view.findViewById(android.R.id.list);
			MyAdapterItemList adapter = new MyAdapterItemList(pageData.get(position).getList());
			// The adapter is stored on the day object so the delete and add handlers can find it
			// later and refresh it.
			pageData.get(position).setAdapter(adapter);

			listView.setAdapter(pageData.get(position).getAdapter());
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					currentPosition = vp.getCurrentItem();
					final Dialog dialog = new Dialog(MoneyIOJumpToDateActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_dialog);
					ListView listView = (ListView) dialog.findViewById(R.id.lvDialog);
					String[] rowTitles = { "Delete", "Cancel" };
					CustomDialogAdapter rowAdapter = new CustomDialogAdapter(rowTitles);
					listView.setAdapter(rowAdapter);
					listView.setOnItemClickListener(new OnItemClickListener() {
						// This field hides the outer currentPosition and is fixed when the entry
						// is tapped, so the delete acts on the page that was visible then.
						int currentPosition = vp.getCurrentItem();

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
							switch (pos) {
							case 0:
								MyDataSource dataSource = new MyDataSource(getApplicationContext());
								// The entry is deleted from the database first and then read again
								// to adjust the totals, so removing it from the list must wait
								// until after that. For example, deleting a 50 expense from a page
								// whose expense total is 200 leaves 150.
								dataSource.deleteMoneyIO(pageData.get(currentPosition).getList().get(position));
								dataSource.close();
								if (pageData.get(currentPosition).getList().get(position).isExpense()) {
									pageData.get(currentPosition).setTotalExp(
											pageData.get(currentPosition).getTotalExp()
													- pageData.get(currentPosition).getList().get(position).getAmount());
								}
								else {
									pageData.get(currentPosition).setTotalIncome(
											pageData.get(currentPosition).getTotalIncome()
													- pageData.get(currentPosition).getList().get(position).getAmount());
								}

								pageData.get(currentPosition).getList().remove(position);
								pageAdapter.notifyDataSetChanged();

								MyAdapterItemList myAdapter = (MyAdapterItemList) pageData.get(currentPosition)
										.getAdapter();
								myAdapter.resetItems();
								myAdapter.notifyDataSetChanged();
								dialog.dismiss();
								// After a delete the activity closes instead of staying on the
								// updated page.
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
			TextView empty = (TextView) view.findViewById(R.id.tvEmpty);
			// The empty-state label stays visible only when the day has no entries.
			if (pageData.get(position).getList().size() > 0) {
				empty.setVisibility(View.GONE);
			}

			ImageButton imgbtnAdd = (ImageButton) view.findViewById(R.id.imgBtnAdd);
			ImageButton imgbtnMinus = (ImageButton) view.findViewById(R.id.imgBtnMinus);

			imgbtnAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static flag tells AddIncomeExpActivity which kind to create; this path
					// asks for a result, so onActivityResult adds the new entry to the page.
					AddIncomeExpActivity.isExpense = false;
					System.out.println("+onclick++AddIncomeExpActivity.isExpense=" + AddIncomeExpActivity.isExpense);
					Intent i = new Intent(getApplicationContext(), AddIncomeExpActivity.class);
					i.putExtra("NeedResult", true);
					startActivityForResult(i, REQUEST_CODE_ADD);
				}
			});

			imgbtnMinus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The expense path starts the add screen without asking for a result and
					// closes this activity, so onActivityResult is not used for it.
					AddIncomeExpActivity.isExpense = true;
					System.out.println("+onclick exp++AddIncomeExpActivity.isExpense="
							+ AddIncomeExpActivity.isExpense);
					Intent i = new Intent(getApplicationContext(), AddIncomeExpActivity.class);
					startActivity(i);
					finish();
				}
			});
			if (Util.getTodayDateValue() != pageData.get(position).getDate()) {
				imgbtnAdd.setVisibility(View.INVISIBLE);
				imgbtnMinus.setVisibility(View.INVISIBLE);
			}
			// Both buttons end up invisible on every page, whatever the page date is.
			imgbtnAdd.setVisibility(View.INVISIBLE);
			imgbtnMinus.setVisibility(View.INVISIBLE);
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == ((View) obj);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * The picker starts at the current date in the default time zone, and it cannot be cancelled,
	 * so the user has to pick a date. The view argument is not read.
	 */
	public void showDatePickerDialog(View v) {
		try {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance(TimeZone.getDefault());
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog
			DatePickerDialog dateDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
			dateDialog.setCancelable(false);
			dateDialog.setTitle(getResources().getString(R.string.selectDate));
			dateDialog.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when a date is set, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// DatePicker months are 0-based, so one is added before building a zero-padded
			// dd/MM/yyyy string; for example, day 5 and month index 2 give "05/03/" followed by
			// the year.
			selectedMonth++;
			String selectedDate = "";
			if (selectedDay < 10) {
				selectedDate += "0" + selectedDay;
			}
			else {
				selectedDate += "" + selectedDay;
			}
			if (selectedMonth < 10) {
				selectedDate += "/0" + selectedMonth;
			}
			else {
				selectedDate += "/" + selectedMonth;
			}
			selectedDate += "/" + selectedYear;
			// The parsed value goes both into the intent extra and into the static field, but
			// setPageData reads only the static field.
			long selectedDateValue = Util.getDateValue(selectedDate);
			Intent i = new Intent(getApplicationContext(), MoneyIOJumpToDateActivity.class);
			i.putExtra("SelectedDate", selectedDateValue);
			MoneyIOJumpToDateActivity.selectedDate = selectedDateValue;
			// Starts a new instance on top of this one; the current instance is not finished.
			startActivity(i);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result is applied to whichever page is visible when the add screen returns.
		currentPosition = vp.getCurrentItem();

		if (requestCode == REQUEST_CODE_ADD) {
			// Result code 1 means an entry was created; AddIncomeExpActivity.newMoneyIO is read
			// from the static field rather than from the intent.
			if (resultCode == 1) {
				Log.d(TAG, "++++newMoneyIO=" + AddIncomeExpActivity.newMoneyIO);
				Log.d(TAG, "++++currentPosition=" + currentPosition);
				pageData.get(currentPosition).getList().add(AddIncomeExpActivity.newMoneyIO);

				// After an add, the day's list is re-sorted in reverse of MoneyIO's natural order.
				Collections.sort(pageData.get(currentPosition).getList(), Collections.reverseOrder());
				// Uses the static isExpense flag, which the income button sets to false before
				// starting the add screen.
				if (AddIncomeExpActivity.isExpense) {
					pageData.get(currentPosition).setTotalExp(
							pageData.get(currentPosition).getTotalExp() + AddIncomeExpActivity.newMoneyIO.getAmount());
				}
				else {
					pageData.get(currentPosition).setTotalIncome(
							pageData.get(currentPosition).getTotalIncome()
									+ AddIncomeExpActivity.newMoneyIO.getAmount());
				}
				pageAdapter.notifyDataSetChanged();

				MyAdapterItemList old_adapter = (MyAdapterItemList) pageData.get(currentPosition).getAdapter();
				MyAdapterItemList new_adapter = null;
				// If the page was never instantiated, a new adapter is built only to be notified;
				// it is not attached to any ListView.
				if (old_adapter == null) {
					new_adapter = new MyAdapterItemList(pageData.get(currentPosition).getList());
				}
				else {
					new_adapter = old_adapter;
				}
				new_adapter.resetItems();
				new_adapter.notifyDataSetChanged();

			}
			else {
				// category not selected
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.errorMsgSelect) + " " + getResources().getString(R.string.category),
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
