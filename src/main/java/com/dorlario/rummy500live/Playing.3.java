package com.dorlario.rummy500live;

import EvnoDor.GiftStore;
import EvnoDor.InviteUser;
import EvnoDor.PlayingChat;
import EvnoDor.ServerNotification;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeDiscardedCards;
import SoldeDex.ReArrangeRobotCards;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.Card;
import utils.CenterFrameContainer;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GamePreference;
import utils.GameSound;
import utils.MainConnection;
import utils.Playing_notification;
import utils.UserData;
import utils.UserTurn;

/**
 * Game table screen. Its static instance is set only after initPlayingIntance completes, and the
 * server event handler is switched to this screen in onCreate.
 */
public class Playing extends BaseActivity implements View.OnClickListener {
    public int                CardColor;
    public FrameManager       mFrameManagerBottom;
    public FrameManager       mFrameManagerTop;
    public CenterFrameContainer mCenterFrameContainer;
    public int                bottomServerSeat         = -1;
    public ArrayList<UserData> mUsers                  = new ArrayList<>();
    public ArrayList<Card>    discardedCardsList       = new ArrayList<>();
    public Playing_notification notificationTop;
    public int                profilePhase             = 1;
    UserTurn                  mUserTurn;
    public String             tableId;
    public int                totalUser;
    public int                totalPlayer;
    public int                totalCard;
    public int                roundNo;
    Handler                   playingHandler;
    public Handler            gameHandler = new Handler();
    public String             ownerOfTable             = "";
    boolean  isPlayingSetup;
    String joinId;
    public boolean isPrivateTable;
    String gameCategory;
    public ReArrangeBottomCards  mRearrangeBottom;
    public ReArrangeRobotCards   mRearrangeRobot;
    public ReArrangeDiscardedCards mRearrangeDiscardedCards;
    public NotificationManager  notificationManager;
    public DisplayImageOptions  imageOptions;
    public  boolean isRejoinPlayer;
    Vibrator       vibrator;
    long       jokerCount;
    ArrayList<FrameLayout> allMenuButton;
    public String     gameType;
    CheckBox   cbDrawer;
    long       bootValue;
    long       winningValue;
    float      cardHeight;
    float      cardWidth;

    PlayingChat mPlayingChat;

    ServerNotification mServerNotification;
    GiftStore      mGiftStore;
    InviteUser     mInviteUser;

    /**
     * Returns null until an instance has passed initPlayingIntance, for example after the redirect
     * to SplashScreen.
     */
    public static Playing getInstance() {
        return playing;
    }

    static Playing playing;

    /**
     * Converts dp to pixels with the display density. For example, 10dp at density 2.0 gives 20px.
     */
    static public float pxFromDp(final Context context, final float dp) {
        float f1 = dp * context.getResources().getDisplayMetrics().density;
        return f1;
    }

    Rect             RectDiscard;
    /**
     * With true, shows the meld-selected frame, hides the stack and hides the four action buttons.
     * With false, restores the stack and its background but leaves those four buttons as they are.
     */
    public void                              showSelected(boolean showSelectMelds) {

        if (showSelectMelds) {
            findViewById(R.id.frmMeldSelected).setVisibility(View.VISIBLE);
            findViewById(R.id.llBaseCardContainerStack).setBackgroundResource(0);
            findViewById(R.id.frmStack).setVisibility(View.GONE);
            final int[] loc = new int[2];
            // Created once and reused, so every call overwrites the same bounds object.
            if (RectDiscard == null) {
                RectDiscard = new Rect();
            }
            // read the discard pile bounds once the layout has settled
            gameHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Window coordinates are read 100ms after the call, so code reading
                    // RectDiscard before then still sees the previous bounds, or zeros on first
                    // use.
                    findViewById(R.id.ivDiscard).getLocationInWindow(loc);
                    RectDiscard.left = loc[0];
                    RectDiscard.top = loc[1];
                    RectDiscard.right = loc[0] + findViewById(R.id.ivDiscard).getWidth();
                    RectDiscard.bottom = loc[1] + findViewById(R.id.ivDiscard).getHeight();
                }
            }, 100);

            findViewById(R.id.btnRight).setVisibility(View.GONE);
            findViewById(R.id.btnUndoSuggestion).setVisibility(View.GONE);
            findViewById(R.id.btnUndo).setVisibility(View.GONE);
            findViewById(R.id.btnRecall).setVisibility(View.GONE);


        } else {
            findViewById(R.id.frmMeldSelected).setVisibility(View.GONE);
            findViewById(R.id.llBaseCardContainerStack).setBackgroundResource(R.drawable.bg_piles);
            findViewById(R.id.frmStack).setVisibility(View.VISIBLE);

        }
    }
    /**
     * Fans the discarded cards into a vertical column just right of frmTopMelds. With an empty
     * list it still switches to the meld-selected view and hides the drawer checkbox, but moves
     * nothing.
     */
    private void ArrangeDiscardedCard() {
        showSelected(true);
        final int[] top = new int[2];
        findViewById(R.id.frmTopMelds).getLocationInWindow(top);
        // Column x is the right edge of frmTopMelds plus the getScreenWidth(3) gap.
        float x = top[0] + findViewById(R.id.frmTopMelds).getWidth() + GamePreference.getScreenWidth(3);
        findViewById(R.id.cb_roundDrawer).setVisibility(View.INVISIBLE);

        if (discardedCardsList.size() > 0) {
            // Step between cards spreads the list over the getScreenHeight(85) span, less 0.85 of
            // a card so the last card stays inside. For example, a span of 850, card height 200
            // and 10 cards give (850 - 170) / 10 = 68 per card.
            float diff = (GamePreference.getScreenHeight(85) - (GameData.getInstance().cardHeight * 0.85f)) / (float) discardedCardsList.size();

            // With two players the column starts at y = 0 and the span also covers the space above
            // frmTopMelds. top[1] is added to the step first and only then cleared.
            if (totalPlayer == 2) {
                diff = (top[1] + GamePreference.getScreenHeight(85) - (GameData.getInstance().cardHeight * 0.85f)) / (float) discardedCardsList.size();
                top[1] = 0;
            }

            for (int index = 0; index < discardedCardsList.size(); index++) {
                Card card = discardedCardsList.get(index);
                ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, x);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, top[1] + (index * diff));
                // Raised in index order, so each later card overlaps the one before it.
                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(moveX, moveY);
                animatorSet.setDuration(150);
                animatorSet.start();
            }

            // Placed one step past the last card, at index size rather than size - 1, so it sits
            // just below the column.
            findViewById(R.id.btnShowCards).setX(x + GamePreference.getScreenWidth(10));
            findViewById(R.id.btnShowCards).setY(top[1] + (diff * discardedCardsList.size()));
            findViewById(R.id.btnShowCards).setBackgroundResource(R.drawable.icn_mirror);
            findViewById(R.id.btnShowCards).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Card size from screen height with a 54:75 width-to-height ratio. For example, a height of
     * 150 gives a width of 108. Returns {width, height}.
     */
    public static float[] GetCardDefaultSize() {
        float height = GamePreference.getScreenHeight(75);
        float width = (54 * height) / 75;
        float[] cardSize = new float[]{
                width,              //width
                height                              //height
        };
        return cardSize;
    }

    @Override
    public void updateCoins(final long amount) {

        ((TextView) findViewById(R.id.tvBottomCoins)).setText(GameData.getInstance().getCoinsFormat(false, amount));
    }

    /**
     * Order matters. initPlayingIntance may finish the activity and stop here, and the handler is
     * created before it is registered with MainConnection. Table data is parsed only for a fresh
     * join; a rejoin just shows the stack views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_new);
        GameData.getInstance().LOADER_ACTIVITY = this;
        if (!initPlayingIntance()) {
            return;
        }


        setupLayout();
        setHandler();
        MainConnection.setEventHandler(playingHandler);
        isRejoinPlayer = getIntent().getBooleanExtra("isrejoin", false);


        if (isRejoinPlayer) {
            findViewById(R.id.ivBaseStack).setVisibility(View.VISIBLE);
            findViewById(R.id.tvStackCounter).setVisibility(View.VISIBLE);
        } else {
            hideDialog();
            try {
                // The "data" extra wraps an inner "data" object that holds the table ("tb") and
                // this player's server seat ("si").
                JSONObject mJsonObject = new JSONObject(getIntent().getStringExtra("data")).getJSONObject("data");
                JSONObject jsonObjectTB = mJsonObject.getJSONObject("tb");

                jokerCount = jsonObjectTB.getLong("jc");
                gameType = jsonObjectTB.getString("gt");
                // Created for gameType before the GameConfig.getInstance() calls that follow.
                new GameConfig(gameType);
                totalPlayer = GameConfig.getInstance().getTotalPlayers();
                isPrivateTable = jsonObjectTB.getBoolean("_ip");
                roundNo = jsonObjectTB.getInt("rn");
                totalUser = jsonObjectTB.getInt("tu");
                tableId = jsonObjectTB.getString("_id");
                totalCard = jsonObjectTB.getInt("tc");
                joinId = jsonObjectTB.getString("tji");
                gameCategory = jsonObjectTB.getString("gc");


                bootValue = jsonObjectTB.getLong("bv");
                GameConfig.getInstance().setBootValue(bootValue);
                winningValue = jsonObjectTB.getLong("wv");

                if (isPrivateTable) {

                    ((TextView) findViewById(R.id.tvTableid_Value)).setText(joinId);
                    ownerOfTable = jsonObjectTB.getString("oot");
                    profilePhase = 2;

                    // Only the table owner gets the join-table popup.
                    if (ownerOfTable.contentEquals(GamePreference.getInstance().getStringvalue("userid"))) {
                        popupJoinTable();
                    }
                } else {
                    findViewById(R.id.frm_detail_5).setVisibility(View.GONE);
                }

                // The mUsers.get calls below need setUserData to have filled the seat list. On an
                // empty list they throw IndexOutOfBoundsException.
                setUserData();
                // Public table: this user always sits at local seat 0, and its server seat comes
                // from "si". Other server seats are mapped to local seats relative to that seat.
                if (isPrivateTable == false) {
                    UserData userData = mUsers.get(0);
                    userData.setIndexInArray(0);
                    userData.setUserId(GamePreference.getInstance().getStringvalue("userid"));
                    userData.setRobot(false);
                    userData.setMachine(false);
                    userData.setUserName(GamePreference.getInstance().getStringvalue("username"));
                    userData.setProfilePicture(GameData.getInstance().profileUri);
                    userData.setUserDiamonds(GamePreference.getInstance().getLongValue("diamonds"));
                    userData.setUserCoins(GamePreference.getInstance().getLongValue("coins"));
                    userData.setDeviceType(GamePreference.getInstance().getStringvalue("devicetype"));
                    userData.setLocalSeat(0);
                    bottomServerSeat = mJsonObject.getInt("si");
                    userData.setServerSeat(bottomServerSeat);

                    JSONArray jsonArray = jsonObjectTB.getJSONArray("users");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Skips this user's own server seat. Entries without "_id" are empty seats
                        // and are skipped too.
                        if (bottomServerSeat != i) {
                            JSONObject userJson = jsonArray.getJSONObject(i);
                            if (userJson.has("_id")) {
                                int localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, i, gameType);
                                UserData userData1 = mUsers.get(localSeat);
                                userData1.setIndexInArray(localSeat);
                                userData1.setUserId(userJson.getString("_id"));
                                userData1.setRobot(userJson.getBoolean("_ir"));
                                userData1.setMachine(userJson.getBoolean("_im"));
                                userData1.setUserName(GameData.getInstance().getUserNameWithFormat(userJson.getString("un")));
                                userData1.setProfilePicture(userJson.getString("pp"));
                                userData1.setUserDiamonds(userJson.getLong("diamonds"));
                                userData1.setUserCoins(userJson.getLong("coins"));
                                userData1.setDeviceType(userJson.getString("dt"));
                                userData1.setServerSeat(i);
                                userData1.setLocalSeat(localSeat);
                            }
                        }
                    }

                } else {
                    // Private table: only the owner takes local seat 0, and "si" is read only
                    // here. For anyone else bottomServerSeat stays -1, so the check below never
                    // skips a seat and profilePhase stays 2.
                    if (ownerOfTable.contentEquals(GamePreference.getInstance().getStringvalue("userid"))) {
                        UserData userData = mUsers.get(0);
                        userData.setIndexInArray(0);
                        userData.setUserId(GamePreference.getInstance().getStringvalue("userid"));
                        userData.setRobot(false);
                        userData.setMachine(false);
                        userData.setUserName(GamePreference.getInstance().getStringvalue("username"));
                        userData.setProfilePicture(GameData.getInstance().profileUri);
                        userData.setUserDiamonds(GamePreference.getInstance().getLongValue("diamonds"));
                        userData.setUserCoins(GamePreference.getInstance().getLongValue("coins"));
                        userData.setDeviceType(GamePreference.getInstance().getStringvalue("devicetype"));
                        userData.setLocalSeat(0);
                        bottomServerSeat = mJsonObject.getInt("si");
                        userData.setServerSeat(bottomServerSeat);
                        profilePhase = 1;
                    } else {
                        JSONArray jsonArray = jsonObjectTB.getJSONArray("users");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (bottomServerSeat != i) {
                                JSONObject userJson = jsonArray.getJSONObject(i);
                                if (userJson.has("_id")) {
                                    // The private-table mapping takes only the server seat, not
                                    // this user's seat.
                                    int localSeat = GameData.getInstance().getLocalSeatFromServerSeatForPrivateTable(i, gameType);
                                    UserData userData1 = mUsers.get(localSeat);
                                    userData1.setIndexInArray(localSeat);
                                    userData1.setUserId(userJson.getString("_id"));
                                    userData1.setRobot(userJson.getBoolean("_ir"));
                                    userData1.setMachine(userJson.getBoolean("_im"));
                                    userData1.setUserName(GameData.getInstance().getUserNameWithFormat(userJson.getString("un")));
                                    userData1.setProfilePicture(userJson.getString("pp"));
                                    userData1.setUserDiamonds(userJson.getLong("diamonds"));
                                    userData1.setUserCoins(userJson.getLong("coins"));
                                    userData1.setDeviceType(userJson.getString("dt"));
                                    userData1.setServerSeat(i);
                                    userData1.setLocalSeat(localSeat);
                                }
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // init runs on the main thread 100ms after onCreate returns, on both the rejoin and fresh
        // paths.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 100);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Without a live HomeScreen this redirects to SplashScreen, finishes and returns false so
     * onCreate stops before any layout setup. The static instance is assigned last, only on
     * success.
     */
    private boolean initPlayingIntance() {
        if (HomeScreen.getInstance() == null) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return false;
        }
        isPlayingSetup = false;

        cardWidth = GetCardDefaultSize()[0];
        cardHeight = GetCardDefaultSize()[1];


        mUserTurn = new UserTurn(this);

        mGiftStore = new GiftStore(this);
        mPlayingChat = new PlayingChat(this);
        mInviteUser = new InviteUser(this);

        mServerNotification = new ServerNotification(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .build();


        mRearrangeBottom = new ReArrangeBottomCards();
        mRearrangeBottom.setPlaying(this);
        mRearrangeRobot = new ReArrangeRobotCards();
        mRearrangeRobot.setPlaying(this);

        mRearrangeDiscardedCards = new ReArrangeDiscardedCards(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Table colours 0 to 3 pick the background. Any other value leaves the layout's own
        // background.
        if (GamePreference.getInstance().getIntValue("tablecolor") == 0) {
            findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_green);
        } else if (GamePreference.getInstance().getIntValue("tablecolor") == 1) {
            findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_blue);
        } else if (GamePreference.getInstance().getIntValue("tablecolor") == 2) {
            findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_red);
        } else if (GamePreference.getInstance().getIntValue("tablecolor") == 3) {
            findViewById(R.id.ivTable).setBackgroundResource(R.drawable.img_table_purple);
        }

        cbDrawer = (CheckBox) findViewById(R.id.cb_roundDrawer);
        cbDrawer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                // The drawer animates on every check change, including changes made in code, each
                // time after the click sound.
                animDrawer(b, true, true);
            }
        });

        playing = this;
        return true;
    }

    /**
     * Builds the meld frames (0 for bottom, 1 for top) and then replays the table state from the
     * full "data" extra through RejoinTableEvent, for fresh joins as well as rejoins.
     */
    private synchronized void init() {

        mFrameManagerBottom = new FrameManager((FrameLayout) findViewById(R.id.frmBottomMeldsBase), 0);
        mFrameManagerTop = new FrameManager((FrameLayout) findViewById(R.id.frmTopMeldsBase), 1);

        ArrayList<FrameManager> mFrameList = new ArrayList<>();
        if (mFrameManagerBottom != null) {
            mFrameList.add(mFrameManagerBottom);
        }
        if (mFrameManagerTop != null) {
            mFrameList.add(mFrameManagerTop);
        }

        mCenterFrameContainer = new CenterFrameContainer(mFrameList);
        // Sort and add-joker start disabled when the table is set up.
        findViewById(R.id.btnSortCards).setEnabled(false);
        findViewById(R.id.btnAddjoker).setEnabled(false);
        CardColor = getResources().getColor(R.color.chipsgreen);


        try {
            final JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            RejoinTableEvent(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notificationTop = new Playing_notification(this);
        // Runs after RejoinTableEvent, so it uses gameType as it stands at that point. On a rejoin
        // nothing in onCreate sets it.
        SetLayoutAsPerPlayers(gameType);
        animDrawer(false, false, true);

        allMenuButton.add((FrameLayout) findViewById(R.id.frm_leave_table));
        allMenuButton.add((FrameLayout) findViewById(R.id.frm_sound));
        allMenuButton.add((FrameLayout) findViewById(R.id.frm_change_table));
        allMenuButton.add((FrameLayout) findViewById(R.id.frm_vibrate));
        allMenuButton.add((FrameLayout) findViewById(R.id.frm_coinstore));
        setClickEvents();

        ((TextView) findViewById(R.id.tvjokercount)).setText(String.valueOf(GamePreference.getInstance().getIntValue("extrajoker")));

    }



}
