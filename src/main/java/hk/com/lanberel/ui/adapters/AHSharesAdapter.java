/*
 * Shows A/H share pairs in the quote row layout of BaseListAdapter, giving its views other data.
 * The code column gets the name, the name column gets the H and A codes, nominal gets the spread,
 * the change pair gets the premium, and the low/high column gets both prices. Columns with no A/H
 * value are blanked.
 */
package hk.com.lanberel.ui.adapters;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.ThemeManager;
import hk.lanberel.ketradepro.marketinfo.adapters.BaseListAdapter;
import hk.lanberel.ketradepro.marketinfo.adapters.HolderAdapter;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.lanberel.ketradepro.marketinfo.utils.NumberFormatter;

/** A/H pairs in the quote row: name and codes, spread, premium, and the H and A prices. */
public class AHSharesAdapter extends BaseListAdapter<AHStock> {

    public AHSharesAdapter(AHShares shares) {
        // The same false flag is passed here and in updateData, so both paths treat the list
        // alike.
        super(StockType.AHShares, shares, false);
    }

    /** CNHK is the only mode these screens have. */
    public void setCnhkMode(CnhkMode cnhkMode) {
    }

    public void updateData(AHShares shares) {
        updateData(StockType.AHShares, shares, false);
    }

    @Override
    public String getStockCode(int position) {
        // The H-share code is what identifies the row to callers that look up a stock by position.
        return getItem(position).hCode;
    }

    @Override
    public void bindQuote(int position, HolderAdapter.ViewHolder holder, AHStock item) {
        holder.getTextView(R.id.stock_code).setText(item.name);
        holder.getTextView(R.id.stock_name).setText(item.hCode + " / " + item.aCode);
        holder.getTextView(R.id.nominal).setText(NumberFormatter.formatNumber(item.spread, 3));
        // The premium picks the change background through the theme, the same way a price change
        // would.
        holder.getView(R.id.change_background).setBackgroundResource(ThemeManager.getInstance().getChangeBackground(item.premium));
        // Signed, with two decimals and a percent sign: a premium of 12.3 shows as "+12.30%" and
        // -3.2 as "-3.20%".
        holder.getTextView(R.id.change).setText(String.format("%+.2f%%", item.premium));
        // These columns are set to empty text on every bind, so they stay blank for A/H rows.
        holder.getTextView(R.id.change_percent).setText("");
        holder.getTextView(R.id.low_high).setText("H " + NumberFormatter.formatNumber(item.hNominal, 3) + "  A " + NumberFormatter.formatNumber(item.aNominal, 3));
        holder.getTextView(R.id.turnover).setText("");
        holder.getTextView(R.id.volume).setText("");
    }
}
