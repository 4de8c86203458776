/*
 * Holds a reorderable list of photos, opens CropDialogFragment for a tapped photo, and builds a
 * PDF from the list. The photos come from the "photo-list" argument. Each photo's crop state lives
 * in editorItems, created on first use by getEditorItem and handed to both the crop screen and
 * PdfCreationTask. onConfirm reads a name from the dialog and builds "<name>.pdf" through
 * TaskRunner. Removing a photo updates the list and the adapter and tells an optional
 * PhotoRemoveListener.
 */
package app.imagetopdf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.core.bmedia.model.IModel;
import com.isseiaoki.simplecropview.EditorItem;
import com.zensatec.pdf.reader.R;

import tasks.PdfCreationTask;
import adapters.PhotoAdapter;
import utils.Analytics;
import utils.PdfActions;
import base.BaseDialogFragment;
import executor.TaskRunner;
import databinding.ImageToPdfFragmentBinding;
import touch.DragCallback;
import touch.DragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ImageToPdfFragment extends BaseDialogFragment {

    public ImageToPdfFragmentBinding binding;
    public PhotoAdapter adapter;
    public final List<IModel> photos = new ArrayList<>();
    public ItemTouchHelper itemTouchHelper;
    /**
     * Starts an ItemTouchHelper drag from the adapter's drag handle, so it relies on
     * itemTouchHelper, which onViewCreated assigns.
     */
    public final DragListener touchCallback = new DragListener() {

        @Override
        public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
        }
    };
    /**
     * Crop state for each photo, keyed by IModel, so lookups depend on IModel's equals and
     * hashCode.
     */
    public final HashMap<IModel, EditorItem> editorItems = new HashMap<>();
    /**
     * Both callbacks leave the crop screen through the activity's back handling; onApplied first
     * refreshes that photo's row.
     */
    public final CropDialogFragment.CropListener editorListener = new CropDialogFragment.CropListener() {
        @Override
        public void onCancel() {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onApplied(IModel model, EditorItem editorItem) {
            adapter.refreshItem(model);
            if (getActivity() != null) {
                // Posting to the main looper runs the back navigation after the current callback
                // has returned.
                new Handler(Looper.getMainLooper()).post(this::goBack);
            }
        }

        private void goBack() {
            getActivity().onBackPressed();
        }
    };
    public PhotoRemoveListener editorFragment = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "photo-list" argument must be present, because its list is read here without a
        // check.
        photos.addAll(getArguments().getParcelableArrayList("photo-list"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ImageToPdfFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new PhotoAdapter(getContext(), this, photos, new PhotoAdapter.ItemActionListener() {
            @Override
            public void onItemClick(IModel model, int position) {
                // getEditorItem creates the item on the first tap, so the crop screen always
                // receives one, and later crops reuse it.
                CropDialogFragment crop = CropDialogFragment.newInstance(model, getEditorItem(model));
                crop.setListener(editorListener);
                showFragment(getActivity().getSupportFragmentManager(), crop, R.id.main_container, true);
                PdfActions.logCropOpened(getActivity());
            }

            @Override
            public void onRemove(int position) {
                // Positions outside the list are ignored.
                if (position < 0 || position >= photos.size()) {
                    return;
                }
                if (editorFragment != null) {
                    // The listener is told while the photo is still in the list.
                    editorFragment.onItemRemoved(photos.get(position));
                }
                adapter.notifyItemRemoved(position);
                photos.remove(position);
                // Rebinds every remaining row so their positions stay correct after the shift.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                if (photos.isEmpty()) {
                    onPhotosEmpty();
                }
            }
        });
        adapter.dragListener = touchCallback;
        binding.photoList.setAdapter(adapter);

        DragCallback callback = new DragCallback(adapter, 0);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.photoList);

        binding.addButton.setOnClickListener(this::showNameDialog);
    }

    private void showNameDialog(View view) {
        Dialog dialog = createNameDialog(photos);
        dialogBinding.title.setText(R.string.img_to_pdf);
        dialog.show();
    }

    /**
     * Creates an empty editor item if the photo has none yet.
     */
    public String getCropPath(IModel model) {
        return getEditorItem(model).getCropPath();
    }

    public final EditorItem getEditorItem(IModel model) {
        // A missing key or a null value both lead to a new item being stored and returned.
        if (editorItems.containsKey(model) && editorItems.get(model) != null){
            return editorItems.get(model);
        }
        EditorItem item = new EditorItem();
        editorItems.put(model, item);
        return item;
    }

    @Override
    public void onConfirm(Dialog dialog, List<IModel> list) {
        final String name = dialogBinding.nameInput.getText().toString();
        // For example, the name "Report" gives "Report.pdf"; Locale.US keeps the formatting
        // independent of the device locale.
        final String pdfName = String.format(Locale.US, "%s.pdf", name);
        // Passes the photos in their current list order together with the crop states in
        // editorItems.
        new TaskRunner().execute(new PdfCreationTask(getContext(), photos, editorItems, pdfName), new TaskRunner.TaskCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // The fragment may have been detached while the PDF was being built.
                if (!isAdded()){
                    return;
                }
                dialog.dismiss();
                onPdfSaved(result, name);
                PdfActions.showResult(getContext(), null);
                Analytics.logEvent("image_2_pdf_complete");
            }

            @Override
            public void onFailure(Exception exception) {
                if (!isAdded()){
                    return;
                }
                dialog.dismiss();
                Toast.makeText(getContext(), getString(R.string.unknown_error_convert), Toast.LENGTH_SHORT).show();
                Analytics.logEvent("image_2_pdf_failed");
            }
        });
    }

    /**
     * Returns this for chaining; the listener is used only in onRemove.
     */
    public ImageToPdfFragment setEditorFragment(PhotoRemoveListener editorFragment) {
        this.editorFragment = editorFragment;
        return this;
    }

    public interface PhotoRemoveListener {
        void onItemRemoved(IModel model);
    }
}
