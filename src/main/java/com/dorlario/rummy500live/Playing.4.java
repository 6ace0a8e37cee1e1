package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeDiscardedCards;
import SoldeDex.ReArrangeRobotCards;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActionListener;
import utils.Card;
import utils.EventQueue;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GamePreference;
import utils.GameType;
import utils.ScoreCard;
import utils.UserData;

/**
 * Game table screen. Seats come in two numberings: the server's, and local ones where 0 is always
 * this device's player. Every seat read from the server is converted through GameData relative to
 * bottomServerSeat.
 */
public class Playing extends BaseActivity implements View.OnClickListener {

    public String gameType;
    /**
     * bottomServerSeat stays -1 until a rejoin snapshot supplies this player's server seat.
     */
    public int roundNo, totalCard, dealerSeat, bottomServerSeat = -1, totalPlayer, totalUser;
    public ReArrangeBottomCards mRearrangeBottom;
    public ReArrangeRobotCards mRearrangeRobot;
    public ReArrangeDiscardedCards mRearrangeDiscardedCards;
    public FrameManager mFrameManagerBottom, mFrameManagerTop;
    public boolean isPrivateTable, isRejoinPlayer, isCardIsTakenFromStack = false, isCardIsTakenFromPiles = false, isBottomTurn, joker_blocked = false, jokerSplited = false;
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public ArrayList<Card> discardedCardsList = new ArrayList<>(), closedeckCardsList = new ArrayList<>();
    public Card temp_DEALERS_GAMEBIT_JOKER, JokerCardForDealer_GAMBLIT_GAME = null, cardTakenFromDiscardedPileCard = null;
    public boolean CompulsoryMakeMeldWithTouchedCard =false;
    public SelectedCards mSelectedCards=new SelectedCards();
    public ArrayList<Card> SplitedCards;
    /**
     * Cards taken from the pile or restored from a split during the current turn. The undo button
     * is shown while this list is non-empty.
     */
    public ArrayList<Card> listOfBackUpPileCards=new ArrayList<>();
    public String ownerOfTable = "", tableId;
    String joinId;
    static Playing playing;
    public View.OnTouchListener touch_Selected;
    public View.OnClickListener ClickStack, click_joker, ClickDiscardedCard;
    public int CardColor;
    public Handler gameHandler = new Handler();

    private Card card_removedFromBottomList;
    ArrayList<ScoreCard> listScore;
    View.OnClickListener clickGift;
    Vibrator vibrator;
    Handler playingHandler;

    private boolean CanUndo, CanUndoSplitCards, CanUndoSplitCardsFromCard;
    int CurrentTurnSeat;
    long bootValue, winningValue, jokerCount;
    String gameCategory;
    ArrayList<EventQueue> eventQueuesList;
    float cardWidth, cardHeight;
    boolean isPlayingSetup, isTableStart = false;
    int meldCounterCreatedByBottom;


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
                FrameLayout.LayoutParams layoutParams2222 = new FrameLayout.LayoutParams((int) cardWidth, (int) cardHeight);

                totalUser = tableData.getInt("tu");
                JSONObject jsonObject22 = tableData;

                gameCategory = jsonObject22.getString("gc");
                JSONArray usersArray = jsonObject22.getJSONArray("users");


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
                            frame.addView(mCard, layoutParams2222);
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
                JSONArray mejoarray = jsonObject22.getJSONArray("melds");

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
                    JSONArray cardsArray1 = object.getJSONArray("cards");
                    ArrayList<Card> cardsList = new ArrayList<>();
                    for (int l = 0; l < cardsArray1.length(); l++) {
                        // A card's "si" is the server seat of whoever laid that card. It can
                        // differ from the meld's owner, so each card gets its own local seat.
                        int userSeat = cardsArray1.getJSONObject(l).getInt("si");
                        String card_value = cardsArray1.getJSONObject(l).getString("cs");
                        String card_suit = cardsArray1.getJSONObject(l).getString("ts");
                        Card mCard = new Card(Playing.this, card_value);
                        FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                        frameLayoutroot.addView(mCard, layoutParams2222);
                        mCard.setScaleX(0.35f);
                        mCard.setScaleY(0.35f);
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
                    JSONArray cardsArray1 = object.getJSONArray("cards");
                    ArrayList<Card> cardsList = new ArrayList<>();
                    for (int l = 0; l < cardsArray1.length(); l++) {
                        int userSeat = cardsArray1.getJSONObject(l).getInt("si");
                        String card_value = cardsArray1.getJSONObject(l).getString("cs");
                        String card_suit = cardsArray1.getJSONObject(l).getString("ts");

                        Card mCard = new Card(Playing.this, card_value);
                        FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                        frameLayoutroot.addView(mCard, layoutParams2222);
                        mCard.setScaleX(0.35f);
                        mCard.setScaleY(0.35f);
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
                        JSONArray cardsArray1 = object.getJSONArray("cards");
                        ArrayList<Card> cardsList = new ArrayList<>();
                        for (int l = 0; l < cardsArray1.length(); l++) {
                            int userSeat = cardsArray1.getJSONObject(l).getInt("si");
                            String card_value = cardsArray1.getJSONObject(l).getString("cs");
                            String card_suit = cardsArray1.getJSONObject(l).getString("ts");
                            Card mCard = new Card(Playing.this, card_value);
                            FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                            frameLayoutroot.addView(mCard, layoutParams2222);
                            mCard.setScaleX(0.35f);
                            mCard.setScaleY(0.35f);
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
                            JSONArray cardsArray1 = object.getJSONArray("cards");
                            ArrayList<Card> cardsList = new ArrayList<>();
                            for (int l = 0; l < cardsArray1.length(); l++) {
                                int userSeat = cardsArray1.getJSONObject(l).getInt("si");
                                String card_value = cardsArray1.getJSONObject(l).getString("cs");
                                String card_suit = cardsArray1.getJSONObject(l).getString("ts");
                                Card mCard = new Card(Playing.this, card_value);
                                FrameLayout frameLayoutroot = findViewById(R.id.frmTemp);
                                frameLayoutroot.addView(mCard, layoutParams2222);
                                mCard.setScaleX(0.35f);
                                mCard.setScaleY(0.35f);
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
                JSONObject turnObjj = jsonObject22.getJSONObject("turn");
                JSONArray closeDeckArray = jsonObject22.getJSONArray("pc");
                // Stays "" unless this is a dealer's-gamebit table with a "dg" block. The later
                // delayed step treats "" as "no joker dealt yet": it skips the pile rearrange,
                // shows this player's hand face-down and hides the joker labels.
                String finalJokerType = "";
                // set once split cards of the dealer's joker have been restored
                boolean isSplit = false;
                if (gameType.contentEquals(GameType.DEALERS_GAMEBIT.getTypeValue())) {
                    if (jsonObject22.has("dg")) {
                        JSONObject mRootObj = jsonObject22.getJSONObject("dg");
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
                        int[] Location22 = new int[2];
                        findViewById(R.id.llContainerJokerCard).getLocationInWindow(Location22);
                        // Shifts the joker left and up by half of the default card size times the
                        // factor. For example, a 100 px wide card moves about 10 px left.
                        float x = ((GetCardDefaultSize()[0] * 0.19999999f) / 2);
                        float y = ((GetCardDefaultSize()[1] * 0.19999999f) / 2);
                        JokerCardForDealer_GAMBLIT_GAME = new Card(Playing.this, Jockercard);


                        FrameLayout root = findViewById(R.id.frmTemp);
                        root.addView(JokerCardForDealer_GAMBLIT_GAME, layoutParams2222);
                        JokerCardForDealer_GAMBLIT_GAME.setScaleX(0.75f);
                        JokerCardForDealer_GAMBLIT_GAME.setScaleY(0.75f);
                        JokerCardForDealer_GAMBLIT_GAME.setX(Location22[0] - x);
                        JokerCardForDealer_GAMBLIT_GAME.setY(Location22[1] - y);
                        JokerCardForDealer_GAMBLIT_GAME.setInMeld(false);
                        JokerCardForDealer_GAMBLIT_GAME.setUserOfCard(GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, dealerSeat, gameType));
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
                                root2.addView(card, layoutParams2222);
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
                                frameLayout.addView(card, layoutParams2222);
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
                                        frameLayout.addView(card_removedFromBottomList, layoutParams2222);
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
                    frameLayout.addView(card, layoutParams2222);
                    card.setScaleX(0.80f);
                    card.setScaleY(0.80f);
                    card.setImageBlind();
                    closedeckCardsList.add(card);
                    card.setVisibility(View.INVISIBLE);
                }
                // The discard pile is only rebuilt from "dc" when no split was restored. After a
                // split, discardedCardsList is not filled here.
                if (!isSplit) {
                    JSONArray dummy = jsonObject22.getJSONArray("dc");
                    for (int i = 0; i < dummy.length(); i++) {
                        String card_value = dummy.getString(i);
                        Card card = new Card(Playing.this, card_value);
                        FrameLayout frameLayout = findViewById(R.id.frmTemp);
                        frameLayout.addView(card, layoutParams2222);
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
                JSONArray dummy = jsonObject22.getJSONArray("sc");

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
                final int[] Location = new int[2];
                findViewById(R.id.ivBaseStack).getLocationInWindow(Location);
                for (int i = 0; i < closedeckCardsList.size(); i++) {
                    Card ccard = closedeckCardsList.get(i);
                    // Stack cards sit at the stack view's window position, shifted by half of its
                    // size times the factor. A 100 px wide stack view shifts them about 10 px
                    // left.
                    ccard.setX(Location[0] - (findViewById(R.id.ivBaseStack).getWidth() * 0.19999999f) / 2);
                    ccard.setY(Location[1] - (findViewById(R.id.ivBaseStack).getHeight() * 0.19999999f) / 2);
                }

                final int[] Location2 = new int[2];
                findViewById(R.id.ivBasePile).getLocationInWindow(Location2);
                for (int i = 0; i < discardedCardsList.size(); i++) {
                    Card ccard = discardedCardsList.get(i);
                    // Pile cards are hidden here and shown again by the delayed rearrange.
                    ccard.setVisibility(View.INVISIBLE);
                    ccard.setX(Location2[0] - (findViewById(R.id.ivBasePile).getWidth() * 0.14999998f) / 2);
                    ccard.setY(Location2[1] - (findViewById(R.id.ivBasePile).getHeight() * 0.14999998f) / 2);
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
                            Message msg22 = new Message();
                            msg22.what = eventQueuesList.get(i).getGameEventsCode();
                            msg22.obj = eventQueuesList.get(i).getMainObj();
                            playingHandler.sendMessage(msg22);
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
                Message msg22 = new Message();
                msg22.what = eventQueuesList.get(i).getGameEventsCode();
                msg22.obj = eventQueuesList.get(i).getMainObj();
                playingHandler.sendMessage(msg22);
            }
        }

    }
}
