/*
 * Shows a player's profile screen. It asks the server for a profile, fills the name, level, coin,
 * diamond, friend and id labels from the reply, and draws per-mode game statistics chosen by a
 * radio group. Control starts in onCreate, which installs profileHandler as the connection's event
 * handler before sending GET_PROFILE, so the reply lands in handleMessage. That reply fills the
 * GameStatistics map and the flags isOwnProfile, isFriend, isBlock and isAllowFR, which later
 * decide which buttons work and what onClick sends. On the user's own profile the name can be
 * edited and a picture taken or picked; the picture goes through a permission request, the camera
 * or gallery, a square crop into mFileTemp and an HttpUpload, while unhandled server events are
 * passed on to the game screen or the base activity.
 */
package com.dorlario.rummy500live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.HttpUpload;
import utils.ImageWithLoader;
import utils.MainConnection;

public class UserProfile extends BaseActivity implements View.OnClickListener {

    /**
     * Receives every server event while this screen is up. It is created in setHandler and must
     * exist before it is passed to MainConnection.setEventHandler.
     */
    public Handler profileHandler;
    ImageWithLoader userImage;
    /**
     * Each GET_PROFILE reply overwrites these. user_id starts as the intent extra and is the id
     * that the friend, block, chat and report actions send.
     */
    String username, user_uniqId, user_id;
    long userCoins, userDiamonds;
    String userPicture = "";
    /**
     * These stay false until a GET_PROFILE reply sets them. onResume and onClick read them, so
     * before the reply the screen behaves as another player's profile that is neither a friend nor
     * blocked.
     */
    boolean isFriend, isOwnProfile, isBlock;
    /**
     * Set from the reply's "csfr" flag. When false, the add-friend button is disabled on another
     * player's profile.
     */
    boolean isAllowFR = false;
    /**
     * The output Uri handed to the camera, which becomes the crop source once PICTURE_FROM_CAMERA
     * returns. It is kept across recreation through onSaveInstanceState.
     */
    Uri mImageCaptureUri;

    /**
     * Statistics for one game mode: the recent win/loss list, games played, games won, and a
     * whole-number win percentage computed once in the constructor.
     */
    private class StateData {
        boolean[] last5Games = new boolean[0];
        int gamePlayed = 0;
        int gameWin = 0;
        int winningRatio = 0;

        /**
         * The array reference is kept as given and may be empty or longer than five; setStaistics
         * pads short lists when drawing.
         */
        StateData(boolean[] lfg, int gp, int gw) {
            last5Games = lfg;
            gamePlayed = gp;
            gameWin = gw;
            // With no games played the ratio stays 0, so there is no division by zero. Otherwise
            // the float result is truncated: 3 wins of 7 games gives 0.4286 * 100 = 42.86, stored
            // as 42.
            if (gp != 0)
                winningRatio = (int) ((gw / (float) gp) * 100.0f);
        }

        boolean[] getLast5Games() {
            return last5Games;
        }

        int getGamePlayed() {
            return gamePlayed;
        }

        int getGameWin() {
            return gameWin;
        }

        int getWinningRatio() {
            return winningRatio;
        }

    }

    /**
     * Keyed by the radio-group codes NP, 3P, TP, PP and GP. The map is empty until the first
     * GET_PROFILE reply, and each reply replaces all five entries.
     */
    HashMap<String, StateData> GameStatistics = new HashMap<String, StateData>();

    /**
     * Does nothing here; the coin and diamond labels on this screen change only from the profile
     * reply.
     */
    @Override
    public void updateCoins(long chips) {
    }

    @Override
    public void updateDiamonds(long diamonds) {
    }

    /**
     * Closes the soft keyboard for the given activity. When no view has focus, a new View is used
     * instead; it is never attached, so its window token is null.
     */
    public static void hideKeyboard(Activity ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ctx.getCurrentFocus();
        if (v == null) {
            v = new View(ctx);
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        GameData.getInstance().LOADER_ACTIVITY = this;
        // A screen made anew while the camera or gallery was in front gets its photo target back.
        if (savedInstanceState != null) {
            mFileTemp = (File) savedInstanceState.getSerializable("mFileTemp");
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
        }

        userImage = (ImageWithLoader) findViewById(R.id.ivuserimage);

        // setHandler must run before registration, or null would be handed to MainConnection and
        // the profile reply would not reach this screen.
        setHandler();
        MainConnection.setEventHandler(profileHandler);

        // A missing or empty "_id" extra means the user's own profile. In that case the stored
        // "userid" is requested, and a user with a stored "fb_id" gets a name field that can't be
        // clicked.
        user_id = getIntent().getStringExtra("_id");
        JSONObject object = new JSONObject();
        try {
            if (user_id != null && !user_id.equals(""))
                object.put("_id", user_id);
            else {
                object.put("_id", GamePreference.getInstance().getStringvalue("userid"));
                if (!GamePreference.getInstance().getStringvalue("fb_id").equals(""))
                    findViewById(R.id.edituserName).setClickable(false);
            }
            // The reply arrives in profileHandler with what equal to GET_PROFILE's code; a
            // JSONException while building the request skips sending it.
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_PROFILE.toString(), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setupLayout hides the camera and edit-name buttons; only a profile reply for the user's
        // own profile shows them again.
        setupLayout();
        setupTextViews();
        setClickEvent();
    }

    /**
     * Applies the bold game font to every label and button, then sets pixel text sizes from
     * GamePreference.getScreenHeight. Headings use 12 or 13, so they stay smaller than the three
     * statistic values at 30.
     */
    private void setupTextViews() {
        ((EditText) findViewById(R.id.edituserName)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.userName)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvLevel)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.userCoins)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvdiamondvalue)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvfriendsvalue)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvUniqId)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvuniqidvalue)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvlastgames)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvgameplayed)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvgameplayedvalue)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvgameswon)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvgameswonvalue)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvwinningratio)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvwinningratiovalue)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btnaddfriend)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btnmessage)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btnreport)).setTypeface(GameData.fontBold);
        ((Button) findViewById(R.id.btnblolck)).setTypeface(GameData.fontBold);
        ((TextView) findViewById(R.id.tvuniqidvalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13));
        ((TextView) findViewById(R.id.tvlastgames)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        ((TextView) findViewById(R.id.tvgameplayed)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        ((TextView) findViewById(R.id.tvgameplayedvalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(30));
        ((TextView) findViewById(R.id.tvgameswon)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        ((TextView) findViewById(R.id.tvgameswonvalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(30));
        ((TextView) findViewById(R.id.tvwinningratio)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        ((TextView) findViewById(R.id.tvwinningratiovalue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(30));



    }

    /**
     * Sizes views in pixels from GamePreference's screen-scaled values, keeping fixed aspect
     * ratios through integer division.
     */
    private void setupLayout() {
        LinearLayout.LayoutParams params;
        int size;

        // header
        params = (LinearLayout.LayoutParams) findViewById(R.id.llHeaderprofiles).getLayoutParams();
        params.height = GamePreference.getScreenHeight(40);

        params = (LinearLayout.LayoutParams) findViewById(R.id.btn_profileBack).getLayoutParams();
        params.height = GamePreference.getScreenHeight(38);
        // Keeps the back button at 70:38. For example, if the scaled height is 76, the width is 76
        // * 70 / 38 = 140.
        params.width = (params.height * 70) / 38;

        params = (LinearLayout.LayoutParams) findViewById(R.id.llProfileContent).getLayoutParams();
        params.height = GamePreference.getScreenHeight(123);
        // Keeps the content strip at a 518:123 ratio of width to height, rounded down.
        params.width = (params.height * 518) / 123;

        size = GamePreference.getScreenHeight(117);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmProfile).getLayoutParams();
        params.width = params.height = size;

        params = (LinearLayout.LayoutParams) findViewById(R.id.btnEditName).getLayoutParams();
        params.width = params.height = GamePreference.getScreenWidth(30);
        // The right margin is one fifth of the button width, rounded down: a width of 30 gives 6,
        // and a width of 32 gives 6 as well.
        params.rightMargin = (params.width * 5) / 25;

        size = GamePreference.getScreenWidth(25);
        params = (LinearLayout.LayoutParams) findViewById(R.id.ivimgStar).getLayoutParams();
        params.width = params.height = size;

        size = GamePreference.getScreenWidth(25);
        params = (LinearLayout.LayoutParams) findViewById(R.id.ivimgcoin).getLayoutParams();
        params.width = params.height = size;

        size = GamePreference.getScreenWidth(25);
        params = (LinearLayout.LayoutParams) findViewById(R.id.ivimgdiamond).getLayoutParams();
        params.width = params.height = size;

        size = GamePreference.getScreenWidth(25);
        params = (LinearLayout.LayoutParams) findViewById(R.id.ivfriends).getLayoutParams();
        params.width = params.height = size;

        size = GamePreference.getScreenWidth(30);
        params = (LinearLayout.LayoutParams) findViewById(R.id.btnCopyToClipboard).getLayoutParams();
        params.width = params.height = size;

        size = GamePreference.getScreenHeight(54);
        params = (LinearLayout.LayoutParams) findViewById(R.id.btnaddfriend).getLayoutParams();
        params.height = size;
        params.width = size;

        params = (LinearLayout.LayoutParams) findViewById(R.id.btnmessage).getLayoutParams();
        params.height = size;
        params.width = size;

        params = (LinearLayout.LayoutParams) findViewById(R.id.btnreport).getLayoutParams();
        params.height = size;
        params.width = size;

        params = (LinearLayout.LayoutParams) findViewById(R.id.btnblolck).getLayoutParams();
        params.height = size;
        params.width = size;

        // Hidden by default; the GET_PROFILE handler shows them only for the user's own profile.
        findViewById(R.id.btnCamera).setVisibility(View.GONE);
        findViewById(R.id.btnEditName).setVisibility(View.GONE);

        params = (LinearLayout.LayoutParams) findViewById(R.id.llstatistics).getLayoutParams();
        params.height = GamePreference.getScreenHeight(217);
        params.topMargin = GamePreference.getScreenHeight(5);

        params = (LinearLayout.LayoutParams) findViewById(R.id.rg_state).getLayoutParams();
        params.height = GamePreference.getScreenHeight(50);
        params.rightMargin = params.leftMargin = params.bottomMargin = params.topMargin = GamePreference.getScreenHeight(8);

        params = (LinearLayout.LayoutParams) findViewById(R.id.tvlastgames).getLayoutParams();
        params.height = GamePreference.getScreenHeight(34);

        params = (LinearLayout.LayoutParams) findViewById(R.id.tvgameplayed).getLayoutParams();
        params.height = GamePreference.getScreenHeight(34);

        params = (LinearLayout.LayoutParams) findViewById(R.id.tvgameswon).getLayoutParams();
        params.height = GamePreference.getScreenHeight(34);

        params = (LinearLayout.LayoutParams) findViewById(R.id.tvwinningratio).getLayoutParams();
        params.height = GamePreference.getScreenHeight(34);
    }

    /**
     * onClick serves all eight buttons and tells them apart by view id.
     */
    private void setClickEvent() {
        findViewById(R.id.btnaddfriend).setOnClickListener(this);
        findViewById(R.id.btnmessage).setOnClickListener(this);
        findViewById(R.id.btnreport).setOnClickListener(this);
        findViewById(R.id.btnblolck).setOnClickListener(this);
        findViewById(R.id.btnCamera).setOnClickListener(this);
        findViewById(R.id.btnEditName).setOnClickListener(this);
        findViewById(R.id.btn_profileBack).setOnClickListener(this);
        findViewById(R.id.btnCopyToClipboard).setOnClickListener(this);

        // Each radio button maps to a GameStatistics key, and the statistics are redrawn on every
        // change.
        RadioGroup rg_state = (RadioGroup) findViewById(R.id.rg_state);
        rg_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);
                LinearLayout lllastgames = (LinearLayout) findViewById(R.id.lllastgames);
                // The last-games row must be cleared first because setStaistics only appends
                // boxes; without this, each switch would add another set of at least five.
                lllastgames.removeAllViews();
                if (i == R.id.rdb1) {
                    setStaistics("NP");
                } else if (i == R.id.rdb2) {
                    setStaistics("3P");
                } else if (i == R.id.rdb3) {
                    setStaistics("TP");
                } else if (i == R.id.rdb4) {
                    setStaistics("PP");
                } else if (i == R.id.rdb5) {
                    setStaistics("GP");
                }
            }
        });
    }

    /**
     * On the user's own profile, coming back to this screen reloads the picture from
     * GameData.profileUri, which the GET_PROFILE_PICTURE reply updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isOwnProfile) {
            userImage.updateUserImage(GameData.getInstance().profileUri);
        }
    }

    /**
     * Each message's obj is parsed as JSON first. Text that is not valid JSON ends in the catch
     * and is dropped, including events meant to be forwarded. A profile reply missing a field also
     * stops at the failing read, and values set before it stay applied.
     */
    private void setHandler() {
        profileHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    // The GET_PROFILE reply's data holds "un", "_id", "u_id", the flags "op",
                    // "if", "ib" and "csfr", the picture "pp", and "ud". "ud" carries coins,
                    // diamonds, level "cl", the friend count and per-mode stats in "sc".
                    if (msg.what == GameEvents.GET_PROFILE.geteCode()) {

                        JSONObject data = object.getJSONObject("data");
                        username = data.getString("un");
                        user_id = data.getString("_id");
                        user_uniqId = data.getString("u_id");

                        JSONObject ud = data.getJSONObject("ud");
                        userCoins = ud.getLong("coins");
                        userDiamonds = ud.getLong("diamonds");

                        // The fetched coin balance is stored in preferences for the user's own
                        // profile only.
                        if (data.getBoolean("op"))
                            GamePreference.getInstance().setLongValue("coins", userCoins);

                        JSONObject sc = ud.getJSONObject("sc");

                        // Each stats section has "lfg" (one boolean per recent game, drawn as W
                        // when true), "gp" for games played and "gw" for games won. The five
                        // blocks differ only in the section read and the map key written.
                        JSONObject np = sc.getJSONObject("NP");
                        JSONArray lfgJson = np.getJSONArray("lfg");
                        int gp = np.getInt("gp");
                        int gw = np.getInt("gw");
                        boolean[] lfg = new boolean[lfgJson.length()];
                        for (int i = 0; i < lfgJson.length(); i++)
                            lfg[i] = lfgJson.getBoolean(i);
                        GameStatistics.put("NP", new StateData(lfg, gp, gw));

                        // Section "TP" is stored under key "3P", which the second radio button
                        // reads.
                        JSONObject tp = sc.getJSONObject("TP");
                        lfgJson = tp.getJSONArray("lfg");
                        gp = tp.getInt("gp");
                        gw = tp.getInt("gw");
                        lfg = new boolean[lfgJson.length()];
                        for (int i = 0; i < lfgJson.length(); i++)
                            lfg[i] = lfgJson.getBoolean(i);
                        GameStatistics.put("3P", new StateData(lfg, gp, gw));

                        // Section "GP" is stored under key "TP", which the third radio button
                        // reads.
                        JSONObject gpSection = sc.getJSONObject("GP");
                        lfgJson = gpSection.getJSONArray("lfg");
                        gp = gpSection.getInt("gp");
                        gw = gpSection.getInt("gw");
                        lfg = new boolean[lfgJson.length()];
                        for (int i = 0; i < lfgJson.length(); i++)
                            lfg[i] = lfgJson.getBoolean(i);
                        GameStatistics.put("TP", new StateData(lfg, gp, gw));

                        JSONObject pp = sc.getJSONObject("PP");
                        lfgJson = pp.getJSONArray("lfg");
                        gp = pp.getInt("gp");
                        gw = pp.getInt("gw");
                        lfg = new boolean[lfgJson.length()];
                        for (int i = 0; i < lfgJson.length(); i++)
                            lfg[i] = lfgJson.getBoolean(i);
                        GameStatistics.put("PP", new StateData(lfg, gp, gw));

                        // Section "DG" is stored under key "GP", which the fifth radio button
                        // reads.
                        JSONObject dg = sc.getJSONObject("DG");
                        lfgJson = dg.getJSONArray("lfg");
                        gp = dg.getInt("gp");
                        gw = dg.getInt("gw");
                        lfg = new boolean[lfgJson.length()];
                        for (int i = 0; i < lfgJson.length(); i++)
                            lfg[i] = lfgJson.getBoolean(i);
                        GameStatistics.put("GP", new StateData(lfg, gp, gw));

                        ((TextView) findViewById(R.id.userName)).setText(username);
                        // The picture and the friend-request flag are read after the stats, so a
                        // failure in any stats section leaves them unset.
                        userPicture = data.getString("pp");
                        isAllowFR = data.getBoolean("csfr");

                        userImage.updateUserImage(userPicture);

                        EditText editText = (EditText) findViewById(R.id.edituserName);
                        // Pressing Done in the name field sends CHANGE_USERNAME. The listener is
                        // set anew on every profile reply, replacing the previous one.
                        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    String val = v.getText().toString().trim();
                                    // A blank or all-space name is refused with a toast. Returning
                                    // true consumes the Done action, and the field stays visible
                                    // for another try.
                                    if (val.equals("")) {
                                        Toast.makeText(UserProfile.this, "name can't be empty", Toast.LENGTH_SHORT).show();
                                        return true;
                                    }
                                    try {
                                        ((TextView) findViewById(R.id.userName)).setText(val);
                                        findViewById(R.id.userName).setVisibility(View.VISIBLE);
                                        findViewById(R.id.edituserName).setVisibility(View.GONE);
                                        // The trimmed name is shown and saved to preferences at
                                        // once, before any server answer.
                                        GamePreference.getInstance().setStringValue("username", val);
                                        JSONObject obj = new JSONObject();
                                        obj.put("un", val);
                                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.CHANGE_USERNAME.toString(), obj);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Returning false leaves the Done action to its default
                                    // handling after the name is sent.
                                    return false;
                                }
                                return false;
                            }
                        });
                        ((TextView) findViewById(R.id.userCoins)).setText(GameData.getInstance().getCoinsFormat(true, userCoins));
                        ((TextView) findViewById(R.id.tvdiamondvalue)).setText(String.valueOf(userDiamonds));

                        // "op" was already read for the coin preference. Here it sets the flag
                        // that drives the button states below and the picture refresh in onResume.
                        isOwnProfile = data.getBoolean("op");
                        isFriend = data.getBoolean("if");
                        isBlock = data.getBoolean("ib");

                        ((TextView) findViewById(R.id.tvLevel)).setText(String.valueOf(ud.getInt("cl")));
                        ((TextView) findViewById(R.id.tvfriendsvalue)).setText("" + ud.getInt("friends"));
                        ((TextView) findViewById(R.id.tvuniqidvalue)).setText(user_uniqId);

                        // On the user's own profile, all four social buttons are disabled. Camera
                        // and edit-name are shown only when Playing has no instance, and a stored
                        // "fb_id" hides them again, so the fb_id check wins.
                        if (isOwnProfile) {
                            findViewById(R.id.btnaddfriend).setEnabled(false);
                            findViewById(R.id.btnmessage).setEnabled(false);
                            findViewById(R.id.btnreport).setEnabled(false);
                            findViewById(R.id.btnblolck).setEnabled(false);
                            if (Playing.getInstance() == null) {
                                findViewById(R.id.btnCamera).setVisibility(View.VISIBLE);
                                findViewById(R.id.btnEditName).setVisibility(View.VISIBLE);
                            }
                            if (GamePreference.getInstance().getStringvalue("fb_id").length() > 0) {
                                findViewById(R.id.btnCamera).setVisibility(View.GONE);
                                findViewById(R.id.btnEditName).setVisibility(View.GONE);
                            }
                        } else {
                            // On another player's profile, a friend gets the remove-friend
                            // background, matching onClick's REMOVE_FRIEND branch. A player who
                            // does not accept requests, or who is blocked, can't be added, and a
                            // blocked player also has the block button disabled.
                            if (isFriend)
                                ((Button) findViewById(R.id.btnaddfriend))
                                        .setBackgroundResource(R.drawable.click_profile_remove_friend);
                            if (!isAllowFR)
                                ((Button) findViewById(R.id.btnaddfriend)).setEnabled(false);
                            if (isBlock) {
                                ((Button) findViewById(R.id.btnaddfriend)).setEnabled(false);
                                ((Button) findViewById(R.id.btnblolck)).setEnabled(false);
                            }
                        }
                        // Draws the NP statistics once the map has been filled by this reply.
                        setStaistics("NP");

                    } else if (msg.what == GameEvents.GET_PROFILE_PICTURE.geteCode()) {
                        // The picture reply's data.pp becomes the shared profile picture in
                        // GameData, which onResume shows again later.
                        object = new JSONObject(msg.obj.toString());
                        GameData.getInstance().profileUri = object.getJSONObject("data").getString("pp");
                        userImage.updateUserImage(GameData.getInstance().profileUri);

                    } else {
                        // Any other event is forwarded. It goes to the game screen's handler when
                        // a Playing instance exists and has one, and to the base activity when
                        // there is no Playing instance. If Playing exists without a handler, the
                        // event is dropped.
                        if (Playing.getInstance() != null) {
                            if (Playing.getInstance().playingHandler != null) {
                                // A new Message is needed because the one being handled is still
                                // in use by this Handler and can't be sent again. copyFrom carries
                                // over what, the arguments, obj and the data bundle.
                                Message copy = new Message();
                                copy.copyFrom(msg);
                                Playing.getInstance().playingHandler.sendMessage(copy);
                            }
                        } else {
                            sendMessagetoBaseHandler(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Draws the stats for one mode key: one box per recent game (green W or red L), yellow "-"
     * boxes up to five, then the played, won and percent labels. For example, gp 7 and gw 3 show
     * 7, 3 and "42 %".
     */
    private void setStaistics(String state) {
        // Before the first profile reply the map is empty, so a radio change only shows the toast.
        if (GameStatistics.size() > 0) {
            LinearLayout lllastgames = (LinearLayout) findViewById(R.id.lllastgames);
            // The key must be one of the five keys the handler stores. Boxes are appended to
            // whatever the row already holds.
            boolean[] lfg = GameStatistics.get(state).getLast5Games();
            if (lfg.length > 0) {
                // More than five results are all drawn, since the padding loop below then runs
                // zero times.
                for (boolean aLfg : lfg) {
                    TextView tv = new TextView(UserProfile.this);
                    LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                            GamePreference.getScreenWidth(20),
                            GamePreference.getScreenWidth(20));
                    lllastgames.addView(tv, boxParams);
                    if (aLfg) {
                        tv.setBackgroundColor(getResources().getColor(R.color.green_user));
                        tv.setText("W");
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(Color.WHITE);
                        tv.setShadowLayer(1f, 1.5f, 1.5f, Color.BLACK);
                        // The margin is set on the params object just attached with addView, so it
                        // takes effect at the next layout pass.
                        boxParams = ((LinearLayout.LayoutParams) tv.getLayoutParams());
                        boxParams.leftMargin = GamePreference.getScreenWidth(10);
                    } else {
                        tv.setBackgroundColor(getResources().getColor(R.color.red));
                        tv.setText("L");
                        tv.setGravity(Gravity.CENTER);
                        tv.setShadowLayer(1f, 1.5f, 1.5f, Color.BLACK);
                        tv.setTextColor(Color.WHITE);
                        boxParams = ((LinearLayout.LayoutParams) tv.getLayoutParams());
                        boxParams.leftMargin = GamePreference.getScreenWidth(10);
                    }
                }
                // Pads the row to five boxes. With three results, i runs over 3 and 4, adding two
                // "-" boxes.
                for (int i = lfg.length; i < 5; i++) {
                    TextView tv = new TextView(UserProfile.this);
                    LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                            GamePreference.getScreenWidth(20),
                            GamePreference.getScreenWidth(20));
                    lllastgames.addView(tv, boxParams);
                    tv.setBackgroundColor(getResources().getColor(R.color.yellow));
                    tv.setTextColor(Color.BLACK);
                    tv.setText("-");
                    tv.setGravity(Gravity.CENTER);
                    boxParams = ((LinearLayout.LayoutParams) tv.getLayoutParams());
                    boxParams.leftMargin = GamePreference.getScreenWidth(10);
                }
            } else {

                // An empty list draws five "-" boxes, so a mode with no games still shows a full
                // row.
                for (int i = 0; i < 5; i++) {
                    TextView tv = new TextView(UserProfile.this);
                    LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                            GamePreference.getScreenWidth(20),
                            GamePreference.getScreenWidth(20));
                    lllastgames.addView(tv, boxParams);
                    tv.setBackgroundColor(getResources().getColor(R.color.yellow));
                    tv.setTextColor(Color.BLACK);
                    tv.setText("-");
                    tv.setGravity(Gravity.CENTER);
                    boxParams = ((LinearLayout.LayoutParams) tv.getLayoutParams());
                    boxParams.leftMargin = GamePreference.getScreenWidth(10);
                }
            }
            ((TextView) findViewById(R.id.tvgameplayedvalue)).setText(String.valueOf(GameStatistics.get(state).getGamePlayed()));
            ((TextView) findViewById(R.id.tvgameswonvalue)).setText(String.valueOf(GameStatistics.get(state).getGameWin()));
            ((TextView) findViewById(R.id.tvwinningratiovalue)).setText(GameStatistics.get(state).getWinningRatio() + " %");
        } else {
            Toast.makeText(UserProfile.this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * File is Serializable and Uri is Parcelable, so both fit the Bundle; onCreate reads them back
     * under the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mFileTemp", mFileTemp);
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
    }

    //for crop image
    private void beginCrop(Uri source) {
        // The crop writes into mFileTemp, so getFilePath must have run first. The result is
        // square, at most 300 by 300, and comes back through onActivityResult with
        // Crop.REQUEST_CROP.
        Uri destination = Uri.fromFile(mFileTemp);
        Crop.of(source, destination).asSquare().withMaxSize(300, 300).start(UserProfile.this);
    }

    /**
     * On success, the cropped file's path is given to a new HttpUpload and its execute is called.
     * A null path ends the method with nothing uploaded.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            // upload on server
            Uri output = Crop.getOutput(result);
            String path = output.getPath();
            if (path == null) {
                return;
            }
            HttpUpload upload = new HttpUpload(UserProfile.this, path);
            upload.execute();
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.RESULT_ERROR carries the failure inside the result intent, and its message is
            // shown.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the picture flow along: a picked gallery image or a camera photo goes to cropping, and
     * a finished crop goes to upload. Any non-OK result, such as a cancel, stops the flow here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == Crop.REQUEST_PICK) { //open gallery
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        } else if (requestCode == PICTURE_FROM_CAMERA) {
            // The photo is read from mImageCaptureUri, the output Uri given to the camera, not
            // from the result intent.
            beginCrop(mImageCaptureUri);
        }

    }

    /**
     * CAMERA_PERMISSION_CODE and GALLERY_PERMISSION_CODE are told apart in
     * onRequestPermissionsResult, and PICTURE_FROM_CAMERA in onActivityResult.
     */
    private static final int CAMERA_PERMISSION_CODE = 111;
    public static final int GALLERY_PERMISSION_CODE = 222;
    public static final int PICTURE_FROM_CAMERA = 2;

    /**
     * Starts the system camera with a fresh mFileTemp as its output. It is called only after every
     * camera-flow permission has been granted.
     */
    public void CameraActivity() {
        getFilePath();
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // From API 21, the file is shared through the app's FileProvider under the package
                // name plus ".fileprovider"; older versions pass a plain file Uri.
                if (Build.VERSION.SDK_INT >= 21) {
                    mImageCaptureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", mFileTemp);
                } else {
                    mImageCaptureUri = Uri.fromFile(mFileTemp);
                }
            } else {
                Toast.makeText(this, "Sorry, photot can't Uplaoded", Toast.LENGTH_SHORT).show();
            }
            i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            i.putExtra("return-data", true);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(i, PICTURE_FROM_CAMERA);
        } catch (Exception e) {
            // Any failure, such as FileProvider rejecting a file outside its configured paths, is
            // logged, and no camera is started.
            e.printStackTrace();
            Log.d("crop112", "CameraActivity:  Error " + e.getMessage());
        }
    }

    /**
     * Continues the picture flow once the user answers a permission request from showImageDialog.
     * An empty result array, as on a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_CODE:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        // The camera starts only when every entry is granted, because the call
                        // sits on the last index and any denial breaks out first. For example,
                        // [granted, denied] stops at index 1.
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // Call Camera
                            if (i == grantResults.length - 1) {
                                CameraActivity();
                            }
                        } else {
                            break;
                        }
                    }
                }
                break;
            // The gallery needs only the first, storage, permission. A fresh mFileTemp is chosen
            // before picking, so the later crop has a destination.
            case GALLERY_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getFilePath();
                    try {
                        Crop.pickImage(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * These are the permission sets requested from the picture dialog; their grant results come
     * back to onRequestPermissionsResult in this same order.
     */
    String[] cameraPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    String[] galleryPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Picks a new, time-stamped jpg path on external storage when it is mounted, and in the app's
     * files directory otherwise. Each call replaces mFileTemp.
     */
    private void getFilePath() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "_CB.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), System.currentTimeMillis() + "_CB.jpg");
        }
    }

    /**
     * From API 23, storage permission is checked at run time; if it is missing, it is requested
     * with code 1 and false is returned. Older versions grant it at install, so true is returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * The photo file shared by camera capture, gallery pick and crop destination. It is set by
     * getFilePath and restored in onCreate.
     */
    private File mFileTemp;

    /**
     * Handles every button on the screen. The friend and block actions each send one event, then
     * close the screen with the slide-out animation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnaddfriend) {
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            JSONObject object = new JSONObject();
            try {
                object.put("_id", user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // isFriend picks the event, so the button toggles: REMOVE_FRIEND for a friend and
            // ADD_FRIEND otherwise. Both carry only the viewed user's _id.
            if (isFriend) {
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.REMOVE_FRIEND.toString(), object);
            } else {
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.ADD_FRIEND.toString(), object);
            }
            finish();
            overridePendingTransition(0, R.anim.center_to_right);
        } else if (v.getId() == R.id.btnblolck) {
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            JSONObject object = new JSONObject();
            try {
                object.put("_id", user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same toggle applies to blocking, driven by isBlock from the profile reply.
            if (isBlock) {
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.UNBLOCK_USER.toString(), object);
            } else {
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.BLOCK_USER.toString(), object);
            }
            finish();
            overridePendingTransition(0, R.anim.center_to_right);

        } else if (v.getId() == R.id.btnmessage) {
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            // The chat screen gets the viewed user's id, picture and formatted name. This screen
            // is not finished, so it stays beneath the chat.
            Intent intent = new Intent(UserProfile.this, ChatActivity.class);
            intent.putExtra("_id", user_id);
            intent.putExtra("pp", userPicture);
            intent.putExtra("un", GameData.getInstance().getUserNameWithFormat(username));
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_center, 0);
        } else if (v.getId() == R.id.btnreport) {
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            // Opens the report dialog for the viewed user's id.
            showFeedBackDialog(UserProfile.this, user_id);
        } else if (v.getId() == R.id.btnCamera) {
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            showImageDialog();
        } else if (v.getId() == R.id.btn_profileBack) {
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            hideKeyboard(UserProfile.this);
            finish();
            overridePendingTransition(0, R.anim.center_to_right);
        } else if (v.getId() == R.id.btnCopyToClipboard) { // copy to clip board
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            ClipboardManager clipboard = (ClipboardManager) getSystemService(UserProfile.CLIPBOARD_SERVICE);
            // Copies the text shown in the unique-id label, so before the profile reply it copies
            // whatever the layout holds.
            ClipData clip = ClipData.newPlainText("uniq_id", ((TextView) findViewById(R.id.tvuniqidvalue)).getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "id Copied", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.btnEditName) {
            // Swaps the name label for the edit field, prefilled with the current name, and forces
            // the soft keyboard open. The Done listener set in the profile reply finishes the
            // edit.
            GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

            findViewById(R.id.userName).setVisibility(View.GONE);

            EditText edituserName = (EditText) findViewById(R.id.edituserName);
            edituserName.setText(((TextView) findViewById(R.id.userName)).getText().toString());
            findViewById(R.id.edituserName).setVisibility(View.VISIBLE);
            findViewById(R.id.edituserName).requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(findViewById(R.id.llEdit).getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * A dialog offering camera or gallery. Each choice only requests its permissions, and
     * onRequestPermissionsResult continues the flow.
     */
    private void showImageDialog() {
        final Dialog dialog = new Dialog(UserProfile.this, R.style.Theme_TransparentAll);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_editprofile);
        // Not cancelable, so the back key does not close it; only its three buttons dismiss it.
        dialog.setCancelable(false);

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.llMain).getLayoutParams();
        frameParams.width = GamePreference.getScreenWidth(404);
        // The panel keeps a 404:278 ratio, and the two option buttons below keep 228:39.
        frameParams.height = (frameParams.width * 278) / 404;


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnCamera).getLayoutParams();
        layoutParams.width = GamePreference.getScreenWidth(228);
        layoutParams.height = (layoutParams.width * 39) / 228;

        layoutParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnGellary).getLayoutParams();
        layoutParams.width = GamePreference.getScreenWidth(228);
        layoutParams.height = (layoutParams.width * 39) / 228;

        frameParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnEdiClose).getLayoutParams();
        frameParams.width = frameParams.height = GamePreference.getScreenWidth(50);

        ((TextView) dialog.findViewById(R.id.btnCamera)).setText("CAMERA");
        ((TextView) dialog.findViewById(R.id.btnGellary)).setText("GALLERY");
        ((TextView) dialog.findViewById(R.id.btnCamera)).setTypeface(GameData.fontBold);
        ((TextView) dialog.findViewById(R.id.btnGellary)).setTypeface(GameData.fontBold);
        dialog.findViewById(R.id.btnGellary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

                ActivityCompat.requestPermissions(UserProfile.this, galleryPermission, GALLERY_PERMISSION_CODE);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

                ActivityCompat.requestPermissions(UserProfile.this, cameraPermission, CAMERA_PERMISSION_CODE);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnEdiClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSound.getInstance(UserProfile.this).sound__(GameSound.buttonClick);

                dialog.dismiss();
            }
        });


        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                // The window is non-focusable while it is shown and copies the activity's system
                // UI visibility, then becomes focusable again. This keeps the dialog from changing
                // the system bar state the activity has set.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

}
