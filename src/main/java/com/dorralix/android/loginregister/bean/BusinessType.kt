package com.dorralix.android.loginregister.bean

/**
 * Reading label or value before assignment throws UninitializedPropertyAccessException; slecte
 * starts false.
 */
class BusinessType{
    lateinit var  label:String
    lateinit var value : String
    var slecte = false
}
