/*
 * Inflates the mask layout into itself and wires four buttons so that each click passes its fixed
 * number, 1 to 4, to the FaceModeListener set at that moment. Each click reads the field when it
 * happens, not when the button is wired, so the listener can be set or replaced at any time after
 * construction.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;

/**
 * Mask style picker: four mask shape buttons send modes 1 to 4.
 */
public class Bar_BMenu_MaskStyle extends FrameLayout {

    /**
     * While null, every click here is ignored.
     */
    FaceModeListener modeListener;

    public Bar_BMenu_MaskStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_bmenu_maskmode, this, true);
        // The ids must exist in the inflated layout; otherwise findViewById returns null and
        // construction fails at setOnClickListener.
        setModeButton(R.id.mask_mode1, 1);
        setModeButton(R.id.mask_mode2, 2);
        setModeButton(R.id.mask_mode3, 3);
        setModeButton(R.id.mask_mode4, 4);
    }

    private void setModeButton(int id, final int mode) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modeListener != null)
                    modeListener.onModeChanged(mode);
            }
        });
    }

    public void setModeListener(FaceModeListener listener) {
        this.modeListener = listener;
    }
}
