package com.dorlario.rummy500live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Before;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Table;
import utils.Card;

/** Tables from HomeScreen with the server's timers lowered, and the app's clock run on. */
public abstract class TableTest extends AppTest {

    @Before
    public void fastTable() {
        Table.robotWait = 4000; // after Playing has registered for the table's events
        Table.startWait = 300;
        Table.dealWait = 1500;
        Table.dealTime = 3000;
        Table.robotThink = 200;
        Table.nextRound = 1000;
        Table.turnTime = 60000;
        Table.jokerWait = 60000;
    }

    /** Runs the app's clock (animations, delayed posts) at least twice as fast as the server's while its messages come in. */
    void until(String what, BooleanSupplier c) {
        for (long last = System.currentTimeMillis(), end = last + 30000, now; (now = System.currentTimeMillis()) < end; last = now) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(50, 2 * (now - last))));
            if (pump(10, c)) return;
        }
        fail("timed out waiting for " + what);
    }

    /** A tap; Playing ignores taps within 500 ms of the last one. */
    static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Card> hand(Playing p) {
        return p.mUsers.get(0).getUserCards();
    }
}
