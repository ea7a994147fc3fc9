/*
 * Bottom bar with four buttons that report taps as integer codes through
 * FaceGradientBottomBarListener: face sends 4, edit 2, frame 5 and filter 6, and taps are ignored
 * while no listener is set.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordano.photoeditor.animal.facechangeredit.R;

public class Bar_AMenu_FaceGradient extends LinearLayout {

    private View faceButton;
    private View editButton;
    private View frameButton;
    private View filterButton;
    private TextView label;
    private ImageView icon;

    /**
     * Codes match Bar_AMenu_Face for the same buttons, with no 7 since this bar has no eraser, so
     * one handler body can map codes for both bars.
     */
    public interface FaceGradientBottomBarListener {
        void onBarItemSelected(int itemid);
    }

    /**
     * Null until the setter runs; each click handler checks it first.
     */
    FaceGradientBottomBarListener listener;

    public Bar_AMenu_FaceGradient(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext());
    }

    /**
     * Keeps the face bar's setter name but takes a FaceGradientBottomBarListener, so a
     * FaceBottomBarListener cannot be passed here.
     */
    public void setOnFaceBottomBarListener(FaceGradientBottomBarListener listener) {
        this.listener = listener;
    }


    private void initView(Context context) {
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_amenu_facegradient, this, true);

        faceButton = findViewById(R.id.ly_face_bottom_face);
        editButton = findViewById(R.id.ly_face_bottom_edit);
        frameButton = findViewById(R.id.ly_face_bottom_frame);
        filterButton = findViewById(R.id.ly_face_bottom_filter);

        label = findViewById(R.id.txtedit);
        icon = findViewById(R.id.im_edit);


        // Each handler reads listener at click time, so a listener set later takes effect on the
        // next tap.
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(4);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(2);
            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(5);
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(6);
            }
        });
    }
}
