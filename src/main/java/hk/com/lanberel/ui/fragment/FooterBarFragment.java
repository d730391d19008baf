/*
 * Stores the text, visibility and last-update time in fields and applies them in update, which
 * waits for the view; onViewCreated applies whatever was set before. The disclaimer URL is read
 * only when the footer text is tapped.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.sunint.trade.R;

/** The footer: a text whose tap opens the disclaimer page (by default the data disclaimer), and the time of the last update. */
public class FooterBarFragment extends Fragment {
    private int text = R.string.disclaimer_providedby_lanberel;
    /**
     * Defaults to the application's disclaimer URL. lastUpdated starts as null, which shows as
     * empty text.
     */
    private String disclaimerUrl = ExtendedApplication.getDisclaimerUrl(), lastUpdated;
    private boolean visible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_footer, container, false);
        // The URL is read at tap time, so a later setDisclaimerURL applies without a redraw.
        view.findViewById(R.id.footer_text).setOnClickListener(
                v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(disclaimerUrl))));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        update();
    }

    private void update() {
        View view = getView();
        // Before the view exists the values are only stored. Visibility hides the whole footer,
        // not just its text.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.footer_text)).setText(text);
            ((TextView) view.findViewById(R.id.footer_last_updated)).setText(lastUpdated);
        }
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setText(int text) {
        this.text = text;
        update();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
    }

    /**
     * No update call is needed, since the URL is never displayed.
     */
    public void setDisclaimerURL(String url) {
        disclaimerUrl = url;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
        update();
    }
}
