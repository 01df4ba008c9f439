/*
 * Declares the callbacks an implementer receives for each step of driver registration: personal
 * data, photo capture, licence, business, vehicle and completion. Dates arrive as Strings in
 * toDriverData but as Longs in saveDriverInfo.
 */
package com.dorralix.android.loginregister.bridge

import android.widget.ImageView

interface BecomeDriverActFraBirdge {
    fun toDriverData(name: String, idCardNumber: String, startTime: String?, endTime: String?)
    fun takePhoto(view: ImageView)
    fun commitData()
    fun saveDriverInfo(driverType: String?, startTime: Long?, endTime: Long?)
    fun saveBusiness(carType: Int, companyId: Long, groupId: Long, serviceType: String, zcCarTypeId: Long?)
    fun addCarPhoto(vehicleType: String?, vehicleNo: String?, plateColor: String?, limitLine: String?, seats: Int?)
    fun addComplete()
}
