/*
 * Lets the user reorder photos by dragging rows up or down: ItemTouchHelper asks getMovementFlags
 * which directions are allowed, and each onMove passes the source and target positions to
 * PhotoAdapter.move. Swipe directions come from the constructor, but onSwiped does nothing.
 */
package touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PhotoAdapter;

/** Vertical drag moves a photo in the PhotoAdapter. */
public class DragCallback extends ItemTouchHelper.Callback {

    private final PhotoAdapter adapter;
    private final int swipeFlags;

    public DragCallback(PhotoAdapter adapter, int swipeFlags) {
        this.adapter = adapter;
        this.swipeFlags = swipeFlags;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        adapter.move(viewHolder.getBindingAdapterPosition(), target.getBindingAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so the drag continues from
        // the new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
