/*
 * Accepts debug log calls and discards them, since d has an empty body.
 */
package utils;

public class GamesLog {

    public static void d(String className, String message) {
    }

}
