/*
 * Integer codes 0 to 5 for kinds of card groups, passed around as plain int values.
 */
package utils;

public class TypeOfCards {

    public static final int DEFAULT = 0;
    public static final int SAME = 1;
    public static final int RUN = 2;
    public static final int WITH_JOKER = 3;
    public static final int Gamblit_SAME = 4;
    public static final int Gamblit_RUN = 5;

}
