/*
 * Gives ItemTouchHelper no drag directions and both horizontal swipe directions. A finished swipe
 * passes its adapter position to the listener's removeItem. onMove passes both positions to
 * onItemMove and reports the move as done.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a list row be swiped away to either side; the listener removes it.
 */
public class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    public interface Listener {
        void removeItem(int position);

        void onItemMove(int fromPosition, int toPosition);
    }

    private final Listener listener;

    public SwipeDeleteCallback(Listener listener) {
        // Drag flags of 0 start no drag; LEFT | RIGHT allows a swipe to either side.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        listener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener must remove the item from its data and notify the adapter, or the swiped
        // view stays out of place.
        listener.removeItem(viewHolder.getAdapterPosition());
    }
}
