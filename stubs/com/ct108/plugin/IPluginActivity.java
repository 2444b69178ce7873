// Stand-in for the host plug-in framework: the lifecycle of the host Activity, handed on to a channel plug-in.
package com.ct108.plugin;

import android.app.Activity;
import android.content.Intent;

public abstract class IPluginActivity {
    public IPluginActivity(Activity activity) {
    }

    public abstract void onCreate();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onRestart();
    public abstract void onDestroy();
    public abstract void finish();
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
