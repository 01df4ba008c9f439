/*
 * Shows a screen with the title 审核中 (under review) and a back arrow that closes it. It uses the
 * aty_auditing layout, and it sets up no views other than the toolbar.
 */
package com.evterel.personal.activity.Lakala;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;

public class AuditingActivity extends RxBaseActivity {

    CusToolbar toolbar;

    @Override
    public int getLayoutId() {
        return R.layout.aty_auditing;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(view -> finish());
        toolbar.setTitle("审核中");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}
