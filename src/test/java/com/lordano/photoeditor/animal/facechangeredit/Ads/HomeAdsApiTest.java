package com.lordano.photoeditor.animal.facechangeredit.Ads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.lordano.photoeditor.animal.facechangeredit.Ads.c.AdDataFile;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.ApiClient;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.ApiInterface;
import com.lordano.photoeditor.animal.facechangeredit.Ads.rest.a.AdsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAdsApiTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.useAsHttpProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeAdsListIsFetchedParsedAndSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = context.getPackageName();
        String json = ApiClient.getClient().create(ApiInterface.class).getHomeAdsData(pkg).execute().body().string();
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/ads.example/appServices/ads", pkg + ".json")), UTF_8), json);

        AdsResponse ads = new Gson().fromJson(json, AdsResponse.class);
        assertEquals(3, ads.getAdsDetails().size());
        assertEquals("Cartoon Face Booth", ads.getAdsDetails().get(1).getAppName());
        assertEquals("com.example.zoomaskparty", ads.getAdsDetails().get(2).getAppLink());
        assertEquals("circle/pet_sticker_camera.png", ads.getCircleAds().get(0).getIcon());

        File file = AdDataFile.getDataFile(context);
        AdDataFile.writeToFile(file, json);
        assertEquals(json, new String(Files.readAllBytes(file.toPath()), UTF_8));
    }
}
