package com.evterel.personal;

import com.evterel.common.entity.CheckingResutl;
import com.evterel.common.entity.mallUrl;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.EmResult2;
import com.evterel.component.result.EmResult3;
import com.evterel.personal.entity.BankDetails;
import com.evterel.personal.entity.Detail;
import com.evterel.personal.entity.MyRecordBean;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The wallet's calls.
 */
public interface McService {

    /** Whether the driver has an account registered with the bank. */
    @GET("api/v1/resources/bank/registered")
    Observable<EmResult2<Boolean>> getRegisteredBank();

    @FormUrlEncoded
    @POST("api/v1/resources/bank/realName")
    Observable<EmResult> realName(@Field("realName") String realName, @Field("idCard") String idCard);

    /**
     * driverId from EmUtil.getEmployId() is 0, not null, when no driver is stored, so the field is
     * always sent.
     */
    @FormUrlEncoded
    @POST("api/v1/resources/bank/binding")
    Observable<EmResult> bankBinding(@Field("driverId") Long driverId, @Field("realName") String realName,
                                     @Field("idCard") String idCard, @Field("bankCard") String bankCard,
                                     @Field("phone") String phone);

    /** The driver's card binding as submitted, with the reason it was refused. */
    @GET("api/v1/resources/bank/details")
    Observable<EmResult2<BankDetails.Object>> getBankDetails();

    /**
     * Shares its path with getBankDetails; only the method tells submitting from reading. All ten
     * fields are strings, so dates and images must be turned into text before the call.
     */
    @FormUrlEncoded
    @POST("api/v1/resources/bank/details")
    Observable<EmResult> postBankDetails(@Field("driverRealName") String driverRealName, @Field("driverIdCard") String driverIdCard,
                                         @Field("bankName") String bankName, @Field("bankCardNm") String bankCardNm,
                                         @Field("bankType") String bankType, @Field("idCardPositive") String idCardPositive,
                                         @Field("idCardBack") String idCardBack, @Field("bankCardPositive") String bankCardPositive,
                                         @Field("idCardStart") String idCardStart, @Field("idCardEnd") String idCardEnd);

    /** The mall's address for the driver. */
    @GET("api/v1/resources/mall/consumerUrl")
    Observable<EmResult3<mallUrl>> getConsumerUrl(@Query("userType") String userType, @Query("userId") Long userId,
                                                  @Query("appKey") String appKey, @Query("type") int type);

    /** Places a mall order's payment through a channel; the answer is what the channel's SDK takes. */
    @FormUrlEncoded
    @POST("api/v1/resources/mall/pay")
    Observable<EmResult2<Object>> mallpayOrder(@Field("driverId") String driverId, @Field("orderId") String orderId,
                                               @Field("mall") String mall, @Field("orderAmount") String orderAmount,
                                               @Field("userType") String userType, @Field("channel") String channel,
                                               @Field("appKey") String appKey);

    /** Whether the driver's last mall order is paid. */
    @GET("api/v1/resources/mall/checking")
    Observable<CheckingResutl> checkingOrder(@Query("driverId") Long driverId);

    /** A page of the driver's income and expense entries of a type; all types for null. */
    @GET("api/v1/resources/wallet/details")
    Observable<EmResult2<List<Detail>>> getDetails(@Query("type") String type, @Query("page") int page, @Query("size") int size);

    /** The driver's withdrawals. */
    @GET("api/v1/resources/wallet/withdraw/records")
    Observable<EmResult2<List<MyRecordBean>>> getRecord();
}
