/*
 * Clears the JVM's HTTP and HTTPS proxy host and port properties, so later connections that read
 * them find no proxy.
 */
package com.vallavel.proxy;

import android.content.Context;

/**
 * 取消进程的 HTTP/HTTPS 代理，使应用直接连接
 */
public class ProxyLauncher {
    public static void closeProxy(Context context) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}
