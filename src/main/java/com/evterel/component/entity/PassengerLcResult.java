package com.evterel.component.entity;

import com.evterel.component.result.EmResult;

/**
 * data is null when the answer carries no location.
 */
public class PassengerLcResult extends EmResult {
    public PassengerLocation data;
}
