/*
 * Drives the settings, help and profile screens from HomeScreen and checks each effect on the
 * server's user records, the device preferences, the started intents and the dialogs. Two fields
 * carry state within a test: second holds the extra player made by other(), and rich holds the
 * user whose coins profileOf raised, which restore sets back after each test. record hooks a
 * request name so a test can check exactly what the app sent. Server state changes arrive later
 * than the clicks that cause them, so the tests poll with waitFor before asserting on the user
 * records.
 */
package com.dorlario.rummy500live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static server.GameServer.obj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.User;
import utils.GameData;
import utils.GamePreference;
import utils.GameSound;

/** GameSettings, HelpScreen and UserProfile jobs, run from HomeScreen against the server stand-in. */
public class SettingsProfileTest extends AppTest {
    /**
     * Set by other() to the second player's own socket, so a test can send requests as that
     * player, as friendIsAddedAndRemoved and the blocking test do.
     */
    private SecondUser second;
    /**
     * The user whose balance profileOf last raised; it stays null in tests that never open another
     * player's profile.
     */
    private User rich;

    /**
     * Runs after each test and sets the raised balance to 10000, so a huge balance does not carry
     * into later tests that read the leaderboard.
     */
    @After
    public void restore() {
        if (rich != null) rich.coins = 10000;
    }

    /** A second player: a guest logged in over its own socket. */
    private User other() throws Exception {
        // Assigns second as a side effect, then looks up the server's record for the same player
        // under the _id that its login returned.
        return server.users.get((second = secondUser()).id);
    }

    /** The data of each request en that reaches the server. */
    private List<JSONObject> record(String en) {
        // A copy-on-write list, so the test thread can read it while requests are still being
        // added to it.
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        onRequest(en, got::add);
        return got;
    }

    /**
     * True once any of the app user's notifications has type feedback, which the tests below wait
     * for after sending a feedback or a report; the read holds the server's lock, as the other
     * reads of server state in this file do.
     */
    private static boolean hasFeedbackThread() {
        synchronized (server) {
            return me().notifications.stream().anyMatch(n -> n.optString("type").equals("feedback"));
        }
    }

    /**
     * Drains the queue of started activities until one has the given action, so earlier intents in
     * that queue are consumed; returns null when none matches.
     */
    private static Intent started(String action) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (action.equals(i.getAction())) return i;
        return null;
    }

    /**
     * After a button opens a dialog, the latest dialog is that one.
     */
    private static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

    /**
     * Types into the open dialog's feedback field and presses send; the feedback dialog from
     * settings and the report dialog from a profile both use these ids.
     */
    private static void sendFeedback(String tx) {
        ((TextView) dialog().findViewById(R.id.etFeedback)).setText(tx);
        dialog().findViewById(R.id.btnFeedbackSend).performClick();
    }

    /**
     * Opens the own profile from the home icon and waits until the unique-id field shows this
     * user's uid, so the caller never reads a profile that is still loading.
     */
    private UserProfile ownProfile(HomeScreen home) {
        home.findViewById(R.id.ivHomeProfile).performClick();
        UserProfile p = follow(UserProfile.class);
        waitFor("profile", () -> text(p, R.id.tvuniqidvalue).equals(me().uid));
        return p;
    }

    /** A player's profile, opened by tapping the player's leaderboard row (made rich enough to be in view). */
    private UserProfile profileOf(HomeScreen home, User u) {
        (rich = u).coins = 1_000_000_000_000L;
        // With the balance just raised, the leaderboard opened here lists the player in the rows
        // row() searches by name.
        home.findViewById(R.id.btnHomeLeaderboard).performClick();
        row(follow(Leaderboard.class).findViewById(R.id.leader_recycle), u.name).performClick();
        UserProfile p = follow(UserProfile.class);
        // Waits for this player's uid rather than any uid, so a profile still showing stale data
        // is not taken for the right one.
        waitFor("profile", () -> text(p, R.id.tvuniqidvalue).equals(u.uid));
        return p;
    }

    @Test
    public void togglesReachTheServer() {
        // Clicks each of the five switches once; the asserts below expect all of them to end up
        // on.
        GameSettings s = settings(guestLogin());
        for (int id : new int[]{R.id.cb_sound, R.id.cb_vibration, R.id.cb_notification, R.id.cb_challeng, R.id.cd_req_per})
            s.findViewById(id).performClick();
        // Three of the switches are server flags on the user record and are polled; sound and
        // vibration are kept only in the device preferences, checked next.
        waitFor("flags on", () -> me().canNotify && me().canChallenge && me().canFriendReq);
        assertTrue(GamePreference.getInstance().getBooleanValue("issound") && GamePreference.getInstance().getBooleanValue("isvibration"));

        AudioManager audio = s.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Reads GameSound's private soundPool field by reflection, so the shadow that records
        // plays can be reached.
        SoundPool sounds = ReflectionHelpers.getField(GameSound.getInstance(s), "soundPool");
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL); // sounds come back with the ringer
        // Clears earlier plays, so the check below only sees the button click played here.
        shadowOf(sounds).clearPlayed();
        GameSound.getInstance(s).sound__(GameSound.buttonClick);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.sound_buttonclick));
    }

    @Test
    public void guestConnectsToFacebookLogsOutAndLogsInAgain() {
        // The account id that the connect flow logs in with comes from this string resource.
        String fid = RuntimeEnvironment.getApplication().getString(R.string.fb_standin_id);
        // Clears that id from every server user under the server's lock, so connecting cannot find
        // an existing account with it.
        synchronized (server) {
            for (User u : server.users.values()) if (u.fid.equals(fid)) u.fid = ""; // the stand-in account is new to the server
        }
        GameSettings s = settings(guestLogin());
        User guest = me();
        s.findViewById(R.id.btn_fbConnect).performClick();
        HomeScreen home = follow(HomeScreen.class);
        // The guest's own record gains the fid and stays the logged-in user, so connecting
        // upgrades the account in place rather than making a new one.
        assertEquals(fid, guest.fid);
        assertEquals(guest, me());
        UserProfile p = ownProfile(home); // a Facebook account keeps its name and picture
        assertEquals(View.GONE, p.findViewById(R.id.btnEditName).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.btnCamera).getVisibility());
        // The account type label now reads FACEBOOK, and pressing the same button again logs out
        // and leads to LoginScreen.
        s = settings(home);
        assertEquals("FACEBOOK", text(s, R.id.tvValueid));
        s.findViewById(R.id.btn_fbConnect).performClick();
        playAsGuest(loginButtons(follow(LoginScreen.class))); // the auto login of a new socket
        follow(HomeScreen.class);
        assertNotNull(me());
    }

    @Test
    public void feedbackIsStoredByTheServer() {
        GameSettings s = settings(guestLogin());
        // Recording starts before the dialog opens, so the one send made here is at index 0.
        List<JSONObject> sent = record("REPLY_TO_FEEDBACK");
        s.findViewById(R.id.btn_feedback).performClick();
        sendFeedback("More tables please");
        // Waits for the stored notification before reading sent, so the request has already been
        // handled by the server.
        waitFor("feedback thread", SettingsProfileTest::hasFeedbackThread);
        assertEquals("More tables please", sent.get(0).optString("tx"));
        // No ru key: feedback sent from settings names no reported user, unlike a report sent from
        // a profile.
        assertFalse(sent.get(0).has("ru"));
    }

    @Test
    public void helpShowsTheFourTabsOfRules() {
        settings(guestLogin()).findViewById(R.id.btn_help).performClick();
        HelpScreen help = follow(HelpScreen.class);
        ListView list = help.findViewById(R.id.listView);
        // Expected item counts for each tab, in the same order as tabs and first.
        int[] tabs = {R.id.rb_help1, R.id.rb_help2, R.id.rb_help3, R.id.rb_help4}, sizes = {6, 4, 12, 16};
        int[] first = {R.string.h1_1, R.string.h2_1, R.string.h3_1, R.string.h4_1};
        // Going from the fourth tab back to the first makes every click a change of tab, so each
        // check sees the list that was loaded for that tab.
        for (int i = 3; i >= 0; i--) {
            help.findViewById(tabs[i]).performClick();
            assertEquals(sizes[i], list.getAdapter().getCount());
            assertEquals(help.getString(first[i]), list.getAdapter().getItem(0));
        }
    }

    @Test
    public void shareRateAndTermsAndPrivacyPages() {
        GameSettings s = settings(guestLogin());
        // started() consumes the intents it passes over, so each check takes the matching intent
        // that follows its own click.
        s.findViewById(R.id.btn_share_with_friends).performClick();
        assertTrue(started(Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + s.getPackageName()));
        s.findViewById(R.id.btn_rateus).performClick();
        Dialog rate = dialog();
        rate.findViewById(R.id.llEx).performClick(); // five stars
        rate.findViewById(R.id.btn_submit).performClick();
        assertEquals("market://details?id=" + s.getPackageName(), started(Intent.ACTION_VIEW).getDataString());
        // A five-star rating closes the dialog and opens the store page instead of asking for
        // feedback; feedbackNeedsTextAndLowRatingsAskForFeedback covers the other branch.
        assertFalse(rate.isShowing());
        s.findViewById(R.id.btn_tandc).performClick();
        // The page is the last child of the settings frame; the same view shows both pages, so web
        // is read only once.
        FrameLayout parent = s.findViewById(R.id.frmParent);
        WebView web = (WebView) parent.getChildAt(parent.getChildCount() - 1);
        assertEquals("https://www.studio.example/termsofservice", shadowOf(web).getLastLoadedUrl());
        // Back first hides the page instead of leaving the screen.
        s.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        s.findViewById(R.id.btn_privacypolicy).performClick();
        assertEquals("http://studio.example/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        while (web.getVisibility() == View.VISIBLE) s.onBackPressed();
        s.onBackPressed(); // with the page hidden, back leaves the screen
        assertTrue(s.isFinishing());
    }

    @Test
    public void ownProfileShowsTheAccountAndPerModeStatisticsAndCopiesTheId() throws Exception {
        HomeScreen home = guestLogin();
        // gp 4, gw 2 and lfg [true,true,false] should show as 4 played, 2 won and last games W, W,
        // L.
        me().stats.put("GP", obj("lfg", new JSONArray("[true,true,false]"), "gp", 4, "gw", 2)); // the third tab's
        UserProfile p = ownProfile(home);
        assertEquals(me().name, text(p, R.id.userName));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnCamera).getVisibility());
        // rdb3 selects the third tab, the one the GP stats entry is shown under.
        p.findViewById(R.id.rdb3).performClick();
        assertEquals("4", text(p, R.id.tvgameplayedvalue));
        assertEquals("2", text(p, R.id.tvgameswonvalue));
        // The last-games row has five boxes: one W or L for each lfg entry, then a dash for each
        // slot with no game, which here gives WWL--.
        LinearLayout last = p.findViewById(R.id.lllastgames);
        StringBuilder boxes = new StringBuilder();
        for (int i = 0; i < last.getChildCount(); i++) boxes.append(((TextView) last.getChildAt(i)).getText());
        assertEquals("WWL--", boxes.toString());
        // Copying puts the uid, the value shown in the unique-id field, on the clipboard.
        p.findViewById(R.id.btnCopyToClipboard).performClick();
        ClipboardManager clip = (ClipboardManager) p.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals(me().uid, clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void otherPlayersProfileStatisticsMessageAndReport() throws Exception {
        HomeScreen home = guestLogin();
        User o = other();
        o.stats.put("TP", obj("lfg", new JSONArray("[false]"), "gp", 1, "gw", 0)); // the second tab's
        UserProfile p = profileOf(home, o);
        assertEquals(o.name, text(p, R.id.userName));
        // profileOf gave o a huge balance, so this catches the profile writing the shown player's
        // coins into the device preferences.
        assertEquals(me().coins, GamePreference.getInstance().getLongValue("coins")); // not the player's balance
        assertEquals(View.GONE, p.findViewById(R.id.btnCamera).getVisibility());
        p.findViewById(R.id.rdb2).performClick();
        assertEquals("1", text(p, R.id.tvgameplayedvalue));
        // Zero wins out of one game gives a ratio shown as 0 %.
        assertEquals("0 %", text(p, R.id.tvwinningratiovalue));
        p.findViewById(R.id.btnmessage).performClick();
        ChatActivity chat = follow(ChatActivity.class);
        // The chat is opened for o by its server _id, passed as an intent extra.
        assertEquals(o.id, chat.getIntent().getStringExtra("_id"));
        // Back returns to the profile, whose report button is used next.
        chat.onBackPressed();
        // Recording starts only now, so the earlier requests of this test are not counted in sent.
        List<JSONObject> sent = record("REPLY_TO_FEEDBACK");
        p.findViewById(R.id.btnreport).performClick();
        sendFeedback("Rude in chat");
        // Waits for both the request and the stored notification; a report goes out as the same
        // REPLY_TO_FEEDBACK request as feedback, with ru naming the reported player.
        waitFor("report", () -> sent.size() == 1 && hasFeedbackThread());
        assertEquals(o.id, sent.get(0).optString("ru"));
    }

    @Test
    public void renameRefusesAnEmptyNameAndReachesTheServer() {
        // Recording starts before login, so every rename sent during the test is counted.
        List<JSONObject> sent = record("CHANGE_USERNAME");
        UserProfile p = ownProfile(guestLogin());
        p.findViewById(R.id.btnEditName).performClick();
        TextView edit = p.findViewById(R.id.edituserName);
        assertEquals(me().name, edit.getText().toString());
        // Whitespace alone counts as empty: the rename is refused with a toast and the field stays
        // open.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("name can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShown());
        edit.setText("Renamed Player");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("new name", () -> me().name.equals("Renamed Player"));
        assertEquals(1, sent.size()); // the empty name never went out
        assertEquals("Renamed Player", text(p, R.id.userName));
    }

    @Test
    public void newPhotoIsCroppedUploadedAndShown() throws Exception {
        UserProfile p = ownProfile(guestLogin());
        // The camera button opens a chooser dialog, and its gallery button asks for storage
        // permission, which is granted here by calling the result callback directly.
        p.findViewById(R.id.btnCamera).performClick();
        dialog().findViewById(R.id.btnGellary).performClick();
        p.onRequestPermissionsResult(UserProfile.GALLERY_PERMISSION_CODE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Kept so the picked image can be delivered as the result of this same request.
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        ShadowActivity shadow = shadowOf(recreate(p)); // made anew while the gallery was in front
        // An 8 by 8 JPEG on disk serves as the picked picture, so the app reads real image data
        // from the returned Uri.
        File picked = File.createTempFile("picked", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent; // the crop screen writes the square picture to its output
        // The crop intent names its output file, and the test writes the square picture there
        // itself before returning the result.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // Done only when the server's picture field is non-empty and equals the uri that GameData
        // keeps, so the server and the app agree on the upload.
        waitFor("new picture", () -> !me().pp.isEmpty() && me().pp.equals(GameData.getInstance().profileUri));
    }

    @Test
    public void friendIsAddedAndRemoved() throws Exception {
        HomeScreen home = guestLogin();
        User o = other();
        // The new player takes no friend requests until it turns this flag on; sync makes sure the
        // server has applied it before the request below is sent.
        second.send("UPDATE_FLAG_CAN_FRIEND_REQUEST", "flag", true);
        second.sync();
        profileOf(home, o).findViewById(R.id.btnaddfriend).performClick();
        // The request waits in o's pending list until o confirms it.
        waitFor("friend request", () -> o.pending.contains(me().id));
        second.send("CONFIRM_ADD_FRIEND", "_id", me().id);
        waitFor("friends", () -> me().friends.contains(o.id));
        // Reopened after the two became friends, the same button now removes the friendship on
        // both sides.
        profileOf(home, o).findViewById(R.id.btnaddfriend).performClick();
        waitFor("removed", () -> !me().friends.contains(o.id) && !o.friends.contains(me().id));
    }

    // rules and error paths

    @Test
    public void playerIsBlockedAndTheProfileButtonsFollowThePlayersState() throws Exception {
        HomeScreen home = guestLogin();
        User o = other(); // takes no friend requests: the switch starts off
        UserProfile p = profileOf(home, o);
        // While o takes no friend requests, the add-friend button is disabled.
        assertFalse(p.findViewById(R.id.btnaddfriend).isEnabled());
        p.findViewById(R.id.btnblolck).performClick();
        waitFor("blocked", () -> me().blocks.contains(o.id));
        // Turning o's flag on afterwards shows that the block, and not the flag, is what keeps
        // both buttons disabled.
        second.send("UPDATE_FLAG_CAN_FRIEND_REQUEST", "flag", true);
        second.sync();
        p = profileOf(home, o); // blocked: neither added nor blocked again from the profile
        assertFalse(p.findViewById(R.id.btnaddfriend).isEnabled() || p.findViewById(R.id.btnblolck).isEnabled());
    }

    @Test
    public void feedbackNeedsTextAndLowRatingsAskForFeedback() {
        GameSettings s = settings(guestLogin());
        List<JSONObject> sent = record("REPLY_TO_FEEDBACK");
        s.findViewById(R.id.btn_feedback).performClick();
        Dialog feedback = dialog();
        // Blank text is not sent, and the dialog stays open.
        sendFeedback("  ");
        assertTrue(feedback.isShowing());
        feedback.findViewById(R.id.btnFeedbackCancel).performClick();

        s.findViewById(R.id.btn_rateus).performClick();
        Dialog rate = dialog();
        rate.findViewById(R.id.btn_submit).performClick(); // no stars chosen
        assertTrue(rate.isShowing());
        // llGd is a lower choice than the five stars of llEx; submitting it closes the rating and
        // opens the feedback dialog instead of the store.
        rate.findViewById(R.id.llGd).performClick();
        rate.findViewById(R.id.btn_submit).performClick();
        assertFalse(rate.isShowing());
        assertNotNull(dialog().findViewById(R.id.etFeedback));
        // No store page was opened.
        assertNull(started(Intent.ACTION_VIEW));
        // The condition never holds, so the full 300 is pumped, giving a late send the chance to
        // show up in sent.
        pump(300, () -> false);
        assertTrue(sent.isEmpty());
    }
}
