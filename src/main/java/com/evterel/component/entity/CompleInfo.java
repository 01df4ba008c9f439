/*
 * Bean holding a driver id and two insurance records, compulsory and commercial. Each record has
 * an Integer status, a String path, and Long start and end values. Fields use boxed types, so null
 * means a value was never set. The getters and setters store and return values unchanged, with no
 * check that start precedes end.
 */
package com.evterel.component.entity;

public class CompleInfo{

    /**
     * Boxed Long, so an unset id is null rather than zero.
     */
    private Long driverId;
    /**
     * 强制险状态
     */
    private Integer mandatoryStatus;
    /**
     * Kept as a plain string; this class does not check its form.
     */
    private String mandatoryPath;
    /**
     * Start and end are set independently and are not compared here.
     */
    private Long mandatoryStart;
    private Long mandatoryEnd;

    /**
     * 商业险信息
     */
    private Integer commercialStatus;
    /**
     * Same layout as the compulsory fields, set and read independently.
     */
    private String commercialPath;
    private Long commercialStart;
    private Long commercialEnd;

    /**
     * Free-form string with no values fixed by this class.
     */
    private String dismiss;

    public Long getDriverId() {
        return driverId;
    }

    public void setDriverId(Long driverId) {
        this.driverId = driverId;
    }

    public String getMandatoryPath() {
        return mandatoryPath;
    }

    public void setMandatoryPath(String mandatoryPath) {
        this.mandatoryPath = mandatoryPath;
    }

    public Long getMandatoryStart() {
        return mandatoryStart;
    }

    public void setMandatoryStart(Long mandatoryStart) {
        this.mandatoryStart = mandatoryStart;
    }

    public Long getMandatoryEnd() {
        return mandatoryEnd;
    }

    public void setMandatoryEnd(Long mandatoryEnd) {
        this.mandatoryEnd = mandatoryEnd;
    }

    public Integer getMandatoryStatus() {
        return mandatoryStatus;
    }

    public void setMandatoryStatus(Integer mandatoryStatus) {
        this.mandatoryStatus = mandatoryStatus;
    }

    public String getCommercialPath() {
        return commercialPath;
    }

    public void setCommercialPath(String commercialPath) {
        this.commercialPath = commercialPath;
    }

    public Long getCommercialStart() {
        return commercialStart;
    }

    public void setCommercialStart(Long commercialStart) {
        this.commercialStart = commercialStart;
    }

    public Long getCommercialEnd() {
        return commercialEnd;
    }

    public void setCommercialEnd(Long commercialEnd) {
        this.commercialEnd = commercialEnd;
    }

    public Integer getCommercialStatus() {
        return commercialStatus;
    }

    public void setCommercialStatus(Integer commercialStatus) {
        this.commercialStatus = commercialStatus;
    }

    public String getDismiss() {
        return dismiss;
    }

    public void setDismiss(String dismiss) {
        this.dismiss = dismiss;
    }
}
