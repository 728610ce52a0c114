// Stand-in for the upgrade part of the crash-report/upgrade SDK (com.tencent.bugly.beta), written for
// this project (see Bugly): no upgrade service is reachable here and none publishes a newer version,
// so a check the user asks for ends as the SDK's check of a current app does, with its toast.
package com.tencent.bugly.beta;

import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {
    public static String strToastYourAreTheLatestVersion = "你已经是最新版了";

    /** Does nothing before Bugly.init, as the SDK does. */
    public static void checkUpgrade() {
        if (Bugly.applicationContext != null) {
            Toast.makeText(Bugly.applicationContext, strToastYourAreTheLatestVersion, Toast.LENGTH_SHORT).show();
        }
    }
}
