package app.fennetia.sdk.android_wheel;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the symbols of a reel: how many there are and the view showing one of them. */
public abstract class WheelAdapter {
    public abstract int getItemCount();

    /** cachedView is the view shown before, to be reused, or null. */
    public abstract View getItemView(int index, View cachedView, ViewGroup parent);
}
