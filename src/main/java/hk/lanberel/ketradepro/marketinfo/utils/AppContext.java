/*
 * A static holder for the application context, with helpers for package-scoped intents, delayed
 * main-thread work and a timestamp string.
 */
package hk.lanberel.ketradepro.marketinfo.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The application context that broadcasts go through. */
public class AppContext {
    /**
     * Must be set through setGlobalContext before createIntent or getGlobalContext is used;
     * createIntent reads it directly.
     */
    private static Context globalContext;

    public static void setGlobalContext(Context context) {
        globalContext = context;
    }

    public static Context getGlobalContext() {
        return globalContext;
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        // Each call makes a new Handler on the main looper, so the runnable runs on the UI thread
        // after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /** An intent for this app's own receivers. */
    public static Intent createIntent(String action) {
        return new Intent(action).setPackage(globalContext.getPackageName());
    }

    public static String getDefaultYYYYMMDDHHMMSSTimeString() {
        // Uses the default time zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
    }
}
