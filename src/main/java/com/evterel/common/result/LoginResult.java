/*
 * The login answer: code and message, with the driver as data.
 */
package com.evterel.common.result;

import com.evterel.component.entity.Employ;
import com.evterel.component.result.EmResult;

public class LoginResult extends EmResult {
    public Employ data;
}
