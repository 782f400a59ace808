/*
 * Shows an untitled dialog listing the given strings and reports a tap to the listener as position
 * and text. Each call to showCustomOptionsDialog builds a new Dialog.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vs.software.manageanybusiness.R;

/**
 * A list dialog of options. A tap closes it and hands the option's position and text to the
 * listener.
 */
public class CustomOptionsDialog {
	private final Activity activity;
	private final String[] options;
	private final OnCustomOptionSelectedListener listener;

	public CustomOptionsDialog(Activity activity, String[] options, OnCustomOptionSelectedListener listener) {
		this.activity = activity;
		this.options = options;
		this.listener = listener;
	}

	public void showCustomOptionsDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog);
		ListView lvDialog = (ListView) dialog.findViewById(R.id.lvDialog);
		lvDialog.setAdapter(new OptionsAdapter());
		lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed before the callback, so a listener that opens another
				// dialog does so after this one is closing; position indexes options directly.
				dialog.dismiss();
				listener.onOptionSelected(position, options[position]);
			}
		});
		dialog.show();
	}

	private class OptionsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = View.inflate(activity, R.layout.custom_dialog_row, null);
			TextView tvRowTitle = (TextView) view.findViewById(R.id.tvSaveCustomDialogRowTitle);
			tvRowTitle.setText(options[position]);
			// A focusable view inside a ListView row can take the tap, and then onItemClick would
			// not fire.
			tvRowTitle.setFocusable(false);
			return view;
		}
	}
}
