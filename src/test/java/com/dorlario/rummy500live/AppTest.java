package com.dorlario.rummy500live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.github.nkzawa.socketio.client.IO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.GameServer;
import server.User;
import utils.GameData;
import utils.GamePreference;

/** Runs the app against the stand-in server (started once per JVM) and follows the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GameServer server;
    private final List<ActivityController<?>> built = new ArrayList<>();
    private final List<SecondUser> others = new ArrayList<>();
    private final Map<String, GameServer.Handler> wrapped = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            android.content.Context c = RuntimeEnvironment.getApplication();
            // The settings' host on a free port, so that test runs side by side do not clash.
            String url = c.getString(R.string.server_config_url).replaceFirst(":\\d+/", ":0/");
            server = new GameServer(url, c.getString(R.string.server_key), c.getString(R.string.server_iv));
            server.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        GameData.getInstance().gameConfig = null;
        GameData.getInstance().appConnectString = server.configUrl();
    }

    /** Closes the screens and the socket, as ending the app would (a new process gets new socket.io managers). */
    @After
    public void closeApp() throws Exception {
        others.forEach(SecondUser::close);
        synchronized (server) {
            server.handlers.putAll(wrapped);
        }
        for (ActivityController<?> c : built) destroy(c);
        built.clear();
        if (GameData.getInstance().mSocket != null) {
            GameData.getInstance().mSocket.off();
            GameData.getInstance().mSocket.disconnect();
        }
        Field managers = IO.class.getDeclaredField("managers");
        managers.setAccessible(true);
        ((Map<?, ?>) managers.get(null)).clear();
        synchronized (server) { // no table outlives its test
            for (server.Table t : new ArrayList<>(server.tables.values())) t.close();
            for (server.User u : server.users.values()) u.tableId = "";
        }
    }

    private static void destroy(ActivityController<?> c) {
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException ignored) { // already paused or destroyed
        }
    }

    /** Pumps the main looper until the condition holds (at most 20 s); finished screens are destroyed as Android would. */
    protected void waitFor(String what, BooleanSupplier condition) {
        if (!pump(20000, condition)) fail("timed out waiting for " + what);
    }

    protected boolean pump(long millis, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            built.removeIf(c -> c.get().isFinishing() && destroyed(c));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    private static boolean destroyed(ActivityController<?> c) {
        destroy(c);
        return true;
    }

    /** Waits until the app starts the given screen and builds it (other started screens are skipped). */
    protected <T extends Activity> T follow(Class<T> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            return false;
        });
        return build(screen, found[0]);
    }

    protected <T extends Activity> T build(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent);
        built.add(c);
        return c.setup().get();
    }

    /** Holds the server (a slow reply) until the test lets it go, at most 10 s. */
    protected static void await(CountDownLatch go) {
        try {
            go.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Android makes the screen anew from its saved state, as when another app in front needed the memory. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> c : built) if (c.get() == screen) return (T) c.recreate().get();
        throw new IllegalArgumentException("not built: " + screen);
    }

    /** Launches the app and follows it to LoginScreen. */
    protected LoginScreen launch() {
        build(SplashScreen.class, null);
        return follow(LoginScreen.class);
    }

    /** Launches the app and waits until LoginScreen offers its login buttons. */
    protected LoginScreen startApp() {
        return loginButtons(launch());
    }

    protected <T extends Activity> T loginButtons(T login) {
        waitFor("login buttons", () -> login.findViewById(R.id.llLoginButtons).isShown());
        return login;
    }

    /** The user's "play as guest" on LoginScreen. */
    protected static void playAsGuest(Activity login) {
        login.findViewById(R.id.btnguestLogin).performClick();
        login.findViewById(R.id.btnguestLogin2).performClick();
    }

    protected HomeScreen guestLogin() {
        playAsGuest(startApp());
        return follow(HomeScreen.class);
    }

    /** Sends a request as the app does (its reply goes to the screen in front). */
    protected static void send(String en, Object... keyValues) {
        GameData.getInstance().mMainConnection.sendMsgToServer(en, GameServer.obj(keyValues));
    }

    /** The server's User of the app's logged-in user. */
    protected static User me() {
        return server.users.get(GamePreference.getInstance().getStringvalue(GamePreference.userid));
    }

    /** Another player on its own socket, closed after the test; needs the app started. */
    protected SecondUser secondUser() throws Exception {
        SecondUser u = new SecondUser(server.ipAdd);
        others.add(u);
        return u;
    }

    /** Calls seen with the data of each request en that reaches the server (its handler is put back after the test). */
    protected void onRequest(String en, Consumer<JSONObject> seen) {
        synchronized (server) {
            GameServer.Handler h = server.handlers.get(en);
            wrapped.putIfAbsent(en, h);
            server.handlers.put(en, (u, c, d) -> {
                seen.accept(d);
                h.on(u, c, d);
            });
        }
    }

    /** Home's first room: the table it opens. */
    protected Playing join(HomeScreen home) {
        LinearLayout rooms = home.findViewById(R.id.llHomeRooms);
        waitFor("rooms", () -> rooms.getChildCount() > 0);
        rooms.getChildAt(0).performClick();
        return follow(Playing.class);
    }

    protected GameSettings settings(HomeScreen home) {
        home.findViewById(R.id.btnHomeSettings).performClick();
        return follow(GameSettings.class);
    }

    /** The user turns a Settings switch on (its flag starts off) and goes back home once the server has it. */
    protected void switchOn(HomeScreen home, int id, BooleanSupplier atServer) {
        GameSettings s = settings(home);
        s.findViewById(id).performClick();
        waitFor("the switch", atServer);
        s.findViewById(R.id.btn_settingBack).performClick();
        back(s, home);
    }

    /** Android resumes the screen below when the top one finishes; the test host does not. */
    protected void back(Activity top, Activity below) {
        waitFor("finish", top::isFinishing);
        new Instrumentation().callActivityOnResume(below);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The dialog on screen if it has view id, or null. */
    protected static Dialog dialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null ? d : null;
    }

    /** The text of view id in the dialog on screen, or null. */
    protected static String dialogText(int id) {
        Dialog d = dialogWith(id);
        return d == null ? null : text(d.getWindow().getDecorView(), id);
    }

    /** The message of the popup on screen, or "". */
    protected static String popupText() {
        return Objects.toString(dialogText(R.id.tvPopupMessage), "");
    }

    /** Waits for a shown view under root with this text. */
    protected View waitForText(View root, String text) {
        View[] found = new View[1];
        waitFor("\"" + text + "\"", () -> (found[0] = find(root, text)) != null);
        return found[0];
    }

    protected static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The row of list that shows this text. */
    protected View row(ViewGroup list, String text) {
        View v = waitForText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
