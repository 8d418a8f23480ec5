// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here); see ../Twitter.java.
package com.twitter.sdk.android.core.identity;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/** Signs in and asks for the signed-in user's e-mail; each answer is a test's, used once. */
public class TwitterAuthClient {
    private static TwitterSession signInAnswer;
    private static String emailAnswer;

    /** The session the next sign-in ends with. */
    public static void answerSignIn(TwitterSession session) {
        signInAnswer = session;
    }

    /** The e-mail the next e-mail request gets. */
    public static void answerEmail(String email) {
        emailAnswer = email;
    }

    void authorize(Callback<TwitterSession> callback) {
        TwitterSession session = signInAnswer;
        signInAnswer = null;
        if (callback == null) return;
        if (!Twitter.isInitialized()) {
            callback.failure(new TwitterException("Twitter Kit is not initialized"));
        } else if (session == null) {
            callback.failure(new TwitterException("Twitter sign-in failed"));
        } else {
            callback.success(new Result<>(session, null));
        }
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        String email = emailAnswer;
        emailAnswer = null;
        if (session == null || email == null) {
            callback.failure(new TwitterException("Twitter e-mail request failed"));
        } else {
            callback.success(new Result<>(email, null));
        }
    }
}
