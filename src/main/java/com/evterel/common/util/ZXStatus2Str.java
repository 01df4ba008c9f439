/*
 * Maps a numeric status to a localized label and derives a paid or unpaid text from the same
 * number.
 */
package com.evterel.common.util;

import com.evterel.common.R;
import com.evterel.component.app.XApp;

public class ZXStatus2Str {
    /**
     * Only service is ignored, and an unlisted status such as 12 returns an empty string.
     */
    public static String int2Str(String service,int status) {
        String zxDes = "";
        switch (status) {
            case 35:
                zxDes = XApp.getInstance().getString(R.string.zx_back);
                break;
            case 30:
                zxDes = XApp.getInstance().getString(R.string.zx_evaluate);
                break;
            case 25:
                zxDes = XApp.getInstance().getString(R.string.zx_arrive);
                break;
            case 20:
                zxDes = XApp.getInstance().getString(R.string.zx_skip);
                break;
            case 15:
                zxDes = XApp.getInstance().getString(R.string.zx_running);
                break;
            case 10:
                zxDes = XApp.getInstance().getString(R.string.zx_accpet);
                break;
            case 5:
                zxDes = XApp.getInstance().getString(R.string.zx_pay);
                break;
            case 1:
                zxDes = XApp.getInstance().getString(R.string.zx_no_pay);
                break;
        }
        return zxDes;
    }


    public static String getIsPaid(int status) {
        String result;
        // Only status 1 or lower reads as unpaid, so 5 gives "已支付" (paid) and 1 gives "未支付"
        // (unpaid).
        if (status > 1) {
            result = "已支付";
        } else {
            result = "未支付";
        }
        return result;
    }
}
