package app.fennetia.sdk.android_wheel;

/** Told when a reel starts scrolling and when it comes to rest. */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
