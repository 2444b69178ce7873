// Stand-in for the host plug-in framework: the callback a game hands to waitingForExit.
package com.ct108.plugin.callback;

public interface LogoutCallback {
}
