/*
 * Shows the disclaimer inside the content frame. Accept starts the activity whose class name
 * arrived in EXTRA_NEXT_ACTIVITY and then closes this one; DisclaimerFragment supplies that name
 * after a successful login.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/** Shows the disclaimer after login; Accept opens the main activity named by the intent. */
public class SecDisclaimerActivity extends ExtendedActivity {
    /**
     * Intent extra key holding the class name of the activity to open on Accept.
     */
    public static final String EXTRA_NEXT_ACTIVITY = "nextActivityClassName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.trade_disclaimer, (ViewGroup) findViewById(R.id.content_frame));
        findViewById(R.id.trade_accept_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NEW_TASK with CLEAR_TASK makes the next activity the root of a fresh task, so
                // Back from it does not return to the login or disclaimer screens.
                startActivity(new Intent().setClassName(SecDisclaimerActivity.this, getIntent().getStringExtra(EXTRA_NEXT_ACTIVITY))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            }
        });
    }
}
