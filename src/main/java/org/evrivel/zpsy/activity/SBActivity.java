package org.evrivel.zpsy.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens that set their own Toolbar as the support action bar.
 */
public class SBActivity extends AppCompatActivity {
}
