package utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * One card view. Card strings are "suit-rank": natural suits l, f, k, c with ranks 2..14 (Ace 14),
 * jokers one of the three joker suits with rank 20. getRank/getSuit/toStringForServer keep the
 * card as dealt; ChangeImage relabels what the card shows and toString returns.
 */
public class Card extends ImageView implements Comparable<Card> {
    public static final int jokerRank = 20, AceRank = 14, Rank_2 = 2, Rank_K = 13;
    public static final String jokerSuitBlack = "jb", jokerSuitRad = "jr", jokerSuitCream = "jc";
    private static final String SUITS = "cfkl"; // index + 1 = suit value, joker suits 0

    private String serverString = "", shownString = "", suit = "";
    private int rank, userOfCard = -1, cardRankInMeld;
    private boolean inMeld;

    public Card(Context ctx) {
        super(ctx);
    }

    public Card(Context ctx, String cardString) {
        super(ctx);
        resetCardasString(cardString);
    }

    /** Makes this card fully the named card, original value included, and shows its face. */
    public void resetCardasString(String cardString) {
        String[] p = cardString.split("-");
        serverString = shownString = cardString;
        suit = p[0];
        rank = Integer.parseInt(p[1]);
        setImage();
    }

    /** Shows the card as cardString (e.g. a joker standing for "l-5"). */
    public void ChangeImage(String cardString) {
        shownString = cardString;
        setImageResource(faceId(cardString));
    }

    /** Takes over every value of the other card (a suggestion copy) and its face. */
    public void ChangeWholeCard(Card other) {
        serverString = other.serverString;
        shownString = other.shownString;
        suit = other.suit;
        rank = other.rank;
        setImage();
    }

    public void setImage() {
        setImageResource(faceId(shownString));
    }

    public void setImageBlind() {
        setImageResource(getResources().getIdentifier("card_back", "drawable", getContext().getPackageName()));
    }

    private int faceId(String cardString) {
        String[] p = cardString.split("-");
        if (p.length != 2) return 0;
        int r;
        try {
            r = Integer.parseInt(p[1]);
        } catch (NumberFormatException e) {
            return 0;
        }
        String name;
        if (p[0].equals(jokerSuitBlack) || p[0].equals(jokerSuitRad) || p[0].equals(jokerSuitCream))
            name = r == jokerRank ? "card_joker_" + p[0] : null;
        else // a low Ace may be labelled 1
            name = p[0].length() == 1 && SUITS.contains(p[0]) && r >= 1 && r <= AceRank ? "card_" + p[0] + "_" + (r == 1 ? AceRank : r) : null;
        return name == null ? 0 : getResources().getIdentifier(name, "drawable", getContext().getPackageName());
    }

    public int getRank() {
        return rank;
    }

    public String getSuit() {
        return suit;
    }

    /** Suit value for the colour sort: l 4, k 3, f 2, c 1; jokers 0, so they sort after naturals. */
    public int getSuitInt() {
        return suit.length() == 1 ? SUITS.indexOf(suit) + 1 : 0;
    }

    /** Rank with the Ace low (1), jokers jokerRank. */
    public int getCardRankForSorting() {
        return rank == AceRank ? 1 : rank;
    }

    public String getCardSuitForSorting() {
        return suit;
    }

    /** Points of a natural card: Ace 15, 10 to K 10, 2 to 9 5 (callers score jokers themselves). */
    public int getCardPoints() {
        return rank == AceRank ? 15 : rank >= 10 ? 10 : 5;
    }

    public int getUserOfCard() {
        return userOfCard;
    }

    public void setUserOfCard(int userOfCard) {
        this.userOfCard = userOfCard;
    }

    public void setInMeld(boolean inMeld) {
        this.inMeld = inMeld;
    }

    public int getCardRankInMeld() {
        return cardRankInMeld;
    }

    public void setCardRankInMeld(int cardRankInMeld) {
        this.cardRankInMeld = cardRankInMeld;
    }

    /** The card as it is shown now. */
    @Override
    public String toString() {
        return shownString;
    }

    /** The card as the server dealt it. */
    public String toStringForServer() {
        return serverString;
    }

    /** Orders by rank (Ace high, jokers last), then suit; 0 means the same card. */
    @Override
    public int compareTo(Card o) {
        return rank != o.rank ? Integer.compare(rank, o.rank) : suit.compareTo(o.suit);
    }
}
