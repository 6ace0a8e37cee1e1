// Stand-in for the Play Billing library's Purchase: read from the purchase JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public @interface PurchaseState { int PURCHASED = 1; int PENDING = 2; }

    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature is dropped, but the library keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        originalJson = jsonPurchaseInfo;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public int getPurchaseState() { return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED; }

    public boolean isAcknowledged() { return json.optBoolean("acknowledged", true); }

    public String getPurchaseToken() { return json.optString("token", json.optString("purchaseToken")); }

    public String getSku() { return json.optString("productId"); }

    @Override
    public String toString() { return "Purchase. Json: " + originalJson; }
}
