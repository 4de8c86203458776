/*
 * Inflates crop_fragment into a caller-given parent and resolves the ratio list, crop view and
 * loading view once in the constructor, so the owning fragment uses them as fields; getRoot
 * returns the view the inflater gave back.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.zensatec.pdf.reader.R;

/** View binding for layout crop_fragment. */
public class CropFragmentBinding {

    private final View root;
    public final RecyclerView ratioList;
    public final CropImageView cropView;
    public final View loadingView;

    private CropFragmentBinding(View root) {
        this.root = root;
        ratioList = root.findViewById(R.id.ratio_list);
        cropView = root.findViewById(R.id.crop_view);
        loadingView = root.findViewById(R.id.loading_view);
    }

    public View getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, the inflater returns the parent instead of the layout's own
     * root, so root and every lookup then start from the parent.
     */
    public static CropFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CropFragmentBinding(inflater.inflate(R.layout.crop_fragment, parent, attachToParent));
    }
}
