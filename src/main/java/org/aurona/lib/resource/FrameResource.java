/*
 * Adds a full image to a Resource and gives two ways to get it. download fetches the download URL
 * on a new thread into a file named after the resource, and reports on the main thread;
 * isDownloaded checks for that file. loadImage then decodes the image from the file or, for a
 * bundled resource, from the assets. loadImage does not download, so an ONLINE resource must be
 * downloaded first or it fails.
 */
package org.aurona.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.aurona.lib.bitmap.AssetBitmapUtil;

/**
 * A picture resource (face, frame, sticker). An ASSERT one reads its image from the assets; an
 * ONLINE one is downloaded once from its download URL into the app's files and read from there.
 */
public class FrameResource extends Resource {

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloadFailed();
    }

    public interface Callback {
        void onImageLoaded(Bitmap bitmap);

        void onImageLoadFailed();
    }

    /**
     * Used only when the location is not ONLINE.
     */
    private String imageFileName;

    private String downloadUrl;

    /**
     * Path of the full image in the assets, for an ASSERT resource.
     */
    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Where the downloaded image of this resource is kept: one file per resource name.
     */
    public File getDownloadFile(Context context) {
        // The name must be set first, because new File with a null child throws; two resources
        // with the same name share one file.
        return new File(new File(context.getFilesDir(), "resources"), getName());
    }

    /**
     * A bundled resource is always available; an ONLINE one once its file is on disk.
     */
    public boolean isDownloaded(Context context) {
        // Existence is enough because fetch only ever puts a complete file at this path.
        return getStatus() != LocationType.ONLINE || getDownloadFile(context).exists();
    }

    /**
     * Fetches the download URL off the main thread and reports on the main thread.
     */
    public void download(Context context, final DownloadListener listener) {
        final File target = getDownloadFile(context);
        // Copied now, so a later setDownloadUrl does not change a download that has already
        // started.
        final String url = downloadUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null URL counts as a failure, with no network access.
                final boolean ok = url != null && fetch(url, target);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (ok) {
                            listener.onDownloadSuccess(target.getAbsolutePath());
                        } else {
                            listener.onDownloadFailed();
                        }
                    }
                });
            }
        }, "download " + getName()).start();
    }

    private static boolean fetch(String url, File target) {
        HttpURLConnection conn = null;
        File part = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any other status, redirects included, is a failure and nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            target.getParentFile().mkdirs();
            // Writes to a temporary file beside the target and renames it at the end, so the
            // target never holds a half-written image.
            part = File.createTempFile(target.getName(), ".part", target.getParentFile());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return part.renameTo(target);
        } catch (Exception e) {
            return false;
        } finally {
            if (part != null) {
                // Removes the temporary file after a failure; after a successful rename nothing is
                // left at that path, so this does nothing.
                part.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Decodes the image from the assets (ASSERT) or from the downloaded file (ONLINE) and reports
     * it at once; a missing or undecodable image is reported as a failure.
     */
    public void loadImage(Context context, Callback callback) {
        Bitmap bitmap = null;
        if (getStatus() == LocationType.ONLINE) {
            // A missing download file throws FileNotFoundException here and ends as a failure.
            try (InputStream in = new FileInputStream(getDownloadFile(context))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                bitmap = null;
            }
        } else if (imageFileName != null) {
            bitmap = AssetBitmapUtil.getImageFromAssets(context.getResources(), imageFileName);
        }
        if (bitmap != null) {
            callback.onImageLoaded(bitmap);
        } else {
            callback.onImageLoadFailed();
        }
    }
}
