// Part of the game-server stand-in (see GameServer): one account's state, in memory.
package server;

import static server.GameServer.obj;

import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {
    public final String id, uid;
    public String name, fid = "", gid = "", did = "", dt = "android";
    /** Full picture URL, "" for none. */
    public String pp = "";
    public long coins = 10000, diamonds = 10;
    public int jokers = 2, level = 1;
    /** An account ban: its logins get LOGIN_ERROR with "blocked". */
    public boolean banned;
    public boolean canChallenge, canNotify, canFriendReq;
    public final long joined = System.currentTimeMillis();
    public long lastOnline = joined;
    public String lastIp = "";
    public final Set<String> friends = new LinkedHashSet<>(), blocks = new LinkedHashSet<>(), pending = new LinkedHashSet<>();
    /** Entries of GET_NOTIFICATION_LIST, each with "type" ("invite" or "feedback") and "randomID". */
    public final List<JSONObject> notifications = new ArrayList<>();
    /** Per chat partner id: when the thread was last seen / deleted (Lobby.clock() values). */
    final Map<String, Long> seen = new HashMap<>(), deleted = new HashMap<>();
    /** Counters for achievements (lifetime) and quests (today), see Lobby.count. */
    final Map<String, Integer> counts = new HashMap<>(), today = new HashMap<>();
    long countDay;
    final Set<String> claimed = new HashSet<>();
    /** GET_PROFILE "sc": per server game type {lfg: last results, gp: played, gw: won}. */
    public final JSONObject stats = obj("NP", stat(), "TP", stat(), "GP", stat(), "PP", stat(), "DG", stat());
    long bonusDay = Long.MIN_VALUE, bonusAt;
    int bonusIndex;
    long chestAt;
    int chestIndex;
    String hiLo;
    long[] scratch;
    /** The table the user sits at, for LOGIN "tb"; set by the table code. */
    public String tableId = "";
    public long boot;
    /** The socket of the user's latest login, null when offline. */
    public SocketIOClient client;

    User(String id, String uid, String name) {
        this.id = id;
        this.uid = uid;
        this.name = name;
    }

    private static JSONObject stat() {
        return obj("lfg", new JSONArray(), "gp", 0, "gw", 0);
    }

    /** A row of FRIENDS_LIST, BLOCK_LIST, PENDING_REQ, LEADERBOARD and the FRIEND_REQ push. */
    public JSONObject entry() {
        return obj("_id", id, "un", name, "pp", pp, "cl", level, "ud", obj("coins", String.valueOf(coins), "cl", level));
    }
}
