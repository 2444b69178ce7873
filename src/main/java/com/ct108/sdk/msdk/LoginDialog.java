/*
 * Builds a login chooser dialog from layout, id and style resources looked up by name, and turns
 * its buttons into YSDK login calls or a cancelled-login report. The constructor inflates the
 * layout, makes this object the click listener of all three buttons and then shows the dialog, so
 * creating an instance is enough to display it. A static isShowing flag, shared by every instance,
 * keeps a second dialog from opening while one is up. Cancel, dismiss and Close all reset that
 * flag.
 */
package com.ct108.sdk.msdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.common.PackageUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class LoginDialog implements View.OnClickListener {

	/**
	 * Static, so the guard works across instances: a second LoginDialog built while one is visible
	 * still inflates its layout, but Show returns early and its dialog field stays null.
	 */
	private static boolean isShowing = false;
	
	private Dialog dialog;
	
	private LinearLayout layout;
	
	/**
	 * Ids are resolved once in the constructor; onClick compares the clicked view's id with them.
	 */
	private int qq_button;
	
	private int wx_button;
	
	private int close_button;
	
	public LoginDialog(Context context) {
		int layouId = PackageUtils.getIdByName(context, "layout", "ct108_login_dialog");
		close_button = PackageUtils.getIdByName(context, "id", "close_button");
		qq_button = PackageUtils.getIdByName(context, "id", "qq_button");
		wx_button = PackageUtils.getIdByName(context, "id", "wx_button");
		
		LayoutInflater inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(layouId, null);
		layout.findViewById(qq_button).setOnClickListener(this);
		layout.findViewById(wx_button).setOnClickListener(this);
		layout.findViewById(close_button).setOnClickListener(this);
		
		Show(context);
	}
	
	private void Show(Context context) {
		if (isShowing) {
			return;
		}
		isShowing = true;
		int styleId = PackageUtils.getIdByName(context, "style", "Ct108DialogTheme");
		dialog = new Dialog(context, styleId);
		dialog.setContentView(layout);
		// Outside touches are ignored, but Back still cancels the dialog, and that reaches the
		// cancel listener, which reports status 2.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// 登陆窗口取消
				TcyPlugin.getInstance().onChannelLogined(2, "登陆取消", null);
				isShowing = false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowing = false;
			}
		});
			
		isShowing = true;
		dialog.show();
	}
	
	private void Close() {
		isShowing = false;
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == qq_button) {
			YSDKApi.login(ePlatform.QQ);
		} else if (id == wx_button) {
			YSDKApi.login(ePlatform.WX);
		}else if (id == close_button) {
			TcyPlugin.getInstance().onChannelLogined(2, "登陆取消", null);
		}
		// Runs after every branch, so any click, even one with an unmatched id, closes the dialog.
		Close();
	}

}
