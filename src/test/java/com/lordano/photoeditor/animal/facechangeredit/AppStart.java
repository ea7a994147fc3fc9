/*
 * Sets up one StandInServer as HTTP proxy for the whole class, then creates HomeActivity and lets
 * it run for about two seconds of real and looper time. Afterwards it prints the visible texts and
 * clickable ids of the window and of any dialog still showing, and saves a PNG of the window.
 */
package com.lordano.photoeditor.animal.facechangeredit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordano.photoeditor.animal.facechangeredit.activity.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.StandInServer;

/**
 * Starts the app on its host, Robolectric: the server stand-in comes up before the app, then the
 * launcher screen runs; what it shows is printed and drawn to a PNG under the build directory.
 * Run by name only: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        // Class-level, so the proxy is in place before the application or any screen makes a
        // request.
        server = StandInServer.start();
        server.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // Set before setup, so the screen sees mounted storage from its first check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // 100 rounds of 20 ms real sleep and 20 ms of looper time, so background work can finish
        // and post its results back.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View root = home.getWindow().getDecorView();
        System.out.println("HomeActivity shows:");
        print(root, "  ");
        // Dialogs have windows of their own, so each one still showing is printed from its own
        // decor view.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) print(dialog.getWindow().getDecorView(), "  dialog ");
        }
        // The bitmap takes the decor view's laid-out size.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Written to the directory in the build.dir system property, or target when it is unset.
        File file = new File(System.getProperty("build.dir", "target"), "home.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Prints the visible texts, and the visible clickable views by their id names. */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Clickable views with an id are printed by resource entry name, and their content is
        // indented one step further.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + "]");
            indent += "  ";
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
