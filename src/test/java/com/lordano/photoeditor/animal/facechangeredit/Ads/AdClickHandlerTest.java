/*
 * Calls AdClickHandler.openLink twice on the Robolectric application and reads back the activities
 * it started, in order. A full link must arrive unchanged as the intent data. A bare package name
 * must open ACTION_VIEW on its market details URI.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdClickHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    @Test
    public void opensLinkAsGivenAndPackageOnItsStorePage() {
        Application app = RuntimeEnvironment.getApplication();
        AdClickHandler.openLink(app, "https://example.com/promo");
        assertEquals("https://example.com/promo", shadowOf(app).getNextStartedActivity().getDataString());

        // getNextStartedActivity takes the started activities in order, so this reads the second
        // start, not the first again.
        AdClickHandler.openLink(app, "com.example.zoomaskparty");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.zoomaskparty", store.getDataString());
    }
}
