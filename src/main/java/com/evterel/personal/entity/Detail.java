package com.evterel.personal.entity;

/**
 * An entry of the driver's income and expense details.
 */
public class Detail {
    /** "income" or "expend". */
    public String type;
    /**
     * Kept as text and shown as sent, behind a sign.
     */
    public String amount;
    public String remark;
    public String created;
}
