/*
 * Lists files by title and keeps a pick list, separate from the items, whose order is the order of
 * taps. Each bind looks the row's model up in that list and shows its 1-based index as the mark,
 * so removing one pick renumbers the later ones on the next redraw. setItems, unselect and every
 * tap while picking is enabled rebind all rows. Every tap reaches listener whether or not picking
 * is enabled.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.core.bmedia.model.IModel;
import com.zensatec.pdf.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of files. maxSelection 0: no selection; 1: single pick; more: ordered multi-pick of up
 * to maxSelection items, each selected row marked with its pick number.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Holder> {

    private final Context context;
    /**
     * A copy of the list passed in, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<IModel> items = new ArrayList<>();
    private final int maxSelection;
    private final OnItemClickListener listener;
    /**
     * Matched by equals through remove and indexOf, so equal models share one pick and show the
     * same mark.
     */
    private final List<IModel> selected = new ArrayList<>();

    public FileListAdapter(Context context, List<IModel> items, int maxSelection, OnItemClickListener listener) {
        this.context = context;
        this.items.addAll(items);
        this.maxSelection = maxSelection;
        this.listener = listener;
    }

    /** Replaces the items and clears the picks. */
    public void setItems(List<IModel> newItems) {
        items.clear();
        items.addAll(newItems);
        selected.clear();
        notifyDataSetChanged();
    }

    /** The picked items, in pick order. */
    public List<IModel> getSelected() {
        // A copy, so callers can change the returned list without touching the picks.
        return new ArrayList<>(selected);
    }

    public void unselect(IModel model) {
        if (selected.remove(model)) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        IModel model = items.get(position);
        holder.title.setText(model.getTitle());
        // Example: picks [B, D]; row D gets index 1 and shows mark 2, while a row not picked gets
        // -1 and an invisible, empty mark.
        int pick = selected.indexOf(model);
        holder.mark.setVisibility(pick < 0 ? View.INVISIBLE : View.VISIBLE);
        holder.mark.setText(pick < 0 ? "" : String.valueOf(pick + 1));
        holder.itemView.setOnClickListener(v -> onClick(holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onClick(Holder holder) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        IModel model = items.get(position);
        if (maxSelection > 0) {
            // A tap on a picked item removes it, otherwise it is added. With maxSelection 1 the
            // old pick is cleared first, so the tap moves the single pick; with maxSelection 3 and
            // three picks, a fourth item is not added but its tap still reaches the listener.
            if (!selected.remove(model)) {
                if (maxSelection == 1) {
                    selected.clear();
                }
                if (selected.size() < maxSelection) {
                    selected.add(model);
                }
            }
            notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onItemClick(model, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(IModel model, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView mark;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.file_title);
            mark = view.findViewById(R.id.file_mark);
        }
    }
}
