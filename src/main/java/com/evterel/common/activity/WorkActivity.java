/*
 * A registered driver's work screen: it shows the activity_work layout, answers false to
 * isEnableSwipe and sets its title text.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.R;
import com.evterel.component.base.RxBaseActivity;

/**
 * The work screen a driver reaches once registered and set up.
 */
@Route(path = "/common/WorkActivity")
public class WorkActivity extends RxBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_work;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    /**
     * Only the title is set; the rest of the layout shows as inflated.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.work_title);
    }
}
