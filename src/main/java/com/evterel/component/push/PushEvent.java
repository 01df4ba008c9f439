package com.evterel.component.push;

import com.evterel.component.entity.PassengerLocation;

/**
 * A pushed message: the passenger's new location.
 */
public class PushEvent {
    /**
     * The constructor stores the value as given, null included.
     */
    public PassengerLocation passengerLocation;

    public PushEvent(PassengerLocation passengerLocation) {
        this.passengerLocation = passengerLocation;
    }
}
