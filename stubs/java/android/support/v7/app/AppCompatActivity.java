/*
 * Stand-in for the support library's AppCompatActivity: a FragmentActivity on the framework
 * Activity; the app's themes have no action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Lacks the library's getSupportActionBar and setSupportActionBar.
 */
public class AppCompatActivity extends FragmentActivity {
}
