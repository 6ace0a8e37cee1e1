/*
 * Checks meld logic on plain card lists. ItemMeld's finders pick out runs and same-rank sets,
 * ReArrangeBottomCards gives the BEST hand order, and MeldOfCards gives each joker the card it
 * fills, including runs with the ace low or high and cards laid off onto a run. The last test
 * needs a Playing instance, so it builds an activity, puts it in Playing's static field and
 * restores the earlier one afterwards.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static utils.CardTest.card;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.dorlario.rummy500live.Playing;
import com.dorlario.rummy500live.R;

import SoldeDex.ReArrangeBottomCards;

@RunWith(RobolectricTestRunner.class)
public class MeldTest {
    /**
     * Each string becomes a Card through CardTest.card, on Robolectric's application context.
     */
    static ArrayList<Card> cards(String... s) {
        ArrayList<Card> list = new ArrayList<>();
        for (String c : s) list.add(card(c));
        return list;
    }

    @Test
    public void findersReturnOneMeldOrNull() {
        // The run comes back in run order with the ace before l-2, so the ace counts low here, and
        // the loose k-9 is left out.
        assertEquals("[l-14, l-2, l-3]", ItemMeld.GetRun(cards("k-9", "l-3", "l-14", "l-2")).toString());
        // The joker fills the missing 6 and sits in its place between f-5 and f-7.
        assertEquals("[f-5, jb-20, f-7]", ItemMeld.GetRun(cards("f-7", "jb-20", "f-5")).toString());
        // k-6 is another suit and there is no joker to fill the 6, so no run is found.
        assertNull(ItemMeld.GetRun(cards("f-7", "f-5", "k-6")));
        // The second k-8 is not used, so the set holds one card per suit, and f-2 is left out.
        assertEquals("[l-8, k-8, c-8]", ItemMeld.GetSame(cards("l-8", "k-8", "k-8", "c-8", "f-2")).toString());
        assertEquals("[l-8, k-8, jc-20]", ItemMeld.GetSame(cards("l-8", "jc-20", "k-8")).toString());
        // Two eights and a nine make no set without a joker.
        assertNull(ItemMeld.GetSame(cards("l-8", "k-8", "c-9")));
        // The clubs 4 to 6 form the run and the nines the set; f-2 joins neither, and here the run
        // is listed first.
        ArrayList<ItemMeld> melds = ItemMeld.GetMelds(cards("c-4", "c-5", "c-6", "l-9", "f-9", "k-9", "f-2"));
        assertEquals(2, melds.size());
        assertEquals(TypeOfCards.RUN, melds.get(0).getTypeOfCards());
        assertEquals(TypeOfCards.SAME, melds.get(1).getTypeOfCards());
    }

    @Test
    public void bestSortPutsMeldsFirst() {
        ArrayList<Card> hand = cards("k-2", "l-9", "c-5", "f-9", "c-4", "k-9", "c-6", "l-13");
        // The list is reordered in place: the nines set and then the clubs run come before the
        // loose cards.
        new ReArrangeBottomCards().GetSortedCardsBottom(hand, ReArrangeBottomCards.SortType.BEST);
        assertEquals("[l-9, f-9, k-9, c-4, c-5, c-6, l-13, k-2]", hand.toString());
    }

    @Test
    public void meldOfCardsLabelsJokers() {
        // The joker ahead of l-5 and l-6 shows as l-4, and the run's start rank moves to 4 with
        // it.
        MeldOfCards run = new MeldOfCards(cards("jb-20", "l-5", "l-6"), TypeOfCards.RUN, null, 0, 0, false, false);
        assertEquals("[l-4, l-5, l-6]", run.getCards().toString());
        assertEquals(4, run.mStartRank);
        // In a set the joker takes the card of the missing suit, k-5, for display, while the
        // server still gets jr-20.
        MeldOfCards set = new MeldOfCards(cards("l-5", "f-5", "jr-20"), TypeOfCards.SAME, null, 0, 0, false, false);
        assertEquals("[l-5, f-5, k-5]", set.getCards().toString());
        assertEquals("jr-20", set.getCards().get(2).toStringForServer());
    }

    /** Runs of an Ace and jokers, and pairs laid off where their place is fixed; a bare table stands in for Playing (the Ace's side, the undo button). */
    @Test
    public void jokersAndPairsKeepTheRunInOrder() {
        // The meld code reaches Playing through its static field playing. An activity that is
        // built but not started, with the table layout, is set there, and the finally block puts
        // the earlier instance back for other tests.
        Playing before = Playing.getInstance(), table = Robolectric.buildActivity(Playing.class).get();
        table.setContentView(R.layout.activity_playing_new);
        ReflectionHelpers.setStaticField(Playing.class, "playing", table);
        try {
            // Nothing ranks above the ace, so both jokers go below it and the run becomes 12, 13,
            // 14.
            MeldOfCards aceHigh = new MeldOfCards(cards("l-14", "jb-20", "jr-20"), TypeOfCards.RUN, null, 0, 0, false, false);
            assertEquals("[l-12, l-13, l-14]", aceHigh.getCards().toString());
            MeldOfCards toAce = new MeldOfCards(cards("k-12", "k-13", "k-14"), TypeOfCards.RUN, null, 0, 0, false, false);
            // The Q-K-A run can only grow downwards, so the two jokers move the start from 12 to
            // 10 while the end stays at 14.
            toAce.AddCardToMeld(null, 2, cards("jb-20", "jr-20"), 0);
            assertEquals(10, toAce.mStartRank);
            assertEquals(14, toAce.mEndRank);
            toAce = new MeldOfCards(cards("k-12", "k-13", "k-14"), TypeOfCards.RUN, null, 0, 0, false, false);
            // k-10 has a fixed place two below the queen, so the joker fills 11 between them.
            toAce.AddCardToMeld(null, 2, cards("k-10", "jb-20"), 0);
            assertEquals("[k-10, jb-20, k-12, k-13, k-14]", toAce.getCards().toString());
            assertEquals(10, toAce.mStartRank);
            MeldOfCards fromAce = new MeldOfCards(cards("f-14", "f-2", "f-3"), TypeOfCards.RUN, null, 0, 0, false, false);
            // f-5 fixes its place after A-2-3, so the joker fills 4, the ace stays low at the
            // start, and the end reaches 5.
            fromAce.AddCardToMeld(null, 2, cards("f-5", "jr-20"), 0);
            assertEquals("[f-14, f-2, f-3, jr-20, f-5]", fromAce.getCards().toString());
            assertEquals(5, fromAce.mEndRank);
        } finally {
            ReflectionHelpers.setStaticField(Playing.class, "playing", before);
        }
    }
}
