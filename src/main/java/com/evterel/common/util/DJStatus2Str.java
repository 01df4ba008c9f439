/*
 * Turns numeric order statuses into display text. Labels come from the app's localized string
 * resources, while the paid or unpaid wording is fixed Chinese text.
 */
package com.evterel.common.util;

import com.evterel.common.R;
import com.evterel.component.app.XApp;

public class DJStatus2Str {
    /**
     * The result depends only on status, not on service. A status outside the listed cases, such
     * as 12, yields an empty string.
     */
    public static String int2Str(String service,int status) {
        String des = "";
        switch (status) {
            case 1:
                des = XApp.getInstance().getString(R.string.new_order);
                break;
            case 5:
                des = XApp.getInstance().getString(R.string.pai_order);
                break;
            case 10:
                des = XApp.getInstance().getString(R.string.jie_order);
                break;
            case 15:
                des = XApp.getInstance().getString(R.string.to_start_order);
                break;
            case 20:
                des = XApp.getInstance().getString(R.string.arrive_start_order);
                break;
            case 25:
                des = XApp.getInstance().getString(R.string.to_end_order);
                break;
            case 30:
                des = XApp.getInstance().getString(R.string.not_pay_order);
                break;
            case 35:
                des = XApp.getInstance().getString(R.string.finish_order);
                break;
            case 40:
                des = XApp.getInstance().getString(R.string.rate_order);
                break;
            case 45:
                des = XApp.getInstance().getString(R.string.des_order);
                break;
            // Status 28 falls between 25 and 30, so it is a waiting state inside the trip flow.
            case 28: //等待
                des = XApp.getInstance().getString(R.string.wait_order);
                break;
            default:
                break;
        }
        return des;
    }


    public static String getIsPaid(int status) {
        String result;
        // Statuses of 35 and above count as paid, e.g. 30 gives "未支付" (unpaid) and 35 gives "已支付"
        // (paid).
        if (status >= 35) {
            result = "已支付";
        } else {
            result = "未支付";
        }
        return result;
    }
}
