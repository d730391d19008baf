/*
 * Shows a portfolio as a vertical list of text rows built in code. Both setPortfolio and
 * onCreateView call bind, which runs only once the view and the data both exist, so the portfolio
 * may be set before or after the view is created.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_holding;
import hk.lanberel.ketradepro.marketinfo.ThemeManager;

/** One row per holding; the profit or loss is coloured by the up/down colour setting. */
public final class DetailFragment extends Fragment {
    private portfolio_response portfolio;
    private LinearLayout rows;

    public void setPortfolio(portfolio_response portfolio) {
        this.portfolio = portfolio;
        bind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        bind();
        return rows;
    }

    private void bind() {
        if (rows == null || portfolio == null) {
            return;
        }
        // Old rows are removed first, so binding again replaces the rows rather than adding to
        // them.
        rows.removeAllViews();
        for (portfolio_response_holding h : portfolio.holding) {
            TextView row = new TextView(getActivity());
            row.setPadding(16, 8, 16, 8);
            // Eight values fill the CN_portfolio_holding format string in the order given here.
            row.setText(getString(R.string.CN_portfolio_holding, h.exchange_code, h.product_code, h.product_name,
                    h.quantity, h.avg_cost, h.price, h.market_value, h.profit_loss));
            // profit_loss is parsed to pick the colour; text that is not a number makes
            // parseDouble throw NumberFormatException.
            row.setTextColor(ThemeManager.getInstance().getChangeColor(Double.parseDouble(h.profit_loss)));
            rows.addView(row);
        }
    }
}
