/*
 * Gson reads the string under the response key "qiniuyun" into qiNiu, beside EmResult's fields.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;
import com.google.gson.annotations.SerializedName;

public class QiNiuToken extends EmResult {

    @SerializedName("qiniuyun")
    public String qiNiu;
}
