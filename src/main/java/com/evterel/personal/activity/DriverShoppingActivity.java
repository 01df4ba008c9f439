/*
 * Loads a mall page into the inherited WebView after fetching its address from the server. A
 * JavaScript bridge named MyJSInterface lets the page open the inherited payment dialog, and the
 * base class reports payment results back to the page.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evterel.common.entity.mallUrl;
import com.evterel.component.Config;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.ErrCode;
import com.evterel.component.result.EmResult3;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.X5WebView;
import com.evterel.personal.McService;
import com.evterel.personal.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverShoppingActivity extends DriverMallPayBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.shopping_activity;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // super registers this screen with EventBus for WeChat results before the page is
        // requested.
        super.initViews(savedInstanceState);
        getConsumerUrl();
    }

    private void getConsumerUrl() {
        // Asks with the "driver" role, the employee id, the app key and 1; the reply's ds_token is
        // loaded as the page address.
        ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .getConsumerUrl("driver", EmUtil.getEmployId(), EmUtil.getAppKey(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmResult3<mallUrl>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport error shows the generic network message, and the page
                        // stays empty.
                        ToastUtil.showMessage(DriverShoppingActivity.this, ErrCode.NET_ERROR.getShowMsg());
                    }

                    @Override
                    public void onNext(EmResult3<mallUrl> mallUrlEmResult) {

                        mallUrl m = mallUrlEmResult.getObject();
                        // A null payload shows the server's message and leaves mX5WebView unset.
                        if (m == null) {
                            ToastUtil.showMessage(DriverShoppingActivity.this, mallUrlEmResult.getMessage());
                            return;
                        }
                        // Assigning mX5WebView here lets the base class's paySuc call into the
                        // page.
                        mX5WebView = findViewById(R.id.webview);
                        mX5WebView.loadUrl(m.getDs_token());
                        // The page starts payment by calling MyJSInterface.mallOrderPay with the
                        // order id, mall and amount.
                        mX5WebView.addJavascriptInterface(new MyJavaScriptInterface(this), "MyJSInterface");

                    }
                });
    }

    public class MyJavaScriptInterface {

        public Subscriber<EmResult3<mallUrl>> mContext;

        public MyJavaScriptInterface(Subscriber<EmResult3<mallUrl>> context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void mallOrderPay(String orderId, String mall, String orderAmount) {
            // Bridge methods run on a WebView background thread, so the dialog is built on the UI
            // thread.
            runOnUiThread(() -> showPayDialog(orderId, mall, orderAmount));
        }


    }
}
