/*
 * Builds a trading home screen from a layout: market tiles (SHA, HKEX, US), shortcut tiles for
 * IPO, statement and deposit, a market-info tile, an optional grey-market tile, and either a
 * WebView page or a banner image. All setup happens in onActivityCreated. There, static flags on
 * ExtendedApplication and the package name decide, in a fixed order, which tiles are visible and
 * which click handlers they get, and later steps override earlier ones. Market tiles open the
 * detail screen through openDetail, using their position in tradeMarkets as the starting tab. The
 * WebView grants geolocation only to the origin of the page it loaded.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import hk.lanberel.ketradepro.marketinfo.utils.UiHandler;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.resource.R;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.activity.CNTradeDepositActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeGreyMarketActivity;
import hk.com.lanberel.ui.activity.CNTradeIPOActivity;
import hk.com.lanberel.ui.activity.CNTradeStatementActivity;
import hk.com.lanberel.ui.cn.CNTradeManager;
import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.util.DeviceInfo;
import hk.com.lanberel.util.DialogHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the views found in onActivityCreated; the fields stay null until then, and onStart and
 * onSaveInstanceState only call the base class.
 */
public final class CNTradeHomeFragment extends BaseFragment {
    public WebView webView;
    public ImageView bannerImage;
    public ImageView iconImage;
    /**
     * Market tiles: each is shown only if its market code appears in
     * ExtendedApplication.tradeMarkets, subject to the package overrides in onActivityCreated.
     */
    protected RelativeLayout shaLayout;
    protected RelativeLayout hkexLayout;
    protected RelativeLayout usLayout;
    /**
     * Looked up only when showGreyMarket is set, so it stays null otherwise.
     */
    protected RelativeLayout greyMarketLayout;
    /**
     * Found later than the other views, just before its click handler is set, and never hidden by
     * this class.
     */
    protected RelativeLayout marketInfoLayout;
    protected RelativeLayout depositLayout;
    protected RelativeLayout statementLayout;
    protected RelativeLayout ipoLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the container; the views are looked up later in
        // onActivityCreated through getView().
        return layoutInflater.inflate(R.layout.cn_trade_home, viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.webView = getView().findViewById(R.id.cn_home_webview);
        this.shaLayout = getView().findViewById(R.id.cn_home_sha);
        this.hkexLayout = getView().findViewById(R.id.cn_home_hkex);
        this.usLayout = getView().findViewById(R.id.cn_home_us);
        this.depositLayout = getView().findViewById(R.id.cn_home_deposit);
        this.statementLayout = getView().findViewById(R.id.cn_home_statement);
        this.ipoLayout = getView().findViewById(R.id.cn_home_ipo);
        this.iconImage = getView().findViewById(R.id.cn_home_icon);
        this.bannerImage = getView().findViewById(R.id.cn_home_banner);
        // Market tiles start hidden so that only markets listed in tradeMarkets are switched back
        // on below.
        this.shaLayout.setVisibility(View.GONE);
        this.hkexLayout.setVisibility(View.GONE);
        this.usLayout.setVisibility(View.GONE);
        // True only for one package name; in that build the WebView is hidden and the banner and
        // icon may switch to localized images.
        boolean useBannerLayout = ExtendedApplication.getInstance().getPackageName().contains("hk.com.lanberel.huafu.trade");
        // The shortcut tiles are hidden first; a package check further down can show some of them
        // again.
        if (ExtendedApplication.hideTradeShortcuts) {
            this.depositLayout.setVisibility(View.GONE);
            this.ipoLayout.setVisibility(View.GONE);
            this.statementLayout.setVisibility(View.GONE);
        }
        if (Arrays.asList(ExtendedApplication.tradeMarkets).contains("SHA")) {
            this.shaLayout.setVisibility(View.VISIBLE);
        }
        if (Arrays.asList(ExtendedApplication.tradeMarkets).contains("HKEX")) {
            this.hkexLayout.setVisibility(View.VISIBLE);
        }
        if (Arrays.asList(ExtendedApplication.tradeMarkets).contains("US")) {
            this.usLayout.setVisibility(View.VISIBLE);
        }
        // These package checks run after the flag checks, so they win. For one package, deposit
        // and IPO are shown and statement is hidden even when hideTradeShortcuts is set. For
        // another package, all three market tiles are hidden whatever tradeMarkets holds.
        if (ExtendedApplication.getInstance().getPackageName().contains("hk.com.lanberel.sunfun.trade")) {
            this.depositLayout.setVisibility(View.VISIBLE);
            this.ipoLayout.setVisibility(View.VISIBLE);
            this.statementLayout.setVisibility(View.GONE);
        } else if (ExtendedApplication.getInstance().getPackageName().contains("hk.com.lanberel.para.trade1")) {
            this.shaLayout.setVisibility(View.GONE);
            this.hkexLayout.setVisibility(View.GONE);
            this.usLayout.setVisibility(View.GONE);
        }
        this.marketInfoLayout = getView().findViewById(R.id.cn_home_market_info);
        if (this.webView != null) {
            if (useBannerLayout) {
                this.webView.setVisibility(View.GONE);
            }
            DialogHelper.configureWebView(this.webView, getActivity());
            // The parameters start with '&', so they extend the query the configured base URL
            // already carries rather than starting one.
            String query = "&app_id=" + getActivity().getPackageName() + "&device_id=" + DeviceInfo.getDeviceId() + "&model=" + DeviceInfo.getModel();
            String url = ExtendedApplication.cnHomeUrl + query;
            // With localized URLs on, locale "big5" or "gb" picks its own base URL; any other
            // locale keeps cnHomeUrl.
            if (ExtendedApplication.useLocalizedCnHomeUrl) {
                if (AppSettings.getInstance().getWebserviceLocale().equals("big5")) {
                    url = ExtendedApplication.cnHomeUrlBig5 + query;
                } else if (AppSettings.getInstance().getWebserviceLocale().equals("gb")) {
                    url = ExtendedApplication.cnHomeUrlGb + query;
                }
            }
            // Final copy so the anonymous WebChromeClient can compare geolocation origins against
            // the URL that was loaded.
            final String homeUrl = url;
            this.webView.loadUrl(url);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.setInitialScale(1);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Geolocation is allowed only when the asking origin has the same scheme, host
                    // and port as homeUrl. The last argument false means the choice is not
                    // retained, so the check runs on every prompt.
                    callback.invoke(origin, isSameOrigin(origin, homeUrl), false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });
        }
        // Same array the tile visibility was based on. indexOf gives each market's tab position,
        // or -1 if the market is absent, and that value reaches openDetail unchanged.
        final List<String> tradeMarkets = Arrays.asList(ExtendedApplication.tradeMarkets);
        this.shaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CNTradeHomeFragment.this.openDetail(tradeMarkets.indexOf("SHA"));
            }
        });
        this.hkexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CNTradeHomeFragment.this.openDetail(tradeMarkets.indexOf("HKEX"));
            }
        });
        this.usLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The US tile goes to the "US" tab unless "OTHER" is listed and US is not
                // preferred. Example: tradeMarkets {"HKEX","US","OTHER"} with preferUSMarket false
                // opens tab 2 ("OTHER"); with preferUSMarket true it opens tab 1.
                if (ExtendedApplication.preferUSMarket || !tradeMarkets.contains("OTHER")) {
                    CNTradeHomeFragment.this.openDetail(tradeMarkets.indexOf("US"));
                } else {
                    CNTradeHomeFragment.this.openDetail(tradeMarkets.indexOf("OTHER"));
                }
            }
        });
        this.marketInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a broadcast with action "goToPageIndex" and tabIndex "5" as a String
                // extra, posted through UiHandler 100 ms after the click rather than sent straight
                // away.
                UiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("goToPageIndex");
                        intent.putExtra("tabIndex", "5");
                        CNTradeHomeFragment.this.getActivity().sendBroadcast(intent);
                    }
                }, 100L);
            }
        });
        // The IPO, statement and deposit tiles get click handlers unless hideTradeShortcuts has
        // hidden them, and always for this one package.
        if (!ExtendedApplication.hideTradeShortcuts || ExtendedApplication.getInstance().getPackageName().contains("hk.com.lanberel.para.trade1")) {
            this.ipoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CNTradeHomeFragment.this.getActivity(), CNTradeIPOActivity.class);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                    CNTradeHomeFragment.this.startActivity(intent);
                }
            });
            this.statementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a logged-in session the tap does nothing and no prompt is shown.
                    if (SessionManager.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(CNTradeHomeFragment.this.getActivity(), CNTradeStatementActivity.class);
                        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
                        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                        CNTradeHomeFragment.this.startActivity(intent);
                    }
                }
            });
            this.depositLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CNTradeHomeFragment.this.getActivity(), CNTradeDepositActivity.class);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                    CNTradeHomeFragment.this.startActivity(intent);
                }
            });
        }
        // Looks the banner up again; the same id gives the same view found at the top of the
        // method.
        this.bannerImage = getView().findViewById(R.id.cn_home_banner);
        if (this.bannerImage != null) {
            // Scale the banner to the screen width
            Matrix matrix = this.bannerImage.getImageMatrix();
            float intrinsicWidth = this.bannerImage.getDrawable().getIntrinsicWidth();
            // The scale factor is screen width over the drawable's intrinsic width, for example a
            // 1080 px screen and a 540 px drawable give 2.0. The same factor is used on both axes,
            // keeping the aspect ratio.
            float scale = super.getResources().getDisplayMetrics().widthPixels / intrinsicWidth;
            matrix.postScale(scale, scale);
            this.bannerImage.setImageMatrix(matrix);
            // The default drawable is set after the matrix. In the banner-layout build it is then
            // center-cropped and, for language code 3 or 1, replaced by the localized drawable.
            this.bannerImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cn_home_banner_default));
            if (useBannerLayout) {
                this.bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.bannerImage.setVisibility(View.VISIBLE);
                if (AppSettings.getInstance().getCurrentAppLangauge() == 3 || AppSettings.getInstance().getCurrentAppLangauge() == 1) {
                    this.bannerImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cn_home_banner_localized));
                }
            }
        }
        if (this.iconImage != null) {
            // Same rule as the banner: the default icon, replaced by the localized one only in the
            // banner-layout build when the language code is 3 or 1.
            this.iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cn_home_icon_default));
            if (useBannerLayout && (AppSettings.getInstance().getCurrentAppLangauge() == 3 || AppSettings.getInstance().getCurrentAppLangauge() == 1)) {
                this.iconImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cn_home_icon_localized));
            }
        }
        // Alternate shortcut targets replace the listeners set above
        if (ExtendedApplication.useAltHomeShortcuts) {
            // The SHA tile now opens statements (still only when logged in), the US tile opens IPO
            // and the market-info tile opens deposit. HKEX keeps its detail handler.
            this.shaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SessionManager.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(CNTradeHomeFragment.this.getActivity(), CNTradeStatementActivity.class);
                        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
                        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                        CNTradeHomeFragment.this.startActivity(intent);
                    }
                }
            });
            this.usLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CNTradeHomeFragment.this.getActivity(), CNTradeIPOActivity.class);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                    CNTradeHomeFragment.this.startActivity(intent);
                }
            });
            this.marketInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CNTradeHomeFragment.this.getActivity(), CNTradeDepositActivity.class);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
                    intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                    CNTradeHomeFragment.this.startActivity(intent);
                }
            });
        }
        // The grey-market tile is shown and wired only when the flag is set and the layout
        // contains the view; otherwise it keeps its layout-defined visibility.
        if (ExtendedApplication.showGreyMarket) {
            this.greyMarketLayout = getView().findViewById(R.id.cn_home_grey_market);
            if (this.greyMarketLayout != null) {
                this.greyMarketLayout.setVisibility(View.VISIBLE);
                this.greyMarketLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(CNTradeHomeFragment.this.getActivity(), CNTradeGreyMarketActivity.class);
                        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
                        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
                        CNTradeHomeFragment.this.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Empty, so a language change does not swap the URL, banner or icon chosen in
     * onActivityCreated.
     */
    @Override
    public void onLanguageChanged() {
    }

    @Override
    public void onDataRefresh() {
    }

    /**
     * Compares scheme and host case-insensitively, and compares ports after defaults are filled
     * in. Null input, or an origin lacking a scheme or host, gives false. Example: an https origin
     * with no port matches an https home URL on the same host with explicit port 443, since both
     * resolve to 443.
     */
    private static boolean isSameOrigin(String origin, String url) {
        if (origin == null || url == null) {
            return false;
        }
        Uri a = Uri.parse(origin);
        Uri b = Uri.parse(url);
        String scheme = a.getScheme();
        if (scheme == null || a.getHost() == null || !scheme.equalsIgnoreCase(b.getScheme()) || !a.getHost().equalsIgnoreCase(b.getHost())) {
            return false;
        }
        return effectivePort(a) == effectivePort(b);
    }

    /**
     * An explicit port wins; otherwise https maps to 443 and http to 80. Any other scheme gives
     * -1, so two port-less URIs of such a scheme compare equal.
     */
    private static int effectivePort(Uri uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            return 443;
        }
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return 80;
        }
        return -1;
    }

    public void openDetail(int tab) {
        // The reset runs before every detail launch, so each tile tap starts from a freshly reset
        // manager.
        CNTradeManager.getInstance().reset();
        Intent intent = new Intent(getActivity(), CNTradeDetailActivity.class);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        // "initTab" carries the index from the tile handlers, including -1 when a market is not in
        // tradeMarkets.
        intent.putExtra("initTab", tab);
        startActivity(intent);
    }

    @Override
    public void onTradeStateChanged() {
    }
}
