/*
 * Holds one withdrawal record: the date, amount, bank type and card number as strings, plus the
 * int state that the class comment maps. The fields are read only through getters.
 */
package com.evterel.personal.entity;

/**
 * A withdrawal: 1 processing, 2 paid out, 3 failed, 4 unknown.
 */
public class MyRecordBean {
    private String transDate;
    private String amt;
    private String bankType;
    private String bankCardNo;
    private int state;

    public String getTransDate() {
        return transDate;
    }

    public String getAmt() {
        return amt;
    }

    public String getBankType() {
        return bankType;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public int getState() {
        return state;
    }
}
