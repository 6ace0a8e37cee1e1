/*
 * Runs the home screen. onCreate installs homeHandler as the connection's event handler, starts
 * the chest countdown, asks for the rooms of game type "NP" and the daily bonus, and prepares ads.
 * Server replies go through onEvent, which first removes the loading dialog and then opens Playing
 * or DailyBonus, shows a popup, or redraws rooms and counters; anything else goes to
 * sendMessagetoBaseHandler. Room buttons, the table-id field and the chest button send requests
 * whose replies come back the same way. dashHandler is separate and static so Playing can reach it
 * as a table closes; it only shows an alert.
 */
package com.dorlario.rummy500live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import DorbeLix.IronSonicImplimantaion;
import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.ImageWithLoader;
import utils.MainConnection;
import utils.PopupTitles;

/** Home: the player's name, picture and balance, game types and their rooms, private tables, and the way to every other screen. */
public class HomeScreen extends BaseActivity {
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this object, so an older
     * screen's destroy does not clear a newer one.
     */
    private static HomeScreen instance;
    /** Playing posts 1118 (left for missed turns) and 1116 (table gone, obj = the event) here as it closes. */
    public static Handler dashHandler;
    /**
     * Runs onEvent for server events and also carries the chest ticks.
     */
    Handler homeHandler;
    /**
     * The selected game type, sent as "gt" both when asking for rooms and when asking for a table.
     */
    String gameType = "NP";
    /**
     * The elapsedRealtime at which the chest opens; set from the stored remaining time, then from
     * each COLLECT_MAGIC_CHEST reply.
     */
    long chestEnd;

    public static HomeScreen getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        instance = this;
        homeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return onEvent(msg);
            }
        });
        dashHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Any code other than TABLE_NOT_EXIST, such as 1118, shows the time-out text.
                // TABLE_NOT_EXIST shows the event's data.msg, or home_table_gone if that cannot be
                // read.
                String text = getString(R.string.home_time_out_leave);
                if (msg.what == EventCodes.TABLE_NOT_EXIST) try {
                    text = new JSONObject(msg.obj.toString()).getJSONObject("data").getString("msg");
                } catch (Exception e) {
                    text = getString(R.string.home_table_gone);
                }
                PopupSimple(HomeScreen.this, "", "OK", PopupTitles.TITLE_ALERT, text, EventCodes.M_CONFIRMATION_POPUP);
                return true;
            }
        });
        GameData.getInstance().LOADER_ACTIVITY = this;
        MainConnection.setEventHandler(homeHandler);
        // The stored remaining time is added to elapsedRealtime as is, so it is taken as
        // milliseconds; the replies' "crt" is converted from seconds below.
        chestEnd = SystemClock.elapsedRealtime() + GamePreference.getInstance().getLongValue(GamePreference.chestremainingtime);
        // The first tick runs now; each tick reposts itself on homeHandler every second until
        // onDestroy removes it.
        chestTick.run();
        send(GameEvents.GET_ROOMS, "gt", gameType);
        send(GameEvents.COLLECT_DAILY_BONUS);
        new IronSonicImplimantaion(this);
        GameData.getInstance().mInterstitialAd = new InterstitialAd(this);
        GameData.getInstance().mInterstitialAd.setAdUnitId(GameData.getInstance().Interstitial_Ad);
        GamePreference.showInterstitial_IRONSINC(this); // shows an ad if one is ready, else loads one
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = this;
        MainConnection.setEventHandler(homeHandler);
        ((TextView) findViewById(R.id.tvHomeName)).setText(GamePreference.getInstance().getStringvalue(GamePreference.username));
        ((ImageWithLoader) findViewById(R.id.ivHomeProfile)).updateUserImage(GameData.getInstance().profileUri);
        updateCoins(GamePreference.getInstance().getLongValue(GamePreference.coins));
        updateDiamonds(GamePreference.getInstance().getLongValue(GamePreference.diamonds));
        // The reply sets the message and buddy counts on their buttons.
        send(GameEvents.GET_NEWMSG_COUNT);
    }

    @Override
    protected void onDestroy() {
        // Stops the chest loop; without it the runnable would keep reposting itself and touching
        // views after destroy.
        homeHandler.removeCallbacks(chestTick);
        if (instance == this) instance = null;
        super.onDestroy();
    }

    private final Runnable chestTick = new Runnable() {
        @Override
        public void run() {
            // Rounds up to whole seconds: 61,001 ms left gives 62, shown as 1 minute 2 seconds; at
            // zero or less the open text shows, and ticking goes on.
            long left = (chestEnd - SystemClock.elapsedRealtime() + 999) / 1000;
            ((Button) findViewById(R.id.btnHomeChest)).setText(left > 0 ? getString(R.string.home_chest_in, left / 60, left % 60) : getString(R.string.home_chest_open));
            homeHandler.postDelayed(this, 1000);
        }
    };

    /** Sends NAME {k1: v1, ...}; the request names are those of the replies handled in onEvent. */
    private void send(GameEvents en, Object... keyValues) {
        try {
            JSONObject data = new JSONObject();
            // Arguments are read in key, value pairs: send(X, "gt", "NP", "bv", 100) sends
            // {"gt":"NP","bv":100}, and with no pairs the data is {}. Keys must be Strings.
            for (int i = 0; i < keyValues.length; i += 2) data.put((String) keyValues[i], keyValues[i + 1]);
            GameData.getInstance().mMainConnection.sendMsgToServer(en.toString(), data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean onEvent(Message msg) {
        // Every event closes the loading dialog, including events unrelated to the request that
        // opened it.
        hideDialog();
        int w = msg.what;
        try {
            JSONObject event = new JSONObject(msg.obj.toString());
            JSONObject data = event.optJSONObject("data");
            if (w == GameEvents.GET_ROOMS.geteCode()) {
                // GET_ROOMS carries an array under "data", so it is read from the event;
                // optJSONObject gave null for it.
                showRooms(event.getJSONArray("data"));
            } else if (w == GameEvents.TABLE_DATA.geteCode() || w == GameEvents.PRIVATE_TABLE_DATA.geteCode() || w == GameEvents.CREATE_PRIVATE_TABLE.geteCode()) {
                // The three table replies open Playing with the whole raw event as the "data"
                // extra.
                startActivity(new Intent(this, Playing.class).putExtra("data", msg.obj.toString()));
                overridePendingTransition(R.anim.left_to_center, 0);
            } else if (w == GameEvents.COLLECT_DAILY_BONUS.geteCode()) {
                // DailyBonus opens only when the reply has "index"; otherwise the reply is
                // ignored.
                if (data.has("index")) startActivity(new Intent(this, DailyBonus.class).putExtra("data", msg.obj.toString()));
            } else if (w == GameEvents.COLLECT_MAGIC_CHEST.geteCode()) {
                // "crt" is in seconds: crt 300 puts the chest 300,000 ms ahead of now, whether or
                // not a reward came.
                chestEnd = SystemClock.elapsedRealtime() + data.getLong("crt") * 1000L;
                // A "reward" key means the chest was collected, and the new balance is saved and
                // shown; otherwise the server's "msg" is shown.
                if (data.has("reward")) {
                    GamePreference.getInstance().setLongValue(GamePreference.coins, data.getLong("newCoins"));
                    updateCoins(data.getLong("newCoins"));
                    PopupSimple(this, "", "OK", PopupTitles.TITLE_CONGRATES, getString(R.string.home_chest_reward, GameData.getInstance().getCoinsFormat(true, data.getLong("reward"))), EventCodes.M_CONFIRMATION_POPUP);
                } else {
                    PopupSimple(this, "", "OK", PopupTitles.TITLE_ALERT, data.getString("msg"), EventCodes.M_CONFIRMATION_POPUP);
                }
            } else if (w == GameEvents.GOT_CHELLENGE.geteCode()) {
                final JSONObject challenge = data;
                new AlertDialog.Builder(this).setMessage(challenge.optString("msg")).setNegativeButton(R.string.base_cancel, null)
                        .setPositiveButton(R.string.home_accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // Accept sends back the challenge's "tid" and "randomID"; Cancel
                                // only closes the dialog.
                                send(GameEvents.CHELLENGE_ACCEPT, "tid", challenge.optString("tid"), "randomID", challenge.optString("randomID"));
                            }
                        }).show();
            } else if (w == GameEvents.FRIEND_REQ.geteCode()) {
                // A friend request only refreshes the counters, through the GET_NEWMSG_COUNT
                // reply.
                send(GameEvents.GET_NEWMSG_COUNT);
            } else if (w == GameEvents.GET_NEWMSG_COUNT.geteCode()) {
                ((Button) findViewById(R.id.btnHomeMessages)).setText(getString(R.string.home_messages, data.getInt("count")));
                ((Button) findViewById(R.id.btnHomeBuddies)).setText(getString(R.string.home_buddies, data.getInt("frq")));
            } else if (w == GameEvents.VIDEO_REWARD.geteCode() || w == GameEvents.USAGE_DEALER_JOKER.geteCode()) {
                // Both events show the server's "msg"; only the title differs.
                PopupSimple(this, "", "OK", w == GameEvents.VIDEO_REWARD.geteCode() ? PopupTitles.TITLE_CONGRATES : PopupTitles.TITLE_ALERT,
                        data.getString("msg"), EventCodes.M_CONFIRMATION_POPUP);
            } else {
                sendMessagetoBaseHandler(msg); // UNKNOWN_ERROR, TABLE_FULL, TABLE_NOT_EXIST, INVALID_TABLE_ID, balances, ...
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Rebuilds the room row: old buttons are removed, then one button per entry is added, each
     * keeping its own boot value.
     */
    private void showRooms(JSONArray rooms) throws JSONException {
        LinearLayout list = findViewById(R.id.llHomeRooms);
        list.removeAllViews();
        for (int i = 0; i < rooms.length(); i++) {
            // A new final bv per iteration, so each click listener sends its own room's value.
            final long bv = rooms.getJSONObject(i).getLong("bv");
            Button room = new Button(this, null, 0, R.style.ScrButton);
            room.setText(getString(R.string.home_boot, GameData.getInstance().getCoinsFormat(false, bv)));
            room.setTypeface(GameData.fontBold);
            room.setPadding(24, 24, 24, 24);
            room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameSound.getInstance(HomeScreen.this).sound__(GameSound.buttonClick);
                    // The loading dialog stays up until the next event reaches onEvent.
                    showCustomDialog("Please Wait");
                    // TABLE_DATA / CREATE_PRIVATE_TABLE {gt, bv}: a seat at a table of this type and boot value
                    send(((CheckBox) findViewById(R.id.cbHomePrivate)).isChecked() ? GameEvents.CREATE_PRIVATE_TABLE : GameEvents.TABLE_DATA, "gt", gameType, "bv", bv);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(8, 0, 8, 0);
            list.addView(room, lp);
        }
    }

    public void onGameType(View v) {
        GameSound.getInstance(this).sound__(GameSound.buttonClick);
        // The clicked view's tag holds the game type; the old room list stays until the GET_ROOMS
        // reply replaces it.
        gameType = (String) v.getTag();
        send(GameEvents.GET_ROOMS, "gt", gameType); // reply data: [{bv}, ...]
    }

    public void onClick(View v) {
        GameSound.getInstance(this).sound__(GameSound.buttonClick);
        int id = v.getId();
        if (id == R.id.btnHomeChest) {
            // Sent whatever the countdown shows; the reply decides between a reward and a message.
            send(GameEvents.COLLECT_MAGIC_CHEST);
        } else if (id == R.id.btnHomeJoinId) {
            String tji = ((TextView) findViewById(R.id.etHomeTableId)).getText().toString().trim();
            // An empty join id sends nothing and opens no loading dialog.
            if (tji.isEmpty()) return;
            showCustomDialog("Please Wait");
            send(GameEvents.PRIVATE_TABLE_DATA, "tji", tji); // the private table's join id
        } else {
            // Any other click opens a screen; ids not listed, such as the coin or diamond labels,
            // fall through to CoinMarket.
            Class<?> screen = id == R.id.btnHomeSettings ? GameSettings.class : id == R.id.ivHomeProfile ? UserProfile.class
                    : id == R.id.btnHomeBuddies ? BuddiesScreen.class : id == R.id.btnHomeMessages ? ChatHistory.class
                    : id == R.id.btnHomeLeaderboard ? Leaderboard.class : id == R.id.btnHomeAchievement ? Achievement.class
                    : id == R.id.btnHomeMiniGames ? MiniGames.class : CoinMarket.class;
            // "ct" is "diamonds" only when the diamonds label was clicked; every other screen
            // receives "coins".
            startActivity(new Intent(this, screen).putExtra("ct", id == R.id.tvHomeDiamonds ? "diamonds" : "coins"));
            overridePendingTransition(R.anim.left_to_center, 0);
        }
    }

    /** DailyBonus' collect: the server credits the bonus as it sends it (UPDATE_COIN); this shows it. */
    public void CollectLevelBonusText(long coins) {
        GameSound.getInstance(this).sound__(GameSound.coinCollection);
        Toast.makeText(this, getString(R.string.home_bonus_collected, GameData.getInstance().getCoinsFormat(true, coins)), Toast.LENGTH_SHORT).show();
        // Shows the stored balance, already updated by UPDATE_COIN, rather than adding coins to
        // it.
        updateCoins(GamePreference.getInstance().getLongValue(GamePreference.coins));
    }

    @Override
    public void updateCoins(long coins) {
        ((TextView) findViewById(R.id.tvHomeCoins)).setText(GameData.getInstance().getCoinsFormat(false, coins));
    }

    @Override
    public void updateDiamonds(long diamonds) {
        ((TextView) findViewById(R.id.tvHomeDiamonds)).setText(GameData.getInstance().getCoinsFormat(false, diamonds));
    }
}
