/*
 * Sends the typed account and password through DataLoader after registering itself as the
 * SessionManager callback, and handles the reply in onResponse. On success it starts the
 * disclaimer activity named in the constructor, passing nextActivityClassName under
 * SecDisclaimerActivity.EXTRA_NEXT_ACTIVITY. On failure the message cleared on tap is replaced by
 * the server's.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.api.ApiRequest;
import hk.com.lanberel.api.DataLoader;
import hk.com.lanberel.api.ResponseCallback;
import hk.com.lanberel.session.SessionManager;
import hk.com.lanberel.sunint.trade.R;
import hk.com.lanberel.ui.activity.SecDisclaimerActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * The before-login Login page: account, password and Login. A refused login shows the server's
 * message; a successful one opens the disclaimer activity, which then opens the next activity.
 */
public class DisclaimerFragment extends Fragment implements ResponseCallback {
    /**
     * Class names, not classes, so whoever builds the fragment decides which activities open.
     */
    private final String disclaimerActivityClassName;
    private final String nextActivityClassName;
    private TextView messageText;

    public DisclaimerFragment(String disclaimerActivityClassName, String nextActivityClassName) {
        this.disclaimerActivityClassName = disclaimerActivityClassName;
        this.nextActivityClassName = nextActivityClassName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.trade_login, container, false);
        messageText = view.findViewById(R.id.trade_message);
        view.findViewById(R.id.trade_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageText.setText("");
                SessionManager.getInstance().setCallback(DisclaimerFragment.this);
                DataLoader.getInstance().requestLogin(((TextView) view.findViewById(R.id.trade_account)).getText().toString(),
                        ((TextView) view.findViewById(R.id.trade_password)).getText().toString());
            }
        });
        return view;
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int id) {
        // A reply that arrives after the fragment has left its activity is dropped, because
        // startActivity needs it attached.
        if (getActivity() == null) {
            return;
        }
        if (response.isSuccess()) {
            // This screen is not finished here; the clear-task flags that SecDisclaimerActivity
            // uses on Accept remove it.
            startActivity(new Intent().setClassName(getActivity(), disclaimerActivityClassName)
                    .putExtra(SecDisclaimerActivity.EXTRA_NEXT_ACTIVITY, nextActivityClassName));
        } else {
            messageText.setText(response.message);
        }
    }

    /**
     * The end of a session needs no action on this page.
     */
    @Override
    public void onSessionEnded() {
    }
}
