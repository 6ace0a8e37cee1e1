// Stand-in for the Play Billing library (2.x/3.x API): connects OK, answers SKU queries from the ids, every purchase flow ends unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public @interface SkuType { String INAPP = "inapp"; }
    public @interface BillingResponseCode { int OK = 0; int USER_CANCELED = 1; int ITEM_ALREADY_OWNED = 7; }

    final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        public Builder setListener(PurchasesUpdatedListener l) { listener = l; return this; }
        public Builder enablePendingPurchases() { return this; }
        public BillingClient build() { return new BillingClient(listener); }
    }

    private static BillingResult ok() { return new BillingResult(BillingResponseCode.OK, ""); }

    public void startConnection(BillingClientStateListener l) {
        // In this stub setup always reports OK; the real client binds to the Play service and can
        // fail or disconnect.
        main.post(() -> l.onBillingSetupFinished(ok()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener l) {
        main.post(() -> l.onPurchaseHistoryResponse(ok(), new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList())
                list.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType())
                        .put("price", "").put("title", sku).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> l.onSkuDetailsResponse(ok(), list));
    }

    /** The flow opens and is left unpaid: the listener gets USER_CANCELED and no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Unlike the real library, no purchase screen shows: the listener always gets
        // USER_CANCELED and null purchases.
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return ok();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        main.post(() -> l.onAcknowledgePurchaseResponse(ok()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        main.post(() -> l.onConsumeResponse(ok(), params.getPurchaseToken()));
    }
}
