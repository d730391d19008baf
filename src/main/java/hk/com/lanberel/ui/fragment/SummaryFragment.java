/*
 * Shows one client's portfolio totals in a TextView built in code, with an optional heading from
 * the fragment arguments. The portfolio may arrive before or after the view exists, and
 * refreshView draws only once both are present. setPortfolio does not redraw, so new data shows
 * after a later refreshView call.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.xml.model.portfolio_response;

/** The portfolio totals of the selected client, under an optional heading. */
public final class SummaryFragment extends Fragment {
    private portfolio_response portfolio;
    private TextView text;

    public static SummaryFragment newInstance(String heading) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();
        // The heading must not be null, because refreshView calls isEmpty on it; an empty string
        // means no heading.
        args.putString("heading", heading);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPortfolio(portfolio_response portfolio) {
        this.portfolio = portfolio;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(getActivity());
        text.setPadding(16, 8, 16, 8);
        refreshView();
        return text;
    }

    public void refreshView() {
        // Returns quietly until both the view and the data exist; onCreateView calls this, so data
        // set earlier shows then.
        if (text == null || portfolio == null) {
            return;
        }
        String heading = getArguments().getString("heading");
        // An empty heading adds nothing; any other heading sits on its own line above the
        // formatted totals.
        text.setText((heading.isEmpty() ? "" : heading + "\n") + getString(R.string.CN_portfolio_summary,
                portfolio.client_name, portfolio.currency, portfolio.cash_balance, portfolio.total_market_value,
                portfolio.total_cost, portfolio.total_profit_loss));
    }
}
