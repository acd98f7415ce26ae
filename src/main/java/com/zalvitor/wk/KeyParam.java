/*
 * Holds the string keys used to store and read values in the ACacheUtil cache. WKModel uses the
 * user keys, and WKApplication uses the device token key.
 */
package com.zalvitor.wk;

/**
 * 一些公用的Key
 */
public class KeyParam {

	/** 用户userid */
	public static final String USERID = "UserId";
	/** 用户信息 */
	public static final String USERINFO = "UserInfo";
	/** 登录类型 */
	public static final String LOGIN_TYPE = "LoginType";	
	
	public static final String TITLE = "Title";
	public static final String TYPE = "Type";
	public static final String CHATS_ENTITY = "ChatsEntity";
	public static final String OPENKEY = "OpenKey";
	/**
	 * Cache key for the push token saved at startup.
	 */
	public static final String DEVICE_TOKEN = "DeviceToken";
	
	public static final String PASSWORD = "Password";
	
	
	
	public static final String ADVSINFO = "AdvsInfo";
	
	public static final String POST_ID = "PostId";
	
	public static final String QUERY_HISTORY = "QueryHistory";
	
}
