// Stand-in for the Facebook SDK's LoginManager: signs in the stand-in account from the settings and hands the result to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() { return INSTANCE; }

    /** The result is posted, so a callback registered right after this call receives it. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = new AccessToken("standin-token-" + FacebookSdk.standinSetting("fb_standin_id"), permissions);
            if (callback != null) callback.onSuccess(new LoginResult(token));
        });
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {}
}
