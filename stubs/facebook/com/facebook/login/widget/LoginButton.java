// Stand-in for the Facebook SDK's LoginButton. A tap signs in the one account described in
// com/facebook/account.properties: it makes a new AccessToken the current one and reports it
// through the registered callback's onSuccess, or onError when the file can't be read.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class LoginButton extends Button {
    private static int tokenCount;

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        super(context);
        init();
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText("Log in with Facebook");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void signIn() {
        if (callback == null) {
            return;
        }
        String userId;
        try (InputStream in = AccessToken.class.getResourceAsStream("account.properties")) {
            if (in == null) {
                callback.onError(new FacebookException("account.properties not found"));
                return;
            }
            Properties account = new Properties();
            account.load(in);
            userId = account.getProperty("id");
        } catch (IOException e) {
            callback.onError(new FacebookException("account.properties can't be read", e));
            return;
        }
        if (userId == null || userId.isEmpty()) {
            callback.onError(new FacebookException("account.properties has no id"));
            return;
        }
        tokenCount++;
        AccessToken token = new AccessToken("stand-in-token-" + userId + "-" + tokenCount, userId);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
