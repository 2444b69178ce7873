/*
 * Receives YSDK user and crash-report events and turns login results into a status and message for
 * TcyPlugin. On login flag 0, it stores openid, pf and pf_key in YSDKData. For platform 1 or 2 it
 * also stores the tokens and records QQ or WeiXin in the static logintype. Every other flag gives
 * status 1 with a message chosen by flag. Each result is shown as a long toast on the static
 * context and then passed to onChannelLogined. The static fristLoginNotify repeats this mapping
 * with a different success message.
 */
package com.ct108.sdk.msdk;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ct108.plugin.TcyPlugin;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YsdkCallback implements UserListener, BuglyListener{
	/**
	 * Shared by both login handlers. It stays 0 until a successful login on platform 1 or 2, and a
	 * later success on another platform keeps the old value.
	 */
	private static int logintype = 0;
	private YsdkPlugin msdkPlugin;
	public static final int LoginType_QQ = 1;
	public static final int LoginType_WeiXin = 11;
	/**
	 * Static so that the static fristLoginNotify can show its toast. Each new YsdkCallback
	 * replaces it for every caller.
	 */
	private static Context context; 
	public YsdkCallback(Context _context)
	{
		context =_context;   
	} 
	private String sessionId = "";
	private String sessionType = "";

	//获取游戏自定义附件信息
	@Override
	public byte[] OnCrashExtDataNotify() {
		// No attachment data is added to the crash report.
		return null;
	}
	
	//获取游戏自定义日志信息
	@Override
	public String OnCrashExtMessageNotify() {
		Log.d("YSDK", String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
		Date nowTime = new Date();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return "new Upload extra crashing message for bugly on " + time.format(nowTime);
	}
	
	@Override
	public void OnLoginNotify(UserLoginRet loginRet) 
	{
		Log.d("YSDK","called");
		
		Log.d("YSDK","ret.flag"+loginRet.flag);
		Log.d("YSDK",loginRet.toString());
		// Starts at 1, so every non-zero flag reports 1; only flag 0 sets 0.
		int statusCode = 1;
		String msg = "";
		switch (loginRet.flag) {
			case 0: //用户登录成功
				YSDKData.gettheOnly().setbasicinfo(loginRet.open_id, loginRet.pf,loginRet.pf_key);
				switch (loginRet.platform) {
					case 1:
						logintype = LoginType_QQ;
						// The refresh token is stored as the second argument, which is what
						// getaccesstokenexpire later returns. The pay token's expiry is passed as
						// 0, which setpayinfo drops.
						YSDKData.gettheOnly().setlogininfo(loginRet.getAccessToken(),loginRet.getRefreshToken());
						YSDKData.gettheOnly().setpayinfo(loginRet.getPayToken(),0);
						break;
					case 2:
						logintype = LoginType_WeiXin;
						YSDKData.gettheOnly().setlogininfo(loginRet.getAccessToken(),loginRet.getRefreshToken());
						YSDKData.gettheOnly().setpayinfo(loginRet.getPayToken(),0);
						break;
					// Other platforms still report success but store no tokens, so getpayextraurl
					// then sends empty token values.
					default:
						break;
				}
				msg = "登录成功";
				statusCode = 0;
				break;
			case 1001:
				msg = "用户取消授权，请重试";
				break;
			case 1002:
				msg = "QQ登录失败，请重试";
				break;			
			case 1003:
				msg = "QQ登录异常，请重试";
				break;
			case 1004:
				msg = "手机未安装手Q，请安装后重试";
				break;
			case 1005:
				msg = "手机手Q版本太低，请升级后重试";
				break;
			case 2000:
				msg = "手机未安装微信，请安装后重试";
				break;
			case 2001:
				msg = "手机微信版本太低，请升级后重试";
				break;
			case 2002:
				msg = "用户取消授权，请重试";
				break;
			case 2003:
				msg = "用户拒绝了授权，请重试";
				break;
			case 2004:
				msg = "微信登录失败，请重试";
				break;
			case 3100:
				msg = "您尚未登录或者之前的登录已过期，请重试";
				break;
			case 3101:
				msg = "您的账号没有进行实名认证，请实名认证后重试";
				break;
			default:
				statusCode = 1;
				msg = "登录失败，授权未成功";
				break;
		}
		
		Log.i("phenix", "is in login back");
		Log.i("MSDK", "login desc:" + loginRet.msg);
		// The toast and onChannelLogined run for every flag, success or failure.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		TcyPlugin.getInstance().onChannelLogined(statusCode, msg, null);
	}
	

	//关系链通知
	@Override
	public void OnRelationNotify(UserRelationRet relationRet) 
	{
	}

	@Override
	public void OnWakeupNotify(WakeupRet wakeupRet) 
	{
		Log.i("phenix", "OnWakeupNotify");
		// Flags 3302 and 3303 leave the session alone; every other flag, 3301 included, logs out.
		if (3302 != wakeupRet.flag && wakeupRet.flag != 3303)
		{
			if (3301 == wakeupRet.flag) {
				YSDKApi.logout();
			} else {
				YSDKApi.logout();
			}
		}
	}
	
	public static int  getlogintype(){
		return logintype;
	}
	/**
	 * Needs a YsdkCallback to have been built first, because the toast uses the static context it
	 * sets. Success reports the automatic-login message; the failure messages are the same as in
	 * OnLoginNotify.
	 */
	public static void fristLoginNotify(UserLoginRet loginRet) {
		int statusCode = 1;
		String msg = "";
		switch (loginRet.flag) {
			case 0: //用户登录成功
				YSDKData.gettheOnly().setbasicinfo(loginRet.open_id, loginRet.pf,loginRet.pf_key);
				switch (loginRet.platform) {
					case 1:
						logintype = LoginType_QQ;
						YSDKData.gettheOnly().setlogininfo(loginRet.getAccessToken(),loginRet.getRefreshToken());
						YSDKData.gettheOnly().setpayinfo(loginRet.getPayToken(),0);
						break;
					case 2:
						logintype = LoginType_WeiXin;
						YSDKData.gettheOnly().setlogininfo(loginRet.getAccessToken(),loginRet.getRefreshToken());
						YSDKData.gettheOnly().setpayinfo(loginRet.getPayToken(),0);
						break;
					default:
						break;
				}
				msg = "自动登录成功";
				statusCode = 0;
				break;
			case 1001:
				msg = "用户取消授权，请重试";
				break;
			case 1002:
				msg = "QQ登录失败，请重试";
				break;
			case 1003:
				msg = "QQ登录异常，请重试";
				break;
			case 1004:
				msg = "手机未安装手Q，请安装后重试";
				break;
			case 1005:
				msg = "手机手Q版本太低，请升级后重试";
				break;
			case 2000:
				msg = "手机未安装微信，请安装后重试";
				break;
			case 2001:
				msg = "手机微信版本太低，请升级后重试";
				break;
			case 2002:
				msg = "用户取消授权，请重试";
				break;
			case 2003:
				msg = "用户拒绝了授权，请重试";
				break;
			case 2004:
				msg = "微信登录失败，请重试";
				break;
			case 3100:
				msg = "您尚未登录或者之前的登录已过期，请重试";
				break;
			case 3101:
				msg = "您的账号没有进行实名认证，请实名认证后重试";
				break;
			default:
				statusCode = 1;
				msg = "登录失败，授权未成功";
				break;
		}
		
		Log.i("MSDK", "login desc:" + loginRet.msg);
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		Log.i("phenix", "is in first login back");
		TcyPlugin.getInstance().onChannelLogined(statusCode, msg, null);
	}

}
