/*
 * Inflates activity_main with no parent and keeps the root, cast to DrawerLayout, plus the ad
 * container found inside it.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.zensatec.pdf.reader.R;

/** View binding of layout activity_main. */
public final class ActivityMainBinding {
    public final DrawerLayout drawerLayout;
    public final FrameLayout adContainer;

    private ActivityMainBinding(DrawerLayout root) {
        drawerLayout = root;
        adContainer = root.findViewById(R.id.ad_container);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException if the layout root is not a DrawerLayout; with a null
        // parent, layout params are left to whoever attaches the root.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public DrawerLayout getRoot() {
        return drawerLayout;
    }
}
