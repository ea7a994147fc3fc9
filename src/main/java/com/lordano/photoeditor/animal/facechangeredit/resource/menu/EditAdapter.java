/*
 * Fills an ImageAdapter with thirteen items in a fixed order, each pairing an icon, a label and a
 * command string.
 */
package com.lordano.photoeditor.animal.facechangeredit.resource.menu;

import android.content.Context;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.widget.ImageAdapter;

/**
 * The 13 edit commands of the crop and join screens. The screens compare the command strings with
 * ==, so they are given here as the same literals.
 */
public class EditAdapter extends ImageAdapter {

    public EditAdapter(Context context) {
        super(context);
        // Each command string repeats its drawable and string resource name. Because the screens
        // compare with ==, a string built at run time, for example by concatenation, would not
        // match even when its text is equal.
        addItem(R.drawable.edit_left90, R.string.edit_left90, "edit_left90");
        addItem(R.drawable.edit_right90, R.string.edit_right90, "edit_right90");
        addItem(R.drawable.edit_rotationleft, R.string.edit_rotationleft, "edit_rotationleft");
        addItem(R.drawable.edit_rotationright, R.string.edit_rotationright, "edit_rotationright");
        addItem(R.drawable.edit_eversion, R.string.edit_eversion, "edit_eversion");
        addItem(R.drawable.edit_upturn, R.string.edit_upturn, "edit_upturn");
        addItem(R.drawable.edit_zoom, R.string.edit_zoom, "edit_zoom");
        addItem(R.drawable.edit_narrow, R.string.edit_narrow, "edit_narrow");
        addItem(R.drawable.edit_up, R.string.edit_up, "edit_up");
        addItem(R.drawable.edit_down, R.string.edit_down, "edit_down");
        addItem(R.drawable.edit_left, R.string.edit_left, "edit_left");
        addItem(R.drawable.edit_right, R.string.edit_right, "edit_right");
        // edit_reset is added last, so it is the final item in the menu.
        addItem(R.drawable.edit_reset, R.string.edit_reset, "edit_reset");
    }
}
