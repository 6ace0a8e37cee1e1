package com.dorlario.rummy500live;
import EvnoDor.PlayingChat;
import EvnoDor.ServerNotification;

import SoldeDex.ReArrangeBottomCards;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ActionListener;
import utils.Card;
import utils.CenterFrameOfCards;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GameEvents;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.Playing_notification;
import utils.ScoreCard;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {

    static Playing playing;
    public int bottomServerSeat = -1;
    public FrameManager mFrameManagerBottom;
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public Card JokerCardForDealer_GAMBLIT_GAME = null;
    public String tableId;
    public ReArrangeBottomCards mRearrangeBottom;
    public ArrayList<Card> discardedCardsList = new ArrayList<>();
    public Playing_notification notificationTop;
    public Card cardTakenFromDiscardedPileCard = null;
    public boolean splitCardSelected = false;
    public boolean isCardIsTakenFromStack = false;
    public boolean isCardIsTakenFromPiles = false;
    public boolean isBottomTurn = false;
    public boolean CompulsoryMakeMeldWithTouchedCard = false;
    public SelectedCards mSelectedCards = new SelectedCards();
    public ArrayList<CenterFrameOfCards> tempFrameList;
    public int chatCounter = 0;
    public int NotiCounter = 0;
    public View.OnClickListener click_joker;
    public ArrayList<Card> SplitedCards;
    boolean CardIsInSortedOrder;
    ServerNotification mServerNotification;
    PlayingChat mPlayingChat;
    ArrayList<ScoreCard> listScore;
    private boolean CanUndo;
    private boolean CanUndoSplitCards;
    private boolean CanUndoSplitCardsFromCard;
    private Card card_removedFromBottomList;
    long mLastClickTime ;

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

    /**
     * Holds the cards the bottom player has picked for a meld, plus the meld type they form. Type
     * 0 means no valid meld. The constructor is private, so only Playing can create a selection.
     */
    public class SelectedCards {
        int type = 0;
        ArrayList<Card> cardsImages = new ArrayList<>();

        private SelectedCards() {
        }

        public ArrayList<Card> getCardsImages() {
            return cardsImages;
        }

        private void AddCard(Card selectedCardImage) {
            cardsImages.add(selectedCardImage);
        }

        /**
         * Removing cards down to one or none leaves no meld, so the type goes back to 0.
         */
        private void removeCard(Card selectedCardImage) {
            cardsImages.remove(selectedCardImage);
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
}
