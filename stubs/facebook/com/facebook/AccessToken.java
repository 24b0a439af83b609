// Stand-in for the Facebook SDK's AccessToken: a token string and user id, plus the current
// token of the process (set by the stand-in LoginButton, cleared by LoginManager.logOut).
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + "}";
    }
}
