/*
 * Result carrying one UserInfo. It omits nulls on output but lacks ignoreUnknown, so unknown keys
 * are left to the mapper's setting.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zalvitor.wk.domain.UserInfo;

/**
 * 初始化用户信息自由结果
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class InitUserinfoResult {

    public int code;
    public String message;
    public UserInfo userinfo;


}
