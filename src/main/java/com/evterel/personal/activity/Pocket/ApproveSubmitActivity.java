/*
 * Confirmation screen shown after real-name details are submitted; RealNameActivity opens it on
 * success. The toolbar back arrow only closes this screen. The page's button instead returns to
 * PocketActivity through startActivityClearTop.
 */
package com.evterel.personal.activity.Pocket;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.app.ActManager;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.activity.PocketActivity;

/**
 * 认证提交成功
 */
public class ApproveSubmitActivity extends RxBaseActivity {

    CusToolbar toolbar;
    TextView btn_back;

    @Override
    public int getLayoutId() {
        return R.layout.aty_approve_submit;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle("");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        btn_back = findViewById(R.id.aty_btn_back);

        btn_back.setOnClickListener(v -> {
            // Clearing to the top removes the real-name screens stacked above PocketActivity, so
            // going back from there does not reopen them.
            ActManager.getInstance().startActivityClearTop(this,PocketActivity.class);
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}
