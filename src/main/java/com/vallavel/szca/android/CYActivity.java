package com.vallavel.szca.android;

import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.ui.BaseActivity;

/**
 * 启动页的父类
 */
public class CYActivity extends BaseActivity {
    /**
     * 本地保存的用户
     */
    protected User storedUser;
}
