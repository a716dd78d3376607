/*
 * Stand-in for the Umeng social-share SDK's platform list (an outside service that can't be had here).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
