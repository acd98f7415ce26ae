package com.zalvitor.wk;

/**
 * 参数类型
 */
public class ParamsType {

	/** 0 登录验证 */
	public static final int CODE_CHECK_LOGIN = 0;
	/** 1 更换手机号验证 */
	public static final int CODE_CHECK_CHANGEPHONE = 1;
	/** 2 修改密码验证 */
	public static final int CODE_CHECK_MODIFYPASSWD = 2;
	


	/** 登录类型：1: 注册 */
	public static final int LOGIN_TYPE_REGISTER_PHONE = 1;
	/** 登录类型：2：修改手机号码 */
	public static final int LOGIN_TYPE_MODIFY_PHONE = 2;
	
	
	
}
