/*
 * Mutable series record whose five fields, including brandId, all start null.
 */
package com.dorralix.android.loginregister.bean

class CarSeries{
    var id:Long? = null
    var brandId:Long? = null
    var chinese:String? = null
    var initialsCn:String? = null
    var vehicleModel:String? = null
}
