package com.melsalio.dflivenesslibrary.liveness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the camera liveness detector, a device that is not rebuilt here. It shows the hold-still hint
 * and the motion sequence it was given; a tap returns RESULT_OK with the sequence it ran, Back cancels.
 */
public class DFActionLivenessActivity extends Activity {

    static final String KEY_SEQUENCE = "com.dfsdk.liveness.motionSequence";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String sequence = getIntent().getStringExtra(KEY_SEQUENCE);
        Button button = new Button(this);
        button.setText(getIntent().getStringExtra("com.dfsdk.liveness.message.hasface") + "\n" + sequence);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(KEY_SEQUENCE, sequence));
                finish();
            }
        });
        setContentView(button);
    }
}
