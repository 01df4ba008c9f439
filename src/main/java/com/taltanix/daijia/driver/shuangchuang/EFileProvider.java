/*
 * Subclass of the AndroidX file provider adding no behaviour of its own.
 */
package com.taltanix.daijia.driver.shuangchuang;

import androidx.core.content.FileProvider;

public class EFileProvider extends FileProvider {
}
