/*
 * Maps the stored theme number to a style and reads a colour attribute from that style without
 * changing the caller's own theme.
 */
package utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.zensatec.pdf.reader.R;

public final class ThemeColors {
    private ThemeColors() {
    }

    /** 0 light, 1 dark. */
    public static int styleFor(int theme) {
        return theme == 1 ? R.style.AppTheme_Dark : R.style.AppTheme;
    }

    /** The colour of attrId in the given theme. */
    public static int resolve(Context context, int theme, int attrId) {
        // Wrapping the context applies the chosen style to this lookup only; an attribute that is
        // missing gives black.
        Context themed = new ContextThemeWrapper(context, styleFor(theme));
        TypedArray a = themed.obtainStyledAttributes(new int[]{attrId});
        try {
            return a.getColor(0, Color.BLACK);
        } finally {
            a.recycle();
        }
    }
}
