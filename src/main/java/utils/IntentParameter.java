/*
 * Groups short string keys, some abbreviated, so that code writing a value and code reading it
 * refer to the same constant.
 */
package utils;

public class IntentParameter {
    public static final String Click="click";
    public static final String Isrejoin = "isrejoin";
    public static final String Endtime = "et";
    public static final String Starttime = "st";
    public static final String WinnerSeat = "ws";
    public static final String DeclareWinner = "dw";
    public static final String Flag = "flag";
    public static final String Object = "ob";
    public static final String Message = "msg";

}
