package com.melsalio.dflivenesslibrary.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A liveness process: start() opens the detector that the hooks name, for a result; the caller hands that
 * result to onActivityResult(), which opens the result screen with it.
 */
public abstract class FeatureProcessBase {

    protected abstract Class getActivityClass();

    protected abstract void addIntentExtra(Intent intent, Context context);

    protected abstract Bundle generateBundleExtra(Context context);

    protected abstract Class getResultActivityClass();

    protected boolean getAntiHack() {
        return true;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, getActivityClass());
        addIntentExtra(intent, activity);
        Bundle bundle = generateBundleExtra(activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(Activity activity, int resultCode, Intent data) {
        Intent intent = new Intent(activity, getResultActivityClass()).putExtra("key_result_code", resultCode);
        if (data != null) {
            intent.putExtras(data);
        }
        activity.startActivity(intent);
    }
}
