package com.evterel.common.entity;

/**
 * The driver mall's address, signed for the driver.
 */
public class mallUrl {
    /**
     * Filled only from JSON, so the field name must stay ds_token to match the server's key.
     */
    private String ds_token;

    public String getDs_token() {
        return ds_token;
    }
}
