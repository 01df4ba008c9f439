/*
 * Carries an optional company name, which stays null until assigned.
 */
package com.dorralix.android.loginregister.bean

class CompanyVo {
    var companyName: String? = null
}
