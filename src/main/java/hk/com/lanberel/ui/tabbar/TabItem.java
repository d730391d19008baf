package hk.com.lanberel.ui.tabbar;

import android.app.Fragment;

/** One tab of a TabbarFragment: its title, icons, page and the bar id it announces. */
public final class TabItem {
    final int titleRes, iconRes, selectedIconRes, barId;
    final Fragment fragment;

    TabItem(int titleRes, int iconRes, int selectedIconRes, Fragment fragment, int barId) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.fragment = fragment;
        this.barId = barId;
    }
}
