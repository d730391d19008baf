/*
 * Static helpers that read the device's ANDROID_ID through the application's content resolver and
 * the model name from Build.
 */
package hk.com.lanberel.util;

import android.os.Build;
import android.provider.Settings;

import hk.com.lanberel.ExtendedApplication;

public class DeviceInfo {
    public static String getDeviceId() {
        return Settings.Secure.getString(ExtendedApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
