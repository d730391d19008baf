/*
 * Hosts the logged-in main screen. It has five bottom tabs built in createTabFragment and a left
 * drawer of settings rows built by buildLeftDrawerAdapter. onTabChanged maps an index from 0 to 7
 * onto settings actions: a language, theme or colour picker, a mode switch, or the password
 * screen. onCreate falls back to an app restart when no session is logged in; otherwise it
 * subscribes to quotemeter updates and fetches the exchange entitlement list into exchangeModels.
 * Quotemeter counts reach the drawer through onQuotemeterUpdated or an "updateQuotemeter"
 * broadcast, and both paths rebuild it 200 ms later. Every picker choice, and index 1, saves
 * settings and then restarts the app.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import hk.lanberel.ketradepro.marketinfo.fragments.LeftDrawerHost;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.LanguageRefresher;
import hk.com.lanberel.SUNINTApplication;
import hk.com.lanberel.manager.ApiClient;
import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.manager.UsageManager;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.adapter.DrawerListAdapter;
import hk.com.lanberel.ui.cn.market.MarketTabsFragment;
import hk.com.lanberel.ui.cn.market.NewsTabsFragment;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.CNTradeHomeFragment;
import hk.com.lanberel.ui.fragment.CNWatchlistFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.TabItem;
import hk.com.lanberel.ui.tabbar.TabbarFragment;
import hk.com.lanberel.xml.model.CNHomeExchangeModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts as its own left drawer adapter provider and as the UsageManager callback; the callback is
 * set in onCreate and onResume and cleared in onStop.
 */
public class SUNINTAfterLoginMainTabbarActivity extends BeforeLoginMainActivity implements LeftDrawerHost.LeftDrawerAdapterProvider, UsageManager.UsageCallback {

    /**
     * Replaced on each createTabFragment call and read by TitleReceiver; a title broadcast that
     * arrives before the first call ends in a caught NullPointerException.
     */
    private TabbarFragment tabbarFragment;
    /**
     * These three hold the last counts from onQuotemeterUpdated and are shown as drawer subtitles;
     * they stay 0 until the first update arrives.
     */
    private int quotemeterQuota;
    private int quotemeterBalance;
    private int quotemeterUsage;
    /**
     * Filled by the entitlement response in onCreate, with one model per element of the response's
     * data array, in response order.
     */
    List<CNHomeExchangeModel> exchangeModels = new ArrayList<>();

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_after_login_tabbar_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in session, the application is restarted with a null message and
        // nothing else is set up.
        if (!SessionManager.getInstance().isLoggedIn()) {
            SUNINTApplication.getInstance().restartWithMessage(null);
            return;
        }

        // The callback is set only when the quotemeter is enabled, which is the same check used in
        // onResume and buildLeftDrawerAdapter.
        if (UsageManager.getInstance().isQuotemeterEnabled()) {
            UsageManager.getInstance().refreshUsage();
            UsageManager.getInstance().setUsageCallback(this);
        }

        // Loads the exchange entitlement list
        try {
            // The request is asynchronous, so onCreate returns before exchangeModels holds
            // anything; the outer catch only sees exceptions thrown while starting the request.
            ApiClient.getInstance().requestAsync(ExtendedApplication.exchangeEntitlementUrl, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure is only logged, and exchangeModels stays empty.
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A status outside 200 to 299 is turned into an IOException so that the
                        // catch below logs it together with parse errors.
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        String responseData = response.body().string();
                        JSONObject jsonObjectRes = new JSONObject(responseData);
                        // getString throws JSONException when a key is absent, so a body without
                        // "status" or "data" stops here and adds no models.
                        jsonObjectRes.getString("status");
                        String dataText = jsonObjectRes.getString("data");

                        if (jsonObjectRes.has("status")) {
                            jsonObjectRes.getString("status");

                        }

                        if (jsonObjectRes.has("data")) {
                            dataText = jsonObjectRes.getString("data");

                        }

                        // data may be a JSON array or a string holding array text, since getString
                        // returns the text of either.
                        JSONArray dataArray = new JSONArray(dataText);

                        for (int i = 0; i < dataArray.length(); i++) {
                            // A non-object element throws ClassCastException and a missing key
                            // throws JSONException; either one ends the loop, but models added for
                            // earlier elements stay in the list.
                            JSONObject object = (JSONObject) dataArray.get(i);

                            String market = object.getString("market");
                            String exchange = object.getString("exchange");
                            String market_depth = object.getString("market_depth");
                            String broker_queue = object.getString("broker_queue");
                            String pricequote_entitlement = object.getString("pricequote_entitlement");
                            String list_entitlement = object.getString("list_entitlement");
                            String portfolio_entitlement = object.getString("portfolio_entitlement");
                            String watchlist_entitlement = object.getString("watchlist_entitlement");
                            String price_quote_url = object.getString("price_quote_url");
                            // Every field, entitlement flags included, is read and passed as a
                            // string in the order shown.
                            CNHomeExchangeModel homeExchangeModel = new CNHomeExchangeModel(market, exchange, market_depth, broker_queue, pricequote_entitlement,
                                    list_entitlement, portfolio_entitlement, watchlist_entitlement, price_quote_url);
                            exchangeModels.add(homeExchangeModel);

                        }

                    } catch (Exception e) {


                        e.printStackTrace();
                    }
                    return;
                }


            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops quotemeter callbacks while the activity is hidden; onResume sets the callback
        // again.
        UsageManager.getInstance().setUsageCallback(null);
    }

    @Override
    protected final void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    protected final void onTabChanged(final int tabIndex) {
        super.onTabChanged(tabIndex);

        final String[] options;
        // Stays 0 when the stored setting matches none of the branches below, so the first option
        // is preselected.
        int checkedItem = 0;
        // Runs for every index, including 5 to 7, which do nothing else: the footer disclaimer and
        // the right drawer are shown before the switch.
        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);
        getFooterBarFragment().setDisclaimerURL(SUNINTApplication.getDisclaimerUrl());
        getCNActionBarFragment().setRightDrawerVisible(true);

        // Indices 0 to 7 match the positions of the rows added by buildLeftDrawerAdapter: 0
        // language, 2 theme and 3 up/down colour, whose subtitles read the same settings these
        // cases change.
        switch (tabIndex) {
            case 0: {
                options = new String[]{getResources().getString(R.string.en_lang), getResources().getString(R.string.tc_lang), getResources().getString(R.string.sc_lang)};

                // Maps the stored language code to a list position: 1 to 0, 2 to 1, 3 to 2. For
                // example, code 3 preselects the third option, the sc_lang string.
                if (AppSettings.getInstance().getCurrentAppLangauge() == 1) {
                    checkedItem = 0;
                } else if (AppSettings.getInstance().getCurrentAppLangauge() == 2) {
                    checkedItem = 1;
                } else if (AppSettings.getInstance().getCurrentAppLangauge() == 3) {
                    checkedItem = 2;
                }
                final int checkedIndex = checkedItem;


                // The picker is shown 200 ms later on the UI thread rather than inside this call;
                // options and checkedIndex are final so that the anonymous classes can capture
                // them.
                AppContext.runOnUiThreadDelayed(new Runnable() {
                    public void run() {
                        // There is no confirm button, so tapping a row fires onClick and applies
                        // the choice at once.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SUNINTAfterLoginMainTabbarActivity.this).setSingleChoiceItems(options, checkedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Each choice writes the language to both AppSettings2 and
                                // AppSettings; the latter's numeric code is what the preselection
                                // above reads.
                                if (id == 0) {
                                    dialog.dismiss();
                                    AppSettings2.getInstance().setLanguageSetting(AppSettings2.LANGUAGE_EN);
                                    AppSettings.getInstance().setCurrentAppLanguage(1);
                                } else if (id == 1) {
                                    dialog.dismiss();
                                    AppSettings2.getInstance().setLanguageSetting(AppSettings2.LANGUAGE_TC);
                                    AppSettings.getInstance().setCurrentAppLanguage(2);
                                } else if (id == 2) {
                                    dialog.dismiss();
                                    AppSettings2.getInstance().setLanguageSetting(AppSettings2.LANGUAGE_SC);
                                    AppSettings.getInstance().setCurrentAppLanguage(3);
                                }
                                // Reached on any click, including the row that is already checked,
                                // so the app restarts even when nothing changed.
                                LanguageRefresher.refresh();
                                ExtendedApplication.getInstance().restartApp();
                            }

                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                }, 200L);


                break;
            }

            case 1: {
                // Mode "N" makes the before-login disclaimer pass SUNINTAfterLoginMainActivity
                // instead of this activity; the HK theme is then set and the app restarts without
                // a dialog.
                AppSettings2.getInstance().setHKCNModeSetting("N");

                if(ExtendedApplication.cnModeEnabled){
                    ExtendedApplication.cnModeEnabled = false;
                }

                AppSettings2.getInstance().setThemeSetting(AppSettings2.THEME_HK);
                ExtendedApplication.getInstance().restartApp();
                break;
            }

            case 2: {

                options = new String[]{getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_1_text),
                        getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_2_text)};

                // THEME_DEFAULT preselects the first option and THEME_ALTERNATE the second; any
                // other theme leaves the first option selected.
                if (AppSettings2.getInstance().getThemeSetting() == AppSettings2.THEME_DEFAULT) {
                    checkedItem = 0;
                } else if (AppSettings2.getInstance().getThemeSetting() == AppSettings2.THEME_ALTERNATE) {
                    checkedItem = 1;
                }
                final int checkedIndex = checkedItem;

                    AppContext.runOnUiThreadDelayed(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SUNINTAfterLoginMainTabbarActivity.this).setSingleChoiceItems(options, checkedIndex, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (id == 0) {
                                        dialog.dismiss();
                                        // The theme setting and a theme id are saved as a pair:
                                        // THEME_DEFAULT with id 100 and THEME_ALTERNATE with id
                                        // 101.
                                        AppSettings2.getInstance().setThemeSetting(AppSettings2.THEME_DEFAULT);
                                        AppSettings2.getInstance().setThemeId(100);

                                    } else if (id == 1) {
                                        dialog.dismiss();
                                        AppSettings2.getInstance().setThemeSetting(AppSettings2.THEME_ALTERNATE);
                                        AppSettings2.getInstance().setThemeId(101);
                                    }
                                    LanguageRefresher.refresh();
                                    ExtendedApplication.getInstance().restartApp();
                                }

                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }

                    }, 100L);
                    break;
            }

            case 3: {

                // Green-rise preselects the first option and red-rise the second, matching the
                // order in which the click handler writes them back.
                options = new String[]{getResources().getString(R.string.settingchangeupdowncolour_greenrisereddown),
                        getResources().getString(R.string.settingchangeupdowncolour_redrisegreendown)};


                if (AppSettings2.getInstance().getUpDownColourSetting() == AppSettings2.UP_DOWN_GREEN_RISE) {
                    checkedItem = 0;
                } else if (AppSettings2.getInstance().getUpDownColourSetting() == AppSettings2.UP_DOWN_RED_RISE) {
                    checkedItem = 1;
                }
                final int checkedIndex = checkedItem;


                AppContext.runOnUiThreadDelayed(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SUNINTAfterLoginMainTabbarActivity.this).setSingleChoiceItems(options, checkedIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (id == 0) {
                                    dialog.dismiss();
                                    AppSettings2.getInstance().setUpDownColourSetting(AppSettings2.UP_DOWN_GREEN_RISE);

                                } else if (id == 1) {
                                    dialog.dismiss();
                                    AppSettings2.getInstance().setUpDownColourSetting(AppSettings2.UP_DOWN_RED_RISE);

                                }
                                LanguageRefresher.refresh();
                                ExtendedApplication.getInstance().restartApp();
                            }

                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                },200L);
                break;
            }

            case 4: {

                // Opens the password change screen with a back button and without the left drawer;
                // unlike the other cases, nothing is saved and no restart follows.
                Intent intent = new Intent(SUNINTAfterLoginMainTabbarActivity.this, SecChangePasswordActivity.class);
                intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(CNActionBarFragment.EXTRA_SHOW_LEFT_DRAWER, false);

                startActivity(intent);
                break;
            }

            // Indices 5 to 7 match the three quotemeter rows and get only the footer and drawer
            // set-up done before the switch.
            case 5: {
                break;
            }

            case 6: {
                break;
            }

            case 7: {

                break;
            }

        }


    }


    @Override
    public DrawerListAdapter getLeftDrawerListViewAdapter() {
        // Rebuilds on every request, so the drawer shows the current settings and quotemeter
        // counts.
        return buildLeftDrawerAdapter();
    }

    /**
     * One adapter is shared by every rebuild, so the delayed rebuilds after quotemeter updates
     * refresh this same instance.
     */
    DrawerListAdapter drawerAdapter = new DrawerListAdapter(R.layout.cell_cn_kimeng_left_drawer);

    public final DrawerListAdapter buildLeftDrawerAdapter() {
        // Cleared first so that repeated rebuilds replace the rows instead of appending
        // duplicates.
        drawerAdapter.clearItems();

        // Adds five fixed rows: language (subtitle code 2), item 9 with a fixed subtitle, theme
        // (code 1), up/down colour (code 3), and a row with no subtitle. The third argument is
        // empty for every row.
        drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_1_title_text), getDrawerItemSubtitle( 2), "")
                .addItem(getString(R.string.CN_leftdrawer_item_9_title_text), getString(R.string.CN_leftdrawer_item_9_subtitle_text), "")
                .addItem(getString(R.string.CN_leftdrawer_item_3_title_text), getDrawerItemSubtitle( 1), "")
                .addItem(getString(R.string.CN_leftdrawer_item_4_title_text),  getDrawerItemSubtitle( 3), "").addItem(getString(R.string.CN_trade_item5_text), "", "");

        // Three more rows, added only when the quotemeter is enabled, show the stored counts as
        // text; for example, a quota of 500 becomes the subtitle "500".
        if (UsageManager.getInstance().isQuotemeterEnabled()) {
            drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_10_title_text), quotemeterQuota + "", "");
            drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_11_title_text), quotemeterBalance + "", "");
            drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_12_title_text), quotemeterUsage + "", "");
        }

        drawerAdapter.notifyDataSetChanged();
        return drawerAdapter;
    }

    /**
     * Turns a code into the subtitle for the current setting: 1 theme, 2 AppSettings language
     * code, 3 up/down colour, 4 AppSettings2 language. An unmatched code or setting value falls
     * through to an empty string.
     */
    private String getDrawerItemSubtitle( int position) {

        switch (position) {
            case 1: {
                if (AppSettings2.getInstance().getThemeSetting() == AppSettings2.THEME_DEFAULT) {
                    return getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_1_text);
                } else if (AppSettings2.getInstance().getThemeSetting() == AppSettings2.THEME_ALTERNATE) {
                    return  getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_2_text);
                }
                break;
            }
            case 2: {
                if (AppSettings.getInstance().getCurrentAppLangauge() == 1) {
                    return getResources().getString(R.string.en_lang);
                } else if (AppSettings.getInstance().getCurrentAppLangauge() == 2) {
                    return getResources().getString(R.string.tc_lang);
                } else if (AppSettings.getInstance().getCurrentAppLangauge() == 3) {
                    return getResources().getString(R.string.sc_lang);
                }
                break;
            }
            case 3: {
                // Green-rise shows the item_4 subtitle_2 string and red-rise the subtitle_1
                // string.
                if (AppSettings2.getInstance().getUpDownColourSetting() == AppSettings2.UP_DOWN_GREEN_RISE) {
                     return getResources().getString(R.string.CN_leftdrawer_item_4_subtitle_2_text);
                } else if (AppSettings2.getInstance().getUpDownColourSetting() == AppSettings2.UP_DOWN_RED_RISE) {
                    return getResources().getString(R.string.CN_leftdrawer_item_4_subtitle_1_text);
                }
                break;
            }
            case 4: {
                // LANGUAGE_EN returns the item 9 subtitle string rather than en_lang.
                if (AppSettings2.getInstance().getLanguageSetting() == AppSettings2.LANGUAGE_EN) {
                    return getResources().getString(R.string.CN_leftdrawer_item_9_subtitle_text);
                } else if (AppSettings2.getInstance().getLanguageSetting() == AppSettings2.LANGUAGE_TC) {
                    return getResources().getString(R.string.tc_lang);
                } else if (AppSettings2.getInstance().getLanguageSetting() == AppSettings2.LANGUAGE_SC) {
                    return getResources().getString(R.string.sc_lang);
                }
                break;
            }
            
        }

        return "";
    }

    @Override
    protected final Fragment createTabFragment(int position) {
        // The new bar replaces the field, so TitleReceiver always works on the most recently built
        // one; swiping and highlight are turned off.
        tabbarFragment = new TabbarFragment();
        tabbarFragment.setSwipeAble(false);
        tabbarFragment.setHighlightEnabled(false);
        ArrayList<TabItem> pageItems = new ArrayList<>();

        CNTradeHomeFragment tradeFragment = new CNTradeHomeFragment();

        // Bottom tabs are numbered 1 to 5 in the last argument, the same values TitleReceiver
        // switches on for barID.
        pageItems.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_1_title_text,
                R.drawable.theme_10_tabbar_item1, R.drawable.theme_10_tabbar_item1_selected,
                tradeFragment, 1));

        pageItems.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_2_title_text,
                R.drawable.theme_10_tabbar_item2, R.drawable.theme_10_tabbar_item2_selected,
                MarketTabsFragment.newInstance(), 2));



        // The watchlist tab nests a text-mode tab bar whose sub-tabs depend on
        // ExtendedApplication.enabledExchanges.
        TabbarFragment watchlistTabbar = new TabbarFragment();
        watchlistTabbar.setTabbarMode(SlidingTabLayout.TabbarMode.TEXT);
        ArrayList<TabItem> watchlistItems = new ArrayList<>();

        // Sub-tabs are added in the fixed order HKEX, SHA, US, whatever the array order. Each
        // carries number 3 and a CNWatchlistFragment for its exchange code, and with none of the
        // three enabled the nested bar gets an empty list.
        if(Arrays.asList(ExtendedApplication.enabledExchanges).contains("HKEX")) {
            watchlistItems.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item2_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                    CNWatchlistFragment.newInstance("HKEX"), 3));
        }


        if(Arrays.asList(ExtendedApplication.enabledExchanges).contains("SHA")) {
            watchlistItems.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item1_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                    CNWatchlistFragment.newInstance("SHA"), 3));
        }

        if(Arrays.asList(ExtendedApplication.enabledExchanges).contains("US")) {
            watchlistItems.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item3_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                    CNWatchlistFragment.newInstance("US"), 3));
        }

        watchlistTabbar.setPageItems(watchlistItems);


        pageItems.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_3_title_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected,
                watchlistTabbar, 3));
        pageItems.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_4_title_text,
                R.drawable.theme_10_tabbar_item4, R.drawable.theme_10_tabbar_item4_selected,
                NewsTabsFragment.newInstance(), 4));

        PortfolioFragment portfolioFragment = new PortfolioFragment();
        pageItems.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_5_title_text,
                R.drawable.theme_10_tabbar_item5, R.drawable.theme_10_tabbar_item5_selected,
                portfolioFragment, 5));


        tabbarFragment.setPageItems(pageItems);
        tabbarFragment.setLayoutID(R.layout.view_bottom_bar);
        return tabbarFragment;
    }

    /**
     * Created with the activity and reused in every resume and pause cycle.
     */
    private BroadcastReceiver titleReceiver = new TitleReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();

        filter.addAction("changeActionBarTitleText");
        filter.addAction("updateQuotemeter");
        // Registered for both actions on the application-wide context, not on the activity, while
        // the activity is resumed.
        AppContext.getGlobalContext().registerReceiver(titleReceiver, filter);
        // Set again here because onStop clears it.
        if (UsageManager.getInstance().isQuotemeterEnabled()) {
            UsageManager.getInstance().setUsageCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause. This call must stay paired with the registration in
        // onResume, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        AppContext.getGlobalContext().unregisterReceiver(titleReceiver);
        super.onPause();
    }

    // Updates the action bar for the selected tab and refreshes the quotemeter entries
    private final class TitleReceiver extends BroadcastReceiver {
        private TitleReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any failure is caught and logged, such as a null action, a missing or non-numeric
            // barID, or a tabbarFragment with no view.
            try {
                if (intent.getAction().equals("changeActionBarTitleText")) {
                    // barID holds a decimal tab number; for example, "3" sets the third tab's
                    // title and shows the portfolio refresh button.
                    String title = intent.getStringExtra("barID");

                    // Runs for every title change before barID is parsed, so even an unparsable
                    // barID leaves this footer hidden.
                    tabbarFragment.getView().findViewById(R.id.footbarFragment).setVisibility(View.GONE);
                    switch (Integer.parseInt(title)) {
                        case 1: {
                            getCNActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_1_sp_title_text));
                            getCNActionBarFragment().setRightDrawerVisible(true);
                            getCNActionBarFragment().setLeftDrawerVisible(true);
                            getCNActionBarFragment().setPortfolioRefreshButtonVisible(false);
                            break;
                        }

                        case 2: {
                            getCNActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_2_title_text));
                            getCNActionBarFragment().setRightDrawerVisible(true);
                            getCNActionBarFragment().setLeftDrawerVisible(true);
                            getCNActionBarFragment().setPortfolioRefreshButtonVisible(false);
                            break;
                        }
                        case 3: {
                            getCNActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_3_title_text));
                            getCNActionBarFragment().setPortfolioRefreshButtonVisible(true);
                            getCNActionBarFragment().setRightDrawerVisible(true);
                            getCNActionBarFragment().setLeftDrawerVisible(true);
                            break;
                        }
                        case 4: {
                            getCNActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_4_title_text));
                            getCNActionBarFragment().setRightDrawerVisible(true);
                            getCNActionBarFragment().setLeftDrawerVisible(true);
                            getCNActionBarFragment().setPortfolioRefreshButtonVisible(false);

                            break;
                        }
                        case 5: {
                            getCNActionBarFragment().setheaderLogoTextViewStr(getResources().getString(R.string.CN_Tabbar_item_5_title_text));
                            // Tab 5 hides both drawers, while tabs 1 to 4 show them.
                            getCNActionBarFragment().setRightDrawerVisible(false);
                            getCNActionBarFragment().setLeftDrawerVisible(false);
                            getCNActionBarFragment().setPortfolioRefreshButtonVisible(false);
                            break;
                        }

                        default: {
                            // An unknown number only clears the title and leaves the drawers and
                            // refresh button as they were.
                            getCNActionBarFragment().setheaderLogoTextViewStr("");
                            break;
                        }
                    }
                } else if (intent.getAction().equals("updateQuotemeter")) {
                    // Rebuilds the drawer 200 ms later from the counts already stored; nothing in
                    // this broadcast is read.
                    ExtendedApplication.getInstance().postDelayed(200L, new Runnable() {
                        @Override
                        public void run() {
                            buildLeftDrawerAdapter();
                        }
                    });
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public final void onUsageReported(String s, int i, ArrayList<String> arraylist, ArrayList<String> arraylist1) {

    }

    @Override
    public final void onQuotemeterUpdated(int quotemeter_balance, int quotemeter_quota, int quotemeter_usage) {
        // The parameters arrive as balance, quota, usage, a different order from the fields, and
        // each is stored under its matching name.
        quotemeterQuota = quotemeter_quota;
        quotemeterBalance = quotemeter_balance;
        quotemeterUsage = quotemeter_usage;

        // The rebuild is posted through the application with a 200 ms delay instead of running
        // inside this callback.
        ExtendedApplication.getInstance().postDelayed(200L, new Runnable() {
            @Override
            public void run() {
                buildLeftDrawerAdapter();
            }
        });
    }

    @Override
    protected final int getTabbarHeight() {
        return 200;
    }


}
