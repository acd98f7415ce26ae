/*
 * Holds app-wide constants: the display name, version string, package name, service phone number
 * and the external-storage root path.
 */
package com.solrino.core.config;

import android.os.Environment;

public class AppConfig {
	
    public static final String CFG_CORP = "示例科技";
    public static final String CFG_APP_NAME = CFG_CORP + "";
    public static final String CFG_VERSION = "2.2.0.300521";
    
    public static final String CFG_PACKAGE_NAME = "com.solrino.core";
    public static final String CFG_CUSTOMER_SERVICE_PHONE = "4000-000000";
    
    private static final String CFG_ROOT_DIRECTORY_NAME = "CORE";
    /**
     * Evaluated once, when the class first loads, so it keeps the storage path as it was at that
     * moment.
     */
    public static final String CFG_SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().toString();    
    
}
