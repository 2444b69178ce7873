/*
 * Connects the host plugin protocol to YSDKApi for login, account data and recharge.
 * InitInActivity must run first. It stores the Activity context in a static field, splits the
 * configured app ids, registers the YSDK listeners and sets isInitialed, which YsdkPluginActivity
 * checks before forwarding lifecycle calls. OnPayOrder parses the order amounts into shared static
 * fields, then either recharges at once or shows a dialog. Pay results and startup checks are sent
 * to PayResultIntentService through sendPayResultBroadcast, which relies on the stored static
 * context.
 */
package com.ct108.sdk.msdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.ct108.plugin.ConfigInfo;
import com.ct108.plugin.PluginProtocol;
import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.plugin.TcyPlugin;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.LogoutCallback;
import com.ct108.sdk.msdk.database.PayDataManager;
import com.ct108.sdk.msdk.service.PayResultIntentService;
import com.ct108.sdk.msdk.ui.PayDialogHelper;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Hashtable;

public class YsdkPlugin extends PluginProtocol
{

    /**
     * Static, so the saved-record login attempt happens once per process, not once per plugin
     * instance.
     */
    private static boolean isfirstlogin = true;
    private static Context context;
    private static String qqappid;
    private static String wxappid;

    public static boolean isInitialed = false;
    public static boolean isTryLogin = false;

    public static int consumeNumber = 0;
    public static int appendNumber = 0;
    public static String appendPrice = null;
    public static String orderNum = null;
    public static int clientBalance;
    public static String clinetID = null;
    public static boolean isSendCheck = false;

    public double chargePrice = 0;

    public final String sufficientBalanceTip = "您的账户中已有%s游戏券，此次需花费%s游戏券，无需另行充值。是否确认兑换？";
    public final String lowBalanceTip = "你的账户中已有%s游戏券，兑换此次商品还需要%s游戏券(%s元)，是否继续充值";

    @Override
    public void InitInActivity(Context context, ConfigInfo configInfo) {
        // The context is kept static so that the static helpers launcherPay and
        // sendPayResultBroadcast can reach it; they cannot work before this line has run.
        this.context = context;
        Ct108UserSdk.init(new UserSdkCallback());

        try{

            // If YSDK reports a different activity, this activity is finished and initialization
            // stops. isInitialed then stays false, so lifecycle forwarding stays off.
            if(YSDKApi.isDifferentActivity((Activity) this.context)){
                ((Activity)this.context).finish();
                return;
            }
        }catch (Exception e){
            // An exception from the check or the cast is only logged, and initialization goes on.
            Log.i("phenix","is get wxception");
        }

        try
        {
            // App ids are configured as "qqAppId;wxAppId"
            String appids = configInfo.getAppId();
            String appKeys = configInfo.getAppkey();
            // The id string needs at least two ';'-separated parts: "111;wx222" gives qqappid
            // "111" and wxappid "wx222". Without a ';', reading appid[1] throws, the catch below
            // logs it, and isInitialed stays false.
            String[] appid = appids.split(";");
            appKeys.split(";");

            qqappid = appid[0];
            wxappid = appid[1];
            Activity activity = (Activity)context;
            YSDKApi.onCreate(activity);
            // The flag is set only after YSDKApi.onCreate returns without throwing, and before the
            // listeners are registered.
            isInitialed = true;

           YSDKApi.setUserListener(new YsdkCallback(context));
           YSDKApi.setBuglyListener(new YsdkCallback(context));
            YSDKApi.handleIntent(activity.getIntent());

            PayDataManager.getInstance().init(context.getApplicationContext());

            // Unless isSendCheck is true, a type 1 request, which carries only the type extra, is
            // sent to PayResultIntentService at startup.
            if (!isSendCheck)
                sendPayResultBroadcast(null, 1, 1);
        }
        catch (Exception e)
        {
            Log.e("MSDK", "init failed", e);
        }
    }

    @Override
    public void InitInStartActivity(Activity activity,ConfigInfo configInfo) {
    }

    @Override
    public String getUserId() {
        return Ct108UserSdk.GetUserId();
    }

    @Override
    public String getUserName() {
        return Ct108UserSdk.GetUserName();
    }

    @Override
    public boolean isLogined() {
        // Login state here comes from the user info held by TcyPlugin, not from YSDK.
        return TcyPlugin.getInstance().getUserInfo() != null;
    }

    @Override
    public void login() {
        Log.i("phenix","is in login");
        isTryLogin = true;
        // On the first call only, getLoginRecord fills ret. A flag of 0 reports the login through
        // fristLoginNotify with no dialog. Any other flag shows a toast and opens LoginDialog.
        // Every later call goes straight to the dialog.
        if(isfirstlogin){
            isfirstlogin = false;
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            if (ret.flag == 0){
                YsdkCallback.fristLoginNotify(ret);
                return;
            }
            else {
                Toast.makeText(context, "本地登录信息失效，自动登录失败", Toast.LENGTH_LONG).show();
                new LoginDialog(TcyPluginWrapper.getTopContext());
                return;
            }
        }
        new LoginDialog(TcyPluginWrapper.getTopContext());
    }

    @Override
    public void logout() {
        YSDKApi.logout();
    }

    @Override
    public void waitingForExit(LogoutCallback logoutCallback) {
    }

    @Override
    public void accountSwitch()
    {
        Log.i("phenix","login");
        YSDKApi.logout();
        // Logs out of YSDK, sends callback code 4 with a message to the host, then reopens the
        // login dialog.
        TcyListenerWrapper.getInstance().onCallback(4, "原帐号登出成功，请重新登录新帐号", null);
        new LoginDialog(TcyPluginWrapper.getTopContext());
    }

    @Override
    public void destroy() {
    }

    @Override
    public void moreGame() {
    }

    @Override
    public String getSessionID()
    {
        return YSDKData.gettheOnly().getaccesstoken();
    }

    @Override
    public boolean isMusicEnabled() {
        return false;
    }

    @Override
    public void OnPayOrder(Hashtable<String,String>paramet)
    {
        try
        {
            clinetID = TcyPlugin.getInstance().getLastClientID();
            // parseInt throws on a missing or non-numeric value. The catch below then skips both
            // the dialogs and the recharge, but fields assigned before the failure keep their new
            // values.
            consumeNumber = Integer.parseInt(paramet.get("res_client_consume_one_currency"));
            appendNumber = Integer.parseInt(paramet.get("res_client_append_one_currency"));
            appendPrice =paramet.get("res_client_append_price");
            clientBalance = Integer.parseInt(paramet.get("res_client_balance_one_currency"));
            orderNum = paramet.get("order_no");
            // Examples: balance 0 and append 10 recharges 10 at once. Balance 30 and consume 20
            // shows the direct-charge dialog with "30" and "20". Balance 5 and consume 20 shows
            // the pay dialog with the balance, appendNumber and appendPrice. The last else-if is
            // always true when reached.
            if (clientBalance<=0)
                launcherPay(appendNumber,orderNum);
            else if (clientBalance>=consumeNumber)
            {
                String thisTip = String.format(sufficientBalanceTip,String.valueOf(clientBalance),String.valueOf(consumeNumber));
                PayDialogHelper.createDirectChargeDialog(context,thisTip);
            }
            else if(clientBalance<consumeNumber)
            {
                String thisTip = String.format(lowBalanceTip,String.valueOf(clientBalance),String.valueOf(appendNumber),appendPrice);
                PayDialogHelper.createPayDialog(context,thisTip);
            }
        }
        catch (Exception e)
        {
            Log.e("phenix","exiception",e);
        }
    }

    @Override
    public void modifyName() {
        Ct108UserSdk.ShowModifyNameDialog();
    }

    @Override
    public void enterPlatform() {
        Ct108UserSdk.ShowUserCenter();
    }

    @Override
    public void modifyPassword() {
        Ct108UserSdk.ShowModifyPasswordDialog();
    }

    @Override
    public void modifySex() {
        PayDataManager.getInstance().clearTable();
        Ct108UserSdk.ShowModifySexDialog();
    }
    @Override
    public  void bindunbindPhone(){Ct108UserSdk.ShowBindUnbindPhoneDialog();
    }

    @Override
    public void unbindPhone(){
        Ct108UserSdk.ShowUnbindPhoneDialog();
    }

    @Override
    public HashMap<String, String> getPayExtraUrl() {
        // The map returned by YSDKData gets partner_app_id and user_type put into it. appid stays
        // empty when the login type is neither QQ nor WeiXin.
        HashMap<String, String> map = YSDKData.gettheOnly().getpayextraurl();
        String appid = "";
        if(YsdkCallback.getlogintype() == YsdkCallback.LoginType_QQ){
            appid = qqappid;
        }else if(YsdkCallback.getlogintype() == YsdkCallback.LoginType_WeiXin){
            appid = wxappid;
        }

        map.put("partner_app_id",appid);
        map.put("user_type", String.valueOf(YsdkCallback.getlogintype()));
        return map;
    }

    @Override
    public String getLoginExtraUrl() {
       // Builds a query fragment that starts with "&", from the stored openid, expiry, refresh
       // token and login type.
       return "&openid="+YSDKData.gettheOnly().getopenid() +
                "&expires="+YSDKData.gettheOnly().getaccesstokenexpire()+
                "&refreshtoken="+YSDKData.gettheOnly().getwxrefreshtoken()+
                "&ut=" + YsdkCallback.getlogintype();
    }

    public static void launcherPay(int payamount,String orderinfo)
    {
        // Looks up the icon by name through the app's R class, compresses it to PNG bytes and
        // passes it to recharge. recharge gets "1" as its first argument, the amount as a string,
        // and the order info held by MidasCallBack.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), getIdByName(context, "drawable", "sample_yuanbao"));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appResData = baos.toByteArray();
        YSDKApi.recharge("1", String.valueOf(payamount), false, appResData, "ysdkExt", new MidasCallBack(orderinfo));
    }

    @Override
    public boolean isNeedToReturnPayResultToServer()
    {
        return false;
    }

    @Override
    public void onCreateTradeFailed(int code, String msg) {
        // Only code 101024 triggers an account switch; every other code is ignored.
        if (code == 101024) {
            accountSwitch();
        }
    }

    private static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        int id = 0;
        try {
            // Loads the nested class, e.g. "<package>.R$drawable", and reads the named static int
            // field. Any failure is printed and 0 is returned.
            Class<?> r = Class.forName(packageName + ".R$" + className);
            if (r != null)
                id = r.getField(name).getInt(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static void sendPayResultBroadcast(String OrderNum, int result, int type) {
        Intent payResultIntent = new Intent(context, PayResultIntentService.class);
        // Type 0 carries the order number, the result and the client id stored by OnPayOrder. Any
        // other type sends only type 1.
        if (type == 0) {
            payResultIntent.putExtra("type", 0);
            payResultIntent.putExtra("ordernum", OrderNum);
            payResultIntent.putExtra("result", result);
            payResultIntent.putExtra("clinetid",clinetID);
        } else {
            payResultIntent.putExtra("type", 1);
        }
        context.startService(payResultIntent);
    }

    /**
     * Registered by YsdkPluginActivity for the action made of the package name directly followed
     * by "YSDKPAY". It asks for a type 1 service run through the plugin's static context, not the
     * receiver's context.
     */
    public static class StartServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(context.getPackageName()+"YSDKPAY")) {
                sendPayResultBroadcast(null, 0, 1);
            }
        }
    }


}
