package hk.com.lanberel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DialogHelper {
    /** Keeps the pages that the web view opens inside it. */
    public static void configureWebView(WebView webView, Activity activity) {
        webView.setWebViewClient(new WebViewClient());
    }

    public static void showListDialog(Activity activity, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setItems(items, listener).show();
    }

    /** The colour that the context's theme gives the attribute. */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
