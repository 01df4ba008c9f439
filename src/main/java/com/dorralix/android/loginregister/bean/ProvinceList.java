/*
 * Gson maps a response whose "data" array becomes a list of Province records holding names, region
 * codes, a flag and coordinates, beside the fields inherited from EmResult.
 */
package com.dorralix.android.loginregister.bean;

import com.evterel.component.result.EmResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceList extends EmResult {
    @SerializedName("data")
    public ArrayList<Province> Provinces;

    public static class Province implements Serializable {

        @SerializedName("name")
        public String ProvinceName;

        @SerializedName("citycode")
        public String citycode;

        @SerializedName("adcode")
        public String adcode;

        @SerializedName("companyShortName")
        public String companyShortName;

        @SerializedName("is_main_company")
        public int isMain;

        @SerializedName("longitude")
        public double longitude;

        @SerializedName("latitude")
        public double latitude;

        public long groupId;
    }
}
