package com.evterel.component;

/**
 * The app's server addresses and keys, filled at start by the app's MainConfig.
 */
public class Config {
    /**
     * HOST must end with a slash, since paths like "api/v1/..." are appended to it directly.
     */
    public static String HOST;
    public static String IMG_SERVER;
    /** Appended to a stored image key to load it from IMG_SERVER. */
    public static String IMG_PATH = "";
    /** Where photos are uploaded with their upload token. */
    public static String UPLOAD_HOST;
    public static String APP_KEY;
    public static String WX_APP_ID;
}
