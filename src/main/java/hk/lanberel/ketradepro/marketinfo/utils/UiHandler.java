/*
 * Posts a runnable to the main looper after a delay, just as AppContext.runOnUiThreadDelayed does.
 */
package hk.lanberel.ketradepro.marketinfo.utils;

import android.os.Handler;
import android.os.Looper;

public class UiHandler {
    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
