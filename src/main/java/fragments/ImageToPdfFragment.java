/*
 * Picks images for the image-to-PDF tool: on creation it scans external storage for jpg, jpeg and
 * png files, turns each one that still exists into a model, and keeps them in an adapter that
 * lives as long as the fragment. Next passes the picked models, as a parcelable list under
 * photo-list, to the photo list fragment and registers this fragment there, so a photo removed in
 * that list has its pick cleared here through onItemRemoved.
 */
package fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.core.bmedia.model.IModel;
import com.zensatec.pdf.reader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapters.FileListAdapter;
import base.BaseDialogFragment;
import media.ModelResolver;
import utils.FileUtils;

/**
 * The image picker, root of the image-to-PDF tool: lists the images on storage; next opens the
 * photo list (app.imagetopdf.ImageToPdfFragment) with the picked ones, in pick order.
 */
public class ImageToPdfFragment extends BaseDialogFragment implements app.imagetopdf.ImageToPdfFragment.PhotoRemoveListener {

    /** Created once, so the picks survive this fragment's view being recreated. */
    public FileListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<IModel> images = new ArrayList<>();
        // The scan runs synchronously in onCreate on the main thread; files that disappear before
        // ModelResolver checks them come back null and are skipped.
        for (File file : FileUtils.findFiles(Environment.getExternalStorageDirectory(), "jpg", "jpeg", "png")) {
            IModel model = ModelResolver.fromPath(requireContext(), file.getAbsolutePath());
            if (model != null) {
                images.add(model);
            }
        }
        adapter = new FileListAdapter(requireContext(), images, Integer.MAX_VALUE, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.image_list);
        list.setAdapter(adapter);
        view.findViewById(R.id.btn_picker_next).setOnClickListener(v -> openPhotoList());
    }

    private void openPhotoList() {
        // Picks are read at click time, so after returning from the photo list, later picks are
        // included too; with none picked only a toast shows and nothing opens.
        List<IModel> picked = adapter.getSelected();
        if (picked.isEmpty()) {
            Toast.makeText(getContext(), R.string.tools_pick_images, Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList requires one; the photo-list key
        // must match the one the photo list fragment reads.
        args.putParcelableArrayList("photo-list", new ArrayList<>(picked));
        app.imagetopdf.ImageToPdfFragment fragment = new app.imagetopdf.ImageToPdfFragment();
        fragment.setArguments(args);
        // Registering this fragment is what lets a removal in the photo list reach onItemRemoved
        // and clear the matching pick.
        fragment.setEditorFragment(this);
        showFragment(getParentFragmentManager(), fragment, R.id.main_container, true);
    }

    @Override
    public void onItemRemoved(IModel model) {
        // Unselecting keeps this picker's selection in step with the photo list, so a later Next
        // does not bring the removed image back.
        adapter.unselect(model);
    }
}
