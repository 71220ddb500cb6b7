/*
 * Passes drags and swipes to an ActionCompletionContract as adapter positions. The class changes
 * no data itself, so reordering or removing rows and notifying the adapter is left to the
 * contract.
 */
package com.belnotra.weather.app.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets an adapter's rows be dragged up and down and swiped away. Drags start from the adapter's
 * own handle (ItemTouchHelper.startDrag), not from a long press.
 */
public class SwipeAndDragHelper extends ItemTouchHelper.Callback {

    private final ActionCompletionContract contract;

    public SwipeAndDragHelper(ActionCompletionContract contract) {
        this.contract = contract;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipes are allowed only toward START, which means leftward in left-to-right layouts and
        // rightward in right-to-left ones.
        int swipeFlags = ItemTouchHelper.START;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        contract.onViewMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true accepts each step. While dragging, onMove comes again for each row passed
        // once the adapter has been notified. Dragging row 0 down two rows gives (0,1), then
        // (1,2).
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is passed on without checking it against RecyclerView.NO_POSITION.
        contract.onViewSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    public interface ActionCompletionContract {
        void onViewMoved(int oldPosition, int newPosition);

        void onViewSwiped(int position);
    }
}
