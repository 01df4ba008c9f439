/*
 * Declares the callbacks for the car compliance steps. Four of them pass a CarRequest to the
 * implementer, while saveInsurance and saveContract take no arguments.
 */
package com.dorralix.android.loginregister.bridge

import android.widget.ImageView

import com.dorralix.android.loginregister.bean.CarRequest

interface CarComplianceActFraBridge {
    fun takePhoto(view: ImageView)
    fun saveBuyCarInfo(carRequest: CarRequest)
    fun saveInsurance()
    fun saveContract()
    fun saveDriverInfo(carRequest: CarRequest)
    fun saveDriverLicence(carRequest: CarRequest)
    fun saveOperateInfo(carRequest: CarRequest)
}
