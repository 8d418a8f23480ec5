/*
 * First step of the staged reel stop: it puts reel one on the first result symbol, then posts
 * SecondReelSpinner on the shared handler, which in turn schedules the third reel. The symbol list
 * must hold at least three Integer indexes.
 */
package app.fennetia.sdk.android_wheel;

import android.os.Handler;

import app.member.center.jp.R;

import java.util.List;
import java.util.Random;

class SpinStarter implements Runnable {
    final SlotMachineActivity activity;
    final List symbols;
    final Handler handler;

    SpinStarter(SlotMachineActivity activity, List symbols, Handler handler) {
        this.activity = activity;
        this.symbols = symbols;
        this.handler = handler;
    }

    @Override
    public void run() {
        activity.setReelItem(R.id.slot_1, (Integer) symbols.get(0));

        // Spin second
        Runnable spin2 = new SecondReelSpinner(this);

        // Give a random delay
        Random dice = new Random();
        int delay = dice.nextInt(500) + 200;
        // The second reel stops 200 to 699 ms after the first.
        handler.postDelayed(spin2, delay);
    }
}
