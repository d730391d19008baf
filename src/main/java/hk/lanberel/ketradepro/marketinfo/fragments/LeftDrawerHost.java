package hk.lanberel.ketradepro.marketinfo.fragments;

import hk.com.lanberel.ui.adapter.DrawerListAdapter;

/** A screen with a left drawer. */
public interface LeftDrawerHost {
    /** Gives the rows of the screen's left drawer. */
    interface LeftDrawerAdapterProvider {
        DrawerListAdapter getLeftDrawerListViewAdapter();
    }
}
