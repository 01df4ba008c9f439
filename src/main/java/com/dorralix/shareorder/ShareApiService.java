/*
 * Declares, for Retrofit, the HTTP calls of a shared-ride service. One call fetches a single route
 * by an id placed in the URL path, and another fetches a paged route list. Four driver order
 * actions and a route application are sent as form-encoded POST bodies, and a last call queries a
 * fare budget. Each method returns an rx.Observable, so with Retrofit's RxJava adapter the request
 * is made when the Observable is subscribed. Results arrive wrapped in EmResult2, except the route
 * list, which comes back as ShareRouteResult.
 */
package com.dorralix.shareorder;

import com.evterel.component.result.EmResult2;
import com.dorralix.shareorder.bean.BudgetBean;
import com.dorralix.shareorder.bean.ShareRoute;
import com.dorralix.shareorder.bean.ShareRouteResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ShareApiService {

    /**
     * 拼车详情
     *
     * @param id routeId
     */
    @GET("api/v1/taxi_online/shareRoute/{id}")
    Observable<EmResult2<ShareRoute>> qureyRouteDetail(@Path("id") long id);

    /**
     * 拼车列表
     */
    @GET("api/v1/taxi_online/shareRoute")
    Observable<ShareRouteResult> qureyShareRoute(@Query("page") int page, @Query("size") int size);

    //处理订单
    @FormUrlEncoded
    @POST("api/v1/taxi_online/share/order/driver/deal")
    Observable<EmResult2<Object>> driverDeal(@Field("status") int status, @Field("orderId") long orderId);

    //司机节点--出发
    @FormUrlEncoded
    @POST("api/v1/taxi_online/share/order/driver/depart")
    Observable<EmResult2<Object>> driverDepart(@Field("id") long id);

    //司机节点--到达终点
    @FormUrlEncoded
    @POST("api/v1/taxi_online/share/order/driver/arrive")
    Observable<EmResult2<Object>> driverArrive(@Field("id") long id);

    //司机节点--取消
    @FormUrlEncoded
    @POST("api/v1/taxi_online/share/order/driver/cancel")
    Observable<EmResult2<Object>> driverCancel(@Field("id") long id);

    //申请拼车线路
    @FormUrlEncoded
    @POST("api/v1/taxi_online/shareRoute/save")
    Observable<EmResult2<Object>> applyRoute(@Field("startAddress")String startAddress,
                                          @Field("startLatitude") Double startLatitude,
                                          @Field("startLongitude") Double startLongitude,
                                          @Field("endAddress") String endAddress,
                                          @Field("endLatitude") Double endLatitude,
                                          @Field("endLongitude") Double endLongitude,
                                          @Field("seats") String seats,
                                          @Field("mile") Integer mile,
                                          @Field("budgetFee") Double budgetFee,
                                          @Field("budgetTime") Integer budgetTime,
                                          @Field("startCityCode") String startCityCode,
                                          @Field("endCityCode") String endCityCode,
                                             @Field("remark") String remark,
                                             @Field("departTime") Long departTime);

    //预算上车费用
    @GET("api/v1/taxi_online/shareRoute/budget")
    Observable<EmResult2<BudgetBean>> qureyBudget(@Query("mile") int mile, @Query("budgetTime") long startTime);
}
