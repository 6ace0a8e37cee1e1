/*
 * Exercises a table opened from HomeScreen: chat, gifts, invites, the messages panel, the menu,
 * the discard pile viewer, a private table's code, the dealer's joker in DG games, extra jokers
 * and the limits on gifts and jokers. Each test opens one table with open, which stores the
 * Playing screen in p, and waits on its fields or the server's user record with until. A second
 * player, when needed, joins and sends messages straight to the server. Seeded Table.random values
 * fix the deal for the tests that tap named cards, and setting the server's user fields prepares
 * low coin or joker counts.
 */
package com.dorlario.rummy500live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

import server.GameServer;
import server.Table;
import utils.Card;
import utils.GameData;
import utils.GamePreference;

/** Table chat, gifts, invites, the messages panel, the menu toggles, the pile viewer, the private table's popup and the jokers, from HomeScreen. */
public class TableFeaturesTest extends TableTest {
    /**
     * The current table screen; set by open, so every helper that uses it needs open first.
     */
    private Playing p;
    /**
     * The other player in tests that need one.
     */
    private SecondUser second;

    private void click(int id) { click(p.findViewById(id)); }

    /** Row i of a list, laid out if it is not yet. */
    private static View row(ViewGroup list, int i) {
        // A list adds children only when laid out, so one that has none yet is measured and laid
        // out at 1000x1000; getChildAt gives null past the last row, which the polling loops use
        // as their end.
        if (list.getChildCount() <= i) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 1000);
        }
        return list.getChildAt(i);
    }

    /** Home: game type gt, the private-table box, the first room; then the table HomeScreen opens. */
    private void open(HomeScreen home, String gt, boolean priv) {
        // The game-type tab is found by its tag anywhere in the window; "NP" clicks none.
        if (!gt.equals("NP")) home.getWindow().getDecorView().findViewWithTag(gt).performClick();
        // A click toggles the box, so it runs only when a private table is wanted.
        if (priv) home.findViewById(R.id.cbHomePrivate).performClick();
        p = join(home);
    }

    private void openDealt(HomeScreen home) {
        open(home, "NP", false);
        // The deal has happened once both the pile and this hand hold cards.
        until("the deal", () -> !p.discardedCardsList.isEmpty() && !hand(p).isEmpty());
    }

    /** Leaves a table that has not started, so that no later test sits at it. */
    private void leave() {
        click(R.id.btn_leave_table);
        // The leave counts only when the server has cleared this user's tableId.
        until("the leave", () -> me().tableId.isEmpty());
    }

    @Test
    public void chatReachesTheTableBothWays() throws Exception {
        Table.robotWait = 20000;
        open(guestLogin(), "NP", false);
        second = secondUser();
        // Asking for the same type and boot value seats the second player here, at seat 1.
        second.send("TABLE_DATA", "gt", "NP", "bv", 100);
        until("the second player", () -> second.id.equals(p.mUsers.get(1).getUserId()));

        click(R.id.btnChat);
        ((EditText) p.findViewById(R.id.etmessage)).setText("Hello table");
        click(R.id.btnsend);
        // The text must reach the other player, and the field is emptied after sending.
        assertEquals("Hello table", second.await("MESSAGE_TO_TABLE").getJSONObject("data").getString("tx"));
        assertEquals("", text(p, R.id.etmessage));
        click(R.id.btnChat);
        click(R.id.rdb_templets);
        click(((ViewGroup) p.findViewById(R.id.linTemplets)).getChildAt(0));
        String template = GameData.getInstance().MessageCatagory[0];
        // last may have no such data yet; optJSONObject and optString give null or "" instead of
        // throwing, so the poll simply keeps going.
        until("the template", () -> template.equals(second.last("MESSAGE_TO_TABLE").optJSONObject("data").optString("tx")));

        ((EditText) p.findViewById(R.id.etmessage)).setText("Half typed");
        second.send("MESSAGE_TO_TABLE", "tx", "Hi there");
        // The reply arrives while text sits in the box, which must stay untouched.
        until("the reply", () -> p.chatCounter == 1);
        assertEquals("Hi there", text(p, R.id.tv_topChat));
        assertEquals(View.VISIBLE, p.findViewById(R.id.llChatViewTop).getVisibility());
        ListView list = p.findViewById(R.id.lvChating);
        // Three rows: the two sent messages and the reply.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Hi there", text(row(list, 2), R.id.tvmessage)); // the own rows are drawn again
        assertEquals("Half typed", text(p, R.id.etmessage));
    }

    @Test
    public void giftsAreSentAndCharged() {
        openDealt(guestLogin());
        long coins = me().coins;
        // Seat 1's gift icon and this player's own at seat 0.
        ImageView to = p.mUsers.get(1).getUserGift(), self = p.mUsers.get(0).getUserGift();
        Drawable toBefore = to.getDrawable(), selfBefore = self.getDrawable();
        click(to);
        ViewGroup gifts = p.findViewById(R.id.rcl_gifts);
        until("the gifts", () -> row(gifts, 0) != null);
        click(row(gifts, 0));
        // The first gift costs 100: server and preference coins both drop by 100 and the
        // recipient's icon changes.
        until("the charge and the gift", () -> me().coins == coins - 100 && to.getDrawable() != toBefore
                && GamePreference.getInstance().getLongValue(GamePreference.coins) == coins - 100);
        click(self);
        until("the gifts", () -> row(gifts, 1) != null);
        click(row(gifts, 1));
        // The second gift costs 200, so 300 in all.
        until("the second charge and the gift", () -> me().coins == coins - 300 && self.getDrawable() != selfBefore);
    }

    @Test
    public void inviteReachesAnotherPlayer() throws Exception {
        Table.robotWait = 20000;
        open(guestLogin(), "NP", false);
        second = secondUser();
        // Only with the flag on does the second player appear in the invite list.
        second.send("UPDATE_FLAG_CAN_CHALLENGE", "flag", true);
        second.sync();
        click(p.mUsers.get(1).getUserInvite());
        ViewGroup list = p.findViewById(R.id.lvInvite);
        View[] row = new View[1];
        until("the players", () -> {
            // Rows are read until row() returns null; the match uses the same name formatting as
            // the list.
            for (int i = 0; row(list, i) != null; i++)
                if (text(row(list, i), R.id.tvusername).equals(GameData.getInstance().getUserNameWithFormat(second.name))) row[0] = row(list, i);
            return row[0] != null;
        });
        click(row[0].findViewById(R.id.btnInvite));
        JSONObject challenge = second.await("GOT_CHELLENGE").getJSONObject("data");
        assertEquals(me().tableId, challenge.getString("tid"));
        // The challenge names this table, and its randomID matches the first notification stored
        // for the second player.
        assertEquals(challenge.getString("randomID"), server.users.get(second.id).notifications.get(0).getString("randomID"));
        leave();
    }

    @Test
    public void messagesPanelShowsThreadsAndNotifications() throws Exception {
        HomeScreen home = guestLogin();
        // The challenge box is switched on and the wait lasts until the server records it.
        switchOn(home, R.id.cb_challeng, () -> me().canChallenge);
        open(home, "NP", false);
        second = secondUser();
        second.send("MSG", "rc", me().id, "tx", "See you at the table");
        // The second player sits at a TP table, not this one, before inviting.
        second.send("TABLE_DATA", "gt", "TP", "bv", 100);
        second.await("TABLE_DATA");
        second.send("INVITE", "_id", me().id);
        second.sync();

        click(R.id.btnNotification);
        ViewGroup list = p.findViewById(R.id.server_noti_recycle);
        until("the thread", () -> row(list, 0) != null);
        assertEquals("See you at the table", text(row(list, 0), R.id.tvlastmsg));
        click(row(list, 0).findViewById(R.id.btn_reply));
        // Reply opens ChatActivity with the sender's id in the "_id" extra.
        Intent chat = shadowOf(p).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(second.id, chat.getStringExtra("_id"));

        click(R.id.rdb_notification);
        until("the notification", () -> row(list, 0) != null && row(list, 0).findViewById(R.id.btnRead) != null);
        click(row(list, 0).findViewById(R.id.btnRead));
        // Reading the invite shows its popup naming the sender.
        assertTrue(popupText().contains(second.name + " invites you"));
    }

    @Test
    public void menuSetsTableColourSoundAndVibration() {
        open(guestLogin(), "NP", false);
        click(R.id.btnMenu);
        assertEquals(View.VISIBLE, p.findViewById(R.id.frmMenus).getVisibility());
        click(R.id.btn_change_table);
        assertEquals(View.VISIBLE, p.findViewById(R.id.llTablesMain).getVisibility());
        click(R.id.tblblue);
        // Blue is stored as 1 and the table takes the blue image.
        assertEquals(1, GamePreference.getInstance().getIntValue("tablecolor"));
        assertEquals(R.drawable.img_table_blue, shadowOf(p.findViewById(R.id.ivTable).getBackground()).getCreatedFromResId());
        click(R.id.frmTableColorClose);

        // The starting values are read first, so the checks hold whichever state the preferences
        // start in.
        boolean sound = GamePreference.getInstance().getBooleanValue("issound"), vibrate = GamePreference.getInstance().getBooleanValue("isvibration");
        click(R.id.cd_sound);
        click(R.id.cd_vibrate);
        assertEquals(!sound, GamePreference.getInstance().getBooleanValue("issound"));
        // The label shows the new state: sound on before the click gives "SOUND OFF".
        assertEquals(sound ? "SOUND OFF" : "SOUND ON", text(p, R.id.tvSound));
        assertEquals(!vibrate, GamePreference.getInstance().getBooleanValue("isvibration"));
        assertEquals(vibrate ? "VIBRATE OFF" : "VIBRATE ON", text(p, R.id.tvVibrate));
    }

    @Test
    public void discardPileViewerShowsThePile() {
        openDealt(guestLogin());
        until("the turn", () -> p.isBottomTurn);
        click(R.id.ivBaseStack);
        click(R.id.btnShowCards);
        Dialog viewer = dialogWith(R.id.frmTemp);
        ViewGroup cards = viewer.findViewById(R.id.frmTemp);
        // The viewer holds one child per card on the pile, and its first child matches the pile's
        // first card by toString.
        assertEquals(p.discardedCardsList.size(), cards.getChildCount());
        assertEquals(p.discardedCardsList.get(0).toString(), cards.getChildAt(0).toString());
        click(cards);
        // Clicking the card frame closes the viewer.
        assertFalse(viewer.isShowing());
    }

    @Test
    public void privateTableOffersItsCodeToShare() {
        open(guestLogin(), "NP", true);
        until("the share popup", () -> dialogWith(R.id.tvTableId) != null);
        Dialog popup = dialogWith(R.id.tvTableId);
        assertEquals(p.joinId, dialogText(R.id.tvTableId));
        // The code is six characters, shown both in the popup and, once it closes, in the table's
        // details line.
        assertEquals(6, p.joinId.length());
        click(popup.findViewById(R.id.btn_close_popup));
        assertEquals("Share " + p.joinId + " code to your friends.", text(p, R.id.tvtempDetails));
        leave();
    }

    @Test
    public void dealerChoosesTheJokerType() {
        open(guestLogin(), "DG", false);
        until("the joker choice", () -> dialogWith(R.id.btnJokerAs_DOUBLE) != null);
        click(dialogWith(R.id.btnJokerAs_DOUBLE).findViewById(R.id.btnJokerAs_DOUBLE));
        until("the pile", () -> !p.discardedCardsList.isEmpty()); // turned up once the server has the choice
        assertEquals("DOUBLE", text(p, R.id.tvJokerMode));
    }

    /** Back at the table mid-turn (the server's REJOIN_TABLE_DATA), the dealer's double joker is selected when the turn's clock runs out. */
    @Test
    public void dealersJokerGoesBackWhenTheRejoinedTurnRunsOut() {
        // Double is picked, a card taken from the stack, then REJOIN_TABLE asks the server to
        // rebuild the table.
        open(guestLogin(), "DG", false);
        until("the joker choice", () -> dialogWith(R.id.btnJokerAs_DOUBLE) != null);
        click(dialogWith(R.id.btnJokerAs_DOUBLE).findViewById(R.id.btnJokerAs_DOUBLE));
        until("the turn", () -> p.isBottomTurn);
        click(R.id.ivBaseStack);
        send("REJOIN_TABLE");
        // Fourteen cards: the 13 dealt plus the one from the stack.
        until("the table again", () -> p.isRejoinPlayer && hand(p).size() == 14 && p.JokerCardForDealer_GAMBLIT_GAME != null);
        Card joker = p.JokerCardForDealer_GAMBLIT_GAME;
        click(joker);
        assertEquals("[" + joker + "]", p.mSelectedCards.getCardsImages().toString());
        // Moving the main looper's clock on by the whole turn time lets the turn's timer run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Table.turnTime));
        assertTrue(p.mSelectedCards.getCardsImages().isEmpty());
        // The selection is cleared and the joker is no longer in the hand.
        assertFalse(hand(p).contains(joker));
    }

    /** Seeded before the deal, 9 deals this seat, the dealer, k-7, l-7 and c-7 among its 13 cards. */
    @Test
    public void firstTapAfterTheJokerSplitSelectsTheCard() {
        open(guestLogin(), "DG", false);
        // Set after open but before the joker is chosen, so the seed fixes the deal.
        Table.random = new Random(9);
        until("the joker choice", () -> dialogWith(R.id.btnJokerAs_SPLIT) != null);
        click(dialogWith(R.id.btnJokerAs_SPLIT).findViewById(R.id.btnJokerAs_SPLIT));
        until("the turn", () -> p.isBottomTurn);
        click(R.id.ivBaseStack);
        TableRoundTest.tap(p, "k-7");
        click(R.id.ivDiscard);
        // The pile holds four cards once the turn comes back.
        until("the next turn", () -> p.isBottomTurn && p.discardedCardsList.size() == 4);
        click(p.JokerCardForDealer_GAMBLIT_GAME); // armed for the split
        click(p.discardedCardsList.get(2)); // k-7 and the card above it are taken, the two below split off
        until("the split", () -> p.SplitedCards.size() == 2 && p.mSelectedCards.getCardsImages().size() == 1);
        TableRoundTest.tap(p, "l-7");
        // The first tap after the split adds l-7 to the selection next to k-7.
        assertEquals("[k-7, l-7]", p.mSelectedCards.getCardsImages().toString());
    }

    /** The other player sits first and deals; the server chooses the joker type for it. A rejoin rebuilds the table. */
    @Test
    public void rejoinGivesTheDealersJokerToTheDealer() throws Exception {
        // A short jokerWait lets the server choose for the dealer quickly.
        Table.jokerWait = 500;
        HomeScreen home = guestLogin();
        second = secondUser();
        second.send("TABLE_DATA", "gt", "DG", "bv", 100);
        second.await("TABLE_DATA");
        open(home, "DG", false);
        until("the pile", () -> !p.discardedCardsList.isEmpty());
        // The second player sat first, so this player is at server seat 1.
        assertEquals(1, p.bottomServerSeat);
        Card dealt = p.JokerCardForDealer_GAMBLIT_GAME;
        send("REJOIN_TABLE");
        // A different Card object than before shows the rejoin has dealt the joker again.
        until("the rejoin", () -> p.JokerCardForDealer_GAMBLIT_GAME != null && p.JokerCardForDealer_GAMBLIT_GAME != dealt);
        assertEquals(1, p.dealerSeat);
        // The rejoined joker belongs to the dealer's seat.
        assertEquals(p.dealerSeat, p.JokerCardForDealer_GAMBLIT_GAME.getUserOfCard());
    }

    /** Seeded before the deal, 14 deals this seat jb-20, jr-20 and f-9 among its 13 cards. */
    @Test
    public void jokerSuggestionOpensAndCloses() {
        open(guestLogin(), "NP", false);
        // Set after open but before the turn, so the seed fixes the deal.
        Table.random = new Random(14);
        until("the turn", () -> p.isBottomTurn);
        click(R.id.btnAddjoker);
        click(R.id.btnTrue);
        // The added extra joker is jc-20.
        until("the joker", () -> hand(p).toString().contains("jc-20"));
        click(R.id.ivBaseStack);
        for (String joker : new String[]{"jb-20", "jr-20", "jc-20"}) TableRoundTest.tap(p, joker);
        click(R.id.btnRight); // jokers alone suggest nothing
        assertEquals(View.GONE, p.findViewById(R.id.frmOfSuggestionCards).getVisibility());
        // After the suggestion request with jokers alone, f-9 stays selectable.
        assertTrue(TableRoundTest.card(p, "f-9").isEnabled());
        click(R.id.btnRecall);

        for (String cs : new String[]{"f-9", "jb-20", "jr-20"}) TableRoundTest.tap(p, cs);
        click(R.id.btnRight);
        assertEquals(View.VISIBLE, p.findViewById(R.id.frmOfSuggestionCards).getVisibility());
        click(R.id.btnUndoSuggestion);
        assertEquals(View.GONE, p.findViewById(R.id.frmOfSuggestionCards).getVisibility());
        // Undo hides both the suggestion frame and its own button.
        assertEquals(View.GONE, p.findViewById(R.id.btnUndoSuggestion).getVisibility());
    }

    @Test
    public void autoWinPopupShowsItsInviteButton() {
        Table.robotWait = 60000; // no round start closes the popup
        open(guestLogin(), "NP", false);
        // The server pushes AUTO_WIN of 200 with this user as the only winner.
        server.push(me(), "AUTO_WIN", GameServer.obj("winAmount", 200, "winnerData", GameServer.arr(GameServer.obj("pp", "", "un", me().name))));
        until("the popup", () -> dialogWith(R.id.btnCloseWin) != null);
        // The popup's invite button must be laid out with a width.
        assertTrue(dialogWith(R.id.btnCloseWin).findViewById(R.id.btnInvite).getLayoutParams().width > 0);
    }

    @Test
    public void extraJokerJoinsTheHand() {
        openDealt(guestLogin());
        until("the turn", () -> p.isBottomTurn);
        int size = hand(p).size(), jokers = GamePreference.getInstance().getIntValue("extrajoker");
        click(R.id.btnAddjoker);
        click(R.id.btnTrue);
        until("the joker", () -> hand(p).size() == size + 1);
        // The extra joker is appended at the end of the hand as jc-20.
        assertEquals("jc-20", hand(p).get(size).toString());
        assertEquals(String.valueOf(jokers - 1), text(p, R.id.tvjokercount));
        // The count label and the server's count both drop by one.
        assertEquals(jokers - 1, me().jokers);
    }

    @Test
    public void refusesGiftsAndJokersBeyondTheUsersStock() {
        HomeScreen home = guestLogin();
        // The boot takes 100, which the preference must show as 50.
        me().coins = 150; // 50 left after the boot
        openDealt(home);
        until("the boot", () -> GamePreference.getInstance().getLongValue(GamePreference.coins) == 50);
        click(p.mUsers.get(1).getUserGift());
        ViewGroup gifts = p.findViewById(R.id.rcl_gifts);
        until("the gifts", () -> row(gifts, 0) != null);
        click(row(gifts, 0));
        assertTrue(popupText().contains("enough coins"));
        // A 100 gift is above the 50 left, so it is refused and nothing is charged.
        assertEquals(50, me().coins);

        until("the turn", () -> p.isBottomTurn);
        // One joker more than the current hand, fixed before the adds.
        int size = hand(p).size() + 1;
        click(R.id.btnAddjoker);
        click(R.id.btnTrue);
        until("the joker", () -> hand(p).size() == size);
        click(R.id.btnAddjoker);
        click(R.id.btnTrue);
        // A second joker in the same round is refused.
        until("the refusal", () -> "You have already added a joker in this round.".equals(ShadowToast.getTextOfLatestToast()));
        me().jokers = 0;
        click(R.id.btnAddjoker);
        click(R.id.btnTrue);
        until("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("You have no extra jokers"));
        // With no jokers left the add is refused too, and the hand keeps just the one extra card.
        assertEquals(size, hand(p).size());
    }
}
