package com.dorlario.rummy500live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.github.nkzawa.socketio.client.IO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.GameServer;
import utils.GameData;

/** Runs the app against the stand-in server (started once per JVM) and follows the screens it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GameServer server;
    private final List<ActivityController<?>> built = new ArrayList<>();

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

    /** Launches the app and waits until LoginScreen offers its login buttons. */
    protected LoginScreen startApp() {
        build(SplashScreen.class, null);
        LoginScreen login = follow(LoginScreen.class);
        waitFor("login buttons", () -> login.findViewById(R.id.llLoginButtons).isShown());
        return login;
    }

    protected HomeScreen guestLogin() {
        LoginScreen login = startApp();
        login.findViewById(R.id.btnguestLogin).performClick();
        login.findViewById(R.id.btnguestLogin2).performClick();
        return follow(HomeScreen.class);
    }
}
