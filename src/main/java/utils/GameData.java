package utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.dorlario.rummy500live.R;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Process-wide game state: the server connection, the settings-resource key, IV and config URL,
 * the values read from the server config and screen sizes.
 */
public class GameData {
    private static GameData instance;

    public static Typeface fontBold = Typeface.DEFAULT_BOLD, fontNormal = Typeface.DEFAULT;
    /** Characters getCoinsFormat(false, ...) and the +/- sign can produce; index into the glyph tables. */
    public static char[] character = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '-', '.', 'K', 'M', 'B'};
    public static int[] _greenNumber = {R.drawable.digit_g_0, R.drawable.digit_g_1, R.drawable.digit_g_2, R.drawable.digit_g_3,
            R.drawable.digit_g_4, R.drawable.digit_g_5, R.drawable.digit_g_6, R.drawable.digit_g_7, R.drawable.digit_g_8,
            R.drawable.digit_g_9, R.drawable.digit_g_plus, R.drawable.digit_g_minus, R.drawable.digit_g_dot,
            R.drawable.digit_g_k, R.drawable.digit_g_m, R.drawable.digit_g_b};
    public static int[] _redNumber = {R.drawable.digit_r_0, R.drawable.digit_r_1, R.drawable.digit_r_2, R.drawable.digit_r_3,
            R.drawable.digit_r_4, R.drawable.digit_r_5, R.drawable.digit_r_6, R.drawable.digit_r_7, R.drawable.digit_r_8,
            R.drawable.digit_r_9, R.drawable.digit_r_plus, R.drawable.digit_r_minus, R.drawable.digit_r_dot,
            R.drawable.digit_r_k, R.drawable.digit_r_m, R.drawable.digit_r_b};

    public MainConnection mMainConnection = new MainConnection(this);
    public Socket mSocket;
    public HandleSocket mHandleSocket;
    public String key, appConnectString;
    public byte[] ivBytes;
    public int idleTime;
    public JSONObject gameConfig;
    public String ipAdd, systemUri, profileUri, Admob_App_id, Ironsource_App_key, Interstitial_Ad;
    public String[] GiftCatagory, MessageCatagory;
    public String currentVersion;
    public int currentVersionCode;
    public Activity LOADER_ACTIVITY;
    public int gameWidth, gameHeight, cardWidth, cardHeight, notchSizeVar;
    public DisplayImageOptions imageOptions;
    public InterstitialAd mInterstitialAd;

    public static synchronized GameData getInstance() {
        if (instance == null) instance = new GameData();
        return instance;
    }

    private GameData() {
        GamePreference app = GamePreference.gamePreference;
        key = app.getString(R.string.server_key);
        ivBytes = app.getString(R.string.server_iv).getBytes(StandardCharsets.UTF_8);
        appConnectString = app.getString(R.string.server_config_url);
        // Landscape game: sizes as Playing.GetCardDefaultSize works them out (54:75, 75/393 of the height).
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        gameWidth = Math.max(dm.widthPixels, dm.heightPixels);
        gameHeight = Math.min(dm.widthPixels, dm.heightPixels);
        cardHeight = gameHeight * 75 / 393;
        cardWidth = cardHeight * 54 / 75;
    }

    /** Base64 + AES/CBC text as the server sends it (same key and IV as the socket traffic). */
    public String decrypt(String text) {
        try {
            byte[] plain = AES.decrypt(ivBytes, key.getBytes(StandardCharsets.UTF_8), Base64.decode(text, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** full: 1,250,000; otherwise short: 999, 12.5K, 1.25M, 3B (two decimals, cut not rounded). */
    public String getCoinsFormat(boolean full, long value) {
        if (value < 0) return "-" + getCoinsFormat(full, -value);
        if (full) return String.format(Locale.US, "%,d", value);
        if (value < 1000) return String.valueOf(value);
        String[] units = {"K", "M", "B"};
        int u = 0;
        long div = 1000;
        while (u < 2 && value >= div * 1000) {
            div *= 1000;
            u++;
        }
        long hundredths = value * 100 / div;
        String s = hundredths / 100 + "." + String.format(Locale.US, "%02d", hundredths % 100);
        s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s + units[u];
    }

    /** Trimmed name; one longer than 12 characters keeps its first 10 and "...", to fit a seat or list row. */
    public String getUserNameWithFormat(String un) {
        String s = un == null ? "" : un.trim();
        return s.length() > 12 ? s.substring(0, 10) + "..." : s;
    }

    private static int players(String gameType) {
        for (GameType t : GameType.values())
            if (t.getTypeValue().equals(gameType)) return t.GetTotalPlayers();
        return 4;
    }

    /** Local seats count on from the own seat (0 = bottom): 2p bottom/top, 3p bottom/top-left/top-right, 4p bottom/left/top/right. */
    public int getLocalSeatFromServerSeat(int bottomServerSeat, int serverSeat, String gameType) {
        int n = players(gameType);
        return ((serverSeat - bottomServerSeat) % n + n) % n;
    }

    public int getServerSeatFromLocalSeat(int localSeat, int bottomServerSeat, String gameType) {
        return (localSeat + bottomServerSeat) % players(gameType);
    }

    /** Before the own seat is known the bottom stands for the last server seat (the seat the bottom invite asks for). */
    public int getLocalSeatFromServerSeatForPrivateTable(int serverSeat, String gameType) {
        return getLocalSeatFromServerSeat(players(gameType) - 1, serverSeat, gameType);
    }
}
