/*
 * Control panel with two seek bars and four mode icons. Each seek bar's progress is scaled into
 * the minPercent to maxPercent range and sent to its own HalfPercentListener: the transparency bar
 * to halfListener and the blur bar to blurListener. Each icon sends its mode number, 1 to 4, to
 * the FaceModeListener and then stores it in mode. Tapping the mask layer hides the whole panel.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lordano.photoeditor.animal.facechangeredit.R;

public class Bar_BMenu_FaceControl extends FrameLayout {

    HalfPercentListener halfListener;
    HalfPercentListener blurListener;

    View maskLayer;
    SeekBar transSeekBar;
    SeekBar blurSeekBar;
    ImageView icon1, icon2, icon3, icon4;

    /**
     * Bounds of the scaled output; nothing in this class changes them, so by default the reported
     * percent equals the progress.
     */
    int maxPercent = 100;
    int minPercent = 0;

    FaceModeListener modeListener;

    public Bar_BMenu_FaceControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_bmenu_facecontrol, this, true);
        maskLayer = findViewById(R.id.layout_mask);
        // INVISIBLE hides the panel but keeps its space in the parent layout; nothing in this
        // class shows it again.
        maskLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
            }
        });
        transSeekBar = findViewById(R.id.trans_bar);
        transSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Map the 0..100 progress onto the min..max percent range
                float fProgress = progress / 100f * (maxPercent- minPercent) + minPercent;
                // Example with minPercent 20 and maxPercent 60: progress 50 gives 50 / 100 * 40 +
                // 20 = 40, and the int cast truncates, so 41.6 would become 41.
                if(halfListener != null) {
                    halfListener.onPercentChanged((int)fProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        blurSeekBar = findViewById(R.id.blur_bar);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float fProgress = progress / 100f * (maxPercent- minPercent) + minPercent;
                if(blurListener != null) {
                    blurListener.onPercentChanged((int)fProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        icon1 = findViewById(R.id.img_h2ah);
        icon1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyModeChanged runs before mode is updated, so it gets the previous mode as
                // oldMode; tapping the current icon notifies again.
                notifyModeChanged(mode, 1);
                mode = 1;
            }
        });
        icon2 = findViewById(R.id.img_h2av);
        icon2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyModeChanged(mode, 2);
                mode = 2;
            }
        });
        icon3 = findViewById(R.id.img_a2hh);
        icon3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyModeChanged(mode, 3);
                mode = 3;
            }
        });
        icon4 = findViewById(R.id.img_a2hv);
        icon4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyModeChanged(mode, 4);
                mode = 4;
            }
        });
    }

    /**
     * Swaps the four icons to drawables one to four and removes the child at index 1 of barpc;
     * each call removes whatever child is then at index 1, so a second call removes another view.
     */
    public void applyIconImages()
    {
        icon1.setImageResource(R.drawable.one);
        icon2.setImageResource(R.drawable.two);
        icon3.setImageResource(R.drawable.three);
        icon4.setImageResource(R.drawable.four);
        LinearLayout ll= findViewById(R.id.barpc);
        ll.removeViewAt(1);
    }

    /**
     * Only the new mode is forwarded; modeListener must be set before any icon is tapped, since it
     * is called without a null check.
     */
    private void notifyModeChanged(int oldMode, int mode) {
        modeListener.onModeChanged(mode);
    }

    public void setOnHalfPercentChangeListener(HalfPercentListener listener) {
        halfListener = listener;
    }

    public void setOnBlurPercentChangeListener(HalfPercentListener listener) {
        blurListener = listener;
    }

    public void setOnModeChangeListener(FaceModeListener listener) {
        this.modeListener = listener;
    }

    public int mode = 1;

    /**
     * Takes an int and sets the transparency bar's progress; when the value changes, SeekBar calls
     * onProgressChanged, so halfListener gets the scaled value. It overloads View.setAlpha(float)
     * and does not change the view's opacity.
     */
    public void setAlpha(int alpha) {
        transSeekBar.setProgress(alpha);
    }
}
