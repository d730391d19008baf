/*
 * Builds one text view from the launching intent's extras and shows it as the whole screen, with
 * keys in sorted order so the listing is stable; with no extras the screen is empty.
 */
package com.melsalio.dflivenesslibrary.result;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * Shows the result of a liveness check: each value it was handed, one a line.
 */
public class DFActionResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder sb = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The TreeSet sorts the keys because Bundle key order is not defined.
            for (String key : new TreeSet<>(extras.keySet())) {
                sb.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        TextView textView = new TextView(this);
        textView.setText(sb);
        setContentView(textView);
    }
}
