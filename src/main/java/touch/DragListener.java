/*
 * Callbacks for a row drag starting and a row changing position.
 */
package touch;

import androidx.recyclerview.widget.RecyclerView;

public interface DragListener {
    void onDragStarted(RecyclerView.ViewHolder viewHolder);

    void onItemMoved(int fromPosition, int toPosition);
}
