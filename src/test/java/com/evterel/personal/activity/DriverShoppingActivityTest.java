/*
 * Drives DriverShoppingActivity, the mall web page and its JavaScript bridge, against the test
 * backend. Setup logs a driver in, opens the activity and waits until the bridge named
 * MyJSInterface is registered. Each test plays the page's pay request through the bridge, which
 * shows a pay dialog. It then clicks a channel in that dialog and checks what the backend stored
 * and what the page was told. A success shows as the WebView last loading
 * javascript:window.IsSuccessFailure(). The pay SDKs answer through answerPaid switches, and
 * teardown resets these and the Lakala mode to unpaid and none, so no test's setting leaks into
 * the next.
 */
package com.evterel.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.busline.app.driver.wxapi.WXPayEntryActivity;
import com.evterel.common.R;
import com.evterel.component.activity.WebActivity;
import com.evterel.component.app.XApp;
import com.swwx.paymax.PaymaxSDK;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
public class DriverShoppingActivityTest extends AppTestSupport {
    /**
     * This field is static so that it keeps counting across the new instance JUnit makes for each
     * test. Each test therefore pays under its own order id: 5000, 5001 and so on.
     */
    private static int orders;
    private ActivityController<DriverShoppingActivity> controller;
    private DriverShoppingActivity activity;
    private String orderId;

    @Before
    public void openMall() throws Exception {
        loginAs("13900009999");
        orderId = String.valueOf(5000 + orders++);
        controller = Robolectric.buildActivity(DriverShoppingActivity.class).setup();
        activity = controller.get();
        // The bridge may not be registered right after setup(), and pagePays would then get null
        // from getJavascriptInterface.
        await(() -> webView().getJavascriptInterface("MyJSInterface") != null);
    }

    @After
    public void unpaid() {
        PayTask.answerPaid(false);
        PaymaxSDK.answerPaid(false);
        backend.payThroughLakala(null);
    }

    private ShadowWebView webView() {
        return shadowOf((WebView) activity.findViewById(com.evterel.personal.R.id.webview));
    }

    /** The page asks to pay, from the page's own thread as a JavaScript bridge is called. */
    private Dialog pagePays(String amount) throws Exception {
        DriverShoppingActivity.MyJavaScriptInterface bridge =
                (DriverShoppingActivity.MyJavaScriptInterface) webView().getJavascriptInterface("MyJSInterface");
        // Joining only waits for the bridge call to return. The dialog appears afterwards, so the
        // wait below is still needed.
        Thread page = new Thread(() -> bridge.mallOrderPay(orderId, "driverMall", amount));
        page.start();
        page.join();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void mallPageLoadsTheAddressFromTheServerAndPayOpensTheDialog() throws Exception {
        // The loaded address is the host, then mall/, then the driver's id, with the driver's
        // login token as a query parameter.
        assertEquals(backend.host() + "mall/" + backend.driver("13900009999").get("id") + "?token="
                + backend.driver("13900009999").get("token"), webView().getLastLoadedUrl());
        Dialog dialog = pagePays("88.00");
        // The dialog shows the amount the page passed, prefixed with ¥.
        assertEquals("¥88.00", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void alipayUnpaidStaysUnpaidAndAPaidAnswerReachesThePage() throws Exception {
        Dialog pay = pagePays("10.00");
        pay.findViewById(R.id.alipay_pay_tv).performClick();
        // Before answerPaid(true), the Alipay SDK answers unpaid. The click therefore ends in the
        // failure toast, and the server's order stays unpaid.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, backend.mallOrder(orderId).get("paid"));

        // The same dialog is clicked again after the SDK is switched to paid. The success toast
        // and the JavaScript call to the page then follow.
        PayTask.answerPaid(true);
        pay.findViewById(R.id.alipay_pay_tv).performClick();
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:window.IsSuccessFailure()", webView().getLastLoadedUrl());
    }

    /** WeChat answers a payment as it does on a device: it opens the app's WXPayEntryActivity. */
    private void weChatAnswers(int errCode) {
        // The answer is built the way the SDK carries it: a PayResp written into a Bundle and sent
        // to WXPayEntryActivity in the app's own package.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(activity, args);
        // The intent is caught from the activity's shadow rather than launched. The test then
        // builds WXPayEntryActivity from it by hand, adding the wx_token_key extra first.
        Intent answer = shadowOf(activity).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity finishes after handling the answer; the test expects this for both
        // the cancelled and the successful code.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
    }

    @Test
    public void weChatPlacesTheOrderAndItsAnswerReachesThePage() throws Exception {
        pagePays("20.00").findViewById(R.id.wechat_pay_tv).performClick();
        // The order is placed over HTTP after the click, so the server has it only once that
        // request is done.
        await(() -> backend.mallOrder(orderId) != null);
        assertEquals("CHANNEL_APP_WECHAT", backend.mallOrder(orderId).get("channel"));
        // In WeChat's PayResp, -2 means the user cancelled and must leave the page untold, while 0
        // means success and reaches the page.
        weChatAnswers(-2);
        assertNotEquals("javascript:window.IsSuccessFailure()", webView().getLastLoadedUrl());
        weChatAnswers(0);
        assertEquals("javascript:window.IsSuccessFailure()", webView().getLastLoadedUrl());
    }

    @Test
    public void bankAppMissingOpensItsDownloadAndReturningChecksTheOrder() throws Exception {
        pagePays("30.00").findViewById(R.id.agricultural_pay_tv).performClick();
        // Under Robolectric no bank app is installed, so the click opens a WebActivity for its
        // download instead.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server marks the order paid, as the bank would. The return from the bank app is then
        // played: an intent carrying from_bankabc_param, then a pause and resume. After that the
        // activity checks the order with the server and, finding it paid, calls the page.
        backend.paid(orderId);
        activity.setIntent(new Intent().putExtra("from_bankabc_param", "pay"));
        controller.pause().resume();
        await(() -> "javascript:window.IsSuccessFailure()".equals(webView().getLastLoadedUrl()));
    }

    @Test
    public void lakalaPaymaxUnpaidShowsCancelAndH5OpensThePayPage() throws Exception {
        // In paymax mode the Alipay button goes through the Paymax SDK. While that SDK answers
        // unpaid, the toast is its cancel text and the page is not told.
        backend.payThroughLakala("paymax");
        Dialog pay = pagePays("40.00");
        pay.findViewById(R.id.alipay_pay_tv).performClick();
        await(() -> "cancel pay.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("javascript:window.IsSuccessFailure()", webView().getLastLoadedUrl());
        PaymaxSDK.answerPaid(true);
        pay.findViewById(R.id.alipay_pay_tv).performClick();
        await(() -> "javascript:window.IsSuccessFailure()".equals(webView().getLastLoadedUrl()));
        // In h5 mode the server's reply carries a payment page address, and the activity opens it
        // as a new page under the "url" extra. The address is the host, then mall/pay/, then the
        // order id.
        backend.payThroughLakala("h5");
        pay.findViewById(R.id.wechat_pay_tv).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(backend.host() + "mall/pay/" + orderId, page.getStringExtra("url"));
    }

    @Test
    public void aReplyWithoutTheMallShowsItsMessage() {
        // The stored login token is replaced with a value the server doesn't know. Once the mall
        // address is refused, the activity shows the server's message as a toast.
        XApp.getEditor().putString("sp_token", "expired").apply();
        Robolectric.buildActivity(DriverShoppingActivity.class).setup();
        await(() -> "登录已失效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChannelSwitchedOffIsHidden() throws Exception {
        // Setting SP_PAY_WX to false switches the WeChat channel off. Only that button is hidden,
        // while Alipay and the bank stay shown.
        XApp.getEditor().putBoolean("SP_PAY_WX", false).apply();
        Dialog dialog = pagePays("50.00");
        assertEquals(View.GONE, dialog.findViewById(R.id.wechat_pay_tv).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.alipay_pay_tv).getVisibility());
        assertFalse(dialog.findViewById(R.id.agricultural_pay_tv).getVisibility() == View.GONE);
    }
}
