/*
 * Generic result screen. startResultActivity packs a toolbar title, a headline, a message and a
 * drawable id into intent extras, and initView reads them back by the same keys to fill the
 * toolbar and two TextViews. FeedbackActivity uses it to confirm a submitted report.
 */
package org.evrivel.zpsy.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.evrivel.zpsy.R;

public class CommonResultActivity extends BaseActivity {

    public static  String TITLE = "title";
    public static  String MSG_TITLE = "msg_title";
    public static  String MSG = "msg";
    public static  String RES_ID = "RES_ID";

    /**
     * A resId of 0 or below means no icon. FeedbackActivity, for example, passes
     * R.mipmap.result_ok.
     */
    public static void startResultActivity(Context context, String title, String msg_title, String msg, int resId){
        Intent intent = new Intent(context, CommonResultActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(MSG_TITLE, msg_title);
        intent.putExtra(MSG, msg);
        intent.putExtra(RES_ID,resId);
        context.startActivity(intent);
    }

    @Override
    protected View getCustomView() {
        return getLayoutInflater().inflate(R.layout.activity_result,null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        tb.setTitle(getIntent().getStringExtra(TITLE));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra(MSG_TITLE));
        int res = getIntent().getIntExtra(RES_ID,0);
        // getIntExtra falls back to 0 when the extra is missing, so no icon is drawn. The else
        // branch also clears any drawable the layout set on the headline.
        if (res>0){
            title.setCompoundDrawablesWithIntrinsicBounds(res,0,0,0);
        }else {
            title.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        TextView msg = (TextView) findViewById(R.id.msg);
        msg.setText(getIntent().getStringExtra(MSG));

    }
}
