/*
 * Inflates the split count layout into itself and wires three buttons to pass 2, 3 or 4 to the
 * FaceModeListener. A count therefore arrives through the same onModeChanged call the mask bar
 * uses for its modes, and a receiver given both bars must tell them apart itself.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;

/**
 * Split count picker: the three buttons send 2, 3 and 4 as the mode.
 */
public class Bar_BMenu_SplitCount extends FrameLayout {

    /**
     * While null, every click here is ignored.
     */
    FaceModeListener listener;

    public Bar_BMenu_SplitCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_bmenu_splitcount, this, true);
        setCountButton(R.id.count_two, 2);
        setCountButton(R.id.count_three, 3);
        setCountButton(R.id.count_four, 4);
    }

    /**
     * The count is captured when the button is wired, but the listener is read at click time, so a
     * listener set later still takes effect.
     */
    private void setCountButton(int id, final int count) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onModeChanged(count);
            }
        });
    }

    public void setOnModeChangeListener(FaceModeListener listener) {
        this.listener = listener;
    }
}
