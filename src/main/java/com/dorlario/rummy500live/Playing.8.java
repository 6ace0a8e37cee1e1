package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import utils.Card;
import utils.CenterFrameContainer;
import utils.CenterFrameOfCards;
import utils.GameConfig;
import utils.GameData;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.RoundEndAction;
import utils.ScoreCard;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {

    static Playing playing;

    public int totalPlayer;
    long bootValue;
    public CenterFrameContainer mCenterFrameContainer;
    public ReArrangeBottomCards mRearrangeBottom;

    public boolean splitCardSelected = false, jokerSplited = false, joker_selected = true;
    public int CardColor;
    public Card JokerCardForDealer_GAMBLIT_GAME = null;
    public Handler gameHandler = new Handler();
    public int bottomServerSeat = -1;
    public ArrayList<UserData> mUsers = new ArrayList<>();  //Include self User* as well

    public ArrayList<Card> closedeckCardsList = new ArrayList<>();
    public Card cardTakenFromDiscardedPileCard = null;
    public boolean isCardIsTakenFromStack = false, isCardIsTakenFromPiles = false;

    public String gameType;
    public boolean isBottomTurn = false;
    public boolean CompulsoryMakeMeldWithTouchedCard = false;
    public SelectedCards mSelectedCards = new SelectedCards();
    public View.OnTouchListener touch_Selected;
    public View.OnClickListener click_joker;

    private boolean CanUndo, CanUndoSplitCards, CanUndoSplitCardsFromCard;
    /**
     * Length in ms of the countdown shown after a round.
     */
    public long scoreBoardTime = 12000;

    ArrayList<ScoreCard> listScore;

    boolean OneCardSelected, isCardMove;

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
                int multipliedPoints = array.getInt(array.length() - 2);
                if (multipliedPoints > 0) {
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
                int multipliedPoints1 = array.getInt(array.length() - 1);
                if (multipliedPoints1 > 0) {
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
                    ((Card) mUsers.get(i).getUserCards().get(j)).bringToFront();
                    ((Card) mUsers.get(i).getUserCards().get(j)).setImage();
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
                xPosition.add(firstCardPosition[0] + GamePreference.getScreenWidth(spaceBetweenCards));
                xPosition.add(0, firstCardPosition[0] - GamePreference.getScreenWidth(spaceBetweenCards));
                spaceBetweenCards = (20 + spaceBetweenCards);
            }
        } else {
            // With an odd count the middle card sits at the centre and the gap is doubled. For
            // example, 3 cards with a gap of 10 get offsets of -20, 0 and +20. The (int) cast
            // drops the fraction of the gap.
            xPosition.add((float) firstCardPosition[0]);
            spaceBetweenCards = spaceBetweenCards * 2;
            for (int i = 0; i < (selectedCards / 2); i++) {
                xPosition.add((firstCardPosition[0] + GamePreference.getScreenWidth((double) (int) spaceBetweenCards)));
                xPosition.add(0, firstCardPosition[0] - GamePreference.getScreenWidth((double) (int) spaceBetweenCards));
                spaceBetweenCards = (20 + spaceBetweenCards);
            }
        }

        for (int i = 0; i < selectedCards; i++) {
            yPosition.add((float) firstCardPosition[1]);
        }

        for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
            Card card = (Card) mSelectedCards.getCardsImages().get(i);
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
}
