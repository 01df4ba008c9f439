/*
 * Shows the invite reward layout; initViews sets nothing up, and swipe is disabled.
 */
package com.evterel.personal.activity;

import android.os.Bundle;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.personal.R;

public class InviteRewardActivity extends RxBaseActivity {

    public  int getLayoutId() {
        return R.layout.activity_invite_reward;
    }

    public void initViews(Bundle savedInstanceState) {

    }

    public boolean isEnableSwipe() {
        return false;
    }

}
