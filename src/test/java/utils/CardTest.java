/*
 * Checks Card and ScoreCard on Robolectric's application context. It covers a joker shown as
 * another card while still sent to the server as itself, the order of sorted cards and their point
 * values, and which seat wins a round as the table type changes.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    static Card card(String s) {
        return new Card(RuntimeEnvironment.getApplication(), s);
    }

    @Test
    public void relabelledJokerKeepsItsServerValue() {
        // jr-20 is a joker string, and ChangeImage changes only what toString shows, leaving
        // toStringForServer and the rank, Card.jokerRank, as they were.
        Card joker = card("jr-20");
        joker.ChangeImage("k-7");
        assertEquals("k-7", joker.toString());
        assertEquals("jr-20", joker.toStringForServer());
        assertEquals(Card.jokerRank, joker.getRank());
        // resetCardasString replaces the server value and the rank as well, so after it the card
        // behaves as a plain l-9.
        joker.resetCardasString("l-9");
        assertEquals(9, joker.getRank());
        assertEquals("l-9", joker.toStringForServer());
    }

    @Test
    public void orderingAndSortKeys() {
        ArrayList<Card> cards = new ArrayList<>(Arrays.asList(card("jb-20"), card("l-14"), card("c-2"), card("l-2")));
        Collections.sort(cards);
        assertEquals("[c-2, l-2, l-14, jb-20]", cards.toString());
        assertEquals(0, card("f-11").compareTo(card("f-11")));
        // An ace's sort key is 1, yet the sort above put l-14 after both twos, so compareTo does
        // not order by this key alone.
        assertEquals(1, card("l-14").getCardRankForSorting());
        assertTrue(card("c-3").getSuitInt() > card("jc-20").getSuitInt());
        assertEquals(15, card("k-14").getCardPoints());
        assertEquals(10, card("k-10").getCardPoints());
        assertEquals(5, card("k-9").getCardPoints());
    }

    @Test
    public void roundWinnerIsASeatInPlay() {
        ScoreCard score = new ScoreCard();
        score.SetPoints(0, 10);
        score.SetPoints(1, 20);
        score.SetPoints(2, 30);
        // Constructing GameConfig sets the table type that getRoundWinner then reads, and only
        // seats of that type are considered; with three seats, seat 2 wins with the most points,
        // 30.
        new GameConfig("TP"); // seats 0, 1 and 2
        assertEquals(2, score.getRoundWinner());
        score.SetPoints(2, 0);
        // With seats 0 and 1 only, the higher of 10 and 20 wins, which is seat 1.
        new GameConfig("NP"); // seats 0 and 1
        assertEquals(1, score.getRoundWinner());
    }
}
