package com.dorlario.rummy500live;

import SoldeDex.ReArrangeBottomCards;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import utils.Card;
import utils.CenterFrameContainer;
import utils.CenterFrameOfCards;
import utils.FrameManager;
import utils.GameConfig;
import utils.GameData;
import utils.GamePreference;
import utils.GameSound;
import utils.GameType;
import utils.UserData;

public class Playing extends BaseActivity implements View.OnClickListener {
    static Playing playing;
    public String gameType;
    public boolean isRejoinPlayer;
    public ArrayList<UserData> mUsers = new ArrayList<>();
    public FrameManager mFrameManagerTop, mFrameManagerBottom;
    public int roundNo;
    public int CardColor;
    public CenterFrameContainer mCenterFrameContainer;
    public ReArrangeBottomCards mRearrangeBottom;
    public int totalPlayer;
    public Card cardTakenFromDiscardedPileCard = null;
    public boolean isCardIsTakenFromStack = false;
    public boolean isCardIsTakenFromPiles = false;
    public boolean CompulsoryMakeMeldWithTouchedCard = false;
    public SelectedCards mSelectedCards = new SelectedCards();
    public ArrayList<Card> mSugSelectedCards;
    public ArrayList<Card> listOfBackUpPileCards = new ArrayList<>();
    long bootValue;
    float cardWidth;
    ArrayList<Card> mSugSuggestionCards;
    private boolean CanUndo;
    private boolean CanUndoSplitCards;
    private boolean CanUndoSplitCardsFromCard;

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
            ((Card) mUsers.get(0).getUserCards().get(i)).setEnabled(false);
        }
        Log.d("Playing____________", "showSuggestion: " + suggestionList.toString());
        String cardImage = null;
        ArrayList<Card> tempOriginalCard = new ArrayList<Card>();
        tempOriginalCard.addAll(suggestionList);
        // The suit comes from the first non-joker card. When every card is a joker, no suggestion
        // is built.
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
            // Closing the suggestion tears down the generated views, restores the selected cards
            // and the hand, then rechecks whether the selection forms a meld.
            RemoveViews(mSugSuggestionCards);
            RemoveViews(mSugSelectedCards);
            // Clear color filter of the selected cards
            for (int i = 0; i < undoCards.size(); i++) {
                undoCards.get(i).clearColorFilter();
            }
            // Make Selected Cards visible
            for (int i = 0; i < mSelectedCards.getCardsImages().size(); i++) {
                ((Card) mSelectedCards.getCardsImages().get(i)).setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mUsers.get(0).getUserCards().size(); i++) {
                ((Card) mUsers.get(0).getUserCards().get(i)).setEnabled(true);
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
            ((Card) mSelectedCards.getCardsImages().get(i)).setVisibility(View.GONE);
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

}
