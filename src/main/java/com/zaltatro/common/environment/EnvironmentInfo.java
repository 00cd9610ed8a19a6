package com.zaltatro.common.environment;

/**
 * The session the app runs in: the signed-in user's token, set at sign-in and cleared at sign-out.
 */
public class EnvironmentInfo {

    private static String userToken;

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String token) {
        userToken = token;
    }
}
