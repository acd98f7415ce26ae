/*
 * Shares one static uid field that other code sets and reads directly.
 */
package com.solrino.core.utils.helpers;

/**
 * 流量统计用的应用uid，AndroidApplication启动时设置。
 */
public class TrafficHelper {
	public static int uid;
}
