/*
 * Stand-in for the Android support library's FragmentActivity (served only as an AAR this build
 * cannot use): a framework Activity that hands fragment work on to the framework FragmentManager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // Builds a new wrapper on every call, where the library hands back the same manager each
        // time.
        return new FragmentManager(getFragmentManager());
    }
}
