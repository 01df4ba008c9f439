package com.evterel.personal.entity;

import java.io.Serializable;

/**
 * The driver's bank card and where its binding stands.
 */
public class BankStatus implements Serializable {
    /**
     * Serializable so it can travel in an Intent extra.
     */
    private String bankName;
    private String driverBankCard;
    /** 2 once the driver's real name is approved. */
    private int driverState;
    /** 3 when the binding was refused. */
    private int state;

    public String getBankName() {
        return bankName;
    }

    public String getDriverBankCard() {
        return driverBankCard;
    }

    public int getDriverState() {
        return driverState;
    }

    public int getState() {
        return state;
    }
}
