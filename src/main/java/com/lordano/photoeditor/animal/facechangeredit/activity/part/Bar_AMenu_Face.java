/*
 * Bottom bar of five buttons that report taps as integer codes through FaceBottomBarListener: face
 * sends 4, edit 2, frame 5, filter 6 and eraser 7. The codes are fixed in the click handlers, and
 * taps made before a listener is set are ignored. updateEditButton resets the edit button's label
 * and icon.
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

public class Bar_AMenu_Face extends LinearLayout {

    private View faceButton;
    private View editButton;
    private View frameButton;
    private View filterButton;
    private View eraserButton;
    private TextView editText;
    private ImageView editIcon;

    public interface FaceBottomBarListener {
        void onBarItemSelected(int itemid);
    }

    /**
     * Package-private and null until setOnFaceBottomBarListener is called; every handler checks
     * it, so a null listener just drops clicks.
     */
    FaceBottomBarListener listener;

    public Bar_AMenu_Face(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getContext());
    }

    public void setOnFaceBottomBarListener(FaceBottomBarListener listener) {
        this.listener = listener;
    }


    private void initView(Context context) {
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.bar_amenu_face, this, true);

        faceButton = findViewById(R.id.ly_face_bottom_face);
        editButton = findViewById(R.id.ly_face_bottom_edit);
        frameButton = findViewById(R.id.ly_face_bottom_frame);
        filterButton = findViewById(R.id.ly_face_bottom_filter);
        eraserButton = findViewById(R.id.ly_face_bottom_eraser);

        // These two views are only touched by updateEditButton.
        editText = findViewById(R.id.txtedit);
        editIcon = findViewById(R.id.im_edit);


        // Codes 2 and 6 mean edit and filter in the gradient and face-off bars too, but 4 here is
        // face while the face-off bar sends 4 for sticker, so a shared listener must know which
        // bar it serves.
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

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBarItemSelected(7);
            }
        });
    }

    /**
     * Sets the face_bottom_edit string and drawable on the edit button; nothing else in this class
     * changes them, so it can be called any time after construction and repeated calls give the
     * same result.
     */
    public void updateEditButton() {
        editText.setText(R.string.face_bottom_edit);
        editIcon.setImageResource(R.drawable.face_bottom_edit);
    }
}
