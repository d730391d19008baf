/*
 * One shared instance holds the market data settings that other code reads and writes, either
 * directly through public fields or through setters: feature flags, server URLs, ranking type
 * numbers, the licence type and the display language. isChineseMarketEnabled is derived from the
 * application's market codes and is not stored here.
 */
package hk.lanberel.ketradepro.marketinfo;

import hk.com.lanberel.ExtendedApplication;
import hk.lanberel.ketradepro.marketinfo.enums.Language;

import java.util.Arrays;

/** Market data settings: server URLs, licence type, language and ranking kinds. */
public class MarketConstants {
    public static final String RANKING_TYPE_KEY = "ranking_type";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final MarketConstants INSTANCE = new MarketConstants();

    public boolean tradeModeEnabled, marketNewsTabsEnabled, hkIndexesRealTime, chinaIndexesRealTime, worldIndexesRealTime;
    public boolean countdownEnabled = true;
    public String baseUrl, nextViewUrl, webUrl, mobileUrl;
    /**
     * Ranking kinds numbered 1 to 3; they are instance fields, so they are read through
     * getInstance.
     */
    public int RANKING_TOP_VOLUME = 1, RANKING_TOP_GAINERS = 2, RANKING_TOP_LOSERS = 3;
    private int licenseType;
    /**
     * ENG until setLanguage is called.
     */
    private Language language = Language.ENG;

    public static MarketConstants getInstance() {
        return INSTANCE;
    }

    public void setHKIndexesRealTime(boolean realTime) {
        hkIndexesRealTime = realTime;
    }

    public void setChinaIndexesRealTime(boolean realTime) {
        chinaIndexesRealTime = realTime;
    }

    public void setWorldIndexesRealTime(boolean realTime) {
        worldIndexesRealTime = realTime;
    }

    /** 0 delayed, 1 realtime, 2 realtime snapshot. */
    public int getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(int licenseType) {
        this.licenseType = licenseType;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public boolean isChineseMarketEnabled() {
        // True only when "SHA" is one of ExtendedApplication.marketCodes, by exact, case-sensitive
        // match.
        return Arrays.asList(ExtendedApplication.marketCodes).contains("SHA");
    }
}
