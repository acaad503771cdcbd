/*
 * Handles drag-to-reorder for a PhotoGridAdapter grid through ItemTouchHelper. Only positions
 * below the size of getAllData() may be dragged, and each accepted move is handed to the adapter's
 * itemMove. Any trailing position past the data list stays in place and cannot be a drop target.
 * It also gets neither the drag highlight nor its reset. While an item is dragged, its background
 * turns translucent black and its close icon is hidden, and clearView restores both.
 */
package com.branetra.wlt.widget.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.branetra.wlt.R;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * Every range check in this class uses this adapter's data size rather than the RecyclerView's
     * current adapter.
     */
    private  PhotoGridAdapter mAdapter;
    private  Context context;

    public ItemDragCallback(PhotoGridAdapter mAdapter,Context context) {
        this.mAdapter = mAdapter;
        this.context=context;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {

        PhotoGridAdapter adapter = (PhotoGridAdapter) recyclerView.getAdapter();
        // With three data items, adapter position 3 lies outside the data and gets no drag or
        // swipe flags, so it cannot be picked up.
        if (viewHolder.getAdapterPosition() >= mAdapter.getAllData().size()) {
            return makeMovementFlags(0, 0);
        }


        viewHolder.getLayoutPosition();



        //设置上下左右都可以拖动
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        viewHolder.getLayoutPosition();
        // Returning false leaves the list unchanged when the target lies past the data. Otherwise
        // itemMove reorders the adapter, and true tells ItemTouchHelper the swap happened.
        if (target.getAdapterPosition() >= mAdapter.getAllData().size()) {
            return false;
        }
        mAdapter.itemMove(fromPosition, toPosition);
        return true;
    }

    /**
     * No swipe direction is enabled in getMovementFlags, so this body stays empty.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * 判断当前item是否在数据范围内，不然不能放置
     */
    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        //超过 不可移动
        return current.getAdapterPosition() < mAdapter.getAllData().size();
    }

    @Override
    public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // 2 is ItemTouchHelper.ACTION_STATE_DRAG, so the highlight is applied only when a data
        // item starts being dragged.
        if (actionState == 2) {
            if (viewHolder.getAdapterPosition() >= mAdapter.getAllData().size()) {
                return;
            }
            PhotoGridAdapter.ViewHolder newViewHolder = (PhotoGridAdapter.ViewHolder) viewHolder;
            newViewHolder.itemView.setBackgroundColor(Color.parseColor("#50000000"));
            newViewHolder.itemView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Trailing positions return before both the default reset and the restore below.
        if (viewHolder.getAdapterPosition() >= mAdapter.getAllData().size()) {
            return;
        }
        super.clearView(recyclerView, viewHolder);
        PhotoGridAdapter.ViewHolder newViewHolder = (PhotoGridAdapter.ViewHolder) viewHolder;
        newViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.translucent));
        newViewHolder.itemView.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
    }
}
