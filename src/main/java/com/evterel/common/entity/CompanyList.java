/*
 * Gson maps the response's "data" array into a list of Company records with id, names, region
 * codes, a flag and coordinates; each Company is Serializable, so single entries can be stored or
 * passed apart from the list.
 */
package com.evterel.common.entity;

import com.evterel.component.result.EmResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyList extends EmResult {

    @SerializedName("data")
    public ArrayList<CompanyList.Company> companies;

    public static class Company implements Serializable {
        @SerializedName("id")
        public long id;

        @SerializedName("companyName")
        public String companyName;

        @SerializedName("companyShortName")
        public String companyShortName;

        @SerializedName("citycode")
        public String citycode;

        @SerializedName("adcode")
        public String adcode;

        @SerializedName("is_main_company")
        public int isMain;

        @SerializedName("longitude")
        public double longitude;

        @SerializedName("latitude")
        public double latitude;

        /**
         * Unannotated, so Gson matches it by its own name, groupId, under default naming.
         */
        public long groupId;
    }
}
