/*
 * Shows a list of either AH-share rows or stock quotes, picked by stockType, or, once
 * setIndustryCode is called, by an industry code with paged loading. refreshMarketInfo picks one
 * of three request paths, and each callback replaces the shown data, stamps lastUpdateTime and
 * calls reloadData. reloadData sets the status label from the license type, and refreshAdapter
 * pushes the data to the adapter that updateAdapter created for the current type. The requesting
 * flag keeps a new request from starting while one is in flight, and every callback clears it.
 */
package hk.com.lanberel.ui.cn.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.MarketWrapper;
import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.MarketConstants;
import hk.lanberel.ketradepro.marketinfo.adapters.QuoteAdapter;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketFragment;
import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.AHSharesRequest;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.adapters.AHSharesAdapter;
import hk.com.lanberel.ui.adapters.QuoteListAdapter;
import hk.com.lanberel.util.DialogHelper;

public class StockQuoteFragment extends MarketFragment {
    private TextView statusText;
    private ListView listView;
    private View headerRow;

    private StockType stockType;
    private String industryCode;
    private String v2RankingCode;
    /**
     * Set before a request is sent and cleared in every success and failure callback, including
     * QuoteRequestListener.
     */
    boolean requesting;
    /**
     * True when the last industry page was full; it is passed to the quote adapter together with
     * the rows.
     */
    boolean hasMoreData;
    /**
     * Formatted time of the last successful load; it is shown beside the realtime label only for
     * license type 2.
     */
    String lastUpdateTime = "";

    /**
     * The quote adapter is built over this object, and refreshes clear and refill it in place.
     */
    StocksQuote quotes = new StocksQuote();
    /**
     * Page of the industry list last loaded; a full refresh resets it to 1, and load-more requests
     * pageNumber + 1.
     */
    int pageNumber = 1;
    private int pageSize = 20;

    private AHShares ahShares = new AHShares();

    private QuoteListAdapter quoteAdapter;
    private AHSharesAdapter ahSharesAdapter;

    public void setIsRequestignData(boolean isRequesting){
        requesting = isRequesting;
    }

    protected final StocksQuote getQuotes() {
        return quotes;
    }

    protected final void setQuotes(StocksQuote quotes) {
        this.quotes = quotes;
    }

    protected final AHShares getAhShares() {
        return ahShares;
    }

    public StockType getStockType() {
        return this.stockType;
    }

    /**
     * Changing the type drops any industry code, so the next refresh takes the plain stockType
     * request path.
     */
    public void setStockType(StockType stockType) {
        if (this.stockType != stockType) {
            this.stockType = stockType;
            industryCode = null;
            updateHeaders();
            // The adapter can only be swapped once onViewCreated has found the list view; before
            // that, onViewCreated does it.
            if (this.listView != null) {
                updateHeaders();
                updateAdapter();
            }
        }
    }

    public String getIndustryCode() {
        return this.industryCode;
    }

    public String getV2RankingCode() {
        return v2RankingCode;
    }

    public void setV2RankingCode(String v2RankingCode) {
        this.v2RankingCode = v2RankingCode;
    }

    /**
     * Always forces the Industry type, so the headers and the adapter switch even when the code is
     * unchanged. A refresh starts only inside the change check.
     */
    public void setIndustryCode(String industryCode) {
        stockType = StockType.Industry;
        if (this.listView != null) {
            updateAdapter();
        }
        // The comparison is by reference, so only a different String object triggers a refresh.
        if (this.industryCode != industryCode) {
            this.industryCode = industryCode;
            refreshMarketInfo();
        }
        updateHeaders();
    }

    public static StockQuoteFragment newInstance() {
        StockQuoteFragment instance = new StockQuoteFragment();
        instance.setArguments(new Bundle());
        return instance;
    }

    /**
     * Each adapter is created on first use and kept, so switching between AH and quote types
     * reuses the existing adapter and its data.
     */
    private void updateAdapter() {
        if (stockType == StockType.AHShares) {
            if (ahSharesAdapter == null) {
                ahSharesAdapter = new AHSharesAdapter(this.ahShares);
                ahSharesAdapter.setCnhkMode(QuoteAdapter.CnhkMode.CNHK);
            }
            listView.setAdapter(ahSharesAdapter);
        } else {
            if (quoteAdapter == null) {
                // The first hasMoreData value is baked in here; later values reach the adapter
                // through updateData in refreshAdapter.
                quoteAdapter = new QuoteListAdapter(stockType, this.quotes, hasMoreData);
                quoteAdapter.setDisplayMode(QuoteAdapter.DisplayMode.CNHK);
            }
            listView.setAdapter(quoteAdapter);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.market_quote_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        statusText = view.findViewById(R.id.status_label);
        listView = view.findViewById(R.id.quote_list);
        // Must follow the two lookups above, because updateAdapter uses listView.
        updateAdapter();

        // A failure to resolve the theme colour is only printed; the list still works with the
        // layout's own background.
        try {
            int backgroundColor = DialogHelper.resolveColor(ExtendedApplication.getContext(this), R.attr.page_background_color);
            this.getView().setBackgroundColor(backgroundColor);
            this.statusText.setBackgroundColor(backgroundColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ListView Item Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked item
                if (stockType == StockType.AHShares) {
                    if (ahSharesAdapter.getItemViewType(position) == 1) {
                        // Load more item
                        if (stockType != StockType.AHShares && !requesting) {
                            if (industryCode != null && !MarketWrapper.getWrapperInstance().isRequestBlocked()) {
                                requesting = true;
                                if (industryCode != null) {
                                    // Request for industry
                                    final StocksQuoteRequest request = new StocksQuoteRequest();
                                    request.setRequest(industryCode, MarketConstants.getInstance().getLicenseType());
                                    request.setRequest(pageNumber + 1, pageSize);
                                    getSpiceManager().execute(request, new QuoteRequestListener(StockQuoteFragment.this, request));
                                }
                            }
                       }
                    }
                } else {
                    // Only the load-more row, view type 1, starts paging; ordinary rows do
                    // nothing.
                    if (quoteAdapter.getItemViewType(position) == 1) {
                        // Load more item
                        if (stockType != StockType.AHShares && !requesting) {
                            // Paging applies only to industry lists and is skipped while a request
                            // is running or requests are blocked.
                            if (industryCode != null && !MarketWrapper.getWrapperInstance().isRequestBlocked()) {
                                requesting = true;
                                if (industryCode != null) {
                                    // Request for industry
                                    final StocksQuoteRequest request = new StocksQuoteRequest();
                                    request.setRequest(industryCode, MarketConstants.getInstance().getLicenseType());
                                    request.setRequest(pageNumber + 1, pageSize);
                                    // The listener appends the new page to the existing rows
                                    // rather than replacing them.
                                    getSpiceManager().execute(request, new QuoteRequestListener(StockQuoteFragment.this, request));
                                }
                            }
                        }
                    }
                }
            }
        });

        // Update Headers
        updateHeaders();
    }

    /**
     * Returns quietly before the view exists; onViewCreated calls it again. Texts, colours and
     * column visibility are reset to the defaults first, then the AH or Industry labels are applied
     * on top.
     */
    private void updateHeaders() {
        View view = getView();
        if (view == null) {
            return;
        }
        this.headerRow = view.findViewById(R.id.header_row);
        TextView codeLabel = view.findViewById(R.id.header_code);
        TextView nameLabel = view.findViewById(R.id.header_name);
        TextView valueLabel = view.findViewById(R.id.header_value);
        TextView changeLabel = view.findViewById(R.id.header_change);
        TextView averageLabel = view.findViewById(R.id.header_average);
        TextView volLabel = view.findViewById(R.id.header_volume);
        TextView className = view.findViewById(R.id.header_class);

        view.findViewById(R.id.header_extra_column).setBackground(null);

        int backgroundColor = DialogHelper.resolveColor(ExtendedApplication.getContext(this), R.attr.header_secondary_color);
        int contentColor = DialogHelper.resolveColor(ExtendedApplication.getContext(this), R.attr.header_text_color);
        int defaultHeaderColor = DialogHelper.resolveColor(ExtendedApplication.getContext(this), R.attr.header_background_color);

        codeLabel.setTextColor(contentColor);
        nameLabel.setTextColor(contentColor);
        valueLabel.setTextColor(contentColor);
        changeLabel.setTextColor(contentColor);
        averageLabel.setTextColor(contentColor);
        volLabel.setTextColor(contentColor);
        className.setTextColor(contentColor);

        headerRow.setBackgroundColor(defaultHeaderColor);

        // Headers Default style
        codeLabel.setText(R.string.header_code_title);
        nameLabel.setText(R.string.header_name_title);
        valueLabel.setText(R.string.header_value_title);
        changeLabel.setText(R.string.header_change_title);
        averageLabel.setText(R.string.header_average_title);
        volLabel.setText(R.string.header_volume_title);
        nameLabel.setVisibility(View.VISIBLE);
        view.findViewById(R.id.header_extra_column).setVisibility(View.VISIBLE);

        view.findViewById(R.id.header_class_container).setVisibility(View.GONE);
        className.setVisibility(View.GONE);
        className.setText(R.string.header_class_title);

        if (stockType == StockType.AHShares) {
            // AH Shares headers
            codeLabel.setText(R.string.header_name_title);
            nameLabel.setVisibility(View.GONE);
            valueLabel.setText(R.string.header_spread_title);
            changeLabel.setText(R.string.header_premium_title);
            view.findViewById(R.id.header_extra_column).setVisibility(View.GONE);
        } else if (stockType == StockType.Industry) {
            nameLabel.setVisibility(View.GONE);
            codeLabel.setText(R.string.header_industry_title);
            valueLabel.setText(R.string.header_industry_value_title);
        }
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        // With license type 2, showing the fragment never refreshes on its own.
        if (MarketConstants.getInstance().getLicenseType() != 2) {
            // Refresh
            if (this.industryCode == null || this.quotes.size() == 0){
                refreshMarketInfo();
            }
        }
    }

    @Override
    public void refreshMarketInfo(){
        // A request in flight makes this a no-op; the data it returns will be shown when it
        // completes.
        if(this.requesting) {
            return;
        }

        if (this.stockType == StockType.AHShares) {
            // A blocked state returns before requesting is set, so a later call can try again.
            if (MarketWrapper.getWrapperInstance().isRequestBlocked()) {
                return;
            }

            this.requesting = true;
            AHSharesRequest request = new AHSharesRequest(MarketConstants.getInstance().getLicenseType());
            getSpiceManager().execute(request, new RequestListener<AHShares>() {
                @Override
                public void onRequestSuccess(AHShares data) {
                    // Null data keeps the previous rows, but requesting is still cleared below. An
                    // empty list is shown as it is.
                    if (data != null) {
                        ahShares = data;
                        lastUpdateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
                        reloadData();
                    }
                    requesting = false;
                }

                @Override
                public void onRequestFailure(SpiceException e) {
                    requesting = false;
                }
            });
        } else {
            if (this.industryCode != null) {
                // An empty code clears the list locally, with no request and hasMoreData false.
                if (this.industryCode.length() == 0) {
                    this.hasMoreData = false;
                    this.quotes.clear();
                    this.reloadData();
                } else if (!MarketWrapper.getWrapperInstance().isRequestBlocked()) {
                    this.requesting = true;
                    // A full refresh starts again from page 1 and replaces all rows.
                    this.pageNumber = 1;
                    final StocksQuoteRequest request = new StocksQuoteRequest();
                    request.setRequest(this.industryCode, MarketConstants.getInstance().getLicenseType());
                    request.setRequest(this.pageNumber, this.pageSize);
                    getSpiceManager().execute(request, new RequestListener<StocksQuote>() {
                        public void onRequestSuccess(final StocksQuote data) {
                            if (data != null) {
                                // For example, 20 rows with a page size of 20 enable load-more;
                                // fewer rows disable it.
                                hasMoreData = (data.size() >= request.getPageSize());
                                quotes.clear();
                                quotes.addAll(data);
                                lastUpdateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
                                reloadData();
                            }
                            requesting = false;
                        }

                        @Override
                        public void onRequestFailure(final SpiceException e) {
                            requesting = false;
                        }
                    });
                }
            } else {
                if (MarketWrapper.getWrapperInstance().isRequestBlocked()) {
                    return;
                }
                this.requesting = true;
                final StocksQuoteRequest request = new StocksQuoteRequest();
                // This request path sets no page, and the callback leaves hasMoreData as it was.
                request.setRequest(this.stockType, MarketConstants.getInstance().getLicenseType());
                this.getSpiceManager().execute(request, new RequestListener<StocksQuote>() {
                    public void onRequestSuccess(final StocksQuote data) {
                        if (data != null) {
                            quotes.clear();
                            quotes.addAll(data);
                            lastUpdateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
                            reloadData();
                        }
                        requesting = false;
                    }

                    @Override
                    public void onRequestFailure(final SpiceException e) {
                        requesting = false;
                    }
                });
            }
        }
    }

    public void reloadData() {
        // Needs statusText and the adapter, which only exist after onViewCreated. A license type
        // other than 0, 1 or 2 leaves the label text unchanged.
        if (MarketConstants.getInstance().getLicenseType() == 1) {
            this.statusText.setText(String.format("%s", getString(R.string.realtime_quote_label)));
            this.statusText.setVisibility(View.VISIBLE);
        } else if (MarketConstants.getInstance().getLicenseType() == 2) {
            // A first row whose response is an error code switches the label to delayed even for
            // this license type.
            if (isResponseQuoteFromRealtimeSnapshotToDelay()) {
                this.statusText.setText(getString(R.string.delayed_quote_label));
                this.statusText.setVisibility(View.VISIBLE);
            } else {
                this.statusText.setText(String.format("%s %s", getString(R.string.realtime_quote_label), this.lastUpdateTime));
                this.statusText.setVisibility(View.VISIBLE);
            }
        } else if (MarketConstants.getInstance().getLicenseType() == 0) {
            this.statusText.setText(getString(R.string.delayed_quote_label));
            this.statusText.setVisibility(View.VISIBLE);
        }

        refreshAdapter();
    }

    /**
     * The adapter for the current stockType must already exist, which updateAdapter ensures once
     * the view is created.
     */
    protected final void refreshAdapter() {
        if (stockType == StockType.AHShares) {
            this.ahSharesAdapter.updateData(this.ahShares);
        } else {
            this.quoteAdapter.updateData(stockType, this.quotes, this.hasMoreData);
        }
    }

    /**
     * Only the first row's response is checked. An empty list throws inside the try and is treated
     * as not delayed.
     */
    public boolean isResponseQuoteFromRealtimeSnapshotToDelay() {
        boolean ret = false;
        try {
            if (this.stockType == StockType.AHShares) {
                ret = isErrorResponse(this.ahShares.get(0).response);
            } else {
                ret = isErrorResponse(this.quotes.get(0).response);
            }
        } catch (Throwable th) {
        }
        return ret;
    }

    /**
     * Null, empty, "OK" and "OK1" count as success; any other text, for example "ERR", counts as
     * an error.
     */
    private static boolean isErrorResponse(String response) {
        if (response == null) {
            return false;
        } else if (response.equals("")) {
            return false;
        } else if (response.equals("OK") || response.equals("OK1")) {
            return false;
        } else {
            return true;
        }
    }
}
