package com.evterel.component.entity;

/**
 * WeChat's answer to a payment, as the WeChat callback screen posts it.
 */
public class WxPayEvent {
    /**
     * WXPayEntryActivity sets this from errCode == 0.
     */
    private final boolean suc;

    public WxPayEvent(boolean suc) {
        this.suc = suc;
    }

    public boolean isSuc() {
        return suc;
    }
}
