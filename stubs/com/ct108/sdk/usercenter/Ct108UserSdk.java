// Stand-in for the user-center service: each screen is logged (tag "Ct108UserSdk") instead of shown, and
// finishAction reports an action the user finished, as the real screens do, to the callback given to init.
package com.ct108.sdk.usercenter;

import android.util.Log;

public class Ct108UserSdk {
    private static ActionCallback callback;

    public static void init(ActionCallback actionCallback) {
        callback = actionCallback;
    }

    public static void finishAction(int actionId, int result, String msg) {
        callback.onCompleted(actionId, result, msg);
    }

    public static String GetUserId() {
        return UserData.getInstance().userId;
    }

    public static String GetUserName() {
        return UserData.getInstance().userName;
    }

    private static void show(String screen) {
        Log.i("Ct108UserSdk", "screen " + screen);
    }

    public static void ShowUserCenter() {
        show("UserCenter");
    }

    public static void ShowModifyNameDialog() {
        show("ModifyName");
    }

    public static void ShowModifyPasswordDialog() {
        show("ModifyPassword");
    }

    public static void ShowModifySexDialog() {
        show("ModifySex");
    }

    public static void ShowBindUnbindPhoneDialog() {
        show("BindUnbindPhone");
    }

    public static void ShowUnbindPhoneDialog() {
        show("UnbindPhone");
    }
}
