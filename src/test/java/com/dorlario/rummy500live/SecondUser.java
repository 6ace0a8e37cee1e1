package com.dorlario.rummy500live;

import static org.junit.Assert.fail;

import android.util.Base64;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.AES;
import utils.GameData;

/** Another player for tests: its own socket in the app's wire format (utils/MainConnection), logged in as a guest on another device. */
class SecondUser {
    final Socket socket;
    /** Every message the server sent this user ({en, data, ...}), oldest first. */
    final List<JSONObject> got = new CopyOnWriteArrayList<>();
    final String id, uid, name;

    /** Connects to the server's socket.io address (GameServer.ipAdd) and logs in; needs the app started (GameData's key). */
    SecondUser(String url) throws Exception {
        IO.Options o = new IO.Options();
        o.forceNew = true; // its own connection, beside the app's cached one
        socket = IO.socket(url, o);
        socket.on("RES", a -> {
            try {
                got.add(new JSONObject(GameData.getInstance().decrypt(a[0].toString())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        socket.connect();
        send("LOGIN", "lt", "guest", "did", "second-" + UUID.randomUUID(), "dt", "android");
        JSONObject login = await("LOGIN").getJSONObject("data");
        id = login.getString("_id");
        uid = login.getString("u_id");
        name = login.getString("un");
    }

    /** Sends REQ {en, data: {k1: v1, ...}}. */
    void send(String en, Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) data.put((String) keyValues[i], keyValues[i + 1]);
        GameData g = GameData.getInstance();
        byte[] c = AES.encrypt(g.ivBytes, g.key.getBytes(StandardCharsets.UTF_8),
                new JSONObject().put("en", en).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        socket.emit("REQ", Base64.encodeToString(c, Base64.DEFAULT));
    }

    /** The latest message named en, or null. */
    JSONObject last(String en) {
        for (int i = got.size() - 1; i >= 0; i--) if (got.get(i).optString("en").equals(en)) return got.get(i);
        return null;
    }

    /** Waits (at most 10 s, without running the app's looper) for a message named en. */
    JSONObject await(String en) throws InterruptedException {
        for (int i = 0; i < 500; i++, Thread.sleep(20)) if (last(en) != null) return last(en);
        fail("second user got no " + en);
        return null;
    }

    /** Returns once the server has handled all this user sent (it answers requests in order). */
    void sync() throws Exception {
        got.removeIf(m -> m.optString("en").equals("GET_NEWMSG_COUNT"));
        send("GET_NEWMSG_COUNT");
        await("GET_NEWMSG_COUNT");
    }

    void close() {
        socket.off();
        socket.disconnect();
    }
}
