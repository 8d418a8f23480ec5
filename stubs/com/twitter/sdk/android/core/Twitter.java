// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here): set-up, sign-in and the
// e-mail request, with the members the app calls. No Twitter app or server is reached: a sign-in
// or e-mail request succeeds only with the answer a test gave through
// identity.TwitterAuthClient.answerSignIn / answerEmail, and fails otherwise.
package com.twitter.sdk.android.core;

public final class Twitter {
    private static TwitterConfig config;

    private Twitter() {}

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
