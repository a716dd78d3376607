/*
 * A generic envelope for a server answer, where the caller chooses T for data. Each field is a
 * plain getter and setter pair, and data stays null when the answer has none.
 */
package com.vallavel.szca.android.data;

/**
 * 服务器返回结果：status 为 0 表示成功，info 为提示信息，data 为数据
 */
public class Result<T> {
    private int status;
    private String info;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
