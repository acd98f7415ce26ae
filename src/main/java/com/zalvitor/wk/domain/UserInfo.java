/*
 * User profile that Jackson binds by public field name, skipping unknown keys and leaving out
 * nulls on output; it is also Java-serializable.
 */
package com.zalvitor.wk.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UserInfo implements Serializable {

    public int userid;
    public String nickname;
    public String headerIconUrl;
    public String gender;
    public String mobile;
    public String city;
    public int fansNums;
    public int focusNums;
    public int classicScore;
    public int academicScore;
    public int postScore;
    public int isFocused;

    /**
     * Empty rather than null by default, so it keeps that value when a response lacks the key and
     * is still written under NON_NULL.
     */
    public String openKey = "";
}
