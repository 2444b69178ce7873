// Stand-in for the host plug-in framework: the base class of a channel plug-in, with the calls a game makes on it.
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;

import com.ct108.plugin.callback.LogoutCallback;

import java.util.HashMap;
import java.util.Hashtable;

public abstract class PluginProtocol {
    public abstract void InitInActivity(Context context, ConfigInfo configInfo);
    public abstract void InitInStartActivity(Activity activity, ConfigInfo configInfo);
    public abstract String getUserId();
    public abstract String getUserName();
    public abstract boolean isLogined();
    public abstract void login();
    public abstract void logout();
    public abstract void waitingForExit(LogoutCallback logoutCallback);
    public abstract void accountSwitch();
    public abstract void destroy();
    public abstract void moreGame();
    public abstract String getSessionID();
    public abstract boolean isMusicEnabled();
    public abstract void OnPayOrder(Hashtable<String, String> params);
    public abstract void modifyName();
    public abstract void enterPlatform();
    public abstract void modifyPassword();
    public abstract void modifySex();
    public abstract void bindunbindPhone();
    public abstract void unbindPhone();
    public abstract HashMap<String, String> getPayExtraUrl();
    public abstract String getLoginExtraUrl();
    public abstract boolean isNeedToReturnPayResultToServer();
    public abstract void onCreateTradeFailed(int code, String msg);
}
