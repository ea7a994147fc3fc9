/*
 * Wraps the runtime-permission round trip for one activity. requestPermissions records the set and
 * asks only for what is missing. The activity forwards its onRequestPermissionsResult to
 * handleResult, and the callback fires only when every returned result is a grant. hasPermissions
 * rechecks the recorded set, so it has meaning only after requestPermissions. The two toast
 * methods only show messages.
 */
package com.baiwang.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for runtime permissions on behalf of an activity. The activity hands its
 * onRequestPermissionsResult to handleResult, which calls the callback with the request code
 * once every permission asked for was granted.
 */
public class PermissionHelper {
    public interface PermissionCallback {
        void onPermissionResult(int requestCode);
    }

    private final Activity activity;
    private PermissionCallback callback;
    /**
     * Starts empty, so hasPermissions called before any request returns true.
     */
    private String[] lastPermissions = new String[0];

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /** Asks only for the permissions not granted yet; asks nothing when all are held. */
    public void requestPermissions(String[] permissions, int requestCode) {
        lastPermissions = permissions;
        List<String> missing = missing(permissions);
        // When nothing is missing, or below API 23, no dialog appears, handleResult is never
        // reached and the callback does not fire, so the caller has to check hasPermissions to go
        // on.
        if (!missing.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    /** Whether every permission of the last request is held. */
    public boolean hasPermissions() {
        return missing(lastPermissions).isEmpty();
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // The system returns an empty result array when the request is interrupted; that counts as
        // not granted, and no callback is made.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        // A single denial stops here; requestCode and permissions are not compared with the
        // request, so the callback gets whatever code the system returned.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (callback != null) {
            callback.onPermissionResult(requestCode);
        }
    }

    public void showPermissionDenied() {
        Toast.makeText(activity, R.string.permission_denied_message, Toast.LENGTH_LONG).show();
    }

    public void showRationale() {
        Toast.makeText(activity, R.string.permission_rationale_message, Toast.LENGTH_LONG).show();
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Checked against this process's own pid and uid, so the answer is for the app itself.
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
