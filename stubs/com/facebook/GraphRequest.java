// Stand-in for the Facebook SDK's GraphRequest: answers the "me" request with the stand-in account on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) { this.callback = callback; }

    /**
     * The token is ignored, unlike the SDK, which sends it with the request.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * Ignored: the requested fields are not applied.
     */
    public void setParameters(Bundle parameters) {}

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me;
            try {
                me = new JSONObject().put("id", FacebookSdk.standinSetting("fb_standin_id"))
                        .put("name", FacebookSdk.standinSetting("fb_standin_name"))
                        .put("email", FacebookSdk.standinSetting("fb_standin_email"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }
}
