/*
 * Shows today's stock and money summary on one screen, and offers a menu that opens the same
 * summary for another date. onCreate reads one DailyStock for today's range from MyDataSource,
 * closes the source, then fills the text views from that object. The more-action button opens a
 * two-row dialog. Its first row leads to a date picker. The picked date is stored in
 * DailyReportForDateActivity's static selectedDate field before that screen is started.
 */
package com.app.vs.software.manageanybusiness.reports;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.DailyStock;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.Calendar;
import java.util.TimeZone;

public class DailyReportActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "DailyReportActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Clears any date left from an earlier pick; the picker listener writes a fresh value
		// before each launch of the per-date screen.
		DailyReportForDateActivity.selectedDate = -1;

		setContentView(R.layout.daily_report_screen);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);
		
		ImageButton imgBtnMoreAction = (ImageButton) findViewById(R.id.imgBtnMoreAction);
		imgBtnMoreAction.setOnClickListener(this);

		// Get data source and open database
		MyDataSource dataSource = new MyDataSource(this);
		// The source is opened only for the single query below. That query covers today's day
		// value up to that value plus Util.getOneDayValue(). The source is then closed before any
		// view is filled.
		dataSource.open();

		// Get the stock summary for today
		DailyStock dailyStock = dataSource.getDailyStock(Util
				.getDateValue(Util.getTodayDateString()), Util
				.getDateValue(Util.getTodayDateString())
				+ Util.getOneDayValue());
		dataSource.close();

		TextView tvOpeningRs = (TextView) findViewById(R.id.tvOpeningStockRs);
		// Opening and closing stock go through getWeightString, while the five totals below use
		// getRsString.
		tvOpeningRs.setText(Util.getWeightString(dailyStock.getOpeningStockRs()));

		TextView tvClosingRs = (TextView) findViewById(R.id.tvClosingStockRs);
		tvClosingRs.setText(Util.getWeightString(dailyStock.getClosingStockRs()));

		TextView tvPurchaseRs = (TextView) findViewById(R.id.tvPurchaseTotal);
		tvPurchaseRs.setText(Util.getRsString(dailyStock.getPurchaseTotal()));

		TextView tvSaleRs = (TextView) findViewById(R.id.tvSaleTotal);
		tvSaleRs.setText(Util.getRsString(dailyStock.getSaleTotal()));

		TextView tvOrderRs = (TextView) findViewById(R.id.tvOrderTotal);
		tvOrderRs.setText(Util.getRsString(dailyStock.getOrderTotal()));

		TextView tvIncomeRs = (TextView) findViewById(R.id.tvIncomeTotal);
		tvIncomeRs.setText(Util.getRsString(dailyStock.getIncomeTotal()));

		TextView tvExpRs = (TextView) findViewById(R.id.tvExpTotal);
		tvExpRs.setText(Util.getRsString(dailyStock.getExpenseTotal()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
     * Builds a title-less dialog whose row labels come from CustomDialogAdapter, then wires the
     * row clicks by position.
     */
    private void takeMoreAction(){
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        ListView lvDialog=(ListView)dialog.findViewById(R.id.lvDialog);
        String[] rows={"Jump To Date","Cancel"};
        CustomDialogAdapter customDialogAdapter=new CustomDialogAdapter();
        lvDialog.setAdapter(customDialogAdapter);
        lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener(){
          @Override
            public void onItemClick(AdapterView<?> listView, View convertView, int rowNum,
                                    long arg3) {
              
              // Row 0 opens the picker and then closes this menu; every other row, here only the
              // second, just closes it.
              switch(rowNum){
                case 0:
                	showDatePickerDialog(convertView);
                	dialog.dismiss();
                	break;
                default:dialog.dismiss();
              }
            }});
        dialog.show();
    }

	/**
	 * Two fixed rows; getItem and getItemId both return the position itself, which is the value
	 * the click listener switches on.
	 */
	public class CustomDialogAdapter extends BaseAdapter {
		String[] rows = { "Change Date", "Cancel" };
		@Override
		public int getCount() {
			return rows.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;

		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View cView, ViewGroup arg2) {

			// A new row is inflated on every call and cView is not reused, which is workable for a
			// two-row list.
			View rowView = View.inflate(DailyReportActivity.this,
					R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) rowView
					.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(rows[pos]);
			// Keeps the title from taking focus so taps reach the ListView's item click listener
			// rather than stopping at the child view.
			tvRowTitle.setFocusable(false);
			return rowView;
		}
	}

	/**
	 * Opens a picker preset to today in the default time zone; setCancelable(false) stops back and
	 * outside taps from closing it. Any exception while building it is printed and swallowed, so
	 * the menu just closes with no picker. v is not used.
	 */
	public void showDatePickerDialog(View v) {
		try {
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog dialogDate = new DatePickerDialog(this,
					datePickerListener, year, month, day);
			dialogDate.setCancelable(false);
			dialogDate.setTitle(this.getResources().getString(
					R.string.selectDate));
			dialogDate.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DatePicker months are zero-based, so the month is shifted by one, then day and month are
	 * zero-padded into day/month/year. For example, day 5 with month index 2 becomes "05/03/"
	 * followed by the year. The parsed value goes into the static field first, because
	 * DailyReportForDateActivity.onCreate reads that field rather than the SelectedDate extra.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			selectedMonth += 1;
			String strDate = (selectedDay < 10 ) ? ("0"+String.valueOf(selectedDay)) : ""+selectedDay  ;
			strDate = (selectedMonth < 10 ) ? (strDate+"/0" + selectedMonth) : strDate+"/" + (selectedMonth);
			strDate += "/" + selectedYear;
			long date = Util.getDateValue(strDate);
			DailyReportForDateActivity.selectedDate = date;
			Intent intent = new Intent(getApplicationContext(),DailyReportForDateActivity.class);
			intent.putExtra("SelectedDate", date);
			startActivity(intent);
		}
	};

}
