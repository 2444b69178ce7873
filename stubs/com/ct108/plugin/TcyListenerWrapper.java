// Stand-in for the host plug-in framework: the game's listener; logs each code it is handed (tag "TcyListener").
package com.ct108.plugin;

import android.util.Log;

public class TcyListenerWrapper {
    private static final TcyListenerWrapper instance = new TcyListenerWrapper();

    public static TcyListenerWrapper getInstance() {
        return instance;
    }

    public void onCallback(int code, String msg, Object data) {
        Log.i("TcyListener", "onCallback " + code + " " + msg);
    }
}
