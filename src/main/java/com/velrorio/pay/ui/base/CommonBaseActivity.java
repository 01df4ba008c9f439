/*
 * Abstract base for the app's activities that fixes the startup order. onCreate first prepares the
 * window, registers the activity with AppManager, loads the intent extras and creates a
 * LoadingDialog. It then calls the subclass hooks initParams, bindListeners, initViews and
 * loadData, posting a UI task and making a network check in between. HTTP requests go out through
 * sendRequest tagged with the class's simple name, and that same tag is used to cancel pending
 * requests on back press and on destroy.
 */
package com.velrorio.pay.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrorio.http.init.LKL_ApplicationController;
import com.velrorio.http.util.HttpUtils;
import com.velrorio.http.util.IRequestListener;
import com.velrorio.http.util.LogManager;
import com.velrorio.http.util.ToastUtils;
import com.velrorio.pay.R;
import com.velrorio.pay.app.config.ApiConfig;
import com.velrorio.pay.common.AppManager;
import com.velrorio.pay.common.NetworkUtils;
import com.velrorio.pay.core.dialog.LoadingDialog;
import com.velrorio.pay.core.handler.MainThreadHandler;
import com.velrorio.pay.core.view.statusbar.StatusBarUtils;
import com.velrorio.pay.utils.ui.ViewUtils;

import java.io.File;
import java.util.Map;

public abstract class CommonBaseActivity extends Activity implements IRequestListener {
    /** 日志标签 */
    protected final String tag = getClass().getSimpleName();

    public Context context = null;

    public LoadingDialog loadingDialog = null;

    /**
     * Static, so one handler on the main looper is shared by every instance of every subclass, and
     * tasks posted to it run on the UI thread whichever thread posts them.
     */
    protected static MainThreadHandler uiHandler = new MainThreadHandler(Looper
            .getMainLooper());

    protected Intent intent = null;
    /** 全局传递参数 */
    public Bundle extras = null;

    /**
     * 检测是否有网络
     */
    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, "请检查网络");
        }
    }

    private void initActivity() {
        // requestWindowFeature only works before content is set, which is why this runs at the top
        // of onCreate, before any subclass hook can call setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        context = this;
        AppManager.getInstance().addActivity(this);
        intent = this.getIntent();
        extras = intent.getExtras();
        StatusBarUtils.setStatusBarColor(context, R.color.lkl_white);
        // After this, extras is never null, so subclasses may read from it without checking; an
        // activity started with no extras gets an empty Bundle.
        if (extras == null) {
            extras = new Bundle();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.loading_dialog);
        }

    }

    /**
     * 开启ui线程任务
     */
    private void postUiTask() {
        // A new ActivityTask is posted on every call, and both onCreate and onResume call this, so
        // a fresh launch posts two tasks.
        uiHandler.postTask(new ActivityTask(this));
    }

    protected abstract void initParams(Bundle parms);

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void bindListeners();

    protected abstract void handleUiMessage(Message message);

    /**
     * 回收视图所占资源
     */
    public void recycleView(View view) {
        // Walks the tree depth-first, detaching each background drawable's callback and emptying
        // each ViewGroup after its children are handled; AdapterView is skipped because it does
        // not support removeAllViews.
        if (view.getBackground() != null)
            view.getBackground().setCallback(null);
        if (view instanceof ViewGroup&&!(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

    }

    /**
     * Requires the current layout to contain a TextView with id title_content; otherwise
     * findViewById returns null and the setText call fails.
     */
    protected void setTitleResId(int stringId) {
        ((TextView) findViewById(R.id.title_content)).setText(stringId);
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_content)).setText(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        // initParams receives the saved instance state, not the intent; intent values are read
        // from the extras field set up just above.
        initParams(savedInstanceState);
        postUiTask();
        // The network check only shows a toast, so the steps below still run while offline; note
        // that listeners are bound before initViews runs.
        checkNetwork();
        bindListeners();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtils.cancel();
        LKL_ApplicationController.cancelPendingRequests(tag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtils.cancel();
        LogManager.i(tag, "取消请求");
        // Requests are cancelled here as well as in onDestroy, so they stop as soon as the user
        // backs out rather than only when the activity is finally destroyed.
        LKL_ApplicationController.cancelPendingRequests(tag);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNetwork();
        postUiTask();
    }

    public void bindBackButton() {
        if (findViewById(R.id.action_bar_back) != null) {
            findViewById(R.id.action_bar_back).setOnClickListener(
                    new BackClickListener(this));
        }

    }

    /**
     * 查找视图
     *
     * @param resId 资源id
     * @param <T>   视图类型T
     * @return 视图
     */
    public <T extends View> T findView(int resId) {
        return ViewUtils.findView(this, resId);
    }

    public <T extends View> T findView(Activity activity, int resId) {
        return ViewUtils.findView(activity, resId);
    }

    /**
     * 查找子视图
     *
     * @param parent 父视图
     * @param resId  资源id
     * @param <T>    子视图
     */
    public <T extends View> T findView(View parent, int resId) {
        return ViewUtils.findView(parent, resId);
    }


    public void uploadFile(String requestUrl, Map<String, String> params, File
            requestFile) {
    }

    public void sendRequest(final String url, Map<String, String> params) {
        // The full address is ApiConfig.baseUrl, then url, then ApiConfig.suffix, so for url
        // "login" it is baseUrl + "login" + suffix; tag is passed along, the same value later
        // given to cancelPendingRequests.
        HttpUtils.request(this, url, this, params, ApiConfig.baseUrl + url + ApiConfig.suffix,
                tag);
    }

}
