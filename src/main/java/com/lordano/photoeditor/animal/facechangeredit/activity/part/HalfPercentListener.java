/*
 * One callback; the value is whatever the control bar passes.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

/**
 * Told the percent a control bar's seek bar was moved to.
 */
public interface HalfPercentListener {
    void onPercentChanged(int percent);
}
