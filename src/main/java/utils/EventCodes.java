/*
 * Defines integer event codes as consecutive offsets from one base value, 1111 through 1128, so
 * every code stays distinct while each offset differs.
 */
package utils;

public class EventCodes {

    /**
     * Every other code is computed from this base, so changing it shifts all of them and breaks
     * any matching against the literal numbers noted beside each.
     */
    public static final int EVENT_CONNECTSOCKET = 1111;
    public static final int FOECE_FULLY_DOWNLOAD = EVENT_CONNECTSOCKET + 1;// 1112
    public static final int IS_IN_MAINTANANCE  = EVENT_CONNECTSOCKET + 2;//1113
    public static final int LOGOUT  = EVENT_CONNECTSOCKET + 3;//1114
    public static final int LEAVE_PLAYING  = EVENT_CONNECTSOCKET + 4;//1115
    public static final int TABLE_NOT_EXIST  = EVENT_CONNECTSOCKET + 5;//1116
    public static final int M_CONFIRMATION_POPUP  = EVENT_CONNECTSOCKET + 6;//1117
    public static final int TWO_TIME_OUT  = EVENT_CONNECTSOCKET + 7;//1118
    public static final int START_NEW_GAME  = EVENT_CONNECTSOCKET + 8;//1119
    public static final int M_CONFIRMATION_FOR_IDEAL  = EVENT_CONNECTSOCKET + 9;//1120
    public static final int M_CONFIRMATION_FOR_REJOIN_TABLE  = EVENT_CONNECTSOCKET + 10;//1121
    public static final int RELOGIN_DATA  = EVENT_CONNECTSOCKET + 11;//1122
    public static final int M_LACK_OF_COINS = EVENT_CONNECTSOCKET + 12;//1123
    public static final int M_LACK_OF_DIAMONDS = EVENT_CONNECTSOCKET + 13;//1124
    public static final int UPDATE_AVAILABLE  = EVENT_CONNECTSOCKET + 14;//1125
    public static final int M_CONFIRMATION_BLOCK  = EVENT_CONNECTSOCKET + 15;//1126
    public static final int M_MAINTANANCE_EVENT = EVENT_CONNECTSOCKET + 16;//1127
    /**
     * The highest offset in use is 17; a new code taking offset 18 (1129) keeps the range free of
     * duplicates.
     */
    public static final int LEAVE_GAME = EVENT_CONNECTSOCKET + 17;//1128

}
