/*
 * Lets the driver choose between binding a new card and binding an existing one, using the
 * BankStatus passed in as "bean". The new-card route depends on the driver state. The
 * existing-card route always opens BoundHaveCardActivity.
 */
package com.evterel.personal.activity.Pocket;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.entity.BankStatus;

public class BoundSelectActivity extends RxBaseActivity {

    CusToolbar toolbar;
    RelativeLayout new_card;
    RelativeLayout hava_card;

    private BankStatus bean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bound_select;
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setLeftBack(v -> finish());
        toolbar.setTitle(R.string.personal_bound_card);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        new_card = findViewById(R.id.aty_new_card);
        hava_card = findViewById(R.id.aty_hava_card);
        bean = (BankStatus) getIntent().getSerializableExtra("bean");

        new_card.setOnClickListener(v -> {
            // A driver state of 2 goes to RealNameActivity; any other value, such as 1 or 3, goes
            // to AccreditActivity. Both receive the bean.
            if(bean.getDriverState() != 2){
                startActivity(new Intent(this,AccreditActivity.class).putExtra("bean",bean));
            } else {
                startActivity(new Intent(this,RealNameActivity.class).putExtra("bean",bean));
            }
        });

        hava_card.setOnClickListener(v -> {
            // The existing-card route passes no bean, because BoundHaveCardActivity collects
            // everything itself.
            startActivity(new Intent(this,BoundHaveCardActivity.class));
        });
    }

    @Override
    public boolean isEnableSwipe() {
        return true;
    }

}
