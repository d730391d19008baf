/*
 * Configures the Android Application object for this trading app. The constructor sets feature
 * flags, the server environment, the session server and the URLs for web pages, charts and market
 * data, and picks a language index from the system locale. onCreate then copies the market-data
 * URLs into the MarketConstants singleton, decodes the landing images into static bitmaps and
 * applies stored user preferences. restartWithMessage and openHomeScreen both relaunch the app in
 * a fresh task, choosing the entry activity from login state and the tab-bar flag. Android runs
 * the constructor before onCreate, so every value onCreate reads has already been set.
 */
package hk.com.lanberel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hk.lanberel.ketradepro.MarketWrapper;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;
import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.settings.UserPreferences;
import hk.com.lanberel.session.SessionController;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.SUNINTAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.SUNINTAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.activity.SUNINTBeforeLoginMainActivity;
import hk.com.lanberel.xml.model.product_lite_response_product;

public class SUNINTApplication extends ExtendedApplication {
    /**
     * Static so any screen can reach the images without a reference to the application; each stays
     * null until onCreate decodes it, and all of them are held for the life of the process.
     */
    public static Bitmap landingBitmap1, landingBitmap2, landingBitmap3, landingBitmap4, landingBitmap5, landingBitmap6;

    public static Bitmap landing2Bitmap2, landing2Bitmap3, landing2Bitmap4, landing2Bitmap5, landing2Bitmap6, landing2Bitmap7, landing2Bitmap8,
            landing2Bitmap9, landing2Bitmap10, landing2Bitmap11, landing2Bitmap12;

    /**
     * Runs before the base context is attached, so nothing here may use this object's own
     * resources or services; the shared-singleton calls and field writes are all it can safely do.
     */
    public SUNINTApplication() {
        // Called only for its side effect of creating the session controller singleton early.
        SessionController.getInstance();
        MarketConstants.getInstance().tradeModeEnabled = true;
        // Installs the trade wrapper as the process-wide market wrapper before any market code can
        // ask for it.
        MarketWrapper.setWrapperInstance(TradeWrapper.getInstance());
        // The system Resources object works without a Context, which is why it is used here
        // instead of getResources(), which is not usable until the base context is attached.
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();

        layoutWidth = 800;
        layoutHeight = 1200;
        enableTrading = true;

        // This one value picks which branch further down sets the session server and most service
        // URLs; with PRODUCTION, only the last branch runs.
        serverEnvironment = ServerEnvironment.PRODUCTION;

        showWatchlist = true;
        showNews = true;
        enableStreaming = true;

        showLandingPage = true;
        useTabbarLayout = false;

        enablePriceAlert = true;
        enableOrderBook = true;
        showMarketInfo = true;
        enableFuturesTrading = false;
        enableOptionsTrading = false;
        enableCashTransfer = false;
        worldIndexesRealTime = false;
        hkIndexesRealTime = false;
        chinaIndexesRealTime = false;
        enableTwoFactorAuth = true;
        enablePushNotification = true;
        showIndexBar = true;
        showTicker = true;
        enableDemoMode = false;
        // Two seconds, given the millisecond unit in the name.
        refreshIntervalMillis = 2000;

        softwareTokenEnabled = true;
        // The URL ends with an open lang= parameter, so a language code has to be appended before
        // it is opened; the UAT branch replaces it.
        softwareTokenRegistrationUrl = "https://online.brokerage.example/mts.web/Web2/front/st/SoftwareTokenRegistrationWebView.aspx?site=broker&lang=";

        siteCode = "SUNINT";


        extraPageUrlEn = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=7&lang=en";
        extraPageUrlTc = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=7&lang=tc";
        extraPageUrlSc = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=7&lang=sc";

        defaultFlag = "N";
        vendorCode = "LANBEREL";

        // Kept as a string and not a class reference, so whatever reads it must resolve the name
        // reflectively; it has to match the before-login activity that restartWithMessage starts.
        launcherActivityClassName = "hk.com.lanberel.ui.activity.SUNINTBeforeLoginMainActivity";

        settingFileUrl = "https://broker.tradeportal.example:1981/file?f=setting.xml";
        helpUrl = "http://pns2.tradeportal.example:8230/mts.web/Web2/st_doc/TEST/help.html?lang=";

        updateCheckUrl = "https://pns2.tradeportal.example:1991/rest_api_server?action=check_update_setting&format=json&version=";
        // Both codes match the exchange values of the default products added below.
        exchangeCodes = new String[]{"HKEX","US"};

        // contains() is used instead of equals(), so any language string holding the substring
        // matches; for example "zh" gives 2, "en" gives 1, and "fr" falls through to 3. The zh
        // test runs first, so it wins if both substrings appear.
        if (language.contains("zh")) {
            languageIndex = 2;
        } else if (language.contains("en")) {
            languageIndex = 1;
        } else {
            languageIndex = 3;
        }

        // Seeds the default product list; the first two arguments are an exchange code from
        // exchangeCodes and a symbol.
        defaultProducts.add(new product_lite_response_product("HKEX", "00001", "500"));
        defaultProducts.add(new product_lite_response_product("US", "AAPL", "1"));


        // Only one branch runs. Each one points the session at its own server and fills in the
        // URLs for that environment; fields a branch leaves alone keep the values set above or the
        // static initialisers at the end of the class.
        if (serverEnvironment == ServerEnvironment.SYSTEM_TEST) {
            //--------- SysTest ---------------//
            SessionManager.getInstance().setSecretKey("YOUR_SECRET_KEY");
            SessionManager.getInstance().setServer("pns2.tradeportal.example", 981);

            // Only the six English page URLs are reassigned here; the traditional and simplified
            // Chinese ones keep their static defaults.
            pageUrlEn1 = "https://www.tradeportal.example/?lang=";
            pageUrlEn2 = "https://www.tradeportal.example/?lang=";
            pageUrlEn3 = "https://www.tradeportal.example/?lang=";
            pageUrlEn4 = "https://www.tradeportal.example/?lang=";
            pageUrlEn5 = "https://www.tradeportal.example/?lang=";
            pageUrlEn6 = "https://www.tradeportal.example/?lang=";

            orderTypeUrl = "https://tradeportal.example/portal/ordertype.php?lang=";
            conditionUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";
            conditionDetailUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";
            conditionHelpUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";

            // Java format syntax with two strings, then four integers, in that order; if passed to
            // String.format, arguments of the wrong type raise IllegalFormatConversionException.
            chartUrlFormat = "http://hk1.dzhintl.com/chart/chart.php?stock=%s.%s&type=%d&width=%d&height=%d&real=%d";
            historicalDataUrlFormat = "http://hk1.dzhintl.com/chart/hdata.php?symbol=%s&delay=%s&ftype=%s";
            marketInfoBaseUrl = "http://ke.marketfeed.example/";
            nextViewBaseUrl = "http://www.dzhnextview.com/next/";
            marketInfoWebUrl = "http://uat.mktinfo.example/mts.web/shk/";
            marketInfoMobileUrl = "http://ke.marketfeed.example/";

            fundamentalDataUrlFormat = "http://uat.mktinfo.example/mts.web/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s";
        } else if (serverEnvironment == ServerEnvironment.UAT) {

            //--------- UAT---------------//
            SessionManager.getInstance().setSecretKey("YOUR_SECRET_KEY");
            SessionManager.getInstance().setServer("10.1.2.153", 981);

            orderTypeUrl = "https://tradeportal.example/portal/ordertype.php?lang=";
            conditionUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";
            conditionDetailUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";
            conditionHelpUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";

            chartUrlFormat = "http://hk1.dzhintl.com/chart/chart.php?stock=%s.%s&type=%d&width=%d&height=%d&real=%d";
            historicalDataUrlFormat = "http://hk1.dzhintl.com/chart/hdata.php?symbol=%s&delay=%s&ftype=%s";
            marketInfoBaseUrl = "http://ke.marketfeed.example/";
            nextViewBaseUrl = "http://www.dzhnextview.com/next/";
            marketInfoWebUrl = "http://uat.mktinfo.example/mts.web/shk/";
            marketInfoMobileUrl = "http://ke.marketfeed.example/";

            // UAT replaces all eighteen page URLs, in every language, with the broker's own site
            // pages.
            pageUrlEn1 = "http://www.brokerage.example/default.asp?langcode=en";
            pageUrlEn2 = "http://www.brokerage.example/content.asp?pageid=59&langcode=en";
            pageUrlEn3 = "http://www.brokerage.example/content.asp?pageid=66&langcode=en";
            pageUrlEn4 = "http://www.brokerage.example/content.asp?pageid=68&langcode=en";
            pageUrlEn5 = "http://www.brokerage.example/content.asp?pageid=62&langcode=en";
            pageUrlEn6 = "http://www.brokerage.example/content.asp?pageid=36&langcode=en";
            pageUrlSc1 = "http://www.brokerage.example/default.asp?langcode=cn";
            pageUrlSc2 = "http://www.brokerage.example/content.asp?pageid=59&langcode=cn";
            pageUrlSc3 = "http://www.brokerage.example/content.asp?pageid=66&langcode=cn";
            pageUrlSc4 = "http://www.brokerage.example/content.asp?pageid=68&langcode=cn";
            pageUrlSc5 = "http://www.brokerage.example/content.asp?pageid=62&langcode=cn";
            pageUrlSc6 = "http://www.brokerage.example/content.asp?pageid=36&langcode=cn";
            pageUrlTc1 = "http://www.brokerage.example/default.asp?langcode=tc";
            pageUrlTc2 = "http://www.brokerage.example/content.asp?pageid=59&langcode=tc";
            pageUrlTc3 = "http://www.brokerage.example/content.asp?pageid=66&langcode=tc";
            pageUrlTc4 = "http://www.brokerage.example/content.asp?pageid=68&langcode=tc";
            pageUrlTc5 = "http://www.brokerage.example/content.asp?pageid=62&langcode=tc";
            pageUrlTc6 = "http://www.brokerage.example/content.asp?pageid=36&langcode=tc";

            fundamentalDataUrlFormat = "http://uat.mktinfo.example/mts.web/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s";

            // These override the values set before the branch, so UAT alone talks to an internal
            // settings and token host.
            settingFileUrl = "https://10.1.2.234:1981/file?f=setting.xml";
            softwareTokenRegistrationUrl = "https://10.1.2.234/mts.web/Web2/front/st/SoftwareTokenRegistrationWebView.aspx?site=broker&lang=";
        } else if (serverEnvironment == ServerEnvironment.PRODUCTION) {
            //--------- PRODUCTION ---------------//
            SessionManager.getInstance().setSecretKey("YOUR_SECRET_KEY");
            SessionManager.getInstance().setServer("broker.tradeportal.example", 981);

            // The page URLs are not reassigned in production, so the static initialisers at the
            // end of the class stay in effect.
            orderTypeUrl = "https://tradeportal.example/portal/ordertype.php?lang=";
            conditionUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";
            conditionDetailUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";
            conditionHelpUrl = "https://tradeportal.example/portal/condition.php?platform=android&lang=";

            marketInfoBaseUrl = "http://ke.marketfeed.example/";
            nextViewBaseUrl = "http://www.dzhnextview.com/next/";
            marketInfoWebUrl = "http://prod.mktinfo.example/mts.web/shk/";
            marketInfoMobileUrl = "http://ke.marketfeed.example/";
            fundamentalDataUrlFormat = "http://prod.mktinfo.example/mts.web/shk/fd.aspx?mp=N&pc=%s&ac=%s&lg=%s";

            chartUrlFormat = "http://hk1.dzhintl.com/chart/chart.php?stock=%s.%s&type=%d&width=%d&height=%d&real=%d";
            historicalDataUrlFormat = "http://hk1.dzhintl.com/chart/hdata.php?symbol=%s&delay=%s&ftype=%s";
        }

        // Set after the branch, so every environment gets encryption and compression.
        enableEncryption = true;
        enableCompression = true;

    }

    /**
     * final, so subclasses cannot change how a restart resets the app.
     */
    @Override
    public final void restartWithMessage(String message) {
        // Resets to the non-tab layout, so openHomeScreen picks the plain after-login activity
        // until something sets the flag again.
        useTabbarLayout = false;
        // getInstance() is called first, before the static applyMode reads currentMode, so the
        // singleton exists by then.
        UserPreferences.getInstance();
        UserPreferences.applyMode(UserPreferences.currentMode);
        // The session is cleared before the activity starts, so the before-login screen never sees
        // the old login.
        SessionManager.getInstance().clearSession();
        Intent intent = new Intent(this, SUNINTBeforeLoginMainActivity.class);
        // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
        // finishes every activity in the old task, so Back cannot return to a screen from before
        // the restart.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // A null message adds no extra, so the receiving activity finds no message rather than a
        // null value.
        if (message != null) {
            intent.putExtra(ExtendedActivity.messageExtraKey, message);
        }
        startActivity(intent);
        // Only asks the VM to collect the released activities; the runtime may ignore the request.
        System.gc();
    }

    @Override
    public final void openHomeScreen() {
        // Login state alone picks the screen: logged in goes to the tab-bar or plain main activity
        // depending on useTabbarLayout, otherwise to the before-login activity. Both paths clear
        // the current task.
        if (SessionManager.getInstance().isLoggedIn()) {
            Intent intent;
            if (useTabbarLayout) {
                intent = new Intent(this, SUNINTAfterLoginMainTabbarActivity.class);
            } else {
                intent = new Intent(this, SUNINTAfterLoginMainActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {

            Intent intent = new Intent(this, SUNINTBeforeLoginMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
        // The superclass method runs after the new activity has been requested, whichever branch
        // was taken.
        super.openHomeScreen();
    }

    @Override
    public final boolean checkActivity(Activity activity) {

        // Adds no checks of its own; marked final so subclasses cannot change the inherited
        // result.
        return super.checkActivity(activity);
    }


    @Override
    public void onCreate() {
        // The superclass setup runs first, before any market constants, bitmaps or preferences are
        // touched here.
        super.onCreate();


        MarketConstants cons = MarketConstants.getInstance();
        // Copies the URLs the constructor set for the chosen environment into the market-info
        // singleton, which keeps its own fields instead of reading this class.
        cons.baseUrl = marketInfoBaseUrl;
        cons.nextViewUrl = nextViewBaseUrl;
        cons.webUrl = marketInfoWebUrl;
        cons.mobileUrl = marketInfoMobileUrl;
        cons.setHKIndexesRealTime(hkIndexesRealTime);
        cons.setChinaIndexesRealTime(chinaIndexesRealTime);
        cons.setWorldIndexesRealTime(worldIndexesRealTime);

        landingMode = 3;

        // Each decode runs on the main thread during startup, and the full-size bitmaps stay in
        // memory because static fields hold them.
        landingBitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing_1);
        landingBitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing_2);
        landingBitmap3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing_3);
        landingBitmap4 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing_4);
        landingBitmap5 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing_5);
        landingBitmap6 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing_6);

        landing2Bitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_2);
        landing2Bitmap3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_3);
        landing2Bitmap4 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_4);
        landing2Bitmap5 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_5);
        landing2Bitmap6 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_6);
        landing2Bitmap7 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_7);
        landing2Bitmap8 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_8);
        landing2Bitmap9 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_9);
        landing2Bitmap10 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_10);
        landing2Bitmap11 = BitmapFactory.decodeResource(this.getResources(), R.drawable.apps_landing2_11);

        // Set before AppSettings and UserPreferences are used below.
        AppContext.setGlobalContext(this);

        AppSettings.getInstance().initialize();

        // Runs once: setting the first-run key to N means later launches skip this block, which
        // marks the initial setup as pending.
        if (UserPreferences.getInstance().getFirstRunModeKey().equals("Y")) {
            UserPreferences.getInstance().setInitialSetupKey("Y");
            UserPreferences.getInstance().setFirstRunModeKey("N");
        }
        // The mode is applied on every launch, not just the first, and saveSettings then runs
        // after any first-run key changes.
        UserPreferences.getInstance().applyMode(UserPreferences.currentMode);
        UserPreferences.getInstance().saveSettings();
    }

    /**
     * Static initialisers run when the class loads, before the constructor, so the environment
     * branches can overwrite these; production keeps them. Each language uses the same ids 1 to 6.
     */
    public static String pageUrlEn1 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=1&lang=en";
    public static String pageUrlEn2 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=2&lang=en";
    public static String pageUrlEn3 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=3&lang=en";
    public static String pageUrlEn4 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=4&lang=en";
    public static String pageUrlEn5 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=5&lang=en";
    public static String pageUrlEn6 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=6&lang=en";

    /**
     * Traditional Chinese set; the UAT branch alone replaces it.
     */
    public static String pageUrlTc1 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=1&lang=tc";
    public static String pageUrlTc2 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=2&lang=tc";
    public static String pageUrlTc3 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=3&lang=tc";
    public static String pageUrlTc4 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=4&lang=tc";
    public static String pageUrlTc5 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=5&lang=tc";
    public static String pageUrlTc6 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=6&lang=tc";

    /**
     * Simplified Chinese set; as with the others, only the id and lang values differ between
     * entries.
     */
    public static String pageUrlSc1 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=1&lang=sc";
    public static String pageUrlSc2 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=2&lang=sc";
    public static String pageUrlSc3 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=3&lang=sc";
    public static String pageUrlSc4 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=4&lang=sc";
    public static String pageUrlSc5 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=5&lang=sc";
    public static String pageUrlSc6 = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=6&lang=sc";

}
