/*
 * Keeps a delete icon in the right compound-drawable slot only while the field is focused and
 * non-empty, checked again on every text change, on every focus change and once at construction. A
 * touch released over the icon's strip empties the text, and the text watcher then hides the icon
 * again.
 */
package org.evrivel.zpsy.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import org.evrivel.zpsy.R;

/**
 * Input field with a delete icon at its right end while it has focus and text; a tap on the icon
 * clears the text.
 */
public class EditTextWithDel extends EditText {

    private Drawable delIcon;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        delIcon = getResources().getDrawable(R.mipmap.del);
        // The icon is square, 1.2 times the text size: 20px text gives a 24px icon, with the
        // product truncated to int.
        int size = (int) (getTextSize() * 1.2f);
        delIcon.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDelIcon();
            }
        });
        // Sets the first state here, since text given in the layout was set by the super
        // constructor before the watcher existed.
        updateDelIcon();
    }

    private void updateDelIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(drawables[0], drawables[1], show ? delIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The test uses x only: a release anywhere in the icon's width plus the right padding
        // counts, whatever its y, and the slot 2 check ignores the strip while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - delIcon.getBounds().width()) {
            // setText fires the watcher, which removes the icon; returning true keeps this release
            // from reaching EditText.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
