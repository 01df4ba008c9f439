/*
 * Collects a large, flat set of mutable fields with no logic, so one object can be filled step by
 * step and passed between components through Serializable. Most fields start null, but a few carry
 * preset strings or integers, so they hold a value even if never assigned.
 */
package com.dorralix.android.loginregister.bean

import java.io.Serializable

/**
 * Every field is a Long, Int or String, nullable or not, so default Java serialization covers the
 * whole object without custom handling.
 */
class CarRequest : Serializable {
    var id: Long? = null
    var censorResult: String? = null
    /**
     * Date-like fields here and below are nullable Long values, so an unset date stays null rather
     * than zero.
     */
    var licensingTime: Long? = null
    var licenseOrganization: String? = null
    var operatingCertificateNumber: String? = null
    var certificate: String? = null
    var certifyDateA: Long? = null
    var drivingLicenseDateStart: Long? = null
    var drivingLicenseDateStop: Long? = null
    var certifyDateB: Long? = null
    /**
     * 从业资格证图片
     */
    var practitionersPhoto: String? = null
    /**
     * 上传行驶证图片
     */
    var driveLicensePath: String? = null
    /**
     * 上传全身照
     */
    var fullBodyPath: String? = null
    var ownerName: String? = null
    /**  出生日期  */
    var birthDate: Long? = null
    var originPlace: String? = null
    /**
     * 民族
     */
    var nation: String? = null
    /**
     * 国籍
     */
    var nationality: String = "中国"
    /**
     * 身高
     */
    var height: String? = null
    /**
     * 文化程度
     */
    var education: String? = null
    /**
     * startTime and stopTime are Strings, unlike the Long dates around them, so they cannot be
     * assigned directly from or to those fields.
     */
    var startTime: String? = null
    var stopTime: String? = null
    var homeAddress: String? = null
    /**
     * 紧急联系人
     */
    var emergency: String? = null
    var emergencyAddress: String? = null
    /**
     * 紧急联系人电话
     */
    var emergencyPhone: String? = null
    /**
     * 邮箱地址
     */
    var email: String? = null
    /**
     * 证件号码
     */
    var idCard: String? = null
    var idcardPath: String? = null
    var idcardBackPath: String? = null
    var startIdCard: String? = null
    var endIdCard: String? = null
    var maritalStatus: Int? = null
    var foreignLanguageLevel: String? = null
    /**
     * 服务单位
     */
    var driverServiceOperator: String? = null
    var courseName: String? = null
    /**
     * fixState and checkState default to 1 rather than null, so a new request carries these values
     * unless they are overwritten.
     */
    var fixState: Int = 1
    var checkState: Int = 1
    /**
     * 合同类型
     */
    var contractType: String = "合同"
    /**
     * isCruisingTaxiDrivers starts at 2 and isFulltimeDriver at 1. isFulltimeDriver has no
     * declared type, so it is inferred as a non-null Int from its initializer.
     */
    var isCruisingTaxiDrivers: Int = 2
    var isFulltimeDriver = 1
    var transPhoto: String? = null
    var vehicleNo: String? = null
    /**
     * 车架号
     */
    var vin: String? = null

    /**
     * Both fields share the same preset text, so each must be set separately for them to differ.
     */
    var vehicleSafe = "安全"
    var vehicleTec = "安全"

    var motorNo: String? = null
    var engineId: String? = null
    var householdRegistrationName: String? = null
    /**
     * useProperty and commercialType are non-null with preset values, so they can never be
     * assigned null.
     */
    var useProperty: String = "营运公路客运"
    var commercialType: Int = 1
    /**
     * 经营区域
     */
    var transArea: String? = null
    /**
     * 轴距
     */
    var wheelBase: String? = null
    var fuelType: String? = null
    var engineDisplace: String? = null
    var mileage: Int? = null
    var transAgency: String? = null
    var transDateStart: Long? = null
    var transDateStop: Long? = null
    var contractPhoto: String? = null
    var contractStatus: String? = null
    /**
     * 合同开始时间
     */
    var contractStart: Long? = null
    /**
     * 合同结束时间
     */
    var contractEnd: Long? = null
    var courseDate: Long? = null
    var duration: Int? = null
    var dutyTime: Long? = null
    /**
     * 保险公司名字
     */
    var insuranceCompanyName: String? = null
    /**
     * 保险类型
     */
    var insuranceType: Int? = null
    /**
     * 保险单号
     */
    var insuranceNo: String? = null
    /**
     * 保险生效时间
     */
    var insuranceEffectTime: Long? = null
    /**
     * 保险到期时间
     */
    var insuranceDueTime: Long? = null
    /**
     * 保险金额
     */
    var insuranceMoney: Int? = null
    var insurancePhoto: String? = null
    var limitLine: String? = null
    /**
     * 购置日期
     */
    var buyDate: Long? = null

    var registerDate: Long? = null
    var fixDueDate: Long? = null
    var activationDateB: Long? = null
    /**
     * 网约车运输证证号
     */
    var networkTaximanNo: String? = null
    var networkTaximanLicenseDate: Long? = null
    var netCarQualificationsStart: Long? = null
    var netCarQualificationsEnd: Long? = null
    //  下次定检时间
    var nextFixDate: Long? = null
    /**  姓名  */
    var realName: String? = null
    var sex: Int? = null
    var phone: String? = null
    var introducer: String? = null

    /**
     * Non-null and preset to a fixed code, so this field has a value even if it is never assigned.
     */
    var driverStatus: String = "ZG"

}
