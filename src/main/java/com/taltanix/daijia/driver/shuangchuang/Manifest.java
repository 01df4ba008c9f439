/*
 * Defines the broadcast permission name, built from the application ID plus a fixed suffix.
 */
package com.taltanix.daijia.driver.shuangchuang;

/**
 * @desc 广播管理定义
 */

public final class Manifest {
    public static final class permission {
        /**
         * @desc 发送广播权限
         */
        public static final String permission = BuildConfig.APPLICATION_ID + ".broadcast.permission";
    }
}
