/*
 * Lists one type of the driver's detail entries in a SwipeRecyclerView, ten per page. A pull to
 * refresh calls load for page 1, and a load-more calls it for the page after the last one that
 * returned entries. load asks McService.getDetails, unwraps the body with HttpResultFunc2 and
 * updates the adapter on the main thread. The page field is the state shared between the listener
 * and the responses.
 */
package com.evterel.personal.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.entity.Detail;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One tab of the details: the driver's entries of a type ("income", "expend", or all for null),
 * refreshed by pulling and paged by scrolling.
 */
public class DetailFragment extends RxBaseFragment {
    /**
     * The page size sent with every getDetails request.
     */
    private static final int SIZE = 10;

    private SwipeRecyclerView list;
    private BaseQuickAdapter<Detail, BaseViewHolder> adapter;
    /**
     * The last page that returned at least one entry. It starts at 1, so the first load-more asks
     * for page 2.
     */
    private int page = 1;

    /**
     * The type is kept in the fragment's arguments so it survives re-creation, and load reads it
     * back on every request.
     */
    public static DetailFragment newInstance(String type) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_detail;
    }

    @Override
    public void finishCreateView(Bundle state) {
        list = findViewById(R.id.detailRv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<Detail, BaseViewHolder>(R.layout.item_detail) {
            @Override
            protected void convert(BaseViewHolder helper, Detail item) {
                helper.setText(R.id.item_detail_remark, item.remark);
                helper.setText(R.id.item_detail_time, item.created);
                // Entries of type "expend" get a minus sign, and every other type, null included,
                // gets a plus. For example, type expend with amount 12.50 shows -12.50.
                helper.setText(R.id.item_detail_money, ("expend".equals(item.type) ? "-" : "+") + item.amount);
            }
        };
        list.getRecyclerView().setAdapter(adapter);
        list.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                load(1);
            }

            @Override
            public void onLoadMore() {
                load(page + 1);
            }
        });
        // Nothing here calls load directly, so the first request has to come through the load
        // listener.
        list.setRefreshing(true);
    }

    /**
     * The parameter page hides the field: it is the page being requested, while
     * DetailFragment.this.page is the last page known to hold entries.
     */
    private void load(int page) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .getDetails(getArguments().getString("type"), page, SIZE)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(getContext(), false, false, new HaveErrSubscriberListener<List<Detail>>() {
                    @Override
                    public void onNext(List<Detail> details) {
                        // An answer for page 1 replaces the whole list even when it is empty, and
                        // it installs CusErrLayout as the adapter's empty view. Later pages are
                        // appended instead.
                        if (page == 1) {
                            adapter.setNewData(details);
                            adapter.setEmptyView(new CusErrLayout(getContext()));
                        } else {
                            adapter.addData(details);
                        }
                        // An empty page leaves the field unchanged, so the next load-more asks for
                        // the same page again. For example, if pages 1 and 2 are full and page 3
                        // is empty, page stays 2 and the next scroll requests 3 again.
                        if (!details.isEmpty()) {
                            DetailFragment.this.page = page;
                        }
                        list.complete();
                    }

                    @Override
                    public void onError(int code) {
                        // An error leaves the data and the page untouched and only calls complete.
                        list.complete();
                    }
                })));
    }
}
