/*
 * Ignores repeated taps. One static interval, shared by every caller, is compared with a timestamp
 * that each ClickGuard keeps for itself, so separate guards never block each other. isBlocked both
 * tests a tap and records it when it is accepted.
 */
package org.aurona.lib.ui;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Blocks repeated taps: a tap that comes within the current mode's interval of the last accepted
 * tap on the same guard is blocked. Modes 0 to 3 allow a tap every 0, 500, 1000 or 2000 ms.
 */
public class ClickLimiter {
    private static final long[] INTERVALS = {0, 500, 1000, 2000};
    /**
     * Mode 1 applies until setMode is called.
     */
    private static long interval = INTERVALS[1];

    public static void setMode(int mode) {
        // Out-of-range modes are clamped: -1 gives 0 ms and 7 gives 2000 ms.
        interval = INTERVALS[Math.max(0, Math.min(mode, INTERVALS.length - 1))];
    }

    /** True when the tap must be ignored; an accepted tap is remembered on the guard. */
    public static boolean isBlocked(Activity activity, ClickGuard guard) {
        // A missing or finishing activity blocks the tap without touching the guard.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // uptimeMillis never goes backwards, so wall-clock changes cannot unblock or block taps.
        long now = SystemClock.uptimeMillis();
        // -1 marks a guard that has not yet accepted a tap. With interval 0 the difference is
        // never below it, so nothing is blocked.
        if (guard.lastClick >= 0 && now - guard.lastClick < interval) {
            return true;
        }
        // Only accepted taps are recorded, so blocked taps do not lengthen the wait. Example: at
        // 500 ms, taps at 0, 300 and 600 are accepted, blocked and accepted.
        guard.lastClick = now;
        return false;
    }

    /** The time of the last accepted tap of one screen. */
    public static class ClickGuard {
        private long lastClick = -1;

        public void reset() {
            // After reset the next tap is accepted whatever the interval.
            lastClick = -1;
        }
    }
}
