package com.app.vs.software.manageanybusiness.reports;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.model.MoneyIO;
import com.app.vs.software.manageanybusiness.utils.MoneyIOForOneDay;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;

/**
 * The MoneyIO tab of the daily report: the income and expense entries of the date chosen in
 * DailyReportForDateActivity, or of today when none is set. The tab shows no total.
 */
public class DailyMoneyIOFragment extends ListFragment {
	ArrayList<MoneyIO> list = new ArrayList<MoneyIO>();

	/** Reloads the day on every resume, as the other daily tabs do. */
	@Override
	public void onResume() {
		super.onResume();
		long date = DailyReportForDateActivity.selectedDate < 1 ? Util.getTodayDateValue()
				: DailyReportForDateActivity.selectedDate;
		list = new MoneyIOForOneDay(date, getActivity()).getList();
		setListAdapter(new MyAdapterItemList());
	}

	/** Rows as MoneyIOActivity draws them: expenses in red, income in green. */
	class MyAdapterItemList extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup viewGroup) {
			if (row == null) {
				row = View.inflate(getActivity(), R.layout.expense_list_row, null);
			}
			MoneyIO moneyIO = list.get(position);
			((TextView) row.findViewById(R.id.tvCategory)).setText(moneyIO.getCategoryName());
			((TextView) row.findViewById(R.id.tvNote)).setText(moneyIO.getNote());
			TextView tvAmountRow = (TextView) row.findViewById(R.id.tvAmountRow);
			tvAmountRow.setText(Util.getRsString(moneyIO.getAmount()));
			tvAmountRow.setTextColor(getResources().getColor(
					moneyIO.isExpense() ? R.color.darkRed_color : R.color.darkGreen_color));
			return row;
		}
	}
}
