/*
 * Receives drag, fling and scale gestures as float distances, velocities and focus points.
 */
package com.app.vs.software.lib.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
