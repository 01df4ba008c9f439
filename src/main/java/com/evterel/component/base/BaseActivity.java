/*
 * Base for activities. onCreate creates an RxManager, registers the activity with ActManager and
 * sets the layout from getLayoutId. It then calls initViews and initToolBar in that order.
 */
package com.evterel.component.base;

import android.os.Bundle;

import com.evterel.component.app.ActManager;
import com.evterel.component.rxmvp.RxManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public abstract class BaseActivity extends RxAppCompatActivity {

    protected RxManager mRxManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRxManager = new RxManager();

        ActManager.getInstance().addActivity(this);

        // The content view must be set before initViews, so subclasses can find their views there.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initToolBar();
    }

    public abstract int getLayoutId();

    public abstract boolean isEnableSwipe();

    public abstract void initViews(Bundle savedInstanceState);

    public void initToolBar() {}
}
