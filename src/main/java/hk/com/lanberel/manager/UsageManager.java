/*
 * Holds one callback and the quotemeter flag, which SessionManager.startSession sets from the
 * login answer. refreshUsage asks the server for usage, and DataLoader passes the usage answer to
 * onUsage on the main thread. onUsage forwards the three counts to the callback and broadcasts
 * "updateQuotemeter".
 */
package hk.com.lanberel.manager;

import java.util.ArrayList;

import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.xml.model.usage_response;
import hk.lanberel.ketradepro.marketinfo.utils.AppContext;

/** The quotemeter of the logged-in account: enabled by the login answer, figures from the server. */
public class UsageManager {
    private static final UsageManager instance = new UsageManager();
    private boolean quotemeterEnabled;
    private UsageCallback callback;

    public interface UsageCallback {
        void onUsageReported(String s, int i, ArrayList<String> a, ArrayList<String> b);

        void onQuotemeterUpdated(int quotemeter_balance, int quotemeter_quota, int quotemeter_usage);
    }

    public static UsageManager getInstance() {
        return instance;
    }

    public boolean isQuotemeterEnabled() {
        return quotemeterEnabled;
    }

    public void setQuotemeterEnabled(boolean enabled) {
        quotemeterEnabled = enabled;
    }

    public void setUsageCallback(UsageCallback callback) {
        // One slot: a new callback replaces the old one, and null stops the updates.
        this.callback = callback;
    }

    public void refreshUsage() {
        DataLoader.getInstance().requestUsage();
    }

    public void onUsage(usage_response r) {
        if (callback != null) {
            callback.onQuotemeterUpdated(r.quotemeter_balance, r.quotemeter_quota, r.quotemeter_usage);
        }
        // The broadcast goes out even when no callback is set.
        AppContext.getGlobalContext().sendBroadcast(AppContext.createIntent("updateQuotemeter"));
    }
}
