/*
 * Intro screen shown before driver sign-up, with a white status bar in light mode and a title from
 * a string resource. Confirming starts BecomeDriverActivity with "status" set to 1 and closes this
 * screen. Swipe-back is turned off.
 */
package com.dorralix.android.loginregister.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.evterel.component.base.RxBaseActivity
import com.evterel.component.utils.AlexStatusBarUtils
import com.evterel.component.utils.UIStatusBarHelper
import com.dorralix.android.loginregister.R

class BecomeDriverHintActivity : RxBaseActivity() {

    override fun getLayoutId(): Int {
        // The status bar is styled inside getLayoutId, before the layout id is returned.
        UIStatusBarHelper.setStatusBarLightMode(this)
        AlexStatusBarUtils.setStatusColor(this, Color.WHITE);
        return R.layout.activity_become_driver_hint
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_title).apply {
            text = this@BecomeDriverHintActivity.resources.getString(R.string.login_register_become_driver)
        }

        findViewById<Button>(R.id.button_sure).setOnClickListener {
            startActivity(Intent(this, BecomeDriverActivity::class.java).apply {
                // Passes "status" as 1 to BecomeDriverActivity.
                putExtra("status", 1)
            })
            // Finishes this screen after launching the next one, so pressing back there does not
            // return to this hint.
            finish()
        }
    }

    /**
     * Returning false turns off swipe-back, so the screen closes only through the back icon or the
     * confirm button.
     */
    override fun isEnableSwipe(): Boolean {
        return false
    }
}
