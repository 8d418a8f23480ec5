// Stand-in for the frame-animation library com.yuyashuai.frameanimation (not served here), with the
// members the app calls under the names it calls them (the library's obfuscated a, b, c, d, e
// included): a view that shows the frames (image files in asset folders) one after another at the
// set interval, calling its listener at the start, at each frame and at the end.
package com.yuyashuai.frameanimation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameAnimationView extends ImageView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::showNextFrame;
    private List<String> frames = new ArrayList<>();
    private int frameIndex = -1;
    private int frameInterval = 100;
    private boolean keepLastFrame;
    private a.b listener;

    public FrameAnimationView(Context context) {
        super(context);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Milliseconds each frame stays. */
    public int getFrameInterval() {
        return frameInterval;
    }

    public void setFrameInterval(int frameInterval) {
        this.frameInterval = frameInterval;
    }

    public void setAnimationListener(a.b listener) {
        this.listener = listener;
    }

    /** Whether the last frame stays shown when playback ends (else the view is cleared). */
    public void a(boolean keepLastFrame) {
        this.keepLastFrame = keepLastFrame;
    }

    /** Plays these frames (asset paths), from the first. */
    public void d(List<String> framePaths) {
        frames = new ArrayList<>(framePaths);
        b();
    }

    /** Plays the frames of one asset folder. */
    public void e(String assetFolder) {
        d(c.a(getContext(), assetFolder));
    }

    /** Starts (or restarts) playing the current frames from the first. */
    public void b() {
        handler.removeCallbacks(nextFrame);
        frameIndex = -1;
        if (listener != null) listener.b();
        handler.post(nextFrame);
    }

    /** Stops playing; the frame shown stays. */
    public void c() {
        handler.removeCallbacks(nextFrame);
        frameIndex = -1;
    }

    private void showNextFrame() {
        frameIndex++;
        if (frameIndex >= frames.size()) {
            frameIndex = -1;
            if (!keepLastFrame) setImageDrawable(null);
            if (listener != null) listener.a();
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = getContext().getAssets().open(frames.get(frameIndex))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException ignored) {
            // a missing frame leaves the previous one shown
        }
        if (bitmap != null) setImageBitmap(bitmap);
        if (listener != null) listener.c((frameIndex + 1) / (float) frames.size(), frameIndex, frames.size());
        handler.postDelayed(nextFrame, frameInterval);
    }
}
