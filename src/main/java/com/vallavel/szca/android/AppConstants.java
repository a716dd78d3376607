package com.vallavel.szca.android;

/**
 * 全局常量
 */
public class AppConstants {
    /** 屏幕宽度（像素） */
    public static int sPendingCount;
    /** 首页轮播图高度（像素） */
    public static int sLaunchCount;
    /** 渠道类型 */
    public static int sFailureCount;
}
