// Stand-in for Twitter Kit (com.twitter.sdk.android, not served here); see ../Twitter.java.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

/** The sign-in button: a click signs in through TwitterAuthClient and answers the callback at once. */
public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Callback<TwitterSession> getCallback() {
        return callback;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        new TwitterAuthClient().authorize(callback);
        return true;
    }

    /** The stand-in starts no sign-in activity, so an activity result has nothing to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
