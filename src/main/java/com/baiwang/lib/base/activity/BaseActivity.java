/*
 * A subclass that calls super.onCreate gets initViews and then onSetupHook run inside that call.
 * Both therefore run before any field the subclass sets after super, and onSetupHook can rely on
 * the views that initViews made.
 */
package com.baiwang.lib.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.aurona.lib.ui.ClickLimiter;

/**
 * Base of the app's plain screens. onCreate builds the views through initViews, then runs
 * onSetupHook, before the subclass's own onCreate code goes on. clickGuard remembers the last
 * accepted tap for ClickLimiter.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Each screen instance holds its own guard, so tap limiting is kept per activity and not
     * shared between screens.
     */
    protected final ClickLimiter.ClickGuard clickGuard = new ClickLimiter.ClickGuard();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        onSetupHook();
    }

    protected abstract void initViews();

    protected abstract void onSetupHook();
}
