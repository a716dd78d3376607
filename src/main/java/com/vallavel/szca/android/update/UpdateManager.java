/*
 * Shows an update prompt that the back key and outside taps cannot dismiss, so the user must pick
 * a button. The positive button opens baseUrl plus downloadPath with ACTION_VIEW. The later button
 * starts the activity class next from the same context given at construction. LaunchTest drives
 * both paths from the splash screen.
 */
package com.vallavel.szca.android.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vallavel.ivhffh.szca.and.R;
import com.vallavel.szca.android.api.UserApi;

/**
 * 版本更新提示：更新则打开下载地址，以后再说则打开下一个页面
 */
public class UpdateManager {
    private Context context;
    private String downloadPath;
    private Class<?> next;

    public UpdateManager(Context context, String downloadPath, Class<?> next) {
        this.context = context;
        this.downloadPath = downloadPath;
        this.next = next;
    }

    public void showNoticeDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.dlg_title)
                .setMessage(R.string.update_notice)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // baseUrl is read at click time, so the download Uri follows any later
                        // change to it. LaunchTest expects /Download.aspx?type=1 appended.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(UserApi.baseUrl + downloadPath)));
                    }
                })
                .setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the stored context without FLAG_ACTIVITY_NEW_TASK, so that context
                        // is expected to be an Activity.
                        context.startActivity(new Intent(context, next));
                    }
                })
                .show();
    }
}
