/*
 * Pairs an event code with its JSON payload; the constructor sets both once, and the public
 * methods only read them back.
 */
package utils;

import org.json.JSONObject;

public class EventQueue {

    int gameEventsCode;
    JSONObject mainObj;

    public EventQueue(int gameEventsCode, JSONObject mainObj) {
        this.gameEventsCode = gameEventsCode;
        this.mainObj = mainObj;
    }

    public int getGameEventsCode() {
        return gameEventsCode;
    }

    public JSONObject getMainObj() {
        return mainObj;
    }
}
