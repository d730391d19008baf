/*
 * Lists the product codes from the application's default products whose exchange code equals the
 * exchange passed to newInstance. products and rows are filled in the same order, so a row's
 * position is also its product's index. A tap broadcasts the "CNGotoQuote" action with that
 * product's stock and exchange codes as extras.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.product_lite_response_product;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/** The default products of one exchange; a tap asks for that product's quote ("CNGotoQuote"). */
public final class CNWatchlistFragment extends Fragment {

    public static CNWatchlistFragment newInstance(String exchange) {
        CNWatchlistFragment fragment = new CNWatchlistFragment();
        Bundle args = new Bundle();
        // Kept in the arguments, so the exchange is still there when the fragment is re-created.
        args.putString("exchange", exchange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt each time the view is created, so it reflects defaultProducts at that moment.
        final List<product_lite_response_product> products = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (product_lite_response_product p : ExtendedApplication.getInstance().defaultProducts) {
            // A null exchange argument matches no product, giving an empty list.
            if (p.exchange_code.equals(getArguments().getString("exchange"))) {
                products.add(p);
                rows.add(p.product_code);
            }
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent("CNGotoQuote");
            intent.putExtra("AYStockCode", products.get(position).product_code);
            intent.putExtra("AYExchangeCode", products.get(position).exchange_code);
            // Sent from the global context rather than from this fragment's activity.
            AppContext.getGlobalContext().sendBroadcast(intent);
        });
        return list;
    }
}
