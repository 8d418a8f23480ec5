// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here); see Twitter.java.
package com.twitter.sdk.android.core;

/** The log level Twitter Kit logs at (android.util.Log levels). */
public final class DefaultLogger {
    public final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
