/*
 * Inflates the split style layout into itself and maps three buttons to the values of its own
 * SplitStyle enum. A click is reported through SplitStyleListener rather than the int-based
 * FaceModeListener the other bars use. Nothing is selected or remembered here; each click only
 * forwards its style to the listener present at that moment.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;

/**
 * Split style picker: the three buttons send VERTICAL, HORIZONTAL and DIAGONAL.
 */
public class Bar_BMenu_SplitStyle extends FrameLayout {

    /**
     * Values are sent as they are chosen; the bar holds no current style, so clicking the same
     * button again sends the same value again.
     */
    public enum SplitStyle {
        VERTICAL,
        HORIZONTAL,
        DIAGONAL
    }

    public interface SplitStyleListener {
        void onSplitStyleChanged(SplitStyle style);
    }

    /**
     * While null, every click here is ignored.
     */
    SplitStyleListener listener;

    public Bar_BMenu_SplitStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_bmenu_splitstyle, this, true);
        setStyleButton(R.id.style_vertical, SplitStyle.VERTICAL);
        setStyleButton(R.id.style_horizontal, SplitStyle.HORIZONTAL);
        setStyleButton(R.id.style_diagonal, SplitStyle.DIAGONAL);
    }

    private void setStyleButton(int id, final SplitStyle style) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSplitStyleChanged(style);
            }
        });
    }

    public void setSplitStyleChangeListener(SplitStyleListener listener) {
        this.listener = listener;
    }
}
