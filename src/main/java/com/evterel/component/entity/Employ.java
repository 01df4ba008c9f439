package com.evterel.component.entity;

/**
 * The logged-in driver as the server returned it at login.
 */
public class Employ {
    public long id;
    public String token;
    public String phone;
    public String realName;
    public String idCard;
    public Integer sex;
    public Integer status;
    public Long companyId;
    public Long driverCompanyId;
    public Long groupId;
    public String serviceType;
    /** 1 to register, 2 pending, 3 refused, 4 passed. */
    public Integer registerStatus;
    /** 1 has a password, 2 has none yet. */
    public Integer isPassWord;
    public Long vehicleId;
    public Integer supervise;
    public Integer isComplete;
    public Integer reminderNum;

    public void saveOrUpdate() {
        // Saved under the driver's id, so a later save replaces the earlier row.
        DbHelper.save("employ", id, this);
    }

    public void updateDriverCompanyId() {
        // Copies companyId, null included, and stores the change at once.
        driverCompanyId = companyId;
        saveOrUpdate();
    }

    public static Employ findByID(long id) {
        return DbHelper.find("employ", id, Employ.class);
    }
}
