// Stand-in for the Play Billing library's SkuDetails: wraps the SKU's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        new JSONObject(jsonSkuDetails);
        originalJson = jsonSkuDetails;
    }

    public String getOriginalJson() { return originalJson; }
}
