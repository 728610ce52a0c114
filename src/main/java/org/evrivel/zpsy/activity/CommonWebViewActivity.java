package org.evrivel.zpsy.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.evrivel.zpsy.fragment.WebViewFragment;

/**
 * 网页: hosts WebViewFragment, whose own title bar shows the title and goes back.
 */
public class CommonWebViewActivity extends OnlyAFragmentActivity {

    /**
     * Also called from the push receiver, so the activity starts in a new task when needed.
     */
    public static void startWebViewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(WebViewFragment.TITLE, title);
        intent.putExtra(WebViewFragment.URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        tb.setVisibility(View.GONE);
        return WebViewFragment.getInstance(getIntent().getExtras());
    }
}
