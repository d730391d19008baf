/*
 * Feeds a list of dividends to HolderAdapter using the platform two-line list cell. The first line
 * holds the details text, and the second holds the ex-date and payment date joined by " / ".
 */
package hk.com.lanberel.ui.adapter;

import java.util.List;

import hk.lanberel.ketradepro.marketinfo.adapters.HolderAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;

/** Dividend rows: the details, then the ex-date and payment date. */
public class DividendsAdapter extends HolderAdapter {
    /**
     * The list is held by reference, so changes to it show once the adapter redraws.
     */
    private final List<CoInfoDividends.Dividend> dividends;

    public DividendsAdapter(List<CoInfoDividends.Dividend> dividends) {
        this.dividends = dividends;
    }

    @Override
    public int getCount() {
        return dividends.size();
    }

    @Override
    public CoInfoDividends.Dividend getItem(int position) {
        return dividends.get(position);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    protected void bindView(int position, ViewHolder holder) {
        CoInfoDividends.Dividend d = getItem(position);
        holder.getTextView(android.R.id.text1).setText(d.details);
        // An exDate of A and a payDate of B show as "A / B"; a null field prints as "null".
        holder.getTextView(android.R.id.text2).setText(d.exDate + " / " + d.payDate);
    }
}
