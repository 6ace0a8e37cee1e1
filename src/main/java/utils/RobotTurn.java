/*
 * Carries out one seat's card moves on the shared Playing screen: drawing from the closed deck,
 * taking cards off the discard pile with or without a split, discarding, laying down melds,
 * blocking the joker and undoing pile pickups. Most public moves change the hand list and the
 * Playing lists and fields in place, then rearrange the affected views so the screen follows the
 * data. The private helpers score the discard pile. Frame fits from getCardsToThrowInFrames and
 * melds from ItemMeld.GetMelds feed GetStartingCardFromPileStack. AddCardToTheUserAndThrow moves
 * the chosen slice into the hand and may trigger a split, and getWasteCard picks a card to
 * discard.
 */
package utils;

import android.util.Log;
import android.view.View;

import com.dorlario.rummy500live.Playing;

import java.util.ArrayList;
import java.util.Iterator;

public class RobotTurn {
    private static final String TAG = "RobotTurn";
    /**
     * Game screen whose card lists, pick markers and rearrangers every move reads and changes.
     */
    private Playing playing;
    /**
     * Several moves branch on it: seat 0 is redrawn through mRearrangeBottom and clears the
     * selection highlight, while other seats go through RobotRearrange(Seat).
     */
    private int Seat;
    /**
     * The seat's hand, held by reference, so adds and removes here change the caller's list too.
     */
    private ArrayList<Card> cards;

    public RobotTurn(Playing playing, int Seat, ArrayList<Card> cards) {
        this.Seat = Seat;
        this.playing = playing;
        this.cards = cards;
    }

    /**
     * Returns, in input order, each card that some center frame accepts, where CanThrowOneCard
     * returning 0 or 1 counts as accepted; the inner break keeps a card from being added once per
     * accepting frame.
     */
    private ArrayList<Card> getCardsToThrowInFrames(ArrayList<Card> AllCards) {
        // Collect the cards which can be added in center frames
        ArrayList<Card> Normal_cards_to_throw = new ArrayList<>();
        ArrayList<CenterFrameOfCards> frame = playing.mCenterFrameContainer.getAllFrames();
        for (int i = 0; i < AllCards.size(); ) {
            Card card = AllCards.get(i);
            // Jokers are left out only in DEALERS_GAMEBIT games using DOUBLE or SPLIT jokers; in
            // any other setup a joker is tested like any other card.
            if (card.getRank() == Card.jokerRank && GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && (GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE || GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT)) {
                i++;
                continue;
            }
            for (int j = 0; j < frame.size(); ) {
                int AddStatus = frame.get(j).getMeldOfCards().CanThrowOneCard(card);
                if (AddStatus == 0 || AddStatus == 1) {
                    Normal_cards_to_throw.add(card);
                    break;
                } else j++;
            }
            i++;
        }
        return Normal_cards_to_throw;
    }

    private synchronized void ThrowCardsInMelds(ActionListener actionListener) {
    }

    /**
     * Puts card on top of the pile, meaning the end of discardedCardsList, and swaps its touch
     * handler for the discarded-card click handler. When the hand is already empty nothing moves,
     * though the sound still plays.
     */
    public void _throw(Card card) {

        GameSound.getInstance(playing).sound__(GameSound.cardPick);
        if (Seat == 0) {
            playing.showSelected(false);
        }

        if (cards.size() > 0) {
            card.clearColorFilter();
            card.setImage();
            // The card is appended before it is removed from the hand, and the guard checks only
            // that the hand is non-empty, not that card is in it.
            playing.discardedCardsList.add(card);
            playing.mRearrangeDiscardedCards.ReArrangeCards(null);
            cards.remove(card);
            card.setOnTouchListener(null);
            card.setOnClickListener(playing.ClickDiscardedCard);
            playing.SetStackCounter();

            if (Seat == 0)
                playing.mRearrangeBottom.ReArrangeCards(null);
            else playing.mRearrangeRobot.RobotRearrange(Seat);
        }
    }

    /**
     * joker_blocked is set even when card is null; a non-null card gets setImageBlind, leaves the
     * hand and is handed to animateToJoker with this seat.
     */
    public void blockJoker(Card card) {

        GameSound.getInstance(playing).sound__(GameSound.cardPick);
        playing.joker_blocked = true;
        if (card != null) {
            card.setImageBlind();
            cards.remove(card);
            playing.animateToJoker(null, card, true, Seat);
        }

    }

    /**
     * Wraps all the given cards as a single ItemMeld of type TypeOfCards and runs
     * ThrowMeldHandler.onEnd at once; the layout refresh always uses RobotRearrange, even for seat
     * 0.
     */
    public void ThrowMelds(ArrayList<Card> card, int TypeOfCards, String extra) {
        GameSound.getInstance(playing).sound__(GameSound.throwMeld);

        ItemMeld meld = new ItemMeld();
        meld.setCards(card);
        meld.setTypeOfCards(TypeOfCards);
        ArrayList<ItemMeld> allmeld = new ArrayList<>();
        allmeld.add(meld);
        ThrowMeldHandler throwMeldHandler = new ThrowMeldHandler(playing, allmeld, Seat, extra);
        throwMeldHandler.onEnd();

        playing.mRearrangeRobot.RobotRearrange(Seat);
    }

    /**
     * Draws card from the closed deck with setImage. The guard only checks that the deck is
     * non-empty, not that card is in it. Clearing PickedCard and PickedCardTag drops the pile
     * markers set by GetStartingCardFromPileStack and AddCardToTheUserAndThrow.
     */
    public void TakeCard(Card card) {
        GameSound.getInstance(playing).sound__(GameSound.cardPick);
        if (playing.closedeckCardsList.size() > 0) {
            card.setImage();
            card.setVisibility(View.VISIBLE);
            cards.add(card);
            playing.closedeckCardsList.remove(card);
            playing.PickedCard = null;
            playing.PickedCardTag = 0;
            playing.SetStackCounter();
            playing.mRearrangeRobot.RobotRearrange(Seat);
        }
    }

    // After taking cards from discarded deck, system will rearrange those cards and show
    public void TakecardFromDiscard(ArrayList<Card> cardList) {
        GameSound.getInstance(playing).sound__(GameSound.cardPick);
        if (playing.discardedCardsList.size() > 0) {
            for (int i = 0; i < cardList.size(); i++) {
                Card c = cardList.get(i);
                // Taken cards get setImageBlind, where TakeCard uses setImage; each leaves
                // discardedCardsList through remove by equals.
                c.setImageBlind();
                cards.add(c);
                playing.discardedCardsList.remove(c);
            }
            playing.SetStackCounter();

            playing.PickedCard = null;
            playing.PickedCardTag = 0;

            playing.mRearrangeRobot.RobotRearrange(Seat);
            playing.mRearrangeDiscardedCards.ReArrangeCards(null);
        }
    }

    /**
     * Same pickup as TakecardFromDiscard, plus it takes the split cards off the pile and may stash
     * the dealer joker; unduCardToDiscardWithSplit reverses both.
     */
    public void TakeCardFromDiscardAndSplit(ArrayList<Card> cardList, ArrayList<Card> splitedCardIds, boolean isSplit) {
        GameSound.getInstance(playing).sound__(GameSound.cardPick);
        if (playing.discardedCardsList.size() > 0) {

            for (int i = 0; i < cardList.size(); i++) {
                Card c = cardList.get(i);
                c.setImageBlind();
                cards.add(c);
                playing.discardedCardsList.remove(c);

            }

            // removing the other split cards
            playing.tempListIdSplitedCardsForOpponent.clear();
            for (int i = 0; i < splitedCardIds.size(); i++) {
                Card c = splitedCardIds.get(i);

                // The list was cleared just before, so after the loop it holds only this call's
                // split cards, each hidden and taken off the pile.
                playing.tempListIdSplitedCardsForOpponent.add(c);
                c.setVisibility(View.GONE);
                playing.discardedCardsList.remove(c);
            }

            // With isSplit, the dealer joker is hidden and kept in temp_DEALERS_GAMEBIT_JOKER, the
            // field unduCardToDiscardWithSplit restores it from.
            if (isSplit) {
                if (playing.JokerCardForDealer_GAMBLIT_GAME != null) {
                    playing.JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.GONE);
                    playing.temp_DEALERS_GAMEBIT_JOKER = playing.JokerCardForDealer_GAMBLIT_GAME;
                }
            }

            playing.PickedCard = null;
            playing.PickedCardTag = 0;

            playing.mRearrangeRobot.RobotRearrange(Seat);
            playing.mRearrangeDiscardedCards.ReArrangeCards(null);
        }

    }

    /**
     * Split cards go back under the pile and taken cards back on top, and a stashed joker returns
     * visible with click_joker as its click handler and no touch handler.
     */
    public void unduCardToDiscardWithSplit(ArrayList<Card> cardList, ArrayList<Card> splitOpponentCardsIds, boolean isSplit) {
        if (splitOpponentCardsIds.size() > 0) {
            // Walking backwards while inserting at index 0 keeps list order: for [a, b], b is
            // inserted first and then a, which leaves a, b at the bottom of the pile.
            for (int i = splitOpponentCardsIds.size() - 1; i >= 0; i--) {
                Card card = splitOpponentCardsIds.get(i);
                cards.remove(card);
                playing.discardedCardsList.add(0, card);
                playing.PickedCard = null;
                playing.PickedCardTag = 0;
            }
        }
        if (cardList.size() > 0) {
            for (int i = 0; i < cardList.size(); i++) {
                Card card = cardList.get(i);
                cards.remove(card);
                playing.discardedCardsList.add(card);
                playing.PickedCard = null;
                playing.PickedCardTag = 0;
            }
        }

        if (isSplit) {
            if(playing.temp_DEALERS_GAMEBIT_JOKER!=null) {
                playing.JokerCardForDealer_GAMBLIT_GAME = playing.temp_DEALERS_GAMEBIT_JOKER;
                playing.JokerCardForDealer_GAMBLIT_GAME.clearColorFilter();
                playing.JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(null);
                playing.JokerCardForDealer_GAMBLIT_GAME.setOnTouchListener(null);
                playing.JokerCardForDealer_GAMBLIT_GAME.setOnClickListener(playing.click_joker);
                playing.JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.VISIBLE);
            }
        }


        if (Seat == 0) {
            playing.mRearrangeDiscardedCards.ReArrangeCards(null);
        } else {
            playing.mRearrangeRobot.RobotRearrange(Seat);
            playing.mRearrangeDiscardedCards.ReArrangeCards(null);
        }


        // Resets the split selection so a later split starts from an empty list.
        playing.SplitedCards = new ArrayList<>();
        playing.splitCardSelected = false;
    }

    /**
     * Puts the given cards back on top of the pile in list order, without drag handler or tint; an
     * empty list changes nothing, not even the selection highlight.
     */
    public void undocardToDiscard(ArrayList<Card> card_to_discard) {
        if (card_to_discard.size() > 0) {
            for (int i = 0; i < card_to_discard.size(); i++) {
                Card card = card_to_discard.get(i);
                cards.remove(card);
                card.setOnTouchListener(null);
                card.clearColorFilter();
                playing.discardedCardsList.add(card);
                playing.PickedCard = null;
                playing.PickedCardTag = 0;
            }

            playing.showSelected(false);

            if (Seat == 0) {
                playing.mRearrangeDiscardedCards.ReArrangeCards(null);
                playing.mRearrangeBottom.ReArrangeCards(null);
            } else {
                playing.mRearrangeRobot.RobotRearrange(Seat);
                playing.mRearrangeDiscardedCards.ReArrangeCards(null);
            }

        }
    }

    /**
     * Decides how deep into the discard pile to take. It returns the pile card where the take
     * would start, or null when no start is found or too few taken cards fit melds. As a side
     * effect, PickedCardTag may be set to a meld type.
     */
    private Card GetStartingCardFromPileStack() {
        int st_index_with_tag2 = -1;
        int st_index_with_tag1 = -1;
        // Melds and frame fits are computed over hand and pile together, so a pile card counts
        // when it combines with hand cards or other pile cards.
        ArrayList<Card> AllCards = new ArrayList<>();
        AllCards.addAll(cards);
        AllCards.addAll(playing.discardedCardsList);
        ArrayList<ItemMeld> allmelds = ItemMeld.GetMelds(AllCards);
        ArrayList<Card> card_can_be_discarded = getCardsToThrowInFrames(AllCards);
        int getRemaning = 0;

        // Check if the stack holds a card which can be added to a center frame
        for (int p_pick = 0; p_pick < playing.discardedCardsList.size(); ) {
            for (int i = 0; i < card_can_be_discarded.size(); ) {
                if (playing.discardedCardsList.get(p_pick).equals(card_can_be_discarded.get(i))) {
                    st_index_with_tag2 = p_pick;
                    break;
                }
                // Once an index is recorded, this break ends the inner loop after checking only
                // the first candidate, so later pile positions are compared with that card alone,
                // and a match moves st_index_with_tag2 higher.
                if (st_index_with_tag2 != -1) break;
                else i++;
            }
            p_pick++;
        }

        // Find the first stack card which is part of a meld
        for (int p_pick = 0; p_pick < playing.discardedCardsList.size(); ) {
            for (int j = 0; j < allmelds.size(); ) {
                for (int i = 0; i < allmelds.get(j).getCards().size(); ) {
                    if (playing.discardedCardsList.get(p_pick).equals(allmelds.get(j).getCards().get(i))) {
                        // The j loop continues after a hit, so a card found in several melds
                        // leaves PickedCardTag with the type of the last one.
                        playing.PickedCardTag = allmelds.get(j).getTypeOfCards();
                        st_index_with_tag1 = p_pick;
                        break;
                    }
                    i++;
                }
                j++;
            }
            if (st_index_with_tag1 != -1) break;
            else p_pick++;
        }

        // The frame-fit position wins when it lies at or below the meld position: tag2 = 2 and
        // tag1 = 5 give 2, while tag2 = 6 and tag1 = 5 keep 5.
        if (st_index_with_tag2 != -1 && (st_index_with_tag2 <= st_index_with_tag1 || st_index_with_tag1 == -1)) {
            st_index_with_tag1 = st_index_with_tag2;
        }

        int pileIndex = st_index_with_tag1;
        int p = -1;
        ArrayList<CenterFrameOfCards> frame = playing.mCenterFrameContainer.getAllFrames();

        if (pileIndex == -1) {
            // With no candidate yet, the scan starts from the top card.
            pileIndex = playing.discardedCardsList.size() - 1;
        }
        // Scanning down to index 0, p ends as the lowest position at or below pileIndex whose card
        // fits any frame. That position then overrides the earlier choice.
        for (; pileIndex >= 0; pileIndex--) {
            Card card = playing.discardedCardsList.get(pileIndex);
            for (int j = 0; j < frame.size(); ) {
                int AddStatus = frame.get(j).getMeldOfCards().CanThrowOneCard(card);
                if (AddStatus == 0 || AddStatus == 1) {
                    p = pileIndex;
                }
                j++;
            }
        }

        if (p != -1) st_index_with_tag1 = p;


        ArrayList<Card> cards_to_be_reserved = new ArrayList<Card>();
        ArrayList<Card> cards_available_in_discarded_stack = new ArrayList<Card>();
        if (st_index_with_tag1 != -1) {

            // Everything from the start index to the top is what would be taken; removing all meld
            // cards leaves those that fit no meld, counted in getRemaning.
            for (int i = st_index_with_tag1; i < playing.discardedCardsList.size(); i++) {
                cards_to_be_reserved.add(playing.discardedCardsList.get(i));
                cards_available_in_discarded_stack.add(playing.discardedCardsList.get(i));
            }
            for (int i = 0; i < allmelds.size(); i++) {
                cards_to_be_reserved.removeAll(allmelds.get(i).getCards());
            }
            getRemaning = cards_to_be_reserved.size();
        }
        // Pick only if at least a quarter of the taken cards end up in melds
        if ((playing.discardedCardsList.size() - st_index_with_tag1) == 0 || (((float) (playing.discardedCardsList.size() - st_index_with_tag1) - getRemaning) / (playing.discardedCardsList.size() - st_index_with_tag1)) >= 0.25f && st_index_with_tag1 != -1) {
            // Example: with 8 pile cards and start 4, if 3 of the 4 taken cards fit no meld, (4 -
            // 3) / 4 = 0.25 passes and card 4 is returned; with 4 unfitted the ratio is 0 and null
            // results. A start of -1 also gives null through the && term.
            if ((playing.discardedCardsList.size() - st_index_with_tag1) != 0)
                return playing.discardedCardsList.get(st_index_with_tag1);
            else return null;
        } else return null;
    }

    /**
     * Moves the pile slice from PickedCard's first compareTo match up to the top into the hand,
     * marks the first moved card as PickedCard, then tries a split with what is left of the pile.
     * PickedCard is expected to be in the pile, since the slice starts at its index.
     */
    private void AddCardToTheUserAndThrow(ActionListener mActionListener, Card PickedCard) {
        int StartingPickedCard = -1;
        for (int st_index_with_tag1 = 0; st_index_with_tag1 < playing.discardedCardsList.size(); ) {
            if (playing.discardedCardsList.get(st_index_with_tag1).compareTo(PickedCard) == 0) {
                StartingPickedCard = st_index_with_tag1;
                break;
            } else st_index_with_tag1++;
        }
        ArrayList<Card> card_to_be_taken = new ArrayList<>();
        for (int st_index_with_tag1 = StartingPickedCard; st_index_with_tag1 < playing.discardedCardsList.size(); ) {
            card_to_be_taken.add(playing.discardedCardsList.get(st_index_with_tag1));
            st_index_with_tag1++;
        }
        playing.discardedCardsList.removeAll(card_to_be_taken);
        cards.addAll(card_to_be_taken);
        playing.PickedCard = card_to_be_taken.get(0);
        // splitCardWithinUserCards runs only when the dealer joker split in splitCard did not
        // happen.
        if (!splitCard())
            splitCardWithinUserCards();
        playing.mRearrangeDiscardedCards.ReArrangeCards(null);
        if (Seat == 0)
            playing.mRearrangeBottom.ReArrangeCards(null);
        else
            playing.mRearrangeRobot.RobotRearrange(Seat);
    }

    /**
     * Applies only in DEALERS_GAMEBIT SPLIT-joker games, with the joker unblocked and present,
     * this seat the dealer and at least 3 cards left on the pile. It then hides every remaining
     * pile card and the joker, sets jokerSplited, and clears both the pile and the joker
     * reference. Returns whether that happened.
     */
    private boolean splitCard() {
        if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT && !playing.joker_blocked && playing.JokerCardForDealer_GAMBLIT_GAME != null && playing.dealerSeat == Seat && playing.discardedCardsList.size() >= 3) {

            for (int i = 0; i < playing.discardedCardsList.size(); i++) {
                playing.discardedCardsList.get(i).setVisibility(View.GONE);
            }
            playing.JokerCardForDealer_GAMBLIT_GAME.setVisibility(View.GONE);
            playing.jokerSplited = true;
            playing.JokerCardForDealer_GAMBLIT_GAME = null;
            Log.d("Playing____________", "splitCard: -------" + playing.discardedCardsList);
            playing.discardedCardsList.clear();
            return true;
        } else return false;
    }

    /**
     * In DEALERS_GAMEBIT SPLIT-joker games with at least 3 pile cards, takes the first joker-rank
     * card out of this hand and hides it; only when one was found is the pile hidden and cleared.
     */
    private void splitCardWithinUserCards() {
        if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.SPLIT) {

            Card joker = null;

            if (playing.discardedCardsList.size() >= 3) {
                for (int i = 0; i < cards.size(); ) {
                    if (cards.get(i).getRank() == (Card.jokerRank)) {
                        joker = cards.get(i);
                        cards.remove(i);
                        joker.setVisibility(View.GONE);
                        break;
                    }
                    i++;
                }
            }
            if (joker != null) {
                for (int i = 0; i < playing.discardedCardsList.size(); i++) {
                    playing.discardedCardsList.get(i).setVisibility(View.GONE);

                }
                playing.discardedCardsList.clear();
            }

        }
    }

    /**
     * Picks a discard from the given list, which shadows the hand field, through fallbacks. First
     * a joker-sorted card whose rank equals a frame card's meld rank, then a card whose rank is
     * single in the list but appears at least twice in frames, then a suit change within card
     * pairs, then a non-joker in DEALERS_GAMEBIT DOUBLE games, and last the first card. Steps one,
     * two and four skip PickedCard.
     */
    private Card getWasteCard(ArrayList<Card> cards) {
        ArrayList<Card> cards_in_frames = new ArrayList<>();
        ArrayList<CenterFrameOfCards> frames = playing.mCenterFrameContainer.getAllFrames();

        for (int i = 0; i < frames.size(); i++) {
            CenterFrameOfCards f = frames.get(i);
            cards_in_frames.addAll(f.getCards());

        }
        for (int i = 0; i < cards.size(); ) {
            Card card = cards.get(i);
            for (int j = 0; j < cards_in_frames.size(); ) {
                Card card_in_frame = cards_in_frames.get(j);
                if (card.getCardRankForSorting() == Card.jokerRank && card.getRank() == card_in_frame.getCardRankInMeld()) {
                    if (playing.PickedCard == null || !playing.PickedCard.equals(card)) {
                        return card;
                    }
                }
                j++;
            }
            i++;
        }
        for (int i = 0; i < cards.size(); ) {
            Card card = cards.get(i);
            int total_card_with_rank_in_melded_stack = totalCardWithThisRank(cards_in_frames, card.getRank());
            int total_card_with_rank_in_all_card = totalCardWithThisRank(cards, card.getRank());
            if (total_card_with_rank_in_all_card == 1 && total_card_with_rank_in_melded_stack >= 2) {
                if (playing.PickedCard == null || !playing.PickedCard.equals(card)) {
                    return card;
                }
            }
            i++;
        }
        // Walks the list two at a time, pairing cards 0 and 1, then 2 and 3, and so on. It returns
        // a leftover last card, or the second card of the first pair with differing suits. For
        // example, [5H, 7H, 9S] returns 9S and [5H, 7S] returns 7S. PickedCard is not excluded
        // here.
        Iterator<Card> iterator = cards.iterator();
        while (iterator.hasNext()) {
            Card c = iterator.next();
            if (!iterator.hasNext()) {
                return c;
            }
            Card c1 = iterator.next();
            if (!c.getSuit().contentEquals(c1.getSuit())) {
                return c1;
            }
        }
        if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == GameType.JokersType.DOUBLE) {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() != Card.jokerRank) {
                    if (playing.PickedCard == null || !playing.PickedCard.equals(cards.get(i))) {
                        return cards.get(i);
                    }
                }
            }
        }

        // Reached when every pair shares a suit and the DOUBLE branch returns nothing; an empty
        // list also gets here, and get(0) then throws IndexOutOfBoundsException.
        return cards.get(0);
    }

    /**
     * Counts cards whose getRank equals Rank; an empty list gives 0.
     */
    private int totalCardWithThisRank(ArrayList<Card> cards, int Rank) {
        int count = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == Rank) {
                count++;
            }

        }
        return count;

    }
}
