/*
 * Keeps the edits made through the setters in one shared editor until saveSettings applies them
 * together. getInstance also refreshes currentMode from AppSettings2. applyMode sets the CN mode
 * flag and the tabbar layout together from a mode string.
 */
package hk.com.lanberel.settings;

import android.content.SharedPreferences;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.AppSettings2;

/** First-run keys and the HK/CN mode ("Y": CN mode with the tabbar layout). Setters are written by saveSettings. */
public class UserPreferences {
    private static final UserPreferences INSTANCE = new UserPreferences();
    public static String currentMode;
    private SharedPreferences.Editor pending;

    public static UserPreferences getInstance() {
        // currentMode is re-read on every getInstance call, so it trails any later
        // setHKCNModeSetting until the next call.
        currentMode = AppSettings2.getInstance().getHKCNModeSetting();
        return INSTANCE;
    }

    public static void applyMode(String mode) {
        ExtendedApplication.cnModeEnabled = "Y".equals(mode);
        ExtendedApplication.getInstance().useTabbarLayout = "Y".equals(mode);
    }

    private static SharedPreferences prefs() {
        return ExtendedApplication.getInstance().getSharedPreferences("user_preferences", 0);
    }

    private SharedPreferences.Editor edit() {
        if (pending == null) {
            pending = prefs().edit();
        }
        return pending;
    }

    public String getFirstRunModeKey() {
        // Reads the saved file, so a value that has been set but not yet saved is not seen.
        return prefs().getString("first_run_mode", "Y");
    }

    public void setFirstRunModeKey(String value) {
        edit().putString("first_run_mode", value);
    }

    public void setInitialSetupKey(String value) {
        edit().putString("initial_setup", value);
    }

    public void saveSettings() {
        if (pending != null) {
            pending.apply();
            pending = null;
        }
    }
}
