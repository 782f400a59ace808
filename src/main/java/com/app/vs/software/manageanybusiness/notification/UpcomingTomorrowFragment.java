/*
 * Shows the upcoming-notifications list from
 * NotificationActivity.prepare.notification.upcomingList in a ListView. onCreateView builds the
 * adapter. onResume or refreshFragmentData then points the list field at that shared list and
 * tells the adapter to redraw. A tap on a row's views, an item click and a long press each pass
 * the row's id to NotificationActivity.prepare.onClick.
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

public class UpcomingTomorrowFragment extends NotificationBaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {
	private static final String TAG = "UpcomingTomorrowFragment";
	/**
	 * Created in onCreateView; refreshList calls notifyDataSetChanged on it, so a refresh needs
	 * the view to exist first.
	 */
	CustomAdapter adapter;
	Activity activity;
	/**
	 * Starts empty, so getCount returns 0 before the first refresh. After a refresh it is the same
	 * list object as upcomingList, not a copy.
	 */
	ArrayList<NotificationList.NotificationRow> list = new ArrayList<NotificationList.NotificationRow>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notification_list_fragment,
				container, false);

		activity = getActivity();

		ListView lvList = (ListView) view.findViewById(android.R.id.list);
		adapter = new CustomAdapter();
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(this);
		lvList.setOnItemLongClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		createList();
	}

	private void createList() {
		refreshList();
	}

	private void refreshList() {
		// The adapter reads this field on every call, so reassigning it and then notifying is
		// enough to show the new rows.
		list = NotificationActivity.prepare.notification.upcomingList;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private class ViewHolder {
		TextView tvInvoiceNum, tvDate, tvName, tvAmount;
		LinearLayout llMain;
	}

	private class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as the item; getView reads rows from list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One holder field is shared across getView calls, and each call sets it before using it.
		 */
		ViewHolder viewHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in its tag, so the child views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(activity,
						R.layout.notification_list_row, null);

				viewHolder = new ViewHolder();

				// take the item fields to the view holder
				viewHolder.tvInvoiceNum = (TextView) convertView
						.findViewById(R.id.tvInvoiceNumberRow);

				viewHolder.tvDate = (TextView) convertView
						.findViewById(R.id.tvDateRow);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);

				viewHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.tvAmountRow);
				viewHolder.llMain = (LinearLayout) convertView
						.findViewById(R.id.llMain);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// get the item at this position
			NotificationList.NotificationRow row = list.get(position);

			// show the item's values in the view holder
			viewHolder.tvInvoiceNum.setText(row.invoiceNo);
			viewHolder.tvAmount.setText(row.total);
			viewHolder.tvDate.setText(row.dueDate);
			viewHolder.tvName.setText(row.partyName);

			// Each bind installs a fresh listener holding this position, so a recycled row acts on
			// the row it now shows. For example, after binding position 3, a tap calls onClick
			// with list.get(3).id.
			View.OnClickListener clickListener = new View.OnClickListener() {
				int p = position;

				@Override
				public void onClick(View v) {
					NotificationActivity.prepare.onClick(list.get(p).id);
				}
			};

			// All five views share one listener, so a tap anywhere on the row acts on the same id.
			viewHolder.llMain.setOnClickListener(clickListener);
			viewHolder.tvInvoiceNum.setOnClickListener(clickListener);
			viewHolder.tvDate.setOnClickListener(clickListener);
			viewHolder.tvName.setOnClickListener(clickListener);
			viewHolder.tvAmount.setOnClickListener(clickListener);
			return convertView;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		System.out.println("+++++++++++++onItemLongClick");
		// A long press acts the same as a tap.
		NotificationActivity.prepare.onClick(list.get(position).id);
		// Returning true tells the list view the long press was consumed here.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		System.out.println("+++++++++++++onItemClick");
		NotificationActivity.prepare.onClick(list.get(position).id);
	}

	@Override
	public void refreshFragmentData() {
		createList();
	}
}
