// Stand-in for the crash-report/upgrade SDK (com.tencent.bugly), written for this project: the served
// package (crashreport_upgrade 1.3.4) fails bytecode verification under Robolectric, and its service is
// outside this machine. init only keeps the application for the upgrade check (beta.Beta).
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static Context applicationContext;

    public static void init(Context context, String appId, boolean isDebug) {
        applicationContext = context.getApplicationContext();
    }
}
