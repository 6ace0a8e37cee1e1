/*
 * Lays out and sorts the local player's hand, taken as user 0 of the activity, in a fanned row
 * along the bottom of the screen. Position lists for X and Y are computed from the hand size and
 * kept in public fields, so index i of each list is the slot of card i in the hand.
 * DrawUserCardsWhenStart snaps cards straight into their slots and then hands over to
 * ReArrangeCards, which animates every card to its slot. SortBottomCardsAndRearrange cycles the
 * sort mode, reorders a list in place and lays the hand out again. setPlaying must be called
 * first, since every layout step reads the activity.
 */
package SoldeDex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utils.ActionListener;
import utils.Card;
import utils.GameData;
import utils.GamePreference;
import utils.ItemMeld;

public class ReArrangeBottomCards {
    public static final int ReArrangeTime = 300;
    /**
     * Recomputed by DrawUserCardsWhenStart and ReArrangeCards; only valid for the hand size at
     * that moment.
     */
    public ArrayList<Float> CardsPositionsY, CardsPositionsX;
    private Playing playing;
    public enum SortType {
        RANK, COLOR, BEST
    }
    /**
     * Starts at COLOR, so the first sort request moves on to RANK.
     */
    private SortType CurrentSortType=SortType.COLOR;

    public void setPlaying(Playing playing) {
        this.playing=playing;
    }

    /**
     * Each card gets the default card size, its slot and the bottom-card scale with no animation,
     * then ReArrangeCards runs with a null listener, so no completion callback fires.
     */
    public void DrawUserCardsWhenStart(final ActionListener mListener) {



        CardsPositionsY = Manage_cards_Locations(playing.mUsers.get(0).getUserCards().size(), false);
        CardsPositionsX = Manage_cards_Locations(playing.mUsers.get(0).getUserCards().size(), true);
        for (int i = 0; i < playing.mUsers.get(0).getUserCards().size(); i++) {
            Card ivCard = playing.mUsers.get(0).getUserCards().get(i);
            ivCard.setVisibility(View.VISIBLE);
            ivCard.bringToFront();
            ivCard.setImage();
            ivCard.setOnTouchListener(null);
            ivCard.setOnTouchListener(playing.cardTouch);
            float[] defaultSize = Playing.GetCardDefaultSize();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivCard.getLayoutParams();
            layoutParams.width = (int) defaultSize[0];
            layoutParams.height = (int) defaultSize[1];
            ivCard.setX(CardsPositionsX.get(i));

            ivCard.setY(CardsPositionsY.get(i));

            ivCard.setScaleX(Playing.Ratio_bottomCards);
            ivCard.setScaleY(Playing.Ratio_bottomCards);

            ivCard.invalidate();
        }
        ReArrangeCards(null);
    }

    /**
     * Returns a new list filled element by element, so the caller can change it without touching
     * any other list.
     */
    public ArrayList<Float> Manage_cards_LocationsArr(int cardsSize, boolean isX) {
        ArrayList<Float> tempArr = Manage_cards_Locations(cardsSize, isX);
        ArrayList<Float> temp = new ArrayList<>();
        for (int i = 0; i < tempArr.size(); i++) {
            temp.add(tempArr.get(i));
        }
        return temp;

    }

    /**
     * X slots are centred on gameWidth/2 minus half a card width; adding to the end builds the
     * right side while inserting at index 0 builds the left, so the list runs left to right. Y
     * gives every card the same value.
     */
    private ArrayList<Float> Manage_cards_Locations(int cardsSize, boolean isX) {
        ArrayList<Float> arrCardsPositionX = new ArrayList<>();
        int[] lastCardPos = new int[]{(int) (GameData.getInstance().gameWidth / 2 - Playing.GetCardDefaultSize()[0] / 2), 0};
        lastCardPos[1] = (int) (GameData.getInstance().gameHeight - Playing.GetCardDefaultSize()[1] / 2);
        int totalWidth = 585;
        if (isX) {
            // Up to 13 cards use a fixed step of 45 before getScreenWidth scaling; an even count
            // straddles the centre, e.g. 4 cards get offsets −67.5, −22.5, +22.5, +67.5, while an
            // odd count puts one card at the centre, e.g. 3 cards get −45, 0, +45.
            if (cardsSize <= 13) {

                if (cardsSize % 2 == 0) {
                    float defaultFix = 45 / 2f;
                    for (int i = 0; i < cardsSize / 2; i++) {
                        arrCardsPositionX.add((float) (lastCardPos[0] + GamePreference.getScreenWidth(defaultFix)));
                        arrCardsPositionX.add(0, (float) (lastCardPos[0] - GamePreference.getScreenWidth(defaultFix)));
                        defaultFix += 45;
                    }

                } else {
                    int defaultFix = 45;
                    arrCardsPositionX.add((float) lastCardPos[0]);
                    for (int i = 0; i < cardsSize / 2; i++) {

                        arrCardsPositionX.add((float) (lastCardPos[0] + GamePreference.getScreenWidth(defaultFix)));
                        arrCardsPositionX.add(0, (float) (lastCardPos[0] - GamePreference.getScreenWidth(defaultFix)));
                        defaultFix += 45;

                    }
                }

            } else {
                // Over 13 cards the step shrinks to 585 / cardsSize so the fan keeps a fixed span,
                // e.g. 15 cards step 39 and get offsets 0, ±39, ±78 and so on; offsets are cut to
                // int before scaling, so 14 cards start at 20 rather than 20.89.
                if (cardsSize % 2 == 0) {
                    float defaultFix = totalWidth / (float) cardsSize;
                    defaultFix = defaultFix / (float) 2;
                    for (int i = 0; i < cardsSize / 2; i++) {
                        arrCardsPositionX.add((float) (lastCardPos[0] + GamePreference.getScreenWidth((int) defaultFix)));
                        arrCardsPositionX.add(0, (float) (lastCardPos[0] - GamePreference.getScreenWidth((int) defaultFix)));
                        defaultFix += totalWidth / (float) cardsSize;

                    }

                } else {
                    float defaultFix = totalWidth / (float) cardsSize;
                    arrCardsPositionX.add((float) lastCardPos[0]);
                    for (int i = 0; i < cardsSize / 2; i++) {
                        arrCardsPositionX.add((float) (lastCardPos[0] + GamePreference.getScreenWidth((int) defaultFix)));
                        arrCardsPositionX.add(0, (float) (lastCardPos[0] - GamePreference.getScreenWidth((int) defaultFix)));
                        defaultFix += totalWidth / (float) cardsSize;

                    }
                }
            }

        } else {
            // Y is the top of llBottomContainer in window coordinates, raised by half a card
            // height plus getScreenWidth(25).
            int[] ll_card_pickup_pos = new int[2];
            playing.findViewById(R.id.llBottomContainer).getLocationInWindow(ll_card_pickup_pos);
            ll_card_pickup_pos[1] = (int) (ll_card_pickup_pos[1] - ((Playing.GetCardDefaultSize()[1] / 2) + GamePreference.getScreenWidth(25)));
            for (int i = 0; i < cardsSize; i++) {
                arrCardsPositionX.add((float) ll_card_pickup_pos[1]);
            }
        }
        return arrCardsPositionX;

    }

    public void ReArrangeCards(final ActionListener mListener) {
        // This reduces to size ≤ 0, so an empty hand returns without touching the position fields.
        if (13 - playing.mUsers.get(0).getUserCards().size() >= 13) {
            return;
        }

        CardsPositionsX = Manage_cards_Locations(playing.mUsers.get(0).getUserCards().size(), true);
        CardsPositionsY = Manage_cards_Locations(playing.mUsers.get(0).getUserCards().size(), false);

        try {
            for (int i = 0; i < playing.mUsers.get(0).getUserCards().size(); i++) {
                final Card ivCard = playing.mUsers.get(0).getUserCards().get(i);
                ivCard.bringToFront();
                ivCard.setOnTouchListener(null);
                ivCard.setOnClickListener(null);
                ivCard.setOnTouchListener(playing.cardTouch);
                ivCard.setImage();
                // All four properties animate together for 150 ms from wherever each card
                // currently is, so snapped or dragged cards glide to their new slots.
                ObjectAnimator obj_ScaleX = ObjectAnimator.ofFloat(ivCard, View.SCALE_X, Playing.Ratio_bottomCards).setDuration(150);
                ObjectAnimator obj_ScaleY = ObjectAnimator.ofFloat(ivCard, View.SCALE_Y, Playing.Ratio_bottomCards).setDuration(150);
                ObjectAnimator obj_X = ObjectAnimator.ofFloat(ivCard, View.X, CardsPositionsX.get(i)).setDuration(150);
                ObjectAnimator obj_Y = ObjectAnimator.ofFloat(ivCard, View.Y, CardsPositionsY.get(i)).setDuration(150);

                ivCard.setVisibility(View.VISIBLE);

                // The card matched with compareTo == 0 against the one taken from the discard pile
                // is tinted gray.
                if (playing.cardTakenFromDiscardedPileCard != null && playing.cardTakenFromDiscardedPileCard.compareTo(ivCard) == 0) {
                    playing.cardTakenFromDiscardedPileCard.setColorFilter(playing.getResources().getColor(R.color.colorgray));
                }
                AnimatorSet mAnimSet = new AnimatorSet();
                mAnimSet.playTogether(obj_X, obj_Y, obj_ScaleX, obj_ScaleY);
                mAnimSet.start();
                // The end listener is attached only to the last card's animation set, so the
                // callback and the base-pile check run once per rearrange.
                if (i == playing.mUsers.get(0).getUserCards().size() - 1) {
                    mAnimSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ivCard.setVisibility(View.VISIBLE);
                            // With no discarded cards the base pile view is shown again once the
                            // hand settles.
                            if (playing.discardedCardsList.size() == 0) {
                                playing.findViewById(R.id.ivBasePile).setVisibility(View.VISIBLE);
                            }
                            if (mListener != null) {
                                mListener.onEnd();
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    public void SortBottomCardsAndRearrange(ArrayList<Card> mArrayTemp) {
        // Modes cycle COLOR → RANK → BEST → COLOR, one step per call.
        if (CurrentSortType == SortType.COLOR)
            CurrentSortType = SortType.RANK;
        else if (CurrentSortType == SortType.RANK)
            CurrentSortType = SortType.BEST;
        else if (CurrentSortType==SortType.BEST)
            CurrentSortType = SortType.COLOR;

        // Sorts mArrayTemp in place, but ReArrangeCards lays out the hand list, so the new order
        // shows only when mArrayTemp is that list.
        GetSortedCardsBottom(mArrayTemp,CurrentSortType);

        ReArrangeCards(null);
    }

    /**
     * Reorders the given list in place and returns that same list.
     */
    public ArrayList<Card> GetSortedCardsBottom(ArrayList<Card> mArrayTemp,SortType sortType) {

        if (sortType == SortType.COLOR) {
            // COLOR puts higher suit numbers first, then ascending sorting rank within a suit;
            // Collections.sort is stable, so equal cards keep their order.
            Collections.sort(mArrayTemp, new Comparator<Card>() {
                public int compare(Card o1, Card o2) {
                    if (o1.getSuitInt() > o2.getSuitInt())
                        return -1;
                    else if (o1.getSuitInt() < o2.getSuitInt())
                        return 1;
                    else if (o1.getCardRankForSorting() > o2.getCardRankForSorting())
                        return 1;
                    else if (o1.getCardRankForSorting() < o2.getCardRankForSorting())
                        return -1;
                    return 0;

                }
            });
        } else if (sortType == SortType.RANK) {
            // RANK orders by ascending sorting rank only, leaving equal ranks in their previous
            // order.
            Collections.sort(mArrayTemp, new Comparator<Card>() {
                public int compare(Card o1, Card o2) {

                    if (o1.getCardRankForSorting() > o2.getCardRankForSorting())
                        return 1;
                    else if (o1.getCardRankForSorting() < o2.getCardRankForSorting())
                        return -1;
                    return 0;

                }
            });
        } else {
            //Sort sequence then set
            ArrayList<ArrayList<Card>> mSequence = new ArrayList<>();
            // Groups returned by ItemMeld are cut out of the hand until a call returns null: first
            // through GetRun and then GetRunCards, then through GetSame.
            ArrayList<Card> mSequenceCards = ItemMeld.GetRun(mArrayTemp);
            while (mSequenceCards != null) {
                mSequence.add(mSequenceCards);
                mArrayTemp.removeAll(mSequenceCards);
                mSequenceCards = ItemMeld.GetRunCards(mArrayTemp);

            }
            mSequenceCards = ItemMeld.GetSame(mArrayTemp);
            while (mSequenceCards != null) {
                mSequence.add(mSequenceCards);
                mArrayTemp.removeAll(mSequenceCards);
                mSequenceCards = ItemMeld.GetSame(mArrayTemp);

            }
            // Cards left in no group are sorted the same way as COLOR.
            Collections.sort(mArrayTemp, new Comparator<Card>() {
                public int compare(Card o1, Card o2) {
                    if (o1.getSuitInt() > o2.getSuitInt())
                        return -1;
                    else if (o1.getSuitInt() < o2.getSuitInt())
                        return 1;
                    else if (o1.getCardRankForSorting() > o2.getCardRankForSorting())
                        return 1;
                    else if (o1.getCardRankForSorting() < o2.getCardRankForSorting())
                        return -1;
                    return 0;

                }
            });

            // Each group is inserted at the front in turn, so the group found last ends up first:
            // groups A then B with leftovers L give B, A, L.
            for (int i = 0; i < mSequence.size(); i++) {
                mArrayTemp.addAll(0, mSequence.get(i));
            }
        }
        return mArrayTemp;
    }
}
