/*
 * Shows the due-today rows of the notification data held by NotificationActivity's static prepare
 * object in a list, one row per entry with invoice number, due date, party name and total. The
 * fragment keeps no data of its own: each onResume and each refreshFragmentData call points list
 * at prepare.notification.todayList and tells the adapter to redraw, so the activity must replace
 * prepare before asking for a refresh. A tap or long press on a row, or a tap on any of its text
 * views, passes that row's id to prepare.onClick.
 */
package com.app.vs.software.manageanybusiness.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;
import com.app.vs.software.manageanybusiness.model.NotificationList;
import com.app.vs.software.manageanybusiness.utils.NotificationBaseFragment;

import java.util.ArrayList;

public class DueTodayFragment extends NotificationBaseFragment implements AdapterView.OnItemClickListener,  AdapterView.OnItemLongClickListener, View.OnClickListener {
	private final static String TAG = "DueTodayFragment";

	/**
	 * Set in onCreateView and used by the adapter to inflate row layouts.
	 */
	Activity activity;
	CustomAdapter adapter;
	
	/**
	 * Starts empty so getCount is 0 until the first refresh; after that it is the same list object
	 * as todayList, not a copy.
	 */
	ArrayList<NotificationList.NotificationRow> list = new ArrayList<NotificationList.NotificationRow>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.notification_list_fragment, container, false);
		activity = getActivity();
		
		ListView lv = (ListView) v.findViewById(android.R.id.list);
		// The adapter reads the outer list field on every call, so reassigning list later needs
		// only notifyDataSetChanged, not a new adapter.
		adapter = new CustomAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so adapter exists; re-reading here picks up a prepare object
		// rebuilt by the activity while this tab was away.
		createList();
	}
	
	private void createList() {
		refreshList();
	}

	/**
	 * Requires NotificationActivity.prepare to be assigned, which the activity does in onCreate
	 * before adding any tab.
	 */
	private void refreshList() {
		list = NotificationActivity.prepare.notification.todayList;
		System.out.println("=======refreshList NotificationActivity.notification.todayList=" + NotificationActivity.prepare.notification.todayList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View vv, int position,
			long id) {
		System.out.println("+++++++++++++onItemLongClick");
		// position indexes list directly, which matches because getView renders list in order with
		// no header rows.
		NotificationActivity.prepare.onClick(list.get(position).id);
		// Returning true tells the list view the long press was consumed here.
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View vv, int position, long id) {
		System.out.println("+++++++++++++onItemClick");
		NotificationActivity.prepare.onClick(list.get(position).id);
		
	}


	private class CustomAdapter extends BaseAdapter {
		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row; code here looks rows up in list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			// A row is inflated only when the list view offers no recycled view; its child views
			// are looked up once and kept as a ViewHolder tag so reused rows skip findViewById.
			if(row==null){
				row = View.inflate(activity, R.layout.notification_list_row, null);
				viewHolder = new ViewHolder();
				viewHolder.tvInvoiceNum = (TextView) row.findViewById(R.id.tvInvoiceNumberRow);
				viewHolder.tvDate = (TextView) row.findViewById(R.id.tvDateRow);
				viewHolder.tvName= (TextView) row.findViewById(R.id.tvName);
				viewHolder.tvAmount = (TextView) row.findViewById(R.id.tvAmountRow);
				viewHolder.llMain= (LinearLayout) row.findViewById(R.id.llMain);
				row.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)row.getTag();
			}

			NotificationList.NotificationRow detail = list.get(position);
			
			viewHolder.tvInvoiceNum.setText(detail.invoiceNo);
			viewHolder.tvAmount.setText(detail.total);
			viewHolder.tvDate.setText(detail.dueDate);
			viewHolder.tvName.setText(detail.partyName);
			
			// Captures the position at bind time; since listeners are set again on every bind, a
			// recycled row always carries its current position, e.g. a view first bound at 0 and
			// rebound at 7 gets a listener with rowPosition 7.
			View.OnClickListener listener = new View.OnClickListener() {
				int rowPosition = position;

				@Override
				public void onClick(View v) {
					NotificationActivity.prepare.onClick(list.get(rowPosition).id);
				}
			};
			viewHolder.llMain.setOnClickListener(listener);
			viewHolder.tvInvoiceNum.setOnClickListener(listener);
			viewHolder.tvDate.setOnClickListener(listener);
			viewHolder.tvName.setOnClickListener(listener);
			viewHolder.tvAmount.setOnClickListener(listener);
			
			return row;
		}

		private class ViewHolder{
			LinearLayout llMain;
			TextView tvInvoiceNum;
			TextView tvDate;
			TextView tvName;
			TextView tvAmount;
		}
	}

	@Override
	public void refreshFragmentData() {
		createList();
	}
}
