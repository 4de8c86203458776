/*
 * Inflates fragment_language and resolves its back and done buttons, language list, search field,
 * empty-state text and two ad frames once, wrapping the native-ad view in a small nested holder.
 * Unlike the other bindings, inflate never lets the inflater attach; it adds the root to the
 * parent itself, so root is always the layout's own view, attached or not.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.zensatec.pdf.reader.R;

/** Hand-written view binding of layout fragment_language. */
public final class LanguageBinding {
    public final View root;
    public final View btnBack;
    public final View btnDone;
    public final RecyclerView rvLanguages;
    public final SearchView searchView;
    public final TextView emptyView;
    public final FrameLayout layoutAds;
    public final FrameLayout shimmerFrameLayoutTest;
    public final NativeAdBinding nativeAdView;

    private LanguageBinding(View root) {
        this.root = root;
        btnBack = root.findViewById(R.id.btn_back);
        btnDone = root.findViewById(R.id.btn_done);
        rvLanguages = root.findViewById(R.id.rv_languages);
        searchView = root.findViewById(R.id.search_view);
        emptyView = root.findViewById(R.id.empty_view);
        layoutAds = root.findViewById(R.id.layout_ads);
        shimmerFrameLayoutTest = root.findViewById(R.id.shimmer_frame_layout_test);
        // When native_ad_view is missing, the holder still exists but its adView is null.
        nativeAdView = new NativeAdBinding(root.findViewById(R.id.native_ad_view));
    }

    public View getRoot() {
        return root;
    }

    public static LanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false still gives the root LayoutParams from that parent.
        // parent may be null only when attachToParent is false, since addView below needs it.
        View root = inflater.inflate(R.layout.fragment_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LanguageBinding(root);
    }

    /** Binding of the included layout_native_ad; its root view is the ad view. */
    public static final class NativeAdBinding {
        public final View adView;

        NativeAdBinding(View adView) {
            this.adView = adView;
        }
    }
}
