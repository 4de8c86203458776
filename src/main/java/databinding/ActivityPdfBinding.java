/*
 * Inflates activity_pdf with no parent and looks each view up once, so callers use the fields
 * instead of repeated findViewById calls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zensatec.pdf.reader.R;

import viewer.PDFView;

/** View binding of layout activity_pdf. */
public final class ActivityPdfBinding {
    public final View root;
    public final View progressLayout;
    public final TextView tvTitle;
    public final View btnBack;
    public final View btnPrint;
    public final View btnMore;
    public final View toolbar;
    public final View adLayout;
    public final FrameLayout adContainer;
    /**
     * findViewById is generic, so a view of another type under this id fails with
     * ClassCastException at this assignment.
     */
    public final PDFView pdfView;

    private ActivityPdfBinding(View root) {
        this.root = root;
        // findViewById returns null for an id missing from the layout, so a field can be null
        // rather than failing here.
        progressLayout = root.findViewById(R.id.progress_layout);
        tvTitle = root.findViewById(R.id.tv_title);
        btnBack = root.findViewById(R.id.btn_back);
        btnPrint = root.findViewById(R.id.btn_print);
        btnMore = root.findViewById(R.id.btn_more);
        toolbar = root.findViewById(R.id.toolbar);
        adLayout = root.findViewById(R.id.ad_layout);
        adContainer = root.findViewById(R.id.ad_container);
        pdfView = root.findViewById(R.id.pdf_view);
    }

    public static ActivityPdfBinding inflate(LayoutInflater inflater) {
        return new ActivityPdfBinding(inflater.inflate(R.layout.activity_pdf, null, false));
    }

    public View getRoot() {
        return root;
    }
}
