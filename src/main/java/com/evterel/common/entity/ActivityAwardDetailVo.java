package com.evterel.common.entity;

import java.math.BigDecimal;

/**
 * A reward of the invite activity: the rule it came by, how far the invited driver got, the money.
 */
public class ActivityAwardDetailVo {
    /**
     * These are filled from JSON only, since there are no setters. Each is null when the server
     * leaves its key out.
     */
    private String ruleType;
    private String schedule;
    private BigDecimal money;

    public String getRuleType() {
        return ruleType;
    }

    public String getSchedule() {
        return schedule;
    }

    public BigDecimal getMoney() {
        return money;
    }
}
