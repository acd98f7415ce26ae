/*
 * Page of user profiles under the key focus, built like FanResult with UserInfo and the shared
 * Paginator, with unknown keys ignored.
 */
package com.zalvitor.wk.domain.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.zalvitor.wk.domain.UserInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FocusResult {

    public int code;
    public String message;
    public Paginator paginator;
    public List<UserInfo> focus;

}
