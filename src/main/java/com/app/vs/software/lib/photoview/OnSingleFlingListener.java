package com.app.vs.software.lib.photoview;

import android.view.MotionEvent;

/**
 * A callback to be invoked when a fling gesture has occurred on this View.
 */
public interface OnSingleFlingListener {

    /**
     * Callback for when a fling gesture has occurred.
     *
     * @param e1        MotionEvent the user first touched.
     * @param e2        MotionEvent the user last touched.
     * @param velocityX The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second along the y axis.
     * @return A boolean indicating if the event was handled by this listener.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
