/*
 * Static screen explaining the card-binding flow; the toolbar back arrow and the confirm button
 * both just close it.
 */
package com.evterel.personal.activity.Pocket;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;

public class BoundFlowActivity extends RxBaseActivity {

    CusToolbar toolbar;
    TextView btn_back;

    @Override
    public int getLayoutId() {
        return R.layout.aty_bound_flow;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(R.string.personal_bound_flow);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The field is named btn_back but is bound to aty_btn_affirm. Either way, pressing it only
        // finishes the screen.
        btn_back = findViewById(R.id.aty_btn_affirm);

        btn_back.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }

}
