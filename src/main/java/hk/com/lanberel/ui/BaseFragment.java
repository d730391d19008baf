package hk.com.lanberel.ui;

import android.app.Fragment;

/** Base of the after-login pages: hooks the pages override; refreshing runs while resumed. */
public class BaseFragment extends Fragment {
    public void onLanguageChanged() {
    }

    public void onDataRefresh() {
    }

    public void onTradeStateChanged() {
    }

    public void startRefresh() {
    }

    public void stopRefresh() {
    }

    public void onActivityReady() {
    }

    @Override
    public void onResume() {
        super.onResume();
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }
}
