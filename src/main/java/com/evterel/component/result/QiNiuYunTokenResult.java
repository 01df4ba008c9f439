/*
 * Adds one public string field, qiniuyun, to what EmResult carries.
 */
package com.evterel.component.result;

public class QiNiuYunTokenResult extends EmResult {

    public String qiniuyun;
}
