/*
 * Covers the start of the app: reading the server's config, the popups for an unreachable server,
 * maintenance and a forced update, guest and Facebook login, a blocked account, a daily bonus that
 * pays once, and joining a room's table. The config tests change server.config before launching
 * and put the value back in a finally block, so a failed wait does not leave the changed value in
 * place. Checks compare what the screens show with the server's own user record from me().
 */
package com.dorlario.rummy500live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import utils.GameData;

public class StartTest extends AppTest {

    @Test
    public void startReachesLoginWithTheConfigRead() {
        startApp();
        // Both values must match the server's after start: the address and the whole config,
        // compared as JSON strings.
        assertEquals(server.ipAdd, GameData.getInstance().ipAdd);
        assertEquals(server.config.toString(), GameData.getInstance().gameConfig.toString());
    }

    @Test
    public void unreachableConfigIsTold() throws Exception {
        int closed;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves a
        // port nothing listens on, so the app's connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // The regex swaps only the first ":digits/" in the URL, that is, the port: for example
        // ":8080/" becomes ":" plus the closed port plus "/".
        GameData.getInstance().appConnectString = server.configUrl().replaceFirst(":\\d+/", ":" + closed + "/");
        launch();
        waitFor("network popup", () -> popupText().startsWith("Unable to reach the server"));
    }

    /**
     * offTime is 100 years in milliseconds: 100 * 365 * 24 * 3600 * 1000 = 3,153,600,000,000; the
     * 100L keeps the product in long, since it is far above the int limit of 2,147,483,647.
     */
    @Test
    public void maintenanceShowsItsPopup() throws Exception {
        // Long: LoginScreen's spinner thread moves Robolectric's clock on with each SystemClock.sleep.
        server.config.put("imn", true).getJSONObject("mm").put("inTime", -1).put("offTime", 100L * 365 * 24 * 3600 * 1000).put("msg", "Back soon");
        try {
            launch();
            waitFor("maintenance popup", () -> popupText().startsWith("Back soon"));
        } finally {
            // Only imn is turned back; the mm values stay as set.
            server.config.put("imn", false);
        }
    }

    @Test
    public void newerForcedVersionAsksForTheUpdate() throws Exception {
        // One above the app's own versionCode, with ffd set, so the app finds itself out of date.
        server.config.put("ver", new JSONObject().put("vc", SplashScreen.versionCode + 1).put("ffd", true));
        try {
            launch();
            waitFor("update popup", () -> popupText().contains("changes to the game"));
        } finally {
            // Restores ver to the app's own versionCode with ffd false.
            server.config.put("ver", new JSONObject().put("vc", SplashScreen.versionCode).put("ffd", false));
        }
    }

    @Test
    public void guestLoginReachesHomeWithTheServersCoins() {
        HomeScreen home = guestLogin();
        assertNotNull(me());
        // The label must show the server's coin count in the same format the app uses.
        assertEquals(GameData.getInstance().getCoinsFormat(false, me().coins), text(home, R.id.tvHomeCoins));
    }

    @Test
    public void facebookLoginReachesHome() {
        LoginScreen login = startApp();
        login.findViewById(R.id.login_button).performClick();
        HomeScreen home = follow(HomeScreen.class);
        assertEquals(login.getString(R.string.fb_standin_id), me().fid);
        assertEquals(login.getString(R.string.fb_standin_name), text(home, R.id.tvHomeName));
    }

    @Test
    public void blockedAccountGetsTheBlockedPopup() throws Exception {
        guestLogin();
        // The ban is set on the server's record after login, so the relaunch is what reads it.
        me().banned = true;
        closeApp();
        launch();
        waitFor("blocked popup", () -> popupText().contains("blocked"));
    }

    @Test
    public void dailyBonusIsCollectedOnce() throws Exception {
        HomeScreen home = guestLogin();
        DailyBonus bonus = follow(DailyBonus.class);
        // The amount is read from the DailyBonus intent's "data" extra (data.db.bonus), so the
        // expected texts follow whatever the server offered.
        long coins = new JSONObject(bonus.getIntent().getStringExtra("data")).getJSONObject("data").getJSONObject("db").getLong("bonus");
        bonus.findViewById(R.id.btnCollectBonus).performClick();
        // The toast formats with getCoinsFormat(true, ...) while the coin label uses false.
        assertEquals(home.getString(R.string.home_bonus_collected, GameData.getInstance().getCoinsFormat(true, coins)), ShadowToast.getTextOfLatestToast());
        assertEquals(GameData.getInstance().getCoinsFormat(false, me().coins), text(home, R.id.tvHomeCoins));

        // A second HomeScreen for the same user: it must not start DailyBonus again.
        HomeScreen again = build(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        TextView messages = again.findViewById(R.id.btnHomeMessages);
        waitFor("message count", () -> messages.getText().length() > 0); // answered after the bonus request
        // Drains every activity started so far; none may be DailyBonus.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals(DailyBonus.class.getName(), i.getComponent().getClassName());
        assertEquals(GameData.getInstance().getCoinsFormat(false, me().coins), text(again, R.id.tvHomeCoins));
    }

    @Test
    public void homeOpensARoomsTable() {
        Playing table = join(guestLogin());
        assertEquals(me().tableId, table.tableId);
    }
}
