/*
 * Walks the app from SplashScreen through each activity it goes on to start, one screen at a time,
 * and saves each as a PNG. Each pass builds the activity named by the current intent, lets its
 * replies arrive, draws it to a file if it has not finished, and then polls for the next activity
 * the application starts; the loop ends when a wait brings none. LoginScreen gets its buttons set
 * up before its picture and its guest click after it, so the image shows the screen untouched.
 */
package com.dorlario.rummy500live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (mvn test -Dtest=StartApp): the app as the host runs it, against the stand-in
 * server, following each screen the app starts and writing a PNG of it to target/screens/. The
 * only click is the user's "play as guest" on LoginScreen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartApp extends AppTest {
    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        // A one-element array because the polling lambda below may only capture effectively final
        // locals, yet has to hand the found intent back to the loop.
        Intent[] next = {new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class)};
        while (next[0] != null) {
            // The class comes from the intent's component by reflection; asSubclass throws if the
            // name is not an Activity.
            Activity screen = build(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
            if (screen instanceof LoginScreen) loginButtons(screen);
            pump(2000, () -> false); // replies arrive
            // A screen that finished itself during the wait gets no picture.
            if (!screen.isFinishing()) shot(screen);
            if (screen instanceof LoginScreen) playAsGuest(screen);
            // Cleared first, so the loop ends when no screen is started within the 5000 wait.
            next[0] = null;
            pump(5000, () -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Intents without a component are skipped and the polling goes on.
                if (i != null && i.getComponent() != null) next[0] = i;
                return next[0] != null;
            });
        }
    }

    private static void shot(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels, h = screen.getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at the full display size set by the w640dp-h360dp-land qualifier,
        // so drawing has sizes to use; files are named by class, so a screen met twice keeps only
        // its last picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(SCREENS, screen.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
    }
}
