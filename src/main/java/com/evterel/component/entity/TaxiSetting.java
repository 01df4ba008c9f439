package com.evterel.component.entity;

/**
 * The taxi service's setting: canCallDriver 2 forbids calling a driver.
 */
public class TaxiSetting {
    public long id;
    public int canCallDriver;

    public void save() {
        DbHelper.save("taxi_setting", id, this);
    }

    public static TaxiSetting findOne() {
        // Returns the row with the lowest id, or null when none is stored.
        return DbHelper.find("taxi_setting", null, TaxiSetting.class);
    }
}
