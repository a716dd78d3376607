package com.vallavel.szca.android;

/**
 * 全局常量
 */
public class AppConstants {
    /** 屏幕宽度（像素） */
    public static int sScreenWidth;
    /** 首页轮播图高度（像素） */
    public static int sBannerHeight;
    /** 渠道类型 */
    public static int sChannelType;
}
