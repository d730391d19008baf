/*
 * Lets the user change the trading password. A tap on the change button clears the previous
 * message, registers this activity as the session's response callback and sends the old and new
 * passwords through DataLoader. The reply arrives in onResponse, which shows the server's message.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.api.ApiRequest;
import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/** Old and new password, sent to the trade server; its answer is shown. */
public class SecChangePasswordActivity extends ExtendedActivity implements ResponseCallback {
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.trade_change_password, (ViewGroup) findViewById(R.id.content_frame));
        getCNActionBarFragment().setheaderLogoTextViewStr(getString(R.string.trade_change_password_title));
        messageText = findViewById(R.id.trade_message);
        findViewById(R.id.trade_change_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageText.setText("");
                // Registered before the request goes out, so this activity is the callback when
                // the reply comes back.
                SessionManager.getInstance().setCallback(SecChangePasswordActivity.this);
                // Both fields are read as typed at tap time; no check for empty input is made
                // here.
                DataLoader.getInstance().requestChangePassword(((TextView) findViewById(R.id.trade_old_password)).getText().toString(),
                        ((TextView) findViewById(R.id.trade_new_password)).getText().toString());
            }
        });
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int id) {
        // The message is shown for every reply; success and failure are not told apart.
        messageText.setText(response.message);
    }

    /**
     * Nothing happens here when the session ends.
     */
    @Override
    public void onSessionEnded() {
    }
}
