/*
 * Runs the Hi-Lo mini game screen. onCreate shows the first round from the "ob" extra; Hi or Lo
 * sends MINIGAME_CHECK_HI_LO with the choice, and the reply shows the next card, the result and
 * the new coin balance. Play again sends MINIGAME_HI_LO, whose reply starts a new round or, when
 * it holds "ned", shows the buy-diamonds popup. hiloHandler becomes the connection's event handler
 * in onCreate and on each resume, and passes codes it does not know to sendMessagetoBaseHandler.
 * setGuessing switches between the guess buttons and Play again.
 */
package com.dorlario.rummy500live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Card;
import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.MainConnection;
import utils.PopupTitles;

/** Hi-Lo: guess whether the next card is higher or lower than the shown one ("ob" = MINIGAME_HI_LO data). */
public class HI_LO extends BaseActivity implements View.OnClickListener {
    /**
     * Receives every server event while it is set as the connection's handler.
     */
    Handler hiloHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hi_lo);
        GameData.getInstance().LOADER_ACTIVITY = this;
        setHandler();
        // The handler is installed before the first round shows, so replies to the buttons come
        // here.
        MainConnection.setEventHandler(hiloHandler);
        for (int id : new int[]{R.id.tvdesc, R.id.btn_hi, R.id.btn_lo, R.id.btn_playAgain, R.id.tvHiLoCoins, R.id.tvHiLoDiamonds})
            ((TextView) findViewById(id)).setTypeface(GameData.fontBold);
        // Coins come from the stored balance here; diamonds come from the round data in showGame.
        updateCoins(GamePreference.getInstance().getLongValue(GamePreference.coins));
        try {
            // Malformed round JSON is only logged, so no card is drawn.
            showGame(new JSONObject(getIntent().getStringExtra("ob")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showGame(JSONObject ob) throws JSONException {
        // The round data carries the diamond balance, which is saved before it is shown, so later
        // screens read the same value.
        GamePreference.getInstance().setLongValue(GamePreference.diamonds, ob.getLong("newDiamonds"));
        updateDiamonds(ob.getLong("newDiamonds"));
        ((ImageView) findViewById(R.id.ivHiLoCard)).setImageDrawable(new Card(this, ob.getString("card")).getDrawable());
        ((ImageView) findViewById(R.id.ivHiLoNext)).setImageResource(R.drawable.card_back);
        ((TextView) findViewById(R.id.tvdesc)).setText("Higher or lower? Guess right to win "
                + GameData.getInstance().getCoinsFormat(false, ob.getLong("reward")) + " coins!");
        // A new round enables Hi and Lo and hides Play again.
        setGuessing(true);
    }

    /**
     * true enables Hi and Lo and hides Play again with INVISIBLE, which keeps its layout space;
     * false does the reverse.
     */
    private void setGuessing(boolean guessing) {
        findViewById(R.id.btn_hi).setEnabled(guessing);
        findViewById(R.id.btn_lo).setEnabled(guessing);
        findViewById(R.id.btn_playAgain).setVisibility(guessing ? View.INVISIBLE : View.VISIBLE);
    }

    private void setHandler() {
        hiloHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (msg.what == GameEvents.MINIGAME_HI_LO.geteCode()) {
                        JSONObject data = new JSONObject(msg.obj.toString()).getJSONObject("data");
                        // A reply with "ned" starts no round: the guess buttons stay off and Play
                        // again shows, so the player can retry after buying.
                        if (data.has("ned")) {
                            setGuessing(false);
                            PopupSimple(HI_LO.this, "CANCEL", "BUY", PopupTitles.TITLE_BUY_DIAMONDS,
                                    "You have lack of diamonds,please purchase from diamond store.", EventCodes.M_LACK_OF_DIAMONDS);
                        } else showGame(data);
                    } else if (msg.what == GameEvents.MINIGAME_CHECK_HI_LO.geteCode()) {
                        // Reply to a guess: "nc" is the revealed card, "win" the result and
                        // "coins" the balance that replaces the stored one.
                        JSONObject data = new JSONObject(msg.obj.toString()).getJSONObject("data");
                        ((ImageView) findViewById(R.id.ivHiLoNext)).setImageDrawable(new Card(HI_LO.this, data.getString("nc")).getDrawable());
                        ((TextView) findViewById(R.id.tvdesc)).setText(data.getBoolean("win")
                                ? "You won " + GameData.getInstance().getCoinsFormat(false, data.getLong("reward")) + " coins!"
                                : "You lost. Better luck next time.");
                        GamePreference.getInstance().setLongValue(GamePreference.coins, data.getLong("coins"));
                        updateCoins(data.getLong("coins"));
                        // The round is over, so only Play again stays usable until the next
                        // MINIGAME_HI_LO reply.
                        setGuessing(false);
                    } else {
                        sendMessagetoBaseHandler(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning false makes the Handler also call its own handleMessage, which is
                // empty for a plain Handler.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = this;
        // The handler is rebuilt and installed again on each resume, because another screen may
        // have taken the connection's handler while this one was hidden.
        setHandler();
        MainConnection.setEventHandler(hiloHandler);
        updateCoins(GamePreference.getInstance().getLongValue(GamePreference.coins));
        updateDiamonds(GamePreference.getInstance().getLongValue(GamePreference.diamonds));
    }

    @Override
    public void updateCoins(long coins) {
        ((TextView) findViewById(R.id.tvHiLoCoins)).setText(GameData.getInstance().getCoinsFormat(false, coins));
    }

    @Override
    public void updateDiamonds(long diamonds) {
        ((TextView) findViewById(R.id.tvHiLoDiamonds)).setText(GameData.getInstance().getCoinsFormat(false, diamonds));
    }

    private void send(GameEvents event, JSONObject obj) {
        GameData.getInstance().mMainConnection.sendMsgToServer(event.toString(), obj);
    }

    @Override
    public void onClick(View v) {
        GameSound.getInstance(this).sound__(GameSound.buttonClick);
        try {
            if (v.getId() == R.id.btn_hi || v.getId() == R.id.btn_lo) {
                // Both buttons turn off at once, so no second guess can be sent before the reply
                // arrives.
                findViewById(R.id.btn_hi).setEnabled(false);
                findViewById(R.id.btn_lo).setEnabled(false);
                send(GameEvents.MINIGAME_CHECK_HI_LO, new JSONObject().put("choice", v.getId() == R.id.btn_hi ? "hi" : "lo"));
            } else if (v.getId() == R.id.btn_playAgain) {
                findViewById(R.id.btn_playAgain).setVisibility(View.INVISIBLE);
                // Play again asks for a new round with the stored "userid" as "_id"; the button
                // stays hidden until a reply calls setGuessing.
                send(GameEvents.MINIGAME_HI_LO, new JSONObject().put("_id", GamePreference.getInstance().getStringvalue("userid")));
            } else if (v.getId() == R.id.btn_back) {
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
