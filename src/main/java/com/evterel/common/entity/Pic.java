package com.evterel.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded photo: its key on the image server.
 */
public class Pic {
    /**
     * The JSON key "hash" fills this field. A field cannot override Object.hashCode().
     */
    @SerializedName("hash")
    public String hashCode;
    public String key;
}
