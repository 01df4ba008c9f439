package com.evterel.common.result;

import com.evterel.component.result.EmResult;

import java.util.List;

/**
 * The vehicles bound to a driver.
 */
public class VehicleResult extends EmResult {
    /**
     * The element type is Object, so Gson turns each JSON object in the list into a map.
     */
    public List<Object> data;
}
