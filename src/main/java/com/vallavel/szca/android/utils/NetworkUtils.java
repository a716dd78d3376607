/*
 * Answers whether the active network is connected. It returns false when there is no
 * ConnectivityManager or no active network, and reading network state needs the
 * ACCESS_NETWORK_STATE permission.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetworkUtils {
    /**
     * @return 是否有已连接的网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
