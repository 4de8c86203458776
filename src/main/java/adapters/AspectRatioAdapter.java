/*
 * Shows the crop ratios by name in a RecyclerView and tracks one selected position, drawn bold on
 * a gray background while the other rows are normal on transparent. A tap stores the tapped
 * position in selected, rebinds every row so the old mark clears, and then reports the position to
 * listener if one is set. selected is public and read on each bind, so code that sets it directly
 * must call notifyDataSetChanged itself for the rows to change.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatec.pdf.reader.R;

import java.util.List;

import ratio.AspectRatio;

/** The crop ratios; the selected one is marked. */
public class AspectRatioAdapter extends RecyclerView.Adapter<AspectRatioAdapter.Holder> {

    private final Context context;
    private final List<AspectRatio> ratios;
    /**
     * A position in ratios, not an AspectRatio; a value outside 0..size-1, such as -1, leaves no
     * row marked.
     */
    public int selected;
    public OnRatioSelectListener listener;

    public AspectRatioAdapter(Context context, List<AspectRatio> ratios, int selected) {
        this.context = context;
        this.ratios = ratios;
        this.selected = selected;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean isSelected = position == selected;
        holder.name.setText(ratios.get(position).getName());
        holder.name.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setSelected(isSelected);
        holder.itemView.setBackgroundResource(isSelected ? android.R.color.darker_gray : android.R.color.transparent);
        // The click reads the holder's position at tap time instead of capturing position, because
        // a recycled holder is rebound to other rows.
        holder.itemView.setOnClickListener(v -> onClick(holder));
    }

    @Override
    public int getItemCount() {
        return ratios.size();
    }

    private void onClick(Holder holder) {
        int position = holder.getBindingAdapterPosition();
        // NO_POSITION comes while the row is being removed or the data was just invalidated before
        // layout; the tap is then dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selected = position;
        // A full refresh, since both the old and the new selected rows must be rebound.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onRatioSelected(position);
        }
    }

    public interface OnRatioSelectListener {
        void onRatioSelected(int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.ratio_name);
        }
    }
}
