package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.lanberel.ketradepro.marketinfo.fragments.LeftDrawerHost;

/** A main screen: page 0 at start, then each row of the left drawer selects its page and tells onTabChanged. */
public class BeforeLoginMainActivity extends ExtendedActivity {
    private ListView drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer = findViewById(R.id.left_drawer);
        ((ViewGroup.MarginLayoutParams) drawer.getLayoutParams()).bottomMargin = getTabbarHeight();
        drawer.setAdapter(((LeftDrawerHost.LeftDrawerAdapterProvider) this).getLeftDrawerListViewAdapter());
        drawer.setOnItemClickListener((parent, view, position, id) -> onPageSelected(position));
        showPage(0);
    }

    public void toggleDrawer() {
        drawer.setVisibility(drawer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void showPage(int position) {
        Fragment fragment = createTabFragment(position);
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        }
    }

    /** A drawer row was tapped: its page, when it has one, then onTabChanged. */
    protected void onPageSelected(int position) {
        drawer.setVisibility(View.GONE);
        showPage(position);
        onTabChanged(position);
    }

    protected void onTabChanged(int tabIndex) {
    }

    protected Fragment createTabFragment(int position) {
        return null;
    }

    /** Height of a bottom tab strip that the drawer leaves uncovered. */
    protected int getTabbarHeight() {
        return 0;
    }

    protected void setFooterVisible(boolean visible) {
        getFooterBarFragment().setVisible(visible);
    }
}
