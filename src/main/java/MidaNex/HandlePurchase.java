/*
 * Uses the Play Billing client to load coin and diamond product details, launch purchases and
 * report finished ones to the game server. The constructor stores the two SKU arrays and the
 * callback, then connects. Once setup returns OK, past in-app purchases are acknowledged and
 * consumed, and one detail query runs for each currency. Each query stores its result in its own
 * field, and whichever answers second passes both lists to the callback. Purchases started through
 * StartPurchaseFlow come back through onPurchasesUpdated. There each completed purchase is
 * acknowledged, reported to the server and then consumed so it can be bought again.
 */
package MidaNex;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dorlario.rummy500live.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GameEvents;
import utils.PopupTitles;

/**
 * Acts as its own PurchasesUpdatedListener, so every purchase result for this client, including
 * results from launchBillingFlow, arrives in onPurchasesUpdated.
 */
public class HandlePurchase implements PurchasesUpdatedListener {

    private static final String TAG = "HandleRemoveAds____";
    private BillingClient billingClient;
    private BaseActivity activity;
    /**
     * Null until the matching detail query answers. Both lists must be non-null before the
     * callback fires and before a purchase flow can start.
     */
    private List<SkuDetails> skuDetailsListCoins;
    private List<SkuDetails> skuDetailsListDiamonds;
    /**
     * Each element is expected to be an object with a "sku" string. The constructor replaces these
     * empty defaults with its arguments.
     */
    JSONArray coinSku = new JSONArray();
    JSONArray diamondSku = new JSONArray();
    private IPerchaseCallBacks endEventListner;

    public HandlePurchase(BaseActivity activity, JSONArray coinSku, JSONArray diamondSku, IPerchaseCallBacks endEventListner) {
        this.coinSku = coinSku;
        this.diamondSku = diamondSku;
        this.activity = activity;
        this.endEventListner = endEventListner;
        // Called last because the connection callback reads the activity, both arrays and the
        // listener.
        initService();
    }

    private void initService() {
        // Pending purchases are enabled, as the billing library requires before build.
        // setListener(this) routes purchase updates into onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // Only a successful setup starts the queries. On any other code nothing is
                // queried, both detail lists stay null and the callback never fires.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    queryPerchaseHistory();
                    querySkuDetails();
                }
            }

            // A disconnect is not handled here, and nothing in this class reconnects the client.
            @Override
            public void onBillingServiceDisconnected() {
            }


        });
    }

    /**
     * Reads the in-app purchase history and, for each record, acknowledges its token. It then
     * consumes the token inside the acknowledge callback, whatever result the acknowledgement
     * returns. Nesting makes consumption start only after the acknowledgement answers. Nothing is
     * sent to the server on this path, and the results are only logged.
     */
    private void queryPerchaseHistory() {
        billingClient.queryPurchaseHistoryAsync(
                BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {

                        // A failed query or a null list skips the loop entirely.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                PurchaseHistoryRecord PurchaseHistoryRecord = list.get(i);
                                Log.d(TAG, "getPurchaseToken(): ----->>" + PurchaseHistoryRecord.getPurchaseToken());

                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(PurchaseHistoryRecord
                                                        .getPurchaseToken())
                                                .build();

                                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                        new AcknowledgePurchaseResponseListener() {
                                            @Override
                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                ConsumeParams consumeParams =
                                                        ConsumeParams.newBuilder()
                                                                .setPurchaseToken(PurchaseHistoryRecord
                                                                        .getPurchaseToken())
                                                                .build();

                                                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                                    @Override
                                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                                        Log.d(TAG, "onConsumeResponse: code" + billingResult.getResponseCode());
                                                        Log.d(TAG, "onConsumeResponse: msg " + billingResult.getDebugMessage());
                                                        Log.d(TAG, "purchaseToken: " + purchaseToken);

                                                    }
                                                });
                                            }
                                        });
                            }
                        }
                    }
                });
    }


    /**
     * Collects the "sku" fields of each array into its own ID list. An element that is not an
     * object or has no "sku" throws JSONException, which is printed and skipped. For example,
     * three coin entries with one missing "sku" give a query for two IDs.
     */
    private void querySkuDetails() {

        List<String> skuListCoins = new ArrayList<>();
        for (int i = 0; i < coinSku.length(); i++) {
            try {
                skuListCoins.add(coinSku.getJSONObject(i).getString("sku"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        List<String> skuListDiamond = new ArrayList<>();
        for (int i = 0; i < diamondSku.length(); i++) {
            try {
                skuListDiamond.add(diamondSku.getJSONObject(i).getString("sku"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuListCoins).setType(BillingClient.SkuType.INAPP);
        // The two queries answer in no fixed order, and each callback checks whether the other
        // list is already stored. Example: if coins answer first, the diamond list is still null
        // and nothing fires. When diamonds answer next, EndSkuResponce gets both lists. If either
        // query returns a null list, the listener is never called.
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        skuDetailsListCoins = skuDetailsList;

                        if (skuDetailsListCoins != null && skuDetailsListDiamonds != null) {
                            endEventListner.EndSkuResponce(skuDetailsListCoins, skuDetailsListDiamonds);
                        }
                        Log.d(TAG, "onSkuDetailsResponse() called with: skuDetailsListCoins = [" + billingResult + "], skuDetailsList = [" + skuDetailsList + "]");
                    }
                });

        SkuDetailsParams.Builder paramsDiamond = SkuDetailsParams.newBuilder();
        paramsDiamond.setSkusList(skuListDiamond).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(paramsDiamond.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        skuDetailsListDiamonds = skuDetailsList;

                        if (skuDetailsListCoins != null && skuDetailsListDiamonds != null) {
                            endEventListner.EndSkuResponce(skuDetailsListCoins, skuDetailsListDiamonds);
                        }
                        Log.d(TAG, "onSkuDetailsResponse() called with: skuDetailsListDiamonds = [" + billingResult + "], skuDetailsList = [" + skuDetailsList + "]");
                    }
                });
    }

    /**
     * The flow is built from the JSON passed in, which is parsed as SkuDetails rather than looked
     * up in the stored lists. The coin list only decides whether a flow may start. If that list is
     * null or empty, nothing happens.
     */
    public void StartPurchaseFlow(JSONObject jsobobj) {
        if (skuDetailsListCoins != null && skuDetailsListCoins.size() > 0) {
            BillingFlowParams billingFlowParams = null;
            try {
                billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(new SkuDetails(jsobobj.toString())).build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the launch result is logged here. The purchase outcome arrives later in
            // onPurchasesUpdated.
            BillingResult ResponseCode = billingClient.launchBillingFlow(activity, billingFlowParams);
            Log.d(TAG, "StartPurchaseFlow: ---------->" + ResponseCode);
        }
    }

    /**
     * On OK, each purchase goes through handlePurchase. On code 7, which means item already owned,
     * the purchases are only logged. Any other code, including a user cancel, shows an alert
     * popup.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "StartPurchaseFlow: ----------->>>>>   OK");
            if (purchases != null) {
                for (int i = 0; i < purchases.size(); i++) {
                    Log.d(TAG, "OK          onPurchasesUpdated: -->>" + purchases.get(i).toString());
                    handlePurchase(purchases.get(i));
                }
            }
        } else if (billingResult.getResponseCode() == 7) {
            if (purchases != null) {
                for (int i = 0; i < purchases.size(); i++) {
                    Log.d(TAG, "ITEM_ALREADY_OWNED   onPurchasesUpdated  : -->>" + purchases.get(i).toString());

                }
            }
            Log.d(TAG, "StartPurchaseFlow: ----------->>>>>  ITEM_ALREADY_OWNED");
        } else {
            Log.d(TAG, "StartPurchaseFlow: ----------->>>>>  SOMETHING WRONG " + billingResult.getResponseCode());
            activity.PopupSimple(activity, "", "OK", PopupTitles.TITLE_ALERT, "Unable to purchase this item.try again later.", 1117);
        }
    }

    /**
     * Only the PURCHASED state goes on. Pending or other states are logged and left for a later
     * update. A purchase already acknowledged is neither reported nor consumed here.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // The server report and the consume both run inside the acknowledge callback
                // whatever its response code. So the server hears of the purchase only after the
                // acknowledgement answers.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Report the purchase to the server, then consume it.
                        setPurchaseProfit(purchase);
                        Log.d(TAG, "onAcknowledgePurchaseResponse: ");
                        Log.d(TAG, "ResponseCode()--> " + billingResult.getResponseCode());
                        Log.d(TAG, "DEBUG -->" + billingResult.getDebugMessage());

                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        // Consuming frees the product so it can be bought again. The result is
                        // only logged.
                        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                Log.d(TAG, "onConsumeResponse: code" + billingResult.getResponseCode());
                                Log.d(TAG, "onConsumeResponse: msg " + billingResult.getDebugMessage());
                                Log.d(TAG, "purchaseToken: " + purchaseToken);

                            }
                        });
                    }
                });
            }
        } else {
            Log.d(TAG, "handlePurchase: ---------->>>  " + purchase.getPurchaseState());

        }
    }

    /**
     * Sends the product ID under "sku" and the token under "tc" as a PURCHASE event over the
     * shared main connection. Any exception is printed and swallowed, so the caller still goes on
     * to consume.
     */
    private void setPurchaseProfit(Purchase purchase) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sku", purchase.getSku());

            jsonObject.put("tc", purchase.getPurchaseToken());
            GameData.getInstance().mMainConnection.
                    sendMsgToServer(GameEvents.PURCHASE.toString(), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
