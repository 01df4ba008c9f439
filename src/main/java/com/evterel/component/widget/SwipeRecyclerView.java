/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and sends both gestures to one OnLoadListener. A
 * pull calls onRefresh. Scrolling down onto the end calls onLoadMore once, and the loadingMore
 * flag blocks further calls. After each refresh or load the caller must call complete(), or the
 * spinner keeps turning and no more loads are asked for.
 */
package com.evterel.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list that refreshes when pulled down and asks for more when scrolled to its end.
 */
public class SwipeRecyclerView extends FrameLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private OnLoadListener listener;
    /**
     * Set just before onLoadMore and cleared only in complete(); without it every scroll event at
     * the end would ask again.
     */
    private boolean loadingMore;

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView);
        addView(refreshLayout);
        // With no listener a pull still shows the spinner, which stays until complete() is called.
        refreshLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // dy > 0 keeps this to downward scrolls, canScrollVertically(1) being false means
                // the end is reached, and no load is started while a refresh runs.
                if (dy > 0 && !view.canScrollVertically(1) && !loadingMore && !refreshLayout.isRefreshing() && listener != null) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** Shows the refresh and, when it starts one, asks the listener for fresh data. */
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        // SwipeRefreshLayout does not report refreshes started in code, so this call invokes
        // onRefresh itself. Calling setRefreshing(true) from inside onRefresh would therefore
        // recurse.
        if (refreshing && listener != null) {
            listener.onRefresh();
        }
    }

    /** Ends the refresh or the loading of more. */
    public void complete() {
        refreshLayout.setRefreshing(false);
        // Resets both states, so one call ends whichever was running.
        loadingMore = false;
    }
}
