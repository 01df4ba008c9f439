/*
 * Mutable brand record; id and both names start null, type starts zero.
 */
package com.dorralix.android.loginregister.bean

class Brand {
    var id:Long? = null
    var chinese:String? = null
    var initialsCn:String? = null
    var type: Int = 0
}
