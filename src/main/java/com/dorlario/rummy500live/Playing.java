package com.dorlario.rummy500live;

import EvnoDor.GiftStore;
import EvnoDor.InviteUser;
import EvnoDor.PlayingChat;
import EvnoDor.ServerNotification;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeDiscardedCards;
import SoldeDex.ReArrangeRobotCards;
import android.app.Dialog;
import android.app.NotificationManager;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import utils.Card;
import utils.CenterFrameContainer;
import utils.CenterFrameOfCards;
import utils.EventQueue;
import utils.FrameManager;
import utils.Playing_notification;
import utils.ScoreCard;
import utils.UserData;
import utils.UserTurn;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import utils.ActionListener;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.ImageWithLoader;
import utils.ItemMeld;
import utils.MainConnection;
import utils.MeldOfCards;
import utils.PopupTitles;
import utils.RobotTurn;
import utils.RoundEndAction;

/**
 * Game table activity. Holds the table's state and a nested holder for the cards a
 * player has selected, covering seat positions, card layout sizes, hand and meld
 * rectangles, turn state, and UI handlers.
 */
public class Playing extends BaseActivity implements View.OnClickListener {

    /**
     * The drag handlers reach the dealer's joker and some views through this static reference.
     */
    static Playing playing;
    public final static String TAG = "Playing____________";
    private final static String NewTAG = "JOKERSELECTION";
    public final static float Ratio_bottomCards = 1.2f, Ratio_stackCard = 0.8f;
    public final static float Ratio_SuggestionCards = 0.7f, Ratio_JokerCard = 0.8f, Ratio_robotCards = 0.4f, Ratio_DiscardedCard = 0.85f;
    /**
     * Seat numbers run 0 to 3, and any seat-valued field must stay in this range once assigned.
     */
    public final static int bottomSeat = 0, leftSeat = 1, topSeat = 2, rightSeat = 3;
    /**
     * Height divided by width. For example, the base width 54 gives 54 × 1.3782 ≈ 74.4, which
     * rounds to BottomCardsHeight 75.
     */
    public final static float CardHeightWidthRatio = 1.3782f;
    public final static int BottomCardsHeight = 75;
    public final static int BottomCardsWidth = 54;
    public final static float Ratio_MeldCards_Start = 0.9f;
    public final static float Ratio_MeldCards = 0.35f;
    /**
     * Request code for the WhatsApp share, used to recognise its result.
     */
    public static int SHARE_INTENT_WHATSAPP = 2222;
    /**
     * Created during construction, so it is bound to the constructing thread's Looper. The delayed
     * runnables posted in setupLayout run on that thread and touch views directly.
     */
    public Handler gameHandler = new Handler();
    /**
     * bottomServerSeat starts at -1, outside the seat range, until a server seat is assigned.
     */
    public int bottomServerSeat = -1, totalPlayer, totalUser, dealerSeat, roundNo;
    //Declared Arrays List Here
    public ArrayList<UserData> mUsers = new ArrayList<>();  //Include self User* as well
    public int profilePhase = 1;
    public ReArrangeRobotCards mRearrangeRobot;
    public ReArrangeDiscardedCards mRearrangeDiscardedCards; //Discarded Cards
    public NotificationManager notificationManager;
    public boolean isPrivateTable;
    public int totalCard;
    //Declared Lists
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public ArrayList<Card> closedeckCardsList = new ArrayList<>();

    public Card cardTakenFromDiscardedPileCard = null;
    public boolean splitCardSelected = false;
    public DisplayImageOptions imageOptions;
    public ArrayList<Card> mSugSelectedCards;
    public String tableId, gameType;
    public FrameManager mFrameManagerBottom; //manager for bottom user
    public FrameManager mFrameManagerTop; //manager for top user
    public boolean isRejoinPlayer;
    public CenterFrameContainer mCenterFrameContainer;
    public Playing_notification notificationTop;
    public Card PickedCard;
    public int CardColor;
    /****Rearrange Bottom Cards */
    public ReArrangeBottomCards mRearrangeBottom;
    public Card JokerCardForDealer_GAMBLIT_GAME = null; //Gamebit Mode Only

    ArrayList<Card> mSugSuggestionCards;
    GiftStore mGiftStore;
    ArrayList<Float> CardsPositionsX, CardsPositionsY;
    float cardWidth, cardHeight;
    InviteUser mInviteUser;
    ServerNotification mServerNotification;
    UserTurn mUserTurn;
    ArrayList<EventQueue> eventQueuesList = new ArrayList<>();
    boolean OneCardSelected = false;
    int maxCardsIndex = 0;
    ArrayList<FrameLayout> allMenuButton = new ArrayList<>();
    CheckBox cbDrawer;
    public boolean joker_blocked = false;
    boolean isCardMove = false;
    /**
     * Holds the elapsedRealtime value of the last press, used to tell a tap from a drag.
     */
    long downTime = 0;
    long mLastClickTime = 0;
    public boolean jokerSplited = false;
    public boolean joker_selected = true;
    public boolean isCardIsTakenFromStack = false;
    public boolean isCardIsTakenFromPiles = false;
    public boolean isBottomTurn = false;
    public boolean CompulsoryMakeMeldWithTouchedCard = false;
    /**
     * Built once with the activity and reused rather than replaced, so other code may keep a
     * reference to it.
     */
    public SelectedCards mSelectedCards = new SelectedCards();
    /**
     * This tag marks a pile card as takeable. ClickDiscardedCard matches it with contentEquals.
     */
    public String TagForSuggestionCard = "TFS";
    /**
     * 12 × 1000 = 12000, which is 12 seconds when used as a millisecond delay.
     */
    public long scoreBoardTime = 12 * 1000;
    Vibrator vibrator;
    boolean CardIsInSortedOrder = true;
    /**
     * Hit areas in window coordinates. They are built only inside the 100 ms runnable and are null
     * before it runs.
     */
    Rect RectFrmBottomMeld, RectFrmTopMeld, RectFrmCenterSelected, RectBottomCards;
    Rect             RectDiscard;
    Handler playingHandler;
    public int lastClickGift = 0;
    public int chatCounter = 0, NotiCounter = 0, PickedCardTag = 0;
    private boolean CanUndo = false;
    private boolean CanUndoSplitCards = false;
    private boolean CanUndoSplitCardsFromCard = false;
    /**
     * One fixed id is used, so each turn notification replaces the previous one, and onDestroy
     * cancels it by the same id.
     */
    public int lastTurnNotificationId = 0;
    public ArrayList<Card> tempListIdSplitedCardsForOpponent = new ArrayList<>();
    /**
     * -1 is not a valid list index, so it cannot be mistaken for a real card position.
     */
    int indexCurrentCard = -1;
    /**
     * These start at 0 and -2 because indexCurrentCard starts at -1. They are recomputed during
     * every drag.
     */
    int IndexRightCard = indexCurrentCard + 1;
    int IndexLeftCard = indexCurrentCard - 1;
    public Card temp_DEALERS_GAMEBIT_JOKER = null;  //Gamebit Mode Only
    /**
	 * This starts at 13 and is set to Card.Rank_2 or Card.Rank_K when a replaced joker takes that
	 * rank beside an Ace.
	 */
    public int RankForSpecialCaseCondition = 13;
    /**
     * Cards moved from the pile to the hand by the last pile take, the touched card included. The
     * list is cleared at each new pile take.
     */
            public ArrayList<Card> listOfBackUpPileCards = new ArrayList<>();
    /**
     * -1 lies outside the seat range 0 to 3, so it never matches a real seat.
     */
    public int WinnerSeat = -1;
    public String ownerOfTable = "";
    Dialog AutoWinPopup;
    ArrayList<ScoreCard> listScore = new ArrayList<ScoreCard>();
    boolean isTableStart = false;
    public View.OnClickListener ClickStack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drawing requires the player's turn, a non-empty stock and no card drawn yet this
            // turn. An empty stock on the player's own turn is ignored without a message.
            if (!isBottomTurn || !(closedeckCardsList.size() > 0) || isCardIsTakenFromStack || isCardIsTakenFromPiles) {
                if (!isBottomTurn) {
                    notificationTop.ShowNotification("It's not your turn, please wait for your turn.");
                } else if (isCardIsTakenFromStack || isCardIsTakenFromPiles) {
                    notificationTop.ShowNotification("You have already picked a card.");
                }
            } else {
                // Drawing from the stock drops any pending split selection of the dealer's joker.
                if (splitCardSelected) {
                    JokerCardForDealer_GAMBLIT_GAME.clearColorFilter();
                    splitCardSelected = false;
                }
                // The stock is drawn from index 0, so the head of closedeckCardsList is the top of
                // the stock.
                Card imv = closedeckCardsList.remove(0);
                checkForRemainingCardStack();
                SetStackCounter();
                imv.setImage();
                isCardIsTakenFromStack = true;

                // The card goes to the end of the hand unless the hand is kept sorted, in which
                // case getIndexToAdd picks its slot. The server message carries only the card, not
                // the slot.
                int insert_pos = mUsers.get(0).getUserCards().size();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("si", bottomServerSeat);
                    obj.put("id", tableId);
                    obj.put("card", imv.toStringForServer());
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_TAKE_PILE_CARD.toString(), obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (CardIsInSortedOrder) {
                    insert_pos = getIndexToAdd(imv);
                }
                imv.setVisibility(View.VISIBLE);
                GameSound.getInstance(Playing.this).sound__(GameSound.cardPick);

                mUsers.get(0).getUserCards().add(insert_pos, imv);

                mRearrangeBottom.ReArrangeCards(null);

                // Drawing from the stock removes the suggestion tags and tints from the pile, so
                // its cards no longer pass the tagged-card check in ClickDiscardedCard.
                for (int k = 0; k < discardedCardsList.size(); k++) {
                    discardedCardsList.get(k).clearColorFilter();
                    discardedCardsList.get(k).setTag(null);

                }
                ArrangeDiscardedCard();
            }

        }
    };
    Dialog TableIdPopup;
    Handler handlerDrawer = new Handler();
    Runnable rDrawer = new Runnable() {
        @Override
        public void run() {
            animDrawer(false, false, true);
        }
    };
    PlayingChat mPlayingChat;
    /**
     * Cards hidden by a pile split; they are sent to the server as "sdc".
     */
    public ArrayList<Card> SplitedCards = new ArrayList<>();
    /**
     * bootValue, roundNo and totalPlayer are read by the 100 ms runnable in setupLayout. They must
     * be set before it fires, or the round, boot and pot labels show the values held at that
     * moment. Pot is bootValue * totalPlayer, computed as long.
     */
    long bootValue;
    long winningValue;
    //Card Variable
    int meldCounterCreatedByBottom = 0;
    //Declared boolean
    boolean isPlayingSetup = false;
    LinearLayoutManager mLayoutManager;
    View.OnClickListener clickInvite = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
            JSONObject obj = new JSONObject();
            try {
                obj.put("tid", tableId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (v == findViewById(R.id.ivInviteTopLeft2)) {
                // In profile phase 2, an invite slot works as a sit-here button and sends its seat
                // index. In any other phase it opens the invite screen.
                if (2 == profilePhase) {
                    try {
                        obj.put("si", 1);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEAT_ON_INDEX.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    mInviteUser.InviteScreenAnimate(true);
            } else if (v == findViewById(R.id.ivInviteTopLeft3)) {
                if (2 == profilePhase) {
                    try {
                        obj.put("si", 1);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEAT_ON_INDEX.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    mInviteUser.InviteScreenAnimate(true);
            } else if (v == findViewById(R.id.ivInviteTopRight3)) {
                if (2 == profilePhase) {
                    try {
                        obj.put("si", 1);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEAT_ON_INDEX.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    mInviteUser.InviteScreenAnimate(true);
            } else if (v == findViewById(R.id.ivInviteTopCenter)) {
                if (2 == profilePhase) {
                    try {
                        obj.put("si", 1);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEAT_ON_INDEX.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    mInviteUser.InviteScreenAnimate(true);
            } else if (v == findViewById(R.id.ivInviteTopLeft)) {
                if (2 == profilePhase) {
                    try {
                        obj.put("si", 0);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEAT_ON_INDEX.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    mInviteUser.InviteScreenAnimate(true);
            } else if (v == findViewById(R.id.ivInviteTopRight)) {
                if (2 == profilePhase) {
                    try {
                        obj.put("si", 2);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEAT_ON_INDEX.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    mInviteUser.InviteScreenAnimate(true);
            } else if (v == findViewById(R.id.ivInviteBottom)) {
                if (2 == profilePhase) {
                    try {
                        // The bottom invite slot asks for the last seat index: 2 players gives 1,
                        // 3 gives 2, 4 gives 3. For any other player count the request is sent
                        // without "si".
                        if (totalPlayer == 2)
                            obj.put("si", 1);
                        else if (totalPlayer == 3)
                            obj.put("si", 2);
                        else if (totalPlayer == 4)
                            obj.put("si", 3);
                        GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.SEAT_ON_INDEX.toString(), obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else
                    mInviteUser.InviteScreenAnimate(true);
            }

        }
    };
    View.OnClickListener clickGift = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
            mGiftStore.openGiftStore();

            JSONObject obj = new JSONObject();
            // Every gift button opens the store and asks for the first gift category. Only the
            // recipient stored in lastClickGift differs, and that value is a server seat, not an
            // mUsers index.
            if (v == findViewById(R.id.ivGiftTopLeft2)) {
                lastClickGift = mUsers.get(1).getServerSeat();
                try {
                    obj.put("gc", GameData.getInstance().GiftCatagory[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(), obj);
            } else if (v == findViewById(R.id.ivGiftTopLeft3)) {
                lastClickGift = mUsers.get(1).getServerSeat();
                try {
                    obj.put("gc", GameData.getInstance().GiftCatagory[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(), obj);
            } else if (v == findViewById(R.id.ivGiftTopRight3)) {
                lastClickGift = mUsers.get(2).getServerSeat();
                try {
                    obj.put("gc", GameData.getInstance().GiftCatagory[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(), obj);
            } else if (v == findViewById(R.id.ivGiftTop)) {
                lastClickGift = mUsers.get(2).getServerSeat();
                try {
                    obj.put("gc", GameData.getInstance().GiftCatagory[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(), obj);
            } else if (v == findViewById(R.id.ivGiftLeft)) {
                lastClickGift = mUsers.get(1).getServerSeat();
                try {
                    obj.put("gc", GameData.getInstance().GiftCatagory[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(), obj);
            } else if (v == findViewById(R.id.ivGiftRight)) {
                // Here 3 is first used as the mUsers index of the right-hand player, then replaced
                // by that player's server seat.
                lastClickGift = 3;
                lastClickGift = mUsers.get(lastClickGift).getServerSeat();
                try {
                    obj.put("gc", GameData.getInstance().GiftCatagory[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(), obj);
            } else if (v == findViewById(R.id.ivGiftBottom)) {
                // The bottom player's own seat is taken straight from bottomServerSeat.
                lastClickGift = bottomServerSeat;
                try {
                    obj.put("gc", GameData.getInstance().GiftCatagory[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_GIFT.toString(), obj);
            }

        }
    };
    View.OnClickListener clickProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(Playing.this, UserProfile.class);

            if (v == findViewById(R.id.ivProfileTopLeft2) || v == findViewById(R.id.llTopLeftUserMain2)) {
                // Profiles of machine players are never opened, and no click sound plays for them.
                if (mUsers.get(1).isMachine())
                    return;
                else
                    in.putExtra("_id", mUsers.get(1).getUserId());
            } else if (v == findViewById(R.id.ivProfileTopLeft) || v == findViewById(R.id.llTopLeftUserMain)) {
                if (mUsers.get(1).isMachine())
                    return;
                else
                    in.putExtra("_id", mUsers.get(1).getUserId());
            } else if (v == findViewById(R.id.ivProfileBottom)) {
                if (mUsers.get(0).isMachine())
                    return;
                in.putExtra("_id", mUsers.get(0).getUserId());
            } else if (v == findViewById(R.id.ivProfileTopLeft3) || v == findViewById(R.id.llTopLeftUserMain3)) {
                if (mUsers.get(1).isMachine())
                    return;
                else
                    in.putExtra("_id", mUsers.get(1).getUserId());
            } else if (v == findViewById(R.id.ivProfileTopRight3) || v == findViewById(R.id.llTopRightUserMain3)) {
                if (mUsers.get(2).isMachine())
                    return;
                else
                    in.putExtra("_id", mUsers.get(2).getUserId());
            } else if (v == findViewById(R.id.ivProfileTopCenter) || v == findViewById(R.id.llUserTopCenterMain)) {
                if (mUsers.get(2).isMachine())
                    return;
                else
                    in.putExtra("_id", mUsers.get(2).getUserId());
            } else if (v == findViewById(R.id.ivProfileTopRight) || v == findViewById(R.id.llTopRightUserMain)) {
                if (mUsers.get(3).isMachine())
                    return;
                else
                    in.putExtra("_id", mUsers.get(3).getUserId());
            }
            // A view that matches no branch still starts UserProfile, but without "_id".
            GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
            startActivity(in);
            overridePendingTransition(R.anim.left_to_center, 0);
        }
    };
    public View.OnClickListener click_joker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
            // Outside DEALERS_GAMEBIT the joker button does nothing beyond playing the click
            // sound.
            if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                if (joker_blocked) {
                    notificationTop.ShowNotification("Joker already blocked");
                    return;
                } else if (jokerSplited) {
                    notificationTop.ShowNotification("Joker already blocked");

                } else if (isBottomTurn) {


                    if (dealerSeat == 0) {// bottom player is the dealer
                        // As dealer, a double or wild joker can be used only after drawing,
                        // through PerformCardTouch. A split joker must be armed before drawing,
                        // and touching it again disarms it. Every dealer path returns below.
                        if(GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE){
                            if(isCardIsTakenFromStack || isCardIsTakenFromPiles) {
                                PerformCardTouch(v,true);
                            }
                            else {
                                notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");
                            }
                        }
                        else if(GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT){
                            if (splitCardSelected) {
                                ((Card) v).clearColorFilter();
                                splitCardSelected = false;
                            } else if(isCardIsTakenFromStack || isCardIsTakenFromPiles) {
                                notificationTop.ShowNotification("You have already picked a card.");
                            } else {
                                splitCardSelected = true;
                                ((Card) v).setColorFilter(getResources().getColor(R.color.chipsgreen), PorterDuff.Mode.MULTIPLY);
                                notificationTop.ShowNotification("Draw a card to split the Discard Pile.");
                            }
                        }
                        else if(GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD){
                            if(isCardIsTakenFromStack || isCardIsTakenFromPiles) {
                                PerformCardTouch(v,true);
                            }
                            else {
                                notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");
                            }
                        }

                        return;
                    }

                    // A non-dealer can block a joker only after drawing.
                    if (isCardIsTakenFromPiles || isCardIsTakenFromStack) {

                    } else {
                        notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");
                        return;
                    }

                    // Blocking requires exactly one selected card of joker rank. That card is
                    // taken from the hand, or from the discard pile if it isn't in the hand. It is
                    // then animated to the joker position and the recall button is hidden.
                    if (mSelectedCards.getCardsImages().size() != 1) {
                        notificationTop.ShowNotification("Select the joker to Block Joker");

                    } else if (mSelectedCards.getCardsImages().size() == 1) {
                        Card temp_crd_JoKr = mSelectedCards.getCardsImages().get(0);
                        if (mUsers.get(0).getUserCards().contains(temp_crd_JoKr) || mSelectedCards.getCardsImages().contains(temp_crd_JoKr) || listOfBackUpPileCards.size() > 0) {
                            if (temp_crd_JoKr.getRank() == Card.jokerRank) {
                                // remove returns false when the card isn't in the hand; only in
                                // that case is it removed from the pile.
                                if (!mUsers.get(0).getUserCards().remove(temp_crd_JoKr))
                                    discardedCardsList.remove(temp_crd_JoKr);
                                temp_crd_JoKr.clearColorFilter();
                                temp_crd_JoKr.setOnTouchListener(null);
                                mSelectedCards = new SelectedCards();

                                animateCardToTheJokerCard(temp_crd_JoKr);
                                findViewById(R.id.btnRecall).setVisibility(View.GONE);
                            } else {
                                notificationTop.ShowNotification("Invalid Card");

                            }
                        }
                    }


                } else

                {
                    notificationTop.ShowNotification("It's not your turn, please wait for your turn.");
                }
            }
        }

    };
    String gameCategory, joinId;
    int CurrentTurnSeat;
    long jokerCount;
    private Card card_removedFromBottomList = null;
    int cardDistributeRunning = 0; //0:First stage | 1:Dealing of Cards | 2:Rotation finished

    public ArrayList<CenterFrameOfCards> tempFrameList = new ArrayList<>();
    public View.OnClickListener ClickDiscardedCard;
    public View.OnTouchListener cardTouch, touch_Selected;

    /**
     * The constructor body runs after all field initializers, so these listeners see every list
     * already created, including those declared below.
     */
    public Playing() {
        ClickDiscardedCard = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selected card that compares equal to the top of the pile can't be thrown back
                // onto it; it has to go into a meld.
                if (mSelectedCards.getCardsImages().size() >= 1 &&
                        discardedCardsList.size() >= 1 && discardedCardsList.get(discardedCardsList.size() - 1).compareTo(mSelectedCards.getCardsImages().get(0)) == 0) {
                    notificationTop.ShowNotification("Make Meld With Selected Card");
                    return;
                } else if (isBottomTurn && (isCardIsTakenFromStack || isCardIsTakenFromPiles) && mSelectedCards.getCardsImages().size() == 1) {
                    AddCardToDiscardedCards(mSelectedCards.getCardsImages().get(0));
                    return;
                } else if (!isCardIsTakenFromPiles && !isCardIsTakenFromStack) {
                    final Card touchedCard = (Card) v;
                    boolean splitCard = false;
                    // In the split-joker variant, a single selected joker decides what the click
                    // means. Touching any card below the top splits the pile with that joker.
                    // Touching the top card cancels the selection.
                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                        if (mSelectedCards.getCardsImages().size() == 1) {
                            if (mSelectedCards.getCardsImages().get(0).getRank() == Card.jokerRank) {
                                if (discardedCardsList.indexOf(touchedCard) != discardedCardsList.size() - 1) {
                                    // a joker selected from the hand splits the pile
                                    card_removedFromBottomList = mSelectedCards.getCardsImages().get(0);
                                    mSelectedCards.getCardsImages().clear();
                                    splitCard = true;
                                } else {
                                    JokerCardForDealer_GAMBLIT_GAME.clearColorFilter();
                                    splitCardSelected = false;
                                    mSelectedCards.getCardsImages().clear();
                                }
                            }
                        } else if (splitCardSelected && discardedCardsList.indexOf(touchedCard) == discardedCardsList.size() - 1) {
                            JokerCardForDealer_GAMBLIT_GAME.clearColorFilter();
                            splitCardSelected = false;
                            mSelectedCards.getCardsImages().clear();
                        }
                    }

                    // Only pile cards that carry the suggestion tag can be taken. A click on an
                    // untagged card takes nothing.
                    if (touchedCard.getTag() != null && ((String) touchedCard.getTag()).contentEquals(TagForSuggestionCard)) {
                        int touchedIndex = -1;
                        int lastIndex = discardedCardsList.size() - 1;
                        // The loop stops at the first card equal to the touched one. Only the
                        // cards below it lose their suggestion tag and tint; the touched card and
                        // those above it keep theirs and move to the hand in the next loop.
                        for (int k = 0; k < discardedCardsList.size(); k++) {
                            if (discardedCardsList.get(k).compareTo(touchedCard) == 0) {
                                cardTakenFromDiscardedPileCard = discardedCardsList.get(k);
                                touchedIndex = k;
                                break;
                            }
                            discardedCardsList.get(k).clearColorFilter();
                            discardedCardsList.get(k).setTag(null);
                        }
                        Iterator<Card> iterator = discardedCardsList.iterator();
                        // Taking any card but the top one sets the compulsory flag, so that card
                        // must go into a meld before a discard. The selection is then reset so
                        // that the touched card can later become its only member.
                        CompulsoryMakeMeldWithTouchedCard = touchedIndex != lastIndex;
                        listOfBackUpPileCards.clear();
                        if (CompulsoryMakeMeldWithTouchedCard) {
                            mSelectedCards = new SelectedCards();
                        }
                        // the position is not advanced after a removal, so the touched card and every card above it are taken
                        int position = 0;
                        // Example: with pile [A, B, C, D, E] and touchedIndex 2, C is removed at
                        // position 2, then D and E slide into that same position and are removed
                        // too, leaving [A, B]. The hand gains C, D, E in pile order. If no pile
                        // card compares equal to the touched one, touchedIndex stays -1 and
                        // nothing is taken.
                        while (iterator.hasNext()) {
                            Card pileCard = iterator.next();
                            if (position == touchedIndex) {
                                mUsers.get(0).getUserCards().add(pileCard);
                                pileCard.setOnClickListener(null);
                                pileCard.clearColorFilter();
                                listOfBackUpPileCards.add(pileCard);
                                iterator.remove();
                                continue;
                            }
                            position++;
                        }
                        // A split moves every card left under the touched one into SplitedCards
                        // and hides it, so the open pile is empty afterwards.
                        if (splitCardSelected || splitCard) {
                            Log.d("Playing____________", "splitCardSelected || splitCard: ");
                            if (CompulsoryMakeMeldWithTouchedCard) {
                                SplitedCards.addAll(discardedCardsList);
                            } else {
                                SplitedCards.addAll(discardedCardsList);
                            }
                            discardedCardsList.clear();
                            for (int k = 0; k < SplitedCards.size(); k++) {
                                Card splitedCard = SplitedCards.get(k);
                                splitedCard.clearColorFilter();
                                splitedCard.setVisibility(View.GONE);
                            }
                            // The joker that caused the split decides which undo flag is set. The
                            // dealer's joker is hidden and kept in temp_DEALERS_GAMEBIT_JOKER, and
                            // jokerSplited then makes click_joker refuse it. A joker from the hand
                            // is hidden and removed from the hand.
                            if (splitCardSelected) {
                                Log.d("Playing____________", "splitCardSelected: ");
                                CanUndoSplitCards = true;
                                JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.GONE);
                                temp_DEALERS_GAMEBIT_JOKER = JokerCardForDealer_GAMBLIT_GAME;
                                jokerSplited = true;
                            } else if (splitCard) {
                                Log.d("Playing____________", "splitCard  ------------------------------------>: ");
                                CanUndoSplitCardsFromCard = true;
                                card_removedFromBottomList.clearColorFilter();
                                card_removedFromBottomList.setVisibility(View.GONE);
                                mUsers.get(0).getUserCards().remove(card_removedFromBottomList);
                            }
                        }
                        isCardIsTakenFromPiles = true;
                        // When only the top card is taken, every tint in the hand is cleared and
                        // only that card is dimmed. The drag handlers compare against it by
                        // toString and refuse to let it be thrown straight back.
                        if (cardTakenFromDiscardedPileCard != null && !CompulsoryMakeMeldWithTouchedCard) {
                            for (int k = 0; k < mUsers.get(0).getUserCards().size(); k++) {
                                mUsers.get(0).getUserCards().get(k).clearColorFilter();
                            }
                            cardTakenFromDiscardedPileCard.setColorFilter(getResources().getColor(R.color.colordesable));
                        }
                        ArrangeDiscardedCard();
                        // The compulsory meld step waits until the hand rearrangement has ended.
                        // Then the touched card leaves the hand and joins the selection, which was
                        // reset above and so holds only that card.
                        mRearrangeBottom.ReArrangeCards(new ActionListener() {
                            @Override
                            public void onEnd() {
                                if (CompulsoryMakeMeldWithTouchedCard) {
                                    mUsers.get(0).getUserCards().remove(touchedCard);
                                    mSelectedCards.AddCard(touchedCard);
                                    ReArrangeCenterCards();
                                    mRearrangeBottom.ReArrangeCards(null);
                                    if (cardTakenFromDiscardedPileCard != null && CompulsoryMakeMeldWithTouchedCard) {
                                        cardTakenFromDiscardedPileCard.setColorFilter(CardColor, PorterDuff.Mode.MULTIPLY);
                                    }
                                    notificationTop.ShowNotification("Select card which can make meld with selected card");
                                    boolean canMakeMeld;
                                    // The meld check depends on the variant. Persian and
                                    // split-joker games use the Persian rules. Double-joker games
                                    // use the joker-aware check only when the selection holds a
                                    // joker. Wild-joker and all other games use the plain check.
                                    // The confirm button is shown only when the check passes.
                                    if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                                        canMakeMeld = CanMakeMeldOrThrowInFrame_Persian(mSelectedCards.getCardsImages());
                                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                                            && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                                        boolean hasJoker = false;
                                        for (int k = 0; k < mSelectedCards.getCardsImages().size(); k++) {
                                            // A joker is detected by comparing its sorting rank to
                                            // Card.jokerRank.
                                            if (mSelectedCards.getCardsImages().get(k).getCardRankForSorting() == Card.jokerRank) {
                                                hasJoker = true;
                                                break;
                                            }
                                        }
                                        canMakeMeld = hasJoker
                                                ? CanMakeMeldOrThrowInFrame_Gamblit(mSelectedCards.getCardsImages())
                                                : CanMakeMeldOrThrowInFrame(mSelectedCards.getCardsImages());
                                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                                            && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                                        canMakeMeld = CanMakeMeldOrThrowInFrame_Persian(mSelectedCards.getCardsImages());
                                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                                            && GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) {
                                        canMakeMeld = CanMakeMeldOrThrowInFrame(mSelectedCards.getCardsImages());
                                    } else {
                                        canMakeMeld = CanMakeMeldOrThrowInFrame(mSelectedCards.getCardsImages());
                                    }
                                    RemoveHighLightFromFrames();
                                    if (canMakeMeld) {
                                        findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
                                    } else {
                                        findViewById(R.id.btnRight).setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        // A plain take and a split send different events. The split event also
                        // lists the hidden cards (sdc), whether the dealer's joker was used (uej)
                        // and the joker that did the split (cs).
                        if (!splitCardSelected && !splitCard) {
                            Log.d("Playing____________", "onClick: --------------------->USER_TAKE_CARD_FROM_DISCARDED_PILE");
                            try {
                                JSONObject obj = new JSONObject();
                                JSONArray takenCards = new JSONArray();
                                // The touched card goes first. The dedupe loop then skips it,
                                // because it is also in listOfBackUpPileCards. Example: touching
                                // top card X sends cd = [X], not [X, X]. Touching the third of
                                // five cards sends three entries.
                                if (cardTakenFromDiscardedPileCard != null) {
                                    takenCards.put(cardTakenFromDiscardedPileCard.toStringForServer());
                                }
                                for (int k = 0; k < listOfBackUpPileCards.size(); k++) {
                                    boolean alreadyAdded = false;
                                    for (int j = 0; j < takenCards.length(); j++) {
                                        if (takenCards.getString(j).contentEquals(listOfBackUpPileCards.get(k).toStringForServer())) {
                                            alreadyAdded = true;
                                            break;
                                        }
                                    }
                                    if (!alreadyAdded) {
                                        takenCards.put(listOfBackUpPileCards.get(k).toStringForServer());
                                    }
                                }
                                obj.put("cd", takenCards);
                                obj.put("si", bottomServerSeat);
                                obj.put("tid", tableId);
                                obj.put("gt", gameType);
                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_TAKE_CARD_FROM_DISCARDED_PILE.toString(), obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("Playing____________", "onClick: --------------------->USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT");
                            try {
                                JSONObject obj = new JSONObject();
                                JSONArray takenCards = new JSONArray();
                                if (cardTakenFromDiscardedPileCard != null) {
                                    takenCards.put(cardTakenFromDiscardedPileCard.toStringForServer());
                                }
                                for (int k = 0; k < listOfBackUpPileCards.size(); k++) {
                                    boolean alreadyAdded = false;
                                    for (int j = 0; j < takenCards.length(); j++) {
                                        if (takenCards.getString(j).contentEquals(listOfBackUpPileCards.get(k).toStringForServer())) {
                                            alreadyAdded = true;
                                            break;
                                        }
                                    }
                                    if (!alreadyAdded) {
                                        takenCards.put(listOfBackUpPileCards.get(k).toStringForServer());
                                    }
                                }
                                obj.put("spc", takenCards);
                                JSONArray splitedCards = new JSONArray();
                                for (int k = 0; k < SplitedCards.size(); k++) {
                                    splitedCards.put(SplitedCards.get(k).toStringForServer());
                                }
                                obj.put("sdc", splitedCards);
                                obj.put("uej", splitCardSelected);
                                if (splitCardSelected) {
                                    // cs is written with toString, while every other card field
                                    // here uses toStringForServer.
                                    obj.put("cs", JokerCardForDealer_GAMBLIT_GAME.toString());
                                } else {
                                    obj.put("cs", card_removedFromBottomList.toString());
                                }
                                obj.put("si", bottomServerSeat);
                                obj.put("tid", tableId);
                                obj.put("gt", gameType);
                                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT.toString(), obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The split is made and sent: the dealer's joker is no longer armed.
                            splitCardSelected = false;
                        }
                        GameSound.getInstance(Playing.this).sound__(GameSound.cardPick);
                        // Any pile take, plain or split, enables undo and shows its button.
                        CanUndo = true;
                        AnimUndoBtn(true);
                    }
                } else if (isBottomTurn && mSelectedCards.getCardsImages().size() != 1) {
                    notificationTop.ShowNotification("Select one card to throw.");
                } else {
                    notificationTop.ShowNotification("It's not your turn, please wait for your turn.");
                }
            }
        };
        cardTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Card imgSelected = (Card) v;
                // indexOf returns -1 when the card isn't in the hand.
                indexCurrentCard = mUsers.get(0).getUserCards().indexOf(imgSelected);
                switch (event.getActionMasked()) {
                    // ACTION_DOWN has no break and falls into ACTION_MOVE, so the press also runs
                    // the move code. While one card is held, a press on another card is refused.
                    case MotionEvent.ACTION_DOWN:
                        downTime = SystemClock.elapsedRealtime();
                        if (OneCardSelected)
                            return false;
                        OneCardSelected = true;

                        maxCardsIndex = mUsers.get(0).getUserCards().size() - 1;
                        isCardMove = false;
                    case MotionEvent.ACTION_MOVE:
                        int mx = (int) event.getRawX(), my = (int) event.getRawY();

                        // For the first 200 ms after the press the card stays where it is, so a
                        // short press counts as a tap rather than a drag.
                        if (SystemClock.elapsedRealtime() - downTime < 200) {

                        } else {
                            // The card is centred on the finger and raised by 90% of its height so
                            // that it shows above the fingertip. For a 120 px card, its top sits
                            // 108 px above the touch point.
                            v.setX(event.getRawX() - (v.getWidth() / 2));
                            v.setY(event.getRawY() - (v.getHeight()*0.9f));
                            isCardMove = true;
                            // The neighbour indices are recomputed from the card's current
                            // position in the hand at every move step, ahead of ManuallyArrange.
                            IndexRightCard = indexCurrentCard + 1;
                            IndexLeftCard = indexCurrentCard - 1;

                            v.bringToFront();
                            ManuallyArrange(v);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        mx = (int) event.getRawX();
                        my = (int) event.getRawY();

                        if (isCardMove) {
                            if (isBottomTurn) {
                                // If the first selected card equals the top of the pile, that card
                                // must be melded. The hand is laid out again and the drop is
                                // refused.
                                if (mSelectedCards.getCardsImages().size() >= 1 &&
                                        discardedCardsList.size() >= 1 && discardedCardsList.get(discardedCardsList.size() - 1).compareTo(mSelectedCards.getCardsImages().get(0)) == 0) {
                                    notificationTop.ShowNotification("Make Meld With Selected Card");
                                    mRearrangeBottom.ReArrangeCards(null);
                                    OneCardSelected = false;
                                    return false;
                                } else if (RectFrmCenterSelected.contains(mx, my)) {

                                    if (isCardIsTakenFromStack || isCardIsTakenFromPiles) {
                                        PerformCardTouch(v, false);
                                        OneCardSelected = false;
                                        return false;
                                    } else {
                                        notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");
                                        for (int i = 0; i < mUsers.get(0).getUserCards().size(); i++) {
                                            AnimateLast(i);
                                        }
                                    }

                                } else if (RectDiscard == null || !RectDiscard.contains(mx, my)) {
                                    if (!CompulsoryMakeMeldWithTouchedCard) {
                                        ArrayList<CenterFrameOfCards> frames = mCenterFrameContainer.getAllFrames();
                                        for (int i = 0; i < frames.size(); i++) {
                                            CenterFrameOfCards frame = frames.get(i);
                                            if (frame.getRect().contains(mx, my)) {
                                                int index = frame.getMeldOfCards().CanThrowOneCard(imgSelected);
                                                if (!(isCardIsTakenFromPiles || isCardIsTakenFromStack)) {
                                                    notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");
                                                } else if (index != -1) {


                                                    // The cards selected before go back to the hand
                                                    // untinted. A fresh selection holds only this card,
                                                    // which is tinted and hovered into the frame at the
                                                    // slot found.
                                                    for (int j = 0; j < mSelectedCards.getCardsImages().size(); j++) {
                                                        mSelectedCards.getCardsImages().get(j).clearColorFilter();
                                                        mUsers.get(0).getUserCards().add(mSelectedCards.getCardsImages().get(j));
                                                    }
                                                    mSelectedCards = new SelectedCards();
                                                    mSelectedCards.AddCard(imgSelected);

                                                    imgSelected.setColorFilter(CardColor, PorterDuff.Mode.MULTIPLY);

                                                    frame.AddHoverCard(imgSelected, index);
                                                    OneCardSelected = false;
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                    mRearrangeBottom.ReArrangeCards(null);
                                } else {
                                    // Dropping a card on the pile discards it only after the
                                    // player has drawn. It is refused while a compulsory meld is
                                    // pending, and when the card is the one just taken from the
                                    // pile.
                                    if (isCardIsTakenFromStack || isCardIsTakenFromPiles) {

                                        if (CompulsoryMakeMeldWithTouchedCard) {
                                            notificationTop.ShowNotification("Make Meld With Selected Card");
                                            mRearrangeBottom.ReArrangeCards(null);
                                            OneCardSelected = false;
                                            return false;
                                        } else if (cardTakenFromDiscardedPileCard != null && imgSelected.toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                                            notificationTop.ShowNotification("Make Meld With Selected Card");
                                            mRearrangeBottom.ReArrangeCards(null);
                                        } else {

                                            // The selection is copied because its list changes
                                            // inside the loop. Before the discard, each selected
                                            // card goes back to the hand. The exception is the
                                            // dealer's joker in double or wild mode: it is sent
                                            // back to its joker spot, with click_joker as its only
                                            // listener.
                                            ArrayList<Card> copy_selectedCardList = new ArrayList<>(mSelectedCards.getCardsImages());
                                            for (int index = 0; index < copy_selectedCardList.size(); index++) {
                                                Card Temp_imgSelected = copy_selectedCardList.get(index);
                                                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (

                                                        GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE ||
                                                                GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) && JokerCardForDealer_GAMBLIT_GAME != null && Temp_imgSelected.toString().contentEquals(playing.JokerCardForDealer_GAMBLIT_GAME.toString())) {
                                                    Temp_imgSelected.setOnClickListener(null);
                                                    Temp_imgSelected.setOnTouchListener(null);
                                                    Temp_imgSelected.setOnClickListener(click_joker);

                                                    animateToJoker(null, copy_selectedCardList.get(index), false, -1);
                                                } else {
                                                    Temp_imgSelected.setOnTouchListener(null);
                                                    mUsers.get(0).getUserCards().add(Temp_imgSelected);

                                                }
                                                mSelectedCards.getCardsImages().remove(Temp_imgSelected);
                                            }
                                            mRearrangeBottom.ReArrangeCards(null);
                                            playing.findViewById(R.id.btnRight).setVisibility(View.GONE);
                                            AddCardToDiscardedCards(imgSelected);
                                            HighLiteArrow();
                                        }


                                        OneCardSelected = false;
                                        return true;
                                    } else {
                                        mRearrangeBottom.ReArrangeCards(null);
                                    }
                                }
                            } else {
                                mRearrangeBottom.ReArrangeCards(null);
                            }
                        } else {

                            // This branch handles a tap, not a drag. The split-mode joker is
                            // handled before the draw check, so it can be chosen before drawing. A
                            // tap while the dealer's joker is armed disarms it instead of
                            // selecting the card.
                            if (isBottomTurn) {
                                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                                    if (imgSelected.getRank() == Card.jokerRank) {
                                        PerformCardTouch(v, false);
                                        OneCardSelected = false;
                                        return true;
                                    }
                                }


                                if (!(isCardIsTakenFromStack || isCardIsTakenFromPiles)) {
                                    notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");
                                    OneCardSelected = false;
                                    return false;
                                }
                                if (splitCardSelected) {
                                    imgSelected.clearColorFilter();
                                    JokerCardForDealer_GAMBLIT_GAME.clearColorFilter();
                                    splitCardSelected = false;
                                } else {

                                    PerformCardTouch(v, false);
                                }
                            }
                        }

                        // ACTION_UP releases the hold taken on ACTION_DOWN, which lets the next
                        // press through.
                        OneCardSelected = false;
                        return false;


                }
                return false;
            }
        };
        // This listener is for cards in the centre selection. It has the same fall-through and
        // hold rule as cardTouch, but a drag starts after 100 ms and neighbouring cards are not
        // shifted.
        touch_Selected = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Card imgSelected = (Card) v;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downTime = SystemClock.elapsedRealtime();
                        if (OneCardSelected)
                            return false;
                        OneCardSelected = true;

                        maxCardsIndex = mUsers.get(0).getUserCards().size() - 1;

                        isCardMove = false;
                    case MotionEvent.ACTION_MOVE:
                        int mx = (int) event.getRawX(), my = (int) event.getRawY();
                        if (SystemClock.elapsedRealtime() - downTime < 100) {

                        } else {
                            v.setX(event.getRawX() - (v.getWidth() / 2));
                            v.setY(event.getRawY() - (v.getHeight() * 0.9f));

                            isCardMove = true;

                            v.bringToFront();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        mx = (int) event.getRawX();
                        my = (int) event.getRawY();

                        if (isCardMove) {
                            if (isBottomTurn) {
                                // Dropping a card over the hand area sends it back through
                                // PerformCardTouch.
                                if (RectBottomCards.contains(mx, my)) {
                                    PerformCardTouch(v, false);
                                    ReArrangeCenterCards();
                                } else {
                                    if (RectDiscard.contains(mx, my)) {
                                        if (isCardIsTakenFromStack || isCardIsTakenFromPiles) {

                                            if (CompulsoryMakeMeldWithTouchedCard) {
                                                notificationTop.ShowNotification("Make Meld With Selected Card");
                                                ReArrangeCenterCards();
                                                OneCardSelected = false;
                                                return false;
                                            } else if (cardTakenFromDiscardedPileCard != null && imgSelected.toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                                                notificationTop.ShowNotification("Make Meld With Selected Card");
                                                ReArrangeCenterCards();
                                            } else {

                                                // Dragging the dealer's double or wild joker itself
                                                // onto the pile only redraws the selection.
                                                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (

                                                        GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE ||
                                                                GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD)
                                                        && JokerCardForDealer_GAMBLIT_GAME != null && imgSelected.toString().contentEquals(JokerCardForDealer_GAMBLIT_GAME.toString())) {
                                                    ReArrangeCenterCards();
                                                    OneCardSelected = false;
                                                    return true;

                                                }


                                                ArrayList<Card> temp_selectedCardList = new ArrayList<>(mSelectedCards.getCardsImages());
                                                for (int index_temp = 0; index_temp < temp_selectedCardList.size(); index_temp++) {
                                                    Card Temp_imgSelected = temp_selectedCardList.get(index_temp);

                                                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (

                                                            GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE ||
                                                                    GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD)
                                                            && JokerCardForDealer_GAMBLIT_GAME != null && Temp_imgSelected.toString().contentEquals(playing.JokerCardForDealer_GAMBLIT_GAME.toString())) {
                                                        Temp_imgSelected.setOnClickListener(null);
                                                        Temp_imgSelected.setOnTouchListener(null);
                                                        Temp_imgSelected.setOnClickListener(click_joker);

                                                        animateToJoker(null, temp_selectedCardList.get(index_temp), false, -1);
                                                    } else {

                                                        Temp_imgSelected.setOnTouchListener(null);
                                                        mUsers.get(0).getUserCards().add(Temp_imgSelected);

                                                    }
                                                    mSelectedCards.getCardsImages().remove(Temp_imgSelected);
                                                }
                                                findViewById(R.id.btnRight).setVisibility(View.GONE);
                                                AddCardToDiscardedCards(imgSelected);

                                            }


                                            OneCardSelected = false;
                                            return true;
                                        } else {
                                            mRearrangeBottom.ReArrangeCards(null);
                                        }
                                    } else {
                                        // While a compulsory meld is pending, only the card taken
                                        // from the pile may be dropped into a meld frame.
                                        if (!CompulsoryMakeMeldWithTouchedCard || imgSelected.toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                                            ArrayList<CenterFrameOfCards> frames = mCenterFrameContainer.getAllFrames();
                                            for (int i = 0; i < frames.size(); i++) {
                                                CenterFrameOfCards frame = frames.get(i);
                                                if (frame.getRect().contains(mx, my)) {
                                                    int index = frame.getMeldOfCards().CanThrowOneCard(imgSelected);
                                                    if (!(isCardIsTakenFromPiles || isCardIsTakenFromStack)) {
                                                        notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");

                                                    } else if (index != -1) {

                                                        // The card is added only if it isn't already in the
                                                        // selection, so it is never listed twice.
                                                        if (!mSelectedCards.getCardsImages().contains(imgSelected)) {
                                                            mSelectedCards.AddCard(imgSelected);
                                                        }
                                                        imgSelected.setColorFilter(CardColor, PorterDuff.Mode.MULTIPLY);
                                                        frame.AddHoverCard(imgSelected, index);
                                                        OneCardSelected = false;
                                                        for (int k = 0; k < mUsers.get(0).getUserCards().size(); k++) {
                                                            AnimateLast(k);
                                                        }
                                                        ReArrangeCenterCards();
                                                        return true;
                                                    }
                                                    ReArrangeCenterCards();
                                                    // Only the first frame under the drop point is
                                                    // tried.
                                                    break;
                                                }
                                            }
                                        }
                                        ReArrangeCenterCards();
                                    }
                                }
                            }
                        } else {
                                if (isBottomTurn) {
                                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                                        if (imgSelected.getRank() == Card.jokerRank) {
                                            PerformCardTouch(v, false);
                                            OneCardSelected = false;
                                            return true;
                                        }
                                    }


                                    if (!(isCardIsTakenFromStack || isCardIsTakenFromPiles)) {
                                        notificationTop.ShowNotification("Start your turn by tapping stock or open deck.");
                                        OneCardSelected = false;
                                        return false;
                                    }
                                    if (splitCardSelected) {
                                        imgSelected.clearColorFilter();
                                        JokerCardForDealer_GAMBLIT_GAME.clearColorFilter();
                                        splitCardSelected = false;
                                    } else {
                                        PerformCardTouch(v, false);
                                    }
                                }
                        }
                        OneCardSelected = false;
                        return false;
                }
                return false;
            }
        };
    }

    /**
     * Has a private constructor, so only Playing creates it. The private AddCard and removeCard
     * are still reachable from the enclosing class. Being an inner class, every instance is tied
     * to one Playing.
     */
    public class SelectedCards {
        ArrayList<Card> cardsImages = new ArrayList<>();

        private SelectedCards() {}

        public ArrayList<Card> getCardsImages() {
            return cardsImages;
        }

        private void AddCard(Card cardButton) {
            cardsImages.add(cardButton);
        }

        private void removeCard(Card cardButton) {
            cardsImages.remove(cardButton);
            // Dropping to one card or none resets the type to 0, so a group type only survives
            // while two or more cards are selected. This also runs when the card was not in the
            // list.
            if (cardsImages.size() <= 1) {
                setType(0);
            }
        }

        /**
         * 0 is the default type and the value restored by removeCard.
         */
        int type = 0;

        int getType() {
            return type;
        }

        void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Returns null until an instance has passed initPlayingIntance, for example after the redirect
     * to SplashScreen.
     */
    public static Playing getInstance() {
        return playing;
    }

    /**
     * Converts dp to pixels with the display density. For example, 10dp at density 2.0 gives 20px.
     */
    static public float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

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
                                UserData seatUser = mUsers.get(localSeat);
                                seatUser.setIndexInArray(localSeat);
                                seatUser.setUserId(userJson.getString("_id"));
                                seatUser.setRobot(userJson.getBoolean("_ir"));
                                seatUser.setMachine(userJson.getBoolean("_im"));
                                seatUser.setUserName(GameData.getInstance().getUserNameWithFormat(userJson.getString("un")));
                                seatUser.setProfilePicture(userJson.getString("pp"));
                                seatUser.setUserDiamonds(userJson.getLong("diamonds"));
                                seatUser.setUserCoins(userJson.getLong("coins"));
                                seatUser.setDeviceType(userJson.getString("dt"));
                                seatUser.setServerSeat(i);
                                seatUser.setLocalSeat(localSeat);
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
                                    UserData seatUser = mUsers.get(localSeat);
                                    seatUser.setIndexInArray(localSeat);
                                    seatUser.setUserId(userJson.getString("_id"));
                                    seatUser.setRobot(userJson.getBoolean("_ir"));
                                    seatUser.setMachine(userJson.getBoolean("_im"));
                                    seatUser.setUserName(GameData.getInstance().getUserNameWithFormat(userJson.getString("un")));
                                    seatUser.setProfilePicture(userJson.getString("pp"));
                                    seatUser.setUserDiamonds(userJson.getLong("diamonds"));
                                    seatUser.setUserCoins(userJson.getLong("coins"));
                                    seatUser.setDeviceType(userJson.getString("dt"));
                                    seatUser.setServerSeat(i);
                                    seatUser.setLocalSeat(localSeat);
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

    /**
     * Rebuilds the whole table from a server snapshot when this player rejoins. Otherwise it only
     * marks setup done and replays queued events. A JSONException anywhere stops the rebuild at
     * that point, and the delayed step that clears isRejoinPlayer and replays queued events is
     * then never posted.
     */
    private void RejoinTableEvent(JSONObject jsonObject) {
        if (isRejoinPlayer) {

            try {


                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                JSONObject tableData = dataJsonObject.getJSONObject("tb");
                tableId = tableData.getString("_id");
                isPrivateTable = tableData.getBoolean("_ip");
                joinId = tableData.getString("tji");
                ownerOfTable = tableData.getString("oot");


                totalCard = tableData.getInt("tc");
                gameType = tableData.getString("gt");
                roundNo = tableData.getInt("rn");
                bootValue = tableData.getLong("bv");
                winningValue = tableData.getLong("wv");
                jokerCount = tableData.getLong("jc");
                isTableStart = tableData.getString("tstatus").contentEquals("running");



               // Created before GameConfig.getInstance() is first used here. The joker type and
               // player count below are read from that instance.
               new GameConfig(gameType);
                if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue())) {
                    // The joker type is only set when the snapshot has a "dg" block with a known
                    // "jt" value. Otherwise it is left as it was.
                    if (tableData.has("dg")) {
                        JSONObject dealerJsonObject = tableData.getJSONObject("dg");

                        String jokerType = dealerJsonObject.getString("jt");
                        if (jokerType.contentEquals(GameType.JokersType.DEFAULT.toString())) {
                            GameConfig.getInstance().setJokerType(GameType.JokersType.DEFAULT);
                        } else if (jokerType.contentEquals(GameType.JokersType.DOUBLE.toString())) {
                            GameConfig.getInstance().setJokerType(GameType.JokersType.DOUBLE);
                        } else if (jokerType.contentEquals(GameType.JokersType.WILD.toString())) {
                            GameConfig.getInstance().setJokerType(GameType.JokersType.WILD);
                        } else if (jokerType.contentEquals(GameType.JokersType.SPLIT.toString())) {
                            GameConfig.getInstance().setJokerType(GameType.JokersType.SPLIT);
                        }
                    }
                }
                // totalPlayer decides below whether the meld lists of local seats 2 and 3 are read
                // at all.
                totalPlayer = GameConfig.getInstance().getTotalPlayers();

                // Must run before any mUsers.get(...) below, which indexes users by local seat.
                setUserData();

                if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue())) {
                    findViewById(R.id.llContainerJokerCard).setVisibility(View.VISIBLE);
                }


                if (!isPrivateTable) {
                    findViewById(R.id.frm_detail_5).setVisibility(View.GONE);
                }

                bottomServerSeat = dataJsonObject.getInt("si");
                // One size is shared by every card built here. Each card's scale is then set on
                // its own (melds 0.35, dealer joker 0.75, stack 0.80, pile and split 0.85).
                FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);

                totalUser = tableData.getInt("tu");

                gameCategory = tableData.getString("gc");
                JSONArray usersArray = tableData.getJSONArray("users");


                // The position in "users" is the server seat, so i is compared with
                // bottomServerSeat and passed to the seat conversion.
                for (int i = 0; i < usersArray.length(); i++) {
                    JSONObject userObj = usersArray.getJSONObject(i);
                    ArrayList<Card> arrayList = new ArrayList<>();
                    if (userObj.has("uc")) {
                        JSONArray jsonArray = userObj.getJSONArray("uc");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String cardString = jsonArray.getString(j);

                            Card mCard = new Card(Playing.this, cardString);
                            FrameLayout frame = findViewById(R.id.frmTemp);
                            frame.addView(mCard, cardParams);
                            mCard.setImage();

                            arrayList.add(mCard);
                            // These are only start positions. Server seat 0's cards start at the
                            // bottom centre and everyone else's at screen centre; the delayed
                            // rearrange later moves them into place.
                            if (i == 0) {
                                mCard.setX(GameData.getInstance().gameWidth / 2);
                                mCard.setY(GameData.getInstance().gameHeight);
                            } else {
                                mCard.setX(GameData.getInstance().gameWidth / 2);
                                mCard.setY(GameData.getInstance().gameHeight / 2);
                            }


                        }


                    }

                    // This player's own entry always fills mUsers[0] with local seat 0. Only
                    // setIndexInArray takes the converted seat.
                    if (bottomServerSeat == i) {
                        int Localseat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, i, gameType);
                        UserData mUser = mUsers.get(0);

                        mUser.setIndexInArray(Localseat);
                        mUser.setUserId(userObj.getString("_id"));

                        mUser.setRobot(userObj.getBoolean("_ir"));
                        mUser.setMachine(userObj.getBoolean("_im"));
                        mUser.setUserName(GameData.getInstance().getUserNameWithFormat(userObj.getString("un")));
                        mUser.setProfilePicture(userObj.getString("pp"));
                        mUser.setUserDiamonds(userObj.getLong("diamonds"));
                        mUser.setUserCoins(userObj.getLong("coins"));
                        mUser.setDeviceType(userObj.getString("dt"));
                        mUser.setServerSeat(bottomServerSeat);
                        mUser.setLocalSeat(0);
                        mUser.setUserCards(arrayList);

                    } else if (userObj.has("_id")) {
                        int Localseat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, i, gameType);

                        UserData mUser = mUsers.get(Localseat);
                        mUser.setIndexInArray(Localseat);
                        mUser.setUserId(userObj.getString("_id"));

                        mUser.setRobot(userObj.getBoolean("_ir"));
                        mUser.setMachine(userObj.getBoolean("_im"));
                        mUser.setUserName(GameData.getInstance().getUserNameWithFormat(userObj.getString("un")));
                        // Users flagged "_im" are always shown as "Computer", replacing the
                        // formatted name.
                        if (userObj.getBoolean("_im")) {
                            mUser.setUserName("Computer");
                        }

                        mUser.setProfilePicture(userObj.getString("pp"));
                        mUser.setUserDiamonds(userObj.getLong("diamonds"));
                        mUser.setUserCoins(userObj.getLong("coins"));
                        mUser.setDeviceType(userObj.getString("dt"));
                        mUser.setServerSeat(i);
                        mUser.setLocalSeat(Localseat);
                        mUser.setUserCards(arrayList);

                    }

                }

                // "melds" is indexed by server seat. Each entry lists the melds owned by that
                // seat.
                JSONArray mejoarray = tableData.getJSONArray("melds");

                JSONArray MelArray = mejoarray.getJSONArray(bottomServerSeat);

                // Counts only the melds owned by this player.
                meldCounterCreatedByBottom = MelArray.length();
                for (int i = 0; i < MelArray.length(); i++) {
                    JSONObject object = MelArray.getJSONObject(i);

                    int count = object.getInt("ct");
                    boolean is_Black_suit = object.getBoolean("bm");
                    boolean is_pure_suit = object.getBoolean("pm");
                    object.getString("suit");
                    object.getInt("sr");
                    object.getInt("er");
                    JSONArray cardsArray = object.getJSONArray("cards");
                    ArrayList<Card> cardsList = new ArrayList<>();
                    for (int l = 0; l < cardsArray.length(); l++) {
                        // A card's "si" is the server seat of whoever laid that card. It can
                        // differ from the meld's owner, so each card gets its own local seat.
                        int userSeat = cardsArray.getJSONObject(l).getInt("si");
                        String card_value = cardsArray.getJSONObject(l).getString("cs");
                        String card_suit = cardsArray.getJSONObject(l).getString("ts");
                        Card mCard = new Card(Playing.this, card_value);
                        FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                        frameLayoutroot.addView(mCard, cardParams);
                        mCard.setScaleX(Ratio_MeldCards);
                        mCard.setScaleY(Ratio_MeldCards);
                        mCard.setInMeld(true);

                        int seat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, userSeat, gameType);
                        mCard.setUserOfCard(seat);
                        mCard.ChangeImage(card_suit);
                        mCard.invalidate();
                        cardsList.add(mCard);
                        // Meld cards stay invisible at the centre until CreateCenterFrameWithCards
                        // and the rearrange place them.
                        mCard.setVisibility(View.INVISIBLE);
                        mCard.setX(GameData.getInstance().gameWidth / 2);
                        mCard.setY(GameData.getInstance().gameHeight / 2);
                    }
                    String melid = object.getString("id");
                    // This player's melds go to the bottom frame manager as owner 0. After the
                    // frame is built, the hand is rearranged after 100 ms. The meld keeps the
                    // server's "id".
                    CreateCenterFrameWithCards(mFrameManagerBottom, cardsList, count, 0, null, is_Black_suit,is_pure_suit,new ActionListener() {
                        @Override
                        public void onEnd() {
                            gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    mRearrangeBottom.ReArrangeCards(null);
                                }
                            }, 100);
                        }
                    }).getMeldOfCards().setId(melid);

                }


                // Local seat 1 always uses the top frame manager.
                MelArray = mejoarray.getJSONArray(GameData.getInstance().getServerSeatFromLocalSeat(1, bottomServerSeat, gameType));

                for (int i = 0; i < MelArray.length(); i++) {
                    JSONObject object = MelArray.getJSONObject(i);

                    int count = object.getInt("ct");
                    boolean is_Black_suit = object.getBoolean("bm");
                    boolean is_pure_suit = object.getBoolean("pm");
                    object.getString("suit");
                    object.getInt("sr");
                    object.getInt("er");
                    JSONArray cardsArray = object.getJSONArray("cards");
                    ArrayList<Card> cardsList = new ArrayList<>();
                    for (int l = 0; l < cardsArray.length(); l++) {
                        int userSeat = cardsArray.getJSONObject(l).getInt("si");
                        String card_value = cardsArray.getJSONObject(l).getString("cs");
                        String card_suit = cardsArray.getJSONObject(l).getString("ts");

                        Card mCard = new Card(Playing.this, card_value);
                        FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                        frameLayoutroot.addView(mCard, cardParams);
                        mCard.setScaleX(Ratio_MeldCards);
                        mCard.setScaleY(Ratio_MeldCards);
                        mCard.setInMeld(true);

                        int seat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, userSeat, gameType);
                        mCard.setUserOfCard(seat);
                        mCard.ChangeImage(card_suit);
                        mCard.invalidate();
                        cardsList.add(mCard);
                        mCard.setVisibility(View.INVISIBLE);
                        mCard.setX(GameData.getInstance().gameWidth / 2);
                        mCard.setY(GameData.getInstance().gameHeight / 2);
                    }
                    String melid = object.getString("id");
                    CreateCenterFrameWithCards(mFrameManagerTop, cardsList, count, 1, null, is_Black_suit, is_pure_suit,new ActionListener() {
                        @Override
                        public void onEnd() {
                            gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    mRearrangeRobot.RobotRearrange(1);
                                }
                            }, 100);
                        }
                    }).getMeldOfCards().setId(melid);
                }

                // Local seat 2 only exists with 3 or more players. With 3 it shares the top frame;
                // with 4 it shares the bottom frame with this player, so seats 0/2 sit at the
                // bottom and 1/3 at the top.
                if (totalPlayer >= 3) {
                    MelArray = mejoarray.getJSONArray(GameData.getInstance().getServerSeatFromLocalSeat(2, bottomServerSeat, gameType));
                    for (int i = 0; i < MelArray.length(); i++) {
                        JSONObject object = MelArray.getJSONObject(i);

                        int count = object.getInt("ct");
                        boolean is_Black_suit = object.getBoolean("bm");
                        boolean is_pure_suit = object.getBoolean("pm");
                        object.getString("suit");
                        object.getInt("sr");
                        object.getInt("er");
                        JSONArray cardsArray = object.getJSONArray("cards");
                        ArrayList<Card> cardsList = new ArrayList<>();
                        for (int l = 0; l < cardsArray.length(); l++) {
                            int userSeat = cardsArray.getJSONObject(l).getInt("si");
                            String card_value = cardsArray.getJSONObject(l).getString("cs");
                            String card_suit = cardsArray.getJSONObject(l).getString("ts");
                            Card mCard = new Card(Playing.this, card_value);
                            FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                            frameLayoutroot.addView(mCard, cardParams);
                            mCard.setScaleX(Ratio_MeldCards);
                            mCard.setScaleY(Ratio_MeldCards);
                            mCard.setInMeld(true);
                            int seat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, userSeat, gameType);
                            mCard.setUserOfCard(seat);
                            mCard.ChangeImage(card_suit);
                            mCard.invalidate();
                            cardsList.add(mCard);
                            mCard.setVisibility(View.INVISIBLE);
                            mCard.setX(GameData.getInstance().gameWidth / 2);
                            mCard.setY(GameData.getInstance().gameHeight / 2);

                        }
                        String melid = object.getString("id");
                        CreateCenterFrameWithCards((totalPlayer == 3) ? mFrameManagerTop : mFrameManagerBottom, cardsList, count, 2, null, is_Black_suit,is_pure_suit, new ActionListener() {
                            @Override
                            public void onEnd() {
                                gameHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        mRearrangeRobot.RobotRearrange(2);
                                    }
                                }, 100);
                            }
                        }).getMeldOfCards().setId(melid);
                    }

                    // Local seat 3 only exists with 4 players and uses the top frame.
                    if (totalPlayer == 4) {

                        MelArray = mejoarray.getJSONArray(GameData.getInstance().getServerSeatFromLocalSeat(3, bottomServerSeat, gameType));
                        for (int i = 0; i < MelArray.length(); i++) {
                            JSONObject object = MelArray.getJSONObject(i);

                            int count = object.getInt("ct");
                            boolean is_Black_suit = object.getBoolean("bm");
                            boolean is_pure_suit = object.getBoolean("pm");
                            object.getString("suit");
                            object.getInt("sr");
                            object.getInt("er");
                            JSONArray cardsArray = object.getJSONArray("cards");
                            ArrayList<Card> cardsList = new ArrayList<>();
                            for (int l = 0; l < cardsArray.length(); l++) {
                                int userSeat = cardsArray.getJSONObject(l).getInt("si");
                                String card_value = cardsArray.getJSONObject(l).getString("cs");
                                String card_suit = cardsArray.getJSONObject(l).getString("ts");
                                Card mCard = new Card(Playing.this, card_value);
                                FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                                frameLayoutroot.addView(mCard, cardParams);
                                mCard.setScaleX(Ratio_MeldCards);
                                mCard.setScaleY(Ratio_MeldCards);
                                mCard.setInMeld(true);
                                int seat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, userSeat, gameType);



                                mCard.setUserOfCard(seat);
                                mCard.ChangeImage(card_suit);
                                mCard.invalidate();

                                cardsList.add(mCard);
                                mCard.setVisibility(View.INVISIBLE);
                                mCard.setX(GameData.getInstance().gameWidth / 2);
                                mCard.setY(GameData.getInstance().gameHeight / 2);
                            }
                            String melid = object.getString("id");
                            CreateCenterFrameWithCards(mFrameManagerTop, cardsList, count, 3, null, is_Black_suit,is_pure_suit, new ActionListener() {
                                @Override
                                public void onEnd() {
                                    gameHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            mRearrangeRobot.RobotRearrange(3);
                                        }
                                    }, 100);
                                }
                            }).getMeldOfCards().setId(melid);

                        }
                    }

                }
                JSONObject turnObjj = tableData.getJSONObject("turn");
                JSONArray closeDeckArray = tableData.getJSONArray("pc");
                // Stays "" unless this is a dealer's-gamebit table with a "dg" block. The later
                // delayed step treats "" as "no joker dealt yet": it skips the pile rearrange,
                // shows this player's hand face-down and hides the joker labels.
                String finalJokerType = "";
                // set once split cards of the dealer's joker have been restored
                boolean isSplit = false;
                if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue())) {
                    if (tableData.has("dg")) {
                        JSONObject mRootObj = tableData.getJSONObject("dg");
                        // Only the first entry of "jc" is used as the dealer's joker card.
                        String Jockercard = mRootObj.getJSONArray("jc").getString(0);
                        int seat = mRootObj.getInt("oj");
                        // dealerSeat holds a local seat, so mUsers.get(dealerSeat) below names the
                        // joker's owner.
                        dealerSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, seat, gameType);
                        String mode = mRootObj.getString("jt");
                        finalJokerType = mode;
                        findViewById(R.id.lljokerMode).setVisibility(View.VISIBLE);
                        findViewById(R.id.tvuserofjoker).setVisibility(View.VISIBLE);
                        findViewById(R.id.tvJokerMode).setVisibility(View.VISIBLE);

                        // Both DEFAULT and WILD are shown as "WILD".
                        if (mode.contentEquals(GameType.JokersType.DEFAULT.toString())) {
                            ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");

                        } else if (mode.contentEquals(GameType.JokersType.DOUBLE.toString())) {
                            ((TextView) findViewById(R.id.tvJokerMode)).setText("DOUBLE");

                        } else if (mode.contentEquals(GameType.JokersType.WILD.toString())) {
                            ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");

                        } else if (mode.contentEquals(GameType.JokersType.SPLIT.toString())) {
                            ((TextView) findViewById(R.id.tvJokerMode)).setText("SPLIT");
                        }


                        ((TextView) findViewById(R.id.tvuserofjoker)).setText(mUsers.get(dealerSeat).getUserName());
                        int[] jokerSlotLocation = new int[2];
                        findViewById(R.id.llContainerJokerCard).getLocationInWindow(jokerSlotLocation);
                        // Shifts the joker left and up by half of the default card size times the
                        // factor. For example, a 100 px wide card moves about 10 px left.
                        float x = ((GetCardDefaultSize()[0] * (1 - Ratio_JokerCard)) / 2);
                        float y = ((GetCardDefaultSize()[1] * (1 - Ratio_JokerCard)) / 2);
                        JokerCardForDealer_GAMBLIT_GAME = new Card(Playing.this, Jockercard);


                        FrameLayout root = findViewById(R.id.frmTemp);
                        root.addView(JokerCardForDealer_GAMBLIT_GAME, cardParams);
                        JokerCardForDealer_GAMBLIT_GAME.setScaleX(0.75f);
                        JokerCardForDealer_GAMBLIT_GAME.setScaleY(0.75f);
                        JokerCardForDealer_GAMBLIT_GAME.setX(jokerSlotLocation[0] - x);
                        JokerCardForDealer_GAMBLIT_GAME.setY(jokerSlotLocation[1] - y);
                        JokerCardForDealer_GAMBLIT_GAME.setInMeld(false);
                        JokerCardForDealer_GAMBLIT_GAME.setUserOfCard(dealerSeat);
                        JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(click_joker);

                        // "js" gives the joker's state. "normal" shows its face, "blocked" shows
                        // its back and sets joker_blocked, and "taken" hides it.
                        // temp_DEALERS_GAMEBIT_JOKER keeps the card object in all three cases,
                        // even when the field itself is cleared.
                        String Stringg = mRootObj.getString("js");

                        if (Stringg.contentEquals("normal")) {
                            JokerCardForDealer_GAMBLIT_GAME.setImage();
                            JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.VISIBLE);
                            joker_blocked = false;

                            temp_DEALERS_GAMEBIT_JOKER = JokerCardForDealer_GAMBLIT_GAME;
                        } else if (Stringg.contentEquals("blocked")) {
                            JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.VISIBLE);
                            joker_blocked = true;
                            if (JokerCardForDealer_GAMBLIT_GAME != null)
                                JokerCardForDealer_GAMBLIT_GAME.setImageBlind();


                            temp_DEALERS_GAMEBIT_JOKER = JokerCardForDealer_GAMBLIT_GAME;
                        } else if (Stringg.contentEquals("taken")) {

                            temp_DEALERS_GAMEBIT_JOKER = JokerCardForDealer_GAMBLIT_GAME;

                            // In SPLIT mode the taken joker object is kept rather than nulled,
                            // because undo can restore it (card_removedFromBottomList below). It
                            // is hidden only when "uej" is true and "card" matches the joker;
                            // otherwise its visibility and joker_blocked are left unchanged.
                            if (GameConfig.getInstance().getJokerType().toString().contentEquals(GameType.JokersType.SPLIT.toString())) {
                                if (mRootObj.has("uej") && mRootObj.getBoolean("uej") && Jockercard.contentEquals(mRootObj.getString("card"))) {
                                    joker_blocked = false;
                                    JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.GONE);
                                }
                            } else {

                                joker_blocked = false;
                                JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.GONE);
                                JokerCardForDealer_GAMBLIT_GAME = null;
                            }


                        }

                        // Split cards are restored only when the mode string is "sp" and the turn
                        // reports "sp" as true.
                        if (mode.contentEquals("sp") && turnObjj.has("sp") && turnObjj.getBoolean("sp")) {
                            JSONArray splitedArray = mRootObj.getJSONArray("spc");
                            for (int i = 0; i < splitedArray.length(); i++) {
                                String SPLITED_CARD_STRING = splitedArray.getString(i);

                                Card card = new Card(Playing.this, SPLITED_CARD_STRING);
                                FrameLayout root2 = findViewById(R.id.frmTemp);
                                root2.addView(card, cardParams);
                                card.setImage();
                                // With several split cards, the first one becomes the selected,
                                // tinted card that must be melded (see
                                // CompulsoryMakeMeldWithTouchedCard), and the rest go into the
                                // hand. With a single split card it goes straight into the hand.
                                // In both cases every card is kept for undo.
                                if (splitedArray.length() > 1) {
                                    if (i == 0) {
                                        cardTakenFromDiscardedPileCard = card;
                                        mSelectedCards.AddCard(card);
                                        card.setOnTouchListener(null);
                                        card.setOnTouchListener(touch_Selected);
                                        card.setVisibility(View.VISIBLE);
                                        card.setColorFilter(CardColor, android.graphics.PorterDuff.Mode.MULTIPLY);


                                    } else {
                                        mUsers.get(0).getUserCards().add(card);
                                    }
                                    listOfBackUpPileCards.add(card);
                                } else {
                                    cardTakenFromDiscardedPileCard = card;
                                    mUsers.get(0).getUserCards().add(card);
                                    listOfBackUpPileCards.add(card);
                                }
                                isSplit = true;


                            }
                            CompulsoryMakeMeldWithTouchedCard =  ((splitedArray.length() > 1));
                            // "sdc" cards are restored hidden into SplitedCards. SplitedCards must
                            // already be allocated before this runs; it is not created here.
                            JSONArray dummy = mRootObj.getJSONArray("sdc");
                            for (int i = 0; i < dummy.length(); i++) {

                                String card_value = dummy.getString(i);
                                Card card = new Card(Playing.this, card_value);
                                FrameLayout frameLayout = findViewById(R.id.frmTemp);
                                frameLayout.addView(card, cardParams);
                                card.setScaleX(0.85f);
                                card.setScaleY(0.85f);
                                card.setVisibility(View.GONE);
                                card.setImage();
                                SplitedCards.add(card);

                                card.setOnClickListener(null);
                                isSplit = true;
                            }
                            // Undo target: if the split card was the dealer's joker itself, undo
                            // returns that joker object. Otherwise a hidden card is built from
                            // "card". CanUndoSplitCardsFromCard is set even when "card" is absent,
                            // in which case card_removedFromBottomList keeps its old value.
                            if (isSplit) {
                                AnimUndoBtn(true);
                                if (mRootObj.has("card") && Jockercard.contentEquals(mRootObj.getString("card"))) {

                                    CanUndoSplitCards = true;
                                    card_removedFromBottomList = JokerCardForDealer_GAMBLIT_GAME;
                                } else {
                                    if (mRootObj.has("card")) {
                                        card_removedFromBottomList = new Card(Playing.this, mRootObj.getString("card"));
                                        FrameLayout frameLayout = findViewById(R.id.frmTemp);
                                        frameLayout.addView(card_removedFromBottomList, cardParams);
                                        card_removedFromBottomList.setVisibility(View.INVISIBLE);
                                    }
                                    CanUndoSplitCardsFromCard = true;
                                }
                            }

                        }
                    }
                }

                // The closed deck is rebuilt face-down and invisible. It is positioned on the
                // stack below.
                for (int i = 0; i < closeDeckArray.length(); i++) {
                    String card_value = closeDeckArray.getString(i);
                    Card card = new Card(Playing.this, card_value);
                    FrameLayout frameLayout = findViewById(R.id.frmTemp);
                    frameLayout.addView(card, cardParams);
                    card.setScaleX(0.80f);
                    card.setScaleY(0.80f);
                    card.setImageBlind();
                    closedeckCardsList.add(card);
                    card.setVisibility(View.INVISIBLE);
                }
                // The discard pile is only rebuilt from "dc" when no split was restored. After a
                // split, discardedCardsList is not filled here.
                if (!isSplit) {
                    JSONArray dummy = tableData.getJSONArray("dc");
                    for (int i = 0; i < dummy.length(); i++) {
                        String card_value = dummy.getString(i);
                        Card card = new Card(Playing.this, card_value);
                        FrameLayout frameLayout = findViewById(R.id.frmTemp);
                        frameLayout.addView(card, cardParams);
                        card.setScaleX(0.85f);
                        card.setScaleY(0.85f);
                        card.setImage();
                        discardedCardsList.add(card);


                    }
                }

                // Each "sc" row holds per-server-seat points, then two going-out bonuses. The
                // bonus for the 0/2 side goes to local seat 0 when this player sits on server seat
                // 0 or 2, otherwise to local seat 1; the 1/3 bonus works the other way round.
                // Example: bottomServerSeat 0 and row [40, 25, 0, 15] give local 0 = 40 and local
                // 1 = 25 + 15 = 40. If both bonuses are positive, the going-out seat ends as the
                // last one applied.
                JSONArray dummy = tableData.getJSONArray("sc");

                for (int i = 0; i < dummy.length(); i++) {
                    ScoreCard scoreCard = new ScoreCard();

                    for (int j = 0; j < mUsers.size(); j++) {
                        // Reads only the first mUsers.size() entries of the row as seat points.
                        scoreCard.SetPoints(GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, j, gameType), dummy.getJSONArray(i).getInt(j));
                    }
                    // the last two entries hold the going-out bonus of server seats 0/2 and 1/3
                    if (dummy.getJSONArray(i).getInt(dummy.getJSONArray(i).length() - 2) > 0) {

                        if (bottomServerSeat != 0 && bottomServerSeat != 2) {
                            scoreCard.setUserGoingOutSeat(1);
                            scoreCard.setUserGoingOut(true);
                            scoreCard.SetPoints(1, (scoreCard.GetPoints(1) + dummy.getJSONArray(i).getInt(dummy.getJSONArray(i).length() - 2)));
                        } else {
                            scoreCard.setUserGoingOutSeat(0);
                            scoreCard.setUserGoingOut(true);
                            scoreCard.SetPoints(0, (scoreCard.GetPoints(0) + dummy.getJSONArray(i).getInt(dummy.getJSONArray(i).length() - 2)));
                        }
                    }
                    if (dummy.getJSONArray(i).getInt(dummy.getJSONArray(i).length() - 1) > 0) {

                        if (bottomServerSeat != 1 && bottomServerSeat != 3) {
                            scoreCard.setUserGoingOutSeat(1);
                            scoreCard.setUserGoingOut(true);
                            scoreCard.SetPoints(1, (scoreCard.GetPoints(1) + dummy.getJSONArray(i).getInt(dummy.getJSONArray(i).length() - 1)));
                        } else {
                            scoreCard.setUserGoingOutSeat(0);
                            scoreCard.setUserGoingOut(true);
                            scoreCard.SetPoints(0, (scoreCard.GetPoints(0) + dummy.getJSONArray(i).getInt(dummy.getJSONArray(i).length() - 1)));
                        }
                    }
                    listScore.add(scoreCard);
                }


                findViewById(R.id.ivBaseStack).setOnClickListener(ClickStack);
                findViewById(R.id.ivBasePile).setOnClickListener(ClickDiscardedCard);
                final int[] stackLocation = new int[2];
                findViewById(R.id.ivBaseStack).getLocationInWindow(stackLocation);
                for (int i = 0; i < closedeckCardsList.size(); i++) {
                    Card ccard = closedeckCardsList.get(i);
                    // Stack cards sit at the stack view's window position, shifted by half of its
                    // size times the factor. A 100 px wide stack view shifts them about 10 px
                    // left.
                    ccard.setX(stackLocation[0] - (findViewById(R.id.ivBaseStack).getWidth() * (1 - Ratio_stackCard)) / 2);
                    ccard.setY(stackLocation[1] - (findViewById(R.id.ivBaseStack).getHeight() * (1 - Ratio_stackCard)) / 2);
                }

                final int[] pileLocation = new int[2];
                findViewById(R.id.ivBasePile).getLocationInWindow(pileLocation);
                for (int i = 0; i < discardedCardsList.size(); i++) {
                    Card ccard = discardedCardsList.get(i);
                    // Pile cards are hidden here and shown again by the delayed rearrange.
                    ccard.setVisibility(View.INVISIBLE);
                    ccard.setX(pileLocation[0] - (findViewById(R.id.ivBasePile).getWidth() * (1 - Ratio_DiscardedCard)) / 2);
                    ccard.setY(pileLocation[1] - (findViewById(R.id.ivBasePile).getHeight() * (1 - Ratio_DiscardedCard)) / 2);
                }

                findViewById(R.id.frm_parentHome).requestLayout();
                findViewById(R.id.frm_parentHome).invalidate();
                findViewById(R.id.frm_parentHome).refreshDrawableState();


                SetStackCounter();
                findViewById(R.id.ivBaseStack).setVisibility(View.VISIBLE);


                // The empty-pile base image is shown only on a running table with no discarded
                // cards.
                if (isTableStart) {
                    if (discardedCardsList.size() == 0) {
                        findViewById(R.id.ivBasePile).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ivBasePile).setVisibility(View.INVISIBLE);
                    }
                } else {
                    findViewById(R.id.ivBasePile).setVisibility(View.INVISIBLE);
                }


                findViewById(R.id.ivGiftLeft).setOnClickListener(clickGift);
                findViewById(R.id.ivGiftTopRight3).setOnClickListener(clickGift);
                findViewById(R.id.ivGiftTopLeft3).setOnClickListener(clickGift);
                findViewById(R.id.ivGiftTop).setOnClickListener(clickGift);
                findViewById(R.id.ivGiftTopLeft2).setOnClickListener(clickGift);
                findViewById(R.id.ivGiftRight).setOnClickListener(clickGift);
                findViewById(R.id.ivGiftBottom).setOnClickListener(clickGift);

                // The turn's "si" is a server seat. The value -1 means nobody is on turn, and then
                // the timer and the taken-card restore are skipped.
                int userSeat = turnObjj.getInt("si");

                CurrentTurnSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, userSeat, gameType);
                isBottomTurn = CurrentTurnSeat == 0;

                if (userSeat != -1) {
                    turnObjj.getLong("startTime");
                    // Both values are epoch milliseconds, so the UTC calendar does not change the
                    // difference. It can be negative once the turn has expired. Example: endTime
                    // 12,000 ms ahead of now gives 12,000.
                    long remainingTime = turnObjj.getLong("endTime") - Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
                    StartAnimRejoin(CurrentTurnSeat, remainingTime);
                    // "cards" are matched by card string against a copy of the pile, so removal
                    // can wait until after the loop. Every pile card with a matching string is
                    // taken. One card goes straight into the hand. With several, the first becomes
                    // the selected card that must be melded, and the rest go into the hand.
                    if (turnObjj.has("cards")) {
                        // cards already taken from the discard pile in this turn

                        JSONArray dummyJsonArray = turnObjj.getJSONArray("cards");
                        ArrayList<Card> tempRecall_CardsList = new ArrayList<>();
                        ArrayList<Card> clone = new ArrayList<>(discardedCardsList);
                        if (dummyJsonArray.length() > 0)
                            mSelectedCards.getCardsImages().clear();

                        for (int i = 0; i < dummyJsonArray.length(); i++) {
                            for (int j = 0; j < clone.size(); j++) {
                                if (dummyJsonArray.getString(i).contentEquals(clone.get(j).toString())) {
                                    if (dummyJsonArray.length() == 1) {
                                        clone.get(j).setImage();
                                        clone.get(j).setVisibility(View.VISIBLE);
                                        tempRecall_CardsList.add(clone.get(j));
                                        if (isBottomTurn)
                                            listOfBackUpPileCards.add(clone.get(j));
                                        cardTakenFromDiscardedPileCard = clone.get(j);
                                    } else {
                                        if (i == 0) {
                                            mSelectedCards.AddCard(clone.get(j));
                                            clone.get(j).setOnTouchListener(null);
                                            clone.get(j).setOnTouchListener(touch_Selected);
                                            clone.get(j).setVisibility(View.VISIBLE);
                                            clone.get(j).setColorFilter(CardColor, android.graphics.PorterDuff.Mode.MULTIPLY);
                                            cardTakenFromDiscardedPileCard = clone.get(j);
                                            CompulsoryMakeMeldWithTouchedCard = true;
                                            // On another player's turn the must-meld card is also
                                            // put into that player's hand.
                                            if (!isBottomTurn)
                                                tempRecall_CardsList.add(clone.get(j));
                                        } else {
                                            clone.get(j).setImage();
                                            clone.get(j).setVisibility(View.VISIBLE);
                                            tempRecall_CardsList.add(clone.get(j));
                                            if (isBottomTurn)
                                                listOfBackUpPileCards.add(clone.get(j));
                                        }
                                    }
                                }
                            }
                        }
                        if (dummyJsonArray.length() > 0) {
                            AnimUndoBtn(true);
                            CanUndo = true;
                        }
                        // The taken cards move from the pile into the hand of whoever is on turn,
                        // which is not necessarily this player.
                        discardedCardsList.removeAll(tempRecall_CardsList);
                        mUsers.get(CurrentTurnSeat).getUserCards().addAll(tempRecall_CardsList);
                    }
                }


                // "tc" and "tfdp" are required. A missing key aborts the rest of the rejoin.
                isCardIsTakenFromStack = turnObjj.getBoolean("tc");
                isCardIsTakenFromPiles = turnObjj.getBoolean("tfdp");

                if (turnObjj.has("sp")) {
                    jokerSplited = turnObjj.getBoolean("sp");
                }

                // Selection highlighting is shown only when this player is on turn and has already
                // drawn.
                if (isCardIsTakenFromPiles || isCardIsTakenFromStack) {
                    if (isBottomTurn) {
                        showSelected(true);
                    }
                }
                JokerSuggetion(false);
                String finalJokerType1 = finalJokerType;
                // Runs 100 ms later, after the cards above have been added and positioned. It lays
                // out the pile, hands and melds according to whether a card was already drawn this
                // turn.
                gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isCardIsTakenFromPiles || isCardIsTakenFromStack) {
                            ArrangeDiscardedCard();
                            ReArrangeCenterCards();
                        } else {
                            // The pile is rearranged unless this is a dealer's-gamebit table whose
                            // joker has not been dealt.
                            if (!gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue()) || !finalJokerType1.contentEquals("")) {
                                mRearrangeDiscardedCards.ReArrangeCards(null);
                            }

                        }
                        mRearrangeBottom.ReArrangeCards(null);
                        for (int i = 0; i < totalPlayer; i++) {
                            if (i != 0) {
                                mRearrangeRobot.RobotRearrange(i);
                            }
                        }

                        // On a dealer's-gamebit table without joker data, this player's hand stays
                        // face-down and the joker labels are hidden.
                        if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue()) && finalJokerType1.contentEquals("")) {
                            for (int i = 0; i < mUsers.get(0).getUserCards().size(); i++) {

                                mUsers.get(0).getUserCards().get(i).setImageBlind();
                            }
                            ((TextView) findViewById(R.id.tvuserofjoker)).setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.tvJokerMode)).setVisibility(View.INVISIBLE);

                        }

                    }
                }, 100);

                // Turn alerts are given only for this player's own turn. The notification is sent
                // only while the app is in the background, and vibration only when the
                // "isvibration" preference is on.
                if (isBottomTurn) {
                    System.gc();
                    if (isApplicationBroughtToBackground()) {
                        sendTurnNotification();
                    }
                    if (vibrator != null && GamePreference.getInstance().getBooleanValue("isvibration")) {
                        vibrator.vibrate(200);
                    }

                    // A pile suggestion is offered only when nothing has been drawn yet this turn.
                    if (!(isCardIsTakenFromStack || isCardIsTakenFromPiles))
                        SuggestionFromPile();
                    if (cardTakenFromDiscardedPileCard != null) {
                        AnimUndoBtn(true);
                    }

                    findViewById(R.id.btnAddjoker).setEnabled(true);
                } else {
                    for (int i = 0; i < discardedCardsList.size(); i++) {
                        discardedCardsList.get(i).clearColorFilter();
                    }
                    findViewById(R.id.btnAddjoker).setEnabled(false);
                    AnimUndoBtn(false);
                    ResetFlags();
                    RemoveHighLightFromFrames();
                }
                findViewById(R.id.btnSortCards).setEnabled(true);


                // Runs 1000 ms later, so after the 100 ms layout step. Rejoin state is cleared
                // before the queued events are replayed, so those events are handled as normal
                // play.
                gameHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        UpdatePointsText();
                        setTotalPoints();
                        isTableStart = true;
                        isRejoinPlayer = false;
                        isPlayingSetup = true;


                        // When CompulsoryMakeMeldWithTouchedCard is true,
                        // cardTakenFromDiscardedPileCard was always set with it, so toString()
                        // here has a card to compare. While the only selected card is that
                        // must-meld card, recall is hidden and only undo may show.
                        if (CompulsoryMakeMeldWithTouchedCard && (mSelectedCards.getCardsImages().size() == 1) && mSelectedCards.getCardsImages().get(0).toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                            findViewById(R.id.btnRecall).setVisibility(View.GONE);
                            if (CanUndo || CanUndoSplitCards || CanUndoSplitCardsFromCard) {


                                findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
                            }


                        } else {
                            if (mSelectedCards.getCardsImages().size() > 1) {
                                findViewById(R.id.btnRecall).setVisibility(View.VISIBLE);
                            }

                            if (listOfBackUpPileCards.size() > 0) {
                                findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.btnUndo).setVisibility(View.GONE);

                            }
                        }

                        // Events that arrived during the rejoin are replayed in arrival order
                        // through playingHandler. The list is not cleared here.
                        for (int i = 0; i < eventQueuesList.size(); i++) {
                            Message msg = new Message();
                            msg.what = eventQueuesList.get(i).getGameEventsCode();
                            msg.obj = eventQueuesList.get(i).getMainObj();
                            playingHandler.sendMessage(msg);
                        }
                        HighLiteArrow();
                    }
                }, 1000);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // When this is not a rejoin, setup is marked done and queued events are replayed at
            // once, without waiting for any layout.
            isPlayingSetup = true;
            for (int i = 0; i < eventQueuesList.size(); i++) {
                Log.d("Playing____________", "RejoinTableEvent: ------->>>   isPlayingSetup   ");
                Message msg = new Message();
                msg.what = eventQueuesList.get(i).getGameEventsCode();
                msg.obj = eventQueuesList.get(i).getMainObj();
                playingHandler.sendMessage(msg);
            }
        }

    }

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
                float h = GamePreference.getScreenHeight(40);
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
     * Returns false when a foreground process lists this package (API 21 and above) or when this
     * package's activity tops the first running task (below). Every other path returns true.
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
            // The first task decides: its top activity in another package returns true, in this
            // one false.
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
                    } else
                        return false;
                }
            }
        }

        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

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

    /**
     * Builds the handler for server events, keyed by message.what. Events are only queued until
     * isPlayingSetup is true, then each one goes to its own branch below.
     */
    private void setHandler() {
        playingHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Until isPlayingSetup is true, no event is acted on here. Each one is only stored
                // in eventQueuesList in arrival order, together with its parsed JSON. A payload
                // that is not a JSON object is dropped after the stack trace is printed.
                if (!isPlayingSetup) {

                    try {
                        Log.d("Playing____________", "eventQueuesList: -------->>> !isPlayingSetup  " + message.what);
                        // message.obj must be non-null, and its toString() must be a JSON object.
                        // Every branch below parses it the same way.
                        eventQueuesList.add(new EventQueue(message.what, new JSONObject(message.obj.toString())));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    if (message.what == GameEvents.USER_JOIN_TABLE.geteCode()) {
                        try {
                            JSONObject joindata = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int serverSeat = joindata.getInt("si");
                            int localSeat;
                            // bottomServerSeat stays -1 until GET_USER_DATA_IN_TABLE or
                            // UPDATE_TABLE reports the own server seat. Until then, the
                            // private-table mapping is used, which needs no reference seat.
                            if (bottomServerSeat != -1)
                                localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, serverSeat, gameType);
                            else
                                localSeat = GameData.getInstance().getLocalSeatFromServerSeatForPrivateTable(serverSeat, gameType);

                            Log.d("Playing____________", "USER_JOIN_TABLE: " + serverSeat);
                            Log.d("Playing____________", "USER_JOIN_TABLE: " + localSeat);
                            JSONObject UdData = joindata.getJSONObject("ud");
                            // mUsers must already hold an entry for every local seat. An index
                            // outside the list throws IndexOutOfBoundsException, which this catch
                            // does not take.
                            UserData Udata = mUsers.get(localSeat);
                            Udata.setIndexInArray(localSeat);
                            Udata.setUserId(UdData.getString("_id"));
                            Udata.setRobot(UdData.getBoolean("_ir"));
                            Udata.setMachine(UdData.getBoolean("_im"));
                            Udata.setUserName(GameData.getInstance().getUserNameWithFormat(UdData.getString("un")));
                            Udata.setProfilePicture(UdData.getString("pp"));
                            Udata.setUserDiamonds(UdData.getLong("diamonds"));
                            Udata.setUserCoins(UdData.getLong("coins"));
                            Udata.setDeviceType(UdData.getString("dt"));
                            Udata.setServerSeat(serverSeat);
                            Udata.setLocalSeat(localSeat);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_LEAVE_TABLE.geteCode()) {
                        try {
                            JSONObject leadata = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, leadata.getInt("si"), gameType);

                            // Local seat 0 is the local player, so that player leaving closes the
                            // table screen.
                            if (localSeat == 0) {
                                hideDialog();
                                finish();
                                overridePendingTransition(0, R.anim.center_to_right);
                            } else {

                                // Once a round has started, the leaving player's seat is kept and
                                // shown as "Computer" with coins "-". The picture and the _im flag
                                // come from the leave payload. Only that seat's gift icon is
                                // hidden.
                                if (isTableStart) {
                                    localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, leadata.getInt("si"), gameType);
                                    mUsers.get(localSeat).setProfilePicture(leadata.getString("pp"));
                                    mUsers.get(localSeat).setMachine(leadata.getBoolean("_im"));
                                    mUsers.get(localSeat).getTvUserCoin().setText("-");
                                    mUsers.get(localSeat).setUserName("Computer");

                                    // The invite control is hidden for every table size except two
                                    // players.
                                    if (!(totalPlayer == 2))
                                        mUsers.get(localSeat).getUserInvite().setVisibility(View.GONE);
                                    // Gift icon ids depend on the table size. Two seats use
                                    // TopLeft2, three seats use TopLeft3 and TopRight3, and any
                                    // other count uses the four-seat Left, Top and Right ids.
                                    // Bottom is always seat 0.
                                    if (totalPlayer == 2) {
                                        if (localSeat == 1)
                                            findViewById(R.id.ivGiftTopLeft2).setVisibility(View.GONE);
                                        else if (localSeat == 0)
                                            findViewById(R.id.ivGiftBottom).setVisibility(View.GONE);
                                    } else if (totalPlayer == 3) {

                                        if (localSeat == 1)
                                            findViewById(R.id.ivGiftTopLeft3).setVisibility(View.GONE);
                                        else if (localSeat == 2)
                                            findViewById(R.id.ivGiftTopRight3).setVisibility(View.GONE);
                                        else if (localSeat == 0)
                                            findViewById(R.id.ivGiftBottom).setVisibility(View.GONE);

                                    } else {
                                        if (localSeat == 1)
                                            findViewById(R.id.ivGiftLeft).setVisibility(View.GONE);
                                        else if (localSeat == 2)
                                            findViewById(R.id.ivGiftTop).setVisibility(View.GONE);
                                        else if (localSeat == 3)
                                            findViewById(R.id.ivGiftRight).setVisibility(View.GONE);
                                        else if (localSeat == 0)
                                            findViewById(R.id.ivGiftBottom).setVisibility(View.GONE);
                                    }

                                } else {
                                    // Before the round starts, the seat is simply emptied. A
                                    // mapping result of -1 is skipped.
                                    int serverSeat = leadata.getInt("si");
                                    localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, serverSeat, gameType);
                                    if (localSeat != -1)
                                        mUsers.get(localSeat).resetData();
                                    Log.d("Playing____________", "USER_LEAVE_TABLE: serverSeat" + serverSeat);
                                    Log.d("Playing____________", "USER_LEAVE_TABLE: localSeat" + localSeat);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.GAME_ROUND_STARTED.geteCode()) {
                        // Set before parsing, so the table counts as started even when the payload
                        // is malformed.
                        isTableStart = true;
                        try {
                            JSONObject data = new JSONObject(message.obj.toString()).getJSONObject("data");
                            long time = data.getLong("time");
                            findViewById(R.id.ivBaseStack).setBackgroundResource(0);
                            findViewById(R.id.ivBasePile).setVisibility(View.INVISIBLE);

                            findViewById(R.id.ivGiftLeft).setOnClickListener(clickGift);
                            findViewById(R.id.ivGiftTopRight3).setOnClickListener(clickGift);
                            findViewById(R.id.ivGiftTopLeft3).setOnClickListener(clickGift);
                            findViewById(R.id.ivGiftTop).setOnClickListener(clickGift);
                            findViewById(R.id.ivGiftTopLeft2).setOnClickListener(clickGift);
                            findViewById(R.id.ivGiftRight).setOnClickListener(clickGift);
                            findViewById(R.id.ivGiftBottom).setOnClickListener(clickGift);
                            //*********Points set**********//
                            UpdatePointsText();
                            setTotalPoints();
                            if (TableIdPopup != null)
                                TableIdPopup.dismiss();
                            if (AutoWinPopup != null)
                                AutoWinPopup.dismiss();
                            mInviteUser.InviteScreenAnimate(false);
                            // "time" is in milliseconds, and the text updates about once per
                            // second using whole seconds. Example: 4998 ms left shows "4", because
                            // the division truncates. The text is hidden when the timer finishes.
                            new CountDownTimer(time, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    findViewById(R.id.tvtempDetails).setVisibility(View.VISIBLE);
                                    setTempDetails("Next round will be start in " + millisUntilFinished / 1000 + " Seconds");
                                }

                                public void onFinish() {
                                    findViewById(R.id.tvtempDetails).setVisibility(View.GONE);
                                }
                            }.start();

                            // Requests the seat list for this table. It is sent with whatever
                            // bottomServerSeat holds at this moment, and the reply replaces that
                            // value.
                            JSONObject jdata = new JSONObject();
                            jdata.put("tid", tableId);
                            jdata.put("si", bottomServerSeat);
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_USER_DATA_IN_TABLE.toString(), jdata);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.GET_USER_DATA_IN_TABLE.geteCode()) {

                        try {
                            JSONObject datA = new JSONObject(message.obj.toString()).getJSONObject("data");

                            // The own server seat must be stored before the loop, because every
                            // mapping below is relative to it. For private tables the "users"
                            // array is not read at all.
                            bottomServerSeat = datA.getInt("si");
                            if (!isPrivateTable) {
                                JSONArray udata = datA.getJSONArray("users");
                                for (int i = 0; i < udata.length(); i++) {
                                    JSONObject dd = udata.getJSONObject(i);
                                    if (dd.has("_id")) {
                                        // An entry's position in "users" is its server seat.
                                        // Entries without "_id" are empty and left untouched.
                                        int serverSeat = i;
                                        int localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, i, gameType);
                                        UserData Udata = mUsers.get(localSeat);
                                        Udata.setIndexInArray(localSeat);
                                        Udata.setUserId(dd.getString("_id"));
                                        Udata.setRobot(dd.getBoolean("_ir"));
                                        Udata.setMachine(dd.getBoolean("_im"));
                                        Udata.setUserName(GameData.getInstance().getUserNameWithFormat(dd.getString("un")));
                                        Udata.setProfilePicture(dd.getString("pp"));
                                        Udata.setUserDiamonds(dd.getLong("diamonds"));
                                        Udata.setUserCoins(dd.getLong("coins"));
                                        Udata.setDeviceType(dd.getString("dt"));
                                        Udata.setServerSeat(serverSeat);
                                        Udata.setLocalSeat(localSeat);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.COLLECT_USER_COINS.geteCode()) {
                        // The screen is cleared before parsing. The coin collection runs 250 ms
                        // later with the value captured in a final local.
                        ClearScreen();
                        try {
                            JSONObject data = new JSONObject(message.obj.toString()).getJSONObject("data");
                            final long coins = data.getLong("coins");
                            gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    COllectCoinsFromUser(coins);
                                }
                            }, 250);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.DEAL_CARDS.geteCode()) {
                        // Every dealt card starts at the deck position in window coordinates. The
                        // x offset is half of 15% of the deck width. Example: a deck 100 px wide
                        // puts each card 7.5 px left of loc[0]. y is shifted the same way from the
                        // height.
                        final int[] loc = new int[2];
                        findViewById(R.id.ivBaseStack).getLocationInWindow(loc);

                        try {
                            JSONObject datat = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // dealerSeat is stored as a local seat. The joker-type handlers later
                            // read mUsers.get(dealerSeat).
                            dealerSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, datat.getInt("ds"), gameType);
                            isTableStart = true;
                            roundNo = datat.getInt("rn");
                            ((TextView) findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));

                            JSONObject dealdata = datat.getJSONObject("cards");
                            totalCard = dealdata.getInt("tc");
                            FrameLayout.LayoutParams cardParam = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);
                            //---------Players Cards----------------
                            JSONArray listofCards = dealdata.getJSONArray("cds");

                            // The index in "cds" is the server seat, and each inner array holds
                            // that seat's card strings. All cards are created face down at the
                            // deck.
                            for (int i = 0; i < listofCards.length(); i++) {
                                JSONArray listofsingleUser = listofCards.getJSONArray(i);
                                ArrayList<Card> mArrayList = new ArrayList<>();
                                for (int c = 0; c < listofsingleUser.length(); c++) {
                                    String cs = listofsingleUser.getString(c);
                                    Card mCard = new Card(Playing.this, cs);
                                    ((FrameLayout) findViewById(R.id.frmTemp)).addView(mCard, cardParam);
                                    mArrayList.add(mCard);
                                    mCard.setScaleX(0.8f);
                                    mCard.setScaleY(0.8f);
                                    mCard.setX(loc[0] - ((findViewById(R.id.ivBaseStack).getWidth() * (1 - 0.85f)) / 2));
                                    mCard.setY(loc[1] - ((findViewById(R.id.ivBaseStack).getHeight() * (1 - 0.85f)) / 2));
                                    mCard.setImageBlind();
                                }
                                // setUserCards replaces the seat's hand with the newly dealt list.
                                mUsers.get(GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, i, gameType)).setUserCards(mArrayList);
                            }
                            //------------Discarded Frame---------
                            JSONArray disCardsArr = dealdata.getJSONArray("dc");

                            for (int d = 0; d < disCardsArr.length(); d++) {
                                String cs = disCardsArr.getString(d);
                                Card mCard = new Card(Playing.this, cs);
                                ((FrameLayout) findViewById(R.id.frmTemp)).addView(mCard, cardParam);
                                Log.d("Playing____________", " discardedCardsList.add: -------------->>   " + mCard);
                                discardedCardsList.add(mCard);
                                mCard.setScaleX(0.8f);
                                mCard.setScaleY(0.8f);
                                mCard.setX(loc[0] - ((findViewById(R.id.ivBaseStack).getWidth() * (1 - 0.85f)) / 2));
                                mCard.setY(loc[1] - ((findViewById(R.id.ivBaseStack).getHeight() * (1 - 0.85f)) / 2));
                                mCard.setImageBlind();
                            }
                            //----------Closed Deck------
                            JSONArray closedDeckCardsArr = dealdata.getJSONArray("pc");
                            // Closed-deck cards stay invisible and only the deck image shows. When
                            // "pc" is empty, the stack background stays cleared from the round
                            // start.
                            for (int p = 0; p < closedDeckCardsArr.length(); p++) {
                                String cs = closedDeckCardsArr.getString(p);
                                Card mCard = new Card(Playing.this, cs);
                                ((FrameLayout) findViewById(R.id.frmTemp)).addView(mCard, cardParam);
                                closedeckCardsList.add(mCard);
                                mCard.setScaleX(0.8f);
                                mCard.setScaleY(0.8f);
                                mCard.setX(loc[0] - ((findViewById(R.id.ivBaseStack).getWidth() * (1 - 0.85f)) / 2));
                                mCard.setY(loc[1] - ((findViewById(R.id.ivBaseStack).getHeight() * (1 - 0.85f)) / 2));
                                mCard.setVisibility(View.INVISIBLE);
                                findViewById(R.id.ivBaseStack).setBackgroundResource(R.drawable.deck);

                            }

                            // Dealer's gamebit game: animate the joker first, then deal (at once without one)
                            if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                                final JSONArray JokerArr = dealdata.getJSONArray("jc");
                                if (JokerArr.length() > 0) {
                                    final String cardjker = JokerArr.getString(0);
                                    CreateJokerAndAnimToLoc(cardjker, new ActionListener() {
                                        @Override
                                        public void onEnd() {
                                            cardDealAnimationRummyGold();
                                        }
                                    });
                                } else {
                                    cardDealAnimationRummyGold();
                                }
                            } else {
                                cardDealAnimationRummyGold();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (message.what == GameEvents.USER_TURN_START.geteCode()) {
                        try {
                            JSONObject data = new JSONObject(message.obj.toString()).getJSONObject("data");
                            isTableStart = true;
                            // isBottomTurn is true only when the turn falls to local seat 0. The
                            // selected cards are cleared for every turn change.
                            CurrentTurnSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, data.getInt("si"), gameType);
                            isBottomTurn = CurrentTurnSeat == 0;
                            StartAnim(CurrentTurnSeat);
                            mSelectedCards.getCardsImages().clear();
                            // At the start of the own turn, the pick state and joker flag are
                            // reset. A notification is sent only when the app is in the
                            // background. The phone vibrates 200 ms only if the "isvibration"
                            // preference is on.
                            if (isBottomTurn) {
                                PickedCard = null;
                                PickedCardTag = 0;
                                joker_selected = false;
                                System.gc();
                                if (isApplicationBroughtToBackground()) {
                                    sendTurnNotification();
                                }
                                if (vibrator != null && GamePreference.getInstance().getBooleanValue("isvibration"))
                                    vibrator.vibrate(200);
                                SuggestionFromPile();
                                findViewById(R.id.btnAddjoker).setEnabled(true);
                            } else {
                                findViewById(R.id.llExJoker).setVisibility(View.GONE);
                                for (int i = 0; i < discardedCardsList.size(); i++)
                                    discardedCardsList.get(i).clearColorFilter();
                                findViewById(R.id.btnAddjoker).setEnabled(false);
                                AnimUndoBtn(false);
                                ResetFlags();
                                RemoveHighLightFromFrames();
                            }
                            findViewById(R.id.btnSortCards).setEnabled(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_TIME_OUT.geteCode()) {
                        // The own turn ends locally without waiting for another event.
                        isBottomTurn = false;
                        findViewById(R.id.llExJoker).setVisibility(View.GONE);
                        // Color filters must be cleared while the list still holds the cards.
                        // Clearing the list first would leave them tinted.
                        for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++)
                            mSelectedCards.getCardsImages().get(i).clearColorFilter();
                        mSelectedCards.getCardsImages().clear();
                        findViewById(R.id.btnSortCards).setEnabled(false);
                        findViewById(R.id.btnAddjoker).setEnabled(false);
                    } else if (message.what == GameEvents.USER_TAKE_TURN.geteCode()) {


                    } else if (message.what == GameEvents.USER_THROW_MELD.geteCode()) {


                        try {
                            JSONObject throwdatat = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int fromServerSeat = throwdatat.getInt("si");
                            int fromLocalSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, fromServerSeat, gameType);

                            // The RobotTurn gets the seat's live hand list, which is changed below
                            // before ThrowMelds runs.
                            RobotTurn robotTurn = new RobotTurn(Playing.this, fromLocalSeat, mUsers.get(fromLocalSeat).getUserCards());

                            JSONObject mlData = throwdatat.getJSONObject("meld");
                            JSONArray mlCards = mlData.getJSONArray("cards");
                            int winningPoint = mlData.getInt("ct");

                            ArrayList<Card> extractedCardsMeld = new ArrayList<>();
                            // The copy lets each matched card be removed from the search list
                            // without touching the seat's own hand. This way every entry in the
                            // meld payload uses up at most one hand card. Example: with hand [A,
                            // A, B] and meld cards [A, A], both A cards are extracted, because the
                            // first match leaves the copy before the second search.
                            ArrayList<Card> currentCards = new ArrayList<>(mUsers.get(fromLocalSeat).getUserCards());

                            for (int m = 0; m < mlCards.length(); m++) {
                                JSONObject mlObj = mlCards.getJSONObject(m);
                                String cs = mlObj.getString("cs");
                                String ts = mlObj.getString("ts");
                                int serverUserIndex = mlObj.getInt("si");
                                int localUserIndex = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, serverUserIndex, gameType);

                                for (int c = 0; c < currentCards.size(); c++) {
                                    if (currentCards.get(c).toString().contentEquals(cs)) {
                                        extractedCardsMeld.add(currentCards.get(c));
                                        currentCards.get(c).setUserOfCard(localUserIndex);
                                        currentCards.get(c).setInMeld(true);

                                        // A card whose rank is 20 is redrawn with the face given
                                        // by "ts".
                                        if (currentCards.get(c).getRank() == 20) {
                                            currentCards.get(c).ChangeImage(ts);
                                        }
                                        currentCards.remove(c);
                                        break;
                                    }
                                }
                            }
                            // "uj" in "jo" is an insertion index into extractedCardsMeld for the
                            // held joker card, and -1 means none is used. List.add(index, ...)
                            // needs 0 ≤ uj ≤ size, or it throws IndexOutOfBoundsException, which
                            // the JSONException catch does not take. The field is then set to
                            // null, so the same joker card is inserted at most once.
                            if (throwdatat.has("jo")) {
                                JSONObject jojData = throwdatat.getJSONObject("jo");
                                int usin = jojData.getInt("uj");

                                if (usin != -1) {
                                    extractedCardsMeld.add(usin, JokerCardForDealer_GAMBLIT_GAME);
                                    JokerCardForDealer_GAMBLIT_GAME = null;
                                }
                            }
                            String mid = mlData.getString("id");
                            // Matched cards leave the seat's hand here, before ThrowMelds receives
                            // them. The RobotTurn above was built with this same list.
                            mUsers.get(fromLocalSeat).getUserCards().removeAll(extractedCardsMeld);
                            robotTurn.ThrowMelds(extractedCardsMeld, winningPoint, mid);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_HIT_CARD.geteCode()) {
                        try {
                            JSONObject hitdatat = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // Each "cs" is looked up in the acting seat's hand, and the first card
                            // with the same string is used. Matched cards are not removed from the
                            // hand in this branch.
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, hitdatat.getInt("si"), gameType);
                            JSONArray begarr = hitdatat.getJSONArray("beg");
                            JSONArray endarr = hitdatat.getJSONArray("end");
                            ArrayList<Card> begmeldList = new ArrayList<>();
                            ArrayList<Card> endmeldList = new ArrayList<>();

                            for (int c = 0; c < begarr.length(); c++) {
                                JSONObject object = begarr.getJSONObject(c);
                                String rec = object.getString("cs");
                                String ts = object.getString("ts");
                                boolean isDirectCard = false;
                                int fUserindex = object.getInt("si");
                                int localfuserindex = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, fUserindex, gameType);
                                for (int b = 0; b < mUsers.get(lsi).getUserCards().size(); b++) {

                                    if (rec.contentEquals(mUsers.get(lsi).getUserCards().get(b).toString())) {
                                        isDirectCard = true;
                                        begmeldList.add(mUsers.get(lsi).getUserCards().get(b));
                                        mUsers.get(lsi).getUserCards().get(b).setUserOfCard(localfuserindex);
                                        if (mUsers.get(lsi).getUserCards().get(b).getRank() == 20)
                                            mUsers.get(lsi).getUserCards().get(b).ChangeImage(ts);
                                        break;
                                    }
                                }
                                // A string not found in the hand is replaced by whatever
                                // JokerCardForDealer_GAMBLIT_GAME holds. That field is not cleared
                                // here.
                                if (!isDirectCard) {
                                    begmeldList.add(JokerCardForDealer_GAMBLIT_GAME);
                                }
                            }

                            for (int c = 0; c < endarr.length(); c++) {
                                JSONObject object = endarr.getJSONObject(c);
                                String rec = object.getString("cs");
                                String ts = object.getString("ts");
                                boolean isDirectCard = false;
                                int fUserindex = object.getInt("si");
                                int localfuserindex = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, fUserindex, gameType);
                                for (int b = 0; b < mUsers.get(lsi).getUserCards().size(); b++) {

                                    if (rec.contentEquals(mUsers.get(lsi).getUserCards().get(b).toString())) {
                                        isDirectCard = true;
                                        endmeldList.add(mUsers.get(lsi).getUserCards().get(b));
                                        mUsers.get(lsi).getUserCards().get(b).setUserOfCard(localfuserindex);
                                        if (mUsers.get(lsi).getUserCards().get(b).getRank() == 20)
                                            mUsers.get(lsi).getUserCards().get(b).ChangeImage(ts);
                                        break;
                                    }
                                }
                                if (!isDirectCard) {
                                    endmeldList.add(JokerCardForDealer_GAMBLIT_GAME);
                                }
                            }
                            String id = hitdatat.getString("id");
                            // The meld is found by the server's "id". The "beg" and "end" lists go
                            // to AddMultipleCards as its first and second lists.
                            CenterFrameOfCards mCenterFrameOfCards = mCenterFrameContainer.findFrameById(id);
                            mCenterFrameOfCards.getMeldOfCards().AddMultipleCards(begmeldList, endmeldList, lsi, mCenterFrameOfCards.getmFrameManager());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_TAKE_PILE_CARD.geteCode()) {

                        try {
                            JSONObject pileJSON = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, pileJSON.getInt("si"), gameType);
                            RobotTurn robotTurn = new RobotTurn(Playing.this, lsi, mUsers.get(lsi).getUserCards());
                            // The drawn card is found in closedeckCardsList by its string and is
                            // not removed from that list here. If no card matches, nothing
                            // happens.
                            for (int c = 0; c < closedeckCardsList.size(); c++) {
                                if (pileJSON.getString("card").contentEquals(closedeckCardsList.get(c).toString())) {
                                    // For the local player, the card is shown, added to the hand
                                    // and the hand is rearranged. Other seats go through
                                    // RobotTurn.
                                    if (lsi == 0) {
                                        isBottomTurn = false;
                                        closedeckCardsList.get(c).setVisibility(View.VISIBLE);
                                        mUsers.get(0).getUserCards().add(closedeckCardsList.get(c));
                                        mRearrangeBottom.ReArrangeCards(null);
                                    } else {
                                        robotTurn.TakeCard(closedeckCardsList.get(c));
                                    }
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.USER_THROW_CARD.geteCode()) {
                        try {
                            JSONObject pileJSON = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, pileJSON.getInt("si"), gameType);
                            RobotTurn robotTurn = new RobotTurn(Playing.this, lsi, mUsers.get(lsi).getUserCards());
                            // Only the first hand card with the same string is thrown.
                            for (int c = 0; c < mUsers.get(lsi).getUserCards().size(); c++) {
                                if (pileJSON.getString("card").contentEquals(mUsers.get(lsi).getUserCards().get(c).toString())) {
                                    robotTurn._throw(mUsers.get(lsi).getUserCards().get(c));
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_SELECT_JOKER_TYPE.geteCode()) {
                        try {
                            JSONObject comeData = new JSONObject(message.obj.toString()).getJSONObject("data");
                            String joker = comeData.getString("jt");
                            ((TextView) findViewById(R.id.tvJokerMode)).setText("");
                            findViewById(R.id.lljokerMode).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvuserofjoker).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvJokerMode).setVisibility(View.VISIBLE);
                            findViewById(R.id.btnSortCards).setEnabled(false);
                            // "db", "wl" and "sp" select DOUBLE, WILD and SPLIT. Any other value
                            // selects DEFAULT but is labelled "WILD".
                            if (joker.contentEquals("db")) {
                                GameConfig.getInstance().setJokerType(GameType.JokersType.DOUBLE);
                                ((TextView) findViewById(R.id.tvJokerMode)).setText("DOUBLE");
                            } else if (joker.contentEquals("wl")) {
                                GameConfig.getInstance().setJokerType(GameType.JokersType.WILD);
                                ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");
                            } else if (joker.contentEquals("sp")) {
                                GameConfig.getInstance().setJokerType(GameType.JokersType.SPLIT);
                                ((TextView) findViewById(R.id.tvJokerMode)).setText("SPLIT");
                            } else {
                                GameConfig.getInstance().setJokerType(GameType.JokersType.DEFAULT);
                                ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");
                            }
                            ((TextView) findViewById(R.id.tvuserofjoker)).setText(mUsers.get(dealerSeat).getUserName());
                            // The cards are rearranged only after the rotation animation, which
                            // starts 500 ms later.
                            if (gameHandler != null)
                                gameHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        RotationYAnimation(new ActionListener() {
                                            @Override
                                            public void onEnd() {
                                                ReArrangeFirstTime();
                                            }
                                        });
                                    }
                                }, 500);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.SELECT_JOKER_TYPE.geteCode()) {
                        try {
                            JSONObject data = new JSONObject(message.obj.toString()).getJSONObject("data");
                            dealerSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, data.getInt("ds"), gameType);
                            final long time = data.getLong("time");
                            findViewById(R.id.btnSortCards).setEnabled(false);
                            // Only the dealer gets the selection dialog. It closes 1000 ms before
                            // the server's time runs out. Example: time 10000 closes it after 9000
                            // ms. A time below 1000 gives a negative delay, which Handler runs at
                            // once.
                            if (dealerSeat == 0) {

                                final Dialog mD = ShowDialogForJokerSelection(new ActionListener() {
                                    @Override
                                    public void onEnd() {

                                    }
                                });
                                gameHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mD.dismiss();
                                    }
                                }, time - 1000);

                            } else {
                                Toast.makeText(Playing.this, "Waiting for " + mUsers.get(dealerSeat).getUserName() + " to choose joker type", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.USER_BLOCK_JOKER.geteCode()) {
                        try {
                            JSONObject blockData = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, blockData.getInt("si"), gameType);
                            String card = blockData.getString("card");

                            RobotTurn robotTurn = new RobotTurn(Playing.this, lsi, mUsers.get(lsi).getUserCards());
                            // Only the first hand card with the same string is blocked.
                            for (int c = 0; c < mUsers.get(lsi).getUserCards().size(); c++) {
                                String idc = mUsers.get(lsi).getUserCards().get(c).toString();
                                if (idc.contentEquals(card)) {
                                    robotTurn.blockJoker(mUsers.get(lsi).getUserCards().get(c));
                                    break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_TAKE_CARD_FROM_DISCARDED_PILE.geteCode()) {
                        // The selection and the undo button are hidden before parsing, so they are
                        // hidden even if the payload fails.
                        showSelected(false);
                        AnimUndoBtn(false);
                        try {
                            JSONObject dataTakefrompile = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, dataTakefrompile.getInt("si"), gameType);
                            RobotTurn robotTurn = new RobotTurn(Playing.this, lsi, mUsers.get(lsi).getUserCards());
                            JSONArray jarr = dataTakefrompile.getJSONArray("cd");
                            ArrayList<Card> extractedDiscardCards = new ArrayList<>();
                            // Cards are collected in the order of "cd". Nothing is removed from
                            // discardedCardsList here, so a repeated string in "cd" resolves to
                            // the same card twice.
                            for (int i = 0; i < jarr.length(); i++) {
                                for (int j = 0; j < discardedCardsList.size(); j++) {
                                    if (jarr.getString(i).contentEquals(discardedCardsList.get(j).toString())) {
                                        extractedDiscardCards.add(discardedCardsList.get(j));
                                        break;
                                    }
                                }
                            }
                            robotTurn.TakecardFromDiscard(extractedDiscardCards);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (message.what == GameEvents.UNDO_TAKEN_DISCARDED_PILE.geteCode()) {

                        showSelected(false);
                        AnimUndoBtn(false);


                        try {
                            JSONObject dataTakefrompile = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, dataTakefrompile.getInt("si"), gameType);
                            RobotTurn robotTurn = new RobotTurn(Playing.this, lsi, mUsers.get(lsi).getUserCards());
                            JSONArray jarr = dataTakefrompile.getJSONArray("cd");
                            ArrayList<Card> extractedDiscardCards = new ArrayList<>();
                            for (int i = 0; i < jarr.length(); i++) {
                                // On undo, the cards are looked up in the seat's hand, not in the
                                // discard pile.
                                for (int j = 0; j < mUsers.get(lsi).getUserCards().size(); j++) {
                                    if (jarr.getString(i).contentEquals(mUsers.get(lsi).getUserCards().get(j).toString())) {
                                        extractedDiscardCards.add(mUsers.get(lsi).getUserCards().get(j));
                                        break;
                                    }
                                }
                            }
                            robotTurn.undocardToDiscard(extractedDiscardCards);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT.geteCode()) {

                        try {
                            JSONObject dataTakefrompile = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, dataTakefrompile.getInt("si"), gameType);
                            RobotTurn robotTurn = new RobotTurn(Playing.this, lsi, mUsers.get(lsi).getUserCards());
                            // Both "spc" and "sdc" are looked up in the discard pile.
                            JSONArray pcArr = dataTakefrompile.getJSONArray("spc");
                            ArrayList<Card> PickedSplitedCards = new ArrayList<>();
                            for (int i = 0; i < pcArr.length(); i++) {
                                for (int j = 0; j < discardedCardsList.size(); j++) {
                                    if (pcArr.getString(i).contentEquals(discardedCardsList.get(j).toString())) {
                                        PickedSplitedCards.add(discardedCardsList.get(j));
                                        break;
                                    }
                                }
                            }


                            JSONArray scArr = dataTakefrompile.getJSONArray("sdc");
                            ArrayList<Card> SplitedCardsOfStack = new ArrayList<>();
                            for (int i = 0; i < scArr.length(); i++) {
                                for (int j = 0; j < discardedCardsList.size(); j++) {
                                    if (scArr.getString(i).contentEquals(discardedCardsList.get(j).toString())) {
                                        SplitedCardsOfStack.add(discardedCardsList.get(j));
                                        break;
                                    }
                                }
                            }
                            // "uej" is required here. A missing key throws and skips the whole
                            // event.
                            boolean direct = dataTakefrompile.getBoolean("uej");
                            robotTurn.TakeCardFromDiscardAndSplit(PickedSplitedCards, SplitedCardsOfStack, direct);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("Playing____________", "USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT: " + message.obj.toString());


                    } else if (message.what == GameEvents.UNDO_TAKE_DISCRADED_PILE_AND_SPLIT.geteCode()) {


                        showSelected(false);
                        AnimUndoBtn(false);

                        try {
                            JSONObject dataTakefrompile = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int lsi = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, dataTakefrompile.getInt("si"), gameType);
                            RobotTurn robotTurn = new RobotTurn(Playing.this, lsi, mUsers.get(lsi).getUserCards());
                            JSONArray pcArr = dataTakefrompile.getJSONArray("spc");
                            ArrayList<Card> PickedSplitedCards = new ArrayList<>();
                            for (int i = 0; i < pcArr.length(); i++) {
                                for (int j = 0; j < mUsers.get(lsi).getUserCards().size(); j++) {
                                    if (pcArr.getString(i).contentEquals(mUsers.get(lsi).getUserCards().get(j).toString())) {
                                        PickedSplitedCards.add(mUsers.get(lsi).getUserCards().get(j));
                                        break;
                                    }
                                }
                            }


                            JSONArray scArr = dataTakefrompile.getJSONArray("sdc");
                            ArrayList<Card> SplitedCardsOfStack = new ArrayList<>();
                            for (int i = 0; i < scArr.length(); i++) {

                                // The split cards being undone are searched in SplitedCards for
                                // the local player, and in tempListIdSplitedCardsForOpponent for
                                // other seats.
                                if (lsi == 0) {
                                    for (int j = 0; j < SplitedCards.size(); j++) {
                                        if (scArr.getString(i).contentEquals(SplitedCards.get(j).toString())) {
                                            SplitedCardsOfStack.add(SplitedCards.get(j));
                                            break;
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < tempListIdSplitedCardsForOpponent.size(); j++) {
                                        if (scArr.getString(i).contentEquals(tempListIdSplitedCardsForOpponent.get(j).toString())) {
                                            SplitedCardsOfStack.add(tempListIdSplitedCardsForOpponent.get(j));
                                            break;
                                        }
                                    }
                                }
                            }
                            // "uej" is optional here. "cs" and "card" are read only when it is
                            // true, and direct stays true only if the two strings are equal.
                            boolean direct = dataTakefrompile.has("uej") && dataTakefrompile.getBoolean("uej");
                            if (direct && dataTakefrompile.getString("cs").contentEquals(dataTakefrompile.getString("card")))
                                direct = true;
                            else
                                direct = false;

                            robotTurn.unduCardToDiscardWithSplit(PickedSplitedCards, SplitedCardsOfStack, direct);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("Playing____________", "UNDO_TAKE_DISCRADED_PILE_AND_SPLIT: " + message.obj.toString());


                    } else if (message.what == GameEvents.USER_REJOIN_TABLE.geteCode()) {
                        try {
                            // The payload is only parsed, and nothing is changed.
                            new JSONObject(message.obj.toString()).getJSONObject("data");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Playing____________", "USER_REJOIN_TABLE ----->>: " + message.obj.toString());

                    } else if (message.what == GameEvents.REJOIN_POPUP.geteCode()) {

                        try {
                            // The "data" object is sent back unchanged as REJOIN_TABLE while a
                            // wait dialog shows.
                            JSONObject reMainPopup = new JSONObject(message.obj.toString()).getJSONObject("data");
                            showCustomDialog("Please wait...");
                            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.REJOIN_TABLE.toString(), reMainPopup);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.REJOIN_TABLE_DATA.geteCode()) {
                        // All local round state, including queued events and scores, is dropped
                        // before the rejoin data is applied. SplitedCards must be non-null here.
                        isTableStart = false;
                        eventQueuesList.clear();
                        ClearScreen();
                        listScore.clear();
                        mSelectedCards.getCardsImages().clear();
                        SplitedCards.clear();

                        try {
                            JSONObject rejoinMainData = new JSONObject(message.obj.toString());
                            isRejoinPlayer = true;
                            // mUsers is emptied, and RejoinTableEvent receives the whole message
                            // object, not "data".
                            mUsers.clear();
                            RejoinTableEvent(rejoinMainData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.ROUND_OVER.geteCode()) {

                        // The turn animation stops before parsing, so it stops even if the payload
                        // fails.
                        StartAnim(-1);
                        try {
                            JSONObject dataofwinner = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // "ugo" true ends the round as USER_CARDS_ZERO, false as
                            // STACK_CARDS_ZERO. "nrt" replaces scoreBoardTime.
                            boolean noCard = dataofwinner.getBoolean("ugo");
                            WinnerSeat = dataofwinner.getInt("ws");
                            scoreBoardTime = dataofwinner.getLong("nrt");
                            // A winner seat of -1 leaves the table marked as started and the pile,
                            // stack and counter visible.
                            if (WinnerSeat != -1) {
                                isTableStart = false;
                                findViewById(R.id.ivBasePile).setVisibility(View.GONE);
                                findViewById(R.id.ivBaseStack).setVisibility(View.GONE);
                                findViewById(R.id.tvStackCounter).setVisibility(View.GONE);
                            }
                            JSONArray Score_details = dataofwinner.getJSONArray("crs");

                            RoundOver(noCard ? RoundEndAction.USER_CARDS_ZERO : RoundEndAction.STACK_CARDS_ZERO, WinnerSeat, Score_details);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.MSG.geteCode()) {
                        // The payload is not read, and only the badge count rises.
                        NotiCounter++;
                        ((TextView) findViewById(R.id.tvNotiCount)).setText(String.valueOf(NotiCounter));

                    } else if (message.what == GameEvents.TIME_OUT_LEAVE.geteCode()) {
                        // Code 1118 is passed to HomeScreen.dashHandler before this screen closes.
                        // That static handler must be non-null.
                        Message msg = new Message();
                        msg.what = 1118;
                        HomeScreen.dashHandler.sendMessage(msg);
                        finish();
                        overridePendingTransition(0, R.anim.center_to_right);
                    } else if (message.what == GameEvents.TABLE_DOES_NOT_EXIST.geteCode()) {
                        // The original payload travels on with code 1116.
                        Message msg = new Message();
                        msg.what = 1116;
                        msg.obj = message.obj;
                        HomeScreen.dashHandler.sendMessage(msg);
                        finish();
                        overridePendingTransition(0, R.anim.center_to_right);
                    } else if (message.what == GameEvents.AUTO_WIN.geteCode()) {
                        // The round number returns to 1, and scores and winner are cleared before
                        // the screen is wiped.
                        isTableStart = false;
                        roundNo = 1;
                        listScore.clear();
                        WinnerSeat = -1;
                        ClearScreen();
                        for (int i = 0; i < mUsers.size(); i++) {
                            // Only machine seats are reset. StartAnim(-1) runs once for each such
                            // seat.
                            if (mUsers.get(i).isMachine()) {

                                StartAnim(-1);
                                mUsers.get(i).resetData();
                            }
                        }

                        try {
                            JSONObject jdata = new JSONObject(message.obj.toString()).getJSONObject("data");
                            AutoWinScreen(jdata);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.UPDATE_TABLE.geteCode()) {
                        // isPrivateTable is forced to false while every seat is reset and then
                        // restored. Each resetData call in this loop therefore sees false.
                        boolean isPrivate = isPrivateTable;
                        isPrivateTable = false;
                        for (int i = 0; i < mUsers.size(); i++)
                            mUsers.get(i).resetData();
                        isPrivateTable = isPrivate;
                        try {
                            JSONObject data = new JSONObject(message.obj.toString()).getJSONObject("data");
                            JSONObject tabledata = data.getJSONObject("tb");
                            // Seat 0 is always the local player here, filled from stored
                            // preferences rather than from the payload. Its server seat comes from
                            // "si", and that value must be set before any other seat is mapped
                            // below.
                            UserData Udata = mUsers.get(0);
                            Udata.setIndexInArray(0);
                            Udata.setUserId(GamePreference.getInstance().getStringvalue("userid"));
                            Udata.setRobot(false);
                            Udata.setMachine(false);
                            Udata.setUserName(GamePreference.getInstance().getStringvalue("username"));
                            Udata.setProfilePicture(GameData.getInstance().profileUri);
                            Udata.setUserDiamonds(GamePreference.getInstance().getLongValue("diamonds"));
                            Udata.setUserCoins(GamePreference.getInstance().getLongValue("coins"));
                            Udata.setDeviceType(GamePreference.getInstance().getStringvalue("devicetype"));
                            Udata.setLocalSeat(0);
                            bottomServerSeat = data.getInt("si");
                            Udata.setServerSeat(bottomServerSeat);
                            JSONArray userArr = tabledata.getJSONArray("users");
                            for (int i = 0; i < userArr.length(); i++) {

                                // The own server seat is skipped because seat 0 was filled above.
                                // Entries without "_id" are empty seats and keep their reset
                                // state.
                                if (bottomServerSeat != i) {
                                    JSONObject dd = userArr.getJSONObject(i);
                                    if (dd.has("_id")) {
                                        int serverSeat = i;
                                        int localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, i, gameType);
                                        UserData UserData = mUsers.get(localSeat);
                                        UserData.setIndexInArray(localSeat);
                                        UserData.setUserId(dd.getString("_id"));
                                        UserData.setRobot(dd.getBoolean("_ir"));
                                        UserData.setMachine(dd.getBoolean("_im"));
                                        UserData.setUserName(GameData.getInstance().getUserNameWithFormat(dd.getString("un")));
                                        UserData.setProfilePicture(dd.getString("pp"));
                                        UserData.setUserDiamonds(dd.getLong("diamonds"));
                                        UserData.setUserCoins(dd.getLong("coins"));
                                        UserData.setDeviceType(dd.getString("dt"));
                                        UserData.setServerSeat(serverSeat);
                                        UserData.setLocalSeat(localSeat);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.MESSAGE_TO_TABLE.geteCode()) {
                        try {
                            JSONObject msgjson = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // The chat counter and badge update before the message reaches the
                            // chat panel.
                            chatCounter++;
                            findViewById(R.id.tvchatcount).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvchatcount)).setText(String.valueOf(chatCounter));
                            mPlayingChat.sendChatMessage(msgjson, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.GET_GIFT.geteCode()) {
                        try {
                            JSONObject giftData = new JSONObject(message.obj.toString()).getJSONObject("data");
                            JSONArray giftArry = giftData.getJSONArray("gifts");
                            // A new horizontal layout manager is set on every GET_GIFT.
                            mLayoutManager = new LinearLayoutManager(Playing.this);
                            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            ((RecyclerView) findViewById(R.id.rcl_gifts)).setLayoutManager(mLayoutManager);
                            mGiftStore.initGiftStore(giftArry);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.GIFT_TO_USER.geteCode()) {

                        try {
                            JSONObject giftData = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // Any "error" key, whatever its value, shows "msg" instead of the
                            // gift.
                            if (!giftData.has("error")) {
                                int locFrom = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, giftData.getInt("si"), gameType);
                                int locTo = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, giftData.getInt("ssi"), gameType);
                                String url = giftData.getString("url");
                                sendGiftToUser(locFrom, locTo, url);

                            } else {
                                Toast.makeText(Playing.this, giftData.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.GIFT_TO_SELF.geteCode()) {

                        try {
                            JSONObject giftData = new JSONObject(message.obj.toString()).getJSONObject("data");
                            if (!giftData.has("error")) {
                                int locFrom = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, giftData.getInt("si"), gameType);
                                String url = giftData.getString("url");
                                // A self gift uses the sender's seat as both the source and the
                                // target.
                                sendGiftToUser(locFrom, locFrom, url);
                            } else {
                                Toast.makeText(Playing.this, giftData.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.GIFT_TO_TABLE.geteCode()) {

                    } else if (message.what == GameEvents.INVITE_PLAYER.geteCode()) {
                        try {
                            JSONObject invitejson = new JSONObject(message.obj.toString()).getJSONObject("data");
                            JSONArray UserArray = invitejson.getJSONArray("users");
                            mInviteUser.updateUserList(UserArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.CHELLENGE_ACCEPT.geteCode()) {

                    } else if (message.what == GameEvents.GET_NEWMSG_LIST.geteCode()) {
                        try {
                            // Here "data" is an array, unlike the object that the other events
                            // carry.
                            JSONArray usersArray = new JSONObject(message.obj.toString()).getJSONArray("data");
                            mServerNotification.updateUserList(usersArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.GET_NOTIFICATION_LIST.geteCode()) {
                        try {
                            JSONArray UserArray = new JSONObject(message.obj.toString()).getJSONArray("data");
                            mServerNotification.updateUserList(UserArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.JOKER_ADDED_SUCCESSFULLY.geteCode()) {
                        try {
                            JSONObject jokerjson = new JSONObject(message.obj.toString()).getJSONObject("data");
                            // The stored "extrajoker" count must be positive. The joker enters at
                            // the bottom center, y = gameHeight, and the stored count drops by one
                            // locally.
                            if (GamePreference.getInstance().getIntValue("extrajoker") > 0) {

                                float[] cardsize = GetCardDefaultSize();
                                FrameLayout.LayoutParams cardParam = new FrameLayout.LayoutParams((int) cardsize[0], (int) cardsize[1]);
                                Card joker = new Card(Playing.this, jokerjson.getString("card"));
                                joker.setImage();
                                ((FrameLayout) findViewById(R.id.frmTemp)).addView(joker, cardParam);
                                joker.setX(GameData.getInstance().gameWidth / 2);
                                joker.setY(GameData.getInstance().gameHeight);
                                mUsers.get(0).getUserCards().add(joker);
                                GamePreference.getInstance().setIntValue("extrajoker", (GamePreference.getInstance().getIntValue("extrajoker") - 1));
                                mRearrangeBottom.ReArrangeCards(null);
                                ((TextView) findViewById(R.id.tvjokercount)).setText(String.valueOf(GamePreference.getInstance().getIntValue("extrajoker")));
                                // A pile suggestion is shown only when the pile has cards and no
                                // card was taken this turn.
                                if (discardedCardsList.size() > 0 && !isCardIsTakenFromStack && !isCardIsTakenFromPiles)
                                    SuggestionFromPile();
                            } else {
                                Toast.makeText(Playing.this, "You have no any extra jokers,you have to purchase it from joker store", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.USER_ADDED_JOKER.geteCode()) {
                        try {
                            JSONObject jokerjson = new JSONObject(message.obj.toString()).getJSONObject("data");
                            int serverSeat = jokerjson.getInt("si");
                            int localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, serverSeat, gameType);
                            String jcards = jokerjson.getString("card");

                            float[] cardsize = GetCardDefaultSize();
                            FrameLayout.LayoutParams cardParam = new FrameLayout.LayoutParams((int) cardsize[0], (int) cardsize[1]);
                            Card joker = new Card(Playing.this, jcards);
                            joker.setImage();
                            ((FrameLayout) findViewById(R.id.frmTemp)).addView(joker, cardParam);
                            // An opponent's joker starts at 0.4 scale on that seat's avatar before
                            // the seat's cards are rearranged.
                            joker.setScaleX(0.4f);
                            joker.setScaleY(0.4f);

                            int[] loc = new int[2];
                            mUsers.get(localSeat).getIwlUserimage().getLocationInWindow(loc);
                            joker.setX(loc[0]);
                            joker.setY(loc[1]);
                            mUsers.get(localSeat).getUserCards().add(joker);
                            mRearrangeRobot.RobotRearrange(localSeat);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (message.what == GameEvents.ALREADY_ADDED_JOKER.geteCode()) {

                        try {
                            JSONObject Jmsg = new JSONObject(message.obj.toString()).getJSONObject("data");
                            String msg = Jmsg.getString("msg");
                            Toast.makeText(Playing.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == GameEvents.ZERO_JOKERS.geteCode()) {
                        try {
                            JSONObject Jmsg = new JSONObject(message.obj.toString()).getJSONObject("data");
                            String msg = Jmsg.getString("msg");
                            Toast.makeText(Playing.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (message.what == 1115) {
                        finish();
                        overridePendingTransition(0, R.anim.center_to_right);
                    } else if (message.what == 1119) {
                        // Scores and the table state are cleared only when a round had a winner.
                        if (WinnerSeat != -1) {
                            isTableStart = false;
                            listScore.clear();
                            WinnerSeat = -1;
                        }

                        showSelected(false);
                        findViewById(R.id.tvtempDetails).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnSortCards).setEnabled(false);
                        ClearScreen();
                        setTotalPoints();

                        GamePreference.getScreenWidth(37);

                        // The base pile and stack are resized to the default card size and drawn
                        // at 0.85 scale. The pile's left margin comes from getScreenWidth(60).
                        ImageView ivBasePile = (ImageView) findViewById(R.id.ivBasePile);
                        ivBasePile.setVisibility(View.INVISIBLE);
                        ivBasePile.setScaleX(0.85f);
                        ivBasePile.setScaleY(0.85f);
                        FrameLayout.LayoutParams basepileparam = (FrameLayout.LayoutParams) ivBasePile.getLayoutParams();
                        basepileparam.width = (int) GetCardDefaultSize()[0];
                        basepileparam.height = (int) GetCardDefaultSize()[1];
                        basepileparam.leftMargin = GamePreference.getScreenWidth(60);

                        GamePreference.getScreenWidth(37);
                        ImageView ivBaseStack = (ImageView) findViewById(R.id.ivBaseStack);
                        ivBaseStack.setScaleX(0.85f);
                        ivBaseStack.setScaleY(0.85f);
                        FrameLayout.LayoutParams basestackparam = (FrameLayout.LayoutParams) ivBaseStack.getLayoutParams();
                        basestackparam.width = (int) GetCardDefaultSize()[0];
                        basestackparam.height = (int) GetCardDefaultSize()[1];
                    } else if (message.what == GameEvents.LOGOUT_FROM_DEVIES.geteCode()) {
                        // Account and global events are only passed to the base handler.
                        sendMessagetoBaseHandler(message);
                    } else if (message.what == GameEvents.NEW_ACHIEVEMENT_UNLOCK.geteCode()) {
                        sendMessagetoBaseHandler(message);
                    } else if (message.what == GameEvents.NEW_QUEST_UNLOCK.geteCode()) {
                        sendMessagetoBaseHandler(message);
                    } else if (message.what == GameEvents.LOGIN.geteCode()) {

                        sendMessagetoBaseHandler(message);
                    } else if (message.what == GameEvents.MAINTENANCE.geteCode()) {
                        sendMessagetoBaseHandler(message);
                    } else if (message.what == GameEvents.UPDATE_COIN.geteCode()) {

                        sendMessagetoBaseHandler(message);
                    } else if (message.what == GameEvents.UPDATE_DIAMOND.geteCode()) {
                        sendMessagetoBaseHandler(message);
                    }
                }
                // Returning false lets the Handler's own handleMessage run too. A plain Handler
                // leaves that method empty.
                return false;
            }
        });
    }

    /**
     * Builds and shows the auto-win popup from a server payload with "winAmount" and a
     * "winnerData" array of one or two entries, each read for "pp" and "un".
     */
    private void AutoWinScreen(JSONObject jsonObject) {
        AutoWinPopup = new Dialog(Playing.this,R.style.Theme_TransparentAll);
        AutoWinPopup.setContentView(R.layout.layout_autowin);
        if (Build.VERSION.SDK_INT >= 19)
            AutoWinPopup.getWindow().getAttributes().windowAnimations  = R.style.ScreenAnimation;
        AutoWinPopup.setCancelable(false);

        try {
            long winAmount = jsonObject.getLong("winAmount");
            JSONArray winnerDataArray = jsonObject.getJSONArray("winnerData");
            // An empty "winnerData" array throws here, so the catch below runs and no winner
            // fields are filled in.
            JSONObject winnerData = winnerDataArray.getJSONObject(0);

            ((ImageWithLoader)(AutoWinPopup.findViewById(R.id.tvfirstimage))).updateUserImage(winnerData.getString("pp"));
            ((TextView)AutoWinPopup.findViewById(R.id.tvname1)).setText(GameData.getInstance().getUserNameWithFormat(winnerData.getString("un")));
            ((TextView)AutoWinPopup.findViewById(R.id.tvname1)).setTypeface(GameData.fontBold);
            ((TextView)AutoWinPopup.findViewById(R.id.tvCoins1)).setText(GameData.getInstance().getCoinsFormat(false,winAmount));
            ((TextView)AutoWinPopup.findViewById(R.id.tvCoins1)).setTypeface(GameData.fontBold);
            ((TextView)AutoWinPopup.findViewById(R.id.tvdesc)).setTypeface(GameData.fontBold);

            // A second winner is optional; both winners are shown with the same winAmount, and
            // with only one winner the second frame is hidden.
            if(winnerDataArray.length()>1){
                JSONObject winnerData2 = winnerDataArray.getJSONObject(1);
                ((ImageWithLoader)(AutoWinPopup.findViewById(R.id.tvsecondtimage))).updateUserImage(winnerData2.getString("pp"));
                ((TextView)AutoWinPopup.findViewById(R.id.tvname2)).setText(GameData.getInstance().getUserNameWithFormat(winnerData2.getString("un")));
                ((TextView)AutoWinPopup.findViewById(R.id.tvname2)).setTypeface(GameData.fontBold);
                ((TextView)AutoWinPopup.findViewById(R.id.tvCoins2)).setText(GameData.getInstance().getCoinsFormat(false,winAmount));
                ((TextView)AutoWinPopup.findViewById(R.id.tvCoins2)).setTypeface(GameData.fontBold);
            }
            else{
                AutoWinPopup.findViewById(R.id.frmseconduser).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A parse failure does not stop the popup: sizing and showing below still run, with
            // the layout's default texts.
            e.printStackTrace();
        }

        ((Button)AutoWinPopup.findViewById(R.id.btnInvite)).setTypeface(GameData.fontBold);

        FrameLayout.LayoutParams fl_LL =(FrameLayout.LayoutParams) AutoWinPopup.findViewById(R.id.llMain).getLayoutParams();
        fl_LL.height = GamePreference.getScreenHeight(278);
        // Width keeps the 404:278 design ratio, multiplied before dividing so integer math loses
        // less, e.g. height 139 gives 139*404/278 = 202.
        fl_LL.width = fl_LL.height * 404/278;

        ((LinearLayout.LayoutParams)AutoWinPopup.findViewById(R.id.frmtitle).getLayoutParams()).height = GamePreference.getScreenHeight(60);

        LinearLayout.LayoutParams ll_tempPic =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvfirstimage).getLayoutParams();
        ll_tempPic.height = ll_tempPic.width = GamePreference.getScreenHeight(50);
        LinearLayout.LayoutParams coins1Params =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvCoins1).getLayoutParams();
        coins1Params.height = GamePreference.getScreenHeight(21);
        // Coin label keeps a 74:21 ratio, e.g. height 42 gives 148.
        coins1Params.width = coins1Params.height * 74/21;

        FrameLayout.LayoutParams winTag1Params =(FrameLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvWinTag1).getLayoutParams();
        winTag1Params.width = winTag1Params.height = GamePreference.getScreenHeight(38);
        // Negative margins pull the win tag up and left over the picture; at height 38 these are
        // -2 and -17, and integer division truncates toward zero, so height 19 gives -1 and -8.
        winTag1Params.leftMargin = winTag1Params.height * -2/38;
        winTag1Params.topMargin = winTag1Params.height * -17/38;

        LinearLayout.LayoutParams ll_tvsecondtimage =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvsecondtimage).getLayoutParams();
        ll_tvsecondtimage.height = ll_tvsecondtimage.width = GamePreference.getScreenHeight(50);
        LinearLayout.LayoutParams coins2Params =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvCoins2).getLayoutParams();
        coins2Params.height = GamePreference.getScreenHeight(21);
        coins2Params.width = coins2Params.height * 74/21;

        FrameLayout.LayoutParams winTag2Params =(FrameLayout.LayoutParams) AutoWinPopup.findViewById(R.id.tvWinTag2).getLayoutParams();
        winTag2Params.width = winTag2Params.height = GamePreference.getScreenHeight(38);
        winTag2Params.leftMargin = winTag2Params.height * -2/38;
        winTag2Params.topMargin = winTag2Params.height * -17/38;

        LinearLayout.LayoutParams inviteParams =(LinearLayout.LayoutParams) AutoWinPopup.findViewById(R.id.btnInvite).getLayoutParams();
        inviteParams.height = GamePreference.getScreenHeight(53);
        inviteParams.width = inviteParams.height * 138/53;

        AutoWinPopup.findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInviteUser.InviteScreenAnimate(true);
                AutoWinPopup.dismiss();
                // Field is cleared after dismiss so the finished dialog is not held by the
                // activity.
                AutoWinPopup = null;
            }
        });

        AutoWinPopup.findViewById(R.id.btnCloseWin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                AutoWinPopup.dismiss();
                AutoWinPopup = null;
            }
        });

        // Showing a dialog while the activity is finishing would attach it to a closing window.
        if (!this.isFinishing()) {
            if (!AutoWinPopup.isShowing()) {
                // show without focus so the system UI visibility can be copied over first
                AutoWinPopup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                AutoWinPopup.show();
                AutoWinPopup.getWindow().getDecorView().setSystemUiVisibility(Playing.this.getWindow().getDecorView().getSystemUiVisibility());
                // Focus is given back only after the flags are copied, so the popup's buttons can
                // take input.
                AutoWinPopup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    private void ClearScreen() {
        //to hide base stack view and stack counter text view
        findViewById(R.id.ivBaseStack).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvStackCounter).setVisibility(View.INVISIBLE);

        //for clearing joker text
        ((TextView) findViewById(R.id.tvJokerMode)).setText("");
        ((TextView) findViewById(R.id.tvuserofjoker)).setText("");

        ((FrameLayout) findViewById(R.id.frmBottomMeldsBase)).removeAllViews();
        ((FrameLayout) findViewById(R.id.frmTemp)).removeAllViews();
        ((FrameLayout) findViewById(R.id.frmTopMeldsBase)).removeAllViews();

        // Meld scale and card margin go back to their defaults so a new round does not inherit
        // spacing from the last one.
        mFrameManagerBottom.setRatio_meldCards_current(Ratio_MeldCards_Start);
        mFrameManagerTop.setRatio_meldCards_current(Ratio_MeldCards_Start);

        mFrameManagerBottom.setCard_Margin_Current(GamePreference.getScreenWidth(18));
        mFrameManagerTop.setCard_Margin_Current(GamePreference.getScreenWidth(18));

        //clear
        mFrameManagerBottom.getmFrameList().clear();
        mFrameManagerTop.getmFrameList().clear();
        closedeckCardsList.clear();
        discardedCardsList.clear();
        cardDistributeRunning = 0;

        // The joker view is detached from its parent before the reference is dropped, so it does
        // not stay in the layout.
        if (JokerCardForDealer_GAMBLIT_GAME != null) {
            JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.GONE);
            if (((ViewGroup) JokerCardForDealer_GAMBLIT_GAME.getParent()) != null)
                ((ViewGroup) JokerCardForDealer_GAMBLIT_GAME.getParent()).removeView(JokerCardForDealer_GAMBLIT_GAME);
        }


        ((TextView) findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));

        JokerCardForDealer_GAMBLIT_GAME = null;

        meldCounterCreatedByBottom = 0;

        joker_blocked = false;
        joker_selected = false;

        ResetFlags();

        // A failure while clearing one user's cards is only printed, and users after it keep their
        // cards.
        try{
            for (int i = 0; i < mUsers.size(); i++) {
                mUsers.get(i).getUserCards().clear();
            }}catch (Exception e)
        {
            e.printStackTrace();}

        // Runs after the frame lists and decks are cleared, so the points text is refreshed for
        // the new round.
        UpdatePointsText();

        System.gc();
    }

    /**
     * Shows a gift on seat who. When the sender is that seat the image is set directly; otherwise
     * a copy flies from the sender's gift view to the target and grows to the target's size.
     */
    private void sendGiftToUser(int selfSeat,int who,String giftLink) {
        if(selfSeat == who){
            ImageLoader.getInstance().displayImage(giftLink,mUsers.get(who).getUserGift(),imageOptions);
        }
        else{
            int[] startLocation = new int[2];
            int[] endLocation = new int[2];

            // The travelling view takes the sender gift view's layout size, so it starts matching
            // that view.
            int i_Height = mUsers.get(selfSeat).getUserGift().getLayoutParams().height;
            final int i_Width = mUsers.get(selfSeat).getUserGift().getLayoutParams().width;

            // Create a new ImageView to be the travelling image
            final ImageView animationImageView = new ImageView(this);
            mUsers.get(selfSeat).getUserGift().getLocationInWindow(startLocation);

            ((FrameLayout) findViewById(R.id.frm_parentHome)).addView(animationImageView, new FrameLayout.LayoutParams(i_Width, i_Height));
            // Start position is in window coordinates, read from the sender's gift view.
            animationImageView.setX(startLocation[0]);
            animationImageView.setY(startLocation[1]);

            // The flight only starts once the image has loaded; failed or cancelled loads start no
            // animation and remove the travelling view.
            ImageLoader.getInstance().displayImage(giftLink,animationImageView,imageOptions,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ((FrameLayout) findViewById(R.id.frm_parentHome)).removeView(animationImageView);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Get the co-ordinates of the ending view
                    mUsers.get(who).getUserGift().getLocationInWindow(endLocation);

                    // Get the scaling factors of the positions and scale
                    float scaleFactor = (float) mUsers.get(who).getUserGift().getWidth() / mUsers.get(selfSeat).getUserGift().getWidth();
                    float scaleFactorY = (float) mUsers.get(who).getUserGift().getHeight() / mUsers.get(selfSeat).getUserGift().getHeight();
                    // Scaling happens about the view's centre, so the end X is shifted by half the
                    // size change, e.g. width 40 and scale 1.5 gives (40-60)/2 = -10; X ends at
                    // end+10, and the scaled left edge lands on the target's left edge.
                    ObjectAnimator translationX = ObjectAnimator.ofFloat(view, View.X, startLocation[0], endLocation[0] - (i_Width - i_Width * scaleFactor) / 2f);
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(view, View.Y, startLocation[1], endLocation[1] - (i_Height - i_Height * scaleFactorY) / 2f);
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, scaleFactor);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, scaleFactorY);

                    // Add the above animations using an AnimatorSet
                    AnimatorSet animatorSetXY = new AnimatorSet();
                    animatorSetXY.playTogether(translationX, translationY, scaleX, scaleY);
                    // The flight waits 500 ms, then takes 1000 ms.
                    animatorSetXY.setStartDelay(500);
                    animatorSetXY.setDuration(1000);
                    animatorSetXY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // When the flight ends, the target view shows the gift and the
                            // travelling copy is removed.
                            ImageLoader.getInstance().displayImage(giftLink,mUsers.get(who).getUserGift(),imageOptions);
                            ((FrameLayout) findViewById(R.id.frm_parentHome)).removeView(animationImageView);
                        }
                    });
                    animatorSetXY.start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    ((FrameLayout) findViewById(R.id.frm_parentHome)).removeView(animationImageView);
                }
            });
        }
    }
    /**
     * Asks the server to add a joker for this table and the bottom player's server seat; no local
     * card change happens here.
     */
    private void AddExtraJokerInUserCards() {
        try {
            JSONObject json = new JSONObject();
            json.put("tid", tableId);
            json.put("si", bottomServerSeat);
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.ADD_EXTRA_JOKER.toString(), json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void UpdatePointsText() {
        // The container is built once from whichever frame managers exist at that moment, and
        // later calls reuse it.
        if(mCenterFrameContainer==null)
        {
            ArrayList<FrameManager> list = new ArrayList<>();
            if(mFrameManagerBottom != null)
                list.add(mFrameManagerBottom);
            if (mFrameManagerTop != null)
                list.add(mFrameManagerTop);

            mCenterFrameContainer = new CenterFrameContainer(list);
        }
        // Four slots, one per seat; a points array from a meld longer than four would overflow
        // this.
        int listPoints[] = new int[4];

        ArrayList<CenterFrameOfCards> allFrames = mCenterFrameContainer.getAllFrames();

        // sum the meld points of every frame per player
        for (int i = 0; i < allFrames.size(); i++)
        {
            int points[] = allFrames.get(i).getMeldOfCards().getPointsArray();
            for (int j = 0; j < points.length; j++)
                listPoints[j] += points[j];
        }


        int totalPlayers=GameConfig.getInstance().getTotalPlayers();
        switch (totalPlayers) {
            // With four players, seats 0 and 2 are summed as one side and seats 1 and 3 as the
            // other, e.g. 30+20 and 15+5 show 50 and 20.
            case 4:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomMeldValue)).setText(String.valueOf(listPoints[0] + listPoints[2]));
                ((TextView) findViewById(R.id.tvMeldPointsLeft)).setText(String.valueOf(listPoints[1] + listPoints[3]));
                break;
            case 3:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomMeldValue)).setText(String.valueOf(listPoints[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopLeftMeldValue3)).setText(String.valueOf(listPoints[1]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopRightMeldValue3)).setText(String.valueOf(listPoints[2]));
                break;
            case 2:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomMeldValue)).setText(String.valueOf(listPoints[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopCenterMeldValue)).setText(String.valueOf(listPoints[1]));
                break;
        }
    }

    /**
     * Adds up each seat's points over all score cards and shows the running totals; with four
     * players only listing columns 0 and 1 are summed, one per side.
     */
    private void setTotalPoints(){
        int totalPlayers=GameConfig.getInstance().getTotalPlayers();
        ArrayList<ScoreCard> listScore_round= listScore;
        int[] total_points_users= new int[4];
        for (int i = 0; i < listScore_round.size(); i++)
        {
            ScoreCard scoreCardTemp = listScore_round.get(i);
            switch (totalPlayers) {
                case 4:
                    total_points_users[0]+=scoreCardTemp.GetPointsForListing(0);
                    total_points_users[1]+=scoreCardTemp.GetPointsForListing(1);
                    break;
                case 3:
                    total_points_users[0]+=scoreCardTemp.GetPointsForListing(0);
                    total_points_users[1]+=scoreCardTemp.GetPointsForListing(1);
                    total_points_users[2]+=scoreCardTemp.GetPointsForListing(2);
                    break;
                case 2:
                    total_points_users[0]+=scoreCardTemp.GetPointsForListing(0);
                    total_points_users[1]+=scoreCardTemp.GetPointsForListing(1);
                    break;
            }
        }

        switch (totalPlayers) {
            case 4:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomTotalValue)).setText(getTotalPointsValue(total_points_users[0]));
                ((TextView) findViewById(R.id.tvMeldPointsRight)).setText(getTotalPointsValue(total_points_users[1]));
                break;
            case 3:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomTotalValue)).setText(getTotalPointsValue(total_points_users[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopLeftTotalValue3)).setText(getTotalPointsValue(total_points_users[1]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopRightTotalValue3)).setText(getTotalPointsValue(total_points_users[2]));
                break;
            case 2:
                ((TextView) findViewById(R.id.tvRoundDetailsBottomTotalValue)).setText(getTotalPointsValue(total_points_users[0]));
                ((TextView) findViewById(R.id.tvRoundDetailsTopCenterTotalValue)).setText(getTotalPointsValue(total_points_users[1]));
                break;
        }

        //check who wins
        int heighest_point=0;
        for(int i=0;i<total_points_users.length;i++){
            // Starts at 0 and uses >=, so negative totals leave the highest at 0, and ties keep
            // the same value.
            if(total_points_users[i]>=heighest_point){
                heighest_point=total_points_users[i];
            }
        }

        if(heighest_point>=GameConfig.getInstance().getWinningPoints() || (GameConfig.getInstance().getGameType()==GameType.PERSIAN && total_points_users[0]<=0)){return;}
    }

    /**
     * round over
     * */
    public void RoundOver(RoundEndAction action, int Seat, JSONArray array) {

        ArrayList<CenterFrameOfCards> frames = mCenterFrameContainer.getAllFrames();
        for (int i = 0; i < frames.size(); i++) {
            frames.get(i).HighLightFrame(-1);
        }

        // When the stack ran out, the empty deck image is shown and the counter is hidden.
        if (action == RoundEndAction.STACK_CARDS_ZERO) {
            findViewById(R.id.ivBaseStack).setBackgroundResource(R.drawable.ivbackdeck);
            findViewById(R.id.tvStackCounter).setVisibility(View.INVISIBLE);
        }

        AnimUndoBtn(false);
        ResetFlags();

        ScoreCard scoreBoardObj = new ScoreCard();
        int points[] = new int[mUsers.size()];
        mCenterFrameContainer.getAllFrames();

        // Entry j is indexed by server seat and is stored at its local seat, so points[] is in
        // local order. If reading an entry fails, that seat keeps 0 points.
        for (int j = 0; j < points.length; j++) {
            try {
                int localSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, j, gameType);
                points[localSeat] = array.getInt(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // In team modes local seats 0 and 2 form team 0, and seats 1 and 3 form team 1. This needs
        // four users, because points[3] is read. Both winners of the pair are credited bootValue *
        // 2.
        if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
            scoreBoardObj.SetPoints(0, points[0] + points[2]);
            scoreBoardObj.SetPoints(1, points[1] + points[3]);
            if (Seat == 0 || Seat == 2) {
                CollectLevelBonusText(true, bootValue * 2, 0);
                CollectLevelBonusText(true, bootValue * 2, 2);
            } else if (Seat == 1 || Seat == 3) {
                CollectLevelBonusText(true, bootValue * 2, 1);
                CollectLevelBonusText(true, bootValue * 2, 3);
            }
        } else if (GameConfig.getInstance().getGameType() == GameType.TEAM_PLAY) {
            scoreBoardObj.SetPoints(0, points[0] + points[2]);
            scoreBoardObj.SetPoints(1, points[1] + points[3]);

            for (int j = 0; j < points.length; j++) {
                if (j == 0 || j == 2) {
                    scoreBoardObj.SetPoints(0, scoreBoardObj.GetPoints(0));
                }
                if (j == 1 || j == 3) {
                    scoreBoardObj.SetPoints(1, scoreBoardObj.GetPoints(1));
                }
            }

            if (Seat == 0 || Seat == 2) {
                CollectLevelBonusText(true, bootValue * 2, 0);
                CollectLevelBonusText(true, bootValue * 2, 2);
            } else if (Seat == 1 || Seat == 3) {
                CollectLevelBonusText(true, bootValue * 2, 1);
                CollectLevelBonusText(true, bootValue * 2, 3);
            }

        } else {
            for (int j = 0; j < points.length; j++) {
                scoreBoardObj.SetPoints(j, points[j]);
            }
            // Seat -1 means no winner, so no bonus is given. A single winner gets bootValue *
            // totalPlayer.
            if (Seat != -1) {
                CollectLevelBonusText(true, bootValue * totalPlayer, Seat);
            }
        }

        if (GameConfig.getInstance().getGameType() == GameType.PERSIAN && action == RoundEndAction.USER_CARDS_ZERO) {
            try {
                // The array holds one score per seat, in server seat order, followed by two extra
                // going-out values. The second-last value belongs to the team of server seats 0
                // and 2, and the last to the team of seats 1 and 3. Each is mapped onto local team
                // 0 or 1 through bottomServerSeat. If both are positive, the second one sets the
                // going-out seat.
                int evenSeatsGoingOut = array.getInt(array.length() - 2);
                if (evenSeatsGoingOut > 0) {
                    if (bottomServerSeat == 0 || bottomServerSeat == 2) {
                        scoreBoardObj.setUserGoingOutSeat(0);
                        scoreBoardObj.setUserGoingOut(true);
                        scoreBoardObj.SetPoints(0, scoreBoardObj.GetPoints(0) + array.getInt(array.length() - 2));
                    } else {
                        scoreBoardObj.setUserGoingOutSeat(1);
                        scoreBoardObj.setUserGoingOut(true);
                        scoreBoardObj.SetPoints(1, scoreBoardObj.GetPoints(1) + array.getInt(array.length() - 2));
                    }
                }
                int oddSeatsGoingOut = array.getInt(array.length() - 1);
                if (oddSeatsGoingOut > 0) {
                    if (bottomServerSeat == 1 || bottomServerSeat == 3) {
                        scoreBoardObj.setUserGoingOutSeat(0);
                        scoreBoardObj.setUserGoingOut(true);
                        scoreBoardObj.SetPoints(0, scoreBoardObj.GetPoints(0) + array.getInt(array.length() - 1));
                    } else {
                        scoreBoardObj.setUserGoingOutSeat(1);
                        scoreBoardObj.setUserGoingOut(true);
                        scoreBoardObj.SetPoints(1, scoreBoardObj.GetPoints(1) + array.getInt(array.length() - 1));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.btnAddjoker).setEnabled(false);

        listScore.add(scoreBoardObj);
        setTotalPoints();
        ResetFlags();

        if (Seat != -1) {
            GameSound.getInstance(getApplicationContext()).sound__(GameSound.GameWinner);
        }

        // The scoreboard opens one second after the round result is applied.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleWinner(Seat);
            }
        }, 1000);

        // Local seat 0 is the own player, so only the other hands are redrawn. Walking backwards
        // and bringing each card to the front leaves index 0 on top.
        for (int i = 0; i < mUsers.size(); i++) {
            if (i != 0) {
                int size = mUsers.get(i).getUserCards().size() - 1;
                for (int j = size; j >= 0; j--) {
                    mUsers.get(i).getUserCards().get(j).bringToFront();
                    mUsers.get(i).getUserCards().get(j).setImage();
                }
            }
        }
    }

    private void handleWinner(int Seat) {
        if (Seat != -1) {
            Intent intent = new Intent(this, ScoreBoard.class);
            intent.putExtra("dw", true);
            intent.putExtra("ws", Seat);
            intent.putExtra("click", false);
            startActivity(intent);

            overridePendingTransition(R.anim.left_to_center, 0);
        } else {

            Intent intent = new Intent(this, ScoreBoard.class);
            intent.putExtra("dw", false);
            intent.putExtra("ws", Seat);
            intent.putExtra("click", false);
            startActivity(intent);

            overridePendingTransition(R.anim.left_to_center, 0);
        }

        findViewById(R.id.tvtempDetails).setVisibility(View.GONE);
        // Ticks every second for scoreBoardTime ms. The shown seconds are rounded down, so 11999
        // ms shows 11.
        new CountDownTimer(playing.scoreBoardTime, 1000) {
            public void onTick(long millisUntilFinished) {
                findViewById(R.id.tvtempDetails).setVisibility(View.VISIBLE);
                setTempDetails("Next round will be start in " + millisUntilFinished / 1000 + " Seconds");
            }

            public void onFinish() {
                findViewById(R.id.tvtempDetails).setVisibility(View.GONE);
            }
        }.start();
    }

    private void setTempDetails(String msg) {
        ((TextView) findViewById(R.id.tvtempDetails)).setText(msg);
    }

    /*
     * total points as "points/winning points"
     * */
    private String getTotalPointsValue(int points) {

        // For example, 120 points with 500 winning points gives "120/500".
        String value = points + "/" + GameConfig.getInstance().getWinningPoints();
        return value;
    }

    private int getNegativePoints(int player) {

        ArrayList<Card> cards = mUsers.get(player).getUserCards();
        int totalPoints = 0;

        if (cards != null) {

            for (int i = 0; i < cards.size(); i++) {
                // Jokers add nothing to the hand's points. A null hand counts as 0.
                if (cards.get(i).getRank() != Card.jokerRank) {
                    totalPoints += cards.get(i).getCardPoints();
                }
            }
        }

        return totalPoints;
    }

    /**
     * Clears all per-turn state. RoundOver calls it both before and after scoring.
     */
    private void ResetFlags() {
        RemoveHighLightFromFrames();
        isBottomTurn = false;
        jokerSplited = false;
        isCardIsTakenFromStack = false;
        isCardIsTakenFromPiles = false;
        CanUndo = false;
        CanUndoSplitCardsFromCard = false;
        CanUndoSplitCards = false;
        cardTakenFromDiscardedPileCard = null;
        splitCardSelected = false;
        CompulsoryMakeMeldWithTouchedCard = false;
        OneCardSelected = false;
        isCardMove = false;
    }

    private int getIndexToAdd(Card card) {
        ArrayList<Card> arrayList = new ArrayList<>(mUsers.get(0).getUserCards());
        arrayList.add(card);
        // The card is appended to a copy of the hand, so the loop always returns, at the latest at
        // the appended index. That index equals the hand size, the same value as the fallback.
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).compareTo(card) == 0) {
                return i;
            }
        }

        return mUsers.get(0).getUserCards().size();
    }

    public void checkForRemainingCardStack() {
        if (closedeckCardsList.size() == 0) {
            findViewById(R.id.ivBaseStack).setBackgroundResource(R.drawable.ivbackdeck);
            findViewById(R.id.tvStackCounter).setVisibility(View.INVISIBLE);
        }
    }

    private void PerformCardTouch(View view, boolean isJoker) {
        boolean int_ = false;
        Card card = (Card) view;

        // Cards are matched by toString(), so int_ is true when this card is already selected.
        for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
            if (card.toString().contentEquals(mSelectedCards.getCardsImages().get(i).toString())) {
                int_ = true;
                break;
            }
        }

        if (int_) {
            if (isJoker) {
                joker_selected = false;
            }

            // While the card taken from the discard pile must be melded, it cannot be deselected.
            // The method returns here before the buttons are updated.
            if (isCardIsTakenFromPiles
                    && CompulsoryMakeMeldWithTouchedCard
                    && cardTakenFromDiscardedPileCard.toString().contentEquals(card.toString())) {
                return;
            }

            // This undoes the tint-only selection of a rank 20 SPLIT card.
            if (!splitCardSelected
                    && GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                    && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT
                    && card.getRank() == 20) {
                card.clearColorFilter();
                mSelectedCards.removeCard(card);
                if (!mUsers.get(0).getUserCards().contains(card))
                    mUsers.get(0).getUserCards().add(card);

                ReArrangeCenterCards();
                mRearrangeBottom.ReArrangeCards(null);

            } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                    && (GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE
                    || GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD)
                    && JokerCardForDealer_GAMBLIT_GAME != null
                    && card.toString().contentEquals(JokerCardForDealer_GAMBLIT_GAME.toString())
                    && JokerCardForDealer_GAMBLIT_GAME.getRank() == 20) {

                mSelectedCards.removeCard(card);
                card.setOnClickListener(null);
                card.setOnTouchListener(null);
                card.setOnClickListener(click_joker);
                ReArrangeCenterCards();
                mRearrangeBottom.ReArrangeCards(null);

                animateToJoker(null, card, false, -1);

            } else {

                mSelectedCards.removeCard(card);
                card.setOnTouchListener(null);
                card.setOnClickListener(null);

                mUsers.get(0).getUserCards().add(card);
                ReArrangeCenterCards();
                mRearrangeBottom.ReArrangeCards(null);
            }
        } else {
            if (isJoker) {
                joker_selected = true;
            }
            // A rank 20 card in SPLIT mode, selected before any draw, is only tinted and added to
            // the selection. It stays in the hand, which is why deselecting it checks contains()
            // before adding it back.
            if (!isCardIsTakenFromStack && !isCardIsTakenFromPiles && !splitCardSelected
                    && GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                    && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT
                    && card.getRank() == 20) {
                card.setColorFilter(CardColor, PorterDuff.Mode.MULTIPLY);
                mSelectedCards.AddCard(card);

            } else {

                // Selected cards leave the hand and respond to touch_Selected instead of the
                // hand's listeners.
                mSelectedCards.AddCard(card);
                mUsers.get(0).getUserCards().remove(card);
                card.setOnTouchListener(null);
                card.setOnClickListener(null);
                card.setOnTouchListener(touch_Selected);

                ReArrangeCenterCards();
                mRearrangeBottom.ReArrangeCards(null);
            }
        }

        if (mSelectedCards.getCardsImages().size() > 0) {
            // This assumes cardTakenFromDiscardedPileCard is set whenever
            // CompulsoryMakeMeldWithTouchedCard is true. When that card is the only one selected,
            // Recall is hidden and Undo can still be offered.
            if (CompulsoryMakeMeldWithTouchedCard
                    && mSelectedCards.getCardsImages().size() == 1
                    && mSelectedCards.getCardsImages().get(0).toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                findViewById(R.id.btnRecall).setVisibility(View.GONE);
                if (CanUndo || CanUndoSplitCards || CanUndoSplitCardsFromCard) {
                    findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
                }
            } else {
                // With a normal selection Recall is offered and Undo is hidden.
                findViewById(R.id.btnRecall).setVisibility(View.VISIBLE);
                findViewById(R.id.btnUndo).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.btnRecall).setVisibility(View.GONE);
            if (isCardIsTakenFromPiles) {
                if (CanUndo || CanUndoSplitCards || CanUndoSplitCardsFromCard) {
                    findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
                }
            }
        }

        ArrayList<Card> meldcards = new ArrayList<>(mSelectedCards.getCardsImages());

        boolean getMeld;
        boolean isDouble = false;
        if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
            int type = GetMeldedCardFromLogic_Gamblit(meldcards);
            if (type == 5 || type == 4) {
                isDouble = true;
            }
        }

        // A meld needs at least 3 cards, or 4 when the DOUBLE joker logic reports type 4 or 5.
        // Melding is only allowed after a card was drawn from the stack or the piles.
        if (meldcards.size() >= (isDouble ? 4 : 3)
                && (isCardIsTakenFromPiles
                || isCardIsTakenFromStack)) {

            getMeld = true;
            int type;
            if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                type = GetMeldedCardFromLogic_persian(meldcards);
            } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                    && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                type = GetMeldedCardFromLogic_Gamblit(meldcards);
            } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                    && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                type = GetMeldedCardFromLogic_persian(meldcards);
            } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                    && GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) {
                type = GetMeldedCardFromLogic(meldcards);

            } else {
                type = GetMeldedCardFromLogic(meldcards);
            }

            // For type 2, getTypeOfCard decides again, except in Persian and in Dealer's Gamebit
            // with SPLIT or DOUBLE jokers.
            if (type == 2 && GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                    if (GameConfig.getInstance().getJokerType() != GameType.JokersType.SPLIT
                            && GameConfig.getInstance().getJokerType() != GameType.JokersType.DOUBLE) {
                        type = getTypeOfCard(meldcards);
                    }
                } else {
                    type = getTypeOfCard(meldcards);
                }
            }

            // DOUBLE joker types 4 and 5 are folded onto 1 and 2 before the zero check. Type 0
            // means no meld.
            if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                    && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                if (type == 4) {
                    type = 1;

                }
                if (type == 5) {
                    type = 2;
                }
            }

            if (type == 0) {
                getMeld = false;
            }

        } else {
            getMeld = false;
        }

        // Without a valid meld the arrow is highlighted. Otherwise frame highlights are cleared
        // and the confirm button is shown.
        if (!getMeld) {
            HighLiteArrow();
            return;
        }
        RemoveHighLightFromFrames();
        findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
    }

    public void ReArrangeCenterCards() {

        ArrayList<Float> xPosition = new ArrayList<>();
        ArrayList<Float> yPosition = new ArrayList<>();
        int[] frmSelectedCardsPos = new int[2];
        findViewById(R.id.frmSelectedcards).getLocationInWindow(frmSelectedCardsPos);

        int[] firstCardPosition = new int[]{
                (int) (frmSelectedCardsPos[0] + findViewById(R.id.frmSelectedcards).getWidth() / 2 - GetCardDefaultSize()[0] / 2),
                (int) (frmSelectedCardsPos[1] + findViewById(R.id.frmSelectedcards).getHeight() / 2 - GetCardDefaultSize()[1] / 2)};

        int selectedCards = mSelectedCards.getCardsImages().size();

        // The gap is the usable width divided by the number of cards, capped at 10 once half of it
        // exceeds 10. With no cards the float division gives Infinity, which is also capped.
        float spaceBetweenCards = ((float) (findViewById(R.id.frmSelectedcards).getWidth() - GamePreference.getScreenWidth(30))) / selectedCards;

        if (spaceBetweenCards / 2 > 10) {
            spaceBetweenCards = 10;
        }

        // Cards are placed in mirrored pairs around the centre, and each pair sits 20 units
        // further out. Left positions are inserted at index 0, so xPosition stays ordered from
        // left to right. For example, 4 cards with a gap of 10 get offsets of -30, -10, +10 and
        // +30, each passed through getScreenWidth.
        if (selectedCards % 2 == 0) {
            for (int i = 0; i < (selectedCards / 2); i++) {
                xPosition.add((float) (firstCardPosition[0] + GamePreference.getScreenWidth(spaceBetweenCards)));
                xPosition.add(0, (float) (firstCardPosition[0] - GamePreference.getScreenWidth(spaceBetweenCards)));
                spaceBetweenCards = (20 + spaceBetweenCards);
            }
        } else {
            // With an odd count the middle card sits at the centre and the gap is doubled. For
            // example, 3 cards with a gap of 10 get offsets of -20, 0 and +20. The (int) cast
            // drops the fraction of the gap.
            xPosition.add((float) firstCardPosition[0]);
            spaceBetweenCards = spaceBetweenCards * 2;
            for (int i = 0; i < (selectedCards / 2); i++) {
                xPosition.add((float) (firstCardPosition[0] + GamePreference.getScreenWidth((int) spaceBetweenCards)));
                xPosition.add(0, (float) (firstCardPosition[0] - GamePreference.getScreenWidth((int) spaceBetweenCards)));
                spaceBetweenCards = (20 + spaceBetweenCards);
            }
        }

        for (int i = 0; i < selectedCards; i++) {
            yPosition.add((float) firstCardPosition[1]);
        }

        for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
            Card card = mSelectedCards.getCardsImages().get(i);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, xPosition.get(i));
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, yPosition.get(i));
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, .85f);
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, .85f);
            card.bringToFront();
            card.setOnTouchListener(null);
            card.setOnTouchListener(touch_Selected);
            // Each card moves and shrinks to 0.85 scale over 150 ms, and all properties animate
            // together.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY, animatorScaleX, animatorScaleY);
            animatorSet.setDuration(150);
            animatorSet.start();
        }
    }

    public void RemoveHighLightFromFrames() {
        ArrayList<CenterFrameOfCards> frames = mCenterFrameContainer.getAllFrames();
        for (CenterFrameOfCards f : frames) {
            f.HighLightFrame(-1);
        }
    }

	/**
	 * Clears every frame's highlight, then highlights and adds to tempFrameList each frame that
	 * can take the cards. tempFrameList must be non-null and is not cleared here.
	 */
	public synchronized boolean CanMakeMeldOrThrowInFrame(ArrayList<Card> mCards) {

		// check if any frame has change to take selected cards
		boolean canMake_Or_Throw = false;
		for (Iterator<CenterFrameOfCards> iterator = mCenterFrameContainer.getAllFrames().iterator(); iterator.hasNext(); ) {
			final CenterFrameOfCards mCenterFrameOfCard = iterator.next();
			mCenterFrameOfCard.HighLightFrame(-1);
			int push = mCenterFrameOfCard.getMeldOfCards().CanThrowMultipleCards(mCards);
			if (push != -1) {
				canMake_Or_Throw = true;

				mCenterFrameOfCard.HighLightFrame(push);
				// add frame to list
				Playing.getInstance().tempFrameList.add(mCenterFrameOfCard);

			} else {
				// remove from list if not found
				iterator.remove();
			}
		}

		return canMake_Or_Throw;

	}

	public synchronized boolean CanMakeMeldOrThrowInFrame_Gamblit(ArrayList<Card> mCards) {

		// check if any frame has change to take selected cards
		boolean canMake_Or_Throw = false;
		int index = GetMeldedCardFromLogic_Gamblit(mCards);
		if (index == 0) return canMake_Or_Throw;
		int maxThr = 3;
		// Results 4 and 5 need at least four selected cards, any other non-zero result needs
		// three, and 0 always fails.
		if (index == 5 || index == 4)
		{
			maxThr = 4;
		}
		// Only results other than 4 and 5 are offered to an existing frame; if a frame can take
		// the cards, this returns false so they are not laid as a new meld.
		canMake_Or_Throw = index != 5 && index != 4 && mCenterFrameContainer.getFrameToThrow_Gamblit(mCards,index);
		if (canMake_Or_Throw) return false;

		if (mCards.size() < maxThr) return false;

		return true;
	}

	/**
	 * Same as CanMakeMeldOrThrowInFrame but uses the Persian throw rule and the field
	 * tempFrameList directly.
	 */
	public synchronized boolean CanMakeMeldOrThrowInFrame_Persian(ArrayList<Card> mCards) {

		// check if any frame has change to take selected cards
		boolean canMake_Or_Throw = false;
		for (Iterator<CenterFrameOfCards> iterator = mCenterFrameContainer.getAllFrames().iterator(); iterator.hasNext(); ) {
			final CenterFrameOfCards mCenterFrameOfCard = iterator.next();
			mCenterFrameOfCard.HighLightFrame(-1);
			int push = mCenterFrameOfCard.getMeldOfCards().CanThrowMultipleCards_Persian(mCards);
			if (push != -1) {
				canMake_Or_Throw = true;

				mCenterFrameOfCard.HighLightFrame(push);
				// add frame to list
				tempFrameList.add(mCenterFrameOfCard);

			} else {
				// remove from list if not found
				iterator.remove();
			}
		}

		return canMake_Or_Throw;

	}

	private void ManuallyArrange(final View mView) {

		try {
			float mCenterXPos = mView.getX() + (mView.getWidth() / 2);

			CardsPositionsX = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), true);
			CardsPositionsY = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), false);

			if (mUsers.get(0).getUserCards().size() > 1) {
				float mRight = 0, mLeft = 0;
				// Each threshold is the neighbour's centre: with card width 100 and the right
				// neighbour at x=300, mRight is 350, so the dragged card swaps once its centre
				// passes 350.
				if (indexCurrentCard == 0)
					mRight = CardsPositionsX.get(1) + (mView.getWidth() / 2);
				if (indexCurrentCard == maxCardsIndex)
					mLeft = CardsPositionsX.get(maxCardsIndex - 1) + (mView.getWidth() / 2);
				if (IndexRightCard <= maxCardsIndex && indexCurrentCard != 0)
					mRight = CardsPositionsX.get(IndexRightCard) + (mView.getWidth() / 2);
				if (IndexLeftCard >= 0 && indexCurrentCard != maxCardsIndex)
					mLeft = CardsPositionsX.get(IndexLeftCard) + (mView.getWidth() / 2);
				if (indexCurrentCard >= 0 && indexCurrentCard <= maxCardsIndex) {
					// The end cards have only one neighbour, so they skip the between-neighbours
					// test and are checked against that single threshold.
					if ((mCenterXPos > mLeft && mCenterXPos < mRight) || indexCurrentCard == 0 || indexCurrentCard == maxCardsIndex) {
						if (indexCurrentCard == 0) {
							if (mCenterXPos > mRight) {
								Animate(0, 1);
								Collections.swap(mUsers.get(0).getUserCards(), 0, 1);
								indexCurrentCard++;
							}
						} else if (indexCurrentCard == maxCardsIndex) {
							if (mCenterXPos < mLeft) {

								mView.bringToFront();

								Animate(maxCardsIndex, maxCardsIndex - 1);
								Collections.swap(mUsers.get(0).getUserCards(), maxCardsIndex, maxCardsIndex - 1);
								indexCurrentCard--;
							}
						}
					} else {

						if (mCenterXPos < mLeft) {
							mView.bringToFront();

							// Animate reads the neighbour out of the hand list, so it must run
							// before the swap; it moves the neighbour into the dragged card's old
							// slot, and the swap then keeps list order matching slot order.
							Animate(indexCurrentCard, IndexLeftCard);
							Collections.swap(mUsers.get(0).getUserCards(), indexCurrentCard - 1, indexCurrentCard);
							indexCurrentCard--;
						}
						if (mCenterXPos > mRight) {
							Animate(indexCurrentCard, IndexRightCard);
							Collections.swap(mUsers.get(0).getUserCards(), indexCurrentCard, indexCurrentCard + 1);
							indexCurrentCard++;
						}
					}
				}
				CardIsInSortedOrder = false;
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the card now at list index cardIndex to the slot position for indexPosition over 100
	 * ms, without changing the list.
	 */
	private void Animate(int indexPosition, final int cardIndex) {
		Card mCardView = mUsers.get(0).getUserCards().get(cardIndex);
		ObjectAnimator xAnimation = ObjectAnimator.ofFloat(mCardView, View.X, CardsPositionsX.get(indexPosition));
		ObjectAnimator yAnimation = ObjectAnimator.ofFloat(mCardView, View.Y, CardsPositionsY.get(indexPosition));
		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(xAnimation, yAnimation);
		mAnimatorSet.setDuration(100);
		mAnimatorSet.start();
	}

	private void AddCardToDiscardedCards(Card mCard) {

		// throw card to the discarded pile
		GameSound.getInstance(this).sound__(GameSound.cardPick);

		RemoveHighLightFromFrames();

		// Throwing the card just taken from the open pile is refused unless it is the last card
		// left in hand; the hand is re-laid out and nothing is sent.
		if (cardTakenFromDiscardedPileCard != null && mCard.compareTo(cardTakenFromDiscardedPileCard) == 0) {
			// you cannot throw the same picked card
			if (mUsers.get(0).getUserCards().size() != 1 || (mUsers.get(0).getUserCards().size() == 0 && mSelectedCards.getCardsImages().size() == 1)) {
				notificationTop.ShowNotification("You cannot throw card picked from open deck in same turn.");
				mRearrangeBottom.ReArrangeCards(null);
				return;
			}
		}
		playing.showSelected(false);
		mSelectedCards.removeCard(mCard);
		mCard.clearColorFilter();
		discardedCardsList.add(mCard);
		// The card leaves the hand before ReArrangeCards runs, so the new layout leaves out its
		// slot.
		mUsers.get(0).getUserCards().remove(mCard);
		isBottomTurn = false;

		mCard.setOnTouchListener(null);
		mRearrangeBottom.ReArrangeCards(null);
		if (cardTakenFromDiscardedPileCard != null)
			cardTakenFromDiscardedPileCard.clearColorFilter();

		JSONObject dataJson = new JSONObject();
		try {
			// The throw is reported with keys si, id and card. A JSON error is only logged, and
			// the local state changes above stay in place.
			dataJson.put("si", bottomServerSeat);
			dataJson.put("id", tableId);
			dataJson.put("card", mCard.toStringForServer());
			GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_THROW_CARD.toString(), dataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ResetFlags();

		findViewById(R.id.ivBasePile).setVisibility(View.INVISIBLE);
		mCard.setOnClickListener(ClickDiscardedCard);
		mRearrangeDiscardedCards.ReArrangeCards(new ActionListener() {
			@Override
			public void onEnd() {
				// Selected cards are cleared only after the discard animation ends.
				for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
					Card mSCard = mSelectedCards.getCardsImages().get(i);
					mSCard.clearColorFilter();
				}
				mSelectedCards.getCardsImages().clear();
			}
		});

	}

	/**
	 * Recomputes slot positions for the current hand size and lifts the card to 1.2 scale. Scale
	 * and rotation use the animator default duration, and only x and y are set to 200 ms.
	 */
	private void AnimateLast(int cardIndex) {
		Card mCardView = mUsers.get(0).getUserCards().get(cardIndex);
		mCardView.bringToFront();
		mCardView.invalidate();
		CardsPositionsX = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), true);
		CardsPositionsY = mRearrangeBottom.Manage_cards_LocationsArr(mUsers.get(0).getUserCards().size(), false);
		ObjectAnimator xAnimation = ObjectAnimator.ofFloat(mCardView, View.X, CardsPositionsX.get(cardIndex)).setDuration(200);
		ObjectAnimator yAnimation = ObjectAnimator.ofFloat(mCardView, View.Y, CardsPositionsY.get(cardIndex)).setDuration(200);
		ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(mCardView, View.SCALE_X, Ratio_bottomCards);
		ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(mCardView, View.SCALE_Y, Ratio_bottomCards);
		ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(mCardView, View.ROTATION, 0);
		// Clearing and then setting the touch listener leaves cardTouch as the card's only touch
		// handler.
		mCardView.setOnTouchListener(null);
		mCardView.setOnTouchListener(cardTouch);

		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(xAnimation, yAnimation, scaleAnimationX, scaleAnimationY, rotateAnimation);
		mAnimatorSet.start();
	}

	private void StartAnim(int seat) {
		mUserTurn.startuserTurnAnim(seat);
	}

	private void StartAnimRejoin(int id, long time) {
		mUserTurn.startUserTurnWhenReJoin(id, time);
	}

	/**
	 * Seat 0 is always the bottom views. Two players use the TopLeft2 views, three use the
	 * TopLeft3 and TopRight3 views, and any other count uses the four-seat layout. Inserts at
	 * index i, so mUsers should start empty.
	 */
	private void setUserData() {

		for (int i = 0; i < totalPlayer; i++) {
			mUsers.add(i, new UserData());
			if (i == 0) {
				mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvBottomCoins));
				mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvBottomName));
				mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileBottom));
				mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftBottom));
				mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteBottom));
				mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_bottomChat));

			} else if (totalPlayer == 2) {
				if (i == 1) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopLeftCoins2));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopLeft2));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopLeft2));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTopLeft2));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopLeft2));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				}
			} else if (totalPlayer == 3) {
				if (i == 1) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopLeftCoins3));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopLeft3));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopLeft3));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTopLeft3));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopLeft3));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				} else if (i == 2) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopRightCoins3));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopRight3));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopRight3));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTopRight3));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopRight3));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				}
			} else {
				if (i == 1) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopLeftCoins));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopLeft));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopLeft));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftLeft));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopLeft));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_leftChat));


				} else if (i == 2) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopCenterCoins));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopCenter));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopCenter));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftTop));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopCenter));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_topChat));

				} else if (i == 3) {
					mUsers.get(i).setTvUserCoin((TextView) findViewById(R.id.tvTopRightCoins));
					mUsers.get(i).setTvUserName((TextView) findViewById(R.id.tvUsernameTopRight));
					mUsers.get(i).setIwlUserimage((ImageWithLoader) findViewById(R.id.ivProfileTopRight));
					mUsers.get(i).setUserGift((ImageView) findViewById(R.id.ivGiftRight));
					mUsers.get(i).setUserInvite((ImageView) findViewById(R.id.ivInviteTopRight));
					mUsers.get(i).setTvUserChat((TextView) findViewById(R.id.tv_rightChat));

				}
			}
		}
	}

	public void animateToJoker(final ActionListener listener, Card mCard, boolean bottom, int seat) {
		int[] location = new int[2];
		findViewById(R.id.llContainerJokerCard).getLocationInWindow(location);

		// Only the bottom player at seat 0 reports the blocked joker to the server and sets
		// joker_blocked; other calls only animate.
		if (bottom && seat == 0) {

			JSONObject data = new JSONObject();
			try {
				data.put("tid", tableId);
				data.put("si", bottomServerSeat);
				data.put("card", mCard.toStringForServer());

				GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_BLOCK_JOKER.toString(), data);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			joker_blocked = true;
		}

		float scaledCard[] = new float[2];
		scaledCard[0] = 0.80f * GetCardDefaultSize()[0];
		scaledCard[1] = 0.80f * GetCardDefaultSize()[1];

		// Offset for the 0.80 size: with a card width of 100 the scaled width is 80, so point1 is
		// 10.
		float point1 = (float) (GetCardDefaultSize()[0] - scaledCard[0]) / 2;
		float point2 = (float) (GetCardDefaultSize()[1] - scaledCard[1]) / 2;

		int duration = 400;

		ObjectAnimator animation1 = ObjectAnimator.ofFloat(mCard, View.X, location[0] - point1).setDuration(duration);
		ObjectAnimator animation2 = ObjectAnimator.ofFloat(mCard, View.Y, location[1] - point2).setDuration(duration);
		ObjectAnimator animation3 = ObjectAnimator.ofFloat(mCard, View.SCALE_X, (float) .75).setDuration(duration);
		ObjectAnimator animation4 = ObjectAnimator.ofFloat(mCard, View.SCALE_Y, (float) .75).setDuration(duration);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animation1, animation2, animation3, animation4);
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The listener runs only when the animation ends; a cancelled animation does not
				// call it.
				if (listener != null) listener.onEnd();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

		animatorSet.start();
	}

    @Override
    protected void onResume() {
        Log.d("Playing____________", "onResume: ");
        super.onResume();
        GameData.getInstance().LOADER_ACTIVITY = this;
        setHandler();
        ((TextView) findViewById(R.id.tvBottomCoins)).
                setText(GameData.getInstance().getCoinsFormat(false, GamePreference.getInstance().getLongValue("coins")));
        MainConnection.setEventHandler(playingHandler);
        ((TextView) findViewById(R.id.tvjokercount)).setText(String.valueOf(GamePreference.getInstance().getIntValue("extrajoker")));
        // Delayed by 100 ms so that the views have been laid out again after resume before the
        // frames and card positions are recomputed.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //IN ORDER TO REFRESH ALL THE CARDS ON SCREEN
                if (mFrameManagerBottom.getmFrameList().size() > 0) {
                    mFrameManagerBottom.ReArrangeFrames(null);
                }
                if (mFrameManagerTop.getmFrameList().size() > 0) {
                    mFrameManagerTop.ReArrangeFrames(null);
                }
                if(isTableStart) mRearrangeBottom.ReArrangeCards(null);
                if (mUsers != null) {
                    for (int i = 0; i < mUsers.size(); i++) {
                        // Index 0 is the local player and is laid out by mRearrangeBottom, so only
                        // the robot seats from index 1 are rearranged here.
                        if (i != 0) mRearrangeRobot.RobotRearrange(i);
                    }
                }
                // The discard pile is not re-laid out during dealing (state 1), or while a card
                // taken from the stack or the piles is still pending.
                if (cardDistributeRunning == 0 || cardDistributeRunning == 2) {
                    if (!isCardIsTakenFromStack && !isCardIsTakenFromPiles) {
                        mRearrangeDiscardedCards.ReArrangeCards(null);
                    }
                }
                findViewById(R.id.frm_parentHome).requestLayout();
                findViewById(R.id.frm_parentHome).invalidate();
            }
        }, 100);
    }

    @Override
    protected void onPause() {
        Log.d("Playing____________", "onPause: ");
        super.onPause();
    }

    /**
     * Deducts Value from every user at once, before any animation runs, then flies four coin
     * images per user to the centre and, once the last batch lands, on to the pot.
     */
    private void COllectCoinsFromUser(final long Value) {
        GameSound.getInstance(this).sound__(GameSound.coinCollection);
        animDrawer(true, false, true);
        GameSound.getInstance(getApplicationContext()).sound__(GameSound.coinCollection);
        //record each and every users imageviews. for them.
        final ArrayList<ImageView> rec = new ArrayList<>();
        for (int i = 0; i < mUsers.size(); i++) {
            //--------------------------------------------Coins are taken from player-----------------------------------------------------------
            mUsers.get(i).setUserCoins(mUsers.get(i).getUserCoins() - Value); //Coins are decreased
            CollectLevelBonusText(false, Value, i);
            final int finalI = i;
            // Four coins per user, started 0, 50, 100 and 150 ms apart. With four players this
            // gives 16 images in rec.
            for (int j = 0; j < 4; j++) {
                ImageView iv = new ImageView(this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GamePreference.getScreenWidth(15), GamePreference.getScreenWidth(15));
                ((FrameLayout) findViewById(R.id.frm_parentHome)).addView(iv, lp);
                int[] location = new int[2]; //oCORDINATES ARRAY
                mUsers.get(i).getTvUserCoin().getLocationInWindow(location); //GET COORDINATES
                rec.add(iv);
                iv.setX(location[0]);
                iv.setY(location[1]);
                // The point is the screen centre pulled back by 8% of the screen width, plus a
                // jitter of -19..+19 px. nextInt(20) gives 0..19, and the sign comes from
                // nextBoolean.
                final int destX = (GameData.getInstance().gameWidth / 2) - (GamePreference.getScreenWidth(8)) + (new Random().nextBoolean() ? new Random().nextInt(20) : -(new Random().nextInt(20)));
                final int destY = (GameData.getInstance().gameHeight / 2) - (GamePreference.getScreenWidth(8)) + (new Random().nextBoolean() ? new Random().nextInt(20) : -(new Random().nextInt(20)));
                // This overwrites location, which still held the user's coin position. setX/setY
                // above must stay before this line.
                findViewById(R.id.llBaseCardContainerStack).getLocationInWindow(location);
                ObjectAnimator anim_coinCollection = ObjectAnimator.ofFloat(iv, View.X, destX);
                ObjectAnimator anim_coinCollection1 = ObjectAnimator.ofFloat(iv, View.Y, (location[1]) + (GamePreference.getScreenHeight(20)) + (new Random().nextBoolean() ? new Random().nextInt(20) : -(new Random().nextInt(20))));
                final int finalJ = j;
                iv.setImageResource(R.drawable.img_coin);
                AnimatorSet set_coinCollectionFromUsers = new AnimatorSet();
                set_coinCollectionFromUsers.playTogether(anim_coinCollection, anim_coinCollection1);
                set_coinCollectionFromUsers.setStartDelay(j * (50));
                set_coinCollectionFromUsers.setDuration(1000);
                set_coinCollectionFromUsers.setInterpolator(new AccelerateDecelerateInterpolator());
                set_coinCollectionFromUsers.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        iv.setImageResource(R.drawable.img_coin);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Every user's fourth coin has the same 150 ms delay and 1000 s duration.
                        // Whichever belongs to the last user, started last, triggers the second
                        // leg for all the coins in rec.
                        if (finalI == mUsers.size() - 1 && finalJ == 3) {
                            AnimationTvPotValue(GameConfig.getInstance().getBootValue() * GameConfig.getInstance().getTotalPlayers(), (TextView) findViewById(R.id.tvPotValue));
                            int[] location = new int[2]; //oCORDINATES ARRAY
                            findViewById(R.id.tvPotValue).getLocationInWindow(location); //GET COORDINATES
                            for (int counter = 0; counter < rec.size(); counter++) {
                                final int finalCounter = counter;
                                ObjectAnimator anim_coinCollection = ObjectAnimator.ofFloat(rec.get(counter), View.X, location[0]);
                                ObjectAnimator anim_coinCollection1 = ObjectAnimator.ofFloat(rec.get(counter), View.Y, location[1]);
                                rec.get(counter).bringToFront();
                                AnimatorSet set_coinCollectionFromUsers = new AnimatorSet();
                                set_coinCollectionFromUsers.playTogether(anim_coinCollection, anim_coinCollection1);
                                // Each coin starts 10 ms after the previous one, takes 300 ms, and
                                // is removed from the layout when it reaches the pot.
                                set_coinCollectionFromUsers.setStartDelay(counter * (10));
                                set_coinCollectionFromUsers.setDuration(300);
                                set_coinCollectionFromUsers.setInterpolator(new AccelerateDecelerateInterpolator());
                                set_coinCollectionFromUsers.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        ((FrameLayout) findViewById(R.id.frm_parentHome))
                                                .removeView(rec.get(finalCounter));
                                    }
                                });
                                set_coinCollectionFromUsers.start();
                            }
                        }
                    }
                });
                set_coinCollectionFromUsers.start();
            }
        }
    }

    //Level Bonus Text
    private void CollectLevelBonusText(final boolean addMinus, final long Value, final int seat) {
        final ImageView textView = new ImageView(this);
        Bitmap bmp = drawMultipleBitmapsOnImageView((addMinus ? "+" : "-") + GameData.getInstance().getCoinsFormat(false, Value));
        textView.setImageBitmap(bmp);
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int width = textView.getDrawable().getMinimumWidth();
                Log.d("Playing____________", "run: ------------>>   " + width);
                int[] location = new int[2]; //oCORDINATES ARRAY
                mUsers.get(seat).getIwlUserimage().getLocationInWindow(location); //GET COORDINATES
                // Centres the text horizontally over the avatar, using the drawable's minimum
                // width as the text width.
                float destX = location[0] + (mUsers.get(seat).getIwlUserimage().getWidth() / 2) - (width / 2);
                float destY = (addMinus) ? location[1] : location[1] + mUsers.get(seat).getIwlUserimage().getHeight();
                textView.setX(destX);
                textView.setY(destY);
                //OUR LAYLAUT
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                ((FrameLayout) findViewById(R.id.frm_parentHome)).addView(textView, layoutParams);
                ObjectAnimator animator = ObjectAnimator.ofFloat(textView, View.Y, (addMinus) ? location[1] + mUsers.get(seat).getIwlUserimage().getHeight() : location[1]);
                animator.setDuration(2500);
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {}

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Hidden right away, but only detached from its parent 200 ms later.
                        textView.setVisibility(View.GONE);
                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((ViewGroup) textView.getParent()).removeView(textView);
                                }
                            }, 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}
                });
            }
        }, 500);
    }

    //Drawing Bitmap used for LEvel Bonus Allocation
    public Bitmap drawMultipleBitmapsOnImageView(String Str) {
        ArrayList<Bitmap> arr = new ArrayList<>();
        int redNumbers[] = GameData._greenNumber;
        Bitmap combined = null;
        if (!Str.contentEquals("")) {
            char[] charArr = Str.toCharArray();
            if (charArr[0] == '-') {
                redNumbers = GameData._redNumber;
            } else if (charArr[0] == '+') {
                redNumbers = GameData._greenNumber;
            }
            for (int i = 0; i < charArr.length; i++) {
                int ind = -1;
                // Each character's position in GameData.character is the index into the chosen
                // image table.
                for (int j = 0; j < GameData.character.length; j++) {
                    if (charArr[i] == GameData.character[j]) {
                        ind = j;
                        break;
                    }
                }
                Bitmap b = BitmapFactory.decodeResource(getResources(), redNumbers[ind]);
                // Each glyph is fitted into a 10 x 11.33 dp box.
                Bitmap resize = getResizedBitmap(b, (int) pxFromDp(this, 10), (int) pxFromDp(this, 11.33f));
                arr.add(resize);
            }
            int maxH = 0, maxW = 0;
            // Width is every glyph width plus 3 px of spacing each. For example, 5 glyphs of 27 px
            // give 5 * 30 = 150 px. Height is taken from the last glyph only.
            for (int i = 0; i < arr.size(); i++) {
                maxW += (arr.get(i).getWidth() + 3);
                maxH = arr.get(i).getHeight();
            }
            try {
                combined = Bitmap.createBitmap(maxW, maxH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(combined);
                int deltaW = 0;
                for (int j = 0; j < arr.size(); j++) {
                    canvas.drawBitmap(arr.get(j), deltaW, 0f, null);
                    deltaW = deltaW + arr.get(j).getWidth() + 3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return combined;
    }

    /**
     * Scales the longer side to its limit and keeps the aspect ratio. For example, a 60x80 image
     * with limits 30x34 is portrait: ratio = 80/34 ≈ 2.35, so the result is 25x34. A square image
     * is stretched to exactly maxWidth x maxHeight.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();

        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width > height) {
            // landscape
            float ratio = (float) width / maxWidth;
            width = maxWidth;
            height = (int) (height / ratio);
        } else if (height > width) {
            // portrait
            float ratio = (float) height / maxHeight;
            height = maxHeight;
            width = (int) (width / ratio);
        } else {
            // square
            height = maxHeight;
            width = maxWidth;
        }

        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

        Bitmap bm = Bitmap.createScaledBitmap(image, width, height, true);
        return bm;
    }

    //-----------------------------------------------------Animation PotAmount Updation
    private void AnimationTvPotValue(final long InitialValue, final TextView which) {
        // Runs for 1 s and ticks every 2 ms.
        CountDownTimer countDownTimer = new CountDownTimer(1000, 2) {
            @Override
            public void onTick(long millis) {
                if (millis > 0) {
                    try {
                        // Shows InitialValue / (millis / 2), which climbs toward InitialValue as
                        // the time runs out. With InitialValue 400, millis 800 shows 1 and millis
                        // 2 shows 400. When millis is 1, millis / 2 is 0, and the resulting
                        // ArithmeticException is caught.
                        which.setText(GameData.getInstance().getCoinsFormat(false, InitialValue / (millis / 2)));
                    } catch (ArithmeticException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                animDrawer(false, false, true);
                ((TextView) findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));
                // The final pot text uses this activity's totalPlayer and bootValue, not the
                // InitialValue passed in.
                which.setText(GameData.getInstance().getCoinsFormat(false, totalPlayer * bootValue));
            }
        };
        countDownTimer.start();
    }

    //                                                  gambit games
    //---------------------------------------------------------------------------------Animate card on Pick Card From Pile
    private void animateCardToTheJokerCard(Card card) {
        AnimUndoBtn(false);
        card.setImageBlind();
        mRearrangeBottom.ReArrangeCards(null);
        animateToJoker(null, card, true, 0);
    }

    /**
     * The new card is stored in both JokerCardForDealer_GAMBLIT_GAME and
     * temp_DEALERS_GAMEBIT_JOKER, so the two fields refer to the same card. It is owned by the
     * dealer's seat.
     */
    private void CreateJokerAndAnimToLoc(String number, ActionListener actionListener) {
        JokerCardForDealer_GAMBLIT_GAME = GenerateCardAtStack(number, false, true);
        JokerCardForDealer_GAMBLIT_GAME.setImage();
        JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(click_joker);
        JokerCardForDealer_GAMBLIT_GAME.setUserOfCard(dealerSeat);
        animateToJoker(actionListener, temp_DEALERS_GAMEBIT_JOKER = JokerCardForDealer_GAMBLIT_GAME, false, -1);
    }
    //---------------------------------------------------------------------------------


    //------------------------------------------------------------------------------------------------CARD DISTRIBUTION INITIAL ANIMATION STAKE
    public void cardDealAnimationRummyGold() {
        findViewById(R.id.btnSortCards).setEnabled(false);
        findViewById(R.id.ivBaseStack).setVisibility(View.VISIBLE);
        if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue()))
            findViewById(R.id.llContainerJokerCard).setVisibility(View.VISIBLE);
        cardDistributeRunning = 1;
        // Completion is detected by comparing this local seat with the list index below, which
        // relies on the last user's local seat equal to its position in mUsers.
        final int lastSeat = mUsers.get(mUsers.size() - 1).getLocalSeat();
        //Animate every players Cards
        for (int seat = 0; seat < mUsers.size(); seat++) {
            final int finalSeat = seat;
            // The local player's cards grow to 1.2, while robot cards shrink to 0.4.
            float Scale = seat == 0 ? Ratio_bottomCards : Ratio_robotCards;
            final ArrayList<Card> local_arr = mUsers.get(seat).getUserCards();
            ArrayList<Float> cardsXLocal;
            ArrayList<Float> cardsYLocal;
            if (seat == 0) {
                cardsXLocal = mRearrangeBottom.Manage_cards_LocationsArr(local_arr.size(), true);
                cardsYLocal = mRearrangeBottom.Manage_cards_LocationsArr(local_arr.size(), false);
            } else {
                cardsXLocal = mRearrangeRobot.RobotCardsLocationsArray(seat, local_arr.size(), true);
                cardsYLocal = mRearrangeRobot.RobotCardsLocationsArray(seat, local_arr.size(), false);
            }
            //Animate Each user Cards
            for (int i = 0; i < local_arr.size(); ) {
                final Card Cards = local_arr.get(i);
                final int finalI = i;
                final int finalJ = i;
                Cards.setVisibility(View.VISIBLE);
                Cards.bringToFront();
                ObjectAnimator animator_i1, animator_i2;
                if (seat == 0) {
                    animator_i1 = ObjectAnimator.ofFloat(Cards, View.X, cardsXLocal.get(finalI));
                    animator_i2 = ObjectAnimator.ofFloat(Cards, View.Y, cardsYLocal.get(finalI));
                } else {
                    // Robot targets are shifted back by half of 60% of the default card width and
                    // height.
                    animator_i1 = ObjectAnimator.ofFloat(Cards, View.X, cardsXLocal.get(finalI) - ((GetCardDefaultSize()[0] * 0.6f) / 2));
                    animator_i2 = ObjectAnimator.ofFloat(Cards, View.Y, cardsYLocal.get(finalI) - ((GetCardDefaultSize()[1] * 0.6f) / 2));
                }
                ObjectAnimator ObjectAnimatorScaleX = ObjectAnimator.ofFloat(Cards, View.SCALE_X, Scale);
                ObjectAnimator ObjectAnimatorScaleY = ObjectAnimator.ofFloat(Cards, View.SCALE_Y, Scale);
                ObjectAnimator ObjectAnimatorRotate = ObjectAnimator.ofFloat(Cards, View.ROTATION, 0f);
                // i is incremented before the delay is set, so card n starts after (n + 1) * 100
                // ms. The first card waits 100 ms. Every seat uses the same schedule, so card n of
                // all seats moves together.
                i++;
                final AnimatorSet mAnimatorSet = new AnimatorSet();
                mAnimatorSet.playTogether(animator_i1, animator_i2, ObjectAnimatorScaleX, ObjectAnimatorScaleY, ObjectAnimatorRotate);
                mAnimatorSet.setDuration(1000);
                mAnimatorSet.setStartDelay(i * 100);
                mAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        Cards.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only the last card of the last seat finishes the deal. finalJ holds the
                        // index from before the increment.
                        if (lastSeat == finalSeat && finalJ == local_arr.size() - 1 && gameHandler != null) {
                            gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // In DEALERS_GAMEBIT games there is no flip rotation here, so
                                    // cardDistributeRunning stays at 1 and ReArrangeFirstTime is
                                    // not scheduled from this path.
                                    if (GameConfig.getInstance().getGameType() != GameType.DEALERS_GAMEBIT) {
                                        RotationYAnimation(new ActionListener() {
                                            @Override
                                            public void onEnd() {
                                                cardDistributeRunning = 2;//rotation
                                                if (gameHandler != null) {
                                                    gameHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The first full rearrangement runs 1 s after the
                                                            // rotation ends. Until then the sort button stays
                                                            // disabled as set at the start of the deal.
                                                            ReArrangeFirstTime();
                                                        }
                                                    }, 1000);
                                                }
                                            }
                                        });
                                    }
                                }
                            }, 10);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                mAnimatorSet.start();
            }
        }
    }

    /**
     * Sorts and may reorder the caller's list in place, so jokers can end up moved. It returns 0
     * for no meld and 1 for a set of one rank. It returns 2 for a same-suit run. It returns 3 for
     * a set with jokers of size 2 or 3, or made only of jokers. An empty list passes the set test
     * and returns 1.
     */
    public int GetMeldedCardFromLogic(ArrayList<Card> cards) {
        if (cards.size() > 13)
            return 0;
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(final Card object1, final Card object2) {
                if (object1.getRank() > object2.getRank())
                    return 1;
                else if (object1.getRank() < object2.getRank())
                    return -1;
                else
                    return 0;
            }
        });
        // A lone joker counts as a set except in Persian games
        if (cards.size() == 1) {
            // A lone joker in a Persian game falls through to the checks below. There jokerCounter
            // equals the size, so it returns 3 instead of 1.
            if (cards.get(0).getRank() == Card.jokerRank) {
                if (GameConfig.getInstance().getGameType() != GameType.PERSIAN)
                    return 1;//true
            }
        }
        int jokerCounter = 0;
        boolean retType = true;
        int previousCard = -1;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == Card.jokerRank) {
                jokerCounter++;
            }

            // Jokers met before the first real card are skipped. The first non-joker rank becomes
            // the rank every other non-joker must match.
            if (previousCard == -1) {
                if (cards.get(i).getRank() == Card.jokerRank) {

                } else
                    previousCard = cards.get(i).getRank();
            } else {
                if (cards.get(i).getRank() != previousCard) {
                    if (cards.get(i).getRank() != Card.jokerRank)
                        retType = false;
                }
            }
        }
        // A set holds at most 4 cards. Five cards of one rank fall through to the run check and
        // fail there.
        if (retType && cards.size() <= 4) {
            if (jokerCounter == 0) {
                return 1;
            } else {
                if (cards.size() == 2) {
                    if (jokerCounter == 1) {
                        return 3;
                    }
                }
                if (cards.size() == 3) {
                    if (jokerCounter == 1) {
                        return 3;
                    }
                }
                if (cards.size() == 3) {
                    if (jokerCounter == 2) {
                        return 3;
                    }
                }
                if (cards.size() == 4) {
                    if (jokerCounter == 1) {
                        return 1;
                    }
                }
                if (cards.size() == 4) {
                    if (jokerCounter == 2) {
                        return 1;
                    }
                }
                if (cards.size() == jokerCounter) {
                    return 3;
                }

            }

            // Set shapes not listed above, such as 4 cards with 3 jokers, are reported as a plain
            // set.
            return 1;
        } else {
            Collections.sort(cards, new Comparator<Card>() {
                @Override
                public int compare(final Card object1, final Card object2) {
                    if (object1.getRank() > object2.getRank())
                        return 1;
                    else if (object1.getRank() < object2.getRank())
                        return -1;
                    else
                        return 0;
                }
            });
            retType = true;
            jokerCounter = 0;
            String previousSuit = null;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == Card.jokerRank) {
                    jokerCounter++;
                }
                if (previousSuit == null) {
                    // Jokers carry one of three joker suits and are left out of the same-suit
                    // test.
                    if (cards.get(i).getSuit().contentEquals(Card.jokerSuitBlack)
                            || cards.get(i).getSuit().contentEquals(Card.jokerSuitRad)
                            || cards.get(i).getSuit().contentEquals(Card.jokerSuitCream))
                        ;
                    else
                        previousSuit = cards.get(i).getSuit();
                } else {
                    if (!cards.get(i).getSuit().contentEquals(Card.jokerSuitBlack)
                            && !cards.get(i).getSuit().contentEquals(Card.jokerSuitRad)
                            && !cards.get(i).getSuit().contentEquals(Card.jokerSuitCream))
                        if (!cards.get(i).getSuit().contentEquals(previousSuit)) {
                            retType = false;
                        }
                }
            }
            if (retType) {/////that's mean they are same suit cards
                if (jokerCounter > 0) {
                    Collections.sort(cards, new Comparator<Card>() {
                        @Override
                        public int compare(final Card object1, final Card object2) {
                            if (object1.getSuitInt() > object2.getSuitInt())
                                return -1;
                            else if (object1.getSuitInt() < object2.getSuitInt())
                                return 1;
                            else {
                                if (object1.getCardRankForSorting() > object2.getCardRankForSorting())
                                    return 1;
                                else if (object1.getCardRankForSorting() < object2.getCardRankForSorting())
                                    return -1;
                                else
                                    return 0;
                            }
                        }
                    });
                    boolean retVal = true;
                    int jokerCounterTmp = jokerCounter;
                    for (int i = 0, expectedCard = -1; i < cards.size(); i++) {
                        Card card = cards.get(i);
                        if (expectedCard != -1) {
                            // Right after an Ace, the run is read as A-2-3: a joker or a real 2
                            // both count as the 2.
                            if (i == 1 && expectedCard == Card.AceRank) {
                                if (card.getRank() == Card.jokerRank || card.getRank() == Card.Rank_2) {
                                    expectedCard = Card.Rank_2;
                                    continue;
                                } else {
                                    if (jokerCounterTmp > 0) {
                                        // move the last card into this place to stand in for the 2
                                        for (int swapCounter = cards.size() - 1; swapCounter > i; swapCounter--) {
                                            Collections.swap(cards, swapCounter, swapCounter - 1);
                                        }
                                        expectedCard = Card.Rank_2;
                                        jokerCounterTmp--;
                                    } else {
                                        retVal = false;
                                        break;
                                    }
                                }
                            } else if (card.getRank() != Card.jokerRank && card.getRank() == expectedCard + 1) {
                                expectedCard = card.getRank();
                            } else {
                                if (jokerCounterTmp > 0) {
                                    /////Check All remaining cards are joker then make Ace sequence
                                    boolean areAllRemainingJokers = true;
                                    for (int k = i; k < cards.size(); k++) {
                                        if (cards.get(k).getRank() != Card.jokerRank) {
                                            areAllRemainingJokers = false;
                                        }
                                    }
                                    // When the run already ends on an Ace and only jokers remain,
                                    // they can't extend it upward. Each pass bubbles card i down
                                    // to index 0, so the jokers end up in front of the run. The
                                    // outer loop then finishes with retVal still true.
                                    if (areAllRemainingJokers && expectedCard == Card.AceRank) {
                                        // remaining jokers go before the sequence
                                        for (; i < cards.size(); i++) {
                                            for (int j = i; j > 0; j--) {
                                                Collections.swap(cards, j, j - 1);
                                            }
                                        }
                                    } else {
                                        // move the last card into this place as a joker
                                        for (int swapCounter = cards.size() - 1; swapCounter > i; swapCounter--) {
                                            Collections.swap(cards, swapCounter, swapCounter - 1);
                                        }
                                        expectedCard++;
                                        jokerCounterTmp--;
                                    }
                                } else {
                                    retVal = false;
                                    break;
                                }
                            }

                        } else {
                            if (card.getRank() != Card.jokerRank)
                                expectedCard = card.getRank();
                        }

                    }

                    if (retVal)
                        return 2;
                    else {
                        // retry with the cards ordered by their plain rank
                        Collections.sort(cards, new Comparator<Card>() {
                            @Override
                            public int compare(final Card object1, final Card object2) {
                                if (object1.getSuitInt() > object2.getSuitInt())
                                    return -1;
                                else if (object1.getSuitInt() < object2.getSuitInt())
                                    return 1;
                                else {
                                    if (object1.getRank() > object2.getRank())
                                        return 1;
                                    else if (object1.getRank() < object2.getRank())
                                        return -1;
                                    else
                                        return 0;
                                }
                            }
                        });
                        boolean retTypeTripletSet = true;
                        int expectedCard = -1;
                        for (int i = 0; i < cards.size(); i++) {
                            Card card = cards.get(i);
                            if (expectedCard == -1) {
                                if (card.getRank() != Card.jokerRank)
                                    expectedCard = card.getRank();
                            } else if (card.getRank() != Card.jokerRank && card.getRank() == expectedCard + 1) {
                                expectedCard = card.getRank();
                            } else {
                                if (jokerCounter > 0) {
                                    boolean areAllRemainingJokers = true;
                                    for (int k = i; k < cards.size(); k++) {
                                        if (cards.get(k).getRank() != Card.jokerRank) {
                                            areAllRemainingJokers = false;
                                        }
                                    }
                                    if (areAllRemainingJokers && expectedCard == Card.AceRank) {
                                        for (; i < cards.size(); i++) {
                                            for (int j = i; j > 0; j--) {
                                                Collections.swap(cards, j, j - 1);
                                            }
                                        }
                                        // Leaving the loop here keeps retTypeTripletSet true, so
                                        // the moved jokers are accepted as part of the run.
                                        break;
                                    }
                                    for (int swapCounter = cards.size() - 1; swapCounter > i; swapCounter--) {
                                        Collections.swap(cards, swapCounter, swapCounter - 1);
                                    }
                                    expectedCard++;
                                    jokerCounter--;
                                } else {
                                    retTypeTripletSet = false;
                                    break;
                                }
                            }
                        }
                        if (retTypeTripletSet)
                            return 2;
                        else
                            return 0;
                    }
                } else {
                    int previousCardTmpsequence = -1;
                    boolean retTypeSequenceApplied = false;
                    for (int i = 0; i < cards.size(); i++) {
                        if (previousCardTmpsequence == -1)
                            previousCardTmpsequence = cards.get(i).getRank();
                        else {
                            // An Ace in last place is allowed after a K (Q-K-A). Otherwise it is
                            // moved to the front only when the run starts with a 2, as in [2,3,A]
                            // to [A,2,3]. If not, the continue skips the success flag, so [5,6,A]
                            // returns 0.
                            if (i == cards.size() - 1 && cards.get(i).getRank() == Card.AceRank) {
                                //K,ace
                                if (previousCardTmpsequence != Card.Rank_K) {
                                    if (cards.get(0).getRank() == Card.Rank_2) {
                                        // Ace goes in front of the 2
                                        Card aceCard = cards.get(i);
                                        cards.remove(aceCard);
                                        cards.add(0, aceCard);
                                    } else
                                        continue;
                                }
                            } else {
                                if (cards.get(i).getRank() != ++previousCardTmpsequence)
                                    return 0;
                                if (i != cards.size() - 1)
                                    continue;
                            }
                            // Only reached on the last index, because every earlier index
                            // continues. A single card therefore never sets this flag.
                            retTypeSequenceApplied = true;
                        }
                    }
                    return retTypeSequenceApplied ? 2 : 0;
                }
            }
        }
        return 0;
    }

    /**
     * Works on a copy and allows at most one joker. The joker never fills a gap; the other cards
     * must form a set or an unbroken run by themselves. Return codes: 1 set, 4 set with joker, 2
     * run, 5 run with joker, 0 otherwise. On every path past the early returns, the caller's list
     * is rewritten as sorted non-jokers with the joker last.
     */
    public int GetMeldedCardFromLogic_Gamblit(ArrayList<Card> cards) {
        ArrayList<Card> tmpCardsList = new ArrayList<>();
        tmpCardsList.addAll(cards);
        Card jokerCard = null;
        int jokercount = 0;
        boolean isJokerLaid = false;
        for (int i = 0; i < tmpCardsList.size(); i++) {
            if (tmpCardsList.get(i).getRank() == Card.jokerRank) {
                jokerCard = tmpCardsList.get(i);
                jokercount++;
                isJokerLaid = true;
            }

        }
        //Only a joker
        if (cards.size() == 1 && cards.get(0).getRank() == Card.jokerRank)
            return 0;
        // Returns before the caller's list is touched, so a rejected list with two jokers keeps
        // its original order.
        if (tmpCardsList.size() > 13 || jokercount >= 2)
            return 0;

        if (isJokerLaid)
            tmpCardsList.remove(jokerCard);

        Collections.sort(tmpCardsList, new Comparator<Card>() {
            @Override
            public int compare(final Card object1, final Card object2) {
                if (object1.getRank() > object2.getRank())
                    return 1;
                else if (object1.getRank() < object2.getRank())
                    return -1;
                else
                    return 0;
            }
        });

        int previousCrad = -1;
        boolean isTrippletValid = true;
        for (int i = 0; i < tmpCardsList.size(); i++) {
            if (previousCrad == -1)
                previousCrad = tmpCardsList.get(i).getRank();
            else {
                if (tmpCardsList.get(i).getRank() == previousCrad) {

                } else {
                    isTrippletValid = false;
                }
            }
        }
        // The size limit counts only non-jokers, so four 7s plus a joker still return 4. For
        // example, [7,joker,7] comes back as [7,7,joker] with 4. An empty list returns 1 and stays
        // empty.
        if (isTrippletValid && tmpCardsList.size() <= 4) {
            cards.clear();
            cards.addAll(tmpCardsList);
            if (jokerCard != null)
                cards.add(jokerCard);
            if (isJokerLaid) {
                return 4;
            } else
                return 1;

        } else {

            Collections.sort(tmpCardsList, new Comparator<Card>() {
                @Override
                public int compare(final Card object1, final Card object2) {
                    if (object1.getRank() > object2.getRank())
                        return 1;
                    else if (object1.getRank() < object2.getRank())
                        return -1;
                    else
                        return 0;
                }
            });

            // No joker-suit exception is needed here because the joker was already removed from
            // the copy.
            String previousSuit = null;
            boolean isSequenceValid = true;
            for (int i = 0; i < tmpCardsList.size(); i++) {
                if (previousSuit == null) {
                    previousSuit = tmpCardsList.get(i).getSuit();
                } else {
                    if (tmpCardsList.get(i).getSuit().contentEquals(previousSuit)) {

                    } else {
                        isSequenceValid = false;
                    }
                }
            }
            if (isSequenceValid) {
                int previousCardTmpsequence = -1;
                boolean retTypeSequenceApplied = false;
                for (int i = 0; i < tmpCardsList.size(); i++) {
                    if (previousCardTmpsequence == -1)
                        previousCardTmpsequence = tmpCardsList.get(i).getRank();
                    else {
                        if (i == tmpCardsList.size() - 1 && tmpCardsList.get(i).getRank() == Card.AceRank) {
                            //K,ace
                            if (previousCardTmpsequence != Card.Rank_K) {
                                if (tmpCardsList.get(0).getRank() == Card.Rank_2) {
                                    // Ace goes in front of the 2
                                    Card aceCard = tmpCardsList.get(i);
                                    tmpCardsList.remove(aceCard);
                                    tmpCardsList.add(0, aceCard);
                                } else
                                    continue;
                            }
                        } else {
                            // A gap rejects the run, because the single joker is not used to fill
                            // it. [5,7,joker] returns 0 while [5,6,joker] returns 5.
                            if (tmpCardsList.get(i).getRank() != ++previousCardTmpsequence) {
                                cards.clear();
                                cards.addAll(tmpCardsList);
                                if (jokerCard != null)
                                    cards.add(jokerCard);
                                return 0;
                            }
                            if (i != tmpCardsList.size() - 1)
                                continue;
                        }
                        retTypeSequenceApplied = true;
                    }
                }
                cards.clear();
                cards.addAll(tmpCardsList);
                if (jokerCard != null)
                    cards.add(jokerCard);
                if (retTypeSequenceApplied) {
                    if (isJokerLaid) {
                        return 5;
                    } else
                        return 2;
                }
                return 0;

            } else {
                cards.clear();
                cards.addAll(tmpCardsList);
                if (jokerCard != null)
                    cards.add(jokerCard);
            }

        }
        return 0;
    }

    /**
     * Persian melds have no joker rules: jokers are compared by rank and suit like any other card.
     * The list is sorted in place. It returns 1 for a set of up to 4 and 2 for a run. An empty
     * list returns 1.
     */
    public int GetMeldedCardFromLogic_persian(ArrayList<Card> cards) {
        if (cards.size() > 13)
            return 0;
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(final Card object1, final Card object2) {
                if (object1.getRank() > object2.getRank())
                    return 1;
                else if (object1.getRank() < object2.getRank())
                    return -1;
                else
                    return 0;
            }
        });
        int previousCard = -1;
        boolean retType = true;
        for (int i = 0; i < cards.size(); i++) {
            if (previousCard == -1)
                previousCard = cards.get(i).getRank();
            else {
                if (cards.get(i).getRank() != previousCard) {
                    retType = false;
                }
            }
        }
        if (retType && cards.size() <= 4) {
            return 1;
        } else {
            Collections.sort(cards, new Comparator<Card>() {
                @Override
                public int compare(final Card object1, final Card object2) {
                    if (object1.getRank() > object2.getRank())
                        return 1;
                    else if (object1.getRank() < object2.getRank())
                        return -1;
                    else
                        return 0;
                }
            });
            retType = true;
            String previousSuit = null;
            for (int i = 0; i < cards.size(); i++) {
                if (previousSuit == null) {
                    previousSuit = cards.get(i).getSuit();
                } else {
                    if (!cards.get(i).getSuit().contentEquals(previousSuit)) {
                        retType = false;
                    }
                }
            }
            if (retType) {/////that's mean they are same suit cards
                int previousCardTmpsequence = -1;
                boolean retTypeSequenceApplied = false;
                for (int i = 0; i < cards.size(); i++) {
                    if (previousCardTmpsequence == -1)
                        previousCardTmpsequence = cards.get(i).getRank();
                    else {
                        if (i == cards.size() - 1 && cards.get(i).getRank() == Card.AceRank) {
                            //K,ace
                            if (previousCardTmpsequence != Card.Rank_K) {
                                if (cards.get(0).getRank() == Card.Rank_2) {
                                    // Ace goes in front of the 2
                                    Card aceCard = cards.get(i);
                                    cards.remove(aceCard);
                                    cards.add(0, aceCard);
                                } else
                                    continue;
                            }
                        } else {
                            if (cards.get(i).getRank() != ++previousCardTmpsequence)
                                return 0;
                            if (i != cards.size() - 1)
                                continue;
                        }
                        retTypeSequenceApplied = true;
                    }
                }
                if (retTypeSequenceApplied) {
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * The new meld takes the next index in this frame level. Only the local player (seat 0) who is
     * not rejoining gets a new id and a server message. Other seats keep meldId.
     */
    public CenterFrameOfCards CreateCenterFrameWithCards(FrameManager manager, ArrayList<Card> cards, int level_big_small, int userSeat, String meldId, boolean isJokerThrow, boolean isCheckDealerDeclare, ActionListener listener) {
        int posOfFrameInLevel = manager.getmFrameList().size();
        int sSeatForLayout = mUsers.get(userSeat).getServerSeat();
        MeldOfCards meldOfCards = new MeldOfCards(cards, level_big_small, meldId, posOfFrameInLevel, sSeatForLayout, isJokerThrow, isCheckDealerDeclare);
        if (userSeat == 0 && !isRejoinPlayer) {
            // The post-increment makes each local meld id unique within the seat. For example,
            // server seat 2 gives "2-0", then "2-1".
            meldOfCards.setId(bottomServerSeat + "-" + meldCounterCreatedByBottom++);
            for (int i = 0; i < meldOfCards.getCards().size(); i++) {
                meldOfCards.getCards().get(i).setUserOfCard(0);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("si", mUsers.get(userSeat).getServerSeat());
                jsonObject.put("tid", tableId);
                for (int i = 0; i < meldOfCards.getCards().size(); i++) {
                    // Only the first card matching the dealer joker is reported. "uj" is its index
                    // in the meld and "jc" is its server string.
                    if (JokerCardForDealer_GAMBLIT_GAME != null && meldOfCards.getCards().get(i).toStringForServer().contentEquals(JokerCardForDealer_GAMBLIT_GAME.toStringForServer())) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("uj", meldOfCards.getCards().indexOf(JokerCardForDealer_GAMBLIT_GAME));
                        jsonObject1.put("jc", JokerCardForDealer_GAMBLIT_GAME.toStringForServer());
                        jsonObject.put("jo", jsonObject1);

                        break;
                    }
                }
                jsonObject.put("gt", gameType);
                jsonObject.put("meld", meldOfCards.toJSON(this));
                GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_THROW_MELD.toString(), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Laying a meld ends every pending undo and drops the backed-up pile cards, so an earlier
        // move can't be undone across a meld.
        CanUndo = false;
        CanUndoSplitCardsFromCard = false;
        CanUndoSplitCards = false;
        listOfBackUpPileCards.clear();
        return new CenterFrameOfCards(manager, this, meldOfCards, userSeat, listener);
    }

    /**
     * Builds a meld under an id that already exists (throwerMeldId). It sends nothing to the
     * server and never marks a dealer joker.
     */
    public void CreateCenterFrameWithCards(FrameManager manager, ArrayList<Card> cards, int level_big_small, int userSeat, String meldId, ActionListener listener, String throwerMeldId) {
        int posOfFrameInLevel = manager.getmFrameList().size();
        int sSeatForLayout = mUsers.get(userSeat).getServerSeat();
        MeldOfCards meldOfCards = new MeldOfCards(cards, level_big_small, meldId, posOfFrameInLevel, sSeatForLayout, false, false);
        meldOfCards.setId(throwerMeldId);
        CanUndo = false;
        CanUndoSplitCardsFromCard = false;
        CanUndoSplitCards = false;
        listOfBackUpPileCards.clear();
        new CenterFrameOfCards(manager, this, meldOfCards, userSeat, listener);

    }

    /**
     * Does nothing while the discard list is empty. The sort button is enabled only after the
     * first discard has animated and the user's hand has been drawn.
     */
    private void ReArrangeFirstTime() {
        if (discardedCardsList.size() > 0) {
            findViewById(R.id.ivBaseStack).setVisibility(View.VISIBLE);
            findViewById(R.id.tvStackCounter).setVisibility(View.VISIBLE);
            if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue()))
                findViewById(R.id.llContainerJokerCard).setVisibility(View.VISIBLE);
            int totalPlayers = GameConfig.getInstance().getTotalPlayers();
            // Seat 0 is the local player, so only seats 1 and up are rearranged as robots.
            for (int i = 1; i < totalPlayers; i++) {
                mRearrangeRobot.RobotRearrange(i);
            }
            Log.d("Playing____________", "ReArrangeFirstTime: -------------->>   " + discardedCardsList.toString());
            // The first discarded card is removed from the list before the animation. The stack
            // counter set afterwards therefore already reflects it.
            AnimateStackCardToDiscardedCards(discardedCardsList.remove(0), new ActionListener() {
                @Override
                public void onEnd() {
                    SetStackCounter();
                    mRearrangeBottom.DrawUserCardsWhenStart(new ActionListener() {
                        @Override
                        public void onEnd() {
                            findViewById(R.id.btnSortCards).setEnabled(true);
                        }
                    });

                }
            });
        }
    }

    private GameType.JokersType getJokerOptionRobot() {

        // Picks one of the three options, 0 to 2, with equal chance.
        return GameType.JokersType.toObj(new Random().nextInt(3));
    }

    public void SetStackCounter() {
        int cardSize = closedeckCardsList.size();
        // Shown before the zero check so that a counter hidden by an empty deck reappears once
        // cards return.
        findViewById(R.id.tvStackCounter).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvStackCounter)).setText(String.valueOf(cardSize));
        if (cardSize == 0) {
            findViewById(R.id.tvStackCounter).setVisibility(View.GONE);
            findViewById(R.id.ivBaseStack).setBackgroundResource(R.drawable.ivbackdeck);
        }
        // The empty-pile placeholder is visible only while nothing has been discarded.
        if (discardedCardsList.size() == 0)
            findViewById(R.id.ivBasePile).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ivBasePile).setVisibility(View.INVISIBLE);
    }

    public Card GenerateCardAtStack(String CardName, boolean isFlip, boolean BelowCard) {
        float[] floats = GetCardDefaultSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) floats[0], (int) floats[1]);
        Card card = new Card(Playing.this, CardName);
        if (isFlip)
            card.setRotationY(-180);
        card.setLayoutParams(params);
        ImageView ivStack = this.findViewById(R.id.ivBaseStack);

        int cardPosition[] = new int[2];
        ivStack.getLocationInWindow(cardPosition);
        // Shifts the start point left and up by 10% of the stack size: a 100 px wide stack gives
        // 100 * 0.19999999 / 2 = 9.9999995. The int cast of the difference drops the fraction.
        cardPosition[0] = (int) (cardPosition[0] - ((ivStack.getWidth() * (1 - Ratio_stackCard)) / 2));
        cardPosition[1] = (int) (cardPosition[1] - ((ivStack.getHeight() * (1 - Ratio_stackCard)) / 2));

        card.setX(cardPosition[0]);
        card.setY(cardPosition[1]);

        // With BelowCard, index 0 puts the card beneath every existing child of frmTemp, so it is
        // drawn under cards already there; otherwise it is added on top.
        if (BelowCard) {
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(card, 0, params);
        } else {
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(card, params);
        }
        card.setScaleX(Ratio_stackCard);
        card.setScaleY(Ratio_stackCard);
        return card;
    }

    private void AnimateStackCardToDiscardedCards(final Card ivStackCard, final ActionListener listener) {
        int[] discardCardPosition = new int[2];
        ImageView ivDiscardedCards = this.findViewById(R.id.ivBasePile);
        ivDiscardedCards.getLocationInWindow(discardCardPosition);
        // Stays unclickable for the whole flight and is re-enabled only in onAnimationEnd.
        ivStackCard.setClickable(false);
        // Raises the target by 7.5% of the pile height: a 200 px pile gives 200 * 0.14999998 / 2 =
        // 14.999998, and the int cast of the difference drops the fraction.
        discardCardPosition[1] = (int) (discardCardPosition[1] - ((ivDiscardedCards.getHeight() * (1 - Ratio_DiscardedCard)) / 2));
        // The flip is split into two 200 ms halves: to -90 (edge-on), then to 0. The image is
        // swapped at the start of the second half, while the card is edge-on.
        ObjectAnimator anim_Y_0 = ObjectAnimator.ofFloat(ivStackCard, View.ROTATION_Y, -90f).setDuration(200);
        ObjectAnimator anim_Y_180 = ObjectAnimator.ofFloat(ivStackCard, View.ROTATION_Y, 0f).setDuration(200);

        // Translation targets are window coordinates, as in the setX/setY placement in
        // GenerateCardAtStack. They land on the pile only while the card's own layout offset in
        // its parent is zero.
        ObjectAnimator translation_X_anim = ObjectAnimator.ofFloat(ivStackCard, View.TRANSLATION_X,
                discardCardPosition[0] - GamePreference.getScreenWidth(5.0)).setDuration(400);

        ObjectAnimator translation_Y_anim = ObjectAnimator.ofFloat(ivStackCard, View.TRANSLATION_Y,
                discardCardPosition[1]).setDuration(400);

        ObjectAnimator anim_scale_X = ObjectAnimator.ofFloat(ivStackCard, View.SCALE_X, Ratio_DiscardedCard).setDuration(400);
        ObjectAnimator anim_scale_Y = ObjectAnimator.ofFloat(ivStackCard, View.SCALE_Y, Ratio_DiscardedCard).setDuration(400);


        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(anim_Y_0, translation_X_anim, translation_Y_anim, anim_scale_X, anim_scale_Y);
        mAnimatorSet.play(anim_Y_180).after(anim_Y_0);

        anim_Y_180.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                ivStackCard.setImage();

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivStackCard.setClickable(true);
                // Added to the list before ReArrangeCards runs, so the rearrangement includes this
                // card.
                discardedCardsList.add(ivStackCard);
                findViewById(R.id.ivBaseStack).setOnClickListener(ClickStack);
                findViewById(R.id.ivBasePile).setOnClickListener(ClickDiscardedCard);
                mRearrangeDiscardedCards.ReArrangeCards(new ActionListener() {
                    @Override
                    public void onEnd() {
                        // listener fires 500 ms after the rearrangement ends, not when the flight
                        // ends.
                        gameHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onEnd();
                            }
                        }, 500);

                    }
                });


            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnimatorSet.start();

    }

    private void RotationYAnimation(ActionListener mListener) {

        ArrayList<ObjectAnimator> mAnimatorForRotationY = new ArrayList<>();

        int j = 0;
        // Loops from the last card down, so the last card gets delay 0 and card 0 the longest.
        // With 10 cards the delays run 0, 36, ... 324 ms.
        for (int i = mUsers.get(0).getUserCards().size() - 1; i >= 0; i--) {

            ObjectAnimator tempAnim = ObjectAnimator.ofFloat(mUsers.get(0).getUserCards().get(i), View.ROTATION_Y, 180, 0);
            tempAnim.setDuration(400);
            tempAnim.setStartDelay(j * 36);
            j++;
            mAnimatorForRotationY.add(tempAnim);
        }

        for (int i = 0; i < mAnimatorForRotationY.size(); i++) {

            final Card target = (Card) mAnimatorForRotationY.get(i).getTarget();
            if (target != null) {
                final int finalPos = i;
                mAnimatorForRotationY.get(i).addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // 200 ms is half of the 400 ms turn from 180 to 0, when the card is
                        // edge-on, so the face swap is not seen.
                        gameHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                target.setImage();
                            }
                        }, 200);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The last animator, of card 0, has the longest delay and ends last, so the
                        // sort button and mListener fire once every card has turned. With an empty
                        // hand no animator exists and neither is ever reached.
                        if (finalPos == mAnimatorForRotationY.size() - 1) {
                            findViewById(R.id.btnSortCards).setEnabled(true);
                            if (mListener != null)
                                mListener.onEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                mAnimatorForRotationY.get(i).start();

            }
        }

    }

    public void SuggestionFromPile() {
        ArrayList<Card> mTemp = getSuggestionCards();

        /*Clearing ColorFilter on DiscardedCards*/
        for (int i = 0; i < discardedCardsList.size(); i++) {
            discardedCardsList.get(i).clearColorFilter();
        }

        // A card counts as suggested when compareTo returns 0 against any suggestion card. Every
        // other card is grayed and its tag cleared.
        for (int i = 0; i < discardedCardsList.size(); i++) {
            boolean tempCheck = false;
            for (int j = 0; j < mTemp.size(); j++) {
                if (discardedCardsList.get(i).compareTo(mTemp.get(j)) == 0) {
                    discardedCardsList.get(i).setTag(TagForSuggestionCard);
                    tempCheck = true;
                }
            }
            if (!tempCheck) {
                discardedCardsList.get(i).setColorFilter(getResources().getColor(R.color.colorgray));
                discardedCardsList.get(i).setTag(null);
            }

        }
        // The top discard is always tagged and shown uncolored, whether or not it was suggested.
        // An empty pile skips this step.
        int topDiscardPos = discardedCardsList.size() - 1;
        if (topDiscardPos >= 0) {
            discardedCardsList.get(topDiscardPos).setTag(TagForSuggestionCard);
            discardedCardsList.get(topDiscardPos).clearColorFilter();
        }
    }

    private Dialog ShowDialogForJokerSelection(ActionListener listener) {
        final Dialog dialog = new Dialog(Playing.this, R.style.Theme_TransparentAll);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.poup_jokers_selection);
        // Not cancelable, so the dialog closes only through one of the four choices.
        dialog.setCancelable(false);
        final ActionListener mListener = listener;
        View llPing = dialog.findViewById(R.id.llJokerPopup);
        FrameLayout.LayoutParams RlDisModeLP = (FrameLayout.LayoutParams) llPing.getLayoutParams();
        RlDisModeLP.height = GamePreference.getScreenHeight(173.0);
        // Keeps the popup's aspect ratio with integer math. A height of 173 gives a width of 540;
        // a height of 100 gives 54000 / 173 = 312.
        RlDisModeLP.width = RlDisModeLP.height * 540 / 173;

        LinearLayout.LayoutParams JokersModeLP = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_SPLIT).getLayoutParams();
        JokersModeLP.height = GamePreference.getScreenHeight(57.0);
        // Same idea for the buttons: a height of 57 gives 100, and 40 gives 4000 / 57 = 70.
        JokersModeLP.width = JokersModeLP.height * 100 / 57;

        LinearLayout.LayoutParams JokersModeLP1 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_DOUBLE).getLayoutParams();
        JokersModeLP1.height = GamePreference.getScreenHeight(57.0);
        JokersModeLP1.width = JokersModeLP1.height * 100 / 57;

        LinearLayout.LayoutParams JokersModeLP2 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_WILD).getLayoutParams();
        JokersModeLP2.height = GamePreference.getScreenHeight(57.0);
        JokersModeLP2.width = JokersModeLP2.height * 100 / 57;

        LinearLayout.LayoutParams JokersModeLP3 = (LinearLayout.LayoutParams) dialog.findViewById(R.id.btnJokerAs_RANDOM).getLayoutParams();
        JokersModeLP3.height = GamePreference.getScreenHeight(57.0);
        JokersModeLP3.width = JokersModeLP3.height * 100 / 57;

        Typeface fontBold = GameData.fontBold;

        /*JOKER DOUBLE*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_DOUBLE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                AnimateJokerSelection(GameType.JokersType.DOUBLE, mListener);
            }
        });

        /*JOKER WILD*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_WILD)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                AnimateJokerSelection(GameType.JokersType.WILD, mListener);
            }
        });

        /*JOKER SPLIT*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_SPLIT)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                AnimateJokerSelection(GameType.JokersType.SPLIT, mListener);
            }
        });

        /*JOKER RANDOM*/
        ((ImageView) dialog.findViewById(R.id.btnJokerAs_RANDOM)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                dialog.cancel();
                Random r = new Random();
                // nextInt(3) yields 0, 1 or 2. The joker type each maps to is set by toObj.
                AnimateJokerSelection(GameType.JokersType.toObj(r.nextInt(3)), mListener);
            }
        });

        TextView btnItsYourDeal = (TextView) dialog.findViewById(R.id.btnItsYourDealJokserSelection);
        btnItsYourDeal.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(18.0));
        btnItsYourDeal.setTypeface(fontBold);

        TextView tvInfoJokerSelection = (TextView) dialog.findViewById(R.id.tvInfoJokerSelection);
        tvInfoJokerSelection.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15.0));
        tvInfoJokerSelection.setTypeface(fontBold);

        TextView tvSplit = (TextView) dialog.findViewById(R.id.tvSplit);
        tvSplit.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvSplit.setTypeface(fontBold);

        TextView tvDouble = (TextView) dialog.findViewById(R.id.tvDouble);
        tvDouble.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvDouble.setTypeface(fontBold);

        TextView tvWild = (TextView) dialog.findViewById(R.id.tvWild);
        tvWild.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvWild.setTypeface(fontBold);

        TextView tvRandom = (TextView) dialog.findViewById(R.id.tvRandom);
        tvRandom.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(13.0));
        tvRandom.setTypeface(fontBold);

        // The window is made non-focusable while it is shown and given the activity's system UI
        // flags, so showing it does not change how the system bars are displayed. Focus is
        // restored afterwards so the buttons take input. The dialog is returned even when it is
        // not shown.
        if (!this.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        return dialog;
    }

    private void AnimateJokerSelection(GameType.JokersType jokerTypeEvent, ActionListener listener) {
        GameConfig.getInstance().setJokerType(jokerTypeEvent);
        findViewById(R.id.lljokerMode).setVisibility(View.VISIBLE);
        findViewById(R.id.tvuserofjoker).setVisibility(View.VISIBLE);
        findViewById(R.id.tvJokerMode).setVisibility(View.VISIBLE);
        // DEFAULT is labelled WILD. A type matching none of these leaves the label text unchanged.
        if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.DEFAULT.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");
        else if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.DOUBLE.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("DOUBLE");
        else if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.WILD.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("WILD");
        else if (jokerTypeEvent.toString().contentEquals(GameType.JokersType.SPLIT.toString()))
            ((TextView) findViewById(R.id.tvJokerMode)).setText("SPLIT");

        ((TextView) findViewById(R.id.tvuserofjoker)).setText(mUsers.get(dealerSeat).getUserName());

        // The choice is sent to the server with the table id under "tid" and the type name under
        // "jt".
        JSONObject object = new JSONObject();
        try {
            object.put("tid", tableId);
            object.put("jt", jokerTypeEvent.toString());
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_SELECT_JOKER_TYPE.toString(), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached even when building the message throws, so the game flow continues without the
        // server message.
        listener.onEnd();
    }

    /**
     * Sizes, margins, fonts and click listeners for the table screen, all scaled through
     * GamePreference.getScreenWidth/getScreenHeight. LayoutParams are edited in place without
     * setLayoutParams or requestLayout, so they take effect at the next layout pass after this
     * call. Each cast must match the parent layout type declared in XML, or a ClassCastException
     * is thrown. Two runnables are posted, at 100 ms and 200 ms, that read post-layout geometry.
     */
    private void setupLayout() {


        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)findViewById(R.id.btnSortCards).getLayoutParams();
        // These sizes are replaced further down, where btnSortCards gets the 68:28 button sizing.
        // Only the last assignment before layout counts.
        layoutParams.width=layoutParams.height= GamePreference.getScreenWidth(50);
        // Sorting starts disabled. Nothing in setupLayout enables it again.
        findViewById(R.id.btnSortCards).setEnabled(false);


        GamePreference.getScreenHeight(360);

        TextView textView = findViewById(R.id.tvBottomName);
        // COMPLEX_UNIT_PX makes the size exactly the scaled pixel value, so it follows screen
        // height and ignores the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView = findViewById(R.id.tvBottomCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        // Shared so that the invite overlay is the same square as the bottom profile image.
        int tmp=GamePreference.getScreenWidth(42);
        FrameLayout.LayoutParams frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileBottom).getLayoutParams();
        frameParams.height=frameParams.width=tmp;

        findViewById(R.id.ivProfileBottom).setPadding(GamePreference.getScreenHeight(5),
                GamePreference.getScreenHeight(5),
                GamePreference.getScreenHeight(5),
                GamePreference.getScreenHeight(5));

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteBottom).getLayoutParams();
        frameParams.height=frameParams.width=tmp;

        LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams)findViewById(R.id.btnAddjoker).getLayoutParams();
        linearParams.height=GamePreference.getScreenHeight(28);
        // Keeps a 68:28 shape from the scaled height. Integer division truncates: height 30 gives
        // 68 * 30 / 28 = 72, not 72.86.
        linearParams.width=68*linearParams.height/28;

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.tvjokercount).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenWidth(20);
        // Negative margin lifts the badge by three quarters of its size over the item above. Java
        // truncates toward zero, so width 20 gives -15 and width 30 gives -22.
        frameParams.topMargin=-15*frameParams.width/20;

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.tvNotiCount).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenWidth(20);
        frameParams.topMargin=-15*frameParams.width/20;

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.tvchatcount).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenWidth(20);
        frameParams.topMargin=-15*frameParams.width/20;

        linearParams=(LinearLayout.LayoutParams)findViewById(R.id.ivtableBase).getLayoutParams();
        linearParams.height=GamePreference.getScreenHeight(50);

        textView=findViewById(R.id.tvjokercount);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvNotiCount);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundDetailsBottomMeldValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundDetailsTopCenterMeldValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundDetailsTopCenterTotalValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvtempDetails);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(20));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundDetailsBottomTotalValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopLeft).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);
        findViewById(R.id.ivProfileTopLeft).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopLeft).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);

        textView=findViewById(R.id.tvTopLeftCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopRightCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopLeftCoins2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopLeft);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvTopLeftCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopCenterCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTopRightCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopRight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvUsernameTopLeft2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvUsernameTopCenter);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvBottomName);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvRoundDetailsTopLeftMeldValue3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopLeft3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvTopLeftCoins3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundDetailsTopLeftTotalValue3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundDetailsTopRightMeldValue3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopRight3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvTopRightCoins3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundDetailsTopRightTotalValue3);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvMeldPointsLeft);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvMeldPointsRight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);


        textView=findViewById(R.id.tvCoinStore);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvSound);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvVibrate);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvChangeTable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvChat);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvLeaveTable);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(15));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvBootText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvBootValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvPotText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvPotValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvGameTypeText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvGameTypeValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(11));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvRoundValue);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTableid_Text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvTableid_Value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        GamePreference.getScreenWidth(38);
        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopRight).getLayoutParams();
        frameParams.height=frameParams.width=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopRight).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopRight).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);

        textView=findViewById(R.id.tvTopRightCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);

        textView=findViewById(R.id.tvUsernameTopRight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvuserofjoker);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        textView=findViewById(R.id.tvJokerMode);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(10));
        textView.setTypeface(GameData.fontBold);
        setTVMarquee(textView);

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopCenter).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopCenter).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopCenter).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);


        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.frmRoundDetails).getLayoutParams();
        frameParams.topMargin = GamePreference.getScreenHeight(40);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.tvNotify).getLayoutParams();
        frameParams.bottomMargin = GamePreference.getScreenHeight(50);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.btnShowCards).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenHeight(30);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.cd_sound).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenHeight(50);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.btn_coinstore).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenHeight(50);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.cd_vibrate).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenHeight(50);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.btn_change_table).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenHeight(50);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.cd_chat).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenHeight(50);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.btn_leave_table).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenHeight(50);

        textView = findViewById(R.id.tvTopCenterCoins);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(12));
        textView.setTypeface(GameData.fontBold);


        linearParams=(LinearLayout.LayoutParams)findViewById(R.id.frmTopMelds).getLayoutParams();
        linearParams.height=GamePreference.getScreenHeight(90);
        // Leaves room for one card drawn at 0.85 scale plus a scaled gap. For example, gameWidth
        // 1920, card width 200 and getScreenWidth(10) = 16 give 1920 - 170 - 16 = 1734. The cast
        // truncates the float result.
        linearParams.width=(int) ((GameData.getInstance().gameWidth-(GetCardDefaultSize()[0]*0.85f))-GamePreference.getScreenWidth(10));

        linearParams=(LinearLayout.LayoutParams)findViewById(R.id.frmBottomMelds).getLayoutParams();
        linearParams.height=GamePreference.getScreenHeight(90);
        linearParams.width=(int) ((GameData.getInstance().gameWidth-(GetCardDefaultSize()[0]*0.85f))-GamePreference.getScreenWidth(10));
        // Ten units per 1080 of game height. Multiplying before dividing avoids 10/1080 becoming
        // 0; gameHeight 1080 gives 10 and 720 gives 6, truncated from 6.67.
        linearParams.topMargin=(10* GameData.getInstance().gameHeight)/1080;

        linearParams=(LinearLayout.LayoutParams)findViewById(R.id.llBaseCardContainerStack).getLayoutParams();
        linearParams.height=GamePreference.getScreenHeight(65);
        linearParams.topMargin=(10* GameData.getInstance().gameHeight)/1080;

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.frmStack).getLayoutParams();
        // A negative margin shifts the stack frame left of its gravity position.
        frameParams.leftMargin=GamePreference.getScreenWidth(-80);

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.tvStackCounter).getLayoutParams();
        frameParams.width=GamePreference.getScreenWidth(30);
        // Keeps a 30:20 shape; width 45 gives height 30.
        frameParams.height=frameParams.width*20/30;
        // Pulls the counter left by slightly more than its own width so that it overlaps the
        // stack.
        frameParams.leftMargin=-GamePreference.getScreenWidth(35);

        // This reads btnAddjoker's window position, so it relies on layout having completed within
        // 200 ms; before that, location and getWidth() can be zero. The params are edited without
        // requestLayout, so llExJoker picks up the new margins at its parent's next layout pass.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int location[] = new int[2];
                findViewById(R.id.btnAddjoker).getLocationInWindow(location);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)findViewById(R.id.llExJoker).getLayoutParams();
                lp.width = GamePreference.getScreenWidth(72);
                // A 3:2 box; width 72 gives height 48.
                lp.height = lp.width*48/72;

                // Centres llExJoker horizontally over btnAddjoker. For example, x = 500, popup
                // width 72 and button width 68 give 500 - (72 - 68) / 2 = 498. Window coordinates
                // are used as margins, so this lines up only while llExJoker's parent starts at
                // the window origin.
                lp.leftMargin = location[0]-(lp.width-findViewById(R.id.btnAddjoker).getWidth())/2;
                // The bottom edge of the popup touches the top of the button.
                lp.topMargin = location[1]-lp.height;
            }
        },200);

        linearParams=(LinearLayout.LayoutParams)findViewById(R.id.btnFalse).getLayoutParams();
        linearParams.width=linearParams.height=GamePreference.getScreenHeight(30);
        linearParams=(LinearLayout.LayoutParams)findViewById(R.id.btnTrue).getLayoutParams();
        linearParams.width=linearParams.height=GamePreference.getScreenHeight(30);

        textView=findViewById(R.id.tvStackCounter);
        // The counter starts hidden but, being INVISIBLE, keeps its space in the layout.
        textView.setVisibility(View.INVISIBLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, GamePreference.getScreenHeight(16));
        textView.setTypeface(GameData.fontBold);

        GamePreference.getScreenWidth(37);

        ImageView ivBasePile=findViewById(R.id.ivBasePile);
        // INVISIBLE, unlike GONE, keeps the pile's layout space. The 100 ms runnable reads its
        // window position for RectFrmCenterSelected, so switching to GONE would leave that rect
        // built from an unmeasured view.
        ivBasePile.setVisibility(View.INVISIBLE);
        // setScaleX/Y act at draw time around the view's pivot and leave its layout size at the
        // full card size. This 0.85 matches the 0.85 card-width factor subtracted from the meld
        // areas' width.
        ivBasePile.setScaleX(0.85f);
        ivBasePile.setScaleY(0.85f);
        frameParams = (FrameLayout.LayoutParams) ivBasePile.getLayoutParams();
        // Index 0 is used as the width and index 1 as the height, each truncated to int.
        frameParams.width = (int) GetCardDefaultSize()[0];
        frameParams.height = (int) GetCardDefaultSize()[1];
        frameParams.leftMargin = GamePreference.getScreenWidth(60);

        GamePreference.getScreenWidth(37);
        ImageView ivStack=findViewById(R.id.ivBaseStack);
        ivStack.setScaleX(0.85f);
        ivStack.setScaleY(0.85f);
        frameParams = (FrameLayout.LayoutParams) ivStack.getLayoutParams();
        frameParams.width = (int) GetCardDefaultSize()[0];
        frameParams.height = (int) GetCardDefaultSize()[1];
        // The 100 ms runnable reads ivBaseStack's height for the bottom of RectFrmCenterSelected,
        // so this must stay INVISIBLE, not GONE, until then.
        ivStack.setVisibility(View.INVISIBLE);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.llContainerJokerCard).getLayoutParams();
        frameParams.width = (int) GetCardDefaultSize()[0];
        frameParams.height = (int) GetCardDefaultSize()[1];
        frameParams.leftMargin = GamePreference.getScreenWidth(10);

        // Only API 26 and 27 (Android 8.0/8.1) with a positive notchSizeVar get the tripled
        // margin. API 28 and later, which have the platform DisplayCutout API, keep the single
        // margin.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            if(GameData.getInstance().notchSizeVar > 0) {
                frameParams.leftMargin = 3*GamePreference.getScreenWidth(10);
            }
        }

        // The joker card slot starts hidden and keeps its laid-out size while hidden.
        findViewById(R.id.llContainerJokerCard).setVisibility(View.INVISIBLE);
        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.ivDiscard).getLayoutParams();
        frameParams.rightMargin = GamePreference.getScreenWidth(10);
        // The same version and notchSizeVar rule as for llContainerJokerCard, applied to the right
        // margin of ivDiscard.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            if(GameData.getInstance().notchSizeVar > 0) {
                frameParams.rightMargin = 3*GamePreference.getScreenWidth(10);
            }
        }

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.lljokerMode).getLayoutParams();
        // Offset by one unscaled card width, truncated to int.
        frameParams.leftMargin = (int) GetCardDefaultSize()[0];

        GamePreference.getScreenHeight(80);
        GamePreference.getScreenWidth(100);

        // Only these six buttons are routed to this activity's onClick from here.
        findViewById(R.id.btnSortCards).setOnClickListener(this);
        findViewById(R.id.btnAddjoker).setOnClickListener(this);
        findViewById(R.id.btnTrue).setOnClickListener(this);
        findViewById(R.id.btnFalse).setOnClickListener(this);
        findViewById(R.id.btnUndo).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);


        // Runs 100 ms after setupLayout, ahead of the 200 ms runnable, and assumes the first
        // layout pass has finished by then. If it has not, getLocationInWindow, getWidth and
        // getHeight can return zeros, and the rects below are built from those zeros. The four
        // Rect fields stay null until this runs, so any reader of them must cope with null before
        // then.
        gameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RectFrmBottomMeld = new Rect();

                int location[] = new int[2];
                findViewById(R.id.frmBottomMelds).getLocationInWindow(location);

                RectFrmBottomMeld.left = location[0];
                RectFrmBottomMeld.top = location[1];
                RectFrmBottomMeld.right = location[0] + findViewById(R.id.frmBottomMelds).getWidth();
                RectFrmBottomMeld.bottom = location[1] + findViewById(R.id.frmBottomMelds).getHeight();

                RectBottomCards = new Rect();

                // The location array is reused: it is refreshed here and then shifted down by the
                // meld frame's height. This makes RectBottomCards start at the bottom edge of
                // frmBottomMelds.
                findViewById(R.id.frmBottomMelds).getLocationInWindow(location);
                location[1]+=findViewById(R.id.frmBottomMelds).getHeight();

                // Spans the full game width and runs to the bottom of the game area, below the
                // bottom meld frame.
                RectBottomCards.left = 0;
                RectBottomCards.top = location[1];
                RectBottomCards.right = GameData.getInstance().gameWidth;
                RectBottomCards.bottom = GameData.getInstance().gameHeight;

                RectFrmTopMeld = new Rect();

                // frmTopMeldsBase is measured here, before the end of this runnable copies
                // frmTopMelds' size and position onto it. RectFrmTopMeld therefore reflects
                // frmTopMeldsBase as last laid out, and moving this block after the copy changes
                // which geometry it captures.
                findViewById(R.id.frmTopMeldsBase).getLocationInWindow(location);

                RectFrmTopMeld.left = location[0];
                RectFrmTopMeld.top = location[1];
                RectFrmTopMeld.right = location[0] + findViewById(R.id.frmTopMeldsBase).getWidth();
                RectFrmTopMeld.bottom = location[1] + findViewById(R.id.frmTopMeldsBase).getHeight();


                RectFrmCenterSelected = new Rect();

                findViewById(R.id.ivBasePile).getLocationInWindow(location);

                // This is a strip of width getScreenWidth(278), centred horizontally with integer
                // division. For example, gameWidth 1920 and a strip of 556 give left = 960 - 278 =
                // 682 and right = 1238.
                RectFrmCenterSelected.left = GameData.getInstance().gameWidth/2-GamePreference.getScreenWidth(278)/2;
                RectFrmCenterSelected.top = location[1];
                RectFrmCenterSelected.right = RectFrmCenterSelected.left + GamePreference.getScreenWidth(278);
                // The top comes from ivBasePile and the bottom from ivBaseStack's unscaled layout
                // height, so the rect is taller than the 0.85-scaled card that is drawn.
                RectFrmCenterSelected.bottom = location[1] + findViewById(R.id.ivBaseStack).getHeight();


                ((TextView)findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));
                ((TextView)findViewById(R.id.tvPotValue)).setText(GameData.getInstance().getCoinsFormat(false,bootValue*totalPlayer));
                ((TextView)findViewById(R.id.tvBootValue)).setText(GameData.getInstance().getCoinsFormat(false,bootValue));

                LinearLayout.LayoutParams meldsParams = (LinearLayout.LayoutParams)findViewById(R.id.frmBottomMelds).getLayoutParams();
                FrameLayout.LayoutParams baseParams = (FrameLayout.LayoutParams)findViewById(R.id.frmBottomMeldsBase).getLayoutParams();
                baseParams.width = meldsParams.width;
                baseParams.height = meldsParams.height;


                findViewById(R.id.frmBottomMelds).getLocationInWindow(location);
                // setX and setY take coordinates relative to the parent. The window position is
                // used directly, so the overlay sits over frmBottomMelds only while
                // frmBottomMeldsBase's parent starts at the window origin.
                findViewById(R.id.frmBottomMeldsBase).setX(location[0]);
                findViewById(R.id.frmBottomMeldsBase).setY(location[1]);
                findViewById(R.id.frmBottomMeldsBase).invalidate();

                meldsParams = (LinearLayout.LayoutParams)findViewById(R.id.frmTopMelds).getLayoutParams();
                baseParams = (FrameLayout.LayoutParams)findViewById(R.id.frmTopMeldsBase).getLayoutParams();
                baseParams.width = meldsParams.width;
                baseParams.height = meldsParams.height;

                findViewById(R.id.frmTopMelds).getLocationInWindow(location);
                findViewById(R.id.frmTopMeldsBase).setX(location[0]);
                findViewById(R.id.frmTopMeldsBase).setY(location[1]);
                findViewById(R.id.frmTopMeldsBase).invalidate();
            }
        },100);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.llBottomContainer).getLayoutParams();
        frameParams.height = GamePreference.getScreenHeight(22);
        // Keeps a 271:22 shape; height 22 gives 271 and height 33 gives 406, truncated from 406.5.
        frameParams.width = frameParams.height*271/22;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llBottomContainerSub).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*160/26;

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewBottom).getLayoutParams();
        frameParams.bottomMargin = GamePreference.getScreenHeight(50);
        // Starts the bubble at the horizontal centre of the game area.
        frameParams.leftMargin = GameData.getInstance().gameWidth/2;

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.ivGiftBottom).getLayoutParams();
        frameParams.height = frameParams.width = GamePreference.getScreenWidth(21);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftLeft).getLayoutParams();
        linearParams.height = linearParams.width = GamePreference.getScreenHeight(25);
        linearParams.bottomMargin = GamePreference.getScreenWidth(3);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTop).getLayoutParams();
        linearParams.height = linearParams.width = GamePreference.getScreenHeight(25);
        linearParams.bottomMargin = GamePreference.getScreenWidth(3);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftRight).getLayoutParams();
        linearParams.height = linearParams.width = GamePreference.getScreenHeight(25);
        linearParams.bottomMargin = GamePreference.getScreenWidth(3);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnMenu).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(28);
        linearParams.width = linearParams.height*68/28;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnNotification).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(28);
        linearParams.width = linearParams.height*68/28;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnScoreBoard).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(28);
        linearParams.width = linearParams.height*68/28;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnSortCards).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(28);
        linearParams.width = linearParams.height*68/28;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnChat).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(28);
        linearParams.width = linearParams.height*68/28;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.frmUndoButtons).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(52);
        // Keeps an 82:52 shape; height 52 gives 82.
        linearParams.width = linearParams.height*82/52;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.frmSelectedcards).getLayoutParams();
        linearParams.width = GamePreference.getScreenWidth(306);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llbtnright).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(52);
        linearParams.width = linearParams.height*82/52;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserMain).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(24);
        linearParams.width = linearParams.height*182/24;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserSub).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(27);
        linearParams.width = linearParams.height*135/27;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llUserTopCenterMain).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*160/26;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserMain).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(24);
        linearParams.width = linearParams.height*182/24;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserSub).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(27);
        linearParams.width = linearParams.height*135/27;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserMain3).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(22);
        linearParams.width = linearParams.height*271/22;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserSub3).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*160/26;

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopLeft3).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopLeft3).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopLeft3).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTopLeft3).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenHeight(30);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserMain3).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(22);
        linearParams.width = linearParams.height*271/22;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopRightUserSub3).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*160/26;

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopRight3).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopRight3).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));
        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopRight3).getLayoutParams();
        frameParams.width=frameParams.height=GamePreference.getScreenHeight(30);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTopRight3).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenHeight(30);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.cb_roundDrawer).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenHeight(42);
        // notchSizeVar is used as raw pixels here, not passed through the screen scaling.
        linearParams.rightMargin = GameData.getInstance().notchSizeVar;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llDetailsBack).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(146);
        linearParams.width = linearParams.height*240/146;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvBootValue).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*104/26;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvBootText).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvPotValue).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*104/26;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvPotText).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvGameTypeValue).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*104/26;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvGameTypeText).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvRoundValue).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*104/26;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvRoundText).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvTableid_Value).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*104/26;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tvTableid_Text).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserMain2).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(22);
        linearParams.width = linearParams.height*271/22;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llTopLeftUserSub2).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(26);
        linearParams.width = linearParams.height*160/26;

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.llMeldAreaBase).getLayoutParams();
        frameParams.topMargin = GamePreference.getScreenHeight(45);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.ivGiftTopLeft2).getLayoutParams();
        linearParams.height = linearParams.width = GamePreference.getScreenHeight(30);

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivProfileTopLeft2).getLayoutParams();
        frameParams.height=frameParams.width=GamePreference.getScreenHeight(30);

        findViewById(R.id.ivProfileTopLeft2).setPadding(GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4),
                GamePreference.getScreenHeight(4));

        frameParams=(FrameLayout.LayoutParams)findViewById(R.id.ivInviteTopLeft2).getLayoutParams();
        frameParams.height=frameParams.width=GamePreference.getScreenHeight(30);

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewLeft).getLayoutParams();
        // The * 50 / 50 leaves the value unchanged for any value whose product with 50 fits in an
        // int.
        frameParams.leftMargin = frameParams.topMargin = GamePreference.getScreenWidth(50)*50/50;

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewTop).getLayoutParams();
        frameParams.topMargin = GamePreference.getScreenHeight(40);
        frameParams.leftMargin = GameData.getInstance().gameWidth/2;

        frameParams = (FrameLayout.LayoutParams)findViewById(R.id.llChatViewRight).getLayoutParams();
        frameParams.rightMargin = GamePreference.getScreenWidth(85);
        frameParams.topMargin = GamePreference.getScreenWidth(50)*50/50;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llChatContent).getLayoutParams();
        linearParams.width = GamePreference.getScreenWidth(301);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnchatclose).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenWidth(45);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.iv_chat).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(27);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llHeaderChat).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(45);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.rdb_message).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(40);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.rdb_templets).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(40);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.etmessage).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(30);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnsend).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenWidth(40);
        // A right gap of a quarter of the button size; width 40 gives 10.
        linearParams.rightMargin = 10*linearParams.width/40;

        RadioButton rdb = (RadioButton)findViewById(R.id.rdb_message);
        rdb.setTypeface(GameData.fontBold);

        rdb = (RadioButton)findViewById(R.id.rdb_templets);
        rdb.setTypeface(GameData.fontBold);

        rdb = (RadioButton)findViewById(R.id.rdb_messagenotification);
        rdb.setTypeface(GameData.fontBold);

        rdb = (RadioButton)findViewById(R.id.rdb_notification);
        rdb.setTypeface(GameData.fontBold);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.ll_invite_content).getLayoutParams();
        linearParams.width = GamePreference.getScreenWidth(301);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btninviteclose).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenWidth(45);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.iv_invite).getLayoutParams();
        linearParams.height = GamePreference.getScreenWidth(27);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.llHeaderInvite).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(45);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.rdb_allPlayers).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(40);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.rdb_friends).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(40);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.rcl_gifts).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(95);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.btnclosegift).getLayoutParams();
        linearParams.width = GamePreference.getScreenWidth(50);
        linearParams.height = linearParams.width*30/50;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.lltables).getLayoutParams();
        linearParams.height = GamePreference.getScreenHeight(93);

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tblgreen).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenWidth(75);
        // Left spacing is 20/75 of the tile size; tile 75 gives 20 and tile 150 gives 40.
        linearParams.leftMargin = linearParams.width*20/75;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tblblue).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenWidth(75);
        linearParams.leftMargin = linearParams.width*20/75;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tblred).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenWidth(75);
        linearParams.leftMargin = linearParams.width*20/75;

        linearParams = (LinearLayout.LayoutParams)findViewById(R.id.tblpurple).getLayoutParams();
        linearParams.width = linearParams.height = GamePreference.getScreenWidth(75);
        linearParams.leftMargin = linearParams.width*20/75;

    }

    /**
     * Player 1 is always on top. Players 2 (3-player game) or 3 (4-player game) also go on top,
     * and everyone else goes to the bottom frame. An unrecognised gameType returns null.
     */
    public FrameManager getFrameManager(int playerId) {
        GameConfig.getInstance().getTotalPlayers();
        if (gameType.contentEquals("TP")) {
            if (playerId == 1 || playerId == 2) {
                return mFrameManagerTop;
            } else {
                return mFrameManagerBottom;
            }
        } else if (gameType.contentEquals("NP") || gameType.contentEquals("DG")) {
            if (playerId == 1) {
                return mFrameManagerTop;
            } else {
                return mFrameManagerBottom;
            }
        } else if (gameType.contentEquals("GP") || gameType.contentEquals("PP")) {
            if (playerId == 1 || playerId == 3) {
                return mFrameManagerTop;
            }
            return mFrameManagerBottom;
        }
        return null;
    }

    public void AddCardToFrame(CenterFrameOfCards frame, int frameIndex, int currRound, ArrayList<Card> tempCards) {
        // Adding cards to a frame ends every undo option from earlier moves.
        CanUndo = false;
        CanUndoSplitCardsFromCard = false;
        CanUndoSplitCards = false;

        if (tempCards == null) {
            // Passes a snapshot, so later changes to the selection do not alter what was added.
            mCenterFrameContainer.AddCardToFrame(new ArrayList<Card>(mSelectedCards.getCardsImages()), frameIndex, frame, currRound);
        } else {
            mCenterFrameContainer.AddCardToFrame(tempCards, frameIndex, frame, currRound);
        }

        if (frameIndex != 2 && frameIndex != 3) {
            Log.d("Playing____________", "AddCardToFrame: " + frameIndex);
            if (tempCards != null) {
                Log.d("Playing____________", "AddCardToFrame: " + tempCards.toString());
            }
        }
    }

    public void RemoveThrowCards() {
        // Iterates over a copy because matching cards are removed from the selection inside the
        // loop.
        ArrayList<Card> tempCards = new ArrayList<Card>(mSelectedCards.getCardsImages());
        for (int i = 0; i < tempCards.size(); i++) {
            Card cd = tempCards.get(i);
            // When a pile card must be melded, that card, matched by its string form, stays in the
            // selection. Every other card returns to the player's hand.
            if (isCardIsTakenFromPiles && CompulsoryMakeMeldWithTouchedCard && cd.toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                continue;
            } else {
                // Removes the touch listener so the returned card no longer reacts as a selected
                // card.
                cd.setOnTouchListener(null);
                mUsers.get(0).getUserCards().add(cd);
                mSelectedCards.getCardsImages().remove(cd);
            }
        }
        mRearrangeBottom.ReArrangeCards(null);
        ReArrangeCenterCards();
        playing.findViewById(R.id.btnRight).setVisibility(View.GONE);
    }

    private void setTVMarquee(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSelected(true);
        textView.setSingleLine(true);
        // A repeat limit of -1 scrolls forever. The marquee only moves while the view is selected
        // and single-line.
        textView.setMarqueeRepeatLimit(-1);
    }

    public void SetLayoutAsPerPlayers(String gametype) {
    if (gametype == null) {
        return;
    }
    switch (gametype) {
        case "NP":
        case "DG":
            findViewById(R.id.frm2player).setVisibility(View.VISIBLE);
            findViewById(R.id.frm3player).setVisibility(View.GONE);
            findViewById(R.id.frm4player).setVisibility(View.GONE);
            break;
        case "TP":
            findViewById(R.id.frm2player).setVisibility(View.GONE);
            findViewById(R.id.frm3player).setVisibility(View.VISIBLE);
            findViewById(R.id.frm4player).setVisibility(View.GONE);
            break;
        case "PP":
        case "GP":
            findViewById(R.id.frm2player).setVisibility(View.GONE);
            findViewById(R.id.frm3player).setVisibility(View.GONE);
            findViewById(R.id.frm4player).setVisibility(View.VISIBLE);
            // The 4-player layouts expect at least four entries in mUsers.
            mUsers.get(3).getIwlUserimage().setBackgroundResource(R.drawable.click_bg_yellowuser);
            break;
    }
        switch (gameType){
            case "DG":
                ((TextView) findViewById(R.id.tvGameTypeValue)).setText("D-Gamebit");
                break;
            case "PP":
                ((TextView) findViewById(R.id.tvGameTypeValue)).setText("Persian");
                break;
            case "GP":
                ((TextView) findViewById(R.id.tvGameTypeValue)).setText("Team play");
                break;
            case "TP":
                ((TextView) findViewById(R.id.tvGameTypeValue)).setText("3 Players");
                break;
            case "NP":
                ((TextView)findViewById(R.id.tvGameTypeValue)).setText("Rummy500");
                break;
            default:
                ((TextView)findViewById(R.id.tvGameTypeValue)).setText("Rummy500");
                break;
        }
        ((TextView) findViewById(R.id.tvRoundValue)).setText(String.valueOf(roundNo));
        ((TextView) findViewById(R.id.tvPotValue)).setText(GameData.getInstance().getCoinsFormat(false, bootValue * totalPlayer));
        ((TextView) findViewById(R.id.tvBootValue)).setText(GameData.getInstance().getCoinsFormat(false, bootValue));

        // Under Dealer's Gamebit the joker-mode panel is shown only for a rejoining player. Other
        // games use INVISIBLE, which keeps the panel's space in the layout.
        if(GameConfig.getInstance().getGameType()== GameType.DEALERS_GAMEBIT){
            findViewById(R.id.lljokerMode).setVisibility(View.GONE);
            if(isRejoinPlayer){
                findViewById(R.id.lljokerMode).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.lljokerMode).bringToFront();
        }else{
            findViewById(R.id.llContainerJokerCard).setVisibility(View.INVISIBLE);
            findViewById(R.id.lljokerMode).setVisibility(View.INVISIBLE);
            findViewById(R.id.lljokerMode).bringToFront();
        }
    }

    /**
     * Returns 2 or 3 and needs a non-empty list, since get(0) is read unconditionally. The first
     * loop walks right to left, so backEndRank ends as the rank implied at index 0: a joker counts
     * as one below the card after it. The second loop walks left to right, so frontEndRank ends as
     * the rank implied at the last index: a joker counts as one above the card before it. For
     * example, [joker, 5, 6] gives backEndRank 4 and frontEndRank 6.
     */
    public int getTypeOfCard(ArrayList<Card> mSelectedCards) {
        int backEndRank = -1;
        int frontEndRank = -1;
        boolean isBackEndIsHavingAce = false;
        boolean isFrontEndIsHavingAce = false;
        for (int i = mSelectedCards.size() - 1; i >= 0; ) {
            if (i == mSelectedCards.size() - 1 && mSelectedCards.get(i).getRank() != Card.jokerRank) {
                isBackEndIsHavingAce = true;
            }
            if (mSelectedCards.get(i).getRank() != Card.jokerRank) {
                backEndRank = mSelectedCards.get(i).getRank();
                --i;
            } else {
                backEndRank = backEndRank - 1;
                --i;
            }
        }

        for (int i = 0; i < mSelectedCards.size(); ) {
            if (i == 0 && mSelectedCards.get(i).getRank() != Card.jokerRank) {
                isFrontEndIsHavingAce = true;
            }
            if (mSelectedCards.get(i).getRank() != Card.jokerRank) {
                frontEndRank = mSelectedCards.get(i).getRank();
                ++i;
            } else {
                frontEndRank = frontEndRank + 1;
                ++i;
            }
        }
        // && binds tighter than ||, so this reads (first card not a joker and implied first rank
        // is AceRank) or (implied last rank is AceRank and last card not a joker).
        if (isFrontEndIsHavingAce && backEndRank == Card.AceRank || frontEndRank == Card.AceRank && isBackEndIsHavingAce) {
            return 2;
        } else if (mSelectedCards.get(0).getRank() != Card.jokerRank && mSelectedCards.get(mSelectedCards.size() - 1).getRank() != Card.jokerRank) {
            return 2;
        }
        return 3;
    }
    private void showSuggestion(ArrayList<Card> suggestionList) {
        ((FrameLayout) findViewById(R.id.frmOfSuggestionCards)).removeAllViews();
        findViewById(R.id.frmOfSuggestionCards).requestLayout();
        findViewById(R.id.btnRight).setVisibility(View.GONE);
        // Hand cards stay disabled while a suggestion is on screen. The undo path re-enables them.
        for (int i = 0; i < mUsers.get(0).getUserCards().size(); i++) {
            mUsers.get(0).getUserCards().get(i).setEnabled(false);
        }
        Log.d("Playing____________", "showSuggestion: " + suggestionList.toString());
        String cardImage = null;
        ArrayList<Card> tempOriginalCard = new ArrayList<Card>();
        tempOriginalCard.addAll(suggestionList);
        // The suit comes from the first non-joker card. When every card is a joker, no suggestion
        // is built and the hand is enabled again.
        for (int i = 0; i < tempOriginalCard.size(); i++) {
            if (!tempOriginalCard.get(i).getSuit().contentEquals(Card.jokerSuitRad) &&
                    !tempOriginalCard.get(i).getSuit().contentEquals(Card.jokerSuitBlack) &&
                    !tempOriginalCard.get(i).getSuit().contentEquals(Card.jokerSuitCream)) {
                cardImage = tempOriginalCard.get(i).getSuit();
                break;
            }
        }
        if (cardImage != null) {
            Suggestion(tempOriginalCard, cardImage);
        } else {
            for (int i = 0; i < mUsers.get(0).getUserCards().size(); i++) {
                mUsers.get(0).getUserCards().get(i).setEnabled(true);
            }
        }
    }

    private Card GenerateCardForJokerSuggestions(String cardImg) {
        float[] size = GetCardDefaultSize();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int) size[0], (int) size[1]);
        Card createCard = new Card(this, cardImg);
        createCard.setLayoutParams(param);
        createCard.setImage();
        FrameLayout frmOfCards = (FrameLayout) findViewById(R.id.frmOfSuggestionCards);
        int[] loc = new int[2];
        frmOfCards.getLocationInWindow(loc);
        createCard.setX(loc[0]);// Set Card in start position
        createCard.setY(loc[1]);// Set Card in start position
        createCard.invalidate();
        // Added at index 0, scaled to 0.7 and kept invisible until ReArrangeSelectedCards sizes,
        // shows and animates it.
        frmOfCards.addView(createCard, 0, param);
        createCard.setScaleX(0.7f);
        createCard.setScaleY(0.7f);
        createCard.setVisibility(View.INVISIBLE);
        createCard.bringToFront();
        return createCard;
    }
    float CalculateCenterPointOfSuggestionFrame(Card card, FrameLayout frmOfCards, int locX) {
        // Integer division halves the size gap. For example, a frame height of 120 and a card
        // height of 90 give locX + 15.
        float XOFFSET = locX + ((frmOfCards.getHeight() - card.getHeight()) / 2);
        return XOFFSET;
    }

    private void Suggestion(final ArrayList<Card> output, final String suit) {
        JokerSuggetion(true);
        mSugSelectedCards = new ArrayList<>();
        for (int i = 0; i < output.size(); i++) {
            mSugSelectedCards.add(GenerateCardForJokerSuggestions(output.get(i).toString()));
        }
        mSugSuggestionCards = new ArrayList<Card>();
        final ArrayList<String> suggestionList = GetSuggestionCards(mSugSelectedCards, suit);
        final ArrayList<Card> mSugSuggestionCardsImages = GenerateSuggestionLayoutForJoker(mSugSuggestionCards, suggestionList);
        // Replaces any earlier listener, so undo always uses the suit of the latest suggestion.
        findViewById(R.id.btnUndoSuggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameSound.getInstance(Playing.this).sound__(GameSound.buttonClick);
                findViewById(R.id.cb_roundDrawer).setClickable(true);
                findViewById(R.id.cb_roundDrawer).setEnabled(true);
                UndoSuggestion(suit);
                RemoveHighLightFromFrames();
            }
        });
        final Handler handler = new Handler();
        // Runs on this thread's looper 100 ms later rather than inline, so the layout reads
        // frmSelectedcards' height after the new views were added.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReArrangeSelectedCards(mSugSuggestionCardsImages);
            }
        }, 100);

    }
    private void UndoSuggestion(final String suit) {
        ArrayList<Card> undoCards = mSelectedCards.getCardsImages();
        Collections.sort(undoCards);
        int jockerCount = 0, jockerCountFromSelected;
        for (int i = 0; i < undoCards.size(); i++) {
            if (undoCards.get(i).getRank() == Card.jokerRank) {
                jockerCount++;
            }
        }
        jockerCountFromSelected = 0;
        for (int i = 0; i < mSugSelectedCards.size(); i++) {
            if (mSugSelectedCards.get(i).getRank() == Card.jokerRank) {
                jockerCountFromSelected++;
            }
        }
        // When the selection holds two jokers but the current suggestion was built from only one,
        // undo rebuilds the suggestion from the whole selection instead of closing it.
        if(jockerCount == 2 && jockerCountFromSelected == 1){
            RemoveViews(mSugSuggestionCards);
            RemoveViews(mSugSelectedCards);
            mSugSelectedCards = new ArrayList<>();
            for (int i = 0; i < undoCards.size(); i++) {
                mSugSelectedCards.add(GenerateCardForJokerSuggestions(undoCards.get(i).toString()));
            }
            mSugSuggestionCards = new ArrayList<Card>();
            final ArrayList<String> suggestionList = GetSuggestionCards(mSugSelectedCards, suit);
            final ArrayList<Card> mSugSuggestionCardsImages = GenerateSuggestionLayoutForJoker(mSugSuggestionCards, suggestionList);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReArrangeSelectedCards(mSugSuggestionCardsImages);
                }
            }, 100);
        }else {
            // Closing the suggestion hides its frame and undo button, tears down the generated
            // views, restores the selected cards and the hand, then rechecks whether the selection
            // forms a meld.
            JokerSuggetion(false);
            RemoveViews(mSugSuggestionCards);
            RemoveViews(mSugSelectedCards);
            // Clear color filter of the selected cards
            for (int i = 0; i < undoCards.size(); i++) {
                undoCards.get(i).clearColorFilter();
            }
            // Make Selected Cards visible
            for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
                mSelectedCards.getCardsImages().get(i).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mUsers.get(0).getUserCards().size(); i++) {
                mUsers.get(0).getUserCards().get(i).setEnabled(true);
            }
            // Tint the card taken from the discarded pile
            if (cardTakenFromDiscardedPileCard != null && listOfBackUpPileCards.size() > 0) {
                cardTakenFromDiscardedPileCard.setColorFilter(CardColor, PorterDuff.Mode.MULTIPLY);
            }
            boolean isJockerDouble = false;
            ArrayList<Card> cloneCard = new ArrayList<Card>(mSelectedCards.getCardsImages());

            if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                int type = GetMeldedCardFromLogic_Gamblit(cloneCard);
                if (type == 5 || type == 4)
                    isJockerDouble = true;
            }

            // A meld needs at least 3 cards, or 4 when the Gamebit double-joker logic reports type
            // 4 or 5. It is only checked once a card has been drawn this turn, from either the
            // piles or the stack. For example, 3 cards reported as type 4 never show the confirm
            // button.
            if (cloneCard.size() >= (isJockerDouble ? 4 : 3) && (isCardIsTakenFromPiles || isCardIsTakenFromStack)) {
                int value = 0;

                {
                    if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                        value = GetMeldedCardFromLogic_persian(cloneCard);
                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                        value = GetMeldedCardFromLogic_Gamblit(cloneCard);
                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                        value = GetMeldedCardFromLogic_persian(cloneCard);
                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) {
                        value = GetMeldedCardFromLogic(cloneCard);
                    } else {
                        value = GetMeldedCardFromLogic(cloneCard);
                    }
                    // Under every rule except Persian, and except Gamebit split or double jokers,
                    // a result of 2 is refined by getTypeOfCard into 2 or 3.
                    if (value == 2 && GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
                        if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                            if (GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT || GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {

                            } else {
                                value = getTypeOfCard(cloneCard);
                            }
                        } else {
                            value = getTypeOfCard(cloneCard);
                        }
                    }

                    // Gamebit double-joker types are folded onto the common codes: 4 becomes 1 and
                    // 5 becomes 2. Any non-zero value shows the confirm button.
                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                        if (value == 4) {
                            value = 1;
                        }
                        if (value == 5) {
                            value = 2;
                        }
                    }
                }
                if (value != 0) {
                    findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
                }
            }
        }
    }
    private void JokerSuggetion( boolean isVisible) {
        // The suggestion frame and its undo button always change visibility together.
        findViewById(R.id.frmOfSuggestionCards).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnUndoSuggestion).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void ReArrangeSelectedCards(ArrayList<Card> mSuggestionCardsImages) {
        // Hide the selected cards
        for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
            mSelectedCards.getCardsImages().get(i).setVisibility(View.GONE);
        }
        playing.findViewById(R.id.btnRight).setVisibility(View.GONE);
        // The suggestion cards are inserted after the first selected card. mSugSelectedCards must
        // not be empty here, or addAll(1, ...) throws. For example, [A, B, C] with suggestions [x,
        // y] lays out as A x y B C.
        ArrayList<Card> tempImages = new ArrayList<>(mSugSelectedCards);
        tempImages.addAll(1, mSuggestionCardsImages);
        // The first card sits at 0 and each later card moves right by startXOffset.
        float startXOffset = GamePreference.getScreenWidth(20), XOFFSET = startXOffset;
        for (int i = 0; i < tempImages.size(); i++) {
            if (i == 0) {
                XOFFSET = i * XOFFSET;
            } else {
                XOFFSET = XOFFSET + startXOffset;
            }
            int height = findViewById(R.id.frmSelectedcards).getHeight();
            int width = GameData.getInstance().cardHeight;

            Card card = tempImages.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
            params.height = findViewById(R.id.frmSelectedcards).getHeight();
            // Keeps the card's 54:75 width-to-height ratio. For example, a height of 150 gives a
            // width of 108.
            params.width = (params.height * 54) / 75;
            card.setScaleX(1.0f);
            card.setScaleY(1.0f);
            card.setImage();
            card.bringToFront();
            card.setVisibility(View.VISIBLE);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, XOFFSET);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.start();
            // Extra gap after the first card and after the last suggestion card
            if (i == 0) {
                XOFFSET = XOFFSET + GameData.getInstance().cardWidth * 0.85f + (startXOffset / 2);
            } else if (i == mSuggestionCardsImages.size()) {
                XOFFSET = XOFFSET + GameData.getInstance().cardWidth * 0.85f + (startXOffset / 2);
            }
        }
    }

	/**
	 * viewList is cleared even for views that had no parent, and those views keep their
	 * visibility.
	 */
	private void RemoveViews(ArrayList<Card> viewList) {
		try {
			for (int i = 0; i < viewList.size(); i++) {
				View v = viewList.get(i);
				ViewGroup parent = (ViewGroup) v.getParent();
				if (parent != null) {
					parent.removeView(v);
					v.setVisibility(View.GONE);
				}
			}
			if (viewList != null)
				viewList.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ArrayList<Card> GenerateSuggestionLayoutForJoker(ArrayList<Card> layout, ArrayList<String> suggecard) {

		for (int i = 0; i < suggecard.size(); i++) {
			layout.add(getSuggestionCard(suggecard.get(i)));
			final int finalI = i;
			// layout.get(i) is the card just added only if layout started empty. RemoveViews
			// clears mSugSuggestionCards before each call.
			layout.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Card c = (Card) v;
					int rank = -1;
					boolean b = false;
					// rank ends as the rank of the last non-joker in the selection, or -1 if every
					// selected card is a joker.
					for (int j = 0; j < mSelectedCards.getCardsImages().size(); j++) {
						if (mSelectedCards.getCardsImages().get(j).getRank() != Card.jokerRank) {
							rank = mSelectedCards.getCardsImages().get(j).getRank();
						}
					}
					RemoveViews(mSugSuggestionCards);
					// b is never changed, so only the first suggestion card passes shouldSwap as
					// true. Every other one passes false.
					ReplaceJokerWithSelectedCard(c.toString(), finalI == 0 ? true : b, rank);
					RemoveHighLightFromFrames();
				}
			});
		}
		return layout;
	}

	private synchronized void ReplaceJokerWithSelectedCard(String selectedCardsString, boolean shouldSwap, int rank) {
		GameSound.getInstance(this).sound__(GameSound.throwMeld);
		boolean showSuggestion = true;
		boolean makeSameCard = false;
		// replace the first joker found at either end of the meld
		for (int i = 0; i < mSugSelectedCards.size(); i++) {
			if ((i == 0 || i == mSugSelectedCards.size() - 1) && mSugSelectedCards.get(i).getRank() == Card.jokerRank) {
				// Card strings are "suit-rank". When a four-card meld's new card repeats rank, the
				// suggestions end.
				if (mSugSelectedCards.size() == 4 && rank == Integer.parseInt(selectedCardsString.split("-")[1])) {
					showSuggestion = false;
				} else {
					showSuggestion = true;
				}

				int jokerCount = 0;
				for (int j = 0; j < mSugSelectedCards.size(); j++) {
					if (mSugSelectedCards.get(j).getRank() == Card.jokerRank) {
						jokerCount++;
					}
				}
				mSugSelectedCards.get(i).ChangeImage(selectedCardsString);
				if (jokerCount >= 2 && mSugSelectedCards.size() > 1) {
					// This applies with two or more jokers and an Ace second. A chosen 2 swaps the
					// first two cards, and a chosen K rotates the list right by one. Both record
					// the rank and end the suggestions.
					if (mSugSelectedCards.get(1).getRank() == Card.AceRank) {
						if (Integer.parseInt(selectedCardsString.split("-")[1]) == Card.Rank_2) {
							Collections.swap(mSugSelectedCards, 0, 1);
							RankForSpecialCaseCondition = Card.Rank_2;
							makeSameCard = true;
							showSuggestion = false;
						} else if (Integer.parseInt(selectedCardsString.split("-")[1]) == Card.Rank_K) {
							for (int k = mSugSelectedCards.size() - 1; k > 0; k--) {
								Collections.swap(mSugSelectedCards, k, k - 1);
							}
							RankForSpecialCaseCondition = Card.Rank_K;
							makeSameCard = true;
							showSuggestion = false;
						}
					}
				}
				// This rotates the selected views right by one so the last one moves to the front,
				// then tags the replaced card.
				if (!makeSameCard && shouldSwap) {
					for (int k = mSelectedCards.getCardsImages().size() - 1; k > 0; k--) {
						Collections.swap(mSelectedCards.getCardsImages(), k, k - 1);
					}
					mSugSelectedCards.get(i).setTag(true);
				}
				break;
			}
		}
		if (!shouldSwap) {
			if (!makeSameCard) {
				// This moves the first card up to the index of the last non-joker and shifts the
				// cards between them left: X,A,B,J becomes A,B,X,J.
				for (int i = mSugSelectedCards.size() - 1; i >= 0; i--) {
					if (mSugSelectedCards.get(i).getRank() != Card.jokerRank) {
						for (int j = 0; j < i; j++) {
							Collections.swap(mSugSelectedCards, j, j + 1);
						}
						break;
					}
				}
			}
		}
		// && binds tighter than ||, so this reads as (two or more cards, a joker last, an Ace
		// before it, and a chosen rank that differs from rank) or simply an Ace last. The second
		// alternative has no size check.
		if (mSugSelectedCards.size() >= 2
				&& mSugSelectedCards.get(mSugSelectedCards.size() - 1).getRank() == Card.jokerRank
				&& mSugSelectedCards.get(mSugSelectedCards.size() - 2).getRank() == Card.AceRank
				&& rank != Integer.parseInt(selectedCardsString.split("-")[1])
				|| mSugSelectedCards.get(mSugSelectedCards.size() - 1).getRank() == Card.AceRank) {
			// For a three-card meld ending in a joker after an Ace, the first two selected views
			// change places.
			if (mSugSelectedCards.size() == 3) {
				if (mSugSelectedCards.get(mSugSelectedCards.size() - 1).getRank() != Card.AceRank) {
					Collections.swap(mSelectedCards.getCardsImages(), 0, 1);
				}
			}
			showSuggestion = false;
		}

		// Suggestions continue only while a joker still sits at one end.
		if (showSuggestion && CanValidForSuggestion(mSugSelectedCards)) {
			ArrayList<String> suggestionsList = GetSuggestionCards(mSugSelectedCards, selectedCardsString.split("-")[0]);
			Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard      if  mSugSuggestionCards: -->  " + mSugSuggestionCards.toString());
			Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard      if  selectedCardsString: -->  " + selectedCardsString);
			final ArrayList<Card> finalMSugSuggestionCards = GenerateSuggestionLayoutForJoker(mSugSuggestionCards, suggestionsList);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ReArrangeSelectedCards(finalMSugSuggestionCards);
				}
			}, 100);
		} else {
			HideEveryThingAndAddCards(selectedCardsString);
		}
		Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard: mSugSuggestionCards -->  " + mSugSuggestionCards.toString());
		Log.d("JOKERSELECTION", "ReplaceJokerWithSelectedCard: selectedCardsString -->  " + selectedCardsString);
	}

	/**
	 * This returns false for an empty list or when both ends hold real cards.
	 */
	private boolean CanValidForSuggestion(ArrayList<Card> mSugSelectedCards) {
		boolean out = false;
		for (int i = 0; i < mSugSelectedCards.size(); i++) {
			if ((i == 0 || i == mSugSelectedCards.size() - 1) && mSugSelectedCards.get(i).getRank() == Card.jokerRank) {
				out = true;
			}
		}
		return out;
	}

	private void HideEveryThingAndAddCards(String selectedCardsString) {
		for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
			mSelectedCards.getCardsImages().get(i).setVisibility(View.VISIBLE);
		}
		for (int k = 0; k < mUsers.get(0).getUserCards().size(); k++) {
			mUsers.get(0).getUserCards().get(k).setEnabled(true);
		}
		boolean sameRank = false;
		try {
			JokerSuggetion(false);
			int lastRank = -1;
			// This becomes true once a later card repeats the rank of the first non-joker. A joker
			// never matches.
			for (int i = 0; i < mSugSelectedCards.size(); i++) {
				if (lastRank == -1) {
					if (mSugSelectedCards.get(i).getRank() != Card.jokerRank) {
						lastRank = mSugSelectedCards.get(i).getRank();
					}
				} else if (lastRank == mSugSelectedCards.get(i).getRank()) {
					sameRank = true;
					break;
				}
			}
			// The copy goes by index, so mSelectedCards must hold at least as many cards as
			// mSugSelectedCards. Otherwise the exception is caught and no meld frame is created.
			for (int i = 0; i < mSugSelectedCards.size(); i++) {
				Card removeCard = mSelectedCards.getCardsImages().get(i);
				removeCard.ChangeWholeCard(mSugSelectedCards.get(i));
				removeCard.clearColorFilter();
				mUsers.get(0).getUserCards().remove(removeCard);
				discardedCardsList.remove(removeCard);
			}
			Log.d("JOKERSELECTION", "HideEveryThingAndAddCards: ----->> " + mSugSelectedCards.toString());
			Log.d("JOKERSELECTION", "HideEveryThingAndAddCards: ----->> " + mSelectedCards.getCardsImages().toString());
			// RemoveViews also clears both lists, so this must come after the copy above.
			RemoveViews(mSugSuggestionCards);
			RemoveViews(mSugSelectedCards);
			mRearrangeBottom.ReArrangeCards(null);
			CompulsoryMakeMeldWithTouchedCard = false;

			// The type is 1 for a same-rank meld and 2 otherwise. The suit is passed only for a
			// three-card set.
			CreateCenterFrameWithCards(mFrameManagerBottom, mSelectedCards.getCardsImages(), sameRank ? 1 : 2, 0, sameRank && mSelectedCards.getCardsImages().size() == 3 ? selectedCardsString.split("-")[0] : null, false, false, new ActionListener() {

				@Override
				public void onEnd() {
					// A fresh selection resets the type to 0 and drops the old list.
					mSelectedCards = new SelectedCards();

					findViewById(R.id.btnRight).setVisibility(View.GONE);
					findViewById(R.id.btnRecall).setVisibility(View.GONE);

					playing.AnimUndoBtn(false);
					mRearrangeBottom.ReArrangeCards(null);
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private Card getSuggestionCard(String selectedCardsString) {
		int cardWidth = (int) GetCardDefaultSize()[0];
		int cardHeight = (int) GetCardDefaultSize()[1];
		int deviation = GamePreference.getScreenWidth(1.0);
		FrameLayout.LayoutParams inflaterParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
		inflaterParams.setMargins(deviation, deviation, deviation, deviation);

		Card view = new Card(this, selectedCardsString);
		view.setLayoutParams(inflaterParams);
		view.setImage();
		view.invalidate();
		((FrameLayout) findViewById(R.id.frmOfSuggestionCards)).addView(view, inflaterParams);
		return view;
	}

	private synchronized ArrayList<String> GetSuggestionCards(ArrayList<Card> cardValue, String suit) {

		ArrayList<String> suggestionList = new ArrayList<>();
		int lastRank = -1, firstRank = -1;
		Card jokerRemovedCardFirstIndex = null;
		boolean getOnlyOneSuggestionValue = false;
		// jokers at the end (index 0 excluded) plus jokers at the start
		int count = 0;
		for (int i = cardValue.size() - 1; i > 0; i--) {
			if (cardValue.get(i).getRank() == Card.jokerRank) {
				count++;
			} else {
				break;
			}
		}
		for (int j = 0; j < cardValue.size(); j++) {
			if (cardValue.get(j).getRank() == Card.jokerRank) {
				count++;
			} else {
				break;
			}
		}
		// Interior jokers are not counted: J,5,J,6,J gives 1 + 1 = 2. An all-joker list is counted
		// twice, so three jokers give 2 + 3 = 5.
		int JokerCount = count;
		int nonJokerCount = 0;
		for (int k = 0; k < cardValue.size(); k++) {
			if (cardValue.get(k).getRank() != Card.jokerRank) {
				nonJokerCount++;
				if (jokerRemovedCardFirstIndex == null) {
					jokerRemovedCardFirstIndex = cardValue.get(k);
				}
				if (firstRank == -1) {
					firstRank = cardValue.get(k).getRank();
				}
			}
		}

		// A single real card also gets its rank suggested in every other suit.
		if (nonJokerCount == 1) {
			getOnlyOneSuggestionValue = true;
		}

		for (int l = cardValue.size() - 1; l >= 0; l--) {
			if (cardValue.get(l).getRank() != Card.jokerRank) {
				if (lastRank == -1) {
					lastRank = cardValue.get(l).getRank();
				}
			}
		}


		if (JokerCount == 1) {

			boolean samepoints = false;
			int startRank = -1;
			for (int k = 0; k < cardValue.size(); k++) {
				if (cardValue.get(k).getRank() != Card.jokerRank) {
					if (startRank == -1) {
						startRank = cardValue.get(k).getRank();
					} else if (cardValue.get(k).getRank() == startRank) {
						samepoints = true;
						break;
					}
				}
			}

			// a joker at the start gets no suggestions here
			if (cardValue.get(0).getRank() != Card.jokerRank) {
				// move the trailing joker to the front
				if (cardValue.get(cardValue.size() - 1).getRank() == Card.jokerRank) {
					for (int i = cardValue.size() - 1; i > 0; i--) {
						Collections.swap(cardValue, i, i - 1);
					}
				}

				if (samepoints) {
					ArrayList<Card> samepointsObjects = new ArrayList<>();
					for (int i = 0; i < cardValue.size(); i++) {
						if ((cardValue.get(i).getRank() != Card.jokerRank)) {
							samepointsObjects.add(cardValue.get(i));
						}
					}
					AddExtraSuggestionForSameCards(suggestionList, samepointsObjects);
					getOnlyOneSuggestionValue = false;
				} else if (firstRank == Card.Rank_2) {
					suggestionList.add(suit + "-" + Card.AceRank);
					suggestionList.add(suit + "-" + (lastRank + 1));
				} else {
					// With suit c, first rank 7 and last rank 8, this offers c-6 and c-9.
					suggestionList.add(suit + "-" + (firstRank - 1));
					suggestionList.add(suit + "-" + (lastRank + 1));
				}
			}

		} else if (JokerCount == 2) {
			// A lone Ace between jokers at both ends can continue up with a 2 or down with a K.
			if (getOnlyOneSuggestionValue && firstRank == Card.AceRank) {
				suggestionList.add(suit + "-" + Card.Rank_2);
				suggestionList.add(suit + "-" + Card.Rank_K);
			} else if (firstRank == Card.Rank_2) {
				suggestionList.add(suit + "-" + Card.AceRank);
				suggestionList.add(suit + "-" + (lastRank + 1));
			} else {
				suggestionList.add(suit + "-" + (firstRank - 1));
				suggestionList.add(suit + "-" + (lastRank + 1));
			}

			// This rotates the argument list in place, so the caller's mSugSelectedCards comes
			// back with its trailing joker moved to the front.
			if (cardValue.get(0).getRank() != Card.jokerRank && cardValue.get(cardValue.size() - 1).getRank() == Card.jokerRank) {
				for (int i = cardValue.size() - 1; i > 0; i--) {
					Collections.swap(cardValue, i, i - 1);
				}
			}

		}


		if (getOnlyOneSuggestionValue) {

			ArrayList<Card> oneCard = new ArrayList<Card>();
			oneCard.add(jokerRemovedCardFirstIndex);
			AddExtraSuggestionForSameCards(suggestionList, oneCard);
		}

		// joker suits are replaced with the selected suit
		for (int i = 0; i < suggestionList.size(); i++) {
			String cardType = suggestionList.get(i).split("-")[0];
			String cardCode = suggestionList.get(i).split("-")[1];
			int card = Integer.parseInt(cardCode);

			if (cardType.contentEquals(Card.jokerSuitBlack) || cardType.contentEquals(Card.jokerSuitRad) || cardType.contentEquals(Card.jokerSuitCream)) {
				suggestionList.set(i, suit + "-" + card);
			}
		}

		return suggestionList;
	}


	private void AddExtraSuggestionForSameCards(ArrayList<String> cardList, ArrayList<Card> SugSelectedCards) {

		String[] cards = {"c", "f", "k", "l"};
		int sameCard = 0;
		ArrayList<String> cardName = new ArrayList<>();
		cardName.addAll(Arrays.asList(cards));
		Iterator suitIterator = cardName.iterator();

		// drop the suits already present in the given cards
		while (suitIterator.hasNext() && sameCard < SugSelectedCards.size()) {
			String cardTypeValue = (String) suitIterator.next();

			for (int k = 0; k < SugSelectedCards.size(); k++) {
				if (cardTypeValue.contentEquals(SugSelectedCards.get(k).getSuit())) {
					sameCard++;
					suitIterator.remove();
					break;
				}
			}
		}
		int rank = 0;
		// rank stays 0 when every given card is a joker.
		for (int c = 0; c < SugSelectedCards.size(); c++) {
			if (SugSelectedCards.get(c).getRank() != Card.jokerRank) {
				rank = SugSelectedCards.get(c).getRank();
				break;
			}
		}

		suitIterator = cardName.iterator();
		// For example, one card of suit c and rank 5 yields f-5, k-5 and l-5.
		while (suitIterator.hasNext()) {
			String cardTypeValue = (String) suitIterator.next();
			cardList.add(cardTypeValue + "-" + rank);
		}

	}

	/**
	 * Builds the list of discarded cards the bottom user, mUsers index 0, could take and use. Each
	 * card is added at most once except through the duplicate-guarded merge at the end.
	 */
	private ArrayList<Card> getSuggestionCards() {
		ArrayList<Card> mSuggestedCards = new ArrayList<Card>();

		boolean anyJokerSplited = false;
		if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
			if (GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT
					|| GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
				anyJokerSplited = true;
			}
		}

		ArrayList<Card> userCardsCopy = new ArrayList<Card>(mUsers.get(0)
				.getUserCards());

		ArrayList<Card> allJokersInHand = new ArrayList<Card>();
		if (!anyJokerSplited 
				&& GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
			for (int i = 0; i < userCardsCopy.size(); i++) {
				if (userCardsCopy.get(i)
						.getRank() == Card.jokerRank) {
					allJokersInHand.add(userCardsCopy.get(i));
				}
			}
			// Two or more jokers in hand make every discarded card a suggestion, so the per-card
			// checks are skipped.
			if (allJokersInHand.size() >= 2) {
				mSuggestedCards.addAll(discardedCardsList);
				return mSuggestedCards;
			}
		}
		for (int x = 0; x < discardedCardsList.size(); x++) {

			userCardsCopy = new ArrayList<Card>(mUsers.get(0).getUserCards());
			if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
				if (GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
					// Reads the static playing instance's fields, not this object's.
					if (!playing.joker_blocked
							&& playing.JokerCardForDealer_GAMBLIT_GAME != null) {
						if (discardedCardsList.get(x)
								.getRank() == 20&&dealerSeat!=0) {
							mSuggestedCards.add(discardedCardsList.get(x));
							continue;
						}
					}
				}
			}
			if (!anyJokerSplited && discardedCardsList.get(x).getRank() == Card.jokerRank 
					&& GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
				mSuggestedCards.add(discardedCardsList.get(x));
				continue;
			}
			boolean canThrowOnJoker = false;
			if (!anyJokerSplited && GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
				// Pair the first joker in hand with the discarded card, if there is one
				ArrayList<Card> cardsFromDiscarded = new ArrayList<Card>();
				for (int i = 0; i < userCardsCopy.size(); i++) {
					if (userCardsCopy.get(i)
							.getRank() == Card.jokerRank) {
						cardsFromDiscarded.add(userCardsCopy.get(i));
						cardsFromDiscarded.add(discardedCardsList.get(x));
						break;
					}
				}
				// A result of 4 from CanThrowMultipleCards marks the joker plus discarded pair as
				// playable on that frame. With no joker in hand, an empty list is passed.
				for (int z = 0; z < mFrameManagerBottom.getmFrameList()
						.size(); z++) {
					if (((CenterFrameOfCards) mFrameManagerBottom
							.getmFrameList().get(z)).getMeldOfCards()
							.CanThrowMultipleCards(cardsFromDiscarded) == 4) {
						canThrowOnJoker = true;
						break;
					}
				}

				for (int z = 0; z < mFrameManagerTop.getmFrameList()
						.size(); z++) {
					if (((CenterFrameOfCards) mFrameManagerTop
							.getmFrameList().get(z)).getMeldOfCards()
							.CanThrowMultipleCards(cardsFromDiscarded) == 4) {
						canThrowOnJoker = true;
						break;
					}
				}
			}

			ArrayList<Card> tempConditionCards = new ArrayList<Card>(
					userCardsCopy);

			// Taking card x from the pile also brings every card after it, so those later cards
			// count as usable along with the hand when testing for a meld.
			for (int z = x + 1; z < discardedCardsList.size(); z++) {
				tempConditionCards.add(discardedCardsList.get(z));
			}

			if (MakeMeldWithCards(discardedCardsList.get(x), tempConditionCards)
					|| canThrowOnJoker) {
				mSuggestedCards.add(discardedCardsList.get(x));
			} else {
				boolean cardCanSuggest = false;
				ArrayList<CenterFrameOfCards> allFrames = mCenterFrameContainer
						.getAllFrames();
				for (int f = 0; f < allFrames.size(); f++) {
					if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
						if (!playing.joker_blocked
								&& playing.JokerCardForDealer_GAMBLIT_GAME != null) {
							// Returns during the first frame pass, so the suggestion is added at
							// most once.
							if (discardedCardsList.get(x).getRank() == Card.jokerRank&& dealerSeat!=0) {
								cardCanSuggest = true;
								mSuggestedCards.add(discardedCardsList.get(x));
								break;
							}
						}
					}
					int throwType = allFrames.get(f).getMeldOfCards()
							.CanThrowOneCard(discardedCardsList.get(x));
					if (throwType != -1) {
						mSuggestedCards.add(discardedCardsList.get(x));
						cardCanSuggest = true;
					}

					if (cardCanSuggest) {
						break;
					}
				}
				if (cardCanSuggest) {
					continue;
				}
				ArrayList<Card> UserCardsCopyForOneCard = new ArrayList<Card>(
						mUsers.get(0).getUserCards());

				for (int z = x + 1; z < discardedCardsList.size(); z++) {
					UserCardsCopyForOneCard.add(discardedCardsList.get(z));
				}
				if (MakeMeldWithCards(discardedCardsList.get(x),
						UserCardsCopyForOneCard)) {
					mSuggestedCards.add(discardedCardsList.get(x));
				}
			}
		}

		ArrayList<Card> tempDiscardedWithMultipleCards = canHitWithMultipleCards();

		// Merges in the multi-card hits, skipping cards that are already suggested.
		for (int i = 0; i < tempDiscardedWithMultipleCards.size(); i++) {
			if (!mSuggestedCards.contains(tempDiscardedWithMultipleCards.get(i))) {
				mSuggestedCards.add(tempDiscardedWithMultipleCards.get(i));
			}
		}
		return mSuggestedCards;
	}

	private ArrayList<Card> canHitWithMultipleCards() {
		ArrayList<Card> mCardList = new ArrayList<Card>();

		ArrayList<CenterFrameOfCards> allFrames = mCenterFrameContainer
				.getAllFrames();

		ArrayList<Card> tempConditionCards = new ArrayList<Card>();

		for (int x = 0; x < discardedCardsList.size(); x++) {
			// The last pile card has no later cards to chain with, so it is never tested here.
			// Single-card hits are tested in getSuggestionCards.
			if (discardedCardsList.size() - 1 == x) {
				break;
			}
			for (int i = 0; i < allFrames.size(); i++) {

				ArrayList<Card> frameCards = new ArrayList<Card>(allFrames
						.get(i).getCards());

				tempConditionCards.clear();
				for (int z = x; z < discardedCardsList.size(); z++) {
					tempConditionCards.add(discardedCardsList.get(z));
				}
				tempConditionCards.addAll(mUsers.get(0).getUserCards());

				ArrayList<Card> allCardsFromDis = new ArrayList<Card>(
						tempConditionCards);

				for (int k = 0; k < allCardsFromDis.size(); k++) {
					if (!mUsers.get(0).getUserCards()
							.contains(allCardsFromDis.get(k))
							&& !allFrames.get(i).getMeldOfCards().isBlockedMeld()) {
						
						// Hand cards are never tried against the frame, only pile cards. Rank 20
						// is skipped when the Gamebit jokers are split or doubled. Blocked melds
						// are never extended.
						if (allCardsFromDis.get(k)
								.getRank() == 20
								&& (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (GameConfig
										.getInstance().getJokerType() == GameType.JokersType.SPLIT || GameConfig
										.getInstance().getJokerType() == GameType.JokersType.DOUBLE))) {
							continue;
						}
						
						
						int throwType = CanMULTIPLECard(frameCards, allCardsFromDis.get(k),
								allFrames.get(i).getMeldOfCards().getTypeOfCards());
						if (throwType == 0) {
							frameCards.add(0, allCardsFromDis.get(k));
							allCardsFromDis.remove(k);
							// Resetting k to -1 restarts the scan after each placement, because
							// the frame's new first or last card may now accept a card that was
							// rejected earlier.
							k = -1;
						}

						if (throwType == 1) {
							frameCards.add(allCardsFromDis.get(k));
							allCardsFromDis.remove(k);
							k = -1;
						}
					}
				}
				// A card is reported only if the chain reached it and it was not already in the
				// frame. Example: frame 5,6,7 of one suit and pile 9,8 from x: 8 goes at the end,
				// the rescan adds 9, and 9 is reported.
				if (frameCards.contains(discardedCardsList.get(x))) {
					if (!allFrames.get(i).getCards()
							.contains(discardedCardsList.get(x))
							&& !mCardList.contains(discardedCardsList.get(x))) {
						mCardList.add(discardedCardsList.get(x));
					}
				}
			}
		}
		return mCardList;
	}

	// Returns 0 to place the card at the front of the frame, 1 at the end,
	// 2 when a joker fits either end, -1 when it does not fit
	public synchronized int CanMULTIPLECard(ArrayList<Card> frameCards,
			Card touchedCard, int TypeOfCards) {
		// An empty frame accepts nothing.
		if (frameCards.size() == 0) {
			return -1;
		}

		int first = frameCards.get(0).getRank();
		int last = frameCards.get(frameCards.size() - 1).getRank();

		if (TypeOfCards == 1) {
			// A set of four is full. A non-joker card must match the first rank and must not
			// repeat a suit already in the set.
			if (frameCards.size() > 3) {
				return -1;
			}

			if (GameConfig.getInstance().getGameType() != GameType.PERSIAN && touchedCard
					.getRank() == Card.jokerRank) {
				return 1;
			}

			// In PERSIAN a joker joins a set only when the set already starts with a joker.
			if (GameConfig.getInstance().getGameType() == GameType.PERSIAN && touchedCard
					.getRank() == Card.jokerRank&&first==Card.jokerRank) {
				return 1;
			}
			if (touchedCard.getRank() == first) {
				ArrayList<Card> checkDuplicateCard = frameCards;
				String suit = touchedCard.getSuit();
				for (Card mCard : checkDuplicateCard) {
					if (mCard.getSuit().contentEquals(suit)) {
						return -1;
					}
				}

				return 0;
			}
		}

		else if (TypeOfCards == 2
				|| TypeOfCards == 3) {

			if (GameConfig.getInstance().getGameType() != GameType.PERSIAN && touchedCard
					.getRank() == Card.jokerRank) {
				// A run already ending at an Ace can grow only at the other end. Otherwise the
				// joker fits either end and 2 is returned.
				if (first == Card.AceRank) {
					return 1;
				} else if (last == Card.AceRank) {
					return 0;
				}

				else if (frameCards.size() == 12) {
					if (frameCards.get(0).getRank() == Card.AceRank) {
						return 1;
					} else if (frameCards.get(frameCards.size() - 1).getRank() == Card.AceRank) {
						return 0;
					}
				}

				return 2;
			}

			
			// Runs keep one suit, which is taken from the frame's first card.
			if (!touchedCard.getSuit().contentEquals(frameCards.get(0).getSuit())) {
				return -1;
			}

			// Example for a 5,6,7 run: 4 returns 0 and 8 returns 1. An Ace never extends below a
			// leading Ace, and an Ace before a 2 counts low.
			if (touchedCard.getRank() == first
					- 1&&first!=Card.AceRank) {
				return 0;
			} else if (touchedCard.getRank() == last
					+ 1) {
				return 1;
			}

			else if (touchedCard.getRank() == Card.AceRank
					&& first == Card.Rank_2) {
				return 0;
			}

			return -1;
		}
		return -1;
	}

	private boolean MakeMeldWithCards(Card touchedCard, ArrayList<Card> cards) {
		ArrayList<Card> game_check_temp_cards = new ArrayList<Card>(cards);
		ArrayList<Card> game_check_temp_cards_original = new ArrayList<Card>(
				cards);

		game_check_temp_cards.add(touchedCard);
		game_check_temp_cards_original.add(touchedCard);
		ArrayList<Card> meld_cards = null;
		ArrayList<ItemMeld> processing_find_melds = new ArrayList<ItemMeld>();

		while ((meld_cards = ItemMeld.GetSame(game_check_temp_cards)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				// Jokers stay in the pool (except in PERSIAN), so one joker may appear in several
				// candidate melds during this search.
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}

		while ((meld_cards = ItemMeld.GetRun(game_check_temp_cards)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}

		for (int F = 0; F < processing_find_melds.size(); F++) {
			ItemMeld M = processing_find_melds.get(F);
			for (int c = 0; c < M.getCards().size(); c++) {
				if (M.getCards().get(c).compareTo(touchedCard) == 0) {
					return true;
				}
			}
		}

		// A second pass on an untouched copy, runs first and sets after, because greedy extraction
		// in one order can use up cards that the other order would have put in a meld with
		// touchedCard.
		processing_find_melds.clear();
		while ((meld_cards = ItemMeld.GetRun(game_check_temp_cards_original)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards_original.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}
		while ((meld_cards = ItemMeld.GetSame(game_check_temp_cards_original)) != null) {
			for (int s = 0; s < meld_cards.size(); s++) {
				if (meld_cards.get(s)
						.getRank() != Card.jokerRank
						|| GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
					game_check_temp_cards_original.remove(meld_cards.get(s));
				}
			}
			ItemMeld meldObj = new ItemMeld();
			meldObj.setCards(meld_cards);
			processing_find_melds.add(meldObj);
		}
		for (int F = 0; F < processing_find_melds.size(); F++) {
			ItemMeld M = processing_find_melds.get(F);
			for (int c = 0; c < M.getCards().size(); c++) {
				if (M.getCards().get(c).compareTo(touchedCard) == 0) {
					return true;
				}
			}
		}
		return false;
		
	}
	
	private void ReCallPileCards() {
		
		// Resets the dealer joker's handlers when dealerSeat is 0 so that only click_joker stays
		// attached.
		if(dealerSeat==0&&JokerCardForDealer_GAMBLIT_GAME!=null){
			JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(null);
			JokerCardForDealer_GAMBLIT_GAME.setOnTouchListener(null);
			JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(click_joker);
		}
		
		Log.d("Playing____________", "subject UNDO SPLIT SIDE JOKER:   listOfBackUpPileCards   ---->  "+listOfBackUpPileCards.toString());
		// Undoes a pile take: the backed-up cards go back to the discard list, leave the hand and
		// respond to ClickDiscardedCard again.
		for (int i = 0; i < listOfBackUpPileCards.size(); i++) {
			Card mCard = listOfBackUpPileCards.get(i);
			mCard.clearColorFilter();
			discardedCardsList.add(mCard);
			mCard.setOnTouchListener(null);
			mCard.setOnClickListener(ClickDiscardedCard);
			mUsers.get(0).getUserCards().remove(mCard);
		}
		
		// Clear all selected cards
		for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
			mSelectedCards.getCardsImages().get(i).setColorFilter(null);
		}
		CanUndoSplitCards=false;CanUndoSplitCardsFromCard=false;
		CanUndo = false;
		isCardIsTakenFromPiles = false;
		isCardIsTakenFromStack = false;
		CompulsoryMakeMeldWithTouchedCard = false;
		mSelectedCards = new SelectedCards();
		Log.d("Playing____________", "subject UNDO SPLIT SIDE JOKER:   discardedCardsList   ---->  "+discardedCardsList.toString());
		System.gc();
		mRearrangeBottom.ReArrangeCards(null);
		mRearrangeDiscardedCards.ReArrangeCards(null);
		// Suggestions are computed only when the pile is non-empty, after the lists have been
		// rearranged.
		if (discardedCardsList.size() > 0) {
			SuggestionFromPile();
		}
		// jokerSplited is cleared only while a dealer joker exists.
		if(jokerSplited){
			if(JokerCardForDealer_GAMBLIT_GAME!=null){
				jokerSplited = false;
			}
		}
		AnimUndoBtn(false);
		RemoveHighLightFromFrames();
		SetStackCounter();

	}

	public void AnimUndoBtn(boolean setVisible) {
		// true only shows the button when some undo flag is set and never hides it. false always
		// hides it.
		if (setVisible) {
			if (CanUndo||CanUndoSplitCards||CanUndoSplitCardsFromCard) {
				findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.btnUndo).setVisibility(View.GONE);
		}
	}

    @Override
    public void onClick(final View view) {

        // Clicks arriving within 500 ms of the last accepted click are dropped. For example, a tap
        // at 10000 ms is handled, one at 10300 ms is ignored, and one at 10600 ms is handled. Only
        // accepted clicks move the timestamp forward.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        if (view.getId() == R.id.frmBottomMelds) {
        } else if (view.getId() == R.id.btnShowCards) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            ShowDiscardedCards();
        } else if (view.getId() == R.id.btnSortCards) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            CardIsInSortedOrder = true;
            mRearrangeBottom.SortBottomCardsAndRearrange(mUsers.get(0).getUserCards());
        } else if (view.getId() == R.id.btn_change_table) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            AnimatetableSelectionpanel(true);
        } else if (view.getId() == R.id.frmTableColorClose) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            AnimatetableSelectionpanel(false);
        } else if (view.getId() == R.id.btn_leave_table) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);

            onBackPressed();
        } else if (view.getId() == R.id.btnNotification) {

            GameSound.getInstance(this).sound__(GameSound.buttonClick);

            // The message list is requested from the server as the notification panel opens. The
            // unread badge is then hidden and its counter reset to 0.
            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.GET_NEWMSG_LIST.toString(), new JSONObject());
            mServerNotification.ServerNotiScreenAnimate(true);
            TextView tvNotiCount = (TextView) findViewById(R.id.tvNotiCount);
            tvNotiCount.setVisibility(View.INVISIBLE);
            NotiCounter = 0;

        } else if (view.getId() == R.id.btnScoreBoard) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // The score board opens only after at least one score entry exists.
            if (listScore.size() > 0) {
                Intent mIntent = new Intent(this, ScoreBoard.class);
                mIntent.putExtra("dw", false);
                mIntent.putExtra("ws", -1);
                mIntent.putExtra("click", true);
                startActivity(mIntent);
                overridePendingTransition(R.anim.left_to_center, 0);
            } else {
                Toast.makeText(this, "Scoreboard is not generated yet", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btn_coinstore) {
            Intent intent = new Intent(this, CoinMarket.class);
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            intent.putExtra("ct", "coins");
            startActivity(intent);
            overridePendingTransition(R.anim.left_to_center, 0);
        } else if (view.getId() == R.id.btnAddjoker) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // With a stored extra joker (count above 0), a confirm panel is shown. With none, the
            // coin store opens on its joker tab.
            if (GamePreference.getInstance().getIntValue("extrajoker") > 0) {
                findViewById(R.id.llExJoker).setVisibility(View.VISIBLE);
            } else {
                Intent intent = new Intent(this, CoinMarket.class);
                intent.putExtra("ct", "jokers");
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_center, 0);

            }
        } else if (view.getId() == R.id.btnFalse) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            findViewById(R.id.llExJoker).setVisibility(View.GONE);
        } else if (view.getId() == R.id.btnTrue) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);
            // The confirm panel closes after the joker is added, just as it does on cancel.
            AddExtraJokerInUserCards();
            findViewById(R.id.llExJoker).setVisibility(View.GONE);
        } else if (view.getId() == R.id.btnRecall) {
            RemoveHighLightFromFrames();
            // Work on a copy, because the loop removes cards from the live selection list.
            ArrayList<Card> array = new ArrayList<>(mSelectedCards.getCardsImages());
            for (int i = 0; i < array.size(); i++) {
                Card image = array.get(i);
                // The card taken from the discard pile stays in the selection while a meld with it
                // is compulsory. Cards are matched by their string form, not by reference.
                if (!isCardIsTakenFromPiles || !CompulsoryMakeMeldWithTouchedCard || !image.toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                    // In Dealer's Gamblit with double or wild jokers, the dealer's joker card goes
                    // back to its joker slot instead of into the hand. It also gets the joker
                    // click listener again.
                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                            && (GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE
                            || GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD)
                            && JokerCardForDealer_GAMBLIT_GAME != null
                            && image.getCardRankForSorting() == JokerCardForDealer_GAMBLIT_GAME.getCardRankForSorting()
                            && image.getSuit().contentEquals(JokerCardForDealer_GAMBLIT_GAME.getSuit())
                    ) {
                        // removeCard resets the selection type to 0 once one card or none is left.
                        mSelectedCards.removeCard(image);
                        image.setOnClickListener(null);
                        image.setOnTouchListener(null);
                        image.setOnClickListener(click_joker);
                        ReArrangeCenterCards();
                        mRearrangeBottom.ReArrangeCards(null);
                        Playing.this.animateToJoker(null, image, false, -1);
                    } else {
                        image.setOnTouchListener(null);
                        mUsers.get(0).getUserCards().add(image);
                        mSelectedCards.getCardsImages().remove(image);
                    }
                }
            }
            // If the only card still selected is the forced discard-pile card, Recall has nothing
            // more to return. So it is hidden and Undo is offered in its place, provided an undo
            // is pending.
            if (mSelectedCards.getCardsImages().size() > 0) {
                if (CompulsoryMakeMeldWithTouchedCard && mSelectedCards.getCardsImages().size() == 1 && mSelectedCards.getCardsImages().get(0).toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                    findViewById(R.id.btnRecall).setVisibility(View.GONE);
                    if (CanUndo || CanUndoSplitCards || CanUndoSplitCardsFromCard) {
                        findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.btnUndo).setVisibility(View.GONE);
                    findViewById(R.id.btnRecall).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.btnRecall).setVisibility(View.GONE);
                // Undo is shown only if this turn's draw came from the piles.
                if (isCardIsTakenFromPiles && (CanUndo || CanUndoSplitCards || CanUndoSplitCardsFromCard)) {
                    findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
                }
            }
            mRearrangeBottom.ReArrangeCards(null);
            ReArrangeCenterCards();
            // The static instance is used to hide the confirm button here, the same view that
            // findViewById hides elsewhere.
            Playing.playing.findViewById(R.id.btnRight).setVisibility(View.GONE);
        } else if (view.getId() == R.id.ivDiscard) {

            // A discard is accepted only on the bottom player's turn, after a draw from the stack
            // or the piles, and with exactly one card selected.
            if (isBottomTurn && (isCardIsTakenFromStack || isCardIsTakenFromPiles)) {
                int SelectedCardSize = mSelectedCards.getCardsImages().size();
                if (SelectedCardSize != 1) {
                } else {
                    // The Gamblit dealer joker cannot be discarded. Selecting it only re-lays the
                    // centre cards.
                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT
                            && (GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE
                            || GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD)
                            && JokerCardForDealer_GAMBLIT_GAME != null
                            && mSelectedCards.getCardsImages().get(0).getCardRankForSorting() == JokerCardForDealer_GAMBLIT_GAME.getCardRankForSorting()
                            && mSelectedCards.getCardsImages().get(0).getSuit().contentEquals(JokerCardForDealer_GAMBLIT_GAME.getSuit())
                            ) {
                        ReArrangeCenterCards();
                    } else {
                        AddCardToDiscardedCards(mSelectedCards.getCardsImages().get(0));
                    }
                }
            }
        } else if (view.getId() == R.id.btnRight) {
            boolean CreateMeld_throw = false;

            // Double-joker Gamblit melds of type 4 or 5 need at least four cards
            int selectedMeldType = GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE ? GetMeldedCardFromLogic_Gamblit(mSelectedCards.getCardsImages()) : 0;
            // Types 4 and 5 raise the minimum meld size from three to four cards.
            final boolean isSelected4Card = selectedMeldType == 5 || selectedMeldType == 4;


            // A meld needs a prior draw this turn and at least 3 selected cards, or at least 4 for
            // Gamblit double-joker types 4 and 5.
            if ((((mSelectedCards.getCardsImages().size() >= 3 && !isSelected4Card) || (isSelected4Card && mSelectedCards.getCardsImages().size() >= 4)) && (isCardIsTakenFromPiles || isCardIsTakenFromStack))) {
                int canmeldwith = 0;
                if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                    canmeldwith = GetMeldedCardFromLogic_persian(mSelectedCards.getCardsImages());
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                    canmeldwith = GetMeldedCardFromLogic_Gamblit(mSelectedCards.getCardsImages());
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                    canmeldwith = GetMeldedCardFromLogic_persian(mSelectedCards.getCardsImages());
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) {
                    canmeldwith = GetMeldedCardFromLogic(mSelectedCards.getCardsImages());
                } else {
                    canmeldwith = GetMeldedCardFromLogic(mSelectedCards.getCardsImages());
                }


                // For non-Persian games, a type 2 result is refined by getTypeOfCard. Gamblit
                // split and double joker modes keep the value from their own logic.
                if (canmeldwith == 2 && GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                        if (GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT || GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                        } else {
                            canmeldwith = getTypeOfCard(mSelectedCards.getCardsImages());
                        }
                    } else {
                        canmeldwith = getTypeOfCard(mSelectedCards.getCardsImages());
                    }
                }

                // Gamblit double-joker types fold into the two meld kinds: 4 becomes 1 and 5
                // becomes 2. This happens after the size check above has used them.
                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                    if (canmeldwith == 4) {
                        canmeldwith = 1;
                    }
                    if (canmeldwith == 5) {
                        canmeldwith = 2;
                    }
                }
                // The type is stored before branching, so code that reads the selection sees the
                // final meld kind.
                mSelectedCards.setType(canmeldwith);
                if (canmeldwith != 0) {
                    if (canmeldwith == 2 || canmeldwith == 1) {
                        CreateMeld_throw = true;
                        // Melded cards leave both the hand and the discard list before the centre
                        // frame is built from them.
                        for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
                            final Card plusOneImageView = mSelectedCards.getCardsImages().get(i);
                            plusOneImageView.clearColorFilter();
                            mUsers.get(0).getUserCards().remove(plusOneImageView);
                            discardedCardsList.remove(plusOneImageView);
                        }


                        CompulsoryMakeMeldWithTouchedCard = false;
                        RemoveHighLightFromFrames();
                        GameSound.getInstance(this).sound__(GameSound.throwMeld);
                        // Copy the cards before replacing mSelectedCards, so the new meld keeps
                        // its cards while the next selection starts empty.
                        ArrayList<Card> selectedCard = new ArrayList<>(mSelectedCards.getCardsImages());
                        mSelectedCards = new SelectedCards();
                        // Melded cards lose their click and touch handlers, so they cannot be
                        // selected again from the hand.
                        for (int i = 0; i < selectedCard.size(); i++) {
                            selectedCard.get(i)
                                    .setOnClickListener(null);
                            selectedCard.get(i).setOnTouchListener(null);
                        }
                        CreateCenterFrameWithCards(mFrameManagerBottom,
                                selectedCard, canmeldwith, 0, null, false, false, new ActionListener() {
                                    @Override
                                    public void onEnd() {
                                        findViewById(R.id.btnRight).setVisibility(View.GONE);
                                        findViewById(R.id.btnRecall).setVisibility(View.GONE);
                                        mRearrangeBottom.ReArrangeCards(null);
                                        view.setEnabled(true);
                                    }
                                });
                        AnimUndoBtn(false);
                    }
                    // Type 3 shows a suggestion and counts as handled, so the lay-off check below
                    // is skipped.
                    if (canmeldwith == 3) {
                        CreateMeld_throw = true;
                        showSuggestion(mSelectedCards.getCardsImages());
                    }
                }

            }

            // The frame checks below start from an empty list, and its size decides the outcome
            // further down.
            tempFrameList.clear();
            if (!CreateMeld_throw) {
                boolean canmaketempmeld = false;
                ArrayList<Card> temparray = new ArrayList<>(mSelectedCards.getCardsImages());

                if (temparray.size() > 0) {
                    if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                        canmaketempmeld = CanMakeMeldOrThrowInFrame_Persian(temparray);
                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
                        // In Gamblit double-joker mode, the joker-aware frame check is used only
                        // when a selected card has joker rank.
                        boolean isJokerAvailable = false;
                        for (int i = 0; i < temparray.size(); i++) {
                            if (temparray.get(i).getCardRankForSorting() == Card.jokerRank) {
                                isJokerAvailable = true;
                                break;
                            }
                        }
                        if (isJokerAvailable) {
                            canmaketempmeld = CanMakeMeldOrThrowInFrame_Gamblit(temparray);
                        } else {
                            canmaketempmeld = CanMakeMeldOrThrowInFrame(temparray);
                        }
                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {
                        canmaketempmeld = CanMakeMeldOrThrowInFrame_Persian(temparray);
                    } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.WILD) {
                        canmaketempmeld = CanMakeMeldOrThrowInFrame(temparray);
                    } else {
                        canmaketempmeld = CanMakeMeldOrThrowInFrame(temparray);
                    }
                } else {
                    canmaketempmeld = false;
                }
                // When exactly one centre frame fits the selection, it is clicked automatically.
                // Otherwise the confirm button is shown only if some frame can take the cards.
                if (tempFrameList.size() == 1) {
                    tempFrameList.get(0).performClick();
                } else if (canmaketempmeld) {
                    findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.btnRight).setVisibility(View.GONE);
                }
            }
        } else if (view.getId() == R.id.btnUndo) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);

            // Undo first returns the selected meld cards to the hand, except for a forced
            // discard-pile card. The cards must go back before the pile cards are recalled.
            if ((CanUndo || CanUndoSplitCards || CanUndoSplitCardsFromCard) && isBottomTurn) {
                showSelected(false);
                //Return selected meld cards back to the hand
                ArrayList<Card> array = new ArrayList<>(mSelectedCards.getCardsImages());

                for (int i = 0; i < array.size(); i++) {
                    Card image = array.get(i);
                    if (!isCardIsTakenFromPiles || !CompulsoryMakeMeldWithTouchedCard || !image.toString().contentEquals(cardTakenFromDiscardedPileCard.toString())) {
                        image.setOnTouchListener(null);
                        mUsers.get(0).getUserCards().add(image);
                        mSelectedCards.getCardsImages().remove(image);
                    }
                }
                ReArrangeCenterCards();
                findViewById(R.id.btnRight).setVisibility(View.GONE);
            }

            Log.d("Playing____________", "subject UNDO SPLIT SIDE JOKER:   discardedCardsList   ---->  " + discardedCardsList.toString());

            // Only one undo kind runs per click, in this priority: split with joker, split from a
            // hand card, then a plain pile take. "uej" tells the server which split form is being
            // undone.
            if (CanUndoSplitCards && isBottomTurn) {

                Log.d("Playing____________", "subject UNDO SPLIT SIDE JOKER:  SplitedCards   ---->  " + SplitedCards.toString());
                //Return split cards to the discard pile
                for (int i = SplitedCards.size() - 1; i >= 0; i--) {
                    discardedCardsList.add(0, SplitedCards.get(i));
                    SplitedCards.get(i).setVisibility(View.VISIBLE);
                }
                // A fresh empty list replaces the split cards so a later undo finds nothing to
                // return.
                SplitedCards = new ArrayList<>();
                splitCardSelected = false;
                if (JokerCardForDealer_GAMBLIT_GAME != null) {
                    JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.VISIBLE);
                    JokerCardForDealer_GAMBLIT_GAME.clearColorFilter();
                }

                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("si", bottomServerSeat);
                    jobj.put("tid", tableId);
                    jobj.put("uej", true);
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.UNDO_TAKE_DISCRADED_PILE_AND_SPLIT.toString(), jobj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                ReCallPileCards();
            } else if (CanUndoSplitCardsFromCard && isBottomTurn) {

                //Return split cards to the discard pile
                for (int i = SplitedCards.size() - 1; i >= 0; i--) {
                    discardedCardsList.add(0, SplitedCards.get(i));
                    SplitedCards.get(i).setVisibility(View.VISIBLE);
                }
                SplitedCards = new ArrayList<>();

                // This split took a card from the hand, so that card is shown again and put back
                // into the hand.
                card_removedFromBottomList.setVisibility(View.VISIBLE);
                mUsers.get(0).getUserCards().add(card_removedFromBottomList);

                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("si", bottomServerSeat);
                    jobj.put("tid", tableId);
                    jobj.put("uej", false);
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.UNDO_TAKE_DISCRADED_PILE_AND_SPLIT.toString(), jobj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                ReCallPileCards();

            } else if (CanUndo && isBottomTurn) {
                // A plain take from the discard pile is undone on the server with only the seat
                // and table id.
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("si", bottomServerSeat);
                    jobj.put("tid", tableId);
                    GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.UNDO_TAKEN_DISCARDED_PILE.toString(), jobj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                ReCallPileCards();
            } else if (isBottomTurn) {
                notificationTop.ShowNotification("Undo Not Possible");
            } else {
                notificationTop.ShowNotification("It's not your turn, please wait for your turn.");
            }
        } else if (view.getId() == R.id.btnChat) {
            GameSound.getInstance(this).sound__(GameSound.buttonClick);

            mPlayingChat.ChatScreenAnimate(true);
            // Opening chat marks all messages read. The counter is zeroed and its badge hidden.
            chatCounter = 0;
            TextView tvchatcount = ((TextView) findViewById(R.id.tvchatcount));
            tvchatcount.setText(String.valueOf(chatCounter));
            findViewById(R.id.tvchatcount).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateDiamonds(long balance) {
    }

    /**
     * Shows a face-up copy of every discarded card in a full-screen dialog, all on one row.
     */
    private void ShowDiscardedCards() {
        final Dialog dialog = new Dialog(this, R.style.Theme_TransparentAll);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_discaredecards);
        dialog.setCancelable(false);


        int cardCount = discardedCardsList.size();
        FrameLayout m_FrmDiscareFrame = (FrameLayout) dialog.findViewById(R.id.frmTemp);


        // One x position per discarded card; the loop reads index i, so the list must hold at
        // least cardCount entries.
        ArrayList<Float> discardedLocationArray = mRearrangeBottom.Manage_cards_LocationsArr(discardedCardsList.size(), true);
        // Centres the cards vertically, e.g. gameHeight 720 and cardHeight 120 put their top at
        // 360 - 60 = 300.
        float fCardYAxis = (GameData.getInstance().gameHeight / 2) - (GameData.getInstance().cardHeight / 2);

        for (int i = 0; i < cardCount; i++) {

            FrameLayout.LayoutParams mCardParms = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);

            Card cardDisscard = new Card(this, discardedCardsList.get(i).toString());

            m_FrmDiscareFrame.addView(cardDisscard, mCardParms);
            cardDisscard.setVisibility(View.VISIBLE);


            int fCardXAxis;
            fCardXAxis = Math.round(discardedLocationArray.get(i));

            // The card view keeps this params object, so margins set after addView still apply
            // when the frame is laid out.
            mCardParms.leftMargin = (int) (fCardXAxis);
            mCardParms.topMargin = (int) (fCardYAxis);
        }
        // Back does not close this dialog because it is not cancelable, so tapping the card frame
        // is the way to dismiss it.
        m_FrmDiscareFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The isFinishing check keeps the dialog from being shown on an activity that is already
        // closing, where showing it would fail.
        if (!isFinishing() && !dialog.isShowing()) {
            // Show unfocusable first so the dialog takes over the activity's system UI visibility
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void AnimatetableSelectionpanel(final boolean from) {
        if (from) {
            findViewById(R.id.llTablesMain).setVisibility(View.VISIBLE);

        }
        // Showing slides the panel to 0; hiding moves it up by its own height and leaves it
        // VISIBLE. Before the first layout the height is 0, so hiding does not move it.
        ObjectAnimator translate = ObjectAnimator.ofFloat(findViewById(R.id.llTablesMain), View.TRANSLATION_Y, (from ? 0 : -findViewById(R.id.llTablesMain).getHeight()));
        translate.setDuration(200);
        translate.start();


    }

    private boolean isStoragePermissionGranted() {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // The request is asynchronous and this returns false at once, so the user has to tap
            // share again after granting.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
            return false;
        }
    }

    private void popupJoinTable() {
        TableIdPopup = new Dialog(this, R.style.Theme_TransparentAll);
        TableIdPopup.setContentView(R.layout.layout_tableid);
        TableIdPopup.getWindow().getAttributes().windowAnimations = R.style.ScreenAnimation;
        // Not cancelable, so back is ignored and the close button is the way out.
        TableIdPopup.setCancelable(false);
        LinearLayout.LayoutParams mWhatsApp = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnWhatsApp).getLayoutParams();
        // Width and height come from the same value, so each share button is square.
        mWhatsApp.height = mWhatsApp.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mTwitter = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnTwitter).getLayoutParams();
        mTwitter.height = mTwitter.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mMessanger = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnMessenger).getLayoutParams();
        mMessanger.height = mMessanger.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mSMS = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnSMS).getLayoutParams();
        mSMS.height = mSMS.width = GamePreference.getScreenHeight(42);

        LinearLayout.LayoutParams mOther = (LinearLayout.LayoutParams) TableIdPopup.findViewById(R.id.btnOther).getLayoutParams();
        mOther.height = mOther.width = GamePreference.getScreenHeight(42);

        ((TextView) TableIdPopup.findViewById(R.id.tvTableId)).setText(joinId);

        ((TextView) TableIdPopup.findViewById(R.id.tvTableId)).setTypeface(GameData.fontBold);
        ((TextView) TableIdPopup.findViewById(R.id.tvdesc)).setTypeface(GameData.fontBold);

        TableIdPopup.findViewById(R.id.btn_close_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TableIdPopup.dismiss();

                findViewById(R.id.tvtempDetails).setVisibility(View.VISIBLE);

                // After the popup closes, the code stays on screen in the details text.
                setTempDetails("Share " + joinId + " code to your friends.");
            }
        });
        View btnWhatsApp = TableIdPopup.findViewById(R.id.btnWhatsApp);
        View btnTwitter = TableIdPopup.findViewById(R.id.btnTwitter);
        View btnMessanger = TableIdPopup.findViewById(R.id.btnMessenger);
        View btnSMS = TableIdPopup.findViewById(R.id.btnSMS);
        View btnOther = TableIdPopup.findViewById(R.id.btnOther);


        // All five share buttons send this same message.
        final String codeMsg = "Let\u2019s play Rummy 500 together! Copy " + joinId + " and enter into join room.";

        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // Sharing only goes ahead when permission is already held; otherwise this tap just
                // raises the request.
                if (isStoragePermissionGranted()) {
                    try {

                        // The package check gives a clear install message, and the catch covers an
                        // installed app with no activity for this intent.
                        if (isPackageInstalled("com.whatsapp", Playing.this)) {
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);
                            // Started for a result, so the share comes back to the activity under
                            // SHARE_INTENT_WHATSAPP.
                            startActivityForResult(sendIntent, SHARE_INTENT_WHATSAPP);
                        } else {
                            Toast.makeText(Playing.this, "Please install whatsapp first and Try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(Playing.this, "no app found", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        btnTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                tweetIntent.setPackage("com.twitter.android");

                tweetIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);

                tweetIntent.setType("text/plain");

                if (isPackageInstalled("com.twitter.android", Playing.this)) {
                    startActivity(tweetIntent);
                } else {
                    Toast.makeText(Playing.this, "Twitter app isn't found", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnMessanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fbIntent = new Intent(Intent.ACTION_SEND);

                fbIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);

                fbIntent.setPackage("com.facebook.orca");

                fbIntent.setType("text/plain");
                // Fall back to Messenger Lite when the full Messenger app is missing
                if (isPackageInstalled("com.facebook.orca", Playing.this)) {
                    startActivity(fbIntent);
                } else if (isPackageInstalled("com.facebook.mlite", Playing.this)) {
                    startActivity(fbIntent);
                } else {
                    Toast.makeText(Playing.this, "Messenger app isn't found", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String myPackageName = getDefaultSmsAppPackageName(Playing.this);
                // A null package means there is no SMS app, and the tap does nothing.
                if (myPackageName != null) {


                    Uri uri = Uri.parse("smsto:");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.putExtra("sms_body", codeMsg);
                    it.setType("vnd.android-dir/mms-sms");
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, codeMsg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });


        // Same unfocusable show sequence as the discarded-cards dialog, so this popup keeps the
        // activity's system UI visibility.
        if (!isFinishing() && !TableIdPopup.isShowing()) {
            TableIdPopup.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            TableIdPopup.show();
            TableIdPopup.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            TableIdPopup.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    /**
     * From KitKat the system reports the default SMS app. Before that, the first activity that
     * handles the SMS type is used, or null if there is none.
     */
    public static String getDefaultSmsAppPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Kitkat+
            return Telephony.Sms.getDefaultSmsPackage(context);
        } else { // Before kitkat
            Intent it = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).setType("vnd.android-dir/mms-sms");

            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(it, 0);
            if (resolveInfos == null || resolveInfos.isEmpty()) {
                return null;
            }
            return resolveInfos.get(0).activityInfo.packageName;
        }
    }

    /**
     * Returns false only when the package is not found. The flag value does not change that
     * result.
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
