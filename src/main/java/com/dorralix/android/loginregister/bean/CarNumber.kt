/*
 * Serializable holder for a single code string, which must be assigned before it is read.
 */
package com.dorralix.android.loginregister.bean

import java.io.Serializable

class CarNumber : Serializable {
    lateinit var code:String
}
