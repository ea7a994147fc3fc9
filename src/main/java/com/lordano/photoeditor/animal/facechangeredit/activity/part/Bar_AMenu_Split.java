/*
 * Bottom bar whose five buttons report taps as SplitOption values instead of integer codes: the
 * style, eyes, split, frame and filter buttons send STYLE, FACES, COUNT, FRAME and FILTER. Taps
 * are ignored while no SplitBottomBarListener is set.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;

public class Bar_AMenu_Split extends LinearLayout {

    private View eyesButton;
    private View splitButton;
    private View frameButton;
    private View filterButton;
    private View styleButton;

    /**
     * Constants reach the listener directly; their declaration order differs from the order in
     * which initView wires the buttons.
     */
    public enum SplitOption {
        STYLE,
        COUNT,
        FACES,
        FILTER,
        FRAME
    }

    public interface SplitBottomBarListener {
        void onOptionSelected(SplitOption option);
    }

    /**
     * Null until setOnFaceBottomBarListener runs; each handler reads it on every tap.
     */
    SplitBottomBarListener listener;

    public Bar_AMenu_Split(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext());
    }

    /**
     * Named like the face bar's setter but takes a SplitBottomBarListener.
     */
    public void setOnFaceBottomBarListener(SplitBottomBarListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_amenu_split, this, true);

        // The style button's id follows a different pattern from the other four, which all come
        // from ly_eyes_bottom_ ids.
        styleButton = findViewById(R.id.split_style_ll);
        eyesButton = findViewById(R.id.ly_eyes_bottom_eyes);
        splitButton = findViewById(R.id.ly_eyes_bottom_split);
        frameButton = findViewById(R.id.ly_eyes_bottom_frame);
        filterButton = findViewById(R.id.ly_eyes_bottom_filter);

        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOptionSelected(SplitOption.STYLE);
            }
        });

        // The eyes button reports FACES and the split button reports COUNT; listeners see only the
        // enum names, not the view names.
        eyesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOptionSelected(SplitOption.FACES);
            }
        });

        splitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOptionSelected(SplitOption.COUNT);
            }
        });
        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOptionSelected(SplitOption.FRAME);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onOptionSelected(SplitOption.FILTER);
            }
        });
    }
}
