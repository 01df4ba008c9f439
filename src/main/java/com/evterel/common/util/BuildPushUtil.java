/*
 * Builds a "gps" push message from one location fix. It loads the driver whose id is stored in
 * preferences, then copies that driver's profile and vehicle details and the fix's location fields
 * into the message. It then walks every stored DymOrder and attaches the orders whose service type
 * and status qualify. The order list hangs off the location part, not the top-level data, and null
 * is returned when no driver record matches.
 */
package com.evterel.common.util;

import com.evterel.common.entity.OrderCustomer;
import com.evterel.common.entity.PushBean;
import com.evterel.common.entity.PushData;
import com.evterel.common.entity.PushDataLoc;
import com.evterel.common.entity.PushDataOrder;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.DymOrder;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.Employ;
import com.evterel.component.entity.PushEmploy;
import com.evterel.component.entity.Vehicle;
import com.evterel.component.utils.EmUtil;

import java.util.ArrayList;
import java.util.List;

public class BuildPushUtil {

    /**
     * 构建推送实体
     */
    public static PushBean buildPush(EmLoc gpsEntity) {
        PushData pushEntity = new PushData();

        // An absent "driverId" preference falls back to 0, and when no driver is found the method
        // skips everything and returns null.
        Employ mDriverEntity = Employ.findByID(XApp.getMyPreferences().getLong("driverId", 0));
        if (mDriverEntity != null) {
            PushEmploy pushDriver = new PushEmploy();
            pushDriver.id = mDriverEntity.id;
            pushDriver.name = mDriverEntity.realName;
            pushDriver.status = mDriverEntity.status;
            pushDriver.companyId = mDriverEntity.companyId;
            pushDriver.phone = mDriverEntity.phone;
            pushDriver.business = mDriverEntity.serviceType;//服务类型
            pushDriver.sex = mDriverEntity.sex;
            pushDriver.driverCompanyId = mDriverEntity.driverCompanyId;

            // Without a vehicle, vehicleNo becomes an empty string and modelId keeps its default
            // value.
            if (Vehicle.exists(mDriverEntity.id)) {
                Vehicle vehicle = Vehicle.findByEmployId(mDriverEntity.id);
                pushDriver.vehicleNo = vehicle.vehicleNo;
                pushDriver.modelId = vehicle.vehicleModel;
            } else {
                pushDriver.vehicleNo = "";
            }
            pushEntity.serviceType = mDriverEntity.serviceType;
            pushEntity.driver = pushDriver;
            pushEntity.appKey = EmUtil.getAppKey();

            PushDataLoc pushGps = new PushDataLoc();
            pushEntity.location = pushGps;
            pushGps.latitude = gpsEntity.latitude;
            pushGps.longitude = gpsEntity.longitude;
            pushGps.speed = gpsEntity.speed;
            pushGps.locationType = gpsEntity.locationType;

            pushGps.appKey = EmUtil.getAppKey();

            // Both timestamps are seconds since the epoch, taken from the device clock at build
            // time rather than from the fix, so two calls can differ by one second.
            pushGps.positionTime = System.currentTimeMillis() / 1000;
            pushGps.accuracy = (float) gpsEntity.accuracy;
            pushGps.adCode = gpsEntity.adCode;
            pushGps.cityCode = gpsEntity.cityCode;
            pushGps.bearing = gpsEntity.bearing;
            pushGps.provider = gpsEntity.provider;
            pushGps.altitude = gpsEntity.altitude;
            pushGps.time = System.currentTimeMillis() / 1000;
            pushGps.isOffline = gpsEntity.isOffline;
            pushGps.address = gpsEntity.address;
            //遍历全部订单
            List<PushDataOrder> orders = new ArrayList<>();
            List<DymOrder> dymOrders = DymOrder.findAll();
            // Each stored order gets a fresh PushDataOrder, and the branch below decides whether
            // it is added at all.
            for (DymOrder dymOrder : dymOrders) {
                //按照不同服务区分
                PushDataOrder pushOrder = new PushDataOrder();


                // Intercity orders are sent only at status 30 or 35. The same entry is rewritten
                // for every customer in acceptance order, so the last customer's values are sent.
                // An order with no customers is still added with default fields.
                if (dymOrder.serviceType.equals("cityline")) { //城际 订单只推送状态为30或35的订单
                    if (dymOrder.orderStatus == 30 || dymOrder.orderStatus == 35) {
                        List<OrderCustomer> orderCustomers = OrderCustomer.findByIDTypeOrderByAcceptSeq(dymOrder.orderId, dymOrder.serviceType);
                        for (OrderCustomer orderCustomer : orderCustomers) {
                            pushOrder.orderId = orderCustomer.orderId;
                            pushOrder.orderType = orderCustomer.orderType;
                            pushOrder.business = orderCustomer.orderType;
                            pushOrder.passengerId = orderCustomer.customerId;
                        }
                        orders.add(pushOrder);
                    }

                } else if (dymOrder.serviceType.equals("carpool")) {
                    // Carpool orders qualify for statuses 10 to 30 inclusive, e.g. 10, 25 and 30
                    // pass but 35 does not. The order id here comes from the row's id field, not
                    // orderId.
                    if (dymOrder.orderStatus >= 10 && dymOrder.orderStatus <= 30) {
                        pushOrder.orderId = dymOrder.id;
                        pushOrder.orderType = dymOrder.serviceType;
                        pushOrder.business = dymOrder.orderType;
                        pushOrder.passengerId = dymOrder.passengerId;
                        orders.add(pushOrder);
                    }
                } else {
                    pushOrder.orderId = dymOrder.orderId;
                    pushOrder.orderType = dymOrder.serviceType;
                    pushOrder.status = dymOrder.orderStatus;
                    pushOrder.addedKm = dymOrder.addedKm;
                    pushOrder.addedFee = dymOrder.addedFee;
                    pushOrder.business = dymOrder.serviceType;
                    pushOrder.passengerId = dymOrder.passengerId;
                    // For "daijia" only the common fields set above are sent. For "special",
                    // "taxi" and "gov", fare details and the order number are added as well.
                    if (dymOrder.serviceType.equals("daijia")) {
                    } else if (dymOrder.serviceType.equals("special") || dymOrder.serviceType.equals("taxi") || dymOrder.serviceType.equals("gov")) {
                        pushOrder.status = dymOrder.orderStatus;
                        pushOrder.peakMile = dymOrder.peakMile;
                        pushOrder.nightTime = dymOrder.nightTime;
                        pushOrder.nightMile = dymOrder.nightMile;
                        pushOrder.nightTimePrice = dymOrder.nightTimePrice;
                        pushOrder.orderNo = dymOrder.orderNo;
                    }
                    // Every other service type is sent only with a nonzero status, so a taxi order
                    // at status 0 is dropped.
                    if (pushOrder.status != 0) {
                        orders.add(pushOrder);
                    }

                }

            }
            pushGps.orderInfo = orders;
            return new PushBean("gps", pushEntity);
        }
        return null;
    }

}
