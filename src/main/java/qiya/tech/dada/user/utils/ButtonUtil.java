package qiya.tech.dada.user.utils;

import android.os.SystemClock;

public class ButtonUtil {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * False for a tap within MIN_CLICK_DELAY_TIME of the last one let through.
     */
    public static boolean isNotFastClick() {
        long now = SystemClock.uptimeMillis();
        // A clock behind the last tap (a restarted clock) never blocks.
        if (now < lastClickTime || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
