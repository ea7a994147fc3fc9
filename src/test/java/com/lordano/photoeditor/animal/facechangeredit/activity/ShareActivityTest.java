/*
 * Opens ShareActivity on a saved picture and checks what it shows, what it shares and how it
 * closes. The picture is written to the app's external files folder with CropFaceActivityTest's
 * helpers and exposed through FileProvider. The activity receives that content Uri as the uri
 * extra and loads it into share_image. Sharing wraps an ACTION_SEND carrying the same Uri in a
 * chooser, and back finishes the activity.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.lordano.photoeditor.animal.facechangeredit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheSavedPictureAndSendsIt() throws Exception {
        CropFaceActivityTest.storageReady();
        File saved = CropFaceActivityTest.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "face_1.png"),
                CropFaceActivityTest.pattern(Color.MAGENTA));
        // The authority has to match a provider declared for the app; getUriForFile throws
        // IllegalArgumentException otherwise.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.lordano.photoeditor.animal.facechangeredit.provider", saved);
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("uri", uri.toString())).setup().get();

        // Reading the bitmap back out of the ImageView proves the Uri was resolved and decoded,
        // not merely stored.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(Color.MAGENTA, shown.getPixel(150, 100));

        a.findViewById(R.id.layout_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream equals the Uri handed in as the extra.
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.layout_back).performClick();
        assertTrue(a.isFinishing());
    }
}
