/*
 * Turns connectivity broadcasts into app-wide events. On each broadcast it reads the active
 * network from ConnectivityManager and posts one CommonEvent on the default EventBus, carrying a
 * wifi, mobile or no-network code. Subscribers elsewhere react to that event, and the receiver
 * keeps no state between broadcasts.
 */
package com.zalvitor.wk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solrino.core.event.CommonEvent;
import com.solrino.core.utils.L;
import com.zalvitor.wk.event.EventCode;

import de.greenrobot.event.EventBus;

/**
 * 网络状态监听器
 */

public class NetWorkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        L.i("123456", "NetWorkStatusReceiver");

        // 事件码：1 WIFI已连接，2 移动网络已连接，3 无网络
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // Wifi is recognised only by the type name string "WIFI", so any other connected
            // network type falls through to the mobile event.
            if(activeNetInfo.getTypeName().equals("WIFI")){
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                int wifiState = wifiManager.getWifiState();
                WifiInfo info = wifiManager.getConnectionInfo();
                String ssid = null;
                if(info != null){
                    ssid = info.getSSID();
                }
                EventBus.getDefault().post(new CommonEvent<>(EventCode.NETWORK_STATUS_CHANGE_TO_WIFI));
            }else {
                EventBus.getDefault().post(new CommonEvent<>(EventCode.NETWORK_STATUS_CHANGE_TO_MOBILE));
            }
        } else {
            EventBus.getDefault().post(new CommonEvent<>(EventCode.NETWORK_STATUS_CHANGE_TO_NONE));
        }
    }
}
