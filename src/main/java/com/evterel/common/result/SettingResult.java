/*
 * Answer of the app setting call: code, message and the list of service settings.
 */
package com.evterel.common.result;

import com.evterel.component.entity.ZCSetting;
import com.evterel.component.result.EmResult;

import java.util.List;

public class SettingResult extends EmResult {
    public List<ZCSetting> data;
}
