/*
 * Gives every screen shared machinery. It tracks one loading dialog, builds popups whose buttons
 * go through onPopupButton keyed by request code, and handles server events a screen passes on. It
 * also offers a feedback/report dialog, a device id lookup and a maintenance countdown. Subclasses
 * only supply updateCoins and updateDiamonds; setCoins and setDiamonds first save the balance in
 * GamePreference and then call them, so the stored and shown values match.
 * sendMessagetoBaseHandler parses msg.obj as a JSON event, reads its "data" object, and picks one
 * branch by msg.what.
 */
package com.dorlario.rummy500live;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

import utils.ActionListener;
import utils.EventCodes;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.MainConnection;
import utils.PopupTitles;

/**
 * Base of every screen: balance refresh, the loading dialog, the shared popups and their request
 * codes (utils.EventCodes), and the handling of account-wide server events screens pass on.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Holds the loading dialog currently shown, if any; showCustomDialog replaces it and
     * hideDialog clears it.
     */
    private Dialog loadingDialog;

    /**
     * Receives a balance after setCoins has stored it in GamePreference; implementations only show
     * it, and may do nothing.
     */
    public abstract void updateCoins(long coins);

    public abstract void updateDiamonds(long diamonds);

    public void showCustomDialog(String message) {
        // Closing the previous dialog first keeps a single loading dialog on screen; otherwise the
        // earlier one would lose its only reference and could not be dismissed.
        hideDialog();
        loadingDialog = dialog(this, R.layout.dialog_loading);
        ((TextView) loadingDialog.findViewById(R.id.tvLoadingMessage)).setText(message);
        loadingDialog.show();
    }

    public void hideDialog() {
        // Works when nothing is shown or the dialog is already closed; the field is cleared either
        // way, so a second call does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * Gives a titleless dialog that back and outside taps cannot close; showFeedBackDialog turns
     * cancelable back on for its own dialog.
     */
    private static Dialog dialog(Activity ctx, int layout) {
        Dialog d = new Dialog(ctx);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(layout);
        d.setCancelable(false);
        return d;
    }

    private static void button(Dialog d, int id, String text, View.OnClickListener click) {
        Button b = d.findViewById(id);
        // An empty label hides the button with GONE, so it takes no space: PopupSimple(this, "",
        // "OK", ...) shows only the right button.
        b.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        b.setText(text);
        b.setOnClickListener(click);
    }

    /** A popup with up to two buttons ("" hides one); the buttons act on requestCode, see onPopupButton. */
    public void PopupSimple(final Activity ctx, String leftButtonText, String rightButtonText, PopupTitles title, String message, final int requestCode) {
        // The popup is built on ctx, which may be another activity than this one; the button
        // actions also run against ctx.
        final Dialog d = dialog(ctx, R.layout.popup_simple);
        ((ImageView) d.findViewById(R.id.ivPopupTitle)).setImageResource(title.getResId());
        ((TextView) d.findViewById(R.id.tvPopupMessage)).setText(message);
        button(d, R.id.btnPopupLeft, leftButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before its action runs; true marks the left button and false
                // the right, which onPopupButton reads per request code.
                d.dismiss();
                onPopupButton(ctx, requestCode, true);
            }
        });
        button(d, R.id.btnPopupRight, rightButtonText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                onPopupButton(ctx, requestCode, false);
            }
        });
        d.show();
    }

    /**
     * Request codes with no case here, such as M_CONFIRMATION_POPUP, fall to default and only
     * close the popup.
     */
    private void onPopupButton(Activity ctx, int requestCode, boolean left) {
        switch (requestCode) {
            case EventCodes.FOECE_FULLY_DOWNLOAD: // "UPDATE"
                try {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case EventCodes.LOGOUT: // logged in on another device: "OK" closes the game
                // The shared socket is closed before finishAffinity closes this task's activities.
                GameData.getInstance().mSocket.disconnect();
                ctx.finishAffinity();
                break;
            case EventCodes.LEAVE_PLAYING: // "Exit" tells the server and closes the table (Playing handles 1115)
                Playing playing = Playing.getInstance();
                // Only the left button acts, and only while a Playing screen exists; the right
                // button just closes the popup.
                if (left && playing != null) {
                    try {
                        JSONObject leave = new JSONObject();
                        // The leave request carries the local player's server seat and the table
                        // id.
                        leave.put("si", playing.bottomServerSeat);
                        leave.put("id", playing.tableId);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_LEAVE_TABLE.toString(), leave);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted even if building or sending the request threw, so the table screen
                    // still receives its close code.
                    playing.playingHandler.sendEmptyMessage(requestCode);
                }
                break;
            case EventCodes.M_LACK_OF_COINS: // "Buy coins"
            case EventCodes.M_LACK_OF_DIAMONDS: // "BUY"
                if (!left) {
                    // Only the right button opens CoinMarket; "ct" is "coins" for M_LACK_OF_COINS
                    // and "diamonds" for M_LACK_OF_DIAMONDS.
                    ctx.startActivity(new Intent(ctx, CoinMarket.class).putExtra("ct", requestCode == EventCodes.M_LACK_OF_COINS ? "coins" : "diamonds"));
                    ctx.overridePendingTransition(R.anim.left_to_center, 0);
                }
                break;
            case EventCodes.M_CONFIRMATION_BLOCK: // blocked account: "EXIT" / "CONTACT US"
                if (left) ctx.finishAffinity();
                else showFeedBackDialog(ctx, "");
                break;
            default: // 1117 "OK": nothing more
        }
    }

    /**
     * Saving before updateCoins means screens that later read GamePreference, for example on
     * resume, see the same value that was just shown.
     */
    private void setCoins(long coins) {
        GamePreference.getInstance().setLongValue(GamePreference.coins, coins);
        updateCoins(coins);
    }

    private void setDiamonds(long diamonds) {
        GamePreference.getInstance().setLongValue(GamePreference.diamonds, diamonds);
        updateDiamonds(diamonds);
    }

    /** Shared handling of the events a screen does not handle itself. */
    public void sendMessagetoBaseHandler(Message msg) {
        try {
            // A null obj is parsed as "{}", and a missing "data" becomes an empty object, so
            // optString gives "" instead of failing. getLong and getJSONObject still throw on
            // missing keys; the final catch then ends handling.
            JSONObject data = new JSONObject(msg.obj == null ? "{}" : msg.obj.toString()).optJSONObject("data");
            if (data == null) data = new JSONObject();
            // The server text; every popup and toast below falls back to a built-in message when
            // it is empty.
            String text = data.optString("msg");
            int what = msg.what;
            // At most one branch runs per event, and codes matching none are ignored.
            if (what == GameEvents.UPDATE_COIN.geteCode()) {
                setCoins(data.getLong("coins"));
            } else if (what == GameEvents.UPDATE_DIAMOND.geteCode()) {
                setDiamonds(data.getLong("diamonds"));
            } else if (what == GameEvents.LOGIN.geteCode()) { // re-login after a reconnect
                // After a re-login the balances are nested in "ud". Coins are set before diamonds,
                // so a missing "diamonds" key throws only after coins are already updated.
                JSONObject ud = data.getJSONObject("ud");
                setCoins(ud.getLong("coins"));
                setDiamonds(ud.getLong("diamonds"));
            } else if (what == GameEvents.LOGOUT_FROM_DEVIES.geteCode()) {
                // Only "OK" shows; it maps to LOGOUT in onPopupButton, which disconnects and
                // closes the task.
                PopupSimple(this, "", "OK", PopupTitles.TITLE_ALERT, text.isEmpty() ? "You are logged in on another device." : text, EventCodes.LOGOUT);
            } else if (what == GameEvents.MAINTENANCE.geteCode()) {
                MainConnection mc = GameData.getInstance().mMainConnection;
                // The times and text are kept on the shared MainConnection, where popupMaintanance
                // reads maintananceOffTime and maintanancemsg. optLong gives 0 for a missing key,
                // so without "offTime" the countdown ends on its first tick.
                mc.maintananceInTime = data.optLong("inTime");
                mc.maintananceOffTime = data.optLong("offTime");
                mc.maintananceStartTime = data.optLong("mst");
                mc.maintananceEndTime = data.optLong("met");
                mc.maintanancemsg = text;
                // The socket is closed before the countdown starts. When it ends, LoginScreen
                // opens with NEW_TASK|CLEAR_TASK, which removes every screen of the old task.
                GameData.getInstance().mSocket.disconnect();
                popupMaintanance(new ActionListener() {
                    @Override
                    public void onEnd() {
                        startActivity(new Intent(BaseActivity.this, LoginScreen.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                });
            } else if (what == GameEvents.NEW_ACHIEVEMENT_UNLOCK.geteCode()) {
                Toast.makeText(this, text.isEmpty() ? "New achievement unlocked!" : text, Toast.LENGTH_LONG).show();
            } else if (what == GameEvents.NEW_QUEST_UNLOCK.geteCode()) {
                Toast.makeText(this, text.isEmpty() ? "New quest unlocked!" : text, Toast.LENGTH_LONG).show();
            } else if (what == GameEvents.GOT_CHELLENGE.geteCode()) {
                Toast.makeText(this, text.isEmpty() ? "You got a challenge, see your messages." : text, Toast.LENGTH_LONG).show();
            } else if (what == GameEvents.NOT_ENOUGH_COINS.geteCode()) {
                PopupSimple(this, "Cancel", "Buy coins", PopupTitles.TITLE_BUY_COINS, text.isEmpty() ? "You don't have enough coins,Let's purchase and continue" : text, EventCodes.M_LACK_OF_COINS);
            } else if (what == GameEvents.NOT_ENOUGH_DIAMOND.geteCode()) {
                PopupSimple(this, "CANCEL", "BUY", PopupTitles.TITLE_BUY_DIAMONDS, text.isEmpty() ? "You have lack of diamonds,please purchase from diamond store." : text, EventCodes.M_LACK_OF_DIAMONDS);
            } else if (what == GameEvents.UNKNOWN_ERROR.geteCode() || what == GameEvents.TABLE_FULL.geteCode()
                    || what == GameEvents.TABLE_NOT_EXIST.geteCode() || what == GameEvents.INVALID_TABLE_ID.geteCode()) {
                // The four error codes share one alert; its code has no case in onPopupButton, so
                // "OK" only closes it.
                PopupSimple(this, "", "OK", PopupTitles.TITLE_ALERT, text.isEmpty() ? "Something went wrong, please try again." : text, EventCodes.M_CONFIRMATION_POPUP);
            }
        } catch (Exception e) {
            // Parse errors and missing keys end handling here; any balance already set stays set.
            e.printStackTrace();
        }
    }

    /** Feedback (reportedUserId "") or a report on a user, sent as REPLY_TO_FEEDBACK {tx[, ru]} without a thread "_id". */
    public void showFeedBackDialog(final Activity ctx, final String reportedUserId) {
        final Dialog d = dialog(ctx, R.layout.popup_feedback);
        // Unlike the other popups built by dialog(), this one can be closed with back.
        d.setCancelable(true);
        final EditText text = d.findViewById(R.id.etFeedback);
        // A non-empty id switches the hint to the report text.
        if (!reportedUserId.isEmpty()) text.setHint(R.string.base_report_hint);
        button(d, R.id.btnFeedbackCancel, getString(R.string.base_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        button(d, R.id.btnFeedbackSend, getString(R.string.base_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tx = text.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and leaves the dialog open.
                if (tx.isEmpty()) return;
                try {
                    JSONObject obj = new JSONObject().put("tx", tx);
                    // "ru" is added only for a report; the dialog closes and the thank-you toast
                    // shows even if sending threw.
                    if (!reportedUserId.isEmpty()) obj.put("ru", reportedUserId);
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.REPLY_TO_FEEDBACK.toString(), obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                d.dismiss();
                Toast.makeText(ctx, R.string.base_feedback_thanks, Toast.LENGTH_SHORT).show();
            }
        });
        d.show();
    }

    /** A stable device id (sent as "did"); safe off the UI thread. */
    public String getMacAddress() {
        // Tries ANDROID_ID first, then the value saved under GamePreference.macaddress. If that is
        // empty, a new random UUID is made on this call; it is not saved here.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) id = GamePreference.getInstance().getStringvalue(GamePreference.macaddress);
        return id.isEmpty() ? UUID.randomUUID().toString() : id;
    }

    /** Shows the maintenance message with the time left (mMainConnection.maintananceOffTime, ms) and calls onEnd when it runs out. */
    public void popupMaintanance(final ActionListener onEnd) {
        final MainConnection mc = GameData.getInstance().mMainConnection;
        // Reuses the simple popup with its button row hidden; since dialog() makes it
        // non-cancelable, only the countdown reaching zero closes it.
        final Dialog d = dialog(this, R.layout.popup_simple);
        ((ImageView) d.findViewById(R.id.ivPopupTitle)).setImageResource(PopupTitles.TITLE_ATTENTION.getResId());
        d.findViewById(R.id.llPopupButtons).setVisibility(View.GONE);
        final TextView tv = d.findViewById(R.id.tvPopupMessage);
        // The end is fixed once on elapsedRealtime, which clock changes do not affect; each tick
        // recomputes the time left, so late ticks do not add drift.
        final long end = SystemClock.elapsedRealtime() + mc.maintananceOffTime;
        // Handler() binds to the calling thread's Looper, so the ticks run on the thread that
        // called this method.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long left = end - SystemClock.elapsedRealtime();
                // At zero or below the popup closes and onEnd runs once; returning without
                // reposting ends the loop.
                if (left <= 0) {
                    d.dismiss();
                    onEnd.onEnd();
                    return;
                }
                // Whole seconds shown as h:mm:ss; for example 3,725,400 ms gives s = 3725 and the
                // text "1:02:05".
                long s = left / 1000;
                tv.setText(String.format(Locale.US, "%s\n%d:%02d:%02d", mc.maintanancemsg, s / 3600, s / 60 % 60, s % 60));
                handler.postDelayed(this, 1000);
            }
        });
        d.show();
    }
}
