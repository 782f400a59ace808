/*
 * Loads the money in and out entries for one calendar day and totals them. The constructor stores
 * the date and queries the data source at once. It keeps the entries newest-first by their natural
 * ordering and sums income and expense separately. The adapter field is only stored for the
 * caller.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import com.app.vs.software.manageanybusiness.database.MyDataSource;
import com.app.vs.software.manageanybusiness.model.MoneyIO;

import java.util.ArrayList;
import java.util.Collections;

public class MoneyIOForOneDay {

	private BaseAdapter adapter;
	private double totalIncome = 0, totalExp = 0;
	private long date;
	ArrayList<MoneyIO> list = new ArrayList<>();
	
	public MoneyIOForOneDay(long date, Context context){
		this.date = date;
		initializeData(context);
	}
	
	@Override
	public String toString() {
		return "MoneyIOForOneDay [totalIncome=" + totalIncome
				+ ", totalExp=" + totalExp + ", date=" + date + ", list="
				+ list + "]";
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}
	
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}
	
	private void initializeData(Context context) {
		MyDataSource datasource = new MyDataSource(context);
		datasource.open();
		//range from the start of the given day to just before its end
		long startDate = Util.getDateValue(Util.getDateString(date));
		// 86400000 ms is one day, so the range ends 2 ms before the next day starts.
		long endDate = startDate + 86400000 - 2;
		list = (ArrayList<MoneyIO>) datasource.getAllMoneyIOBetweenDate(startDate, endDate);
		System.out.println("+++++list="+list);
		// The reverse of the entries' natural order; MoneyIO items must be Comparable for this
		// sort.
		Collections.sort(list,  Collections.reverseOrder());
		
		// Totals add to the field values, which start at 0, so this runs once per instance.
		for(int i=0; i<list.size(); i++){
			if(list.get(i).isExpense()){
				totalExp += list.get(i).getAmount();
			} else {
				totalIncome += list.get(i).getAmount();
			}
		}
		datasource.close();
	}

	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	public double getTotalExp() {
		return totalExp;
	}

	public void setTotalExp(double totalExp) {
		this.totalExp = totalExp;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public ArrayList<MoneyIO> getList() {
		return list;
	}

	public void setList(ArrayList<MoneyIO> list) {
		this.list = list;
	}

}
