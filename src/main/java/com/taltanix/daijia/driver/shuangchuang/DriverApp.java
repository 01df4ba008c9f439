/*
 * Application subclass that creates the app configuration, passing itself, right after its base
 * context is attached.
 */
package com.taltanix.daijia.driver.shuangchuang;

import android.content.Context;

import com.evterel.component.app.XApp;
import com.taltanix.daijia.driver.shuangchuang.config.MainConfig;

public class DriverApp extends XApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        new MainConfig(this);
    }
}
