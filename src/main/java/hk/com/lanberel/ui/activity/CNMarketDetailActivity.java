/*
 * When the screen opens, shows StockDetailFragment for the product code CNTradeManager holds, in
 * the content frame the base layout provides.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.cn.CNTradeManager;
import hk.lanberel.ketradepro.marketinfo.fragments.StockDetailFragment;

/** The quote screen of the product that CNTradeManager holds. */
public final class CNMarketDetailActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.content_frame, StockDetailFragment.newInstance(CNTradeManager.getInstance().getProduct_code()))
                    .commit();
        }
    }
}
