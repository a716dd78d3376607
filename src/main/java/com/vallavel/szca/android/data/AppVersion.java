/*
 * A one-field bean; a status that is never set stays 0, which the class comment reads as up to
 * date.
 */
package com.vallavel.szca.android.data;

/**
 * 版本检查结果：status 为 0 表示已是最新版本
 */
public class AppVersion {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
