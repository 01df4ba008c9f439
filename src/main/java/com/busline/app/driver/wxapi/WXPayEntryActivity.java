/*
 * Receives WeChat's callback intent, lets the WeChat SDK dispatch it back to this same object as
 * handler, and turns a pay response into a WxPayEvent on the default EventBus.
 */
package com.busline.app.driver.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evterel.component.Config;
import com.evterel.component.entity.WxPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands a payment's result to this screen; it posts the result for the mall page and
 * closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent's extras and passes the request or response to onReq or
        // onResp of this handler.
        WXAPIFactory.createWXAPI(this, Config.WX_APP_ID).handleIntent(getIntent(), this);
        // The screen sets no layout, so it closes as soon as the intent is handled.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses to any other command are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 means paid; a cancel or any other non-zero code posts false.
            EventBus.getDefault().post(new WxPayEvent(resp.errCode == 0));
        }
    }
}
