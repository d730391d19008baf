/*
 * Checks which language the app starts in for each device locale, and the first-run preference
 * values. Each language test checks four things together through assertLanguage: the settings
 * index, the web service locale, the disclaimer URL and the market data language. The last test
 * acts out a later start by changing the stored setup flag and language, then calling onCreate
 * again.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import hk.com.lanberel.manager.AppSettings;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.enums.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {
    private final SUNINTApplication app = (SUNINTApplication) RuntimeEnvironment.getApplication();

    private void assertLanguage(int index, String locale, String disclaimerUrl, Language language) {
        assertEquals(index, AppSettings.getInstance().getCurrentAppLangauge());
        assertEquals(locale, AppSettings.getInstance().getWebserviceLocale());
        assertEquals(disclaimerUrl, SUNINTApplication.getDisclaimerUrl());
        assertEquals(language, MarketConstants.getInstance().getLanguage());
    }

    @Test
    public void englishLocaleStartsInEnglish() {
        // With no qualifier the test locale is English, which gives index 1 and "eng".
        assertLanguage(1, "eng", app.extraPageUrlEn, Language.ENG);
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void chineseLocaleStartsInTraditionalChinese() {
        assertLanguage(2, "big5", app.extraPageUrlTc, Language.CHT);
    }

    @Test
    @Config(qualifiers = "fr")
    public void otherLocaleStartsInSimplifiedChinese() {
        // A locale that is neither English nor Chinese falls back to simplified Chinese, index 3.
        assertLanguage(3, "gb", app.extraPageUrlSc, Language.CHS);
    }

    @Test
    public void firstRunSettingsAreWrittenOnceAndKeptAtLaterStarts() {
        SharedPreferences prefs = app.getSharedPreferences("user_preferences", 0);
        assertEquals("N", prefs.getString("first_run_mode", null));
        assertEquals("Y", prefs.getString("initial_setup", null));
        // commit writes synchronously, so the changed flag is stored before onCreate runs again.
        prefs.edit().putString("initial_setup", "N").commit();
        AppSettings.getInstance().setCurrentAppLanguage(3);
        app.onCreate();
        assertEquals("N", prefs.getString("initial_setup", null));
        assertLanguage(3, "gb", app.extraPageUrlSc, Language.CHS);
    }
}
