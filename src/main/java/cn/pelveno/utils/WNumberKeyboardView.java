package cn.pelveno.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 数字键盘：1-9、0和删除键，按键通过NumberKeyboardListener回调
 */
public class WNumberKeyboardView extends LinearLayout implements View.OnClickListener {

    public interface NumberKeyboardListener {
        void onNumberKey(String number);

        void onDeleteKey();
    }

    private static final String DELETE = "删除";

    private static final String[][] KEYS = {
            {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}
    };

    private NumberKeyboardListener listener;

    public WNumberKeyboardView(Context context) {
        this(context, null);
    }

    public WNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setIOnKeyboardListener(NumberKeyboardListener listener) {
        this.listener = listener;
    }

    public void initKeyboard() {
        removeAllViews();
        for (String[] keys : KEYS) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (String key : keys) {
                Button button = new Button(getContext());
                button.setText(key);
                button.setGravity(Gravity.CENTER);
                button.setEnabled(key.length() > 0);
                button.setOnClickListener(this);
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        String key = ((Button) v).getText().toString();
        if (DELETE.equals(key)) {
            listener.onDeleteKey();
        } else {
            listener.onNumberKey(key);
        }
    }
}
