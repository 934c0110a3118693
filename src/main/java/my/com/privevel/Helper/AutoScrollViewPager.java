package my.com.privevel.Helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that, once startAutoScroll is called, moves to the next page every interval ms and
 * goes back to the first page after the last one. With stopScrollWhenTouch set, a touch stops the
 * auto scroll while the finger is down, and lifting it starts the auto scroll again.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 1500;
    private boolean stopScrollWhenTouch = true;
    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;

    /**
     * The main looper makes page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps around: with 4 pages, page 3 goes to (3 + 1) % 4 = 0. With 0 or 1 page
                // nothing moves, but the task keeps rescheduling, so pages added later start
                // scrolling.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reschedules itself; only removeCallbacks ends the loop.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Time in ms between two page changes; it applies from the next scheduled change.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * Starts, or restarts, the auto scroll: the first page change comes one interval from now.
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        isStopByTouch = false;
        // Removing first keeps a single task queued, so repeated starts do not speed up the
        // scroll.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    private void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoScroll) {
            // Resumes after a reattach, since detaching removed the task while isAutoScroll stayed
            // true.
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Only an active auto scroll is stopped, and isStopByTouch makes the lift restart only
            // what the touch stopped.
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                startAutoScroll();
            }
        }
        // The touch is still passed on, so the user can swipe while the auto scroll is paused.
        return super.dispatchTouchEvent(ev);
    }
}
