// Part of the game-server stand-in (see GameServer): everything off the table - login, profile,
// friends, messages and notifications, feedback, leaderboard, achievements and quests, store,
// mini games, daily bonus and magic chest.
package server;

import static server.GameServer.arr;
import static server.GameServer.obj;

import com.corundumstudio.socketio.SocketIOClient;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class Lobby {
    /** {code, title, counter, limit, reward}; achievements count for life, quests for today. */
    static final Object[][] ACHIEVEMENTS = {
            {"A1", "Make your first friend", "friends", 1, 1000},
            {"A2", "Make 5 friends", "friends", 5, 5000},
            {"A3", "Play 10 games", "games", 10, 5000},
            {"A4", "Win 10 games", "wins", 10, 10000},
            {"A5", "Collect 7 daily bonuses", "bonus", 7, 5000}};
    static final Object[][] QUESTS = {
            {"Q1", "Send 3 messages", "msg", 3, 500},
            {"Q2", "Play 3 games", "games", 3, 1000},
            {"Q3", "Win a game", "wins", 1, 1000},
            {"Q4", "Play a mini game", "mini", 1, 300}};
    static final long[] DAILY = {500, 1000, 1500, 2000, 3000, 4000, 5000};
    static final int[] CHEST_SECS = {60, 300, 900, 1800};
    static final long[] CHEST_COINS = {500, 1000, 2500, 5000};
    static final long[] SCRATCH = {0, 100, 250, 500, 1000};
    static final long HI_LO_REWARD = 500;
    static final JSONObject STORE = obj(
            "coinsPack", arr(pack("coins_1", 5000), pack("coins_2", 12000), pack("coins_3", 30000),
                    pack("coins_4", 70000), pack("coins_5", 150000), pack("coins_6", 400000)),
            "diamondsPack", arr(pack("diamonds_1", 5), pack("diamonds_2", 12), pack("diamonds_3", 30),
                    pack("diamonds_4", 70), pack("diamonds_5", 150), pack("diamonds_6", 400)),
            "jokersPack", arr(obj("sku", "jokers_1", "value", 1, "price", 5000),
                    obj("sku", "jokers_3", "value", 3, "price", 12000), obj("sku", "jokers_5", "value", 5, "price", 18000)));

    final GameServer s;
    final Random rnd = new Random();
    /** Chat threads: key(a, b) for two users, the thread id for a feedback thread. */
    final Map<String, List<JSONObject>> chats = new LinkedHashMap<>();
    int nextUid = 100001;
    long lastClock;

    Lobby(GameServer s) {
        this.s = s;
        on("LOGIN", this::login);
        on("unt", (u, c, d) -> { }); // the push token: the stand-in sends no pushes
        on("GET_PROFILE", this::profile);
        on("CHANGE_USERNAME", (u, c, d) -> {
            if (!d.optString("un").trim().isEmpty()) u.name = d.optString("un").trim();
        });
        on("UPDATE_FLAG_CAN_CHALLENGE", (u, c, d) -> s.send(c, "UPDATE_FLAG_CAN_CHALLENGE", obj("flag", u.canChallenge = d.optBoolean("flag"))));
        on("UPDATE_FLAG_CAN_NOTIFY", (u, c, d) -> s.send(c, "UPDATE_FLAG_CAN_NOTIFY", obj("flag", u.canNotify = d.optBoolean("flag"))));
        on("UPDATE_FLAG_CAN_FRIEND_REQUEST", (u, c, d) -> s.send(c, "UPDATE_FLAG_CAN_FRIEND_REQUEST", obj("flag", u.canFriendReq = d.optBoolean("flag"))));

        on("FRIENDS_LIST", (u, c, d) -> s.send(c, "FRIENDS_LIST", list(u.friends)));
        on("BLOCK_LIST", (u, c, d) -> s.send(c, "BLOCK_LIST", list(u.blocks)));
        on("PENDING_REQ", (u, c, d) -> s.send(c, "PENDING_REQ", list(u.pending)));
        on("SEARCH_USER", this::search);
        on("ADD_FRIEND", this::addFriend);
        on("CONFIRM_ADD_FRIEND", (u, c, d) -> {
            User t = s.users.get(d.optString("_id"));
            if (t != null && u.pending.remove(t.id)) makeFriends(u, t);
        });
        on("DECLINE_FRIEND_REQ", (u, c, d) -> u.pending.remove(d.optString("_id")));
        on("REMOVE_FRIEND", (u, c, d) -> {
            unfriend(u, d.optString("_id"));
            s.send(c, "REMOVE_FRIEND", obj("_id", d.optString("_id")));
        });
        on("BLOCK_USER", (u, c, d) -> {
            String id = d.optString("_id");
            if (s.users.containsKey(id) && !id.equals(u.id)) {
                u.blocks.add(id);
                unfriend(u, id);
                u.pending.remove(id);
                s.users.get(id).pending.remove(u.id);
            }
            s.send(c, "BLOCK_USER", obj("_id", id));
        });
        on("UNBLOCK_USER", (u, c, d) -> {
            u.blocks.remove(d.optString("_id"));
            s.send(c, "UNBLOCK_USER", obj("_id", d.optString("_id")));
        });

        on("GET_NEWMSG_LIST", (u, c, d) -> s.send(c, "GET_NEWMSG_LIST", threads(u)));
        on("GET_NEWMSG_COUNT", this::newCount);
        on("GET_PERSONAL_MESSAGES", (u, c, d) -> {
            String other = d.optString("_id");
            s.send(c, "GET_PERSONAL_MESSAGES", obj("_id", other, "msgs", new JSONArray(visible(u, other))));
        });
        on("MSG", this::message);
        on("UPDATE_LAST_SEEN", (u, c, d) -> u.seen.put(d.optString("_id"), clock()));
        on("UPDATE_LAST_DELETE", (u, c, d) -> u.deleted.put(d.optString("_id"), clock()));
        on("GET_NOTIFICATION_LIST", this::notifications);
        on("DELETE_NOTIFICATION", (u, c, d) -> u.notifications.removeIf(n -> n.optString("randomID").equals(d.optString("randomID"))));
        on("GET_FEEDBACK_MESSAGES", (u, c, d) -> {
            List<JSONObject> t = chats.get(d.optString("_id"));
            s.send(c, "GET_FEEDBACK_MESSAGES", t == null ? obj() : obj("_id", d.optString("_id"), "msgs", new JSONArray(t)));
        });
        on("REPLY_TO_FEEDBACK", this::feedback);

        for (String en : new String[]{"LEADERBOARD_GLOBLE_DAILY", "LEADERBOARD_GLOBLE_WEEKLY", "LEADERBOARD_GLOBLE_ALLTIME",
                "LEADERBOARD_FRIENDS_DAILY", "LEADERBOARD_FRIENDS_WEEKLY", "LEADERBOARD_FRIENDS_ALLTIME"})
            on(en, (u, c, d) -> leaderboard(u, c, en.contains("FRIENDS")));

        on("GET_USER_ACHIEVEMENT", (u, c, d) -> s.send(c, "GET_USER_ACHIEVEMENT", obj("list", goals(u, ACHIEVEMENTS, false))));
        on("GET_USER_QUEST", (u, c, d) -> s.send(c, "GET_USER_QUEST", obj("list", goals(u, QUESTS, true))));
        on("CLAIM_ACHIEVEMENT", (u, c, d) -> claim(u, ACHIEVEMENTS, false, d.optString("code")));
        on("CLAIM_QUEST", (u, c, d) -> claim(u, QUESTS, true, d.optString("code")));

        on("GET_COIN_STORE", (u, c, d) -> s.send(c, "GET_COIN_STORE", STORE));
        // The billing stand-in answers unpaid, so no purchase token it hands out is ever paid.
        on("PURCHASE", (u, c, d) -> s.send(c, "PURCHASE", obj("msg", "The payment could not be verified.")));
        on("PURCHASE_JOKER", this::buyJokers);

        on("MINIGAME_HI_LO", this::hiLo);
        on("MINIGAME_CHECK_HI_LO", this::checkHiLo);
        on("MINIGAME_SCRATCH_CARD", this::scratch);
        on("MINIGAME_OPEN_SCRATCH_CARD", this::openScratch);
        on("COLLECT_DAILY_BONUS", this::dailyBonus);
        on("COLLECT_MAGIC_CHEST", this::magicChest);
    }

    void on(String en, GameServer.Handler h) {
        s.handlers.put(en, h);
    }

    /** Adds coins/diamonds (negative to take) and pushes UPDATE_COIN {coins} / UPDATE_DIAMOND {diamonds}. */
    void credit(User u, long coins, long diamonds) {
        u.coins += coins;
        u.diamonds += diamonds;
        if (coins != 0) s.push(u, "UPDATE_COIN", obj("coins", u.coins));
        if (diamonds != 0) s.push(u, "UPDATE_DIAMOND", obj("diamonds", u.diamonds));
    }

    /**
     * Counts an event for achievements and quests ("friends", "games", "wins", "bonus", "msg",
     * "mini", "invites"); reaching a goal pushes NEW_ACHIEVEMENT_UNLOCK / NEW_QUEST_UNLOCK
     * {code, title, reward, msg}.
     */
    void count(User u, String key) {
        rollDay(u);
        int life = u.counts.merge(key, 1, Integer::sum), day = u.today.merge(key, 1, Integer::sum);
        for (Object[] g : ACHIEVEMENTS)
            if (g[2].equals(key) && life == (int) g[3]) s.push(u, "NEW_ACHIEVEMENT_UNLOCK", obj("code", g[0], "title", g[1], "reward", g[4], "msg", "Achievement unlocked: " + g[1]));
        for (Object[] g : QUESTS)
            if (g[2].equals(key) && day == (int) g[3]) s.push(u, "NEW_QUEST_UNLOCK", obj("code", g[0], "title", g[1], "reward", g[4], "msg", "Quest completed: " + g[1]));
    }

    // ---- login and profile

    /**
     * Guest {lt:"guest", did}: the account of that device id, made on first use. Facebook
     * {lt:"fb", fid, un, ue}: the account of that fid; from a logged-in guest without one, that guest
     * gets the fid (GameSettings' connect). Automatic {_id}: that account, else LOGIN_ERROR {msg}.
     */
    void login(User u, SocketIOClient c, JSONObject d) {
        String did = d.optString("did");
        User t = null;
        if (d.has("_id")) {
            t = s.users.get(d.optString("_id"));
            if (t == null) {
                s.sendRaw(c, obj("en", "LOGIN_ERROR", "data", obj("msg", "Please log in.")));
                return;
            }
        } else if (d.optString("lt").equals("fb")) {
            String fid = d.optString("fid");
            for (User x : s.users.values()) if (x.fid.equals(fid) && !fid.isEmpty()) t = x;
            if (t == null) {
                t = u != null && u.fid.isEmpty() ? u : create(d.optString("un", "Player"));
                t.fid = fid;
                t.name = d.optString("un", t.name);
            }
        } else {
            for (User x : s.users.values()) if (x.gid.equals(did) && !did.isEmpty()) t = x;
            if (t == null) {
                t = create(null);
                t.gid = did;
            }
        }
        if (t.banned) {
            s.sendRaw(c, obj("en", "LOGIN_ERROR", "blocked", true,
                    "data", obj("_id", t.uid, "msg", "Your account has been blocked. Please contact us.")));
            return;
        }
        if (t.client != null && t.client != c && t.client.isChannelOpen() && !t.did.equals(did))
            s.push(t, "LOGOUT_FROM_DEVIES", obj("msg", "You have logged in from another device."));
        s.bind(t, c);
        long lastOnline = t.lastOnline;
        t.lastOnline = System.currentTimeMillis();
        t.did = did;
        t.dt = d.optString("dt", t.dt);
        if (c.getRemoteAddress() instanceof InetSocketAddress)
            t.lastIp = ((InetSocketAddress) c.getRemoteAddress()).getHostString();
        // A guest's "pp" is read relative to ipAdd (LoginScreen), a Facebook user's as it stands.
        String pp = t.fid.isEmpty() && t.pp.startsWith(s.ipAdd) ? t.pp.substring(s.ipAdd.length()) : t.pp;
        s.send(c, "LOGIN", obj("_id", t.id, "un", t.name, "u_id", t.uid, "fid", t.fid, "gid", t.gid, "ln", "en",
                "dt", t.dt, "did", t.did, "jd", String.valueOf(t.joined), "pp", pp,
                "ud", obj("coins", t.coins, "diamonds", t.diamonds, "js", t.jokers, "cl", t.level,
                        "friends", new JSONArray(t.friends), "blocks", new JSONArray(t.blocks)),
                "fl", obj("_ir", false, "_io", true, "_ip", !t.tableId.isEmpty()),
                "le", obj("lo", String.valueOf(lastOnline), "ldt", t.dt, "ldi", t.lastIp, "lfp", "0", "lspt", "0",
                        "ldbct", String.valueOf(t.bonusAt)),
                "mc", obj("crt", chestSecs(t), "mi", t.chestIndex),
                "tb", obj("id", t.tableId, "bv", t.boot)));
    }

    User create(String name) {
        String uid = String.valueOf(nextUid++);
        User u = new User(UUID.randomUUID().toString().replace("-", "").substring(0, 24), uid,
                name != null ? name : "Guest" + uid.substring(uid.length() - 4));
        u.chestAt = System.currentTimeMillis() + CHEST_SECS[0] * 1000L;
        s.users.put(u.id, u);
        return u;
    }

    void profile(User u, SocketIOClient c, JSONObject d) {
        User t = s.users.get(d.optString("_id"));
        if (t == null) return;
        s.send(c, "GET_PROFILE", obj("un", t.name, "_id", t.id, "u_id", t.uid, "pp", t.pp, "csfr", t.canFriendReq,
                "op", t == u, "if", u.friends.contains(t.id), "ib", u.blocks.contains(t.id),
                "ud", obj("coins", t.coins, "diamonds", t.diamonds, "cl", t.level, "friends", t.friends.size(), "sc", t.stats)));
    }

    // ---- friends

    JSONArray list(Collection<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) if (s.users.containsKey(id)) a.put(s.users.get(id).entry());
        return a;
    }

    /** SEARCH_USER {ui: unique id} -> {_id, un, pp, uc, csfr, isFriend, cl}, or only {err} at top level. */
    void search(User u, SocketIOClient c, JSONObject d) {
        String ui = d.optString("ui").trim();
        for (User t : s.users.values()) {
            if (t != u && t.uid.equals(ui)) {
                s.send(c, "SEARCH_USER", obj("_id", t.id, "un", t.name, "pp", t.pp, "uc", t.coins,
                        "csfr", t.canFriendReq && !t.blocks.contains(u.id), "isFriend", u.friends.contains(t.id), "cl", t.level));
                return;
            }
        }
        s.sendRaw(c, obj("en", "SEARCH_USER", "err", "No user found with this id"));
    }

    /** Puts u in t's pending list and pushes FRIEND_REQ (u's list row) to t; mutual requests make friends. */
    void addFriend(User u, SocketIOClient c, JSONObject d) {
        User t = s.users.get(d.optString("_id"));
        if (t == null || t == u || u.friends.contains(t.id) || t.blocks.contains(u.id) || !t.canFriendReq) return;
        if (u.pending.remove(t.id)) makeFriends(u, t);
        else if (t.pending.add(u.id)) s.push(t, "FRIEND_REQ", u.entry());
    }

    void makeFriends(User u, User t) {
        t.pending.remove(u.id);
        if (u.friends.add(t.id)) count(u, "friends");
        if (t.friends.add(u.id)) count(t, "friends");
    }

    void unfriend(User u, String id) {
        u.friends.remove(id);
        if (s.users.containsKey(id)) s.users.get(id).friends.remove(u.id);
    }

    // ---- messages, notifications, feedback

    long clock() {
        return lastClock = Math.max(System.currentTimeMillis(), lastClock + 1);
    }

    static String key(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** The thread with other after u last deleted it; messages are {sn, rc, tx, ts}. */
    List<JSONObject> visible(User u, String other) {
        List<JSONObject> out = new ArrayList<>();
        long from = u.deleted.getOrDefault(other, 0L);
        for (JSONObject m : chats.getOrDefault(key(u.id, other), List.of())) if (m.optLong("ts") > from) out.add(m);
        return out;
    }

    /** GET_NEWMSG_LIST rows {un, pp, lm: last text, id, _id: both the partner's id}, newest first. */
    JSONArray threads(User u) {
        List<JSONObject> rows = new ArrayList<>();
        for (User t : s.users.values()) {
            List<JSONObject> v = t == u ? List.of() : visible(u, t.id);
            if (v.isEmpty()) continue;
            JSONObject last = v.get(v.size() - 1);
            rows.add(obj("un", t.name, "pp", t.pp, "lm", last.optString("tx"), "id", t.id, "_id", t.id, "ts", last.optLong("ts")));
        }
        rows.sort((a, b) -> Long.compare(b.optLong("ts"), a.optLong("ts")));
        return new JSONArray(rows);
    }

    /** GET_NEWMSG_COUNT -> {count: msg + not, msg: unread threads, not: notifications, frq: pending friend requests}. */
    void newCount(User u, SocketIOClient c, JSONObject d) {
        int unread = 0;
        for (User t : s.users.values()) {
            List<JSONObject> v = t == u ? List.of() : visible(u, t.id);
            if (!v.isEmpty() && v.get(v.size() - 1).optLong("ts") > u.seen.getOrDefault(t.id, 0L)
                    && v.get(v.size() - 1).optString("sn").equals(t.id)) unread++;
        }
        s.send(c, "GET_NEWMSG_COUNT", obj("count", unread + u.notifications.size(), "msg", unread,
                "not", u.notifications.size(), "frq", u.pending.size()));
    }

    /** MSG {rc, tx}: stored and pushed to the receiver as MSG {sn, rc, tx, ts, un, pp}, unless it blocks the sender. */
    void message(User u, SocketIOClient c, JSONObject d) {
        User t = s.users.get(d.optString("rc"));
        String tx = d.optString("tx").trim();
        if (t == null || t == u || tx.isEmpty() || t.blocks.contains(u.id)) return;
        JSONObject m = obj("sn", u.id, "rc", t.id, "tx", tx, "ts", clock(), "un", u.name, "pp", u.pp);
        chats.computeIfAbsent(key(u.id, t.id), k -> new ArrayList<>()).add(m);
        count(u, "msg");
        s.push(t, "MSG", m);
    }

    /** ChatHistory reads top-level "nots" {system, user}, the table's panel reads "data" (all). */
    void notifications(User u, SocketIOClient c, JSONObject d) {
        JSONArray system = new JSONArray(), user = new JSONArray();
        for (JSONObject n : u.notifications) (n.optString("type").equals("feedback") ? system : user).put(n);
        s.sendRaw(c, obj("en", "GET_NOTIFICATION_LIST", "nots", obj("system", system, "user", user),
                "data", new JSONArray(u.notifications)));
    }

    /** Adds a notification (needs "type"), giving it a "randomID" and "df" (the table panel's popup text). */
    JSONObject addNotification(User u, JSONObject n) {
        try {
            n.put("randomID", UUID.randomUUID().toString());
            if (!n.has("df")) n.put("df", n.optString("msg"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        u.notifications.add(n);
        return n;
    }

    /**
     * REPLY_TO_FEEDBACK {_id: thread, tx} adds to a feedback thread. Without a known "_id" it is
     * new feedback (BaseActivity.showFeedBackDialog: {tx, ru: reported user id, optional}): a new
     * thread with the system's answer, reached through a "feedback" notification {_id: thread id,
     * msg, un, pp}.
     */
    void feedback(User u, SocketIOClient c, JSONObject d) {
        String tx = d.optString("tx").trim();
        List<JSONObject> t = chats.get(d.optString("_id"));
        if (tx.isEmpty()) return;
        if (t != null) {
            t.add(obj("sn", u.id, "tx", tx, "ts", clock()));
            return;
        }
        String thread = "fb" + clock(), answer = "Thank you for your feedback. We will look into it.";
        chats.put(thread, new ArrayList<>(List.of(obj("sn", u.id, "tx", tx, "ru", d.optString("ru"), "ts", clock()),
                obj("sn", "SYSTEM", "tx", answer, "ts", clock()))));
        addNotification(u, obj("type", "feedback", "_id", thread, "msg", answer, "un", "SYSTEM", "pp", s.config.optString("systemImg")));
    }

    // ---- leaderboard, achievements, quests

    /** LEADERBOARD rows (list rows) of everyone, or of u and u's friends, by coins. */
    void leaderboard(User u, SocketIOClient c, boolean friends) {
        List<User> l = new ArrayList<>();
        for (User t : s.users.values()) if (!friends || t == u || u.friends.contains(t.id)) l.add(t);
        l.sort((a, b) -> Long.compare(b.coins, a.coins));
        JSONArray a = new JSONArray();
        for (User t : l.subList(0, Math.min(50, l.size()))) a.put(t.entry());
        s.send(c, "LEADERBOARD", a);
    }

    void rollDay(User u) {
        long day = LocalDate.now().toEpochDay();
        if (u.countDay != day) {
            u.countDay = day;
            u.today.clear();
        }
    }

    String claimKey(Object code, boolean quest) {
        return quest ? code + "@" + LocalDate.now().toEpochDay() : String.valueOf(code);
    }

    JSONArray goals(User u, Object[][] defs, boolean quest) {
        rollDay(u);
        JSONArray a = new JSONArray();
        for (Object[] g : defs) {
            int limit = (int) g[3], n = (quest ? u.today : u.counts).getOrDefault((String) g[2], 0);
            a.put(obj("code", g[0], "title", g[1], "count", Math.min(n, limit), "limit", limit, "reward", g[4],
                    "completed", n >= limit, "collected", u.claimed.contains(claimKey(g[0], quest))));
        }
        return a;
    }

    /** Credits a completed goal's reward once (UPDATE_COIN); the client refreshes the list itself. */
    void claim(User u, Object[][] defs, boolean quest, String code) {
        rollDay(u);
        for (Object[] g : defs)
            if (g[0].equals(code) && (quest ? u.today : u.counts).getOrDefault((String) g[2], 0) >= (int) g[3]
                    && u.claimed.add(claimKey(code, quest))) credit(u, (int) g[4], 0);
    }

    // ---- store

    static JSONObject pack(String sku, long value) {
        return obj("sku", sku, "value", value);
    }

    /** PURCHASE_JOKER {sku} -> {msg, newCoins, newJokers}, or {error: "NOT_ENOUGH_COINS", data: {msg}}. */
    void buyJokers(User u, SocketIOClient c, JSONObject d) throws Exception {
        JSONArray packs = STORE.getJSONArray("jokersPack");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject p = packs.getJSONObject(i);
            if (!p.getString("sku").equals(d.optString("sku"))) continue;
            if (u.coins < p.getLong("price")) {
                s.sendRaw(c, obj("en", "PURCHASE_JOKER", "error", "NOT_ENOUGH_COINS",
                        "data", obj("msg", "You don't have enough coins for these jokers.")));
                return;
            }
            u.jokers += p.getInt("value");
            credit(u, -p.getLong("price"), 0);
            s.send(c, "PURCHASE_JOKER", obj("msg", p.getInt("value") + " jokers added to your account.",
                    "newCoins", u.coins, "newJokers", u.jokers));
        }
    }

    // ---- mini games (each costs one diamond; without one the reply is {ned: true, msg})

    boolean payDiamond(User u, SocketIOClient c, String en) {
        if (u.diamonds < 1) {
            s.send(c, en, obj("ned", true, "msg", "You have lack of diamonds."));
            return false;
        }
        credit(u, 0, -1);
        count(u, "mini");
        return true;
    }

    /** A card "suit-rank": suits l, f, k, c; ranks 2..14 (ace high). */
    String card() {
        return "lfkc".charAt(rnd.nextInt(4)) + "-" + (2 + rnd.nextInt(13));
    }

    static int rank(String card) {
        return Integer.parseInt(card.substring(card.indexOf('-') + 1));
    }

    /** MINIGAME_HI_LO -> {card: shown card, cost: diamonds paid, reward: coins for a right guess, newDiamonds}. */
    void hiLo(User u, SocketIOClient c, JSONObject d) {
        if (!payDiamond(u, c, "MINIGAME_HI_LO")) return;
        u.hiLo = card();
        s.send(c, "MINIGAME_HI_LO", obj("card", u.hiLo, "cost", 1, "reward", HI_LO_REWARD, "newDiamonds", u.diamonds));
    }

    /**
     * MINIGAME_CHECK_HI_LO {choice: "hi"|"lo"} -> {win, card: the shown card, nc: the next card,
     * coins: new balance, reward: coins won}; a tie loses; one guess per paid game.
     */
    void checkHiLo(User u, SocketIOClient c, JSONObject d) {
        if (u.hiLo == null) {
            s.send(c, "UNKNOWN_ERROR", obj("msg", "Start a new Hi-Lo game first."));
            return;
        }
        String shown = u.hiLo, next = card();
        u.hiLo = null;
        int diff = rank(next) - rank(shown);
        boolean win = d.optString("choice").equals("hi") ? diff > 0 : d.optString("choice").equals("lo") && diff < 0;
        if (win) credit(u, HI_LO_REWARD, 0);
        s.send(c, "MINIGAME_CHECK_HI_LO", obj("win", win, "card", shown, "nc", next, "coins", u.coins, "reward", win ? HI_LO_REWARD : 0));
    }

    /** MINIGAME_SCRATCH_CARD -> {scratchCard: three different prizes (0 = none), newDiamonds}. */
    void scratch(User u, SocketIOClient c, JSONObject d) {
        if (!payDiamond(u, c, "MINIGAME_SCRATCH_CARD")) return;
        List<Long> prizes = new ArrayList<>();
        for (long p : SCRATCH) prizes.add(p);
        Collections.shuffle(prizes, rnd);
        u.scratch = new long[]{prizes.get(0), prizes.get(1), prizes.get(2)};
        s.send(c, "MINIGAME_SCRATCH_CARD", obj("scratchCard", arr(prizes.get(0), prizes.get(1), prizes.get(2)), "newDiamonds", u.diamonds));
    }

    /** MINIGAME_OPEN_SCRATCH_CARD {coins: the picked card's prize} -> {newCoins, newDiamonds, coins: the prize won}. */
    void openScratch(User u, SocketIOClient c, JSONObject d) {
        long won = d.optLong("coins");
        if (u.scratch == null) return;
        boolean issued = false;
        for (long p : u.scratch) issued |= p == won;
        if (!issued) return;
        u.scratch = null;
        credit(u, won, 0);
        s.send(c, "MINIGAME_OPEN_SCRATCH_CARD", obj("newCoins", u.coins, "newDiamonds", u.diamonds, "coins", won));
    }

    // ---- daily bonus and magic chest

    /**
     * Once a day: {index: day of the 7-day streak (0..6), array: the 7 bonuses, db: {bonus,
     * friends, invites, level, total}, newCoins}, total credited; the same day again answers
     * {msg, next: seconds until tomorrow} with no "index".
     */
    void dailyBonus(User u, SocketIOClient c, JSONObject d) {
        long day = LocalDate.now().toEpochDay();
        if (u.bonusDay == day) {
            s.send(c, "COLLECT_DAILY_BONUS", obj("msg", "Come back tomorrow for your next bonus.",
                    "next", LocalDateTime.now().until(LocalDate.now().plusDays(1).atStartOfDay(), ChronoUnit.SECONDS)));
            return;
        }
        u.bonusIndex = u.bonusDay == day - 1 ? (u.bonusIndex + 1) % 7 : 0;
        u.bonusDay = day;
        u.bonusAt = System.currentTimeMillis();
        long bonus = DAILY[u.bonusIndex], friends = 100L * Math.min(u.friends.size(), 10),
                invites = 100L * Math.min(u.counts.getOrDefault("invites", 0), 10), level = 100L * u.level;
        long total = bonus + friends + invites + level;
        credit(u, total, 0);
        count(u, "bonus");
        JSONArray array = new JSONArray();
        for (long b : DAILY) array.put(b);
        s.send(c, "COLLECT_DAILY_BONUS", obj("index", u.bonusIndex, "array", array, "db", obj("bonus", bonus,
                "friends", friends, "invites", invites, "level", level, "total", total), "newCoins", u.coins));
    }

    long chestSecs(User u) {
        return Math.max(0, (u.chestAt - System.currentTimeMillis() + 999) / 1000);
    }

    /**
     * When the chest's time is up: {reward, newCoins, crt: seconds to the next chest, mi: its
     * index}; before that {crt, mi, msg} with no "reward".
     */
    void magicChest(User u, SocketIOClient c, JSONObject d) {
        if (chestSecs(u) > 0) {
            s.send(c, "COLLECT_MAGIC_CHEST", obj("crt", chestSecs(u), "mi", u.chestIndex, "msg", "The magic chest is not ready yet."));
            return;
        }
        long reward = CHEST_COINS[u.chestIndex];
        credit(u, reward, 0);
        u.chestIndex = (u.chestIndex + 1) % CHEST_SECS.length;
        u.chestAt = System.currentTimeMillis() + CHEST_SECS[u.chestIndex] * 1000L;
        s.send(c, "COLLECT_MAGIC_CHEST", obj("reward", reward, "newCoins", u.coins, "crt", chestSecs(u), "mi", u.chestIndex));
    }
}
