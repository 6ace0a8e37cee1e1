/*
 * Drives the leaderboard, achievements and quests, the coin store and the mini games, each opened
 * from a guest's HomeScreen. Each test clicks through the screens, waits for the server's replies,
 * then checks both what is shown and the server's user record. onRequest hooks let a test record
 * which requests arrive or hold one back, and setting fields on me() or a server user directly
 * prepares states such as an empty diamond or coin balance.
 */
package com.dorlario.rummy500live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import server.User;
import utils.BitmapUtils;
import utils.GameData;
import utils.GamePreference;
import utils.ScratchImageView;

/** Leaderboard, achievements and quests, store, mini games: each from HomeScreen against the stand-in server. */
public class StoreGamesTest extends AppTest {

    /**
     * Board requests are recorded by name; the first global-daily request is held on a latch so
     * the Friends tab can be clicked before its reply comes.
     */
    @Test
    public void leaderboardShowsBothBoardsForEachPeriodOpensAProfileAndAddsAFriend() throws Exception {
        HomeScreen home = guestLogin();
        SecondUser second = secondUser();
        // Only with this flag set does the second user accept the friend request sent from its
        // row.
        second.send("UPDATE_FLAG_CAN_FRIEND_REQUEST", "flag", true);
        second.sync();
        User other = server.users.get(second.id);
        other.coins = Long.MAX_VALUE / 2; // heads the global board
        // A thread-safe list, as the hooks write to it while the test's waits read it; the latch
        // wait inside a hook blocks only the server side.
        List<String> asked = new CopyOnWriteArrayList<>(); // which board each request asks for
        for (String en : new String[]{"GLOBLE_DAILY", "GLOBLE_WEEKLY", "GLOBLE_ALLTIME", "FRIENDS_DAILY", "FRIENDS_WEEKLY", "FRIENDS_ALLTIME"})
            onRequest("LEADERBOARD_" + en, d -> asked.add(en));
        // Ten players in all on the global board: this user, the second and eight more.
        for (int i = 0; i < 8; i++) secondUser(); // more players than rows on screen
        CountDownLatch tapped = new CountDownLatch(1);
        onRequest("LEADERBOARD_GLOBLE_DAILY", d -> await(tapped));
        home.findViewById(R.id.btnHomeLeaderboard).performClick();
        Leaderboard lb = follow(Leaderboard.class);
        RecyclerView list = lb.findViewById(R.id.leader_recycle);
        lb.findViewById(R.id.rb_Friends).performClick(); // before the first board arrives
        tapped.countDown();
        // Two requests so far (GLOBLE_DAILY, FRIENDS_DAILY) and a single row: the late global
        // reply must not replace the friends board.
        waitFor("friends board", () -> asked.size() == 2 && list.getAdapter().getItemCount() == 1);
        lb.findViewById(R.id.rb_Global).performClick();
        waitFor("global board", () -> asked.size() == 3 && list.getChildCount() > 1);
        View first = list.getChildAt(0);
        assertEquals(other.name, text(first, R.id.userName));
        first.findViewById(R.id.btnAddFriend).performClick();
        // The friend request shows up as this user's id in the other user's pending list.
        waitFor("friend request", () -> other.pending.contains(me().id));
        for (int i = 0; i < 9; i++) { // row by row: the tapped row's view comes back for a row below
            list.scrollBy(0, first.getHeight());
            // After each scroll by one row, every row past position 0 must still show its add
            // button, so the tapped row's state must not travel with its recycled view.
            for (int j = 0; j < list.getChildCount(); j++)
                if (list.getChildAdapterPosition(list.getChildAt(j)) > 0) assertTrue(list.getChildAt(j).findViewById(R.id.btnAddFriend).isShown());
        }

        // Once confirmed, the friends boards hold two rows.
        second.send("CONFIRM_ADD_FRIEND", "_id", me().id);
        second.sync();
        int[] tabs = {R.id.rb_Friends, R.id.rb_weekly, R.id.rb_alltime, R.id.rb_Global, R.id.rb_weekly, R.id.rb_Friends};
        for (int tab : tabs) {
            // Each tab click must send exactly one more request.
            int n = asked.size() + 1;
            lb.findViewById(tab).performClick();
            waitFor("board " + n, () -> asked.size() == n && list.getChildCount() > 0 && list.getAdapter().getItemCount() > 0);
        }
        // Period and board tabs keep each other's choice: from [GD, FD, GD], Friends gives
        // FRIENDS_DAILY, weekly FRIENDS_WEEKLY, alltime FRIENDS_ALLTIME, Global GLOBLE_ALLTIME,
        // weekly GLOBLE_WEEKLY, Friends FRIENDS_WEEKLY.
        assertEquals(List.of("GLOBLE_DAILY", "FRIENDS_DAILY", "GLOBLE_DAILY", "FRIENDS_DAILY", "FRIENDS_WEEKLY", "FRIENDS_ALLTIME", "GLOBLE_ALLTIME", "GLOBLE_WEEKLY", "FRIENDS_WEEKLY"), asked);
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        UserProfile profile = follow(UserProfile.class);
        // The profile must show the other user's uid.
        waitFor("profile", () -> other.uid.equals(text(profile, R.id.tvuniqidvalue)));
    }

    @Test
    public void achievementsAndQuestsAreListedAndAQuestIsClaimed() {
        HomeScreen home = guestLogin(); // its daily bonus is the first of "Collect 7 daily bonuses"
        send("MINIGAME_HI_LO"); // completes the quest "Play a mini game"
        // The server's diamond count reaching 9 is the sign the mini game was played.
        waitFor("mini game", () -> me().diamonds == 9);
        // Taken before the claim, so the reward can be checked as exactly 300 coins.
        long coins = me().coins;
        home.findViewById(R.id.btnHomeAchievement).performClick();
        Achievement screen = follow(Achievement.class);
        ListView list = screen.findViewById(R.id.lvachivement);
        waitFor("achievements", () -> list.getChildCount() == 5);
        // Row 4 is the seven-bonus achievement, one step along.
        assertEquals("1/7", text(list.getChildAt(4), R.id.tvprogress));

        screen.findViewById(R.id.rdb_quest).performClick();
        waitFor("quests", () -> list.getChildCount() == 4 && text(list.getChildAt(3), R.id.tvTitleAchive).equals("Play a mini game"));
        Button claim = list.getChildAt(3).findViewById(R.id.btnClaims);
        assertTrue(claim.isEnabled());
        // Row 2's quest is not done, so only row 3 can be claimed.
        assertFalse(((Button) list.getChildAt(2).findViewById(R.id.btnClaims)).isEnabled()); // "Win a game": not done
        claim.performClick();
        // The claim must add 300 coins on the server, show the popup and relabel the button
        // CLAIMED, all three before the wait ends.
        waitFor("claimed", () -> me().coins == coins + 300 && popupText().startsWith("Congratulations,300 coins")
                && text(list.getChildAt(3), R.id.btnClaims).equals("CLAIMED"));
    }

    @Test
    public void storeListsThePacksBuysJokersWithCoinsAndTellsThatAnUnpaidPackAddsNothing() throws Exception {
        HomeScreen home = guestLogin();
        // The coin label on HomeScreen opens the store.
        home.findViewById(R.id.tvHomeCoins).performClick();
        CoinMarket store = follow(CoinMarket.class);
        GridView grid = store.findViewById(R.id.recycle_coins);
        long coins = me().coins, diamonds = me().diamonds;
        // Both tabs show six packs, and buying the first one without payment ends in the failure
        // popup, whose right button closes it before the next tab.
        for (int tab : new int[]{R.id.rb_Coins, R.id.rb_Diamonds}) {
            store.findViewById(tab).performClick();
            waitFor("packs", () -> grid.getChildCount() == 6);
            grid.getChildAt(0).findViewById(R.id.llCoinItemContent).performClick();
            waitFor("unpaid", () -> popupText().equals("Unable to purchase this item.try again later."));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPopupRight).performClick();
        }
        store.findViewById(R.id.rb_Jokers).performClick();
        waitFor("joker packs", () -> grid.getChildCount() == 3);
        assertEquals("1 JOKERS", text(grid.getChildAt(0), R.id.tvcoinvalue));
        grid.getChildAt(0).findViewById(R.id.llCoinItemContent).performClick();
        waitFor("jokers bought", () -> popupText().equals("1 jokers added to your account."));
        // Three jokers is one more than the 2 the last test finds untouched; the pack costs 5000
        // coins and no diamonds, and the preference extrajoker follows the server's count.
        assertEquals(3, me().jokers);
        assertEquals(coins - 5000, me().coins);
        assertEquals(diamonds, me().diamonds);
        assertEquals(3, GamePreference.getInstance().getIntValue("extrajoker"));
    }

    @Test
    public void hiLoShowsACardTakesAGuessShowsTheResultAndPlaysAgain() {
        HomeScreen home = guestLogin();
        home.findViewById(R.id.btnHomeMiniGames).performClick();
        MiniGames games = follow(MiniGames.class);
        games.findViewById(R.id.btn_playHiLo).performClick();
        HI_LO hiLo = follow(HI_LO.class);
        assertNotNull(((ImageView) hiLo.findViewById(R.id.ivHiLoCard)).getDrawable());
        // A fresh guest starts the game with 9 diamonds shown.
        assertEquals("9", text(hiLo, R.id.tvHiLoDiamonds));
        long coins = me().coins;
        hiLo.findViewById(R.id.btn_hi).performClick();
        View again = hiLo.findViewById(R.id.btn_playAgain);
        waitFor("result", () -> again.getVisibility() == View.VISIBLE);
        String result = text(hiLo, R.id.tvdesc);
        // The card is random, so the expected text is chosen by whether the server paid 500 coins.
        assertEquals(me().coins == coins + 500 ? "You won 500 coins!" : "You lost. Better luck next time.", result);
        assertEquals(GameData.getInstance().getCoinsFormat(false, me().coins), text(hiLo, R.id.tvHiLoCoins));
        again.performClick();
        // Playing again costs one diamond, 9 down to 8, and enables the guess buttons again.
        waitFor("next game", () -> hiLo.findViewById(R.id.btn_hi).isEnabled() && me().diamonds == 8);
        assertEquals("8", text(hiLo, R.id.tvHiLoDiamonds));
    }

    /** A finger down, across the view in rows, and up. */
    private static void scratch(View v) {
        // Every event shares one time, so the clock is not moved by the gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Points every 10 pixels including both edges, with even rows left to right and odd rows
        // right to left; a 100x50 view gives 6 rows of 11 points, 66 moves.
        for (int y = 0; y <= v.getHeight(); y += 10)
            for (int x = 0; x <= v.getWidth(); x += 10)
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (y / 10) % 2 == 0 ? x : v.getWidth() - x, y, 0));
        // The finger lifts at the bottom-right corner.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth(), v.getHeight(), 0));
    }

    /**
     * Native graphics give the scratch bitmaps real pixels.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void scratchCardIsScratchedRevealedAndPlayedAgainUntilTheDiamondsRunOut() throws Exception {
        HomeScreen home = guestLogin();
        home.findViewById(R.id.btnHomeMiniGames).performClick();
        follow(MiniGames.class).findViewById(R.id.btn_playScratch).performClick();
        ScratchCard card = follow(ScratchCard.class);
        // The first card's prize comes from the "ob" extra, so the checks follow what the server
        // dealt.
        long prize = new JSONObject(card.getIntent().getStringExtra("ob")).getJSONArray("scratchCard").getLong(0), coins = me().coins;
        ViewGroup cards = card.findViewById(R.id.ll_scratch);
        assertEquals(3, cards.getChildCount());
        scratch(cards.getChildAt(0));
        View again = card.findViewById(R.id.btn_playAgain);
        waitFor("revealed", () -> again.getVisibility() == View.VISIBLE);
        // The toast reads "Batter luck next time." for a zero prize, as the app spells it.
        assertEquals(prize == 0 ? "Batter luck next time." : "You got " + GameData.getInstance().getCoinsFormat(false, prize) + " Coins", ShadowToast.getTextOfLatestToast());
        assertEquals(coins + prize, me().coins);

        // One diamond allows one more game and no further one.
        me().diamonds = 1;
        // The old view is kept to see that the cards are rebuilt.
        View old = cards.getChildAt(0);
        again.performClick();
        waitFor("new cards", () -> cards.getChildCount() == 3 && cards.getChildAt(0) != old && me().diamonds == 0);
        assertEquals(me().coins, GamePreference.getInstance().getLongValue("coins")); // the balance, not the prize
        View first = cards.getChildAt(0);
        scratch(first);
        waitFor("revealed", () -> again.getVisibility() == View.VISIBLE);
        again.performClick();
        waitFor("no diamonds", () -> popupText().startsWith("You have lack of diamonds"));
        // A refused game leaves the same cards in place.
        assertEquals(first, cards.getChildAt(0));

        ScratchImageView padded = new ScratchImageView(card); // a 40x20 image at the right of a 200x100 view inside its padding
        padded.setImageBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        padded.setScaleType(ImageView.ScaleType.FIT_END);
        padded.setPadding(10, 6, 20, 4);
        padded.layout(0, 0, 200, 100);
        // The expected box is 40x20 with the right edge at 200 - 20 = 180 and left at 140, and
        // vertically centred in the padded band 6..96 (middle 51), so 41..61.
        assertArrayEquals(new int[]{140, 41, 180, 61}, padded.getImageBounds());
        // Two blank 4x4 bitmaps of different configs must compare as 0; the third argument 0
        // demands an exact match.
        assertEquals(0, BitmapUtils.compareEquivalance(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565)), 0);
    }

    @Test
    public void lackingDiamondsOrCoinsGetsTheBuyPromptAndBuysNothing() {
        HomeScreen home = guestLogin();
        me().diamonds = 0;
        home.findViewById(R.id.btnHomeMiniGames).performClick();
        follow(MiniGames.class).findViewById(R.id.btn_playHiLo).performClick();
        waitFor("no diamonds", () -> popupText().startsWith("You have lack of diamonds"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPopupRight).performClick(); // BUY
        CoinMarket store = follow(CoinMarket.class);
        // The BUY button opens the store on its diamonds tab through the "ct" extra.
        assertEquals("diamonds", store.getIntent().getStringExtra("ct"));
        GridView grid = store.findViewById(R.id.recycle_coins);
        waitFor("diamond packs", () -> grid.getChildCount() == 6);

        // One coin short of the 5000 a one-joker pack costs.
        me().coins = 4999;
        store.findViewById(R.id.rb_Jokers).performClick();
        waitFor("joker packs", () -> grid.getChildCount() == 3);
        grid.getChildAt(0).findViewById(R.id.llCoinItemContent).performClick();
        waitFor("no coins", () -> popupText().equals("You don't have enough coins for these jokers."));
        // The refusal leaves both the 2 jokers and the 4999 coins unchanged.
        assertEquals(2, me().jokers);
        assertEquals(4999, me().coins);
    }
}
