/*
 * Plain holder for one message entry, with text fields and two counts that default to 0 when never
 * set.
 */
package com.zalvitor.wk.domain;

public class MsgInfo {
    public String name;
    public String type;
    public String headUrl;
    public String time;
    public String content;
    public int commentCount;
    public int goodCount;
}
