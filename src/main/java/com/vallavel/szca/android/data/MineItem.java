/*
 * A plain bean holding the two texts of one account-list row; both stay null until their setters
 * run, so callers must set them.
 */
package com.vallavel.szca.android.data;

/**
 * 我的账户列表项
 */
public class MineItem {
    private String leftInfo;
    private String rightInfo;

    public String getLeftInfo() {
        return leftInfo;
    }

    public void setLeftInfo(String leftInfo) {
        this.leftInfo = leftInfo;
    }

    public String getRightInfo() {
        return rightInfo;
    }

    public void setRightInfo(String rightInfo) {
        this.rightInfo = rightInfo;
    }
}
