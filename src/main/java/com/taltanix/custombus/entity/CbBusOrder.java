/*
 * Holds one bus order's times, countdown, current station progress and status, with its ordered
 * station list giving the first and last stops.
 */
package com.taltanix.custombus.entity;

import java.io.Serializable;
import java.util.List;

public class CbBusOrder implements Serializable {

    public long id;
    public long time;
    public long arrivedTime;
    public int reciprocalMinute;
    public long currentStationId;
    public int currentStationStatus;
    public int status;
    public List<Station> driverStationVos;

    public Station getStartSite() {
        return driverStationVos.get(0);
    }

    /**
     * Both ends throw on an empty or null list.
     */
    public Station getEndSite() {
        return driverStationVos.get(driverStationVos.size() - 1);
    }
}
