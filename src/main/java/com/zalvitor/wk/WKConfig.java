package com.zalvitor.wk;

import android.os.Environment;

/**
 * 
 * 配置。
 */
public final class WKConfig {
	/*------------是否是调试版本--------------*/
	/** 是否是调试版本，true是调试版本，false是正式版本 */
	public static final boolean isDebug = true;
	/**------------------------------------SD卡路径修改---------------------------------------------*/
	/** sdcard的路径 */
	public static final String URL_SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().toString() + "/";
	
	/*------------主目录--------------*/
	/**app的根目录名字*/
	public static final  String ROOT_DIRECTORY_NAME = "ZALVITOR";

	
	/**------------------------------------下载路径---------------------------------------------*/
	/*------------下载根目录--------------*/
	/** 下载app的根目录目录 */
	public static final String URL_ROOT_DOWNLOAD = URL_SDCARD_ROOT_PATH + ROOT_DIRECTORY_NAME + "/Download/";
	/*------------下载包的名字--------------*/
	/** 新版本包的名字 */
	public static final String DOWNLOAD_NAME = "zalvitor.apk";
	
	/**------------------------------------个人类信息---------------------------------------------*/
	/** 存储用户信息的key */
	public static final String USER_INFO = "UserInfo";
	
	
	/**------------------------------------头像路径---------------------------------------------*/
	public static final String URL_ROOT_HEADPHOTO = URL_SDCARD_ROOT_PATH + ROOT_DIRECTORY_NAME + "/HeadPhoto/";
	
	/**------------------------------------图片缓存路径---------------------------------------------*/
	public static final String URL_IMG_TMP = URL_SDCARD_ROOT_PATH + ROOT_DIRECTORY_NAME + "/Imgs/Tmp/";
	
	/** 版本名，给用户看的 */
	public static final String VERSION_NAME = "V 1.0.0.160203";
	/** 版本code，标记版本的依据 */
	public static final String VERSION_CODE = "1.0.0.160203";
	
	/**------------------------------------其它---------------------------------------------*/
	/** 商务合作的邮箱 */
	public static final String EMAIL = "商务合作：business@company.example";
	/**个人信息版权信息*/
	public static final String COPYRIGHT = "示例公司版权所有";
	/** 软件名字 */
	public static final String APP_NAME = "兽医帮";

	/** 包名 */
	public static final String PACKAGE_NAME = "com.zalvitor.wk";
	
	/**
	 * Each path above is fixed when this class first loads, from the external storage root at that
	 * moment. Each ends in "/" so a file name can be appended directly, e.g. URL_ROOT_DOWNLOAD +
	 * DOWNLOAD_NAME gives root + "ZALVITOR/Download/zalvitor.apk". WKApplication creates these
	 * folders at startup. isDebug and the string constants are compile-time constants, so callers
	 * hold copies of their values.
	 */
	private WKConfig(){
		// --常量类，不需要实例化，所以私有化。
	}
}
