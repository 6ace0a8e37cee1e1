/*
 * Holds one meld laid out on the table, either a set of one rank or a run in one suit, as a list
 * of Card views together with its low rank, high rank and suit. The constructor derives those
 * ranks and gives each joker the image of the card it stands for. The CanThrow methods then decide
 * whether cards from the hand fit and on which side, returning a side code that AddCardToMeld acts
 * on. When a joker's side cannot be decided, a suggestion screen offers the cards it could stand
 * for, and the player's pick ends with the cards inserted and a hit event sent to the server.
 * CalculatePoints and getPointsOfMeld score the meld per player and per team, and toJSON
 * serialises it.
 */
package utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.GameType.JokersType;

/**
 * The card list, typeOfCards and BlockedMeld are used here but declared in the ItemMeld hierarchy.
 * The card list is shared with the table frame, so every insertion and reorder here is what the
 * table shows.
 */
public class MeldOfCards extends ItemMeld {
    /**
     * Shared log tag for every Log.d call in this class, including layout and serialisation
     * messages, not only hit events.
     */
    private final static String TAG = "sendHitEventToServer";
    /**
     * Lowest rank covered by the meld, jokers counted as the rank they fill; -1 until the
     * constructor sets it. For sets it holds the common rank, and for an all-joker Persian set it
     * holds Card.jokerRank.
     */
    public int mStartRank = -1;
    /**
     * Temporary card views offered as the ranks a joker may take; RemoveViews detaches them and
     * empties this list before each new round of offers.
     */
    private ArrayList<Card> mSuggetionCards;
    /**
     * Display copies of the hand cards being added, shown in the suggestion frame; the first joker
     * in it is renamed each time the player taps an offer.
     */
    private ArrayList<Card> mSelectedCards;
    /**
     * Real hand cards of a single-side add with an undecided joker. HideEveryThingAndAddCards
     * pairs them with mSelectedCards by index, so both lists must stay in the same order.
     */
    private ArrayList<Card> originalCardsSelected;
    /**
     * Real hand cards destined for the low end in the multiple-card suggestion flow;
     * ReplaceJokerWithSelectedCardMultiple may move a card into it from the high list.
     */
    private ArrayList<Card> originalCardsSelectedSmall;
    /**
     * Real hand cards destined for the high end in the multiple-card suggestion flow.
     */
    private ArrayList<Card> originalCardsSelectedHigh;
    /**
     * Table frame that owns this meld; the two HideEveryThingAndAddCards methods call
     * ReArrangeManager on it after inserting cards.
     */
    private CenterFrameOfCards frameOfCards;
    /**
     * Marks a Persian set that doubles its points in CalculatePoints; also sent as "pm" in toJSON
     * and in hit events.
     */
    private boolean PersianMeld = false;
    /**
     * Highest rank covered by the meld, jokers counted as the rank they fill; -1 until the
     * constructor sets it.
     */
    public int mEndRank = -1;
    /**
     * Suit of a run. It starts empty, and the general run path in the constructor relies on that
     * to take the first non-joker suit it meets.
     */
    private String suit = "";
    /**
     * Cards added by the current hit paired with their index in the meld; cleared at the start of
     * each add and read by sendHitEventToServer.
     */
    private ArrayList<HitCardWithIndex> hitCardIndex = new ArrayList<>();
    /**
     * Meld identifier built as user id, a dash and the meld index; sent to the server in toJSON
     * and in hit events.
     */
    String id;

    /**
     * Stores the given list and derives mStartRank, mEndRank and suit according to the game type
     * and joker mode, renaming joker images on the way. case_blocked and persian can only switch
     * their flags on, never off.
     */
    public MeldOfCards(ArrayList<Card> meldCards, int CardType, String jokerSuit, int index, int user_id, boolean case_blocked, boolean persian) {

        List<String> suits;
        // An empty list returns at once, leaving the card list, ranks, suit and id at their
        // defaults.
        if (meldCards.size() == 0) {
            return;
        }
        // The caller's list itself is kept, so later ChangeImage, swap and reverse calls change
        // the list the caller holds.
        this.cards = meldCards;
        // For example user 2 and index 5 give the id "2-5".
        this.id = user_id + "-" + index;
        typeOfCards = CardType;

        // Sets: each branch below settles the rank range, and the non-Persian, non-double-joker
        // branch also renames jokers to a suit not yet used.
        if (CardType == TypeOfCards.SAME) {
            //Set Start And End Rank
            if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                // A four-card Persian set counts double, unless the player is rejoining; a rejoin
                // can still get the flag through the persian argument.
                if (!Playing.getInstance().isRejoinPlayer) {
                    if (this.cards.size() == 4) {
                        this.PersianMeld = true;
                    }
                }

                // An all-joker Persian set gets Card.jokerRank at both ends, which lets
                // CanThrowOneCard and the Persian multiple checks accept one more joker onto it.
                boolean allJokers = true;
                for (int p = 0; p < this.cards.size(); p++) {
                    if (this.cards.get(p).getRank() != Card.jokerRank) {
                        allJokers = false;
                    }
                }

                if (allJokers) {
                    mStartRank = Card.jokerRank;
                    mEndRank = Card.jokerRank;
                    suit = this.cards.get(0).getSuit();
                } else {
                    // With any natural card present, the ranks come straight from the first and
                    // last cards, with no joker adjustment.
                    mStartRank = this.cards.get(0).getRank();
                    mEndRank = this.cards.get(this.cards.size() - 1).getRank();
                    suit = this.cards.get(0).getSuit();
                }
            } else {
                // Dealers gamebit with double jokers: a joker anywhere in a set blocks the meld
                // and pins both ends to the first card's rank.
                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                    boolean jokerFound = false;
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getRank() == Card.jokerRank) {
                            jokerFound = true;
                            break;
                        }
                    }
                    if (jokerFound) {
                        mStartRank = this.cards.get(0).getRank();
                        mEndRank = this.cards.get(0).getRank();
                        suit = this.cards.get(0).getSuit();
                        BlockedMeld = true;
                    } else {
                        mStartRank = this.cards.get(0).getRank();
                        mEndRank = this.cards.get(this.cards.size() - 1).getRank();
                        suit = this.cards.get(0).getSuit();
                    }
                } else {

                    // Other modes take the rank of the first natural card; if every card is a
                    // joker, naturalRank stays 0.
                    int naturalRank = 0;
                    for (int i = 0; i < this.cards.size(); i++) {
                        if (this.cards.get(i).getRank() != Card.jokerRank) {
                            naturalRank = this.cards.get(i).getRank();
                            break;
                        }
                    }
                    mStartRank = naturalRank;
                    mEndRank = naturalRank;

                    // With a suit given, only the first joker is renamed, because the suit list
                    // has one entry; any further jokers keep their current image.
                    if (jokerSuit != null) {
                        List<String> sugg_line = new ArrayList<String>();
                        sugg_line.add(jokerSuit);

                        int joker_iter = 0;
                        for (int p = 0; p < this.cards.size(); p++) {
                            if (this.cards.get(p).getRank() == Card.jokerRank && joker_iter < sugg_line.size()) {
                                this.cards.get(p).ChangeImage(sugg_line.get(joker_iter) + "-" + naturalRank);
                                joker_iter++;
                            }
                        }
                    } else {

                        // Without a given suit, every suit code held by a natural card is struck
                        // out and the rest are handed to the jokers in order. With naturals in "l"
                        // and "k", the first joker becomes "f-rank" and the second "c-rank".
                        String[] arr = {"l", "f", "k", "c"};
                        suits = (new ArrayList<String>(Arrays.asList(arr)));
                        Iterator<String> it = suits.iterator();

                        while (it.hasNext()) {
                            String candidateSuit = it.next();
                            for (int o = 0; o < this.cards.size(); o++) {
                                if (this.cards.get(o).getRank() != Card.jokerRank) {
                                    if (candidateSuit.contentEquals(this.cards.get(o).getSuit())) {
                                        // Removing through the iterator keeps the outer iteration
                                        // valid; the break moves on to the next suit once one
                                        // match is found.
                                        it.remove();
                                        break;
                                    }
                                }
                            }
                        }

                        // Jokers beyond the number of free suits are left as they are.
                        int joker_iter = 0;
                        for (int p = 0; p < this.cards.size(); p++) {
                            if (this.cards.get(p).getRank() == Card.jokerRank && joker_iter < suits.size()) {
                                this.cards.get(p).ChangeImage(suits.get(joker_iter) + "-" + naturalRank);
                                joker_iter++;
                            }
                        }
                    }
                }
            }

        } else {
            // Persian runs contain no joker adjustment: the ends and suit come directly from the
            // first and last cards.
            if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                this.mStartRank = this.cards.get(0).getRank();
                this.mEndRank = this.cards.get(this.cards.size() - 1).getRank();
                suit = this.cards.get(0).getSuit();

            } else {
                // Dealers gamebit with double jokers: a run holding a joker is blocked, and its
                // end rank is read from the second to last card instead of the last.
                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                    boolean jokerFound = false;
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getRank() == Card.jokerRank) {
                            jokerFound = true;
                            break;
                        }
                    }
                    if (jokerFound) {
                        mStartRank = this.cards.get(0).getRank();
                        mEndRank = this.cards.get(this.cards.size() - 2).getRank();
                        suit = this.cards.get(0).getSuit();
                        BlockedMeld = true;
                    } else {
                        mStartRank = this.cards.get(0).getRank();
                        mEndRank = this.cards.get(this.cards.size() - 1).getRank();
                        suit = this.cards.get(0).getSuit();
                    }
                } else {
                    // General runs walk from right to left, carrying the rank of the card to the
                    // right. A natural sets mStartRank; a joker takes one less and is renamed to
                    // that rank. With joker, 5, 6 in one suit, the walk gives 6, 5, then 4, and
                    // the joker becomes "suit-4".
                    for (int i = this.cards.size() - 1; i >= 0; i--) {
                        // The first card met from the right whose suit is not a joker suit fixes
                        // the run's suit.
                        if (suit.contentEquals("")) {
                            if (!this.cards.get(i).getSuit().contentEquals(Card.jokerSuitBlack) && !this.cards.get(i).getSuit().contentEquals(Card.jokerSuitRad) && !this.cards.get(i).getSuit().contentEquals(Card.jokerSuitCream))

                                suit = this.cards.get(i).getSuit();
                        }
                        if (this.cards.get(i).getRank() != Card.jokerRank) {
                            mStartRank = this.cards.get(i).getRank();

                        } else {
                            // mStartRank starts at -1, so a joker in the last position drops it
                            // below zero before any natural has been seen.
                            mStartRank--;
                            // joker in front of the lowest card
                            if (mStartRank < 0) {
                                // A trailing joker is renamed one above its left neighbour, in
                                // that neighbour's suit, since the run suit may still be empty.
                                // With 4, 5, joker the joker becomes "suit-6"; the walk then
                                // reaches 5 and 4.
                                int rr = this.cards.get(this.cards.size() - 2).getRank() + 1;
                                this.cards.get(i).ChangeImage(this.cards.get(this.cards.size() - 2).getSuit() + "-" + rr);
                            } else {
                                this.cards.get(i).ChangeImage(suit + "-" + mStartRank);
                            }
                        }
                    }

                    // The trailing-joker case can leave mStartRank negative only when every card
                    // is a joker; zero is the floor.
                    if (mStartRank < 0)
                        mStartRank = 0;

                    // A run that reaches rank 1 is read as starting with the ace.
                    if (mStartRank == 1) {
                        mStartRank = Card.AceRank;
                    }

                    // jokers after the highest card
                    for (int i = 0; i < this.cards.size(); i++) {
                        // Left to right, a natural sets mEndRank and each joker after it adds one.
                        // With 5, 6, joker the values run 5, 6, 7, so the trailing joker is
                        // counted in the span.
                        if (this.cards.get(i).getRank() != Card.jokerRank) {
                            mEndRank = this.cards.get(i).getRank();
                        } else {
                            mEndRank++;
                        }
                    }

                    // Fix rank according to Ace
                    if (this.cards.size() >= 3 && CardType == TypeOfCards.RUN) {
                        // RUN melds of three or more cards only get the single-natural ace case
                        // below; every other run, such as WITH_JOKER melds or shorter ones, goes
                        // through the relabelling pass in the else branch.
                        int jokerCount = 0;
                        for (int i = 0; i < this.cards.size(); i++) {
                            if (this.cards.get(i).getRank() == Card.jokerRank) {
                                jokerCount++;
                            }
                        }
                        // Applies only when one card is natural and every other card is a joker,
                        // with that natural being an ace in first position.
                        if (jokerCount == this.cards.size() - 1) {
                            if (this.cards.get(0).getRank() == Card.AceRank) {
                                // When the special-case rank is a king, the ace is placed high:
                                // the list is reversed so it comes last, and the jokers take the
                                // ranks below it. With three cards, the labels run AceRank minus
                                // 2, AceRank minus 1, AceRank.
                                if (Playing.getInstance().RankForSpecialCaseCondition == Card.Rank_K) {
                                    mStartRank = Card.AceRank - (this.cards.size() - 1);
                                    mEndRank = Card.AceRank;
                                    Collections.reverse(cards);
                                    for (int i = 0; i < this.cards.size(); i++) {
                                        this.cards.get(i).ChangeImage(suit + "-" + (mStartRank + i));
                                    }
                                } else {
                                    // Otherwise the ace is read low at rank 1 and the jokers
                                    // follow upward. Three cards are labelled 1, 2 and 3, and
                                    // mEndRank becomes 3.
                                    mStartRank = 1;
                                    mEndRank = this.cards.size() - 1 + mStartRank;
                                    for (int i = 0; i < this.cards.size(); i++) {
                                        this.cards.get(i).ChangeImage(suit + "-" + (mStartRank + i));
                                    }
                                }
                            }
                        }
                    } else {
                        // labelRank walks from mStartRank, giving each card the rank it shows.
                        int labelRank = mStartRank;
                        // When the jokers have pushed the end past the ace, the last card is
                        // rotated to the front and both ends drop by one, so the run keeps its
                        // length but extends downward instead.
                        if (mEndRank > Card.AceRank) {
                            for (int i = this.cards.size() - 1; i > 0; i--) {
                                Collections.swap(this.cards, i, i - 1);
                            }
                            mStartRank--;
                            mEndRank--;
                        }
                        for (int i = 0; i < this.cards.size(); i++) {
                            // An ace in first position, or a run whose start is the ace, labels
                            // the first card as the ace and continues from Rank_2, so the ace sits
                            // low.
                            if ((mStartRank == Card.AceRank || this.cards.get(i).getRank() == Card.AceRank) && i == 0) {
                                this.cards.get(i).ChangeImage(suit + "-" + Card.AceRank);
                                labelRank = Card.Rank_2;
                            } else {
                                // When ChangeImage throws and the label has passed the ace, the
                                // last card is rotated to the front, both ends drop by one, and
                                // the new first card is relabelled at the lower start. labelRank
                                // is still incremented afterwards.
                                try {
                                    this.cards.get(i).ChangeImage(suit + "-" + labelRank);
                                } catch (Exception e) {
                                    if (labelRank > Card.AceRank) {
                                        for (int j = this.cards.size() - 1; j > 0; j--) {
                                            Collections.swap(this.cards, j, j - 1);
                                        }
                                        mStartRank--;
                                        mEndRank--;
                                        try {
                                            this.cards.get(0).ChangeImage(suit + "-" + mStartRank);
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                    e.printStackTrace();
                                }
                                labelRank++;
                            }
                        }
                    }
                }

            }
        }
        // The caller's flags are applied last, so they can mark a meld that the rules above did
        // not mark.
        if (persian) {
            this.PersianMeld = true;
        }


        // A blocked meld refuses every CanThrow check and, in Dealers gamebit, scores its jokers
        // at 0.
        if (case_blocked) {
            BlockedMeld = true;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds the meld snapshot sent to the server: id, start rank, end rank, suit, blocked and
     * Persian flags, meld type, and each card with its owner's server seat plus the server and
     * display strings. Returns null if JSON building throws.
     */
    public JSONObject toJSON(Playing instance) {
        Log.d(TAG, "mSelectedCards: ------>>>  " + instance.mSelectedCards.getCardsImages().toString());
        JSONObject meld = new JSONObject();
        try {
            meld.put("id", this.id);
            meld.put("sr", this.mStartRank);
            meld.put("er", this.mEndRank);
            meld.put("suit", this.suit);
            meld.put("bm", this.isBlockedMeld());
            meld.put("pm", this.isPersianMeld());
            meld.put("ct", typeOfCards);
            JSONArray card = new JSONArray();
            Log.d(TAG, "cards  : ------>>>  " + cards.toString());
            // Cards are written in meld order, so the server sees them left to right as shown on
            // the table.
            for (int i = 0; i < cards.size(); i++) {
                Log.d(TAG, "cards.get i: ------>>>  " + cards.get(i).getCardSuitForSorting() + "-" + cards.get(i).getCardRankForSorting());
                JSONObject jCard = new JSONObject();
                // The card's owner id indexes instance.mUsers, which gives the server seat of the
                // player who laid that card.
                jCard.put("si", instance.mUsers.get(cards.get(i).getUserOfCard()).getServerSeat());
                jCard.put("cs", cards.get(i).toStringForServer());
                jCard.put("ts", cards.get(i).toString());
                card.put(jCard);

            }
            meld.put("cards", card);
            Log.d(TAG, "toJSON:  -->  " + meld.toString());
            return meld;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean isPersianMeld() {
        return PersianMeld;
    }


    @Override
    public String toString() {
        // The cards part comes from the superclass's toString.
        return "MeldOfCards{" +
                "cards=" + super.toString() +
                ", typeOfCards=" + typeOfCards +
                '}';
    }

    /**
     * Gives jokers new images after the ranks have changed, and for runs recomputes mEndRank from
     * the labels. Persian games are skipped entirely, as are Dealers gamebit games whose jokers
     * are not WILD.
     */
    void ReDraw() {
        if (GameConfig.getInstance().getGameType() != GameType.PERSIAN && !(GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() != JokersType.WILD)) {
            // Sets reuse the constructor's free-suit assignment, labelled with mStartRank as the
            // set rank.
            if (typeOfCards == TypeOfCards.SAME) {
                String[] arr = {"l", "f", "k", "c"};
                List<String> suits = (new ArrayList<>(Arrays.asList(arr)));
                Iterator<String> it = suits.iterator();
                while (it.hasNext()) {
                    String candidateSuit = it.next();
                    // The labelled break leaves only the card loop; the suit loop then moves to
                    // the next candidate.
                    s:
                    for (int o = 0; o < this.cards.size(); o++) {
                        if (this.cards.get(o).getRank() != Card.jokerRank) {
                            if (candidateSuit.contentEquals(this.cards.get(o).getSuit())) {
                                it.remove();
                                break s;
                            }
                        }
                    }
                }

                int joker_iter = 0;
                for (int p = 0; p < this.cards.size(); p++) {
                    if (this.cards.get(p).getRank() == Card.jokerRank && joker_iter < suits.size()) {
                        this.cards.get(p).ChangeImage(suits.get(joker_iter) + "-" + this.mStartRank);
                        joker_iter++;
                    }
                }
            } else {
                // Runs are relabelled consecutively from mStartRank. Here a start of 1 is also
                // treated as an ace in first position, and the labels then continue from Rank_2.
                int labelRank = this.mStartRank;
                for (int i = 0; i < this.cards.size(); i++) {
                    if ((this.mStartRank == Card.AceRank || this.mStartRank == 1 || this.cards.get(i).getRank() == Card.AceRank) && i == 0) {
                        this.cards.get(i).ChangeImage(suit + "-" + Card.AceRank);
                        labelRank = Card.Rank_2;
                    } else {
                        // As in the constructor, when ChangeImage throws and the label has passed
                        // the ace, the last card is rotated to the front and both ends drop by
                        // one.
                        try {
                            this.cards.get(i).ChangeImage(suit + "-" + labelRank);
                        } catch (Exception e) {
                            if (labelRank > Card.AceRank) {
                                for (int j = this.cards.size() - 1; j > 0; j--) {
                                    Collections.swap(this.cards, j, j - 1);
                                }
                                mStartRank--;
                                mEndRank--;
                                try {
                                    this.cards.get(0).ChangeImage(suit + "-" + this.mStartRank);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }
                            e.printStackTrace();
                        }
                        labelRank++;
                    }
                }
                // labelRank has moved one past the last label. Example: start 5 and four cards give
                // labels 5 to 8, labelRank 9, and end 8.
                this.mEndRank = labelRank - 1;
            }
        }
    }

    /**
     * Must be called before either suggestion flow finishes, since both HideEveryThingAndAddCards
     * methods re-lay out this frame after inserting cards.
     */
    void setFrameOfCards(CenterFrameOfCards frameOfCards) {
        this.frameOfCards = frameOfCards;
    }

    /**
     * Adds up each card's points into the slot of the player who laid it and returns one slot per
     * player. Natural cards score getCardPoints; jokers score a flat value; both are multiplied
     * for doubled melds.
     */
    private int[] CalculatePoints() {
        // Slots are indexed by the card's owner id, so the array has one entry per player at the
        // table.
        int[] pointByPlayer = new int[Playing.getInstance().totalPlayer];

        // A Persian set flagged PersianMeld, or a blocked Dealers gamebit meld with double jokers,
        // doubles every card's value.
        int multValue = 1;

        if ((GameConfig.getInstance().getGameType() == GameType.PERSIAN) && (typeOfCards == TypeOfCards.SAME) && (this.PersianMeld)) {
            multValue = 2;
        } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.DOUBLE && BlockedMeld) {
            multValue = 2;
        }

        // Sets and runs differ only in how an owner of -1 is handled: sets skip naturals with that
        // owner, while runs credit them to slot 0.
        if (typeOfCards == TypeOfCards.SAME) {
            for (int i = 0; i < cards.size(); i++) {
                int user_id = cards.get(i).getUserOfCard();
                // A joker scores 20 in Persian and 15 otherwise, times the multiplier, so a joker
                // in a doubled Persian set gives its owner 40. In blocked Dealers gamebit melds
                // jokers score 0.
                if (cards.get(i).getRank() == Card.jokerRank) {
                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && BlockedMeld) {
                        pointByPlayer[user_id] = pointByPlayer[user_id] + (0);
                    } else {
                        pointByPlayer[user_id] = pointByPlayer[user_id] + ((GameConfig.getInstance().getGameType() == GameType.PERSIAN ? 20 : 15) * multValue);
                    }
                } else {
                    if (user_id != -1)
                        pointByPlayer[user_id] = pointByPlayer[user_id] + (cards.get(i).getCardPoints() * multValue);
                }
            }
        } else {
            for (int i = 0; i < cards.size(); i++) {
                int user_id;
                // Cards with no owner recorded are credited to slot 0.
                if (cards.get(i).getUserOfCard() == -1)
                    user_id = 0;
                else
                    user_id = cards.get(i).getUserOfCard();

                if (cards.get(i).getRank() == Card.jokerRank) {

                    if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && BlockedMeld) {
                        pointByPlayer[user_id] = pointByPlayer[user_id] + (0);

                    } else {
                        pointByPlayer[user_id] = pointByPlayer[user_id] + ((GameConfig.getInstance().getGameType() == GameType.PERSIAN ? 20 : 15) * multValue);
                    }
                } else {
                    pointByPlayer[user_id] = pointByPlayer[user_id] + (cards.get(i).getCardPoints() * multValue);
                }
            }
        }

        return pointByPlayer;
    }


    int getStartRank() {
        return mStartRank;
    }

    /**
     * Returns the meld's points for one owner's side. With four players, owners 0 and 2 share
     * slots 0 and 2, and owners 1 and 3 share slots 1 and 3. With slots 10, 5, 20, 0, owner 2 gets
     * 10 + 20 = 30.
     */
    int getPointsOfMeld(int CardOwner) {

        int[] pointsArry = this.CalculatePoints();

        int p = 0;
        int playersCount = GameConfig.getInstance().getTotalPlayers();
        // With two players, owner 0 reads slot 0, owner 2 reads slot 2, and owners 1 and 3 get 0.
        // With three players, owners 0, 1 and 3 read their own slot and owner 2 gets 0. Any other
        // player count returns 0.
        switch (CardOwner) {
            case 0:
                if (playersCount == 2) {
                    p = p + pointsArry[0];
                } else if (playersCount == 3) {
                    p = p + pointsArry[0];
                } else if (playersCount == 4) {
                    p = p + (pointsArry[0] + pointsArry[2]);
                }
                break;
            case 1:
                if (playersCount == 2) {
                } else if (playersCount == 3) {
                    p = p + pointsArry[1];
                } else if (playersCount == 4) {
                    p = p + (pointsArry[3] + pointsArry[1]);
                }
                break;
            case 2:
                if (playersCount == 2) {
                    p = p + pointsArry[2];

                } else if (playersCount == 3) {
                } else if (playersCount == 4) {
                    p = p + (pointsArry[0] + pointsArry[2]);
                }

                break;
            case 3:
                if (playersCount == 2) {
                } else if (playersCount == 3) {
                    p = p + pointsArry[3];
                } else if (playersCount == 4) {
                    p = p + (pointsArry[3] + pointsArry[1]);
                }
                break;
        }

        return p;
    }

    /**
     * Recomputes the per-player points on every call; nothing is cached.
     */
    public int[] getPointsArray() {
        return CalculatePoints();
    }

    // Returns -1 if the cards cannot be added, otherwise the position:
    // 0 -> start of meld
    // 1 -> end of meld
    // 2 -> joker, position still undecided

    synchronized int CanThrowInFrame(ArrayList<Card> cards, int card_check) {

        // The checks below return -1 to refuse, 0 for the start of the meld, 1 for its end, and 2
        // when a joker's side is still undecided. A blocked meld refuses everything.
        if (this.isBlockedMeld()) {
            return -1;
        }
        // At most two cards are placed at once, and a meld never grows past thirteen cards.
        if (cards.size() > 2) {
            return -1;
        }
        if (cards.size() + getCards().size() > 13) {
            return -1;
        }

        if (cards.size() == 1) {
            Card c = cards.get(0);
            if (this.typeOfCards == TypeOfCards.SAME) {
                // A set is full at four cards.
                if (((this.getCards().size() + cards.size()) > 4)) {
                    return -1;
                }
                // A joker can always join a set that has room, at the end.
                if (c.getRank() == Card.jokerRank) {
                    return 1;
                }
                // A natural of the set's rank goes at the start, unless a card of the same suit is
                // already in the meld. Jokers in the meld count by their current suit.
                if (c.getRank() == this.mStartRank) {
                    String suit = c.getSuit();
                    for (Card meldCard : this.cards) {
                        if (meldCard.getSuit().contentEquals(suit))
                            return -1;
                    }
                    return 0;
                }
            } else if ((this.typeOfCards == TypeOfCards.RUN) || (this.typeOfCards == TypeOfCards.WITH_JOKER)) {
                //joker
                if (c.getRank() == Card.jokerRank) {
                    // A run starting at the ace cannot extend downward, so a joker must go at the
                    // end; a run ending at the ace sends it to the start.
                    if (this.mStartRank == Card.AceRank) {
                        return 1;
                    } else if (this.mEndRank == Card.AceRank) {
                        return 0;
                    }
                    else if (this.getCards().size() == 12) {
                        // A twelve-card run gets the same ace check, read from the first and last
                        // cards themselves.
                        if (this.getCards().get(0).getRank() == Card.AceRank) {
                            return 1;
                        } else if (this.getCards().get(this.getCards().size() - 1).getRank() == Card.AceRank) {
                            return 0;
                        }
                    }

                    // A run with room on both sides leaves the joker's position to the player.
                    return 2;
                }
                // A same-suit natural one below the start goes at the start, and one above the end
                // goes at the end. An ace also fits below a run starting at Rank_2. With a run 5
                // to 7, a 4 returns 0 and an 8 returns 1.
                if (c.getSuit().contentEquals(this.suit)) {
                    if ((c.getRank() == this.mStartRank - 1) && (this.mStartRank != Card.AceRank)) {
                        return 0;
                    } else if (c.getRank() == this.mEndRank + 1) {
                        return 1;
                    } else if ((c.getRank() == Card.AceRank) && (this.mStartRank == Card.Rank_2)) {
                        return 0;
                    }
                }
            }
        } else {
            // Two cards go onto a set only when both the meld and the caller's card_check are
            // sets. The rank comes from the first natural card; suits are not compared here.
            if ((this.typeOfCards == card_check) && (card_check == TypeOfCards.SAME)) {
                // A pair of jokers leaves rank at 0.
                int rank = 0;
                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getRank() != Card.jokerRank) {
                        rank = cards.get(i).getRank();
                        break;
                    }
                }

                if ((this.getCards().size() + cards.size()) > 4)
                    return -1;

                // A pair of the set's rank goes at the end if the set stays within four cards.
                if (this.mStartRank == rank)
                    return 1;
            } else if ((this.typeOfCards == TypeOfCards.RUN) || (this.typeOfCards == TypeOfCards.WITH_JOKER)) {
                // Scanning the pair from the right, a natural sets rank and a joker takes one
                // less, so rank ends as the rank the first card stands for. A joker then a 9 gives
                // 9, then 8.
                int rank = -1;
                String suit = null;
                // The same scan takes the suit of the first card without a joker suit and refuses
                // the pair if a second natural suit differs.
                for (int i = cards.size() - 1; i >= 0; i--) {
                    if (cards.get(i).getRank() != Card.jokerRank) {
                        rank = cards.get(i).getRank();
                    } else {
                        rank--;
                    }
                    // A pair of two jokers ends with rank below zero, which marks the all-joker
                    // case below.
                    if (suit == null) {
                        if (!cards.get(i).getSuit().contentEquals(Card.jokerSuitBlack) && !cards.get(i).getSuit().contentEquals(Card.jokerSuitRad) && !cards.get(i).getSuit().contentEquals(Card.jokerSuitCream)) {
                            suit = cards.get(i).getSuit();
                        }
                    } else if (suit != null) {
                        if (!cards.get(i).getSuit().contentEquals(Card.jokerSuitBlack) && !cards.get(i).getSuit().contentEquals(Card.jokerSuitRad) && !cards.get(i).getSuit().contentEquals(Card.jokerSuitCream) && !cards.get(i).getSuit().contentEquals(suit)) {
                            return -1;
                        }
                    }

                }

                // For two jokers, rank is reset to 0 and the first card's rank is not computed.
                boolean case_prefix_with_joker = false;
                if (rank < 0) {
                    case_prefix_with_joker = true;
                    rank = 0;
                }

                //p+1
                int endRank = -1;
                // Scanning left to right gives the rank of the last card; a 9 then a joker gives
                // 9, then 10.
                if (!case_prefix_with_joker) {
                    for (int i = 0; i < cards.size(); i++) {
                        if (cards.get(i).getRank() != Card.jokerRank) {
                            endRank = cards.get(i).getRank();
                        } else {
                            endRank++;
                        }
                    }
                }
                // Two jokers follow the single-joker rule: the end away from an ace, or 2 when
                // both sides are open.
                if (case_prefix_with_joker) {
                    if (this.mStartRank == Card.AceRank) {
                        return 1;
                    } else if (this.mEndRank == Card.AceRank) {
                        return 0;
                    }
                    return 2;
                }

                // Only a pair in the run's suit is matched; any other pair falls through to -1.
                if (this.suit.contentEquals(suit)) {

                    int startRank = rank;
                    // The second card decides the joker cases below, which assume it is the joker.
                    Card c2 = cards.get(1);

                    // p-1 POSSESION
                    if ((endRank) == (this.mStartRank - 1)) {
                        // A pair whose top sits right below the start goes at the start, unless
                        // the run starts at the ace. A run 5 to 8 with 3 and 4 gives 0.
                        if (this.mStartRank == Card.AceRank) {
                            return -1;
                        }
                        return 0;
                    } else if (startRank == (this.mEndRank + 1)) {
                        // A pair starting right above the end goes at the end. After a king, two
                        // cards are refused. A natural followed by a joker could also be read the
                        // other way round, so it returns 2 unless the run starts at the ace.
                        if (this.mEndRank == Card.Rank_K && cards.size() > 1) {
                            return -1;
                        }
                        if (c2.getRank() == Card.jokerRank && this.mStartRank != Card.AceRank) {
                            return 2;
                        }
                        return 1;
                    } else if ((startRank + 1) == this.mStartRank && c2.getRank() == Card.jokerRank) {
                        // A natural one below the start with a joker second: refused when the run
                        // starts at the ace. When the run ends at the ace, the pair is swapped in
                        // the caller's list so the joker comes first, and 0 is returned.
                        if (this.mStartRank == Card.AceRank)
                            return -1;
                        else if (this.mEndRank == Card.AceRank) {
                            Collections.swap(cards, 0, 1);
                            return 0;
                        } else {
                            return 2;
                        }
                    } else if (startRank == (this.mEndRank + 2) && c2.getRank() == Card.jokerRank) {
                        // A natural two above the end with a joker: swapping puts the joker first
                        // in the caller's list so it fills the gap. A run 5 to 8 with 10 and a
                        // joker becomes joker then 10, at the end.
                        Collections.swap(cards, 0, 1);
                        return 1;
                    } else if (cards.size() == 2) {
                        // A pair reading AceRank then AceRank plus 1 goes at the start of a run
                        // that begins at Rank_2.
                        if (startRank == Card.AceRank && endRank == (Card.AceRank + 1)) {
                            if (this.mStartRank == Card.Rank_2) {
                                return 0;
                            }
                        }
                    }
                }
            }

        }

        return -1;
    }


    /**
     * Persian version of the placement check. Jokers get no special handling, two cards never join
     * a set, and run pairs are read from their first and last cards without filling gaps. Returns
     * -1, 0 or 1.
     */
    synchronized int CanThrowInFrame_Persian(ArrayList<Card> cards, int card_check) {

        if (this.isBlockedMeld()) {
            return -1;
        }
        if (cards.size() > 2) {
            return -1;
        }
        if (cards.size() + getCards().size() > 13) {
            return -1;
        }

        // An empty list is refused here before any card is read.
        if (cards.size() <= 0) {
            return -1;
        }

        if (cards.size() == 1) {
            Card c = cards.get(0);
            if (this.typeOfCards == TypeOfCards.SAME) {
                if (((this.getCards().size() + cards.size()) > 4)) {
                    return -1;
                }

                // A single card of the set's rank goes at the start; suits already in the meld are
                // not compared in this version.
                if (c.getRank() == this.mStartRank)
                    return 0;

            } else if ((this.typeOfCards == TypeOfCards.RUN)) {


                // Single-card run rules match the general check: one below the start, one above
                // the end, or an ace below Rank_2.
                if (c.getSuit().contentEquals(this.suit)) {
                    if ((c.getRank() == this.mStartRank - 1) && (this.mStartRank != Card.AceRank)) {
                        return 0;
                    } else if (c.getRank() == this.mEndRank + 1) {
                        return 1;
                    } else if ((c.getRank() == Card.AceRank) && (this.mStartRank == Card.Rank_2)) {
                        return 0;
                    }
                }
            }
        } else {
            // Two cards are never added to a set in Persian.
            if ((this.typeOfCards == card_check) && (card_check == TypeOfCards.SAME)) {

                return -1;
            } else if ((this.typeOfCards == TypeOfCards.RUN)) {
                // Every card's suit, jokers included, must equal the suit of the last card.
                String suit = null;
                for (int i = cards.size() - 1; i >= 0; i--) {
                    if (suit == null) {
                        suit = cards.get(i).getSuit();
                    } else if (suit != null) {
                        if (!cards.get(i).getSuit().contentEquals(suit)) {
                            return -1;
                        }
                    }

                }

                // The first card is read as the low end and the last as the high end, so the order
                // of the caller's list matters. With a run 6 to 9, the pair 4 and 5 gives 0, and
                // 10 and 11 gives 1.
                int startRank = cards.get(0).getRank();
                int endRank = cards.get(cards.size() - 1).getRank();

                if (this.suit.contentEquals(suit)) {


                    // p-1 POSSESION
                    if ((endRank + 1) == (this.mStartRank)) {
                        if (this.mStartRank == Card.AceRank) {
                            return -1;
                        }
                        return 0;
                    } else if ((startRank == this.mEndRank + 1)) {
                        // After a king, a pair cannot extend the run.
                        if (this.mEndRank == Card.Rank_K && cards.size() > 1) {
                            return -1;
                        }

                        return 1;
                    }

                }
            }

        }

        return -1;
    }

    /**
     * Dealers gamebit version of the placement check; it uses the same rules as the Persian
     * version but has no empty-list check. Returns -1, 0 or 1.
     */
    synchronized int CanThrowInFrame_Gamblit(ArrayList<Card> cards, int card_check) {

        if (this.isBlockedMeld()) {
            return -1;
        }
        if (this.BlockedMeld) {
            return -1;
        }
        // At most two cards, and the meld is capped at thirteen.
        if (cards.size() > 2) {
            return -1;
        }
        if (cards.size() + getCards().size() > 13) {
            return -1;
        }

        if (cards.size() == 1) {
            Card c = cards.get(0);
            // A set takes a single card of its rank at the start, up to four cards; suits are not
            // compared here.
            if (this.typeOfCards == TypeOfCards.SAME) {
                if (((this.getCards().size() + cards.size()) > 4)) {
                    return -1;
                }

                if (c.getRank() == this.mStartRank)
                    return 0;

            } else if ((this.typeOfCards == TypeOfCards.RUN)) {

                if (c.getSuit().contentEquals(this.suit)) {
                    if ((c.getRank() == this.mStartRank - 1) && (this.mStartRank != Card.AceRank)) {
                        return 0;
                    } else if (c.getRank() == this.mEndRank + 1) {
                        return 1;
                    } else if ((c.getRank() == Card.AceRank) && (this.mStartRank == Card.Rank_2)) {
                        return 0;
                    }
                }
            }
        } else {
            // Two cards never join a set.
            if ((this.typeOfCards == card_check) && (card_check == TypeOfCards.SAME)) {

                return -1;
            } else if ((this.typeOfCards == TypeOfCards.RUN)) {
                // All suits, jokers included, must equal the last card's suit.
                String suit = null;

                for (int i = cards.size() - 1; i >= 0; i--) {
                    if (suit == null) {
                        suit = cards.get(i).getSuit();
                    } else if (suit != null) {
                        if (!cards.get(i).getSuit().contentEquals(suit)) {
                            return -1;
                        }
                    }

                }

                // The ends are read from the first and last cards as given, with no joker filling.
                int startRank = cards.get(0).getRank();
                int endRank = cards.get(cards.size() - 1).getRank();

                if (this.suit.contentEquals(suit)) {


                    // p-1 POSSESION
                    if ((endRank + 1) == (this.mStartRank)) {
                        if (this.mStartRank == Card.AceRank) {
                            return -1;
                        }
                        return 0;
                    } else if ((startRank == this.mEndRank + 1)) {
                        if (this.mEndRank == Card.Rank_K && cards.size() > 1) {
                            return -1;
                        }

                        return 1;
                    }

                }
            }

        }

        return -1;
    }

    /**
     * Judges one card against this meld and returns -1, 0 (start), 1 (end) or 2 (joker whose side
     * the player must choose).
     */
    public synchronized int CanThrowOneCard(Card c) {
        if (this.isBlockedMeld()) {
            return -1;
        }
        // In Dealers gamebit with double or split jokers, a single joker is never thrown onto a
        // meld.
        if (c.getRank() == Card.jokerRank && GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT &&
                (GameConfig.getInstance().getJokerType() == JokersType.DOUBLE || GameConfig.getInstance().getJokerType() == JokersType.SPLIT)) {
            return -1;
        }
        // A set with four cards is full.
        if (this.typeOfCards == TypeOfCards.SAME) {
            if (this.cards.size() > 3) {
                return -1;
            }
            // Outside Persian, a joker joins any set with room, at the end.
            if ((GameConfig.getInstance().getGameType() != GameType.PERSIAN) && c.getRank() == Card.jokerRank) {
                return 1;
            }
            // In Persian, a joker joins only a set made entirely of jokers, whose start rank is
            // the joker rank.
            if ((GameConfig.getInstance().getGameType() == GameType.PERSIAN) && (c.getRank() == Card.jokerRank && this.mStartRank == Card.jokerRank)) {
                return 1;
            }
            // A natural of the set's rank goes at the start if its suit is not already present.
            if (c.getRank() == this.mStartRank) {
                String suit = c.getSuit();
                for (Card meldCard : this.cards) {
                    if (meldCard.getSuit().contentEquals(suit))
                        return -1;
                }
                return 0;
            }
        } else if ((this.typeOfCards == TypeOfCards.RUN) || (this.typeOfCards == TypeOfCards.WITH_JOKER)) {
            //joker
            if ((GameConfig.getInstance().getGameType() != GameType.PERSIAN) && c.getRank() == Card.jokerRank) {
                // Outside Persian, a joker on a run is placed away from an ace end, and is left
                // open (2) when neither end is an ace. In Persian a joker skips this and is judged
                // like a natural by suit and rank.
                if (this.mStartRank == Card.AceRank) {
                    return 1;
                } else if (this.mEndRank == Card.AceRank) {
                    return 0;
                }
                else if (this.getCards().size() == 12) {
                    if (this.getCards().get(0).getRank() == Card.AceRank) {
                        return 1;
                    } else if (this.getCards().get(this.getCards().size() - 1).getRank() == Card.AceRank) {
                        return 0;
                    }

                }

                return 2;
            }
            // Same adjacency rules for naturals as CanThrowInFrame's single-card case.
            if (c.getSuit().contentEquals(this.suit)) {
                if ((c.getRank() == this.mStartRank - 1) && (this.mStartRank != Card.AceRank)) {
                    return 0;
                } else if (c.getRank() == this.mEndRank + 1) {
                    return 1;
                } else if ((c.getRank() == Card.AceRank) && (this.mStartRank == Card.Rank_2)) {
                    return 0;
                }
            }
        }
        return -1;

    }

    /**
     * Inserts cards on the side chosen by a CanThrow check, records their owner, updates the
     * ranks, and for fixed sides reports the hit. The two undecided-joker sides may instead open
     * the suggestion screen.
     */
    void AddCardToMeld(CenterFrameOfCards centerFrameOfCards, int side, ArrayList<Card> cards, int user_id) {
        // The index list describes only this add, so earlier entries are dropped first.
        hitCardIndex.clear();
        //to add in meld side 0==begin
        if (side == PositionOfCard.START) {

            // Inserting in reverse at index 0 keeps the added cards in their given order ahead of
            // the meld: adding 3 and 4 gives 3, 4, then the old cards.
            for (int i = cards.size() - 1; i >= 0; i--) {
                this.cards.add(0, cards.get(i));
                cards.get(i).setUserOfCard(user_id);

            }
            // A leading joker (outside Persian) moves the start down by the number of cards added;
            // otherwise the first card's rank is the new start. A run 5 to 8 plus 3 and 4 starts
            // at 3.
            if (cards.get(0).getRank() == Card.jokerRank && (GameConfig.getInstance().getGameType() != GameType.PERSIAN)) {
                mStartRank = mStartRank - cards.size();
            } else {
                mStartRank = cards.get(0).getRank();
            }
            //add in meld end
        } else if (side == PositionOfCard.END) {
            // Appended cards set the end from the last card's rank, or add their count to it when
            // the last card is a joker, outside Persian.
            this.cards.addAll(cards);
            for (int k = 0; k < cards.size(); k++) {
                cards.get(k).setUserOfCard(user_id);
            }


            if (cards.get(cards.size() - 1).getRank() == Card.jokerRank && (GameConfig.getInstance().getGameType() != GameType.PERSIAN)) {
                mEndRank = mEndRank + cards.size();
            } else {
                mEndRank = cards.get(cards.size() - 1).getRank();
            }


        } else if (side == PositionOfCard.NOT_CONFIGURED_JOKER) {
            // Undecided joker: a lone card may still have a single valid side, handled here;
            // otherwise the player picks.
            Playing instance = Playing.getInstance();
            if (cards.size() == 1) {

                // For a set, the side does not matter, so the card is appended. When a frame is
                // given, the table is re-laid out and the card leaves the hand and the selection.
                if (this.typeOfCards == TypeOfCards.SAME) {
                    this.cards.addAll(cards);
                    for (int k = 0; k < cards.size(); k++) {
                        cards.get(k).setUserOfCard(user_id);
                    }

                    if (cards.get(cards.size() - 1).getRank() == 0) {
                        mEndRank = mEndRank + cards.size();
                    } else {
                        mEndRank = cards.get(cards.size() - 1).getRank();
                    }
                    if (centerFrameOfCards != null) {
                        centerFrameOfCards.ReArrangeManager(null);

                        instance.mUsers.get(0).getUserCards().removeAll(cards);
                        instance.mSelectedCards.getCardsImages().removeAll(cards);
                    }

                } else if (cards.get(0).getRank() == Card.jokerRank && (mStartRank == Card.AceRank || mEndRank == Card.AceRank)) {

                    // A joker on a run with an ace end has only one side: after a starting ace it
                    // is appended and the end grows by one; before an ending ace it is prepended
                    // and the start drops by one.
                    for (int k = 0; k < cards.size(); k++) {
                        cards.get(k).setUserOfCard(user_id);
                    }
                    if (mStartRank == Card.AceRank) {
                        mEndRank++;
                        this.cards.add(cards.get(0));
                    } else if (mEndRank == Card.AceRank) {
                        mStartRank--;
                        this.cards.add(0, cards.get(0));
                    }

                    // Like the other completed adds in this method, it calls AnimUndoBtn(false)
                    // and clears listOfBackUpPileCards.
                    instance.AnimUndoBtn(false);
                    instance.listOfBackUpPileCards.clear();
                } else {
                    // Every other single card goes to the suggestion screen, where the player
                    // picks the rank the joker stands for.
                    showSuggestion(cards);
                }


            } else if (cards.size() == 2) {
                // Two cards: only runs are handled, and two jokers follow a separate path.
                boolean case_both_joker = false;
                if (cards.get(0).getRank() == cards.get(1).getRank() && cards.get(1).getRank() == Card.jokerRank) {
                    case_both_joker = true;
                }

                if (this.typeOfCards == TypeOfCards.RUN) {
                    //p+1,p+2
                    if (case_both_joker == false) {

                        // Orders the pair by descending suit number, then ascending rank, so the
                        // first-card checks below see a predictable order.
                        Collections.sort(cards, new Comparator<Card>() {
                            @Override
                            public int compare(Card o1, Card o2) {
                                if (o1.getSuitInt() > o2.getSuitInt())
                                    return -1;
                                else if (o1.getSuitInt() < o2.getSuitInt())
                                    return 1;

                                if ((o1.getRank()) > (o2.getRank())) {
                                    return 1;
                                } else if ((o1.getRank()) < o2.getRank()) {
                                    return -1;
                                }
                                return 0;
                            }
                        });

                        // A run that is not starting at the ace and starts at Rank_2 or above can
                        // grow downward, but here it does so directly only when it ends at the
                        // ace; otherwise the player chooses.
                        if ((this.mStartRank != Card.AceRank) && (mStartRank >= 2)) {

                            //p-1
                            if (this.mEndRank == Card.AceRank) {
                                // Natural one below the start: it is inserted first and the second
                                // card goes in front of it. With a run 5 to ace and the cards 4
                                // and joker, the result is joker, 4, 5 and the start becomes 3.
                                if ((this.mStartRank - 1) == cards.get(0).getRank()) {

                                    this.cards.add(0, cards.get(0));
                                    this.cards.add(0, cards.get(1));
                                    cards.get(0).setUserOfCard(user_id);
                                    cards.get(1).setUserOfCard(user_id);

                                    mStartRank -= cards.size();

                                } else if ((this.mStartRank - 2) == cards.get(0).getRank()) {
                                    // Natural two below the start: the second card is inserted
                                    // first and the natural goes in front, so the joker fills the
                                    // gap. With 3 and joker before 5, the result is 3, joker, 5,
                                    // and the start becomes 3.
                                    this.cards.add(0, cards.get(1));
                                    this.cards.add(0, cards.get(0));
                                    cards.get(0).setUserOfCard(user_id);
                                    cards.get(1).setUserOfCard(user_id);

                                    mStartRank -= cards.size();

                                }
                                // The hand and selection are updated and the table re-laid out
                                // only when a frame is passed in.
                                if (centerFrameOfCards != null) {
                                    instance.mUsers.get(0).getUserCards().removeAll(cards);
                                    instance.mSelectedCards.getCardsImages().removeAll(cards);
                                    centerFrameOfCards.ReArrangeManager(null);
                                }
                                instance.AnimUndoBtn(false);
                                instance.listOfBackUpPileCards.clear();
                            } else {
                                // A run with room on both sides sends the pair to the suggestion
                                // screen.
                                showSuggestion(cards);
                            }
                        }

                        //for p+1
                        else {

                            //p+1
                            if ((mEndRank + 1) == cards.get(0).getRank()) {

                                // A run starting at the ace or below Rank_2 can only grow upward;
                                // a natural right above the end is appended with its partner, and
                                // the end grows by two.
                                this.cards.addAll(cards);
                                for (int k = 0; k < cards.size(); k++) {
                                    cards.get(k).setUserOfCard(user_id);
                                }
                                mEndRank = mEndRank + cards.size();
                            } else if ((mEndRank + 2) == cards.get(0).getRank()) {

                                // The joker fills the gap, so it goes in before the natural.
                                Collections.swap(cards, 0, 1);
                                this.cards.addAll(cards);
                                for (int k = 0; k < cards.size(); k++) {
                                    cards.get(k).setUserOfCard(user_id);
                                }
                                // With the joker first, the pair fills the two ranks above the
                                // end; a run to 8 with 10 becomes 9 (joker) and 10, and the end
                                // becomes 10.
                                mEndRank = mEndRank + cards.size();

                            }

                            if (centerFrameOfCards != null) {
                                instance.mUsers.get(0).getUserCards().removeAll(cards);
                                instance.mSelectedCards.getCardsImages().removeAll(cards);
                                centerFrameOfCards.ReArrangeManager(null);
                            }
                        }
                    }

                    //both jokers
                    else if (case_both_joker == true) {

                        // The sort makes no difference for two jokers; the side rules below mirror
                        // the natural-pair case.
                        Collections.sort(cards, new Comparator<Card>() {
                            @Override
                            public int compare(Card o1, Card o2) {
                                if (o1.getSuitInt() > o2.getSuitInt())
                                    return -1;
                                else if (o1.getSuitInt() < o2.getSuitInt())
                                    return 1;

                                if ((o1.getRank()) > (o2.getRank())) {
                                    return 1;
                                } else if ((o1.getRank()) < o2.getRank()) {
                                    return -1;
                                }
                                return 0;
                            }
                        });

                        if ((this.mStartRank != Card.AceRank) && (mStartRank >= 2)) {
                            // Two jokers before a run ending at the ace are prepended and the
                            // start drops by two; with no ace end, the player chooses.
                            if (this.mEndRank == Card.AceRank) {
                                this.cards.add(0, cards.get(0));
                                this.cards.add(0, cards.get(1));
                                cards.get(0).setUserOfCard(user_id);
                                cards.get(1).setUserOfCard(user_id);

                                mStartRank -= cards.size();

                                if (centerFrameOfCards != null) {
                                    instance.mUsers.get(0).getUserCards().removeAll(cards);
                                    instance.mSelectedCards.getCardsImages().removeAll(cards);
                                    centerFrameOfCards.ReArrangeManager(null);
                                }
                                instance.AnimUndoBtn(false);
                                instance.listOfBackUpPileCards.clear();
                            } else {
                                showSuggestion(cards);
                            }
                        }

                        //for p+1
                        else {
                            // Two jokers after a run starting at the ace, or below Rank_2, are
                            // appended and the end grows by two.
                            this.cards.addAll(cards);
                            for (int k = 0; k < cards.size(); k++) {
                                cards.get(k).setUserOfCard(user_id);
                            }
                            mEndRank = mEndRank + cards.size();

                            if (centerFrameOfCards != null) {
                                instance.mUsers.get(0).getUserCards().removeAll(cards);
                                instance.mSelectedCards.getCardsImages().removeAll(cards);
                                centerFrameOfCards.ReArrangeManager(null);
                            }

                        }

                    }
                }
            }
        } else if (side == PositionOfCard.NOT_CONFIGURED_JOKER_MULTIPLE) {

            // Undecided multiple-card add: the cards are split into low and high parts, and the
            // player is shown what the jokers could stand for.
            ArrayList<Card>[] lists = GameConfig.getInstance().getGameType() != GameType.PERSIAN ?
                    CanThrowMultipleCards_getList(cards) : CanThrowMultipleCards_Persian_getList(cards);

            if (lists != null) {
                showSuggestionMultiple(lists[0], lists[1]);
            }

        } else if (side == PositionOfCard.MULTIPLE) {
            // Fixed multiple-card add: the low part goes in front in its own order and the high
            // part is appended.
            ArrayList<Card>[] lists = GameConfig.getInstance().getGameType() != GameType.PERSIAN ?
                    CanThrowMultipleCards_getList(cards) : CanThrowMultipleCards_Persian_getList(cards);

            if (lists != null) {

                ArrayList<Card> cardsStart = lists[0];
                ArrayList<Card> cardsEnd = lists[1];
                for (int i = cardsStart.size() - 1; i >= 0; i--) {
                    this.cards.add(0, cardsStart.get(i));
                    cardsStart.get(i).setUserOfCard(user_id);
                }
                if (cardsStart.size() > 0) {
                    // A leading joker (outside Persian) moves the start down by the low part's
                    // size; otherwise the first low card's rank becomes the start.
                    if (cardsStart.get(0).getRank() == Card.jokerRank && GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
                        mStartRank -= cardsStart.size();
                    } else {
                        mStartRank = cardsStart.get(0).getRank();
                    }
                }
                this.cards.addAll(cardsEnd);
                for (int i = 0; i < cardsEnd.size(); i++) {
                    cardsEnd.get(i).setUserOfCard(user_id);
                }
                if (cardsEnd.size() > 0) {
                    // A trailing joker moves the end up by the high part's size; otherwise the
                    // last high card's rank becomes the end.
                    if (cardsEnd.get(cardsEnd.size() - 1).getRank() == Card.jokerRank && GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
                        mEndRank += cardsEnd.size();
                    } else {
                        mEndRank = cardsEnd.get(cardsEnd.size() - 1).getRank();
                    }
                }
            }
        }

        // No hit is reported here for the two undecided sides; when they go through the suggestion
        // screen, one of the HideEveryThingAndAddCards methods reports it instead.
        if (side != PositionOfCard.NOT_CONFIGURED_JOKER && side != PositionOfCard.NOT_CONFIGURED_JOKER_MULTIPLE) {
            // Walking the meld in order stores each added card with its final index, so the list
            // is already ascending by index.
            for (int i = 0; i < this.cards.size(); i++) {
                for (int j = 0; j < cards.size(); j++) {
                    if (this.cards.get(i).equals(cards.get(j))) {
                        hitCardIndex.add(new HitCardWithIndex(this.cards.get(i), i));
                        break;
                    }
                }
            }
            // Sending also runs ReDraw, so joker images and the end rank match the new layout
            // before they are read.
            sendHitEventToServer();
        }
    }

    /**
     * Adds already-sorted low and high cards for the player at playerSeat, takes them out of that
     * player's hand and the discard list, re-lays out the table, and calls RobotRearrange. No
     * owner is set and no hit is reported here.
     */
    public void AddMultipleCards(ArrayList<Card> cardsStart, ArrayList<Card> cardsEnd, int playerSeat, FrameManager frameManager) {

        GameSound.getInstance(Playing.getInstance()).sound__(GameSound.throwMeld);

        Playing instance = Playing.getInstance();

        int user_id = playerSeat;

        //For start
        this.cards.addAll(0, cardsStart);

        instance.mUsers.get(user_id).getUserCards().removeAll(cardsStart);
        instance.discardedCardsList.removeAll(cardsStart);
        // Each end moves by the number of cards added, whatever their ranks, so the lists must be
        // contiguous with the meld.
        this.mStartRank = this.mStartRank - cardsStart.size();

        //For end
        this.cards.addAll(cardsEnd);
        instance.discardedCardsList.removeAll(cardsEnd);
        instance.mUsers.get(user_id).getUserCards().removeAll(cardsEnd);
        this.mEndRank = this.mEndRank + cardsEnd.size();

        // Table and seat layouts are refreshed only after both ends are updated.
        frameManager.ReArrangeFrames(null);
        instance.mRearrangeRobot.RobotRearrange(playerSeat);
    }

    /**
     * Keeps the real low and high lists for the final insert and hands copies to the screen, which
     * works only on display cards.
     */
    private void showSuggestionMultiple(ArrayList<Card> cardsSmall, ArrayList<Card> cardsHigh) {
        this.originalCardsSelectedSmall = cardsSmall;
        this.originalCardsSelectedHigh = cardsHigh;
        SuggestionMultiple(new ArrayList<>(cardsSmall), new ArrayList<>(cardsHigh));
    }

    /**
     * Opens the suggestion frame for a multiple-card add: clears it, shows it with the undo
     * button, makes a display copy of every selected card (low part first), and adds two offer
     * cards whose taps go to ReplaceJokerWithSelectedCardMultiple.
     */
    private void SuggestionMultiple(final ArrayList<Card> tempSmallCards, final ArrayList<Card> tempHighCards) {
        FrameLayout frameOfSuggestionCards = (FrameLayout) Playing.getInstance().findViewById(R.id.frmOfSuggestionCards);
        frameOfSuggestionCards.removeAllViews();
        Playing.getInstance().findViewById(R.id.frmOfSuggestionCards).requestLayout();
        // Shows both the suggestion frame and the undo button.
        JokerSuggetion(true);
        final Playing instance = Playing.getInstance();
        ArrayList<Card> allSelectedCards = new ArrayList<>(tempSmallCards);
        allSelectedCards.addAll(tempHighCards);
        Playing.getInstance().findViewById(R.id.frmOfSuggestionCards).setVisibility(View.VISIBLE);
        mSelectedCards = new ArrayList<>();
        // Display copies are placed in mSelectedCards, low part first, so indices line up with the
        // low then high lists used at the end.
        for (int i = 0; i < allSelectedCards.size(); i++) {
            mSelectedCards.add(GenerateCardForJokerSuggestions(allSelectedCards.get(i).toString(), false, true));
        }

        mSuggetionCards = new ArrayList<>();
        final ArrayList<String> generate = GetSuggestionCardsMultiple(tempSmallCards, tempHighCards);
        final ArrayList<Card> cardList = GenerateSuggestionLayoutForJoker(mSuggetionCards, generate, true);
        // Undo is bound to the copies made for this round.
        instance.findViewById(R.id.btnUndoSuggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoSuggestionMultiple(Playing.getInstance(), tempSmallCards, tempHighCards);
            }
        });
        // The layout pass runs 100 ms later on the calling thread's looper, after the new views
        // have been added to the frame.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReArrangeCards(cardList);
            }
        }, 100);
    }

    /**
     * Returns two offers in the run's suit: index 0 is one below the low end and index 1 is one
     * above the high end. With a 4 below a run 5 to 8 and a joker above, the offers are 3 and 9.
     */
    private ArrayList<String> GetSuggestionCardsMultiple(ArrayList<Card> cardsSmall, ArrayList<Card> cardsHigh) {

        ArrayList<String> generate = new ArrayList<>();
        // The low end is the first low card, or the meld start when the low part is empty.
        int lowRank = cardsSmall.size() > 0 ? cardsSmall.get(0).getRank() : mStartRank;
        int highRank = -1;
        if (cardsHigh.size() > 0) {
            for (int i = 0; i < cardsHigh.size(); i++) {
                if (cardsHigh.get(i).getRank() == Card.jokerRank) {
                    if (cardsHigh.size() > i + 1) {
                        if (cardsHigh.get(i + 1).getRank() != Card.jokerRank) {
                            String s = suit + "-" + (cardsHigh.get(i + 1).getRank() - 1);
                        }
                    }
                }
            }

            // The high end is the last natural in the high part; if that part holds only jokers,
            // or is empty, the meld end is used.
            for (int i = cardsHigh.size() - 1; i >= 0; i--) {
                if (cardsHigh.get(i).getRank() != Card.jokerRank) {
                    highRank = cardsHigh.get(i).getRank();
                    break;
                }
            }
            if (highRank == -1)
                highRank = mEndRank;
        } else {
            highRank = mEndRank;
        }


        // A low end of Rank_2 turns the lower offer into the ace; a high end of king turns the
        // upper offer into the ace.
        if (lowRank == Card.Rank_2) {
            generate.add(suit + "-" + Card.AceRank);
            generate.add(suit + "-" + ++highRank);
        } else if (highRank == Card.Rank_K) {
            generate.add(suit + "-" + --lowRank);
            generate.add(suit + "-" + Card.AceRank);
        } else {
            generate.add(suit + "-" + --lowRank);
            generate.add(suit + "-" + ++highRank);
        }

        return generate;
    }

    /**
     * Undo for the multiple flow. If one of two jokers has already been chosen, it rebuilds the
     * display from the live selection and offers again; otherwise it closes the screen, restores
     * the hand, and checks whether the selection now forms a new meld.
     */
    private void undoSuggestionMultiple(Playing instance, final ArrayList<Card> tempSmallCards, final ArrayList<Card> tempHighCards) {

        // Sorts the live selection list in place.
        ArrayList<Card> cards = instance.mSelectedCards.getCardsImages();
        Collections.sort(cards);
        int jokerInTouchRemain = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == Card.jokerRank) {
                jokerInTouchRemain++;
            }
        }

        int jokerInOriginal = 0;
        for (int i = 0; i < mSelectedCards.size(); i++) {
            if (mSelectedCards.get(i).getRank() == Card.jokerRank) {
                jokerInOriginal++;
            }
        }

        // Two jokers in the live selection but only one in the display copies means a joker was
        // already replaced, so undo goes back one step instead of closing.
        if (jokerInTouchRemain == 2 && jokerInOriginal == 1) {
            RemoveViews(mSuggetionCards);
            RemoveViews(mSelectedCards);
            {//generate select card

                mSelectedCards = new ArrayList<>();

                for (int i = 0; i < cards.size(); i++) {
                    mSelectedCards.add(GenerateCardForJokerSuggestions(cards.get(i).toString(), false, true));
                }

                mSuggetionCards = new ArrayList<>();
                ArrayList<String> generate = GetSuggestionCardsMultiple(tempSmallCards, tempHighCards);
                final ArrayList<Card> cardList = GenerateSuggestionLayoutForJoker(mSuggetionCards, generate, true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReArrangeCards(cardList);
                    }
                }, 100);

            }
        } else {
            // Closing: hides the frame and undo button, drops the temporary views, and shows the
            // selected cards again without their tint.
            instance.findViewById(R.id.frmOfSuggestionCards).setVisibility(View.GONE);
            JokerSuggetion(false);
            RemoveViews(mSuggetionCards);
            RemoveViews(mSelectedCards);
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).setVisibility(View.VISIBLE);
                cards.get(i).clearColorFilter();
            }

            // Re-enables every card in the local player's hand, which ReArrangeCards disabled.
            for (int i = 0; i < instance.mUsers.get(0).getUserCards().size(); i++) {
                instance.mUsers.get(0).getUserCards().get(i).setEnabled(true);
            }

            // A card taken from the discard pile returns to the selection with the card tint while
            // the backup list is not empty.
            if (instance.cardTakenFromDiscardedPileCard != null && instance.listOfBackUpPileCards.size() > 0) {
                cards.add(instance.cardTakenFromDiscardedPileCard);
                instance.cardTakenFromDiscardedPileCard.setColorFilter(instance.CardColor, PorterDuff.Mode.MULTIPLY);
            }
            // A copy of the selection is judged, so the classifiers cannot change the live list.
            ArrayList<Card> selectedCards = new ArrayList<>(instance.mSelectedCards.getCardsImages());

            boolean withJoker = false;
            // In Dealers gamebit with double jokers, a meld containing a joker needs four cards
            // instead of three.
            if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                int gamblitType = instance.GetMeldedCardFromLogic_Gamblit(selectedCards);
                if (gamblitType == TypeOfCards.Gamblit_RUN || gamblitType == TypeOfCards.Gamblit_SAME) {
                    withJoker = true;
                }
            }

            int cardSize = 3;
            if (withJoker) {
                cardSize = 4;
            }
            // A new meld can only be offered once a card has been drawn this turn from the piles
            // or the stack.
            if (selectedCards.size() >= cardSize && (instance.isCardIsTakenFromPiles || instance.isCardIsTakenFromStack)) {

                int type;

                // Each game mode has its own classifier. Outside Persian and the Dealers gamebit
                // split and double modes, a run result is refined by getTypeOfCard, and gamebit
                // types map to the plain set and run types.
                if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                    type = instance.GetMeldedCardFromLogic_persian(selectedCards);
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                    type = instance.GetMeldedCardFromLogic_Gamblit(selectedCards);
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.SPLIT) {
                    type = instance.GetMeldedCardFromLogic_persian(selectedCards);
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.WILD) {
                    type = instance.GetMeldedCardFromLogic(selectedCards);
                } else {
                    type = instance.GetMeldedCardFromLogic(selectedCards);
                }
                if (type == TypeOfCards.RUN) {
                    if (GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
                        if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                            if (GameConfig.getInstance().getJokerType() == JokersType.SPLIT || GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {

                            } else {
                                type = instance.getTypeOfCard(selectedCards);
                            }
                        } else {
                            type = instance.getTypeOfCard(selectedCards);
                        }
                    }
                }

                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT &&
                        GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                    if (type == TypeOfCards.Gamblit_SAME) {
                        type = TypeOfCards.SAME;
                    }
                    if (type == TypeOfCards.Gamblit_RUN) {
                        type = TypeOfCards.RUN;
                    }
                }


                // Any nonzero type shows btnRight, which ReArrangeCards had hidden.
                if (type != 0) {
                    instance.findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps the real hand cards for the final insert and hands a copy to the screen.
     */
    private void showSuggestion(ArrayList<Card> cards) {
        this.originalCardsSelected = cards;
        Suggestion(new ArrayList<>(cards));
    }

    /**
     * Opens the suggestion frame for a one-side add: makes display copies of the selected cards,
     * builds offers from them with GetSuggestionCards, binds undo, and lays the cards out after
     * 100 ms.
     */
    private void Suggestion(final ArrayList<Card> allSelectedCards) {
        FrameLayout frameOfSuggestionCards = (FrameLayout) Playing.getInstance().findViewById(R.id.frmOfSuggestionCards);
        frameOfSuggestionCards.removeAllViews();
        final Playing instance = Playing.getInstance();
        Playing.getInstance().findViewById(R.id.frmOfSuggestionCards).requestLayout();
        JokerSuggetion(true);
        Playing.getInstance().findViewById(R.id.frmOfSuggestionCards).setVisibility(View.VISIBLE);
        mSelectedCards = new ArrayList<>();
        for (int i = 0; i < allSelectedCards.size(); i++) {
            mSelectedCards.add(GenerateCardForJokerSuggestions(allSelectedCards.get(i).toString(), false, false));
        }

        mSuggetionCards = new ArrayList<>();
        // GetSuggestionCards sorts the display copies in place, so their order now follows Card's
        // natural ordering.
        final ArrayList<String> generate = GetSuggestionCards(mSelectedCards);
        final ArrayList<Card> cardList = GenerateSuggestionLayoutForJoker(mSuggetionCards, generate, false);
        instance.findViewById(R.id.btnUndoSuggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undoSuggestion(Playing.getInstance());
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReArrangeCards(cardList);
            }
        }, 100);

    }

    /**
     * Undo for the single flow, with the same two outcomes as undoSuggestionMultiple: one step
     * back while a second joker remains, otherwise close and re-check the selection.
     */
    private void undoSuggestion(Playing instance) {

        ArrayList<Card> cards = instance.mSelectedCards.getCardsImages();
        Collections.sort(cards);
        int jokerInTouchRemain = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getRank() == Card.jokerRank) {
                jokerInTouchRemain++;
            }
        }

        int jokerInOriginal = 0;
        for (int i = 0; i < mSelectedCards.size(); i++) {
            if (mSelectedCards.get(i).getRank() == Card.jokerRank) {
                jokerInOriginal++;
            }
        }

        // One joker already replaced out of two: new display copies are made from the live
        // selection and fresh offers are shown.
        if (jokerInTouchRemain == 2 && jokerInOriginal == 1) {
            RemoveViews(mSuggetionCards);
            RemoveViews(mSelectedCards);
            {//generate select card
                mSelectedCards = new ArrayList<>();
                for (int i = 0; i < cards.size(); i++) {
                    mSelectedCards.add(GenerateCardForJokerSuggestions(cards.get(i).toString(), false, false));
                }
                mSuggetionCards = new ArrayList<>();
                ArrayList<String> generate = GetSuggestionCards(mSelectedCards);
                final ArrayList<Card> cardList = GenerateSuggestionLayoutForJoker(mSuggetionCards, generate, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReArrangeCards(cardList);
                    }
                }, 100);
            }
        }

        else {
            instance.findViewById(R.id.frmOfSuggestionCards).setVisibility(View.GONE);
            JokerSuggetion(false);
            RemoveViews(mSuggetionCards);
            RemoveViews(mSelectedCards);
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).clearColorFilter();
            }

            for (int i = 0; i < instance.mUsers.get(0).getUserCards().size(); i++) {
                instance.mUsers.get(0).getUserCards().get(i).setEnabled(true);
            }

            // Makes the selected hand cards visible again; ReArrangeCards hid them while the
            // offers were shown.
            for (int i = 0; i < instance.mSelectedCards.getCardsImages().size(); i++) {
                instance.mSelectedCards.getCardsImages().get(i).setVisibility(View.VISIBLE);
            }

            if (instance.cardTakenFromDiscardedPileCard != null && instance.listOfBackUpPileCards.size() > 0) {
                cards.add(instance.cardTakenFromDiscardedPileCard);
                instance.cardTakenFromDiscardedPileCard.setColorFilter(instance.CardColor, PorterDuff.Mode.MULTIPLY);
            }

            // The rest mirrors undoSuggestionMultiple: require three or four cards and a drawn
            // card, classify per game mode, and show btnRight for a valid meld.
            ArrayList<Card> selectedCards = new ArrayList<>(instance.mSelectedCards.getCardsImages());

            boolean withJoker = false;
            if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                int gamblitType = instance.GetMeldedCardFromLogic_Gamblit(selectedCards);
                if (gamblitType == TypeOfCards.Gamblit_RUN || gamblitType == TypeOfCards.Gamblit_SAME) {
                    withJoker = true;
                }
            }

            int cardSize = 3;
            if (withJoker) {
                cardSize = 4;
            }
            if (selectedCards.size() >= cardSize && (instance.isCardIsTakenFromPiles || instance.isCardIsTakenFromStack)) {

                int type;

                if (GameConfig.getInstance().getGameType() == GameType.PERSIAN) {
                    type = instance.GetMeldedCardFromLogic_persian(selectedCards);
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                    type = instance.GetMeldedCardFromLogic_Gamblit(selectedCards);
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.SPLIT) {
                    type = instance.GetMeldedCardFromLogic_persian(selectedCards);
                } else if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT && GameConfig.getInstance().getJokerType() == JokersType.WILD) {
                    type = instance.GetMeldedCardFromLogic(selectedCards);
                } else {
                    type = instance.GetMeldedCardFromLogic(selectedCards);
                }
                if (type == TypeOfCards.RUN) {
                    if (GameConfig.getInstance().getGameType() != GameType.PERSIAN) {
                        if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT) {
                            if (GameConfig.getInstance().getJokerType() == JokersType.SPLIT || GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {

                            } else {
                                type = instance.getTypeOfCard(selectedCards);
                            }
                        } else {
                            type = instance.getTypeOfCard(selectedCards);
                        }
                    }
                }

                if (GameConfig.getInstance().getGameType() == GameType.DEALERS_GAMEBIT &&
                        GameConfig.getInstance().getJokerType() == JokersType.DOUBLE) {
                    if (type == TypeOfCards.Gamblit_SAME) {
                        type = TypeOfCards.SAME;
                    }
                    if (type == TypeOfCards.Gamblit_RUN) {
                        type = TypeOfCards.RUN;
                    }
                }

                if (type != 0) {
                    instance.findViewById(R.id.btnRight).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Lays out the display copies with the offers placed after the first copy, and locks the hand
     * while the choice is pending. mSelectedCards must hold at least one card, since the offers
     * are inserted at index 1.
     */
    private void ReArrangeCards(ArrayList<Card> lastCard) {
        Playing instance = Playing.getInstance();
        // hide the selected cards and lock the hand while suggestions are shown
        for (int i = 0; i < instance.mSelectedCards.getCardsImages().size(); i++) {
            // Hides the real selected cards so only the display copies show.
            instance.mSelectedCards.getCardsImages().get(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < instance.mUsers.get(0).getUserCards().size(); i++) {
            instance.mUsers.get(0).getUserCards().get(i).setEnabled(false);
        }
        // btnRight stays hidden until a suggestion flow closes and re-checks the selection.
        instance.findViewById(R.id.btnRight).setVisibility(View.GONE);

        // Display order is the first copy, then the offers, then the remaining copies.
        ArrayList<Card> rearangeCards = new ArrayList<>(mSelectedCards);
        rearangeCards.addAll(1, lastCard);
        // gap_x and cardStep both come from GamePreference.getScreenWidth(15).
        float gap_x = GamePreference.getScreenWidth(15);
        int cardStep = GamePreference.getScreenWidth(15);
        float xPos = cardStep;

        Card card;
        for (int i = 0; i < rearangeCards.size(); i++) {
            if (rearangeCards.get(i).getParent() != null) {

                Log.d(TAG, "ReArrangeCards: -------->>    " + rearangeCards.get(i).getParent());
            } else {
                Log.d(TAG, "ReArrangeCards: -------->>    " + "null");
            }

            // The first card sits at x 0; each later card moves one step right.
            if (i == 0) {
                xPos = 0 * cardStep;
            } else {
                xPos = xPos + cardStep;
            }

            card = rearangeCards.get(i);
            // Height matches the selected-cards frame and width keeps a 54 to 75 ratio; a height
            // of 150 gives a width of 108.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
            params.height = instance.findViewById(R.id.frmSelectedcards).getHeight();
            params.width = params.height * 54 / 75;

            card.setScaleX(1);
            card.setScaleY(1);
            card.setImage();

            card.bringToFront();
            card.setVisibility(View.VISIBLE);

            // Cards slide to their x position on the top edge over 100 ms.
            ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, xPos);
            ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, 0);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(100);
            animSetXY.playTogether(animX, animY);
            animSetXY.start();

            // An extra gap of 0.85 card widths plus half a gap follows the first card and the last
            // offer, separating the offers from the cards around them.
            if (i == 0) {
                xPos += ((GameData.getInstance().cardWidth * 0.85f) + (gap_x / 2));
            } else if (i == lastCard.size()) {
                xPos += ((GameData.getInstance().cardWidth * 0.85f) + (gap_x / 2));
            }

        }
    }

    /**
     * Returns the top offset that centres card c vertically in the frame, plus spacing; a 200 tall
     * frame and a 150 tall card give 25 + spacing.
     */
    private float CalculateCenterPointOfSuggestionFrame(Card c, FrameLayout frameLayout, int spacing) {
        int topBottom = (frameLayout.getHeight() - c.getHeight()) / 2;
        return topBottom + spacing;
    }

    /**
     * Sorts the display copies in place, then returns two offers in the run's suit: one below the
     * start and one above the end of the meld as it will stand. No joker gives an empty list.
     */
    private ArrayList<String> GetSuggestionCards(ArrayList<Card> mSelectedCards) {
        ArrayList<String> generate = new ArrayList<>();
        Collections.sort(mSelectedCards);
        int jokerInTouchRemain = 0;
        for (int i = 0; i < mSelectedCards.size(); i++) {
            if (mSelectedCards.get(i).getRank() == Card.jokerRank) {
                jokerInTouchRemain++;
            }
        }
        // With one joker, adjacent naturals in the selection first extend the projected ends, so
        // the offers sit beyond them.
        if (jokerInTouchRemain == 1) {

            // A copy of the meld's cards lets naturals be placed in front without changing the
            // meld.
            ArrayList<Card> selectedCardsForSuggestion = new ArrayList<>(cards);
            int sugstionStart = mStartRank;
            int suggestionEnd = mEndRank;

            boolean caseaddinStart = false;
            for (int i = 0; i < mSelectedCards.size(); i++) {
                if (mSelectedCards.get(i).getRank() != Card.jokerRank) {
                    if (mSelectedCards.get(i).getRank() == mStartRank - 1) {
                        caseaddinStart = true;
                        selectedCardsForSuggestion.add(0, mSelectedCards.get(i));
                        sugstionStart = sugstionStart - 1;
                    } else if (mSelectedCards.get(i).getRank() == mEndRank + 1) {
                        selectedCardsForSuggestion.add(mSelectedCards.get(i));
                        suggestionEnd = suggestionEnd + 1;
                    } else if (mSelectedCards.get(i).getRank() == Card.AceRank && selectedCardsForSuggestion.get(0).getRank() == Card.Rank_2) {
                        // An ace also counts as a new low card when the copied list begins with
                        // Rank_2.
                        caseaddinStart = true;
                        selectedCardsForSuggestion.add(0, mSelectedCards.get(i));
                        sugstionStart = sugstionStart - 1;
                    }
                }
            }
            // With a run 5 to 8 and a 4 plus a joker, the start moves to 4, giving offers 3 and 9;
            // with a 9 plus a joker, the end moves to 9, giving 4 and 10.
            if (caseaddinStart) {
                // When the projected start is Rank_2, the lower offer is the ace.
                if (sugstionStart == Card.Rank_2) {
                    generate.add(suit + "-" + Card.AceRank);
                    generate.add(suit + "-" + (suggestionEnd + 1));
                } else {
                    generate.add(suit + "-" + (sugstionStart - 1));
                    generate.add(suit + "-" + (suggestionEnd + 1));
                }
            } else {
                if (mStartRank == Card.Rank_2) {
                    generate.add(suit + "-" + Card.AceRank);
                    generate.add(suit + "-" + (suggestionEnd + 1));
                } else {
                    generate.add(suit + "-" + (mStartRank - 1));
                    generate.add(suit + "-" + (suggestionEnd + 1));
                }
            }

        } else if (jokerInTouchRemain == 2) {
            // With two jokers, the offers sit just outside the current meld.
            if (mStartRank == Card.Rank_2) {
                generate.add(suit + "-" + Card.AceRank);
                generate.add(suit + "-" + (mEndRank + 1));
            } else {
                generate.add(suit + "-" + (mStartRank - 1));
                generate.add(suit + "-" + (mEndRank + 1));
            }
            // The loop rotates the last display copy to the front.
            int i = mSelectedCards.size() - 1;
            while (i > 0) {
                // move the last card to the front
                Collections.swap(mSelectedCards, i, i - 1);
                i--;
            }
        }
        return generate;
    }

    /**
     * Applies the player's pick to the first joker among the display copies. A lower pick tags
     * that copy so the matching hand card goes in front. It then offers again while another joker
     * remains, or inserts everything.
     */
    private void ReplaceJokerWithSelectedCard(final String cardName, final boolean moveCard) {

        for (int i = 0; i < mSelectedCards.size(); i++) {
            if (mSelectedCards.get(i).getRank() == Card.jokerRank) {
                // Renames the joker copy to the chosen card, so later counts no longer see a joker
                // there.
                mSelectedCards.get(i).resetCardasString(cardName);
                if (moveCard) {
                    mSelectedCards.get(i).setTag(true);
                }
                break;
            }
        }

        // CanValidForSuggestion also re-sorts the copies. HideEveryThingAndAddCards pairs copies
        // with hand cards by index, so the sorting here decides which hand card each tag applies
        // to.
        if (CanValidForSuggestion(mSelectedCards)) {
            Collections.sort(mSelectedCards);
            final ArrayList<String> generate = GetSuggestionCards(mSelectedCards);
            final ArrayList<Card> cardList = GenerateSuggestionLayoutForJoker(mSuggetionCards, generate, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReArrangeCards(cardList);
                }
            }, 100);
        } else {
            // With no joker left, or an ace first, the choice is complete and the cards are
            // inserted.
            HideEveryThingAndAddCards();
        }

    }

    /**
     * Completes the single flow: restores the hand, inserts each real hand card at the side its
     * display copy chose, removes them from hand and selection, reports the hit, and re-lays out
     * the table and the bottom hand.
     */
    private void HideEveryThingAndAddCards() {
        hitCardIndex.clear();
        Playing instance = Playing.getInstance();
        for (int i = 0; i < instance.mSelectedCards.getCardsImages().size(); i++) {
            instance.mSelectedCards.getCardsImages().get(i).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < instance.mUsers.get(0).getUserCards().size(); i++) {
            instance.mUsers.get(0).getUserCards().get(i).setEnabled(true);
        }

        // AnimUndoBtn(false) is called and the backup pile list cleared, as in the direct adds.
        instance.AnimUndoBtn(false);
        instance.listOfBackUpPileCards.clear();

        try {
            instance.findViewById(R.id.frmOfSuggestionCards).setVisibility(View.GONE);
            for (int i = 0; i < mSelectedCards.size(); i++) {
                // A tagged copy means the lower offer was picked, so its hand card goes in front
                // and the start drops by one.
                if (mSelectedCards.get(i).getTag() != null && (boolean) mSelectedCards.get(i).getTag()) {
                    cards.add(0, originalCardsSelected.get(i));
                    originalCardsSelected.get(i).setUserOfCard(0);
                    mStartRank--;
                } else {
                    // Untagged cards go in front when the run ends at the ace, since nothing fits
                    // above it; otherwise they are appended and the end grows by one.
                    if (mEndRank == Card.AceRank) {
                        cards.add(0, originalCardsSelected.get(i));
                        originalCardsSelected.get(i).setUserOfCard(0);
                        mStartRank--;
                    } else {
                        cards.add(originalCardsSelected.get(i));
                        originalCardsSelected.get(i).setUserOfCard(0);
                        mEndRank++;
                    }
                }
            }

            // Records the final index of each inserted card for the beg/end split in
            // sendHitEventToServer.
            for (int i = 0; i < cards.size(); i++) {
                for (int j = 0; j < originalCardsSelected.size(); j++) {
                    if (cards.get(i).equals(originalCardsSelected.get(j))) {
                        hitCardIndex.add(new HitCardWithIndex(cards.get(i), i));
                        break;
                    }
                }
            }

            // Inserted cards lose their tint and leave the local hand and the selection.
            for (int i = 0; i < hitCardIndex.size(); i++) {
                Card card = hitCardIndex.get(i).hitCard;
                card.clearColorFilter();
                instance.mUsers.get(0).getUserCards().remove(card);
                instance.mSelectedCards.getCardsImages().remove(card);
            }

            sendHitEventToServer();
            // Clears CompulsoryMakeMeldWithTouchedCard once the cards are placed.
            instance.CompulsoryMakeMeldWithTouchedCard = false;
            RemoveViews(mSuggetionCards);
            RemoveViews(mSelectedCards);
            // Uses the frame passed to setFrameOfCards.
            frameOfCards.ReArrangeManager(null);
            instance.mRearrangeBottom.ReArrangeCards(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether another round of offers is needed. It sorts the given list in place by
     * descending suit number, then by getCardRankForSorting, so an ace among the naturals can come
     * first; the list must be non-empty.
     */
    private boolean CanValidForSuggestion(ArrayList<Card> mSelectedCards) {

        boolean containJoker = false;

        for (int i = 0; i < mSelectedCards.size(); i++) {
            if (mSelectedCards.get(i).getRank() == Card.jokerRank) {
                containJoker = true;
            }
        }

        Collections.sort(mSelectedCards, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {

                if (o1.getSuitInt() > o2.getSuitInt())
                    return -1;
                else if (o1.getSuitInt() < o2.getSuitInt())
                    return 1;

                if ((o1.getCardRankForSorting()) > (o2.getCardRankForSorting())) {
                    return 1;
                } else if ((o1.getCardRankForSorting()) < o2.getCardRankForSorting()) {
                    return -1;
                }
                return 0;
            }
        });


        // still valid only while a joker remains and the first card is not an Ace
        if (mSelectedCards.get(0).getRank() == Card.AceRank || !containJoker) {
            // False ends the suggestion rounds and leads to the final insert.
            return false;
        }
        return true;
    }

    /**
     * Creates a display copy of a selected card: a hidden Card view of the default size placed at
     * the suggestion frame's window position, added at index 0 and scaled to 70 percent.
     * ReArrangeCards later gives it an image and shows it.
     */
    private Card GenerateCardForJokerSuggestions(String cardName, boolean clearSrc, boolean multiple) {
        int cw = (int) Playing.GetCardDefaultSize()[0];
        int ch = (int) Playing.GetCardDefaultSize()[1];
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cw, ch);

        final Activity activity = Playing.getInstance();

        final Card c = new Card(activity);
        c.resetCardasString(cardName);
        // Clears any drawable; setImage in ReArrangeCards draws the card face later.
        c.setImageResource(0);

        c.setLayoutParams(params);
        c.setVisibility(View.INVISIBLE);

        FrameLayout targetFrame = (FrameLayout) activity.findViewById(R.id.frmOfSuggestionCards);
        int[] targetLoc = new int[2];
        // Reads the suggestion frame's window coordinates so the copy starts at that position.
        targetFrame.getLocationInWindow(targetLoc);

        c.setX(targetLoc[0]);
        c.setY(targetLoc[1]);

        ((FrameLayout) activity.findViewById(R.id.frmOfSuggestionCards)).addView(c, 0, params);
        // ReArrangeCards resets the scale to 1 when it lays the copy out.
        c.setScaleX(.7f);
        c.setScaleY(.7f);

        c.bringToFront();
        return c;
    }


    /**
     * Completes the multiple flow: inserts the low hand cards in front and the high ones at the
     * end, adjusts the ranks one per card, removes them from the hand, reports the hit, and
     * re-lays out the table.
     */
    private void HideEveryThingAndAddCardsMultiple() {
        hitCardIndex.clear();
        Playing instance = Playing.getInstance();
        for (int i = 0; i < instance.mSelectedCards.getCardsImages().size(); i++) {
            instance.mSelectedCards.getCardsImages().get(i).setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < instance.mUsers.get(0).getUserCards().size(); i++) {
            instance.mUsers.get(0).getUserCards().get(i).setEnabled(true);
        }

        instance.AnimUndoBtn(false);
        instance.listOfBackUpPileCards.clear();

        try {
            instance.findViewById(R.id.frmOfSuggestionCards).setVisibility(View.GONE);
            for (int i = 0; i < mSelectedCards.size(); i++) {
                // The first indices belong to the low part. Inserting its cards from last to first
                // at index 0 keeps their order: low part 3, 4 goes in as 4, then 3, giving 3, 4,
                // and the rest.
                if (i < originalCardsSelectedSmall.size()) {
                    try {
                        cards.add(0, originalCardsSelectedSmall.get(originalCardsSelectedSmall.size() - 1 - i));
                        mStartRank--;
                        originalCardsSelectedSmall.get(i).setUserOfCard(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Later indices append the high part in order, each raising the end by one.
                    cards.add(originalCardsSelectedHigh.get(i - originalCardsSelectedSmall.size()));
                    originalCardsSelectedHigh.get(i - originalCardsSelectedSmall.size()).setUserOfCard(0);
                    mEndRank++;
                }
            }

            for (int i = 0; i < cards.size(); i++) {
                // originalCardsSelected is set only by the single flow, so it may be null here.
                if (originalCardsSelected != null)
                    for (int j = 0; j < originalCardsSelected.size(); j++) {
                        if (cards.get(i).equals(originalCardsSelected.get(j))) {
                            hitCardIndex.add(new HitCardWithIndex(cards.get(i), i));
                            break;
                        }
                    }
                // Any meld card matching the low or high part is recorded with its index for the
                // hit report.
                for (int j = 0; j < originalCardsSelectedSmall.size(); j++) {
                    if (cards.get(i).equals(originalCardsSelectedSmall.get(j))) {
                        hitCardIndex.add(new HitCardWithIndex(cards.get(i), i));
                        break;
                    }
                }
                for (int j = 0; j < originalCardsSelectedHigh.size(); j++) {
                    if (cards.get(i).equals(originalCardsSelectedHigh.get(j))) {
                        hitCardIndex.add(new HitCardWithIndex(cards.get(i), i));
                        break;
                    }
                }
            }

            // Inserted cards lose their tint and leave the local hand and selection.
            for (int i = 0; i < hitCardIndex.size(); i++) {
                Card card = hitCardIndex.get(i).hitCard;
                card.clearColorFilter();
                instance.mUsers.get(0).getUserCards().remove(card);
                instance.mSelectedCards.getCardsImages().remove(card);
            }

            sendHitEventToServer();
            JokerSuggetion(false);
            RemoveViews(mSuggetionCards);
            RemoveViews(mSelectedCards);
            instance.CompulsoryMakeMeldWithTouchedCard = false;
            frameOfCards.ReArrangeManager(null);
            instance.mRearrangeBottom.ReArrangeCards(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the cards just added to the server as a USER_HIT_CARD event, split into those at the
     * front of the meld and those after. It redraws first so joker images and ranks match.
     */
    private void sendHitEventToServer() {

        // ReDraw may rename jokers and reset mEndRank for runs before anything is read.
        ReDraw();

        Playing instance = Playing.getInstance();

        try {
            JSONObject data = new JSONObject();

            // Sorting by meld index lets position i be compared with each card's index below.
            Collections.sort(hitCardIndex);
            Log.d(TAG, "sendHitEventToServer: " + hitCardIndex.toString());
            JSONArray cardSeqCardBegJarray = new JSONArray();
            JSONArray cardSeqCardEndJarray = new JSONArray();
            for (int i = 0; i < hitCardIndex.size(); i++) {
                JSONObject jsonBegCards = new JSONObject();
                // Added cards whose sorted position equals their meld index form a block starting
                // at index 0 and go to "beg"; all others go to "end". In a six-card meld, indices
                // 0 and 1 go to beg, while 4 and 5 go to end.
                if (i == hitCardIndex.get(i).cardIndex) {
                    jsonBegCards.put("si", instance.bottomServerSeat);
                    jsonBegCards.put("cs", ((hitCardIndex.get(i).hitCard).toStringForServer()));
                    jsonBegCards.put("ts", (hitCardIndex.get(i).hitCard).toString());
                    cardSeqCardBegJarray.put(jsonBegCards);
                } else {
                    jsonBegCards.put("si", instance.bottomServerSeat);
                    jsonBegCards.put("cs", ((hitCardIndex.get(i).hitCard).toStringForServer()));
                    jsonBegCards.put("ts", (hitCardIndex.get(i).hitCard).toString());
                    cardSeqCardEndJarray.put(jsonBegCards);
                }
            }

            // The payload also carries the meld id, table id, blocked and Persian flags, the local
            // seat and the game type.
            data.put("beg", cardSeqCardBegJarray);
            data.put("end", cardSeqCardEndJarray);
            data.put("id", this.id);
            data.put("tid", instance.tableId);
            data.put("bm", isBlockedMeld());
            data.put("pm", isPersianMeld());

            data.put("si", instance.bottomServerSeat);
            data.put("gt", instance.gameType);
            data.put("uj", instance.joker_selected);

            // When the joker option is on, the selected dealers gamebit joker is sent as "jo".
            if (instance.joker_selected) {
                JSONObject jsonJoker = new JSONObject();
                jsonJoker.put("jc", instance.temp_DEALERS_GAMEBIT_JOKER.toStringForServer());
                data.put("jo", jsonJoker);
            }


            GameData.getInstance().mMainConnection.sendMsgToServer(GameEvents.USER_HIT_CARD.toString(), data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first of the four suit codes that no card in the meld holds, renames the joker to
     * that suit with the rank of the last natural, and returns the new name; if all four are taken
     * it returns "c-" and that rank without renaming.
     */
    private String getJokerString(Card joker) {
        ArrayList<String> suits = new ArrayList<>();
        suits.add("l");
        suits.add("f");
        suits.add("k");
        suits.add("c");

        boolean suitUsed = false;
        int begRank = 0;

        for (int i = 0; i < suits.size(); i++) {
            suitUsed = false;
            // begRank ends as the rank of the last natural card in the meld, or 0 if every card is
            // a joker.
            for (int j = 0; j < cards.size(); j++) {
                if (cards.get(j).getRank() != Card.jokerRank) {
                    begRank = cards.get(j).getRank();
                }
                if (suits.get(i).contentEquals(cards.get(j).getSuit())) {
                    suitUsed = true;
                }
            }

            if (!suitUsed) {
                joker.ChangeImage(suits.get(i) + "-" + begRank);
                return suits.get(i) + "-" + begRank;
            }
        }

        return "c-" + begRank;
    }

    /**
     * Detaches each view from its parent and hides it, then empties the list, which
     * GenerateSuggestionLayoutForJoker requires before it is filled again.
     */
    private void RemoveViews(ArrayList<Card> cards) {
        try {
            for (int i = 0; i < cards.size(); i++) {
                View v = cards.get(i);
                ViewGroup parent = (ViewGroup) v.getParent();
                if (parent != null) {
                    parent.removeView(v);
                    v.setVisibility(View.GONE);
                }
            }
            cards.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks several hand cards against this meld. Returns -1 to refuse, 0 or 1 for a lone card at
     * start or end, 2 for all jokers with both sides open, 3 when a joker ends up at an outer
     * edge, and 4 for a fixed layout.
     */
    public synchronized int CanThrowMultipleCards(ArrayList<Card> selectedCards) {

        // Both the selection and the meld must be non-empty.
        if (selectedCards.size() > 0 && this.getCards().size() > 0) {
        } else {
            return -1;
        }

        if (this.isBlockedMeld()) {
            return -1;
        }

        // The combined meld may hold at most thirteen cards.
        if (this.cards.size() + selectedCards.size() > 13) {
            return -1;
        }

        int sugstionStart = mStartRank;
        int suggestionEnd = mEndRank;
        // A sorted copy by rank is examined, so the caller's selection keeps its order.
        ArrayList<Card> selectedCardsForSuggestion = new ArrayList<>(selectedCards);

        ArrayList<Card> cardsAddsmall = new ArrayList<>();
        ArrayList<Card> cardsAddHigh = new ArrayList<>();

        Collections.sort(selectedCardsForSuggestion, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {

                if ((o1.getRank()) > (o2.getRank())) {
                    return 1;
                } else if ((o1.getRank()) < o2.getRank()) {
                    return -1;
                }
                return 0;
            }
        });

        // A single card on a set needs a matching rank or a joker, and a suit not in the meld; it
        // returns 1.
        if (selectedCardsForSuggestion.size() == 1) {
            if (typeOfCards == TypeOfCards.SAME) {
                if (((cards.size()) >= 4)) {
                    return -1;
                }

                if (selectedCardsForSuggestion.get(0).getRank() == sugstionStart || selectedCardsForSuggestion.get(0).getRank() == Card.jokerRank) {
                    String suit;
                    suit = selectedCardsForSuggestion.get(0).getSuit();
                    for (Card meldCard : cards) {
                        if (meldCard.getSuit().contentEquals(suit))
                            return -1;
                    }
                    return 1;
                }

            } else if (typeOfCards == TypeOfCards.RUN) {
                // A single natural on a run must match the run's suit and sit right below the
                // start (not before an ace start) or right above the end. A joker goes away from
                // an ace end; anything else falls through to the general checks.
                int rank = selectedCardsForSuggestion.get(0).getRank();

                if (rank != Card.jokerRank) {
                    if (!selectedCardsForSuggestion.get(0).getSuit().contentEquals(suit)) {
                        return -1;
                    }
                    if (rank == sugstionStart - 1) {
                        if ((mStartRank != Card.AceRank)) {
                            return 0;
                        } else {
                            return -1;
                        }

                    } else if (rank == suggestionEnd + 1) {
                        return 1;
                    }
                } else {
                    if (this.mStartRank == Card.AceRank) {
                        return 1;
                    } else if (this.mEndRank == Card.AceRank) {
                        return 0;
                    }
                }
            }
        } else {
            // Several cards are never added to a set at once.
            if (typeOfCards == TypeOfCards.SAME) {
                return -1;
            }
        }


        // Only jokers: the side is fixed by an ace end, else left open with 2.
        boolean case_prefix_with_joker = true;
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank) {
                case_prefix_with_joker = false;
                break;
            }
        }
        if (case_prefix_with_joker) {
            if (this.mStartRank == Card.AceRank) {
                return 1;
            } else if (this.mEndRank == Card.AceRank) {
                return 0;
            } else {
                return 2;
            }
        }


        // One pass gathers the shared rank, the shared suit among naturals, and the joker count,
        // and refuses any card whose rank lies inside the meld's current span.
        String suit = null;
        boolean sameRank = true, sameSuit = true;
        int rank = 0;
        int jokerCount = 0;
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            int cardRank = selectedCardsForSuggestion.get(i).getRank();

            if (cardRank >= sugstionStart && cardRank <= suggestionEnd) {
                return -1;
            }

            if (rank == 0) {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank) {
                    rank = selectedCardsForSuggestion.get(i).getRank();
                }
            } else {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank && selectedCardsForSuggestion.get(i).getRank() != rank) {
                    sameRank = false;
                }
            }
            if (suit == null) {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank) {
                    suit = selectedCardsForSuggestion.get(i).getSuit();
                }

            } else {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank && !selectedCardsForSuggestion.get(i).getSuit().contentEquals(suit)) {
                    sameSuit = false;
                }
            }

            if (cardRank == Card.jokerRank) {
                jokerCount++;
            }
        }

        // For runs, every natural must share one suit equal to the suit of the meld's first card.
        if (typeOfCards == TypeOfCards.RUN) {
            if (suit != null && (!sameSuit || !suit.contentEquals(this.getCards().get(0).getSuit()))) {
                return -1;
            }
        } else if (typeOfCards == TypeOfCards.SAME) {
            if (!sameRank || !(rank == this.getCards().get(0).getRank())) {
                return -1;
            }
        }

        // Cards ranked below the start form the low part unless the run starts at the ace; all
        // others form the high part, from which spare jokers are taken later.
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            if (selectedCardsForSuggestion.get(i).getRank() < sugstionStart && mStartRank != Card.AceRank) {
                cardsAddsmall.add(selectedCardsForSuggestion.get(i));
            } else {
                cardsAddHigh.add(selectedCardsForSuggestion.get(i));
            }
        }

        // normal case
        if (jokerCount <= 0) {
            // Without jokers the low part must count down from start minus 1 with no gap. With a
            // run 5 to 8, low cards 3 and 4 match 4 then 3, and the start becomes 3.
            for (int i = cardsAddsmall.size() - 1; i >= 0; i--) {
                if (cardsAddsmall.get(i).getRank() != sugstionStart - 1) {
                    return -1;
                }
                sugstionStart--;
            }

            // The high part must count up from end plus 1; an ace is allowed only once the start
            // has reached Rank_2, and it is then moved to the low part.
            boolean caseAce = false;
            for (int i = 0; i < cardsAddHigh.size(); i++) {
                if (cardsAddHigh.get(i).getRank() == suggestionEnd + 1) {
                    suggestionEnd++;
                } else if (cardsAddHigh.get(i).getRank() == Card.AceRank) {
                    if (sugstionStart == Card.Rank_2)
                        caseAce = true;
                    else
                        return -1;
                } else {
                    return -1;
                }
            }

            if (caseAce) {
                cardsAddsmall.add(0, cardsAddHigh.remove(cardsAddHigh.size() - 1));
            }

            return 4;


        } else {

            // With jokers, a gap in the low part is filled by moving the last high card, which
            // must be a joker, into the low part after the current card. With a run 6 to 9, low
            // cards 3 and 4 plus a joker give 3, 4, joker, and the start 3.
            for (int i = cardsAddsmall.size() - 1; i >= 0; i--) {
                if (cardsAddsmall.get(i).getRank() != sugstionStart - 1) {
                    if (jokerCount <= 0) {
                        return -1;
                    }
                    if (cardsAddHigh.size() <= 0) {
                        return -1;
                    }
                    if (cardsAddHigh.get(cardsAddHigh.size() - 1).getRank() != Card.jokerRank) {
                        return -1;
                    }
                    // insert a joker and check the same card again
                    i++;
                    cardsAddsmall.add(i, cardsAddHigh.remove(cardsAddHigh.size() - 1));
                    jokerCount--;
                }
                sugstionStart--;
            }

            // Ace_Swap remembers an ace in the high part that belongs below Rank_2; continue skips
            // the end increment for it.
            int Ace_Swap = -1;
            for (int i = 0; i < cardsAddHigh.size(); i++) {
                if (cardsAddHigh.get(i).getRank() != suggestionEnd + 1) {

                    if (jokerCount <= 0) {
                        return -1;
                    }
                    if (cardsAddHigh.get(i).getRank() == Card.AceRank && sugstionStart == Card.Rank_2) {
                        Ace_Swap = i;
                        continue;
                    } else {
                        // If the end has reached the ace, the remaining high cards move to the
                        // front of the low part, and the layout is fixed.
                        if (suggestionEnd == Card.AceRank) {
                            for (int j = i; j < cardsAddHigh.size(); j++) {
                                cardsAddsmall.add(0, cardsAddHigh.get(j));
                            }
                            cardsAddHigh.removeAll(cardsAddsmall);
                            return 4;
                        } else {
                            if (cardsAddHigh.size() <= 0) {
                                return -1;
                            }
                            // A gap in the high part is filled by rotating the last high card,
                            // which must be a joker, into the gap. With a run 5 to 8 and high
                            // cards 10 and joker, the joker moves first and fills 9, and the end
                            // becomes 10.
                            if (cardsAddHigh.get(cardsAddHigh.size() - 1).getRank() != Card.jokerRank) {
                                return -1;
                            }
                            for (int j = cardsAddHigh.size() - 1; j > i; j--) {
                                Collections.swap(cardsAddHigh, j, j - 1);
                            }
                            jokerCount--;
                        }
                    }
                }
                suggestionEnd++;
            }

            // The remembered ace moves to the front of the low part, and the start becomes the
            // ace.
            if (Ace_Swap != -1) {
                try {
                    cardsAddsmall.add(0, cardsAddHigh.remove(Ace_Swap));
                    sugstionStart = Card.AceRank;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A low part starting with a natural ace is fixed in place.
            if (sugstionStart == Card.AceRank && cardsAddsmall.size() > 0) {
                if (cardsAddsmall.get(0).getRank() != Card.jokerRank)
                    return 4;
            }

            if (this.mStartRank == Card.AceRank) {
                return 4;
            }

            if (1 == Card.AceRank) {
                return 4;
            }

            // A joker at the very front of the low part or the very end of the high part could
            // stand on either side, so 3 asks the player to choose; otherwise the layout is fixed
            // with 4.
            boolean head_head = false, head_tail = false;
            if (cardsAddsmall.size() > 0) {
                if (cardsAddsmall.get(0).getRank() == Card.jokerRank) {
                    head_head = true;
                }
                if (cardsAddHigh.size() > 0) {
                    if (cardsAddHigh.get(cardsAddHigh.size() - 1).getRank() == Card.jokerRank) {
                        head_tail = true;
                    }
                }
            } else {
                if (cardsAddHigh.size() > 0) {
                    if (cardsAddHigh.get(cardsAddHigh.size() - 1).getRank() == Card.jokerRank) {
                        head_tail = true;
                    }
                    if (cardsAddsmall.size() > 0) {
                        if (cardsAddsmall.get(0).getRank() == Card.jokerRank) {
                            head_head = true;
                        }
                    }
                } else {
                    // With nothing left in either part, the layout is treated as fixed.
                    return 4;
                }
            }

            if (head_head || head_tail) {
                return 3;
            } else {
                return 4;
            }

        }

    }


    /**
     * Mirrors CanThrowMultipleCards but returns the split itself as {low, high}, or null where
     * that method refuses. All jokers with both sides open give null here instead of 2.
     */
    private synchronized ArrayList[] CanThrowMultipleCards_getList(ArrayList<Card> selectedCards) {

        int sugstionStart = mStartRank;
        int suggestionEnd = mEndRank;
        ArrayList<Card> selectedCardsForSuggestion = new ArrayList<>(selectedCards);

        ArrayList<Card> cardsAddsmall = new ArrayList<>();
        ArrayList<Card> cardsAddHigh = new ArrayList<>();

        Collections.sort(selectedCardsForSuggestion, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {

                if ((o1.getRank()) > (o2.getRank())) {
                    return 1;
                } else if ((o1.getRank()) < o2.getRank()) {
                    return -1;
                }
                return 0;
            }
        });

        // Unlike the counting version, the blocked and size checks run after the sort.
        if (this.isBlockedMeld()) {
            return null;
        }
        if (this.cards.size() + selectedCards.size() > 13) {
            return null;
        }

        if (selectedCardsForSuggestion.size() == 1) {
            if (typeOfCards == TypeOfCards.SAME) {
                if (((cards.size()) >= 4)) {
                    return null;
                }

                if (selectedCardsForSuggestion.get(0).getRank() == sugstionStart || selectedCardsForSuggestion.get(0).getRank() == Card.jokerRank) {
                    String suit;
                    suit = selectedCardsForSuggestion.get(0).getSuit();
                    for (Card meldCard : cards) {
                        if (meldCard.getSuit().contentEquals(suit))
                            return null;
                    }
                    // A lone set card comes back as an empty low part and the card as the high
                    // part.
                    return new ArrayList[]{new ArrayList(), selectedCardsForSuggestion};
                }

            } else if (typeOfCards == TypeOfCards.RUN) {
                int rank = selectedCardsForSuggestion.get(0).getRank();

                if (rank != Card.jokerRank) {
                    if (!selectedCardsForSuggestion.get(0).getSuit().contentEquals(suit)) {
                        return null;
                    }
                    if (rank == sugstionStart - 1) {
                        if ((mStartRank != Card.AceRank)) {
                            return new ArrayList[]{selectedCardsForSuggestion, new ArrayList()};
                        } else {
                            return null;
                        }

                    } else if (rank == suggestionEnd + 1) {
                        return new ArrayList[]{new ArrayList(), selectedCardsForSuggestion};
                    }
                } else {
                    // A lone joker goes to the side away from the ace end.
                    if (this.mStartRank == Card.AceRank) {
                        return new ArrayList[]{new ArrayList(), selectedCardsForSuggestion};
                    } else if (this.mEndRank == Card.AceRank) {
                        return new ArrayList[]{selectedCardsForSuggestion, new ArrayList()};
                    }
                }
            }
        } else {
            if (typeOfCards == TypeOfCards.SAME) {
                return null;
            }
        }


        boolean case_prefix_with_joker = true;
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank) {
                case_prefix_with_joker = false;
                break;
            }
        }
        if (case_prefix_with_joker) {
            if (this.mStartRank == Card.AceRank) {
                return new ArrayList[]{new ArrayList(), selectedCardsForSuggestion};
            } else if (this.mEndRank == Card.AceRank) {
                return new ArrayList[]{selectedCardsForSuggestion, new ArrayList()};
            } else {
                return null;
            }
        }


        String suit = null;
        boolean sameRank = true, sameSuit = true;
        int rank = 0;
        int jokerCount = 0;
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            int cardRank = selectedCardsForSuggestion.get(i).getRank();

            // Any card inside the current span refuses the split, as in the counting version.
            if (cardRank >= sugstionStart && cardRank <= suggestionEnd) {
                return null;
            }

            if (rank == 0) {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank) {
                    rank = selectedCardsForSuggestion.get(i).getRank();
                }
            } else {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank && selectedCardsForSuggestion.get(i).getRank() != rank) {
                    sameRank = false;
                }
            }
            if (suit == null) {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank) {
                    suit = selectedCardsForSuggestion.get(i).getSuit();
                }

            } else {
                if (selectedCardsForSuggestion.get(i).getRank() != Card.jokerRank && !selectedCardsForSuggestion.get(i).getSuit().contentEquals(suit)) {
                    sameSuit = false;
                }
            }

            if (cardRank == Card.jokerRank) {
                jokerCount++;
            }
        }

        if (typeOfCards == TypeOfCards.RUN) {
            if (suit != null && (!sameSuit || !suit.contentEquals(this.getCards().get(0).getSuit()))) {
                return null;
            }
        } else if (typeOfCards == TypeOfCards.SAME) {
            if (!sameRank || !(rank == this.getCards().get(0).getRank())) {
                return null;
            }
        }

        // Same low/high split: below the start goes low unless the run starts at the ace.
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            if (selectedCardsForSuggestion.get(i).getRank() < sugstionStart && mStartRank != Card.AceRank) {
                cardsAddsmall.add(selectedCardsForSuggestion.get(i));
            } else {
                cardsAddHigh.add(selectedCardsForSuggestion.get(i));
            }
        }
        // Without jokers, the chains must be contiguous; a trailing ace after a start of Rank_2
        // moves to the low part.
        if (jokerCount <= 0) {
            for (int i = cardsAddsmall.size() - 1; i >= 0; i--) {
                if (cardsAddsmall.get(i).getRank() != sugstionStart - 1) {
                    return null;
                }
                sugstionStart--;
            }
            boolean caseAce = false;
            for (int i = 0; i < cardsAddHigh.size(); i++) {
                if (cardsAddHigh.get(i).getRank() == suggestionEnd + 1) {
                    suggestionEnd++;
                } else if (cardsAddHigh.get(i).getRank() == Card.AceRank) {
                    if (sugstionStart == Card.Rank_2)
                        caseAce = true;
                    else
                        return null;
                } else {
                    return null;
                }
            }
            if (caseAce) {
                cardsAddsmall.add(0, cardsAddHigh.remove(cardsAddHigh.size() - 1));
            }
            return new ArrayList[]{cardsAddsmall, cardsAddHigh};
        } else {
            // Low gaps are filled by moving spare jokers from the end of the high part, as in the
            // counting version.
            for (int i = cardsAddsmall.size() - 1; i >= 0; i--) {
                if (cardsAddsmall.get(i).getRank() != sugstionStart - 1) {
                    if (jokerCount <= 0) {
                        return null;
                    }
                    if (cardsAddHigh.size() <= 0) {
                        return null;
                    }
                    if (cardsAddHigh.get(cardsAddHigh.size() - 1).getRank() != Card.jokerRank) {
                        return null;
                    }
                    // insert a joker and check the same card again
                    i++;
                    cardsAddsmall.add(i, cardsAddHigh.remove(cardsAddHigh.size() - 1));
                    jokerCount--;
                }
                sugstionStart--;
            }

            // High gaps are filled by rotating a spare joker into place; an ace after Rank_2 is
            // set aside for the low part.
            int Ace_Swap = -1;
            for (int i = 0; i < cardsAddHigh.size(); i++) {
                if (cardsAddHigh.get(i).getRank() != suggestionEnd + 1) {

                    if (jokerCount <= 0) {
                        return null;
                    }
                    if (cardsAddHigh.get(i).getRank() == Card.AceRank && sugstionStart == Card.Rank_2) {
                        Ace_Swap = i;
                        continue;
                    } else {
                        if (suggestionEnd == Card.AceRank) {
                            for (int j = i; j < cardsAddHigh.size(); j++) {
                                cardsAddsmall.add(0, cardsAddHigh.get(j));
                            }
                            cardsAddHigh.removeAll(cardsAddsmall);
                            // Once the end reaches the ace, the remaining high cards have moved to
                            // the low part, and the lists are returned as they stand.
                            break;
                        } else {
                            if (cardsAddHigh.size() <= 0) {
                                return null;
                            }
                            if (cardsAddHigh.get(cardsAddHigh.size() - 1).getRank() != Card.jokerRank) {
                                return null;
                            }
                            for (int j = cardsAddHigh.size() - 1; j > i; j--) {
                                Collections.swap(cardsAddHigh, j, j - 1);
                            }
                            jokerCount--;
                        }

                    }
                }
                suggestionEnd++;
            }

            if (Ace_Swap != -1) {
                try {
                    cardsAddsmall.add(0, cardsAddHigh.remove(Ace_Swap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return new ArrayList[]{cardsAddsmall, cardsAddHigh};
        }
    }


    /**
     * Persian counting check. Jokers join only an all-joker set, gaps are never filled, and every
     * natural must continue the meld directly; it returns -1, 0, 1 or 4.
     */
    public synchronized int CanThrowMultipleCards_Persian(ArrayList<Card> selectedCards) {

        // An empty selection is refused first.
        if (selectedCards.size() <= 0) {
            return -1;
        }

        if (this.isBlockedMeld()) {
            return -1;
        }
        if (this.cards.size() + selectedCards.size() > 13) {
            return -1;
        }

        int sugstionStart = mStartRank;
        int suggestionEnd = mEndRank;
        ArrayList<Card> selectedCardsForSuggestion = new ArrayList<>(selectedCards);

        ArrayList<Card> cardsAddsmall = new ArrayList<>();
        ArrayList<Card> cardsAddHigh = new ArrayList<>();

        Collections.sort(selectedCardsForSuggestion, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {

                if ((o1.getRank()) > (o2.getRank())) {
                    return 1;
                } else if ((o1.getRank()) < o2.getRank()) {
                    return -1;
                }
                return 0;
            }
        });

        /////////////////////////////////////////////////// PERSIAN EXTRA
        if (selectedCardsForSuggestion.size() == 1) {

            // A lone joker is accepted only on an all-joker set with room, at the start; any other
            // lone joker is refused.
            if ((selectedCardsForSuggestion.get(0).getRank() == Card.jokerRank && this.mStartRank == Card.jokerRank) && cards.size() <= 3) {
                return 0;
            } else if (selectedCardsForSuggestion.get(0).getRank() == Card.jokerRank) {
                return -1;
            }

            if (typeOfCards == TypeOfCards.SAME) {
                if (((cards.size()) >= 4)) {
                    return -1;
                }

                // A lone set card needs the set's rank and a suit not in the meld.
                if (selectedCardsForSuggestion.get(0).getRank() == sugstionStart) {
                    String suit;
                    suit = selectedCardsForSuggestion.get(0).getSuit();
                    for (Card meldCard : cards) {
                        if (meldCard.getSuit().contentEquals(suit))
                            return -1;
                    }
                    return 1;
                }

            } else if (typeOfCards == TypeOfCards.RUN) {
                int rank = selectedCardsForSuggestion.get(0).getRank();

                // A lone run card must share the run's suit and sit right below the start (not
                // before an ace start) or right above the end.
                if (!selectedCardsForSuggestion.get(0).getSuit().contentEquals(suit)) {
                    return -1;
                }
                if (rank == sugstionStart - 1) {
                    if ((mStartRank != Card.AceRank)) {
                        return 0;
                    } else {
                        return -1;
                    }

                } else if (rank == suggestionEnd + 1) {
                    return 1;
                }

            }
        } else {
            // Several cards never join a set.
            if (typeOfCards == TypeOfCards.SAME) {
                return -1;
            }
        }


        String suit = null;
        boolean sameRank = true, sameSuit = true;
        int rank = 0;
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            int cardRank = selectedCardsForSuggestion.get(i).getRank();

            //PERSIAN EXTRA
            if (cardRank == Card.jokerRank) {
                // Any joker among several cards is refused.
                return -1;
            }

            // Any card inside the current span is refused.
            if (cardRank >= sugstionStart && cardRank <= suggestionEnd) {
                return -1;
            }

            if (rank == 0) {
                rank = selectedCardsForSuggestion.get(i).getRank();
            } else {
                if (selectedCardsForSuggestion.get(i).getRank() != rank) {
                    sameRank = false;
                }
            }

            if (suit == null) {
                suit = selectedCardsForSuggestion.get(i).getSuit();
            } else {
                if (!selectedCardsForSuggestion.get(i).getSuit().contentEquals(suit)) {
                    sameSuit = false;
                }
            }
        }

        // Suits are compared on every card, since jokers have been excluded.
        if (typeOfCards == TypeOfCards.RUN) {
            if (suit != null && (!sameSuit || !suit.contentEquals(this.getCards().get(0).getSuit()))) {
                return -1;
            }
        } else if (typeOfCards == TypeOfCards.SAME) {
            if (!sameRank || !(rank == this.getCards().get(0).getRank())) {
                return -1;
            }
        }

        // Same low/high split by the start rank as the other versions.
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            if (selectedCardsForSuggestion.get(i).getRank() < sugstionStart && mStartRank != Card.AceRank) {
                cardsAddsmall.add(selectedCardsForSuggestion.get(i));
            } else {
                cardsAddHigh.add(selectedCardsForSuggestion.get(i));
            }
        }

        // The low part must count down from start minus 1 with no gaps.
        for (int i = cardsAddsmall.size() - 1; i >= 0; i--) {
            if (cardsAddsmall.get(i).getRank() != sugstionStart - 1) {
                return -1;
            }
            sugstionStart--;
        }

        // The high part must count up from end plus 1; an ace after a start of Rank_2 moves to the
        // low part.
        boolean caseAce = false;
        for (int i = 0; i < cardsAddHigh.size(); i++) {
            if (cardsAddHigh.get(i).getRank() == suggestionEnd + 1) {
                suggestionEnd++;
            } else if (cardsAddHigh.get(i).getRank() == Card.AceRank) {
                if (sugstionStart == Card.Rank_2) {
                    caseAce = true;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }
        if (caseAce) {
            cardsAddsmall.add(0, cardsAddHigh.remove(cardsAddHigh.size() - 1));
        }
        // Every accepted layout is fixed, so 4 is the only multi-card success code.
        return 4;

    }

    /**
     * Persian version of the split: returns {low, high} for the same cases
     * CanThrowMultipleCards_Persian accepts, or null.
     */
    private ArrayList[] CanThrowMultipleCards_Persian_getList(ArrayList<Card> selectedCards) {

        if (this.isBlockedMeld()) {
            return null;
        }
        if (this.cards.size() + selectedCards.size() > 13) {
            return null;
        }

        int sugstionStart = mStartRank;
        int suggestionEnd = mEndRank;
        ArrayList<Card> selectedCardsForSuggestion = new ArrayList<>(selectedCards);

        ArrayList<Card> cardsAddsmall = new ArrayList<>();
        ArrayList<Card> cardsAddHigh = new ArrayList<>();

        Collections.sort(selectedCardsForSuggestion, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {

                if ((o1.getRank()) > (o2.getRank())) {
                    return 1;
                } else if ((o1.getRank()) < o2.getRank()) {
                    return -1;
                }
                return 0;
            }
        });


        /////////////////////////////////////////////////// PERSIAN EXTRA
        if (selectedCardsForSuggestion.size() == 1) {
            // A lone joker on an all-joker set with room comes back as the low part.
            if ((selectedCardsForSuggestion.get(0).getRank() == Card.jokerRank && this.mStartRank == Card.jokerRank) && cards.size() <= 3) {
                return new ArrayList[]{selectedCardsForSuggestion, new ArrayList()};
            } else if (selectedCardsForSuggestion.get(0).getRank() == Card.jokerRank) {
                return null;
            }

            if (typeOfCards == TypeOfCards.SAME) {
                if (((cards.size()) >= 4)) {
                    return null;
                }

                if (selectedCardsForSuggestion.get(0).getRank() == sugstionStart) {
                    String suit;
                    suit = selectedCardsForSuggestion.get(0).getSuit();
                    for (Card meldCard : cards) {
                        if (meldCard.getSuit().contentEquals(suit))
                            return null;
                    }
                    return new ArrayList[]{new ArrayList(), selectedCardsForSuggestion};
                }

            } else if (typeOfCards == TypeOfCards.RUN) {
                int rank = selectedCardsForSuggestion.get(0).getRank();

                //PERSIAN EXTRA
                if (!selectedCardsForSuggestion.get(0).getSuit().contentEquals(suit)) {
                    // A lone run card must share the run's suit.
                    return null;
                }
                if (rank == sugstionStart - 1) {
                    if ((mStartRank != Card.AceRank)) {
                        return new ArrayList[]{selectedCardsForSuggestion, new ArrayList()};
                    } else {
                        return null;
                    }

                } else if (rank == suggestionEnd + 1) {
                    return new ArrayList[]{new ArrayList(), selectedCardsForSuggestion};
                }

            }
        } else {
            if (typeOfCards == TypeOfCards.SAME) {
                return null;
            }
        }


        String suit = null;
        boolean sameRank = true, sameSuit = true;
        int rank = 0;
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            int cardRank = selectedCardsForSuggestion.get(i).getRank();

            //PERSIAN EXTRA
            if (cardRank == Card.jokerRank) {
                // Jokers are never part of a multi-card Persian split.
                return null;
            }

            if (cardRank >= sugstionStart && cardRank <= suggestionEnd) {
                return null;
            }

            if (rank == 0) {
                rank = selectedCardsForSuggestion.get(i).getRank();
            } else {
                if (selectedCardsForSuggestion.get(i).getRank() != rank) {
                    sameRank = false;
                }
            }

            if (suit == null) {
                suit = selectedCardsForSuggestion.get(i).getSuit();
            } else {
                if (!selectedCardsForSuggestion.get(i).getSuit().contentEquals(suit)) {
                    sameSuit = false;
                }
            }
        }

        if (typeOfCards == TypeOfCards.RUN) {
            if (suit != null && (!sameSuit || !suit.contentEquals(this.getCards().get(0).getSuit()))) {
                return null;
            }
        } else if (typeOfCards == TypeOfCards.SAME) {
            if (!sameRank || !(rank == this.getCards().get(0).getRank())) {
                return null;
            }
        }

        // Split by the start rank, then each part is checked for contiguity.
        for (int i = 0; i < selectedCardsForSuggestion.size(); i++) {
            if (selectedCardsForSuggestion.get(i).getRank() < sugstionStart && mStartRank != Card.AceRank) {
                cardsAddsmall.add(selectedCardsForSuggestion.get(i));
            } else {
                cardsAddHigh.add(selectedCardsForSuggestion.get(i));
            }
        }

        // Low cards must count down from start minus 1 with no gap.
        for (int i = cardsAddsmall.size() - 1; i >= 0; i--) {
            if (cardsAddsmall.get(i).getRank() != sugstionStart - 1) {
                return null;
            }
            sugstionStart--;
        }


        boolean caseAce = false;
        for (int i = 0; i < cardsAddHigh.size(); i++) {
            if (cardsAddHigh.get(i).getRank() == suggestionEnd + 1) {
                suggestionEnd++;
            } else if (cardsAddHigh.get(i).getRank() == Card.AceRank) {
                if (sugstionStart == Card.Rank_2) {
                    caseAce = true;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        if (caseAce) {
            cardsAddsmall.add(0, cardsAddHigh.remove(cardsAddHigh.size() - 1));
        }
        // A trailing ace may have moved to the low part when the start reached Rank_2.
        return new ArrayList[]{cardsAddsmall, cardsAddHigh};


    }

    /**
     * Pairs an added card with its index in the meld; ordering by index lets sendHitEventToServer
     * split front and back cards.
     */
    private class HitCardWithIndex implements Comparable<HitCardWithIndex> {
        /**
         * The card that was added to the meld.
         */
        Card hitCard;
        /**
         * The card's position in the meld after insertion.
         */
        int cardIndex;

        HitCardWithIndex(Card card, int index) {
            this.hitCard = card;
            this.cardIndex = index;
        }

        /**
         * Orders entries by ascending index; equal indices compare as 0.
         */
        @Override
        public int compareTo(HitCardWithIndex o) {
            if (this.cardIndex < o.cardIndex) {
                return -1;
            } else if (this.cardIndex > o.cardIndex) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public String toString() {
            return "HitCardWithIndex{" +
                    "hitCard=" + hitCard +
                    ", cardIndex=" + cardIndex +
                    '}';
        }
    }

    //joker Suggetion
    private void JokerSuggetion(boolean show) {
        // The frame and the undo button are always shown or hidden together.
        Playing instance = Playing.getInstance();
        instance.findViewById(R.id.frmOfSuggestionCards).setVisibility(show ? View.VISIBLE : View.GONE);
        instance.findViewById(R.id.btnUndoSuggestion).setVisibility(show ? View.VISIBLE : View.GONE);
    }


    // builds the suggestion cards a joker can stand for, adds them to the suggestion frame
    // and gives each one a click listener

    private ArrayList<Card> GenerateSuggestionLayoutForJoker(ArrayList<Card> suggestionCards, ArrayList<String> generate, boolean muliple) {

        // suggestionCards must be empty on entry, since listeners are attached through
        // suggestionCards.get(i). The first offer (index 0) is the lower one and is passed as
        // moveCard.
        for (int i = 0; i < generate.size(); i++) {
            // Each offer card is created and added to the suggestion frame in the order given.
            suggestionCards.add(getSuggestionCard(generate.get(i)));
            // The index is copied into a final variable so the click listener can read it.
            final int finalI = i;
            suggestionCards.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Card card = (Card) v;
                    // A tap first removes every offer, emptying mSuggetionCards for the next
                    // round, then applies the pick through the single or multiple flow.
                    RemoveViews(mSuggetionCards);
                    if (muliple)
                        ReplaceJokerWithSelectedCardMultiple(card.toString(), finalI == 0);
                    else
                        ReplaceJokerWithSelectedCard(card.toString(), finalI == 0);
                }
            });


        }
        // Returns the same list that was passed in, now filled with the offer cards.
        return suggestionCards;
    }

    /**
     * Creates one visible offer card with its image drawn immediately and adds it to the
     * suggestion frame.
     */
    private Card getSuggestionCard(String cardName) {

        int cw = (int) (Playing.GetCardDefaultSize()[0]);
        int ch = (int) (Playing.GetCardDefaultSize()[1]);
        // A small margin on every side keeps the offers apart.
        int offset = GamePreference.getScreenWidth(1);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cw, ch);
        params.setMargins(offset, offset, offset, offset);


        final Activity activity = Playing.getInstance();
        final Card suggestionCard = new Card(activity);
        suggestionCard.resetCardasString(cardName);
        suggestionCard.setLayoutParams(params);
        // Unlike the display copies, the offer shows its face at once.
        suggestionCard.setImage();
        suggestionCard.invalidate();

        ((FrameLayout) Playing.getInstance().findViewById(R.id.frmOfSuggestionCards)).addView(suggestionCard, params);
        return suggestionCard;
    }

    /**
     * Applies a pick in the multiple flow: renames the first joker copy to the chosen card, and
     * for the lower offer moves it to the front and shifts the last high hand card into the low
     * part. It then offers again or inserts everything.
     */
    private void ReplaceJokerWithSelectedCardMultiple(final String cardName, final boolean moveCard) {

        // If no joker copy is found, index stays -1 and no copy is moved.
        int index = -1;
        for (int i = 0; i < mSelectedCards.size(); i++) {
            if (mSelectedCards.get(i).getRank() == Card.jokerRank) {
                mSelectedCards.get(i).resetCardasString(cardName);
                index = i;
                break;
            }
        }

        if (moveCard) {
            // Picking the lower offer moves the last high hand card, the joker, to the front of
            // the low part. A low part of 4 with a high joker becomes joker, 4, and the high part
            // empties.
            originalCardsSelectedSmall.add(0, originalCardsSelectedHigh.remove(originalCardsSelectedHigh.size() - 1));
            // Rotates the renamed copy to index 0 so the copies follow the low part first.
            for (int i = index; i > 0; i--) {
                Collections.swap(mSelectedCards, i, i - 1);
            }
        }


        // Another round is offered while a joker copy remains and no ace leads; otherwise the
        // cards are inserted.
        if (CanValidForSuggestion(mSelectedCards)) {
            Collections.sort(mSelectedCards);
            final ArrayList<String> generate = GetSuggestionCards(mSelectedCards);
            final ArrayList<Card> cardList = GenerateSuggestionLayoutForJoker(mSuggetionCards, generate, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ReArrangeCards(cardList);
                }
            }, 100);
        } else {
            // Inserts the low and high hand cards, reports the hit, and closes the screen.
            HideEveryThingAndAddCardsMultiple();
        }

    }


}
