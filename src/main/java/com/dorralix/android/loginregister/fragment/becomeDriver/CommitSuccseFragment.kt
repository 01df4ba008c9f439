/*
 * Shows the final screen after the driver application is submitted. Tapping the complete text
 * calls the bridge's addComplete, so birdge must be set before that tap.
 */
package com.dorralix.android.loginregister.fragment.becomeDriver

import android.os.Bundle
import android.widget.TextView
import com.evterel.component.base.RxBaseFragment
import com.dorralix.android.loginregister.R
import com.dorralix.android.loginregister.bridge.BecomeDriverActFraBirdge

class CommitSuccseFragment : RxBaseFragment() {
    lateinit var birdge: BecomeDriverActFraBirdge
    override fun getLayoutResId(): Int {
        return R.layout.fragment_commit_succse
    }

    override fun finishCreateView(state: Bundle?) {
        view!!.findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            birdge.addComplete()
        }
    }


}
