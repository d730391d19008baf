/*
 * Keeps the header settings in fields and applies them in update, which does nothing until the
 * view exists. onViewCreated calls it once, so values stored earlier take effect then, and each
 * setter stores its value and calls update. The drawer buttons appear only when the host is a
 * BeforeLoginMainActivity, and both buttons call its toggleDrawer.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

/** The header: title, back, drawer buttons and portfolio refresh. Setters work before the view exists. */
public class CNActionBarFragment extends ActionBarFragment {
    /**
     * Aliases of the base keys, so an intent built with either name is read the same way.
     */
    public static final String EXTRA_SHOW_BACK_BUTTON = EXTRA_SHOW_BACK;
    public static final String EXTRA_SHOW_MENU_BUTTON = EXTRA_SHOW_MENU;
    public static final String EXTRA_SHOW_TITLE = "showTitle";
    public static final String EXTRA_SHOW_LEFT_DRAWER = "showLeftDrawer";
    private String title;
    /**
     * Defaults: the left drawer and the title are shown; back, the right drawer and refresh are
     * hidden.
     */
    private boolean back, leftDrawer = true, rightDrawer, refresh, titleShown = true;

    /** Takes the EXTRA_* settings of the intent that opened the screen. */
    public void showExtras(Intent intent) {
        // showExtras only stores values and does not call update, so they take effect when update
        // next runs.
        back = intent.getBooleanExtra(EXTRA_SHOW_BACK, false);
        // The left drawer stays on unless the menu key or the left drawer key is false; a missing
        // key counts as true.
        leftDrawer = intent.getBooleanExtra(EXTRA_SHOW_MENU, true) && intent.getBooleanExtra(EXTRA_SHOW_LEFT_DRAWER, true);
        titleShown = intent.getBooleanExtra(EXTRA_SHOW_TITLE, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_bar, container, false);
        view.findViewById(R.id.action_back).setOnClickListener(v -> getActivity().onBackPressed());
        // The cast assumes a BeforeLoginMainActivity host; update keeps these buttons hidden for
        // any other host.
        View.OnClickListener drawer = v -> ((BeforeLoginMainActivity) getActivity()).toggleDrawer();
        view.findViewById(R.id.action_left_drawer).setOnClickListener(drawer);
        view.findViewById(R.id.action_right_drawer).setOnClickListener(drawer);
        // Refresh only sends a portfolio request; the result is not handled here.
        view.findViewById(R.id.action_refresh).setOnClickListener(v -> DataLoader.getInstance().requestPortfolio());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        update();
    }

    private void update() {
        View view = getView();
        if (view == null) {
            return;
        }
        boolean drawers = getActivity() instanceof BeforeLoginMainActivity;
        TextView titleView = view.findViewById(R.id.action_title);
        // With no title set, the activity's own title is shown.
        titleView.setText(title != null ? title : getActivity().getTitle());
        // INVISIBLE keeps the title's space, while hidden buttons use GONE and free theirs.
        titleView.setVisibility(titleShown ? View.VISIBLE : View.INVISIBLE);
        show(R.id.action_back, back);
        show(R.id.action_left_drawer, drawers && leftDrawer);
        show(R.id.action_right_drawer, drawers && rightDrawer);
        show(R.id.action_refresh, refresh);
    }

    private void show(int id, boolean shown) {
        // Relies on update having checked that the view is not null.
        getView().findViewById(id).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setheaderLogoTextViewStr(String title) {
        this.title = title;
        update();
    }

    public void setLeftDrawerVisible(boolean visible) {
        leftDrawer = visible;
        update();
    }

    public void setRightDrawerVisible(boolean visible) {
        rightDrawer = visible;
        update();
    }

    public void setPortfolioRefreshButtonVisible(boolean visible) {
        refresh = visible;
        update();
    }
}
