/*
 * Same shape as InitUserinfoResult, but with ignoreUnknown, so extra JSON keys are skipped instead
 * of being left to the mapper.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zalvitor.wk.domain.UserInfo;

/**
 * 获取自己资料的结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserInfoResult {

    public int code;
    public String message;
    public UserInfo userinfo;

}
