/*
 * Encrypts one order's fields into the query string of the kpay H5 payment URL. The order JSON is
 * AES-encrypted under a fresh random 16-character key, and that key is RSA-encrypted with a public
 * key. Both results are URL-encoded and become the p and ts parameters, assembled by
 * buildQueryUrl.
 */
package cn.draritro.gamesdk.channel.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.cipher.AesTools;
import cn.draritro.gamesdk.base.cipher.RsaTools;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.tools.AppUtils;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

/**
 * Opens the channel's H5 payment page in FuseWebActivity for one order.
 */
public class H5PayHelper {

	/**
	 * 跳转到h5支付界面
	 */
	static void startH5Pay(Activity activity,KKKGameChargeInfo params,int payType){
		String url = buildPayUrl(activity, params,payType);
		// This is only a warning; the test URL is still opened.
		if(url.contains("http://h5pay-test.example:82")){
			ToastUtil.toastInfo(activity, "请注意：h5支付是测试地址");
		}
		FuseWebActivity.start(activity, url);
	}


	public static String buildPayUrl(Activity context,KKKGameChargeInfo params,int payType) {
		String url = "";
		try{
			JSONObject jsonObject = new JSONObject();
			
			jsonObject.put("uid", params.getUid());
			jsonObject.put("fee", params.getAmount());//单位为分
			jsonObject.put("notify_url", params.getChannelNotifyUrl());
			jsonObject.put("out_order_id", params.getOrderId());
			jsonObject.put("app_name", AppUtils.getAppName(context));
			jsonObject.put("pay_channel_id", payType);
			jsonObject.put("callback_info", params.getOrderId());
			jsonObject.put("server_id", params.getServerId());
			jsonObject.put("server_name", params.getServerName());
			jsonObject.put("role_id", params.getRoleId());
			jsonObject.put("timestamp", System.currentTimeMillis()+"");
			jsonObject.put("app_package", context.getPackageName());
	    	jsonObject.put("common", EventTrackManager.getInstance().getCommonInfo());
	    	Logger.d("h5 pay params: "+jsonObject.toString());
			// A new key is made on each call, so every URL carries its own ts value, which is
			// needed to decrypt its p.
			String aesKey = randomString(16);
			String enc_p = URLEncoder.encode(AesTools.encrypt(aesKey,jsonObject.toString()));
			String enc_ts = URLEncoder.encode(RsaTools.encryptByPublicKey(aesKey));
			
			StringBuffer temp = new StringBuffer();
			temp.append("&p="+enc_p);
			temp.append("&ts="+enc_ts);
			
			HashMap<String,String> urlParams = new HashMap<String, String>();
			urlParams.put("p", enc_p);
			urlParams.put("ts", enc_ts);
			
			url = buildQueryUrl(urlParams);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returns an empty string if building, encrypting or encoding throws.
		return url;
	}
	
	protected static String buildQueryUrl(HashMap<String,String> params){
		// The fixed a=a parameter lets each real parameter be appended with a leading &, giving
		// for example host/v5/kpay/wap?a=a&p=X&ts=Y; HashMap order decides whether p or ts comes
		// first.
		String baseurl = HostBase.KKK_KPAY_HOST + "/v5/kpay/wap?a=a";
		if(params == null)
			return baseurl;
		Iterator it = params.keySet().iterator();
		StringBuffer sb = new StringBuffer();
		while(it.hasNext()){
			String key = (String) it.next();
			String value = params.get(key);
			// Null or empty values are written as key= with nothing after it.
			if (TextUtils.isEmpty(value)) {
				value = "";
			}
			sb.append("&");
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
		return baseurl+sb.toString();
	}
	
	private static final String ALLCHAR = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Each of the count characters is drawn by SecureRandom from the 62 letters and digits; a
	 * count of 0 or less gives an empty string.
	 */
	public static String randomString(int count) {
		Random random = new SecureRandom();
		StringBuffer rString = new StringBuffer();
		
		for (int i = 0; i < count; i++) {
			char ch = ALLCHAR.charAt(random.nextInt(ALLCHAR.length()));
			rString.append(ch);
		}
		
		return rString.toString();
	}
}
