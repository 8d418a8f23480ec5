// Stand-in for com.yuyashuai.frameanimation (not served here); see FrameAnimationView.java.
package com.yuyashuai.frameanimation;

/** The frame lister c under its second name. */
public final class c_2 extends c {
    private c_2() {}
}
