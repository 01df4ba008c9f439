/*
 * Carries the single fee value that the budget query hands to the view.
 */
package com.dorralix.shareorder.bean;

public class BudgetBean {
    public Double budgetFee;
}
