/*
 * Stand-in for com.yanzhenjie:permission's settings dialog (see AndPermission): asks the user to
 * grant the permission in the app's system settings page.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class SettingDialog {
    private final Activity activity;
    private final int requestCode;

    SettingDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请失败")
                .setMessage("我们需要的一些权限被您拒绝，请在设置中授权。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
