package com.jalvelin.app.retrofit;

/**
 * Holds the app key of the process, as Splash's Encrypt turns it; every instance reads the same key.
 */
public class AppKeyHolderClass {
    /**
     * Static, so one key serves every instance until the process ends.
     */
    private static String appKey = "";

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String key) {
        appKey = key;
    }
}
