/*
 * Picks the live room deployment type and the web endpoint from the current DeployManager mode.
 * getDeployEndPoint rebuilds the shared HOSTS_WEB array on every call from the LiveSDK custom
 * prefix, infix and suffix values. It then returns the entry for the mode: index 0 for Debug, 1
 * for Beta and 2 for any other mode.
 */
package com.ixtavan.live.utils;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.android.base.utils.DeployManager;
import com.baijiahulian.android.base.utils.DeployManager.DeployMode;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.playback.context.PBConstants.LPDeployType;

public class DeployUtil {

	/**
	 * Holds three hosts in Debug, Beta, other order; each getDeployEndPoint call overwrites it,
	 * and it stays null until the first call.
	 */
	private static String[] HOSTS_WEB;
	
	/**
	 * 根据开发环境获取直播间
	 */
	public static LPDeployType getRoomDeployType(){
		return (DeployManager.getInstance().getDeployMode() == DeployMode.Debug) ? LPDeployType.Test
				: (DeployManager.getInstance().getDeployMode() == DeployMode.Beta ? LPDeployType.Beta : LPDeployType.Product);
	}
	
	public static String getDeployEndPoint(){
		String customEnvironmentSuffix = "videohost.example" ;
		if(!TextUtils.isEmpty(LiveSDK.customEnvironmentSuffix)) {
			customEnvironmentSuffix = LiveSDK.customEnvironmentSuffix;
		}
		if(!TextUtils.isEmpty(LiveSDK.customEnvironmentPrefix)) {
			if("at".equals(LiveSDK.customEnvironmentInfix)) {
				HOSTS_WEB = new String[] { "https://" + LiveSDK.customEnvironmentPrefix +".test-" + LiveSDK.customEnvironmentInfix +"." + customEnvironmentSuffix + "/",
						"https://" + LiveSDK.customEnvironmentPrefix +".beta-" + LiveSDK.customEnvironmentInfix +"." + customEnvironmentSuffix + "/",
						"https://" + LiveSDK.customEnvironmentPrefix +"." + LiveSDK.customEnvironmentInfix +"." + customEnvironmentSuffix + "/",} ;
			}else {
				HOSTS_WEB = new String[] { "https://" + LiveSDK.customEnvironmentPrefix +"." + LiveSDK.customEnvironmentInfix +"." + customEnvironmentSuffix + "/",
						"https://" + LiveSDK.customEnvironmentPrefix +"." + LiveSDK.customEnvironmentInfix +"." + customEnvironmentSuffix + "/",
						"https://" + LiveSDK.customEnvironmentPrefix +"." + LiveSDK.customEnvironmentInfix +"." + customEnvironmentSuffix + "/",} ;
			}
		}else {
			// Likewise, only the API prefix "www" gets test- and beta- hosts. Any other prefix
			// makes all three entries equal, so the mode does not change the result.
			if("www".equals(LiveSDK.customAPIPrefix)) {
				HOSTS_WEB = new String[] { "https://" + "test-"+LiveSDK.customAPIPrefix +"." + customEnvironmentSuffix + "/",
						"https://" + "beta-"+LiveSDK.customAPIPrefix +"." + customEnvironmentSuffix + "/",
						"https://" +LiveSDK.customAPIPrefix +"." + customEnvironmentSuffix + "/",} ;
			}else {
				HOSTS_WEB = new String[] { "https://" + LiveSDK.customAPIPrefix +"." + customEnvironmentSuffix + "/",
						"https://" + LiveSDK.customAPIPrefix +"." + customEnvironmentSuffix + "/",
						"https://" + LiveSDK.customAPIPrefix +"." + customEnvironmentSuffix + "/",} ;
			}
		}
		String endPoint = (DeployManager.getInstance().getDeployMode() == DeployManager.DeployMode.Debug)
				? HOSTS_WEB[0]
				: (DeployManager.getInstance().getDeployMode() == DeployManager.DeployMode.Beta ? HOSTS_WEB[1] :
						HOSTS_WEB[2]);
		Log.d("endPoint","endPoint = "+endPoint);
		return endPoint;
	}
}
