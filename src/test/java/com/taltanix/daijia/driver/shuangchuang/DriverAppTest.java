/*
 * Checks that Robolectric starts the app as DriverApp, and that the common Config's HOST equals
 * the HOST of this module's BuildConfig.
 */
package com.taltanix.daijia.driver.shuangchuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.evterel.component.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverAppTest {

    @Test
    public void hostCreatesDriverAppWithConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DriverApp);
        assertEquals(BuildConfig.HOST, Config.HOST);
    }
}
