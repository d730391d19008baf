/*
 * Binds one Quote into a list row after the base adapter's own binding, filling stock code, name,
 * nominal price, low-high range, signed change and percentage, turnover and volume. ThemeManager
 * picks the price text colour and the change background from the change value. Rows of view type 1
 * skip all of this.
 */
package hk.lanberel.ketradepro.marketinfo.adapters;

import android.widget.TextView;

import hk.lanberel.ketradepro.R;
import hk.lanberel.ketradepro.marketinfo.ThemeManager;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.enums.StockType;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;
import hk.lanberel.ketradepro.marketinfo.utils.NumberFormatter;

import java.util.List;

public class QuoteAdapter extends BaseListAdapter<Quote> {
    public QuoteAdapter(StockType stockType, List<Quote> quotes, boolean changeStockTypeEnabled) {
        super(stockType, quotes, changeStockTypeEnabled);
    }

    @Override
    public void bindQuote(int position, HolderAdapter.ViewHolder holder, Quote quote) {
        // The base binding runs before the early return, so type 1 rows still get it.
        super.bindQuote(position, holder, quote);

        // View type 1 rows are bound by the base adapter only
        if (getItemViewType(position) == 1) return;

        holder.getTextView(R.id.stock_code).setText(quote.getStock().getCode());

        // Get the stock name
        if(quote.getStock().getName() != null){
            holder.getTextView(R.id.stock_name).setText(quote.getStock().getName().trim().replaceAll("(\\u3000)",""));
        }else{
            holder.getTextView(R.id.stock_name).setText(quote.getName());
        }

        // Update the price view
        int changeColor = ThemeManager.getInstance().getChangeColor(quote.change);
        TextView priceView = holder.getTextView(R.id.nominal);
        priceView.setTextColor(changeColor);
        // Prices are shown with three decimal places.
        priceView.setText(NumberFormatter.formatNumber(quote.nominal,3));

        // Update low-high
        holder.getTextView(R.id.low_high).setText(String.format("%s-%s", NumberFormatter.formatNumber(quote.low,3), NumberFormatter.formatNumber(quote.high,3)));

        // Update change-changePercentage
        holder.getView(R.id.change_background).setBackgroundResource(ThemeManager.getInstance().getChangeBackground(quote.change));
        // The + flag forces a sign, so 0.5 prints "+0.500" and -0.25 prints "-0.250".
        holder.getTextView(R.id.change).setText(String.format("%+.3f", quote.change));
        // A changePer of 1.234 prints "(+1.234%)", where %% yields the literal percent sign.
        holder.getTextView(R.id.change_percent).setText(String.format("(%+.3f%%)", quote.changePer));

        // Update Turnover-Volume
        holder.getTextView(R.id.turnover).setText(AppContext.getGlobalContext().getString(R.string.turnover) + "   " + NumberFormatter.formatAmount(NumberFormatter.convertAmount(quote.getTurnover()), 0));
        holder.getTextView(R.id.volume).setText(AppContext.getGlobalContext().getString(R.string.volume) + "   " + NumberFormatter.formatAmount(NumberFormatter.convertAmount(quote.getVolume()), 0));
    }

    @Override
    public final String getStockCode(int position) {
        // Declared final so subclasses cannot change how a row's stock code is read.
        return getItem(position).getStock().getCode();
    }


}
