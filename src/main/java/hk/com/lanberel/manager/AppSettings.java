package hk.com.lanberel.manager;

import android.content.SharedPreferences;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.LanguageRefresher;

/** The app language: 1 English, 2 traditional Chinese, 3 simplified Chinese. */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();
    private static final String LANGUAGE = "language";

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs(String name) {
        return ExtendedApplication.getInstance().getSharedPreferences(name, 0);
    }

    /** Keeps the saved language, else the one the device locale gave at the first start, and applies it. */
    public void initialize() {
        setCurrentAppLanguage(getCurrentAppLangauge());
        LanguageRefresher.refresh();
    }

    public int getCurrentAppLangauge() {
        return prefs("app_settings").getInt(LANGUAGE, ExtendedApplication.getInstance().languageIndex);
    }

    public void setCurrentAppLanguage(int language) {
        prefs("app_settings").edit().putInt(LANGUAGE, language).apply();
    }

    public String getWebserviceLocale() {
        int language = getCurrentAppLangauge();
        return language == 2 ? "big5" : language == 3 ? "gb" : "eng";
    }
}
