package com.dorlario.rummy500live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.User;
import utils.GameData;
import utils.GamePreference;

public class StartTest extends AppTest {

    private static User user() {
        return server.users.get(GamePreference.getInstance().getStringvalue(GamePreference.userid));
    }

    private static String coinsText(HomeScreen home) {
        return ((TextView) home.findViewById(R.id.tvHomeCoins)).getText().toString();
    }

    private static String popupText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(R.id.tvPopupMessage);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void startReachesLoginWithTheConfigRead() {
        startApp();
        assertEquals(server.ipAdd, GameData.getInstance().ipAdd);
        assertEquals(server.config.toString(), GameData.getInstance().gameConfig.toString());
    }

    @Test
    public void maintenanceShowsItsPopup() throws Exception {
        // Long: LoginScreen's spinner thread moves Robolectric's clock on with each SystemClock.sleep.
        server.config.put("imn", true).getJSONObject("mm").put("inTime", -1).put("offTime", 100L * 365 * 24 * 3600 * 1000).put("msg", "Back soon");
        try {
            build(SplashScreen.class, null);
            follow(LoginScreen.class);
            waitFor("maintenance popup", () -> popupText().startsWith("Back soon"));
        } finally {
            server.config.put("imn", false);
        }
    }

    @Test
    public void newerForcedVersionAsksForTheUpdate() throws Exception {
        server.config.put("ver", new JSONObject().put("vc", SplashScreen.versionCode + 1).put("ffd", true));
        try {
            build(SplashScreen.class, null);
            follow(LoginScreen.class);
            waitFor("update popup", () -> popupText().contains("changes to the game"));
        } finally {
            server.config.put("ver", new JSONObject().put("vc", SplashScreen.versionCode).put("ffd", false));
        }
    }

    @Test
    public void guestLoginReachesHomeWithTheServersCoins() {
        HomeScreen home = guestLogin();
        assertNotNull(user());
        assertEquals(GameData.getInstance().getCoinsFormat(false, user().coins), coinsText(home));
    }

    @Test
    public void facebookLoginReachesHome() {
        LoginScreen login = startApp();
        login.findViewById(R.id.login_button).performClick();
        HomeScreen home = follow(HomeScreen.class);
        assertEquals(login.getString(R.string.fb_standin_id), user().fid);
        assertEquals(login.getString(R.string.fb_standin_name), ((TextView) home.findViewById(R.id.tvHomeName)).getText().toString());
    }

    @Test
    public void blockedAccountGetsTheBlockedPopup() throws Exception {
        guestLogin();
        user().banned = true;
        closeApp();
        build(SplashScreen.class, null);
        follow(LoginScreen.class);
        waitFor("blocked popup", () -> popupText().contains("blocked"));
    }

    @Test
    public void dailyBonusIsCollectedOnce() throws Exception {
        HomeScreen home = guestLogin();
        DailyBonus bonus = follow(DailyBonus.class);
        long coins = new JSONObject(bonus.getIntent().getStringExtra("data")).getJSONObject("data").getJSONObject("db").getLong("bonus");
        bonus.findViewById(R.id.btnCollectBonus).performClick();
        assertEquals(home.getString(R.string.home_bonus_collected, GameData.getInstance().getCoinsFormat(true, coins)), ShadowToast.getTextOfLatestToast());
        assertEquals(GameData.getInstance().getCoinsFormat(false, user().coins), coinsText(home));

        HomeScreen again = build(HomeScreen.class, new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        TextView messages = again.findViewById(R.id.btnHomeMessages);
        waitFor("message count", () -> messages.getText().length() > 0); // answered after the bonus request
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNotEquals(DailyBonus.class.getName(), i.getComponent().getClassName());
        assertEquals(GameData.getInstance().getCoinsFormat(false, user().coins), coinsText(again));
    }

    @Test
    public void homeOpensARoomsTable() {
        HomeScreen home = guestLogin();
        LinearLayout rooms = home.findViewById(R.id.llHomeRooms);
        waitFor("rooms", () -> rooms.getChildCount() > 0);
        rooms.getChildAt(0).performClick();
        Playing table = follow(Playing.class);
        assertEquals(user().tableId, table.tableId);
    }
}
