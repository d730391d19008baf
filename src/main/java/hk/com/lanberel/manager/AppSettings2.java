/*
 * Reads and writes display choices in their own preferences file, and each is saved with apply()
 * as soon as it is set. When nothing is saved, the language follows AppSettings, HK/CN mode is
 * "Y", the theme is THEME_DEFAULT and rises use green.
 */
package hk.com.lanberel.manager;

import android.content.SharedPreferences;

/** Display settings: language, HK/CN mode, theme and the colour of a rise. */
public class AppSettings2 {
    public static final int LANGUAGE_EN = 1, LANGUAGE_TC = 2, LANGUAGE_SC = 3;
    public static final int THEME_HK = 0, THEME_DEFAULT = 1, THEME_ALTERNATE = 2;
    public static final int UP_DOWN_GREEN_RISE = 0, UP_DOWN_RED_RISE = 1;
    private static final AppSettings2 INSTANCE = new AppSettings2();

    public static AppSettings2 getInstance() {
        return INSTANCE;
    }

    /**
     * A separate file from AppSettings' "app_settings", so the two language values are stored
     * apart.
     */
    private static SharedPreferences prefs() {
        return AppSettings.prefs("app_settings2");
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getLanguageSetting() {
        // With no value of its own, the language falls back to the one AppSettings holds, so both
        // agree until this one is set.
        return prefs().getInt("language", AppSettings.getInstance().getCurrentAppLangauge());
    }

    public void setLanguageSetting(int language) {
        put("language", language);
    }

    public String getHKCNModeSetting() {
        return prefs().getString("hkcn_mode", "Y");
    }

    public void setHKCNModeSetting(String mode) {
        prefs().edit().putString("hkcn_mode", mode).apply();
    }

    public int getThemeSetting() {
        return prefs().getInt("theme", THEME_DEFAULT);
    }

    public void setThemeSetting(int theme) {
        put("theme", theme);
    }

    public void setThemeId(int themeId) {
        put("theme_id", themeId);
    }

    public int getUpDownColourSetting() {
        return prefs().getInt("up_down", UP_DOWN_GREEN_RISE);
    }

    public void setUpDownColourSetting(int colour) {
        put("up_down", colour);
    }
}
