/*
 * Stand-in for the Banner library's tap listener (no registry here serves it).
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
