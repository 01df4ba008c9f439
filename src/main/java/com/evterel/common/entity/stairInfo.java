package com.evterel.common.entity;

/**
 * A step of the invite rule: so many invited drivers earn so much.
 */
public class stairInfo {
    /**
     * Both are doubles, so a count of 3 arrives as 3.0.
     */
    public double stairPeopleNumber;
    public double stairAward;
}
