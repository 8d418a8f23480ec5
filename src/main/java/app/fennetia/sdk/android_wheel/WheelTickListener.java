package app.fennetia.sdk.android_wheel;

/** Told each time a reel's current symbol changes. */
public interface WheelTickListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
