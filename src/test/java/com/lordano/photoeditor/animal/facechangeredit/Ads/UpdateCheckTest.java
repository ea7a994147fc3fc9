/*
 * Calls the application's onCreate with a StandInServer as HTTP proxy and waits for the version
 * check to set AdManager.newVersion. updateAvailable is then expected true when the installed
 * versionCode is below the server's value and false when it is equal.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordano.photoeditor.animal.facechangeredit.Ads.manager.AdManager;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The stand-in's version data says version_code 2; the manifest's versionCode is 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private StandInServer server;
    private InstaFaceApplication app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.useAsHttpProxy();
        app = (InstaFaceApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerServerVersionMakesUpdateAvailable() throws Exception {
        assertTrue(checkOnCreate());
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        // Raises the versionCode that Robolectric's package manager reports for this app, so the
        // check sees the same version as the server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertFalse(checkOnCreate());
    }

    private boolean checkOnCreate() throws InterruptedException {
        // Both statics persist across tests, so they are cleared; a newVersion of 0 also serves as
        // the not-done-yet mark for the wait below.
        AdManager.newVersion = 0;
        AdManager.updateAvailable = false;
        app.onCreate();
        // Up to 250 rounds of 20 ms real sleep plus a main-looper idle, about 5 s, until the check
        // has stored a version.
        for (int i = 0; i < 250 && AdManager.newVersion == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the check never finished rather than reporting a false result.
        assertEquals(2, AdManager.newVersion);
        return AdManager.updateAvailable;
    }
}
