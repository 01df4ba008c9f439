/*
 * Holds the fields of a driver registration form as nullable mutable properties, so each screen
 * can fill in only its own fields and leave the rest null. It implements Serializable, so a
 * filled-in instance can be written whole with Java serialization.
 */
package com.dorralix.android.loginregister.bean

import java.io.Serializable

class RegisterRequest : Serializable {
    /**
     * Every property starts as null, so an instance that is serialized before a step sets a field
     * carries that field as null rather than as some default value.
     */
    var id: Long? = null
    /**
     * 城市id
     */
    var groupId: Long? = null
    /**
     * 真实姓名
     */
    var realName: String? = null
    /**
     * 身份证号
     */
    var idCard: String? = null
    /***
     * 手机号
     */
    var photo: String? = null
    /**
     * 身份证正面
     */
    var idCardPath: String? = null
    /**
     * 身份证反面
     */
    var idCardBackPath: String? = null
    /**
     * 全身照
     */
    var fullBodyPath: String? = null
    var companyId: Long? = null
    var companyName: String? = null
    var status: Int? = null
    var created: Long? = null
    var updated: Long? = null
    var remark: String? = null
    /**
     * 身份证到期日
     */
    var endIdCard: String? = null
    /**
     * 身份证起始日
     */
    var startIdCard: String? = null
    var practitionersPhoto: String? = null
    /**
     * 驾驶证图片路径
     */
    var driveLicensePath: String? = null
    var vehicleType: String? = null
    var seats: Int? = null

    /**
     * 车牌
     */
    var vehicleNo: String? = null
    var limitLine: String? = null
    var plateColor: String? = null
    /**
     * 车辆颜色
     */
    var vehicleColor: String? = null
    /**
     * 机动车行驶证图片路径
     */
    var drivingLicensePath: String? = null
    /**
     * 副驾驶：1，后座：2
     */
    var carType: Int? = null
    /**
     * 服务类型
     */
    var serviceType: String? = null
    var carModel: Long? = null
    var brand: String? = null
    var model: String? = null
    /**
     * The driving licence validity dates are Long values, while the ID card dates above are
     * Strings, so callers must convert each in its own format.
     */
    var driveLicenceStart: Long? = null
    var driveLicenceEnd: Long? = null
    var driveLicenseType: String? = null
}
