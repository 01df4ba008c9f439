/*
 * Pairs each known failure code with the text that MySubscriber shows; a code found here replaces
 * the server's own message.
 */
package com.evterel.component.network;

/**
 * Failure codes of the server and the text shown for each.
 */
public enum ErrCode {
    /**
     * -1 is not a server code: it is used for network failures and for errors that carry no code.
     */
    NET_ERROR(-1, "网络连接失败,请稍后重试"),
    PARAM_ERROR(1001, "参数错误"),
    TOKEN_INVALID(1002, "登录已失效,请重新登录"),
    IMG_CODE_ERROR(1003, "图形验证码错误"),
    SMS_CODE_ERROR(1004, "短信验证码错误"),
    NOT_FOUND(1005, "数据不存在"),
    REMIND_TOO_OFTEN(1006, "提醒过于频繁,请稍后再试"),
    DRIVER_NOT_BIND_CAR(1007, "您还没有绑定车辆");

    private final int code;
    private final String showMsg;

    ErrCode(int code, String showMsg) {
        this.code = code;
        this.showMsg = showMsg;
    }

    public int getCode() {
        return code;
    }

    public String getShowMsg() {
        return showMsg;
    }
}
