/*
 * A callback that reports a chosen option by its list position together with an action string.
 */
package com.app.vs.software.manageanybusiness.utils;

public interface OnCustomOptionSelectedListener {
	void onOptionSelected(int position, String actionString);
}
