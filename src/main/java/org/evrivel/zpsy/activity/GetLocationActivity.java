/*
 * Prompt screen whose single button opens the system location settings and then finishes, so
 * returning from settings does not come back to this prompt.
 */
package org.evrivel.zpsy.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.evrivel.zpsy.R;

/**
 * 打开定位设置
 */
public class GetLocationActivity extends BaseActivity {
    @Override
    protected View getCustomView() {
        // Inflated against tb for its layout parameters but not attached to it.
        return getLayoutInflater().inflate(R.layout.activity_get_location,tb,false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.open_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                finish();
            }
        });

    }
}
