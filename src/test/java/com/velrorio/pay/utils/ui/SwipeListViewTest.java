/*
 * Builds a SwipeListView with one row inside a bare activity and plays a leftward swipe on it
 * through dispatched touch events. It then checks that the delete listener fired exactly once.
 */
package com.velrorio.pay.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SwipeListViewTest {

    @Test
    public void aSwipeThatOpensAnItemReachesTheDeleteListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeListView list = new SwipeListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"招商银行"}));
        activity.setContentView(list);
        // Runs pending work on the main looper so that the row exists and has a height before it
        // is touched.
        shadowOf(Looper.getMainLooper()).idle();
        AtomicInteger deletes = new AtomicInteger();
        list.setOnItemDeleteListener(deletes::incrementAndGet);

        long down = SystemClock.uptimeMillis();
        // Every touch is placed at half the first row's height, so the whole gesture stays on that
        // row.
        float y = list.getChildAt(0).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, y, 0));
        // The finger moves left by 100 px per step, 200 px in all, while y moves only 6 px, so the
        // gesture reads as a horizontal swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 200, y + 6, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_MOVE, 100, y + 6, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, y + 6, 0));
        // Advances the main looper by a second, so that anything the list posted after the up
        // event has run before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, deletes.get());
    }
}
