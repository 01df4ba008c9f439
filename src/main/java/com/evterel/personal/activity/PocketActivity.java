/*
 * Opens the wallet layout under a toolbar whose back arrow finishes the screen and whose title is
 * the pocket string. initViews binds nothing, so the screen shows only what the layout itself
 * holds, and isEnableSwipe answers true.
 */
package com.evterel.personal.activity;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;

/**
 * The wallet, where the card binding screens return.
 */
public class PocketActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_pocket;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(R.string.personal_pocket);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }
}
