/*
 * Runs the pre-login main screen with three tabs (welcome, a disclaimer leading on to the next
 * activity, and settings), a left drawer of three icon rows, and a footer disclaimer shown only on
 * the first tab. Which activity follows the disclaimer depends on the stored HK/CN mode, and a new
 * intent carrying extras is relayed as an in-package broadcast.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.LeftDrawerHost;
import hk.com.lanberel.SUNINTApplication;
import hk.com.lanberel.manager.AppSettings2;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.adapter.DrawerListAdapter;
import hk.com.lanberel.ui.fragment.DisclaimerFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;
import hk.com.lanberel.ui.fragment.WelcomeFragment;

public class SUNINTBeforeLoginMainActivity extends BeforeLoginMainActivity implements LeftDrawerHost.LeftDrawerAdapterProvider {
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_before_login_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    @Override
    protected final void onTabChanged(int tabIndex) {
        super.onTabChanged(tabIndex);

        // Only tab 0 shows the footer and sets its disclaimer text and link; tabs 1 and 2 hide it,
        // and any other index leaves it unchanged.
        if(tabIndex == 0){
            setFooterVisible(true);
            getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
            getFooterBarFragment().setDisclaimerURL(SUNINTApplication.getDisclaimerUrl());

        } else if (tabIndex == 1){
            setFooterVisible(false);
        }else if(tabIndex == 2){
            setFooterVisible(false);
        }
    }

    @Override
    public DrawerListAdapter getLeftDrawerListViewAdapter() {
        // A new adapter with the same three icon rows is built on each request.
        DrawerListAdapter drawerAdapter = new DrawerListAdapter(R.layout.cell_kimeng_left_drawer);
        drawerAdapter.addIconItem(getString(R.string.leftdrawer_home_title_text), R.drawable.leftdrawer_home)
                .addIconItem(getString(R.string.leftdrawer_login_title_text), R.drawable.leftdrawer_login)
                .addIconItem(getString(R.string.leftdrawer_setting_title_text), R.drawable.leftdrawer_setting);

        return drawerAdapter;
    }


    @Override
    protected final Fragment createTabFragment(int position) {
        Fragment fragment = null;

        if (position == 0) {
            fragment = new WelcomeFragment();
        } else if (position == 1) {
            // Mode "Y" passes SUNINTAfterLoginMainTabbarActivity as the second class name, and any
            // other value, including null, passes SUNINTAfterLoginMainActivity; "Y".equals handles
            // a null setting without a check.
            if("Y".equals(AppSettings2.getInstance().getHKCNModeSetting())){
                fragment = new DisclaimerFragment("hk.com.lanberel.ui.activity.SecDisclaimerActivity", "hk.com.lanberel.ui.activity.SUNINTAfterLoginMainTabbarActivity");
            }else{
                fragment = new DisclaimerFragment("hk.com.lanberel.ui.activity.SecDisclaimerActivity", "hk.com.lanberel.ui.activity.SUNINTAfterLoginMainActivity");

            }
        } else if (position == 2) {
            fragment = new SettingsFragment();
        }
        // Positions other than 0 to 2 return null.
        return fragment;
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // Any intent with extras is forwarded, even one without a "para" key, in which case the
        // broadcast carries a null para.
        if (extras != null) {
            String para = extras.getString("para");
            Intent broadcast = new Intent();
            broadcast.setAction("swap_tradingToken");
            // setPackage limits delivery to receivers in this app's own package.
            broadcast.setPackage(getPackageName());
            broadcast.putExtra("para", para);
            sendBroadcast(broadcast);
        }
    }

}
