package hk.lanberel.ketradepro.marketinfo.adapters;

import java.util.List;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;

/** Rows of one stock type; when more data is flagged, a last "load more" row of view type 1 follows them. */
public abstract class BaseListAdapter<T> extends HolderAdapter {
    /** Quote lists shown on the CN/HK screens. */
    public enum DisplayMode { CNHK }

    /** A/H lists shown on the CN/HK screens. */
    public enum CnhkMode { CNHK }

    protected StockType stockType;
    private List<T> items;
    private boolean hasMoreData;

    public BaseListAdapter(StockType stockType, List<T> items, boolean hasMoreData) {
        this.stockType = stockType;
        this.items = items;
        this.hasMoreData = hasMoreData;
    }

    public void updateData(StockType stockType, List<T> items, boolean hasMoreData) {
        this.stockType = stockType;
        this.items = items;
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    public abstract String getStockCode(int position);

    /** Binds the load-more row; subclasses bind the data rows. */
    public void bindQuote(int position, HolderAdapter.ViewHolder holder, T item) {
        if (getItemViewType(position) == 1) {
            holder.getTextView(android.R.id.text1).setText(R.string.load_more);
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 1 ? android.R.layout.simple_list_item_1 : R.layout.quote_row;
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        bindQuote(position, holder, getItemViewType(position) == 1 ? null : getItem(position));
    }

    @Override
    public int getCount() {
        return items.size() + (hasMoreData ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 0 : 1;
    }
}
