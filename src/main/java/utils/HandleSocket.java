package utils;

import android.app.Activity;
import android.os.Handler;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;

/**
 * Wires GameData.mSocket: server replies ("RES") go to MainConnection, every (re)connect posts
 * EventCodes.EVENT_CONNECTSOCKET to the handler (which logs in). IO.socket hands back a cached
 * socket, so the listeners of an earlier login are dropped first, and a socket that is still
 * connected posts the event at once instead of connecting.
 */
public class HandleSocket {

    public HandleSocket(Activity activity, final Handler handler) {
        Socket socket = GameData.getInstance().mSocket;
        socket.off();
        socket.on("RES", GameData.getInstance().mMainConnection.EmitterListners);
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                handler.sendEmptyMessage(EventCodes.EVENT_CONNECTSOCKET);
            }
        });
        if (socket.connected()) handler.sendEmptyMessage(EventCodes.EVENT_CONNECTSOCKET);
        else socket.connect();
    }
}
