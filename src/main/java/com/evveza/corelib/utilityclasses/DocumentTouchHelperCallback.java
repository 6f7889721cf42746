/*
 * Lets the user reorder RecyclerView items by long-press drag, with swiping off. Each drag step
 * goes to the adapter's onItemMove. For linear layouts the drag's start position is saved in
 * getMovementFlags and reported with the final position through onItemDrop when clearView runs at
 * the end.
 */
package com.evveza.corelib.utilityclasses;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.evveza.corelib.interfaces.ItemTouchHelperAdapter;

public class DocumentTouchHelperCallback extends ItemTouchHelper.Callback {

	private final ItemTouchHelperAdapter mAdapter;
	public static final float ALPHA_FULL = 1.0f;
	/**
	 * Static, so it is shared by every instance of this callback; concurrent drags in two lists
	 * would overwrite each other's start.
	 */
	protected static int _startPos;

	public DocumentTouchHelperCallback(ItemTouchHelperAdapter _adapter) {
		this.mAdapter = _adapter;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		recyclerView.getLayoutManager();
		// Linear lists may be dragged only left or right and record the start position here. Other
		// layout managers, such as grids, allow all four drag directions and record nothing.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			_startPos = viewHolder.getAdapterPosition();
			return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.START | ItemTouchHelper.END);
		}
		return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.START | ItemTouchHelper.END);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Items of different view types never swap; returning false leaves both in place.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}

		mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionMode, boolean isCurrentlyActive) {
		if (actionMode == ItemTouchHelper.ACTION_STATE_SWIPE) {
			// Fades the item as it slides: with a 400px wide item and dX of 100 the alpha is 1 -
			// 100/400 = 0.75.
			final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		} else {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionMode, isCurrentlyActive);
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Resets the alpha that a swipe may have lowered, since recycled views keep it.
		viewHolder.itemView.setAlpha(ALPHA_FULL);
		// Only linear lists report a drop, so grid drags end with onItemMove updates alone. The
		// start is then reset to 0.
		if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			mAdapter.onItemDrop(_startPos, viewHolder.getAdapterPosition());
			_startPos = 0;
		}
	}

}
