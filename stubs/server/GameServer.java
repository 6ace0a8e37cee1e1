// Stand-in for the game's server: serves the encrypted config over HTTP, answers the app's
// socket.io requests from in-memory state, and keeps uploaded profile photos.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config on the HTTP server at server_config_url; socket.io (event "REQ" in, "RES" out, both
 * Base64 of AES/CBC/PKCS5 JSON {en, data}) on a free port of the same host. The socket.io port
 * ({@link #ipAdd}) also serves POST /upload?id=USERID (JPEG body), GET /photo/USERID.jpg and GET /gift/*.
 * Handlers are looked up by event name in {@link #handlers} and run one at a time.
 */
public class GameServer {

    public interface Handler {
        /** u is null only for LOGIN from a socket that has not logged in yet. */
        void on(User u, SocketIOClient c, JSONObject data) throws Exception;
    }

    public final Map<String, Handler> handlers = new HashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    final Map<UUID, User> sessions = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    /** Served (encrypted) on each config GET; tests may change it, e.g. put("imn", true). */
    public final JSONObject config;
    /** proto://host:port of the socket.io server, as the app builds it from the config. */
    public final String ipAdd;
    final Lobby lobby;
    /** Tables by id (see Table); their timer tasks run on {@link #timer} and take this server's lock. */
    public final Map<String, Table> tables = new LinkedHashMap<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tables");
        t.setDaemon(true);
        return t;
    });

    private final URI configUri;
    private final int ioPort;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private HttpServer http;
    private SocketIOServer io;

    /** The config URL as bound (port 0 in the given URL takes a free port). */
    public String configUrl() {
        return "http://" + configUri.getHost() + ":" + http.getAddress().getPort() + configUri.getPath();
    }

    public GameServer(String configUrl, String key, String iv) {
        this.configUri = URI.create(configUrl);
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        this.iv = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0)) {
            ioPort = s.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ipAdd = "http://" + configUri.getHost() + ":" + ioPort;
        config = obj("proto", "http", "host", configUri.getHost(), "port", String.valueOf(ioPort),
                "imn", false, "mm", obj("inTime", 0, "offTime", 0, "mst", 0, "met", 0, "msg", ""),
                "gc", arr("drinks", "food", "fun"),
                "mc", arr("Hello!", "Good luck!", "Well played!", "Nice move!", "Hurry up!", "Thanks!"),
                "IDS", obj("AdmobAppid", "", "IronsourceAppkey", "", "InterstitialAd", ""),
                "timers", obj("utt", 30000), "ver", obj("vc", 1, "ffd", false),
                "systemImg", ipAdd + "/photo/system.jpg");
        lobby = new Lobby(this);
        Table.register(this);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(configUri.getHost(), configUri.getPort()), 0);
        http.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            byte[] out = path.equals(configUri.getPath()) ? encrypt(config.toString()).getBytes(StandardCharsets.UTF_8)
                    : file(ex.getRequestMethod(), path, ex.getRequestURI().getQuery(), body);
            ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
            if (out != null) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
            ex.close();
        });
        http.start();

        Configuration cfg = new Configuration();
        cfg.setHostname(configUri.getHost());
        cfg.setPort(ioPort);
        cfg.setWorkerThreads(1); // one event loop: requests are handled in the order they arrive
        cfg.setTransports(Transport.POLLING); // no upgrade offered: a request sent while the transport upgrades could be lost
        cfg.setMaxHttpContentLength(8 << 20);
        cfg.setMaxFramePayloadLength(8 << 20);
        io = new SocketIOServer(cfg);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline p) {
                super.addSocketioHandlers(p);
                p.addAfter(HTTP_ENCODER, "close", new ChannelOutboundHandlerAdapter() {
                    // Each response is followed by closing its connection, so it says so: a client
                    // that took it as kept alive could send its next request into the closed one.
                    @Override
                    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
                        if (msg instanceof HttpResponse) ((HttpResponse) msg).headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
                        super.write(ctx, msg, promise);
                    }
                });
                p.addBefore(AUTHORIZE_HANDLER, "files", new FileHandler());
            }
        });
        io.addEventListener("REQ", String.class, (c, text, ack) -> onRequest(c, text));
        io.addDisconnectListener(c -> {
            synchronized (this) {
                User u = sessions.remove(c.getSessionId());
                if (u != null && u.client == c) u.client = null;
            }
        });
        io.start();
    }

    public void stop() {
        timer.shutdownNow();
        if (io != null) io.stop();
        if (http != null) http.stop(0);
    }

    private void onRequest(SocketIOClient c, String text) {
        JSONObject m;
        try {
            m = new JSONObject(decrypt(text));
        } catch (Exception e) {
            System.err.println("server: bad request " + e);
            return;
        }
        String en = m.optString("en");
        JSONObject data = m.optJSONObject("data");
        synchronized (this) {
            User u = sessions.get(c.getSessionId());
            Handler h = handlers.get(en);
            if (h == null || (u == null && !en.equals("LOGIN"))) {
                System.err.println("server: ignored " + en + (u == null ? " (not logged in)" : ""));
                return;
            }
            try {
                h.on(u, c, data == null ? new JSONObject() : data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Ties the socket to the user; the socket that logged in last gets the user's pushes. */
    void bind(User u, SocketIOClient c) {
        User old = sessions.put(c.getSessionId(), u);
        if (old != null && old != u && old.client == c) old.client = null;
        u.client = c;
    }

    public void send(SocketIOClient c, String en, Object data) {
        sendRaw(c, obj("en", en, "data", data));
    }

    /** Sends a whole message, for replies with keys beside "en" and "data". */
    public void sendRaw(SocketIOClient c, JSONObject msg) {
        if (c != null) c.sendEvent("RES", encrypt(msg.toString()));
    }

    /** Sends to the user's socket if the user is online. */
    public void push(User u, String en, Object data) {
        if (u != null) send(u.client, en, data);
    }

    public String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** Photo upload and download; null answers 404. */
    synchronized byte[] file(String method, String path, String query, byte[] body) {
        if (method.equals("POST") && path.equals("/upload")) {
            String id = new QueryStringDecoder("?" + (query == null ? "" : query)).parameters()
                    .getOrDefault("id", java.util.List.of("")).get(0);
            User u = users.get(id);
            if (u == null || body.length == 0) return null;
            photos.put(id, body);
            u.pp = ipAdd + "/photo/" + id + ".jpg?v=" + System.currentTimeMillis();
            push(u, "GET_PROFILE_PICTURE", obj("pp", u.pp));
            return obj("pp", u.pp).toString().getBytes(StandardCharsets.UTF_8);
        }
        if (method.equals("GET") && path.startsWith("/photo/") && path.endsWith(".jpg"))
            return photos.get(path.substring(7, path.length() - 4));
        if (method.equals("GET") && path.startsWith("/gift/")) // GET_GIFT's pictures: one placeholder, a 1x1 PNG
            return Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN44LAAAAPEAcEYkpT8AAAAAElFTkSuQmCC");
        return null;
    }

    private class FileHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest r = (FullHttpRequest) msg;
            QueryStringDecoder q = new QueryStringDecoder(r.uri());
            if (q.path().startsWith("/socket.io")) {
                ctx.fireChannelRead(msg);
                return;
            }
            byte[] body = new byte[r.content().readableBytes()];
            r.content().readBytes(body);
            int i = r.uri().indexOf('?');
            byte[] out = file(r.method().name(), q.path(), i < 0 ? "" : r.uri().substring(i + 1), body);
            r.release();
            FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                    out == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK,
                    Unpooled.wrappedBuffer(out == null ? new byte[0] : out));
            res.headers().set(HttpHeaderNames.CONTENT_LENGTH, res.content().readableBytes());
            if (out != null && q.path().startsWith("/photo/")) res.headers().set(HttpHeaderNames.CONTENT_TYPE, "image/jpeg");
            ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }
    }

    /** JSONObject from key/value pairs (org.json's checked exception turned unchecked). */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return o;
    }

    public static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }
}
