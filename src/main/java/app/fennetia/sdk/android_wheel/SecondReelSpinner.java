/*
 * Second step of the staged reel stop: it sets reel two to the second result symbol held by the
 * shared SpinStarter, then posts ThirdReelSpinner on that starter's handler.
 */
package app.fennetia.sdk.android_wheel;

import app.member.center.jp.R;

import java.util.Random;

class SecondReelSpinner implements Runnable {
    final SpinStarter starter;

    SecondReelSpinner(SpinStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        starter.activity.setReelItem(R.id.slot_2, (Integer) starter.symbols.get(1));

        // Spin third
        Runnable spin3 = new ThirdReelSpinner(this);

        Random dice = new Random();
        // Reel three stops 500 to 999 ms after reel two.
        int delay = dice.nextInt(500) + 500;
        starter.handler.postDelayed(spin3, delay);
    }
}
