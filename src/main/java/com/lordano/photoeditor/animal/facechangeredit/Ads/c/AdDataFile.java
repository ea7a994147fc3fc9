/*
 * Finds and writes the file that stores ad data in the app's private files directory.
 */
package com.lordano.photoeditor.animal.facechangeredit.Ads.c;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AdDataFile {

    private static String getFilesDirPath(Context ctx) {
        return ctx.getFilesDir().getPath();
    }

    public static File getDataFile(Context ctx) {
        return new File(getFilesDirPath(ctx), "HomeAdData");
    }

    /**
     * Replaces the whole file with the string encoded as UTF-8. Failures are only printed, so the
     * caller gets no sign that the write failed.
     */
    public static void writeToFile(File dataFile, String data) {
        try (FileOutputStream f = new FileOutputStream(dataFile)) {
            f.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
