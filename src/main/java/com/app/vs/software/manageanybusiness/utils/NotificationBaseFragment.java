/*
 * A list fragment whose subclasses must implement refreshFragmentData, so any of them can be asked
 * to reload.
 */
package com.app.vs.software.manageanybusiness.utils;

import android.support.v4.app.ListFragment;

public abstract class NotificationBaseFragment extends ListFragment {
	public abstract void refreshFragmentData();
}
