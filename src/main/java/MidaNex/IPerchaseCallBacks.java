/*
 * Receives coin and diamond product details once both detail queries have answered.
 */
package MidaNex;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface IPerchaseCallBacks {
    void EndSkuResponce(List<SkuDetails> skuDetailsListCoins, List<SkuDetails> skuDetailsListDiamonds);

}
