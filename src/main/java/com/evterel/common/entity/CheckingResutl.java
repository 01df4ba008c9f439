/*
 * Extends EmResult with a state string holding the vehicle inspection status.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;

public class CheckingResutl extends EmResult {
    public String state;//验车状态
}
