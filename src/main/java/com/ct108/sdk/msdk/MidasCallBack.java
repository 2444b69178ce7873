/*
 * Turns a YSDK payment result into a status code and message. It broadcasts the result, shows the
 * message as a toast and reports it to TcyPlugin. A ret of 0 is mapped by payState, and any other
 * ret by flag.
 */
package com.ct108.sdk.msdk;

import android.widget.Toast;

import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

public class MidasCallBack implements PayListener {

	public String orderInfo;
	
	public PluginProtocol plugin;
	
	public MidasCallBack(String orderNumber){
		orderInfo = orderNumber;
	}
	
	@Override
	public void OnPayNotify(PayRet ret) {
		// Failure (2) is the default, so a ret of 0 with an unlisted payState reports these
		// values.
		int statusCode = 2;
		String msg = "支付失败";
		if (ret.ret == 0) {
			switch (ret.payState) {
			case 0:
				statusCode = 1;
				msg = "支付成功";
				break;
			case 1:
				statusCode = 4;
				msg = "支付取消";
				break;
			case 2:
				statusCode = 2;
				msg = "支付异常，请重试";
				break;
			case -1:
				statusCode = 3;
				msg = "支付结果未知";
				break;
			default:
				break;
			}
		} else {
			switch (ret.flag) {
				case 4001:
					statusCode = 4;
					msg = "支付取消";
					break;
				case 3100:
					statusCode = 2;
					msg = "登陆信息失效，请重新登陆后支付";
					// Flag 3100 also opens the login chooser on the top context, so the user can
					// log in again before the next payment.
					new LoginDialog(TcyPluginWrapper.getTopContext());
					break;
				default:
					statusCode = 3;
					msg = "支付异常，请重试";
					break;
		
			}
		}
		YsdkPlugin.sendPayResultBroadcast(YsdkPlugin.orderNum, statusCode, 0);
		Toast.makeText(TcyPluginWrapper.getTopContext(), msg, Toast.LENGTH_SHORT).show();
		TcyPlugin.getInstance().onChannelPayed(statusCode, msg, null);
	}
}
