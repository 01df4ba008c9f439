package com.taltanix.daijia.driver.shuangchuang.config;

import android.content.Context;

import com.evterel.component.Config;
import com.taltanix.daijia.driver.shuangchuang.BuildConfig;

/**
 * Fills Config from BuildConfig. The system properties config.host, config.img_server and
 * config.upload_host point the app at another server, such as the stand-in of stubs/.
 */
public class MainConfig {

    /**
     * Reads the system properties when built, so they must be set before this runs; later changes
     * are not seen.
     */
    public MainConfig(Context context) {
        Config.HOST = System.getProperty("config.host", BuildConfig.HOST);
        Config.IMG_SERVER = System.getProperty("config.img_server", BuildConfig.IMG_SERVER);
        // With no property, uploads go to the fixed upload host and not to BuildConfig.
        Config.UPLOAD_HOST = System.getProperty("config.upload_host", "https://up-z2.qiniu.com");
        Config.APP_KEY = context.getPackageName();
        Config.WX_APP_ID = "";
    }
}
