package com.app.vs.software.lib.photoview;

import android.view.View;

/**
 * 当ImageView被点击了
 */
public interface OnViewTapListener {

	/**
	 * 当ImageView被点击了
	 * 
	 * @param view
	 * @param x
	 *            点击的点的x坐标 
	 * @param y
	 *            点击的点的y坐标 
	 */
	void onViewTap(View view, float x, float y);
}
