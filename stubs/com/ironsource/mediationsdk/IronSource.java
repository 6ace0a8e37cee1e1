// Stand-in for the IronSource mediation SDK: init does nothing and no ad is ever ready.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO }

    private static InterstitialListener interstitialListener;

    public static void setUserId(String userId) {}

    /**
     * Does nothing, unlike the SDK, which starts loading the given ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {}

    /**
     * Ignored, so offerwall events never arrive.
     */
    public static void setOfferwallListener(OfferwallListener listener) {}

    public static void setRewardedVideoListener(RewardedVideoListener listener) {}

    public static void shouldTrackNetworkState(Context context, boolean track) {}

    public static boolean isInterstitialReady() { return false; }

    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }

    public static void showInterstitial() {
        InterstitialListener l = interstitialListener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show")));
    }
}
