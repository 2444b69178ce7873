/*
 * Relays completion events from the user-center SDK to TcyListenerWrapper as numbered callbacks
 * that carry the SDK's message. The action id picks a pair of codes: the first is used for result
 * 0 and the second for any other result. Action 3 gives 18/19, 1 gives 1/2, 2 gives 20/21, 4, 5
 * and 6 give 22/23, and 10 gives 24/25. On success of actions 3, 1, 4, 5 and 6, the user id, name
 * and token are stored in TcyPlugin before the listener runs. Unlisted action ids are ignored.
 */
package com.ct108.sdk.msdk;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.usercenter.ActionCallback;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;

public class UserSdkCallback implements ActionCallback {

	@Override
	public void onCompleted(int ActionID, int result, String msg) {
		switch (ActionID) {
		case 3:
			if (result == 0) {
				// 绑定成功
				String token = UserData.getInstance().getToken();
				// Only actions 3 and 1 check the user type; actions 4, 5 and 6 always pass
				// UserData's own token.
				if (UserData.getInstance().getUserType() == 64) {
					// 如果是三方登录，token为第三方的token
					token = UserData.getInstance().getThirdUserToken();
				}
				// Integer.parseInt throws if GetUserId gives null or non-numeric text; the
				// listener callback is then never reached.
				TcyPlugin.getInstance().setUserInfo(
						Integer.parseInt(Ct108UserSdk.GetUserId()), Ct108UserSdk.GetUserName(),
						token);
				TcyListenerWrapper.getInstance().onCallback(18, msg, null);
			} else {
				// 绑定失败
				TcyListenerWrapper.getInstance().onCallback(19, msg, null);
			}
			break;
		case 1:
			if (result == 0) {
				// 登录成功
				String token = UserData.getInstance().getToken();
				if (UserData.getInstance().getUserType() == 64) {
					// 如果是三方登录，token为第三方的token
					token = UserData.getInstance().getThirdUserToken();
				}
				TcyPlugin.getInstance().setUserInfo(
						Integer.parseInt(Ct108UserSdk.GetUserId()), Ct108UserSdk.GetUserName(),
						token);
				TcyListenerWrapper.getInstance().onCallback(1, msg, null);
			} else {
				// 登录失败
				TcyListenerWrapper.getInstance().onCallback(2, msg, null);
			}
			break;
		case 2:
			if (result == 0) {
				// 注册成功
				TcyListenerWrapper.getInstance().onCallback(20, msg, null);
			} else {
				// 注册失败
				TcyListenerWrapper.getInstance().onCallback(21, msg, null);
			}
			break;
		// Quick, automatic and third-party quick login (4, 5, 6) share the codes 22/23, so the
		// listener cannot tell them apart.
		case 4:
			if(result == 0) {
				// 快速登录成功
				TcyPlugin.getInstance().setUserInfo(Integer.parseInt(Ct108UserSdk.GetUserId()), Ct108UserSdk.GetUserName(),
						UserData.getInstance().getToken());
				TcyListenerWrapper.getInstance().onCallback(22, msg, null);
			} else {
				// 快速登录失败
				TcyListenerWrapper.getInstance().onCallback(23, msg, null);
			}
			break;
		case 5:
			if(result == 0) {
				// 自动登录成功
				TcyPlugin.getInstance().setUserInfo(Integer.parseInt(Ct108UserSdk.GetUserId()), Ct108UserSdk.GetUserName(),
						UserData.getInstance().getToken());
				TcyListenerWrapper.getInstance().onCallback(22, msg, null);
			} else {
				// 自动登录失败
				TcyListenerWrapper.getInstance().onCallback(23, msg, null);
			}
			break;
		case 6:
			if(result == 0){
				// 第三方快速登陆成功
				TcyPlugin.getInstance().setUserInfo(Integer.parseInt(Ct108UserSdk.GetUserId()), Ct108UserSdk.GetUserName(),
						UserData.getInstance().getToken());
				TcyListenerWrapper.getInstance().onCallback(22, msg, null);
			}else{
				// 第三方快速登陆失败
				TcyListenerWrapper.getInstance().onCallback(23, msg, null);
			}
			break;
		case 10:
			if (result == 0) {
				TcyListenerWrapper.getInstance().onCallback(24, msg, null);
			} else {
				TcyListenerWrapper.getInstance().onCallback(25, msg, null);
			}
			break;
		default:
			break;
		}

	}

}
