package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static utils.CardTest.card;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import SoldeDex.ReArrangeBottomCards;

@RunWith(RobolectricTestRunner.class)
public class MeldTest {
    static ArrayList<Card> cards(String... s) {
        ArrayList<Card> list = new ArrayList<>();
        for (String c : s) list.add(card(c));
        return list;
    }

    @Test
    public void findersReturnOneMeldOrNull() {
        assertEquals("[l-14, l-2, l-3]", ItemMeld.GetRun(cards("k-9", "l-3", "l-14", "l-2")).toString());
        assertEquals("[f-5, jb-20, f-7]", ItemMeld.GetRun(cards("f-7", "jb-20", "f-5")).toString());
        assertNull(ItemMeld.GetRun(cards("f-7", "f-5", "k-6")));
        assertEquals("[l-8, k-8, c-8]", ItemMeld.GetSame(cards("l-8", "k-8", "k-8", "c-8", "f-2")).toString());
        assertEquals("[l-8, k-8, jc-20]", ItemMeld.GetSame(cards("l-8", "jc-20", "k-8")).toString());
        assertNull(ItemMeld.GetSame(cards("l-8", "k-8", "c-9")));
        ArrayList<ItemMeld> melds = ItemMeld.GetMelds(cards("c-4", "c-5", "c-6", "l-9", "f-9", "k-9", "f-2"));
        assertEquals(2, melds.size());
        assertEquals(TypeOfCards.RUN, melds.get(0).getTypeOfCards());
        assertEquals(TypeOfCards.SAME, melds.get(1).getTypeOfCards());
    }

    @Test
    public void bestSortPutsMeldsFirst() {
        ArrayList<Card> hand = cards("k-2", "l-9", "c-5", "f-9", "c-4", "k-9", "c-6", "l-13");
        new ReArrangeBottomCards().GetSortedCardsBottom(hand, ReArrangeBottomCards.SortType.BEST);
        assertEquals("[l-9, f-9, k-9, c-4, c-5, c-6, l-13, k-2]", hand.toString());
    }

    @Test
    public void meldOfCardsLabelsJokers() {
        MeldOfCards run = new MeldOfCards(cards("jb-20", "l-5", "l-6"), TypeOfCards.RUN, null, 0, 0, false, false);
        assertEquals("[l-4, l-5, l-6]", run.getCards().toString());
        assertEquals(4, run.mStartRank);
        MeldOfCards set = new MeldOfCards(cards("l-5", "f-5", "jr-20"), TypeOfCards.SAME, null, 0, 0, false, false);
        assertEquals("[l-5, f-5, k-5]", set.getCards().toString());
        assertEquals("jr-20", set.getCards().get(2).toStringForServer());
    }
}
