// Part of the game-server stand-in (see GameServer): rooms and tables - seating with robot players,
// the deal, the turn order and its timer, relayed moves, round and game end, joker modes, the extra
// joker, table chat, gifts, invites, private tables and rejoin.
package server;

import static server.GameServer.arr;
import static server.GameServer.obj;

import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One table. Server seats 0..n-1; in team modes (GP, PP) seats 0/2 and 1/3 are partners. Cards are
 * "suit-rank" strings; the stock's head is the next card drawn (the client draws "pc"[0]). Moves of
 * people are relayed to the other seats, never echoed. Timings are in ms; tests may lower them.
 */
public class Table {
    /** Waits before robots fill a public / private table, the round start countdown ("time"), the
     *  pauses around the deal, a robot's pause per step, a person's turn, the DG joker choice, and
     *  the pause after ROUND_OVER ("nrt"); dealTime: after DEAL_CARDS, until Playing has dealt and
     *  turned up the pile's first card (about 4.6 s), else a discard lands under that card. */
    public static long robotWait = 2000, privateWait = 30000, startWait = 3000, dealWait = 1500,
            robotThink = 300, turnTime = 30000, jokerWait = 10000, nextRound = 5000, dealTime = 5000;
    /** Game end score; time-outs in a row before TIME_OUT_LEAVE; PP going-out bonus of the team. */
    public static int winValue = 500, maxTimeOuts = 3, goOutBonus = 50;
    /** Shuffles the deck (and picks private codes and robots' joker types); a test may seed it. */
    public static Random random = new Random();
    static final long[] BOOTS = {100, 500, 1000, 5000, 10000};
    static final String[] ROBOTS = {"Alice", "Bruno", "Carla", "Dario", "Elena", "Fabio", "Gina", "Hugo"};
    /** The three joker suits are Card.jokerSuitBlack/Rad/Cream; decks hold jb and jr, the extra joker is jc. */
    static final String EXTRA_JOKER = "jc-20", DEALER_JOKER = "jr-20";
    static int serial;

    static class Seat {
        User u; // null for a robot or a person who left during the game
        String rid, name;
        final List<String> hand = new ArrayList<>();
        int timeOuts;
        boolean extra;

        boolean robot() {
            return u == null;
        }
    }

    interface Move {
        void on(Table t, int si, User u, SocketIOClient c, JSONObject d) throws Exception;
    }

    final GameServer s;
    final String id, gt, tji, owner;
    final long bv;
    final boolean priv;
    final int n;
    final Seat[] seats;
    final List<User> viewers = new ArrayList<>();
    boolean started, inRound, closed;
    int round, dealer = -1, turn = -1, gen;
    final List<String> stock = new ArrayList<>(), pile = new ArrayList<>();
    final List<List<JSONObject>> melds = new ArrayList<>();
    final List<int[]> rows = new ArrayList<>();
    // the turn: drawn from the stock / the pile, cards taken from the pile (undoable), the split
    boolean drew, fromPile;
    final List<String> taken = new ArrayList<>(), splitOff = new ArrayList<>();
    String splitCard = "";
    boolean uej;
    long turnStart, turnEnd;
    // Dealer's gambit: joker type ("db", "wl", "sp"), the dealer joker's state
    String jt = "", js = "normal";
    ScheduledFuture<?> task;

    Table(GameServer s, String gt, long bv, User owner) {
        this.s = s;
        this.gt = gt;
        this.bv = bv;
        this.priv = owner != null;
        this.owner = owner == null ? "" : owner.id;
        this.id = "T" + (++serial) + UUID.randomUUID().toString().substring(0, 6);
        String code;
        do code = String.valueOf(100000 + random.nextInt(900000)); while (byCode(s, code) != null);
        this.tji = code;
        n = gt.equals("TP") ? 3 : gt.equals("GP") || gt.equals("PP") ? 4 : 2;
        seats = new Seat[n];
        s.tables.put(id, this);
    }

    // ---- handlers

    static void register(GameServer s) {
        s.handlers.put("GET_ROOMS", (u, c, d) -> {
            JSONArray a = new JSONArray();
            for (long b : BOOTS) a.put(obj("gt", d.optString("gt", "NP"), "bv", b, "wv", winValue));
            s.send(c, "GET_ROOMS", a);
        });
        s.handlers.put("TABLE_DATA", (u, c, d) -> {
            String gt = type(d.optString("gt"));
            long bv = d.optLong("bv", BOOTS[0]);
            if (!coins(s, u, bv)) return;
            Table t = null;
            for (Table x : s.tables.values())
                if (!x.priv && !x.started && x.gt.equals(gt) && x.bv == bv && x.free(-1) >= 0) t = x;
            if (t == null) t = new Table(s, gt, bv, null);
            t.enter(u, c, "TABLE_DATA", -1);
        });
        s.handlers.put("CREATE_PRIVATE_TABLE", (u, c, d) -> {
            long bv = d.optLong("bv", BOOTS[0]);
            if (coins(s, u, bv)) new Table(s, type(d.optString("gt")), bv, u).enter(u, c, "CREATE_PRIVATE_TABLE", 0);
        });
        s.handlers.put("PRIVATE_TABLE_DATA", (u, c, d) -> {
            Table t = byCode(s, d.optString("tji").trim());
            if (t == null) s.send(c, "INVALID_TABLE_ID", obj("msg", "There is no table with this id."));
            else if (coins(s, u, t.bv)) t.enter(u, c, "PRIVATE_TABLE_DATA", -1);
        });
        s.handlers.put("CHELLENGE_ACCEPT", (u, c, d) -> {
            Table t = s.tables.get(d.optString("tid"));
            if (t == null) s.send(c, "TABLE_NOT_EXIST", obj("msg", "This table does not exist any more."));
            else if (coins(s, u, t.bv)) t.enter(u, c, "TABLE_DATA", -1);
        });
        on(s, "SEAT_ON_INDEX", (t, si, u, c, d) -> {
            if (si >= 0) return;
            int want = t.free(d.optInt("si", -1));
            if (want < 0) {
                s.send(c, "TABLE_FULL", obj("msg", "This table is full."));
                return;
            }
            t.viewers.remove(u);
            t.sit(u, want);
            s.send(c, "UPDATE_TABLE", obj("si", want, "tb", t.tb(u, false)));
        });
        on(s, "GET_USER_DATA_IN_TABLE", (t, si, u, c, d) -> s.send(c, "GET_USER_DATA_IN_TABLE", obj("si", si, "users", t.users(false))));
        on(s, "USER_LEAVE_TABLE", (t, si, u, c, d) -> t.leave(u, "USER_LEAVE_TABLE"));
        on(s, "REJOIN_TABLE", (t, si, u, c, d) -> {
            if (si < 0) return;
            s.send(c, "REJOIN_TABLE_DATA", obj("si", si, "tb", t.tb(u, true)));
            t.others(si, "USER_REJOIN_TABLE", obj("si", si, "_id", u.id));
        });
        GameServer.Handler login = s.handlers.get("LOGIN");
        s.handlers.put("LOGIN", (u, c, d) -> {
            login.on(u, c, d);
            User user = s.sessions.get(c.getSessionId());
            Table table = user == null ? null : s.tables.get(user.tableId);
            if (table != null && table.seatOf(user) >= 0)
                s.push(user, "REJOIN_POPUP", obj("tid", table.id, "si", table.seatOf(user)));
        });

        on(s, "USER_TAKE_PILE_CARD", (t, si, u, c, d) -> {
            if (t.mine(si) && !t.drew) t.draw(si, d.optString("card"));
        });
        on(s, "USER_TAKE_CARD_FROM_DISCARDED_PILE", (t, si, u, c, d) -> {
            if (!t.mine(si) || t.drew) return;
            List<String> cd = strings(d.optJSONArray("cd"));
            t.take(si, cd);
            t.others(si, "USER_TAKE_CARD_FROM_DISCARDED_PILE", obj("si", si, "cd", new JSONArray(cd)));
        });
        on(s, "UNDO_TAKEN_DISCARDED_PILE", (t, si, u, c, d) -> {
            if (!t.mine(si) || t.taken.isEmpty()) return;
            JSONArray cd = new JSONArray(t.taken);
            t.seats[si].hand.removeAll(t.taken);
            t.pile.addAll(t.taken);
            t.taken.clear();
            t.drew = t.fromPile = false;
            t.others(si, "UNDO_TAKEN_DISCARDED_PILE", obj("si", si, "cd", cd));
        });
        on(s, "USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT", (t, si, u, c, d) -> {
            if (!t.mine(si) || t.drew) return;
            List<String> spc = strings(d.optJSONArray("spc")), sdc = strings(d.optJSONArray("sdc"));
            t.take(si, spc);
            t.pile.removeAll(sdc);
            t.splitOff.addAll(sdc);
            t.uej = d.optBoolean("uej");
            t.splitCard = d.optString("cs");
            if (t.uej) t.js = "taken";
            else t.seats[si].hand.remove(t.splitCard);
            t.others(si, "USER_TAKE_FROM_DISCARDED_PILE_AND_SPLIT", obj("si", si, "spc", new JSONArray(spc),
                    "sdc", new JSONArray(sdc), "uej", t.uej, "cs", t.splitCard));
        });
        on(s, "UNDO_TAKE_DISCRADED_PILE_AND_SPLIT", (t, si, u, c, d) -> {
            if (!t.mine(si) || t.taken.isEmpty()) return;
            JSONArray spc = new JSONArray(t.taken), sdc = new JSONArray(t.splitOff);
            t.seats[si].hand.removeAll(t.taken);
            t.pile.addAll(t.splitOff);
            t.pile.addAll(t.taken);
            if (t.uej) t.js = "normal";
            else t.seats[si].hand.add(t.splitCard);
            t.others(si, "UNDO_TAKE_DISCRADED_PILE_AND_SPLIT", obj("si", si, "spc", spc, "sdc", sdc, "uej", t.uej,
                    "cs", t.uej ? DEALER_JOKER : t.splitCard, "card", DEALER_JOKER));
            t.taken.clear();
            t.splitOff.clear();
            t.drew = t.fromPile = t.uej = false;
        });
        on(s, "USER_THROW_MELD", (t, si, u, c, d) -> {
            JSONObject meld = d.optJSONObject("meld");
            if (!t.mine(si) || meld == null) return;
            t.melds.get(si).add(meld);
            JSONArray cards = meld.optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) t.seats[si].hand.remove(cards.optJSONObject(i).optString("cs"));
            JSONObject jo = d.optJSONObject("jo");
            if (jo != null && jo.optInt("uj", -1) != -1) t.js = "taken";
            t.melded(si, "USER_THROW_MELD", d);
        });
        on(s, "USER_HIT_CARD", (t, si, u, c, d) -> {
            if (!t.mine(si)) return;
            JSONObject meld = t.meld(d.optString("id"));
            JSONArray beg = d.optJSONArray("beg"), end = d.optJSONArray("end");
            if (meld != null) {
                JSONArray cards = new JSONArray();
                for (int i = 0; beg != null && i < beg.length(); i++) cards.put(beg.opt(i));
                JSONArray old = meld.optJSONArray("cards");
                for (int i = 0; old != null && i < old.length(); i++) cards.put(old.opt(i));
                for (int i = 0; end != null && i < end.length(); i++) cards.put(end.opt(i));
                meld.put("cards", cards);
            }
            for (JSONArray a : new JSONArray[]{beg, end})
                for (int i = 0; a != null && i < a.length(); i++) t.seats[si].hand.remove(a.optJSONObject(i).optString("cs"));
            if (d.optBoolean("uj")) t.js = "taken";
            t.melded(si, "USER_HIT_CARD", d);
        });
        on(s, "USER_THROW_CARD", (t, si, u, c, d) -> {
            if (!t.mine(si) || !t.drew || !t.seats[si].hand.contains(d.optString("card"))) return;
            t.seats[si].timeOuts = 0;
            t.discard(si, d.optString("card"));
        });
        on(s, "USER_SELECT_JOKER_TYPE", (t, si, u, c, d) -> {
            if (t.inRound && t.turn < 0 && si == t.dealer && t.jt.isEmpty()) t.selectJoker(d.optString("jt"));
        });
        on(s, "USER_BLOCK_JOKER", (t, si, u, c, d) -> {
            if (!t.mine(si) || !t.js.equals("normal")) return;
            t.seats[si].hand.remove(d.optString("card"));
            t.js = "blocked";
            t.others(si, "USER_BLOCK_JOKER", obj("si", si, "card", d.optString("card")));
        });
        on(s, "ADD_EXTRA_JOKER", (t, si, u, c, d) -> {
            if (si < 0 || !t.inRound) return;
            Seat st = t.seats[si];
            if (u.jokers <= 0) {
                s.send(c, "ZERO_JOKERS", obj("msg", "You have no extra jokers. Buy them in the joker store."));
            } else if (st.extra) {
                s.send(c, "ALREADY_ADDED_JOKER", obj("msg", "You have already added a joker in this round."));
            } else {
                u.jokers--;
                st.extra = true;
                st.hand.add(EXTRA_JOKER);
                s.send(c, "JOKER_ADDED_SUCCESSFULLY", obj("card", EXTRA_JOKER, "js", u.jokers));
                t.others(si, "USER_ADDED_JOKER", obj("si", si, "card", EXTRA_JOKER));
            }
        });

        on(s, "MESSAGE_TO_TABLE", (t, si, u, c, d) -> {
            d.put("si", si);
            d.put("_id", u.id);
            t.others(si, "MESSAGE_TO_TABLE", d);
        });
        s.handlers.put("GET_GIFT", (u, c, d) -> {
            String gc = d.optString("gc", "drinks");
            JSONArray a = new JSONArray();
            for (int i = 1; i <= 4; i++) a.put(obj("gid", gc + "_" + i, "url", "/gift/" + gc + "_" + i + ".png", "price", giftPrice(gc + "_" + i)));
            s.send(c, "GET_GIFT", obj("gc", gc, "gifts", a));
        });
        Move gift = (t, si, u, c, d) -> {
            boolean self = !d.has("ssi");
            String en = self ? "GIFT_TO_SELF" : "GIFT_TO_USER";
            long price = giftPrice(d.optString("gid"));
            int to = self ? si : d.optInt("ssi", -1);
            if (si < 0 || to < 0 || to >= t.n || t.seats[to] == null) return;
            if (u.coins < price) {
                s.send(c, en, obj("error", true, "msg", "You don't have enough coins for this gift."));
                return;
            }
            s.lobby.credit(u, -price, 0);
            t.all(en, self ? obj("si", si, "url", d.optString("url")) : obj("si", si, "ssi", to, "url", d.optString("url")));
        };
        on(s, "GIFT_TO_SELF", gift);
        on(s, "GIFT_TO_USER", gift);
        on(s, "INVITE_PLAYER", (t, si, u, c, d) -> {
            boolean friends = d.optString("it").equals("af");
            JSONArray a = new JSONArray();
            for (User x : s.users.values())
                if (x != u && x.client != null && !x.tableId.equals(t.id) && !x.blocks.contains(u.id)
                        && !u.blocks.contains(x.id) && (!friends || u.friends.contains(x.id))) a.put(x.entry());
            s.send(c, "INVITE_PLAYER", obj("it", d.optString("it"), "users", a));
        });
        on(s, "INVITE", (t, si, u, c, d) -> {
            User x = s.users.get(d.optString("_id"));
            if (x == null || !x.canChallenge || x.blocks.contains(u.id)) return;
            String msg = u.name + " invites you to play " + t.gt + " for " + t.bv + " coins.";
            JSONObject nt = s.lobby.addNotification(x, obj("type", "invite", "un", u.name, "pp", d.optString("pp", u.pp),
                    "coins", t.bv, "gt", t.gt, "tid", t.id, "_id", u.id, "msg", msg));
            s.push(x, "GOT_CHELLENGE", obj("msg", msg, "tid", t.id, "randomID", nt.optString("randomID"), "un", u.name, "gt", t.gt));
            s.lobby.count(u, "invites");
        });
    }

    /** Registers a handler of a table request; si is the sender's seat, -1 for an unseated viewer. */
    static void on(GameServer s, String en, Move m) {
        s.handlers.put(en, (u, c, d) -> {
            Table t = s.tables.get(u.tableId);
            if (t != null) m.on(t, t.seatOf(u), u, c, d);
        });
    }

    static String type(String gt) {
        return List.of("NP", "TP", "GP", "PP", "DG").contains(gt) ? gt : "NP";
    }

    static boolean coins(GameServer s, User u, long bv) {
        if (u.coins >= bv) return true;
        s.push(u, "NOT_ENOUGH_COINS", obj("msg", "You don't have enough coins, let's purchase and continue."));
        return false;
    }

    static Table byCode(GameServer s, String tji) {
        for (Table t : s.tables.values()) if (t.priv && t.tji.equals(tji)) return t;
        return null;
    }

    static long giftPrice(String gid) {
        return 100L * Math.max(1, gid.isEmpty() ? 1 : gid.charAt(gid.length() - 1) - '0');
    }

    static List<String> strings(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optString(i));
        return l;
    }

    // ---- seats and messages

    int seatOf(User u) {
        for (int i = 0; i < n; i++) if (seats[i] != null && seats[i].u == u) return i;
        return -1;
    }

    /** The wanted seat if free, else the first free one, -1 when full (seats are open only before the game). */
    int free(int want) {
        if (started) return -1;
        if (want >= 0 && want < n && seats[want] == null) return want;
        for (int i = 0; i < n; i++) if (seats[i] == null) return i;
        return -1;
    }

    boolean mine(int si) {
        return si >= 0 && si == turn && inRound;
    }

    void send(Seat st, String en, Object data) {
        if (st != null && st.u != null) s.push(st.u, en, data);
    }

    void all(String en, Object data) {
        for (Seat st : seats) send(st, en, data);
        for (User v : viewers) s.push(v, en, data);
    }

    void others(int si, String en, Object data) {
        for (int i = 0; i < n; i++) if (i != si) send(seats[i], en, data);
        for (User v : viewers) s.push(v, en, data);
    }

    /** Seats u (or shows a private table to a viewer, si -1) and replies en {si, tb}. */
    void enter(User u, SocketIOClient c, String en, int want) {
        int si = seatOf(u);
        if (si < 0 && !viewers.contains(u)) {
            Table old = s.tables.get(u.tableId);
            if (old != null) old.leave(u, null);
            if (priv && !owner.equals(u.id)) {
                if (free(-1) < 0) {
                    s.send(c, "TABLE_FULL", obj("msg", "This table is full."));
                    return;
                }
                viewers.add(u);
                u.tableId = id;
            } else {
                si = free(want);
                if (si < 0) {
                    s.send(c, "TABLE_FULL", obj("msg", "This table is full."));
                    return;
                }
                sit(u, si);
            }
        }
        s.send(c, en, obj("si", si, "tb", tb(u, false)));
    }

    void sit(User u, int si) {
        Seat st = new Seat();
        st.u = u;
        seats[si] = st;
        u.tableId = id;
        u.boot = bv;
        others(si, "USER_JOIN_TABLE", obj("si", si, "ud", user(st)));
        if (free(-1) < 0) later(0, this::startGame); // after the reply that seats u
        else later(priv ? privateWait : robotWait, this::fill);
    }

    void fill() {
        List<String> names = new ArrayList<>(List.of(ROBOTS));
        Collections.shuffle(names); // not the seedable random: a test seeds the deal from the table's start on
        for (int i = 0; i < n; i++)
            if (seats[i] == null) {
                Seat st = new Seat();
                st.rid = "robot-" + (++serial);
                st.name = names.get(i);
                seats[i] = st;
                others(i, "USER_JOIN_TABLE", obj("si", i, "ud", user(st)));
            }
        startGame();
    }

    /** Leaves the table: before the game the seat empties, during it a robot plays on ("Computer"). en null: silently. */
    void leave(User u, String en) {
        int si = seatOf(u);
        u.tableId = "";
        u.boot = 0;
        if (viewers.remove(u) || si < 0) {
            if (en != null) s.push(u, en, obj("si", -1, "pp", u.pp, "_im", false));
        } else {
            if (en != null) s.push(u, en, en.equals("TIME_OUT_LEAVE") ? obj("si", si, "msg", "You left the table after missing your turns.")
                    : obj("si", si, "pp", u.pp, "_im", false));
            if (started) {
                seats[si].u = null;
                seats[si].rid = "robot-" + (++serial);
                seats[si].name = "Computer";
            } else seats[si] = null;
            others(si, "USER_LEAVE_TABLE", obj("si", si, "pp", "", "_im", started));
        }
        boolean people = !viewers.isEmpty();
        for (Seat st : seats) people |= st != null && !st.robot();
        if (!people) close();
        else if (started && si >= 0 && si == turn && inRound) later(robotThink, () -> robotStep(si));
    }

    public void close() {
        closed = true;
        if (task != null) task.cancel(false);
        s.tables.remove(id);
    }

    /** Runs r after ms under the server's lock, replacing the table's pending task. */
    void later(long ms, Runnable r) {
        if (task != null) task.cancel(false);
        int g = ++gen;
        task = s.timer.schedule(() -> {
            synchronized (s) {
                if (closed || g != gen) return;
                try {
                    r.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Math.max(0, ms), TimeUnit.MILLISECONDS);
    }

    JSONObject user(Seat st) {
        if (st == null) return obj();
        if (st.robot())
            return obj("_id", st.rid, "_ir", true, "_im", true, "un", st.name, "pp", "", "diamonds", 0, "coins", 50000, "dt", "android");
        return obj("_id", st.u.id, "_ir", false, "_im", false, "un", st.u.name, "pp", st.u.pp, "diamonds", st.u.diamonds,
                "coins", st.u.coins, "dt", st.u.dt);
    }

    JSONArray users(boolean cards) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) {
            JSONObject o = user(seats[i]);
            if (cards && seats[i] != null) {
                List<String> hand = new ArrayList<>(seats[i].hand);
                if (i == turn) for (String x : taken) hand.remove(x);
                with(o, "uc", new JSONArray(hand));
            }
            a.put(o);
        }
        return a;
    }

    /** The "tb" of TABLE_DATA and its kin; with snap, REJOIN_TABLE_DATA's whole state. */
    JSONObject tb(User to, boolean snap) {
        int tu = 0;
        for (Seat st : seats) if (st != null) tu++;
        JSONObject o = obj("_id", id, "gt", gt, "_ip", priv, "rn", Math.max(round, 1), "tu", tu, "tc", gt.equals("PP") ? 56 : 54,
                "tji", tji, "gc", priv ? "private" : "public", "bv", bv, "wv", winValue, "jc", to.jokers, "oot", owner,
                "users", users(snap));
        if (!snap) return o;
        JSONArray ms = new JSONArray(), sc = new JSONArray();
        for (int i = 0; i < n; i++) ms.put(new JSONArray(i < melds.size() ? melds.get(i) : List.of()));
        for (int[] r : rows) {
            JSONArray a = new JSONArray();
            for (int p : r) a.put(p);
            sc.put(a);
        }
        List<String> dc = new ArrayList<>(pile);
        dc.addAll(taken);
        with(o, "tstatus", inRound ? "running" : "waiting", "melds", ms, "sc", sc, "pc", new JSONArray(stock), "dc", new JSONArray(dc),
                "turn", obj("si", inRound ? turn : -1, "startTime", turnStart, "endTime", turnEnd, "cards", new JSONArray(taken),
                        "tc", drew && !fromPile, "tfdp", fromPile, "sp", !splitOff.isEmpty()));
        if (gt.equals("DG"))
            with(o, "dg", obj("jt", jt, "jc", arr(DEALER_JOKER), "oj", dealer, "js", js, "uej", uej, "card", uej ? DEALER_JOKER : splitCard,
                    "spc", new JSONArray(splitOff.isEmpty() ? List.of() : taken), "sdc", new JSONArray(splitOff)));
        return o;
    }

    static JSONObject with(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o;
    }

    JSONObject meld(String mid) {
        for (List<JSONObject> l : melds) for (JSONObject m : l) if (m.optString("id").equals(mid)) return m;
        return null;
    }

    // ---- the game

    void startGame() {
        started = true;
        round = 0;
        rows.clear();
        startRound();
    }

    void startRound() {
        round++;
        inRound = false;
        turn = -1;
        all("GAME_ROUND_STARTED", obj("time", startWait, "rn", round));
        later(startWait, () -> {
            long coins = round == 1 ? bv : 0;
            for (Seat st : seats) if (coins > 0 && st != null && !st.robot()) s.lobby.credit(st.u, -coins, 0);
            all("COLLECT_USER_COINS", obj("coins", coins));
            later(dealWait, this::deal);
        });
    }

    void deal() {
        List<String> deck = new ArrayList<>();
        for (String suit : new String[]{"l", "f", "k", "c"}) for (int r = 2; r <= 14; r++) deck.add(suit + "-" + r);
        deck.add("jb-20");
        if (!gt.equals("DG")) deck.add("jr-20"); // DG: jr-20 is the dealer joker, dealt apart
        if (gt.equals("PP")) deck.addAll(List.of("jb-20", "jr-20"));
        Collections.shuffle(deck, random);
        dealer = (dealer + 1) % n;
        melds.clear();
        JSONArray cds = new JSONArray();
        for (int i = 0; i < n; i++) {
            melds.add(new ArrayList<>());
            seats[i].hand.clear();
            seats[i].extra = false;
            for (int k = 0; k < (n > 2 ? 7 : 13); k++) seats[i].hand.add(deck.remove(0));
            cds.put(new JSONArray(seats[i].hand));
        }
        pile.clear();
        pile.add(deck.remove(0));
        stock.clear();
        stock.addAll(deck);
        jt = "";
        js = "normal";
        resetTurn();
        inRound = true;
        all("DEAL_CARDS", obj("ds", dealer, "rn", round, "cards", obj("tc", gt.equals("PP") ? 56 : 54, "cds", cds,
                "dc", new JSONArray(pile), "pc", new JSONArray(stock), "jc", gt.equals("DG") ? arr(DEALER_JOKER) : arr())));
        later(dealTime, () -> {
            if (!gt.equals("DG")) {
                startTurn((dealer + 1) % n);
                return;
            }
            all("SELECT_JOKER_TYPE", obj("ds", dealer, "time", jokerWait));
            String any = new String[]{"db", "wl", "sp"}[random.nextInt(3)];
            later(seats[dealer].robot() ? robotThink : jokerWait, () -> selectJoker(any));
        });
    }

    void selectJoker(String type) {
        jt = List.of("db", "wl", "sp").contains(type) ? type : "wl";
        all("USER_SELECT_JOKER_TYPE", obj("jt", jt, "si", dealer, "tid", id));
        later(dealWait, () -> startTurn((dealer + 1) % n));
    }

    void resetTurn() {
        drew = fromPile = uej = false;
        taken.clear();
        splitOff.clear();
        splitCard = "";
    }

    void startTurn(int si) {
        if (stock.isEmpty()) {
            roundOver(false, -1);
            return;
        }
        turn = si;
        resetTurn();
        turnStart = System.currentTimeMillis();
        turnEnd = turnStart + turnTime;
        all("USER_TURN_START", obj("si", si, "time", turnTime));
        if (seats[si].robot()) later(robotThink, () -> robotStep(si));
        else later(turnTime, () -> timeOut(si));
    }

    /** A robot (or the server for a person who timed out): draws if it has not, then discards. */
    void robotStep(int si) {
        if (!drew) {
            if (stock.isEmpty()) {
                roundOver(false, -1);
                return;
            }
            draw(si, stock.get(0));
            later(robotThink, () -> robotStep(si));
            return;
        }
        discard(si, waste(seats[si].hand));
    }

    /** The card to throw away: the highest in points, not one just taken from the pile when avoidable. */
    String waste(List<String> hand) {
        String best = null;
        for (String x : hand)
            if (best == null || (!taken.contains(x) && (taken.contains(best) || points(x) >= points(best)))) best = x;
        return best;
    }

    void timeOut(int si) {
        Seat st = seats[si];
        st.timeOuts++;
        send(st, "USER_TIME_OUT", obj("si", si));
        if (!drew) {
            if (stock.isEmpty()) {
                roundOver(false, -1);
                return;
            }
            draw(si, stock.get(0));
            send(st, "USER_TAKE_PILE_CARD", obj("si", si, "card", st.hand.get(st.hand.size() - 1)));
        }
        String card = waste(st.hand);
        send(st, "USER_THROW_CARD", obj("si", si, "card", card));
        if (st.timeOuts >= maxTimeOuts && st.u != null) {
            User u = st.u;
            leave(u, "TIME_OUT_LEAVE");
            if (closed) return;
        }
        discard(si, card);
    }

    void draw(int si, String card) {
        if (!stock.remove(card)) card = stock.remove(0);
        seats[si].hand.add(card);
        drew = true;
        others(si, "USER_TAKE_PILE_CARD", obj("si", si, "card", card));
    }

    void take(int si, List<String> cd) {
        for (String x : cd) {
            int i = pile.lastIndexOf(x);
            if (i >= 0) pile.remove(i);
            seats[si].hand.add(x);
        }
        taken.clear();
        taken.addAll(cd);
        drew = fromPile = true;
    }

    void melded(int si, String en, JSONObject d) {
        taken.clear();
        splitOff.clear();
        others(si, en, d);
        if (seats[si].hand.isEmpty()) roundOver(true, si);
    }

    void discard(int si, String card) {
        seats[si].hand.remove(card);
        pile.add(card);
        others(si, "USER_THROW_CARD", obj("si", si, "card", card));
        if (seats[si].hand.isEmpty()) roundOver(true, si);
        else if (stock.isEmpty()) roundOver(false, -1);
        else startTurn((si + 1) % n);
    }

    int points(String card) {
        int r = Integer.parseInt(card.substring(card.indexOf('-') + 1));
        return r == 20 ? (gt.equals("PP") ? 20 : 15) : r == 14 ? 15 : r >= 10 ? 10 : 5;
    }

    boolean teams() {
        return n == 4;
    }

    /** ROUND_OVER {ugo, ws, nrt, crs}: crs per seat (melded minus left in hand), then the PP going-out bonus of teams 0/2 and 1/3. */
    void roundOver(boolean ugo, int out) {
        inRound = false;
        turn = -1;
        int[] row = new int[n + 2];
        for (List<JSONObject> l : melds)
            for (JSONObject m : l) {
                boolean bm = m.optBoolean("bm");
                int mult = (gt.equals("PP") && m.optInt("ct") == 1 && m.optBoolean("pm")) || (gt.equals("DG") && jt.equals("db") && bm) ? 2 : 1;
                JSONArray cards = m.optJSONArray("cards");
                for (int i = 0; cards != null && i < cards.length(); i++) {
                    JSONObject cd = cards.optJSONObject(i);
                    int owner = cd.optInt("si", -1);
                    String cs = cd.optString("cs");
                    if (owner >= 0 && owner < n && cs.contains("-"))
                        row[owner] += cs.endsWith("-20") && gt.equals("DG") && bm ? 0 : points(cs) * mult;
                }
            }
        for (int i = 0; i < n; i++) for (String x : seats[i].hand) row[i] -= points(x);
        if (ugo && gt.equals("PP")) row[n + out % 2] = goOutBonus;
        rows.add(row);
        int sides = teams() ? 2 : n, ws = -1, best = Integer.MIN_VALUE;
        int[] total = new int[sides];
        for (int[] r : rows) {
            for (int i = 0; i < n; i++) total[i % sides] += r[i];
            total[0] += r[n];
            if (sides == 2) total[1] += r[n + 1];
        }
        for (int i = 0; i < sides; i++)
            if (total[i] >= winValue && total[i] > best) {
                best = total[i];
                ws = i;
            }
        JSONArray crs = new JSONArray();
        for (int p : row) crs.put(p);
        all("ROUND_OVER", obj("ugo", ugo, "ws", ws, "nrt", nextRound, "crs", crs));
        if (ws < 0) {
            later(nextRound, this::startRound);
            return;
        }
        for (int i = 0; i < n; i++) {
            User u = seats[i].u;
            if (u == null) continue;
            boolean won = i % sides == ws;
            if (won) s.lobby.credit(u, bv * n / (teams() ? 2 : 1), 0);
            JSONObject st = u.stats.optJSONObject(gt);
            JSONArray lfg = st.optJSONArray("lfg");
            lfg.put(won);
            if (lfg.length() > 5) lfg.remove(0);
            with(st, "gp", st.optInt("gp") + 1);
            if (won) with(st, "gw", st.optInt("gw") + 1);
            s.lobby.count(u, "games");
            if (won) s.lobby.count(u, "wins");
        }
        started = false;
        later(nextRound, this::startGame);
    }
}
