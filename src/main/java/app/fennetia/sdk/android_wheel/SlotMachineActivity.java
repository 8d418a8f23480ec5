/*
 * Runs a three-reel slot machine screen where each spin costs one stored play, and plays refill on
 * a countdown. The spin button scrolls all three WheelViews and calls GameManager. A play result
 * passed to onSpinResult, or a failure passed to onSpinError, becomes pendingReward plus a list of
 * three symbol indexes. SpinStarter, SecondReelSpinner and ThirdReelSpinner then stop the reels
 * one by one through setReelItem. When the last scrolling wheel finishes, the scroll listener
 * applies pendingReward by animating the gem, dollar or ticket counter or showing an error dialog,
 * and may then offer a promotion dialog. Two CountDownTimers show the remaining availability and
 * the time to the next refill.
 */
package app.fennetia.sdk.android_wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.fennetia.sdk.GameManager;
import app.fennetia.sdk.account.AccountUtils;
import app.fennetia.sdk.analytics.AnalyticsEvents;
import app.fennetia.sdk.dialog.DialogFactory;
import app.fennetia.sdk.music.BackgroundMusicPlayer;
import app.fennetia.sdk.results.GamesStatusItem;
import app.fennetia.sdk.results.GiveawaysCenterStatus;
import app.fennetia.sdk.results.PlaySlotMachineResult;
import app.fennetia.sdk.view.NumberText;
import app.member.center.jp.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SlotMachineActivity extends Activity {
    /**
     * Counts down to the next play refill; startRegenerateTimer replaces it each time it chains a
     * new one, and onPause and onResume cancel it.
     */
    public CountDownTimer regenerateTimer;
    /**
     * Shows how long the machine stays available; onResume starts it from the stored status.
     */
    public CountDownTimer availableTimer;
    public Exception lastException = null;
    /**
     * Reward code for the current spin. Codes 0 to 5 are symbol indexes into SlotSymbolAdapter,
     * and all three reels show that symbol. Codes 6 and 7 are non-matching results, -999 marks a
     * failed request, and -1 means nothing is pending.
     */
    public int pendingReward = -1;
    /**
     * True from the first wheel's scroll start until the last wheel stops; spinAllWheels refuses
     * to start a spin while it is set.
     */
    private boolean wheelScrolling = false;
    /**
     * Number of wheels still scrolling: the three spinWheel calls raise it to 3, and each finish
     * lowers it, so 0 means every reel has stopped.
     */
    private int scrollingWheelCount = 0;

    WheelScrollListener wheelScrollListener = new WheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolling = true;
            scrollingWheelCount ++;
        }

        // Shows the promotion dialog only when no plays are left and shouldShowPromoteDialog
        // passes; a missing status skips it.
        private void showPromoteDialogIfNeeded() {
            GiveawaysCenterStatus status = AccountUtils.instance.getGiveawaysCenterStatus(SlotMachineActivity.this);
            if(status == null)
                return;

            if(status.getSlotMachineNum() <= 0 && shouldShowPromoteDialog()) {
                DialogFactory.INSTANCE.createSlotMachinePromoteDialog(SlotMachineActivity.this).show();
            }
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            scrollingWheelCount--;
            playStopSound();
            // Reward, button and dialog work runs once per spin, after the third reel stops, while
            // the stop sound above plays for every wheel.
            if(scrollingWheelCount == 0) {
                wheelScrolling = false;
                applyPendingReward();
                updateHtButton();
                // The dialog check waits 1500 ms so the reward animation shows first, and it is
                // dropped if the activity is finishing or destroyed by then, which onPause causes.
                new android.os.Handler().postDelayed(() -> {
                    if (!SlotMachineActivity.this.isFinishing() && !SlotMachineActivity.this.isDestroyed()) {
                        showPromoteDialogIfNeeded();
                    }
                }, DIALOG_SHOW_DELAY_MILLIS);
            }
        }
    };

    private WheelTickListener wheelTickListener = new WheelTickListener()
    {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // While any wheel is scrolling, the reward waits for onScrollingFinished; a change
            // made with no scroll running applies it at once.
            if(!wheelScrolling) {
                applyPendingReward();
            }
        }
    };

    private static final int DIALOG_SHOW_DELAY_MILLIS = 1500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slot_machine_layout);

        // Each wheel gets its own symbol adapter, a random start item and the shared listeners
        // before any spin can start.
        setupWheel(R.id.slot_1);
        setupWheel(R.id.slot_2);
        setupWheel(R.id.slot_3);

        GiveawaysCenterStatus giveawaysCenterStatus = AccountUtils.instance.getGiveawaysCenterStatus(this);

        final NumberText numberViewGems = (NumberText) findViewById(R.id.uiSlotGemsCount);
        final NumberText numberViewDollar = (NumberText) findViewById(R.id.uiSlotDollarCount);
        final NumberText numberViewTickets = (NumberText) findViewById(R.id.uiSlotTicketCount);
        // Without a stored status, the progress bar keeps its layout max and the three counters
        // keep their layout values.
        if (giveawaysCenterStatus != null) {
            setSlotMax(giveawaysCenterStatus.getSlotMachineLimit());
            numberViewGems.doUpdateNumAsync(giveawaysCenterStatus.getGems(), false);
            numberViewDollar.doUpdateNumAsync((int) giveawaysCenterStatus.getDollar(), false);
            numberViewTickets.doUpdateNumAsync(giveawaysCenterStatus.getTickets(), false);
        }

        TextView spinAllButton = findViewById(R.id.btn_mix);

        spinAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                spinAllWheels();
            }
        });

        setupBackButton();
        setupHtButton();
        // With pendingReward at its initial -1, no branch matches, so this only resets the field;
        // it returns early if no status is stored.
        applyPendingReward();
    }


    @Override
    protected void onPause() {
        super.onPause();
        cancelTimers();
        BackgroundMusicPlayer.INSTANCE.pauseBackgroundSound();
        // The activity finishes whenever it leaves the foreground, so timers and views never
        // outlive a pause, and the next visit rebuilds the screen from stored status.
        this.finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any running timers are cancelled before new ones start from the stored status.
        cancelTimers();
        GiveawaysCenterStatus giveawaysCenterStatus = AccountUtils.instance.getGiveawaysCenterStatus(this);
        if (giveawaysCenterStatus != null) {
            Log.d("SlotMachine", "remain time = " + giveawaysCenterStatus.getSlotMachineAvailableDuration());
            startAvailableTimer(giveawaysCenterStatus.getSlotMachineAvailableDuration());
            updateSlotProgress(giveawaysCenterStatus.getSlotMachineNum(), giveawaysCenterStatus.getSlotMachineLimit());
            // The refill countdown is hidden when plays are already at the limit, e.g. 10 of 10;
            // startRegenerateTimer also returns early in that case.
            setRegenerateVisible(giveawaysCenterStatus.getSlotMachineNum() >= giveawaysCenterStatus.getSlotMachineLimit());
            startRegenerateTimer(giveawaysCenterStatus.getSlotMachineGenerationDuration(),
                    giveawaysCenterStatus.getSlotMachineGenerationProgress(), giveawaysCenterStatus.getSlotMachineNum(), giveawaysCenterStatus.getSlotMachineLimit());
        }

    }

    private void startAvailableTimer(float remainDuration) {
        final TextView availableTimerView = (TextView) findViewById(R.id.uiSlotMachineAvailableTimer);

        // The duration arrives in seconds as a float and is converted to whole milliseconds, with
        // one tick per second; onFinish leaves the last shown text in place.
        availableTimer = new CountDownTimer((long)(remainDuration * 1000), 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows HH:MM:SS from one hour up and MM:SS below, taking minutes and seconds from
                // the remainder modulo an hour and a minute; e.g. 3,725,000 ms gives 01:02:05 and
                // 125,000 ms gives 02:05.
                if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) > 0) {
                    availableTimerView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished % (1000 * 60 * 60)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished % (1000 * 60))));
                } else {
                    availableTimerView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished % (1000 * 60))));
                }
            }

            public void onFinish() {}
        }.start();
    }

    /**
     * Counts down to the next free play. generationDuration is the full refill time and
     * countDownDuration the part already elapsed, both in seconds, so 300 and 120 give 180,000 ms,
     * first shown as 03:00.
     */
    private void startRegenerateTimer(int generationDuration, int countDownDuration, final int num, final int limit) {
        final TextView regenerateTimer2 = (TextView) findViewById(R.id.uiSlotMachineRegenerateTimer);
        final ImageView imgBg = (ImageView) findViewById(R.id.uiSlotRegenerateBg);

        // Nothing refills at the limit, so no timer starts and the views keep their current
        // visibility.
        if (num >= limit) {
            return;
        }
        // The catch covers the first call, when the field holds no earlier timer.
        try {
            regenerateTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        imgBg.setVisibility(View.VISIBLE);
        regenerateTimer2.setVisibility(View.VISIBLE);

        Log.d("SlotMachine", "regenerate duration = " + generationDuration + "progress = " + countDownDuration);
        regenerateTimer = new CountDownTimer(1000L * (generationDuration - countDownDuration), 1000) {

            public void onTick(long millisUntilFinished) {
                regenerateTimer2.setText(String.format(Locale.getDefault(), "回復まであと %02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished % (1000 * 60))));
            }

            // When the countdown ends, the play count is stored as num + 1 and the progress is
            // redrawn. Below the limit, a new timer starts with zero elapsed; reaching the limit
            // hides the countdown. For example, 8 of 10 refills to 9, restarts, refills to 10 and
            // stops.
            public void onFinish() {
                AccountUtils.instance.setSlotMachineNum(SlotMachineActivity.this, num + 1);
                updateSlotProgress(num + 1, limit);
                if (num + 1 < limit) {
                    startRegenerateTimer(generationDuration, 0, num + 1, limit);
                } else if (num + 1 == limit) {
                    imgBg.setVisibility(View.GONE);
                    regenerateTimer2.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    /**
     * Sets the bar and the num/limit label. The label turns white once the bar's own progress
     * reaches half its max, e.g. with max 10 a value of 4 gives 0.4 and keeps the primary color,
     * while 5 gives 0.5 and turns white.
     */
    private void updateSlotProgress(int num, int limit) {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.uiSlotMachineProgressBar);
        final TextView progressTextView = (TextView) findViewById(R.id.uiProgressTextView);
        progressBar.setProgress(num);
        progressTextView.setText(String.format(Locale.getDefault(), "%d/%d", num, limit));
        Log.d("SlotMachine", "max = " + progressBar.getMax() +
                "progress = " + progressBar.getProgress());
        if ((float) progressBar.getProgress() / progressBar.getMax() < 0.5) {
            progressTextView.setTextColor(ContextCompat.getColor(this, R.color.text_primary));
        } else {
            progressTextView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * True hides both the countdown text and its background; false shows both.
     */
    private void setRegenerateVisible(Boolean isGone) {
        final TextView regenerateTimer2 = (TextView) findViewById(R.id.uiSlotMachineRegenerateTimer);
        final ImageView imgBg = (ImageView) findViewById(R.id.uiSlotRegenerateBg);
        if (isGone) {
            regenerateTimer2.setVisibility(View.GONE);
            imgBg.setVisibility(View.GONE);
        } else {
            regenerateTimer2.setVisibility(View.VISIBLE);
            imgBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Exceptions from cancelling are printed and not rethrown.
     */
    private void cancelTimers() {
        try {
            availableTimer.cancel();
            regenerateTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a paid spin; the limit comes from the stored status, or from the progress bar max
     * when no status is stored.
     */
    public void spinAllWheels() {
        AccountUtils accountUtils = AccountUtils.instance;


        int slotMachineNum = accountUtils.getSlotMachineNum(this);
        GiveawaysCenterStatus status = accountUtils.getGiveawaysCenterStatus(this);
        int slotMachineLimit = status != null ? status.getSlotMachineLimit()
                : ((ProgressBar) findViewById(R.id.uiSlotMachineProgressBar)).getMax();

        Log.d("SlotMachineDebug", "wheelScrolled = " + wheelScrolling + ". slot num = " + slotMachineNum);
        // A spin starts only when no wheel is moving and at least one play is left. The count is
        // lowered only for the progress display, e.g. 3 plays left shows 2/limit; this method does
        // not store the lowered value.
        if (!wheelScrolling && slotMachineNum > 0 ) {
            spinWheel(R.id.slot_1);
            spinWheel(R.id.slot_2);
            spinWheel(R.id.slot_3);
            // The wheels are already scrolling when GameManager.playSlotMachine is called, so the
            // scroll listener already counts them as moving.
            GameManager.INSTANCE.playSlotMachine(this);
            slotMachineNum --;
            updateSlotProgress(slotMachineNum, slotMachineLimit);
        }
    }

    /**
     * The reel runnables call this in order 1, 2, 3; it stops that wheel's scroll and puts it on
     * the given symbol index.
     */
    final void setReelItem(int wheelIdx, int symbol) {
        WheelView wheel = findWheel(wheelIdx);
        wheel.stopScrolling();
        wheel.setCurrentItem(symbol);
    }

    /**
     * Plays the stop sound for each finished wheel if sound effects are enabled. Each call creates
     * its own MediaPlayer, which is released when playback completes; a failed create just skips
     * the sound.
     */
    void playStopSound() {
        final AccountUtils accountUtils = AccountUtils.instance;
        if (!accountUtils.isSoundEffectEnabled(this)) {
            return;
        }

        MediaPlayer mp = MediaPlayer.create(this, R.raw.sound_effect_slot_stop);
        if (mp == null) return;
        // A null stored volume keeps the player's default volume.
        Float soundVolume = accountUtils.getSoundEffectVolume(this);
        if (soundVolume != null) {
            mp.setVolume(soundVolume, soundVolume);
        }
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    private void setupHtButton() {
        findViewById(R.id.ui_ht_button).setOnClickListener(this::onHtButtonClick);
        updateHtButton();
    }

    /**
     * The button shows only when canShowHtPromote passes and more than 5 lifetime plays are
     * recorded, so the sixth recorded play is the first to show it. The show event is tracked only
     * while the stored show count is 0, and this call then raises that count.
     */
    void updateHtButton() {
        ConstraintLayout uiHtButton = findViewById(R.id.ui_ht_button);

        if(canShowHtPromote()) {
            AccountUtils accountUtils = AccountUtils.instance;
            int lifetimePlaySlotCount = accountUtils.getLifetimePlaySlotCount(this);
            if(lifetimePlaySlotCount > 5) {
                Log.d("SlotMachineActivityLog", "Show HTButton, lifetimePlayCount=" + lifetimePlaySlotCount);
                uiHtButton.setVisibility(View.VISIBLE);

                int logShowSlotMachineHtButtonTimes = accountUtils.getLogShowSlotMachineHtButtonTimes(this);
                if(logShowSlotMachineHtButtonTimes == 0) {
                    accountUtils.addSlotMachineHtButtonShowTimes(this, 1);
                    AnalyticsEvents.EventLogger.trackSlotMachineHtButtonShow(this);
                }

            }
            else {
                Log.d("SlotMachineActivityLog", "Do not show HTButton, lifetimePlayCount=" + lifetimePlaySlotCount);
                uiHtButton.setVisibility(View.GONE);
            }
        }
        else {
            uiHtButton.setVisibility(View.GONE);
        }
    }


    private void onHtButtonClick(View view) {
        AnalyticsEvents.EventLogger.trackSlotMachineHtButtonClick(this);
        DialogFactory.INSTANCE.createSlotMachinePromoteDialog(this)
                .show();
    }

    /**
     * Automatic display is limited to once per 24 hours from the stored timestamp, after
     * canShowHtPromote passes; e.g. a timestamp 23 hours old returns false and one 25 hours old
     * returns true.
     */
    private boolean shouldShowPromoteDialog() {
        if(!canShowHtPromote())
            return false;
            long lastShowSlotMachinePromoteDialogTimestamp = AccountUtils.instance.getSlotMachinePromoteTimestamp(this);
         long currentTimestamp = System.currentTimeMillis();
         if(currentTimestamp - lastShowSlotMachinePromoteDialogTimestamp < TimeUnit.DAYS.toMillis(1)) {
             Log.d("SlotMachineActivityLog", "Don't automatically display SlotMachinePromoteHtDialog within 1 day, timestamp=" + lastShowSlotMachinePromoteDialogTimestamp
             +", currentTime="+currentTimestamp);

             return false;
         }
         return true;

    }

    /**
     * Runs its checks in order and returns false at the first failure. The spin.coin.game game
     * must not already be ready, and island status must be nonzero. The game list must exist and
     * contain that package, review mode must be off, and isJapanOrTestServer must pass. Finally,
     * the remote config value (default 1) must equal 1.
     */
    private boolean canShowHtPromote() {
        boolean isHTBuild =  GameManager.INSTANCE.isGameReady(this, "spin.coin.game", false);
        if(isHTBuild) {
            Log.d("SlotMachineActivityLog", "Don't display SlotMachinePromoteHTDialog when HT is already built.");
            return false;
        }

        boolean islandAvailable = AccountUtils.instance.getIslandStatus(this) != 0;
        if(!islandAvailable) {
            Log.d("SlotMachineActivityLog", "Don't display SlotMachinePromoteHTDialog if island disabled.");
            return false;
        }

        ArrayList<GamesStatusItem> gameStatusItems =  AccountUtils.instance.getGamesStatusList(this);
        boolean htCanShow = false;
        if(gameStatusItems == null) {
            Log.d("SlotMachineActivityLog", "Don't display SlotMachinePromoteHTDialog when game list is null.");
            return false;
        }
        // The loop does not stop at a match, so a repeated entry only sets the flag again.
        for(int i = 0; i < gameStatusItems.size(); i++) {
            if(gameStatusItems.get(i).getPackageName().equals("spin.coin.game")) {
                htCanShow = true;
            }
        }

        if(!htCanShow) {
            Log.d("SlotMachineActivityLog", "Don't display SlotMachinePromoteHTDialog because HT is not one of our GC Games.");
            return false;
        }

        AccountUtils accountUtils = AccountUtils.instance;

        if(accountUtils.isReviewMode(this)) {
            Log.d("SlotMachineActivityLog", "Don't display SlotMachinePromoteHTDialog in Jp Server.");
            return false;
        }
        if(!accountUtils.isJapanOrTestServer()) {
            Log.d("SlotMachineActivityLog", "Don't display SlotMachinePromoteHTDialog in CenterUS");
            return false;
        }

        int remoteConfig = accountUtils.getRemoteConfigInt(this, "slot_machine_promote_ht", 1);
        if(remoteConfig != 1) {
            Log.d("SlotMachineActivityLog", "Don't display SlotMachinePromoteHTDialog, remoteConfig=" + remoteConfig);
            return false;
        }
        else {
            Log.d("SlotMachineActivityLog", "Can display SlotMachinePromoteHTDialog");
        }

        return true;
    }

    /**
     * Builds the three reel targets from pendingReward, then schedules the reel-by-reel stop; the
     * code is read here but stays set until applyPendingReward clears it after the reels stop.
     */
    private void startSpin() {
        List<Integer> resultSymbols;
        // Codes 6, 7 and -999 have no matching symbol, so the reels show a random non-triple;
        // codes 0 to 5 show that symbol on all three reels, e.g. 3 gives [3, 3, 3].
        if(pendingReward == 6 || pendingReward == 7 || pendingReward == -999) {
            resultSymbols = pickRandomSymbols();
        }
        else {
            resultSymbols = new ArrayList<>();
            resultSymbols.add(pendingReward);
            resultSymbols.add(pendingReward);
            resultSymbols.add(pendingReward);
        }
        final List finalResultSymbols = resultSymbols;

        // This handler is bound to the calling thread's looper and is handed down the runnable
        // chain, so all three reel steps post on the same queue.
        final android.os.Handler bmHandler = new android.os.Handler();
        // Prepare for spin
        Runnable spin1 = new SpinStarter(this, finalResultSymbols, bmHandler);
        // Give a random delay
        Random dice = new Random();
        // The first reel stops 0 to 999 ms from now; SpinStarter and SecondReelSpinner then add
        // 200 to 699 ms and 500 to 999 ms before the second and third reels.
        int delay = dice.nextInt(1000);
        bmHandler.postDelayed(spin1, delay);

    }



    /**
     * Draws three indexes in the adapter's range and redraws only while all three are equal, so
     * two matching is allowed; e.g. with 6 symbols, (2, 2, 2) is rejected and (2, 2, 5) is kept.
     */
    private List<Integer> pickRandomSymbols() {
        WheelView wheel1 = findWheel(R.id.slot_1);
        int bitAdapterSize = wheel1.getViewAdapter().getItemCount();

        int randomIndex1, randomIndex2, randomIndex3;


        do {
            randomIndex1 = (int)(Math.random() * bitAdapterSize);
            randomIndex2 = (int)(Math.random() * bitAdapterSize);
            randomIndex3 = (int)(Math.random() * bitAdapterSize);

        } while(randomIndex1 == randomIndex2 && randomIndex1 == randomIndex3 );

        Integer[] numbers = { randomIndex1, randomIndex2, randomIndex3};

        List<Integer> asList = new ArrayList<>(Arrays.asList(numbers));

        return asList;
    }

    private WheelView findWheel(int wheelId) {
        return (WheelView)findViewById(wheelId);
    }

    /**
     * Handles a play result: progress and the refill timer restart from the returned status, the
     * lifetime play count grows by one, and the reward name sets pendingReward before startSpin.
     */
    public void onSpinResult(PlaySlotMachineResult playSlotMachineResult) {
        String returnReward = playSlotMachineResult.getResult().getName();

        GiveawaysCenterStatus giveawaysCenterStatus = playSlotMachineResult.getGiveawaysCenterStatus();
        updateSlotProgress(giveawaysCenterStatus.getSlotMachineNum(), giveawaysCenterStatus.getSlotMachineLimit());
        startRegenerateTimer(giveawaysCenterStatus.getSlotMachineGenerationDuration(), giveawaysCenterStatus.getSlotMachineGenerationProgress(),
                giveawaysCenterStatus.getSlotMachineNum(),giveawaysCenterStatus.getSlotMachineLimit());
        AccountUtils.instance.addLifetimePlaySlotCount(this, 1);

        Log.d("SlotMachine", "name = " + returnReward);
        // Known names map to the index of the same item in SlotSymbolAdapter's icon order; any
        // other name becomes 6 if it contains "1 gem" and 7 otherwise, and both are shown as a
        // non-matching spin.
        switch (returnReward) {
            case "kenken":
                pendingReward = 0;
                break;
            case "sack of gems":
                pendingReward = 1;
                break;
            case "single gem":
                pendingReward = 2;
                break;
            case "sack of dollars":
                pendingReward = 3;
                break;
            case "single dollar":
                pendingReward = 4;
                break;
            case "single ticket":
                pendingReward = 5;
                break;
            default:
                if (returnReward.contains("1 gem")) {
                    pendingReward = 6;
                } else {
                    pendingReward = 7;
                }
        }
        startSpin();
    }

    /**
     * Marks the spin as failed, so the reels stop on a random non-triple and applyPendingReward
     * shows the server error dialog once they finish.
     */
    public void onSpinError() {
        pendingReward = -999;
        startSpin();
    }

    /**
     * Animates the counter that matches pendingReward, using the new totals from the stored
     * status, then resets the code to -1 so each reward applies only once. With no stored status,
     * it returns before the reset and the code stays pending.
     */
    private void applyPendingReward() {
        Log.d("SlotMachine", "rewards = " + pendingReward);
        AccountUtils accountUtils = AccountUtils.instance;
        final GiveawaysCenterStatus giveawaysCenterStatus = accountUtils.getGiveawaysCenterStatus(this);
        // The animations receive the background sound setting, not the sound effect setting.
        Boolean isSoundOn = accountUtils.isBackGroundSoundEnabled(this);
        if (giveawaysCenterStatus == null) {
            return;
        }

        // Codes 0, 1, 2, 6 and 7 animate gems, 3 and 4 dollars, and 5 tickets; -1 and any other
        // value only reach the reset.
        if (pendingReward == 0) {
            animateGemsReward(giveawaysCenterStatus.getGems(), isSoundOn);
        } else if (pendingReward == 1) {
            animateGemsReward(giveawaysCenterStatus.getGems(), isSoundOn);
        } else if (pendingReward == 2) {
            animateGemsReward(giveawaysCenterStatus.getGems(), isSoundOn);
        } else if (pendingReward == 3) {
            animateDollarsReward((int)giveawaysCenterStatus.getDollar(), isSoundOn);
        } else if (pendingReward == 4) {
            animateDollarsReward((int)giveawaysCenterStatus.getDollar(), isSoundOn);
        } else if (pendingReward == 5) {
            animateTicketsReward(giveawaysCenterStatus.getTickets(), isSoundOn);
        } else if (pendingReward == 6) {
            animateGemsReward(giveawaysCenterStatus.getGems(), isSoundOn);
        } else if (pendingReward == 7) {
            animateGemsReward(giveawaysCenterStatus.getGems(), isSoundOn);

        } else if(pendingReward == -999) {
            DialogFactory.INSTANCE.createErrorDialog(this, getString(R.string.error_server_error)).show();
        }

        pendingReward = -1;
    }


    /**
     * Starts the collect animation from the dollar container's screen position and sets the dollar
     * counter to the given total 800 ms later; returns without effect if no status is stored.
     */
    void animateDollarsReward(final int dollars, Boolean isSoundOn) {
        Log.d("SlotMachine", "animateDollarsAndUpdateGemsNum");
        NumberText numberView = (NumberText) findViewById(R.id.uiSlotDollarCount);
        ConstraintLayout dollarContainer = (ConstraintLayout) findViewById(R.id.uiSlotDollarContainer);
        GiveawaysCenterStatus status = AccountUtils.instance.getGiveawaysCenterStatus(this);
        if (status == null) {
            return;
        }

        ViewGroup activityRootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
        int[] dollarFreezeViewLocation = new int[2];
        dollarContainer.getLocationOnScreen(dollarFreezeViewLocation);

        final SlotMachineAnimationHelper coinFlyAnimator = new SlotMachineAnimationHelper();
        coinFlyAnimator.animateCollectCurrency(this, activityRootView, 20, isSoundOn,
                dollarFreezeViewLocation[0], dollarFreezeViewLocation[1], R.drawable.ic_dollar_png);
        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                updateDollarCount(dollars);
            }

        }, 800);
    }

    /**
     * Same flow as the dollar reward, from the gem container, setting the gem counter to newNum
     * after 800 ms.
     */
    void animateGemsReward(final int newNum, Boolean isSoundOn) {
        Log.d("SlotMachine", "animateGemsAndUpdateGemsNum");
        NumberText gemsNum = (NumberText) findViewById(R.id.uiSlotGemsCount);
        ConstraintLayout gemsContainer = (ConstraintLayout) findViewById(R.id.uiSlotGemContainer);
        GiveawaysCenterStatus status = AccountUtils.instance.getGiveawaysCenterStatus(this);
        if (status == null) {
            return;
        }

        ViewGroup activityRootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
        int[] gemsFreezeViewLocation = new int[2];
        gemsContainer.getLocationOnScreen(gemsFreezeViewLocation);

        final SlotMachineAnimationHelper coinFlyAnimator = new SlotMachineAnimationHelper();
        coinFlyAnimator.animateCollectCurrency(this, activityRootView, 20, isSoundOn,
                gemsFreezeViewLocation[0], gemsFreezeViewLocation[1], R.drawable.img_gem);
        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                updateGemsCount(newNum);
            }

        }, 800);
    }

    void updateDollarCount(int num) {
        NumberText numberView = (NumberText) findViewById(R.id.uiSlotDollarCount);
        Log.d("SlotMachine", "new =" + num + "dollars = " + numberView.getNum());
        numberView.doUpdateNumAsync(num, true);
    }

    void updateGemsCount(int num) {
        NumberText numberView = (NumberText) findViewById(R.id.uiSlotGemsCount);
        Log.d("SlotMachine", "new =" + num + "gems = " + numberView.getNum());
        numberView.doUpdateNumAsync(num, true);
    }

    /**
     * Same flow as the dollar reward, from the ticket container, setting the ticket counter to
     * newNum after 800 ms.
     */
    void animateTicketsReward(final int newNum, Boolean isSoundOn) {
        Log.d("SlotMachine", "animateTicketsAndUpdateGemsNum");
        NumberText numberView = (NumberText) findViewById(R.id.uiSlotTicketCount);
        ConstraintLayout ticketContainer = (ConstraintLayout) findViewById(R.id.uiSlotTicketContainer);
        GiveawaysCenterStatus status = AccountUtils.instance.getGiveawaysCenterStatus(this);
        if (status == null) {
            return;
        }

        ViewGroup activityRootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
        int[] ticketFromViewLocation = new int[2];
        ticketContainer.getLocationOnScreen(ticketFromViewLocation);

        final SlotMachineAnimationHelper coinFlyAnimator = new SlotMachineAnimationHelper();
        coinFlyAnimator.animateCollectCurrency(this, activityRootView, 20, isSoundOn,
                ticketFromViewLocation[0], ticketFromViewLocation[1], R.drawable.img_ticket);

        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                updateTicketCount(newNum);
            }

        }, 800);
    }

    void updateTicketCount(int num) {
        NumberText numberView = (NumberText) findViewById(R.id.uiSlotTicketCount);
        Log.d("SlotMachine", "new =" + num + "tickets = " + numberView.getNum());
        numberView.doUpdateNumAsync(num, true);
    }

    private void setupBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.uiBackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A limit of 0 or less falls back to a bar max of 10, so the bar keeps a positive range.
     */
    private void setSlotMax(int limit) {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.uiSlotMachineProgressBar);
        if (limit <= 0) {
            progressBar.setMax(10);
        } else {
            progressBar.setMax(limit);
        }
    }

    /**
     * Gives each reel a slightly different scroll distance, from -10000 to -9951, with a second
     * argument of 7000.
     */
    private void spinWheel(int wheelId) {
        WheelView wheel = (WheelView)findWheel(wheelId);
        int xRand = (int)(Math.random() * 50.0) -  10000;
        wheel.scroll(xRand, 70 * 100);
    }

    /**
     * All three wheels share one tick listener and one scroll listener, which lets
     * scrollingWheelCount track them together; each wheel is cyclic and disabled.
     */
    private void setupWheel(int wheelId) {
        WheelView wheel = (WheelView)findWheel(wheelId);
        wheel.setViewAdapter(new SlotSymbolAdapter(this));
        // Start at a random symbol
        wheel.setCurrentItem((int)(Math.random() * wheel.getViewAdapter().getItemCount()));
        wheel.addChangingListener(wheelTickListener);
        wheel.addScrollingListener(wheelScrollListener);
        wheel.setCyclic(true);
        wheel.setEnabled(false);
    }


    /**
     * Supplies the six reel symbols; the icon order defines the symbol indexes used by
     * pendingReward and by the result lists.
     */
    private class SlotSymbolAdapter extends WheelAdapter {
        final int itemWidth = 168;
        final int itemHeight = 168;
        private final int[] iconResIds = new int[] {
                R.drawable.ic_slot_machine_kenken,
                R.drawable.ic_sack_of_gems,
                R.drawable.ic_gem_png,
                R.drawable.ic_sack_of_dollars,
                R.drawable.ic_dollar_png,
                R.drawable.ic_ticket_png };

        /**
         * Scaled bitmaps are held through soft references, so the garbage collector may clear them
         * under memory pressure, and getItemView reloads any that are gone.
         */
        private List<SoftReference<Bitmap>> bitmapCache;

        private Context context;

        public SlotSymbolAdapter(Context context) {
            this.context = context;
            this.bitmapCache = new ArrayList<SoftReference<Bitmap>>(iconResIds.length);
            for (int resId : iconResIds) {
                bitmapCache.add(new SoftReference<Bitmap>(loadScaledBitmap(resId)));
            }
        }

        /**
         * Decodes the resource, scales it to 168 by 168 pixels and recycles the decoded original,
         * returning only the scaled copy.
         */
        private Bitmap loadScaledBitmap(int resId) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, itemWidth, itemHeight, true);
            bitmap.recycle();
            return scaledBitmap;
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            ImageView view = null;
            if (cachedView != null) {
                view = (ImageView) cachedView;
            }
            else {
                view = new ImageView(context);
                view.setLayoutParams(new ViewGroup.LayoutParams(GameManager.INSTANCE.dpToPx(context, 77),
                        GameManager.INSTANCE.dpToPx(context, 80)));
                int padding = GameManager.INSTANCE.dpToPx(context, 12);

                view.setPadding(padding, padding, padding, padding);
            }

            Bitmap bitmap = bitmapCache.get(index).get();
            if (bitmap == null) { //when bitmap is not cached
                bitmap = loadScaledBitmap(iconResIds[index]);
                bitmapCache.set(index, new SoftReference<Bitmap>(bitmap));
            }


            {
                view.setImageBitmap(bitmap);
            }

            return view;
        }

        @Override
        public int getItemCount() {
            // The count follows the icon array, so pickRandomSymbols and setupWheel draw indexes
            // from 0 to 5.
            return iconResIds.length;
        }
    }


}
