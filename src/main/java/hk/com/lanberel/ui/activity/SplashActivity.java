/*
 * Shows the splash layout and, 1500 ms after onCreate, calls onSplashFinished on the main thread.
 */
package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import hk.com.lanberel.sunint.trade.R;

/** Shows the splash view, then onSplashFinished() after a short delay. */
public abstract class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new Handler(Looper.getMainLooper()).postDelayed(this::onSplashFinished, 1500);
    }

    /**
     * Subclasses choose the next screen here.
     */
    public abstract void onSplashFinished();
}
