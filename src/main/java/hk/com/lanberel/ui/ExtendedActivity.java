/*
 * Every screen built on this inflates getLayoutResourceId(), fills whichever action bar and footer
 * containers the layout has, and shows the intent's message extra in a dialog. Subclasses call
 * super.onCreate first and can then reach both fragments through the getters. The getters return
 * null when the layout has no such container.
 */
package hk.com.lanberel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;

import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;

/** A screen of the app: the chosen theme, the CN action bar over the content and the footer under it. */
public class ExtendedActivity extends Activity {
    /** Intent extra with a message to show in a dialog when the screen opens. */
    public static String messageExtraKey = "message";
    private CNActionBarFragment actionBar;
    private FooterBarFragment footer;

    public int getLayoutResourceId() {
        return R.layout.activity_extended;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the views take it;
        // only THEME_ALTERNATE changes the style.
        setTheme(AppSettings2.getInstance().getThemeSetting() == AppSettings2.THEME_ALTERNATE
                ? R.style.AppTheme_Alternate : R.style.AppTheme_Default);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (findViewById(R.id.action_bar_container) != null) {
            actionBar = new CNActionBarFragment();
            actionBar.showExtras(getIntent());
            transaction.replace(R.id.action_bar_container, actionBar);
        }
        if (findViewById(R.id.footer_container) != null) {
            footer = new FooterBarFragment();
            transaction.replace(R.id.footer_container, footer);
        }
        transaction.commit();
        // Runs the transaction now so the fragments exist when a subclass's onCreate calls methods
        // on them, as CNTradeDepositActivity does with the action bar.
        getFragmentManager().executePendingTransactions();
        String message = getIntent().getStringExtra(messageExtraKey);
        if (message != null) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public CNActionBarFragment getCNActionBarFragment() {
        return actionBar;
    }

    public FooterBarFragment getFooterBarFragment() {
        return footer;
    }

    public void showLoading() {
        ProgressDialog.show(this, null, getString(R.string.loading));
    }
}
