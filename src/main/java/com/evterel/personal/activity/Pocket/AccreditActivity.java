/*
 * Shows a screen whose toolbar back arrow finishes it and whose accredit button opens
 * RealNameActivity, passing on the "bean" extra this screen was started with. RxBaseActivity
 * drives the lifecycle, and these overrides supply the layout, toolbar and views and answer true
 * to isEnableSwipe.
 */
package com.evterel.personal.activity.Pocket;

import android.content.Intent;
import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;

/**
 * Where a driver without an approved real name authorises the new card binding.
 */
public class AccreditActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_accredit;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(R.string.personal_accredit);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A missing "bean" extra comes back as null and is forwarded as null.
        findViewById(R.id.aty_btn_accredit).setOnClickListener(v -> startActivity(
                new Intent(this, RealNameActivity.class).putExtra("bean", getIntent().getSerializableExtra("bean"))));
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}
