package com.evterel.component.entity;

/**
 * The app setting of the driver's service type, saved after login.
 */
public class ZCSetting {
    public long id;
    public String serviceType;

    public void save() {
        DbHelper.save("zc_setting", id, this);
    }

    public static ZCSetting findOne() {
        // Returns the row with the lowest id, or null when the table is empty.
        return DbHelper.find("zc_setting", null, ZCSetting.class);
    }

    public static void deleteAll() {
        DbHelper.deleteAll("zc_setting");
    }
}
