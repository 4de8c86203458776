/*
 * Inflates image_to_pdf_fragment into an optional parent and resolves the photo list and the add
 * button once, exposing both as fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatec.pdf.reader.R;

/** View binding for layout image_to_pdf_fragment. */
public class ImageToPdfFragmentBinding {

    private final View root;
    public final RecyclerView photoList;
    public final View addButton;

    private ImageToPdfFragmentBinding(View root) {
        this.root = root;
        photoList = root.findViewById(R.id.photo_list);
        addButton = root.findViewById(R.id.btn_add_pdf);
    }

    public View getRoot() {
        return root;
    }

    public static ImageToPdfFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the inflater returns the parent itself, which then becomes root
        // and the base of both lookups.
        return new ImageToPdfFragmentBinding(inflater.inflate(R.layout.image_to_pdf_fragment, parent, attachToParent));
    }
}
