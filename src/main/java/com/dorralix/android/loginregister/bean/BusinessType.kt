package com.dorralix.android.loginregister.bean

/**
 * Reading label or value before assignment throws UninitializedPropertyAccessException; isSlecte
 * starts false.
 */
class BusinessType{
    lateinit var  label:String
    lateinit var value : String
    var isSlecte = false
}
