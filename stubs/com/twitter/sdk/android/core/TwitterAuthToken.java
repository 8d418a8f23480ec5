// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here); see Twitter.java.
package com.twitter.sdk.android.core;

/** A signed-in user's OAuth token and secret. */
public final class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
