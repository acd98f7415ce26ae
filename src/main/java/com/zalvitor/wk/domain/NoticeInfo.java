/*
 * Plain holder of a notice's title, time and content strings, all null until assigned.
 */
package com.zalvitor.wk.domain;

public class NoticeInfo {
    public String title;
    public String time;
    public String content;
}
