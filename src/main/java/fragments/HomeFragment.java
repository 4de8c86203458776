/*
 * Lists the document store's PDFs on the home screen, opens a tapped one in PDFActivity, and wires
 * the host activity's drawer items to the tools, theme, rating, sharing and language screens. The
 * adapter holds a copy of the store's list, so store changes appear only when refreshThumbnails or
 * reload copies it again; refreshTitle shows the current count. The menu button, drawer handling
 * and consumeBack cast the host to MainActivity and throw ClassCastException under any other
 * activity.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.core.bmedia.model.IModel;
import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.ui.activity.MainActivity;
import com.zensatec.pdf.reader.ui.activity.PDFActivity;

import java.util.ArrayList;

import adapters.FileListAdapter;
import app.imagetopdf.LanguageFragment;
import media.DocumentStore;

/** Home: the PDFs of the document store with their count, and the drawer's items. */
public class HomeFragment extends Fragment {
    private FileListAdapter adapter;
    private TextView title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title = view.findViewById(R.id.tv_home_title);
        RecyclerView list = view.findViewById(R.id.rv_files);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new FileListAdapter(requireContext(), new ArrayList<>(DocumentStore.Companion.getInstance().getDocuments()), 0,
                (model, position) -> openDocument(model));
        list.setAdapter(adapter);
        view.findViewById(R.id.btn_menu).setOnClickListener(v -> ((MainActivity) requireActivity()).openDrawer());
        // The drawer items live in the activity's layout, not this fragment's, so they are found
        // through requireActivity; each onViewCreated replaces their listeners with ones bound to
        // this instance.
        for (int id : MainActivity.menuItemIds) {
            requireActivity().findViewById(id).setOnClickListener(v -> onDrawerItem(id));
        }
        refreshTitle();
    }

    private void openDocument(IModel model) {
        Bundle bundle = new Bundle();
        // PDFActivity receives the model inside a nested Bundle under EXTRA_BUNDLE rather than as
        // a direct extra.
        bundle.putParcelable(PDFActivity.EXTRA_VALUE, model);
        Intent intent = new Intent(requireContext(), PDFActivity.class);
        intent.putExtra(PDFActivity.EXTRA_BUNDLE, bundle);
        startActivity(intent);
    }

    private void onDrawerItem(int id) {
        MainActivity main = (MainActivity) requireActivity();
        // The drawer closes at once, without animation, before the chosen action runs.
        drawer().closeDrawer(GravityCompat.START, false);
        // Merge, split and image-to-PDF share one entry point that receives the clicked id; an id
        // not matched by any branch only closes the drawer.
        if (id == R.id.nav_merge_pdf || id == R.id.nav_split_pdf || id == R.id.nav_img_pdf) {
            main.openHelper(id);
        } else if (id == R.id.nav_theme) {
            main.toggleTheme();
        } else if (id == R.id.nav_rate_us) {
            main.showRateDialog();
        } else if (id == R.id.nav_share_app) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // The shared text is the store link built from this app's package name; a null chooser
            // title shows the system chooser without one.
            send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + main.getPackageName());
            startActivity(Intent.createChooser(send, null));
        } else if (id == R.id.nav_language) {
            main.addFragment(LanguageFragment.Companion.newInstance(false), R.id.full_container, true);
        }
    }

    private DrawerLayout drawer() {
        return ((MainActivity) requireActivity()).binding.drawerLayout;
    }

    /** Re-reads the document store into the list. */
    public void refreshThumbnails() {
        // Before onViewCreated there is no adapter, so an early call is ignored and the title is
        // not refreshed either.
        if (adapter == null) return;
        adapter.setItems(new ArrayList<>(DocumentStore.Companion.getInstance().getDocuments()));
        refreshTitle();
    }

    public void refreshTitle() {
        // title is null until onViewCreated; for example, with 3 stored documents home_file_count
        // is formatted with the integer 3.
        if (title == null) return;
        title.setText(getString(R.string.home_file_count, DocumentStore.Companion.getInstance().getDocuments().size()));
    }

    /** Scans storage again, then shows the result. */
    public void reload() {
        // load scans external storage on the calling thread, so the caller waits until the scan
        // and the list update are done.
        DocumentStore.Companion.getInstance().load(requireContext());
        refreshThumbnails();
    }

    public void updateItems() {
        // Only redraws the items the adapter already holds; unlike refreshThumbnails it does not
        // read the store again.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /** Closes an open drawer (at once, unanimated); true when the back press was used for that. */
    public boolean consumeBack() {
        // When the drawer is already closed, nothing changes and false leaves the back press to
        // the caller.
        DrawerLayout drawer = drawer();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START, false);
            return true;
        }
        return false;
    }
}
