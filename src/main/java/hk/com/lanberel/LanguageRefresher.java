/*
 * Keeps two unrelated jobs behind one shared instance. The static refresh() pushes the saved app
 * language into the default locale, the app resources and MarketConstants. The instance methods
 * turn typed stock codes into the padded codes each exchange uses.
 */
package hk.com.lanberel;

import android.content.res.Configuration;
import android.content.res.Resources;

import hk.com.lanberel.manager.AppSettings;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.enums.Language;

import java.util.Locale;

/** Applies the app language, and normalises product codes: HK 5 digits, SHA 6 digits, US letters. */
public class LanguageRefresher {
    private static final LanguageRefresher INSTANCE = new LanguageRefresher();

    public static LanguageRefresher getInstance() {
        return INSTANCE;
    }

    public static void refresh() {
        int lang = AppSettings.getInstance().getCurrentAppLangauge();
        // 2 gives traditional Chinese, 3 simplified Chinese and anything else English; the same
        // split picks the MarketConstants language below.
        Locale locale = lang == 2 ? Locale.TRADITIONAL_CHINESE : lang == 3 ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Locale.setDefault(locale);
        Resources res = ExtendedApplication.getInstance().getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        MarketConstants.getInstance().setLanguage(lang == 2 ? Language.CHT : lang == 3 ? Language.CHS : Language.ENG);
    }

    public String toProductCode(String stockCode) {
        String code = stockCode.trim().toUpperCase(Locale.ROOT);
        // Only codes of 1 to 5 digits are padded: " 700" becomes "00700", while "600000" and
        // "aapl" come back as "600000" and "AAPL".
        return code.matches("\\d{1,5}") ? pad(code, 5) : code;
    }

    public String exchangeCodeOf(String productCode) {
        // Exactly six digits means SHA, any other all-digit code HKEX, and anything else US;
        // "600000" gives SHA and "00700" gives HKEX.
        return productCode.matches("\\d{6}") ? "SHA" : productCode.matches("\\d+") ? "HKEX" : "US";
    }

    public String toExchangeProductCode(String stockCode, String exchangeCode) {
        String code = stockCode.trim().toUpperCase(Locale.ROOT);
        return "HKEX".equals(exchangeCode) ? pad(code, 5) : "SHA".equals(exchangeCode) ? pad(code, 6) : code;
    }

    private static String pad(String code, int width) {
        // Codes already at or past the width are returned whole and never cut.
        return code.length() >= width ? code : "0".repeat(width - code.length()) + code;
    }
}
