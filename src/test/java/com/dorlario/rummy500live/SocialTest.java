/*
 * Drives the buddies, messages and chat screens from HomeScreen while SecondUser players act on
 * the other side over their own sockets. Each batch of the second player's requests ends with
 * sync(), so the server has applied them before the app's screens are checked, and the screens are
 * then polled with waitFor and waitForText as updates arrive. Table.robotWait is a static shared
 * with the server; one test lengthens it, and restoreRobotWait puts the saved value back after
 * each test.
 */
package com.dorlario.rummy500live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;

import java.time.Duration;

import server.GameServer;
import server.Table;
import utils.GameData;

/** Buddies, messages and notifications, and chat between the app's user and a second player. */
public class SocialTest extends AppTest {
    /**
     * JUnit makes a new instance before each test method, so this holds the value in effect before
     * that test can change it.
     */
    private final long robotWait = Table.robotWait;

    @After
    public void restoreRobotWait() {
        Table.robotWait = robotWait;
    }

    /**
     * Waits for a view showing text under root before clicking it, so the click never comes before
     * the list has loaded.
     */
    private void click(View root, String text) {
        waitForText(root, text).performClick();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Types into the chat field and presses send.
     */
    private static void send(ChatActivity chat, String message) {
        ((EditText) chat.findViewById(R.id.etmessage)).setText(message);
        tap(chat, R.id.btnsend);
    }

    /** Home -> messages -> the thread showing this last message -> its chat, loaded. */
    private ChatActivity openThread(HomeScreen home, String last) {
        // The thread row is found by its last message text, and its reply button opens the chat;
        // the caller gets the chat only after that message is shown.
        tap(home, R.id.btnHomeMessages);
        row(follow(ChatHistory.class).findViewById(R.id.chathistory_recycle), last).findViewById(R.id.btn_reply).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        waitForText(chat.findViewById(R.id.lvChating), last);
        return chat;
    }

    /** Accepts the invite in history's notifications: history closes, and 100 ms later the accept goes out. */
    private void acceptInvite(ChatHistory history, HomeScreen home) {
        // The accept is posted with a delay on the main looper, so after going back, idling 100 ms
        // runs it within the test.
        row(history.findViewById(R.id.chathistory_recycle), "has invited you to join room").findViewById(R.id.btnRead).performClick();
        back(history, home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void buddiesTabsAndTheirActions() throws Exception {
        HomeScreen home = guestLogin();
        // Turns on the app user's own friend-request switch, so b's request below can reach it.
        switchOn(home, R.id.cd_req_per, () -> me().canFriendReq);
        SecondUser b = secondUser();
        b.send("UPDATE_FLAG_CAN_FRIEND_REQUEST", "flag", true);
        b.send("ADD_FRIEND", "_id", me().id);
        // sync puts b's request on the server before the buddies screen loads its lists.
        b.sync();
        tap(home, R.id.btnHomeBuddies);
        BuddiesScreen s = follow(BuddiesScreen.class);
        View grid = s.findViewById(R.id.Buddies_Grid);
        // The friends tab shows first and is empty, since b's request is still waiting under
        // requests.
        waitForText(s.findViewById(R.id.tvNodata), "You haven't any friends yet");

        tap(s, R.id.rdb4); // requests: accept
        click(grid, "ACCEPT");
        waitFor("friends", () -> me().friends.contains(b.id));
        tap(s, R.id.rdb1); // friends: block
        click(grid, "BLOCK");
        // Also waits for the BLOCK button to leave the grid, so the next tab switch starts from a
        // refreshed list.
        waitFor("blocked", () -> me().blocks.contains(b.id) && find(grid, "BLOCK") == null);
        tap(s, R.id.rdb2); // blocked: unblock
        click(grid, "UNBLOCK");
        waitForText(s.findViewById(R.id.tvNodata), "No blocked players");
        assertTrue(me().blocks.isEmpty());

        tap(s, R.id.rdb3); // search: send a request
        ((EditText) s.findViewById(R.id.etsearchfriend)).setText(b.uid);
        tap(s, R.id.btnsearch);
        click(grid, "ADD FRIEND");
        // b's socket receives FRIEND_REQ, whose data names the app user as the sender.
        assertEquals(me().id, b.await("FRIEND_REQ").getJSONObject("data").getString("_id"));
        b.send("CONFIRM_ADD_FRIEND", "_id", me().id);
        b.sync();
        tap(s, R.id.rdb1); // friends: remove
        click(grid, "REMOVE");
        waitForText(s.findViewById(R.id.tvNodata), "You haven't any friends yet");
        assertFalse(me().friends.contains(b.id));

        // A fresh request from b, this time to be declined.
        b.send("ADD_FRIEND", "_id", me().id);
        b.sync();
        tap(s, R.id.rdb4); // requests: decline
        click(grid, "DECLINE");
        // Declining clears pending and adds no friend.
        waitFor("declined", () -> me().pending.isEmpty() && find(grid, "DECLINE") == null);
        assertTrue(me().friends.isEmpty());
    }

    @Test
    public void messagesShowThreadsAndNotifications() throws Exception {
        HomeScreen home = guestLogin();
        // Invites reach the app user only while the challenge switch is on.
        switchOn(home, R.id.cb_challeng, () -> me().canChallenge);
        SecondUser b = secondUser();
        b.send("MSG", "rc", me().id, "tx", "Hello there");
        Table.robotWait = 60000; // the invite's seat stays free for me
        // b takes a seat at a new table; its tableId on the server is read once TABLE_DATA comes
        // back.
        b.send("TABLE_DATA", "gt", "NP");
        b.await("TABLE_DATA");
        String table = server.users.get(b.id).tableId;
        b.send("INVITE", "_id", me().id);
        b.sync();
        send("REPLY_TO_FEEDBACK", "tx", "Nice cards"); // a feedback thread (its dialog: SettingsProfileTest)
        // b's invite and the server's answer to the feedback make two notifications, and index 1
        // is read as the answer.
        waitFor("feedback answer", () -> me().notifications.size() == 2);
        String answer = me().notifications.get(1).getString("msg");

        tap(home, R.id.btnHomeMessages);
        ChatHistory history = follow(ChatHistory.class);
        ViewGroup list = history.findViewById(R.id.chathistory_recycle);
        row(list, "Hello there").findViewById(R.id.btn_delete).performClick(); // delete a thread
        waitFor("thread gone", () -> find(list, "Hello there") == null);
        // Feedback threads and invites are listed under the notification tab, while b's message
        // thread was on the first tab.
        tap(history, R.id.rdb_notification);
        row(list, answer).findViewById(R.id.btnRead).performClick(); // the feedback thread
        ChatActivity feedback = follow(ChatActivity.class);
        waitForText(feedback.findViewById(R.id.lvChating), "Nice cards");
        waitForText(feedback.findViewById(R.id.lvChating), answer);
        // btn_chatback closes the feedback chat, and back(...) waits until home is in front again.
        tap(feedback, R.id.btn_chatback);
        back(feedback, home);

        tap(home, R.id.btnHomeMessages);
        ChatHistory again = follow(ChatHistory.class);
        ViewGroup list2 = again.findViewById(R.id.chathistory_recycle);
        // Reopened, the messages tab is empty, so the deleted thread stayed gone.
        waitForText(again.findViewById(R.id.tvNodata), "No Messages");
        tap(again, R.id.rdb_notification);
        row(list2, answer).findViewById(R.id.btnDelete).performClick(); // delete a notification
        waitFor("notification deleted", () -> me().notifications.size() == 1 && find(list2, answer) == null);
        assertTrue(row(list2, "has invited you to join room").findViewById(R.id.llBet).isShown()); // in the feedback's row
        acceptInvite(again, home);
        // Accepting seats the user at b's table, the one noted earlier.
        assertEquals(table, follow(Playing.class).tableId);
        // The accepted invite is also removed from the server's notifications.
        waitFor("invite deleted", () -> me().notifications.isEmpty());
    }

    @Test
    public void chatLoadsSendsAndReceives() throws Exception {
        HomeScreen home = guestLogin();
        SecondUser b = secondUser();
        b.send("MSG", "rc", me().id, "tx", "Hello there");
        b.sync();
        onRequest("GET_PERSONAL_MESSAGES", d -> { // b's next message reaches the chat before its history
            try {
                // Calls the MSG handler directly on b's behalf; an unchecked wrap is needed
                // because the callback cannot throw checked exceptions.
                server.handlers.get("MSG").on(server.users.get(b.id), null, GameServer.obj("rc", me().id, "tx", "Still there?"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ChatActivity chat = openThread(home, "Hello there");
        View lines = chat.findViewById(R.id.lvChating);
        waitForText(lines, "Still there?");
        send(chat, "Hi back");
        waitForText(lines, "Hi back");
        // Sending clears the input field.
        assertEquals("", text(chat, R.id.etmessage));
        // b receives the sent message over its own socket.
        assertEquals("Hi back", b.await("MSG").getJSONObject("data").getString("tx"));
        SecondUser c = secondUser();
        c.send("MSG", "rc", me().id, "tx", "From a third"); // not this chat's
        c.sync();
        ((EditText) chat.findViewById(R.id.etmessage)).setText("Half typed");
        b.send("MSG", "rc", me().id, "tx", "How are you?");
        waitForText(lines, "How are you?");
        // c's message belongs to another thread, so it must not appear in this chat.
        assertNull(find(lines, "From a third"));
        assertEquals("Half typed", text(chat, R.id.etmessage));
    }

    @Test
    public void searchFindsOnlyWhoCanBeAsked() throws Exception {
        HomeScreen home = guestLogin();
        SecondUser b = secondUser();
        b.send("UPDATE_FLAG_CAN_FRIEND_REQUEST", "flag", true);
        // b blocks the app user after opening its requests, so the search finds b but must not
        // offer a request.
        b.send("BLOCK_USER", "_id", me().id);
        b.sync();
        tap(home, R.id.btnHomeBuddies);
        BuddiesScreen s = follow(BuddiesScreen.class);
        View grid = s.findViewById(R.id.Buddies_Grid);
        tap(s, R.id.rdb3);
        EditText field = s.findViewById(R.id.etsearchfriend);
        field.setText(b.uid); // a player who blocks me: shown, but cannot be asked
        tap(s, R.id.btnsearch);
        // The name is matched in the display format that GameData gives it.
        waitForText(grid, GameData.getInstance().getUserNameWithFormat(b.name));
        assertNull(find(grid, "ADD FRIEND"));
        field.setText("no-such-id"); // nobody: the earlier result goes
        tap(s, R.id.btnsearch);
        waitFor("no user", () -> "No user found with this id".equals(text(s, R.id.tvNodata)));
        assertNull(find(grid, GameData.getInstance().getUserNameWithFormat(b.name)));
        field.setText(""); // an empty field asks nothing
        tap(s, R.id.btnsearch);
        // No loading dialog appears, which shows that no search request was made.
        assertNull(dialogText(R.id.tvLoadingMessage));
    }

    @Test
    public void messagesKeepStaleAndBlankOnesBack() throws Exception {
        HomeScreen home = guestLogin();
        switchOn(home, R.id.cb_challeng, () -> me().canChallenge);
        SecondUser b = secondUser();
        b.send("MSG", "rc", me().id, "tx", "Hello there");
        b.send("TABLE_DATA", "gt", "NP");
        b.send("INVITE", "_id", me().id);
        b.send("USER_LEAVE_TABLE"); // its table closes
        b.sync();
        tap(home, R.id.btnHomeMessages);
        ChatHistory history = follow(ChatHistory.class);
        tap(history, R.id.rdb_notification);
        acceptInvite(history, home); // to a closed table
        // Accepting an invite to a table that has closed shows this popup instead of seating the
        // user.
        waitFor("table gone popup", () -> "This table does not exist any more.".equals(dialogText(R.id.tvPopupMessage)));

        ChatActivity chat = openThread(home, "Hello there");
        ListView lines = chat.findViewById(R.id.lvChating);
        send(chat, "   "); // blank: not sent
        // The list still holds only b's earlier message.
        assertEquals(1, lines.getAdapter().getCount());
    }
}
