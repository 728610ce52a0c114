/*
 * Shows the settings screen. Four rows open the feedback screen or web pages for about,
 * declaration and cooperation, each page titled from a string resource. A version row shows the
 * installed version name and asks Bugly Beta for an upgrade when tapped.
 */
package org.evrivel.zpsy.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.bugly.beta.Beta;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.utils.ActionUtils;
import org.evrivel.zpsy.utils.Device;

public class SettingsActivity extends BaseActivity {
    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_settings, null, false);
    }

    @Override
    protected void initData() {

    }

    private void gotoFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    private void gotoAbout() {
        // The three web rows differ only in the title resource and page address handed to
        // ActionUtils.toWebViewActivity.
        ActionUtils.toWebViewActivity(this, getString(R.string.about_us), "http://app.vendor.example/#/aboutUs");
    }

    private void gotoDeclare() {
        ActionUtils.toWebViewActivity(this, getString(R.string.declare), "http://app.vendor.example/#/agreement");
    }

    private void gotoCooperation() {
        ActionUtils.toWebViewActivity(this, getString(R.string.cooperate), "http://app.vendor.example/#/cooperation");
    }


    @Override
    protected void initView() {
        tb.setTitle(getString(R.string.settings));
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFeedback();
            }
        });
        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAbout();
            }
        });
        findViewById(R.id.declare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDeclare();
            }
        });
        findViewById(R.id.cooperation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCooperation();
            }
        });

        findViewById(R.id.version_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the Bugly Beta upgrade service whether a newer build is available.
                Beta.checkUpgrade();
            }
        });
        TextView versionTxt = (TextView) findViewById(R.id.version);
        // Shows the version name reported by Device for this app.
        versionTxt.setText(Device.getCurrentAppVersionName(this));
    }
}
