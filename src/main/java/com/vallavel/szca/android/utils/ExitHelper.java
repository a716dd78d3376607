/*
 * exitTime starts at -1, so isExit is false until doExitInOneSecond has run. uptimeMillis is
 * unaffected by changes to the wall clock.
 */
package com.vallavel.szca.android.utils;

import android.os.SystemClock;

/**
 * 退出助手：doExitInOneSecond 之后一秒内 isExit 为 true
 */
public class ExitHelper {
    private long exitTime = -1;

    public boolean isExit() {
        return exitTime >= 0 && SystemClock.uptimeMillis() - exitTime < 1000;
    }

    public void doExitInOneSecond() {
        exitTime = SystemClock.uptimeMillis();
    }
}
