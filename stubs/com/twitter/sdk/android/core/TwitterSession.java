// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here); see Twitter.java.
package com.twitter.sdk.android.core;

/** A signed-in user. */
public final class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
