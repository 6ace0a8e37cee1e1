package com.dorlario.rummy500live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Table;
import server.User;
import utils.Card;
import utils.CenterFrameOfCards;
import utils.FrameManager;
import utils.MeldOfCards;
import utils.TypeOfCards;

/** A round at a two-seat table against a robot, from HomeScreen: the user's moves, the robot's turns, the score board, leaving. */
public class TableRoundTest extends TableTest {

    /** A tap on a hand card: the finger's down and up reach the card's touch listener. */
    static void tap(Playing p, String cs) {
        View v = card(p, cs);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A hand card dragged to the window point x, y: held past the 200 ms that make a press a tap, moved there and let go. */
    static void drag(Playing p, String cs, int x, int y) {
        View v = card(p, cs);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Seeded before the deal (no other table's shuffle comes between), 7 deals this seat (the first)
     *  l-3 f-8 c-8 l-7 c-12 k-8 f-7 f-6 c-13 f-9 k-7 l-11 k-9 and the pile k-14; the robot plays first. */
    Playing ownTurn(Playing p) {
        Table.random = new Random(7);
        until("round start", () -> p.isTableStart);
        until("own turn", () -> p.isBottomTurn);
        assertEquals("[l-3, f-8, c-8, l-7, c-12, k-8, f-7, f-6, c-13, f-9, k-7, l-11, k-9]", hand(p).toString());
        assertEquals("[k-14, l-14]", p.discardedCardsList.toString());
        return p;
    }

    static Card card(Playing p, String cs) {
        for (Card c : hand(p)) if (c.toString().equals(cs)) return c;
        throw new AssertionError(cs + " not in hand " + hand(p));
    }

    static Card top(Playing p) {
        return p.discardedCardsList.get(p.discardedCardsList.size() - 1);
    }

    static int visibility(Playing p, int id) {
        return p.findViewById(id).getVisibility();
    }

    /** The message banner's last text (read once: it is cleared), after the banner has gone so that the next one shows. */
    String notice(Playing p) {
        TextView banner = p.findViewById(R.id.tvNotify);
        until("a message", () -> banner.getVisibility() == View.GONE);
        String text = banner.getText().toString();
        banner.setText("");
        return text;
    }

    @Test
    public void aRoundFromDealToScoreBoardAndTheNextRound() {
        Playing p = ownTurn(join(guestLogin()));
        click(top(p)); // take the robot's discard, then undo
        assertEquals("l-14", hand(p).get(13).toString());
        click(p.findViewById(R.id.btnUndo));
        assertEquals("[k-14, l-14]", p.discardedCardsList.toString());
        assertEquals(13, hand(p).size());

        int stock = p.closedeckCardsList.size();
        click(p.findViewById(R.id.ivBaseStack));
        assertEquals(stock - 1, p.closedeckCardsList.size());
        assertEquals(14, hand(p).size());
        assertEquals(View.GONE, visibility(p, R.id.btnUndo)); // a stock card is not put back
        tap(p, "f-6");
        tap(p, "f-7");
        tap(p, "f-8");
        assertEquals(View.VISIBLE, visibility(p, R.id.btnRight));
        click(p.findViewById(R.id.btnRight)); // the run
        tap(p, "f-9");
        click(p.findViewById(R.id.btnRight)); // laid off on it
        assertEquals(1, p.mCenterFrameContainer.getAllFrames().size());
        assertEquals("[f-6, f-7, f-8, f-9]", p.mCenterFrameContainer.getAllFrames().get(0).getMeldOfCards().getCards().toString());
        tap(p, "c-13");
        click(p.findViewById(R.id.ivDiscard));
        assertEquals("c-13", top(p).toString());
        assertEquals(9, hand(p).size());
        assertFalse(p.isBottomTurn);

        // the robot's turns, and own draws and discards, until the stock runs out
        for (int pile = p.discardedCardsList.size() + 1; ; pile += 2) {
            until("a turn", () -> p.isBottomTurn || !p.listScore.isEmpty());
            if (!p.listScore.isEmpty()) break;
            assertEquals(pile, p.discardedCardsList.size()); // the robot drew and discarded
            assertEquals(13, p.mUsers.get(1).getUserCards().size());
            click(p.findViewById(R.id.ivBaseStack));
            tap(p, hand(p).get(0).toString());
            click(p.findViewById(R.id.ivDiscard));
        }
        assertTrue(p.closedeckCardsList.isEmpty());
        Intent[] next = new Intent[1];
        until("score board", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(ScoreBoard.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(p, R.id.tvtempDetails)); // the next round's countdown
        assertTrue(text(p, R.id.tvtempDetails).startsWith("Next round will be start in"));
        ScoreBoard board = build(ScoreBoard.class, next[0]);
        assertEquals(3, ((LinearLayout) board.findViewById(R.id.llScoreRows)).getChildCount()); // names, round 1, total
        until("next round", () -> board.isFinishing() && p.roundNo == 2 && hand(p).size() == 13);
    }

    @Test
    public void movesOutsideTheRulesAreRefused() {
        Playing p = ownTurn(join(guestLogin()));
        click(top(p));
        tap(p, "l-14");
        click(p.findViewById(R.id.ivDiscard)); // the card just taken
        assertEquals("You cannot throw card picked from open deck in same turn.", notice(p));
        assertEquals("[k-14]", p.discardedCardsList.toString());
        assertTrue(p.isBottomTurn);
        click(p.findViewById(R.id.btnRecall));
        click(p.findViewById(R.id.ivBaseStack));
        assertEquals("You have already picked a card.", notice(p));
        assertEquals(14, hand(p).size());

        tap(p, "f-6");
        tap(p, "f-7");
        tap(p, "f-9");
        assertEquals(View.GONE, visibility(p, R.id.btnRight)); // no run
        click(p.findViewById(R.id.btnRecall));
        tap(p, "f-6");
        tap(p, "f-7");
        tap(p, "f-8");
        click(p.findViewById(R.id.btnRight));
        tap(p, "k-9");
        assertEquals(View.GONE, visibility(p, R.id.btnRight)); // the run does not take it
        assertEquals("[f-6, f-7, f-8]", p.mCenterFrameContainer.getAllFrames().get(0).getMeldOfCards().getCards().toString());
    }

    /** Cards dragged from the hand: the card just taken back onto the pile (refused, and the hand still takes taps), one onto a meld (the cards selected before go back to the hand). */
    @Test
    public void draggedCardsAreRefusedOrLaidOff() {
        Playing p = ownTurn(join(guestLogin()));
        click(top(p));
        drag(p, "l-14", p.RectDiscard.centerX(), p.RectDiscard.top); // the pile's top edge, above the selection strip
        assertEquals("Make Meld With Selected Card", notice(p));
        assertEquals("[k-14]", p.discardedCardsList.toString());
        tap(p, "f-6");
        tap(p, "f-7");
        tap(p, "f-8");
        assertEquals("[f-6, f-7, f-8]", p.mSelectedCards.getCardsImages().toString());
        click(p.findViewById(R.id.btnRight));
        tap(p, "c-12");
        tap(p, "c-13");
        Rect run = p.mCenterFrameContainer.getAllFrames().get(0).getRect();
        drag(p, "f-9", run.centerX(), run.centerY());
        assertEquals("[f-6, f-7, f-8, f-9]", p.mCenterFrameContainer.getAllFrames().get(0).getMeldOfCards().getCards().toString());
        assertTrue(p.mSelectedCards.getCardsImages().isEmpty());
        assertEquals(10, hand(p).size()); // c-12 and c-13 among them
        card(p, "c-12");
    }

    /** Back at the table mid-turn (the server's REJOIN_TABLE_DATA), the turn's clock runs out with a card still selected. */
    @Test
    public void rejoinedTurnRunningOutPutsTheSelectionBack() {
        Playing p = join(guestLogin());
        until("own turn", () -> p.isBottomTurn);
        click(p.findViewById(R.id.ivBaseStack));
        send("REJOIN_TABLE");
        until("the table again", () -> p.isRejoinPlayer && hand(p).size() == 14);
        tap(p, hand(p).get(0).toString());
        assertEquals(View.VISIBLE, visibility(p, R.id.frmMeldSelected));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Table.turnTime));
        assertEquals(14, hand(p).size());
        assertEquals(View.GONE, visibility(p, R.id.frmMeldSelected));
    }

    /** A seat's melds that need three lines at the smallest card size (here one meld a line) stack downwards. */
    @Test
    public void meldLinesStackDownwards() {
        Playing p = join(guestLogin());
        FrameLayout seat = new FrameLayout(p);
        ((ViewGroup) p.findViewById(R.id.frmTemp)).addView(seat, new FrameLayout.LayoutParams(1, 1000));
        FrameManager lines = new FrameManager(seat, 0);
        for (String suit : new String[]{"l", "f", "k"})
            new CenterFrameOfCards(lines, p, new MeldOfCards(new ArrayList<>(List.of(new Card(p, suit + "-2"), new Card(p, suit + "-3"), new Card(p, suit + "-4"))),
                    TypeOfCards.RUN, null, 0, 0, false, false), 0, null);
        lines.ReArrangeFrames(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<CenterFrameOfCards> melds = lines.getmFrameList();
        assertTrue(melds.get(0).getY() < melds.get(1).getY() && melds.get(1).getY() < melds.get(2).getY());
    }

    /** Before the game the server's USER_LEAVE_TABLE closes the table; during it the leave popup's "Exit" does. */
    @Test
    public void leavingTheTableGoesBackHome() {
        Table.robotWait = 60000; // no robots: the game does not start
        HomeScreen home = guestLogin();
        User u = me();
        Playing p = join(home);
        leave(p);
        until("table closed", p::isFinishing);
        assertEquals("", u.tableId);
        back(p, home); // home is on top again

        Table.robotWait = 4000;
        Playing p2 = ownTurn(join(home));
        leave(p2);
        assertEquals("If you quit the game now, you will lose your bet amount.", popupText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnPopupLeft)); // "Exit"
        until("table closed", p2::isFinishing);
        waitFor("seat left", () -> u.tableId.isEmpty());
        assertFalse(home.isFinishing());
    }

    /** The leave button is in the table's menu. */
    void leave(Playing p) {
        click(p.findViewById(R.id.btnMenu));
        assertEquals(View.VISIBLE, visibility(p, R.id.frmMenus));
        click(p.findViewById(R.id.btn_leave_table));
    }
}
