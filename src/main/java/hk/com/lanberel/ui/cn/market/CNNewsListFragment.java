package hk.com.lanberel.ui.cn.market;

import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.fragments.NewsListFragment;

/** A news list of the CN/HK screens; the product variant lists one company's news. */
public class CNNewsListFragment extends NewsListFragment {

    public static CNNewsListFragment newInstance() {
        CNNewsListFragment fragment = new CNNewsListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public static CNNewsListFragment newInstanceForProduct(String productCode) {
        CNNewsListFragment fragment = newInstance();
        fragment.companyCode = productCode;
        return fragment;
    }
}
