/*
 * Lists two round-ending conditions; toString keeps each constant's name.
 */
package utils;

public enum RoundEndAction {
    USER_CARDS_ZERO,STACK_CARDS_ZERO;


    @Override
    public String toString() {
        return super.toString();
    }
}
