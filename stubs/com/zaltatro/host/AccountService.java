// Stand-in for the host app's account service (sign-in can't be had here): it holds the signed-in player.
package com.zaltatro.host;

/**
 * The host has an account for the player named by the system property ktv.player.id (none or 0:
 * no account). Signing in makes that player the signed-in one; ktv.player.name and ktv.player.head
 * give the account's nickname and head image path.
 */
public class AccountService {

    private static int signedInPlayerId;

    public static int getAccountPlayerId() {
        try {
            return Integer.parseInt(System.getProperty("ktv.player.id", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Signs in the host's account; false when the host has none. */
    public static synchronized boolean signIn() {
        signedInPlayerId = getAccountPlayerId();
        return signedInPlayerId > 0;
    }

    public static synchronized void signOut() {
        signedInPlayerId = 0;
    }

    public static synchronized int getSignedInPlayerId() {
        return signedInPlayerId;
    }

    public static String getNickname() {
        return System.getProperty("ktv.player.name", "");
    }

    public static String getHeadImg() {
        return System.getProperty("ktv.player.head", "");
    }

    /** The host keeps no friend list here. */
    public static int getFriendCount() {
        return 0;
    }
}
