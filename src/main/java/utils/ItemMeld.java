package utils;

import java.util.ArrayList;

/**
 * A group of cards and its type (TypeOfCards). The static finders look for one meld in a pool
 * without removing anything; a meld with jokers holds at least two natural cards, so callers that
 * keep jokers in the pool still run out of melds.
 */
public class ItemMeld {
    protected ArrayList<Card> cards = new ArrayList<>();
    protected int typeOfCards;
    protected boolean BlockedMeld;

    public ArrayList<Card> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public int getTypeOfCards() {
        return typeOfCards;
    }

    public void setTypeOfCards(int typeOfCards) {
        this.typeOfCards = typeOfCards;
    }

    public boolean isBlockedMeld() {
        return BlockedMeld;
    }

    @Override
    public String toString() {
        return String.valueOf(cards);
    }

    private static ArrayList<Card> jokers(ArrayList<Card> pool) {
        ArrayList<Card> j = new ArrayList<>();
        for (Card c : pool) if (c.getRank() == Card.jokerRank) j.add(c);
        return j;
    }

    /** One set: 3 or 4 cards of one rank in different suits, else 2 of them plus a joker; or null. */
    public static ArrayList<Card> GetSame(ArrayList<Card> pool) {
        ArrayList<Card> jokers = jokers(pool);
        for (int need = 3; need >= 2; need--) {
            if (need == 2 && jokers.isEmpty()) break;
            for (int r = Card.Rank_2; r <= Card.AceRank; r++) {
                ArrayList<Card> set = new ArrayList<>();
                String suits = "";
                for (Card c : pool)
                    if (c.getRank() == r && !suits.contains(c.getSuit()) && set.size() < 4) {
                        set.add(c);
                        suits += c.getSuit();
                    }
                if (set.size() >= need) {
                    if (set.size() == 2) set.add(jokers.get(0));
                    return set;
                }
            }
        }
        return null;
    }

    /**
     * One run: consecutive ranks of one suit (Ace low or high), ordered low to high, with jokers
     * filling missing ranks; the run with the most natural cards, then the fewest jokers; or null.
     */
    public static ArrayList<Card> GetRun(ArrayList<Card> pool) {
        ArrayList<Card> jokers = jokers(pool);
        ArrayList<Card> best = null;
        int bestNaturals = 0, bestMissing = 0;
        for (String suit : new String[]{"l", "f", "k", "c"}) {
            Card[] byRank = new Card[Card.AceRank + 1]; // 1 = low Ace
            for (Card c : pool)
                if (c.getSuit().equals(suit) && c.getRank() <= Card.AceRank && byRank[c.getRank()] == null) {
                    byRank[c.getRank()] = c;
                    if (c.getRank() == Card.AceRank) byRank[1] = c;
                }
            for (int start = 1; start <= Card.AceRank - 2; start++)
                for (int end = start + 2; end <= (start == 1 ? Card.Rank_K : Card.AceRank); end++) {
                    int naturals = 0;
                    for (int r = start; r <= end; r++) if (byRank[r] != null) naturals++;
                    int missing = end - start + 1 - naturals;
                    if (missing > jokers.size() || naturals < 2 || naturals < bestNaturals
                            || (naturals == bestNaturals && missing >= bestMissing)) continue;
                    best = new ArrayList<>();
                    int j = 0;
                    for (int r = start; r <= end; r++) best.add(byRank[r] != null ? byRank[r] : jokers.get(j++));
                    bestNaturals = naturals;
                    bestMissing = missing;
                }
        }
        return best;
    }

    /** The run finder used for every run after the first in the BEST sort; same rule as GetRun. */
    public static ArrayList<Card> GetRunCards(ArrayList<Card> pool) {
        return GetRun(pool);
    }

    /** Every meld in the cards: runs first, then sets, each card used once. */
    public static ArrayList<ItemMeld> GetMelds(ArrayList<Card> allCards) {
        ArrayList<ItemMeld> melds = new ArrayList<>();
        ArrayList<Card> pool = new ArrayList<>(allCards);
        for (int type = TypeOfCards.RUN; type >= TypeOfCards.SAME; type--) {
            ArrayList<Card> found;
            while ((found = type == TypeOfCards.RUN ? GetRun(pool) : GetSame(pool)) != null) {
                ItemMeld meld = new ItemMeld();
                meld.setCards(found);
                meld.setTypeOfCards(type);
                melds.add(meld);
                pool.removeAll(found);
            }
        }
        return melds;
    }
}
