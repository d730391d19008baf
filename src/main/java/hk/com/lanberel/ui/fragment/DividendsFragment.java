/*
 * Shows the dividend list of one stock. The code arrives through setStockCode or a "stockcode"
 * argument, and each change triggers refreshMarketInfo. That method fetches dividends through the
 * spice manager, ignores answers for a code no longer current, hands the returned stock to a
 * StockDetailFragment parent and calls reloadData to rebuild the adapter.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketFragment;
import hk.lanberel.ketradepro.marketinfo.fragments.StockDetailFragment;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoDividendsRequest;
import hk.lanberel.ketradepro.marketinfo.utils.StringUtils;
import hk.lanberel.ketradepro.resource.R;
import hk.com.lanberel.ui.adapter.DividendsAdapter;

import java.util.ArrayList;

public final class DividendsFragment extends MarketFragment implements StockDetailFragment.StockCodeListener {
	private ListView dividendsList;
	private String stockCode;
	private DividendsAdapter adapter;
	private CoInfoDividends dividends;

	/**
	 * The empty Bundle keeps getArguments() in initData non-null; it carries no stock code.
	 */
	public static DividendsFragment newInstance() {
		DividendsFragment fragment = new DividendsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dividends, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dividendsList = view.findViewById(R.id.dividends_list);
		// dividendsList is assigned and given an empty adapter before initData, because reloadData
		// uses it.
		adapter = new DividendsAdapter(new ArrayList<>());
		dividendsList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		dividendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				adapter.getItemViewType(position);
			}
		});

		initData();
	}

	@Override
	public void setStockCode(String stockCode) {
		// Refreshes when either code is null or they differ. The same non-null code twice makes no
		// request, but null after null still clears and reloads.
		if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
			this.stockCode = stockCode;
			refreshMarketInfo();
		}
	}

	@Override
	public void initData() {
		super.initData();
		// The first refresh uses whatever code is already set and clears the list when there is
		// none. An argument code that differs then triggers a second refresh through setStockCode.
		refreshMarketInfo();

		if (getArguments().getString("stockcode") != null) {
			this.setStockCode(getArguments().getString("stockcode"));
		}
	}

	@Override
	public void refreshMarketInfo() {
		// A null or empty code clears the list without a request.
		if (!StringUtils.isNotEmpty(stockCode)) {
			dividends = null;
			reloadData();
			return;
		}
		
		final String code = stockCode;
		CoInfoDividendsRequest request = new CoInfoDividendsRequest(stockCode);
		// An answer for a code that is no longer shown is dropped.
		getSpiceManager().execute(request, new RequestListener<CoInfoDividends>() {

			@Override
			public void onRequestFailure(SpiceException exception) {
				// The previous stock's dividends are not left on show.
				if (code.equals(stockCode)) {
					DividendsFragment.this.dividends = null;
					reloadData();
				}
			}

			@Override
			public void onRequestSuccess(CoInfoDividends dividends) {
				if (!code.equals(stockCode)) {
					return;
				}
				DividendsFragment.this.dividends = dividends;

				reloadData();

				Stock stock = dividends.getStock();
				
					if (DividendsFragment.this.getParentFragment() instanceof StockDetailFragment)
					{ 
						((StockDetailFragment) DividendsFragment.this.getParentFragment()).setStock(stock);
					}

			}
		});

	}

	@Override
	public void reloadData() {
		// A null result, null list or empty list gives a new empty adapter; otherwise the new
		// adapter wraps the returned list.
		if (dividends == null || dividends.getList() == null || dividends.getList().size() == 0) {
			adapter = new DividendsAdapter(new ArrayList<>());
			dividendsList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter = new DividendsAdapter(dividends.getList());
			dividendsList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}



}
