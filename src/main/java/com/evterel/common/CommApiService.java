package com.evterel.common;

import com.evterel.common.entity.Pic;
import com.evterel.common.entity.QiNiuToken;
import com.evterel.common.entity.RecruitInfo;
import com.evterel.common.entity.ShareUrl;
import com.evterel.common.result.LoginResult;
import com.evterel.common.result.SettingResult;
import com.evterel.component.result.EmResult2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

/**
 * Calls that the modules share.
 */
public interface CommApiService {

    /**
     * One ZCSetting for each entry of the answer's list. Retrofit leaves the query parameter out
     * when companyId is null.
     */
    @GET("api/v1/system/setting/app")
    Observable<SettingResult> getAppSetting(@Query("companyId") Long companyId);

    /** The driver as the server holds it, in the login answer's form. */
    @GET("api/v1/resources/driver/detail")
    Observable<LoginResult> getDriverInfo(@Query("driverId") Long driverId, @Query("appKey") String appKey);

    /** The invite activity of the driver's city: its rules, totals and rewards. */
    @GET("api/v1/resources/driver/recruit/rule")
    Observable<EmResult2<RecruitInfo>> driverRecruitRule(@Query("driverId") Long driverId, @Query("cityCode") String cityCode,
                                                         @Query("appKey") String appKey);

    /** What an invite shared to WeChat shows. */
    @GET("api/v1/system/share/url")
    Observable<EmResult2<ShareUrl>> getUrl();

    /** The token that an upload must carry. */
    @GET("api/v1/system/upload/token")
    Observable<QiNiuToken> getToken();

    /** Uploads a photo to the upload host; the answer is its key. */
    @Multipart
    @POST
    Observable<Pic> uploadPic(@Url String url, @Part("token") RequestBody token, @Part MultipartBody.Part file);
}
