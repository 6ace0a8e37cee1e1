/*
 * Sets up the IronSource mediation SDK for one activity and logs the offerwall and rewarded-video
 * events it reports. The constructor does all the work in a fixed order. It sets the config flag,
 * sets the user ID, initialises the SDK for three ad units, registers the two listener fields,
 * turns on network-state tracking and then runs the integration check. Both listeners only write
 * to the debug log under TAG, so no callback here grants rewards or changes game state.
 */
package DorbeLix;

import android.app.Activity;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import utils.GameData;
import utils.GamePreference;

public class IronSonicImplimantaion {
    String TAG="IronSonicImplimantaion";

    public IronSonicImplimantaion(Activity mActivity) {
        // Set before init so the flag is already in place when the SDK starts.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);


        // The ID comes from the "userid" preference and is set before init so the SDK starts with
        // this identity.
        IronSource.setUserId(GamePreference.getInstance().getStringvalue("userid"));
        // The app key comes from the shared GameData singleton. Three units are initialised, but
        // listeners are registered below only for the offerwall and rewarded video.
        IronSource.init(mActivity,GameData.getInstance().Ironsource_App_key,
                IronSource.AD_UNIT.OFFERWALL,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO);
        // Field initialisers run before the constructor body, so both listener fields are already
        // built when they are passed here.
        IronSource.setOfferwallListener(mOfferwallListener);
        IronSource.setRewardedVideoListener(mRewardedVidioListeners);
        IronSource.shouldTrackNetworkState(mActivity, true);


        // Checks the SDK and adapter setup for this activity and reports the result to the log.
        IntegrationHelper.validateIntegration(mActivity);

    }
    public final OfferwallListener mOfferwallListener = new OfferwallListener() {
        @Override
        public void onOfferwallAvailable(boolean available) {
            Log.d(TAG, "onOfferwallAvailable: ->>>>>>          "+available);

        }

        @Override
        public void onOfferwallOpened() {
            Log.d(TAG, "onOfferwallOpened: ->>>>>>          ");

        }

        @Override
        public void onOfferwallShowFailed(IronSourceError ironSourceError) {

            Log.d(TAG, "onOfferwallShowFailed: ->>>>>>          "+ironSourceError.toString());

        }

        // Credits are only logged, with i as credits, i1 as the total and b as the total-credits
        // flag. The method returns false without recording them anywhere.
        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
            Log.d(TAG, "onOfferwallAdCredited: " +
                    "    i"+credits+"   i1"+totalCredits+"  b   "+totalCreditsFlag) ;

            return false;
        }

        @Override
        public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

            Log.d(TAG, "onGetOfferwallCreditsFailed: ->>>>>>          "+ironSourceError.toString());

        }

        @Override
        public void onOfferwallClosed() {
            Log.d(TAG, "onOfferwallClosed: ->>>>>>          ");

        }
    };

    /**
     * Each rewarded-video callback only logs. Even onRewardedVideoAdRewarded records nothing
     * beyond the placement text.
     */
    public final RewardedVideoListener mRewardedVidioListeners = new RewardedVideoListener(){


        @Override
        public void onRewardedVideoAdOpened() {

            Log.d(TAG, "onRewardedVideoAdOpened: ->>>>>>          ");
        }

        @Override
        public void onRewardedVideoAdClosed() {

            Log.d(TAG, "onRewardedVideoAdClosed: ->>>>>>          ");
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {

            Log.d(TAG, "onRewardedVideoAvailabilityChanged: ->>>>>>          "+available);
        }

        @Override
        public void onRewardedVideoAdStarted() {

            Log.d(TAG, "onRewardedVideoAdStarted: ->>>>>>          ");
        }

        @Override
        public void onRewardedVideoAdEnded() {


            Log.d(TAG, "onRewardedVideoAdEnded: ->>>>>>          ");

        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.d(TAG, "onRewardedVideoAdRewarded: ->>>>>>          "+placement.toString());

        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError e) {

            Log.d(TAG, "onRewardedVideoAdShowFailed: ->>>>>>          "+e.toString());
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.d(TAG, "onRewardedVideoAdClicked: ->>>>>>          "+placement.toString());

        }
    };
}
