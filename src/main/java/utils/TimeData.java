/*
 * Shared timing values; USER_TURN_TIME is the only one not final, so it can be changed while
 * running.
 */
package utils;

public class TimeData {


    public static long USER_TURN_TIME = 60000;


    public static final long DISCARD_REARRANGE = 300;

    public static final long BOTTOM_REARRANGE = 150;

    public static final long ROBOT_REARRANGE = 300;

    public static final long COIN_COLLECT = 250;


}
