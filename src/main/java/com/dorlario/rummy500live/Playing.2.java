package com.dorlario.rummy500live;

import EvnoDor.GiftStore;
import EvnoDor.InviteUser;

import SoldeDex.ReArrangeBottomCards;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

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
import utils.GameSound;
import utils.GameType;
import utils.Playing_notification;
import utils.ScoreCard;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {
    /**
     * The drag handlers reach the dealer's joker and some views through this static reference.
     */
    static Playing playing;

    //Declared Vars Here
    public int totalPlayer;
    public String tableId;
    public String gameType;
    public int bottomServerSeat = -1;
    public int dealerSeat;

    //Declared Arrays List Here
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public int profilePhase = 1;
    public Card JokerCardForDealer_GAMBLIT_GAME = null;

    //Declared Lists
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public ArrayList<Card> closedeckCardsList = new ArrayList<>();

    public int CardColor;
    public Card cardTakenFromDiscardedPileCard = null;
    public boolean splitCardSelected = false;
    public boolean joker_blocked = false;
    public boolean jokerSplited = false;
    public boolean isCardIsTakenFromStack = false;
    public boolean isCardIsTakenFromPiles = false;
    public boolean isBottomTurn = false;
    public boolean CompulsoryMakeMeldWithTouchedCard = false;
    public SelectedCards mSelectedCards = new SelectedCards();
    /**
     * This tag marks a pile card as takeable. ClickDiscardedCard matches it with contentEquals.
     */
    public String TagForSuggestionCard = "TFS";
    public int lastClickGift = 0;
    public Card temp_DEALERS_GAMEBIT_JOKER = null;
    /**
     * Cards moved from the pile to the hand by the last pile take, the touched card included. The
     * list is cleared at each new pile take.
     */
    public ArrayList<Card> listOfBackUpPileCards = new ArrayList<>();
    public ReArrangeBottomCards mRearrangeBottom;
    public CenterFrameContainer mCenterFrameContainer;
    public Playing_notification notificationTop;
    GiftStore mGiftStore;
    InviteUser mInviteUser;
    int indexCurrentCard = -1;
    /**
     * These start at 0 and -2 because indexCurrentCard starts at -1. They are recomputed during
     * every drag.
     */
    int IndexRightCard = indexCurrentCard + 1;
    int IndexLeftCard = indexCurrentCard - 1;
    int maxCardsIndex = 0;
    boolean OneCardSelected = false;
    boolean isCardMove = false;
    /**
     * Holds the elapsedRealtime value of the last press, used to tell a tap from a drag.
     */
    long downTime = 0;
    boolean CardIsInSortedOrder = true;
    Rect RectFrmCenterSelected, RectBottomCards, RectDiscard;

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

    ArrayList<ScoreCard> listScore = new ArrayList<ScoreCard>();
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

    //Card Variable
    int meldCounterCreatedByBottom = 0;
    //Declared boolean
    boolean isPlayingSetup = false;
    ArrayList<EventQueue> eventQueuesList = new ArrayList<>();
    Handler handlerDrawer = new Handler();
    Runnable rDrawer = new Runnable() {
        @Override
        public void run() {
            animDrawer(false, false, true);
        }
    };
    ArrayList<FrameLayout> allMenuButton = new ArrayList<>();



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
    long mLastClickTime = 0;

    private boolean CanUndo = false;
    private boolean CanUndoSplitCards = false;
    private boolean CanUndoSplitCardsFromCard = false;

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


                                                    // A fresh selection holds only this card, which is
                                                    // tinted and hovered into the frame at the slot
                                                    // found.
                                                    mSelectedCards = new SelectedCards();
                                                    for (int j = 0; j < mSelectedCards.getCardsImages().size(); j++)
                                                        mSelectedCards.getCardsImages().get(j).clearColorFilter();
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
     * Cards hidden by a pile split; they are sent to the server as "sdc".
     */
    public ArrayList<Card> SplitedCards = new ArrayList<>();

    public View.OnClickListener ClickDiscardedCard;

    private Card card_removedFromBottomList = null;

    public View.OnTouchListener cardTouch;
    public View.OnTouchListener touch_Selected;

    int cardDistributeRunning = 0;

    /**
     * Holds the cards picked for a meld or a discard. getCardsImages returns the live list, and
     * the handlers change it directly. Because the constructor is private, instances are created
     * only inside Playing.
     */
    public class SelectedCards {
        ArrayList<Card> cardsImages = new ArrayList<>();
        int type = 0;

        private SelectedCards() {
        }

        public ArrayList<Card> getCardsImages() {
            return cardsImages;
        }

        private void AddCard(Card img) {
            cardsImages.add(img);
        }

        private void removeCard(Card imc) {
            cardsImages.remove(imc);
            // Once one card or none is left, the type resets to 0.
            if (cardsImages.size() <= 1) {
                setType(0);
            }
        }

        int getType() {
            return type;
        }

        void setType(int type) {
            this.type = type;
        }

    }

    public ArrayList<CenterFrameOfCards> tempFrameList = new ArrayList<>();

}
