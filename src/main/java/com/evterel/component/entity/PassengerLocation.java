package com.evterel.component.entity;

/**
 * Where a passenger is.
 */
public class PassengerLocation {
    /**
     * Both read as 0 when their key is missing from the JSON.
     */
    public double latitude;
    public double longitude;
}
