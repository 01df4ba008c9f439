/*
 * Declares the Retrofit HTTP endpoints for driver login, password recovery, SMS captcha,
 * registration, and the driver's vehicle, insurance and training records. Retrofit builds the
 * implementation, and each relative path is resolved against its base URL. Every call returns an
 * RxJava 1 Observable, so no request is sent until something subscribes. Most calls return an
 * EmResult2 wrapper around the payload. The exceptions are login (LoginResult), vehicle info
 * (VehicleResult) and the company list (CompanyList). Form-encoded calls put each @Field into an
 * application/x-www-form-urlencoded body, and Retrofit drops any field or query value passed as
 * null.
 */
package com.dorralix.android.loginregister

import com.evterel.common.entity.CompanyList
import com.evterel.common.result.LoginResult
import com.evterel.common.result.VehicleResult
import com.evterel.component.result.EmResult2
import com.dorralix.android.loginregister.bean.Brand
import com.dorralix.android.loginregister.bean.BusinessType
import com.dorralix.android.loginregister.bean.CarRequest
import com.dorralix.android.loginregister.bean.CarSeries
import com.dorralix.android.loginregister.bean.RegisterRequest
import com.dorralix.android.loginregister.bean.SystemBean
import com.dorralix.android.loginregister.bean.ZCType

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import rx.Observable

/**
 * 登录注册模块network访问
 */
interface LoginRegisterService {

    /**
     * Checks a phone number for the given userType and returns a Boolean payload. It carries the
     * extra "type:rsa" request header, as every endpoint annotated with that header does.
     */
    @GET("api/v1/resources/isLogin")
    @Headers("type:rsa")
    fun getIsLogin(@Query("userType") userType: Int,
                   @Query("phone") phone: String): Observable<EmResult2<Boolean>>

    /**
     * Loads a stored registration as a RegisterRequest, looked up by record id together with
     * appKey.
     */
    @GET("api/v1/resources/driver/register/detail")
    fun getRegisterInfo(@Query("id") id: Long,
                        @Query("appKey") appKey: String): Observable<EmResult2<RegisterRequest>>

    /**
     * Fetches the driver's training (educate) record by driver id. The payload is typed as
     * CarRequest, the same bean the vehicle and insurance endpoints return.
     */
    @GET("api/v1/resources/driver/educate/byDriverId")
    fun contractByDriverId(@Query("driverId")
                             driverId: Long): Observable<EmResult2<CarRequest>>

    /**
     * Returns driver details in the CarRequest bean, keyed by the driverId query parameter.
     */
    @GET("api/v1/resources/driver/getDriverInfo")
    fun getDriverInfo(@Query("driverId")
                      driverId: Long): Observable<EmResult2<CarRequest>>

    /**
     * Vehicle brand dictionary. It takes no parameters and returns the whole brand list.
     */
    @GET("api/v1/resources/vehicle/dict/brands")
    fun getCarBrands(): Observable<EmResult2<java.util.ArrayList<Brand>>>

    /**
     * The brand id is placed into the URL path, so brand 12 requests
     * api/v1/resources/vehicle/dict/12 and returns that brand's series.
     */
    @GET("api/v1/resources/vehicle/dict/{brandId}")
    fun getCarSeries(@Path("brandId") brandId: Long): Observable<EmResult2<java.util.ArrayList<CarSeries>>>

    /**
     * Both the list and its elements are declared nullable, so callers must handle a missing list
     * and null entries separately.
     */
    @GET("api/v1/taxi_online/vehicle_model/list")
    fun getZCCarType(@Query("companyId") companyId: Long): Observable<EmResult2<java.util.ArrayList<ZCType?>?>>

    /**
     * The company id goes into the path and selects that company's business types.
     */
    @GET("api/v1/system/company_service/app/{id}")
    fun getBusinessType(@Path("id") id: Long): Observable<EmResult2<java.util.ArrayList<BusinessType>>>

    /**
     * driverId is nullable here; when null the query parameter is left out and the request goes to
     * the bare path. The response is a VehicleResult rather than an EmResult2.
     */
    @GET("api/v1/resources/driver/vehicle")
    fun getVehicleInfo(@Query("driverId") driverId: Long?): Observable<VehicleResult>

    /**
     * Looks up the insurance record for one car id and returns it in the CarRequest bean.
     */
    @GET("api/v1/resources/car/insurance/getOneByCarId")
    fun getInsurance(@Query("carId") carId: Long): Observable<EmResult2<CarRequest>>

    /**
     * Password login. It shares its full field list with loginBySms and differs only in the
     * endpoint. The Kotlin parameter randomNum is sent under the form key "random".
     */
    @FormUrlEncoded
    @Headers("type:rsa")
    @POST("api/v1/resources/driver/login")
    fun loginByPW(@Field("phone") phone: String, @Field("password") password: String,
                  @Field("smsCode") smsCode: String, @Field("code") code: String,
                  @Field("randomStr") randomStr: String, @Field("mac") mac: String,
                  @Field("imei") imei: String, @Field("imsi") imsi: String,
                  @Field("loginType") loginType: String, @Field("latitude") latitude: String,
                  @Field("longitude") longitude: String, @Field("appVersion") appVersion: String,
                  @Field("mobileOperators") mobileOperators: String, @Field("mapType") mapType: String,
                  @Field("loginMethod") loginMethod: String, @Field("random") randomNum: String): Observable<LoginResult>

    /**
     * SMS-code login. It has the same form fields as loginByPW but posts to the /login/sms path.
     */
    @FormUrlEncoded
    @Headers("type:rsa")
    @POST("api/v1/resources/driver/login/sms")
    fun loginBySms(@Field("phone") phone: String, @Field("password") password: String,
                   @Field("smsCode") smsCode: String, @Field("code") code: String,
                   @Field("randomStr") randomStr: String, @Field("mac") mac: String,
                   @Field("imei") imei: String, @Field("imsi") imsi: String,
                   @Field("loginType") loginType: String, @Field("latitude") latitude: String,
                   @Field("longitude") longitude: String, @Field("appVersion") appVersion: String,
                   @Field("mobileOperators") mobileOperators: String, @Field("mapType") mapType: String,
                   @Field("loginMethod") loginMethod: String, @Field("random") randomNum: String): Observable<LoginResult>

    /**
     * GET call that triggers a push message for the registration with the given id. Its payload is
     * untyped (Any).
     */
    @GET("api/v1/resources/driver/register/pushMessage")
    fun pushMessage(@Query("id") id: Long): Observable<EmResult2<Any>>

    /**
     * Fetches the global system configuration as a SystemBean. It takes no parameters.
     */
    @GET("api/v1/system")
    fun getSystemConfig(): Observable<EmResult2<SystemBean>>

    /**
     * 司机注册
     */
    @PUT("api/v1/resources/driver/register")
    @Headers("type:rsa")
    @FormUrlEncoded
    fun register(@Field("id") driverId: Long?, @Field("carType") carType: Int?,
                 @Field("companyId") companyId: Long?, @Field("groupId") groupId: Long?,
                 @Field("serviceType") serviceType: String?, @Field("carModel") carModel: Long?,
                 @Field("realName") realName: String?, @Field("idCard") idCard: String?,
                 @Field("startIdCard") startIdCard: String?, @Field("endIdCard") endIdCard: String?,
                 @Field("idCardPath") idCardPath: String?, @Field("idCardBackPath") idCardBackPath: String?,
                 @Field("fullBodyPath") fullBodyPath: String?, @Field("driveLicensePath") driveLicensePath: String?,
                 @Field("driveLicenseType") driveLicenseType: String?, @Field("driveLicenceStart") driveLicenceStart: Long?,
                 @Field("driveLicenceEnd") driveLicenceEnd: Long?, @Field("practitionersPhoto") practitionersPhoto: String?,
                 @Field("brand") brand: String?, @Field("model") model: String?,
                 @Field("vehicleColor") vehicleColor: String?, @Field("vehicleType") vehicleType: String?,
                 @Field("vehicleNo") vehicleNo: String?, @Field("plateColor") plateColor: String?,
                 @Field("limitLine") limitLine: String?, @Field("seats") seats: Int?,
                 @Field("drivingLicensePath") drivingLicensePath: String?, @Field("photo") photo: String?,
                 @Field("status") status: Int?): Observable<EmResult2<Any>>

    /**
     * Returns the company list as a CompanyList object directly, without the EmResult2 wrapper.
     */
    @GET("api/v1/system/company/app")
    fun getComanys(): Observable<CompanyList>

    /**
     * 编辑车辆配置信息
     */
    @PUT("api/v1/resources/car")
    @FormUrlEncoded
    fun saveBuyOption(@Field("id") carId: Long?, @Field("ownerName") ownerName: String?,
                        @Field("wheelBase") wheelBase: String?, @Field("certifyDateB") certifyDateB: Long?,
                        @Field("certifyDateA") certifyDateA: Long?, @Field("vin") vin: String?,
                        @Field("engineId") engineId: String?, @Field("fuelType") fuelType: String?,
                        @Field("engineDisplace") engineDisplace: String?, @Field("mileage") mileage: Int?,
                        @Field("nextFixDate") nextFixDate: Long?, @Field("transPhoto") transPhoto: String?,
                        @Field("certificate") certificate: String?, @Field("transAgency") transAgency: String?,
                        @Field("transArea") transArea: String?, @Field("transDateStart") transDateStart: Long?,
                        @Field("transDateStop") transDateStop: Long?, @Field("serviceType") serviceType: String?,
                        @Field("fixDueDate") fixDueDate: Long?, @Field("activationDateB") activationDateB: Long?,
                        @Field("buyDate") buyDate: Long?, @Field("registerDate") registerDate: Long?,
                        @Field("drivingLicenseDateStart") drivingLicenseDateStart: Long?, @Field("drivingLicenseDateStop") drivingLicenseDateStop: Long?,
                        @Field("fixState") fixState: Int?, @Field("checkState") checkState: Int?,
                        @Field("vehicleSafe") vehicleSafe: String?, @Field("vehicleTec") vehicleTec: String?,
                        @Field("useProperty") useProperty: String?, @Field("commercialType") commercialType: Int?,
                        @Field("contractType") contractType: String?, @Field("nationality") nationality: String?,
                        @Field("driverStatus") driverStatus: String?): Observable<EmResult2<Any>>


    /**
     * POST that saves a car's insurance record. Any null argument is omitted from the form body.
     */
    @FormUrlEncoded
    @POST("api/v1/resources/car/insurance")
    fun saveBuyInsurance(@Field("carId") carId: Long?, @Field("companyId") companyId: Long?,
                         @Field("insuranceType") insuranceType: Int?, @Field("insuranceCompanyName") insuranceCompanyName: String?,
                         @Field("insuranceNo") insuranceNo: String?, @Field("insuranceMoney") insuranceMoney: Int?,
                         @Field("insuranceEffectTime") insuranceEffectTime: Long?, @Field("insuranceDueTime") insuranceDueTime: Long?,
                         @Field("insurancePhoto") insurancePhoto: String?): Observable<EmResult2<Any>>

    /**
     * PUT that saves the driver's training record (course name, date, start/stop times, duration).
     * Null arguments are left out of the request.
     */
    @FormUrlEncoded
    @PUT("api/v1/resources/driver/educate/saveOrUpdate")
    fun saveOrUpdate(
            @Field("driverId") driverId: Long?,
            @Field("companyId") companyId: Long?,
            @Field("groupId") groupId: Long?,
            @Field("courseName") courseName: String?,
            @Field("courseDate") courseDate: Long?,
            @Field("startTime") startTime: String?,
            @Field("stopTime") stopTime: String?,
            @Field("duration") duration: Int?,
            @Field("contractType") contractType: String?
    ): Observable<EmResult2<Any>>

    /**
     * PUT of the driver's full profile. Only non-null arguments reach the form body, so callers
     * can send a subset. The ID-card photo keys here are "idcardPath" and "idcardBackPath",
     * spelled differently from register's "idCardPath" and "idCardBackPath"; each key must match
     * its own endpoint.
     */
    @FormUrlEncoded
    @PUT("api/v1/resources/driver/updateWhole")
    fun updateWhole(
            @Field("id") driverId: Long?,
            @Field("idCard") idCard: String?,
            @Field("idcardPath") idCardPath: String?,
            @Field("idcardBackPath") idCardBackPath: String?,
            @Field("fullBodyPath") fullBodyPath: String?,
            @Field("startIdCard") startIdCard: String?,
            @Field("endIdCard") endIdCard: String?,
            @Field("nation") nation: String?,
            @Field("maritalStatus") maritalStatus: Int?,
            @Field("householdRegistrationName") householdRegistrationName: String?,
            @Field("homeAddress") homeAddress: String?,
            @Field("email") email: String?,
            @Field("education") education: String?,
            @Field("foreignLanguageLevel") foreignLanguageLevel: String?,
            @Field("emergency") emergency: String?,
            @Field("emergencyPhone") emergencyPhone: String?,
            @Field("emergencyAddress") emergencyAddress: String?,
            @Field("motorNo") motorNo: String?,
            @Field("licensingTime") licensingTime: Long?,
            @Field("networkTaximanNo") networkTaximanNo: String?,
            @Field("licenseOrganization") licenseOrganization: String?,
            @Field("networkTaximanLicenseDate") networkTaximanLicenseDate: Long?,
            @Field("netCarQualificationsStart") netCarQualificationsStart: Long?,
            @Field("netCarQualificationsEnd") netCarQualificationsEnd: Long?,
            @Field("contractStart") contractStart: Long?,
            @Field("contractEnd") contractEnd: Long?,
            @Field("phone") phone: String?,
            @Field("operatingCertificateNumber") operatingCertificateNumber: String?,
            @Field("sex") sex: Int?,
            @Field("contractType") contractType: String?,
            @Field("birthDate") birthDate: Long?,
            @Field("height") height: String?,
            @Field("originPlace") originPlace: String?,
            @Field("nationality") nationality: String?,
            @Field("driverServiceOperator") driverServiceOperator: String?,
            @Field("dutyTime") dutyTime: Long?,
            @Field("fixState") fixState: Int?,
            @Field("checkState") checkState: Int?,
            @Field("isCruisingTaxiDrivers") isCruisingTaxiDrivers: Int?,
            @Field("isFulltimeDriver") isFulltimeDriver: Int?,
            @Field("vehicleSafe") vehicleSafe: String?,
            @Field("vehicleTec") vehicleTec: String?,
            @Field("useProperty") useProperty: String?,
            @Field("commercialType") commercialType: Int?,
            @Field("driverStatus") driverStatus: String?,
            @Field("introducer") introducer: String?,
            @Field("contractPhoto") contractPhoto: String?,
            @Field("contractStatus") contractStatus: String?,
            @Field("censorResult") censorResult: String?,
            @Field("driveLicensePath") driveLicensePath: String?,
            @Field("practitionersPhoto") practitionersPhoto: String?
    ): Observable<EmResult2<Any>>

    /**
     * Password recovery. It posts the phone, the new password, the SMS code and the random value
     * together in one form.
     */
    @FormUrlEncoded
    @Headers("type:rsa")
    @POST("api/v1/resources/driver/password/retrieve")
    fun retrieve(@Field("phone") phone: String, @Field("password") password: String,
                 @Field("smsCode") smsCode: String, @Field("random") random: String): Observable<EmResult2<Any>>

    /**
     * The vehicle id is placed into the path, as in api/v1/resources/car/{id}, and the car is
     * returned as a CarRequest.
     */
    @GET("api/v1/resources/car/{id}")
    fun getCarDetail(@Path("id") vehicleId: Long): Observable<EmResult2<CarRequest>>

    /**
     * Requests an SMS captcha. Every field is a non-null String, including type and userType, so
     * each one is always present in the form.
     */
    @FormUrlEncoded
    @Headers("type:rsa")
    @POST("api/v1/system/captcha/send/sms")
    fun sendSms(
            @Field("code") code: String,
            @Field("phone") phone: String,
            @Field("random") random: String,
            @Field("type") type: String,
            @Field("userType") userType: String
    ): Observable<EmResult2<Any>>

    /**
     * Finds a registration by phone number and appKey. It returns the same RegisterRequest shape
     * as getRegisterInfo, which looks one up by id.
     */
    @GET("api/v1/resources/driver/register/getByDriverPhone")
    @Headers("type:rsa")
    fun getByDriverPhone(@Query("phone") phone: String,
                         @Query("appKey") appKey: String): Observable<EmResult2<RegisterRequest>>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @PUT("api/v1/resources/driver/register")
    @Headers("type:rsa")
    fun changePassword(
            @Field("id") driverId: Long,
            @Field("password") password: String
    ): Observable<EmResult2<Any>>
}
