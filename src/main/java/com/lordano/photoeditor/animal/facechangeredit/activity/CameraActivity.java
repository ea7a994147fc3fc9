/*
 * Chains two activities. onCreate launches the camera app with a FileProvider Uri so the picture
 * lands in a fixed temp file, and onActivityResult passes that file to CropFaceActivity with the
 * same mode. Only in CUSTOM mode does it wait for the crop and pass the crop's result code back to
 * its own caller; otherwise it finishes right after starting the crop.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.R;

import java.io.File;

/**
 * Started with a "mode": takes a picture with the device's camera app, then goes on to
 * CropFaceActivity with that picture and mode. In CUSTOM mode it waits for the crop, which writes
 * customface.jpg, and hands the crop's result back to its own caller.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CROP = 2;

    private String mode;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getStringExtra("mode");
        // The same path is used every time, so a new capture overwrites the last one, and a
        // recreated activity points at the same file.
        photo = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/", "capture.jpg");
        // The camera is launched only on a fresh start; after recreation, its result still arrives
        // in onActivityResult.
        if (savedInstanceState == null) {
            photo.getParentFile().mkdirs();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", photo));
            // The grant flags let the camera app write through the provider Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.warning_no_camera, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP) {
            // The crop's code passes straight through, so RESULT_OK from the crop reaches this
            // activity's caller unchanged; the data intent is not passed on.
            setResult(resultCode);
            finish();
            return;
        }
        // Results of requests other than these two are ignored.
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent crop = new Intent(this, CropFaceActivity.class);
        crop.putExtra("uri", Uri.fromFile(photo).toString());
        crop.putExtra("mode", mode);
        // The constant comes first, so a null mode takes the else branch instead of throwing.
        if (HomeActivity.FaceMode.CUSTOM.toString().equals(mode)) {
            startActivityForResult(crop, REQUEST_CROP);
        } else {
            startActivity(crop);
            finish();
        }
    }
}
