package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeDiscardedCards;
import SoldeDex.ReArrangeRobotCards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import utils.Card;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.PopupTitles;
import utils.UserData;

/**
 * Game table activity. The static playing reference is cleared in onDestroy, so anything reading
 * it after the table closes gets null.
 */
public class Playing extends BaseActivity implements View.OnClickListener {

    static Playing playing;
    CheckBox cbDrawer;
    public FrameManager mFrameManagerBottom, mFrameManagerTop;
    public ReArrangeBottomCards mRearrangeBottom;
    public ReArrangeDiscardedCards mRearrangeDiscardedCards;
    public ReArrangeRobotCards mRearrangeRobot;

    public Handler gameHandler = new Handler();
    public String tableId;
    public int bottomServerSeat = -1;
    public ArrayList<UserData> mUsers = new ArrayList<>();

    public boolean isCardIsTakenFromStack = false, isCardIsTakenFromPiles = false;
    public SelectedCards mSelectedCards = new SelectedCards();

    /**
     * Shows btnRight only when the current selection can form a meld or be thrown into a frame. An
     * empty selection always hides it. The rule used depends on game type and joker type.
     */
    private void HighLiteArrow() {
        boolean canTakeMeld = false;

        // The checks below run on a new list built from the selected cards, not on the live
        // selection.
        ArrayList<Card> selCards = new ArrayList<>(mSelectedCards.getCardsImages());
        if (selCards.size() > 0) {
            if (GameConfig.getInstance().getGameType() == GameType.PERSIAN)
                canTakeMeld = CanMakeMeldOrThrowInFrame_Persian(selCards);
            else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                if (GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                    // With double jokers, a selection holding a joker needs the Gamblit check
                    boolean _isJoker = false;
                    for (int ic = 0; ic < selCards.size(); ic++) {
                        if (selCards.get(ic).getCardRankForSorting() == Card.jokerRank) {
                            _isJoker = true;
                            break;
                        }
                    }

                    if (_isJoker) {
                        canTakeMeld = CanMakeMeldOrThrowInFrame_Gamblit(selCards);
                    } else {
                        canTakeMeld = CanMakeMeldOrThrowInFrame(selCards);
                    }
                } else if (GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                    canTakeMeld = CanMakeMeldOrThrowInFrame_Persian(selCards);
                } else {
                    canTakeMeld = CanMakeMeldOrThrowInFrame(selCards);
                }
            } else {
                canTakeMeld = CanMakeMeldOrThrowInFrame(selCards);
            }

        }

        // Frame highlights are cleared on every call, including an empty selection, before the
        // arrow's visibility is decided.
        RemoveHighLightFromFrames();
        if (canTakeMeld) {
            findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnRight).setVisibility(View.GONE);
        }
    }


    View.OnClickListener clickInvite, clickProfile;

    /**
     * clickInvite and clickProfile must be assigned before this runs. Each setOnClickListener call
     * stores the field's value at call time, so a later assignment does not reach these views.
     */
    private void setClickEvents() {
        findViewById(R.id.frmBottomMelds).setOnClickListener(this);

        findViewById(R.id.ivInviteTopLeft2).setOnClickListener(clickInvite);
        findViewById(R.id.ivInviteTopLeft3).setOnClickListener(clickInvite);
        findViewById(R.id.ivInviteTopRight3).setOnClickListener(clickInvite);
        findViewById(R.id.ivInviteTopLeft).setOnClickListener(clickInvite);
        findViewById(R.id.ivInviteBottom).setOnClickListener(clickInvite);
        findViewById(R.id.ivInviteTopCenter).setOnClickListener(clickInvite);
        findViewById(R.id.ivInviteTopRight).setOnClickListener(clickInvite);

        findViewById(R.id.ivProfileTopLeft2).setOnClickListener(clickProfile);
        findViewById(R.id.ivProfileBottom).setOnClickListener(clickProfile);
        findViewById(R.id.ivProfileTopLeft3).setOnClickListener(clickProfile);
        findViewById(R.id.ivProfileTopRight3).setOnClickListener(clickProfile);
        findViewById(R.id.ivProfileTopLeft).setOnClickListener(clickProfile);
        findViewById(R.id.ivProfileTopCenter).setOnClickListener(clickProfile);
        findViewById(R.id.ivProfileTopRight).setOnClickListener(clickProfile);

        findViewById(R.id.llTopLeftUserMain2).setOnClickListener(clickProfile);
        findViewById(R.id.llTopLeftUserMain3).setOnClickListener(clickProfile);
        findViewById(R.id.llTopRightUserMain3).setOnClickListener(clickProfile);
        findViewById(R.id.llTopLeftUserMain).setOnClickListener(clickProfile);
        findViewById(R.id.llUserTopCenterMain).setOnClickListener(clickProfile);
        findViewById(R.id.llTopRightUserMain).setOnClickListener(clickProfile);

        findViewById(R.id.btnNotification).setOnClickListener(this);
        findViewById(R.id.btnScoreBoard).setOnClickListener(this);
        findViewById(R.id.btn_coinstore).setOnClickListener(this);
        findViewById(R.id.btn_leave_table).setOnClickListener(this);
        findViewById(R.id.btn_change_table).setOnClickListener(this);
        findViewById(R.id.btnRecall).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
        findViewById(R.id.ivDiscard).setOnClickListener(this);

        findViewById(R.id.frmTableColorClose).setOnClickListener(this);
        findViewById(R.id.btnShowCards).setOnClickListener(this);

        ((RadioGroup) findViewById(R.id.rgTableColor)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                // Stored table colors are 0 green, 1 blue, 2 red and 3 purple.
                if (checkedId == R.id.tblgreen) {
                    GamePreference.getInstance().setIntValue("tablecolor", 0);
                    findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_green);
                    findViewById(R.id.frm_parentHome).setBackgroundResource(R.drawable.bg_playing_green);
                } else if (checkedId == R.id.tblblue) {
                    GamePreference.getInstance().setIntValue("tablecolor", 1);
                    findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_blue);
                    findViewById(R.id.frm_parentHome).setBackgroundResource(R.drawable.bg_playing_blue);
                } else if (checkedId == R.id.tblred) {
                    GamePreference.getInstance().setIntValue("tablecolor", 2);
                    findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_red);
                    findViewById(R.id.frm_parentHome).setBackgroundResource(R.drawable.bg_playing_red);
                } else if (checkedId == R.id.tblpurple) {
                    GamePreference.getInstance().setIntValue("tablecolor", 3);
                    findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_purple);
                    findViewById(R.id.frm_parentHome).setBackgroundResource(R.drawable.bg_playing_purple);
                }
            }
        });

        ((CheckBox) findViewById(R.id.btnMenu)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                // The menu toggle stays disabled until the last button's animation ends, so a
                // second tap cannot start overlapping animations. allMenuButton must be non-empty,
                // or nothing enables it again.
                findViewById(R.id.btnMenu).setEnabled(false);
                if (isChecked)
                    findViewById(R.id.frmMenus).setVisibility(View.VISIBLE);

                // On close, the background is swapped at once. On open, the gradient is applied
                // only after the animations finish.
                if (!isChecked)
                    findViewById(R.id.frmMenusBkg).setBackgroundResource(R.drawable.ttt);


                // Each button sits further up than the one before. The first is raised by
                // getScreenHeight(40), and each next one adds getScreenHeight(60). Closing
                // animates every button back to 0.
                float h = (float) GamePreference.getScreenHeight(40);
                for (int i = 0; i < allMenuButton.size(); i++) {
                    ((FrameLayout.LayoutParams) allMenuButton.get(i).getLayoutParams()).height = GamePreference.getScreenHeight(50);

                    ObjectAnimator anim1 = ObjectAnimator.ofFloat(allMenuButton.get(i), View.TRANSLATION_Y, isChecked ? -h : 0);
                    ObjectAnimator anim2 = ObjectAnimator.ofFloat(allMenuButton.get(i), View.ALPHA, isChecked ? 1 : 0);
                    h += GamePreference.getScreenHeight(60);

                    AnimatorSet animSetXYList = new AnimatorSet();
                    animSetXYList.playTogether(anim1, anim2);
                    animSetXYList.setDuration(500);
                    animSetXYList.setInterpolator(new AnticipateOvershootInterpolator());
                    // Starts are staggered 50 ms per index, and all sets run 500 ms. With three
                    // buttons, the last starts at 100 ms and ends at 600 ms, so it always finishes
                    // last.
                    animSetXYList.setStartDelay(i * 50);
                    animSetXYList.start();

                    final int finalI = i;
                    // Adding the listener after start() still catches the end, because the end is
                    // delivered later on this thread.
                    animSetXYList.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            // Only the last button's end restores the toggle and hides frmMenus,
                            // so the buttons are seen sliding out before the container disappears.
                            if (finalI == allMenuButton.size() - 1) {
                                findViewById(R.id.btnMenu).setEnabled(true);
                                if (isChecked)
                                    findViewById(R.id.frmMenusBkg).setBackgroundResource(R.drawable.gradient_frm_menu);

                                if (!isChecked)
                                    findViewById(R.id.frmMenus).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });

        // Tapping the overlay unchecks the menu box, which runs the close animation through the
        // listener above.
        findViewById(R.id.frmMenus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CheckBox) findViewById(R.id.btnMenu)).setChecked(false);
            }
        });


        ((CheckBox) findViewById(R.id.cd_vibrate)).setChecked(GamePreference.getInstance().getBooleanValue("isvibration"));
        // The label is set by hand here. The box is checked before its listener is attached, so
        // the listener does not fire for the initial state.
        if (GamePreference.getInstance().getBooleanValue("isvibration"))
            ((TextView) findViewById(R.id.tvVibrate)).setText("VIBRATE ON");
        else
            ((TextView) findViewById(R.id.tvVibrate)).setText("VIBRATE OFF");
        ((CheckBox) findViewById(R.id.cd_vibrate)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    ((TextView) findViewById(R.id.tvVibrate)).setText("VIBRATE ON");
                else
                    ((TextView) findViewById(R.id.tvVibrate)).setText("VIBRATE OFF");
                GamePreference.getInstance().setBooleanValue("isvibration", b);
            }
        });

        ((CheckBox) findViewById(R.id.cd_sound)).setChecked(GamePreference.getInstance().getBooleanValue("issound"));
        if (GamePreference.getInstance().getBooleanValue("issound"))
            ((TextView) findViewById(R.id.tvSound)).setText("SOUND ON");
        else
            ((TextView) findViewById(R.id.tvSound)).setText("SOUND OFF");

        ((CheckBox) findViewById(R.id.cd_sound)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    ((TextView) findViewById(R.id.tvSound)).setText("SOUND ON");
                else
                    ((TextView) findViewById(R.id.tvSound)).setText("SOUND OFF");
                GamePreference.getInstance().setBooleanValue("issound", b);
            }
        });

        ((CheckBox) findViewById(R.id.cd_chat)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                if (b)
                    ((TextView) findViewById(R.id.tvChat)).setText("Chat ON");
                else
                    ((TextView) findViewById(R.id.tvChat)).setText("Chat OFF");
                GamePreference.getInstance().setBooleanValue("ischat", b);
            }
        });
    }

    ArrayList<FrameLayout> allMenuButton;

    boolean isTableStart = false;

    @Override
    public void onBackPressed() {

        // Once the table has started, leaving goes through a confirmation popup (request 1115).
        // Before that, the leave request is sent at once.
        if (isTableStart) {
            PopupSimple(this, "Exit", "CANCEL", PopupTitles.TITLE_LEAVE, "If you quit the game now, you will lose your bet amount.", 1115);
        } else {
            JSONObject mainObjectptd = new JSONObject();
            try {
                // bottomServerSeat is still -1 if no seat was assigned. If a put fails, the
                // message is sent with the fields added so far.
                mainObjectptd.put("si", bottomServerSeat);
                mainObjectptd.put("id", tableId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_LEAVE_TABLE.toString(), mainObjectptd);
        }
    }

    /**
     * Returns false only when a foreground process lists this package. Every other path returns
     * true.
     */
    private boolean isApplicationBroughtToBackground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // API 21 and above.
        if (Build.VERSION.SDK_INT > 20) {
            for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.contentEquals(getPackageName()))
                            return false;
                    }
                }
            }
        } else {
            // At most 50 tasks are inspected. The first one whose top activity belongs to another
            // package returns true.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(50);
            if (!tasks.isEmpty()) {
                for (int i = 0; i < tasks.size(); i++) {
                    ComponentName topActivity = tasks.get(i).topActivity;
                    Log.d("RunningActivity", "isApplicationBroughtToBackground: " + tasks.get(i).topActivity.getClassName());

                    Log.d("RunningActivity", "isApplicationBroughtToBackground:   --  topActivity  ----->" + topActivity.toString());
                    Log.d("RunningActivity", "isApplicationBroughtToBackground:   --  topActivity.getPackageName()  ----->" + topActivity.getPackageName());
                    Log.d("RunningActivity", "isApplicationBroughtToBackground:   --  this.getPackageName()  ------>" + this.getPackageName());


                    if (!topActivity.getPackageName().contentEquals(getPackageName())) {
                        Log.d("RunningActivity", "isApplicationBroughtToBackground:   ----->   return true;");
                        return true;
                    }
                }
            }
        }

        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    Handler handlerDrawer;
    Runnable rDrawer;

    /**
     * An open drawer sits at translationX 0. A closed one slides right so that only the toggle and
     * the notch margin stay visible. For example, width 300, toggle 40 and notch 20 give 240.
     */
    private void animDrawer(boolean isOpen, boolean isHandler, boolean isCheckbox) {
        LinearLayout frm = (LinearLayout) findViewById(R.id.frmRoundDetails);
        int v = isOpen ? 0 : (frm.getWidth() - (findViewById(R.id.cb_roundDrawer).getWidth() + GameData.getInstance().notchSizeVar));
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(frm, View.TRANSLATION_X, v);
        anim1.setDuration(200);
        anim1.start();

        // Manual opens lock the toggle until a manual close. Handler-driven calls leave its
        // clickability as it is.
        if (isOpen && !isHandler) {
            findViewById(R.id.cb_roundDrawer).setClickable(false);
            findViewById(R.id.cb_roundDrawer).setEnabled(false);
        }
        if (!isOpen && !isHandler) {
            findViewById(R.id.cb_roundDrawer).setClickable(true);
            findViewById(R.id.cb_roundDrawer).setEnabled(true);
        }

        if (isHandler) {
            if (handlerDrawer != null) {
                // Clears every pending callback before reposting, so only one rDrawer is queued,
                // 5000 ms after the latest call. Nothing is scheduled while handlerDrawer is null.
                handlerDrawer.removeCallbacksAndMessages(null);
                handlerDrawer.removeCallbacks(rDrawer);
                handlerDrawer.postDelayed(rDrawer, 5000);
            }

        }
        // Keeps the drawer checkbox in step with the animated state.
        if (isCheckbox)
            cbDrawer.setChecked(isOpen);
    }

    public NotificationManager notificationManager;
    /**
     * One fixed id is used, so each turn notification replaces the previous one, and onDestroy
     * cancels it by the same id.
     */
    public int lastTurnNotificationId = 0;

    @Override
    protected void onDestroy() {
        // notificationManager may never have been set.
        if (notificationManager != null) {
            notificationManager.cancel(lastTurnNotificationId);
        }

        // Cleared before super.onDestroy so the static reference no longer points at a closing
        // activity.
        playing = null;
        super.onDestroy();

        // The interstitial is requested after the activity is torn down.
        GamePreference.showInterstitial_ADMOB(this);
    }

    private void sendTurnNotification() {
        // Tapping the notification relaunches with this activity's current intent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels are required from API 26. Creating the same channel id again on each call does
        // not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = "channel_name";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("channel_id", name, importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100, 100});

            // notificationManager must be non-null before this method is called.
            notificationManager.createNotificationChannel(mChannel);
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Please take your turn")
                .setVibrate(new long[]{100, 100})
                .setSmallIcon(R.mipmap.ic_noti)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        builder.setContentIntent(pIntent);

        notificationManager.notify(lastTurnNotificationId, builder.build());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("Playing____________", "onNewIntent: ");
        super.onNewIntent(intent);
        // Before the table starts there are no cards to lay out.
        if (!isTableStart)
            return;

        // Re-lays out every card group 100 ms after the new intent arrives.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Frame managers are only rearranged when they hold frames.
                if (mFrameManagerBottom.getmFrameList().size() > 0)
                    mFrameManagerBottom.ReArrangeFrames(null);

                if (mFrameManagerTop.getmFrameList().size() > 0)
                    mFrameManagerTop.ReArrangeFrames(null);


                mRearrangeBottom.ReArrangeCards(null);

                // Index 0 is skipped because the bottom hand was already arranged above. Robots
                // get indices 1 to size - 1.
                for (int ic = 0; ic < mUsers.size(); ic++) {
                    if (ic != 0)
                        mRearrangeRobot.RobotRearrange(ic);
                }

                // When a card was taken from the stack or piles this turn, the discard area uses
                // ArrangeDiscardedCard instead of a plain rearrange.
                if (isCardIsTakenFromStack || isCardIsTakenFromPiles) {
                    ArrangeDiscardedCard();
                } else {
                    mRearrangeDiscardedCards.ReArrangeCards(null);
                }

            }
        }, 100);

        Log.d("Playing____________", "onNewIntent: ------------------------------------------------>");

    }
}
