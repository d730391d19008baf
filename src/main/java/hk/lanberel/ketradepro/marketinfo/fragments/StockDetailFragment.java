/*
 * Shows one stock's page: the code from its "code" argument, the name once setStock is called, and
 * two child fragments for news tabs and dividends placed in the layout's containers. The child
 * fragments are added in onViewCreated. In the first onStart only, a "NewsTabAction" broadcast
 * asks the news tabs to switch to the company list for the same code. Build the fragment with
 * newInstance so that the code argument exists.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.ui.cn.market.NewsTabsFragment;
import hk.com.lanberel.ui.fragment.DividendsFragment;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.enums.NewsListType;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

/** One stock: its code and name, its company news and its dividends. */
public class StockDetailFragment extends Fragment {
    /** A part of the screen that follows the stock code. */
    public interface StockCodeListener {
        void setStockCode(String stockCode);
    }

    /**
     * Limits the broadcast to the first onStart of this instance, so later starts leave the chosen
     * tab alone.
     */
    private boolean newsTabsShown;

    public static StockDetailFragment newInstance(String code) {
        StockDetailFragment fragment = new StockDetailFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Valid only after onCreateView, because it looks up the name view inside the fragment's view.
     */
    public void setStock(Stock stock) {
        ((TextView) getView().findViewById(R.id.detail_name)).setText(stock.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String code = getArguments().getString("code");
        ((TextView) view.findViewById(R.id.detail_code)).setText(code);
        DividendsFragment dividends = DividendsFragment.newInstance();
        // The dividends fragment reads its code under the key "stockcode", not "code", from its
        // own arguments bundle.
        dividends.getArguments().putString("stockcode", code);
        getChildFragmentManager().beginTransaction()
                .add(R.id.detail_news, NewsTabsFragment.newInstanceForProduct(code))
                .add(R.id.detail_dividends, dividends).commit();
    }

    /** The child views exist from here on, so the news tabs can be told to show the company's news. */
    @Override
    public void onStart() {
        super.onStart();
        if (!newsTabsShown) {
            newsTabsShown = true;
            // createIntent limits the intent to this app's package, so only the app's own
            // receivers get the broadcast.
            Intent intent = AppContext.createIntent("NewsTabAction");
            intent.putExtra("TabItemKey", NewsListType.Company);
            intent.putExtra("StockCodeKey", getArguments().getString("code"));
            AppContext.getGlobalContext().sendBroadcast(intent);
        }
    }
}
