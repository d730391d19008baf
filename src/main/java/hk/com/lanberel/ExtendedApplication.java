/*
 * Holds app-wide configuration as fields: static ones are read straight off the class, and
 * instance ones through getInstance(), which returns the object the constructor stored. onCreate
 * points the three static market arrays at exchangeCodes. getDisclaimerUrl picks a page by the
 * language AppSettings reports, and postDelayed queues work on the main thread. Restarting and
 * ending a session both go through the abstract restartWithMessage with no message, so a subclass
 * decides what a restart does.
 */
package hk.com.lanberel;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.List;

/** The application base: settings SUNINTApplication fills in, and the app-wide navigation. */
public abstract class ExtendedApplication extends Application {
    /**
     * Set by the constructor, so every static accessor returns null until the Application object
     * exists.
     */
    private static ExtendedApplication instance;

    public static String exchangeEntitlementUrl = "http://broker.tradeportal.example:981/exchange_entitlement";
    public static boolean cnModeEnabled;
    public static String[] enabledExchanges = {}, tradeMarkets = {}, marketCodes = {};
    public static boolean hideTradeShortcuts, preferUSMarket, useLocalizedCnHomeUrl, useAltHomeShortcuts, showGreyMarket,
            fixedMarketTabs, usTabOnly, hideTradingCenter, hideDepositAndIpo, greyMarketEnabled, useV2Ranking;
    public static String cnHomeUrl = "https://tradeportal.example/portal/cnhome.php?lang=en",
            cnHomeUrlBig5 = "https://tradeportal.example/portal/cnhome.php?lang=tc",
            cnHomeUrlGb = "https://tradeportal.example/portal/cnhome.php?lang=sc";
    public static int selectedTab, pageIndex, subPageIndex, detailPageIndex;

    public boolean showRefreshCountdown = true;
    public boolean useTabbarLayout, enableTrading, showWatchlist, showNews, enableStreaming, showLandingPage, enablePriceAlert,
            enableOrderBook, showMarketInfo, enableFuturesTrading, enableOptionsTrading, enableCashTransfer,
            worldIndexesRealTime, hkIndexesRealTime, chinaIndexesRealTime, enableTwoFactorAuth, enablePushNotification,
            showIndexBar, showTicker, enableDemoMode, softwareTokenEnabled, enableEncryption, enableCompression;
    public int layoutWidth, layoutHeight, refreshIntervalMillis, languageIndex, landingMode;
    public ServerEnvironment serverEnvironment;
    public String softwareTokenRegistrationUrl, siteCode, extraPageUrlEn, extraPageUrlTc, extraPageUrlSc, defaultFlag,
            vendorCode, launcherActivityClassName, settingFileUrl, helpUrl, updateCheckUrl, orderTypeUrl, conditionUrl,
            conditionDetailUrl, conditionHelpUrl, chartUrlFormat, historicalDataUrlFormat, marketInfoBaseUrl,
            nextViewBaseUrl, marketInfoWebUrl, marketInfoMobileUrl, fundamentalDataUrlFormat;
    public String[] exchangeCodes = {};
    public final List<product_lite_response_product> defaultProducts = new ArrayList<>();

    /**
     * Bound to the main looper, so runnables given to postDelayed run on the UI thread whichever
     * thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ExtendedApplication() {
        instance = this;
    }

    public static ExtendedApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext(Fragment fragment) {
        // A detached fragment has no activity, so the application context is returned instead and
        // callers always get a context.
        return fragment.getActivity() != null ? fragment.getActivity() : instance;
    }

    /** The disclaimer page of the current app language. */
    public static String getDisclaimerUrl() {
        // 2 picks the traditional Chinese page, 3 the simplified one, and any other value,
        // including 1, the English page.
        switch (AppSettings.getInstance().getCurrentAppLangauge()) {
            case 2: return instance.extraPageUrlTc;
            case 3: return instance.extraPageUrlSc;
            default: return instance.extraPageUrlEn;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // After this, the four names refer to whatever array exchangeCodes held at that moment.
        // Changing its elements shows through all of them, but assigning a new array to any one of
        // them later does not reach the others.
        enabledExchanges = tradeMarkets = marketCodes = exchangeCodes;
    }

    /** Starts again at the before-login screen after a setting changed. */
    public void restartApp() {
        restartWithMessage(null);
    }

    public abstract void restartWithMessage(String message);

    public void openHomeScreen() {
    }

    public boolean checkActivity(Activity activity) {
        return !activity.isFinishing();
    }

    public void postDelayed(long delayMillis, Runnable r) {
        handler.postDelayed(r, delayMillis);
    }

    /** The server logged this session out: end it. */
    public void handleLogoutLog(Object response) {
        // The response is not read, so every server logout ends in the same restart with no
        // message.
        restartWithMessage(null);
    }
}
