package com.taltanix.driver.securitycenter.entity;

import com.taltanix.driver.securitycenter.result.EmResult;
import com.google.gson.annotations.SerializedName;

/**
 * Response whose token string comes from the JSON key "qiniuyun"; status fields come from
 * EmResult.
 */
public class QiNiuToken extends EmResult {

    @SerializedName("qiniuyun")
    public String qiNiu;
}
