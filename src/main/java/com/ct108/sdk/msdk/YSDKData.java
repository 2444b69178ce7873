/*
 * Holds the YSDK login values that payment needs in a lazily created singleton, and packs them
 * into the map returned by getpayextraurl. The setters are filled from login results. The getters
 * turn null into an empty string, except getaccesstokenexpire, which can return null.
 */
package com.ct108.sdk.msdk;

import java.util.HashMap;

public class YSDKData {
	//单例模式
	private static YSDKData theOnly = null;
	
	private String openId;

	private String pf;

	private String pf_key;
	
	private String accesstoken;

	private String paytoken;

	private String accesstokenexpire;
	
	private String wxrefreshtoken;
	
	private String offerId;

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public static YSDKData gettheOnly(){
		if(null==theOnly)
			theOnly = new YSDKData();
		return theOnly;
	}

	/**
	 * After clear, the next gettheOnly call creates an empty instance, so all stored values are
	 * lost.
	 */
	public static void clear(){
		if(theOnly !=null)
			theOnly = null;
	}

	public void setbasicinfo(String _openid, String _pf, String _pf_key)
	{
		openId = _openid;
		pf = _pf;
		pf_key = _pf_key;
	}
	
	public void setlogininfo(String _accesstoken, String _accesstokenexpire){
		accesstoken = _accesstoken;
		accesstokenexpire = _accesstokenexpire;
	}

	/**
	 * Only the token is kept; the expiry argument is dropped, here and in setrefreshinfo.
	 */
	public void setpayinfo(String _paytoken, long _paytokenexpire){
		paytoken = _paytoken;
	}
	
	public void setrefreshinfo(String _wxrefreshtoken, long _wxrefreshtokenexpire){
		wxrefreshtoken = _wxrefreshtoken;
	}
	
	public String getopenid(){
		return null==openId?"":openId;
	}

	public String getpf(){
		return null==pf?"":pf;
	}

	public String getpf_key(){
		return null==pf_key?"":pf_key;
	}

	public String getaccesstoken(){
		return null==accesstoken?"":accesstoken;
	}

	public String getpaytoken(){
		return null==paytoken?"":paytoken;
	}

	public String getaccesstokenexpire(){
		return accesstokenexpire;
	}
	
	public String getwxrefreshtoken(){
		return null==wxrefreshtoken?"":wxrefreshtoken;
	}
	
	
	/**
	 * Builds a new map on each call. Before any login, every value is an empty string rather than
	 * null.
	 */
	public HashMap<String, String> getpayextraurl(){
		HashMap<String, String> dic = new HashMap<>();
		dic.put("third_access_token",getaccesstoken());
		dic.put("third_pay_token",getpaytoken());
		dic.put("third_pf",getpf());
		dic.put("third_pf_key",getpf_key());
		dic.put("third_open_id",getopenid());
		return dic;
	}
}
