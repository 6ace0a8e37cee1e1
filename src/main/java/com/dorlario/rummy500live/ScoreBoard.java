/*
 * Shows a score table for the current Playing screen and, after a round, decides when the next one
 * begins. onCreate closes at once if no Playing exists, fills rows from its listScore, and names
 * the round winner when "dw" is set. Without "click" a CountDownTimer runs for scoreBoardTime; its
 * end, or an early round-start event, calls startNextRound, which handedOver limits to one 1119
 * message. While open, scoreHandler holds the connection's handler. It sends account events to the
 * base handler and forwards copies of all other events to Playing.
 */
package com.dorlario.rummy500live;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import utils.EventCodes;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GameSound;
import utils.MainConnection;
import utils.ScoreCard;
import utils.UserData;

/**
 * Round-by-round scores of Playing.listScore. After a round (extra "click" false) it counts down
 * Playing.scoreBoardTime, then hands 1119 (START_NEW_GAME) to Playing and closes; opened by the
 * score button it only closes. Table events arriving meanwhile go on to Playing.
 */
public class ScoreBoard extends BaseActivity implements View.OnClickListener {
    Handler scoreHandler;
    /**
     * click is true when opened from the score button; handedOver marks that 1119 has already been
     * sent.
     */
    boolean click, handedOver;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_board);
        GameData.getInstance().LOADER_ACTIVITY = this;
        setHandler();
        MainConnection.setEventHandler(scoreHandler);
        click = getIntent().getBooleanExtra("click", false);
        Playing playing = Playing.getInstance();
        if (playing == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvScoreTitle)).setTypeface(GameData.fontBold);
        fillScores(playing);
        String winner = "";
        if (getIntent().getBooleanExtra("dw", false)) {
            // The winner is matched by server seat; if no user has that seat, the winner text
            // stays empty.
            int ws = getIntent().getIntExtra("ws", -1);
            for (UserData u : playing.mUsers) if (u.getServerSeat() == ws) winner = u.getUserName() + " won the round";
        }
        ((TextView) findViewById(R.id.tvScoreWinner)).setText(winner);
        // The close button shows only when opened by click; in that mode back also works, through
        // onBackPressed.
        findViewById(R.id.btn_close).setVisibility(click ? View.VISIBLE : View.GONE);
        if (!click) {
            // onTick gets the milliseconds left, shown floored: 9,400 ms reads "9 Seconds".
            timer = new CountDownTimer(playing.scoreBoardTime, 1000) {
                public void onTick(long left) {
                    ((TextView) findViewById(R.id.tvScoreTimer)).setText("Next round will be start in " + left / 1000 + " Seconds");
                }

                public void onFinish() {
                    startNextRound();
                }
            }.start();
        }
    }

    /** One row per round and a total row; with four players a column is a team (seats 0+2, 1+3). */
    private void fillScores(Playing playing) {
        // With four players there are two team columns; otherwise there is one column per player.
        int players = GameConfig.getInstance().getTotalPlayers();
        int cols = players == 4 ? 2 : players;
        String[] names = new String[cols + 1];
        names[0] = "";
        for (UserData u : playing.mUsers) {
            // Column 0 holds row labels, so a seat maps to seat % cols + 1. With four players,
            // seats 0 and 2 go to column 1 and seats 1 and 3 to column 2, names joined with " & ".
            int c = u.getLocalSeat() % cols + 1;
            names[c] = names[c] == null ? u.getUserName() : names[c] + " & " + u.getUserName();
        }
        LinearLayout rows = findViewById(R.id.llScoreRows);
        addRow(rows, names);
        ArrayList<ScoreCard> list = playing.listScore;
        // Per-column sums of every round, shown in the last row.
        int[] total = new int[cols];
        for (int r = 0; r < list.size(); r++) {
            String[] cells = new String[cols + 1];
            cells[0] = "Round " + (r + 1);
            for (int c = 0; c < cols; c++) {
                // Points are fetched by column index, so with four players each entry is a team's
                // points.
                int p = list.get(r).GetPointsForListing(c);
                total[c] += p;
                cells[c + 1] = String.valueOf(p);
            }
            addRow(rows, cells);
        }
        String[] cells = new String[cols + 1];
        cells[0] = "Total";
        // For example, a total of 320 with 500 winning points reads "320/500".
        for (int c = 0; c < cols; c++) cells[c + 1] = total[c] + "/" + GameConfig.getInstance().getWinningPoints();
        addRow(rows, cells);
    }

    private void addRow(LinearLayout rows, String[] cells) {
        LinearLayout row = new LinearLayout(this);
        for (String s : cells) {
            TextView tv = new TextView(this);
            // Columns no player filled stay null and show as blank.
            tv.setText(s == null ? "" : s);
            tv.setTextColor(0xFFFFFFFF);
            tv.setTypeface(GameData.fontBold);
            // Width 0 with weight 1 gives every cell an equal share of the row.
            row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        rows.addView(row);
    }

    /** Playing clears the finished round on 1119; that must happen before the next round's events. */
    private void startNextRound() {
        // Only the first call sends 1119, whether the timer or an event triggered it, and only if
        // Playing still exists.
        if (!handedOver && Playing.getInstance() != null) Playing.getInstance().playingHandler.sendEmptyMessage(EventCodes.START_NEW_GAME);
        handedOver = true;
        // The timer and an event can both arrive, so finish and its animation run only once.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, R.anim.center_to_right);
        }
    }

    private void setHandler() {
        scoreHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int w = msg.what;
                // Account-wide events are handled here and not forwarded to Playing.
                if (w == GameEvents.LOGOUT_FROM_DEVIES.geteCode() || w == GameEvents.NEW_ACHIEVEMENT_UNLOCK.geteCode()
                        || w == GameEvents.NEW_QUEST_UNLOCK.geteCode() || w == GameEvents.LOGIN.geteCode()
                        || w == GameEvents.MAINTENANCE.geteCode() || w == GameEvents.UPDATE_COIN.geteCode()
                        || w == GameEvents.UPDATE_DIAMOND.geteCode()) {
                    sendMessagetoBaseHandler(msg);
                    return false;
                }
                // In after-round mode, a round-start, coin-collect or deal event hands over 1119
                // before the event itself is forwarded, so Playing clears the old round first.
                if (!click && (w == GameEvents.GAME_ROUND_STARTED.geteCode() || w == GameEvents.COLLECT_USER_COINS.geteCode()
                        || w == GameEvents.DEAL_CARDS.geteCode())) startNextRound();
                // A copy is sent because the original Message is still being dispatched and cannot
                // be queued again.
                if (Playing.getInstance() != null) Playing.getInstance().playingHandler.sendMessage(Message.obtain(msg));
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = this;
        MainConnection.setEventHandler(scoreHandler);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from calling startNextRound after the screen is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // During the countdown back is ignored, so only the timer or a round event closes the
        // screen.
        if (click) super.onBackPressed();
    }

    /**
     * No balance is shown on this screen.
     */
    @Override
    public void updateCoins(long coins) {}

    @Override
    public void updateDiamonds(long diamonds) {}

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            finish();
            overridePendingTransition(0, R.anim.center_to_right);
        }
    }
}
