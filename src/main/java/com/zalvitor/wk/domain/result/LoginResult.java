/*
 * Login response with code, message, an int isNewUser taken as sent, and the profile as UserInfo.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zalvitor.wk.domain.UserInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginResult {

    public int code;
    public String message;
    public int isNewUser;
    public UserInfo userinfo;

}
