/*
 * Lets the user pick a purchase, sale or order chart. onCreate builds one GraphicalReportData, and
 * each button copies that category's quarter labels, quarter values and yearly total into public
 * static fields. Only then does it start GraphicalReportActivity, which reads those fields in its
 * own onCreate. The more-action dialog opens a date picker. The chosen day is stored in
 * DailyReportForDateActivity.selectedDate and also sent as the "SelectedDate" extra when that
 * activity is opened.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.utils.GraphicalReportData;
import com.app.vs.software.manageanybusiness.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class GraphicalReportOptionsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "GraphicalReportsActivity";
	/**
	 * A static handoff to GraphicalReportActivity. These fields hold whatever the last pressed
	 * button assigned and are shared by every instance.
	 */
	public static ArrayList<Double> selectedValueList = new ArrayList<>();
	public static ArrayList<String> selectedStringList = new ArrayList<>();
	public static double total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphical_reports_screen);

		ImageButton imgBtnBack = (ImageButton) findViewById(R.id.imgBtnBack);
		imgBtnBack.setOnClickListener(this);

		Button btnGold = (Button) findViewById(R.id.btnGold);
		btnGold.setVisibility(View.GONE);

		Button btnSilver = (Button) findViewById(R.id.btnSilver);
		btnSilver.setVisibility(View.GONE);

		Button btnPurchase = (Button) findViewById(R.id.btnPurchase);
		btnPurchase.setOnClickListener(this);

		Button btnSale = (Button) findViewById(R.id.btnSale);
		btnSale.setOnClickListener(this);

		Button btnOrder = (Button) findViewById(R.id.btnOrder);
		btnOrder.setOnClickListener(this);

		// report must exist before any button is pressed, because every chart case in onClick
		// reads from it.
		report = new GraphicalReportData(getApplicationContext());

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgBtnMoreAction:
			takeMoreAction();
			break;
		case R.id.btnPurchase:
			// The labels and values come from the same yearData, so they line up by position.
			// GraphicalReportActivity depends on that pairing.
			selectedStringList = report.getPurchase().yearData.getQuarterStrList();
			selectedValueList = report.getPurchase().yearData.getQuarterValueList();
			total = report.getPurchase().yearData.getTotal();
			intent = new Intent(getApplicationContext(), GraphicalReportActivity.class);
			startActivity(intent);
			break;
		case R.id.btnSale:
			selectedStringList = report.getSale().yearData.getQuarterStrList();
			selectedValueList = report.getSale().yearData.getQuarterValueList();
			total = report.getSale().yearData.getTotal();
			intent = new Intent(getApplicationContext(), GraphicalReportActivity.class);
			startActivity(intent);
			break;
		case R.id.btnOrder:
			selectedStringList = report.getOrder().yearData.getQuarterStrList();
			selectedValueList = report.getOrder().yearData.getQuarterValueList();
			total = report.getOrder().yearData.getTotal();
			intent = new Intent(getApplicationContext(), GraphicalReportActivity.class);
			startActivity(intent);
			break;
		case R.id.imgBtnBack:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void takeMoreAction() {

		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);

		ListView listView = (ListView) dialog.findViewById(R.id.lvDialog);

		String[] array = { "Jump To Date", "Cancel" };
		// The rows come from CustomDialogAdapter, where position 0 is "Change Date" and position 1
		// is "Cancel". The positions in onItemClick follow that order.
		listView.setAdapter(new CustomDialogAdapter());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
				switch (index) {
				case 0:
					// The date picker is a separate dialog, so closing this menu afterwards does
					// not close the picker.
					showDatePickerDialog(v);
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
	
	public class CustomDialogAdapter extends BaseAdapter {

		String[] rowTitles = { "Change Date", "Cancel" };

		@Override
		public int getCount() {
			return rowTitles.length;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {

			view = View.inflate(GraphicalReportOptionsActivity.this, R.layout.custom_dialog_row, null);

			TextView tvTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);

			tvTitle.setText(rowTitles[index]);
			tvTitle.setFocusable(false);
			return view;
		}

	}
	
	public void showDatePickerDialog(View v) {
		Calendar c;
		DatePickerDialog pickerDialog;
		try {
			// The picker opens on the current day in the device's default time zone.
			c = Calendar.getInstance(TimeZone.getDefault());

			pickerDialog = new DatePickerDialog(GraphicalReportOptionsActivity.this, datePickerListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			// Back and outside touches do not close the picker. Only its own buttons do.
			pickerDialog.setCancelable(false);
			pickerDialog.setTitle(getResources().getString(R.string.selectDate));
			pickerDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

			// DatePicker months start at zero, so 1 is added; month index 2 becomes "03".
			selectedMonth = selectedMonth + 1;
			String day = selectedDay + "";
			// Days and months are zero-padded to two digits and joined as day/month/year. Day 7
			// with month index 2 gives "07/03/" followed by the year.
			if (selectedDay < 10) {
				day = "0" + selectedDay;
			} else {
				day = selectedDay + "";
			}

			String month = "";
			if (selectedMonth < 10) {
				month = "0" + selectedMonth;
				day = day + "/" + month;
			} else {
				month = selectedMonth + "";
				day = day + "/" + month;
			}

			String year = selectedYear + "";
			long time = Util.getDateValue(day + "/" + year);
			
			// Set statically so DailySaleFragment reads this day when its view is created. It is
			// also passed as the "SelectedDate" extra.
			DailyReportForDateActivity.selectedDate = time;
			
			Intent intent = new Intent(getApplicationContext(), DailyReportForDateActivity.class);
			intent.putExtra("SelectedDate", time);
			startActivity(intent);
		}
	};

	/**
	 * Assigned in onCreate and read by each chart button in onClick.
	 */
	GraphicalReportData report;

}
