/*
 * Shows headlines in a plain ListView and fills them from the market data server. The caller sets
 * the list type first. The two company types also need a company code, set through
 * setQueryCompanyNews. Each setQueryCompanyNews call, and each time the fragment is shown, starts
 * a new NewsRequest through the spice manager. A successful answer replaces the contents of the
 * one News list the adapter was built on, and reloadData then tells the adapter to redraw.
 */
package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.enums.NewsListType;
import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.lanberel.ketradepro.marketinfo.network.NewsRequest;

/** Headlines of one list type; the company lists show the news of the company code they are given. */
public class NewsListFragment extends MarketFragment {
    private NewsListType listType;
    protected String companyCode;
    /**
     * Created once and never replaced, because the adapter holds this same list; results are
     * copied into it rather than assigned.
     */
    private final News news = new News();
    private ArrayAdapter<News.Item> adapter;

    public void setListType(NewsListType listType) {
        this.listType = listType;
    }

    public void setQueryCompanyNews(String companyCode) {
        this.companyCode = companyCode;
        refreshMarketInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, news);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onFragmentShown() {
        refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {
        boolean company = listType == NewsListType.Company || listType == NewsListType.CompanyWebPage;
        // A company list without a code has nothing to ask for, so no request is sent until
        // setQueryCompanyNews supplies one.
        if (company && companyCode == null) {
            return;
        }
        // Non-company types pass a null code, so NewsRequest queries by type; for example, Company
        // with code 00005 queries by code instead.
        getSpiceManager().execute(new NewsRequest(listType, company ? companyCode : null), new RequestListener<News>() {
            @Override
            public void onRequestSuccess(News data) {
                news.clear();
                news.addAll(data);
                reloadData();
            }

            @Override
            public void onRequestFailure(SpiceException e) {
            }
        });
    }

    /**
     * Needs onCreateView to have run first, since the adapter is created there.
     */
    @Override
    public void reloadData() {
        adapter.notifyDataSetChanged();
    }
}
