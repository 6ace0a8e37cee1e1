/*
 * Two int codes for profile phases: invite is 1, sit is 2.
 */
package utils;

public class ProfilePhase {

    public static final int PHASE_INVITE = 1;
    public static final int PHASE_SIT = 2;
}
