/*
 * Bottom bar of five buttons that report taps as integer codes through FaceOffBottomBarListener:
 * square 1, edit 2, background 3, sticker 4 and filter 6. No button sends 5, and taps are dropped
 * while no listener is set.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;

public class Bar_AMenu_FaceOff extends LinearLayout {

    private View squareButton;
    private View editButton;
    private View bgButton;
    private View stickerButton;
    private View filterButton;

    public interface FaceOffBottomBarListener {
        void onBarItemSelected(int itemid);
    }

    /**
     * Null until setOnFaceOffBottomBarListener runs; handlers read it at click time, so a later
     * setter call applies to the next tap.
     */
    FaceOffBottomBarListener listener;

    public Bar_AMenu_FaceOff(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext());
    }

    public void setOnFaceOffBottomBarListener(FaceOffBottomBarListener listener) {
        this.listener = listener;
    }


    private void initView(Context context) {
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_amenu_faceoff, this, true);
        // All five lookups must find a view, since each one gets a click listener right away and
        // findViewById returns null for an id missing from the layout.
        squareButton = findViewById(R.id.ly_faceoff_bottom_square);
        editButton = findViewById(R.id.ly_faceoff_bottom_edit);
        bgButton = findViewById(R.id.ly_faceoff_bottom_bg);
        stickerButton = findViewById(R.id.ly_faceoff_bottom_sticker);
        filterButton = findViewById(R.id.ly_faceoff_bottom_filter);
        squareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(1);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(2);
            }
        });
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(3);
            }
        });
        // Code 4 means sticker here, while Bar_AMenu_Face and Bar_AMenu_FaceGradient send 4 for
        // their face button, so a listener shared between bars must know which bar it is attached
        // to.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(4);
            }
        });
        // Filter sends 6, the same filter code as the face bars.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(6);
            }
        });

    }
}
