/*
 * Shows confirmation dialogs for a pending payment and reports the user's choice. Both dialogs
 * read the order number from YsdkPlugin when they are built, so the buttons use that value even if
 * it changes while the dialog is open. In either dialog, cancel reports status 4 through
 * sendPayResultBroadcast and TcyPlugin and shows a toast.
 */
package com.ct108.sdk.msdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ct108.plugin.TcyPlugin;
import com.ct108.sdk.msdk.YsdkPlugin;

public class PayDialogHelper {
	
	public static AlertDialog mDialog;
	public static Context mContext;
	
	public static void createPayDialog(final Context context,final String msg)
	{
		// Read at build time along with the order number and passed to launcherPay when the first
		// button is pressed.
		final int appendNumber = YsdkPlugin.appendNumber;
		final String orderNum = YsdkPlugin.orderNum;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton("充值",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 跳转充值
						 */
						YsdkPlugin.launcherPay(appendNumber,orderNum);
					}
				});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/**
				 * 取消支付
				 */
				YsdkPlugin.sendPayResultBroadcast(orderNum, 4, 0);
				TcyPlugin.getInstance().onChannelPayed(4, "支付取消", null);
				Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Confirming here reports status 1 immediately instead of starting a payment.
	 */
	public static void createDirectChargeDialog(final Context context,final String msg)
	{
		final String orderNum = YsdkPlugin.orderNum;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton("兑换",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 兑换
						 */
						YsdkPlugin.sendPayResultBroadcast(orderNum, 1, 0);
						TcyPlugin.getInstance().onChannelPayed(1, "兑换成功", null);
						Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
					}
				});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/**
				 * 取消兑换
				 */
				YsdkPlugin.sendPayResultBroadcast(orderNum, 4, 0);
				TcyPlugin.getInstance().onChannelPayed(4, "支付取消", null);
				Toast.makeText(context, "兑换取消", Toast.LENGTH_SHORT).show();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
}
