/*
 * Holds the process-wide login state in one lazily created instance and keeps it in step with the
 * ACacheUtil cache. judgeLoginOrNot restores the fields from the cached UserInfo. loginSuccess
 * sets the fields and writes them to the cache. logoutSuccess resets them and removes those cache
 * entries.
 */
package com.zalvitor.wk;

import android.content.Context;

import com.solrino.core.utils.ACacheUtil;
import com.zalvitor.wk.domain.UserInfo;

/**
 * 全局数据模型类。<br>
 * 
 */
public class WKModel {
	/** 单例 */
	private static WKModel instance;

	/** 设备的token */
	public String deviceToken = "";
	/** 用户信息 */
	public UserInfo userInfo;
	/** 用户消息key */
	public String openKey = "";
	/** 用户ID */
	public int userId;
	/** 是否已经登录了 */
	public boolean isLogin = false;
	

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static WKModel getInstance() {
		if (instance == null) {
			instance = new WKModel();
		}
		return instance;
	}
	
	private WKModel() {

	}
	
	
	/**
	 * 判断用户是否登录
	 */
	public boolean judgeLoginOrNot(Context mContext){
		UserInfo mUserInfo = (UserInfo) ACacheUtil.get(mContext).getAsObject(KeyParam.USERINFO);
		// Only the cached UserInfo entry decides login. The separately cached openKey and userId
		// entries are not read here, and on a miss userInfo, openKey and userId keep their
		// previous values.
		if (mUserInfo != null) {
            isLogin = true;
            userInfo = mUserInfo;
            openKey = mUserInfo.openKey;
            userId = mUserInfo.userid;
        } else {
        	isLogin = false;
        }
		return isLogin;
	}
	

	/**
	 * 数据初始化 或 登录成功 或 更新用户信息
	 * 
	 * @param mContext
	 * @param mUserInfo
	 */
	public void loginSuccess(Context mContext, UserInfo mUserInfo) {
		isLogin = true;
		userInfo = mUserInfo;
		openKey = mUserInfo.openKey;
		userId = mUserInfo.userid;
		ACacheUtil aCache = ACacheUtil.get(mContext);
		aCache.put(KeyParam.USERINFO, mUserInfo);
		aCache.put(KeyParam.OPENKEY, openKey);
		aCache.put(KeyParam.USERID, Integer.valueOf(userId));
	}
	
	/**
	 * 用户登出
	 * @param mContext
	 */
	public void logoutSuccess(Context mContext) {
		isLogin = false;
		userInfo = null;
		openKey = "";
		// Zero means no user, matching the int field's default before any login.
		userId = 0;
		ACacheUtil aCache = ACacheUtil.get(mContext);
		aCache.remove(KeyParam.USERINFO);
		aCache.remove(KeyParam.OPENKEY);
		aCache.remove(KeyParam.USERID);
	}
	

	
	
	
}
