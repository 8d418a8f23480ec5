// Stand-in for the Facebook SDK (see com/facebook/AccessToken): signs in and out. No Facebook app or
// server is reached: a sign-in succeeds with the token a test set through answerSignIn, once, and
// is cancelled otherwise.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private AccessToken answer;

    private LoginManager() {}

    public static LoginManager getInstance() {
        return instance;
    }

    /** The token the next sign-in ends with (a test's answer). */
    public void answerSignIn(AccessToken token) {
        answer = token;
    }

    /** Signs in: the callback gets the answer a test set, else a cancel. */
    public void signIn(FacebookCallback<LoginResult> callback) {
        AccessToken token = answer;
        answer = null;
        if (callback == null) return;
        if (token == null) {
            callback.onCancel();
        } else {
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
