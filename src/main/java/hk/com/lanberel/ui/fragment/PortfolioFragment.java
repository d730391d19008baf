/*
 * Shows a trading account's portfolio screen. It hosts a summary child fragment and a detail child
 * fragment, and wires tiles that open market detail, deposit, statement, IPO and grey-market
 * screens. startRefresh registers this fragment as the session callback and requests the
 * portfolio. onResponse fills the account and last-updated text and hands the response to both
 * children. When the user's interval is positive, it starts a countdown whose finish requests the
 * portfolio again, so each response schedules the next. stopRefresh unregisters the callbacks and
 * cancels that countdown. Tile visibility and tab indexes come from the static
 * ExtendedApplication.marketCodes array and flags.
 */
package hk.com.lanberel.ui.fragment;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.api.ApiRequest;
import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.util.DialogHelper;
import hk.com.lanberel.res.R;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNTradeDepositActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeGreyMarketActivity;
import hk.com.lanberel.ui.activity.CNTradeIPOActivity;
import hk.com.lanberel.ui.activity.CNTradeStatementActivity;
import hk.com.lanberel.ui.cn.CNTradeManager;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.logout_log_enq_response;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives API responses through ResponseCallback once startRefresh has set it as the session
 * callback.
 */
public final class PortfolioFragment extends BaseFragment implements ResponseCallback {
  protected Button actionButton;
  protected SummaryFragment summaryFragment;
  protected DetailFragment detailFragment;
  protected TextView accountText;
  protected TextView statusText;
  protected TextView lastUpdatedText;
  /**
   * Latest portfolio response; each portfolio response replaces it.
   */
  protected portfolio_response portfolioResponse;
  protected RelativeLayout shaLayout;
  protected RelativeLayout hkexLayout;
  protected RelativeLayout usLayout;
  protected RelativeLayout depositLayout;
  protected RelativeLayout greyTradeLayout;
  protected RelativeLayout statementLayout;
  protected RelativeLayout ipoLayout;
  protected String selectedValue = null;
  /**
   * Snapshot of the last-updated text, taken before a countdown starts, so each tick rebuilds the
   * label from it instead of appending to text that already has a countdown in it.
   */
  String lastUpdatedValue;
  /**
   * At most one countdown runs at a time: onResponse cancels the old one before creating another,
   * and stopRefresh cancels it.
   */
  private CountDownTimer refreshTimer;

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.portfolio_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // New child instances are made on each activity creation; showFragments places them into their
    // containers further down.
    summaryFragment = SummaryFragment.newInstance("");
    detailFragment = new DetailFragment();
    actionButton = getView().findViewById(R.id.actionButton);
    shaLayout = getView().findViewById(R.id.shaLayout);
    hkexLayout = getView().findViewById(R.id.hkexLayout);
    usLayout = getView().findViewById(R.id.usLayout);

    // Set default visible selection
    shaLayout.setVisibility(View.GONE);
    usLayout.setVisibility(View.GONE);
    hkexLayout.setVisibility(View.GONE);
    // All three tiles start hidden and are shown per market code. "OTHER" turns on both the SHA
    // and US tiles, so codes {"HKEX","OTHER"} show all three.
    if (Arrays.asList(ExtendedApplication.marketCodes).contains("HKEX")) {
      hkexLayout.setVisibility(View.VISIBLE);
    }
    if (Arrays.asList(ExtendedApplication.marketCodes).contains("SHA")
        || (Arrays.asList(ExtendedApplication.marketCodes).contains("OTHER"))) {
      shaLayout.setVisibility(View.VISIBLE);
    }
    if (Arrays.asList(ExtendedApplication.marketCodes).contains("US")
        || (Arrays.asList(ExtendedApplication.marketCodes).contains("OTHER"))) {
      usLayout.setVisibility(View.VISIBLE);
    }


    LinearLayout accountNumberLayout = getView().findViewById(R.id.accountNumberLayout);


    accountNumberLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The switch dialog appears only when more than one managed client name exists; with one
        // or none, tapping the account row does nothing.
        if (SessionManager.getInstance().getClientAuthResponse().managed_client_names().length > 1) {
          try {

            List<String> managedClientsWithCodeName = new ArrayList<String>();
            final String[] managedClientNames = SessionManager.getInstance().getClientAuthResponse().managed_client_names();
            final String[] managedClientCodes = SessionManager.getInstance().getClientAuthResponse().managed_client_codes();

            // Codes and names are paired by index, so dialog row i stands for
            // managedClientCodes[i].
            for (int i = 0; i < managedClientCodes.length; i++) {
              managedClientsWithCodeName.add(managedClientCodes[i] + " - " + managedClientNames[i]);
            }
            String[] clientChoices = managedClientsWithCodeName.toArray(new String[managedClientsWithCodeName.size()]);

            DialogHelper.showListDialog(getActivity(), clientChoices, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  // which is the tapped row's position, which matches the code index because the
                  // choices were built in code order.
                  String selectedClientCode = managedClientCodes[which];
                  // Picking the account already in use changes nothing. Otherwise the session
                  // account is switched, a "ForceReloadCN" broadcast is sent, and startRefresh
                  // requests the portfolio for the new account.
                  if (!SessionManager.getInstance().getClientAccCode().equals(selectedClientCode)) {
                    SessionManager.getInstance().setClientAccCode(selectedClientCode);
                    AppContext.getGlobalContext().sendBroadcast(AppContext.createIntent("ForceReloadCN"));
                    startRefresh();
                  }
                } catch (Throwable e) {
                  e.printStackTrace();
                }
              }
            });

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    actionButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        ((ExtendedActivity) getActivity()).showLoading();
        // Shows the activity's loading indicator before asking DataLoader to log out.
        DataLoader.getInstance().requestLogout();
      }
    });

    // With fixed tabs, the tab indexes are constant: HKEX 0, US 1, SHA 2, whatever order
    // marketCodes has.
    if (ExtendedApplication.fixedMarketTabs) {
      hkexLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          openDetailTab(0);
        }
      });

      usLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          openDetailTab(1);
        }
      });

      shaLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          openDetailTab(2);
        }
      });

    } else {
      // Otherwise a tile opens the tab at its code's position in marketCodes. For codes
      // {"SHA","HKEX"}, the HKEX tile opens tab 1.
      final List<String> codes = Arrays.asList(ExtendedApplication.marketCodes);
      shaLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Without a "SHA" tab, the tile that "OTHER" shows opens the "OTHER" tab.
          openDetailTab(codes.contains("SHA") ? codes.indexOf("SHA") : codes.indexOf("OTHER"));
        }
      });

      hkexLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          openDetailTab(codes.indexOf("HKEX"));
        }
      });

      usLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // usTabOnly always targets the "US" tab. Without it, "OTHER" wins when present, so codes
          // {"HKEX","US","OTHER"} send the US tile to tab 2.
          if (ExtendedApplication.usTabOnly) {
            openDetailTab(codes.indexOf("US"));
          } else {
            if (codes.contains("OTHER")) {
              openDetailTab(codes.indexOf("OTHER"));
            } else {
              openDetailTab(codes.indexOf("US"));
            }
          }
        }
      });
    }

    accountText = getView().findViewById(R.id.accountText);
    statusText = getView().findViewById(R.id.statusText);
    lastUpdatedText = getView().findViewById(R.id.lastUpdatedText);

    depositLayout = getView().findViewById(R.id.depositLayout);
    statementLayout = getView().findViewById(R.id.statementLayout);
    ipoLayout = getView().findViewById(R.id.ipoLayout);

    // Attaches the children before any portfolio arrives; onResponse calls this again after
    // passing data to them.
    showFragments();


    // hideTradingCenter hides deposit, statement and IPO. Otherwise, one specific package name
    // hides only deposit. Because of the else-if, that package check takes precedence over
    // hideDepositAndIpo, which hides deposit and IPO.
    if (ExtendedApplication.hideTradingCenter) {
      depositLayout.setVisibility(View.GONE);
      statementLayout.setVisibility(View.GONE);
      ipoLayout.setVisibility(View.GONE);
    } else {
      if (getActivity().getPackageName().equals("hk.com.lanberel.cysisl.trade.prod")) {
        depositLayout.setVisibility(View.GONE);
      } else if (ExtendedApplication.hideDepositAndIpo) {
        depositLayout.setVisibility(View.GONE);
        ipoLayout.setVisibility(View.GONE);
      }
    }
    depositLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent i = new Intent(getActivity(), CNTradeDepositActivity.class);
        i.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
        i.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
        startActivity(i);
      }
    });
    statementLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Only the statement tile checks the login state; the deposit and IPO tiles open their
        // screens unconditionally.
        if (SessionManager.getInstance().isLoggedIn()) {
          Intent i = new Intent(getActivity(), CNTradeStatementActivity.class);
          i.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
          i.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
          startActivity(i);
        }
      }
    });
    ipoLayout.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent i = new Intent(getActivity(), CNTradeIPOActivity.class);
        i.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
        i.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
        startActivity(i);
      }
    });

    // The grey-market tile is looked up only when the feature is on, and the null check lets
    // layouts without that view skip it.
    if (ExtendedApplication.greyMarketEnabled) {
      greyTradeLayout = getView().findViewById(R.id.greyTradeButton);
      if (greyTradeLayout != null) {
        greyTradeLayout.setVisibility(View.VISIBLE);
        greyTradeLayout.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            Intent i = new Intent(getActivity(), CNTradeGreyMarketActivity.class);
            i.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
            i.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
            startActivity(i);
          }
        });
      }
    }
  }

  /**
   * Both containers are replaced in one transaction. Calling this again puts the same instances
   * back into the same containers.
   */
  private void showFragments() {
    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

    fragmentTransaction.replace(R.id.summaryContainer, summaryFragment);
    fragmentTransaction.replace(R.id.detailContainer, detailFragment);
    fragmentTransaction.commit();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void startRefresh() {
    // Resets the shared static tab and page indexes before each load.
    ExtendedApplication.selectedTab = 10;
    ExtendedApplication.pageIndex = 1;
    ExtendedApplication.subPageIndex = 1;
    ExtendedApplication.detailPageIndex = 1;
    statusText.setText(R.string.refreshStatus);
    // The callback is set before the request, so the portfolio response reaches onResponse.
    SessionManager.getInstance().setCallback(this);

    DataLoader.getInstance().requestPortfolio();
  }

  @Override
  public void stopRefresh() {
    // Stop being the session callback and cancel any pending countdown, so neither a late
    // portfolio response nor a finished timer keeps refreshing after refreshing stops.
    SessionManager.getInstance().setLogoutCallback(null);
    SessionManager.getInstance().setCallback(null);
    if (this.refreshTimer != null) {
      this.refreshTimer.cancel();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onActivityReady() {
  }

  /**
   * The chosen index is stored in the static selectedTab and also sent as the "initTab" extra.
   * CNTradeManager is reset before the detail screen opens.
   */
  public void openDetailTab(int type) {

    ExtendedApplication.selectedTab = type;
    CNTradeManager.getInstance().reset();

    Intent i = new Intent(getActivity(), CNTradeDetailActivity.class);
    i.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK, true);
    i.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
    i.putExtra("initTab", type);
    startActivity(i);

  }

  @Override
  public void onResponse(ApiRequest request, XMLApiResponseMessage response, int id) {
    // A logout-log response is handed to the application with a null argument, independent of the
    // portfolio handling below.
    if (response instanceof logout_log_enq_response) {
      ExtendedApplication.getInstance().handleLogoutLog(null);
    }

    if (response instanceof portfolio_response) {
      portfolioResponse = (portfolio_response) response;

      // The label depends on whether the session has the HKEX market, giving text like "<account
      // code> (<label>)".
      if (SessionManager.getInstance().hasMarket("HKEX")) {
        accountText.setText(String.format("%s (%s)", portfolioResponse.client_acc_code, getString(R.string.hkexAccountLabel)));

      } else {
        accountText.setText(String.format("%s (%s)", portfolioResponse.client_acc_code, getString(R.string.otherAccountLabel)));

      }

      lastUpdatedText.setText(portfolioResponse.__lastUpdated);

      // The footer and countdown are updated only when the response carries a last-updated value;
      // otherwise any running countdown is left as it is.
      if (response.getLastUpdated() != null) {
        ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(response.getLastUpdated());

        if (this.refreshTimer != null) {
          this.refreshTimer.cancel();
        }

        lastUpdatedValue = lastUpdatedText.getText().toString();

        // The timer runs for the interval plus 100 ms, ticking every second. For 30000 ms it runs
        // 30100 ms, and the first tick shows 30100/1000 = 30 seconds, counting down by integer
        // division.
        if (SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0) {
          this.refreshTimer = new CountDownTimer(
              SessionManager.getInstance().getUserSetting().getPortfolioAutoRefreshTimeInterval() + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
              // The countdown text appears only when both countdownEnabled and
              // showRefreshCountdown are set; otherwise the plain snapshot is shown. The
              // getActivity checks skip text that needs resources once the fragment is detached.
              if (MarketConstants.getInstance().countdownEnabled) {
                if (!ExtendedApplication.getInstance().showRefreshCountdown) {
                  lastUpdatedText.setText(lastUpdatedValue);
                } else {
                  if (getActivity() != null) {
                    lastUpdatedText
                        .setText(getActivity().getResources().getString(R.string.lastUpdatedPrefix) + lastUpdatedValue + getActivity().getResources().getString(R.string.refreshCountdownLabel) + " " + millisUntilFinished / 1000);
                  }
                }
              } else {
                lastUpdatedText.setText(lastUpdatedValue);
              }

            }

            @Override
            public void onFinish() {
              if (ExtendedApplication.getInstance().showRefreshCountdown) {
                if (getActivity() != null) {
                  lastUpdatedText.setText(lastUpdatedValue + getActivity().getResources().getString(R.string.refreshingSuffix));
                }
              }
              // Every finish requests the portfolio again, and its response starts the next
              // countdown, which keeps auto-refresh going until stopRefresh cancels it.
              DataLoader.getInstance().requestPortfolio();
            }
          }.start();

        } else {
          // With a zero or negative interval no timer is made, and the prefix is added to the
          // snapshot once.
          if (getActivity() != null) {
            lastUpdatedText.setText(getActivity().getResources().getString(R.string.lastUpdatedPrefix) + " "
                + lastUpdatedValue);
          }
        }
      }

      // The summary child is refreshed directly, while the detail child gets only the data and is
      // re-placed by showFragments.
      summaryFragment.setPortfolio(portfolioResponse);
      summaryFragment.refreshView();

      detailFragment.setPortfolio(portfolioResponse);
      showFragments();
    }


  }

  @Override
  public void onSessionEnded() {

  }


}
