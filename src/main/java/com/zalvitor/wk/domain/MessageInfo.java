/*
 * Plain holder of five strings for one message row; they stay null until assigned.
 */
package com.zalvitor.wk.domain;

public class MessageInfo {
    public String headUrl;
    public String name;
    public String content;
    public String reply;
    public String time;
}
