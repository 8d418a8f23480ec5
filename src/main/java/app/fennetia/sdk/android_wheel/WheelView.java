/*
 * Shows one adapter view at a time for the current index, and swaps the child only when the
 * adapter returns a view other than the cached one. scroll() drives changeItem through a
 * ValueAnimator. Every index change goes through changeItem, which wraps or clamps the index and
 * notifies the tick listeners. The scrolling flag, not the animator, marks a scroll in progress.
 * scroll sets it and fires onScrollingStarted, and only setCurrentItem clears it and fires
 * onScrollingFinished, which also happens when an uncancelled animation ends. Listeners are called
 * over copies of their lists, so a callback can add listeners without disturbing the loop.
 */
package app.fennetia.sdk.android_wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * A slot-machine reel showing its current symbol. scroll() runs it through symbols for a time;
 * a reel that is scrolling comes to rest when its scroll ends or when setCurrentItem lands it.
 */
public class WheelView extends FrameLayout {
    private WheelAdapter adapter;
    private int currentItem = 0;
    private boolean cyclic = false;
    private boolean scrolling = false;
    private ValueAnimator animator;
    /**
     * The child shown last, handed back to the adapter as cachedView so the adapter can reuse it.
     */
    private View itemView;
    private final List<WheelTickListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelAdapter getViewAdapter() {
        return adapter;
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        showItem();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void addChangingListener(WheelTickListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Shows the symbol at index; a scrolling reel lands there and comes to rest. */
    public void setCurrentItem(int index) {
        // Cancels any running animator first, so its update listener cannot move the item after
        // this landing.
        stopScrolling();
        changeItem(index);
        if (scrolling) {
            scrolling = false;
            for (WheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingFinished(this);
        }
    }

    /** Scrolls through distance symbols (its sign is the direction) over time ms. */
    public void scroll(int distance, int time) {
        stopScrolling();
        // A scroll started while the reel still counts as scrolling fires no second
        // onScrollingStarted.
        if (!scrolling) {
            scrolling = true;
            for (WheelScrollListener l : new ArrayList<>(scrollingListeners)) l.onScrollingStarted(this);
        }
        // Animated offsets are added to the item at the start, e.g. start 3 with distance -5 on a
        // cyclic reel of 4 ends at index -2, which wraps to 2.
        final int start = currentItem;
        animator = ValueAnimator.ofInt(0, distance);
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> changeItem(start + (Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            // Set by cancel(), which Android follows with onAnimationEnd; the flag keeps a stopped
            // scroll from landing.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A natural end lands on the item shown last through setCurrentItem, which clears
                // scrolling and notifies the finish listeners.
                if (!cancelled) setCurrentItem(currentItem);
            }
        });
        animator.start();
    }

    /** Stops the running scroll where it is; the reel still counts as scrolling until it lands. */
    public void stopScrolling() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void changeItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        // With no adapter or no items, the index stays unchanged and no listener runs.
        if (count == 0) return;
        // Wrapping also handles negatives: with count 5, index -1 gives ((-1 % 5) + 5) % 5 = 4,
        // while a non-cyclic reel clamps -1 to 0 and 7 to 4.
        if (cyclic) index = ((index % count) + count) % count;
        else index = Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = index;
        showItem();
        // Only real changes are reported, so an index clamped to the edge it is already on fires
        // nothing.
        if (old != index) {
            for (WheelTickListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
        }
    }

    private void showItem() {
        if (adapter == null || adapter.getItemCount() == 0) return;
        View view = adapter.getItemView(currentItem, itemView, this);
        // When the adapter returns the cached view, it stays the only child and is not added
        // again.
        if (view != itemView) {
            removeAllViews();
            addView(view);
            itemView = view;
        }
    }
}
