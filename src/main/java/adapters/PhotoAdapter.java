/*
 * Shows the image tool's photos in the order of photos, a list the caller also holds and that move
 * reorders in place. Each bind asks the fragment for a crop path and loads a THUMB_SIZE square
 * thumbnail from it, or from the file path when there is no crop, on the binding thread. Row taps
 * go to listener as item clicks and the remove button as removals by position, while a touch-down
 * on the handle starts a drag through dragListener; each move then shifts the list and tells the
 * RecyclerView and dragListener.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.core.bmedia.model.IModel;
import com.zensatec.pdf.reader.R;

import java.util.List;

import app.imagetopdf.ImageToPdfFragment;
import tasks.BitmapLoadTask;
import touch.DragListener;

/** The photos of the image tool: thumbnail (the crop where there is one), drag handle, remove. */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {

    /**
     * Width and height given to BitmapLoadTask for every thumbnail.
     */
    private static final int THUMB_SIZE = 240;

    private final Context context;
    private final ImageToPdfFragment fragment;
    /**
     * The caller's own list, not a copy; move reorders it and refreshItem searches it, so both
     * sides see one order.
     */
    private final List<IModel> photos;
    private final ItemActionListener listener;
    public DragListener dragListener;

    public PhotoAdapter(Context context, ImageToPdfFragment fragment, List<IModel> photos, ItemActionListener listener) {
        this.context = context;
        this.fragment = fragment;
        this.photos = photos;
        this.listener = listener;
    }

    /**
     * Rebinds one row, which reloads its thumbnail; a model not found by equals (index -1) is
     * ignored.
     */
    public void refreshItem(IModel model) {
        int position = photos.indexOf(model);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /** Moves a photo from one position to another (DragCallback calls this while dragging). */
    public void move(int from, int to) {
        // Negative positions such as NO_POSITION and moves onto the same place change nothing and
        // notify nobody.
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        // Remove then insert: moving 1 to 3 in [A,B,C,D,E] gives [A,C,D,B,E], the order
        // notifyItemMoved(1, 3) describes.
        photos.add(to, photos.remove(from));
        notifyItemMoved(from, to);
        if (dragListener != null) {
            dragListener.onItemMoved(from, to);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IModel model = photos.get(position);
        String crop = fragment.getCropPath(model);
        String path = crop != null ? crop : model.getFilePath();
        try {
            // call() runs the load right here; any failure clears the image so a recycled holder
            // does not keep another photo's bitmap.
            holder.image.setImageBitmap(new BitmapLoadTask(path, THUMB_SIZE, THUMB_SIZE).call());
        } catch (Exception e) {
            holder.image.setImageDrawable(null);
        }
        holder.title.setText(model.getTitle());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(photos.get(pos), pos);
            }
        });
        holder.remove.setOnClickListener(v -> listener.onRemove(holder.getBindingAdapterPosition()));
        holder.handle.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null) {
                dragListener.onDragStarted(holder);
            }
            // Returning false leaves the touch unconsumed, so the handle's own touch handling
            // still runs after the drag starts.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public interface ItemActionListener {
        void onItemClick(IModel model, int position);

        void onRemove(int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final View handle;
        public final View remove;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.photo_image);
            title = view.findViewById(R.id.photo_title);
            handle = view.findViewById(R.id.photo_drag_handle);
            remove = view.findViewById(R.id.btn_remove_photo);
        }
    }
}
