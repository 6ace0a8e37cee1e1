/*
 * Runs the login screen. It shows a looping progress animation and fetches an encrypted server
 * config on a worker thread. From that config it fills GameData with the socket address,
 * maintenance times and other settings, then creates the socket and a HandleSocket. The static
 * msgHandler receives socket events through MainConnection. On connect it sends LOGIN with any
 * stored user id. On a LOGIN reply it saves the profile to GamePreference and opens HomeScreen. On
 * LOGIN_ERROR it shows the login buttons. The Facebook button and the second guest button also
 * send LOGIN. setHandler must run before MainConnection.setEventHandler, because each call
 * replaces the static handler.
 */
package com.dorlario.rummy500live;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.github.nkzawa.socketio.client.IO;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActionListener;
import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.GamesLog;
import utils.HandleSocket;
import utils.MainConnection;
import utils.PopupTitles;
import utils.TimeData;

/**
 * Activity that gets a socket connection and a user session, then hands over to HomeScreen and
 * finishes itself.
 */
public class LoginScreen extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "LoginScreen";
    /**
     * Static, so it outlives this instance. Each setHandler call replaces it, and it is handed to
     * MainConnection and HandleSocket, so socket events reach whichever instance ran setHandler
     * last.
     */
    public static Handler msgHandler;
    private static final String EMAIL = "email";
    /**
     * Buttons on the first panel; their counterparts login_button2 and btnguestLogin2 live on the
     * llFBscreen2 panel and are looked up by id when needed.
     */
    Button guestlogin, fbLogin;
    CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * Copied from the maintenance in and off times in getServerConfig; only a negative startTime
     * changes behaviour, by showing the maintenance popup before connecting.
     */
    private long startTime, endTime;
    LinearLayout frmProcess;
    /**
     * Stop signal for the progress thread started by showProcess: showProcess clears it,
     * hideProcess sets it, and the thread checks it every 50 ms.
     */
    boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginscreen);
        // Registered before the config fetch so the forced-update popup, posted from the config
        // thread, appears on this activity.
        GameData.getInstance().LOADER_ACTIVITY = this;
        // The SDK is initialised before the CallbackManager is created and before any login call
        // uses it.
        FacebookSdk.sdkInitialize(this);
        callbackManager = CallbackManager.Factory.create();
        fbLogin = findViewById(R.id.login_button);
        guestlogin = findViewById(R.id.btnguestLogin);

        frmProcess = findViewById(R.id.frmProcess);
        // Sizes the views and also wires the click handlers of the second panel's buttons.
        setupLayout();
        showProcess();
        // Returns at once; the network work runs on its own thread, so the handler set on the next
        // lines is normally in place before the socket is created.
        getServerConfig(GameData.getInstance().appConnectString);
        // Order matters: setEventHandler receives the current value of the static field, so
        // calling it first would pass the previous instance's handler or null.
        setHandler();
        MainConnection.setEventHandler(msgHandler);

        fbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(LoginScreen.this).sound__(GameSound.buttonClick);
                FacebookLogin();
            }
        });

        guestlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(LoginScreen.this).sound__(GameSound.buttonClick);

                // The first guest button does not log in; it slides the second panel in from the
                // right edge, translating from gameWidth to 0 over 300 ms, where btnguestLogin2
                // does the login.
                findViewById(R.id.llFBscreen2).setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(findViewById(R.id.llFBscreen2), View.TRANSLATION_X, GameData.getInstance().gameWidth, 0);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent: LoginScreen");
        // Returns the screen to the first panel when the activity is reused.
        findViewById(R.id.llFBscreen2).setVisibility(View.GONE);
        GameData.getInstance().LOADER_ACTIVITY = this;
        // Drops the current socket before a fresh config fetch creates a new one.
        GameData.getInstance().mSocket.disconnect();
        // With "flag" true the maintenance popup is shown first, and the restart sequence runs
        // only from its onEnd callback.
        if (intent.getBooleanExtra("flag", false))
            popupMaintanance(new ActionListener() {
                @Override
                public void onEnd() {
                    showProcess();
                    setHandler();
                    MainConnection.setEventHandler(msgHandler);
                    getServerConfig(GameData.getInstance().appConnectString);
                }
            });
        else {
            // Same restart sequence as onCreate: spinner, handler, registration with
            // MainConnection, then the config fetch.
            showProcess();
            setHandler();
            MainConnection.setEventHandler(msgHandler);
            getServerConfig(GameData.getInstance().appConnectString);

        }
    }


    /**
     * Sizes come from design units scaled by GamePreference.getScreenHeight or getScreenWidth, and
     * widths keep the design aspect ratio. For example, if getScreenHeight(41) returns 82, the
     * button width is 82*236/41 = 472. Integer division truncates each result.
     */
    private void setupLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.frmButtons).getLayoutParams();
        params.height = GamePreference.getScreenHeight(80);

        params = (LinearLayout.LayoutParams) findViewById(R.id.login_button).getLayoutParams();
        params.height = GamePreference.getScreenHeight(41);
        params.width = (params.height * 236) / 41;
        // All four left paddings come from login_button's scaled height: 60/41 of it for the
        // Facebook buttons and 85/41 for the guest buttons. With a height of 82 those are 120 and
        // 170.
        findViewById(R.id.login_button).setPadding((params.height * 60) / 41, 0, 0, 0);
        findViewById(R.id.btnguestLogin).setPadding((params.height * 85) / 41, 0, 0, 0);
        findViewById(R.id.login_button2).setPadding((params.height * 60) / 41, 0, 0, 0);
        findViewById(R.id.btnguestLogin2).setPadding((params.height * 85) / 41, 0, 0, 0);

        params = (LinearLayout.LayoutParams) findViewById(R.id.btnguestLogin).getLayoutParams();
        params.height = GamePreference.getScreenHeight(41);
        params.width = (params.height * 236) / 41;

        // The progress image keeps a 265:38 ratio, so a height of 76 gives a width of 530.
        params = (LinearLayout.LayoutParams) findViewById(R.id.prcMain).getLayoutParams();
        params.height = GamePreference.getScreenHeight(38);
        params.width = (params.height * 265) / 38;


        ((TextView) findViewById(R.id.tvHint)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.login_button)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btnguestLogin)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.login_button2)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btnguestLogin2)).setTypeface(GameData.fontBold);

        ((Button) findViewById(R.id.login_button)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        ((Button) findViewById(R.id.btnguestLogin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        ((Button) findViewById(R.id.login_button2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        ((Button) findViewById(R.id.btnguestLogin2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));

        params = (LinearLayout.LayoutParams) findViewById(R.id.title_fb_login).getLayoutParams();
        params.height = GamePreference.getScreenHeight(26);

        params = (LinearLayout.LayoutParams) findViewById(R.id.tvmsallcontent).getLayoutParams();
        params.topMargin = GamePreference.getScreenHeight(10);

        // This box scales from screen width rather than height: a width of 1336 gives a height of
        // 1336*219/668 = 438 and a top margin of 20.
        params = (LinearLayout.LayoutParams) findViewById(R.id.ll_fb_bonus).getLayoutParams();
        params.width = GamePreference.getScreenWidth(668);
        params.height = (params.width * 219) / 668;
        params.topMargin = (params.width * 10) / 668;


        params = (LinearLayout.LayoutParams) findViewById(R.id.login_button2).getLayoutParams();
        params.height = GamePreference.getScreenHeight(41);
        params.width = (params.height * 236) / 41;
        // With a width of 472 the margin is 472*10/236 = 20.
        params.topMargin = (params.width * 10) / 236;

        params = (LinearLayout.LayoutParams) findViewById(R.id.btnguestLogin2).getLayoutParams();
        params.height = GamePreference.getScreenHeight(41);
        params.width = (params.height * 236) / 41;
        // This margin divides by 140 instead of 236, so the same width of 472 gives 472*10/140 =
        // 33.
        params.topMargin = (params.width * 10) / 140;


        findViewById(R.id.login_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(LoginScreen.this).sound__(GameSound.buttonClick);
                // Same path as the first Facebook button.
                FacebookLogin();
            }
        });

        findViewById(R.id.btnguestLogin2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(LoginScreen.this).sound__(GameSound.buttonClick);
                // The dialog stays up until a LOGIN_ERROR reply hides it or a LOGIN reply moves on
                // to HomeScreen.
                showCustomDialog("Please Wait");
                try {
                    JSONObject object = new JSONObject();
                    object.put("lt", "guest");
                    object.put("did", getMacAddress());
                    object.put("dt", "android");
                    object.put("click", true);

                    // Sent on mMainConnection; the reply comes back to msgHandler as LOGIN or
                    // LOGIN_ERROR.
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LOGIN.toString(), object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void getServerConfig(final String url) {

        // When offline it only shows a popup and returns; no thread is started and nothing
        // retries.
        if (!GamePreference.getInstance().isInInternetConnectivity()) {
            PopupSimple(this, "", "OK", PopupTitles.TITLE_ALERT, "No internet connectivity available,cross check your network.", EventCodes.M_CONFIRMATION_POPUP);

            return;

        }

        // OkHttp's execute blocks, and Android forbids network calls on the main thread, so the
        // fetch and parse run here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The device id and the version values from SplashScreen are saved before the
                // request, so they are set even when the fetch fails.
                GamePreference.getInstance().setStringValue("macaddress", getMacAddress());
                GameData.getInstance().currentVersion = SplashScreen.version;
                GameData.getInstance().currentVersionCode = SplashScreen.versionCode;

                try {
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();

                    try {
                        Response response = client.newCall(request).execute();
                        String stringResponse = "";
                        // A missing body becomes an empty string that is still passed to decrypt
                        // and then parsed, so it ends in configFailed.
                        if (response.body() != null) {
                            stringResponse = response.body().string();
                        }
                        // The config body is decrypted before it is parsed. If it fails to parse
                        // or a required key is missing, the user is told, as when offline.
                        String decriptResponce = GameData.getInstance().decrypt(stringResponse);

                        try {
                            final JSONObject receiveObject = new JSONObject(decriptResponce);
                            GameData.getInstance().gameConfig = receiveObject;
                            GamesLog.d("----- SERVER CONFIG ----", receiveObject.toString());

                            // getString throws when any of these keys is missing, which routes to
                            // configFailed through the catch below.
                            String proto = receiveObject.getString("proto");
                            String port = receiveObject.getString("port");
                            String host = receiveObject.getString("host");

                            //******  CREATE WITH IP *******//
                            GameData.getInstance().ipAdd = proto + "://" + host + ":" + port;

                            // The maintenance fields are read here on the worker thread, and a
                            // missing one fails the whole config. The choice between popup and
                            // connecting happens on the UI thread.
                            if (receiveObject.getBoolean("imn")) {
                                final JSONObject mmObj = receiveObject.getJSONObject("mm");
                                GameData.getInstance().mMainConnection.maintananceInTime = mmObj.getLong("inTime");
                                GameData.getInstance().mMainConnection.maintananceOffTime = mmObj.getLong("offTime");
                                GameData.getInstance().mMainConnection.maintananceStartTime = mmObj.getLong("mst");
                                GameData.getInstance().mMainConnection.maintananceEndTime = mmObj.getLong("met");
                                final String strMsg = mmObj.getString("msg");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            GameData.getInstance().mMainConnection.maintanancemsg = strMsg;
                                            startTime = GameData.getInstance().mMainConnection.maintananceInTime;
                                            endTime = GameData.getInstance().mMainConnection.maintananceOffTime;

                                            // A negative in-time means the popup comes first and
                                            // connecting waits for its dismissal. In this branch
                                            // getConfigDataAndHandleSocket runs on the UI thread;
                                            // without maintenance it runs on the worker thread.
                                            if (startTime < 0) {
                                                popupMaintanance(new ActionListener() {
                                                    @Override
                                                    public void onEnd() {
                                                        getConfigDataAndHandleSocket(receiveObject);
                                                    }
                                                });
                                            } else {
                                                getConfigDataAndHandleSocket(receiveObject);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                getConfigDataAndHandleSocket(receiveObject);
                            }

                        } catch (Exception e) {
                            configFailed(e);
                        }

                    } catch (IOException e) {
                        configFailed(e);
                    }
                } catch (Exception e) {
                    configFailed(e);
                }

            }
        }).start();

    }

    /** A config that cannot be fetched, decrypted or read is told as no connectivity is. */
    private void configFailed(Exception e) {
        e.printStackTrace();
        // Called from both the worker thread and the UI thread; runOnUiThread runs the popup at
        // once when already on the UI thread and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupSimple(LoginScreen.this, "", "OK", PopupTitles.TITLE_ALERT, "Unable to reach the server,cross check your network.", EventCodes.M_CONFIRMATION_POPUP);
            }
        });
    }

    /**
     * Loads the gift and message categories, ad ids, turn timer and version, then either blocks on
     * a forced update or creates the socket. A missing key throws before the socket step, so no
     * connection is made and the user is told.
     */
    private void getConfigDataAndHandleSocket(JSONObject receiveObject) {
        try {
            JSONArray gcArray = receiveObject.getJSONArray("gc");
            // The arrays are replaced, not merged, and sized to the JSON arrays, so an empty "gc"
            // gives a zero-length array.
            GameData.getInstance().GiftCatagory = new String[gcArray.length()];
            for (int i = 0; i < gcArray.length(); i++) {
                GameData.getInstance().GiftCatagory[i] = gcArray.getString(i);
            }

            JSONArray mcArray = receiveObject.getJSONArray("mc");
            GameData.getInstance().MessageCatagory = new String[mcArray.length()];
            for (int i = 0; i < mcArray.length(); i++) {
                GameData.getInstance().MessageCatagory[i] = mcArray.getString(i);
            }
            JSONObject IDSObj = receiveObject.getJSONObject("IDS");
            GameData.getInstance().Admob_App_id = IDSObj.getString("AdmobAppid");
            GameData.getInstance().Ironsource_App_key = IDSObj.getString("IronsourceAppkey");
            GameData.getInstance().Interstitial_Ad = IDSObj.getString("InterstitialAd");

            JSONObject timerObj = receiveObject.getJSONObject("timers");
            // Stored as given, with no unit conversion.
            TimeData.USER_TURN_TIME = timerObj.getLong("utt");

            JSONObject obj = receiveObject.getJSONObject("ver");
            int newVersion = obj.getInt("vc");

            // The server's version code is saved before the comparison, whether or not an update
            // is forced.
            GamePreference.getInstance().setIntValue("versioncode", newVersion);
            GameData.getInstance().systemUri = receiveObject.getString("systemImg");
            boolean forcefully = obj.getBoolean("ffd");
            // A newer build that is not flagged "ffd" still connects.
            if (newVersion != SplashScreen.versionCode && forcefully) {
                // For example, with a build versionCode of 5 and "vc" 6 with "ffd" true, only this
                // popup is shown: no socket or HandleSocket is created, so no LOGIN follows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PopupSimple(GameData.getInstance().LOADER_ACTIVITY, "", "UPDATE", PopupTitles.TITLE_ALERT,
                                " We've made changes to the game that wil improve your experience!", EventCodes.FOECE_FULLY_DOWNLOAD);
                    }
                });
            } else {
                try {
                    // If ipAdd is not a valid URI, mSocket keeps its previous value and the
                    // failure is only logged; HandleSocket is still created below.
                    GameData.getInstance().mSocket = IO.socket(GameData.getInstance().ipAdd);
                } catch (URISyntaxException e) {

                    Log.d(TAG, "static initializer: ");

                }
                // msgHandler is read when the config completes, not when getServerConfig was
                // called, so it is whatever handler setHandler installed last.
                GameData.getInstance().mHandleSocket = new HandleSocket(LoginScreen.this, msgHandler);
            }
        } catch (Exception e) {
            configFailed(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showProcess() {
        // Cleared before the thread starts so a stop requested for an earlier run does not end
        // this one at once.
        isStop = false;
        findViewById(R.id.frmProcess).setVisibility(View.VISIBLE);
        final ImageView TurnProcess = findViewById(R.id.prcMain);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets the UI runnables change the counter, since lambdas and
                // inner classes can only capture effectively final locals.
                final int[] ProcessCount = {0};
                // The UI runnable wraps the counter back to 0 when it reaches 100, so this loop in
                // practice ends only through the isStop branch.
                while (ProcessCount[0] < 100) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProcessCount[0]++;
                            // Image levels run from 0 to 10000, so counts 1 to 99 map to 100 to
                            // 9900 before wrapping to 0. At one step per 50 ms a full sweep takes
                            // about 5 s.
                            TurnProcess.setImageLevel(ProcessCount[0] * 100);
                            if (ProcessCount[0] >= 100) {
                                ProcessCount[0] = 0;
                                TurnProcess.setImageLevel(ProcessCount[0] * 100);
                            }
                        }
                    });
                    if (isStop) {
                        // Hiding goes through post so the visibility change runs on the UI thread.
                        findViewById(R.id.frmProcess).post(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.frmProcess).setVisibility(View.GONE);
                            }
                        });
                        Thread.currentThread().interrupt();
                        break;
                    } else {
                        SystemClock.sleep(50);
                    }
                }
            }
        }).start();
    }

    private void hideProcess() {
        // The frame disappears only at the progress thread's next check, up to about 50 ms later.
        isStop = true;
    }

    void FacebookLogin() {
        // The login result arrives through onActivityResult, which forwards it to callbackManager,
        // and from there to the callback registered below. Each call registers a callback again on
        // the same manager.
        loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.d(TAG, "loginResult : " + loginResult.toString());
                // The token is saved under "facebook_token". Its presence later makes the
                // reconnect message in msgHandler use lt "fb" instead of "guest".
                String accessToken = loginResult.getAccessToken().getToken();
                Log.d(TAG, "stringSet ---------->> : " + loginResult.getAccessToken().getPermissions());

                if (accessToken != null) {
                    loginResult.getAccessToken().isExpired();
                }
                if (accessToken != null) {
                    GamePreference.getInstance().setStringValue("facebook_token", accessToken);
                }

                // Requests the profile fields set at 494. The callback fills preferences and then
                // sends LOGIN.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // A null object means the Graph request returned no profile;
                                    // the user only sees a toast and no LOGIN is sent.
                                    if (object == null) {
                                        Toast.makeText(LoginScreen.this, "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                                    } else {
                                        showCustomDialog("Please Wait");
                                        // A missing email is stored as an empty string, so "ue" is
                                        // always present in the LOGIN message.
                                        if (object.has("email") && object.getString("email") != null) {
                                            GamePreference.getInstance().setStringValue("useremail", object.getString("email"));
                                        } else {
                                            GamePreference.getInstance().setStringValue("useremail", "");
                                        }
                                        // Missing id or name throws here and is reported by the
                                        // outer catch with the same toast.
                                        String id = object.getString("id");
                                        String name = object.getString("name");
                                        GamePreference.getInstance().setStringValue("fb_id", id);
                                        GamePreference.getInstance().setStringValue("username", name);


                                        try {
                                            JSONObject fbobj = new JSONObject();

                                            // These values are read back from the preferences
                                            // written just above.
                                            fbobj.put("un", GamePreference.getInstance().getStringvalue("username"));
                                            fbobj.put("lt", "fb");
                                            fbobj.put("fid", GamePreference.getInstance().getStringvalue("fb_id"));
                                            fbobj.put("ue", GamePreference.getInstance().getStringvalue("useremail"));
                                            fbobj.put("cft", GamePreference.getInstance().getStringvalue("facebook_token"));
                                            fbobj.put("did", getMacAddress());
                                            fbobj.put("dt", "android");
                                            JSONArray permissionArray = new JSONArray();
                                            fbobj.put("prm", permissionArray);
                                            fbobj.put("click", true);
                                            // The reply reaches msgHandler as LOGIN or
                                            // LOGIN_ERROR, just as for guest login.
                                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LOGIN.toString(), fbobj);

                                        } catch (JSONException e) {

                                            e.printStackTrace();
                                            Toast.makeText(LoginScreen.this, "There is error with your facebook account", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(LoginScreen.this, "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                                }
                            }

                        });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,friends");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Cancel and error leave the screen unchanged and show no message.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forward the Facebook callback registered in FacebookLogin would never
        // receive the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void setHandler() {
        // The Handler binds to the looper of the calling thread; both callers run on the main
        // thread, so handleMessage runs there too.
        msgHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                try {
                    if (msg.what == EventCodes.EVENT_CONNECTSOCKET) {
                        JSONObject messageObject = new JSONObject();
                        // With a stored user id the socket reconnects as that user, using lt "fb"
                        // when a Facebook token is stored and "guest" otherwise. Without one it
                        // sends an empty _id and no lt.
                        if (!GamePreference.getInstance().getStringvalue("userid").equals("")) {

                            try {
                                messageObject.put("_id", GamePreference.getInstance().getStringvalue("userid"));
                                messageObject.put("dt", "android");
                                messageObject.put("did", getMacAddress());
                                if (!GamePreference.getInstance().getStringvalue("facebook_token").equals("")) {

                                    messageObject.put("lt", "fb");
                                } else {
                                    messageObject.put("lt", "guest");
                                }
                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LOGIN.toString(), messageObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                messageObject.put("_id", "");
                                messageObject.put("dt", "android");
                                messageObject.put("did", getMacAddress());
                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LOGIN.toString(), messageObject);

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (msg.what == GameEvents.LOGIN.geteCode()) {
                        // Every key read below is required: a missing one throws JSONException,
                        // caught by the outer catch, and the screen stays without opening
                        // HomeScreen.
                        final JSONObject object = new JSONObject(msg.obj.toString());
                        JSONObject data = object.getJSONObject("data");

                        GamePreference.getInstance().setStringValue("userid", data.getString("_id"));
                        JSONObject notiObj = new JSONObject();
                        // Sent only after the new userid is saved, carrying the stored
                        // notification token under "tc".
                        notiObj.put("tc", GamePreference.getInstance().getStringvalue("notification_token"));
                        GameData.getInstance().mMainConnection.sendMsgToServer("unt", notiObj);
                        GamePreference.getInstance().setStringValue("username", data.getString("un"));
                        GamePreference.getInstance().setStringValue("useruniqid", data.getString("u_id"));
                        GamePreference.getInstance().setStringValue("fb_id", data.getString("fid"));
                        GamePreference.getInstance().setStringValue("gst_id", data.getString("gid"));
                        GamePreference.getInstance().setStringValue("language", data.getString("ln"));
                        GamePreference.getInstance().setStringValue("devicetype", data.getString("dt"));
                        GamePreference.getInstance().setStringValue("deviceid", data.getString("did"));
                        GamePreference.getInstance().setStringValue("joindate", data.getString("jd"));
                        // Guests, with an empty fid, get a server-relative picture path, which is
                        // prefixed with ipAdd. Facebook users' "pp" is used as is.
                        if (GamePreference.getInstance().getStringvalue("fb_id").contentEquals("")) {
                            GameData.getInstance().profileUri = GameData.getInstance().ipAdd + data.getString("pp");
                        } else {
                            GameData.getInstance().profileUri = data.getString("pp");
                        }
                        Log.d(TAG, "profile:---->>>>> " + GameData.getInstance().profileUri);
                        JSONObject udObj = data.getJSONObject("ud");
                        GamePreference.getInstance().setLongValue("coins", udObj.getLong("coins"));
                        GamePreference.getInstance().setLongValue("diamonds", udObj.getLong("diamonds"));
                        GamePreference.getInstance().setIntValue("extrajoker", udObj.getInt("js"));

                        GamePreference.getInstance().setFloatValue("currentlevel", udObj.getDouble("cl"));

                        // These two arrays are not stored, but their absence still fails the login
                        // through the thrown exception.
                        udObj.getJSONArray("friends");
                        udObj.getJSONArray("blocks");

                        JSONObject flobj = data.getJSONObject("fl");
                        GamePreference.getInstance().setBooleanValue("isrobot", flobj.getBoolean("_ir"));
                        GamePreference.getInstance().setBooleanValue("isonline", flobj.getBoolean("_io"));
                        GamePreference.getInstance().setBooleanValue("isplayer", flobj.getBoolean("_ip"));

                        JSONObject leobj = data.getJSONObject("le");
                        GamePreference.getInstance().setStringValue("lastonline", leobj.getString("lo"));
                        GamePreference.getInstance().setStringValue("lastdevicetype", leobj.getString("ldt"));
                        GamePreference.getInstance().setStringValue("lastdeviceip", leobj.getString("ldi"));
                        GamePreference.getInstance().setStringValue("lastfacebookpost", leobj.getString("lfp"));
                        GamePreference.getInstance().setStringValue("lastspinnertime", leobj.getString("lspt"));
                        GamePreference.getInstance().setStringValue("lastdailybonusconnectiontime", leobj.getString("ldbct"));

                        JSONObject mcobj = data.getJSONObject("mc");
                        // Scaled by 1000 before storing, so a "crt" of 90 is saved as 90000.
                        GamePreference.getInstance().setLongValue("chestremainingtime", mcobj.getLong("crt") * 1000L);
                        GamePreference.getInstance().setIntValue("magicchestindex", mcobj.getInt("mi"));


                        final JSONObject tableDetails = data.getJSONObject("tb");
                        GamePreference.getInstance().setStringValue("tableid", tableDetails.getString("id"));
                        GamePreference.getInstance().setLongValue("bootvalue", tableDetails.getLong("bv"));
                        // The transition runs after finish, so it animates the switch from this
                        // screen to HomeScreen.
                        Intent gamescreen = new Intent(LoginScreen.this, HomeScreen.class);
                        startActivity(gamescreen);
                        LoginScreen.this.finish();
                        LoginScreen.this.overridePendingTransition(R.anim.left_to_center, R.anim.center_to_right);

                    } else if (msg.what == GameEvents.LOGIN_ERROR.geteCode()) {
                        // Hides the dialog and spinner and shows the login buttons so the user can
                        // choose a login method again.
                        hideDialog();
                        hideProcess();
                        findViewById(R.id.llLoginButtons).setVisibility(View.VISIBLE);
                        try {
                            final JSONObject object = new JSONObject(msg.obj.toString());
                            JSONObject data = object.getJSONObject("data");
                            // "blocked" is checked on the outer object, not in data. Only then is
                            // data._id saved and the block popup shown; any other error just shows
                            // the buttons.
                            if (object.has("blocked")) {
                                GamePreference.getInstance().setStringValue("useruniqid", data.getString("_id"));
                                PopupSimple(LoginScreen.this, "EXIT", "CONTACT US", PopupTitles.TITLE_ATTENTION, data.getString("msg"), EventCodes.M_CONFIRMATION_BLOCK);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // Sets the stop flag so the progress thread leaves its loop once this activity is gone.
        hideProcess();
        super.onDestroy();
    }

    /**
     * Overrides of BaseActivity hooks, left empty on this screen.
     */
    @Override
    public void updateCoins(final long coins) {

    }

    @Override
    public void updateDiamonds(final long diamond) {

    }

}
