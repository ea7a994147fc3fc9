/*
 * Compares each event's pointer position, spread and angle with the previous event's and
 * post-applies the difference to the given matrix. One instance keeps this state for one stream of
 * events.
 */
package com.lordano.photoeditor.animal.facechangeredit.view;

import android.graphics.Matrix;
import android.view.MotionEvent;

/**
 * Turns a finger's drag into a move, and two fingers' pinch into a move, a zoom and (when asked)
 * a turn about the fingers' midpoint, applied to a matrix.
 */
final class TouchGesture {

    private final boolean turn;

    private int lastCount = -1;

    private float lastX, lastY, lastDistance, lastAngle;

    TouchGesture(boolean turn) {
        this.turn = turn;
    }

    void onTouch(MotionEvent event, Matrix matrix) {
        int count = Math.min(2, event.getPointerCount());
        float x = event.getX(0);
        float y = event.getY(0);
        float distance = 0;
        float angle = 0;
        if (count == 2) {
            float dx = event.getX(1) - x;
            float dy = event.getY(1) - y;
            // With two fingers the point tracked is their midpoint.
            x += dx / 2;
            y += dy / 2;
            distance = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        int action = event.getActionMasked();
        // Only moves with as many fingers as the last event count, so a finger put down or
        // lifted makes no jump.
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            matrix.postTranslate(x - lastX, y - lastY);
            if (count == 2 && lastDistance > 0) {
                matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
                if (turn) {
                    // If atan2 jumps from 179 to -179 degrees, the difference is -358, the same
                    // turn as +2.
                    matrix.postRotate(angle - lastAngle, x, y);
                }
            }
        }
        // The lifting finger is still counted on ACTION_POINTER_UP, so -1 forces the next move to
        // set a new baseline instead of pairing other fingers with the old values.
        lastCount = action == MotionEvent.ACTION_POINTER_UP ? -1 : count;
        lastX = x;
        lastY = y;
        lastDistance = distance;
        lastAngle = angle;
    }
}
