/*
 * Reports payment results to a remote endpoint and retries successful results kept in the local
 * queue. An intent of type 0 carries a new result. Any other type asks to resend the queued order
 * with the fewest attempts. sendResultRequest builds a signed form POST through getParams and
 * makePaySign and returns true only when the reply is accepted, which decides whether the order
 * leaves the queue. If orders remain afterwards, the worker thread waits two minutes and then
 * broadcasts an action made of the package name plus YSDKPAY.
 */
package com.ct108.sdk.msdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ct108.sdk.JniHelper;
import com.ct108.sdk.Utils;
import com.ct108.sdk.common.ConfigReader;
import com.ct108.sdk.msdk.database.PayDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PayResultIntentService extends IntentService {

	private final String FORMAL_URL_PATH = "http://payproxy.example/thirdpay/returntrade.aspx";
	private final String DEBUG_URL_PATH = "http://payproxy-debug.example:3091/thirdpay/returntrade.aspx";
	private String nonce_str;
	
	public PayResultIntentService() {
		super("PayResultIntentService");
		// One nonce per service instance, an MD5 of a random UUID and the current time. Every
		// request from this instance reuses it.
		nonce_str = Utils.MD5(UUID.randomUUID().toString() + System.currentTimeMillis());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing type defaults to 1, which takes the retry branch.
		int type = intent.getIntExtra("type", 1);
		if(type == 0)
		{
			String orderNum = intent.getStringExtra("ordernum");
			String clientID = intent.getStringExtra("clinetid");
			int result = intent.getIntExtra("result", 2);
			// Only a success result is queued before sending, with count 1, so a failed report can
			// be retried. Other results are sent once and not kept.
			if(result == 1)
			{
				PayDataManager.getInstance().addInfo(orderNum, 1, clientID);
				if(sendResultRequest(orderNum,0,clientID,result))
				{
					PayDataManager.getInstance().deleteByOrderNo(orderNum);
				}
			}
			else
			{
				sendResultRequest(orderNum,0,clientID,result);
			}
		}
		else
		{
			// With an empty queue there is nothing to retry, so the method returns before the
			// broadcast check.
			if(!PayDataManager.getInstance().getPriorityOrder())return;
            String orderNum = PayDataManager.getInstance().getOrderNum();
            String clientID = PayDataManager.getInstance().getClientID();
            int times = PayDataManager.getInstance().getTimes();
           	Log.i("phenix", orderNum + "time :" + times);
            if(sendResultRequest(orderNum,times,clientID,1))
            {
            	PayDataManager.getInstance().deleteByOrderNo(orderNum);
            }
            else 
            {
            	// A failed retry raises the count. updateInfo deletes at 2, so an order queued at
            	// 1 is dropped after this single retry.
            	PayDataManager.getInstance().updateInfo(orderNum, (times+1));
            }
		}
		// The 120000 ms sleep blocks this worker thread, which also delays any intents queued
		// behind this one.
		if(PayDataManager.getInstance().getPriorityOrder())
		{
			try {
				Thread.sleep(1*120*1000);
				Intent mIntent = new Intent(getPackageName()+"YSDKPAY");  
				sendBroadcast(mIntent);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean sendResultRequest(String OrderNum,int times,String clinetID,int result)
	{
		boolean isSuccess = false;
		String URL_PATH;
		if (ConfigReader.getInstance().isDebug())
		{
			URL_PATH = DEBUG_URL_PATH;
		}
		else
		{
			URL_PATH = FORMAL_URL_PATH;
		}
		HttpPost httpPost = new HttpPost(URL_PATH);
		List<NameValuePair> params = getParams(OrderNum,clinetID,result);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			
			//请求超时
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); 
			//读取超时 
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000); 
			
			HttpResponse httpResponse = client.execute(httpPost);

			/**请求发送成功，并得到响应**/
			if (httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				/**读取服务器返回过来的json字符串数据**/
				String resultjson = EntityUtils.toString(httpResponse.getEntity());
				// The reply is accepted when data.result_code is 1, or otherwise when
				// data.ext_info.res_handle_mark equals "1". Any other status code, missing key,
				// parse error or network error returns false.
				JSONObject json = new JSONObject(resultjson);
				JSONObject resultData = json.getJSONObject("data");
				int resultCode = resultData.getInt("result_code");
				if(resultCode == 1){
					isSuccess = true;
				}else{
					JSONObject ext_info = resultData.getJSONObject("ext_info");
					String extInfoCode = ext_info.getString("res_handle_mark");
					if(extInfoCode != null && !extInfoCode.equals(""))
					{
						if(extInfoCode.equals("1") || extInfoCode == "1")isSuccess = true;
					}
				}
			}else{
				isSuccess = false;
			}
		} catch (Exception e) {
			isSuccess = false;
		}
		return isSuccess;
	}
	
	private List<NameValuePair> getParams(String OrderNum,String clinetID,int result)
	{
		// Holds the same fields in the same order as the list below, joined without encoding only
		// so makePaySign can sign them. The sign pair itself is not part of the signed text.
		String url = "way_op=way_wap_midasgame_secure&input_charset=UTF-8&order_no="+OrderNum+
				"&app_client_id="+clinetID+"&client_pay_status="+result+"&call_back_data="+getCallBackData(result)+
				"&nonce_str="+nonce_str;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("way_op", "way_wap_midasgame_secure"));
		params.add(new BasicNameValuePair("input_charset", "UTF-8"));	
		params.add(new BasicNameValuePair("order_no", OrderNum));
		params.add(new BasicNameValuePair("app_client_id", clinetID));
		params.add(new BasicNameValuePair("client_pay_status", String.valueOf(result)));
		params.add(new BasicNameValuePair("call_back_data", getCallBackData(result)));
		params.add(new BasicNameValuePair("nonce_str", nonce_str));
		params.add(new BasicNameValuePair("sign", makePaySign(url)));
		return params;
	}
	
	/**
	 * Maps status 1 to 4 to the text sent as call_back_data. Any other value gets the same text as
	 * 2.
	 */
	public String getCallBackData(int result)
	{
		String call_back_data = "";
        switch (result)
        {
            case 1:
                call_back_data = "支付成功";
                break;
            case 2:
                call_back_data = "支付失败";
                break;
            case 3:
                call_back_data = "调用渠道支付功能失败";
                break;
            case 4:
                call_back_data = "支付取消";
                break;
            default:
                call_back_data = "支付失败";
                break;
        }
        return call_back_data;
	}
	
	/**
	 * Sorts the pairs as whole strings, drops pairs with an empty value, and rejoins the rest with
	 * "&". For example, "b=2&a=1&c=" becomes "a=1&b=2", which is passed to JniHelper.GetPaySign.
	 */
	public static String makePaySign(String url)
	{
		String[] qs = url.split("&");
		Arrays.sort(qs);
		String params = "";
		for (int i = 0; i < qs.length; ++i)
		{
			String[] tmp = qs[i].split("=");
			if (tmp.length < 2)
				continue;
			
			if(tmp[1] == null || tmp[1] == "")
				continue;

			try
			{
				params += tmp[0] + "=" + tmp[1] + "&";
			} catch (Exception e)
			{
			}

		}
		// Strips the last separator left by the loop. An empty result stays empty.
		if (params.endsWith("&"))
		{
			params = params.substring(0, params.length() - 1);
		}
		
		return JniHelper.GetPaySign(params);
	}
	
}
