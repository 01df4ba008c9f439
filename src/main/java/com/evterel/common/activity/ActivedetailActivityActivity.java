/*
 * Shows the activity description passed in through the "detail" intent extra, and closes when the
 * back icon is tapped.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.common.R;
import com.evterel.component.base.RxBaseActivity;

/**
 * 描述: 活动详情
 */
public class ActivedetailActivityActivity extends RxBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_activedetail_activity;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        String detail = getIntent().getStringExtra("detail");
        TextView active_detail = findViewById(R.id.active_detail);
        // When the caller passes no extra, setText is skipped, so the view keeps whatever text the
        // layout defines.
        if (detail != null) {
            active_detail.setText(detail);
        }
        ImageView left_icon = findViewById(R.id.left_icon);
        left_icon.setOnClickListener(v -> finish());
    }

}
