package com.app.vs.software.lib.photoview;

/**
 * A callback to be invoked when the View is dragged.
 */
public interface OnViewDragListener {

	/**
	 * Same shape as OnGestureListener.onDrag, but public for outside callers.
	 */
	void onDrag(float dx, float dy);
}
