/*
 * Ends the splash by opening SUNINTBeforeLoginMainActivity and finishing itself, so Back skips it.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;

public class SUNINTSplashActivity extends SplashActivity {

    @Override
    public final void onSplashFinished() {

        startActivity(new Intent(this, SUNINTBeforeLoginMainActivity.class));
        finish();
    }
}
