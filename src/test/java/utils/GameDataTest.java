/*
 * Checks the shared GameData singleton. It covers the mapping between the server's seat numbers
 * and the screen's local seats for several table types, the coin text with and without
 * abbreviation, and the path of a server message. That message is AES-encrypted JSON in Base64; it
 * passes through MainConnection's listener, which decrypts it and hands the event code to the
 * Handler set with setEventHandler.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    final GameData data = GameData.getInstance();

    @Test
    public void seatMapping() {
        assertEquals(1, data.getLocalSeatFromServerSeat(1, 0, "NP"));
        assertEquals(2, data.getLocalSeatFromServerSeat(2, 1, "TP"));
        assertEquals(3, data.getLocalSeatFromServerSeat(3, 2, "GP"));
        // For each local seat 0 to 3 at this table type, mapping to a server seat and back returns
        // the same local seat, so the two methods invert each other here.
        for (int local = 0; local < 4; local++)
            assertEquals(local, data.getLocalSeatFromServerSeat(2, data.getServerSeatFromLocalSeat(local, 2, "PP"), "PP"));
        assertEquals(0, data.getLocalSeatFromServerSeatForPrivateTable(3, "GP")); // bottom invite asks for the last seat
        assertEquals(1, data.getLocalSeatFromServerSeatForPrivateTable(0, "DG"));
    }

    @Test
    public void coinFormat() {
        // true gives the whole number with thousands commas; false abbreviates to K, M or B with
        // at most two decimals and no trailing zeros, cutting rather than rounding, so 999999 is
        // 999.999 thousand and shows as 999.99K.
        assertEquals("1,250,000", data.getCoinsFormat(true, 1250000));
        assertEquals("999", data.getCoinsFormat(false, 999));
        assertEquals("12.5K", data.getCoinsFormat(false, 12500));
        assertEquals("999.99K", data.getCoinsFormat(false, 999999));
        assertEquals("2M", data.getCoinsFormat(false, 2000000));
        assertEquals("3.1B", data.getCoinsFormat(false, 3100000000L));
    }

    @Test
    public void serverTextDecryptsAndRoutes() throws Exception {
        // en names the event; the text is encrypted with GameData's own iv and key and
        // Base64-encoded, as it arrives from the server.
        String json = "{\"en\":\"LOGIN\",\"data\":{\"_id\":\"u1\"}}";
        String wire = Base64.encodeToString(AES.encrypt(data.ivBytes, data.key.getBytes(StandardCharsets.UTF_8),
                json.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        assertEquals(json, data.decrypt(wire));
        final Message[] got = new Message[1];
        // Message.obtain(m) copies the message, because the looper recycles m once handleMessage
        // returns.
        MainConnection.setEventHandler(new Handler(Looper.getMainLooper(), m -> {
            got[0] = Message.obtain(m);
            return true;
        }));
        data.mMainConnection.EmitterListners.call(wire);
        // The event reaches the handler through the main looper's queue, so it is only there after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameEvents.LOGIN.geteCode(), got[0].what);
    }
}
