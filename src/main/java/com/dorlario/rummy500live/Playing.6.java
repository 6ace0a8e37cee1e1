package com.dorlario.rummy500live;

import EvnoDor.GiftStore;
import EvnoDor.InviteUser;
import EvnoDor.PlayingChat;
import EvnoDor.ServerNotification;

import SoldeDex.ReArrangeBottomCards;
import SoldeDex.ReArrangeRobotCards;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActionListener;
import utils.Card;
import utils.CenterFrameContainer;
import utils.CenterFrameOfCards;
import utils.EventQueue;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameType;
import utils.RobotTurn;
import utils.RoundEndAction;
import utils.ScoreCard;
import utils.UserData;

/**
 * Game table screen. setHandler() builds the handler that receives server events
 * and routes each one to the matching table, card, joker, gift or chat update.
 */
public class Playing extends BaseActivity implements View.OnClickListener {

    static Playing playing;
    public int dealerSeat;
    public String gameType;
    public String tableId;
    public boolean isPrivateTable;
    public boolean isRejoinPlayer;

    public CenterFrameContainer mCenterFrameContainer;
    public Card JokerCardForDealer_GAMBLIT_GAME = null;
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public ArrayList<Card> closedeckCardsList = new ArrayList<>();
    public ArrayList<Card> tempListIdSplitedCardsForOpponent = new ArrayList<>();
    public ArrayList<Card> SplitedCards;
    public ArrayList<UserData> mUsers = new ArrayList<>();

    /****Rearrange Bottom Cards */
    public ReArrangeBottomCards mRearrangeBottom;
    public ReArrangeRobotCards mRearrangeRobot;

    boolean isTableStart = false;
    public Card PickedCard;
    int CurrentTurnSeat;
    public SelectedCards mSelectedCards = new SelectedCards();
    /**
     * Milliseconds. The default 12000 is replaced by "nrt" on every ROUND_OVER.
     */
    public long scoreBoardTime = 12000;
    public int chatCounter = 0;
    public int NotiCounter = 0;
    public int PickedCardTag = 0;
    public int totalCard, roundNo, totalPlayer;
    /**
     * -1 means no winner has been recorded.
     */
    public int WinnerSeat = -1;
    /**
     * -1 means the own server seat is not known yet. Seat mapping falls back to the private-table
     * form while it stays -1.
     */
    public int bottomServerSeat = -1;
    public boolean joker_selected = true;
    public boolean isCardIsTakenFromStack = false;
    public boolean isCardIsTakenFromPiles = false;
    public boolean isBottomTurn = false;
    public Handler gameHandler = new Handler();
    float cardHeight;
    float cardWidth;
    Dialog AutoWinPopup;
    Dialog TableIdPopup;
    boolean isPlayingSetup;
    ArrayList<EventQueue> eventQueuesList;
    ArrayList<ScoreCard> listScore;
    View.OnClickListener clickGift;
    Handler playingHandler;
    Vibrator vibrator;
    GiftStore mGiftStore;

    LinearLayoutManager mLayoutManager;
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
                            JSONObject data1 = new JSONObject(message.obj.toString()).getJSONObject("data");
                            long time = data1.getLong("time");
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
                            JSONObject data1 = new JSONObject(message.obj.toString()).getJSONObject("data");
                            final long coins1 = data1.getLong("coins");
                            gameHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    COllectCoinsFromUser(coins1);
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

                            // Dealer's gamebit game: animate the joker first, then deal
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
                                }
                            } else {
                                cardDealAnimationRummyGold();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    } else if (message.what == GameEvents.USER_TURN_START.geteCode()) {
                        try {
                            JSONObject data1 = new JSONObject(message.obj.toString()).getJSONObject("data");
                            isTableStart = true;
                            // isBottomTurn is true only when the turn falls to local seat 0. The
                            // selected cards are cleared for every turn change.
                            CurrentTurnSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, data1.getInt("si"), gameType);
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
                            JSONObject data1 = new JSONObject(message.obj.toString()).getJSONObject("data");
                            dealerSeat = GameData.getInstance().getLocalSeatFromServerSeat(bottomServerSeat, data1.getInt("ds"), gameType);
                            final long time = data1.getLong("time");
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
                            JSONObject data1 = new JSONObject(message.obj.toString()).getJSONObject("data");
                            JSONObject tabledata = data1.getJSONObject("tb");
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
                            bottomServerSeat = data1.getInt("si");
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

    ServerNotification mServerNotification;
    InviteUser mInviteUser;
    PlayingChat mPlayingChat;
}
