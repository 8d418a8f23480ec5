// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here); see Twitter.java.
package com.twitter.sdk.android.core;

/** A successful answer: its data, and the raw response it came in (none in the stand-in). */
public final class Result<T> {
    public final T data;
    public final Object response;

    public Result(T data, Object response) {
        this.data = data;
        this.response = response;
    }
}
