package com.evterel.component.entity;

/**
 * A location of the device.
 */
public class EmLoc {
    /**
     * Both coordinates are 0 and cityCode is null until they are set.
     */
    public double latitude;
    public double longitude;
    public String cityCode;
}
