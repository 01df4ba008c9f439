/*
 * Holds a province's codes and name plus its CityInfo list; reading any field before it is set
 * throws.
 */
package com.dorralix.android.loginregister.bean

import java.util.ArrayList

class ProvinceInfo {
    lateinit var adcode: String
    lateinit var name: String
    lateinit var citycode: String
    lateinit var districts: ArrayList<CityInfo>
}
