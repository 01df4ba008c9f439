package com.evterel.component;

import com.evterel.component.entity.PassengerLcResult;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Calls of the shared screens.
 */
public interface ComponentService {

    /** Where the passenger of the order is now. */
    @GET("api/v1/resources/order/passenger/location")
    Observable<PassengerLcResult> passengerLoc(@Query("orderId") Long orderId);
}
