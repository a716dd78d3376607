/*
 * A plain bean pairing a menu title with an int resource id; until set they are null and 0.
 */
package com.vallavel.szca.android.data;

/**
 * 首页菜单项
 */
public class MenuItem2 {
    private String title;
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
