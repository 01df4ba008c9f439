/*
 * Holds one shared route as returned by the route list and detail queries: endpoints and
 * coordinates, driver, seats and its passenger orders.
 */
package com.dorralix.shareorder.bean;

import java.util.List;

public class ShareRoute {

    public Integer status;
    public int mile;
    public Long id;
    public double budgetFee;
    public Long driverId;
    public String driverPhone;
    public String driverName;
    public String startAddress;
    public String endAddress;
    /**
     * In seconds; the list adapter multiplies it by 1000.
     */
    public long departTime;
    public Integer seats;
    public List<ShareOrder> shareOrderVos;
    public Double startLongitude;
    public Double startLatitude;
    public Double endLongitude;
    public Double endLatitude;

    public Long created;
    public Long budgetTime;

    public Integer saleSeats;
}
