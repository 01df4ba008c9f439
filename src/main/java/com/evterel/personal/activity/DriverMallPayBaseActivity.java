/*
 * Base screen that takes a mall order from showPayDialog and lets the user pick one of three
 * channels in a bottom dialog. It then asks the server through mallpayOrder for payment data and
 * hands off to the bank app, WeChat, Alipay, Paymax or a web page, depending on the reply. Every
 * outcome ends in paySuc or payFailed. Results come back by separate routes: Alipay through
 * handler, WeChat as an EventBus WxPayEvent, Paymax through paymaxCallback, and a return from the
 * bank app through a server status check in onResume. This class never assigns mX5WebView, so a
 * subclass must set it before paySuc runs.
 */
package com.evterel.personal.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evterel.common.R;
import com.evterel.common.entity.CheckingResutl;
import com.evterel.component.Config;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.WxPayEvent;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.HttpResultFunc2;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.PayResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.Log;
import com.evterel.component.widget.X5WebView;
import com.evterel.personal.McService;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.swwx.paymax.PaymaxCallback;
import com.swwx.paymax.PaymaxSDK;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DriverMallPayBaseActivity extends RxBaseActivity {

    /**
     * Kept so that showPayDialog can skip building a second dialog while one is already showing.
     */
    protected Dialog payDialog;

    /**
     * Order id from the latest showPayDialog call. handler, wxPayResult, paymaxCallback and
     * checkingOrder parse it as a long, because their result routes carry no order id of their
     * own.
     */
    private String payOrderId;

    /**
     * Runs on the thread that created the Handler and receives the what-0 messages that
     * launchZfb's worker thread posts with the raw Alipay result string.
     */
    Handler handler = new Handler(message -> {
        if (message.what == 0) {
            PayResult payResult = new PayResult((String) message.obj);
            // Only resultStatus "9000" counts as success; any other status, including a user
            // cancel, is reported through payFailed.
            if (payResult.resultStatus.equals("9000")) {
                Toast.makeText(DriverMallPayBaseActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                paySuc(Long.parseLong(payOrderId));
            } else {
                payFailed(Long.parseLong(payOrderId));
                Toast.makeText(DriverMallPayBaseActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Returning true marks every message as handled, so messages with other what values are
        // silently dropped.
        return true;
    });
    X5WebView mX5WebView;

    @Override
    public int getLayoutId() {
        // Subclasses supply the real layout id.
        return 0;
    }

    @Override
    public boolean isEnableSwipe() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Lets wxPayResult receive WxPayEvent. onDestroy undoes this registration, so subclasses
        // overriding initViews must call super.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void showPayDialog(String orderId, String mall, String orderAmount) {
        // This runs before the isShowing check, so a call ignored because a dialog is open still
        // replaces the order id that later results are attributed to.
        payOrderId = orderId;
        if (payDialog != null && payDialog.isShowing()) {
            return;
        }

        payDialog = new Dialog(this, R.style.PayBottomDialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pay_bottom_dialog, null);

        View agricultural_pay_tv = layout.findViewById(R.id.agricultural_pay_tv);
        View wechat_pay_tv = layout.findViewById(R.id.wechat_pay_tv);
        View alipay_pay_tv = layout.findViewById(R.id.alipay_pay_tv);

        // Each channel shows by default and is hidden only when its preference flag is stored as
        // false.
        if (!XApp.getMyPreferences().getBoolean("SP_PAY_NHZY", true)) {
            agricultural_pay_tv.setVisibility(View.GONE);
        }

        if (!XApp.getMyPreferences().getBoolean("SP_PAY_WX", true)) {
            wechat_pay_tv.setVisibility(View.GONE);
        }

        if (!XApp.getMyPreferences().getBoolean("SP_PAY_ZFB", true)) {
            alipay_pay_tv.setVisibility(View.GONE);
        }

        // The channel code sent to the server also decides, in onNext, which payment app is
        // launched.
        agricultural_pay_tv.setOnClickListener(view -> payOrder(orderId, mall, orderAmount, "CHANNEL_APP_AGRICULTURAL"));

        wechat_pay_tv.setOnClickListener(view -> payOrder(orderId, mall, orderAmount, "CHANNEL_APP_WECHAT"));

        alipay_pay_tv.setOnClickListener(view -> payOrder(orderId, mall, orderAmount, "CHANNEL_APP_ALI"));

        // cancel, unlike dismiss, fires the cancel listener below, so pressing cancel reports the
        // order as failed.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(view -> payDialog.cancel());

        TextView textView = layout.findViewById(R.id.money);
        textView.setText("¥" + orderAmount);

        payDialog.setContentView(layout);
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0;
        lp.y = 0;
        // 设置显示宽度
        int width = getResources().getDisplayMetrics().widthPixels;

        // Full screen width together with bottom gravity makes the dialog a sheet along the bottom
        // edge.
        lp.width = width;
        // Measuring with 0,0 (unspecified specs) gives the layout's natural height, and the window
        // is sized to that height.
        layout.measure(0, 0);
        lp.height = layout.getMeasuredHeight();

        lp.alpha = 9f;

        dialogWindow.setAttributes(lp);

        // Touching outside also counts as a cancel and so also triggers payFailed.
        payDialog.setCanceledOnTouchOutside(true);

        payDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Uses the orderId captured for this dialog, not the payOrderId field.
                payFailed(Long.parseLong(orderId));
            }
        });

        payDialog.show();
    }

    private void payOrder(String orderId, String mall, String orderAmount, String channel) {
        // Sends the employee id, order, mall, amount, a fixed "2", the channel and the app key;
        // the mapped reply reaches onNext on the main thread.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST,
                McService.class)
                .mallpayOrder(EmUtil.getEmployId().toString(), orderId, mall, orderAmount, "2", channel, Config.APP_KEY)
                .map(new HttpResultFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber(this, true, false,
                new HaveErrSubscriberListener<Object>() {
                    @Override
                    public void onNext(Object result) {
                        try {
                            // A null payload becomes an empty object, so Gson yields "{}" and
                            // every optString below returns an empty string.
                            result = result == null ? new Object() : result;
                            // Round-tripping through Gson turns whatever object the mapper
                            // produced into a JSONObject whose fields can be read by name.
                            JSONObject jsonData = new JSONObject(new Gson().toJson(result));
                            // A "lakala" payType overrides the chosen channel. h5JumpUrl without
                            // payInfo opens a web page, and payInfo without h5JumpUrl goes to
                            // Paymax. If both or neither are present, nothing launches and no
                            // result is reported.
                            if (TextUtils.equals(jsonData.optString("payType"), "lakala")) {
                                if (TextUtils.isEmpty(jsonData.optString("payInfo")) && !TextUtils.isEmpty(jsonData.optString("h5JumpUrl"))) {
                                    toWebActivity("微信支付", jsonData.optString("h5JumpUrl"));
                                } else if (!TextUtils.isEmpty(jsonData.optString("payInfo")) && TextUtils.isEmpty(jsonData.optString("h5JumpUrl"))) {
                                    // Paymax receives the whole reply as JSON and reports back
                                    // through paymaxCallback.
                                    PaymaxSDK.payWithAliToken(new Gson().toJson(result), DriverMallPayBaseActivity.this, paymaxCallback);
                                }
                            } else {
                                //分农行，微信，支付宝调起
                                if (channel.equals("CHANNEL_APP_AGRICULTURAL")) {
                                    launchAgricultural(jsonData.optString("token"));
                                } else if (channel.equals("CHANNEL_APP_WECHAT")) {
                                    launchWeixin(jsonData);
                                } else if (channel.equals("CHANNEL_APP_ALI")) {
                                    String sign = jsonData.optString("ali_app_url");
                                    launchZfb(sign);
                                } else {
                                    // A channel other than the three codes is treated as paid at
                                    // once.
                                    Log.e("PayBaseActivity", "onS");
                                    paySuc(Long.parseLong(orderId));
                                }
                            }

                        } catch (JSONException e) {
                            // Parse errors are reported as a failed payment for this dialog's
                            // order.
                            Log.e("PayBaseActivity", "onF");
                            payFailed(Long.parseLong(orderId));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // Network or server errors also end in payFailed for this order.
                        payFailed(Long.parseLong(orderId));
                    }
                })));
    }

    /**
     * The extras keyed titleRes and url carry the page title and address to WebActivity.
     */
    public void toWebActivity(String name, String url) {
        Intent toSetActivity = new Intent(DriverMallPayBaseActivity.this, WebActivity.class);
        toSetActivity.putExtra("titleRes", name);
        toSetActivity.putExtra("url", url);
        startActivity(toSetActivity);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so paySuc can touch the WebView safely
     * from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent wxPayEvent) {//微信支付结果回调
        // The event carries only a success flag; the order comes from payOrderId.
        boolean isC = wxPayEvent.isSuc();
        if (isC) {
            paySuc(Long.parseLong(payOrderId));
        } else {
            payFailed(Long.parseLong(payOrderId));
            Log.e("wxPayResult", "微信支付失败");
        }
    }

    protected void paySuc(long orderId) {//支付成功的回调
        // Calls the page's global IsSuccessFailure function; the orderId argument is not used
        // here.
        mX5WebView.loadUrl("javascript:window.IsSuccessFailure()");
    }

    /**
     * Empty hook: a failure does nothing here unless a subclass overrides this method.
     */
    protected void payFailed(long orderId) {//支付失败的回调

    }

    private void launchAgricultural(String token) {
        // If the bank app is available, it is started with this package, a return activity name,
        // the "pay" action and the server token. Otherwise its download page opens in WebActivity.
        if (BankABCCaller.isBankABCAvaiable(this)) {
            //调到农行
            BankABCCaller.startBankABC(this, "com.scbfbm.hengine.driver", "com.evterel.common.activity.MallPayBaseActivity", "pay", token);
        } else {
            //未安装农行掌银，打开下载页面
            toWebActivity("农行掌银", "https://mmsp.abchina.com/paas-prod-mmsp-bs/custpage/mbankdownload/aURnTWpJM0U2VG9kZnZhWjBuY0QxaVRTaGNXTGJxMTNpUzJSL2s5UnJnbUZXNXJtc1lpUmpnPT0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the intent carries from_bankabc_param, the extra is removed first so later resumes
        // do not check again. The outcome is then fetched from the server.
        if (getIntent().getStringExtra("from_bankabc_param") != null) {
            getIntent().removeExtra("from_bankabc_param");
            checkingOrder(EmUtil.getEmployId());
        }
    }

    /**
     * Each result code maps to toast text; only 2000 counts as success, and every other code,
     * including cancel 4004, reports failure.
     */
    PaymaxCallback paymaxCallback = new PaymaxCallback() {
        @Override
        public void onPayFinished(com.swwx.paymax.PayResult result) {
            String resultCodeStr = "";
            switch (result.getCode()) {
                case 2000:
                    resultCodeStr = "Complete, Success!.";
                    break;
                case 4001:
                    resultCodeStr = "Json error.";
                    break;
                case 4002:
                    resultCodeStr = "pay failed";
                    break;
                case 4003:
                    resultCodeStr = "channel error.";
                    break;
                case 4004:
                    resultCodeStr = "cancel pay.";
                    break;
                case 4201:
                    resultCodeStr = "alipay dealing.";
                    break;
                case 4202:
                    resultCodeStr = " network connection failed.";
                    break;
                case 4101:
                    resultCodeStr = "wx not install.";
                    break;
                case 4102:
                    resultCodeStr = "ex not support pay.";
                    break;
                case 4103:
                    resultCodeStr = "wechat failed.";
                    break;
                case 4301:
                    resultCodeStr = "lklpay user no is null.";
                    break;
                default:
                    resultCodeStr = "Unknow";
                    break;
            }
            Toast.makeText(DriverMallPayBaseActivity.this, resultCodeStr, Toast.LENGTH_SHORT).show();
            if (result.getCode() == 2000) {
                paySuc(Long.parseLong(payOrderId));
            } else {
                payFailed(Long.parseLong(payOrderId));
            }
        }
    };


    /**
     * Called with the employee id, not an order id; the reply's state decides the outcome reported
     * for payOrderId.
     */
    private void checkingOrder(Long id) {
        Observable observable = ApiManager.getInstance().
                createApi(Config.HOST, McService.class)
                .checkingOrder(id)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<CheckingResutl>(this, true,
                true, checkingResutl -> {
            // Only STATUS_ORDER_PAY_SUCCESS counts as paid; any other state is reported as a
            // failure.
            if (checkingResutl.state.equals("STATUS_ORDER_PAY_SUCCESS")) {
                paySuc(Long.parseLong(payOrderId));
            } else {
                payFailed(Long.parseLong(payOrderId));
            }
        })));
    }

    /**
     * Fills a WeChat PayReq from the wx_app_id through wx_app_sign fields. Any missing field
     * throws JSONException and reports failure without opening WeChat.
     */
    private void launchWeixin(JSONObject json) {
        try {
            PayReq request = new PayReq();
            request.appId = json.getString("wx_app_id");
            request.partnerId = json.getString("wx_mch_id");
            request.prepayId = json.getString("wx_pre_id");
            request.nonceStr = json.getString("wx_app_nonce");
            request.timeStamp = json.getString("wx_app_ts");
            request.packageValue = json.getString("wx_app_pkg");
            request.sign = json.getString("wx_app_sign");
            request.extData = "app data";
            Log.e("wxPay", "正常调起支付");
            IWXAPI api = WXAPIFactory.createWXAPI(this, request.appId);
            api.registerApp(Config.WX_APP_ID);
            // sendReq only hands off to WeChat; the outcome returns later as a WxPayEvent.
            api.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
            payFailed(Long.parseLong(payOrderId));
        }
    }

    private void launchZfb(String signOrder) {
        // PayTask.pay blocks until Alipay finishes, so it runs on a new thread and posts the raw
        // result to handler. Passing true asks the SDK to show its loading indicator.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DriverMallPayBaseActivity.this);
                String result = alipay.pay(signOrder, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        payThread.start();
    }

}
