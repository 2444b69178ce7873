// Stand-in for the host plug-in framework: the channel configuration the host hands to a plug-in.
package com.ct108.plugin;

public class ConfigInfo {
    private final String appId;
    private final String appKey;

    public ConfigInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appKey;
    }
}
