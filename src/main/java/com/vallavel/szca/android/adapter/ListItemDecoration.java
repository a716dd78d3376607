/*
 * Hands both arguments straight to DividerItemDecoration, so orientation must be that class's
 * VERTICAL or HORIZONTAL constant.
 */
package com.vallavel.szca.android.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表每行下的分隔线，取主题的 listDivider
 */
public class ListItemDecoration extends DividerItemDecoration {
    public ListItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
