/*
 * One callback; what the int means depends on the bar sending it.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

/**
 * Told the mode (or count) a bar's button chose.
 */
public interface FaceModeListener {
    void onModeChanged(int mode);
}
