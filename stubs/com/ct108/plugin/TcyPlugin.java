// Stand-in for the host plug-in framework: keeps the user info and the host's last client id, and logs
// each login and pay result a plug-in hands it (tag "TcyPlugin").
package com.ct108.plugin;

import android.util.Log;

public class TcyPlugin {
    private static TcyPlugin instance;
    private UserInfo userInfo;
    private String lastClientID;

    public static TcyPlugin getInstance() {
        if (instance == null) {
            instance = new TcyPlugin();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(int userId, String userName, String token) {
        userInfo = new UserInfo(userId, userName, token);
        Log.i("TcyPlugin", "setUserInfo " + userId + " " + userName + " " + token);
    }

    public void onChannelLogined(int status, String msg, Object data) {
        Log.i("TcyPlugin", "onChannelLogined " + status + " " + msg);
    }

    public void onChannelPayed(int status, String msg, Object data) {
        Log.i("TcyPlugin", "onChannelPayed " + status + " " + msg);
    }

    /** The host sets the client id of the order it places. */
    public void setLastClientID(String clientID) {
        lastClientID = clientID;
    }

    public String getLastClientID() {
        return lastClientID;
    }

    public static class UserInfo {
        public final int userId;
        public final String userName;
        public final String token;

        UserInfo(int userId, String userName, String token) {
            this.userId = userId;
            this.userName = userName;
            this.token = token;
        }
    }
}
