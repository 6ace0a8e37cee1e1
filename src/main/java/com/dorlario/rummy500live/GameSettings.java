/*
 * Runs the settings screen. It scales and styles the screen's views from design sizes, binds five
 * preference checkboxes, and routes every button through onClick. Checkbox changes are written to
 * GamePreference at once, and three of them also send a flag update to the server over
 * MainConnection. The account button either wipes the stored preferences and returns to
 * LoginScreen, or starts a Facebook login whose Graph profile is forwarded to the server as a
 * LOGIN event. The reply comes back through settingHandler, which onCreate registers with
 * MainConnection; it stores the returned profile and opens HomeScreen, while all other events go
 * to the base activity.
 */
package com.dorlario.rummy500live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.MainConnection;

/**
 * Suppresses the lint warning raised by enabling JavaScript on the WebView in openWebViewWithLink.
 */
@SuppressLint("SetJavaScriptEnabled")
public class GameSettings extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the login and profile-address debug lines.
     */
    public static final String TAG = "GameSettings";
    /**
     * Created in onCreate and shared by two methods. FacebookLogin registers its callback on it,
     * and onActivityResult feeds it the login result, so both depend on onCreate having run first.
     */
    CallbackManager callbackManager;
    /**
     * Built in setHandler and handed to MainConnection in onCreate, so server events for this
     * screen arrive here.
     */
    Handler settingHandler;
    /**
     * Null until the first legal page is opened. After that the same view is reused and only shown
     * or hidden, and onBackPressed reads its visibility to decide what the back key does.
     */
    WebView webViewMain;

    /**
     * Set each time a login or logout starts. On login, the callback is registered on the same
     * instance that was asked to log in.
     */
    private LoginManager loginManager;

    /*
     * Find Ids and Initialize Variables
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate's steps run in a fixed order: the handler must exist before it is registered,
        // and views are sized before their listeners and fonts are set.
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById below, because each lookup casts and
        // dereferences its result.
        setContentView(R.layout.activity_settings);

        // Publishes this activity through GameData's LOADER_ACTIVITY field, replacing whatever
        // activity was stored there before.
        GameData.getInstance().LOADER_ACTIVITY = this;

        // Must exist before FacebookLogin or onActivityResult can run, because both dereference
        // it.
        callbackManager = CallbackManager.Factory.create();

        // Built before the next line; otherwise MainConnection would receive a null handler and
        // replies meant for this screen would have no receiver.
        setHandler();

        // From here on, events that MainConnection posts reach settingHandler rather than the
        // handler registered by the previous screen.
        MainConnection.setEventHandler(settingHandler);

        // Besides sizing views, setupLayout fills the account-type and id labels from the fb_id
        // and useruniqid preferences.
        setupLayout();

        // Binds button listeners, restores the five checkbox states from preferences, and sets the
        // account button to LOGIN or LOGOUT.
        setClickEvent();

        // Fonts and text sizes are applied last, after layout sizing.
        settextViews();
    }

    /**
     * Gives each listed label and button the bold game font and a pixel text size that
     * GamePreference scales from a design value of 13. COMPLEX_UNIT_PX uses that number as raw
     * pixels, with no further density scaling. Each block has its own scope, so the variable name
     * can be reused.
     */
    private void settextViews() {
        {
            TextView txt = (TextView) findViewById(R.id.tvAccountID);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tvValueid);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tvmobilixid);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tvMobilixIdValue);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            // Buttons get the same font and size as the labels; Button is a TextView subclass, so
            // both accept these calls.
            Button txt = (Button) findViewById(R.id.btn_fbConnect);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tvsound);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tv_vibration);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tv_notification);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tv_chellenge);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tv_req_per);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            Button txt = (Button) findViewById(R.id.btn_privacypolicy);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            Button txt = (Button) findViewById(R.id.btn_feedback);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            Button txt = (Button) findViewById(R.id.btn_help);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            Button txt = (Button) findViewById(R.id.btn_tandc);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            Button txt = (Button) findViewById(R.id.btn_rateus);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            Button txt = (Button) findViewById(R.id.btn_share_with_friends);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
        {
            TextView txt = (TextView) findViewById(R.id.tv_privacypolicy);
            txt.setTypeface(GameData.fontBold);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        }
    }

    /*
     * Set ClickEvent to Variables
     */
    private void setClickEvent() {
        // These buttons all share this activity as their listener; onClick tells them apart by
        // comparing the clicked view with findViewById results.
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_share_with_friends).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_rateus).setOnClickListener(this);
        findViewById(R.id.btn_tandc).setOnClickListener(this);
        findViewById(R.id.btn_privacypolicy).setOnClickListener(this);

        findViewById(R.id.btn_fbConnect).setOnClickListener(this);
        findViewById(R.id.btn_settingBack).setOnClickListener(this);

        //--------------------------------------------(Start)-------------------------------------------
        //-----------------------------------Sound CheckBox Event---------------------------------------
        CheckBox sound = (CheckBox) findViewById(R.id.cb_sound);
        // The stored state is applied before the listener is attached. In the reverse order,
        // restoring a checked box would fire onCheckedChanged, playing the click sound and, for
        // the server-backed boxes, sending an unneeded flag update.
        sound.setChecked(GamePreference.getInstance().getBooleanValue("issound"));
        sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sound is a local setting only: the new state goes to the issound preference and
                // nothing is sent to the server.
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);
                GamePreference.getInstance().setBooleanValue("issound", isChecked);
            }
        });
        //-----------------------------------Vibration CheckBox Event----------------------------------
        CheckBox vibration = (CheckBox) findViewById(R.id.cb_vibration);
        // Vibration is restored and saved under isvibration in the same way as sound, with no
        // server message.
        vibration.setChecked(GamePreference.getInstance().getBooleanValue("isvibration"));
        vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);
                GamePreference.getInstance().setBooleanValue("isvibration", isChecked);
            }
        });
        //----------------------------------Challenge CheckBox Event-----------------------------------
        CheckBox challenge = (CheckBox) findViewById(R.id.cb_challeng);
        // The challenge box stores its state locally and then tells the server, so the preference
        // and the server flag are meant to match.
        challenge.setChecked(GamePreference.getInstance().getBooleanValue("ischallengon"));
        challenge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);
                GamePreference.getInstance().setBooleanValue("ischallengon", isChecked);
                // The payload is a single field, for example {"flag": true}. The catch below only
                // guards the put, so if it threw, the local preference would already have changed
                // while the server kept the old flag.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("flag", isChecked);
                    // Uses the connection held by GameData. The event name is the GameEvents
                    // constant's toString, so renaming that constant changes what the server
                    // receives.
                    GameData.getInstance().mMainConnection.sendMsgToServer(
                            GameEvents.UPDATE_FLAG_CAN_CHALLENGE.toString(), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //---------------------------------Notification CheckBox Event---------------------------------
        CheckBox notification = (CheckBox) findViewById(R.id.cb_notification);
        // The notification box follows the same store-then-send pattern as the challenge box, but
        // sends UPDATE_FLAG_CAN_NOTIFY.
        notification.setChecked(GamePreference.getInstance().getBooleanValue("isnotification"));
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);
                GamePreference.getInstance().setBooleanValue("isnotification", isChecked);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("flag", isChecked);
                    GameData.getInstance().mMainConnection.sendMsgToServer(
                            GameEvents.UPDATE_FLAG_CAN_NOTIFY.toString(), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //---------------------------------Friend Request CheckBox Event-------------------------------
        CheckBox fri_request = (CheckBox) findViewById(R.id.cd_req_per);
        // The friend-request box is stored under isfrireq and sent as
        // UPDATE_FLAG_CAN_FRIEND_REQUEST; note that its view id starts with cd_, not cb_.
        fri_request.setChecked(GamePreference.getInstance().getBooleanValue("isfrireq"));
        fri_request.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);
                GamePreference.getInstance().setBooleanValue("isfrireq", isChecked);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("flag", isChecked);
                    GameData.getInstance().mMainConnection.sendMsgToServer(
                            GameEvents.UPDATE_FLAG_CAN_FRIEND_REQUEST.toString(), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //----------------------------------------(End)------------------------------------------------

        if (GamePreference.getInstance().getStringvalue("fb_id").length() > 0) {
            ((Button) findViewById(R.id.btn_fbConnect)).setText("LOGOUT");
        } else {
            ((Button) findViewById(R.id.btn_fbConnect)).setText("LOGIN");
        }
    }

    /**
     * Builds settingHandler. It handles only the LOGIN reply itself and passes every other event
     * code to the base activity. This Handler constructor binds to the calling thread's Looper,
     * and onCreate runs on the main thread, so messages are handled where views and startActivity
     * may be used.
     */
    private void setHandler() {
        settingHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Compares msg.what with the numeric code of GameEvents.LOGIN; this is the reply
                // to the payload that FacebookLogin sends.
                if (msg.what == GameEvents.LOGIN.geteCode()) {
                    // The wait dialog is hidden before parsing, so it closes even when the parsing
                    // below fails.
                    hideDialog();
                    try {
                        // msg.obj is turned back into text and parsed, and a "data" object is
                        // required. Any missing key or wrong type throws JSONException and jumps
                        // to the catch. Fields stored before that point stay written, and the
                        // screen does not navigate.
                        JSONObject resObj = new JSONObject(msg.obj.toString());
                        JSONObject objData = resObj.getJSONObject("data");
                        GamePreference.getInstance().setStringValue("userid",
                                objData.getString("_id"));
                        JSONObject objToken = new JSONObject();
                        objToken.put("tc", GamePreference.getInstance().getStringvalue("notification_token"));
                        GameData.getInstance().mMainConnection.sendMsgToServer("unt", objToken);
                        // Each nested getString here throws if its key is absent, so the server
                        // must send every one of these fields for the login to complete.
                        GamePreference.getInstance().setStringValue("username",
                                objData.getString("un"));
                        //username
                        GamePreference.getInstance().setStringValue("useruniqid",
                                objData.getString("u_id"));
                        //u_id
                        GamePreference.getInstance().setStringValue("fb_id",
                                objData.getString("fid"));
                        //fid
                        GamePreference.getInstance().setStringValue("gst_id",
                                objData.getString("gid"));
                        //gid
                        GamePreference.getInstance().setStringValue("language",
                                objData.getString("ln"));
                        //ln
                        GamePreference.getInstance().setStringValue("devicetype",
                                objData.getString("dt"));
                        //dt
                        GamePreference.getInstance().setStringValue("deviceid",
                                objData.getString("did"));
                        //did
                        GamePreference.getInstance().setStringValue("joindate",
                                objData.getString("jd"));

                        // fb_id was overwritten a few lines above from "fid", so this test uses
                        // the server's value. An empty fid takes "pp" as a path appended to
                        // GameData.ipAdd; otherwise "pp" is used unchanged. For example, an empty
                        // fid with pp "img/a.png" gives ipAdd followed by "img/a.png".
                        if (GamePreference.getInstance().getStringvalue("fb_id").contentEquals("")) {
                            GameData.getInstance().profileUri =
                                    GameData.getInstance().ipAdd + objData.getString("pp");
                        } else {
                            GameData.getInstance().profileUri =
                                    objData.getString("pp");
                        }
                        // Logs the resolved profile address after either branch.
                        Log.d(TAG, "profile:---->>>>> " + GameData.getInstance().profileUri);
                        // pp

                        JSONObject objUserData = objData.getJSONObject("ud");
                        // Coin and diamond balances come from the nested "ud" object and are
                        // stored as longs.
                        GamePreference.getInstance().setLongValue("coins",
                                objUserData.getLong("coins"));
                        //coins
                        GamePreference.getInstance().setLongValue("diamonds",
                                objUserData.getLong("diamonds"));
                        //diamonds
                        GamePreference.getInstance().setFloatValue("currentlevel",
                                objUserData.getDouble("cl"));
                        //cl
                        JSONArray arrFriends = objUserData.getJSONArray("friends");
                        //friends
                        JSONArray arrBlocks = objUserData.getJSONArray("blocks");
                        //blocks

                        JSONObject objFlag = objData.getJSONObject("fl");
                        // Three booleans from the nested "fl" object are stored; getBoolean throws
                        // if a value is neither a boolean nor the text true or false.
                        GamePreference.getInstance().setBooleanValue("isrobot",
                                objFlag.getBoolean("_ir"));
                        //_ir
                        GamePreference.getInstance().setBooleanValue("isonline",
                                objFlag.getBoolean("_io"));
                        //_io
                        GamePreference.getInstance().setBooleanValue("isplayer",
                                objFlag.getBoolean("_ip"));
                        //_ip

                        JSONObject objLastEntry = objData.getJSONObject("le");
                        // The "le" object supplies last-session values, all stored as strings
                        // exactly as received.
                        GamePreference.getInstance().setStringValue("lastonline",
                                objLastEntry.getString("lo"));
                        //lo
                        GamePreference.getInstance().setStringValue("lastdevicetype",
                                objLastEntry.getString("ldt"));
                        //ldt
                        GamePreference.getInstance().setStringValue("lastdeviceip",
                                objLastEntry.getString("ldi"));
                        //ldi
                        GamePreference.getInstance().setStringValue("lastfacebookpost",
                                objLastEntry.getString("lfp"));
                        //lfp
                        GamePreference.getInstance().setStringValue("lastspinnertime",
                                objLastEntry.getString("lspt"));
                        //lspt
                        GamePreference.getInstance().setStringValue("lastdailybonusconnectiontime",
                                objLastEntry.getString("ldbct"));
                        //ldbct

                        JSONObject objMagicChest = objData.getJSONObject("mc");
                        // "crt" is multiplied by 1000 before storing; for example, 45 becomes
                        // 45000. Because getLong returns a long, the product is computed in long
                        // arithmetic.
                        GamePreference.getInstance().setLongValue("chestremainingtime",
                                objMagicChest.getLong("crt") * 1000);
                        //crt
                        GamePreference.getInstance().setIntValue("magicchestindex",
                                objMagicChest.getInt("mi"));
                        //mi

                        JSONObject objTableDetail = objData.getJSONObject("tb");
                        // The table id and "bv" value come from the nested "tb" object, which must
                        // be present as well.
                        GamePreference.getInstance().setStringValue("tableid",
                                objTableDetail.getString("id"));
                        GamePreference.getInstance().setLongValue("bootvalue",
                                objTableDetail.getLong("bv"));

                        // Reached only after every field above parsed. It opens HomeScreen and
                        // finishes this screen, so the back key on the home screen does not return
                        // to settings.
                        Intent intToMain = new Intent(
                                GameSettings.this, HomeScreen.class);
                        startActivity(intToMain);
                        finish();
                        // The enter and exit animations replace the default transition for this
                        // switch only.
                        overridePendingTransition(R.anim.left_to_center,
                                R.anim.center_to_right);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-login events go to BaseActivity's handling, so shared event processing
                    // still happens while this screen owns MainConnection's handler.
                    sendMessagetoBaseHandler(msg);
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    /**
     * Starts a Facebook login asking for three read permissions. The SDK returns its result
     * through onActivityResult, which feeds callbackManager, which then calls the callback
     * registered below. Registering after the login call still works, because the result arrives
     * only later.
     */
    void FacebookLogin() {
        loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "loginResult : " + loginResult.toString());
                // The token string is stored in preferences under facebook_token. The logout
                // branch of onClick checks for it, and the login payload below reads it back as
                // "cft".
                final String accessToken = loginResult.getAccessToken().getToken();
                Log.d(TAG, "token received");
                boolean isExpire = false;
                if (accessToken != null) {
                    isExpire = loginResult.getAccessToken().isExpired();
                }
                if (accessToken != null) {
                    GamePreference.getInstance().setStringValue("facebook_token", accessToken);
                    Log.d(TAG, "accessToken saved");
                }

                // A Graph "me" request for id, name and friends runs asynchronously; onCompleted
                // receives its JSON body, or null when the request failed.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObj, GraphResponse response) {
                        try {
                            // A null body only shows a toast; no wait dialog is opened and nothing
                            // is sent to the server.
                            if (jsonObj == null) {
                                Toast.makeText(GameSettings.this, "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                            } else {
                                // The wait dialog stays up until settingHandler's LOGIN branch
                                // calls hideDialog.
                                showCustomDialog("Please Wait");
                                // Email is stored when the response has one, otherwise an empty
                                // string, so the payload below always carries "ue".
                                if (jsonObj.has("email") && jsonObj.getString("email") != null) {
                                    GamePreference.getInstance().setStringValue("useremail", jsonObj.getString("email"));
                                } else {
                                    GamePreference.getInstance().setStringValue("useremail", "");
                                }
                                // getString throws if "id" or "name" is missing; the outer catch
                                // then shows the error toast.
                                String fb_id = jsonObj.getString("id");
                                String fb_name = jsonObj.getString("name");

                                // These are saved before the payload is built because the payload
                                // reads them back from preferences rather than from the local
                                // variables.
                                GamePreference.getInstance().setStringValue("fb_id", fb_id);
                                GamePreference.getInstance().setStringValue("username", fb_name);

                                try {
                                    // The login payload holds the name, login type "fb", Facebook
                                    // id, email, token, device id from getMacAddress, device type,
                                    // an empty "prm" array and click=true.
                                    JSONObject objFbLogin = new JSONObject();
                                    objFbLogin.put("un",
                                            GamePreference.getInstance().
                                                    getStringvalue("username"));
                                    objFbLogin.put("lt", "fb");
                                    objFbLogin.put("fid",
                                            GamePreference.getInstance().
                                                    getStringvalue("fb_id"));
                                    objFbLogin.put("ue",
                                            GamePreference.getInstance().
                                                    getStringvalue("useremail"));
                                    objFbLogin.put("cft",
                                            GamePreference.getInstance().
                                                    getStringvalue("facebook_token"));
                                    objFbLogin.put("did", getMacAddress());
                                    objFbLogin.put("dt", "android");
                                    objFbLogin.put("prm", new JSONArray());
                                    objFbLogin.put("click", true);
                                    // The server's answer to this LOGIN arrives as a message in
                                    // settingHandler, which stores the profile and opens
                                    // HomeScreen.
                                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.LOGIN.toString(), objFbLogin);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(GameSettings.this, "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(GameSettings.this, "There is error with your facebook account", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,friends");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // On cancel, and on error below, only the button label returns to LOGIN; no preference
            // is changed.
            @Override
            public void onCancel() {
                ((Button) findViewById(R.id.btn_fbConnect)).setText("LOGIN");
            }

            @Override
            public void onError(FacebookException error) {
                ((Button) findViewById(R.id.btn_fbConnect)).setText("LOGIN");
            }
        });
    }

    /**
     * The result is forwarded to callbackManager first so the Facebook SDK can match its request
     * code and call the registered callback; every result still reaches super afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Set Layout Screen and Call to all the settable View
     */
    private void setupLayout() {
        {
            // Each block edits the LayoutParams inflated from XML in place. The cast assumes the
            // view's parent is a LinearLayout, and a different parent would throw
            // ClassCastException. The edits run before the first layout pass, so no requestLayout
            // is needed.
            LinearLayout.LayoutParams layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_settingBack)
                    .getLayoutParams();

            // Back button is 70 design units wide, with the height keeping a 70:38 ratio.
            // Multiplying before dividing truncates only once: width 140 gives 140*38/70 = 76, and
            // width 141 gives 5358/70 = 76.
            layPara.width = GamePreference.getScreenWidth(70);
            layPara.height = layPara.width * 38 / 70;
            layPara.leftMargin = GamePreference.getScreenHeight(5);
        }
        {
            LinearLayout.LayoutParams layPara = (LinearLayout.LayoutParams) findViewById(R.id.tvtitle_setting)
                    .getLayoutParams();
            // Title height and left margin come from separate height- and width-scaled design
            // values.
            layPara.height = GamePreference.getScreenHeight(60);
            layPara.leftMargin = GamePreference.getScreenWidth(10);
        }
        LinearLayout.LayoutParams layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_fbConnect)
                .getLayoutParams();
        // Account button keeps a 150:41 ratio; for example, width 300 gives height 300*41/150 =
        // 82.
        layPara.width = GamePreference.getScreenWidth(150);
        layPara.height = layPara.width * 41 / 150;
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.cb_sound)
                .getLayoutParams();
        // Checkboxes are sized from their height: 48 design units high, with the width at 51/48 of
        // that; a height of 96 gives width 102.
        layPara.height = GamePreference.getScreenHeight(48);
        layPara.width = layPara.height * 51 / 48;
        layPara.topMargin = GamePreference.getScreenHeight(2);

        layPara = (LinearLayout.LayoutParams) findViewById(R.id.cb_vibration)
                .getLayoutParams();
        layPara.height = GamePreference.getScreenHeight(48);
        layPara.width = layPara.height * 51 / 48;
        layPara.topMargin = GamePreference.getScreenHeight(2);

        layPara = (LinearLayout.LayoutParams) findViewById(R.id.cb_challeng)
                .getLayoutParams();
        layPara.height = GamePreference.getScreenHeight(48);
        layPara.width = layPara.height * 51 / 48;
        layPara.topMargin = GamePreference.getScreenHeight(2);
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.cd_req_per)
                .getLayoutParams();
        layPara.height = GamePreference.getScreenHeight(48);
        layPara.width = layPara.height * 51 / 48;
        layPara.topMargin = GamePreference.getScreenHeight(2);
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.cb_notification)
                .getLayoutParams();
        layPara.height = GamePreference.getScreenHeight(48);
        layPara.width = layPara.height * 51 / 48;
        layPara.topMargin = GamePreference.getScreenHeight(2);
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.cb_challeng)
                .getLayoutParams();
        layPara.height = GamePreference.getScreenHeight(48);
        layPara.width = layPara.height * 51 / 48;
        layPara.topMargin = GamePreference.getScreenHeight(2);
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_privacypolicy)
                .getLayoutParams();
        layPara.height = GamePreference.getScreenHeight(48);
        layPara.width = layPara.height * 51 / 48;
        layPara.topMargin = GamePreference.getScreenHeight(2);
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_feedback)
                .getLayoutParams();
        // The five info buttons share one 152:42 ratio; for example, width 304 gives height 84.
        layPara.width = GamePreference.getScreenWidth(152);
        layPara.height = layPara.width * 42 / 152;
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_help)
                .getLayoutParams();
        layPara.width = GamePreference.getScreenWidth(152);
        layPara.height = layPara.width * 42 / 152;
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_rateus)
                .getLayoutParams();
        layPara.width = GamePreference.getScreenWidth(152);
        layPara.height = layPara.width * 42 / 152;
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_tandc)
                .getLayoutParams();
        layPara.width = GamePreference.getScreenWidth(152);
        layPara.height = layPara.width * 42 / 152;
        layPara = (LinearLayout.LayoutParams) findViewById(R.id.btn_share_with_friends)
                .getLayoutParams();
        layPara.width = GamePreference.getScreenWidth(152);
        layPara.height = layPara.width * 42 / 152;
        ((TextView) findViewById(R.id.tvValueid)).setText((GamePreference.getInstance().getStringvalue("fb_id").length() > 0) ?
                "FACEBOOK" : "GUEST");
        ((TextView) findViewById(R.id.tvMobilixIdValue)).setText(
                GamePreference.getInstance().getStringvalue("useruniqid"));
    }

    /**
     * Finds the clicked view by reference against a fresh findViewById on each test. The first
     * match wins, and every branch plays the click sound first.
     */
    @Override
    public void onClick(View v) {
        //-----------------------------Settings Back Button Event---------------------------------------
        if (v == findViewById(R.id.btn_settingBack)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // Closes settings with a slide-out exit animation; 0 means no enter animation for the
            // screen underneath.
            finish();
            overridePendingTransition(0, R.anim.center_to_right);
        }
        //-----------------------------FeedBack Button Event---------------------------------------
        else if (v == findViewById(R.id.btn_feedback)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // Opens the feedback dialog; the rating dialog's submit makes the same call for the
            // lower three rating rows.
            showFeedBackDialog(GameSettings.this,"");
        }
        //-----------------------------Share with FriendsButton Event---------------------------------------
        else if (v == findViewById(R.id.btn_share_with_friends)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // The share text embeds a store link built from getPackageName, so it always follows
            // the installed application id.
            String shareBody = "Play Rummy 500 with me on most popular Rummy 500 card Game." +
                    " Click on below link to Download Rummy 500 http://play.google.com/store/apps/details?id=" + getPackageName();
            Intent sharingIntent = new Intent();
            // ACTION_SEND with type text/plain lets the system offer any app that accepts shared
            // plain text, with the subject sent as an extra.
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Rummy500");
            sharingIntent.setType("text/plain");
            startActivity(sharingIntent);
        }
        //-----------------------------Help Button Event-----------------------------------------------
        else if (v == findViewById(R.id.btn_help)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // Help opens above this screen, which stays on the back stack.
            startActivity(new Intent(GameSettings.this, HelpScreen.class));
            overridePendingTransition(R.anim.left_to_center, 0);
        }
        //-----------------------------RateUS Button Event---------------------------------------------
        else if (v == findViewById(R.id.btn_rateus)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            openRateDialog();
        }
        //---------------------------T&C Button Event-------------------------------------------------
        else if (v == findViewById(R.id.btn_tandc)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // Terms and privacy pages open in the in-app WebView rather than an external browser.
            openWebViewWithLink("https://www.studio.example/termsofservice");
        }
        //---------------------------PrivacyPolicy Button Event---------------------------------------
        else if (v == findViewById(R.id.btn_privacypolicy)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            openWebViewWithLink("http://studio.example/privacypolicy.html");
        }
        //-----------------------------facebook Connect Button Event-----------------------------------
        else if (v == findViewById(R.id.btn_fbConnect)) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // A non-empty fb_id means a Facebook-linked account, so the button logs out; an empty
            // one starts FacebookLogin. If fb_id is set but no facebook_token is stored, the click
            // only plays the sound.
            if (GamePreference.getInstance().getStringvalue("fb_id").length() > 0) {
                if (!GamePreference.getInstance().getStringvalue("facebook_token").equals("")) {
                    try {
                        // Any error from the SDK logout is logged and ignored, so the local wipe
                        // below still happens.
                        loginManager = LoginManager.getInstance();
                        loginManager.logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // ipAdd is read before the wipe and written back afterwards, together with a
                    // freshly computed mac address; every other preference key is dropped by
                    // clearAllPreferences.
                    int ipAdd = GamePreference.getInstance().getIntValue("ipAdd");
                    GamePreference.getInstance().clearAllPreferences();
                    GamePreference.getInstance().setStringValue("macaddress", getMacAddress());
                    GamePreference.getInstance().setIntValue("ipAdd", ipAdd);
                    // Returns to LoginScreen. FLAG_ACTIVITY_CLEAR_TOP closes any activities
                    // stacked above an existing LoginScreen in this task.
                    Intent intent = new Intent(this, LoginScreen.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_center, 0);
                }
            } else {
                FacebookLogin();
            }
        }
    }

    /**
     * Shows the given address in a single full-screen WebView laid over the activity's content,
     * creating it on first use and reusing it afterwards.
     */
    private void openWebViewWithLink(String link) {
        if (webViewMain == null) {
            // The first call creates the view at full size inside frmParent; the cast assumes that
            // container is a FrameLayout.
            webViewMain = new WebView(this);
            webViewMain.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((FrameLayout) findViewById(R.id.frmParent)).addView(webViewMain);
            // bringToFront moves the view to the end of its parent's child order so it draws above
            // the screen's other children; invalidate asks for a redraw.
            webViewMain.bringToFront();
            webViewMain.invalidate();
            webViewMain.getSettings().setJavaScriptEnabled(true);
            // Setting a WebViewClient keeps link navigation inside this view instead of handing it
            // to another app.
            webViewMain.setWebViewClient(new WebViewClient());
        } else {
            // Later calls reuse the view and show it again after onBackPressed hid it. History
            // from earlier pages remains, so back also steps through those.
            webViewMain.setVisibility(View.VISIBLE);
        }
        // Runs on every call, so each button press reloads its page even when the view was already
        // showing.
        webViewMain.loadUrl(link);
    }

    @Override
    public void onBackPressed() {
        // While no page is shown, back behaves normally. While one is, back first steps through
        // the WebView's history, then hides the view.
        if (webViewMain == null || webViewMain.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            if (webViewMain.canGoBack()) {
                webViewMain.goBack();
            } else {
                // Hiding rather than removing keeps the view and its history for the next
                // openWebViewWithLink call.
                webViewMain.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Rate Application Dialog
     */
    public void openRateDialog() {

        // Shows a rating dialog with five rows of stars. A tap on a row records its index; submit
        // sends the top two rows to the store listing and the other three to the feedback dialog.
        // A new dialog and selection state are created on every call.
        final Dialog customDialog_Exit = new Dialog(
                this, R.style.Theme_TransparentAll);
        customDialog_Exit.setContentView(R.layout.popup_rateus);
        customDialog_Exit.getWindow().getAttributes().windowAnimations = R.style.ScreenAnimation;
        // Not cancelable, so the back key and outside touches do not close it; only the close
        // button, or a submit with a row chosen, dismisses it.
        customDialog_Exit.setCancelable(false);


        {
            // Dialog height is 352 design units, with the width keeping a 486:352 ratio; for
            // example, height 704 gives width 972.
            FrameLayout.LayoutParams llMain = (FrameLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.llMain).getLayoutParams();
            llMain.height = GamePreference.getScreenHeight(352);
            llMain.width = llMain.height * 486 / 352;
        }
        {
            FrameLayout.LayoutParams tvtitle = (FrameLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.tvtitle_pop).getLayoutParams();
            // Only the title height is scaled; its width keeps the XML value.
            tvtitle.height = GamePreference.getScreenHeight(75);
        }

        {
            LinearLayout.LayoutParams ivstart_ex1 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_ex1).getLayoutParams();
            // Each star is 22 units wide with a 22:20 ratio; width 44 gives height 40.
            ivstart_ex1.width = GamePreference.getScreenWidth(22);
            ivstart_ex1.height = ivstart_ex1.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_ex2 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_ex2).getLayoutParams();
            ivstart_ex2.width = GamePreference.getScreenWidth(22);
            ivstart_ex2.height = ivstart_ex2.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_ex3 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_ex3).getLayoutParams();
            ivstart_ex3.width = GamePreference.getScreenWidth(22);
            ivstart_ex3.height = ivstart_ex3.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_ex4 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_ex4).getLayoutParams();
            ivstart_ex4.width = GamePreference.getScreenWidth(22);
            ivstart_ex4.height = ivstart_ex4.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_ex5 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_ex5).getLayoutParams();
            ivstart_ex5.width = GamePreference.getScreenWidth(22);
            ivstart_ex5.height = ivstart_ex5.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_vg1 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_vg1).getLayoutParams();
            ivstart_vg1.width = GamePreference.getScreenWidth(22);
            ivstart_vg1.height = ivstart_vg1.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_vg2 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_vg2).getLayoutParams();
            ivstart_vg2.width = GamePreference.getScreenWidth(22);
            ivstart_vg2.height = ivstart_vg2.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_vg3 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_vg3).getLayoutParams();
            ivstart_vg3.width = GamePreference.getScreenWidth(22);
            ivstart_vg3.height = ivstart_vg3.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_vg4 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_vg4).getLayoutParams();
            ivstart_vg4.width = GamePreference.getScreenWidth(22);
            ivstart_vg4.height = ivstart_vg4.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_gd1 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_gd1).getLayoutParams();
            ivstart_gd1.width = GamePreference.getScreenWidth(22);
            ivstart_gd1.height = ivstart_gd1.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_gd2 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_gd2).getLayoutParams();
            ivstart_gd2.width = GamePreference.getScreenWidth(22);
            ivstart_gd2.height = ivstart_gd2.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_gd3 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_gd3).getLayoutParams();
            ivstart_gd3.width = GamePreference.getScreenWidth(22);
            ivstart_gd3.height = ivstart_gd3.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_ok1 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_ok1).getLayoutParams();
            ivstart_ok1.width = GamePreference.getScreenWidth(22);
            ivstart_ok1.height = ivstart_ok1.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_ok2 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_ok2).getLayoutParams();
            ivstart_ok2.width = GamePreference.getScreenWidth(22);
            ivstart_ok2.height = ivstart_ok2.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams ivstart_nb1 = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.ivstart_nb1).getLayoutParams();
            ivstart_nb1.width = GamePreference.getScreenWidth(22);
            ivstart_nb1.height = ivstart_nb1.width * 20 / 22;
        }
        {
            LinearLayout.LayoutParams btnsubmit = (LinearLayout.LayoutParams) customDialog_Exit
                    .findViewById(R.id.btn_submit).getLayoutParams();
            // Submit button keeps a 138:53 ratio; for example, width 276 gives height 276*53/138 =
            // 106.
            btnsubmit.width = GamePreference.getScreenWidth(138);
            btnsubmit.height = btnsubmit.width * 53 / 138;
        }
        ((TextView) customDialog_Exit.findViewById(R.id.tvdesc_rate)).setTypeface(GameData.fontBold);
        ((TextView) customDialog_Exit.findViewById(R.id.tvEx)).setTypeface(GameData.fontBold);
        ((TextView) customDialog_Exit.findViewById(R.id.tvVg)).setTypeface(GameData.fontBold);
        ((TextView) customDialog_Exit.findViewById(R.id.tvGd)).setTypeface(GameData.fontBold);
        ((TextView) customDialog_Exit.findViewById(R.id.tvOk)).setTypeface(GameData.fontBold);
        ((TextView) customDialog_Exit.findViewById(R.id.tvNb)).setTypeface(GameData.fontBold);
        ((TextView) customDialog_Exit.findViewById(R.id.tvEx)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(18));
        ((TextView) customDialog_Exit.findViewById(R.id.tvVg)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(18));
        ((TextView) customDialog_Exit.findViewById(R.id.tvGd)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(18));
        ((TextView) customDialog_Exit.findViewById(R.id.tvOk)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(18));
        ((TextView) customDialog_Exit.findViewById(R.id.tvNb)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(18));
        ((Button) customDialog_Exit.findViewById(R.id.btn_submit)).setTypeface(GameData.fontBold);
        ((Button) customDialog_Exit.findViewById(R.id.btn_submit)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(23));
        ((TextView) customDialog_Exit.findViewById(R.id.tvdesc_rate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenWidth(20));

        // A one-element array, because the anonymous listeners may only capture effectively final
        // locals yet must change the selection. -1 means no row is chosen yet; 0 to 4 are the rows
        // from five stars down to one.
        final int clickPos[] = {-1};
        // One listener serves all five rows. The tapped row records its index and lights only its
        // own stars while every other star is dimmed, so exactly one row of the 15 star images is
        // lit at a time.
        View.OnClickListener mStartClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);

                // The top row has five stars and index 0, one of the two indices that submit sends
                // to the store.
                if (v.getId() == R.id.llEx) {
                    clickPos[0] = 0;

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex1)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex2)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex3)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex4)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex5)).setImageResource(R.drawable.enable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg4)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd3)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok2)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_nb1)).setImageResource(R.drawable.disable_star);

                } else if (v.getId() == R.id.llVg) {
                    // The four-star row has index 1, which submit also sends to the store.
                    clickPos[0] = 1;

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex4)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex5)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg1)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg2)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg3)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg4)).setImageResource(R.drawable.enable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd3)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok2)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_nb1)).setImageResource(R.drawable.disable_star);

                } else if (v.getId() == R.id.llGd) {
                    // The three-star row has index 2; from here down, submit opens the feedback
                    // dialog instead.
                    clickPos[0] = 2;

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex4)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex5)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg4)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd1)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd2)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd3)).setImageResource(R.drawable.enable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok2)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_nb1)).setImageResource(R.drawable.disable_star);

                } else if (v.getId() == R.id.llOk) {
                    // The two-star row has index 3.
                    clickPos[0] = 3;

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex4)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex5)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg4)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd3)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok1)).setImageResource(R.drawable.enable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok2)).setImageResource(R.drawable.enable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_nb1)).setImageResource(R.drawable.disable_star);

                } else if (v.getId() == R.id.llNb) {
                    // The one-star row has index 4.
                    clickPos[0] = 4;

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex4)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ex5)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg3)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_vg4)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd2)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_gd3)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok1)).setImageResource(R.drawable.disable_star);
                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_ok2)).setImageResource(R.drawable.disable_star);

                    ((ImageView) customDialog_Exit.findViewById(R.id.ivstart_nb1)).setImageResource(R.drawable.enable_star);
                }
            }
        };
        // The same listener goes on every row container, so a tap anywhere in a row counts, not
        // only on its stars.
        customDialog_Exit.findViewById(R.id.llEx).setOnClickListener(mStartClick);
        customDialog_Exit.findViewById(R.id.llVg).setOnClickListener(mStartClick);
        customDialog_Exit.findViewById(R.id.llGd).setOnClickListener(mStartClick);
        customDialog_Exit.findViewById(R.id.llOk).setOnClickListener(mStartClick);
        customDialog_Exit.findViewById(R.id.llNb).setOnClickListener(mStartClick);

        customDialog_Exit.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);
                // With no row chosen, submit plays the sound and returns, leaving the dialog open.
                if (clickPos[0] == -1) {
                    return;
                } else if (clickPos[0] == 0 || clickPos[0] == 1) {
                    try {
                        Intent intRate = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intRate);
                    } catch (ActivityNotFoundException e) {
                        Intent intRate = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intRate);
                    }
                } else {
                    // Indices 2 to 4 open the feedback dialog instead of the store.
                    showFeedBackDialog(GameSettings.this,"");
                }
                // Both routes close the rating dialog after starting their follow-up.
                customDialog_Exit.dismiss();
            }
        });
        // The close button dismisses without acting on any selection; the next call starts with a
        // new clickPos.
        customDialog_Exit.findViewById(R.id.btnCloseRate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameSound.getInstance(GameSettings.this).sound__(GameSound.buttonClick);
                customDialog_Exit.dismiss();
            }
        });
        // Shows only when the activity is not finishing, since showing a dialog on a finishing
        // activity can fail with a window token error.
        if (!this.isFinishing() && !customDialog_Exit.isShowing()) {
            // The window is not focusable while it is being shown; the activity's system UI
            // visibility is copied onto it, and then the flag is cleared. This keeps system bars
            // hidden by the activity from reappearing when the dialog opens, and still lets the
            // dialog receive input.
            customDialog_Exit.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            customDialog_Exit.show();
            customDialog_Exit.getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility());
            customDialog_Exit.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The body is empty, so coin updates delivered to this activity leave the settings screen
     * unchanged.
     */
    @Override
    public void updateCoins(long coins) {

    }

    /**
     * Also empty, so diamond updates delivered here change nothing on this screen.
     */
    @Override
    public void updateDiamonds(long diamonds) {

    }

}
