/*
 * Shows the list of bank-card withdrawal requests loaded from the server. Pulling to refresh calls
 * getData, which fetches the records through McService.getRecord and replaces the adapter's data.
 * Each row shows the date, the amount, the bank with the card's last four digits, and a coloured
 * status label. The only state shared by the methods is the adapter and the list view, which both
 * initViews and getData use.
 */
package com.evterel.personal.activity.Pocket;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.entity.MyRecordBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 银行卡提现记录
 */
public class ApplyRecordActivity extends RxBaseActivity {

    private CusToolbar myPopularizeApplyRecordCtb;
    private SwipeRecyclerView myPopularizeApplyRecordRv;

    /**
     * Built in initViews and refilled by getData, so getData must only run after initViews has
     * assigned it.
     */
    private BaseQuickAdapter<MyRecordBean, BaseViewHolder>  adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_popularize_apply_record;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        myPopularizeApplyRecordCtb = findViewById(R.id.myPopularizeApplyRecordCtb);
        myPopularizeApplyRecordCtb.setTitle("申请记录")
                .setLeftIcon(R.drawable.ic_arrow_back, v -> {
                    finish();
                });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        myPopularizeApplyRecordRv = findViewById(R.id.myPopularizeApplyRecordRv);
        myPopularizeApplyRecordRv.setLayoutManager(new LinearLayoutManager(this));

        // Binds one MyRecordBean to an item_apply_record row. The status is mapped from state
        // codes 1 to 4; other codes set no label or colour in this method.
        adapter = new BaseQuickAdapter<MyRecordBean, BaseViewHolder>(R.layout.item_apply_record) {
            @Override
            protected void convert(BaseViewHolder helper, MyRecordBean item) {
                helper.setText(R.id.item_text_time, item.getTransDate());
                helper.setText(R.id.item_text_money, "¥" + item.getAmt());
                // Keeps only the last four characters of the card number, so it needs at least
                // four characters or substring throws. For example, bank "ICBC" with card
                // "6222020012345678" is shown as "ICBC(5678)".
                helper.setText(R.id.item_text_bank, item.getBankType() + "(" + item.getBankCardNo()
                        .substring(item.getBankCardNo().length() - 4) + ")");
                TextView state_textview = helper.getView(R.id.item_text_state);
                // 1 is in progress (orange), 2 has arrived (grey), 3 has failed (red), and 4 is an
                // unknown state that tells the user to contact the bank (red).
                if (item.getState() == 1) {
                    state_textview.setTextColor(getResources().getColor(R.color.color_FF9423));
                    helper.setText(R.id.item_text_state, "处理中");
                } else if (item.getState() == 2) {
                    state_textview.setTextColor(getResources().getColor(R.color.color_666666));
                    helper.setText(R.id.item_text_state, "已到账");
                } else if (item.getState() == 3) {
                    state_textview.setTextColor(getResources().getColor(R.color.colorRed));
                    helper.setText(R.id.item_text_state, "提现失败");
                } else if (item.getState() == 4) {
                    state_textview.setTextColor(getResources().getColor(R.color.colorRed));
                    helper.setText(R.id.item_text_state, "状态未明，请联系中信银行");
                }
            }
        };
        myPopularizeApplyRecordRv.getRecyclerView().setAdapter(adapter);
        // Only refresh loads data. Load-more is left empty, so the list holds exactly what one
        // getRecord call returns.
        myPopularizeApplyRecordRv.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Puts the list into its refreshing state as the screen opens.
        myPopularizeApplyRecordRv.setRefreshing(true);
    }

    /**
     * 获取申请记录
     */
    private void getData() {
        // HttpResultFunc2 unwraps the response into a List<MyRecordBean>. The request runs on the
        // io scheduler and delivers its result on the main thread, where the adapter can be
        // touched.
        ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .getRecord()
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(ApplyRecordActivity.this, false, false, new HaveErrSubscriberListener<List<MyRecordBean>>() {
                    @Override
                    public void onNext(List<MyRecordBean> myRecordBeans) {
                        // setNewData replaces all rows rather than appending. The empty view is
                        // attached afterwards, so an empty result shows a CusErrLayout.
                        adapter.setNewData(myRecordBeans);
                        adapter.setEmptyView(new CusErrLayout(ApplyRecordActivity.this));
                        myPopularizeApplyRecordRv.complete();
                    }

                    @Override
                    public void onError(int code) {
                        // On failure it only stops the refresh indicator, and the rows already
                        // shown stay in place.
                        myPopularizeApplyRecordRv.complete();
                    }
                }));
    }

    @Override
    public boolean isEnableSwipe() {
        // Swipe-to-go-back is turned off on this screen, while the other screens here turn it on.
        return false;
    }
}
