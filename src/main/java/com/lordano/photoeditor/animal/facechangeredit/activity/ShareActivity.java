/*
 * Decodes the picture behind the "uri" extra once, shows it, and offers a share button that sends
 * the same Uri, with read permission granted, through a system chooser. A missing, empty or
 * unreadable Uri ends the screen with a toast before any view is wired. The decoded bitmap belongs
 * to this screen and is recycled in onDestroy.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picture an editor saved (its "uri" extra) and shares it through an ACTION_SEND
 * chooser. Back returns to the editor.
 */
public class ShareActivity extends AppCompatActivity {

    private Uri imageUri;
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        String uriStr = getIntent().getStringExtra("uri");
        // Null and empty strings both count as no picture.
        if (uriStr != null && !uriStr.equals("")) {
            imageUri = Uri.parse(uriStr);
            // A SecurityException is thrown when the provider refuses access; it is handled like a
            // read failure.
            try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                picture = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                picture = null;
            }
        }
        // Also true when decodeStream returns null for data that is not an image.
        if (picture == null) {
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(picture);

        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The receiving app can read the content Uri only with this grant.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(send, getString(R.string.share_chooser_title)));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Recycled here because only this screen's ImageView uses it, and that view goes away with
        // the activity.
        if (picture != null && !picture.isRecycled()) {
            picture.recycle();
        }
        picture = null;
        super.onDestroy();
    }
}
