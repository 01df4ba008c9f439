/*
 * Holds one city's codes, name and districts as text; reading any field before it is set throws.
 */
package com.dorralix.android.loginregister.bean

class CityInfo {
    lateinit var adcode: String
    lateinit var name: String
    lateinit var citycode: String
    lateinit var districts: String
}
