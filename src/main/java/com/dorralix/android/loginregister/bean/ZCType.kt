package com.dorralix.android.loginregister.bean

/**
 * A car model of the company's ride-hailing service.
 */
class ZCType {
    /**
     * Both fields stay null until the server's JSON fills them.
     */
    var id: Long? = null
    var name: String? = null
}
