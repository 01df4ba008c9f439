/*
 * Plain bean for a recruiting activity's details: a share link, start and end given as strings, a
 * sketch, two integer counts, a money total, a rule list and a reward list. Each field has a plain
 * getter and setter, with no checks or defaults, so any unset field stays null.
 */
package com.evterel.common.entity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class RecruitInfo {
    private String shareLink;
    private String activityStart;
    private String activityEnd;
    private String sketch;
    private Integer finish;
    private Integer number;
    /**
     * BigDecimal keeps the total as an exact decimal, so no binary rounding is added when amounts
     * are summed or compared.
     */
    private BigDecimal countMoney;
    /**
     * Each rule is an untyped key-value map; this class fixes neither the keys nor the value
     * types.
     */
    private List<Map<String,Object>> ruleSet;
    private List<ActivityAwardDetailVo> rewardPart;

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getActivityStart() {
        return activityStart;
    }

    public void setActivityStart(String activityStart) {
        this.activityStart = activityStart;
    }

    public String getActivityEnd() {
        return activityEnd;
    }

    public void setActivityEnd(String activityEnd) {
        this.activityEnd = activityEnd;
    }

    public String getSketch() {
        return sketch;
    }

    public void setSketch(String sketch) {
        this.sketch = sketch;
    }

    public Integer getFinish() {
        return finish;
    }

    public void setFinish(Integer finish) {
        this.finish = finish;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public BigDecimal getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(BigDecimal countMoney) {
        this.countMoney = countMoney;
    }

    /**
     * Returns the stored list itself, so a change made through the result also changes this
     * object.
     */
    public List<Map<String, Object>> getRuleSet() {
        return ruleSet;
    }

    public void setRuleSet(List<Map<String, Object>> ruleSet) {
        this.ruleSet = ruleSet;
    }

    /**
     * Returns the stored list itself, so adding or removing items here changes what this object
     * holds.
     */
    public List<ActivityAwardDetailVo> getRewardPart() {
        return rewardPart;
    }

    public void setRewardPart(List<ActivityAwardDetailVo> rewardPart) {
        this.rewardPart = rewardPart;
    }
}
