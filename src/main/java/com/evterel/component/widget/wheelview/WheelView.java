/*
 * Shows up to five items centred on currentItem as plain child views, and rebuilds them all on
 * every change instead of scrolling. Setting an adapter or invalidating it redraws with clamping,
 * while setCurrentItem wraps or clamps the index itself, redraws, and then tells the listeners. In
 * cyclic mode the neighbours wrap around the ends. Otherwise items past either end are left out,
 * so item 0 shows with only two items below it.
 */
package com.evterel.component.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.evterel.component.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the current item between its neighbours; tapping a neighbour turns the wheel
 * to it.
 */
public class WheelView extends LinearLayout {
    /**
     * Odd so the current item sits in the middle, with offsets running from -2 to 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Only invalidation is handled; the adapter's notifyDataInvalidatedEvent reaches here and
     * triggers a redraw with clamping.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onInvalidated() {
            draw(true);
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering means later invalidations of the old adapter no longer redraw this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(observer);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        draw(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            // With no items the index is stored as given, with no redraw and no listeners told, so
            // it can be set before the adapter.
            currentItem = index;
            return;
        }
        // Cyclic mode wraps: with 10 items, -1 becomes (-1 % 10 + 10) % 10 = 9 and 12 becomes 2.
        // Otherwise the index is clamped to 0..count-1.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        // The same index draws nothing and tells no listener.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            draw(false);
            // Iterating a copy lets a listener add listeners while it is being told.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        // Takes effect at the next draw.
        this.cyclic = cyclic;
    }

    public void setShadowColor(int start, int middle, int end) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, middle, end}));
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void draw(boolean clamp) {
        removeAllViews();
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // Only an index past the end is lowered, e.g. 8 becomes 5 when the items drop from 10 to
        // 6, and listeners are not told.
        if (clamp && count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            // count > 0 guards the modulo against an ArithmeticException when there are no items.
            int index = cyclic && count > 0 ? ((currentItem + offset) % count + count) % count : currentItem + offset;
            if (index < 0 || index >= count) {
                continue;
            }
            // A null convertView makes the adapter build a fresh view for every item on every
            // draw.
            View item = viewAdapter.getItem(index, null, this);
            // The neighbours are dimmed to 40% opacity.
            item.setAlpha(offset == 0 ? 1f : 0.4f);
            // index is the already-wrapped value, so a tap goes through setCurrentItem and its
            // listeners.
            item.setOnClickListener(v -> setCurrentItem(index));
            addView(item);
        }
    }
}
