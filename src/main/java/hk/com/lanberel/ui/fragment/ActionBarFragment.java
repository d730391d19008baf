package hk.com.lanberel.ui.fragment;

import android.app.Fragment;

/** Intent extras (boolean) that set the action bar of the screen they open. */
public class ActionBarFragment extends Fragment {
    public static final String EXTRA_SHOW_BACK = "showBack";
    public static final String EXTRA_SHOW_MENU = "showMenu";
}
