// Replacement for the maker's config reader: debug mode is the setting -Dct108.debug=true.
package com.ct108.sdk.common;

public class ConfigReader {
    private static final ConfigReader instance = new ConfigReader();

    public static ConfigReader getInstance() {
        return instance;
    }

    public boolean isDebug() {
        return Boolean.getBoolean("ct108.debug");
    }
}
