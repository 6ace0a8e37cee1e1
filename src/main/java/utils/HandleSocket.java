package utils;

import android.app.Activity;
import android.os.Handler;

import com.github.nkzawa.socketio.client.Socket;

/**
 * Wires GameData.mSocket: server replies ("RES") go to MainConnection, every (re)connect posts
 * EventCodes.EVENT_CONNECTSOCKET to the handler (which logs in), then connects.
 */
public class HandleSocket {

    public HandleSocket(Activity activity, final Handler handler) {
        Socket socket = GameData.getInstance().mSocket;
        socket.on("RES", GameData.getInstance().mMainConnection.EmitterListners);
        socket.on(Socket.EVENT_CONNECT, args -> handler.sendEmptyMessage(EventCodes.EVENT_CONNECTSOCKET));
        socket.connect();
    }
}
