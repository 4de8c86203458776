/*
 * Shows one image in a crop view where the user picks an aspect ratio, flips, rotates and crops
 * it, then writes the crop as a JPEG. The arguments carry the image model and an EditorItem
 * holding earlier edit state, which onCreate reads. onViewCreated builds the ratio list, wires the
 * views and starts a TaskRunner bitmap load. When the load succeeds, the saved rotation, flip and
 * frame are replayed onto the crop view. Apply saves the crop, writes the path and crop state into
 * the EditorItem and passes it to CropListener, while cancel only notifies the listener.
 */
package app.imagetopdf;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bstech.core.bmedia.model.IModel;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.EditorItem;
import com.zensatec.pdf.reader.R;

import adapters.AspectRatioAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ratio.AspectRatio;

import tasks.BitmapLoadTask;
import utils.PdfActions;
import base.BaseDialogFragment;
import imaging.BitmapSaver;
import executor.TaskRunner;
import databinding.CropFragmentBinding;

public class CropDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String KEY_IMODEL = "crop.key_imodel";
    public static final String KEY_EDITOR_ITEM = "crop.key_editor_item";

    public CropFragmentBinding binding;
    public IModel model;
    /**
     * Decoded image shown in the crop view; it is recycled in onDestroyView, and a recreated view
     * decodes a fresh one.
     */
    public Bitmap bitmap;
    /**
     * Ratio choices whose positions match the adapter positions and the ratio index stored in
     * EditorItem; position 0 means free cropping.
     */
    public final List<AspectRatio> aspectRatios = new ArrayList<>();
    public TaskRunner taskRunner;

    /**
     * Index into aspectRatios, taken from the EditorItem and written back to it on apply.
     */
    public int selectedRatioIndex = 0;
    public EditorItem editorItem;

    /**
     * When null, cancel does nothing and apply still saves the file but reports to no one.
     */
    public CropListener listener = null;

    /**
     * Returns this so it can be chained after newInstance, as ImageToPdfFragment does.
     */
    public CropDialogFragment setListener(CropListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before loadBitmap and applyCrop use it.
        taskRunner = new TaskRunner();
        if (getArguments() != null) {
            model = getArguments().getParcelable(KEY_IMODEL);
            editorItem = getArguments().getParcelable(KEY_EDITOR_ITEM);
            // Restores the earlier ratio choice so setupViews highlights and applies it.
            selectedRatioIndex = editorItem.getRatioIndex();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CropFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The isRecycled check keeps a bitmap from being recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setupViews reads aspectRatios by index, and loadBitmap's callback uses
        // the views setupViews prepares.
        initAspectRatios();
        setupViews(view);
        loadBitmap();
    }

    public final void initAspectRatios() {
        aspectRatios.clear();
        // The 1:1 values of this entry go unused, because index 0 switches the view to FREE mode
        // instead of a fixed ratio.
        aspectRatios.add(new AspectRatio(getString(R.string.custom), 1.0F, 1.0F));
        aspectRatios.add(new AspectRatio("1:1", 1.0F, 1.0F));
        aspectRatios.add(new AspectRatio("4:5", 4.0F, 5.0F));
        aspectRatios.add(new AspectRatio("4:3", 4.0F, 3.0F));
        aspectRatios.add(new AspectRatio("9:16", 9.0F, 16.0F));
        aspectRatios.add(new AspectRatio("16:9", 16.0F, 9.0F));
        aspectRatios.add(new AspectRatio("3:4", 3.0F, 4.0F));
    }

    public final void setupViews(View view) {
        AspectRatioAdapter adapter = new AspectRatioAdapter(getContext(), aspectRatios, selectedRatioIndex);
        adapter.listener = new RatioSelectListener();
        binding.ratioList.setAdapter(adapter);
        binding.ratioList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        if (selectedRatioIndex == 0) {
            binding.cropView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            // Ratio floats are cast to int, so whole-number ratios pass through exactly; for
            // example "4:5" becomes setCustomRatio(4, 5).
            int w = (int) aspectRatios.get(selectedRatioIndex).getWidth();
            int h = (int) aspectRatios.get(selectedRatioIndex).getHeight();
            binding.cropView.setCustomRatio(w, h);
        }
        binding.cropView.setAnimationEnabled(false);
        if (editorItem != null) {
            // A fake overlay is drawn only when a saved frame exists, and the delayed restore in
            // loadBitmap turns it off again.
            binding.cropView.setDrawFakeOverlay(editorItem.getFrameRect() != null);
        }
        // Stays visible until a bitmap load callback hides it.
        binding.loadingView.setVisibility(View.VISIBLE);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_apply).setOnClickListener(this);
        view.findViewById(R.id.btn_flip).setOnClickListener(this);
        view.findViewById(R.id.btn_rotate).setOnClickListener(this);
    }

    public final void loadBitmap() {
        // Decodes the image at the model's file path, passing 1920 and 1920 to BitmapLoadTask.
        taskRunner.execute(new BitmapLoadTask(model.getFilePath(), 1920, 1920), new TaskRunner.TaskCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                // The fragment may have been detached while decoding; its views would then no
                // longer be usable.
                if (!isAdded()){
                    return;
                }
                bitmap = result;
                binding.cropView.setImageBitmap(bitmap);
                // Restore the saved rotation, flip and frame after a short delay
                binding.cropView.postDelayed(() -> {
                    if (!isAdded()){
                        return;
                    }
                    binding.loadingView.setVisibility(View.GONE);
                    binding.cropView.setDrawFakeOverlay(false);
                    // Builds the enum constant name from the stored angle, brought into 0..359;
                    // for example 90.0 becomes "ROTATE_90D" and -90.0 "ROTATE_270D". The cast
                    // truncates. Locale.US keeps the digits ASCII.
                    binding.cropView.rotateImage(CropImageView.RotateDegrees.valueOf(String.format(Locale.US, "ROTATE_%dD", ((int) editorItem.getAngle() % 360 + 360) % 360)));
                    binding.cropView.setFlipHorizontal(editorItem.isFlipHorizontal());
                    binding.cropView.setFrameRect(editorItem.getFrameRect());
                    binding.cropView.invalidate();
                }, 400);
            }

            @Override
            public void onFailure(Exception exception) {
                // The bitmap stays null here, so the crop view shows no image.
                binding.loadingView.setVisibility(View.GONE);
                Toast.makeText(binding.getRoot().getContext(), R.string.error_file, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Flip and rotate only change the crop view; applyCrop reads that state back into the
        // EditorItem.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_apply:
                applyCrop();
                break;
            case R.id.btn_flip:
                binding.cropView.toggleFlipHorizontal();
                break;
            case R.id.btn_rotate:
                // Each press turns the image by ROTATE_M90D; the resulting angle is what applyCrop
                // stores.
                binding.cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
        }
    }

    public final void applyCrop() {
        // The loading view covers the save and is hidden in both callbacks.
        binding.loadingView.setVisibility(View.VISIBLE);
        // saveCroppedImage runs through the TaskRunner, and its returned file path arrives in
        // onSuccess.
        taskRunner.execute(this::saveCroppedImage, new TaskRunner.TaskCallback<String>() {
            @Override
            public void onSuccess(String path) {
                Log.d("zzCrop", "save image complete path = " + path);
                binding.loadingView.setVisibility(View.GONE);
                // Records everything loadBitmap replays next time: crop path, ratio index, frame,
                // angle and flip.
                editorItem.setCropPath(path);
                editorItem.setRatioIndex(selectedRatioIndex);
                editorItem.setFrameRect(binding.cropView.getFrameRect());
                editorItem.setAngle(binding.cropView.getAngle());
                editorItem.setFlipHorizontal(binding.cropView.isFlipHorizontal());
                if (listener != null) {
                    listener.onApplied(CropDialogFragment.this.model, editorItem);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                binding.loadingView.setVisibility(View.GONE);
                Toast.makeText(binding.getRoot().getContext(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String saveCroppedImage() throws Exception {
        Bitmap cropped = binding.cropView.getCroppedBitmap();
        File file = PdfActions.createCropFile(getContext(), model);
        // Any file already at this path is deleted before writing, so a repeat crop of the same
        // model replaces it.
        if (file.exists()){
            file.delete();
        }
        // Writes the crop as a JPEG at quality 80, and the absolute path becomes the task result.
        BitmapSaver.saveJpeg(file, cropped, 80);
        return file.getAbsolutePath();
    }

    /**
     * Receives ratio taps from the adapter and applies the same FREE-or-fixed rule that setupViews
     * uses.
     */
    public class RatioSelectListener implements AspectRatioAdapter.OnRatioSelectListener {

        @Override
        public void onRatioSelected(int position) {
            selectedRatioIndex = position;
            if (position == 0) {
                binding.cropView.setCropMode(CropImageView.CropMode.FREE);
            } else {
                binding.cropView.setCustomRatio((int) aspectRatios.get(position).getWidth(), (int) aspectRatios.get(position).getHeight());
            }
        }
    }

    /**
     * Puts both parcelables under the argument keys, so onCreate can read them back even after the
     * fragment is recreated.
     */
    public static CropDialogFragment newInstance(IModel model, EditorItem editorItem) {
        Bundle args = new Bundle();
        CropDialogFragment fragment = new CropDialogFragment();
        args.putParcelable(KEY_IMODEL, model);
        args.putParcelable(KEY_EDITOR_ITEM, editorItem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the host screen: onCancel for the cancel button, onApplied after a crop has
     * been saved.
     */
    public interface CropListener {
        void onCancel();
        void onApplied(IModel model, EditorItem editorItem);
    }
}
