// Stand-in for com.yuyashuai.frameanimation (not served here); see FrameAnimationView.java.
package com.yuyashuai.frameanimation;

/** Holds the animation listener type, under the library's obfuscated names. */
public final class a {
    private a() {}

    /** Animation listener: a() at the end, b() at the start, c(progress, frame index, frame count) at each frame. */
    public interface b {
        void a();

        void b();

        void c(float progress, int frameIndex, int frameCount);
    }

    /** The same listener under its second name. */
    public interface b_2 extends b {
    }
}
