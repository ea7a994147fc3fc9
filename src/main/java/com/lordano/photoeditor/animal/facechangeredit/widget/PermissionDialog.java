/*
 * A dialog with no title that offers two choices, camera or gallery; each button forwards its tap
 * to the listener passed in, until clearListener is called.
 */
package com.lordano.photoeditor.animal.facechangeredit.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lordano.photoeditor.animal.facechangeredit.R;

/**
 * Asks where the photo comes from. The Camera and Gallery choices call the listener's matching
 * method; the caller closes the dialog and drops the listener with clearListener.
 */
public class PermissionDialog extends Dialog {

    public interface PermissionDialogListener {
        void onCameraClicked();

        void onGalleryClicked();
    }

    private PermissionDialogListener listener;

    public PermissionDialog(Context context, PermissionDialogListener listener) {
        super(context);
        this.listener = listener;
        // Must come before setContentView, because asking for a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission);
        findViewById(R.id.permission_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field rather than the constructor argument, so a tap after
                // clearListener is ignored instead of reaching a caller that is done with the
                // dialog.
                if (PermissionDialog.this.listener != null) {
                    PermissionDialog.this.listener.onCameraClicked();
                }
            }
        });
        findViewById(R.id.permission_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionDialog.this.listener != null) {
                    PermissionDialog.this.listener.onGalleryClicked();
                }
            }
        });
    }

    public void clearListener() {
        listener = null;
    }
}
