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

/**
 * Game table activity. Holds the table's state and a nested holder for the cards a
 * player has selected, covering seat positions, card layout sizes, hand and meld
 * rectangles, turn state, and UI handlers.
 */
public class Playing extends BaseActivity implements View.OnClickListener {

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
    public static int SHARE_INTENT_WHATSAPP = 2222;
    public Handler gameHandler = new Handler();
    /**
     * bottomServerSeat starts at -1, outside the seat range, until a server seat is assigned.
     */
    public int bottomServerSeat = -1, totalPlayer, totalUser, dealerSeat, roundNo;
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public int profilePhase = 1;
    public ReArrangeRobotCards mRearrangeRobot;
    public ReArrangeDiscardedCards mRearrangeDiscardedCards;
    public NotificationManager notificationManager;
    public boolean isPrivateTable;
    public int totalCard;
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public ArrayList<Card> closedeckCardsList = new ArrayList<>();

    public Card cardTakenFromDiscardedPileCard = null;
    public boolean splitCardSelected = false;
    public DisplayImageOptions imageOptions;
    public ArrayList<Card> mSugSelectedCards;
    public String tableId, gameType;
    public FrameManager mFrameManagerBottom, mFrameManagerTop;
    public boolean isRejoinPlayer;
    public CenterFrameContainer mCenterFrameContainer;
    public Playing_notification notificationTop;
    public Card PickedCard;
    public int CardColor;
    public ReArrangeBottomCards mRearrangeBottom;
    public Card JokerCardForDealer_GAMBLIT_GAME = null;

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

    ArrayList<Card> mSugSuggestionCards;
    GiftStore mGiftStore;
    ArrayList<Float> CardsPositionsX, CardsPositionsY;
    float cardWidth, cardHeight;
    InviteUser mInviteUser;
    ServerNotification mServerNotification;
    UserTurn mUserTurn;
    ArrayList<EventQueue> eventQueuesList;
    boolean OneCardSelected;
    int maxCardsIndex;
    ArrayList<FrameLayout> allMenuButton;
    CheckBox cbDrawer;
    public boolean joker_blocked = false;
    boolean isCardMove;
    long downTime;
    long mLastClickTime;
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
    public String TagForSuggestionCard = "TFS";
    /**
     * 12 × 1000 = 12000, which is 12 seconds when used as a millisecond delay.
     */
    public long scoreBoardTime = 12 * 1000;
    Vibrator vibrator;
    boolean CardIsInSortedOrder;
    Rect RectBottomCards, RectDiscard, RectFrmCenterSelected, RectFrmTopMeld, RectFrmBottomMeld;
    Handler playingHandler;
    public int lastClickGift = 0;
    public int chatCounter = 0, NotiCounter = 0, PickedCardTag = 0;
    private boolean CanUndo;
    private boolean CanUndoSplitCards;
    private boolean CanUndoSplitCardsFromCard;
    public int lastTurnNotificationId = 0;
    public ArrayList<Card> tempListIdSplitedCardsForOpponent = new ArrayList<>();
    /**
     * -1 is not a valid list index, so it cannot be mistaken for a real card position.
     */
    int indexCurrentCard = -1, IndexRightCard, IndexLeftCard;
    public Card temp_DEALERS_GAMEBIT_JOKER = null;
    public int RankForSpecialCaseCondition = 13;
            public ArrayList<Card> listOfBackUpPileCards = new ArrayList<>();
    /**
     * -1 lies outside the seat range 0 to 3, so it never matches a real seat.
     */
    public int WinnerSeat = -1;
    public String ownerOfTable = "";
    Dialog AutoWinPopup;
    ArrayList<ScoreCard> listScore;
    boolean isTableStart = false;
    public View.OnClickListener ClickStack;
    Dialog TableIdPopup;
    Handler handlerDrawer;
    Runnable rDrawer;
    PlayingChat mPlayingChat;
    public ArrayList<Card> SplitedCards;
    long bootValue;
    long winningValue;
    int meldCounterCreatedByBottom;
    boolean isPlayingSetup;
    LinearLayoutManager mLayoutManager;
    View.OnClickListener clickInvite, clickGift, clickProfile;
    public View.OnClickListener click_joker;
    String gameCategory, joinId;
    int CurrentTurnSeat;
    long jokerCount;
    private Card card_removedFromBottomList;
    int cardDistributeRunning;

    public ArrayList<CenterFrameOfCards> tempFrameList;
    public View.OnClickListener ClickDiscardedCard;
    public View.OnTouchListener cardTouch, touch_Selected;
}
