// Stand-in for the Facebook SDK (com.facebook login, Graph API and app events): the real SDK talks to
// Facebook's app and servers, which no run here may reach. AccessToken: a signed-in user's token and
// the current one. Sign-in: login/LoginManager.
package com.facebook;

public final class AccessToken {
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

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
