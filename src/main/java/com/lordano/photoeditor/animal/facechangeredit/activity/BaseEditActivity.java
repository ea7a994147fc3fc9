/*
 * Fixes the life cycle of the edit screens. onCreate calls a chain of hooks, each empty unless a
 * screen overrides it, and posts onLayoutReady so that it runs after onCreate returns; onDestroy
 * hides the dialog and calls onLayoutClosed. Sharing takes the picture from createResultBitmap or,
 * failing that, from the sticker handler. It saves the picture on a background thread while a
 * non-cancelable progress dialog covers the screen. Back on the main thread, it hands the file Uri
 * on or shows a failure toast.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.helper.StickerHandlerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the edit and list screens. onCreate runs logEnterEvent, initIntentData, initViews and
 * initStickerHandler in that order, then setupListeners. The share button saves the screen's
 * result (createResultBitmap, or the sticker handler's picture) as a new picture file and hands
 * its Uri to onImageUriReady on the main thread.
 */
public abstract class BaseEditActivity extends AppCompatActivity {

    /** Filled by createResultBitmap; the picture the share button saves. */
    protected Bitmap resultBitmap;

    /** Format of the saved picture. */
    protected Bitmap.CompressFormat saveFormat = Bitmap.CompressFormat.JPEG;

    /** Gives the picture to save where a screen fills no resultBitmap. */
    protected StickerHandlerFactory.StickerHandler stickerHandler;

    /**
     * Created lazily by the first showLoading and reused after that.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logEnterEvent();
        initIntentData();
        initViews();
        initStickerHandler();
        setupListeners();
        // Queued on the decor view, so it runs after onCreate and its hooks have returned.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onLayoutReady();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so that the dialog does not outlive its window.
        hideLoading();
        onLayoutClosed();
        super.onDestroy();
    }

    protected void logEnterEvent() {
    }

    protected void initIntentData() {
    }

    protected abstract void initViews();

    protected void initStickerHandler() {
    }

    protected void setupListeners() {
    }

    /** Runs once the screen's views are laid out. */
    protected void onLayoutReady() {
    }

    /** Runs when the screen is destroyed. */
    protected void onLayoutClosed() {
    }

    protected void loadImageUri(Uri uri) {
    }

    protected FrameLayout getBottomBar() {
        return null;
    }

    protected FrameLayout getToolBar() {
        return null;
    }

    /** Fills resultBitmap with the picture to save. */
    protected void createResultBitmap() {
    }

    /** Receives the Uri of the saved picture, on the main thread. */
    protected void onImageUriReady(Uri uri) {
    }

    @SuppressWarnings("deprecation")
    protected void showLoading() {
        // No dialog is shown on a finishing screen, whose window is going away.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // Not cancelable, so back cannot dismiss it while a save runs; only hideLoading closes
            // it.
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Writes the bitmap to a new file under the public Pictures folder and returns its Uri from
     * the app's FileProvider, or null when it cannot be written.
     */
    private Uri saveResult(Bitmap bitmap, Bitmap.CompressFormat format) {
        // The result of mkdirs is ignored; a folder that cannot be made shows up as the
        // IOException below, and the method returns null.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AnimalFace");
        dir.mkdirs();
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
        // A millisecond timestamp gives each save a new name, such as face_<millis>.jpg.
        File file = new File(dir, "face_" + System.currentTimeMillis() + ext);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95 applies to JPEG; PNG ignores the value. A false return means nothing
            // usable was written.
            if (!bitmap.compress(format, 95, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // Lets the gallery list the new file; the scan is not awaited.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null, null);
        // A content Uri under the authority package + ".provider", so a receiving app reads the
        // file through a granted permission rather than a path.
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cleared first so that a picture from an earlier tap is never reused when
            // createResultBitmap fills nothing.
            resultBitmap = null;
            createResultBitmap();
            if (resultBitmap == null && stickerHandler != null) {
                resultBitmap = stickerHandler.getResultBitmap();
            }
            // Copied into finals so the worker thread saves this picture in this format even if
            // the fields change meanwhile.
            final Bitmap bitmap = resultBitmap;
            final Bitmap.CompressFormat format = saveFormat;
            // A recycled bitmap cannot be compressed, so it is treated as nothing to save.
            if (bitmap == null || bitmap.isRecycled()) {
                Toast.makeText(BaseEditActivity.this, R.string.warning_failed_save, Toast.LENGTH_LONG).show();
                return;
            }
            showLoading();
            // The file write runs off the main thread; the modal dialog blocks further taps until
            // it ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Uri uri = saveResult(bitmap, format);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is closed before either outcome, so it never stays up
                            // after a save.
                            hideLoading();
                            if (uri != null) {
                                onImageUriReady(uri);
                            } else {
                                Toast.makeText(BaseEditActivity.this, R.string.warning_failed_save, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }).start();
        }
    }
}
