/*
 * Extends the multidex application class. In onCreate it records itself as a static instance,
 * opens one private preferences file with a single shared editor, and sets up the image loader's
 * caches. The typed get and set helpers read and write that file through the static preferences
 * and editor, so they work only after onCreate has run. The static helpers scale layout sizes
 * against GameData's game width and height and convert between pixels and dp. They also show a
 * full-screen ad, trying AdMob first and then IronSource, and request a new AdMob ad when an ad
 * closes or none is ready.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GamePreference extends MultiDexApplication {
    private static final String TAG = "GamePreference__";
    public static DisplayMetrics displayMetrics;
    /**
     * Key names for the preferences file. Callers pass them to the get and set helpers below, as
     * GameSound does with issound.
     */
    public static final String userid = "userid";
    public static final String useruniqid = "useruniqid";
    public static final String gst_id = "gst_id";
    public static final String username = "username";
    public static final String useremail = "useremail";
    public static final String fb_id = "fb_id";
    public static final String magicchestindex = "magicchestindex";
    public static final String magicchesttime = "magicchesttime";
    public static final String lastmagicchesttime = "lastmagicchesttime";
    public static final String chestremainingtime = "chestremainingtime";
    public static final String coins = "coins";
    public static final String diamonds = "diamonds";
    public static final String bootvalue = "bootvalue";
    public static final String extrajoker = "extrajoker";
    public static final String currentlevel = "currentlevel";

    public static final String gameplayed = "gameplayed";
    public static final String gamewin = "gamewin";
    public static final String fbpermission = "fbpermission";
    public static final String deviceid = "deviceid";
    public static final String devicetype = "devicetype";
    public static final String ipAdd = "ipAdd";
    public static final String macaddress = "macaddress";
    public static final String joindate = "joindate";
    public static final String tablecolor = "tablecolor";

    public static final String lastonline = "lastonline";
    public static final String lastdeviceip = "lastdeviceip";

    public static final String lastdevicetype = "lastdevicetype";
    public static final String isrobot = "isrobot";
    public static final String isonline = "isonline";
    public static final String isplayer = "isplayer";
    /**
     * Holds the same string as isplayer, so both names read and write one stored entry.
     */
    public static final String isperchase = "isplayer";
    public static final String totaltime = "totaltime";
    public static final String tableid = "tableid";
    public static final String ischat = "ischat";
    public static final String isfrireq = "isfrireq";
    public static final String ischallengon = "ischallengon";
    public static final String language = "language";
    public static final String lastdailybonusconnectiontime = "lastdailybonusconnectiontime";
    public static final String lastcollectiontime = "lastcollectiontime";
    public static final String lastspinnertime = "lastspinnertime";
    public static final String lastfacebookpost = "lastfacebookpost";
    public static final String versioncode = "versioncode";
    public static final String isnotification = "isnotification";
    public static final String isvibration = "isvibration";
    public static final String issound = "issound";
    public static final String notification_token = "notification_token";
    public static final String facebook_token = "facebook_token";


    /**
     * Set once in onCreate and used by every instance getter and setter. Until then both this and
     * mEditor are null, so those methods would throw NullPointerException.
     */
    public static SharedPreferences mSharedPreferences;
    static SharedPreferences.Editor mEditor;
    /**
     * Assigned in onCreate and returned by getInstance, so it is null before onCreate runs.
     */
    static GamePreference gamePreference;


    // Scales a value given for a 699-wide reference layout to the game width
    public static int getScreenWidth (double width)
    {
        // Multiplies before dividing in double arithmetic, then truncates. With gameWidth 1398, a
        // width of 100 gives 1398 * 100 / 699 = 200. With gameWidth 1000, a width of 1 gives 1.43,
        // which the cast cuts to 1.
        return ((int) (GameData.getInstance().gameWidth*width/699));
    }

    // Scales a value given for a 393-high reference layout to the game height
    public static int getScreenHeight (double height)
    {
        // Same pattern: with gameHeight 786, a height of 50 gives 786 * 50 / 393 = 100, and any
        // fraction is dropped by the int cast, not rounded.
        return ((int) (GameData.getInstance().gameHeight*height/393));
    }

    /**
     * Uses the system display metrics, where densityDpi / 160 is pixels per dp. At 480 dpi the
     * factor is 3, so 95 px gives 31.67 dp, which rounds to 32. The result is a whole number
     * carried in a float.
     */
    public static float convertPixelsToDp(float px){
        Resources resources =  Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return Math.round(dp);
    }


    /**
     * Inverse of convertPixelsToDp with the same factor: at 240 dpi the factor is 1.5, so 15 dp
     * gives 22.5 px, which Math.round turns into 23.
     */
    public static float convertDpToPixel(float dp){
        Resources resources =  Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * Returns the object saved in onCreate; GameSound reaches the preferences through it.
     */
    public static GamePreference getInstance() {
        return gamePreference;
    }


    /**
     * Posts to the UI thread and requests a new AdMob interstitial only when none is loaded. It
     * reads GameData's ad object without creating it; in this file, showInterstitial_ADMOB is
     * where that object is created.
     */
    public static void loadAd(Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!GameData.getInstance().mInterstitialAd.isLoaded()) {
                    GameData.getInstance().mInterstitialAd.loadAd(new AdRequest.Builder()
                            .addTestDevice("ADCC128E94F3E4A835EE649F5FA40C50")
                            .addTestDevice("FCC43A5D7BEDA320AB9B81D26126BDE7")
                            .build());
                }
            }
        });
    }

    /**
     * Creates the AdMob interstitial on first use with the unit id from GameData and shows it if
     * an ad is ready. Otherwise it hands off to IronSource, which in turn falls back to loadAd.
     */
    public static void showInterstitial_ADMOB(Activity context) {
        if(GameData.getInstance().mInterstitialAd==null)
        {
            GameData.getInstance().mInterstitialAd = new InterstitialAd(context);
            GameData.getInstance().mInterstitialAd.setAdUnitId(GameData.getInstance().Interstitial_Ad);
        }
        if(GameData.getInstance().mInterstitialAd.isLoaded())
        {
            // The listener is set just before show, so closing the ad calls loadAd and fetches the
            // next one.
            GameData.getInstance().mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadAd(context);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

            GameData.getInstance().mInterstitialAd.show();
        }
        else
        {
           // No AdMob request is made here; the IronSource path calls loadAd when it has nothing
           // ready, or when its ad closes or fails to show.
           showInterstitial_IRONSINC(context);
        }
    }

    /**
     * Shows an IronSource interstitial if one is ready. Otherwise it only requests an AdMob ad
     * through loadAd, so a later showInterstitial_ADMOB call can find one loaded.
     */
    public static void showInterstitial_IRONSINC(Activity context) {

        if (IronSource.isInterstitialReady()){
            // Registered before showInterstitial so the callbacks are in place for this show. The
            // close and show-failed handlers call loadAd, which refills AdMob, not IronSource.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Log.d(TAG, "onInterstitialAdReady: ");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                    Log.d(TAG, "onInterstitialAdLoadFailed: ");
                }

                @Override
                public void onInterstitialAdOpened() {
                    Log.d(TAG, "onInterstitialAdOpened: ");
                }

                @Override
                public void onInterstitialAdClosed() {
                    Log.d(TAG, "onInterstitialAdClosed: ");
                    loadAd(context);

                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    Log.d(TAG, "onInterstitialAdShowSucceeded: ");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                    Log.d(TAG, "onInterstitialAdShowFailed: ");
                    loadAd(context);
                }

                @Override
                public void onInterstitialAdClicked() {
                    Log.d(TAG, "onInterstitialAdClicked: ");
                }
            });
            IronSource.showInterstitial();
        }else {
            loadAd(context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first so getInstance works for anything later in onCreate. The
        // editor is created once here and reused by every setter.
        gamePreference = this;
        mSharedPreferences = getSharedPreferences("mygamedata", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        // Default options for each ImageLoader display keep images in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // WeakMemoryCache lets the garbage collector reclaim cached bitmaps, and the disk cache is
        // capped at 100 * 1024 * 1024 = 104,857,600 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024)
                .build();
        // ImageLoader must be initialised before any display call, and the application's onCreate
        // runs before any activity starts.
        ImageLoader.getInstance().init(config);
        // A separate option set stored in GameData caches in memory only, unlike the disk-backed
        // default above.
        GameData.getInstance().imageOptions=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate runs and before classes from those files are needed.
        MultiDex.install(this);
    }

    public String getStringvalue(String Key) {
        // A missing key reads as the empty string, and the typed getters below return false or 0,
        // so a stored default cannot be told apart from an absent key.
        return mSharedPreferences.getString(Key, "");
    }

    public void setStringValue(String Key, String value) {
        // Each setter writes through the one shared editor and commits synchronously, so the value
        // is on disk when the call returns. The boolean result of commit is not checked.
        mEditor.putString(Key, value);
        mEditor.commit();
    }

    public boolean getBooleanValue(String Key) {
        return mSharedPreferences.getBoolean(Key, false);
    }

    public void setBooleanValue(String Key, boolean value) {
        mEditor.putBoolean(Key, value);
        mEditor.commit();
    }

    public long getLongValue(String Key) {
        return mSharedPreferences.getLong(Key, 0);
    }

    public void setLongValue(String Key, long value) {
        mEditor.putLong(Key, value);
        mEditor.commit();
    }

    public int getIntValue(String Key) {

        return mSharedPreferences.getInt(Key, 0);
    }

    public void setIntValue(String Key, int value) {
        mEditor.putInt(Key, value);
        mEditor.commit();
    }

    public float getFloatValue(String Key) {
        return mSharedPreferences.getFloat(Key, 0);
    }

    /**
     * Takes a double but stores a float, so precision narrows: 0.1 is kept as the nearest float,
     * and a double beyond float range becomes infinity.
     */
    public void setFloatValue(String Key, double value) {
        mEditor.putFloat(Key, (float) value);
        mEditor.commit();
    }

    public boolean isInInternetConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Devices without a radio for one of the types return null here
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Reports online only when the mobile or the Wi-Fi network is CONNECTED; other network
        // types, such as Ethernet, are not checked and give false.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    public void clearAllPreferences() {
        // Removes every key, including settings such as issound. Afterwards
        // getBooleanValue(issound) returns false, so GameSound plays nothing until that setting is
        // stored again.
        mEditor.clear();
        mEditor.commit();
    }
}
