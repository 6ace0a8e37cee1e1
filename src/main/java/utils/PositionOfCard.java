/*
 * Int codes naming card positions: start, end, several joker and multiple cases, and -1 as
 * invalid.
 */
package utils;

public class PositionOfCard {
    public static final int START = 0;
    public static final int END = 1;
    public static final int NOT_CONFIGURED_JOKER = 2;
    public static final int NOT_CONFIGURED_JOKER_MULTIPLE = 3;
    public static final int MULTIPLE = 4;
    public static final int INVALID = -1;
}
