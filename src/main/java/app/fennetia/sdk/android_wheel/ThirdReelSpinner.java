/*
 * Last step of the staged stop: it sets reel three to the third symbol, reached through the
 * SpinStarter that SecondReelSpinner holds.
 */
package app.fennetia.sdk.android_wheel;

import app.member.center.jp.R;

class ThirdReelSpinner implements Runnable {
    final SecondReelSpinner second;

    ThirdReelSpinner(SecondReelSpinner second) {
        this.second = second;
    }

    @Override
    public void run() {
        second.starter.activity.setReelItem(R.id.slot_3, (Integer) second.starter.symbols.get(2));
    }
}
