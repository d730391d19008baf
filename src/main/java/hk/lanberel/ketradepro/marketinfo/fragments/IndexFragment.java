/*
 * A quote table page created with empty arguments; its stock type stays null unless setStockType
 * is called.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;

/** The market indexes. */
public class IndexFragment extends MarketTableStockFragment {
    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
