/*
 * On each touch release it tests whether the touch lies over the end icon, whose side depends on
 * layout direction. A hit flips textShown, switches between masked and plain text, keeps the
 * cursor and consumes the event; any other touch goes to the normal EditText handling.
 */
package com.zensatec.pdf.reader.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** Password input: a tap on the end icon shows or hides the text. */
public class EyeEditText extends AppCompatEditText {
    private boolean textShown = false;

    public EyeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_view, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the relative drawables is the end one: right in LTR, left in RTL.
        Drawable eye = getCompoundDrawablesRelative()[2];
        if (eye != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Example LTR: width 600, right padding 24, icon 48 wide; a release at x 528 or more
            // hits the icon.
            boolean onEye = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? event.getX() <= getPaddingLeft() + eye.getBounds().width()
                    : event.getX() >= getWidth() - getPaddingRight() - eye.getBounds().width();
            if (onEye) {
                textShown = !textShown;
                int cursor = getSelectionEnd();
                // Changing the transformation method can reset the selection, so the cursor is
                // saved before and put back after.
                setTransformationMethod(textShown ? null : PasswordTransformationMethod.getInstance());
                if (cursor >= 0) {
                    setSelection(cursor);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
