package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/** The statement screen: the CN action bar with its title. */
public final class CNTradeStatementActivity extends ExtendedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getCNActionBarFragment().setheaderLogoTextViewStr(getString(R.string.CN_trade_statement_text));
    }
}
