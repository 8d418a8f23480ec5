// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here); see Twitter.java.
package com.twitter.sdk.android.core;

/** The app's consumer key and secret. */
public final class TwitterAuthConfig {
    /** Request code of the sign-in activity result. */
    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    public final String consumerKey;
    public final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
