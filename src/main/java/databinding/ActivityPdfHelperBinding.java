/*
 * Inflates activity_pdf_helper with no parent and resolves its title, back button and ad container
 * once, so the owner reads them as fields rather than searching the view tree again; getRoot hands
 * back the inflated view for the owner to display.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensatec.pdf.reader.R;

/** View binding for layout activity_pdf_helper. */
public class ActivityPdfHelperBinding {

    private final View root;
    public final TextView title;
    public final View backButton;
    public final FrameLayout adContainer;

    private ActivityPdfHelperBinding(View root) {
        this.root = root;
        title = root.findViewById(R.id.helper_title);
        backButton = root.findViewById(R.id.btn_helper_back);
        adContainer = root.findViewById(R.id.ad_container);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityPdfHelperBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_width and layout_height produce no LayoutParams
        // until the view is attached somewhere.
        return new ActivityPdfHelperBinding(inflater.inflate(R.layout.activity_pdf_helper, null, false));
    }
}
